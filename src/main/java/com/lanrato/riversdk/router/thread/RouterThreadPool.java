/*
 * Provides a lazily created singleton that runs Runnables on a shared ExecutorService. On first
 * use it builds a fixed pool of two threads, unless an executor was injected through setExecutor.
 * Both submit and execute go through run, which logs and drops null tasks and falls back to
 * starting a bare Thread if no executor exists. Tasks given to a shut-down executor are logged and
 * dropped. destory shuts the pool down and clears the field, so the next task builds a fresh pool.
 */
package com.lanrato.riversdk.router.thread;

import com.lanrato.riversdk.router.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */

public class RouterThreadPool {

    public static final String TAG = "ThreadPoolExecutor";
    /**
     * 默认的线程数量最大为2
     */
    public static final int MAX_THREAD_NUM = 2;

    private ExecutorService executorService = null;

    private RouterThreadPool() {
    }

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RouterThreadPool instance;

    public static RouterThreadPool getInstance() {
        if (instance == null) {
            synchronized (RouterThreadPool.class) {
                if (instance == null) {
                    instance = new RouterThreadPool();
                }
            }
        }
        return instance;
    }

    public void setExecutor(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public void submit(Runnable runnable) {
        run(runnable, false);
    }

    public void execute(Runnable runnable) {
        run(runnable, true);
    }

    private void run(Runnable runnable, boolean rightNow) {
        if (runnable == null) {
            Logger.e(TAG, "the runnable is null!");
            return;
        }
        ExecutorService executorService = getExecutorService();
        if (executorService == null) {
            new Thread(runnable).start();
            return;
        }
        if (executorService.isTerminated() || executorService.isShutdown()) {
            Logger.e(TAG, "the executor is shutDown!");
            return;

        }
        // With execute, an exception thrown by the task reaches the worker thread; submit captures
        // it in a Future, which is discarded here.
        if (rightNow) {
            executorService.execute(runnable);
        } else {
            executorService.submit(runnable);
        }
    }

    /**
     * Synchronized so that two concurrent first callers cannot each create their own pool.
     */
    private synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            try {
                executorService = Executors.newFixedThreadPool(MAX_THREAD_NUM);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return executorService;
    }

    public void destory() {
        if (executorService != null) {
            executorService.shutdownNow();
        }
        executorService = null;
    }
}
