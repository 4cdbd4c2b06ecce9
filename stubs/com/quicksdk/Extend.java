/*
 * Stand-in for the QuickSDK channel SDK (a sign-in and billing service, not served by any registry).
 * The channel's extended functions answer what the channel's side puts in functions.
 */
package com.quicksdk;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Extend {
    private static final Extend instance = new Extend();

    /** the supported functions with their answers; a null answer fails */
    public final Map<Integer, JSONObject> functions = new HashMap<>();
    public int channelType;

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int function) {
        return functions.containsKey(function);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack) {
        JSONObject answer = functions.get(function);
        if (answer != null) {
            callBack.onSuccess(answer);
        } else {
            callBack.onFailed(function);
        }
    }

    public int getChannelType() {
        return channelType;
    }
}
