// Stand-in for the Egret Native engine, which no registry serves. It renders nothing: it keeps the
// game's URL and settings, shows a plain view as the game, and hands a message from the game's
// script to the interface the app registered under that name.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNative";
    /** The engine that runs the game now, the last one initialized. */
    private static EgretNativeAndroid running;
    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;
    private String url;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public static EgretNativeAndroid running() {
        return running;
    }

    /** Whether the phone has OpenGL ES 2.0: the stand-in draws nothing, so yes, unless a test plays a phone without it. */
    public static boolean glEs2 = true;

    public boolean checkGlEsVersion() {
        return glEs2;
    }

    public boolean initialize(String url) {
        this.url = url;
        rootLayout = new FrameLayout(context);
        running = this;
        Log.d(TAG, "initialize " + url + " preloadPath=" + config.preloadPath);
        return true;
    }

    public String getUrl() {
        return url;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** What the game's script does to call the app; a name nobody registered reaches nothing. */
    public void callExternalInterface(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback != null) {
            callback.callback(message);
        }
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void exitGame() {
        Log.d(TAG, "exitGame");
    }
}
