/*
 * Tests the Unity-facing platform SDK under Robolectric, where Play billing has no service to
 * connect to. Setup clears GooglePaySdk's held purchases, starts the game activity and initialises
 * the SDK for the game object "Sdk"; every message meant for Unity is read back from the "Unity"
 * log tag. Purchases are injected by calling GooglePaySdk's onPurchasesUpdated as Play would, so
 * the pay and consume paths run without a store.
 */
package com.minelor.GamePlatformSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.minelor.woman.B1GameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {
    /**
     * The text Play's billing library reports when no billing service exists, as under
     * Robolectric; the pay-init failure is expected to pass it on.
     */
    private static final String UNAVAILABLE = "Billing service unavailable on device.";
    private ActivityController<B1GameActivity> game;

    @Before
    public void startGame() throws Exception {
        // The SDK is a singleton holding purchases not yet consumed; clearing its private map by
        // reflection keeps one test's purchases out of the next.
        Field held = GooglePaySdk.class.getDeclaredField("_pendingPurchases");
        held.setAccessible(true);
        ((Map<?, ?>) held.get(GooglePaySdk.GetInstance())).clear();
        game = Robolectric.buildActivity(B1GameActivity.class).setup();
        UnityPlatformSdk._PlatformSdkInit("Sdk", "key", "role");
    }

    @After
    public void endGame() {
        game.pause().stop().destroy();
    }

    /** The Unity messages sent so far, as "method message". */
    private static List<String> unity() {
        // Idles the main looper first so messages posted there are logged, then strips
        // "UnitySendMessage Sdk ", leaving method and message, e.g. "OnInitSucCallback " with its
        // empty message.
        ShadowLooper.idleMainLooper();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg.substring("UnitySendMessage Sdk ".length()));
        }
        return messages;
    }

    /**
     * Builds a purchase in the JSON form Play returns; the order id and signature derive from the
     * token, so t1 gives "GPA.t1" and "sig-t1".
     */
    private static Purchase purchase(String productId, String token) throws Exception {
        return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.bw.ud.googleplay")
                .put("productId", productId).put("purchaseTime", 1).put("purchaseState", 0)
                .put("purchaseToken", token).toString(), "sig-" + token);
    }

    private static void playReturns(Purchase... purchases) {
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Calls the purchases listener directly with an OK result, as Play would after a purchase.
        GooglePaySdk.GetInstance().onPurchasesUpdated(ok, List.of(purchases));
    }

    @Test
    public void initReportsSuccessAndRegistersThePlugin() {
        // Messages so far: init success, then pay init's failure; after the plugin manager's
        // OnDestroy the pay request is expected to fail as uninitialised, the third message.
        assertEquals(List.of("OnInitSucCallback "), unity());
        UnityPlatformSdk._PlatformSdkPayInit("Sdk");
        PluginActivityManager.GetInstance().OnDestroy();
        UnityPlatformSdk._PlatformSdkPay("{\"productId\":\"gem_100\"}");
        assertEquals("OnPayFailedCallback pay is not initialized", unity().get(2));
    }

    @Test
    public void payInitWithoutPlayStoreReportsPlaysMessage() {
        UnityPlatformSdk._PlatformSdkPayInit("Sdk");
        assertEquals("OnPayInitFailedCallback " + UNAVAILABLE, unity().get(1));
    }

    @Test
    public void payReportsPlaysFailureThenAPurchasePlayReturns() throws Exception {
        UnityPlatformSdk._PlatformSdkPayInit("Sdk");
        UnityPlatformSdk._PlatformSdkPay("{\"productId\":\"gem_100\",\"productName\":\"100 gems\",\"extension\":\"ext-7\"}");
        // Pay fails at once because billing cannot connect, yet a purchase Play returns later
        // still reports success, merging productName and extension from the pay request with the
        // purchase's order id, signature and JSON; it stays pending until consumed.
        assertTrue(unity().get(2).startsWith("OnPayFailedCallback "));

        playReturns(purchase("gem_100", "t1"));
        String paid = unity().get(3);
        assertTrue(paid.startsWith("OnPaySucCallback "));
        JSONObject result = new JSONObject(paid.substring("OnPaySucCallback ".length()));
        assertEquals("gem_100", result.getString("productId"));
        assertEquals("100 gems", result.getString("productName"));
        assertEquals("ext-7", result.getString("extension"));
        assertEquals("GPA.t1", result.getString("orderId"));
        assertEquals("sig-t1", result.getString("signature"));
        assertEquals("t1", new JSONObject(result.getString("payload")).getString("purchaseToken"));
        assertTrue(UnityPlatformSdk._PlatformSdkHasPendingTransaction());
    }

    @Test
    public void emptyOrMalformedPayRequestFails() {
        UnityPlatformSdk._PlatformSdkPayInit("Sdk");
        UnityPlatformSdk._PlatformSdkPay("");
        UnityPlatformSdk._PlatformSdkPay("{\"productName\":\"no id\"}");
        UnityPlatformSdk._PlatformSdkPay("not json");
        // An empty string, JSON without productId and text that is not JSON all give the same
        // failure, after the two setup messages.
        assertEquals(List.of("OnPayFailedCallback invalid pay params", "OnPayFailedCallback invalid pay params",
                "OnPayFailedCallback invalid pay params"), unity().subList(2, 5));
    }

    @Test
    public void consumeTakesOnlyTheNamedProductsAndKeepsThoseItCouldNotConsume() throws Exception {
        UnityPlatformSdk._PlatformSdkPayInit("Sdk");
        playReturns(purchase("sword", "t2"), purchase("shield", "t3"));
        int before = unity().size();

        // The trailing comma names only shield; with no argument both held purchases are tried,
        // sword then shield. Each consume fails because billing never connected, and both stay
        // held.
        UnityPlatformSdk._PlatformSdkPayConfirm("shield,");
        UnityPlatformSdk._PlatformSdkPayConfirm();
        String disconnected = ": Service connection is disconnected.";
        assertEquals(List.of("OnConsumeFailedCallback shield" + disconnected, "OnConsumeFailedCallback sword" + disconnected,
                "OnConsumeFailedCallback shield" + disconnected), unity().subList(before, unity().size()));
        assertTrue(UnityPlatformSdk._PlatformSdkHasPendingTransaction());
    }

    @Test
    public void listenerMapsCodesAndEvents() {
        // Only some events reach Unity: session-invalid is sent with an empty message, the
        // no-network and logout-success codes send nothing, and so do account switch and logout;
        // login sends the user as JSON.
        ISdkListener listener = UnityPlatformSdk.GetListener();
        int before = unity().size();
        listener.OnResult(SdkCode.CODE_PAY_CONSUME_SUCCESS, "a");
        listener.OnResult(SdkCode.CODE_PAY_CONSUME_FAIL, "b");
        listener.OnResult(SdkCode.CODE_PAY_GET_UNFINISHED, "c");
        listener.OnResult(SdkCode.CODE_SESSION_INVALID, "dropped");
        listener.OnResult(SdkCode.CODE_NO_NETWORK, "x");
        listener.OnResult(SdkCode.CODE_LOGOUT_SUCCESS, "x");
        LoginResult login = new LoginResult();
        login.SetUserId("u1");
        listener.OnLoginResult(login);
        listener.OnSwichAccount(login);
        listener.OnLogout();
        listener.OnReceiveToken("tok");
        listener.OnReceivePushMessage("{\"m\":1}");
        assertEquals(List.of("OnConsumeSucCallback a", "OnConsumeFailedCallback b", "OnGetUnfinishedPayCallback c",
                "OnSessionInvalidCallback ", "OnLoginSucCallback {\"userId\":\"u1\"}", "OnReceivePushTokenCallBack tok",
                "OnReceivePushMessageCallBack {\"m\":1}"), unity().subList(before, unity().size()));
    }

    @Test
    public void configDataParsesTypedValues() {
        // Covers each parse rule: a missing key gives null, "4.2" reads as a double but not as an
        // int, 200 is beyond a byte's 127, and a boolean is true for "TRUE" but false for "yes".
        Map<String, String> values = new HashMap<>();
        values.put("n", "42");
        values.put("bad", "4.2");
        values.put("flag", "TRUE");
        values.put("yes", "yes");
        values.put("big", "200");
        SdkConfigData config = new SdkConfigData(values);
        assertNull(config.GetInt("missing"));
        assertNull(config.GetBoolean("missing"));
        assertEquals(Integer.valueOf(42), config.GetInt("n"));
        assertEquals(4.2, config.GetDouble("bad"), 1e-9);
        assertThrows(NumberFormatException.class, () -> config.GetInt("bad"));
        assertThrows(NumberFormatException.class, () -> config.GetByte("big"));
        assertTrue(config.GetBoolean("flag"));
        assertFalse(config.GetBoolean("yes"));
        assertTrue(config.ToString().contains("n=42\n"));
    }

    @Test
    public void managerCallsListenersInOrderWithDuplicatesAndRemovesOne() {
        List<String> calls = new ArrayList<>();
        PluginActivityManager manager = new PluginActivityManager();
        PluginActivityListener a = new PluginActivityListener() {
            @Override public void OnPause() { calls.add("a"); }
            @Override public void OnBackPressed() { calls.add("a-back"); }
            @Override public void onBackPressed() { calls.add("a-lower-back"); }
        };
        PluginActivityListener b = new PluginActivityListener() {
            @Override public void OnPause() { calls.add("b"); }
        };
        // a is added twice, so the first OnPause calls a, b, a; RemoveListener drops only a's
        // first copy, leaving b then a; OnBackPressed reaches only a's override, never the
        // lowercase onBackPressed.
        manager.AddListener(a);
        manager.AddListener(b);
        manager.AddListener(a);
        manager.OnPause();
        manager.RemoveListener(a);
        manager.OnPause();
        manager.OnBackPressed();
        assertEquals(List.of("a", "b", "a", "b", "a", "a-back"), calls);
    }
}
