/*
 * Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not served by any registry).
 * Records the lifecycle calls it gets; init and exit answer their notifiers.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Sdk {
    private static final Sdk instance = new Sdk();

    /** the lifecycle calls received, by name */
    public final List<String> calls = new ArrayList<>();
    /** set by the channel's side: the exit fails with this message */
    public String exitFailure;

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        // productCode and productKey are ignored and init always succeeds at once, whereas
        // QuickSDK checks them with its service and can answer onFailed.
        calls.add("init");
        QuickSDK.getInstance().initNotifier.onSuccess();
    }

    public void exit(Activity activity) {
        calls.add("exit");
        if (exitFailure != null) {
            QuickSDK.getInstance().exitNotifier.onFailed("-1", exitFailure);
        } else {
            QuickSDK.getInstance().exitNotifier.onSuccess();
        }
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }
}
