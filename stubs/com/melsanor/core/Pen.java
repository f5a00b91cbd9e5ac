// Stand-in for the viewer library's pen (the library cannot be had): a pen number and its thickness in millimetres.
package com.melsanor.core;

import java.util.Locale;

public class Pen
{
    private int m_nColor = 0;
    private double m_dbThickness = 0;

    public void setColor(int nColor)
    {
        m_nColor = nColor;
    }

    public void setThickness(double dbThickness)
    {
        m_dbThickness = dbThickness;
    }

    public double getThickness()
    {
        return m_dbThickness;
    }

    /**
     * Fixed width, so that pens written one after another stay apart.
     */
    public String toString()
    {
        return String.format(Locale.ROOT, "%4d%8.3f", m_nColor, m_dbThickness);
    }
}
