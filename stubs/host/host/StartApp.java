// The start: launches the app under Robolectric as a phone would, from the launcher the manifest
// names, with the game's servers stood in for by GameServer on loopback. It does what a first-time
// player does (agrees to the terms, grants the storage permission) and prints each screen.
// Run: mvn -q test -Dtest=host.StartApp -Dgame=stubs/sample-game
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelrato.MainActivity;
import com.pelrato.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(Paths.get(System.getProperty("game", "stubs/sample-game"))).start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("consent dialog: " + text(consent.findViewById(R.id.tv_title)));
        System.out.println(text(consent.findViewById(R.id.tv_msg)));
        System.out.println("tap: " + text(consent.findViewById(R.id.btn_agree)));
        consent.findViewById(R.id.btn_agree).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        // The preload folder would be /sdcard/... of this machine: it is kept under target/.
        main.preloadPath = Files.createTempDirectory(Paths.get("target"), "sdcard").toAbsolutePath() + "/";
        TextView tips = main.findViewById(R.id.loadTips);
        String[] shown = {""};
        Phone.waitFor("the permission request", () -> show(tips, shown) && shadowOf(main).getLastRequestedPermission() != null);
        System.out.println("storage permission asked: grant");
        Phone.answerPermissions(main, true);
        Phone.waitFor("the game", () -> show(tips, shown) && EgretNativeAndroid.running() != null);

        System.out.println("game started with: " + EgretNativeAndroid.running().getUrl());
        System.out.println("points the server got: " + server.points.size());
        try (Stream<Path> files = Files.walk(Paths.get(main.preloadPath))) {
            files.filter(Files::isRegularFile).forEach(f -> System.out.println("update wrote: " + f));
        }
        server.stop();
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** Prints the loading tip whenever it changes; always true. */
    private static boolean show(TextView tips, String[] shown) {
        String now = tips.getText().toString();
        if (!now.equals(shown[0])) {
            shown[0] = now;
            System.out.println("loading: " + now);
        }
        return true;
    }
}
