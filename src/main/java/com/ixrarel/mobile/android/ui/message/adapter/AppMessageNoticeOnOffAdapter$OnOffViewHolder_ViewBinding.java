/*
 * Fills the on/off holder's name text and toggle image by looking them up by id in the row view.
 * The lookup fails if either view is missing or has another type. unbind clears both fields and
 * may run only once.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class AppMessageNoticeOnOffAdapter$OnOffViewHolder_ViewBinding<T extends AppMessageNoticeOnOffAdapter.OnOffViewHolder> implements Unbinder {
    protected T target;

    public AppMessageNoticeOnOffAdapter$OnOffViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.txtAppName = Utils.findRequiredViewAsType(source, R.id.txt_notice_onoff_appname, "field 'txtAppName'", TextView.class);
        target.imvOnoff = Utils.findRequiredViewAsType(source, R.id.imv_notice_onof, "field 'imvOnoff'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is nulled below, so a second unbind call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtAppName = null;
        target.imvOnoff = null;

        this.target = null;
    }
}
