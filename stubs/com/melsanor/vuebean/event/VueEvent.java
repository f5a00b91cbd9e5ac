// Stand-in for the viewer library's event (the library cannot be had); code 18 means a file was loaded.
package com.melsanor.vuebean.event;

public class VueEvent
{
    private final int m_nEvent;
    private final int m_nType;
    private final Object m_parameter;

    public VueEvent(int nEvent, int nType)
    {
        this(nEvent, nType, null);
    }

    public VueEvent(int nEvent, int nType, Object parameter)
    {
        m_nEvent = nEvent;
        m_nType = nType;
        m_parameter = parameter;
    }

    public String getEventName()
    {
        return m_nEvent == 18 ? "FILE_LOADED" : "EVENT_" + m_nEvent;
    }

    public int getEvent()
    {
        return m_nEvent;
    }

    public int getType()
    {
        return m_nType;
    }

    public Object getParameter()
    {
        return m_parameter;
    }
}
