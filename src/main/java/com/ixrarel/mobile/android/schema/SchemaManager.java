/*
 * Provides one lazily created SchemaManager shared across callers; getInstance is synchronized, so
 * concurrent first calls still create only one instance.
 */
package com.ixrarel.mobile.android.schema;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;

public class SchemaManager {

    private static SchemaManager instance;

    public SchemaManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static synchronized SchemaManager getInstance(Context context) {

        long startTs = System.currentTimeMillis();
        if (instance == null) {
            instance = new SchemaManager();
        }

        long endTs = System.currentTimeMillis();
        // Logs the elapsed milliseconds under a loadLibs label; after the first call it measures
        // only the null check.
        Logger.d("SchemaMamnager:loadLibs():" + (endTs - startTs));

        return instance;
    }


}
