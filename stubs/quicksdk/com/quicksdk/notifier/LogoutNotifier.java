// Stand-in for the QuickSDK channel SDK, which no registry serves: the notifier the app implements.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
