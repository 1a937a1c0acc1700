package com.ixrarel.mobile.android.mvp.view;

import com.ixrarel.mobile.android.mvp.base.BasePresenter;

/**
 * A screen that a presenter drives. A screen that makes its own presenter returns it here;
 * BaseActivity sets it before forwarding onCreate. The others have none.
 */
public interface BaseView {
    default BasePresenter createPresenter() {
        return null;
    }
}
