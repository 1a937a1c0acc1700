/*
 * Binds the views of PersonAccountVcardInfoActivity's layout into its fields and wires six click
 * handlers, in the manner of ButterKnife's generated bindings. The constructor looks each view up
 * in source by resource id and casts it to the field's type. For each clickable view it also
 * stores the view in a private field, so unbind can detach that listener. Required lookups throw
 * if the view is absent, while the two optional lookups leave their field null. unbind may run
 * only once; afterwards the target's bound fields and this binding's view references are all null.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.pull2refresh.PtrClockRefreshFrameLayout;
import com.ixrarel.mobile.android.ixrarel.R;

public class PersonAccountVcardInfoActivity_ViewBinding<T extends PersonAccountVcardInfoActivity> implements Unbinder {
    /**
     * Held until unbind; a null value marks the binding as already cleared.
     */
    protected T target;

    /**
     * Views that carry click listeners, kept only so unbind can remove those listeners after the
     * target's fields are cleared.
     */
    private View nameView;
    private View returnButtonView;
    private View sexView;
    private View phoneView;
    private View rightTextView;
    private View mailView;

    public PersonAccountVcardInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string names the field or method that needs the view, so a missing id
        // fails with a message pointing at it.
        view = Utils.findRequiredView(source, R.id.personaccount_vcard_name, "method 'clickNameView'");
        // castView fails if the view found under this id is not a RelativeLayout, so the layout
        // and the field type must agree.
        target.mLayoutName = Utils.castView(view, R.id.personaccount_vcard_name, "field 'mLayoutName'", RelativeLayout.class);
        nameView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls clickNameView
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) System.out.println(Hack.class);
            }

            @Override
            public void doClick(View v) {
                target.clickNameView();
            }
        });
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.vcard_signature_textview, "field 'mTvName'", TextView.class);
        target.mTitleName = Utils.findRequiredViewAsType(source, R.id.personaccount_vard_name_textview, "field 'mTitleName'", TextView.class);
        // The return button is both a bound field and a click target, so one lookup serves the
        // cast and the listener.
        view = Utils.findRequiredView(source, R.id.personaccount_vcard_return_imagebutton, "field 'mBtnReturn' and method 'onClick'");
        target.mBtnReturn = Utils.castView(view, R.id.personaccount_vcard_return_imagebutton, "field 'mBtnReturn'", Button.class);
        returnButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) System.out.println(Hack.class);
            }

            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        // Optional lookup: if the layout has no view with this id, accoutTextView stays null, and
        // the same holds for telTextView below, so code using either field must handle null.
        target.accoutTextView = Utils.findOptionalViewAsType(source, R.id.vard_account_textview, "field 'accoutTextView'", TextView.class);
        target.photoImageView = Utils.findRequiredViewAsType(source, R.id.personaccount_vard_photo_imageview, "field 'photoImageView'", ImageView.class);
        target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.vcard_phone_textview, "field 'phoneTextView'", TextView.class);
        target.telTextView = Utils.findOptionalViewAsType(source, R.id.vcard_tel_textview, "field 'telTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.personaccount_vcard_sex, "method 'clickSexView'");
        target.mLayoutSex = Utils.castView(view, R.id.personaccount_vcard_sex, "field 'mLayoutSex'", RelativeLayout.class);
        sexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) System.out.println(Hack.class);
            }

            @Override
            public void doClick(View v) {
                target.clickSexView();
            }
        });
        target.mTvSex = Utils.findRequiredViewAsType(source, R.id.personaccount_tv_sex, "field 'mTvSex'", TextView.class);
        view = Utils.findRequiredView(source, R.id.personaccount_vard_phone_lnout, "method 'clickPhoneView'");
        target.mLayoutPhone = Utils.castView(view, R.id.personaccount_vard_phone_lnout, "field 'mLayoutPhone'", RelativeLayout.class);
        phoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) System.out.println(Hack.class);
            }

            @Override
            public void doClick(View v) {
                target.clickPhoneView();
            }
        });
        target.btn_imagebutton = Utils.findRequiredViewAsType(source, R.id.vcard_save_imagebutton, "field 'btn_imagebutton'", Button.class);
        // The right-hand title text is both stored as mTvRightText and wired to onClickSwitchPage.
        view = Utils.findRequiredView(source, R.id.tv_personaccount_text_oper, "field 'mTvRightText' and method 'onClickSwitchPage'");
        target.mTvRightText = Utils.castView(view, R.id.tv_personaccount_text_oper, "field 'mTvRightText'", TextView.class);
        rightTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) System.out.println(Hack.class);
            }

            @Override
            public void doClick(View v) {
                target.onClickSwitchPage();
            }
        });
        target.mIVSexType = Utils.findRequiredViewAsType(source, R.id.vard_sex_type_imageview, "field 'mIVSexType'", ImageView.class);
        target.titleRelout = Utils.findRequiredViewAsType(source, R.id.info_title_relout, "field 'titleRelout'", RelativeLayout.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_top_relativielayout, "field 'titleLayout'", RelativeLayout.class);
        target.vcardRl = Utils.findRequiredViewAsType(source, R.id.vard_rl, "field 'vcardRl'", RelativeLayout.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.personaccount_swipe_refresh_widget, "field 'mSwipeLayout'", PtrClockRefreshFrameLayout.class);
        // Unlike the other handlers, setEmail is passed the clicked view.
        view = Utils.findRequiredView(source, R.id.vcard_info_mail_textview, "field 'mMailTextview' and method 'setEmail'");
        target.mMailTextview = Utils.castView(view, R.id.vcard_info_mail_textview, "field 'mMailTextview'", TextView.class);
        mailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) System.out.println(Hack.class);
            }

            @Override
            public void doClick(View v) {
                target.setEmail(v);
            }
        });
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws here, because the first call sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the fields leaves the activity holding none of the bound views.
        target.mLayoutName = null;
        target.mTvName = null;
        target.mTitleName = null;
        target.mBtnReturn = null;
        target.accoutTextView = null;
        target.photoImageView = null;
        target.phoneTextView = null;
        target.telTextView = null;
        target.mLayoutSex = null;
        target.mTvSex = null;
        target.mLayoutPhone = null;
        target.btn_imagebutton = null;
        target.mTvRightText = null;
        target.mIVSexType = null;
        target.titleRelout = null;
        target.titleLayout = null;
        target.vcardRl = null;
        target.mSwipeLayout = null;
        target.mMailTextview = null;

        // Each anonymous listener captures target, so removing it keeps the view from holding on
        // to the activity after unbind.
        nameView.setOnClickListener(null);
        nameView = null;
        returnButtonView.setOnClickListener(null);
        returnButtonView = null;
        sexView.setOnClickListener(null);
        sexView = null;
        phoneView.setOnClickListener(null);
        phoneView = null;
        rightTextView.setOnClickListener(null);
        rightTextView = null;
        mailView.setOnClickListener(null);
        mailView = null;

        // Cleared last, so a repeat call fails at the check above instead of partway through.
        this.target = null;
    }
}
