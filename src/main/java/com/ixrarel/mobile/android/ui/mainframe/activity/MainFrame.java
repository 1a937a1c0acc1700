/*
 * Runs the main screen: a bottom tab bar whose numbers 0 to 4 pick one of five fragments kept in
 * fields, shown or hidden in one container. onCreate first checks the logged-in session and hands
 * off to a login screen when it is missing. Otherwise it sets up the session, builds the views and
 * fragments, restores the selected tab, and then starts sync, update, permission and ad work.
 * Events arrive through @Subcriber methods on three buses, through a registered activity listener
 * that switches on Message codes, and through broadcasts, and many of them end by redrawing the
 * tab bar or a fragment. A language change rebuilds the layout in place and reuses the fragment
 * instances, while onDestroy unregisters the buses, receivers and listeners.
 */
package com.ixrarel.mobile.android.ui.mainframe.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.channel.ChannelManager;

import com.ralmetro.util.SwitchConfigHelper;
import com.teldalin.campo.CampoManager;
import com.teldalin.ecircle.netservice.EcircleNetManager;
import com.teldalin.ecircle.netservice.response.TypeCountInfo;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.screen.ScreenStateMonitor;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.mobile.ads.helper.DialogManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.db.message.MucChannel;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.KeyValue;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.VersionInfo;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel_Base;
import com.ixrarel.mobile.android.management.session.RequestState;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.PageRouter;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.push.jingoalpush.IxrarelPushMessageManager;
import com.ixrarel.mobile.android.push.receiver.PushLogoutHelper;
import com.ixrarel.mobile.android.push.receiver.PushNotifier;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.ad.helper.AdActionHelper;
import com.ixrarel.mobile.android.ui.filter.Action;
import com.ixrarel.mobile.android.ui.filter.TaskFilter;
import com.ixrarel.mobile.android.ui.ad.display.AdDisplayManager;
import com.ixrarel.mobile.android.ui.ad.callback.CompleteCallback;
import com.ixrarel.mobile.android.ui.ad.callback.ProgressCallback;
import com.ixrarel.mobile.android.ui.im.activity.CommActivity;
import com.ixrarel.mobile.android.ui.login.activity.FeedbackActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.login.activity.NewUserGuideActivity;
import com.ixrarel.mobile.android.ui.mainframe.fragment.BaseMainFragment;
import com.ixrarel.mobile.android.ui.mainframe.tabview.MainBottomNavLayout;
import com.ixrarel.mobile.android.ui.message.activity.MessageList;
import com.ixrarel.mobile.android.ui.message.convert.MessageItemFactory;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.mgt.activity.MoreApp;
import com.ixrarel.mobile.android.ui.mgt.campo.CampoDataBridge;
import com.ixrarel.mobile.android.ui.option.activity.PersonalActivity;
import com.ixrarel.mobile.android.ui.person.cache.PersonListCache;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.android.ui.workbench.WorkbenchFragment;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.push.channel.PushChannelManager;
import com.ixrarel.track.core.Tracker;
import com.ixrarel.web.UrlOpener;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import control.annotation.Subcriber;

import app.data.ChannelGroup;
import app.data.DirectoryPaths;
import app.data.GlobalConfig;

import httpdns.HttpDnsManager;

import eb.eventbus.ThreadMode;

import network.CountCallback;
import network.NetworkInfo2;
import network.NetworkUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the language listener (onItemClick2), the ad filter (accept), the Action run by
 * execute, and the tab bar's click listener; businessType holds the selected tab number and is the
 * value saved across recreation.
 */
public class MainFrame extends BaseActivity implements LanguageManager.LanguageListener, Action, TaskFilter, MainBottomNavLayout.OnTabClickListener {

    /**
     * Static flag that applyTabState clears whenever it finds it set; because it lives on the
     * class, it outlives any one MainFrame instance.
     */
    public static boolean sNeedRefresh = false;
    /**
     * Size of the package being downloaded, held in kilobytes once the download messages 163 and
     * 164 have divided the byte count by 1024.
     */
    long fileSize = 0;
    MainBottomNavLayout bottomNav;
    /** The popup menu open over the frame (the workbench's add menu): the message list waits while it shows. */
    public PopupWindow popupMenu;
    boolean pendingSwitch;
    WorkbenchFragment workbenchFragment;
    MessageList messageFragment;
    CommActivity commFragment;
    MoreApp moreFragment;
    PersonalActivity personalFragment;
    /**
     * The fragment switchFragment showed last; null means nothing is shown yet, and onBackPressed
     * then falls back to the default handling.
     */
    BaseMainFragment currentFragment;
    /**
     * The fragment hidden by the last switch.
     */
    BaseMainFragment previousFragment;
    private MessageDialog loadingDialog = null;
    private ErrorReceiver loginErrorReceiver = null;
    /**
     * Selected tab number, 0 to 4. It starts at 4, which showFragmentForType maps to the
     * workbench. In onCreate it is overwritten first by the saved state and then by the
     * BUSINESSTYPE intent extra.
     */
    private int businessType = 4;
    private FrameLayout mainContainer;
    private TextView editCompleteView;
    /**
     * True between onResume and onPause; download messages 164 to 166 need both this flag and
     * AppState.resumed before they touch any dialog.
     */
    private boolean resumed;
    private AdActionHelper actionHelper;
    private Animation slideInAnimation;
    /**
     * Carries codes -100 and 6 plus delayed runnables; onDestroy clears everything still queued on
     * it.
     */
    private MainHandler handler = new MainHandler(this);
    /**
     * Pending two-second timer that onResume starts for the rating dialog; onPause cancels it, so
     * the dialog does not appear if the user leaves within that window.
     */
    private Subscription commentSubscription;

    /**
     * Created only when listener registration succeeds in onCreate, which is why onDestroy checks
     * it for null.
     */
    BroadcastReceiver switchReceiver = null;

    /**
     * Session listener that holds the activity through a weak reference, so a registered listener
     * does not keep a finished activity reachable; onDestroy removes it.
     */
    static class NetEventListener implements ApiSession.SessionListener {
        WeakReference<MainFrame> frameRef = null;

        public NetEventListener(MainFrame frame) {
            this.frameRef = new WeakReference(frame);
        }

        @Override
        public void onTokenUpdated(ApiSession.LoginUser user, int code) {
            // do nothing
        }

        /**
         * Only logins of type 1 act here: the new gateway token goes to requestTokenUrl while the
         * activity is still alive. Other types, and token-only updates, are ignored.
         */
        @Override
        public void onLoginUserUpdated(ApiSession.LoginUser loginUser, int code) {
            if (loginUser.getLoginType() == 1 && frameRef.get() != null) {
                frameRef.get().requestTokenUrl(loginUser.mgwToken.value);
            }
        }
    }

    /**
     * Registered in getPhotoListFragment and removed in onDestroy.
     */
    NetEventListener networkListener = new NetEventListener(this);

    boolean loginGuideShown = false;
    boolean appCommentChecked = false;
    boolean tabReady = false;
    boolean fragmentsCleared = false;
    boolean recreating = false;

    /**
     * Matches the join-organization broadcast. The action must equal the fixed string and both
     * code and cid must be non-empty, so ("switch_to_personal_action_join_org", "a1", "7") gives
     * true, while an empty cid gives false.
     */
    public static boolean isSwitchPersonalAction(String action, String code, String cid) {
        return "switch_to_personal_action_join_org".equals(action)
                && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(cid);
    }

    /**
     * Two guards run before anything else. With no AppState.mgtManager, the task is cleared and
     * the login action starts. With no chat data, settings or local contact, the intent's extras
     * are forwarded to LoginShow. Otherwise the order matters: getPhotoListFragment sets up the
     * session first, and getContainer must create the views and fragments before applyTabState
     * shows one of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips setContentView and every registration, so nothing that onCreate
        // sets up later exists for this instance.
        if (AppState.mgtManager == null) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("com.ixrarel.mobile.LoginShow");
            startActivity(intent);
            finish();
            return;
        }
        transitionFlags = 1;
        LanguageManager.addListener(this);
        setContentView(R.layout.mainframe);

        if (ChatDataManager.getInstance() == null || UserSession.getInstance().getSettings() == null
                || UserSession.getInstance().getLocContact() == null) {
            Intent intent = new Intent(this, LoginShow.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        } else {
            // The callback receives the Message codes handled in MainMessageCallback.onEvent2.
            // Whether it was registered decides whether any of the start-up work further down
            // runs.
            activityListener = new MainMessageCallback(this);
            boolean registerSuccess = registerListener(activityListener);

            if (savedInstanceState != null) {
                // Restores the tab that onSaveInstanceState saved under the same key; the
                // BUSINESSTYPE extra, read a few steps later, wins when it is present.
                businessType = savedInstanceState.getInt("STATEKEY");
            }

            getPhotoListFragment();

            // The manager is made and set up (with the campo bridge as its data source) on its first getInstance.
            CampoManager.getInstance(getApplicationContext(), CampoDataBridge.getInstance(getApplicationContext()));
            // Registering on the three event buses is what delivers this class's @Subcriber
            // methods; onDestroy unregisters from each one.
            CampoManager.peekInstance().getEventBus().register(this);
            CampoDataBridge.getInstance(getApplicationContext()).loadCorpId();


            NetdiskEventPoster.eventBus.register(this);

            PatchApplication.getInstance().getEventBus().register(this);
            if (getIntent() != null && getIntent().hasExtra("BUSINESSTYPE")) {
                businessType = getIntent().getIntExtra("BUSINESSTYPE", businessType);
            }
            // Set true for this activity's lifetime and set back to false in onDestroy.
            AppState.paused = true;

            markGuidePageShown();

            getContainer();

            // ensure fragments exist and apply tab state
            applyTabState(savedInstanceState, false);

            // This receiver is unregistered in onDestroy.
            loginErrorReceiver = new ErrorReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ixrarel.loginerror");
            registerReceiver(loginErrorReceiver, filter);

            PushNotifier.getInstance(MainFrame.this).clearNotifications();

            // The token is bound only when the session holds a non-empty one.
            if (!TextUtils.isEmpty(UserSession.getInstance().getToken()) && AppState.mgtManager != null) {
                AppState.mgtManager.bindToken(UserSession.getInstance().getToken());
            }

            if (registerSuccess) {
                PatchApplication.getInstance().getCrashHandler().setUserInfo(UserSession.getInstance().getToken(), UserSession.getInstance().getSettings().accountName);

                ScreenStateMonitor.getInstance(getApplicationContext()).register();

                reportActivatedAndSync();

                startBackgroundSync();

                initUpdateCheck();

                // Code 6 makes MainHandler check the pending update request once the queue reaches
                // it, after onCreate has returned.
                handler.sendEmptyMessage(6);

                // Runs after applyTabState, so a tab named in the intent overrides the restored or
                // default tab.
                handleTabIntent();

                //广告模块
                actionHelper = new AdActionHelper();

                ImLocContact locContact = UserSession.getInstance().getLocContact();
                // The guide opens only for a local contact that has a user id, and only when the
                // first-login preference for this login name is set.
                if (locContact != null && !TextUtils.isEmpty(locContact.userId) && PrefsUtil.getBoolean2("ixrarel_first_login", UserSession.getInstance().getLoginInfo().loginName)) {
                    startActivity(new Intent(this, NewUserGuideActivity.class));
                }

                QRCodeService.getInstance(this);//二维码服务初始化

                requestPermissions();

                // On the join-organization broadcast, switches to tab 4 (the workbench) if another
                // tab is selected, then passes code and cid to the workbench fragment. Switching
                // through onTabClick also records the tab-click statistic.
                switchReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getStringExtra("action");
                        String token = intent.getStringExtra("code");
                        String cid = intent.getStringExtra("cid");
                        if (isSwitchPersonalAction(action, token, cid)) {
                            if (businessType != 4) {
                                onTabClick(4);
                            }

                            workbenchFragment.joinOrganization(token, cid);
                        }
                    }
                };
                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(switchReceiver, new IntentFilter("switch_to_personal"));

                // Login with the stored credentials runs on a new thread, keeping the login call
                // off the main thread. hideEmptyView returns null when the stored info may not
                // auto-login, and then nothing is sent.
                if (getIntent().getBooleanExtra("LOGIN_IN_MAINFRAME", false)) {
                    new Thread() {
                        @Override
                        public void run() {
                            LoginInfo loginInfo = hideEmptyView();
                            if (loginInfo != null) {
                                loginInfo.autoRelogin = false;
                                IxrarelService.getInstance().login(Logger.createListener("AUTO_LOGIN_MF"), loginInfo);
                            }
                        }
                    }.start();
                }
            }


        }
    }

    /**
     * Returns the stored login info only when it allows auto-login. In that case it also marks
     * AppState as resumed, copies the login name and rebuilds GlobalConfig.serverList from the
     * jid. Otherwise it returns null and leaves the global state untouched.
     */
    private LoginInfo hideEmptyView() {
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.canAutoLogin()) {
            AppState.resumed = true;
            AppState.loginName = loginInfo.loginName;
            GlobalConfig.serverList = StringUtils.toServerList(loginInfo.jid);
        } else {
            loginInfo = null;
        }
        return loginInfo;
    }


    /**
     * Clears the service cache on the AsyncTaskRunner queue; the body of runInTryCatch is what
     * runs there.
     */
    private void startBackgroundSync() {
        AsyncTaskRunner.getInstance().post(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                IxrarelService.getInstance().clearCache();
            }
        });
    }

    /**
     * The new intent replaces the stored one first, because handleTabIntent and onStart both read
     * getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleTabIntent();
    }


    /**
     * Records an activation statistic using the account's new uid, plus the domain and user id
     * taken from the session token. It then runs the daily report and a service sync off the main
     * thread.
     */
    private void reportActivatedAndSync() {
        Logger.debug("netdiskdb\u2014\u2014mainid\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014%s", Thread.currentThread());
        StatAgent.record((byte) 3,
                new EventParams()
                        .put("aid", String.valueOf(ApiSession.getLoginUser().getNewUid()))
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getToken())).put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getToken()))
                        .put("record_status", "activated")
                        .put("record_stamp", StatAgent.getTimestamp()));

        AsyncTaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                AnalyticsHelper.reportDaily();
                IxrarelService.getInstance().sync();
            }
        });

    }

    /**
     * Looks up the tab named by the "tab" extra. A result of -1 leaves the current tab unchanged.
     * Any other index updates businessType, the bar's state and selection, and the shown fragment.
     */
    private void handleTabIntent() {
        if (getIntent() != null) {
            String tabName = getIntent().getStringExtra("tab");
            int index = LinkRouter.getInstance().getTabIndex(tabName);
            if (index != -1) {
                businessType = index;
                if (bottomNav != null) {
                    bottomNav.refreshTab(businessType);
                    bottomNav.setCheckedByType(businessType);
                }
                showFragmentForType(businessType);
            }
        }
    }

    /**
     * The NetworkUtils instance reports counts back through TabCountCallback, which forwards them
     * to refreshTabBadges for as long as this activity is alive.
     */
    private void initUpdateCheck() {
        new NetworkUtils(this, new TabCountCallback(this));
    }

    /**
     * Passes the count to every BaseMainFragment in the fragment manager as its page index. When
     * NetworkInfo2.networkType and AppUtils.quality both equal 1, and the service is loading files
     * with a load count of exactly 2 or 4, the file load is cancelled; any other count leaves it
     * running.
     */
    protected void refreshTabBadges(int index) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            int size = fragments.size();
            for (int i = 0; i < size; ++i) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof BaseMainFragment) {
                    ((BaseMainFragment) fragment).setPageIndex(index);
                }
            }
        }
        if (NetworkInfo2.networkType == 1 && AppUtils.quality == 1) {
            if (IxrarelService.getInstance().isFileLoading()) {
                if (IxrarelService.getInstance().getFileLoadCount() == 4 ||
                        IxrarelService.getInstance().getFileLoadCount() == 2) {
                    IxrarelService.getInstance().cancelFileLoad();
                }
            }
        }
    }

    /**
     * Waits 500 ms after each unread-count change, then redraws the bottom bar's message states on
     * the main thread. The refresh takes no count, so each change triggers a full redraw after the
     * delay.
     */
    @Subcriber(tag = "msg_unreadcount_change", threadMode = ThreadMode.MainThread)
    public void onEventMsgUnreadChange(Integer unreadCount) {
        Observable.just(unreadCount).delay(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object count) {
                        onUnreadChanged((Integer) count);

                    }

                    public void onUnreadChanged(Integer unreadCount) {
                        refreshBottomNav();
                    }
                });
    }


    /**
     * Does nothing for an empty token. Otherwise it gets the EcircleNetManager for this login and
     * corp, resumes its sends, and opens the configured token URL with a query appended. For
     * gateway token T1 and session token S1, the appended query is ?token=T1&filter=&jid=S1.
     */
    private void requestTokenUrl(String token) {
        if (!TextUtils.isEmpty(token)) {
            EcircleNetManager manager = EcircleNetManager.getInstance(
                    MainFrame.this.getApplication(),
                    UserSession.getInstance().getLoginInfo(),
                    UserSession.getInstance().getSettings().corpId,
                    AppState.mgtManager
            );
            String serviceUrl = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getTokenUrl();
            String url = serviceUrl +
                    "?token=" + token + "&filter=&jid=" + UserSession.getInstance().getToken();
            manager.resumeSends();
            UrlOpener.getInstance().openUrl(url);
        }
    }

    /**
     * Any TypeCountInfo event just redraws the bar's message states.
     */
    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEventRcvCommon(TypeCountInfo t) {
        refreshBottomNav();
    }

    /**
     * Lets another component select a tab by number. For tab 4, the workbench is flagged to reload
     * with true before showFragmentForType runs, and that method itself then calls
     * reloadWhenVisible(false) for the same tab.
     */
    @Subcriber(tag = "BUNISESS_TYPE", threadMode = ThreadMode.MainThread)
    public void onEventSwitchBusinessType(Integer type) {
        businessType = type;
        if (bottomNav != null) {
            bottomNav.refreshTab(businessType);
        }
        if (businessType == 4 && workbenchFragment != null) {
            workbenchFragment.reloadWhenVisible(true);
        }
        showFragmentForType(businessType);
    }

    /**
     * The envelope's extra is cast to String, so it must be one. The bar and the apps list refresh
     * only when markChannelRead returns true.
     */
    @Subcriber(tag = "event_channelmsg_read", threadMode = ThreadMode.MainThread)
    public void onEventChannelType(Envelope envelope) {
        if (envelope != null) {
            if (AnalyticsHelper.markChannelRead(envelope.getId(), (String) envelope.getExtra())) {
                if (bottomNav != null) {
                    bottomNav.refreshTab(businessType);
                }

                if (moreFragment != null) {
                    moreFragment.refreshChannels();
                }
            }
        }
    }


    /**
     * Tab 2 is the one whose click records the channelapp event, so only that tab is redrawn after
     * the flag changes.
     */
    public void setChannelThirdUnread(boolean hasUnread) {
        if (bottomNav != null) {
            bottomNav.setHasChannelThirdUnread(hasUnread);
            bottomNav.refreshTab(2);
        }
    }

    /** Opens the app channel (by its module id) that the server answered for when the apps' page asked. */
    public void openChannel(String channelId) {
        // Iterates over a copy of AppState.channels, so changes to the shared list do not disturb
        // the loop. The first channel whose moduleID as text equals channelId is used, and the
        // search stops there even if no intent could be built.
        for (JMOChannel channel : new ArrayList<JMOChannel>(AppState.channels)) {
            if (String.valueOf(channel.moduleID).equals(channelId)) {
                Intent intent = AnalyticsHelper.buildIntent(this, channel, null);
                if (intent != null) {
                    startActivity(intent);
                }
                return;
            }
        }
    }

    /** The server refused to open a channel: its code is logged (the apps' page tells the user). */
    public void showError(int code) {
        Logger.warn("channel not opened, code = %s", code);
    }

    /**
     * Session set-up run from onCreate: records the account for crash reports, sets the account id
     * from the login jid and opens the database. It then registers networkListener, sends the
     * current gateway token to requestTokenUrl, reads the flavor preference and applies the
     * httpdns switch.
     */
    public void getPhotoListFragment() {
        PatchApplication.getInstance().getCrashHandler().setUserInfo(UserSession.getInstance().getToken(),
                UserSession.getInstance().getSettings().accountName);
        LoginInfo info = UserSession.getInstance().getLoginInfo();
        // AppState.mgtManager was checked to be non-null at the top of onCreate, before this runs.
        AppState.mgtManager.setAccountId(info.jid);
        IxrarelService.getInstance().initDatabase();

        ApiSession.addListener(networkListener);

        ApiSession.LoginUser user = ApiSession.getLoginUser();

        requestTokenUrl(user.mgwToken.value);

        getContainerId2();

        // The cached ft value is applied at once, and the callback given to fetchAndSaveThen reads
        // the cache again and applies the same rule. HttpDns is therefore enabled only while the
        // cached ft equals 1, and a later cached 0 turns it off again.
        int localFt = SwitchConfigHelper.getCacheInt(getApplicationContext(), "httpdns", "ft");
        HttpDnsManager.Companion.setEnabled(localFt == 1);

        SwitchConfigHelper.fetchAndSaveThen("httpdns",
                SwitchConfigHelper.getCacheInt(getApplicationContext(), "httpdns"),
                getApplicationContext(),
                new Callable() {
                    @Override
                    public Object call() throws Exception {
                        return applyHttpDnsFlag();
                    }

                    public Void applyHttpDnsFlag() throws Exception {
                        int ft = SwitchConfigHelper.getCacheInt(
                                MainFrame.this.getApplicationContext(),
                                "httpdns",
                                "ft"
                        );
                        HttpDnsManager.Companion.setEnabled(ft == 1);
                        return null;
                    }
                }
        );
    }


    /**
     * Asks for storage-write and phone-state permissions together under request code 0. The
     * request is made when phone state is not granted on any API level, or when storage is not
     * granted on API 23 and above. Below 23, missing storage alone does not trigger it.
     */
    private void requestPermissions() {
        boolean permissionWriteRead = false;
        boolean phoneState = false;
        PackageManager pm = getPackageManager();
        int result = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
        if (result == PackageManager.PERMISSION_GRANTED) {
            permissionWriteRead = true;
        }

        result = pm.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName());
        if (result == PackageManager.PERMISSION_GRANTED) {
            phoneState = true;
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionWriteRead) || !phoneState) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
        }
    }

    /**
     * Raises the stored guide-page value to 20 and never lowers it: a stored 5 becomes 20, a
     * stored 25 stays 25, and an absent key reads as 0 and becomes 20.
     */
    private void markGuidePageShown() {
        SharedPreferences sp = getSharedPreferences("login_guidepage", Context.MODE_PRIVATE);
        int val = sp.getInt("loginshow_guidepage_key", 0);
        if (val < 20) {
            sp.edit().putInt("loginshow_guidepage_key", 20).apply();
        }
    }

    /**
     * Handles plugin results from the Campo bus. Plugin id "3001" with an update pending resumes
     * or defers the workbench, if it is attached. Each channel whose module id matches then gets,
     * on an update, status 1, a saved record carrying the new version, and the new update_ver in
     * both the user-info group and AppState.channels, followed by an apps-list refresh.
     */
    @Subcriber(tag = "campo_ui", threadMode = ThreadMode.MainThread)
    public void onEventResDownFinsh(CampoManager.UiEvent event) {
        if (String.valueOf(3001).equals(event.pluginId)) {
            if (event.updateRequired && workbenchFragment != null && workbenchFragment.isAdded()) {
                workbenchFragment.resumeOrDefer();
            }
        }

        // The size is read once, so the loop covers the channels present when the event arrived.
        int size = AppState.channels.size();
        for (int i = 0; i < size; ++i) {
            JMOChannel channel = AppState.channels.get(i);
            String mouldeId = "" + channel.moduleID;
            if (mouldeId.equals(event.pluginId)) {
                if (event.updateRequired) {
                    channel.status = 1;
                    MucChannel record = ChannelManager.toChannelRecord(channel);
                    record.setUpdateVer(event.newVersion);
                    ChatDataManager.getInstance().saveMessage(record);

                    ChannelGroup group = DirectoryPaths.userInfo;
                    List<JMOChannel> more = AppState.channels;
                    if (group != null && group.channels != null) {
                        // Only the first entry with a matching module id is updated in this list
                        // and in the next one; a later duplicate keeps its old update_ver.
                        for (JMOChannel channelItem : group.channels) {
                            String key = "" + channelItem.moduleID;
                            if (event.pluginId.equals(key)) {
                                channelItem.update_ver = event.newVersion;
                                break;
                            }
                        }
                    }
                    if (more != null) {
                        for (JMOChannel channelItem : more) {
                            String key = String.valueOf(channelItem.moduleID);
                            if (event.pluginId.equals(key)) {
                                channelItem.update_ver = event.newVersion;
                                break;
                            }
                        }
                    }
                    if (moreFragment != null) {
                        moreFragment.refreshChannels();
                    }
                }


                // For a hybrid window, visibility follows whether Campo reports the plugin as
                // ready, and the method returns at this first hybrid match. A non-hybrid match
                // lets the loop continue to later channels.
                JMOChannel_Base baseChannel = ChannelManager.pickChannelInfo(channel, false);
                if ("hybrid".equals(baseChannel.win)) {
                    baseChannel.isShow = CampoManager.peekInstance().isPluginReady(mouldeId);
                    return;
                }

            }
        }
    }


    /**
     * Shares the campo_ui tag with onEventResDownFinsh but takes a String. Only a numeric string
     * is parsed: "12" stores an unread count of 12 and refreshes the apps list, while "x" is
     * ignored.
     */
    @Subcriber(tag = "campo_ui", threadMode = ThreadMode.MainThread)
    public void onEventReaduncount(String readunCount) {
        if (StringUtils.isNumeric(readunCount)) {
            AnalyticsHelper.updateUnreadCount(Long.parseLong(readunCount));
            if (moreFragment != null) {
                moreFragment.refreshChannels();
            }
        }
    }

    @Override
    public void onForeground(Activity activity) {
        super.onForeground(activity);
        if (CampoManager.peekInstance() != null && AppState.mgtManager != null &&
                TextUtils.isEmpty(UserSession.getInstance().getToken())) {
        }
    }

    /**
     * Accepts an ad only when no ad loader is on screen and the helper exists; the && order means
     * actionHelper.show is not called otherwise, and its result decides acceptance. actionHelper
     * stays null when listener registration failed in onCreate, so no ad is accepted then.
     */
    @Override
    public boolean accept(AdResource resource, ProgressCallback callback, CompleteCallback options) {
        return (adLoader == null || !adLoader.isShowing()) && actionHelper != null &&
                actionHelper.show(this, mainContainer, resource, destroyed, callback, options);
    }

    /**
     * Refreshes the apps page banner unless the activity has been destroyed.
     */
    @Override
    public void execute() {
        if (!destroyed) {
            if (moreFragment != null) {
                moreFragment.refreshBanner();
            }

        }
    }

    /**
     * Scans the settings preferences for the first entry keyed "2" and stores its value, parsed as
     * an integer, in GlobalConfig.flavor. A missing entry or empty list leaves the flavor
     * unchanged, and a non-numeric value makes Integer.valueOf throw. Message 98 runs this again.
     */
    public void getContainerId2() {
        ImSettings settings = UserSession.getInstance().getSettings();
        if (settings != null) {
            if (settings.preferences != null && settings.preferences.entries != null && settings.preferences.entries.size() != 0) {

                ArrayList<KeyValue> entries = settings.preferences.entries;
                for (int i = 0; i < entries.size(); i++) {
                    KeyValue entry = entries.get(i);
                    if ("2".equals(entry.key)) {
                        GlobalConfig.flavor = Integer.valueOf(entry.value);
                        break;
                    }
                }
            }
        }

        return;
    }

    /**
     * Binds the views of the current layout and creates each tab fragment only if its field is
     * still null, so a language change reuses the same instances. A first build creates the
     * workbench. A rebuild instead removes all five fragments from the manager and resets the
     * switching state, so the next switch adds them to the new container.
     */
    public void getContainer() {

        mainContainer = (FrameLayout) findViewById(R.id.main_container);

        if (messageFragment == null) {
            messageFragment = new MessageList();
        }
        if (commFragment == null) {
            commFragment = new CommActivity();
        }


        if (moreFragment == null) {
            moreFragment = new MoreApp();
        }
        if (personalFragment == null) {
            personalFragment = new PersonalActivity();
        }

        bottomNav = (MainBottomNavLayout) findViewById(R.id.mainframe_linearlayout_bottoml);
        bottomNav.setCheckedByType(businessType);
        bottomNav.setOnTabClickListener(this);

        editCompleteView = (TextView) findViewById(R.id.app_edit_complete);
        // The edit-done button lets the apps page leave edit mode, then slides the button away
        // through refreshMessageList, which brings the bottom bar back.
        editCompleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (moreFragment != null) {
                    moreFragment.onEditDone();
                }
                refreshMessageList();
            }
        });

        // ensureRecommendDialog, ensureInstallDialog and ensureMustDialog are inherited, and they
        // run on every build, including the rebuild after a language change.
        ensureRecommendDialog();
        ensureInstallDialog();

        if (!recreating) {
            ensureWorkbench();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(moreFragment);
            transaction.remove(messageFragment);
            transaction.remove(commFragment);
            transaction.remove(personalFragment);
            transaction.remove(workbenchFragment);

            pendingSwitch = false;
            fragmentsCleared = false;
            appCommentChecked = false;
            loginGuideShown = false;
            tabReady = false;
            recreating = false;
            currentFragment = null;
            previousFragment = null;
            // The commit and the executePendingTransactions call that follows run after the reset flags,
            // so the recreating flag is already false when applyTabState switches fragments again.
            transaction.commit();
            // Runs the removals now rather than later, so fm.getFragments no longer lists the old
            // fragments when switchFragment checks it; each one is then added again instead of
            // only shown.
            fragmentManager.executePendingTransactions();
        }
        ensureMustDialog();
    }

    /**
     * Creates the workbench once, passing null straight to newInstance.
     */
    private void ensureWorkbench() {
        if (workbenchFragment == null) {
            workbenchFragment = WorkbenchFragment.newInstance(null);
        }
    }

    /**
     * Rebuilds the main layout in place after a language change. recreating makes getContainer
     * take its rebuild branch and is also read by MainHandler's code -100. Clearing
     * currentFragment first lets switchFragment show the tab again on the fresh views instead of
     * returning early.
     */
    @Override
    public void onItemClick2(LanguageItem item) {
        recreating = true;
        currentFragment = null;
        MessageItemFactory.convertList(this);
        initLanguage();
        setContentView(R.layout.mainframe);
        getContainer();
        applyTabState(null, true);
        MessageItemFactory.convertList(self());
    }

    /**
     * For tabs 0 to 3, tapping the tab already selected only calls notifyStatus with that number
     * and returns: no statistic is recorded and no switch happens, though businessType has already
     * been set. Tab 4 has no such check. Every other path records a click statistic with an event
     * id (null for an unknown number) and shows the matching fragment.
     */
    @Override
    public void onTabClick(int type) {
        this.businessType = type;
        String event;
        switch (type) {
            case 0:
                if (bottomNav.getSelectedPosition() == 0) {
                    IxrarelService.getInstance().notifyStatus(0);
                    return;
                }
                event = "message";
                break;
            case 1: {
                if (bottomNav.getSelectedPosition() == 1) {
                    IxrarelService.getInstance().notifyStatus(1);
                    return;
                }
                // Tab 1 also posts message 194 to the UI framework before switching.
                Message msg = new Message();
                msg.what = 194;
                JUIHandler.getInstance().getUiFramework().post(msg);
                event = "contacts";
                break;
            }
            case 2:
                if (bottomNav.getSelectedPosition() == 2) {
                    IxrarelService.getInstance().notifyStatus(2);
                    return;
                }
                // The helper notice is flagged at most once: only when it has not been shown, its
                // count is 0 or less, and the account's login mode is non-empty. Setting the flag,
                // incrementing the count and saving the setting keep it from being flagged again.
                if (!AppState.helperNoticeShown && AppState.helperNoticeCount <= 0 &&
                        (GlobalConfig.account != null && GlobalConfig.account.loginMode != null && !GlobalConfig.account.loginMode.equals(""))) {
                    AppState.helperNoticeShown = true;
                    AppState.helperNoticeCount++;
                    AnalyticsHelper.saveHelperNotice(true);
                }
                event = "channelapp";
                break;
            case 3:
                if (bottomNav.getSelectedPosition() == 3) {
                    IxrarelService.getInstance().notifyStatus(3);
                    return;
                }
                event = "personal";
                break;
            case 4:
                event = "workbench";
                break;
            default:
                event = null;
                break;

        }

        StatAgent.record((byte) 8,
                new EventParams()
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getToken()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getToken()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "mainlable")
                        .put("event_id", event)
                        .put("event_entrance", "lable")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null)
        );

        showFragmentForType(this.businessType);
    }

    /**
     * Maps tab numbers to fragments: 0 message list, 1 comm, 2 apps (its join point is set up
     * first), 3 personal, and 4 workbench (with reloadWhenVisible(false)). An unknown number
     * leaves fragment null, so switchFragment does nothing, yet setTabIndex still stores the
     * number. moreFragment and workbenchFragment must already exist, which getContainer ensures on
     * the first build.
     */
    public void showFragmentForType(int type) {
        bottomNav.setCheckedByType(type);
        BaseMainFragment fragment = null;

        // In monkey mode, a missing current fragment becomes the message list, and tabs 2 and 4
        // keep whatever is current, so those two tabs never switch there.
        if (MapConfig.getInstance().isMonkey() && currentFragment == null) {
            currentFragment = messageFragment;
        }

        switch (type) {
            case 0:
                fragment = messageFragment;
                break;
            case 1:
                fragment = commFragment;
                break;
            case 2:
                fragment = moreFragment;
                moreFragment.initJoinPoint();
                break;
            case 3:
                fragment = personalFragment;
                break;
            case 4:
                fragment = workbenchFragment;
                workbenchFragment.reloadWhenVisible(false);
                break;
            default:
                break;
        }

        if (MapConfig.getInstance().isMonkey()) {
            if (type == 2 || type == 4) {
                fragment = currentFragment;
            }
        }
        switchFragment(fragment);
        AppState.setTabIndex(type);
    }

    /**
     * Saves the selected tab under STATEKEY, which onCreate reads back when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("STATEKEY", businessType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the edit-done bar with a slide-in from the bottom. When the animation ends, the bottom
     * bar becomes invisible but keeps its space. Does nothing when the bar is already visible; the
     * animation and its listener are built once and reused.
     */
    public void hideRevokeProgress() {
        if (editCompleteView.getVisibility() != View.VISIBLE) {
            editCompleteView.setVisibility(View.VISIBLE);
            editCompleteView.clearAnimation();
            if (slideInAnimation == null) {
                slideInAnimation = AnimationUtils.loadAnimation(this, com.ralmetro.R.anim.slide_in_bottom);
                slideInAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomNav.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            editCompleteView.startAnimation(slideInAnimation);
        }
    }

    /**
     * Reverse of hideRevokeProgress: slides the edit-done bar down by its measured height over 400
     * ms. The bottom bar is shown as the animation starts, and the edit bar is removed from layout
     * (GONE) as it ends. Skipped when the bar is already gone.
     */
    public void refreshMessageList() {
        if (editCompleteView.getVisibility() != View.GONE) {
            editCompleteView.clearAnimation();
            Animation inOutAnimation = new TranslateAnimation(0, 0, 0, editCompleteView.getMeasuredHeight());
            inOutAnimation.setDuration(400);
            inOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    bottomNav.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    editCompleteView.setVisibility(View.GONE);
                }
            });
            editCompleteView.startAnimation(inOutAnimation);
        }
    }


    /**
     * After 500 ms the ads refresh, unless the activity is finishing or destroyed. Code -100
     * redraws the bar's states. After two seconds the rating dialog may appear, unless onPause
     * cancels the timer first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (!destroyed) {
                        AdDisplayManager.getInstance(AppHelper.getApplication()).refreshAds();
                    }
                }
            }
        }, 500);
        handler.sendEmptyMessage(-100);
        resumed = true;


        commentSubscription = Observable.timer(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object obj) {
                        onTick((Long) obj);
                    }

                    public void onTick(Long tick) {
                        showAppCommentDialog();
                    }
                });
    }

    /**
     * Skipped while another dialog or an ad loader is showing. The prompt appears when the stored
     * active count exceeds the configured count, unless it has appeared before and fewer than the
     * configured number of whole days have passed since. Days are elapsed milliseconds divided by
     * 86,400,000, so 36 hours counts as 1. Showing it resets the count to 0, stamps the time and
     * sets the popped-up flag.
     */
    final void showAppCommentDialog() {
        DialogManager dialogManager = DialogManager.getInstance();
        if (dialogManager.isShowing() || (adLoader != null && adLoader.isShowing())) {
            return;
        }

        boolean isShow = false;
        int activeNum = PrefsUtil.getIntOrDefault("appComment", "appCommentActiveNum", 0);
        if (activeNum > UrlConfigManager.getInstance().getUrlConfig().getAppCommentConfig().getActiveCommentNum()) {
            isShow = true;
        }
        long startTime = PrefsUtil.getLongOrDefault("appComment", "appCommentStartTime", 0L);
        long days = (System.currentTimeMillis() - startTime) / (24 * 3600 * 1000);
        boolean isPopUp = PrefsUtil.getBooleanOrDefault("appComment", "appCommentPopUp", false);
        if (isPopUp && days < UrlConfigManager.getInstance().getUrlConfig().getAppCommentConfig().getPopUpDays()) {
            isShow = false;
        }
        if (isShow) {
            final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.appcommentpage);
            dialog.show();
            Button btn1 = (Button) dialog.findViewById(R.id.appcomment_btn1);
            Button btn2 = (Button) dialog.findViewById(R.id.appcomment_btn2);
            Button btn3 = (Button) dialog.findViewById(R.id.appcomment_btn3);
            btn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens the market details page for this package through a market: URI.
                    Intent starMarket = new Intent("android.intent.action.VIEW");
                    starMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(starMarket);
                    dialog.dismiss();
                    Tracker.builder()
                            .setEventId("praise")
                            .setEventClass(this.getClass()).send();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(MainFrame.this, FeedbackActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    Tracker.builder()
                            .setEventId("suggest")
                            .setEventClass(this.getClass()).send();
                }
            });
            btn3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    Tracker.builder()
                            .setEventId("ignore")
                            .setEventClass(this.getClass()).send();
                }
            });
            PrefsUtil.putInt("appComment", "appCommentActiveNum", 0);
            PrefsUtil.putLong("appComment", "appCommentStartTime", System.currentTimeMillis());
            PrefsUtil.putBoolean("appComment", "appCommentPopUp", true);
        }
    }

    /**
     * Copies the pending count into the first badge counter, clears sNeedRefresh, then selects and
     * shows the tab held in businessType.
     */
    public void applyTabState(Bundle savedInstanceState, boolean recreate) {
        AppState.counters[0] = AppUtils.pendingCount;
        if (sNeedRefresh) {
            sNeedRefresh = false;
        }
        bottomNav.setCheckedByType(businessType);
        showFragmentForType(businessType);
    }


    /**
     * Dismisses a showing wait dialog first. If the current fragment's shouldDeferLoad is false,
     * the task moves to the background instead of finishing, and the default back handling runs
     * only if that move fails. If shouldDeferLoad is true, the press ends here with no further
     * action. With no current fragment, the default handling runs.
     */
    @Override
    public void onBackPressed() {
        if (waitDialog != null && waitDialog.isShowing() && UiConfig.dialogFactory != null) {
            UiConfig.dialogFactory.dismiss(waitDialog);
        }
        if (currentFragment != null) {
            if (!currentFragment.shouldDeferLoad()) {
                if (!moveTaskToBack(false)) {
                    super.onBackPressed();
                    return;
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes a notification deep link carried in NOTIFICATION_REDIRECT, then removes the extra so
     * a later onStart with the same intent does not route it a second time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DeepLinkData data = null;
        if (getIntent().getParcelableExtra("NOTIFICATION_REDIRECT") != null) {
            data = getIntent().getParcelableExtra("NOTIFICATION_REDIRECT");
        }
        Logger.info(data != null ? data.toString() : "无数据");
        if (data != null) {
            LinkRouter.getInstance().route(data, this);
            getIntent().removeExtra("NOTIFICATION_REDIRECT");
        }
    }

    /**
     * Request 1001 is the verification page opened by message 769. When it is cancelled, the user
     * is sent to LoginActivity, push is logged out for the current channel type, onFurtherInit
     * runs and this activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001 && resultCode == Activity.RESULT_CANCELED) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);

            PushLogoutHelper.logoutAndStopPush((byte) PushChannelManager.getChannelType(getApplicationContext()));
            onFurtherInit();
            this.finish();
        }
    }

    /**
     * The back key re-enables notifications through the activity helper before the normal key
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivityHelper().enableNotification();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Clears the local resumed flag read by the download messages, and cancels a rating timer that
     * has not yet fired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (commentSubscription != null) {
            commentSubscription.unsubscribe();
            commentSubscription = null;
        }
    }

    /**
     * 处理消息事件
     *
     * @param event
     */
    @Subcriber(tag = "default_tag", threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Object event) {
        // Events on the default tag are compared by their string form, so a null event would throw
        // here; only one equal to AppState.versionKey redraws the bar.
        if (event.toString().equals(AppState.versionKey)) {
            refreshBottomNav();
        }
    }


    /**
     * Undoes onCreate's registrations: the session and language listeners, all handler work (so
     * delayed ad refreshes and queued codes cannot run afterwards), the three buses, both
     * receivers and the screen monitor. It also sets AppState.paused back to false. The null
     * checks cover an instance that returned early from onCreate or failed listener registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiSession.removeListener(networkListener);
        LanguageManager.removeListener(this);
        handler.removeCallbacksAndMessages(null);

        if (CampoManager.peekInstance() != null) {
            CampoManager.peekInstance().getEventBus().unregister(this);
        }

        if (NetdiskEventPoster.eventBus != null) {
            NetdiskEventPoster.eventBus.unregister(this);
        }
        if (PatchApplication.getInstance().getEventBus() != null) {
            PatchApplication.getInstance().getEventBus().unregister(this);
        }
        if (loginErrorReceiver != null) {
            unregisterReceiver(loginErrorReceiver);
        }
        AppState.paused = false;
        ScreenStateMonitor.getInstance(getApplicationContext()).unregister();

        if (switchReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(switchReceiver);
        }
    }

    public void refreshBottomNav() {
        if (bottomNav != null) {
            bottomNav.refreshMessageStates();
        }
    }

    public void setHideAppTipVisible(boolean visible) {
        bottomNav.setHideAppTip(visible);
    }

    /**
     * Does nothing for null or for the fragment already current. Otherwise it hides the current
     * one, shows the target if the manager already holds it (or adds it to main_container), and
     * commits. currentFragment changes at once, even though commit only schedules the transaction.
     * Showing the apps fragment also syncs its data through AnalyticsHelper.
     */
    private void switchFragment(final BaseMainFragment to) {
        if (to == null || currentFragment == to) {
            return;
        }
        previousFragment = currentFragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (previousFragment != null) {
            ft.hide(previousFragment);
        }

        List<Fragment> added = fm.getFragments();
        if (added != null && added.contains(to)) {
            ft.show(to);
        } else {
            ft.add(R.id.main_container, to);
        }

        ft.commit();
        currentFragment = to;
        if (to == moreFragment) {
            AnalyticsHelper.syncMoreApp();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; messages that arrive
     * after it is collected are dropped.
     */
    private static class MainHandler extends Handler {
        WeakReference<MainFrame> frameRef;

        public MainHandler(MainFrame frame) {
            frameRef = new WeakReference(frame);
        }

        @Override
        public void handleMessage(Message message) {
            MainFrame frame = frameRef.get();
            if (frame != null) {

                switch (message.what) {
                    // Copies the pending count into the first counter, selects position 3 while a
                    // language rebuild is in progress, and redraws the message states.
                    case -100:
                        if (frame.bottomNav != null) {
                            AppState.counters[0] = AppUtils.pendingCount;
                            if (frame.recreating) {
                                frame.bottomNav.setSelectedPosition(3);
                            }
                            frame.bottomNav.refreshMessageStates();
                        }
                        break;
                    // With a pending request, update type 2 sets load state 4 and shows the dialog
                    // at once, any other non-zero type starts the upgrade check, and type 0 does
                    // nothing. The dialog's second argument is true unless
                    // ConnectionState.pendingOp equals 2.
                    case 6:
                        if (AppState.requestInfo != null) {
                            if (AppState.requestInfo.updateType == 2) {
                                AppState.loadState = 4;
                                frame.showDialogDelayed(0, ConnectionState.pendingOp != 2);
                            } else if (AppState.requestInfo.updateType != 0) {
                                frame.checkUpgrade("MainFrame");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    private static class TabCountCallback implements CountCallback {
        WeakReference<MainFrame> frameRef;

        public TabCountCallback(MainFrame frame) {
            frameRef = new WeakReference(frame);
        }

        @Override
        public void onCount(int count) {
            // A count that arrives after the activity is collected is dropped.
            MainFrame frame = frameRef.get();
            if (frame != null) {
                frame.refreshTabBadges(count);
            }
        }
    }

    /**
     * Registered in onCreate. As an inner class it reaches the fragments and dialogs directly.
     * Every object passed in must be a Message; its what code picks the branch below, and unknown
     * codes are ignored.
     */
    public class MainMessageCallback extends WeakActivityListener {

        public MainMessageCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener out, Object object) {
            Message msg = (Message) object;
            switch (msg.what) {
                // Code 4 with arg1 4 and a text shows a toast, marks the message list offline,
                // sets load state 1 and shows the dialog; with arg1 4 and no text, nothing
                // happens. arg1 14 with a text does the same except that no dialog is shown.
                case 4:
                    if (msg.arg1 == 4) {
                        if (msg.obj != null) {
                            ToastUtil.show(MainFrame.this, msg.obj.toString());
                            if (messageFragment != null && !messageFragment.isOffline()) {
                                messageFragment.setOffline(true);
                            }
                            AppState.loadState = 1;
                            showDialogDelayed(0, ConnectionState.pendingOp != 2);
                        }
                        break;
                    }
                    if (msg.arg1 == 14 && msg.obj != null) {
                        ToastUtil.show(MainFrame.this, msg.obj.toString());
                        if (messageFragment != null && !messageFragment.isOffline()) {
                            messageFragment.setOffline(true);
                        }
                        AppState.loadState = 1;
                    }
                    break;
                case 6:
                    // Same as MainHandler's code 6, but it also requires AppState.resumed.
                    if (AppState.resumed && AppState.requestInfo != null) {
                        if (AppState.requestInfo.updateType == 2) {
                            AppState.loadState = 4;
                            showDialogDelayed(0, ConnectionState.pendingOp != 2);
                        } else if (AppState.requestInfo.updateType != 0) {
                            checkUpgrade("MainFrame");
                        }
                    }
                    break;
                case 12:
                    // Sets the refresh flag for arg2 2 or 4, or for any non-zero arg1; nothing
                    // here clears it again.
                    switch (msg.arg2) {
                        case 2:
                            AppState.needRefresh = true;
                            break;
                        case 4:
                            AppState.needRefresh = true;
                            break;
                        default:
                            break;
                    }
                    if (msg.arg1 != 0) {
                        AppState.needRefresh = true;
                    }
                    break;
                case 86:
                    // Code 86 with arg1 1 dismisses loadingDialog and shows the channel message.
                    if (msg.arg1 == 1) {
                        UiConfig.dialogFactory.dismiss(loadingDialog);
                        showMessage(R.string.IDS_CHANNEL_00001);
                    }
                    break;
                case 96:
                    // The contact is forwarded only while the personal fragment is attached.
                    if (msg.obj != null && msg.obj instanceof ContactInfo2) {
                        ContactInfo2 contactInfo = (ContactInfo2) msg.obj;
                        if (personalFragment != null && personalFragment.isAdded()) {
                            personalFragment.onAccountChanged(contactInfo);
                        }
                    }
                    break;
                case 98:
                    // Code 98 with arg1 0 refreshes the corp text only when arg2 is also 0, while
                    // the flavor re-read and the ad and banner refresh run for any arg2.
                    if (msg.arg1 == 0) {
                        if (msg.arg1 == 0 && msg.arg2 == 0 && personalFragment != null && personalFragment.isAdded()) {
                            personalFragment.updateCorpText();
                        }
                        getContainerId2();
                        AdDisplayManager.getInstance(AppHelper.getContext()).refreshMainAds();
                        if (!destroyed && moreFragment != null) {
                            moreFragment.refreshBanner();
                        }
                    }
                    break;
                case 102:
                    if (msg.obj != null) {
                        VersionInfo versionInfo = (VersionInfo) msg.obj;
                        showVersionInfo(versionInfo);
                    }
                    break;
                case 116:
                    if (msg.obj != null) {
                        AnalyticsHelper.updateUnread(msg.arg2, msg.obj.toString(), false);
                        if (bottomNav != null) {
                            bottomNav.refreshMessageStates();
                        }
                        if (moreFragment != null) {
                            moreFragment.refreshChannels();
                        }
                    }
                    break;
                case 144:
                case 198:
                    if (bottomNav != null) {
                        bottomNav.refreshMessageStates();
                    }
                    break;
                case 163:
                    // Download start. On success (both args 0), obj gives the total size in bytes,
                    // which is converted to kilobytes for the dialog: 5,242,880 bytes gives a
                    // maximum of 5120 and progress 0. Any other result shows the failure text.
                    // Unlike 164 to 166, this checks only AppState.resumed.
                    if (AppState.resumed) {
                        UiConfig.dialogFactory.dismiss(waitDialog);
                        if (msg.arg1 == 0 && msg.arg2 == 0) {
                            fileSize = (Long) msg.obj;
                            showDownloadProgress();
                            fileSize = fileSize / 1024L;
                            if (downloadDialog != null) {
                                downloadDialog.setProgressMax((int) fileSize);
                            }
                            updateProgress(0L, fileSize);
                            break;
                        }
                        showMessage(R.string.IDS_OTHER_00123);
                    }
                    break;
                case 164:
                    // Download progress: the total in bytes arrives as a string under "data" and
                    // the progress in bytes as obj. Both are divided by 1024, so a total of
                    // "2097152" with progress 1048576 shows 1024 of 2048. A non-zero arg dismisses
                    // the progress dialog and shows the failure text.
                    if (AppState.resumed && resumed) {
                        UiConfig.dialogFactory.dismiss(waitDialog);
                        showDownloadProgress();
                        if (msg.arg1 == 0 && msg.arg2 == 0) {
                            Bundle bundle = msg.getData();
                            fileSize = Long.parseLong(bundle.getString("data"));
                            long progress = (Long) msg.obj;
                            fileSize = fileSize / 1024L;
                            showDownloadProgress();
                            if (downloadDialog != null) {
                                downloadDialog.setProgressMax((int) fileSize);
                            }
                            if (downloadDialog != null) {
                                downloadDialog.setProgress((int) progress / 1024);
                            }
                            updateProgress(progress / 1024L, fileSize);
                            break;
                        }
                        dismissDownloadProgress();
                        showMessage(R.string.IDS_OTHER_00123);
                    }
                    break;
                case 165:
                    if (AppState.resumed && resumed) {
                        UiConfig.dialogFactory.dismiss(waitDialog);
                        dismissDownloadProgress();
                    }
                    break;
                case 166:
                    // Download finished: the file path in obj becomes apkPath before the install
                    // dialog is shown.
                    if (AppState.resumed && resumed) {
                        UiConfig.dialogFactory.dismiss(waitDialog);
                        dismissDownloadProgress();
                        apkPath = msg.obj.toString();
                        showInstallDialog();
                    }
                    break;
                case 167:
                    // arg1 0 selects the first text; any other value selects the second.
                    if (msg.arg1 == 0) {
                        showMessage(R.string.IDS_MESSAGE_00057);
                        break;
                    }
                    showMessage(R.string.IDS_MESSAGE_00058);
                    break;
                case 183: {
                    Object result = msg.obj;
                    // The result is parsed with Byte.parseByte, so a non-numeric result throws
                    // here.
                    if (msg.arg1 == 0) {
                        Logger.info("登录发送设备信息返回状态：%s", result);
                        if (result != null && Byte.parseByte(result.toString()) == 1) {//信息发送成功，存储发送状态
                            IxrarelPushMessageManager.saveOfflineMsgUploadInfo();
                        }
                    }
                    break;
                }
                case 184:
                    Logger.info("Push: Response Push Address......");
                    break;
                case 235:
                    // Unlike 116, code 235 refreshes the apps list even when obj is null.
                    if (msg.obj != null) {
                        AnalyticsHelper.updateUnread(msg.arg2, msg.obj.toString(), false);
                        if (bottomNav != null) {
                            bottomNav.refreshMessageStates();
                        }
                    }
                    if (moreFragment != null) {
                        moreFragment.refreshChannels();
                    }
                    break;
                case 245:
                    // Ads are loaded only when AppUtils.pageType is 2.
                    if (AppUtils.pageType == 2) {
                        AdDisplayManager.getInstance(AppHelper.getApplication()).loadAds(true);
                    }
                    break;
                case 769:
                    // Opens the verification page only when this activity is on top, passing login
                    // type, a weak verify type, account and login id. Its result returns to
                    // onActivityResult under request code 1001.
                    if (PersonListCache.isTopActivity(getApplicationContext(), MainFrame.this.getClass().getName())) {
                        LoginInfo loginInfo = (LoginInfo) msg.obj;
                        Map<String, String> params = new HashMap<>(4);
                        params.put("loginType", String.valueOf(loginInfo.loginType));
                        params.put("verifyType", "weak");
                        params.put("account", loginInfo.account);
                        params.put("loginId", loginInfo.loginId);
                        Intent intent = PageRouter.openListPage(getApplicationContext(), params);
                        startActivityForResult(intent, 1001);
                    }
                    break;
                case 4097:
                    // Rebuilds AppState.requestStates only on success, with a list, and while
                    // MoreApp is not syncing. Entries are keyed by the retry count as text, so of
                    // two states with the same count only the later one is kept.
                    if (msg.arg1 == 0 && msg.arg2 == 0 && msg.obj != null && !MoreApp.isSyncing) {
                        AppState.requestStates.clear();
                        for (RequestState state : (ArrayList<RequestState>) msg.obj) {
                            AppState.requestStates.put("" + state.retryCount, state);
                        }
                        if (moreFragment != null) {
                            moreFragment.refreshChannels();
                        }
                        if (bottomNav != null) {
                            bottomNav.refreshMessageStates();
                        }
                    }
                    break;
                case 8199:
                    if (bottomNav != null) {
                        bottomNav.refreshMessageStates();
                    }
                    break;
                case 2232579:
                    if (bottomNav != null) {
                        bottomNav.refreshMessageStates();
                    }
                    break;
                default:
                    break;
            }
        }


    }


}
