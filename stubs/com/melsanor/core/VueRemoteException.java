// Stand-in for the viewer library's VueRemoteException (the library cannot be had): unchecked.
package com.melsanor.core;

public class VueRemoteException extends RuntimeException
{
    public VueRemoteException(String strMessage)
    {
        super(strMessage);
    }
}
