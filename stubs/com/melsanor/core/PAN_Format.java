// Stand-in for the viewer library's convert format (the library cannot be had): a name such as PCVC_PDF.
package com.melsanor.core;

public class PAN_Format
{
    private final String m_strName;

    public PAN_Format(String strName)
    {
        m_strName = strName;
    }

    public String getName()
    {
        return m_strName;
    }
}
