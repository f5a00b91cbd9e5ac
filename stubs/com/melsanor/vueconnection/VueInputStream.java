// Stand-in for the viewer library's server stream (the library cannot be had): the bytes of an object
// kept in a server session.
package com.melsanor.vueconnection;

import java.io.ByteArrayInputStream;

public class VueInputStream extends ByteArrayInputStream
{
    public VueInputStream(byte[] data)
    {
        super(data);
    }
}
