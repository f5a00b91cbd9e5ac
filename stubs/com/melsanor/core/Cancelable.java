// Stand-in for the viewer library's Cancelable (the library cannot be had); the caller hands one in on the options.
package com.melsanor.core;

public interface Cancelable
{
    boolean isCanceled();
}
