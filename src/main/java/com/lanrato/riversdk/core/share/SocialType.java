package com.lanrato.riversdk.core.share;

/**
 * Social networks a game can share to. The simple name is what tracking reports as the type.
 */
public enum SocialType {
    LINE_TYPE("line"),
    FACEBOOK_TYPE("facebook"),
    MESSENGER_TYPE("messenger"),
    TWITTER_TYPE("twitter"),
    KAKAO_TYPE("kakao");

    private final String simpleName;

    SocialType(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getSimpleName() {
        return simpleName;
    }
}
