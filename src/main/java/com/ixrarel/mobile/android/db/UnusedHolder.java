/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixrarel.mobile.android.db;

public class UnusedHolder {
}
