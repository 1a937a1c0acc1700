/*
 * Wires a PFSearchAdapter row holder to its layout. The row, name text and icon are looked up by
 * id in the source view and stored in the holder, and debounced clicks on the row call itemClick.
 * unbind clears those fields and the listener and may run only once; a second call throws
 * IllegalStateException.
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

public class PFSearchAdapter$ContactViewHolder_ViewBinding<T extends PFSearchAdapter.ContactViewHolder> implements Unbinder {
    protected T target;

    private View contactView;

    public PFSearchAdapter$ContactViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id; the text names the field and method that
        // need it.
        view = Utils.findRequiredView(source, R.id.pf_rl_friend, "field 'contact_rl' and method 'itemClick'");
        target.contact_rl = Utils.castView(view, R.id.pf_rl_friend, "field 'contact_rl'", RelativeLayout.class);
        // Kept so unbind can detach the click listener.
        contactView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick();
            }
        });
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.pf_tv_Name, "field 'tv_name'", TextView.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.pf_iv_friend_icon, "field 'iv_icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.contact_rl = null;
        target.tv_name = null;
        target.iv_icon = null;

        contactView.setOnClickListener(null);
        contactView = null;

        this.target = null;
    }
}
