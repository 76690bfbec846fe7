/*
 * Reads screen metrics and system bar state from resources, the window and the display. Sizes come
 * from DisplayMetrics, and bar heights from framework dimen resources looked up by name, which
 * give 0 when the name is absent. Most methods need an activity because window flags and the real
 * display size belong to its window.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class DisPlayUtil {

    /** Converts dp to pixels. */
    public static int toDp(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "widthxheight" in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static boolean isScreenPortrait(Activity activity) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** {width, height} of the whole display, system bars included. */
    public static int[] getRealScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full physical display and needs API 17.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isStatusBarVisible(Activity activity) {
        // Only the FULLSCREEN window flag is checked; the status bar counts as visible when it is
        // clear.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    public static int getStatusHeight(Activity activity) {
        return systemDimen(activity, "status_bar_height");
    }

    /** True when the display has room for a navigation bar (real size larger than usable size). */
    public static boolean isSupportNavBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        int[] real = getRealScreenSize(activity);
        // Example: real 1080x2340 against usable 1080x2214 differs in height, so the result is
        // true.
        return real[0] > usable.widthPixels || real[1] > usable.heightPixels;
    }

    public static boolean isNavBarVisible(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // True unless the decor view's system UI flags ask to hide the navigation bar.
        return (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static int getNavBarHeight(Activity activity) {
        // Landscape reads its own dimen name, as the bar height can differ by orientation.
        return systemDimen(activity, isScreenPortrait(activity) ? "navigation_bar_height" : "navigation_bar_height_landscape");
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so an absent resource yields height 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
