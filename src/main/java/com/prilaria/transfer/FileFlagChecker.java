/*
 * Tests whether a flag string contains certain digit characters, each method checking its own set;
 * null and empty strings never match. The checks are plain substring tests, so "17" matches every
 * method below.
 */
package com.prilaria.transfer;

public class FileFlagChecker {
    public static boolean flagged = false;

    public static int maxCount = 20;

    public static boolean matchesGeneral(String value) {
        // Matches a string holding any digit from 1 to 7; characters such as "0" or "8" never
        // match on their own.
        return value != null && !"".equals(value) && (
                value.contains("1") ||
                        value.contains("7") ||
                        value.contains("2") ||
                        value.contains("3") ||
                        value.contains("4") ||
                        value.contains("5") ||
                        value.contains("6") ||
                        value.contains("7")
        );
    }

    public static boolean matchesGroupB(String value) {
        return value != null && !"".equals(value) && (
                value.contains("3") || value.contains("7") || value.contains("6")
        );
    }

    public static boolean matchesGroupC(String value) {
        return value != null && !"".equals(value) && (
                value.contains("2") || value.contains("7") || value.contains("6")
        );
    }

    public static boolean matchesGroupD(String value) {
        return value != null && !"".equals(value) && (value.contains("4") || value.contains("7") || value.contains("6"));
    }

    public static boolean matchesGroupE(String value) {
        // The digits 6 and 7 also satisfy groups B, C and D and the general check, so any string
        // matching here matches those too.
        return value != null && !"".equals(value) && (value.contains("7") || value.contains("6"));
    }
}
