/*
 * Provides the base behaviour shared by the app's screens: a start-up guard that sends the user to
 * LoginShow when the service is missing, an optional presenter driven by the lifecycle, and
 * foreground tracking for analytics, sync and a rating-prompt counter. It also runs the app
 * upgrade: checkUpgrade picks a silent download or the recommend dialog, downloadUpdate reuses,
 * resumes or restarts the package file, and the install dialog launches it. Logout and reconnect
 * go through showDialogDelayed, whose UiHandler messages act on the shared AppState.reconnectMode.
 * Most coordination happens through static state shared across screens.
 */
package com.ixrarel.mobile.android.baseui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.util.TimeFormatter;
import com.teldalin.campo.CampoManager;
import com.teldalin.ecircle.config.AppConfig2;
import com.ixrarel.android.uiframwork.ActivityStack;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.face.FaceTable;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.screen.ScreenStateMonitor;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.mobile.ads.model.local.AdsModule;
import com.ixrarel.mobile.ads.view.AdsSplashView;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.contact.ContactHelper;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import app.data.DirectoryPaths;
import network.NetworkInfo2;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.map.LocationManager2;
import com.ixrarel.mobile.android.logic.fileload.download.DownloadCallback;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.VersionInfo;
import com.ixrarel.mobile.android.mvp.base.BasePresenter;
import com.ixrarel.mobile.android.mvp.view.BaseView;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.patch.ForegroundTracker;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.MessageSoundPlayer;
import com.ixrarel.mobile.android.pub.SessionManager;
import com.ixrarel.mobile.android.pub.common.AdvertHelper;
import com.ixrarel.mobile.android.pub.common.AnalyticsHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.pub.common.PrefsUtil;
import com.ixrarel.mobile.android.push.jingoalpush.IxrarelPushMessageManager;
import com.ixrarel.mobile.android.push.receiver.PushLogoutHelper;
import com.ixrarel.mobile.android.ui.pager.listener.ActionItem;
import com.ixrarel.mobile.android.ui.advert.callback.AdsModuleCallback;
import com.ixrarel.mobile.android.ui.pager.listener.ItemFilter;
import com.ixrarel.mobile.android.ui.pager.listener.RetryCallback;
import com.ixrarel.mobile.android.ui.filter.TaskChecker;
import com.ixrarel.mobile.android.ui.filter.ViewFilter;
import com.ixrarel.mobile.android.ui.advert.AdvertDialog2;
import com.ixrarel.mobile.android.ui.advert.util.AdDisplayHelper;
import com.ixrarel.mobile.android.ui.ad.display.AdDisplayManager;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mgt.pub.DownloadListener;
import com.ixrarel.mobile.android.ui.mgt.pub.DownloadNotification;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.push.channel.PushChannelManager;
import com.ixrarel.track.core.Tracker;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import com.ui.worklog.presenter.WorklogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Generic base screen where T is the presenter type. When a subclass also implements BaseView,
 * onCreate passes its createPresenter result to setPresenter, which casts it to T, and the
 * presenter is then driven by onCreate, onStart, onStop and onDestroy. The screen also listens for
 * app foreground changes and serves ad display requests through the TaskChecker and ViewFilter
 * methods near the end.
 */
public abstract class BaseActivity<T extends BasePresenter> extends JUIBaseActivity
    implements ForegroundTracker.ForegroundListener, TaskChecker, ViewFilter {
    public static MessageSoundPlayer appInstance = null;
    /**
     * Static, so one vibrator is shared by every screen in the process; getContainerId2 fills it
     * once from the application context.
     */
    public static Vibrator vibrator = null;
    /**
     * Process-wide flag, true while checkUpgrade runs the silent download path, which makes
     * downloadUpdate skip its wait dialog. The recommend dialog's OK button and startUpgradeDialog
     * set it back to false.
     */
    public static boolean upgrading = false;
    /**
     * Holds whichever of actionRecommend (1) or actionMust (2) was last passed to downloadUpdate;
     * it is 0 before any download starts.
     */
    public static int installAction = 0;
    public static int actionRecommend = 1;
    public static int actionMust = 2;
    /**
     * screenWidth and screenHeight come from ContactHelper's screen metrics in onCreate and are
     * refreshed on configuration changes; density2 is only set in onCreate.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public float density2 = 1f;
    /** The top of the window's visible frame; the login screens measure it to place their views. */
    public int statusBarHeight = 0;
    /**
     * Built lazily by showErrorDialog and then reused. showErrorRes and showErrorMessage
     * dereference it, so a showErrorDialog call must come first.
     */
    public ConfirmDialog errorDialog = null;
    /**
     * decorView is the window's root. onItemClick2 adds maskView to it on top of the content and
     * hideMask removes it again; maskText is the label inside whichever mask layout is current.
     */
    public ViewGroup decorView;
    public View refreshHeader = null;
    /**
     * The screen name last passed to checkUpgrade. downloadUpdate shows the install dialog on the
     * "About" screen even when the user deferred the update.
     */
    public String currentScreen = "";
    public TextView maskText;
    public View maskView;
    /**
     * When true, showDownloadProgress leaves the download dialog hidden.
     */
    protected boolean suppressProgress = false;
    /**
     * 等待对话框
     */
    protected MessageDialog waitDialog = null;
    protected int pendingMode = 0;
    protected ConfirmDialog exitDialog = null;
    protected MessageDialog progressDialog = null;
    protected ConfirmDialog upgradeDialog = null;
    protected ConfirmDialog mustUpgradeDialog = null;
    protected ActionDialog downloadDialog = null;
    protected ConfirmDialog installDialog = null;
    protected String apkPath = null;
    protected ConfirmDialog confirmDialog = null;
    protected MessageDialog busyDialog = null;
    protected boolean cancelable = true;
    /**
     * Drawables keyed by name; onDestroy recycles each one through BitmapHelper and then drops the
     * map.
     */
    protected HashMap<String, Drawable> drawableCache = null;
    protected MessageDialog waitingDialog = null;
    protected ConfirmDialog alertDialog = null;
    /**
     * True between onResume and onPause.
     */
    protected boolean inForeground = false;
    protected WeakActivityListener activityListener = null;
    protected T presenter;
    protected AdvertDialog2 adLoader;
    /**
     * Set true by onForeground and false by onBackground. The rating timer started in onForeground
     * counts a launch only if this is still true when the timer fires.
     */
    boolean inBackground = false;
    /**
     * When true, showDialogDelayed still shows the progress text but never posts message 1, which
     * runs the reconnect or logout action.
     */
    boolean suppressDialogs = false;
    DownloadCallback downloader;
    private SharedPreferences versionPrefs;
    private String loginDate;
    private SimpleDateFormat dateFormat;
    /**
     * Error code that showDialogDelayed stores for UiHandler, which forwards it as the ERRORCODE
     * extra when it opens LoginActivity.
     */
    private int errorCode = 0;
    /**
     * timerSubscription hides the mask after 35 seconds, and commentTimerSubscription counts an
     * active launch for the rating prompt. onDestroy cancels both.
     */
    private Subscription timerSubscription;
    private Subscription commentTimerSubscription;
    /**
     * Holds this screen only weakly (see UiHandler); onDestroy removes all of its pending
     * messages.
     */
    private final UiHandler handler = new UiHandler(this);

    /**
     * Hands the session teardown to AsyncTaskRunner as a SafeRunnable. The teardown records a
     * closing event, logs out and finishes the screens (onSessionClosing), clears the session, the
     * user's channel list and the pending items, and then removes the web session cookies.
     */
    @Override
    protected void onFurtherInit() {
        AsyncTaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                onSessionClosing();
                SessionManager.getInstance().clearSession();
                // Clears the channel list only when userInfo and its list both exist, so a missing
                // profile is skipped without error.
                if (DirectoryPaths.userInfo != null && DirectoryPaths.userInfo.channels != null) {
                    DirectoryPaths.userInfo.channels.clear();
                }
                AppState.pendingItems.clear();
                CookieSyncManager.createInstance(getApplication());
                CookieManager.getInstance().removeSessionCookie();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only LoginShow may start while IxrarelService has no instance. Any other screen opened
        // in that state is replaced by LoginShow and finished, and none of the setup below runs
        // for it.
        if (this instanceof LoginShow || IxrarelService.getInstance() != null) {
            // Order matters here. The language is applied before getContainerId2 and
            // getPhotoListFragment inflate views, so their strings use the chosen language. The
            // shared dialog factory is also in place before any dialog is built.
            initLanguage();
            getContainerId2();
            getPhotoListFragment();
            // getScreenMetrics returns width, height and density in slots 0, 1 and 2; the first
            // two are truncated to whole pixels.
            float[] scales = ContactHelper.getInstance(this.getApplicationContext()).getScreenMetrics();
            this.screenWidth = (int) scales[0];
            this.screenHeight = (int) scales[1];
            this.density2 = scales[2];
            AppState.launchPending = false;
            // A screen that implements BaseView supplies its presenter here. Other screens keep a
            // null presenter, and every lifecycle forward checks for null.
            if (this instanceof BaseView) {
                this.setPresenter(((BaseView) this).createPresenter());
            }
            if (presenter != null) {
                presenter.onCreate();
            }
            // Registers for ForegroundTracker callbacks; onDestroy removes the registration.
            AppHelper.addForegroundListener(this);
        } else {
            startLoginShow();
        }
    }

    /**
     * Keeps the window's decor view as host and inflates the full-screen mask from
     * messagelist_maskactivity_layout. The mask is not attached until onItemClick2 runs.
     */
    private void getPhotoListFragment() {
        decorView = (ViewGroup) getWindow().getDecorView();
        maskView = getLayoutInflater().inflate(R.layout.messagelist_maskactivity_layout, null);

        maskText = (TextView) maskView.findViewById(R.id.tv_mask_name);

    }

    /**
     * 显示mask
     */
    public void onItemClick2(final MaskCallback maskCallback) {

        // Removing the mask before adding it keeps it attached only once on repeated calls,
        // because ViewGroup.addView throws for a view that already has a parent. Re-adding also
        // places it above anything added since.
        maskView.setVisibility(View.VISIBLE);
        maskView.setClickable(true);

        decorView.removeView(maskView);
        decorView.addView(maskView);

        // Fades the mask in over 500 ms. The callback's onDismissed fires when the fade-in ends,
        // not when the mask is hidden, and it is skipped for a null callback.
        ObjectAnimator oa = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (maskCallback != null) {
                    maskCallback.onDismissed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        oa.setDuration(500);
        oa.start();

        // hide the mask again after 35 seconds
        timerSubscription = Observable.timer(35, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {
                @Override
                public void call(Long tick) {
                    // The timer delivers on the main thread, so hideMask can animate the view
                    // directly.
                    hideMask();
                }
            });
    }

    /**
     * With flag true, removes the current mask, swaps in the half-screen layout and sets its label
     * from the given string resource id, then shows it through onItemClick2. With flag false, the
     * existing mask and its text are reused.
     */
    public void showMaskWithText(final MaskCallback maskCallback, boolean flag, int sendLogContactLoginNameHalfSecond) {

        if (flag) {
            decorView.removeView(maskView);
            maskView = getLayoutInflater().inflate(R.layout.mask_halfscreen, null);

            maskText = (TextView) maskView.findViewById(R.id.tv_mask_name);

            maskText.setText(sendLogContactLoginNameHalfSecond);

        }

        onItemClick2(maskCallback);
    }

    public void hideMask() {
        // Does nothing unless the mask is visible. Otherwise it fades the mask out over 500 ms,
        // detaches it and cancels the 35-second timer, so a manual hide also stops the pending
        // automatic one.
        if (maskView.getVisibility() == View.VISIBLE) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f);

            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    decorView.removeView(maskView);
                    if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
                        timerSubscription.unsubscribe();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            oa.setDuration(500);
            oa.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) presenter.onStart();
    }

    public void initLanguage() {
        LanguageManager.applyToResources(getResources(), LanguageManager.getCurrent());
        FaceTable.init(this.getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ad dialog is dismissed whenever the screen stops, so it is not left showing once
        // this screen is hidden.
        if (adLoader != null) adLoader.dismiss();
        // isAppBackground returns true only when the jingoalprocess sub-process is in the
        // foreground. In every other case, including when the process list is unavailable, this
        // branch marks the app as gone to the background.
        if (!isAppBackground()) {
            // 切换到后台
            AppState.appBackground = true;
            // When ChatDataManager has no instance the method returns here, which also skips
            // presenter.onStop below.
            if (ChatDataManager.getInstance() == null) return;
            // Records a deactivated usage event (type 3) only for a signed-in user whose account
            // yields a user id.
            if (UserSession.getInstance().getUser() != null
                && CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()) != null) {
                StatAgent.record((byte) 3, new EventParams().put("aid", String.valueOf(ApiSession.getInstance().getAccountId()))
                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                    .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                    .put("record_status", "deactivated")
                    .put("record_stamp", StatAgent.getTimestamp()));
            }
            // Asks NetDiskManager, if it has an instance, to resume its uploads once the app is
            // marked as background.
            if (NetDiskManager.getInstance() != null) NetDiskManager.getInstance().resumeUploads();
        }
        if (presenter != null) presenter.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        // cameraResultPending is an inherited flag. When it is set, returning from the camera is
        // not counted as an activation, so the sync below is skipped.
        if (cameraResultPending) {
            cameraResultPending = false;
            AppState.appBackground = false;
            Logger.log("拍照不算激活");
        }
        // If the app was not marked as background but ScreenStateMonitor reports state 1, the app
        // is marked as background here. This sends the return through the reactivation path below
        // even though onStop did not flag it.
        if (!AppState.appBackground && ScreenStateMonitor.getInstance(getApplicationContext()).getScreenState() == 1) {
            AppState.appBackground = true;
            Logger.log("锁屏激活");
        }
        // On reactivation with the service running, the flag is cleared first so a later onResume
        // does not repeat the work. The sync needs ConnectionState.pendingOp to be neither 0 nor 2
        // and AppState.loginState to be neither 4 nor 5. For example, pendingOp 1 with loginState
        // 1 syncs, while pendingOp 2 skips everything below.
        if (AppState.appBackground && IxrarelService.getInstance() != null) {
            AppState.appBackground = false;
            if (ConnectionState.pendingOp != 0
                && ConnectionState.pendingOp != 2
                && AppState.loginState != 5
                && AppState.loginState != 4) {
                // Resets AppUtils.lastSyncTime to 0, then calls requestSync on an RxJava io thread
                // so the request runs off the main thread.
                AppUtils.lastSyncTime = 0L;
                Observable.fromCallable(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        IxrarelService.getInstance().requestSync();
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
                if (ChatDataManager.getInstance() != null && UserSession.getInstance().getUser() != null) {
                    StatAgent.record((byte) 3, new EventParams().put("aid", String.valueOf(ApiSession.getInstance().getAccountId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                        .put("record_status", "activated")
                        .put("record_stamp", StatAgent.getTimestamp()));
                }
                // Flushes analytics and starts a new analytics session only when an account is
                // loaded.
                if (UserSession.getInstance().getAccount() != null) {
                    AnalyticsHelper.flush();
                    AnalyticsHelper.startSession();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    /**
     * Called by ForegroundTracker when the app leaves the foreground. If the URL config carries a
     * comment config, its prompt interval is copied into the rating prompt. inBackground is then
     * cleared so a running rating timer no longer counts.
     */
    @Override
    public void onBackground(Activity activity) {
        if (UrlConfigManager.getInstance().getUrlConfig() != null
            && UrlConfigManager.getInstance().getUrlConfig().getAppCommentConfig() != null) {
            AppHelper.getInstance().getCommentPrompt().setPromptInterval(
                UrlConfigManager.getInstance().getUrlConfig().getAppCommentConfig().getPromptInterval());
        }
        inBackground = false;
    }

    /**
     * Called when the app returns: resets the tracker session id and sets inBackground. If
     * AppState.appBackground is set, it starts a timer of getActiveDuration seconds. When the
     * timer fires and no onBackground has run since, appCommentActiveNum in the appComment
     * preferences goes up by one, for example from 2 to 3.
     */
    @Override
    public void onForeground(Activity activity) {
        getActivityHelper().onForeground();
        Tracker.getInstance().resetSessionId();
        inBackground = true;
        if (UrlConfigManager.getInstance().getUrlConfig() != null
            && UrlConfigManager.getInstance().getUrlConfig().getAppCommentConfig() != null) {
            int delaySeconds = UrlConfigManager.getInstance().getUrlConfig().getAppCommentConfig().getActiveDuration();
            if (AppState.appBackground) {
                commentTimerSubscription = Observable.timer(delaySeconds, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            if (inBackground) {
                                PrefsUtil.putInt("appComment",
                                    "appCommentActiveNum",
                                    PrefsUtil.getIntOrDefault("appComment", "appCommentActiveNum", 0) + 1);
                            }
                        }
                    });
            }
            // The start time is written only while it is still 0, so later launches keep the first
            // stamp.
            if (PrefsUtil.getLongOrDefault("appComment", "appCommentStartTime", 0L) == 0L) {
                PrefsUtil.putLong("appComment", "appCommentStartTime", System.currentTimeMillis());
            }
        }
    }

    /**
     * Returns whether the jingoalprocess sub-process runs in the foreground.
     */
    public boolean isAppBackground() {
        boolean isbg = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        // getRunningAppProcesses can return null; that case counts as not foreground.
        if (appProcesses == null) {
            return isbg;
        }

        final String packageName = getApplicationContext().getPackageName();
        // The sub-process is named after the package with ":jingoalprocess" appended; only the
        // first matching entry is read.
        final String subProcessName = String.format("%s:jingoalprocess", packageName);

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(subProcessName)) {
                isbg = appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                break;
            }
        }
        return isbg;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both timers are cancelled so their callbacks cannot touch this screen's views after it
        // is gone.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        if (commentTimerSubscription != null && !commentTimerSubscription.isUnsubscribed()) {
            commentTimerSubscription.unsubscribe();
        }

        if (presenter != null) presenter.onDestroy();
        AppHelper.removeForegroundListener(this);
        if (activityListener != null) {
            removeObserver(activityListener);
            activityListener = null;
        }
        activityListener = null;
        // Each confirm-style dialog is cancelled and dropped. The progress, waiting and busy
        // dialogs and the refresh header are only dereferenced.
        if (exitDialog != null) {
            exitDialog.cancel();
            exitDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.cancel();
            errorDialog = null;
        }
        if (upgradeDialog != null) {
            upgradeDialog.cancel();
            upgradeDialog = null;
        }
        if (mustUpgradeDialog != null) {
            mustUpgradeDialog.cancel();
            mustUpgradeDialog = null;
        }
        if (downloadDialog != null) {
            downloadDialog.cancel();
            downloadDialog = null;
        }
        if (installDialog != null) {
            installDialog.cancel();
            installDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.cancel();
            confirmDialog = null;
        }
        progressDialog = null;
        refreshHeader = null;
        waitingDialog = null;
        busyDialog = null;
        // keySet is a live view of the map, so clearing it already empties the map; each drawable
        // is recycled before that happens.
        if (drawableCache != null) {
            Set<String> keys = drawableCache.keySet();
            for (String key : keys) {
                BitmapHelper.recycle(null, drawableCache.get(key));
            }
            keys.clear();
            drawableCache.clear();
            drawableCache = null;
        }
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        // Removes every pending UiHandler message, including the delayed logout or reconnect steps
        // posted by showDialogDelayed, so they do not run for a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Refreshes width and height (density2 is left as is), reapplies the language, and then calls
     * the handleConfiguration hook, which is empty in this class.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        float[] scales = ContactHelper.getInstance(this.getApplicationContext()).getScreenMetrics();
        this.screenWidth = (int) scales[0];
        this.screenHeight = (int) scales[1];
        initLanguage();

        handleConfiguration(newConfig);
    }

    /**
     * The first screen to run this sets up process-wide objects: the default dialog factory, the
     * activity stack manager and the vibrator. Each is left alone once set. It also inflates this
     * screen's list refresh header in its loading state, with the progress bar shown, the arrow
     * and last-updated text hidden, and the tips text set to IDS_MESSAGE_00059 when that view
     * exists.
     */
    private void getContainerId2() {
        if (UiConfig.dialogFactory == null) {
            UiConfig.dialogFactory = DialogFactory.createFactory(DefaultDialogFactory.class);
        }
        if (UiConfig.stackManager == null) {
            UiConfig.stackManager = ActivityStack.getInstance(this.getApplicationContext());
            UiConfig.stackManager = ActivityStack.getInstance(this.getApplicationContext());
        }

        if (vibrator == null) {
            vibrator = (Vibrator) this.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        LayoutInflater inflate = this.getLayoutInflater();
        if (refreshHeader == null) {
            refreshHeader = inflate.inflate(R.layout.listview_head, null);

            refreshHeader.findViewById(com.prilaria.R.id.head_progressBar).setVisibility(View.VISIBLE);
            refreshHeader.findViewById(com.prilaria.R.id.head_arrowImageView).setVisibility(View.GONE);
            refreshHeader.findViewById(com.prilaria.R.id.head_lastUpdatedTextView).setVisibility(View.GONE);

            TextView tip = ((TextView) refreshHeader.findViewById(com.prilaria.R.id.head_tipsTextView));
            if (tip != null) {
                tip.setVisibility(View.VISIBLE);
                tip.setText(this.getResources().getString(R.string.IDS_MESSAGE_00059));
            }
        }
    }

    /**
     * Lazy getter, like ensureBusyDialog and ensureWaitDialog: the dialog is built through the
     * shared factory on first use and reused afterwards. Message id 0 leaves the text to be set
     * later, as UiHandler does for progressDialog.
     */
    protected void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = UiConfig.dialogFactory.createConfirmDialogWithCancel(this, 0, true);
        }
    }

    protected void ensureBusyDialog() {
        if (busyDialog == null) {
            busyDialog = UiConfig.dialogFactory.createConfirmDialog(this, 0);
        }
    }

    /**
     * Prepares the shared error dialog but does not show it. The dialog is created once with the
     * app-name login message, and each call then makes it non-cancelable with only an OK button.
     * handleError sets its title and listener afterwards and shows it through showErrorRes or
     * showErrorMessage.
     */
    protected void showErrorDialog() {
        if (errorDialog == null) {
            String message = this.getString(R.string.IDS_LOGIN_00001, this.getString(com.prilaria.R.string.JS_APP_NAME));
            errorDialog = UiConfig.dialogFactory.createTitledMessageDialog(this, message, "");
            errorDialog.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        errorDialog.setCancelVisible(false);
        errorDialog.setCancelable(false);
        errorDialog.setOkText(com.prilaria.R.string.ok);
    }

    /**
     * Builds a new dialog on every call, attached to the top activity rather than this screen,
     * with both OK and cancel visible. The caller sets the listeners and shows it.
     */
    protected ConfirmDialog createLoginDialog() {
        Logger.ui("uifresh   JBaseActivity  " + getActivityHelper().getTopActivity());
        String s = this.getString(R.string.IDS_LOGIN_00001, this.getString(com.prilaria.R.string.JS_APP_NAME));
        ConfirmDialog loginDialog = UiConfig.dialogFactory.createTitledMessageDialog(getActivityHelper().getTopActivity(), s, "");
        loginDialog.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        loginDialog.setCancelVisible(true);
        loginDialog.setOkText(com.prilaria.R.string.ok);
        return loginDialog;
    }

    /**
     * The exit confirmation is built once. OK sets reconnectMode 2 and starts showDialogDelayed,
     * whose messages show the closing text and then tear down services and kill the process. The
     * 2-second delay is used unless the top screen is LoginActivity or pendingOp is 2. Back
     * presses are swallowed and outside taps are ignored, so only the buttons close it.
     */
    protected void ensureExitDialog() {
        if (exitDialog == null) {
            String title = this.getString(R.string.IDS_OTHER_00068_title, this.getString(com.prilaria.R.string.JS_APP_NAME));
            String message = this.getString(R.string.IDS_OTHER_00068, this.getString(com.prilaria.R.string.JS_APP_NAME));
            exitDialog = UiConfig.dialogFactory.createTitledMessageDialog(this, title, message);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case com.teldalin.campo.R.id.dialog_button_ok:
                        UiConfig.dialogFactory.dismissDialog(exitDialog);
                        AppState.reconnectMode = 2;
                        if (getActivityHelper().getTopActivity() instanceof LoginActivity) {
                            showDialogDelayed(0, false);
                        } else {
                            showDialogDelayed(0, ConnectionState.pendingOp != 2);
                        }
                        JUIHandler.getInstance().unregisterEvents();
                        break;
                    case com.teldalin.campo.R.id.dialog_button_cancal:
                        UiConfig.dialogFactory.dismissDialog(exitDialog);
                        break;
                    }
                }
            };
            exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) return true;
                    return false;
                }
            });

            exitDialog.setOkText(R.string.IDS_LOGIN_00006);

            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setOkListener(listener);
            exitDialog.setCancelListener(listener);
        }
    }

    protected void ensureWaitDialog() {
        if (waitingDialog == null) {
            waitingDialog = UiConfig.dialogFactory.createConfirmDialog(this, 0);
        }
    }

    /**
     * Both buttons clear notifyPending, record the choice in updateChoice (1 for install, 2 for
     * later) and post AppState.updateNotifier on the main handler. Choosing later also sets
     * updateDeferred; after that, downloadUpdate shows this dialog only on the About screen.
     */
    protected void ensureInstallDialog() {
        if (installDialog == null) {
            installDialog = UiConfig.dialogFactory.createMessageDialog(this, R.string.IDS_OTHER_00115, R.string.IDS_OTHER_00119);
            // 更新信息监听
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case com.teldalin.campo.R.id.dialog_button_ok:
                        AppState.requestInfo.notifyPending = false;
                        AppState.updateChoice = 1;

                        if (MainThreadHelper.getHandler(true) != null) {
                            MainThreadHelper.getHandler(true).post(AppState.updateNotifier);
                        }

                        // With no downloaded package path, OK only records the choice, closes the
                        // dialog and logs the event.
                        if (apkPath != null) {
                            // Android 8.0+ needs the permission to install unknown packages first
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // When the grant is missing, this returns right after the request
                                // with code 110. The dialog stays open and no event is recorded;
                                // onRequestPermissionsResult completes the install.
                                if (!getApplicationContext().getPackageManager().canRequestPackageInstalls()) {
                                    ActivityCompat.requestPermissions(BaseActivity.this,
                                                    new String[] {
                                                    "android.permission.REQUEST_INSTALL_PACKAGES"
                                                }, 110);
                                    return;
                                }
                            }

                            File file = new File(apkPath);
                            CommonUtils.installApkFile(getActivityHelper().getTopActivity(), file);
                        }
                        dismissInstallDialog();
                        // Logs an app_upgrade click event (type 8) with the current tab as
                        // event_param1.
                        StatAgent.record((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "app_upgrade")
                                .put("event_id", "ok")
                                .put("event_entrance", "install_dialog")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));
                        break;
                    case com.teldalin.campo.R.id.dialog_button_cancal:
                        AppState.requestInfo.notifyPending = false;
                        AppState.updateChoice = 2;

                        if (MainThreadHelper.getHandler(true) != null) {
                            MainThreadHelper.getHandler(true).post(AppState.updateNotifier);
                        }

                        AppState.updateDeferred = true;
                        dismissInstallDialog();
                        break;
                    }
                }
            };
            installDialog.setOkListener(listener);
            installDialog.setCancelListener(listener);
        }
    }

    /**
     * In this class, code 110 comes only from the install dialog. Its result installs the package
     * at apkPath, closes the dialog and records the same ok event as a direct install. Other codes
     * are left to the parent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 110:
                File file = new File(apkPath);
                CommonUtils.installApkFile(getActivityHelper().getTopActivity(), file);
                dismissInstallDialog();
                StatAgent.record((byte) 8,
                    new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "app_upgrade")
                        .put("event_id", "ok")
                        .put("event_entrance", "install_dialog")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                break;
            default:
                break;
        }
    }

    /**
     * OK clears upgrading so downloadUpdate shows its wait dialog, resumes the service's file
     * loading and starts the recommended download. Cancel records choice 2 and posts
     * updateNotifier. Either way, closing the dialog runs getContainer, which stores today's date
     * and the offered version for checkVersionNeedsUpgrade to decide when to ask again.
     */
    protected void ensureRecommendDialog() {
        if (upgradeDialog == null) {
            upgradeDialog = UiConfig.dialogFactory.createMessageDialog(this, 0, 0);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case com.teldalin.campo.R.id.dialog_button_ok:
                        upgrading = false;
                        IxrarelService.getInstance().setFileLoadPaused(false);
                        IxrarelService.getInstance().startFileLoad();
                        UiConfig.dialogFactory.dismissDialog(upgradeDialog);
                        BaseActivity.this.downloadUpdate(actionRecommend);
                        AppState.requestInfo.notifyPending = false;
                        AppState.updateChoice = 1;
                        StatAgent.record((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "app_upgrade")
                                .put("event_id", "ok")
                                .put("event_entrance", "recommend_dialog")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));

                        break;
                    case com.teldalin.campo.R.id.dialog_button_cancal:
                        AppState.requestInfo.notifyPending = false;
                        AppState.updateChoice = 2;
                        if (MainThreadHelper.getHandler(true) != null) {
                            MainThreadHelper.getHandler(true).post(AppState.updateNotifier);
                        }
                        UiConfig.dialogFactory.dismissDialog(upgradeDialog);
                        break;
                    }
                }
            };
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.setOkListener(listener);
            upgradeDialog.setCancelListener(listener);

            upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BaseActivity.this.getContainer();
                    Logger.debug("dialog    onDismissListener");
                }

            });
        }
    }

    /**
     * Mandatory variant: the cancel button is hidden, back presses are swallowed and outside taps
     * are ignored, so OK is the only way out. OK clears updateDeferred, which lets downloadUpdate
     * show the install dialog as soon as a complete package is found. It then starts the download
     * with actionMust.
     */
    protected void ensureMustDialog() {
        if (mustUpgradeDialog == null) {
            mustUpgradeDialog = UiConfig.dialogFactory.createMessageDialog(this, 0, 0);
            mustUpgradeDialog.setCancelVisible(false);
            ((Button) mustUpgradeDialog.findViewById(com.teldalin.campo.R.id.dialog_button_ok)).setText(R.string.IDS_BASE_DIALOG_00001);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case com.teldalin.campo.R.id.dialog_button_ok:
                        UiConfig.dialogFactory.dismissDialog(mustUpgradeDialog);
                        AppState.updateDeferred = false;
                        BaseActivity.this.downloadUpdate(actionMust);
                        AppState.requestInfo.notifyPending = false;
                        AppState.updateChoice = 1;
                        if (MainThreadHelper.getHandler(true) != null) {
                            MainThreadHelper.getHandler(true).post(AppState.updateNotifier);
                        }
                        StatAgent.record((byte) 8,
                            new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "app_upgrade")
                                .put("event_id", "ok")
                                .put("event_entrance", "must_dialog")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));
                        break;
                    }
                }
            };
            mustUpgradeDialog.setCanceledOnTouchOutside(false);
            mustUpgradeDialog.setOkListener(listener);
            mustUpgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) return true;
                    return false;
                }
            });
        }
    }

    /**
     * In the verupdate preferences, saves today's date as logintime in yyyy:MM:dd form and, when
     * known, the offered version as tipVersion. It also sets loginDate.
     */
    private void getContainer() {
        versionPrefs = getSharedPreferences("verupdate", Context.MODE_PRIVATE);
        dateFormat = new SimpleDateFormat("yyyy:MM:dd");
        loginDate = dateFormat.format(new Date());
        versionPrefs.edit().putString("logintime", loginDate).apply();
        if (AppState.requestInfo != null && AppState.requestInfo.version != null) {
            versionPrefs.edit().putString("tipVersion", AppState.requestInfo.version).apply();
        }
    }

    /**
     * Needs mounted external storage and at least 10 MiB (10,485,760 bytes) free; otherwise it
     * only shows a toast. The package goes to baseDir/Ixrarel-Android.apk, and the folder is
     * created if needed. Unless upgrading is set, a cancelable wait dialog naming the version
     * appears first. The branches below compare requestInfo.startTime and endTime with the file's
     * length to choose between reusing, resuming and restarting the download.
     */
    public void downloadUpdate(int action) {
        installAction = action;
        if (CommonUtils.isExternalStorageMounted()) {
            if (CommonUtils.getAvailableStorageBytes() < 1024 * 1024 * 10) {
                showMessage(R.string.IDS_OTHER_00142);
            } else {
                String dir = AppUtils.baseDir;
                File filePath = new File(dir);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                File file = new File(dir + "/Ixrarel-Android.apk");
                if (!upgrading) {
                    ensureWaitDialog();
                    if (waitingDialog != null) {
                        waitingDialog.setMessage(getResources().getString(R.string.IDS_OTHER_00127)
                            + AppState.formatVersion(AppState.requestInfo.version)
                            + getResources().getString(R.string.IDS_OTHER_00143));
                    }
                    UiConfig.dialogFactory.showDialogCancelable(waitingDialog, true);
                }

                long localApkLength = file.length();
                // A complete earlier download is checked when endTime is set and a non-empty file
                // exists. Example: with endTime 5,000,000, a 5,000,000-byte file whose MD5 matches
                // requestInfo.md5 (case ignored) is installed directly. A 3,000,000-byte file, or
                // an MD5 mismatch, resets both counters to 0 and downloads again.
                if (AppState.requestInfo.endTime != 0 && localApkLength > 0 && file.exists()) {
                    String filePathName = file.getPath();
                    String filePathAbs = file.getAbsolutePath();
                    String fileMD5 = StringUtils.fileMd5(filePathAbs);
                    Logger.logTag("JBaseActivity", "path---" + filePathName);
                    Logger.logTag("JBaseActivity", "abspath---" + filePathAbs);
                    Logger.logTag("JBaseActivity", "fileMD5---" + fileMD5);
                    if (localApkLength == AppState.requestInfo.endTime && AppState.requestInfo.md5.equalsIgnoreCase(fileMD5)) {
                        // 本地APK已下载到最新，直接安装
                        UiConfig.dialogFactory.dismissDialog(waitingDialog);
                        apkPath = file.getPath();
                        // The install dialog is skipped while the user has deferred the update,
                        // except on the About screen. apkPath is set either way, so a later
                        // install can use it.
                        if (!AppState.updateDeferred || currentScreen.equals("About")) {
                            showInstallDialog();
                        }
                    } else {
                        AppState.requestInfo.endTime = 0;
                        AppState.requestInfo.startTime = 0;
                        IxrarelService.getInstance().downloadFile(AppState.requestInfo, file, hideRevokeProgress());
                    }
                } else {
                    // With endTime 0, a file whose length equals startTime is passed on unchanged.
                    // A missing file has length 0, so with startTime 0 this branch also covers a
                    // first download. Any mismatch, for example a 2,000-byte file with startTime
                    // 1,500, resets both counters and starts over.
                    if (localApkLength == AppState.requestInfo.startTime) {
                        // 断点续传
                        IxrarelService.getInstance().downloadFile(AppState.requestInfo, file, hideRevokeProgress());
                    } else { // 下载新版
                        AppState.requestInfo.endTime = 0;
                        AppState.requestInfo.startTime = 0;
                        IxrarelService.getInstance().downloadFile(AppState.requestInfo, file, hideRevokeProgress());
                    }
                }
            }
        } else {
            showMessage(R.string.IDS_OTHER_00126);
        }
    }

    /**
     * Returns the download callback, creating a DownloadListener tied to the notification for the
     * current request on first use. Later downloads from this screen reuse that same callback.
     */
    private DownloadCallback hideRevokeProgress() {
        if (downloader == null) {
            downloader =
                new DownloadListener(getApplicationContext(), DownloadNotification.getInstance(getApplicationContext(), AppState.requestInfo));
        }
        return downloader;
    }

    /**
     * Logs out. It first posts, on the main handler, the exit dialog's dismissal and an
     * image-cache clear. It then clears UI events and calls SessionManager.logout with the given
     * flag right away, without waiting for the posted work.
     */
    protected void showDialogCancelable(final boolean flag) {
        if (UiConfig.dialogFactory != null) {
            MainThreadHelper.getHandler(true).post(new Runnable() {
                @Override
                public void run() {
                    UiConfig.dialogFactory.dismissDialog(exitDialog);
                    ImageLoader.getInstance().clearCache();
                }
            });
        }
        JUIHandler.getInstance().clearEvents();
        SessionManager.getInstance().logout(flag);
    }

    /**
     * Full shutdown: logs out, finishes every screen, releases Campo if it has an instance, and
     * stops the mobile service. It then clears the stack manager, finishes this screen, resets
     * StatAgent and the location manager, and finally kills the process. Killing the process comes
     * last because nothing after it would run.
     */
    protected void cleanUp() {
        showDialogCancelable(true);

        getActivityHelper().finishAll();
        if (CampoManager.peekInstance() != null) CampoManager.peekInstance().release();
        stopService(new Intent(this, IxrarelMobileService.class));
        stopService(new Intent(this, IxrarelMobileService.class));
        UiConfig.stackManager = null;
        finish();
        StatAgent.reset();
        LocationManager2.getInstance().clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Records a closing usage event, then logs out and finishes every screen. onFurtherInit calls
     * it before clearing the session data.
     */
    protected void onSessionClosing() {
        StatAgent.record((byte) 3, new EventParams().put("aid", String.valueOf(ApiSession.getInstance().getAccountId()))
            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
            .put("record_status", "closing")
            .put("record_stamp", StatAgent.getTimestamp()));
        showDialogCancelable(true);
        getActivityHelper().finishAll();
    }

    /**
     * Drives the logout and reconnect sequence through UiHandler messages. Message 0 is sent at
     * once and shows the progress text for AppState.reconnectMode, and message 2 follows after 500
     * ms. Unless suppressDialogs is set, message 1 runs the mode's action after 2,000 ms when
     * reconnectMode is true, or after 500 ms otherwise.
     */
    public void showDialogDelayed(final int errorCode, final boolean reconnectMode) {
        this.errorCode = errorCode;
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessageDelayed(2, 500);
        if (!suppressDialogs) {
            if (reconnectMode) {
                handler.sendEmptyMessageDelayed(1, 2000);

            } else {
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    /**
     * Shows a short toast from a string resource. runOnUiThread lets any thread call it, and a
     * screen whose inherited destroyed flag is set shows nothing.
     */
    public void showMessage(final int rid) {
        if (!destroyed) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), rid, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same as showMessage but for literal text; null or empty text is dropped.
     */
    public void showToast2(final String message) {
        if (!TextUtils.isEmpty(message)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Reacts to a VersionInfo whose type byte serves as an error code and whose version string
     * carries detail text. Codes 6 and 7 show the error dialog, and on OK run the mode-1 sequence
     * that ends at the login screen. Code 3 offers a new login, code 8 is only logged, and codes 2
     * and 5 are ignored. Any other code tears down the session and opens LoginActivity with the
     * code.
     */
    public void handleError(VersionInfo v) {
        int business = R.string.IDS_MULTI_000016;
        byte errorCode = v.type;
        String message = v.version;
        if (errorCode == 6) {
            showErrorDialog();
            errorDialog.setTitleText(R.string.IDS_OTHER_00170);
            errorDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.reconnectMode = 1;
                    showDialogDelayed(0, ConnectionState.pendingOp != 2);
                    UiConfig.dialogFactory.dismissDialog(errorDialog);
                }
            });
            showErrorRes(R.string.IDS_OTHER_00169);
        } else if (errorCode == 7) {
            showErrorDialog();
            errorDialog.setTitleText(R.string.IDS_OTHER_00170);
            errorDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.reconnectMode = 1;
                    showDialogDelayed(0, ConnectionState.pendingOp != 2);
                    UiConfig.dialogFactory.dismissDialog(errorDialog);
                }
            });
            String msg = getString(R.string.IDS_MULTI_00007, getString(com.prilaria.R.string.JS_APP_NAME),
                getString(com.prilaria.R.string.JS_APP_NAME));
            showErrorMessage(msg);
        } else if (errorCode == 3) {
            // For code 3 a fresh dialog is built on the top screen; the back key is swallowed so
            // only its buttons close it.
            final ConfirmDialog dialog = createLoginDialog();
            dialog.setTitleText(R.string.IDS_OTHER_00170);
            dialog.setCancelText(com.prilaria.R.string.cancel);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOkText(R.string.IDS_MULTI_000022);

            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiConfig.dialogFactory.dismissDialog(dialog);
                    // While pendingOp is 2, no login is attempted; a toast and the mode-1 sequence
                    // run instead, using the 500 ms delay because pendingOp != 2 is false.
                    // Otherwise the service state is cleared and a login starts with
                    // lastLoginResult set to 1 and a KICKED_RELOGIN trace.
                    if (ConnectionState.pendingOp == 2) {
                        showMessage(R.string.IDS_MULTI_000023);
                        AppState.reconnectMode = 1;
                        showDialogDelayed(0, ConnectionState.pendingOp != 2);
                    } else {
                        IxrarelService.getInstance().clearAll();
                        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
                        loginInfo.lastLoginResult = 1;
                        IxrarelService.getInstance().login(Logger.createTrace("KICKED_RELOGIN"), loginInfo);
                    }
                }
            });

            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.reconnectMode = 1;
                    showDialogDelayed(0, ConnectionState.pendingOp != 2);
                    UiConfig.dialogFactory.dismissDialog(dialog);
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) return true;
                    return false;
                }
            });
            // Picks the platform text by the first match in the detail text: "mip" gives
            // IDS_MULTI_000010, "mga" gives IDS_MULTI_000011, and "mwp7" or "mwp8" gives
            // IDS_MULTI_000012. Anything else, or empty text, keeps IDS_MULTI_000016. For example,
            // text containing only "mwp8" yields 000012.
            if (!TextUtils.isEmpty(message)) {
                if (message.contains("mip")) {
                    business = R.string.IDS_MULTI_000010;
                } else if (message.contains("mga")) {
                    business = R.string.IDS_MULTI_000011;
                } else if (message.contains("mwp7") || message.contains("mwp8")) {
                    business = R.string.IDS_MULTI_000012;
                }
            }
            String msg = getString(R.string.IDS_MULTI_000019, getString(business));
            showMessageDialog(dialog, msg);
        } else if (errorCode == 8) {
            Logger.logTag("TestLogin", "JBaseActivity.stopServer errorCode=" + errorCode);
        } else if (errorCode != 2 && errorCode != 5) {
            // Tears down the session and sets the helper state to 2. If a top screen exists, it
            // opens LoginActivity carrying the code and finishes this screen; without a top screen
            // nothing is launched.
            onFurtherInit();
            getActivityHelper().state = 2;
            JUIBaseActivity curActivity = (JUIBaseActivity) getActivityHelper().getTopActivity();
            if (curActivity != null) {
                Intent intent = new Intent(curActivity, LoginActivity.class);
                intent.putExtra("ERRORCODE", (int) errorCode);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Null or
     * empty numbers are ignored. If starting fails, for example when no dialer app exists, a toast
     * is shown and the helper's notify flag is reset. dialNumber below behaves the same way.
     */
    @Override
    public void callPhone(String phone) {
        if (phone != null && !phone.equals("")) {
            try {
                Uri uri = Uri.parse("tel:" + phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                this.startActivity(intent);
                getActivityHelper().enableNotification();
            } catch (Exception e) {
                showMessage(com.prilaria.R.string.no_calling);
                getActivityHelper().resetNotifyFlag();
            }
        }
    }

    public void dialNumber(String phone) {
        if (phone != null && !phone.equals("")) {
            try {
                Uri uri = Uri.parse("tel:" + phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                this.startActivity(intent);
                getActivityHelper().enableNotification();
            } catch (Exception e) {
                showMessage(com.prilaria.R.string.no_calling);
                getActivityHelper().resetNotifyFlag();
            }
        }
    }

    public void openUrl(String url) {
        try {
            Uri uri;
            if (url == null || "".equals(url) || url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                uri = Uri.parse(url);
            } else {
                uri = Uri.parse("http://" + url);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.startActivity(intent);
            getActivityHelper().enableNotification();
        } catch (Exception e) {
            e.printStackTrace();
            getActivityHelper().resetNotifyFlag();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void handleConfiguration(Configuration newConfig) {
    }

    /**
     * Shows the dialog only when the message is non-null and the dialog is not already up. The
     * text is measured with a default Paint: wider than 200 px it is left-aligned, otherwise it is
     * centered.
     */
    public void showMessageDialog(ConfirmDialog dialog, String message) {
        if (message != null && !dialog.isShowing()) {
            Paint pt = new Paint();
            float width = pt.measureText(message);
            if (width > 200.0F) {
                dialog.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                dialog.setMessageGravity(Gravity.CENTER);
            }
            dialog.setMessage(message);
            dialog.show();
        }
    }

    /**
     * Applies the same layout rule to the shared error dialog, which showErrorDialog must already
     * have built.
     */
    public void showErrorMessage(String message) {
        if (message != null && !errorDialog.isShowing()) {
            Paint pt = new Paint();
            float width = pt.measureText(message);
            if (width > 200.0F) {
                errorDialog.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                errorDialog.setMessageGravity(Gravity.CENTER);
            }
            errorDialog.setMessage(message);
            errorDialog.show();
        }
    }

    /**
     * -1 means no message. The resource string is loaded only to measure its width; the dialog is
     * then given the id itself, with only the OK button shown.
     */
    public void showErrorRes(int resId) {
        if (resId != -1 && !errorDialog.isShowing()) {
            String message = "";
            errorDialog.setCancelVisible(false);
            errorDialog.setOkVisible(true);
            message = this.getResources().getString(resId);
            Paint pt = new Paint();
            float width = pt.measureText(message);
            if (width > 200.0F) {
                errorDialog.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                errorDialog.setMessageGravity(Gravity.CENTER);
            }
            errorDialog.setMessage(resId);
            errorDialog.show();
        }
    }

    /**
     * Entry point for the upgrade check; it remembers which screen asked. With auto-update on and
     * both NetworkInfo2.networkType and AppUtils.quality equal to 1, it marks upgrading and stops.
     * In that case it starts the silent download unless the service already auto-downloads with
     * download state 1. Otherwise checkVersionNeedsUpgrade compares the stored logintime and
     * tipVersion ("0" when never saved) with today and the offered version.
     */
    public void checkUpgrade(String currentScreen) {
        this.currentScreen = currentScreen;
        versionPrefs = this.getSharedPreferences("verupdate", Context.MODE_PRIVATE);
        dateFormat = new SimpleDateFormat("yyyy:MM:dd");
        loginDate = dateFormat.format(new Date());

        String loginTime = versionPrefs.getString("logintime", "0");
        String tipVersion = versionPrefs.getString("tipVersion", "0");
        if (AppState.requestInfo != null && AppState.requestInfo.autoUpdate) {
            if (NetworkInfo2.networkType == 1 && AppUtils.quality == 1) {
                upgrading = true;
                if (!IxrarelService.getInstance().isAutoDownload() || IxrarelService.getInstance().getDownloadState() != 1) {
                    showMustDialogInternal();
                }
                return;
            }
            checkVersionNeedsUpgrade(loginTime, tipVersion);
        } else {
            checkVersionNeedsUpgrade(loginTime, tipVersion);
        }
    }

    /**
     * Silent path: closes any recommend dialog, pauses the service's file loading and starts
     * downloadUpdate with actionRecommend. Because checkUpgrade has just set upgrading, no wait
     * dialog appears.
     */
    private void showMustDialogInternal() {
        UiConfig.dialogFactory.dismissDialog(upgradeDialog);
        IxrarelService.getInstance().setFileLoadPaused(true);
        downloadUpdate(actionRecommend);
        AppState.requestInfo.notifyPending = false;
    }

    /**
     * Asks again in three cases: nothing was stored ("0"), the saved version differs from the
     * offered one, or at least tipIntervalDays have passed since the saved date. Example: with
     * tipIntervalDays 3, a date saved two days ago gives days 2 and no dialog, while three days
     * gives 3 and the dialog. A ParseException means no dialog. loginDate must already hold today,
     * as checkUpgrade sets it.
     */
    private void checkVersionNeedsUpgrade(String date, String versionAlerted) {
        int days = 0;
        if (!date.equals("0")) {
            try {
                if (AppState.requestInfo != null) {
                    if (!versionAlerted.equals(AppState.requestInfo.version)) {
                        Logger.logTag("JBaseActivity", "tipVersion-----" + versionAlerted + "-----升级-----");
                        startUpgradeDialog();
                    } else {
                        days = AppUtils.daysBetween(date, loginDate);
                        Logger.logTag("JBaseActivity", "days-----" + days + "----------");
                        if (days >= AppState.requestInfo.tipIntervalDays) {
                            startUpgradeDialog();
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            Logger.logTag("JBaseActivity", "logintime-----" + date + "-----升级-----");
            startUpgradeDialog();
        }
    }

    /**
     * Clears upgrading so that accepting the dialog leads to a download with the wait dialog, then
     * shows the recommend dialog.
     */
    private void startUpgradeDialog() {
        upgrading = false;
        showRecommendDialog();
    }

    /**
     * Takes effect only after ensureRecommendDialog has built the dialog, and only while it is
     * hidden. The title, scrolling release notes and button texts are filled from requestInfo when
     * present, and an open event is recorded.
     */
    public void showRecommendDialog() {
        if (upgradeDialog != null && !upgradeDialog.isShowing()) {
            if (AppState.requestInfo != null) {
                upgradeDialog.setTitleText(getResources().getString(R.string.IDS_OTHER_00125) + "V"
                    + AppState.formatVersion(AppState.requestInfo.version));
                upgradeDialog.setCancelText(R.string.IDS_APK_DOWNLOAD_NEW_DONT_UPDATE);
                upgradeDialog.setOkText(R.string.IDS_APK_DOWNLOAD_NEW_UPDATE);
                upgradeDialog.setMessageGravity(Gravity.LEFT);
                upgradeDialog.setMessagePadding(30, 20, 30, 20);
                upgradeDialog.useScrollMessage();
                upgradeDialog.setMessage(AppState.requestInfo.description);
            }
            upgradeDialog.show();
            StatAgent.record((byte) 8,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                    .put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "app_upgrade")
                    .put("event_id", "open")
                    .put("event_entrance", "recommend_dialog")
                    .put("action_tag", "click")
                    .put("event_param1", AppState.tabName)
                    .put("event_param2", null)
                    .put("event_param3", null)
                    .put("event_param_other", null));

        }
    }

    /**
     * Same as showRecommendDialog but for the mandatory dialog, which has no cancel text.
     */
    public void showMustDialog() {
        if (mustUpgradeDialog != null && !mustUpgradeDialog.isShowing()) {
            if (AppState.requestInfo != null) {
                mustUpgradeDialog.setTitleText(R.string.IDS_BASE_DIALOG_00002);
                mustUpgradeDialog.setOkText(R.string.IDS_BASE_DIALOG_00001);
                mustUpgradeDialog.setMessageGravity(Gravity.LEFT);
                mustUpgradeDialog.setMessagePadding(30, 20, 30, 20);
                mustUpgradeDialog.setMessage(AppState.requestInfo.description);
            }
            mustUpgradeDialog.show();
            StatAgent.record((byte) 8,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                    .put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "app_upgrade")
                    .put("event_id", "open")
                    .put("event_entrance", "must_dialog")
                    .put("action_tag", "click")
                    .put("event_param1", AppState.tabName)
                    .put("event_param2", null)
                    .put("event_param3", null)
                    .put("event_param_other", null));
        }
    }

    /**
     * Synchronizes on the dialog so concurrent callers do not show it twice. It appears only when
     * it is not already showing, not suppressed by suppressProgress and not marked hidden. Only
     * button two stays visible, and with a request present the bar and text reset to 0 and
     * "0k/0k".
     */
    public void showDownloadProgress() {
        if (downloadDialog != null) {
            synchronized (downloadDialog) {
                if (!downloadDialog.isShowing() && !suppressProgress && !downloadDialog.hidden) {
                    downloadDialog.setTitle(getString(R.string.IDS_OTHER_00116, getString(com.prilaria.R.string.JS_APP_NAME)));
                    downloadDialog.setButtonTwoVisible(false);
                    downloadDialog.setProgressVisible(true);
                    downloadDialog.setButtonOneVisible(false);
                    downloadDialog.setButtonTwoVisible(true);
                    downloadDialog.show();
                    if (AppState.requestInfo != null) {
                        downloadDialog.setProgress(0);
                        updateProgress(0, 0);
                    }
                }
            }
        }
    }

    /**
     * Shows the install prompt once ensureInstallDialog has built it. When the service
     * auto-downloads, the release notes get a blank line and the auto-download note. For
     * updateType 2 the cancel button is hidden, so the user can only install.
     */
    public void showInstallDialog() {
        if (installDialog != null && !installDialog.isShowing()) {
            installDialog.setTitleText(getResources().getString(R.string.IDS_OTHER_00125) + "V"
                + AppState.formatVersion(AppState.requestInfo.version));
            installDialog.setCancelVisible(true);
            if (AppState.requestInfo != null) {
                String message = AppState.requestInfo.description;
                StringBuffer sb = new StringBuffer();
                sb.append(message);
                if (IxrarelService.getInstance().isAutoDownload()) {
                    String text =
                        getApplicationContext().getResources().getString(R.string.IDS_APK_AUTO_DOWNLOAD_INSTALL);
                    sb.append("\r\n");
                    sb.append("\r\n");
                    sb.append(text);
                }
                installDialog.setMessage(sb.toString());
            }
            installDialog.setMessageGravity(Gravity.LEFT);
            installDialog.setMessagePadding(30, 20, 30, 20);
            if (AppState.requestInfo != null && AppState.requestInfo.updateType == 2) {
                installDialog.setCancelVisible(false);
            } else {
                installDialog.setCancelVisible(true);
            }
            installDialog.setCancelText(R.string.IDS_APK_DOWNLOAD_NEW_DONT_UPDATE);

            installDialog.setOkText(R.string.IDS_OTHER_00118);
            installDialog.setOkVisible(true);
            installDialog.show();
            StatAgent.record((byte) 8,
                new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                    .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                    .put("event_stamp", StatAgent.getTimestamp())
                    .put("product_tag", "app_upgrade")
                    .put("event_id", "open")
                    .put("event_entrance", "install_dialog")
                    .put("action_tag", "click")
                    .put("event_param1", AppState.tabName)
                    .put("event_param2", null)
                    .put("event_param3", null)
                    .put("event_param_other", null));
        }

    }

    public void dismissInstallDialog() {
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
        }
    }

    public void dismissDownloadProgress() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    /**
     * Writes the sizes as given, each followed by k; for example, 512 and 2048 become
     * "512k/2048k". No unit conversion happens here.
     */
    public void updateProgress(long currentSize, long totalSize) {
        if (downloadDialog != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(currentSize).append("k").append("/").append(totalSize).append("k");
            downloadDialog.setMessage(sb.toString());
            sb.delete(0, sb.length());
        }
    }

    /**
     * Handles codes 10001 to 10005: each shows its toast and runs the mode-1 sequence that ends at
     * the login screen, with the 2-second delay unless pendingOp is 2. Other codes, including the
     * 0 default from ErrorReceiver, do nothing.
     */
    public void showMessageDialogDefault(int errorCode) {
        switch (errorCode) {
        case 10001:
            AppState.reconnectMode = 1;
            showMessage(R.string.IDS_OTHER_00040);
            showDialogDelayed(0, ConnectionState.pendingOp != 2);
            break;
        case 10002:
            AppState.reconnectMode = 1;
            showMessage(R.string.IDS_OTHER_00042);
            showDialogDelayed(0, ConnectionState.pendingOp != 2);
            break;
        case 10003:
            AppState.reconnectMode = 1;
            showMessage(R.string.IDS_OTHER_00041);
            showDialogDelayed(0, ConnectionState.pendingOp != 2);
            break;
        case 10004:
            AppState.reconnectMode = 1;
            showMessage(R.string.IDS_OTHER_00043);
            showDialogDelayed(0, ConnectionState.pendingOp != 2);
            break;
        case 10005:
            AppState.reconnectMode = 1;
            showMessage(R.string.IDS_LOGIN_00011);
            showDialogDelayed(0, ConnectionState.pendingOp != 2);
            break;
        }
    }

    /**
     * Opens LoginShow in a new task, clearing any screens above it, and finishes this one.
     */
    protected void startLoginShow() {
        Intent intent = new Intent(this, LoginShow.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Uses parent only for its window token when asking the input method manager to hide the
     * keyboard.
     */
    protected void hideKeyboard(View parent) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
    }

    /**
     * dismissConfirmDialog and showConfirmDialog act on waitDialog, which only showWaitDialog
     * creates; until then both do nothing.
     */
    public void dismissConfirmDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public void showConfirmDialog() {
        if (waitDialog != null) {
            waitDialog.show();
        }
    }

    /**
     * Builds a new wait dialog on each call and replaces the reference to the old one, but does
     * not show it; showConfirmDialog does that. With back true, cancelling the dialog finishes
     * this screen. Falls back to a plain MessageDialog when no factory is set.
     */
    public void showWaitDialog(boolean back, int message) {
        if (UiConfig.dialogFactory != null) {
            waitDialog = UiConfig.dialogFactory.createConfirmDialog(this, message);
        } else {
            waitDialog = new MessageDialog(this);
        }
        waitDialog.setMessage(message);
        if (back) {
            waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    /**
     * 发送邮件
     */
    public void sendEmail(String subject, String sendTo) {
        try {
            // The subject argument is sent as the mail body (EXTRA_TEXT) while EXTRA_SUBJECT stays
            // empty, and the recipient is set only when given. A chooser lets the user pick a mail
            // app, and any failure shows a toast.
            Intent i = new Intent(Intent.ACTION_SENDTO);
            if (!TextUtils.isEmpty(sendTo)) {
                i.setData(Uri.parse("mailto:" + sendTo));
            }
            i.putExtra(Intent.EXTRA_SUBJECT, "");
            if (!TextUtils.isEmpty(subject)) {
                i.putExtra(Intent.EXTRA_TEXT, subject);
            }
            startActivity(Intent.createChooser(i, getResources().getString(com.prilaria.R.string.IDS_SHARE_00029)));
        } catch (Exception e) {
            showMessage(com.prilaria.R.string.no_email);
        }
    }

    /**
     * smsBody becomes the address part of the smsto: URI. Null or empty input is ignored, and a
     * failure to start shows a toast.
     */
    public void sendSms(String smsBody) {
        if (smsBody != null && !smsBody.equals("")) {
            try {
                Uri uri = Uri.parse("smsto:" + smsBody);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                this.startActivity(intent);
                getActivityHelper().enableNotification();
            } catch (Exception e) {
                showMessage(com.prilaria.R.string.no_sms);
                getActivityHelper().resetNotifyFlag();
            }
        }
    }

    /**
     * Before the camera opens, tells AdDisplayManager to skip its next display, then builds the
     * intent as the parent does.
     */
    @Override
    public Intent createImageCaptureIntent(Uri uri) {
        AdDisplayManager.getInstance(AppHelper.getContext()).enableSkipNext();
        return super.createImageCaptureIntent(uri);
    }

    /**
     * The cast to T is unchecked, so a presenter of the wrong type is not caught here.
     */
    public void setPresenter(BasePresenter p) {
        this.presenter = (T) p;
    }

    /**
     * Serves an ad request. It refuses when the screen is destroyed, a camera result is pending or
     * the resource is null, and reports error 1004 for a non-null resource. Otherwise it reuses or
     * creates the ad dialog and shows the resource for its display time. The first callback closes
     * the dialog and returns 0; the second hands a tapped image to AdvertHelper and returns false.
     */
    @Override
    public boolean accept(AdResource resource, ActionItem timer) {

        if (destroyed || cameraResultPending || resource == null) {
            if (resource != null) {
                AdDisplayManager.reportShowErrorByEntrance(resource.getAdId(), resource, 1004);
            }
            return false;
        }

        if (adLoader == null) adLoader = new AdvertDialog2();
        return adLoader.show(this, resource, resource.getDisplayTime(),
            new RetryCallback() {

                @Override
                public long getItemId(int atCode) {
                    if (adLoader != null) adLoader.dismiss();
                    return 0;
                }
            },
            timer,
            new ItemFilter() {

                @Override
                public boolean acceptsItem(AdImage image) {
                    AdvertHelper.getInstance().handleAdClick(BaseActivity.this, image);
                    return false;
                }
            });
    }

    /**
     * Splash-ad variant with the same refusals; it reports error 1004 by module id and image URL.
     * A null view returns false, and a tapped module opens through AdvertHelper.
     */
    @Override
    public boolean onItemClick2(AdsSplashView resource) {
        if (destroyed || cameraResultPending) {
            if (resource != null && resource.getAdsModule() != null) AdDisplayManager.reportShowErrorByType((byte) 1,
                resource.getAdsModule().getID(),
                resource.getAdsModule().getAdsImage().getUrl(),
                1004);
            return false;
        }
        return (resource != null) && AdDisplayHelper.getInstance().show(this, resource, null, null, new AdsModuleCallback() {

            @Override
            public boolean onModuleClick(AdsModule result) {
                AdvertHelper.getInstance().openAd(BaseActivity.this, result);
                return true;
            }
        });
    }

    /**
     * Asks the ad dialog to close and returns its result; returns false when no ad dialog exists.
     */
    @Override
    public boolean isReady() {
        return adLoader != null ? adLoader.dismiss() : false;
    }

    /** Registers the listener on the screens' event bus (JUIBaseActivity.onItemClick2); true when registered. */
    public boolean registerListener(WeakActivityListener listener) {
        return onItemClick2(listener);
    }

    /** The same as registerListener, under the name that some screens call. */
    public boolean addObserver(WeakActivityListener listener) {
        return onItemClick2(listener);
    }

    public void unregisterListener(WeakActivityListener listener) {
        removeObserver(listener);
    }

    /** The screen that the UI handler's messages reach for this screen: itself, unless it names another. */
    public JUIBaseActivity getUiFramework() {
        return this;
    }

    /** The second line of the screen's title; none unless the screen gives one. */
    public String getSubTitle() {
        return null;
    }

    /** The data that the screen shows changed elsewhere; a screen that shows such data reloads it here. */
    public void onDataRefresh() {
    }

    /** Lets go of what the screen holds; a screen that holds something frees it here. */
    public void release() {
    }

    /** registerListener and unregisterListener under the names that the main tabs' fragments and some screens call. */
    public boolean registerHandler(WeakActivityListener listener) {
        return onItemClick2(listener);
    }

    public void unregisterHandler(WeakActivityListener listener) {
        removeObserver(listener);
    }

    /** showMessage and showToast2 under the names that the screens call. */
    public void showToast(int rid) {
        showMessage(rid);
    }

    public void showToast(String message) {
        showToast2(message);
    }

    /** showWaitDialog, dismissConfirmDialog, updateProgress and handleError under the names that the screens call. */
    public void initProgressDialog(boolean back, int message) {
        showWaitDialog(back, message);
    }

    public void dismissWaitDialog() {
        dismissConfirmDialog();
    }

    public void updateDownloadProgress(long currentSize, long totalSize) {
        updateProgress(currentSize, totalSize);
    }

    public void showVersionInfo(VersionInfo v) {
        handleError(v);
    }

    /**
     * Called by onItemClick2 when the mask's fade-in finishes.
     */
    public interface MaskCallback {
        void onDismissed();
    }

    /**
     * Static and holding the screen only weakly, so delayed messages do not keep a finished screen
     * alive; a message that arrives after the screen is collected is dropped. Message 0 shows the
     * progress dialog, message 1 carries out the action for AppState.reconnectMode, and other
     * message codes do nothing.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<BaseActivity> activityRef;

        public UiHandler(BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                case 0:
                    // Modes 1 and 4 keep the default text and log out of push for the current
                    // channel. Modes 2 and 3 pick their own texts, and any other mode sets the
                    // message to -1.
                    int info = R.string.IDS_OTHER_00064;
                    switch (AppState.reconnectMode) {
                    case 1:
                    case 4:
                        PushLogoutHelper.logoutAndStopPush((byte) PushChannelManager.getChannelType(activity.getApplicationContext()));
                        break;
                    case 2:
                        info = R.string.IDS_OTHER_00065;
                        break;
                    case 3:
                        info = R.string.IDS_OTHER_00066;
                        break;
                    default:
                        info = -1;
                        break;
                    }
                    activity.ensureProgressDialog();
                    activity.progressDialog.setMessage(info);
                    UiConfig.dialogFactory.showDialogCancelable(activity.progressDialog, true);
                    return;
                case 1:
                    // Closes the progress dialog, then acts by mode. Modes 1 and 4 unregister
                    // push, tear down the session and open LoginActivity with the stored error
                    // code. Mode 3 calls onReconnected on every JUIBaseActivity in the stack, and
                    // mode 2 shuts the app down. Other modes only close the dialog.
                    UiConfig.dialogFactory.dismissDialog(activity.progressDialog);
                    switch (AppState.reconnectMode) {
                    case 1:
                    case 4:
                        IxrarelPushMessageManager.unregistPushServer();
                        activity.onFurtherInit();
                        activity.getActivityHelper().state = 2;
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("ERRORCODE", activity.errorCode);
                        activity.startActivity(intent);
                        return;
                    case 3:
                        // The stack size is read once, so screens added to the stack during the
                        // loop are not visited.
                        int stackSize = UiConfig.stackManager.getStack().size();
                        for (int i = 0; i < stackSize; i++) {
                            Activity act = UiConfig.stackManager.getStack().get(i);
                            if (act instanceof JUIBaseActivity) {
                                ((JUIBaseActivity) act).onReconnected();
                            }
                        }
                        return;
                    case 2:
                        // The finally block runs cleanUp, which kills the process, even when one
                        // of the release steps throws.
                        try {
                            if (UserSession.getInstance().getUser() != null) {
                                StatAgent.record((byte) 3, new EventParams()
                                    .put("aid", String.valueOf(ApiSession.getInstance().getAccountId()))
                                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount()))
                                        .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                                        .put("record_status", "closing")
                                        .put("record_stamp", StatAgent.getTimestamp()));
                            }
                            IxrarelService.getInstance().disconnect();
                            ((CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE")).release();
                            if (WorklogUtils.account != null) {
                                WorklogUtils.account.release();
                            }
                            if (NetDiskManager.getInstance() != null) {
                                NetDiskManager.getInstance().destroy();
                            }
                            TimeFormatter.stopAttendanceServices(activity.getApplicationContext());
                            if (AppConfig2.netService != null) {
                                AppConfig2.netService.release();
                            }
                            AppConfig2.netService = null;
                            if (QRCodeService.currentInstance() != null) {
                                QRCodeService.currentInstance().destroy();
                            }
                            CacheManager.getInstance().clear();
                            MainFrame.sNeedRefresh = true;
                        } finally {
                            activity.getActivityHelper().state = 2;
                            activity.cleanUp();
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Inner receiver tied to this screen: reads ERRORCODE, defaulting to 0, and passes it to
     * showMessageDialogDefault.
     */
    public class ErrorReceiver extends BroadcastReceiver {
        public ErrorReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int errorCode = intent.getIntExtra("ERRORCODE", 0);
            showMessageDialogDefault(errorCode);
        }
    }
}
