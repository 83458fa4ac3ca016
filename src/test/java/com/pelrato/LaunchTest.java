/*
 * Robolectric tests that follow the app from its launcher through the consent dialog to the game
 * screen. launcher() resolves the start activity the same way a home screen does, and links() and
 * linked() read the clickable spans of a dialog's message text. Agreeing to the dialog saves a
 * flag in the "mxdgame_data" preferences, and a later launcher() call in the same test reads it
 * back. Each test checks what comes next by reading the intent that the shadow activity recorded.
 */
package com.pelrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syverix.utils.PrivacyActivity;
import com.syverix.utils.PrivacyDialog;
import com.syverix.utils.ShareSpUtils;
import com.syverix.utils.WebviewActivity;

import host.Phone;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppTest {

    /**
     * Builds the class named by the package's launch intent, so a test follows whatever activity
     * the manifest declares; setup() runs create, start and resume, so any dialog or onward start
     * has already happened when it returns.
     */
    private Activity launcher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /**
     * The cast to Spanned fails if the message was set as plain text; with no links the result is
     * empty, so indexing [0] throws.
     */
    private static ClickableSpan[] links(Dialog dialog) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_msg)).getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    /**
     * Returns the characters a span covers, which lets a test tell several links apart by their
     * wording.
     */
    private static String linked(Dialog dialog, ClickableSpan link) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_msg)).getText();
        return text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
    }

    @Test
    public void launcherStartsTheApplicationAndTheConsentScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertTrue(launcher() instanceof MySplashActivity);
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeOpensTheGameFromThenOn() throws Exception {
        Activity splash = launcher();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        String text = ShareSpUtils.getTermsString(splash, "gametips.txt");
        // The terms text comes from the same helper the app uses, so this checks that the dialog
        // shows the asset unchanged.
        assertEquals(text, ((TextView) consent.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(1, links(consent).length);
        // The single link must run from the first 《 to the first 》, both included: in "请阅读《协议》",
        // indexOf gives 3 and 6, so substring(3, 7) is "《协议》".
        assertEquals(text.substring(text.indexOf('《'), text.indexOf('》') + 1), linked(consent, links(consent)[0]));

        consent.findViewById(R.id.btn_agree).performClick();
        assertFalse(consent.isShowing());
        assertFalse(splash.getSharedPreferences("mxdgame_data", Context.MODE_PRIVATE).getBoolean("FIRST", true));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // This second launch reads FIRST=false from the preferences written above, so it goes
        // straight to MainActivity and shows no dialog.
        Activity later = launcher();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
        assertFalse(PrivacyDialog.get(later).isShowing());
    }

    @Test
    public void rejectingConsentEndsTheApp() throws Exception {
        Activity splash = launcher();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Phone.exits turns System.exit into a thrown exception, so rejecting ends only the click
        // and not the test JVM.
        assertTrue(Phone.exits(() -> consent.findViewById(R.id.btn_reject).performClick()));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void consentLinkOpensTheBundledTerms() throws Exception {
        Activity splash = launcher();
        Dialog consent = ShadowDialog.getLatestDialog();
        links(consent)[0].onClick(consent.findViewById(R.id.tv_msg));
        Intent terms = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(0, terms.getIntExtra("type", -1));

        // Rows are indexed by the "type" extra and hold the expected title and asset; types 0 and
        // 2 both show ysxy.txt under different titles.
        String[][] pages = {{"用户服务协议及隐私政策", "ysxy.txt"}, {"服务协议", "fwxy.txt"}, {"隐私政策", "ysxy.txt"}};
        for (int type = 0; type < 3; type++) {
            Activity page = Robolectric.buildActivity(PrivacyActivity.class, new Intent().putExtra("type", type)).setup().get();
            assertEquals(pages[type][0], ((TextView) page.findViewById(R.id.tv_tit)).getText().toString());
            assertEquals(ShareSpUtils.getTermsString(page, pages[type][1]), ((TextView) page.findViewById(R.id.tv_text)).getText().toString());
            // Type 0 leaves through its button and the others through the back key, so both ways
            // out are checked to finish the page.
            if (type == 0) {
                page.findViewById(R.id.btn_f).performClick();
            } else {
                page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void linksWithUrlsOpenTheirOwnWebPage() {
        // A bare Activity hosts the dialog, so the dialog is tested apart from the splash flow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With true and one URL, the message's single link opens that URL; the empty third
        // argument goes unused here.
        PrivacyDialog.get(host).setHavePrivacy(true).setPrivacyType(true, "http://terms.game.example/all.html", "")
                .setTxtMsg("请阅读《用户协议》").show();
        Dialog one = ShadowDialog.getLatestDialog();
        assertEquals("《用户协议》", linked(one, links(one)[0]));
        links(one)[0].onClick(one.findViewById(R.id.tv_msg));
        assertEquals("http://terms.game.example/all.html", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        ((PrivacyDialog) one).hideDialog();

        // With false, the dialog gets two links, 《服务协议》 opening the first URL and the other link
        // opening the second.
        PrivacyDialog.get(host).setHavePrivacy(true).setPrivacyType(false, "http://terms.game.example/service.html", "http://terms.game.example/privacy.html")
                .setTxtMsg("请阅读《服务协议》和《隐私政策》").show();
        Dialog two = ShadowDialog.getLatestDialog();
        ClickableSpan[] links = links(two);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(two.findViewById(R.id.tv_msg));
            // getNextStartedActivity takes each intent off the queue, so every click is read just
            // after it happens.
            Intent web = shadowOf(host).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(linked(two, link).equals("《服务协议》") ? "http://terms.game.example/service.html" : "http://terms.game.example/privacy.html",
                    web.getStringExtra("url"));

            Activity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
            // The intent that the link started is replayed to build the page, whose WebView must
            // load exactly the "url" extra.
            assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.mch_webview)).getLastLoadedUrl());
            page.findViewById(R.id.btn_close).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void sdkSplashShowsWhiteThenTheGame() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View shown = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // Child 0 of the content frame is the view the splash set, and its background must be
        // plain white.
        assertEquals(Color.WHITE, ((ColorDrawable) shown.getBackground()).getColor());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing starts until the paused main looper is advanced; running one second of it runs
        // the delayed task that opens the game.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
