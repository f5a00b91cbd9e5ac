// Stand-in for the viewer library's renderer (the library cannot be had): the one class that draws pages
// and converts them, for VueBean.convert, the server's fileConvert, printing and rendering.
package com.melsanor.graphics;

import com.melsanor.core.ConvertOptions;
import com.melsanor.core.ConvertOptions2D;
import com.melsanor.core.ConvertOptions3D;
import com.melsanor.core.PAN_CtlRange;
import com.melsanor.core.Pen;
import com.melsanor.core.Property;
import com.melsanor.core.RasterConvertOptions;
import com.melsanor.core.VectorConvertOptions;
import com.melsanor.core.VueRemoteException;
import com.melsanor.graphics2d.Transform2D;
import com.melsanor.jvue3d.VueEntity;
import com.melsanor.markupbean.MarkupEntity;
import com.melsanor.model.ad;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

public class Renderer
{
    /**
     * Draws the range src of a page onto a white nWidth x nHeight image, then the markups on top; with
     * fBlack every pixel that is not white turns black. A 3D page is drawn as its triangles' edges seen
     * from above.
     */
    public static BufferedImage draw(ad doc, int nPage, PAN_CtlRange src, int nWidth, int nHeight, Property[] markups, Pen[] pens, boolean fBlack)
    {
        BufferedImage image = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, nWidth, nHeight);
        Transform2D transform = h.a(new PAN_CtlRange(0, 0, 0, nWidth, nHeight, 0), src, doc.getPageSize(nPage), 0, 0);
        if(doc.is3d())
        {
            g.setColor(Color.BLACK);
            for(VueEntity entity : doc.m_entities)
            {
                for(double[] t : entity.m_triangles)
                {
                    Path2D.Double path = new Path2D.Double();
                    path.moveTo(t[0], t[1]);
                    path.lineTo(t[3], t[4]);
                    path.lineTo(t[6], t[7]);
                    path.closePath();
                    g.draw(transform.createTransformedShape(path));
                }
            }
        }
        else
        {
            g.drawImage(doc.m_pages.get(nPage - 1), transform, null);
        }
        g.setTransform(transform);
        g.setColor(Color.RED);
        for(Property markup : markups == null ? new Property[0] : markups)
        {
            for(String strLine : markup.getValues())
            {
                drawEntity(g, strLine, pens);
            }
        }
        g.dispose();
        if(fBlack)
        {
            for(int y = 0; y < nHeight; y++)
            {
                for(int x = 0; x < nWidth; x++)
                {
                    if((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF)
                    {
                        image.setRGB(x, y, 0);
                    }
                }
            }
        }
        return image;
    }

    /**
     * The line is as wide as the entity's pen, in millimetres at 96 dots per inch; without pens it is
     * one unit wide.
     */
    private static void drawEntity(Graphics2D g, String strLine, Pen[] pens)
    {
        MarkupEntity entity;
        try
        {
            entity = MarkupEntity.parse(strLine);
        }
        catch (IOException e)
        {
            throw new VueRemoteException(e.getMessage());
        }
        double dbWidth = pens != null && entity.m_nPen < pens.length ? pens[entity.m_nPen].getThickness() / 25.4 * 96 : 1;
        g.setStroke(new BasicStroke((float)dbWidth));
        double[] c = entity.m_coords;
        if(entity.m_strType.equals("LINE"))
        {
            g.draw(new Line2D.Double(c[0], c[1], c[2], c[3]));
        }
        else if(entity.m_strType.equals("BOX"))
        {
            g.draw(new Rectangle2D.Double(Math.min(c[0], c[2]), Math.min(c[1], c[3]), Math.abs(c[2] - c[0]), Math.abs(c[3] - c[1])));
        }
        else
        {
            g.drawString(entity.m_strWords, (float)c[0], (float)c[1]);
        }
    }

    /**
     * Converts doc as the options say and returns the output's bytes. afterPage is told of each page
     * once it is done; when it answers false the conversion stops and returns null.
     */
    public static byte[] convert(ad doc, ConvertOptions options, IntPredicate afterPage)
    {
        String strFormat = options.getFormat();
        if(options.getFileName() == null || options.getFileName().isEmpty())
        {
            throw new VueRemoteException("No output file name");
        }
        if(options instanceof ConvertOptions3D || strFormat != null && strFormat.startsWith("PC3D_"))
        {
            if(!doc.is3d() || !(options instanceof ConvertOptions3D) || !"PC3D_STL".equals(strFormat))
            {
                throw new VueRemoteException("Cannot convert this page to " + strFormat);
            }
            byte[] stl = toStl(doc, (ConvertOptions3D)options);
            return afterPage.test(1) ? stl : null;
        }
        ConvertOptions2D opt = (ConvertOptions2D)options;
        int nCount = doc.getPageCount();
        int nFrom = 1;
        int nTo = nCount;
        if(opt.getPages() == 1)
        {
            nFrom = Math.min(Math.max(opt.getFromPage(), 1), nCount);
            nTo = Math.min(Math.max(opt.getToPage(), 1), nCount);
        }
        else if(opt.getPages() == 2)
        {
            nFrom = doc.m_nPage;
            nTo = doc.m_nPage;
        }
        boolean fBlack = (opt.getModes() & 256) != 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            if(opt instanceof VectorConvertOptions && (strFormat == null || strFormat.equals("PCVC_PDF")))
            {
                try (PDDocument pdf = new PDDocument())
                {
                    for(int nPage = nFrom; nPage <= nTo; nPage++)
                    {
                        PAN_CtlRange src = opt.getInputRange() != null ? opt.getInputRange() : doc.getPageSize(nPage);
                        int nWidth = (int)Math.ceil(src.getWidth());
                        int nHeight = (int)Math.ceil(src.getHeight());
                        BufferedImage image = draw(doc, nPage, src, nWidth, nHeight, opt.getProperties(), ((VectorConvertOptions)opt).getPens(), fBlack);
                        PDPage page = new PDPage(new PDRectangle(nWidth, nHeight));
                        pdf.addPage(page);
                        try (PDPageContentStream content = new PDPageContentStream(pdf, page))
                        {
                            content.drawImage(LosslessFactory.createFromImage(pdf, image), 0, 0, nWidth, nHeight);
                        }
                        if(!afterPage.test(nPage))
                        {
                            return null;
                        }
                    }
                    pdf.save(out);
                }
            }
            else if(opt instanceof RasterConvertOptions && strFormat != null && strFormat.startsWith("PCRS_"))
            {
                PAN_CtlRange src = opt.getInputRange() != null ? opt.getInputRange() : doc.getPageSize(nFrom);
                int nWidth = (int)opt.getWidth();
                int nHeight = (int)opt.getHeight();
                if(opt.getScaleType() == 1)
                {
                    PAN_CtlRange page = doc.getPageSize(nFrom);
                    nWidth = (int)Math.round(page.getWidth() * opt.getScaleFactor() / 100);
                    nHeight = (int)Math.round(page.getHeight() * opt.getScaleFactor() / 100);
                }
                BufferedImage image = draw(doc, nFrom, src, nWidth, nHeight, opt.getProperties(), null, fBlack);
                if(opt.getColorDepth() == 1 || opt.getColorDepth() == 8)
                {
                    BufferedImage depth = new BufferedImage(nWidth, nHeight, opt.getColorDepth() == 1 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_BYTE_GRAY);
                    depth.createGraphics().drawImage(image, 0, 0, null);
                    image = depth;
                }
                if(!ImageIO.write(image, strFormat.substring(5).toLowerCase(), out))
                {
                    throw new VueRemoteException("Unknown format " + strFormat);
                }
                if(!afterPage.test(nFrom))
                {
                    return null;
                }
            }
            else
            {
                throw new VueRemoteException("Unknown format " + strFormat);
            }
        }
        catch (IOException e)
        {
            throw new VueRemoteException(e.toString());
        }
        return out.toByteArray();
    }

    /**
     * An ASCII STL of the selected entities, or of all when none are selected. Flag 2 moves the model
     * so that no coordinate is negative.
     */
    private static byte[] toStl(ad doc, ConvertOptions3D opt)
    {
        int[] selected = opt.getSelectedEntities();
        List<VueEntity> entities = doc.m_entities.stream()
            .filter(e -> selected == null || selected.length == 0 || Arrays.stream(selected).anyMatch(id -> id == e.getID()))
            .collect(Collectors.toList());
        double[] shift = new double[3];
        if((opt.getFlags() & 2) != 0)
        {
            for(VueEntity entity : entities)
            {
                for(double[] t : entity.m_triangles)
                {
                    for(int i = 0; i < 9; i++)
                    {
                        shift[i % 3] = Math.max(shift[i % 3], -t[i]);
                    }
                }
            }
        }
        StringBuilder stl = new StringBuilder();
        for(VueEntity entity : entities)
        {
            stl.append("solid ").append(entity.m_strName).append('\n');
            for(double[] t : entity.m_triangles)
            {
                stl.append(" facet normal 0 0 0\n  outer loop\n");
                for(int i = 0; i < 9; i += 3)
                {
                    stl.append("   vertex ").append(t[i] + shift[0]).append(' ').append(t[i + 1] + shift[1]).append(' ').append(t[i + 2] + shift[2]).append('\n');
                }
                stl.append("  endloop\n endfacet\n");
            }
            stl.append("endsolid ").append(entity.m_strName).append('\n');
        }
        return stl.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
