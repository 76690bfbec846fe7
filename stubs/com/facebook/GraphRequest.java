/* Stand-in for the Facebook SDK's GraphRequest (not served by Maven Central). Answers at once, by
   path with any ?fields query left aside: "/me" gives the token's user id, a name and a picture URL
   made from it; "/me/friends" two friends whose ids are the user id followed by 1 and 2; any other
   path {"data": []}. */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(JSONObject object);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.split("\\?")[0];
        this.callback = callback;
    }

    public void executeAsync() {
        JSONObject response;
        try {
            if ("/me".equals(graphPath) && accessToken != null) {
                String id = accessToken.getUserId();
                response = new JSONObject().put("id", id).put("name", "User " + id).put("picture", new JSONObject()
                        .put("data", new JSONObject().put("url", "https://facebook.example/" + id + "/picture.png")));
            } else if ("/me".equals(graphPath)) {
                response = new JSONObject();
            } else if ("/me/friends".equals(graphPath) && accessToken != null) {
                response = new JSONObject().put("data", new JSONArray()
                        .put(new JSONObject().put("id", accessToken.getUserId() + "1").put("name", "Friend 1"))
                        .put(new JSONObject().put("id", accessToken.getUserId() + "2").put("name", "Friend 2")));
            } else {
                response = new JSONObject().put("data", new JSONArray());
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        callback.onCompleted(response);
    }
}
