/*
 * Lifecycle calls a presenter answers, plus onResult for results passed with a
 * WeakActivityListener.
 */
package com.ixrarel.mobile.android.presenter;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;

public interface Presenter {
    void start();
    void pause();
    void resume();
    void onResult(WeakActivityListener activityListener, Object object);
    void stop();
}
