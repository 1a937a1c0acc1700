/*
 * Finds each view that ChatMucVcardActivity needs inside a source view, casts it to the field's
 * declared type, and stores it on the activity. Five clickable views (end, return, create,
 * modify-name, quit) are wired to the activity's single onClick(View) through debouncing
 * listeners, so onClick receives the clicked view itself. The constructor keeps its own references
 * to those five views so that unbind() can later detach their listeners. unbind() then nulls the
 * activity's fields and this binding's references, and it may run only once.
 */
package com.ixrarel.mobile.android.ui.vcard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.swichview.SwitchView;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;

public class ChatMucVcardActivity_ViewBinding<T extends ChatMucVcardActivity> implements Unbinder {
    /**
     * The bound activity. unbind() sets it to null, which is how a second unbind() call is
     * detected.
     */
    protected T target;
    /**
     * These five view references exist only so unbind() can remove their click listeners. For the
     * quit view this is the only reference kept, because the activity has no field for it.
     */
    private View viewEndButton;
    private View viewReturnButton;
    private View viewCreateLayout;
    private View viewModifyName;
    private View viewQuitButton;

    /**
     * If an id is missing from the layout, Butter Knife's Utils throws IllegalStateException,
     * using the quoted description to name the field or method. A view of the wrong class fails in
     * the cast instead. The layout must therefore contain every id used here.
     */
    public ChatMucVcardActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.tipCheckBox = Utils.findRequiredViewAsType(source, R.id.tip_checkbox, "field 'tipCheckBox'",
                SwitchView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.member_listview, "field 'listView'",
                JVIEW_ListView.class);
        // The view is fetched once as a plain View and then cast, so the same object fills the
        // typed field and also receives the click listener.
        View findView = Utils.findRequiredView(source, R.id.end_button, "field 'endButton' and method 'onClick'");
        target.endButton = Utils.castView(findView, R.id.end_button, "field 'endButton'", Button.class);
        this.viewEndButton = findView;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a quick double tap reaches target.onClick only once. The anonymous class captures
        // target, which is why unbind() must clear these listeners.
        findView.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View findView2 = Utils.findRequiredView(source, R.id.title_return_button,
                "field 'backButton' and method 'onClick'");
        target.backButton = Utils.castView(findView2, R.id.title_return_button, "field 'backButton'", Button.class);
        this.viewReturnButton = findView2;
        findView2.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // bottomView is stored as a plain View with no cast, so any view class in the layout is
        // accepted.
        target.bottomView = Utils.findRequiredView(source, R.id.userlist_bottom_middle_line, "field 'bottomView'");
        View findView3 = Utils.findRequiredView(source, R.id.create_layout,
                "field 'mCreatLayout' and method 'onClick'");
        target.mCreatLayout = Utils.castView(findView3, R.id.create_layout, "field 'mCreatLayout'",
                LinearLayout.class);
        this.viewCreateLayout = findView3;
        findView3.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mMemberTipLayout = Utils.findRequiredViewAsType(source, R.id.member_tip_layout,
                "field 'mMemberTipLayout'", RelativeLayout.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_button_linearlayout,
                "field 'mBottomLayout'", LinearLayout.class);
        target.mStickChatSwitch = Utils.findRequiredViewAsType(source, R.id.cb_stick_chat,
                "field 'mStickChatSwitch'", SwitchView.class);
        target.mNotDisturbSwitch = Utils.findRequiredViewAsType(source, R.id.cb_not_disturb,
                "field 'mNotDisturbSwitch'", SwitchView.class);
        target.mStickLayout = Utils.findRequiredViewAsType(source, R.id.rl_stick_chat, "field 'mStickLayout'",
                RelativeLayout.class);
        target.mDisturbLayout = Utils.findRequiredViewAsType(source, R.id.rl_not_disturb, "field 'mDisturbLayout'",
                RelativeLayout.class);
        View findView4 = Utils.findRequiredView(source, R.id.rl_modify_name,
                "field 'mNameTitleLayout' and method 'onClick'");
        target.mNameTitleLayout = Utils.castView(findView4, R.id.rl_modify_name, "field 'mNameTitleLayout'",
                RelativeLayout.class);
        this.viewModifyName = findView4;
        findView4.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'mNameTv'", TextView.class);
        target.titleNameTv = Utils.findRequiredViewAsType(source, R.id.title_name_textview, "field 'titleNameTv'",
                TextView.class);
        target.mArrowView = Utils.findRequiredViewAsType(source, R.id.arrows, "field 'mArrowView'", ImageView.class);
        target.mEmptyMucMemberll = Utils.findRequiredViewAsType(source, R.id.muc_member_empty_ll,
                "field 'mEmptyMucMemberll'", LinearLayout.class);
        // The quit view is bound only for its click, so the description names a method and no
        // field.
        View findView5 = Utils.findRequiredView(source, R.id.quite_button, "method 'onClick'");
        this.viewQuitButton = findView5;
        findView5.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        // A null target means an earlier unbind() already cleared everything; in that case the
        // method falls through to the exception instead of returning quietly.
        T target = this.target;
        if (target != null) {
            target.tipCheckBox = null;
            target.listView = null;
            target.endButton = null;
            target.backButton = null;
            target.bottomView = null;
            target.mCreatLayout = null;
            target.mMemberTipLayout = null;
            target.mBottomLayout = null;
            target.mStickChatSwitch = null;
            target.mNotDisturbSwitch = null;
            target.mStickLayout = null;
            target.mDisturbLayout = null;
            target.mNameTitleLayout = null;
            target.mNameTv = null;
            target.titleNameTv = null;
            target.mArrowView = null;
            target.mEmptyMucMemberll = null;
            // Each listener is removed before its reference is dropped, so the views no longer
            // hold listeners that capture target.
            this.viewEndButton.setOnClickListener(null);
            this.viewEndButton = null;
            this.viewReturnButton.setOnClickListener(null);
            this.viewReturnButton = null;
            this.viewCreateLayout.setOnClickListener(null);
            this.viewCreateLayout = null;
            this.viewModifyName.setOnClickListener(null);
            this.viewModifyName = null;
            this.viewQuitButton.setOnClickListener(null);
            this.viewQuitButton = null;
            // Nulling target last marks the binding as cleared for the null check at the top.
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
