/*
 * Pairs an error code with an optional message, which ErrorFormatter renders as bracketed text.
 */
package com.ixrarel.mobile.android.xmlparser;

public interface ErrorDescriptor{
    String getCode();

    String getMessage();
}
