/*
 * Shows one URL in a JavaScript-enabled WebView beneath a toolbar with a close button. It reads
 * url and urlScheme from the intent that TGSWebViewManager.loadUrl builds, registers itself with
 * that manager, and reports page start and finish so the manager can toggle its loading dialog.
 * Links whose scheme is not http or https go to openBrowser, and closing goes through
 * TGSWebViewManager.close and onCloseWebview.
 */
package com.bw.utils.h5webview;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.MaterialToolbar;

public class TGSWebViewActivity extends AppCompatActivity {
    private static String TAG = "TGSWebViewActivity";

    private String url = "";
    private String urlScheme = "";

    private WebView webView;
    private MaterialToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Draws edge to edge under the system bars; the insets listener below pads the root
        // container back out of them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // From API 28 the window may also extend into display cutouts on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tgsweb_view);
        this.url = getIntent().getStringExtra("url");
        // This is null when loadUrl was given a null urlScheme, and then openBrowser's equals
        // check never matches.
        this.urlScheme = getIntent().getStringExtra("urlScheme");
        setNavigation();
        configWebView();

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_container), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                int top = insets.top;
                int bottom = insets.bottom;
                // Both sides take the larger horizontal inset so the content stays centred, e.g.
                // left 0 and right 80 pad 80 on each side; the insets are returned unconsumed.
                int right = Math.max(insets.left, insets.right);
                int left = Math.max(insets.left, insets.right);
                view.setPadding(right, top, left, bottom);
                return windowInsets;
            }
        });

        // Lets TGSWebViewManager finish this activity in close() and attach the loading dialog to
        // it; ShowPreloader does nothing while this is null.
        TGSWebViewManager.webViewActivity = this;
    }

    // region navigation
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goback();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    // endregion

    // region lifecycle

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: " + this.url);
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.clearHistory();
        webView.stopLoading();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    // endregion

    private void setNavigation() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.h5_ui_title);
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener((v) -> goback());
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; the manager then clears its reference,
        // dismisses any loading dialog and tells the listener.
        super.onBackPressed();
        TGSWebViewManager.close();
        TGSWebViewManager.onCloseWebview();
    }

    /**
     * The close button and the toolbar home item do not finish the activity themselves;
     * TGSWebViewManager.close() finishes the registered instance.
     */
    private void goback() {
        TGSWebViewManager.close();
        TGSWebViewManager.onCloseWebview();
    }

    private void configWebView() {
        this.url = getIntent().getStringExtra("url");

        webView = findViewById(R.id.tgs_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page load shows the manager's loading dialog until the matching finish
                // hides it.
                TGSWebViewManager.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TGSWebViewManager.onPageFinished();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
                            return false;
                        } else {
                            openBrowser(url);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());

                }

                // Empty URLs and parse errors also fall through to true, so the WebView does not
                // navigate.
                return true;
            }
        });

        //load web url
        webView.loadUrl(url);
    }

    private void openBrowser(String url) {
        try {
            // The listener hears every non-web URL before anything else, even the return scheme.
            TGSWebViewManager.onHandleUrlScheme(url);
            // An exact match with urlScheme closes the web view instead of launching anything.
            if (url.equals(this.urlScheme)) {
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                goback();
                return;
            }
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // resolveActivity returns null when no installed app handles the URL; in that case
            // only URLs containing "weixin" raise an alert, and all others are ignored.
            ComponentName componentName = mIntent.resolveActivity(getPackageManager());
            if (null != componentName) {
                startActivity(mIntent);
            } else {
                if (url.contains("weixin")) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("需要安装微信，才能微信支付！")
                            .setPositiveButton("确定", null)
                            .show();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
