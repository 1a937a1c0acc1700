/*
 * Static mutable state shared app-wide: two key strings, an org type starting at 1, and three
 * unsynchronized object lists whose contents callers must manage.
 */
package com.ixrarel.mobile.android.config;

import java.util.ArrayList;

public class MapConstants {
    public static String chooseKey = "CHOOSE";

    public static ArrayList<Object> selectedItems = new ArrayList<Object>();

    public static ArrayList<Object> pendingItems = new ArrayList<Object>();

    public static ArrayList<Object> cachedItems = new ArrayList<Object>();

    public static String orgTypeKey = "CEIMORG_TYPE";

    public static int orgType = 1;
}
