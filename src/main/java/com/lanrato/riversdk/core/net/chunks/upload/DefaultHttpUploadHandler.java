/*
 * Uploads one chunk of a file per HTTP POST, reading from a RandomAccessFile opened at the task's
 * completed offset. The base handler drives the steps: prepare positions the file, readChunk fills
 * a buffer and records how many bytes were actually read, and writeChunk sends those bytes as a
 * multipart body. The chunk body reports progress as it writes. getCurrentCompleteLength adds
 * those written bytes to the base total for live progress. stop cancels the in-flight call, and
 * release closes the file and clears per-upload state.
 */
package com.lanrato.riversdk.core.net.chunks.upload;

import com.lanrato.riversdk.core.net.chunks.BaseTaskHandler;
import com.lanrato.riversdk.core.net.chunks.Task;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

/**
 * <pre>
 * desc   : 上传文件处理器
 * </pre>
 */
public class DefaultHttpUploadHandler extends BaseTaskHandler {
    private static final String TAG = "DFHttpUploadHandler";

    //http请求最大执行时间
    private static final int UPLOAD_TIME_OUT = 60 * 2;//120分钟

    /**
     * 实际的分块大小，默认采用配置的大小，但是当文件剩余的大小小于配置的值时，用户剩余的大小给进行具体的赋值
     */
    private int mChunkRealSize = 0;

    //要上传的文件
    protected RandomAccessFile mFile;

    /**
     * Kept as a field so getCurrentCompleteLength can add the bytes of the chunk currently being
     * sent.
     */
    private ChunkRequestBody mRequestBody;

    //请求到当前call，以便取消请求使用
    private Call mCurrentCall;

    /**
     * No per-chunk check is made, so every chunk that gets a successful HTTP response counts as
     * done.
     */
    @Override
    protected boolean isChunkSuccessful() {
        // 分块完整性校验，当前不进行处理，默认返回true
        return true;
    }

    @Override
    protected boolean isSuccessful() {
        // 完整性校验，当前不进行处理，默认返回true
        return true;
    }

    /**
     * 具体任务接口的实现，开始上传操作时，会调用该接口进行一系列的初始化信息
     * @param task 该处理器的任务
     * @throws Exception 任何异常
     */
    @Override
    protected void prepare(Task task) throws Exception {
        //进行文件的打开对象的创建
        mFile = new RandomAccessFile(task.getFilePath(), "r");

        //设置文件从已经完成的位置继续读取
        mFile.seek(task.getCompletedLength());
    }

    /**
     * 读块数据
     * @param task 该处理器的任务
     * @return 需要写入到网络的数据
     * @throws IOException 当文件读取错误时，会抛出异常
     */
    @Override
    protected byte[] readChunk(Task task) throws IOException {
        //读取分块大小的数据
        byte[] datas = new byte[getChunkBuffSize()];
        // The value read here is the real chunk length, and it can be below the buffer size at the
        // end of the file. For example, a 4096-byte buffer with 1000 bytes left gives 1000, so
        // ChunkRequestBody sends only the first 1000 bytes.
        mChunkRealSize = mFile.read(datas, 0, getChunkBuffSize());

        //返回读到的数据
        return datas;
    }


    /**
     * URL-encodes the name as UTF-8. For example, "body" stays "body". If the charset is rejected,
     * the exception is printed and null is returned.
     */
    private String encodeName(String name) {
        String encodeName = null;
        try {
            encodeName = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeName;
    }

    @Override
    protected void writeChunk(byte[] datas, Task task) throws Exception {
        // Built before the multipart body because it captures getChunkRealSize at construction. It
        // is stored so progress can be read while the request runs.
        mRequestBody = new ChunkRequestBody(datas);

        // The chunk is the form part "body", with the task's file name as its filename. Any task
        // params follow as plain text form fields.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
               .setType(MultipartBody.FORM)
               .addFormDataPart("body", mTask.getFileName()
                     , mRequestBody
               );

        Map<String, String> requestParams = mTask.getParams();
        if (requestParams != null) {
            for (String k : requestParams.keySet()) {
                multipartBodyBuilder.addFormDataPart(k, requestParams.get(k));
            }
        }
        MultipartBody multipartBody = multipartBodyBuilder.build();

        // Content-Range uses an inclusive end, hence the -1. For example, start 0, end 1024 and a
        // 5000-byte file give "bytes 0-1023/5000".
        Request.Builder builder = new Request.Builder()
               .addHeader("Content-Range", "bytes " + task.getStartPos() + "-" + (task.getEndPos() - 1) + "/" + mFile.length())
               .addHeader("Content-Disposition", "attachment; filename=" + encodeName("body"))
               .addHeader("Connection", "Keep-Alive")
               .addHeader("Content-Type", "multipart/form-data")
               .url(task.getTargetUrl())
               .post(multipartBody)
               ;

        // Task headers are added after the defaults with addHeader. A name that is already set
        // gets a second value instead of replacing the first.
        Map<String, String> requestHeaders = mTask.getHeaders();
        if(requestHeaders != null){
            for (String k : requestHeaders.keySet()) {
                builder.addHeader(k, requestHeaders.get(k));
            }
        }
        Request request = builder.build();

        OkHttpClient client = getOkHttpClient();

        // Stored so stop(), called from another thread, can cancel this blocking call.
        mCurrentCall = client.newCall(request);
        // Cleared first so a failed chunk leaves no response from an earlier chunk.
        mResponse = null;
        try {
            Response execute = mCurrentCall.execute();
            // A non-2xx status closes the response and fails the chunk with the HTTP status
            // message.
            if (!execute.isSuccessful()) {
                execute.close();
                throw new IllegalStateException(execute.message());
            }


            ResponseBody body = execute.body();
            // The whole response body is read into memory as a string for callers of mResponse.
            mResponse = body.string();
        } catch (IOException e) {
            // An IOException cancels the call before it is rethrown. This path also covers a
            // cancel from stop(), which makes execute throw.
            mCurrentCall.cancel(); //终止
            throw e;
        }
    }

    /**
     * Body text of the last successful chunk request. It is null while a request runs, after a
     * failure, and after release.
     */
    protected String mResponse;

    /**
     * 在任务停止，需要对该处理器进行停止操作时回调该函数
     */
    @Override
    public void stop() {
        // Cancelling makes a blocked execute() in writeChunk throw, so the upload thread can stop.
        if (mCurrentCall != null) {
            mCurrentCall.cancel(); //终止
        }

        super.stop();
    }

    /**
     * 释放该处理器在运行时占用的资源
     */
    @Override
    protected void release() {
        // The base release runs first. Any exception, including from closing the file, is printed,
        // and the field resets after it are skipped.
        super.release();
        try {
            mFile.close();
            mFile = null;

            mRequestBody = null;
            mResponse = null;

            mChunkRealSize = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Request body that streams only the first getChunkRealSize bytes of the chunk buffer and
     * counts them as they are sent.
     */
    protected class ChunkRequestBody extends RequestBody {

        /**
         * Bytes of this chunk written to the network so far, read by getCurrentCompleteLength.
         */
        private long mCurrLength;
        private ByteArrayInputStream mSource ;

        ChunkRequestBody(byte[] datas) {
            // The offset is 0, so the stream's mark sits at the start and reset() in writeTo can
            // rewind to it.
            mSource = new ByteArrayInputStream(datas, 0, getChunkRealSize());
        }

        @Override
        public long contentLength() {
            // Matches the bytes wrapped by mSource, so the declared length equals what writeTo
            // sends.
            return getChunkRealSize();
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("multipart/form-data");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            int len;
            // The copy buffer is the size of the whole chunk, so one read usually moves the full
            // chunk.
            byte[] buf = new byte[getChunkRealSize()];
            while((len = mSource.read(buf)) != -1){
                sink.write(buf,0,len);
                // Each write is flushed before progress is reported, so onProgress follows bytes
                // handed to the sink.
                sink.flush();

                mCurrLength += len;
                onProgress(len);
            }
            // Rewinds the stream to its start, so a second writeTo call sends the chunk again.
            mSource.reset();
            mSource.close();
        }
    }

    @Override
    protected int getTimeoutMinutes() {
        return UPLOAD_TIME_OUT;
    }

    @Override
    protected int getChunkRealSize() {
        return mChunkRealSize;
    }

    /**
     * 具体文件大小的计算
     * @return 文件的大小
     */
    @Override
    protected long fileSize() {
        // Returns 0 if the file is not open yet or its length cannot be read.
        if(null != mFile) {
            try {
                return mFile.length();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //文件未打开，长度为0
        return 0;
    }

    @Override
    protected long getCurrentCompleteLength() {
        // For example, a base total of 2048 with 512 bytes of the current chunk written gives
        // 2560.
        return mRequestBody == null? super.getCurrentCompleteLength():super.getCurrentCompleteLength() + mRequestBody.mCurrLength;
    }

}
