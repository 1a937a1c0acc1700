/*
 * Binds SettingsActivity's chat-log TextView and private-setting FrameLayout from the given root
 * view, and unbind clears them. Utils.findRequiredViewAsType fails when a required view is
 * missing. After the first unbind, target is null, so a second call throws IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
    protected T target;

    public SettingsActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The string names the field in the error message that is raised if the view is missing.
        target.tv_setting_chatlog = Utils.findRequiredViewAsType(source, R.id.setting_chatlog, "field 'tv_setting_chatlog'", TextView.class);
        target.fl_setting_private = Utils.findRequiredViewAsType(source, R.id.fl_setting_private, "field 'fl_setting_private'", FrameLayout.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_setting_chatlog = null;
        target.fl_setting_private = null;

        // Clearing target here is what makes a repeated unbind throw instead of running twice.
        this.target = null;
    }
}
