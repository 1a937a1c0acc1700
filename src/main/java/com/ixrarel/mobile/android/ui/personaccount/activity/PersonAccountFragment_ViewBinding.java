/*
 * Binds the views of a personal-account fragment's layout to fields of the target
 * `PersonAccountFragment` and routes their clicks to the target's handler methods. The constructor
 * looks each view up by id. Required views fail the bind when missing; optional ones may leave the
 * field null. Every view that gets a listener is also kept in a private field of this binding.
 * `unbind()` first clears the target's view fields, then uses those kept views to remove the
 * listeners, then drops the target. After that, a second `unbind()` throws.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class PersonAccountFragment_ViewBinding<T extends PersonAccountFragment> implements Unbinder {
    protected T target;
    /**
     * Each of these six fields holds a view that received a listener. `unbind()` can then remove
     * the listener even though the matching target field is already null, or, for the join button,
     * was never set.
     */
    private View viewTitleButtonReturn;
    private View viewTitleTextviewName;
    private View viewTitleButtonOper;
    private View viewBtnCreateCompany;
    private View viewCompanyListData;
    private View viewBtnJoinCompany;

    /**
     * `target` must already have its view fields and handler methods. `source` is the root
     * searched by id. A missing required id throws during construction, and any fields assigned
     * before it stay set.
     */
    public PersonAccountFragment_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // The description string is only used to build the error message when the id is not found
        // under `source`.
        view = Utils.findRequiredView(source, R.id.title_button_return, "method 'onClick'");
        target.g_button_return = Utils.castView(view, R.id.title_button_return, "field 'g_button_return'", Button.class);
        viewTitleButtonReturn = view;
        // Butterknife's `DebouncingOnClickListener` ignores extra clicks that arrive while an
        // earlier click is still being handled, so `onClick()` is not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                // `Boolean.FALSE` unboxes to false, so this body never runs; the block only refers
                // to the class. The same holds for each copy below.
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        // Optional lookup: if the layout has no such id, `mPersAccountRecycleView` is left null
        // and the target must check for that. The other optional fields below follow the same
        // rule.
        target.mPersAccountRecycleView = Utils.findOptionalViewAsType(source, R.id.pers_account_rlview, "field 'mPersAccountRecycleView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.title_textview_name, "method 'onCompanyFilterClick'");
        target.mTvTitleName = Utils.castView(view, R.id.title_textview_name, "field 'mTvTitleName'", JVIEWTextView.class);
        viewTitleTextviewName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onCompanyFilterClick();
            }
        });
        target.mIvStatusDrop = Utils.findOptionalViewAsType(source, R.id.iv_status_drop, "field 'mIvStatusDrop'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.title_button_oper, "method 'onClickSelf'");
        target.mBtnRight = Utils.castView(view, R.id.title_button_oper, "field 'mBtnRight'", Button.class);
        viewTitleButtonOper = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onClickSelf();
            }
        });
        target.layoutFilterView = Utils.findOptionalViewAsType(source, R.id.pers_account_layout_filter_app, "field 'layoutFilterView'", RelativeLayout.class);
        target.mCompanyCreateGuideLayout = Utils.findOptionalViewAsType(source, R.id.paccount_company_guide, "field 'mCompanyCreateGuideLayout'", RelativeLayout.class);
        target.mPSSelfGuideLayout = Utils.findOptionalViewAsType(source, R.id.ps_self_guide, "field 'mPSSelfGuideLayout'", RelativeLayout.class);
        target.mPSSelfGuideTextKnow = Utils.findOptionalViewAsType(source, R.id.ps_self_guid_textview, "field 'mPSSelfGuideTextKnow'", TextView.class);
        target.mCompanyCreateGuideTextKnow = Utils.findOptionalViewAsType(source, R.id.paccount_company_guid_textview, "field 'mCompanyCreateGuideTextKnow'", TextView.class);
        view = Utils.findRequiredView(source, R.id.pers_account_company_list_data, "method 'onFilterListItemClick'");
        target.channelListView = Utils.castView(view, R.id.pers_account_company_list_data, "field 'channelListView'", ListView.class);
        // The list gets an item-click listener instead of a click listener. The adapter's
        // `parent`, `view`, `position` and `id` are passed through unchanged to
        // `onFilterListItemClick`.
        viewCompanyListData = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onFilterListItemClick(parent, itemView, position, id);
            }
        });
        // This id is needed both for the field and for the click handler, so the error text names
        // both.
        view = Utils.findRequiredView(source, R.id.pers_account_btn_create_company, "field 'persAccountBtnCreateCompany' and method 'onCreateCompanyClick'");
        target.persAccountBtnCreateCompany = Utils.castView(view, R.id.pers_account_btn_create_company, "field 'persAccountBtnCreateCompany'", Button.class);
        viewBtnCreateCompany = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onCreateCompanyClick();
            }
        });
        // `btnTestH5` is required but gets no listener, so no view is kept for it and `unbind()`
        // only nulls the field.
        target.btnTestH5 = Utils.findRequiredViewAsType(source, R.id.pers_account_btn_test, "field 'btnTestH5'", Button.class);
        target.mImageViewFilterView = Utils.findOptionalViewAsType(source, R.id.pers_account_filter_view_overlay, "field 'mImageViewFilterView'", ImageView.class);
        // The join button is bound for its click only: no target field is assigned, so `unbind()`
        // has only a listener to remove here.
        view = Utils.findRequiredView(source, R.id.pers_account_btn_join_company, "method 'onJoinCompanyClick'");
        viewBtnJoinCompany = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onJoinCompanyClick();
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T t;
        t = target;
        if (t == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling the fields lets the target stop referring to views of a layout that is being
        // torn down.
        t.g_button_return = null;

        t.mPersAccountRecycleView = null;
        t.mTvTitleName = null;
        t.mIvStatusDrop = null;
        t.mBtnRight = null;
        t.layoutFilterView = null;
        t.mCompanyCreateGuideLayout = null;
        t.mPSSelfGuideLayout = null;
        t.mPSSelfGuideTextKnow = null;
        t.mCompanyCreateGuideTextKnow = null;
        t.channelListView = null;
        t.persAccountBtnCreateCompany = null;
        t.btnTestH5 = null;
        t.mImageViewFilterView = null;

        // The listeners are removed through the kept views, not the target fields, because the
        // target fields were nulled just above.
        viewTitleButtonReturn.setOnClickListener(null);
        viewTitleButtonReturn = null;
        viewTitleTextviewName.setOnClickListener(null);
        viewTitleTextviewName = null;
        viewTitleButtonOper.setOnClickListener(null);
        viewTitleButtonOper = null;
        ((AdapterView<?>) viewCompanyListData).setOnItemClickListener(null);
        viewCompanyListData = null;
        viewBtnCreateCompany.setOnClickListener(null);
        viewBtnCreateCompany = null;
        viewBtnJoinCompany.setOnClickListener(null);
        viewBtnJoinCompany = null;

        target = null;
    }
}
