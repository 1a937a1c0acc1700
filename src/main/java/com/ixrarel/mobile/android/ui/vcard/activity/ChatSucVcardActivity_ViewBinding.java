/*
 * Finds the seven view fields of ChatSucVcardActivity in a source view, casting each one to its
 * declared type. It attaches debouncing click listeners to four views. The photo image calls
 * clickContactGoVcard, the return button calls clickReturnView, the create layout calls
 * clickCreateChat, and the contact layout calls clickPhptoGoVcard. The constructor keeps those
 * four views so that unbind() can remove their listeners before nulling the fields and target.
 * unbind() may run once.
 */
package com.ixrarel.mobile.android.ui.vcard.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.swichview.SwitchView;
import com.ixrarel.mobile.android.ixrarel.R;

public class ChatSucVcardActivity_ViewBinding<T extends ChatSucVcardActivity> implements Unbinder {
    protected T target;
    /**
     * Held only so unbind() can detach click listeners. The return, create and contact views have
     * no activity field, so these are their only references here.
     */
    private View viewPhotoImage;
    private View viewReturnButton;
    private View viewCreateLayout;
    private View viewContactLayout;

    /**
     * If any id is missing from the layout, Butter Knife's Utils throws IllegalStateException
     * naming the field or method in the description. A wrong view class fails in the cast.
     */
    public ChatSucVcardActivity_ViewBinding(T target, View source) {
        this.target = target;
        // One lookup serves both the phototImageView field and the click registration, so both
        // refer to the same view.
        View findView = Utils.findRequiredView(source, R.id.photo_image,
                "field 'phototImageView' and method 'clickContactGoVcard'");
        target.phototImageView = Utils.castView(findView, R.id.photo_image, "field 'phototImageView'",
                ImageView.class);
        this.viewPhotoImage = findView;
        findView.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                // The photo calls clickContactGoVcard while the contact layout calls
                // clickPhptoGoVcard. Both methods call getContainer, so the two taps behave the
                // same.
                target.clickContactGoVcard();
            }
        });
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'nameTextView'",
                TextView.class);
        target.statusImageView = Utils.findRequiredViewAsType(source, R.id.status_image, "field 'statusImageView'",
                ImageView.class);
        target.mStickChatSwitch = Utils.findRequiredViewAsType(source, R.id.switch_stick_chat,
                "field 'mStickChatSwitch'", SwitchView.class);
        target.mNotDisturbSwitch = Utils.findRequiredViewAsType(source, R.id.switch_not_disturb,
                "field 'mNotDisturbSwitch'", SwitchView.class);
        target.rl_no_disturb = Utils.findRequiredViewAsType(source, R.id.layout_no_disturb, "field 'rl_no_disturb'",
                RelativeLayout.class);
        target.rl_layout_stick = Utils.findRequiredViewAsType(source, R.id.layout_stick, "field 'rl_layout_stick'",
                RelativeLayout.class);
        // The return, create and contact views are bound only for their clicks. No activity field
        // receives them.
        View findView2 = Utils.findRequiredView(source, R.id.title_return_button, "method 'clickReturnView'");
        this.viewReturnButton = findView2;
        // Debouncing drops a second tap that arrives before the first is processed, so
        // clickReturnView does not call finish() twice from a double tap.
        findView2.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.clickReturnView();
            }
        });
        View findView3 = Utils.findRequiredView(source, R.id.create_layout, "method 'clickCreateChat'");
        this.viewCreateLayout = findView3;
        findView3.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.clickCreateChat();
            }
        });
        View findView4 = Utils.findRequiredView(source, R.id.contatct_rellayout, "method 'clickPhptoGoVcard'");
        this.viewContactLayout = findView4;
        findView4.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View v) {
                target.clickPhptoGoVcard();
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        // A null target means unbind() already ran, and the method throws instead of repeating the
        // work.
        T target = this.target;
        if (target != null) {
            target.phototImageView = null;
            target.nameTextView = null;
            target.statusImageView = null;
            target.mStickChatSwitch = null;
            target.mNotDisturbSwitch = null;
            target.rl_no_disturb = null;
            target.rl_layout_stick = null;
            // Listeners are removed before the references are dropped, so the views stop holding
            // anonymous listeners that capture target.
            this.viewPhotoImage.setOnClickListener(null);
            this.viewPhotoImage = null;
            this.viewReturnButton.setOnClickListener(null);
            this.viewReturnButton = null;
            this.viewCreateLayout.setOnClickListener(null);
            this.viewCreateLayout = null;
            this.viewContactLayout.setOnClickListener(null);
            this.viewContactLayout = null;
            // Nulling target last marks the binding as cleared for the null check above.
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
