package com.c.a;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Obfuscated name of Gson: a holder of the real com.google.gson.Gson (built by g_2), handing every call on to it.
 * Parse failures come out as p_2.
 */
public final class f_2 {
    public final com.google.gson.Gson real;

    public f_2() {
        this(new g_2().real.create());
    }

    f_2(com.google.gson.Gson real) {
        this.real = real;
    }

    /** toJson(object) */
    public String b(Object src) {
        return real.toJson(src);
    }

    /** fromJson(json, classOfT) */
    public <T> T a(String json, Class<T> classOfT) {
        try {
            return real.fromJson(json, classOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new p_2(e);
        }
    }

    /** fromJson(json, typeOfT) */
    public <T> T a(String json, Type typeOfT) {
        try {
            return real.fromJson(json, typeOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new p_2(e);
        }
    }

    /** fromJson(json, typeToken) */
    public <T> T a(String json, com.c.a.c.a_2<T> typeToken) {
        return a(json, typeToken.b());
    }

    /** fromJson(reader, classOfT) */
    public <T> T a(Reader json, Class<T> classOfT) {
        try {
            return real.fromJson(json, classOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new p_2(e);
        }
    }

    /** fromJson(element, classOfT) */
    public <T> T a(l_2 json, Class<T> classOfT) {
        try {
            return real.fromJson(json.real, classOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new p_2(e);
        }
    }

    /** The parsed tree of json (JsonParser.parseString). */
    public l_2 a(String json) {
        try {
            return l_2.of(com.google.gson.JsonParser.parseString(json));
        } catch (com.google.gson.JsonParseException e) {
            throw new p_2(e);
        }
    }

    /** newJsonReader(reader) */
    public com.c.a.d.a_2 a(Reader reader) {
        com.c.a.d.a_2 r = new com.c.a.d.a_2(reader);
        r.setLenient(false);
        return r;
    }

    /** getAdapter(typeToken) */
    @SuppressWarnings("unchecked")
    public <T> x<T> a(com.c.a.c.a_2<T> type) {
        return new x<>((com.google.gson.TypeAdapter<T>) real.getAdapter(com.google.gson.reflect.TypeToken.get(type.b())));
    }

    /** toJson(object), by its real name */
    public String toJson(Object src) {
        return b(src);
    }

    /** fromJson(json, classOfT), by its real name */
    public <T> T fromJson(String json, Class<T> classOfT) {
        return a(json, classOfT);
    }

    /** fromJson(json, typeOfT), by its real name */
    public <T> T fromJson(String json, Type typeOfT) {
        return a(json, typeOfT);
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
