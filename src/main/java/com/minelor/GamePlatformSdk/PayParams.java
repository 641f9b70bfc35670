/*
 * A purchase request as Unity sends it, a JSON string such as
 * {"productId":"gem_100","productName":"100 gems","extension":"order-7"}. The extension comes back
 * in the PayResult.
 */
package com.minelor.GamePlatformSdk;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class PayParams {
    private static final String TAG = "PayParams";

    private String _productId;
    private String _productName;
    private String _extension;

    public String GetProductID() {
        return _productId;
    }

    public String GetProductName() {
        return _productName;
    }

    public String GetExtension() {
        return _extension;
    }

    /** Returns null when the request is empty, not JSON, or names no product. */
    public static PayParams GetPayParams(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            PayParams params = new PayParams();
            params._productId = obj.optString("productId");
            params._productName = obj.optString("productName");
            params._extension = obj.optString("extension");
            return TextUtils.isEmpty(params._productId) ? null : params;
        } catch (Exception e) {
            Log.e(TAG, "GetPayParams: " + e);
            return null;
        }
    }
}
