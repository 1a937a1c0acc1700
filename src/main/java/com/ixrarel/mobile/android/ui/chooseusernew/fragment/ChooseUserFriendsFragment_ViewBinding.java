/*
 * Connects ChooseUserFriendsFragment to its layout. The constructor finds the RecyclerView and the
 * empty-page view by id, checks their types and stores them in the target's fields. unbind clears
 * those fields and the target, and a second call to unbind throws IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class ChooseUserFriendsFragment_ViewBinding<T extends ChooseUserFriendsFragment> implements Unbinder {
    protected T target;

    public ChooseUserFriendsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRvChooseFriends = Utils.findRequiredViewAsType(source, R.id.rv_new_choose_friends, "field 'mRvChooseFriends'", RecyclerView.class);
        target.mEmptyPage = Utils.findRequiredViewAsType(source, R.id.rl_emptypage_friend, "field 'mEmptyPage'", RelativeLayout.class);
    }

    @Override public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRvChooseFriends = null;
        target.mEmptyPage = null;

        this.target = null;
    }
}
