// Stand-in for the viewer library's VueBean (the library cannot be had): one view of a document loaded
// through the stand-in server.
package com.melsanor.vuebean;

import com.melsanor.core.ConvertOptions;
import com.melsanor.core.DocID;
import com.melsanor.core.PAN_CtlFileInfo;
import com.melsanor.core.PAN_CtlRange;
import com.melsanor.core.PAN_Format;
import com.melsanor.core.Property;
import com.melsanor.core.RenderOptions;
import com.melsanor.core.VueRemoteException;
import com.melsanor.graphics.Renderer;
import com.melsanor.markupbean.MarkupBean;
import com.melsanor.model.ad;
import com.melsanor.util.Messages;
import com.melsanor.util.Profile;
import com.melsanor.vuebean.event.VueEvent;
import com.melsanor.vuebean.event.VueEventBroadcaster;
import com.melsanor.vueconnection.ServerControl;

import java.awt.Graphics2D;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class VueBean
{
    private final ServerControl m_serverControl;
    private ad m_document = null;
    private Profile m_profile;
    private VueEventBroadcaster m_broadcaster = new VueEventBroadcaster();
    private final VueBeanController m_controller = new VueBeanController(this);
    private final MarkupBean m_markupBean = new MarkupBean();
    private boolean m_fMarkupMode = false;
    private boolean m_fMarkupVisible = false;
    private boolean m_fInteractiveLoading = true;

    /**
     * The bean's profile starts as a copy of the session's.
     */
    public VueBean(ServerControl serverControl)
    {
        m_serverControl = serverControl;
        m_profile = new Profile(serverControl.getProfile());
    }

    ad document()
    {
        return m_document;
    }

    public ServerControl getServerControl()
    {
        return m_serverControl;
    }

    public Profile getProfile()
    {
        return m_profile;
    }

    public void setProfile(Profile profile)
    {
        m_profile = profile;
    }

    public VueEventBroadcaster getVueEventBroadcaster()
    {
        return m_broadcaster;
    }

    public void setVueEventBroadcaster(VueEventBroadcaster broadcaster)
    {
        m_broadcaster = broadcaster;
    }

    public VueBeanController getController()
    {
        return m_controller;
    }

    public MarkupBean getMarkupBean()
    {
        return m_markupBean;
    }

    public boolean isMarkupModeEnabled()
    {
        return m_fMarkupMode;
    }

    public void setMarkupModeEnabled(boolean fMarkupMode)
    {
        m_fMarkupMode = fMarkupMode;
    }

    public boolean isMarkupVisible()
    {
        return m_fMarkupVisible;
    }

    public void setMarkupVisible(boolean fMarkupVisible)
    {
        m_fMarkupVisible = fMarkupVisible;
    }

    public void setInteractiveLoading(boolean fInteractiveLoading)
    {
        m_fInteractiveLoading = fInteractiveLoading;
    }

    /**
     * Loads "upload://" and a local path; page 1 becomes current and event 18 goes to the file
     * listeners. A file that cannot be read is reported and sends no event.
     */
    public void setFile(String strUrl)
    {
        try
        {
            m_document = m_serverControl.open(strUrl);
        }
        catch (IOException e)
        {
            Messages.error("Cannot load " + strUrl, e);
            return;
        }
        m_broadcaster.notifyListeners(new VueEvent(18, 0, strUrl));
    }

    public DocID getDocID()
    {
        return m_document.o().a();
    }

    public int getPagesNumber()
    {
        return m_document.getPageCount();
    }

    public int getPage()
    {
        return m_document == null ? 0 : m_document.m_nPage;
    }

    public void setPage(int nPage)
    {
        m_document.m_nPage = nPage;
    }

    public boolean is3dPage()
    {
        return m_document.is3d();
    }

    /**
     * 1 for a raster document, 3 for a 3D one.
     */
    public int getFileType()
    {
        return is3dPage() ? 3 : 1;
    }

    public PAN_CtlFileInfo getFileInfo()
    {
        return new PAN_CtlFileInfo(getFileType(), m_document.m_strPath, getPageSize());
    }

    public PAN_CtlRange getPageSize()
    {
        return m_document.getPageSize(getPage());
    }

    public PAN_CtlRange getPageSizeEx()
    {
        return getPageSize();
    }

    /**
     * The view always shows the whole page.
     */
    public PAN_CtlRange getViewExtents()
    {
        return getPageSize();
    }

    public int getRotate()
    {
        return 0;
    }

    public int getFlip()
    {
        return 0;
    }

    public PAN_Format[] getConvertFormats()
    {
        if(m_document == null)
        {
            return new PAN_Format[0];
        }
        String[] formats = is3dPage() ? new String[] {"PC3D_STL"} : new String[] {"PCVC_PDF", "PCRS_BMP", "PCRS_PNG", "PCRS_JPG", "PCRS_TIF"};
        return Arrays.stream(formats).map(PAN_Format::new).toArray(PAN_Format[]::new);
    }

    public Overlay[] getOverlays()
    {
        return new Overlay[0];
    }

    /**
     * This stand-in knows no property.
     */
    public Property getProperty(String strName)
    {
        return null;
    }

    /**
     * One Property a markup: its name, and its entities' lines as values.
     */
    public Property[] uploadMarkups()
    {
        return m_markupBean.m_markups.stream()
            .map(mrk -> new Property(mrk.getName(), mrk.getActiveLayer().m_entities.stream().map(e -> e.m_strLine).toArray(String[]::new)))
            .toArray(Property[]::new);
    }

    /**
     * The markups that rendering and printing draw: the bean's own, while markup mode is enabled and visible.
     */
    public Property[] getVisibleMarkups()
    {
        return m_fMarkupMode && m_fMarkupVisible ? uploadMarkups() : null;
    }

    public RenderOptions getRenderOptions()
    {
        return new RenderOptions();
    }

    /**
     * Draws the current page's source range onto the destination rectangle.
     */
    public boolean renderOntoGraphics(Graphics2D g, RenderOptions options)
    {
        PAN_CtlRange dst = options.getDestination();
        return g.drawImage(Renderer.draw(m_document, getPage(), options.getSource(), (int)dst.getWidth(), (int)dst.getHeight(), getVisibleMarkups(), null, options.isForceToBlack()),
            (int)dst.min.x, (int)dst.min.y, null);
    }

    public void convert(ConvertOptions options)
    {
        byte[] data = Renderer.convert(m_document, options, nPage -> true);
        try
        {
            Files.write(Paths.get(options.getFileName()), data);
        }
        catch (IOException e)
        {
            throw new VueRemoteException("Cannot write " + options.getFileName() + ": " + e);
        }
    }
}
