/*
 * Turns group events into display text for chat lists and notifications. Action codes 1 to 11 pick
 * a phrase builder. Remote contacts and group messages are mapped by their state field to labels,
 * styles or sentences, and a few methods add colored spans. Display names pass through
 * CommonUtils.truncateText with a limit of 12 before being joined with localized resource strings.
 * Many builders compare an id with the user id held by UserSession and, on a match, use the self
 * resource string in place of the name. The two code dispatchers share one code table, but the
 * fourth argument reaches the builders as the group name in one and as message text in the other.
 */
package com.ixrarel.mobile.android.ui.jggroup.notice;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.config.session.UserSession;

public class GroupNotificationBuilder {
    /**
     * Shared instance, created lazily by getInstance.
     */
    static GroupNotificationBuilder instance = null;
    /**
     * Return values of getEventStyle: normalStyle (1) marks events shown in the normal style,
     * selfStyle (2) the rest; callers compare the result against these fields.
     */
    public int normalStyle = 0x01;
    public int selfStyle = 0x02;
    private Context context = AppHelper.getContext();

    public GroupNotificationBuilder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Creates the shared builder on the first call and returns that same object on every later
     * call.
     */
    public static GroupNotificationBuilder getInstance() {
        if (instance == null) {
            instance = new GroupNotificationBuilder();
        }

        return instance;
    }

    /**
     * The groupName argument is passed into each builder's msg slot, so for most codes the group
     * name is appended or formatted into the phrase. Code 9 uses only the group name, and codes 10
     * and 11 take no id. Any code outside 1 to 11 leaves the empty string. Example: code 2 with a
     * name and group "Team" gives the truncated name, a space, the accept-in-message resource, a
     * space and "Team".
     */
    public String buildNotificationText(Context context, int actionType, String id, String name, String groupName) {
        String buildText = "";

        switch (actionType) {
            case 1:
                buildText = buildNameTagWithMsg(context, id, name, groupName);

                break;
            case 2:
                buildText = buildAcceptTextInMsg(context, id, name, groupName);

                break;
            case 3:
                buildText = buildRejectTextInMsg(context, id, name, groupName);

                break;
            case 4:
                buildText = buildAddAdminSelfTextInMsg(context, id, name, groupName);

                break;
            case 5:
                buildText = buildRemoveAdminTextInMsg(context, id, name, groupName);

                break;
            case 6:
                buildText = buildRemoveSelfTextInMsg(context, id, name, groupName);

                break;
            case 7:
                buildText = buildAssignTextInMsg(context, id, name, groupName);

                break;
            case 8:
                buildText = buildExitTextInMsg(context, id, name, groupName);

                break;
            case 9:
                buildText = buildDestroyTextInMsg(context, groupName);

                break;
            case 10:
                buildText = buildJoinText(context, name, groupName);

                break;
            case 11:
                buildText = buildJoinRejectText(context, name, groupName);

                break;
        }

        return buildText;
    }

    /**
     * Uses the same code table as buildNotificationText but the shorter builders. msg reaches the
     * result only for code 8, where it follows the exit phrase, and code 10, where it fills the
     * group-name slot. Codes outside 1 to 11 give the empty string.
     */
    public String buildNotificationTextWithMsg(Context context, int actionType, String id, String name, String msg) {
        String buildText = "";

        switch (actionType) {
            case 1:
                buildText = buildNameTag(context, id, name);

                break;
            case 2:
                buildText = buildAcceptText(context, id, name);

                break;
            case 3:
                buildText = buildRejectText(context, id, name, msg);

                break;
            case 4:
                buildText = buildAddAdminSelfText(context, id, name);

                break;
            case 5:
                buildText = buildRemoveAdminText(context, id, name);

                break;
            case 6:
                buildText = buildRemoveSelfText(context, id, name);

                break;
            case 7:
                buildText = buildAssignText(context, id, name);

                break;
            case 8:
                buildText = buildExitText(context, id, name, msg);

                break;
            case 9:
                buildText = buildDestroyText(context);

                break;
            case 10:
                buildText = buildJoinText(context, name, msg);

                break;
            case 11:
                buildText = buildJoinRejectText(context, name, msg);

                break;
        }

        return buildText;
    }

    /**
     * Maps codes 1 to 11 to a short label resource. Unlike the two builders, an unknown code falls
     * back to the IDS_UNION_00014 resource instead of the empty string.
     */
    public String getActionLabel(Context context, int actionType, String id, String name) {
        String text;

        switch (actionType) {
            case 1:
                text = context.getString(R.string.IDS_JGGROUP_0088);

                break;
            case 2:
                text = context.getString(R.string.IDS_JGGROUP_0098);

                break;
            case 3:
                text = context.getString(R.string.IDS_JGGROUP_0099);

                break;
            case 4:
                text = context.getString(R.string.IDS_JGGROUP_0084);

                break;
            case 5:
                text = context.getString(R.string.IDS_JGGROUP_0091);

                break;
            case 6:
                text = context.getString(R.string.IDS_JGGROUP_0086);

                break;
            case 7:
                text = context.getString(R.string.IDS_JGGROUP_0085);

                break;
            case 8:
                text = context.getString(R.string.IDS_JGGROUP_0092);

                break;
            case 9:
                text = context.getString(R.string.IDS_JGGROUP_0087);

                break;
            case 10:
                text = context.getString(R.string.IDS_JGGROUP_0095);

                break;
            case 11:
                text = context.getString(R.string.IDS_JGGROUP_0090);

                break;
            default:
                text = context.getString(R.string.IDS_UNION_00014);

                break;
        }

        return text;
    }

    /**
     * Result for code 1: the name truncated to 12, a space, then the JS_SYS_9 resource.
     */
    private String buildNameTag(Context context, String id, String name) {
        final String Space = " ";

        return CommonUtils.truncateText(name, 12) + Space + context.getString(R.string.JS_SYS_9);
    }

    /**
     * Same as buildNameTag with a space and msg appended. String concatenation turns a null msg
     * into the text "null".
     */
    private String buildNameTagWithMsg(Context context, String id, String name, String msg) {
        final String Space = " ";

        return CommonUtils.truncateText(name, 12) + Space + context.getString(R.string.JS_SYS_9) + Space + msg;
    }

    /**
     * Colors only the name. The span runs from 0 to name.length(), so the JS_SYS_9 text appended
     * after it keeps the default color. Example: name "Ann" colors indices 0 to 3, whatever the
     * resource adds. name must not be null, because name.length() is read.
     */
    public SpannableString buildNameSpan(Context context, String name) {
        String colon = "";

        colon += context.getString(R.string.JS_SYS_9);

        SpannableString builder = new SpannableString(name + colon);
        int textColor = context.getResources().getColor(R.color.fail_retry_button_text);

        builder.setSpan(new ForegroundColorSpan(textColor), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * The join phrase comes first, then a space, then the name. The span starts at
     * eventString.length() + 1, just past the space, and runs to the end. Example: a 10-character
     * phrase and name "Bo" make 13 characters, with indices 11 to 13 colored.
     */
    public SpannableString buildJoinGroupSpan(Context context, String name) {
        String eventString = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_JOIN_GROUP);
        SpannableString builder = new SpannableString(eventString + " " + name);
        int textColor = context.getResources().getColor(R.color.fail_retry_button_text);

        builder.setSpan(new ForegroundColorSpan(textColor), eventString.length() + 1, builder.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Joins the two resources with no separator, so any spacing has to come from the resources
     * themselves.
     */
    private String buildAddAdminSelfText(Context context, String id, String name) {
        String buildText = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_SELF)
            + context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_ADD_ADMIN);

        return buildText;
    }

    /**
     * The joined text is used as a format pattern, so the IN_MSG resource must hold the
     * placeholder that receives msg. A literal % in either resource would be read as a format
     * specifier.
     */
    private String buildAddAdminSelfTextInMsg(Context context, String id, String name, String msg) {
        String buildText = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_SELF)
            + context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_ADD_ADMIN_IN_MSG);

        buildText = String.format(buildText, msg);

        return buildText;
    }

    private String buildRemoveAdminText(Context context, String id, String name) {
        String buildText = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_REMOVE_ADMIN);

        return buildText;
    }

    /**
     * The truncated name becomes part of the format pattern before msg is formatted in, so a %
     * inside the name is also parsed by String.format.
     */
    private String buildRemoveAdminTextInMsg(Context context, String id, String name, String msg) {
        final String Space = " ";
        String buildText = CommonUtils.truncateText(name, 12) + Space
            + context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_REMOVE_ADMIN_IN_MSG);

        buildText = String.format(buildText, msg);

        return buildText;
    }

    private String buildRemoveSelfText(Context context, String id, String name) {
        String buildText = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_SELF)
            + context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_REMOVE);

        return buildText;
    }

    /**
     * Self prefix plus the REMOVE_IN_MSG pattern, formatted with msg; the same % rule as
     * buildAddAdminSelfTextInMsg applies.
     */
    private String buildRemoveSelfTextInMsg(Context context, String id, String name, String msg) {
        String buildText = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_SELF)
            + context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_REMOVE_IN_MSG);

        buildText = String.format(buildText, msg);

        return buildText;
    }

    /**
     * Checking isEmpty first keeps a null or empty session id from reaching equals, so a
     * logged-out session never matches. On a match, ASSIGN_1 is used as is. Otherwise the ASSIGN
     * resource is a pattern that receives the truncated name.
     */
    public String buildAssignText(Context context, String id, String name) {
        String buildText;

        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId()) && UserSession.getInstance().getUserId().equals(id)) {
            buildText = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_ASSIGN_1);
        } else {
            buildText = String.format(context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_ASSIGN),
                    CommonUtils.truncateText(name, 12));
        }

        return buildText;
    }

    /**
     * The self branch formats only msg into the pattern. The other branch passes the truncated
     * name and then msg, so ASSIGN_IN_MSG_1 needs two placeholders in that order.
     */
    public String buildAssignTextInMsg(Context context, String id, String name, String msg) {
        String buildText;

        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId()) && UserSession.getInstance().getUserId().equals(id)) {
            buildText = String.format(context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_ASSIGN_IN_MSG), msg);
        } else {
            buildText = String.format(context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_ASSIGN_IN_MSG_1),
                    CommonUtils.truncateText(name, 12), msg);
        }

        return buildText;
    }

    private String buildDestroyText(Context context) {
        return context.getResources().getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_DESTROY);
    }

    /**
     * msg, the group name when reached through buildNotificationText, comes first, followed by a
     * space and the destroy resource.
     */
    private String buildDestroyTextInMsg(Context context, String msg) {
        String buildText = msg + " "
            + context.getResources().getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_DESTROY_IN_MSG);

        return buildText;
    }

    /**
     * No space is added between the name and the accept resource, unlike buildAcceptTextInMsg.
     */
    private String buildAcceptText(Context context, String id, String name) {
        String buildText = CommonUtils.truncateText(name, 12) + context.getString(R.string.IDS_JGGROUP_GROUP_INVITE_ACCEPT);

        return buildText;
    }

    private String buildAcceptTextInMsg(Context context, String id, String name, String msg) {
        final String Space = " ";
        String buildText = CommonUtils.truncateText(name, 12) + Space
            + context.getString(R.string.IDS_JGGROUP_GROUP_INVITE_ACCEPT_IN_MSG) + Space + msg;

        return buildText;
    }

    /**
     * The result is the truncated name, a space and the reject resource.
     */
    private String buildRejectText(Context context, String id, String name, String msg) {
        final String Space = " ";
        String buildText = CommonUtils.truncateText(name, 12) + Space
            + context.getString(R.string.IDS_JGGROUP_GROUP_INVITE_REJECT);

        return buildText;
    }

    private String buildRejectTextInMsg(Context context, String id, String name, String msg) {
        String buildText = CommonUtils.truncateText(name, 12) + " "
            + context.getString(R.string.IDS_JGGROUP_GROUP_INVITE_REJECT_IN_MSG) + " " + msg;

        return buildText;
    }

    /**
     * When id is the current user, the self prefix replaces the name. Either way a space and msg
     * follow, so an empty msg leaves a trailing space.
     */
    private String buildExitText(Context context, String id, String name, String msg) {
        String eventExit;

        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId()) && UserSession.getInstance().getUserId().equals(id)) {
            eventExit = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_SELF)
                + context.getString(R.string.IDS_JGGROUP_GROUP_EXIT);
        } else {
            eventExit = CommonUtils.truncateText(name, 12) + " " + context.getString(R.string.IDS_JGGROUP_GROUP_EXIT);
        }

        return eventExit + " " + msg;
    }

    /**
     * Same shape as buildExitText but with the EXIT_IN_MSG resource. Through
     * buildNotificationText, msg is the group name.
     */
    private String buildExitTextInMsg(Context context, String id, String name, String msg) {
        String eventExit;

        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId()) && UserSession.getInstance().getUserId().equals(id)) {
            eventExit = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_SELF)
                + context.getString(R.string.IDS_JGGROUP_GROUP_EXIT_IN_MSG);
        } else {
            eventExit = CommonUtils.truncateText(name, 12) + " "
                + context.getString(R.string.IDS_JGGROUP_GROUP_EXIT_IN_MSG);
        }

        return eventExit + " " + msg;
    }

    /**
     * A null name or group name is replaced by an empty string first. Then truncateText never
     * receives null, and the group name never shows as "null". With both empty, the result is the
     * truncated empty name, a space, the join resource and a space.
     */
    private String buildJoinText(Context context, String name, String groupName) {
        String buildText = "";

        if (name == null) {
            name = "";
        }

        if (groupName == null) {
            groupName = "";
        }

        buildText = CommonUtils.truncateText(name, 12) + " "
            + context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_JOIN_GROUP) + " " + groupName;

        return buildText;
    }

    /**
     * The same fixed reject resource is returned for code 11 by both dispatchers, whatever the
     * name and group.
     */
    private String buildJoinRejectText(Context context, String name, String groupName) {
        String buildText = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_JOIN_GROUP_REJECT);

        return buildText;
    }

    /**
     * State 8 gets selfStyle only when the contact's mobile equals the non-empty current user id.
     * States 2, 3 and 10 always get normalStyle, and every other state gets selfStyle. msg must
     * not be null, because msg.state is read at once.
     */
    public int getEventStyle(ImRemoteContact msg) {
        int result;

        switch (msg.state) {
            case 8:
                if (!TextUtils.isEmpty(UserSession.getInstance().getUserId())
                            && UserSession.getInstance().getUserId().equals(msg.mobile)) {
                    result = selfStyle;
                } else {
                    result = normalStyle;
                }

                break;
            case 2:
            case 3:
            case 10:
                result = normalStyle;

                break;
            default:
                result = selfStyle;

                break;
        }

        return result;
    }

    /**
     * Covers the same four states as getEventStyle; any other state gives the empty string.
     */
    public String getEventText(Context context, ImRemoteContact msg) {
        String result;

        switch (msg.state) {
            case 2:
                result = context.getString(R.string.IDS_JGGROUP_0080);

                break;
            case 3:
                result = context.getString(R.string.IDS_JGGROUP_0078);

                break;
            case 8:
                result = context.getString(R.string.IDS_JGGROUP_0077);

                break;
            case 10:
                result = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_JOIN_GROUP);

                break;
            default:
                result = "";

                break;
        }

        return result;
    }

    /**
     * A null message gives the empty string. States 0 to 9 dispatch to a builder, with 7 and 8
     * sharing buildJoinOnlyText. Any other state gives the empty string.
     */
    public String getMessageText(Context context, GroupMessage msg) {
        String result = "";

        if (msg == null) {
            return result;
        }

        switch (msg.state) {
            case 0:
                result = buildCreateWelcomeText(context, msg);

                break;
            case 1:
                result = buildJoinOrInviteText(context, msg);

                break;
            case 2:
                result = buildExitMessage(context, msg);

                break;
            case 3:
                result = buildRemoveMemberMessage(context, msg);

                break;
            case 4:
                result = buildAddAdminMessage(context, msg);

                break;
            case 5:
                result = buildRemoveAdminMessage(context, msg);

                break;
            case 6:
                result = buildAssignByOperateText(context, msg);

                break;
            case 7:
                result = buildJoinOnlyText(context, msg);

                break;
            case 8:
                result = buildJoinOnlyText(context, msg);

                break;
            case 9:
                result = buildForwardText(context, msg);

                break;
        }

        return result;
    }

    /**
     * The branches are checked in order. If the current user is the operator, a fixed joined
     * string is returned. If the target resolves to an empty or null name, the result is operator
     * plus join. Otherwise it is target, invite, operator, join. A target id equal to the current
     * user resolves to the non-empty self string, so that case always takes the invite branch.
     */
    private String buildJoinOrInviteText(Context context, GroupMessage msg) {
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId())
                && UserSession.getInstance().getUserId().equals(msg.operatorId)) {
            return context.getString(R.string.IDS_JGGROUP_GROUP_ACTION_REQ_JOINED);
        } else if (TextUtils.isEmpty(getNameOrSelf(context, msg.targetId, msg.targetName))) {
            String actionJoin = context.getString(R.string.IDS_JGGROUP_GROUP_ACTION_JOIN);

            return getNameOrSelf(context, msg.operatorId, msg.operatorName) + actionJoin;
        } else {
            String actionName = getNameOrSelf(context, msg.targetId, msg.targetName);
            String actionInvite = context.getString(R.string.IDS_JGGROUP_GROUP_ACTION_INVITE);
            String actionJoin = getNameOrSelf(context, msg.operatorId, msg.operatorName)
                + context.getString(R.string.IDS_JGGROUP_GROUP_ACTION_JOIN);

            return actionName + actionInvite + actionJoin;
        }
    }

    /**
     * Like buildJoinOrInviteText without the invite branch: either the fixed joined string for the
     * current user, or the operator name or self string followed by the join resource.
     */
    private String buildJoinOnlyText(Context context, GroupMessage msg) {
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId())
                && UserSession.getInstance().getUserId().equals(msg.operatorId)) {
            return context.getString(R.string.IDS_JGGROUP_GROUP_ACTION_REQ_JOINED);
        } else {
            String actionJoin = getNameOrSelf(context, msg.operatorId, msg.operatorName)
                + context.getString(R.string.IDS_JGGROUP_GROUP_ACTION_JOIN);

            return actionJoin;
        }
    }

    /**
     * Operator name or self string, joined directly to the add-admin resource with no space.
     */
    private String buildAddAdminMessage(Context context, GroupMessage msg) {
        String result;
        String operatorName = getNameOrSelf(context, msg.operatorId, msg.operatorName);
        String notiAddAdmin = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_ADD_ADMIN);

        result = operatorName + notiAddAdmin;

        return result;
    }

    /**
     * Operator name or self string, joined directly to the remove-admin resource.
     */
    private String buildRemoveAdminMessage(Context context, GroupMessage msg) {
        String result;
        String operatorName = getNameOrSelf(context, msg.operatorId, msg.operatorName);
        String notiRemoveAdmin = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_REMOVE_ADMIN);

        result = operatorName + notiRemoveAdmin;

        return result;
    }

    /**
     * Operator name or self string, joined directly to the exit action resource.
     */
    private String buildExitMessage(Context context, GroupMessage msg) {
        String result;
        String operatorName = getNameOrSelf(context, msg.operatorId, msg.operatorName);
        String actionExit = context.getString(R.string.IDS_JGGROUP_GROUP_ACTION_EXIT);

        result = operatorName + actionExit;

        return result;
    }

    /**
     * Operator name or self string, joined directly to the remove action resource.
     */
    private String buildRemoveMemberMessage(Context context, GroupMessage msg) {
        String result;
        String operatorName = getNameOrSelf(context, msg.operatorId, msg.operatorName);
        String actionRemoved = context.getString(R.string.IDS_JGGROUP_GROUP_ACTION_REMOVE);

        result = operatorName + actionRemoved;

        return result;
    }

    /**
     * Produces the same three welcome pieces as buildWelcomeSpan, without any coloring.
     */
    private String buildCreateWelcomeText(Context context, GroupMessage msg) {
        String s1 = context.getString(R.string.IDS_JGGROUP_GROUP_CREATE_WELCOME);
        String s2 = context.getString(R.string.IDS_JGGROUP_GROUP_CREATE_WELCOME_INVITE);
        String s3 = context.getString(R.string.IDS_JGGROUP_GROUP_CREATE_WELCOME_END);
        StringBuffer sb = new StringBuffer();

        sb.append(s1);
        sb.append(s2);
        sb.append(s3);

        return sb.toString();
    }

    /**
     * getString with arguments treats the forward resource as a format pattern, filled with the
     * current user name and then the content. Missing or empty content becomes the empty string.
     */
    private String buildForwardText(Context context, GroupMessage msg) {
        String name = (msg != null && !TextUtils.isEmpty(msg.content)) ? msg.content : "";
        String buildText = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_FORWARD,
                (UserSession.getInstance().getUserName()), name);

        return buildText;
    }

    /**
     * Colors only the middle piece. The start is s1's length, and the end adds s2's length.
     * Example: pieces of 5, 8 and 3 characters give a span over indices 5 to 13 of a 16-character
     * text. SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either edge take the color.
     */
    public SpannableStringBuilder buildWelcomeSpan(Context context, GroupMessage msg) {
        String s1 = context.getString(R.string.IDS_JGGROUP_GROUP_CREATE_WELCOME);
        String s2 = context.getString(R.string.IDS_JGGROUP_GROUP_CREATE_WELCOME_INVITE);
        String s3 = context.getString(R.string.IDS_JGGROUP_GROUP_CREATE_WELCOME_END);
        StringBuffer sb = new StringBuffer();

        sb.append(s1);
        sb.append(s2);
        sb.append(s3);

        SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());
        int foreColor = Color.parseColor("");
        ForegroundColorSpan span = new ForegroundColorSpan(foreColor);
        int start = s1.length();
        int end = start + s2.length();

        builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return builder;
    }

    public SpannableStringBuilder buildForwardSpan(Context context, GroupMessage msg) {
        String name = (msg != null && !TextUtils.isEmpty(msg.content)) ? msg.content : "";
        int foreColor = Color.parseColor("");
        ForegroundColorSpan span = new ForegroundColorSpan(foreColor);
        String s = context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_FORWARD,
                (UserSession.getInstance().getUserName()), name);
        SpannableStringBuilder builder = new SpannableStringBuilder(s);

        // This range assumes the forward resource places the user name at index 0 of the formatted
        // text.
        builder.setSpan(span, 0, UserSession.getInstance().getUserName().length(),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // indexOf finds the first occurrence, so if the content also appears earlier in the text,
        // the range lands there. Empty content yields a zero-length range at index 0.
        int start = s.indexOf(name);
        int end = start + name.length();

        builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return builder;
    }

    /**
     * When the current user is the operator, the self string and the YOU resource form the
     * pattern. Otherwise the operator name truncated to 12 and the other resource form it. The
     * pattern then receives targetName.
     */
    private String buildAssignByOperateText(Context context, GroupMessage msg) {
        StringBuilder builder = new StringBuilder();
        String operateName = msg.operatorName;
        // The literal text "null" is treated like a missing target name and becomes the empty
        // string.
        String targetName = (!TextUtils.isEmpty(msg.targetName) && !"null".equals(msg.targetName)) ? msg.targetName : "";

        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId())
                && UserSession.getInstance().getUserId().equals(msg.operatorId)) {
            builder.append(context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_SELF));
            builder.append(context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_ASSIGN_BY_OPREATE_YOU));
        } else {
            builder.append(CommonUtils.truncateText(msg.operatorName, 12));
            builder.append(context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_ASSIGN_BY_OPREATE));
        }

        return String.format(builder.toString(), targetName);
    }

    /**
     * Returns the self resource when id is the current non-empty user id, and otherwise name
     * unchanged, which may be null or empty. buildJoinOrInviteText relies on that empty result to
     * choose its branch.
     */
    private String getNameOrSelf(Context context, String id, String name) {
        return (!TextUtils.isEmpty(UserSession.getInstance().getUserId()) && UserSession.getInstance().getUserId().equals(id))
            ? context.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_SELF)
            : name;
    }
}
