/*
 * Binds the activity's views by id and routes clicks on the back, save and share buttons to its
 * onClick. The constructor fills each field and keeps the three clickable views. unbind reverses
 * this by nulling every field and removing the listeners, and it may run only once.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupQRCodeActivity_ViewBinding<T extends JGGroupQRCodeActivity> implements Unbinder {
    /**
     * The activity being bound. It is null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View backView;
    private View saveView;
    private View shareView;

    /**
     * Every lookup is required: an id missing from source throws with the quoted field
     * description, and a view of the wrong class fails the cast.
     */
    public JGGroupQRCodeActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'mTitleTv'", JVIEWTextView.class);
        View view = Utils.findRequiredView(source, R.id.title_button_return, "field 'mBackBtn' and method 'onClick'");
        target.mBackBtn = Utils.castView(view, R.id.title_button_return, "field 'mBackBtn'", Button.class);
        backView = view;
        // DebouncingOnClickListener drops further clicks that arrive before it re-enables itself,
        // so a double tap does not save or share twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mQRImageView = Utils.findRequiredViewAsType(source, R.id.qrcode_imageview, "field 'mQRImageView'", ImageView.class);
        target.mPhotoImageView = Utils.findRequiredViewAsType(source, R.id.photo_imageview, "field 'mPhotoImageView'", ImageView.class);
        target.mGroupNameTv = Utils.findRequiredViewAsType(source, R.id.qrcode_textview_name, "field 'mGroupNameTv'", TextView.class);
        target.mGroupTitleTv = Utils.findRequiredViewAsType(source, R.id.qrcode_textview_content, "field 'mGroupTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.save_photo_button, "field 'mSaveButton' and method 'onClick'");
        target.mSaveButton = Utils.castView(view, R.id.save_photo_button, "field 'mSaveButton'", Button.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_qr_code_button, "field 'mShareButton' and method 'onClick'");
        target.mShareButton = Utils.castView(view, R.id.share_qr_code_button, "field 'mShareButton'", Button.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mQRCodeLayout = Utils.findRequiredViewAsType(source, R.id.qr_code_layout, "field 'mQRCodeLayout'", RelativeLayout.class);
        target.grouqrcodeFailLl = Utils.findRequiredViewAsType(source, R.id.grouqrcode_fail_ll, "field 'grouqrcodeFailLl'", LinearLayout.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    }

    @Override
    public void unbind() {
        final T target = this.target;
        // Guards against a second call, since target is cleared at the end.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Once these are null, the null checks in showQrCode, showFailView and the image
        // subscribers turn late results into no-ops.
        target.mTitleTv = null;
        target.mBackBtn = null;
        target.mQRImageView = null;
        target.mPhotoImageView = null;
        target.mGroupNameTv = null;
        target.mGroupTitleTv = null;
        target.mSaveButton = null;
        target.mShareButton = null;
        target.mQRCodeLayout = null;
        target.grouqrcodeFailLl = null;
        target.titleText = null;

        // Removing the listeners stops the held views from calling back into the activity.
        backView.setOnClickListener(null);
        backView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        shareView.setOnClickListener(null);
        shareView = null;

        this.target = null;
    }
}
