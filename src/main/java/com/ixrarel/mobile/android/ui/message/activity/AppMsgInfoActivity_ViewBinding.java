/*
 * ButterKnife view binding for AppMsgInfoActivity: the constructor looks up the six text views by
 * id and assigns them into the activity's fields, then attaches onBackClick to the return button
 * and onDtailClick to the detail button. unbind undoes all of this and may be called only once.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class AppMsgInfoActivity_ViewBinding<T extends AppMsgInfoActivity> implements Unbinder {
    protected T target;

    private View backButtonView;
    private View detailButtonView;

    public AppMsgInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call throws if the id is missing or the view has the wrong
        // type; the quoted string names the field in that error.
        target.appTitleView = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'appTitleView'", JVIEWTextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.msgTitle, "field 'titleView'", TextView.class);
        target.summeryView = Utils.findRequiredViewAsType(source, R.id.msgSummery, "field 'summeryView'", TextView.class);
        target.operatorView = Utils.findRequiredViewAsType(source, R.id.msgOperator, "field 'operatorView'", TextView.class);
        target.stampView = Utils.findRequiredViewAsType(source, R.id.msgStamp, "field 'stampView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.msgContent, "field 'contentView'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.title_button_return, "method 'onBackClick'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick();
            }
        });

        // The detail button must exist in the layout even though AppMsgInfoActivity may hide it
        // later; a hidden view is still found by id.
        view = Utils.findRequiredView(source, R.id.btn_view_detail, "method 'onDtailClick'");
        detailButtonView = view;
        // The debouncing listener drops a repeat tap that arrives before the previous click has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDtailClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.appTitleView = null;
        target.titleView = null;
        target.summeryView = null;
        target.operatorView = null;
        target.stampView = null;
        target.contentView = null;

        // The listeners are removed so the views no longer refer to the activity after unbind.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        detailButtonView.setOnClickListener(null);
        detailButtonView = null;

        this.target = null;
    }
}
