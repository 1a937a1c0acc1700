package com.ixrarel.mobile.android.listener;

import com.ixrarel.mobile.apiframework.model.account.BaseResponse2;

/**
 * The answer to a request that a screen hands to the service facade (the QR-code login of another
 * client): the server's result, or its error answer.
 */
public interface ProgressListener<T> {

    void onSuccess(T result);

    void onFailure(BaseResponse2 errorResponse);
}
