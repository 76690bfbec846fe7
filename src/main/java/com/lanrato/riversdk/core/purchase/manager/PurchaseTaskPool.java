/*
 * Starts a purchase task directly only while workCount is below CORE_POOL_SIZE and otherwise
 * queues it, and a task whose name is already registered also waits in the queue. Before a task
 * runs, its action's listener is replaced by a proxy that forwards each result to the original
 * listener and then marks the task finished. Finishing unregisters the name, lowers the count,
 * disposes RiverPurchaseHandler and starts the next queued task. The pool is a single shared
 * instance, so its count, queue and name map are shared by every caller.
 */
package com.lanrato.riversdk.core.purchase.manager;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.RiverPurchaseHandler;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class PurchaseTaskPool {
    private final static String TAG = "PurchaseTaskPool";
    private final static int CORE_POOL_SIZE = 1;  // 核心数
    private final static int MAXIMUM_POOL_SIZE = 3;  // 线程池的最大线程数

    /**
     * Raised when execute or dispatchTask starts a task and lowered in onFinished.
     */
    private AtomicInteger workCount = new AtomicInteger(0);
    /**
     * Unbounded FIFO holding both overflow tasks and tasks whose name was busy.
     */
    private final BlockingQueue<PurchaseTask> workQueue = new LinkedBlockingQueue<>();
    /**
     * Names accepted by execute and not yet finished, keyed by task name.
     */
    private final ConcurrentHashMap<String, PurchaseTask> allTasks = new ConcurrentHashMap<>();
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * pool.
     */
    private static volatile PurchaseTaskPool instance;

    private PurchaseTaskPool() {

    }


    public static PurchaseTaskPool getInstance() {
        if (instance == null) {
            synchronized (PurchaseTaskPool.class) {
                if (instance == null) {
                    instance = new PurchaseTaskPool();
                }
            }
        }
        return instance;
    }


    public void execute(PurchaseTask command) {
        if (command == null) {
            LogHelper.e(TAG, "PurchaseTask is null!!");
            return;
        }

        if (allTasks.containsKey(command.getName())) {
            LogHelper.e(TAG, "PurchaseTask[" + command.getName() + "] is running!!");
            workQueue.offer(command);
            return;
        }

        allTasks.put(command.getName(), command);
        // The second limit equals MAXIMUM_POOL_SIZE, 3: with workCount 0 the task runs now, with 1
        // or 2 it is queued, and at 3 or more its name is removed again and it is only logged as
        // rejected.
        if (workCount.get() < CORE_POOL_SIZE) {
            run(command);
            workCount.getAndIncrement();
        } else if (workCount.get() < CORE_POOL_SIZE + (MAXIMUM_POOL_SIZE - CORE_POOL_SIZE)) { // 添加到缓存队列
            workQueue.offer(command);
        } else {
            allTasks.remove(command.getName());
            reject();
        }
    }

    /**
     * 拒绝方法
     */
    private void reject() {
        LogHelper.e(TAG, "please wait a minutes!!");
    }

    private void run(PurchaseTask command) {
        LogHelper.i(TAG, "PurchaseTask[" + command.getName() + "] run!!");
        PurchaseAction purchaseAction = command.getAction();
        PurchaseListener originalPurchaseListener = purchaseAction.getPurchaseListener();
        // The proxy is what ties completion back to the pool; without it onFinished is never
        // called and queued tasks never start.
        ProxyPurchaseListener proxyPurchaseListener = new ProxyPurchaseListener(command.getName(), originalPurchaseListener);
        purchaseAction.setPurchaseListener(proxyPurchaseListener);
        command.run();
    }

    private void dispatchTask() {
        // Runs once per finished task, so queued tasks start in the order they were offered.
        if (!workQueue.isEmpty()) {
            PurchaseTask dutyTask = workQueue.poll();
            if (dutyTask != null) {
                LogHelper.i(TAG, "dispatchTask[" + dutyTask.getName() + "] ready to run!!");
                // the dispatched task counts as running until its onFinished
                workCount.getAndIncrement();
                run(dutyTask);
            }
        } else {
            LogHelper.i(TAG, "dispatchTask the queue is empty!!");
        }
    }

    private void onFinished(String taskName) {
        LogHelper.i(TAG, "PurchaseTask[" + taskName + "] finished!!");
        // Freeing the name and the count first means that, if the queue is empty, the next execute
        // call runs its task directly.
        allTasks.remove(taskName);
        workCount.getAndDecrement();
        RiverPurchaseHandler.getInstance().dispose(RiverSDKApplicationProxy.getApplication());
        dispatchTask();
    }

    /**
     * Inner class so it can reach the pool's onFinished; each of the four callbacks notifies the
     * real listener, if any, and then ends the task, so a task must report exactly one result or
     * the count drifts.
     */
    private class ProxyPurchaseListener implements PurchaseListener {
        private PurchaseListener realListener;
        private String taskName;
        public ProxyPurchaseListener(String taskName, PurchaseListener realListener){
            this.realListener = realListener;
            this.taskName = taskName;
        }

        @Override
        public void onFailure(int code, String msg) {
            if (realListener != null) {
                realListener.onFailure(code, msg);
            }
            onFinished(taskName);
        }

        @Override
        public void onCancel() {
            if (realListener != null) {
                realListener.onCancel();
            }
            onFinished(taskName);
        }

        @Override
        public void onError(int code, String msg, Map orderMap) {
            if (realListener != null) {
                realListener.onError(code, msg, orderMap);
            }
            onFinished(taskName);
        }

        @Override
        public void onSuccess(Object t) {
            if (realListener != null) {
                realListener.onSuccess(t);
            }
            onFinished(taskName);
        }
    }

}
