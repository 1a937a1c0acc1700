/*
 * Host contract that gives photo-choice fragments the selection listener, the list and preview
 * fragments, and a container id.
 */
package com.ixrarel.android.uiframwork.photochoice.fragment;

public interface ChoiceHost {

    public SelectionListener getSelectionListener();

    public PhotoListFragment getPhotoListFragment();

    public PhotoPreviewFragment getPreviewOptions();

    public int getContainerId2();

}
