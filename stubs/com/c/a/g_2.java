package com.c.a;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Obfuscated name of GsonBuilder: a holder of the real com.google.gson.GsonBuilder. Every Gson it makes names fields
 * by com.c.a.a.c_2 / com.c.a.a.SerializedName too, and reads and writes the JSON tree holders (l_2 and its kinds).
 */
public final class g_2 {
    final com.google.gson.GsonBuilder real = new com.google.gson.GsonBuilder();

    public g_2() {
        real.setFieldNamingStrategy(g_2::nameOf);
        real.registerTypeHierarchyAdapter(l_2.class, new com.google.gson.TypeAdapter<l_2>() {
            @Override
            public void write(com.google.gson.stream.JsonWriter out, l_2 value) throws IOException {
                com.google.gson.internal.Streams.write(value == null ? com.google.gson.JsonNull.INSTANCE : value.real, out);
            }

            @Override
            public l_2 read(com.google.gson.stream.JsonReader in) throws IOException {
                com.google.gson.JsonElement e = com.google.gson.internal.Streams.parse(in);
                return e.isJsonNull() ? null : l_2.of(e);
            }
        }.nullSafe());
    }

    static String nameOf(Field f) {
        com.c.a.a.c_2 c = f.getAnnotation(com.c.a.a.c_2.class);
        if (c != null) return c.a();
        com.c.a.a.SerializedName s = f.getAnnotation(com.c.a.a.SerializedName.class);
        if (s != null) return s.value();
        return f.getName();
    }

    /** disableHtmlEscaping() */
    public g_2 a() {
        real.disableHtmlEscaping();
        return this;
    }

    /** setLenient() */
    public g_2 b() {
        real.setLenient();
        return this;
    }

    /** create() */
    public f_2 c() {
        return new f_2(real.create());
    }

    /** serializeNulls() */
    public g_2 d() {
        real.serializeNulls();
        return this;
    }
}
