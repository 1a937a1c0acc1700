/*
 * Opens a screen that only inflates activity_company_open_member_apply, leaving all other
 * behaviour to BaseActivity.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.os.Bundle;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;

public class CompanyOpenMemberApplyActivity extends BaseActivity {
    public CompanyOpenMemberApplyActivity() {
        // Boolean.FALSE unboxes to false, so this body never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_open_member_apply);
    }
}
