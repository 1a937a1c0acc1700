package com.c.a;

/** Obfuscated name of Gson's JsonArray: a holder of the real com.google.gson.JsonArray. */
public class i_2 extends l_2 {
    public i_2() {
        this(new com.google.gson.JsonArray());
    }

    public i_2(com.google.gson.JsonArray real) {
        super(real);
    }

    com.google.gson.JsonArray arr() {
        return (com.google.gson.JsonArray) real;
    }

    /** add(element) */
    public void a(l_2 element) {
        arr().add(element == null ? null : element.real);
    }

    /** get(i) */
    public l_2 a(int i) {
        return l_2.of(arr().get(i));
    }

    /** size() */
    public int a() {
        return arr().size();
    }
}
