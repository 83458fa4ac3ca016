/*
 * Tests the bridge between the game's script and the phone. Each test opens MainActivity in audit
 * mode and waits for the engine. It then calls named external interfaces on the running engine and
 * checks the effect on the phone or in the SDK's log lines. ShadowLog is cleared just before the
 * calls under test, so the log lists only their effects. Other tests press back, restart or log
 * out through Platform, and drive the lifecycle through the shared controller.
 */
package com.pelrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.syverix.utils.ShareSpUtils;

import host.Phone;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameCallsTest extends AppTest {
    private static final String ROLE = "{\"serverId\":\"3\",\"serverName\":\"S3\",\"roleId\":\"r1\",\"roleName\":\"Li\","
            + "\"roleLevel\":\"%s\",\"createTime\":1700000000123,\"user\":\"u9\"}";
    /**
     * The expected log shows how an order is mapped. amount and price come from yuan (6 gives
     * 6.0), and goodsID comes from transStr.id (7) rather than from productId. The extras are
     * built from orderId, serverId, user and that id.
     */
    private static final String PAY = "{\"orderId\":\"A1\",\"productId\":\"p6\",\"productName\":\"60 gems\",\"productDes\":\"gems\","
            + "\"serverId\":\"3\",\"roleId\":\"r1\",\"price\":600,\"yuan\":6,\"user\":\"u9\",\"transStr\":{\"rolename\":\"Li\",\"id\":\"7\"}}";

    /** The game, opened at once in audit mode. */
    private MainActivity started() {
        // Set before launch so the server's answer selects audit mode, in which no permission is
        // requested.
        server.isShenhe = "1";
        MainActivity main = launch();
        game(main);
        return main;
    }

    /** What a stand-in logged under its tag since ShadowLog was last cleared. */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String user(String url) {
        // Keeps only the value after user= up to the next & or the end, so "?user=u1&x=2" gives
        // u1. A URL without user= comes back whole.
        return url.replaceAll(".*user=([^&]+).*", "$1");
    }

    private static ImageView tipsImage(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Matches only a content child whose drawable was made from R.drawable.tips. Null
            // means no such view is present.
            if (child instanceof ImageView && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == R.drawable.tips) {
                return (ImageView) child;
            }
        }
        return null;
    }

    @Test
    public void ageIconShowsTheAgeTipsUntilTheGameHidesIt() {
        MainActivity main = started();
        // The age icon opens a terms dialog with a single button: the message is agetips.txt and
        // the reject button is gone.
        main.ivAge.performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("适龄提示说明", ((TextView) tips.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(ShareSpUtils.getTermsString(main, "agetips.txt"), ((TextView) tips.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("我知道了", ((TextView) tips.findViewById(R.id.btn_agree)).getText().toString());
        assertEquals(View.GONE, tips.findViewById(R.id.btn_reject).getVisibility());
        tips.findViewById(R.id.btn_agree).performClick();
        assertFalse(tips.isShowing());

        EgretNativeAndroid.running().callExternalInterface("callNative", "hideAgeImg");
        assertEquals(View.GONE, main.ivAge.getVisibility());
        // A second activity checks the other way the icon hides, which is initRole with a role at
        // level 1.
        MainActivity other = started();
        EgretNativeAndroid.running().callExternalInterface("initRole", String.format(ROLE, "1"));
        assertEquals(View.GONE, other.ivAge.getVisibility());
    }

    @Test
    public void tipsPictureCoversTheGameUntilHideLogo() {
        MainActivity main = started();
        assertEquals(View.VISIBLE, tipsImage(main).getVisibility());
        EgretNativeAndroid.running().callExternalInterface("callNative", "somethingElse");
        assertEquals(View.VISIBLE, tipsImage(main).getVisibility());
        EgretNativeAndroid.running().callExternalInterface("callNative", "hideLogo");
        assertEquals(View.GONE, tipsImage(main).getVisibility());
    }

    @Test
    public void rolesReachTheSdkWithTheCreateFlagOnlyForLevelOne() {
        started();
        ShadowLog.clear();
        EgretNativeAndroid.running().callExternalInterface("initRole", String.format(ROLE, "1"));
        EgretNativeAndroid.running().callExternalInterface("submitRole", String.format(ROLE, "12"));
        // This third call lacks the user field and leaves no log line, which is why the log holds
        // two entries, not three.
        EgretNativeAndroid.running().callExternalInterface("submitRole", String.format(ROLE, "5").replace(",\"user\":\"u9\"", ""));
        List<String> log = log("QuickSDK");
        assertEquals(2, log.size());
        assertTrue(log.get(0), log.get(0).startsWith("setGameRoleInfo {serverID=3, serverName=S3, gameRoleName=Li, gameRoleID=r1,"));
        // The millisecond createTime reaches the SDK in seconds: 1700000000123 becomes 1700000000.
        assertTrue(log.get(0), log.get(0).contains("gameUserLevel=1,") && log.get(0).contains("roleCreateTime=1700000000,"));
        // isCreate is true for the initRole at level 1 and false for the submitRole at level 12.
        assertTrue(log.get(0), log.get(0).endsWith("isCreate=true"));
        assertTrue(log.get(1), log.get(1).contains("gameUserLevel=12,") && log.get(1).endsWith("isCreate=false"));
    }

    @Test
    public void payingSendsTheOrderWithTheLastRoleAndStaysUnpaid() {
        started();
        // The order is paired with the latest role, so level 12 from this call shows up in the
        // logged role.
        EgretNativeAndroid.running().callExternalInterface("submitRole", String.format(ROLE, "12"));
        ShadowLog.clear();
        // Without productDes this order leaves no log line, so only the full order below is
        // counted.
        EgretNativeAndroid.running().callExternalInterface("pay", PAY.replace("\"productDes\":\"gems\",", ""));
        EgretNativeAndroid.running().callExternalInterface("pay", PAY);
        List<String> log = log("QuickSDK");
        assertEquals(1, log.size());
        assertEquals("pay {cpOrderID=A1, goodsName=60 gems, count=1, amount=6.0, goodsID=7, goodsDesc=gems, price=6.0,"
                + " extrasParams=orderId=A1,serverId=3,user=u9,id=7} role={serverID=3, serverName=S3, gameRoleName=Li,"
                + " gameRoleID=r1, gameUserLevel=12, vipLevel=1, gameBalance=default, partyName=default, roleCreateTime=1700000000}", log.get(0));
    }

    @Test
    public void copyShakeAndAlertReachThePhone() {
        MainActivity main = started();
        EgretNativeAndroid.running().callExternalInterface("copy", "INVITE-42");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        EgretNativeAndroid.running().callExternalInterface("shake", "");
        assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        EgretNativeAndroid.running().callExternalInterface("showAlert", "背包已满");
        assertEquals("背包已满", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareGoesToWeChatOnlyWhenItIsInstalled() {
        MainActivity main = started();
        // While no package of that name is installed, the share only shows a toast and starts no
        // activity.
        EgretNativeAndroid.running().callExternalInterface("shareMsgToWX", "来一起玩");
        assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(weChat);
        EgretNativeAndroid.running().callExternalInterface("shareMsgToWX", "来一起玩");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent wrapped in the chooser targets that package's ShareImgUI and carries
        // the text as EXTRA_TEXT.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals("来一起玩", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backKeyAsksBeforeExitingThroughTheSdk() {
        MainActivity main = started();
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(ask).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(ask).getMessage().toString());
        // The negative button only closes the question. idle() runs whatever the tap posted to the
        // main looper before the checks.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Cleared after the second back press, so the log holds only what the positive button sets
        // off.
        ShadowLog.clear();
        assertTrue(Phone.exits(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertTrue(log("QuickSDK").contains("exit"));
        assertTrue(main.isFinishing());

        // The channel shows its own exit screen: no dialog of the game's.
        MainActivity other = started();
        QuickSDK.getInstance().setShowExitDialog(true);
        // Forgets earlier alerts, so a null below means the back key raised none.
        ShadowAlertDialog.reset();
        assertTrue(Phone.exits(other::onBackPressed));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(other.isFinishing());
    }

    @Test
    public void restartLaunchesTheAppAnew() {
        MainActivity main = started();
        Platform platform = new Platform();
        // The activity is handed to Platform through its main field before reStart runs.
        platform.main = main;
        assertTrue(Phone.exits(platform::reStart));
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(MySplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutOrSwitchReopensTheGameWithTheNewAccount() {
        // The start-up login is set to cancel and the logout's login to fail. Each opening still
        // yields a game URL with a different user value.
        User.getInstance().setNextLogin("cancel");
        MainActivity main = started();
        String first = EgretNativeAndroid.running().getUrl();

        User.getInstance().setNextLogin("fail");
        Platform platform = new Platform();
        platform.main = main;
        platform.logout();
        String second = game(main).getUrl();
        assertNotEquals(user(first), user(second));

        User.getInstance().switchAccount();
        String third = game(main).getUrl();
        assertNotEquals(user(second), user(third));
        // After the switch the user has the form 0_user, digits, _xzs, for example 0_user123_xzs.
        assertTrue(third, third.matches(".*user=0_user\\d+_xzs&.*"));
        // None of the three openings asked for a permission.
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void lifecycleReachesTheSdkAndTheEngine() {
        MainActivity main = started();
        ShadowLog.clear();
        controller.pause().stop().restart().resume().newIntent(new Intent());
        main.onActivityResult(7, 0, null);
        controller.pause().stop().destroy();
        // The engine logs only pause and resume. The first resume came from setup before the
        // clear, and destroy adds nothing under its tag.
        assertEquals(List.of("pause", "resume", "pause"), log("EgretNative"));
        // The SDK is told of every step, including request code 7 of onActivityResult.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult 7",
                "onPause", "onStop", "onDestroy"), log("QuickSDK"));
    }
}
