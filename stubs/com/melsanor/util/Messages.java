// Stand-in for the viewer library's messages (the library cannot be had).
package com.melsanor.util;

public class Messages
{
    private static boolean s_fDebug = false;

    /**
     * JVue.init turns debug messages on when its VERBOSE parameter is DEBUG.
     */
    public static void setDebug(boolean fDebug)
    {
        s_fDebug = fDebug;
    }

    public static void error(String strMessage, Throwable e)
    {
        System.err.println(strMessage);
        if(e != null)
        {
            e.printStackTrace();
        }
    }

    public static void debugMsg(String strMessage)
    {
        if(s_fDebug)
        {
            System.out.println(strMessage);
        }
    }
}
