/*
 * Coordinates chat file uploads and downloads. It builds transfer tasks, which are ImEntity
 * packets held in Session2 records owned by the FileTransManager and DownloadManager singletons,
 * saves them through the AccountStore and moves them forward as server replies arrive. Replies
 * enter through onUploadResponse, onFileInfoReceived, startDownload and onServerReady. Each of
 * these either hands a URL to a manager (mode 0) or opens a socket through one shared TcpConnector
 * (mode 1), whose SocketCheckHandler stores the streams and asks the MessageManager to move the
 * file. Progress and completion reports from both managers come back through one StatusListener,
 * which sets the packet's flag, saves it and dispatches numbered EventBus events. TaskRunnable
 * watchdog threads poll a session's connected flag, which markConnected sets, and fail the task
 * after timeoutSeconds; pauseAll and resumeAll change that limit.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans;

import android.text.TextUtils;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.data.AccountStore;
import com.ixrarel.mobile.android.data.GroupStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.FileTransferTask;
import com.ixrarel.mobile.android.db.message.GroupMsg;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.ConnectionInfo;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.PacketFactory;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.i18n.StringProvider;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TcpConnector;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferListener;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.EventBusUtil;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.message.BaseManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImGroupEntity;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.model.MemberBrief;
import com.ixrarel.mobile.android.network.ProxySettings;
import com.ixrarel.mobile.android.data.model.AttachmentRecord;
import com.ixrarel.mobile.android.data.model.ContactRecord;
import com.ixrarel.mobile.android.data.model.DownloadResult;
import com.ixrarel.mobile.android.data.model.GroupRecord;
import com.ixrarel.mobile.android.data.model.MessageRecord;
import com.ixrarel.mobile.android.data.model.NotificationRecord;
import com.ixrarel.mobile.android.data.model.SettingsRecord;
import com.ixrarel.mobile.android.data.model.TimeRecord;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import app.event.MgtManager;

import java.io.File;
import java.util.List;

/**
 * JG-APP File Transfer
 */
public class FileTransferControl extends BaseManager {
    /**
     * Message manager passed in by the caller; used to poll group files, send the group text for
     * finished voice uploads and start a socket transfer once a connection is up.
     */
    private MessageManager callback = null;
    /**
     * ChatDataManager singleton: enqueueMessageFile caches tasks in its contact cache by anchor,
     * and the socket handler looks up the ContactGroup for a packet key through getNotifyItem.
     */
    private ChatDataManager taskRegistry = null;
    /**
     * StringProvider passed in by the caller; queried with hasKey(session.server) in
     * onUploadResponse.
     */
    private StringProvider fileValidator = null;
    /**
     * Created lazily by the first socket-mode upload or download, then reused by every later
     * connect from either path.
     */
    private TcpConnector downloader = null;  // TCP connection
    /**
     * Set by onCode: true only when the state passed in is 2.
     */
    private boolean inBackgound = false;

    /**
     * One StatusListener is registered on this manager in the constructor; the upload paths below
     * look up sessions here with getTask.
     */
    public FileTransManager uploadManager = null;
    /**
     * Shares the same StatusListener as uploadManager; resolveTask finds download sessions, and
     * several paths try uploadManager first and fall back to this one.
     */
    public DownloadManager downloadManager = null;
    /**
     * Reads a duration from an audio file path; the result is cast to short and stored as an
     * ImGroupEntity grade.
     */
    private AmrDurationReader typeResolver = null;
    /**
     * Holds the last mode given to setTransferMode, which also passes it on to both managers.
     */
    private byte transferMode = 0;

    // Seconds a task may wait for its connection before it is failed
    private int timeoutSeconds = 30;

    /**
     * Persistence for tasks: saveToken stores id, name, flag and createTime after each flag
     * change, and saveItem/saveAccount/saveRoster are called through persistTask.
     */
    private AccountStore taskDao;
    /**
     * Group message store: used to mark a row after enqueueMessageFile and to find the group
     * message for a finished voice or file upload.
     */
    private GroupStore messageRepo;

    /**
     * 初始化
     */
    public FileTransferControl(StringProvider stringProvider, MessageManager messageManager, MgtManager authProvider, SessionAuthenticator appRaw) {
        // The managers are singletons built from the message manager, auth provider and gateway
        // API, and both get the same StatusListener, so upload and download callbacks meet the
        // same switch in onEvent.
        callback = messageManager;
        taskRegistry = ChatDataManager.getInstance();
        fileValidator = stringProvider;
        StatusListener listener = new StatusListener();
        uploadManager = FileTransManager.getInstance(messageManager, authProvider, appRaw.getGatewayApi());
        uploadManager.addListener(listener);
        downloadManager = DownloadManager.getInstance(messageManager, authProvider, appRaw.getGatewayApi());
        downloadManager.addListener(listener);
        typeResolver = AmrDurationReader.getInstance();
        taskDao = ServiceLocator.getAccountStore();
        messageRepo = ServiceLocator.getGroupStore();
    }

    /**
     * 设置Http&Tcp 连接模式
     *
     * @param mode
     * @param params
     */
    public void setTransferMode(byte mode, ProxySettings params) {
        // Keeps the mode locally and hands the same proxy settings and mode to both managers, so
        // uploads and downloads use one connection setting.
        transferMode = mode;
        uploadManager.setTransferParams(params, mode);
        downloadManager.setConnConfig(params, mode);
    }

    public ImEntity createUploadTask(String id, ImContactDetail detail, short category, ContactGroup group, int width) {
        // Builds one upload task and starts it only when the connection state allows; returns null
        // without side effects when detail or group is missing.
        ImEntity task;
        if (detail != null && group != null) {
            // Obtains the Session2 for id from the upload manager with category 1 and the group's
            // jid; its packet is filled in below and stays owned by the manager.
            Session2 session = uploadManager.getTask(id, null, (byte) 1, group.jid, category, true);
            task = session.packet;
            task.detail = detail;
            task.category = (byte) category;
            task.key = group.jid;
            task.flag = 1;
            task.email = UserSession.getInstance().getUserId();
            task.phone = UserSession.getInstance().getUserName();
            task.sex = 1;
            task.state = 3;
            // For image-type packets width is always 1 and the caller's width argument is stored
            // as height.
            if (task instanceof ImUserEntity) {
                ((ImUserEntity) task).title = task.id;
                ((ImUserEntity) task).width = 1;
                ((ImUserEntity) task).height = width;
            }
            // Voice-type packets get rank 2 and a grade equal to the duration read from the local
            // file at detail.name, cast to short.
            if (task instanceof ImGroupEntity) {
                ((ImGroupEntity) task).rank = 2;
                ((ImGroupEntity) task).grade = (short) typeResolver.getDuration(detail.name);
            }
            // The upload starts only when ConnectionState.pendingOp is 1 and both
            // AppUtils.sizeUnit and AppUtils.gravity are nonzero; otherwise the packet is marked
            // flag 4 and event 215 goes out with code 3.
            if (ConnectionState.pendingOp == 1 && AppUtils.sizeUnit != 0 && AppUtils.gravity != 0) {
                uploadManager.completeTask(true, session);
            } else {
                task.flag = 4;
                EventBus.getInstance().dispatch((short) 215, null, 0, 3, task);
            }
            // Persisted on both branches, so a task that could not start is still stored with flag
            // 4.
            persistTask(task);
        } else {
            task = null;
        }
        return task;
    }

    public void attachUploadTasks(ChatMessageBase snsUserInfo, ImContactDetail detail, short category, ContactGroup group, String name) {
        // Creates two tasks with fresh ids for the same file: width 3 is attached as leftPanel and
        // width 2 as rightPanel, both with height taken from the message's turn.
        String genersateId = StringUtils.generateId();
        ImEntity tempLeftFile = buildTask(genersateId, detail, category, group, name, 3, snsUserInfo.turn);
        // buildTask returns null unless category is 2, and the instanceof check then fails, so the
        // panel keeps its previous value.
        if (tempLeftFile instanceof ImUserEntity) {
            snsUserInfo.leftPanel = (ImUserEntity) tempLeftFile;
        }

        genersateId = StringUtils.generateId();
        ImEntity tempRightFile = buildTask(genersateId, detail, category, group, name, 2, snsUserInfo.turn);
        if (tempRightFile instanceof ImUserEntity) {
            snsUserInfo.rightPanel = (ImUserEntity) tempRightFile;
        }
    }

    /**
     * Same filling as createUploadTask, but it accepts only category 2, uses the given name, width
     * and height for image packets, and only persists the task: no upload is started and no event
     * is sent.
     */
    private ImEntity buildTask(String id, ImContactDetail detail, short category, ContactGroup group, String name, int width, int height) {
        ImEntity task;
        if (detail != null && group != null && category == 2) {
            task = uploadManager.getTask(id, null, (byte) 1, group.jid, category, true).packet;
            task.detail = detail;
            task.category = (byte) category;
            task.key = group.jid;
            task.flag = 1;
            task.email = UserSession.getInstance().getUserId();
            task.phone = UserSession.getInstance().getUserName();
            task.sex = 1;
            task.state = 3;
            if (task instanceof ImUserEntity) {
                ((ImUserEntity) task).title = name;
                ((ImUserEntity) task).width = width;
                ((ImUserEntity) task).height = height;
            }
            persistTask(task);
        } else {
            task = null;
        }
        return task;
    }

    public void updateTaskStatus(ImEntity fileInfo, String flag, byte category, byte type, String sendId) {
        // Finds the session for an existing packet, swaps the packet in and then either fails it,
        // re-queues it or marks it flag 6 and completes it, depending on connection state, sex,
        // flag and category.
        String processId = fileInfo.id;
        Session2 session;
        // Type 0 looks in the download manager and any other type in the upload manager; each
        // first tries category -1 and then retries with the caller's category.
        if (type == 0) {
            session = downloadManager.resolveTask(processId, flag, (byte) -1, sendId, type);
            if (session == null) {
                session = downloadManager.resolveTask(processId, flag, category, sendId, type);
            }
        } else {
            session = uploadManager.getTask(processId, flag, (byte) -1, sendId, type, true);
            if (session == null) {
                // For the upload fallback the second id is processId itself when type is 3 and
                // category 2, and flag otherwise.
                String tempId = type == 3 && category == 2 ? processId : flag;
                session = uploadManager.getTask(processId, tempId, category, sendId, type, true);
            }
        }
        // The caller's packet replaces whatever the session held, so every change below is made on
        // fileInfo itself.
        session.packet = fileInfo;
        // Without pendingOp 1 the task fails at once: flag 4, then event 215 for category 1 or 216
        // for category 2, both with code 3; other categories only get the flag.
        if (ConnectionState.pendingOp != 1) {
            session.packet.flag = 4;
            switch (category) {
                case 1:
                    EventBus.getInstance().dispatch((short) 215, null, 0, 3, session.packet);
                    break;
                case 2:
                    EventBus.getInstance().dispatch((short) 216, null, 0, 3, session.packet);
                    break;
                default:
                    break;
            }
        } else if (session.packet.sex == 2 && session.packet.flag == 2 && type != 0) {
            uploadManager.addTask(session);
            session.packet.flag = 1;
            taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
            EventBus.getInstance().dispatch((short) 225, null, 0, 0, session.packet);
        } else {
            // Every other case sets flag 6; category 1 sends event 215 with the detail, category 2
            // sends event 217, and both then call completeTask(true). Other categories keep flag 6
            // and nothing else happens.
            session.packet.flag = 6;
            switch (category) {
                case 1: {
                    ImEntity tempFile = session.packet;
                    EventBus.getInstance().dispatch((short) 215, tempFile.detail, 0, 0, tempFile);
                    uploadManager.completeTask(true, session);
                    break;
                }
                case 2:
                    EventBus.getInstance().dispatch((short) 217, null, 0, 0, session.packet);
                    if (type == 0) {
                        uploadManager.completeTask(true, session);
                        break;
                    }
                    // Non-download image packets copy their title into name before completion.
                    if (session.packet instanceof ImUserEntity) {
                        ((ImUserEntity) session.packet).name = ((ImUserEntity) session.packet).title;
                    }
                    uploadManager.completeTask(true, session);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts one new thread per call; synchronized only serialises creating the thread, and the
     * watchdog runs on its own afterwards.
     */
    private synchronized void startWorker(Session2 task) {
        TaskRunnable worker = new TaskRunnable(task);
        Thread t = new Thread(worker);
        t.start();
    }

    public boolean setTaskFlag(String id, boolean isBackgroundOption) {
        // Delegates to the store's setEnabled and returns its answer.
        return taskDao.setEnabled(id, isBackgroundOption);
    }

    public boolean loadTasks(List<ImEntity> storeTasks, String fetchType) {
        // Appends every stored task of fetchType, mapped to an ImEntity, to the caller's list; it
        // always returns true and never clears the list first.
        List<FileTransferTask> fetchedTasks = taskDao.listItems(fetchType);
        for (int j = 0; j < fetchedTasks.size(); j++) {
            FileTransferTask task = fetchedTasks.get(j);
            ImEntity fileAttachment = DataMapper.toEntity(task);
            storeTasks.add(fileAttachment);
        }
        return true;
    }

    /**
     * Sets the connected flag that TaskRunnable polls; once it is true, a running watchdog for
     * this session exits without failing the task.
     */
    private synchronized void markConnected(Session2 task) {
        task.connected = true;
    }

    /**
     * 指定anchor对应的Task
     *
     * @param anchor
     */
    public void cancelTask(String anchor) {
        // The last argument is false here, so the lookup can return null; only an existing session
        // gets a watchdog.
        Session2 session = uploadManager.getTask(anchor, null, (byte) -1, null, -1, false);
        if (session != null) {
            // Clearing connected before starting the watchdog means the task is failed after
            // timeoutSeconds unless markConnected is called first, for example by onUploadResponse
            // or cancelAndDelete.
            session.connected = false;
            startWorker(session);
        }
        // finishTask runs whether or not a session was found.
        uploadManager.finishTask(anchor);
    }

    public void onUploadResponse(Object result1, Object result2, int status, int errcode) {
        // result1 is the task anchor; the session is looked up with category 1.
        String flag = result1.toString();
        Session2 session = uploadManager.getTask(flag, null, (byte) 1, null, -1, true);
        // Only status 0 together with errcode 0 counts as success; anything else goes to the
        // failure branch below.
        if (status == 0 && errcode == 0) {
            // Marks the session connected first, so a watchdog started by cancelTask stops on its
            // next check.
            markConnected(session);
            // A packet already at flag 4 is left untouched even on a successful reply.
            if (session.packet.flag != 4) {
                if (session.server != null && fileValidator.hasKey(session.server)) {
                }
                // result2 is expected to be a SettingsRecord; its mode picks the URL path (0) or
                // the socket path (1), and the mode is also stored in session.status.
                SettingsRecord uploadInfo = (SettingsRecord) result2;
                session.status = uploadInfo.mode;
                // If pendingOp is no longer 1 when the reply arrives, the task is failed and saved
                // with event 215 code 3 instead of continuing.
                if (ConnectionState.pendingOp != 1) {
                    session.packet.flag = 4;
                    taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                    EventBus.getInstance().dispatch((short) 215, null, 0, 3, session.packet);
                } else {
                    switch (uploadInfo.mode) {
                        case 0:
                            session.packet.name = uploadInfo.reply.name;
                            // The server already has this file: report the task as completed
                            if (uploadInfo.reply.completed == 1) {
                                session.packet.flag = 3;
                                taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                                uploadManager.handleAbort((byte) 1, session.packet.id);
                                EventBus.getInstance().dispatch((short) 218, null, 0, 0, session.packet);
                                break;
                            }
                            // Builds the upload URL from the reply, e.g. url "U", challenge "C"
                            // and file name "N" give "U?challenge=C&fid=N".
                            session.url = uploadInfo.reply.url + "?challenge=" + uploadInfo.reply.challenge + "&fid=" + session.packet.name;
                            // Category 3 packets take updateTime as a plain field; other
                            // categories go through setUpdateTime.
                            if (session.packet.category != 3) {
                                session.packet.setUpdateTime(uploadInfo.reply.updateTime);
                            } else {
                                session.packet.updateTime = uploadInfo.reply.updateTime;
                            }
                            uploadManager.startUpload(session);
                            break;
                        // Socket path: the server's createTime and name are copied onto the packet
                        // before the completed check, so both the early finish and the connect
                        // path store them.
                        case 1: {
                            session.packet.createTime = uploadInfo.media.createTime;
                            session.packet.name = uploadInfo.media.name;
                            if (uploadInfo.media.completed == 1) {
                                session.packet.flag = 3;
                                taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                                EventBus.getInstance().dispatch((short) 218, null, 0, 0, session.packet);
                                uploadManager.handleAbort((byte) 1, session.packet.id);
                                break;
                            }
                            // Saved before connecting so the server-assigned name and createTime
                            // are stored even if the socket later fails.
                            taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                            String ipAddr = uploadInfo.media.host;
                            int port = uploadInfo.media.port;
                            // filePath carries the anchor; SocketCheckHandler uses it to find this
                            // session again when the connection result arrives.
                            ConnectionInfo socketInfo = new ConnectionInfo();
                            socketInfo.filePath = flag;
                            socketInfo.tempPath = uploadInfo.media.name;
                            // The md5 field is filled with the session profile's token, and fileId
                            // with the server's media file id.
                            socketInfo.md5 = UserSession.getInstance().getProfile().token;
                            socketInfo.fileId = uploadInfo.media.fileId;
                            // Reuses the shared connector; each connect gets its own
                            // SocketCheckHandler.
                            if (downloader == null) {
                                downloader = new TcpConnector();
                            }
                            SocketCheckHandler checkHandler = new SocketCheckHandler();
                            downloader.connect(ipAddr, port, socketInfo, checkHandler);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        } else {
            // Failure: flag 4, then event 215 with the error code, except that errcode 510 is
            // reported as 10001; the upload manager is then told with byte 2.
            session.packet.flag = 4;
            if (errcode == 510) {
                EventBus.getInstance().dispatch((short) 215, null, 0, 10001, session.packet);
            } else {
                EventBus.getInstance().dispatch((short) 215, null, 0, errcode, session.packet);
            }
            uploadManager.handleAbort((byte) 2, session.packet.id);
        }
    }

    /**
     * @param result1 anchor
     * @param result2 downloadInfo
     */
    public void onFileInfoReceived(Object result1, Object result2, boolean isOffset) {
        // result1 is the anchor; the session is looked up with category -1.
        String flag = result1.toString();
        Session2 session = uploadManager.getTask(flag, null, (byte) -1, null, -1, true);

        // isOffset false fails the task: flag 4, event 215 code 3, then handleAbort with byte 2
        // for this anchor.
        if (!isOffset) {
            session.packet.flag = 4;
            EventBus.getInstance().dispatch((short) 215, null, 0, 3, session.packet);
            uploadManager.handleAbort((byte) 2, flag);
        } else if (session.packet.flag != 4) {
            TimeRecord info = (TimeRecord) result2;
            session.packet.name = info.endDate;
            if (session.packet.category != 3) {
                session.packet.setUpdateTime(info.startTime == 0L ? session.packet.updateTime : info.startTime);
            } else {
                session.packet.updateTime = info.startTime == 0L ? session.packet.updateTime : info.startTime;
            }
            session.packet.detail.createTime = info.endTime == 0L ? session.packet.detail.createTime : info.endTime;
            session.packet.key = info.startDate;
            // resumeTask is the last step, so the manager sees the updated name, key and times.
            uploadManager.resumeTask(session);
        }
    }

    // Returns the part of a received name after its last '/', or null when nothing usable remains
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        // lastIndexOf returns -1 when there is no slash, so the whole name is kept: "a/b/c.txt"
        // gives "c.txt", "c.txt" gives "c.txt", and "dir/" gives "", which returns null.
        String base = name.substring(name.lastIndexOf('/') + 1);
        if (base.length() == 0 || ".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    // Appends "(n)" before the extension until the stored title no longer exists
    public String resolveUniqueName(String sPath, String fileName) {
        // Loops until the stored title for sPath + fileName is null or empty; each collision
        // rebuilds the name from that stored title with the next counter.
        int index = 0;
        while (true) {
            String result = taskDao.getTitle(sPath + fileName);
            if (result == null || result.equals("")) {
                return fileName;
            }
            index++;
            // The extension starts at the last dot, or at the end of the title when there is none,
            // so a title without a dot gets the counter at its end.
            int pos = result.lastIndexOf(".");
            int len = result.length();
            StringBuffer rebuildName = new StringBuffer();
            if (pos == -1) {
                pos = len;
            }
            String baseName = result.substring(0, pos);
            // First collision: "report.pdf" becomes "report(1).pdf".
            if (index == 1) {
                rebuildName.append(baseName + "(" + index + ")");
            } else {
                // Later collisions keep the title up to and including the last "(" and replace the
                // counter: "report(1).pdf" with index 2 gives "report(" + "2)" + ".pdf" =
                // "report(2).pdf". If the title has no parentheses, only the extension part is
                // kept.
                int startIndex = result.lastIndexOf("(");
                int endIndex = result.lastIndexOf(")");
                if (startIndex != -1 && endIndex != -1) {
                    startIndex++;
                    rebuildName.append(baseName.substring(0, startIndex));
                    rebuildName.append("" + index);
                    rebuildName.append(")");
                }
            }
            rebuildName.append(result.substring(pos, len));
            fileName = rebuildName.toString();
            rebuildName.delete(0, rebuildName.length());
        }
    }

    public void onDownloadStopped(int msgType, int errcode, Object result1) {
        String flag = result1.toString();

        // Looks only in the download manager, with type 0.
        Session2 session = downloadManager.resolveTask(flag, null, (byte) -1, null, 0);

        // A found session is failed and saved with flag 4, then handed to onTaskFinished.
        if (session != null && session.packet != null) {
            session.packet.flag = 4;
            taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
            downloadManager.onTaskFinished(session);
        }
        // markCompleted runs whether or not a session was found.
        downloadManager.markCompleted(session);

        // The event carries the caller's msgType and errcode, and the packet or null.
        EventBus.getInstance().dispatch((short) 216, null, msgType, errcode, session != null ? session.packet : null);
    }

    /**
     * Download the file specified by anchor
     * See NotificationRecord class for detail of downloadInfo
     */
    public void startDownload(String srcFileSign, Object srcServiceInfo, boolean isCanSave) {
        // srcServiceInfo is cast to NotificationRecord; null returns before any task is touched.
        NotificationRecord serviceInfo = (NotificationRecord) srcServiceInfo;
        if (serviceInfo == null) {
            return;
        }
        // prepareTask fills the local destination, file size and hash on the packet; isCanSave
        // picks the download manager there and the upload manager otherwise.
        Session2 session = prepareTask(srcFileSign, serviceInfo, isCanSave);

        // Marks the session connected up front, so any watchdog for it stops.
        markConnected(session);

        // Mode 0 names the packet after urlTarget.fileId, and any other mode after
        // streamTarget.sid.
        String fileName = serviceInfo.mode == 0 ? serviceInfo.urlTarget.fileId : serviceInfo.streamTarget.sid;
        session.packet.name = fileName;
        // Continues only for flag 1 packets and skips sessions of kind 1 whose packet category is
        // 0.
        if ((session.kind != 1 || session.packet.category != 0) && session.packet.flag == 1) {
            // Requires pendingOp 1 and a networkState other than 4 or 5; otherwise control falls
            // to the failure block after this if.
            if (ConnectionState.pendingOp == 1
                    && ConnectionState.networkState != 5
                    && ConnectionState.networkState != 4) {

                // Skip the download when a stored file with the same hash already exists
                List<FileTransferTask> tasksList = taskDao.listByTime(session.packet.detail.createTime, session.packet.detail.email, session.packet.id);
                // listByTime is given detail.createTime and detail.email, which prepareTask set to
                // the server's file size and hash, plus the packet id; the loop re-hashes each
                // returned file on disk.
                int length = tasksList.size();
                for (int i = 0; i < length; i++) {
                    FileTransferTask existingTask = tasksList.get(i);
                    String currentFileHash = StringUtils.computeFileHash(existingTask.getFilePath());
                    // A match needs a non-empty hash of the existing file equal to its stored
                    // hash, and isSameFile for the destination name; the first match ends the
                    // download with flag 3 and events 219 and 216.
                    if (!TextUtils.isEmpty(currentFileHash) && currentFileHash.equals(existingTask.getFileHash())
                            && StringUtils.isSameFile(session.packet.detail.name, existingTask.getFilePath())) {
                        Logger.info("hash值相同，不去下载，return");
                        session.packet.flag = 3;
                        taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                        EventBus.getInstance().dispatch((short) 219, null, 0, 0, session.packet);
                        // Category 0 packets report to the download manager and others to the
                        // upload manager, both with byte 1, the same call StatusListener makes on
                        // completion.
                        if (session.packet.category == 0) {
                            downloadManager.onTaskFailed((byte) 1, session.packet.id);
                        } else {
                            uploadManager.handleAbort((byte) 1, session.packet.id);
                        }
                        EventBus.getInstance().dispatch((short) 216, null, 0, 0, session.packet);
                        return;
                    }
                }

                // The mode is stored in session.status before branching, as onUploadResponse does.
                session.status = serviceInfo.mode;
                switch (serviceInfo.mode) {
                    case 0: {
                        session.url = serviceInfo.urlTarget.url;
                        // Category 0 goes to the download manager's enqueueUpload and other
                        // categories to uploadManager.startDownload; either way the method returns
                        // here.
                        if (session.packet.category == 0) {
                            downloadManager.enqueueUpload(session);
                            return;
                        }
                        uploadManager.startDownload(session);
                        return;
                    }
                    case 1: {
                        String ipAddr = serviceInfo.streamTarget.host;
                        int port = serviceInfo.streamTarget.port;
                        // The stream host is kept in session.md5 and the port in session.port;
                        // socketInfo.filePath is the packet id, so SocketCheckHandler can find
                        // this session.
                        session.md5 = ipAddr;
                        session.port = port;
                        ConnectionInfo socketInfo = new ConnectionInfo();
                        socketInfo.filePath = session.packet.id;
                        socketInfo.tempPath = serviceInfo.streamTarget.sid;
                        socketInfo.md5 = UserSession.getInstance().getProfile().token;
                        socketInfo.fileId = serviceInfo.streamTarget.hostId;
                        if (downloader == null) {
                            downloader = new TcpConnector();
                        }
                        SocketCheckHandler checkHandler = new SocketCheckHandler();
                        downloader.connect(ipAddr, port, socketInfo, checkHandler);
                        return;
                    }
                    default:
                        return;
                }
            }
            // Reached when the network conditions fail: flag 4, onTaskFinished only when
            // isCanSave, then a save and event 216 with code 7.
            session.packet.flag = 4;
            if (isCanSave) {
                downloadManager.onTaskFinished(session);
            }
            taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
            EventBus.getInstance().dispatch((short) 216, null, 0, 7, session.packet);
        }
    }

    public void onServerReady(Object result1) {
        // Tries the upload manager first and falls back to the download manager; an unknown anchor
        // is ignored.
        String flag = result1.toString();
        Session2 session = uploadManager.getTask(flag, null, (byte) -1, null, -1, false);
        if (session == null) {
            session = downloadManager.resolveTask(flag, null, (byte) -1, null, -1);
        }
        if (session == null) {
            return;
        }
        try {
            // Only flag 1 packets continue; category 0 is queued as a download and other
            // categories go to startVerify.
            if (session.packet.flag == 1) {
                if (session.packet.category == 0) {
                    downloadManager.enqueueDownload(session);
                } else {
                    uploadManager.startVerify(session);
                }
            }
        } catch (Exception e) {
            // Any exception is reported as event 216 with code 11; the packet's flag is left as it
            // was.
            EventBus.getInstance().dispatch((short) 216, null, 0, 11, session.packet);
        }
    }

    @Override
    public void onCode(int state) {
        super.onCode(state);
        // Any state other than 2 clears the flag.
        inBackgound = 2 == state;
    }

    @Override
    public void release() {
        // Clears both managers; the result of taskDao.isReady is not used.
        if (uploadManager != null) {
            uploadManager.clearAll();
        }
        if (downloadManager != null) {
            downloadManager.clearAll();
        }
        taskDao.isReady();
    }

    @Override
    public void reset() {
    }

    public void pauseAll() {
        // At 0 a running watchdog fails its task on its next check, because n starts at 1 and 1 >=
        // 0; resumeAll puts back the 30 second limit.
        timeoutSeconds = 0;
        if (uploadManager != null) {
            // Uploads only have their counters reset, while downloads are stopped.
            uploadManager.resetCounters();
        }
        if (downloadManager != null) {
            downloadManager.stopAll();
        }
    }

    public void resumeAll() {
        // Restores the 30 second watchdog limit before re-enabling automatic starts and restarting
        // downloads.
        timeoutSeconds = 30;
        if (uploadManager != null) {
            uploadManager.enableAutoStart();
        }
        if (downloadManager != null) {
            downloadManager.onStart();
        }
    }

    /**
     * Readies a session for a download described by serviceInfo: isShared uses the download
     * manager with category 2 and state 4, otherwise the upload manager with state 3.
     */
    public Session2 prepareTask(String anchor, NotificationRecord serviceInfo, boolean isShared) {
        Session2 session;
        if (isShared) {
            session = downloadManager.resolveTask(anchor, null, (byte) 2, null, 0);
            session.packet.state = 4;
        } else {
            session = uploadManager.getTask(anchor, null, (byte) -1, null, -1, false);
            session.packet.state = 3;
        }
        String userId = UserSession.getInstance().getUserId();
        // A packet without a detail gets a destination folder under the user's directory, created
        // on disk: with baseDir "B", user "u1" and key "k" it is "B/u1/sharedFile/k/" when shared
        // and "B/u1/file/k/" otherwise.
        if (session.packet.detail == null) {
            String userDir = AppUtils.baseDir + "/" + userId;
            String destDir;
            if (isShared) {
                destDir = userDir + "/sharedFile/" + session.packet.key + "/";
            } else {
                destDir = userDir + "/file/" + session.packet.key + "/";
            }
            session.packet.detail = new ImContactDetail();
            session.packet.detail.name = destDir;
            StringUtils.ensureDirectory(destDir);
        }
        ImContactDetail detail = session.packet.detail;
        // A detail whose createTime is zero or negative has no file data yet; default names are
        // "<id>.jpg" for category 2 and "<id>.amr" for category 3, and null otherwise.
        if (detail.createTime <= 0L) {
            String fileName = null;
            if (session.packet.category == 2) {
                fileName = String.format("%s.%s", session.packet.id, "jpg");
            } else if (session.packet.category == 3) {
                fileName = String.format("%s.%s", session.packet.id, "amr");
            }
            // Shared downloads keep their jid; others get a unique name in the destination folder,
            // starting from the existing jid or the default name.
            if (!isShared) {
                detail.jid = resolveUniqueName(detail.name, detail.jid == null ? fileName : detail.jid);
                // If that still gives null, the last path segment of the server's file name is
                // tried, then the default name.
                if (detail.jid == null) {
                    String remoteFileName = lastPathSegment(serviceInfo.file.name);
                    detail.jid = resolveUniqueName(detail.name, remoteFileName != null ? remoteFileName : fileName);
                }
            }
            // The file's size is stored in createTime and its hash in email; startDownload's
            // duplicate check and the socket handler's resume check read both fields.
            detail.remoteName = serviceInfo.file.name;
            detail.email = serviceInfo.file.hash;
            detail.tag = serviceInfo.file.mimeType;
            detail.createTime = serviceInfo.file.size;
        }
        // Image packets take their title from the notification every time, even when the detail
        // was already filled.
        if (session.packet instanceof ImUserEntity) {
            ((ImUserEntity) session.packet).title = serviceInfo.title;
        }
        session.packet.detail = detail;
        // sessionId and userId overwrite phone and email only when they are non-empty.
        if (serviceInfo.sessionId != null && !"".equals(serviceInfo.sessionId)) {
            session.packet.phone = serviceInfo.sessionId;
        }
        if (serviceInfo.userId != null && !"".equals(serviceInfo.userId)) {
            session.packet.email = serviceInfo.userId;
        }
        session.packet.sex = 2;
        // Saves the hash and size by packet id, then announces the prepared task with event 216
        // code 0.
        taskDao.updateToken(session.packet.id, session.packet.detail.email, session.packet.detail.createTime);
        EventBus.getInstance().dispatch((short) 216, null, 0, 0, session.packet);
        return session;
    }

    public void enqueueMessageFile(ImGroupChat item) {
        // A null item is ignored.
        if (item != null) {
            String flag = item.key;
            String anchor = StringUtils.generateId();
            String fileSign = "";
            // Mode 4 reuses the item key as both anchor and name; mode 3 writes a fresh anchor
            // back to item.key and keeps the old key as the name; other modes use a fresh anchor
            // and an empty name.
            if (item.mode == 4) {
                fileSign = flag;
                anchor = flag;
            } else if (item.mode == 3) {
                item.key = anchor;
                fileSign = flag;
            }
            int kind = 0;
            String userId = UserSession.getInstance().getUserId();
            String localPath = "/file/";
            String destFile = item.targetId;
            // Maps message mode to packet kind and folder: 2 gives 1 and "/Image/", 3 gives 2 and
            // "/Image/", 4 gives 3 and "/Audio/", 7 and any other mode give 0 and "/file/".
            switch (item.mode) {
                case 2:
                    kind = 1;
                    localPath = "/Image/";
                    break;
                case 3:
                    kind = 2;
                    localPath = "/Image/";
                    break;
                case 4:
                    kind = 3;
                    localPath = "/Audio/";
                    break;
                case 7:
                    kind = 0;
                    localPath = "/file/";
                    break;
                default:
                    break;
            }
            // The folder path is joined from the user id, the kind folder and the target id, then
            // created if missing.
            String path = FileSizeFormatter.joinPath(new String[]{userId, localPath, destFile});

            File fileFolder = new File(path);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }

            // The packet class comes from PacketFactory by kind; the anchor becomes its id.
            ImEntity task = PacketFactory.createPacket(kind);
            task.id = anchor;
            ImContactDetail contactDetail;
            if (task.detail == null) {
                contactDetail = new ImContactDetail();
            } else {
                contactDetail = task.detail;
            }
            String fileName = null;
            // When the detail has no size or no name, the jid is kept if set, or else the default
            // name; name and temp path follow from it: path "P/", id "a1" and kind 3 give
            // "P/a1.amr" and "P/a1.amr.temp".
            if (contactDetail.createTime <= 0L || contactDetail.name == null || contactDetail.name.length() == 0) {
                if (kind == 2) {
                    fileName = String.format("%s.%s", task.id, "jpg");
                } else if (kind == 3) {
                    fileName = String.format("%s.%s", task.id, "amr");
                }
                contactDetail.jid = contactDetail.jid != null && !contactDetail.jid.equals("") ? contactDetail.jid : fileName;
                contactDetail.name = path + contactDetail.jid;
                contactDetail.mobile = String.format("%s%s.%s", path, contactDetail.jid, "temp");
            }
            task.state = 3;
            task.name = fileSign;
            if (task instanceof ImUserEntity) {
                ((ImUserEntity) task).title = flag;
            }
            task.detail = contactDetail;
            task.category = (short) kind;
            task.key = item.targetId;
            task.createTime = item.lastActive;
            // Sender email and phone come from the owner when present, otherwise from the item's
            // senderId and senderInfo.
            if (item.owner != null) {
                task.email = item.owner.name;
                task.phone = item.owner.phone;
            } else {
                task.email = item.senderId;
                task.phone = item.senderInfo;
            }
            task.sex = 2;
            // Cached under the anchor before it is persisted.
            taskRegistry.getContactCache().put(anchor, task);
            persistTask(task);

            item.handler = task;  // File handler
            // Passes the row id and the item's current key, which mode 3 replaced with the new
            // anchor.
            messageRepo.hasName(item.rowId, item.key);
        }
    }

    public Session2 prepareMessageTask(ImGroupChat item, MemberBrief info, String connJid, int expectWidth) {
        Session2 session;
        // Returns null for a null item; otherwise it builds a session in the manager chosen by
        // mode, fills its packet and attaches that packet to the item.
        if (item == null) {
            session = null;
        } else {
            String relatedId = item.key;
            String fileId = StringUtils.generateId();
            // Mode 4 uses the item key as file id; mode 3 uses connJid as the related id and
            // writes the fresh id back to item.key only for expectWidth 3 or 0; other modes get an
            // empty related id.
            if (item.mode == 4) {
                fileId = relatedId;
            } else if (item.mode == 3) {
                if (expectWidth == 3 || expectWidth == 0) {
                    item.key = fileId;
                }
                relatedId = connJid;
            } else {
                relatedId = "";
            }

            int type = 0;
            String userId = UserSession.getInstance().getUserId();
            // The user's base directory is ensured first; mode 0 is not in the switch below, so
            // its type stays 0 and its files go straight into this directory.
            String path = AppUtils.baseDir + "/" + userId;
            StringUtils.ensureDirectory(path);
            String destFile = item.targetId;
            switch (item.mode) {
                case 2:
                    type = 1;
                    path = path + "/Image/" + destFile + "/";
                    break;
                case 3:
                    type = 2;
                    // Image subfolders by expectWidth: 1 "Thum", 2 "Orig", 3 "Comp", anything else
                    // the target folder itself.
                    switch (expectWidth) {
                        case 1:  // Thumbnail
                            path = path + "/Image/" + destFile + "/Thum/";
                            break;
                        case 2:  // Original
                            path = path + "/Image/" + destFile + "/Orig/";
                            break;
                        case 3:  // compression
                            path = path + "/Image/" + destFile + "/Comp/";
                            break;
                        default:
                            path = path + "/Image/" + destFile + "/";
                            break;
                    }
                    break;
                case 4:
                    type = 3;
                    path = path + "/Audio/" + destFile + "/";
                    break;
                case 7:
                    type = 0;
                    path = path + "/file/" + destFile + "/";
                    break;
                default:
                    break;
            }

            File fileFolder = new File(path);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }

            destFile = item.targetId;
            ImEntity task;
            // Mode 0 builds the session in the download manager with state 4; every other mode
            // uses the upload manager with state 3 and also passes expectWidth.
            if (item.mode == 0) {
                session = downloadManager.initTask(null, 2, destFile, type);
                task = downloadManager.attachTask(session, relatedId, 2, fileId, destFile, type);
                task.state = 4;
            } else {
                session = uploadManager.bindTask(null, 2, destFile, type);
                task = uploadManager.bindTaskInfo(session, relatedId, 2, fileId, destFile, type, expectWidth);
                task.state = 3;
            }

            ImContactDetail detail;
            if (task.detail == null) {
                detail = new ImContactDetail();
            } else {
                detail = task.detail;
            }
            String fileName = null;
            // Default names: thumbnails are "<id>.jpg", other images use info.name as the
            // extension when present ("x" and "png" give "x.png"), voice gets "<id>.amr", and
            // other types get null.
            if (detail.createTime <= 0L || detail.name == null || detail.name.length() == 0) {
                if (type == 2) {
                    if (expectWidth == 1) {
                        fileName = String.format("%s.%s", task.id, "jpg");
                    } else if (info != null && !TextUtils.isEmpty(info.name)) {
                        fileName = String.format("%s.%s", task.id, info.name);
                    } else {
                        fileName = String.format("%s.%s", task.id, "jpg");
                    }
                } else if (type == 3) {
                    fileName = String.format("%s.%s", task.id, "amr");
                }

                detail.jid = detail.jid != null && !detail.jid.equals("") ? detail.jid : fileName;
                detail.name = path + detail.jid;
                detail.mobile = String.format("%s%s.%s", path, detail.jid, "temp");
                // A thumbnail that came with base64 data in info.phone is written straight to
                // detail.name; the field is then cleared and the task set to flag 3, the value the
                // completion paths use.
                if (type == 2 && expectWidth == 1 && info != null && info.phone != null) {
                    Base64Codec.decodeToFile(info.phone, detail.name);
                    info.phone = null; // Release data
                    task.flag = 3;
                }
            }

            // width keeps expectWidth; checkFileType and onTaskEvent read it later to tell
            // thumbnails from original and compressed images.
            if (task instanceof ImUserEntity) {
                ((ImUserEntity) task).title = connJid;
                ((ImUserEntity) task).width = expectWidth;
            }
            task.detail = detail;
            task.category = (short) type;
            task.key = item.targetId;
            task.createTime = item.lastActive;
            if (item.owner != null) {
                task.email = item.owner.name;
                // With an owner, phone is taken from the owner's avatar.
                task.phone = item.owner.avatar;
            } else {
                task.email = item.senderId;
                task.phone = item.senderInfo;
            }
            task.sex = 2;

            persistTask(task);
            // Plain files (type 0) also get a record with the row, jid, sender, target and time.
            if (type == 0) {
                taskDao.insertRecord(item.rowId, detail.jid, item.senderId, item.targetId, item.lastActive, 2);
            }
            // Images attach by expectWidth, as attachUploadTasks does: 2 to rightPanel, 3 to
            // leftPanel, and 1 or any other value to handler; other types always go to handler.
            if (type == 2) {
                switch (expectWidth) {
                    case 1:  // Thumbnail
                        item.handler = task;
                        break;
                    case 2:  // Original
                        if (task instanceof ImUserEntity) {
                            item.rightPanel = (ImUserEntity) task;
                        }
                        break;
                    case 3:  // compression
                        if (task instanceof ImUserEntity) {
                            item.leftPanel = (ImUserEntity) task;
                        }
                        break;
                    default:
                        item.handler = task;
                        break;
                }
            } else {
                item.handler = task;
            }
            // The session's packet is set last, after the task is persisted and attached.
            session.packet = task;
        }
        return session;
    }

    private void persistTask(ImEntity fileInfo) {
        // Always saves the base task record, then one extra record for image packets (account) or
        // voice packets (roster).
        FileTransferTask task = DataMapper.toTaskRecord(fileInfo);
        taskDao.saveItem(task);
        if (fileInfo instanceof ImUserEntity) {
            taskDao.saveAccount(DataMapper.toUserRecord((ImUserEntity) fileInfo));
        } else if (fileInfo instanceof ImGroupEntity) {
            taskDao.saveRoster(DataMapper.toGroupRecord((ImGroupEntity) fileInfo));
        }
    }

    public void dispatchUploadEvent(Object result1, int result2, int result3, Object result4) {
        // A MessageRecord passed as result4 is reused with its id set from result1; otherwise a
        // new one is built with result2 as offset and result3 as limit. The three methods that
        // follow do the same with their own record types.
        if (result4 != null && result4 instanceof MessageRecord) {
            MessageRecord uploadReq = (MessageRecord) result4;
            uploadReq.id = result1.toString();
            EventBusUtil.post(uploadReq);
        } else {
            MessageRecord uploadReq = new MessageRecord();
            uploadReq.id = result1.toString();
            uploadReq.offset = result2;
            uploadReq.limit = result3;
            EventBusUtil.post(uploadReq);
        }
    }

    public void dispatchDownloadEvent(Object result1, int result2, int result3, Object result4) {
        if (result4 != null && result4 instanceof GroupRecord) {
            GroupRecord downloadReq = (GroupRecord) result4;
            downloadReq.groupId = result1.toString();
            EventBusUtil.post(downloadReq);
        } else {
            GroupRecord downloadReq = new GroupRecord();
            downloadReq.groupId = result1.toString();
            downloadReq.offset = result2;
            downloadReq.limit = result3;
            EventBusUtil.post(downloadReq);
        }
    }

    public void dispatchSendEvent(Object result1, int result2, int result3, Object result4) {
        if (result4 != null && result4 instanceof ContactRecord) {
            ContactRecord groupCreateReq = (ContactRecord) result4;
            groupCreateReq.name = result1.toString();
            EventBusUtil.post(groupCreateReq);
        } else {
            ContactRecord groupCreateReq = new ContactRecord();
            groupCreateReq.name = result1.toString();
            groupCreateReq.offset = result2;
            groupCreateReq.limit = result3;
            EventBusUtil.post(groupCreateReq);
        }
    }

    public void dispatchRetryEvent(Object result1, int result2, int result3, Object result4) {
        if (result4 != null && result4 instanceof DownloadResult) {
            DownloadResult downloadRsp = (DownloadResult) result4;
            downloadRsp.id = result1.toString();
            // Before posting, the response's fileType is applied to the matching upload session,
            // if there is one.
            checkFileType(uploadManager.getTask(downloadRsp.id, null, (byte) -1, null, -1, false), downloadRsp.fileType);
            EventBusUtil.post(downloadRsp);
        } else {
            DownloadResult downloadRsp = new DownloadResult();
            downloadRsp.id = result1.toString();
            downloadRsp.offset = result2;
            downloadRsp.limit = result3;
            EventBusUtil.post(downloadRsp);
        }
    }

    private void checkFileType(Session2 session, String fileType) {
        // A null session is ignored; a type change is applied only when fileType is non-empty and
        // differs from the extension of detail.jid.
        if (session != null) {
            Logger.debug("JGFTControl.checkoutTaskFileType()...");
            String oldFileType = FileSizeFormatter.getExtension(session.packet.detail.jid);
            if (!TextUtils.isEmpty(fileType) && !oldFileType.equals(fileType)) {
                // 先替换后缀名
                if (session.packet instanceof ImUserEntity && (((ImUserEntity) session.packet).width == 2 || ((ImUserEntity) session.packet).width == 3)) {
                    String oldJidBaseName = FileSizeFormatter.getBaseName(session.packet.detail.jid);
                    String oldNameBaseName = FileSizeFormatter.getBaseName(session.packet.detail.name);
                    session.packet.detail.jid = String.format("%s.%s", oldJidBaseName, fileType);
                    session.packet.detail.name = String.format("%s.%s", oldNameBaseName, fileType);
                    session.packet.detail.mobile = String.format("%s.%s", session.packet.detail.name, "temp");
                    Logger.debug("JGFTControl替换后路径:" + session.packet.detail.name);
                    persistTask(session.packet);
                }
            }
        }
    }

    public void onTaskEvent(AttachmentRecord attachInfo, ContactGroup source) {
        // Status 0 asks the message manager to poll the group's files; status 2 completes every
        // matching task; any other status completes a single task.
        if (attachInfo.status == 0) {
            callback.pollGroupFiles(source, attachInfo.id);
        } else if (attachInfo.status == 2) {
            List<Session2> tasks = findTasksByKey(attachInfo.name);
            if (tasks != null && tasks.size() != 0) {
                for (Session2 task : tasks) {
                    // Only tasks at flag 6 or 1 are completed; others are skipped.
                    if (task.packet.flag != 6 && task.packet.flag != 1) {
                        continue;
                    }
                    // Image tasks first take the attachment's mime type as their file type, and
                    // only width 1 tasks are completed here.
                    if (task.packet instanceof ImUserEntity) {
                        checkFileType(task, attachInfo.file.mimeType);
                        if (((ImUserEntity) task.packet).width == 1) {
                            updateTaskState(true, task);
                        }
                        continue;
                    }
                    updateTaskState(true, task);
                }
                // One event 274 is sent after the loop, only when at least one task was found.
                EventBus.getInstance().dispatch((short) 274, null, 0, 0, null);
            }
        } else {
            Session2 task = findTask(attachInfo.name);
            if (task != null && (task.packet.flag == 6 || task.packet.flag == 1)) {
                updateTaskState(true, task);
            }
        }
    }

    public Session2 findTask(String anchor) {
        // Looks up by the second identifier with category 2, unlike the anchor lookups above, and
        // marks the session connected so any watchdog for it stops.
        Session2 session = uploadManager.getTask(null, anchor, (byte) 2, null, -1, false);
        if (session != null) {
            markConnected(session);
        }
        return session;
    }

    public List<Session2> findTasksByKey(String key) {
        // Same lookup for every matching session; each one is marked connected.
        List<Session2> tasks = uploadManager.getTasks(null, key, (byte) 2, null, -1, false);
        if (tasks != null && tasks.size() != 0) {
            for (Session2 task : tasks) {
                markConnected(task);
            }
        }
        return tasks;
    }

    public void deleteTask(String anchor) {
        uploadManager.cancelDispatch(anchor);
    }

    public void clearTask(String anchor) {
        uploadManager.retryTask(anchor);
    }

    public void cancelAndDelete(String anchor) {
        // Marking the session connected before aborting stops any watchdog started for it by
        // cancelTask.
        Session2 task = uploadManager.getTask(anchor, null, (byte) -1, null, -1, false);
        if (task != null) {
            markConnected(task);
        }
        uploadManager.abortTask(anchor);
    }

    public void updateTaskState(boolean isSuccess, Session2 task) {
        uploadManager.completeTask(isSuccess, task);
    }

    public void removeRecord(String whiic, String anchor) {
        downloadManager.cancelTask(whiic);
    }

    public String buildImagePath(String cMode, String fileName) {
        // Builds baseDir/userId/Image/cMode/, creates that folder and returns it with fileName
        // added: "B", "u", "Thum" and "f.jpg" give "B/u/Image/Thum/f.jpg".
        String userId = UserSession.getInstance().getUserId();
        StringBuilder path = new StringBuilder();
        path.append(AppUtils.baseDir);
        path.append("/");
        path.append(userId);
        path.append("/Image/");
        path.append(cMode);
        path.append("/");
        // The folder string is taken before fileName is appended to the same builder, so only the
        // folder is created.
        String destDir = path.toString();
        StringBuilder fullPath = path.append(fileName);
        File fileFolder = new File(destDir);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        return fullPath.toString();
    }

    public String getTaskTitle(String path) {
        return taskDao.getTitle(path);
    }

    /**
     * Receives progress and result reports from both managers; cat is the packet, and the message
     * type picks how its flag, storage and manager bookkeeping change.
     */
    private class StatusListener implements TransferListener {

        @Override
        public void onEvent(int msgType, int errcode, Object cat, Object reference) {
            // Reports without a packet, or with a packet that has an empty key, are dropped.
            if (cat == null) {
                return;
            }
            ImEntity task = (ImEntity) cat;
            if (task.key == null || task.key.equals("")) {
                return;
            }

            switch (msgType) {
                case 1:
                case 33:
                    // For types 1 and 33, errcode 0 changes nothing; error 100 sets flag 2 and any
                    // other error flag 4. The failure goes to the manager that owns the category
                    // with byte 2, and event 215 carries reference rather than the packet.
                    if (errcode != 0) {
                        if (errcode == 100) {
                            task.flag = 2;
                        } else {
                            task.flag = 4;
                        }
                        taskDao.saveToken(task.id, task.name, task.flag, task.createTime);
                        if (task.category == 0) {
                            downloadManager.onTaskFailed((byte) 2, task.id);
                        } else {
                            uploadManager.handleAbort((byte) 2, task.id);
                        }
                        EventBus.getInstance().dispatch((short) 215, null, 0, 3, reference);
                        persistTask(task);
                        String remark = msgType == 1 ? "TCP" : "HTTP";
                        Logger.info("taskID=" + task.id + "  Net_type =" + remark + " errorCode =" + errcode);
                    }
                    break;
                case 2:
                case 34: {
                    // Types 2 and 34 set flag 1, save it and send event 220.
                    task.flag = 1;
                    taskDao.saveToken(task.id, task.name, task.flag, task.createTime);
                    EventBus.getInstance().dispatch((short) 220, null, 0, 0, task);
                    break;
                }
                // Upload completed
                case 3:
                case 35:
                    // Completion: flag 3, event 218, the byte 1 call to the owning manager, then a
                    // save; the steps after it run only if these succeed.
                    try {
                        task.flag = 3;
                        EventBus.getInstance().dispatch((short) 218, null, 0, 0, task);
                        if (task.category == 0) {
                            downloadManager.onTaskFailed((byte) 1, task.id);
                        } else {
                            uploadManager.handleAbort((byte) 1, task.id);
                        }
                        taskDao.saveToken(task.id, task.name, task.flag, task.createTime);
                        persistTask(task);
                        // A finished voice upload created with state 3 sends a group text for its
                        // message, with the key wrapped so that "v7" becomes "/au:v7/".
                        if (task.category == 3) {
                            if (task.state == 3) {
                                ImGroupChat voiceItem = DataMapper.toChat(messageRepo.findGroup(task.key, 4, task.id));
                                voiceItem.key = "/au:" + voiceItem.key + "/";
                                taskRegistry.getNotifyItem(task.key);
                                callback.sendGroupText(voiceItem);
                            }
                        } else if (task.category == 0) {
                            // A finished plain file marks its mode 7 group message with 6, when
                            // that message exists.
                            GroupMsg info = messageRepo.findGroup(task.key, 7, task.id);
                            if (info != null) {
                                messageRepo.checkFlag(info.getId(), 6);
                            }
                        }
                        break;
                    } catch (Exception e) {
                        Logger.info("taskID=" + task.id + " upload completion handling failed: " + e);
                        break;
                    }
                case 17:
                case 49:
                    // For types 17 and 49, error 100 sets flag 2 unless the task already reached
                    // 3, then reports with byte 2 and event 216 code 0.
                    if (errcode == 100) {
                        if (task.flag != 3) {
                            task.flag = 2;
                            taskDao.saveToken(task.id, task.name, task.flag, task.createTime);
                            if (task.category == 0) {
                                downloadManager.onTaskFailed((byte) 2, task.id);
                            } else {
                                uploadManager.handleAbort((byte) 2, task.id);
                            }
                            EventBus.getInstance().dispatch((short) 216, null, 0, 0, task);
                            persistTask(task);
                            String remark = msgType == 17 ? "TCP" : "HTTP";
                            Logger.info(" file_recv  taskID=" + task.id + "  Net_type =" + remark + " errorCode =" + errcode + " ------- file recv ----");
                        }
                        break;
                    }
                    // Other nonzero errors set flag 4 unless the task already reached 3, and send
                    // event 216 with the error code; errcode 0 changes nothing.
                    if (errcode != 0 && task.flag != 3) {
                        task.flag = 4;
                        taskDao.saveToken(task.id, task.name, task.flag, task.createTime);
                        if (task.category == 0) {
                            downloadManager.onTaskFailed((byte) 2, task.id);
                        } else {
                            uploadManager.handleAbort((byte) 2, task.id);
                        }
                        EventBus.getInstance().dispatch((short) 216, null, 0, errcode, task);
                        persistTask(task);
                        String remark = msgType == 17 ? "TCP" : "HTTP";
                        Logger.info(" file_recv  taskID=" + task.id + "  Net_type =" + remark + " errorCode =" + errcode + "------ file recv -------");
                    }
                    break;
                case 18:
                case 50:
                    // Types 18 and 50 only forward the packet as event 221.
                    EventBus.getInstance().dispatch((short) 221, null, 0, 0, task);
                    break;
                // Download completed
                case 19:
                case 51:
                    Logger.info("---下载完成--- ");
                    try {
                        // Download completion: voice packets are cast to ImGroupEntity and take
                        // their duration from the downloaded file before the save and event 219.
                        task.flag = 3;
                        if (task.category == 3) {
                            ImGroupEntity roster = (ImGroupEntity) task;
                            roster.grade = (short) typeResolver.getDuration(task.detail.name);
                            taskDao.checkRange(roster.id, roster.rank, roster.grade);
                        }
                        taskDao.saveToken(task.id, task.name, task.flag, task.createTime);
                        EventBus.getInstance().dispatch((short) 219, null, 0, 0, task);
                        if (task.category == 0) {
                            downloadManager.onTaskFailed((byte) 1, task.id);
                        } else {
                            uploadManager.handleAbort((byte) 1, task.id);
                        }
                        persistTask(task);
                        break;
                    } catch (Exception e) {
                        // Any exception silently ends handling, leaving the flag at 3.
                        break;
                    }
                case 20:
                case 52:
                    // Types 20 and 52 send event 226 and make the byte 3 call to the owning
                    // manager.
                    EventBus.getInstance().dispatch((short) 226, null, 0, 0, task);
                    if (task.category == 0) {
                        downloadManager.onTaskFailed((byte) 3, task.id);
                        break;
                    }
                    uploadManager.handleAbort((byte) 3, task.id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the TcpConnector's connection result for a task that onUploadResponse or
     * startDownload started on the socket path.
     */
    private class SocketCheckHandler implements com.ixrarel.mobile.android.logic.fileload.filetrans.task.StatusListener {

        @Override
        public void onStatus(byte kind, byte phase, Object result1) {
            // filePath holds the anchor or packet id set before connecting; the upload manager is
            // searched first, then the download manager.
            ConnectionInfo socketRsp = (ConnectionInfo) result1;
            Session2 session = uploadManager.getTask(socketRsp.filePath, null, (byte) -1, null, -1, false);
            if (session == null || session.packet == null) {
                session = downloadManager.resolveTask(socketRsp.filePath, null, (byte) -1, null, -1);
            }
            // Results are ignored for unknown sessions and for packets at flag 2.
            if (session == null || session.packet == null || session.packet.flag == 2) {
                return;
            }

            // socket connection result
            if (kind == 0 && phase == 0) {
                Logger.info("taskID=" + socketRsp.filePath + " sockets5Check = true");
                // Success is kind 0 with phase 0: the socket and both streams move into the
                // session for the transfer.
                session.socket = socketRsp.socket;
                session.inputStream = socketRsp.inputStream;
                session.outputStream = socketRsp.outputStream;

                if (session.packet.sex == 2) {
                    // Resume from the size of the temporary file
                    ImContactDetail detail = session.packet.detail;
                    // The temp path is always rebuilt as name + ".temp" before its size is read.
                    detail.mobile = detail.name + ".temp";
                    String path = session.packet.detail.mobile;
                    long createTime = session.packet.detail.createTime;
                    File file = new File(path);
                    if (file.exists()) {
                        long currOffset = file.length();
                        // detail.createTime holds the expected file size; a temp file larger than
                        // that is recreated empty and the transfer starts at 0. With size 1000, a
                        // temp file of 1200 starts at 0 and one of 400 resumes at 400.
                        if (currOffset > createTime) {
                            try {
                                file.delete();
                                file.createNewFile();
                                currOffset = 0L;
                            } catch (Exception e) {
                            }
                        }
                        if (session.packet.category != 3) {
                            session.packet.setUpdateTime(currOffset);
                        } else {
                            session.packet.updateTime = currOffset;
                        }
                    }
                }
                // The group for the packet key is looked up and passed, with the sex value and the
                // server file id, to the message manager to move the file.
                ContactGroup tarItem = taskRegistry.getNotifyItem(session.packet.key);
                callback.transferGroupFile((byte) session.packet.sex, tarItem, session.packet, socketRsp.fileId);
            } else {
                Logger.info("taskID=" + socketRsp.filePath + " sockets5Check = false");
                // Failure: flag 4, event 215 for sex 1 and 216 otherwise, both with code 4.
                // Downloads prepared as shared (sex 2, state 4) are also handed to onTaskFinished.
                session.packet.flag = 4;
                int sid = 1 == session.packet.sex ? 215 : 216;
                if (session.packet.sex == 2 && session.packet.state == 4) {
                    downloadManager.onTaskFinished(session);
                }
                EventBus.getInstance().dispatch((short) sid, null, 0, 4, session.packet);
                taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                persistTask(session.packet);
                if (session.packet.category == 0) {
                    downloadManager.onTaskFailed((byte) 2, session.packet.id);
                } else {
                    uploadManager.handleAbort((byte) 2, session.packet.id);
                }
            }
        }
    }

    /**
     * Watchdog started by cancelTask; it checks the session's connected flag once a second.
     */
    private class TaskRunnable implements Runnable {
        Session2 task = null;

        public TaskRunnable(Session2 task) {
            this.task = task;
        }

        // Fails the task when it is not connected within timeoutSeconds
        @Override
        public void run() {
            // n counts checks, so with timeoutSeconds 30 the 30th check, after 29 one-second
            // sleeps, fails the task. Sex 1 sends event 215 and sex 2 event 216, both with code 3;
            // other values are only saved. An interrupt or any exception ends the loop without
            // failing the task.
            int n = 0;
            try {
                while (!task.connected) {
                    n++;
                    if (n >= timeoutSeconds) {
                        task.packet.flag = 4;
                        taskDao.saveToken(task.packet.id, task.packet.name, task.packet.flag, task.packet.createTime);
                        switch (task.packet.sex) {
                            case 1:
                                EventBus.getInstance().dispatch((short) 215, null, 0, 3, task.packet);
                                return;
                            case 2:
                                EventBus.getInstance().dispatch((short) 216, null, 0, 3, task.packet);
                                return;
                            default:
                                return;
                        }
                    }
                    Thread.sleep(1000L);
                }
            } catch (Exception ex) {
            }
        }
    }
}
