// Stand-in for the viewer library's task progress listener (the library cannot be had).
package com.melsanor.core;

public interface TaskProgressListener
{
    Object onResultsUpdate(TaskResults results);
}
