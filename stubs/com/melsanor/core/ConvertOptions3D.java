// Stand-in for the viewer library's 3D convert options (the library cannot be had).
package com.melsanor.core;

public class ConvertOptions3D extends ConvertOptions
{
    // 2: move the model so that no coordinate is negative
    private int m_nFlags = 0;
    private int[] m_selectedEntities = null;

    public int getFlags()
    {
        return m_nFlags;
    }

    public void setFlags(int nFlags)
    {
        m_nFlags = nFlags;
    }

    public int[] getSelectedEntities()
    {
        return m_selectedEntities;
    }

    public void setSelectedEntities(int[] selectedEntities)
    {
        m_selectedEntities = selectedEntities;
    }
}
