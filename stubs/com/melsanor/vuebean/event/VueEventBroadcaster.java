// Stand-in for the viewer library's event broadcaster (the library cannot be had): it notifies on the calling thread.
package com.melsanor.vuebean.event;

import java.util.ArrayList;
import java.util.List;

public class VueEventBroadcaster
{
    private final List<VueFileListener> m_fileListeners = new ArrayList<>();

    public void addFileListener(VueFileListener listener)
    {
        m_fileListeners.add(listener);
    }

    public void notifyListeners(VueEvent event)
    {
        for(VueFileListener listener : new ArrayList<>(m_fileListeners))
        {
            listener.onFileEvent(event);
        }
    }
}
