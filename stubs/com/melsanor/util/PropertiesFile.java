// Stand-in for the viewer library's properties file (the library cannot be had).
package com.melsanor.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesFile extends Properties
{
    /**
     * Empties the properties.
     */
    public void a()
    {
        clear();
    }

    public void a(InputStream in) throws IOException
    {
        load(in);
    }

    public String a(String strKey, String strDefault)
    {
        return getProperty(strKey, strDefault);
    }
}
