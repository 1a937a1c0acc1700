package com.c.a;

import java.util.Map;
import java.util.Set;

/** Obfuscated name of Gson's JsonObject: a holder of the real com.google.gson.JsonObject. */
public class o_2 extends l_2 {
    public o_2() {
        this(new com.google.gson.JsonObject());
    }

    public o_2(com.google.gson.JsonObject real) {
        super(real);
    }

    com.google.gson.JsonObject obj() {
        return (com.google.gson.JsonObject) real;
    }

    /** get(name) */
    public l_2 a(String name) {
        return l_2.of(obj().get(name));
    }

    /** addProperty(name, String) */
    public void a(String name, String value) {
        obj().addProperty(name, value);
    }

    /** addProperty(name, Number) */
    public void a(String name, Number value) {
        obj().addProperty(name, value);
    }

    /** addProperty(name, Boolean) */
    public void a(String name, Boolean value) {
        obj().addProperty(name, value);
    }

    /** add(name, element) */
    public void a(String name, l_2 value) {
        obj().add(name, value == null ? null : value.real);
    }

    /** has(name) */
    public boolean b(String name) {
        return obj().has(name);
    }

    /** entrySet() */
    public Set<Map.Entry<String, com.google.gson.JsonElement>> o() {
        return obj().entrySet();
    }
}
