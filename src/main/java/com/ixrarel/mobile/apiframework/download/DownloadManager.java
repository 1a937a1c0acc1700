/*
 * Queues DownloadTasks and runs at most maxTasks of them at once. addTask gives each task an id,
 * keeps the task's own listener in TaskListenerBridge and puts the bridge in its place, so
 * callbacks pass through the manager. When the bridge sees a task end, it forwards the event,
 * forgets the listener and calls onTaskFinished. That method frees the slot and starts the
 * lowest-id pending task not yet running.
 */
package com.ixrarel.mobile.apiframework.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载管理
 */
public final class DownloadManager {
    private static volatile DownloadManager instance;
    private int maxTasks = 1;
    /**
     * Keyed by task id; running tasks stay here until they finish, and because keys are kept
     * sorted, valueAt(0) is the oldest remaining task.
     */
    private android.support.v4.util.SparseArrayCompat<DownloadTask> pendingTasks = new android.support.v4.util.SparseArrayCompat<>();
    private AtomicInteger counter = new AtomicInteger(0);
    private ExecutorService executor;
    private TaskListenerBridge listenerBridge = new TaskListenerBridge(this);
    private List<DownloadTask> runningTasks = Collections
            .synchronizedList(new ArrayList<DownloadTask>(maxTasks));

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Values of zero or below are ignored. A larger limit starts no queued task here; it applies
     * the next time addTask or a finishing task checks for a free slot.
     */
    public void setMaxTasks(int num) {
        if (num > 0) {
            this.maxTasks = num;
        }
    }

    /**
     * Returns -1 for null and 0 if the task is already running or pending; otherwise returns a
     * new id starting at 1.
     */
    public synchronized int addTask(DownloadTask task) {
        if (task == null) {
            return -1;
        }
        // A task that is running, or still registered in the bridge because it has not reported an
        // end, counts as already added.
        if (runningTasks.contains(task) || listenerBridge.listeners.containsKey(task)) {
            return 0;
        }
        int id = counter.incrementAndGet();
        task.setTaskId(id);
        // The task's own callback must be read before setCallback replaces it; in the other order
        // the bridge would register itself and forward to itself.
        listenerBridge.register(task, task.getCallback());
        task.setCallback(listenerBridge);
        pendingTasks.put(id, task);

        // With maxTasks 1, adding A gives id 1 and starts it; adding B gives id 2, and B waits in
        // pendingTasks until A finishes.
        if (runningTasks.size() < maxTasks) {
            runningTasks.add(task);
            task.start();
        }
        return id;
    }

    public int addTask(String url, String filePath, DownloadListener callback) {
        return addTask(new DownloadTask.Builder().setUrl(url).setFilePath(filePath)
                .setCallback(callback).setExecutor(executor).build());
    }

    public void cancelAll() {
        // pendingTasks also holds the running tasks, so those are paused too. After the clear, if
        // they report an end, onTaskFinished finds nothing pending and starts nothing.
        for (int i = 0; i < pendingTasks.size(); i++) {
            pendingTasks.valueAt(i).pause();
        }
        pendingTasks.clear();
    }

    /**
     * Synchronized (as addTask) so two finishing or added tasks cannot both fill the same free slot.
     */
    private synchronized void onTaskFinished(DownloadTask task) {
        pendingTasks.remove(task.getTaskId());
        runningTasks.remove(task);
        if (runningTasks.size() < maxTasks && pendingTasks.size() > 0) {
            // Running tasks still sit in pendingTasks, so the loop skips them. With maxTasks 2,
            // A(1) and B(2) running and C(3) waiting: when A finishes, valueAt(0) is B, already
            // running, so C is started.
            DownloadTask nextTask = pendingTasks.valueAt(0);
            int i = 1;
            while (nextTask != null && runningTasks.contains(nextTask)) {
                nextTask = i < pendingTasks.size() ? pendingTasks.valueAt(i++) : null;
            }
            if (nextTask != null) {
                runningTasks.add(nextTask);
                nextTask.start();
            }
        }
    }

    /**
     * Stands in as each task's callback, forwarding events to the listener the task had when it
     * was added.
     */
    private static class TaskListenerBridge implements DownloadListener {
        private final android.support.v4.util.ArrayMap<DownloadTask, DownloadListener> listeners;
        private DownloadManager manager;

        public TaskListenerBridge(DownloadManager manager) {
            this.manager = manager;
            this.listeners = new android.support.v4.util.ArrayMap<DownloadTask, DownloadListener>(8);
        }

        void register(DownloadTask task, DownloadListener listener) {
            listeners.put(task, listener);
        }

        @Override public void onProgress(DownloadTask task, long deltaBytes) {
            DownloadListener listener = listeners.get(task);
            if (listener != null) {
                listener.onProgress(task, deltaBytes);
            }
        }

        @Override public void onComplete(DownloadTask task, boolean paused) {
            DownloadListener listener = listeners.get(task);
            if (listener != null) {
                listener.onComplete(task, paused);
            }
            // Removing the listener before onTaskFinished lets the same task pass addTask's
            // duplicate check again.
            listeners.remove(task);
            manager.onTaskFinished(task);
        }

        @Override public void onProgressTotal(DownloadTask task, long totalSize, long loadedSize) {
            DownloadListener listener = listeners.get(task);
            if (listener != null) {
                listener.onProgressTotal(task, totalSize, loadedSize);
            }
        }

        @Override public void onError(DownloadTask task, Throwable error) {
            DownloadListener listener = listeners.get(task);
            if (listener != null) {
                listener.onError(task, error);
            }
            listeners.remove(task);
            manager.onTaskFinished(task);
        }

        @Override public void onStart(DownloadTask task) {
            DownloadListener listener = listeners.get(task);
            if (listener != null) {
                listener.onStart(task);
            }
            listeners.remove(task);
            manager.onTaskFinished(task);
        }
    }
}
