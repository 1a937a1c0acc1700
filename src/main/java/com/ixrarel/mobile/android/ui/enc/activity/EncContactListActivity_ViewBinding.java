/*
 * Wires an EncContactListActivity's view fields to views found by id under a given root view, and
 * clears them again. The constructor fills each field once, and Butter Knife's required lookup
 * fails if an id is missing or the view has another type. unbind sets the same fields back to null
 * and then drops the target, so it may run only once per binding.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.quicksidebar.QuickSideBarTipsView;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.newui7.SideBarView;

/**
 * Generic on the activity type so a subclass of EncContactListActivity can be bound by the same
 * code; target is held until unbind clears it.
 */
public class EncContactListActivity_ViewBinding<T extends EncContactListActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup searches source, not the activity, so source must be an inflated root that
     * already holds all nineteen ids before this constructor runs.
     */
    public EncContactListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted text only names the field in the error thrown when the view is absent or is
        // not a ProgressBar.
        target.refreshBar = Utils.findRequiredViewAsType(source, R.id.enc_refresh_list, "field 'refreshBar'", ProgressBar.class);
        target.g_button_oper = Utils.findRequiredViewAsType(source, R.id.enclist_button_oper, "field 'g_button_oper'", ImageButton.class);
        target.g_button_return = Utils.findRequiredViewAsType(source, R.id.enclist_button_return, "field 'g_button_return'", Button.class);
        target.g_textview_name = Utils.findRequiredViewAsType(source, R.id.enclist_textview_name, "field 'g_textview_name'", JVIEWTextView.class);
        target.g_view_title = Utils.findRequiredViewAsType(source, R.id.cnccontctlist_layout_title, "field 'g_view_title'", RelativeLayout.class);
        target.mSearchuserItemEdittext = Utils.findRequiredViewAsType(source, R.id.searchuser_item_edittext, "field 'mSearchuserItemEdittext'", EditText.class);
        target.mSearchItemLl = Utils.findRequiredViewAsType(source, R.id.search_item_ll, "field 'mSearchItemLl'", LinearLayout.class);
        target.g_rl_search = Utils.findRequiredViewAsType(source, R.id.cnccontctlist_rl_search, "field 'g_rl_search'", RelativeLayout.class);
        target.g_listview_address = Utils.findRequiredViewAsType(source, R.id.enccontactlist_listview, "field 'g_listview_address'", JVIEW_ListView.class);
        target.sideBarView = Utils.findRequiredViewAsType(source, R.id.addresslist_sidebar, "field 'sideBarView'", SideBarView.class);
        target.quickSideBarTipsView = Utils.findRequiredViewAsType(source, R.id.enc_quickSideBarTipsView, "field 'quickSideBarTipsView'", QuickSideBarTipsView.class);
        target.g_textview_cover = Utils.findRequiredViewAsType(source, R.id.encactact_tv_cover, "field 'g_textview_cover'", TextView.class);
        target.g_imageview_empty = Utils.findRequiredViewAsType(source, R.id.imageview_empty, "field 'g_imageview_empty'", ImageView.class);
        target.mImageviewArrowRight = Utils.findRequiredViewAsType(source, R.id.imageview_arrow_right, "field 'mImageviewArrowRight'", ImageView.class);
        target.mEmptyTopRl = Utils.findRequiredViewAsType(source, R.id.empty_top_rl, "field 'mEmptyTopRl'", RelativeLayout.class);
        target.g_textview_empty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'g_textview_empty'", JVIEWTextView.class);
        target.g_textview_empty1 = Utils.findRequiredViewAsType(source, R.id.textview_empty1, "field 'g_textview_empty1'", JVIEWTextView.class);
        // Bound from the btn_company_group_perm id whatever the field is called; the id, not the
        // name, decides which view lands here.
        target.g_Btn_empty = Utils.findRequiredViewAsType(source, R.id.btn_company_group_perm, "field 'g_Btn_empty'", Button.class);
        target.mTextviewEmpty2 = Utils.findRequiredViewAsType(source, R.id.textview_empty2, "field 'mTextviewEmpty2'", JVIEWTextView.class);
        // Never runs; keeps a reference to the hotfix class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        // Read into a local so the null check and the clearing below work on one value.
        T target = this.target;
        // A second unbind finds target null and throws, so each binding must be unbound exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field lets the views be collected while the activity object lives on; this
        // list must match the constructor's fields one for one.
        target.refreshBar = null;
        target.g_button_oper = null;
        target.g_button_return = null;
        target.g_textview_name = null;
        target.g_view_title = null;
        target.mSearchuserItemEdittext = null;
        target.mSearchItemLl = null;
        target.g_rl_search = null;
        target.g_listview_address = null;
        target.sideBarView = null;
        target.quickSideBarTipsView = null;
        target.g_textview_cover = null;
        target.g_imageview_empty = null;
        target.mImageviewArrowRight = null;
        target.mEmptyTopRl = null;
        target.g_textview_empty = null;
        target.g_textview_empty1 = null;
        target.g_Btn_empty = null;
        target.mTextviewEmpty2 = null;

        // Cleared last; this is what makes the check above throw on any later call.
        this.target = null;
    }
}
