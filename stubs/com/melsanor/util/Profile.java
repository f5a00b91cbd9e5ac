// Stand-in for the viewer library's profile (the library cannot be had): INI-style sections and keys,
// matched without regard to case.
package com.melsanor.util;

import com.melsanor.core.WIN_INIENTRY;

import java.util.Map;
import java.util.TreeMap;

public class Profile
{
    private final Map<String, Map<String, String>> m_sections = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Profile()
    {
    }

    public Profile(Profile profile)
    {
        for(Map.Entry<String, Map<String, String>> section : profile.m_sections.entrySet())
        {
            for(Map.Entry<String, String> entry : section.getValue().entrySet())
            {
                addString(section.getKey(), entry.getKey(), entry.getValue());
            }
        }
    }

    public void addString(String strSection, String strKey, String strValue)
    {
        m_sections.computeIfAbsent(strSection, s -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER)).put(strKey, strValue);
    }

    public void addInteger(String strSection, String strKey, int nValue)
    {
        addString(strSection, strKey, String.valueOf(nValue));
    }

    public void add(WIN_INIENTRY[] entries)
    {
        for(WIN_INIENTRY entry : entries)
        {
            addString(entry.m_strSection, entry.m_strKey, entry.m_strValue);
        }
    }

    public String getString(String strSection, String strKey, String strDefault)
    {
        Map<String, String> section = m_sections.get(strSection);
        String strValue = section == null ? null : section.get(strKey);
        return strValue == null ? strDefault : strValue;
    }

    /**
     * 1 and true (in any case) are true, any other value false.
     */
    public boolean getBoolean(String strSection, String strKey, boolean fDefault)
    {
        String strValue = getString(strSection, strKey, null);
        return strValue == null ? fDefault : strValue.equals("1") || strValue.equalsIgnoreCase("true");
    }
}
