/*
 * A server's answer: its HTTP status and body.
 */
package com.renrovan.aics.http;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    private final int code;
    private final String body;

    HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /** True for a 2xx status. */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public String getBody() {
        return body;
    }

    public JSONObject asJsonObject() throws JSONException {
        return new JSONObject(body);
    }
}
