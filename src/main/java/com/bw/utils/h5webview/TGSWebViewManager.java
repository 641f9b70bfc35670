/*
 * Static bridge between the calling activity and TGSWebViewActivity. loadUrl validates its inputs,
 * stores the listener and the calling activity, and starts the web view activity. That activity
 * registers itself in webViewActivity and sends page and navigation events back here. Listener
 * calls are posted to the calling activity's UI thread and dropped while none is stored. All state
 * is static, so there is one session at a time and each loadUrl replaces the listener.
 */
package com.bw.utils.h5webview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class TGSWebViewManager {
    /**
     * Set by TGSWebViewActivity.onCreate and cleared by close(); the loading dialog is built on
     * it.
     */
    public static Activity webViewActivity;

    private static String TAG = "TGSWebViewManager";

    private static TGSLoadingDialog progress;

    private static Activity unityActivity;

    private static TGSWebViewListener mListener;

    private static boolean showPreloader = true;

    public static void loadUrl(final Activity _unityActivity, final String url, final String urlScheme, final TGSWebViewListener listener, final int _showPreloader) {

        // Failures go through loadResult, which needs unityActivity. Before any successful loadUrl
        // nothing is stored, so the report is dropped; later failures reach the previous listener.
        if (_unityActivity == null) {
            Log.d(TAG, "loadUrl: error activity is empty");
            loadResult(false, "loadUrl: error activity is empty");
            return;
        }
        if (url == null || url.isEmpty()) {
            Log.d(TAG, "loadUrl: url is null or empty");
            loadResult(false, "loadUrl: url is null or empty");
            return;
        }
        // Any positive value enables the loading dialog, e.g. 1; 0 or -1 disables it.
        showPreloader = _showPreloader > 0;
        // start h5 webview activity
        Intent intent = new Intent(_unityActivity, TGSWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("urlScheme", urlScheme);
        mListener = listener;
        unityActivity = _unityActivity;
        _unityActivity.startActivity(intent);
    }

    /**
     * Both references are nulled, so calling this again only logs.
     */
    public static void close() {
        Log.d(TAG, "close");
        if (webViewActivity != null) {
            webViewActivity.finish();
            webViewActivity = null;
        }
        if (progress != null) {
            if (progress.isShowing()) progress.dismiss();
            progress = null;
        }
    }

    public static void loadResult(final boolean result, final String reason) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.loadResult(result, reason);
                }
            }
        });
    }

    public static void onPayComplete() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPayComplete();
                }
            }
        });
    }

    public static void onHandleUrlScheme(final String url) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onHandleUrlScheme(url);
                }
            }
        });
    }

    public static void onCloseWebview() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onCloseWebview");
                if (mListener != null) {
                    mListener.onCloseWebView();
                }
            }
        });
    }

    /**
     * Called directly rather than through runSafelyOnUiThread, since WebViewClient callbacks
     * already arrive on the UI thread.
     */
    public static void onPageStarted() {
        ShowPreloader();
    }

    public static void onPageFinished() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                HidePreloader();
            }
        });
    }

    // region private method
    private static void ShowPreloader() {
        if (!showPreloader) return;
        if (webViewActivity == null) return;
        // One dialog is reused across page loads and is recreated only after close() nulls it.
        if (progress == null) {
            progress = new TGSLoadingDialog(webViewActivity);
        }
        progress.show();
    }

    private static void HidePreloader() {
        if (!showPreloader) return;
        if (progress != null) {
            // The dialog is dismissed but kept, so the next page start shows the same instance.
            progress.dismiss();
        }
    }

    private static void runSafelyOnUiThread(final Runnable action) {
        if (unityActivity == null) {
            return;
        }
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions thrown by the action are logged and dropped rather than propagating.
                try {
                    action.run();
                } catch (Exception e) {
                    Log.d(TAG, "should run on UI thread: " + e.getMessage());
                }
            }
        });
    }
// endregion
}
