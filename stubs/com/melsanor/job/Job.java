// Stand-in for the viewer library's job (the library cannot be had): the caller that runs a job calls doWork().
package com.melsanor.job;

public abstract class Job
{
    private final String m_strName;

    public Job(String strName)
    {
        m_strName = strName;
    }

    public abstract void doWork();
}
