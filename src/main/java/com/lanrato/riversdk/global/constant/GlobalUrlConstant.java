/*
 * Builds https host URLs for the SDK's backend services and holds the relative paths requested on
 * them. Each host getter builds a fresh string on every call from the scheme, one fixed subdomain
 * label, SLD, TLD and a trailing slash. SLD and TLD therefore have to be set before any getter is
 * used. Paths carry no leading slash, so a host followed by a path is joined with exactly one
 * separator.
 */
package com.lanrato.riversdk.global.constant;

import com.lanrato.riversdk.core.constant.CommonURLConstant;

public class GlobalUrlConstant extends CommonURLConstant{

    /**
     * Every getter starts with this prefix, so only https URLs are produced.
     */
    public static final String SCHEME = "https://";
    public static final String SEPARATOR = "/";
    public static final String DOT = ".";
    public static final String COM = "com";
    public static final String GAMES37 = "37games";

    // 二级域名
    public static final String GPASSPORT = "gpassport";
    public static final String GSUPPORT = "gsupport";
    public static final String GABRES = "gabres";
    public static final String GFBAPPS = "gfbapps";
    public static final String GSTORE = "gstore";
    public static final String GEVENTS = "geventsapi";
    public static final String GCOLLECTDATA = "gcollectdata";


    /**
     * Each getter reads this at call time, and volatile makes a value written on one thread
     * visible to getters on others. While it is null, StringBuffer.append writes the text null
     * into the host.
     */
    public static volatile String TLD;
    /**
     * This is the middle label of every host, with the same visibility and null behaviour as TLD.
     */
    public static volatile String SLD;

    /**
     * 获取SDK服务器域名
     * @return
     */
    public static String getPassportHost() {
        StringBuffer url = new StringBuffer();
        url.append(SCHEME).append(GPASSPORT).append(DOT)
                .append(SLD).append(DOT).append(TLD).append(SEPARATOR);
        return url.toString();
    }

    /**
     * 获取support的host
     */
    public static String getSupportHost() {
        StringBuffer url = new StringBuffer();
        url.append(SCHEME).append(GSUPPORT).append(DOT)
                .append(SLD).append(DOT).append(TLD).append(SEPARATOR);
        return url.toString();
    }

    /**
     * 获取普通资源文件域名
     * @return
     */
    public static String getAbresHost() {
        StringBuffer url = new StringBuffer();
        url.append(SCHEME).append(GABRES).append(DOT)
                .append(SLD).append(DOT).append(TLD).append(SEPARATOR);
        return url.toString();
    }

    /**
     * 获取普通资源文件域名
     * @return
     */
    public static String getFBAppsHost() {
        StringBuffer url = new StringBuffer();
        // The literal "." here equals DOT, so this host has the same shape as the others.
        url.append(SCHEME).append(GFBAPPS).append(".")
                .append(SLD).append(".").append(TLD).append(SEPARATOR);
        return url.toString();
    }

    /**
     * 获取支付服务域名
     * @return
     */
    public static String getStoreHost() {
        StringBuffer url = new StringBuffer();
        url.append(SCHEME).append(GSTORE).append(DOT)
                .append(SLD).append(DOT).append(TLD).append(SEPARATOR);
        return url.toString();
    }

    /**
     * 游戏登录创建角色练级升级通知
     * @return
     */
    public static String getEventsHost() {
        StringBuffer url = new StringBuffer();
        url.append(SCHEME).append(GEVENTS).append(DOT)
                .append(SLD).append(DOT).append(TLD).append(SEPARATOR);
        return url.toString();
    }

    /**
     * Tracking 通用事件接口
     * @return
     */
    public static String getCollectDataHost() {
        StringBuffer url = new StringBuffer();
        url.append(SCHEME).append(GCOLLECTDATA).append(DOT)
                .append(SLD).append(DOT).append(TLD).append(SEPARATOR);
        return url.toString();
    }


    /**
     * 游戏服务器地址添加
     */
    public static final String ADD_SERVER = "add_server";

    /**
     * sdk帮助链接
     */
    public static final String FAQ = "platform/support.html#/mylist";
    /**
     * 找回密码
     */
    public static final String FIND_PWD = "platform/passport.html#/findPwd";
    /**
     * SDK 隐私政策
     */
    public static final String PRIVACY = "center/servicePrivicy/privicy";
    //SDK的服务条款
    public static final String TERMS = "center/servicePrivicy/service";
    /**
     * 绑定玩家当前角色Id到平台
     */
    public static final String BIND_FACEBOOK = "facebook/sdk_bind";
    public static final String BIND_TWITTER = "twitter/sdk_bind";
    public static final String BIND_GOOOGLE = "google/sdk_bind";
    public static final String BIND_LINE = "line/sdk_bind";
    public static final String BIND_NAVER = "naver/sdk_bind";
    /**
     * 解除玩家当前角色Id绑定的平台账号
     */
    public static final String UNBUND_FACEBOOK = "facebook/sdk_unbind";
    /**
     * Each unbind path mirrors the bind path above it, with sdk_unbind as the last segment.
     */
    public static final String UNBUND_TWITTER = "twitter/sdk_unbind";
    public static final String UNBUND_GOOOGLE = "google/sdk_unbind";
    public static final String UNBUND_LINE = "line/sdk_unbind";
    public static final String UNBUND_NAVER = "naver/sdk_unbind";

    // facebook绑定SDK登陆
    public static final String FACEBOOK_LOGIN = "facebook/sdk_login";
    // twitter绑定SDK登陆
    public static final String TWITTER_LOGIN = "twitter/sdk_login";
    // Google绑定SDK登陆
    public static final String GOOGLEPLAY_LOGIN = "google/sdk_login";
    // Line绑定SDK登陆
    public static final String LINE_LOGIN = "line/sdk_login";
    //Naver绑定SDK登陆
    public static final String NAVER_LOGIN = "naver/sdk_login";
    /**
     * 游戏验证
     */
    public static final String GAME_VERIFY = "game_verify";
    /**
     * 统一上报接口
     */
    public static final String COLLECT_DATA = "ps.gif";
    /**
     * google play 订单提交
     */
    public static final String GOOGLE_PLAY_SUBMIT = "google_play/submit";

    /**
     * google play OrderId 校验
     */
    public static final String GOOGLEPLAY_DELIVER = "google_play/callback";
    /**
     * One store 订单提交
     */
    public static final String ONESTORE_SUBMIT = "one_store/submit";
    /**
     * One store 订单回调接口
     */
    public static final String ONESTORE_DELIVER = "one_store/callback_v5";


    /**
     * Like the other request paths, this is a bare segment with no slash, resolved against
     * whichever host getter it is joined to.
     */
    public static final String CHECK_VERSION = "startup_login_cv";

    public static final String DIRLOGIN = "login/dirLogin";

    //app视图
    public static final String PULL = "webview_op/pull";

    //自定义网页是否安装了某个包的apk
    public static final String INSTALL_SERVICE = "platform/passport.html#/installService";
    /**
     * Register and login requests sit under different first segments, register/ and login/, even
     * though both end in an sdk_ name.
     */
    public static final String SDK_REGISTER = "register/sdk_register";
    public static final String SDK_LOGIN = "login/sdk_login";

    //app安装信息
    public static final String INSTALLINFO = "install_info";
    public static final String RIVER_SDK_EXECUTE = "river_sdk/execute";
    /**
     * 补完信息界面
     */
    public static String WRITE_INFO_URL = "platform/passport.html#/registProfile";
    /**
     * sdk用户中心H5
     */
    public static final String USERCENTER = "platform/passport.html#/home";
    /**
     * 获取商店地址，跳转到官网的h5购买界面
     */
    public static final String STORE_PAY = "platform/store.html#/pay";
    /**
     * 支付选择充值方式界面
     */
    public static final String STORE_SELECT = "platform/store.html#/select";
    /**
     * 游戏进入界面显示请求开启码版
     */
    public static final String ISMOBILEOPEN2 = "isMobileOpen2";
    /**
     * 进入游戏后直接进入登录优先(游客登录,google play登录)
     */
    public static final String DIRECT_LOGIN = "direct_login";

    public static final String MIGRATE_CODE = "migrate_code";

    /**
     * 收集设备相关token
     */
    public static final String COLLECT_TOKEN = "game_message/collect_token";

    /**
     * 获取开启次数
     */
    public static final String OPEN_TIMES = "game_message/open_times";

    // 越南隐私协议html不同
    public static final String VNHTML = "vn.html";
    //越南的隐私协议地址
    public static final String VGMPRIVICY = "privicy";
    //越南的服务协议地址
    public static final String VGMSERVICE = "service";
}
