/*
 * Shows the details card for one chat contact. onCreate reads the JID and name from the intent,
 * loads the contact through ChatDataManager, and fills the photo, status image, name, sticky and
 * do-not-disturb switches. It then attaches the switch listeners and asks IxrarelService to delete
 * the sessions of the contact's user JID. Sticky changes are stored through IxrarelService at
 * once. Do-not-disturb results come back over the event bus to updateMsgNotifyStatus. Tapping the
 * create row opens NewChooseUserActivity; the chosen users return as a CHOOSE_USER event and are
 * saved as ImMessageState records. Message 32 then closes this card and opens the group chat.
 * onResume hands a closure to TrackManager's trackPage rather than calling the base class
 * directly.
 */
package com.ixrarel.mobile.android.ui.vcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.swichview.SwitchView;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MemberEntry;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseIntentBuilder;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.track.aspect.TrackManager;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

public class ChatSucVcardActivity extends BaseActivity {
    /**
     * Created in onCreate. The rest of onCreate runs only if registerListener accepts this
     * listener.
     */
    private MessageHandler listener;
    /**
     * Static join-point descriptor for onResume, filled by ajc$preClinit from the static
     * initializer before any instance exists.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Full JID from the "JID" intent extra. StringUtils.splitJid splits it, and parts [0] and [1]
     * are used in onCreate and clickCreateChat.
     */
    private String chatJid;
    private String chatUserName;
    /**
     * Loaded once in onCreate. getPhotoListFragment, setStickChat and getContainer skip their work
     * when it is null.
     */
    private MessageBase chatUser;
    @BindView(R.id.switch_not_disturb)
    SwitchView mNotDisturbSwitch;
    @BindView(R.id.switch_stick_chat)
    SwitchView mStickChatSwitch;
    @BindView(R.id.name_textview)
    TextView nameTextView;
    @BindView(R.id.photo_image)
    ImageView phototImageView;
    @BindView(R.id.layout_stick)
    RelativeLayout rl_layout_stick;
    @BindView(R.id.layout_no_disturb)
    RelativeLayout rl_no_disturb;
    @BindView(R.id.status_image)
    ImageView statusImageView;
    /**
     * -1 means idle and 0 means this card started a user choice. clickCreateChat sets 0.
     * onEventChooseUserResult acts only at 0 and resets to -1 on a cancelled choice.
     * MessageHandler resets to -1 on message 32.
     */
    private byte createChatState = -1;
    /**
     * Part [0] of the split chatJid. It is the key for setNotDisturb and for loading the contact.
     */
    private String userJid;

    static {
        ajc$preClinit();
    }

    public ChatSucVcardActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    /**
     * Receives Message objects through WeakActivityListener.onEvent2. The constructor casts the
     * activity, so it must be built with a ChatSucVcardActivity.
     */
    private static class MessageHandler extends WeakActivityListener {
        private ChatSucVcardActivity mActivity;

        public MessageHandler(Activity sroceActivity) {
            super(sroceActivity);
            this.mActivity = (ChatSucVcardActivity) sroceActivity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onEvent2(WeakActivityListener mainActivity, Object msg) {
            // msg is cast to android.os.Message on every branch, so any other payload would throw
            // ClassCastException.
            int what = ((Message) msg).what;
            // Message 32 counts only while this card is waiting on its own chooser
            // (createChatState 0) and carries an OrgTreeNode. The state is reset first, so a
            // repeated 32 cannot open a second chat. The card finishes before the group chat
            // opens.
            if (what == 32) {
                if (this.mActivity.createChatState == 0 && ((Message) msg).obj != null) {
                    this.mActivity.createChatState = -1;
                    getActivity2().finish();
                    CommonUtils.openGroupChat(this.mActivity, (OrgTreeNode) ((Message) msg).obj);
                }
            } else if (what == 96 && ((Message) msg).obj != null) {
                ContactInfo2 info = (ContactInfo2) ((Message) msg).obj;
                if (info.contact != null) {
                    String keyString = info.photoKey;
                    if (((Message) msg).arg1 == 0 && ((Message) msg).arg2 == 0) {
                        BitmapCache.removeCache(keyString);
                    }
                    this.mActivity.getPhotoListFragment();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, because binding searches the content
        // view for the ids.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_suc_vcard_layout);
        PatchApplication.getInstance().getEventBus().register(this);
        ButterKnife.bind(this);
        this.listener = new MessageHandler(this);
        // When registration fails, nothing below runs, so chatJid, chatUser and the switch
        // listeners stay unset.
        if (registerListener(this.listener)) {
            Intent rlIntent = getIntent();
            if (rlIntent != null) {
                this.chatJid = rlIntent.getStringExtra("JID");
                this.chatUserName = rlIntent.getStringExtra("CHAT_UER_JNAME");
            }
            AppState.addActivity(this);
            // Part [0] of the split JID is the user JID, used to load the contact, for
            // do-not-disturb and for deleting sessions.
            String[] jidNode = StringUtils.splitJid(this.chatJid);
            this.userJid = jidNode[0];
            this.chatUser = ChatDataManager.getInstance().loadUser(this.userJid, jidNode[1], this.chatUserName, false);
            // The card is filled before getContainerId2 attaches listeners, so the initial
            // setOpened values are set while no state-change listener exists yet.
            getPhotoListFragment();
            getContainerId2();
            markChatRead(jidNode[0]);
        }
    }

    /**
     * Observable.just with a plain subscribe and no scheduler runs the action at once on the
     * calling thread. deleteSessions therefore runs synchronously inside onCreate.
     */
    private void markChatRead(String asrsService) {
        Observable.just(asrsService).subscribe(new Action1<String>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(String valueOf) {
                IxrarelService.getInstance().deleteSessions(valueOf);
            }
        });
    }

    /**
     * Delivered on the main thread after a do-not-disturb change. index 0 with id 0 is treated as
     * success. Anything else, including a null envelope, shows the failure message. Either way the
     * switch is re-synced from chatUser.isFinished().
     */
    @Subcriber(tag = "event_msg_suc_notify_status", threadMode = ThreadMode.MainThread)
    public void updateMsgNotifyStatus(Envelope<Object, Boolean> mtitle) {
        if (mtitle != null && mtitle.getIndex() == 0 && mtitle.getId() == 0) {
            updateDndSwitch(this.chatUser.isFinished());
            return;
        }
        showMessage(R.string.IDS_MULTI_ONLINE_UPDATE_FAIL);
        updateDndSwitch(this.chatUser.isFinished());
    }

    /**
     * Skipped when the switch field is null. The event is chosen from isOpened() after
     * toggleSwitch, so the report matches the state the switch now shows.
     */
    private void updateDndSwitch(boolean isMute) {
        SwitchView switchView = this.mNotDisturbSwitch;
        if (switchView != null) {
            switchView.toggleSwitch(isMute);
            if (this.mNotDisturbSwitch.isOpened()) {
                reportDndEvent("chat_dnd_on");
            } else {
                reportDndEvent("chat_dnd_off");
            }
        }
    }

    /**
     * Refills the whole card from chatUser. Visibility is first set from kind != 2 and may then be
     * overridden. An ExtendedEntry hides the rows only at level 3, and a MemberEntry always hides
     * them. For example, an ExtendedEntry with kind 2 and level 1 is first hidden, then shown
     * again.
     */
    private void getPhotoListFragment() {
        boolean visible = true;
        MessageBase messageBase = this.chatUser;
        if (messageBase != null) {
            ImageLoader.getInstance().loadPhoto(this.phototImageView, messageBase, false, 4);
            this.statusImageView.setImageBitmap((Bitmap) CommonUtils.getUserAvatar(this, this.chatUser));
            this.nameTextView.setText(this.chatUser.displayName);
            // The sticky state is looked up under the "chat" category with chatUser.title as the
            // key, the same pair that setStickChat writes.
            this.mStickChatSwitch.setOpened(IxrarelService.getInstance().isSticky("chat", this.chatUser.title));
            this.mNotDisturbSwitch.setOpened(this.chatUser.isFinished());
            setSwitchesVisible(this.chatUser.kind != 2);
            if (this.chatUser instanceof ExtendedEntry) {
                if (((ExtendedEntry) this.chatUser).getLevel() == 3) {
                    visible = false;
                }
                setSwitchesVisible(visible);
            } else if (this.chatUser instanceof MemberEntry) {
                setSwitchesVisible(false);
            }
        }
    }

    private void getContainerId2() {
        // The sticky listener stores the new state and then sets the switch to that same state.
        this.mStickChatSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void toggleToOn(SwitchView pTitleBar) {
                ChatSucVcardActivity.this.setStickChat(true);
                ChatSucVcardActivity.this.mStickChatSwitch.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(SwitchView pTitleBar) {
                ChatSucVcardActivity.this.setStickChat(false);
                ChatSucVcardActivity.this.mStickChatSwitch.toggleSwitch(false);
            }
        });
        // A do-not-disturb change is sent only when CommonUtils.isSpecialVersion() is true.
        // Otherwise a message is shown and the switch is flipped back. After a sent change, the
        // switch keeps its new position until updateMsgNotifyStatus re-syncs it.
        this.mNotDisturbSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void toggleToOn(SwitchView pTitleBar) {
                if (CommonUtils.isSpecialVersion()) {
                    IxrarelService.getInstance().setNotDisturb(ChatSucVcardActivity.this.userJid, true, false);
                    return;
                }
                ChatSucVcardActivity.this.showMessage(R.string.IDS_MESSAGE_00100);
                ChatSucVcardActivity.this.mNotDisturbSwitch.toggleSwitch(false);
            }

            @Override
            public void toggleToOff(SwitchView pTitleBar) {
                if (CommonUtils.isSpecialVersion()) {
                    IxrarelService.getInstance().setNotDisturb(ChatSucVcardActivity.this.userJid, false, false);
                    return;
                }
                ChatSucVcardActivity.this.showMessage(R.string.IDS_MESSAGE_00100);
                ChatSucVcardActivity.this.mNotDisturbSwitch.toggleSwitch(true);
            }
        });
    }

    /**
     * Nothing is stored or reported when chatUser is null or its title is empty. The switch
     * listener still toggles the switch in that case.
     */
    void setStickChat(boolean v) {
        MessageBase messageBase = this.chatUser;
        if (messageBase != null && !TextUtils.isEmpty(messageBase.title)) {
            IxrarelService.getInstance().setSticky("chat", this.chatUser.title, v);
            if (v) {
                reportStickEvent("stick_on");
            } else {
                reportStickEvent("stick_off");
            }
        }
    }

    @OnClick
    void clickReturnView() {
        finish();
    }

    @OnClick
    void clickCreateChat() {
        // The contact is reloaded from chatJid on every tap instead of reading chatUser. kind 2,
        // the same value that hides the switches, blocks group creation. createChatState is set
        // before the chooser starts so that its CHOOSE_USER result is accepted.
        String[] jidNode = StringUtils.splitJid(this.chatJid);
        if (ChatDataManager.getInstance().loadUser(jidNode[0], jidNode[1], null, false).kind != 2) {
            this.createChatState = 0;
            startActivity(new ChooseIntentBuilder().setTarget(this, NewChooseUserActivity.class).setFlag((byte) 0).setFilterId(this.chatJid).build());
        }
    }

    @OnClick
    void clickPhptoGoVcard() {
        getContainer();
    }

    @OnClick
    void clickContactGoVcard() {
        getContainer();
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * Both the photo click and the contact click end here. They do nothing until chatUser has
     * loaded.
     */
    private void getContainer() {
        if (this.chatUser != null) {
            CommonUtils.openUserInfo(this, this.chatUser);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the event bus registration made in onCreate, so no more Subcriber methods are
        // delivered to this finished activity.
        PatchApplication.getInstance().getEventBus().unregister(this);
        AppState.removeActivity(this);
    }

    /**
     * The boolean argument is true only when ConnectionState.pendingOp is not 2 and
     * AppState.loginState is neither 4 nor 5. The parameters carry the account domain, user id,
     * timestamp, current tab name and the given event id. reportDndEvent sends the same payload.
     */
    private void reportStickEvent(String eventId) {
        StatAgent.onEvent((byte) 8, ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId())).put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId())).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "chat").put("event_id", eventId).put("event_entrance", "chat_info").put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", "chat").put("event_param3", null).put("event_param_other", null));
    }

    private void reportDndEvent(String eventId) {
        StatAgent.onEvent((byte) 8, ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId())).put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId())).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "chat").put("event_id", eventId).put("event_entrance", "chat_info").put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", "chat").put("event_param3", null).put("event_param_other", null));
    }

    /**
     * Both rows are always shown or hidden together.
     */
    private void setSwitchesVisible(boolean visible) {
        if (visible) {
            this.rl_no_disturb.setVisibility(View.VISIBLE);
            this.rl_layout_stick.setVisibility(View.VISIBLE);
            return;
        }
        this.rl_no_disturb.setVisibility(View.GONE);
        this.rl_layout_stick.setVisibility(View.GONE);
    }

    /**
     * Runs on a background thread, so it touches only data, not views. It is ignored unless this
     * card started the chooser. Any type other than 0 cancels the choice and resets the state.
     * chatJid is appended to the list from getUsers() when it is missing, so the current contact
     * is always included: choosing [a, b] from contact c gives [a, b, c] and three records.
     * createChatState stays 0 after saving.
     */
    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.Async)
    public void onEventChooseUserResult(UserSelection select) {
        if (this.createChatState != 0) {
            return;
        }
        if (select.getType() != 0) {
            this.createChatState = -1;
            return;
        }
        List<String> userList = select.getUsers();
        ArrayList<ImMessageState> states = new ArrayList<>();
        int userIndex = userList.indexOf(this.chatJid);
        if (userIndex < 0) {
            userList.add(this.chatJid);
        }
        int size = userList.size();
        for (int i = 0; i < size; i++) {
            ImMessageState state = new ImMessageState();
            state.target = IxrarelService.getInstance().buildMessage(userList.get(i), (String) null);
            boolean exists;
            // The deleted flag depends only on whether a "chat" entry for chatJid exists, so every
            // record in one call gets the same value.
            if (ChatDataManager.getInstance().getMessageStore().getExisting("chat", this.chatJid) != null) {
                exists = true;
            } else {
                exists = false;
            }
            state.deleted = exists;
            // createTime is the current millis plus the offset in AppUtils.timestamp, the same for
            // the whole batch only up to clock progress within the loop.
            state.createTime = DateUtils2.nowMillis() + AppUtils.timestamp;
            states.add(state);
        }
        IxrarelService.getInstance().saveMessages(states);
    }

    /**
     * Builds the static part for the onResume execution join point, used by onResume each time the
     * activity resumes.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ChatSucVcardActivity.java", ChatSucVcardActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.vcard.activity.ChatSucVcardActivity", "", "", "", "void"), 141);
    }

    // Body of onResume, run by the tracking advice through ChatSucVcardAction
    static final void onResume_aroundBody0(ChatSucVcardActivity activity, JoinPoint joinPoint) {
        activity.callSuperOnResume();
    }

    /**
     * A join point for this call is built and passed, inside a ChatSucVcardAction closure, to
     * TrackManager's trackPage. Any Throwable is rethrown unchanged through sneakyThrow.
     */
    @Override
    protected void onResume() {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this);
            ChatSucVcardAction chatSucVcardAction = new ChatSucVcardAction(new Object[]{this, makeJP});
            TrackManager.aspectOf().trackPage(chatSucVcardAction.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * T is erased at runtime, so the cast never fails and a checked Throwable escapes without a
     * throws clause. The method never returns; its RuntimeException return type only lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onResume_aroundBody0 reach super.onResume, which a static method cannot call
     * directly.
     */
    private void callSuperOnResume() {
        super.onResume();
    }
}
