/*
 * Keeps one AES key for the whole process and passes it, with the text, to AESUtils for encryption
 * and decryption. The key is cached on the single instance. init can fill it from the string
 * resource riversdk_key. If the key is still empty, encrypt and decrypt fetch it through getAESKey
 * on first use, so calling init first is optional.
 */
package com.lanrato.riversdk.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.AESUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ReflectUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.constant.SDKConstant;

/**AES加解密方法包装类
 */

public class AESWrapper{

    public static final String TAG = "AESWrapper";
    //获取AES密钥需要的SDKConstant中对应的keyword
    public static final String KEYWORD = "RIVER_KEY";
    private String riverKey = null;
    private static volatile AESWrapper instance = null;

    /**
     * Double-checked locking on the volatile field creates the instance only once, even when
     * threads race on the first call.
     */
    public static AESWrapper getInstance(){
        if (instance == null){
            synchronized (AESWrapper.class){
                if (instance == null){
                    instance = new AESWrapper();
                }
            }
        }
        return instance;
    }

    public void init(Context context){
        if (context != null && TextUtils.isEmpty(riverKey)){
            riverKey = ResourceUtils.getString(context,"riversdk_key");
        }
    }

    /**AES加密
     */
    public String encrypt(String source){
        // getAESKey does not store its result, so the key is saved here. An empty result leaves
        // the field empty, and the lookup runs again on the next call.
        if (TextUtils.isEmpty(riverKey)){
            riverKey = getAESKey();
        }
        return AESUtils.encrypt(source,riverKey);
    }

    /**AES解密
     */
    public String decrypt(String source){
        if (TextUtils.isEmpty(riverKey)){
            riverKey = getAESKey();
        }
        return AESUtils.decrypt(source,riverKey);
    }

    /**获取AES密钥
     * @return 密钥
     */
    public String getAESKey(){
        LogHelper.i(TAG, "aes key empty! use getAESKey()");

        String result;
        // The resources of the current activity are tried first. With no activity, the key is read
        // by reflection from the SDKConstant field named by KEYWORD.
        Context context = RiverSDKApplicationProxy.getCurrentActivity();
        if (context!=null) {
            result = ResourceUtils.getString(context,"riversdk_key");
        } else {
            LogHelper.i(TAG, "getCurrentActivity empty!,use reflectGetValue()");
            result = ReflectUtil.reflectGetValue(SDKConstant.class.getCanonicalName(), KEYWORD);
        }

        return result;
    }

}
