package com.c.a.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Obfuscated name of Gson's TypeToken: subclass it as new a_2&lt;T&gt;() {} to capture T. */
public class a_2<T> {
    private final Type type;

    protected a_2() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private a_2(Type type) {
        this.type = type;
    }

    /** TypeToken.get(type) */
    public static a_2<?> a(Type type) {
        return new a_2<Object>(type);
    }

    /** getRawType() */
    @SuppressWarnings("unchecked")
    public Class<? super T> a() {
        return (Class<? super T>) com.google.gson.reflect.TypeToken.get(type).getRawType();
    }

    /** getType() */
    public Type b() {
        return type;
    }
}
