package com.ixrarel.mobile.android.control;

/**
 * Asked between the attempts of a main control query whether its caller has given up.
 */
public interface CancelChecker {
    boolean isCancelled();
}
