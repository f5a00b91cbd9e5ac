// Stand-in for the viewer library's frame controller (the library cannot be had). Its printer is a
// stand-in too: it writes a PDF to the file named by the system property printer.file.
package com.melsanor.vueframe;

import com.melsanor.common.PrintOptions;
import com.melsanor.common.PrintProperties;
import com.melsanor.core.VectorConvertOptions;
import com.melsanor.core.VueRemoteException;
import com.melsanor.util.Messages;
import com.melsanor.vuebean.VueBean;

public class VueController
{
    private final VueFrame m_frame;

    VueController(VueFrame frame)
    {
        m_frame = frame;
    }

    /**
     * Prints the active view's bean: print pages 0 all, 1 current, 2 range. True when written.
     */
    public boolean printFile(PrintProperties properties, boolean fFlag1, boolean fFlag2)
    {
        VueBean bean = m_frame.getActiveView().getVueBean();
        PrintOptions print = properties.getOptions();
        VectorConvertOptions options = new VectorConvertOptions();
        options.setPages(new int[] {0, 2, 1}[print.getPages()]);
        options.setFromPage(print.getFromPage());
        options.setToPage(print.getToPage());
        if(print.isForceToBlack())
        {
            options.enableMode(256);
        }
        options.setProperties(bean.getVisibleMarkups());
        options.setFileName(System.getProperty("printer.file", "printout.pdf"));
        try
        {
            bean.convert(options);
            return true;
        }
        catch (VueRemoteException e)
        {
            Messages.error("Printing failed", e);
            return false;
        }
    }
}
