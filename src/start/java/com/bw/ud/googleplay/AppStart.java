/*
 * The app's start under Robolectric (README's start command; the test command does not run it).
 * It launches the manifest's launcher activity as a player who had granted notifications, follows
 * the activity it starts, then makes the platform SDK calls the game makes at start, and prints
 * which activity runs and every message Unity would get.
 */
package com.bw.ud.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.minelor.GamePlatformSdk.UnityPlatformSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("activity " + type.getName() + (activity.isFinishing() ? " started, finished" : " running"));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        UnityPlatformSdk._PlatformSdkInit("PlatformSdk", "", "");
        UnityPlatformSdk._PlatformSdkPayInit("PlatformSdk");
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println(item.msg);
        }
    }
}
