package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * The Toast  tools class
 *
 */
public class ToastUtil {

    /**
     * 
     * @param context A context you want to toast
     * @param tips   The tips by string type
     */
    public static void toastByData(Context context,String tips){
        // Shows a toast only when the context is a valid Activity. Application and service
        // contexts are skipped.
        if(StringVerifyUtil.isNotEmpty(tips) && isVaildContext(context)){
            Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 
     * @param context  A context you want to toast
     * @param strTipsId The tips by R.string.xxx type
     * 
     */
    public static void toastByID(Context context,int strTipsId){
        // Only -1 is filtered out. Any other unknown id reaches makeText, which throws
        // Resources.NotFoundException.
        if((strTipsId!=-1) && isVaildContext(context)){
            Toast.makeText(context, strTipsId, Toast.LENGTH_SHORT).show();
        }
    }
    
    
    /**
     * 通过资源名称获取String，然后显示在吐司上面
     * @param context 上下文
     * @param strTipsName 字符串资源名称
     */
    public static void toastByResName(Context context,String strTipsName){
        if(StringVerifyUtil.isNotEmpty(strTipsName) && isVaildContext(context)){
            String toastText = ResourceUtils.getString(context, strTipsName);
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 是否显示吐司
     *
     * @param context 上下文
     * @return true 可以显示
     */
    private static boolean isVaildContext(Context context) {
        // Non-Activity contexts always return false here, before any validity check.
        return context instanceof Activity && CommonUtils.isValidActivity((Activity) context);
    }


}
