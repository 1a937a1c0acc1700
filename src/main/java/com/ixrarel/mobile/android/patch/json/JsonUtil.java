package com.ixrarel.mobile.android.patch.json;

import com.c.a.f_2;

import java.io.Reader;

public class JsonUtil {

    static f_2 jsonMapper = new f_2();

    public static String toJson(Object obj) {
        return jsonMapper.b(obj);
    }

    public static Object fromJson(String json, Class<?> clazz) {
        return jsonMapper.a(json, clazz);
    }


    public static Object fromReader(Reader reader, Class<?> clazz) {
        return jsonMapper.a(reader, clazz);
    }
}
