/*
 * Binds two required views from the source View onto fields of a ChooseUser target, and fails in
 * the constructor if either id is missing or has the wrong type. unbind nulls both fields and
 * drops the target reference.
 */
package com.ixrarel.mobile.android.ui.chooseuser.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.quicksidebar.QuickSideBarTipsView;
import com.ixrarel.mobile.android.ixrarel.R;

public class ChooseUser_ViewBinding<T extends ChooseUser> implements Unbinder {

    protected T target;

    public ChooseUser_ViewBinding(T target, View source) {
        this.target = target;
        target.chooseDialogTv = Utils.findRequiredViewAsType(source, R.id.choose_dialog_tv, "field 'chooseDialogTv'", TextView.class);
        target.chooseQuickSideBarTipsView = Utils.findRequiredViewAsType(source, R.id.choose_quickSideBarTipsView,
            "field 'chooseQuickSideBarTipsView'", QuickSideBarTipsView.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target already null and throws, so each binding can be
        // cleared exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.chooseDialogTv = null;
        target.chooseQuickSideBarTipsView = null;

        this.target = null;
    }

}
