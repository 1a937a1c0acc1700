package com.ixrarel.android.uiframwork.photochoice.ui.host;

import android.support.v4.app.FragmentActivity;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;

import java.util.List;

/**
 * Supplies the activity, view ids and photo processing that a PhotoChoiceView is built around.
 */
public interface PhotoChoiceHost {

    /**
     * The activity contains the view displayed in.
     */
    FragmentActivity getActivity();

    /**
     * The resource id of the container view the photo choice layout is added to.
     */
    int getContainerId();

    /**
     * The resource id of the send button inside the bottom layout.
     */
    int getBottomBarId();

    /**
     * The layout resource inflated into the bottom bar.
     */
    int getBottomLayoutId();

    /**
     * The resource id of the bottom bar 'preview' button.
     */
    int getPreviewButtonId();

    /**
     * @return The absolute path the processed photo will be saved.
     */
    String getSavePath();

    /**
     * Processes the given photos while the process task runs.
     *
     * @return Processed data.
     * @param items The photo items.
     */
    Object processPhotos(List<PhotoItem> items);

    /**
     * A callback to perform work after process photos is finished.
     *
     * @param items The selected photos.
     * @param data Processed data.
     */
    void onPhotosProcessed(List<PhotoItem> items, Object data);
}
