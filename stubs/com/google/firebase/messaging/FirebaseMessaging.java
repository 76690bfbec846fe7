/* Stand-in for Firebase Cloud Messaging (not served by Maven Central): checks topic names as the service
   does and answers at once; nothing is sent, so no subscription is kept. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return answer(topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return answer(topic);
    }

    private static Task<Void> answer(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        return Tasks.forResult(null);
    }
}
