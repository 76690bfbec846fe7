package com.lanrato.riversdk.core.igniter;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * A named unit of start-up work run by IgniterManager once its dependencies have finished.
 */
public abstract class Task {

    private static final String TAG = "Task";

    private final String taskName;
    // Among tasks that become ready together, the higher value is dispatched first.
    private final int priority;
    private final boolean runOnMainThread;
    // Java thread priority for background tasks; clamped into MIN_PRIORITY..MAX_PRIORITY.
    private int threadPriority = Thread.NORM_PRIORITY;
    volatile boolean finished;

    public Task(String taskName) {
        this(taskName, 0, false);
    }

    public Task(String taskName, int priority, boolean runOnMainThread) {
        this.taskName = taskName;
        this.priority = priority;
        this.runOnMainThread = runOnMainThread;
    }

    public abstract void execute();

    public String getTaskName() {
        return taskName;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRunOnMainThread() {
        return runOnMainThread;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setThreadPriority(int threadPriority) {
        this.threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, threadPriority));
    }

    /**
     * Runs execute(); a failure is logged and the task still counts as finished.
     */
    void run() {
        Thread thread = Thread.currentThread();
        int oldPriority = thread.getPriority();
        if (!runOnMainThread) {
            thread.setPriority(threadPriority);
        }
        try {
            LogHelper.i(TAG, "run " + taskName + " on " + thread.getName());
            execute();
        } catch (Throwable e) {
            LogHelper.e(TAG, "task " + taskName + " failed", e);
        } finally {
            thread.setPriority(oldPriority);
        }
    }

    @Override
    public String toString() {
        return "Task{" + taskName + (finished ? ", finished" : "") + "}";
    }
}
