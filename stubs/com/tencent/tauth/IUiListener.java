package com.tencent.tauth;

/** Plain stand-in for the QQ share SDK (a share and sign-in service that is not rebuilt): the outcome of a QQ call. */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
