/*
 * A GifDrawable that passes its invalidate, schedule and unschedule calls to a list of weakly held
 * KeyedCallbacks, as well as to its usual Drawable callback, so one animation can redraw several
 * hosts. The weak references let hosts be collected without being removed first. Cleared
 * references are skipped during dispatch but stay in the list. Callbacks are matched by getKey()
 * when removed.
 */
package com.ixrarel.android.uiframwork.span;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class CallbackGifDrawable extends GifDrawable {

    private List<WeakReference<KeyedCallback>> callbacks;

    public List<WeakReference<KeyedCallback>> getCallbacks() {
        return callbacks;
    }

    public CallbackGifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, id);
        callbacks = new LinkedList<WeakReference<KeyedCallback>>();
    }

    /**
     * Returns null on IOException; Resources.NotFoundException is unchecked and propagates.
     */
    public static CallbackGifDrawable create(Resources res, int id) {
        CallbackGifDrawable result = null;
        try {
            result = new CallbackGifDrawable(res, id);
        } catch (IOException ignored) {
        }
        return result;
    }

    @Override
    public void invalidateSelf() {
        // super runs first and notifies the callback set through setCallback; then every live
        // registered callback is notified.
        super.invalidateSelf();
        for (WeakReference<KeyedCallback> callback : getCallbacks()) {
            Drawable.Callback realCallback = callback.get();
            if (realCallback != null) {
                realCallback.invalidateDrawable(this);
            }
        }
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        super.scheduleSelf(what, when);
        for (WeakReference<KeyedCallback> callback : getCallbacks()) {
            Drawable.Callback realCallback = callback.get();
            if (realCallback != null) {
                realCallback.scheduleDrawable(this, what, when);
            }
        }
    }

    @Override
    public void unscheduleSelf(Runnable what) {

        super.unscheduleSelf(what);
        for (WeakReference<KeyedCallback> callback : getCallbacks()) {
            Drawable.Callback realCallback = callback.get();
            if (realCallback != null) {
                realCallback.unscheduleDrawable(this, what);
            }
        }
    }

    public void addCallback(KeyedCallback callback) {
        // Inserted at the front, so the newest callback is notified first; entries with a repeated
        // key are not rejected.
        callbacks.add(0, new WeakReference<KeyedCallback>(callback));
    }

    /**
     * null clears every entry; otherwise only the first live entry with an equal key is removed,
     * and an unmatched key changes nothing.
     */
    public void removeCallback(KeyedCallback callback) {

        if (callback == null) {
            callbacks.clear();
        } else {
            int index = -1;
            for (int i = 0; i < callbacks.size(); i++) {
                KeyedCallback currentCallback = callbacks.get(i).get();
                if (currentCallback != null && callback.getKey().equals(currentCallback.getKey())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                callbacks.remove(index);
            }
        }
    }
}
