package com.ixrarel.mobile.android.db;

/**
 * Names the full-text search database of the network disk's files, for FlowManager.c and FlowManager.e.
 */
public final class FtsDatabase {
    private FtsDatabase() {
    }
}
