package com.ixrarel.mobile.apiframework.subscriber;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.apiframework.SuccessSubscriber;

import q.a.a.b_2;

/**
 * Sorts failures into b_2 errors and everything else; subclasses handle each kind.
 */
public abstract class HttpErrorCallback<T> extends SuccessSubscriber<T> {

    public HttpErrorCallback() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Subclasses of b_2 also go to onHttpError; null and any other type go to otherError.
        if (e instanceof b_2) {
            onHttpError((b_2) e);
        } else {
            otherError(e);
        }
    }

    protected abstract void onHttpError(b_2 e);

    protected abstract void otherError(Throwable e);
}
