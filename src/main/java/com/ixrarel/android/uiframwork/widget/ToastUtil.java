package com.ixrarel.android.uiframwork.widget;

/**
 * The framework's toasts under the name that some screens import; it is
 * {@link com.ixrarel.android.uiframwork.toast.ToastUtil}.
 */
public final class ToastUtil extends com.ixrarel.android.uiframwork.toast.ToastUtil {
    private ToastUtil() {
    }
}
