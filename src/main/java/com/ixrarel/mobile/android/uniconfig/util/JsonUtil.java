package com.ixrarel.mobile.android.uniconfig.util;

import com.google.gson.Gson;
import com.ixrarel.mobile.android.uniconfig.a.Logger;

/**
 * JSON of the config library (the main list, the fetched entries), over Gson.
 */
public final class JsonUtil
{
    private static final JsonUtil INSTANCE = new JsonUtil();

    private final Gson gson = new Gson();

    public static JsonUtil getInstance()
    {
        return INSTANCE;
    }

    /** The object that the text describes; null when the text is empty or not of that shape. */
    public static <T> T fromJson(Class<T> type, String json)
    {
        try
        {
            return INSTANCE.gson.fromJson(json, type);
        }
        catch(RuntimeException e)
        {
            Logger.logThrowable(e);
            return null;
        }
    }

    public String toJson(Object value)
    {
        return gson.toJson(value);
    }
}
