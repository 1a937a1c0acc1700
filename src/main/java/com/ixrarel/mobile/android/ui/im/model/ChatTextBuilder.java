/*
 * Builds the system line shown when a group chat's subject changes, choosing one of three
 * localized format strings by who made the change.
 */
package com.ixrarel.mobile.android.ui.im.model;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.config.session.UserSession;

public class ChatTextBuilder {

    public ChatTextBuilder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * When from equals the signed-in user's id, the "by me" text is used, and an empty from never
     * counts as the user. Otherwise a non-empty name fills the first %s placed in front of the "by
     * other" text, and subtext fills the next one. With no name, the "by nobody" text is used.
     * subtext is formatted into every variant.
     */
    public static String buildSubjectUpdateText(String from, String name, String subtext) {
        String displayText;

        if (!TextUtils.isEmpty(from) && TextUtils.equals(from, UserSession.getInstance().getUserId())) {
            displayText = String.format(AppHelper.getContext().getString(R.string.IDS_MUC_ACTION_UPDATE_SUBJECT_BY_ME), subtext);
        } else {
            if (!TextUtils.isEmpty(name)) {
                displayText =
                        String.format("%s" + AppHelper.getContext().getString(R.string.IDS_MUC_ACTION_UPDATE_SUBJECT_BY_OTHER), name,
                                subtext);
            } else {
                displayText = String.format(AppHelper.getContext().getString(R.string.IDS_MUC_ACTION_UPDATE_SUBJECT_BY_NOBODY), subtext);
            }
        }

        return displayText;
    }


}
