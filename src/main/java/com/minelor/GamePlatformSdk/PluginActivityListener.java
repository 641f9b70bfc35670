/*
 * Base class whose Android activity lifecycle and result callbacks all have empty bodies, so a
 * plugin overrides only the ones it needs. It registers itself with PluginActivityManager to
 * receive them.
 */
package com.minelor.GamePlatformSdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class PluginActivityListener {
    public void OnCreate(Bundle savedInstanceState){}
    public void OnResume(){}
    public void OnPause(){}
    public void OnDestroy(){}
    public void OnStop(){}
    public void OnNewIntent(Intent intent){}
    public void OnActivityResult(int requestCode, int resultCode, Intent data){}
    public void OnBackPressed(){}
    public void OnConfigurationChanged(Configuration newConfig){}
    public void OnRestart(){}
    public void onStart(){}
    public void onWindowFocusChanged(boolean hasFocus){}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}
    /**
     * Both OnBackPressed and onBackPressed exist here, but PluginActivityManager.OnBackPressed
     * calls only OnBackPressed, so overriding this one gets nothing from the manager.
     */
    public void onBackPressed(){}
}
