/*
 * Shows or hides a small TextView badge for a group based on its type and scope. Type "corp" takes
 * precedence over scope "publicity", and with neither the view is GONE. setGroupTypeStyle also
 * sets an orange or green text color and background from resources reached through
 * AppHelper.getContext(). setGroupTypeLabel changes only visibility and text.
 */
package com.ixrarel.mobile.android.ui.jggroup.notice;

import android.view.View;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.AppHelper;

public class GroupTypeLabel {
    public GroupTypeLabel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * equals is called on the literals, so a null type or scope falls through to the hidden case;
     * textview must not be null.
     */
    public static void setGroupTypeStyle(String scope, String type, TextView textview) {
        if ("corp".equals(type)) {
            textview.setVisibility(View.VISIBLE);

            textview.setTextColor(AppHelper.getContext()
                                          .getResources()
                                          .getColor(R.color.jggroup_orange));
            textview.setBackgroundDrawable(AppHelper.getContext()
                                                   .getResources()
                                                   .getDrawable(R.drawable.group_corp_orange_bg));
            textview.setText(R.string.group_corp_str);
        } else if ("publicity".equals(scope)) {
            textview.setVisibility(View.VISIBLE);

            textview.setTextColor(AppHelper.getContext()
                                          .getResources()
                                          .getColor(R.color.jggroup_green));
            textview.setBackgroundDrawable(AppHelper.getContext()
                                                   .getResources()
                                                   .getDrawable(R.drawable.group_public_green_bg));
            textview.setText(R.string.IDS_JGGROUP_GROUP_PUBLIC_TYPE);
        } else {
            textview.setVisibility(View.GONE);
        }
    }

    /**
     * Same precedence as setGroupTypeStyle. Color and background stay as previously set, so a
     * reused view keeps its earlier styling.
     */
    public static void setGroupTypeLabel(String scope, String type, TextView textview) {
        if ("corp".equals(type)) {
            textview.setVisibility(View.VISIBLE);
            textview.setText(R.string.group_corp_str);
        } else if ("publicity".equals(scope)) {
            textview.setVisibility(View.VISIBLE);
            textview.setText(R.string.IDS_JGGROUP_GROUP_PUBLIC_TYPE);
        } else {
            textview.setVisibility(View.GONE);
        }
    }
}
