/*
 * Tests the in-app H5 page: each test starts the game activity, opens a URL through
 * TGSWebViewManager.loadUrl, checks that this started TGSWebViewActivity and builds that activity
 * from the intent. Robolectric loads no page, so the tests call the WebView's client by hand to
 * play page events and link taps. The listener writes every callback into heard as a string, so
 * each test compares the exact order and text of what the game would be told.
 */
package com.bw.utils.h5webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.webkit.WebViewClient;

import com.google.android.material.appbar.MaterialToolbar;
import com.minelor.woman.B1GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TGSWebViewTest {
    private static final String URL = "https://pay.example/h5?order=7";
    /**
     * JUnit makes a new instance per test, so heard starts empty each time.
     */
    private final List<String> heard = new ArrayList<>();
    private final TGSWebViewListener listener = new TGSWebViewListener() {
        @Override public void loadResult(boolean result, String reason) { heard.add("load " + result + " " + reason); }
        @Override public void onPayComplete() { heard.add("pay"); }
        @Override public void onCloseWebView() { heard.add("close"); }
        @Override public void onHandleUrlScheme(String url) { heard.add("scheme " + url); }
    };
    private B1GameActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(B1GameActivity.class).setup().get();
    }

    private TGSWebViewActivity open(String url, int showPreloader) {
        TGSWebViewManager.loadUrl(game, url, "game://return", listener, showPreloader);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(TGSWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TGSWebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(TGSWebViewActivity activity) {
        return activity.findViewById(R.id.tgs_webview);
    }

    private static WebViewClient client(TGSWebViewActivity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadUrlShowsThePageWithLoadingDialogAndHandsLinksOnUntilClosed() {
        TGSWebViewActivity activity = open(URL, 1);
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Web", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals(URL, shadowOf(webView(activity)).getLastLoadedUrl());

        client(activity).onPageStarted(webView(activity), URL, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof TGSLoadingDialog);
        assertTrue(loading.isShowing());
        // The dialog is checked only after the main looper idles, so any dismissal posted there
        // has run.
        client(activity).onPageFinished(webView(activity), URL);
        idle();
        assertFalse(loading.isShowing());

        // An ordinary link returns false and the WebView loads it itself; a custom scheme is taken
        // over and reported, and the return URL is reported too before the activity finishes and
        // the listener hears close.
        assertFalse(client(activity).shouldOverrideUrlLoading(webView(activity), "https://pay.example/next"));
        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), "mygame://reward?id=3"));
        assertFalse(activity.isFinishing());
        assertTrue(client(activity).shouldOverrideUrlLoading(webView(activity), "game://return"));
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("scheme mygame://reward?id=3", "scheme game://return", "close"), heard);
    }

    @Test
    public void closeIconAndBackCloseTheWebView() {
        TGSWebViewActivity activity = open(URL, 1);
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation icon is reached as the toolbar's ImageButton child, which is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertTrue(activity.isFinishing());

        TGSWebViewActivity second = open(URL, 1);
        second.onBackPressed();
        idle();
        assertTrue(second.isFinishing());
        assertEquals(List.of("close", "close"), heard);
    }

    @Test
    public void emptyUrlReportsFailureToTheListener() {
        open(URL, 1);
        // The first open already took its started intent, so the null below shows the empty URL
        // started nothing; heard holds only the failure.
        TGSWebViewManager.loadUrl(game, "", "game://return", listener, 1);
        idle();
        assertEquals(List.of("load false loadUrl: url is null or empty"), heard);
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void pageWithPreloaderOffShowsNoDialog() {
        TGSWebViewActivity activity = open(URL, 0);
        client(activity).onPageStarted(webView(activity), URL, null);
        // null instanceof anything is false, so this also passes when no dialog exists at all.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TGSLoadingDialog);
    }

    @Test
    public void weixinLinkWithoutAnAppRaisesTheAlert() {
        TGSWebViewActivity activity = open(URL, 1);
        // The test expects that a weixin link with no app installed to take it shows an alert
        // dialog and leaves the page open.
        client(activity).shouldOverrideUrlLoading(webView(activity), "weixin://wap/pay?prepayid=1");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(alert.isShowing());
        assertFalse(activity.isFinishing());
    }
}
