/*
 * Stand-in for the Egret native game runtime (an engine and renderer, not served by any registry).
 * It renders nothing: it checks the device's GL ES version, gives a root view to host the game,
 * keeps the game <-> native interfaces, and lets the game's side be played through gameCall.
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean useCutout;
        public boolean immersiveMode;
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    /** what native code sent to the game, each as "function:message" */
    public final List<String> sentToGame = new ArrayList<>();
    public String gameUrl;
    public boolean running;

    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    public boolean checkGlEsVersion() {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /** Fails when there is no game URL to load. */
    public boolean initialize(String gameUrl) {
        if (gameUrl == null) {
            return false;
        }
        // Only the URL is kept and an empty FrameLayout made, whereas the Egret runtime loads and
        // runs the game from gameUrl.
        this.gameUrl = gameUrl;
        rootLayout = new FrameLayout(activity);
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String functionName, INativePlayer.INativeInterface callback) {
        interfaces.put(functionName, callback);
    }

    public void callExternalInterface(String functionName, String message) {
        // The message is only recorded for tests to read, whereas the Egret runtime hands it to
        // the game's script.
        sentToGame.add(functionName + ":" + message);
    }

    /** The game's ExternalInterface.call: reaches the interface registered under functionName. */
    public void gameCall(String functionName, String message) {
        interfaces.get(functionName).callback(message);
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = rootLayout != null;
    }
}
