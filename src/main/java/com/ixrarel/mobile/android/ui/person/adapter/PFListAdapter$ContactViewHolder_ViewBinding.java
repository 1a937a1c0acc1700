/*
 * Connects a PFListAdapter.ContactViewHolder to the views of one pf_friend_item row and can later
 * undo that link. The constructor finds the row root, name, icon and icon-state views by id and
 * stores them in the holder. Taps and long presses on the root call itemClick and itemLongClick,
 * and taps on the icon call iconClick. The two clickable views are also kept here so unbind can
 * detach their listeners before it clears the holder's fields and this target.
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

public class PFListAdapter$ContactViewHolder_ViewBinding<T extends PFListAdapter.ContactViewHolder> implements Unbinder {
    protected T target;
    private View rootClickView;
    private View iconClickView;

    public PFListAdapter$ContactViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // Throws IllegalStateException with this description if source has no pf_rl_friend view,
        // so a wrong layout fails when the holder is built.
        View rootClickView = Utils.findRequiredView(source, R.id.pf_rl_friend, "field 'contact_rl', method 'itemClick', and method 'itemLongClick'");
        target.contact_rl = Utils.castView(rootClickView, R.id.pf_rl_friend, "field 'contact_rl'", RelativeLayout.class);
        this.rootClickView = rootClickView;
        // The debouncing listener drops a second debounced click that comes before the first one's
        // re-enable has run on the main thread.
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
        // Passes back itemLongClick's result. True consumes the press, so no click follows it.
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
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.pf_tv_Name, "field 'tv_name'", TextView.class);
        // The icon is both the iv_icon field and the iconClick trigger. Its tap is handled by its
        // own listener, separate from the row's.
        View iconClickView = Utils.findRequiredView(source, R.id.pf_iv_friend_icon, "field 'iv_icon' and method 'iconClick'");
        target.iv_icon = Utils.castView(iconClickView, R.id.pf_iv_friend_icon, "field 'iv_icon'", ImageView.class);
        this.iconClickView = iconClickView;
        iconClickView.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.iconClick();
            }
        });
        target.iv_icon_state = Utils.findRequiredViewAsType(source, R.id.pf_iv_friend_icon_state, "field 'iv_icon_state'", ImageView.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.contact_rl = null;
            target.tv_name = null;
            target.iv_icon = null;
            target.iv_icon_state = null;
            this.rootClickView.setOnClickListener(null);
            this.rootClickView.setOnLongClickListener(null);
            this.rootClickView = null;
            // Detaching the listeners means the views stop holding the holder through the
            // anonymous listener classes.
            this.iconClickView.setOnClickListener(null);
            this.iconClickView = null;
            this.target = null;
        }
    }
}
