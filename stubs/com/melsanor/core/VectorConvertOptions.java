// Stand-in for the viewer library's vector convert options (the library cannot be had): they give a PDF.
package com.melsanor.core;

public class VectorConvertOptions extends ConvertOptions2D
{
    private Pen[] m_pens = null;

    public Pen[] getPens()
    {
        return m_pens;
    }

    public void setPens(Pen[] pens)
    {
        m_pens = pens;
    }
}
