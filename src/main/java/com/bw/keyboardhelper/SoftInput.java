/*
 * Measures how much of a Unity game activity the on-screen keyboard covers. The constructor uses
 * reflection to find the current activity, stores its decor view and that view's height, and opens
 * the player's private mSoftInput field. GetHeight compares the stored height with the current
 * visible frame, and can add the height of the dialog that DetectSoftInputDialog pulls out. Every
 * reflective failure is printed and swallowed.
 */
package com.bw.keyboardhelper;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

public class SoftInput {

    private UnityPlayer mUnityPlayer = null;
    private Field fieldSoftInput = null;

    private View rootGameView = null;
    private int screenHeight = 0;

    private Field fieldDialog = null;

    public SoftInput()
    {
        try
        {
            // currentActivity is read as a static field (get(null)). If a step throws, the fields
            // after it stay null, and a null rootGameView makes GetHeight return 0.
            UnityPlayerActivity instance = (UnityPlayerActivity)Class.forName("com.unity3d.player.UnityPlayer").getDeclaredField("currentActivity").get(null);
            rootGameView = instance.getWindow().getDecorView();
            Rect rect = new Rect();
            rootGameView.getWindowVisibleDisplayFrame(rect);
            // The height is captured once here, so later window resizes do not change it.
            screenHeight = rootGameView.getHeight();

            Field fd = UnityPlayerActivity.class.getDeclaredField("mUnityPlayer");
            fd.setAccessible(true);
            mUnityPlayer = (UnityPlayer) fd.get(instance);

            fieldSoftInput = mUnityPlayer.getClass().getDeclaredField("mSoftInput");
            fieldSoftInput.setAccessible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public int GetHeight(boolean isPlus)
    {
        Rect rect = new Rect();
        int height = 0;

        try
        {
            rootGameView.getWindowVisibleDisplayFrame(rect);

            // Example: a stored height of 2400 and a visible frame 1600 tall give 800 pixels
            // hidden below the frame.
            height = screenHeight - rect.height();

            if (isPlus)
            {
                // With isPlus the dialog's decor view height is added on top, e.g. 800 + 150 =
                // 950.
                Dialog dialog = DetectSoftInputDialog();

                if (dialog != null)
                {
                    View dialogDecoView = dialog.getWindow().getDecorView();
                    if (dialogDecoView != null)
                    {
                        height += dialogDecoView.getHeight();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return height;
    }

    Dialog DetectSoftInputDialog()
    {
        try
        {
            Object objSoftInput = fieldSoftInput.get(mUnityPlayer);

            if (objSoftInput == null)
            {
                return null;
            }

            // The Field lookup is cached after the first non-null soft input object.
            if (fieldDialog == null)
            {
                // the soft input dialog is held in Unity's field "g"
                fieldDialog = objSoftInput.getClass().getDeclaredField("g");
                fieldDialog.setAccessible(true);
            }

          return (Dialog)fieldDialog.get(objSoftInput);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
