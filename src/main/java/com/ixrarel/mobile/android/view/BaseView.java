/*
 * View side of the presenter pairing: exposes its presenter and shows or hides a loading state.
 */
package com.ixrarel.mobile.android.view;

import com.ixrarel.mobile.android.presenter.BasePresenter;

public interface BaseView<T extends BasePresenter> {

    void showLoading();

    void hideLoading();
    T getPresenter();
}
