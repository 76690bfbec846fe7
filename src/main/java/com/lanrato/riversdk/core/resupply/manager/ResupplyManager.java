/*
 * Keeps a queue of pending resupply tasks for purchases and drives the dialogs that let the user
 * run them. At start-up, init (on the SDK executor) or initSync (on the caller's thread) loads
 * every saved ResupplyPurchaseInfo and queues it as a task built with 1.
 * showReInGameResupplyDialog later offers to run the whole queue. showPurchaseResupplyDialog
 * instead clears the queue, puts a single task built with 2 at the head, saves its info, and on
 * confirm runs the queue, reporting each outcome to the stored OnContactServiceAction. Failures
 * lead to a contact-service reminder dialog. The singleton's queue and mAction are shared by all
 * these paths.
 */
package com.lanrato.riversdk.core.resupply.manager;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.resupply.callback.OnContactServiceAction;
import com.lanrato.riversdk.core.resupply.callback.ResupplyCallback;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyTask;
import com.lanrato.riversdk.core.resupply.util.PurchaseFileUtils;
import com.lanrato.riversdk.core.view.ResupplyDialog;

import java.util.List;

import org.json.JSONObject;

public class ResupplyManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager.
     */
    private static volatile ResupplyManager instance;

    public static final String TAG = "ResupplyManager";

    private QueueManager mQueueManager;

    /**
     * Replaced by each showPurchaseResupplyDialog call and never cleared. Dialog buttons read the
     * field when clicked, so older dialogs report to the newest listener.
     */
    private OnContactServiceAction<JSONObject> mAction;

    private ResupplyManager() {
        mQueueManager = new QueueManager();
    }

    public static ResupplyManager getInstance() {
        if (instance == null) {
            synchronized (ResupplyManager.class) {
                if (instance == null) {
                    instance = new ResupplyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does the same work as init, but on the calling thread and under the manager lock, so the
     * tasks are queued by the time it returns.
     */
    public synchronized void initSync(final Context context) {
        List<ResupplyPurchaseInfo> resupplyPurchaseInfos = PurchaseFileUtils.getAllPurchaseInfo(context);
        if (resupplyPurchaseInfos != null && resupplyPurchaseInfos.size() > 0) {
            for (ResupplyPurchaseInfo resupplyPurchaseInfo : resupplyPurchaseInfos) {
                // Tasks restored from file are built with 1, while insertResupplyInfo builds its
                // task with 2.
                ResupplyTask resupplyTask = new ResupplyTask(1, resupplyPurchaseInfo);
                mQueueManager.add(resupplyTask);
            }
        }
    }

    /**
     * synchronized only covers submitting the job. The queue adds run later on the executor
     * without this lock, so tasks may not be queued yet when init returns.
     */
    public synchronized void init(final Context context) {
        // The application context is captured so the background job does not hold the Activity
        // that was passed in.
        final Context appContext = context.getApplicationContext();
        SDKExecutorService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<ResupplyPurchaseInfo> resupplyPurchaseInfos = PurchaseFileUtils.getAllPurchaseInfo(appContext);
                if (resupplyPurchaseInfos != null && resupplyPurchaseInfos.size() > 0) {
                    for (ResupplyPurchaseInfo resupplyPurchaseInfo : resupplyPurchaseInfos) {
                        ResupplyTask resupplyTask = new ResupplyTask(1, resupplyPurchaseInfo);
                        mQueueManager.add(resupplyTask);
                    }
                }
            }
        });
    }

    private synchronized void insertResupplyInfo(Context context, ResupplyPurchaseInfo resupplyPurchaseInfo) {
        if (resupplyPurchaseInfo != null && mQueueManager != null) {
            ResupplyTask resupplyTask = new ResupplyTask(2, resupplyPurchaseInfo);
            // Index 0 puts the task at the head so it is popped first. showPurchaseDialog clears
            // the queue just before this, so it is normally the only task.
            mQueueManager.insert(resupplyTask, 0);
            // The queue changes immediately, while the file write happens later on the executor.
            writePurchaseInfoInFile(context.getApplicationContext(), resupplyPurchaseInfo);
        }
    }

    /**
     * Returns at once; the save runs on the SDK executor with the application context.
     */
    public void writePurchaseInfoInFile(final Context context, final ResupplyPurchaseInfo resupplyPurchaseInfo) {
        SDKExecutorService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                PurchaseFileUtils.saveDataInFile(context.getApplicationContext(), resupplyPurchaseInfo);
            }
        });
    }

    /**
     * Can be called off the UI thread because the dialog is built in runOnUiThread. Any exception
     * while building it is printed and dropped. An invalid activity shows nothing.
     */
    public void showReInGameResupplyDialog(final Activity activity) {
        if (CommonUtils.isValidActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showReInGameDialog(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void showReInGameDialog(final Activity activity) {
        // Shows nothing when the queue is empty, for example when init found no saved purchases.
        if (mQueueManager != null && mQueueManager.getQueueSize() > 0) {
            if (CommonUtils.isValidActivity(activity)) {
                LogHelper.e(TAG, "show dialog");
                new ResupplyDialog(activity)
                        .setCanceled(false)
                        .setContent(ResourceUtils.getString(activity, "r1_sdk_ingame_resupply_tips"))
                        .setClickListener(ResourceUtils.getStringId(activity, "r1_sdk_confirm"), -1, new OnBtnClickListener() {
                            @Override
                            public void onConfirm() {
                                doReInGameResupply(activity);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Drains the queue by popping the head and executing it until getQueueSize reports 0. With 3
     * queued tasks and nothing added back, it makes 3 passes. execute receives the queue, so
     * anything it adds is drained in the same loop.
     */
    private void doReInGameResupply(Activity activity) {
        if (mQueueManager != null) {
            while (mQueueManager.getQueueSize() > 0) {
                LogHelper.i(TAG, "doReInGameResupply queue size = " + mQueueManager.getQueueSize());
                ResupplyTask resupplyTask = mQueueManager.pop();
                resupplyTask.execute(activity, mQueueManager);
            }
        }
    }

    public void showPurchaseResupplyDialog(final Activity activity,
                                           final ResupplyPurchaseInfo purchaseInfo,
                                           OnContactServiceAction<JSONObject> action) {
        // Stored before the activity check, so the previous listener is replaced even when no
        // dialog appears.
        mAction = action;
        if (CommonUtils.isValidActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showPurchaseDialog(activity, purchaseInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mAction != null) {
                            mAction.onResupplyFailure(e.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void showPurchaseDialog(final Activity activity, final ResupplyPurchaseInfo purchaseInfo){
        // Clearing drops any restored tasks from the queue, but their saved files are not touched
        // here.
        mQueueManager.clear();
        // Queues and saves the info before the activity check, so it is kept even when no dialog
        // can be shown.
        insertResupplyInfo(activity, purchaseInfo);
        if (CommonUtils.isValidActivity(activity)) {
            new ResupplyDialog(activity)
                    .setCanceled(false)
                    .setContent(ResourceUtils.getStringId(activity, "r1_sdk_purchase_resupply_tips"))
                    .setClickListener(ResourceUtils.getStringId(activity, "r1_sdk_confirm"), -1, new OnBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            doPurchaseResupply(activity);
                        }

                        @Override
                        public void onCancel() {
                            if (mAction != null) {
                                mAction.onResupplyCancel();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Uses the same drain loop as doReInGameResupply, but each task reports through its own new
     * callback. With several queued tasks, mAction can hear from each of them.
     */
    private void doPurchaseResupply(final Activity activity) {
        if (mQueueManager != null) {
            while (mQueueManager.getQueueSize() > 0) {
                LogHelper.i(TAG, "doPurchaseResupply queue size = " + mQueueManager.getQueueSize());
                ResupplyTask resupplyTask = mQueueManager.pop();
                resupplyTask.execute(activity, mQueueManager, new ResupplyCallback<JSONObject>() {
                    @Override
                    public void onResupplySuccess(JSONObject result) {
                        // With no action set, a success or a cancel simply finishes the activity.
                        if (mAction != null) {
                            mAction.onResupplySuccess(result);
                        } else {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }

                    @Override
                    public void onResupplyFailure(String error) {
                        // Failures always go to the reminder dialog first. mAction hears of a
                        // failure only if the reminder throws while being built or the user picks
                        // retry later.
                        showRemindDialog(activity, error);
                    }

                    @Override
                    public void onResupplyCancel() {
                        if (mAction != null) {
                            mAction.onResupplyCancel();
                        } else {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                });
            }
        }
    }

    public void showRemindDialog(final Activity activity, final String error) {
        if (CommonUtils.isValidActivity(activity)) {
            // Posts to the main thread through the SDK executor. If building the dialog throws,
            // the original error text is forwarded to mAction.
            SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showRemind(activity, error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mAction != null) {
                            mAction.onResupplyFailure(error);
                        }
                    }
                }
            });
        }
    }

    private void showRemind(final Activity activity, final String error) {
        if (CommonUtils.isValidActivity(activity)) {
            new ResupplyDialog(activity)
                    .setCanceled(false)
                    .setContent(ResourceUtils.getStringId(activity, "r1_sdk_contact_service_tips"))
                    .setClickListener(ResourceUtils.getStringId(activity, "r1_sdk_contact_service"),
                            ResourceUtils.getStringId(activity, "r1_sdk_retry_later"), new OnBtnClickListener() {
                                @Override
                                public void onConfirm() {
                                    if (mAction != null) {
                                        mAction.onContactService();
                                    } else {
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (mAction != null) {
                                        mAction.onResupplyFailure(error);
                                    } else {
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    }
                                }
                            })
                    .show();
        }
    }
}
