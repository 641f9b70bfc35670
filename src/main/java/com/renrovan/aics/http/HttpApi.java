/*
 * Wraps the customer-service server calls. Each public method builds a Runnable that makes one
 * blocking request (through the shared HttpRequest, or NetUtils.post for log upload), turns the
 * JSON reply into a bean, and hands it to the caller's listener from inside that task; the
 * Runnable is queued on ThreadPoolUtils, so the public method returns before any result exists.
 * Methods taking IBaseBeanListener report every failure (server error_msg, failed HTTP response,
 * thrown exception) as a bean with success false and a message, while methods taking
 * IHttpRspDataListener pass null instead. faqDetailTap and netDiagnoseUpload only log their
 * replies, and getAicsServerAddress also writes the collector address into the static
 * ConstantUtil.InitParams.collectorUrl.
 */
package com.renrovan.aics.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrovan.aics.bean.BaseBean;
import com.renrovan.aics.bean.BaseDataBean;
import com.renrovan.aics.bean.FAQDetailBean;
import com.renrovan.aics.bean.FAQListBean;
import com.renrovan.aics.bean.FormListBean;
import com.renrovan.aics.bean.HelpCenterBean;
import com.renrovan.aics.bean.HomeData;
import com.renrovan.aics.bean.ImportantAttentionBean;
import com.renrovan.aics.bean.RedemptionCodePageBean;
import com.renrovan.aics.bean.SelfServiceBean;
import com.renrovan.aics.bean.UnreadMessageCountBean;
import com.renrovan.aics.bean.questionnaire.QuestionnaireBean;
import com.renrovan.aics.bean.questionnaire.QuestionnaireCommonBean;
import com.renrovan.aics.listener.IBaseBeanListener;
import com.renrovan.aics.listener.IHttpRspDataListener;
import com.renrovan.aics.utils.ConstantUtil;
import com.renrovan.aics.utils.ErrorUtils;
import com.renrovan.aics.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpApi {
    private static final String TAG = "aics.HttpApi";
    /**
     * Top-level reply key holding the server's error text; isResponseResultSuccess tests it and
     * the failure branches copy it into the bean message.
     */
    private final static String ERROR_MSG = "error_msg";
    /**
     * Reply key for the server's error code, read as an int for questionnaire errors but as a
     * string in parseBaseDataBean.
     */
    private static final String ERROR_CODE = "error_code";
    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference to a not yet fully built HttpApi.
     */
    private volatile static HttpApi instance = null;
    /**
     * One HttpRequest built with the singleton and used by every task, so requests from different
     * pool threads share this object.
     */
    private HttpRequest httpRequest;

    private HttpApi() {
        httpRequest = new HttpRequest();
    }

    /**
     * Lazy double-checked creation: the outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the outer check from each building an
     * HttpApi.
     */
    public static HttpApi getInstance() {
        if (instance == null) {
            synchronized (HttpApi.class) {
                if (instance == null) {
                    instance = new HttpApi();
                }
            }
        }
        return instance;
    }

    /**
     * Reports failure only when the top-level "error_msg" is a non-empty string.
     * {"error_msg":"bad"} gives false, while {"error_msg":""} or a reply with no such key gives
     * true. A reply whose text mentions "error_msg" only inside a nested object also gives true,
     * because optString reads the top level and returns "" when the key is missing.
     */
    private boolean isResponseResultSuccess(JSONObject jsonObject) {
        return !(jsonObject.toString().contains(ERROR_MSG) && !TextUtils.isEmpty(jsonObject.optString(ERROR_MSG)));
    }

    /**
     * get home page data.
     *
     * @param listener result callback.
     */
    public void getHomeData(final IBaseBeanListener listener) {
        Log.d(TAG, "getHomeData");
        // All network and parsing work happens inside this task, so the calling thread is never
        // blocked and the listener is invoked from the task rather than from the caller.
        Runnable getHomeRunnable = () -> {
            try {
                // Blocking request; a null response or one whose isSuccess is false goes to the
                // "http request failed" branch below.
                HttpResponse resp = httpRequest.getHomeData();
                if (resp != null && resp.isSuccess()) {
                    HomeData homeData = new HomeData();
                    JSONObject jsonObject = resp.asJsonObject();
                    // A server-reported error only marks the bean as failed; parsing of
                    // "faq_homepage" still continues, so a failed bean may still carry whatever
                    // sections the reply held.
                    if (!isResponseResultSuccess(jsonObject)) {
                        homeData.setSuccess(false);
                        homeData.setMsg(jsonObject.optString(ERROR_MSG));
                    } else {
                        homeData.setSuccess(true);
                    }
                    String homeStr = jsonObject.optString("faq_homepage");
                    // "faq_homepage" holds JSON encoded as a string, so it is parsed a second time
                    // here. An empty or missing value leaves all sections unset, and malformed
                    // text throws JSONException, which ends in the catch block with success false.
                    JSONObject pageData = !TextUtils.isEmpty(homeStr) ? new JSONObject(homeStr) : null;
                    if (pageData != null) {
                        // Each of the three sections is optional; a missing one leaves the
                        // matching HomeData field at its default and the others are still filled.
                        JSONObject selfService = pageData.optJSONObject("selfService");
                        if (selfService != null) {
                            SelfServiceBean selfServiceBean = SelfServiceBean.parseJson(selfService);
                            homeData.setSelfServiceBean(selfServiceBean);
                        }

                        JSONObject faqFocus = pageData.optJSONObject("faqFocus");
                        if (faqFocus != null) {
                            ImportantAttentionBean importantAttentionBean = ImportantAttentionBean.parseJson(faqFocus);
                            homeData.setImportantAttentionBean(importantAttentionBean);
                        }

                        JSONObject helpCenter = pageData.optJSONObject("helpCenter");
                        if (helpCenter != null) {
                            HelpCenterBean helpCenterBean = HelpCenterBean.parseJson(helpCenter);
                            homeData.setHelpCenterBean(helpCenterBean);
                        }
                    }
                    // The listener may be null, in which case the request still runs and its
                    // result is dropped.
                    if (listener != null) {
                        listener.onResult(homeData);
                    }
                } else {
                    if (listener != null) {
                        HomeData homeData = new HomeData();
                        homeData.setSuccess(false);
                        homeData.setMsg("http request failed");
                        listener.onResult(homeData);
                    }
                }
            } catch (Exception e) {
                // Any exception from the request or from parsing ends up here; the bean message is
                // the exception's message, which Java allows to be null.
                ErrorUtils.printExceptionInfo(e);
                if (listener != null) {
                    HomeData homeData = new HomeData();
                    homeData.setSuccess(false);
                    homeData.setMsg(e.getMessage());
                    listener.onResult(homeData);
                }
            }
        };
        // Only queues the task; the result reaches the listener later, when the pool runs it.
        ThreadPoolUtils.getInstance().execute(getHomeRunnable);
    }

    /**
     * get FAQ list data.
     *
     * @param faqListID faq list id.
     * @param listener  result callback.
     */
    public void getFAQListData(final String faqListID, final IBaseBeanListener listener) {
        Log.d(TAG, "getFAQListData");
        Runnable getFAQListRunnable = () -> {
            try {
                // Same three-way result pattern as getHomeData: a parsed bean, an "http request
                // failed" bean, or an exception bean.
                HttpResponse resp = httpRequest.getFAQListData(faqListID);
                if (resp != null && resp.isSuccess()) {
                    FAQListBean faqListBean = new FAQListBean();
                    JSONObject jsonObject = resp.asJsonObject();
                    if (!isResponseResultSuccess(jsonObject)) {
                        faqListBean.setSuccess(false);
                        faqListBean.setMsg(jsonObject.optString(ERROR_MSG));
                    } else {
                        faqListBean.setSuccess(true);
                    }
                    // "faq_list" is also a JSON string nested in the reply. Its "title" is read
                    // whenever it parses, and its items only when "items" is a JSON array,
                    // otherwise the bean's data list stays unset.
                    String faqListStr = jsonObject.optString("faq_list");
                    JSONObject faqList = !TextUtils.isEmpty(faqListStr) ? new JSONObject(faqListStr) : null;
                    if (faqList != null) {
                        faqListBean.setTitle(faqList.optString("title"));
                        JSONArray items = faqList.optJSONArray("items");
                        if (items != null) {
                            ArrayList<FAQListBean.FAQListItemBean> faqListItemBeans =
                                    FAQListBean.parseJson(items);
                            faqListBean.setData(faqListItemBeans);
                        }
                    }
                    if (listener != null) {
                        listener.onResult(faqListBean);
                    }
                } else {
                    if (listener != null) {
                        FAQListBean faqListBean = new FAQListBean();
                        faqListBean.setSuccess(false);
                        faqListBean.setMsg("http request failed");
                        listener.onResult(faqListBean);
                    }
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                if (listener != null) {
                    FAQListBean faqListBean = new FAQListBean();
                    faqListBean.setSuccess(false);
                    faqListBean.setMsg(e.getMessage());
                    listener.onResult(faqListBean);
                }
            }
        };
        ThreadPoolUtils.getInstance().execute(getFAQListRunnable);
    }

    /**
     * get FAQ detail data.
     *
     * @param faqId    faq id.
     * @param listener result callback.
     */
    public void getFAQDetailData(final String faqId, final IBaseBeanListener listener) {
        Log.d(TAG, "getFAQDetailData");
        Runnable getFAQDetailRunnable = () -> {
            try {
                // Fetches one FAQ entry by faqId; the id is passed through to HttpRequest
                // unchanged.
                HttpResponse resp = httpRequest.getFAQDetailData(faqId);
                if (resp != null && resp.isSuccess()) {
                    FAQDetailBean faqDetailBean = new FAQDetailBean();
                    JSONObject jsonObject = resp.asJsonObject();
                    if (!isResponseResultSuccess(jsonObject)) {
                        faqDetailBean.setSuccess(false);
                        faqDetailBean.setMsg(jsonObject.optString(ERROR_MSG));
                    } else {
                        faqDetailBean.setSuccess(true);
                    }
                    // "faq_detail" is a string-encoded JSON object; when present, its title and
                    // content are copied as strings, with missing keys becoming "".
                    String faqDetailStr = jsonObject.optString("faq_detail");
                    JSONObject faqDetailObj = !TextUtils.isEmpty(faqDetailStr) ? new JSONObject(faqDetailStr) : null;
                    if (faqDetailObj != null) {
                        faqDetailBean.setContent(faqDetailObj.optString("content"));
                        faqDetailBean.setTitle(faqDetailObj.optString("title"));
                    }
                    if (listener != null) {
                        listener.onResult(faqDetailBean);
                    }
                } else {
                    if (listener != null) {
                        FAQDetailBean faqDetailBean = new FAQDetailBean();
                        faqDetailBean.setSuccess(false);
                        faqDetailBean.setMsg("http request failed");
                        listener.onResult(faqDetailBean);
                    }
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                if (listener != null) {
                    FAQDetailBean faqDetailBean = new FAQDetailBean();
                    faqDetailBean.setSuccess(false);
                    faqDetailBean.setMsg(e.getMessage());
                    listener.onResult(faqDetailBean);
                }
            }
        };
        ThreadPoolUtils.getInstance().execute(getFAQDetailRunnable);
    }

    /**
     * get form data.
     *
     * @param formId   form id.
     * @param listener result callback.
     */
    public void getFormData(final String formId, final IBaseBeanListener listener) {
        Log.d(TAG, "getFormData");
        Runnable getFormRunnable = () -> {
            try {
                // Fetches a form definition by formId, following the same success, HTTP-failure
                // and exception paths as the FAQ methods.
                HttpResponse resp = httpRequest.getFormData(formId);
                if (resp != null && resp.isSuccess()) {
                    FormListBean formListBean = new FormListBean();
                    JSONObject jsonObject = resp.asJsonObject();
                    if (!isResponseResultSuccess(jsonObject)) {
                        formListBean.setSuccess(false);
                        formListBean.setMsg(jsonObject.optString(ERROR_MSG));
                    } else {
                        formListBean.setSuccess(true);
                    }
                    // "form" is string-encoded JSON. Items are set only when "items" is an array,
                    // while title, submitText and formShowId are always copied once the form
                    // parses, as "" when absent.
                    String formStr = jsonObject.optString("form");
                    JSONObject formData = !TextUtils.isEmpty(formStr) ? new JSONObject(formStr) : null;
                    if (formData != null) {
                        JSONArray items = formData.optJSONArray("items");
                        if (items != null) {
                            ArrayList<FormListBean.FormListItemBean> formListItemBeans = FormListBean.parseJSON(items);
                            formListBean.setItems(formListItemBeans);
                        }
                        formListBean.setTitle(formData.optString("title"));
                        formListBean.setSubmitText(formData.optString("submitText"));
                        formListBean.setFormShowId(formData.optString("formShowId"));
                    }
                    if (listener != null) {
                        listener.onResult(formListBean);
                    }
                } else {
                    if (listener != null) {
                        FormListBean formListBean = new FormListBean();
                        formListBean.setSuccess(false);
                        formListBean.setMsg("http request failed");
                        listener.onResult(formListBean);
                    }
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                if (listener != null) {
                    FormListBean formListBean = new FormListBean();
                    formListBean.setSuccess(false);
                    formListBean.setMsg(e.getMessage());
                    listener.onResult(formListBean);
                }
            }
        };
        ThreadPoolUtils.getInstance().execute(getFormRunnable);
    }

    /**
     * get user unread message count.
     *
     * @param listener result callback.
     */
    public void getUnreadMessageCount(final IBaseBeanListener listener) {
        Log.d(TAG, "getUnreadMessageCount");
        Runnable getUnreadMessageCountRunnable = () -> {
            try {
                HttpResponse resp = httpRequest.getUnreadMessageCount();
                if (resp != null && resp.isSuccess()) {
                    UnreadMessageCountBean bean = new UnreadMessageCountBean();
                    JSONObject jsonObject = resp.asJsonObject();
                    // Logs the whole reply body before any checks.
                    Log.d(TAG, "getUnreadMessageCount->" + jsonObject.toString());
                    if (!isResponseResultSuccess(jsonObject)) {
                        bean.setSuccess(false);
                        bean.setMsg(jsonObject.optString(ERROR_MSG));
                    } else {
                        bean.setSuccess(true);
                    }
                    // The count is read even when the server reported an error and defaults to 0
                    // when the key is missing or not numeric, so a failed bean still holds a count
                    // of 0.
                    bean.setUnreadMessageCount(jsonObject.optInt("unread_message_count", 0));
                    if (listener != null) {
                        listener.onResult(bean);
                    }
                } else {
                    if (listener != null) {
                        UnreadMessageCountBean bean = new UnreadMessageCountBean();
                        bean.setSuccess(false);
                        bean.setMsg("http request failed");
                        listener.onResult(bean);
                    }
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                if (listener != null) {
                    UnreadMessageCountBean bean = new UnreadMessageCountBean();
                    bean.setSuccess(false);
                    bean.setMsg(e.getMessage());
                    listener.onResult(bean);
                }
            }
        };
        ThreadPoolUtils.getInstance().execute(getUnreadMessageCountRunnable);
    }

    /**
     * click faq detail link.
     *
     * @param faqId faq id.
     * @param event click event.
     */
    public void faqDetailTap(final String faqId, final String event) {
        // Fire-and-forget click report: there is no listener, and any failure is only logged.
        Log.d(TAG, "faqDetailTap...event: " + event + ", faqId: " + faqId);
        Runnable faqDetailTapRunnable = () -> {
            try {
                HttpResponse resp = httpRequest.faqDetailTap(faqId, event);
                if (resp != null && resp.isSuccess()) {
                    JSONObject jsonObject = resp.asJsonObject();
                    Log.d(TAG, "FaqDetailTap resp: " + jsonObject.toString());
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        };
        ThreadPoolUtils.getInstance().execute(faqDetailTapRunnable);
    }

    /**
     * The resulting server address is delivered in the bean's msg field, not as a message text; it
     * is only built when the reply has no top-level error.
     */
    public void getAicsServerAddress(String appKey, IBaseBeanListener listener) {
        Log.d(TAG, "getAicsServerAddress");
        Runnable getAicsServerAddressRunnable = () -> {
            try {
                HttpResponse resp = httpRequest.getAicsAddress(appKey);
                if (resp != null && resp.isSuccess()) {
                    JSONObject jsonObject = resp.asJsonObject();
                    BaseBean baseBean = new BaseBean();
                    if (!isResponseResultSuccess(jsonObject)) {
                        baseBean.setSuccess(false);
                        baseBean.setMsg(jsonObject.optString(ERROR_MSG));
                    } else {
                        baseBean.setSuccess(true);
                        // Stays empty when the reply has no "servers" or no "servers.aics" object,
                        // so a success bean can carry an empty address.
                        String serverInfo = "";
                        JSONObject servers = jsonObject.optJSONObject("servers");
                        if (servers != null) {
                            JSONObject aics = servers.optJSONObject("aics");
                            if (aics != null) {
                                serverInfo = aics.optString("schema", "")
                                        + "://"
                                        + aics.optString("host", "")
                                        + ":"
                                        + aics.optString("https_port", "")
                                        + aics.optString("path", "");
                            }
                            JSONObject collector = servers.optJSONObject("collector");
                            if (collector != null) {
                                // Side effect on shared static state: the collector address is
                                // written into ConstantUtil.InitParams.collectorUrl, built the
                                // same way as the aics address, and only when the reply succeeds
                                // and has a "collector" entry. Any previous value stays when it
                                // does not.
                                ConstantUtil.InitParams.collectorUrl = collector.optString("schema", "")
                                        + "://"
                                        + collector.optString("host", "")
                                        + ":"
                                        + collector.optString("https_port", "")
                                        + collector.optString("path", "");
                            }
                        }

                        // Puts the composed aics address in msg; listeners read the address from
                        // here.
                        baseBean.setMsg(serverInfo);
                    }

                    if (listener != null) {
                        listener.onResult(baseBean);
                    }
                } else {
                    if (listener != null) {
                        BaseBean baseBean = new BaseBean();
                        baseBean.setSuccess(false);
                        baseBean.setMsg("http request failed");
                        listener.onResult(baseBean);
                    }
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                if (listener != null) {
                    BaseBean baseBean = new BaseBean();
                    baseBean.setSuccess(false);
                    baseBean.setMsg(e.getMessage());
                    listener.onResult(baseBean);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(getAicsServerAddressRunnable);
    }

    /**
     * Posts to the caller-supplied url through NetUtils.post instead of the shared HttpRequest,
     * and receives the raw reply body as a string.
     */
    public void uploadLogToServer(String url, String content, IBaseBeanListener listener) {
        Log.d(TAG, "uploadLogToServer");
        Runnable uploadLogToServerRunnable = () -> {
            try {
                String resp = NetUtils.post(url, content);
                // A null or empty body counts as failure; a non-empty body that is not a JSON
                // object throws in the constructor below and is reported through the catch block.
                if (resp != null && !resp.isEmpty()) {
                    JSONObject respJson = new JSONObject(resp);

                    BaseBean baseBean = new BaseBean();
                    if (!isResponseResultSuccess(respJson)) {
                        baseBean.setSuccess(false);
                        baseBean.setMsg(respJson.optString(ERROR_MSG));
                    } else {
                        baseBean.setSuccess(true);
                    }

                    if (listener != null) {
                        listener.onResult(baseBean);
                    }
                } else {
                    if (listener != null) {
                        BaseBean baseBean = new BaseBean();
                        baseBean.setSuccess(false);
                        baseBean.setMsg("uploadLogToServer failed.result is null or empty");
                        listener.onResult(baseBean);
                    }
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                if (listener != null) {
                    BaseBean baseBean = new BaseBean();
                    baseBean.setSuccess(false);
                    baseBean.setMsg(e.getMessage());
                    listener.onResult(baseBean);
                }
            }
        };

        ThreadPoolUtils.getInstance().execute(uploadLogToServerRunnable);
    }

    /**
     * Logs the whole diagnostic content, then sends it without any callback; the reply is only
     * logged and errors are only printed.
     */
    public void netDiagnoseUpload(String content) {
        Log.d(TAG, "netDiagnoseUpload...content: " + content);
        Runnable netDiagnoseUploadRunnable = () -> {
            try {
                HttpResponse resp = httpRequest.netDiagnoseUpload(content);
                if (resp != null && resp.isSuccess()) {
                    JSONObject jsonObject = resp.asJsonObject();
                    Log.d(TAG, "netDiagnoseUpload resp: " + jsonObject.toString());
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            }
        };

        ThreadPoolUtils.getInstance().execute(netDiagnoseUploadRunnable);
    }


    /**
     * get Redemption code page data.
     *
     * @param listener result callback.
     */
    public void getRedemptionCodePageData(String appKey, final IHttpRspDataListener<RedemptionCodePageBean> listener) {
        Log.d(TAG, "getRedemptionCodePageData");
        Runnable getRedemptionCodePageRunnable = () -> {
            // Stays null unless the reply succeeds and has a non-empty "redemption_config". The
            // finally block below hands this value to the listener exactly once, whether parsing
            // finished, was skipped or threw.
            RedemptionCodePageBean dataBean = null;
            try {
                HttpResponse resp = httpRequest.getRedemptionCodePageData(appKey);
                if (resp != null && resp.isSuccess()) {
                    JSONObject jsonObject = resp.asJsonObject();
                    // A top-level error_msg, a failed HTTP response or an empty config all result
                    // in null for the listener, with no message explaining which case occurred.
                    if (isResponseResultSuccess(jsonObject)) {
                        String configStr = jsonObject.optString("redemption_config");

                        if (!TextUtils.isEmpty(configStr)) {
                            // "redemption_config" is string-encoded JSON and is parsed separately
                            // from the outer reply.
                            JSONObject config = new JSONObject(configStr);
                            dataBean = new RedemptionCodePageBean();

                            // The success, code, error and message fields come from the outer
                            // reply, not from the nested config.
                            parseBaseDataBean(dataBean, jsonObject);

                            // Every config section is optional; a missing "titleConfig" or
                            // "contentConfig" leaves that field of dataBean unset.
                            JSONObject titleConfig = config.optJSONObject("titleConfig");
                            if (titleConfig != null) {
                                RedemptionCodePageBean.TitleConfig titleConfigBean = new RedemptionCodePageBean.TitleConfig();
                                titleConfigBean.backgroundImg = titleConfig.optString("backgroundImg");
                                titleConfigBean.cancelImg = titleConfig.optString("cancelButtonImg");
                                titleConfigBean.cancelPosition = titleConfig.optString("cancelButtonPosition");
                                // The shared color, text, fontWeight and fontSize fields are
                                // filled by parseTextConfigBean, which accepts TitleConfig because
                                // it is a TextConfigBean.
                                parseTextConfigBean(titleConfigBean, titleConfig);
                                dataBean.titleConfig = titleConfigBean;
                            }

                            JSONObject contentConfig = config.optJSONObject("contentConfig");
                            if (contentConfig != null) {
                                RedemptionCodePageBean.ContentConfig contentConfigBean = new RedemptionCodePageBean.ContentConfig();
                                contentConfigBean.backgroundImg = contentConfig.optString("backgroundImg");

                                // Within contentConfig, the title, input, redeem button and
                                // instructions entries are each optional and are parsed
                                // independently.
                                JSONObject contentTitle = contentConfig.optJSONObject("contentTitle");
                                if (contentTitle != null) {
                                    RedemptionCodePageBean.TextConfigBean contentTitleBean = new RedemptionCodePageBean.TextConfigBean();
                                    parseTextConfigBean(contentTitleBean, contentTitle);
                                    contentConfigBean.contentTitle = contentTitleBean;
                                }

                                JSONObject contentInput = contentConfig.optJSONObject("contentInput");
                                if (contentInput != null) {
                                    RedemptionCodePageBean.InputBean inputBean = new RedemptionCodePageBean.InputBean();
                                    inputBean.bgColor = contentInput.optString("bgColor");
                                    inputBean.bgRadius = contentInput.optString("bgRadius");
                                    inputBean.placeHolderColor = contentInput.optString("placeHolderColor");
                                    inputBean.placeHolderText = contentInput.optString("placeHolderText");
                                    // Besides its own background and placeholder fields, the input
                                    // box also takes the four shared text fields from the same
                                    // JSON object.
                                    parseTextConfigBean(inputBean, contentInput);
                                    contentConfigBean.inputBean = inputBean;
                                }

                                JSONObject redeemButton = contentConfig.optJSONObject("redeemButton");
                                if (redeemButton != null) {
                                    RedemptionCodePageBean.RedeemButtonBean redeemButtonBean = new RedemptionCodePageBean.RedeemButtonBean();
                                    redeemButtonBean.backgroundImg = redeemButton.optString("backgroundImg");
                                    parseTextConfigBean(redeemButtonBean, redeemButton);
                                    contentConfigBean.redeemButton = redeemButtonBean;
                                }

                                JSONObject contentInstructions = contentConfig.optJSONObject("contentInstructions");
                                if (contentInstructions != null) {
                                    RedemptionCodePageBean.TextConfigBean instructionsBean = new RedemptionCodePageBean.TextConfigBean();
                                    parseTextConfigBean(instructionsBean, contentInstructions);
                                    contentConfigBean.instructions = instructionsBean;
                                }
                                // The content section is attached only after all of its optional
                                // parts have been read.
                                dataBean.contentConfig = contentConfigBean;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // If parsing throws after dataBean was created, the finally block still delivers
                // that partially filled bean rather than null.
                ErrorUtils.printExceptionInfo(e);
            } finally {
                if (listener != null) {
                    listener.onResult(dataBean);
                }
            }
        };
        ThreadPoolUtils.getInstance().execute(getRedemptionCodePageRunnable);
    }

    public void commitRedemptionCode(Context context,
                                     String redemptionCode,
                                     String userAccountID,
                                     String serviceDomain,
                                     String cultureCode,
                                     IHttpRspDataListener<BaseDataBean> listener) {
        // Delivers a non-null bean for any successful HTTP response, even when the server reports
        // a failure inside it, so listeners must check the bean's success and error fields; null
        // means the request failed or threw.
        Runnable commitRedemptionCodeRunnable = () -> {
            BaseDataBean dataBean = null;
            try {
                HttpResponse resp = httpRequest.commitRedemptionCode(context, redemptionCode, userAccountID, serviceDomain, cultureCode);
                if (resp != null && resp.isSuccess()) {
                    JSONObject jsonObject = resp.asJsonObject();
                    dataBean = new BaseDataBean();
                    parseBaseDataBean(dataBean, jsonObject);
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            } finally {
                if (listener != null) {
                    listener.onResult(dataBean);
                }
            }
        };
        ThreadPoolUtils.getInstance().execute(commitRedemptionCodeRunnable);
    }

    /**
     * Loads the questionnaire, flattens its grouped questions into one array in group order, and
     * parses them into a QuestionnaireBean.
     */
    public void getQuestionnaireData(final String userToken, final String cultureCode, final IBaseBeanListener listener) {
        Log.d(TAG, "getQuestionnaireData");
        Runnable getQuestionnaireRunnable = () -> {
            try {
                HttpResponse resp = httpRequest.getQuestionnaireData(userToken, cultureCode);
                if (resp != null && resp.isSuccess()) {
                    JSONObject jsonObject = resp.asJsonObject();
                    Log.d(TAG, "getQuestionnaireData ret: " + jsonObject.toString());
                    if (!isResponseResultSuccess(jsonObject)) {
                        BaseBean baseBean = new BaseBean();
                        baseBean.setSuccess(false);
                        baseBean.setMsg(jsonObject.optString(ERROR_MSG));
                        // Only this error path also copies the numeric error_code into the bean,
                        // giving 0 when it is missing.
                        baseBean.setErrorCode(jsonObject.optInt(ERROR_CODE));
                        if (listener != null) {
                            listener.onResult(baseBean);
                        }
                    } else {
                        // "info" maps numeric group keys to JSON arrays of question objects; a
                        // missing "info" ends in the "info empty" failure below.
                        JSONObject info = jsonObject.optJSONObject("info");
                        if (info != null) {
                            List<Integer> keys = new ArrayList<>();
                            Iterator<String> iterator = info.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // A key that is not an integer throws NumberFormatException, which
                                // is reported through the catch block as a failed bean.
                                keys.add(Integer.parseInt(key));
                            }

                            // Sorting as integers puts group 10 after group 2; the original string
                            // order of the keys would put "10" before "2".
                            Collections.sort(keys);

                            JSONArray allItems = new JSONArray();

                            for (Integer index : keys) {
                                String key = index.toString();
                                // Each group's value is read as text and parsed into an array; a
                                // value that does not parse as a JSON array throws into the catch
                                // block.
                                JSONArray item = new JSONArray(info.optString(key));
                                int paginatorIndex = -1;
                                for (int i = 0; i < item.length(); i++) {
                                    // Finds only the first paginator in the group; later
                                    // paginators in the same group keep their place.
                                    if (item.getJSONObject(i).optString("type").equals(QuestionnaireCommonBean.QuestionType.paginator)) {
                                        paginatorIndex = i;
                                        break;
                                    }
                                }
                                // Moves that paginator to the end of its group, so a group holding
                                // [paginator, q1, q2] becomes [q1, q2, paginator] before it is
                                // appended.
                                if (paginatorIndex != -1) {
                                    JSONObject paginatorObject = item.getJSONObject(paginatorIndex);
                                    item.remove(paginatorIndex);
                                    item.put(paginatorObject);
                                }

                                for (int i = 0; i < item.length(); i++) {
                                    // Appends this group's items to the flat list, so the final
                                    // order is by group number and then by position within the
                                    // group.
                                    allItems.put(item.optJSONObject(i));
                                }
                            }

                            // The questionnaire is parsed only when a listener exists, since
                            // nothing else receives the result.
                            if (listener != null) {
                                QuestionnaireBean questionnaireBean = QuestionnaireBean.parseJSON(allItems,
                                        jsonObject.optString("title"),
                                        jsonObject.optString("describe"),
                                        jsonObject.optString("version"),
                                        jsonObject.optString("language_code"),
                                        jsonObject.optBoolean("can_commit", true),
                                        jsonObject.optString("reason"),
                                        jsonObject.optBoolean("display_question_title"),
                                        jsonObject.optBoolean("display_question_number"),
                                        jsonObject.optBoolean("display_question_tag"));
                                // A null result from parseJSON becomes a failure bean, so the
                                // listener always gets a non-null bean on this path.
                                if (questionnaireBean != null) {
                                    questionnaireBean.setSuccess(true);
                                    questionnaireBean.setMsg("get questionnaire config success");
                                    listener.onResult(questionnaireBean);
                                } else {
                                    QuestionnaireBean bean = new QuestionnaireBean();
                                    bean.setSuccess(false);
                                    bean.setMsg("null QuestionnaireBean");
                                    listener.onResult(bean);
                                }
                            }
                        } else {
                            if (listener != null) {
                                QuestionnaireBean bean = new QuestionnaireBean();
                                bean.setSuccess(false);
                                bean.setMsg("info empty");
                                listener.onResult(bean);
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        QuestionnaireBean bean = new QuestionnaireBean();
                        bean.setSuccess(false);
                        bean.setMsg("http request failed");
                        listener.onResult(bean);
                    }
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                if (listener != null) {
                    QuestionnaireBean bean = new QuestionnaireBean();
                    bean.setSuccess(false);
                    bean.setMsg(e.getMessage());
                    listener.onResult(bean);
                }

            }
        };
        ThreadPoolUtils.getInstance().execute(getQuestionnaireRunnable);
    }

    /**
     * Submits the user's answers; only the outcome reaches the listener, with the reply's other
     * fields ignored.
     */
    public void submitQuestionnaireData(Context context, final String userToken, String version, final String cultureCode, String answer,
                                        String title, String content, String tel, String interID, final IBaseBeanListener listener) {
        Log.d(TAG, "submitQuestionnaireData");
        Runnable submitQuestionnaireRunnable = () -> {
            try {
                HttpResponse resp = httpRequest.submitQuestionnaireData(context, userToken, version, cultureCode, answer, title, content, tel, interID);
                if (resp != null && resp.isSuccess()) {
                    JSONObject jsonObject = resp.asJsonObject();
                    BaseBean baseBean = new BaseBean();
                    // The server's result is reported in a BaseBean, while the HTTP-failure and
                    // exception paths below report through QuestionnaireBean, so listeners must
                    // not rely on a single bean type.
                    if (!isResponseResultSuccess(jsonObject)) {
                        baseBean.setSuccess(false);
                        baseBean.setMsg(jsonObject.optString(ERROR_MSG));
                    } else {
                        baseBean.setSuccess(true);
                        baseBean.setMsg("success");
                    }

                    if (listener != null) {
                        listener.onResult(baseBean);
                    }
                } else {
                    if (listener != null) {
                        QuestionnaireBean bean = new QuestionnaireBean();
                        bean.setSuccess(false);
                        bean.setMsg("http request failed");
                        listener.onResult(bean);
                    }
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                if (listener != null) {
                    QuestionnaireBean bean = new QuestionnaireBean();
                    bean.setSuccess(false);
                    bean.setMsg(e.getMessage());
                    listener.onResult(bean);
                }
            }
        };
        ThreadPoolUtils.getInstance().execute(submitQuestionnaireRunnable);
    }

    public void report(String location,
                       String scene,
                       String type,
                       String event,
                       String sdkVersion,
                       String packageName,
                       String featureCode,
                       String extendField,
                       String remark,
                       long timestamp,
                       IHttpRspDataListener<BaseDataBean> listener) {
        // Same shape as commitRedemptionCode: a non-null bean for any successful HTTP response,
        // null after HTTP failure or an exception; the listener must check the bean's own success
        // flag.
        Runnable reportRunnable = () -> {
            BaseDataBean dataBean = null;
            try {
                HttpResponse resp = httpRequest.report(location, scene, type, event, sdkVersion,
                        packageName, featureCode, extendField, remark, timestamp);
                if (resp != null && resp.isSuccess()) {
                    JSONObject jsonObject = resp.asJsonObject();
                    dataBean = new BaseDataBean();
                    parseBaseDataBean(dataBean, jsonObject);
                }
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
            } finally {
                if (listener != null) {
                    listener.onResult(dataBean);
                }
            }
        };
        ThreadPoolUtils.getInstance().execute(reportRunnable);
    }

    /**
     * Copies the five common reply fields; a missing "success" reads as false and missing strings
     * as "". Here error_code is stored as text, unlike BaseBean's int error code.
     */
    private void parseBaseDataBean(BaseDataBean bean, JSONObject obj) {
        bean.success = obj.optBoolean("success");
        bean.code = obj.optString("code");
        bean.errorMsg = obj.optString(ERROR_MSG);
        bean.errorCode = obj.optString(ERROR_CODE);
        bean.message = obj.optString("message");
    }

    /**
     * Fills the four text-style fields shared by the redemption page beans from one JSON object;
     * absent keys become "", so callers see empty strings rather than null.
     */
    private void parseTextConfigBean(RedemptionCodePageBean.TextConfigBean textConfigBean, JSONObject srcJson) {
        textConfigBean.color = srcJson.optString("color");
        textConfigBean.text = srcJson.optString("text");
        textConfigBean.fontWeight = srcJson.optString("fontWeight");
        textConfigBean.fontSize = srcJson.optString("fontSize");
    }
}
