/*
 * Finds the fragment's views in source by id, stores them in its fields and forwards clicks and
 * list item clicks to the fragment's handler methods. The constructor must run before unbind.
 * Views that carry listeners are also kept here, so unbind can detach them and clear every field.
 * After a first unbind, target is null and a second call throws.
 */
package com.ixrarel.mobile.android.ui.workbench;

import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class WorkbenchFragment_ViewBinding<T extends WorkbenchFragment> implements Unbinder {
    /**
     * Set to null by unbind, which uses it as the guard against clearing twice.
     */
    protected T target;
    /**
     * These five clickable views are kept so unbind can remove their listeners after the fragment
     * fields are cleared.
     */
    private View operatorView;
    private View titleNameView;
    private View filterOverlayView;
    private View filterListView;
    private View appMessageIconView;

    public WorkbenchFragment_ViewBinding(final T target, View source) {
        this.target = target;
        // A required lookup fails with the description string in its message when the id is absent
        // or the view has a different type.
        target.mWebContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.workbench_web_container, "field 'mWebContainer'", LinearLayout.class);
        target.mUnReadFlagView = butterknife.internal.Utils.findRequiredView(source, R.id.imv_topleft_unread_flag, "field 'mUnReadFlagView'");
        target.mPlaceHolder = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.workbench_placeholder, "field 'mPlaceHolder'", ImageView.class);
        target.mUnreachableTipView = butterknife.internal.Utils.findRequiredView(source, R.id.network_unreachable_tip, "field 'mUnreachableTipView'");
        target.mViewBottomStub = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.workbench_stub_top, "field 'mViewBottomStub'", ViewStub.class);
        target.mViewRightStub = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.workbench_stub_right, "field 'mViewRightStub'", ViewStub.class);
        target.mViewLeftStub = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.workbench_stub_left, "field 'mViewLeftStub'", ViewStub.class);
        View view;
        view = butterknife.internal.Utils.findRequiredView(source, R.id.workbench_add_operator, "field 'mViewOperator' and method 'showOperatorDialog'");
        target.mViewOperator = view;
        operatorView = view;
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession before
        // calling doClick.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View clicked) {
                target.showOperatorDialog(clicked);
            }
        });
        // The view is found once under the method description and then cast for the field. A
        // missing view reports the handler name, and a wrong type reports the field.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.workbench_tv_name, "method 'onCompanyFilterClick'");
        target.mTitleName = butterknife.internal.Utils.castView(view, R.id.workbench_tv_name, "field 'mTitleName'", TextView.class);
        titleNameView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View clicked) {
                target.onCompanyFilterClick();
            }
        });
        // An optional lookup yields null when the id is absent, so layoutFilterView and
        // mIvStatusDrop may be null. Neither gets a listener.
        target.layoutFilterView = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.message_filter_layout_filter_app, "field 'layoutFilterView'", RelativeLayout.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.message_filter_filter_view_overlay, "method 'onFilterClick'");
        target.mImageViewFilterView = butterknife.internal.Utils.castView(view, R.id.message_filter_filter_view_overlay, "field 'mImageViewFilterView'", ImageView.class);
        filterOverlayView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View clicked) {
                target.onFilterClick();
            }
        });
        target.mIvStatusDrop = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.iv_message_status_drop, "field 'mIvStatusDrop'", ImageView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.message_filter_company_list_data, "method 'onFilterListItemClick'");
        target.channelListView = butterknife.internal.Utils.castView(view, R.id.message_filter_company_list_data, "field 'channelListView'", ListView.class);
        filterListView = view;
        ((AdapterView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Passes all four item-click arguments through unchanged.
                target.onFilterListItemClick(p0, p1, p2, p3);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.title_imageView_icon, "method 'goToAppMessageList'");
        appMessageIconView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View clicked) {
                target.goToAppMessageList(clicked);
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mWebContainer = null;
        target.mUnReadFlagView = null;
        target.mPlaceHolder = null;
        target.mUnreachableTipView = null;
        target.mViewBottomStub = null;
        target.mViewRightStub = null;
        target.mViewLeftStub = null;
        target.mViewOperator = null;
        target.mTitleName = null;
        target.layoutFilterView = null;
        target.mImageViewFilterView = null;
        target.mIvStatusDrop = null;
        target.channelListView = null;
        // Removing the listeners stops clicks from reaching the fragment after unbinding.
        operatorView.setOnClickListener(null);
        operatorView = null;
        titleNameView.setOnClickListener(null);
        titleNameView = null;
        filterOverlayView.setOnClickListener(null);
        filterOverlayView = null;
        ((AdapterView) filterListView).setOnItemClickListener(null);
        filterListView = null;
        appMessageIconView.setOnClickListener(null);
        appMessageIconView = null;
        this.target = null;
    }
}
