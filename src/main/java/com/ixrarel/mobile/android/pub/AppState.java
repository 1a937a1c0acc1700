package com.ixrarel.mobile.android.pub;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.management.session.RequestState;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.support.RequestInfo;
import com.ixrarel.mobile.android.ui.im.model.DraftInfo;
import com.talrabex.agent.StatAgent;
import app.event.MgtManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Process-wide mutable UI and session state. SessionManager resets much of it at logout.
 */
public class AppState {

    public static byte loginState;
    public static boolean resumed = false;

    public static boolean paused = false;
    public static TaggedFlag taggedFlag = new TaggedFlag();

    public static java.util.ArrayList<Activity> activityList = null;
    public static boolean appVisible = false;
    public static boolean upgradeRequired = false;
    public static byte tabState = 0;
    public static byte mainTab = 0;
    public static RequestInfo requestInfo = null;
    public static byte bgState = 0;
    /**
     * Stored as a byte, so counts above 127 wrap to negative values.
     */
    public static byte unreadCount = 0;
    public static byte syncState = 0;
    public static byte retryState = 0;
    public static byte cacheState = 0;
    public static byte pushState = 0;
    public static byte listState = 0;
    public static int loadCount = 0;
    public static int pageCount = 0;
    public static String currentTag = null;
    public static byte maxRetries = 10;
    public static MgtManager mgtManager = null;
    public static OrderedMap channelMap = null;
    public static OrderedMap friendMap = null;
    public static String lastUrl = null;

    public static java.util.ArrayList<ContactGroup> contactGroups = new java.util.ArrayList<ContactGroup>();
    /**
     * This is a synchronized list, but iterating it still needs external locking on the list.
     */
    public static List<JMOChannel> channels = Collections.synchronizedList(new ArrayList<JMOChannel>());
    /** Set once the channels' switches were asked for after the first channel list of the session. */
    public static boolean channelsSynced = false;
    /** Logins that brought the channel list, and answers with code 600, as ChannelEventHandler counts them. */
    public static int sessionCount = 0;
    public static int errorCount = 0;
    /** The app list (MoreApp): a pull to refresh is running; the list of all apps was opened. */
    public static boolean pullRefreshing = false;
    public static boolean appListOpened = false;
    /**
     * The web pages (WapActivity, Channel): their token retries and their bridge's failed token
     * requests (WebJsBridge gives up at 5), closed once; the account that the register page made.
     */
    public static int authRetryCount = 0;
    public static int loadRetryCount = 0;
    public static boolean webPageClosed = false;
    /** The web bridge's token: 2 got (its request and count cleared), 3 failed. */
    public static int tokenState = 0;
    public static Object tokenRequest = null;
    public static int tokenRequestCount = 0;
    public static com.ixrarel.mobile.android.model.LoginInfo loginInfo = null;
    public static int[] counters = new int[4];

    public static int pageLimit = 20;
    /** The user search's input mode: 1 voice (the typed text is not matched), 0 text. */
    public static int inputMode = 0;


    public static java.util.ArrayList<OrgInfo> orgList = new java.util.ArrayList<OrgInfo>();

    public static Message pendingMessage = new Message();

    public static boolean reloadRequired = false;
    public static boolean syncing = false;

    public static boolean loaded = false;

    public static boolean connectedFlag = false;

    public static boolean busy = false;

    public static int openCount = 0;

    public static String tempZoomName = "temp_zoom.jpg";
    public static String tempHandlerName = "temp_handler.jpg";
    public static String mmPrefix = "MM.";
    public static java.util.Hashtable<Object, DraftInfo> drafts = new Hashtable<Object, DraftInfo>();

    public static Hashtable<String, ChatMessageBase> chatMessages = new Hashtable<String, ChatMessageBase>();

    public static java.util.Hashtable<String, RequestState> requestStates = new Hashtable<String, RequestState>();

    public static int badgeCount = 0;
    public static int maxCount = 100;

    public static HashSet<String> pendingKeys = new HashSet<String>();

    public static boolean needRefresh = false;

    public static java.util.ArrayList<Activity> activityStack = null;

    public static boolean loginPage = false;


    public static String versionKey = "VERUPDATA";

    public static boolean upgradeChecked = false;

    public static long lastSyncTime = 0;

    public static String channelVerKey = "channel_ver";

    public static long lastCheckTime = 0;

    public static long lastPollTime = 0;

    public static long pollInterval = 3000;

    public static int timeoutMs = 5000;

    public static int minDelayMs = 800;
    /** The workbench's guide: each step shows this long after the one before, and goes by itself after guideDismissDelay (ms). */
    public static long guideShowDelay = 500;
    public static long guideDismissDelay = 5000;
    public static String tabName = "";
    public static Boolean appBackground = false;

    public static boolean pendingSwitch = false;

    public static boolean fragmentsCleared = false;

    /**
     * What BaseActivity's delayed logout/exit sequence does next: 1 and 4 log out to the login
     * screen, 2 exits the app, 3 tells the open screens that the connection is back.
     */
    public static int reconnectMode = 0;

    /** Cleared by each base screen that sets itself up. */
    public static boolean launchPending = false;

    /** Items waiting for the session; cleared when the session closes. */
    public static ArrayList<Object> pendingItems = new ArrayList<Object>();

    /** The user's answer to the update dialogs: 1 update, 2 not now. */
    public static int updateChoice = 0;

    /** Set when the user put the update off; the install dialog then shows on the About screen only. */
    public static boolean updateDeferred = false;

    /** The new-app ad's state as the ad display reads it (1: not shown this session). */
    public static int newAppAdState = 0;

    /** Run once the user has answered an update dialog. */
    public static Runnable updateNotifier = null;

    /**
     * The connection's state as JUIHandler keeps it from the service's events (1 logged in, 2
     * polling, 3 connecting, 4 offline, 0 none); the screens read it.
     */
    public static int connectState = 0;
    /** JUIHandler's record of the service's events: connection mode, request state, kick-out, login retries, ... */
    public static int connectMode = 0;
    public static int requestState = 0;
    public static boolean kickedOut = false;
    /** While set, no message notifies (NotificationHelper.shouldNotify). */
    public static boolean suppressNotification = false;
    public static int loginAttempts = 0;
    public static boolean loginPending = false;
    /** A saved login with its servers was found (the person-account screen); the transfer lists update only then. */
    public static boolean loggedIn = false;
    public static int loginFailures = 0;
    public static boolean reloginFlag = false;
    public static int foregroundFlag = 0;
    public static Byte statusByte = null;
    /** Event 179: the external storage is mounted (null: not reported). Without it the chat panel's actions are off, pictures show their placeholder and file rows no progress. */
    public static Boolean networkAvailable = null;
    /** The contacts' group tree (departments, events 14/19) and company tree (events 21/22) by id, as the service sends them. */
    public static OrderedMap groupTree = null;
    public static OrderedMap companyTree = null;
    /** Their loads (the company-and-group screen): 3 loading, 4 done, 1 failed (the screen shows its fail prompt). */
    public static int companyState = 0;
    public static int groupState = 0;
    /** The organization's load failed (1): the org screens show their fail prompt when they open again. */
    public static int orgLoadFailed = 0;
    /** Set when a group chat screen opens. */
    public static boolean inChat = false;
    /** A file sent in a chat may be this large (MB; the file chooser in chat mode). */
    public static int transferLimit = 100;

    /** The version as the update dialogs show it, after a "V". */
    public static String formatVersion(String version) {
        return version;
    }


    /**
     * The given activity is removed first, then every other activity on the stack is finished and
     * the stack is emptied. The given activity itself is not finished.
     */
    public static void finishActivities(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
            int size = activityStack.size();
            for (int i = 0; i < size; i++) {
                Activity activity2 = activityStack.get(i);
                activity2.finish();
            }
            activityStack.clear();
        }
    }


    public static void addActivity(Activity act) {
        if (activityStack == null) {
            activityStack = new ArrayList<Activity>();
        }
        activityStack.add(act);
        Logger.debug("addActivity:" + act, new Object[0]);
    }


    public static void removeActivity(Activity act) {
        if (activityStack != null) {
            activityStack.remove(act);
        }
    }


    public static void setTabIndex(int index) {
        AppUtils.setIndex(index);
        tabName = StatAgent.TabNameProvider.getTabName();
    }


    /** Set while the launch screen shows its splash ad. */
    public static boolean adShowing = false;
    /** The chat data's contacts and companies, as the launch screen takes them once the services start. */
    public static OrderedMap contacts = null;
    public static OrderedMap domains = null;
    /** The login name: of the account that logs in automatically, or the one typed into the login screen. */
    public static String loginName = null;
    /** 1: the login screen only shows its waiting dialog for an account that has just registered. */
    public static int loginType = 0;
    /** The contacts' load: 3 loading, 4 done, 1 failed (the contacts screen shows its prompt). */
    public static int loadState = 0;
    /** The helper's notice has been shown (once per run) and how often. */
    public static boolean helperNoticeShown = false;
    public static int helperNoticeCount = 0;

    /**
     * A tag flag that is active only when it is set to a non-empty tag. Setting it to null or ""
     * deactivates it.
     */
    public static class TaggedFlag {

        private boolean active = false;

        private String tag = null;

        public void set(String tag) {
            if (!TextUtils.isEmpty(tag)) {
                active = true;
                this.tag = tag;
            } else {
                active = false;
                this.tag = null;
            }
        }


        public boolean matches(String tag) {
            return active && TextUtils.equals(tag, this.tag);
        }
    }

    public static String stripExtension(String fileName) {
        // A name with no "." is given back whole.
        int pos = fileName.lastIndexOf(".");
        return pos < 0 ? fileName : fileName.substring(0, pos);
    }
}
