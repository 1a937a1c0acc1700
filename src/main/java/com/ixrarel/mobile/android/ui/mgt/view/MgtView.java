package com.ixrarel.mobile.android.ui.mgt.view;

import android.content.Intent;

import com.ixrarel.mobile.android.mvp.view.BaseView;

/**
 * Contract for the management screen: the presenter hands it intents to launch and toggles loading
 * and refresh.
 */
public interface MgtView<T> extends BaseView {

    void launchIntent(Intent intent);

    void refreshView();

    void showLoading();

    void hideLoading();
}
