package com.c.a;

/** A JSON object node under an obfuscated Gson name (a("code") reads a member): the real com.google.gson.JsonObject. */
public class z extends o_2 {
    public z(com.google.gson.JsonObject real) {
        super(real);
    }

    /** A member's text: a string's own value, else its JSON; null when absent. */
    public String c(String name) {
        com.google.gson.JsonElement e = obj().get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
