package com.ixrarel.android.uiframwork.photochoice.callback;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;

import java.util.List;

/**
 * Processes selected photos and receives the result.
 */
public abstract class PhotoProcessor {

    /**
     * Process photo list.
     *
     * @param items The photos.
     * @return Processed result.
     */
    public abstract Object process(List<PhotoItem> items);

    /**
     * Receives the processed result.
     *
     * @param items The photos.
     * @param result Processed result.
     */
    public abstract void onProcessed(List<PhotoItem> items, Object result);
}
