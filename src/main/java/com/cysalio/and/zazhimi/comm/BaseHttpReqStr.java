/*
 * Builds parts of a URL-encoded form body. getHttpTagValue gives "key=value&" for each pair except
 * the last one, and getHttpTagValueEnd gives that final pair without "&".
 */
package com.cysalio.and.zazhimi.comm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Pieces of a form body key=value&...&end=, values URL-encoded in UTF-8.
 */
public class BaseHttpReqStr
{

    protected String getHttpTagValue(String key, String value)
    {
        return getHttpTagValueEnd(key, value) + "&";
    }

    protected String getHttpTagValueEnd(String key, String value)
    {
        try
        {
            // Only the value is encoded: "a b&c" becomes "a+b%26c". The key goes in as it is.
            return key + "=" + URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Java guarantees UTF-8, so this path is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
