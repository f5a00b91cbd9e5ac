// Stand-in for the viewer library's server session of a document (the library cannot be had): it keeps
// the objects that the server makes for the document.
package com.melsanor.model;

import com.melsanor.core.DocID;
import com.melsanor.core.ObjectID;
import com.melsanor.vueconnection.VueInputStream;

import java.util.HashMap;
import java.util.Map;

public class ab
{
    private final DocID m_docID;
    private final Map<ObjectID, byte[]> m_objects = new HashMap<>();
    // set by VueBeanController.cancelCurrentTask, read by the server's conversion
    public boolean m_fCancel = false;

    public ab(DocID docID)
    {
        m_docID = docID;
    }

    public DocID a()
    {
        return m_docID;
    }

    public VueInputStream a(ObjectID id)
    {
        byte[] data = m_objects.get(id);
        return data == null ? null : new VueInputStream(data);
    }

    public ObjectID keep(byte[] data)
    {
        ObjectID id = new ObjectID(m_objects.size() + 1);
        m_objects.put(id, data);
        return id;
    }
}
