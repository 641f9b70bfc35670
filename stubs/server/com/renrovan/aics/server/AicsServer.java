/*
 * Stand-in for the customer-service server (not part of this build; compiled for the tests and the
 * example only). It listens on loopback at a free port and answers every request that
 * com.renrovan.aics.http.HttpRequest makes, from a data file (stubs/server/aics-data.json) and from
 * what it has been sent: discovery gives its own address, codes redeem once, a questionnaire
 * answered by a user can't be committed again, and taps, logs, diagnoses, answers and reports are
 * kept. Errors come back as error_msg.
 */
package com.renrovan.aics.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AicsServer {
    public static final File DEFAULT_DATA = new File("stubs/server/aics-data.json");

    private final JSONObject data;
    private final HttpServer server;
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private final Set<String> redeemed = new HashSet<>();

    public AicsServer(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The discovery address, to hand the client as its configUrl. */
    public String configUrl() {
        return base() + "/config";
    }

    /** Where logs may be uploaded. */
    public String logUrl() {
        return base() + "/logs/upload";
    }

    public String base() {
        return "http://" + host() + ":" + server.getAddress().getPort();
    }

    /** What was sent of one kind: tap, log, diagnose, answer or report. */
    public synchronized List<JSONObject> received(String kind) {
        return new ArrayList<>(received.computeIfAbsent(kind, k -> new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    private String host() {
        return server.getAddress().getAddress().getHostAddress();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/logs/")) {
                answer = keep("log", new JSONObject().put("path", path).put("content", text));
            } else {
                JSONObject body = new JSONObject(text);
                if (!data.optString("app_key").equals(body.optString("app_key"))) {
                    answer = error("unknown app key: " + body.optString("app_key"), 401);
                } else {
                    answer = route(path, body);
                }
            }
            if (answer == null) {
                status = 404;
                answer = error("no such path: " + path, 404);
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String path, JSONObject body) throws JSONException {
        String language = body.optString("language");
        switch (path) {
            case "/config/servers":
                JSONObject servers = new JSONObject().put("aics", address("/aics"));
                if (data.optBoolean("collector")) {
                    servers.put("collector", address("/collector"));
                }
                return new JSONObject().put("servers", servers);
            case "/aics/faq/home":
                return home(language);
            case "/aics/faq/list":
                return find("faq_lists", body.optString("faq_list_id"), "faq_list", "faq list");
            case "/aics/faq/detail":
                return find("faqs", body.optString("faq_id"), "faq_detail", "faq");
            case "/aics/faq/tap":
                if (!data.getJSONObject("faqs").has(body.optString("faq_id"))) {
                    return error("faq not found: " + body.optString("faq_id"), 404);
                }
                return keep("tap", body);
            case "/aics/form":
                return find("forms", body.optString("form_id"), "form", "form");
            case "/aics/message/unread":
                int unread = 0;
                JSONArray messages = data.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    if (message.optString("user_id").equals(body.optString("user_id")) && !message.optBoolean("read")) {
                        unread++;
                    }
                }
                return new JSONObject().put("unread_message_count", unread);
            case "/aics/redemption/config":
                return new JSONObject().put("success", true).put("code", "0")
                        .put("redemption_config", data.getJSONObject("redemption_config"));
            case "/aics/redemption/commit":
                return redeem(body.optString("code"), body.optString("user_account_id"));
            case "/aics/questionnaire":
                JSONObject questionnaire = data.getJSONObject("questionnaires").optJSONObject(body.optString("culture_code"));
                if (questionnaire == null) {
                    return error("no questionnaire for " + body.optString("culture_code"), 404);
                }
                JSONObject copy = new JSONObject(questionnaire.toString());
                if (answered(body.optString("user_token"), questionnaire.optString("version"))) {
                    copy.put("can_commit", false).put("reason", "already answered");
                }
                return copy;
            case "/aics/questionnaire/submit":
                JSONObject asked = data.getJSONObject("questionnaires").optJSONObject(body.optString("culture_code"));
                if (asked == null || !asked.optString("version").equals(body.optString("version"))) {
                    return error("no questionnaire of version " + body.optString("version"), 404);
                }
                if (answered(body.optString("user_token"), body.optString("version"))) {
                    return error("already answered", 409);
                }
                return keep("answer", body);
            case "/collector/report":
                keep("report", body);
                return new JSONObject().put("success", true).put("code", "0").put("message", "reported " + body.optString("event"));
            case "/collector/diagnose":
                return keep("diagnose", body);
            default:
                return null;
        }
    }

    private JSONObject address(String path) throws JSONException {
        return new JSONObject().put("schema", "http").put("host", host())
                .put("https_port", String.valueOf(server.getAddress().getPort())).put("path", path);
    }

    /** The home page in the language asked for, else the default one's with an error_msg. */
    private JSONObject home(String language) throws JSONException {
        JSONObject pages = data.getJSONObject("homepage");
        if (pages.has(language)) {
            return new JSONObject().put("faq_homepage", pages.getJSONObject(language).toString());
        }
        String fallback = data.optString("default_language");
        JSONObject answer = error("no home page for language " + language, 404);
        if (pages.has(fallback)) {
            answer.put("faq_homepage", pages.getJSONObject(fallback).toString());
        }
        return answer;
    }

    private JSONObject find(String table, String id, String key, String what) throws JSONException {
        JSONObject item = data.getJSONObject(table).optJSONObject(id);
        if (item == null) {
            return error(what + " not found: " + id, 404);
        }
        return new JSONObject().put(key, item.toString());
    }

    private JSONObject redeem(String code, String account) throws JSONException {
        JSONArray codes = data.getJSONArray("codes");
        for (int i = 0; i < codes.length(); i++) {
            if (codes.getString(i).equals(code)) {
                if (!redeemed.add(code)) {
                    return error("code already redeemed: " + code, 2).put("success", false).put("code", "2");
                }
                return new JSONObject().put("success", true).put("code", "0")
                        .put("message", "code " + code + " redeemed for " + account);
            }
        }
        return error("invalid code: " + code, 1).put("success", false).put("code", "1");
    }

    private boolean answered(String userToken, String version) {
        for (JSONObject answer : received("answer")) {
            if (answer.optString("user_token").equals(userToken) && answer.optString("version").equals(version)) {
                return true;
            }
        }
        return false;
    }

    private synchronized JSONObject keep(String kind, JSONObject body) throws JSONException {
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(body);
        return new JSONObject().put("success", true);
    }

    private static JSONObject error(String message, int code) throws JSONException {
        return new JSONObject().put("error_msg", message).put("error_code", code);
    }
}
