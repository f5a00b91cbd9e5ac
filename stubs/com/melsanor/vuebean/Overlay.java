// Stand-in for the viewer library's overlay (the library cannot be had); this stand-in has no overlays.
package com.melsanor.vuebean;

import com.melsanor.core.OverlayInfo;

public class Overlay
{
    private boolean m_fVisible = true;
    private final OverlayInfo m_info = new OverlayInfo();

    public boolean isVisible()
    {
        return m_fVisible;
    }

    public OverlayInfo getOverlayInfo()
    {
        return m_info;
    }
}
