/*
 * Coordinates file, image and audio transfer tasks for chat messages: it builds and persists
 * upload and download tasks, drives them through two task managers, and turns their callbacks into
 * bus events and stored state. Each task is a Session2 whose packet, an ImEntity, carries the
 * flag, category, sex and detail fields that every path reads and changes; saveTask and
 * taskDao.saveToken write that state back after each change. Many steps pick fileTaskManager for
 * category 0 and netTaskManager for other categories, and lookups often try one manager and then
 * the other. Transfers run either over HTTP through a url set on the session or over a TCP
 * connection from a shared TcpConnector, whose result arrives in Socks5CheckListener.
 * TaskEventListener, registered with both managers in the constructor, handles progress,
 * completion and failure, while received file notices enter through onFileEvent.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.AccountStore;
import com.ixrarel.mobile.android.data.AttachmentStore;
import com.ixrarel.mobile.android.data.ScheduleStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.FileTransferTask;
import com.ixrarel.mobile.android.db.message.MucMsg;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.db.message.TaskImage;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.ConnectionInfo;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.StatusListener;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TcpConnector;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferListener;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.EventBusUtil;
import com.ixrarel.mobile.android.logic.message.ChatManager;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.message.BaseManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.Attachment;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ChatSession;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupEntity;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.model.MemberBrief;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.network.ProxySettings;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.model2.AddressInfo;
import com.ixrarel.mobile.android.model2.ChatMessage3;
import com.ixrarel.mobile.android.model2.DownloadImgInfo;
import com.ixrarel.mobile.android.model2.ErrorInfo;
import com.ixrarel.mobile.android.model2.FileEntry;
import com.ixrarel.mobile.android.model2.ForwardInfo;
import com.ixrarel.mobile.android.model2.PhoneInfo2;
import com.ixrarel.mobile.android.data.model.MessageRecord;
import com.ixrarel.mobile.android.data.model.DownloadResult;
import com.ixrarel.mobile.android.data.model.GroupRecord;
import com.ixrarel.mobile.android.model2.SessionInfo;
import com.ixrarel.mobile.android.proto.packet.UploadApplyResult;
import com.ixrarel.mobile.android.model2.UserInfo;
import com.ixrarel.mobile.android.i18n.StringProvider;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.support.ItemHelper;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;

import httpdns.HttpDnsManager;
import app.event.MgtManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileTransControl extends BaseManager {
    /**
     * Message layer used to report file status by name and account, to send the chat or group text
     * that follows a finished audio upload, and to take over a connected TCP socket in
     * commitEntityFile.
     */
    private MessageManager fileStore = null;
    /**
     * ChatDataManager singleton; its group store decides whether an id names a group (type 2), and
     * its message store receives conversation updates after a category 0 upload.
     */
    private ChatDataManager messageCache = null;
    private ChatManager chatController = null;
    /**
     * Socks5 tcp协议连接
     */
    private TcpConnector chunkDownloader = null;
    /**
     * Set only by onCode, where it becomes true exactly when the state passed in is 2 and false
     * for any other state.
     */
    private boolean foreground = false;
    /**
     * Obtained from FileTransManager.getInstance in the constructor; in the completion and failure
     * hand-offs it serves every category except 0, and most lookups by task id try it first.
     */
    public FileTransManager netTaskManager = null;
    /**
     * Obtained from DownloadManager.getInstance; it serves category 0 tasks in the hand-offs and
     * is the fallback lookup when netTaskManager has no session for an id.
     */
    public DownloadManager fileTaskManager = null;
    /**
     * Audio duration reader: getDuration on a local path yields the value stored as grade on
     * ImGroupEntity tasks, both when an audio send is built and when an audio download completes.
     */
    private AmrDurationReader mimeResolver = null;
    /**
     * Last type given to setTransferMode; it is passed to both managers together with the proxy
     * settings.
     */
    private byte transferMode = 0;
    /**
     * Task storage: saveItem and saveToken persist task state, listItems and listByTime read tasks
     * back, and getTitle is the name lookup that uniqueFileName uses to avoid clashes.
     */
    private AccountStore taskDao;
    /**
     * Store for one-to-one file message records (SucMsg); it is also the store handed to
     * notifyChanged and buildChatSession in the event listener.
     */
    private AttachmentStore fileRecordDao;
    /**
     * Store for group message records (MucMsg); getNextEvent supplies the group message rebuilt
     * after an upload finishes, and getEventFor finds an existing one by task id and group.
     */
    private ScheduleStore imageRecordDao;


    /**
     * Wires dependencies once: both managers are given the same TaskEventListener instance, so
     * every transfer event from either of them ends in its onEvent method.
     */
    public FileTransControl(StringProvider str, MessageManager fileStore, MgtManager mgr, ChatManager chatController, SessionAuthenticator authenticator) {
        super();

        this.fileStore = fileStore;
        messageCache = ChatDataManager.getInstance();
        taskDao = ServiceLocator.getAccountStore();
        fileRecordDao = ServiceLocator.getAttachmentStore();
        imageRecordDao = ServiceLocator.getScheduleStore();
        this.chatController = chatController;
        TaskEventListener transferListener = new TaskEventListener();
        // Both managers are built from the same message manager, management manager and gateway
        // API of the authenticator, so the two share one network entry.
        netTaskManager = FileTransManager.getInstance(fileStore, mgr, authenticator.getGatewayApi());
        netTaskManager.addListener(transferListener);
        fileTaskManager = DownloadManager.getInstance(fileStore, mgr, authenticator.getGatewayApi());
        fileTaskManager.addListener(transferListener);
        mimeResolver = AmrDurationReader.getInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 网络传输参数设置
     */
    public void setTransferMode(byte type, ProxySettings param) {
        // The same mode and proxy settings go to both managers, so uploads and downloads are
        // configured together by one call.
        transferMode = type;
        netTaskManager.setTransferParams(param, transferMode);
        fileTaskManager.setConnConfig(param, transferMode);
    }

    /**
     * Builds an outgoing task (sex 1) for the file at originalPath, fills the session packet
     * returned by netTaskManager, saves it and either hands it to completeTask or fails it at
     * once. changType 1 stores the path in avatar; changType 2 stores the same string in
     * description, where it is then looked up as a group id. A null detail returns null before any
     * session is created.
     */
    public ImEntity createSendTask(boolean addRecord, final String id, final ImContactDetail detail, ArrayList<Object> chatusers, final short mode, final String originalPath, final byte changType, int orientation) {

        if (detail == null) {
            return null;
        }
        String uuid = id;
        Session2 session;

        // The packet of this session is filled in place right after the call, so the whole method
        // works on the object the manager holds.
        session = netTaskManager.getTask(uuid, null, (byte) 1, originalPath, mode, true);

        ImEntity entity = session.packet;
        entity.detail = detail;
        // The double cast keeps only the low eight bits of mode before widening back: a mode of
        // 258 is stored as category 2, while 2 stays 2.
        entity.category = (short) (byte) mode;
        entity.state = changType;
        entity.description = (changType == 2) ? originalPath : null;
        entity.avatar = (changType == 1) ? originalPath : null;
        entity.flag = 0;
        entity.email = UserSession.getInstance().getUserId();
        entity.phone = UserSession.getInstance().getUserName();
        entity.sex = 1;
        // The creation time is the local clock plus AppUtils.timestamp, the same offset used for
        // the lastActive of messages built in the event listener.
        entity.createTime = DateUtils2.nowMillis() + AppUtils.timestamp;

        ArrayList<Attachment> attachments = entity.attrs.sections;
        // Set when description does not name a group store entry of type 2; such a task is failed
        // below even when the connection state would allow the send.
        boolean groupMissing = false;
        if (entity.description != null) {
            OrgTreeNode contacts = messageCache.getGroupStore().getGroup(entity.description);
            if (contacts != null && contacts.type == 2) {
                ArrayList<Object> targets = contacts.nodes.getMembers();

                // For a found group the caller's chatusers list is replaced by the targets of the
                // group's members, each member being cast to ImMessageState; for every other case
                // the argument is used as passed.
                chatusers = new ArrayList<Object>();
                for (int i = 0, count = targets.size(); i < count; i++) {
                    chatusers.add(((ImMessageState) targets.get(i)).target);
                }
            } else {
                groupMissing = true;
            }
        }

        // Fills the entity's attachment sections from chatusers, with addRecord passed through
        // unchanged.
        ItemHelper.collectEntries(attachments, addRecord, chatusers);
        /**
         * update task info for data
         */
        if (entity instanceof ImUserEntity) {
            ((ImUserEntity) entity).title = entity.id;
            ((ImUserEntity) entity).width = 3;
            ((ImUserEntity) entity).height = orientation;
        } else if (entity instanceof ImGroupEntity) {
            ((ImGroupEntity) entity).rank = 2;
            ((ImGroupEntity) entity).grade = (short) mimeResolver.getDuration(detail.name);
        }


        // The send proceeds only while ConnectionState.pendingOp is 1 and the group lookup did not
        // fail; otherwise flag 4 is set and event 172 is dispatched with code 3. In both branches
        // the task is saved afterwards, so a failed send still leaves a stored record.
        if (ConnectionState.pendingOp != 1 || groupMissing) {
            entity.flag = 4;
            EventBus.getInstance().dispatch((short) 172, null, 0, 3, entity);
        } else {
            netTaskManager.completeTask(true, session);
        }
        saveTask(entity);

        return entity;
    }

    /**
     * Creates two image tasks for one message under fresh uuids, the first with width 3 placed in
     * leftPanel and the second with width 2 placed in rightPanel. createThumbTask returns null
     * unless the category is 2, so for any other category neither panel is set.
     */
    public void createMediaTasks(final ChatMessageBase base_message, final ImContactDetail detail, final short category, final String path, final byte status, final String action) {
        ImEntity thumb_task = createThumbTask(StringUtils.createUuid(), detail, category, path, status, 3, action, base_message.turn);
        if (thumb_task instanceof ImUserEntity) {
            base_message.leftPanel = (ImUserEntity) thumb_task;
        }
        ImEntity original_task = createThumbTask(StringUtils.createUuid(), detail, category, path, status, 2, action, base_message.turn);
        if (original_task instanceof ImUserEntity) {
            base_message.rightPanel = (ImUserEntity) original_task;
        }
    }

    /**
     * Works like createSendTask but only for category 2: the task starts at flag 3, its title
     * comes from action and its width from the caller, and it is saved without a connection check
     * and without being handed to completeTask.
     */
    private ImEntity createThumbTask(final String id, final ImContactDetail detail, final short mode, final String originalPath, final byte changType, final int width, final String action, final int orientation) {

        if (detail == null || mode != 2) {
            return null;
        }

        Session2 session = netTaskManager.getTask(id, null, (byte) 1, originalPath, mode, true);

        ImEntity entity = session.packet;
        entity.detail = detail;
        entity.category = (short) (byte) mode;
        entity.state = changType;
        entity.avatar = (changType == 1) ? originalPath : null;
        entity.description = (changType == 2) ? originalPath : null;
        entity.flag = 3;
        entity.email = UserSession.getInstance().getUserId();
        entity.phone = UserSession.getInstance().getUserName();
        entity.sex = 1;

        /**
         * update task info for data
         */
        if (entity instanceof ImUserEntity) {
            ((ImUserEntity) entity).title = action;
            ((ImUserEntity) entity).width = width;
            ((ImUserEntity) entity).height = orientation;
        }
        saveTask(entity);
        return entity;
    }

    /**
     * ---------------------- 发送\接收文件\语音\图片公用接口 -----------------
     */
    public void deleteTask(final String id) {
        // The id goes to fileTaskManager.reorderTask only; netTaskManager is not consulted here.
        fileTaskManager.reorderTask(id);
    }

    /**
     * Resends or resumes an existing entity: it finds the session for entity.id, attaches the
     * entity to it, then chooses one outcome from the connection state, sex, flag and type.
     * Example: connected, sex 2, flag 2 and category 3 re-adds the session, sets flag 1, saves the
     * token and dispatches event 225.
     */
    public void updateTaskState(final ImEntity entity, final String id, final byte type, final byte category, final String url) {
        String uuid = entity.id;
        Session2 session;
        if (category == 0) {
            // Category 0 uses fileTaskManager and any other category netTaskManager; both first
            // look up with type -1 and only retry with the caller's type when that finds nothing.
            session = fileTaskManager.resolveTask(uuid, id, (byte) -1, url, category);
            if (session == null) {
                session = fileTaskManager.resolveTask(uuid, id, type, url, category);
            }
        } else {
            session = netTaskManager.getTask(uuid, id, (byte) -1, url, category, true);
            if (session == null) {//通过上面的逻辑转换，后面使用其他条件继续获取
                session = netTaskManager.getTask(uuid, id, type, url, category, true);
            }
        }

        // The entity passed in replaces whatever packet the session held, so every later read of
        // session.packet here sees the caller's object.
        session.packet = entity;

        // Only entities with state 2 and a non-empty server string are checked. Because && binds
        // tighter than ||, a missing group fails the task whatever its sex, while an existing
        // group not of type 2 fails it only for sex 1; the failure dispatches 172 and returns
        // before the connection check.
        if (session.server != null && !session.server.equals("") && entity.state == 2) {
            OrgTreeNode node = messageCache.getGroupStore().getGroup(session.server);
            if (node == null || node.type != 2 && session.packet.sex == 1) {
                session.packet.flag = 4;
                EventBus.getInstance().dispatch((short) 172, null, 0, 3, session.packet);
                return;
            }
        }

        // A connection not in state 1 fails the task; type 1 reports through event 172 and type 2
        // through 176, while any other type changes only the flag.
        if (ConnectionState.pendingOp != 1) {
            /**
             * 设置错误状态
             */
            session.packet.flag = 4;
            switch (type) {
                case 1:
                    EventBus.getInstance().dispatch((short) 172, null, 0,
                            3,
                            session.packet);
                    break;
                case 2:
                    EventBus.getInstance().dispatch((short) 176, null, 0, 3,
                            session.packet);
                    break;
                default:
                    break;
            }
        } else {
            // Only downloads (sex 2) left at flag 2 and not of category 0 are queued again; the
            // flag becomes 1 and the token is stored before event 225 goes out.
            if (session.packet.sex == 2 && session.packet.flag == 2 && category != 0) {
                netTaskManager.addTask(session);
                session.packet.flag = 1;
                taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                EventBus.getInstance().dispatch((short) 225, null, 0, 0, session.packet);
            } else if (AppUtils.stage != 2 && session.packet.sex == 1) {
                session.packet.flag = 4;
                switch (type) {
                    case 1:
                        EventBus.getInstance().dispatch((short) 172, null, 0, 3, session.packet);
                        break;
                    default:
                        break;
                }
            } else {
                // Every remaining case sets flag 6 and passes the session to completeTask; type 1
                // also dispatches 172 with the entity's detail and code 0, type 2 dispatches 175.
                // Types other than 1 and 2 set the flag but start nothing.
                session.packet.flag = 6;
                switch (type) {
                    case 1:
                        ImEntity packet = session.packet;
                        EventBus.getInstance().dispatch((short) 172,
                                packet.detail, 0,
                                0, packet);
                        netTaskManager.completeTask(true, session);
                        break;
                    case 2:
                        EventBus.getInstance().dispatch((short) 175, null, 0, 0, session.packet);
                        if (category == 0) {
                            netTaskManager.completeTask(true, session);
                        } else {
                            netTaskManager.completeTask(true, session);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts a new thread on each call; synchronized only orders thread starts, while the watcher
     * itself runs unlocked and reads session.connected on its own.
     */
    private synchronized void startTimeoutWatcher(final Session2 session) {
        Thread closeWatchThread = new Thread(new TimeoutWatcher(session));
        closeWatchThread.start();
    }

    /**
     * Appends every stored task for the account to data, each mapped through DataMapper.toEntity,
     * and returns true when at least one was found; data is not cleared first, so a second call
     * appends the same tasks again.
     */
    public boolean loadTasks(ArrayList<ImEntity> data, String account) {
        boolean loaded = false;
        List<FileTransferTask> items = taskDao.listItems(account);
        for (int i = 0; i < items.size(); i++) {
            FileTransferTask item = items.get(i);
            data.add(DataMapper.toEntity(item));
        }
        if (!items.isEmpty()) {
            loaded = true;
        }
        return loaded;
    }

    /**
     * Sets the connected flag that TimeoutWatcher polls; once it is set, a running watcher for the
     * same session leaves its loop at its next check without failing the task.
     */
    private synchronized void markTaskDone(final Session2 session) {
        session.connected = true;
    }

    /**
     * 停止业务
     */
    public void stopTask(final String itemId) {
        // This method and the two below each forward the id to one netTaskManager call; tasks held
        // only by fileTaskManager are not reached through them.
        netTaskManager.cancelDispatch(itemId);
    }

    public void startTask(final String uniqueId) {
        netTaskManager.retryTask(uniqueId);
    }

    public void cancelTask(final String uniqueId) {
        netTaskManager.abortTask(uniqueId);
    }

    public void updateTaskPath(final String newPath, final String oldPath) {
        // Both paths are forwarded to fileTaskManager.removeTask in the order received, newPath
        // first.
        fileTaskManager.removeTask(newPath, oldPath);
    }

    /**
     * Tags a file transfer event with the task key and posts it through EventBusUtil. An
     * AddressInfo source gets the key as taskId and its host is looked up in the DNS cache before
     * posting; a GroupRecord gets the key as groupId; anything else is replaced by a new
     * AddressInfo carrying the key, state and code.
     */
    public void reportFileProgress(final Object key, final int state,
                                   final int code, final Object source) {

        if (source instanceof AddressInfo) {
            AddressInfo event = (AddressInfo) source;
            event.taskId = key.toString();
            // The entry returned by getCacheEntry is not used here.
            HttpDnsManager.Companion.getCacheEntry(event.host);
            EventBusUtil.post(event);

        } else if (source instanceof GroupRecord) {
            // a file's get-token answer (IqDispatcher.FileTokenHandler), to the download task of that id
            ((GroupRecord) source).groupId = key.toString();
            EventBusUtil.post(source);
        } else {
            AddressInfo event = new AddressInfo();
            event.taskId = key.toString();
            event.state = state;
            event.code = code;

            EventBusUtil.post(event);
        }

    }

    /**
     * Same pattern for images: a MessageRecord source gets the key as id and a DNS cache lookup
     * for its host, and any other source is replaced by a PhoneInfo2 with the key, state and code.
     */
    public void reportImageProgress(final Object key, final int state, final int code, final Object source) {
        if (source instanceof MessageRecord) {
            MessageRecord event = (MessageRecord) source;
            event.id = key.toString();
            HttpDnsManager.Companion.getCacheEntry(event.host);
            EventBusUtil.post(event);

        } else {
            PhoneInfo2 event = new PhoneInfo2();
            event.taskId = key.toString();

            event.state = state;
            event.code = code;

            EventBusUtil.post(event);
        }

    }

    /**
     * Audio events always post an ErrorInfo: the source itself when it is one, with the key as
     * taskId, or a new one with key, state and code; unlike the other report methods no DNS lookup
     * is made.
     */
    public void reportAudioProgress(final Object key, final int state, final int code, final Object source) {

        if (source instanceof ErrorInfo) {
            ErrorInfo event = (ErrorInfo) source;
            event.taskId = key.toString();
            EventBusUtil.post(event);
        } else {
            ErrorInfo event = new ErrorInfo();
            event.taskId = key.toString();
            event.state = state;
            event.code = code;

            EventBusUtil.post(event);
        }

    }

    /**
     * A DownloadResult source gets the key and a DNS lookup like the other report methods, and
     * before it is posted the netTaskManager session for that id is passed to checkFileType, so a
     * local name is renamed to the reported file type first. Other sources become a
     * DownloadImgInfo with key, state and code.
     */
    public void reportRecordProgress(final Object key, final int state, final int code, final Object source) {

        if (source instanceof DownloadResult) {
            DownloadResult event = (DownloadResult) source;
            event.taskId = key.toString();
            HttpDnsManager.Companion.getCacheEntry(event.host);
            /**
             * check the file type of the task before posting the event
             */
            checkFileType(netTaskManager.getTask(event.taskId, null, (byte) -1, null, -1, false), event.fileType);

            EventBusUtil.post(event);
        } else {
            DownloadImgInfo event = new DownloadImgInfo();
            event.taskId = key.toString();
            event.state = state;
            event.code = code;

            EventBusUtil.post(event);
        }
    }

    /**
     * 构建文件的存储路径
     */
    public String buildLocalPath(String localpath, String targetpath) {
        // Builds baseDir/userId/Image/localpath/ and makes sure that directory exists before
        // appending targetpath. Example: user u1, localpath "abc" and targetpath "x.jpg" give
        // baseDir + "/u1/Image/abc/x.jpg".
        String id = UserSession.getInstance().getUserId();
        String newPath = AppUtils.baseDir + "/" + id + "/Image/"
                + localpath + "/";

        StringUtils.ensureDir(newPath);

        newPath += targetpath;

        return newPath;
    }

    /**
     * 保存任务信息
     */
    public boolean checkTaskRecord(final ImEntity data) {
        // Writes the entity's id, name, flag and createTime through saveToken and returns what
        // saveToken returns; nothing is checked before the write.
        return taskDao.saveToken(data.id, data.name, data.flag, data.createTime);
    }

    public boolean updateTaskRecord(final ImGroupEntity data) {
        // Passes the group entity's id, rank and grade to checkRange, the same call the
        // download-complete path uses after storing an audio duration in grade.
        return taskDao.checkRange(data.id, data.rank, data.grade);
    }

    public boolean checkFileRecord(final String periodTime, final boolean play) {
        // Forwards both values to taskDao.setEnabled and returns its result unchanged.
        return taskDao.setEnabled(periodTime, play);
    }

    /**
     * 文件名已存在时追加 (n) 序号
     */
    private String uniqueFileName(String targetPath, String fileName) {
        // Loops while getTitle returns a non-empty stored title for targetPath + fileName,
        // rebuilding fileName from that title with a counter before the extension, and returns the
        // first name with no stored title. Example: "a.jpg" taken gives "a(1).jpg"; if that is
        // taken too, i is 2 and the text up to the last "(" is kept, giving "a(2).jpg".
        int i = 0;
        while (true) {
            String title = taskDao.getTitle(targetPath + fileName);
            if (title != null && !title.equals("")) {
                i++;
                // The extension is everything from the last dot on, so "b.tar.gz" is numbered as
                // "b.tar(1).gz".
                int lastIndexOf = title.lastIndexOf(".");
                int length = title.length();
                StringBuffer stringBuffer = new StringBuffer();
                // A name without an extension is numbered at its end, as if its extension were
                // empty.
                if (lastIndexOf == -1) {
                    lastIndexOf = length;
                }
                if (lastIndexOf != -1) {
                    String substring = title.substring(0, lastIndexOf);
                    // The first clash appends "(1)" to the base name; later clashes rewrite the
                    // number between the last "(" and the closing ")".
                    if (i == 1) {
                        stringBuffer.append(substring).append("(").append(i).append(")");
                    } else {
                        int lastIndexOf2 = title.lastIndexOf("(");
                        int lastIndexOf3 = title.lastIndexOf(")");
                        if (lastIndexOf2 != -1 && lastIndexOf3 != -1) {
                            stringBuffer.append(substring.substring(0, lastIndexOf2 + 1));
                            stringBuffer.append(i).append("");
                            stringBuffer.append(")");
                        }
                    }
                    // The extension, or an empty string when the name has none, is appended after
                    // the counter in every round.
                    stringBuffer.append(title.substring(lastIndexOf, length));
                    fileName = stringBuffer.toString();
                    stringBuffer.delete(0, stringBuffer.length());
                } else {
                    break;
                }
            } else {
                return fileName;
            }
        }
        return fileName;
    }

    /**
     * Clears connected on the netTaskManager session and starts a TimeoutWatcher, which fails the
     * task unless markTaskDone sets connected again in time; finishTask is called for the id
     * whether or not a session was found.
     */
    public void abortTask(final String id) {

        Session2 http = netTaskManager.getTask(id, null, (byte) -1, null, -1, false);
        if (http != null) {
            http.connected = false;
            startTimeoutWatcher(http);
        }

        netTaskManager.finishTask(id);
    }

    /**
     * executed while the download started
     */
    public void onDownloadStart(String tid, Object cfg, boolean dct) {
        // Handles the answer that starts a transfer, with cfg as a SessionInfo. It finds the
        // session in netTaskManager or else fileTaskManager with type 2, stores the server file id
        // as the packet name, refreshes file details when dct is true, and marks the session
        // connected. Then, unless the flag is 4 or 2, it either finishes at once when an identical
        // local file already exists or starts the transfer by info.mode.
        if (cfg != null && cfg instanceof SessionInfo) {
            String key = tid;
            SessionInfo info = (SessionInfo) cfg;
            String name = null;

            Session2 session = netTaskManager.getTask(key, null, (byte) -1, null, -1, false);
            if (session == null) {
                session = fileTaskManager.resolveTask(key, null, (byte) 2, null, 0);
            }

            // Mode 0 takes the file id from the refresh part and any other mode from the prompt
            // part, matching the HTTP and TCP branches of the switch below.
            name = info.mode == 0 ? info.refresh.fileId : info.prompt.fileId;
            session.packet.name = name;
            if (dct) {
                ImContactDetail detail = null;
                if (session.packet.detail == null) {
                    detail = new ImContactDetail();
                } else {
                    detail = session.packet.detail;
                }
                /**
                 * 这部分是已经存在的任务，需要重新获取文件的属性等信息
                 */
                if (detail.createTime <= 0) {
                    String name2 = null;
                    if (session.packet.category == 2) {
                        name2 = String.format("%s.%s", session.packet.id, "jpg");
                    } else if (session.packet.category == 3) {
                        name2 = String.format("%s.%s", session.packet.id, "amr");
                    }

                    detail.jid = detail.jid != null ? detail.jid : name2;
                    detail.jid = uniqueFileName(detail.name, detail.jid);
                    // uniqueFileName can only return null for a null name, so this retry runs when
                    // neither jid nor a default name existed; it then prefers the name from the
                    // answer's settings.
                    if (detail.jid == null) {
                        name = info.settings.name != null ? info.settings.name : name2;
                        detail.jid = uniqueFileName(detail.name, name);
                    }
                    detail.remark = info.settings.name;
                    detail.email = info.settings.email;
                    detail.updateTime = info.settings.updateTime;
                    detail.createTime = info.settings.createTime;
                }
                if (session.packet instanceof ImUserEntity) {
                    ((ImUserEntity) session.packet).title = info.label;
                }
                session.packet.detail = detail;
                saveTask(session.packet);
            }

            // Setting connected here lets a TimeoutWatcher started for this session by abortTask
            // leave its loop without failing the task.
            markTaskDone(session);

            // The transfer is considered only for tasks that are not both of kind 1 and category
            // 0, and whose flag is neither 4 nor 2; other tasks stop after being marked connected.
            if ((session.kind != 1 || session.packet.category != 0) && session.packet.flag != 4 && session.packet.flag != 2) {
                if (ConnectionState.pendingOp == 1) {
                    /**
                     * 本地已有相同文件时直接置为成功，不需要启动传输任务
                     */
                    List<FileTransferTask> records = taskDao.listByTime(session.packet.detail.createTime, session.packet.detail.email, session.packet.id);
                    FileTransferTask fileTransferTask;
                    // Each stored task returned for this detail's createTime, email and id is
                    // checked: its file's MD5 must be non-empty and equal the stored hash, and
                    // isSameFile must match it against this task's local path. The first match
                    // finishes the task without any transfer.
                    for (int i = 0, count = records.size(); i < count; i++) {
                        fileTransferTask = records.get(i);
                        String md5 = StringUtils.fileMd5(fileTransferTask.getFilePath());
                        if (!TextUtils.isEmpty(md5)) {
                            //校验和相同，需要判断文件是否也相同
                            if (md5.equals(fileTransferTask.getFileHash())) {
                                if (StringUtils.isSameFile(session.packet.detail.name, fileTransferTask.getFilePath())) {
                                    String[] vals = StringUtils.splitAccount(session.packet.email);
                                    // The account part of the packet's email, from splitAccount,
                                    // is reported with the file name before the state is changed.
                                    fileStore.notifyFileStatus(session.packet.name, vals[0], 0);
                                    //直接改变为成功状态
                                    session.packet.flag = 3;
                                    taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                                    //发送通知
                                    EventBus.getInstance().dispatch((short) 178, null, 0,
                                            0,
                                            session.packet);
                                    // Category 0 finishes through fileTaskManager.onTaskFailed
                                    // with 1 and any other category through handleAbort with 1,
                                    // the same pair used after a normal download completes in the
                                    // event listener.
                                    if (session.packet.category == 0) {
                                        fileTaskManager.onTaskFailed((byte) 1, session.packet.id);
                                    } else {
                                        netTaskManager.handleAbort((byte) 1, session.packet.id);
                                    }
                                    return;
                                }
                            }
                        }
                    }

                    // The mode is kept on the session as its status before the branch that starts
                    // the transfer.
                    session.status = info.mode;
                    /**
                     * mode of file transfer
                     */
                    switch (info.mode) {
                        case 0:
                            // Mode 0 is the HTTP path: the url from the answer goes on the
                            // session, then category 0 goes to fileTaskManager.enqueueUpload and
                            // any other category to netTaskManager.startDownload.
                            session.url = info.refresh.url;
                            if (session.packet.category == 0) {
                                fileTaskManager.enqueueUpload(session);
                            } else {
                                netTaskManager.startDownload(session);
                            }
                            break;
                        case 1:
                            // Mode 1 opens a TCP connection to the host and port in the prompt.
                            // The ConnectionInfo carries the task id in filePath so
                            // Socks5CheckListener can find the session again, plus the server file
                            // id, the login session token in the field named md5, and the key.
                            String host = info.prompt.host;
                            int port = info.prompt.port;
                            ConnectionInfo socks5Check = new ConnectionInfo();
                            socks5Check.filePath = session.packet.id;
                            socks5Check.tempPath = info.prompt.fileId;
                            socks5Check.md5 = UserSession.getInstance().getLoginInfo().sessionToken;
                            socks5Check.fileId = info.prompt.key;

                            // One TcpConnector is created on first use and kept for every later
                            // TCP start, including the uploads started in onUploadApplyResult.
                            if (chunkDownloader == null) {
                                chunkDownloader = new TcpConnector();
                            }

                            StatusListener closeHandler = new Socks5CheckListener();
                            chunkDownloader.connect(host, port, socks5Check, closeHandler);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Without a ready connection the task fails with event 176 and code 7; no
                    // storage write is made on this path.
                    session.packet.flag = 4;
                    EventBus.getInstance().dispatch((short) 176, null, 0, 7, session.packet);
                }
            }
        }
    }

    public void onSessionCheck(ChatSession session) {
        TaskImage record = taskDao.findAccount(session.title);
        if (record != null && taskDao.getItem(record.getTaskId()) != null) {
        }
    }

    /**
     * 接收主动触发重传过来的事件
     */
    public void retryTask(Object source) {
        // Restarts a task by id after a manual retry: netTaskManager is searched first, then
        // fileTaskManager, and an id found in neither returns quietly. Only tasks at flag 1
        // restart, category 0 through enqueueDownload and others through startVerify; any
        // exception from the restart is reported as event 176 with code 11 instead of propagating.
        String taskId = source.toString();
        Session2 session = netTaskManager.getTask(taskId, null, (byte) -1, null, -1, false);
        if (session == null) {
            session = fileTaskManager.resolveTask(taskId, null, (byte) -1, null, -1);
        }
        if (session == null) {
            return;
        }
        try {
            if (session.packet.flag == 1) {
                if (session.packet.category == 0) {
                    fileTaskManager.enqueueDownload(session);
                } else {
                    netTaskManager.startVerify(session);
                }
            }
        } catch (Exception e) {
            EventBus.getInstance().dispatch((short) 176, null, 0, 11,
                    session.packet);
        }
    }

    @Override
    public void onCode(int state) {
        super.onCode(state);
        // The base class sees every state first; this class keeps only whether the state was 2.
        foreground = 2 == state;
    }

    @Override
    public void release() {
        // Both managers are cleared when present, then taskDao.isReady is called and its result is
        // not used.
        if (netTaskManager != null) {
            netTaskManager.clearAll();
        }

        if (fileTaskManager != null) {
            fileTaskManager.clearAll();
        }

        taskDao.isReady();
    }

    @Override
    public void reset() {
    }

    public void onStop() {
    }

    /***********************************  处理聊天消息发送的公用方法 ***************************************/

    /**
     * 创建文件下载任务
     */
    public Session2 createDownloadTask(ChatMessageBase m, final byte status, final MemberBrief addr, String baseUri, final int placeHolder) {
        // Creates an incoming task (sex 2) for a received message: it picks the directory from the
        // message mode, the conversation and the image size, names the local file, saves the task
        // and attaches it to the message. Status 1 treats m as a ConversationInfo and uses its
        // sourceUrl as folder, status 2 treats it as an ImChatBase and uses its title; any other
        // status leaves the folder null. A null message returns null.
        if (m == null) {
            return null;
        }

        String url = m.content;
        String uuid = StringUtils.createUuid();
        String filePath = null;
        String targetId = null;


        // Audio (mode 4) reuses the message content as task id. Images (mode 3) use baseUri as the
        // url and, for the thumbnail or placeholder 0, store the new uuid in content; a file (mode 7) baseUri (its sid).
        if (m.mode == 4) {
            uuid = url;
        } else if (m.mode == 3) {
            if (placeHolder == 1 || placeHolder == 0) {
                m.content = uuid;
            }

            url = baseUri;
        } else {
            url = m.mode == 7 ? baseUri : "";
        }

        /**
         * 根据不同的消息类型、会话ID存放不同的文件
         * 图片 --- /root/user/Image/target/
         * 文件 --- /root/user/file/target/
         * 语音 --- /root/user/Audio/target/
         */
        switch (status) {
            case 1:
                targetId = ((ConversationInfo) m).sourceUrl;
                filePath = targetId;
                break;
            case 2:
                targetId = ((ImChatBase) m).title;
                filePath = targetId;
                break;
            default:
                break;
        }

        // Message modes map to task categories: 2 to 1, 3 to 2, 4 to 3 and 7 to 0; any other mode
        // keeps category 0 and the /file/ prefix. Example: an image message of mode 3 with
        // placeHolder 2 gets category 2, prefix /Image/ and resource /Orig/.
        int mode = 0;
        String targetPath = UserSession.getInstance().getUserId();

        String prefix = "/file/";
        String resource = "";
        switch (m.mode) {
            case 2:
                mode = 1;
                prefix = "/Image/";
                break;
            case 3:
                mode = 2;
                switch (placeHolder) {
                    case 1:
                        prefix = "/Image/";
                        resource = "/Thum/";
                        break;
                    case 2:
                        prefix = "/Image/";
                        resource = "/Orig/";
                        break;
                    case 3:
                        prefix = "/Image/";
                        resource = "/Comp/";
                        break;
                    default:
                        prefix = "/Image/";
                        break;
                }
                break;
            case 4:
                mode = 3;
                prefix = "/Audio/";
                break;
            case 7:
                mode = 0;
                prefix = "/file/";
                break;
            default:
                break;
        }

        // The user id, prefix, folder and resource are joined by FileSizeFormatter.buildPath;
        // later file names are appended to this string directly.
        filePath = FileSizeFormatter.buildPath(targetPath, prefix, filePath, resource);

        File fp = new File(filePath);

        // The directory is created when missing; the result of mkdirs is not checked.
        if (!fp.exists()) {
            fp.mkdirs();
        }

        Session2 session;
        ImEntity record;
        // Only message mode 0 binds through fileTaskManager; every other mode, including files of
        // mode 7, is bound through netTaskManager, which also receives placeHolder.
        if (m.mode == 0) {
            session = fileTaskManager.initTask(null, 2, targetId, mode);
            record = fileTaskManager.attachTask(session, url, 2, uuid, targetId, mode);
        } else {
            session = netTaskManager.bindTask(null, 2, targetId, mode);
            record = netTaskManager.bindTaskInfo(session, url, 2, uuid, targetId, mode, placeHolder);
        }
        // The record returned by the bind call becomes the session packet, so the fields set below
        // are the ones the managers see.
        session.packet = record;

        record.state = status;
        ImContactDetail bfile;

        if (record.detail == null) {
            bfile = new ImContactDetail();
        } else {
            bfile = record.detail;
        }

        String ext = null;
        // Names are rebuilt when the details are new or have no local name. Only images and audio
        // get a default name, a received file its own (addr.name); for other modes, ext stays null.
        if (bfile.createTime <= 0 || bfile.name == null || bfile.name.length() == 0) {

            // Images with placeHolder 1 are named id.jpg; other image sizes use addr.name after
            // the dot when given, so addr.name "png" gives id.png, else id.jpg. Audio is named
            // id.amr, a received file keeps its own name through localFileName, and other modes
            // leave ext null.
            if (mode == 2) {
                switch (placeHolder) {
                    case 1:
                        ext = String.format("%s.%s", record.id, "jpg");
                        break;
                    default:
                        if (addr != null && !TextUtils.isEmpty(addr.name)) {
                            String sname = addr.name;
                            ext = String.format("%s.%s", record.id, sname);
                        } else {
                            ext = String.format("%s.%s", record.id, "jpg");
                        }
                        break;
                }
            } else if (mode == 3) {
                ext = String.format("%s.%s", record.id, "amr");
            } else if (mode == 0 && addr != null) {
                ext = localFileName(addr.name); // a received file: its own name
            }

            // An existing jid wins over the computed name; name is the full local path and mobile
            // the same path plus ".temp", the file whose length the TCP path later reads as the
            // resume offset.
            bfile.jid = !TextUtils.isEmpty(bfile.jid) ? bfile.jid : ext;
            bfile.name = filePath + bfile.jid;
            bfile.mobile = String.format("%s%s.%s", filePath, bfile.jid, "temp");

            /**
             * 缩略图数据已在本地时直接写入文件
             */
            if (mode == 2 && placeHolder == 1) {
                // When the thumbnail data came with the message in addr.phone it is written to the
                // final file by Base64Codec.saveToFile, addr.phone is cleared so a second call
                // does not write it again, and the task starts at flag 3.
                if (addr != null && addr.phone != null) {
                    Base64Codec.saveToFile(addr.phone, bfile.name);
                    addr.phone = null;
                    record.flag = 3;
                }
            }
        }


        // User entities keep the base uri as title and the placeholder as width; width is what
        // onFileEvent and checkFileType later test for image sizes 1, 2 and 3.
        if (record instanceof ImUserEntity) {
            ((ImUserEntity) record).title = baseUri;
            ((ImUserEntity) record).width = placeHolder;
        }

        if (record instanceof ImGroupEntity) {
            ((ImGroupEntity) record).url = baseUri;
        }

        record.detail = bfile;
        record.category = (short) mode;
        // The task time is the message's lastActive, and the sender fields come from m.owner when
        // present, otherwise from the message's source and target urls.
        record.createTime = m.lastActive;
        if (m.owner != null) {
            record.email = m.owner.title;
            record.phone = m.owner.name;
        } else {
            record.email = m.sourceUrl;
            record.phone = m.targetUrl;
        }
        // Sex 2 marks a receiving task; the TCP check and updateTaskState use it to choose
        // download handling.
        record.sex = 2;
        if (status == 2) {
            record.description = ((ImChatBase) m).title;
        }

        // The task is saved before it is attached to the message, so the stored record exists once
        // callers see the handler or panel.
        saveTask(record);
        /**
         * 针对图片不同大小，设置不同信息
         */
        if (mode == 2) {
            // Each image size is attached to its own field on the message: 1 handler, 2
            // rightPanel, 3 leftPanel.
            switch (placeHolder) {
                case 1:
                    m.handler = record;
                    break;
                case 2:
                    if (record instanceof ImUserEntity) {
                        m.rightPanel = (ImUserEntity) record;
                    }
                    break;
                case 3:
                    if (record instanceof ImUserEntity) {
                        m.leftPanel = (ImUserEntity) record;
                    }
                    break;
                default:
                    // Placeholders other than 1, 2 and 3 are attached as the handler, like size 1;
                    // sizes 2 and 3 are attached only to user entities.
                    m.handler = record;
            }
        } else {
            m.handler = record;
        }
        return session;
    }

    /**
     * 上传申请的结果回调事件
     */
    public void onUploadApplyResult(final Object key, final Object token, final boolean finished, final int errorCode) {
        // Handles the answer to an upload request for the task key. A failed answer sets flag 4,
        // reports event 172 with code 10001 for error 510 or code 3 for any other, and aborts with
        // 2. A successful one marks the session connected and, unless the task already failed,
        // completes at once when the server already has the file or starts the upload over HTTP
        // for mode 0 or TCP for mode 1.
        String taskId = key.toString();
        Session2 session = netTaskManager.getTask(taskId, null, (byte) 1, null, -1, true);

        if (!finished) {
            //改变为上传失败状态
            session.packet.flag = 4;
            if (errorCode == 510) {
                EventBus.getInstance().dispatch((short) 172, null, 0, 10001, session.packet);
            } else {
                EventBus.getInstance().dispatch((short) 172, null, 0, 3, session.packet);
            }
            netTaskManager.handleAbort((byte) 2, session.packet.id);
        } else {
            markTaskDone(session);
            if (session.packet.flag != 4) {
                // The token is cast to UploadApplyResult only on the finished branch, and its mode
                // is kept on the session.
                UploadApplyResult result = (UploadApplyResult) token;
                session.status = result.mode;
                // A connection lost since the request fails the task with code 3, and the flag is
                // saved before the event goes out.
                if (ConnectionState.pendingOp != 1) {
                    session.packet.flag = 4;
                    taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                    EventBus.getInstance().dispatch((short) 172, null, 0, 3, session.packet);
                } else {
                    switch (result.mode) {
                        case 0:
                            // The server's file id becomes the packet name before the exists
                            // check, so a file the server already holds is stored under that id.
                            session.packet.name = result.httpInfo.fileId;
                            if (result.httpInfo.existFlag == 1) {
                                //服务器已有该文件，直接改变为成功状态
                                session.packet.flag = 3;
                                taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                                EventBus.getInstance().dispatch((short) 174, null, 0, 0, session.packet);
                                netTaskManager.handleAbort((byte) 1, session.packet.id);
                                break;
                            }
                            // The upload url carries the challenge and the file id as query
                            // parameters: url "u", challenge "c" and name "f" give
                            // "u?challenge=c&fid=f".
                            session.url = result.httpInfo.url + "?challenge=" + result.httpInfo.challenge + "&fid=" + session.packet.name;
                            // The server offset is where the upload resumes; category 3 stores it
                            // directly in updateTime, other categories go through setUpdateTime.
                            if (session.packet.category != 3) {
                                session.packet.setUpdateTime(result.httpInfo.offset);
                            } else {
                                session.packet.updateTime = result.httpInfo.offset;
                            }
                            Logger.debug("url : " + session.server + ":" + session.port + " -- " + result.httpInfo.url);
                            netTaskManager.startUpload(session);
                            break;
                        case 1:
                            // The TCP answer supplies both the creation time and the file id, and
                            // the token is saved before connecting so the stored record already
                            // holds the new id.
                            session.packet.createTime = result.tcpInfo.createTime;
                            session.packet.name = result.tcpInfo.fileId;
                            if (result.tcpInfo.existFlag == 1) {
                                //服务器已有该文件，直接改变为成功状态
                                session.packet.flag = 3;
                                taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                                EventBus.getInstance().dispatch((short) 174, null, 0, 0, session.packet);
                                netTaskManager.handleAbort((byte) 1, session.packet.id);
                                break;
                            }
                            taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                            String host = result.tcpInfo.host;
                            int port = result.tcpInfo.port;
                            ConnectionInfo socks5Check = new ConnectionInfo();
                            // The task key goes into filePath so Socks5CheckListener can find this
                            // session again when the connection result arrives.
                            socks5Check.filePath = taskId;
                            socks5Check.tempPath = result.tcpInfo.fileId;
                            socks5Check.md5 = UserSession.getInstance().getLoginInfo().sessionToken;
                            socks5Check.fileId = result.tcpInfo.key;

                            if (chunkDownloader == null) {
                                chunkDownloader = new TcpConnector();
                            }

                            StatusListener closeHandler = new Socks5CheckListener();
                            chunkDownloader.connect(host, port, socks5Check, closeHandler);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 文件上传的任务结果回调事件
     */
    public void onUploadResult(final Object key, final Object token, final boolean finished) {
        // On failure it sets flag 4, dispatches 172 with code 3 and aborts with 2. On success,
        // unless already failed, it copies the file name, the size into updateTime and the
        // modified time into detail.createTime, then resumes the task; a zero size or time keeps
        // the current value, so a zero from the token never overwrites a known one.
        String account = key.toString();
        Session2 session = netTaskManager.getTask(account, null, (byte) -1, null, -1, true);

        if (!finished) {
            //改变为上传失败状态
            session.packet.flag = 4;
            //发送通知
            EventBus.getInstance().dispatch((short) 172, null, 0, 3,
                    session.packet);
            netTaskManager.handleAbort((byte) 2, account);
        } else {
            if (session.packet.flag != 4) {
                FileEntry anchor = (FileEntry) token;

                session.packet.name = anchor.name;
                session.packet.updateTime = anchor.size == 0 ? session.packet.updateTime : anchor.size;
                session.packet.detail.createTime = anchor.modifiedTime == 0 ? session.packet.detail.createTime : anchor.modifiedTime;
                netTaskManager.resumeTask(session);
            }
        }
    }

    public void onTaskFinished(final Object cfg) {

        // Looks up the upload with the ids carried in the UserInfo fields userId, userName,
        // createTime and avatar, and records the outcome: gender 0 sets flag 3 and dispatches 174,
        // any other value sets flag 4 and dispatches 172 with code 3. The task is not aborted or
        // completed here, and a null cfg or unknown task does nothing.
        if (cfg != null) {
            UserInfo mode = (UserInfo) cfg;
            String uuid = mode.userId;
            Session2 session = netTaskManager.findTask(uuid, (byte) 1, mode.userName, mode.createTime, mode.avatar);
            if (session != null) {
                if (mode.gender == 0) {
                    //改变为上传成功状态
                    session.packet.flag = 3;
                    taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                    //发送通知
                    EventBus.getInstance().dispatch((short) 174, null, 0, 0,
                            session.packet);
                } else {
                    //改变为上传失败状态
                    session.packet.flag = 4;
                    taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                    //发送通知
                    EventBus.getInstance().dispatch((short) 172, null, 0, 3,
                            session.packet);
                }
            }
        }
    }

    /**
     * 获取正在执行的任务
     */
    public Session2 findTask(String account) {
        // The lookup uses the second key with type 2 and no creation; a found session is marked
        // connected before it is returned.
        Session2 session = netTaskManager.getTask(null, account, (byte) 2, null, -1, false);
        if (session != null) {
            markTaskDone(session);
        }

        return session;
    }

    /**
     * 获取正在执行的任务列表
     */
    public List<Session2> findTasksByKey(String uuid) {
        List<Session2> sessions = netTaskManager.getTasks(null, uuid, (byte) 2, null, -1, false);
        // The marking loop runs only when the list is not null and not empty.
        if (sessions != null && sessions.size() > 0) {
            for (int i = 0; i < sessions.size(); i++) {
                markTaskDone(sessions.get(i));
            }
        }

        return sessions;
    }

    /**********************************  接收消息  *****************************************/

    /**
     * 接收消息
     */
    public synchronized void onFileEvent(final Object entry) {

        // Entry point for received file notices; synchronized, so notices are handled one at a
        // time. Any nonzero status first reports file status for the notice's name. Status 0 and 4
        // stop there, 1 and 3 update the single running task for content, 2 updates every matching
        // task, and any other status creates a new message and receiving task through
        // startFileTransfer.
        if (entry == null || !(entry instanceof ChatMessage3)) {
            return;
        }

        ChatMessage3 chatMessage = (ChatMessage3) entry;

        // Only the first part of the split owner, verify[0], is used, both for status reports and
        // as the record key of a new message.
        String[] verify = StringUtils.splitAccount(chatMessage.owner);

        if (chatMessage.status != 0) {
            fileStore.notifyFileStatus(chatMessage.name, verify[0], 0);
        }

        if (chatMessage.status == 4 || chatMessage.status == 0) {
            return;
        }

        if (chatMessage.status == 1 || chatMessage.status == 3) {
            // Status 3 takes the notice's name as the packet name and always completes the task;
            // status 1 completes it only while its flag is 6 or 1.
            Session2 session = findTask(chatMessage.content);
            if (session != null) {
                if (chatMessage.status == 3) {
                    if (!session.packet.name.equals(chatMessage.name)) {
                        session.packet.name = chatMessage.name;
                    }
                    netTaskManager.completeTask(true, session);
                } else {
                    if (session.packet.flag == 6 || session.packet.flag == 1) {
                        netTaskManager.completeTask(true, session);
                    }
                }
            }
            return;
        }

        if (chatMessage.status == 2) {
            List<Session2> sessions = findTasksByKey(chatMessage.content);
            if (sessions == null || sessions.size() == 0) {
                return;
            }

            for (Session2 session : sessions) {
                if (session.packet == null) {
                    // A session without a packet ends the loop, so the sessions after it in the
                    // list are not handled.
                    break;
                } else {
                    // The packet name follows the notice only while the flag is 6, 1 or 0.
                    if (session.packet.flag == 6 || session.packet.flag == 1 || session.packet.flag == 0) {
                        session.packet.name = chatMessage.name;
                    }

                    checkFileType(session, chatMessage.extra.fileType);

                    // User entities are completed only for width 1; other widths stay running,
                    // while non-user entities are always completed.
                    if (session.packet instanceof ImUserEntity) {
                        if (((ImUserEntity) session.packet).width == 1) {
                            netTaskManager.completeTask(true, session);
                        }
                    } else {
                        netTaskManager.completeTask(true, session);
                    }
                    // Types 0 and 1 dispatch event 272 with the session and type 2 dispatches 273;
                    // the session, not its packet, is the payload here.
                    switch (chatMessage.type) {
                        case 0:
                        case 1:
                            EventBus.getInstance().dispatch((short) 272, null, 0,
                                    0,
                                    session);
                            break;
                        case 2:
                            EventBus.getInstance().dispatch((short) 273, null, 0,
                                    0,
                                    session);
                            break;
                        default:
                            break;
                    }
                }
            }

            return;
        }

        // The notice's fields are packed into a message and a ForwardInfo, the two carriers
        // startFileTransfer reads; the final two true values ask for a saved message and proxy
        // mode 1.
        ChatMessageBase originator = newMessageRecord(chatMessage.owner, verify[0], chatMessage.avatar, chatMessage.time);
        ForwardInfo request = newFileInfo(chatMessage.extra.fileId, chatMessage.extra.owner, chatMessage.extra.remark, chatMessage.extra.createTime, chatMessage.extra.updateTime);

        startFileTransfer(chatMessage.name, chatMessage.content, chatMessage.type, chatMessage.status, chatMessage.url, originator, request, true, true);
    }

    /**
     * 检查任务的文件类型并做相应处理: 文件类型是否有变化
     */
    private void checkFileType(Session2 session, String type) {
        // When the server type differs from the extension of the local jid, image tasks of width 2
        // or 3 get jid, name and mobile rebuilt with the new extension and are saved. Example: jid
        // "a.jpg" with type "png" becomes "a.png", and mobile becomes the new name plus ".temp".
        // Other entities and an empty type keep their names; a null session does nothing.
        if (session != null) {
            Logger.trace("FTControl.checkoutTaskFileType()...");
            String format2 = FileSizeFormatter.getExtension(session.packet.detail.jid);
            if (!TextUtils.isEmpty(type) && !format2.equals(type)) {
                if (session.packet instanceof ImUserEntity && (((ImUserEntity) session.packet).width == 2 || ((ImUserEntity) session.packet).width == 3)) {
                    String format = FileSizeFormatter.getBaseName(session.packet.detail.jid);
                    String format3 = FileSizeFormatter.getBaseName(session.packet.detail.name);
                    session.packet.detail.jid = String.format("%s.%s", format, type);
                    session.packet.detail.name = String.format("%s.%s", format3, type);
                    session.packet.detail.mobile = String.format("%s.%s", session.packet.detail.name, "temp");
                    saveTask(session.packet);
                    Logger.trace("FTControl替换后路径:" + session.packet.detail.name);
                }
            }
        }
    }

    /**
     * 消息属性
     */
    public ChatMessageBase newMessageRecord(String owner, String skey, String source, long time) {
        // Packs the notice's owner, split key, avatar and time into a ConversationInfo whose
        // sourceUrl, recordKey, targetUrl and lastActive startFileTransfer reads back.
        ChatMessageBase message = new ConversationInfo();
        message.sourceUrl = owner;
        message.recordKey = skey;
        message.targetUrl = source;
        message.lastActive = time;
        return message;
    }

    public ForwardInfo newFileInfo(String fileUuid, String owner, String remark, long createTime, long updateTime) {
        // The values are copied as given; startFileTransfer uses fileId as the local name source,
        // owner as the detail email, and the two times as send time and unused receive slot.
        ForwardInfo info = new ForwardInfo();
        info.fileId = fileUuid;
        info.owner = owner;
        info.remark = remark;
        info.createTime = createTime;
        info.updateTime = updateTime;

        return info;
    }

    public void startFileTransfer(String uuid, String fileName, int type, int status, String content, ChatMessageBase message, ForwardInfo parseResult, boolean sendNotification, boolean useProxy) {

        // Creates the message and receiving task for a new incoming file. Types 0 and 1 build a
        // one-to-one ConversationInfo, type 2 a group ImChatBase only when content names a type-2
        // group, and status picks the folder and message mode. The task detail gets a unique,
        // directory-free local name; then the message is saved through ChatManager when
        // sendNotification holds, the task is saved with flag 0, and mode 7 files also get a
        // record row.
        String owner = message.sourceUrl;
        String recordKey = message.recordKey;
        String targetUrl = message.targetUrl;
        long createTime = message.lastActive;
        // The same fileId feeds both the local file name, through localFileName, and the hash
        // argument passed to ChatManager when the message is saved.
        String fileHash = parseResult.fileId;
        String fileName2 = parseResult.owner;
        String remark = parseResult.remark;
        long sendTime = parseResult.createTime;
        long receiveTime = message.lastActive;
        MessageBase owner2 = message.owner;

        String account = null;

        /**
         * 消息记录已经存在时只更新记录，不再重新保存
         */
        if (updateExistingRecord(uuid, type, content, message)) {
            return;
        }

        ChatMessageBase newMessage = null;
        // A fresh uuid serves as the new message's content and as the task id, linking the stored
        // message to its task.
        account = StringUtils.createUuid();

        int mode = 0;
        String targetPath = null;
        switch (type) {
            case 0:
            case 1:
            case 2:
                String id = UserSession.getInstance().getUserId();
                String rootPath = AppUtils.baseDir + "/" + id;
                StringUtils.ensureDir(rootPath);
                targetPath = rootPath;

                // Group notices (type 2) use content as folder, others the owner. Example: status
                // 3 from owner o1 gives baseDir/userId/Audio/o1/ and message mode 4; status 1 and
                // 2 both use the Image folder with modes 2 and 3.
                id = type == 2 ? content : owner;
                switch (status) {
                    case 0:
                        targetPath = rootPath + "/file/" + id + "/";
                        mode = 7;
                        break;
                    case 1:
                        targetPath = rootPath + "/Image/" + id + "/";
                        mode = 2;
                        break;
                    case 2:
                        targetPath = rootPath + "/Image/" + id + "/";
                        mode = 3;
                        break;
                    case 3:
                        targetPath = rootPath + "/Audio/" + id + "/";
                        mode = 4;
                        break;
                    default:
                        break;
                }
                File fp = new File(targetPath);
                if (!fp.exists()) {
                    fp.mkdirs();
                }
                switch (type) {
                    case 0:
                    case 1:
                        newMessage = new ConversationInfo();
                        newMessage.mode = (short) mode;
                        newMessage.sourceUrl = owner;
                        newMessage.targetUrl = targetUrl;
                        newMessage.content = account;
                        newMessage.lastActive = createTime;
                        newMessage.extraData = message.extraData;
                        newMessage.saveFlag = 1;
                        ((ConversationInfo) newMessage).roomId = message.roomId;
                        newMessage.owner = owner2;
                        SucMsg record = DataMapper.toSucMsg((ConversationInfo) newMessage);
                        // recordId is read from the SucMsg after updateAttachment has run, and
                        // later feeds insertRecord.
                        fileRecordDao.updateAttachment(record, newMessage.saveFlag);

                        ((ConversationInfo) newMessage).recordId = record.getRecordId();
                        break;
                    case 2:
                        OrgTreeNode node = ChatDataManager.getInstance().getGroupStore().getGroup(content);
                        // For an unknown group, or one not of type 2, no message is built; the
                        // task is still created below, but no notification or record row follows.
                        if (node != null && node.type == 2) {
                            newMessage = new ImChatBase();
                            newMessage.mode = (short) mode;
                            ((ImChatBase) newMessage).title = content;
                            newMessage.content = account;
                            newMessage.roomId = message.roomId;
                            newMessage.lastActive = createTime;
                            newMessage.recordKey = recordKey;
                            newMessage.sourceUrl = owner;
                            newMessage.targetUrl = targetUrl;
                            newMessage.extraData = message.extraData;
                            newMessage.saveFlag = 1;
                            newMessage.owner = owner2;
                            MucMsg event = DataMapper.toMucMsg((ImChatBase) newMessage);
                            imageRecordDao.updateEvent(event, newMessage.saveFlag);

                            ((ImChatBase) newMessage).recordId = event.getRecordId();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        String url = type == 2 ? content : owner;
        Session2 session;
        // Status 0 tasks come from fileTaskManager and others from netTaskManager with creation
        // allowed, keyed by the new id, the notice uuid and the group or owner url.
        if (status == 0) {
            session = fileTaskManager.resolveTask(account, uuid, (byte) 2, url, status);
        } else {
            session = netTaskManager.getTask(account, uuid, (byte) 2, url, status, true);
        }

        ImContactDetail detail = null;
        if (session.packet.detail == null) {
            detail = new ImContactDetail();
        } else {
            detail = session.packet.detail;
        }
        // Only unfilled details are named: the received name is cut to its last segment, made
        // unique in targetPath, and the temp path is the final path plus ".temp".
        if (detail.createTime <= 0) {
            String parsest = uniqueFileName(targetPath, localFileName(fileHash));

            detail.jid = parsest;
            detail.remark = remark;
            detail.email = fileName2;
            detail.updateTime = receiveTime;
            detail.createTime = sendTime;
            detail.name = targetPath + parsest;
            detail.mobile = targetPath + parsest + ".temp";
        }
        if (session.packet instanceof ImUserEntity) {
            ((ImUserEntity) session.packet).title = fileName;
        }
        session.packet.detail = detail;
        session.packet.description = content;
        // The email prefers the owner's title when set and otherwise the notice owner.
        if (message.owner != null && !TextUtils.isEmpty(message.owner.title)) {
            session.packet.email = message.owner.title;
        } else {
            session.packet.email = owner;
        }

        session.packet.phone = targetUrl;
        session.packet.createTime = createTime;
        session.packet.category = (short) status;
        session.packet.sex = 2;

        /**
         * 保存消息信息
         */
        if (sendNotification && newMessage != null) {
            newMessage.handler = session.packet;
            switch (type) {
                case 0:
                case 1:
                    // useProxy selects the last argument, 1 when true and 2 when false, for both
                    // one-to-one and group messages.
                    ChatManager.getInstance().saveMessageRecord((ConversationInfo) newMessage, fileHash,
                            useProxy ? (byte) 1 : (byte) 2);
                    break;
                case 2:
                    ChatManager.getInstance().saveGroupMessage(null, (ImChatBase) newMessage, fileHash,
                            useProxy ? (byte) 1 : (byte) 2);
                    break;
                default:
                    break;
            }
        }

        // Flag 0 is set only after the message is saved, and the task is then written with that
        // flag.
        session.packet.flag = 0;
        saveTask(session.packet);
        if (newMessage != null) {
            if (mode == 7) {
                // The record row marks group files with 1 and uses the group id or the owner as
                // its source.
                int isGroup = type == 2 ? 1 : 0;
                String source = type == 2 ? content : owner;
                taskDao.insertRecord((int) newMessage.recordId, detail.jid, owner, source, newMessage.lastActive, isGroup);
            }
        }
    }

    /**
     * 只保留文件名的最后一段，使文件始终落在目标目录内
     */
    private static String localFileName(String name) {
        // Cuts a name to its last path segment with File.getName, so only the final part lands in
        // the target directory. Example: "../x/y.txt" gives "y.txt", and a name whose last segment
        // is "." or ".." becomes "_" or "__"; null stays null.
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (base.equals(".") || base.equals("..")) {
            base = base.replace('.', '_');
        }
        return base;
    }

    public void saveTask(final ImEntity data) {
        // Writes the base task record first, then the subtype record: user entities go to
        // saveAccount and group entities to saveRoster, while a plain entity gets only the base
        // record.
        taskDao.saveItem(DataMapper.toTaskRecord(data));

        if (data instanceof ImUserEntity) {
            taskDao.saveAccount(DataMapper.toUserRecord((ImUserEntity) data));
        } else if (data instanceof ImGroupEntity) {
            taskDao.saveRoster(DataMapper.toGroupRecord((ImGroupEntity) data));
        }
    }

    private boolean updateExistingRecord(String uuid, int type, String content, ChatMessageBase newValues) {
        // Returns true when getAvatar maps the uuid to a task id whose stored message maps to a
        // non-null record; only that record's roomId is updated with the new message's value, so
        // startFileTransfer stops without a second message or task. An empty uuid or unknown id
        // returns false.
        boolean exists = false;
        String taskId;
        if (!TextUtils.isEmpty(uuid)) {
            taskId = taskDao.getAvatar(uuid);
            if (!TextUtils.isEmpty(taskId)) {
                switch (type) {
                    case 0:
                    case 1:
                        SucMsg fileRecord = fileRecordDao.getAttachmentByKey(taskId);

                        ConversationInfo info = DataMapper.toConversationInfo(fileRecord);
                        if (info != null) {
                            info.roomId = newValues.roomId;
                            fileRecordDao.hasEntry(info.recordId, info.roomId);
                            exists = true;
                        }
                        break;
                    case 2:
                        MucMsg groupRecord = imageRecordDao.getEventFor(taskId, content);
                        ImChatBase chat = DataMapper.toChatBase(groupRecord);
                        if (chat != null) {
                            chat.roomId = newValues.roomId;
                            imageRecordDao.hasEntry(chat.recordId, chat.roomId);
                            exists = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return exists;
    }

    /**
     * 事件监听器
     */
    private class TaskEventListener implements TransferListener {

        private TaskEventListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * 根据不同事件处理不同状态下的事情
         */
        @Override
        public void onEvent(int eventCode, int statusCode, Object source, Object target) {
            // Handles every manager event for an ImEntity; a null source is ignored and only
            // entities with an empty key are handled. Codes come in pairs where the log names the
            // lower one TCP and the higher one HTTP, such as 1 and 33 or 17 and 49.
            if (source == null) {
                return;
            }

            Envelope envelope;
            ImEntity impacket = (ImEntity) source;

            if (TextUtils.isEmpty(impacket.key)) {

                switch (eventCode) {
                    case 1:
                    case 33:

                        // Status 0 on these codes is no error and returns at once.
                        if (statusCode == 0) {
                            return;
                        }

                        boolean isNetworkError = false;
                        // An entity already at flag 2 counts as a network error; status 100 sets
                        // flag 2 and also counts, any other status sets flag 4. Example: flag 1
                        // with status 5 ends at flag 4 without the network-error notice below.
                        if (impacket.flag == 2) {
                            isNetworkError = true;
                        }
                        if (statusCode == 100) {
                            impacket.flag = 2;
                            isNetworkError = true;
                        } else {
                            impacket.flag = 4;
                        }
                        taskDao.saveToken(impacket.id, impacket.name, impacket.flag, impacket.createTime);
                        if (impacket.category == 0) {
                            fileTaskManager.onTaskFailed((byte) 2, impacket.id);
                        } else {
                            netTaskManager.handleAbort((byte) 2, impacket.id);
                        }

                        // Category 2 entities with a local path in avatar tell the service the
                        // upload failed, but only for network errors.
                        if (isNetworkError && impacket.category == 2 && !TextUtils.isEmpty(impacket.avatar) && impacket instanceof ImUserEntity) {
                            IxrarelService.getInstance().notifyUploadResult(impacket.avatar, ((ImUserEntity) impacket).title, false);
                        }

                        // The failure is posted as an envelope with flag 172, the target as extra,
                        // the entity as body and the status as index, under the common event tag.
                        envelope = new Envelope.EnvelopeBuilder<>().withFlags(Short.valueOf((short) 172)).withExtra(target).withBody(source).withIndex(statusCode).build();
                        EventBus.getInstance().post(envelope, "event_common_tag");

                        notifyChanged(fileRecordDao, impacket);

                        String netType = "TCP";
                        if (eventCode == 1) {
                            netType = "TCP";
                        } else {
                            netType = "HTTP";
                        }

                        Logger.info("taskID=" + impacket.id + "  Net_type =" + netType + " errorCode =" + statusCode);

                        break;
                    case 2:
                    case 34:
                        // Progress events store the current token and dispatch 173 without
                        // changing the flag.
                        taskDao.saveToken(impacket.id, impacket.name, impacket.flag, impacket.createTime);
                        EventBus.getInstance().dispatch((short) 173, null, 0, 0, impacket);
                        break;
                    case 3:
                    case 35:
                        try {
                            // Flag 3 is set before the dispatch so listeners see the finished
                            // state; the token is stored after the hand-off and the service
                            // notice.
                            impacket.flag = 3;
                            EventBus.getInstance().dispatch((short) 174, null, 0, 0, impacket);

                            if (impacket.category == 0) {
                                fileTaskManager.onTaskFailed((byte) 1, impacket.id);
                            } else {
                                netTaskManager.handleAbort((byte) 1, impacket.id);
                            }

                            if (impacket.category == 2 && !TextUtils.isEmpty(impacket.avatar) && impacket instanceof ImUserEntity) {
                                IxrarelService.getInstance().notifyUploadResult(impacket.avatar, ((ImUserEntity) impacket).title, true);
                            }

                            taskDao.saveToken(impacket.id, impacket.name, impacket.flag, impacket.createTime);

                            // After an audio upload the announcing text is sent: state 1 rebuilds
                            // the one-to-one message from the stored attachment, with sourceUrl
                            // from the first entry's userId@domain, targetUrl its displayName and
                            // body "/au:" + id + "/"; state 2 takes the next group event and wraps
                            // its own body the same way.
                            if (impacket.category == 3) {//音频消息
                                if (impacket.state == 1) {
                                    ConversationInfo session = DataMapper.toConversationInfo(fileRecordDao.getAttachment(impacket.id));
                                    session.sourceUrl = impacket.attrs.entries.get(0).userId + "@" + impacket.attrs.entries.get(0).domain;
                                    session.targetUrl = impacket.attrs.entries.get(0).displayName;
                                    session.body = "/au:" + impacket.id + "/";
                                    fileStore.sendChatText(session);
                                }
                                if (impacket.state == 2) {
                                    ImChatBase session = DataMapper.toChatBase(imageRecordDao.getNextEvent(impacket.id));
                                    session.body = "/au:" + session.body + "/";
                                    session.title = impacket.description;
                                    session.sourceUrl = impacket.email;
                                    fileStore.sendGroupText(session);
                                }
                                notifyChanged(fileRecordDao, impacket);
                            } else {
                                if (impacket.category == 0) {
                                    if (impacket.state == 1) {
                                        ConversationInfo msg = new ConversationInfo();
                                        msg.mode = 0;
                                        msg.sourceUrl = impacket.attrs.entries.get(0).userId + "@" + impacket.attrs.entries.get(0).domain;
                                        msg.targetUrl = impacket.attrs.entries.get(0).displayName;
                                        msg.lastActive = System.currentTimeMillis() + AppUtils.timestamp;
                                        msg.chatId = "MM." + msg.lastActive;
                                    }
                                    if (impacket.state == 2) {
                                        ImChatBase msg = DataMapper.toChatBase(imageRecordDao.getNextEvent(impacket.id));
                                        msg.title = impacket.description;
                                        msg.sourceUrl = impacket.email;
                                    }
                                    // For category 0 the conversation built by buildChatSession
                                    // gets status 6, is stored in the message store and is posted
                                    // under the event_mainmsg_change_update tag.
                                    com.ixrarel.mobile.android.conversation.ChatSession session = buildChatSession(fileRecordDao, impacket);
                                    session.setStatus(6);

                                    messageCache.getMessageStore().updateConversation(session);
                                    EventBus.getInstance().post(session, "event_mainmsg_change_update");
                                } else {
                                    notifyChanged(fileRecordDao, impacket);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in the completion steps is logged and the remaining
                            // steps are skipped.
                            Logger.error(e);
                        }
                        break;
                    case 17:
                    case 49:
                        // Receive errors fail the task unless it is already at flag 3: status 100
                        // reports event 176 with code 0, any other nonzero status reports it with
                        // that status as code, and status 0 does nothing.
                        if (statusCode == 100) {
                            if (impacket.flag == 3) {
                                return;
                            }
                            impacket.flag = 4;
                            taskDao.saveToken(impacket.id, impacket.name, impacket.flag, impacket.createTime);
                            if (impacket.category == 0) {
                                fileTaskManager.onTaskFailed((byte) 2, impacket.id);
                            } else {
                                netTaskManager.handleAbort((byte) 2, impacket.id);
                            }
                            //发送通知
                            EventBus.getInstance().dispatch((short) 176, null, 0,
                                    0, impacket);
                            notifyChanged(fileRecordDao, impacket);
                            String Net_type = "TCP";
                            if (eventCode == 17) {
                                Net_type = "TCP";

                            } else {
                                Net_type = "HTTP";

                            }
                            Logger.trace(" file_recv  taskID=" + impacket.id + "  Net_type =" + Net_type + " errorCode =" + statusCode + " ------- file recv ----");

                        } else if (statusCode != 0) {
                            if (impacket.flag == 3) {
                                return;
                            }
                            impacket.flag = 4;
                            taskDao.saveToken(impacket.id, impacket.name, impacket.flag, impacket.createTime);

                            if (impacket.category == 0) {
                                fileTaskManager.onTaskFailed((byte) 2, impacket.id);
                            } else {
                                netTaskManager.handleAbort((byte) 2, impacket.id);
                            }
                            //发送通知
                            EventBus.getInstance().dispatch((short) 176, null, 0,
                                    statusCode, impacket);

                            notifyChanged(fileRecordDao, impacket);

                            String key = "TCP";
                            if (eventCode == 17) {
                                key = "TCP";

                            } else {
                                key = "HTTP";

                            }
                            Logger.trace(" file_recv  taskID=" + impacket.id + "  Net_type =" + key + " errorCode =" + statusCode + "------ file recv -------");

                        }

                        break;
                    case 18:
                    case 50:
                        // Codes 18 and 50 only dispatch event 177; no state is stored.
                        EventBus.getInstance().dispatch((short) 177, null, 0,
                                0, impacket);
                        break;
                    case 19:
                    case 51:
                        /**
                         * 设置下载完成状态
                         */
                        Logger.info("下载完成");
                        try {
                            // A finished download sets flag 3; audio entities get their duration
                            // measured from the local file and stored with checkRange, and
                            // category 0 reports file status before event 178. Any exception stops
                            // the remaining steps without a log.
                            impacket.flag = 3;

                            if (impacket.category == 3) {
                                ImGroupEntity amr = (ImGroupEntity) impacket;
                                amr.grade = (short) mimeResolver.getDuration(impacket.detail.name);
                                taskDao.checkRange(amr.id, amr.rank, amr.grade);
                            }
                            if (impacket.category == 0) {
                                String[] vals = StringUtils.splitAccount(impacket.email);
                                fileStore.notifyFileStatus(impacket.name, vals[0], 0);
                            }
                            EventBus.getInstance().dispatch((short) 178, null, 0,
                                    0, impacket);
                            if (impacket.category == 0) {
                                fileTaskManager.onTaskFailed((byte) 1, impacket.id);
                            } else {
                                netTaskManager.handleAbort((byte) 1, impacket.id);
                            }
                            taskDao.saveToken(impacket.id, impacket.name, impacket.flag, impacket.createTime);

                            notifyChanged(fileRecordDao, impacket);
                        } catch (Exception ignored) {
                        }
                        break;
                    case 20:
                    case 52:
                        // Codes 20 and 52 dispatch 225 and hand the task off with 3, the value
                        // used only here.
                        EventBus.getInstance().dispatch((short) 225, null, 0,
                                0, impacket);
                        if (impacket.category == 0) {
                            fileTaskManager.onTaskFailed((byte) 3, impacket.id);
                        } else {
                            netTaskManager.handleAbort((byte) 3, impacket.id);
                        }
                        break;
                    case 53:
                        // Code 53 with status 8 sets flag 6 and stores it; other statuses leave
                        // the entity untouched.
                        if (statusCode == 8) {
                            impacket.flag = 6;
                            taskDao.saveToken(impacket.id, impacket.name, impacket.flag, impacket.createTime);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * callback implements for StatusListener
     */
    private class Socks5CheckListener implements StatusListener {

        private Socks5CheckListener() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onStatus(byte state, byte kind, Object source) {

            // Receives the result of a connect started in onDownloadStart or onUploadApplyResult.
            // The task is found by the id in filePath, first in netTaskManager and, when missing
            // or packet-less, in fileTaskManager; tasks at flag 2 are ignored.
            ConnectionInfo socks5Check = (ConnectionInfo) source;
            Session2 task = netTaskManager.getTask(socks5Check.filePath, null, (byte) -1, null, -1, true);
            if (task == null || task.packet == null) {
                task = fileTaskManager.resolveTask(socks5Check.filePath, null, (byte) -1, null, -1);
            }

            if (task == null || task.packet == null || task.packet.flag == 2) {
                return;
            }

            // Only state 0 with kind 0 counts as success: the socket and streams move from the
            // ConnectionInfo onto the session before the entity is committed.
            if (state == 0 && kind == 0) {
                Logger.info("taskID=" + socks5Check.filePath + " sockets5Check = true");
                task.socket = socks5Check.socket;
                task.inputStream = socks5Check.inputStream;
                task.outputStream = socks5Check.outputStream;
                /**
                 * 针对下载的文件，根据本地文件的大小对比服务器文件的大小，如果本地文件大则直接删除本地文件；
                 */
                if (task.packet.sex == 2) {
                    // A download resumes from its temp file: the temp length becomes the start
                    // offset, but a temp file larger than detail.createTime, the size read here as
                    // srvSize, is emptied first. Example: size 1000 and temp 1200 give offset 0;
                    // temp 400 gives offset 400; no temp file leaves the offset as it was.
                    task.packet.detail.mobile = task.packet.detail.name + ".temp";
                    String path = task.packet.detail.mobile;
                    long srvSize = task.packet.detail.createTime;
                    File ftp = new File(path);
                    if (ftp.exists()) {
                        long curSize = ftp.length();
                        if (curSize > srvSize) {
                            try {
                                ftp.delete();
                                ftp.createNewFile();
                                curSize = 0;
                            } catch (Exception e) {
                            }
                        }

                        if (task.packet.category != 3) {
                            task.packet.setUpdateTime(curSize);
                        } else {
                            task.packet.updateTime = curSize;
                        }
                    }
                }

                // The entity's sex is passed as the direction byte together with the server key
                // from the connection check.
                fileStore.commitEntityFile((byte) task.packet.sex, task.packet, socks5Check.fileId);
            } else {
                if (task == null)
                    return;

                Logger.info("taskID=" + socks5Check.filePath + " sockets5Check = false");

                /**
                 * 校验失败，改变为失败状态
                 */
                task.packet.flag = 4;

                // Uploads (sex 1) report failure as 172 and all others as 176, both with code 4;
                // the flag is stored and a blank envelope is posted under event_mainmsg_changed
                // before the hand-off with 2.
                int code = 1 == task.packet.sex ? 172 : 176;

                EventBus.getInstance().dispatch((short) code, null, 0,
                        4, task.packet);
                taskDao.saveToken(task.packet.id, task.packet.name, task.packet.flag, task.packet.createTime);
                EventBus.getInstance().post(new Envelope(), "event_mainmsg_changed");

                if (task.packet.category == 0) {
                    fileTaskManager.onTaskFailed((byte) 2, task.packet.id);
                } else {
                    netTaskManager.handleAbort((byte) 2, task.packet.id);
                }
            }
        }

    }

    /**
     * 超时监视器
     */
    private class TimeoutWatcher implements Runnable {

        /**
         * The session whose connected flag is polled; it is set once in the constructor.
         */
        Session2 session = null;

        public TimeoutWatcher(final Session2 session) {
            this.session = session;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Polls connected once a second; the 25th check that still finds it false fails the
            // task, so about 24 seconds pass after start. Sex 1 reports 172 and sex 2 reports 176,
            // both with code 3, and other sexes only store flag 4. An interrupt or any exception
            // ends the watcher without failing the task.
            int tryCount = 0;
            try {
                while (!session.connected) {
                    tryCount++;
                    if (tryCount >= 25) {
                        session.packet.flag = 4;
                        taskDao.saveToken(session.packet.id, session.packet.name, session.packet.flag, session.packet.createTime);
                        switch (session.packet.sex) {
                            case 1:
                                EventBus.getInstance().dispatch((short) 172, null, 0,
                                        3, session.packet);
                                break;
                            case 2:
                                EventBus.getInstance().dispatch((short) 176, null, 0,
                                        3, session.packet);
                                break;
                            default:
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
