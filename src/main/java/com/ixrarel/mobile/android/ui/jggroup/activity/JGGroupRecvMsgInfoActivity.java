/*
 * Shows one group notice in detail and handles the accept and reject taps on it. onCreate inflates
 * the layout and binds the reason view. Then, only when onItemClick2 returns true for the new
 * MessageHandler, it looks up the views, wires clicks, loads the notice from the intent and sets
 * the control area from the notice's type. getPhotoListFragment picks a rendering path from the
 * style GroupNotificationBuilder reports: normalStyle goes through getContainerId2 and any other
 * style through refreshMessageList, and each path switches on the action. Accept and reject taps
 * call the service and report to StatAgent without touching any view; the controls change again
 * only when MessageHandler copies a new type from event 212 into msgData and reruns
 * updateJoinState. The resumed flag, set on resume and cleared in onStop, limits the result toasts
 * to a started screen.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupLauncher;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupNotificationBuilder;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupStatusStrings;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.ixrarel.track.aspect.TrackManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen for one group notification. It reads an ImRemoteContact from the intent, renders
 * it by its action (state) and handling (type), as the notice list reads them, and accepts or rejects
 * invites and join requests.
 */
public class JGGroupRecvMsgInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the intent extra that getPhotoListFragment reads and accepts only when it is an
     * ImRemoteContact.
     */
    public static String extraMsgKey = "msg";

    public static String extraInfoKey = "info";

    private RelativeLayout joinLayout;

    private Button returnButton;

    private LinearLayout buttonLayout;

    private TextView refuseView;

    private TextView agreeView;

    private TextView nameView;

    private TextView groupNameView;

    private TextView titleView;

    private TextView timeView;

    private TextView joinView;

    private TextView statusView;

    private ProgressBar loadingBar = null;

    /**
     * Starts as an empty ContactGroup, but getPhotoListFragment replaces it with the service
     * lookup result, which can be null, so every later reader checks it for null first.
     */
    private ContactGroup groupInfo = new ContactGroup();

    /**
     * Written from the intent extra by getPhotoListFragment. MessageHandler later overwrites its
     * type and flag in place when an update for the same msgId arrives.
     */
    public ImRemoteContact msgData;

    private TextView memberView;

    private ImageView notifySetView;

    private ImageView notifyIconView;

    /**
     * Style returned by getEventStyle. It is compared with normalStyle both to choose the
     * rendering path and, in onClick, to decide what a tap on the group name opens.
     */
    int groupRole;

    /**
     * Created in onCreate and passed to onItemClick2; onDestroy hands this same object to
     * removeObserver.
     */
    private MessageHandler messageHandler;

    @BindView(R.id.jggroup_reason_content_tv)
    TextView jggroupReasonContentTv;

    // 埋点切面在编译期织入
    private static final JoinPoint.StaticPart onResumeSignature;

    static {
        // Runs once per class load and builds the static description of onResume that each resume
        // turns into a join point: a method execution with modifier string "4"
        // (java.lang.reflect.Modifier's value for protected), no parameters and a void return.
        Factory factory = new Factory("JGGroupRecvMsgInfoActivity.java", JGGroupRecvMsgInfoActivity.class);
        onResumeSignature = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupRecvMsgInfoActivity", "", "", "", "void"), 0);
    }

    // Runs the onResume body through the tracking aspect, as the woven screens do.
    @Override protected void onResume() {
        try {
            // A fresh join point is made on every resume. super.onResume is not called directly in
            // this method; within this class it is reached only through onResumeAdvice, which
            // calls superOnResume.
            JoinPoint joinPoint = Factory.makeJP(onResumeSignature, this, this);
            TrackManager.getInstance().track(new JGGroupRecvMsgInfoActivityInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the tracking call, checked or not, leaves onResume as it is
            // rather than wrapped.
            throw rethrow(throwable);
        }
    }

    /** Throws the throwable as it is (a checked one unwrapped); never returns. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so a checked throwable passes through without wrapping; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Ignores the join point and forwards to superOnResume with the activity it is given.
     */
    static final void onResumeAdvice(JGGroupRecvMsgInfoActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
    }

    private void superOnResume() {
        super.onResume();
        // Set only after super.onResume returns; MessageHandler reads this flag to decide whether
        // a result toast may show.
        resumed = true;
    }

    @Override protected void onStop() {
        super.onStop();
        // Clearing the flag here rather than in onPause means toasts can still show while the
        // screen is paused but not yet stopped.
        resumed = false;
    }

    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jggroup_recvmsglistinfo_layout);
        // Must run after setContentView so that jggroupReasonContentTv can be found in the
        // inflated layout.
        ButterKnife.bind(this);
        messageHandler = new MessageHandler(this);
        // All later setup depends on this returning true; otherwise no view fields are looked up
        // and no notice is read.
        if (this.onItemClick2(messageHandler)) {
            // findViews must come before getPhotoListFragment, because the branch methods write
            // into the views it looks up.
            findViews();
            setClickListeners();
            getPhotoListFragment();

            // For actions other than 1 and 10 this call changes nothing, so the hidden state from
            // the branch methods stays. For action 1 or 10 it can re-show controls that a branch
            // hid, for example action 1 on the normal-style path, where getContainerId2 calls
            // hideAllButtons.
            updateJoinState(msgData.type);

        }
    }

    /**
     * Only actions (state) 1 and 10 have accept/reject controls. For other actions the buttons keep the
     * visibility they had. Handlings (type) 0–5 map to: 0 shows the buttons, 1 and 2 show progress (1 also
     * shows the join label), 3–5 show a result string. Values outside 0–5 change nothing.
     */
    private void updateJoinState(short state) {
        // The parameter carries the handling (type), but the gate reads the action from msgData,
        // so msgData must be set before any call. Once onDestroy has nulled the views, every
        // case's null check fails and the call does nothing.
        if (msgData.state == 1 || msgData.state == 10) {
            switch (state) {
                case 0:
                    // Example: type 0 on action 10 leaves only the accept/reject row visible, with
                    // no status text and no join area.
                    if (statusView != null && buttonLayout != null && joinLayout != null) {
                        statusView.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.VISIBLE);
                        joinLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (buttonLayout != null && loadingBar != null && joinLayout != null) {
                        // Type 1 shows the join area with the spinner and the label text that
                        // findViews set.
                        joinLayout.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.GONE);
                        joinView.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (buttonLayout != null && loadingBar != null && joinLayout != null) {
                        joinLayout.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.GONE);
                        // Type 2 is laid out like type 1 but hides the label, so only the spinner
                        // shows inside the join area.
                        joinView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (statusView != null && buttonLayout != null && loadingBar != null && joinView != null) {
                        statusView.setVisibility(View.VISIBLE);
                        // Types 3 to 5 each hide the spinner, the label and the buttons, and show
                        // one fixed result string in statusView.
                        statusView.setText(getResources().getString(R.string.IDS_JGGROUP_0049));
                        buttonLayout.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        joinView.setVisibility(View.GONE);
                        joinLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    if (statusView != null && buttonLayout != null && loadingBar != null && joinView != null) {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(getResources().getString(R.string.IDS_JGGROUP_0050));
                        buttonLayout.setVisibility(View.GONE);
                        joinLayout.setVisibility(View.VISIBLE);
                        joinView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    if (statusView != null && buttonLayout != null && loadingBar != null && joinView != null) {
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(getResources().getString(R.string.IDS_JGGROUP_0067));
                        buttonLayout.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        joinView.setVisibility(View.GONE);
                        joinLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    }

    private void getPhotoListFragment() {

        // A missing extra, or one that is not an ImRemoteContact, leaves msgData unchanged (null
        // on first creation) and skips the whole body below.
        Serializable serializable = getIntent().getSerializableExtra(extraMsgKey);
        if (serializable instanceof ImRemoteContact) {
            msgData = (ImRemoteContact) serializable;
        }

        if (msgData != null) {
            // Fills only a blank group name, and only from a non-empty notice groupName. For
            // example, a stored name "" with groupName "Team" sets groupInfo.name to "Team". A
            // null lookup result skips this step.
            groupInfo = IxrarelService.getInstance().findSessionById(msgData.groupId);
            if (groupInfo != null && TextUtils.isEmpty(groupInfo.name)) {
                if (!TextUtils.isEmpty(msgData.groupName)) {
                    groupInfo.name = msgData.groupName;
                }
            }

            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeFormatter.format(this, msgData.time));
            // The value is kept in a field because onClick compares it with normalStyle again when
            // the group name is tapped.
            groupRole = GroupNotificationBuilder.getInstance().getEventStyle(msgData);
            if (groupRole == GroupNotificationBuilder.getInstance().normalStyle) {
                getContainerId2();
            } else {
                refreshMessageList();
            }
            titleView.setText(GroupNotificationBuilder.getInstance().getActionLabel(getApplicationContext(), msgData.state,
                            msgData.account, msgData.userName));

            //隐藏提醒开关
            if(9 == msgData.state){
                notifySetView.setVisibility(View.GONE);
            }
            // Runs after the branch methods have set memberView's text. Text longer than 13
            // characters caps the view width at 13 ems.
            if (memberView.getText().length() > 13) {
                memberView.setMaxEms(13);
            }
        }
    }

    /**
     * Normal-style branch. Only action 10 (a join request) keeps the accept/reject controls. Every
     * other action hides them.
     */
    private void getContainerId2() {
        // getContainer fills the name, avatar and event text first. For action 10,
        // hideRevokeProgress then rewrites those same views and replaces memberView's text and
        // click.
        getContainer();
        switch (msgData.state) {
            case 10: {

                hideRevokeProgress();

                // The reason row shows only for a non-empty reason and is explicitly hidden for a
                // null or empty one.
                if (!TextUtils.isEmpty(msgData.reason)) {
                    jggroupReasonContentTv.setVisibility(View.VISIBLE);
                    jggroupReasonContentTv.setText(msgData.reason);

                } else {
                    jggroupReasonContentTv.setVisibility(View.GONE);
                }

                // Repeats the state update that onCreate also does, so the action-10 controls come
                // out right whichever call runs last.
                updateJoinState(msgData.type);
                break;
            }
            default:
                // Every action other than 10 hides all controls here, including the join area;
                // onCreate's later updateJoinState call can still re-show them for action 1.
                hideAllButtons();
                break;
        }

    }

    private void getContainer() {

        final ImRemoteContact data = msgData;

        nameView.setVisibility(View.GONE);

        //设置群名
        if (!TextUtils.isEmpty(data.userName)) {
            // An empty user name falls back to a fixed string resource.
            groupNameView.setText(data.userName);
        } else {
            groupNameView.setText(R.string.IDS_MULTI_000024);
        }

        // 头像显示
        String[] names = StringUtils.split(data.account);
        if (null != names && names.length >= 2) {
            MessageBase userinfo = ChatDataManager.getInstance().loadUser(names[0], names[1], msgData.userName, false);
            ImageLoader.getInstance().display(notifyIconView, userinfo, false, 3);
        }
        //设置事件描述
        String sourceNickName = TextUtils.isEmpty(data.groupName) ? data.groupId : data.groupName;
        CharSequence leftTxt = GroupNotificationBuilder.getInstance().getEventText(AppHelper.getContext(), data);
        memberView.setText(leftTxt + " " + sourceNickName);
    }

    private void hideRevokeProgress() {
        // Repeats getContainer's name and avatar steps, but gives memberView a tap that opens
        // group detail and a span built from the source label instead of the event text.
        final ImRemoteContact data = msgData;

        nameView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(data.userName)) {
            groupNameView.setText(data.userName);
        } else {
            groupNameView.setText(R.string.IDS_MULTI_000024);
        }

        // 头像显示
        String[] names = StringUtils.split(data.account);
        if (null != names && names.length >= 2) {
            MessageBase userinfo = ChatDataManager.getInstance().loadUser(names[0], names[1], msgData.userName, false);
            ImageLoader.getInstance().display(notifyIconView, userinfo, false, 3);
        }
        //设置事件描述
        String sourceNickName = TextUtils.isEmpty(data.groupName) ? data.groupId : data.groupName;

        memberView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Uses the captured local data, so the tap opens the group of this notice even if
                // msgData changes later.
                JGGroupLauncher.launchDetail(JGGroupRecvMsgInfoActivity.this,data.groupId);
            }
        });

        memberView.setText(GroupNotificationBuilder.getInstance().buildJoinGroupSpan(AppHelper.getContext(),sourceNickName));

    }

    /**
     * Non-normal-style branch. Action 1 (an invite) shows the inviter and the controls. Other actions
     * show plain text with every button hidden.
     */
    private void refreshMessageList() {
        switch (msgData.state) {
            case 1: {
                showInviteDetail();
                break;
            }
            default: {
                hideEmptyView();
            }
        }
    }

    private void showInviteDetail() {
        // Runs before any text is filled. The action here is always 1, so the gate in
        // updateJoinState passes and the type alone decides the controls.
        updateJoinState(msgData.type);

        nameView.setVisibility(View.GONE);
        memberView.setVisibility(View.VISIBLE);

        // The label prefers groupInfo.name, then groupInfo.id. Only a null lookup lets the
        // notice's groupName apply, and an empty groupName leaves the label unset.
        if (groupInfo != null) {
            if (!TextUtils.isEmpty(groupInfo.name)) {
                groupNameView.setText(groupInfo.name);
            } else {
                groupNameView.setText(groupInfo.id);
            }
        } else if (msgData != null) {
            if (!TextUtils.isEmpty(msgData.groupName)) {
                groupNameView.setText(msgData.groupName);
            }
        }

        // 进入个人页
        memberView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String remoteName = msgData.account;
                String displayName = msgData.userName;
                // An account without "@" makes the tap do nothing. Otherwise the parts before and
                // after the first "@" become account and domain, for example "u1@d1" gives "u1"
                // and "d1", and ORIGIN marks the profile as opened from a group notice.
                if (remoteName.contains("@")) {
                    String[] tmps = remoteName.split("@");
                    String accountN = tmps[0];
                    String domainN = tmps[1];

                    MessageBase userInfo = ChatDataManager.getInstance().loadUser(accountN, domainN, displayName, false);
                    Map<String, String> extras = new HashMap<>();
                    extras.put("ORIGIN", "GROUPNOTIFICATION");
                    CommonUtils.openUserInfoWithExtras(JGGroupRecvMsgInfoActivity.this, userInfo, extras);
                }
            }
        });

        // Unlike hideRevokeProgress, this tap handler reads msgData when the tap happens, not a
        // captured copy.
        memberView.setText(GroupNotificationBuilder.getInstance().buildNameSpan(getApplicationContext(), msgData.userName));
    }

    /**
     * Has none of updateJoinState's null checks, so it may only run after findViews and before
     * onDestroy.
     */
    private void hideAllButtons(){
        statusView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        joinView.setVisibility(View.GONE);
        joinLayout.setVisibility(View.GONE);
    }

    private void hideEmptyView(){
        hideAllButtons();

        // Receives the user name but stays hidden on this path.
        nameView.setVisibility(View.GONE);
        nameView.setText(msgData.userName);

        if (groupInfo != null) {
            if (!TextUtils.isEmpty(groupInfo.name)) {
                groupNameView.setText(groupInfo.name);
            } else {
                groupNameView.setText(groupInfo.id);
            }
        } else if (msgData != null) {
            if (!TextUtils.isEmpty(msgData.groupName)) {
                groupNameView.setText(msgData.groupName);
            }
        }

        // Because this path has no controls, the builder turns the action, account, user name and
        // group name into the full text.
        memberView.setText(GroupNotificationBuilder.getInstance().buildNotificationText(getApplicationContext(),msgData.state,msgData.account,msgData.userName,msgData.groupName));
    }

    private void setClickListeners() {
        // All five views go to onClick, which tells them apart by view id.
        nameView.setOnClickListener(this);
        groupNameView.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        refuseView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
    }

    private void findViews() {
        buttonLayout = (LinearLayout) findViewById(R.id.jinoalnotifymsg_rl_btn);
        // Starts visible; updateJoinState, hideAllButtons or hideEmptyView later set the final
        // state.
        buttonLayout.setVisibility(View.VISIBLE);
        joinLayout = (RelativeLayout) findViewById(R.id.jinoalnotifymsg_rl_joinjggroup);
        nameView = (TextView) findViewById(R.id.jinoalnotifymsg_tv_name);
        groupNameView = (TextView) findViewById(R.id.jinoalnotifymsg_tv_jggroupname);
        titleView = (TextView) findViewById(R.id.titlepb_textview_name);
        timeView = (TextView) findViewById(R.id.jinoalnotifymsg_tv_time);

        joinView = (TextView) findViewById(R.id.tv_joinjggroup);
        joinView.setText(getResources().getString(R.string.IDS_JGGROUP_0051));
        statusView = (TextView) findViewById(R.id.tv_refuse_agree);
        // Hides the operation button of the title bar on this screen.
        findViewById(R.id.titlepb_button_oper).setVisibility(View.GONE);
        returnButton = (Button) findViewById(R.id.titlepb_button_return);
        refuseView = (TextView) findViewById(R.id.jinoalnotifymsg_btn_refuse);
        refuseView.setText(getResources().getString(R.string.IDS_JGGROUP_0057));
        agreeView = (TextView) findViewById(R.id.jinoalnotifymsg_btn_agree);
        agreeView.setText(getResources().getString(R.string.IDS_JGGROUP_0058));
        loadingBar = (ProgressBar) findViewById(R.id.jinoalnotifymsg_pb_loading);

        memberView = (TextView) findViewById(R.id.jggroup_memeber);

        notifySetView = (ImageView) findViewById(R.id.jggroup_notify_set);

        notifyIconView = (ImageView) findViewById(R.id.jggroup_notify_icon);

        // Visible by default; getPhotoListFragment hides it for action 9.
        notifySetView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jinoalnotifymsg_tv_name: {// 进入个人页

                // Uses the same "@" split and ORIGIN extra as the memberView tap in
                // showInviteDetail.
                String remoteName = msgData.account;
                String displayName = msgData.userName;
                if (remoteName.contains("@")) {
                    String[] tmps = remoteName.split("@");
                    String accountN = tmps[0];
                    String domainN = tmps[1];

                    MessageBase userInfo = ChatDataManager.getInstance().loadUser(accountN, domainN, displayName, false);
                    Map<String, String> extras = new HashMap<>();
                    extras.put("ORIGIN", "GROUPNOTIFICATION");
                    CommonUtils.openUserInfoWithExtras(this, userInfo, extras);
                }

                break;
            }
            case R.id.jinoalnotifymsg_tv_jggroupname:
                // 如果是常规消息
                if (groupRole == GroupNotificationBuilder.getInstance().normalStyle) {
                    // 进入个人资料页
                    String account = msgData.account;

                    if (!TextUtils.isEmpty(account)) {
                        String[] names = StringUtils.split(account);
                        if (null != names && names.length >= 2) {
                            MessageBase user = ChatDataManager.getInstance().loadUser(names[0], names[1], msgData.userName, false);
                            Map<String, String> extras = new HashMap<>();
                            extras.put("ORIGIN", "GROUPNOTIFICATION");
                            CommonUtils.openUserInfoWithExtras(self(), user, extras);
                        }
                    }
                    break;
                }
                // For any other style the tap opens the notify screen with the notice and 5,
                // except for action 9.
                if (groupRole != GroupNotificationBuilder.getInstance().normalStyle && msgData.state != 9) {
                    // 启动群详情页
                    JGGroupLauncher.launchNotify(this, msgData, 5);
                }
                break;
            case R.id.jinoalnotifymsg_btn_refuse:// 拒绝
                // While ConnectionState.pendingOp is 2, or AppState.loginState is 4 or 5, the tap
                // only shows a message. Otherwise action 10 goes to the join-request handler and
                // any other action to the invite handler.
                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {

                    switch (msgData.state) {
                        case 10:
                            rejectJoin();
                            break;
                        default:
                            rejectInvite();
                            break;
                    }

                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                }
                break;
            case R.id.jinoalnotifymsg_btn_agree: // 同意
                // Uses the same gate and the same action split as reject.
                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4) {

                    switch (msgData.state) {
                        case 10:
                            acceptJoin();
                            break;
                        default:
                            acceptInvite();
                            break;
                    }

                } else {
                    showMessage(R.string.IDS_OTHER_00147);
                }
                break;
            case R.id.titlepb_button_return:
                finish();
                break;
            default:
                break;
        }
    }

    private void acceptInvite() {
        // 状态切换为已同意状态
        // 发送同意消息,改变通知的状态
        IxrarelService.getInstance().addDraft(msgData);
        // Reports with code 8, the account's domain and user id, a timestamp and fixed tags;
        // event_id and event_entrance tell the four handlers apart. None of the four updates a
        // view; the controls change only when updateJoinState runs again, as MessageHandler does
        // on event 212.
        StatAgent.report((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount())).put("uid", CommonUtils.getAccountUserId(
                UserSession.getInstance().getAccount())).put("event_stamp", StatAgent.getTimestamp())
                                                           .put("product_tag", "group_notification").put("event_id", "accept_invite").put("event_entrance",
                        "group_notification_detail").put("action_tag", "click").put("event_param1",
                        AppState.tabName).put("event_param2", null).put("event_param3", null).put("event_param_other", null));

    }

    private void rejectInvite() {
        // 状态切换为拒绝状态
        IxrarelService.getInstance().updateDraft(msgData, null);
        StatAgent.report((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount())).put("uid", CommonUtils.getAccountUserId(
                UserSession.getInstance().getAccount())).put("event_stamp", StatAgent.getTimestamp())
                                                           .put("product_tag", "group_notification").put("event_id", "reject_invite").put("event_entrance",
                        "group_notification_detail").put("action_tag", "click").put("event_param1",
                        AppState.tabName).put("event_param2", null).put("event_param3", null).put("event_param_other", null));
    }

    private void acceptJoin() {
       // For join requests the report comes before the service call, the reverse of the invite
       // handlers. event_id is shared with reject, and event_entrance marks accept.
       StatAgent.report((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount())).put("uid", CommonUtils.getAccountUserId(
                UserSession.getInstance().getAccount())).put("event_stamp", StatAgent.getTimestamp())
                                                           .put("product_tag", "group_notification").put("event_id", "notification_join").put("event_entrance",
                        "notification_detail_join_accept").put("action_tag", "click").put(
                        "event_param1", AppState.tabName).put("event_param2", null).put("event_param3", null)
                                                           .put("event_param_other", null));
        // 发送消息通知状态变化
        IxrarelService.getInstance().markRead(msgData, "");
    }

    private void rejectJoin() {
        // The reject counterpart of acceptJoin: event_entrance marks reject, and the service gets
        // markUnread instead of markRead, again with an empty second argument.
        StatAgent.report((byte) 8, new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount())).put("uid", CommonUtils.getAccountUserId(
                UserSession.getInstance().getAccount())).put("event_stamp", StatAgent.getTimestamp())
                                                           .put("product_tag", "group_notification").put("event_id", "notification_join").put("event_entrance",
                        "notification_detail_join_reject").put("action_tag", "click").put(
                        "event_param1", AppState.tabName).put("event_param2", null).put("event_param3", null)
                                                           .put("event_param_other", null));
        // 发送消息通知状态变化
        IxrarelService.getInstance().markUnread(msgData, "");
    }

    // 释放对象
    @Override
    protected void onDestroy() {
        // After the view fields are nulled, any later updateJoinState call does nothing through
        // its null checks. removeObserver receives the same handler created in onCreate before
        // super.onDestroy runs.
        BitmapHelper.recycleButton(returnButton);
        titleView = null;
        timeView = null;
        joinView = null;
        statusView = null;
        loadingBar = null;
        buttonLayout = null;
        joinLayout = null;
        groupInfo = null;
        extraInfoKey = null;
        extraMsgKey = null;
        msgData = null;
        removeObserver(messageHandler);
        super.onDestroy();
    }

    @Override
    public JUIBaseActivity self() {
        // onClick passes this through self() to openUserInfoWithExtras.
        return this;
    }

    @Override
    public void onBeforeLayout() {
    }

    @Override
    public String getPageTag() {
        return "JGGROUPLIST";
    }

    /**
     * WeakActivityListener built around this activity. onEvent2 casts the object to an
     * android.os.Message and acts only when what is 212.
     */
    public class MessageHandler extends WeakActivityListener {
        public MessageHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object obj) {
            Message msg = (Message) obj;
            switch (msg.what) {
                case 212:
                    String refMsgId = (String) msg.getData().getSerializable("data");
                    ImRemoteContact refMsg = (ImRemoteContact) msg.obj;
                    if (msgData != null) {
                        // The type is copied and flag set to 2 only when the msgIds match, but the
                        // controls are redrawn either way, with the unchanged type on a mismatch.
                        if (msgData.msgId.equals(refMsg.msgId)) {
                            msgData.type = refMsg.type;
                            msgData.flag = 2;
                        }
                        updateJoinState(msgData.type);
                        // A toast shows only while resumed and when either arg is non-zero; arg1
                        // is the code given to GroupStatusStrings. Example: an update whose state
                        // is 10 uses the join text for arg1, and any other state uses the notice
                        // text.
                        if (resumed && (msg.arg1 != 0 || msg.arg2 != 0)) {
                            switch (refMsg.state) {
                                case 10:
                                    JGGroupRecvMsgInfoActivity.this.showToast(GroupStatusStrings.getGroupJoinText(AppHelper.getContext(),
                                                                                      msg.arg1));
                                    break;
                                default:
                                    JGGroupRecvMsgInfoActivity.this.showToast(GroupStatusStrings.getGroupNoticeText(AppHelper.getContext(),
                                                                                      msg.arg1));
                                    break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
