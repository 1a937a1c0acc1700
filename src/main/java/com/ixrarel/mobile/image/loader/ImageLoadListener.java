package com.ixrarel.mobile.image.loader;

/**
 * For code 4, action is 1 and count gives the cause: 1 exception, 2 close error, 3 rejected
 * status. For code 2, object is the byte offset.
 */
public interface ImageLoadListener {

    // First argument: 2 while downloading, 3 when finished, 4 on failure.
    void onProgress(int progress, Object object, int action, int count, Object result);
}
