// Stand-in for the QuickSDK channel SDK, which no registry serves: the application it asks for.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
