package com.pelrato;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quicksdk.QuickSDK;

import host.GameServer;
import host.Phone;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The phone (Robolectric) with the game's servers on loopback, serving the folder cdn as the cdn. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    GameServer server;
    Path cdn;
    ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // The app keeps these in statics, which outlive one test's application.
        for (String name : new String[]{"ShareSpUtils.sSp", "PrivacyDialog.privacyDialog", "CommonDialog.commonDialog", "LoginDialog.loginDialog"}) {
            Field field = Class.forName("com.syverix.utils." + name.split("\\.")[0]).getDeclaredField(name.split("\\.")[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        QuickSDK.getInstance().setShowExitDialog(false);
        EgretNativeAndroid.glEs2 = true;
        cdn = tmp.newFolder("cdn").toPath();
        Files.write(cdn.resolve("main.js"), "startGame();".getBytes());
        server = new GameServer(cdn).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** MainActivity started, with its preload folder in this test's own folder. */
    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.preloadPath = tmp.getRoot() + "/sdcard/";
        return main;
    }

    /** The engine that shows the game in this activity, once it does. */
    static EgretNativeAndroid game(MainActivity main) {
        View content = main.findViewById(android.R.id.content);
        Phone.waitFor("the game", () -> EgretNativeAndroid.running() != null
                && EgretNativeAndroid.running().getRootFrameLayout().getParent() == content);
        return EgretNativeAndroid.running();
    }

    /** The file the update wrote, or would write, for this name of the game. */
    Path preloaded(String name) {
        return tmp.getRoot().toPath().resolve("sdcard/http/localhost/game/" + name);
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
