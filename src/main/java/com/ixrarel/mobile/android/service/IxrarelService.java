package com.ixrarel.mobile.android.service;

import android.app.Application;
import android.text.TextUtils;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.app2.ConversationManager;
import com.ixrarel.mobile.android.app2.SearchDataControl;
import com.ixrarel.mobile.android.app2.SearchManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.envelope.LabeledEnvelope;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.event.SummaryMessageEvent;
import com.ixrarel.mobile.android.eventqueue.EventQueue;
import com.ixrarel.mobile.android.config.Connector;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.config.model.AppConfig2;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.pub.common.AdvertHelper;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.db.account.AdVersion;
import com.ixrarel.mobile.android.db.account.SysConfig;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.i18n.StringProvider;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.listener.ProgressListener;
import com.ixrarel.mobile.android.logic.fileload.download.DownloadCallback;
import com.ixrarel.mobile.android.logic.fileload.download.MultiDownloadTask;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.EventBusUtil;
import com.ixrarel.mobile.android.ac.contact.model.ContactItem;
import com.ixrarel.mobile.android.logic.dispatch.FriendManager;
import com.ixrarel.mobile.android.logic.login2.LoginController;
import com.ixrarel.mobile.android.logic.message.MessageSyncHandler;
import com.ixrarel.mobile.android.logic.sync2.ContactSyncManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.db.message.SysMsg;
import com.ixrarel.mobile.android.db.message.MucChannel;
import com.ixrarel.mobile.android.db.message.GroupNotificationMsg;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.support.ItemHelper;
import com.ixrarel.mobile.android.support.RequestInfo;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.model.data2.SnapShotDevData;
import com.ixrarel.mobile.apiframework.model.data2.SnapShotReqData;
import com.ixrarel.mobile.apiframework.model.data2.SnapShotRespData;
import com.ixrarel.mobile.apiframework.model.data2.SnapShotUserData;
import com.ixrarel.mobile.apiframework.model.account.ApiKey;
import com.ixrarel.mobile.apiframework.model.account.BaseResponse2;
import com.ixrarel.mobile.apiframework.subscriber.HttpErrorCallback;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import control.EBEventBus;

/**
 * The service facade of this version: the screens reach the messaging layer through it.
 * PatchApplication creates it (createInstance) with the UI handler and the string resolver, and
 * starts its services (initServices); each member hands on to the manager that does the work:
 * LoginController (login), MessageManager (the requests to the servers), FriendManager (the
 * friends and friend requests), ChatDataManager (the
 * local chats and contacts), ServiceProvider (the other services by name), the event bus (events
 * to the UI handler). The other version's facade stands in jingoalservice/ and stays out.
 */
public class IxrarelService implements com.ixrarel.mobile.android.event.ProgressListener,
        com.ixrarel.mobile.android.eventqueue.EventListener,
        com.ixrarel.mobile.android.logic.personal.PersonAccountControl {

    private static IxrarelService instance;

    private final Application application;

    /** The UI handler: every event of the service layer ends there. */
    private final EventListener uiListener;

    private final StringProvider strings;

    private EBEventBus eventBus;

    private EventQueue eventQueue;

    private MessageManager messageManager;

    private SearchDataControl searchControl;

    private LoginController loginController;

    private FriendManager friendManager;

    /** The transfers of a group's files (its pictures, files and voices), made at the first one (groupFiles()). */
    private com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransferControl groupFiles;

    private ArrayList<String> controlUrls;

    /** The download of the app's own update (the new apk), made on its first use. */
    private MultiDownloadTask appDownload;

    private String clientVersion;

    /** The handler of the server's sync pushes (contact changes), made on its first use. */
    private MessageSyncHandler syncHandler;

    /** The chats' file transfers (a picture, a file, a voice of a single chat or a room), made at the first one. */
    private com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransControl fileTransControl;

    /** Listeners that hear the service layer's events besides the UI handler (the work log's). */
    private final ArrayList<EventListener> listeners = new ArrayList<EventListener>();

    private IxrarelService(Application application, EventListener uiListener, StringProvider strings) {
        this.application = application;
        this.uiListener = uiListener;
        this.strings = strings;
    }

    public static synchronized IxrarelService createInstance(Application application, EventListener uiListener,
            StringProvider strings) {
        if (instance == null) {
            instance = new IxrarelService(application, uiListener, strings);
        }
        return instance;
    }

    public static IxrarelService getInstance() {
        return instance;
    }

    /**
     * Starts the service layer: the databases, the event bus and queue (both hand their events to
     * the UI handler), the request layer, the login controller and the friends' manager. The control
     * servers' addresses and the client's version are kept for the login.
     */
    public void initServices(EBEventBus bus, ArrayList<String> controlUrls, String clientVersion, boolean release) {
        this.eventBus = bus;
        this.controlUrls = controlUrls;
        this.clientVersion = clientVersion;
        FlowManager.init(new FlowConfig.Builder(application).build());
        EventBus.init(this);
        EventBus.getInstance().setEventBus(bus);
        EventBusUtil.bus = bus;
        eventQueue = new EventQueue();
        eventQueue.addListener(this);
        // the IQ layer's events go through the queue: to this facade (the UI handler) and the logic's listeners
        messageManager = MessageManager.getInstance(new com.ixrarel.mobile.android.message.ForwardingListener(eventQueue), null);
        messageManager.setContext(application);
        searchControl = SearchDataControl.getInstance(application);
        SearchManager.getInstance().setDataControl(searchControl);
        loginController = new LoginController(application, messageManager, eventQueue, searchControl);
        loginController.setLoginCallback(this);
        friendManager = FriendManager.getInstance(messageManager, strings, searchControl);
        eventQueue.addListener(new com.ixrarel.mobile.android.logic.dispatch.CommandDispatcher(friendManager));
        eventQueue.addListener(new com.ixrarel.mobile.android.logic.channel.ChannelEventListener(
                com.ixrarel.mobile.android.logic.login.VersionChecker.getInstance()));
        eventQueue.addListener(new com.ixrarel.mobile.android.logic.sync.SyncEventDispatcher(messageManager,
                com.ixrarel.mobile.android.logic.sync.SyncManager.getInstance(messageManager, ChatDataManager.getInstance())));
        eventQueue.addListener(new com.ixrarel.mobile.android.logic.sync2.ContactSyncEventListener(
                ContactSyncManager.getInstance(messageManager, ChatDataManager.getInstance(), searchControl)));
        eventQueue.addListener(new com.ixrarel.mobile.android.logic.message.ReceivedChatListener());
        eventQueue.addListener(new com.ixrarel.mobile.android.logic.message.RevokeListener());
        eventQueue.addListener(new com.ixrarel.mobile.android.logic.group.GroupMembersListener());
        eventQueue.addListener(new com.ixrarel.mobile.android.logic.group.GroupNoticeListener());
        // the cards' answers (a user's card 146/260, a company's 259, the profile 33, a photo 273) reach the transfer manager
        eventQueue.addListener(new com.ixrarel.mobile.android.logic.transfer.TransferEventListener(
                com.ixrarel.mobile.android.logic.transfer.TransferManager.getInstance(messageManager, ChatDataManager.getInstance(),
                        new com.ixrarel.mobile.android.logic.group.GroupControl(ChatDataManager.getInstance(),
                                com.ixrarel.mobile.android.logic.sync.SyncManager.getInstance(messageManager, ChatDataManager.getInstance())))));
        Logger.info("services started, release = %s", release);
    }

    /** Events of the event bus go to the UI handler. */
    @Override
    public void onEvent(short event, Object source, int arg1, int arg2, Object extra) {
        if (uiListener != null) {
            uiListener.onEvent(event, source, arg1, arg2, extra);
        }
        for (EventListener listener : new ArrayList<EventListener>(listeners)) {
            listener.onEvent(event, source, arg1, arg2, extra);
        }
    }

    /** Another listener of the service layer's events (LoginShow adds the work log's). */
    public void addListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The handler of the server's sync pushes; the campo bridge hands contact changes to it. */
    public synchronized MessageSyncHandler getState() {
        if (syncHandler == null) {
            syncHandler = new MessageSyncHandler(ChatDataManager.getInstance(),
                    ContactSyncManager.getInstance(messageManager, ChatDataManager.getInstance(), searchControl),
                    messageManager, strings);
        }
        return syncHandler;
    }

    /**
     * Events of the login's queue (the IQ layer's) go to the UI handler and the other listeners, not to a listener of
     * the event bus's alone (a ProgressListener: the work log's, whose screens read the bus's numbers, 8 an added row).
     */
    @Override
    public void dispatch(short event, Object source, int arg1, int arg2, Object extra) {
        if (event == 350 && extra instanceof com.ixrarel.mobile.android.model2.ChatMessage2) {
            // the server's sync push: the sync handler asks for the broadcasts it names (request 49)
            getState().onSyncPush(extra);
        } else if (event == 49 && arg1 == 0 && arg2 == 0 && extra instanceof List) {
            for (Object row : (List<?>) extra) {
                if (row instanceof com.ixrarel.mobile.android.db.message.ExtMsg) {
                    receiveBroadcast((com.ixrarel.mobile.android.db.message.ExtMsg) row);
                } else {
                    receiveNotice(row);
                }
            }
        } else if (event == 35 && source instanceof com.ixrarel.mobile.android.iq.data.DeliverMessage) {
            // the user's own broadcast sent (the server's id its message id; 6 sent, 5 failed), as the list reads it (100)
            int recordId = ((com.ixrarel.mobile.android.iq.data.DeliverMessage) source).recordId;
            boolean sent = arg1 == 0 && arg2 == 0 && extra != null;
            if (sent) {
                ServiceLocator.getProfileStore().checkString(recordId, extra.toString());
            }
            ServiceLocator.getProfileStore().setIntValue(recordId, sent ? 6 : 5);
            EventBus.getInstance().post((short) 100, String.valueOf(recordId), 0, sent ? 0 : 1, extra);
        }
        if (event == 292) {
            // the signature sent (sendUSign): kept as the user's own once the server has it (0xb9 then), else 0xb9 fails
            if (arg1 == 0 && arg2 == 0) {
                getState().updateSelfNote(source);
            } else {
                EventBus.getInstance().post((short) 185, null, arg1, arg2, null);
            }
        }
        if (uiListener != null) {
            uiListener.onEvent(event, source, arg1, arg2, extra);
        }
        for (EventListener listener : new ArrayList<EventListener>(listeners)) {
            if (!(listener instanceof com.ixrarel.mobile.android.event.ProgressListener)) {
                listener.onEvent(event, source, arg1, arg2, extra);
            }
        }
    }

    public ArrayList<String> getControlUrls() {
        return controlUrls;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * The web container's resource snapshot (CampoManager's update check): the config service's
     * module list for this user when its version is newer than ver.
     */
    public rx.Observable<SnapShotRespData> getSnapshot(int ver, String campoVer) {
        SnapShotReqData req = new SnapShotReqData();
        req.setVer(ver);
        req.setDevInfo(new SnapShotDevData(campoVer, "mga"));
        req.setUserInfo(new SnapShotUserData(com.ixrarel.mobile.android.pub.common.CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()),
                UserSession.getInstance().getCompanyId()));
        String url = UrlConfigManager.getInstance().getUrlConfig().getAddr().getConfigService();
        return ApiClient.getInstance(application).getMobiConfigService(url).getSnapshot(req);
    }

    // ---- login and session ----

    public boolean login(LogContext logContext, LoginInfo loginInfo) {
        // the EIM connection goes by the network of this moment (2 Wi-Fi, 3 mobile by proxy, 4 mobile direct)
        com.ixrarel.mobile.android.network.ProxySettings proxy = new com.ixrarel.mobile.android.network.ProxySettings();
        loginController.setNetworkInfo(proxy, com.ixrarel.mobile.android.network.NetworkHelper.detectNetworkType(application, proxy));
        return loginController.loginWithAccount(logContext, loginInfo);
    }

    /** Logged in (JUIHandler's login event): the user is shown online to the others (presence 10). */
    public void refreshSessionState() {
        loginController.setOnlineState();
    }

    /**
     * Back in the foreground: handed on to the request layer's reconnect, which drops the connection
     * (state 5: its reader raises no lost-connection event); a chat session that was up logs in again.
     */
    public void stopReconnect() {
        if (messageManager != null) {
            boolean loggedIn = com.ixrarel.mobile.android.iq.ClientState.state == 4;
            messageManager.reconnect();
            if (loggedIn) {
                loginController.resumeEim(Logger.get("Foreground"), com.ixrarel.mobile.android.iq.ClientState.networkType);
            }
        }
    }

    public void logout(boolean sessionExpired) {
        Logger.info("logout, session expired = %s", sessionExpired);
        loginController.resetState();
        loginController.setLoggedOut(true);
        loginController.closeEim(Logger.get("Logout"));
        // the saved login logs in by itself no more (canAutoLogin): the next start shows the login screen
        LoginInfo saved = UserSession.getInstance().getLoginInfo();
        if (saved != null) {
            saved.lastLoginResult = 0;
            UserSession.getInstance().saveLoginInfo(saved);
        }
        // the account's invitations are its own: the next account's personal page shows none of them
        synchronized (this) {
            invitations.clear();
        }
    }

    /**
     * A saved login goes from the login screen's list: its login record, and with deleteData also
     * the company accounts kept under its jid. True when the login record went.
     */
    public boolean clearAccountData(LoginInfo account, boolean deleteData) {
        boolean removed = ServiceLocator.getSyncStore().removeBinding(account.loginName, account.account);
        if (deleteData && account.jid != null) {
            ServiceLocator.getSyncStore().removeByKey(account.jid);
        }
        return removed;
    }

    /** Asks the server for the client's newest version (auto: the check at the start, not the user's). */
    public void checkUpdate(boolean auto) {
        Logger.info("version check, auto = %s", auto);
        messageManager.queryVersion(null);
    }

    /** The app is closing: the connection to the message server is closed. */
    public void disconnect() {
        messageManager.close(Logger.get("Disconnect"));
    }

    /** True when no network can be reached: the screens then work from the local data. */
    public boolean isEnabled() {
        return !ItemHelper.isNetworkAvailable(application);
    }

    public void setScreenSize(int width, int height) {
        messageManager.setDeviceSize(width, height);
    }

    /** The other services by name: "MGTSERVICE", "ENCSERVICE", "NETDISKSERVICE", ... */
    public Object getValue(String name) {
        return ServiceProvider.getInstance(application).getService(name);
    }

    public ChatDataManager getDataStore() {
        return ChatDataManager.getInstance();
    }

    // ---- events of the app's own download ----

    public void postLongEvent(int arg1, int arg2, long size) {
        EventBus.getInstance().post((short) 163, null, arg1, arg2, Long.valueOf(size));
    }

    public void postIntEvent(int arg1, int arg2) {
        EventBus.getInstance().post((short) 165, null, arg1, arg2, null);
    }

    public void postStringEvent(String fileUri) {
        EventBus.getInstance().post((short) 166, null, 0, 0, fileUri);
    }

    // ---- the download of the app's own update (BaseActivity's upgrade dialogs, About) ----

    private synchronized MultiDownloadTask getAppDownload() {
        if (appDownload == null) {
            appDownload = new MultiDownloadTask();
        }
        return appDownload;
    }

    /** Downloads the update that the version check found into the file; the callback hears its progress. */
    public void downloadFile(RequestInfo update, File file, DownloadCallback callback) {
        getAppDownload().download(update, file, callback);
    }

    /** Marks the update's download as one that runs on its own, without the user's dialog. */
    public void setFileLoadPaused(boolean auto) {
        getAppDownload().setCancelled(auto);
    }

    public boolean isAutoDownload() {
        return getAppDownload().isCancelled();
    }

    /** The same flag under the name that About, MainFrame and DownloadListener use: no progress is shown while it is set. */
    public boolean isFileLoading() {
        return isAutoDownload();
    }

    /** The state of the update's download under the name its notification and About use (1 running, 2 stopped, 3 done). */
    public int getFileLoadCount() {
        return getDownloadState();
    }

    /** The update's download is paused (the notification tapped while it runs). */
    public void pauseFileLoad() {
        getAppDownload().pause();
    }

    /** The update's download is given up: it stops, and the next download starts anew. */
    public void cancelFileLoad() {
        MultiDownloadTask download = getAppDownload();
        download.release();
        download.reset();
    }

    /** Starts the update's download again when it is not running. */
    public void startFileLoad() {
        getAppDownload().restart();
    }

    /** The state of the update's download (0 waiting, 1 running, ...). */
    public int getDownloadState() {
        return getAppDownload().getStatus();
    }

    // ---- requests handed on to the request layer ----

    /** Back in the foreground while logged in: the messages of the other clients are synchronised. */
    public void requestSync() {
        messageManager.syncMobile();
    }

    /**
     * Asks for a card or a company's data: 1 a user's card (jid), 2 a card of another company's
     * user, 3 the own company, 4 another company (its id); the answer comes as an event.
     */
    public void forwardEvent(byte kind, String id, boolean showProgress) {
        messageManager.pollByType(kind, id);
    }

    /** A union company's card (VcardInfoCompanyActivity): asked for by its id ("un:info:card"); the answer comes as an event. */
    public void notifyChange(String companyId) {
        forwardEvent((byte) 2, companyId, false);
    }

    /**
     * A summary message (its AvatarInfo) that passed the UI handler's channel check: it is handed
     * back to the UI handler as a new summary ("event_summarymsg_new"), which raises its banner.
     */
    public void addFriendData(Object summary) {
        EventBus.getInstance().post(new LabeledEnvelope(null, 0, 0, summary, "event_summarymsg_new"), "event_common_tag");
    }

    /**
     * The switch configuration of the modules the request names (SwitchConfigHelper's fetch), from
     * the config service of the URL settings.
     */
    public rx.Observable<com.ixrarel.mobile.apiframework.model.data2.config.ModuleConfig> addFriendData(
            com.ixrarel.mobile.apiframework.model.data2.config.DeviceInfo2 request) {
        String configUrl = UrlConfigManager.getInstance().getUrlConfig().getAddr().getConfigService();
        return com.ixrarel.mobile.apiframework.ApiClient.getInstance(application).getMobiConfigService(configUrl)
                .getSwitchConfig(request);
    }

    /** The do-not-disturb switches of these channels changed elsewhere: their state is asked for (by module id). */
    public void toggleNotifyAll(ArrayList<JMOChannel> channels) {
        ArrayList<String> moduleIds = new ArrayList<String>();
        for (JMOChannel channel : channels) {
            moduleIds.add(String.valueOf(channel.moduleID));
        }
        messageManager.updateDndSwitches(moduleIds);
    }

    /** The user switched a channel's do-not-disturb on or off (as the channel now holds it): the setting is sent. */
    public void toggleNotify(JMOChannel channel) {
        MucChannel setting = new MucChannel();
        setting.setModuleId((int) channel.moduleID);
        setting.setNotifyStatus(channel.getMsgNotifyStatus());
        messageManager.updateDnd(setting);
    }

    /**
     * A third-party app was opened from the app page: the version opened is kept as the one seen
     * (AppThirdParty.oldAppVer, as ChannelManager.updateChannelData keeps it).
     */
    public void reportThirdAppOpen(String appId, String version) {
        ServiceLocator.getSessionStore().setRecordValue(appId, version);
    }

    /** The account's password is weak: the message list shows its tip (the same event as for an initial password). */
    public void sendNewMessageNotice() {
        EventBus.getInstance().post("weakpwd", "event_user_pwd_notify");
    }

    /** The do-not-disturb switches of these channels (their module ids) are asked for: the first channel list of a session. */
    public void deleteFiles(ArrayList<String> moduleIds) {
        messageManager.updateDndSwitches(moduleIds);
    }

    /** The group list is asked for again (the group tab, a change of the user's groups). */
    public void startPolling() {
        messageManager.pollGroupList();
    }

    /** The user's groups on the server are asked for (the group list's retry; the answer is event 4401). */
    public void flushQueue() {
        messageManager.pollGroupListEs();
    }

    /**
     * The server's sync push of type 0 (MessageSyncHandler, event 105 with 1): the contacts changed
     * as a whole, so the company's departments are asked for again from their version.
     */
    public void setSpeakerEnabled(boolean enabled) {
        messageManager.pollDeptVersion();
    }

    /** The main screen's next sync: the notices of the user's other clients are asked for. */
    public void sync() {
        messageManager.syncMobile();
    }

    /** The do-not-disturb states of the channels changed: the notice settings screen shows the list anew. */
    public void requestNotifyStatusList() {
        EventBus.getInstance().post(new LabeledEnvelope(null, 0, 0, null, "event_channel_notify_status_list"),
                "event_channel_notify_status_list");
    }

    /** The summaries of the user's unread mails: each is handed to the screens as a new summary. */
    public void handleEmailSummary(JSONArray summaries) {
        for (int i = 0; i < summaries.length(); i++) {
            EventBus.getInstance().post(new SummaryMessageEvent(summaries.opt(i)), "event_summarymsg_new");
        }
    }

    /** A tap on the bottom tab already shown (0 messages, 1 contacts, ...): its list goes back to the top (event 189). */
    public void notifyStatus(int tab) {
        EventBus.getInstance().post((short) 189, Integer.valueOf(tab), tab, tab, null);
    }

    public void sendCommand(byte subject, byte push, byte status, String trace) {
        messageManager.registerPush(subject, push, status, trace);
    }

    public void registerPushTag(byte subject, byte push, byte status, String trace) {
        messageManager.registerPush(subject, push, status, trace);
    }

    public void setRange(int timeType, int type, boolean update) {
        messageManager.pollLastDialog(timeType, type, update);
    }

    public void setMultiOnlineNotify(boolean on) {
        messageManager.updateMultiNotify(on);
    }

    /** The kept "notify on this phone while another client is online" setting (index 24, as PushSettingsManager keeps the server's answer); 0 is off, unset is on. */
    public int getMultiOnlineNotify() {
        String value = ServiceLocator.getFileCacheStore().getIndexName(24);
        if (value == null || value.isEmpty()) {
            return 1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Whether the "notify on this phone while another client is online" switch can be used: the server has answered its setting. */
    public boolean isMultiOnlineSwitchEnabled() {
        return getOnlineMode() != -1;
    }

    /** The account's online devices as now known (the other ones logged out: this one alone) are shown anew (event 257). */
    public void saveList(ArrayList<com.ixrarel.mobile.android.model.ClientConfig> clients) {
        EventBus.getInstance().post((short) 257, null, 0, 0, clients);
    }

    /** Logs the other device (client) of this account out. */
    public void saveServer(com.ixrarel.mobile.android.model.ClientConfig client) {
        messageManager.forceLogout(client);
    }

    public void revokeMessage(ChatMessageBase message) {
        messageManager.revokeMessage(message);
    }

    public void removeFriend(String jid) {
        friendManager.removeFriend(jid);
    }

    public void updateFriend(ContactDetail detail, String message) {
        messageManager.requestFriend(detail, message);
    }

    public void refreshFriendSetup() {
        messageManager.pollFriendSetting();
    }

    /** Whether the user lets others find them by mobile number (friend setting 19; unset is off). */
    public boolean isSetupEnabled() {
        String setting = ServiceLocator.getFileCacheStore().getIndexName(19);
        return setting != null && !setting.isEmpty() && !"0".equals(setting);
    }

    /** The phone contacts' matching was agreed to: friend setting 19 is kept on. */
    public void setSetupEnabled(boolean enabled) {
        ServiceLocator.getFileCacheStore().setIndexName(19, enabled ? "1" : "0");
    }

    /** Sends the "found by mobile number" switch (1 on, 0 off) with the kept friend setting; the answer is event_friend_setup_update. */
    public void setSetup(int byMobile) {
        int canFound = 1;
        if (byMobile == 0) {
            String setting = ServiceLocator.getFileCacheStore().getIndexName(19);
            if (setting != null && !setting.isEmpty()) {
                canFound = Integer.parseInt(setting);
            }
        }
        messageManager.updateFriendSetting(canFound, byMobile);
    }

    /** Shows the friends held now (event_friend_list) and, when asked, fetches the list from the server. */
    public void refreshFriendList(boolean requestServer) {
        EventBus.getInstance().post(new com.ixrarel.mobile.android.envelope.Envelope<Object, Object>(null, 0, 0,
                ChatDataManager.getInstance().getUsers().toList()), "event_friend_list");
        if (requestServer) {
            messageManager.pollFriendList(ServiceLocator.getFileCacheStore().getIndexName(18));
        }
    }

    /** Asks the user (jid) to be a friend. */
    public void clearFriend(String jid) {
        messageManager.addFriend(jid);
    }

    /** Searches the users to add as friends by the text typed (an account or mobile number). */
    public void clearAccount(String text) {
        messageManager.matchFriendSearch(text);
    }

    /**
     * The phone's contacts as friend candidates: each number with its name, and what the matching
     * kept for that number (the user, jid and friend status) when it was matched before.
     */
    public ArrayList<ContactDetail> notifyFromSystem(ArrayList<ContactItem> phones) {
        ArrayList<ContactDetail> result = new ArrayList<ContactDetail>();
        if (phones == null) {
            return result;
        }
        java.util.Map<String, com.ixrarel.mobile.android.db.message.MobileFriend> matched =
                ServiceLocator.getConfigStore().getGroupMap();
        for (ContactItem phone : phones) {
            ContactDetail contact = matched != null && matched.containsKey(phone.getValue())
                    ? com.ixrarel.mobile.android.mapper.DataMapper.toMobileContact(matched.get(phone.getValue()))
                    : new ContactDetail();
            contact.contactName = contact.senderName = phone.getKey();
            contact.mobile = contact.sessionKey = phone.getValue();
            contact.time = phone.getTime();
            result.add(contact);
        }
        return result;
    }

    /**
     * Keeps the matched phone contacts (their users and friend status) on the device: a number kept already is
     * updated (saveGroups), another one is added.
     */
    public void saveFriendList(ArrayList<ContactDetail> contacts) {
        java.util.Map<String, com.ixrarel.mobile.android.db.message.MobileFriend> kept = ServiceLocator.getConfigStore().getGroupMap();
        ArrayList<com.ixrarel.mobile.android.db.message.MobileFriend> rows =
                new ArrayList<com.ixrarel.mobile.android.db.message.MobileFriend>();
        for (ContactDetail contact : contacts) {
            com.ixrarel.mobile.android.db.message.MobileFriend row = com.ixrarel.mobile.android.mapper.DataMapper.toMobileFriend(contact);
            if (kept.containsKey(row.getMobile())) {
                rows.add(row);
            } else {
                row.insert();
            }
        }
        ServiceLocator.getConfigStore().saveGroups(rows);
    }

    /** The phone's contacts changed: the next matching uploads them again. */
    public void clearAll2() {
        friendManager.resetUpload();
    }

    public void sendSingleLocation(ConversationInfo chat, LocationInfo location) {
        chat.direction = 1; // the user's own
        chat.clientId = chat.chatId;
        chat.stamp = chat.sendTime = chat.time = chat.lastActive;
        keepChatLocation(chat, location, UserSession.getInstance().getUserId());
        messageManager.sendChatLocation(chat, location);
    }

    /** A single chat's location kept with the peer's messages, its place beside it (owner: its sender's id). */
    public static void keepChatLocation(ConversationInfo chat, LocationInfo place, String owner) {
        com.ixrarel.mobile.android.db.message.SucMsg row = DataMapper.toSucMsg(chat);
        ServiceLocator.getAttachmentStore().updateAttachmentTask(row, DataMapper.toUserLocation(place, owner));
        chat.version = chat.recordId = row.getRecordId();
    }

    public void sendGroupChatLocation(ImChatBase chat, LocationInfo location) {
        messageManager.sendGroupLocation(chat, location);
    }

    public void sendGroupLocation(ContactGroup group, ImGroupChat chat, LocationInfo location) {
        messageManager.sendGroupLocation(chat, location);
    }

    public void sendSingle(ConversationInfo chat) {
        messageManager.sendChatText(chat);
    }

    public void sendGroup(ImChatBase chat) {
        messageManager.sendGroupText(chat);
    }

    /**
     * Sends a single chat's message (the chat screen's form of sendSingle): its text, and with a
     * file (a voice, a picture) the file's upload (type: its kind) when the message holds it.
     */
    public void sendSingleChatMessage(String messageId, ConversationInfo chat, ImContactDetail file, byte type) {
        chat.direction = 1; // the user's own: its row shows it on the right
        if (messageId != null) {
            chat.msgId = messageId;
        }
        if (file != null && chat.handler == null) {
            sendChatFile(chat, file, type);
            return;
        }
        keepChatMessage(chat);
        messageManager.sendChatText(chat);
        if (file != null && chat.handler != null) {
            fetchObject(chat.handler, chat.handler.name, (byte) 1, type, chat.jid);
        }
    }

    /** Sends again a chat message whose send failed; it shows as being sent (flag 4). */
    public void resendMessage(ChatMessageBase message, String messageId) {
        message.flag = 4;
        if (message instanceof ConversationInfo) {
            sendSingleChatMessage(messageId, (ConversationInfo) message, null, (byte) 0);
        } else if (message instanceof ImChatBase) {
            sendGroupChatMessage(messageId, (ImChatBase) message, null, (byte) 0);
        } else if (message instanceof ImGroupChat) {
            if (messageId != null) {
                message.msgId = messageId;
            }
            messageManager.sendGroupText((ImGroupChat) message);
        }
    }

    /** The same for a group chat's message (the room is the message's title). */
    public void sendGroupChatMessage(String messageId, ImChatBase chat, ImContactDetail file, byte type) {
        chat.direction = 1; // the user's own: its row shows it on the right
        if (messageId != null) {
            chat.msgId = messageId;
        }
        if (file != null && ((ChatMessageBase) chat).handler == null) {
            sendRoomFile(chat, file, type);
            return;
        }
        keepRoomMessage(chat);
        chat.version = chat.recordId;
        messageManager.sendGroupText(chat);
        ImEntity entity = ((ChatMessageBase) chat).handler;
        if (file != null && entity != null) {
            fetchObject(entity, entity.name, (byte) 1, type, chat.title);
        }
    }

    /**
     * Sends a group's (not a muc's) message: its text, and with a file (a voice, a picture, a
     * file) the file's upload task (type: its kind; FileTransferControl), kept as the message's handler.
     */
    public void sendGroupMessage(ContactGroup group, ImGroupChat message, String messageId, ImContactDetail file, byte type) {
        message.direction = 1; // the user's own: its row shows it on the right
        if (messageId != null) {
            message.msgId = messageId;
        }
        if (file != null) {
            // (grpup) a file's message holds its task's id as its text, where the upload's end finds it (the voice's "/au:")
            message.key = messageId = messageId != null ? messageId : StringUtils.generateId();
        }
        // kept with the group's messages under its client id (the stanza's client_id) and time, its text as the body
        message.groupId = message.subject;
        message.clientId = message.roomName;
        message.fromJid = message.sourceUrl;
        message.body = message.key;
        message.time = message.sendTime = message.lastActive;
        com.ixrarel.mobile.android.db.message.GroupMsg row = DataMapper.toGroupMsg(message);
        row.setFace(message.mode); // (grpup) its kind, where the upload's end looks it up (GroupStore.findGroup)
        ServiceLocator.getGroupStore().updateMember(row, message.mode);
        message.rank = message.version = message.recordId = row.getId();
        if (file == null) { // (grpup) a file's message goes after its upload (the voice's) or is the server's
            messageManager.sendGroupText(message);
        } else {
            // the file's upload task (a picture's compressed and original ones beside it), started when connected
            message.handler = groupFiles().createUploadTask(messageId, file, type, group, message.turn);
            if (message.handler != null) {
                groupFiles().attachUploadTasks(message, file, type, group, message.handler.id);
            }
        }
    }

    /**
     * The one FileTransferControl, with its listener of the event queue's transfer answers, made at the first group
     * file: its gateway is the platform's (as gatewayApi()), which the api layer keeps from its first caller on.
     */
    private synchronized com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransferControl groupFiles() {
        if (groupFiles == null) {
            groupFiles = new com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransferControl(strings,
                    messageManager, app.event.MgtManager.getInstance(application),
                    platformService());
            eventQueue.addListener(new com.ixrarel.mobile.android.logic.fileload.filetrans.ManagerEventListener(groupFiles));
        }
        return groupFiles;
    }

    /** A group's message forwarded with the picture's thumbnail (Base64) in it, or without one. */
    public void sendGroupText(ContactGroup group, ImGroupChat message, String thumbnail) {
        if (thumbnail == null) {
            messageManager.sendGroupText(message);
        } else {
            messageManager.sendGroupText(message, message.callback != null ? message.callback.id : null, thumbnail);
        }
    }

    /**
     * The one FileTransControl, with its listener of the event queue's answers (the upload apply's: TaskEventListener),
     * made at the first file a chat sends (its gateway the platform's, as gatewayApi() and the group's: the api layer
     * keeps the address of its first caller, so not in initServices); each send takes the network of its moment.
     */
    public synchronized com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransControl getFileTransControl() {
        if (fileTransControl == null) {
            fileTransControl = new com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransControl(strings,
                    messageManager, app.event.MgtManager.getInstance(application),
                    com.ixrarel.mobile.android.logic.message.ChatManager.getInstance(),
                    platformService());
            eventQueue.addListener(new com.ixrarel.mobile.android.logic.fileload.filetrans.TaskEventListener(fileTransControl));
        }
        // the transfers go by the network of this moment, as the login's connection (2 Wi-Fi, 3 mobile by proxy, 4 mobile direct)
        com.ixrarel.mobile.android.network.ProxySettings proxy = new com.ixrarel.mobile.android.network.ProxySettings();
        fileTransControl.setTransferMode(com.ixrarel.mobile.android.network.NetworkHelper.detectNetworkType(application, proxy), proxy);
        return fileTransControl;
    }

    /**
     * A single chat's picture (type 2), voice (3) or file (0): its send task is made for the peer (changType 1) and
     * started (the upload apply, the upload, then the peer is told: a picture's notice, a voice's "/au:" message); the
     * message holds the task (handler) and is kept with the task's id as its body, where the voice's send finds it.
     */
    private void sendChatFile(ConversationInfo chat, ImContactDetail file, byte type) {
        if (chat.jid == null) {
            chat.jid = chat.sourceUrl;
        }
        String taskId = StringUtils.generateId();
        chat.body = taskId;
        keepChatMessage(chat);
        chat.handler = getFileTransControl().createSendTask(false, taskId, file, null, type, chat.jid, (byte) 1, chat.turn);
        if (chat.handler != null) {
            // the receiver, as the voice's message after the upload names it
            com.ixrarel.mobile.android.model.ImLocContact peer = new com.ixrarel.mobile.android.model.ImLocContact();
            peer.userId = chat.jid.contains("@") ? chat.jid.substring(0, chat.jid.indexOf('@')) : chat.jid;
            peer.domain = chat.jid.contains("@") ? chat.jid.substring(chat.jid.indexOf('@') + 1) : "";
            peer.displayName = chat.name;
            chat.handler.attrs.entries.add(peer);
        }
    }

    /** A single chat's message kept with the peer's messages under its client id and time (a resend updates its row). */
    private static void keepChatMessage(ConversationInfo chat) {
        chat.clientId = chat.chatId;
        // time is the one its row shows (the chat's picture sets lastActive alone)
        chat.stamp = chat.sendTime = chat.time = chat.lastActive;
        com.ixrarel.mobile.android.db.message.SucMsg row = DataMapper.toSucMsg(chat);
        ServiceLocator.getAttachmentStore().insertOrUpdate(row, chat.mode);
        chat.version = chat.recordId = row.getRecordId();
    }

    /**
     * A room's message kept with the room's messages under its client id and time (a resend updates its row); a
     * received one too (ReceivedChatListener).
     */
    public static void keepRoomMessage(ImChatBase chat) {
        chat.sendTime = chat.time;
        com.ixrarel.mobile.android.db.message.MucMsg row = DataMapper.toMucMsg(chat);
        ServiceLocator.getScheduleStore().updateEvent(row, chat.mode);
        chat.recordId = row.getRecordId();
    }

    /** A room's picture, voice or file: the same with the room (changType 2; the room's members receive it). */
    private void sendRoomFile(ImChatBase chat, ImContactDetail file, byte type) {
        String taskId = StringUtils.generateId();
        chat.body = taskId;
        chat.clientId = chat.roomName;
        keepRoomMessage(chat);
        ((ChatMessageBase) chat).handler = getFileTransControl().createSendTask(false, taskId, file, null, type,
                chat.title, (byte) 2, chat.turn);
    }

    /**
     * Starts the transfer of a chat message's file: an upload when the message was sent (direction
     * 1), a download when it was received (2); chatId names the peer or the room. The file is
     * marked running (flag 1) until the server's answer updates it.
     */
    public void fetchObject(ImEntity entity, String name, byte direction, short category, String chatId) {
        entity.flag = 1;
        getFileTransControl().updateTaskState(entity, name, direction, (byte) category, chatId);
    }

    /** Stops a chat file's transfer: it is marked paused (flag 2), fetchObject starts it again. */
    public void cancelTransfer(ImEntity entity) {
        entity.flag = 2;
        updateMessage(entity);
    }

    /** Keeps a chat file's transfer state (its flag) in the file task table. */
    public void updateMessage(ImEntity entity) {
        ServiceLocator.getAccountStore().saveToken(entity.id, entity.name, entity.flag, entity.createTime);
    }

    /** The recent conversations, newest first as the store keeps them (the share screen's first page). */
    public List<ChatSession> getContactList() {
        return getDataStore().getMessageStore().getAllConversations();
    }

    /** A file of another message forwarded into a single or a group chat (sender: the file's id on the server). */
    public int forwardFile(ConversationInfo chat, String fileId) {
        return messageManager.forwardChatFile(chat, fileId);
    }

    public int forwardFile(ImChatBase chat, String fileId) {
        return messageManager.forwardGroupFile(chat, fileId);
    }

    /** A file forwarded into a group's file list: type 1 uploads it, 2 copies it. */
    public void forwardGroupFile(ContactGroup group, ImEntity file, String fileId, byte type) {
        messageManager.transferGroupFile(type, group, file, fileId);
    }

    /** The conversation (chat type, target id) is kept on top of the message list or not (the vcard screens): made when missing, then setStick. */
    public void setSticky(String chatType, String targetId, boolean sticky) {
        ConversationManager conversations = getDataStore().getMessageStore();
        if (conversations.getExisting(chatType, targetId) == null) {
            conversations.saveConversation(conversations.getOrCreate(chatType, targetId));
        }
        setStick(chatType, targetId, sticky);
    }

    public boolean isSticky(String chatType, String targetId) {
        ChatSession cs = getDataStore().getMessageStore().getExisting(chatType, targetId);
        return cs != null && cs.getTopStatus() == 1;
    }

    /**
     * A chat's (muc false: the user's jid) or discussion group's (muc true: the room id) do-not-disturb switch:
     * the user's uconf setting (index 1 chat / 2 muc, maxValue 1 not-notify, 0 notify) is sent; the answer is event 339.
     */
    public void setNotDisturb(String targetId, boolean notDisturb, boolean muc) {
        com.ixrarel.mobile.android.model2.ReportItem item = new com.ixrarel.mobile.android.model2.ReportItem();
        item.index = muc ? 2 : 1;
        item.text = targetId;
        item.maxValue = notDisturb ? 1 : 0;
        com.ixrarel.mobile.android.model2.ContactGroups setting = new com.ixrarel.mobile.android.model2.ContactGroups();
        setting.contacts = new ArrayList<com.ixrarel.mobile.android.model2.ReportItem>();
        setting.contacts.add(item);
        messageManager.updateUconf(setting);
    }

    /** The owner dissolves the discussion group (its room); the others leave it. */
    public void dissolveMuc(OrgTreeNode room) {
        messageManager.destroyRoom(room.title);
    }

    public void quitMuc(OrgTreeNode room) {
        messageManager.sendPairOther(room.title, room.getAlias());
    }

    /** The user's signature, sent to the server (an empty one clears it). */
    public void setSignature(String signature) {
        messageManager.sendUSign(signature);
    }

    public void sendSingleShare(ConversationInfo chat, String shareData) {
        messageManager.sendChatShare(chat, shareData);
    }

    public void sendGroupShare(ImChatBase chat, String shareData) {
        messageManager.sendGroupShare(chat, shareData);
    }

    /** The receipt of a single chat's message: (message id, sender's jid). */
    public void updateChatReadState(String msgId, String fromJid) {
        messageManager.markChatRead(msgId, fromJid);
    }

    /** The receipt of a group chat's message: (message id, room id). */
    public void updateMucReadState(String msgId, String roomId) {
        messageManager.markMucRead(msgId, roomId);
    }

    /** A chat's card opened: the chat with this user (jid) is marked read in the conversation list. */
    public void deleteSessions(String jid) {
        getDataStore().getMessageStore().markRead("chat", jid);
    }

    /** A discussion group's card opened: the rooms' conversations are marked read. */
    public void deleteChats(String[] roomIds) {
        for (String roomId : roomIds) {
            getDataStore().getMessageStore().markRead("muc", roomId);
        }
    }

    /** Invites the users (their ids joined) into the group. */
    public void sendItemTo(ContactGroup group, String userIds) {
        messageManager.inviteMember(group, userIds);
    }

    /** A new discussion group with the chosen users: a room under a new name (the form the rooms' store reads its time from) is joined (made), then they are invited into it. */
    public void saveMessages(ArrayList<com.ixrarel.mobile.android.model.ImMessageState> members) {
        String roomId = com.ixrarel.mobile.android.app2.MessageIdGenerator.getInstance().generateId();
        messageManager.joinRoom(roomId);
        saveMessagesFor(roomId, members);
    }

    /** Invites the chosen users (the state's target, its jid in title as loadUser keeps it; deleted: a one-to-one chat with them goes on) into the chat room. */
    public void saveMessagesFor(String roomId, ArrayList<com.ixrarel.mobile.android.model.ImMessageState> members) {
        com.ixrarel.mobile.android.model2.AlbumRecord invitation = new com.ixrarel.mobile.android.model2.AlbumRecord();
        invitation.roomId = roomId;
        invitation.photos = new ArrayList<com.ixrarel.mobile.android.model2.AlbumRecord.Photo>();
        for (com.ixrarel.mobile.android.model.ImMessageState member : members) {
            if (member.target == null || member.target.title == null) {
                continue;
            }
            com.ixrarel.mobile.android.model2.AlbumRecord.Photo invitee = new com.ixrarel.mobile.android.model2.AlbumRecord.Photo();
            invitee.url = member.target.title;
            invitee.selected = member.deleted;
            invitation.photos.add(invitee);
        }
        messageManager.inviteToRoom(invitation);
        // the rooms asked again: the room is held with its members
        messageManager.pollRoomList();
    }

    /** Hands the group over to the member (jid, name); the answer comes as event 533. */
    public void tagItem(ContactGroup group, String jid, String name) {
        messageManager.assignGroupOwner(group, jid, name);
    }

    /** A member (by name) is removed from the group. */
    public void forwardItem(ContactGroup group, String memberName) {
        messageManager.removeMember(group, memberName);
    }

    /** Searches the groups by keyword, a page at a time. */
    public void setItemState(boolean internal, String keyword, int pages, int page) {
        messageManager.searchGroups(internal, keyword, pages, page);
    }

    /** Accepts a friend request. */
    public void addFile(FriendApplyItem item) {
        friendManager.acceptInvite(item);
    }

    /** Keeps a friend request's handled state (its record and direction). */
    public void markDeleted(FriendApplyItem item) {
        friendManager.updateInviteState(item);
    }

    /** The friend requests kept on this device, added to the list; false when none could be read. */
    public boolean addAllFiles(ArrayList<FriendApplyItem> requests) {
        return friendManager.loadInvites(requests);
    }

    /** A friend request by its record id. */
    public FriendApplyItem getMessage(String recordId) {
        return friendManager.getInviteById(recordId);
    }

    /** The phone's contacts matched against the server's users (whether the SIM allows it, its number). */
    public void updateSession(boolean allowed, String phoneNumber, ArrayList<ContactItem> contacts) {
        friendManager.onMobileFriendsLoaded(allowed, phoneNumber, contacts);
    }

    /** Deletes a friend request message. */
    public void deleteMessageItem(FriendApplyItem item) {
        messageManager.deleteFriendMsg(item.msgId);
    }

    /** Tells the server that a friend request message has been read. */
    public void unlockChannel(String msgId) {
        messageManager.friendMsgReceived(msgId);
    }

    // ---- the ads' records (AdDisplayManager, AdResourceCache), kept in the system store ----

    /** The kept settings (version, interval, ...) of an ad place, or null. */
    public AdVersion getConfigById(String adType) {
        return ServiceLocator.getSyncStore().findGroupByKey(adType);
    }

    /** The version of an ad place's kept settings, or null: what the statistics report. */
    public String getSummary(String adType) {
        AdVersion version = getConfigById(adType);
        return version == null ? null : version.getVersion();
    }

    /** New settings of an ad place: the ads and pictures of another version go (with the old settings). */
    public void applyConfigAndDeleteStale(AdVersion version) {
        String kept = getSummary(version.getAdType());
        if (kept == null || !kept.equals(version.getVersion())) {
            ServiceLocator.getSyncStore().setBooleanValue(version.getAdType(), true);
        }
    }

    /** The ad slot's state flag in the ad store (the app page's banner: set once its ads are shown). */
    public void updateAdState(String adType, boolean state) {
        ServiceLocator.getSyncStore().setBooleanValue(adType, state);
    }

    public void applyConfig(AdVersion version) {
        ServiceLocator.getSyncStore().saveGroup(version);
        // the place's ads come with its settings (their pictures are kept as they are fetched)
        for (AdResource ad : version.getCachedAdList() == null ? new ArrayList<AdResource>() : version.getCachedAdList()) {
            ServiceLocator.getSyncStore().saveEvent(ad);
        }
    }

    /** The ads of a place that are valid at the time. */
    public List<AdResource> listEntries(String adType, long time) {
        return ServiceLocator.getSyncStore().listEventsSince(adType, time);
    }

    /** Keeps an ad's picture (its download state and file). */
    public boolean saveMessageRecord(AdImage image) {
        return ServiceLocator.getSyncStore().saveContact(image);
    }

    /** The file of a picture already downloaded for the same place and checksum, or null. */
    public String getSessionKey(AdImage image) {
        return ServiceLocator.getSyncStore().getValue(image.getAdType(), image.getChecksum());
    }

    /** When an ad of the place was last shown. */
    public void setTimestamp(String adType, long lastShowTime) {
        ServiceLocator.getSyncStore().setLongValue(adType, lastShowTime);
    }

    /** An ad was shown: its count of showings grows. */
    public void removeSession(String adId) {
        ServiceLocator.getSyncStore().containsKey(adId);
    }

    /** An ad was shown: its weight for the next choice grows. */
    public void hideSession(String adId) {
        ServiceLocator.getSyncStore().isActive(adId);
    }

    /** Sets the showings and weights of a place's ads (0, 0: a new round). */
    public void updateStatus(String adType, int showTimes, int weight) {
        ServiceLocator.getSyncStore().setIntPair(adType, showTimes, weight);
    }

    /** The weights of a place's ads start again from 0. */
    public void markSessionRead(String adType) {
        ServiceLocator.getSyncStore().flush(adType);
    }

    /** The ads (and their pictures) of every place that ended before the time go. */
    public void deleteAttachments(long time) {
        for (byte place = 0; place <= 5; place++) {
            ServiceLocator.getSyncStore().clearSince(AdvertHelper.getInstance().getEventTag(place), time);
        }
    }

    /** The main screen's background clean-up: the ads that have ended go. */
    public void clearCache() {
        deleteAttachments(System.currentTimeMillis());
    }

    // ---- the system store's settings (ids 0 and 1: the feedback screen's draft, contact and text) ----

    public void saveSetting(String contact, String text) {
        ServiceLocator.getSyncStore().setStringById(0, contact);
        ServiceLocator.getSyncStore().setStringById(1, text);
    }

    /** A switch of the settings screens kept by its id (4 sound, 5 vibration, 15 download on Wi-Fi only). */
    public void setConfig(int id, byte value) {
        ServiceLocator.getSyncStore().setStringById(id, String.valueOf(value));
    }

    /** The kept settings by id. */
    public HashMap<Integer, String> getAccountInfo() {
        HashMap<Integer, String> settings = new HashMap<Integer, String>();
        for (SysConfig entry : ServiceLocator.getSyncStore().listItems()) {
            settings.put(entry.getId(), entry.getConfigValue());
        }
        return settings;
    }

    /** How many of the apps' message summaries (the workbench) hold unread messages. */
    public int getUnreadCount() {
        return (int) ServiceLocator.getMemberStore().getMemberCount();
    }

    // ---- the local chats, groups and contacts ----

    /** The chat roaming settings' "clear all messages": the single chat, muc and group messages kept on the device go (then 167). */
    public void refreshMessages() {
        ServiceLocator.getAttachmentStore().isEmpty();
        ServiceLocator.getScheduleStore().isEmptySchedule();
        ServiceLocator.getGroupStore().isDirty();
        EventBus.getInstance().post((short) 167, null, 0, 0, null);
    }

    /** The user was logged out by another client: the contacts, companies, groups and chats held in memory go. */
    public void clearAll() {
        ChatDataManager.getInstance().clearAll();
    }

    /** The logged-in user's conversations are read from the database (the main screen's start). */
    public void initDatabase() {
        ChatDataManager.getInstance().reloadMessages();
    }

    /** The workbench (at its start and after a change of company) reads the conversations anew. */
    public void reloadAccountData() {
        ChatDataManager.getInstance().reloadMessages();
    }

    /** After a change of company: the avatars decoded for the former one go. */
    public void refreshCache() {
        ImageLoader.getInstance().clearCache();
    }

    /**
     * Whether the conversation (chat, muc, group and its id) is stuck on top of the message list:
     * the group data screen's switch shows it, and no notification is raised for it.
     */
    public boolean isSessionUnread(String chatType, String targetId) {
        ChatSession session = ChatDataManager.getInstance().getMessageStore().getExisting(chatType, targetId);
        return session != null && session.getTopStatus() == 1;
    }

    /** Sticks the conversation on top of the message list or takes it off; the list is told of the change. */
    public void setStick(String chatType, String targetId, boolean stick) {
        ConversationManager store = ChatDataManager.getInstance().getMessageStore();
        ChatSession session = store.getExisting(chatType, targetId);
        if (session != null) {
            session.setTopStatus((byte) (stick ? 1 : 0));
            session.setTopStamp(stick ? DateUtils2.nowMillis() + AppUtils.timestamp : 0L);
            session.pinned = stick;
            store.saveConversation(session);
            EventBus.getInstance().post(session, "event_mainmsg_change_update");
        }
    }

    /**
     * Keeps a chat's unsent text as its conversation's draft (chatType "chat", "muc" or "group") and shows the chat's last
     * message (a sent one too) as the conversation's last, as a received one's (ReceivedChatListener); a chat with no
     * message yet is timed now; the message list is told of the change.
     */
    public void saveDraftMessage(String text, boolean hasFaces, String chatType, String targetId,
            ChatMessageBase lastMessage) {
        ConversationManager store = ChatDataManager.getInstance().getMessageStore();
        ChatSession session = store.fetchOrCreate(chatType, targetId);
        if (session != null) {
            session.setDraft(text);
            if (lastMessage != null) {
                session.setSortOrder(lastMessage.mode); // its kind, which the list's row text is made from
            } else { // no message yet: the draft's time, as the list's conversion gives a draft (MessageItemFactory.convertList)
                session.setUpdateTime(DateUtils2.nowMillis() + AppUtils.timestamp);
            }
            if (lastMessage instanceof ConversationInfo) {
                ConversationInfo last = (ConversationInfo) lastMessage;
                session.setContent(last.body);
                session.setLastSender(last.body);
                session.setUpdateTime(last.time);
                if (!TextUtils.isEmpty(last.name)) {
                    session.setTitle(last.name);
                    session.setLastMessage(last.name);
                }
            } else if (lastMessage instanceof ImChatBase) {
                session.setContent(((ImChatBase) lastMessage).body);
                session.setLastSender(((ImChatBase) lastMessage).body);
                session.setUpdateTime(((ImChatBase) lastMessage).time);
            } else if (lastMessage instanceof ImGroupChat) { // a group's: its sender's name before it (a received one's)
                ImGroupChat last = (ImGroupChat) lastMessage;
                session.setContent(last.body);
                session.setLastSender(last.body);
                session.setExtra(last.fromName);
                session.setUpdateTime(last.time);
            }
            store.saveConversation(session);
            EventBus.getInstance().post(session, "event_mainmsg_change_update");
        }
    }

    /** The conversation leaves the message list (its messages stay); the list is told. */
    public void deleteSession(ChatSession session) {
        if (session != null && ChatDataManager.getInstance().getMessageStore().deleteConversation(session)) {
            EventBus.getInstance().post(session, "event_mainmsg_change_delete");
        }
    }

    /** The messages that came while the client was away are asked for; they arrive as events. */
    public void syncSessions() {
        messageManager.pollOffline(null);
    }

    /** The cards of these users (their ids) are asked for again. */
    public void requestUsers(ArrayList<Object> userIds) {
        for (Object id : userIds) {
            if (id != null) {
                messageManager.queryUsers(id.toString());
            }
        }
    }

    /** Whether this client notifies while another one is online (1 on, 0 off, -1 not known yet), as last answered. */
    public int getOnlineMode() {
        String mode = ServiceLocator.getFileCacheStore().getIndexName(24);
        return mode != null && StringUtils.isNumeric(mode) ? Integer.parseInt(mode) : -1;
    }

    /** The people, departments and conversations that the next searches look through (their tokens are made here). */
    public void dispatchPendingList(ArrayList<Object> items) {
        SearchManager.getInstance().loadItems(items);
    }

    /** Those of them whose token (or name) holds the key, or null when none were given. */
    public ArrayList<Object> loadPendingList(String key) {
        return SearchManager.getInstance().search(key);
    }

    /** The same look-up under the name that the chat and file screens use. */
    public ImEntity getRecord(String taskId, short type) {
        return findRecord(taskId, type);
    }

    /** A transferred file, image (type 2) or voice (type 3) by its task id. */
    public ImEntity findRecord(String taskId, short type) {
        return ChatDataManager.getInstance().getEntity(taskId, type);
    }

    /** Clears the unread count of a kind of conversation ("system", "group_notify", "friend_notify", ...). */
    public void clearUnread(String chatType) {
        ChatDataManager.getInstance().getMessageStore().markRead(chatType, null);
    }

    // ---- the system notices (SysList, SysInfo): version is the stored row, flag 1 unread, 2 read ----

    /** The next page of system notices (newest first, after those the list holds) is added to it; false when the last page came. */
    public boolean loadMoreSysMsgs(int count, ArrayList<GroupEntry> items) {
        List<SysMsg> rows = ServiceLocator.getProfileStore().listProfiles(items.size(), count);
        for (SysMsg row : rows) {
            items.add(DataMapper.toGroupEntry(row));
        }
        return rows.size() >= count;
    }

    /** The notice has been read. */
    public void markReadMessage(GroupEntry entry) {
        if (entry != null && entry.flag == 1) {
            ServiceLocator.getProfileStore().checkPair((int) entry.version, 2);
            entry.flag = 2;
        }
    }

    /** The notice is deleted. */
    public void handleSystemDelete(GroupEntry entry) {
        if (entry != null) {
            ServiceLocator.getProfileStore().setFlag((int) entry.version, false);
        }
    }

    /** All system notices are deleted, and their conversation has nothing unread. */
    public void clearSystemMessages() {
        ServiceLocator.getProfileStore().setFlag(0, true);
        clearUnread("system");
    }

    /** A notice by its time stamp (a link's id), or null. */
    public GroupEntry getSysMsgByStamp(String stamp) {
        return StringUtils.isNumeric(stamp) ? DataMapper.toGroupEntry(ServiceLocator.getProfileStore().getProfileAt(Long.parseLong(stamp))) : null;
    }

    /** A notice by its message id, or null. */
    public GroupEntry getSysMsg(String mid) {
        return DataMapper.toGroupEntry(ServiceLocator.getProfileStore().getProfileByKey(mid));
    }

    // ---- the summary messages of one chat type (UniversalMessageList): db SummaryMsg rows ----

    /** The next page of this chat type's summary messages (newest first, after those the list holds) is added to it. */
    public void loadMessageList(int count, ArrayList<com.ixrarel.mobile.android.model.AvatarInfo> items, String chatType) {
        List<com.ixrarel.mobile.android.db.message.SummaryMsg> rows =
                ServiceLocator.getMemberStore().listMembersRangeOfType(chatType, items.size(), count);
        if (rows == null) {
            return;
        }
        for (com.ixrarel.mobile.android.db.message.SummaryMsg row : rows) {
            com.ixrarel.mobile.android.model.AvatarInfo info = new com.ixrarel.mobile.android.model.AvatarInfo();
            info.id = row.getMid();
            info.mimeType = row.getMsgTitle();
            info.description = row.getMsgContent();
            info.pageCount = row.getUnreadCount();
            info.createTime = row.getStamp() != null ? row.getStamp() : 0L;
            info.thumbUrl = row.getImgUrl();
            info.ownerKey = chatType;
            items.add(info);
        }
    }

    /** A summary message was opened (its link): it is read, kept so, and the server gets its receipt (type 2). */
    public void removeMessage(com.ixrarel.mobile.android.model.AvatarInfo item) {
        dispatchNotify(item.ownerKey, item.id);
        item.pageCount = 0;
    }

    /** A summary message is marked read from its sheet: kept read, its receipt sent (as when it is opened). */
    public void markSummaryRead(com.ixrarel.mobile.android.model.AvatarInfo item) {
        dispatchNotify(item.ownerKey, item.id);
    }

    /** A summary message is marked unread again from its sheet: its stored row counts one unread. */
    public void markSummaryUnread(com.ixrarel.mobile.android.model.AvatarInfo item) {
        com.ixrarel.mobile.android.db.message.SummaryMsg row = ServiceLocator.getMemberStore().getMemberByMid(item.ownerKey, item.id);
        if (row != null) {
            ServiceLocator.getMemberStore().hasMember(row.getRecordId(), 1);
        }
    }

    /**
     * A summary message is deleted from its sheet: its stored row goes, the server gets its receipt,
     * and the conversation of its type goes when no message of the type is left.
     */
    public void deleteSummaryMsg(com.ixrarel.mobile.android.model.AvatarInfo item) {
        com.ixrarel.mobile.android.db.message.SummaryMsg row = ServiceLocator.getMemberStore().getMemberByMid(item.ownerKey, item.id);
        if (row == null) {
            return;
        }
        row.delete();
        messageManager.sendReceipt(2, item.id);
        List<com.ixrarel.mobile.android.db.message.SummaryMsg> left =
                ServiceLocator.getMemberStore().listMembersRangeOfType(item.ownerKey, 0, 1);
        if (left == null || left.isEmpty()) {
            deleteSession(getDataStore().getMessageStore().getExisting(item.ownerKey, null));
        }
    }

    /**
     * A message's notification or banner was opened (its type and message id): the message is
     * read, by its kind: a broadcast, a union company's notice, a system notice, else a summary
     * message (kept read, its receipt sent).
     */
    public void dispatchNotify(String msgType, String mid) {
        if (TextUtils.isEmpty(msgType) || TextUtils.isEmpty(mid)) {
            return;
        }
        if ("brt".equals(msgType)) {
            markMessageRead(loadItemByStamp(mid), true);
        } else if ("union_corp_notify".equals(msgType)) {
            notifyMsgChange(mid);
        } else if ("system".equals(msgType)) {
            markReadMessage(getSysMsg(mid));
        } else {
            com.ixrarel.mobile.android.db.message.SummaryMsg row = ServiceLocator.getMemberStore().getMemberByMid(msgType, mid);
            if (row != null && row.getUnreadCount() > 0) {
                ServiceLocator.getMemberStore().hasMember(row.getRecordId(), 0);
                messageManager.sendReceipt(2, mid);
            }
        }
    }

    /** The "notify of new messages" setting (id 2 of the kept settings; unset: on); 0 keeps the banners away. */
    public int getConfigStatus() {
        String value = getAccountInfo().get(2);
        return StringUtils.isNumeric(value) ? Integer.parseInt(value) : 1;
    }

    // ---- the broadcasts (BroadList, BroadInfo): db ExtMsg rows, read through manager.MessageManager ----

    /** A broadcast by the id that a link names (its message id, or else its stored row id), or null. */
    public TreeItem loadItemByStamp(String id) {
        com.ixrarel.mobile.android.db.message.ExtMsg row = ServiceLocator.getProfileStore().getSettingsFor(id) == null
                && StringUtils.isNumeric(id) && id.length() <= 10 && Long.parseLong(id) <= Integer.MAX_VALUE
                ? ServiceLocator.getProfileStore().getSetting(Integer.parseInt(id)) : null;
        String mid = row != null ? row.getMid() : id;
        TreeItem item = new TreeItem();
        com.ixrarel.mobile.android.manager.MessageManager.getInstance().loadItemDetail(mid, item);
        return item.msgId != null ? item : null;
    }

    /** The broadcast has been read (state 1 is unread): its stored row and its conversation say so. */
    public void markMessageRead(ListItem item, boolean clearUnread) {
        if (item == null || item.state != 1) {
            return;
        }
        item.state = 2;
        com.ixrarel.mobile.android.db.message.ExtMsg row = ServiceLocator.getProfileStore().getSettingsFor(item.key);
        if (row != null) {
            row.setStatus(2);
            row.save();
        }
        if (clearUnread) {
            clearUnread("brt");
        }
    }

    /** The user's own broadcast was opened: the replies to it not read yet are read now, kept so, and their receipts (type 1) sent. */
    public void saveItem2(ListItem item) {
        List<com.ixrarel.mobile.android.db.message.ExtMsg> replies = ServiceLocator.getProfileStore().listSettingsFor(item.key);
        if (replies == null) {
            return;
        }
        for (com.ixrarel.mobile.android.db.message.ExtMsg reply : replies) {
            if (reply.getStatus() != null && reply.getStatus() == 1) {
                reply.setStatus(2);
                reply.save();
                messageManager.sendReceipt(1, reply.getMid());
            }
        }
    }

    /**
     * A broadcast or a reply to one received (the sync's poll, request 49): kept in the broadcasts' store (a reply
     * also as its broadcast's latest), its conversation in the messages tab counts it unread, and the lists get it
     * (53: a reply under the broadcast it answers, a broadcast as kept).
     */
    private void receiveBroadcast(com.ixrarel.mobile.android.db.message.ExtMsg row) {
        if (row.getMid() == null || ServiceLocator.getProfileStore().getSettingsFor(row.getMid()) != null) {
            return;
        }
        ServiceLocator.getProfileStore().saveSettings(row);
        boolean reply = row.getNcType() != null && row.getNcType() == 3;
        if (reply) {
            ServiceLocator.getProfileStore().saveSettingsFor(row.getReMid(), row);
        }
        ChatSession session = getDataStore().getMessageStore().getOrCreateByType("brt");
        session.setTitle(reply ? row.getMsg() : row.getSubject());
        session.setLastMessage(session.getTitle());
        session.setLastSender(row.getFromName());
        session.setIcon(String.valueOf(row.getId()));
        countUnread(session, row.getStamp());
        TreeItem item = new TreeItem();
        item.id = row.getId();
        item.key = item.msgId = row.getMid();
        item.state = 1;
        item.type2 = (byte) (reply ? 1 : 2);
        item.senderId = row.getFromJid();
        item.senderName = item.name = row.getFromName();
        item.content = row.getMsg();
        item.title = item.text = row.getSubject();
        item.time = item.timestamp = item.lastActive = row.getStamp();
        item.detail.id = item.detail.hostName = reply ? row.getReMid() : row.getMid();
        EventBus.getInstance().post((short) 53, null, 0, 0, item);
    }

    /**
     * A union or system notice received (the sync's poll, request 49): kept in its store, its conversation in the
     * messages tab counts it unread, and its list gets it (238 a union notice, 115 a system notice).
     */
    private void receiveNotice(Object row) {
        ChatSession session;
        String text;
        long stamp;
        if (row instanceof com.ixrarel.mobile.android.db.message.EnterpriseMsg) {
            com.ixrarel.mobile.android.db.message.EnterpriseMsg notice = (com.ixrarel.mobile.android.db.message.EnterpriseMsg) row;
            if (notice.getMid() == null || ServiceLocator.getFileStore().findFile(notice.getMid()) != null) {
                return;
            }
            ServiceLocator.getFileStore().saveFile(notice);
            session = getDataStore().getMessageStore().getOrCreateByType("union_corp_notify");
            text = notice.getCompanyName();
            stamp = notice.getStamp();
            session.setLastSender(notice.getFromName());
            EventBus.getInstance().post((short) 238, null, 0, 0, toUnionNotice(notice));
        } else {
            com.ixrarel.mobile.android.db.message.SysMsg notice = (com.ixrarel.mobile.android.db.message.SysMsg) row;
            if (notice.getMid() == null || ServiceLocator.getProfileStore().getProfileByKey(notice.getMid()) != null) {
                return;
            }
            notice.save();
            ServiceLocator.getProfileStore().saveProfile(notice);
            session = getDataStore().getMessageStore().getSystemConversation();
            session.setIcon(String.valueOf(notice.getRecordId()));
            text = notice.getMsg();
            stamp = notice.getStamp();
            EventBus.getInstance().post((short) 115, null, 0, 0, DataMapper.toGroupEntry(notice));
        }
        session.setTitle(text);
        session.setLastMessage(text);
        session.setContent(text);
        countUnread(session, stamp);
    }

    /**
     * The conversation's latest came at stamp: one more unread (the first one unread counts one more pending), kept,
     * and the messages tab and the unread count told.
     */
    private void countUnread(ChatSession session, long stamp) {
        session.setUpdateTime(stamp, true);
        if (session.getUnreadCount() == 0) {
            AppUtils.incrementPending();
        }
        session.addUnreadCount(1);
        getDataStore().getMessageStore().saveConversation(session);
        EventBus.getInstance().post(session, "event_mainmsg_changed_new");
        EventBus.getInstance().post(AppUtils.pendingCount, "msg_unreadcount_change");
    }

    /**
     * A broadcast is sent (AddBroadCast): its theme and text, with faces or not, a reply asked for or
     * not, to the chosen users (one recipient scope of the sender's company); muc sends it as a room's.
     * It is kept as the user's own (type 1, sending: 4) until the server's answer gives its id (event 35).
     */
    public void saveGroupItem(TreeItem item, boolean needReply, boolean muc, ArrayList<Object> members) {
        com.ixrarel.mobile.android.iq.data.DeliverMessage message = new com.ixrarel.mobile.android.iq.data.DeliverMessage();
        message.type = muc ? 1 : 0;
        message.subject = item.title;
        message.body = item.content;
        message.face = item.faceFlag != 0;
        message.needNotice = needReply;
        message.roomId = item.roomId;
        StringBuilder users = new StringBuilder();
        if (members != null) {
            for (Object member : members) {
                if (member instanceof MessageBase && ((MessageBase) member).uid != null) {
                    users.append(users.length() == 0 ? "" : ",").append(((MessageBase) member).uid);
                }
            }
        }
        com.ixrarel.mobile.android.model.RecipientScope scope = new com.ixrarel.mobile.android.model.RecipientScope();
        scope.type = 1;
        scope.users = users.toString();
        message.receivers = new com.ixrarel.mobile.android.iq.data.Recipients();
        message.receivers.scopes = new ArrayList<com.ixrarel.mobile.android.model.RecipientScope>();
        message.receivers.scopes.add(scope);
        com.ixrarel.mobile.android.db.message.ExtMsg own = new com.ixrarel.mobile.android.db.message.ExtMsg();
        own.setType(1);
        own.setStatus(4);
        own.setFromJid(UserSession.getInstance().getUserJid());
        own.setFromName(UserSession.getInstance().getDisplayName());
        own.setSubject(item.title);
        own.setMsg(item.content);
        own.setFace(item.faceFlag);
        own.setNcType(needReply ? 2 : 1);
        own.setFormType(message.type);
        own.setRoomId(item.roomId);
        own.setStamp(System.currentTimeMillis());
        ServiceLocator.getProfileStore().saveSettings(own);
        message.recordId = own.getId();
        messageManager.sendMultiMessage(message);
    }

    /** A reply to a broadcast is sent (BroadInfo): to the broadcast's sender, under its message id (reply.detail.description). */
    public void saveItem(TreeItem reply) {
        com.ixrarel.mobile.android.db.message.ExtMsg row = reply.detail != null
                ? ServiceLocator.getProfileStore().getSettingsFor(reply.detail.description) : null;
        if (row == null || row.getFromJid() == null || !StringUtils.isNumeric(row.getMid())) {
            return;
        }
        com.ixrarel.mobile.android.iq.data.RevertMessage message = new com.ixrarel.mobile.android.iq.data.RevertMessage();
        message.from = row.getFromJid();
        message.type = row.getFormType();
        message.subject = row.getSubject();
        message.body = reply.content;
        message.face = reply.faceFlag != 0;
        message.reliable = true;
        message.messageId = Long.parseLong(row.getMid());
        message.roomId = row.getRoomId();
        messageManager.sendRevertMessage(message);
    }

    // ---- the group notices (invitations, join requests; JGGroupRecvMsgListActivity): version is the stored row ----

    /** The next page of group notices (newest first, after those the list holds) is added to it; false when the last page came. */
    public boolean loadMessages(int count, ArrayList<ImRemoteContact> items) {
        List<GroupNotificationMsg> rows = ServiceLocator.getGroupStore().listGroupsRange(items.size(), count);
        if (rows == null) {
            return false;
        }
        for (GroupNotificationMsg row : rows) {
            ImRemoteContact notice = DataMapper.toRemoteContact(row);
            // a request to join keeps no group name (its text is the reason): the name of the group held
            ContactGroup held = notice.photo == null ? ChatDataManager.getInstance().getNotifyItem(notice.jid) : null;
            if (held != null) {
                notice.photo = notice.groupName = held.dept;
            }
            items.add(notice);
        }
        return rows.size() >= count;
    }

    /** The notice is deleted. */
    public void handleChatDelete(ImRemoteContact notice) {
        if (notice != null) {
            ServiceLocator.getGroupStore().setFlag((int) notice.version, false);
        }
    }

    /** All group notices are deleted, and their conversation has nothing unread. */
    public void clearMsgs() {
        ServiceLocator.getGroupStore().setFlag(0, true);
        clearUnread("group_notify");
    }

    /** The notice has been seen (flag 1 new, 2 seen), as its row keeps it. */
    public void removeDraft(ImRemoteContact notice) {
        if (notice != null && notice.flag == 1) {
            notice.flag = 2;
            ServiceLocator.getGroupStore().checkIndex((int) notice.version, 2);
        }
    }

    /** The status of a discussion group held (2: the user is in it), -1 when none is held under the id (a single chat's). */
    public int getMessageType(String roomId) {
        OrgTreeNode room = TextUtils.isEmpty(roomId) ? null : ChatDataManager.getInstance().getGroupStore().loadGroup(roomId);
        return room == null ? -1 : room.status;
    }

    /** A discussion group (muc) by its id. */
    public OrgTreeNode getGroup(String roomId) {
        return ChatDataManager.getInstance().getGroupStore().getGroup(roomId);
    }

    /** A room that the list does not hold yet: the rooms are asked for again (names and members). */
    public void loadMucInfo(String roomId) {
        if (messageManager != null && getGroup(roomId) == null) {
            messageManager.pollRoomList();
        }
    }

    public OrgTreeNode getMucRoom(String roomId) {
        return getGroup(roomId);
    }

    public OrgTreeNode getOrgNode(String roomId) {
        return getGroup(roomId);
    }

    /** A group by its id. */
    public ContactGroup findSessionById(String groupId) {
        return ChatDataManager.getInstance().getNotifyItem(groupId);
    }

    // ---- the groups (jggroup screens): requests handed on to the request layer ----

    /** The kept group of this id, or one that carries only the id (a group not kept yet, found by search or QR code). */
    private ContactGroup groupOf(String groupId) {
        ContactGroup group = ChatDataManager.getInstance().getNotifyItem(groupId);
        if (group == null) {
            group = new ContactGroup();
            group.jid = groupId;
            group.id = groupId;
        }
        return group;
    }

    /** The group's members are asked for again (the members screen waits for them); the answer comes as an event. */
    public void fetchItem(String groupId, boolean withCache) {
        messageManager.pollGroupMembers(groupOf(groupId));
    }

    /** The group (its members as held) for the choose-user screens, off the caller's thread; with no members held they are asked for first. */
    public rx.Observable<ContactGroup> fetchItemAsync(final String groupId, final boolean withCache) {
        return rx.Observable.fromCallable(new java.util.concurrent.Callable<ContactGroup>() {
            @Override
            public ContactGroup call() {
                ContactGroup group = groupOf(groupId);
                if (group.members == null || group.members.size() == 0) {
                    fetchItem(groupId, withCache);
                }
                return group;
            }
        });
    }

    /** The group's data is asked for again; the answer comes as an event. */
    public void refreshItem(String groupId, boolean withCache) {
        messageManager.requestGroupInfoWithFlags(groupOf(groupId), withCache, false);
    }

    /**
     * A contact's state changed (event 25, the members screen): each member of the group is
     * resolved again to the user held for its jid, as ChatDataManager.refreshMemberNames does, so
     * the list shows the users' current state.
     */
    public void removeMessage(ContactGroup group) {
        if (group == null || group.members == null) {
            return;
        }
        for (Object item : group.members.toList()) {
            ImMember member = (ImMember) item;
            MessageBase user = member.jid == null ? null : buildMessage(member.jid, member.name);
            if (user != null) {
                member.contact = user;
            }
        }
    }

    /** The user as a member of the group (the role tells owner, admin or member), or null. */
    public ImMember getUserProfile(ContactGroup group) {
        if (group == null || group.members == null) {
            return null;
        }
        return (ImMember) group.members.getMember(UserSession.getInstance().getUserId());
    }

    /** The user tries to join a group (found by search, or from its data screen); the answer (4120) says whether a reason is needed. */
    public void cancelItem(ContactGroup group) {
        messageManager.joinGroup(group, group.name);
    }

    /** The group's name, notice and join settings as edited are sent. */
    public void enqueueItem(ContactGroup group) {
        messageManager.updateGroupDetail(group);
    }

    /** The group's options (public or private) as edited are sent. */
    public void dequeueItem(ContactGroup group) {
        messageManager.updateGroupOptions(group);
    }


    /** A new group: its name, title, first users and list option ("publicity" or "privacy"). */
    public void queueRequest(String name, String title, String users, String list) {
        messageManager.sendGroupVerify(name, title, users, list);
    }

    /** The user asks to join a group (found by id): the group's name, the user, the validation code, extra data and the reason typed. */
    public void addItem(String groupId, String groupName, String applicant, String code, String extra, String reason) {
        ContactGroup group = groupOf(groupId);
        if (TextUtils.isEmpty(group.name)) {
            group.name = groupName;
        }
        messageManager.applyToJoinGroup(group, applicant, reason);
    }

    /** The owner disbands the group (with a reason). */
    public void lockItem(ContactGroup group, String reason) {
        messageManager.destroyGroup(group, reason);
    }

    /** A discussion group (muc) gets a new title. */
    public void editMessage(String roomJid, String title) {
        messageManager.sendTriple(roomJid, title, "update");
    }

    /** A discussion group made from a business summary gets its first subject (the "init" label). */
    public void initMessage(String roomJid, String subject) {
        messageManager.sendTriple(roomJid, subject, null);
    }

    /** The user accepts a group's invitation (the notice). */
    public void addDraft(ImRemoteContact notice) {
        messageManager.acceptInvite(notice, UserSession.getInstance().getUserName());
    }

    /** The user declines a group's invitation, with a reason or none. */
    public void updateDraft(ImRemoteContact notice, String reason) {
        messageManager.rejectInvite(notice, UserSession.getInstance().getUserName(), reason);
    }

    /** The group's admin lets the one who asked to join (the notice) in. */
    public void markRead(ImRemoteContact request, String reason) {
        messageManager.acceptJoinRequest(groupOf(request.groupId), request, request.userName, request.account);
    }

    /** The group's admin turns the one who asked to join (the notice) away, with a reason. */
    public void markUnread(ImRemoteContact request, String reason) {
        messageManager.rejectJoinRequest(groupOf(request.groupId), request, request.account, request.userName, reason);
    }

    /** The company's own group ("corp" groups), or null while there is none; reload reads the kept groups again. */
    public ContactGroup getCorpGroup(boolean reload) {
        for (ContactGroup group : ChatDataManager.getInstance().getNotifyItems()) {
            if ("corp".equals(group.ownerName)) {
                return group;
            }
        }
        return null;
    }

    /** The company's group is created; 0 when the request went out (the answer comes as an event). */
    public int createCorpGroup() {
        return messageManager.createCorpGroup();
    }

    /** The user leaves the group. */
    public void reloadItem(String groupId) {
        messageManager.exitGroup(groupOf(groupId));
    }

    /** The user of a jid (uid@cid), looked up in the company, the union companies, the friends and the strangers. */
    public MessageBase buildMessage(String jid, String name) {
        String[] parts = StringUtils.splitJid(jid);
        if (parts.length < 2) {
            return null;
        }
        return ChatDataManager.getInstance().loadUser(parts[0], parts[1], name, false);
    }

    public MessageBase findChatBean(String jid, String name) {
        return buildMessage(jid, name);
    }

    /** The user's card kept on the device, copied into card; false when none is kept. */
    public boolean loadContact(String jid, com.ixrarel.mobile.android.model.ContactInfo2 card) {
        com.ixrarel.mobile.android.db.message.VCard row = ServiceLocator.getDeviceStore().findItemSummary(jid);
        if (row == null || card == null) {
            return false;
        }
        card.jid = row.getJid();
        card.userType = row.getVcardType();
        card.companyName = row.getUnOrgName();
        card.departmentName = row.getUnOrgDept();
        card.jobTitle = row.getUnOrgTitle();
        card.name = row.getName();
        card.displayName = row.getName();
        card.accountName = row.getAccount();
        card.gender = row.getGender();
        card.mobile = row.getMobile();
        card.telephone = row.getWorkVoice();
        card.telephoneExt = row.getWorkExt();
        card.email = row.getWorkEmail();
        card.photoType = row.getPhotoType();
        card.photoPath = row.getPhotoFilePath();
        return true;
    }

    // ---- the company directory kept on the device: the web container's contact bridge (CampoDataBridge)
    // reads it when the directory in memory is empty ----

    /** The id of the company's root department that the web container's org pages answered (kept per company). */
    public String getSetting() {
        return ServiceLocator.getSyncStore().getValue(corpKey(), null);
    }

    public void setSetting(String corpId) {
        ServiceLocator.getSyncStore().setStringValue(corpKey(), corpId);
    }

    private static String corpKey() {
        return "campo_corp_" + currentCompanyId();
    }

    private static String currentCompanyId() {
        com.ixrarel.mobile.android.model.ImSettings company = UserSession.getInstance().getCurrentSession();
        return company == null || company.id == null ? "" : company.id;
    }

    /** A union company kept on the device (its id), or null. */
    public com.ixrarel.mobile.android.model.CompanyInfo getSessionInfo(String cid) {
        for (com.ixrarel.mobile.android.db.message.UnionCompany row : ServiceLocator.getConversationStore().listAllRecords()) {
            if (row.getCompanyId() != null && row.getCompanyId().equals(cid)) {
                return DataMapper.toCompanyRecord(row);
            }
        }
        return null;
    }

    /** The union companies kept on the device. */
    public void collectChannels(ArrayList<Object> companies, String key) {
        for (com.ixrarel.mobile.android.db.message.UnionCompany row : ServiceLocator.getConversationStore().listAllRecords()) {
            companies.add(DataMapper.toCompanyRecord(row));
        }
    }

    /** The contacts of a union company kept on the device. */
    public void collectFriends(ArrayList<Object> contacts, String cid) {
        for (com.ixrarel.mobile.android.db.message.Contact row : ServiceLocator.getContactStore().listCards(cid)) {
            contacts.add(DataMapper.toFolderEntry(row));
        }
    }

    /** The user's own contact groups kept on the device. */
    public void collectNotices(ArrayList<Object> groups) {
        for (com.ixrarel.mobile.android.db.message.UserGroup row : ServiceLocator.getConversationStore().listRoles()) {
            groups.add(DataMapper.toDeptInfo(row));
        }
    }

    /** The members of one of the user's contact groups kept on the device. */
    public void collectContacts(ArrayList<Object> contacts, String groupId) {
        for (com.ixrarel.mobile.android.db.message.GroupContact row : ServiceLocator.getConversationStore().listCategoriesFor(groupId)) {
            MessageBase user = ChatDataManager.getInstance().loadUser(row.getUserId(), row.getCompanyId(), null, false);
            if (user != null) {
                contacts.add(user);
            }
        }
    }

    /** The company's titles kept on the device. */
    public void fillAll(ArrayList<Object> titles) {
        for (com.ixrarel.mobile.android.db.message.UnionTitle row : ServiceLocator.getConversationStore().listByName(currentCompanyId())) {
            titles.add(DataMapper.toTitle(row, true));
        }
    }

    /** The titles (id, name) of the company, or of the members of one department, kept on the device. */
    public java.util.Map<String, String> getSettingsMap(String deptId) {
        java.util.Map<String, String> titles = new java.util.LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(deptId)) {
            for (com.ixrarel.mobile.android.db.message.UnionTitle row : ServiceLocator.getConversationStore().listByName(currentCompanyId())) {
                titles.put(row.getTitleId(), row.getName());
            }
        } else {
            for (com.ixrarel.mobile.android.db.message.Contact2 row : ServiceLocator.getConversationStore().listRelations(deptId, currentCompanyId())) {
                if (row.getTitle() != null && row.getTitle().getTitleId() != null) {
                    titles.put(row.getTitle().getTitleId(), row.getTitle().getName());
                }
            }
        }
        return titles;
    }

    /** A department of the company kept on the device, or null. */
    public com.ixrarel.mobile.android.model.TreeNode getAccountInfo(String deptId) {
        for (com.ixrarel.mobile.android.db.message.Dept row : ServiceLocator.getConversationStore().listMembers(currentCompanyId())) {
            if (row.getDeptId() != null && row.getDeptId().equals(deptId)) {
                return DataMapper.toTreeNode(row, true);
            }
        }
        return null;
    }

    /** The departments under a department ("-1": the top ones) kept on the device. */
    public void fillMessages(ArrayList<Object> depts, String parentDeptId) {
        for (com.ixrarel.mobile.android.db.message.Dept row : ServiceLocator.getConversationStore().listMembers(currentCompanyId())) {
            if (parentDeptId.equals(row.getParentDeptId())) {
                depts.add(DataMapper.toTreeNode(row, true));
            }
        }
    }

    /** The members of a department kept on the device. */
    public void collectDeptContacts(ArrayList<Object> contacts, String deptId) {
        fillByPair(contacts, deptId, null);
    }

    /** The members of a department kept on the device, those of one title only when titleId is given. */
    public void fillByPair(ArrayList<Object> contacts, String deptId, String titleId) {
        for (com.ixrarel.mobile.android.db.message.Contact2 row : ServiceLocator.getConversationStore().listRelations(deptId, currentCompanyId())) {
            if (TextUtils.isEmpty(titleId) || (row.getTitle() != null && titleId.equals(row.getTitle().getTitleId()))) {
                contacts.add(DataMapper.toContactEntity(row, true));
            }
        }
    }

    // ---- the web container's org editor (CampoDataBridge): its changes kept in memory and on the device ----

    /** The user's mobile changed (bound or verified in the web container): the card kept on the device takes it. */
    public void deleteGroup(String jid, String mobile) {
        com.ixrarel.mobile.android.db.message.VCard row = ServiceLocator.getDeviceStore().findItemSummary(jid);
        if (row != null) {
            row.setMobile(mobile);
            ServiceLocator.getDeviceStore().saveItemSummary(row);
        }
    }

    /** A title was renamed (its name in memory already): the title kept on the device takes it. */
    public void changeGroupOwner(String titleName, String titleId) {
        com.ixrarel.mobile.android.model.ImSettings company = UserSession.getInstance().getCurrentSession();
        com.ixrarel.mobile.android.model.OrgEntry title = company == null ? null
                : (com.ixrarel.mobile.android.model.OrgEntry) company.titles.get(titleId);
        if (title != null) {
            title.name = titleName;
            ServiceLocator.getConversationStore().attachContact(DataMapper.toUnionTitle(title), DataMapper.toCompany(company, false));
        }
    }

    /** The member now holds this title (org version orgVersion): moved between the titles in memory and on the device. */
    public void updateUserTitle(String userId, String titleId, String orgVersion) {
        com.ixrarel.mobile.android.model.ImSettings company = UserSession.getInstance().getCurrentSession();
        MessageBase contact = company == null ? null : company.getMember(userId);
        com.ixrarel.mobile.android.model.OrgEntry title = company == null ? null
                : (com.ixrarel.mobile.android.model.OrgEntry) company.titles.get(titleId);
        if (contact == null || title == null) {
            return;
        }
        if (contact.owner != null) {
            contact.owner.contacts.remove(userId);
            contact.owner.memberCount--;
        }
        title.contacts.put(userId, contact);
        title.memberCount++;
        contact.owner = title;
        company.orgVersion = orgVersion;
        com.ixrarel.mobile.android.db.message.Contact2 row = ServiceLocator.getConversationStore().getRelation(userId, company.id);
        if (row != null) {
            String oldTitleId = row.getTitle() == null ? "-1" : row.getTitle().getTitleId();
            row.setTitle(DataMapper.toUnionTitle(title));
            ServiceLocator.getConversationStore().addMember(row.getDeptId(), oldTitleId, row.getFOrder(), row);
        }
    }

    /** The member moved to this department at this place: moved in memory and on the device. */
    public void reorderMessage(String userId, String deptId, long order) {
        com.ixrarel.mobile.android.model.ImSettings company = UserSession.getInstance().getCurrentSession();
        MessageBase contact = company == null ? null : company.getMember(userId);
        com.ixrarel.mobile.android.model.ImFileMessage dept = company == null ? null
                : (com.ixrarel.mobile.android.model.ImFileMessage) company.deptMap.get(deptId);
        if (contact == null || dept == null) {
            return;
        }
        if (contact.dept != null) {
            contact.dept.contacts.remove(userId);
        }
        dept.contacts.put(userId, contact);
        contact.dept = dept;
        contact.sortOrder = (int) order;
        com.ixrarel.mobile.android.db.message.Contact2 row = ServiceLocator.getConversationStore().getRelation(userId, company.id);
        if (row != null) {
            String oldDeptId = row.getDeptId();
            String titleId = row.getTitle() == null ? "-1" : row.getTitle().getTitleId();
            int oldOrder = row.getFOrder();
            row.setDeptId(deptId);
            row.setDept(DataMapper.toDept(dept));
            row.setFOrder((int) order);
            ServiceLocator.getConversationStore().addMember(oldDeptId, titleId, oldOrder, row);
        }
    }

    /** The user's org management level (AppUtils.level, set from the web container's answer) is kept, as the login keeps it. */
    public void saveBadgeCount() {
        ServiceLocator.getFileCacheStore().setIndexName(15, String.valueOf(AppUtils.level));
    }

    /** The language the user chose, for the running app and its resources. */
    public void saveLanguage(LanguageItem language) {
        LanguageManager.setLanguage(language, true);
        LanguageManager.applyToResources(application.getResources(), language);
    }

    /** The account's followers (how many, how many are new); the answer goes to the listener on the main thread. */
    public void fetchFansInfo(String accountId, ProgressListener<com.ixrarel.mobile.apiframework.model.account.FansInfoResponse> listener) {
        janusCall(janusService().getFansInfo(accountId), listener);
    }

    /** Marks the account's new followers as seen. */
    public void setFansRead(String accountId, ProgressListener<String> listener) {
        com.ixrarel.mobile.apiframework.model.account.UserIdHolder holder = new com.ixrarel.mobile.apiframework.model.account.UserIdHolder();
        holder.userId = accountId;
        janusCall(janusService().setFansRead(accountId, holder), listener);
    }

    private com.ixrarel.mobile.apiframework.apiservice.JanusService janusService() {
        String janusUrl = AppConfig2.withTrailingSlash(UrlConfigManager.getInstance().getUrlConfig().getUrls().getJanusUrl());
        return ApiClient.getInstance(application).getJanusService(janusUrl);
    }

    /** Runs the request off the main thread and answers the listener on it, a failure as the server's error body. */
    private <T> void janusCall(rx.Observable<T> request, final ProgressListener<T> listener) {
        request.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorCallback<T>() {
                    @Override
                    protected void onSuccess(T body) {
                        listener.onSuccess(body);
                    }

                    @Override
                    protected void onHttpError(retrofit2.adapter.rxjava.HttpException e) {
                        BaseResponse2 response = null;
                        try {
                            response = Connector.getInstance().fromJson(e.response().errorBody().charStream(), BaseResponse2.class);
                        } catch (Exception parseError) {
                            Logger.error(parseError);
                        }
                        if (response == null) {
                            response = new BaseResponse2();
                        }
                        if (response.code == 0) {
                            response.code = e.code();
                        }
                        listener.onFailure(response);
                    }

                    @Override
                    protected void otherError(Throwable e) {
                        Logger.error(e);
                        BaseResponse2 response = new BaseResponse2();
                        response.code = -1;
                        listener.onFailure(response);
                    }
                });
    }

    /**
     * Confirms, as the logged-in user, the login of the other client (web or desktop) whose QR code
     * carried this key; the answer goes to the listener on the main thread.
     */
    public void loginQRCodeForClient(String loginKey, final ProgressListener<String> listener) {
        ApiKey key = new ApiKey();
        key.key = loginKey;
        String janusUrl = AppConfig2.withTrailingSlash(UrlConfigManager.getInstance().getUrlConfig().getUrls().getJanusUrl());
        ApiClient.getInstance(application).getJanusService(janusUrl)
                .loginQRCode(UserSession.getInstance().getAccessToken(), key)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorCallback<String>() {
                    @Override
                    protected void onSuccess(String body) {
                        listener.onSuccess(body);
                    }

                    @Override
                    protected void onHttpError(retrofit2.adapter.rxjava.HttpException e) {
                        BaseResponse2 response = null;
                        try {
                            response = Connector.getInstance().fromJson(e.response().errorBody().charStream(), BaseResponse2.class);
                        } catch (Exception parseError) {
                            Logger.error(parseError);
                        }
                        if (response == null) {
                            response = new BaseResponse2();
                        }
                        if (response.code == 0) {
                            response.code = e.code();
                        }
                        listener.onFailure(response);
                    }

                    @Override
                    protected void otherError(Throwable e) {
                        Logger.error(e);
                        BaseResponse2 response = new BaseResponse2();
                        response.code = -1;
                        listener.onFailure(response);
                    }
                });
    }

    // ---- the chat screens' members (ChatActivity, MucListJGGroupActivity, JGGroupChatActivity, the company tree) ----

    /**
     * A user's photo came anew (event 4102, AuthInfo2: username the user's jid, password the name,
     * accessToken the folder that ChannelManager.refreshUserPhoto wrote jid.jpg into): the stored
     * card and the user held in memory show that file from now on.
     */
    public void saveAvatar(String jid, String name, String photoDir) {
        if (jid == null || photoDir == null) {
            return;
        }
        ServiceLocator.getDeviceStore().setItemValue(jid, photoDir + jid + ".jpg");
        String[] parts = StringUtils.splitJid(jid);
        MessageBase user = parts.length < 2 ? null : ChatDataManager.getInstance().loadUser(parts[0], parts[1], name, false);
        if (user != null) {
            user.photoName = jid + ".jpg";
            user.url = photoDir + jid + ".jpg";
        }
    }

    /** The union companies' list is asked for again (the company tab, its refresh and "reload_enc_list"); the answer is event 256. */
    public void startHeartbeat() {
        messageManager.pollOrgList();
    }

    /** A union company's node opened before its contacts came: they are asked for (the answer is event 257). */
    public void handleHeartbeat(com.ixrarel.mobile.android.model.CompanyRecord company) {
        messageManager.pollOrgBuddy(company.id);
    }

    /** A group's node opened before its members came: they are asked for. */
    public void handlePollResult(com.ixrarel.mobile.android.model.ImDeptInfo group) {
        messageManager.pollGroupUsers(group.id);
    }

    /** The user leaves the discussion group (its room); destroy: the owner dissolves it instead. */
    public void removeChat(OrgTreeNode room, boolean destroy) {
        if (destroy) {
            dissolveMuc(room);
        } else {
            quitMuc(room);
        }
    }

    /** The discussion groups' list failed to load: it is asked for again (the retry button). */
    public void pauseTasks() {
        messageManager.pollRoomList();
    }

    /** The discussion group's latest messages are asked for from the server (the answer is event 348). */
    public void retryOperation(OrgTreeNode room) {
        messageManager.pollMucHistory(room.title, com.ixrarel.mobile.android.pub.AppState.pageLimit, null);
    }

    /**
     * The discussion group's messages are synchronised from the server; false when no request can
     * go out (not connected, no room), and the screen then reads them from the device.
     */
    public boolean handleOperation(OrgTreeNode room) {
        if (room == null || com.ixrarel.mobile.android.iq.ClientState.state < 2) {
            return false;
        }
        retryOperation(room);
        return true;
    }

    /** A page of the single chat with jid kept on the device, from the time seq (older: before it; newer: from it on). */
    public List<ConversationInfo> loadMessagesBefore(String jid, long seq, int count, boolean newer) {
        List<ConversationInfo> result = new ArrayList<ConversationInfo>();
        List<com.ixrarel.mobile.android.db.message.SucMsg> rows =
                ServiceLocator.getAttachmentStore().listAttachments(jid, seq, count, newer);
        if (rows != null) {
            for (com.ixrarel.mobile.android.db.message.SucMsg row : rows) {
                ConversationInfo msg = DataMapper.toConversationInfo(row);
                if (msg.mode == 6) { // a location: its place, kept beside it
                    msg.location = DataMapper.toGeoLocation(ServiceLocator.getTaskStore().findTask(msg.direction == 1
                            ? UserSession.getInstance().getUserId() : StringUtils.splitJid(jid)[0], 1, String.valueOf(msg.recordId)));
                } else if (msg.mode == 7) { // a file: its transfer, kept under the task id its message holds
                    msg.handler = ChatDataManager.getInstance().getEntity(msg.body, 0);
                } else if (msg.direction == 2 && msg.body != null && (msg.mode == 4 || msg.mode == 3)) {
                    // a received voice ("/au:<id>/") or picture (its image id): its download tasks, as when it came
                    // (ReceivedChatListener)
                    com.ixrarel.mobile.android.model.MemberBrief picture = new com.ixrarel.mobile.android.model.MemberBrief();
                    picture.avatar = msg.content = msg.mode == 4 ? msg.body.substring(4, msg.body.length() - 1) : msg.body;
                    for (int size = msg.mode == 4 ? 0 : 1; size <= (msg.mode == 4 ? 0 : 3); size++) {
                        getFileTransControl().createDownloadTask(msg, (byte) 1, msg.mode == 4 ? null : picture, picture.avatar, size);
                    }
                }
                result.add(msg);
            }
        }
        return result;
    }

    /** The same for a discussion group (room id). */
    public List<ImChatBase> loadMucMessagesBefore(String roomId, long seq, int count, boolean newer) {
        List<ImChatBase> result = new ArrayList<ImChatBase>();
        List<com.ixrarel.mobile.android.db.message.MucMsg> rows =
                ServiceLocator.getScheduleStore().listEvents(roomId, seq, count, newer);
        if (rows != null) {
            for (com.ixrarel.mobile.android.db.message.MucMsg row : rows) {
                result.add(DataMapper.toChatBase(row));
            }
        }
        return result;
    }

    /** The same for a group (group id). */
    public List<ImGroupChat> loadGroupMessages(String groupId, long seq, int count, boolean newer) {
        List<ImGroupChat> result = new ArrayList<ImGroupChat>();
        List<com.ixrarel.mobile.android.db.message.GroupMsg> rows =
                ServiceLocator.getGroupStore().listMembers(groupId, seq, count, newer);
        if (rows != null) {
            for (com.ixrarel.mobile.android.db.message.GroupMsg row : rows) {
                ImGroupChat msg = DataMapper.toChat(row);
                if (msg.mode == 7) { // a file: its transfer, kept under the task id its message holds (as a single chat's)
                    msg.handler = ChatDataManager.getInstance().getEntity(msg.body, 0);
                }
                result.add(msg);
            }
        }
        return result;
    }

    /**
     * The place of a location message, as kept with it (owner: the sender's id, type 1 a single
     * chat's, 2 a discussion group's, messageId the message's record id), or null.
     */
    public LocationInfo findLocation(String owner, int type, String messageId) {
        com.ixrarel.mobile.android.db.message.UserLocation row =
                ServiceLocator.getTaskStore().findTask(owner, type, messageId);
        if (row == null) {
            return null;
        }
        LocationInfo location = new LocationInfo();
        location.latitude = row.getLatitude();
        location.longitude = row.getLongitue();
        location.altitude = row.getAltitude();
        location.horizontalAccuracy = row.getHorizontalAccuracy();
        location.verticalAccuracy = row.getVerticalAccuracy();
        location.speed = row.getSpeed();
        location.direction = row.getDirection();
        location.timestamp = row.getTimestamp() != null ? row.getTimestamp() : 0L;
        location.countryCode = row.getCountryCode();
        location.provinceCode = row.getProvinceCode();
        location.cityCode = row.getCityCode();
        location.districtCode = row.getDistrictCode();
        location.telAreaCode = row.getTelAreaCode();
        location.country = row.getCountry();
        location.province = row.getProvince();
        location.city = row.getCity();
        location.district = row.getDistrict();
        location.street = row.getStreet();
        location.postalCode = row.getPostalCode();
        location.text = row.getText();
        location.type = row.getLocationType();
        return location;
    }

    /**
     * A chat message is deleted from the device (a single chat's, a discussion group's or a group's,
     * by its stored row); withFile: the file it carried goes too.
     */
    public void deleteMessage(ChatMessageBase message, boolean withFile) {
        if (message instanceof ConversationInfo) {
            ServiceLocator.getAttachmentStore().isValid((int) message.recordId);
        } else if (message instanceof ImChatBase) {
            ServiceLocator.getScheduleStore().isValid((int) message.recordId);
        } else if (message instanceof ImGroupChat) {
            ServiceLocator.getGroupStore().isOpen((int) message.recordId);
        }
        ImEntity file = message.handler;
        if (withFile && file != null && file.detail != null && !TextUtils.isEmpty(file.detail.name)) {
            new File(file.detail.name).delete();
        }
    }

    /** The same for a group's message (JGGroupChatActivity's name). */
    public void onMessageRemoved(ChatMessageBase message, boolean withFile) {
        deleteMessage(message, withFile);
    }

    /**
     * A voice message is played (type 1 a single chat's, 2 a discussion group's, 3 a group's;
     * target the peer or the room): a clip not heard yet (rank 0, its unread dot) is kept as heard
     * (2, as a sent clip), and the chat list redraws (event 181).
     */
    public void onFileSendFinished(byte type, String target, ChatMessageBase message) {
        if (message != null && message.handler instanceof com.ixrarel.mobile.android.model.ImGroupEntity) {
            com.ixrarel.mobile.android.model.ImGroupEntity clip = (com.ixrarel.mobile.android.model.ImGroupEntity) message.handler;
            if (clip.rank == 0) {
                clip.rank = 2;
                ServiceLocator.getAccountStore().checkRange(clip.id, clip.rank, clip.grade);
            }
        }
        EventBus.getInstance().post((short) 181, null, 0, 0, null);
    }

    /** The open chat's list is shown: its conversation (a single chat's jid, a room's or a group's id) has nothing unread any more. */
    public void removeCache(String targetId) {
        ConversationManager store = getDataStore().getMessageStore();
        if (!store.markRead("chat", targetId) && !store.markRead("muc", targetId)) {
            store.markRead("group", targetId);
        }
    }

    /** A discussion group's or group's chat is left: its conversation's "mentioned" mark (at flag) goes; the list is told. */
    public void clearGroupFlag(String roomId) {
        ConversationManager store = getDataStore().getMessageStore();
        ChatSession session = store.getExisting("muc", roomId);
        if (session == null) {
            session = store.getExisting("group", roomId);
        }
        if (session != null && session.getAtFlag() != 0) {
            session.setAtFlag((byte) 0);
            store.saveConversation(session);
            EventBus.getInstance().post(session, "event_mainmsg_change_update");
        }
    }

    /**
     * A picture message bound to its row: its picture's transfer record is read from the device when
     * the message does not hold it yet, and a received picture not fetched yet (a download, status 0,
     * not running: flag 1) is fetched while connected (as the other version's autoDownload).
     */
    public void resendFailedMedia(ChatMessageBase message) {
        if (message.imEntity == null && message.handler != null) {
            message.imEntity = ChatDataManager.getInstance().getEntity(message.handler.id, 2);
        }
        ImEntity picture = message.imEntity;
        if (picture == null || picture.transferType != 2 || picture.status != 0 || picture.flag == 1
                || com.ixrarel.mobile.android.iq.ClientState.state < 2) {
            return;
        }
        if (message instanceof ConversationInfo) {
            fetchObject(picture, picture.name, (byte) 2, picture.category, message.sourceUrl);
        } else if (message instanceof ImChatBase) {
            fetchObject(picture, picture.name, (byte) 2, picture.category, ((ImChatBase) message).title);
        }
    }

    // ---- the group chat (JGGroupChatActivity, its data and file screens) ----

    /**
     * The next page of a group's messages (older than the first one shown; none shown: the newest)
     * is read from the device and handed to the screen (event 204, arg the count); when the
     * device has no more and syncServer, the server's history is asked for too (its answer, 4365,
     * has no reader: the page held is shown either way). The group's conversation is then read
     * and its "mentioned" mark cleared.
     */
    public void loadMessageHistory(String groupId, int count, ArrayList<ImGroupChat> shown, boolean syncServer,
            boolean first) {
        List<ImGroupChat> page = shown.isEmpty()
                ? loadGroupMessages(groupId, Long.MAX_VALUE, count, true)
                : loadGroupMessages(groupId, shown.get(0).time, count, false);
        if (page.size() < count && syncServer) {
            messageManager.queryGroupHistory(groupOf(groupId), shown.isEmpty() ? "0" : String.valueOf(shown.get(0).time),
                    count, shown.isEmpty());
        }
        removeCache(groupId);
        clearGroupFlag(groupId);
        EventBus.getInstance().post((short) 204, Integer.valueOf(page.size()), page.size(), 0,
                new ArrayList<ImGroupChat>(page));
    }

    /** The group's messages are synchronised from the server (on opening it, on a pull while connected); the answer comes as event 4365. */
    public void syncGroupMessages(ContactGroup group) {
        messageManager.queryGroupHistory(group, "0", com.ixrarel.mobile.android.pub.AppState.pageLimit, false);
    }

    /** The time of a stored group message (its record id), from which the page around it is read; 0 when it is not kept. */
    public long getLatestTime(String groupId, int recordId) {
        return ServiceLocator.getGroupStore().getTimestamp(groupId, recordId, -1);
    }

    /** The group's message (msgId) has been read: the server is told. */
    public void reportRead(String msgId, String groupId) {
        messageManager.markGroupRead(msgId, groupId);
    }

    /** The group's history kept on the device is cut: past max messages, the oldest trim ones go. */
    public void updateSessionField(String groupId, int max, int trim) {
        if (ServiceLocator.getGroupStore().getVersion(groupId) > max) {
            ServiceLocator.getGroupStore().setStatus(groupId, trim);
        }
    }

    /** The group's message notices on this phone (0 on, 1 off) are sent; the answer is event 337. */
    public void setGroupStatus(String groupId, int status) {
        HashMap<String, String> groups = new HashMap<String, String>();
        groups.put(groupId, String.valueOf(status));
        messageManager.sendMap(groups);
    }

    /** The group's file list is asked for (the list screen's start, its pull to refresh). */
    public void sendMessage(ContactGroup group, boolean refresh) {
        if (group != null) {
            messageManager.pollGroupFiles(group, null);
        }
    }

    // ---- the union companies' notices (UnionList, UnionInfo): db EnterpriseMsg rows ----

    /** A stored union notice as the list shows it (mid: displayName and unionId; record id: version, id and messageId). */
    private static com.ixrarel.mobile.android.model.ContactInfo toUnionNotice(com.ixrarel.mobile.android.db.message.EnterpriseMsg row) {
        com.ixrarel.mobile.android.model.ContactInfo notice = new com.ixrarel.mobile.android.model.ContactInfo();
        notice.version = row.getRecordId();
        notice.id = String.valueOf(row.getRecordId());
        notice.messageId = row.getRecordId();
        notice.displayName = row.getMid();
        notice.unionId = row.getMid();
        notice.type = (byte) row.getMsgSubType();
        notice.messageType = row.getMsgSubType();
        notice.sortOrder = (short) row.getProcessStatus();
        notice.readState = row.getStatus() != null ? row.getStatus() : 0;
        notice.content = row.getMsg();
        notice.text = row.getMsg();
        notice.senderAddress = row.getFromJid();
        notice.userInfo = row.getFromJid();
        notice.senderName = row.getFromName();
        notice.fromName = row.getFromName();
        notice.remark = row.getCompanyName();
        notice.corpName = row.getCompanyName();
        notice.nick = row.getCompanyCid();
        notice.sourceUrl = row.getCompanyCid();
        notice.name = row.getInviteId();
        notice.time = row.getStamp() != null ? row.getStamp() : 0L;
        // a request (type 5): the asking user, whose company the row names (one not in contact known by the notice's name)
        if (notice.type == 5) {
            String[] from = StringUtils.splitAddress(row.getFromJid());
            notice.sender = ChatDataManager.getInstance().loadUser(from[0], from[1], row.getFromName(), false);
            if (notice.sender != null && notice.sender.company != null && notice.sender.company.companyName == null) {
                notice.sender.company.companyName = row.getCompanyName();
            }
        }
        // the row that its answered state is kept in (ContactSyncManager.handleResult's markDone)
        notice.progress = row.getRecordId();
        return notice;
    }

    /** The next page of union notices (newest first, after those the list holds) is added to it; false when none came. */
    public boolean fetchMessages(int count, ArrayList<com.ixrarel.mobile.android.model.ContactInfo> items) {
        List<com.ixrarel.mobile.android.db.message.EnterpriseMsg> rows = ServiceLocator.getFileStore().listPage(items.size(), count);
        if (rows == null) {
            return false;
        }
        for (com.ixrarel.mobile.android.db.message.EnterpriseMsg row : rows) {
            items.add(toUnionNotice(row));
        }
        return !rows.isEmpty();
    }

    /** A union notice by its message id (a link's id), or null. */
    public com.ixrarel.mobile.android.model.ContactInfo findMessage(String mid) {
        com.ixrarel.mobile.android.db.message.EnterpriseMsg row = ServiceLocator.getFileStore().findFile(mid);
        return row == null ? null : toUnionNotice(row);
    }

    /** The union notice has been read (1 unread, 2 read): kept so, and its conversation has nothing unread. */
    public void markUnionNotifyRead(com.ixrarel.mobile.android.model.ContactInfo notice) {
        if (notice != null && notice.readState == 1) {
            notice.readState = 2;
            ServiceLocator.getFileStore().removeRange(2, (int) notice.version);
            clearUnread("union_corp_notify");
        }
    }

    /** The request of a union notice (its message id) was answered: the notice is kept as read. */
    public void notifyMsgChange(String mid) {
        com.ixrarel.mobile.android.db.message.EnterpriseMsg row = ServiceLocator.getFileStore().findFile(mid);
        if (row != null) {
            markUnionNotifyRead(toUnionNotice(row));
        }
    }

    /**
     * The union notice is deleted: a pending one gets its receipt first; the list is told (event
     * 239), and the conversation goes when no notice is left.
     */
    public void handleUnionMessage(com.ixrarel.mobile.android.model.ContactInfo notice) {
        if (notice == null) {
            return;
        }
        if (notice.sortOrder == 0 || notice.sortOrder == 1 || notice.sortOrder == 2) {
            messageManager.sendReceipt(2, notice.displayName);
        }
        markUnionNotifyRead(notice);
        ServiceLocator.getFileStore().setFlag((int) notice.version, false);
        if (!ServiceLocator.getFileStore().hasPending()) {
            deleteSession(getDataStore().getMessageStore().getExisting("union_corp_notify", null));
        }
        EventBus.getInstance().post((short) 239, notice, 0, 0, notice);
    }

    /** A union company's invitation (type 5) is accepted: the notice is read and marked handled, the acceptance sent (event 353). */
    public void uploadFile(com.ixrarel.mobile.android.model.ContactInfo notice) {
        markUnionNotifyRead(notice);
        notice.sortOrder = 1;
        messageManager.acceptSubscription(notice);
    }

    /** A user's request to join the union company's open users (type 6) is agreed to (the answer comes tagged "enc_agree_join_openuser"). */
    public void encryptFile(com.ixrarel.mobile.android.model.ContactInfo notice) {
        markUnionNotifyRead(notice);
        com.ixrarel.cache.CacheManager.getInstance().submitSyncRequest(notice);
    }

    /** Another union request is agreed to on this side (event 385). */
    public void sendFile(com.ixrarel.mobile.android.model.ContactInfo notice) {
        markUnionNotifyRead(notice);
        notice.sortOrder = 1;
        messageManager.localAgreeRequest(notice);
    }

    // ---- the person account: its company invitations (MessageList's corp_invite, the person account screens) ----

    /** The account's company invitations as the gateway last answered them. */
    private final ArrayList<com.ixrarel.mobile.apiframework.model.invitation.InvitationCompanyInfo> invitations =
            new ArrayList<com.ixrarel.mobile.apiframework.model.invitation.InvitationCompanyInfo>();

    private com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi gatewayApi() {
        return platformService().getGatewayApi();
    }

    /** The api layer's service of the platform's address (the gateway's, the file transfers'). */
    private com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator platformService() {
        String url = com.teldalin.campo.WebUrlUtils.ensureTrailingSlash(
                UrlConfigManager.getInstance().getUrlConfig().getServerInfo().getPlatformUrl());
        return ApiClient.getInstance(application).getPlatformService(url);
    }

    /** The account's company invitations as last fetched (refreshAccounts). */
    public synchronized ArrayList<com.ixrarel.mobile.apiframework.model.invitation.InvitationCompanyInfo> getInvitations() {
        return new ArrayList<com.ixrarel.mobile.apiframework.model.invitation.InvitationCompanyInfo>(invitations);
    }

    /**
     * The account's company invitations (aid: the person account's new uid, as the login's answer gave it) are
     * fetched from the gateway: they are kept, the
     * corp_invite conversation shows the first, and the screens are told (event_mainmsg_change_update).
     */
    public void refreshAccounts() {
        gatewayApi().getInvitationList("person.account.invitation.list",
                "[{\"aid\":\"" + UserSession.getInstance().getNewUid() + "\"}]")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new com.ixrarel.mobile.apiframework.SuccessSubscriber<com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody<com.ixrarel.mobile.apiframework.model.invitation.InvitationListResult>>() {
                    @Override
                    protected void onSuccess(com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody<com.ixrarel.mobile.apiframework.model.invitation.InvitationListResult> body) {
                        if (body != null && body.getValue() != null && body.getValue().getList() != null) {
                            keepInvitations(body.getValue().getList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e);
                    }
                });
    }

    private void keepInvitations(ArrayList<com.ixrarel.mobile.apiframework.model.invitation.InvitationCompanyInfo> list) {
        synchronized (this) {
            invitations.clear();
            invitations.addAll(list);
        }
        EventBus.getInstance().post(new com.ixrarel.mobile.android.envelope.Envelope<Object, Object>(null, 0, 0, getInvitations()),
                "event_account_msg_invitation_add");
        ConversationManager store = getDataStore().getMessageStore();
        ChatSession session = list.isEmpty() ? store.getExisting("corp_invite", null) : store.getOrCreateByType("corp_invite");
        if (session == null) {
            return;
        }
        if (!list.isEmpty()) {
            session.setContent(list.get(0).getName());
            session.setUpdateTime(list.get(0).getTime());
        }
        store.saveConversation(session);
        EventBus.getInstance().post(session, "event_mainmsg_change_update");
    }

    /**
     * The user agrees to join the company (cid) of an invitation, as the account's user (jid); the
     * answer goes to the screens tagged "event_account_msg_invitation_agree" (body the cid, extra
     * the result, null when the request failed).
     */
    public void bindAccount(final String cid, String jid) {
        gatewayApi().agreeInvitation("person.account.invitation.agree",
                "[{\"cid\":\"" + cid + "\",\"jid\":\"" + jid + "\"}]")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new com.ixrarel.mobile.apiframework.SuccessSubscriber<com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody<com.ixrarel.mobile.apiframework.model.invitation.AgreeInvitationResult>>() {
                    @Override
                    protected void onSuccess(com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody<com.ixrarel.mobile.apiframework.model.invitation.AgreeInvitationResult> body) {
                        EventBus.getInstance().post(new com.ixrarel.mobile.android.envelope.Envelope<Object, Object>(cid, 0, 0,
                                body == null ? null : body.getValue()), "event_account_msg_invitation_agree");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e);
                        EventBus.getInstance().post(new com.ixrarel.mobile.android.envelope.Envelope<Object, Object>(cid, 0, 0, null),
                                "event_account_msg_invitation_agree");
                    }
                });
    }

    /**
     * The account changed elsewhere (its web page, an invitation agreed to): its companies are
     * read again from the login server (the token's refresh brings the sub accounts), off the
     * calling thread; then the screens read the account list again ("event_account_croplist_update").
     */
    public void refreshAccounts(final LogContext logContext) {
        com.ixrarel.mobile.android.util.task.AsyncTaskRunner.getInstance().execute(new com.ixrarel.mobile.android.util.task.SafeRunnable() {
            @Override
            public void runInTryCatch() {
                loginController.refreshAuthToken(logContext != null ? logContext : Logger.get("AccountUpdate"));
                EventBus.getInstance().post(new com.ixrarel.mobile.android.envelope.Envelope<Object, Object>(null, 0, 0, null),
                        "event_account_croplist_update");
            }
        });
    }

    /** The kept invitations are shown again (the person account screen's start, before the next fetch; "event_account_msg_default_add"). */
    public void reloadAccounts() {
        EventBus.getInstance().post(new com.ixrarel.mobile.android.envelope.Envelope<Object, Object>(null, 0, 0, getInvitations()),
                "event_account_msg_default_add");
    }

    /**
     * The account's card is fetched from the gateway (the account of loginId): it is kept as the
     * person account and handed to the screens tagged "event_account_vcard"; withPhoto: the
     * address of its photo is kept too.
     */
    public void updateVcard(final String loginId, final boolean withPhoto) {
        gatewayApi().getAccountInfo("person.account.vcard", "[{\"loginId\":\"" + loginId + "\"}]")
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new com.ixrarel.mobile.apiframework.SuccessSubscriber<com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody<com.ixrarel.mobile.apiframework.model.invitation.AccountVcardInfo>>() {
                    @Override
                    protected void onSuccess(com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody<com.ixrarel.mobile.apiframework.model.invitation.AccountVcardInfo> body) {
                        com.ixrarel.mobile.apiframework.model.invitation.AccountVcardInfo card = body == null ? null : body.getValue();
                        com.ixrarel.mobile.android.model.ImAccount account = null;
                        if (card != null) {
                            account = new com.ixrarel.mobile.android.model.ImAccount();
                            account.setImId(UserSession.getInstance().getJid());
                            account.setShortId(card.getNewUid());
                            account.setUserName(card.getUsername());
                            account.setMobile(card.getPhone());
                            account.setEmail(card.getEmail());
                            account.setSex(StringUtils.isNumeric(card.getSex()) ? Integer.parseInt(card.getSex()) : 0);
                            if (withPhoto) {
                                account.setPhotoFilePath(card.getImg());
                            }
                            com.ixrarel.mobile.android.ui.personaccount.presenter.PersonAccountHolder.setAccount(account);
                        }
                        EventBus.getInstance().post(new com.ixrarel.mobile.android.envelope.Envelope<Object, Object>(null, 0, 0, account),
                                "event_account_vcard");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e);
                        EventBus.getInstance().post(new com.ixrarel.mobile.android.envelope.Envelope<Object, Object>(null, 0, 0, null),
                                "event_account_vcard");
                    }
                });
    }

    /**
     * A chat file is kept in a folder of the net disk (folderId, folderType): the disk service gives
     * a token for the file's server id (fsid: the transfer's name), then the file is committed into
     * the folder under its name and size (api/disk/v1/folder/uploadfile). The chat screens hear
     * how it ended as a TokenRetryState (success: the commit's code 0).
     */
    public rx.Observable<com.ixrarel.mobile.android.logic.fileload.filetrans.EimUpNetDiskTokenHandler.TokenRetryState> commitToNetDisk(
            final ImEntity file, final String folderId, final int folderType) {
        final com.ixrarel.mobile.apiframework.apiservice.FileTransService service =
                ApiClient.getInstance(application).getFileTransService(
                        com.teldalin.campo.WebUrlUtils.ensureTrailingSlash(
                                UrlConfigManager.getInstance().getUrlConfig().resolveUrl("", String.valueOf(129L))));
        HashMap<String, Object> tokenRequest = new HashMap<String, Object>();
        tokenRequest.put("fsid", file.name);
        return service.getFsidAndToken(tokenRequest).flatMap(
                new rx.functions.Func1<Object, rx.Observable<com.ixrarel.mobile.apiframework.model.result.FileResult>>() {
                    @Override
                    public rx.Observable<com.ixrarel.mobile.apiframework.model.result.FileResult> call(Object answer) {
                        HashMap<String, Object> commit = new HashMap<String, Object>();
                        commit.put("target_id", folderId);
                        commit.put("target_type", String.valueOf(folderType));
                        commit.put("name", file.detail != null ? file.detail.jid : file.name);
                        commit.put("file_size", file.detail != null ? file.detail.createTime : 0L);
                        commit.put("token", answer instanceof java.util.Map ? ((java.util.Map<?, ?>) answer).get("token") : null);
                        commit.put("fsid", file.name);
                        commit.put("force_replace", Boolean.FALSE);
                        return service.commitNetDiskFile(commit);
                    }
                }).map(new rx.functions.Func1<com.ixrarel.mobile.apiframework.model.result.FileResult,
                        com.ixrarel.mobile.android.logic.fileload.filetrans.EimUpNetDiskTokenHandler.TokenRetryState>() {
                    @Override
                    public com.ixrarel.mobile.android.logic.fileload.filetrans.EimUpNetDiskTokenHandler.TokenRetryState call(
                            com.ixrarel.mobile.apiframework.model.result.FileResult result) {
                        com.ixrarel.mobile.android.logic.fileload.filetrans.EimUpNetDiskTokenHandler.TokenRetryState state =
                                new com.ixrarel.mobile.android.logic.fileload.filetrans.EimUpNetDiskTokenHandler.TokenRetryState();
                        state.success = result != null && result.getCode() == 0;
                        return state;
                    }
                });
    }

    /**
     * The next page of a discussion group's messages (older than the first one shown; none shown:
     * the newest) is read from the device and handed to the screen (event 242, arg the count); when
     * the device has no more and syncServer, the room's history is asked from the server instead.
     * The room's conversation is then read and its "mentioned" mark cleared.
     */
    public void loadMessages(String roomId, int count, ArrayList<ImChatBase> shown, boolean syncServer) {
        List<ImChatBase> page = shown.isEmpty()
                ? loadMucMessagesBefore(roomId, Long.MAX_VALUE, count, true)
                : loadMucMessagesBefore(roomId, shown.get(0).time, count, false);
        if (page.size() < count && syncServer) {
            // (its answer, 348, has no reader: the page held is shown either way)
            messageManager.pollMucHistory(roomId, count, null);
        }
        if (!page.isEmpty()) {
            page.get(page.size() - 1).isLast = true;
        }
        removeCache(roomId);
        clearGroupFlag(roomId);
        EventBus.getInstance().post((short) 242, Integer.valueOf(page.size()), page.size(), 0, new ArrayList<ImChatBase>(page));
    }

    /**
     * The next page of the single chat with jid (older than anchor, the oldest shown; none: the
     * newest) is read from the device and handed to the screen (event 241); with syncServer the
     * server's history from the same place is asked for too (its answer comes as its own page).
     */
    public void loadChatHistory(String jid, ConversationInfo anchor, int count, boolean syncServer, Object ext) {
        List<ConversationInfo> page = anchor == null
                ? loadMessagesBefore(jid, Long.MAX_VALUE, count, true)
                : loadMessagesBefore(jid, anchor.stamp, count, false);
        EventBus.getInstance().post((short) 241, null, 0, 0, new com.ixrarel.mobile.android.logic.message.MessageListResult(
                new ArrayList<ConversationInfo>(page),
                new com.ixrarel.mobile.android.config.HistoryMessageRetrieveSession(0, anchor == null ? 0L : anchor.recordId,
                        anchor == null ? 0 : 1, ext)));
        if (syncServer) {
            sendMessage(jid, anchor == null ? "" : anchor.key, 1, null);
        }
        removeCache(jid);
    }

    /** A page of the single chat's history is asked from the server, from the message msgId on (option: its direction); the session comes back with the answer. The screen shows it loading (event 232). */
    public void sendMessage(String jid, String msgId, int option,
            com.ixrarel.mobile.android.config.HistoryMessageRetrieveSession session) {
        EventBus.getInstance().post((short) 232, jid, 0, 0, Boolean.TRUE);
        messageManager.pollChatHistory(jid, msgId == null ? "" : msgId, com.ixrarel.mobile.android.pub.AppState.pageLimit,
                option, session);
    }

    /** The push server asked for a new token (push subtype 10): the login's token is refreshed in the background. */
    public void refreshToken() {
        refreshAccounts(Logger.get("RefreshToken"));
    }

    /** The peer (to) of a picture that was being sent is told how its upload ended (imageId, success). */
    public void notifyUploadResult(String to, String imageId, boolean success) {
        messageManager.sendFlagged(to, imageId, success);
    }

    // ---- the login controller's account work (PersonAccountControl) ----

    /** A company invited the account ("account_corp_invite"): its invitations are fetched again. */
    @Override
    public void loadInvitations(int type, String shortId) {
        refreshAccounts();
    }

    /**
     * The login went on as this account (reason 1: the EIM login, 2: the account's token or
     * password login): the gateway is logged in as it (ApiSession's user, through the platform's
     * SessionAuthenticator and MapiGatewayWrapper), so the screens' first gateway requests go with
     * its session (MapiGatewayWrapper logs in again when the gateway asks). The login has succeeded: it is kept as
     * the last good one (with a saved password the next start logs in by itself) and the screens
     * hear it (event 7 with the login: LoginActivity opens MainFrame, or the personal account for
     * loginType 2), as the other login family's LoginResultHandler does. A company account's (reason
     * 1) own contact and company are stored and set first, and the user's data is loaded as a start
     * with a saved login does (LoginController.onLoginSuccess: the company's tree, chats, settings),
     * so that the screens find them; the chat server's login goes on after it.
     */
    @Override
    public void loginNewGateway(LogContext logContext, LoginInfo loginInfo, int reason) {
        Logger.log(logContext, "Gateway user: %s, reason %d", new Object[]{loginInfo.loginName, Integer.valueOf(reason)});
        com.ixrarel.mobile.apiframework.ApiSession.updateUser(loginInfo);
        platformService().authenticate();
        loginInfo.lastLoginResult = 1;
        UserSession.getInstance().saveLoginInfo(loginInfo);
        if (reason == 1) {
            // the user's database is named by its jid (PlainDBOpenHelper): one open for another user (after a logout the
            // session names the last login until this one) is closed, so that this user's opens, and the conversations,
            // rooms, groups, friends and users held from it are dropped
            android.database.sqlite.SQLiteDatabase open = ((com.raizlabs.android.dbflow.structure.database.AndroidDatabase)
                    FlowManager.getDatabase(com.ixrarel.mobile.android.db.DatabaseMigrations.class).getWritableDatabase()).getDatabase();
            if (!new File(open.getPath()).getName().equals(loginInfo.jid + ".db")) {
                ChatDataManager.getInstance().closeDatabase();
                ChatDataManager.getInstance().getMessageStore().clearCache();
                ChatDataManager.getInstance().getGroupStore().clearCache();
                ChatDataManager.getInstance().getNotifyStore().clear(); // the groups (the groups list reads them)
                ChatDataManager.getInstance().getFriends().clear();
                ChatDataManager.getInstance().getUsers().clear();
            }
            loginController.saveLoginUser(loginInfo);
            loginController.onLoginSuccess(logContext, loginInfo.jid, (byte) 1);
        }
        EventBus.getInstance().dispatch((short) 7, null, 0, 0, loginInfo);
    }
}
