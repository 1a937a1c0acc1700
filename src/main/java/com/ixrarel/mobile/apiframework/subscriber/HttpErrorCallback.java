package com.ixrarel.mobile.apiframework.subscriber;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.apiframework.SuccessSubscriber;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Sorts failures into HttpException errors and everything else; subclasses handle each kind.
 */
public abstract class HttpErrorCallback<T> extends SuccessSubscriber<T> {

    public HttpErrorCallback() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onError(Throwable e) {
        // HttpException goes to onHttpError; null and any other type go to otherError.
        if (e instanceof HttpException) {
            onHttpError((HttpException) e);
        } else {
            otherError(e);
        }
    }

    protected abstract void onHttpError(HttpException e);

    protected abstract void otherError(Throwable e);
}
