/*
 * Runs the remaining start-up calls of the SDK. It warms up the login manager and runs a
 * pre-registration check. It sets up the float view, the web interceptor, the init info request
 * and resupply sync. It applies the meta-data switch for error dialogs and excludes the welcome
 * dialog from UI-show tracking. Finally it reports stored web operations, starts the network
 * executor and calls log salvage. Each call goes to a singleton or static helper with the stored
 * application context. The task keeps no state of its own beyond that context and the API.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.igniter.Task;
import com.lanrato.riversdk.core.log.LogStrategy;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.net.chunks.NetTaskPoolExecutor;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.util.ErrorMsgHandler;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.floatview.GlobalFloatViewManager;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.purchase.manager.GlobalPurchaseManagerImpl;
import com.lanrato.riversdk.global.utils.GlobalSDKManager;
import com.lanrato.riversdk.global.webview.GlobalWebviewInterceptor;

import java.util.HashSet;
import java.util.Set;

/**
 * GlobalSDK other init Task
 *
 */
public class OtherInitTask extends Task {

    private static final String TAG = "OtherInitTask";

    private Context applicationContext;

    private GlobalSDKApi sdkApi;

    public OtherInitTask(Context context, GlobalSDKApi sdkApi) {
        super(TAG);
        setThreadPriority(10);
        this.applicationContext = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        //Pre init the login manager
        GlobalLoginManager.getInstance().getLoginManager(applicationContext);

        //Check whether the user comes from Google pre-registration
        GlobalPurchaseManagerImpl.checkUserFromGooglePreRegister(applicationContext);
        GlobalFloatViewManager.getInstance().init(applicationContext);
        // init GlobalWeb Interceptor
        sdkApi.initWebInterceptor(applicationContext, "global", GlobalWebviewInterceptor.class);

        GlobalSDKManager.getInstance().getSDKInitInfo(applicationContext);

        ResupplyManager.getInstance().initSync(applicationContext);

        // Hide the error dialog if configured in the meta-data
        boolean isHideErrorDialog = SDKInformation.getInstance().getMetaDataBundle().getBoolData("RiverSDK.HideErrorDialog",
                false);
        // The switch defaults to false, so error dialogs stay shown unless the app's meta-data
        // sets RiverSDK.HideErrorDialog to true.
        ErrorMsgHandler.hideErrorDialog(isHideErrorDialog);

        // Exclude the welcome dialog from UI show tracking
        Set<String> igoreList = new HashSet<>();
        igoreList.add(WelcomeDialog.class.getName());
        // The set holds fully qualified class names, so the monitor matches WelcomeDialog by the
        // name getName returns at run time, not by a hard-coded string.
        RiverDataMonitor.getInstance().addIgoreUIShowList(igoreList);

        //Report the stored web operations
        WebOperationTrackManager.getInstance().reportExistedOperations();
        //init network request pool executor
        NetTaskPoolExecutor.init(applicationContext);

        //Salvage logs
        LogStrategy.savlageLog();
    }
}
