package com.ralmetro.util;

public interface UploadListener {
    /**
     * Told of a failure: the error code and the string resource of its message.
     */
    void onProgress(int errorCode, int stringRes);

    void onFinished();

}
