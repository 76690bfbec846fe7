/* Stand-in for Firebase Instance ID (not served by Maven Central): id and token made once per installation. */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        try {
            Context ctx = FirebaseApp.getInstance().getApplicationContext();
            SharedPreferences sp = ctx.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
            String id = sp.getString("id", null);
            String token = sp.getString("token", null);
            if (id == null || token == null) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
                token = id + ":" + ctx.getPackageName() + "-" + UUID.randomUUID();
                sp.edit().putString("id", id).putString("token", token).apply();
            }
            // Already complete, whereas Firebase gets the id and token asynchronously.
            return Tasks.forResult(new InstanceIdResult(id, token));
        } catch (IllegalStateException e) {
            // A missing default app becomes a failed task here; Firebase's getInstance() throws
            // instead.
            return Tasks.forException(e);
        }
    }
}
