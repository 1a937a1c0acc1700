/*
 * Fills the nine view fields of a PSwitchPageViewHolder from its item layout and clears them again
 * on unbind, following ButterKnife's Unbinder contract. Every lookup here is required, so an item
 * layout missing any of these ids throws while the holder is being built, with a message naming
 * the field. No listeners are attached here; the adapter sets them on each bind.
 */
package com.ixrarel.mobile.android.ui.personaccount.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class PersonAccountSwitchPageAdapter$PSwitchPageViewHolder_ViewBinding<T extends PersonAccountSwitchPageAdapter.PSwitchPageViewHolder> implements Unbinder {
    protected T target;

    public PersonAccountSwitchPageAdapter$PSwitchPageViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.txtAppName = Utils.findRequiredViewAsType(source, R.id.pers_switchpage_textview_appname, "field 'txtAppName'", TextView.class);
        target.mCreateFlag = Utils.findRequiredViewAsType(source, R.id.pers_switchpage_imageview_create_flag, "field 'mCreateFlag'", ImageView.class);
        target.mIvSwitchPage = Utils.findRequiredViewAsType(source, R.id.iv_pa_switchpage, "field 'mIvSwitchPage'", ImageView.class);
        target.mCheckFlag = Utils.findRequiredViewAsType(source, R.id.pers_switchpage_imageview_check_flag, "field 'mCheckFlag'", ImageView.class);
        // view_full and view_part are plain Views, so no cast is needed; the adapter only toggles
        // their visibility.
        target.view_full = Utils.findRequiredView(source, R.id.pers_switchpage_imageview_full_fill_view, "field 'view_full'");
        target.view_part = Utils.findRequiredView(source, R.id.pers_switchpage_imageview_part_fill_view, "field 'view_part'");
        target.rl_item = Utils.findRequiredViewAsType(source, R.id.rl_ps_switchpage_item, "field 'rl_item'", RelativeLayout.class);
        target.rl_item_root = Utils.findRequiredViewAsType(source, R.id.rl_ps_switchpage_item_root, "field 'rl_item_root'", RelativeLayout.class);
        target.btn_create_company = Utils.findRequiredViewAsType(source, R.id.pers_account_switch_btn_create_company, "field 'btn_create_company'", Button.class);
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second call, because target is set to null at the end; there are no
        // listeners to detach.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.txtAppName = null;
        target.mCreateFlag = null;
        target.mIvSwitchPage = null;
        target.mCheckFlag = null;
        target.view_full = null;
        target.view_part = null;
        target.rl_item = null;
        target.rl_item_root = null;
        target.btn_create_company = null;

        this.target = null;
    }
}
