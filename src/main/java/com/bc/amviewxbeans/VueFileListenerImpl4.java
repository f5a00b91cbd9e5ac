/*
 * Handles file events from a vue bean: each event's name, code, type and any parameter are logged
 * through the renderer, and event code 18 starts the renderer's conversion when its print state is
 * zero. SetWrapper supplies the renderer.
 */
package com.bc.amviewxbeans;

import com.melsanor.vuebean.event.VueEvent;
import com.melsanor.vuebean.event.VueFileListener;

/**
 * This class listens for file events
 */
public class VueFileListenerImpl4 implements VueFileListener
{
   public BC_AVRender m_pRenderer = null;
   
   public void onFileEvent( VueEvent event)
   {
	  // Until SetWrapper is called, events are dropped without logging or converting.
	  if (m_pRenderer == null)
        return;

      m_pRenderer.ShowInfoMsg( "onFileEvent " +event.getEventName() + " " + event.getEvent() + " " + event.getType());
      Object param = event.getParameter();
      if( param != null )
      {
         m_pRenderer.ShowInfoMsg( "Parm - " + param.toString() + "Class " + param.getClass().getName());
      }
      
      switch (event.getEvent())
      {
         case 18:
         {
            // only convert when the renderer's print state is 0
        	if (m_pRenderer.m_nPrintState != 0)
        	  break;
            
            // The delivering thread's id is printed, and DoConvert is then called on that same
            // thread.
            long id = Thread.currentThread().getId();
            System.out.println("ThreadID = " +id);
            m_pRenderer.DoConvert();
            break;
         }
         default:
         {
            break;
         }
      }
   }	
   
   public void SetWrapper( BC_AVRender pRndrWrapper)
   {
      m_pRenderer = pRndrWrapper;
   }
}
