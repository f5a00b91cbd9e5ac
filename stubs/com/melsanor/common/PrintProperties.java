// Stand-in for the viewer library's print properties (the library cannot be had).
package com.melsanor.common;

import com.melsanor.util.Profile;

public class PrintProperties
{
    private Profile m_profile = null;
    private PrintWatermark m_watermark = null;
    private PrintHeaders m_headers = null;
    private PrintOptions m_options = new PrintOptions();

    public void setProfile(Profile profile)
    {
        m_profile = profile;
    }

    public void setWatermark(PrintWatermark watermark)
    {
        m_watermark = watermark;
    }

    public void setHeaders(PrintHeaders headers)
    {
        m_headers = headers;
    }

    public PrintOptions getOptions()
    {
        return m_options;
    }

    public void setOptions(PrintOptions options)
    {
        m_options = options;
    }
}
