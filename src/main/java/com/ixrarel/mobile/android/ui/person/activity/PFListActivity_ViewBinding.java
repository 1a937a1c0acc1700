/*
 * Connects PFListActivity's view fields to views under a given root and routes three taps to its
 * handler methods. The constructor looks up each required view by id and casts it to the field's
 * type. The return, add and search views get debouncing click listeners, and those views are kept
 * so unbind can detach the listeners later. Calling unbind nulls the activity's view fields,
 * removes the listeners and drops the target, so a second call throws.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.mobile.android.ixrarel.R;

public class PFListActivity_ViewBinding<T extends PFListActivity> implements Unbinder {

    /**
     * Held until unbind; a null value marks the bindings as already cleared.
     */
    protected T target;

    private View returnButtonView;
    private View addFriendButtonView;
    private View searchItemView;
    /**
     * The three clickable views are kept as fields so unbind can detach their listeners.
     * DebouncingOnClickListener filters out repeated fast taps.
     */
    public PFListActivity_ViewBinding(T target, View source) {
        this.target = target;
        // A required lookup fails with the given description when the id is missing, so the layout
        // must contain all eight ids bound here.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'tv_title'",
                TextView.class);
        // Clickable views are first found untyped so that the same instance can be cast into the
        // field and also given the listener.
        View returnView =
                Utils.findRequiredView(source, R.id.title_button_return, "field " + "'btn_return' "
                        + "and method 'returnView'");
        target.btn_return = Utils.castView(returnView, R.id.title_button_return, "field " +
                "'btn_return'", Button.class);
        returnButtonView = returnView;
        returnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.returnView();
            }
        });
        View addFriendButton =
                Utils.findRequiredView(source, R.id.title_button_oper, "field 'btn_add_friend' and " +
                        "method 'addFriend'");
        target.btn_add_friend = Utils.castView(addFriendButton, R.id.title_button_oper,
                "field 'btn_add_friend'", Button.class);
        addFriendButtonView = addFriendButton;
        addFriendButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addFriend();
            }
        });
        target.rv_friend_list = Utils.findRequiredViewAsType(source, R.id.rv_contact_list, "field " +
                        "'rv_friend_list'",
                RecyclerView.class);
        target.rl_empty_layout = Utils.findRequiredViewAsType(source, R.id.rl_pf_empty_page, "field " +
                        "'rl_empty_layout'",
                RelativeLayout.class);
        target.prf_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field " +
                        "'prf_refresh'",
                PtrClockRefreshFrameLayout.class);

        View searchItemLl =
                Utils.findRequiredView(source, R.id.search_item_ll, "field 'll_search' and " +
                        "method 'clickSearch'");
        target.ll_search = Utils.castView(searchItemLl, R.id.search_item_ll, "field " +
                "'ll_search'", LinearLayout.class
        );
        searchItemView = searchItemLl;
        searchItemLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSearch();
            }
        });

        target.rl_pf_search = Utils.findRequiredViewAsType(source, R.id.rl_pf_search, "field " +
                        "'rl_pf_search'",
                RelativeLayout.class);
    }

    @Override
    public void unbind() {

        // The null check on the local copy rejects a repeated unbind before any field is touched.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.btn_return = null;
        target.btn_add_friend = null;
        target.rv_friend_list = null;
        target.rl_empty_layout = null;
        target.prf_refresh = null;
        target.ll_search = null;
        target.rl_pf_search = null;

        // Removing the listeners drops the anonymous listeners' reference to the activity held by
        // these views.
        this.returnButtonView.setOnClickListener(null);
        this.returnButtonView = null;
        this.addFriendButtonView.setOnClickListener(null);
        this.addFriendButtonView = null;
        this.searchItemView.setOnClickListener(null);
        this.searchItemView = null;
        this.target = null;
    }
}
