// Stand-in for the viewer library's file listener (the library cannot be had).
package com.melsanor.vuebean.event;

public interface VueFileListener
{
    void onFileEvent(VueEvent event);
}
