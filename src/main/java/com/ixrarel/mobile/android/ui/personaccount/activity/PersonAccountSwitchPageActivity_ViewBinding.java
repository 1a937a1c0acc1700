/*
 * Binds PersonAccountSwitchPageActivity's title text view and account RecyclerView from the source
 * view and gives the return button a debounced listener that calls onClickReturn; unbind nulls
 * both fields, detaches that listener and clears target, and throws if called again.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class PersonAccountSwitchPageActivity_ViewBinding<T extends PersonAccountSwitchPageActivity> implements Unbinder {
    protected T target;

    private View returnView;

    public PersonAccountSwitchPageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTvTitleName = Utils.findOptionalViewAsType(source, R.id.title_textview_name, "field 'mTvTitleName'", JVIEWTextView.class);
        // The title lookup is optional and may leave mTvTitleName null, while a missing
        // RecyclerView id throws here during binding.
        target.mPersAccountRecycleView = Utils.findRequiredViewAsType(source, R.id.pers_account_switch_rlview, "field 'mPersAccountRecycleView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.title_button_return, "method 'onClickReturn'");
        returnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickReturn();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTvTitleName = null;
        target.mPersAccountRecycleView = null;


        // Only the return button got a listener, so it is the one view kept for unbind to detach.
        returnView.setOnClickListener(null);
        returnView = null;

        this.target = null;
    }
}
