/*
 * Assigns ten views from MucListJGGroupActivity's layout to its fields by id, and clears them on
 * unbind; no click handlers are set. Each findRequiredViewAsType fails with an exception naming
 * the field if the id is missing or the view is not of the given class.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class MucListJGGroupActivity_ViewBinding<T extends MucListJGGroupActivity> implements Unbinder {

    /**
     * Set by the constructor and nulled by unbind; null means the bindings have been cleared.
     */
    protected T target;

    public MucListJGGroupActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mucTextView = Utils.findRequiredViewAsType(source, R.id.muc_textview, "field 'mucTextView'", TextView.class);
        target.groupTextView = Utils.findRequiredViewAsType(source, R.id.group_textview, "field 'groupTextView'", TextView.class);
        target.bottomImageView = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'bottomImageView'", ImageView.class);
        target.topRightButton = Utils.findRequiredViewAsType(source, R.id.top_right_button, "field 'topRightButton'", Button.class);
        target.returnImageButton = Utils.findRequiredViewAsType(source, R.id.back_imagebutton, "field 'returnImageButton'", ImageButton.class);
        target.failTextView = Utils.findRequiredViewAsType(source, R.id.fail_textview, "field 'failTextView'", TextView.class);
        target.mGuideLayout = Utils.findRequiredViewAsType(source, R.id.comm_guide, "field 'mGuideLayout'", LinearLayout.class);
        target.mGuideDissmissTv = Utils.findRequiredViewAsType(source, R.id.guide_dismiss, "field 'mGuideDissmissTv'", TextView.class);
        target.failLinOut = Utils.findRequiredViewAsType(source, R.id.fail_linearlayout, "field 'failLinOut'", LinearLayout.class);
        // titleTopView is taken as a plain View, so no type check applies to it.
        target.titleTopView = Utils.findRequiredView(source, R.id.title_realtivelayout, "field 'titleTopView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mucTextView = null;
        target.groupTextView = null;
        target.bottomImageView = null;
        target.topRightButton = null;
        target.returnImageButton = null;
        target.failTextView = null;
        target.mGuideLayout = null;
        target.mGuideDissmissTv = null;
        target.failLinOut = null;
        target.titleTopView = null;
        // Dropping the target last makes any repeat unbind hit the guard above.
        this.target = null;
    }
}
