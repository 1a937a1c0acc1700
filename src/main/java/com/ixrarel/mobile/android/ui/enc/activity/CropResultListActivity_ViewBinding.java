/*
 * Binds CropResultListActivity's rootView to the root_layout view and clears it on unbind;
 * findRequiredView fails when the id is missing from the layout.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class CropResultListActivity_ViewBinding<T extends CropResultListActivity> implements Unbinder {
    protected T target;

    public CropResultListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredView(source, R.id.root_layout, "field 'rootView'");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.rootView = null;

        this.target = null;
    }
}
