// Stand-in for the viewer library's markup bean (the library cannot be had): it reads this stand-in's
// plain text markups (see MarkupEntity) and keeps them.
package com.melsanor.markupbean;

import com.melsanor.core.PAN_CtlFileInfo;
import com.melsanor.core.PAN_CtlRange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkupBean
{
    private final Map<String, Object> m_properties = new HashMap<>();
    private PAN_CtlFileInfo.Insertion m_baseFileInfo = null;
    private PAN_CtlRange m_viewExtents = null;
    private PAN_CtlRange m_pageSize = null;
    public final List<Markup> m_markups = new ArrayList<>();

    /**
     * A null value removes the property.
     */
    public void setProperty(String strName, Object value)
    {
        if(value == null)
        {
            m_properties.remove(strName);
        }
        else
        {
            m_properties.put(strName, value);
        }
    }

    public void setBaseFileInfo(PAN_CtlFileInfo.Insertion insertion)
    {
        m_baseFileInfo = insertion;
    }

    public void setViewExtents(PAN_CtlRange viewExtents)
    {
        m_viewExtents = viewExtents;
    }

    public void setPageSize(PAN_CtlRange pageSize)
    {
        m_pageSize = pageSize;
    }

    /**
     * Reads one entity a line, skipping blank lines; the markup is kept only when every line reads.
     */
    public Markup readMarkup(InputStream in, boolean fFlag) throws IOException
    {
        Markup mrk = new Markup();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for(String strLine = reader.readLine(); strLine != null; strLine = reader.readLine())
        {
            if(!strLine.isBlank())
            {
                mrk.getActiveLayer().m_entities.add(MarkupEntity.parse(strLine));
            }
        }
        m_markups.add(mrk);
        return mrk;
    }

    public MarkupEntity[] getMarkupEntities(MarkupLayer layer)
    {
        return layer.m_entities.toArray(new MarkupEntity[0]);
    }

    public MarkupEntitySpec getMarkupEntityFullSpec(MarkupEntity entity)
    {
        return entity.m_strType.equals("SIGNOFF") ? new SignOffSpec() : new MarkupEntitySpec();
    }

    public void removeMarkupEntity(MarkupEntity entity)
    {
        for(Markup mrk : m_markups)
        {
            mrk.getActiveLayer().m_entities.remove(entity);
        }
    }

    /**
     * This stand-in neither turns nor mirrors markups.
     */
    public double getRotationAngle()
    {
        return 0;
    }

    public int getFlip()
    {
        return 0;
    }
}
