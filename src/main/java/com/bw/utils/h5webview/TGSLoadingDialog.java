/*
 * A full-screen, non-cancelable loading overlay that inflates loading_layout and dims what lies
 * behind it; TGSWebViewManager shows it on page start and dismisses it on page finish.
 */
package com.bw.utils.h5webview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class TGSLoadingDialog extends Dialog {

    private TextView loadingTv;
    private float dimAmount = 0.75f;

    public TGSLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The back key and outside touches cannot dismiss it, so code has to.
        setCancelable(false);
        initWidget();
    }

    public TGSLoadingDialog(Context context) {
        this(context, R.style.Loading_Dialog);
    }

    private void initWidget() {
        setContentView(
                LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null)
        );
    }

    public void setWindowDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    public void show() {
        try {
            // Window size and dim are applied after super.show() on every call, so a value from
            // setWindowDimAmount takes effect from the next show; any exception is dropped
            // silently.
            super.show();
            Window window = this.getWindow();
            window.setLayout(
                    getContext().getResources().getDisplayMetrics().widthPixels,
                    getContext().getResources().getDisplayMetrics().heightPixels
            );
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = dimAmount;
            window.setAttributes(layoutParams);
        } catch (Exception e) {
        }
    }
}
