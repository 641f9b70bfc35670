/*
 * The account a login gives, turned into JSON with ToJson for the Unity game object.
 */
package com.minelor.GamePlatformSdk;

import org.json.JSONObject;

public class LoginResult {
    private String _userId;
    private String _token;

    public void SetUserId(String value) {
        _userId = value;
    }

    public void SetToken(String value) {
        _token = value;
    }

    /** Builds JSON with the keys userId and token; keys whose value is null are left out. */
    public String ToJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", _userId);
            obj.put("token", _token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
