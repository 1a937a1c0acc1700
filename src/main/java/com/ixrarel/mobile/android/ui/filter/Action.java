/*
 * Single operation run through execute, taking no arguments and returning nothing.
 */
package com.ixrarel.mobile.android.ui.filter;

/**
 * 执行
 *
 */
public interface Action {

    void execute();
}
