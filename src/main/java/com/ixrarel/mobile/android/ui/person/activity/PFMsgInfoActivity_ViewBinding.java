/*
 * Binds the views of the contact-info screen to fields of a PFMsgInfoActivity and routes their
 * clicks to its handler methods. The constructor finds each id under the source view, casts it to
 * the field's type and stores it on the target. Seven views also get a debouncing click listener
 * and are kept in private fields. Two colours are read through the source view's context and
 * theme. unbind reverses the work by nulling each view field on the target and detaching the
 * listeners, and it may run only once per binding.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.content.Context;
import android.content.res.Resources;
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

/**
 * The type parameter lets one binding serve PFMsgInfoActivity or any subclass, because only
 * members reachable through PFMsgInfoActivity are touched.
 */
public class PFMsgInfoActivity_ViewBinding<T extends PFMsgInfoActivity> implements Unbinder {

    /**
     * Set in the constructor and nulled at the end of unbind, so it also tells unbind whether it
     * has already run.
     */
    protected T target;
    /**
     * Only views that carry a click listener are remembered here, so unbind can detach those
     * listeners; views without one need nothing beyond nulling the target's field.
     */
    private View buttonLayoutView;
    private View phoneView;
    private View emailView;
    private View telView;
    private View returnButtonView;
    private View saveButtonView;
    private View companyLayoutView;

    /**
     * Every lookup is required: if the source tree has no view with an id, or the view has another
     * class, ButterKnife fails with an error built from the quoted description, so the layout and
     * the activity's fields must change together.
     */
    public PFMsgInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.tv_vcard_chat = Utils.findRequiredViewAsType(source, R.id.vcard_chat_button, "field 'tv_vcard_chat'", TextView.class);
        // A view that serves both a field and a click handler is found once as a plain View, then
        // cast for the field and also stored untyped for unbind.
        View view = Utils.findRequiredView(source, R.id.button_layout, "field 'rl_vcard_chat' and method 'buttonClick'");
        target.rl_vcard_chat = Utils.castView(view, R.id.button_layout, "field 'rl_vcard_chat'", RelativeLayout.class);
        buttonLayoutView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a double tap calls buttonClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                // The clicked view p0 is not passed on, so buttonClick must take any state it
                // needs from the activity itself; the other handlers below follow the same
                // pattern.
                target.buttonClick();
            }
        });
        target.iv_user_icon = Utils.findRequiredViewAsType(source, R.id.vard_photo_imageview, "field 'iv_user_icon'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.vard_name_textview, "field 'tv_name'", TextView.class);
        target.iv_sex_type = Utils.findRequiredViewAsType(source, R.id.vard_sex_type_imageview, "field 'iv_sex_type'", ImageView.class);
        target.tv_account = Utils.findRequiredViewAsType(source, R.id.vard_account_textview, "field 'tv_account'", TextView.class);
        target.tv_confirm_info = Utils.findRequiredViewAsType(source, R.id.tv_confirm_info, "field 'tv_confirm_info'", TextView.class);
        target.tv_company_name = Utils.findRequiredViewAsType(source, R.id.vcard_company_textview, "field 'tv_company_name'", TextView.class);
        target.tv_depath_name = Utils.findRequiredViewAsType(source, R.id.vcard_depath_textview, "field 'tv_depath_name'", TextView.class);
        target.tv_job_name = Utils.findRequiredViewAsType(source, R.id.vcard_title_textview, "field 'tv_job_name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.vcard_phone_textview, "field 'tv_mobile_phone_number' and method 'clickMobile'");
        target.tv_mobile_phone_number = Utils.castView(view, R.id.vcard_phone_textview, "field 'tv_mobile_phone_number'", TextView.class);
        phoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.clickMobile();
            }
        });
        view = Utils.findRequiredView(source, R.id.vcard_mail_textview, "field 'tv_emile' and method 'clickEmail'");
        target.tv_emile = Utils.castView(view, R.id.vcard_mail_textview, "field 'tv_emile'", TextView.class);
        emailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.clickEmail();
            }
        });
        view = Utils.findRequiredView(source, R.id.vcard_tel_textview, "field 'tv_phone_number' and method 'clickPhone'");
        target.tv_phone_number = Utils.castView(view, R.id.vcard_tel_textview, "field 'tv_phone_number'", TextView.class);
        telView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.clickPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.vcard_return_imagebutton, "field 'btn_return' and method 'returnView'");
        target.btn_return = Utils.castView(view, R.id.vcard_return_imagebutton, "field 'btn_return'", Button.class);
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
        view = Utils.findRequiredView(source, R.id.vcard_save_imagebutton, "field 'btn_right_top' and method 'saveAndUnbind'");
        target.btn_right_top = Utils.castView(view, R.id.vcard_save_imagebutton, "field 'btn_right_top'", Button.class);
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.saveAndUnbind();
            }
        });
        target.rl_icon_background =
            Utils.findRequiredViewAsType(source, R.id.info_title_relout, "field 'rl_icon_background'", RelativeLayout.class);
        target.rl_title = Utils.findRequiredViewAsType(source, R.id.title_top_relativielayout, "field 'rl_title'", RelativeLayout.class);
        target.prf_refresh =
            Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'prf_refresh'", PtrClockRefreshFrameLayout.class);
        // This layout has only a handler and no field on the activity, so it lives only in
        // companyLayoutView, and unbind has no target field to null for it.
        view = Utils.findRequiredView(source, R.id.vcard_company_lnout, "method 'clickCompany'");
        companyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View p0) {
                target.clickCompany();
            }
        });
        // Colours are resolved with the source view's context and theme, so theme-dependent colour
        // resources follow the screen's theme; the results are plain ints copied into the
        // activity, which is why unbind leaves emptyColor and blueColor alone.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.emptyColor = res.getColor(R.color.vcard_null_text_color, theme);
        target.blueColor = res.getColor(R.color.ixrarel_blue, theme);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A second call throws IllegalStateException, because the first call nulls target as its last
     * step.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling these fields drops the activity's references to the views; activity code that
        // touches them after unbind sees null.
        target.tv_vcard_chat = null;
        target.rl_vcard_chat = null;
        target.iv_user_icon = null;
        target.tv_name = null;
        target.iv_sex_type = null;
        target.tv_account = null;
        target.tv_confirm_info = null;
        target.tv_company_name = null;
        target.tv_depath_name = null;
        target.tv_job_name = null;
        target.tv_mobile_phone_number = null;
        target.tv_emile = null;
        target.tv_phone_number = null;
        target.btn_return = null;
        target.btn_right_top = null;
        target.rl_icon_background = null;
        target.rl_title = null;
        target.prf_refresh = null;
        // Each listener is detached before its view reference is dropped, so a later click on that
        // view no longer reaches the activity through the anonymous listener that holds the
        // target.
        buttonLayoutView.setOnClickListener(null);
        buttonLayoutView = null;
        phoneView.setOnClickListener(null);
        phoneView = null;
        emailView.setOnClickListener(null);
        emailView = null;
        telView.setOnClickListener(null);
        telView = null;
        returnButtonView.setOnClickListener(null);
        returnButtonView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        companyLayoutView.setOnClickListener(null);
        companyLayoutView = null;
        // Cleared last so the guard at the top catches any repeat call.
        this.target = null;
    }
}
