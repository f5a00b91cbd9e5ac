// Stand-in for the viewer library's render options (the library cannot be had).
package com.melsanor.core;

public class RenderOptions
{
    private PAN_CtlRange m_source = null;
    private PAN_CtlRange m_destination = null;
    private PAN_CtlRange m_pageSize = null;
    private boolean m_fForceToBlack = false;

    public void setSource(PAN_CtlRange source)
    {
        m_source = source;
    }

    public PAN_CtlRange getSource()
    {
        return m_source;
    }

    public void setDestination(PAN_CtlRange destination)
    {
        m_destination = destination;
    }

    public PAN_CtlRange getDestination()
    {
        return m_destination;
    }

    public void setPageSize(PAN_CtlRange pageSize)
    {
        m_pageSize = pageSize;
    }

    public void setForceToBlack(boolean fForceToBlack)
    {
        m_fForceToBlack = fForceToBlack;
    }

    public boolean isForceToBlack()
    {
        return m_fForceToBlack;
    }
}
