/*
 * Tracks operations reported from web pages, grouped by an operation type, and forwards them to
 * RiverDataMonitor as "custom_sdk_ui" events. addOperation parses each JSON record into a
 * WebOperationNode. It queues the node for a background writer that persists it through
 * WebOperationsDao, and appends an "event|extentParam" string to the in-memory list for its type.
 * interceptUrl adds hosts outside the SDK base URL to the list of the current type. Lists are sent
 * either one type at a time by reportThirdPartPayResult, or all together by reportOperations,
 * which then resets memory and stored rows. mOperationMap and mCurrentOperationType are guarded by
 * locking on mOperationMap.
 */
package com.lanrato.riversdk.core.monitor;

import android.net.Uri;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.TimeUtil;
import com.lanrato.riversdk.core.monitor.dao.WebOperationsDao;
import com.lanrato.riversdk.core.monitor.model.WebOperationNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class WebOperationTrackManager {
    public static final String TAG = "WebOperationTrackManager";

    /**
     * Maps each type to its operation strings in arrival order; access in this class locks on this
     * map, except reset, which relies on its caller holding the lock.
     */
    private Map<String, List<String>> mOperationMap = new HashMap<>();
    /**
     * Unbounded hand-off between addOperation callers and the writer task, so callers never wait
     * on the database.
     */
    private BlockingDeque<WebOperationNode> mOperationQueue = new LinkedBlockingDeque<>();
    /**
     * Set after the writer task is submitted, so later calls to startRecordOprations do nothing.
     */
    private AtomicBoolean mIsStartOperate = new AtomicBoolean(false);
    /**
     * Last non-empty type seen by addOperation; interceptUrl attaches hosts to it, and a report
     * sets it back to null.
     */
    private String mCurrentOperationType;
    /**
     * Must be set before interceptUrl sees a URL with a host, since host.contains(null) throws.
     */
    private String mBaseUrl;
    private static volatile WebOperationTrackManager instance;

    private final static String TYPE = "type";
    private final static String EVENT = "event";
    private final static String EXTENTPARAM = "extentParam";

    private final static String RESULT = "result";
    private final static String CODE = "code";
    private final static String MESSAGE = "message";

    public static WebOperationTrackManager getInstance() {
        if (instance == null) {
            synchronized (WebOperationTrackManager.class) {
                if (instance == null) {
                    instance = new WebOperationTrackManager();
                }
            }
        }
        return instance;
    }

    private WebOperationTrackManager() {
    }

    public void startRecordOprations() {
        if (!mIsStartOperate.get()) {
            LogHelper.i(TAG, "startRecordOprations");
            // The task takes queued nodes one at a time and inserts them; take() blocks while the
            // queue is empty, and an interrupt is logged and the loop keeps waiting, so the task
            // holds one executor thread indefinitely.
            SDKExecutorService.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            WebOperationNode node = mOperationQueue.take();
                            WebOperationsDao.getInstance().insert(node);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mIsStartOperate.set(true);
        }
    }

    public void reportExistedOperations() {
        LogHelper.i(TAG, "reportExistedOperations");
        SDKExecutorService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Rows created before now are regrouped into a fresh map with the same rules as
                // live nodes; nothing is sent when no rows exist.
                List<WebOperationNode> operationNodeList = WebOperationsDao.getInstance().queryListBefore(currentTime);
                if (operationNodeList.size() != 0) {
                    LogHelper.i(TAG, "existedOperations size=" + operationNodeList.size());
                    Map<String, List<String>> operationMap = new HashMap<>();
                    for (WebOperationNode node : operationNodeList) {
                        addOperation(node, operationMap);
                    }
                    reportOperations(operationMap);
                }
            }
        });
    }

    public void addOperation(String operationJson) {
        LogHelper.i(TAG, "addOperation");
        try {
            // optString turns missing keys into empty strings, so a node is always queued and
            // stored, but only a non-empty type reaches the map. Example:
            // {"type":"pay","event":"click","extentParam":"a"} stores a row and adds "click|a"
            // under "pay"; malformed JSON is logged and dropped.
            JSONObject jsonObject = new JSONObject(operationJson);
            String type = jsonObject.optString(TYPE);
            String event = jsonObject.optString(EVENT);
            String extentParam = jsonObject.optString(EXTENTPARAM);
            WebOperationNode node = new WebOperationNode(type, event, extentParam, TimeUtil.geCurrentFormatTime());
            mOperationQueue.add(node);
            startRecordOprations();
            if (!TextUtils.isEmpty(type)) {
                synchronized (mOperationMap) {
                    mCurrentOperationType = type;
                    addOperation(node, mOperationMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a type's list on first use and appends the operation, joined to extentParam by "|"
     * only when extentParam is non-empty, so an empty one yields just "click". Nodes with an empty
     * type are ignored.
     */
    private void addOperation(WebOperationNode node, Map<String, List<String>> operationMap) {
        if (!TextUtils.isEmpty(node.getType())) {
            List<String> operationList = operationMap.get(node.getType());
            if (operationList == null) {
                operationList = new ArrayList<>();
                operationMap.put(node.getType(), operationList);
            }
            StringBuilder operation = new StringBuilder(node.getOperation());
            if (!node.getExtentParam().isEmpty()) {
                operation.append("|").append(node.getExtentParam());
            }
            operationList.add(operation.toString());
        }
    }

    /**
     * 第三方支付结果数据上报
     */
    public void reportThirdPartPayResult(String resutJson) {
        LogHelper.i(TAG, "reportThirdPartPayResult");
        try {
            Map<String,Object> resultMap = GsonWrapper.getGson().fromJson(resutJson,Map.class);
            // A missing or non-string type throws here and the catch logs it, so nothing is
            // reported.
            final String operationType = (String) resultMap.get(TYPE);
            if (!operationType.isEmpty()) {
                synchronized (mOperationMap) {
                    List<String> operations = mOperationMap.get(operationType);
                    Map<String, Object> reportMap = new HashMap<>();
                    reportMap.put("operations", operations);
                    // Result fields are copied after the list, so a result key named "operations"
                    // replaces the recorded list.
                    reportMap.putAll(resultMap);
                    RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", operationType, reportMap);
                    mOperationMap.remove(operationType);
                    mCurrentOperationType = null;
                }
                // Stored rows of this type are deleted later on the executor, after the in-memory
                // list is already gone.
                SDKExecutorService.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        WebOperationsDao.getInstance().deleteBy(operationType);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes stored rows older than the moment it runs, not the moment the report was requested.
     */
    private void reset() {
        mOperationMap.clear();
        mCurrentOperationType = null;
        WebOperationsDao.getInstance().deleteBefore(System.currentTimeMillis());
    }

    public boolean existOperations() {
        synchronized (mOperationMap) {
            return mOperationMap.size() > 0;
        }
    }

    public void reportOperations() {
        reportOperations(mOperationMap);
    }

    /**
     * Sends one event per type with its list under "operations", then calls reset, which clears
     * the live map even when the map passed in was built from the database.
     */
    private void reportOperations(final Map<String, List<String>> operationMap) {
        LogHelper.i(TAG,"reportOperations");
        SDKExecutorService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                synchronized (mOperationMap) {
                    for (String operationType : operationMap.keySet()) {
                        Map<String, Object> reportMap = new HashMap<>();
                        List<String> operaions = operationMap.get(operationType);
                        reportMap.put("operations", operaions);
                        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", operationType, reportMap);
                    }
                    reset();
                }
            }
        });
    }

    public void setSDKBaseUrl(String url){
        this.mBaseUrl = url;
    }

    // 记录当前操作类型下访问的非SDK域名
    public void interceptUrl(String url){
        if(!TextUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // A host containing mBaseUrl is skipped, and other hosts are added at most once per
            // list; with no current type, or a list already reported, the host is dropped.
            if(host != null && !host.contains(mBaseUrl)){
                synchronized (mOperationMap) {
                    List<String> operations = mOperationMap.get(mCurrentOperationType);
                    if(operations != null && !operations.contains(host)){
                        operations.add(host);
                    }
                }
            }
        }
    }
}
