package com.ixrarel.mobile.apiframework;

import r.k_2;

/**
 * Subscriber base that forwards each emitted item to onSuccess. Completion is ignored, and errors
 * are left to subclasses.
 */
public abstract class SuccessSubscriber<T> extends k_2<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    protected abstract void onSuccess(T data);

}
