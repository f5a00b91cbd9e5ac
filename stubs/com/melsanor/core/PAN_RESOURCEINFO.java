// Stand-in for the viewer library's resource info (the library cannot be had); the stand-in server returns none.
package com.melsanor.core;

public class PAN_RESOURCEINFO
{
}
