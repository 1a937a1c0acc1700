/*
 * Binds views of VcardInfoCompanyActivity from source into thirteen target fields, and unbind
 * clears the same thirteen. Seven fields use optional lookups and may stay null when the layout
 * lacks their ids. Six use required lookups, which throw when their view is missing.
 */
package com.ixrarel.mobile.android.ui.vcard.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

/**
 * @描述 注解绑定ViewActivity
 */
public class VcardInfoCompanyActivity_ViewBinding<T extends VcardInfoCompanyActivity> implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and uses that to detect a second call.
     */
    protected T target;

    public VcardInfoCompanyActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Optional lookups return null instead of throwing, so the activity must check these seven
        // fields before use.
        target.companyEdition = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.edition_info_layout, "field 'companyEdition'", RelativeLayout.class);
        // Required lookups throw when the id is absent; the description string names the field in
        // that error.
        target.editionLable = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.company_edition, "field 'editionLable'", TextView.class);
        target.editionLableName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edition_info_name, "field 'editionLableName'", TextView.class);
        target.updateTxt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edition_info_result_textview, "field 'updateTxt'", TextView.class);
        target.certLable = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.company_authen_imageview, "field 'certLable'", ImageView.class);
        target.mLayoutCompanyName = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.short_company_name_layout, "field 'mLayoutCompanyName'", RelativeLayout.class);
        target.mCompanyName = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.short_company_name_textview, "field 'mCompanyName'", TextView.class);
        target.mImageViewCompanyNameArrow = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.iv_company_name_arrow, "field 'mImageViewCompanyNameArrow'", ImageView.class);
        target.mLayoutLocalCity = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.rl_local_city, "field 'mLayoutLocalCity'", RelativeLayout.class);
        target.mImageViewLocalCityArrow = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.iv_local_city_arrow, "field 'mImageViewLocalCityArrow'", ImageView.class);
        target.mTvQrInfo = butterknife.internal.Utils.findOptionalViewAsType(source, R.id.tv_qr_info, "field 'mTvQrInfo'", TextView.class);
        // Untyped required lookup, so these two fields receive a plain View.
        target.cerpLayout = butterknife.internal.Utils.findRequiredView(source, R.id.cerp_layout, "field 'cerpLayout'");
        target.cerpLine = butterknife.internal.Utils.findRequiredView(source, R.id.cert_line, "field 'cerpLine'");
        // Never executes; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every field assigned in the constructor is cleared here, so a field added there needs a
        // matching line here.
        target.companyEdition = null;
        target.editionLable = null;
        target.editionLableName = null;
        target.updateTxt = null;
        target.certLable = null;
        target.mLayoutCompanyName = null;
        target.mCompanyName = null;
        target.mImageViewCompanyNameArrow = null;
        target.mLayoutLocalCity = null;
        target.mImageViewLocalCityArrow = null;
        target.mTvQrInfo = null;
        target.cerpLayout = null;
        target.cerpLine = null;

        this.target = null;
    }
}
