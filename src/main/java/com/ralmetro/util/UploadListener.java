package com.ralmetro.util;

public interface UploadListener {
    /**
     * uploaded and total are counts, in units the implementation defines.
     */
    void onProgress(int uploaded, int total);

    void onFinished();

}
