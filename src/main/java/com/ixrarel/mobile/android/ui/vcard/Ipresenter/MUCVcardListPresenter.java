/*
 * Group-details presenter for the member-list screen. Between start and stop it adds a second
 * subscription on PatchApplication's event bus, which handles users picked in the chooser and room
 * title updates. Its bindRoom reloads the room after the base class does and pushes the details
 * and owner controls to the view. markInvitePending is overridden as a no-op, so inviteStatus is
 * never set to 2 through it in this presenter.
 */
package com.ixrarel.mobile.android.ui.vcard.Ipresenter;

import android.text.TextUtils;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.vcard.view.VcardView;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

public class MUCVcardListPresenter extends MUCVcardBasePresenter {

    public MUCVcardListPresenter(VcardView view) {
        super(view);
    }

    @Override
    public void onResult(WeakActivityListener act, Object result) {
        super.onResult(act, result);
    }

    @Override
    public void start() {
        super.start();
        // Paired with the unregister in stop; this registration is separate from the one the base
        // constructor makes on NetdiskEventPoster.eventBus.
        PatchApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void bindRoom(String roomId) {
        super.bindRoom(roomId);
        // Unlike the base, these lines run even for a null or empty id, so the view is updated
        // with whatever getGroup returns for it.
        room = ChatDataManager.getInstance().getGroupStore().getGroup(roomId);
        view.updateDetail(room);
        view.updateOwnerControls(room);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void stop() {
        super.stop();
        PatchApplication.getInstance().getEventBus().unregister(this);

    }

    @Override
    public void toggleTip() {
        // Only the in-memory visible flag is flipped here; the statistics report records the
        // click.
        room.visible = !room.visible;
        StatAgent.report((byte) 8,
                new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.current().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.current().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "muc")
                        .put("event_id", "muc_user_tips")
                        .put("event_entrance", "setting")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }

    @Override
    public void onItemAction(Object item, int action) {
        if (item instanceof ImMessageState) {
            ImMessageState ims = (ImMessageState) item;
            MessageBase contact = ims.target;
            // Contacts of kind 2 show a message instead of opening; a null target is passed to
            // openContact as is.
            if (contact != null && contact.kind == 2) {
                view.showMessage(R.string.IDS_CHAT_00067);
            } else {
                view.openContact(contact);
            }
        }
    }

    @Override
    public void markInvitePending() {
    }

    /**
     * 处理来自用户选择的结果
     */
    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.Async)
    public void onEventChooseUserResult(UserSelection selection) {
        // Runs on an async thread and makes no view calls. Any type other than 2 clears the
        // pending invite. For type 2, one state is built per selected user, with createTime set to
        // now plus AppUtils.timestamp, and all are saved under roomId in a single call; an empty
        // selection saves an empty list.
        if (selection.getType() != 2) {
            inviteStatus = -1;
        } else {
            ArrayList<ImMessageState> ls = new ArrayList<>();
            int count = selection.getUsers().size();
            for (int i = 0; i < count; i++) {
                ImMessageState msp = new ImMessageState();
                msp.target = IxrarelService.getInstance().buildMessage(selection.getUsers().get(i), (String) null);
                msp.deleted = false;
                msp.createTime = DateUtils2.nowMillis() + AppUtils.timestamp;
                ls.add(msp);
            }
            IxrarelService.getInstance().saveMessagesFor(getRoomId(), ls);
        }
    }

    @Subcriber(tag = "event_muc_title_update", threadMode = ThreadMode.MainThread)
    public void onUpdateMucRoomEvent(Envelope envelope) {
        // Only envelopes with id 0 and index 0 are handled. The name is applied only when the
        // node's title equals roomId and its display name is not empty.
        if (envelope.getId() == 0 && envelope.getIndex() == 0) {
            if (envelope != null && envelope.getExtra() != null && envelope.getExtra() instanceof OrgTreeNode) {
                OrgTreeNode member = (OrgTreeNode) envelope.getExtra();
                if (member != null && getRoom() != null) {
                    if (!TextUtils.isEmpty(member.getDisplayName()) && TextUtils.equals(member.title, getRoomId())) {
                        view.setMucName(member.getDisplayName());
                    }
                }
            }
        }
    }

}
