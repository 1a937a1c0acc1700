/*
 * Binds and clears the reason TextView of JGGroupRecvMsgInfoActivity: the constructor looks it up
 * by id in the source view as a required TextView, and unbind nulls that field and drops the
 * target.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class JGGroupRecvMsgInfoActivity_ViewBinding<T extends JGGroupRecvMsgInfoActivity> implements Unbinder {
    protected T target;


    public JGGroupRecvMsgInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.jggroupReasonContentTv = Utils.findRequiredViewAsType(source, R.id.jggroup_reason_content_tv, "field 'jggroupReasonContentTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }

        target.jggroupReasonContentTv = null;

        this.target = null;
    }
}
