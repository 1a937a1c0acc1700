package net.sqlcipher;

/**
 * Stand-in (no native SQLCipher here): wraps a cursor of android.database.sqlite as a
 * net.sqlcipher.Cursor.
 */
public class CursorWrapper extends android.database.CursorWrapper implements Cursor {
    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
