/*
 * Uploads the multipart body file built by a CommUpParam over the inherited connection and relays
 * progress to a listener. HttpRun gets the body file, returns null when there is none, uploads it,
 * then deletes it once the upload call returns.
 */
package com.cysalio.and.zazhimi.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Map;

/**
 * 文件上传连接
 */
public class CommUpConn extends HttpConnTask
{

	private CommUpParam mCommParam;
	private IUploadListener mUploadListener;

    public static interface IUploadListener
    {
        public void notifyUploadProgress(int progress);
    }

	public CommUpConn(Context context, String Url, CommUpParam param, IUploadListener uploadListener)
	{
		super(context, Url);
		mCommParam = param;
        mUploadListener = uploadListener;
	}

	public Map<String, String> HttpRun()
	{
		Map<String, String> resMap = null;

		File serial = mCommParam.getSerial();
		if (serial == null || !serial.exists()) return null;

		resMap = mConnection.HttpUpload(serial, mCommParam.getBoundary(), progressHandler);
		serial.delete();
		return resMap;
	}

    /**
     * A no-argument Handler binds to the looper of the thread constructing this task, so progress
     * callbacks run there with the value taken from arg1; uploadListener must not be null.
     */
    private Handler progressHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            mUploadListener.notifyUploadProgress(msg.arg1);
        }
    };

}
