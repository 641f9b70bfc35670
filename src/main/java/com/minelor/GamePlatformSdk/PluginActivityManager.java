/*
 * Passes activity lifecycle events on to the registered PluginActivityListener objects through one
 * process-wide instance taken from GetInstance. The hosting activity is expected to call each
 * method from its own matching callback. Each method walks the list in registration order and
 * calls the listener method of the same name, passing the arguments unchanged. The listener list
 * is the only shared state. If a listener throws, the exception ends that dispatch and later
 * listeners are not called.
 */
package com.minelor.GamePlatformSdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PluginActivityManager {
    /**
     * ArrayList keeps insertion order and allows duplicates, so a listener added twice is called
     * twice per event. RemoveListener takes out only the first matching entry.
     */
    private List<PluginActivityListener> _listeners = new ArrayList<PluginActivityListener>();
    private static PluginActivityManager _instance;
    /**
     * Created lazily on the first call, with no locking.
     */
    public static PluginActivityManager GetInstance(){
        if(_instance == null)
            _instance = new PluginActivityManager();
        return _instance;
    }

    private static final String TAG = "PluginActivityManager";

    public void AddListener(PluginActivityListener listener){
        _listeners.add(listener);
    }

    public void RemoveListener(PluginActivityListener listener){
        _listeners.remove(listener);
    }


    public void OnCreate(Bundle savedInstanceState){
        // The size is read again on every pass, so a listener added from inside a callback is also
        // called in the same dispatch.
        for(int i = 0; i < _listeners.size(); i++){
            _listeners.get(i).OnCreate(savedInstanceState);
        }
    }

    public void OnPause(){
        for(int i = 0; i < _listeners.size(); i++){
            _listeners.get(i).OnPause();
        }
    }

    public void OnResume(){
        for(int i = 0; i < _listeners.size(); i++){
            _listeners.get(i).OnResume();
        }
    }

    public void OnRestart(){
        for(int i = 0; i < _listeners.size(); i++){
            _listeners.get(i).OnRestart();
        }
    }

    public void OnBackPressed(){
        // Logs the listener count before dispatch, including when the count is zero.
        Log.d(TAG, "OnBackPressed listener size="+_listeners.size());
        for(int i = 0; i < _listeners.size(); i++){
            // Only the capitalised OnBackPressed is called; the manager never calls a listener's
            // lowercase onBackPressed.
            _listeners.get(i).OnBackPressed();
        }
    }

    public void OnNewIntent(Intent intent){
        for(int i = 0; i < _listeners.size(); i++){
            _listeners.get(i).OnNewIntent(intent);
        }
    }

    public void OnStop(){
        for(int i = 0; i < _listeners.size(); i++){
            _listeners.get(i).OnStop();
        }
    }

    public void OnDestroy(){
        for(int i = 0; i < _listeners.size(); i++){
            _listeners.get(i).OnDestroy();
        }
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data){
        for(int i = 0; i < _listeners.size(); i++){
            _listeners.get(i).OnActivityResult(requestCode, resultCode, data);
        }
    }

    public void OnConfigurationChanged(Configuration newConfig){
        for(int i = 0; i < _listeners.size(); i++){
            PluginActivityListener listener = _listeners.get(i);
            listener.OnConfigurationChanged(newConfig);
        }
    }

    /**
     * There is no capitalised OnStart; the activity must call this lowercase method, which
     * forwards to the listeners' onStart.
     */
    public void onStart(){
        for(int i = 0; i < _listeners.size(); i++){
            PluginActivityListener listener = _listeners.get(i);
            listener.onStart();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus){
        for(int i = 0; i < _listeners.size(); i++){
            PluginActivityListener listener = _listeners.get(i);
            listener.onWindowFocusChanged(hasFocus);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        for(int i = 0; i < _listeners.size(); i++){
            PluginActivityListener listener = _listeners.get(i);
            listener.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
}
