/*
 * Wraps the filetrans library's upload manager as a singleton. upload refreshes the server list if
 * needed, finds a ContactGroup for state 3 or 4 packets, marks the packet with flag 6 and event
 * 33, and queues an EIMUploadTask. That task's anonymous UploadListener turns library callbacks
 * into packet flag, name, version and update-time changes and listener events 33 to 35. Error
 * codes are also stored in the AccountStore under the packet id, and a posted error cancels the
 * library task.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.updownload;

import android.text.TextUtils;

import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.UploadListener;
import com.ixrarel.filetrans.task.bean.FileInfoResult;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.data.AccountStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferListener;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ContactGroup;

import app.data.GlobalConfig;

import app.event.MgtManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadManager {
    com.ixrarel.filetrans.UploadManager taskManager;
    static UploadManager instance;

    ChatDataManager cacheStore;
    MessageManager serviceApi;
    MgtManager appConfig;
    Map<String, Object> pendingTasks;
    List<TransferListener> listeners;
    private AccountStore networkMonitor;
    public UploadManager(MessageManager serviceApi, ChatDataManager cacheStore, MgtManager appConfig,
            List<TransferListener> listeners) {
        super();
        this.serviceApi = serviceApi;
        this.appConfig = appConfig;
        this.taskManager = new com.ixrarel.filetrans.UploadManager(appConfig);
        this.pendingTasks = new HashMap<>();
        this.cacheStore = cacheStore;
        this.listeners = listeners;
        networkMonitor = ServiceLocator.getAccountStore();
    }

    /**
     * Arguments matter only while no instance exists; later calls return the first manager
     * unchanged.
     */
    public static UploadManager getInstance(MessageManager serviceApi, ChatDataManager cacheStore,
            MgtManager appConfig, List<TransferListener> listeners) {
        if (instance == null) {
            instance = new UploadManager(serviceApi, cacheStore, appConfig, listeners);
        }

        return instance;
    }

    public void upload(final Session2 task) {
        // When either server entry is missing, the list is rebuilt from the logged-in user's jid,
        // if there is one.
        if (GlobalConfig.serverList.length < 2 || TextUtils.isEmpty(GlobalConfig.serverList[0])
                || TextUtils.isEmpty(GlobalConfig.serverList[1])) {
            if (ClientState.user != null && !TextUtils.isEmpty(ClientState.user.jid)) {
                GlobalConfig.serverList = StringUtils.parseServerList(ClientState.user.jid);
            }
        }

        ContactGroup attachment = null;
        if (task.packet.state == 3 || task.packet.state == 4) {
            attachment = cacheStore.getNotifyItem(task.packet.key);
        }

        // A packet already at flag 3 keeps its flag and sends no event 33, but is still queued.
        if (task.packet.flag != 3) {
            task.packet.flag = 6;
            for (TransferListener mListener : listeners) {
                mListener.onEvent(33, 0, task.packet, null);
            }
        }
        this.taskManager.addTask(task.packet.id,
                new EIMUploadTask(serviceApi, appConfig, task, attachment, new UploadListener() {
                    @Override
                    public boolean uploadFileExists(String token, String fid, String originName) {
                        return false;
                    }

                    @Override
                    public void uploadComplate(String done, FileInfoResult result, String strResult) {
                        for (TransferListener listener : listeners) {
                            listener.onEvent(35, 0, task.packet, null);
                        }
                    }

                    @Override
                    public void updateUploadStatus(String done, TaskStatus statusMessage) {
                        // The earlier error code stored in version is reported with its full value.
                        int errorCode = task.packet.version;
                        int status = 0;
                        int event = 33;
                        if (statusMessage == TaskStatus.complete) {
                            status = 3;
                        } else if (statusMessage == TaskStatus.stoped) {
                            if (task.packet.flag == 3) {
                                return;
                            }
                            status = 2;
                            if (errorCode == 0) {
                                errorCode = 100;
                            }
                            event = 33;
                        } else if (statusMessage == TaskStatus.waiting) {
                            status = 0;
                        } else if (statusMessage == TaskStatus.starting) {
                            status = 1;
                            event = 34;
                        }

                        task.packet.flag = (byte) status;
                        for (TransferListener listener : listeners) {
                            listener.onEvent(event, errorCode, task.packet, null);
                        }
                    }

                    @Override
                    public void requestFsid(String token, String ticket, String fid) {

                        // The packet is moved to flag 1, and its name is set to the second
                        // argument. EIMUploadTask passes fsid there, so a later request takes the
                        // token branch.
                        task.packet.flag = 1;
                        task.packet.name = ticket;

                        if (listeners != null) {
                            for (TransferListener listener : listeners) {
                                listener.onEvent(33, 0, task.packet, null);
                            }
                        }
                    }

                    @Override
                    public void postError(String token, String errCode, String eMsg) {
                        task.packet.flag = 4;
                        for (TransferListener listener : listeners) {
                            // Parsed once per listener: "404" gives 404, and a non-number gives 5.
                            // With no listeners, neither version nor the stored count changes, but
                            // the task is still cancelled.
                            int errorCode = 5;
                            try {
                                errorCode = Integer.valueOf(errCode);
                            } catch (Exception e) {
                                Logger.warn(e.getMessage());
                            }
                            task.packet.version = errorCode;
                            networkMonitor.setCount(task.packet.id, task.packet.version);
                            listener.onEvent(33, errorCode, task.packet, null);
                        }
                        taskManager.cancelTask(token);
                    }

                    @Override public void notifyUploadPro(String token, int total, int totals) {
                        // Only the first count is stored. onReady sends 0 and onFinish sends
                        // fileSize, so the update time moves from 0 to the full size.
                        if (task.packet.category != 3) {
                            task.packet.setUpdateTime(total);
                        } else {
                            task.packet.updateTime = total;
                        }
                    }
                }));
    }

    public void cancelTask(String taskId) {
        taskManager.cancelTask(taskId);
    }

    public void cancelAll() {
        taskManager.stopAll();
    }
}
