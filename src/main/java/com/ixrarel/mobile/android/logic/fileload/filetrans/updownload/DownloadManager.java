/*
 * Turns a transfer session into a download task on the filetrans library's task manager, and maps
 * that library's callbacks back onto the session's packet and the shared TransferListener list.
 * startDownload refreshes the server list if needed, looks up a ContactGroup for state 3 or 4
 * packets and fills a temp path. It then either reports a task that is already queued or sets the
 * packet's flag to 6 and queues an EIMDownloadTask. That task's callback is a DownloadCallback
 * bound to the same session. Each callback writes flag, size, update time or error code into the
 * packet before notifying listeners, so listeners always read the updated values.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.updownload;

import android.text.TextUtils;

import com.ixrarel.filetrans.DownloadListener;
import com.ixrarel.filetrans.TaskStatus;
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
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;

import app.data.GlobalConfig;

import app.event.MgtManager;

import java.util.List;

public class DownloadManager {
    private MessageManager serviceApi;
    private ChatDataManager cacheStore;
    private com.ixrarel.filetrans.DownloadManager taskManager;
    private MgtManager appConfig;
    private List<TransferListener> listeners;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed manager.
     */
    private static volatile DownloadManager instance;

    private AccountStore networkMonitor;
    private DownloadManager(MessageManager serviceApi, ChatDataManager cacheStore,
            MgtManager appConfig, List<TransferListener> listeners, MapiGatewayApi fileStore) {
        this.serviceApi = serviceApi;
        this.appConfig = appConfig;
        this.cacheStore = cacheStore;
        // The library class has the same simple name as this one, so it is written fully
        // qualified; it gets appConfig and fileStore and keeps every queued download.
        this.taskManager = new com.ixrarel.filetrans.DownloadManager(appConfig, fileStore);
        networkMonitor = ServiceLocator.getAccountStore();
        this.listeners = listeners;
    }

    /**
     * The arguments are used only by the first call that finds no instance; later calls ignore
     * them and return that first manager.
     */
    public static DownloadManager getInstance(MessageManager serviceApi, ChatDataManager cacheStore,
            MgtManager appConfig, List<TransferListener> listeners, MapiGatewayApi fileStore) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(serviceApi, cacheStore, appConfig, listeners,
                            fileStore);
                }
            }
        }
        return instance;
    }

    public void startDownload(final Session2 task) {
        // When either server entry is missing, the list is rebuilt from the logged-in user's
        // token, if there is one.
        if (GlobalConfig.serverList.length < 2 || TextUtils.isEmpty(GlobalConfig.serverList[0])
                || TextUtils.isEmpty(GlobalConfig.serverList[1])) {
            if (ClientState.user != null && !TextUtils.isEmpty(ClientState.user.jid)) {
                GlobalConfig.serverList = StringUtils.parseServerList(ClientState.user.jid);
            }
        }

        ContactGroup attachment = null;
        // Only packets in state 3 or 4 get a ContactGroup from the cache; for any other state the
        // task is built with a null attachment.
        if (task.packet.state == 3 || task.packet.state == 4) {
            attachment = cacheStore.getNotifyItem(task.packet.key);
        }

        // A blank tempPath is derived from the local path's base name plus ".temp"; for example,
        // if getBaseName returns "a", the temp path becomes "a.temp".
        if (TextUtils.isEmpty(task.packet.detail.tempPath)) {
            task.packet.detail.tempPath = String.format("%s.%s",
                    FileSizeFormatter.getBaseName(task.packet.detail.localPath), "temp");
        }

        try {
            // A task id that is already queued, with flag 6, is reported with event 51 and not
            // queued a second time.
            if (taskManager.hasTask(task.packet.id) && task.packet.flag == 6) {
                for (TransferListener listener : listeners) {
                    listener.onEvent(51, 0, task.packet, null);
                }
                return;
            }
            // A packet whose flag is already 3 keeps that flag and sends no event 52, but it is
            // still queued below.
            if (task.packet.flag != 3) {
                task.packet.flag = 6;
                for (TransferListener listener : listeners) {
                    listener.onEvent(52, 0, task.packet, null);
                }
            }
            taskManager.addTask(task.packet.id, new EIMDownloadTask(serviceApi, appConfig, task, attachment,
                    new DownloadCallback(task)));
        } catch (Exception e) {
            e.printStackTrace();
            for (TransferListener listener : listeners) {
                listener.onEvent(49, 2, task.packet, null);
            }
        }
    }

    public void cancelTask(String key) {
        taskManager.cancelTask(key);
    }

    public void cancelAll() {
        taskManager.stopAll();
    }

    /**
     * One callback per session, so every method writes into that session's packet. lastSize holds
     * the last offset or progress value reported, and onError restores the packet's size from it.
     */
    class DownloadCallback implements DownloadListener, DownloadResultListener, FileSavedListener {
        Session2 task;
        long lastSize;
        public DownloadCallback(Session2 task) {
            this.task = task;
        }

        /**
         * Maps library status to packet flag and event: complete gives flag 3 and event 49;
         * waiting stops the task and gives flag 6 and event 52; stoped gives flag 2, code 100 and
         * event 49; starting gives flag 1 and event 50. The error status returns with no change.
         * Any other status gives flag 6 and event 49. Complete and stoped also remove the task
         * from the manager.
         */
        @Override public void onStatusChanged(String taskId, TaskStatus status, String statusMessage) {
            int ftStatus = 0;
            int errorCode = 0;
            int event = 49;
            if (status == TaskStatus.complete) {
                taskManager.removeTask(taskId);
                ftStatus = 3;
            } else if (status == TaskStatus.waiting) {
                taskManager.stopTask(taskId);
                ftStatus = 6;
                event = 52;
            } else if (status == TaskStatus.stoped) {
                taskManager.removeTask(taskId);
                // Flag 3 is set by onError, so a stop that follows an error sends no second event.
                if (task.packet.flag == 3) {
                    return;
                }
                ftStatus = 2;
                errorCode = 100;
            } else if (status == TaskStatus.starting) {
                ftStatus = 1;
                event = 50;
            } else if (status == TaskStatus.error) {
                return;
            } else {
                ftStatus = 6;
            }
            // The flag field is a byte, so the int status is narrowed; all values used here are
            // between 1 and 6.
            task.packet.flag = (byte) ftStatus;
            for (TransferListener listener : listeners) {
                listener.onEvent(event, errorCode, task.packet, null);
            }
        }

        @Override public void onRetry(String taskId, int count) {
        }

        @Override public void onProgress(String taskId, int offset) {
            lastSize = offset;
            if (task.packet.detail != null) {
                task.packet.detail.size = offset;
                // Progress resets the update time to 0 while the size tracks the latest offset.
                task.packet.setUpdateTime(0);
            }
        }

        @Override public void onMessage(String taskId, String message) {
        }

        @Override public void onComplete(String taskId, String message) {
        }

        @Override public void onProgressDetail(String taskId, int total, int progress) {
            lastSize = progress;
            // Category 3 packets get updateTime assigned directly; all other categories go through
            // setUpdateTime.
            if (task.packet.category != 3) {
                task.packet.setUpdateTime(total);
            } else {
                task.packet.updateTime = total;
            }
        }

        /**
         * Saves the last known size, marks the packet with flag 3, reports event 51 to listeners
         * and stops the library task.
         */
        @Override public void onError(String taskId, String errCode, String message) {
            if (task.packet.detail != null) {
                task.packet.detail.size = lastSize;
                task.packet.setUpdateTime(lastSize);
            }
            task.packet.flag = 3;

            for (TransferListener listener : DownloadManager.this.listeners) {
                listener.onEvent(51, 0, task.packet, null);
            }

            taskManager.stopTask(taskId);
        }

        /**
         * Converts errCode to an int result. An empty or non-digit code gives 1, and digits too
         * long for an int fail to parse and also give 1. "007" gives 7, and "0" becomes -1, so a
         * failure is never reported with 0.
         */
        @Override public void onFileReady(String done, String path, String errCode, String eMsg) {
            Logger.error("下载失败 : " + task.packet.detail.localPath);
            Logger.error("返回码 : " + errCode + "  " + eMsg);

            int result = 1;

            if (!TextUtils.isEmpty(errCode) && TextUtils.isDigitsOnly(errCode)) {
                try {
                    result = Integer.parseInt(errCode);
                } catch (NumberFormatException e) {
                    result = 1;
                }
            }

            if(result == 0){
                // 失败时不使用 0 作为错误码
                result = -1;
            }

            // The packet gets flag 4, and its version holds the result code. That code is also
            // stored in the AccountStore under the packet id before listeners receive event 49
            // with it.
            taskManager.stopTask(done);
            task.packet.flag = 4;
            task.packet.version = result;
            networkMonitor.setCount(task.packet.id, task.packet.version);
            for (TransferListener listener : DownloadManager.this.listeners) {
                listener.onEvent(49, result, task.packet, null);
            }
        }
        @Override public void onFileSaved(String id, String peer) {
            // Only packets with a non-empty description update the schedule store and the member
            // jid.
            if (!TextUtils.isEmpty(task.packet.description)) {
                ServiceLocator.getScheduleStore().matchKey(peer, id);
                cacheStore.updateMemberJid(task.packet.description, id, peer);
            }
        }

        @Override public void onDownloaded(String peer, String id, String error) {
        }
    }

    public interface DownloadResultListener {
        void onDownloaded(String peer, String current, String error);
    }

    public interface FileSavedListener {
        void onFileSaved(String id, String peer);
    }
}
