/*
 * Shows the user's login accounts in a list followed by a create entry, and switches to the tapped
 * account. onCreate binds views, registers with the event bus and CampoManager, builds the adapter
 * and loads the list, then installs the item click handler and a MessageHandler observer;
 * onDestroy undoes these registrations. Tapping an account shows a mask, fades it in over 500 ms,
 * records a statistics event and passes the account to PersonAccountCache.switchTo. MessageHandler
 * reacts to Messages with what 4 or 7 by clearing the mask, reloading the list and opening another
 * screen. A 10-second timer kept in a field calls hideMask unless it is cancelled first.
 */
package com.ixrarel.mobile.android.ui.personaccount.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrabex.event.EventParams;
import com.talrabex.agent.StatAgent;
import com.teldalin.campo.CampoManager;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.personaccount.adapter.PersonAccountSwitchPageAdapter;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.DisplayUtil;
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

public class PersonAccountSwitchPageActivity extends BaseActivity {

    private LinearLayoutManager layoutManager = null;

    @BindView(R.id.title_textview_name)
    JVIEWTextView mTvTitleName;

    @BindView(R.id.pers_account_switch_rlview)
    RecyclerView mPersAccountRecycleView;

    private PersonAccountSwitchPageAdapter adapter;

    /**
     * Backing list shared with the adapter: loadAccountList clears and refills this same instance,
     * so after a load it holds the LoginInfo entries followed by the string "create".
     */
    private ArrayList<Object> items = new ArrayList<>();

    /**
     * Only one mask timer is tracked here; hideRevokeProgress cancels the previous one before
     * starting another, and onDestroy cancels whatever remains.
     */
    private Subscription timeoutSubscription;

    /**
     * Both are written only by selectBoundAccount on each list load; boundAccount keeps its last
     * match when a later load finds none.
     */
    private LoginInfo boundAccount;

    private boolean hasBoundAccount;

    TextView maskNameView;
    /**
     * Set in getContainerId2 to 170 dp converted to pixels for this display.
     */
    int maskHeightPx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personaccount_switchpage_layout);

        ButterKnife.bind(this);

        // Whatever is registered here is unregistered in onDestroy, and the CampoManager registration
        // happens only if an instance already exists.
        PatchApplication.getInstance().getEventBus().register(this);
        if (CampoManager.peekInstance() != null) {
            CampoManager.peekInstance().registerSubscriber(this);
        }

        // Order matters: getContainerId2 reads the mask's text view, initViews creates the
        // adapter, and getContainer then sets the click listener on that adapter, which would
        // still be null if getContainer ran first.
        getContainerId2();
        initViews();
        getContainer();

        // The handler is registered through addObserver and removed in onDestroy through the same
        // activityListener field.
        activityListener = new MessageHandler(self());
        if (!addObserver(activityListener)) {
        }
    }

    /**
     * Acts only when the message carries an object: it sets the reconnect mode to 1, requests the
     * dialog with a flag that is false while ConnectionState.pendingOp is 2, and shows and then
     * hides the mask.
     */
    private void onAccountMessage(Message message) {
        if (message.obj != null) {
            AppState.reconnectMode = 1;
            showDialogDelayed(0, ConnectionState.pendingOp != 2);
            maskView.setVisibility(View.VISIBLE);
            hideMask();
        }
    }

    /**
     * Runs on the main thread for the close_template_flag tag; the string argument is not used and
     * only triggers the mask with its 10-second timer and a 500 ms fade from transparent to
     * opaque.
     */
    @Subcriber(tag = "close_template_flag", threadMode = ThreadMode.MainThread)
    public void eventTemplateCloseMsg(String s) {
        hideRevokeProgress();
        ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, "alpha", 0.0f, 1.0f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * 切换企业
     */
    private void getContainer() {
        adapter.setItemClickListener(new PersonAccountSwitchPageAdapter.ItemClickListener() {
            @Override
            public void onClick(Object o, int pos) {
                // While pendingOp is 2 the tap is refused with a message, so no second switch
                // starts; tapping the row of the current account is also ignored.
                if (ConnectionState.pendingOp == 2) {
                    showMessage(R.string.IDS_MULTI_000023);
                    return;
                }
                if (pos == adapter.findCurrentAccountPosition(false)) {
                    return;
                }
                if (o instanceof LoginInfo) {
                    //切换了企业账号
                    final LoginInfo account = (LoginInfo) o;
                    //设置新的企业名称
                    maskNameView.setText(account.companyName);
                    // The mask goes up and its timer starts before the fade, and the switch itself
                    // happens only in onAnimationEnd, about 500 ms after the tap.
                    hideRevokeProgress();
                    ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, "alpha", 0.0f, 1.0f);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Types 1 and 2 each record a statistics event, and any other
                            // loginType does nothing after the fade; for type 2 the company name
                            // set before the fade is replaced by the personal title built with the
                            // app name.
                            if (account.loginType == 1) {
                                // The statistics event id is "corp_" followed by element 1 of the
                                // split jid, so the split must yield at least two parts.
                                final String[] comids = StringUtils.splitJid(account.jid);
                                //ga 添加切换企业埋点
                                StatAgent.record((byte) 8,
                                        new EventParams()
                                                .put("aid", PersonAccountCache.getAid())
                                                .put("cid", "")
                                                .put("uid", "")
                                                .put("event_stamp", StatAgent.getTimestamp())
                                                .put("product_tag", "personal_account")
                                                .put("event_id", "corp_" + comids[1])
                                                .put("event_entrance", "switch_menu")
                                                .put("action_tag", "click")
                                                .put("event_param1", PersonAccountCache.getEventParam1())
                                                .put("event_param2", null)
                                                .put("event_param3", null)
                                                .put("event_param_other", null)

                                );
                                PersonAccountCache.switchTo(account);
                            } else if (account.loginType == 2) {
                                //ga 添加切换个人账户埋点
                                StatAgent.record((byte) 8,
                                        new EventParams()
                                                .put("aid", PersonAccountCache.getAid())
                                                .put("cid", "")
                                                .put("uid", "")
                                                .put("event_stamp", StatAgent.getTimestamp())
                                                .put("product_tag", "personal_account")
                                                .put("event_id", "myjingoal")
                                                .put("event_entrance", "switch_menu")
                                                .put("action_tag", "click")
                                                .put("event_param1", PersonAccountCache.getEventParam1())
                                                .put("event_param2", null)
                                                .put("event_param3", null)
                                                .put("event_param_other", null)
                                );
                                //设置新的个人账户名称
                                maskNameView.setText(getResources().getString(R.string.IDS_PERSON_ACCOUNT_TITLE_NAME, getString(com.prilaria.R.string.JS_APP_NAME)));

                                // A personal account with no loginId is not switched to. Instead
                                // the mask is cleared and the form page opens with
                                // redirect=myIxrarel.
                                if (TextUtils.isEmpty(account.loginId)) {
                                    maskView.setVisibility(View.VISIBLE);
                                    hideMask();
                                    Map<String, String> params = new HashMap<>(1);
                                    params.put("redirect", "myIxrarel");
                                    Intent intent = PageRouter.openFormPage(self().getApplicationContext(), params);
                                    startActivity(intent);
                                } else {
                                    //切换了个人账号
                                    PersonAccountCache.switchTo(account);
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
                    animator.setDuration(500);
                    animator.start();
                } else if (o.equals("create")) {
                    getPhotoListFragment();
                }

            }
        });
    }

    private void getContainerId2() {
        maskNameView = (TextView) maskView.findViewById(R.id.tv_mask_name);
        maskHeightPx = DisplayUtil.dpToPx(this, 170.0f);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps hideMask from running after the activity is destroyed; the
        // unregister calls mirror onCreate, including the check that a CampoManager instance
        // exists.
        if (activityListener != null) {
            removeObserver(activityListener);
        }
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        PatchApplication.getInstance().getEventBus().unregister(this);
        if (CampoManager.peekInstance() != null) {
            CampoManager.peekInstance().unregisterSubscriber(this);
        }
        super.onDestroy();
    }

    /**
     * 创建企业
     */
    public void getPhotoListFragment() {
        // Only the first account in the session list is examined: it counts as bound when it is a
        // personal account (loginType 2) with a non-empty loginId, and only then is it passed to
        // the company-creation intent.
        LoginInfo personAccount = null;

        //ga 添加创建企业的事件
        StatAgent.record((byte) 8,
                new EventParams()
                        .put("aid", PersonAccountCache.getAid())
                        .put("cid", "")
                        .put("uid", "")
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "personal_account")
                        .put("event_id", "create_corp")
                        .put("event_entrance", "switch_menu")
                        .put("action_tag", "click")
                        .put("event_param1", PersonAccountCache.getEventParam1())
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null)

        );

        // size() is called on the result at once, so getAccounts must return a list; an empty list
        // leaves personAccount null and takes the unbound path.
        final List<LoginInfo> accounts = UserSession.getInstance().getAccounts();
        if (accounts.size() > 0) {
            //赋值，只需要个人账户
            if (accounts.get(0) != null) {
                personAccount = accounts.get(0);
            }

        }

        final boolean bound = personAccount != null
                && personAccount.loginType == 2
                && !TextUtils.isEmpty(personAccount.loginId);
        if (!bound) {
            startActivity(PageRouter.createCompanyIntent());
        } else {
            startActivity(PageRouter.createCompanyIntentFor(personAccount));
        }

    }

    /**
     * 显示遮罩，10 秒后自动隐藏
     */
    private void hideRevokeProgress() {
        // Removing and then re-adding maskView makes it the last child of decorView, drawn above
        // the others; addView throws if the view still has a parent, so the remove must come
        // first.
        maskView.setVisibility(View.VISIBLE);
        maskView.setClickable(true);
        decorView.removeView(maskView);
        decorView.addView(maskView);
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        // Each call restarts the countdown, so hideMask runs 10 seconds after the latest call
        // rather than the first. timer emits on a background scheduler, and observeOn moves the
        // callback to the main thread before hideMask touches views.
        timeoutSubscription = Observable
                .timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long tick) {
                        hideMask();
                    }
                });
    }

    private Observable<List<LoginInfo>> refreshMessageList() {
        // Reads the session's accounts when subscribed rather than when created, and emits that
        // list once; loadAccountList subscribes on the io scheduler, so the read happens there.
        return Observable.create(new Observable.OnSubscribe<List<LoginInfo>>() {
            @Override
            public void call(Subscriber<? super List<LoginInfo>> subscriber) {
                subscriber.onNext(UserSession.getInstance().getAccounts());
            }
        });
    }

    public class MessageHandler extends WeakActivityListener {

        public MessageHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener ref, Object msg2) {
            Message msg = (Message) msg2;
            // For what 4 the code in arg1 selects the action: 1 and 11 only call onAccountMessage,
            // 4 and 7 clear PersonAccountCache first, and 5 and 6 show an offline toast first; any
            // other code does nothing.
            switch (msg.what) {
                case 4:
                    switch (msg.arg1) {
                        case 1:
                        case 11:
                            onAccountMessage(msg);
                            break;
                        case 4:
                        case 7:
                            PersonAccountCache.clear();
                            onAccountMessage(msg);
                            break;
                        case 5:
                            ToastUtil.show(getApplicationContext(), R.string.IDS_PERSON_ACCOUNT_OFFLINE_COMPANY);
                            onAccountMessage(msg);
                            break;
                        case 6:
                            ToastUtil.show(getApplicationContext(), R.string.IDS_PERSON_ACCOUNT_OFFLINE_PERSON);
                            onAccountMessage(msg);
                            break;
                        default:
                            break;
                    }
                    break;
                case 7:
                    // For what 7 the mask is cleared and the list reloaded with postUpdate true
                    // before obj is checked, so these run even when obj is missing or not a
                    // LoginInfo.
                    maskView.setVisibility(View.VISIBLE);
                    hideMask();
                    loadAccountList(true);
                    if (msg.obj == null || !(msg.obj instanceof LoginInfo)) {
                        return;
                    }
                    final LoginInfo info = (LoginInfo) msg.obj;
                    // When both args are 0, a personal account (loginType 2) opens
                    // PersonAccountActivity and finishes this one, and any other type starts
                    // MainFrame; any non-zero arg sends the user to LoginActivity instead.
                    if (msg.arg1 == 0 && msg.arg2 == 0) {
                        if (info.loginType == 2) {
                            startActivity(new Intent(PersonAccountSwitchPageActivity.this, PersonAccountActivity.class));
                            finish();
                            return;
                        } else {
                            Intent intent = new Intent(PersonAccountSwitchPageActivity.this, MainFrame.class);
                            // NEW_TASK with CLEAR_TASK starts MainFrame as the root of a fresh
                            // task, so this activity goes away without a finish call; the extras
                            // pass tab "work" and BUSINESSTYPE 4, matching
                            // AppState.setTabIndex(4).
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("BUSINESSTYPE", 4);
                            intent.putExtra("tab", "work");
                            startActivity(intent);
                            com.ixrarel.mobile.android.ui.login.activity.LoginActivity.savedIntent = null;
                            AppState.setTabIndex(4);
                        }
                    } else {
                        startActivity(new Intent(this.getActivity2(), LoginActivity.class));
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 企业列表更新的通知，收到后重新加载账户列表
     *
     * @param o envelope
     */
    @Subcriber(tag = "event_account_croplist_update", threadMode = ThreadMode.MainThread)
    public void eventMssageTitleMsg(Envelope o) {
        // A null envelope is ignored; any non-null one reloads the list with postUpdate true.
        if (o != null) {
            loadAccountList(true);
        }
    }

    public void loadAccountList(final boolean postUpdate) {
        // Before initViews creates the adapter this does nothing, so an update event that arrives
        // earlier loads nothing.
        if (adapter != null) {
            refreshMessageList()
                    .onBackpressureBuffer()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<LoginInfo>>() {
                        @Override
                        public void call(List<LoginInfo> loginInfos) {
                            // The items are rebuilt from scratch, so three accounts give four
                            // items with "create" at index 3; the current-account position is
                            // selected only when findCurrentAccountPosition returns 0 or more.
                            hasBoundAccount = selectBoundAccount(loginInfos);
                            items.clear();
                            items.addAll(loginInfos);
                            items.add("create");
                            adapter.setItems(items);
                            final int index = adapter.findCurrentAccountPosition(postUpdate);
                            if (index >= 0) {
                                adapter.setSelectedPosition(index);
                            }
                        }
                    });
        }
    }

    private void initViews() {
        mTvTitleName.setText(getResources().getString(R.string.IDS_PERSON_ACCOUNT_SWITCH_NAME));
        layoutManager = new LinearLayoutManager(self());
        mPersAccountRecycleView.setLayoutManager(layoutManager);
        mPersAccountRecycleView.setItemAnimator(null);
        adapter = new PersonAccountSwitchPageAdapter();
        mPersAccountRecycleView.setAdapter(adapter);
        // The adapter first gets the still-empty items list, and loadAccountList(false) fills it
        // once the background read returns.
        adapter.setItems(items);
        loadAccountList(false);
    }

    /**
     * 查找列表中 accountId 不为空的个人账户
     *
     * @param dataBeen data
     * @return true 找到了
     */
    private boolean selectBoundAccount(List<LoginInfo> dataBeen) {
        // Returns true for the first personal account (loginType 2) whose accountId is non-null
        // and stores it in boundAccount; entries with a null accountId are skipped whatever their
        // type, and a null list gives false.
        if (dataBeen != null) {
            for (LoginInfo dataBean : dataBeen) {
                if (dataBean.accountId == null) {
                    continue;
                }
                if (dataBean.loginType == 2) {
                    boundAccount = dataBean;
                    return true;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.title_button_return)
    public void onClickReturn() {
        self().finish();
    }
}
