/*
 * Wires a PFSearchListAdapter row holder to its layout: the row, name text, icon and status label
 * are found by id in the source view and stored in the holder. Debounced clicks on the row, icon
 * and status label call itemClick, iconClick and okClick, and a long press on the row calls
 * itemLongClick. Each view carrying a listener is kept so unbind can detach it. unbind clears all
 * fields and may run only once, with a second call throwing IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.person.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class PFSearchListAdapter$ContactViewHolder_ViewBinding<T extends PFSearchListAdapter.ContactViewHolder> implements Unbinder {
    protected T target;

    private View contactView;

    private View iconView;

    private View statusView;

    public PFSearchListAdapter$ContactViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // One row view serves a field, a click and a long press, so the text for a failed lookup
        // names all three.
        view = Utils.findRequiredView(source, R.id.pf_rl_friend, "field 'contact_rl', method 'itemClick', and method 'itemLongClick'");
        target.contact_rl = Utils.castView(view, R.id.pf_rl_friend, "field 'contact_rl'", RelativeLayout.class);
        contactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // Returning the holder's result lets it decide whether the long press is consumed.
                return target.itemLongClick();
            }
        });
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.pf_tv_Name, "field 'tv_name'", TextView.class);
        // The local view is reused for each lookup, so each view that gets a listener is saved to
        // its own field before the next lookup.
        view = Utils.findRequiredView(source, R.id.pf_iv_friend_icon, "field 'iv_icon' and method 'iconClick'");
        target.iv_icon = Utils.castView(view, R.id.pf_iv_friend_icon, "field 'iv_icon'", ImageView.class);
        iconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.iconClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_status' and method 'okClick'");
        target.tv_status = Utils.castView(view, R.id.tv_ok, "field 'tv_status'", TextView.class);
        statusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.okClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.contact_rl = null;
        target.tv_name = null;
        target.iv_icon = null;
        target.tv_status = null;

        contactView.setOnClickListener(null);
        // Both listeners set on the row are removed before the reference is dropped.
        contactView.setOnLongClickListener(null);
        contactView = null;
        iconView.setOnClickListener(null);
        iconView = null;
        statusView.setOnClickListener(null);
        statusView = null;

        this.target = null;
    }
}
