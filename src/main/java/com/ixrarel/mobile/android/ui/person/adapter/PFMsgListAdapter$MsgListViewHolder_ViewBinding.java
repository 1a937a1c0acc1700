/*
 * Connects a PFMsgListAdapter.MsgListViewHolder to the views of one pf_msg_list_item row and can
 * later undo that link. The constructor looks up nine views by id and stores them in the holder's
 * fields. It also puts a click listener on rl_ok that calls okClick, and click and long-click
 * listeners on the pf_rl_friend row that call itemClick and onLongClick. Both clickable views are
 * kept here so unbind can detach their listeners. unbind then clears the holder's fields and this
 * target, so a second call throws.
 */
package com.ixrarel.mobile.android.ui.person.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class PFMsgListAdapter$MsgListViewHolder_ViewBinding<T extends PFMsgListAdapter.MsgListViewHolder>
        implements Unbinder {
    protected T target;
    private View okClickView;
    private View itemClickView;

    public PFMsgListAdapter$MsgListViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException with the given description if the id
        // is missing or the view is not of the requested class.
        target.iv_friend_icon = Utils.findRequiredViewAsType(source, R.id.pf_iv_friend_icon, "field 'iv_friend_icon'",
                ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.pf_tv_name, "field 'tv_name'", TextView.class);
        target.tv_company_name = Utils.findRequiredViewAsType(source, R.id.pf_tv_company_name, "field 'tv_company_name'",
                TextView.class);
        target.tv_apply_content = Utils.findRequiredViewAsType(source, R.id.pf_tv_apply_content, "field 'tv_apply_content'",
                TextView.class);
        target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
        target.tv_ok = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tv_ok'", TextView.class);
        target.iv_v_company = Utils.findRequiredViewAsType(source, R.id.iv_v_company, "field 'iv_v_company'", ImageView.class);
        // rl_ok is both a holder field and the okClick trigger, so it is found once and then cast.
        View okClickView = Utils.findRequiredView(source, R.id.rl_ok, "field 'rl_ok' and method 'okClick'");
        target.rl_ok = Utils.castView(okClickView, R.id.rl_ok, "field 'rl_ok'", RelativeLayout.class);
        this.okClickView = okClickView;
        // Debouncing drops a tap that comes before the previous debounced tap's re-enable has run
        // on the main thread.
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
        target.tv_msg_read = Utils.findRequiredViewAsType(source, R.id.tv_msg_read, "field 'tv_msg_read'", TextView.class);
        // pf_rl_friend is bound only for its listeners, not as a field. The holder therefore never
        // gets this view, and only itemClickView refers to it.
        View itemClickView = Utils.findRequiredView(source, R.id.pf_rl_friend, "method 'itemClick' and method 'onLongClick'");
        this.itemClickView = itemClickView;
        itemClickView.setOnClickListener(new DebouncingOnClickListener() {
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
        // Passes back onLongClick's result. True consumes the press, so no click follows.
        itemClickView.setOnLongClickListener(new View.OnLongClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClick();
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // target is null only after an earlier unbind, so calling it again is refused.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.iv_friend_icon = null;
            target.tv_name = null;
            target.tv_company_name = null;
            target.tv_apply_content = null;
            target.pb_loading = null;
            target.tv_ok = null;
            target.iv_v_company = null;
            target.rl_ok = null;
            target.tv_msg_read = null;
            // Listeners are detached before the fields are cleared, so the views stop holding the
            // holder through the anonymous listener classes.
            this.okClickView.setOnClickListener(null);
            this.okClickView = null;
            this.itemClickView.setOnClickListener(null);
            this.itemClickView.setOnLongClickListener(null);
            this.itemClickView = null;
            this.target = null;
        }
    }
}
