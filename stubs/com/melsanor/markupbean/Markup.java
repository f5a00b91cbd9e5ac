// Stand-in for the viewer library's markup (the library cannot be had): one layer, its active layer.
package com.melsanor.markupbean;

public class Markup
{
    private String m_strName = null;
    private final MarkupLayer m_layer = new MarkupLayer();

    public boolean isEmpty()
    {
        return m_layer.m_entities.isEmpty();
    }

    public String getName()
    {
        return m_strName;
    }

    public void setName(String strName)
    {
        m_strName = strName;
    }

    public MarkupLayer getActiveLayer()
    {
        return m_layer;
    }
}
