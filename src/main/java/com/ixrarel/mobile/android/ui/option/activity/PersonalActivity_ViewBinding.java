/*
 * Binds PersonalActivity's views for ButterKnife. The constructor writes three view fields on the
 * target and sends tv_text_oper clicks to onClickSwitchPage, and unbind undoes both. It keeps the
 * target and the clicked view so that unbind can clear them. A second unbind throws
 * IllegalStateException.
 */
package com.ixrarel.mobile.android.ui.option.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.mobile.android.ixrarel.R;

public class PersonalActivity_ViewBinding<T extends PersonalActivity> implements Unbinder {
    protected T target;
    private View sourceView;

    public PersonalActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mBtnRight = Utils.findRequiredViewAsType(source, R.id.title_button_oper, "field 'mBtnRight'", Button.class);
        // A required lookup throws when tv_text_oper is missing, naming onClickSwitchPage in the
        // message.
        View sourceView = Utils.findRequiredView(source, R.id.tv_text_oper, "method 'onClickSwitchPage'");
        target.mTvRightText = Utils.castView(sourceView, R.id.tv_text_oper, "field 'mTvRightText'", TextView.class);
        this.sourceView = sourceView;
        // ButterKnife's debouncing listener ignores rapid repeat taps before calling
        // onClickSwitchPage.
        sourceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSwitchPage();
            }
        });
        // An optional lookup, so myCompanyEdition stays null when the view is absent instead of
        // throwing.
        target.myCompanyEdition = Utils.findOptionalViewAsType(source, R.id.personal_mycompany_edition, "field 'myCompanyEdition'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mBtnRight = null;
        target.mTvRightText = null;
        target.myCompanyEdition = null;

        // Removes the click listener so the view no longer points back to the target.
        this.sourceView.setOnClickListener(null);
        this.sourceView = null;
        this.target = null;
    }
}
