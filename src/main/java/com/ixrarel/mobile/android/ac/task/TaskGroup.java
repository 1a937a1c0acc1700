/*
 * Collects finish and error reports from its tasks and calls the callback once every queued task
 * has reported, or when the optional delay runs out first. start hands each task to
 * AsyncTaskRunner, and each task's notifyFinish or onException comes back through onTaskDone. The
 * FINISHED state makes sure that, for one start, only the first of these two paths calls run2.
 */
package com.ixrarel.mobile.android.ac.task;

import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.ac.thread.MainThreadHelper;

import java.util.ArrayList;

/**
 * 任务分组 所有的任务完成后，才会执行监听器
 */
public class TaskGroup
        implements
        Task.TaskListener {
    private ArrayList<Task> tasks = new ArrayList<Task>(5);
    private int completedCount = 0;
    private long delayMillis = -1;

    public enum TaskState {
        UNDEFINE(0), RUNNING(1), FINISHED(2);

        private int code = 0;

        TaskState(int code) {
            this.code = code;
        }
    }

    private TaskState state = TaskState.UNDEFINE;

    public TaskGroup() {

    }

    // 设置一个延迟，强制走callback
    public TaskGroup(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void addTask(Task task) {
        // The parent link is set even on a task that is already done, but only unfinished tasks
        // are counted toward completion.
        task.setParentGroup(this);

        if (!task.isDone()) {
            tasks.add(task);
        }
    }

    public void start() {
        // 延迟强制finish
        if (delayMillis > 0) {
            // With a delay of 500 ms and a task still running at that point, run2 fires then;
            // later task reports are only counted.
            MainThreadHelper.getHandler(false).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == TaskState.RUNNING && listener != null) {
                        state = TaskState.FINISHED;
                        listener.run2();
                    }
                }
            }, delayMillis);
        }

        state = TaskState.RUNNING;
        // With an empty task list nothing ever reports back, so without a delay run2 is never
        // called.
        for (Task task : tasks) {
            AsyncTaskRunner.execute(task);
        }

    }

    private void onTaskDone() {
        completedCount++;
        if (state == TaskState.RUNNING && completedCount >= tasks.size()) {
            state = TaskState.FINISHED;
            if (this.listener != null) {
                this.listener.run2();
            }
        }
    }

    private TaskCallback listener = null;

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        onTaskDone();
    }

    @Override
    public void onError(int errorCode, String errorDesc, Exception e) {
        // An error counts as a completion, so a failed task still lets the group finish.
        onTaskDone();
        if (e != null) {
            e.printStackTrace();
        }
    }

    public interface TaskCallback {
        void run2();
    }
}
