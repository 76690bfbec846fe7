/*
 * Wraps the Facebook SDK for login, sharing, friend lists and game requests, and turns each SDK
 * callback into an FBCallback carrying plain Bundles or strings. Login and every dialog report
 * through the one shared callbackManager, so the host must forward its activity results to
 * onActivityResult. Without that, none of those callbacks fire. Login has two steps: a successful
 * token triggers a Graph request for the user before success is reported. Friend lists read the
 * SDK's current access token, so they need an earlier login. SDK errors all map to FB_ERROR with
 * the SDK's message.
 */
package com.lanrato.riversdk.functions.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's use of the Facebook SDK: login, share, Messenger, friends, game requests.
 * Login result Bundle: accessToken, userId, fbid, businessToken (+ name, picture when user info is
 * asked for). Friend Bundles: fbid, name, picture, inviteToken. Request result Bundle: requestId,
 * friendsId (ArrayList of recipients).
 */
public class FacebookWrapper {
    private static final String TAG = "FacebookWrapper";
    /**
     * This is the only code handed to onFailed here, so callers can tell failures apart only by
     * the message.
     */
    private static final int FB_ERROR = 0;

    /**
     * Result sink for each public operation: onSuccess with the operation's value, onFailed with
     * FB_ERROR and a message, or onCancel when the user backs out of login or a dialog.
     */
    public interface FBCallback<T> {
        void onSuccess(T result);

        void onFailed(int error, String msg);

        void onCancel();
    }

    /**
     * Created once per wrapper and shared by login and every dialog; onActivityResult feeds it the
     * results of the activities they start.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    /** Sets the Facebook SDK up with the app id registered by PlatformInfo.setFacebook. */
    public void initFacebookSDK(Context context) {
        // PlatformInfo must already hold a Facebook config, or getAppId is called on null. The app
        // id is set before sdkInitialize so initialization picks it up.
        FacebookSdk.setApplicationId(PlatformInfo.APPID_CONFIGS.get(PlatformInfo.Platform.FACEBOOK).getAppId());
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    /**
     * @param loginBehavior 1 default, 2 when a Facebook session already exists (only logged)
     */
    public void facebookLogin(Activity activity, final boolean needsUserInfo, int loginBehavior, final FBCallback<Bundle> callback) {
        LogHelper.i(TAG, "facebookLogin needsUserInfo=" + needsUserInfo + " loginBehavior=" + loginBehavior);
        // The callback is registered before logInWithReadPermissions starts the flow, so the
        // result arrives here through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                // Success is not reported yet; the token first goes through requestUserInfo.
                requestUserInfo(token, needsUserInfo, callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onFailed(FB_ERROR, error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    private void requestUserInfo(final AccessToken token, final boolean needsUserInfo, final FBCallback<Bundle> callback) {
        // One Graph call asks for id, name, picture and business token, and the reply arrives
        // asynchronously in onCompleted.
        new GraphRequest(token, "/me?fields=id,name,picture,token_for_business", new GraphRequest.Callback() {
            @Override
            public void onCompleted(JSONObject me) {
                // A null body or one with an error key ends in onFailed, so no partial Bundle is
                // ever delivered.
                if (me == null || me.has("error")) {
                    callback.onFailed(FB_ERROR, "user info request failed");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("accessToken", token.getToken());
                bundle.putString("userId", token.getUserId());
                // fbid falls back to the token's user id when the reply has no id. businessToken
                // becomes "" when absent, because optString defaults to an empty string.
                bundle.putString("fbid", me.optString("id", token.getUserId()));
                bundle.putString("businessToken", me.optString("token_for_business"));
                // name and picture are added only on request. For example,
                // {"name":"A","picture":{"data":{"url":"u"}}} gives name "A" and picture "u".
                if (needsUserInfo) {
                    bundle.putString("name", me.optString("name"));
                    bundle.putString("picture", pictureUrl(me));
                }
                callback.onSuccess(bundle);
            }
        }).executeAsync();
    }

    public void logoutByFB() {
        LoginManager.getInstance().logOut();
    }

    public void facebookSharePhoto(Activity activity, String imgPath, FBCallback<Bundle> callback) {
        // The photo share reports its post id inside a Bundle (asBundle true); the link shares
        // below report the bare String.
        show(new ShareDialog(activity), new SharePhotoContent(Uri.fromFile(new File(imgPath))), callback, true);
    }

    public void facebookShare(Activity activity, String title, String desc, String imageUrl, String contentUrl,
                              FBCallback<String> callback) {
        show(new ShareDialog(activity), linkContent(contentUrl, title, desc, imageUrl), callback, false);
    }

    public void messengerShare(Activity activity, String contentUrl, FBCallback<String> callback) {
        // Messenger gets only the link; title, description and image are passed as null.
        show(new MessageDialog(activity), linkContent(contentUrl, null, null, null), callback, false);
    }

    private ShareLinkContent linkContent(String contentUrl, String title, String desc, String imageUrl) {
        // Empty URLs become null instead of being parsed into empty Uris.
        return new ShareLinkContent(TextUtils.isEmpty(contentUrl) ? null : Uri.parse(contentUrl), title, desc,
                TextUtils.isEmpty(imageUrl) ? null : Uri.parse(imageUrl));
    }

    /** Delivers the post id, as a String or (asBundle) as Bundle{"postId"}. */
    @SuppressWarnings("unchecked")
    private void show(ShareDialog dialog, ShareContent content, final FBCallback callback, final boolean asBundle) {
        // The raw FBCallback lets one helper serve both FBCallback<String> and FBCallback<Bundle>.
        // asBundle must match the caller's type parameter, or the caller receives a value of the
        // wrong type.
        dialog.registerCallback(callbackManager, new FacebookCallback<ShareDialog.Result>() {
            @Override
            public void onSuccess(ShareDialog.Result result) {
                if (asBundle) {
                    Bundle bundle = new Bundle();
                    bundle.putString("postId", result.getPostId());
                    callback.onSuccess(bundle);
                } else {
                    callback.onSuccess(result.getPostId());
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onFailed(FB_ERROR, error.getMessage());
            }
        });
        // The dialog is shown only after its callback is registered, so the result cannot arrive
        // unhandled.
        dialog.show(content);
    }

    public void facebookGetInGameFriendsInfo(FBCallback<Bundle[]> callback) {
        requestFriends("/me/friends", callback);
    }

    public void facebookGetInvitableFriendsInfo(FBCallback<Bundle[]> callback) {
        requestFriends("/me/invitable_friends", callback);
    }

    private void requestFriends(String graphPath, final FBCallback<Bundle[]> callback) {
        // Uses the SDK's current token rather than one passed in. Without a login it fails at once
        // and sends no request.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            callback.onFailed(FB_ERROR, "not logged in to Facebook");
            return;
        }
        new GraphRequest(token, graphPath, new GraphRequest.Callback() {
            @Override
            public void onCompleted(JSONObject response) {
                // A missing data array still gives success, with an empty array. For example,
                // {"data":[{"id":"7","name":"A"}]} yields one Bundle: fbid and inviteToken "7",
                // name "A", picture "".
                JSONArray data = response.optJSONArray("data");
                int count = data == null ? 0 : data.length();
                Bundle[] friends = new Bundle[count];
                for (int i = 0; i < count; i++) {
                    JSONObject friend = data.optJSONObject(i);
                    Bundle bundle = new Bundle();
                    bundle.putString("fbid", friend.optString("id"));
                    bundle.putString("inviteToken", friend.optString("id"));
                    bundle.putString("name", friend.optString("name"));
                    bundle.putString("picture", pictureUrl(friend));
                    friends[i] = bundle;
                }
                callback.onSuccess(friends);
            }
        }).executeAsync();
    }

    /**
     * Returns "" when picture or its data object is absent, so callers always get a non-null
     * string.
     */
    private static String pictureUrl(JSONObject user) {
        JSONObject picture = user.optJSONObject("picture");
        JSONObject data = picture == null ? null : picture.optJSONObject("data");
        return data == null ? "" : data.optString("url");
    }

    public void facebookInviteFriends(Activity activity, String message, String title, String[] to, FBCallback<Bundle> callback) {
        // Invite and gift build the same kind of request; a gift adds objectId. A null recipient
        // array is passed on as null.
        gameRequest(activity, new GameRequestContent(message, title, to == null ? null : Arrays.asList(to), null), callback);
    }

    public void facebookSendGift(Activity activity, String message, String title, String objectId, String[] to,
                                 FBCallback<Bundle> callback) {
        gameRequest(activity, new GameRequestContent(message, title, to == null ? null : Arrays.asList(to), objectId), callback);
    }

    private void gameRequest(Activity activity, GameRequestContent content, final FBCallback<Bundle> callback) {
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                Bundle bundle = new Bundle();
                bundle.putString("requestId", result.getRequestId());
                List<String> to = result.getRequestRecipients();
                // Recipients are copied into the ArrayList that putStringArrayList needs. When
                // none are reported the list is empty rather than null.
                bundle.putStringArrayList("friendsId", to == null ? new ArrayList<String>() : new ArrayList<>(to));
                callback.onSuccess(bundle);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onFailed(FB_ERROR, error.getMessage());
            }
        });
        dialog.show(content);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must call this from its own onActivityResult; it is how login, share
        // and request results reach the callbacks above.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
