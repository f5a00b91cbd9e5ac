// Stand-in for the viewer library's overlay info (the library cannot be had); this stand-in has no overlays.
package com.melsanor.core;

public class OverlayInfo
{
}
