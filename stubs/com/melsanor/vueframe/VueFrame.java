// Stand-in for the viewer library's frame (the library cannot be had): one view and its controller.
package com.melsanor.vueframe;

import com.melsanor.util.Messages;
import com.melsanor.vuebean.VueBean;

public class VueFrame
{
    public static class View
    {
        private VueBean m_bean = null;

        /**
         * Makes bean this view's.
         */
        public void a(VueBean bean)
        {
            m_bean = bean;
        }

        public VueBean getVueBean()
        {
            return m_bean;
        }
    }

    private final View m_activeView = new View();
    private final VueController m_controller = new VueController(this);
    private String m_strGUI = null;

    public VueFrame(VueBean bean)
    {
        m_activeView.a(bean);
    }

    public View getActiveView()
    {
        return m_activeView;
    }

    public VueController getVueController()
    {
        return m_controller;
    }

    public void setGUI(String strPath)
    {
        m_strGUI = strPath;
        Messages.debugMsg("GUI file " + strPath);
    }
}
