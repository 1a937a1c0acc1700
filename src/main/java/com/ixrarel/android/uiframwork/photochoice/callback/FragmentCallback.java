/*
 * Declares the events reported to a listener: position and scroll changes, an item check with the
 * whole list, submit, clear and a new maximum.
 */
package com.ixrarel.android.uiframwork.photochoice.callback;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;

import java.util.List;

public interface FragmentCallback {

    void onPositionChanged(int position);

    void onItemChecked(List<PhotoItem> photoItems, PhotoItem changedPhotoItem, int currentPosition, boolean isChecked);

    void onScrolled(int position);

    void onSubmit();

    void onClear();

    void onMaxChanged(int number);
}
