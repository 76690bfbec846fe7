/* Stand-in for the Facebook SDK's GameRequestDialog (not served by Maven Central): the request is
   sent at once to the given recipients, or, when none are given, to every friend "/me/friends" lists. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameRequestDialog {

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        public Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final List<String> to = content.getRecipients() == null ? new ArrayList<String>() : content.getRecipients();
        if (content.getRecipients() == null) {
            // No recipients given: the user picks them in the dialog; here every friend is picked.
            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", new GraphRequest.Callback() {
                @Override
                public void onCompleted(JSONObject friends) {
                    JSONArray data = friends.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        to.add(data.optJSONObject(i).optString("id"));
                    }
                }
            }).executeAsync();
        }
        String requestId = FacebookSdk.getApplicationId() + "_"
                + Math.abs((content.getMessage() + content.getTitle() + content.getObjectId() + to).hashCode());
        callback.onSuccess(new Result(requestId, to));
    }
}
