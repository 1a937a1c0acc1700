/*
 * Binds PFMsgListActivity's title text, return button, message list and empty-page layout to its
 * fields, and sends debounced clicks on the return button to returnView. The return button is the
 * only view with a listener, so it alone is kept in a field, which unbind uses to detach the
 * listener before nulling the rest. A second unbind throws IllegalStateException because target is
 * already null.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class PFMsgListActivity_ViewBinding<T extends PFMsgListActivity> implements Unbinder {

    protected T target;
    private View returnButtonView;

    /**
     * Each required lookup fails with an error naming the quoted field if the layout lacks the id
     * or holds a view of another class.
     */
    public PFMsgListActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'tv_title'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.title_button_return, "field 'btn_return' and method 'returnView'");
        target.btn_return = Utils.castView(view, R.id.title_button_return, "field 'btn_return'", Button.class);
        returnButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.returnView();
            }
        });
        target.rv_msg_list = Utils.findRequiredViewAsType(source, R.id.rv_msg_list, "field 'rv_msg_list'", RecyclerView.class);
        target.rl_empty_layout =
            Utils.findRequiredViewAsType(source, R.id.rl_pf_empty_page, "field 'rl_empty_layout'", RelativeLayout.class);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.tv_title = null;
        target.btn_return = null;
        target.rv_msg_list = null;
        target.rl_empty_layout = null;
        // Detaching the listener stops the button from calling returnView on the activity after
        // unbind.
        returnButtonView.setOnClickListener(null);
        returnButtonView = null;
        this.target = null;
    }
}
