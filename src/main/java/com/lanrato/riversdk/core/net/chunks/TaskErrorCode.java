/*
 * Integer codes passed as errorCode to TaskHandlerListener.onError; all lie in the 100000 range,
 * one apart, starting at SUCCESS.
 */
package com.lanrato.riversdk.core.net.chunks;

/**
 * 错误码
 *
 */

public final class TaskErrorCode {

    public static final int SUCCESS = 100000;           //成功
    public static final int ERROR = 100001;             //错误
    public static final int ERROR_PARAM = 100002;       //参数错误
    public static final int ERROR_CHUNK = 100003;       //分片错误
    public static final int ERROR_CODE_EXCEPTION = 100004;  //异常错误
    public static final int ERROR_CODE_NETWORK = 100005;    //网络错误
    public static final int ERROR_FILE_EMPTY = 100006;      //文件为空
    public static final int ERROR_FILE_NOT_EXSIT = 100007;      //文件不存在
}
