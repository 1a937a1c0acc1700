package com.ixrarel.mobile.android.jingoalservice;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.text.TextUtils;

import com.ixrarel.mobile.android.cache.MemoryCache;
import com.ixrarel.mobile.android.channel.ConnectionClient;
import com.ixrarel.mobile.android.channel.ContactsChannel;
import com.ixrarel.mobile.android.channel.FileChannel;
import com.ixrarel.mobile.android.channel.HttpChannel;
import com.ixrarel.mobile.android.channel.NetStateListener;
import com.ixrarel.mobile.android.channel.Resettable;
import com.ixrarel.mobile.android.channel.StorageListener;
import com.ixrarel.mobile.android.channel.TcpChannel;
import com.ixrarel.mobile.android.data.ContactDataSet;
import com.ixrarel.mobile.android.data.DataCache;
import com.ixrarel.mobile.android.data.DbListener;
import com.ixrarel.mobile.android.data.MessageTrimmer;
import com.ixrarel.mobile.android.databaseman.MobileDB;
import com.ixrarel.mobile.android.eimoperat.ConnectionManager;
import com.ixrarel.mobile.android.eimoperat.EimClient;
import com.ixrarel.mobile.android.eimoperat.EimState;
import com.ixrarel.mobile.android.eimoperat.PingAliveReceiver;
import com.ixrarel.mobile.android.eimoperat.protocol.DevicePresence;
import com.ixrarel.mobile.android.eimoperat.protocol.NotifySetting;
import com.ixrarel.mobile.android.eimoperat.protocol.NotifySettingList;
import com.ixrarel.mobile.android.eimoperat.protocol.ServerReConfig;
import com.ixrarel.mobile.android.event.ChannelEvent;
import com.ixrarel.mobile.android.event.ChannelNotifyEvent;
import com.ixrarel.mobile.android.event.RefreshEvent;
import com.ixrarel.mobile.android.event.SummaryEvent;
import com.ixrarel.mobile.android.logic.account.AccountHandler;
import com.ixrarel.mobile.android.logic.account.AccountManager;
import com.ixrarel.mobile.android.logic.chat.ChatHandler;
import com.ixrarel.mobile.android.logic.chat.ChatManager;
import com.ixrarel.mobile.android.logic.contact.ContactHandler;
import com.ixrarel.mobile.android.logic.contact.ContactManager;
import com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransferHandler;
import com.ixrarel.mobile.android.logic.fileload.filetrans.FileTransferManager;
import com.ixrarel.mobile.android.logic.fileload.filetrans.GroupFileTransferHandler;
import com.ixrarel.mobile.android.logic.fileload.filetrans.GroupFileTransferManager;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.ChunkDownloader;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.TransferConfig;
import com.ixrarel.mobile.android.logic.fileload.loader.DefaultFileLoader;
import com.ixrarel.mobile.android.logic.fileload.loader.FileLoadCallback;
import com.ixrarel.mobile.android.logic.fileload.loader.FileLoader;
import com.ixrarel.mobile.android.logic.friend.FriendHandler;
import com.ixrarel.mobile.android.logic.friend.FriendManager;
import com.ixrarel.mobile.android.logic.group.GroupChatHandler;
import com.ixrarel.mobile.android.logic.group.GroupChatManager;
import com.ixrarel.mobile.android.logic.message.BrtHandler;
import com.ixrarel.mobile.android.logic.message.BrtManager;
import com.ixrarel.mobile.android.logic.message.MessageCore;
import com.ixrarel.mobile.android.logic.message.MessageCoreHandler;
import com.ixrarel.mobile.android.logic.message.MessageNotifier;
import com.ixrarel.mobile.android.logic.message.MessageNotifierHandler;
import com.ixrarel.mobile.android.logic.message.OrgHandler;
import com.ixrarel.mobile.android.logic.message.OrgManager;
import com.ixrarel.mobile.android.logic.mgt.MgtHandler;
import com.ixrarel.mobile.android.logic.mgt.MgtManager;
import com.ixrarel.mobile.android.logic.notify.NotifyHandler;
import com.ixrarel.mobile.android.logic.notify.NotifyManager;
import com.ixrarel.mobile.android.logic.queue.MessageQueue;
import com.ixrarel.mobile.android.logic.queue.MessageQueueHandler;
import com.ixrarel.mobile.android.logic.room.GroupManager;
import com.ixrarel.mobile.android.logic.room.RoomManager;
import com.ixrarel.mobile.android.logic.room.RoomSettings;
import com.ixrarel.mobile.android.logic.servermsg.ServerMsgHandler;
import com.ixrarel.mobile.android.logic.servermsg.ServerMsgManager;
import com.ixrarel.mobile.android.logic.storage.StorageHelper;
import com.ixrarel.mobile.android.logic.unioncorp.UnionCorpHandler;
import com.ixrarel.mobile.android.logic.unioncorp.UnionCorpManager;
import com.ixrarel.mobile.android.messaging.bus.ServiceBus;
import com.ixrarel.mobile.android.messaging.bus.ServiceBusListener;
import com.ixrarel.mobile.android.messaging.handler.HandlerRegistry;
import com.ixrarel.mobile.android.messaging.handler.MessageHandler;
import com.ixrarel.mobile.android.mgt.channel.ChannelNotify;
import com.ixrarel.mobile.android.model.Account;
import com.ixrarel.mobile.android.model.BrtRecord;
import com.ixrarel.mobile.android.model.ContactObject;
import com.ixrarel.mobile.android.model.DataPageInfo;
import com.ixrarel.mobile.android.model.Department;
import com.ixrarel.mobile.android.model.DetailInfo;
import com.ixrarel.mobile.android.model.DeviceInfo;
import com.ixrarel.mobile.android.model.ExtraInfo;
import com.ixrarel.mobile.android.model.FileTask;
import com.ixrarel.mobile.android.model.FriendNotify;
import com.ixrarel.mobile.android.model.GroupInfo;
import com.ixrarel.mobile.android.model.GroupMember;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.GroupNotify;
import com.ixrarel.mobile.android.model.GroupObject;
import com.ixrarel.mobile.android.model.GroupRoom;
import com.ixrarel.mobile.android.model.GroupSystemMessage;
import com.ixrarel.mobile.android.model.JoinedRoom;
import com.ixrarel.mobile.android.model.Location;
import com.ixrarel.mobile.android.model.MatchedContact;
import com.ixrarel.mobile.android.model.MessageSession;
import com.ixrarel.mobile.android.model.NotifyMessage;
import com.ixrarel.mobile.android.model.NotifyPage;
import com.ixrarel.mobile.android.model.OrgContact;
import com.ixrarel.mobile.android.model.RoomMember;
import com.ixrarel.mobile.android.model.RoomMessage;
import com.ixrarel.mobile.android.model.RoomObject;
import com.ixrarel.mobile.android.model.SendFileInfo;
import com.ixrarel.mobile.android.model.ServiceInfo;
import com.ixrarel.mobile.android.model.SummaryMessage;
import com.ixrarel.mobile.android.model.TalkMessage;
import com.ixrarel.mobile.android.model.TalkSession;
import com.ixrarel.mobile.android.model.TaskRecord;
import com.ixrarel.mobile.android.model.Title;
import com.ixrarel.mobile.android.model.TransferTask;
import com.ixrarel.mobile.android.model.UnionCorpNotify;
import com.ixrarel.mobile.android.model.VoiceTask;
import com.ixrarel.mobile.android.net.NetConfig;
import com.ixrarel.mobile.android.network.detect.NetFlags;
import com.ixrarel.mobile.android.pubData.LoadRequest;
import com.ixrarel.mobile.android.pubData.NetUtil;
import com.ixrarel.mobile.android.pubData.NotifyCountListener;
import com.ixrarel.mobile.android.pubData.ServiceState;
import com.ixrarel.mobile.android.pubData.SummaryReadListener;
import com.ixrarel.mobile.android.pubdata.AppConfig;
import com.ixrarel.mobile.android.pubdata.LoadResult;
import com.ixrarel.mobile.android.pubdata.channel.Channel;
import com.ixrarel.mobile.android.pubdata.channel.ChannelEntry;
import com.ixrarel.mobile.android.pubdata.channel.ChannelItem;
import com.ixrarel.mobile.android.sync.ContactsSync;
import com.ixrarel.mobile.android.util.config.ConfigStore;
import com.ixrarel.mobile.android.util.device.contacts.model.LocalContact;
import com.ixrarel.mobile.android.util.log.DebugLog;
import com.ixrarel.mobile.android.util.text.JidUtils;
import com.ixrarel.mobile.android.util.thread.HandlerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Process-wide facade that builds and wires every manager, channel and handler, owns the unread
 * session lists and turns network and connection events into login-state changes. Its fields stay
 * null until init runs, so the public methods assume init has already been called.
 */
public final class IxrarelService implements NotifyCountListener, SummaryReadListener {

    /**
     * A single instance per process, created lazily under the class lock in getInstance.
     */
    private static IxrarelService instance = null;

    private ConnectionClient connection = null;
    private NetStateBroadReceiver netStateReceiver = null;
    private SDCardBroadReceiver sdCardReceiver = null;
    private Application application = null;
    private AccountManager accountManager = null;
    private GroupManager groupManager = null;
    private HandlerRegistry msgHandlers = null;
    private HandlerRegistry fileHandlers = null;
    private ServiceBus eventBus = null;
    private NetConfig netConfig = null;
    private MobileDB db = null;
    private DataCache dataCache = null;
    private DbListener dbListener = null;
    private FileTransferManager fileTransfer = null;
    private ContactManager contactCache = null;
    private ChatManager chatManager = null;
    private NotifyManager notifyManager = null;
    private MgtManager mgtManager = null;
    private MessageNotifier notifyDispatcher = null;
    private MessageCore msgCore = null;
    private BrtManager brtManager = null;
    private UnionCorpManager unionCorpManager = null;
    private ServerMsgManager serverMsgManager = null;
    private ContactDataSet contactDataSet = null;
    private FileLoader fileLoader = null;
    private RoomManager roomManager = null;
    private ContactsSync contactsSync = null;
    private ArrayList<GroupInfo> unreadSysList = null;
    private ArrayList<GroupInfo> unreadList = null;
    private ArrayList<GroupInfo> mucUnreadList = null;
    private NetStateListener netListener = null;
    /**
     * Every manager that has to hear about storage changes and be reset on logout.
     * resetSessionState casts each entry to Resettable, so anything added here has to implement
     * it.
     */
    private ArrayList<StorageListener> handlerList = null;
    private byte netType = 0;
    private BroadcastReceiver pingReceiver = null;
    private int pollIntervalA = 0;
    private int pollIntervalB = 0;
    private GroupChatManager chatStatusManager = null;
    private GroupFileTransferManager httpFileTransfer = null;
    private MessageQueue messageQueue = null;
    private FriendManager friendManager = null;
    private OrgManager orgManager = null;
    /**
     * Callback handed to most managers in init, and used directly for summary, channel and friend
     * events.
     */
    private c.a_2 callback = null;
    /**
     * Package-private so that ReloginWorker can clear it to null when its loop ends.
     */
    ReloginWorker reloginWorker = null;

    /**
     * Tears the live session down only once. Login state 2 marks it as disconnected and 3 as
     * paused or destroyed, so repeated calls coming from the receiver, the checker and the
     * handlers do nothing.
     */
    private void disconnect() {
        if (ServiceState.loginState != 2 && ServiceState.loginState != 3) {
            // The state is set before the teardown so that callbacks fired while closing see the
            // disconnect already in progress and do not call back in.
            ServiceState.loginState = 2;
            try {
                DebugLog.info("*******************disConnect***********************");
                connection.close();
                EimClient.disconnect();
                // This variant keeps FileTransferManager running and only stops the group file
                // transfers, so an upload still in progress survives a reconnect.
                resetSessionStateForDisconnect();
                msgCore.reset();
                chatStatusManager.reset();
                messageQueue.reset();
                dataCache.resetSync();
                // Follow-up work runs one second later on the handler thread returned by
                // HandlerFactory, after the channels have had time to close.
                HandlerFactory.get(false).postDelayed(new DisconnectFollowUp(this), 1000L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Event 101 is posted even when a teardown step has thrown, so listeners always learn
            // about the disconnect.
            eventBus.post((short) 101, null, 0, 0, null);
        }
    }

    /**
     * Private so that every instance comes from getInstance. Receivers are registered right away,
     * so network and storage broadcasts can arrive before init has built the managers, and
     * refreshNetType guards against that case.
     */
    private IxrarelService(Application application, ServiceBusListener busListener, NetStateListener netListener) {
        this.application = application;
        msgHandlers = new HandlerRegistry();
        fileHandlers = new HandlerRegistry();
        eventBus = new ServiceBus();
        eventBus.setListener(busListener);
        handlerList = new ArrayList<>();
        this.netListener = netListener;
        IntentFilter netFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        netStateReceiver = new NetStateBroadReceiver();
        this.application.registerReceiver(netStateReceiver, netFilter);
        // Several media actions are added twice, which has no effect. The file data scheme is
        // required, or media broadcasts do not match the filter.
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("android.intent.action.MEDIA_EJECT");
        mediaFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        mediaFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_REMOVED");
        mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_CHECKING");
        mediaFilter.addAction("android.intent.action.MEDIA_NOFS");
        mediaFilter.addAction("android.intent.action.MEDIA_CHECKING");
        mediaFilter.addAction("android.intent.action.MEDIA_NOFS");
        mediaFilter.addAction("android.intent.action.MEDIA_SHARED");
        mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTABLE");
        mediaFilter.addAction("android.intent.action.MEDIA_EJECT");
        mediaFilter.addDataScheme("file");
        // Priority 1000 asks to be delivered early among the receivers for these media broadcasts.
        mediaFilter.setPriority(1000);
        // The SDCardBroadReceiver constructor already reads the storage state and posts event 179,
        // so listeners on eventBus get the initial state at this point.
        sdCardReceiver = new SDCardBroadReceiver();
        this.application.registerReceiver(sdCardReceiver, mediaFilter);
        application.getApplicationContext();
        ChunkDownloader.init();
    }

    public static synchronized IxrarelService getInstance(Application application, ServiceBusListener busListener,
            NetStateListener netListener) {
        if (instance == null) {
            instance = new IxrarelService(application, busListener, netListener);
        }
        return instance;
    }

    public final void setPollIntervals(int intervalA, int intervalB) {
        pollIntervalA = intervalA;
        pollIntervalB = intervalB;
    }

    /**
     * Builds the object graph in dependency order. Most managers need the same connection, db,
     * dataCache and eventBus, so those are created first. init is meant to run once; a second call
     * would add every entry to handlerList again and register the handlers a second time.
     */
    public final void init(c.a_2 callback, ArrayList<String> contactList, String syncParam, String clientVersion,
            boolean debugEnabled) {
        this.callback = callback;
        ServiceState.clientVersion = clientVersion;
        ServiceState.debugEnabled = debugEnabled;
        contactDataSet = ContactDataSet.getInstance();
        TcpChannel tcpChannel = new TcpChannel(msgHandlers);
        contactsSync = ContactsSync.create(new ContactsChannel(msgHandlers), contactList, syncParam);
        HttpChannel httpChannel = new HttpChannel(msgHandlers);
        FileChannel fileChannel = new FileChannel(fileHandlers);
        db = MobileDB.getInstance(application);
        dataCache = DataCache.getInstance(db);
        mgtManager = MgtManager.getInstance(httpChannel);
        connection = ConnectionClient.create(tcpChannel, httpChannel, contactsSync, fileChannel);
        connection.init(application);
        // The poll intervals are taken from the fields, so setPollIntervals only has an effect if
        // it is called before init.
        connection.setPollIntervals(pollIntervalA, pollIntervalB);
        dbListener = DbListener.getInstance(application, eventBus, db);
        // The db listener has to be attached to both caches before any manager starts loading data
        // through them.
        dataCache.setDbListener(dbListener);
        contactDataSet.setDbListener(dbListener);
        accountManager = new AccountManager(application, connection, db, eventBus, netListener, dbListener);
        contactCache = ContactManager.getInstance(connection, dataCache, eventBus, db, dbListener);
        contactCache.setNetListener(netListener);
        chatManager = ChatManager.getInstance(db, connection, eventBus, dataCache);
        contactCache.setChatManager(chatManager);
        notifyManager = NotifyManager.getInstance(eventBus, connection, db, dataCache, dbListener);
        msgCore = MessageCore.getInstance(db, eventBus, connection, dataCache, netListener);
        brtManager = BrtManager.getInstance(connection, db, eventBus, dataCache, netListener);
        serverMsgManager = ServerMsgManager.getInstance(dataCache, connection, eventBus, db);
        i.g_2.a(application);
        fileLoader = new DefaultFileLoader(application);
        TransferConfig.eventDispatcher = c.a_2.a();
        // The file transfer manager needs msgCore, and msgCore gets the manager back on the next
        // line. Both are built before the handlers are registered.
        fileTransfer = new FileTransferManager(db, netListener, connection, i.g_2.a(application), eventBus, msgCore);
        msgCore.setFileTransfer(fileTransfer);
        chatStatusManager = GroupChatManager.getInstance(application, db, dataCache, connection, eventBus, netListener);
        httpFileTransfer = new GroupFileTransferManager(db, netListener, connection, i.g_2.a(application), eventBus);
        chatStatusManager.setFileTransfer(httpFileTransfer);
        unionCorpManager = UnionCorpManager.getInstance(connection, dataCache, db, eventBus, chatStatusManager);
        groupManager = GroupManager.getInstance(connection, eventBus, db);
        messageQueue = MessageQueue.getInstance(db, connection, eventBus, dataCache, chatStatusManager, msgCore);
        // The group manager is initialised only after every manager it depends on exists, message
        // queue included.
        groupManager.init(application, chatManager, notifyManager, msgCore, chatStatusManager, unionCorpManager,
                serverMsgManager, messageQueue);
        contactCache.setGroupManager(groupManager);
        notifyDispatcher = MessageNotifier.getInstance(db, connection, eventBus, dataCache, netListener);
        notifyDispatcher.setCountListener(this);
        notifyDispatcher.setSummaryListener(this);
        friendManager = FriendManager.getInstance(db, connection, eventBus, netListener, dbListener);
        netConfig = new NetConfig();
        accountManager.setMgtManager(mgtManager);
        // The order of this list is the order of storage notifications and resets.
        handlerList.add(chatManager);
        handlerList.add(notifyManager);
        handlerList.add(brtManager);
        handlerList.add(unionCorpManager);
        handlerList.add(contactCache);
        handlerList.add(fileLoader);
        handlerList.add(msgCore);
        handlerList.add(fileTransfer);
        handlerList.add(serverMsgManager);
        handlerList.add(chatStatusManager);
        handlerList.add(httpFileTransfer);
        handlerList.add(messageQueue);
        handlerList.add(friendManager);
        // The network type is first read only once accountManager, mgtManager and the transfer
        // managers exist, because refreshNetType pushes it into all of them.
        refreshNetType();
        msgHandlers.register(new AccountHandler(eventBus, accountManager, connection));
        roomManager = new RoomManager(application, eventBus, connection, db, contactCache, accountManager,
                serverMsgManager, chatStatusManager, messageQueue);
        roomManager.setClientVersion(ServiceState.clientVersion);
        roomManager.setUnionCorpManager(unionCorpManager);
        msgHandlers.register(roomManager);
        msgHandlers.register(new ChatHandler(connection, eventBus, chatManager));
        msgHandlers.register(new ContactHandler(eventBus, contactCache));
        msgHandlers.register(new NotifyHandler(eventBus, notifyManager));
        msgHandlers.register(new MessageCoreHandler(msgCore));
        roomManager.setMessageCore(msgCore);
        msgHandlers.register(new BrtHandler(brtManager));
        // getInstance returns the notifier that was already built above, so MessageNotifierHandler
        // and notifyDispatcher point at the same object.
        MessageNotifier notifier = MessageNotifier.getInstance(db, connection, eventBus, dataCache, netListener);
        msgHandlers.register(new MessageNotifierHandler(notifier));
        msgHandlers.register(new UnionCorpHandler(unionCorpManager));
        orgManager = new OrgManager(dataCache, notifyManager, eventBus, db, connection);
        msgHandlers.register(new OrgHandler(orgManager, eventBus));
        orgManager.setManagers(unionCorpManager, chatManager);
        RoomSettings roomSettings = RoomSettings.getInstance(eventBus, db);
        msgHandlers.register(new MgtHandler(roomSettings));
        // Receives connection results (types 1 and 2), server disconnects (265) and type 290 for
        // this class.
        msgHandlers.register(new ServiceEventListener());
        msgHandlers.register(new FileTransferHandler(fileTransfer));
        fileHandlers.register(new GroupFileTransferHandler(httpFileTransfer));
        roomManager.setFileTransfers(fileTransfer, httpFileTransfer);
        msgHandlers.register(new ServerMsgHandler(eventBus, serverMsgManager));
        // The group chat and message queue handlers get both file-channel and message-channel
        // traffic, so each is registered in both registries.
        GroupChatHandler groupChatHandler = new GroupChatHandler(chatStatusManager);
        fileHandlers.register(groupChatHandler);
        msgHandlers.register(groupChatHandler);
        MessageQueueHandler queueHandler = new MessageQueueHandler(eventBus, messageQueue);
        fileHandlers.register(queueHandler);
        msgHandlers.register(queueHandler);
        msgHandlers.register(new FriendHandler(eventBus, friendManager));
        // The callback is passed on after the handlers are registered. A message that arrives in
        // between would reach a manager whose callback is still unset.
        accountManager.setCallback(this.callback);
        notifyDispatcher.setCallback(this.callback);
        notifyManager.setCallback(this.callback);
        friendManager.setCallback(this.callback);
        unionCorpManager.setCallback(this.callback);
        orgManager.setCallback(this.callback);
        serverMsgManager.setCallback(this.callback);
        // These lists are live references shared with DataCache. Adding to or removing from them
        // here changes what DataCache and the UI see.
        unreadSysList = dataCache.getSessionList();
        unreadList = dataCache.getUnreadList();
        mucUnreadList = dataCache.getMucList();
        // The ping receiver exists only in ping-alive mode 1. onDestroy checks for null before
        // unregistering it.
        if (AppConfig.pingAliveMode == 1) {
            Context applicationContext = application.getApplicationContext();
            pingReceiver = new PingAliveReceiver(applicationContext);
            IntentFilter pingFilter = new IntentFilter();
            pingFilter.addAction("com.ixrarel.eimoperate.pingAlive");
            application.registerReceiver(pingReceiver, pingFilter);
        }
        if (AppConfig.needsStorageCleanup(application)) {
            AppConfig.deleteFiles(AppConfig.storageRoot);
        }
        StorageHelper.init();
    }

    /**
     * Recreates the cache on demand, for callers that arrive before init or after it was released.
     */
    public final DataCache getDataCache() {
        if (dataCache == null) {
            dataCache = DataCache.getInstance(db);
        }
        return dataCache;
    }

    /**
     * Maps the Android network type onto the service's own codes. WIFI (type 1) becomes 2. Mobile
     * (type 0) becomes 3 when a system proxy is set and 4 otherwise. Anything else, or no usable
     * connection, becomes 0. The guard skips the work until init has built the managers.
     */
    private void refreshNetType() {
        if (netConfig != null && accountManager != null && mgtManager != null) {
            Context context = application.getApplicationContext();
            NetConfig config = netConfig;
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            int type;
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                int networkType = activeNetworkInfo.getType();
                if (networkType == 1) {
                    type = 2;
                } else if (networkType == 0) {
                    // Proxy settings are only read for mobile data, so after a switch to WIFI the
                    // netConfig keeps the proxy of the last mobile connection.
                    config.proxyHost = Proxy.getDefaultHost();
                    config.proxyPort = Proxy.getDefaultPort();
                    type = config.proxyHost != null ? 3 : 4;
                } else {
                    type = 0;
                }
            } else {
                type = 0;
            }
            // The same value goes to every network consumer, so all of them agree on proxy use.
            netType = (byte) type;
            accountManager.setNetwork(netConfig, netType);
            mgtManager.setNetwork(netConfig, netType);
            fileLoader.setNetwork(netType, netConfig);
            fileTransfer.setNetwork(netType, netConfig);
            httpFileTransfer.setNetwork(netType, netConfig);
        }
    }

    public final void updateAccount(Account account) {
        accountManager.updateAccount(account);
    }

    public final void saveAccount(Account account) {
        db.saveAccount(account);
    }

    /**
     * Only keys 2, 4, 5, 12 and 15 are kept. Each is written to AppConfig for the current run and
     * to db so it lasts. Any other key is dropped silently.
     */
    public final void setConfigByte(byte key, byte value) {
        switch (key) {
            case 2:
                AppConfig.notifySetting = value;
                db.putSetting((int) key, String.valueOf(value));
                break;
            case 4:
                AppConfig.vibrateSetting = value;
                db.putSetting((int) key, String.valueOf(value));
                break;
            case 5:
                AppConfig.soundSetting = value;
                db.putSetting((int) key, String.valueOf(value));
                break;
            case 12:
                AppConfig.roamingSetting = value;
                db.putSetting((int) key, String.valueOf(value));
                break;
            case 15:
                AppConfig.displaySetting = value;
                db.putSetting((int) key, String.valueOf(value));
                break;
            default:
                break;
        }
    }

    public final void setConfigString(String key, String value) {
        db.putStringSetting(key, value);
    }

    public final HashMap<Integer, String> getConfigMap() {
        return db.getSettings();
    }

    /**
     * Reads setting key 2. A missing or non-numeric value makes Byte.parseByte throw.
     */
    public final byte getConfigByte() {
        return Byte.parseByte(db.getSetting(2));
    }

    public final void setMgtEnabled(boolean enabled) {
        mgtManager.setEnabled(enabled);
    }

    /**
     * Value 3 also clears user setting 8, both in the db and in the per-database config file named
     * after the db file.
     */
    public final void onConfigChanged(byte key, byte value) {
        if (value == 3) {
            db.putUserSetting(8, "0");
            if (!TextUtils.isEmpty(db.getDbPath())) {
                String name = new File(db.getDbPath()).getName();
                new ConfigStore(db.getConfigDir(), name).put("MU_Config_Insert_8", "0");
                DebugLog.record("MU_Config_Insert_8 jid=" + name + ",str=0");
            }
        }
        serverMsgManager.onConfigChanged(key, value);
    }

    public final void loadFile(LoadRequest request, File file, FileLoadCallback loadCallback) {
        fileLoader.load(request, file, loadCallback);
    }

    public final void setFileLoaderEnabled(boolean enabled) {
        fileLoader.setEnabled(enabled);
    }

    public final boolean isFileLoaderBusy() {
        return fileLoader.isBusy();
    }

    public final void pauseFileLoader() {
        fileLoader.pause();
    }

    public final void cancelFileLoader() {
        fileLoader.cancel();
    }

    public final int getFileLoaderState() {
        return fileLoader.getState();
    }

    public final void startFileLoader() {
        fileLoader.start();
    }

    public final void postEvent166(String value) {
        eventBus.post((short) 166, null, 0, 0, value);
    }

    public final void postEvent163(int arg1, int arg2, long value) {
        eventBus.post((short) 163, null, arg1, arg2, Long.valueOf(value));
    }

    public final void postEvent165(int arg1, int arg2) {
        eventBus.post((short) 165, null, arg1, arg2, null);
    }

    public final void refreshContacts() {
        contactCache.refresh((byte) 1, false);
    }

    private void startAccountSync() {
        EimClient.requestOrgSync(dataCache.getCompany(), true);
    }

    public final void refreshChats() {
        chatManager.refresh((byte) 1);
    }

    /**
     * A page is queued at most once: LoadStatus goes from 0 to 1 before the request. Type 1 asks
     * again only when the loaded contacts do not match the expected count, while type 2 always
     * asks.
     */
    public static void handleContactLoad(DataPageInfo pageInfo) {
        if (pageInfo.LoadStatus == 0) {
            pageInfo.LoadStatus = 1;
            switch (pageInfo.LoadType) {
                case 1:
                    if (pageInfo.ContactCount != pageInfo.ContactList.count()) {
                        EimClient.requestDeptContacts(pageInfo.ObjID);
                    }
                    break;
                case 2:
                    EimClient.requestDeptContacts(pageInfo.ObjID);
                    break;
                default:
                    break;
            }
        }
    }

    public final void refreshNotify() {
        notifyManager.refresh(NotifyManager.notifyStamp);
    }

    public final void handleNotify(NotifyPage page) {
        notifyManager.handlePage(page);
    }

    /**
     * A file-bearing message uses its message id as the link to its transfer task, so an id is
     * generated when the caller gives none. Plain text keeps msg.Msg as it is and gets no task.
     * Returns the task, or null.
     */
    public final TransferTask sendChatMessage(String messageId, TalkMessage msg, SendFileInfo fileInfo, byte type) {
        syncServerInfo();
        String taskMessage;
        if (fileInfo != null) {
            if (messageId == null) {
                messageId = JidUtils.newMessageId();
            }
            msg.Msg = messageId;
            taskMessage = messageId;
        } else {
            taskMessage = null;
        }
        // splitJid has to return at least the user part and the company part, because indexes 0
        // and 1 are read below.
        String[] jidParts = JidUtils.splitJid(msg.FromJID);
        msg.FromUID = jidParts[0];
        msgCore.sendChat(msg, fileInfo);
        TransferTask task;
        if (fileInfo != null) {
            ArrayList<Object> contacts = new ArrayList<>();
            contacts.add(dataCache.getContact(jidParts[0], jidParts[1], msg.FromName, false));
            task = fileTransfer.createTask(taskMessage, fileInfo, contacts, (short) type, msg.FromJID, (byte) 1,
                    msg.OriginalImage);
            // Face 3 marks an image. Its task is reset to status 0 unless it is already in status
            // 4, then saved before the image send starts so the send can find it in the db.
            if (msg.Face == 3) {
                if (task.Status != 4) {
                    task.Status = 0;
                }
                db.saveTask(task);
                fileTransfer.sendChatImage(msg, fileInfo, (short) type, msg.FromJID, (byte) 1, ((FileTask) task).ImgID);
            }
        } else {
            task = null;
        }
        msg.FTTask = task;
        // When not logged in (state other than 1), the send is still reported to the analytics
        // agent with a failure-style type; location messages are reported as send_location. Types
        // 2 and 3 are image and voice; everything else counts as text.
        if (ServiceState.loginState != 1) {
            String msgType;
            if (msg.location != null) {
                msgType = "send_location";
            } else {
                switch (type) {
                    case 2:
                        msgType = "send_image_failed";
                        break;
                    case 3:
                        msgType = "send_voice_failed";
                        break;
                    default:
                        msgType = "send_text_failed";
                        break;
                }
            }
            com.ms.agent.a_2.a((byte) 6,
                    new com.ms.c.d_2().a("uid", jidParts[0]).a("cid", jidParts[1])
                    .a("event_stamp", com.ms.agent.a_2.e()).a("chat_type", "suc").a("chat_id", jidParts[0])
                    .a("chat_cid", jidParts[1]).a("msg_type", msgType));
        }
        return task;
    }

    public final ContactObject getContact(String jid, String name) {
        String[] jidParts = JidUtils.splitJid(jid);
        return dataCache.getContact(jidParts[0], jidParts[1], name, false);
    }

    private ContactObject getContactByJid(String jid) {
        // Searches only within the current company.
        return dataCache.getContact(jid, dataCache.getCompany().ObjID, null, false);
    }

    public final void updateChatLocation(TalkMessage msg, Location location) {
        syncServerInfo();
        if (msg != null && location != null) {
            msgCore.sendChatLocation(msg, location);
        }
        // msg is dereferenced here even when the null check above skipped the send.
        if (ServiceState.loginState != 1 && msg.location != null) {
            String[] jidParts = JidUtils.splitJid(msg.FromJID);
            com.ms.agent.a_2.a((byte) 6,
                    new com.ms.c.d_2().a("uid", jidParts[0]).a("cid", jidParts[1])
                    .a("event_stamp", com.ms.agent.a_2.e()).a("chat_type", "suc").a("chat_id", jidParts[0])
                    .a("chat_cid", jidParts[1]).a("msg_type", "send_location"));
        }
    }

    public final void updateChatShare(TalkMessage msg, String shareData) {
        syncServerInfo();
        if (msg != null && msg.shareInfo != null) {
            msgCore.shareToChat(msg, shareData);
        }
    }

    public final void updateMucShare(RoomMessage msg, String shareData) {
        syncServerInfo();
        if (msg != null && msg.shareInfo != null) {
            msgCore.shareToRoom(msg, shareData);
        }
    }

    public final void updateMucLocation(RoomMessage msg, Location location) {
        syncServerInfo();
        if (msg != null && location != null) {
            msgCore.sendRoomLocation(msg, location);
        }
        if (ServiceState.loginState != 1 && msg.location != null) {
            com.ms.agent.a_2.a((byte) 6,
                    new com.ms.c.d_2().a("uid", dataCache.getSelf().JID.split("@")[0])
                    .a("cid", dataCache.getSelf().JID.split("@")[1])
                    .a("event_stamp", com.ms.agent.a_2.e()).a("chat_type", "muc").a("chat_id", msg.RoomID)
                    .a("chat_cid", null).a("msg_type", "send_location"));
        }
    }

    public final Location getLocation(String ownerId, int type, String recordId) {
        return db.getLocation(ownerId, type, recordId);
    }

    /**
     * Sending uses the TCP-side transfer manager; startDownload uses the group HTTP transfer
     * manager.
     */
    public final void startUpload(TransferTask task, String sid, byte direction, int fileType, String target) {
        syncServerInfo();
        fileTransfer.start(task, sid, direction, (byte) fileType, target);
    }

    public final void startDownload(TransferTask task, String sid, byte direction, int fileType, String target) {
        syncServerInfo();
        httpFileTransfer.start(task, sid, direction, (byte) fileType, target);
    }

    public final void cancelUploadTask(String taskId) {
        fileTransfer.sendQueue.cancel(taskId);
    }

    /**
     * Status 2 is paused and 1 is running. The status is saved and event 225 posted so the UI
     * stays in step with the queue.
     */
    public final void pauseUpload(TransferTask task) {
        FileTransferManager transfer = fileTransfer;
        String taskId = task.TaskID;
        transfer.sendQueue.pause(taskId);
        task.Status = 2;
        db.saveTask(task);
        eventBus.post((short) 225, null, 0, 0, task);
    }

    public final void resumeUpload(TransferTask task) {
        FileTransferManager transfer = fileTransfer;
        String taskId = task.TaskID;
        transfer.sendQueue.resume(taskId);
        task.Status = 1;
        db.saveTask(task);
        eventBus.post((short) 225, null, 0, 0, task);
    }

    /**
     * Downloads report on event 226, uploads on 225.
     */
    public final void pauseDownload(TransferTask task) {
        httpFileTransfer.pauseTask(task.TaskID);
        task.Status = 2;
        db.saveTask(task);
        eventBus.post((short) 226, null, 0, 0, task);
    }

    public final void resumeDownload(TransferTask task) {
        GroupFileTransferManager transfer = httpFileTransfer;
        String taskId = task.TaskID;
        transfer.sendQueue.resume(taskId);
        task.Status = 1;
        db.saveTask(task);
        eventBus.post((short) 226, null, 0, 0, task);
    }

    public final void cancelUpload(TransferTask task, String reason) {
        FileTransferManager transfer = fileTransfer;
        String taskId = task.TaskID;
        transfer.receiveQueue.cancel(taskId, reason);
        task.Status = 2;
        db.saveTask(task);
        eventBus.post((short) 216, null, 0, 0, task);
    }

    public final void cancelDownloadTask(String taskId) {
        httpFileTransfer.sendQueue.cancel(taskId);
    }

    public final void cancelUploadById(String taskId) {
        fileTransfer.receiveQueue.remove(taskId);
    }

    public final void saveFileTask(TransferTask task) {
        db.saveTask(task);
    }

    public final void saveSetting(String key, String value, boolean flag) {
        db.saveFlag(key, value, flag);
    }

    public final void inviteRoomMembers(ArrayList<RoomMember> members) {
        msgCore.inviteMembers(members);
    }

    public final void addRoomMembers(String roomId, ArrayList<RoomMember> members) {
        msgCore.addMembers(roomId, members);
    }

    /**
     * Works like sendChatMessage, but without a contact list and with target type 2 and the room
     * id.
     */
    public final TransferTask sendMucMessage(String messageId, RoomMessage msg, SendFileInfo fileInfo, byte type) {
        syncServerInfo();
        TransferTask task = null;
        String taskMessage = null;
        String roomId = msg.RoomID;
        if (fileInfo != null) {
            if (messageId == null) {
                messageId = JidUtils.newMessageId();
            }
            msg.Msg = messageId;
            taskMessage = messageId;
        }
        msgCore.sendRoom(msg, fileInfo);
        if (fileInfo != null) {
            task = fileTransfer.createTask(taskMessage, fileInfo, null, (short) type, roomId, (byte) 2,
                    msg.OriginalImage);
            if (msg.Face == 3) {
                if (task.Status != 4) {
                    task.Status = 0;
                }
                db.saveTask(task);
                String imageId = ((FileTask) task).ImgID;
                fileTransfer.sendRoomImage(msg, fileInfo, (short) type, roomId, (byte) 2, imageId);
            }
        }
        msg.FTTask = task;
        if (ServiceState.loginState != 1) {
            String msgType;
            if (msg.location != null) {
                msgType = "send_location";
            } else {
                switch (type) {
                    case 2:
                        msgType = "send_image_failed";
                        break;
                    case 3:
                        msgType = "send_voice_failed";
                        break;
                    default:
                        msgType = "send_text_failed";
                        break;
                }
            }
            com.ms.agent.a_2.a((byte) 6,
                    new com.ms.c.d_2().a("uid", dataCache.getSelf().JID.split("@")[0])
                    .a("cid", dataCache.getSelf().JID.split("@")[1])
                    .a("event_stamp", com.ms.agent.a_2.e()).a("chat_type", "muc").a("chat_id", msg.RoomID)
                    .a("chat_cid", null).a("msg_type", msgType));
        }
        return task;
    }

    /**
     * Group messages go through the group chat manager and the HTTP transfer manager, and the task
     * is keyed to the group object rather than a JID.
     */
    public final TransferTask sendGroupMessage(GroupObject group, GroupMessage msg, String messageId,
            SendFileInfo fileInfo, byte type) {
        syncServerInfo();
        String taskMessage;
        if (fileInfo != null) {
            if (messageId == null) {
                messageId = JidUtils.newMessageId();
            }
            msg.Msg = messageId;
            taskMessage = messageId;
        } else {
            taskMessage = null;
        }
        chatStatusManager.send(group, msg, null, fileInfo);
        TransferTask task;
        if (fileInfo != null) {
            task = httpFileTransfer.createTask(taskMessage, fileInfo, (short) type, group, msg.OriginalImage);
            if (msg.Face == 3) {
                if (task.Status != 4) {
                    task.Status = 0;
                }
                db.saveTask(task);
                httpFileTransfer.sendImage(msg, fileInfo, (short) type, group, ((FileTask) task).ImgID);
            }
        } else {
            task = null;
        }
        msg.FTTask = task;
        if (ServiceState.loginState != 1) {
            String msgType;
            if (msg.location != null) {
                msgType = "send_location";
            } else {
                switch (type) {
                    case 2:
                        msgType = "send_image_failed";
                        break;
                    case 3:
                        msgType = "send_voice_failed";
                        break;
                    default:
                        msgType = "send_text_failed";
                        break;
                }
            }
            com.ms.agent.a_2.a((byte) 6,
                    new com.ms.c.d_2().a("uid", dataCache.getSelf().JID.split("@")[0])
                    .a("cid", dataCache.getSelf().JID.split("@")[1])
                    .a("event_stamp", com.ms.agent.a_2.e()).a("chat_type", "group").a("chat_id", msg.groupID)
                    .a("chat_cid", null).a("msg_type", msgType));
        }
        return task;
    }

    public final void updateGroupLocation(GroupObject group, GroupMessage msg, Location location) {
        syncServerInfo();
        if (msg != null && location != null) {
            chatStatusManager.send(group, msg, location, null);
        }
        if (ServiceState.loginState != 1 && msg.location != null) {
            com.ms.agent.a_2.a((byte) 6,
                    new com.ms.c.d_2().a("uid", dataCache.getSelf().JID.split("@")[0])
                    .a("cid", dataCache.getSelf().JID.split("@")[1])
                    .a("event_stamp", com.ms.agent.a_2.e()).a("chat_type", "group").a("chat_id", msg.groupID)
                    .a("chat_cid", null).a("msg_type", "send_location"));
        }
    }

    public final void updateGroupShare(GroupObject group, GroupMessage msg, String shareData) {
        syncServerInfo();
        if (msg != null) {
            chatStatusManager.share(group, msg, shareData);
        }
    }

    /**
     * Returns -1 when the room has no unread entry, or when its entry holds no room, because every
     * failure in that chain of lookups is swallowed.
     */
    public final int getMucStatus(String roomId) {
        short status = -1;
        try {
            status = ((JoinedRoom) dataCache.getUnread("muc", -1, roomId).MsgObj).MUCRoom.Status;
        } catch (Exception ignored) {
        }
        return status;
    }

    public final void updateMucInfo(RoomObject room) {
        msgCore.updateRoom(room);
    }

    public final void updateBrt(BrtRecord record, boolean flag, ArrayList<Object> receivers) {
        syncServerInfo();
        brtManager.send(record, flag, receivers);
    }

    public final void updateBrtRecord(BrtRecord record) {
        syncServerInfo();
        brtManager.update(record);
    }

    /**
     * Linear search. Returns the first record whose id matches, or null.
     */
    public static BrtRecord findBrtRecord(int recordId, ArrayList<BrtRecord> records) {
        Iterator<BrtRecord> iterator = records.iterator();
        BrtRecord record;
        while (iterator.hasNext()) {
            record = iterator.next();
            if (record.RecordID == recordId) {
                return record;
            }
        }
        record = null;
        return record;
    }

    /**
     * The record is filled in place from the db. Reverts are appended to any list already there,
     * so calling it twice adds them twice.
     */
    public final void loadRevertMessages(String recordId, BrtRecord record) {
        if (db.loadBrt(recordId, record)) {
            ArrayList<BrtRecord> reverts = new ArrayList<>();
            fillRevertList(record.Mid, reverts, record.BrtType);
            if (record.RevertMsgList == null) {
                record.RevertMsgList = new ArrayList<>();
            }
            record.RevertMsgList.addAll(reverts);
        }
    }

    public final BrtRecord loadBrt(String recordId) {
        BrtRecord result = null;
        if (!TextUtils.isEmpty(recordId)) {
            BrtRecord record = new BrtRecord();
            if (db.loadBrt(recordId, record)) {
                ArrayList<BrtRecord> reverts = new ArrayList<>();
                fillRevertList(record.Mid, reverts, record.BrtType);
                if (record.RevertMsgList == null) {
                    record.RevertMsgList = new ArrayList<>();
                }
                record.RevertMsgList.addAll(reverts);
                result = record;
            }
        }
        return result;
    }

    /**
     * Only the records appended by this call, from the old size onward, get their revert lists.
     * Records already present are left untouched.
     */
    public final boolean fillBrtList(int count, ArrayList<BrtRecord> records) {
        boolean loaded = false;
        if (records != null) {
            int index = records.size();
            loaded = db.loadBrtList(records, index, count);
            // index starts at the old size, so this visits only the newly loaded records.
            for (; index < records.size(); index++) {
                BrtRecord record = records.get(index);
                ArrayList<BrtRecord> reverts = new ArrayList<>();
                fillRevertList(record.Mid, reverts, record.BrtType);
                if (record.RevertMsgList == null) {
                    record.RevertMsgList = new ArrayList<>();
                }
                record.RevertMsgList.addAll(reverts);
            }
        }
        return loaded;
    }

    public final boolean fillNotifyList(int count, ArrayList<NotifyMessage> notifies) {
        return notifies != null ? db.loadNotifyList(notifies, notifies.size(), count) : false;
    }

    public final NotifyMessage loadNotifyMsg(String recordId) {
        NotifyMessage notify;
        if (TextUtils.isEmpty(recordId)) {
            notify = null;
        } else {
            notify = new NotifyMessage();
            db.loadNotify(recordId, notify);
        }
        return notify;
    }

    public final NotifyMessage loadNotifyMsgDetail(String recordId) {
        NotifyMessage notify;
        if (TextUtils.isEmpty(recordId)) {
            notify = null;
        } else {
            notify = new NotifyMessage();
            db.loadNotifyDetail(recordId, notify);
        }
        return notify;
    }

    /**
     * Only an unread notice (status 1) is handled. The system session's badge counts as one unread
     * on the app-wide total, so it drops by at most one no matter how many notices it holds.
     */
    public final void markNotifyRead(NotifyMessage notify) {
        if (notify != null && notify.Status == 1) {
            notify.Status = 2;
            GroupInfo unread = dataCache.getUnread("system", -1, null);
            if (unread.UnReadMsgCount > 0) {
                AppConfig.decreaseUnreadByOne();
            }
            unread.UnReadMsgCount = 0;
            db.updateUnreadCount(unread);
            db.updateNotify(notify);
            if (notify.Mid != null && !notify.Mid.equals("")) {
                // The server receipt is sent only when the notice carries a message id.
                EimClient.sendReadReceipt(2, notify.Mid);
            }
        }
    }

    /**
     * Wipes every system notice and its session row, then drops the one-unit contribution to the
     * global unread total.
     */
    public final void clearSystemNotify() {
        GroupInfo unread = dataCache.getUnread("system", -1, null);
        db.deleteNotify((String) null, true);
        db.deleteSession("system");
        if (unread != null) {
            unreadList.remove(unread);
            unreadSysList.remove(unread);
            if (unread.UnReadMsgCount > 0) {
                AppConfig.decreaseUnreadByOne();
            }
            unread.UnReadMsgCount = 0;
            eventBus.post((short) 144, null, 0, 0, null);
            eventBus.post((short) 188, null, 0, 0, null);
        }
    }

    public final boolean fillUnionNotifyList(int count, ArrayList<UnionCorpNotify> notifies) {
        return notifies != null ? db.loadUnionNotifyList(notifies, notifies.size(), count) : false;
    }

    /**
     * Most session types count as one on the global total, but brt and friend_notify add their
     * full unread count. This keeps the two accounting rules balanced.
     */
    public final void clearUnread(String msgType) {
        GroupInfo unread = dataCache.getUnread(msgType, -1, null);
        if (unread != null) {
            if (!"brt".equals(msgType) && !"friend_notify".equals(msgType)) {
                if (unread.UnReadMsgCount > 0) {
                    AppConfig.decreaseUnreadByOne();
                }
            } else if (unread.UnReadMsgCount > 0) {
                AppConfig.decreaseUnread(unread.UnReadMsgCount);
            }
            unread.UnReadMsgCount = 0;
            db.updateUnreadCount(unread);
            eventBus.post((short) 144, null, 0, 0, unread);
        }
    }

    public final void markUnionNotifyRead(UnionCorpNotify notify) {
        if (notify != null && notify.Status == 1) {
            notify.Status = 2;
            GroupInfo unread = dataCache.getUnread("union_corp_notify", -1, null);
            if (unread.UnReadMsgCount > 0) {
                AppConfig.decreaseUnreadByOne();
            }
            unread.UnReadMsgCount = 0;
            db.updateUnreadCount(unread);
            db.updateUnionNotify(notify);
            eventBus.post((short) 144, null, 0, 0, unread);
        }
    }

    public final UnionCorpNotify loadUnionNotify(String recordId) {
        UnionCorpNotify notify;
        if (TextUtils.isEmpty(recordId)) {
            notify = null;
        } else {
            notify = new UnionCorpNotify();
            db.loadUnionNotify(recordId, notify);
        }
        return notify;
    }

    /**
     * Deleting the notice removes it from its session. When none are left the session itself goes
     * away; otherwise it keeps pointing at the newest notice.
     */
    public final void handleUnionNotify(UnionCorpNotify notify) {
        // The receipt is sent before the null check, so a null notify throws here.
        if (notify.processStatus == 0 || notify.processStatus == 1 || notify.processStatus == 2) {
            EimClient.sendReadReceipt(2, notify.Mid);
        }
        if (notify != null) {
            GroupInfo unread = dataCache.getUnread("union_corp_notify", -1, null);
            if (notify.Status == 1) {
                if (unread.UnReadMsgCount > 0) {
                    AppConfig.decreaseUnreadByOne();
                }
                unread.UnReadMsgCount = 0;
                db.updateUnreadCount(unread);
            }
            db.deleteUnionNotify(notify, false);
            if (!db.hasUnionNotify()) {
                db.deleteUnread(unread);
                unreadList.remove(unread);
                unreadSysList.remove(unread);
                eventBus.post((short) 144, null, 0, 0, null);
            }
            unread.MsgObj = db.getLatestUnionNotify();
            eventBus.post((short) 239, notify, 0, 0, notify);
        }
    }

    /**
     * Pages in count more sessions from the db, starting after the ones already loaded. Sessions
     * already cached are reused rather than built again, so the same GroupInfo never appears twice
     * in the list.
     */
    public final boolean loadMoreMessages(int count) {
        int size = unreadSysList.size();
        ArrayList<GroupInfo> loaded = new ArrayList<>();
        boolean result = db.loadSessions(size, count, loaded);
        if (result) {
            int loadedSize = loaded.size();
            for (int index = 0; index < loadedSize; index++) {
                GroupInfo unread = loaded.get(index);
                GroupInfo existing = dataCache.getUnread(unread.MainMsgType, unread.MsgSubType, unread.MsgRecordID);
                // The system session is a singleton and is kept only through the cached entry, in
                // the else branch.
                if (!unread.MainMsgType.equals("system")) {
                    if (existing != null) {
                        if (unreadSysList.indexOf(existing) < 0) {
                            unreadSysList.add(existing);
                        }
                    } else {
                        unreadList.add(unread);
                        unreadSysList.add(unread);
                        if (unread.MainMsgType.equals("chat")) {
                            String[] jidParts = JidUtils.splitJid(unread.MsgRecordID);
                            TalkSession session = new TalkSession();
                            ContactObject contact = session.ToContact = dataCache.getContact(jidParts[0], jidParts[1],
                                    null, false);
                            session.SUCMsg = db.getLastChat(contact.JID);
                            if (session.SUCMsg != null) {
                                // Previews longer than 500 characters are trimmed before they are
                                // shown.
                                if ((session.SUCMsg.Msg == null ? 0 : session.SUCMsg.Msg.length()) > 500) {
                                    MessageTrimmer.trimMessage(session.SUCMsg);
                                }
                                unread.Msg = session.SUCMsg.Msg;
                                unread.MsgObj = session;
                                // Status 4 of the last message shows as 6 in the session preview.
                                if (unread.Status == 4) {
                                    unread.Status = 6;
                                }
                                // The face codes select the attachment: 3 image, 4 voice, 6
                                // location, 7 file. They decide which task table or location
                                // record is attached.
                                switch (session.SUCMsg.Face) {
                                    case 3:
                                        session.SUCMsg.FTTask = dataCache.getTask(session.SUCMsg.Msg, 2);
                                        break;
                                    case 4:
                                        session.SUCMsg.FTTask = dataCache.getTask(session.SUCMsg.Msg, 3);
                                        break;
                                    case 6: {
                                        String ownerId = session.SUCMsg.MsgSubType == 1
                                                ? dataCache.getSelf() == null ? null : dataCache.getSelf().ObjID
                                                : jidParts[0];
                                        session.SUCMsg.location = db.loadLocation(ownerId, 1,
                                                "" + session.SUCMsg.RecordID);
                                        break;
                                    }
                                    case 7:
                                        session.SUCMsg.FTTask = dataCache.getTask(session.SUCMsg.Msg, 0);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (unread.MainMsgType.equals("muc")) {
                            String roomId = unread.MsgRecordID;
                            JoinedRoom joinedRoom = new JoinedRoom();
                            RoomObject room = dataCache.getRoom(roomId);
                            boolean cached = true;
                            if (room == null) {
                                room = new RoomObject();
                                cached = false;
                            }
                            room.RoomID = roomId;
                            joinedRoom.MUCRoom = room;
                            unread.MsgObj = joinedRoom;
                            db.loadRoom(roomId, room);
                            // Rooms created here are added to the cache so that later lookups
                            // return this same object.
                            if (!cached) {
                                dataCache.addRoom(room);
                            }
                            dataCache.loadRoomMembers(room.MembersList);
                            joinedRoom.MUCMsg = db.getLastRoomMsg(room.RoomID);
                            if (joinedRoom.MUCMsg != null) {
                                if ((joinedRoom.MUCMsg.Msg == null ? 0 : joinedRoom.MUCMsg.Msg.length()) > 500) {
                                    MessageTrimmer.trimMessage(joinedRoom.MUCMsg);
                                }
                                unread.Msg = joinedRoom.MUCMsg.Msg;
                                switch (joinedRoom.MUCMsg.Face) {
                                    case 3:
                                        joinedRoom.MUCMsg.FTTask = dataCache.getTask(joinedRoom.MUCMsg.Msg, 2);
                                        break;
                                    case 4:
                                        joinedRoom.MUCMsg.FTTask = dataCache.getTask(joinedRoom.MUCMsg.Msg, 3);
                                        break;
                                    case 6:
                                        joinedRoom.MUCMsg.location = db.loadLocation(joinedRoom.MUCMsg.FromUID, 2,
                                                "" + joinedRoom.MUCMsg.RecordID);
                                        break;
                                    case 7:
                                        joinedRoom.MUCMsg.FTTask = dataCache.getTask(joinedRoom.MUCMsg.Msg, 0);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (unread.MainMsgType.equals("brt")) {
                            unread.MsgObj = db.getLatestBrt();
                        } else if (unread.MainMsgType.equals("union_corp_notify")) {
                            unread.MsgObj = db.getLatestUnionNotify();
                        } else if (unread.MainMsgType.equals("group")) {
                            String groupId = unread.MsgRecordID;
                            GroupRoom groupRoom = new GroupRoom();
                            GroupObject group = dataCache.getGroup(groupId);
                            boolean cached;
                            if (group == null) {
                                group = new GroupObject();
                                cached = false;
                            } else {
                                cached = true;
                            }
                            group.groupID = groupId;
                            groupRoom.GroupRoom = group;
                            unread.MsgObj = groupRoom;
                            db.loadGroup(groupId, group);
                            if (!cached) {
                                dataCache.addGroup(group);
                            }
                            groupRoom.GroupMsg = db.getLastGroupMsg(groupId);
                            if (groupRoom.GroupMsg != null) {
                                if ((groupRoom.GroupMsg.Msg == null ? 0 : groupRoom.GroupMsg.Msg.length()) > 500) {
                                    MessageTrimmer.trimMessage(groupRoom.GroupMsg);
                                }
                                unread.Msg = groupRoom.GroupMsg.Msg;
                            }
                        }
                    }
                } else {
                    GroupInfo systemUnread = dataCache.getUnread("system", -1, null);
                    if (systemUnread != null) {
                        int position = unreadSysList.indexOf(systemUnread);
                        if (position < 0) {
                            unreadSysList.add(systemUnread);
                        } else {
                            unreadSysList.set(position, systemUnread);
                        }
                    }
                }
            }
            // The refresh event is posted once for a non-empty page.
            if (loadedSize != 0) {
                eventBus.post((short) 144, null, 0, 0, null);
            }
            loaded.clear();
        }
        return result;
    }

    /**
     * Same deletion rule as handleUnionNotify, applied to system notices. Event 188 carries the
     * notice that was removed.
     */
    public final void handleSystemNotify(NotifyMessage notify) {
        if (notify != null) {
            GroupInfo unread = dataCache.getUnread("system", -1, null);
            if (notify.Status == 1) {
                if (unread.UnReadMsgCount > 0) {
                    AppConfig.decreaseUnreadByOne();
                }
                unread.UnReadMsgCount = 0;
                db.updateUnreadCount(unread);
            }
            db.deleteNotify("" + notify.RecordID, false);
            if (!db.hasNotify()) {
                db.deleteUnread(unread);
                unreadList.remove(unread);
                unreadSysList.remove(unread);
                eventBus.post((short) 144, null, 0, 0, null);
            }
            eventBus.post((short) 188, notify, 0, 0, notify);
        }
    }

    /**
     * When group notices remain, the session is moved to show the newest one and saved, so the
     * list preview stays correct.
     */
    public final void handleGroupNotify(GroupNotify notify) {
        if (notify != null) {
            GroupInfo unread = dataCache.getUnread("group_notify", -1, null);
            if (notify.Status == 1) {
                if (unread.UnReadMsgCount > 0) {
                    AppConfig.decreaseUnreadByOne();
                }
                unread.UnReadMsgCount = 0;
                db.updateUnreadCount(unread);
            }
            db.deleteGroupNotify("" + notify.RecordID, false);
            if (!db.hasGroupNotify()) {
                db.deleteUnread(unread);
                unreadList.remove(unread);
                unreadSysList.remove(unread);
                eventBus.post((short) 144, null, 0, 0, null);
            } else {
                GroupNotify latest = db.getLatestGroupNotify();
                if (latest != null) {
                    unread.MsgStamp = latest.stamp;
                    unread.MsgSubType = latest.MsgSubType;
                    unread.FromJID = latest.fromJID;
                    unread.FromName = latest.fromName;
                    unread.MsgObj = latest;
                    unread.MsgRecordID = "" + latest.RecordID;
                }
                db.saveUnread(unread);
                eventBus.post((short) 144, null, 0, 0, null);
            }
            eventBus.post((short) 222, null, 0, 0, notify);
        }
    }

    /**
     * The record is marked read first, so its receipts and unread adjustment happen before it is
     * removed.
     */
    public final void handleBrtRecord(BrtRecord record) {
        if (record != null) {
            GroupInfo unread = dataCache.getUnread("brt", -1, null);
            updateBrtStatus(record, false);
            db.deleteBrt("" + record.RecordID, record.Mid);
            if (!db.hasBrt()) {
                db.deleteUnread(unread);
                unreadList.remove(unread);
                unreadSysList.remove(unread);
                eventBus.post((short) 144, null, 0, 0, null);
            }
            unread.MsgObj = db.getLatestBrt();
            eventBus.post((short) 193, null, 0, 0, record);
        }
    }

    /**
     * Clears the list, then loads the replies to mid. Type 1 broadcasts get each reply trimmed.
     */
    private void fillRevertList(String mid, ArrayList<BrtRecord> reverts, int brtType) {
        reverts.clear();
        db.loadRevertList(mid, reverts);
        if (brtType == 1) {
            int size = reverts.size();
            for (int index = 0; index < size; index++) {
                MessageTrimmer.trimBrt(reverts.get(index));
            }
        }
    }

    /**
     * For type 1 every unread reply is counted and receipted; for type 2 the record itself counts
     * as one. With save false only the in-memory objects change. The counted total is passed to
     * the broadcast manager.
     */
    public final void updateBrtStatus(BrtRecord record, boolean save) {
        int readCount;
        switch (record.BrtType) {
            case 1:
                if (record.RevertMsgList != null) {
                    readCount = 0;
                    for (BrtRecord revert : record.RevertMsgList) {
                        if (revert.Status == 1) {
                            readCount++;
                            revert.Status = 2;
                            EimClient.sendReadReceipt(1, revert.Mid);
                        }
                    }
                    record.RevertMsgStatus = 2;
                    if (save) {
                        db.markRevertRead(record.Mid);
                    }
                    break;
                }
                readCount = 0;
                break;
            case 2:
                if (record.Status == 1) {
                    record.Status = 2;
                    EimClient.sendReadReceipt(1, record.Mid);
                    if (save) {
                        db.updateBrtStatus(record.RecordID, (byte) record.Status);
                    }
                    readCount = 1;
                    break;
                }
                readCount = 0;
                break;
            default:
                readCount = 0;
                break;
        }
        brtManager.updateUnread(2, readCount);
        eventBus.post((short) 144, null, 0, 0, null);
    }

    public static void clearRevertList(BrtRecord record) {
        if (record.RevertMsgList != null) {
            record.RevertMsgList.clear();
            record.RevertMsgList = null;
        }
    }

    /**
     * Works only when the session is already cached with its content object; otherwise the message
     * is not reflected in the session list.
     */
    public final void updateGroupMsg(GroupMessage msg) {
        GroupInfo unread = dataCache.findUnread("group", msg.groupID);
        if (unread != null && unread.MsgObj != null) {
            ((GroupRoom) unread.MsgObj).GroupMsg = msg;
            unread.Msg = msg.Msg;
            unread.Status = msg.Status;
            unread.MsgStamp = msg.Stamp;
            db.updateSession(unread);
        }
    }

    public final void updateChatMsg(TalkMessage msg) {
        GroupInfo unread = dataCache.findUnread("chat", msg.FromJID);
        if (unread != null && unread.MsgObj != null) {
            ((TalkSession) unread.MsgObj).SUCMsg = msg;
            unread.Msg = msg.Msg;
            unread.Status = msg.Status;
            unread.MsgStamp = msg.Stamp;
            db.updateSession(unread);
        }
    }

    public final void updateMucMsg(RoomMessage msg) {
        GroupInfo unread = dataCache.findUnread("muc", msg.RoomID);
        if (unread != null && unread.MsgObj != null) {
            ((JoinedRoom) unread.MsgObj).MUCMsg = msg;
            unread.Msg = msg.Msg;
            unread.Status = msg.Status;
            unread.MsgStamp = msg.Stamp;
            db.updateSession(unread);
        }
    }

    /**
     * Type codes pick the table: 1 chat, 2 room, 6 group. Faces 3, 4, 5 and 7 carry files, whose
     * tasks are removed too.
     */
    public final void handleMsgStatus(TaskRecord record) {
        switch (record.MsgType) {
            case 1:
                db.deleteChatRecord(record.RecordID);
                break;
            case 2:
                db.deleteRoomRecord(record.RecordID);
                break;
            case 6:
                db.deleteGroupRecord(record.RecordID);
                break;
            default:
                break;
        }
        if (record.Face == 3 || record.Face == 4 || record.Face == 5 || record.Face == 7) {
            int taskType;
            if (record.MsgSubType == 1) {
                taskType = 1;
            } else {
                taskType = 2;
            }
            if (record.Face == 3) {
                TransferTask task = dataCache.getTask(record.Msg, taskType);
                if (task != null && task instanceof FileTask) {
                    // An image can have up to four variant tasks. Each index is selected in the
                    // cache and then removed, so all of them go.
                    for (int imageIndex = 0; imageIndex < 4; imageIndex++) {
                        dataCache.selectImageTask(record.Msg, ((FileTask) task).ImgType, imageIndex);
                        deleteFileTask(dataCache.getTask(record.Msg, taskType));
                    }
                } else {
                    deleteFileTask(task);
                }
            } else {
                deleteFileTask(dataCache.getTask(record.Msg, taskType));
            }
        }
    }

    /**
     * Removes the task from the db and the shared table, then deletes the final file and its temp
     * file. Deletion errors are ignored so cleanup goes on.
     */
    private void deleteFileTask(TransferTask task) {
        if (task != null) {
            db.deleteTask(task.TaskID, false);
            DataCache.getTaskTable().remove(task.TaskID);
            try {
                String filePath = task.FileInfo.filePath;
                String tempPath = task.FileInfo.tempPath;
                if (filePath != null && !filePath.equals("")) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (tempPath != null && !tempPath.equals("")) {
                    File file = new File(tempPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removes only the unread list entry, not the session's place in unreadList, and subtracts the
     * full count from the global total.
     */
    public final void clearSession(GroupInfo unread) {
        if (unread != null) {
            unreadSysList.remove(unread);
            db.removeUnread(unread, (byte) 0);
            if (unread.UnReadMsgCount > 0) {
                AppConfig.decreaseUnread(unread.UnReadMsgCount);
            }
            unread.UnReadMsgCount = 0;
            eventBus.post((short) 144, null, 0, 0, null);
        }
    }

    /**
     * Clears all local history in a fixed order: rooms, chats, broadcasts, system, group and union
     * notices, groups, then files and sync state. Event 167 reports success with 0 and failure
     * with 1 in the fourth argument.
     */
    public final void clearAllSessions() {
        try {
            clearMucSession((RoomObject) null, true);
            int size = unreadList.size();
            int index = 0;
            boolean removed = false;
            while (index < size) {
                GroupInfo unread = unreadList.get(index);
                if (!unread.MainMsgType.equals("chat")) {
                    index++;
                    continue;
                }
                // Removing an entry moves the later ones down, so the scan starts again from 0
                // with a smaller size.
                unreadList.remove(unread);
                unreadSysList.remove(unread);
                markSessionRead(unread);
                deleteMsgFiles(unread.MsgObj);
                index = 0;
                size--;
                removed = true;
            }
            db.deleteSession("chat");
            db.clearChats();
            if (removed) {
                eventBus.post((short) 144, null, 0, 0, null);
            }
            GroupInfo brtUnread = dataCache.getUnread("brt", -1, null);
            db.clearBrt();
            db.deleteUnread(brtUnread);
            if (brtUnread != null) {
                unreadList.remove(brtUnread);
                unreadSysList.remove(brtUnread);
                if (brtUnread.UnReadMsgCount > 0) {
                    AppConfig.decreaseUnread(brtUnread.UnReadMsgCount);
                }
                brtUnread.UnReadMsgCount = 0;
                eventBus.post((short) 144, null, 0, 0, null);
                eventBus.post((short) 193, null, 0, 0, null);
            }
            clearSystemNotify();
            GroupInfo groupNotifyUnread = dataCache.getUnread("group_notify", -1, null);
            db.deleteGroupNotify(null, true);
            db.deleteSession("group_notify");
            if (groupNotifyUnread != null) {
                unreadList.remove(groupNotifyUnread);
                unreadSysList.remove(groupNotifyUnread);
                if (groupNotifyUnread.UnReadMsgCount > 0) {
                    AppConfig.decreaseUnreadByOne();
                }
                groupNotifyUnread.UnReadMsgCount = 0;
                eventBus.post((short) 144, null, 0, 0, null);
                eventBus.post((short) 210, null, 0, 0, null);
            }
            // Receipts for notices still waiting are sent before the records disappear.
            ArrayList<String> pendingMids = new ArrayList<>();
            db.loadPendingReceipts(pendingMids);
            for (String mid : pendingMids) {
                EimClient.sendReadReceipt(2, mid);
            }
            GroupInfo unionUnread = dataCache.getUnread("union_corp_notify", -1, null);
            db.deleteUnionNotify((UnionCorpNotify) null, true);
            db.deleteSession("union_corp_notify");
            if (unionUnread != null) {
                unreadList.remove(unionUnread);
                unreadSysList.remove(unionUnread);
                if (unionUnread.UnReadMsgCount > 0) {
                    AppConfig.decreaseUnread(unionUnread.UnReadMsgCount);
                }
                unionUnread.UnReadMsgCount = 0;
                eventBus.post((short) 144, null, 0, 0, null);
            }
            resetGroupSessions();
            clearFileCache();
            messageQueue.reset();
            clearMucSyncFlags();
            clearGroupSyncFlagsAll();
            cleanupChannels();
            dataCache.resetSync();
            // The queue is reset and then cleared after the sync flags, so history requests sent
            // later start clean.
            messageQueue.clear();
            // false keeps the setting and, in login mode 1, reloads the pending count.
            setSyncFlag(false);
            eventBus.post((short) 167, null, 0, 0, null);
        } catch (Exception ex) {
            eventBus.post((short) 167, null, 0, 1, null);
        }
    }

    private void clearMucSyncFlags() {
        if (dataCache.getMucList() != null) {
            Iterator<GroupInfo> iterator = dataCache.getMucList().iterator();
            while (iterator.hasNext()) {
                ((JoinedRoom) iterator.next().MsgObj).MUCRoom.msgSyncFlag = false;
            }
        }
    }

    private void clearGroupSyncFlagsAll() {
        if (dataCache.getGroupTable() != null) {
            int count = dataCache.getGroupTable().count();
            for (int index = 0; index < count; index++) {
                ((GroupObject) dataCache.getGroupTable().valueAt(index)).msgSyncFlag = false;
            }
        }
    }

    /**
     * Group sessions stay in unreadList but are zeroed and leave the visible list. Fetch flags in
     * state 1 go back to 0 so they load again, while state 2 (feature off) is kept.
     */
    private void resetGroupSessions() {
        try {
            int size = unreadList.size();
            for (int index = 0; index < size; index++) {
                GroupInfo unread = unreadList.get(index);
                if (unread.MainMsgType.equals("group")) {
                    if (unread.UnReadMsgCount > 0) {
                        AppConfig.decreaseUnread(unread.UnReadMsgCount);
                    }
                    unread.UnReadMsgCount = 0;
                    unread.MsgStamp = 0L;
                    unreadSysList.remove(unread);
                    db.resetUnread(unread, 0);
                    deleteMsgFiles(unread.MsgObj);
                }
            }
            db.clearGroupSessions();
            db.deleteGroupMessages(null, true);
            Iterator<?> iterator = dataCache.getGroupTable().keys();
            while (iterator.hasNext()) {
                String groupId = iterator.next().toString();
                GroupObject group = dataCache.getGroup(groupId);
                if (group.isGetGroupInfo == 1) {
                    group.isGetGroupInfo = 0;
                }
                if (group.isGetMemberList == 1) {
                    group.isGetMemberList = 0;
                }
                if (group.isGetGroupFileList == 1) {
                    group.isGetGroupFileList = 0;
                }
            }
            if (ServiceState.loginState == 1) {
                chatStatusManager.refreshAll();
            }
            eventBus.post((short) 144, null, 0, 0, null);
            eventBus.post((short) 199, null, 0, 0, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * With clearAll, rooms in status 2 keep an empty session and every other room is dropped. Only
     * rooms in notify mode 1 contributed to the global total, so only those subtract from it.
     */
    public final void clearMucSession(RoomObject room, boolean clearAll) {
        try {
            int index = 0;
            if (clearAll) {
                int size = unreadList.size();
                for (; index < size; index++) {
                    GroupInfo unread = unreadList.get(index);
                    int notifyMode = db.getNotifyMode(unread.MsgRecordID);
                    if (unread.MainMsgType.equals("muc")) {
                        JoinedRoom joinedRoom = (JoinedRoom) unread.MsgObj;
                        RoomObject mucRoom = joinedRoom.MUCRoom;
                        if (mucRoom.Status == 2) {
                            if (unread.UnReadMsgCount > 0 && notifyMode == 1) {
                                AppConfig.decreaseUnread(unread.UnReadMsgCount);
                            }
                            unread.UnReadMsgCount = 0;
                            deleteMsgFiles(joinedRoom);
                            joinedRoom.MUCMsg = null;
                            unread.MsgStamp = 0L;
                            db.resetUnread(unread, 0);
                            unreadSysList.remove(unread);
                        } else {
                            if (unread.UnReadMsgCount > 0 && notifyMode == 1) {
                                AppConfig.decreaseUnread(unread.UnReadMsgCount);
                            }
                            unread.UnReadMsgCount = 0;
                            unreadList.remove(unread);
                            unreadSysList.remove(unread);
                            mucUnreadList.remove(unread);
                            dataCache.removeRoom(mucRoom.RoomID);
                            // Steps back one place after the removal so the next element is not
                            // skipped.
                            index--;
                            size--;
                            deleteMsgFiles(joinedRoom);
                        }
                    }
                }
                db.clearRooms();
                db.deleteSession("muc");
                db.clearRoomMessages();
            } else {
                // This path assumes the room has a cached unread entry. A missing one throws, and
                // the outer catch swallows it.
                GroupInfo unread = dataCache.getUnread("muc", -1, room.RoomID);
                if (unread.UnReadMsgCount > 0) {
                    AppConfig.decreaseUnread(unread.UnReadMsgCount);
                }
                unread.UnReadMsgCount = 0;
                mucUnreadList.remove(unread);
                dataCache.removeRoom(room.RoomID);
                db.deleteRoom(room.RoomID);
                if (unread != null) {
                    unreadList.remove(unread);
                    unreadSysList.remove(unread);
                    db.deleteUnread(unread);
                }
                deleteMsgFiles(unread.MsgObj);
            }
            eventBus.post((short) 149, null, 0, 0, null);
            eventBus.post((short) 144, null, 0, 0, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the media folders for the session under the account's Image and Audio directories.
     * With an unknown session type the id is null, so nothing is deleted.
     */
    private void deleteMsgFiles(MessageSession session) {
        TaskRecord lastMsg = null;
        try {
            String sessionId;
            if (session instanceof TalkSession) {
                sessionId = ((TalkSession) session).ToContact.JID;
                lastMsg = ((TalkSession) session).SUCMsg;
            } else if (session instanceof JoinedRoom) {
                sessionId = ((JoinedRoom) session).MUCRoom.RoomID;
                lastMsg = ((JoinedRoom) session).MUCMsg;
            } else if (session instanceof GroupRoom) {
                sessionId = ((GroupRoom) session).GroupRoom.groupID;
                lastMsg = ((GroupRoom) session).GroupMsg;
            } else {
                sessionId = null;
            }
            if (session == null || sessionId != null && !sessionId.equals("")) {
                if (lastMsg != null) {
                    switch (lastMsg.Face) {
                        case 3:
                        case 4:
                            db.deleteTask(lastMsg.Msg, false);
                            break;
                        default:
                            break;
                    }
                }
                String[] dirs = {AppConfig.storageRoot + "/" + AccountManager.currentAccount.JID + "/Image/",
                        AppConfig.storageRoot + "/" + AccountManager.currentAccount.JID + "/Audio/"};
                for (int index = 0; index < 2; index++) {
                    String path = dirs[index] + sessionId + "/";
                    if (new File(path).exists()) {
                        AppConfig.deleteFiles(path);
                        AppConfig.deleteFolder(path);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops every cached task except those with FormType 4. Ids are collected first so the table
     * is not changed while its keys are being walked.
     */
    private void clearFileCache() {
        fileTransfer.sendQueue.clear();
        ArrayList<String> taskIds = new ArrayList<>();
        Hashtable<String, TransferTask> tasks = DataCache.getTaskTable();
        for (Object key : tasks.keySet()) {
            String taskId = key.toString();
            if (tasks.get(taskId).FormType != 4) {
                taskIds.add(taskId);
            }
        }
        for (String taskId : taskIds) {
            if (DataCache.getTaskTable().containsKey(taskId)) {
                DataCache.getTaskTable().remove(taskId);
            }
        }
        db.deleteTask(null, true);
        String imageDir = AppConfig.storageRoot + "/" + dataCache.getSelf().JID + "/Image/";
        String audioDir = AppConfig.storageRoot + "/" + dataCache.getSelf().JID + "/Audio/";
        String videoDir = AppConfig.storageRoot + "/" + dataCache.getSelf().JID + "/Video/";
        AppConfig.deleteFiles(imageDir);
        AppConfig.deleteFiles(audioDir);
        AppConfig.deleteFiles(videoDir);
    }

    public final void sendUnionCorp(byte type, Object data, boolean flag) {
        unionCorpManager.send(type, data, flag);
    }

    public final void setUnionCorpSetting(String key, String value) {
        unionCorpManager.updateSetting(key, value);
    }

    public final void setContactCache(ArrayList<Object> contacts) {
        if (contactDataSet != null) {
            contactDataSet.setContacts(contacts);
        }
    }

    public final ArrayList<Object> getContactCache(String key) {
        return contactDataSet == null ? null : contactDataSet.getContacts(key);
    }

    /**
     * Local history is loaded first. The first open of a chat with roaming on also asks the
     * server, and msgSyncFlag makes sure that happens once for each contact. A later page asks the
     * server only when the db has no more rows.
     */
    public final void loadChatMessages(String jid, ArrayList<TalkMessage> messages, int count, boolean syncServer) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        if (DataCache.getSyncingChats().containsKey(jid) && syncServer) {
            eventBus.post((short) 232, jid, 0, 0, Boolean.valueOf(true));
        }
        // Paging continues from the PreMsgID of the oldest message shown.
        String preMsgId = messages.size() > 0 ? messages.get(0).PreMsgID : null;
        int size = messages.size();
        ArrayList<TalkMessage> loaded = new ArrayList<>();
        LoadResult loadResult = db.loadChatHistory(jid, size, count, preMsgId, loaded);
        String[] jidParts = JidUtils.splitJid(jid);
        ContactObject contact = dataCache.getContact(jidParts[0], jidParts[1],
                messages.size() == 0 ? null : messages.get(0).FromName, false);
        if (messages.size() == 0) {
            processChatMsgs(jid, loaded, loadResult.count, contact);
            if (syncServer && !contact.msgSyncFlag && AppConfig.roamingEnabled != 0) {
                DataCache.getSyncingChats().put(jid, true);
                if (loadResult.hasMore) {
                    contact.msgSyncFlag = true;
                    DataCache.getSyncedChats().put(jid, true);
                    // Server history is requested from the stamp of the oldest row loaded onward.
                    syncChat(jid, String.valueOf(loaded.get(loadResult.count - 1).Stamp), null, 0L);
                } else {
                    contact.msgSyncFlag = true;
                    DataCache.getSyncedChats().put(jid, true);
                    syncChat(jid, null, "0", 0L);
                }
                eventBus.post((short) 232, jid, 0, 0, Boolean.valueOf(true));
            }
        } else if (syncServer && AppConfig.roamingEnabled != 0) {
            if (!contact.msgSyncFlag) {
                contact.msgSyncFlag = true;
                DataCache.getSyncedChats().put(jid, true);
                syncChat(jid, null, "0", 0L);
            } else if (loadResult.hasMore) {
                processChatMsgs(jid, loaded, loadResult.count, contact);
                return;
            }
            syncChat(jid, null, String.valueOf(messages.get(0).Stamp), messages.get(0).RecordID);
        } else {
            processChatMsgs(jid, loaded, loadResult.count, contact);
        }
    }

    /**
     * Attaches the sender, trimmed text and attachments to each message, posts event 241, and then
     * marks the session read.
     */
    private void processChatMsgs(String jid, ArrayList<TalkMessage> messages, int count, ContactObject contact) {
        GroupInfo unread = dataCache.getUnread("chat", -1, jid);
        String[] jidParts = JidUtils.splitJid(jid);
        int size = messages.size();
        for (int index = 0; index < size; index++) {
            TalkMessage msg = messages.get(index);
            if (msg.SenderContact == null) {
                msg.SenderContact = contact;
                if (msg.Msg != null && msg.Msg.length() > 500 && (msg.MsgSubType == 2 || msg.MsgSubType == 3)) {
                    MessageTrimmer.trimMessage(msg);
                }
                if (msg.Face == 3) {
                    msg.FTTask = dataCache.getTask(msg.Msg, msg.Face == 3 ? 2 : 3);
                    if (msg.FTTask instanceof FileTask) {
                        ((FileTask) msg.FTTask).msgOriginalImage = msg.OriginalImage;
                    }
                    msg.FTCompTask = (FileTask) dataCache.getImageTask(msg.Msg, 3);
                    if (msg.FTCompTask != null) {
                        msg.FTCompTask.msgOriginalImage = msg.OriginalImage;
                    }
                    msg.FTOrigTask = (FileTask) dataCache.getImageTask(msg.Msg, 2);
                    if (msg.FTOrigTask != null) {
                        msg.FTOrigTask.msgOriginalImage = msg.OriginalImage;
                    }
                }
                if (msg.Face == 4) {
                    msg.FTTask = dataCache.getTask(msg.Msg, msg.Face == 3 ? 2 : 3);
                }
                if (msg.Face == 7) {
                    msg.FTTask = dataCache.getTask(msg.Msg, 0);
                }
                if (msg.Face == 6) {
                    String ownerId = msg.MsgSubType == 1 ? dataCache.getSelf().ObjID : jidParts[0];
                    msg.location = db.loadLocation(ownerId, 1, "" + msg.RecordID);
                }
                if (msg.Face == 8) {
                    String ownerId = msg.MsgSubType == 1 ? dataCache.getSelf().ObjID : jidParts[0];
                    msg.shareInfo = db.loadShareInfo(ownerId, 1, "" + msg.RecordID);
                }
            }
        }
        eventBus.post((short) 241, Integer.valueOf(count), 0, 0, messages);
        markSessionRead(unread);
    }

    /**
     * The difference, rather than the raw count, goes to the global total so that it is never
     * reduced by zero or a negative amount.
     */
    public final void markSessionRead(GroupInfo unread) {
        if (unread != null) {
            int previousCount = unread.UnReadMsgCount;
            unread.UnReadMsgCount = 0;
            db.updateUnreadCount(unread);
            if (previousCount - unread.UnReadMsgCount > 0) {
                AppConfig.decreaseUnread(previousCount - unread.UnReadMsgCount);
            }
            eventBus.post((short) 144, null, 0, 0, unread);
        }
    }

    /**
     * Starts pending (status 0) incoming image or voice transfers when logged in and online.
     * Compressed image previews load automatically only when the connection type is 2.
     */
    public final void autoDownload(TaskRecord record) {
        if (ServiceState.loginState != 2 && ServiceState.netState != 5 && ServiceState.netState != 4
                && (record.Face == 4 || record.Face == 3)) {
            if (record.FTTask != null && record.FTTask.TaskType == 2 && record.FTTask.Status == 0) {
                if (record instanceof TalkMessage) {
                    startUpload(record.FTTask, record.FTTask.SID, (byte) 2, record.FTTask.FileType, record.FromJID);
                } else if (record instanceof RoomMessage) {
                    startUpload(record.FTTask, record.FTTask.SID, (byte) 2, record.FTTask.FileType,
                            ((RoomMessage) record).RoomID);
                } else if (record instanceof GroupMessage) {
                    startDownload(record.FTTask, record.FTTask.SID, (byte) 2, record.FTTask.FileType,
                            record.FTTask.GroupID);
                }
            }
            if (record.Face == 3 && record.FTCompTask != null && record.FTCompTask.TaskType == 2
                    && (record.FTCompTask.Status == 0 || record.FTCompTask.Status == 4)) {
                if (record instanceof TalkMessage) {
                    if (EimState.connectionType == 2 && record.Face == 3 && record.FTCompTask != null) {
                        startUpload(record.FTCompTask, record.FTCompTask.SID, (byte) 2, record.FTCompTask.FileType,
                                record.FromJID);
                    }
                } else if (record instanceof RoomMessage) {
                    if (EimState.connectionType == 2 && record.Face == 3 && record.FTCompTask != null) {
                        startUpload(record.FTCompTask, record.FTCompTask.SID, (byte) 2, record.FTCompTask.FileType,
                                ((RoomMessage) record).RoomID);
                    }
                } else if (record instanceof GroupMessage && EimState.connectionType == 2 && record.Face == 3
                        && record.FTCompTask != null) {
                    startDownload(record.FTCompTask, record.FTCompTask.SID, (byte) 2, record.FTCompTask.FileType,
                            record.FTCompTask.GroupID);
                }
            }
        }
    }

    public final void markVoicePlayed(TaskRecord record) {
        if (record != null && record.FTTask instanceof VoiceTask) {
            VoiceTask voiceTask = (VoiceTask) record.FTTask;
            voiceTask.PlayStatus = 2;
            db.updateVoiceTask(voiceTask);
        }
        eventBus.post((short) 181, null, 0, 0, null);
    }

    /**
     * Local group history is paged from the first group message (type 6) shown. When the db has
     * run out and roaming is on, server history is requested instead of posting the rows.
     */
    public final void loadGroupMessages(String groupId, GroupInfo unread, int count, ArrayList<GroupMessage> messages,
            boolean syncServer) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        String preMsgId = null;
        boolean noMessages = messages.size() == 0;
        GroupMessage anchor = null;
        if (!noMessages) {
            for (int index = 0; index < messages.size(); index++) {
                GroupMessage candidate = messages.get(index);
                if (candidate.MsgType == 6) {
                    preMsgId = candidate.PreMsgID;
                    anchor = candidate;
                    break;
                }
            }
        }
        ArrayList<GroupMessage> loaded = new ArrayList<>();
        LoadResult loadResult = db.loadGroupHistory(unread, messages.size(), count, preMsgId, loaded);
        int size = loaded.size();
        if (DataCache.getSyncingChats().containsKey(groupId) && syncServer) {
            eventBus.post((short) 232, groupId, 0, 0, Boolean.valueOf(true));
        }
        if (!loadResult.hasMore && syncServer && AppConfig.roamingEnabled != 0) {
            if (messages.size() == 0) {
                syncGroupHistory(groupId, "0", -1L);
            } else {
                syncGroupHistory(groupId, String.valueOf(messages.get(0).Stamp), messages.get(0).RecordID);
            }
        } else {
            for (int index = 0; index < size; index++) {
                GroupMessage msg = loaded.get(index);
                if (msg.SenderContact == null) {
                    String[] jidParts = JidUtils.splitJid(msg.FromJID.toString());
                    msg.SenderContact = dataCache.getGroupContact(jidParts[0], jidParts[1], msg.FromName);
                    if (!TextUtils.isEmpty(msg.FromName) && !TextUtils.isEmpty(msg.SenderContact.Name)
                            && !msg.FromName.equals(msg.SenderContact.Name)) {
                        msg.FromName = msg.SenderContact.Name;
                    }
                    if (msg.Msg != null && msg.Msg.length() > 500) {
                        MessageTrimmer.trimMessage(msg);
                    }
                    switch (msg.Face) {
                        case 3:
                            msg.FTTask = dataCache.getImageTask(msg.Msg, 1);
                            if (msg.FTTask instanceof FileTask) {
                                ((FileTask) msg.FTTask).msgOriginalImage = msg.OriginalImage;
                            }
                            msg.FTCompTask = (FileTask) dataCache.getImageTask(msg.Msg, 3);
                            if (msg.FTCompTask != null) {
                                msg.FTCompTask.ImgType = 3;
                                msg.FTCompTask.msgOriginalImage = msg.OriginalImage;
                            }
                            msg.FTOrigTask = (FileTask) dataCache.getImageTask(msg.Msg, 2);
                            if (msg.FTOrigTask != null) {
                                msg.FTOrigTask.ImgType = 2;
                                msg.FTOrigTask.msgOriginalImage = msg.OriginalImage;
                            }
                            // Image and voice files not yet complete locally are fetched right
                            // away.
                            if (!db.isTaskCompleted(msg.FTTask)) {
                                downloadGroupFileLocal(msg);
                            }
                            break;
                        case 4:
                            msg.FTTask = dataCache.getTask(msg.Msg, 3);
                            if (!db.isTaskCompleted(msg.FTTask)) {
                                downloadGroupFileLocal(msg);
                            }
                            break;
                        case 6:
                            msg.location = db.loadLocation(jidParts[0], 3, "" + msg.RecordID);
                            break;
                        case 7:
                            msg.FTTask = dataCache.getTask(msg.Msg, 0);
                            break;
                        case 8:
                            msg.shareInfo = db.loadShareInfo(jidParts[0], 3, "" + msg.RecordID);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (unread.UnReadMsgCount > 0) {
                if (db.getNotifyMode(unread.MsgRecordID) == 1) {
                    if (unread != null) {
                        int previousCount = unread.UnReadMsgCount;
                        unread.UnReadMsgCount = 0;
                        db.updateUnreadCount(unread);
                        if (previousCount > 0) {
                            AppConfig.decreaseUnread(previousCount);
                        }
                    }
                } else {
                    unread.UnReadMsgCount = 0;
                    db.updateUnreadCount(unread);
                }
            }
            // The system-message window spans the loaded stamps. A short page opens the lower
            // bound to 0, and a first load opens the upper bound, so edge notices are not lost.
            ArrayList<GroupSystemMessage> systemMessages = new ArrayList<>();
            long fromStamp = 0L;
            long toStamp = 0L;
            if (loaded.size() != 0) {
                fromStamp = loaded.get(0).Stamp;
                toStamp = loaded.get(loaded.size() - 1).Stamp;
                if (loaded.size() < count) {
                    fromStamp = 0L;
                }
                if (noMessages) {
                    toStamp = 0L;
                } else if (anchor != null) {
                    toStamp = anchor.Stamp;
                }
            }
            db.loadGroupSystemMessages(systemMessages, groupId, fromStamp, toStamp);
            ArrayList<GroupMessage> merged = mergeMessages(loaded, systemMessages);
            clearAtMark(unread);
            eventBus.post((short) 204, Integer.valueOf(loadResult.count), 0, 0, merged);
        }
    }

    public final void clearAtMark(GroupInfo unread) {
        unread.AtMsgID = null;
        unread.AtToStatus = 0;
        db.updateAtMark(unread);
        eventBus.post((short) 144, null, 0, 0, unread);
    }

    // Inserts the group system messages into the stamp-ordered message list.
    private static ArrayList<GroupMessage> mergeMessages(ArrayList<GroupMessage> messages,
            ArrayList<GroupSystemMessage> systemMessages) {
        if (systemMessages.size() != 0) {
            if (messages.size() == 0) {
                messages.addAll(systemMessages);
                systemMessages.clear();
            } else {
                int start = 0;
                for (GroupSystemMessage systemMessage : systemMessages) {
                    if (messages.size() != 0) {
                        for (int index = start; index < messages.size(); index++) {
                            GroupMessage msg = messages.get(index);
                            if (systemMessage.Stamp <= msg.Stamp && !(msg instanceof GroupSystemMessage)) {
                                messages.add(index, systemMessage);
                                start = index + 1;
                                break;
                            }
                            if (index >= messages.size() - 1) {
                                messages.add(systemMessage);
                                start = index + 1;
                                break;
                            }
                        }
                        continue;
                    }
                    messages.addAll(systemMessages);
                }
                systemMessages.clear();
            }
        }
        return messages;
    }

    private void downloadGroupFileLocal(GroupMessage msg) {
        httpFileTransfer.download(msg);
    }

    /**
     * Mirrors loadGroupMessages for rooms, except that no system messages are merged in.
     */
    public final void loadMucMessages(String roomId, GroupInfo unread, int count, ArrayList<RoomMessage> messages,
            boolean syncServer) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        if (DataCache.getSyncingChats().containsKey(roomId) && syncServer) {
            eventBus.post((short) 232, roomId, 0, 0, Boolean.valueOf(true));
        }
        ArrayList<RoomMessage> loaded = new ArrayList<>();
        String preMsgId = messages.size() > 0 ? messages.get(0).PreMsgID : null;
        LoadResult loadResult = db.loadRoomHistory(unread, messages.size(), count, preMsgId, loaded);
        int size = loaded.size();
        if (!loadResult.hasMore && syncServer && AppConfig.roamingEnabled != 0) {
            if (messages.size() == 0) {
                syncMuc(roomId, "0", -1L);
            } else {
                syncMuc(roomId, String.valueOf(messages.get(0).Stamp), messages.get(0).RecordID);
            }
        } else {
            for (int index = 0; index < size; index++) {
                RoomMessage msg = loaded.get(index);
                if (msg.SenderContact == null) {
                    msg.SenderContact = dataCache.getContact(msg.FromUID, null, msg.FromName, false);
                    if (msg.Msg != null && msg.Msg.length() > 500 && msg.MsgSubType == 2) {
                        MessageTrimmer.trimMessage(msg);
                    }
                    switch (msg.Face) {
                        case 3:
                            msg.FTTask = dataCache.getTask(msg.Msg, 2);
                            if (msg.FTTask instanceof FileTask) {
                                ((FileTask) msg.FTTask).msgOriginalImage = msg.OriginalImage;
                            }
                            msg.FTCompTask = (FileTask) dataCache.getImageTask(msg.Msg, 3);
                            // The compressed and original tasks may be missing from the cache.
                            if (msg.FTCompTask != null) {
                                msg.FTCompTask.msgOriginalImage = msg.OriginalImage;
                            }
                            msg.FTOrigTask = (FileTask) dataCache.getImageTask(msg.Msg, 2);
                            if (msg.FTOrigTask != null) {
                                msg.FTOrigTask.msgOriginalImage = msg.OriginalImage;
                            }
                            break;
                        case 4:
                            msg.FTTask = dataCache.getTask(msg.Msg, 3);
                            break;
                        case 6:
                            msg.location = db.loadLocation(msg.FromUID, 2, "" + msg.RecordID);
                            break;
                        case 7:
                            msg.FTTask = dataCache.getTask(msg.Msg, 0);
                            break;
                        case 8:
                            msg.shareInfo = db.loadShareInfo(msg.FromUID, 2, "" + msg.RecordID);
                            break;
                        default:
                            break;
                    }
                }
            }
            eventBus.post((short) 242, Integer.valueOf(loadResult.count), 0, 0, loaded);
            if (unread.UnReadMsgCount > 0) {
                if (db.getNotifyMode(unread.MsgRecordID) == 1) {
                    markSessionRead(unread);
                } else {
                    unread.UnReadMsgCount = 0;
                    db.updateUnreadCount(unread);
                }
            }
        }
    }

    public final TransferTask getFileTask(String msg, short taskType) {
        return dataCache.getTask(msg, taskType);
    }

    /**
     * With deleteData, the account's db, storage and files are removed along with every login
     * name. Otherwise only this login record goes. Returns whether the login record was deleted,
     * or true when data was wiped.
     */
    public final boolean removeAccount(Account account, boolean deleteData) {
        int index = 0;
        ArrayList<String> jids = db.getAccountJids(account.Account);
        ArrayList<Account> accounts = dataCache.getAccounts();
        int accountCount;
        if (accounts == null) {
            accountCount = 0;
        } else {
            accountCount = accounts.size();
        }
        boolean result;
        if (deleteData) {
            File dbFile = new File(AppConfig.dbDir + account.JID + ".db");
            if (dbFile.exists()) {
                dbFile.delete();
            }
            File storageDir = new File(AppConfig.storageRoot + "/" + account.JID);
            if (storageDir.exists()) {
                AppConfig.deleteFiles(storageDir.getAbsolutePath());
                AppConfig.deleteFolder(storageDir.getAbsolutePath());
            }
            File filesDir = new File("/data/data/com.ixrarel.mobile.android.ixrarel/files/" + account.JID);
            if (filesDir.exists()) {
                AppConfig.deleteFiles(filesDir.getAbsolutePath());
                AppConfig.deleteFolder(filesDir.getAbsolutePath());
            }
            String channelListPath = "/data/data/com.ixrarel.mobile.android.ixrarel/files//" + account.JID
                    + "/ChannelListFile.json";
            File channelListFile = new File(channelListPath);
            if (channelListFile.exists()) {
                AppConfig.deleteFiles(channelListFile.getAbsolutePath());
            }
            for (String jid : jids) {
                db.removeLoginName(jid);
            }
            db.deleteAccount(account.Account);
            for (int position = 0; position < accountCount; position++) {
                if (accounts.get(position).JID.equals(account.JID)) {
                    accounts.remove(position);
                    break;
                }
            }
            result = true;
        } else {
            result = db.deleteLoginRecord(account.LoginName);
            db.removeLoginName(account.LoginName);
            for (int position = 0; position < accountCount; position++) {
                if (accounts.get(position).LoginName.equals(account.LoginName)) {
                    accounts.remove(position);
                    break;
                }
            }
        }
        // The original account entry is dropped only when no more than one login name maps to the
        // account.
        if (jids.size() <= 1) {
            ArrayList<Account> originAccounts = dataCache.getOriginAccounts();
            int originCount = originAccounts == null ? 0 : originAccounts.size();
            for (; index < originCount; index++) {
                if (originAccounts.get(index).JID.equals(account.JID)) {
                    originAccounts.remove(index);
                    return result;
                }
            }
            return result;
        }
        return result;
    }

    public final boolean isFileTaskPresent(String key) {
        return db.queryExtra(key, (ExtraInfo) null);
    }

    public final void setContactPhoto(String jid, String name, String photoDir) {
        db.updateContactPhoto(jid, photoDir + jid + ".jpg");
        String[] jidParts = JidUtils.splitJid(jid);
        dataCache.getContact(jidParts[0], jidParts[1], name, false).PhotoName = jid + ".jpg";
    }

    public final void postEvent189(int value) {
        eventBus.post((short) 189, Integer.valueOf(value), value, value, null);
    }

    public final void clearMsgCore() {
        msgCore.clear();
    }

    /**
     * An admin flag is looked up for the join. Rooms in status 4 to 6 are neither joined nor
     * refreshed. A status-2 room that is not joined is rejoined when the room state is 2.
     */
    public final void refreshMucStatus(RoomObject room) {
        if (room != null) {
            boolean isAdmin = room.MembersList.contains(dataCache.getSelf().JID)
                    ? ((RoomMember) room.MembersList.get(dataCache.getSelf().JID)).isAdmin : false;
            switch (room.Status) {
                case 2:
                    if (!room.isIn && AppConfig.mucState == 2) {
                        String nick = db.getRoomNick(room);
                        msgCore.joinRoom(false, room.RoomID, isAdmin, nick);
                    }
                    break;
                case 4:
                case 5:
                case 6:
                    return;
                default:
                    break;
            }
            msgCore.refreshRoom(room);
        }
    }

    public final void refreshGroup(GroupObject group) {
        if (AppConfig.groupEnabled != 0 && AppConfig.groupServiceEnabled != 0 && !group.msgSyncFlag) {
            group.filterOfflineMsgEnabled = false;
            chatStatusManager.syncOffline(group);
        }
    }

    @Override
    public final void onCountChanged(int count) {
        unionCorpManager.onCountChanged(count);
    }

    /**
     * Cached members are shown first. Loading from the server is skipped while disconnected or
     * after a fetch has started (flag 1) unless forced. With the group feature off the flag
     * becomes 2 and event 205 reports code 3.
     */
    public final void loadGroupMembers(String groupId, boolean force) {
        GroupObject group = dataCache.getGroup(groupId);
        if (db.loadGroupMembers(group)) {
            dataCache.loadGroupMembers(group.memberList);
            chatStatusManager.updateMembers(group, true);
            eventBus.post((short) 208, null, 0, 0, group);
        }
        if (AppConfig.groupEnabled != 0 && AppConfig.groupServiceEnabled != 0) {
            if (ServiceState.loginState != 2) {
                if (group != null && group.isGetMemberList == 0 || force) {
                    group.isGetMemberList = 1;
                    chatStatusManager.loadMembers(group);
                } else {
                    eventBus.post((short) 205, null, 0, 0, group);
                }
            }
        } else {
            group.isGetMemberList = 2;
            eventBus.post((short) 205, null, 3, 0, group);
        }
    }

    public final void loadGroupInfo(String groupId, boolean force) {
        GroupObject group = dataCache.getGroup(groupId);
        if (AppConfig.groupEnabled != 0 && AppConfig.groupServiceEnabled != 0) {
            if (ServiceState.loginState != 2 && (group != null && group.isGetGroupInfo == 0 || force)) {
                group.isGetGroupInfo = 1;
                chatStatusManager.loadInfo(group);
            }
        } else {
            group.isGetGroupInfo = 2;
            eventBus.post((short) 200, null, 3, 0, group);
        }
    }

    public final String getGroupName(String groupId) {
        GroupObject group = dataCache.getGroup(groupId);
        return group == null ? null : group.name;
    }

    public final void syncGroup(GroupObject group) {
        chatStatusManager.sync(group);
    }

    public final void refreshGroupList() {
        chatStatusManager.loadList();
    }

    public final void applyGroupSetting(GroupObject group, String value) {
        chatStatusManager.rename(group, value);
    }

    public final void applyGroupNotice(GroupObject group, String notice) {
        chatStatusManager.setNotice(group, notice);
    }

    public final void applyGroupInvite(GroupObject group, String members, String message) {
        chatStatusManager.invite(group, members, message);
    }

    public final void applyGroupRemove(GroupObject group, String members) {
        chatStatusManager.removeMember(group, members);
    }

    public final void dropGroup(String groupId) {
        GroupObject group = dataCache.getGroup(groupId);
        if (group != null) {
            chatStatusManager.quit(group);
        }
    }

    /**
     * Keeps the registered receivers but stops every session component. The login flags are saved
     * before everything is torn down.
     */
    public final void onPause() {
        try {
            if (ServiceState.netState != 4) {
                ConnectionClient.notifyState(0, application, null);
            }
            ServiceState.loginState = 3;
            if (reloginWorker != null) {
                reloginWorker.stop();
            }
            db.saveLoginState(AccountManager.loginName, AccountManager.loginFlags & 1);
            connection.stop();
            resetSessionState();
            msgCore.stop();
            dataCache.clearSession();
            msgHandlers.reset();
            contactDataSet.reset();
            chatStatusManager.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unregisters the receivers and releases the caches. The instance stays reachable through
     * getInstance afterwards.
     */
    public final void onDestroy() {
        try {
            ConnectionClient.notifyState(0, application, null);
            ServiceState.loginState = 3;
            if (reloginWorker != null) {
                reloginWorker.stop();
            }
            application.unregisterReceiver(netStateReceiver);
            application.unregisterReceiver(sdCardReceiver);
            if (pingReceiver != null) {
                application.unregisterReceiver(pingReceiver);
            }
            connection.stop();
            resetSessionState();
            msgCore.stop();
            dataCache.release();
            msgHandlers.clear();
            contactDataSet.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Session credentials are cleared only when the state is not 2 (disconnected), so a dropped
     * connection can sign in again with its token.
     */
    private void resetSessionState() {
        if (ServiceState.loginState != 2) {
            AppConfig.orgVersion = null;
            AppConfig.orgStamp = null;
            AppConfig.orgExtra = null;
            AppConfig.sessionToken = "";
            AppConfig.loginStatus = 1;
        }
        AppConfig.mucState = 0;
        AppConfig.loginStage = 0;
        ConnectionManager.getInstance(application).reset();
        try {
            ServiceState.online = false;
            if (roomManager != null) {
                roomManager.stop();
            }
            int size = handlerList.size();
            for (int index = 0; index < size; index++) {
                ((Resettable) handlerList.get(index)).reset();
            }
            MemoryCache.getInstance().clear();
        } catch (Exception ignored) {
        }
    }

    private void resetSessionStateForDisconnect() {
        if (ServiceState.loginState != 2) {
            AppConfig.orgVersion = null;
            AppConfig.orgStamp = null;
            AppConfig.orgExtra = null;
            AppConfig.sessionToken = "";
            AppConfig.loginStatus = 1;
        }
        AppConfig.mucState = 0;
        AppConfig.loginStage = 0;
        ConnectionManager.getInstance(application).reset();
        try {
            ServiceState.online = false;
            if (roomManager != null) {
                roomManager.stop();
            }
            int size = handlerList.size();
            for (int index = 0; index < size; index++) {
                Resettable handler = (Resettable) handlerList.get(index);
                if (!(handler instanceof FileTransferManager)) {
                    if (handler instanceof GroupFileTransferManager) {
                        ((GroupFileTransferManager) handler).stopAll();
                    } else {
                        handler.reset();
                    }
                }
            }
            MemoryCache.getInstance().clear();
        } catch (Exception ignored) {
        }
    }

    public final void updateGroupMembers(GroupObject group) {
        chatStatusManager.updateMembers(group, false);
    }

    public final void loadGroupFiles(GroupObject group, boolean force) {
        if (group != null) {
            ArrayList<TransferTask> files = new ArrayList<>();
            if (db.loadGroupFiles(files, group.groupID)) {
                files = DataCache.sortTasks(files);
                eventBus.post((short) 213, group.groupID, 0, 0, files);
            }
            if (AppConfig.groupEnabled != 0 && AppConfig.groupServiceEnabled != 0) {
                if (ServiceState.loginState != 2 && (group.isGetGroupFileList == 0 || force)) {
                    group.isGetGroupFileList = 1;
                    chatStatusManager.loadFiles(group, null);
                }
            } else {
                group.isGetGroupFileList = 2;
                eventBus.post((short) 214, group.groupID, 3, 0, files);
            }
        }
    }

    public final void acceptGroupNotify(GroupNotify notify) {
        chatStatusManager.acceptNotify(notify);
    }

    public final void rejectGroupNotify(GroupNotify notify) {
        chatStatusManager.rejectNotify(notify);
    }

    public final void ignoreGroupNotify(GroupNotify notify) {
        chatStatusManager.ignoreNotify(notify);
    }

    public final boolean fillGroupNotifyList(int count, ArrayList<GroupNotify> notifies) {
        if (notifies == null) {
            notifies = new ArrayList<>();
        }
        boolean loaded = db.loadGroupNotifyList(notifies, notifies.size(), count);
        for (GroupNotify notify : notifies) {
            if (TextUtils.isEmpty(notify.groupName)) {
                GroupObject group = dataCache.getGroup(notify.groupID);
                if (group != null) {
                    notify.groupName = group.name;
                }
            }
        }
        return loaded;
    }

    /**
     * Maps the UI choice to a stored notify mode: 0 becomes 5, 1 becomes 3, and anything else
     * becomes 0. The raw choice is what goes to the server.
     */
    public final void setGroupNotifyMode(String groupId, int status) {
        HashMap<String, String> settings = new HashMap<>();
        NotifySettingList settingList = new NotifySettingList();
        settingList.items = new ArrayList<>();
        NotifySetting setting = new NotifySetting();
        settings.put(groupId, String.valueOf(status));
        setting.target = groupId;
        setting.value = status;
        settingList.items.add(setting);
        int notifyMode;
        switch (status) {
            case 0:
                notifyMode = 5;
                break;
            case 1:
                notifyMode = 3;
                break;
            default:
                notifyMode = 0;
                break;
        }
        db.setGroupNotifyMode(groupId, notifyMode, false);
        dataCache.getGroup(groupId).MsgNotifyStatus = notifyMode;
        GroupInfo unread = dataCache.getUnread("group", -1, groupId);
        ((GroupRoom) unread.MsgObj).GroupRoom.MsgNotifyStatus = notifyMode;
        eventBus.post((short) 199, null, 0, 0, null);
        eventBus.post((short) 144, null, 0, 0, unread);
        EimClient.sendNotifySettings(settingList);
        EimClient.saveNotifySettings(settings);
    }

    public final boolean loadGroupFromDb(GroupObject group) {
        return group != null && group.groupID != null ? db.loadGroup(group.groupID, group) : false;
    }

    /**
     * The chat history path has the two user ids in a fixed order, so both participants use the
     * same key.
     */
    private void syncChat(String jid, String fromStamp, String toStamp, long recordId) {
        if (!TextUtils.isEmpty(jid) && !TextUtils.isEmpty(dataCache.getSelf().JID)) {
            String selfId = dataCache.getSelf().JID.split("@")[0];
            String peerId = jid.split("@")[0];
            if (!JidUtils.isOrdered(selfId, peerId)) {
                String swap = peerId;
                peerId = selfId;
                selfId = swap;
            }
            String path = "/chat/" + selfId + "_" + peerId;
            messageQueue.requestHistory((byte) 1, path, fromStamp, toStamp, jid, recordId);
        }
    }

    private void syncMuc(String roomId, String toStamp, long recordId) {
        if (roomId != null && !"".equals(roomId)) {
            String path = "/muc/" + roomId;
            messageQueue.requestHistory((byte) 2, path, null, toStamp, roomId, recordId);
        }
    }

    private void syncGroupHistory(String groupId, String toStamp, long recordId) {
        if (groupId != null && !"".equals(groupId)) {
            String path = "/group/" + groupId;
            messageQueue.requestHistory((byte) 3, path, null, toStamp, groupId, recordId);
        }
    }

    /**
     * Pushes login info to the connection only once the server time is unknown (0) and when not in
     * offline mode 1.
     */
    public final void syncServerInfo() {
        if (AppConfig.offlineMode != 1 && AppConfig.serverTime == 0L && connection != null && dataCache != null) {
            connection.setLoginInfo(dataCache.getLoginInfo());
        }
    }

    /**
     * Mode 0 is stored as 1 and mode 1 as 3. Any other mode is stored as 0.
     */
    public final void setRoamingMode(byte mode, boolean notifyServer) {
        int value = 0;
        switch (mode) {
            case 0:
                value = 1;
                break;
            case 1:
                value = 3;
                break;
            default:
                break;
        }
        db.putUserSetting(12, String.valueOf(value));
        AppConfig.roamingEnabled = mode;
        NotifySetting setting = new NotifySetting();
        setting.target = dataCache.getSelf().JID;
        setting.value = value;
        if (notifyServer) {
            EimClient.sendRoamingSetting(setting);
        }
    }

    public static void clearSyncing(String jid) {
        if (DataCache.getSyncingChats().containsKey(jid)) {
            DataCache.getSyncingChats().remove(jid);
        }
    }

    public final boolean queryExtra(String key, ExtraInfo extra) {
        return db.queryExtra(key, extra);
    }

    public final void setSyncFlag(boolean reset) {
        if (reset) {
            db.putUserSetting(14, "0");
            AppConfig.pendingCount = 0;
        } else if (accountManager.getLoginMode() == 1) {
            AppConfig.pendingCount = db.getPendingCount();
        }
        eventBus.post((short) 144, null, 0, 0, null);
    }

    public final void acceptUnionInvite(UnionCorpNotify notify) {
        if (notify != null && notify.Mid != null && notify.InviteID != null) {
            markUnionNotifyRead(notify);
            notify.processStatus = 1;
            notifyManager.acceptInvite(notify);
        }
    }

    public final void rejectUnionInvite(UnionCorpNotify notify) {
        if (notify != null && notify.Mid != null && notify.InviteID != null) {
            markUnionNotifyRead(notify);
            notify.processStatus = 1;
            notifyManager.rejectInvite(notify);
        }
    }

    public final void deleteUnionNotify(UnionCorpNotify notify) {
        if (notify != null && notify.Mid != null && notify.InviteID != null) {
            handleUnionNotify(notify);
        }
    }

    public final void requestNotifyPage(String pageId) {
        if (pageId != null) {
            NotifyPage page = (NotifyPage) dataCache.getNotifyPages().get(pageId);
            if (page != null) {
                eventBus.post((short) 99, pageId, 0, 0, page);
            } else {
                ConnectionClient.requestNotifyPage((byte) 4, pageId);
            }
        }
    }

    public final void refreshGroupNotify() {
        chatStatusManager.refreshNotifies();
    }

    public final ArrayList<GroupInfo> loadSessionList() {
        ArrayList<GroupInfo> sessions = new ArrayList<>();
        db.loadTopSessions(sessions);
        int size = sessions.size();
        for (int index = 0; index < size; index++) {
            GroupInfo unread = sessions.get(index);
            if (unread.MainMsgType.equals("chat")) {
                String[] jidParts = JidUtils.splitJid(unread.MsgRecordID);
                TalkSession session = new TalkSession();
                ContactObject contact = session.ToContact = dataCache.getContact(jidParts[0], jidParts[1], null, false);
                session.SUCMsg = db.getLastChat(contact.JID);
                unread.MsgObj = session;
            } else if (unread.MainMsgType.equals("muc")) {
                String roomId = unread.MsgRecordID;
                JoinedRoom joinedRoom = new JoinedRoom();
                RoomObject room = new RoomObject();
                room.RoomID = roomId;
                joinedRoom.MUCRoom = room;
                unread.MsgObj = joinedRoom;
                db.loadRoom(roomId, room);
                dataCache.loadRoomMembers(room.MembersList);
            } else if (unread.MainMsgType.equals("group")) {
                String groupId = unread.MsgRecordID;
                GroupRoom groupRoom = new GroupRoom();
                GroupObject group = new GroupObject();
                group.groupID = groupId;
                groupRoom.GroupRoom = group;
                unread.MsgObj = groupRoom;
                db.loadGroup(groupId, group);
            }
        }
        return sessions;
    }

    public final void mergeSessionList(ArrayList<GroupInfo> sessions) {
        db.loadMoreSessions(sessions);
        int size = sessions.size();
        for (int index = 0; index < size; index++) {
            GroupInfo unread = sessions.get(index);
            if (unread.MainMsgType.equals("chat")) {
                GroupInfo existing = dataCache.getUnread("chat", -1, unread.MsgRecordID);
                if (existing != null) {
                    unread.MsgObj = existing.MsgObj;
                } else {
                    String[] jidParts = JidUtils.splitJid(unread.MsgRecordID);
                    TalkSession session = new TalkSession();
                    ContactObject contact = session.ToContact = dataCache.getContact(jidParts[0], jidParts[1], null,
                            false);
                    session.SUCMsg = db.getLastChat(contact.JID);
                    unread.MsgObj = session;
                    unreadList.add(unread);
                }
            } else if (unread.MainMsgType.equals("muc")) {
                GroupInfo existing = dataCache.getUnread("muc", -1, unread.MsgRecordID);
                if (existing != null) {
                    unread.MsgObj = existing.MsgObj;
                } else {
                    String roomId = unread.MsgRecordID;
                    JoinedRoom joinedRoom = new JoinedRoom();
                    RoomObject room = new RoomObject();
                    room.RoomID = roomId;
                    joinedRoom.MUCRoom = room;
                    unread.MsgObj = joinedRoom;
                    db.loadRoom(roomId, room);
                    dataCache.loadRoomMembers(room.MembersList);
                    unreadList.add(unread);
                }
            } else if (unread.MainMsgType.equals("group")) {
                GroupInfo existing = dataCache.getUnread("group", -1, unread.MsgRecordID);
                if (existing != null) {
                    unread.MsgObj = existing.MsgObj;
                } else {
                    String groupId = unread.MsgRecordID;
                    GroupRoom groupRoom = new GroupRoom();
                    GroupObject group = new GroupObject();
                    group.groupID = groupId;
                    groupRoom.GroupRoom = group;
                    unread.MsgObj = groupRoom;
                    db.loadGroup(groupId, group);
                    unreadList.add(unread);
                }
            }
        }
    }

    public final void setPushEnabled(boolean enabled) {
        if (enabled) {
            db.putSetting(14, "1");
            AppConfig.pushEnabled = true;
        } else {
            db.putSetting(14, "0");
            AppConfig.pushEnabled = false;
        }
    }

    public final OrgManager getOrgManager() {
        return orgManager;
    }

    public final void saveOrgInfo(String key, String value) {
        db.saveOrgInfo(key, value);
    }

    public final void saveCompanyInfo(String key, String value) {
        db.saveCompany(key, value, dataCache.getCompany().ObjID, dataCache.getCompany().OrgVersion);
    }

    public final void changeContactTitle(String jid, String titleId, String orgVersion) {
        OrgContact contact = (OrgContact) getContactByJid(jid);
        if (contact != null) {
            String oldTitleId;
            if (contact.Title == null) {
                oldTitleId = "-1";
            } else {
                oldTitleId = contact.Title.ObjID;
            }
            Title oldTitle = (Title) dataCache.getCompany().TitleList.get(oldTitleId);
            Title newTitle = (Title) dataCache.getCompany().TitleList.get(titleId);
            if (newTitle == null) {
                startAccountSync();
            } else {
                oldTitle.ContactList.remove(contact.ObjID);
                oldTitle.ContactCount--;
                newTitle.ContactList.put(contact.ObjID, contact);
                newTitle.ContactCount++;
                contact.Title = newTitle;
                AppConfig.orgVersion = orgVersion;
                dataCache.getCompany().OrgVersion = AppConfig.orgVersion;
                String deptId = contact.Dept == null ? "-1" : contact.Dept.ObjID;
                db.updateOrgContact(deptId, oldTitleId, contact.FOrder, contact);
                eventBus.post((short) 145, Byte.valueOf((byte) 2), 0, 0, dataCache.getCompany());
            }
        }
    }

    public final void changeContactDept(String jid, String deptId, long order) {
        OrgContact contact = (OrgContact) getContactByJid(jid);
        if (contact != null) {
            String titleId = contact.Title == null ? "-1" : contact.Title.ObjID;
            String oldDeptId;
            if (contact.Dept == null) {
                oldDeptId = "-1";
            } else {
                oldDeptId = contact.Dept.ObjID;
            }
            if (oldDeptId != null && !oldDeptId.equals(deptId)) {
                Department oldDept = (Department) dataCache.getCompany().AllDeptList.get(oldDeptId);
                oldDept.ContactList.remove(contact.ObjID);
                oldDept.TotalContactCount--;
                oldDept.ContactCount--;
                if (contact.OnlineStatus != 0) {
                    // Online counts move only for contacts that are not offline.
                    oldDept.OnlineTotalContactCount--;
                    oldDept.OnlineContactCount--;
                }
                ContactManager.removeFromDept(oldDept, contact);
                Department newDept = (Department) dataCache.getCompany().AllDeptList.get(deptId);
                if (newDept == null) {
                    startAccountSync();
                    return;
                }
                newDept.ContactList.put(contact.ObjID, contact);
                newDept.TotalContactCount++;
                newDept.ContactCount++;
                if (contact.OnlineStatus != 0) {
                    newDept.OnlineTotalContactCount++;
                    newDept.OnlineContactCount++;
                }
                ContactManager.addToDept(newDept, contact);
                contact.Dept = newDept;
            }
            int oldOrder = contact.FOrder;
            if (oldOrder != order) {
                // Moving a contact from oldOrder to order moves everyone in between one step the
                // other way. Example: moving 2 to 5 lowers the entries 3, 4 and 5 by one.
                int count = dataCache.getCompany().ContactList.count();
                for (int index = 0; index < count; index++) {
                    OrgContact other = (OrgContact) dataCache.getCompany().ContactList.valueAt(index);
                    if (order > oldOrder) {
                        if (other.FOrder > oldOrder && other.FOrder <= order) {
                            other.FOrder--;
                        }
                    } else if (other.FOrder < oldOrder && other.FOrder >= order) {
                        other.FOrder++;
                    }
                }
                contact.FOrder = (int) order;
            }
            NetUtil.updateDeptStats(contact.Dept);
            dataCache.getCompany().ContactList.put(contact.ObjID, contact);
            db.updateOrgContact(oldDeptId, titleId, oldOrder, contact);
            eventBus.post((short) 145, Byte.valueOf((byte) 2), 0, 0, dataCache.getCompany());
        }
    }

    public final void saveDisplayMode() {
        db.putUserSetting(15, "" + (int) AppConfig.displayMode);
    }

    public final void loadDeviceList() {
        if (EimState.presenceCache != null) {
            Iterator<DevicePresence> iterator = EimState.presenceCache.getDevices(dataCache.getSelf().JID).iterator();
            ArrayList<DeviceInfo> devices = new ArrayList<>();
            while (iterator.hasNext()) {
                DevicePresence presence = iterator.next();
                DeviceInfo device = new DeviceInfo();
                device.statusId = presence.StatusID;
                device.jid = presence.JID;
                device.resource = presence.Resource;
                device.displayStatus = presence.DisplayStatus;
                device.pushStatus = presence.pushStatus;
                device.priority = presence.priority;
                device.loginType = presence.LoginType;
                device.model = presence.model;
                device.stamp = presence.stamp;
                devices.add(device);
            }
            ArrayList<DeviceInfo> firstDevices = new ArrayList<>();
            ArrayList<DeviceInfo> lastDevices = new ArrayList<>();
            ArrayList<DeviceInfo> movedDevices = new ArrayList<>();
            for (DeviceInfo device : devices) {
                // Only the first mga or HTTP device found is moved: mga goes to the front, HTTP to
                // the end. The loop stops right after a move.
                if ("mga".equalsIgnoreCase(device.resource)) {
                    movedDevices.add(device);
                    firstDevices.add(0, device);
                    break;
                }
                if ("HTTP".equalsIgnoreCase(device.resource)) {
                    movedDevices.add(device);
                    lastDevices.add(device);
                    break;
                }
            }
            for (DeviceInfo device : movedDevices) {
                devices.remove(device);
            }
            devices.addAll(0, firstDevices);
            devices.addAll(lastDevices);
            eventBus.post((short) 257, null, 0, 0, devices);
        }
    }

    public final void sendBrtReceipt(BrtRecord record) {
        brtManager.sendReceipt(record);
    }

    public final void saveExtraSetting(String value) {
        db.putUserSetting(16, value);
    }

    public final String getExtraSetting() {
        return db.getUserSetting(16);
    }

    public final HashMap<String, String> getStringMap(String key) {
        return db.getStringMap(key);
    }

    public final boolean loadRecords(ArrayList<Object> records, String key) {
        ArrayList<Object> target = records == null ? new ArrayList<>() : records;
        return db.queryRecords(target, key);
    }

    public final boolean loadOwnedRecords(ArrayList<Object> records, String owner) {
        ArrayList<Object> target = records == null ? new ArrayList<>() : records;
        return db.queryOwnedRecords(target, owner, null);
    }

    public final boolean loadRecentRecords(ArrayList<Object> records, String key) {
        return db.queryRecentRecords(records, key);
    }

    public final GroupMember findSelfMember(GroupObject group) {
        if (group.memberList == null || group.memberList.count() <= 0) {
            db.loadGroupMembers(group);
        }
        if (group != null && group.memberList != null) {
            Iterator<Object> iterator = group.memberList.valueList().iterator();
            while (iterator.hasNext()) {
                GroupMember member = (GroupMember) iterator.next();
                if (member != null && member.JID.equals(DataCache.current().getSelf().JID)) {
                    return member;
                }
            }
            return null;
        }
        return null;
    }

    public final boolean loadOwnedRecordsOfType(ArrayList<Object> records, String owner, String type) {
        return db.queryOwnedRecords(records, owner, type);
    }

    public final DetailInfo getDetail(String key) {
        return db.getDetail(key);
    }

    public final boolean loadAllRecords(ArrayList<Object> records) {
        return db.queryAllRecords(records);
    }

    public final boolean loadUnreadRecords(ArrayList<Object> records) {
        return db.queryUnreadRecords(records);
    }

    public final boolean loadRecordsByTag(ArrayList<Object> records, String tag) {
        return db.queryRecordsByTag(records, tag);
    }

    public final boolean loadStarredRecords(ArrayList<Object> records) {
        return db.queryStarredRecords(records);
    }

    public final ServiceInfo getServiceInfo(String key) {
        return db.getServiceInfo(key);
    }

    public final void saveChannel(Channel channel) {
        if (channel != null) {
            db.saveChannel(channel);
            if (channel.entries != null) {
                for (ChannelEntry entry : channel.entries) {
                    db.deleteChannelEntries(entry.channelId, entry.entryId);
                    db.saveChannelEntry(entry);
                    if (entry.items != null) {
                        for (int index = 0; index < entry.items.size(); index++) {
                            ChannelItem item = entry.items.get(index);
                            db.saveChannelItem(item);
                        }
                    }
                }
            } else {
                String channelId = channel.channelId;
                if (channelId != null) {
                    MobileDB.getInstance(application).deleteChannel(channelId);
                }
            }
        }
    }

    public final boolean clearChannelFiles(long stamp) {
        ArrayList<ChannelEntry> entries = MobileDB.getInstance(application).getExpiredEntries(stamp);
        boolean deleted;
        if (entries != null) {
            deleted = false;
            for (ChannelEntry entry : entries) {
                if (entry.items != null) {
                    for (ChannelItem item : entry.items) {
                        if (!TextUtils.isEmpty(item.filePath)) {
                            File file = new File(item.filePath);
                            if (file.exists()) {
                                file.delete();
                                deleted = true;
                            }
                            File tempFile = new File(item.filePath + ".tmp");
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }
                    }
                }
                MobileDB.getInstance(application).deleteChannelEntry(entry.channelId, stamp);
            }
        } else {
            deleted = false;
        }
        return deleted;
    }

    public final void updateChannelItem(ChannelItem item) {
        if (item != null) {
            MobileDB.getInstance(application).updateChannelItem(item.channelId, item.itemId, item.status,
                    item.version);
        }
    }

    public final void deleteChannelRecord(String channelId, long stamp) {
        MobileDB.getInstance(application).removeChannelEntry(channelId, stamp);
    }

    public final void saveChannelEntry(ChannelEntry entry) {
        MobileDB.getInstance(application).updateChannelEntry(entry);
    }

    public final void clearModule(String moduleId) {
        MobileDB.getInstance(application).clearModule(moduleId);
    }

    public final void markModuleRead(String moduleId) {
        MobileDB.getInstance(application).markModuleRead(moduleId);
    }

    public final void deleteModuleMessages(String moduleId) {
        MobileDB.getInstance(application).deleteModuleMessages(moduleId);
    }

    public final void resetModule(String moduleId) {
        MobileDB.getInstance(application).resetModule(moduleId);
    }

    public final String getModuleText(String moduleId) {
        return TextUtils.isEmpty(moduleId) ? "" : MobileDB.getInstance(application).getModuleText(moduleId);
    }

    public final Channel loadChannel(String channelId) {
        return TextUtils.isEmpty(channelId) ? null : MobileDB.getInstance(application).loadChannel(channelId);
    }

    public final ArrayList<ChannelEntry> loadChannelEntries(String channelId, long stamp) {
        return TextUtils.isEmpty(channelId) ? null : MobileDB.getInstance(application).loadChannelEntries(channelId,
                stamp);
    }

    public final String getChannelItemPath(ChannelItem item) {
        return item == null ? null : MobileDB.getInstance(application).getChannelItemPath(item);
    }

    /**
     * Removes the summary and sends its receipt. The session is deleted when no summaries remain
     * for the type, and otherwise shows the newest one.
     */
    public final void deleteSummaryMsg(SummaryMessage msg) {
        if (msg != null) {
            db.deleteSummary("" + msg.RecordID);
            if (msg.Mid != null && !msg.Mid.equals("")) {
                EimClient.sendReadReceipt(2, msg.Mid);
            }
            SummaryEvent summaryEvent = new SummaryEvent(msg, "event_summarymsg_del");
            callback.a(summaryEvent, "event_common_tag");
            // The channel event is sent only for a numeric ModuleID, as in markSummaryRead.
            if (JidUtils.isNumeric(msg.ModuleID)) {
                ChannelEvent channelEvent = new ChannelEvent(Integer.parseInt(msg.ModuleID), msg.Mid,
                        "event_channelmsg_read");
                callback.a(channelEvent, "event_common_tag");
            }
            GroupInfo unread = dataCache.getUnread(msg.MainMsgType, -1, null);
            if (unread != null) {
                unread.UnReadMsgCount = 0;
                if (!db.hasSummary(msg.MainMsgType)) {
                    db.deleteUnread(unread);
                    unreadList.remove(unread);
                    unreadSysList.remove(unread);
                    RefreshEvent refreshEvent = new RefreshEvent(null, (short) 144);
                    callback.a(refreshEvent, "event_common_tag");
                } else {
                    SummaryMessage latest = db.getLatestSummary(unread.MainMsgType);
                    unread.MsgObj = latest;
                    unread.Msg = latest.MsgContent;
                    if (unread.Status == 1) {
                        unread.Status = db.getSummaryUnreadCount(msg.MainMsgType) > 0 ? (short) 1 : (short) 2;
                        db.updateSessionStatus(unread);
                        RefreshEvent refreshEvent = new RefreshEvent(null, (short) 144);
                        callback.a(refreshEvent, "event_common_tag");
                    }
                }
            }
        }
    }

    @Override
    public final void onSummaryRead(String[] recordIds) {
        if (recordIds != null && recordIds.length != 0) {
            for (String recordId : recordIds) {
                // An empty id ends the whole batch, not just that item.
                if (TextUtils.isEmpty(recordId)) {
                    return;
                }
                markSummaryRead(db.getSummaryMsg(recordId, "ixrarel"));
            }
        }
    }

    public final void markSummaryRead(SummaryMessage msg) {
        if (msg != null) {
            if (msg.Mid != null && !msg.Mid.equals("") && msg.UnReadCount > 0) {
                EimClient.sendReadReceipt(2, msg.Mid);
            }
            msg.UnReadCount = 0;
            db.updateSummary(msg);
            GroupInfo unread = dataCache.getUnread(msg.MainMsgType, -1, null);
            if (unread != null) {
                unread.UnReadMsgCount = 0;
                if (unread.Status == 1 && db.getSummaryUnreadCount(msg.MainMsgType) <= 0) {
                    unread.Status = 2;
                    db.updateSessionStatus(unread);
                    RefreshEvent refreshEvent = new RefreshEvent(null, (short) 144);
                    callback.a(refreshEvent, "event_common_tag");
                }
                SummaryEvent summaryEvent = new SummaryEvent(msg, "event_summarymsg_read");
                callback.a(summaryEvent, "event_common_tag");
                if (JidUtils.isNumeric(msg.ModuleID)) {
                    ChannelEvent channelEvent = new ChannelEvent(Integer.parseInt(msg.ModuleID), msg.Mid,
                            "event_channelmsg_read");
                    callback.a(channelEvent, "event_common_tag");
                }
            }
        }
    }

    public final void markSummaryUnread(SummaryMessage msg) {
        if (msg != null) {
            msg.UnReadCount = 1;
            db.updateSummary(msg);
            GroupInfo unread = dataCache.getUnread(msg.MainMsgType, -1, null);
            if (unread != null) {
                unread.UnReadMsgCount = 0;
                unread.Status = 1;
                db.updateSessionStatus(unread);
                RefreshEvent refreshEvent = new RefreshEvent(null, (short) 144);
                SummaryEvent summaryEvent = new SummaryEvent(msg, "event_summarymsg_unread");
                callback.a(summaryEvent, "event_common_tag");
                callback.a(refreshEvent, "event_common_tag");
            }
        }
    }

    public final boolean fillSummaryList(int count, ArrayList<SummaryMessage> messages, String msgType) {
        return messages != null ? db.loadSummaryList(messages, messages.size(), count, msgType) : false;
    }

    public final boolean fillSummaryListByStamp(int count, ArrayList<SummaryMessage> messages, String stamp,
            String msgType) {
        boolean loaded;
        if (messages != null) {
            // Stamp "0" loads from the start of the list; any other value pages backward from it.
            // A non-numeric value throws.
            long stampValue = Long.parseLong(stamp);
            loaded = stampValue == 0L ? fillSummaryList(count, messages, msgType)
                    : db.loadSummaryListBefore(messages, messages.size(), count, stampValue);
        } else {
            loaded = false;
        }
        return loaded;
    }

    public static void toggleChannelNotify(ChannelNotify notify) {
        if (notify != null) {
            // Flips the status between 0 and 1 before sending. revertChannelNotify flips it back
            // on failure.
            notify.setStatus((byte) (notify.getStatus() == 0 ? 1 : 0));
            EimClient.sendChannelNotify(j.b_2.a(notify));
        }
    }

    public final void revertChannelNotify(ArrayList<ChannelNotify> notifies) {
        if (notifies.size() > 0) {
            for (ChannelNotify notify : notifies) {
                notify.setStatus((byte) (notify.getStatus() == 0 ? 1 : 0));
            }
            ChannelNotifyEvent notifyEvent = new ChannelNotifyEvent(notifies, "event_channel_notify_status_error");
            callback.a(notifyEvent, "event_common_tag");
        }
    }

    public final void requestChannelNotifyList() {
        ChannelNotifyEvent notifyEvent = new ChannelNotifyEvent(null, "event_channel_notify_status_list");
        callback.a(notifyEvent, "event_common_tag");
    }

    public final int getSummaryUnreadCount() {
        return db.getSummaryUnreadCount("ixrarel");
    }

    /**
     * Expired module files are deleted on a background thread. Sessions for removed types are
     * deleted once each, with duplicates removed through the set.
     */
    private void cleanupChannels() {
        ArrayList<String> expiredModules = db.getExpiredModules();
        if (expiredModules.size() > 0) {
            new Thread(new ChannelFileCleaner(this, expiredModules)).start();
        }
        ArrayList<String> removedTypes = db.getRemovedTypes();
        Set<String> types = new HashSet<>();
        if (removedTypes.size() > 0) {
            for (String type : removedTypes) {
                if (!types.contains(type)) {
                    types.add(type);
                }
            }
            removedTypes.clear();
            for (String type : types) {
                GroupInfo unread = dataCache.getUnread(type, -1, null);
                db.clearRemovedTypes();
                if (unread != null) {
                    db.deleteUnread(unread);
                    unreadList.remove(unread);
                    unreadSysList.remove(unread);
                    RefreshEvent refreshEvent = new RefreshEvent(null, (short) 144);
                    callback.a(refreshEvent, "event_common_tag");
                    SummaryMessage summary = new SummaryMessage();
                    summary.MainMsgType = "ixrarel";
                    SummaryEvent summaryEvent = new SummaryEvent(summary, "event_summarymsg_del");
                    callback.a(summaryEvent, "event_common_tag");
                }
            }
        }
    }

    public final void sendNotifyObject(Object data) {
        if (data != null) {
            notifyDispatcher.send(data);
        }
    }

    public final void markReadByType(String msgType, String recordId) {
        if (!TextUtils.isEmpty(msgType) && !TextUtils.isEmpty(recordId)) {
            if ("ixrarel".equals(msgType)) {
                markSummaryRead(db.getSummaryMsg(recordId, msgType));
            } else if ("brt".equals(msgType)) {
                updateBrtStatus(loadBrt(recordId), true);
            } else if ("union_corp_notify".equals(msgType)) {
                markUnionNotifyRead(loadUnionNotify(recordId));
            } else if ("system".equals(msgType)) {
                markNotifyRead(loadNotifyMsgDetail(recordId));
            }
        }
    }

    public final void cancelNotifyObject(Object data) {
        notifyDispatcher.cancel(data);
    }

    public final void refreshFriendList(boolean requestServer) {
        ChannelEvent friendEvent = new ChannelEvent(null, 0, 0, DataCache.current().getFriends().valueList());
        callback.a(friendEvent, "event_friend_list");
        if (requestServer) {
            EimClient.requestFriendList(db.getUserSetting(18));
        }
    }

    public final void uploadPhoneContacts(boolean full, String version, ArrayList<LocalContact> contacts) {
        friendManager.uploadContacts(full, version, contacts);
    }

    public final ArrayList<MatchedContact> matchPhoneContacts(ArrayList<LocalContact> contacts) {
        ArrayList<MatchedContact> result = new ArrayList<>();
        if (contacts != null) {
            HashMap<String, MatchedContact> matched = db.getMatchedContacts();
            for (LocalContact contact : contacts) {
                MatchedContact item = new MatchedContact();
                item.photoContactId = contact.getPhotoId();
                item.MobileName = contact.getName();
                item.Mobile = contact.getNumber();
                if (matched.containsKey(item.Mobile)) {
                    MatchedContact known = matched.get(item.Mobile);
                    item.Status = known.Status;
                    item.JName = known.JName;
                    item.JID = known.JID;
                }
                result.add(item);
            }
        }
        return result;
    }

    public final void inviteContacts(ArrayList<MatchedContact> contacts) {
        friendManager.invite(contacts);
    }

    public final void setFriendVerify(int mode) {
        int verify = 1;
        if (mode == 0) {
            String setting = db.getUserSetting(19);
            if (!TextUtils.isEmpty(setting)) {
                verify = Integer.parseInt(setting);
            }
        }
        EimClient.sendFriendSetting(verify, mode);
    }

    public final void loadFriendSetting() {
        String setting = db.getUserSetting(19);
        int verify = TextUtils.isEmpty(setting) ? 1 : Integer.parseInt(setting);
        ChannelEvent settingEvent = new ChannelEvent(null, 0, 0, Integer.valueOf(verify));
        callback.a(settingEvent, "event_friend_setup_update");
        EimClient.requestFriendSetting();
    }

    public final void handleFriendRequest(FriendNotify notify) {
        friendManager.handleRequest(notify);
    }

    public final boolean fillFriendNotifyList(ArrayList<FriendNotify> notifies) {
        ArrayList<FriendNotify> target = notifies == null ? new ArrayList<>() : notifies;
        return db.loadFriendNotifyList(target);
    }

    public final void addFriend(String jid) {
        friendManager.addFriend(jid);
    }

    public final boolean isFriendVerifyOn() {
        String setting = db.getUserSetting(19);
        return !TextUtils.isEmpty(setting) && Integer.parseInt(setting) != 0;
    }

    public final void enableFriendVerify() {
        db.putUserSetting(19, "1");
    }

    public final void refreshFriends() {
        friendManager.refresh();
    }

    /**
     * notify.mid is read after the null block, so a null notify throws.
     */
    public final int deleteFriendNotify(FriendNotify notify) {
        if (notify != null) {
            GroupInfo unread = dataCache.getUnread("friend_notify", -1, null);
            if (notify.Status == 1) {
                if (unread.UnReadMsgCount > 0) {
                    AppConfig.decreaseUnread(unread.UnReadMsgCount);
                }
                unread.UnReadMsgCount = 0;
                db.updateUnreadCount(unread);
            }
            db.deleteFriendNotify(notify.RecordID, (String) null);
            if (!db.hasFriendNotify()) {
                db.deleteUnread(unread);
                unreadList.remove(unread);
                unreadSysList.remove(unread);
                eventBus.post((short) 144, null, 0, 0, null);
            }
            ChannelEvent deleteEvent = new ChannelEvent(null, 0, 0, notify);
            callback.a(deleteEvent, "event_friend_notification_del");
        }
        return EimClient.deleteFriendNotify(notify.mid);
    }

    public final void markFriendNotifyRead(FriendNotify notify) {
        if (notify != null && notify.Status == 1) {
            notify.Status = 2;
            db.updateFriendNotify(notify);
        }
    }

    /**
     * Adds one local system notice of type 7 unless exactly one already exists in a present
     * session. A muted SYSMESS still adds the notice but does not raise any count.
     */
    public final void addSystemNotify() {
        GroupInfo unread = DataCache.current().getUnread("system", -1, null);
        if (db.getSystemNotifyCount() != 1 || unread == null) {
            NotifyMessage notify = new NotifyMessage();
            notify.MsgType = 7;
            notify.Status = 1;
            notify.Stamp = System.currentTimeMillis();
            db.deleteNotifyByType(notify.MsgType);
            db.saveNotify(notify);
            boolean existed;
            if (unread == null) {
                unread = new GroupInfo();
                db.createUnread(null, unread, "system");
                existed = false;
            } else {
                existed = true;
            }
            unread.MainMsgType = "system";
            unread.MsgSubType = 7;
            unread.Status = 1;
            unread.MsgStamp = System.currentTimeMillis();
            if (!netListener.isMuted("SYSMESS")) {
                if (unread.UnReadMsgCount == 0) {
                    AppConfig.increaseUnread();
                }
                unread.UnReadMsgCount++;
            }
            DataCache.current().getSessionList().remove(unread);
            DataCache.current().getSessionList().add(0, unread);
            if (!existed) {
                DataCache.current().getUnreadList().add(unread);
            }
            unread.MsgRecordID = "" + notify.RecordID;
            unread.MsgStamp = notify.Stamp;
            unread.MsgObj = db.getLatestNotify();
            NotifyMessage latest = (NotifyMessage) unread.MsgObj;
            db.saveUnreadData(unread, 1);
            eventBus.post((short) 115, null, 0, 0, latest);
            eventBus.post((short) 144, null, 0, 0, unread);
        }
    }

    public final FriendNotify loadFriendNotify(String recordId) {
        return TextUtils.isEmpty(recordId) ? null : db.loadFriendNotify(recordId);
    }

    /**
     * Starts the relogin loop once, or wakes up the loop that is parked.
     */
    private void startRelogin() {
        if (!ServiceState.reconnecting) {
            if (reloginWorker == null) {
                reloginWorker = new ReloginWorker();
                new Thread(reloginWorker).start();
            } else {
                ReloginWorker worker = reloginWorker;
                synchronized (worker.lock) {
                    worker.lock.notify();
                }
            }
        }
    }

    private void resetAfterFailure() {
        try {
            connection.abort();
            connection.stop();
            resetSessionState();
            msgCore.reset();
            chatStatusManager.reset();
            messageQueue.reset();
            dataCache.resetSync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only while disconnected and not already reconnecting. Types 1, 2 and 4 log in with mode
     * 1, type 3 (mobile with proxy) with mode 0, and type 0 (no network) does not try.
     */
    private void tryReconnect() {
        if (ServiceState.loginState != 3 && ServiceState.loginState == 2 && !ServiceState.reconnecting) {
            AccountManager.currentAccount.LastLoginResult = 4;
            if (netStateReceiver != null && netStateReceiver.checker != null) {
                netStateReceiver.checker.reset();
            }
            ServiceState.reconnecting = true;
            ServiceState.loginState = 0;
            eventBus.post((short) 162, null, 0, 0, null);
            refreshNetType();
            switch (netType) {
                case 1:
                case 2:
                case 4:
                    accountManager.login((byte) 1);
                    break;
                case 3:
                    accountManager.login((byte) 0);
                    break;
                default:
                    break;
            }
        }
    }

    public class SDCardBroadReceiver extends BroadcastReceiver {
        public SDCardBroadReceiver() {
            if (Environment.getExternalStorageState().equals("mounted")) {
                int count = handlerList == null ? 0 : handlerList.size();
                for (int index = 0; index < count; index++) {
                    handlerList.get(index).onStorageChanged(2);
                }
                eventBus.post((short) 179, null, 0, 0, Boolean.valueOf(true));
            } else {
                eventBus.post((short) 179, null, 0, 0, Boolean.valueOf(false));
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int index = 0;
                int state;
                if ("android.intent.action.MEDIA_MOUNTED".equals(intent.getAction())) {
                    StorageHelper.init();
                    if (AccountManager.currentAccount == null || AccountManager.currentAccount.JID == null
                            || AccountManager.currentAccount.JID.equals("")) {
                        return;
                    }
                    StorageHelper.initForUser(AccountManager.currentAccount.JID);
                    eventBus.post((short) 179, null, 0, 0, Boolean.valueOf(true));
                    state = 2;
                } else {
                    eventBus.post((short) 179, null, 0, 0, Boolean.valueOf(false));
                    state = 1;
                }
                int count = handlerList == null ? 0 : handlerList.size();
                for (; index < count; index++) {
                    handlerList.get(index).onStorageChanged(state == 1 ? 1 : 2);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Polls about every two seconds. While logged in it waits on lock until woken. After 60 rounds
     * with a reconnect still pending it forces a disconnect and clears the flag.
     */
    private final class ReloginWorker implements Runnable {
        private int intervalSeconds = 2;
        private boolean stopped = false;
        byte[] lock = new byte[0];

        public ReloginWorker() {
        }

        public final void stop() {
            stopped = true;
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public final void run() {
            int failures = 0;
            while (!stopped) {
                try {
                    // The sleep before waking up is in seconds times 1000. For example, 2 gives
                    // 2000 ms.
                    Thread.sleep(intervalSeconds * 1000);
                    if (ServiceState.loginState == 1) {
                        synchronized (lock) {
                            failures = 0;
                            lock.wait();
                        }
                        if (stopped) {
                            break;
                        }
                        failures = 0;
                    }
                    if (!ServiceState.reconnecting) {
                        Thread.sleep(intervalSeconds * 1000);
                        if (!NetUtil.isNetworkAvailable(application, null)) {
                            ServiceState.reconnecting = false;
                            continue;
                        }
                        if (ServiceState.loginState == 2) {
                            tryReconnect();
                            failures = 0;
                        }
                        continue;
                    }
                } catch (Exception ex) {
                    continue;
                }
                // Gives up the pending relogin after 60 rounds.
                if (++failures >= 60) {
                    try {
                        try {
                            EimClient.disconnect();
                            resetSessionStateForDisconnect();
                            msgCore.reset();
                            chatStatusManager.reset();
                            messageQueue.reset();
                            dataCache.resetSync();
                        } catch (Exception ignored) {
                        }
                        eventBus.post((short) 101, null, 0, 0, null);
                        ServiceState.loginState = 2;
                        ServiceState.reconnecting = false;
                    } catch (Exception ignored) {
                    }
                }
            }
            ServiceState.reconnecting = false;
            reloginWorker = null;
        }
    }

    /**
     * Does its check once unless reset sets pending first. It disconnects when the network is
     * down, suspended or gone and the session is still live.
     */
    private final class DisconnectChecker implements Runnable {
        private final int initialCounter;
        public int idleCounter;
        public boolean pending;

        public DisconnectChecker() {
            initialCounter = 0;
            idleCounter = 0;
            pending = false;
        }

        public final void reset() {
            pending = true;
            idleCounter = 0;
        }

        @Override
        public final void run() {
            while (true) {
                boolean done = pending;
                try {
                    if (!done) {
                        idleCounter++;
                        // The counter starts at 0, so this sleep branch runs only after it
                        // overflows.
                        if (idleCounter < 0) {
                            Thread.sleep(1000L);
                            continue;
                        }
                        if (ServiceState.netState != 3 && ServiceState.loginState != 2
                                && ServiceState.loginState != 3) {
                            if ((ServiceState.netState == 2 || ServiceState.netState == 5 || ServiceState.netState == 4)
                                    && ServiceState.loginState != 2) {
                                disconnect();
                            }
                        } else {
                            reset();
                        }
                    }
                    return;
                } catch (Exception ignored) {
                }
            }
        }
    }

    public class NetStateBroadReceiver extends BroadcastReceiver {
        DisconnectChecker checker = null;
        Thread checkerThread = null;

        public NetStateBroadReceiver() {
        }

        /**
         * The old checker is marked pending so that it exits without disconnecting. A new thread
         * then checks the current state.
         */
        private void restartChecker() {
            if (checker != null) {
                checker.reset();
                checker = null;
            }
            checker = new DisconnectChecker();
            checkerThread = new Thread(checker);
            checkerThread.start();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                DebugLog.info("*******************netInfo == null  disconnect***********************");
                if (ServiceState.loginState != 2) {
                    restartChecker();
                }
                ServiceState.netState = 4;
                ServiceState.reconnecting = false;
                eventBus.post((short) 157, null, 0, 0, Byte.valueOf((byte) 4));
            } else {
                NetworkInfo.State state = activeNetworkInfo.getState();
                if (state == NetworkInfo.State.CONNECTED) {
                    DebugLog.info("*******************netInfo connected***********************");
                    refreshNetType();
                    boolean shouldRelogin;
                    // A relogin happens only from state 0 or 2 and never after a manual offline.
                    if (ServiceState.loginState != 0 && ServiceState.loginState != 2 || ServiceState.manualOffline) {
                        shouldRelogin = false;
                    } else {
                        shouldRelogin = true;
                    }
                    if (connection != null) {
                        try {
                            EimClient.onNetworkChanged(netType, netConfig.proxyHost, netConfig.proxyPort,
                                    shouldRelogin);
                            if (e.b_2.a != null) {
                                NetFlags.mode = 0;
                            } else {
                                NetFlags.mode = 1;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    ServiceState.netState = 3;
                    if (checker != null) {
                        checker.reset();
                    }
                    if (shouldRelogin) {
                        DebugLog.info("startRelogin----------");
                        startRelogin();
                    }
                    eventBus.post((short) 157, null, 0, 0, Byte.valueOf((byte) 3));
                } else if (state == NetworkInfo.State.CONNECTING) {
                    ServiceState.netState = 1;
                    eventBus.post((short) 157, null, 0, 0, Byte.valueOf((byte) 1));
                } else if (state == NetworkInfo.State.DISCONNECTED) {
                    DebugLog.info("*******************netState == State.DISCONNECTED disconnect***********************");
                    if (ServiceState.loginState != 2 && !ServiceState.reconnecting) {
                        restartChecker();
                    }
                    ServiceState.reconnecting = false;
                    ServiceState.netState = 2;
                    eventBus.post((short) 157, null, 0, 0, Byte.valueOf((byte) 2));
                } else if (state != NetworkInfo.State.DISCONNECTING && (state == NetworkInfo.State.SUSPENDED
                        || activeNetworkInfo.getState() == NetworkInfo.State.UNKNOWN)) {
                    ServiceState.netState = 5;
                    ServiceState.reconnecting = false;
                    eventBus.post((short) 157, null, 0, 0, Byte.valueOf((byte) 5));
                }
            }
        }
    }

    final class ServiceEventListener implements MessageHandler {
        ServiceEventListener() {
        }

        @Override
        public final void onMessage(short msgType, Object source, int execStatus, int errorCode, Object data) {
            switch (msgType) {
                case 1: {
                    // Status 2 with code 100 disconnects when the state is already 2; in every
                    // other state the failure goes to event 4.
                    if (execStatus == 2 && errorCode == 100) {
                        if (ServiceState.loginState == 2) {
                            disconnect();
                            break;
                        }
                        eventBus.post((short) 4, null, execStatus, errorCode, null);
                        break;
                    }
                    DebugLog.info("tcp=== out_IerrorCode : " + errorCode + "  out_bExecStatus:" + execStatus);
                    // Code 7 is a server move. With no data the server cache is dropped and a
                    // relogin starts. When the address changed the new one is applied, and
                    // otherwise it is handled as a failure.
                    if (errorCode == 7) {
                        if (data == null) {
                            if (EimState.serverCache != null) {
                                EimState.serverCache.clear();
                            }
                            resetAfterFailure();
                            accountManager.relogin();
                            break;
                        }
                        ServerReConfig reConfig = (ServerReConfig) data;
                        if (!reConfig.tcpHost.equals(AccountManager.currentAccount.Tcp_ServerHost)
                                || AccountManager.currentAccount.Tcp_ServerPort != reConfig.tcpPort) {
                            applyReConfig(reConfig);
                            break;
                        }
                    }
                    boolean failed;
                    // Only 0/0 counts as success. Code 3 resets for a retry without disconnecting,
                    // and every other result disconnects.
                    if (execStatus == 0 && errorCode == 0 || errorCode == 3) {
                        if (errorCode == 3) {
                            failed = true;
                            resetAfterFailure();
                        } else {
                            failed = false;
                        }
                    } else {
                        failed = true;
                        disconnect();
                    }
                    if (failed && (execStatus != 0 || errorCode != 0)) {
                        // Error codes are mapped to the codes in the fourth argument of event 4.
                        // Codes that are not listed become 9.
                        switch (errorCode) {
                            case 3:
                                eventBus.post((short) 4, null, 0, 1, null);
                                break;
                            case 4:
                                eventBus.post((short) 4, null, 0, 2, null);
                                break;
                            case 5:
                                eventBus.post((short) 4, null, 0, 3, null);
                                break;
                            case 6:
                                eventBus.post((short) 4, null, 0, 8, null);
                                break;
                            case 7:
                                eventBus.post((short) 4, null, 0, 4, null);
                                break;
                            case 8:
                                eventBus.post((short) 4, null, 0, 9, null);
                                break;
                            default:
                                eventBus.post((short) 4, null, 0, 9, null);
                                break;
                        }
                    }
                    break;
                }
                case 2: {
                    DebugLog.info("http === out_IerrorCode : " + errorCode);
                    if (errorCode == 7 && data != null) {
                        ServerReConfig reConfig = (ServerReConfig) data;
                        if (!reConfig.httpsHost.equals(AccountManager.currentAccount.Https_ServerHost)
                                || AccountManager.currentAccount.Https_ServerPort != reConfig.httpsPort) {
                            applyReConfig(reConfig);
                            break;
                        }
                    }
                    boolean failed;
                    if (execStatus == 0 && errorCode == 0 || errorCode == 3) {
                        if (errorCode == 3) {
                            failed = true;
                            resetAfterFailure();
                        } else {
                            failed = false;
                        }
                    } else {
                        failed = true;
                        if (ServiceState.loginState != 0) {
                            disconnect();
                        }
                    }
                    if (failed) {
                        if (execStatus == 2) {
                            if (ServiceState.loginState == 2) {
                                disconnect();
                                break;
                            }
                            eventBus.post((short) 4, null, execStatus, errorCode, null);
                            break;
                        }
                        switch (errorCode) {
                            case 3:
                                eventBus.post((short) 4, null, 0, 1, null);
                                break;
                            case 4:
                                eventBus.post((short) 4, null, 0, 2, null);
                                break;
                            case 5:
                                eventBus.post((short) 4, null, 0, 3, null);
                                break;
                            case 6:
                                eventBus.post((short) 4, null, 0, 8, null);
                                break;
                            case 7:
                                eventBus.post((short) 4, null, 0, 4, null);
                                break;
                            default:
                                eventBus.post((short) 4, null, 0, 9, null);
                                break;
                        }
                    }
                    break;
                }
                case 265:
                    DebugLog.info("----------------------- DISCONNECTEDEIMSERVER");
                    if (ServiceState.loginState != 2 && ServiceState.loginState != 3 && !ServiceState.manualOffline) {
                        disconnect();
                    }
                    break;
                case 290:
                    db.putSetting(10, "0");
                    break;
                default:
                    break;
            }
        }

        /**
         * Replaces every server address of the account, rebuilds the cached host:port strings, and
         * reconnects.
         */
        private void applyReConfig(ServerReConfig reConfig) {
            AccountManager.currentAccount.Tcp_ServerHost = reConfig.tcpHost;
            AccountManager.currentAccount.Tcp_ServerPort = reConfig.tcpPort;
            AccountManager.currentAccount.Http_ServerHost = reConfig.httpHost;
            AccountManager.currentAccount.Http_ServerPort = reConfig.httpPort;
            AccountManager.currentAccount.Https_ServerHost = reConfig.httpsHost;
            AccountManager.currentAccount.Https_ServerPort = reConfig.httpsPort;
            AccountManager.tcpAddress = AccountManager.currentAccount.Tcp_ServerHost == null
                    ? null
                    : AccountManager.currentAccount.Tcp_ServerHost + ":"
                    + AccountManager.currentAccount.Tcp_ServerPort;
            AccountManager.httpsAddress = AccountManager.currentAccount.Https_ServerHost != null
                    ? AccountManager.currentAccount.Https_ServerHost + ":"
                    + AccountManager.currentAccount.Https_ServerPort : null;
            accountManager.reconnect();
        }
    }
}
