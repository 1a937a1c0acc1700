/*
 * Binds and unbinds the four views of a ChooseGridNewAdapter.ViewHolder for ButterKnife. The
 * constructor finds each required view by id in the cell layout and stores it in the holder.
 * unbind clears those fields so the holder stops referencing the views.
 */
package com.ixrarel.mobile.android.ui.chooseuser.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class ChooseGridNewAdapter$ViewHolder_ViewBinding<T extends ChooseGridNewAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public ChooseGridNewAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when an id is missing or its view has another type, so the
        // cell layout must contain all four ids with these view classes.
        target.g_rl_item = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_grid_item, "field 'g_rl_item'", RelativeLayout.class);
        target.g_imageview_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.choose_img_icon, "field 'g_imageview_icon'", ImageView.class);
        target.g_imageview_del = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.choose_img_del, "field 'g_imageview_del'", ImageView.class);
        target.g_tv_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_choose_grid_item_name, "field 'g_tv_name'", TextView.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T t = this.target;
        // A second unbind finds target null and throws, so each binding can be unbound once.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.g_rl_item = null;
        t.g_imageview_icon = null;
        t.g_imageview_del = null;
        t.g_tv_name = null;
        this.target = null;
    }
}
