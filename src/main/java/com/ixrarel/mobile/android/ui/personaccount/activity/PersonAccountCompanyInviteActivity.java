/*
 * Shows the company invitations held by IxrarelService in a RecyclerView and lets the user accept
 * an invitation or, once it is accepted, switch into the company account. onCreate builds the
 * prompt dialog, fills the list and then installs the accept listener on the adapter, and it
 * registers both an event-bus subscriber and an InviteMessageHandler for service messages. Tapping
 * a status-0 row sends a bind request, and the agree result comes back on the event bus, where
 * onItemClick2 turns its code into a new row status. Tapping a status-1 row fades in a shared mask
 * that a 10-second timer hides again. Handler messages with what 7 that carry a LoginInfo open
 * MainFrame or LoginActivity and finish this screen.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.logic.comparator.InvitationTimeComparator;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.ui.personaccount.adapter.PersonAccountAdapter;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.apiframework.model.invitation.AgreeInvitationResult;
import com.ixrarel.mobile.apiframework.model.invitation.InvitationCompanyInfo;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ui.worklog.ToastUtil;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PersonAccountCompanyInviteActivity extends BaseActivity {
    /**
     * Created in onCreate with this activity as its reference and passed to registerListener; it
     * routes service messages into handleResultMessage or the navigation branch.
     */
    private InviteMessageHandler mEventHandler;

    /**
     * Event-bus tag that delivers bind results to eventMssageAgreeMsg as an Envelope, whose body
     * is the company cid and whose extra is the AgreeInvitationResult.
     */
    private static final String EVENT_ACCOUNT_MSG_INVITATION_AGREE = "event_account_msg_invitation_agree";

    @BindView(R.id.pers_companyinvite_rlview) RecyclerView mRecycleView;
    @BindView(R.id.title_textview_name) JVIEWTextView mTvTitleName;
    @BindView(R.id.pers_companyinvite_empty_ll) View                 emptyView;//暂无数据页面
    @BindView(R.id.title_button_return) Button titleButtonReturn;

    private LinearLayoutManager layoutManager = null;
    private PersonAccountAdapter personAccountAdapter = null;

    private DialogListAdapter messageAdapter = null;
    /**
     * Working copy that is cleared and refilled before each adapter.updateItems call; status
     * changes are made on the adapter's own items, not on this list.
     */
    private ArrayList<Object> inviteList = new ArrayList<Object>();
    private Subscription       timeoutSubscription;

    /**
     * Holds the main-thread refresh started by eventMssageChangeMsg so that onDestroy can cancel
     * it.
     */
    private Subscription pendingSubscription;

    //提示框
    private ConfirmDialog promptDialog = null;

    private ListDialog messageDialog = null;

    public PersonAccountCompanyInviteActivity() {
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personaccount_companyinvite_layout);
        ButterKnife.bind(this);
        PatchApplication.getInstance().getEventBus().register(this);

        // The dialog has to exist before getPhotoListFragment can show it; that method skips
        // silently while promptDialog is null.
        getContainerId2();
        initRecyclerView();
        // Must run after initRecyclerView, because it sets a listener on personAccountAdapter,
        // which is only created there; reversing the two calls throws a NullPointerException.
        hideRevokeProgress();
        mEventHandler = new InviteMessageHandler(getUiHost());
        registerListener(mEventHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getContainerId2() {
        getContainer();
    }

    private void getContainer() {
        // Builds the prompt dialog only once, so repeated calls reuse the same instance and its
        // listeners.
        if (promptDialog == null) {

            promptDialog = UiConfig.dialogFactory.createMessageDialog(this, 0, 0);
            promptDialog.setCancelVisible(false);
            promptDialog.setTitleVisible(true);
            TextView messageTextView =
                (TextView) promptDialog.findViewById(R.id.dialog_TextView_text);
            messageTextView.setVisibility(View.VISIBLE);
            // setTextSize is given a pixel unit, so 16 dp is first converted to pixels for this
            // screen's density.
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DisplayUtil.dpToPx(getApplicationContext(), 16));

            View.OnClickListener okListener = new View.OnClickListener() {
            @Override public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_button_ok:
                    UiConfig.dialogFactory.dismiss(promptDialog);
                    break;
                }
            }
        };
        promptDialog.setCanceledOnTouchOutside(true);
        promptDialog.setOkListener(okListener);
        // Consuming KEYCODE_BACK keeps the back key from closing the dialog, so only the OK button
        // or a touch outside dismisses it.
        promptDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        }
    }

    /**
     * Shows the prompt with the stop-entering-company message, and only when it exists and is not
     * already on screen, so repeated failures never stack a second show.
     */
    public void getPhotoListFragment() {
        if (promptDialog != null && !promptDialog.isShowing()) {
            promptDialog.setOkText(R.string.j_organized_structure_05);
            promptDialog.setMessage(R.string.IDS_PERSON_ACCOUNT_STOP_ENTER_COMPANY);
            promptDialog.show();
        }
    }

    /**
     * Inner class, so it calls this activity's methods and mask views directly; the reference
     * handed to the superclass is the same activity.
     */
    public class InviteMessageHandler extends WeakActivityListener {

        public InviteMessageHandler(Activity ref) {
            super(ref);
        }

        @Override public void onEvent2(WeakActivityListener l, Object eventRaw) {
            final Message event = (Message) eventRaw;
            switch (event.what) {
                // With what 4, an arg1 of 1, 4, 5, 6 or 7 leads to handleResultMessage, while 5
                // and 6 first show their own offline toast; any other arg1 is ignored.
                case 4:
                switch (event.arg1) {
                    case 1:
                    handleResultMessage(event);
                    break;
                    case 5:
                    ToastUtil.showToast(getApplicationContext(),
                        R.string.IDS_PERSON_ACCOUNT_OFFLINE_COMPANY);

                    handleResultMessage(event);
                    break;
                    case 6:
                    ToastUtil.showToast(getApplicationContext(),
                        R.string.IDS_PERSON_ACCOUNT_OFFLINE_PERSON);
                    handleResultMessage(event);
                    break;
                    case 4:
                            case 7:
                    handleResultMessage(event);
                    break;
                }
                break;
                // The mask is made visible and then handed straight to hideMask, whatever the
                // payload; navigation happens only when obj is a LoginInfo.
                case 7:
                maskView.setVisibility(View.VISIBLE);
                hideMask();
                if (event.obj != null && event.obj instanceof LoginInfo) {
                    final LoginInfo loginInfo = (LoginInfo) event.obj;
                    // Both args must be 0 to stay on the success path; for example arg1 0 with
                    // arg2 3 goes to LoginActivity instead.
                    if (event.arg1 == 0 && event.arg2 == 0) {
                        // An accountType of 2 with both args 0 does nothing at all, and the screen
                        // stays open.
                        if (loginInfo.accountType != 2) {
                            final Intent intent = new Intent(getActivity2(), MainFrame.class);
                            intent.putExtra("BUSINESSTYPE", 4);
                            intent.putExtra("tab", "work");
                            startActivity(intent);
                            // Clearing the saved intent and setting tab index 4 keeps them in line
                            // with the BUSINESSTYPE 4 and "work" extras just sent to MainFrame.
                            com.ixrarel.mobile.android.ui.login.activity.LoginActivity.savedIntent = null;
                            AppState.setTabIndex(4);
                            finish();
                        }
                    } else {
                        // Any non-zero arg1 or arg2 sends the user back to login and closes this
                        // screen.
                        startActivity(new Intent(PersonAccountCompanyInviteActivity.this,
                            LoginActivity.class));
                        finish();
                    }
                }
                break;
            }
        }
    }

    /**
     * A message with null obj is ignored; otherwise it sets reconnect mode 1, asks for the delayed
     * dialog, with its flag false while pendingOp is 2, and resets the mask.
     */
    private void handleResultMessage(Message event) {
        if (event.obj != null) {
            AppState.reconnectMode = 1;
            showDialogDelayed(0, ConnectionState.pendingOp != 2);
            maskView.setVisibility(View.VISIBLE);
            hideMask();
        }
    }

    /**
     * Installs the adapter's accept handler, which works by row status: 0 sends a bind request, 1
     * switches account, and any other status, such as 2 or the in-flight 10, does nothing.
     */
    private void hideRevokeProgress() {
        personAccountAdapter.setAcceptClickListener(new PersonAccountAdapter.AcceptClickListener() {
            @Override public void onClick(Object obj, int pos) {
                // While pendingOp is 2, every tap only shows a message and no status branch runs.
                if (ConnectionState.pendingOp == 2) {
                    showMessage(R.string.IDS_MULTI_000023);
                } else if (obj instanceof InvitationCompanyInfo) {
                    InvitationCompanyInfo companyinfo = (InvitationCompanyInfo) obj;
                    if (companyinfo.getStatus() == 0) {
                        //点击了接受按钮
                        final List<LoginInfo> loginInfoList =
                            UserSession.getSession().getAccountList();
                        // Without at least one stored account there is no jid to bind with, so the
                        // tap is dropped and the row keeps status 0.
                        if (loginInfoList != null && loginInfoList.size() > 0) {
                            // Status 10 is set and the row replaced before the request, so a
                            // second tap finds a status that neither branch handles and cannot
                            // send the bind twice.
                            companyinfo.setStatus(10);
                            personAccountAdapter.replaceItem(companyinfo);
                            final LoginInfo account = loginInfoList.get(0);
                            String cid = companyinfo.getCid();
                            String jid = account.jid;
                            // Binds using the first stored account's jid; the result arrives later
                            // through EVENT_ACCOUNT_MSG_INVITATION_AGREE.
                            IxrarelService.getInstance().bindAccount(cid, jid);
                            StatAgent.record(
                                (byte) 8, new EventParams()
                                    .put("aid", PersonAccountCache.getAid())
                                    .put("cid", null)
                                    .put("uid", null)
                                    .put("event_stamp",
                                        StatAgent.getTimestamp())
                                    .put("product_tag",
                                        "personal_account")
                                    .put("event_id", "agree")
                                    .put("event_entrance",
                                        "item_btn_corp")
                                    .put("action_tag", "click")
                                    .put("event_param1",
                                        AppState.tabName)
                                    .put("event_param2", cid)
                                    .put("event_param3", null)
                                    .put("event_param_other",
                                        null));
                        }
                    } else if (companyinfo.getStatus() == 1) {
                        //点击了登录按钮
                        refreshMessageList();
                        // The mask shows the company name during the fade, and refreshMessageList
                        // has already put it on top and started its 10-second hide timer.
                        maskText.setText(companyinfo.getName());
                        // The account check runs only when this 500 ms fade from alpha 0 to 1
                        // ends, not when the tap happens.
                        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0, 1);
                        mAnimator.addListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animation) {
                        }

                        @Override public void onAnimationEnd(Animator animation) {
                            //个人账号是否存在
                            boolean isAccountExist = false;
                            final List<LoginInfo> loginInfoList =
                                UserSession.getSession().getAccountList();
                            // The loop does not stop at the first match; any stored account whose
                            // jid equals the company jid sets the flag.
                            for (LoginInfo loginInfo : loginInfoList) {
                                if (companyinfo.getJid().equals(loginInfo.jid)) {
                                    isAccountExist = true;
                                }
                            }
                            // Either a matching stored account or a non-empty login string from
                            // the agree result is enough to switch.
                            if (isAccountExist
                                || !TextUtils.isEmpty(companyinfo.getLoginStr())) {
                                final LoginInfo oldAccountInfo =
                                    UserSession.getSession().getCurrentAccount();
                                // The new account takes the company jid as both jid and loginId
                                // and the company name as display name, copies accountId, userName
                                // and password from the current account, and gets accountType 1.
                                final LoginInfo loginAccountInfo = new LoginInfo();
                                loginAccountInfo.accountId = oldAccountInfo.accountId;
                                loginAccountInfo.jid = companyinfo.getJid();
                                loginAccountInfo.loginId = companyinfo.getJid();
                                loginAccountInfo.displayName = companyinfo.getName();
                                loginAccountInfo.userName = oldAccountInfo.userName;
                                loginAccountInfo.password = oldAccountInfo.password;
                                loginAccountInfo.accountType = 1;

                                PersonAccountCache.saveAccount(loginAccountInfo);

                                String cid = companyinfo.getCid();
                                StatAgent.record(
                                    (byte) 8, new EventParams()
                                        .put("aid", PersonAccountCache.getAid())
                                        .put("cid", null)
                                        .put("uid", null)
                                        .put("event_stamp",
                                            StatAgent.getTimestamp())
                                        .put("product_tag",
                                            "personal_account")
                                        .put("event_id", "switch")
                                        .put("event_entrance",
                                            "item_btn_corp")
                                        .put("action_tag", "click")
                                        .put("event_param1",
                                            AppState.tabName)
                                        .put("event_param2", cid)
                                        .put("event_param3", null)
                                        .put("event_param_other",
                                            null));
                            } else {
                                // With no account and no login string, the mask is hidden at once
                                // instead of waiting for the timer, and the stop-entering prompt
                                // is shown.
                                hideMask();
                                getPhotoListFragment();
                            }
                        }

                        @Override public void onAnimationCancel(Animator animation) {
                        }

                        @Override public void onAnimationRepeat(Animator animation) {
                        }
                    });
                        mAnimator.setDuration(500);
                        mAnimator.start();
                    }
                }
            }
        });
    }

    //显示遮罩，10秒后自动隐藏
    private void refreshMessageList() {

        // 增加mask
        maskView.setVisibility(View.VISIBLE);
        maskView.setClickable(true);
        // Removing first means the mask is never added to decorView twice and always ends up as
        // its last, topmost child.
        decorView.removeView(maskView);
        decorView.addView(maskView);

        // Kept so onDestroy can cancel it and hideMask does not run on a destroyed screen. A
        // pending timer is cancelled first, so it cannot hide the new mask early.
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        timeoutSubscription = Observable.timer(10, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
        new Action1<Long>() {

        @Override public void call(Long aLong) {
            hideMask();
            }
            });
    }

    /**
     * Runs on the main thread, so the adapter can be changed directly in onItemClick2.
     */
    @Subcriber(tag = EVENT_ACCOUNT_MSG_INVITATION_AGREE, threadMode = ThreadMode.MainThread)
    public void eventMssageAgreeMsg(Envelope envelope) {
        onItemClick2(envelope);
    }

    /**
     * A null envelope is ignored; a null result still resets the row named by the body to status
     * 0.
     */
    private void onItemClick2(final Envelope envelope) {
        if (envelope != null) {
            AgreeInvitationResult result = (AgreeInvitationResult) envelope.getExtra();
            if (result != null) {
                int code = result.getCode();
                String cid = (String) envelope.getBody();
                // Codes map to row statuses: 8 gives 2; 0, 4 and 20 give 1, which enables the
                // switch branch; 700009 and every other code give 0, so the row can be accepted
                // again.
                if (code == 8) {
                    updateInviteStatus(cid, result, 2);
                } else if (code == 0 || code == 4 || code == 20) {
                    updateInviteStatus(cid, result, 1);
                } else if (code == 700009) {
                    //超过受邀人数上限
                    DialogFactory.showKnownDialog(PersonAccountCompanyInviteActivity.this, 0,
                        getString(R.string.invited_user_upper_limit), null);
                    // The upper-limit dialog is shown in addition to the reset, not instead of it.
                    updateInviteStatus(cid, result, 0);
                } else {
                    updateInviteStatus(cid, result, 0);
                }
            } else {
                updateInviteStatus((String) envelope.getBody(), null, 0);
            }
        }
    }

    /**
     * Updates every adapter item whose cid equals the given cid, so duplicates all change; a null
     * cid matches nothing, since equals is called on the item's cid.
     */
    private void updateInviteStatus(String cid, AgreeInvitationResult result, int status) {
        final List<Object> inviteList = personAccountAdapter.getItems();
        for (Object obj : inviteList) {
            if (obj instanceof InvitationCompanyInfo) {
                InvitationCompanyInfo info = (InvitationCompanyInfo) obj;
                if (info.getCid().equals(cid)) {
                    if (result != null) {
                        if (result.getLoginStr() != null) {
                            info.setLoginStr(result.getLoginStr());
                        }
                        // Only the first jid is kept, so for a result with jids [a, b] the row
                        // gets a; an empty or null list leaves the old jid in place.
                        if (result.getJid() != null && result.getJid().size() > 0) {
                            info.setJid(result.getJid().get(0));
                        }
                    }
                    info.setStatus(status);
                }
            }
        }
        // Refreshes the whole list even when nothing matched.
        personAccountAdapter.notifyDataSetChanged();
    }

    /**
     * The first load keeps the service's order; only eventMssageChangeMsg sorts by
     * InvitationTimeComparator. An empty or null service list leaves the empty view showing.
     */
    private void initRecyclerView() {
        messageAdapter = new DialogListAdapter(this);
        mTvTitleName.setText(R.string.IDS_PERSON_ACCOUNT_TITLE_COMPANY_INVITE);
        final ArrayList<InvitationCompanyInfo> invitationList =
            IxrarelService.getInstance().getInvitations();
        if (invitationList != null) {
            inviteList.clear();
            inviteList.addAll(invitationList);
        }
        layoutManager = new LinearLayoutManager(getUiHost());
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setItemAnimator(null);
        personAccountAdapter = new PersonAccountAdapter();
        mRecycleView.setAdapter(personAccountAdapter);
        personAccountAdapter.updateItems(inviteList);
        hideEmptyView();
    }

    /**
     * Delivered on a background thread, so the list and adapter work is sent to the main thread
     * before any view is touched.
     */
    @Subcriber(tag = "event_mainmsg_change_update",
        threadMode = ThreadMode.Async) public void eventMssageChangeMsg(ChatSession chatSession) {
        final ArrayList<InvitationCompanyInfo> invitationList =
            IxrarelService.getInstance().getInvitations();
        if (invitationList != null) {
            // subscribeOn the main thread makes Observable.just emit there, so call runs on the UI
            // thread; each event overwrites the stored subscription.
            pendingSubscription = Observable.just(invitationList).subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<ArrayList<InvitationCompanyInfo>>() {
            @Override public void call(final ArrayList<InvitationCompanyInfo> invitations) {
                // Sorts the list returned by getInvitations in place before it is copied into
                // inviteList.
                Collections.sort(invitations, new InvitationTimeComparator());
                inviteList.clear();
                inviteList.addAll(invitations);
                // Guards against an event that arrives before initRecyclerView has created the
                // adapter.
                if (personAccountAdapter != null) {
                    personAccountAdapter.updateItems(inviteList);
                    hideEmptyView();
                }
            }
            });
        }
    }

    /**
     * Despite its name this toggles both ways: items in the adapter show the list, and zero items
     * show the empty view.
     */
    private void hideEmptyView() {
        if (personAccountAdapter.size() > 0) {
            emptyView.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.GONE);
        }
    }

    /**
     * Wired by the binding class to the title return button; it just closes the screen.
     */
    @OnClick public void onClick() {
        finish();
    }

    /**
     * Cancels the mask timer and the pending list refresh so that neither touches views after
     * destruction, then leaves the event bus.
     */
    @Override protected void onDestroy() {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
        }
        PatchApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Supplies this activity as the host for the message handler and the layout manager.
     */
    public JUIBaseActivity getUiHost() {
        return this;
    }

    public void onPageHidden() {
    }

    public String getPageTitle() {
        return null;
    }
}
