/*
 * Binds fifteen views of EncAddCropOrUserActivity by id in the constructor, and unbind sets each
 * of them back to null. The target fields must be at least package-visible for this class to
 * assign them.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class EncAddCropOrUserActivity_ViewBinding<T extends EncAddCropOrUserActivity> implements Unbinder {
    protected T target;

    public EncAddCropOrUserActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view is not of the given
        // class, so the layout must keep these ids and types.
        target.g_button_return = Utils.findRequiredViewAsType(source, R.id.title_button_return, "field 'g_button_return'", Button.class);
        // The commit control is typed as TextView, so the layout may use a Button or any other
        // TextView subclass there.
        target.g_button_commit = Utils.findRequiredViewAsType(source, R.id.encaddcroporuser_btn_commit, "field 'g_button_commit'", TextView.class);
        target.g_textview_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'g_textview_title'", JVIEWTextView.class);
        target.g_edittext_authen = Utils.findRequiredViewAsType(source, R.id.encaddcroporuser_et_authen, "field 'g_edittext_authen'", EditText.class);
        target.g_textview_count = Utils.findRequiredViewAsType(source, R.id.encaddcroporuser_tv_count, "field 'g_textview_count'", JVIEWTextView.class);
        target.g_textview_explain = Utils.findRequiredViewAsType(source, R.id.encaddcroporuser_tv_explain, "field 'g_textview_explain'", JVIEWTextView.class);
        target.g_rl_authen = Utils.findRequiredViewAsType(source, R.id.encaddcroporuser_rl_authen, "field 'g_rl_authen'", RelativeLayout.class);
        target.g_textview_explain1 = Utils.findRequiredViewAsType(source, R.id.encaddcroporuser_tv_explain1, "field 'g_textview_explain1'", JVIEWTextView.class);
        target.g_textview_name = Utils.findRequiredViewAsType(source, R.id.encaddcroporuser_tv_name, "field 'g_textview_name'", JVIEWTextView.class);
        target.g_textview_value = Utils.findRequiredViewAsType(source, R.id.encaddcroporuser_tv_value, "field 'g_textview_value'", JVIEWTextView.class);
        target.g_imageview_icon = Utils.findRequiredViewAsType(source, R.id.encaddcroporuser_img_icon, "field 'g_imageview_icon'", ImageView.class);
        target.g_ll_error = Utils.findRequiredViewAsType(source, R.id.encadduser_error_ll, "field 'g_ll_error'", LinearLayout.class);
        // The error text and image use the same ids, textview_empty and imageview_empty, that
        // CropResultListActivity looks up for its empty state.
        target.g_textview_error = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'g_textview_error'", JVIEWTextView.class);
        target.g_imageview_error = Utils.findRequiredViewAsType(source, R.id.imageview_empty, "field 'g_imageview_error'", ImageView.class);
        // Bound without a type check, so cerpImageView is only guaranteed to be a View.
        target.cerpImageView = Utils.findRequiredView(source, R.id.cerp_imageview, "field 'cerpImageView'");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Bindings can be cleared only once; target is nulled at the end, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.g_button_return = null;
        target.g_button_commit = null;
        target.g_textview_title = null;
        target.g_edittext_authen = null;
        target.g_textview_count = null;
        target.g_textview_explain = null;
        target.g_rl_authen = null;
        target.g_textview_explain1 = null;
        target.g_textview_name = null;
        target.g_textview_value = null;
        target.g_imageview_icon = null;
        target.g_ll_error = null;
        target.g_textview_error = null;
        target.g_imageview_error = null;
        target.cerpImageView = null;

        this.target = null;
    }
}
