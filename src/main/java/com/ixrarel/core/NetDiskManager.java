/*
 * Acts as the process-wide entry point for the net disk: it builds the request and response chain
 * once, keeps per-user paths, and forwards listing, upload and download calls to the database,
 * TaskQueue, UploadController and DownloadManager. Responses travel back from JsonHelper through
 * DiskResponseHandler and MessageDispatcher to DiskResponseHandler2, which is built on the same
 * database. Listing methods first post cached database rows as UI events and then decide whether
 * to queue a server fetch. switchUser sets the per-user paths. release and destroy tear the
 * components down and clear the singleton, so the next getInstance(Context) rebuilds everything.
 */
package com.ixrarel.core;

import android.content.Context;
import android.text.TextUtils;

import com.ixrarel.c.db.NetDiskDatabase;
import com.ixrarel.c.db.NetdiskDbManager;
import com.ixrarel.c.a.config.FileMeta;
import com.ixrarel.c.a.config.FolderQuery;
import com.ixrarel.c.a.config.QueryParams;
import com.ixrarel.c.a.config.TaskState;
import com.ixrarel.upload.model.ListResponse;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.upload.model.TaskListResponse;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.c.netdisk.NetdiskConfig;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.management.session.SessionConfig;
import com.ixrarel.mobile.android.management.session.SessionOwner;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.ApiClient;

import app.data.GlobalConfig;
import app.event.MgtManager;
import http.client.HttpClient;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class NetDiskManager {
    private static volatile NetDiskManager instance = null; // 单例
    /**
     * Static, and holds the application Context taken in the constructor, so the singleton keeps
     * no reference to a shorter-lived caller Context.
     */
    private static Context appContext = null;
    private MgtManager session = null;
    private HttpClient wrapper = null;
    private NetDiskDatabase database;
    private NetdiskDbManager store = null;
    private DiskResponseHandler2 dataSource = null;
    private MessageDispatcher dispatcher = null;
    private RequestTransport transport = null;
    /**
     * One JsonHelper is shared by TaskQueue and RequestTransport, so requests from both reach the
     * same DiskResponseHandler chain.
     */
    private JsonHelper requestQueue = null;
    UploadController transferer;
    DownloadManager syncer;
    public TaskQueue taskQueue = null;

    private NetDiskManager(Context mContext) {
        appContext = mContext.getApplicationContext();
        initComponents();
    }

    // double-checked locking
    public static NetDiskManager getInstance(Context mContext) {
        // Because the field is volatile, the unlocked first check only ever sees a fully
        // constructed manager; the second check inside the lock stops two threads that both saw
        // null from each building a manager.
        if (instance == null) {
            synchronized (NetDiskManager.class) {
                if (instance == null) {
                    instance = new NetDiskManager(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the Context overload, this never creates the manager, so it returns null before the
     * first getInstance(Context) call and after release or destroy.
     */
    public static NetDiskManager getInstance() {
        return instance;
    }

    public static NetDiskManager getExistingInstance() {
        return instance;
    }

    public MgtManager getSession() {
        return session;
    }

    public void initSession(Context context) {
        // An existing session is kept, so the context argument only matters when no session has
        // been set up yet.
        if (session == null) {
            session = MgtManager.getInstance(context);
        }
    }

    public NetDiskDatabase getDatabase() {
        return database;
    }

    /**
     * Builds the chain in dependency order: each component takes the one built before it, so
     * reordering these lines would pass null into a constructor.
     */
    private void initComponents() {
        Logger.info("netdiskprocess——init——start————————————————" + Thread.currentThread().getId());
        if (session == null) {
            session = MgtManager.getInstance(appContext); // 用户环境
        }
        database = NetDiskDatabase.getInstance(appContext); // 云盘数据库对象
        store = NetdiskDbManager.getInstance(database, appContext); // 云盘数据库初始化对象
        dataSource = new DiskResponseHandler2(database); // 数据库处理请求返回结果
        // MessageDispatcher keeps the handler from its first creation, so when a manager is
        // rebuilt after release, the returned dispatcher still points at the DiskResponseHandler2
        // that was built first.
        dispatcher = MessageDispatcher.getInstance(dataSource); // 请求返回入口
        DiskResponseHandler mHandler = new DiskResponseHandler(dispatcher); // 解析返回结果
        requestQueue = new JsonHelper(mHandler); // 请求工具类即传送类
        taskQueue = new TaskQueue(requestQueue); // 请求队列类
        // The connector is initialised before transport is registered as a session listener a few
        // lines below.
        session.initConnector(appContext);
        transport = new RequestTransport(requestQueue);
        wrapper = new HttpClient(transport);
        // Stored in a static config field, so disableSync, release and destroy reach this wrapper
        // through NetdiskConfig rather than through this object.
        NetdiskConfig.listener = NetdiskCallback.wrap(wrapper);
        session.addListener(transport);
        transferer = new UploadController(this); // 上传对象
        String serverUrl = UrlConfigManager
                .getInstance()
                .getUrlConfig()
                .getAddr()
                .getMgwHttps();
        // Null or empty addresses are left as they are; otherwise a missing trailing slash is
        // added, e.g. "a/b" becomes "a/b/", so the platform service gets a base address ending in
        // "/".
        if (!TextUtils.isEmpty(serverUrl) && !serverUrl.endsWith("/")) {
            serverUrl += "/";
        }
        syncer = new DownloadManager(this, ApiClient.getInstance(appContext.getApplicationContext()).getPlatformService(serverUrl)); // 下载对象
        Logger.info("netdiskprocess——init——end————————————————" + Thread.currentThread().getId());
    }

    /**
     * 用户登陆
     */
    public void switchUser(String userId, String userName, String token, String orgId) {
        if (NetdiskConfig.ignoredKeys == null) {
            NetdiskConfig.ignoredKeys = new ArrayList<String>();
        }
        // The per-user database and directories are set up before the empty-id check below, so
        // they run even when userId is empty.
        store.initUserDB(userId); // 初始化用户的数据库
        store.createUserDirs(userId); // 初始化用户文件夹
        // The account and owner objects are created only once; after that, each switch only
        // overwrites their id and name.
        if (GlobalConfig.account == null) {
            GlobalConfig.account = new SessionConfig();
            GlobalConfig.account.owner = new SessionOwner();
        }
        GlobalConfig.account.owner.id = userId;
        GlobalConfig.account.owner.name = userName;
        GlobalConfig.serverList = StringUtils.getUserKey(userId);
        // Upload and download paths are only updated for a non-empty userId and when both transfer
        // objects exist; otherwise whatever paths were set before stay in place.
        if (TextUtils.isEmpty(userId) || transferer == null || syncer == null) {
            return;
        }
        transferer.setSavePath(getUploadDir(userId));
        syncer.setUserId(getDownloadDir(userId));
    }

    public String getUploadDir(String userId) {
        // The path ends in "/", so a file name can be appended directly; for userId "u1" the
        // result is baseDir + separator + "u1/netdisk/upload/".
        return AppUtils.baseDir + File.separator + userId + "/netdisk/upload/";
    }

    private String getDownloadDir(String userId) {
        return AppUtils.baseDir + File.separator + userId + "/netdisk/download/";
    }

    /**
     * @param pageSize 每页的数量
     * @param page     第几页
     * @param isUpdate 本页的数据是否需要更新
     */
    public void loadCabinets(int pageSize, int page, boolean isUpdate) {
        // Posts cached cabinet rows first, then decides whether to ask the server. With rows
        // cached, cursorId is the size field of the last row and sinceTime that of the first; with
        // none, both are -1. pageSize 0 forces sinceTime to -1, and isUpdate resets cursorId to -1
        // and the page to 0.
        QueryParams queryParams = new QueryParams();
        ArrayList<SyncResponse> cabinets = new ArrayList<SyncResponse>();
        database.listCabinets(cabinets, pageSize, page);
        int pageNo = page;
        // An unpaged call on an empty cache reports page 0 instead of the requested page.
        if (pageSize == 0 && cabinets.size() == 0) {
            pageNo = 0;
        }
        ListResponse result = new ListResponse();
        result.pageIndex = pageNo; // 第几页
        result.items = cabinets;
        long cursorId = cabinets != null && cabinets.size() != 0 ? cabinets.get(cabinets.size() - 1).size : -1;
        long sinceTime = (cabinets == null || cabinets.size() == 0) ? -1 : cabinets.get(0).size;
        if (pageSize == 0) {
            sinceTime = -1;
        }
        long lastSyncTimeInDB = database.getLongConfig();
        if (isUpdate) {
            cursorId = -1;
            pageNo = 0;
        }
        queryParams.lastSyncTime = lastSyncTimeInDB;
        queryParams.cursorId = cursorId;
        // The query's pageSize field receives the page number pageNo, not the pageSize argument.
        queryParams.pageSize = pageNo;
        queryParams.sinceTime = sinceTime;
        result.data = queryParams;
        // On an update call the cached rows are not posted here.
        if (!isUpdate) { // 展示数据库的数据
            result.pageSize = pageSize;
            NetdiskEventPoster.postUiEvent(0, 0, result);
        }
        // A paged call with an empty cache ends here without a fetch: pageSize 20, page 3 and no
        // rows give sinceTime -1 and return. Unpaged calls (pageSize 0) always reach
        // fetchCabinets.
        if (pageSize != 0 && sinceTime == -1) {
            return;
        }
        taskQueue.fetchCabinets(queryParams);
    }

    public ArrayList<SyncResponse> getAllNodes() {
        ArrayList<SyncResponse> cabinets = new ArrayList<SyncResponse>();
        // Uses the same 0, 0 page arguments that loadCabinets passes in its unpaged mode.
        database.listCabinets(cabinets, 0, 0);
        return cabinets;
    }

    public void loadFolder(final FolderQuery query, final int pageSize, int page, boolean isUpdate) {
        // The documents page names the listed node id/name/type and its first page page 1, the web
        // page's chooser folderId/folderType/pageIndex; the request and its answer read folderId,
        // type, depth (1: the first page) and cabinetId (the disk the rows belong to).
        if (query.folderId == null) query.folderId = query.id;
        // Each fallback only fills a field that is still unset, so values already placed by the
        // caller win.
        if (query.type == null) query.type = query.folderType;
        // depth stays as given when non-zero; otherwise page is used, and pageIndex only if page
        // is also 0.
        if (query.depth == 0) query.depth = query.page != 0 ? query.page : query.pageIndex;
        if (query.cabinetId == null && "cabinet".equals(query.type)) query.cabinetId = query.folderId;
        ArrayList<TaskInfo> infoInDB = database.listFolderItemsPage(query.folderId, pageSize, page);
        TaskListResponse listResponse = new TaskListResponse();
        listResponse.tasks = new ArrayList<TaskInfo>();
        listResponse.tasks.addAll(infoInDB);
        // type must be non-null here; if both type and folderType were null, this throws
        // NullPointerException.
        if (query.type.equals("folder")) { // 文件夹
            // Folders look up the version by folderId plus the query's own version, anything else
            // by cabinet id alone; the result is stored on the query for the fetch.
            query.items = database.getFolderVersion(query.folderId, query.version);
        } else {
            query.items = database.getCabinetVersion(query.folderId);
        }
        // Unpaged mode: cached rows are posted unless updating, and a single-page fetch is always
        // queued.
        if (pageSize == 0) {
            if (!isUpdate) {
                NetdiskEventPoster.postFolderListEvent(0, 0, listResponse, query); // 展示数据库数据
            }
            query.pageCount = 1;
            taskQueue.fetchFolder(query);
        } else if (infoInDB == null || infoInDB.size() == 0) { // 数据库没有数据
            // pageCount is the stored item count integer-divided by NetdiskConfig.timeoutSeconds,
            // plus one. With a divisor of 20, 45 items give 3, so a fetch is queued; 10 items give
            // 1, and the empty page is posted instead.
            int pageCount = database.countFolderItems(query.folderId);
            pageCount = pageCount / NetdiskConfig.timeoutSeconds + 1;
            if (pageCount != 1) { // 多于一页时去同步
                query.pageCount = pageCount;
                // Fills in the query from the earliest stored child before the fetch is queued.
                database.getEarliestChildInfo(query);
                taskQueue.fetchFolder(query);
            } else { // 只有一页
                NetdiskEventPoster.postFolderListEvent(0, 0, listResponse, query); // 展示数据库数据
            }
        } else {
            // A non-empty cached page is shown with no server fetch.
            NetdiskEventPoster.postFolderListEvent(0, 0, listResponse, query); // 展示数据库数据
        }
    }

    public void fetchFileMeta(FileMeta fileMeta) {
        taskQueue.fetchFileMeta(fileMeta);
    }

    public void loadCabinet(String cabinetId) {
        // Posts the cached cabinet first, then cancels any queued task registered under the same
        // id.
        NetdiskEventPoster.postFileEvent(0, 0, database.getCabinet(cabinetId));
        taskQueue.cancelTask(cabinetId);
    }

    public void deleteFiles(final String taskId, final String localFilePath) {
        // The work runs on the io scheduler and the caller returns at once; nothing is reported
        // back to the caller.
        Observable.just(new String[]{taskId, localFilePath}).flatMap(new Func1() {
            @Override
            public Object call(Object arg0) {
                String[] args = (String[]) arg0;
                if (args == null || args.length != 2) {
                    return Observable.just(null);
                }
                String taskId = args[0];
                String localFilePath = args[1];
                // The download task is read before its local file row and the file itself are
                // deleted; when its width is 3, it gets a freshly generated id.
                DiskItem taskById = database.getDownloadTask(taskId);
                database.deleteLocalFile(taskId);
                AppUtils.deleteFile(localFilePath);
                if (taskById != null && taskById.width == 3) {
                    database.updateDownloadTaskId(taskId, StringUtils.generateId());
                }
                return Observable.just(null);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void refreshTaskId(String taskId) {
        // Replaces taskId with a newly generated id in the local file records only.
        String newTaskId = StringUtils.generateId();
        database.updateTaskIdInLocalFiles(taskId, newTaskId);
    }

    public void saveLocalFile(DiskItem downloadTask) {
        database.saveLocalFile(downloadTask);
    }

    public ArrayList<DiskItem> getTasksInRange(long from, long to) {
        ArrayList<DiskItem> items = new ArrayList<DiskItem>();
        database.listLocalFiles(items, from, to);
        return items;
    }

    public void updateFileInfo(String type, String id, String version, long personalVersion) {
        taskQueue.updateFileInfo(type, id, version, personalVersion);
    }

    public void uploadFile(boolean isShare, String taskId, String filePath, String name, int shareUserCount, String folderId) {
        transferer.upload(isShare, taskId, filePath, name, shareUserCount, folderId);
    }

    public void uploadPhoto(String taskId, String filePath, String fileName, int source) {
        transferer.uploadPhoto(taskId, filePath, fileName, source);
    }

    /**
     * 结束某个任务
     */
    public void stopUpload(String taskId) {
        transferer.stopUpload(taskId);
    }

    public void resumeUnfinished() {
        syncer.resumeUnfinished();
    }

    public void stopAll() {
        syncer.stopAll();
    }

    public void cancelAllUploads() {
        transferer.cancelAllUploads();
    }

    public void resumePendingUploads() {
        transferer.resumePendingUploads();
    }

    public void stopTasks(List<String> flist) {
        transferer.stopTasks(flist);
    }

    public void enqueueIds(ArrayList<String> folderIds) {
        taskQueue.enqueueIds(folderIds);
    }

    public void deleteTask(String taskId) {
        taskQueue.removeTask(taskId);
    }

    /**
     * 更新任务状态
     */
    public void updateTaskState(TaskState state) {
        taskQueue.updateTaskState(state);
    }

    public void pauseTask(String taskId) {
        taskQueue.pauseTask(taskId);
    }

    public void updateTaskItem(DiskItem item) {
        // Does nothing for a null item, or once teardown has cleared syncer.
        if (item == null || syncer == null) { // 更新下载状态
            return;
        }
        syncer.updateTask(item);
    }

    public void uploadNamedFile(String path, String uploadName, String taskId) {
        transferer.uploadNamedFile(path, uploadName, taskId);
    }

    public void disableSync() {
        // Needs NetdiskConfig.listener and session to be set, so this must run before release or
        // destroy clears them.
        NetdiskConfig.listener.setEnabled(false);
        session.onNetworkChanged(false);
    }

    public void release() {
        // Order matters: disableSync still needs listener and session, which are cleared later in
        // this method. The database is closed before its manager is released, and the listener is
        // released before the static field is cleared. GlobalConfig.platform is also reset to 0
        // and session.onReady is called before the transport listener is detached.
        disableSync();
        GlobalConfig.platform = 0;
        session.onReady();
        session.removeListener(transport);
        session = null;
        database.closeDatabase(); // 关闭数据库
        database = null;
        store.release();
        store = null;
        if (transferer != null) {
            transferer.cancelAllUploads();
        }
        transferer = null;
        if (syncer != null) {
            syncer.stopAll();
        }
        syncer = null;
        dataSource = null;
        NetdiskConfig.listener.release();
        NetdiskConfig.listener = null;
        // Clearing the singleton lets the next getInstance build a new NetDiskManager with a fresh
        // component chain.
        instance = null;
    }

    public void destroy() {
        // Same teardown as release, except that the listener is stopped instead of disabled and
        // released, and the session callback is unregistered instead of onReady being called. No
        // network change is reported, and GlobalConfig.platform is left unchanged.
        NetdiskConfig.listener.stop();
        session.removeListener(transport);
        session.unregisterCallback();
        session = null;
        database.closeDatabase();
        database = null;
        store.release();
        store = null;
        if (transferer != null) {
            transferer.cancelAllUploads();
        }
        transferer = null;
        if (syncer != null) {
            syncer.stopAll();
        }
        syncer = null;
        dataSource = null;
        NetdiskConfig.listener = null;
        instance = null;
    }

    private int toNodeType(String ntype) {
        // "cabinet" maps to 0; "folder", any other string and null all map to 1.
        if ("cabinet".equals(ntype)) {
            return 0;
        } else if ("folder".equals(ntype)) {
            return 1;
        }
        return 1;
    }

    /**
     * 获取云盘下载路径
     */
    public String getDownloadPath(String userId) {
        String path = null;
        // Both branches end with getDownloadDir(userId), which is never empty, so the result is
        // always that directory whether or not transferer exists.
        if (transferer != null) {
            path = getDownloadDir(userId);
        }
        if (TextUtils.isEmpty(path)) {
            path = getDownloadDir(userId);
        } else if (path == null) {
            path = "";
        }
        return path;
    }

    /**
     * 重新单独上传
     */
    public void startUpload(String taskId) {
        DiskItem item = database.getUploadTask(taskId);
        if (item != null) {
            // Rebuilds the saved copy's path as save path + taskId + "." + remark, e.g. task "t1"
            // with remark "jpg" gives savePath + "t1.jpg". Stored columns map to upload arguments:
            // sortOrder != 0 is isShare, extension is the name, width is the share user count and
            // owner is the folder id. Unknown task ids do nothing.
            String filePath = transferer.getSavePath() + taskId + "." + item.remark;
            transferer.upload(item.sortOrder != 0, taskId, filePath, item.extension, item.width, item.owner);
        }
    }

    /**
     * 重新尝试上传
     */
    public void restartUpload(String taskId) {
        // Resets the upload flag to 0 before reading the task, so the retry starts from a cleared
        // state; like startUpload it passes the task's stored flag.
        database.updateUploadFlag(taskId, 0);
        DiskItem item = database.getUploadTask(taskId);
        if (item != null) {
            String path = transferer.getSavePath() + taskId + "." + item.remark;
            transferer.upload(item.sortOrder != 0, taskId, path, item.extension, item.width, item.owner);
        }
    }

    /**
     * 云盘重新开始下载
     */
    public void startTask(String fileId, String id) {
        // The folder item looked up by id wins; the download task looked up by fileId is used only
        // when it is missing, and when both are missing nothing happens. errorMsg must hold an
        // integer string, or parseInt throws NumberFormatException.
        TaskInfo task = database.getFolderItem(id);
        if (task != null) {
            syncer.addTask(fileId, Integer.parseInt(task.errorMsg), task.taskId, toNodeType(task.fileName), id, task.title, task.filePath);
            return;
        }
        DiskItem item = database.getDownloadTask(fileId);
        if (item != null) {
            syncer.addTask(fileId, item.height, item.extension, item.width, item.parentId, item.owner, item.thumbUrl);
        }
    }

    /**
     * 刷新任务
     */
    public void addOrUpdateTask(String id, String filePath, String taskId, String folderId, String dir, int size) {
        // Without a stored task, the arguments go to addRemoteTask in the order id, dir, folderId,
        // filePath, taskId, so dir fills its version slot and taskId its fileName slot. With a
        // stored task, dir replaces serverId on the in-memory item only, and the stored owner,
        // extension and thumbUrl replace the caller's folderId, filePath and taskId.
        DiskItem item = database.getDownloadTask(id);
        if (item == null) {
            addRemoteTask(id, dir, folderId, filePath, taskId, size);
        } else {
            item.serverId = dir;
            addRemoteTask(id, item.serverId, item.owner, item.extension, item.thumbUrl, size);
        }
    }

    public void addTaskInfo(String vname, TaskInfo taskInfo) {
        // Uses the same argument mapping as the folder item branch of startTask, but with the
        // caller's vname as the id and fsid taken from the TaskInfo.
        syncer.addTask(vname, Integer.parseInt(taskInfo.errorMsg), taskInfo.taskId, toNodeType(taskInfo.fileName), taskInfo.fsid, taskInfo.title, taskInfo.filePath);
    }

    public void addRemoteTask(String taskId, String version, String folderId, String filePath, String fileName, int size) {
        syncer.addRemoteTask(taskId, version, folderId, filePath, fileName, size);
    }

    public void addLocalTask(String taskId, String version, String folderId, String filePath, String fileName, int size) {
        syncer.addLocalTask(taskId, version, folderId, filePath, fileName, size);
    }

    public void addTask(String taskId, int fsId, String s, int size, String folderId, String fileName) throws FileNotFoundException {
        // Passes null as the final argument.
        syncer.addTask(taskId, fsId, s, size, folderId, fileName, null);
    }

    public void addTask(String taskId, int fsid, String folderId, String fileName, String serverId, String name) throws FileNotFoundException {
        // Reorders the arguments: folderId goes third, the fourth is fixed at 2 and fileName moves
        // last.
        syncer.addTask(taskId, fsid, folderId, 2, serverId, name, fileName);
    }

    /**
     * 获取某个任务
     */
    public List<DiskItem> getItemsByIds(String... ids) {
        // Returns null, not an empty list, when the database is gone or no ids are given.
        if (database == null || ids == null || ids.length == 0) {
            return null;
        }
        List<DiskItem> localTaskTemp = new ArrayList<DiskItem>();
        for (String taskId : ids) {
            DiskItem fromIdle = database.getDownloadTask(taskId);
            // forward is true when the id has no download task; only then is the local file record
            // checked against the disk.
            boolean forward = fromIdle == null;
            DiskItem localTask = database.getLocalFile(fromIdle, taskId);
            if (forward && localTask != null && !TextUtils.isEmpty(localTask.title)) {
                File file = new File(localTask.title);
                // When the file named by title exists, status becomes 3 and type and size take its
                // length; the long-to-int cast wraps for files over Integer.MAX_VALUE bytes.
                if (file != null && file.exists()) {
                    localTask.status = 3;
                    localTask.type = (int) file.length();
                    localTask.size = (int) file.length();
                }
            }
            // Ids with no local file record are skipped, so the list can be shorter than ids.
            if (localTask != null) {
                localTaskTemp.add(localTask);
            }
        }
        return localTaskTemp;
    }

    public DiskItem findTask(String peer, String id) {
        return syncer.findTask(peer, id);
    }

    public List<DiskItem> getFinishedUploads() {
        ArrayList<DiskItem> items = new ArrayList<DiskItem>();
        database.listFinishedUploads(items);
        for (DiskItem item : items) {
            // title is rebuilt as save path + name + "." + remark, the same pattern startUpload
            // uses with the task id.
            item.title = transferer.getSavePath() + item.name + "." + item.remark;
        }
        return items;
    }

    public List<DiskItem> getActiveUploads() {
        ArrayList<DiskItem> items = new ArrayList<DiskItem>();
        database.listActiveUploads(items);
        return items;
    }

    public List<DiskItem> getFinishedDownloads() {
        ArrayList<DiskItem> finishedTasks = new ArrayList<DiskItem>();
        // Once teardown has cleared the database, this returns an empty list instead of throwing.
        if (database != null) {
            database.listFinishedDownloads(finishedTasks);
        }
        for (DiskItem item : finishedTasks) {
            // Each item's title is replaced by its summary before returning.
            item.title = item.summary;
        }
        return finishedTasks;
    }

    public List<DiskItem> getActiveDownloads() {
        ArrayList<DiskItem> activeTasks = new ArrayList<DiskItem>();
        if (database != null) {
            database.listActiveDownloads(activeTasks);
        }
        return activeTasks;
    }

    public void pauseUploads() {
        syncer.postCount();
    }

    public void resumeUploads() {
        syncer.postProgress();
    }

    public void pauseDownloads() {
        // A no-op once release or destroy has cleared syncer.
        if (syncer != null) {
            syncer.restoreStates();
        }
    }

    public void resumeDownloads() {
        // A no-op once release or destroy has cleared transferer.
        if (transferer != null) {
            transferer.markPendingFailed();
        }
    }

    public void pauseTasks(List<String> flist) {
        syncer.pauseTasks(flist);
    }

    public void stopDownload(String taskid) {
        syncer.stopTask(taskid);
    }

    public boolean isRunning(String taskid) {
        // Reports false after teardown has cleared syncer.
        if (syncer != null)
            return syncer.isRunning(taskid);
        return false;
    }

    public void updateDownloadError(String taskid, String type) {
        // The error code string is written straight to the download record; the upload variant
        // below does the same for upload records.
        database.updateDownloadErrorCode(taskid, type);
    }

    public void updateUploadError(String taskid, String type) {
        database.updateUploadErrorCode(taskid, type);
    }
}
