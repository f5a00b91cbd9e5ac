// Stand-in for the viewer library's named property (the library cannot be had).
package com.melsanor.core;

public class Property
{
    private final String m_strName;
    private final String[] m_values;

    public Property(String strName, String[] values)
    {
        m_strName = strName;
        m_values = values;
    }

    public String getName()
    {
        return m_strName;
    }

    public String[] getValues()
    {
        return m_values;
    }
}
