/* Stand-in for the Facebook SDK's GameRequestContent (not served by Maven Central). */
package com.facebook.share.model;

import java.util.List;

/**
 * Made through a public constructor here; the SDK's GameRequestContent is built with its Builder.
 */
public class GameRequestContent {
    private final String message;
    private final String title;
    private final List<String> recipients;
    private final String objectId;

    public GameRequestContent(String message, String title, List<String> recipients, String objectId) {
        this.message = message;
        this.title = title;
        this.recipients = recipients;
        this.objectId = objectId;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public String getObjectId() {
        return objectId;
    }
}
