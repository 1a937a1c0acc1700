/*
 * Keeps one shared manager for file transfer sessions. Sessions are created and cached by packet
 * id, admitted by completeTask, counted as uploads or downloads, and handed as worker objects to a
 * TransferCallback built by TransferManagerFactory. completeTask puts an accepted session into
 * activeSessions, and startTask then either marks it blocked when ConnectionState rules out a
 * transfer, or queues it, posts an event, raises a counter and starts an upload or download
 * worker. finishTask, abortTask and handleAbort take sessions back out and lower the counters,
 * then, while autoStart is set, pass the id on. Some methods lock on lock, some on the instance,
 * and scheduleNext on the queue.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.PacketFactory;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.DownloadTask;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.FileTransferWorker;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.HttpUploadTask;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TcpReceiver;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferListener;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferManagerFactory;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferManager;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.TransferCallback;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupEntity;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.network.ProxySettings;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;

import app.event.MgtManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileTransManager {
    /**
     * Set once by getInstance and then returned to every later caller.
     */
    public static FileTransManager instance = null;
    /**
     * Static, so it is shared across instances; while it is true, finishTask, abortTask,
     * scheduleNext and handleAbort make their follow-up call after ending a session.
     */
    private static boolean autoStart = true;
    /**
     * Sessions accepted by completeTask, keyed by packet id; scheduleNext also writes here, while
     * cancelTask, finishTask and handleAbort remove from it.
     */
    private OrderedMap activeSessions = null;
    private ChatDataManager chatDataManager = ChatDataManager.getInstance();
    private int downloadCount = 0;
    /**
     * Packets keyed by id, taken from the chat data manager's contact cache; getTask, getTasks and
     * findTask search it by name or by file details, and createTask and bindTaskInfo add to it.
     */
    private Hashtable<String, ImEntity> entities = null;
    private ProxySettings proxySettings = null;
    /**
     * Sessions that startTask has handed off, keyed by packet id; scheduleNext scans it for
     * downloads to stop.
     */
    private OrderedMap queue = null;
    private int retryLimit = 3;
    /**
     * Sessions by packet id, filled by createTask and bindTaskInfo; the type -1 lookups of getTask
     * and getTasks read it directly.
     */
    private Hashtable<String, Session2> sessionCache = null;
    /**
     * Kept equal to uploadCount plus downloadCount after every change, and zeroed together with
     * them.
     */
    private int totalCount;
    /**
     * Receives each new worker through onStateChanged and session ids through onError and
     * onSuccess; clearAll and resetCounters send it onCancel.
     */
    private TransferCallback taskManager = null;
    private int uploadCount = 0;
    private byte mode;
    /**
     * The same list object is handed to the factory and to each worker; addListener keeps
     * duplicates out of it.
     */
    private List<TransferListener> listeners = new ArrayList();
    private MessageManager messageManager = null;
    /**
     * Zero-length array used only as a monitor, by cancelTask, finishTask and clearAll.
     */
    byte[] lock = new byte[0];

    /**
     * Field initializers run before this body, so chatDataManager exists before entities is read
     * from it, and listeners exists before the factory receives it.
     */
    private FileTransManager(MessageManager messageManager, MgtManager mgtManager, MapiGatewayApi mapiGatewayApi) {
        this.activeSessions = new OrderedMap();
        this.queue = new OrderedMap();
        this.sessionCache = new Hashtable();
        this.entities = this.chatDataManager.getContactCache();
        this.taskManager = TransferManagerFactory.create(messageManager, this.listeners, mgtManager, mapiGatewayApi);
        this.messageManager = messageManager;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The null check is repeated inside the lock, so only one instance is built; later arguments
     * are ignored once one exists.
     */
    public static FileTransManager getInstance(MessageManager messageManager, MgtManager mgtManager, MapiGatewayApi mapiGatewayApi) {
        if (instance == null) {
            synchronized (FileTransManager.class) {
                if (instance == null) {
                    instance = new FileTransManager(messageManager, mgtManager, mapiGatewayApi);
                }
            }
        }
        return instance;
    }

    /**
     * A listener already present by equals is not added again.
     */
    public void addListener(TransferListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Only workers built after this call get the new proxy and mode, because startDownload and
     * startUpload read these fields when they create a worker.
     */
    public void setTransferParams(ProxySettings proxySettings, byte mode) {
        this.proxySettings = proxySettings;
        this.mode = mode;
        this.retryLimit = 3;
    }

    /**
     * kind becomes 1 in either case; only a true result registers the session under its packet id
     * and starts it, and a false one leaves it out of activeSessions.
     */
    public synchronized void completeTask(boolean result, Session2 session) {
        ImEntity packet = session.packet;
        session.kind = (byte) 1;
        if (result) {
            this.activeSessions.put(packet.id, session);
            startTask(session);
        }
    }

    /**
     * Sessions of kind 2, which startTask sets on hand-off unless the packet flag is 3, are left
     * alone. Others lose their activeSessions and sessionCache entries and are dispatched, while
     * the queue and the counters are unchanged.
     */
    public void cancelTask(String sessionId) {
        synchronized (this.lock) {
            Session2 session = (Session2) this.activeSessions.get(sessionId);
            if (!(session == null || session.kind == (byte) 2)) {
                this.activeSessions.remove(sessionId);
                this.sessionCache.remove(sessionId);
                cancelDispatch(sessionId);
            }
        }
    }

    /**
     * The session is removed and counted down inside the lock, and the dispatch happens after the
     * lock is released.
     */
    public void finishTask(String sessionId) {
        synchronized (this.lock) {
            Session2 session = (Session2) this.activeSessions.get(sessionId);
            if (session == null) {
                return;
            }
            session.kind = (byte) 1;
            this.activeSessions.remove(sessionId);
            countEnded(session);
        }
        if (autoStart) {
            cancelDispatch(sessionId);
        }
    }

    /**
     * One upload (packet sex 1) or download less, never below 0; the total is rebuilt as their sum,
     * as startTask sets it.
     */
    private void countEnded(Session2 session) {
        if (session.packet.sex == (byte) 1) {
            if (this.uploadCount > 0) {
                this.uploadCount--;
            }
        } else if (this.downloadCount > 0) {
            this.downloadCount--;
        }
        this.totalCount = this.uploadCount + this.downloadCount;
    }

    /**
     * Forwards the session id to the task manager's onError; finishTask, cancelTask, abortTask and
     * scheduleNext route their follow-up through here.
     */
    public void cancelDispatch(String sessionId) {
        this.taskManager.onError(sessionId);
    }

    /**
     * Acts once per session: flag 2 is checked first and set here, so a second call does nothing.
     * The session leaves the queue and the counters but stays in activeSessions. Socket, input and
     * output are closed in that order; a close that throws ends the sequence and its exception is
     * dropped.
     */
    public void abortTask(String sessionId) {
        Session2 session = (Session2) this.activeSessions.get(sessionId);
        if (session != null && session.packet != null && session.packet.flag != (byte) 2) {
            session.kind = (byte) 4;
            session.packet.flag = (byte) 2;
            this.queue.remove(sessionId);
            countEnded(session);
            this.taskManager.onSuccess(sessionId);
            try {
                if (session.socket != null) {
                    session.socket.close();
                    session.socket = null;
                }
                if (session.inputStream != null) {
                    session.inputStream.close();
                    session.inputStream = null;
                }
                if (session.outputStream != null) {
                    session.outputStream.close();
                    session.outputStream = null;
                }
            } catch (Exception e) {
            }
            if (autoStart) {
                cancelDispatch(sessionId);
            }
        }
    }

    /**
     * Works only on a session already in activeSessions, while addTask below takes the caller's
     * session directly; both skip kind 2.
     */
    public void retryTask(String sessionId) {
        Session2 session = (Session2) this.activeSessions.get(sessionId);
        if (session != null && session.kind != (byte) 2) {
            scheduleNext(session);
        }
    }

    public void addTask(Session2 session) {
        if (session != null && session.kind != (byte) 2) {
            scheduleNext(session);
        }
    }

    /**
     * Under the queue's monitor, queued downloads of kind 2 are stopped before the given session
     * is placed. Example: the queue holds download A and upload B, both kind 2, with 1 upload and
     * 2 downloads counted. A gets kind 1 and flag 6, the counts become 1 and 1 with total 2,
     * onSuccess(A) is sent and A's streams are closed, while B stays queued.
     */
    private void scheduleNext(Session2 session) {
        if (this.queue != null) {
            synchronized (this.queue) {
                session.kind = (byte) 1;
                List<Session2> sessions = new ArrayList();
                Iterator ci = this.queue.values();
                while (ci.hasNext()) {
                    Session2 ses = (Session2) ci.next();
                    // Only sessions with a packet, kind 2 and packet sex 2 qualify; uploads and
                    // sessions of any other kind are left running.
                    if (!(ses == null || ses.packet == null || ses.kind != (byte) 2 || ses.packet.sex != (byte) 2)) {
                        ses.kind = (byte) 1;
                        ses.packet.flag = (byte) 6;
                        if (this.downloadCount > 0) {
                            this.downloadCount--;
                            this.totalCount = this.uploadCount + this.downloadCount;
                        }
                        this.taskManager.onSuccess(ses.packet.id);
                        try {
                            if (ses.socket != null) {
                                ses.socket.close();
                                ses.socket = null;
                            }
                            if (ses.inputStream != null) {
                                ses.inputStream.close();
                                ses.inputStream = null;
                            }
                            if (ses.outputStream != null) {
                                ses.outputStream.close();
                                ses.outputStream = null;
                            }
                        } catch (Exception e) {
                        }
                        sessions.add(ses);
                    }
                }
                this.activeSessions.replace(0, session.packet.id, session);
                // Removal waits until the scan is done, so the iterator over the queue's values is
                // not changed during the walk.
                for (Session2 toBeCloseSession : sessions) {
                    this.queue.remove(toBeCloseSession.packet.id);
                }
                sessions.clear();
                if (autoStart) {
                    cancelDispatch(session.packet.id);
                }
            }
        }
    }

    /**
     * Clears activeSessions, sessionCache and the counters under lock but leaves queue entries in
     * place; any exception is swallowed.
     */
    public void clearAll() {
        try {
            synchronized (this.lock) {
                this.taskManager.onCancel();
                this.activeSessions.clear();
                this.sessionCache.clear();
                this.totalCount = 0;
                this.uploadCount = 0;
                this.downloadCount = 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike clearAll, this empties the queue but keeps activeSessions and sessionCache, and it
     * takes no lock.
     */
    public void resetCounters() {
        this.queue.clear();
        this.taskManager.onCancel();
        this.totalCount = 0;
        this.uploadCount = 0;
        this.downloadCount = 0;
    }

    /**
     * Turns autoStart on only while ConnectionState.pendingOp is 1; it never turns it off.
     */
    public void enableAutoStart() {
        if (ConnectionState.pendingOp == (byte) 1 && !autoStart) {
            autoStart = true;
        }
    }

    /**
     * The session is fetched before removal so the counters below can still use it. Results 1 to 3
     * drop it from activeSessions, and 2 also logs a warning; any other value keeps it there, but
     * the queue entry is removed in every case.
     */
    public synchronized void handleAbort(byte result, String sessionId) {
        Session2 session = (Session2) this.activeSessions.get(sessionId);
        switch (result) {
            case (byte) 1:
                this.activeSessions.remove(sessionId);
                break;
            case (byte) 2:
                this.activeSessions.remove(sessionId);
                Logger.warn("FHandlerList  abrt =" + sessionId, new Object[0]);
                break;
            case (byte) 3:
                this.activeSessions.remove(sessionId);
                break;
        }
        this.queue.remove(sessionId);
        if (session != null) {
            // A sex other than 1 or 2 changes no counter, though the total is still recomputed.
            switch (session.packet.sex) {
                case (byte) 1:
                    if (this.uploadCount > 0) {
                        this.uploadCount--;
                        break;
                    }
                    break;
                case (byte) 2:
                    if (this.downloadCount > 0) {
                        this.downloadCount--;
                        break;
                    }
                    break;
            }
            this.totalCount = this.uploadCount + this.downloadCount;
            if (autoStart) {
                cancelTask(sessionId);
            }
        }
    }

    /**
     * Packet sex 1 starts an upload, and any other value is handled as a download.
     */
    private void startTask(Session2 session) {
        int sex;
        if (session.packet.sex == (byte) 1) {
            sex = 1;
        } else {
            sex = 2;
        }
        // When ConnectionState shows pendingOp 2 or networkState 4 or 5, the packet gets flag 4,
        // an upload or download event is posted and the message is updated, and the session is
        // neither queued nor counted.
        if (ConnectionState.pendingOp == (byte) 2 || ConnectionState.networkState == (byte) 5 || ConnectionState.networkState == (byte) 4) {
            if (session.packet.sex == (byte) 1) {
                session.packet.flag = (byte) 4;
                EventBus.getInstance().post((short) 172, null, 0, 3, session.packet);
            } else {
                session.packet.flag = (byte) 4;
                EventBus.getInstance().post((short) 176, null, 0, 3, session.packet);
            }
            IxrarelService.getInstance().updateMessage(session.packet);
            return;
        }
        // Flag 3 leaves kind as it was (1 when coming from completeTask), so the kind-2 checks in
        // cancelTask, retryTask and addTask do not exclude it.
        if (session.packet.flag != (byte) 3) {
            session.kind = (byte) 2;
        }
        ImEntity entity = session.packet;
        this.queue.put(entity.id, session);
        // The event posted depends only on whether the packet key is null or empty.
        if (entity.key == null || entity.key.equals("")) {
            EventBus.getInstance().post((short) 175, null, 0, 0, entity);
        } else {
            EventBus.getInstance().post((short) 217, null, 0, 0, entity);
        }
        // Example: with 1 upload and 0 downloads counted, a download makes them 1 and 1, total 2,
        // before its worker is handed over.
        switch (sex) {
            case 1:
                this.uploadCount++;
                break;
            case 2:
                this.downloadCount++;
                break;
        }
        this.totalCount = this.downloadCount + this.uploadCount;
        switch (sex) {
            case 1:
                startUpload(session);
                return;
            case 2:
                startDownload(session);
                return;
            default:
                return;
        }
    }

    /**
     * Each call builds a new worker from the session, the listeners and the current proxy settings
     * and mode, and hands it to the task manager.
     */
    public void startDownload(Session2 session) {
        this.taskManager.onStateChanged(new DownloadTask(session, this.listeners, this.proxySettings, this.mode));
    }

    /**
     * startVerify and resumeTask build their workers from the session and listeners only, without
     * proxy or mode.
     */
    public void startVerify(Session2 session) {
        this.taskManager.onStateChanged(new TcpReceiver(session, this.listeners));
    }

    public void startUpload(Session2 session) {
        this.taskManager.onStateChanged(new HttpUploadTask(session, this.listeners, this.proxySettings, this.mode));
    }

    public void resumeTask(Session2 session) {
        this.taskManager.onStateChanged(new FileTransferWorker(session, this.listeners));
    }

    /**
     * Type -1 is a plain cache lookup by flag, and type 1 creates or reuses an upload session. Any
     * other type searches entities for a packet with a non-empty name equal to name, so name must
     * not be null once such a packet is met. Hashtable iteration order is unspecified, so when
     * several packets share the name, which one matches is not fixed.
     */
    public Session2 getTask(String flag, String name, byte type, String dest, int flen, boolean create) {
        Session2 session = null;
        boolean getTaskByJID = false;
        if (type == (byte) -1) {
            return this.sessionCache.get(flag);
        }
        if (type == (byte) 1) {
            return createTask(1, flag, dest, flen);
        }
        Set<String> ks = this.entities.keySet();
        if (!ks.isEmpty()) {
            for (String key : ks) {
                ImEntity item = this.entities.get(key);
                if (item.name != null && !item.name.equals("") && name.equals(item.name)) {
                    session = this.sessionCache.get(item.id);
                    // A match with no cached session is created under the match's id when create
                    // is set; otherwise the cached session, possibly null, is returned and nothing
                    // new is made.
                    if (session == null && create) {
                        return createTask(2, item.id, dest, flen);
                    }
                    getTaskByJID = true;
                    break;
                }
            }
        }
        // With no match and create set, a download session is made under flag and given this name.
        if (getTaskByJID || !create) {
            return session;
        }
        Session2 session2 = createTask(2, flag, dest, flen);
        session2.packet.name = name;
        return session2;
    }

    /**
     * Same lookups as getTask, but collects up to three sessions for packets with the given name.
     * Type -1 yields one element that may be null, type 1 creates a session yet returns an empty
     * list, and without create a match that lacks a cached session adds null.
     */
    public List<Session2> getTasks(String flag, String name, byte type, String dest, int flen, boolean create) {
        Session2 sess = null;
        List<Session2> sessions = new ArrayList();
        if (type == (byte) -1) {
            sessions.add(this.sessionCache.get(flag));
        } else if (type == (byte) 1) {
            createTask(1, flag, dest, flen);
        } else {
            Set<String> ks = this.entities.keySet();
            if (!ks.isEmpty()) {
                for (String key : ks) {
                    ImEntity item = this.entities.get(key);
                    if (item.name != null && !item.name.equals("") && name.equals(item.name)) {
                        sess = this.sessionCache.get(item.id);
                        if (sess == null && create) {
                            sess = createTask(2, item.id, dest, flen);
                        }
                        sessions.add(sess);
                        if (sessions.size() == 3) {
                            break;
                        }
                    }
                }
            }
            if (sessions.size() == 0 && create) {
                createTask(2, flag, dest, flen).packet.name = name;
            }
        }
        return sessions;
    }

    /**
     * Creates a session only when none is given, then sets its server; nothing is registered in
     * entities or sessionCache.
     */
    public Session2 bindTask(Session2 session, int sex, String dest, int flen) {
        if (session == null) {
            session = new Session2((byte) sex, (byte) flen);
        }
        session.server = dest;
        return session;
    }

    /**
     * Only type 1 is searched. A non-null flag matches packets by name; a null flag matches the
     * path, size and md5 of each packet's detail, so detail, path and md5 must not be null. A hit
     * returns the cached session for that packet, which may be null.
     */
    public Session2 findTask(String flag, byte type, String path, long size, String md5) {
        if (type != (byte) 1) {
            return null;
        }
        Set<String> ks = this.entities.keySet();
        if (!ks.isEmpty()) {
            for (String key : ks) {
                ImEntity item = this.entities.get(key);
                if (flag != null) {
                    if (flag.equals(item.name)) {
                        return this.sessionCache.get(item.id);
                    }
                } else if (path.equals(item.detail.path) && size == item.detail.size && md5.equals(item.detail.md5)) {
                    return this.sessionCache.get(item.id);
                }
            }
        }
        return null;
    }

    /**
     * A null or empty flag gets a new session with a generated id, registered in both maps. A flag
     * that is already cached returns that session unchanged, ignoring sex, dest and flen.
     */
    private Session2 createTask(int sex, String flag, String dest, int flen) {
        if (flag == null || flag.equals("")) {
            Session2 session = new Session2((byte) sex, (byte) flen);
            session.packet.id = StringUtils.generateId();
            session.server = dest;
            this.entities.put(session.packet.id, session.packet);
            this.sessionCache.put(session.packet.id, session);
            return session;
        }
        Session2 session2 = this.sessionCache.get(flag);
        if (session2 != null) {
            return session2;
        }
        session2 = new Session2((byte) sex, (byte) flen);
        session2.server = dest;
        // An existing packet for flag replaces the session's own, so the session and entities
        // share one packet; otherwise a new packet from PacketFactory for flen gets flag as its id
        // and is registered.
        ImEntity p = this.entities.get(flag);
        if (p != null) {
            session2.packet = null;
            session2.packet = p;
        } else {
            session2.packet = PacketFactory.createPacket(flen);
            session2.packet.id = flag;
            this.entities.put(session2.packet.id, session2.packet);
        }
        this.sessionCache.put(session2.packet.id, session2);
        return session2;
    }

    /**
     * Makes sure a packet exists for id, creating one with role and id set according to its type,
     * then names it, copies role and id onto the session's packet and caches the session under id.
     * The session's packet is not replaced by the returned item, so the two can be different
     * objects.
     */
    public ImEntity bindTaskInfo(Session2 session, String name, int sex, String id, String dest, int flen, int role) {
        if (session == null) {
            session = new Session2((byte) sex, (byte) flen);
        }
        session.server = dest;
        ImEntity item = this.entities.get(id);
        if (item == null) {
            item = PacketFactory.createPacket(flen);
            if (item instanceof ImUserEntity) {
                ((ImUserEntity) item).width = role;
                ((ImUserEntity) item).title = id;
            }
            if (item instanceof ImGroupEntity) {
                ((ImGroupEntity) item).url = id;
            }
            item.id = id;
            this.entities.put(item.id, item);
        }
        item.name = name;
        if (session.packet != null && session.packet instanceof ImUserEntity) {
            ((ImUserEntity) session.packet).width = role;
            ((ImUserEntity) session.packet).title = id;
        }
        if (session.packet != null && session.packet instanceof ImGroupEntity) {
            ((ImGroupEntity) session.packet).url = id;
        }
        this.sessionCache.put(item.id, session);
        return item;
    }
}
