package com.raizlabs.android.dbflow.f.a;

/**
 * Part of the small DBFlow replacement: a query handed on to be run later; execute() runs it.
 * It runs on the calling thread.
 */
public class a_2 {
    private final b_2<?> query;

    a_2(b_2<?> query) {
        this.query = query;
    }

    public void execute() {
        query.execute();
    }
}
