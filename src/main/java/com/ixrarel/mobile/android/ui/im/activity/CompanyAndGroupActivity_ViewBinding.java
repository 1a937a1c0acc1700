/*
 * Binds CompanyAndGroupActivity's title bar, tree list, empty-page, refresh and failure views from
 * a root view, and routes taps on the btn_more_enc view to the activity's onMoreEncClick(). Every
 * lookup is required, so a layout missing any of these ids makes the constructor throw rather than
 * leave a field null. unbind() reverses the work: it nulls each view field, detaches the click
 * listener and drops its own references, and a second call throws.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.ixrarel.R;

@SuppressWarnings("unchecked") public class CompanyAndGroupActivity_ViewBinding<T extends CompanyAndGroupActivity>
        implements Unbinder {
    /**
     * Null once unbind() has run; the null check at the start of unbind() relies on this.
     */
    protected T target;

    /**
     * Kept only so unbind() can remove the click listener; the button has no field of its own on
     * the activity.
     */
    private View moreEncButton;

    /**
     * target is final because the anonymous click listener below captures it.
     */
    public CompanyAndGroupActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.g_textview_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'g_textview_title'", JVIEWTextView.class);
        target.g_button_return = Utils.findRequiredViewAsType(source, R.id.title_button_return, "field 'g_button_return'", Button.class);
        target.g_button_oper = Utils.findRequiredViewAsType(source, R.id.title_button_oper, "field 'g_button_oper'", Button.class);
        target.g_listview_coandgroup = Utils.findRequiredViewAsType(source, R.id.im_coandgroup_listview, "field 'g_listview_coandgroup'", JVIEW_TreeView.class);
        target.g_view_title = Utils.findRequiredView(source, R.id.im_coandgroup_title_layout, "field 'g_view_title'");
        target.mEmptyPageLayout = Utils.findRequiredViewAsType(source, R.id.empty_page_group_and_enterprise_rl, "field 'mEmptyPageLayout'", RelativeLayout.class);
        target.mEmptyPageTitle = Utils.findRequiredViewAsType(source, R.id.empty_page_group_and_enterprise_title, "field 'mEmptyPageTitle'", TextView.class);
        target.mEmptyPageDescribe = Utils.findRequiredViewAsType(source, R.id.empty_page_group_and_enterprise_describe, "field 'mEmptyPageDescribe'", TextView.class);
        target.mEmptyPageImage = Utils.findRequiredViewAsType(source, R.id.empty_page_group_and_enterprise_image, "field 'mEmptyPageImage'", ImageView.class);
        target.mEmptyPageImage2 = Utils.findRequiredViewAsType(source, R.id.empty_page_enterprise_image_v, "field 'mEmptyPageImage2'", ImageView.class);
        target.mNoPermissionButton = Utils.findRequiredViewAsType(source, R.id.no_permission_button, "field 'mNoPermissionButton'", TextView.class);
        target.mCompanyRefreshPromptLayout = Utils.findRequiredViewAsType(source, R.id.company_refresh_prompt_layout, "field 'mCompanyRefreshPromptLayout'", RelativeLayout.class);
        // Looked up as a plain View with no type check, unlike most fields here.
        target.mFailCompanyDataView = Utils.findRequiredView(source, R.id.comm_fail_prompt_layout, "field 'mFailCompanyDataView'");
        target.mFailTextView = Utils.findRequiredViewAsType(source, R.id.mess_tv_relogin, "field 'mFailTextView'", TextView.class);
        target.mMoreEncLayout = Utils.findRequiredViewAsType(source, R.id.empty_more_enc_layout, "field 'mMoreEncLayout'", RelativeLayout.class);
        target.indicatorLoadingEnc = Utils.findRequiredView(source, R.id.indicator_loading_enc, "field 'indicatorLoadingEnc'");
        View view;
        // The description string names the method rather than a field, and it is what the error
        // message shows if btn_more_enc is missing.
        view = Utils.findRequiredView(source, R.id.btn_more_enc, "method 'onMoreEncClick'");
        moreEncButton = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so rapid taps
        // call onMoreEncClick() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onMoreEncClick();
            }
        });
        // As in the listener's initializer, Boolean.FALSE unboxes to false, so this body never
        // runs and only references Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.g_textview_title = null;
        target.g_button_return = null;
        target.g_button_oper = null;
        target.g_listview_coandgroup = null;
        target.g_view_title = null;
        target.mEmptyPageLayout = null;
        target.mEmptyPageTitle = null;
        target.mEmptyPageDescribe = null;
        target.mEmptyPageImage = null;
        target.mEmptyPageImage2 = null;
        target.mNoPermissionButton = null;
        target.mCompanyRefreshPromptLayout = null;
        target.mFailCompanyDataView = null;
        target.mFailTextView = null;
        target.mMoreEncLayout = null;
        target.indicatorLoadingEnc = null;

        // The listener holds the activity through its captured target, so clearing it stops the
        // button from keeping a reference to the activity after unbind; moreEncButton is then
        // nulled as well.
        moreEncButton.setOnClickListener(null);
        moreEncButton = null;

        this.target = null;
    }
}
