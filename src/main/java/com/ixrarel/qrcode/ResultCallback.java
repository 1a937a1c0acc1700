package com.ixrarel.qrcode;

/**
 * @Package: com.ixrarel.qrcode;
 * @Info: 通过网络方式回调刷新操作
 */
public interface ResultCallback<T> {
    //成功
    void onSuccess(T result);

    //失败
    void onFailure(Throwable error);
}
