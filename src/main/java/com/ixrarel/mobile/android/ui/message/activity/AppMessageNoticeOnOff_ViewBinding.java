/*
 * ButterKnife view binding for AppMessageNoticeOnOff: the constructor assigns the title text view
 * and the channel list into the activity's fields and attaches onBackClick to the return button;
 * unbind clears them again.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class AppMessageNoticeOnOff_ViewBinding<T extends AppMessageNoticeOnOff> implements Unbinder {
    protected T target;

    private View backButtonView;

    public AppMessageNoticeOnOff_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleTextViewConname = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'titleTextViewConname'", JVIEWTextView.class);
        target.appMsgListApps = Utils.findRequiredViewAsType(source, R.id.app_msg_list_apps, "field 'appMsgListApps'", RecyclerView.class);

        View view;
        // findRequiredView throws if the layout lacks title_button_return; the view is kept so
        // unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.title_button_return, "method 'onBackClick'");
        backButtonView = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleTextViewConname = null;
        target.appMsgListApps = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;

        this.target = null;
    }
}
