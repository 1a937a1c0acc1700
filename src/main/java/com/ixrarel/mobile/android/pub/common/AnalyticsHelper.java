package com.ixrarel.mobile.android.pub.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.MucChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel_Base;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.teldalin.campo.page.preset.PresetPages;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.track.core.Tracker;
import com.talrabex.agent.StatAgent;
import com.zallario.DataUploader;

import app.channel.ChannelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The workbench's app channels as the screens share them (the channel that was opened last, the
 * channels' unread messages, their list kept in the database) and the usage records that go with
 * them (the stat agent's session and uploads).
 */
public class AnalyticsHelper {

    /** The app channel that was opened last (the workbench's apps, the mail banner of channel 108). */
    public static JMOChannel currentChannel = null;

    /** The unread count that the workbench's web apps report last. */
    public static long campoUnreadCount = 0;

    private static boolean statStarted = false;

    /** Set: the next channel request goes out even while one is waiting for its answer. */
    private static boolean forceRefresh = false;

    /** Starts the stat agent once. */
    public static synchronized void init() {
        if (!statStarted) {
            StatAgent.init(AppHelper.getContext());
            statStarted = true;
        }
    }

    public static void setEnabled(boolean enabled) {
        StatAgent.setEnabled(enabled);
    }

    /** Uploads the stat records that wait. */
    public static void flush() {
        init();
        DataUploader.getInstance(AppHelper.getContext()).uploadPending();
    }

    /** A new usage session: the login stamp of the records that follow. */
    public static void startSession() {
        StatAgent.getLoginStat().updateLoginStamp();
    }

    /** The day's activation has been recorded: its records go up now. */
    public static void reportDaily() {
        flush();
    }

    /** The workbench's attendance entry was opened. */
    public static void logAttendanceEntry() {
        Tracker.builder().setEventName("attendance").send();
    }

    public static String getCurrentUserId() {
        return UserSession.getInstance().getUserId();
    }

    /** Set when the channel list has been loaded (or given up on) after a login. */
    public static void setLoaded(boolean loaded) {
        AppState.loaded = loaded;
    }

    /**
     * The channels that the app holds: those kept in the database while AppState.channels holds none. A list that the
     * server's answer set meanwhile stays (ChannelEventHandler sets it first and stores it after, so a read made in
     * between finds the store without it).
     */
    public static Observable<List<JMOChannel>> getChannelListFromDB(Context context) {
        return Observable.fromCallable(new Callable<List<JMOChannel>>() {
            @Override
            public List<JMOChannel> call() throws Exception {
                List<MucChannel> records = ServiceLocator.getMessageStore().loadMessages(false);
                List<JMOChannel> channels = ChannelManager.fromChannelRecords(records);
                synchronized (AppState.channels) {
                    if (AppState.channels.isEmpty()) {
                        AppState.channels.addAll(channels);
                    }
                    return new ArrayList<JMOChannel>(AppState.channels);
                }
            }
        });
    }

    /** The "more apps" page opens: its channels are read again from the database. */
    public static void syncMoreApp() {
        getChannelListFromDB(AppHelper.getContext()).subscribeOn(rx.schedulers.Schedulers.io()).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                Logger.error(e);
            }
        }).subscribe();
    }

    public static void setForceRefresh(boolean force) {
        forceRefresh = force;
    }

    /**
     * Asks the management server for the channel list (for this screen size); its answer (8194)
     * goes to ChannelEventHandler, which replaces AppState.channels and clears AppState.syncing.
     */
    public static void syncChannels() {
        if (AppState.mgtManager == null || (AppState.syncing && !forceRefresh)) {
            return;
        }
        forceRefresh = false;
        AppState.syncing = true;
        AppState.mgtManager.uploadFiles(null, AppUtils.serverUrl, null, null, true);
    }

    /** The apps' list pulled down: the channel list is asked for again (the whole of it when force). */
    public static void refresh(boolean force) {
        setForceRefresh(force);
        syncChannels();
    }

    /** The channel was opened: its mark of a new version goes. */
    public static void markOpened(long moduleId) {
        synchronized (AppState.channels) {
            for (JMOChannel channel : AppState.channels) {
                if (channel.moduleID == moduleId) {
                    channel.status = 0;
                }
            }
        }
    }

    /** The name of the app whose module is the message type (types above 100), or null when no channel has it. */
    public static String getTypeLabel(int type) {
        synchronized (AppState.channels) {
            for (JMOChannel channel : AppState.channels) {
                if (channel.moduleID == type) {
                    return CommonUtils.getChannelDisplayName(channel);
                }
            }
        }
        return null;
    }

    /**
     * The screen that opens a channel by its window: a hybrid app in the web container (its module),
     * a native screen or a web page by the link's scheme; null when the channel has none.
     */
    public static Intent buildIntent(MainFrame frame, JMOChannel channel, MessageDialog dialog) {
        JMOChannel_Base base = ChannelManager.pickChannelInfo(channel, true);
        // a native app's window has no address: the e-circle's (module 3000) is its feed's index page
        if (base != null && "native".equals(base.win) && channel.moduleID == 3000) {
            return LinkRouter.openPage(frame, PresetPages.ENTERPRISE_DYNAMIC, true, false);
        }
        // the work log's (module 118) is its list of the user's own log (the route LinkRouter registers)
        if (base != null && "native".equals(base.win) && channel.moduleID == 118) {
            return LinkRouter.getInstance().createNativeIntent("worklog/myDetail");
        }
        // the documents' (module 105, AttachUploadPlugin.hasDomentChannel) is the documents screen
        if (base != null && "native".equals(base.win) && channel.moduleID == 105) {
            return new Intent(frame, com.prilaria.EBDocuMentActivity.class);
        }
        if (base == null || TextUtils.isEmpty(base.url)) {
            return null;
        }
        if ("hybrid".equals(base.win)) {
            return LinkRouter.createHybridIntent(frame, String.valueOf(channel.moduleID), base.url, false, false, null);
        }
        DeepLinkData link = new DeepLinkData(0);
        link.url = base.url;
        return LinkRouter.getInstance().buildIntent(link, frame);
    }

    /** The network disk of the user logged in now (the apps' page starts it when the login left it out). */
    public static void initNetDisk() {
        NetDiskManager manager = (NetDiskManager) IxrarelService.getInstance().getValue("NETDISKSERVICE");
        manager.initSession(AppHelper.getContext());
        LoginInfo info = UserSession.getInstance().getLoginInfo();
        manager.switchUser(UserSession.getInstance().getJid(), info == null ? null : info.name,
            UserSession.getInstance().getAccessToken(), UserSession.getInstance().getCompanyId());
    }

    /**
     * A message of a channel was read (read true) or came in (read false); true when the
     * channel's unread messages changed.
     */
    public static boolean updateUnread(long moduleId, String msgId, boolean read) {
        if (msgId == null) {
            return false;
        }
        synchronized (AppState.channels) {
            for (JMOChannel channel : AppState.channels) {
                if (channel.moduleID != moduleId) {
                    continue;
                }
                if (channel.unReadMsgIDList == null) {
                    channel.unReadMsgIDList = new ArrayList<String>();
                }
                if (read) {
                    return channel.unReadMsgIDList.remove(msgId);
                }
                if (channel.unReadMsgIDList.contains(msgId)) {
                    return false;
                }
                return channel.unReadMsgIDList.add(msgId);
            }
        }
        return false;
    }

    public static boolean markChannelRead(long moduleId, String msgId) {
        return updateUnread(moduleId, msgId, true);
    }

    public static void updateUnreadCount(long count) {
        campoUnreadCount = count;
    }

    /** Keeps that the helper's notice has been shown for this account. */
    public static void saveHelperNotice(boolean shown) {
        AppHelper.getContext().getSharedPreferences("helper_notice", Context.MODE_PRIVATE).edit()
            .putBoolean(String.valueOf(getCurrentUserId()), shown).apply();
    }
}
