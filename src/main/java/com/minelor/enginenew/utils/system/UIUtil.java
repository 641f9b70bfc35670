/*
 * Shows simple alert popups and reports which button was pressed.
 */
package com.minelor.enginenew.utils.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

public class UIUtil {
    public interface PopupCallBack {
        /** which is DialogInterface.BUTTON_POSITIVE or DialogInterface.BUTTON_NEGATIVE. */
        void onClick(int which);
    }

    /**
     * Shows a popup that only its buttons close; a title or button whose text is empty is left
     * out.
     */
    public static void ShowPopup(Activity activity, String title, String message, String positive,
                                 String negative, final PopupCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, (dialog, which) -> callBack.onClick(which));
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> callBack.onClick(which));
        }
        builder.show();
    }
}
