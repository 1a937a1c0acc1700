/*
 * Binds and clears the single view field of PersonAccountActivity. The constructor looks up
 * fl_psaccount_content in the given root view, and unbind releases it. Each instance serves one
 * bind, and a second unbind throws.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class PersonAccountActivity_ViewBinding<T extends PersonAccountActivity> implements Unbinder {
    protected T target;

    public PersonAccountActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup is optional, so if the layout lacks that id, mFrameLayout becomes null
        // instead of the bind failing.
        target.mFrameLayout = Utils.findOptionalViewAsType(source, R.id.fl_psaccount_content, "field 'mFrameLayout'", FrameLayout.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call fails here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mFrameLayout = null;

        this.target = null;
    }
}
