package com.ixrarel.mobile.android.db;

/**
 * Names the user database as the full-text search tables (fts_file of the network disk among them) are reached, for FlowManager.c and FlowManager.e.
 */
public final class FtsDatabase {
    private FtsDatabase() {
    }
}
