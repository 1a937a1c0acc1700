/*
 * Binds About's three annotated TextView fields to their views by id and clears them again. The
 * constructor looks up each required view under source and assigns it. unbind nulls the fields and
 * the target, so a second unbind throws IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class About_ViewBinding<T extends About> implements Unbinder {
    protected T target;

    public About_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when an id is missing or is not a TextView, and names the
        // quoted field in that error.
        target.version = Utils.findRequiredViewAsType(source, R.id.about_text_jin, "field 'version'", TextView.class);
        target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.about_textView_copyright, "field 'mTvAppName'", TextView.class);
        target.mCheckUpdate = Utils.findRequiredViewAsType(source, R.id.about_tv_dynamic, "field 'mCheckUpdate'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.version = null;
        target.mTvAppName = null;
        target.mCheckUpdate = null;

        this.target = null;
    }
}
