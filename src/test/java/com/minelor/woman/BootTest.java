/*
 * Robolectric tests for the boot screen and the game activity. Each boot test runs BootActivity
 * through setup and a main-looper idle, then checks which dialog it shows, which activity it
 * starts next and whether it finishes. Permission requests are answered by feeding a result back
 * to the request intent the boot started. Storage prompts come up when the expansion path exists
 * but cannot be read, which unreadableObb arranges, and their text follows the device language.
 * The last test registers a listener with the plugin manager and checks that the game activity
 * forwards each callback in order.
 */
package com.minelor.woman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.LocaleList;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import com.minelor.GamePlatformSdk.PluginActivityListener;
import com.minelor.GamePlatformSdk.PluginActivityManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    /**
     * The package name the boot uses in the expansion path and in the settings link the exit popup
     * opens.
     */
    private static final String PACKAGE = "com.bw.ud.googleplay";

    @After
    public void restoreLocale() {
        // Tests switch the device locale to choose the popup language, so resetting it after each
        // test keeps later tests on English text.
        LocaleList.setDefault(new LocaleList(Locale.US));
    }

    private static void grant(String... permissions) {
        // Granting through the shadow application makes the boot's permission checks pass without
        // a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A directory where the OBB belongs: it exists but can't be opened. */
    private static void unreadableObb() throws Exception {
        // This matches the main.883 name the boot looks for. A folder there counts as present but
        // cannot be opened, and assertTrue fails the test if the folder cannot be made.
        File obb = new File(Environment.getExternalStorageDirectory().getCanonicalPath()
                + "/Android/obb/" + PACKAGE + "/main.883." + PACKAGE + ".obb");
        assertTrue(obb.mkdirs());
    }

    private static BootActivity boot(Intent intent) {
        // setup runs create, start and resume. Idling the main looper then runs anything the boot
        // posted, so its dialog or next activity is in place before the assertions.
        BootActivity activity = Robolectric.buildActivity(BootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void assertStartsGame(BootActivity activity) {
        // Fails with a null pointer if the boot started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(B1GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Answers the permission request the boot made, granting only those in granted. */
    private static void answerPermissions(BootActivity activity, String... granted) {
        // The permission request shows up as an activity started for result, and its intent
        // carries the names that were asked for.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // An asked name is granted only if it is listed in granted, so calling with no names
            // denies them all.
            results[i] = List.of(granted).contains(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The result goes to the boot's permission callback, and the idle runs whatever that
        // callback posts next.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With notifications granted and no expansion path at all, the boot shows no dialog and goes
     * straight to the game.
     */
    @Test
    public void launchStartsGameWhenNothingIsMissing() {
        grant(Manifest.permission.POST_NOTIFICATIONS);
        BootActivity activity = boot(new Intent(Intent.ACTION_MAIN));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertStartsGame(activity);
    }

    /**
     * With the expansion path unreadable and a Simplified Chinese locale, the boot stops on a
     * storage popup in that language instead of starting the game.
     */
    @Test
    public void unreadableObbAsksForStorageInTheDeviceLanguage() throws Exception {
        grant(Manifest.permission.POST_NOTIFICATIONS);
        unreadableObb();
        LocaleList.setDefault(new LocaleList(Locale.SIMPLIFIED_CHINESE));
        BootActivity activity = boot(new Intent());
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(popup).startsWith("游戏需要存储权限"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The positive button leads to the permission request, and granting read access lets the
        // boot go on to the game.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertStartsGame(activity);
    }

    @Test
    public void unlistedLanguageFallsBackToEnglish() throws Exception {
        unreadableObb();
        LocaleList.setDefault(new LocaleList(Locale.FRANCE));
        boot(new Intent());
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("The game needs access to storage"));
    }

    @Test
    public void storageDeniedShowsExitPopupWhoseSettingsButtonOpensSettingsThenExits() throws Exception {
        grant(Manifest.permission.POST_NOTIFICATIONS);
        unreadableObb();
        BootActivity activity = boot(new Intent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Denying everything replaces the prompt with an exit popup whose positive button reads
        // OK.
        answerPermissions(activity);

        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(exit).startsWith("Without access to storage"));
        assertEquals("OK", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(activity.isFinishing());

        // The negative button ends in System.exit. This manager records the status and throws
        // instead, so the test JVM keeps running, and finally puts the old manager back.
        SecurityManager previous = System.getSecurityManager();
        List<Integer> exits = new ArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, so installing the manager and the rest of the click are
            // not blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            // The exception thrown at exit can surface through the click and is ignored, since
            // only the recorded status matters.
            exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Skips any other started activities until the settings one, asserting that none of them
        // is the game. It meets a null pointer if no settings intent was started.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            assertFalse(settings.getComponent() != null && settings.getComponent().getClassName().contains("B1Game"));
            settings = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens on this app's details through a package: URI, and exit ran exactly once
        // with status 0.
        assertEquals("package:" + PACKAGE, settings.getData().toString());
        assertEquals(List.of(0), exits);
        assertTrue(activity.isFinishing());
    }

    /**
     * Without the notifications grant and with no expansion path, the boot asks for permissions
     * without a popup first, and denial still leads to the game.
     */
    @Test
    public void deniedNotificationsStillStartTheGame() {
        BootActivity activity = boot(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        answerPermissions(activity);
        assertStartsGame(activity);
    }

    @Test
    public void launchingPushMessageIsAppendedToTheStoredOnes() throws Exception {
        grant(Manifest.permission.POST_NOTIFICATIONS);
        // Pre-stores one message in push_notification under the app's external files folder, to
        // show the new one is appended rather than written over it.
        File stored = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "push_notification");
        try (FileWriter writer = new FileWriter(stored)) {
            writer.write("[{\"google.message_id\":\"m0\"}]");
        }
        // Taken before the boot so the new record's trigger_time can be compared against it.
        long before = System.currentTimeMillis();
        // A launch intent with a message id is stored as a push, and its extras become fields of
        // the stored record.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("google.message_id", "m1").putExtra("reward", "gems");
        assertStartsGame(boot(push));

        JSONArray messages = new JSONArray(new String(Files.readAllBytes(stored.toPath())));
        // Oldest comes first: the pre-stored m0, then the launch message with its extras and a
        // trigger_time no earlier than the boot.
        assertEquals(2, messages.length());
        assertEquals("m0", messages.getJSONObject(0).getString("google.message_id"));
        assertEquals("gems", messages.getJSONObject(1).getString("reward"));
        assertTrue(messages.getJSONObject(1).getLong("trigger_time") >= before);
    }

    @Test
    public void gameActivityGoesFullScreenAndForwardsCallbacksAndPushMessages() {
        List<String> calls = new ArrayList<>();
        PluginActivityListener listener = new PluginActivityListener() {
            @Override public void OnCreate(android.os.Bundle state) { calls.add("create"); }
            @Override public void onStart() { calls.add("start"); }
            @Override public void OnResume() { calls.add("resume"); }
            @Override public void OnNewIntent(Intent intent) { calls.add("intent"); }
            @Override public void OnPause() { calls.add("pause"); }
            @Override public void OnStop() { calls.add("stop"); }
            @Override public void OnRestart() { calls.add("restart"); }
            @Override public void OnConfigurationChanged(Configuration config) { calls.add("config " + config.orientation); }
            @Override public void OnDestroy() { calls.add("destroy"); }
            @Override public void OnBackPressed() { calls.add("back"); }
            @Override public void OnActivityResult(int request, int result, Intent data) { calls.add("result " + request); }
            @Override public void onWindowFocusChanged(boolean focus) { calls.add("focus " + focus); }
            @Override public void onRequestPermissionsResult(int request, String[] names, int[] results) { calls.add("permissions " + request); }
        };
        // Added before the activity is built so OnCreate is recorded, and removed in finally so
        // the listener does not outlive this test.
        PluginActivityManager.GetInstance().AddListener(listener);
        try {
            ActivityController<B1GameActivity> controller = Robolectric.buildActivity(B1GameActivity.class).setup();
            B1GameActivity game = controller.get();
            // The static gameActivity points at the live activity and is cleared on destroy.
            assertEquals(game, B1GameActivity.gameActivity);
            WindowManager.LayoutParams lp = game.getWindow().getAttributes();
            // The window is full screen and lays out into the short-edge display cutout.
            assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);

            // An intent with a message id is logged under the forwarding tag with its id. One
            // without an id is not logged, yet both still reach the listener as intent.
            controller.newIntent(new Intent().putExtra("google.message_id", "m2").putExtra("body", "hello"));
            assertTrue(ShadowLog.getLogsForTag("MessageForwardingService").get(0).msg.contains("m2"));
            controller.newIntent(new Intent().putExtra("body", "not a push"));
            assertEquals(1, ShadowLog.getLogsForTag("MessageForwardingService").size());

            game.onBackPressed();
            controller.windowFocusChanged(false);
            game.startActivityForResult(new Intent("pick"), 7);
            shadowOf(game).receiveResult(new Intent("pick"), Activity.RESULT_OK, new Intent());
            game.onRequestPermissionsResult(8, new String[]{Manifest.permission.CAMERA}, new int[]{0});
            // restart fires OnRestart and then onStart again.
            controller.pause().stop().restart();
            Configuration landscape = new Configuration(game.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            // The same instance comes back, so the change is handled without recreating the
            // activity. The listener sees orientation 2, the landscape value.
            assertEquals(game, controller.configurationChange(landscape).get());
            controller.pause().stop().destroy();
            assertNull(B1GameActivity.gameActivity);
            // One entry per forwarded callback in arrival order. The second pause and stop come
            // from the chain before destroy.
            assertEquals(List.of("create", "start", "resume", "intent", "intent", "back", "focus false", "result 7",
                    "permissions 8", "pause", "stop", "restart", "start", "config 2", "pause", "stop", "destroy"), calls);
        } finally {
            PluginActivityManager.GetInstance().RemoveListener(listener);
        }
    }
}
