/*
 * Subscriber base that passes each onNext item to onSuccess and ignores completion, leaving
 * onError to subclasses.
 */
package com.ixrarel.mobile.apiframework;

import rx.Subscriber;

public abstract class SuccessSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    protected abstract void onSuccess(T data);

}
