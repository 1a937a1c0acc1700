/*
 * Binds the views of the choose-user activity layout to the activity's fields, wires debounced
 * click handlers on the confirm and return views, and undoes all of it in unbind. The constructor
 * looks up each view in source and assigns it to target. It keeps the two clickable views so their
 * listeners can be removed later. unbind may run once; a second call throws.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class NewChooseUserActivity_ViewBinding<T extends NewChooseUserActivity> implements Unbinder {

    protected T target;

    private View selectOkView;

    private View returnView;


    /**
     * Every lookup is required. A missing id or a wrong view type makes Utils throw, which can
     * leave the activity's fields only partly assigned.
     */
    public NewChooseUserActivity_ViewBinding(final T target, View source) {

        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'mTvTitle'", JVIEWTextView.class);
        target.mRvChooseSelect = Utils.findRequiredViewAsType(source, R.id.rv_new_choose_user_select, "field 'mRvChooseSelect'", RecyclerView.class);
        // The confirm view is looked up once and serves both the field and the click handler. The
        // raw View is kept in selectOkView so unbind can detach the listener.
        View tvSelectOk = Utils.findRequiredView(source, R.id.tv_new_choose_select_ok, "field 'mTvSelectOk' and method 'onChooseSelectOkClick'");
        target.mTvSelectOk = Utils.castView(tvSelectOk, R.id.tv_new_choose_select_ok, "field 'mTvSelectOk'", TextView.class);
        selectOkView = tvSelectOk;
        tvSelectOk.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p_view) {
                target.onChooseSelectOkClick();
            }
        });
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        target.chooseLayoutTitle = Utils.findRequiredView(source, R.id.layout_new_choose_title, "field 'chooseLayoutTitle'");

        // The return button has no activity field, so only its handler is bound. The view is held
        // here for unbind.
        returnView = Utils.findRequiredView(source, R.id.title_button_return, "method 'clickReturnView'");
        returnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p_view) {
                target.clickReturnView();
            }
        });
    }


    @Override public void unbind() {

        T target = this.target;
        // target is cleared at the end of unbind, so null here marks a repeated call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mTvTitle = null;
        target.mRvChooseSelect = null;
        target.mTvSelectOk = null;
        target.rlBottom = null;
        target.chooseLayoutTitle = null;

        // Listeners are removed before the references are dropped, so the views stop holding
        // handlers that reference the activity.
        selectOkView.setOnClickListener(null);
        selectOkView = null;

        returnView.setOnClickListener(null);
        returnView = null;

        this.target = null;
    }
}
