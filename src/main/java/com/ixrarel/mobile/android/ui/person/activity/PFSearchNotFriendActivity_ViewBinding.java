/*
 * Binds PFSearchNotFriendActivity's title, back button, name, avatar, type labels and add view by
 * id. It routes debounced clicks on the back and add views to returnView and addFriend. It also
 * copies two resource strings into the activity. unbind nulls every bound field and removes both
 * click listeners; it is meant to run once, and a second call throws.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class PFSearchNotFriendActivity_ViewBinding<T extends PFSearchNotFriendActivity> implements Unbinder {
    protected T target;
    /**
     * These references are kept so unbind can remove the listeners from the exact views they were
     * attached to.
     */
    private View backButtonView;
    private View addFriendButtonView;

    public PFSearchNotFriendActivity_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_textview_name, "field 'tv_title'", TextView.class);
        // A missing id or a wrong view type fails here, with a message naming the field and
        // method. The error appears at bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.title_button_return, "field 'btn_return' and method 'returnView'");
        target.btn_return = Utils.castView(view, R.id.title_button_return, "field 'btn_return'", Button.class);
        backButtonView = view;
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

        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.iv_head_icon = Utils.findRequiredViewAsType(source, R.id.iv_head_icon, "field 'iv_head_icon'", ImageView.class);
        target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
        target.tv_type_content = Utils.findRequiredViewAsType(source, R.id.tv_type_content, "field 'tv_type_content'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_add_friend, "field 'tv_add_friend' and method 'addFriend'");
        target.tv_add_friend = Utils.castView(view, R.id.tv_add_friend, "field 'tv_add_friend'", TextView.class);
        addFriendButtonView = view;
        // Debouncing collapses a burst of taps into a single addFriend call, so one burst cannot
        // send duplicate requests or SMS invites.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.addFriend();
            }
        });

        // These are the raw resource strings; addFriend later replaces msgInfo with a formatted
        // version that includes the app name.
        Resources res = source.getResources();
        target.im = res.getString(R.string.IDS_PERSONALFRIEND_035);
        target.msgInfo = res.getString(R.string.IDS_PERSONALFRIEND_054);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a second call throws instead of clearing
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_title = null;
        target.btn_return = null;
        target.tv_name = null;
        target.iv_head_icon = null;
        target.tv_type = null;
        target.tv_type_content = null;
        target.tv_add_friend = null;

        // Removing both listeners detaches the anonymous click handlers that call into the
        // activity, so the views cannot trigger them after unbind.
        this.backButtonView.setOnClickListener(null);
        this.backButtonView = null;
        this.addFriendButtonView.setOnClickListener(null);
        this.addFriendButtonView = null;

        this.target = null;
    }
}
