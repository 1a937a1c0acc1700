/*
 * Connects ChooseUserEnterpriseFragment to its layout. The constructor finds the RecyclerView and
 * the empty-page view by id, checks their types and stores them in the target's fields. unbind
 * clears those fields and the target, and a second call to unbind throws IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class ChooseUserEnterpriseFragment_ViewBinding<T extends ChooseUserEnterpriseFragment> implements Unbinder {
    protected T target;

    public ChooseUserEnterpriseFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRvEnterprise = Utils.findRequiredViewAsType(source, R.id.rv_new_choose_enterprise, "field 'mRvEnterprise'", RecyclerView.class);
        target.mEmptyPage = Utils.findRequiredViewAsType(source, R.id.rl_emptypage_enterprise, "field 'mEmptyPage'", RelativeLayout.class);
    }

    @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRvEnterprise = null;
        target.mEmptyPage = null;

        this.target = null;
    }
}
