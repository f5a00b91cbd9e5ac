// Stand-in for the viewer library's document ID (the library cannot be had).
package com.melsanor.core;

public class DocID
{
    private final String m_strOriginalUrl;

    public DocID(String strOriginalUrl)
    {
        m_strOriginalUrl = strOriginalUrl;
    }

    public String getOriginalUrl()
    {
        return m_strOriginalUrl;
    }
}
