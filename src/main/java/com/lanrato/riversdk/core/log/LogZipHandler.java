/*
 * Prepares a log-upload task before the chunked upload in the parent handler runs. A retry goes
 * straight to the parent. A first attempt tries to resume an unfinished upload stored through
 * LogDao. Failing that, it asks the server for an upload id and token, zips the SDK log directory
 * into a "log_upload" directory beside it, records the result through LogDao and points the task
 * at the file. If zipping fails it zips, or else copies, only the newest log. On a first attempt,
 * each path that reaches super.prepare calls setUploadInfo before it.
 */
package com.lanrato.riversdk.core.log;

import android.util.Log;

import com.lanrato.riversdk.common.log.logger.FileLog;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ZipUtils;
import com.lanrato.riversdk.core.log.beans.InitRequestResult;
import com.lanrato.riversdk.core.log.db.LogDao;
import com.lanrato.riversdk.core.log.db.UploadInfo;
import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.Task;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Log 打包上传类
 */
public class LogZipHandler extends LogUploadHttpHandler {
    private static final String TAG = "LogZipHandler";

    private static final String FILE_EXTENSION = ".zip";
    /**
     * Created lazily by getDateFormat and then shared by every instance of the handler.
     */
    private static SimpleDateFormat simpleDateFormat;

    @Override
    protected void prepare(Task task) throws Exception {
        //重试的时候直接继续上传。
        if (getRetryTimes() > 0) {
            super.prepare(task);
        } else {
            //第一次请求初始化以及打包。
            //析取已上传的日志压缩包文件路径以及uploadInfo。
            if(resumeUpload(task)) {
                super.prepare(task);
                return;
            }

            String logDirPath = getLogDir();
            //判断日志目录是否存在。
            if (StringVerifyUtil.isEmpty(logDirPath)) {
                throw new BaseTaskHandler.FileNotExistsException("log dir does not exist!!");
            }
            //初始化接口请求提交日志。
            String title = "";
            InitRequestResult requestResult = LogRequestUtils.initUploadInfo(title);
            // An unsuccessful reply, or one without permission, aborts with the server message
            // before any file is packed.
            if (!requestResult.isSuccessful() || !requestResult.hasPermission()) {
                throw new BaseTaskHandler.ServerReturnException(requestResult.getMsg());
            }
            //打包日志目录。
            String uploadFilePath = getUploadDirPath()+ File.separator;
            // The name is the current local time in yyyy_MM_dd-HH_mm_ss form followed by
            // "_riversdklog.zip", inside the log_upload directory.
            String zipFilePath = uploadFilePath + getDateFormat().format(new Date()) + "_riversdklog" + FILE_EXTENSION;
            //打包log文件夹。
            zipFilePath = zip(logDirPath, zipFilePath);
            // Reached only when both zip attempts failed, so the newest log is sent as a plain
            // copy instead.
            if (StringVerifyUtil.isEmpty(zipFilePath)) {
                //打包最新一份Log日志记录。
                File latsetLog = getLatestLog(logDirPath);
                if (latsetLog == null) {
                    //没有文件可以提交。
                    throw new BaseTaskHandler.FileNotExistsException("zip file failed!!");
                }
                //复制最近一份日志。
                String latestLogFileName = latsetLog.getName();
                // The extension is cut at the last dot, so "app.log" gives "app" and the copy is
                // named "app_copy.log".
                String logFileName = latestLogFileName.substring(0,latestLogFileName.lastIndexOf("."));
                String copyLogFileName = logFileName + "_copy.log";
                String copyLogFilePath = uploadFilePath + copyLogFileName;
                boolean isSuccess = FileUtil.copy(latsetLog.getAbsolutePath(),copyLogFilePath);
                zipFilePath = isSuccess ? copyLogFilePath : "";
            }
            //提交上传任务。
            File file = new File(zipFilePath);
            // This check covers every branch above, including the copy branch, where a failed copy
            // cleared the path.
            if (!file.exists()) {
                throw new BaseTaskHandler.FileNotExistsException();
            }
            //保存上传信息。
            saveUploadInfo(requestResult.getUploadId(), requestResult.getToken(), file);

            task.setFileName(file.getName());
            task.setFilePath(zipFilePath);
            // Marks the task as freshly packed; resumeUpload sets false for a resumed one.
            task.setExt(true);
            //继续分块上传任务。
            super.prepare(task);
        }
    }

    /**
     * 获取sdk Log文件夹路径。
     */
    private String getLogDir() {
        String logDirPath = FileLog.getDirPath();
        if (!StringVerifyUtil.isEmpty(logDirPath)) {
            File file = new File(logDirPath);
            // The path is kept only if it exists and is not a regular file; otherwise the empty
            // result makes prepare throw FileNotExistsException.
            if (!(file.exists() && !file.isFile())) {
                logDirPath = "";
            }
        } else {
            logDirPath = "";
        }
        return logDirPath;
    }

    private void saveUploadInfo(String uploadId, String token, File file) {
        // totalParts is derived from the file size by LogRequestUtils.getTotalParts, and
        // finishedParts starts at 0.
        UploadInfo uploadInfo = new UploadInfo(uploadId,token,0,
                LogRequestUtils.getTotalParts(file.length()),
                file.getName(),file.getAbsolutePath(),file.length());
        setUploadInfo(uploadInfo);
        LogDao.getInstance().saveInfo(uploadInfo);
    }

    /**
     * 压缩原始log文件夹地址，如果压缩失败，打包最近一份log日志。
     * @return 成功则返回压缩文件路径，否则返回""
     */
    private String zip(String logDirPath, String uploadFilePath) {
        String newUploadFilePath = uploadFilePath;
        // The whole directory is tried first; only on failure is a single file zipped.
        boolean isZipDirSuccess = zipFile(logDirPath,newUploadFilePath);
        if (!isZipDirSuccess) {
            //打包最新一份Log日志记录。
            File latsetLog = getLatestLog(logDirPath);
            if (latsetLog == null) {
                newUploadFilePath = "";
            } else {
                File uploadFile = new File(newUploadFilePath);
                // Every dot becomes an underscore, so "app.log" is zipped to "app_log.zip" in the
                // directory of the intended zip.
                String latestLogFileName = latsetLog.getName().replace(".","_");
                String newZipFileName = latestLogFileName + ".zip";
                newZipFileName = uploadFile.getParentFile().getAbsolutePath() + "/" + newZipFileName;
                boolean isZipFileSuccess = zipFile(latsetLog.getAbsolutePath(),newZipFileName);
                newUploadFilePath = isZipFileSuccess ? newZipFileName : "";
            }
        }
        return newUploadFilePath;
    }

    /**
     * An IOException from ZipUtils is printed and reported as false, so callers only see success
     * or failure.
     */
    private boolean zipFile(String filePath, String zipFilePath) {
        boolean isZipSuccess = false;
        try {
            isZipSuccess = ZipUtils.zipFile(filePath,zipFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isZipSuccess;
    }

    /**
     * 获取logDir文件夹下离现在最近的一份log文件。
     */
    private File getLatestLog(String logDirPath) {
        // Returns null when the directory is missing, listFiles gives null, the directory is
        // empty, or it holds only subdirectories.
        File latestlog = null;
        File logFile = new File(logDirPath);
        if (logFile.exists() && logFile.isDirectory()) {
            //log文件均为xxx.log;
            File[] logSet = logFile.listFiles();
            if (logSet != null && logSet.length != 0) {
                //log文件名称均为日期格式，应当根据文件名选出最新log。
                String latestLogName = null;
                for (int i = 0; i < logSet.length; i++) {
                    File log = logSet[i];
                    if (log.isDirectory()) {
                        continue;
                    }
                    //log文件名称均为日期格式，比较文件名字符顺序。
                    int result = latestLogName == null ? 0 : latestLogName.compareToIgnoreCase(log.getName());
                    // The kept name is the greatest by case-insensitive order, and a tie goes to
                    // the later file, so "a.log", "c.log", "b.log" yields "c.log".
                    if (result <= 0) {
                        //当前文件更新。
                        latestlog = log;
                        latestLogName = latestlog.getName();
                    }
                }
            }
        }
        return latestlog;
    }

    private String getUploadDirPath() {
        String path = FileLog.getDirPath();
        File logDir = new File(path);
        // The upload directory sits next to the log directory, so the zip is not written into the
        // folder being zipped.
        File uploadDir = new File(logDir.getParentFile(),"log_upload");
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
        return uploadDir.getAbsolutePath();
    }

    private SimpleDateFormat getDateFormat() {
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.getDefault());
        }
        return simpleDateFormat;
    }

    /**
     * 重启上传任务。
     */
    private boolean resumeUpload(Task task) {
        boolean result = false;
        // Records are visited in table order; each finished or invalid one is deleted as it is
        // passed.
        List<UploadInfo> listInfo = LogDao.getInstance().getAllUploadInfo();
        if (listInfo != null && listInfo.size() != 0) {
            for (UploadInfo info : listInfo) {
                // The first unfinished, valid record stops the loop, so any records after it are
                // neither used nor deleted.
                if (!info.isFinished() && info.isVaild()) {
                    //有未提交完成的任务，在此进行上传。
                    Log.e(TAG, "start resumeUpload uploadInfo="+info.toString());
                    setUploadInfo(info);
                    task.setFileName(info.getFileName());
                    task.setFilePath(info.getFilePath());
                    //重启上传任务，task不为打包上传
                    task.setExt(false);
                    //进行上传。
                    result = true;
                    break;
                }
                LogDao.getInstance().deleteInfo(info.getUploadId());
            }
        }
        return result;
    }
}
