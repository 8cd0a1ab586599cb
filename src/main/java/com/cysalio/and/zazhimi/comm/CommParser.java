/*
 * Parses one server answer in the constructor. Nested JSON objects and arrays are converted
 * recursively, and JSON null becomes Java null. run() then passes the result code and the parser
 * itself to OnParseFinish, on the calling thread. The listener must be set through
 * setOnTaskListener before run is called. The getters return the head fields and the body map.
 */
package com.cysalio.and.zazhimi.comm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses one answer {"head":{"status","msg","id"},"body":{...}} in its constructor. JSON objects
 * become HashMap&lt;String, Object&gt;, arrays ArrayList; run() reports the outcome with
 * OnParseFinish.
 */
public class CommParser extends BaseTask
{

    public static final int PARSE_OK = 0;
    public static final int PARSE_NULL = 1;
    public static final int PARSE_ERROR = 2;

    private String mJson;
    /**
     * Stays PARSE_NULL when the text is null or blank, because the constructor then returns early.
     */
    private int mResult = PARSE_NULL;
    private int mStatus = 0;
    private String mMsg = "";
    private String mId = "";
    /**
     * Starts empty, so getBody is not null when the body is missing or the parse fails.
     */
    private Map<String, Object> mBody = new HashMap<String, Object>();

    public CommParser(String json)
    {
        mJson = json;
        if (json == null || json.trim().length() == 0) return;
        try
        {
            JSONObject root = new JSONObject(json);
            JSONObject head = root.optJSONObject("head");
            if (head != null)
            {
                // optInt gives 0 and optString gives "" for a missing field.
                mStatus = head.optInt("status");
                mMsg = head.optString("msg");
                mId = head.optString("id");
            }
            JSONObject body = root.optJSONObject("body");
            if (body != null) mBody = toMap(body);
            // Reached once the root parses, even if head or body is missing.
            mResult = PARSE_OK;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Text whose root is not a JSON object, such as "[1]" or "abc", ends here; the fields
            // keep their defaults.
            mResult = PARSE_ERROR;
        }
    }

    private static HashMap<String, Object> toMap(JSONObject json) throws JSONException
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            // The keys come from the object itself, so get does not throw for them.
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object val) throws JSONException
    {
        if (val instanceof JSONObject) return toMap((JSONObject) val);
        if (val instanceof JSONArray)
        {
            JSONArray array = (JSONArray) val;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++)
            {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // The JSONObject.NULL marker becomes null, so {"a":null} maps "a" to null. Numbers,
        // strings and booleans keep the types org.json gave them.
        return (val == JSONObject.NULL) ? null : val;
    }

    public void run()
    {
        // Reports synchronously on the current thread.
        mListener.OnParseFinish(mResult, this);
    }

    public int getStatus()
    {
        return mStatus;
    }

    public String getMsg()
    {
        return mMsg;
    }

    public String getId()
    {
        return mId;
    }

    public Map<String, Object> getBody()
    {
        return mBody;
    }

    public String getJson()
    {
        return mJson;
    }
}
