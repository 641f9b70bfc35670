/*
 * Static entry points, called by name from Unity, that send initialization, purchase and consume
 * requests to the GooglePaySdk singleton. _PlatformSdkInit must run first: it creates the listener
 * that GetListener returns, bound to B1GameActivity.gameActivity and the given Unity object name.
 * The key and roleId parameters are not read.
 */
package com.minelor.GamePlatformSdk;

import com.minelor.woman.B1GameActivity;

public class UnityPlatformSdk {

    private static ISdkListener _sdklistener;

    public static ISdkListener GetListener() {
        return _sdklistener;
    }

    public static void _PlatformSdkInit(String unityObjectName, String key, String roleId) {
        _sdklistener = new UnityPlatformSdkListener(B1GameActivity.gameActivity, unityObjectName);
        GooglePaySdk.GetInstance().InitSDK(B1GameActivity.gameActivity, null);
    }

    public static void _PlatformSdkPayInit(String unityObjectName) {
        GooglePaySdk.GetInstance().PayInit(unityObjectName);
    }

    public static void _PlatformSdkPay(String payParam) {
    	// The raw payParam string is turned into PayParams before being handed to Pay.
    	PayParams params = PayParams.GetPayParams(payParam);
    	GooglePaySdk.GetInstance().Pay(params);
    }

    public static boolean _PlatformSdkHasPendingTransaction() {
        return GooglePaySdk.GetInstance().HasPendingTransaction();
    }

    /**
     * This overload calls PayConsume without any product ids.
     */
    public static void _PlatformSdkPayConfirm() {
        GooglePaySdk.GetInstance().PayConsume();
    }

    public static void _PlatformSdkPayConfirm(String consumableProductIds) {
        // split never returns null and always returns at least one element. An empty string gives
        // [""], and "a,b," gives ["a","b"] because trailing empty parts are dropped. A null
        // argument throws before any consume call.
        String[] productIds = consumableProductIds.split(",");
        if (productIds != null && productIds.length > 0) {
            GooglePaySdk.GetInstance().PayConsume(productIds);
        }
    }
}
