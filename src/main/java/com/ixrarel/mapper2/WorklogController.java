/*
 * Drives the worklog screens. Building the controller wires one database into a storage helper, an
 * upload service, a file-transfer manager and one API service per record kind. Public methods then
 * either serve data from the database or call those services. Results go back to the screens as
 * short-coded EventBus posts rather than as return values. Much of the working state is static in
 * WorkLogState and GlobalConfig (currentWorkLog, items, tagMap, pendingPaths, pendingCount,
 * account), so other classes see the same objects and a rebuilt controller keeps them. Almost
 * every action checks pendingCount == 1: if it holds, a service is called; otherwise a draft is
 * marked with flags 3 and length -1, or event 25 is posted. logout and release close the database
 * and null the singleton, so getInstance must run again before further use.
 */
package com.ixrarel.mapper2;

import android.content.Context;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.ContactInfo;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.DailyRecord;
import com.ixrarel.mobile.android.management.model.DailyRecordIndex;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.LongPollMessage;
import com.ixrarel.mobile.android.management.model.MessageHeader;
import com.ixrarel.mobile.android.management.model.NetworkTimeoutConfig;
import com.ixrarel.mobile.android.management.model.NotifyMessage;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ReminderMessage;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.android.management.model.SettingGroup;
import com.ixrarel.mobile.android.management.model.SettingItem;
import com.ixrarel.mobile.android.management.model.ShortPollMessage;
import com.ixrarel.mobile.android.management.model.SyncPayload;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.mobile.android.management.model.TimedMessage;
import com.ixrarel.mobile.android.management.model.UserInfo;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.management.session.SessionConfig;
import com.ixrarel.mobile.android.management.session.SessionOwner;
import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ac.netstate.listener.NetworkStateListener;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.f.callback.DayPlanApi;
import com.ixrarel.f.callback.ReviewApi;
import com.ixrarel.f.callback.SupplementApi;
import com.ixrarel.f.callback.WorkRecordApi;
import com.ixrarel.f.callback.WorkSummaryApi;
import com.ixrarel.f.callback.WorklogQueryService;
import com.ixrarel.f.callback.WorklogUploadService;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.db.entity.WorkPlan;
import com.ixrarel.worklog.storage.WorkLogStorage;
import com.ixrarel.worklog.sync.AttachmentTask;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;
import com.ixrarel.download.task.DownloadManager;
import com.ixrarel.download.task.UploadCallback;
import com.ixrarel.worklog.task.background.BGImageDownloadHandler;

import app.data.DirectoryPaths;
import app.event.EventBusHolder;
import app.event.MgtManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.ixrarel.worklog.sync.WorkLogState.currentTask;
import static com.ixrarel.worklog.sync.WorkLogState.currentWorkLog;
import static com.ixrarel.worklog.sync.WorkLogState.items;
import static com.ixrarel.worklog.sync.WorkLogState.paused;
import static com.ixrarel.worklog.sync.WorkLogState.pendingCount;
import static com.ixrarel.worklog.sync.WorkLogState.pendingObjects;
import static com.ixrarel.worklog.sync.WorkLogState.pendingPaths;
import static com.ixrarel.worklog.sync.WorkLogState.sessions;
import static com.ixrarel.worklog.sync.WorkLogState.tagMap;
import static com.ixrarel.worklog.sync.WorkLogState.uploader;
import static com.ixrarel.worklog.sync.WorkLogState.uploading;
import static app.data.GlobalConfig.account;
import static app.data.GlobalConfig.enabled;
import static app.data.GlobalConfig.lastSyncTime;
import static app.data.GlobalConfig.pageSize;
import static app.data.GlobalConfig.platform;
import static app.data.GlobalConfig.serverList;

/**
 * One live instance at a time, reached through getInstance. Its services are instance fields, but
 * the data they work on lives in the statically imported fields, which outlast the instance.
 */
public class WorklogController {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built
     * controller. logout and release set it to null so that the next getInstance builds a new one.
     */
    private static volatile WorklogController instance = null;
    /**
     * The application context, not the caller's, is kept, because a static singleton holding an
     * Activity context would keep that Activity alive.
     */
    private Context appContext = null;

    /**
     * Static, so it holds the manager passed to the most recent constructor. release sets it to
     * null, and logout leaves it in place.
     */
    static MgtManager    callback     = null;
    /**
     * Registered with callback in initServices and removed again in both logout and release, so
     * the add and remove calls stay paired per controller.
     */
    private TaskResultHandler taskScheduler = null;

    /**
     * Built from the "mgt" URL in the constructor; every service below wraps this one client.
     */
    private WorklogApiService        apiService;
    /**
     * These services are created in initServices and set to null by logout and release, so no
     * method that uses them may run on a controller after either call.
     */
    private WorklogUploadService     uploadService      = null;
    private WorklogQueryService      syncService        = null;
    private DayPlanApi               dayPlanService     = null;
    private ReviewApi                commentService     = null;
    private WorkRecordApi            workRecordService  = null;
    private WorkSummaryApi           workSummaryService = null;
    private SupplementApi            supplementService  = null;

    /**
     * Shared by every service built in initServices; it holds drafts, file tasks and cached
     * worklog pages, and is closed in logout and release.
     */
    private WorklogDatabase    draftCache    = null;
    /**
     * Per-user storage; switchUser points it at a user's database and directories.
     */
    private WorkLogStorage userDataStore = null;
    /**
     * Queue for file tasks: enqueue, cancelTask, obtainTask, resetActive. initServices links it to
     * uploadService in both directions.
     */
    private DownloadManager     fileUploader  = null;
    /**
     * Built on draftCache and handed only to syncService.
     */
    private BGImageDownloadHandler  fileTaskStore = null;

    /** The network monitor that already carries the listener added in initServices. */
    private static Object networkMonitorWithListener = null;

    /**
     * Order matters: draftCache and callback must be set, and apiService built, before
     * initServices, which passes all three on. initGlobalState runs last, after every service
     * exists.
     */
    public WorklogController(Context context, MgtManager apiMgr) {
        appContext = context.getApplicationContext();
        draftCache = new WorklogDatabase(appContext);
        callback = apiMgr;
        // The "mgt" key selects the worklog endpoint from the URL configuration; the null second
        // argument is passed as is.
        String workLogUrl = UrlConfigManager.getInstance().getUrlConfig().resolveUrl("mgt", null);
        apiService = ApiClient.getInstance(appContext).getWorklogApiService(workLogUrl);
        // Needs draftCache, callback and apiService from the lines above; callback is dereferenced
        // at once, so a null apiMgr fails here.
        initServices();
        // Fills shared static state only where it is still null, so a controller rebuilt after
        // logout reuses the existing lists.
        initGlobalState();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Double-checked locking: the context and apiMgr matter only when no instance exists, which is
     * on the first call or after logout or release. Later calls ignore them and return the
     * existing controller.
     */
    public static WorklogController getInstance(Context context, MgtManager apiMgr) {
        if (instance == null) {
            synchronized (WorklogController.class) {
                if (instance == null) {
                    instance = new WorklogController(context, apiMgr);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the given value in WorkLogState.syncTime, the shared static slot.
     */
    public void setUserId(long userId) {
        WorkLogState.syncTime = userId;
    }

    /**
     * Builds the services in dependency order. The three helpers take draftCache; uploadService
     * needs the platform service at the mgw base URL; fileUploader needs uploadService; and
     * setCallback then points uploadService back at fileUploader. The read services come last.
     */
    private void initServices() {
        fileTaskStore = new BGImageDownloadHandler(draftCache);
        userDataStore = WorkLogStorage.getInstance(draftCache, appContext);
        taskScheduler = new TaskResultHandler(draftCache);
        // The result handler is attached before the connector starts, so it is in place for the
        // first result.
        callback.addListener(taskScheduler);
        callback.initConnector(appContext);

        // A non-empty base lacking a trailing slash gets one: "x/api" becomes "x/api/". A null or
        // empty value is left as is, because TextUtils.isEmpty covers both.
        String baseUrl = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getMgwHttps();
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        uploadService = new WorklogUploadService(apiService, draftCache
                , ApiClient.getInstance(appContext.getApplicationContext()).getPlatformService(baseUrl), null);
        callback.initConnector(appContext);
        UploadCallback uploadCallback = new UploadCallback(draftCache, uploadService);
        fileUploader = DownloadManager.getInstance(uploadService, draftCache, uploadCallback);
        // Completes the two-way link: fileUploader was built from uploadService and now becomes
        // its callback.
        uploadService.setCallback(fileUploader);
        syncService = new WorklogQueryService(apiService, draftCache, fileTaskStore);
        dayPlanService = new DayPlanApi(apiService, draftCache);
        supplementService = new SupplementApi(apiService, draftCache);
        commentService = new ReviewApi(apiService, draftCache);
        workRecordService = new WorkRecordApi(apiService, draftCache);
        workSummaryService = new WorkSummaryApi(apiService, draftCache);

        // callback is dereferenced at line 139, so a null manager has already failed by this
        // point. This check really only guards networkMonitor, and skips a monitor that already
        // has the listener.
        if(callback != null && callback.networkMonitor != null && callback.networkMonitor != networkMonitorWithListener) {
            // Built at most once per monitor object. Each change stores the connection flag in
            // EventBusHolder.enabled, which shouldSendRequest reads, and posts event 49.
            NetworkStateListener networkChangeListener = new NetworkStateListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onNetworkChanged(boolean isConnectedMgt) {
                    EventBusHolder.enabled = isConnectedMgt;
                    EventBus.getInstance().post((short) 49, null, 0, 0, null);
                }
            };
            // Remembered in a static field, so a controller built after logout or release meets
            // the same monitor and does not add a second listener.
            callback.networkMonitor.addListener(networkChangeListener);
            networkMonitorWithListener = callback.networkMonitor;
        }
    }

    /**
     * Each shared slot is created only when null. That keeps data across controller rebuilds, and
     * it recreates pendingPaths after release has nulled it. lastSyncTime is different: it is
     * recomputed on every build.
     */
    private void initGlobalState() {
        if (uploader == null) {
            // Used by enqueueFileTask for parentType 3, to read an audio duration from a file
            // path.
            uploader = AmrDurationReader.getInstance();
        }

        // An account with an owner exists from the start, so the many reads of
        // account.owner.userId do not fail before switchUser runs.
        if (account == null) {
            account = new SessionConfig();
            account.owner = new SessionOwner();
        }

        if (currentWorkLog == null) {
            currentWorkLog = new SyncPayload();
        }

        if (tagMap == null) {
            tagMap = new HashMap<>();
        }
        if (sessions == null) {
            sessions = new ArrayList<>();
        }
        if (pendingObjects == null) {
            pendingObjects = new ArrayList<>();
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        if (pendingPaths == null) {
            pendingPaths = new ArrayList<>();
        }
        if (currentTask == null) {
            currentTask = new NetworkTimeoutConfig();
        }
        // The current time, run through StringUtils.toSyncTime. createTask stamps draft types 20
        // and 30 with it, and handleOperation case 4 falls back to it as the day start.
        lastSyncTime = StringUtils.toSyncTime(System.currentTimeMillis());
    }

    /**
     * The mgaKey names the user's database and directories, becomes currentWorkLog.jid and the
     * owner's userId, and is split into serverList. The userId argument is stored as displayName,
     * not as the id. accountId and edition are not read.
     */
    public void switchUser(String mgaKey, String userId, String accountId, String edition) {
        // The database is opened for this user before any field is set and before the directories
        // are prepared below.
        userDataStore.initDatabase(mgaKey);
        currentWorkLog.jid = mgaKey;
        if (account == null) {
            account = new SessionConfig();
            account.owner = new SessionOwner();
        }
        account.owner.userId = mgaKey;
        account.owner.displayName = userId;
        // enqueueFileTask reads serverList[0], so this method must run before any file task is
        // queued.
        serverList = StringUtils.splitServerList(mgaKey);
        userDataStore.initDirectories(mgaKey);
    }

    public void sendMessage(String sessionKey, String userId, String interval, int msgId) {
        callback.sendSimpleMessage(sessionKey, userId, interval, msgId);
    }

    /**
     * While EventBusHolder.enabled is false it returns true without any quota check. When it is
     * true, networkMonitor.checkQuota(now) decides. For example, enabled false gives true, and
     * enabled true with the quota spent gives whatever checkQuota returns.
     */
    public boolean shouldSendRequest(long now) {
        boolean result = true;
        if (EventBusHolder.enabled) {
            result = callback.networkMonitor.checkQuota(now);
        }
        return result;
    }

    /** True when the storage has less room than size (the screens check it before a file is written). */
    public boolean isStorageUnavailable(long size) {
        return callback.isStorageFull(size);
    }

    /**
     * Packs msgId into username and payload into password of an AuthInfo2. The token type is
     * derived from msgId by extractFileName, and the request is sent with the value 2.
     */
    public void submitTask(String msgId, String payload) {
        AuthInfo2 req = new AuthInfo2();
        req.username = msgId;
        req.password = payload;
        req.tokenType = callback.extractFileName(msgId);
        callback.sendMessage(req, 2);
    }

    /**
     * Cancels pending work only when pendingCount is 1; handleOperation case 1 ends with this
     * call.
     */
    public void flush() {
        if (pendingCount == 1) {
            callback.cancelPending();
        }
    }

    /**
     * Stops at the first tagMap entry that has maxSize > 0 and a name other than the current
     * user's id. An empty map, or one where only the current user has a positive maxSize, gives
     * false.
     */
    public boolean hasPendingForOtherUser() {
        boolean needViewSwitch = false;
        for (Map.Entry<String, DailyRecordIndex> map : tagMap.entrySet()) {
            DailyRecordIndex bizData = map.getValue();
            if (bizData.maxSize > 0 && !bizData.name.equals(account.owner.userId)) {
                needViewSwitch = true;
                break;
            }
        }
        return needViewSwitch;
    }

    /**
     * True only when the user has an entry whose dailyRecords is non-null and non-empty. A missing
     * key, a null map and an empty map all give false.
     */
    public boolean hasPendingUploads(String targetUserId) {
        boolean allowSwitch = false;
        if (tagMap.containsKey(targetUserId)) {
            DailyRecordIndex bizData = tagMap.get(targetUserId);
            if (bizData.dailyRecords != null && bizData.dailyRecords.size() > 0) {
                allowSwitch = true;
            }
        } else {
            allowSwitch = false;
        }
        return allowSwitch;
    }

    /**
     * Reports only when platform is 2 and pendingCount is 1, passing the owner's account name,
     * token and userId.
     */
    public void retryFailed() {
        if (platform == 2 && pendingCount == 1) {
            callback.reportEvent(0, account.owner.accountName, account.owner.accountToken, account.owner.userId);
        }
    }

    /**
     * A WorkPlan built from the arguments decides the branch through planType. Its planName
     * becomes currentWorkLog.jid before any branch runs. Each case reloads currentWorkLog from
     * draftCache and then either posts event 2 or asks syncService to fetch from the server with a
     * version or day key in remark.
     */
    public void handleOperation(final int method, final String userId, final int startIndex, final int maxSize) {
        final WorkPlan dataSource = new WorkPlan(method, userId, 0, startIndex, null, maxSize);
        currentWorkLog.jid = dataSource.planName;
        switch (dataSource.planType) {
            // The full open. It loads the user's background image entry, sets a fresh dailyRecord
            // whose start comes from getStoredCount, reloads the log, loads currentTask and
            // pending drafts, and resolves file-task paths.
            case 1: {
                final ContactInfo contactEntry = new ContactInfo();
                draftCache.loadBGImage(userId, contactEntry);

                String contactDir = DirectoryPaths.getHeadBgImageDir();
                // The image path is the header-background directory followed by the email read
                // from the database, for example "dir/" + "a.jpg" giving "dir/a.jpg".
                contactEntry.department = contactDir + contactEntry.email;
                EventBus.getInstance().post((short) 24, null, 0, 0, contactEntry);
                // The stored count is run through toSyncTime and becomes both the plan's start and
                // the new dailyRecord's day start.
                long date = callback.getStoredCount();
                dataSource.startTime = StringUtils.toSyncTime(date);
                DailyRecord dayItem = new DailyRecord();
                dayItem.dayStartMillis = dataSource.startTime;
                currentWorkLog.dailyRecord = dayItem;
                EventBus.getInstance().post((short) 30, null, 0, 0, null);
                WorkLogUtils.resetWorkLog(currentWorkLog);
                draftCache.dispatchWorklogEntry(currentWorkLog, dataSource, pageSize, lastSyncTime);
                WorkLogUtils.resolveAttachmentPaths(currentWorkLog);
                draftCache.loadConfig(currentTask);
                // Drafts load only into an empty list, so opening again does not add them a second
                // time.
                if (items.size() <= 0) {
                    draftCache.loadPendingDrafts(items);
                }
                EventBus.getInstance().post((short) 31, 0, 0, 0, null);
                for (MessageHeader item : items) {
                    if (item instanceof ComplexMessage) {
                        ComplexMessage task = (ComplexMessage) item;
                        int isSummary = 0;
                        // enqueueFileTask stores parentType in size. A task queued with parentType
                        // 3 therefore gets isSummary 1, and one queued with parentType 2 gets 0.
                        if (task.size == 3) {
                            isSummary = 1;
                        }
                        WorkLogUtils.resolveWorkLogPath(task.payload, task, isSummary);
                    }
                }
                callback.logEvent(10, "false");
                EventBus.getInstance().post((short) 2, 1, 0, 0, null);
                flush();
                break;
            }
            // Reloads the current day from the cache, sends currentDayKey as remark for the server
            // fetch, then checks the background image.
            case 2: {
                WorkLogUtils.resetWorkLog(currentWorkLog);
                // The day start comes from the existing dailyRecord, so this case needs one in
                // place, such as the record case 1 creates.
                dataSource.startTime = currentWorkLog.dailyRecord.dayStartMillis;
                draftCache.dispatchWorklogEntry(currentWorkLog, dataSource, pageSize, lastSyncTime);
                WorkLogUtils.resolveAttachmentPaths(currentWorkLog);
                dataSource.remark = currentWorkLog.currentDayKey;
                syncService.loadWorkLogInfo(dataSource);
                verifyDownloadedFile();
                break;
            }
            case 3: {
                WorkLogUtils.resetWorkLog(currentWorkLog);
                dataSource.startTime = currentWorkLog.dailyRecord.dayStartMillis;
                draftCache.dispatchWorklogEntry(currentWorkLog, dataSource, pageSize, lastSyncTime);
                WorkLogUtils.resolveAttachmentPaths(currentWorkLog);
                // When the cached record's dayKey equals currentDayKey, the cached page is treated
                // as current and no fetch is made. Otherwise the stored version is sent as remark.
                if (currentWorkLog.dailyRecord != null && currentWorkLog.dailyRecord.dayKey != null && currentWorkLog.currentDayKey != null && currentWorkLog.dailyRecord.dayKey.equals(currentWorkLog.currentDayKey)) {
                    EventBus.getInstance().post((short) 2, 1, 0, 0, null);
                } else {
                    dataSource.remark = draftCache.getWorklogVersion(dataSource.planName, dataSource.startTime);
                    syncService.loadWorkLogInfo(dataSource);
                }
                EventBus.getInstance().post((short) 2, 1, 0, 0, null);
                break;
            }
            // Runs only when pendingCount is 1. A zero day start falls back to lastSyncTime. The
            // planName is then recorded through addPendingPath, which case 6 checks later.
            case 4: {
                if (pendingCount == 1) {
                    if (currentWorkLog.dailyRecord.dayStartMillis == 0) {
                        currentWorkLog.dailyRecord.dayStartMillis = lastSyncTime;
                    }
                    dataSource.startTime = currentWorkLog.dailyRecord.dayStartMillis;
                    dataSource.remark = draftCache.getWorklogVersion(dataSource.planName, dataSource.startTime);
                    syncService.loadWorkLogInfo(dataSource);
                    WorkLogUtils.addPendingPath(dataSource.planName);
                } else {
                    EventBus.getInstance().post((short) 25, null, 0, 0, null);
                }
                break;
            }
            case 5: {
                dataSource.startTime = currentWorkLog.dailyRecord.dayStartMillis;
                // startIndex doubles as the collectIds flag, so values 10 to 60 pick which record
                // ids go with the request.
                dataSource.imagePaths = collectIds(startIndex);
                final int max = draftCache.countWorklogItems(dataSource.planName, dataSource.startTime);
                final int count;
                // Number of cached pages, rounded up. For example, max 45 with pageSize 20 gives 2
                // remainder 5, so count is 3; max 40 gives exactly 2. pageSize must not be zero.
                int i = max % pageSize;
                if (i == 0) {
                    count = max / pageSize;
                } else {
                    count = max / pageSize + 1;
                }
                // A page within the cached range is served locally and reported with event 2,
                // argument 2. Anything beyond it is fetched with the stored version.
                if (dataSource.count <= count) {
                    draftCache.dispatchWorklogEntry(currentWorkLog, dataSource, pageSize, lastSyncTime);
                    WorkLogUtils.resolveAttachmentPaths(currentWorkLog);
                    EventBus.getInstance().post((short) 2, 2, 0, 0, null);
                } else {
                    dataSource.remark = draftCache.getWorklogVersion(dataSource.planName, dataSource.startTime);
                    syncService.loadWorkLogInfo(dataSource);
                }
                break;
            }
            // Forces the day start to 1 before loading. Whether the start is still 1 afterwards,
            // and whether planName is already in pendingPaths, then decide between a local result
            // and a fetch.
            case 6: {
                WorkLogUtils.resetWorkLog(currentWorkLog);
                currentWorkLog.dailyRecord.dayStartMillis = 1L;
                dataSource.startTime = 1L;
                draftCache.dispatchWorklogEntry(currentWorkLog, dataSource, pageSize, lastSyncTime);
                WorkLogUtils.resolveAttachmentPaths(currentWorkLog);
                // A planName already in pendingPaths has been fetched before, so only a local
                // result is posted. When the start is still 1, the pendingCount state picks
                // between argument 10001 and -1.
                if (pendingPaths.indexOf(dataSource.planName) >= 0) {
                    if (currentWorkLog.dailyRecord.dayStartMillis == 1L) {
                        if (pendingCount == 1) {
                            EventBus.getInstance().post((short) 2, 1, 0, 10001, null);
                        } else {
                            EventBus.getInstance().post((short) 2, 1, -1, 0, null);
                        }
                    } else {
                        EventBus.getInstance().post((short) 2, 1, 0, 0, null);
                    }
                } else {
                    // A name not yet fetched is requested only when pendingCount is 1; otherwise
                    // event 2 goes out with -1.
                    if (pendingCount == 1) {
                        syncService.loadWorkLogInfo(dataSource);
                    } else {
                        if (currentWorkLog.dailyRecord.dayStartMillis == 1L) {
                            EventBus.getInstance().post((short) 2, 1, -1, 0, null);
                        } else {
                            EventBus.getInstance().post((short) 2, 1, -1, 0, null);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Exact-match linear search on dayStartMillis. A null list counts as empty. When nothing
     * matches, a new record with that start is returned without being added to dailyRecords; for
     * example, 1000 missing from the list gives a detached record with start 1000.
     */
    public DailyRecord findOrCreateTaskItem(long createTime) {
        DailyRecord dailyRecord = null;
        int dailyRecordSize = currentWorkLog.dailyRecords != null ? currentWorkLog.dailyRecords.size() : 0;
        for (int i = 0; i < dailyRecordSize; i++) {
            DailyRecord dailyRecordCurrent = currentWorkLog.dailyRecords.get(i);
            if (dailyRecordCurrent.dayStartMillis == createTime) {
                dailyRecord = dailyRecordCurrent;
                break;
            }
        }
        if (dailyRecord == null) {
            dailyRecord = new DailyRecord();
            dailyRecord.dayStartMillis = createTime;
        }
        return dailyRecord;
    }

    /**
     * The flag selects one of currentWorkLog's lists, using the same tens codes as the draft
     * types. The chosen list must be non-null. Any other flag, 0 included, gives an empty list.
     */
    private ArrayList<String> collectIds(int flag) {
        ArrayList<String> conIds = new ArrayList<>();
        switch (flag) {
            case 10:
                for (CountdownRecord item : currentWorkLog.plans) {
                    conIds.add(item.recordId);
                }
                break;
            case 20:
                for (ResultStatus item : currentWorkLog.segments) {
                    conIds.add(item.recordId);
                }
                break;
            case 30:
                for (ReadyEntries item : currentWorkLog.summaries) {
                    conIds.add(item.recordId);
                }
                break;
            case 40:
                for (TimeRange item : currentWorkLog.supplements) {
                    conIds.add(item.recordId);
                }
                break;
            case 50:
                for (ScheduleItem item : currentWorkLog.attachments) {
                    conIds.add(item.recordId);
                }
                break;
            case 60:
                for (GroupInfo item : currentWorkLog.reviews) {
                    conIds.add(item.recordId);
                }
                break;
            default:
                break;
        }
        return conIds;
    }

    /**
     * Sets the uploading and paused flags. It then clears the loaded days and pendingPaths, so
     * handleOperation case 6 fetches again, trims tagMap to the current user, refreshes the limit
     * and unread lists, and posts event 32.
     */
    public void resetState() {
        uploading = true;
        paused = true;
        currentWorkLog.dailyRecords.clear();
        pendingPaths.clear();

        keepCurrentUserState();
        syncService.loadLimit();
        String currentUserId = account.owner.userId;
        commentService.getReviewableUsersUnread(currentUserId);
        commentService.getUserDayListUnread(currentWorkLog.jid);
        EventBus.getInstance().post((short) 32, 1, 0, 0, null);
    }

    /**
     * Returns after posting event 25 unless pendingCount is 1. Otherwise it refreshes unread lists
     * and the limit, then loads the background image in one of two ways.
     */
    private void verifyDownloadedFile() {
        boolean fullSync = false;
        if (pendingCount != 1) {
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
            return;
        }
        String currentUserId = account.owner.userId;
        commentService.getUserDayListUnread(currentUserId);
        commentService.getReviewableUsersUnread(currentUserId);
        syncService.loadLimit();

        final ContactInfo contactEntry = new ContactInfo();
        draftCache.loadBGImage(currentUserId, contactEntry);

        // If the database gives an email but no file exists at the image path, the image is loaded
        // with a null key. An entry with a null email skips this step and uses the stored key
        // below.
        if (contactEntry != null && contactEntry.email != null) {
            String contactDir = DirectoryPaths.getHeadBgImageDir();
            File f = new File(contactDir + contactEntry.email);
            if (!f.exists()) {
                syncService.loadBackgroundImage(null);
                fullSync = true;
            }
        }
        // The key comes from the global info slot for the current image size level.
        if (!fullSync) {
            String bgEntry = draftCache.getGlobalInfo(WorkLogUtils.getImageSizeLevel());
            syncService.loadBackgroundImage(bgEntry);
        }
    }

    /**
     * An unknown user is ignored. A nonzero maxSize is set to 0 and the unread list refreshed,
     * which also makes hasPendingForOtherUser skip this entry.
     */
    public void clearPending(String userId) {
        if (tagMap.containsKey(userId)) {
            DailyRecordIndex bizData = tagMap.get(userId);
            if (bizData.maxSize != 0) {
                bizData.maxSize = 0;
                commentService.getUserDayListUnread(userId);
            }
        }
    }

    /**
     * While the shared enabled flag is set, days come from the database. A fileType of 0 puts them
     * at the front, a sendStatus of 0 puts them at the end (fileType 0 wins when both are 0), and
     * two nonzero values replace the list. When the flag is clear, loadDayList runs if
     * pendingCount is 1, and otherwise event 3 reports an error.
     */
    public void fetchTasks(long targetDate, int fileType, int sendStatus) {
        ArrayList<DailyRecord> sendEntry;

        AttachmentTask task = new AttachmentTask(currentWorkLog.jid, targetDate, fileType, sendStatus, currentWorkLog.dailyRecord);
        int count = 3;
        EventBus.getInstance().post((short) 30, null, 0, 0, null);
        if (enabled) {
            sendEntry = new ArrayList<>();
            draftCache.loadWorklogDates(task.path, sendEntry, targetDate, fileType, sendStatus);
            count = sendEntry.size();
            if (task.fileType == 0 || task.sendStatus == 0) {
                // An empty result in either partial mode posts event 3 with 3 and leaves
                // dailyRecords unchanged.
                if (count <= 0) {
                    EventBus.getInstance().post((short) 3, null, 3, 0, null);
                } else {
                    if (task.fileType == 0) {
                        currentWorkLog.dailyRecords.addAll(0, sendEntry);
                        EventBus.getInstance().post((short) 3, 1, 0, 0, sendEntry);
                    } else if (task.sendStatus == 0) {
                        currentWorkLog.dailyRecords.addAll(sendEntry);
                        EventBus.getInstance().post((short) 3, 2, 0, 0, sendEntry);
                    }
                }
            } else {
                // Both modes nonzero: the loaded list replaces dailyRecords, even when it is
                // empty.
                currentWorkLog.dailyRecords.clear();
                currentWorkLog.dailyRecords.addAll(sendEntry);
                EventBus.getInstance().post((short) 3, 3, 0, 0, null);
            }
        } else {
            if (pendingCount == 1) {
                syncService.loadDayList(task);
            } else {
                EventBus.getInstance().post((short) 3, null, 0, 1, null);
            }
        }
    }

    /**
     * Drops the key create, boxed to Long, from the user's dailyRecords map when it is present.
     * The read mark is then sent whenever pendingCount is 1, whether or not a local entry was
     * found.
     */
    public void removeUploadedItem(final String userId, final long create) {
        if (tagMap.containsKey(userId)) {
            DailyRecordIndex bizData = tagMap.get(userId);
            if (bizData.dailyRecords.containsKey(create)) {
                bizData.dailyRecords.remove(create);
            }
        }
        if (pendingCount == 1) {
            commentService.setMessageRead(userId, create);
        }
    }

    /**
     * Type 0 reads the "awoke" list and any other type the plain list. On a database miss the
     * server is asked, using global info slot 10 or 11. On a hit, page 1 gets the current user
     * prepended at level 1, every item gets a jpg path, and items for other users get a cached
     * count before event 18 is posted.
     */
    public void loadSyncList(int type, int page, int filter) {
        SettingGroup result = new SettingGroup();
        String currentUserId = account.owner.userId;
        boolean dataHit = false;
        if (type == 0) {
            dataHit = draftCache.loadReviewedUsersAwoke(currentUserId, page, filter, result);
        } else {
            dataHit = draftCache.loadReviewedUsers(currentUserId, page, filter, result);
        }
        if (!dataHit) {
            int globalKey = type == 0 ? 10 : 11;
            String bgEntry = draftCache.getGlobalInfo(globalKey);
            commentService.getReviewedUsers(type, page, filter, bgEntry);
        } else {
            if (page == 1) {
                SettingItem me = new SettingItem();
                me.key = currentUserId;
                me.level = 1;
                String currentDisplayName = account.owner.displayName;
                me.value = currentDisplayName;
                result.items.add(0, me);
            }
            for (SettingItem item : result.items) {
                item.comment = WorkLogUtils.buildJpgPath(item.key);
                if (!item.key.equals(currentUserId)) {
                    item.order = ModelMapper.getCachedCount(item.key);
                }
            }
            EventBus.getInstance().post((short) 18, null, 0, 0, result);
        }
    }

    /**
     * When pendingCount is 1 it always refetches. Type 0 also trims tagMap to the current user,
     * clears pendingPaths and refreshes the reviewable unread list. Otherwise events 18 (with 1)
     * and 25 are posted.
     */
    public void clearSync(int type, int page, int filter) {
        if (pendingCount == 1) {
            int bgEntryKey = type == 0 ? 10 : 11;
            String bgEntryVal = draftCache.getGlobalInfo(bgEntryKey);
            commentService.getReviewedUsers(type, page, filter, bgEntryVal);
            if (type == 0) {
                keepCurrentUserState();
                pendingPaths.clear();
                commentService.getReviewableUsersUnread(account.owner.userId);
            }
        } else {
            EventBus.getInstance().post((short) 18, null, 1, 0, null);
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
    }

    /**
     * Keeps only the current user's entry. For example, {A, B, C} with current user A becomes {A},
     * while current user D, not present, empties the map.
     */
    public void keepCurrentUserState() {
        String currentUserId = account.owner.userId;
        if (tagMap.containsKey(currentUserId)) {
            DailyRecordIndex bizData = tagMap.get(currentUserId);
            tagMap.clear();
            tagMap.put(currentUserId, bizData);
        } else {
            tagMap.clear();
        }
    }

    /**
     * Sends the review when pendingCount is 1; otherwise only event 25 is posted.
     */
    public void submitReview(SettingItem bean, int mode) {
        if (pendingCount == 1) {
            commentService.setReviewAwoke(bean, mode);
        } else {
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
    }

    /**
     * The draft is created and saved in items before the branch. With pendingCount 1 the plan is
     * sent and the draft keeps flags 1; otherwise it is saved again as failed with flags 3 and
     * length -1. Event 31 is posted in both cases. The other add and edit methods repeat this
     * pattern.
     */
    public void addDayPlan(CountdownRecord plan) {
        // The cast holds because code 10 in createTask always builds a TimedMessage. The request
        // name stored here lets retryTask choose addDayPlan.
        TimedMessage draftItem = (TimedMessage) createTask((short) 10, plan, plan.label, plan.targetMillis, "worklog/AddDayPlanRequest.json");
        if (pendingCount == 1) {
            dayPlanService.addDayPlan(plan, currentWorkLog.dailyRecord.dayStartMillis);
        } else {
            draftItem.length = -1;
            draftItem.flags = 3;
            draftCache.saveDraftPlan(draftItem);
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
        // Posted after either branch, since items changed in both.
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    /**
     * Sends a detail request only when pendingCount is 1; no draft is kept.
     */
    public void uploadDayPlanFile(String tempAbsPath, CountdownRecord plan) {
        if (pendingCount == 1) {
            dayPlanService.getDayPlanDetail(tempAbsPath, plan);
        } else {
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
    }

    /**
     * Same as addDayPlan, but the draft stores the new label and time, and the edit request name
     * makes retryTask call editDayPlan with its mode.
     */
    public void editDayPlan(int mode, CountdownRecord plan, String label, long targetMillis) {
        TimedMessage draftItem = (TimedMessage) createTask((short) 10, plan, label, targetMillis, "worklog/EditDayPlanRequest.json");
        if (pendingCount == 1) {
            dayPlanService.editDayPlan(mode, plan, label, targetMillis, currentWorkLog.dailyRecord.dayStartMillis);
        } else {
            draftItem.length = -1;
            draftItem.flags = 3;
            draftCache.saveDraftPlan(draftItem);
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    /**
     * Unlike add and edit, no draft is kept; when pendingCount is not 1, event 8 reports -1.
     */
    public void removeDayPlan(CountdownRecord plan) {
        if (pendingCount == 1) {
            dayPlanService.deleteDayPlan(plan, currentWorkLog.dailyRecord.dayStartMillis);
        } else {
            EventBus.getInstance().post((short) 8, null, 0, -1, null);
        }
    }

    /**
     * With pendingCount not 1, event 6 carries -1 and the plan, and no draft is saved.
     */
    public void updateDayPlanStatus(CountdownRecord plan, int status) {
        if (pendingCount == 1) {
            dayPlanService.editDayPlanStatus(plan, status, currentWorkLog.dailyRecord.dayStartMillis);
        } else {
            EventBus.getInstance().post((short) 6, null, 0, -1, plan);
        }
    }

    /**
     * Code 20 draft holding record.detail as text; same send-or-mark-failed pattern as addDayPlan.
     */
    public void addWorkRecord(ResultStatus record) {
        ShortPollMessage draftItem = (ShortPollMessage) createTask((short) 20, record, record.detail, 0, "worklog/AddWorkRecordRequest.json");
        if (pendingCount == 1) {
            workRecordService.addSegment(record);
        } else {
            draftItem.length = -1;
            draftItem.flags = 3;
            draftCache.saveDraftSegment(draftItem);
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    /**
     * Fetches the current segment only when pendingCount is 1.
     */
    public void syncWorkRecords() {
        if (pendingCount == 1) {
            workRecordService.getCurrentSegment();
        } else {
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
    }

    /**
     * Draft holds newContent; retryTask passes its mode argument as uid when it sends this again.
     */
    public void editWorkRecord(int uid, ResultStatus record, String newContent) {
        ShortPollMessage draftItem = (ShortPollMessage) createTask((short) 20, record, newContent, 0, "worklog/EditWorkLogRecordRequest.json");
        if (pendingCount == 1) {
            workRecordService.editSegment(uid, record, newContent);
        } else {
            draftItem.length = -1;
            draftItem.flags = 3;
            draftCache.saveDraftSegment(draftItem);
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    public void uploadWorkRecordFile(String tempPath, ResultStatus record) {
        if (pendingCount == 1) {
            workRecordService.getSegmentDetail(tempPath, record);
        } else {
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
    }

    /**
     * The summary's own location is sent as the text, while editWorkSummaryWithText sends a
     * separate string. Both drafts use the same request name.
     */
    public void editWorkSummary(int uid, ReadyEntries summary) {
        ReminderMessage draftItem = (ReminderMessage) createTask((short) 30, summary, summary.location, 0, "worklog/EditWorkLogSummaryRequest.json");
        if (pendingCount == 1) {
            workSummaryService.editSummary(uid, summary, summary.location);
        } else {
            draftItem.length = -1;
            draftItem.flags = 3;
            draftCache.saveDraftSummary(draftItem);
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    /**
     * retryTask rebuilds a summary with location set to this content, so a retried draft sends the
     * same text.
     */
    public void editWorkSummaryWithText(int uid, ReadyEntries summary, String content) {
        ReminderMessage draftItem = (ReminderMessage) createTask((short) 30, summary, content, 0, "worklog/EditWorkLogSummaryRequest.json");
        if (pendingCount == 1) {
            workSummaryService.editSummary(uid, summary, content);
        } else {
            draftItem.length = -1;
            draftItem.flags = 3;
            draftCache.saveDraftSummary(draftItem);
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    /**
     * Detail request only when pendingCount is 1; no draft is kept.
     */
    public void uploadWorkSummaryFile(String tempPath, ReadyEntries summary) {
        if (pendingCount == 1) {
            workSummaryService.getSummaryDetail(tempPath, summary);
        } else {
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
    }

    /**
     * Code 40 draft with title as text; same pattern as addDayPlan.
     */
    public void addSupplement(TimeRange supplement) {
        NotifyMessage draftItem = (NotifyMessage) createTask((short) 40, supplement, supplement.title, 0, "worklog/AddSupplementRequest.json");
        if (pendingCount == 1) {
            supplementService.addSupplement(supplement);
        } else {
            draftItem.length = -1;
            draftItem.flags = 3;
            draftCache.saveDraftSupplement(draftItem);
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    /**
     * Draft holds content; on retry, content goes back into title and becomes the text.
     */
    public void editSupplement(TimeRange supplement, int uid, String content) {
        NotifyMessage draftItem = (NotifyMessage) createTask((short) 40, supplement, content, 0, "worklog/EditSupplementRequest.json");
        if (pendingCount == 1) {
            supplementService.editSupplement(supplement, uid, content);
        } else {
            draftItem.length = -1;
            draftItem.flags = 3;
            draftCache.saveDraftSupplement(draftItem);
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    /**
     * Detail request only when pendingCount is 1.
     */
    public void uploadSupplementFile(String tempPath, TimeRange supplement) {
        if (pendingCount == 1) {
            supplementService.getSupplementDetail(tempPath, supplement);
        } else {
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
    }

    /**
     * createTask code 60 ignores the text argument, so null is passed.
     */
    public void addComment(GroupInfo bean) {
        LongPollMessage draftItem = (LongPollMessage) createTask((short) 60, bean, null, 0, "worklog/AddWorkLogCommentRequest.json");
        if (pendingCount == 1) {
            commentService.addReviewComment(bean);
        } else {
            draftItem.length = -1;
            draftItem.flags = 3;
            draftCache.saveDraftReview(draftItem);
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    /**
     * Goes through commentService.getReviewComment when pendingCount is 1; otherwise event 50
     * carries -1 and the bean, and no draft is made.
     */
    public void deleteComment(GroupInfo bean) {
        if (pendingCount == 1) {
            commentService.getReviewComment(bean);
        } else {
            EventBus.getInstance().post((short) 50, null, -1, 0, bean);
        }
    }

    /**
     * Converts a record into a draft message by code (10 plan, 20 segment, 30 summary, 40
     * supplement, 60 review). It sets flags 1 and the request name, saves the draft, copies the
     * draft's version into the record's state, and puts the draft first in items. Any other code
     * saves nothing and returns null, which the callers' casts pass on.
     */
    private MessageHeader createTask(short code, Object item, String cArg0, long cArgTime, String sessionKey) {
        MessageHeader draftItem = null;
        switch (code) {
            case 10: {
                final CountdownRecord item0 = (CountdownRecord) item;
                TimedMessage i0 = new TimedMessage();
                i0.payload = cArg0;
                i0.body = item0.recordName;
                i0.sendTime = cArgTime;
                i0.flags = 1;
                i0.priority = (byte) item0.sortOrder;
                i0.subject = item0.recordId;
                i0.sessionKey = sessionKey;
                // Needs currentWorkLog.dailyRecord to be set; plan drafts are stamped with the
                // current day start.
                i0.timestamp = currentWorkLog.dailyRecord.dayStartMillis;
                draftCache.saveDraftPlan(i0);
                // The version is read after the save and copied into state, linking the record to
                // its draft. Each case does the same.
                item0.state = i0.version;
                items.add(0, i0);
                draftItem = i0;
                break;
            }
            case 20: {
                ResultStatus item1 = (ResultStatus) item;
                ShortPollMessage i1 = new ShortPollMessage();
                // Segment and summary drafts are stamped with lastSyncTime instead of the day
                // start.
                i1.interval = lastSyncTime;
                i1.clientId = item1.recordName;
                i1.token = cArg0;
                i1.topic = item1.code;
                i1.cursor = item1.message;
                i1.channel = item1.recordId;
                i1.flags = 1;
                i1.sessionKey = sessionKey;
                draftCache.saveDraftSegment(i1);
                item1.state = i1.version;
                items.add(0, i1);
                draftItem = i1;
                break;
            }
            case 30: {
                ReadyEntries item2 = (ReadyEntries) item;
                ReminderMessage i2 = new ReminderMessage();
                i2.title = item2.recordName;
                i2.remindAt = lastSyncTime;
                i2.location = cArg0;
                i2.flags = 1;
                i2.content = item2.recordId;
                i2.sessionKey = sessionKey;
                draftCache.saveDraftSummary(i2);
                item2.state = i2.version;
                items.add(0, i2);
                draftItem = i2;
                break;
            }
            case 40: {
                TimeRange item3 = (TimeRange) item;
                NotifyMessage i3 = new NotifyMessage();
                // Supplement drafts carry the record's own start and end times.
                i3.createdAt = item3.startMillis;
                i3.title = item3.recordName;
                i3.url = cArg0;
                i3.content = item3.recordId;
                i3.expiresAt = item3.endMillis;
                i3.flags = 1;
                i3.sessionKey = sessionKey;
                draftCache.saveDraftSupplement(i3);
                item3.state = i3.version;
                items.add(0, i3);
                draftItem = i3;
                break;
            }
            case 60: {
                GroupInfo item4 = (GroupInfo) item;
                LongPollMessage i4 = new LongPollMessage();
                i4.pollTimeout = item4.modifiedAt;
                i4.cursor = item4.color;
                i4.topic = item4.groupName;
                // The review draft takes currentWorkLog.name as its client id.
                i4.clientId = currentWorkLog.name;
                i4.lastPollTime = item4.lastActiveAt;
                i4.channel = item4.recordId;
                i4.flags = 1;
                i4.sessionKey = sessionKey;
                draftCache.saveDraftReview(i4);
                item4.state = i4.version;
                items.add(0, i4);
                draftItem = i4;
                break;
            }
            default:
                break;
        }
        return draftItem;
    }

    /**
     * Removes the draft from items first, then deletes its row from the table that matches its
     * type. File tasks of type 50 and 70 are deleted by subject. An unknown type is removed from
     * memory only. Event 31 follows in every case.
     */
    public void deleteDraft(MessageHeader draftItem) {
        items.remove(draftItem);
        switch (draftItem.type) {
            case 10: {
                draftCache.deleteDraft("" + draftItem.version, "WL_Draft_Plan", draftItem.type);
                break;
            }
            case 20: {
                draftCache.deleteDraft("" + draftItem.version, "WL_Draft_Segment", draftItem.type);
                break;
            }
            case 30: {
                draftCache.deleteDraft("" + draftItem.version, "WL_Draft_Summary", draftItem.type);
                break;
            }
            case 40: {
                draftCache.deleteDraft("" + draftItem.version, "WL_Draft_Supplement", draftItem.type);
                break;
            }
            case 50:
            case 70: {
                ComplexMessage task = (ComplexMessage) draftItem;
                draftCache.deleteFTTaskDraft(task.subject, draftItem.type);
                break;
            }
            case 60: {
                draftCache.deleteDraft("" + draftItem.version, "WL_Draft_Review", draftItem.type);
                break;
            }
            default:
                break;
        }
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    /**
     * Passes the key, status and code straight to the database.
     */
    public void updateTaskStatus(String taskKey, int status, int code) {
        draftCache.updateTaskStatus(taskKey, status, code);
    }

    /**
     * fileType 50 gives retries 30, 70 gives 60, and anything else 0. parentType 2 and 3 build the
     * same upload task; 2 also takes the first summary's id as route, and 3 takes an audio
     * duration as hops. Every built task goes to the front of items and is stored. Other
     * parentTypes build nothing, but event 31 is still posted.
     */
    public void enqueueFileTask(UserInfo contact, short parentType, short fileType) {
        final int sendStatus;
        switch (fileType) {
            case 50: {
                sendStatus = 30;
                break;
            }
            case 70: {
                sendStatus = 60;
                break;
            }
            default:
                sendStatus = 0;
                break;
        }
        switch (parentType) {
            case 2: {
                ComplexMessage fileInfo = new ComplexMessage();
                fileInfo.payload = currentWorkLog.jid;
                fileInfo.checksum = currentWorkLog.name;
                fileInfo.timestamp = currentWorkLog.dailyRecord.dayStartMillis;
                fileInfo.flags2 = 1;
                fileInfo.size = parentType;
                fileInfo.flags = 1;
                fileInfo.kind = 0;
                fileInfo.sessionKey = "fileserver/GetFileTaskInfo";
                // serverList must already be set by switchUser, or serverList[0] fails.
                if (fileInfo.subject == null) {
                    fileInfo.subject = WorkLogUtils.buildMgaKey(serverList[0]);
                }
                fileInfo.type = fileType;
                fileInfo.sender = contact;
                // summaries must be non-null here; an empty list leaves route unset.
                if (currentWorkLog.summaries.size() > 0) {
                    fileInfo.route = currentWorkLog.summaries.get(0).recordId;
                }
                fileInfo.retries = sendStatus;
                items.add(0, fileInfo);
                // An exceeded quota leaves the task marked failed by isQuotaExceeded and stores it
                // without queuing.
                if (isQuotaExceeded(fileInfo)) {
                    draftCache.insertFTTask(fileInfo);
                    break;
                }
                // With pendingCount not 1, the task is marked kind 4 and length -1 and still
                // stored, so retryTask can send it later.
                if (pendingCount == 1) {
                    fileUploader.enqueue(fileInfo);
                } else {
                    fileInfo.kind = 4;
                    fileInfo.length = -1;
                    EventBus.getInstance().post((short) 25, null, 0, 0, null);
                }
                draftCache.insertFTTask(fileInfo);
                break;
            }
            case 3: {
                ComplexMessage fileInfo = new ComplexMessage();
                fileInfo.payload = currentWorkLog.jid;
                fileInfo.checksum = currentWorkLog.name;
                fileInfo.timestamp = currentWorkLog.dailyRecord.dayStartMillis;
                fileInfo.flags2 = 1;
                fileInfo.size = parentType;
                fileInfo.flags = 1;
                fileInfo.kind = 0;
                fileInfo.sessionKey = "fileserver/GetFileTaskInfo";
                if (fileInfo.subject == null) {
                    fileInfo.subject = WorkLogUtils.buildMgaKey(serverList[0]);
                }
                fileInfo.type = fileType;
                fileInfo.sender = contact;
                fileInfo.retries = sendStatus;
                // The duration is narrowed to short, so values above 32767 wrap.
                fileInfo.hops = (short) uploader.getDuration(contact.avatarUrl);
                items.add(0, fileInfo);
                if (isQuotaExceeded(fileInfo)) {
                    draftCache.insertFTTask(fileInfo);
                    break;
                }
                if (pendingCount == 1) {
                    fileUploader.enqueue(fileInfo);
                } else {
                    fileInfo.kind = 4;
                    fileInfo.length = -1;
                    EventBus.getInstance().post((short) 25, null, 0, 0, null);
                }
                draftCache.insertFTTask(fileInfo);
                break;
            }
            default:
                break;
        }
        EventBus.getInstance().post((short) 31, 0, 0, 0, null);
    }

    /**
     * Applies only to upload tasks (flags2 1). It returns true when currentTask.expireTime is 0 or
     * negative but not -1, and in that case also marks the task length 10001, kind 4. For example,
     * expireTime 0 gives true, while -1 or 5 gives false and leaves the task unchanged.
     */
    public boolean isQuotaExceeded(ComplexMessage fileInfo) {
        boolean isExceeded = true;
        if (fileInfo.flags2 == 1 && currentTask.expireTime <= 0 && currentTask.expireTime != -1) {
            fileInfo.length = 10001;
            fileInfo.kind = 4;
        } else {
            isExceeded = false;
        }
        return isExceeded;
    }

    /**
     * Lookup is done by fileUploader; this only forwards.
     */
    public ComplexMessage getFileTask(ScheduleItem update) {
        return fileUploader.obtainTask(update);
    }

    /**
     * With pendingCount 1, tasks of kind 0 or 1 are left as they are. Any other kind is reset to 0
     * and restarted: uploads upload again, downloads missing a destination or trace start over,
     * and the rest are queued.
     */
    public void resumeFileTask(ComplexMessage task) {
        if (pendingCount == 1) {
            if (task.kind != 1 && task.kind != 0) {
                task.kind = 0;
                if (task.flags2 == 1) {
                    uploadService.uploadFile(task);
                } else {
                    if (task.destination == null || task.destination.equals("") || task.trace == null || task.trace.equals("")) {
                        uploadService.downloadFile(task);
                    } else {
                        fileUploader.enqueue(task);
                    }
                }
            }
        } else {
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
    }

    /**
     * kind 2 is saved and announced with event 46 before the transfer is cancelled, so the stored
     * state is already updated when cancelTask runs.
     */
    public void pauseFileTask(ComplexMessage task) {
        task.kind = 2;
        draftCache.updateFTTaskStatus(task);
        EventBus.getInstance().post((short) 46, null, 0, 0, task);
        fileUploader.cancelTask(task);
    }

    /**
     * Type 70 dispatches with 0 and type 50 with 2. The request name is then changed so that
     * retryTask dispatches the same way again. Other types are only saved.
     */
    public void finishFileUpload(ComplexMessage task) {
        if (task.type == 70) {
            uploadService.dispatchUpload(0, task);
            task.sessionKey = "worklog/FinishUploadReviewFileRequest2.json";
        } else if (task.type == 50) {
            uploadService.dispatchUpload(2, task);
            task.sessionKey = "worklog/FinishUploadSummaryFileRequest2.json";
        }
        draftCache.updateDraftAction(task);
    }

    /**
     * Turns a draft back into a request. With pendingCount not 1, the draft is marked failed,
     * saved, announced with event 31 (2) and the method returns. Otherwise the record is rebuilt
     * from the draft fields and sent, and the draft is reset to flags 1, length 0 and announced.
     * An unknown type sends nothing but is still reset.
     */
    public void retryTask(MessageHeader draftItem, int mode) {
        switch (draftItem.type) {
            case 10: {
                TimedMessage i0 = (TimedMessage) draftItem;
                if (pendingCount != 1) {
                    i0.length = -1;
                    i0.flags = 3;
                    draftCache.saveDraftPlan(i0);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, draftItem);
                    return;
                }
                CountdownRecord plan = new CountdownRecord();
                plan.state = i0.version;
                plan.label = i0.payload;
                plan.targetMillis = i0.sendTime;
                // Add or edit is chosen by the stored request name, ignoring case. Each name is a
                // separate check, and the two differ, so at most one call is made.
                if (draftItem.sessionKey.compareToIgnoreCase("worklog/AddDayPlanRequest.json") == 0) {
                    dayPlanService.addDayPlan(plan, i0.timestamp);
                }
                if (draftItem.sessionKey.compareToIgnoreCase("worklog/EditDayPlanRequest.json") == 0) {
                    plan.recordId = i0.subject;
                    plan.sortOrder = i0.priority;
                    plan.recordName = i0.body;
                    dayPlanService.editDayPlan(mode, plan, plan.label, plan.targetMillis, i0.timestamp);
                }
                break;
            }
            case 20: {
                ShortPollMessage i1 = (ShortPollMessage) draftItem;
                if (pendingCount != 1) {
                    i1.length = -1;
                    i1.flags = 3;
                    draftCache.saveDraftSegment(i1);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, draftItem);
                    return;
                }
                ResultStatus item1 = new ResultStatus();
                item1.detail = i1.token;
                item1.code = i1.topic;
                item1.message = i1.cursor;
                item1.state = i1.version;
                if (draftItem.sessionKey.compareToIgnoreCase("worklog/AddWorkRecordRequest.json") == 0) {
                    workRecordService.addSegment(item1);
                }
                if (draftItem.sessionKey.compareToIgnoreCase("worklog/EditWorkLogRecordRequest.json") == 0) {
                    item1.recordId = i1.channel;
                    item1.recordName = i1.clientId;
                    workRecordService.editSegment(mode, item1, item1.detail);
                }
                break;
            }
            case 30: {
                ReminderMessage i2 = (ReminderMessage) draftItem;
                if (pendingCount != 1) {
                    i2.length = -1;
                    i2.flags = 3;
                    draftCache.saveDraftSummary(i2);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, draftItem);
                    return;
                }
                // Summaries are always re-sent as edits, with mode passed as uid.
                ReadyEntries item2 = new ReadyEntries();
                item2.recordName = i2.title;
                item2.location = i2.location;
                item2.state = i2.version;
                item2.recordId = i2.content;
                workSummaryService.editSummary(mode, item2, item2.location);
                break;
            }
            case 40: {
                NotifyMessage i3 = (NotifyMessage) draftItem;
                if (pendingCount != 1) {
                    i3.length = -1;
                    i3.flags = 3;
                    draftCache.saveDraftSupplement(i3);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, draftItem);
                    return;
                }
                TimeRange item3 = new TimeRange();
                item3.title = i3.url;
                item3.endMillis = i3.expiresAt;
                item3.state = i3.version;
                item3.startMillis = i3.createdAt;
                if (draftItem.sessionKey.compareToIgnoreCase("worklog/AddSupplementRequest.json") == 0) {
                    supplementService.addSupplement(item3);
                }
                if (draftItem.sessionKey.compareToIgnoreCase("worklog/EditSupplementRequest.json") == 0) {
                    item3.recordId = i3.content;
                    item3.recordName = i3.title;
                    supplementService.editSupplement(item3, mode, item3.title);
                }
                break;
            }
            case 50:
            case 70: {
                ComplexMessage task = (ComplexMessage) draftItem;
                if (pendingCount != 1) {
                    task.kind = 4;
                    task.length = -1;
                    draftCache.updateFTTaskStatus(task);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, draftItem);
                    return;
                }
                // The quota check may mark the task failed, and that state is saved before
                // returning.
                if (isQuotaExceeded(task)) {
                    draftCache.updateFTTaskStatus(task);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, draftItem);
                    return;
                }
                task.kind = 0;
                // The request names set by enqueueFileTask and finishFileUpload map to uploadFile
                // or to dispatchUpload with 2 or 0, mirroring finishFileUpload.
                if (draftItem.sessionKey.compareToIgnoreCase("fileserver/GetFileTaskInfo") == 0
                        || draftItem.sessionKey.compareToIgnoreCase("fileserver/UploadFileResquest") == 0) {
                    uploadService.uploadFile(task);
                }
                if (draftItem.sessionKey.compareToIgnoreCase("worklog/FinishUploadSummaryFileRequest2.json") == 0) {
                    uploadService.dispatchUpload(2, task);
                }
                if (draftItem.sessionKey.compareToIgnoreCase("worklog/FinishUploadReviewFileRequest2.json") == 0) {
                    uploadService.dispatchUpload(0, task);
                }
                break;
            }
            case 60: {
                LongPollMessage i4 = (LongPollMessage) draftItem;
                if (pendingCount != 1) {
                    i4.length = -1;
                    i4.flags = 3;
                    draftCache.saveDraftReview(i4);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, draftItem);
                    return;
                }
                // Reviews are always re-sent as adds, with the owner fields taken from the current
                // account rather than from the draft.
                GroupInfo item4 = new GroupInfo();
                item4.color = i4.cursor;
                item4.lastActiveAt = i4.lastPollTime;
                item4.state = i4.version;
                item4.groupName = i4.topic;
                item4.modifiedAt = i4.pollTimeout;
                item4.recordId = i4.channel;
                item4.ownerName = account.owner.userId;
                item4.description = account.owner.displayName;
                commentService.addReviewComment(item4);
                break;
            }
        }
        // Reached only on the send path; every early return above leaves the failed marks in
        // place.
        draftItem.flags = 1;
        draftItem.length = 0;
        EventBus.getInstance().post((short) 31, 2, 0, 0, draftItem);
    }

    /**
     * Loads the thumbnail only when pendingCount is 1.
     */
    public void uploadFileState(String mgaKey, long createTime, int fileType, String fileKey) {
        if (pendingCount == 1) {
            uploadService.loadThumbnail(mgaKey, createTime, fileType, fileKey);
        } else {
            EventBus.getInstance().post((short) 25, null, 0, 0, null);
        }
    }

    /**
     * With pendingCount 1 this calls uploadService.deleteFile; otherwise event 38 carries -1 and
     * the item.
     */
    public void downloadFileTask(ScheduleItem item) {
        if (pendingCount == 1) {
            uploadService.deleteFile(item);
        } else {
            EventBus.getInstance().post((short) 38, null, -1, 0, item);
        }
    }

    /**
     * Sums three directories under baseDir/<userId>/worklog and formats the total;
     * account.owner.userId must be set.
     */
    public String getCacheSize() {
        // 图片缓存
        String pathImg = AppUtils.baseDir + File.separator + account.owner.userId + "/worklog/Image/";
        File fileImg = new File(pathImg);
        long sizeImg = AppUtils.getFileSize(fileImg);
        // 附件缓存
        String pathFile = AppUtils.baseDir + File.separator + account.owner.userId + "/worklog/File/";
        File fileFile = new File(pathFile);
        long sizeFile = AppUtils.getFileSize(fileFile);
        // 临时文件缓存
        String pathTempLog = AppUtils.baseDir + File.separator + account.owner.userId + "/worklog/Temp/";
        File fileTempLog = new File(pathTempLog);
        long sizeTempLog = AppUtils.getFileSize(fileTempLog);
        return AppUtils.formatFileSize(sizeImg + sizeFile + sizeTempLog);
    }

    /**
     * resetActive runs outside the try, so its exceptions reach the caller. Any failure while
     * clearing the transfer log or a directory gives false.
     */
    public boolean clearCache() {
        boolean success = false;
        fileUploader.resetActive();
        try {
            draftCache.clearAttachmentTransLog();
            // 清除图片缓存
            AppUtils.clearDirectory(AppUtils.baseDir + File.separator + account.owner.userId + "/worklog/Image/");
            // 清除附件缓存
            AppUtils.clearDirectory(AppUtils.baseDir + File.separator + account.owner.userId + "/worklog/File/");
            // 清除临时文件缓存
            AppUtils.clearDirectory(AppUtils.baseDir + File.separator + account.owner.userId + "/worklog/Temp/");
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }


    /**
     * 清除缓存文件和本地存储的工作日志数据
     */
    public boolean clearUserData() {
        boolean success = false;
        try {
            // 清除缓存
            boolean cacheCleared = clearCache();
            // Any exception here or in the two calls below gives false. On a clean run the result
            // is whatever clearCache returned.
            draftCache.clearAllWorklogData();
            WorkLogUtils.resetWorkLog(currentWorkLog);
            currentWorkLog.dailyRecords.clear();
            success = cacheCleared;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Tells the manager the network is down; logout starts with this.
     */
    public void disableSync() {
        callback.onNetworkChanged(false);
    }

    /**
     * <p>Will actively clear storage entries.</p>
     * <p>Be used when logout.</p>
     */
    public void logout() {
        // Clears the shared lists but keeps them non-null, turns off the enabled flag and sets
        // platform to 0. It then detaches the result handler, closes the database and nulls the
        // services and the instance. callback, fileUploader and userDataStore stay set.
        disableSync();
        platform = 0;
        taskScheduler.clearPending();
        fileUploader.clear();
        enabled = false;
        pendingPaths.clear();
        items.clear();
        tagMap.clear();
        WorkLogUtils.resetWorkLog(currentWorkLog);
        currentWorkLog.dailyRecords.clear();
        callback.onReady();
        callback.removeListener(taskScheduler);

        // Closed only after the shared state is cleared and the handler removed; everything after
        // it just drops references.
        draftCache.closeDatabase();
        draftCache = null;
        dayPlanService = null;
        workRecordService = null;
        syncService = null;
        commentService = null;
        workSummaryService = null;
        supplementService = null;
        uploadService = null;
        instance = null;
    }

    /**
     * Unlike logout, this method nulls callback and pendingPaths; the instance goes, so the next
     * getInstance builds a new controller (initGlobalState recreates pendingPaths).
     */
    public void release() {
        // The handler and uploader are released before the manager drops its listener and
        // callback.
        taskScheduler.release();
        fileUploader.release();
        pendingPaths.clear();
        // The only place pendingPaths becomes null; until initGlobalState runs again, any code
        // reading it would fail.
        pendingPaths = null;
        callback.removeListener(taskScheduler);
        callback.unregisterCallback();
        WorkLogUtils.resetWorkLog(currentWorkLog);
        currentWorkLog.dailyRecords.clear();

        draftCache.closeDatabase();
        draftCache = null;
        dayPlanService = null;
        workRecordService = null;
        syncService = null;
        commentService = null;
        workSummaryService = null;
        supplementService = null;
        uploadService = null;
        // Set to null, so the next constructor must be given a manager again.
        callback = null;
        instance = null;
    }
}
