/*
 * Downloads one HTTP resource into a local file by splitting it into byte ranges, fetching those
 * ranges in parallel and recording progress in DownloadDao so an interrupted download can resume.
 * prepare runs first: it builds the final URL, reads the size with a HEAD request, picks the
 * target file and handles an already-complete copy. _handle then either splits the file into new
 * chunk records or resumes the stored ones. Each chunk goes to a ChunkDownloadRunnable on the
 * shared executor, and a CountDownLatch holds the caller until every chunk has finished or given
 * up. Chunk outcomes reach the handler through the volatile flags read by isSuccessful.
 */
package com.lanrato.riversdk.core.net.chunks.download;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.Task;
import com.lanrato.riversdk.core.net.chunks.TaskErrorCode;
import com.lanrato.riversdk.core.net.chunks.download.beans.DownloadInfo;
import com.lanrato.riversdk.core.net.chunks.download.beans.FileStatus;
import com.lanrato.riversdk.core.net.chunks.download.db.DownloadDao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Works through ranged GET requests written straight into the target file. The byte-array hooks of
 * the base class return fixed values here.
 */
public class MultiChunksHttpDownloadHandler extends BaseTaskHandler {
    private static final String TAG = "MultiChunksHttpDownloadHandler";
    private static final int BUFF_SIZE = 1024 * 1024;       //设置下载块的缓冲区大小

    private File mFile;
    private long mFileSize = 0;
    /**
     * Set to true by any chunk that finishes and to false by any chunk that gives up, so it only
     * reflects the most recent outcome; chunkFailed is what makes a single failure stick.
     */
    private volatile boolean taskSuccess = false;
    /**
     * Set when any chunk gives up after its retries, so a later successful chunk cannot mark the
     * whole download as finished.
     */
    private volatile boolean chunkFailed = false;

    @Override
    protected boolean isChunkSuccessful() {
        // Always false here, because the per-chunk work is tracked through DownloadInfo records
        // rather than this hook.
        return false;
    }

    @Override
    protected boolean isSuccessful() {
        return taskSuccess && !chunkFailed;
    }

    @Override
    protected void prepare(Task task) throws Exception {
        // Cleared on each prepare so a failure from an earlier run does not block this one.
        chunkFailed = false;
        String url = getTask().getTargetUrl();
        Map<String, String> requestParams = task.getParams();
        if (requestParams != null && !requestParams.isEmpty()) {
            StringBuilder sb = new StringBuilder(url);

            if (!url.contains("?")) {
                sb.append("?");
            }

            for (String k : requestParams.keySet()) {
                sb.append(k);
                sb.append("=");
                sb.append(requestParams.get(k));
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
            url = sb.toString();
        }
        task.setTargetUrl(url);
        // A non-2xx HEAD answer comes back as -1, so the check below rejects it.
        mFileSize = requestServerGetFileSize(url);
        // A zero Content-Length or a failed size lookup is treated as a missing file.
        if (mFileSize <= 0) {
            throw new FileNotExistsException("file does not exist，please check your url！！");
        }

        //根据任务获取文件
        FileStatus fileStatus = DownloadDao.getInstance().getFileStatus(task.getTargetUrl());
        // A stored status for this URL keeps the earlier file path, so a resumed download writes
        // into the same file even if the task's path or name has changed.
        if (fileStatus != null) {
            mFile = new File(fileStatus.getFilePath());
        } else {
            mFile = new File(task.getFilePath() + File.separator + task.getFileName());
            FileStatus newFileStatus = new FileStatus(task.getFileName(), mFile.getAbsolutePath(), task.getTargetUrl(), 0, mFileSize, 0);
            DownloadDao.getInstance().insertFileStatus(newFileStatus);
        }
        FileUtil.mkdir(mFile.getParentFile().getAbsolutePath());


        // A file that already has the full length counts as done only when no chunk record still
        // has bytes left. A partly downloaded file that happens to be full length is therefore not
        // deleted or rejected.
        long fileLength = mFile.length();
        //文件存在，如果覆盖就删除其文件，不覆盖就抛出异常
        if (fileLength == mFileSize && mFileSize != 0 && !hasUnfinishedChunks(task.getTargetUrl())) {
            if (task.isCoverFile()) {
                mFile.delete();
                DownloadDao.getInstance().deleteFile(task.getTargetUrl());
            } else {
                throw new FileAlreadyExistsException();
            }
        }


    }

    @Override
    protected byte[] readChunk(Task task) {
        return null;
    }

    @Override
    protected void writeChunk(byte[] datas, Task task) {

    }

    @Override
    protected void _handle(Task task) throws IOException {
        boolean isFirstDownload = DownloadDao.getInstance().isFirstDownload(task.getTargetUrl());//得到数据库中当前文件是否是第一次下载
        if (isFirstDownload) {  //如果是第一次下载那么需要先切割块，然后在存入数据库
            divideChunks(task.getTargetUrl(), mFileSize);
        } else {//如果是断点续下
            List<DownloadInfo> downloadInfos = DownloadDao.getInstance().getInfos(task.getTargetUrl());
            // A resumed task that has no chunk records left is split again from scratch, just as
            // on a first download.
            if (downloadInfos == null || downloadInfos.size() == 0) {
                divideChunks(task.getTargetUrl(), mFileSize);
            } else {
                for (DownloadInfo downloadInfo : downloadInfos) {
                    if (!downloadInfo.isVaild()) {//如果信息不合法，那么就删去原先的数据，重新加入到数据库
                        DownloadDao.getInstance().deleteDownloadInfos(task.getTargetUrl());
                        divideChunks(task.getTargetUrl(), mFileSize);
                        return;
                    }
                }
                //如果合法就直接断点续传
                resumeDownloadChunk(task, downloadInfos);
            }
        }
    }

    private void divideChunks(String url, long fileSize) throws IOException {//根据文件大小切割块
        LogHelper.e(TAG, "divideChunks fileSize=" + fileSize);
        if (fileSize < getChunkBuffSize()) {
            //如果文件大小比设定块大小还小，那么直接下载
            DownloadInfo downloadInfo = new DownloadInfo(1, url, 0, fileSize, 0);
            insertDownloadInfo(downloadInfo);
            downloadChunk(downloadInfo);
            if (mListener != null) {
                mListener.onFinished(mTask);
            }
        } else {
            //文件大小大于设置块大小
            long chunkSize = getChunkBuffSize();
            List<DownloadInfo> downloadInfos = new ArrayList<>();
            // Ceiling division: with fileSize 2,500,000 and a chunk size of 1,000,000 this gives
            // 3. That matches the three ranges built below: 0-999999, 1000000-1999999 and
            // 2000000-2499999.
            int chunkCount = (int) (fileSize % chunkSize == 0 ? fileSize / chunkSize : (fileSize / chunkSize) + 1);
            CountDownLatch countDownLatch = new CountDownLatch(chunkCount);
            int index = 0;
            long sum = 0;
            // Each end is exclusive while building and is stored minus one, because HTTP Range
            // ends are inclusive. The last chunk is cut off at fileSize.
            while (fileSize - sum > 0) {
                index++;
                long start = sum;
                sum += chunkSize;
                long end = sum > fileSize ? fileSize : sum;
                downloadInfos.add(new DownloadInfo(index, url, start, end - 1, 0));
            }
            // Records are saved before any worker starts, so progress updates from the workers
            // always find a row to update.
            insertDownloadInfos(downloadInfos);
            for (DownloadInfo downloadInfo : downloadInfos) {
                SDKExecutorService.getInstance().submit(new ChunkDownloadRunnable(downloadInfo, countDownLatch));
            }
            try {
                // Every runnable counts down exactly once, on success or after its last retry, so
                // this wait ends once all chunks are settled.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Completion is reported and the file status removed only when no chunk gave up. After
            // a failure the chunk records stay behind for a later resume.
            if (isSuccessful()) {
                if (mListener != null) {
                    DownloadDao.getInstance().deleteFile(mTask.getTargetUrl());
                    mListener.onFinished(mTask);
                }
            }
        }
    }

    private void insertDownloadInfo(DownloadInfo downloadInfo) {
        DownloadDao.getInstance().saveInfo(downloadInfo);
    }

    private void insertDownloadInfos(List<DownloadInfo> downloadInfos) {
        DownloadDao.getInstance().saveInfos(downloadInfos);
    }

    /**
     * Returns true when any stored chunk still has bytes to fetch. With start 0, 400 bytes
     * completed, end 999 and a file size of 2000, 400 < min(1000, 2000) holds, so the chunk is
     * unfinished. A null list counts as nothing pending.
     */
    private boolean hasUnfinishedChunks(String url) {
        List<DownloadInfo> infos = DownloadDao.getInstance().getInfos(url);
        if (infos == null) {
            return false;
        }
        for (DownloadInfo info : infos) {
            if (info.getStartPosition() + info.getCompletedSize() < Math.min(info.getEndPosition() + 1, mFileSize)) {
                return true;
            }
        }
        return false;
    }


    //从start开始继续交给线程池下载,处理进度问题
    private void resumeDownloadChunk(Task task, List<DownloadInfo> downloadInfos) {
        //在线程池中开始下载
        int len = downloadInfos.size();
        // One latch count per stored chunk, matching the single countDown each runnable performs.
        CountDownLatch countDownLatch = new CountDownLatch(len);
        for (int i = 0; i < len; i++) {
            DownloadInfo downloadInfo = downloadInfos.get(i);
            // Moves each chunk's start past the bytes the record says are already written, so the
            // Range request only fetches the rest.
            downloadInfo.setStartPosition(downloadInfo.getStartPosition() + downloadInfo.getCompletedSize());
            SDKExecutorService.getInstance().submit(new ChunkDownloadRunnable(downloadInfo, countDownLatch));
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (isSuccessful()) {
            if (mListener != null) {
                DownloadDao.getInstance().deleteFile(task.getTargetUrl());
                mListener.onFinished(mTask);
            }
        }
    }

    /*
     * 根据downloadInfo中的信息下载文件
     */
    private void downloadChunk(DownloadInfo downloadInfo) throws IOException {
        LogHelper.e(TAG, "downloadChunk downloadInfo=" + downloadInfo.toString());
        // The Range is inclusive at both ends. A chunk from 1000 to 1999 asks for
        // "bytes=1000-1999", which is 1000 bytes.
        Request.Builder builder = new Request.Builder().url(downloadInfo.getUrl()).header("Range", "bytes=" + downloadInfo.getStartPosition() + "-" + downloadInfo.getEndPosition());

        // Task headers are added after Range, so the requests use both.
        Map<String, String> requestHeaders = mTask.getHeaders();

        if (requestHeaders != null) {
            for (String k : requestHeaders.keySet()) {
                builder.addHeader(k, requestHeaders.get(k));
            }
        }
        OkHttpClient client = getOkHttpClient();
        Call call = client.newCall(builder.build());
        Response response = call.execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected response code " + response.code());
            }
            if (null != response.body()) {
                InputStream inputStream = response.body().byteStream();
                if (null != inputStream) {
                    // Each chunk opens its own RandomAccessFile on the shared file. Writers do not
                    // overlap because the chunk ranges are disjoint.
                    RandomAccessFile raf = new RandomAccessFile(mFile, "rw");
                    raf.seek(downloadInfo.getStartPosition());//每次下载文件之前先seek到相应位置
                    try {
                        byte[] buf = new byte[BUFF_SIZE];
                        int len = 0;
                        while ((len = inputStream.read(buf)) != -1) {
                            raf.write(buf, 0, len);
                            // Advancing the start after every write means a retry of this same
                            // DownloadInfo requests only the bytes still missing.
                            downloadInfo.setStartPosition(downloadInfo.getStartPosition() + len);
                            long completedSize = downloadInfo.getCompletedSize() + len;
                            downloadInfo.setCompletedSize(completedSize);
                            // Progress is saved after every buffer, so an interruption loses at
                            // most the buffer that was in flight.
                            updateDownloadInfos(downloadInfo);
                            onProgress(len);
                        }
                    } finally {
                        raf.close();
                    }

                }
            }
        } finally {
            response.close();
        }
    }


    //更新数据库中数据的进度
    private void updateDownloadInfos(DownloadInfo downloadInfo) {
        DownloadDao.getInstance().updataInfos(downloadInfo.getUrl(), downloadInfo.getChunkId(), downloadInfo.getCompletedSize());
    }


    /**
     * Receives the byte count of one write, not a running total, and forwards it both to the base
     * class and to the file status row.
     */
    @Override
    protected void onProgress(long progress) {
        super.onProgress(progress);
        DownloadDao.getInstance().updateFileDownStatus(mTask.getTargetUrl(), progress, 0);
    }

    /**
     * After release, fileSize reports 0 until prepare runs again.
     */
    @Override
    protected void release() {
        super.release();
        mFile = null;
        mFileSize = 0;
    }

    @Override
    protected int getChunkRealSize() {
        return 0;
    }

    @Override
    protected long fileSize() {
        return mFileSize;
    }


    /**
     * Downloads one chunk on an executor thread. Its retry state is per instance, so each chunk
     * gets its own retry budget.
     */
    private class ChunkDownloadRunnable implements Runnable {
        private int maxRetryTimes = 2;
        private int nowRetryTimes = 0;
        private long waitTime = 2000;
        private DownloadInfo downloadInfo;
        private CountDownLatch countDownLatch;

        public ChunkDownloadRunnable(DownloadInfo downloadInfo, CountDownLatch countDownLatch) {
            this.downloadInfo = downloadInfo;
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void run() {
            download();
        }


        /**
         * Runs only once retries are used up. It marks the whole download as failed, releases this
         * chunk's latch slot so the waiting thread can still proceed, and reports ERROR_CHUNK.
         */
        private void catchError(Exception e) {
            e.printStackTrace();
            taskSuccess = false;
            chunkFailed = true;
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
            if (mListener != null) {
                mListener.onError(TaskErrorCode.ERROR_CHUNK, mTask, e);
            }
        }

        /**
         * Waits waitTime milliseconds, then runs download again on the same thread. Bytes already
         * written are not fetched twice, because the start position has advanced.
         */
        private void retry() {
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            mTask.setState(4);
            download();
        }

        /**
         * With maxRetryTimes 2 a chunk gets three attempts. After the third failure nowRetryTimes
         * is 3, which is greater than 2, so catchError runs instead of retry.
         */
        private void download() {
            try {
                _download();
            } catch (Exception e) {
                nowRetryTimes++;
                if (nowRetryTimes > maxRetryTimes) {
                    catchError(e);
                } else {
                    retry();
                }
            }
        }

        /**
         * The chunk record is deleted only after the whole range has been written, so a resume
         * later finds only chunks that are still incomplete.
         */
        private void _download() throws IOException {
            downloadChunk(downloadInfo);
            taskSuccess = true;
            DownloadDao.getInstance().deleteDownloadInfo(downloadInfo.getUrl(), downloadInfo.getChunkId());
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }

    /**
     * 请求服务器获取文件大小
     */
    private long requestServerGetFileSize(String url) throws Exception {
        // Returns -1 for a non-2xx response and throws when the server sends no Content-Length.
        // The caller turns both cases, and any size of 0, into an exception.
        long size = 0;
        Request request = new Request.Builder().url(url).head().build();
        OkHttpClient client = DoRequestUtil.getInstance().getOkHttpClient();
        Call call = client.newCall(request);
        Response response = call.execute();
        if (!response.isSuccessful()) {
            size = -1;
        } else {
            //根据响应获取文件大小
            String contentLength = response.header("Content-Length");
            if (contentLength != null) {
                size = Long.parseLong(contentLength);
            } else {
                throw new IllegalStateException("Please check whether the server supports the HEAD request!");
            }
        }

        return size;
    }


}
