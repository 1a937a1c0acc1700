/*
 * Looks up views of PersonAccountSelfActivity's layout inside the given source view, stores them
 * in the activity's fields and attaches debounced click listeners that forward to the activity's
 * handlers. The constructor does all the binding in one pass, and unbind undoes it by nulling the
 * activity fields, detaching each listener it attached and dropping the target. Views that
 * received a listener are also kept in private fields, because unbind needs them to detach
 * listeners and the activity fields do not cover the two views bound only for clicks.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;

public class PersonAccountSelfActivity_ViewBinding<T extends PersonAccountSelfActivity> implements Unbinder {
    protected T target;

    /**
     * Each field holds a view that got a click listener in the constructor and is kept only so
     * unbind can detach that listener; all seven are set together, so unbind expects none of them
     * to be null.
     */
    private View rlAccountView;
    private View kefuView;
    private View shareView;
    private View settingsView;
    private View rightTextView;
    private View returnView;
    private View awardDetailsView;

    public PersonAccountSelfActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming this description string when the id is
        // absent from the layout, so every view bound this way must exist in the activity's
        // layout.
        view = Utils.findRequiredView(source, R.id.personaccount_rl_account, "method 'onClick'");
        target.personaccountRlAccount = Utils.castView(view, R.id.personaccount_rl_account, "field 'personaccountRlAccount'", RelativeLayout.class);
        rlAccountView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personaccount_kefu, "method 'onClick'");
        target.personaccountKefu = Utils.castView(view, R.id.personaccount_kefu, "field 'personaccountKefu'", RelativeLayout.class);
        kefuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personaccount_share, "method 'onClick'");
        target.personaccountShare = Utils.castView(view, R.id.personaccount_share, "field 'personaccountShare'", LinearLayout.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personaccount_settings, "method 'onClick'");
        target.personaccountSettings = Utils.castView(view, R.id.personaccount_settings, "field 'personaccountSettings'", RelativeLayout.class);
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Optional lookups leave the field null when the layout lacks the id, so activity code
        // that uses these seven fields cannot assume they are set.
        target.mTvTitleName = Utils.findOptionalViewAsType(source, R.id.title_textview_name, "field 'mTvTitleName'", JVIEWTextView.class);
        target.mAvatarView = Utils.findOptionalViewAsType(source, R.id.hset_imageview_icon, "field 'mAvatarView'", ImageView.class);
        target.tv_pic_name = Utils.findOptionalViewAsType(source, R.id.hset_textview_name, "field 'tv_pic_name'", JVIEWTextView.class);
        target.tv_pic_account = Utils.findOptionalViewAsType(source, R.id.hset_textview_account, "field 'tv_pic_account'", JVIEWTextView.class);
        target.mTvPhone = Utils.findOptionalViewAsType(source, R.id.tv_personal_phone, "field 'mTvPhone'", JVIEWTextView.class);
        target.mTvEmail = Utils.findOptionalViewAsType(source, R.id.tv_personal_email, "field 'mTvEmail'", JVIEWTextView.class);
        target.mBtnRight = Utils.findOptionalViewAsType(source, R.id.title_button_oper, "field 'mBtnRight'", Button.class);
        // This view calls onClickSwitchPage without passing the clicked view, unlike the four
        // handlers above it.
        view = Utils.findRequiredView(source, R.id.tv_text_oper, "method 'onClickSwitchPage'");
        target.mTvRightText = Utils.castView(view, R.id.tv_text_oper, "field 'mTvRightText'", TextView.class);
        rightTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSwitchPage();
            }
        });
        // The return button gets no activity field and calls the no-argument onClick, which is a
        // separate overload from onClick(View).
        view = Utils.findRequiredView(source, R.id.title_button_return, "method 'onClick'");
        returnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // Award details is bound only for its click, so it forwards the view to onClick(View) and
        // leaves no activity field to clear in unbind.
        view = Utils.findRequiredView(source, R.id.personaccount_award_details, "method 'onClick'");
        awardDetailsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, since the method clears target at its end; a
        // second call therefore throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.personaccountRlAccount = null;
        target.personaccountKefu = null;
        target.personaccountShare = null;
        target.personaccountSettings = null;
        target.mTvTitleName = null;
        target.mAvatarView = null;
        target.tv_pic_name = null;
        target.tv_pic_account = null;
        target.mTvPhone = null;
        target.mTvEmail = null;
        target.mBtnRight = null;
        target.mTvRightText = null;


        // Each anonymous listener captures target, so a view left holding one would keep the
        // activity reachable after unbinding.
        rlAccountView.setOnClickListener(null);
        rlAccountView = null;
        kefuView.setOnClickListener(null);
        kefuView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
        rightTextView.setOnClickListener(null);
        rightTextView = null;
        returnView.setOnClickListener(null);
        returnView = null;
        awardDetailsView.setOnClickListener(null);
        awardDetailsView = null;

        this.target = null;
    }
}
