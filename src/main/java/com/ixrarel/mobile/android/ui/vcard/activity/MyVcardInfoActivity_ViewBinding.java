/*
 * Binds MyVcardInfoActivity's mail icon: the constructor looks up vcard_mail_imageview in source
 * and assigns it to target.memailImageView, and a missing view or one of the wrong type makes the
 * required lookup throw. unbind clears that field and the target, so calling unbind a second time
 * throws IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.vcard.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

/**
 * @描述 注解绑定ViewActivity
 */
public class MyVcardInfoActivity_ViewBinding<T extends MyVcardInfoActivity> implements Unbinder {
    protected T target;

    public MyVcardInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.memailImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.vcard_mail_imageview, "field 'memailImageView'", ImageView.class);
        // Never executes; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.memailImageView = null;

        this.target = null;
    }
}
