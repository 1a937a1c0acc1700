/*
 * Assigns the four views of a selected-user grid cell to a ChooseViewHolder's fields, and clears
 * them again in unbind.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class NewChooseSelectAdapter$ChooseViewHolder_ViewBinding<T extends NewChooseSelectAdapter.ChooseViewHolder> implements Unbinder {

    protected T target;


    /**
     * Each lookup is required. A missing id or a wrong view type throws while the holder is being
     * built.
     */
    public NewChooseSelectAdapter$ChooseViewHolder_ViewBinding(T target, View source) {

        this.target = target;

        target.rl_item = Utils.findRequiredViewAsType(source, R.id.rl_grid_item, "field 'rl_item'", RelativeLayout.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.choose_img_icon, "field 'iv_icon'", ImageView.class);
        target.iv_del = Utils.findRequiredViewAsType(source, R.id.choose_img_del, "field 'iv_del'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_choose_grid_item_name, "field 'tv_name'", TextView.class);
    }


    /**
     * A second call finds target already null and throws instead of clearing the fields again.
     */
    @Override public void unbind() {

        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.rl_item = null;
        target.iv_icon = null;
        target.iv_del = null;
        target.tv_name = null;

        this.target = null;
    }
}
