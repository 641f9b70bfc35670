/*
 * Opens the system settings page of this app, where the player can grant its permissions.
 */
package com.minelor.enginenew.utils.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionSettingPage {
    private static final String TAG = "PermissionSettingPage";

    /** newTask starts the page in a task of its own. */
    public static void start(Activity activity, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            DebugUtil.LogException(TAG, e);
        }
    }
}
