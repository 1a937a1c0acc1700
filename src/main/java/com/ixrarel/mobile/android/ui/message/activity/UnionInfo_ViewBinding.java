/*
 * Binds the views of a UnionInfo screen into its fields from a root view, and clears them again on
 * unbind. The constructor looks up each id and stores the view in the target's matching field.
 * unbind nulls those same fields and drops the target, so each binding can be unbound only once.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

/**
 * Generic in T so one binding serves UnionInfo and its subclasses. The target is held only until
 * unbind.
 */
public class UnionInfo_ViewBinding<T extends com.ixrarel.mobile.android.ui.message.activity.UnionInfo> implements Unbinder {
    protected T target;

    /**
     * Each lookup finds the view by id under view and casts it to the given class. Butter Knife's
     * Utils throws IllegalStateException, naming the quoted field, when a required view is absent,
     * so the layout must contain all eleven ids.
     */
    public UnionInfo_ViewBinding(T target, View view) {
        super();
        this.target = target;
        target.g_button_return = Utils.findRequiredViewAsType(view, R.id.title_button_return, "field 'g_button_return'", Button.class);
        target.g_textview_title = Utils.findRequiredViewAsType(view, R.id.title_textview_name, "field 'g_textview_title'", JVIEWTextView.class);
        target.mTxtFromName = Utils.findRequiredViewAsType(view, R.id.unioninfo_textview_fromname, "field 'mTxtFromName'", JVIEWTextView.class);
        target.g_textview_type = Utils.findRequiredViewAsType(view, R.id.unioninfo_textview_type, "field 'g_textview_type'", JVIEWTextView.class);
        target.g_textview_flag = Utils.findRequiredViewAsType(view, R.id.unioninfo_textview_flag, "field 'g_textview_flag'", JVIEWTextView.class);
        target.g_textview_content = Utils.findRequiredViewAsType(view, R.id.unioninfo_textview_content, "field 'g_textview_content'", JVIEWEditText.class);
        target.g_textview_agreed = Utils.findRequiredViewAsType(view, R.id.unioninfo_textview_agreed, "field 'g_textview_agreed'", JVIEWTextView.class);
        target.g_btn_agree = Utils.findRequiredViewAsType(view, R.id.unioninfo_btn_agree, "field 'g_btn_agree'", Button.class);
        target.g_btn_igone = Utils.findRequiredViewAsType(view, R.id.unioninfo_btn_igone, "field 'g_btn_igone'", Button.class);
        target.g_pbar = Utils.findRequiredViewAsType(view, R.id.union_wait_pb, "field 'g_pbar'", ProgressBar.class);
        target.g_tv_time = Utils.findRequiredViewAsType(view, R.id.unioninfo_textview_time, "field 'g_tv_time'", JVIEWTextView.class);
        // Keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        // Reading the field into a local lets the check and the clearing act on one reference. A
        // second unbind finds it null and throws.
        T target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulls the same eleven fields the constructor set, so the target stops holding the views.
        // Any field added to the constructor needs a matching line here.
        target.g_button_return = null;
        target.g_textview_title = null;
        target.mTxtFromName = null;
        target.g_textview_type = null;
        target.g_textview_flag = null;
        target.g_textview_content = null;
        target.g_textview_agreed = null;
        target.g_btn_agree = null;
        target.g_btn_igone = null;
        target.g_pbar = null;
        target.g_tv_time = null;
        this.target = null;
    }
}
