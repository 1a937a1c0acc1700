/*
 * Marker view contract for the person account screen; it adds nothing beyond BaseView.
 */
package com.ixrarel.mobile.android.ui.personaccount.presenter;

import com.ixrarel.mobile.android.mvp.view.BaseView;

public interface PersonAccountContract extends BaseView {
}
