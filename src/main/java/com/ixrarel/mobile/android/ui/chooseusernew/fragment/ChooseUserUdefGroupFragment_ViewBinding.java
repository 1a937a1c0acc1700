/*
 * Looks up the fragment's RecyclerView and empty-page layout in the given root view by id and
 * assigns them to the target's fields, and each lookup requires a view of the right type. unbind
 * clears both fields and the target.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class ChooseUserUdefGroupFragment_ViewBinding<T extends ChooseUserUdefGroupFragment> implements Unbinder {
    protected T target;

    public ChooseUserUdefGroupFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRvUndefGroup = Utils.findRequiredViewAsType(source, R.id.rv_new_choose_undefgroup, "field 'mRvUndefGroup'", RecyclerView.class);
        target.mEmptyPage = Utils.findRequiredViewAsType(source, R.id.rl_emptypage_undefgroup, "field 'mEmptyPage'", RelativeLayout.class);
        if (Boolean.FALSE) { System.out.println(Hack.class); }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRvUndefGroup = null;
        target.mEmptyPage = null;

        this.target = null;
    }
}
