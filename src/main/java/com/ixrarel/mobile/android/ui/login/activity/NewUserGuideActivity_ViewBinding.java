/*
 * Connects a NewUserGuideActivity to its layout. The constructor looks up each required view under
 * source, stores typed references in the activity's fields, and attaches debounced click listeners
 * that call goManagePage, goPersonPage, goAdminPage, goVideo and cancle. The clickable views are
 * also kept in this binding so that unbind can detach their listeners. unbind nulls the activity's
 * fields and this binding's references, and it may run only once.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class NewUserGuideActivity_ViewBinding<T extends NewUserGuideActivity> implements Unbinder {
    /**
     * Set to null by unbind; a null target is how a second unbind call is detected.
     */
    protected T target;

    private View viewManage;

    private View viewPerson;

    private View viewAdmin;

    private View viewVideo;

    /**
     * The cancel view has no field on the activity, so this is the only reference unbind has for
     * removing its listener.
     */
    private View viewCancel;

    public NewUserGuideActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not under source, and the description names the
        // field and method so the failure points at this binding.
        view = Utils.findRequiredView(source, R.id.guide_rl_one, "field 'mRlManage' and method 'goManagePage'");
        // castView checks that the view really is a RelativeLayout and reports the same field name
        // if it is not.
        target.mRlManage = Utils.castView(view, R.id.guide_rl_one, "field 'mRlManage'", RelativeLayout.class);
        viewManage = view;
        // DebouncingOnClickListener drops a second click arriving in the same frame, so a double tap
        // opens the page only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View clickedView) {
                target.goManagePage();
            }
        });
        view = Utils.findRequiredView(source, R.id.guide_rl_two, "field 'mRlPerson' and method 'goPersonPage'");
        target.mRlPerson = Utils.castView(view, R.id.guide_rl_two, "field 'mRlPerson'", RelativeLayout.class);
        viewPerson = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View clickedView) {
                target.goPersonPage();
            }
        });
        view = Utils.findRequiredView(source, R.id.guide_rl_three, "field 'mRlAdmin' and method 'goAdminPage'");
        target.mRlAdmin = Utils.castView(view, R.id.guide_rl_three, "field 'mRlAdmin'", RelativeLayout.class);
        viewAdmin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View clickedView) {
                target.goAdminPage();
            }
        });
        // These two text views get no click handler, so each is found and cast in one step and not
        // kept in this binding.
        target.mTvGuideText = Utils.findRequiredViewAsType(source, R.id.newguide_text, "field 'mTvGuideText'", TextView.class);
        target.mTvGuideEff = Utils.findRequiredViewAsType(source, R.id.tv_guide_eff, "field 'mTvGuideEff'", TextView.class);
        view = Utils.findRequiredView(source, R.id.newguide_video, "field 'mTvGuideVideo' and method 'goVideo'");
        target.mTvGuideVideo = Utils.castView(view, R.id.newguide_video, "field 'mTvGuideVideo'", TextView.class);
        viewVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View clickedView) {
                target.goVideo();
            }
        });
        // Only a click method is bound for this view; the activity gets no field for it.
        view = Utils.findRequiredView(source, R.id.guide_cancle_img, "method 'cancle'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void doClick(View clickedView) {
                target.cancle();
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        // Read into a local so the null check and all the clearing act on the same target.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mRlManage = null;
        target.mRlPerson = null;
        target.mRlAdmin = null;
        target.mTvGuideText = null;
        target.mTvGuideEff = null;
        target.mTvGuideVideo = null;

        // The anonymous listeners capture target, so removing them keeps the views from holding on
        // to the activity after unbind.
        viewManage.setOnClickListener(null);
        viewManage = null;
        viewPerson.setOnClickListener(null);
        viewPerson = null;
        viewAdmin.setOnClickListener(null);
        viewAdmin = null;
        viewVideo.setOnClickListener(null);
        viewVideo = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;

        // Cleared last so that any later unbind throws instead of working on views that are
        // already null.
        this.target = null;
    }
}
