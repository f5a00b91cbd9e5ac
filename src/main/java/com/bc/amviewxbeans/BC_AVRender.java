/*
 * Runs a headless viewer process that loads one source file, adds optional markup layers and pen
 * thicknesses, and converts it to an output file through the viewer server. main builds the
 * object, which hides its frames, waits for an active VueBean and registers a file listener. It
 * then calls SetParams to fill the m_str fields and m_Options from an XML file, and DoRender to
 * load the source into m_vbHidden. DoConvert builds options from m_Options, applies markups and
 * pens, converts, and sets m_nPrintState to 2, the value main polls for before exiting. Most
 * helpers need m_vbHidden, which only PrepareHiddenVueBean sets, so DoRender has to run first.
 */
package com.bc.amviewxbeans;

import com.melsanor.common.PrintHeaders;
import com.melsanor.common.PrintOptions;
import com.melsanor.common.PrintProperties;
import com.melsanor.common.PrintWatermark;
import com.melsanor.core.Cancelable;
import com.melsanor.core.ConvertOptions;
import com.melsanor.core.ConvertOptions2D;
import com.melsanor.core.ConvertOptions3D;
import com.melsanor.core.DMSRemoteException;
import com.melsanor.core.DocID;
import com.melsanor.core.ObjectID;
import com.melsanor.core.OverlayInfo;
import com.melsanor.core.PAN_CtlFileInfo;
import com.melsanor.core.PAN_CtlRange;
import com.melsanor.core.PAN_Format;
import com.melsanor.core.PAN_RESOURCEINFO;
import com.melsanor.core.Pen;
import com.melsanor.core.Property;
import com.melsanor.core.RasterConvertOptions;
import com.melsanor.core.RenderOptions;
import com.melsanor.core.TaskResults;
import com.melsanor.core.VectorConvertOptions;
import com.melsanor.core.VueRemoteException;
import com.melsanor.core.WIN_INIENTRY;
import com.melsanor.graphics.h;
import com.melsanor.graphics2d.Transform2D;
import com.melsanor.jvue.JVue;
import com.melsanor.jvue3d.VueEntity;
import com.melsanor.markupbean.Markup;
import com.melsanor.markupbean.MarkupBean;
import com.melsanor.markupbean.MarkupEntity;
import com.melsanor.markupbean.MarkupEntitySpec;
import com.melsanor.markupbean.MarkupLayer;
import com.melsanor.markupbean.SignOffSpec;
import com.melsanor.model.ab;
import com.melsanor.model.ad;
import com.melsanor.util.Messages;
import com.melsanor.util.Profile;
import com.melsanor.util.PropertiesFile;
import com.melsanor.vueaction.dialogs.m;
import com.melsanor.vuebean.Overlay;
import com.melsanor.vuebean.PClassImpl;
import com.melsanor.vuebean.VueBean;
import com.melsanor.vuebean.VueBeanController;
import com.melsanor.vuebean.event.VueEvent;
import com.melsanor.vuebean.event.VueEventBroadcaster;
import com.melsanor.vueconnection.ServerControl;
import com.melsanor.vueconnection.VueInputStream;
import com.melsanor.vueconnection.a;
import com.melsanor.vueframe.VueController;
import com.melsanor.vueframe.VueFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class BC_AVRender extends JVue
{
    /**
     * Active VueBean captured at the end of the constructor; GetGUIFilePath and SetGUIFile2101 use
     * it, and it stays null when no bean appeared during the wait.
     */
    public VueBean	m_VueBean						= null;
    /**
     * Bean that the loading, markup, pen, print and conversion methods act on; set only by
     * PrepareHiddenVueBean, so it is null until DoRender runs.
     */
    public VueBean	m_vbHidden						= null;
    /**
     * When true, ShowInfoMsg stamps each message with the time; the constructor turns it on from
     * the DEBUG_LOG_FILE profile option.
     */
    private boolean	m_fDebug						= false;
    private DocumentBuilder	m_builder				= null; 

    public String m_strSource;
    /**
     * Output path; DoRender requires it to be non-empty and GetConvertOptions3 uses it as the file
     * name, while the conversion path takes the copy stored under OUTPUT in m_Options.
     */
    public String m_strOutput;
    /**
     * Stored as the LOCALXREFPATHS profile option by DoRender; null or empty stores an empty
     * string.
     */
    public String m_strXRefs;
    /**
     * Semicolon-separated list of markup file paths read by SetMarkups, one layer for each
     * existing non-empty file.
     */
    public String m_strMarkups;
    /**
     * Path of the pen thickness file that ParsePenSettingsFile reads.
     */
    public String m_strPenSettings;

    /**
     * 2 means conversion has finished or there is nothing to convert, and main polls for that
     * value.
     */
    public int m_nPrintState = 0;
    /**
     * Keys taken from the parameter file (OUTPUT, FORMAT, SUBFORMAT, PAGERANGE, SCALE, SIZEX,
     * SIZEY, COLORDEPTH) mapped to their string values. Only non-empty values are stored, and this
     * class never clears the table, so a second SetParams call keeps keys that the new file lacks.
     */
    public Hashtable m_Options = new Hashtable(); 
    /**
     * Replaced by SetParams with the PENTHICKNESSUNITS text, or with null when that tag is missing
     * or repeated.
     */
    public String m_strPenThicknessUnits = "0";
    /**
     * Set by a FORCETOBLACK value of 1; DoConvert then enables mode bit 256 on 2D options.
     */
    public boolean m_fFroceToBlack = false;
    
    /**
     * TIMEOUT in seconds from the parameter file; -1, or any value not above zero, leaves main
     * waiting with no limit.
     */
    public int m_nTimeout = -1;
    
	/**
	 * Expects the server as args[0] and the parameter file path as args[1]. When SetParams fails,
	 * SOURCE stays null, so DoRender sets the state to 2 and the wait loop below ends at once.
	 */
	public static void main(String args[]) 
	{
		BC_AVRender applet = new BC_AVRender(args[0]);
		System.out.println("applet = " + applet);
        applet.SetParams(args[1]);	    
        applet.ShowInfoMsg("Set Params OK");	    

		applet.DoRender();

        int nTime = 0;
        int nSleep = 500;
        int nWaitingTime = 20000;
        
        // TIMEOUT gets a 5 s margin: TIMEOUT 30 gives (30 + 5) * 1000 = 35000 ms. Without a
        // positive TIMEOUT the 20000 default is only printed, and the loop below has no limit.
        if(applet.m_nTimeout > 0)
        {
            nWaitingTime = (applet.m_nTimeout + 5) * 1000;
        }
        
        applet.ShowInfoMsg("Timeout=" + nWaitingTime);
        
        // Polls every 500 ms and ends when DoConvert or DoRender sets the state to 2, or, with a
        // positive TIMEOUT, when the summed sleep time reaches the limit.
        while(applet.m_nPrintState < 2)
        {
            if(applet.m_nTimeout > 0)
            {
                if(nWaitingTime <= nTime)
                {
                    break;
                }
            }
            try
            {
                applet.ShowInfoMsg("waiting " + nTime + " ms");
                // nTime counts only the sleeps, so time spent in logging does not count toward the
                // limit.
                Thread.sleep(nSleep);
                nTime += nSleep;
            }
            catch (InterruptedException e)
            {
            }
        }
        applet.ShowInfoMsg("Exit Main");
        // Ends the whole process with status 0 whether the conversion finished or the wait ran
        // out.
        System.exit(0);
	}
	
	/**
	 * Writes to System.out, which the constructor may have redirected to the log file; in debug
	 * mode the text gets a yyyy/MM/dd HH:mm:ss stamp and " : " in front.
	 */
	public void ShowInfoMsg(String strMessage)
	{
	    if(m_fDebug)
	    {
	        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	        Date date = new Date();
	        String strData = dateFormat.format(date);
	        strMessage = strData + " : " + strMessage; 
	    }
	    System.out.println(strMessage);
	}
	
    /**
     * Returns true once getActiveVueBean yields a bean; the constructor polls this while it waits.
     */
    public boolean VueBeansReady()
	{
	    boolean fRes = false;
	    
	    VueBean vBeans = getActiveVueBean();
        if(vBeans != null)
        {
            ShowInfoMsg("Have VueBean");
            fRes = true;
        }
        
        return fRes;
	}

	/**
	 * Sets the server, VERBOSE and JSONRPC_PORT values on the base class before init, then waits
	 * for a bean, registers the file listener and writes profile options.
	 */
	public BC_AVRender(String strServer)
    {
        super (true, true);
        super.setValue("JVUESERVER", strServer);
        super.setValue("VERBOSE", "DEBUG");
        super.setValue("JSONRPC_PORT", "8888");
        ShowInfoMsg("Super Constructor OK");	    

        /*
         * Set up the frame
         */
        JFrame frame = null;
        JInternalFrame internalFrame = null;

        // Builds a 10 by 10 frame whose center holds an internal frame; the viewer is placed in
        // that internal frame further down, and both stay hidden.
        try
        {
            frame = new JFrame ();
            frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
            frame.setTitle ("EmbeddedJVue Sample");
            frame.setSize (10, 10);
            frame.getContentPane ().setLayout (new BorderLayout ());
            frame.getContentPane ().add (new JButton ("North"), "North");
            frame.getContentPane ().add (new JButton ("South"), "South");
            frame.getContentPane ().add (new JButton ("East"), "East");
            frame.getContentPane ().add (new JButton ("West"), "West");

            /*
             * Internal Frame
             */
            internalFrame = new JInternalFrame ("Embedded Viewer");
            frame.getContentPane ().add (internalFrame, "Center");
        }
        catch (Exception e)
        {
        }

        try
        {
            // init runs before this component is added to the internal frame and before any bean
            // can appear; an exception here is logged and construction goes on.
            init ();
            internalFrame.getContentPane ().add (this, "Center");
            internalFrame.setSize (5, 5);
            internalFrame.setVisible(false);
            frame.setVisible(false);
        }
        catch (Exception ex)
        {
            ShowInfoMsg("Init Exception");	    
            ex.printStackTrace();
        }
        ShowInfoMsg("Init OK");	    

        int nTime = 0;
        int nSleep = 500;
        int nWaitingTime = 20000;
        // Waits at most 20000 ms in 500 ms steps, that is 40 sleeps, for a bean. After that it
        // goes on without one: InitListeners returns false and the profile block below is skipped.
        while(!VueBeansReady() && (nWaitingTime > nTime))
        {
            try
            {
                ShowInfoMsg("waiting " + nTime + " ms");
                Thread.sleep(nSleep);
                nTime += nSleep;
            }
            catch (InterruptedException e)
            {
            }
        }
        ShowInfoMsg("VueBean Ready");	    
        InitListeners();
        ShowInfoMsg("Listeners Inited");	    

        m_VueBean = getActiveVueBean();
        
        if(m_VueBean != null)
        {
            try
            {
                // HEAVYWEIGHT is written both to the server session profile here and to the bean's
                // local profile below; a failure on the server side is logged and the local write
                // still runs.
                m_VueBean.getServerControl().sessionWriteProfile("Options", "HEAVYWEIGHT", "1");
            }
            catch (Exception ex)
            {
                ShowInfoMsg("Exception on Set HEAVYWEIGHT " + ex.toString());	    
            }
            ShowInfoMsg("Server Profile Set");	    

            Profile prf = m_VueBean.getProfile();
            if(prf != null)
            {
                prf.addInteger("Options", "HEAVYWEIGHT", 1);
            }
            ShowInfoMsg("Vuebean Profile Set");	    

            Profile p = m_VueBean.getProfile();
            // Only the exact text 1 turns on debug logging; an absent key reads as the empty
            // default.
            String strDebug = p.getString("Options", "DEBUG_LOG_FILE", "");
            if(strDebug != null && !strDebug.isEmpty() && strDebug.equals("1"))
            {
                m_fDebug = true;
                // Output is then appended to jVueRenderer.log in the temp directory, joined with a
                // backslash. The PrintStream flushes on each println, so lines reach the file even
                // though the process ends through System.exit.
                String strTmpDir = System.getProperty("java.io.tmpdir");
                String strLogFile = strTmpDir + "\\jVueRenderer.log";
                // This message is printed before the redirect, so it still goes to the old output.
                ShowInfoMsg("SetOutput to file " + strLogFile);
                try 
                {
                    OutputStream outToFile = new BufferedOutputStream( new FileOutputStream(strLogFile, true) );
                    System.setOut( new PrintStream(outToFile, true) );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs and then hands over to the base class.
     */
    public void destroy()
    {
        ShowInfoMsg("Destroy AV_Renderer!!!!");
    	super.destroy ();
    }
    
    /**
     * SAX error handler that records the most recent error or fatal error and ignores warnings;
     * SetParams installs one on the builder the first time it runs.
     */
    private class Validator extends DefaultHandler
    {
        public boolean validationError = false;
        public SAXParseException saxParseException = null;
        
        public void error (SAXParseException exception) throws SAXException
        {
            validationError = true;
            saxParseException = exception;
        }
        public void fatalError (SAXParseException exception) throws SAXException
        {
            validationError = true;
            saxParseException = exception;
        }
        public void warning (SAXParseException exception) throws SAXException
        {
        }
    }

    /**
     * Reads a parameter XML that must contain exactly one PARAMS element; otherwise no field is
     * set and false is returned, as it is when the file cannot be read. The builder is created
     * once and reused on later calls.
     */
    public boolean SetParams(String strParams)
    {
        boolean	fRes = false;
        
        try
        {
            // Only the first call configures a factory; later calls reuse the same builder and its
            // error handler.
            if(m_builder == null)
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.setXIncludeAware(false);
                // Validation is on; validation problems are reported to the Validator installed
                // below.
                factory.setValidating(true);
                // Do not resolve external entities from the parameter file
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                m_builder = factory.newDocumentBuilder();
                if(m_builder == null)
                {
                    return false;
                }

                factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage","http://www.w3.org/2001/XMLSchema");
                factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", "http://www.company.example/xml/envelope");  

                Validator handler = new Validator();
                m_builder.setErrorHandler(handler);
            }
            
            Document document;
            // try-with-resources closes the stream even when parsing throws; a missing file throws
            // FileNotFoundException into the outer catch, which gives false.
            try (FileInputStream inputStreamTmp = new FileInputStream(strParams))
            {
                document = m_builder.parse(new InputSource(inputStreamTmp));
            }
            // getElementsByTagName searches the whole document, so a PARAMS element nested
            // anywhere counts; zero or two PARAMS elements give false with nothing read.
            NodeList lst = document.getElementsByTagName("PARAMS");
            int nNum = lst.getLength();
            if(nNum == 1)
            {
                // Success is set before the fields are read, so only a later exception turns it
                // back to false.
                fRes = true;
                Node nodeTmp = lst.item(0);
                if (nodeTmp != null)
                {
                    Element elemParam = (Element)nodeTmp;
                    if(elemParam != null)
                    {
                        // Each value is null when its tag is absent, appears more than once, or
                        // has no child node.
                        m_strSource = GetParamValue(elemParam, "SOURCE");
                        m_strOutput = GetParamValue(elemParam, "OUTPUT");
                        m_strXRefs = GetParamValue(elemParam, "XREFS");
                        m_strMarkups = GetParamValue(elemParam, "REDLINE");
                        m_strPenSettings = GetParamValue(elemParam, "PENTHICKNESS");
                        m_strPenThicknessUnits = GetParamValue(elemParam, "PENTHICKNESSUNITS");
                        
                        // A non-numeric TIMEOUT ends parsing at this point and gives false. Fields
                        // read above are kept, and everything from OUTPUT onwards is left unset.
                        String strTmp = GetParamValue(elemParam, "TIMEOUT");
                        if ((strTmp != null) && (!strTmp.isEmpty()))
                        {
                            m_nTimeout = Integer.parseInt(strTmp);
                        }
                        
                        // Only non-empty values go into m_Options; Hashtable.put rejects null
                        // values, so a missing tag must be filtered out here.
                        if (m_strOutput != null && !m_strOutput.isEmpty())
                        {
                            m_Options.put("OUTPUT", m_strOutput);                            
                        }
                        String strValue = GetParamValue(elemParam, "FORMAT");
                        if(strValue != null && !strValue.isEmpty())
                        {
                            m_Options.put("FORMAT", strValue);
                        }
                        strValue = GetParamValue(elemParam, "SUBFORMAT");
                        if(strValue != null && !strValue.isEmpty())
                        {
                            m_Options.put("SUBFORMAT", strValue);
                        }
                        strValue = GetParamValue(elemParam, "PAGERANGE");
                        if(strValue != null && !strValue.isEmpty())
                        {
                            m_Options.put("PAGERANGE", strValue);
                        }
                        strValue = GetParamValue(elemParam, "SCALE");
                        if(strValue != null && !strValue.isEmpty())
                        {
                            m_Options.put("SCALE", strValue);
                        }
                        strValue = GetParamValue(elemParam, "SIZEX");
                        if(strValue != null && !strValue.isEmpty())
                        {
                            m_Options.put("SIZEX", strValue);
                        }
                        strValue = GetParamValue(elemParam, "SIZEY");
                        if(strValue != null && !strValue.isEmpty())
                        {
                            m_Options.put("SIZEY", strValue);
                        }

                        strValue = GetParamValue(elemParam, "COLORDEPTH");
                        if(strValue != null && !strValue.isEmpty())
                        {
                            m_Options.put("COLORDEPTH", strValue);
                        }
                        // FORCETOBLACK 1 overwrites COLORDEPTH with the text 1 whatever COLORDEPTH
                        // said, so COLORDEPTH 24 becomes 1; any other FORCETOBLACK value is
                        // ignored and leaves the flag as it was.
                        strValue = GetParamValue(elemParam, "FORCETOBLACK");
                        if(strValue != null && !strValue.isEmpty())
                        {
                            if(strValue.equals("1"))
                            {
                                m_Options.put("COLORDEPTH", strValue);
                                m_fFroceToBlack = true;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ShowInfoMsg("Exception in SetParams: Param: " + strParams + " Exception: " + ex.toString());
            fRes = false;
        }

        return fRes;
    }
    
    /**
     * Reads one POIFS document entry, with one read call, into a byte array sized to the entry; a
     * size of zero, or any exception while reading, gives null.
     */
    public byte[] ExtractMarkupStream(DocumentEntry document)
    {
        int nSize = document.getSize();
        byte[] markups = null;
        if (nSize > 0)
        {
            try
            {
                markups = new byte[nSize];   
                try (DocumentInputStream dstream = new DocumentInputStream(document))
                { 
                    dstream.read(markups); 
                }
            }
            catch(Exception ex)
            {
                markups = null;
            }
        }
        return markups;
    }
    
    /**
     * Returns the node value of the first child of the single descendant named strTag, so
     * <SOURCE>a.dwg</SOURCE> gives a.dwg. The search covers all descendants, not only direct
     * children. Zero or several matches, no child, or an exception give null. When the first child
     * is an element rather than text, DOM gives null as its node value.
     */
    public String GetParamValue(Element elem, String strTag)
    {
        String strValue = null;
        
        try
        {
            NodeList lstTmp = elem.getElementsByTagName(strTag);
            int nNum = lstTmp.getLength();
            if(nNum == 1)
            {
                Node nodeTmp = lstTmp.item(0);
                if (nodeTmp != null)
                {
                    Element elemTmp = (Element)nodeTmp;
                    if(elemTmp != null)
                    {
                        Node nodeValue = elemTmp.getFirstChild();
                        if(nodeValue != null)
                        {
                            strValue = nodeValue.getNodeValue();
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ShowInfoMsg("GetParamValue Exception " + ex.toString());
        }
        
        return strValue;
    }

    /**
     * Same single-match rule as GetParamValue, but returns the value of attribute strArg on that
     * element, or null when the attribute is missing. Its log text also says GetParamValue, so
     * errors from both methods look alike in the log.
     */
    public String GetParamArgValue(Element elem, String strTag, String strArg)
    {
        String strValue = null;
        
        try
        {
            NodeList lstTmp = elem.getElementsByTagName(strTag);
            int nNum = lstTmp.getLength();
            if(nNum == 1)
            {
                Node nodeTmp = lstTmp.item(0);
                if (nodeTmp != null)
                {
                    Element elemTmp = (Element)nodeTmp;
                    if(elemTmp != null)
                    {
                        NamedNodeMap args = elemTmp.getAttributes();
                        if(args != null)
                        {
                            Node nodeAttr = args.getNamedItem(strArg);
                            if(nodeAttr != null)
                            {
                                strValue = nodeAttr.getNodeValue();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ShowInfoMsg("GetParamValue Exception " + ex.toString());
        }
        
        return strValue;
    }

    /**
     * Registers a VueFileListenerImpl4, given this object through SetWrapper, on the active bean's
     * broadcaster. Returns true only when that registration succeeded; no bean, no broadcaster or
     * an exception give false.
     */
    public boolean InitListeners()
    {
        boolean fRes = false;

        VueEventBroadcaster brdCaster = null;
                    
        VueBean vBeans = getActiveVueBean();
        if(vBeans != null)
        {
            brdCaster = vBeans.getVueEventBroadcaster();
            if(brdCaster != null)
            {
                vBeans.setVueEventBroadcaster(brdCaster);
            }
        }
        else
        {
            ShowInfoMsg("No beans!!!");
        }
        ShowInfoMsg("Set Broadcaster");

        if(brdCaster !=  null)
        {
            try
            {
                VueFileListenerImpl4 newListener = new VueFileListenerImpl4();
                if(newListener != null)
                {
                    newListener.SetWrapper(this);
                    brdCaster.addFileListener(newListener);
                    fRes = true;
                    ShowInfoMsg("Set FileListener");
                }
            }
            catch (Exception ex)
            {
                ShowInfoMsg("File Listener Exception");
                ex.printStackTrace();
            }
        }
        
        return fRes;
    }
    
    /**
     * Reads JVue's private m_vueFrame field by reflection; any reflection failure is logged and
     * gives null, which callers treat as no frame.
     */
    public VueFrame GetVueFrame()
    {
        try
        {
            Field fldVueFrame = JVue.class.getDeclaredField("m_vueFrame");
            fldVueFrame.setAccessible(true);
            return (VueFrame)fldVueFrame.get(this);
        }
        catch (NoSuchFieldException ex)
        {
            ShowInfoMsg(ex.toString());
        }
        catch (IllegalArgumentException e)
        {
            ShowInfoMsg(e.toString());
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            ShowInfoMsg(e.toString());
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Takes whatever bean is active when it is called; every method that checks m_vbHidden depends
     * on this having run.
     */
    public void PrepareHiddenVueBean()
    {
        m_vbHidden = getActiveVueBean();
    }

    /**
     * Prints through the frame's controller using page codes 0 all, 1 current and 2 range, which
     * differ from the conversion codes, where 2 is current and 1 is range. nPageNumFrom -1 prints
     * all pages, 0 the current page, and any other value the range nPageNumFrom to nPageNumTo.
     */
    public boolean PrintFileHidden(int nPageNumFrom, int nPageNumTo, boolean fForceToBlack)
    {
        boolean fRes = false;
        if(m_vbHidden == null)
        {
            ShowInfoMsg("PrintFileHidden - no vbHidden");
            return false;
        }
        
        try
        {
            PrintProperties propPrint = new PrintProperties();

            if(m_vbHidden != null)
            {
                try
                {
                    // The profile, an empty watermark and empty headers are set only when the bean
                    // has a profile; an exception here is logged and printing still goes on.
                    Profile p = m_vbHidden.getProfile();
                    if(p != null)
                    {
                        propPrint.setProfile(p);
                        PrintWatermark wmTmp = new PrintWatermark();
                        propPrint.setWatermark(wmTmp);
                        PrintHeaders phTmp = new PrintHeaders();
                        propPrint.setHeaders(phTmp);
                    }
                }
                catch (Exception ex)
                {
                    ShowInfoMsg("GetProfileString Exception " + ex.toString());
                }
            }
            
            PrintOptions opt = propPrint.getOptions();
            
            ShowInfoMsg("ForceToBlack = " + fForceToBlack);
            opt.setForceToBlack(fForceToBlack);

            int nNumberOfPages = m_vbHidden.getPagesNumber();
            int nCurrentPage = m_vbHidden.getPage();
            
            // A start page past the end gives false: with 3 pages and nPageNumFrom 5 nothing is
            // printed.
            if(nNumberOfPages < nPageNumFrom)
            {
                ShowInfoMsg("No Such Page");
                return fRes;
            }
           
            if(nPageNumFrom == -1)
            {
                opt.setPages(0); // ALL
            }
            else if(nPageNumFrom == 0)
            {
                opt.setPages(1); // CURRENT
            }
            else
            {
                opt.setPages(2); // RANGE
                opt.setFromPage(nPageNumFrom);
                opt.setToPage(nPageNumTo);
            }

            propPrint.setOptions(opt);

            // Without a reachable frame or controller nothing is printed and the result stays
            // false, though the start message below is still logged.
            VueFrame vf = GetVueFrame();
            if(vf != null)
            {
                try
                {
                    vf.getActiveView().a(m_vbHidden);
                    VueController vc = vf.getVueController();
                    if(vc != null)
                    {
                        // printFile's result becomes the return value; an exception from it is
                        // logged and leaves false.
                        fRes = vc.printFile(propPrint, true, false);
                    }
                }
                catch (Exception ex)
                {
                    ShowInfoMsg("Get Hidden VueBean Exception " + ex.toString());
                }
            }
            
            ShowInfoMsg("PrintFile Started PageFrom = " + nPageNumFrom + " PageTo = " + nPageNumTo);
        }
        catch (Exception ex)
        {
            fRes = false;
            ShowInfoMsg("PrintFile Exception" + ex.toString());
        }

        return fRes;
    }

    /**
     * Passes the bean's file info, page size, view extents, current page and convert formats to
     * the object created from type m and reads the options back from it, then adjusts 2D options
     * to the bean's state. Returns null when the bean offers no convert formats.
     */
    public ConvertOptions GetConvertOptions(VueBean vbInstance)
    {
        PAN_Format afmt[] = (PAN_Format[])vbInstance.getConvertFormats();
        if(afmt != null && afmt.length != 0)
        {
            String strValues[] = null;
            VueFrame vf = GetVueFrame();
            m convertDialog = new m(vf, "CONVERT");
            PAN_CtlFileInfo pan_ctlfileinfo = vbInstance.getFileInfo();
            PAN_CtlRange pan_ctlrange = vbInstance.getPageSizeEx();
            
            // For file info type 5 the page size comes from the file info instead of
            // getPageSizeEx.
            if(pan_ctlfileinfo.getType() == 5)
            {
                pan_ctlrange = pan_ctlfileinfo.getPageSize();
            }
            if(pan_ctlfileinfo != null) {
            String strDocName = pan_ctlfileinfo.getDocName();
            // A non-empty document name replaces the file name in the file info before it is
            // handed on.
            if(strDocName != null && strDocName.length() > 0)
            {
                pan_ctlfileinfo.setFileName(strDocName);
            }
            }
            PAN_CtlRange rgExtents = vbInstance.getViewExtents();
            convertDialog.a(pan_ctlfileinfo);
            convertDialog.a(pan_ctlrange);
            convertDialog.b(rgExtents);
            convertDialog.a(vbInstance.getPage());
            convertDialog.a(afmt);
            convertDialog.a(strValues);
            
            ConvertOptions convertOptions = convertDialog.v();
            
            if(!convertOptions.isRendition())
            {
                File file1 = new File(convertOptions.getFileName());
            }
            if(convertOptions instanceof ConvertOptions2D)
            {
                int nWalk;
                // nWalk is 1 only for a 3D page whose camera is in walkthrough mode; markups are
                // left out in that case.
                if(vbInstance.is3dPage() && vbInstance.getController().get3DController().getCamera().isWalkthrough())
                {
                    nWalk = 1;
                } else
                {
                    nWalk = 0;
                }
                if(vbInstance.isMarkupModeEnabled() && vbInstance.isMarkupVisible() && nWalk == 0)
                {
                    MarkupBean markupbean = vbInstance.getMarkupBean();
                    // HARD_LINE_BREAKS is set only while markups are uploaded; the finally block
                    // resets it to null even when the upload throws.
                    markupbean.setProperty("HARD_LINE_BREAKS", Boolean.TRUE);
                    Property aproperty[];
                    try
                    {
                        aproperty = (Property[])vbInstance.uploadMarkups();
                        ((ConvertOptions2D)convertOptions).setProperties(aproperty);
                    }
                    finally
                    {
                        markupbean.setProperty("HARD_LINE_BREAKS", null);
                    }
                }
                int nFileType = vbInstance.getFileType();
                // For file type 2 the input range is flipped in Y before it is sorted below.
                if(nFileType == 2)
                {
                    PAN_CtlRange rgInput = ((ConvertOptions2D)convertOptions).getInputRange();
                    rgInput.swapY();
                    ((ConvertOptions2D)convertOptions).setInputRange(rgInput);
                }
                // Mode bit 256 follows the FORCETOBLACK profile option: enabled when true and
                // disabled when false or absent.
                if(vbInstance.getProfile().getBoolean("Options", "FORCETOBLACK", false))
                {
                    ((ConvertOptions2D)convertOptions).enableMode(256);
                } else
                {
                    ((ConvertOptions2D)convertOptions).disableMode(256);
                }
                ((ConvertOptions2D)convertOptions).setBaseFileRotation(vbInstance.getRotate());
                ((ConvertOptions2D)convertOptions).setBaseFileFlip(vbInstance.getFlip());
                if(vbInstance.isMarkupModeEnabled() && vbInstance.isMarkupVisible() && nWalk == 0)
                {
                    ((ConvertOptions2D)convertOptions).setMrkRotation(vbInstance.getMarkupBean().getRotationAngle());
                    ((ConvertOptions2D)convertOptions).setMrkFlip(vbInstance.getMarkupBean().getFlip());
                }
                PAN_CtlRange rgView = vbInstance.getViewExtents();
                PAN_CtlRange rgViewOrigin = new PAN_CtlRange(0.0D, 0.0D, 0.0D, rgView.getWidth(), rgView.getHeight(), 0.0D);
                double dbAngle = 0.0D;
                Transform2D transformView = h.a(rgViewOrigin, rgView, pan_ctlrange, dbAngle, vbInstance.getFlip());
                Transform2D transformInverse = new Transform2D();
                transformView.inverse(transformInverse);
                // The input range is copied, its points sorted, and the copy set back, so the
                // options end with sorted corners.
                PAN_CtlRange rgSorted = new PAN_CtlRange(((ConvertOptions2D)convertOptions).getInputRange());
                rgSorted.sortpoints();
                ((ConvertOptions2D)convertOptions).setInputRange(rgSorted);
            }
            
            return convertOptions;
                
        }
        return null;
    }
    
    /**
     * Builds vector options whose input range is the controller's page size; only file type 2 also
     * gets page mode 0, m_strOutput as the file name and a sorted copy of the range.
     */
    public ConvertOptions GetConvertOptions3(VueBean vb)
    {
        VectorConvertOptions voptions = new VectorConvertOptions();

        PAN_CtlRange prcPageSize = vb.getController().getPageSizeEx();
        voptions.setInputRange(prcPageSize);

        int nFileType = vb.getFileType();
        if (nFileType == 2)
        {
            PAN_CtlRange rangeTmp = voptions.getInputRange();
            voptions.setInputRange(rangeTmp);
            voptions.setPages(0);
            voptions.setFileName(m_strOutput);

            PAN_CtlRange rgSorted = new PAN_CtlRange(voptions.getInputRange());
            rgSorted.sortpoints();
            voptions.setInputRange(rgSorted);
        }

        return voptions;
    }

    /**
     * Turns an option string table into options: FORMAT picks the class, keyed passes fill
     * class-specific settings, 2D options are adjusted to the bean, and general keys come last.
     * Hashtable enumeration order is not fixed, so when two keys change the same setting, such as
     * SIZEX and SCALE both setting scale type and steps per inch, which one wins is not defined.
     */
    public ConvertOptions GetConvertOptions2(VueBean vb, Hashtable htOptions)
    {
        ConvertOptions options = null;
        
        String strKey = "FORMAT";
        String strOut = (String)htOptions.get(strKey);
        // A missing or empty FORMAT means PCVC_PDF for picking the class, but setFormat at the end
        // runs only for a FORMAT key that is present.
        if(strOut == null || strOut.isEmpty())
        {
            strOut = "PCVC_PDF";
        }
        
        // Exactly PCVC_PDF gives vector options, a name starting with PC3D_ gives 3D options, and
        // every other name gives raster options.
        if(strOut.equals("PCVC_PDF"))
        {
            options = new VectorConvertOptions();
        }
        else if(strOut.indexOf("PC3D_") == 0)
        {
            ConvertOptions3D options3D = new ConvertOptions3D();
            options = options3D;
            Enumeration e = htOptions.keys();

            while(e.hasMoreElements())
            {
                strKey = (String)e.nextElement();
                strOut = (String)htOptions.get(strKey);
                // ON sets the bit of value 2 and OFF clears it with mask 0xfffffffd; other values
                // leave the flags unchanged. SetParams never stores this key or AREA, so these
                // branches act only on tables filled elsewhere.
                if(strKey.equals("STL_POSITIVE_TRIANGLES"))
                {
                    int flags = options3D.getFlags();

                    if(strOut.equals("ON"))
                    {
                        flags |= 2;
                    }
                    else if(strOut.equals("OFF"))
                    {
                        flags &= 0xfffffffd;
                    }
                    options3D.setFlags(flags);
                }
                else if(strKey.equals("AREA"))
                {
                    int aintSelectedEntityIds[] = null;
                    // SELECTED collects the IDs of the selected 3D entities, with a null selection
                    // giving an empty array; any other AREA value selects none.
                    if(strOut.equals("SELECTED"))
                    {
                        VueEntity aventity[] = (VueEntity [])vb.getController().get3DController().getSelector().get();
                        aintSelectedEntityIds = new int[aventity == null ? 0 : aventity.length];
                        for(int j = 0; j < aintSelectedEntityIds.length; j++)
                        {
                            aintSelectedEntityIds[j] = aventity[j].getID();
                        }
        
                    }
                    else
                    {
                        aintSelectedEntityIds = new int[0];
                    }
                    options3D.setSelectedEntities(aintSelectedEntityIds);
                }
            }
        } else {
            // Raster defaults are 640 by 480 with page mode 2 and both ends at the default page;
            // GetDefaultPage reads m_vbHidden, so that bean must be set even when vb is another
            // bean.
            RasterConvertOptions rOptions = new RasterConvertOptions();
            rOptions.setWidth(640D);
            rOptions.setHeight(480D);
            int nDefPage = GetDefaultPage();
            rOptions.setPages(2);
            rOptions.setFromPage(nDefPage);
            rOptions.setToPage(nDefPage);
            options = rOptions;

            Enumeration e = htOptions.keys();
            while(e.hasMoreElements())
            {
                strKey = (String)e.nextElement();
                strOut = (String)htOptions.get(strKey);
                if(strKey.equals("AREA"))
                {
                    // DISPLAY sets area 1 and EXTENTS area 0, which the 2D block below maps to
                    // view extents and page size; other values leave the area unchanged.
                    if(strOut.equals("DISPLAY"))
                    {
                        rOptions.setArea(1);
                    }
                    else if(strOut.equals("EXTENTS"))
                    {
                        rOptions.setArea(0);
                    }
                }
                else if(strKey.equals("SIZEX"))
                {
                    // SIZEX sets the width, scale type 0 and 200 steps per inch; a value that is
                    // not a number is skipped, so the width stays 640.
                    double dbSizeX = 0D;
                    try
                    {
                        dbSizeX = Double.parseDouble(strOut);
                        rOptions.setWidth(dbSizeX);
                        rOptions.setScaleType(0);
                        double dbDPI = 200D;
                        rOptions.setStepsPerInch(dbDPI);
                    }
                    catch(NumberFormatException ex)
                    {
                    }
                }
                else if(strKey.equals("SIZEY"))
                {
                    double dbSizeY = 0D;
                    try
                    {
                        dbSizeY = Double.parseDouble(strOut);
                        rOptions.setHeight(dbSizeY);
                        rOptions.setScaleType(0);
                        double dbDPI = 200D;
                        rOptions.setStepsPerInch(dbDPI);
                    }
                    catch(NumberFormatException ex)
                    {
                    }
                }
                else if(strKey.equals("SCALE"))
                {
                    // SCALE sets an integer factor, scale type 1 and 96 steps per inch, so SCALE
                    // 50 gives factor 50; a non-integer such as 50.5 is skipped.
                    int nScale = 100;
                    try
                    {
                        nScale = Integer.parseInt(strOut);
                        rOptions.setScaleFactor(nScale);
                        rOptions.setScaleType(1);
                        double dbDPI = 96D;
                        rOptions.setStepsPerInch(dbDPI);
                    }
                    catch(NumberFormatException ex)
                    {
                    }
                }
                else if(strKey.equals("COLORDEPTH"))
                {
                    // ORIGINAL, and any text that is not an integer, gives a color depth of -1.
                    int nColorDepth = -1;
                    if(!strOut.equals("ORIGINAL"))
                    {
                        try
                        {
                            nColorDepth = Integer.parseInt(strOut);
                        }
                        catch(NumberFormatException ex) 
                        {
                        }
                    }
                    rOptions.setColorDepth(nColorDepth);
                }
                else if(strKey.equals("PAGERANGE"))
                {
                    // ALL gives mode 0, CURRENT mode 2, and FROM-TO mode 1, so 3-7 sets pages 3 to
                    // 7. A single number such as 5 splits into one part and changes nothing; -3
                    // splits into an empty first part whose parse fails, so it is skipped too.
                    if(strOut.equals("ALL"))
                    {
                        rOptions.setPages(0);
                    }
                    else if(strOut.equals("CURRENT"))
                    {
                        rOptions.setPages(2);
                    }
                    else
                    {
                        String range[] = strOut.split("-");
                        if(range != null && range.length == 2)
                        {
                            try
                            {
                                int nFrom = Integer.parseInt(range[0]);
                                int nTo = Integer.parseInt(range[1]);
                                rOptions.setPages(1);
                                rOptions.setFromPage(nFrom);
                                rOptions.setToPage(nTo);
                            }
                            catch(NumberFormatException ex) 
                            {
                            }
                        }
                    }
                }
            }
        }
        
        // Area 1 takes the controller's view extents as the input range and any other area its
        // page size; a null controller or range leaves the range as it was.
        if(options instanceof ConvertOptions2D)
        {
            ConvertOptions2D opt = (ConvertOptions2D)options;
            if(opt.getArea() == 1)
            {
                if(vb.getController() != null && vb.getController().getViewExtents() != null)
                {
                    opt.setInputRange(vb.getController().getViewExtents());
                }
            }
            else if(vb.getController() != null && vb.getController().getPageSizeEx() != null)
            {
                opt.setInputRange(vb.getController().getPageSizeEx());
            }
        }

        if(options instanceof ConvertOptions2D)
        {
            boolean fWalk = false;
            if(vb.is3dPage() && vb.getController().get3DController().getCamera().isWalkthrough())
            {
                fWalk = true;
            }
    
            // Markups are uploaded only when markup mode is on and visible, which OpenMarkupLayer
            // turns on for the first layer, and never during a 3D walkthrough.
            if(vb.isMarkupModeEnabled() && vb.isMarkupVisible() && !fWalk)
            {
                MarkupBean markupbean = vb.getMarkupBean();
                markupbean.setProperty("HARD_LINE_BREAKS", Boolean.TRUE);
                try
                {
                    Property aproperty[] = (Property[])vb.uploadMarkups();
                    ((ConvertOptions2D)options).setProperties(aproperty);
                }
                finally
                {
                    markupbean.setProperty("HARD_LINE_BREAKS", null);
                }
            }
            PAN_CtlFileInfo pan_ctlfileinfo = vb.getFileInfo();
            PAN_CtlRange pan_ctlrange = vb.getPageSizeEx();
            if(pan_ctlfileinfo.getType() == 5)
            {
                pan_ctlrange = pan_ctlfileinfo.getPageSize();
            }
            int nFileType = vb.getFileType();
            // File type 2 gets its range flipped in Y before the sort below.
            if(nFileType == 2)
            {
                PAN_CtlRange rgInput = ((ConvertOptions2D)options).getInputRange();
                rgInput.swapY();
                ((ConvertOptions2D)options).setInputRange(rgInput);
            }
            if(vb.isMarkupModeEnabled() && vb.isMarkupVisible() && !fWalk)
            {
                ((ConvertOptions2D)options).setMrkRotation(vb.getMarkupBean().getRotationAngle());
                ((ConvertOptions2D)options).setMrkFlip(vb.getMarkupBean().getFlip());
            }
            PAN_CtlRange rgView = vb.getViewExtents();
            PAN_CtlRange rgViewOrigin = new PAN_CtlRange(0.0D, 0.0D, 0.0D, rgView.getWidth(), rgView.getHeight(), 0.0D);
            double dbAngle = 0.0D;
            Transform2D transformView = h.a(rgViewOrigin, rgView, pan_ctlrange, dbAngle, vb.getFlip());
            Transform2D transformInverse = new Transform2D();
            transformView.inverse(transformInverse);
            PAN_CtlRange rgSorted = new PAN_CtlRange(((ConvertOptions2D)options).getInputRange());
            rgSorted.sortpoints();

            ((ConvertOptions2D)options).setInputRange(rgSorted);

            // PAGERANGE and COLORDEPTH are applied again for every 2D type, which covers vector
            // options that skipped the raster pass; the codes are 0 all, 2 current and 1 range.
            Enumeration e = htOptions.keys();
            while(e.hasMoreElements())
            {
                strKey = (String)e.nextElement();
                strOut = (String)htOptions.get(strKey);
                if(strKey.equals("PAGERANGE"))
                {
                    if(strOut.equals("ALL"))
                    {
                        ((ConvertOptions2D)options).setPages(0);
                    }
                    else if(strOut.equals("CURRENT"))
                    {
                        ((ConvertOptions2D)options).setPages(2);
                    }
                    else
                    {
                        String range[] = strOut.split("-");
                        if(range != null && range.length == 2)
                        {
                            try
                            {
                                int nFrom = Integer.parseInt(range[0]);
                                int nTo = Integer.parseInt(range[1]);
                                ((ConvertOptions2D)options).setPages(1);
                                ((ConvertOptions2D)options).setFromPage(nFrom);
                                ((ConvertOptions2D)options).setToPage(nTo);
                            }
                            catch(NumberFormatException ex) 
                            {
                            }
                        }
                    }
                }
                else if(strKey.equals("COLORDEPTH"))
                {
                    int nColorDepth = -1;
                    if(!strOut.equals("ORIGINAL"))
                    {
                        try
                        {
                            nColorDepth = Integer.parseInt(strOut);
                        }
                        catch(NumberFormatException ex)
                        {
                        }
                    }
                    ((ConvertOptions2D)options).setColorDepth(nColorDepth);
                }
            }
        }

        // General keys for all option types: FORMAT, SUBFORMAT as an integer ID that is skipped
        // when not numeric, and OUTPUT as the file name; any other key is ignored in this pass.
        Enumeration e = htOptions.keys();
        while(e.hasMoreElements())
        {
            strKey = (String)e.nextElement();
            strOut = (String)htOptions.get(strKey);
            if(strKey.equals("FORMAT"))
            {
                options.setFormat(strOut);
            }
            else if(strKey.equals("SUBFORMAT"))
            {
                try
                {
                    int subformatid = Integer.parseInt(strOut);
                    options.setSubFormatID(subformatid);
                }
                catch(NumberFormatException ex)
                {
                }
            }
            else if(strKey.equals("OUTPUT"))
            {
                options.setFileName(strOut);
            }
        }
        
        return options;
    }

    /**
     * Returns the USERNAME value, or anonymous when it is null or empty.
     */
    public String GetUserNameEx()
    {
		String strUser = super.getValue("USERNAME");
		if(strUser == null || strUser.isEmpty())
		{
		    //default anonymous
		    strUser = "anonymous";
		}
        return strUser;
    }

    /**
     * Reads one markup stream into m_vbHidden. Only the first layer switches markup mode on, and
     * later layers rely on that having been done. A null stream, or one that fails to read, returns
     * false.
     */
    public  boolean OpenMarkupLayer(InputStream in, boolean fFirstLayer, String strName)
    {
        boolean fRes = false;
        
        if(in != null)
        {
            try
            {
                if(fFirstLayer)
                {
                    if(m_vbHidden == null)
                    {
                        ShowInfoMsg("VueBean NULL !!!!");
                        return false;
                    }
                    try
                    {
                        m_vbHidden.setMarkupModeEnabled(true);
                        m_vbHidden.setMarkupVisible(true);
                    }
                    catch (Exception e)
                    {
                        ShowInfoMsg("setMarkupModeEnabled Exception" + e.getMessage()); 
                    }
                }
                
                try
                {
                    MarkupBean mrkBean = m_vbHidden.getMarkupBean();
                    if(mrkBean != null)
                    {
                        try
                        {
                            PAN_CtlFileInfo fi = m_vbHidden.getFileInfo();
                            // Before reading, the bean is moved to the default page and the markup
                            // bean gets the file's insertion info; the view extents fetched next
                            // are replaced by the page size, which is then used for both view
                            // extents and page size.
                            m_vbHidden.setPage(GetDefaultPage());
                            mrkBean.setBaseFileInfo(fi.getInsertion());
                            PAN_CtlRange rgExt = m_vbHidden.getViewExtents();
                            PAN_CtlRange rgPage = m_vbHidden.getPageSize();
                            rgExt = rgPage;
                            mrkBean.setViewExtents(rgExt);
                            mrkBean.setPageSize(rgExt);
                            
                            Markup mrk = mrkBean.readMarkup(in, true);
                            if(mrk != null)
                            {
                                // A name is set only on a non-empty markup and only when strName
                                // is non-empty; otherwise the markup keeps the name it was read
                                // with.
                                if(!mrk.isEmpty() && strName != null && !strName.isEmpty())
                                {
                                    mrk.setName(strName);
                                }
                                MarkupLayer mlActive = mrk.getActiveLayer();
                                if(mlActive != null)
                                {
                                    MarkupEntity[] meArr = mrkBean.getMarkupEntities(mlActive);
                                    if(meArr != null && meArr.length > 0)
                                    {
                                        // Removes at most one sign-off entity from the active
                                        // layer: the loop stops after the first one it finds.
                                        for(int nEnt = 0; nEnt < meArr.length; nEnt++)
                                        {
                                            MarkupEntitySpec meSpec = mrkBean.getMarkupEntityFullSpec(meArr[nEnt]);
                                            if(meSpec != null)
                                            {
                                                if(meSpec instanceof SignOffSpec)
                                                {
                                                    mrkBean.removeMarkupEntity(meArr[nEnt]);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catch (IOException ex)
                        {
                            ShowInfoMsg("OpenMarkup IOException Exception " + ex.getMessage());
                            return false;
                        }
                    }
                }
                catch (Exception ex)
                {
                    ShowInfoMsg("OpenMarkup Exception Exception " + ex.getMessage());
                    return false;
                }
                // Reached only when neither inner catch returned false; a null markup bean also
                // ends here, so it counts as success without reading the stream.
                fRes = true;
            }
            catch (Exception ex)
            {
                ShowInfoMsg("OpenMarkup Exception " + ex.getMessage());
            }
        }
        
        return fRes;
    }

    /**
     * Opens each document entry directly inside dir as a markup layer named after the entry;
     * subdirectories are not searched. The first entry with data counts as the first layer whether
     * or not OpenMarkupLayer accepted it.
     */
    public void ExtractLayers(DirectoryEntry dir)
    {
        boolean fFirstLayer = true;
        Iterator iter = dir.getEntries();
        while (iter.hasNext())
        {
             Entry entry = (Entry) iter.next();
             // Prints straight to System.out instead of through ShowInfoMsg, so this line has no
             // debug time stamp.
             System.out.println("found entry: " + entry.getName());
             if(!(entry instanceof DirectoryEntry))
             {
                 if(entry instanceof DocumentEntry)
                 {
                     byte markupData[] = ExtractMarkupStream((DocumentEntry) entry);
                     if(markupData != null)
                     {
                         ByteArrayInputStream inputStreamTmp = new ByteArrayInputStream(markupData);
                         OpenMarkupLayer(inputStreamTmp, fFirstLayer, entry.getName());
                         fFirstLayer = false;
                     }
                 }
             }            
        }    
    }
    
    /**
     * Layer names follow the position in the list, counting skipped entries: for a;b;c where b is
     * missing, the layers are Layer1 and Layer3. Missing paths and empty files are skipped without
     * a message.
     */
    public void SetMarkups()
    {
        if (m_strMarkups == null || m_strMarkups.isEmpty())
        {
            return;
        }
        
        String[] paths = m_strMarkups.split(";");
        boolean fFirstLayer = true;
        for(int nFile = 0; nFile < paths.length; nFile++)
        {
            File fileCheck = new File(paths[nFile]);
            if (fileCheck.exists() && fileCheck.length() > 0)
            {
                FileInputStream is = null;
                try
                {
                    is = new FileInputStream(paths[nFile]);
                    String strLayer = "Layer" + (nFile + 1);
                    // First-layer setup runs for the first path that exists and is non-empty.
                    OpenMarkupLayer(is, fFirstLayer, strLayer);
                    fFirstLayer = false;
                    is.close();
                }
                catch (FileNotFoundException e)
                {
                    ShowInfoMsg("OpenMarkupLayer FileNotFoundException " + e.toString());
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    ShowInfoMsg("OpenMarkupLayer IOException " + e.toString());
                }
            }
        }
    }

    /**
     * Packs 256 pens into 32 Pen Mapping entries of 8 each, keyed PENS0-7, PENS8-15 up to
     * PENS248-255; each value joins the eight pens' toString texts with nothing between them. The
     * array must hold at least 256 pens; a null array gives null.
     */
    public static WIN_INIENTRY[] AddPenMapping(Pen pens[])
    {
    	if(pens == null)
        {
            return null;
        }
        WIN_INIENTRY aEntries[] = new WIN_INIENTRY[32];
        for(int j = 0; j < 256; j += 8)
        {
            String strKey = "PENS" + j + "-" + (j + 7);
            String strPens = "";
            for(int k = 0; k < 8; k++)
            {
                strPens = strPens + pens[j + k];
            }

            aEntries[j / 8] = new WIN_INIENTRY("Pen Mapping", strKey, strPens);
        }

        return aEntries;
    }
    
    /**
     * Builds Default followed by a comma, the index, an equals sign, five spaces and the thickness
     * for each of the 256 pens, so it starts Default,0=     0.1,1=     0.1 when the defaults
     * apply. The array needs at least 256 pens.
     */
    public String GetPenSettingsString(Pen[] pens)
    {
        String strSettings = "Default";
        for(int i = 0 ; i < 256; i++)
        {
            strSettings = strSettings + "," + i + "=     " + pens[i].getThickness(); 
        } 
        return strSettings;       
    }
    
    public Pen[] ParsePenSettingsFile(String strFileName)
    {
        Pen[] penThickness = null;
        if(strFileName == null || strFileName.isEmpty())
        {
            return null;
        }
        int nLine = 0;
        
        String[] arrThickness = new String[256];
        try
        {
            File fTmp = new File(strFileName);
            if(!fTmp.exists())
            {
                return null;
            }
            FileReader fr = new FileReader(fTmp);
            BufferedReader in = new BufferedReader(fr);
            String str;
            // The nLine <= 256 bound keeps arrThickness[nLine-1] within 0..255.
            while ((str = in.readLine()) != null && nLine <= 256)
            {
                if(nLine > 0)
                {
                    String[] arr = str.split("=");
                    if(arr.length > 1)
                    {
                        arrThickness[nLine-1] = arr[1];
                    }
                }
                nLine++;
            }
            in.close();
        }
        catch (Exception ex)
        {
            // A read error is logged and the thicknesses read up to that point are still used.
            System.out.println("AddPenSettings Exception: " + ex.toString());
            ex.printStackTrace();
        }
        
        // Even after the file was read, a null m_vbHidden gives null, which both pen-setting
        // methods treat as nothing to apply.
        if(m_vbHidden == null)
        {
            return penThickness;
        }
        
        penThickness = new Pen[256];
        
        double dbThickness = 0.1;
        for(int i = 0; i < 256; i++)
        {
            Pen penTmp = new Pen();
            penTmp.setColor(i);
            dbThickness = 0.1;
            if(arrThickness[i] != null)
            {
                // A thickness that is not a number is parsed outside the try, so its
                // NumberFormatException reaches the caller.
                dbThickness = Double.parseDouble(arrThickness[i]);
            }
            penTmp.setThickness(dbThickness);
            penThickness[i] = penTmp;
        }
        
        return penThickness;
    }
    
    /**
     * Sets the parsed pens on the vector options and writes them into the hidden bean's profile,
     * as AddPenSettingsProfile does; nothing happens when the file gives no pens or there is no
     * hidden bean.
     */
    public void AddPenSettings(String strFileName, VectorConvertOptions options)
    {
        Pen[] penThickness = ParsePenSettingsFile(strFileName);

        if(m_vbHidden == null || penThickness == null)
        {
            return;
        }
        
        options.setPens(penThickness);
                    
        Profile prf = m_vbHidden.getProfile();
        if( prf != null)
        {
            // The profile gets ACAD2004RGBCOLOR 0, pen units 0, selected pen set Default, PEN0
            // holding the per-pen thickness list and the 32 pen mapping entries, and is then set
            // back on the bean.
            prf.addString("Options", "ACAD2004RGBCOLOR", "0");   
            prf.addString("PRINTPENSETTINGS", "UNITS", "0");
            prf.addString("PRINTPENSETTINGS", "SELECTEDPEN", "Default");
            String strSettings = GetPenSettingsString(penThickness);
            prf.addString("PRINTPENSETTINGS", "PEN0", strSettings);
            
            WIN_INIENTRY[] tmpEntry = AddPenMapping(penThickness);
            prf.add(tmpEntry);
            
            m_vbHidden.setProfile(prf);
        }
    }
    
    /**
     * Same profile update as AddPenSettings without touching any options; DoRender calls it before
     * setFile, so the pens are in the profile when the file is set.
     */
    public void AddPenSettingsProfile(String strFileName)
    {
        Pen[] penThickness = ParsePenSettingsFile(strFileName);

        if(m_vbHidden == null || penThickness == null)
        {
            return;
        }        
                    
        Profile prf = m_vbHidden.getProfile();
        if( prf != null)
        {
            prf.addString("Options", "ACAD2004RGBCOLOR", "0");   
            prf.addString("PRINTPENSETTINGS", "UNITS", "0");
            prf.addString("PRINTPENSETTINGS", "SELECTEDPEN", "Default");
            String strSettings = GetPenSettingsString(penThickness);
            prf.addString("PRINTPENSETTINGS", "PEN0", strSettings);
            
            WIN_INIENTRY[] tmpEntry = AddPenMapping(penThickness);
            prf.add(tmpEntry);
            
            m_vbHidden.setProfile(prf);
        }
    }
    
    /**
     * Renders the hidden bean's view extents into a white RGB image the size of rctDest and writes
     * it as BMP to strFileName. No hidden bean or a failed render gives false with nothing
     * written, and an exception while writing also gives false.
     */
    public boolean RenderFile(String strFileName, PAN_CtlRange rctDest)
    {
        boolean fRes = false;
        
        if(m_vbHidden == null)
        {
            return fRes;
        }
        
        PAN_CtlRange src = m_vbHidden.getViewExtents();
        
        // Sizes are truncated to int, so a width of 800.9 gives 800 pixels.
        int nWid = (int)rctDest.getWidth();
        int nHeight = (int)rctDest.getHeight();

        BufferedImage bi = new BufferedImage(nWid, nHeight, BufferedImage.TYPE_INT_RGB);

        Graphics2D graphics = bi.createGraphics();
        
        graphics.setClip(0,0,nWid, nHeight);
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, nWid, nHeight);

        RenderOptions renderOpts = m_vbHidden.getRenderOptions();
        // The source range takes the destination's aspect ratio: 800 by 600 gives 800 / 600 =
        // 1.333.
        src.setRatio((double)nWid/nHeight);
        renderOpts.setSource(src);
        renderOpts.setDestination(rctDest);
        renderOpts.setPageSize(rctDest);
        renderOpts.setForceToBlack(false);

        try
        {
            fRes = m_vbHidden.renderOntoGraphics(graphics, renderOpts);
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                
            }
        }
        catch (Exception ex)
        {
            ShowInfoMsg("RenderInFile Exception " + ex.toString());
            ex.printStackTrace();
        }
        if(fRes)
        {
            File outFile = new File(strFileName);

            try
            {
                ImageIO.write(bi, "bmp", outFile);
            }
            catch (IOException ex)
            {
                fRes = false;
                ShowInfoMsg("RenderInFile IOException " + ex.toString());
            }
            catch (Exception ex)
            {
                fRes = false;
                ShowInfoMsg("RenderInFile on write Exception" + ex.toString());
            }
        }
        return fRes;
    }
    
    /**
     * Returns the insertion page of the hidden bean's file info, with 0 mapped to 1; m_vbHidden
     * must be set, or this throws NullPointerException.
     */
    public int GetDefaultPage()
    {
        int nPage = 1;
        PAN_CtlFileInfo info = m_vbHidden.getFileInfo();
        nPage = info.getInsertion().page;
        if(nPage == 0)
        {
            nPage = 1;
        }
             
        return nPage;
    }

    /**
     * Returns only the visible overlays, in their order; a null or empty array is returned as it
     * came.
     */
    private Overlay[] GetOverlays(VueBean vb)
    {
        Overlay aoverlay[] = vb.getOverlays();
        if(aoverlay == null || aoverlay.length == 0)
        {
            return aoverlay;
        }
        ArrayList arraylist = new ArrayList(aoverlay.length);
        for(int i = 0; i < aoverlay.length; i++)
        {
            if(aoverlay[i].isVisible())
            {
                arraylist.add(aoverlay[i]);
            }
        }

        Overlay aoverlay1[] = new Overlay[arraylist.size()];
        return (Overlay[])arraylist.toArray(aoverlay1);
    }

    /**
     * Reads VueBean's private m_document field by reflection; reflection failures are logged and
     * give null.
     */
    public ad GetModel(VueBean vb)
    {
        try
        {
            Field fldDocument = VueBean.class.getDeclaredField("m_document");
            fldDocument.setAccessible(true);
            return (ad)fldDocument.get(vb);
        }
        catch (NoSuchFieldException ex)
        {
            ShowInfoMsg(ex.toString());
        }
        catch (IllegalArgumentException e)
        {
            ShowInfoMsg(e.toString());
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            ShowInfoMsg(e.toString());
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * One 131072-byte (128 KiB) buffer shared by every copy; each copy locks it, so copies on
     * different threads run one after the other.
     */
    private final byte buf[] = new byte[131072];
    private final byte[] getBuffer()
    {
      return buf;
    }
    /**
     * Copies in to out through 128 KiB buffering, unzipping with GZIP first when compressed is
     * true, and stops at end of stream or at a read of 0 bytes. Cancellation is checked before
     * each chunk is written, and then false is returned without writing it. in is closed here; out
     * is left open for the caller.
     */
    private final boolean copyStream(InputStream in, OutputStream out, boolean compressed, Cancelable cancelable)
              throws IOException
    {
      in = new BufferedInputStream(in, 131072);
      if(compressed)
        in = new GZIPInputStream(in, 131072);
      boolean fCompleted = true;
      byte buffer[] = getBuffer();
      synchronized(buffer)
      {
        int nRead;
        for(nRead = in.read(buffer); nRead != -1 && nRead != 0; nRead = in.read(buffer))
        {
          if(null != cancelable && cancelable.isCanceled())
          {
            fCompleted = false;
            break;
          }
          out.write(buffer, 0, nRead);
        }

      }
      in.close();
      return fCompleted;
    }    
    /**
     * Wraps the server stream and copies it by the same rules as copyStream.
     */
    private final boolean copyVueStream(VueInputStream in, OutputStream out, boolean compressed, Cancelable cancelable)
              throws IOException
    {
      return copyStream(new a(in), out, compressed, cancelable);
    }

    /**
     * Always returns a new array one slot longer, with item last. A null array gives {item}.
     */
    private Object[] appendItem(Object aItems[], Object item)
    {
      Object aResult[] = null;
      if(aItems != null)
      {
        aResult = new Object[aItems.length + 1];
        System.arraycopy(aItems, 0, aResult, 0, aItems.length);
        aResult[aItems.length] = item;
      } else
      {
        aResult = new Object[] { item };
      }
      return aResult;
    }

    /**
     * Returns a new array without any PAN_RESOURCEINFO items, keeping the order of the rest; null
     * stays null.
     */
    private Object[] removeResourceInfo(Object aItems[])
    {
      if(aItems != null)
      {
        Vector vector = new Vector();
        for(int i = 0; i < aItems.length; i++)
          if(!(aItems[i] instanceof PAN_RESOURCEINFO))
            vector.addElement(aItems[i]);

        aItems = new Object[vector.size()];
        vector.copyInto(aItems);
      }
      return aItems;
    }
    
    /**
     * Lists the 2D option values as name and value pairs for the log; getInputRange must not
     * return null.
     */
    public static String OptionsToString(ConvertOptions2D opt)
    {
        String strRes = "";
        
        strRes += " m_colorDepth " + opt.getColorDepth();
        strRes += " m_modes " + opt.getModes();
        strRes += " m_scaleType " + opt.getScaleType();
        strRes += " m_scaleFactor " + opt.getScaleFactor();
        strRes += " m_width " + opt.getWidth();
        strRes += " m_height " + opt.getHeight();
        strRes += " m_pageSize " + opt.getPageSize();
        strRes += " m_units " + opt.getUnits();
        strRes += " m_stepsPerInch " + opt.getStepsPerInch();
        strRes += " m_area " + opt.getArea();
        strRes += " m_overwrite " + opt.isOverwrite();
        strRes += " m_pages " + opt.getPages();
        strRes += " m_fromPage " + opt.getFromPage();
        strRes += " m_toPage " + opt.getToPage();
        strRes += " m_inputRange "  + opt.getInputRange().toString();

        return strRes;
    }

    /**
     * Normalises the page range, opens the local output file when one is needed, runs fileConvert
     * on the server with the options and a callback, takes the first ObjectID from the results,
     * fetches its stream and copies it unzipped into the file. Throws IllegalArgumentException
     * when the conversion did not succeed and was not cancelled.
     */
    public void convertImpl(ConvertOptions options, VueBean vb, VueBeanController vbc)
    {
        ShowInfoMsg("ConvertOptions: " + options.toString());
        if(options instanceof ConvertOptions2D)
        {
            ConvertOptions2D optTmp = (ConvertOptions2D)options;
            
            String strOpt = OptionsToString(optTmp);
            ShowInfoMsg("ConvertOptions: " + strOpt);
            
            // Mode 0 becomes page 1 to the page count, and mode 2 uses the current page for both
            // ends.
            if(optTmp.getPages() == 0)// ALL
            {
                int nStart = 1;
                int nEnd = vb.getPagesNumber();
                optTmp.setFromPage(nStart);
                optTmp.setToPage(nEnd);
            }
            else if(optTmp.getPages() == 2)// CURRENT
            {
                int nPage = vb.getPage();
                optTmp.setFromPage(nPage);
                optTmp.setToPage(nPage);
            }
            else if(optTmp.getPages() == 1)// RANGE
            {
                // Range fixes, traced: 0 to 4 becomes 1 to 4; 3 to 0 sets the end to 1 and is then
                // swapped to 1 to 3; 5 to 2 is swapped to 2 to 5. Start 0 with end 0 is left as it
                // is.
                int nStart = optTmp.getFromPage();
                int nEnd = optTmp.getToPage();
                if(nStart < 1 && nEnd !=0)
                {
                    optTmp.setFromPage(1);
                }
                if(nEnd == 0 && nStart > 0)
                {
                    optTmp.setToPage(1);
                }
                nStart = optTmp.getFromPage();
                nEnd = optTmp.getToPage();
                if(nEnd > 0 && nStart > nEnd)
                {
                    optTmp.setFromPage(nEnd);
                    optTmp.setToPage(nStart);
                }
            }
        }
        
        Cancelable cancelable = options.getCancelable();
        DMSRemoteException dmsremoteexception = null;
        boolean localSucc = false;

        FileOutputStream fileoutputstream = null;
        try
        {
            // A local output file is opened only for non-rendition conversions when
            // com.melsanor.util.a.a() is false. In every other case the result is not copied here,
            // and success is set without any file being written.
            if(!options.isRendition() && !com.melsanor.util.a.a())
            { 
                ShowInfoMsg("Check poit 1");
                fileoutputstream = openOutputFile(options.getFileName());
                if(fileoutputstream == null)
                {
                    throw new IllegalArgumentException("Conversion failed");
                }
            }
            // Stays set only if the conversion ends by an unexpected error
            boolean fAborted = true;
            try
            {
                if(cancelable != null && cancelable.isCanceled())
                {
                    fAborted = false;
                }
                else
                {
                    ShowInfoMsg("Check poit 2");
                    PClassImpl callbackserver = new PClassImpl(vbc, cancelable);
                    ShowInfoMsg("Check poit 3");
                    ad doc = GetModel(vb);
                    ab session = doc.o();
                    Object aResults[] = null;
                    ServerControl sc = vb.getServerControl();
                    if(sc != null)
                    {
                        Object aArgs[] = new Object[1];
                        aArgs[0] = options;
                        DocID did = session.a();
                        ShowInfoMsg("Check poit 4");
                        // The argument array becomes the options followed by the callback server,
                        // run against the session's document ID.
                        Object objResult = sc.exec("fileConvert", did, appendItem(aArgs, callbackserver));
                        ShowInfoMsg("Check poit 5");
                        // A TaskResults answer is reported to the callback and unwrapped to its
                        // results; the callback is then given null.
                        if(objResult instanceof TaskResults)
                        {
                            TaskResults taskresults = (TaskResults)objResult;
                            if(callbackserver != null)
                            {
                                callbackserver.onResultsUpdate(taskresults);
                            }
                            objResult = taskresults.getResults();
                        }
                        if(callbackserver != null)
                        {
                            callbackserver.onResultsUpdate(null);
                        }
                        // The result is turned into an array and resource infos are dropped before
                        // the search for an ObjectID; a null result leaves aResults null.
                        if(objResult instanceof Object[])
                        {
                            aResults = (Object[])objResult;
                        } else
                        if(objResult != null)
                        {
                            aResults = new Object[] { objResult };
                        }
                        aResults = removeResourceInfo(aResults);
                    }
                    // Only the first ObjectID is used. With none, no stream is fetched; when a
                    // local file is expected nothing is copied, localSucc stays false, the file is
                    // deleted and the method throws.
                    ObjectID objectid = null;
                    if(aResults != null)
                    {
                        for(int i = 0; i < aResults.length; i++)
                        {
                            if(!(aResults[i] instanceof ObjectID))
                            {
                                continue;
                            }
                            objectid = (ObjectID)aResults[i];
                            break;
                        }

                    }
                    ShowInfoMsg("Check poit 6");
                    // Cancellation is checked again after the server call and after the stream
                    // fetch; a cancel at either point leaves localSucc false without the final
                    // throw.
                    if(cancelable != null && cancelable.isCanceled())
                    {
                        fAborted = false;
                    }
                    else
                    {
                        Object objStream = null;
                        if(objectid != null)
                        {
                            objStream = session.a(objectid);
                        }
                        if(cancelable != null && cancelable.isCanceled())
                        {
                            fAborted = false;
                        }
                        else if(!options.isRendition() && !com.melsanor.util.a.a())
                        {
                            if(objStream != null)
                            {
                                // The stream is read as GZIP data; a cancel during the copy gives
                                // false.
                                localSucc = copyVueStream((VueInputStream)objStream, fileoutputstream, true, cancelable);
                            }
                            fAborted = false;
                        }
                        else
                        {
                            localSucc = true;
                            fAborted = false;
                        }
                    }
                }
            }
            catch(Exception ex)
            {
                ShowInfoMsg("Exception in convertImpl " + ex.toString());
                // A remote error is kept as the cause of the failure that the final check throws.
                dmsremoteexception = DMSRemoteException.getInnerDMSRemoteException(ex);
                fAborted = false;
            }
            finally
            {
                if(fAborted)
                {
                if(fileoutputstream != null)
                {
                    fileoutputstream.close();
                }
                if(!localSucc || cancelable != null && cancelable.isCanceled())
                {
                    File file = new File(options.getFileName());
                    if(file.exists())
                    {
                        Messages.debugMsg("Deleting " + options.getFileName() + " since conversion wasn't completed");
                        file.delete();
                    }
                }
                }
            }
            // Every path that gets here closes the output stream and deletes an incomplete or
            // cancelled result file.
            if(fileoutputstream != null)
            {
                fileoutputstream.close();
            }
            if(!localSucc || cancelable != null && cancelable.isCanceled())
            {
                File file2 = new File(options.getFileName());
                if(file2.exists())
                {
                    Messages.debugMsg("Deleting " + options.getFileName() + " since conversion wasn't completed");
                    file2.delete();
                }
            }
        }
        catch(IOException ioexception)
        {
            // An IOException while closing the output is logged and turns the result into a
            // failure.
            Messages.error("IOException while saving converted file", ioexception);
            localSucc = false;
        }
        
        // This throws for a failure, with any remote error as its cause. A cancelled conversion
        // returns normally.
        if(!localSucc && (cancelable == null || !cancelable.isCanceled()))
        {
            throw new IllegalArgumentException("Conversion failed", dmsremoteexception);
        } 
    }

    /**
     * For 2D options, applies the bean's markups, visible overlays, Y flip for file type 2, the
     * FORCETOBLACK mode bit, rotation, flip and a sorted input range, then waits 100 ms and
     * converts on the bean; errors from convert are only logged. Nothing happens when the bean
     * offers no convert formats.
     */
    protected void doAsyncAction(VueBean vb, ConvertOptions options)
    {
        PAN_CtlFileInfo pan_ctlfileinfo = vb.getFileInfo();
        PAN_CtlRange pan_ctlrange = vb.getPageSizeEx();
        PAN_Format apan_format[] = vb.getConvertFormats();
        if(apan_format == null || apan_format.length == 0)
        {
            return;
        }
        String[] strLayers = null;
        
        Property prop = vb.getProperty("CSI_Renditions");
        
        if(prop != null)
        {
            strLayers = prop.getValues();
        }

        boolean fWalk;
        if (options instanceof ConvertOptions2D) 
        {
            if(vb.is3dPage() && vb.getController().get3DController().getCamera().isWalkthrough())
            {
                fWalk = true;
            }
            else
            {
                fWalk = false;
            }
            
            if(vb.isMarkupModeEnabled() && vb.isMarkupVisible() && !fWalk)
            {
                MarkupBean markupbean = vb.getMarkupBean();
                markupbean.setProperty("HARD_LINE_BREAKS", Boolean.TRUE);
                Property aproperty[];
                try
                {
                    aproperty = (Property[])vb.uploadMarkups();
                    ((ConvertOptions2D)options).setProperties(aproperty);
                }
                finally
                {
                    markupbean.setProperty("HARD_LINE_BREAKS", null);
                }
            }
            
            // Each visible overlay gives its OverlayInfo; with none visible, no overlays are set
            // on the options.
            Overlay aoverlay[] = GetOverlays(vb);
            if(aoverlay != null && aoverlay.length > 0)
            {
                OverlayInfo aoverlayinfo[] = new OverlayInfo[aoverlay.length];
                for(int i = 0; i < aoverlay.length; i++)
                {
                    aoverlayinfo[i] = aoverlay[i].getOverlayInfo();
                }

                ((ConvertOptions2D)options).setOverlays(aoverlayinfo);
            }

            ConvertOptions2D convertoptions2d2 = (ConvertOptions2D)options;
            int nFileType = vb.getFileType();
            if(nFileType == 2)
            {
                PAN_CtlRange rgInput = convertoptions2d2.getInputRange();
                rgInput.swapY();
                convertoptions2d2.setInputRange(rgInput);
            }
            
            if(vb.getProfile().getBoolean("Options", "FORCETOBLACK", false))
            {
                convertoptions2d2.enableMode(256);
            } else
            {
                convertoptions2d2.disableMode(256);
            }
            convertoptions2d2.setBaseFileRotation(vb.getRotate());
            convertoptions2d2.setBaseFileFlip(vb.getFlip());
            
            if(vb.isMarkupModeEnabled() && vb.isMarkupVisible() && !fWalk)
            {
                convertoptions2d2.setMrkRotation(vb.getMarkupBean().getRotationAngle());
                convertoptions2d2.setMrkFlip(vb.getMarkupBean().getFlip());
            }
            
            PAN_CtlRange rgSorted = new PAN_CtlRange(convertoptions2d2.getInputRange());
            rgSorted.sortpoints();
            convertoptions2d2.setInputRange(rgSorted);

        }
        
        {   
            ShowInfoMsg("Before VueBeanConvert");
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }

              try
              {
                  vb.convert(options);
              }
              catch (Exception ex)
              {
                  ShowInfoMsg("VueBeanConvert Exception " + ex.toString());
                  ex.printStackTrace();
              }
        }
    }

    /**
     * Runs the conversion for the file loaded by DoRender. Markup layers come first, because
     * GetConvertOptions2 uploads markups only after OpenMarkupLayer has turned markup mode on;
     * then options from m_Options, pens for vector output, the force-to-black bit, and the convert
     * call. Without a hidden bean it returns without setting the print state, so main waits until
     * its timeout, or with none, indefinitely.
     */
    public void DoConvert()
    {
        if(m_vbHidden == null)
        {
            ShowInfoMsg("PrintFileHidden - no vbHidden");
            return;
        }
        
        try
        {
            ShowInfoMsg("DoConvert - before get options");
            SetMarkups();
            ConvertOptions options = GetConvertOptions2(m_vbHidden, m_Options);
            
            if(options != null)
            {
                ShowInfoMsg("DoConvert - got options");
                if(options instanceof VectorConvertOptions)
                {
                    // Pens are applied only to vector options; raster options get no pens here.
                    AddPenSettings(m_strPenSettings, (VectorConvertOptions)options);
                }
                
                if(options instanceof ConvertOptions2D)
                {
                    ConvertOptions2D opts2D = (ConvertOptions2D)options;
                    // GetConvertOptions2 does not touch mode bit 256, so in this path this flag is
                    // what sets it.
                    if(m_fFroceToBlack)
                    {
                        opts2D.enableMode(256);
                    }
                }
                
                ShowInfoMsg("Options: " + options.toString());
                ShowInfoMsg("DoConvert - Before start convertion");

                 ShowInfoMsg("Before VueBeanConvert");
                 try
                 {
                     Thread.sleep(100);
                 }
                 catch (InterruptedException e1)
                 {
                 }
                 
                 try
                 {
                   m_vbHidden.convert(options);
                 }
                 catch (Exception ex)
                 {
                     ShowInfoMsg("VueBeanConvert Exception " + ex.toString());
                     ex.printStackTrace();
                 }
                
                // The state is set to 2 even when convert threw, so main stops waiting.
                m_nPrintState = 2;
                ShowInfoMsg("DoConvert - the file had been converted");
            }
        }
        catch (Exception ex)
        {
            ShowInfoMsg("Convert Exception " + ex.toString());
            // A failure during markup loading or option building also sets the state, so main
            // stops waiting.
            m_nPrintState = 2;
        }
    }
        
    /**
     * Applies the same 2D adjustments as doAsyncAction, without markup upload, overlays or the
     * range sort, then converts through the server with convertFile.
     */
    public void convertIt(ConvertOptions options, VueBean vb) {
        if(options instanceof ConvertOptions2D)
        {
            PAN_CtlRange pan_ctlrange = vb.getPageSizeEx();
            PAN_CtlFileInfo pan_ctlfileinfo = vb.getFileInfo();
            if(pan_ctlfileinfo.getType() == 5)
            {
                pan_ctlrange = pan_ctlfileinfo.getPageSize();
            }
            boolean fWalk = false;
            if(vb.is3dPage() && vb.getController().get3DController().getCamera().isWalkthrough())
            {
                fWalk = true;
            }
            int nFileType = vb.getFileType();
            if(nFileType == 2)
            {
                PAN_CtlRange rgInput = ((ConvertOptions2D)options).getInputRange();
                rgInput.swapY();
                ((ConvertOptions2D)options).setInputRange(rgInput);
            }
            if(vb.getProfile().getBoolean("Options", "FORCETOBLACK", false))
            {
                ((ConvertOptions2D)options).enableMode(256);
            } else
            {
                ((ConvertOptions2D)options).disableMode(256);
            }
            ((ConvertOptions2D)options).setBaseFileRotation(vb.getRotate());
            ((ConvertOptions2D)options).setBaseFileFlip(vb.getFlip());
            
            if(vb.isMarkupModeEnabled() && vb.isMarkupVisible() && !fWalk)
            {
                ((ConvertOptions2D)options).setMrkRotation(vb.getMarkupBean().getRotationAngle());
                ((ConvertOptions2D)options).setMrkFlip(vb.getMarkupBean().getFlip());
            }
            
        }
        
        convertFile(options);
    }

    /**
     * Converts the file loaded into m_vbHidden through the server.
     */
    public void convertFile(ConvertOptions options)
    {
        // m_vbHidden must be set; its own controller is handed to convertImpl for the callback.
        convertImpl(options, m_vbHidden, m_vbHidden.getController());
    }
    
    /**
     * Normalises the page range like convertImpl but makes no server call: success is set only for
     * a rendition, or when the static check in the file-opening test is true, and not cancelled.
     * Otherwise the output file is opened, closed empty and deleted, and the method throws.
     */
    public void convert(ConvertOptions paramConvertOptions, VueBean vb) {
        if (paramConvertOptions instanceof ConvertOptions2D)
        {
            ConvertOptions2D localConvertOptions2D = (ConvertOptions2D)paramConvertOptions;

            if (localConvertOptions2D.getPages() == 0)// ALL
            {
                int i = 1;
                int j = vb.getPagesNumber();
                localConvertOptions2D.setFromPage(i);
                localConvertOptions2D.setToPage(j);
            }
            else if (localConvertOptions2D.getPages() == 2)// CURRENT
            {
                int i = vb.getPage();
                localConvertOptions2D.setFromPage(i);
                localConvertOptions2D.setToPage(i);
            }
            else if (localConvertOptions2D.getPages() == 1)// RANGE
            {
                int i = localConvertOptions2D.getFromPage();
                int j = localConvertOptions2D.getToPage();
                if ((i < 1) && (j != 0))
                {
                    localConvertOptions2D.setFromPage(1);
                }
                if ((j == 0) && (i > 0))
                {
                    localConvertOptions2D.setToPage(1);
                }
                i = localConvertOptions2D.getFromPage();
                j = localConvertOptions2D.getToPage();
                if ((j > 0) && (i > j))
                {
                    localConvertOptions2D.setFromPage(j);
                    localConvertOptions2D.setToPage(i);
                }
            }
        }

        Cancelable	localCancelable		= paramConvertOptions.getCancelable();
        DMSRemoteException	localDMSRemoteException	= null;
        boolean		fRendered			= false;
        
        try
        {
            FileOutputStream localFileOutputStream = null;
            if(!paramConvertOptions.isRendition() && (!com.melsanor.util.a.a())) {
                localFileOutputStream = openOutputFile(paramConvertOptions.getFileName());
                if (localFileOutputStream == null) {
                    throw new IllegalArgumentException("Conversion failed");
                }
            }
            try
            {
                if ((localCancelable == null) || (!localCancelable.isCanceled())) {
                    if (((localCancelable == null) || (!localCancelable.isCanceled()))
                            && (paramConvertOptions.isRendition() || com.melsanor.util.a.a())) {
                        fRendered = true;
                    }
                }
            } catch (VueRemoteException localVueRemoteException) {
                localDMSRemoteException = DMSRemoteException.getInnerDMSRemoteException(localVueRemoteException);
            } finally {
                if (localFileOutputStream != null) {
                    localFileOutputStream.close();
                }
                if ((!fRendered) || ((localCancelable != null) && (localCancelable.isCanceled()))) {
                    File localFile = new File(paramConvertOptions.getFileName());
                    if (localFile.exists()) {
                        Messages.debugMsg("Deleting " + paramConvertOptions.getFileName() + 
                                " since conversion wasn't completed");
                        localFile.delete();
                    }
                }
            }
        } catch (IOException localIOException) {
		Messages.error("IOException while saving converted file", localIOException);
		fRendered = false;
	}
        // Unlike convertImpl, a caught remote error prevents the throw, so that failure returns
        // normally.
        if ((!fRendered) && ((localCancelable == null) || (!localCancelable.isCanceled())) && (localDMSRemoteException == null)) {
		throw new IllegalArgumentException("Conversion failed");
	}
    }        

    /**
     * Same copy loop as copyStream, using the same shared buffer and lock.
     */
    private final boolean copyStreamWithCancel(InputStream in, OutputStream out, boolean compressed, Cancelable cancelable)
              throws IOException
    {
      in = new BufferedInputStream(in, 131072);
      if(compressed)
        in = new GZIPInputStream(in, 131072);
      boolean fCompleted = true;
      byte buffer[] = getBuffer();
      synchronized(buffer)
      {
        int nRead;
        for(nRead = in.read(buffer); nRead != -1 && nRead != 0; nRead = in.read(buffer))
        {
          if(null != cancelable && cancelable.isCanceled())
          {
            fCompleted = false;
            break;
          }
          out.write(buffer, 0, nRead);
        }

      }
      in.close();
      return fCompleted;
    }    
        
	/**
	 * Opens the named file for writing, creating or truncating it; a failure is logged and gives
	 * null, which both convert methods turn into IllegalArgumentException.
	 */
	private FileOutputStream openOutputFile(String paramString) {
		FileOutputStream localFileOutputStream = null;
		try {
			localFileOutputStream = new FileOutputStream(paramString);
		} catch (IOException localIOException) {
			Messages.error("Unable to open file " + paramString + " for writing", localIOException);
		}
		return localFileOutputStream;
	}


    public String GetGUIFilePath(String strGUI)
    {
        VueBean vb = m_VueBean;
        if(vb == null)
        {
            vb = m_vbHidden;
        }
        if(vb != null)
        {
            ServerControl sc = vb.getServerControl();
            if(sc != null && sc.isDirectConnection())
            {
                String strHost = sc.getHost();
                ShowInfoMsg("Host = " + strHost);
                if(strHost != null && !strHost.isEmpty())
                {
                    PropertiesFile properties = new com.melsanor.util.PropertiesFile();
                    properties.a();
                    
                    File file = new File(strHost);
                    try
                    {
                        BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
                        properties.a(is);
                        is.close();
                    }
                    catch (Exception e)
                    {
                        
                    }

                    String strProfileDir = properties.a("autovue.users.directory", null);
                    ShowInfoMsg("ProfileDir = " + strProfileDir);
                    if(strProfileDir != null && !strProfileDir.isEmpty())
                    {
                        strGUI = "file://" + strProfileDir + "\\" + strGUI;
                    }
                }
            }
        }
        return strGUI;
    }

    /**
     * Loads a GUI file resolved by GetGUIFilePath, into the frame when it is reachable or else
     * through the base class, restores the page shown before, and sends VueEvent(1, 1) to the
     * bean's listeners. Nothing happens when m_VueBean is null.
     */
    public void SetGUIFile2101(String strFile)
    {
        if(m_VueBean != null)
        {
            // The page is saved first so that it can be set back after the GUI change.
            int nPage = m_VueBean.getPage();
            String strGUIPath = GetGUIFilePath(strFile);
            ShowInfoMsg("SetGUIFilePath = " + strGUIPath);
            VueFrame vf = GetVueFrame();
            if(vf != null)
            {
                vf.setGUI(strGUIPath);
            }
            else
            {
                super.setGUI(strGUIPath);
            }
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            }
            m_VueBean.setPage(nPage);			
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            }
          m_VueBean.getVueEventBroadcaster().notifyListeners(new VueEvent(1, 1));	
            ShowInfoMsg("SetGUIFile = " + strFile);
        }
    }
    
    /**
     * Loads SOURCE into the active VueBean. When SOURCE or OUTPUT is missing it loads nothing and
     * sets the print state to 2, as there is nothing to convert.
     */
    public void DoRender()
    {
        if(m_strSource == null || m_strSource.isEmpty())
        {
            m_nPrintState = 2;
            return;
        }
        if(m_strOutput == null || m_strOutput.isEmpty())
        {
            m_nPrintState = 2;
            return;
        }

        PrepareHiddenVueBean();
        if(m_vbHidden != null)
        {
            m_vbHidden.setInteractiveLoading(false);
            String strSource = "upload://" + m_strSource;
            ShowInfoMsg("Set File =" + m_strSource);
            // These profile options are written before setFile, so they are in the profile when
            // the source is set.
            m_vbHidden.getProfile().addString("OPTIONS", "EnableOfficeMarkups", "1");
            if(m_strXRefs != null && !m_strXRefs.isEmpty())
            {
                m_vbHidden.getProfile().addString("OPTIONS", "LOCALXREFPATHS", m_strXRefs);
            }
            else
            {
                // An empty LOCALXREFPATHS is written instead of being skipped, replacing any value
                // already in the profile.
                m_vbHidden.getProfile().addString("OPTIONS", "LOCALXREFPATHS", "");
            }
            AddPenSettingsProfile(m_strPenSettings);
            // The print state is not changed after loading; DoConvert sets it.
            m_vbHidden.setFile(strSource);
            ShowInfoMsg("Set File OK");
            if(m_vbHidden == null)
            {
                ShowInfoMsg("VueBean NULL !!!!");
            }
        }
    }
    
    /**
     * Reaches 2 once DoConvert has finished, or once DoRender has found nothing to convert.
     */
    public int GetPrintState()
    {
        return m_nPrintState;
    }
}
