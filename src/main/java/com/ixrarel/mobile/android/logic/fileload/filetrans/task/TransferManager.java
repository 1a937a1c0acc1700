/*
 * Keeps a map from task id to transfer task and controls the tasks through it. onStateChanged
 * registers a task and starts it on its own thread. The three id callbacks stop, pause or cancel
 * one task and drop it from the map, and onCancel shuts down every task and empties the map. The
 * shared callback returned by getInstance comes from FileTransferDispatcher, not from this class's
 * constructor.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.task;

import app.event.MgtManager;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.FileTransferDispatcher;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.TransferCallback;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

//任务管理器
public class TransferManager implements TransferCallback {

    /**
     * Created once under the class lock with double-checked locking; later getInstance calls
     * return it and ignore their arguments.
     */
    private static volatile TransferCallback instance = null;

    /**
     * Holds only tasks still registered; each removal happens right after the task's flag has been
     * set.
     */
    private HashMap<String, TransferTask> tasks = null;

    private TransferManager() {
        tasks = new HashMap<String, TransferTask>();
    }

    //创建实例
    public static TransferCallback getInstance(MessageManager messageManager, List<TransferListener> list,
            MgtManager mgtManager, final MapiGatewayApi gatewayApi) {
        if (instance == null) {
            synchronized (TransferManager.class) {
                if (instance == null) {
                    instance = FileTransferDispatcher.getInstance(messageManager, list,
                            mgtManager, gatewayApi);
                }
            }
        }
        return instance;
    }

    //登记任务并在新线程中启动
    @Override
    public void onStateChanged(TransferTask task) {
        // A task with the same id replaces the earlier entry, and the earlier task is stopped.
        TransferTask previous = tasks.put(task.getTaskId(), task);
        if (previous != null && previous != task) {
            previous.stop();
        }
        // The thread runs task.run() and no reference to it is kept, so later control goes only
        // through the task's flags.
        new Thread(task).start();
    }

    //停止任务并移除
    @Override
    public void onSuccess(String id) {
        if (id != null) {
            TransferTask task = tasks.get(id);
            if (task != null) {
                task.stop();
                tasks.remove(id);
            }
        }
    }

    //暂停任务并移除
    @Override
    public void onProgress(String id) {
        if (id != null) {
            TransferTask task = tasks.get(id);
            if (task != null) {
                // The removed task still reports its pause event from its own thread once its
                // current range ends.
                task.pause();
                tasks.remove(id);
            }
        }
    }

    //删除任务并移除
    @Override
    public void onError(String id) {
        if (id != null) {
            TransferTask task = tasks.get(id);
            if (task != null) {
                task.cancel();
                tasks.remove(id);
            }
        }
    }

    // 停止全部任务并清空
    @Override
    public void onCancel() {
        try {
            Collection<TransferTask> taskList = tasks.values();
            for (TransferTask task : taskList) {
                // Each shutdown only sets a stopped flag, so a DownloadTask ends at its next loop
                // check and reports completion or event 49 status 5.
                task.shutdown();
            }
            tasks.clear();
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
