/*
 * Forwards each Activity lifecycle step and result to the SDK instance fetched for "global", and
 * turns every SDK callback into a text line in results that tests poll through Game.last and
 * Game.waitFor. onCreate fetches api and asks for init, so building the Activity with setup() is
 * enough to start the SDK; every later lifecycle forward depends on api having been set there.
 */
package com.lanrato.riversdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The example game's Activity: forwards its lifecycle to the SDK and prints every callback. */
public class GameActivity extends Activity {

    /** What each callback handed the game, as "name code data", in order. */
    public final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Null until onCreate runs, so each lifecycle forward below needs onCreate to have run first.
     */
    public RiverSDKApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = RiverSDKApi.getInstance("global");
        api.onCreate(this);
        api.sqSDKInit(this, print("init"));
    }

    /**
     * Each callback keeps its name, so Game.last can find the newest answer by the prefix "name ";
     * code 0 under "init" gives a line starting "init 0 ".
     */
    public SDKCallback print(final String name) {
        return new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> data) {
                String line = name + " " + code + " " + data;
                System.out.println("[game] " + line);
                // results is a CopyOnWriteArrayList, so appending here cannot break a test thread
                // that is iterating over it.
                results.add(line);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        api.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        api.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        api.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        api.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        api.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other steps, the SDK hears of destruction before super runs.
        api.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.onActivityResult(this, requestCode, resultCode, data);
    }
}
