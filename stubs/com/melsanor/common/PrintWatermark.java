// Stand-in for the viewer library's print watermark (the library cannot be had): the stand-in printer prints none.
package com.melsanor.common;

public class PrintWatermark
{
}
