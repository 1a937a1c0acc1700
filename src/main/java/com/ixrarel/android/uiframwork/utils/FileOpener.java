package com.ixrarel.android.uiframwork.utils;

/**
 * The framework's file opener under the name that some screens import; it is
 * {@link com.ixrarel.android.uiframwork.widget.FileOpener}.
 */
public final class FileOpener extends com.ixrarel.android.uiframwork.widget.FileOpener {
    private FileOpener() {
    }
}
