package com.ixrarel.mobile.android.data.model;

/**
 * Holds one mutable static string; any class can reassign it at run time.
 */
public final class Constants {
    public static String prefix = "gs";

    public Constants() {
    }
}
