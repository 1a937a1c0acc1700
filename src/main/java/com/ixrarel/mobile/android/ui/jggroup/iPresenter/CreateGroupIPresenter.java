/*
 * Drives the create-group screen. createGroup checks a trimmed name and, if the checks pass,
 * queues a creation request through IxrarelService, shows progress and disables input. The outcome
 * comes back as message 529 in onEvent2. That handler dismisses progress and reacts to error codes
 * 18 and 51. When arg1 is zero it stores the returned ContactGroup in ChatDataManager and shows
 * it, then re-enables input. Messages 512 and 199, and onResume, re-apply view state from the
 * shared AppUtils.thumbType and AppUtils.maxLines fields.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.os.Message;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupInfoView;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

public class CreateGroupIPresenter extends BasePresenter<JGGroupInfoView> {
    public CreateGroupIPresenter(JGGroupInfoView view) {
        super(view);
    }

    @Override
    public void onEvent2(WeakActivityListener weakActivityListener, Object data) {
        // The payload is cast to android.os.Message without a check, so any other object throws
        // ClassCastException here.
        Message msg = (Message) data;
        switch (msg.what) {
            case 512:
                refreshState();
                break;

            case 199:
                updateMode(AppUtils.maxLines);
                break;

            case 529:
                view.dismissProgress();
                // An arg1 of zero means success. Any nonzero value is an error, but only codes 18
                // and 51 change the view; other codes just leave progress dismissed.
                if (((Message) data).arg1 != 0) {
                    if (((Message) data).arg1 == 18) {
                        view.setIconRes(R.string.IDS_JGGROUP_GROUP_CREATE_ERROR_0);
                    }


                    if (((Message) data).arg1 == 51) {
                        // For code 51 the session user's userType picks the call: 0 leads to
                        // refreshMessageList, any other value to hideRevokeProgress.
                        if (UserSession.getInstance().getUser().userType == 0) {
                            view.refreshMessageList();
                        } else {
                            view.hideRevokeProgress();
                        }
                    }


                } else {
                    ContactGroup stat = null;
                    // stat stays null when obj is missing or is not a ContactGroup, and showGroup
                    // is then called with null and nothing is stored.
                    if (msg.obj != null && msg.obj instanceof ContactGroup) {
                        stat = (ContactGroup) msg.obj;
                        // kept: the success page, the group list and the group chat read the new group from the store
                        com.ixrarel.mobile.android.app2.ChatDataManager.getInstance().putNotifyItem(stat);
                    }
                    view.showGroup(stat);
                }
                break;
        }
        // Runs after message 529, re-enabling input disabled while a request is queued.
        if (msg.what == 529) {
            view.setEditable(true);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        refreshState();
        updateMode(AppUtils.maxLines);
    }


    /**
     * 刷新状态
     */
    private void refreshState() {
        // A thumbType of 0 selects getContainer; any other value selects showRetry.
        if (AppUtils.thumbType == 0) {
            view.getContainer();
        } else {
            view.showRetry();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    public void updateMode(int mode) {
        // Only modes 0 through 3 reach setTitleRes. For example, a mode of 4 or -1 calls
        // getPhotoListFragment instead.
        if (mode > 3 || mode < 0) {
            view.getPhotoListFragment();
            return;
        }
        view.setTitleRes(mode);
    }

    /**
     * @param groupName  群名称
     * @param share_type 分享类型
     */
    public void createGroup(String groupName, boolean share_type) {
        // While connectState is 4, creation is blocked entirely and nothing is validated or
        // queued.
        if (AppState.connectState == 4) {
            view.hideEmptyView();
        } else {
            String name = groupName.trim();
            // A name that is empty after trimming, contains characters StringUtils rejects, or
            // holds a single or double quote gets the same error string.
            if (TextUtils.isEmpty(name) || StringUtils.hasIllegalChars(name) || name.indexOf("'") >= 0 || name.indexOf("\"") >= 0) {

                view.setIconRes(R.string.IDS_JGGROUP_GROUP_CREATE_ERROR_1);
            } else if (name.length() > 40) {
                // Length is checked after trimming, so 40 characters pass and 41 show this toast,
                // with 40 filled into the format string.
                view.showToast(AppHelper.getContext().getResources().getString(R.string.IDS_JGGROUP_GROUP_MAX_NAME_LENGTH, 40));
            } else {
                // maxLines gates the request. Any negative or positive value queues it, while
                // exactly 0 calls getContainerId2 and sends nothing.
                if (AppUtils.maxLines >= 0) {
                    if (AppUtils.maxLines != 0) {
                        view.showProgress();
                        // A share_type of true sends "publicity" and false sends "privacy". Input
                        // stays disabled until message 529 arrives.
                        IxrarelService.getInstance().queueRequest(name, "", "", share_type ? "publicity" : "privacy");
                        view.setEditable(false);
                    } else {

                        view.getContainerId2();
                    }
                } else {
                    view.showProgress();
                    IxrarelService.getInstance().queueRequest(name, "", "", share_type ? "publicity" : "privacy");
                    view.setEditable(false);

                }

            }

        }
    }
}
