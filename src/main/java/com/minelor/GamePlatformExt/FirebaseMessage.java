/*
 * Recognises an intent that carries a Firebase push message, turns its extras into JSON, and reads
 * back the messages stored as a JSON array in a file.
 */
package com.minelor.GamePlatformExt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FirebaseMessage {
    private static final String TAG = "FirebaseMessage";
    private static final String MESSAGE_ID = "google.message_id";

    public static boolean isFirebaseMessage(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras != null && extras.getString(MESSAGE_ID) != null;
    }

    public static JSONObject convertFirebaseMessage(Bundle extras) throws JSONException {
        JSONObject message = new JSONObject();
        for (String key : extras.keySet()) {
            message.put(key, JSONObject.wrap(extras.get(key)));
        }
        return message;
    }

    /** The stored messages, or null when the file can't be read or holds no JSON array. */
    public static JSONArray loadFirebaseMessages(File file) {
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] content = new byte[(int) file.length()];
            int read = 0;
            while (read < content.length) {
                int n = input.read(content, read, content.length - read);
                if (n < 0) break;
                read += n;
            }
            return new JSONArray(new String(content, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "loadFirebaseMessages: " + e);
            return null;
        }
    }
}
