/*
 * Tears down the logged-in session. clearSession unregisters push, releases the session's
 * services, and asks IxrarelService to log out 500 ms later. logout resets the static session
 * state kept in AppState, AppUtils and other holders. setFinishNotifier does both kinds of work in
 * one call and tells the notifier once the delayed service logout has run. syncMgtService logs the
 * management service in with the current login. The instance is a lazily created singleton.
 */
package com.ixrarel.mobile.android.pub;

import android.text.TextUtils;

import app.data.DirectoryPaths;
import app.data.GlobalConfig;
import com.ralmetro.util.TimeFormatter;
import com.teldalin.campo.callback.FinishNotifiable;
import com.teldalin.campo.callback.FinishNotifier;
import com.teldalin.ecircle.config.AppConfig2;
import com.ixrarel.android.uiframwork.face.FaceTable;
import com.ixrarel.android.uiframwork.notification.NotificationDispatcher;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.baseui.JUIHandler;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pn.push.PushState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.push.jingoalpush.IxrarelPushMessageManager;
import com.ixrarel.mobile.android.push.receiver.PushLogoutHelper;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.login.activity.FeedbackActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.mgt.activity.MoreApp;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.mobile.android.ui.mgt.campo.CampoDataBridge;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.util.SearchIndex;
import com.ui.worklog.presenter.WorklogUtils;
import app.event.MgtManager;

public class SessionManager implements FinishNotifiable {

    private SessionManager() {
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static SessionManager instance;

    /**
     * The unlocked check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Releases services but leaves AppState's fields untouched; those resets are done in logout.
     */
    public void clearSession() {
        // 解除推送注册
        IxrarelPushMessageManager.unregistPushServer();
        if (GlobalConfig.account != null) {
            // Looked up by key and cast, and only while GlobalConfig.account is set.
            CacheManager cacheManager = (CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE");
            cacheManager.reset();
        }

        if (WorklogUtils.account != null) {
            WorklogUtils.account.release();
        }

        if (NetDiskManager.getExistingInstance() != null) {
            NetDiskManager.getExistingInstance().release();
        }

        // Attendance services are stopped unconditionally, unlike the guarded releases around
        // them.
        TimeFormatter.stopAttendanceServices(AppHelper.getApplication());
        if (AppConfig2.netService != null) {
            AppConfig2.netService.release();
        }
        // Cleared whether or not it was set.
        AppConfig2.netService = null;

        if (QRCodeService.currentInstance() != null) {
            QRCodeService.currentInstance().destroy();
        }
        SearchIndex.getInstance().clear();
        // Released above, then dropped so that later null checks skip it.
        WorklogUtils.account = null;

        MainFrame.sNeedRefresh = true;
        PushState.setLoginUser((LoginInfo) (null));

        // The service logout waits 500 ms on the handler from getHandler(false), so every release
        // above has already run when it starts.
        MainThreadHelper.getHandler(false).postDelayed(new Runnable() {
            @Override
            public void run() {
                IxrarelService.getInstance().logout(true);
            }
        }, 500);
    }

    /**
     * 登出或Session过期时，清理环境.
     */
    public void logout(boolean isSessionExpired) {
        // Unlike setFinishNotifier, this path leaves AppState.loginState and PersonAccountCache as
        // they are. It does clear FaceTable (when tabState is 2), the tagged flag, loginAttempts
        // and JUIHandler's events, which setFinishNotifier does not.
        IxrarelPushMessageManager.unregistPushServer();

        AppState.appBackground = false;
        // Posted to the handler from getHandler(true) rather than run on the calling thread.
        MainThreadHelper.getHandler(true).post(new Runnable() {
            @Override
            public void run() {
                NotificationDispatcher.getInstance(AppHelper.getContext()).clear();
            }
        });

        AppState.pendingSwitch = false;

        if (AppState.tabState == 2) {
            FaceTable.clear();
        }

        /**
         * Reset localized static variables
         */
        AppUtils.isOffline = false;
        AppUtils.pendingCount = 0;
        // the organisation's version held is the session's company's: the next login loads its organisation
        AppUtils.title = null;
        // the management login is the session's: the next login's event 7 logs the management server in again
        AppState.loginAttempts = 0;
        AppState.resumed = false;
        AppState.badgeCount = 0;

        AppState.unreadCount = 0;
        AppState.drafts.clear();
        AppUtils.debugEnabled = true;

        // An empty tag deactivates the flag, so matches then returns false for every tag.
        AppState.taggedFlag.set(null);

        AppState.chatMessages.clear();
        if (AppState.channels != null) {
            AppState.channels.clear();
        }

        // Only an expired session clears reloadRequired; a plain logout keeps its current value.
        if (isSessionExpired) {
            AppState.reloadRequired = false;
        }

        if (AppState.requestStates != null) {
            AppState.requestStates.clear();
        }

        JUIHandler.getInstance().clearEvents();

        MoreApp.isSyncing = false;
        AppState.openCount = 0;

        /**
         * Reset localized object stores
         */
        clearHeadCache();

        DirectoryPaths.userInfo = null;
        // The cache is emptied and then set to null, so a later reader finds null rather than the
        // old user's entries.
        if (DirectoryPaths.listCache != null) {
            DirectoryPaths.listCache.clear();
            DirectoryPaths.listCache = null;
        }

        FeedbackActivity.feedbackBuffer = null;

        if (ClientState.pendingMap != null) {
            ClientState.pendingMap.clear();
        }
        ClientState.deviceId = null;
        CampoDataBridge.getInstance(AppHelper.getContext()).reset();
        ApiSession.reset();

        PushState.setLoginUser((LoginInfo) (null));
    }

    /**
     * 清除头像缓存数据
     */
    private void clearHeadCache() {
        // Evicts only when the memory cache is non-empty, logging the calling thread's id and the
        // size before eviction. The pending keys are cleared every time.
        if (BitmapCache.memoryCache != null && BitmapCache.memoryCache.size() > 0) {
            Logger.trace(Thread.currentThread().getId() + " thread   head cache size =" + BitmapCache.memoryCache.size());
            BitmapCache.memoryCache.evictAll();
        }
        AppState.pendingKeys.clear();
    }

    @Override
    public void setFinishNotifier(FinishNotifier notifier) {
        IxrarelPushMessageManager.unregistPushServer();

        LoginInfo userInfo = UserSession.getInstance().getLoginUser();
        if (userInfo.loginType == 1) {
            PushLogoutHelper.logoutAndStopPush((byte) 2);
        }

        if (GlobalConfig.account != null) {
            CacheManager cacheManager = (CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE");
            cacheManager.reset();
        }

        if (WorklogUtils.account != null) {
            WorklogUtils.account.release();
        }

        if (NetDiskManager.getExistingInstance() != null) {
            NetDiskManager.getExistingInstance().release();
        }

        TimeFormatter.stopAttendanceServices(AppHelper.getApplication());
        if (AppConfig2.netService != null) {
            AppConfig2.netService.release();
        }
        AppConfig2.netService = null;

        if (QRCodeService.currentInstance() != null) {
            QRCodeService.currentInstance().destroy();
        }
        SearchIndex.getInstance().clear();

        WorklogUtils.account = null;

        MainFrame.sNeedRefresh = true;
        // The service logout and the notifier's clearFinishNotify wait 500 ms. The resets below
        // run right away in this call, so they are in place before the logout runs.
        MainThreadHelper.getHandler(false).postDelayed(new Runnable() {
            @Override
            public void run() {
                IxrarelService.getInstance().logout(false);
                // A null notifier is allowed; the logout still runs.
                if (null != notifier) {
                    notifier.clearFinishNotify();
                }
            }
        }, 500);

        AppUtils.isOffline = false;
        AppUtils.pendingCount = 0;
        // the organisation's version held is the session's company's: the next login loads its organisation
        AppUtils.title = null;
        AppState.resumed = false;
        AppState.badgeCount = 0;
        AppState.unreadCount = 0;
        // Only this path resets loginState; logout leaves it as it is.
        AppState.loginState = 0;
        AppState.drafts.clear();
        AppState.appBackground = false;

        AppUtils.debugEnabled = true;

        if (AppState.chatMessages != null) {
            AppState.chatMessages.clear();
        }
        if (AppState.channels != null) {
            AppState.channels.clear();
        }

        PushState.setLoginUser((LoginInfo) (null));
        if (AppState.requestStates != null) {
            AppState.requestStates.clear();
        }

        MoreApp.isSyncing = false;
        AppState.openCount = 0;
        AppState.pendingSwitch = false;

        clearHeadCache();

        DirectoryPaths.userInfo = null;
        if (DirectoryPaths.listCache != null) {
            DirectoryPaths.listCache.clear();
            DirectoryPaths.listCache = null;
        }

        FeedbackActivity.feedbackBuffer = null;

        if (ClientState.pendingMap != null) {
            ClientState.pendingMap.clear();
        }
        ClientState.deviceId = null;
        CampoDataBridge.getInstance(AppHelper.getContext()).reset();
        // PersonAccountCache is cleared only here, not in logout.
        PersonAccountCache.clear();
        ApiSession.reset();
    }

    /** The management server's login as the user (reportEvent's user id: the account's jid) with the login's password. */
    public void syncMgtService() {
        LoginInfo loginUser = UserSession.getInstance().getLoginUser();
        String account = UserSession.getInstance().getAccount();
        // The management service is looked up and cast before the check below, so it is fetched
        // even when nothing gets reported.
        MgtManager mmsv = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        // All three values must be non-empty; otherwise nothing is reported.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(loginUser.pswdHash) && !TextUtils.isEmpty(loginUser.loginId)) {
            // Event 0 carries the account, the password hash and the login id, in that order.
            mmsv.reportEvent(0, account, loginUser.pswdHash, loginUser.loginId);
        }
    }
}
