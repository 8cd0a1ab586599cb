package com.cysalio.and.zazhimi.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a connection task off the main thread, parses what it brings and hands the result to the
 * listener on the main thread, always after the calling method has returned.
 */
public class CommHttpWorker implements HttpConnTask.OnTaskListener
{

    private HttpConnTask mTask;
    private HttpConnTask.IDataResultListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CommHttpWorker(Context context, HttpConnTask task, HttpConnTask.IDataResultListener listener)
    {
        mTask = task;
        mListener = listener;
        mTask.setOnTaskListener(this);
    }

    public void submit()
    {
        new Thread(mTask).start();
    }

    public void doTask(CommParser parser)
    {
        parser.setOnTaskListener(this);
        parser.run();
    }

    /** resultCode 0 is an answer, -1 no network or an I/O error, -2 a timeout, -3 a non-200 status. */
    public void OnRespFinish(int RespCode, String serialcontent)
    {
        if (RespCode == 0)
        {
            doTask(new CommParser(serialcontent));
        }
        else if (RespCode == -1 || RespCode == -2)
        {
            deliver(HttpConnTask.RESULT.RESP_STATE_NETERR, null);
        }
        else
        {
            deliver(HttpConnTask.RESULT.RESP_STATE_OTHERERR, null);
        }
    }

    public void OnParseFinish(int RespCode, Object parseResult)
    {
        switch (RespCode)
        {
        case CommParser.PARSE_OK:
            deliver(HttpConnTask.RESULT.RESP_RESULT_OK, (CommParser) parseResult);
            break;
        case CommParser.PARSE_NULL:
            deliver(HttpConnTask.RESULT.RESP_RESULT_ISNULL, (CommParser) parseResult);
            break;
        default:
            deliver(HttpConnTask.RESULT.RESP_STATE_OTHERERR, (CommParser) parseResult);
            break;
        }
    }

    private void deliver(final HttpConnTask.RESULT result, final CommParser parser)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                mListener.OnDataHasArrived(result, parser);
            }
        });
    }
}
