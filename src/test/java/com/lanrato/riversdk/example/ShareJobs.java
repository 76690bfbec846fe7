/*
 * Drives the SDK's sharing calls in order: plain social shares, reward shares for the role
 * RoleJobs entered, Facebook friends and invites, then deep-link reads. Each call reports through
 * a named print callback, and the private waitFor polls for that name in game.results. The six
 * plain shares are fired back to back, and only the last one is awaited. Facebook friends need
 * ThirdJobs.signIn to answer the sign-in screen opened over the game. screenshot writes the image
 * file whose path the image and reward shares pass.
 */
package com.lanrato.riversdk.example;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static com.lanrato.riversdk.core.share.SocialType.FACEBOOK_TYPE;
import static com.lanrato.riversdk.core.share.SocialType.KAKAO_TYPE;
import static com.lanrato.riversdk.core.share.SocialType.LINE_TYPE;
import static com.lanrato.riversdk.core.share.SocialType.MESSENGER_TYPE;
import static com.lanrato.riversdk.core.share.SocialType.TWITTER_TYPE;

/** The example game's share jobs: calls the SDK the way a game does and prints the results. */
public final class ShareJobs {

    private ShareJobs() {
    }

    static void play(GameActivity game) throws Exception {
        String link = "https://gabres.riversdk.test/event/spring";
        // The image is written to the game's cache dir before any share refers to its path.
        String shot = screenshot(game);
        // Plain shares: a link, or an image when there is no link.
        game.api.sqSDKShareToSocialAPP(game, FACEBOOK_TYPE, "Spring event", link, null, game.print("share facebook"));
        game.api.sqSDKShareToSocialAPP(game, MESSENGER_TYPE, null, link, null, game.print("share messenger"));
        // Twitter and Kakao pass no link but the image path, the image case of a plain share.
        game.api.sqSDKShareToSocialAPP(game, TWITTER_TYPE, "My best score", null, shot, game.print("share twitter"));
        game.api.sqSDKShareToSocialAPP(game, KAKAO_TYPE, "My best score", null, shot, game.print("share kakao"));
        game.api.sqSDKShareToSocialAPP(game, LINE_TYPE, "Spring event", link, null, game.print("share line"));
        // Neither link nor image: the case with nothing to share; only this result is awaited
        // before the reward shares.
        game.api.sqSDKShareToSocialAPP(game, LINE_TYPE, "Spring event", null, null, game.print("share nothing"));
        waitFor(game, "share nothing");

        // Shares with a reward for the role the game entered (RoleJobs).
        game.api.sqSDKFacebookShare(game, "award_spring", "s1", "10086", "Hero", shot,
                game.print("facebook award share"));
        waitFor(game, "facebook award share");
        game.api.sqSDKKakaoShare(game, "award_spring", "s1", "10086", "Hero", shot, game.print("kakao award share"));
        waitFor(game, "kakao award share");
        // A longer overload of the same share call that carries the reward and role values, like
        // the Facebook and Kakao reward shares.
        game.api.sqSDKShareToSocialAPP(game, TWITTER_TYPE, "award_spring", null, "s1", "10086", "Hero",
                game.print("twitter award share"));
        waitFor(game, "twitter award share");

        // Facebook friends, an invite, and the deep link the game was opened with.
        game.api.sqSDKFBInGameFriendInfo(game, game.print("facebook friends"));
        // The friends request opens a platform screen over the game; signIn answers it as "player"
        // before the friends result is awaited.
        ThirdJobs.signIn(game, "player");
        waitFor(game, "facebook friends");
        game.api.sqSDKInviteFBFriends(game, link, "Join me in the spring event", game.print("invite friends"));
        waitFor(game, "invite friends");
        // First with the Intent that launched the game, then with a view Intent carrying a URI as
        // a tapped link would; only the second is awaited.
        game.api.sqSDKGetDeepLinkData(game, game.getIntent(), game.print("deep link"));
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("riversdk://event/spring?from=mail"));
        game.api.sqSDKGetDeepLinkData(game, opened, game.print("deep link opened"));
        waitFor(game, "deep link opened");
    }

    /** The game's screenshot to share (a 1x1 PNG). */
    public static String screenshot(GameActivity game) throws Exception {
        File file = new File(game.getCacheDir(), "screenshot.png");
        // Files.write replaces any earlier file of the same name, so repeated runs share one path.
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        return file.getPath();
    }

    /**
     * Shorthand for waiting until a callback of this name has recorded a result.
     */
    private static void waitFor(GameActivity game, String name) throws Exception {
        Game.waitFor(() -> Game.last(game, name) != null);
    }
}
