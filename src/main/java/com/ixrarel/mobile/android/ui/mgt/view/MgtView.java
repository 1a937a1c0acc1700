package com.ixrarel.mobile.android.ui.mgt.view;

import android.content.Intent;

import com.ixrarel.mobile.android.mvp.view.BaseView;

/**
 * Contract of the file choosers' screens: the presenter hands them the result intent and has them
 * update the bottom bar (single choice), ready it (several files) or update it with the preview link.
 */
public interface MgtView<T> extends BaseView {

    void launchIntent(Intent intent);

    void getPhotoListFragment();

    void getContainer();

    void getContainerId2();
}
