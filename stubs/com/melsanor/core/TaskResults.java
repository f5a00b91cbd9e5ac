// Stand-in for the viewer library's task results (the library cannot be had).
package com.melsanor.core;

public class TaskResults
{
    private final Object m_results;

    public TaskResults(Object results)
    {
        m_results = results;
    }

    public Object getResults()
    {
        return m_results;
    }
}
