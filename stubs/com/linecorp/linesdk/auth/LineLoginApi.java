/* Stand-in for the LINE SDK's login API (not served by Maven Central): login succeeds at once with
   a token made from the channel id. No session is kept. */
package com.linecorp.linesdk.auth;

import android.content.Context;

public class LineLoginApi {
    public static LineLoginResult login(Context context, String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            return new LineLoginResult(null, null, "LINE channel id not set");
        }
        String userId = "U" + Integer.toHexString(channelId.hashCode());
        return new LineLoginResult(channelId + "." + userId, userId, null);
    }

    public static void logout(Context context) {
    }
}
