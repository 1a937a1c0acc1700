/*
 * Single no-argument hook; WorklogUtils keeps one instance in a static field.
 */
package com.ui.worklog.presenter;

/**
 * 回调接口
 */
public interface Callback {
    void onAction();
}
