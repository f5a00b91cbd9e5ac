// Stand-in for the viewer library's bean controller (the library cannot be had).
package com.melsanor.vuebean;

import com.melsanor.core.PAN_CtlRange;
import com.melsanor.core.TaskProgressListener;
import com.melsanor.jvue3d.Vue3DController;
import com.melsanor.util.Messages;

public class VueBeanController
{
    private final VueBean m_bean;
    private final Vue3DController m_3DController = new Vue3DController();

    VueBeanController(VueBean bean)
    {
        m_bean = bean;
    }

    public VueBean getVueBean()
    {
        return m_bean;
    }

    public Vue3DController get3DController()
    {
        return m_3DController;
    }

    public PAN_CtlRange getViewExtents()
    {
        return m_bean.getViewExtents();
    }

    public PAN_CtlRange getPageSizeEx()
    {
        return m_bean.getPageSizeEx();
    }

    /**
     * A listener that reports every update of the task on strUrl, the closing null one included.
     */
    public TaskProgressListener b(String strUrl)
    {
        return results ->
        {
            Messages.debugMsg("Progress " + strUrl + ": " + (results == null ? "done" : results.getResults()));
            return results;
        };
    }

    /**
     * Stops the server task that runs on the bean's document.
     */
    public void cancelCurrentTask()
    {
        m_bean.document().o().m_fCancel = true;
    }
}
