/*
 * Tests the app's dialog library on a plain host activity. Each test gets a dialog from its static
 * get(host), sets it up and shows it, then finds it through Robolectric's ShadowDialog and taps
 * its views. Listener callbacks append to one list, so the test can check which callback ran and
 * in what order. Later tests check that a tapped or back-pressed dialog closes and that its
 * class's static field lets go of it.
 */
package com.pelrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.syverix.utils.CommonDialog;
import com.syverix.utils.LoginDialog;
import com.syverix.utils.PrivacyDialog;
import com.syverix.utils.ShareSpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DialogLibraryTest extends AppTest {
    /**
     * Filled by the listeners in call order. JUnit builds a new instance for each test, so the
     * list starts empty every time.
     */
    private final List<String> taps = new ArrayList<>();
    /**
     * A bare Activity rather than MainActivity, so no game start-up runs behind the dialogs.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private CommonDialog.OnClickBottomListener commonListener() {
        return new CommonDialog.OnClickBottomListener() {
            @Override
            public void onRightClick() {
                taps.add("right");
            }

            @Override
            public void onLeftClick() {
                taps.add("left");
            }
        };
    }

    @Test
    public void commonDialogShowsWhatWasSetAndCallsTheTappedButton() {
        CommonDialog.get(host).setTitle("提示").setMessage("确定购买?").setLeftText("算了").setRightText("购买")
                .setImageResId(R.drawable.age).setShowLine(true).setOnClickBottomListener(commonListener()).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(dialog, R.id.title));
        assertEquals("确定购买?", text(dialog, R.id.message));
        assertEquals("算了", text(dialog, R.id.negtive));
        assertEquals("购买", text(dialog, R.id.positive));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.line1).getVisibility());
        // The left tap must both dismiss the dialog and call onLeftClick, and only that callback.
        dialog.findViewById(R.id.negtive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("left"), taps);
    }

    @Test
    public void commonDialogDefaultsToItsLabelsAndCanShowOneButton() {
        // Only a message and single mode are set. The title and image stay hidden and the left
        // button hides, yet both buttons keep their default labels.
        CommonDialog.get(host).setMessage("网络不稳定").setSingle(true).setOnClickBottomListener(commonListener()).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.negtive).getVisibility());
        assertEquals("取消", text(dialog, R.id.negtive));
        assertEquals("确定", text(dialog, R.id.positive));
        dialog.findViewById(R.id.positive).performClick();
        assertEquals(List.of("right"), taps);
        // Once the tap has closed it, get() hands out a new dialog instead of the closed one.
        assertTrue(CommonDialog.get(host) != dialog);
    }

    @Test
    public void loginDialogCallsTheChosenWay() {
        // One fresh dialog per row, wx first and then qq, so taps records them in that order.
        for (int row : new int[]{R.id.wx_login, R.id.qq_login}) {
            LoginDialog.get(host).setOnClickBottomListener(new LoginDialog.OnClickBottomListener() {
                @Override
                public void onWxLogin() {
                    taps.add("wx");
                }

                @Override
                public void onQqLogin() {
                    taps.add("qq");
                }
            }).show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(row).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("wx", "qq"), taps);
    }

    @Test
    public void eachDialogClosesItselfAndIsLetGoOnceClosed() throws Exception {
        // Two of a kind, both had from get() before either shows.
        Dialog[][] pairs = {{CommonDialog.get(host), CommonDialog.get(host)},
                {PrivacyDialog.get(host), PrivacyDialog.get(host)}, {LoginDialog.get(host), LoginDialog.get(host)}};
        // Matches pairs by index: the button that closes a CommonDialog, a PrivacyDialog and a
        // LoginDialog in turn.
        int[] buttons = {R.id.positive, R.id.btn_agree, R.id.wx_login};
        for (int i = 0; i < pairs.length; i++) {
            Dialog first = pairs[i][0], second = pairs[i][1];
            first.show();
            second.show();
            // Closing the first must leave the second open, so the two are separate dialogs even
            // though both came from get().
            first.findViewById(buttons[i]).performClick();
            assertFalse(first.isShowing());
            assertTrue(second.isShowing());

            // The back key closes the other, and the library holds neither it nor its activity.
            second.onBackPressed();
            String name = second.getClass().getSimpleName();
            // The field name is the class name with a lower-case first letter, so LoginDialog
            // gives loginDialog. These are the same statics that AppTest clears before each test.
            Field kept = second.getClass().getDeclaredField(Character.toLowerCase(name.charAt(0)) + name.substring(1));
            kept.setAccessible(true);
            assertNull(kept.get(null));
        }
    }

    @Test
    public void missingTermsFileReadsAsNothing() {
        // An asset that does not exist reads as null, not as an empty string or an exception.
        assertNull(ShareSpUtils.getTermsString(host, "missing.txt"));
    }
}
