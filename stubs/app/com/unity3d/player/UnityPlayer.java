/*
 * Stand-in for the Unity engine's player view (the engine itself is not part of this build). It
 * fills its activity with a plain view, keeps the running activity in currentActivity, and logs
 * each message the Java side sends to a game object, so a run can read what the game would get.
 * The engine's on-screen keyboard is held in mSoftInput, null until showSoftInput opens one.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public static Activity currentActivity;

    private SoftInputDialog mSoftInput;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    /** Opens the engine's keyboard dialog, as the engine does when a text field gets focus. */
    public void showSoftInput(String text) {
        Dialog dialog = new Dialog(getContext());
        EditText input = new EditText(getContext());
        input.setText(text);
        dialog.setContentView(input);
        dialog.show();
        mSoftInput = new SoftInputDialog(dialog);
    }

    static class SoftInputDialog {
        private final Dialog g;

        SoftInputDialog(Dialog dialog) {
            g = dialog;
        }
    }
}
