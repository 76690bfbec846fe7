/*
 * Starts an upload of the SDK log as a task on the shared network task pool, handled by
 * LogZipHandler and sent to a fixed part-upload URL. savlageLog uses a built-in listener that only
 * logs task events and, once the task finishes, deletes the task's file and stops its handler;
 * uploadLog lets callers supply their own listener.
 */
package com.lanrato.riversdk.core.log;

import android.util.Log;

import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.chunks.NetTaskPoolExecutor;
import com.lanrato.riversdk.core.net.chunks.Task;
import com.lanrato.riversdk.core.net.chunks.TaskHandlerListener;

public class LogStrategy {
    private static final String TAG = "LogStrategy";

    public static void savlageLog() {
        uploadLog(new InitAutoTaskHandlerLisener());
    }

    public static void uploadLog(TaskHandlerListener listener) {
        upload(listener);
    }

    private static void upload(TaskHandlerListener listener) {
        // Uploads are skipped unless the RiverSDK.DebugMode meta-data flag is false. An absent
        // flag counts as true, so nothing is sent by default.
        boolean isDebugMode = SDKInformation.getInstance().getMetaDataBundle().getBoolData("RiverSDK.DebugMode", true);
        if(!isDebugMode) {
            String url = "https://logcenter.example/sdkLog/uploadPart";
            Task.Builder tb = new Task.Builder()
                    .setName("uploadLog")
                    .setType(1)
                    .setTargetUrl(url)
                    .setHandler(new LogZipHandler())
                    .setTaskHandlerListener(listener);

            Task task = tb.build();
            NetTaskPoolExecutor.getInstance().execute(task);
        }
    }

    public static void clear(String filePath) {
        FileUtil.deleteFile(filePath);
    }

    private static class InitAutoTaskHandlerLisener implements TaskHandlerListener {

        @Override
        public void onReady(Task task) {
            Log.e(TAG, "initAutoUpload onReady task=" + task.getName());
        }

        @Override
        public void onStart(Task task) {
            Log.e(TAG, "initAutoUpload onStart task=" + task.getName());
        }

        @Override
        public void onStop(Task task) {
            Log.e(TAG, "initAutoUpload onStop task=" + task.getName());
        }

        @Override
        public void onError(int code, Task task, Exception e) {
            // Errors are only logged; this listener does not retry the task or delete its file.
            Log.e(TAG, "initAutoUpload onError code=" + code);
            Log.e(TAG, "initAutoUpload onError task=" + task.getName());
            Log.e(TAG, "initAutoUpload onError Exception=" + e.toString());
        }

        @Override
        public void onProgress(long completedSize, long totalSize) {
            Log.e(TAG, "initAutoUpload onProgress completedSize=" + completedSize + " totalSize=" + totalSize);
        }

        @Override
        public void onFinished(Task task) {
            Log.e(TAG, "initAutoUpload onFinished task=" + task.getName());
            // The file is deleted only after a finished task; on error or stop it is kept.
            clear(task.getFilePath());
            task.getHandler().stop();
        }
    }
}
