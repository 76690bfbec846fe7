/*
 * Runs one chunked transfer task on a worker thread. start() checks and marks the task, notifies
 * onReady and hands HandleRunnable to the pool, or runs it inline when no pool is set. The
 * runnable validates the task's URL and name. handle() then calls the subclass's prepare, checks
 * fileSize and loops readChunk, getChunkRealSize and writeChunk, moving the task's start and end
 * positions forward after each chunk that isChunkSuccessful accepts. Exceptions go through
 * isNeedRetry and a list of exceptions already seen, giving at most three retries two seconds
 * apart. The volatile isExit flag, set by stop(), release() and the loop itself, is what ends the
 * chunk loop.
 */
package com.lanrato.riversdk.core.net.chunks;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class BaseTaskHandler {
    /**
     * Returned by getTimeoutMinutes and applied in TimeUnit.SECONDS to the connect, write and read
     * timeouts, so 300 means five minutes for each.
     */
    private static final int DEFAULT_TIME_OUT = 300;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, returned by getChunkBuffSize unless a subclass overrides
     * it.
     */
    protected static final int DEFAULT_CHUNK_SIZE = 1024 * 1024 * 2;

    /**
     * Checked after nowRetryTimes is incremented, so retries happen at counts 1, 2 and 3 and the
     * fourth retryable failure is reported as an error.
     */
    private static final int maxRetryTimes = 3;   //最大重试次数

    protected Task mTask;
    protected TaskHandlerListener mListener;

    protected Context mContext;

    //是否退出
    protected volatile boolean isExit = false;

    /**
     * Serialises the read-add-report sequence in onProgress when several threads report progress.
     */
    protected final Object upgradeLock = new Object();

    /**
     * Running sum of the deltas passed to onProgress, reported against fileSize().
     */
    protected volatile long mCompletedSize = 0;

    /**
     * Reset to 0 by each start(), so the retry budget applies per start.
     */
    private volatile int nowRetryTimes = 0;

    /**
     * A single runnable is reused across starts; start() clears its stopped flag before submitting
     * it again.
     */
    protected HandleRunnable mHandleRunnable = new HandleRunnable();

    /**
     * Defaults to the SDK's shared executor; setThreadPool can replace it, and null makes start()
     * run the task on the calling thread.
     */
    private ExecutorService mThreadPool;

    protected int getChunkBuffSize() {
        return DEFAULT_CHUNK_SIZE;
    }

    public BaseTaskHandler() {
        mThreadPool = SDKExecutorService.getInstance().getThreadPoolExecutor();
    }

    //异常列表
    private final ExceptionList mExceptionList = new ExceptionList();


    /*----------------------- protected abstract method -------------------------*/


    /**
     * 预处理
     *
     * @throws Exception Exception
     */
    protected abstract void prepare(Task task) throws Exception;

    /**
     * 文件大小
     *
     * @return 文件大小
     */
    protected abstract long fileSize();

    /**
     * 获取分片实际大小
     *
     * @return 分片实际大小
     */
    protected abstract int getChunkRealSize();

    /**
     * 获取分片数据
     *
     * @return byte[]
     * @throws Exception Exception
     */
    protected abstract byte[] readChunk(Task task) throws Exception;

    /**
     * 写入分片数据
     *
     * @param datas byte[]
     * @throws Exception Exception
     */
    protected abstract void writeChunk(byte[] datas, Task task) throws Exception;


    /*-------------------- protected method -------------------------*/

    /**
     * 当前这片分片完成的长度，子类控制
     *
     * @return 完成的长度
     */
    protected long getCurrentCompleteLength() {
        return 0;
    }

    /**
     * 当前这片分片，是否发送成功，子类传递子类参数控制
     *
     * @return 是否成功
     */
    protected boolean isChunkSuccessful() {
        return true;
    }

    /**
     * 分片，是否全部处理成功，子类传递参数控制
     *
     * @return 是否成功
     */
    protected boolean isSuccessful() {
        return true;
    }

    /*----------------------- private method -------------------------*/

    /**
     * 做了预处理的任务处理（因为涉及到预处理，所以要对整个流程进行处理）
     *
     * @param task Task
     * @throws Exception Exception
     */
    private void handle(Task task) throws Exception {
        task.setState(1);
        this.prepare(task);

        // A non-positive size ends the task before _handle: isExit is set, the state becomes -1
        // and ERROR_FILE_NOT_EXSIT is reported, and this path returns without calling release().
        if (this.fileSize() <= 0) {
            isExit = true;
            task.setState(-1);

            if (null != mListener) {
                mListener.onError(TaskErrorCode.ERROR_FILE_NOT_EXSIT, task, new FileNotExistsException());
            }

            return;
        }

        // Stored again here because start() read fileSize() before prepare had run.
        task.setFileSize(this.fileSize());

        if (null != mListener) {
            mListener.onStart(task);
        }

        this._handle(task);

        // A failed chunk has already set state -1 and reported onError inside _handle, so only
        // release remains.
        if (-1 == task.getState()) {
            this.release();
            return;
        }

        // isSuccessful() defaults to true, so subclasses that never override it always report
        // onFinished after the loop ends without a failed chunk.
        if (this.isSuccessful()) {
            task.setState(3);
            if (null != mListener) {
                mListener.onFinished(task);
            }

        } else {
            task.setState(-1);
            if (null != mListener) {
                mListener.onError(TaskErrorCode.ERROR_CHUNK, task, new Exception("network error!!"));
            }
        }

        this.release();
    }

    /**
     * 分片处理
     *
     * @throws Exception Exception
     */
    protected void _handle(Task task) throws Exception {
        // Example: startPos 0 and a real size of 2,097,152 give endPos 2,097,152; on success
        // startPos and completedLength both become 2,097,152 for the next pass.
        while (!isExit) {
            byte[] datas = this.readChunk(task);
            long chunkSize = this.getChunkRealSize();

            LogHelper.e("BaseTaskHandler", "=================== chunkSize = " + chunkSize);
            // A real size of 0 or -1 is taken as end of data, and the loop stops without any
            // failure.
            if (chunkSize == -1 || chunkSize == 0) {
                isExit = true;

                break;
            }

            //分片更新
            task.setEndPos(task.getStartPos() + chunkSize);
            // endPos is set before the write so the subclass sees this chunk's byte range on the
            // task.
            this.writeChunk(datas, task);

            //分片，是否成功
            if (this.isChunkSuccessful()) {

                //分片成功，数字处理
                task.setStartPos(task.getEndPos());
                task.setCompletedLength(task.getEndPos());
                task.setState(1);
            } else { //分片，失败
                task.setState(-1);

                if (null != mListener) {
                    mListener.onError(TaskErrorCode.ERROR_CHUNK, task, new Exception("network error!!"));
                }

                isExit = true;
                return;
            }
        }
    }

    /*----------------------- public method -------------------------*/

    public void start(Task task) {
        // Locking on this keeps two concurrent start calls from both passing the state check.
        synchronized (this) {
            mTask = task;
            // State 4 is set just below and state 1 by handle(); every other state, including 2
            // after stop and -1 after an error, lets the handler start again.
            if (4 == mTask.getState() || mTask.getState()
                    == 1) {
                throw new IllegalStateException("current handler already started ...");
            }

            // Cleared because a previous stop() or release() leaves isExit true and stopped true,
            // which would end the new run at once.
            this.isExit = false;
            mHandleRunnable.stopped = false;
            nowRetryTimes = 0;

            mTask.setState(4);
            // Read before prepare has run; handle() stores the value again afterwards.
            mTask.setFileSize(this.fileSize());

            if (null != mListener) {
                mListener.onReady(mTask);
            }

            if (mThreadPool != null) {
                mThreadPool.execute(mHandleRunnable);
            } else {
                // Runs inline, so start() blocks until handle and any retries finish while still
                // holding this handler's monitor.
                mHandleRunnable.run();
            }
        }
    }

    public void stop() {
        // Nothing happens without a task, or once the state is 2, 3 or -1.
        if (null == mTask || 2 == mTask.getState() || 3 == mTask.getState() || -1 == mTask.getState()) {
            return;
        }

        // The loop sees the flag only at its next check, so a readChunk or writeChunk already
        // running is not interrupted.
        this.isExit = true;

        mTask.setState(2);
        // A retry that is sleeping will then return at the stopped check in runTask.
        mHandleRunnable.stop();

        if (null != mListener) {
            mListener.onStop(mTask);
        }

        // mTask becomes null, so any later stop() returns at the null check.
        this.release();
    }

    public void setThreadPool(ExecutorService threadPool) {
        mThreadPool = threadPool;
    }

    public void setListener(TaskHandlerListener listener) {
        mListener = listener;
    }

    /*----------------------- protected method -------------------------*/

    /**
     * 进度变化
     *
     * @param progress long
     */
    protected void onProgress(long progress) {
        synchronized (upgradeLock) {
            // progress is a delta rather than a total: deltas of 100 and then 50 reach the
            // listener as 100 and then 150.
            mCompletedSize += progress;

            if (null != mListener) {
                mListener.onProgress(mCompletedSize, this.fileSize());
            }
        }
    }

    protected int getTimeoutMinutes() {
        return DEFAULT_TIME_OUT;
    }


    protected OkHttpClient getOkHttpClient() {
        OkHttpClient defaultOkHttpClient = DoRequestUtil.getInstance().getOkHttpClient();
        // newBuilder starts from the shared client's configuration, and only the three timeouts
        // are overridden for this handler.
        OkHttpClient.Builder newBuilder = defaultOkHttpClient.newBuilder();
        newBuilder.connectTimeout(getTimeoutMinutes(), TimeUnit.SECONDS);
        newBuilder.writeTimeout(getTimeoutMinutes(), TimeUnit.SECONDS);
        newBuilder.readTimeout(getTimeoutMinutes(), TimeUnit.SECONDS);
        return newBuilder.build();
    }


    protected void release() {
        // Clears the current task and the seen-exception list and sets isExit, which ends any
        // chunk loop still running.
        mTask = null;
        this.isExit = true;
        mExceptionList.clear();
    }

    /*----------------------- get/set -------------------------*/

    public Task getTask() {
        return mTask;
    }

    public void setTask(Task task) {
        mTask = task;
    }

    public int getType() {
        // Needs a current task; after release() mTask is null.
        return mTask.getType();
    }

    private void checkParams() {
        // Runs before every attempt, retries included, so a missing URL or name fails each time it
        // is checked.
        if (TextUtils.isEmpty(this.getTask().getTargetUrl())) {
            StringBuilder sb = new StringBuilder();
            sb.append("TargetUrl can not be a null value!!");
            throw new IllegalArgumentException(sb.toString());
        }

        if (TextUtils.isEmpty(this.getTask().getName())) {
            throw new IllegalArgumentException("name can not be a null value!");
        }
    }

    private static final String TAG = "BaseTaskHandler";

    public static class NetException extends Exception {
        public NetException() {
            super("network error!");
        }

        public NetException(String message) {
            super(message);
        }
    }

    class HandleRunnable implements Runnable {

        /**
         * Set by stop(); runTask returns at once while it is true.
         */
        private volatile boolean stopped = false;
        /**
         * Milliseconds slept before each retry.
         */
        private long waitTime = 2000;

        @Override
        public void run() {
            this.runTask();
        }

        public void stop() {
            this.stopped = true;
        }

        private void catchError(Exception ex) {
            ex.printStackTrace();

            Task task = mTask;
            // A task already in state 2 (stopped) keeps that state and produces no onError.
            if (task != null && task.getState() != 2) {
                task.setState(-1);

                if (null != mListener) {
                    mListener.onError(TaskErrorCode.ERROR_CODE_EXCEPTION, task, ex);
                }
            }

            isExit = true;
        }

        private void retry() {
            try {
                // An interrupt is printed and ignored, and the retry still goes ahead.
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Task task = mTask;
            if (task == null) return;
            // State 5 holds only until handle() sets state 1 again.
            task.setState(5);
            // Calls runTask on the same thread, so each retry adds stack frames; maxRetryTimes
            // keeps this to three levels.
            this.runTask();
        }

        private void runTask() {
            if (stopped) return;
            try {
                checkParams();
                handle(mTask);
            } catch (Exception ex) {
                // Order of checks: permanent exception types fail at once; next, an exception
                // matching one already seen fails; next, the retry count is over its limit; last,
                // the task has been stopped or released.
                if (!isNeedRetry(ex)) {
                    this.catchError(ex);
                } else {
                    // Example: a first IOException with message "timeout" is stored and retried; a
                    // second with the same class and message fails at once, even if retries
                    // remain.
                    if (mExceptionList.contains(ex)) {
                        this.catchError(ex);
                    } else {
                        mExceptionList.put(ex);
                        nowRetryTimes = nowRetryTimes + 1;
                        if (nowRetryTimes > maxRetryTimes) {
                            this.catchError(ex);
                        } else {
                            Task task = mTask;
                            if (task == null || task.getState() == 2) {
                                this.catchError(ex);
                            } else {
                                this.retry();
                            }
                        }
                    }
                }
            }
        }
    }

    private static class ExceptionList {

        private ArrayList<Exception> exceptionList;

        public ExceptionList() {
            exceptionList = new ArrayList<>();
        }

        public boolean contains(Exception ex) {
            if (ex == null || exceptionList == null || exceptionList.size() == 0) {
                return false;
            }

            // Tries list equality first, which for Exception is identity, and then compares by
            // exact class and message.
            if (exceptionList.contains(ex)) {
                return true;
            } else {
                Iterator<Exception> iterator = exceptionList.iterator();
                while (iterator.hasNext()) {
                    Exception next = iterator.next();
                    if (next.getClass() == ex.getClass()) {
                        if (TextUtils.equals(next.getMessage(), ex.getMessage())) {
                            return true;
                        }
                    }
                }

                return false;
            }

        }


        public void put(Exception ex) {
            // Deduplicates by identity only, so two separate exceptions with the same class and
            // message are both stored.
            if (!exceptionList.contains(ex)) {
                exceptionList.add(ex);
            }
        }

        public void remove(Exception ex) {
            if (exceptionList.contains(ex)) {
                exceptionList.remove(ex);
            }
        }

        public void clear() {
            if (exceptionList != null && exceptionList.size() > 0) {
                exceptionList.clear();
            }
        }


    }

    /**
     * Only the four listed types count as permanent; any other exception is retried, including the
     * IllegalArgumentException from checkParams. Subclasses may override this.
     */
    protected boolean isNeedRetry(Exception ex) {
        if (ex instanceof FileAlreadyExistsException
                || ex instanceof FileNotExistsException
                || ex instanceof ServerReturnException
                || ex instanceof FileNotFoundException) {
            return false;
        } else {
            return true;
        }
    }

    protected int getRetryTimes() {
        // The retries counted since the last start(), from 0 up to 4.
        return nowRetryTimes;
    }


    public static class FileAlreadyExistsException extends Exception {
        public FileAlreadyExistsException() {
            super("file is already exists!!");
        }
    }

    public static class FileNotExistsException extends Exception {
        public FileNotExistsException() {
            super("file does not exist!!");
        }

        public FileNotExistsException(String message) {
            super(message);
        }
    }

    public static class ServerReturnException extends Exception {
        public ServerReturnException(String message) {
            super(message);
        }
    }
}
