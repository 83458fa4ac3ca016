/*
 * Application entry class; onCreate only runs the QuickSdkApplication setup.
 */
package com.pelrato;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
