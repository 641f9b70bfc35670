/*
 * Checks the measure of the screen height the keyboard covers in the game activity: before any
 * input is shown, GetHeight gives the same value with and without the keyboard dialog, and after
 * the Unity player opens its input dialog and the main looper runs, only the dialog-inclusive
 * value grows.
 */
package com.bw.keyboardhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minelor.woman.B1GameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftInputTest {
    @Test
    public void measuresTheCoveredHeightAndTheKeyboardDialog() throws Exception {
        B1GameActivity game = Robolectric.buildActivity(B1GameActivity.class).setup().get();
        SoftInput softInput = new SoftInput();
        int covered = softInput.GetHeight(false);
        assertEquals(covered, softInput.GetHeight(true));

        // mUnityPlayer is a private field of UnityPlayerActivity, so it is read by reflection.
        java.lang.reflect.Field player = com.unity3d.player.UnityPlayerActivity.class.getDeclaredField("mUnityPlayer");
        player.setAccessible(true);
        ((UnityPlayer) player.get(game)).showSoftInput("hello");
        shadowOf(Looper.getMainLooper()).idle();
        int withDialog = softInput.GetHeight(true);
        assertTrue(withDialog > covered);
        assertEquals(covered, softInput.GetHeight(false));
    }
}
