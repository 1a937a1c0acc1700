/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixrarel.android.uiframwork.common.misc;

public class UnusedPlaceholder {
}
