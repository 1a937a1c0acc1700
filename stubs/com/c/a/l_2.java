package com.c.a;

/** Obfuscated name of Gson's JsonElement: a holder of the real com.google.gson.JsonElement. */
public class l_2 {
    public final com.google.gson.JsonElement real;

    public l_2(com.google.gson.JsonElement real) {
        this.real = real == null ? com.google.gson.JsonNull.INSTANCE : real;
    }

    /** Wraps a real element in the matching holder; null stays null. */
    public static l_2 of(com.google.gson.JsonElement e) {
        if (e == null) return null;
        if (e.isJsonObject()) return new o_2(e.getAsJsonObject());
        if (e.isJsonArray()) return new i_2(e.getAsJsonArray());
        return new l_2(e);
    }

    /** getAsString() */
    public String c() {
        return real.getAsString();
    }

    /** getAsLong() */
    public long d() {
        return real.getAsLong();
    }

    /** getAsDouble() */
    public double e() {
        return real.getAsDouble();
    }

    /** getAsInt() */
    public int f() {
        return real.getAsInt();
    }

    /** getAsBoolean() */
    public boolean g() {
        return real.getAsBoolean();
    }

    /** isJsonObject() */
    public boolean h() {
        return real.isJsonObject();
    }

    /** isJsonArray() */
    public boolean i() {
        return real.isJsonArray();
    }

    /** isJsonPrimitive() */
    public boolean j() {
        return real.isJsonPrimitive();
    }

    /** isJsonNull() */
    public boolean k() {
        return real.isJsonNull();
    }

    /** getAsJsonObject() */
    public o_2 l() {
        return new o_2(real.getAsJsonObject());
    }

    /** getAsJsonArray() */
    public i_2 m() {
        return new i_2(real.getAsJsonArray());
    }

    @Override
    public String toString() {
        return real.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof l_2 && ((l_2) o).real.equals(real);
    }

    @Override
    public int hashCode() {
        return real.hashCode();
    }
}
