/*
 * Serves the global floating menu. getFunsList fetches the function list as JSON, parses it into a
 * FunctionInfo with Gson, caches it and its sdk_url through GlobalLoginDao, and passes it to the
 * caller. onItemClick does several things in order: clears the clicked entry's red-point flag,
 * reports the unread change and saves the FunctionInfo again, records the click statistic, then
 * opens FORWARD_LINK in a browser or web view. getLogoRedPointState checks the same "1" flags that
 * onItemClick clears, so the logo dot goes away once every flagged entry has been clicked.
 */
package com.lanrato.riversdk.global.floatview.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;
import com.lanrato.riversdk.core.floatview.presenter.IFloatViewPresenter;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.utils.GlobalFloatViewUtils;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class GlobalFloatViewPresenter implements IFloatViewPresenter {

    public static final String TAG = GlobalFloatViewPresenter.class.getSimpleName();

    public static final String USER_CENTER = "user_center";

    @Override
    public boolean onLogoClick(Activity activity, FunctionInfo functionInfo) {

        Intent intent = new Intent(activity, GameHelperActivity.class);
        activity.startActivity(intent);

        // The logo click always opens GameHelperActivity and returns true.
        return true;
    }

    @Override
    public boolean getLogoRedPointState(FunctionInfo functionInfo) {
        boolean result = false;
        // A null info, null list or empty list means no dot.
        if(functionInfo==null||functionInfo.getFunction_lists()==null||(functionInfo.getFunction_lists().size()==0)){
            return result;
        }
        int len = functionInfo.getFunction_lists().size();
        // The loop stops at the first "1". For flags ["0","1","0"] it breaks at index 1 and
        // returns true.
        for(int i=0;i<len;i++){
            // 判断是否展示小红点
            String hasRedPoint = functionInfo.getFunction_lists().get(i).getHAS_RED_POINT();        //后台返回的字段
            if("1".equals(hasRedPoint)){
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void statisticClick(Activity activity, String ext, String functionName, String functionType) {

        LogHelper.w(TAG,"statisticClick ext="+ext+" function_name="+functionName+" functionType="+functionType);
        // The log line is written even when the report is skipped because the type is empty.
        if (StringVerifyUtil.isEmpty(functionType)){
            return;
        }
        GlobalFloatViewUtils.reportClick( activity, ext, functionName,functionType);

    }

    @Override
    public void getFunsList(final Context context, final ResultCallback<FunctionInfo> callback) {

        GlobalFloatViewUtils.getFunctionList(context, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                LogHelper.i(TAG,"getFunsList onSuccess statusCode = "+code+" jsonObject = "
                        +StringVerifyUtil.objectToString(data));
                FunctionInfo functionInfo = null;
                // A null body is reported as onError with code 0, not onFailure.
                if(data==null){
                    callback.onError(0,"server error!!!");
                    return;
                }
                Gson gson = GsonWrapper.getGson();
                try{
                    // A parse failure also goes to onError with code 0 and the exception text, and
                    // nothing is cached.
                    functionInfo = gson.fromJson(data.toString(), FunctionInfo.class);
                }catch(Exception e){
                    e.printStackTrace();
                    callback.onError(0, e.toString());
                    return;
                }

                // Only a parsed, non-null result is cached. The caller still gets onSuccess with
                // code 1 either way.
                if(functionInfo !=null){
                    //缓存数据
                    GlobalLoginDao.getInstance().setWebFloatViewUrl(context,functionInfo.getSdk_url());
                    GlobalLoginDao.getInstance().setFloatViewFunInfo(context,functionInfo);
                }

                // The code passed on is always 1, whatever code the server call reported.
                callback.onSuccess(1, functionInfo);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG,"getFunsList onFailure statusCode = "+statusCode+" error msg = "+errorMsg);
                callback.onFailure(statusCode,errorMsg);
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.e(TAG,"getFunsList onError code="+code+" msg = "+msg);
                callback.onError(code,msg);
            }
        });
    }

    @Override
    public boolean onItemClick(Activity activity, FunctionInfo functionInfo, MenuFunctionInfo menuFunctionInfo) {

        // With either argument null nothing is reported or opened, and false is returned.
        if(functionInfo==null||menuFunctionInfo==null){
            return false;
        }
        String functionType = menuFunctionInfo.getFUNCTION_TYPE();
        String functionOpen = menuFunctionInfo.getFUNCTION_OPEN();
        String function_name = menuFunctionInfo.getFUNCTION_NAME();
        String forWardLink = menuFunctionInfo.getFORWARD_LINK();

        Bundle extra = new Bundle();
        // The link goes under the key "url" in the bundle handed to the browser or web view
        // helper.
        extra.putString("url", forWardLink);
        // The flag is cleared before the statistic is sent and the page is opened, so the cache is
        // updated even if opening fails.
        updateRedPointState(activity,functionInfo,menuFunctionInfo);
        statisticClick(activity,"1",function_name,functionType);
        //用户中心打点
        if(USER_CENTER.equals(menuFunctionInfo.getFUNCTION_TYPE())){
			RiverDataMonitor.getInstance().trackUserCenter("open");
        }
        // 打开外链
        if ("browser".equals(functionOpen)) {

            GlobalWebViewUtil.openBrowser(activity, WebViewUtil.WebType.FLOATVIEW_MENU,extra);
        }else if("webview".equals(functionOpen)){

            GlobalWebViewUtil.openWebView(activity, WebViewUtil.WebType.FLOATVIEW_MENU,extra);
        }

        return true;
    }

    /**
     * Acts only on entries whose flag is "1". The flag is set to "0" on the object itself, the
     * server is told by config id, and the whole FunctionInfo is cached again.
     */
    private void updateRedPointState(Activity activity,FunctionInfo functionInfo, MenuFunctionInfo item){

        if(item==null){
            return;
        }
        String hasRedPoint = item.getHAS_RED_POINT();
        if("1".equals(hasRedPoint)){
            item.setHAS_RED_POINT("0");


            String configId = item.getFUNCTION_CONFIG_ID();
            setUnreadState(activity,configId);
            updateFunctionInfo(activity,functionInfo);
        }
    }

    /**
     * An empty config id is logged and skipped, while the local flag has already been cleared by
     * the caller.
     */
    public void setUnreadState(Activity activity, String configId) {

        LogHelper.w(TAG,"setUnreadState configId="+configId);
        if (StringVerifyUtil.isEmpty(configId)){
            return;
        }
        GlobalFloatViewUtils.setUnreadState(activity, configId);

    }

    /**
     * Writes the whole FunctionInfo again, so the change persists only if the cleared item belongs
     * to its list.
     */
    private void updateFunctionInfo(Activity activity,FunctionInfo functionInfo){
        GlobalLoginDao.getInstance().setFloatViewFunInfo(activity,functionInfo);
    }


}
