/*
 * A mutable description of one chunked transfer, handed between the executor, its handler and its
 * listener. The name, type, handler and listener can be set only through Builder. The offsets,
 * size, completed length, state and file location have public setters, so the running transfer can
 * update them as it goes. The target URL can be set both ways.
 */
package com.lanrato.riversdk.core.net.chunks;

import java.util.Map;

/**
 * A chunked transfer (type 1 upload, type 2 download) run by NetTaskPoolExecutor. Positions are
 * byte offsets in the file; state values are listed in BaseTaskHandler.
 */
public class Task {
    /**
     * Label given through the Builder, with no public setter.
     */
    private String name;
    /**
     * The transfer direction code: 1 for upload, 2 for download.
     */
    private int type;
    private String targetUrl;
    /**
     * Handler that does the actual work for this task; set only through the Builder.
     */
    private BaseTaskHandler handler;
    private TaskHandlerListener taskHandlerListener;
    /**
     * volatile, so a state change made on one worker thread is seen at once by other threads that
     * read getState.
     */
    private volatile int state;
    /**
     * Total size of the file in bytes, set once it is known.
     */
    private long fileSize;
    /**
     * startPos and endPos bound this task's byte range within the file.
     */
    private long startPos;
    private long endPos;
    /**
     * Bytes of the range already transferred, updated through setCompletedLength as the transfer
     * progresses.
     */
    private long completedLength;
    private String filePath;
    private String fileName;
    private Map<String, String> params;
    private Map<String, String> headers;
    private boolean coverFile;
    /**
     * An arbitrary object the caller attaches; this class stores it but never reads it.
     */
    private Object ext;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public BaseTaskHandler getHandler() {
        return handler;
    }

    public TaskHandlerListener getTaskHandlerListener() {
        return taskHandlerListener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public long getCompletedLength() {
        return completedLength;
    }

    public void setCompletedLength(long completedLength) {
        this.completedLength = completedLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isCoverFile() {
        return coverFile;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    /**
     * Fills a single Task in place rather than copying the values at build time.
     */
    public static class Builder {
        /**
         * Created once per Builder, so every setter call writes into this same instance.
         */
        private final Task task = new Task();

        public Builder setName(String name) {
            task.name = name;
            return this;
        }

        public Builder setType(int type) {
            task.type = type;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            task.targetUrl = targetUrl;
            return this;
        }

        public Builder setHandler(BaseTaskHandler handler) {
            task.handler = handler;
            return this;
        }

        public Builder setTaskHandlerListener(TaskHandlerListener listener) {
            task.taskHandlerListener = listener;
            return this;
        }

        /**
         * Returns the instance held by the Builder, not a copy: setters called after build still
         * change the returned Task, and a second build returns the same object.
         */
        public Task build() {
            return task;
        }
    }
}
