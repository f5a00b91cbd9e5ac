// Stand-in for the viewer library's raster convert options (the library cannot be had): they give one image.
package com.melsanor.core;

public class RasterConvertOptions extends ConvertOptions2D
{
}
