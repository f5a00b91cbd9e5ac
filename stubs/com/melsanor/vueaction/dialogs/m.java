// Stand-in for the viewer library's convert dialog (the library cannot be had): it is not shown, and
// v() answers the options it offers by default.
package com.melsanor.vueaction.dialogs;

import com.melsanor.core.ConvertOptions;
import com.melsanor.core.ConvertOptions2D;
import com.melsanor.core.ConvertOptions3D;
import com.melsanor.core.PAN_CtlFileInfo;
import com.melsanor.core.PAN_CtlRange;
import com.melsanor.core.PAN_Format;
import com.melsanor.core.RasterConvertOptions;
import com.melsanor.core.VectorConvertOptions;
import com.melsanor.vueframe.VueFrame;

public class m
{
    private PAN_CtlFileInfo m_fileInfo = null;
    private PAN_CtlRange m_pageSize = null;
    private int m_nPage = 1;
    private PAN_Format[] m_formats = null;

    public m(VueFrame frame, String strTitle)
    {
    }

    public void a(PAN_CtlFileInfo fileInfo)
    {
        m_fileInfo = fileInfo;
    }

    public void a(PAN_CtlRange pageSize)
    {
        m_pageSize = pageSize;
    }

    /**
     * The view extents; the dialog offers the page size instead.
     */
    public void b(PAN_CtlRange viewExtents)
    {
    }

    public void a(int nPage)
    {
        m_nPage = nPage;
    }

    public void a(PAN_Format[] formats)
    {
        m_formats = formats;
    }

    /**
     * Values of a list the dialog would show; it shows none.
     */
    public void a(String[] values)
    {
    }

    /**
     * The first format, the file name with that format's extension, and the given page of the given
     * page size.
     */
    public ConvertOptions v()
    {
        String strFormat = m_formats[0].getName();
        ConvertOptions options = strFormat.startsWith("PC3D_") ? new ConvertOptions3D()
            : strFormat.startsWith("PCRS_") ? new RasterConvertOptions() : new VectorConvertOptions();
        options.setFormat(strFormat);
        String strName = m_fileInfo.getFileName();
        int nDot = strName.lastIndexOf('.');
        if(nDot > strName.lastIndexOf('/'))
        {
            strName = strName.substring(0, nDot);
        }
        options.setFileName(strName + "." + strFormat.substring(5).toLowerCase());
        if(options instanceof ConvertOptions2D)
        {
            ConvertOptions2D options2D = (ConvertOptions2D)options;
            options2D.setPages(2);
            options2D.setFromPage(m_nPage);
            options2D.setToPage(m_nPage);
            options2D.setInputRange(m_pageSize);
        }
        return options;
    }
}
