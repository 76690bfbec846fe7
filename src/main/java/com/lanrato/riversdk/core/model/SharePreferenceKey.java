/*
 * Holds the key strings under which the SDK stores its saved state: the logged-in account and its
 * token, orders and purchases, the last server and role, upload progress, downloaded resources,
 * deeplinks and permission-dialog counts. Each constant only names a key, so renaming a constant
 * is harmless, but changing its string value stops callers from finding entries already saved
 * under the old key. Most values equal their constant names; PREF_LOG_MODE does not.
 */
package com.lanrato.riversdk.core.model;

/**
 * Every field is a compile-time String constant, so the Java compiler copies the values into the
 * classes that use them; changing a value has no effect on those classes until they are
 * recompiled.
 */
public class SharePreferenceKey {
    public final static String PREF_USERNAME = "PREF_USERNAME";
    public final static String PREF_PWD = "PREF_PWD";
    public final static String PREF_CUR_USERTYPE = "PREF_CUR_USERTYPE";
    public final static String PREF_USERID = "PREF_USERID";
    public final static String PREF_LOGON_STATUS = "PREF_LOGON_STATUS";    //是否已登录
    public final static String PREF_ACCOUNTS = "PREF_ACCOUNTS";
    public final static String PREF_APPS = "PREF_APPS";
    public final static String PREF_CP_ORDERID = "PREF_CP_ORDERID";      //保存CPOrderId
    public final static String PREF_ORDERID = "PREF_ORDERID";
    public final static String PREF_PRODUCTID = "PREF_PRODUCTID";
    public final static String PREF_LOGINACCOUNT = "PREF_LOGINACCOUNT";  //最近一次登录的账户信息
    public final static String PREF_ISBIND = "PREF_ISBIND";
    public final static String PREF_PURCHASE_TYPE = "PREF_PURCHASE_TYPE";     //用于区别购买行为
    public final static String PREF_CONDITION_EVENT = "PREF_CONDITION_EVENT"; //用于保存触发事件的条件
    public final static String PREF_SERVER_CODE = "PREF_SERVER_CODE";         //用于保存上次登录的服务器code
    public final static String PREF_ROLE_ID = "PREF_ROLE_ID";                 //用于保存上次登录的角色ID
    public final static String PREF_FCM_TOKEN = "PREF_FCM_TOKEN";             //用于保存Firebase的token
    public final static String PREF_ROLE_NAME = "PREF_ROLE_NAME";         //用于保存上次登录的角色名
    public final static String PREF_ROLE_LEVEL = "PREF_ROLE_LEVEL";              //用于保存上次登录的角色等级
    public final static String PREF_GPID  = "PREF_GPID";                 //用于保存Google广告ID
    public final static String PREF_UPGRADE_BILL  = "PREF_UPGRADE_BILL";  //用于保存是否更新了账单
    public final static String PREF_APP_LOCALE = "PREF_APP_LOCALE";       //用于保存App语言环境

    public final static String PREF_SCREEN_ORIENTATION = "PREF_SCREEN_ORIENTATION";  //屏幕旋转
    public final static String PREF_UPLOAD_TOKEN = "PREF_UPLOAD_TOKEN";               //图片上传的token
    public final static String PREF_UPLOAD_ID = "PREF_UPLOAD_ID";                     //图片上传的id
    public final static String PREF_UPLOAD_FINISHED_PARTS = "PREF_UPLOAD_FINISHED_PARTS";                 //图片上传的已上传的块信息
    public final static String PREF_FIRST_PURCHASE = "PREF_FIRST_PURCHASE";
    public final static String PREF_USERTYPE = "PREF_USERTYPE";
    public final static String PREF_APPLANGUAGE = "PREF_APPLANGUAGE";
    /**
     * The stored key is "PREF_LOG_STATUS", not the constant name, so a search for the key text
     * will not find this constant by its name.
     */
    public final static String PREF_LOG_MODE = "PREF_LOG_STATUS";//日志开关

    public final static String PREF_RESOURCE_VERSION = "PREF_RESOURCE_VERSION";  //保存拉取到的初始化资源的版本号
    public final static String PREF_RESOURCE_LIST =  "PREF_RESOURCE_LIST";      //初始化资源列表
    public final static String PREF_HTML_LIST =  "PREF_HTML_LIST";              //存储H5页面的链接
    public final static String PREF_LOGIN_TOKEN = "PREF_LOGIN_TOKEN"; //存储用户登录返回的token
    public final static String PREF_LOGIN_TIMESTAMP = "PREF_LOGIN_TIMESTAMP"; //存储用户登录的时间戳
    public final static String PREF_LAST_SHOW_PERMISSION_DIALOG_TIME = "PREF_LAST_SHOW_PERMISSION_DIALOG_TIME"; //最近一次显示权限对话框的时间
    public final static String PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT = "PREF_LAST_SHOW_PERMISSION_DIALOG_COUNT"; //显示权限对话框的次数
    public final static String PREF_GAME_TOKEN = "PREF_GAME_TOKEN";

    public final static String PREF_IS_FROM_PRE_REGISTER = "PREF_IS_FROM_PRE_REGISTER";//是否通过预约注册进入游戏的
    /**
     * The spelling REWEARD is part of the stored key, so it has to stay as written to keep
     * matching entries saved under it.
     */
    public final static String PREF_IS_GET_PRE_REGISTER_REWEARD = "PREF_IS_GET_PRE_REGISTER_REWEARD";//预约注册的奖励是否已经领取
    /**
     * THRID is spelled the same way in the key string; editing it would separate callers from the
     * saved order status.
     */
    public final static String PREF_THRIDPAYMENT_STATUS = "PREF_THRIDPAYMENT_STATUS";//第三方支付的订单状态
    public final static String PREF_NOTIFICATION_DATA = "PREF_NOTIFICATION_DATA";

    /**
     * Stored apart from the link in PREF_DEEPLINK_URL, so the consumed flag and the link are two
     * separate entries.
     */
    public final static String PREF_DEEPLINK_FLAG = "PREF_DEEPLINK_FLAG";//deeplink 是否已消费
    public final static String PREF_DEEPLINK_URL = "PREF_DEEPLINK_URL";//deeplink 链接

    public final static String PREF_AUTO_LOGON_FLAG = "PREF_AUTO_LOGON_FLAG";//自动登陆是否被关闭

    /**
     * Its comment says the flag records whether the game has been logged into before, which is how
     * a first login is told apart.
     */
    public final static String PREF_FIRST_LOGON_FLAG = "PREF_FIRST_LOGON_FLAG";//记录是否已经登录过,用于判断是不是第一次登录游戏

    public final static String PREF_THRID_PLATFORM = "PREF_THRID_PLATFORM";//记录是点击哪个第三方平台登录的

    public final static String PREF_BINDINGUSER = "PREF_BINDINGUSER";
    public final static String PREF_REMARK = "PREF_REMARK";
}
