package com.raizlabs.android.dbflow.sql;

/**
 * Part of the small DBFlow replacement: SQL text helpers: quoteIfNeeded(name) back-quotes a name
 * unless it is quoted already.
 */
public class QueryBuilder {
    public static String quoteIfNeeded(String name) {
        if (name == null) {
            return null;
        }
        if (name.equals("*") || name.contains("`") || name.contains("(") || name.contains(" ")
                || name.contains(".")) {
            return name;
        }
        return "`" + name + "`";
    }

    public static String stripQuotes(String name) {
        if (name != null && name.length() > 1 && name.startsWith("`") && name.endsWith("`")) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }
}
