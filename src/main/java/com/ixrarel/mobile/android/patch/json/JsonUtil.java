package com.ixrarel.mobile.android.patch.json;

import com.c.a.f_2;

import java.io.Reader;

public class JsonUtil {

    static f_2 jsonMapper = new f_2();

    public static String toJson(Object obj) {
        return jsonMapper.b(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return jsonMapper.a(json, clazz);
    }


    public static <T> T fromReader(Reader reader, Class<T> clazz) {
        return jsonMapper.a(reader, clazz);
    }
}
