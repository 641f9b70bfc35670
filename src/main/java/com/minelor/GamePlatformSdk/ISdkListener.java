/*
 * Receives what the platform SDK reports: result codes (SdkCode), login, payment and push events.
 */
package com.minelor.GamePlatformSdk;

public interface ISdkListener {
    void OnResult(int code, String msg);

    void OnLoginResult(LoginResult result);

    void OnSwichAccount(LoginResult result);

    void OnPayResult(PayResult result);

    void OnReceiveToken(String token);

    void OnReceivePushMessage(String message);

    void OnLogout();
}
