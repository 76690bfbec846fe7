/*
 * Wraps each social endpoint of a configured server in an asynchronous POST. Every public method
 * appends an endpoint path to the host read at construction, packages the caller's parameters with
 * the secret key through the inherited getRequestEntity, and sends them through the DoRequestUtil
 * singleton. Each response arrives on an anonymous NetCallback, is logged, and is checked by the
 * inherited paraseResultAndCallback. After that check, the "data" object is turned into a typed
 * result and passed to the caller's ResultCallback with code 1, while network errors are forwarded
 * with code 10001. The host and key are the only shared state and are fixed once construction
 * ends, and list-valued arguments are sent as comma-joined strings.
 */
package com.lanrato.riversdk.core.facebook.social.utils;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.facebook.social.model.Friend;
import com.lanrato.riversdk.core.facebook.social.model.RewardItem;
import com.lanrato.riversdk.core.facebook.social.model.RewardRecordItem;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.lanrato.riversdk.core.facebook.social.model.SocialInfo;
import com.lanrato.riversdk.core.facebook.utils.WebRequestUtil;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances keep no per-request state, so one object can issue any number of calls, each with its
 * own callback. Some methods package the caller's bundle directly, while others first copy it into
 * a new bundle before adding extra keys.
 */
public class SocialWebRequestUtil extends WebRequestUtil {

    public static final String TAG = "SocialWebRequestUtil";
    /**
     * Passed unchanged to every getRequestEntity call. It is null when the construction bundle has
     * no "SECRETKEY" entry, because Bundle.getString returns null for a missing key.
     */
    private String mSecretKey;
    /**
     * Endpoint paths such as "social/basic" are appended with no separator, so this value must end
     * with its own slash. For example, a host ending in "/api/" yields ".../api/social/basic".
     */
    private String mFBSocialAppHost;

    /**
     * Both settings are read once here as immutable strings, so later changes to the passed bundle
     * have no effect on this instance.
     */
    public SocialWebRequestUtil(Bundle bundle) {
        mFBSocialAppHost = bundle.getString("FBSOCIAL_APP_HOST");
        mSecretKey = bundle.getString("SECRETKEY");
    }

    /**
     * 获取服务器时间戳
     *
     * @param activity
     * @param paramsBundle
     * @param callback
     */
    public void getServerTimestamp(Activity activity, Bundle paramsBundle, final ResultCallback<Long> callback) {
        // Only the URL is built here; sending the request and turning the reply into a Long happen
        // in the inherited requestServerTimestamp.
        final String server_url = mFBSocialAppHost + "common/time";

        requestServerTimestamp(activity, server_url, mSecretKey, paramsBundle, callback);
    }

    /**
     * 请求服务器端Facebook社交初始数据
     *
     * @param activity
     * @param paramsBundle
     * @param callback
     */
    public void requestServerSocialInitial(Activity activity, Bundle paramsBundle,
                                           final ResultCallback<SocialInfo> callback) {
        final String server_url = mFBSocialAppHost + "social/basic";

        // The caller's bundle is packaged as it stands together with the secret key, and nothing
        // is added for this endpoint.
        DoRequestUtil.getInstance().doPostRequest(activity, server_url, getRequestEntity(mSecretKey, paramsBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerSocialInitial callbackSuccess result=" + StringVerifyUtil
                                .objectToString(response));
                        // The inherited check decides whether the response counts as a success.
                        // Only when it returns true, and "data" is a JSON object, is a SocialInfo
                        // built from that object and delivered with code 1.
                        boolean parseSuccess = paraseResultAndCallback(response, callback);
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (parseSuccess && jsonObject != null) {
                            SocialInfo socialInfo = new SocialInfo(jsonObject);
                            callback.onSuccess(1, socialInfo);
                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestServerSocialInitial callbackError msg=" + msg);
                        // Network-level failures map to code 10001 with the network layer's
                        // message, and every endpoint in this class uses that same code.
                        callback.onError(10001, msg);
                    }
                });
    }

    /**
     * 请求服务器端获取分享内容
     *
     * @param activity
     * @param callback
     */
    public void requestServerShareContent(Activity activity, Bundle paramsBundle,
                                          final ResultCallback<ShareContent[]> callback) {
        final String server_url = mFBSocialAppHost + "social/share_content";

        DoRequestUtil.getInstance().doPostRequest(activity, server_url, getRequestEntity(mSecretKey, paramsBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerShareContent callbackSuccess result=" + StringVerifyUtil
                                .objectToString(response));
                        boolean parseSuccess = paraseResultAndCallback(response, callback);
                        // optJSONObject returns null when "data" is absent or is not an object,
                        // and in that case no success is reported here.
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (parseSuccess && jsonObject != null) {
                            // The result array has a fixed order: index 0 holds the FACEBOOK
                            // section and index 1 the LINE section. A missing section key makes
                            // optJSONObject return null, and that null is still handed to the
                            // ShareContent constructor, so the array holds two entries whenever it
                            // is delivered.
                            ShareContent facebookShareContent =
                                    new ShareContent(jsonObject.optJSONObject("FACEBOOK"));
                            ShareContent LineShareContent = new ShareContent(jsonObject.optJSONObject("LINE"));
                            ShareContent[] shareContent = {
                                    facebookShareContent,
                                    LineShareContent
                            };
                            callback.onSuccess(1, shareContent);

                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestServerShareContent callbackError msg=" + msg);
                        callback.onError(10001, msg);
                    }
                });
    }

    /**
     * 点赞游戏
     *
     * @param activity
     * @param paramsBundle
     * @param callback
     */
    public void requestServerLiked(Activity activity, Bundle paramsBundle, final ResultCallback<JSONObject> callback) {
        final String server_url = mFBSocialAppHost + "social/like";

        DoRequestUtil.getInstance().doPostRequest(activity, server_url, getRequestEntity(mSecretKey, paramsBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerLiked callbackSuccess result=" + StringVerifyUtil
                                .objectToString(response));
                        boolean parseSuccess = paraseResultAndCallback(response, callback);
                        // The raw "data" object is delivered without conversion, so callers read
                        // its fields themselves.
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (parseSuccess && jsonObject != null) {
                            callback.onSuccess(1, jsonObject);
                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestServerLiked callbackError msg=" + msg);
                        callback.onError(10001, msg);
                    }
                });
    }


    /**
     * 请求服务器记录被邀请用户信息
     *
     * @param activity
     * @param requestId
     * @param paramsBundle
     * @param callback
     */
    public void requestServerInvited(Activity activity, String requestId, String friendsId, Bundle paramsBundle,
                                     final ResultCallback<JSONObject> callback) {
        // A new bundle leaves the caller's paramsBundle unmodified. Because the extra keys are put
        // after putAll, any "requestId" or "invitees" already in paramsBundle is replaced by the
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putAll(paramsBundle);
        bundle.putString("requestId", requestId);
        bundle.putString("invitees", friendsId);

        RequestEntity postData = getRequestEntity(mSecretKey, bundle);
        String server_url = mFBSocialAppHost + "social/invite";

        DoRequestUtil.getInstance().doPostRequest(activity, server_url, postData,
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerInvited callbackSuccess result=" + StringVerifyUtil
                                .objectToString(response));
                        // Only the check result matters here: any "data" in the response is
                        // ignored, and success is reported with a null payload.
                        boolean parseSuccess = paraseResultAndCallback(response, callback);
                        if (parseSuccess) {
                            callback.onSuccess(1, null);
                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestServerInvited callbackError msg=" + msg);
                        callback.onError(10001, msg);
                    }
                });
    }


    /**
     * 请求服务器端奖励列表
     *
     * @param activiy
     * @param paramsBundle
     * @param callback
     */
    public void requestServerRewardList(Activity activiy, Bundle paramsBundle,
                                        final ResultCallback<List<RewardItem>> callback) {
        final String server_url = mFBSocialAppHost + "social/reward_list";
        DoRequestUtil.getInstance().doPostRequest(activiy, server_url, getRequestEntity(mSecretKey, paramsBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerRewardList callbackSuccess result=" + StringVerifyUtil
                                .objectToString(response));
                        // Parsing lives in handleRewardListCallback; the activity argument is used
                        // only to issue the request.
                        handleRewardListCallback(response, callback);
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestServerRewardList callbackError msg=" + msg);
                        callback.onError(10001, msg);
                    }
                });
    }

    /**
     * Converts the "reward_list" array inside "data" into RewardItem objects in server order. A
     * missing or non-array "reward_list" still produces a success with an empty list rather than
     * an error.
     */
    private void handleRewardListCallback(JSONObject response, final ResultCallback<List<RewardItem>> callback) {
        boolean parseSuccess = paraseResultAndCallback(response, callback);
        JSONObject jsonObject = response.optJSONObject("data");
        if (parseSuccess && jsonObject != null) {
            List<RewardItem> rewardItemList = new ArrayList<>();
            JSONArray rewardListArray = jsonObject.optJSONArray("reward_list");
            if (rewardListArray != null) {
                for (int i = 0; i < rewardListArray.length(); i++) {
                    // optJSONObject returns null for an element that is not a JSON object, and
                    // that null reaches the RewardItem constructor unchanged. The delivered list
                    // therefore has exactly as many entries as the array.
                    RewardItem rewardItem = new RewardItem(rewardListArray.optJSONObject(i));
                    rewardItemList.add(rewardItem);
                }
            }
            callback.onSuccess(1, rewardItemList);

        }
    }

    /**
     * 请求服务器端领取奖励
     *
     * @param activity
     * @param paramsBundle
     * @param callback
     */
    public void requestServerGetReward(Activity activity, String rewardId, String rewardType, Bundle paramsBundle,
                                       final ResultCallback<String> callback) {
        Bundle bundle = new Bundle();
        bundle.putAll(paramsBundle);
        // A rewardId equal to exactly "0" is left out, so the server receives no rewardId key at
        // all; any other value, including null or empty, is forwarded. Example: rewardId "0" with
        // rewardType "t" sends the base params plus only rewardType="t".
        if (!"0".equals(rewardId)) {
            bundle.putString("rewardId", rewardId);
        }
        // rewardType is always put, even when null, and it overrides a same-named entry copied
        // from paramsBundle.
        bundle.putString("rewardType", rewardType);

        RequestEntity postData = getRequestEntity(mSecretKey, bundle);
        String server_url = mFBSocialAppHost + "social/reward";
        DoRequestUtil.getInstance().doPostRequest(activity, server_url, postData, true,
                new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerGetReward callbackSuccess result=" + StringVerifyUtil
                                .objectToString(response));
                        boolean parseSuccess = paraseResultAndCallback(response, callback);
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (parseSuccess && jsonObject != null) {
                            // The delivered string is the rewardType read from the response, not
                            // the argument. optString gives an empty string when the key is
                            // absent.
                            String rewardType = jsonObject.optString("rewardType");
                            callback.onSuccess(1, rewardType);
                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestServerGetReward callbackError msg=" + msg);
                        callback.onError(10001, msg);
                    }
                });
    }


    /**
     * 请求服务器端记录分享信息
     *
     * @param activity
     * @param paramsBundle
     * @param callback
     */
    public void requestServerShared(Activity activity, String postId, String shareType, Bundle paramsBundle,
                                    final ResultCallback<String> callback) {
        Bundle bundle = new Bundle();
        bundle.putAll(paramsBundle);
        // postId is added only when StringVerifyUtil.isNotEmpty accepts it, whereas shareType is
        // put unconditionally.
        if (StringVerifyUtil.isNotEmpty(postId)) {
            bundle.putString("postId", postId);
        }
        bundle.putString("shareType", shareType);

        RequestEntity postData = getRequestEntity(mSecretKey, bundle);
        String server_url = mFBSocialAppHost + "social/share";
        DoRequestUtil.getInstance().doPostRequest(activity, server_url, postData, true,
                new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerShared callbackSuccess result=" + StringVerifyUtil
                                .objectToString(response));
                        boolean parseSuccess = paraseResultAndCallback(response, callback);
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (parseSuccess && jsonObject != null) {
                            // This local shadows the method parameter and is read from the
                            // response data, so a reply without "shareType" yields an empty
                            // string.
                            String shareType = jsonObject.optString("shareType");
                            callback.onSuccess(1, shareType);
                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestServerShared callbackError msg=" + msg);
                        callback.onError(10001, msg);
                    }
                });
    }

    /**
     * 获取奖励记录列表
     *
     * @param activity
     * @param paramsBundle
     * @param callback
     */

    public void requestServerRewardRecord(Activity activity, Bundle paramsBundle,
                                          final ResultCallback<List<RewardRecordItem>> callback) {
        String server_url = mFBSocialAppHost + "social/reward_record";

        DoRequestUtil.getInstance().doPostRequest(activity, server_url, getRequestEntity(mSecretKey, paramsBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestServerRewardRecord callbackSuccess result=" + StringVerifyUtil
                                .objectToString(response));
                        // Parsing lives in handlerRewardRecordCallback, which mirrors the
                        // reward-list handling.
                        handlerRewardRecordCallback(response, callback);
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestServerRewardRecord callbackError msg=" + msg);
                        callback.onError(10001, msg);
                    }
                });


    }


    /**
     * Same shape as handleRewardListCallback, but it reads "record_list" into RewardRecordItem
     * objects. Order follows the server array, and an absent array gives an empty list with code
     * 1.
     */
    private void handlerRewardRecordCallback(JSONObject response,
                                             final ResultCallback<List<RewardRecordItem>> callback) {
        boolean parseSuccess = paraseResultAndCallback(response, callback);
        JSONObject jsonObject = response.optJSONObject("data");
        if (parseSuccess && jsonObject != null) {
            List<RewardRecordItem> rewardRecordItemList = new ArrayList<>();
            JSONArray recordItemArray = jsonObject.optJSONArray("record_list");
            if (recordItemArray != null) {
                for (int i = 0; i < recordItemArray.length(); i++) {
                    // Non-object elements become null through optJSONObject and are still passed
                    // to the RewardRecordItem constructor.
                    RewardRecordItem recordItem = new RewardRecordItem(recordItemArray.optJSONObject(i));
                    rewardRecordItemList.add(recordItem);
                }
            }
            callback.onSuccess(1, rewardRecordItemList);

        }
    }

    /**
     * 获取好友状态
     *
     * @param activity
     * @param friendList
     * @param paramsBundle
     * @param callback
     */
    public void requestFriendsStatus(Activity activity, List<Friend> friendList, Bundle paramsBundle,
                                     final ResultCallback<JSONObject> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        // The size guard is needed because deleteCharAt on an empty builder would receive index -1
        // and throw StringIndexOutOfBoundsException. Example: ids 11, 22 and 33 build "11,22,33,",
        // and trimming the last comma gives "11,22,33"; an empty list sends an empty string.
        if (friendList.size() > 0) {
            for (int i = 0; i < friendList.size(); i++) {
                Friend friend = friendList.get(i);
                // The id is joined as text, so a null fbId appears as "null" in the list.
                stringBuilder.append(friend.getFbId() + ",");
            }
            // This removes only the trailing comma added after the last id.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        Bundle bundle = new Bundle();
        bundle.putAll(paramsBundle);
        // This value is sent under the key "friendList" and, being put after putAll, it replaces
        // any entry of that name from paramsBundle.
        bundle.putString("friendList", stringBuilder.toString());

        RequestEntity postData = getRequestEntity(mSecretKey, bundle);
        String server_url = mFBSocialAppHost + "social/getfriendlist";
        DoRequestUtil.getInstance().doPostRequest(activity, server_url, postData, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.i(TAG, "requestFriendsStatus callbackSuccess result=" + StringVerifyUtil
                        .objectToString(response));
                boolean parseSuccess = paraseResultAndCallback(response, callback);
                JSONObject jsonObject = response.optJSONObject("data");
                if (parseSuccess && jsonObject != null) {
                    // The raw "data" object is passed through for the caller to read the status
                    // fields.
                    callback.onSuccess(1, jsonObject);

                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestFriendsStatus callbackError msg=" + msg);
                callback.onError(10001, msg);
            }
        });
    }

    /**
     * 请求红点状态
     *
     * @param activity
     * @param paramsBundle
     * @param callback
     */
    public void requestRedPointStatus(Activity activity, Bundle paramsBundle, final ResultCallback<JSONObject>
            callback) {
        // Only the endpoint path differs from requestServerLiked: the caller's bundle is sent as
        // it stands, and the raw "data" object is delivered.
        final String server_url = mFBSocialAppHost + "social/initstatus";
        DoRequestUtil.getInstance().doPostRequest(activity, server_url, getRequestEntity(mSecretKey, paramsBundle),
                true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "requestRedPointStatus callbackSuccess result=" + StringVerifyUtil
                                .objectToString(response));
                        boolean parseSuccess = paraseResultAndCallback(response, callback);
                        JSONObject jsonObject = response.optJSONObject("data");
                        if (parseSuccess && jsonObject != null) {
                            callback.onSuccess(1, jsonObject);
                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestRedPointStatus callbackError msg=" + msg);
                        callback.onError(10001, msg);
                    }
                });
    }

    /**
     * 领取好友赠与礼物
     */
    public void requestServerReceiveGift(Activity activity, List<String> tokenIdList, Bundle paramsBundle,
                                         final ResultCallback<JSONObject> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        // Same comma joining as requestFriendsStatus, but the strings are used directly: ["a","b"]
        // becomes "a,b". The guard keeps an empty list from reaching deleteCharAt(-1) and sends an
        // empty string instead.
        if (tokenIdList.size() > 0) {
            for (int i = 0; i < tokenIdList.size(); i++) {
                stringBuilder.append(tokenIdList.get(i) + ",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        Bundle bundle = new Bundle();
        bundle.putAll(paramsBundle);
        // This is sent under the generic key "list", the same key requestServerPresentGift uses,
        // so only the endpoint path tells the two calls apart on the server.
        bundle.putString("list", stringBuilder.toString());

        RequestEntity postData = getRequestEntity(mSecretKey, bundle);
        String server_url = mFBSocialAppHost + "social/receivegift";
        DoRequestUtil.getInstance().doPostRequest(activity, server_url, postData, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.i(TAG, "requestServerReceiveGift callbackSuccess result=" + StringVerifyUtil.objectToString
                        (response));
                boolean parseSuccess = paraseResultAndCallback(response, callback);
                // No payload is delivered on success, even when the server returns a "data"
                // object.
                if (parseSuccess) {
                    callback.onSuccess(1, null);
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerReceiveGift callbackError msg=" + msg);
                callback.onError(10001, msg);
            }
        });
    }

    /**
     * 赠送礼物给好友
     */
    public void requestServerPresentGift(Activity activity, List<String> fbids, Bundle paramsBundle,
                                         final ResultCallback<JSONObject> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        // Facebook ids are joined the same way: ["7","8","9"] becomes "7,8,9", and an empty list
        // sends an empty string.
        if (fbids.size() > 0) {
            for (int i = 0; i < fbids.size(); i++) {
                stringBuilder.append(fbids.get(i) + ",");
            }
            // The trailing comma after the last id is removed; the size check above keeps this
            // call from running on an empty builder.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }

        Bundle bundle = new Bundle();
        bundle.putAll(paramsBundle);
        bundle.putString("list", stringBuilder.toString());

        RequestEntity postData = getRequestEntity(mSecretKey, bundle);
        String server_url = mFBSocialAppHost + "social/sendgift";
        DoRequestUtil.getInstance().doPostRequest(activity, server_url, postData, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.i(TAG, "requestServerPresentGift callbackSuccess result=" + StringVerifyUtil.objectToString
                        (response));
                boolean parseSuccess = paraseResultAndCallback(response, callback);
                JSONObject jsonObject = response.optJSONObject("data");
                // Unlike requestServerReceiveGift, this method reports success only when "data" is
                // a JSON object, and it passes that object through unchanged.
                if (parseSuccess && jsonObject != null) {
                    callback.onSuccess(1, jsonObject);
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "requestServerPresentGift callbackError msg=" + msg);
                callback.onError(10001, msg);
            }
        });
    }

}
