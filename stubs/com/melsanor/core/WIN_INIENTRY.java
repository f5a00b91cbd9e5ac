// Stand-in for the viewer library's profile entry (the library cannot be had).
package com.melsanor.core;

public class WIN_INIENTRY
{
    public final String m_strSection;
    public final String m_strKey;
    public final String m_strValue;

    public WIN_INIENTRY(String strSection, String strKey, String strValue)
    {
        m_strSection = strSection;
        m_strKey = strKey;
        m_strValue = strValue;
    }
}
