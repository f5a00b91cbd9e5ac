// Stand-in for the viewer library's markup entity (the library cannot be had). One entity is one line of
// this stand-in's plain text markup format: LINE pen x1 y1 x2 y2, BOX pen x1 y1 x2 y2, TEXT pen x y words
// or SIGNOFF pen x y words, in page coordinates, pen 0..255.
package com.melsanor.markupbean;

import java.io.IOException;

public class MarkupEntity
{
    public final String m_strLine;
    public final String m_strType;
    public final int m_nPen;
    public final double[] m_coords;
    public final String m_strWords;

    private MarkupEntity(String strLine, String strType, int nPen, double[] coords, String strWords)
    {
        m_strLine = strLine;
        m_strType = strType;
        m_nPen = nPen;
        m_coords = coords;
        m_strWords = strWords;
    }

    public static MarkupEntity parse(String strLine) throws IOException
    {
        String[] parts = strLine.trim().split("\\s+");
        boolean fShape = parts[0].equals("LINE") || parts[0].equals("BOX");
        boolean fText = parts[0].equals("TEXT") || parts[0].equals("SIGNOFF");
        if(!(fShape && parts.length == 6) && !(fText && parts.length >= 5))
        {
            throw new IOException("Bad markup line: " + strLine);
        }
        try
        {
            int nPen = Integer.parseInt(parts[1]);
            double[] coords = new double[fShape ? 4 : 2];
            for(int i = 0; i < coords.length; i++)
            {
                coords[i] = Double.parseDouble(parts[i + 2]);
            }
            if(nPen < 0 || nPen > 255)
            {
                throw new IOException("Bad markup pen: " + strLine);
            }
            return new MarkupEntity(strLine.trim(), parts[0], nPen, coords, fText ? strLine.trim().split("\\s+", 5)[4] : null);
        }
        catch (NumberFormatException e)
        {
            throw new IOException("Bad markup line: " + strLine, e);
        }
    }
}
