/*
 * Callback that receives a PhotoItem whose state has changed.
 */
package com.ixrarel.android.uiframwork.photochoice.fragment;

import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;

public interface PhotoChangeListener {

    void onItemChanged(PhotoItem item);

}
