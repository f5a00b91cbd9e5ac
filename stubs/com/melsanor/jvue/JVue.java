// Stand-in for the viewer library's JVue panel (the library cannot be had).
package com.melsanor.jvue;

import com.melsanor.util.Messages;
import com.melsanor.vuebean.VueBean;
import com.melsanor.vueconnection.ServerControl;
import com.melsanor.vueframe.VueFrame;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class JVue extends JPanel
{
    private final Map<String, String> m_values = new HashMap<>();
    private VueFrame m_vueFrame = null;

    public JVue(boolean fFlag1, boolean fFlag2)
    {
    }

    public void setValue(String strName, String strValue)
    {
        m_values.put(strName, strValue);
    }

    public String getValue(String strName)
    {
        return m_values.get(strName);
    }

    /**
     * Connects to JVUESERVER and opens a frame with one view, whose bean is the active one.
     */
    public void init()
    {
        Messages.setDebug("DEBUG".equals(getValue("VERBOSE")));
        m_vueFrame = new VueFrame(new VueBean(new ServerControl(getValue("JVUESERVER"))));
    }

    public VueBean getActiveVueBean()
    {
        return m_vueFrame == null ? null : m_vueFrame.getActiveView().getVueBean();
    }

    public void setGUI(String strPath)
    {
        m_vueFrame.setGUI(strPath);
    }

    /**
     * Ends the session.
     */
    public void destroy()
    {
        m_vueFrame = null;
    }
}
