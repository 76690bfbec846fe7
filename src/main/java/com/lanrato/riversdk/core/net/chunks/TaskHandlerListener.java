package com.lanrato.riversdk.core.net.chunks;

/**
 * Called on whichever thread runs the handler. onProgress receives the accumulated completed size
 * and the file size.
 */
public interface TaskHandlerListener {

    /**
     * 收到任务
     */
    void onReady(Task task);

    /**
     * 任务开始
     */
    void onStart(Task task);

    /**
     * 任务停止
     */
    void onStop(Task task);

    /**
     * 任务出错
     *
     * @param errorCode int
     */
    void onError(int errorCode, Task task, Exception e);

    /**
     * 任务进度
     *
     * @param complete long
     * @param total    long
     */
    void onProgress(long complete, long total);

    /**
     * 任务结束
     */
    void onFinished(Task task);

}
