/* Stand-in for the Naver cafe SDK (not served by Maven Central): opens the cafe's home page for the
   cafe id in a browser (an ACTION_VIEW intent) instead of the SDK's own cafe screen. */
package com.nhn.android.cafe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class NaverCafe {
    private static String cafeId;

    private NaverCafe() {
    }

    public static void init(Activity activity, String clientId, String clientSecret, String id) {
        cafeId = id;
    }

    public static void showHome(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafe.naver.com/cafes/" + cafeId)));
    }
}
