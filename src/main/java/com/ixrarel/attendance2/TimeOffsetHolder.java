/*
 * Holds one process-wide mutable offset in a static field, starting at 0.
 */
package com.ixrarel.attendance2;

public class TimeOffsetHolder {

    public static long timeOffset = 0;
}
