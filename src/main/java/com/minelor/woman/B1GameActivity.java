/*
 * Hosts the Unity game, passing each lifecycle, config-change, result, permission, focus, back and
 * new-intent callback to the PluginActivityManager singleton, always after the matching super
 * call. The running instance is kept in the static gameActivity between onCreate and onDestroy so
 * that other code can reach it. onCreate also prepares device info and, on API 28 and later, sets
 * up a full-screen window that extends into the display cutout. Intents that arrive while the
 * activity is running are checked for push-message extras and handed to Firebase's
 * MessageForwardingService.
 */
package com.minelor.woman;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.messaging.MessageForwardingService;
import com.minelor.GamePlatformSdk.PluginActivityManager;
import com.minelor.enginenew.utils.system.DeviceInfo;
import com.unity3d.player.UnityPlayerActivity;

public class B1GameActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate before SetFullScreen runs and cleared in onDestroy, so it is null outside
     * that window.
     */
    public static UnityPlayerActivity gameActivity;

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        PluginActivityManager.GetInstance().OnNewIntent(intent);
        FirebaseForwardSpecialMsg(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before SetFullScreen, which reaches the window through this static field
        // rather than through this.
        gameActivity = this;
        DeviceInfo.init();
        PluginActivityManager.GetInstance().OnCreate(savedInstanceState);
        SetFullScreen();
    }

    /**
     * Does nothing below API 28, because layoutInDisplayCutoutMode and the short-edges constant
     * only exist from that level on.
     */
    private void SetFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.e("SetFullScreen", "Begin--");

            //SetFullScreenWithNavigation
            gameActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // Passing FLAG_FULLSCREEN as both the value and the mask turns on just that flag and
            // leaves the other window flags unchanged.
            gameActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            gameActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Writing lp back with setAttributes is what makes the window apply the new cutout
            // mode.
            WindowManager.LayoutParams lp = gameActivity.getWindow().getAttributes();
            // SHORT_EDGES lets the content draw into cutout areas on the short edges of the
            // screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            gameActivity.getWindow().setAttributes(lp);
            Log.e("SetFullScreen", "End--");
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginActivityManager.GetInstance().OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginActivityManager.GetInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginActivityManager.GetInstance().OnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginActivityManager.GetInstance().OnStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginActivityManager.GetInstance().OnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginActivityManager.GetInstance().OnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep a destroyed activity reachable.
        gameActivity = null;
        PluginActivityManager.GetInstance().OnDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginActivityManager.GetInstance().OnConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean windowState){
        super.onWindowFocusChanged(windowState);
        PluginActivityManager.GetInstance().onWindowFocusChanged(windowState);
    }

    private void setThirdparty(){

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PluginActivityManager.GetInstance().OnBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginActivityManager.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwarding requires a "google.message_id" extra, so intents with no extras or without that
     * key are ignored.
     */
    private void FirebaseForwardSpecialMsg(final Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String googleMessageID = extras.getString("google.message_id");
        String messageID = extras.getString("google.message_id");
        if (messageID == null) {
            messageID = extras.getString("message_id");
        }
        if (googleMessageID != null && messageID != null) {
            // Rebuilds the intent as a RECEIVE action aimed at MessageForwardingService, copying
            // all extras and the data URI, and enqueueWork runs it as background work.
            Intent selfIntent = new Intent(this, MessageForwardingService.class);
            selfIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
            selfIntent.putExtras(intent);
            selfIntent.setData(intent.getData());
            MessageForwardingService.enqueueWork(this, selfIntent);
        }
    }
}
