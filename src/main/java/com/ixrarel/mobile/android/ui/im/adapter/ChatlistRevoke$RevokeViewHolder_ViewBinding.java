/*
 * Binds the three text views of a revoke row's view holder by ID, and clears them again on unbind.
 * The constructor fails if a view is missing or has the wrong type. unbind nulls the fields and
 * its own target, so a second call throws IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class ChatlistRevoke$RevokeViewHolder_ViewBinding<T extends ChatlistRevoke.RevokeViewHolder> implements Unbinder {
    protected T target;

    public ChatlistRevoke$RevokeViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTextName = Utils.findRequiredViewAsType(source, R.id.chatitem_revoke_tv_name, "field 'mTextName'", JVIEWTextView.class);
        target.mTextTime = Utils.findRequiredViewAsType(source, R.id.chatitem_revoke_time, "field 'mTextTime'", JVIEWTextView.class);
        target.mTextReedit = Utils.findRequiredViewAsType(source, R.id.chatitem_revoke_tv_reedit, "field 'mTextReedit'", JVIEWTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTextName = null;
        target.mTextTime = null;
        target.mTextReedit = null;

        this.target = null;
    }
}
