/*
 * Static wrappers around one shared default Gson instance, which Gson supports using from several
 * threads. With these defaults, null fields are left out when serializing.
 */
package com.ixrarel.mobile.android.patch.json;

import com.google.gson.Gson;

import java.io.Reader;

public class JsonUtil {

    static Gson jsonMapper = new Gson();

    public static String toJson(Object obj) {
        return jsonMapper.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return jsonMapper.fromJson(json, clazz);
    }


    public static <T> T fromReader(Reader reader, Class<T> clazz) {
        return jsonMapper.fromJson(reader, clazz);
    }
}
