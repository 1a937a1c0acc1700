/*
 * Binds PFBindContactActivity's four view fields from the given hierarchy. It hooks the match and
 * return buttons to matchContactWithCheck and returnView through debounced click listeners. The
 * two clickable views are kept so that unbind can detach their listeners. unbind clears everything
 * and throws if it runs a second time.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class PFBindContactActivity_ViewBinding<T extends PFBindContactActivity> implements Unbinder {
    /**
     * unbind nulls this, so a null target means the bindings were already cleared.
     */
    protected T target;

    private View btnMatchContactView;

    private View btnReturnView;

    /**
     * A missing id or a wrong view type throws here with the description text in the message, so
     * the layout must contain all four ids.
     */
    public PFBindContactActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_match_contact, "field 'btn_match_contact' and method 'matchContactWithCheck'");
        target.btn_match_contact = Utils.castView(view, R.id.btn_match_contact, "field 'btn_match_contact'", Button.class);
        btnMatchContactView = view;
        // Debouncing ignores a rapid second tap until the main thread re-enables clicks, so one
        // double tap enters matchContactWithCheck only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.matchContactWithCheck();
            }
        });
        view = Utils.findRequiredView(source, R.id.title_button_return, "field 'btn_return' and method 'returnView'");
        target.btn_return = Utils.castView(view, R.id.title_button_return, "field 'btn_return'", Button.class);
        btnReturnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.returnView();
            }
        });
        // This view is bound only as a field and gets no listener, so unbind just nulls it.
        target.mTvEmptyInfo = Utils.findRequiredViewAsType(source, R.id.tv_pf_empty_page_title, "field 'mTvEmptyInfo'", TextView.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.btn_match_contact = null;
        target.btn_return = null;
        target.mTvEmptyInfo = null;

        // The listeners capture target, so they are removed before the view references are
        // dropped.
        btnMatchContactView.setOnClickListener(null);
        btnMatchContactView = null;
        btnReturnView.setOnClickListener(null);
        btnReturnView = null;

        this.target = null;
    }
}
