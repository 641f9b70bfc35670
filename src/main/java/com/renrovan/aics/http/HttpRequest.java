/*
 * One request per customer-service call, each a JSON POST to its own path: discovery on the
 * configured configUrl, reports and network diagnoses on the collector, the rest on the
 * customer-service server that discovery gave. Each body carries the app key.
 */
package com.renrovan.aics.http;

import android.content.Context;

import com.renrovan.aics.utils.ConstantUtil.InitParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: each method reads the static InitParams at call time, builds a fresh body and
 * posts it, returning null when NetUtils got no answer at all. Calls routed through aics() need
 * InitParams.aicsUrl set first; while it is empty the URL is just the path, e.g. "/faq/home",
 * which has no protocol, so the URL constructor throws, NetUtils logs it and the call returns
 * null.
 */
public class HttpRequest {

    /**
     * Discovery is the only call whose body is not built by body(): it carries just the app key
     * given as argument, with no language, and it goes to configUrl.
     */
    public HttpResponse getAicsAddress(String appKey) throws JSONException {
        return NetUtils.request(InitParams.configUrl + "/servers", new JSONObject().put("app_key", appKey).toString());
    }

    public HttpResponse getHomeData() throws JSONException {
        return aics("/faq/home", body());
    }

    public HttpResponse getFAQListData(String faqListID) throws JSONException {
        return aics("/faq/list", body().put("faq_list_id", faqListID));
    }

    public HttpResponse getFAQDetailData(String faqId) throws JSONException {
        return aics("/faq/detail", body().put("faq_id", faqId));
    }

    public HttpResponse faqDetailTap(String faqId, String event) throws JSONException {
        return aics("/faq/tap", body().put("faq_id", faqId).put("event", event));
    }

    public HttpResponse getFormData(String formId) throws JSONException {
        return aics("/form", body().put("form_id", formId));
    }

    /**
     * InitParams.userId is read now, so it must be set before this call; the same holds for appKey
     * and language in every body.
     */
    public HttpResponse getUnreadMessageCount() throws JSONException {
        return aics("/message/unread", body().put("user_id", InitParams.userId));
    }

    /**
     * body() already holds InitParams.appKey under "app_key"; putting the argument under the same
     * name replaces it, so the server sees only the value passed here.
     */
    public HttpResponse getRedemptionCodePageData(String appKey) throws JSONException {
        return aics("/redemption/config", body().put("app_key", appKey));
    }

    public HttpResponse commitRedemptionCode(Context context, String redemptionCode, String userAccountID,
                                             String serviceDomain, String cultureCode) throws JSONException {
        return aics("/redemption/commit", body()
                .put("package_name", context.getPackageName())
                .put("code", redemptionCode)
                .put("user_account_id", userAccountID)
                .put("service_domain", serviceDomain)
                .put("culture_code", cultureCode));
    }

    public HttpResponse getQuestionnaireData(String userToken, String cultureCode) throws JSONException {
        return aics("/questionnaire", body().put("user_token", userToken).put("culture_code", cultureCode));
    }

    /**
     * Each argument is put as given; org.json drops a key whose value is null, so a null tel or
     * title leaves that field out of the body rather than sending null.
     */
    public HttpResponse submitQuestionnaireData(Context context, String userToken, String version, String cultureCode,
                                                String answer, String title, String content, String tel,
                                                String interID) throws JSONException {
        return aics("/questionnaire/submit", body()
                .put("package_name", context.getPackageName())
                .put("user_token", userToken)
                .put("version", version)
                .put("culture_code", cultureCode)
                .put("answer", answer)
                .put("title", title)
                .put("content", content)
                .put("tel", tel)
                .put("inter_id", interID));
    }

    /**
     * Goes to collectorUrl, which discovery sets, not to aicsUrl.
     */
    public HttpResponse netDiagnoseUpload(String content) throws JSONException {
        return NetUtils.request(InitParams.collectorUrl + "/diagnose", body().put("content", content).toString());
    }

    public HttpResponse report(String location, String scene, String type, String event, String sdkVersion,
                               String packageName, String featureCode, String extendField, String remark,
                               long timestamp) throws JSONException {
        return NetUtils.request(InitParams.collectorUrl + "/report", body()
                .put("location", location)
                .put("scene", scene)
                .put("type", type)
                .put("event", event)
                .put("sdk_version", sdkVersion)
                .put("package_name", packageName)
                .put("feature_code", featureCode)
                .put("extend_field", extendField)
                .put("remark", remark)
                .put("timestamp", timestamp).toString());
    }

    /**
     * A new object per call, so fields put by one request never appear in another.
     */
    private static JSONObject body() throws JSONException {
        return new JSONObject().put("app_key", InitParams.appKey).put("language", InitParams.language);
    }

    /**
     * Plain string concatenation: path must begin with a slash and aicsUrl must not end with one
     * to get a single separator.
     */
    private static HttpResponse aics(String path, JSONObject body) {
        return NetUtils.request(InitParams.aicsUrl + path, body.toString());
    }
}
