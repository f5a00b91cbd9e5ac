// Stand-in for the viewer library's ObjectID (the library cannot be had): the key of an object kept in a server session.
package com.melsanor.core;

public class ObjectID
{
    private final int m_nID;

    public ObjectID(int nID)
    {
        m_nID = nID;
    }

    public String toString()
    {
        return "ObjectID " + m_nID;
    }
}
