/*
 * Abstract presenter for a group screen that turns bus messages, which are android.os.Message
 * objects keyed by a numeric what code, into view updates. onEvent2 first gives each message to
 * the subclass's processMessage and then switches on the code. The cases rebind the group through
 * bindGroup, move the view in and out of selection mode, and report fetch or invite failures as
 * icon or alert resources. A join result for this group sets joinSucceeded and may end the stacked
 * pages through closeGroupPages. Two bus handlers, live from onCreate to onDestroy, deal with join
 * attempts and with users picked in the chooser. Subclasses supply the group, its membership and
 * join state, and the binding.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseUserHelper;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupDataActivity;
import com.ixrarel.mobile.android.ui.jggroup.join.JGGroupJoinInfoManager;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupStatusStrings;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupChatView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.List;

public abstract class JGGroupInfoIPresenter extends BasePresenter<JGGroupChatView> {

    /**
     * 加入群标识
     */
    public boolean joinSucceeded = false;

    /**
     * Compared against 3 in case 530 to decide whether invite results are shown at all;
     * onEventChooseUserResult sets it back to -1 when the chooser returns a selection of any type
     * other than 3.
     */
    public byte chooseState = -1;

    public JGGroupInfoIPresenter(JGGroupChatView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        // Registered while the screen lives (the chooser that it opens covers it): the @Subcriber handlers below
        // receive events until onDestroy.
        PatchApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Also called from case 531 of onEvent2, so unregistering can happen before the lifecycle
     * ends.
     */
    @Override
    public void onDestroy() {
        PatchApplication.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onEvent2(WeakActivityListener cv, Object ev) {
        // Every event delivered here is assumed to be an android.os.Message; any other type throws
        // ClassCastException at this cast.
        Message msg = (Message) ev;
        // The subclass sees each message before the shared switch, so whatever it updates is
        // already in place when the cases below call getGroup.
        processMessage(msg);
        switch (msg.what) {
        case 96:
            ContactInfo2 ce2 = (ContactInfo2) msg.obj;
            if (ce2 != null && ce2.jid != null) {
                String key = ce2.key;
                // Both args zero is the success rule used throughout this switch; on success the
                // BitmapCache entry under the contact's key is removed before the group is shown
                // again.
                if (msg.arg1 == 0 && msg.arg2 == 0) {
                    BitmapCache.removeCache(key);
                }
                view.showGroup(getGroup());
            }
            break;
        case 101:
            view.exitSelectionMode();
            break;
        case 199:
            // No refetch without a group, or when the group's status is 6.
            if (getGroup() != null && getGroup().status != 6) {
                IxrarelService.getInstance().fetchItem(getGroupId(), false);
            }
            break;
        case 203:
            // msg.obj may carry the updated group; when it is null the current getGroup() result
            // is bound again.
            bindGroup(msg.obj == null ? getGroup() : (ContactGroup) msg.obj);
            break;
        case 205:
            // Selection mode is entered only if the view is not already in it, unlike case 208,
            // which always enters it.
            if (!view.isSelectionMode()) {
                bindGroup(msg.obj == null ? getGroup() : (ContactGroup) msg.obj);
                view.enterSelectionMode();
            }
            break;
        case 206:
            view.scrollToBottom();
            // Only a success whose group id matches this screen's group marks the join and closes
            // pages; any non-zero arg shows IDS_ENC_0067 instead.
            if (msg.arg1 == 0 && msg.arg2 == 0) {
                if (msg.obj != null) {
                    String id = ((ContactGroup) msg.obj).jid;
                    if (getGroupId().equals(id)) {
                        joinSucceeded = true;
                        closeGroupPages();
                    }
                }
            } else {
                view.setIconRes(R.string.IDS_ENC_0067);
            }
            break;
        case 207:
            if (msg.obj != null) {
                ContactGroup joinedGroup = (ContactGroup) msg.obj;
                if (joinedGroup.jid.equals(getGroupId())) {
                    joinSucceeded = true;
                    // A String "1" in the Bundle's "data" entry picks closing the pages; a missing
                    // entry or any other value shows the joined group in place.
                    Object data = msg.getData().get("data");
                    if (data != null && data instanceof String && data.equals("1")) {
                        closeGroupPages();
                    } else {
                        view.showJoinedGroup(joinedGroup);
                    }
                    // Posted in both branches, but only once the joined group matches this one.
                    PatchApplication.getInstance().getEventBus().post(Integer.valueOf(0), "newchoose_search_finish");
                }
            }
            break;
        case 208:
            bindGroup(msg.obj == null ? getGroup() : (ContactGroup) msg.obj);
            view.enterSelectionMode();
            break;
        // There is no break before case 240, so a 200 message also runs the 240 code with the same
        // args. Example: arg1 18, arg2 0 sets IDS_JGGROUP_0020 and binds, then falls into 240,
        // which clears editing and sets IDS_UNION_00019 over the first icon.
        case 200:
            view.exitSelectionMode();
            // Checked after the exit call: the handler stops here only if the view still reports
            // selection mode.
            if (view.isSelectionMode()) {
                return;
            }
            if (msg.arg1 != 0 || msg.arg2 != 0) {
                view.setIconRes(R.string.IDS_JGGROUP_0020);
            }
            bindGroup(msg.obj == null ? getGroup() : (ContactGroup) msg.obj);
            // 继续按群信息拉取结果处理
        case 240:
            view.setEditable(false);
            // Error 18 is tested first, then the both-zero success; every other failure shows
            // IDS_UNION_00018.
            if (msg.arg1 == 18) {
                view.setIconRes(R.string.IDS_UNION_00019);
            } else if (msg.arg1 == 0 && msg.arg2 == 0) {
                bindGroup(msg.obj == null ? getGroup() : (ContactGroup) msg.obj);
            } else {
                view.setIconRes(R.string.IDS_UNION_00018);
            }
            break;
        case 530:
            // Invite results are shown only while chooseState is 3; otherwise the message is
            // ignored.
            if (chooseState == 3) {
                if (msg.arg1 == 0 && msg.arg2 == 0 && msg.obj != null) {
                    ToastUtil.show(AppHelper.getContext(), R.string.IDS_JGGROUP_GROUP_INVITE);
                } else {
                    if (msg.arg1 == 18) {
                        view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_0);
                    } else if (msg.arg1 == 20 || msg.arg2 == 30) {
                        view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_1);
                    } else if (msg.arg1 == 29) {
                        // For error 29 the message variant depends on AppUtils.thumbType: 0 picks
                        // INVAIL_3, and any other value picks INVAIL_2.
                        if (AppUtils.thumbType == 0) {
                            view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_3);
                        } else {
                            view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_2);
                        }
                    } else {
                        view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_ENC_0067);
                    }
                }
            }
            break;
        case 531:
            if (msg.obj != null) {
                view.scrollToBottom();
                // Unlike 530, the error code is read from arg2; an arg2 of 0 shows nothing but
                // still leads to the unregister below.
                if (msg.arg2 != 0) {
                    if (msg.arg2 == 18) {
                        view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_0);
                    } else if (msg.arg2 == 30) {
                        view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_1);
                    } else {
                        view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_ENC_0067);
                    }
                }
                // Unregisters from the event bus, so later bus events stop reaching this presenter.
                onDestroy();
            }
            break;
        case 532:
            if (isUserInGroup()) {// 如果仍然在群，则重新拉一次信息
                // Unlike case 199, the refetch is handed to AsyncTaskRunner instead of being
                // called inline.
                AsyncTaskRunner.execute(new SafeRunnable() {
                    @Override
                    public void runInTryCatch() {
                        IxrarelService.getInstance().fetchItem(getGroupId(), false);
                    }
                });
            }
            break;
        case 533:
            if (msg.obj != null) {
                view.showGroup(getGroup());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Passes to setCountRes the role of the first member whose name equals the session's user id.
     * If isUserInGroup is false, the loop finds nothing and the view is left unchanged.
     */
    public void scrollToCurrentUser() {
        if (getGroup() != null && getGroup().members != null) {
            // The raw cast means any element that is not an ImMember fails only inside the loop;
            // imMember.name must also be non-null for the equals call.
            List<ImMember> objectList = (List) getGroup().members.getList();
            Logger.log("JGGroupDataActivity", "objectList.SIZE----" + objectList.size(), new Object[0]);
            for (ImMember imMember : objectList) {
                if (isUserInGroup()) {
                    if (imMember != null) {
                        if (imMember.name.equals(UserSession.getInstance().getUserId())) {
                            int role = imMember.role;
                            view.setCountRes(role);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Subcriber(tag = "event_group_join_tryin", threadMode = ThreadMode.MainThread)
    public void eventJoinGroupResult(Envelope<ContactGroup, Object> envelope) {
        view.setEditable(false);
        // Index 56, or index and id both 0, goes on to validation; anything else shows the text
        // for the index. Example: index 0 with id 3 shows the error text for index 0.
        if (envelope.getIndex() != 56 && (envelope.getIndex() != 0 || envelope.getId() != 0)) {
            String errorMsg = GroupStatusStrings.getGroupInviteText(AppHelper.getContext(), envelope.getIndex());
            view.setItemText(com.prilaria.R.drawable.ic_prompt_alert, errorMsg);
        } else if (ActivityController.getInstance(AppHelper.getContext()).getTopActivity() instanceof JGGroupDataActivity) {
            view.setEditable(false);
            Intent intent = JGGroupJoinInfoManager.getInstance().createJoinValidationIntent(envelope.getBody(),
                    envelope.getId(), envelope.getIndex());
            // A null intent from the manager leaves the screen as it is, with editing already
            // switched off.
            if (intent != null) {
                view.handleIntent(intent);
            }
        }
    }

    /**
     * Delivered with ThreadMode.Async, so it runs on a bus worker thread, not the main thread.
     */
    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.Async)
    public void onEventChooseUserResult(UserSelection result) {
        if (result.getType() != 3) {
            chooseState = -1;
        } else {
            // 添加群成员
            StringBuilder user = new StringBuilder();
            int size = result.getUsers().size();
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    user.append(",");
                }
                user.append(result.getUsers().get(i));
            }
            // getGroup() must be non-null here. Example: total 500, unread 498 and 3 picked users
            // gives 500 < 501, so the limit alert is shown and nothing is sent. The alert's
            // wording depends on whether settings mode is 1.
            if (getGroup().total < getGroup().unread + size) {
                if (UserSession.getInstance().getSettings().mode == 1) {
                    view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX);
                } else {
                    view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX_NOTAUTH);
                }
            } else {
                IxrarelService.getInstance().sendItemTo(getGroup(), user.toString());
            }
        }
    }

    protected abstract ContactGroup getGroup();

    /**
     * Join info is stored only when the group exists and has a non-empty id.
     */
    public void openGroupDetail() {
        if (getGroup() == null || TextUtils.isEmpty(getGroupId())) { return; }

        JGGroupJoinInfoManager.getInstance().storeGroupJoinInfo(getGroup());
    }

    public abstract boolean isUserInGroup();

    public abstract boolean isJoinAllowed();

    public abstract boolean isJoinPending();

    protected abstract void bindGroup(ContactGroup group);

    public String formatUserName(String members) {
        return ChooseUserHelper.joinGroupNames(members);
    }

    /**
     * Requires getGroup() to be non-null; callers such as case 206 and isGroupStored rely on this.
     */
    public String getGroupId() {
        return getGroup().jid;
    }

    public abstract void handleIntent(Intent intent);

    /**
     * The view is always refreshed. Only after a successful join is every activity in
     * AppState.activityList finished and the shared list emptied, so later pages start from an
     * empty list.
     */
    public void closeGroupPages() {
        view.refreshMessages();
        if (joinSucceeded) {
            for (Activity a : AppState.activityList) {
                a.finish();
            }
            AppState.activityList.clear();
        }
    }

    /**
     * Asks the service about the session of type "group" with this group's jid, so a group must be
     * set.
     */
    public boolean isGroupStored() {
        return IxrarelService.getInstance().isSessionUnread("group", getGroup().jid);
    }

    /**
     * Puts the view in editing state before the publicity update is handed to
     * JGGroupJoinInfoManager.
     */
    public void refreshGroup(boolean pubic) {
        view.setEditable(true);
        JGGroupJoinInfoManager.getInstance().updatePublicity(getGroup(), pubic);
    }

    protected abstract void processMessage(Message msg);

}
