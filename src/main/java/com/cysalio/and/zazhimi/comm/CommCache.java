package com.cysalio.and.zazhimi.comm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The last answer of one API key, kept with its time in the "zazhimi.cache" preferences.
 */
public class CommCache
{

    private SharedPreferences mPref;
    private String mKey;
    private long mSecond;

    public CommCache(Context context, String apiKey, int second)
    {
        mPref = context.getSharedPreferences("zazhimi.cache", Context.MODE_PRIVATE);
        mKey = apiKey;
        mSecond = second;
    }

    /** The stored text, also when expired, or null. */
    public String getCache()
    {
        return mPref.getString(mKey, null);
    }

    public void writeCache(String text)
    {
        mPref.edit().putString(mKey, text).putLong(mKey + "_time", System.currentTimeMillis()).commit();
    }

    public boolean isExpired()
    {
        if (!mPref.contains(mKey)) return true;
        return System.currentTimeMillis() - mPref.getLong(mKey + "_time", 0) > mSecond * 1000;
    }

    public Date getLastUpdateTime()
    {
        return new Date(mPref.getLong(mKey + "_time", 0));
    }
}
