/*
 * Writes log lines to a daily file in the app cache directory on one background thread, using a
 * hand-built looper, message queue and pooled messages. print() keeps the application context and
 * parks lines in runQueue until the log thread is ready. The executor task prepares a LogLooper in
 * its thread-local, builds the LogHandler, sets init, drains runQueue and then loops forever.
 * After that, print() hands lines straight to the LogHandler, whose queue the loop reads, writing
 * each line through a shared BufferedWriter that the main thread flushes and closes shortly after
 * it opens.
 */
package com.lanrato.riversdk.common.log.logger;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileLog {

    /**
     * Subdirectory name passed to the cache-directory helper in getDirPath().
     */
    private static final String FILE_PATH = "log";
    private static Context context = null;
    /**
     * Set only by the executor task once logHandler exists; print() reads it to choose between
     * buffering and direct sending.
     */
    private static volatile boolean init = false;
    /**
     * Assigned on the log thread by the init task, or lazily by getLogHandler() from the calling
     * thread's looper.
     */
    private static volatile LogHandler logHandler;
    private static final Object lock = new Object();
    /**
     * Empty until getDirPath() resolves it with a context; write() skips lines while it stays
     * empty.
     */
    private static volatile String LOG_PATH_DIR = "";
    /**
     * Holds lines printed before the log thread is ready; they are drained in FIFO order into the
     * handler.
     */
    private static final ConcurrentLinkedQueue<LogMessage> runQueue = new ConcurrentLinkedQueue<>();
    /**
     * A single named worker thread; the task from init() occupies it with LogLooper.loop(), which
     * never returns.
     */
    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "RiverSDKLogThread");
        }
    });

    /**
     * Keeps the application context rather than the given one; a null argument throws a
     * NullPointerException.
     */
    public static void setContext(Context context) {
        FileLog.context = context.getApplicationContext();
    }

    /**
     * The argument is not used, because the task prepares the looper with the stored
     * FileLog.context. The looper must exist before the no-argument LogHandler reads it, and init
     * is set before the drain so that print() switches to direct sending.
     */
    public static void init(Context context) {
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogLooper.prepare(FileLog.context);
                logHandler = new LogHandler();
                init = true;
                drainRunQueue();
                // Blocks the executor thread for good while it processes messages.
                LogLooper.loop();
            }
        });
    }

    /**
     * A null context clears the stored one; if the directory path is not cached yet, write() then
     * drops lines because getDirPath() returns empty.
     */
    public static void print(Context context, int level, String tag, String msg) {
        FileLog.context = context != null ? context.getApplicationContext() : null;
        // Before the log thread is ready, each call submits another init task and buffers the
        // line; the second init check catches a thread that became ready in between.
        if (!init) {
            init(FileLog.context);
            LogMessage msgWrapper = new LogMessage();
            msgWrapper.level = level;
            msgWrapper.tag = tag;
            msgWrapper.msg = msg;
            runQueue.offer(msgWrapper);
            if (init) {
                drainRunQueue();
            }
        } else {
            // Draining first keeps any lines still in runQueue ahead of this one.
            drainRunQueue();
            getLogHandler().sendMessage(level, tag, msg);
        }
    }

    /**
     * Uses logHandler directly, so it relies on init being true, which is set only after
     * logHandler is assigned.
     */
    private static void drainRunQueue() {
        while (!runQueue.isEmpty()) {
            logHandler.sendMessage(runQueue.poll());
        }
    }

    /**
     * Double-checked lazy creation; the fallback binds to the LogLooper stored for the calling
     * thread.
     */
    private static LogHandler getLogHandler() {
        if (null == logHandler) {
            synchronized (lock) {
                if (null == logHandler) {
                    logHandler = new LogHandler(LogLooper.myLogLooper());
                }
            }
        }
        return logHandler;
    }

    /**
     * Caches the log directory path with a trailing separator and returns the empty string while
     * no context is stored.
     */
    public static String getDirPath() {
        if (StringVerifyUtil.isEmpty(LOG_PATH_DIR)) {
            synchronized (FileLog.class) {
                if (context != null) {
                    if (StringVerifyUtil.isEmpty(LOG_PATH_DIR)) {
                        LOG_PATH_DIR = FileUtil.getCacheDirectory(context, FILE_PATH).getAbsolutePath() + File.separator;
                    }
                }
            }
        }
        return LOG_PATH_DIR;
    }

    /**
     * Two-lane queue read by the loop: retries go to frontMessages and are served before the
     * blocking logMessages queue.
     */
    private static class LogMessageQueue {

        private static final String TAG = "LogMessageQueue";
        // True once the message queue has been quit.
        private boolean quitting;
        final LinkedBlockingQueue<LogMessage> logMessages = new LinkedBlockingQueue();
        final LinkedList<LogMessage> frontMessages = new LinkedList<>();

        public LogMessageQueue() {
        }

        /**
         * A message already marked in use is refused but not recycled, since it still belongs to a
         * queue; after quit every new message is recycled and refused.
         */
        boolean enqueueMessage(LogMessage logMessage) {
            boolean success = true;
            if (quitting) {
                IllegalStateException e = new IllegalStateException("sending message to a Handler on a dead thread");
                Log.w(TAG, e.getMessage(), e);
                success = false;
                logMessage.recycle();
            } else if (logMessage.isInUse()) {
                Log.e(TAG, logMessage + " This message is already in use.");
                success = false;
            } else {
                logMessage.markInUse();
                success = logMessages.offer(logMessage);
            }
            return success;
        }

        /**
         * Same checks as enqueueMessage(). It is called only from realWriteToFile() on the log
         * thread, the same thread that polls frontMessages.
         */
        boolean insertFrontMessage(LogMessage logMessage) {
            boolean success = true;
            if (quitting) {
                IllegalStateException e = new IllegalStateException("sending message to a Handler on a dead thread");
                Log.w(TAG, e.getMessage(), e);
                success = false;
                logMessage.recycle();
            } else if (logMessage.isInUse()) {
                Log.e(TAG, logMessage + " This message is already in use.");
                success = false;
            } else {
                logMessage.markInUse();
                // 使用front保存，在next中优先front
                success = frontMessages.offer(logMessage);
            }
            return success;
        }

        /**
         * Front messages win; otherwise take() blocks until a line arrives, and an interrupted
         * wait returns an empty pooled message instead of null.
         */
        LogMessage next() {
            LogMessage msg = null;
            try {
                if (!frontMessages.isEmpty()) {
                    msg = frontMessages.poll();
                } else {
                    msg = logMessages.take();
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg = LogMessage.obtain();
            }
            return msg;
        }

        /**
         * A second call does nothing; the first marks the queue dead and recycles every pending
         * message in both lanes.
         */
        void quit() {
            synchronized (this) {
                if (quitting) {
                    return;
                }
                quitting = true;
                removeAllMessagesLocked();
            }
        }

        private void removeAllMessagesLocked() {
            while (!frontMessages.isEmpty()) {
                LogMessage msg = frontMessages.poll();
                msg.recycle();
            }
            while (!logMessages.isEmpty()) {
                LogMessage msg = logMessages.poll();
                msg.recycle();
            }
        }

        /**
         * Counts only the blocking lane, not frontMessages.
         */
        public boolean isEmpty() {
            return logMessages == null || logMessages.size() == 0;
        }

        public int count() {
            return logMessages.size();
        }
    }

    public static class LogLooper {

        private static final String TAG = "LogLooper";
        public static final String FILE_EXTENSION = ".log";
        /**
         * Files dated this many days or more before today are deleted when a new day's file is
         * created.
         */
        private static final int SAVE_DAYS = 3;
        private static final String LOG_FILEPREFIX = "RiverLog";
        private static Context applicationContext;
        private static SimpleDateFormat simpleDateFormat;
        final LogMessageQueue logMessages;
        /**
         * Holds one looper per thread; prepare() sets it on the log thread and myLogLooper() reads
         * it there.
         */
        static final ThreadLocal<LogLooper> sThreadLocal = new ThreadLocal();
        /**
         * Delay before the main thread flushes and closes the writer after opening it.
         */
        private static int TIME_TO_CLOSE_BUFFER = 10; // ms
        private static Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Shared by the log thread and the main-thread release task, and guarded by the LogLooper
         * class lock.
         */
        private static BufferedWriter bufferedWriter = null;

        /**
         * A second call on the same thread logs an error and keeps the existing looper, but still
         * replaces applicationContext.
         */
        public static void prepare(Context context) {
            applicationContext = context;
            if (sThreadLocal.get() != null) {
                Log.e(TAG, "Only one LogLooper may be created per log thread");
            } else {
                sThreadLocal.set(new LogLooper());
            }
        }

        private LogLooper() {
            logMessages = new LogMessageQueue();
        }

        public static LogLooper myLogLooper() {
            return sThreadLocal.get();
        }

        /**
         * Never returns once a looper exists: each message is written, then recycled back to the
         * pool.
         */
        public static void loop() {
            LogLooper me = myLogLooper();
            if (me == null) {
                Log.e(TAG, "No Looper; LogLooper.prepare() wasn't called on this thread.");
                return;
            }
            final LogMessageQueue logQueue = me.logMessages;

            for (;;) {
                LogMessage log = logQueue.next();
                write(log);
                log.recycle();
            }
        }

        /**
         * The timestamp is 10 date characters, a space, then HH:mm:ss.SSS and a trailing space.
         * The date part names the file, as RiverLog_ plus the date plus .log, and the time part
         * starts the line.
         */
        private static void write(LogMessage logMessage) {
            String dirName = getDirPath();
            if (StringVerifyUtil.isEmpty(dirName)) {
                return;
            }
            String currTime = getDateFormat().format(new Date());
            String fullDate = currTime.substring(0, 10);
            String realTime = currTime.substring(11);
            final String fullName = dirName + LOG_FILEPREFIX + "_" + fullDate + FILE_EXTENSION;
            if (!createOrExistsFile(fullName, fullDate)) {
                Log.e(LogHelper.LOG_TAG, "LogHelper create " + fullName + " failed!");
                return;
            }
            // Level n reads LOGLEVEL[n - 1], so level 1 uses the first entry; a full-width colon
            // separates tag and message.
            final String logContent = realTime + LogHelper.LOGLEVEL[logMessage.level - 1] + "/" + logMessage.tag + "：" + logMessage.msg + LogHelper.LINE_SEPARATOR;
            realWriteToFile(logMessage, fullName, logContent);
        }

        /**
         * On an IOException, a copy goes to the front of the queue so it is retried once before
         * anything newer. A copy is needed because loop() recycles the original right after this
         * returns. The header call passes null, so it is never retried.
         */
        private static synchronized void realWriteToFile(LogMessage logMessage, String fullName, String logContent) {
            try {
                // This local shadows the static field; this method and releaseBufferedWriter() are
                // both static synchronized, so the main-thread release cannot close the writer
                // during a write.
                BufferedWriter bufferedWriter = getBufferedWriter(fullName);
                if (null != bufferedWriter) {
                    bufferedWriter.write(logContent);
                }
            } catch (IOException e) {
                Log.e(TAG, "write to file failed!!!msg=" + e.toString());
                Log.d(TAG, "write to file failed!!!content=" + logContent);
                Log.d(TAG, "start recover enqueue msg!!!!");
                if (null != logMessage && !logMessage.retried) {
                    LogLooper me = myLogLooper();
                    if (me == null) {
                        Log.e(TAG, "No Looper; LogLooper.prepare() wasn't called on this thread.");
                    } else {
                        LogMessageQueue logQueue = me.logMessages;
                        LogMessage msg = LogMessage.obtain(logMessage);
                        msg.retried = true;
                        logQueue.insertFrontMessage(msg);
                        Log.d(TAG, "recover enqueue msg success!!!!");
                    }
                }
            }
        }

        public void quit() {
            logMessages.quit();
        }

        /**
         * Called only under the LogLooper class lock, from realWriteToFile(). A newly opened
         * append-mode writer is released on the main thread after TIME_TO_CLOSE_BUFFER ms, so
         * writes within that window share one stream and later writes reopen the file; returns
         * null if opening fails.
         */
        private static BufferedWriter getBufferedWriter(String fullName) {
            if (null == bufferedWriter) {
                try {
                    bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fullName, true), "UTF-8"));
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            releaseBufferedWriter();
                        }
                    }, TIME_TO_CLOSE_BUFFER);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return bufferedWriter;
        }

        /**
         * Flush comes before close so buffered lines reach the file. The field is cleared even
         * when close fails.
         */
        private static synchronized void releaseBufferedWriter() {
            if (null != bufferedWriter) {
                try {
                    bufferedWriter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {

                    }
                    bufferedWriter = null;
                }
            }
        }

        /**
         * Returns true for an existing regular file. For a new day it creates parent directories,
         * deletes expired logs, creates the file and writes the header; returns false if
         * createNewFile() reports the file already exists or throws.
         */
        private static boolean createOrExistsFile(String fullName, String nowData) {
            File file = new File(fullName);
            if (file.exists()) return file.isFile();
            if (!createOrExistsDir(file.getParentFile())) return false;
            try {
                deleteDueLogs(fullName, nowData);
                boolean isCreate = file.createNewFile();
                if (isCreate) {
                    printDeviceInfo(fullName, nowData);
                }
                return isCreate;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Without a context, the version fields fall back to 0.0 and 0.
         */
        private static void printDeviceInfo(String fullName, String nowData) {
            String versionName = "0.0";
            String versionCode = "0";
            if (null != applicationContext) {
                versionCode = PackageUtil.getVersionCode(applicationContext);
                versionName = PackageUtil.getVersionName(applicationContext);
            }
            String info = "************* RiverSDKLog Head ****************" +
                    "\nDate of Log        : " + nowData +
                    "\nDevice Manufacturer: " + android.os.Build.MANUFACTURER +
                    "\nDevice Model       : " + android.os.Build.MODEL +
                    "\nAndroid Version    : " + android.os.Build.VERSION.RELEASE +
                    "\nAndroid SDK        : " + android.os.Build.VERSION.SDK_INT +
                    "\nApp VersionName    : " + versionName +
                    "\nApp VersionCode    : " + versionCode +
                    "\n************* RiverSDKLog Head ****************\n\n";
            // A null message means a failed header write is not queued for retry.
            realWriteToFile(null, fullName, info);
        }

        private static boolean createOrExistsDir(File file) {
            // A null parent gives false; an existing path must be a directory, otherwise mkdirs()
            // creates it along with its parents.
            return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
        }

        /**
         * Scans the log directory for day-named RiverLog_ files and deletes those at or before the
         * cut-off.
         */
        private static void deleteDueLogs(String fullName, String nowData) {
            // 列出目录中的日志文件
            File file = new File(fullName);
            File fileParent = file.getParentFile();
            File[] files = fileParent.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return isMatchLogFileName(name);
                }
            });
            if (files == null || files.length <= 0) {
                return;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
            try {
                // The cut-off is midnight of today minus SAVE_DAYS * 86,400,000 = 259,200,000 ms.
                // A file dated three days back equals the cut-off and is deleted; one dated two
                // days back is kept.
                long dueMillis = format.parse(nowData).getTime() - SAVE_DAYS * 24 * 60 * 60 * 1000L;
                for (File aFile : files) {
                    String name = aFile.getName();
                    int end = name.length();
                    String fileDay = findDate(name);
                    long fileMillis = format.parse(fileDay).getTime();
                    if (fileMillis <= dueMillis) {
                        boolean delete = aFile.delete();
                        if (!delete) {
                            Log.e(LogHelper.LOG_TAG, "LogHelper delete " + aFile + " failed!");
                        }
                    }
                }
            } catch (ParseException e) {
                // A parse failure ends the scan, leaving the remaining files in place.
                e.printStackTrace();
            }
        }

        /**
         * Accepts names of RiverLog_ followed by four, two and two digits joined by underscores,
         * with any suffix.
         */
        private static boolean isMatchLogFileName(String name) {
            return name.matches("^" + LOG_FILEPREFIX + "_[0-9]{4}_[0-9]{2}_[0-9]{2}.*$");
        }

        /**
         * Returns the first underscore-separated date in the name, or the empty string if none is
         * found.
         */
        private static String findDate(String message){
            String reg = "[0-9]{4}_[0-9]{2}_[0-9]{2}";
            Pattern r = Pattern.compile(reg);
            Matcher m = r.matcher(message);

            if (m.find( )) {
                return m.group();
            } else {
                return "";
            }
        }

        /**
         * Lazy single instance used by write() on the log thread; the trailing space in the
         * pattern ends the time substring with a space.
         */
        private static SimpleDateFormat getDateFormat() {
            if (simpleDateFormat == null) {
                synchronized (FileLog.class) {
                    if (simpleDateFormat == null) {
                        simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss.SSS ", Locale.getDefault());
                    }
                }
            }
            return simpleDateFormat;
        }
    }

    /**
     * Pooled message node: next links nodes in the free list, and flags records whether a queue
     * currently holds it.
     */
    private static final class LogMessage {

        /** If set message is in use.
         * This flag is set when the message is enqueued. The flag is only cleared
         * when a message is obtained from the pool.
         */
        static final int FLAG_IN_USE = 1 << 0;

        public Object obj;
        public int level = 0;
        public String tag;
        public String msg;

        /**
         * Bit field containing the internal flags that are in use.
         */
        int flags;

        /**
         * Set on retry copies so that a second IOException does not requeue the line.
         */
        boolean retried;

        LogMessage next;

        /**
         * 定义一个LogMessage对象，供Message pool共用
         */
        private static LogMessage sPool;

        /**
         * Protect the Message pool.
         * When recycling or obtaining a Message object from the pool,
         * operate on this lock object in order to sync multiple threads.
         */
        private static final Object sPoolSync = new Object();

        /**
         * sPool中的Message数量
         */
        private static int sPoolSize = 0;

        /**
         * Finite Message pool 的大小
         */
        private static final int MAX_POOL_SIZE = 50;

        /**
         * Pops the head of the free list and clears its flags; with an empty pool it makes a new
         * object, so it never returns null.
         */
        public static LogMessage obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    LogMessage m = sPool;
                    // sPool指向sPool->next
                    sPool = m.next;
                    // 将当前对象的next置null，脱链
                    m.next = null;
                    m.flags = 0; // clear in-use flag
                    sPoolSize--;
                    return m;
                }
            }
            return new LogMessage();
        }

        /**
         * Copies level, tag, msg and obj; retried stays false for the caller to set.
         */
        public static LogMessage obtain(LogMessage orig) {
            LogMessage m = obtain();
            m.level = orig.level;
            m.tag = orig.tag;
            m.msg = orig.msg;
            m.obj = orig.obj;

            return m;
        }

        @Override
        public String toString() {
            return "LogMessage{" +
                    "level=" + level +
                    ", tag='" + tag + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }

        /**
         * Return a Message instance to the global pool.
         * You MUST NOT touch the Message after calling this function because it has
         * effectively been freed.
         */
        void recycle() {
            // Fields are cleared before pooling; flags are kept and reset only by obtain(), and a
            // message is dropped when the pool already holds 50.
            obj = null;

            level = 0;
            tag = null;
            msg = null;
            retried = false;

            synchronized (sPoolSync) {
                // 池未满时才回收，已满则丢弃
                if (sPoolSize < MAX_POOL_SIZE) {
                    // 将新的对象的next设置为当前的sPool
                    // 因为回收的时候，将该对象插入到链表的头部，并且将该对象的next指向之前的sPool
                    next = sPool;
                    // 将sPool指向新对象
                    sPool = this;
                    // 增加
                    sPoolSize++;
                }
            }
        }

        /**
         * True from enqueue until a later obtain() clears the flag.
         */
        boolean isInUse() {
            return ((flags & FLAG_IN_USE) == FLAG_IN_USE);
        }

        void markInUse() {
            flags |= FLAG_IN_USE;
        }
    }

    /**
     * Thin sender bound to one looper's queue.
     */
    private static class LogHandler {

        final LogLooper looper;
        final LogMessageQueue logMessages;

        /**
         * Must run on a thread where prepare() has set a looper; otherwise looper is null and the
         * next line throws.
         */
        public LogHandler() {
            this.looper = LogLooper.myLogLooper();
            this.logMessages = looper.logMessages;
        }

        public LogHandler(LogLooper looper) {
            this.looper = looper;
            this.logMessages = looper.logMessages;
        }

        /**
         * Fills a pooled message; returns false if the queue is quitting or refuses it.
         */
        public final boolean sendMessage(int level, String tag, String msg) {
            LogMessage message = LogMessage.obtain();
            message.level = level;
            message.tag = tag;
            message.msg = msg;
            return sendMessage(message);
        }

        public final boolean sendMessage(LogMessage logMessage) {
            boolean success = false;
            // A null message returns false without touching the queue.
            if (null != logMessage) {
                success = logMessages.enqueueMessage(logMessage);
            }
            return success;
        }
    }
}
