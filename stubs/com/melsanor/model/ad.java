// Stand-in for the viewer library's document (the library cannot be had). It loads what javax.imageio
// reads as 2D raster pages (every image of a multi-page TIFF) and an ASCII STL file as one 3D page.
package com.melsanor.model;

import com.melsanor.core.DocID;
import com.melsanor.core.PAN_CtlRange;
import com.melsanor.jvue3d.VueEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ad
{
    public final String m_strPath;
    public final List<BufferedImage> m_pages = new ArrayList<>();
    public final List<VueEntity> m_entities = new ArrayList<>();
    public int m_nPage = 1;
    private final ab m_session;

    /**
     * strUrl is "upload://" followed by a local path.
     */
    public ad(String strUrl) throws IOException
    {
        m_strPath = strUrl.startsWith("upload://") ? strUrl.substring("upload://".length()) : strUrl;
        m_session = new ab(new DocID(strUrl));
        File file = new File(m_strPath);
        if(!file.isFile())
        {
            throw new FileNotFoundException(m_strPath);
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(file))
        {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if(readers.hasNext())
            {
                ImageReader reader = readers.next();
                reader.setInput(in);
                int nImages = reader.getNumImages(true);
                for(int i = 0; i < nImages; i++)
                {
                    m_pages.add(reader.read(i));
                }
                reader.dispose();
            }
        }
        if(m_pages.isEmpty())
        {
            readStl(file);
        }
        if(m_pages.isEmpty() && m_entities.isEmpty())
        {
            throw new IOException("Neither an image nor an ASCII STL file: " + m_strPath);
        }
    }

    /**
     * Each solid ... endsolid becomes an entity with IDs 1, 2, ...
     */
    private void readStl(File file) throws IOException
    {
        VueEntity entity = null;
        List<Double> coords = new ArrayList<>();
        try
        {
            for(String strLine : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1))
            {
                String[] parts = strLine.trim().split("\\s+");
                if(parts[0].equals("solid"))
                {
                    entity = new VueEntity(m_entities.size() + 1, strLine.trim().substring(5).trim());
                }
                else if(parts[0].equals("vertex") && entity != null)
                {
                    for(int i = 1; i <= 3; i++)
                    {
                        coords.add(Double.parseDouble(parts[i]));
                    }
                    if(coords.size() == 9)
                    {
                        entity.m_triangles.add(coords.stream().mapToDouble(Double::doubleValue).toArray());
                        coords.clear();
                    }
                }
                else if(parts[0].equals("endsolid") && entity != null)
                {
                    m_entities.add(entity);
                    entity = null;
                }
            }
        }
        catch (RuntimeException e)
        {
            throw new IOException("Bad STL file: " + m_strPath, e);
        }
    }

    public ab o()
    {
        return m_session;
    }

    public boolean is3d()
    {
        return !m_entities.isEmpty();
    }

    public int getPageCount()
    {
        return is3d() ? 1 : m_pages.size();
    }

    /**
     * (0,0)-(w,h) in pixels for an image page, the x/y bounding box for a 3D page.
     */
    public PAN_CtlRange getPageSize(int nPage)
    {
        if(!is3d())
        {
            BufferedImage image = m_pages.get(nPage - 1);
            return new PAN_CtlRange(0, 0, 0, image.getWidth(), image.getHeight(), 0);
        }
        PAN_CtlRange range = null;
        for(VueEntity entity : m_entities)
        {
            for(double[] triangle : entity.m_triangles)
            {
                for(int i = 0; i < 9; i += 3)
                {
                    if(range == null)
                    {
                        range = new PAN_CtlRange(triangle[i], triangle[i + 1], 0, triangle[i], triangle[i + 1], 0);
                    }
                    range.min.x = Math.min(range.min.x, triangle[i]);
                    range.min.y = Math.min(range.min.y, triangle[i + 1]);
                    range.max.x = Math.max(range.max.x, triangle[i]);
                    range.max.y = Math.max(range.max.y, triangle[i + 1]);
                }
            }
        }
        return range;
    }
}
