package com.cysalio.and.zazhimi.comm;

/**
 * A task run on some thread that reports to the OnTaskListener set on it.
 */
public abstract class BaseTask implements Runnable
{

    protected HttpConnTask.OnTaskListener mListener = null;

    public void setOnTaskListener(HttpConnTask.OnTaskListener listener)
    {
        mListener = listener;
    }
}
