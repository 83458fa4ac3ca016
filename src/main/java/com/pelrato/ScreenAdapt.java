/*
 * Helps the game fit screens with a notch. The static Create stores the MainActivity that every
 * instance method uses, so it must be called first. GetPhoneAndroid9 lets the window draw into the
 * cutout area on API 28 and later. IsBrandPhone chooses a vendor-specific notch probe from
 * Build.BRAND and returns a code for it, and SendToSpace stores the top inset on the activity. The
 * reflection-based probes fall back to false or {0, 0} when the vendor class or method is missing.
 */
package com.pelrato;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class ScreenAdapt {
    /**
     * Static, so it is shared by all ScreenAdapt instances; it stays null until Create is called.
     */
    private static MainActivity gameActivity;

    public static void Create(MainActivity activity) {
        gameActivity = activity;
    }

    public void GetPhoneAndroid9() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //适配刘海屏
            WindowManager.LayoutParams lp = gameActivity.getWindow().getAttributes();
            // SHORT_EDGES lets the window content reach into the cutout on the short edges of the
            // screen in both orientations.
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            gameActivity.getWindow().setAttributes(lp);
            View decorView = gameActivity.getWindow().getDecorView();
            //布局全屏
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
    }

    public void SendToSpace(int Left, int Right, int Top, int Bottom, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("left", Left);
            jsonObject.put("right", Right);
            jsonObject.put("top", Top);
            jsonObject.put("bottom", Bottom);

            Log.e("TAG", "安全区域:" + Left + "  &&&  " + Right + "  &&&  " + Top + "  &&&  " + Bottom + " type=" + type + " " + ScreenAdapt.getDeviceBrand());
            // Of the four insets, only Top is kept, in the activity's tabHeight; the other values
            // are only logged.
            gameActivity.tabHeight=Top;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public int GetPhoneAndroidVersionApi(){
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The brand is compared exactly and case-sensitively with four strings. Codes 1 to 4 are
     * returned only when that brand's probe reports a notch, and any other case gives 0. The
     * fourth probe returns true without checking, so that brand always gets 4.
     */
    public int IsBrandPhone() {
        String brand = getDeviceBrand();
        boolean isBrandPhone = false;
        int returnNum = 0;
        if ("vivo".equals(brand)) {
            isBrandPhone = HasNotchVivo(gameActivity);
            returnNum = 1;
        } else if ("HUAWEI".equals(brand)) {
            isBrandPhone = hasNotchAtHuawei(gameActivity);
            returnNum = 2;
        } else if ("OPPO".equals(brand)) {
            isBrandPhone = HasNotchOPPO(gameActivity);
            returnNum = 3;
        } else if ("Xiaomi".equals(brand)) {
            isBrandPhone = HasNotchXiaoMi();
            returnNum = 4;
        }
        if (isBrandPhone) {
            return returnNum;
        } else {
            return 0;
        }
    }

    /**
     * 是否为刘海屏  华为
     *
     * @param context
     * @return
     */
    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // The class is loaded by name from the app's class loader; on devices without it,
            // ClassNotFoundException is caught and false is returned.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The target is a static method, so the Class object passed as receiver is ignored by
            // invoke.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        } finally {
            // A return inside finally discards any throwable still pending, so the method returns
            // ret in every case, false if the probe failed.
            return ret;
        }
    }

    /**
     * 获取华为刘海屏的信息
     *
     * @param context
     * @return
     */
    public static int[] getNotchSizeAtHuawei(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // Whatever array the vendor method returns is passed back unchanged; the {0, 0}
            // default remains only when the reflective call fails.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 是否为刘海屏 OPPO
     *
     * @param context
     * @return
     */
    public static boolean HasNotchOPPO(Context context) {
        // No reflection here; the answer comes from a named system feature declared to the package
        // manager.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 是否为刘海屏  vivo
     *
     * @param context
     * @return
     */
    public static boolean HasNotchVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The constant is passed unchanged to the vendor method, and a non-boolean or null
            // result makes the cast throw, which is caught and leaves false.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimen, so the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 是否为刘海屏  小米
     *
     * @return
     */
    public static boolean HasNotchXiaoMi() {
        // Returns true unconditionally, without asking the device.
        return true;
    }
}
