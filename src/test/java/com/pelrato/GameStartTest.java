/*
 * Follows MainActivity from launch to an open game against the loopback servers. The steps covered
 * are the cdn.php request, the account login, the storage permission, the update of the preload
 * folder from package.json and the cdn, and the engine's start with a URL built from those
 * answers. Tests move the flow on by answering the permission request or tapping dialog buttons.
 * They wait through Phone.waitFor, or by advancing the main looper's clock where a retry is
 * scheduled. Failures come from stopping or subclassing GameServer, which is later restarted to
 * check that the app recovers.
 */
package com.pelrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;

import host.GameServer;
import host.Phone;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class GameStartTest extends AppTest {

    private static String tips(MainActivity main) {
        // Reads the loading caption. findViewById can return null when that view is absent, so
        // callers that poll it check for null first.
        return ((TextView) main.findViewById(R.id.loadTips)).getText().toString();
    }

    private void waitForToast(String text) {
        // Polls until the newest toast has exactly this text; an earlier toast with other text
        // does not count.
        Phone.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gameStartsWithTheAccountAndTheServersFromCdnPhp() {
        MainActivity main = launch();
        Phone.permissionRequest(main);
        assertEquals("正在登录账号...", tips(main));
        Phone.answerPermissions(main, true);
        String url = game(main).getUrl();

        assertTrue(url, url.startsWith("http://localhost/game/index.html?native=1&user=0_user"));
        // The user is the text between user= and &hosts, so "user=0_user5_xzs&hosts" gives
        // 0_user5_xzs.
        String user = url.substring(url.indexOf("user=") + 5, url.indexOf("&hosts"));
        assertTrue(url, url.contains("_xzs&hosts=http://cdn.game.example/res/&serverUrl=http://s1.game.example/&spid=xzs&gameName=xzs&log=$sdk初始化成功"));
        assertTrue(url, url.contains("&tab=0&token="));
        // The token must be present: neither empty at the end nor the text null.
        assertFalse(url.endsWith("token=") || url.endsWith("token=null"));

        // Each step reports itself to loginstatus.php.
        Phone.waitFor("nine points", () -> server.points.size() == 9);
        List<String> statuses = new ArrayList<>();
        // Each point names the account, a status from 100 to 199 and a numeric logdate.
        for (String point : server.points) {
            assertTrue(point, point.matches("spid=xzs&username=[^&]+&status=1\\d\\d&logdate=\\d+"));
            statuses.add(point.replaceAll(".*status=(\\d+).*", "$1"));
        }
        // Sorted before the comparison, so the test checks only that each of 101 to 109 arrived
        // once, not their order.
        statuses.sort(null);
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106", "107", "108", "109"), statuses);
        // At least one 109 point carries the same account that went into the game's URL.
        assertTrue(server.points.get(8), server.points.stream().anyMatch(p -> p.contains("username=" + user + "&status=109")));
    }

    @Test
    public void phoneWithoutOpenGlEs2ClosesTheGameScreen() {
        // Set before create so onCreate sees a phone without OpenGL ES 2.0. AppTest sets it back
        // to true for every test.
        EgretNativeAndroid.glEs2 = false;
        // Only create() is run, because the activity finishes inside onCreate.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // A screen finished in onCreate goes straight to onDestroy.
        controller.destroy();
    }

    @Test
    public void cdnPhpDownOrFailingToastsAnUnsteadyNetwork() throws Exception {
        // Stopped before launch so the first cdn.php request already fails.
        server.stop();
        MainActivity down = launch();
        waitForToast("网络不稳定");
        assertEquals("正在请求数据...", tips(down));
        // No permission is asked for while cdn.php is unanswered.
        assertNull(shadowOf(down).getLastRequestedPermission());
        // It asks again a while later, and goes on once cdn.php answers.
        server = new GameServer(cdn).start();
        // Advances the main looper's clock by 3 seconds so the scheduled retry runs against the
        // restarted server.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Phone.permissionRequest(down);

        ShadowToast.reset();
        controller = Robolectric.buildActivity(MainActivity.class);
        // Set on the built but not yet created activity, so its start-up asks for this missing
        // page instead.
        controller.get().php_cdnUrl = "http://cdn.game.example/xzs/missing.php";
        controller.setup();
        waitForToast("网络不稳定");
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void auditModeOpensTheGameAtOnce() {
        server.isShenhe = "1";
        MainActivity main = launch();
        EgretNativeAndroid engine = game(main);
        assertNull(shadowOf(main).getLastRequestedPermission());
        // In audit mode there is no preload folder and no status 107 point.
        assertNull(engine.config.preloadPath);
        assertFalse(server.points.stream().anyMatch(p -> p.contains("status=107")));
    }

    @Test
    public void refusedPermissionAsksWhetherToGoOn() {
        MainActivity main = launch();
        // A plain refusal: 我再想想 asks again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Object first = Phone.permissionRequest(main);
        Phone.answerPermissions(main, false);
        shadowOf(main).clearNextStartedActivities();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // A different request object shows that the permission was asked for again.
        assertTrue(first != shadowOf(main).getLastRequestedPermission());
        assertFalse(main.openBackstage);

        // "Don't ask again" ticked: 我再想想 opens the app's settings page, and the return checks again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        Phone.answerPermissions(main, false);
        // Cleared just before the tap, so the next started activity is the one this button opens.
        shadowOf(main).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pelrato", settings.getDataString());
        Object asked = shadowOf(main).getLastRequestedPermission();
        // The permissions are granted as if on the settings page, and the pause and resume that
        // follow are the return from it.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.pause().resume();
        // The request object is unchanged, so the return found the permissions granted and asked
        // for nothing new.
        assertTrue(asked == shadowOf(main).getLastRequestedPermission());
        // With the permission granted, the game opens on the preload folder.
        assertEquals(main.preloadPath, game(main).config.preloadPath);
    }

    @Test
    public void forbiddingTheUpdateOpensTheGameWithoutIt() {
        MainActivity main = launch();
        Phone.answerPermissions(main, false);
        // The positive button of the refusal dialog goes on without updating.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(game(main).config.preloadPath);
        // Nothing was downloaded into the preload folder.
        assertFalse(Files.exists(preloaded("main.js")));
    }

    @Test
    public void newVersionClearsThePreloadFolder() throws Exception {
        MainActivity main = launch();
        // A stored version that differs from the app's makes the update clear the folder;
        // afterwards the stored value is 1.
        main.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("version", "0").commit();
        Files.createDirectories(preloaded("old"));
        Files.write(preloaded("old/stale.js"), "old".getBytes());
        Phone.answerPermissions(main, true);
        game(main);
        assertFalse(Files.exists(preloaded("old")));
        assertEquals("1", main.getSharedPreferences("data", Context.MODE_PRIVATE).getString("version", ""));

        // The same version keeps the folder.
        game(launch());
        // The main.js written by the first run's update is still in place.
        assertTrue(Files.exists(preloaded("main.js")));
    }

    @Test
    public void updateDownloadsWhatDiffersAndStartsWithThePreloadFolder() throws Exception {
        Files.createDirectories(cdn.resolve("resource"));
        Files.write(cdn.resolve("resource/map.json"), "{\"map\":1}".getBytes());
        Files.write(cdn.resolve("same.js"), "kept();".getBytes());
        // Like the bundled assets/game/index.html, so not downloaded.
        Files.copy(Path.of("assets/game/index.html"), cdn.resolve("index.html"));
        MainActivity main = launch();
        main.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("version", "1").commit();
        Files.createDirectories(preloaded(""));
        Files.write(preloaded("same.js"), "kept();".getBytes());
        // A modification time of zero marks the file, so any rewrite would show up as a later
        // time.
        Files.setLastModifiedTime(preloaded("same.js"), FileTime.fromMillis(0));
        List<String> tips = new ArrayList<>();
        Phone.answerPermissions(main, true);
        Phone.waitFor("the update", () -> {
            // Collects each distinct caption seen during the wait; the null check covers the
            // caption view being absent.
            if (main.findViewById(R.id.loadTips) != null && !tips.contains(tips(main))) {
                tips.add(tips(main));
            }
            // The wait ends once updateRes turns true.
            return main.updateRes;
        });
        assertEquals(main.preloadPath, game(main).config.preloadPath);
        assertEquals("startGame();", Files.readString(preloaded("main.js")));
        assertEquals("{\"map\":1}", Files.readString(preloaded("resource/map.json")));
        assertEquals(0, Files.getLastModifiedTime(preloaded("same.js")).toMillis());
        assertFalse(Files.exists(preloaded("index.html")));
        // Of the four cdn files, same.js matches the preloaded copy and index.html matches the
        // bundled one, which leaves two to fetch. The captions therefore run from 正在更新中(0/2) to
        // (2/2), and seeing one of them is enough.
        assertTrue(tips.toString(), tips.stream().anyMatch(tip -> tip.matches("正在更新中\\([0-2]/2\\)")));
    }

    @Test
    public void updateWithNothingNewStartsTheGame() throws Exception {
        // With main.js gone and index.html matching the bundled copy, the cdn has nothing new to
        // offer.
        Files.delete(cdn.resolve("main.js"));
        Files.copy(Path.of("assets/game/index.html"), cdn.resolve("index.html"));
        MainActivity main = launch();
        Phone.answerPermissions(main, true);
        assertEquals(main.preloadPath, game(main).config.preloadPath);
        assertFalse(Files.exists(preloaded("index.html")));
    }

    @Test
    public void unreachablePackageJsonToastsAnUnsteadyNetwork() throws Exception {
        MainActivity main = launch();
        // The permission request shows that cdn.php answered; stopping the server now leaves
        // package.json as the first request to fail.
        Phone.permissionRequest(main);
        server.stop();
        Phone.answerPermissions(main, true);
        waitForToast("网络不稳定");
        // The update did not finish.
        assertFalse(main.updateRes);
        // It checks again a while later, and opens the game once package.json comes.
        server = new GameServer(cdn).start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(main.preloadPath, game(main).config.preloadPath);
    }

    @Test
    public void failedDownloadsKeepTheGameClosedUntilTheyComeWhole() throws Exception {
        Files.createDirectories(cdn.resolve("resource"));
        Files.write(cdn.resolve("resource/map.json"), "{\"map\":1}".getBytes());
        server.stop();
        server = new GameServer(cdn) {
            // Set.add returns true only the first time, so each file fails once and is served
            // whole after that.
            final Set<String> failed = ConcurrentHashMap.newKeySet();

            // The first time, map.json is not found and main.js breaks off halfway.
            @Override
            protected byte[] file(String name) throws IOException {
                return name.equals("resource/map.json") && failed.add(name) ? null : super.file(name);
            }

            @Override
            protected void send(HttpExchange exchange, int status, byte[] body) throws IOException {
                if (exchange.getRequestURI().getPath().endsWith("/main.js") && failed.add("main.js")) {
                    // A length of 0 makes the server send the body chunked, so half of it goes out
                    // before the exception breaks the connection.
                    exchange.sendResponseHeaders(200, 0);
                    exchange.getResponseBody().write(body, 0, body.length / 2);
                    exchange.getResponseBody().flush();
                    throw new IOException("connection lost");
                }
                super.send(exchange, status, body);
            }
        }.start();
        MainActivity main = launch();
        Phone.answerPermissions(main, true);
        waitForToast("网络不稳定");
        assertFalse(main.updateRes);
        // Neither the cut-off main.js nor the missing map.json leaves a file in the preload
        // folder.
        assertFalse(Files.exists(preloaded("main.js")));
        assertFalse(Files.exists(preloaded("resource/map.json")));

        // The retry after 3 seconds gets both files whole and opens the game.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(main.preloadPath, game(main).config.preloadPath);
        assertEquals("startGame();", Files.readString(preloaded("main.js")));
        assertEquals("{\"map\":1}", Files.readString(preloaded("resource/map.json")));
    }

    @Test
    public void fileNameLeavingThePreloadFolderIsNotWritten() throws Exception {
        server.stop();
        server = new GameServer(cdn) {
            @Override
            protected String packageJson() {
                // The second entry climbs two folders up from the game's preload folder.
                return "{\"main.js\":\"0\",\"../../escape.js\":\"0\"}";
            }

            @Override
            protected byte[] file(String name) {
                // Every requested file gets the same body.
                return "written".getBytes();
            }
        }.start();
        MainActivity main = launch();
        Phone.answerPermissions(main, true);
        game(main);
        assertEquals("written", Files.readString(preloaded("main.js")));
        // Starting from sdcard/http/localhost/game/, ../../escape.js resolves to
        // sdcard/http/escape.js, and that file must not exist.
        assertFalse(Files.exists(tmp.getRoot().toPath().resolve("sdcard/http/escape.js")));
    }

    @Test
    public void screenUsesTheCutoutAndSendsTheSafeTopAsTab() {
        MainActivity main = launch();
        WindowManager.LayoutParams attributes = main.getWindow().getAttributes();
        // Short-edges mode lets the window extend into a cutout on the short sides of the screen.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attributes.layoutInDisplayCutoutMode);
        int fullscreen = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Masked, so other UI flags may be set as well.
        assertEquals(fullscreen, main.getWindow().getDecorView().getSystemUiVisibility() & fullscreen);

        // The phone's window manager has no cutout: the window is attached again with one.
        View decor = main.getWindow().getDecorView();
        main.getWindowManager().removeViewImmediate(decor);
        main.getWindowManager().addView(decor, attributes);
        ((ViewRootImpl) decor.getParent()).getInsetsController().getState().setDisplayCutout(
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(400, 0, 680, 80), null, null));
        idle();
        Phone.answerPermissions(main, true);
        EgretNativeAndroid engine = game(main);
        // The safe top inset of 80 reaches the URL as tab=80, and immersive mode is off while
        // there is a cutout.
        assertTrue(engine.getUrl(), engine.getUrl().contains("&tab=80&"));
        assertFalse(engine.config.immersiveMode);

        // A fresh launch without a cutout gives tab=0 and turns immersive mode on.
        EgretNativeAndroid plain = game(launch());
        assertTrue(plain.getUrl().contains("&tab=0&"));
        assertTrue(plain.config.immersiveMode);
    }
}
