package com.ixrarel.mobile.android.mvp.base;

/**
 * The presenter of a screen: it keeps the view that it drives and gets the screen's lifecycle
 * (BaseActivity forwards onCreate, onStart, onStop and onDestroy; the screens forward the rest).
 */
public abstract class BasePresenter<V> {
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** An event that the screen's listener hands on (the group screens' presenters take the service's messages so). */
    public void onEvent2(com.ixrarel.android.uiframwork.observer.WeakActivityListener listener, Object data) {
    }
}
