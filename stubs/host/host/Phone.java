// The host's part under Robolectric, which plays the phone: what a player and the system do to
// the app (wait on its screens, grant the storage permission it asks for, catch its System.exit).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowActivity;

public final class Phone {
    private Phone() {}

    /** Runs the main thread until the condition holds: the app's threads hand work to it. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The permission request the activity made, once it has made one. */
    public static ShadowActivity.PermissionsRequest permissionRequest(Activity activity) {
        waitFor("the permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        return shadowOf(activity).getLastRequestedPermission();
    }

    /** The player answers the activity's permission request: granted, or refused. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = permissionRequest(activity);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // As the system's permission screen answers: through the activity's result.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }

    /** Runs the action and says whether it called System.exit, which is stopped there. */
    public static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            if (!exited[0]) {
                throw e;
            }
        } finally {
            System.setSecurityManager(before);
        }
        return exited[0];
    }
}
