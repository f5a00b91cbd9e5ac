// Stand-in for the viewer library's server connection and for the document server itself (neither can
// be had): an in-process server that loads documents and converts them with the stand-in renderer.
package com.melsanor.vueconnection;

import com.melsanor.core.ConvertOptions;
import com.melsanor.core.DocID;
import com.melsanor.core.TaskProgressListener;
import com.melsanor.core.TaskResults;
import com.melsanor.core.VueRemoteException;
import com.melsanor.graphics.Renderer;
import com.melsanor.model.ab;
import com.melsanor.model.ad;
import com.melsanor.util.Messages;
import com.melsanor.util.Profile;
import com.melsanor.util.PropertiesFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class ServerControl
{
    private final String m_strHost;
    private final Profile m_profile = new Profile();
    private final Map<DocID, ad> m_documents = new HashMap<>();

    /**
     * On a direct connection every key profile.Section.Key of the server's properties file seeds the
     * session profile.
     */
    public ServerControl(String strHost)
    {
        m_strHost = strHost;
        if(isDirectConnection())
        {
            PropertiesFile properties = new PropertiesFile();
            try (InputStream in = new FileInputStream(strHost))
            {
                properties.a(in);
            }
            catch (IOException e)
            {
                Messages.error("Cannot read " + strHost, e);
            }
            for(String strKey : properties.stringPropertyNames())
            {
                String[] parts = strKey.split("\\.", 3);
                if(parts.length == 3 && parts[0].equals("profile"))
                {
                    m_profile.addString(parts[1], parts[2], properties.getProperty(strKey));
                }
            }
        }
    }

    /**
     * True when the server value names an existing file, the server's properties file.
     */
    public boolean isDirectConnection()
    {
        return m_strHost != null && new File(m_strHost).isFile();
    }

    public String getHost()
    {
        return m_strHost;
    }

    public Profile getProfile()
    {
        return m_profile;
    }

    public void sessionWriteProfile(String strSection, String strKey, String strValue)
    {
        m_profile.addString(strSection, strKey, strValue);
    }

    public ad open(String strUrl) throws IOException
    {
        ad doc = new ad(strUrl);
        m_documents.put(doc.o().a(), doc);
        return doc;
    }

    /**
     * fileConvert converts the document with args[0], the options, page by page; each
     * TaskProgressListener among args hears of every page. A task cancelled on the document's session
     * stops and returns null; otherwise the gzip-compressed output is kept in the session and its
     * ObjectID returned.
     */
    public Object exec(String strCommand, DocID docID, Object[] args)
    {
        ad doc = m_documents.get(docID);
        if(!"fileConvert".equals(strCommand) || doc == null)
        {
            throw new VueRemoteException("Cannot run " + strCommand);
        }
        ab session = doc.o();
        session.m_fCancel = false;
        byte[] data = Renderer.convert(doc, (ConvertOptions)args[0], nPage ->
        {
            for(Object arg : args)
            {
                if(arg instanceof TaskProgressListener)
                {
                    ((TaskProgressListener)arg).onResultsUpdate(new TaskResults("page " + nPage));
                }
            }
            return !session.m_fCancel;
        });
        if(data == null)
        {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out))
        {
            zip.write(data);
        }
        catch (IOException e)
        {
            throw new VueRemoteException(e.toString());
        }
        return new TaskResults(session.keep(out.toByteArray()));
    }
}
