// Stand-in for the viewer library's stream adapter (the library cannot be had): reads a VueInputStream as
// an InputStream.
package com.melsanor.vueconnection;

import java.io.FilterInputStream;

public class a extends FilterInputStream
{
    public a(VueInputStream in)
    {
        super(in);
    }
}
