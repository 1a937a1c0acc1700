package net.sqlcipher;

/**
 * Stand-in for SQLCipher's cursor type (the native SQLCipher library is not available here):
 * an android.database.Cursor, as SQLCipher's own is.
 */
public interface Cursor extends android.database.Cursor {
}
