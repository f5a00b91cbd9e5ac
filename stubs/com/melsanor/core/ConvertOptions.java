// Stand-in for the viewer library's convert options (the library cannot be had).
package com.melsanor.core;

public class ConvertOptions
{
    private String m_strFormat = null;
    private int m_nSubFormatID = 0;
    private String m_strFileName = null;
    private Cancelable m_cancelable = null;

    /**
     * This stand-in has no renditions.
     */
    public boolean isRendition()
    {
        return false;
    }

    public String getFormat()
    {
        return m_strFormat;
    }

    public void setFormat(String strFormat)
    {
        m_strFormat = strFormat;
    }

    public void setSubFormatID(int nSubFormatID)
    {
        m_nSubFormatID = nSubFormatID;
    }

    public String getFileName()
    {
        return m_strFileName;
    }

    public void setFileName(String strFileName)
    {
        m_strFileName = strFileName;
    }

    public Cancelable getCancelable()
    {
        return m_cancelable;
    }

    public void setCancelable(Cancelable cancelable)
    {
        m_cancelable = cancelable;
    }
}
