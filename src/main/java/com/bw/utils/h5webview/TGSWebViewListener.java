/*
 * Callbacks that TGSWebViewManager delivers on the calling activity's UI thread.
 */
package com.bw.utils.h5webview;

public interface TGSWebViewListener {
    public void loadResult(boolean result, String reason);

    public void onPayComplete();

    public void onCloseWebView();

    public void onHandleUrlScheme(String url);

}
