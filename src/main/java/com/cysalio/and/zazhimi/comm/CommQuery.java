/*
 * Holds the settings for one query with defaults: no URL or key, 60 for Second, no cache, a single
 * page and an empty, modifiable parameter map.
 */
package com.cysalio.and.zazhimi.comm;

import java.util.HashMap;
import java.util.Map;

public class CommQuery
{
    public String Url;
    public String APIKey;
    public int Second;
    public boolean Cache;
    public boolean SinglePage;
    public Map<String, String> Params;

    public CommQuery()
    {
        Url = null;
        APIKey = null;
        Second = 60;
        Cache = false;
        SinglePage = true;
        Params = new HashMap<String, String>();
    }
}
