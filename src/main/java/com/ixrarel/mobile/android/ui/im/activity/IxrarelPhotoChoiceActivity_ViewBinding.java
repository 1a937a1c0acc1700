/*
 * Fills the activity's five view fields by looking each id up in the source view with Butter
 * Knife's findRequiredViewAsType, which throws, naming the quoted field, when a view is missing or
 * of the wrong type. unbind nulls the five fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ixrarel.android.uiframwork.photochoice.ui.photolist.widget.PhotoChioceView;
import com.ixrarel.mobile.android.ixrarel.R;

public class IxrarelPhotoChoiceActivity_ViewBinding<T extends IxrarelPhotoChoiceActivity> implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    public IxrarelPhotoChoiceActivity_ViewBinding(T target, View source) {
        this.target = target;

        // pcv and operateBar use the app's own R ids while the three text views use com.prilaria.R
        // ids, so all five must exist in the layout inflated into source.
        target.pcv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_choice_view, "field 'pcv'", PhotoChioceView.class);
        target.sendTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.prilaria.R.id.photo_choice_send_btn, "field 'sendTv'",
                TextView.class);
        target.previewTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.prilaria.R.id.photo_choice_preview_btn, "field 'previewTv'",
                TextView.class);
        target.countTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.prilaria.R.id.photo_number_text, "field 'countTv'",
                TextView.class);
        target.operateBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photo_choice_operate_bottom_bar_rl, "field 'operateBar'",
                RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pcv = null;
        target.sendTv = null;
        target.previewTv = null;
        target.countTv = null;
        target.operateBar = null;

        this.target = null;
    }
}
