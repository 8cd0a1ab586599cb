/*
 * Base for a connection task: run calls the subclass's HttpRun one at a time, reads the numeric
 * result code and result string from its map and passes them to the listener. A second run while
 * one is active only shows a short toast on the main thread and returns. Any exception is printed
 * and swallowed, and the busy flag is cleared afterwards. cancel closes the shared connection.
 */
package com.cysalio.and.zazhimi.comm;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.Map;

public abstract class HttpConnTask extends BaseTask
{

    public class HTTP_STATE
    {
        public static final int HTTP_STATE_NETERR = -998;
        public static final int HTTP_STATE_SUCCESS = 200;
    }

    // 请求服务器获取数据返回的结果
    public enum RESULT
    {
        RESP_RESULT_OK, RESP_RESULT_ISNULL, RESP_STATE_NETERR, RESP_STATE_OTHERERR
    }

    /**
     * 开启下载数据线程后，处理导致结果的监听接口
     */
    public interface OnTaskListener
    {
        public void OnRespFinish(int RespCode, String serialcontent);

        public void OnParseFinish(int RespCode, Object parseResult);
    }
    
    /**
     * 数据下载解析完成后的回调接口，可以通过此接口操作数据
     */
    public interface IDataResultListener
    {
        /**
         * 上层应用程序处理数据的一些操作都定义在此接口中
         * 
         * @param result 下载结果
         * @param parser 下载回来的数据
         */
        public void OnDataHasArrived(RESULT result, CommParser parser);
    }

    /**
     * 请求资源路径
     */
    protected String mUrl = "";

    /**
     * 数据是否正在下载
     */
    private boolean isLoading = false;

    /**
     * 上下文
     */
    protected Context mContext = null;

    /**
     * 链接管理
     */
    protected HttpConnection mConnection = null;

    public HttpConnTask(Context context, String Url)
    {
        super();
        this.mContext = context;
        mConnection = new HttpConnection(context, Url);
    }

    public void cancel()
    {
        if (mConnection != null) mConnection.close();
    }

    /**
     * 重要,返回服务端的源数据Map
     */
    public abstract Map<String, String> HttpRun();

    /**
     * 开始下载数据
     */
    public void run()
    {
        if (isLoading)
        {
            // A toast must be shown on the main looper, so it is posted there from whatever thread
            // run is on.
            new Handler(mContext.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(mContext, "正在处理，请稍候...", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        isLoading = true;
        try
        {
            Map<String, String> RetMap = HttpRun();
            // A null map from HttpRun ends the run with no listener call.
            if (RetMap != null)
            {
                // 返回信息
                final int resultCode = Integer.valueOf(RetMap.get("resultCode") + "");
                final String resultStr = RetMap.get("resultStr");

                mListener.OnRespFinish(resultCode, resultStr);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Cleared even after an exception, so a failed run does not block later ones.
            isLoading = false;
        }
    }

}
