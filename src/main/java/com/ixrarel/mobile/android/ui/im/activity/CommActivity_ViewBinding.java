/*
 * Binds CommActivity's views and two resources from a root view into the activity's fields, and
 * clears the view fields again on unbind. The constructor does every lookup at once, so it must
 * run after the layout holding these ids is inflated. unbind() may be called only once, since it
 * nulls the target reference it checks first.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.android.uiframwork.recyclerview.HeaderRecyclerView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;

@SuppressWarnings("unchecked") public class CommActivity_ViewBinding<T extends CommActivity>
        implements Unbinder {
    /**
     * Activity whose fields are filled; it becomes null after unbind(), which is how a second
     * unbind is detected.
     */
    protected T target;

    public CommActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mSideBarView = Utils.findRequiredViewAsType(source, R.id.comm_sidebar_sbv, "field 'mSideBarView'", SideBarView.class);
        // The list and the pull-to-refresh layout use optional lookups, so they stay null when the
        // layout lacks their ids, while each required lookup throws instead; code in the activity
        // must null-check these two.
        target.g_listview_org = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'g_listview_org'", HeaderRecyclerView.class);
        target.g_Btn_operate = Utils.findRequiredViewAsType(source, R.id.title_button_oper, "field 'g_Btn_operate'", Button.class);
        target.g_view_title = Utils.findRequiredView(source, R.id.comm_layout_title, "field 'g_view_title'");
        target.mRefreshPromptLayout = Utils.findRequiredViewAsType(source, R.id.comm_refresh_prompt_layout, "field 'mRefreshPromptLayout'", RelativeLayout.class);
        target.mFailPromptLayout = Utils.findRequiredViewAsType(source, R.id.comm_fail_prompt_layout, "field 'mFailPromptLayout'", LinearLayout.class);
        target.g_textview_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'g_textview_title'", TextView.class);
        target.g_dialog_textview = Utils.findRequiredViewAsType(source, R.id.comm_dialog_tv, "field 'g_dialog_textview'", TextView.class);
        target.mPullRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_widget, "field 'mPullRefreshLayout'", PtrClockRefreshFrameLayout.class);

        // Resources come from the source view's context, and its theme is passed so themed
        // attributes in the drawable resolve against it.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.add_btn_drawable = res.getDrawable(com.prilaria.R.drawable.ic_public_top_add, context.getTheme());
        target.contact_str = res.getString(R.string.IDS_PHOTO_0005);
        // Boolean.FALSE unboxes to false, so this body never runs; it only leaves a reference to
        // Hack.class in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only view fields are nulled; add_btn_drawable and contact_str stay set on the activity.
        target.mSideBarView = null;
        target.g_listview_org = null;
        target.g_Btn_operate = null;
        target.g_view_title = null;
        target.mRefreshPromptLayout = null;
        target.mFailPromptLayout = null;
        target.g_textview_title = null;
        target.g_dialog_textview = null;
        target.mPullRefreshLayout = null;

        this.target = null;
    }
}
