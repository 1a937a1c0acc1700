/*
 * Presenter for the join-validation page. Between onStart and onStop it listens for join-request
 * results on the bus, and it also handles message 207: when that message names the group set
 * through setGroupId, the view's dismiss hook runs. requestJoinGroup passes the user's entries
 * straight to IxrarelService.addItem.
 */
package com.ixrarel.mobile.android.ui.jggroup.iPresenter;

import android.os.Message;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.data.model.Credentials;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupMemberView;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class JGGroupJoinValidationIPresenter extends BasePresenter<JGGroupMemberView> {
    /**
     * Group id set through setGroupId and compared with the jid in message 207; while it is null
     * or empty, 207 never dismisses the page.
     */
    private String keyid;

    public JGGroupJoinValidationIPresenter(JGGroupMemberView v) {
        super(v);
    }

    @Override
    public void onStart() {
        PatchApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        PatchApplication.getInstance().getEventBus().unregister(this);
    }

    @Subcriber(tag = "event_group_join_req", threadMode = ThreadMode.MainThread)
    public void joinGroupResult1(Envelope<ContactGroup, Credentials> envelope) {
        // With the Credentials extra's remember flag set, the member page opens whatever the
        // status. Otherwise a non-zero index or id shows the status for the index, and both zero
        // calls getPhotoListFragment. A null envelope does nothing.
        if (envelope != null && envelope.getExtra() != null && envelope.getExtra().getRemember()) {
            view.showMemberPage(envelope.getBody(), envelope.getId(), envelope.getIndex());
        } else {
            if (envelope != null) {
                int index = envelope.getIndex();
                int id = envelope.getId();
                if (index != 0 || id != 0) {
                    view.showStatusRes(index);
                } else {
                    view.getPhotoListFragment();
                }
            }
        }
    }

    @Override
    public void onEvent2(WeakActivityListener cv, Object ev) {
        Message msg = (Message) ev;
        switch (msg.what) {
        case 207:
            ContactGroup group = (ContactGroup) msg.obj;
            // The incoming group's jid must be non-null for the equals call.
            if (group != null && !TextUtils.isEmpty(keyid) && group.jid.equals(keyid)) {
                // 加群成功
                dismissView();
            }
            break;

        default:
            break;
        }
    }

    public void setGroupId(String groupId) {
        this.keyid = groupId;
    }

    private void dismissView() {
        view.getContainerId2();
    }

    /**
     * The arguments are passed on unchanged and in order; the keyid parameter hides the field and
     * does not update it.
     */
    public void requestJoinGroup(final String id, final String keyid, final String realPath, final String content,
            final String cookie,
            final String name) {

        IxrarelService.getInstance().addItem(id, keyid, realPath, content, cookie, name);
    }

}
