/*
 * Shows the personal-account screen: a list of company invitations and fixed help entries, a
 * drop-down of the user's accounts, and a full-window mask that fades in while an account switch
 * runs. onCreate does all setup once. It inflates and binds a cached root view that onCreateView
 * reattaches, registers the fragment on the app event bus, and hands a PersonAccountHandler to the
 * hosting PersonAccountActivity. Bus events refill or patch the invitation adapter. Taps on
 * invitations or drop-down rows, or a handler message of type 264, fade the mask in and then pass
 * the chosen LoginInfo to PersonAccountCache.setCurrentAccount. Handler messages of types 4 and 7,
 * or a 10-second timer, fade the mask out again.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.teldalin.campo.page.PageManager;
import com.teldalin.campo.page.preset.ExternalPages;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mainframe.fragment.MainFragment;
import com.ixrarel.mobile.android.ui.message.adapter.DialogListAdapter;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.personaccount.adapter.CompanyFilterAdapter;
import com.ixrarel.mobile.android.ui.personaccount.adapter.PersonAccountAdapter;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.model.invitation.AgreeInvitationResult;
import com.ixrarel.mobile.apiframework.model.invitation.InvitationCompanyInfo;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ui.worklog.ToastUtil;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener itself so the filter icon can route its clicks to onClick(View)
 * without an extra listener object.
 */
public class PersonAccountFragment extends MainFragment implements View.OnClickListener {

    /**
     * Kept public and argument-free because Android recreates fragments reflectively through this
     * constructor.
     */
    public PersonAccountFragment() {
    }

    /**
     * Written only as a side effect of hasPersonalAccountIn, to the first type 2 account with a
     * non-null accountId; when no such account is found the previous value stays.
     */
    private LoginInfo personalAccount;
    /**
     * Overlay inflated in initViews and attached to the window's decor view rather than to this
     * fragment's layout, so it covers the whole activity during a switch; showMaskTemporarily adds
     * it and hideMask removes it after fading.
     */
    View maskView;
    /**
     * Decor view of the hosting activity's window, the only parent maskView is ever added to or
     * removed from.
     */
    ViewGroup maskParent;
    /**
     * Label on the mask, set to the target company or account name before a fade-in, or to the app
     * title once a type 2 account with a jid is entered.
     */
    TextView maskNameView;

    /**
     * Shown in place of the recycler view by updateEmptyView whenever the invitation adapter holds
     * no items.
     */
    private View emptyView;
    private LinearLayoutManager layoutManager = null;
    /**
     * Adapter of the main list; its items are plain Objects, and the click listeners use
     * instanceof to tell InvitationCompanyInfo rows from ChatSession rows.
     */
    private PersonAccountAdapter companyAdapter = null;
    /**
     * Empty list handed to companyAdapter when it is created; later updates pass newly built lists
     * instead.
     */
    private ArrayList<Object> companyItems = new ArrayList<>();

    @BindView(R.id.personaccount_recycleview)
    RecyclerView mPersAccountRecycleView;

    @BindView(R.id.company_create_guide_layout)
    RelativeLayout mCompanyCreateGuideLayout;

    @BindView(R.id.company_create_guide_btn_know)
    TextView mCompanyCreateGuideTextKnow;

    @BindView(R.id.ps_mes_self_guide_layout)
    RelativeLayout mPSSelfGuideLayout;

    @BindView(R.id.ps_mes_self_guide_btn_know)
    TextView mPSSelfGuideTextKnow;

    /**
     * Drop-down list of accounts inside layoutFilterView; loadAccountList sets its height
     * explicitly after each load.
     */
    @BindView(R.id.pers_account_channel_lv)
    ListView channelListView;

    /**
     * Container of the drop-down; onCompanyFilterClick checks whether it is shown to decide
     * between opening and closing it.
     */
    @BindView(R.id.pers_account_filter_view_ll)
    RelativeLayout layoutFilterView;

    @BindView(R.id.filter_layout)
    ImageView mImageViewFilterView;

    @BindView(R.id.name_tv)
    JVIEWTextView mTvTitleName;

    @BindView(R.id.return_click)
    Button g_button_return;

    @BindView(R.id.right_click)
    Button mBtnRight;

    /**
     * Arrow beside the title; showFilterView switches it to ic_drop_up and hideFilterView back to
     * ic_drop_down.
     */
    @BindView(R.id.drop_view)
    ImageView mIvStatusDrop;

    @BindView(R.id.btn_create_company)
    Button persAccountBtnCreateCompany;

    /**
     * Test entry that stays hidden unless the MapConfig check in onCreate passes.
     */
    @BindView(R.id.btn_test_h5)
    Button btnTestH5;

    /**
     * Built over the shared channelItems list, which loadAccountList clears and refills in place
     * before calling setItems with that same list.
     */
    CompanyFilterAdapter channelAdapter;
    /**
     * Spinner inside maskView, made visible each time showMaskTemporarily brings the mask up.
     */
    private ProgressBar maskProgressBar;

    /**
     * Result of the latest hasPersonalAccountIn call made from loadAccountList.
     */
    private boolean hasPersonalAccount;
    /**
     * Rows of the drop-down: every account from UserSession followed by the string "create", which
     * onFilterListItemClick recognises as the create-company row.
     */
    final List<Object> channelItems = new ArrayList<>();

    private Subscription subscription;
    /**
     * Pending 10-second timer that hides the mask; each showMaskTemporarily call cancels the
     * previous one, so only the latest fires, and onDestroy cancels it.
     */
    private Subscription locationTimerSubscription;

    private ListDialog pendingDialog = null;
    private DialogListAdapter messageAdapter = null;

    // 修改过滤器的最大高度
    int channelListMaxHeight = 0;
    /**
     * Root view inflated once in onCreate and returned from every onCreateView, so the views bound
     * in onCreate survive the fragment view being recreated.
     */
    private View rootView2;
    /**
     * The single message dialog built in initDialog and reused by showStopEnterCompanyDialog.
     */
    private ConfirmDialog dialog = null;

    /**
     * Shows the notice that the company cannot be entered, with fixed OK text and message. It does
     * nothing before initDialog has built the dialog, and it does not re-show a dialog already on
     * screen.
     */
    public void showStopEnterCompanyDialog() {
        if (null == dialog) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.setOkText(R.string.j_organized_structure_05);
            dialog.setMessage(R.string.IDS_PERSON_ACCOUNT_STOP_ENTER_COMPANY);
            dialog.show();
        }
    }

    /**
     * Layout resource reported to MainFragment; onCreate inflates the same layout directly into
     * rootView2.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.personaccount_fragment_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached root is detached from the container it
        // was last attached to; returning it still attached would make the framework's addView
        // throw IllegalStateException.
        if (rootView2 != null) {
            if ((ViewGroup) rootView2.getParent() != null) {
                ((ViewGroup) rootView2.getParent()).removeView(rootView2);
            }
        }
        // Rebinding points the ButterKnife fields at the same views already bound in onCreate.
        ButterKnife.bind(this, rootView2);
        return rootView2;
    }

    /**
     * Builds the screen once per fragment instance. Order matters: ButterKnife must bind before
     * initViews and initRecyclerView use the bound views, and initRecyclerView must create
     * companyAdapter before bindListeners attaches listeners to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        rootView2 = inflater.inflate(R.layout.personaccount_fragment_layout, null);
        ButterKnife.bind(this, rootView2);
        // From here until onDestroy unregisters, the @Subcriber methods below receive bus events,
        // some of them on background threads.
        PatchApplication.getInstance().getEventBus().register(this);
        initViews(rootView2);
        initRecyclerView();
        bindListeners();

        // The handler keeps a direct reference to this fragment and receives switch results as
        // Message objects; see onEvent2.
        PersonAccountHandler handler = new PersonAccountHandler(this);

        // The cast requires the host to be a PersonAccountActivity. The QR service, test button
        // and intent check run only when onItemClick2 takes the handler and returns true.
        if (((PersonAccountActivity) getActivity()).onItemClick2(handler)) {
            // The returned instance is discarded; only the effect of getInstance itself is wanted
            // here.
            QRCodeService.getInstance(getActivity());
            // btnTestH5 is shown only when isExtraFalse returns true, and tapping it opens
            // PageManager.PLUGIN_TEST_PAGE through LinkRouter.
            if (MapConfig.getInstance().isExtraFalse()) {
                btnTestH5.setVisibility(View.VISIBLE);
                btnTestH5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinkRouter.openLink(getActivity(), PageManager.PLUGIN_TEST_PAGE, true, true);
                    }
                });
            }

            // When the activity was started with action, code and cid extras that
            // MainFrame.isSwitchPersonalAction accepts, the page for that code and cid opens at
            // once.
            Intent intent = getActivity().getIntent();
            String action = intent.getStringExtra("action");
            String code = intent.getStringExtra("code");
            String cid = intent.getStringExtra("cid");
            if (MainFrame.isSwitchPersonalAction(action, code, cid)) {
                startActivity(PageRouter.openPageWithIds(code, cid));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the service for fresh accounts on every resume, and skips this when no service
        // instance exists yet.
        if (IxrarelService.getInstance() != null) {
            IxrarelService.getInstance().refreshAccounts();
        }
    }

    /**
     * Creates the shared dialog factory on first use, then this fragment's message dialog once.
     * The dialog keeps its title but hides the cancel button, the OK button dismisses it through
     * the factory, and a tap outside cancels it.
     */
    private void initDialog() {
        if (UiConfig.dialogFactory == null) {
            UiConfig.dialogFactory = DialogFactory.createFactory(DefaultDialogFactory.class);
        }
        if (null == dialog) {
            dialog = UiConfig.dialogFactory.createMessageDialog(getActivity(), 0, 0);
            dialog.setCancelVisible(false);
            dialog.setTitleVisible(true);
            Button okBtn = (Button) dialog.findViewById(R.id.dialog_button_ok);
            TextView contentBtn = (TextView) dialog.findViewById(R.id.dialog_TextView_text);
            contentBtn.setVisibility(View.VISIBLE);
            // COMPLEX_UNIT_PX takes the value as raw pixels, so 16dp is converted first and not
            // scaled a second time.
            contentBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getAppContext(), 16));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_button_ok:
                            UiConfig.dialogFactory.dismissDialog(dialog);
                            break;
                    }
                }
            };
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOkListener(listener);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key, so back does not close the dialog;
                    // other keys return false and get default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the overlay behind the drop-down closes it without bringing up the mask;
        // clicks from views with any other id are ignored.
        switch (v.getId()) {
            case R.id.pers_account_filter_view_overlay:
                hideFilterView(false);
                break;
        }
    }

    /**
     * Entry point for handler message 264. It raises the mask with its spinner and 10-second
     * timeout, then fades it from transparent to opaque over 500 ms; the account is only handed
     * over when that fade ends.
     */
    private void switchAccount(final LoginInfo account) {
        showMaskTemporarily();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // For type 1 the stats event id is "corp_" plus the second part that
                // StringUtils.split returns for loginName, and the account goes to
                // PersonAccountCache with no further checks.
                if (account.type == 1) {
                    String corp = StringUtils.split(account.loginName)[1];
                    StatAgent.polymerize((byte) 8,
                            new EventParams().put("aid",
                                    PersonAccountCache.getAid()).put("cid", "")
                                    .put("uid", "").put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "personal_account")
                                    .put("event_id", "corp_" + corp)
                                    .put("event_entrance", "switch_menu")
                                    .put("action_tag", "click")
                                    .put("event_param1", PersonAccountCache.getEventParam())
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null)
                    );
                    PersonAccountCache.setCurrentAccount(account);
                } else if (account.type == 2) {
                    StatAgent.polymerize((byte) 8,
                            new EventParams().put("aid",
                                    PersonAccountCache.getAid()).put("cid", "")
                                    .put("uid", "").put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "personal_account")
                                    .put("event_id", "myjingoal")
                                    .put("event_entrance", "switch_menu")
                                    .put("action_tag", "click")
                                    .put("event_param1", PersonAccountCache.getEventParam())
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null)
                    );
                    // A type 2 account with no jid is not switched to. Instead the form page opens
                    // with redirect set to myIxrarel and the mask is faded out.
                    if (TextUtils.isEmpty(account.jid)) {
                        // hideMask acts only on a VISIBLE mask, so visibility is forced first.
                        maskView.setVisibility(View.VISIBLE);
                        hideMask();
                        Map<String, String> param = new HashMap<>(1);
                        param.put("redirect", "myIxrarel");
                        Intent pakIntent = PageRouter.openFormPage(getActivity().getApplicationContext(), param);
                        startActivity(pakIntent);
                        return;
                    }

                    // While another switch is in progress only a toast appears, and the mask stays
                    // up until the timeout or a handler message hides it.
                    if (PersonAccountCache.isSwitching()) {
                        ToastUtil.show(getAppContext(), R.string.IDS_LOGIN_00021);
                        return;
                    }

                    maskNameView.setText(getResources().getString(R.string.IDS_PERSON_ACCOUNT_TITLE_NAME, getString(R.string.JS_APP_NAME)));
                    PersonAccountCache.setCurrentAccount(account);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * Handles type 4 switch results from the handler. A non-null payload sets
     * AppState.reconnectMode to 1, calls showDialogDelayed with 0 and with whether pendingOp
     * differs from 2, then fades the mask out. A null payload changes nothing, so the mask waits
     * for the timer.
     */
    private void handleSwitchMessage(final Message msg) {
        if (msg.obj != null) {
            AppState.reconnectMode = 1;
            ((PersonAccountActivity) getActivity()).showDialogDelayed(0, ConnectionState.pendingOp != 2);
            maskView.setVisibility(View.VISIBLE);
            hideMask();
        }
    }

    /**
     * Fades the mask from opaque to transparent over 500 ms and detaches it from the decor view
     * when the fade ends. A mask that is not VISIBLE is left alone, which is why callers set
     * VISIBLE first.
     */
    private void hideMask() {
        if (maskView.getVisibility() == View.VISIBLE) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    maskParent.removeView(maskView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
    }

    @SuppressWarnings("unchecked")
    @Subcriber(tag = "event_account_msg_invitation_add", threadMode = ThreadMode.Async)
    public void eventMssageListUpdataMsg(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        final ArrayList<InvitationCompanyInfo> sessionItems = (ArrayList<InvitationCompanyInfo>) envelope.getExtra();
        if (sessionItems == null) {
            return;
        }
        Observable.just(sessionItems).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                applyItems((ArrayList<InvitationCompanyInfo>) o);
            }

            public void applyItems(ArrayList<InvitationCompanyInfo> sessionItems) {
                // Copied into an Object list because the adapter holds mixed item types.
                final ArrayList<Object> list = new ArrayList<>();
                list.addAll(sessionItems);
                companyAdapter.updateItems(list);
                updateEmptyView();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Subcriber(tag = "account_h5_notify_account_update", threadMode = ThreadMode.Async)
    public void receiveAccountUpdateCompanyList(String url) {
        IxrarelService.getInstance().refreshAccounts((LogContext) null);
    }

    @Subcriber(tag = "event_mainmsg_changed_new", threadMode = ThreadMode.MainThread)
    public void eventMssageListChangeNew(ChatSession session) {
        // Both chat-session events rebuild the invitation list the same way, on the main thread.
        refreshAccountList(session);
    }

    @Subcriber(tag = "event_mainmsg_change_update", threadMode = ThreadMode.MainThread)
    public void eventMssageListChangeUpDATE(ChatSession session) {
        refreshAccountList(session);
    }

    /**
     * The session serves only as a null guard. The rows come from IxrarelService.getInvitations
     * and not from the session, and are copied into a new Object list.
     */
    private void refreshAccountList(ChatSession session) {
        if (session == null) {
            return;
        }
        final ArrayList<InvitationCompanyInfo> sessionItems = IxrarelService.getInstance().getInvitations();

        final ArrayList<Object> list = new ArrayList<>();
        list.addAll(sessionItems);
        companyAdapter.updateItems(list);
        updateEmptyView();
    }

    @SuppressWarnings("unchecked")
    @Subcriber(tag = "event_account_msg_default_add", threadMode = ThreadMode.MainThread)
    public void eventMssageDefaultMsg(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        final ArrayList<InvitationCompanyInfo> sessionItems = (ArrayList<InvitationCompanyInfo>) envelope.getExtra();
        final ArrayList<Object> list = new ArrayList<>();
        list.addAll(sessionItems);
        companyAdapter.refreshItems(list);
        updateEmptyView();
    }

    @Subcriber(tag = "event_account_croplist_update", threadMode = ThreadMode.MainThread)
    public void eventMssageTitleMsg(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        // A company-list update reloads the drop-down accounts with isSwitch set to true, which is
        // only passed on to findCurrentPosition.
        loadAccountList(true);
    }

    @SuppressWarnings("unchecked")
    @Subcriber(tag = "event_account_msg_invitation_agree", threadMode = ThreadMode.MainThread)
    public void eventMssageAgreeMsg(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        AgreeInvitationResult res = (AgreeInvitationResult) envelope.getExtra();
        if (res != null) {
            IxrarelService.getInstance().refreshAccounts((LogContext) null);
            int code = res.getCode();
            String cid;
            cid = (String) envelope.getBody();
            if (code == 8) {
                updateInvitationState(cid, res, 2);
            } else if (code == 0 || code == 4 || code == 20) {
                updateInvitationState(cid, res, 1);
            } else if (code == 700009) {
                ActionSheetController.showDialog(ActionSheetController.createTipDialog(getContext(), getString(R.string.invited_user_upper_limit)));
                updateInvitationState(cid, res, 0);
            } else {
                updateInvitationState(cid, res, 0);
            }
        } else {
            // A missing result also resets the item to status 0, which lets its accept button send
            // the request again.
            updateInvitationState((String) envelope.getBody(), null, 0);
        }
    }

    /**
     * Updates every adapter item whose cid equals the given one, not just the first match. It
     * copies the login string and the first jid from the result when present, then sets the
     * status. Items that are not InvitationCompanyInfo are skipped, and the whole list is redrawn
     * once at the end.
     */
    private void updateInvitationState(String cid, AgreeInvitationResult result, int state) {
        List<Object> list = companyAdapter.getItems();
        for (Object object : list) {
            if (object instanceof InvitationCompanyInfo) {
                InvitationCompanyInfo invitationCompanyInfo = (InvitationCompanyInfo) object;
                if (invitationCompanyInfo.getCid().equals(cid)) {
                    if (result != null && result.getLoginStr() != null) {
                        invitationCompanyInfo.setLoginStr(result.getLoginStr());
                    }
                    if (result != null && result.getJid() != null && result.getJid().size() > 0) {
                        invitationCompanyInfo.setJid(result.getJid().get(0));
                    }
                    invitationCompanyInfo.setStatus(state);
                }
            }
        }
        companyAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the filter icon to onClick(View) and installs the two adapter callbacks. Must run
     * after initRecyclerView has created companyAdapter.
     */
    private void bindListeners() {
        mImageViewFilterView.setOnClickListener(this);

        companyAdapter.setItemClickListener(new PersonAccountAdapter.ItemClickListener() {
            @Override
            public void onClick(Object item, int layoutPosition) {
                // ChatSession rows are fixed entries told apart by chat type; any other type does
                // nothing.
                if (item instanceof ChatSession) {
                    String topic = ((ChatSession) item).getChatType();
                    if ("help_site".equals(topic)) {
                        openHelpSite();
                    } else if ("industry_case".equals(topic)) {
                        openIndustryCase();
                    } else if ("request_companies_list".equals(topic)) {
                        startActivity(PageRouter.openSecondaryPage());
                    }
                }
            }
        });

        companyAdapter.setAcceptClickListener(new PersonAccountAdapter.AcceptClickListener() {
            @Override
            public void onClick(Object item, int position) {
                // While ConnectionState.pendingOp is 2, taps on invitations only show a toast.
                if (ConnectionState.pendingOp == 2) {
                    ToastUtil.show(getAppContext(), R.string.IDS_MULTI_000023);
                    return;
                }

                if (item instanceof InvitationCompanyInfo) {
                    final InvitationCompanyInfo invitationCompanyInfo = (InvitationCompanyInfo) item;
                    // Status 0 sends the bind request. Without at least one account nothing
                    // happens, because the first account's jid is what gets bound to the
                    // invitation's cid.
                    if (invitationCompanyInfo.getStatus() == 0) {

                        List<LoginInfo> accountList = UserSession.getInstance().getAccounts();
                        if (accountList == null || accountList.size() <= 0) {
                            return;
                        }

                        if (PersonAccountCache.isSwitching()) {
                            ToastUtil.show(getAppContext(), R.string.IDS_LOGIN_00021);
                        } else {
                            // Status 10 is set before the request, so the row redraws at once.
                            // Repeat taps match neither the 0 branch nor the 1 branch until
                            // eventMssageAgreeMsg writes a new status.
                            invitationCompanyInfo.setStatus(10);
                            companyAdapter.replaceItem(invitationCompanyInfo);
                            LoginInfo loginInfo = accountList.get(0);
                            String cid = invitationCompanyInfo.getCid();
                            String jid = loginInfo.jid;
                            IxrarelService.getInstance().bindAccount(cid, jid);

                            StatAgent.polymerize((byte) 8,
                                    new EventParams().put("aid",
                                            PersonAccountCache.getAid()).put("cid", null)
                                            .put("uid", null).put("event_stamp", StatAgent.getTimestamp())
                                            .put("product_tag", "personal_account")
                                            .put("event_id", "agree")
                                            .put("event_entrance", "item_btn_personal")
                                            .put("action_tag", "click")
                                            .put("event_param1", null)
                                            .put("event_param2", cid)
                                            .put("event_param3", null)
                                            .put("event_param_other", null)
                            );
                        }

                    } else if (invitationCompanyInfo.getStatus() == 1) {
                        // Status 1 enters the company. The drop-down closes with the mask raised,
                        // and the mask shows the company name and fades in over 500 ms before any
                        // account is chosen.
                        if (PersonAccountCache.isSwitching()) {
                            ToastUtil.show(getAppContext(), R.string.IDS_LOGIN_00021);
                        } else {
                            hideFilterView(true);
                            maskNameView.setText(invitationCompanyInfo.getName());
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
                            objectAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The company can be entered when its jid equals some
                                    // account's jid or when it carries a login string. When
                                    // neither holds, the mask fades out and the stop-enter dialog
                                    // appears instead.
                                    boolean isJidEmpty = true;
                                    List<LoginInfo> accounts = UserSession.getInstance().getAccounts();
                                    for (LoginInfo info : accounts) {
                                        if (invitationCompanyInfo.getJid().equals(info.jid)) {
                                            isJidEmpty = false;
                                        }
                                    }
                                    if (isJidEmpty && TextUtils.isEmpty(invitationCompanyInfo.getLoginStr())) {
                                        hideMask();
                                        showStopEnterCompanyDialog();
                                    } else {
                                        // Builds a type 1 LoginInfo from the current account's id,
                                        // user and token, with the invitation's jid as both jid
                                        // and login name. It is handed to PersonAccountCache as
                                        // the new current account.
                                        LoginInfo currentAccount = UserSession.getInstance().getCurrentAccount();
                                        LoginInfo targetInfo = new LoginInfo();
                                        targetInfo.accountId = currentAccount.accountId;
                                        targetInfo.jid = invitationCompanyInfo.getJid();
                                        targetInfo.loginName = invitationCompanyInfo.getJid();
                                        targetInfo.name = invitationCompanyInfo.getName();
                                        targetInfo.loginUser = currentAccount.loginUser;
                                        targetInfo.loginToken = currentAccount.loginToken;
                                        targetInfo.type = 1;
                                        PersonAccountCache.setCurrentAccount(targetInfo);
                                        String cid = invitationCompanyInfo.getCid();
                                        StatAgent.polymerize((byte) 8,
                                                new EventParams().put("aid",
                                                        PersonAccountCache.getAid()).put("cid", null)
                                                        .put("uid", null).put("event_stamp", StatAgent.getTimestamp())
                                                        .put("product_tag", "personal_account")
                                                        .put("event_id", "switch")
                                                        .put("event_entrance", "item_btn_personal")
                                                        .put("action_tag", "click")
                                                        .put("event_param1", null)
                                                        .put("event_param2", cid)
                                                        .put("event_param3", null)
                                                        .put("event_param_other", null)
                                        );
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            objectAnimator.setDuration(500);
                            objectAnimator.start();
                        }
                    }
                }
            }
        });
    }

    /**
     * When AppState.loginState is 4 only a toast is shown; otherwise the browser page opens from
     * the application context.
     */
    private void openHelpSite() {
        if (AppState.loginState == 4) {
            ToastUtil.show(getAppContext(), R.string.IDS_OTHER_00147);
            return;
        }
        Intent intent = PageRouter.openBrowserPage(getActivity().getApplicationContext());
        startActivity(intent);
    }

    /**
     * Uses the same loginState 4 guard as openHelpSite, then opens the industry-case page.
     */
    private void openIndustryCase() {
        if (AppState.loginState == 4) {
            ToastUtil.show(getAppContext(), R.string.IDS_OTHER_00147);
            return;
        }
        PageRouter.openPage(getActivity(), ExternalPages.INDUSTRY_CASE.getUrl(), true, null);
    }

    @OnClick(R.id.right_click)
    public void onJoinCompanyClick() {
        // Opens the page returned by openPageWithIds with neither a code nor a cid.
        startActivity(PageRouter.openPageWithIds(null, null));
    }

    @OnClick({R.id.company_guide_layout, R.id.btn_create_company})
    public void onCreateCompanyClick() {
        // Both the guide layout and the create button open the user info page for the current
        // account, then log a create_corp event.
        startActivity(PageRouter.openUserInfoPage(UserSession.getInstance().getCurrentAccount()));
        StatAgent.polymerize((byte) 8,
                new EventParams().put("aid",
                        PersonAccountCache.getAid()).put("cid", "")
                        .put("uid", "").put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "personal_account")
                        .put("event_id", "create_corp")
                        .put("event_entrance", "switch_menu")
                        .put("action_tag", "click")
                        .put("event_param1", PersonAccountCache.getEventParam())
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null)
        );
    }

    /**
     * Chooses between the list and the empty view from the adapter size. Called after each adapter
     * refill so the two never show together.
     */
    private void updateEmptyView() {
        if (companyAdapter.size() > 0) {
            emptyView.setVisibility(View.GONE);
            mPersAccountRecycleView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mPersAccountRecycleView.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the title bar and the mask. The mask is inflated without a parent and only the
     * decor view reference is stored; nothing is attached until showMaskTemporarily. initDialog
     * runs last so that showStopEnterCompanyDialog has a dialog to show.
     */
    private void initViews(View v) {
        mTvTitleName.setText(getString(R.string.IDS_PERSON_ACCOUNT_TITLE_NAME, getString(R.string.JS_APP_NAME)));
        maskParent = (ViewGroup) getActivity().getWindow().getDecorView();
        maskView = getActivity().getLayoutInflater().inflate(
                R.layout.messagelist_maskactivity_layout, null);
        maskProgressBar = (ProgressBar) maskView.findViewById(R.id.pb_maskactivity_title_pb_loading);
        maskNameView = (TextView) maskView.findViewById(R.id.tv_mask_name);

        mBtnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_public_top_contact));
        mIvStatusDrop.setVisibility(View.VISIBLE);
        mIvStatusDrop.setBackgroundDrawable(
                getResources().getDrawable(R.drawable.ic_drop_down));

        emptyView = v.findViewById(R.id.pers_account_empty_ll);
        g_button_return.setVisibility(View.GONE);
        initDialog();
    }


    /**
     * Opens the drop-down. It shows and fades in the container, flips the arrow up, reloads
     * accounts, scrolls the list to the top and logs an account_menu event.
     */
    private void showFilterView() {
        layoutFilterView.setVisibility(RelativeLayout.VISIBLE);
        fadeInView(layoutFilterView);
        mIvStatusDrop.setBackgroundDrawable(
                getResources().getDrawable(R.drawable.ic_drop_up));

        setupFilterList();

        channelListView.setSelection(0);
        StatAgent.polymerize((byte) 8,
                new EventParams().put("aid",
                        PersonAccountCache.getAid()).put("cid", "")
                        .put("uid", "").put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "personal_account")
                        .put("event_id", "account_menu")
                        .put("event_entrance", "title_btn_myjingoal")
                        .put("action_tag", "click")
                        .put("event_param1", null)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null)
        );
    }

    /**
     * Emits the UserSession account list once per subscription and never signals completion, so
     * subscribers only ever see onNext.
     */
    private Observable<List<LoginInfo>> createAccountListObservable() {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emit((Subscriber<? super List<LoginInfo>>) o);
            }

            public void emit(Subscriber<? super List<LoginInfo>> subscriber) {
                subscriber.onNext(UserSession.getInstance().getAccounts());
            }
        });
    }

    private void setupFilterList() {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // With the divider height at 0, the explicit height that loadAccountList sets holds only
        // rows.
        channelListView.setDividerHeight(0);
        loadAccountList(false);
    }

    /**
     * Reads accounts on the io scheduler and applies them on the main thread. It does nothing
     * until initRecyclerView has created channelAdapter. isSwitch only steers findCurrentPosition.
     */
    private void loadAccountList(final boolean isSwitch) {
        if (channelAdapter != null) {
            createAccountListObservable()
                    .onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    applyAccounts((List<LoginInfo>) o);
                }

                public void applyAccounts(List<LoginInfo> accountList) {
                    if (accountList != null) {
                        hasPersonalAccount = hasPersonalAccountIn(accountList);
                        // channelItems is the list the adapter was built over, so it is cleared
                        // and refilled in place, with the create row always last.
                        channelItems.clear();
                        channelItems.addAll(accountList);
                        channelItems.add("create");
                        channelAdapter.setItems(channelItems);
                        int index = channelAdapter.findCurrentPosition(isSwitch);
                        // A negative index means no current row was found, and the earlier
                        // selection is kept.
                        if (index >= 0) {
                            channelAdapter.setSelectedPosition(index);
                        }
                        // The limit is five 40dp rows plus 20dp. If dpToPx gives 120px for 40dp
                        // and 60px for 20dp, the limit is 5*120+60 = 660px. Three accounts plus
                        // the create row need 4*120 = 480px and get exactly that. Six accounts
                        // plus create need 840px and are clamped to 660px, so the list scrolls.
                        channelListMaxHeight =
                                DisplayUtil.dpToPx(getAppContext(), 40) * 5
                                        + DisplayUtil.dpToPx(getAppContext(), 20);
                        int channelCurrListViewH =
                                channelListView.getAdapter().getCount() * DisplayUtil.dpToPx(getAppContext(), 40);
                        ViewGroup.LayoutParams layoutParams = channelListView.getLayoutParams();
                        if (channelCurrListViewH > channelListMaxHeight) {
                            layoutParams.height = channelListMaxHeight;
                            channelListView.setLayoutParams(layoutParams);
                        } else {
                            layoutParams.height = channelCurrListViewH;
                            channelListView.setLayoutParams(layoutParams);
                        }
                        channelAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Returns true at the first account with type 2 and a non-null accountId, storing it in
     * personalAccount. Null or empty lists give false.
     */
    private boolean hasPersonalAccountIn(List<LoginInfo> accountList) {
        if (accountList != null) {
            for (LoginInfo account : accountList) {
                if (account.accountId != null && account.type == 2) {
                    personalAccount = account;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Closes the drop-down and resets the arrow. With isShowMask true, the mask and its timeout
     * start first, which is how switches from the list or from an invitation begin.
     */
    public void hideFilterView(boolean isShowMask) {
        mIvStatusDrop.setBackgroundDrawable(
                getResources().getDrawable(R.drawable.ic_drop_down));
        if (layoutFilterView != null) {
            if (isShowMask) {
                showMaskTemporarily();
            }
            layoutFilterView.setVisibility(RelativeLayout.GONE);
        }
    }

    /**
     * Raises the mask above everything in the window and makes it clickable, so touches do not
     * reach the views beneath it.
     */
    private void showMaskTemporarily() {
        maskView.setVisibility(View.VISIBLE);
        maskProgressBar.setVisibility(View.VISIBLE);
        maskView.setClickable(true);
        // Removing before adding keeps the mask from being added a second time, which would throw,
        // and puts it above the decor view's other children.
        maskParent.removeView(maskView);
        maskParent.addView(maskView);

        // Only one timeout may be pending. The old timer is cancelled, so each call gives the mask
        // a full 10 seconds before hideMask runs on the main thread, whether or not a switch
        // result has arrived.
        if (locationTimerSubscription != null && !locationTimerSubscription.isUnsubscribed()) {
            locationTimerSubscription.unsubscribe();
        }
        // hide the mask again after 10 seconds
        locationTimerSubscription = Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onTimeout((Long) o);
                    }

                    public void onTimeout(Long tick) {
                        hideMask();
                    }
                });
    }

    @OnClick(R.id.settint_click)
    public void onClickSelf() {
        // Opens the personal self page, then logs a go_me event.
        Intent intent = new Intent(getActivity(), PersonAccountSelfActivity.class);
        startActivity(intent);
        StatAgent.polymerize((byte) 8,
                new EventParams().put("aid",
                        PersonAccountCache.getAid()).put("cid", null)
                        .put("uid", null).put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "personal_account")
                        .put("event_id", "go_me")
                        .put("event_entrance", "title_right_btn")
                        .put("action_tag", "click")
                        .put("event_param1", null)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null)
        );
    }

    @OnClick(R.id.return_click)
    public void onClick() {
        // Closes the host activity, although initViews hides this button.
        getActivity().finish();
    }

    /**
     * Creates both adapters and attaches them to their lists, then asks the service to reload and
     * refresh accounts. The item animator is removed so adapter updates redraw without animation.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        mPersAccountRecycleView.setLayoutManager(layoutManager);
        mPersAccountRecycleView.setItemAnimator(null);
        messageAdapter = new DialogListAdapter(getActivity());

        companyAdapter = new PersonAccountAdapter();
        mPersAccountRecycleView.setAdapter(companyAdapter);
        companyAdapter.updateItems(companyItems);

        channelAdapter = new CompanyFilterAdapter(channelItems);
        channelListView.setAdapter(channelAdapter);

        if (IxrarelService.getInstance() != null) {
            IxrarelService.getInstance().reloadAccounts();
            IxrarelService.getInstance().refreshAccounts();
        }
    }

    @OnClick(R.id.company_filter_layout)
    public void onCompanyFilterClick() {
        // Toggles the drop-down according to whether its container is shown right now.
        if (layoutFilterView.isShown()) {
            hideFilterView(false);
        } else {
            showFilterView();
        }
    }

    @OnItemClick(R.id.pers_account_channel_lv)
    public void onFilterListItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
        // Tapping the row that is already current does nothing, and no switch starts while one is
        // in progress.
        if (position == channelAdapter.findCurrentPosition(false)) {
            return;
        }

        if (PersonAccountCache.isSwitching()) {
            ToastUtil.show(getAppContext(), R.string.IDS_LOGIN_00021);
            return;
        }

        final Object item = parent.getAdapter().getItem(position);

        // Account rows follow the same path as switchAccount, except that hideFilterView(true)
        // raises the mask and the mask first shows the chosen account's name.
        if (item instanceof LoginInfo) {
            hideFilterView(true);
            LoginInfo loginInfo = (LoginInfo) item;
            maskNameView.setText(loginInfo.name);
            final LoginInfo info = loginInfo;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // For type 1 the event id comes from the second part of the login name, as in
                    // switchAccount, and the row's account is handed over at once.
                    if (info.type == 1) {
                        LoginInfo loginInfo = (LoginInfo) item;
                        String corp = StringUtils.split(loginInfo.loginName)[1];
                        StatAgent.polymerize((byte) 8,
                                new EventParams().put("aid",
                                        PersonAccountCache.getAid()).put("cid", "")
                                        .put("uid", "").put("event_stamp", StatAgent.getTimestamp())
                                        .put("product_tag", "personal_account")
                                        .put("event_id", "corp_" + corp)
                                        .put("event_entrance", "switch_menu")
                                        .put("action_tag", "click")
                                        .put("event_param1", PersonAccountCache.getEventParam())
                                        .put("event_param2", null)
                                        .put("event_param3", null)
                                        .put("event_param_other", null)
                        );
                        PersonAccountCache.setCurrentAccount(loginInfo);
                    } else if (info.type == 2) {
                        StatAgent.polymerize((byte) 8,
                                new EventParams().put("aid",
                                        PersonAccountCache.getAid()).put("cid", "")
                                        .put("uid", "").put("event_stamp", StatAgent.getTimestamp())
                                        .put("product_tag", "personal_account")
                                        .put("event_id", "myjingoal")
                                        .put("event_entrance", "switch_menu")
                                        .put("action_tag", "click")
                                        .put("event_param1", PersonAccountCache.getEventParam())
                                        .put("event_param2", null)
                                        .put("event_param3", null)
                                        .put("event_param_other", null)
                        );
                        // A type 2 row with no jid fades the mask out and opens the form page with
                        // redirect set to myIxrarel, instead of switching.
                        if (TextUtils.isEmpty(info.jid)) {
                            maskView.setVisibility(View.VISIBLE);
                            hideMask();
                            Map<String, String> param = new HashMap<>(1);
                            param.put("redirect", "myIxrarel");
                            Intent pakIntent = PageRouter.openFormPage(getActivity().getApplicationContext(), param);
                            startActivity(pakIntent);
                        } else {
                            // The in-progress check runs again after the 500 ms fade as well as
                            // before the tap was accepted.
                            if (PersonAccountCache.isSwitching()) {
                                ToastUtil.show(getAppContext(), R.string.IDS_LOGIN_00021);
                                return;
                            }
                            maskNameView.setText(getResources().
                                    getString(R.string.IDS_PERSON_ACCOUNT_TITLE_NAME,
                                            getString(R.string.JS_APP_NAME)));
                            PersonAccountCache.setCurrentAccount(info);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            objectAnimator.setDuration(500);
            objectAnimator.start();
        } else if (item.equals("create")) {
            StatAgent.polymerize((byte) 8,
                    new EventParams().put("aid",
                            PersonAccountCache.getAid()).put("cid", "")
                            .put("uid", "").put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "personal_account")
                            .put("event_id", "create_corp")
                            .put("event_entrance", "switch_menu")
                            .put("action_tag", "click")
                            .put("event_param1", PersonAccountCache.getEventParam())
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null)
            );
            hideFilterView(false);
            if (TextUtils.isEmpty(ApiSession.getLoginUser().getUid())) {
                Intent intent = PageRouter.openPersonAccountPage();
                startActivity(intent);
            } else {
                startActivity(PageRouter.openUserInfoPage(UserSession.getInstance().getCurrentAccount()));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending mask timer and the other subscription if they are still active, and
        // unregisters from the bus before the base class tears down.
        if (locationTimerSubscription != null) {
            if (!locationTimerSubscription.isUnsubscribed()) {
                locationTimerSubscription.unsubscribe();
            }
        }
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        PatchApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivers switch results to the fragment. It is built with the fragment's activity and keeps
     * a direct reference to the fragment, whose private methods it calls.
     */
    public static class PersonAccountHandler extends WeakActivityListener {
        private PersonAccountFragment fragment;

        public PersonAccountHandler(PersonAccountFragment fragment) {
            super(fragment.getActivity());
            this.fragment = fragment;
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object object) {
            // The payload must be an android.os.Message. what selects the case, and arg1, arg2 and
            // obj carry the details.
            Message msg = (Message) object;
            switch (msg.what) {
                // Type 4: for arg1 values 1, 4, 5, 6 and 7, handleSwitchMessage deals with the
                // mask, and values 5 and 6 first show an offline toast. Other arg1 values are
                // ignored.
                case 4:
                    if (msg.arg1 == 1) {
                        fragment.handleSwitchMessage(msg);
                    } else if (msg.arg1 == 4) {
                        fragment.handleSwitchMessage(msg);
                    } else if (msg.arg1 == 5) {
                        ToastUtil.show(getActivity2().getApplicationContext(), R.string.IDS_PERSON_ACCOUNT_OFFLINE_COMPANY);
                        fragment.handleSwitchMessage(msg);
                    } else if (msg.arg1 == 6) {
                        ToastUtil.show(getActivity2().getApplicationContext(), R.string.IDS_PERSON_ACCOUNT_OFFLINE_PERSON);
                        fragment.handleSwitchMessage(msg);
                    } else if (msg.arg1 == 7) {
                        fragment.handleSwitchMessage(msg);
                    }
                    break;
                // Type 7 always fades the mask out. With a LoginInfo payload and both args 0, a
                // non-type-2 account opens MainFrame with slide animations, clears
                // LoginActivity.savedIntent, selects tab index 4 and finishes this activity, while
                // a type 2 account stays here. Any nonzero arg opens LoginActivity and finishes
                // instead.
                case 7:
                    fragment.maskView.setVisibility(View.VISIBLE);
                    fragment.hideMask();
                    if (msg.obj instanceof LoginInfo) {
                        LoginInfo loginInfo = (LoginInfo) msg.obj;
                        if (msg.arg1 == 0 && msg.arg2 == 0) {
                            if (loginInfo.type != 2) {
                                Intent intent = new Intent(getActivity2(), MainFrame.class);
                                getActivity2().startActivity(intent);
                                getActivity2().overridePendingTransition(R.anim.translate_in,
                                        R.anim.translate_out);
                                com.ixrarel.mobile.android.ui.login.activity.LoginActivity.savedIntent = null;
                                AppState.setTabIndex(4);
                                getActivity2().finish();
                            }
                        } else {
                            fragment.getActivity().startActivity(new Intent(getActivity2(), LoginActivity.class));
                            getActivity2().finish();
                        }
                    }
                    break;
                // Type 264 starts a switch to the LoginInfo in obj; any other payload is ignored.
                case 264:
                    if (msg.obj instanceof LoginInfo) {
                        LoginInfo loginInfo = (LoginInfo) msg.obj;
                        fragment.switchAccount(loginInfo);
                    }
                    break;
            }
        }
    }
}
