/*
 * Maps integer status codes for a group notice, invitation or join attempt to localized messages.
 * Each of the three static lookups returns the empty string for a null context and otherwise reads
 * strings through the application context. They share codes but can differ on them: code 18 gives
 * IDS_JGGROUP_0066 for notices but GROUP_INVAIL_0 for invites and joins. Unknown codes give the
 * empty string for notices but IDS_ENC_0067 for the other two.
 */
package com.ixrarel.mobile.android.ui.jggroup.notice;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;

public class GroupStatusStrings {
    public GroupStatusStrings() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only the listed codes produce text. The default case keeps the empty string, so callers get
     * "" for an unknown code.
     */
    public static String getGroupNoticeText(Context context, int groupNoticeType) {
        String formatText = "";
        if (context == null) {
            return formatText;
        }
        Context mAppContext = context.getApplicationContext();

        switch (groupNoticeType) {
            case 17:
            case 18:
            case 20:
            case 30:
            case 32:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0066);
                break;
            case 19:
            case 21:
            case 22:
                formatText = mAppContext.getString(R.string.IDS_ENC_0067);
                break;
            case 27:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0062);
                break;
            case 28:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0061);
                break;
            case 29:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0065);
                break;
            default:
                break;
        }
        return formatText;
    }

    /**
     * Unlike getGroupNoticeText, code 28 falls to the default, codes 49 and 53 have their own
     * strings, and an unknown code yields IDS_ENC_0067 instead of "".
     */
    public static String getGroupInviteText(Context context, int strType) {
        String formatText = "";
        if (context == null) {
            return formatText;
        }

        Context mAppContext = context.getApplicationContext();

        switch (strType) {
            case 17:
            case 20:
            case 30:
            case 32:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_GROUP_INVAIL_1);
                break;
            case 18:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_GROUP_INVAIL_0);
                break;
            case 19:
            case 21:
            case 22:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0052);
                break;
            case 27:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0062);
                break;
            case 29:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0065);
                break;
            case 49:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0097);
                break;
            case 53:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0100);
                break;
            default:
                formatText = mAppContext.getString(R.string.IDS_ENC_0067);
                break;
        }
        return formatText;
    }

    /**
     * Matches getGroupInviteText except on code 20, and codes 19, 21 and 22 give IDS_ENC_0067, the
     * same text as the default.
     */
    public static String getGroupJoinText(Context context, int strType) {
        String formatText = "";
        if (context == null) {
            return formatText;
        }

        Context mAppContext = context.getApplicationContext();

        switch (strType) {
            case 17:
            case 30:
            case 32:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_GROUP_INVAIL_1);
                break;
            case 18:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_GROUP_INVAIL_0);
                break;
            case 19:
            case 21:
            case 22:
                formatText = mAppContext.getString(R.string.IDS_ENC_0067);
                break;
            // Code 20 has its own empty case, so it returns "" instead of the default text.
            case 20:
                break;
            case 27:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0062);
                break;
            case 29:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0065);
                break;
            case 49:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0097);
                break;
            case 53:
                formatText = mAppContext.getString(R.string.IDS_JGGROUP_0100);
                break;
            default:
                formatText = mAppContext.getString(R.string.IDS_ENC_0067);
                break;
        }
        return formatText;
    }
}
