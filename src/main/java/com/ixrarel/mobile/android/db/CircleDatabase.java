package com.ixrarel.mobile.android.db;

/**
 * Names the e-circle database (the same one EcircleMigrations names), for FlowManager.c and FlowManager.e.
 */
public final class CircleDatabase {
    private CircleDatabase() {
    }
}
