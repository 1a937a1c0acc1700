package com.raizlabs.android.dbflow.g.b;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Part of the small DBFlow replacement: the obfuscated name of FlowCursor (members there).
 */
public class j_2 extends FlowCursor {

    /** Wraps a cursor (returns it when it is one already). */
    public static j_2 a(Cursor cursor) {
        if (cursor instanceof j_2) {
            return (j_2) cursor;
        }
        return new j_2(cursor);
    }

    j_2(Cursor cursor) {
        super(cursor);
    }
}
