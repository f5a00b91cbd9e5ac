// Stand-in for the viewer library's DMSRemoteException (the library cannot be had).
package com.melsanor.core;

public class DMSRemoteException extends Exception
{
    /**
     * The first DMSRemoteException in the cause chain of e, or null.
     */
    public static DMSRemoteException getInnerDMSRemoteException(Throwable e)
    {
        for(Throwable t = e; t != null; t = t.getCause())
        {
            if(t instanceof DMSRemoteException)
            {
                return (DMSRemoteException)t;
            }
        }
        return null;
    }
}
