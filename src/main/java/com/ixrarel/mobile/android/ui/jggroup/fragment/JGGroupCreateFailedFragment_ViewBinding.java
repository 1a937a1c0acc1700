/*
 * Wires the failed fragment's view fields to views found in the inflated layout and routes taps on
 * the bottom view to its onClick; unbind undoes all of it, once.
 */
package com.ixrarel.mobile.android.ui.jggroup.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupCreateFailedFragment_ViewBinding<T extends JGGroupCreateFailedFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listener from the same view after the target's field has been
     * cleared.
     */
    private View invitationView;

    public JGGroupCreateFailedFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.statusIconImgv = Utils.findRequiredViewAsType(source, R.id.jggroup_status_iocn_imgv, "field 'statusIconImgv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.jggroup_status_title_tv, "field 'titleTv'", TextView.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.jggroup_status_content_tv, "field 'contentTv'", TextView.class);
        // Looked up first as a plain View so one lookup serves both the typed field cast and the
        // click listener.
        View view = Utils.findRequiredView(source, com.prilaria.R.id.bottom_view, "field 'invitationTv' and method 'onClick'");
        target.invitationTv = Utils.castView(view, com.prilaria.R.id.bottom_view, "field 'invitationTv'", TextView.class);
        invitationView = view;
        // ButterKnife's debouncing listener ignores further clicks until the main thread
        // re-enables them, so a fast double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first call sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.statusIconImgv = null;
        target.titleTv = null;
        target.contentTv = null;
        target.invitationTv = null;

        invitationView.setOnClickListener(null);
        invitationView = null;

        this.target = null;
    }
}
