// Stand-in for the viewer library's 2D convert options (the library cannot be had).
package com.melsanor.core;

public class ConvertOptions2D extends ConvertOptions
{
    private int m_colorDepth = -1;
    // 256: force to black
    private int m_modes = 0;
    // 0: width x height, 1: page size times the scale factor / 100
    private int m_scaleType = 0;
    private double m_scaleFactor = 100;
    private double m_width = 0;
    private double m_height = 0;
    private final PAN_CtlRange m_pageSize = null;
    private final int m_units = 0;
    private double m_stepsPerInch = 96;
    // 0 extents, 1 display
    private int m_area = 0;
    private final boolean m_overwrite = true;
    // 0 all, 1 range, 2 current
    private int m_pages = 0;
    private int m_fromPage = 1;
    private int m_toPage = 1;
    private PAN_CtlRange m_inputRange = null;
    private Property[] m_properties = null;
    private double m_mrkRotation = 0;
    private int m_mrkFlip = 0;
    private int m_baseFileRotation = 0;
    private int m_baseFileFlip = 0;
    private OverlayInfo[] m_overlays = null;

    public int getColorDepth()
    {
        return m_colorDepth;
    }

    public void setColorDepth(int colorDepth)
    {
        m_colorDepth = colorDepth;
    }

    public int getModes()
    {
        return m_modes;
    }

    public void enableMode(int mode)
    {
        m_modes |= mode;
    }

    public void disableMode(int mode)
    {
        m_modes &= ~mode;
    }

    public int getScaleType()
    {
        return m_scaleType;
    }

    public void setScaleType(int scaleType)
    {
        m_scaleType = scaleType;
    }

    public double getScaleFactor()
    {
        return m_scaleFactor;
    }

    public void setScaleFactor(double scaleFactor)
    {
        m_scaleFactor = scaleFactor;
    }

    public double getWidth()
    {
        return m_width;
    }

    public void setWidth(double width)
    {
        m_width = width;
    }

    public double getHeight()
    {
        return m_height;
    }

    public void setHeight(double height)
    {
        m_height = height;
    }

    public PAN_CtlRange getPageSize()
    {
        return m_pageSize;
    }

    public int getUnits()
    {
        return m_units;
    }

    public double getStepsPerInch()
    {
        return m_stepsPerInch;
    }

    public void setStepsPerInch(double stepsPerInch)
    {
        m_stepsPerInch = stepsPerInch;
    }

    public int getArea()
    {
        return m_area;
    }

    public void setArea(int area)
    {
        m_area = area;
    }

    public boolean isOverwrite()
    {
        return m_overwrite;
    }

    public int getPages()
    {
        return m_pages;
    }

    public void setPages(int pages)
    {
        m_pages = pages;
    }

    public int getFromPage()
    {
        return m_fromPage;
    }

    public void setFromPage(int fromPage)
    {
        m_fromPage = fromPage;
    }

    public int getToPage()
    {
        return m_toPage;
    }

    public void setToPage(int toPage)
    {
        m_toPage = toPage;
    }

    public PAN_CtlRange getInputRange()
    {
        return m_inputRange;
    }

    public void setInputRange(PAN_CtlRange inputRange)
    {
        m_inputRange = inputRange;
    }

    public Property[] getProperties()
    {
        return m_properties;
    }

    public void setProperties(Property[] properties)
    {
        m_properties = properties;
    }

    public void setMrkRotation(double mrkRotation)
    {
        m_mrkRotation = mrkRotation;
    }

    public void setMrkFlip(int mrkFlip)
    {
        m_mrkFlip = mrkFlip;
    }

    public void setBaseFileRotation(int baseFileRotation)
    {
        m_baseFileRotation = baseFileRotation;
    }

    public void setBaseFileFlip(int baseFileFlip)
    {
        m_baseFileFlip = baseFileFlip;
    }

    public void setOverlays(OverlayInfo[] overlays)
    {
        m_overlays = overlays;
    }
}
