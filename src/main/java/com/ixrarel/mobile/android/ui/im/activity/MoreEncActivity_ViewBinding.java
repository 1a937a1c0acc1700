/*
 * Fills MoreEncActivity's view fields from the inflated view tree by id, and wires the top-right
 * and return buttons to onTopRightButtonClick and onReturnClick through debouncing listeners. Each
 * lookup fails with an exception naming the field or method when the id is missing or the view has
 * the wrong type. unbind reverses all of it: it nulls every field, detaches both listeners and
 * drops the target, so a second unbind throws IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class MoreEncActivity_ViewBinding<T extends MoreEncActivity> implements Unbinder {

    protected T target;
    /**
     * Kept only so that unbind can remove the click listeners set here.
     */
    private View topRightView;
    private View returnView;

    public MoreEncActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.listUnionCompany = Utils.findRequiredViewAsType(source, R.id.list_union_company, "field 'listUnionCompany'", RecyclerView.class);
        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'titleName'", JVIEWTextView.class);
        // A single lookup serves both the field and the click handler, which is why its
        // description names both.
        final View viewTopRight = Utils.findRequiredView(source, R.id.title_button_oper, "field 'btnTopRight' and method 'onTopRightButtonClick'");
        target.btnTopRight = Utils.castView(viewTopRight, R.id.title_button_oper, "field 'btnTopRight'", Button.class);
        topRightView = viewTopRight;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession.
        viewTopRight.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopRightButtonClick();
            }
        });
        target.encEmptyView = Utils.findRequiredView(source, R.id.enc_empty_layout, "field 'encEmptyView'");
        target.imvEmpty = Utils.findRequiredViewAsType(source, R.id.imageview_empty, "field 'imvEmpty'", ImageView.class);
        // The ids used here decide which views the fields get: imvArrowRight comes from
        // imageview_arrow_right and txtEmptySecond from textview_empty1.
        target.imvArrowRight = Utils.findRequiredViewAsType(source, R.id.imageview_arrow_right, "field 'imvArrowRight'", ImageView.class);
        target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'txtEmpty'", JVIEWTextView.class);
        target.txtEmptySecond = Utils.findRequiredViewAsType(source, R.id.textview_empty1, "field 'txtEmptySecond'", JVIEWTextView.class);
        target.indicatorLoadingEnc = Utils.findRequiredView(source, R.id.indicator_loading_enc, "field 'indicatorLoadingEnc'");
        View view;
        // The return button has no field; it is looked up only to attach onReturnClick.
        view = Utils.findRequiredView(source, R.id.title_button_return, "method 'onReturnClick'");
        returnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.listUnionCompany = null;
        target.titleName = null;
        target.btnTopRight = null;
        target.encEmptyView = null;
        target.imvEmpty = null;
        target.imvArrowRight = null;
        target.txtEmpty = null;
        target.txtEmptySecond = null;
        target.indicatorLoadingEnc = null;
        // The listeners are removed before the view references are dropped, so after unbind the
        // buttons no longer call into the activity.
        topRightView.setOnClickListener(null);
        topRightView = null;
        returnView.setOnClickListener(null);
        returnView = null;
        this.target = null;
    }
}
