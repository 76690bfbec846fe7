/*
 * Makes the blocking server calls behind resumable log upload: opening or renewing an upload
 * session, asking how many parts the server already holds, and computing part counts. Each call
 * builds a form from getPublicParams plus its own fields, sends it through doPostRequest, and
 * turns the JSON reply, or null, into a result object or an int. PART_SIZE is shared with the
 * upload handler, which must split files on the same boundary for part numbers to line up.
 */
package com.lanrato.riversdk.core.log;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.constant.CommonURLConstant;
import com.lanrato.riversdk.core.log.beans.InitRequestResult;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRequestUtils {
    private static final String TAG = "LogRequestUtils";

    /**
     * One part is 5 MiB; both getTotalParts and the resume offset depend on this value.
     */
    public static final int PART_SIZE = 5 * 1024 * 1024;//5242880

    /**
     * An empty uploadId opens a new session, while an existing id asks for a fresh token for that
     * session.
     */
    public static InitRequestResult initUploadInfo(String uploadId) {//第一次上传uploadId必须为空
        Bundle params = getPublicParams();
        params.putString("uploadId", uploadId);
        RequestEntity requestEntity = new RequestEntity(params);

        String url = CommonURLConstant.getEventApiHost() + "createUpload";
        JSONObject result = doPostRequest(url, requestEntity);
        return handleCreateUploadInfoSucc(result);
    }

    private static InitRequestResult handleCreateUploadInfoSucc(JSONObject result) {
        LogHelper.i(TAG," handleCreateUploadInfoSucc result = " + StringVerifyUtil.objectToString(result) );
        // Starts as code -1 with a network error message, which stays in place when the request
        // returned nothing; a reply overwrites code, msg and result.
        InitRequestResult initRequestResult = new InitRequestResult();
        //网络异常。
        initRequestResult.setMsg("network error!!");
        initRequestResult.setCode(-1);

        if (result != null) {
            int code = result.optInt("code");
            initRequestResult.setCode(code);
            initRequestResult.setMsg(result.optString("msg"));
            initRequestResult.setResult(result.optInt("result"));
            // Token and uploadId are filled only when code is 1 and isAllowed is 1. Otherwise they
            // stay unset, and a denied reply gets the "permission denied!!" message.
            if (code == 1) {
                JSONObject jsonObject = result.optJSONObject("data");
                int isAllowded = jsonObject.optInt("isAllowed");
                initRequestResult.setIsAllowded(isAllowded);

                if (isAllowded == 1) {
                    initRequestResult.setToken(jsonObject.optString("token"));
                    initRequestResult.setUploadId(jsonObject.optString("uploadId"));
                } else {
                    initRequestResult.setMsg("permission denied!!");
                }
            }
        }
        return initRequestResult;
    }

    public static int getUploadProgress(String uploadId) {
        Bundle params = getPublicParams();
        params.putString("uploadId", uploadId);
        RequestEntity requestEntity = new RequestEntity(params);

        String url = "https://logcenter.example/sdkLog/resumeUpload";
        JSONObject result = doPostRequest(url, requestEntity);
        return handleGetUploadProgressSucc(result);
    }

    private static int handleGetUploadProgressSucc(JSONObject result) {
        LogHelper.i(TAG," handleGetUploadProgressSucc result = " + StringVerifyUtil.objectToString(result) );
        // Returns -1 on failure and 0 when nothing was uploaded. Otherwise it parses the last
        // comma-separated entry of "parts", e.g. "1,2,3" gives 3.
        int index = -1;

        // A null reply or any code other than 1 leaves -1, which the upload handler treats as a
        // network failure.
        if (result != null) {
            int code = result.optInt("code");
            if (code == 1) {
                JSONObject jsonObject = result.optJSONObject("data");
                String parts = jsonObject.optString("parts");
                if (TextUtils.isEmpty(parts)) {   //parts为空时，说明之前并没有上传过。
                    index = 0;
                } else {
                    index = Integer.parseInt(parts.substring(parts.lastIndexOf(',') + 1));
                }
            }
        }

        return index;
    }

    /**
     * 获取分段上传的片数
     */
    public static int getTotalParts(long fileSize) {
        // Rounds up to whole parts: any size up to 5242880 bytes, including 0, is one part;
        // 10485760 is exactly 2; and 10485761 is 3.
        if (fileSize <= PART_SIZE) {
            return 1;
        }

        return (int) (fileSize % PART_SIZE == 0 ? fileSize / PART_SIZE : fileSize / PART_SIZE + 1);
    }

    /**
     * Builds a new Bundle on each call, so every request gets a fresh timestamp. deviceId falls
     * back to the advertising id read through the application when SDKInformation has none and the
     * application is set.
     */
    public static Bundle getPublicParams() {
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String ptCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("PTCODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String googleAdId = SDKInformation.getInstance().getGpid();
        if (StringVerifyUtil.isEmpty(googleAdId) && RiverSDKApplicationProxy.getApplication() != null) {
            googleAdId = CommonUtils.getGoogleAdvertisingId(RiverSDKApplicationProxy.getApplication());
        }

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("ptCode", ptCode);
        params.putString("deviceId", googleAdId);

        return params;
    }

    /**
     * Returns parsed JSON only for a successful HTTP status with a body. Any other status, an
     * IOException or invalid JSON gives null, so callers cannot tell these cases apart. The
     * Response is returned directly, so this call blocks the calling thread.
     */
    private static JSONObject doPostRequest(String url, Map<String, String> entity) {
        String originalData;
        JSONObject resultJson = null;
        Response response;

        try {
            //同步请求服务器
            response = DoRequestUtil.getInstance().doPostRequestSync(url, entity);
            if (response.isSuccessful() && response.body() != null) {
                originalData = response.body().string();
                resultJson = new JSONObject(originalData);
            } else {
                response.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return resultJson;
    }
}
