/*
 * Tests plain shares. Each test calls sqSDKShareToSocialAPP with a title, link and image for one
 * network and compares the callback's text. Expected texts come from the app's string resources
 * through text(), except for Facebook and Messenger, whose success holds the post id that POSTED
 * matches. The last test calls every SocialType without link or image and expects a
 * missing-parameter message from each.
 */
package com.lanrato.riversdk.share;

import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.example.Game;
import com.lanrato.riversdk.example.GameActivity;
import com.lanrato.riversdk.example.ShareJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plain shares to each network through sqSDKShareToSocialAPP, each reaching its handler by the router. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

    private static final String LINK = "https://gabres.riversdk.test/event/spring";
    /** A Facebook answer: the post id the platform gave. */
    private static final String POSTED = "1 \\{msg=success, postId=\\w+_\\d+}";
    private GameActivity game;

    @Before
    public void start() throws Exception {
        game = Game.start().get();
    }

    private String share(SocialType type, String title, String url, String image) throws Exception {
        // The name carries the network and a nanosecond stamp, so each call's answer is found
        // apart from earlier ones.
        String name = "share " + type + " " + System.nanoTime();
        game.api.sqSDKShareToSocialAPP(game, type, title, url, image, game.print(name));
        Game.waitFor(() -> Game.last(game, name) != null);
        return Game.last(game, name).substring(name.length() + 1);
    }

    private String text(String name) {
        // Looks the string up by resource name at runtime, so the expected text matches the app's
        // current language.
        return game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName()));
    }

    @Test
    public void facebookLinkShareGivesThePostId() throws Exception {
        // With no image, the link alone is enough for a Facebook post.
        assertTrue(share(SocialType.FACEBOOK_TYPE, "Spring", LINK, null).matches(POSTED));
    }

    @Test
    public void messengerSharesTheLink() throws Exception {
        // Messenger gets no title here and still answers in the post-id form.
        assertTrue(share(SocialType.MESSENGER_TYPE, null, LINK, null).matches(POSTED));
    }

    @Test
    public void twitterSharesTheImageWithItsTitle() throws Exception {
        assertEquals("1 {msg=" + text("r1_social_share_success") + "}",
                share(SocialType.TWITTER_TYPE, "My best score", null, ShareJobs.screenshot(game)));
    }

    @Test
    public void kakaoUploadsTheImageThenShares() throws Exception {
        assertEquals("1 {msg=" + text("r1_social_share_success") + "}",
                share(SocialType.KAKAO_TYPE, "My best score", null, ShareJobs.screenshot(game)));
    }

    @Test
    public void lineOpensLineWithTheLink() throws Exception {
        assertEquals("1 {msg=" + text("r1_social_share_success") + "}",
                share(SocialType.LINE_TYPE, "Spring", LINK, null));
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith("line://msg/text/Spring"));
    }

    @Test
    public void withoutLinkOrImageEachNetworkSaysWhatIsMissing() throws Exception {
        for (SocialType type : SocialType.values()) {
            // Messenger reports an empty link, and every other network reports invalid parameters.
            String missing = type == SocialType.MESSENGER_TYPE
                    ? "r1_social_share_link_is_empty" : "r1_social_invalid_params";
            assertEquals(type.name(), "0 {msg=" + text(missing) + "}", share(type, "Spring", null, null));
        }
    }
}
