/*
 * Fills the helper holder's time, title and content texts and its image by id lookup in the row
 * view. The lookup fails at once if any of the four views is missing or has another type. unbind
 * nulls all four fields and the target, so a second call throws.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class IxrarelHelperAdapter$JHViewHolder_ViewBinding<T extends IxrarelHelperAdapter.JHViewHolder> implements Unbinder {
    protected T target;

    public IxrarelHelperAdapter$JHViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.time = Utils.findRequiredViewAsType(source, R.id.jhmsg_time, "field 'time'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.jhmsg_title, "field 'title'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.jhmsg_content, "field 'content'", TextView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.jhmsg_image, "field 'img'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.time = null;
        target.title = null;
        target.content = null;
        target.img = null;

        this.target = null;
    }
}
