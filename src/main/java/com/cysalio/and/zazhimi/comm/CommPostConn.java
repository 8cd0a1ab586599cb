/*
 * Sends a POST whose body is the content of a CommPostParam built from the params map. HttpRun
 * encodes that content as UTF-8, passes it to mConnection.HttpPost and returns that call's result.
 * The paging calls only forward to the param, which holds the page state.
 */
package com.cysalio.and.zazhimi.comm;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts the form body of its CommPostParam to the URL; the paging calls act on that param.
 */
public class CommPostConn extends HttpConnTask
{

    private CommPostParam mCommParam;

    public CommPostConn(Context context, String Url, Map<String, String> params, boolean singlePage)
    {
        super(context, Url);
        mCommParam = new CommPostParam(context, params, singlePage);
    }

    public Map<String, String> HttpRun()
    {
        // The content is fetched anew on each run, not once in the constructor.
        String content = (String) mCommParam.getContent();
        return mConnection.HttpPost(content.getBytes(StandardCharsets.UTF_8));
    }

    public void firstPage()
    {
        mCommParam.firstPage();
    }

    public void nextPage(int page)
    {
        mCommParam.nextPage(page);
    }

    public int getCurPage()
    {
        return mCommParam.getCurPageNum();
    }
}
