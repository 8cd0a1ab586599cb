/*
 * Builds a text request body from a copy of the caller's parameters and, for paged requests,
 * tracks which page to ask for next. getContent emits each parameter, adds the row limit and page
 * number only when paging, then closes with an end tag, while nextPage and firstPage change the
 * page only when paging.
 */
package com.cysalio.and.zazhimi.comm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CommPostParam extends BaseHttpReqStr
{

    /**
     * 每页最多返回的数据行数
     */
    public static final int RESULT_MAX_ROWNUMBER = 30;
    
    private final String ANDROID = "00"; // 终端标识：00是安卓
    protected int mCurPage = 1;
    private boolean mSinglePage = true;
    
    private Map<String, String> mParams = new HashMap<String, String>();
    private Map<String, String> mAppend = null;
    private Context mContext = null;

    public CommPostParam(Context context, Map<String, String> Params, boolean singlePage)
    {
        mContext = context;
        mSinglePage = singlePage;
        // Params must not be null; its entries are copied, so later changes to the caller's map do
        // not reach the body.
        init(Params);
    }
    
    private void init(Map<String, String> append)
    {
    	for (Map.Entry<String, String> entry : append.entrySet())
    	{
    		mParams.put(entry.getKey(), entry.getValue());
    	}
    }

    public Object getContent()
    {
        StringBuilder ret = new StringBuilder("");
        // HashMap order is unspecified, so parameters appear in no fixed order in the body.
        for (Map.Entry<String, String> entry : mParams.entrySet())
        {
            ret.append(getHttpTagValue(entry.getKey(), entry.getValue()));
        }
        if (!mSinglePage)
        {
            ret.append(getHttpTagValue("s", String.valueOf(RESULT_MAX_ROWNUMBER)));
            ret.append(getHttpTagValue("p", String.valueOf(mCurPage)));
        }
        ret.append(getHttpTagValueEnd("end", ""));
        return ret.toString();
    }
    
    public void nextPage(int page)
    {
        // The argument is the page just loaded: nextPage(2) makes the next body ask for page 3.
        mCurPage = (mSinglePage) ? mCurPage : (page+1);
    }
    
    public void firstPage()
    {
        mCurPage = (mSinglePage) ? mCurPage : 1;
    }
    
    public int getCurPageNum()
    {
        return mCurPage;
    }
}
