// Stand-in for the viewer library's print options (the library cannot be had).
package com.melsanor.common;

public class PrintOptions
{
    private boolean m_fForceToBlack = false;
    // 0 all, 1 current, 2 range
    private int m_nPages = 0;
    private int m_nFromPage = 1;
    private int m_nToPage = 1;

    public void setForceToBlack(boolean fForceToBlack)
    {
        m_fForceToBlack = fForceToBlack;
    }

    public boolean isForceToBlack()
    {
        return m_fForceToBlack;
    }

    public void setPages(int nPages)
    {
        m_nPages = nPages;
    }

    public int getPages()
    {
        return m_nPages;
    }

    public void setFromPage(int nPage)
    {
        m_nFromPage = nPage;
    }

    public int getFromPage()
    {
        return m_nFromPage;
    }

    public void setToPage(int nPage)
    {
        m_nToPage = nPage;
    }

    public int getToPage()
    {
        return m_nToPage;
    }
}
