package com.prilaria.photopreview;

/**
 * Implemented by the activity that holds the photo list and the preview fragment.
 */
public interface PhotoPickerHost {

	/**
	 * PhotoListFragment container ID2
	 * 
	 * @return
	 */
	int getContainerId2();

	/**
	 * PhotoListFragment
	 * 
	 * @return
	 */
	PhotoListFragment getPhotoListFragment();

	/**
	 * PhotoPreviewFragment
	 * 
	 * @return
	 */
	PhotoPreviewFragment getPickerCallback();

	/**
	 * IndexListener
	 * 
	 * @return
	 */
	IndexListener getIndexListener();

}
