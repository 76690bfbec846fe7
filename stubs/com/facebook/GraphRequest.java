/* Stand-in for the Facebook SDK's GraphRequest (not served by Maven Central). Answers at once:
   "/me" gives {"id": the token's user id}; "/me/friends" two friends whose ids are the user id
   followed by 1 and 2; any other path {"data": []}; a test may give a path its answer with
   setResponse. */
package com.facebook;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final Map<String, JSONObject> RESPONSES = new HashMap<>();

    public interface Callback {
        void onCompleted(JSONObject object);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static void setResponse(String graphPath, JSONObject response) {
        RESPONSES.put(graphPath, response);
    }

    public void executeAsync() {
        JSONObject response = RESPONSES.get(graphPath);
        try {
            if (response == null && "/me".equals(graphPath)) {
                response = new JSONObject().put("id", accessToken == null ? null : accessToken.getUserId());
            } else if (response == null && "/me/friends".equals(graphPath) && accessToken != null) {
                response = new JSONObject().put("data", new JSONArray()
                        .put(new JSONObject().put("id", accessToken.getUserId() + "1").put("name", "Friend 1"))
                        .put(new JSONObject().put("id", accessToken.getUserId() + "2").put("name", "Friend 2")));
            } else if (response == null) {
                response = new JSONObject().put("data", new JSONArray());
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        callback.onCompleted(response);
    }
}
