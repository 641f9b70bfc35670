/*
 * The Google Play billing side of the platform SDK, and this build's PluginActivityListener.
 * InitSDK registers it with PluginActivityManager; PayInit connects to Play billing and reports
 * purchases that are still unconsumed; Pay looks the one-time product up and launches Play's
 * purchase flow. Each purchase Play returns is reported with OnPayResult and held until PayConsume
 * consumes it. Every report goes through UnityPlatformSdk.GetListener().
 */
package com.minelor.GamePlatformSdk;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the activity listener, through the OnResume and OnDestroy overrides, and Play's
 * purchase listener, which PayInit sets on the billing client with setListener(this).
 */
public class GooglePaySdk extends PluginActivityListener implements PurchasesUpdatedListener {
    private static final String TAG = "GooglePaySdk";

    private static GooglePaySdk _instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GooglePaySdk GetInstance() {
        if (_instance == null)
            _instance = new GooglePaySdk();
        return _instance;
    }

    /**
     * Set by InitSDK. PayInit and LaunchPurchase dereference it, so InitSDK must run before them.
     */
    private Activity _activity;
    /**
     * Built once by PayInit and reused on each later PayInit. OnDestroy sets it back to null.
     * While it is null, Pay and Consume report a failure instead of calling Play.
     */
    private BillingClient _billingClient;
    /** Purchases reported to the game and not yet consumed, by purchase token. */
    private final Map<String, Purchase> _pendingPurchases = new LinkedHashMap<String, Purchase>();
    /** The last request for each product, which names the product and its extension. */
    private final Map<String, PayParams> _payParams = new HashMap<String, PayParams>();

    /**
     * Removing the listener before adding it lets a repeated InitSDK register this instance again
     * without stacking it. Success is reported at once, with an empty message.
     */
    public void InitSDK(Activity activity, SdkConfigData config) {
        _activity = activity;
        PluginActivityManager.GetInstance().RemoveListener(this);
        PluginActivityManager.GetInstance().AddListener(this);
        Report(SdkCode.CODE_INIT_SUCCESS, "");
    }

    /**
     * The client is built only while _billingClient is null, but startConnection runs on every
     * call. The outcome arrives later, in onBillingSetupFinished.
     */
    public void PayInit(String unityObjectName) {
        if (_billingClient == null) {
            _billingClient = BillingClient.newBuilder(_activity.getApplicationContext())
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        // On OK, the success report goes out first and then unconsumed purchases are fetched. That
        // fetch needs isReady, which holds only after a successful setup.
        _billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Report(SdkCode.CODE_PAY_INIT_SUCCESS, "");
                    QueryUnfinishedPurchases();
                } else {
                    Report(SdkCode.CODE_PAY_INIT_FAIL, result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here. Until PayInit runs again, the QueryUnfinishedPurchases
                // call in OnResume returns early because the client is not ready.
                Log.w(TAG, "billing service disconnected");
            }
        });
    }

    /**
     * A null request, or a Pay made before PayInit, is reported as CODE_PAY_FAIL at once and never
     * reaches Play.
     */
    public void Pay(final PayParams params) {
        if (params == null) {
            Report(SdkCode.CODE_PAY_FAIL, "invalid pay params");
            return;
        }
        if (_billingClient == null) {
            Report(SdkCode.CODE_PAY_FAIL, "pay is not initialized");
            return;
        }
        // The request is stored before the query so that ToPayResult can attach its name and
        // extension when the purchase comes back. A later Pay for the same product overwrites it.
        _payParams.put(params.GetProductID(), params);
        QueryProductDetailsParams query = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(params.GetProductID())
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
        // The query names a single INAPP product, so only the first details entry is used. An OK
        // answer with no entries means the id is unknown to Play.
        _billingClient.queryProductDetailsAsync(query, (result, detailsList) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Report(SdkCode.CODE_PAY_FAIL, result.getDebugMessage());
            } else if (detailsList == null || detailsList.isEmpty()) {
                Report(SdkCode.CODE_PAY_FAIL, "product not found: " + params.GetProductID());
            } else {
                LaunchPurchase(detailsList.get(0));
            }
        });
    }

    /**
     * The purchase screen is launched on the UI thread over _activity. An OK result only means the
     * screen opened; the purchase itself arrives in onPurchasesUpdated.
     */
    private void LaunchPurchase(final ProductDetails details) {
        _activity.runOnUiThread(() -> {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                    .build();
            BillingResult result = _billingClient.launchBillingFlow(_activity, flowParams);
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Report(SdkCode.CODE_PAY_FAIL, result.getDebugMessage());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Any response other than OK, including the player cancelling, is reported as
        // CODE_PAY_FAIL with Play's debug message. No purchases are processed in that case.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Report(SdkCode.CODE_PAY_FAIL, result.getDebugMessage());
            return;
        }
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Purchases that are still pending are skipped here. They are held and reported by
            // QueryUnfinishedPurchases once they reach PURCHASED.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // The purchase is held by its token before the game hears of it, so a PayConsume
            // called from OnPayResult can find it. A token that is already held is replaced and
            // reported again.
            _pendingPurchases.put(purchase.getPurchaseToken(), purchase);
            ISdkListener listener = UnityPlatformSdk.GetListener();
            if (listener != null) {
                listener.OnPayResult(ToPayResult(purchase));
            }
        }
    }

    /**
     * Stays true from the report of a purchase until its consume succeeds.
     */
    public boolean HasPendingTransaction() {
        return !_pendingPurchases.isEmpty();
    }

    /** Consumes every purchase held. */
    public void PayConsume() {
        // The loop iterates a copy because each successful consume callback removes its entry from
        // the map.
        for (Purchase purchase : new ArrayList<Purchase>(_pendingPurchases.values())) {
            Consume(purchase);
        }
    }

    /** Consumes the purchases held for the given products. */
    public void PayConsume(String[] productIds) {
        // A purchase matches when its first product id is in the array. For example, {"gem_100"}
        // consumes every held purchase of gem_100, however many there are.
        List<String> ids = Arrays.asList(productIds);
        for (Purchase purchase : new ArrayList<Purchase>(_pendingPurchases.values())) {
            if (ids.contains(ProductId(purchase))) {
                Consume(purchase);
            }
        }
    }

    private void Consume(final Purchase purchase) {
        if (_billingClient == null) {
            Report(SdkCode.CODE_PAY_CONSUME_FAIL, ProductId(purchase));
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // On OK the entry is removed by the token that Play returns. On failure the purchase stays
        // held, so a later PayConsume tries it again.
        _billingClient.consumeAsync(params, (result, token) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                _pendingPurchases.remove(token);
                Report(SdkCode.CODE_PAY_CONSUME_SUCCESS, ProductId(purchase));
            } else {
                Report(SdkCode.CODE_PAY_CONSUME_FAIL, ProductId(purchase) + ": " + result.getDebugMessage());
            }
        });
    }

    /**
     * Holds and reports each unconsumed in-app purchase that Play still has and that is not held
     * yet.
     */
    private void QueryUnfinishedPurchases() {
        // Returns without doing anything before PayInit has connected, or after OnDestroy.
        if (_billingClient == null || !_billingClient.isReady()) {
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build();
        _billingClient.queryPurchasesAsync(params, (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            for (Purchase purchase : purchases) {
                // put returns null only when the token was not held yet. So only new purchases are
                // reported, and a purchase already delivered by onPurchasesUpdated is refreshed
                // silently.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && _pendingPurchases.put(purchase.getPurchaseToken(), purchase) == null) {
                    // Unlike onPurchasesUpdated, this path sends the PayResult as JSON text in
                    // OnResult's message, under CODE_PAY_GET_UNFINISHED.
                    Report(SdkCode.CODE_PAY_GET_UNFINISHED, ToPayResult(purchase).ToJson());
                }
            }
        });
    }

    private PayResult ToPayResult(Purchase purchase) {
        String productId = ProductId(purchase);
        // The name and extension come only from a Pay made in this process. A purchase restored
        // after a restart carries the product id, order, payload and signature, but no name or
        // extension.
        PayParams params = _payParams.get(productId);
        PayResult payResult = new PayResult();
        payResult.SetProductID(productId);
        payResult.SetOrderId(purchase.getOrderId());
        // The payload is Play's original purchase JSON, paired with its signature on the next
        // line.
        payResult.SetPayload(purchase.getOriginalJson());
        payResult.SetSignature(purchase.getSignature());
        if (params != null) {
            payResult.SetProductName(params.GetProductName());
            payResult.SetExtension(params.GetExtension());
        }
        return payResult;
    }

    /**
     * Returns the first product of the purchase, or "" when it lists none.
     */
    private static String ProductId(Purchase purchase) {
        List<String> products = purchase.getProducts();
        return products.isEmpty() ? "" : products.get(0);
    }

    /**
     * Reports are dropped when no listener is set.
     */
    private void Report(int code, String msg) {
        ISdkListener listener = UnityPlatformSdk.GetListener();
        if (listener != null) {
            listener.OnResult(code, msg);
        }
    }

    @Override
    public void OnResume() {
        // Fetching on each resume picks up purchases that completed while the app was in the
        // background, such as pending ones that have since become PURCHASED.
        QueryUnfinishedPurchases();
    }

    @Override
    public void OnDestroy() {
        // Clearing the field makes the next PayInit build a fresh client. Until then, Pay and
        // Consume report failure.
        if (_billingClient != null) {
            _billingClient.endConnection();
            _billingClient = null;
        }
    }
}
