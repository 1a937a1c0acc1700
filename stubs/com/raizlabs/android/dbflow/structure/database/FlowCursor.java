package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Part of the small DBFlow replacement: a cursor that reads columns by name with defaults for
 * absent or NULL values.
 */
public class FlowCursor extends CursorWrapper {

    /** Wraps a cursor (returns it when it is one already). */
    public static FlowCursor from(Cursor cursor) {
        if (cursor instanceof FlowCursor) {
            return (FlowCursor) cursor;
        }
        return new FlowCursor(cursor);
    }

    protected FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int index(String columnName) {
        return getColumnIndex(columnName);
    }

    private boolean present(int index) {
        return index != -1 && !isNull(index);
    }

    public String getStringOrDefault(String columnName) {
        int i = index(columnName);
        return present(i) ? getString(i) : null;
    }

    public int getIntOrDefault(String columnName) {
        int i = index(columnName);
        return present(i) ? getInt(i) : 0;
    }

    public long getLongOrDefault(String columnName) {
        int i = index(columnName);
        return present(i) ? getLong(i) : 0L;
    }

    public double getDoubleOrDefault(String columnName) {
        int i = index(columnName);
        return present(i) ? getDouble(i) : 0d;
    }

    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }

    public int getIntOrDefault(String columnName, int defValue) {
        int i = index(columnName);
        return present(i) ? getInt(i) : defValue;
    }

    public Integer getIntOrDefault(String columnName, Integer defValue) {
        int i = index(columnName);
        return present(i) ? Integer.valueOf(getInt(i)) : defValue;
    }

    public String getStringOrDefault(String columnName, String defValue) {
        int i = index(columnName);
        return present(i) ? getString(i) : defValue;
    }

    public float getFloatOrDefault(String columnName) {
        int i = index(columnName);
        return present(i) ? getFloat(i) : 0f;
    }
}
