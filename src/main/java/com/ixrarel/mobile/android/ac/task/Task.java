/*
 * Runs one unit of work in one of three places, set by the two constructor flags: on the calling
 * thread, posted to the main thread, or handed to AsyncTaskRunner; mainThread wins when both flags
 * are set. execute first runs any unfinished subtasks inline, then doWork, then notifyFinish.
 * notifyFinish tells both the own group and the parent group, then marks the task done. A failure
 * reported through onException reaches both listeners with code -1 and also marks the task done,
 * so a TaskGroup counts it as completed.
 */
package com.ixrarel.mobile.android.ac.task;

import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;
import com.ixrarel.mobile.android.util.task.SafeRunnable;

import java.util.ArrayList;

public abstract class Task
        extends
        SafeRunnable
        implements
        SafeRunnable.ExceptionHandler {

    private boolean mainThread = false;
    private boolean background = false;
    private boolean done = false;

    private ArrayList<Task> subTasks = new ArrayList<Task>(1);
    private TaskListener group = null;
    /**
     * Set by TaskGroup.addTask. Unlike group, it is not cleared by reset.
     */
    private TaskListener parentGroup = null;

    public Task() {
        this(false, false);
    }

    public Task(boolean mainThread, boolean background) {
        this.mainThread = mainThread;
        this.background = background;
    }

    public abstract void doWork();

    @Override
    public void runInTryCatch() {
        // Runs when this task is used as a SafeRunnable, for example when TaskGroup.start hands it
        // to AsyncTaskRunner.
        execute();
    }

    public boolean isDone() {
        return done;
    }

    public void setParentGroup(TaskListener parent) {
        this.parentGroup = parent;
    }

    @Override
    public void onException(Throwable e, Object extra) {
        if (group != null) {
            group.onError(-1, "UnCatchException", (Exception) e);
        }
        if (parentGroup != null) {
            parentGroup.onError(-1, "UnCatchException", (Exception) e);
        }
        // Marks the task done even though doWork did not complete.
        this.reset();
    }

    public void execute() {
        for (Task _task : subTasks) {
            if (!_task.done) {
                if (_task.background || _task.mainThread && !isOnMainThread()) {
                    // background子任务，或子线程中的mainThread子任务，视为非法
                    throw new IllegalThreadStateException();
                }
                // Subtasks run synchronously on the current thread, before this task's own doWork.
                _task.execute();
            }
        }

        if (mainThread) {
            if (isOnMainThread()) {
                doWork();
                notifyFinish();
            }
            else {
                // The work is posted, so the listeners are told it finished only after doWork
                // has actually run.
                MainThreadHelper.getHandler(true).post(new Runnable() {
                    @Override
                    public void run() {
                        doWork();
                        Task.this.notifyFinish();
                    }
                });
            }
        }
        else if (background) {
            // Same as the main-thread branch: completion is reported after the background doWork
            // has run.
            AsyncTaskRunner.execute(new SafeRunnable() {
                @Override
                public void runInTryCatch() {
                    doWork();
                    Task.this.notifyFinish();
                }
            });
        }
        else {
            this.doWork();
            notifyFinish();
        }
    }

    private void notifyFinish() {
        if (group != null) {
            group.onFinish();
        }

        if (parentGroup != null) {
            parentGroup.onFinish();
        }
        // done becomes true only after both listeners are notified. A done task is then skipped by
        // a parent's execute and is not queued by TaskGroup.addTask.
        reset();
    }

    private void reset() {
        done = true;
        subTasks.clear();
        group = null;
    }

    private boolean isOnMainThread() {
        return MainThreadHelper.isMainThread();
    }

    public interface TaskListener {
        public void onError(int errorCode, String errorDesc, Exception e);

        public void onFinish();
    }
}
