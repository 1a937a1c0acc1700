/*
 * Binds the five views ChooseUserMainFragment declares with BindView, looking each one up by id in
 * the inflated view and casting it to the field's type. unbind nulls those fields again and can
 * succeed only once per binding object.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.quicksidebar.QuickSideBarTipsView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;

public class ChooseUserMainFragment_ViewBinding<T extends ChooseUserMainFragment> implements Unbinder {
    protected T target;

    public ChooseUserMainFragment_ViewBinding(T target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or has the wrong type, with the quoted
        // field name in the message.
        target.mRvNewChooseList = Utils.findRequiredViewAsType(view, R.id.rv_new_choose_user_list, "field 'mRvNewChooseList'", RecyclerView.class);
        target.mSideBarView = Utils.findRequiredViewAsType(view, R.id.sbv_newchoose, "field 'mSideBarView'", SideBarView.class);
        target.mQuickSideBarTipsView = Utils.findRequiredViewAsType(view, R.id.sbv_quick, "field 'mQuickSideBarTipsView'", QuickSideBarTipsView.class);
        target.mEmptyPage = Utils.findRequiredViewAsType(view, R.id.rl_emptypage_main, "field 'mEmptyPage'", RelativeLayout.class);
        target.mBar = Utils.findRequiredViewAsType(view, R.id.rl_bar, "field 'mBar'", RelativeLayout.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRvNewChooseList = null;
        target.mSideBarView = null;
        target.mQuickSideBarTipsView = null;
        target.mEmptyPage = null;
        target.mBar = null;

        this.target = null;
    }
}
