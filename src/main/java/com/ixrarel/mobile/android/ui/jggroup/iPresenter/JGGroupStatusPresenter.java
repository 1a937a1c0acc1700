/*
 * Presenter for a group settings page whose behaviour is chosen by an integer step. setCurrentStep
 * picks the step, onResume prepares the view for it through dispatchStep and sets ready, and
 * performAction runs that step's action. computeStatus works out a step from AppUtils and session
 * settings. Bus messages replace the stored group after a 240 success, report invite results while
 * actionType is 3, and show the group again on 207 for the same jid. Users picked in the chooser
 * become an invite request, subject to a member limit.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.os.Message;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.jggroup.join.JGGroupJoinInfoManager;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupSettingView;
import com.ixrarel.android.uiframwork.toast.ToastUtil;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class JGGroupStatusPresenter extends BasePresenter<JGGroupSettingView> {
    /**
     * False until the first onResume or a setReady call; until then, chooser selections are
     * dropped.
     */
    boolean ready;
    /**
     * Set by setGroup or replaced by the group in a successful 240 message.
     */
    ContactGroup group;
    /**
     * Defaults to 0, so without setCurrentStep, onResume refreshes the message list and
     * performAction does nothing.
     */
    int currentStep;
    /**
     * Compared only against 3 in case 530; reset to -1 when the chooser returns a selection of
     * another type.
     */
    public byte actionType = -1;

    public JGGroupStatusPresenter(JGGroupSettingView v) {
        super(v);

    }

    @Override
    public void onEvent2(WeakActivityListener cv, Object ev) {
        Message msg = (Message) ev;
        switch (msg.what) {
        case 240:
            view.setEditable(false);
            if (msg.arg1 == 0 && msg.arg2 == 0) {
                // On success, msg.obj replaces the stored group even when it is null, and that
                // value goes to showOwner.
                group = (ContactGroup) msg.obj;
                view.showOwner(group);
            } else {
                view.showStatusRes(R.string.IDS_UNION_00018);
            }
            break;
        case 530:
            // Same mapping as case 530 in JGGroupInfoIPresenter, gated here by actionType.
            if (actionType == 3) {
                if (msg.arg1 == 0 && msg.arg2 == 0 && msg.obj != null) {
                    ToastUtil.show(AppHelper.getContext(), R.string.IDS_JGGROUP_GROUP_INVITE);
                } else {
                    if (msg.arg1 == 18) {
                        view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_0);
                    } else if (msg.arg1 == 20 || msg.arg2 == 30) {
                        view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_INVAIL_1);
                    } else if (msg.arg1 == 29) {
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
        case 207:
            ContactGroup c = (ContactGroup) msg.obj;
            // Shows the group again only when a group is stored and the incoming jid matches it.
            if (c != null && group != null && c.jid.equals(group.jid)) {
                view.showGroup(c);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate() {
        // Registered while the page lives (the chooser that its invite row opens covers it): the chooser's answer
        // comes while it is stopped.
        PatchApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume() {
        // Runs on every resume, before ready is set, so the view is prepared again each time the
        // page returns.
        dispatchStep(currentStep);
        ready = true;
    }

    public void setCurrentStep(int step) {
        this.currentStep = step;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        PatchApplication.getInstance().getEventBus().unregister(this);
    }

    public void setGroup(ContactGroup group) {
        this.group = group;
    }

    /**
     * Steps 1 to 3 each have one action; step 2 needs a stored group and shows its jid. Step 0 and
     * any other value do nothing.
     */
    public void performAction() {
        switch (currentStep) {
        case 1:
            view.getContainerId2();
            break;
        case 2:
            if (group != null) {
                view.showToast(group.jid);
            }
            break;
        case 3:
            view.getContainer();
            break;

        default:
            break;
        }
    }

    public ContactGroup getGroup() {
        return group;
    }

    /**
     * Steps outside 0 to 3 leave the view unchanged.
     */
    private void dispatchStep(int step) {
        switch (step) {
        case 0:
            view.refreshMessageList();
            break;
        case 1:
            view.hideRevokeProgress();
            break;
        case 2:
            view.showMember(group);
            break;
        case 3:
            view.getPhotoListFragment();
            break;
        }
    }

    /**
     * thumbType 0 gives step 0. thumbType 1 with maxLines 0 gives 1 when settings mode is -1, 1 or
     * 3, and 3 for any other mode. Everything else gives -1. Example: thumbType 1, maxLines 0,
     * mode 2 returns 3. Settings must be non-null in that branch.
     */
    public static int computeStatus() {
        int step = -1;
        if (AppUtils.thumbType == 0) {
            step = 0;
        } else if (AppUtils.thumbType == 1) {
            // The condition passes only when maxLines is exactly 0.
            if (AppUtils.maxLines >= 0 && AppUtils.maxLines == 0) {
                ImSettings settings = UserSession.getInstance().getSettings();
                boolean normal = settings.mode == -1 || settings.mode == 1 || settings.mode == 3;
                step = normal ? 1 : 3;
            }
        }
        return step;
    }

    /**
     * Unlike the base group presenter, this does nothing when no group is stored.
     */
    public void refreshGroup(boolean publicity) {
        if (group != null) {
            view.setEditable(true);
            JGGroupJoinInfoManager.getInstance().updatePublicity(group, publicity);
        }
    }

    /**
     * Delivered with ThreadMode.Async, so it runs off the main thread.
     */
    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.Async)
    public void onEventChooseUserResult(UserSelection result) {
        if (!ready) {
            return;
        }
        if (result.getType() == 3) {
            // 添加群成员
            StringBuilder user = new StringBuilder();
            int size = result.getUsers().size();
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    user.append(",");
                }
                user.append(result.getUsers().get(i));
            }

            // This local hides the field with the same value; it must be non-null. Example: total
            // 200, unread 199 and 2 picked users gives 200 < 201, so the limit alert is shown and
            // nothing is sent.
            ContactGroup group = getGroup();
            if (group.total < (size + group.unread)) {
                ImSettings settings = UserSession.getInstance().getSettings();
                if (settings.mode == 1) {
                    view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX);
                } else {
                    view.setSelectedRange(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX_NOTAUTH);
                }
            } else {
                IxrarelService.getInstance().sendItemTo(group, user.toString());
            }
        } else {
            actionType = -1;
        }
    }

    /**
     * Lets the page open or close the gate on chooser selections outside onResume.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
