/*
 * Queues file transfers per conversation and starts them on a background worker thread under a
 * concurrency cap. Tasks are Session2 objects kept in taskMap by packet id and grouped in
 * taskTree, an OrderedMap from a conversation key to an OrderedMap of id to Session2; their
 * ImEntity packets live in the chat contact cache shared with ChatDataManager. QueueWorker takes
 * the head of the first group, calls startTask and records the id in waitingIds, while finish,
 * failure and removal callbacks release a slot and wake the worker. Each started upload gets an
 * UploadWatchdog thread that gives up unless markCompleted arrives within about 20 seconds.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans;

import cn.dalderel.nuwa.Hack;

import app.event.MgtManager;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.data.AccountStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.PacketFactory;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.DownloadTask;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.FileTransferWorker;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.HttpUploadTask;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TcpReceiver;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferListener;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferManager;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.TransferCallback;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.network.ProxySettings;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownloadManager {
    /**
     * Set once by getInstance under the class lock; being public, it can be read directly, and it
     * is null before the first getInstance call.
     */
    public static DownloadManager instance = null;
    /**
     * Static flag shared by the worker loop and every callback that wakes it; QueueWorker.shutdown
     * sets it false, after which no callback calls worker.wake and the worker leaves its loop once
     * it finds ConnectionState.pendingOp other than 1.
     */
    private static boolean running = true;
    /**
     * Comes from TransferManager.getInstance; every task built here is handed to it through
     * onStateChanged, and cancellation and removal are reported to it through onCancel and
     * onProgress.
     */
    private TransferCallback taskDispatcher = null;
    /**
     * The same table as ChatDataManager's contact cache, keyed by packet id; createTask and
     * attachTask insert new ImEntity packets into it, so that manager sees them too.
     */
    private Hashtable<String, ImEntity> runTaskThread = null;
    /**
     * Packet id to Session2 for every task created or attached here; removeTask, reorderTask and
     * notifyFailedTasks find sessions in it through resolveTask with kind -1.
     */
    private Hashtable<String, Session2> taskMap = null;

    //保存正在上传的文件列表
    private ArrayList<String> waitingIds = null;
    /**
     * Ids of sessions that reorderTask pushed back through markFailed; created lazily and drained
     * by notifyFailedTasks when onTaskFailed reports type 2.
     */
    private ArrayList<String> failedIds = null;
    /**
     * Set by reorderTask after it moves a group to the front of taskTree; the worker then reloads
     * the first group before choosing a session and clears the flag.
     */
    boolean changed = false;    //会话排序是否被修改
    private ProxySettings connConfig = null;
    /**
     * Monitor held by QueueWorker while it reads and changes the first group of taskTree; it is
     * separate from the worker's own wait lock.
     */
    byte[] lock = new byte[0];
    private QueueWorker worker = null;
    /**
     * Uploads counted as running: raised in startTask and lowered, never below zero, by
     * removeTask, stopAll, onTaskFinished and onTaskFailed.
     */
    private int uploadingCount = 0;
    private int downloadingCount = 0;
    /**
     * Uploads start only while uploadingCount is below this; the worker also waits while
     * totalActive exceeds twice this value, 6 with the default of 3.
     */
    private int maxConcurrent = 3;
    private int totalActive;
    private MessageManager callback = null;
    private ChatDataManager sessionManager = null;
    private OrderedMap taskTree;
    /**
     * Passed together with connConfig into each HttpUploadTask and DownloadTask; set only by
     * setConnConfig.
     */
    private byte mode;
    private AccountStore recordStore;
    /**
     * The same list object is passed to TransferManager.getInstance and to every task constructor
     * here, and notifyFailedTasks calls each entry directly.
     */
    private List<TransferListener> listeners;

    /**
     * Double-checked lazy creation; the arguments matter only on the first call, and later calls
     * return the existing instance and ignore them.
     */
    public static DownloadManager getInstance(MessageManager callback, MgtManager dao, MapiGatewayApi api) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(callback, dao, api);
                }
            }
        }

        return instance;
    }

    /**
     * A listener already present by equals is not added again, so repeated registration does not
     * double the events it receives.
     */
    public void addListener(TransferListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private DownloadManager(MessageManager callback, MgtManager dao, MapiGatewayApi api) {
        sessionManager = ChatDataManager.getInstance();

        taskTree = new OrderedMap();
        taskMap = new Hashtable<String, Session2>();
        listeners = new ArrayList<TransferListener>();

        runTaskThread = sessionManager.getContactCache();
        taskDispatcher = TransferManager.getInstance(callback, listeners, dao, api);

        // The worker starts here and waits at once, since taskTree is still empty.
        worker = new QueueWorker();
        worker.start();

        this.callback = callback;
        waitingIds = new ArrayList<String>();

        this.recordStore = ServiceLocator.getAccountStore();
        // Boolean.FALSE unboxes to false, so the print never runs; the branch only keeps a
        // reference to Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Stores the proxy settings and mode for tasks built later; tasks already handed to the
     * dispatcher keep the values they were built with, and maxConcurrent is reset to 3.
     */
    public void setConnConfig(ProxySettings config, byte pattern) {
        connConfig = config;
        mode = pattern;
        maxConcurrent = 3;
    }

    /**
     * Returns the group for a conversation key, or null for a null name or unknown key; the cast
     * relies on every value of taskTree being an OrderedMap.
     */
    public OrderedMap getTaskTree(String name) {
        if (name != null) {
            return (OrderedMap) taskTree.get(name);
        }

        return null;
    }

    /**
     * Only forwards the user name to the dispatcher's onSuccess; no local queue or counter changes
     * here.
     */
    public void cancelTask(String userName) {
        this.taskDispatcher.onSuccess(userName);
    }

    /**
     * 删除指定文件传输任务
     */
    public void removeTask(String fileKey, String userName) {
        Session2 push = null;
        // A queued task is found in the user's group and dropped from it; a task not queued there,
        // such as one the worker already took out to start, falls back to the taskMap lookup.
        OrderedMap subTree = this.getTaskTree(userName);
        if (subTree != null && subTree.containsKey(fileKey)) {
            push = (Session2) subTree.get(fileKey);
            subTree.remove(fileKey);
        } else {
            push = this.resolveTask(fileKey, null, (byte) -1, userName, 0);
        }

        // Releases an upload slot, tells the dispatcher to drop the file key, closes the session's
        // socket and streams, and wakes the worker so the freed slot can be refilled; the session
        // itself stays in taskMap and waitingIds.
        if (push != null) {
            if (this.uploadingCount > 0) {
                --this.uploadingCount;
                this.totalActive = Math.abs(this.downloadingCount - this.uploadingCount);
            }
            this.taskDispatcher.onProgress(fileKey);

            // Each handle is nulled after closing, so a later removeTask or markFailed on the same
            // session skips it.
            try {
                if (push.socket != null) {
                    push.socket.close();
                    push.socket = null;
                }

                if (push.inputStream != null) {
                    push.inputStream.close();
                    push.inputStream = null;
                }

                if (push.outputStream != null) {
                    push.outputStream.close();
                    push.outputStream = null;
                }
            } catch (Exception e) {
            }
            if (DownloadManager.running) {
                if (this.worker != null) {
                    this.worker.wake();
                }
            }
        }
    }

    /**
     * 标记文件上传任务为失败
     */
    private void markFailed(Session2 info) {
        // Moves the id from waitingIds to failedIds so notifyFailedTasks can report it later, then
        // closes the session's connections and tells the dispatcher to drop it; the upload
        // counters are not changed here.
        if (info != null) {
            if (this.failedIds == null) {
                this.failedIds = new ArrayList<String>();
            }

            this.failedIds.add(info.packet.id);
            this.waitingIds.remove(info.packet.id);

            try {
                if (info.socket != null) {
                    info.socket.close();
                    info.socket = null;
                }

                if (info.inputStream != null) {
                    info.inputStream.close();
                    info.inputStream = null;
                }

                if (info.outputStream != null) {
                    info.outputStream.close();
                    info.outputStream = null;
                }
            } catch (Exception e) {
            }

            this.taskDispatcher.onProgress(info.packet.id);
        }
    }

    /**
     * 删除队列中所有的上传任务
     */
    public void clearAll() {
        // Unlike stopAll, this also empties taskMap, leaves session states untouched and keeps the
        // worker field set; any exception silently skips the remaining resets.
        try {
            this.taskDispatcher.onCancel();
            this.taskTree.clear();
            this.taskMap.clear();
            this.worker.shutdown();
            this.waitingIds.clear();
            this.totalActive = 0;
            this.uploadingCount = 0;
            this.downloadingCount = 0;
        } catch (Exception e) {
        }
    }

    /**
     * 停止所有的文件发送任务
     */
    public void stopAll() {
        // First pass: each started session (kind 2 or packet flag 1) gets kind 1 and flag 4, a
        // slot is released, two events are posted, and markCompleted sets connected so its
        // UploadWatchdog stops without reporting a timeout.
        for (String key : this.waitingIds) {
            Session2 si = this.taskMap.get(key);
            if (si != null && (si.kind == 2 || si.packet.flag == 1)) {
                si.kind = 1;
                si.packet.flag = 4;
                if (this.uploadingCount > 0) {
                    --this.uploadingCount;
                    this.totalActive = Math.abs(this.downloadingCount - this.uploadingCount);
                }

                EventBus.getInstance().post((short) 0x00D8, null, 0, 12, si.packet);
                EventBus.getInstance().post((short) 0x00B0, null, 0, 0, si.packet);
                this.markCompleted(si);
            }
        }

        // Second pass catches sessions in taskMap still at flag 6 or 1, including ones not in
        // waitingIds, and marks them stopped the same way without posting events.
        Set<String> keys = this.taskMap.keySet();
        if (!keys.isEmpty()) {
            Iterator<String> iterator = keys.iterator();
            String id = null;
            while (iterator.hasNext()) {
                id = iterator.next();
                Session2 info = this.taskMap.get(id);
                if (info != null && (info.packet.flag == 6 || info.packet.flag == 1)) {
                    info.kind = 1;
                    info.packet.flag = 4;
                }
            }
        }

        if (this.taskTree != null) {
            this.taskTree.clear();
        }

        // After this the worker field is null; the callbacks that wake it check running first,
        // which shutdown has set false.
        this.taskDispatcher.onCancel();
        if (this.worker != null) {
            this.worker.shutdown();
            this.worker = null;
        }

        this.waitingIds.clear();
        this.totalActive = 0;
        this.uploadingCount = 0;
        this.downloadingCount = 0;
    }

    public void onStart() {
    }

    /**
     * Called when a session ends normally and by UploadWatchdog on timeout; frees one upload slot
     * and wakes the worker so the next queued upload can start.
     */
    public void onTaskFinished(Session2 info) {
        this.waitingIds.remove(info.packet.id);
        if (this.uploadingCount > 0) {
            --this.uploadingCount;
            this.totalActive = Math.abs(this.downloadingCount - this.uploadingCount);
        }
        if (DownloadManager.running) {
            this.worker.wake();
        }
    }

    /**
     * For type 2, info is logged and every id in failedIds is reported to listeners first; for any
     * type, info is then treated as a packet id, removed from waitingIds and its slot released.
     */
    public synchronized void onTaskFailed(byte type, String info) {
        switch (type) {
            case 2:
                Logger.error(info + "", new Object[0]);
                this.notifyFailedTasks(info);
                break;
        }

        this.waitingIds.remove(info);
        if (uploadingCount > 0) {
            --uploadingCount;
            totalActive = Math.abs(downloadingCount - uploadingCount);
        }

        if (DownloadManager.running) {
            this.worker.wake();
        }
    }

    private void startTask(byte n, Session2 info) {
        // While ConnectionState.pendingOp is 2 or networkState is 4 or 5, nothing changes and no
        // task is started.
        if (ConnectionState.pendingOp == 2 || ConnectionState.networkState == 5 ||
                ConnectionState.networkState == 4) {
            return;
        }

        // Marks the session running (kind 2, packet flag 1) and posts one of two events depending
        // on whether the packet has a key, then counts it as a download for n 1 or an upload for n
        // 2.
        info.kind = 2;
        ImEntity push = info.packet;
        push.flag = 1;

        if (push.key == null || push.key.equals("")) {
            EventBus.getInstance().post((short) 0x00AF, null, 0, 0, push);
        } else {
            EventBus.getInstance().post((short) 0x00D9, null, 0, 0, push);
        }

        switch (n) {
            case 1: {

                ++this.downloadingCount;
                break;
            }
            case 2:
                ++this.uploadingCount;
                break;
        }

        this.totalActive = this.uploadingCount + this.downloadingCount;
        switch (n) {
            // Uploads start a watchdog thread before the callback sends the file; packets with
            // state 4 go through transferGroupFile with the server's notify item, the others
            // through commitEntityFile.
            case 2: {
                this.scheduleNext(info);
                if (info.packet.state == 4)
                    this.callback.transferGroupFile((byte) 1, this.sessionManager.getNotifyItem(info.server), info.packet, info.packet.name);
                else
                    this.callback.commitEntityFile((byte) 1, info.packet, info.server);

                Logger.info(info.server + "" + info.packet.id + "", new Object[0]);
                break;
            }
            case 1: {
                // Downloads are built according to info.status: 0 builds an HttpUploadTask with
                // the proxy settings and mode, 1 a FileTransferWorker.
                switch (info.status) {
                    case 0:
                        this.taskDispatcher.onStateChanged(new HttpUploadTask(info, this.listeners, this.connConfig, mode));
                        break;
                    case 1:
                        this.taskDispatcher.onStateChanged(new FileTransferWorker(info, this.listeners));
                        break;
                }
                break;
            }
        }
    }

    /**
     * One new thread per upload; the lock only covers starting the thread.
     */
    private synchronized void scheduleNext(Session2 task) {
        new Thread(new UploadWatchdog(task)).start();
    }

    /**
     * Setting connected ends the UploadWatchdog loop for this session at its next one-second
     * check.
     */
    public synchronized void markCompleted(Session2 task) {
        if (task != null) {
            task.connected = true;
        }
    }

    public void enqueueUpload(Session2 info) {
        // Builds a DownloadTask and hands it straight to the dispatcher, bypassing taskTree, the
        // worker and the concurrency counters.
        this.taskDispatcher.onStateChanged(new DownloadTask(info, this.listeners, this.connConfig, mode));
    }

    public void enqueueDownload(Session2 info) {
        // Same direct path with a TcpReceiver; no slot is counted.
        this.taskDispatcher.onStateChanged(new TcpReceiver(info, this.listeners));
    }

    /**
     * 查找或创建任务对象
     */
    public Session2 resolveTask(String id, String server, byte kind, String server1, int valueType) {
        // Kind -1 is a pure lookup in taskMap and may return null; kind 1 gets or creates a kind-1
        // session. Any other kind searches the contact cache for a packet whose name equals server
        // and reuses that packet's session, creating a session only when none matches, under id
        // and with its packet named after server. Example: with a cached packet "p7" named
        // "a.jpg", resolveTask("x", "a.jpg", 2, "u1", 0) returns the session for "p7", not "x".
        // server1 becomes the server of any new session.
        Session2 push = null;
        ImEntity policy = null;
        if (kind == -1) {
            push = this.taskMap.get(id);
        } else if (kind == 1) {
            push = this.createTask(1, id, server1, valueType);
        } else {
            boolean flag = false;
            Set<String> keys = this.runTaskThread.keySet();
            if (!keys.isEmpty()) {
                Iterator<String> iterator = keys.iterator();
                String sendNo = null;
                while (iterator.hasNext()) {
                    sendNo = iterator.next();
                    policy = this.runTaskThread.get(sendNo);
                    if (policy.name != null && server != null &&
                            server.equals(policy.name)) {
                        push = this.taskMap.get(policy.id);
                        if (push == null) {
                            push = this.createTask(2, policy.id, server1, valueType);
                        }
                        flag = true;
                        break;
                    }
                }
            }

            if (!flag) {
                push = this.createTask(2, id, server1, valueType);
                push.packet.name = server;
            }
        }

        return push;
    }

    /**
     * 获取或创建传输任务
     */
    private Session2 createTask(int kind, String id, String server, int valueType) {
        // With a non-empty id it returns the existing session or creates one around the cached
        // packet with that id, or around a new PacketFactory packet that it registers in the
        // cache; with a null or empty id it always creates a session under a generated id. Both
        // paths keep taskMap and the contact cache keyed by the same packet id, and kind and
        // valueType only affect new sessions.
        Session2 push = null;
        if (id != null && !id.equals("")) {
            push = this.taskMap.get(id);
            if (push == null) {
                push = new Session2((byte) kind, (byte) valueType);
                push.server = server;
                ImEntity policy = this.runTaskThread.get(id);
                if (policy != null) {
                    push.packet = null;
                    push.packet = policy;
                } else {
                    push.packet = PacketFactory.createPacket(valueType);
                    push.packet.id = id;
                    this.runTaskThread.put(push.packet.id, push.packet);
                }

                this.taskMap.put(push.packet.id, push);
            }
        } else {
            push = new Session2((byte) kind, (byte) valueType);
            push.packet.id = StringUtils.generateId();
            push.server = server;
            this.runTaskThread.put(push.packet.id, push.packet);
            this.taskMap.put(push.packet.id, push);
        }

        return push;
    }

    /**
     * Creates a session only when none is given and sets its server either way; nothing is
     * registered in taskMap or the cache.
     */
    public Session2 initTask(Session2 push, int n, String s2, int n2) {
        if (push == null)
            push = new Session2((byte) n, (byte) n2);

        push.server = s2;
        return push;
    }

    /**
     * Gets or creates the packet for id in the contact cache, sets its name to fileType and maps
     * id to push in taskMap, replacing any session already there; the packet, not the session, is
     * returned.
     */
    public ImEntity attachTask(Session2 push, String fileType, int n, String id, String server, int n2) {
        if (push == null) {
            push = new Session2((byte) n, (byte) n2);
            push.server = server;
        }

        ImEntity policy = this.runTaskThread.get(id);
        if (policy == null) {
            policy = PacketFactory.createPacket(n2);
            policy.id = id;
            this.runTaskThread.put(policy.id, policy);
        }

        policy.name = fileType;
        this.taskMap.put(policy.id, push);
        return policy;
    }

    /**
     * 把指定会话的队列提到最前，其他会话正在进行的任务放回各自队列的首位
     */
    public void reorderTask(String sentNo) {
        if (this.taskTree.size() == 0) {
            return;
        }

        if (sentNo != null) {
            boolean flag = this.taskTree.containsKey(sentNo);
            OrderedMap orderedMap = (OrderedMap) this.taskTree.get(sentNo);
            if (flag && this.waitingIds.size() > 0 && orderedMap.size() != 0) {
                // Walks waitingIds from the end, so markFailed's removal of the current id leaves
                // the lower indices still to visit unchanged.
                int n = waitingIds.size() - 1;
                while (n >= 0) {
                    String string = waitingIds.get(n);

                    if (!orderedMap.containsKey(string)) {
                        Session2 policy = this.resolveTask(string, null, (byte) -1, null, 0);
                        // Running sessions of other conversations are pushed back: marked kind 1,
                        // saved through the account store, failed, and put at the head of their
                        // own group, which is created if missing.
                        if (!policy.server.equals(sentNo)) {
                            policy.kind = 1;
                            this.recordStore.saveToken(policy.packet.id, policy.packet.name, policy.packet.flag, policy.packet.createTime);
                            this.markFailed(policy);
                            OrderedMap map = (OrderedMap) this.taskTree.get(policy.server);
                            if (map == null) {
                                map = new OrderedMap();
                                this.taskTree.put(policy.server, map);
                            }

                            map.replace(0, policy.packet.id, policy);
                            // When sentNo's group is not first, taskTree is rebuilt with it first
                            // and the other groups after it in their earlier order, so [A, B, C]
                            // with sentNo C becomes [C, A, B]; changed makes the worker reload the
                            // first group.
                            if (taskTree.getAt(0) != orderedMap) {
                                OrderedMap orderedMap2 = new OrderedMap();
                                this.taskTree.remove(sentNo);

                                String messageKey;
                                Iterator iterator = this.taskTree.keys();
                                while (iterator.hasNext()) {
                                    messageKey = (String) iterator.next();
                                    orderedMap2.put(messageKey, this.taskTree.get(messageKey));
                                }

                                this.taskTree.clear();
                                this.taskTree.put(sentNo, orderedMap);
                                iterator = orderedMap2.keys();
                                while (iterator.hasNext()) {
                                    messageKey = (String) iterator.next();
                                    this.taskTree.put(messageKey, orderedMap2.get(messageKey));
                                }

                                orderedMap2.clear();
                                this.changed = true;
                            }
                        }
                    }
                    --n;
                }
                if (DownloadManager.running) {
                    this.worker.wake();
                }
            }
        }
    }

    private void notifyFailedTasks(String messageKey) {
        if (this.failedIds == null || this.failedIds.size() == 0) {
            return;
        }
        // Drains failedIds from the last entry down, sending each session's packet to every
        // listener with event 53, 8.
        for (int n = this.failedIds.size() - 1; n >= 0; --n) {
            String id = this.failedIds.get(n);
            Session2 policy = this.resolveTask(id, null, (byte) -1, null, 0);
            this.failedIds.remove(id);

            for (TransferListener listener : listeners) {
                listener.onEvent(53, 8, policy.packet, null);
            }
        }
    }

    class QueueWorker extends Thread {
        /**
         * Monitor for wait and notify between wake and run, separate from the manager's lock.
         */
        byte[] lock = new byte[0];
        boolean dirty = false;

        public QueueWorker() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void wake() {
            synchronized (lock) {
                // notify wakes the worker only if it is waiting on lock at that moment.
                lock.notify();
            }
        }

        public void shutdown() {
            // Clears the static running flag, then wakes the thread so it can see the flag and
            // exit.
            DownloadManager.running = false;
            this.wake();
        }

        @Override
        public void run() {
            ArrayList<Object> extractedList;
            String sentNo = null;
            while (true) {
                try {
                    while (true) {
                        int n = taskTree.size();
                        // The worker waits while more than 2 × maxConcurrent tasks are active,
                        // while dirty is set, or while no group is queued; a wake lets it go on.
                        if (totalActive > maxConcurrent * 2 || this.dirty || n == 0) {
                            synchronized (this.lock) {
                                this.lock.wait();
                            }
                        }

                        // Exit needs running false and pendingOp other than 1; breaking the inner
                        // loop reaches the code that clears worker and returns.
                        if (!running && ConnectionState.pendingOp != 1) {
                            break;
                        }

                        extractedList = null;
                        synchronized (DownloadManager.this.lock) {
                            // Only the first group of taskTree is served; later groups wait until
                            // it is emptied and removed, or until reorderTask moves another group
                            // to the front.
                            OrderedMap map = (OrderedMap) taskTree.getAt(0);
                            if (map != null) {
                                extractedList = map.toList();
                            }
                            do {
                                if (changed) {
                                    map = (OrderedMap) taskTree.getAt(0);
                                    if (map != null)
                                        extractedList = map.toList();

                                    changed = false;
                                }

                                n = map == null ? 0 : map.size();
                                // An empty first group is removed under sentNo, the server of the
                                // last session chosen.
                                if (n == 0 && sentNo != null) {
                                    taskTree.remove(sentNo);
                                    break;
                                }
                                if (extractedList == null) {
                                    break;
                                }

                                Session2 policy = (Session2) ((List) extractedList).get(0);
                                ImEntity policy2 = policy.packet;
                                sentNo = policy.server;
                                // Packets with sex 1 count as downloads (1), all others as uploads
                                // (2); only uploads are started, only while uploadingCount is
                                // below maxConcurrent, and at most one per pass.
                                if (policy2.sex == 1) {
                                    n = 1;
                                } else {
                                    n = 2;
                                }

                                if (uploadingCount < maxConcurrent && n == 2) {
                                    startTask((byte) n, policy);
                                    map.remove(policy2.id);
                                    waitingIds.add(policy2.id);
                                    break;
                                }
                            } while (false);
                        }
                        // The one-second pause allows at most one start per second.
                        Thread.sleep(1000L);
                    }
                } catch (Exception e) {
                    // An exception is printed and the outer loop re-enters the inner one; only the
                    // exit break reaches worker = null.
                    e.printStackTrace();
                    continue;
                }
                worker = null;
                return;
            }
        }
    }

    /**
     * 每秒检查一次任务是否已连接，检查 20 次仍未连接则标记失败并通知
     */
    private class UploadWatchdog implements Runnable {
        /**
         * The session being watched; its connected flag is the only stop signal besides the
         * timeout.
         */
        Session2 task = null;

        public UploadWatchdog(Session2 task) {
            this.task = task;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // i counts passes with one-second sleeps between them; the 20th pass without connected
            // gives up, about 19 seconds after start.
            int i = 0;

            try {
                while (!task.connected) {
                    ++i;
                    if (i >= 20) {
                        // On timeout the packet is set to flag 4 and saved; sex 1 packets then
                        // post two events, while sex 2 packets first free their upload slot
                        // through onTaskFinished and then post two events.
                        task.packet.flag = 4;

                        DownloadManager.this.recordStore.saveToken(task.packet.id, task.packet.name, task.packet.flag, task.packet.createTime);
                        switch (task.packet.sex) {
                            case 1:
                                EventBus.getInstance().post((short) 215, null, 0, 3, task.packet);
                                EventBus.getInstance().post((short) 172, null, 0, 3, task.packet);
                                break;
                            case 2:
                                onTaskFinished(task);

                                EventBus.getInstance().post((short) 216, null, 0, 3, task.packet);
                                EventBus.getInstance().post((short) 176, null, 0, 3, task.packet);
                                break;
                        }

                        return;
                    }
                    Thread.sleep(1000L);
                }
            } catch (Exception e) {
            }
        }
    }
}
