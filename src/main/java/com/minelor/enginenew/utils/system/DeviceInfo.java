/*
 * What the engine's Java side needs to know about the installed app and its storage. init takes
 * it from the running game activity; until then the getters return empty values.
 */
package com.minelor.enginenew.utils.system;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.minelor.woman.B1GameActivity;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    /** The app's folder below the external storage root, e.g. /Android/data/<package>/files. */
    public static String APP_SUB_PATH = "";

    private static String packageName = "";
    private static int versionCode = 0;

    public static void init() {
        Activity activity = B1GameActivity.gameActivity;
        packageName = activity.getPackageName();
        try {
            versionCode = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugUtil.LogException(TAG, e);
        }
        APP_SUB_PATH = "/Android/data/" + packageName + "/files";
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getPackageName() {
        return packageName;
    }

    public static int getVersionCode() {
        return versionCode;
    }
}
