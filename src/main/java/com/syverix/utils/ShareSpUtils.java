/*
 * Provides static helpers that read and write boolean preferences and load a text asset as one
 * string. The preference helpers share one cached SharedPreferences object.
 */
package com.syverix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShareSpUtils {
    private static SharedPreferences sSp;

    /**
     * The first SharedPreferences opened is cached and reused. A later call with a different
     * SP_NAME still gets the first file.
     */
    private static SharedPreferences getSp(Context context, String SP_NAME) {
        if (sSp != null) {
            return sSp;
        }
        sSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sSp;
    }

    public static void putBoolean(Context context, String SP_NAME, String key, Boolean value) {
        // apply() writes asynchronously, but the cached object returns the new value right away.
        getSp(context, SP_NAME).edit().putBoolean(key, value).apply();
    }

    public static Boolean getBoolean(Context context, String SP_NAME, String key, Boolean defaultValue) {
        return getSp(context, SP_NAME).getBoolean(key, defaultValue);
    }

    /**
     * Reads the asset line by line and appends a newline after each line, so the result ends with
     * "\n" even if the file does not. It returns null when the asset is missing or unreadable.
     */
    public static String getTermsString(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return stringBuilder.toString();
    }

}
