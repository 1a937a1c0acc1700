/*
 * Connects PersonAccountCompanyInviteActivity's annotated fields and its return-button click to
 * the inflated views. The constructor looks up each view, and the return button wins a debounced
 * listener that calls the activity's onClick; unbind clears every field and the listener, and can
 * run only once.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class PersonAccountCompanyInviteActivity_ViewBinding<T extends PersonAccountCompanyInviteActivity>
    implements Unbinder {
    protected T target;

    private View clickView;

    public PersonAccountCompanyInviteActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecycleView = Utils.findRequiredViewAsType(source,
            R.id.pers_companyinvite_rlview, "field 'mRecycleView'", RecyclerView.class);
        target.mTvTitleName = Utils.findRequiredViewAsType(source,
            R.id.title_textview_name, "field 'mTvTitleName'", JVIEWTextView.class);
        // Plain findViewById makes this view optional, so emptyView can stay null, unlike the
        // required lookups that throw when their view is missing.
        target.emptyView = source.findViewById(R.id.pers_companyinvite_empty_ll);
        View returnView = Utils.findRequiredView(source, R.id.title_button_return,
            "field 'titleButtonReturn' and method 'onClick'");
        target.titleButtonReturn = Utils.castView(returnView,
            R.id.title_button_return, "field 'titleButtonReturn'", Button.class);
        clickView = returnView;
        // Debouncing drops rapid repeat taps, so a double tap calls finish once.
        returnView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
            target.onClick();
        }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mRecycleView = null;
        target.mTvTitleName = null;
        target.emptyView = null;
        target.titleButtonReturn = null;

        // The listener is removed so the view no longer refers to the activity after unbinding.
        clickView.setOnClickListener(null);
        clickView = null;

        this.target = null;
    }
}
