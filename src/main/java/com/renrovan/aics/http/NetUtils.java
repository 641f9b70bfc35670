/*
 * Posts JSON bodies over HTTP.
 */
package com.renrovan.aics.http;

import com.renrovan.aics.utils.ErrorUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetUtils {
    /**
     * Applied separately to connecting and to each read, so a slowly trickling answer can take
     * longer than 15 seconds in total.
     */
    private static final int TIMEOUT_MS = 15000;

    /** The answer's body, or null when the request failed or the status was not 2xx. */
    public static String post(String url, String body) {
        HttpResponse response = request(url, body);
        // Collapses both a failed request and a non-2xx status into null, so callers of post
        // cannot tell them apart.
        return response != null && response.isSuccess() ? response.getBody() : null;
    }

    /** The answer, or null when there was none. */
    static HttpResponse request(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // A null body is sent as an empty one; the Content-Type still says JSON.
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // For 4xx and 5xx the body comes from the error stream, which can be null; then the
            // loop is skipped and the body is empty, e.g. a 404 without content gives code 404 and
            // an empty string.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream input = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = input.read(buffer)) > 0) {
                        content.write(buffer, 0, n);
                    }
                }
            }
            return new HttpResponse(code, content.toString("UTF-8"));
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
