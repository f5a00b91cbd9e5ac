// Stand-in for the viewer library's file info (the library cannot be had).
package com.melsanor.core;

public class PAN_CtlFileInfo
{
    /**
     * Where the file is inserted; page 0 is the first page.
     */
    public static class Insertion
    {
        public int page = 0;
    }

    private final int m_nType;
    private final String m_strDocName;
    private final PAN_CtlRange m_pageSize;
    private final Insertion m_insertion = new Insertion();
    private String m_strFileName;

    public PAN_CtlFileInfo(int nType, String strDocName, PAN_CtlRange pageSize)
    {
        m_nType = nType;
        m_strDocName = strDocName;
        m_strFileName = strDocName;
        m_pageSize = pageSize;
    }

    public int getType()
    {
        return m_nType;
    }

    public String getDocName()
    {
        return m_strDocName;
    }

    public PAN_CtlRange getPageSize()
    {
        return m_pageSize;
    }

    public String getFileName()
    {
        return m_strFileName;
    }

    public void setFileName(String strFileName)
    {
        m_strFileName = strFileName;
    }

    public Insertion getInsertion()
    {
        return m_insertion;
    }
}
