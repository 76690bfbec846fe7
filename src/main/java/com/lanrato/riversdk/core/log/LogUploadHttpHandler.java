/*
 * Uploads a file in 5 MiB parts so that an interrupted upload can resume where it stopped. prepare
 * either opens a new server session or reuses a stored UploadInfo, then sets the task's start
 * offset from the finished part count and sets currUploadPart to the next part to send. For each
 * chunk, writeChunk attaches the part number, last-part flag and session token, and parseResult
 * reads the reply; isChunkSuccessful then records the part in LogDao and moves on to the next one.
 * The stored record is removed once all parts are done, or when it no longer matches the file.
 */
package com.lanrato.riversdk.core.log;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.core.log.beans.InitRequestResult;
import com.lanrato.riversdk.core.log.beans.UploadRequestResult;
import com.lanrato.riversdk.core.log.db.LogDao;
import com.lanrato.riversdk.core.log.db.UploadInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.Task;
import com.lanrato.riversdk.core.net.chunks.upload.DefaultHttpUploadHandler;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadHttpHandler extends DefaultHttpUploadHandler {

    private static final String TAG = "LogUploadHttpHandler";
    /**
     * Progress record for the current file, also kept in LogDao by uploadId so that a later run
     * can resume it.
     */
    private UploadInfo uploadInfo;
    /**
     * One-based number of the next part to send.
     */
    private int currUploadPart = 0;
    private UploadRequestResult uploadRequestResult;

    @Override
    protected int getChunkBuffSize() {
        return LogRequestUtils.PART_SIZE;
    }

    @Override
    protected boolean isChunkSuccessful() {
        if (uploadRequestResult != null && uploadRequestResult.isSuccessful()) {
            // The finished count comes from the server's part number, not the local counter, so
            // the two are resynchronized after each chunk.
            currUploadPart = uploadRequestResult.getCurrentPart();
            uploadInfo.setFinishedParts(currUploadPart);
            LogDao.getInstance().updataInfos(uploadInfo.getUploadId(), currUploadPart);  //上传一片成功，就保存信息到数据库。下次断点续传时，直接从数据库取uploadInfo里的进度即可。
            currUploadPart += 1;
            return true;
        }

        return false;
    }

    private void parseResult() {
        // Reset first so that an empty or unparseable reply leaves null, which isChunkSuccessful
        // and isSuccessful read as failure. getJSONObject throws when data is missing, so such a
        // reply also ends as null.
        uploadRequestResult = null;
        if (!TextUtils.isEmpty(mResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(mResponse);
                uploadRequestResult = new UploadRequestResult();
                uploadRequestResult.setCode(jsonObject.optInt("code"));
                uploadRequestResult.setResult(jsonObject.optInt("result"));
                JSONObject data = jsonObject.getJSONObject("data");
                uploadRequestResult.setCurrentPart(data.optInt("part"));
                uploadRequestResult.setMsg(jsonObject.optString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
                uploadRequestResult = null;
            }
        }
    }

    /**
     * 上传前准备数据。
     *
     * @param task 上传任务。
     */
    @Override
    protected void prepare(Task task) throws Exception {
        File file = new File(mTask.getFilePath());
        if (!file.exists() || file.length() == 0) {
            throw new BaseTaskHandler.FileNotExistsException();
        }

        // An UploadInfo already set through setUploadInfo is used as it is; otherwise the record
        // is looked up by file path.
        if (uploadInfo == null) {
            uploadInfo = LogDao.getInstance().getUploadInfo(task.getFilePath());
        }

        if (uploadInfo == null) {//没有上传记录，说明是第一次上传。
            initUploadInfo();
            currUploadPart = uploadInfo.getFinishedParts() + 1;  //初始化之后就可以从文件的0位置开始上传了。
            super.prepare(task);
        } else {

            //提前判断下是否可以继续采用断点续传，不可以的话，先删除此记录，然后重新走上面的流程。
            if (!uploadInfo.isVaild() || uploadInfo.getFileSize() != file.length() || uploadInfo.isFinished()) {
                LogDao.getInstance().deleteInfo(uploadInfo.getUploadId());
                uploadInfo = null;
                prepare(task);
                return;
            }

            // When the task's ext is true, the stored finished count is trusted; otherwise the
            // server is asked, and its answer replaces the stored count.
            if (task.getExt() == null || !(boolean) task.getExt()) {
                //拿到之前的上传信息，请求上传进度。在下面的getUploadProgress()里会修改成最新的
                getUploadProgress(uploadInfo);
            } else {
                startAfterParts(uploadInfo.getFinishedParts());
            }
            // Example: 2 finished parts give a start offset of 10485760, and part 3 is sent next.
            currUploadPart = uploadInfo.getFinishedParts() + 1;  //从文件的finishedSize位置开始上传
            super.prepare(task);
        }
    }

    private void initUploadInfo() throws Exception {
        InitRequestResult result = LogRequestUtils.initUploadInfo("");//第一次必须为空。
        // No reply raises a NetException, while a refusal or denied permission raises a
        // ServerReturnException.
        if (result.netError()) {
            throw new BaseTaskHandler.NetException(result.getMsg());
        }

        if (!result.isSuccessful() || !result.hasPermission()) {
            throw new BaseTaskHandler.ServerReturnException(result.getMsg());
        }

        String token = result.getToken();
        String uploadId = result.getUploadId();

        File file = new File(mTask.getFilePath());
        // A new record starts with 0 finished parts and a part count based on the current file
        // length.
        uploadInfo = new UploadInfo(uploadId, token, 0, LogRequestUtils.getTotalParts(file.length()),
                file.getName(), file.getAbsolutePath(), file.length());

        LogDao.getInstance().saveInfo(uploadInfo);
    }

    //请求服务器获取已上传片数，并据此设置任务的起始位置。
    private void getUploadProgress(UploadInfo uploadInfo) throws Exception {
        //请求服务器获取最新的已上传片数
        int finishedParts = LogRequestUtils.getUploadProgress(uploadInfo.getUploadId());
        // -1 means there was no usable reply; 0 means nothing was uploaded, and the upload resumes
        // from the start of the file.
        if (finishedParts == -1) {
            throw new BaseTaskHandler.NetException();
        }

        //与记录的片数不同时，更新uploadInfo。
        if (uploadInfo.getFinishedParts() != finishedParts) {
            uploadInfo.setFinishedParts(finishedParts);
            LogDao.getInstance().updataInfos(uploadInfo.getUploadId(), finishedParts);
        }
        startAfterParts(finishedParts);
    }

    private void startAfterParts(int finishedParts) {
        long finishedSize = (long) finishedParts * LogRequestUtils.PART_SIZE;
        mTask.setStartPos(finishedSize);
        mTask.setCompletedLength(finishedSize);
    }

    /**
     *  chunk上传
     * @param task 上传任务。
     */
    @Override
    protected void writeChunk(byte[] datas, Task task) throws Exception {

        // Example: with 3 total parts, part 3 is sent with isLast 1, and parts 1 and 2 are sent
        // with 0.
        boolean isLastPart = (currUploadPart == uploadInfo.getTotalParts());
        int isLast = isLastPart ? 1 : 0;//最后一片,1：表示结束，其余为0.
        // Params are set on the task before super.writeChunk so they go out with this chunk;
        // parseResult then reads the reply left in mResponse.
        task.setParams(getUploadParams(uploadInfo.getUploadId(), uploadInfo.getToken(), isLast, currUploadPart, fileSize()));
        super.writeChunk(datas, task);
        parseResult();


        if (uploadRequestResult != null) {
            // The invalid-token case is checked first. refreshToken stores a new token and then
            // always throws, so this chunk still counts as failed.
            if (uploadRequestResult.invalidToken()) {
                refreshToken(uploadInfo.getUploadId());
            } else if (!uploadRequestResult.isSuccessful()) {
                throw new BaseTaskHandler.ServerReturnException(uploadRequestResult.getMsg());
            }
        }
    }

    private void refreshToken(String uploadId) throws Exception{
        InitRequestResult result = LogRequestUtils.initUploadInfo(uploadId);
        if (result.netError()) {
            throw new BaseTaskHandler.ServerReturnException(result.getMsg());
        }
        if (!result.isSuccessful() || !result.hasPermission()) {
            throw new BaseTaskHandler.ServerReturnException(result.getMsg());
        }

        String token = result.getToken();
        this.uploadInfo.setToken(token);
        LogDao.getInstance().refreshToken(uploadId, token);
        throw new Exception("Invalid token!!");
    }

    @Override
    protected boolean isSuccessful() {
        // The record is deleted only when the last reply succeeded and uploadInfo reports every
        // part finished.
        if (uploadRequestResult != null && uploadRequestResult.isSuccessful() && uploadInfo.isFinished()) {
            LogDao.getInstance().deleteInfo(uploadInfo.getUploadId());
            return true;
        }
        return false;
    }

    /**
     * 上传时需要添加到请求体中的数据。Map集合将挨个添加到form表单中。
     */
    private Map<String, String> getUploadParams(String uploadId, String token, int isLast, int currUploadPart, long size) {
        Bundle publicParams = LogRequestUtils.getPublicParams();

        publicParams.putString("uploadId", uploadId);
        publicParams.putString("token", token);
        publicParams.putString("partNumber", String.valueOf(currUploadPart));
        publicParams.putString("isLast", String.valueOf(isLast));
        publicParams.putString("size", String.valueOf(size));

        return new RequestEntity(publicParams);
    }

    @Override
    protected void release() {
        // Clears per-task state so that the next task starts from scratch, and closes the LogDao
        // database.
        super.release();
        uploadInfo = null;
        currUploadPart = 0;
        uploadRequestResult = null;
        LogDao.getInstance().closeDB();
    }

    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(UploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }
}
