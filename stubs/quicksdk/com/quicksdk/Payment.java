// Stand-in for the QuickSDK channel SDK's billing, which no registry serves: it logs the order and
// the role it gets, and always answers unpaid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.d(Sdk.TAG, "pay " + order + " role=" + role);
        QuickSDK.getInstance().payNotifier.onCancel(order.getCpOrderID());
    }
}
