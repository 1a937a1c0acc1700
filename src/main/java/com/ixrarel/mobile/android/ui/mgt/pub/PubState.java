package com.ixrarel.mobile.android.ui.mgt.pub;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;

/**
 * The management web pages' shared state: the listener of the page that is open, cleared when the
 * page closes.
 */
public class PubState {

    public static WeakActivityListener listener = null;
}
