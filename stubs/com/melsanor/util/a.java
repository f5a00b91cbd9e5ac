// Stand-in for a switch of the viewer library (the library cannot be had): false, so converted
// outputs are copied to local files.
package com.melsanor.util;

public class a
{
    public static boolean a()
    {
        return false;
    }
}
