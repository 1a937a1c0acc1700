/*
 * Binds UniversalMessageList through ButterKnife. The constructor finds the title text view and
 * message list in source and stores them in the target's fields. It also routes clicks on the
 * return button to onReturnClick through a DebouncingOnClickListener. unbind clears the fields and
 * the click listener and nulls target, so a second call throws IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class UniversalMessageList_ViewBinding<T extends UniversalMessageList> implements Unbinder {
    protected T target;

    private View returnButton;

    public UniversalMessageList_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or has another type, and the
        // description string names the field in that error.
        target.titleTextviewName = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'titleTextviewName'",
                JVIEWTextView.class);
        target.listUniversalMessage = Utils.findRequiredViewAsType(source, R.id.list_universal_message, "field 'listUniversalMessage'",
                RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.title_button_return, "method 'onReturnClick'");
        returnButton = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleTextviewName = null;
        target.listUniversalMessage = null;

        returnButton.setOnClickListener(null);
        returnButton = null;

        this.target = null;
    }
}
