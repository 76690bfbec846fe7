/*
 * Limits how many named transfer tasks run at once. execute starts a task while fewer than
 * corePoolSize are running and queues it otherwise while the count is below maximumPoolSize. Each
 * started handler gets a ProxyTaskHandlerListener. It forwards events to the task's own listener
 * and, on onError or onFinished, frees the task's name and work slot and calls dispatchTask to
 * start the next queued task. allTasks, keyed by task name, refuses a second execute for a name
 * that is still held. init prepares the download and log DAOs with the application context.
 */
package com.lanrato.riversdk.core.net.chunks;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.core.log.db.LogDao;
import com.lanrato.riversdk.core.net.chunks.download.MultiChunksHttpDownloadHandler;
import com.lanrato.riversdk.core.net.chunks.download.db.DownloadDao;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class NetTaskPoolExecutor {
    /**
     * The queue of pending tasks.
     */
    private final BlockingQueue<Task> workQueue;

    /**
     * Incremented when a task is started; decremented by the proxy listener on onError or
     * onFinished, or by run when a task has no handler to start it.
     */
    private AtomicInteger workCount = new AtomicInteger(0);
    /**
     * Core pool size
     */
    private volatile int corePoolSize;

    /**
     * Maximum pool size
     */
    private volatile int maximumPoolSize;

    /**
     * Task name to task, filled by execute and emptied when a task finishes, fails, is rejected or
     * has no handler.
     */
    private final ConcurrentHashMap<String, Task> allTasks;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile NetTaskPoolExecutor instance;

    private final ExecutorService executorService;


    private static final String TAG = "NetTaskPoolExecutor";

    /**
     * Sits between each handler and the task's own listener so the executor can see when a task
     * ends and free its slot.
     */
    private class ProxyTaskHandlerListener implements TaskHandlerListener {

        private TaskHandlerListener realTaskHandlerListener;

        public ProxyTaskHandlerListener(TaskHandlerListener listener) {
            this.realTaskHandlerListener = listener;
        }

        @Override
        public void onReady(Task task) {
            if (realTaskHandlerListener != null) {
                realTaskHandlerListener.onReady(task);
            }
        }

        @Override
        public void onStart(Task task) {
            if (realTaskHandlerListener != null) {
                realTaskHandlerListener.onStart(task);
            }
        }

        @Override
        public void onStop(Task task) {
            if (realTaskHandlerListener != null) {
                realTaskHandlerListener.onStop(task);
            }
        }

        @Override
        public void onError(int errorCode, Task task, Exception ex) {
            if (realTaskHandlerListener != null) {
                realTaskHandlerListener.onError(errorCode, task, ex);
            }

            // Like onFinished, an error dispatches the next queued task.
            allTasks.remove(task.getName());
            workCount.getAndDecrement();
            dispatchTask();
        }

        @Override
        public void onProgress(long complete, long total) {
            if (realTaskHandlerListener != null) {
                realTaskHandlerListener.onProgress(complete, total);
            }
        }

        @Override
        public void onFinished(Task task) {
            if (realTaskHandlerListener != null) {
                realTaskHandlerListener.onFinished(task);
            }
            // The name is removed before dispatch so the same name can be submitted again, and the
            // decrement makes room for one queued task.
            allTasks.remove(task.getName());
            workCount.getAndDecrement();
            //派遣任务
            dispatchTask();

        }
    }

    private NetTaskPoolExecutor() {
        // Three tasks run at once; the queue is used while the count stays below six.
        this(3, 6);
    }

    private NetTaskPoolExecutor(int poolSize, int maxPoolSize) {
        this(poolSize, maxPoolSize, SDKExecutorService.getInstance().getThreadPoolExecutor());
    }

    private NetTaskPoolExecutor(int poolSize, int maxPoolSize, ExecutorService service) {
        corePoolSize = poolSize;
        maximumPoolSize = maxPoolSize;
        executorService = service;
        workQueue = new LinkedBlockingQueue<>();
        allTasks = new ConcurrentHashMap<>();
    }

    public static NetTaskPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (NetTaskPoolExecutor.class) {
                if (instance == null) {
                    instance = new NetTaskPoolExecutor();
                }
            }
        }

        return instance;
    }

    public static void init(Context context) {
        // getApplicationContext keeps the DAOs holding the process-wide context rather than the
        // caller's context.
        DownloadDao.init(context.getApplicationContext());
        LogDao.init(context.getApplicationContext());
    }

    /**
     * Synchronized together with dispatchTask, so checking workCount and incrementing it cannot
     * interleave between threads.
     */
    public synchronized void execute(Task task) {
        if (task == null) {
            LogHelper.e(TAG, "Task is null!!");
            return;
        }

        if (allTasks.containsKey(task.getName())) {
            StringBuilder sb = new StringBuilder();
            sb.append("Task[").append(task.getName()).append("] is running!!");
            LogHelper.e(TAG, sb.toString());

            if (task.getTaskHandlerListener() != null) {
                // The error goes straight to the task's listener rather than through the proxy, so
                // the running task's entry and slot are left alone.
                task.getTaskHandlerListener().onError(TaskErrorCode.ERROR, task, new Exception(sb.toString()));
            }
            return;
        }

        //存进Map集合里面
        allTasks.put(task.getName(), task);

        // Example: with a core of 3, the first three tasks run; a fourth waits in workQueue until
        // one of the three reports onError or onFinished.
        if (workCount.get() < corePoolSize) {
            workCount.getAndIncrement();

            run(task);

        } else if (workCount.get() < maximumPoolSize) {
            //放进Queue队列
            workQueue.offer(task);

        } else {
            allTasks.remove(task.getName());

            reject();
        }

    }

    private void reject() {
        LogHelper.e(TAG, "please wait a minutes!!");
    }

    /**
     * The task's own handler is preferred. Type 2 falls back to the multi-chunk download handler,
     * and any other type is logged and its name and work slot are freed.
     */
    private void run(Task task) {
        if (task.getHandler() != null) {
            BaseTaskHandler handler = task.getHandler();
            // The proxy replaces any listener already set on the handler and wraps the task's own
            // listener.
            handler.setListener(new ProxyTaskHandlerListener(task.getTaskHandlerListener()));
            handler.start(task);
        } else {
            if (task.getType() == 2) {
                //default , create download handler of task
                MultiChunksHttpDownloadHandler handler = new MultiChunksHttpDownloadHandler();
                handler.setListener(new ProxyTaskHandlerListener(task.getTaskHandlerListener()));
                handler.start(task);
            } else {
                LogHelper.e(TAG, "please set a handler in Task[" + task.getName() + "]");
                allTasks.remove(task.getName());
                // No listener will ever fire for this task, so its slot is freed here and the next
                // queued task is tried.
                workCount.getAndDecrement();
                dispatchTask();
            }
        }
    }

    /**
     * Starts at most one queued task per call. The lock is reentrant, so the call from run()
     * inside execute or dispatchTask does not block.
     */
    private synchronized void dispatchTask() {

        if (workCount.get() < corePoolSize && !workQueue.isEmpty()) {
            Task task = workQueue.poll();
            if (task != null) {
                workCount.getAndIncrement();
                run(task);
            }
        }
    }
}
