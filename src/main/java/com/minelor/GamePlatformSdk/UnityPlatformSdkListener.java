/*
 * Turns SDK results into UnityPlayer.UnitySendMessage calls on one Unity game object, picking the
 * method name on that object from the kind of result. OnResult maps SdkCode values to callback
 * names. The login, payment and push callbacks send their own data, with LoginResult and PayResult
 * sent as JSON. Every message carries a string argument, which is empty where the code has nothing
 * to report. UnityPlatformSdk creates one instance during initialization and hands it out through
 * GetListener.
 */
package com.minelor.GamePlatformSdk;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityPlatformSdkListener implements ISdkListener {
    private static final String TAG = "UnityPlatformSdkListener";

    /**
     * Each constant is the name of a method that must exist on the Unity game object.
     * UnitySendMessage looks the method up by that name, so a rename on either side stops
     * delivery.
     */
    public static final String CALLBACK_INIT = "OnInitSucCallback";
    public static final String CALLBACK_INIT_FAIL = "OnInitFailCallback";
    public static final String CALLBACK_LOGIN = "OnLoginSucCallback";
    public static final String CALLBACK_LOGIN_FAIL = "OnLoginFailCallback";
    public static final String CALLBACK_SWITCH_LOGIN = "OnSwitchLoginCallback";
    public static final String CALLBACK_LOGOUT = "LogoutCallback";
    public static final String CALLBACK_PAY_FAIL = "OnPayFailedCallback";
    public static final String CALLBACK_PAY_INIT_FAIL = "OnPayInitFailedCallback";
    public static final String CALLBACK_PAY_INIT_SUC = "OnPayInitSucCallback";
    public static final String CALLBACK_PAY_GET_UNFINISHED = "OnGetUnfinishedPayCallback";
    public static final String CALLBACK_PAY = "OnPaySucCallback";
    public static final String CALLBACK_PAY_CONSUME_SUCCESS = "OnConsumeSucCallback";
    public static final String CALLBACK_PAY_CONSUME_FAIL = "OnConsumeFailedCallback";
    public static final String CALLBACK_SDK_EXIT = "OnSdkExitCallback";
    public static final String CALLBACK_SESSION_INVALID = "OnSessionInvalidCallback";
    public static final String CALLBACK_RECEIVE_PUSH_TOKEN = "OnReceivePushTokenCallBack";
    public static final String CALLBACK_RECEIVE_PUSH_MESSAGE = "OnReceivePushMessageCallBack";
    public static final String CALLBACK_HUAWEI_SDK_ERROR = "OnHuaweiSDKErrorCallBack";

    private Activity _context;
    /**
     * Name of the Unity game object that receives every message, fixed when the listener is
     * constructed.
     */
    private String _gameObject;

    public UnityPlatformSdkListener(Activity context, String gameObject) {
        _context = context;
        _gameObject = gameObject;
    }

    public void OnResult(int code, String msg) {
        // Logs every call, including codes that the switch below ignores.
        Log.i(TAG, "UnityPlatformSdkListener call OnResult gameObject: " + _gameObject + " code: " + code + " msg: " + msg);

        // Codes with no case, such as CODE_NO_NETWORK, CODE_UNINIT, CODE_LOGIN_SUCCESS,
        // CODE_LOGIN_TIMEOUT, CODE_UNLOGIN, CODE_SWITCH_ACCOUNT, CODE_LOGOUT_FAIL and
        // CODE_PAY_SUCCESS, fall to default and are only logged. Login success and pay success
        // reach Unity through OnLoginResult and OnPayResult instead.
        switch (code) {
            case SdkCode.CODE_INIT_SUCCESS:
                // Init success, SDK exit and session invalid send an empty string and drop msg, so
                // Unity never sees the message text for them.
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_INIT, "");
                break;
            case SdkCode.CODE_INIT_FAIL:
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_INIT_FAIL, msg);
                break;
            case SdkCode.CODE_LOGIN_FAIL:
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_LOGIN_FAIL, msg);
                break;
            // Logout success sends nothing, and the LogoutCallback constant is not sent anywhere
            // in this class.
            case SdkCode.CODE_LOGOUT_SUCCESS:
                //do nothing
                break;
            case SdkCode.CODE_PAY_FAIL:
                UnityPlayer.UnitySendMessage(_gameObject,CALLBACK_PAY_FAIL,msg);
                break;
            case SdkCode.CODE_PAY_INIT_SUCCESS:
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_PAY_INIT_SUC, msg);
                break;
            case SdkCode.CODE_PAY_INIT_FAIL:
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_PAY_INIT_FAIL, msg);
                break;
            // For example, code 15 calls OnGetUnfinishedPayCallback on the game object with msg
            // passed through unchanged.
            case SdkCode.CODE_PAY_GET_UNFINISHED:
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_PAY_GET_UNFINISHED, msg);
                break;
            case SdkCode.CODE_SDK_EXIT:
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_SDK_EXIT, "");
                break;
            case SdkCode.CODE_SESSION_INVALID:
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_SESSION_INVALID, "");
                break;
            // Code 19 maps to OnConsumeSucCallback and code 18 to OnConsumeFailedCallback. The
            // case order does not follow the numbers, which does not matter because matching is by
            // value.
            case SdkCode.CODE_PAY_CONSUME_SUCCESS:
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_PAY_CONSUME_SUCCESS, msg);
                break;
            case SdkCode.CODE_PAY_CONSUME_FAIL:
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_PAY_CONSUME_FAIL, msg);
                break;
            case SdkCode.CODE_PAY_HUAWEI_SDK_ERROR:
                UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_HUAWEI_SDK_ERROR, msg);
                break;

            default:
                break;
        }
    }

    public void OnLoginResult(LoginResult result) {
        // result must be non-null; its JSON form is the only argument Unity receives.
        UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_LOGIN, result.ToJson());
    }

    /**
     * Account switches are not forwarded, so OnSwitchLoginCallback is never sent.
     */
    public void OnSwichAccount(LoginResult result) {
    }

    public void OnPayResult(PayResult result) {
        // ToJson runs twice, once for the log and once for Unity, building the same string each
        // time.
        Log.d(TAG, "OnPayResult: " + result.ToJson());
        UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_PAY, result.ToJson());
    }

    /** push sdk接受到token回调 */
    public void OnReceiveToken(String token){
        // The token is forwarded unchanged to OnReceivePushTokenCallBack.
        UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_RECEIVE_PUSH_TOKEN, token);
    }

    public void OnReceivePushMessage(String message){
        // Forwards its argument unchanged to OnReceivePushMessageCallBack.
        UnityPlayer.UnitySendMessage(_gameObject, CALLBACK_RECEIVE_PUSH_MESSAGE, message);
    }

    /**
     * Logout sends nothing to Unity.
     */
    public void OnLogout() {
    }
}
