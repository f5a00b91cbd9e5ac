// Stand-in for the viewer library's 3D entity (the library cannot be had): one solid of an ASCII STL file.
package com.melsanor.jvue3d;

import java.util.ArrayList;
import java.util.List;

public class VueEntity
{
    private final int m_nID;
    public final String m_strName;
    // each triangle holds x, y, z of its three vertices
    public final List<double[]> m_triangles = new ArrayList<>();

    public VueEntity(int nID, String strName)
    {
        m_nID = nID;
        m_strName = strName;
    }

    public int getID()
    {
        return m_nID;
    }
}
