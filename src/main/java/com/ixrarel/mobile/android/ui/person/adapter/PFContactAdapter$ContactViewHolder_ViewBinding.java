/*
 * Connects a PFContactAdapter.ContactViewHolder to the views of one inflated row and can later
 * undo that link. The constructor finds each required view by id and stores it in the holder's
 * fields. It also puts listeners on the row root and on the status view, and those listeners call
 * the holder's itemClick, itemLongClick and okClick. The two clickable views are kept here so
 * unbind can detach their listeners. unbind then clears the holder's fields and this target, so a
 * second call fails.
 */
package com.ixrarel.mobile.android.ui.person.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class PFContactAdapter$ContactViewHolder_ViewBinding<T extends PFContactAdapter.ContactViewHolder> implements Unbinder {
    protected T target;
    private View rootClickView;
    private View okClickView;

    public PFContactAdapter$ContactViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // Utils.findRequiredView throws IllegalStateException with this description if source has
        // no view with this id. A layout without pf_contact_rl therefore fails when the holder is
        // built, not at the first tap.
        View rootClickView = Utils.findRequiredView(source, R.id.pf_contact_rl, "field 'root_view', method 'itemClick', and method 'itemLongClick'");
        // castView throws if the view it found is not a RelativeLayout.
        target.root_view = Utils.castView(rootClickView, R.id.pf_contact_rl, "field 'root_view'", RelativeLayout.class);
        this.rootClickView = rootClickView;
        // ButterKnife's debouncing listener drops a click that arrives before the re-enable from
        // the previous debounced click has run on the main thread.
        rootClickView.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.itemClick();
            }
        });
        // Passes back whatever itemLongClick returns. A true result consumes the long press, so no
        // click follows it.
        rootClickView.setOnLongClickListener(new View.OnLongClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onLongClick(View p0) {
                return target.itemLongClick();
            }
        });
        target.rl_match_view = Utils.findRequiredViewAsType(source, R.id.pf_rl_match_contact, "field 'rl_match_view'", RelativeLayout.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.pf_contact_imageview_icon, "field 'iv_icon'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.pf_contact_textview_name, "field 'tv_name'", TextView.class);
        // The same view is both the tv_status field and the okClick trigger.
        View okClickView = Utils.findRequiredView(source, R.id.tv_ok, "field 'tv_status' and method 'okClick'");
        target.tv_status = Utils.castView(okClickView, R.id.tv_ok, "field 'tv_status'", TextView.class);
        this.okClickView = okClickView;
        okClickView.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.okClick();
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, so a repeat call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.root_view = null;
            target.rl_match_view = null;
            target.iv_icon = null;
            target.tv_name = null;
            target.tv_status = null;
            // The listeners are detached before the fields are dropped, so the row views no longer
            // hold the holder through the anonymous listener classes.
            this.rootClickView.setOnClickListener(null);
            this.rootClickView.setOnLongClickListener(null);
            this.rootClickView = null;
            this.okClickView.setOnClickListener(null);
            this.okClickView = null;
            this.target = null;
        }
    }
}
