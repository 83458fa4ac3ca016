// Stand-in for the QuickSDK channel SDK, which no registry serves: its sign-in. It plays the SDK's
// login screen (each login makes a new user with its own uid and token), and a run may act as the
// player on the SDK's screens: switch the account, or fail or cancel the next login.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private int users;
    private String nextLogin = "";

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        String answer = nextLogin;
        nextLogin = "";
        Log.d(Sdk.TAG, "login " + answer);
        if (answer.equals("cancel")) {
            QuickSDK.getInstance().loginNotifier.onCancel();
        } else if (answer.equals("fail")) {
            QuickSDK.getInstance().loginNotifier.onFailed("login failed", "");
        } else {
            QuickSDK.getInstance().loginNotifier.onSuccess(newUser());
        }
    }

    /** The next login answers "fail" or "cancel" instead of a user. */
    public void setNextLogin(String answer) {
        nextLogin = answer;
    }

    /** The player switches to another account on the SDK's screen. */
    public void switchAccount() {
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(newUser());
    }

    public void logout(Activity activity) {
        Log.d(Sdk.TAG, "logout");
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.d(Sdk.TAG, "setGameRoleInfo " + role + " isCreate=" + isCreate);
    }

    private UserInfo newUser() {
        users++;
        return new UserInfo("user" + users, UUID.randomUUID().toString());
    }
}
