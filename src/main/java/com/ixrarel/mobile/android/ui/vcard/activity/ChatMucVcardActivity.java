/*
 * Shows the details page of a multi-user chat: its member list, its name, the mute, pin and tip
 * switches, and buttons to invite, rename, leave or dissolve. onCreate picks a presenter from the
 * intent's operate type, binds it to the room id and wires the listeners. The presenter then
 * drives the screen back through the VcardView callbacks such as initView, updateDetail and
 * refreshList. The list adapter is created by whichever of initView or updateDetail runs first,
 * and it is released in onDestroy. Leave and dissolve share one confirm dialog, and the
 * dissolveMode flag, set just before the dialog is shown, decides which action it performs.
 */
package com.ixrarel.mobile.android.ui.vcard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.swichview.SwitchView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.chooseuser.launcher.ChooseUserLauncher;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseIntentBuilder;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseUserHelper;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupCreateActivity;
import com.ixrarel.mobile.android.ui.vcard.Ipresenter.MUCVcardBasePresenter;
import com.ixrarel.mobile.android.ui.vcard.Ipresenter.MUCVcardListPresenter;
import com.ixrarel.mobile.android.ui.vcard.Ipresenter.MucVcardPresenter;
import com.ixrarel.mobile.android.ui.vcard.adapter.ContactListAdapter;
import com.ixrarel.mobile.android.ui.vcard.view.VcardView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.track.aspect.TrackManager;
import com.ixrarel.track.core.Tracker;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ChatMucVcardActivity extends BaseActivity implements VcardView<MUCVcardBasePresenter> {
    /**
     * Passed to onItemClick2 in onCreate; its onEvent2 forwards each event to
     * presenter12.onResult.
     */
    private ActivityCallback listener;
    @BindView(R.id.mNotDisturbSwitch) SwitchView mNotDisturbSwitch;
    @BindView(R.id.mStickChatSwitch) SwitchView mStickChatSwitch;
    @BindView(R.id.title_name_tv) TextView titleNameTv;
    @BindView(R.id.title_return_button) Button backButton;
    @BindView(R.id.contact_list) JVIEW_ListView listView;
    @BindView(R.id.end_button) Button endButton;
    @BindView(R.id.mEmptyMucMemberll) LinearLayout mEmptyMucMemberll;
    @BindView(R.id.mBottomLayout) LinearLayout mBottomLayout;
    @BindView(R.id.btnMessageReceicer_ll) View bottomView;
    @BindView(R.id.tip_checkBox) SwitchView tipCheckBox;
    @BindView(R.id.mStickLayout) RelativeLayout mStickLayout;
    @BindView(R.id.mDisturbLayout) RelativeLayout mDisturbLayout;
    @BindView(R.id.mCreatLayout) LinearLayout mCreatLayout;
    @BindView(R.id.mMemberTipLayout) RelativeLayout mMemberTipLayout;
    @BindView(R.id.mNameTitleLayout) RelativeLayout mNameTitleLayout;
    @BindView(R.id.mArrowView) ImageView mArrowView;
    @BindView(R.id.mNameTv) TextView mNameTv;

    /**
     * Read from the MucVardOpreateTypeWhat extra in getPhotoListFragment. It defaults to 1, and
     * only 2 selects MucVcardPresenter.
     */
    public int operateType = 1;
    /**
     * Set only by getPhotoListFragment. Every listener and view callback here reaches the
     * presenter through this field, so it must be set before onCreate calls bindRoom.
     */
    MUCVcardBasePresenter presenter12;
    /**
     * Taken from the MucChooiceIndexWhat extra and echoed back unchanged by returnResult, so the
     * caller can match the result to its request.
     */
    int chooseIndex = 0;
    /**
     * Null until initView or updateDetail first runs, and set back to null in onDestroy after
     * release.
     */
    private ContactListAdapter adapter;

    public ChatMucVcardActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Delegates to getPhotoListFragment, which builds a new presenter on every call and replaces
     * presenter12.
     */
    @Override public MUCVcardBasePresenter getPresenter() {
        return getPhotoListFragment();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_muc_vcard_layout);
        ButterKnife.bind(this);
        listener = new ActivityCallback(this);
        // Stops setup when onItemClick2 returns false; the room is then never bound and
        // getContainerId never wires the listeners.
        if (onItemClick2(listener) == false) {
            return;
        }
        String roomId = null;
        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getStringExtra("ROOMID");
            chooseIndex = intent.getIntExtra("MucChooiceIndexWhat", 0);
            // The room is bound only when an intent is present; a missing ROOMID extra passes
            // null.
            presenter12.bindRoom(roomId);
        }
        AppState.addActivity(this);
        getContainerId();
        Tracker.builder()
            .setEventName("muc")
            .setEventKey("enterPage")
            .setEventClass(getClass())
            .send();
    }

    public MUCVcardBasePresenter getPhotoListFragment() {
        // Example: an extra of 2 gives MucVcardPresenter, while an absent extra, 1 or 3 gives
        // MUCVcardListPresenter.
        operateType = getIntent().getIntExtra("MucVardOpreateTypeWhat", 1);
        if (operateType == 2) {
            presenter12 = new MucVcardPresenter(this);
        } else {
            presenter12 = new MUCVcardListPresenter(this);
        }
        return presenter12;
    }

    /**
     * Forwards events received through the weak activity listener to the presenter. It reads
     * presenter12 when each event arrives, so a later replacement of the presenter is picked up.
     */
    public class ActivityCallback extends WeakActivityListener {
        public ActivityCallback(Activity activity) {
            super(activity);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override public void onEvent2(WeakActivityListener activity, Object msg) {
            presenter12.onResult(activity, msg);
        }
    }

    /**
     * One handler serves five views. The title back button finishes through hideEmptyView,
     * end_button opens the confirm dialog in dissolve mode, and quite_button opens it in leave
     * mode.
     */
    @OnClick({
        R.id.title_return_button, R.id.create_layout, R.id.rl_modify_name, R.id.end_button, R.id.quite_button
    }) void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_return_button:
                hideEmptyView();
                break;
            case R.id.create_layout:
                getContainer();
                break;
            case R.id.rl_modify_name:
                modifyGroupName();
                break;
            case R.id.end_button:
                hideRevokeProgress();
                break;
            case R.id.quite_button:
                refreshMessageList();
                break;
        }
    }

    /**
     * Body of onResume as run by the tracking aspect's closure; it reaches the superclass onResume
     * through super$onResume.
     */
    static final void onResume_aroundBody0(ChatMucVcardActivity activity, JoinPoint joinPoint) {
        activity.super$onResume();
    }

    // Woven by AspectJ: the track aspect runs around the real onResume.
    @Override protected void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            Object[] args = { this, joinPoint };
            // trackPage receives a closure over this activity and the join point, so the
            // superclass onResume runs only when the aspect proceeds through that closure.
            trackManager.trackPage(new ChatMucVcardAction(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect, checked or not, is rethrown unchanged through
            // rethrow$ instead of being wrapped.
            throw rethrow$(throwable);
        }
    }

    /**
     * A back press records the back event and finishes, just like the title back button.
     */
    @Override public void onBackPressed() {
        hideEmptyView();
    }

    private void getContainerId() {
        tipCheckBox.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onClick(View v) {
                presenter12.toggleTip();
            }
        });
        // Kept in a field, unlike clickListener, and both are handed to the adapter together
        // below.
        itemListener = new ContactListAdapter.OnMemberActionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onAction(int position, Object data) {
                presenter12.handleInviteResult(position, data);
            }
        };

        ContactListAdapter.OnMemberClickListener clickListener = new ContactListAdapter.OnMemberClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onMemberClick(Object data, int position) {
                presenter12.onItemAction(data, position);
            }
        };
        // The adapter must already exist here, so initView or updateDetail has to have run before
        // this wiring.
        adapter.setMemberListeners(clickListener, itemListener);
        adapter.setTitleClickListener(new ContactListAdapter.OnTitleClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onTitleClick() {
                // Opens member search for this room and passes the adapter's current items.
                ChooseUserLauncher.getInstance().launchSearch(ChatMucVcardActivity.this, presenter12.getRoomId(), false, adapter.getItems());
            }
        });
        mNotDisturbSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void toggleToOn(SwitchView view) {
                // Without network, no request is sent and the switch is flipped back to its
                // previous position after the message is shown.
                if (isNetworkAvailable(ChatMucVcardActivity.this)) {
                    presenter12.setNotify(true);
                } else {
                    showMessage(R.string.IDS_MESSAGE_00100);
                    mNotDisturbSwitch.toggleSwitch(false);
                }
            }

            @Override public void toggleToOff(SwitchView view) {
                if (isNetworkAvailable(ChatMucVcardActivity.this)) {
                    presenter12.setNotify(false);
                } else {
                    showMessage(R.string.IDS_MESSAGE_00100);
                    mNotDisturbSwitch.toggleSwitch(true);
                }
            }
        });
        mStickChatSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void toggleToOn(SwitchView view) {
                // The switch is set to the new state before setStickChat writes the sticky flag.
                mStickChatSwitch.toggleSwitch(true);
                setStickChat(true);
            }

            @Override public void toggleToOff(SwitchView view) {
                mStickChatSwitch.toggleSwitch(false);
                setStickChat(false);
            }
        });
    }

    private void getContainer() {
        // The invite is refused with a message when loginState is 4 or AppUtils.stage is 1. The
        // confirm dialog's OK button applies the same two checks.
        if (AppState.loginState == 4) {
            showMessage(R.string.IDS_OTHER_00083);
        } else if (AppUtils.stage == 1) {
            showMessage(R.string.IDS_MESSAGE_00087);
        } else {
            // The invite is marked pending before the chooser opens. The chooser gets flag 0x02,
            // the room id, and a filter string from ChooseUserHelper.joinUserNames.
            presenter12.markInvitePending();
            String title2 = ChooseUserHelper.joinUserNames(presenter12.getRoomId());
            startActivity(new ChooseIntentBuilder().setTarget(ChatMucVcardActivity.this, NewChooseUserActivity.class)
                .setFlag((byte) 0x02).setFlagId(presenter12.getRoomId()).setFilterId(title2).build());
        }
    }

    private void hideRevokeProgress() {
        // dissolveMode must be set before showQuitDialog, which reads it to pick the message text.
        // The OK handler reads it again to choose between dissolving and quitting.
        dissolveMode = true;
        showQuitDialog(presenter12.getRoom());
    }

    private void refreshMessageList() {
        dissolveMode = false;
        showQuitDialog(presenter12.getRoom());
    }

    private void modifyGroupName() {
        // The alias is sent only when the shown name is non-empty, differs from the default-name
        // text and a room exists; otherwise an empty remark is passed. Example: a group showing
        // the default name opens the editor with an empty remark.
        String dstNamestring = mNameTv.getText().toString();
        String dstRemarkstring = "";
        if (TextUtils.isEmpty(dstNamestring) == false && getString(
            R.string.IDS_MUC_DEFAULT_NAME_TEXT).equals(dstNamestring) == false && presenter12.getRoom() != null) {
            dstRemarkstring = presenter12.getRoom().getAlias();
        }
        // The editor receives the room id and the remark as a two-element array under
        // muc_data_key.
        String[] obj = new String[] {
            presenter12.getRoomId(), dstRemarkstring
        };
        Intent intent = new Intent();
        intent.setClass(this, JGGroupCreateActivity.class);
        intent.putExtra("type_model", "type_muc");
        intent.putExtra("muc_data_key", obj);
        startActivity(intent);
    }

    /**
     * Shows the empty-members view exactly when the adapter reports a count of zero, and hides it
     * for any other count.
     */
    public class MyCountListener implements ContactListAdapter.CountListener {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override public void onCountChanged(int num) {
            if (num == 0) {
                mEmptyMucMemberll.setVisibility(View.VISIBLE);
            } else {
                mEmptyMucMemberll.setVisibility(View.GONE);
            }
        }
    }

    void setStickChat(boolean bStick) {
        // Does nothing when the room id is empty. Otherwise it writes the sticky flag for the muc
        // kind and records stick_on or stick_off.
        if (TextUtils.isEmpty(presenter12.getRoomId()) == false) {
            IxrarelService.getInstance().setSticky("muc", presenter12.getRoomId(), bStick);
            if (bStick) {
                trackStickEvent("stick_on");
            } else {
                trackStickEvent("stick_off");
            }
        }
    }

    /**
     * The dialog and its listener are built only once; the room is read from the presenter when
     * the user confirms.
     */
    private void ensureConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = UiConfig.dialogFactory.createMessageDialog(this, R.string.IDS_MESSAGE_00010, 0);
            View.OnClickListener clickListener = new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void onClick(View v) {
                    switch (v.getId()) {
                        // OK dismisses the dialog first and then checks the login state and stage
                        // again, at the moment of confirming.
                        case com.teldalin.campo.R.id.dialog_button_ok:
                            UiConfig.dialogFactory.dismiss(confirmDialog);
                            if (AppState.loginState == 4) {
                                showMessage(R.string.IDS_OTHER_00083);
                                return;
                            }
                            if (AppUtils.stage == 1) {
                                showMessage(R.string.IDS_MESSAGE_00087);
                                return;
                            }
                            // The room is read at confirm time. If it is null, nothing happens
                            // beyond the dismissal.
                            OrgTreeNode room = presenter12.getRoom();
                            if (room == null) {
                                return;
                            }
                            ensureBusyDialog();
                            // The busy message follows dissolveMode, and the busy dialog stays up
                            // until hideLoading dismisses it.
                            if (dissolveMode) {
                                busyDialog.setMessage(R.string.IDS_MESSAGE_00064);
                            } else {
                                busyDialog.setMessage(R.string.IDS_MESSAGE_00068);
                            }
                            UiConfig.dialogFactory.show(busyDialog);
                            // Dissolve or quit requests are sent only for rooms of type 2, the
                            // same type that makes the action layouts visible in updateDetail.
                            if (room.type == 2) {
                                if (dissolveMode) {
                                    IxrarelService.getInstance().dissolveMuc(room);
                                } else {
                                    IxrarelService.getInstance().quitMuc(room);
                                }
                            }
                            break;
                        case com.teldalin.campo.R.id.dialog_button_cancal:
                            UiConfig.dialogFactory.dismiss(confirmDialog);
                            break;

                        default:
                            break;
                    }
                }
            };
            confirmDialog.setOkListener(clickListener);
            confirmDialog.setCancelListener(clickListener);
        }
    }

    @Override public void showLoading() {
        // ensureBusyDialog runs first, so the dialog exists before it is shown.
        ensureBusyDialog();
        UiConfig.dialogFactory.show(busyDialog);
    }

    @Override public void hideLoading() {
        UiConfig.dialogFactory.dismiss(busyDialog);
    }

    @Override public void hideConfirmDialog() {
        UiConfig.dialogFactory.dismiss(confirmDialog);
    }

    @Override public void setNotDisturb(boolean isNotDisturb) {
        // Does nothing if the view is not bound. Otherwise it moves the switch to the given state
        // and records chat_dnd_on or chat_dnd_off from the switch's resulting state.
        if (mNotDisturbSwitch != null) {
            mNotDisturbSwitch.toggleSwitch(isNotDisturb);
            if (mNotDisturbSwitch.isOpened()) {
                trackDndEvent("chat_dnd_on");
            } else {
                trackDndEvent("chat_dnd_off");
            }
        }
    }

    @Override public void openContact(MessageBase data) {
        CommonUtils.openUserInfo(this, data);
    }

    @Override public void showQuitDialog(OrgTreeNode converstaion) {
        ensureConfirmDialog();
        // A dialog that is already showing is left alone, so repeated clicks do not change its
        // message.
        if (confirmDialog.isShowing() == false) {
            if (dissolveMode) {
                confirmDialog.setMessage(R.string.IDS_MESSAGE_00063);
            } else {
                confirmDialog.setMessage(R.string.IDS_MESSAGE_00067);
            }
            confirmDialog.show();
        }
    }

    @Override public void showTitle() {
        titleNameTv.setText(R.string.IDS_JGGROUP_0076);
    }

    @Override public void updateOwnerControls(OrgTreeNode converstaion) {
        // The end button and bottom view are hidden unless the room's label equals the current
        // user's jid, and a null label also hides them. This method never shows them again.
        if (converstaion.label == null || (converstaion.label.equals(UserSession.getInstance().getCurrentUser().jid) == false)) {
            endButton.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        AppState.removeActivity(this);
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        BitmapHelper.recycleButton(endButton);
    }

    @Override public void initView(OrgTreeNode converstaion) {
        if (adapter == null) {
            // Whichever of initView or updateDetail runs first decides which adapter constructor
            // is used.
            adapter = new ContactListAdapter(this, false, false, false, true);
            adapter.setCountListener(new MyCountListener());
            listView.setAdapter(adapter);
        }
        // Hides every action layout and restyles back as a plain black text button, which leaves a
        // member list with no group actions.
        backButton.setBackgroundDrawable(new BitmapDrawable());
        backButton.setText(com.prilaria.R.string.IDS_SHARE_00021);
        backButton.setTextColor(0xff000000);
        mCreatLayout.setVisibility(View.GONE);
        mMemberTipLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        mStickLayout.setVisibility(View.GONE);
        mDisturbLayout.setVisibility(View.GONE);
        mNameTitleLayout.setVisibility(View.GONE);
        mArrowView.setVisibility(View.GONE);
        refreshList(converstaion);
        listView.setSelection(0);
        // Replaces the count listener set at creation with a new instance.
        adapter.setCountListener(new MyCountListener());
    }

    @Override public void updateDetail(OrgTreeNode converstaion) {
        if (adapter == null) {
            adapter = new ContactListAdapter(this);
            adapter.setCountListener(new MyCountListener());
            listView.setAdapter(adapter);
        }
        // The action layouts are shown and the name row made clickable only for type 2 rooms; any
        // other type hides them and makes the row unclickable.
        if (converstaion.type != 2) {
            mCreatLayout.setVisibility(View.GONE);
            mMemberTipLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            mStickLayout.setVisibility(View.GONE);
            mDisturbLayout.setVisibility(View.GONE);
            mNameTitleLayout.setClickable(false);
            mArrowView.setVisibility(View.GONE);
        } else {
            mCreatLayout.setVisibility(View.VISIBLE);
            mMemberTipLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            mStickLayout.setVisibility(View.VISIBLE);
            mDisturbLayout.setVisibility(View.VISIBLE);
            mNameTitleLayout.setClickable(true);
            mArrowView.setVisibility(View.VISIBLE);
        }
        // The switch states come from the room: tip from visible, mute from isTopLevel, and pin
        // from the service's sticky flag keyed by the room title.
        tipCheckBox.setOpened(converstaion.visible);
        mNotDisturbSwitch.setOpened(converstaion.isTopLevel());
        mStickChatSwitch.setOpened(IxrarelService.getInstance().isSticky("muc", converstaion.title));
        refreshList(converstaion);
        listView.setSelection(0);
    }

    @Override public void setMucName(String chatTitle) {
        // An empty or null title falls back to the default-name text, which modifyGroupName
        // compares against before it sends the alias.
        if (TextUtils.isEmpty(chatTitle) == true) {
            mNameTv.setText(R.string.IDS_MUC_DEFAULT_NAME_TEXT);
        } else {
            mNameTv.setText(chatTitle);
        }
    }

    @Override public void refreshList(OrgTreeNode converstaion) {
        // Ignored without error before the adapter exists.
        if (adapter != null) {
            adapter.setData(converstaion);
        }
    }

    private ContactListAdapter.OnMemberActionListener itemListener;

    /** The confirm dialog asks to dissolve the group (true) or to leave it (false). */
    private boolean dissolveMode = false;

    @Override public void openGroupInfo(OrgTreeNode vard) {
        CommonUtils.openGroupChat(this, vard);
    }

    @Override public void onBeforeLayout() {

    }

    @Override public JUIBaseActivity self() {
        return this;
    }

    @Override public String getPageTag() {
        return null;
    }

    /**
     * Returns the chosen jid and name, plus the original chooseIndex, with RESULT_OK and then
     * finishes this page.
     */
    @Override public void returnResult(String jid, String name) {
        Intent intent = new Intent();
        intent.putExtra("MucChooiceJidWhat", jid);
        intent.putExtra("MucChooiceNameWhat", name);
        intent.putExtra("MucChooiceIndexWhat", chooseIndex);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void trackStickEvent(String event_id) {
        // The second argument is true only when pendingOp is not 2 and loginState is neither 5 nor
        // 4. trackDndEvent builds the same parameters with its own event id.
        StatAgent.onEvent((byte) 8, (ConnectionState.pendingOp != 2) && (AppState.loginState != 5)
            && (AppState.loginState != 4),
            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "chat")
                .put("event_id", event_id)
                .put("event_entrance", "chat_info")
                .put("action_tag", "click")
                .put("event_param1", AppState.tabName)
                .put("event_param2", "muc")
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    private void trackDndEvent(String event_id) {
        StatAgent.onEvent((byte) 8, (ConnectionState.pendingOp != 2) && (AppState.loginState != 5)
            && (AppState.loginState != 4),
            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "chat")
                .put("event_id", event_id)
                .put("event_entrance", "chat_info")
                .put("action_tag", "click")
                .put("event_param1", AppState.tabName)
                .put("event_param2", "muc")
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    /**
     * Sends the muc back event before finishing, so every exit through this path is recorded.
     */
    private void hideEmptyView() {
        Tracker.builder()
            .setEventName("muc")
            .setEventKey("back")
            .setEventClass(getClass())
            .send();
        finish();
    }

    /**
     * Casting to an unchecked type parameter lets any Throwable be thrown without being declared;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onResume() {
        super.onResume();
    }

    /**
     * Builds the static join point for onResume once, at class initialisation, and each onResume
     * call reuses it.
     */
    private static /* synthetic */ void ajc$preClinit() {
        Factory ajc$tjp_1 = new Factory("ChatMucVcardActivity.java", ChatMucVcardActivity.class);
        ajc$tjp_0 = ajc$tjp_1.makeSJP("method-execution", ajc$tjp_1.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.vcard.activity.ChatMucVcardActivity", "", "", "", "void"),
            182);
    }

    /**
     * This null initializer runs before the static block below, which then assigns the real value.
     * Moving the block above this line would let the null overwrite that value.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }
}
