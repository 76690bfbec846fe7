package com.lanrato.riversdk.functions.line.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.lanrato.riversdk.router.annotation.RiverRoute;

/**
 * Shares to LINE by opening the LINE app with a line://msg/ link (text: title and URL; or an
 * image file). Success means LINE was opened; without LINE the listener gets onFailure(0, ...).
 */
@RiverRoute(path = "/line/social")
public class LineSocialHandler extends SocialHandler {
    private static final String TAG = "LineSocialHandler";

    /**
     * Empty: every share builds its own intent, so nothing needs preparing beforehand.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public String getName() {
        return "LineSocial";
    }

    @Override
    public boolean isSupportShare() {
        return true;
    }

    @Override
    public void share(Activity activity, PlatformInfo.PlatformConfig config, ShareContent content,
                      SocialListener<Bundle> listener) {
        // With no content or no listener the call returns silently, and the listener hears
        // nothing.
        if (content == null || listener == null) {
            return;
        }
        String text = content.title == null || content.title.isEmpty()
                ? content.contentUrl : content.title + "\n" + content.contentUrl;
        open(activity, "line://msg/text/" + Uri.encode(text), listener);
    }

    @Override
    public void share(Activity activity, PlatformInfo.PlatformConfig config, String imgPath,
                      SocialListener<Bundle> listener) {
        if (imgPath == null || listener == null) {
            return;
        }
        // The image path is appended exactly as given, with no encoding.
        open(activity, "line://msg/image" + imgPath, listener);
    }

    private void open(Activity activity, String lineUrl, SocialListener<Bundle> listener) {
        LogHelper.i(TAG, "open " + lineUrl);
        try {
            // Only ActivityNotFoundException is caught, which happens when no app handles the
            // line: scheme, and it becomes onFailure. Any other exception from startActivity
            // passes to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lineUrl)));
            listener.onSuccess(new Bundle());
        } catch (ActivityNotFoundException e) {
            listener.onFailure(0, "LINE is not installed");
        }
    }
}
