/*
 * Callback for when a photo's selection is toggled and when the selected count changes.
 */
package com.ixrarel.android.uiframwork.photochoice.fragment;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;

public interface SelectionListener {
    public void onItemSelected(PhotoItem item, boolean selected);

    public void onCountChanged(int count);

}
