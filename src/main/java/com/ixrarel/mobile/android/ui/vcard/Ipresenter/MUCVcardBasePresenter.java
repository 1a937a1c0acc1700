/*
 * Base presenter for a group-chat details screen; it holds the current room and refreshes
 * VcardView in response to service results and bus events. The constructor registers with
 * NetdiskEventPoster.eventBus and stop unregisters it, so each instance pairs one construction
 * with one stop. bindRoom stores the id, reloads the room from the group store, updates the title
 * and calls deleteChats with that id; many onResult codes just call bindRoom again with the stored
 * roomId. For invites, markInvitePending sets inviteStatus to 2, and result 32 then opens the
 * group info once and resets it.
 */
package com.ixrarel.mobile.android.ui.vcard.Ipresenter;

import android.os.Message;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.presenter.BasePresenter;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.vcard.view.VcardView;
import com.ixrarel.track.core.Tracker;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.Observable;

public abstract class MUCVcardBasePresenter extends BasePresenter<VcardView> {

    /**
     * The last non-empty id given to bindRoom; onResult rebinds and setNotify reuse it.
     */
    private String roomId;

    /**
     * Reset to -1 once result 32 has opened the group info, so a later 32 is ignored until the
     * next markInvitePending.
     */
    protected byte inviteStatus = -1;  // 2 表示正在等待邀请结果
    /**
     * Null until bindRoom runs; refreshTitle, updateMsgNotifyStatus and handleInviteResult
     * dereference it, so they rely on bindRoom having found a group.
     */
    protected OrgTreeNode room = null;  // 群组相关信息

    /**
     * 在当前页面取ChatUser进行操作
     *
     * @param item   詳細情報
     * @param action action type
     */
    public abstract void onItemAction(Object item, int action);

    /**
     * Registration happens here, not in start, so events arrive even before start is called.
     */
    public MUCVcardBasePresenter(VcardView view) {
        super(view);
        NetdiskEventPoster.eventBus.register(this);
    }

    public abstract void toggleTip();

    /**
     * 群组信息获取
     *
     * @param roomId 群组ID
     */
    public void bindRoom(String roomId) {
        // A null or empty id is ignored, which keeps the previous roomId and room.
        if (!TextUtils.isEmpty(roomId)) {
            this.roomId = roomId;
            this.room = ChatDataManager.getInstance().getGroupStore().getGroup(roomId);
            refreshTitle();
            // With no scheduler given, subscribe runs the call synchronously on the calling
            // thread, so deleteChats is invoked before bindRoom returns.
            Observable.just(roomId).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    deleteChat((String) o);
                }

                public void deleteChat(String s) {
                    IxrarelService.getInstance().deleteChats(new String[]{s});
                }
            });
        }
    }

    /**
     * An alias longer than 15 characters is cut to its first 15 plus "...", so a 20-character
     * alias shows as 18 characters. An empty alias sends null to setMucName.
     */
    private void refreshTitle() {
        String name = null;
        if (!TextUtils.isEmpty(room.getAlias())) {
            name = room.getAlias();
            if (name.length() > 15) {
                name = name.substring(0, 15) + "...";
            }
        }
        view.setMucName(name);
    }

    @Override
    public void onResult(WeakActivityListener act, Object result) {
        // result is expected to be an android Message, and its what field selects the case.
        Message msg = (Message) result;
        switch (msg.what) {

            case 25:
                view.refreshList(room);
                break;
            case 32:
                if (inviteStatus == 2 && msg.obj != null) {
                    inviteStatus = -1;
                    view.openGroupInfo((OrgTreeNode) msg.obj);
                }
                break;
            // Result 33 rebinds only when it carries an object; result 34 only when a room is
            // already loaded; result 36 always rebinds.
            case 33:
                if (msg.obj != null) {
                    bindRoom(roomId);
                }
                break;
            case 34:
                msg.getData().getString("data");
                if (room != null) {
                    bindRoom(roomId);
                }
                break;
            case 36:
                bindRoom(roomId);
                break;
            // For 37 and 38, arg1 == 1 shows a message, with a different string for 38. arg1 == 0
            // closes the confirm dialog and rebinds only if the returned node's title equals the
            // current room's title.
            case 37:
            case 38:
                view.hideLoading();
                if (msg.arg1 == 1) {
                    int resId = R.string.IDS_CHAT_00013;
                    if (msg.what == 38) {
                        resId = R.string.IDS_CHAT_00014;
                    }
                    view.showMessage(resId);
                } else if (msg.arg1 == 0) {
                    if (msg.obj != null && room != null && ((OrgTreeNode) msg.obj).title.equals(room.title)) {
                        view.hideConfirmDialog();
                        bindRoom(roomId);
                    }
                }
                break;
            case 40:
                // Requires arg1 and arg2 both 0 and a node matching the current room. Types 4, 5,
                // 6, 100 and the default branch all rebind, so the room type does not change the
                // outcome.
                if (msg.arg1 == 0 && msg.arg2 == 0 && msg.obj != null && room != null) {
                    OrgTreeNode t = (OrgTreeNode) msg.obj;
                    if (room.title.equals(t.title)) {
                        switch (room.type) {
                            case 4:
                            case 5:
                            case 6:
                            case 100:
                                bindRoom(roomId);
                                break;
                            default:
                                bindRoom(roomId);
                                break;
                        }
                    }
                }
                break;
            case 96:
                // The cached avatar is dropped only when arg1 and arg2 are both 0, but the list is
                // refreshed for any update with a non-null id.
                if (msg.obj != null) {
                    ContactInfo2 update = (ContactInfo2) msg.obj;
                    if (update.id != null) {
                        String key = update.avatarKey;
                        if (msg.arg1 == 0 && msg.arg2 == 0) {
                            BitmapCache.removeCache(key);
                        }
                        view.refreshList(room);
                    }
                }
                break;
        }
    }

    @Subcriber(tag = "event_msg_notify_status", threadMode = ThreadMode.MainThread)
    public void updateMsgNotifyStatus(Envelope<Object, Boolean> objectBooleanEnvelope) {
        // An envelope with index 0 and id 0 counts as success; anything else, including null,
        // shows the update-failure message. Both branches reset the switch from room.isTopLevel so
        // the view matches the stored state.
        if (objectBooleanEnvelope != null && objectBooleanEnvelope.getIndex() == 0 && objectBooleanEnvelope.getId() == 0) {
            view.setNotDisturb(room.isTopLevel());
        } else {
            view.showMessage(R.string.IDS_MULTI_ONLINE_UPDATE_FAIL);
            view.setNotDisturb(room.isTopLevel());
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {
        // Unregisters the bus registration made in the constructor.
        NetdiskEventPoster.eventBus.unregister(this);
    }


    public OrgTreeNode getRoom() {
        return room;
    }

    public String getRoomId() {
        return roomId;
    }

    public void handleInviteResult(int actionType, Object o) {
        // If the invited target is the current user, the quit dialog is shown. Otherwise the list
        // is refreshed; login state 4 or stage 1 only shows a message. In every other case a
        // tracking event is sent and the single state is saved under room.title, then the list is
        // refreshed again.
        if (o instanceof ImMessageState) {
            ImMessageState ims = (ImMessageState) o;
            if (ims.target.userId.equals(UserSession.current().getUserId())) {
                view.showQuitDialog(room);
            } else {
                view.refreshList(room);
                if (AppState.loginState == 4) {
                    view.showMessage(R.string.IDS_OTHER_00083);
                } else if (AppUtils.stage == 1) {
                    view.showMessage(R.string.IDS_MESSAGE_00087);
                } else {
                    Tracker.builder().setEventName("muc")
                            .setEventKey("Invite")
                            .setEventClass(this.getClass())
                            .send();
                    // perform add;
                    ArrayList<ImMessageState> messages = new ArrayList<>();
                    messages.add(ims);
                    IxrarelService.getInstance().saveMessagesFor(room.title, messages);
                    view.refreshList(room);
                }
            }
        }
    }

    public void markInvitePending() {
        this.inviteStatus = 2;
    }

    /**
     * Uses the stored roomId, so it assumes bindRoom has already run.
     */
    public void setNotify(boolean item) {
        IxrarelService.getInstance().setNotDisturb(roomId, item, true);
    }
}
