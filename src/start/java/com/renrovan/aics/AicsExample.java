/*
 * Example of the customer-service client (README's example command; the test command does not run
 * it). It starts the server stand-in, discovers its address, makes each HttpApi call against it
 * and prints what each listener receives.
 */
package com.renrovan.aics;

import android.content.Context;

import com.renrovan.aics.bean.BaseBean;
import com.renrovan.aics.bean.BaseDataBean;
import com.renrovan.aics.bean.FAQDetailBean;
import com.renrovan.aics.bean.FAQListBean;
import com.renrovan.aics.bean.FormListBean;
import com.renrovan.aics.bean.HomeData;
import com.renrovan.aics.bean.RedemptionCodePageBean;
import com.renrovan.aics.bean.UnreadMessageCountBean;
import com.renrovan.aics.bean.questionnaire.QuestionnaireBean;
import com.renrovan.aics.bean.questionnaire.QuestionnaireCommonBean;
import com.renrovan.aics.http.HttpApi;
import com.renrovan.aics.server.AicsServer;
import com.renrovan.aics.utils.ConstantUtil.InitParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AicsExample {
    /**
     * Turns a callback call into a blocking one: call receives a fresh future and passes
     * f::complete as the listener, and the test thread waits up to 20 seconds, so a listener that
     * is never called ends the run with a TimeoutException.
     */
    private static <T> T await(Consumer<CompletableFuture<T>> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        call.accept(result);
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * bean must not be null; unlike printData this throws on a null result.
     */
    private static void print(String call, BaseBean bean) {
        System.out.println(call + ": success=" + bean.isSuccess() + " msg=" + bean.getMsg());
    }

    private static void printData(String call, BaseDataBean bean) {
        System.out.println(call + ": " + (bean == null ? "null" : "success=" + bean.success + " code=" + bean.code
                + " message=" + bean.message + " error_msg=" + bean.errorMsg));
    }

    @Test
    public void run() throws Exception {
        // Serves the default data; its configUrl starts discovery, and logUrl is handed to the log
        // upload directly.
        AicsServer server = new AicsServer(AicsServer.DEFAULT_DATA);
        Context context = RuntimeEnvironment.getApplication();
        HttpApi api = HttpApi.getInstance();
        // HttpRequest reads these statics at each call, so they are set before the first request.
        InitParams.configUrl = server.configUrl();
        InitParams.appKey = "demo-app-key";
        InitParams.userId = "player-1";
        InitParams.language = "en";

        // Discovery's listener gets a BaseBean whose msg carries the customer-service address;
        // collectorUrl is filled as a side effect, as the next line prints.
        BaseBean address = await(f -> api.getAicsServerAddress(InitParams.appKey, f::complete));
        print("getAicsServerAddress", address);
        System.out.println("  collectorUrl=" + InitParams.collectorUrl);
        // Must come before any customer-service call, since those URLs are built from aicsUrl.
        InitParams.aicsUrl = address.getMsg();

        // The listener is typed to BaseBean, so each result is cast to the bean the call returns.
        HomeData home = (HomeData) await(f -> api.getHomeData(f::complete));
        print("getHomeData", home);
        System.out.println("  sections: " + home.getSelfServiceBean().getTitle() + " (" + home.getSelfServiceBean().getItems().size()
                + "), " + home.getImportantAttentionBean().getTitle() + " (" + home.getImportantAttentionBean().getItems().size()
                + "), " + home.getHelpCenterBean().getTitle() + " (" + home.getHelpCenterBean().getItems().size() + ")");
        FAQListBean list = (FAQListBean) await(f -> api.getFAQListData("account", f::complete));
        print("getFAQListData", list);
        for (FAQListBean.FAQListItemBean item : list.getData()) {
            System.out.println("  " + item.getId() + " " + item.getTitle());
        }
        FAQDetailBean detail = (FAQDetailBean) await(f -> api.getFAQDetailData("faq-1", f::complete));
        print("getFAQDetailData", detail);
        System.out.println("  " + detail.getTitle() + ": " + detail.getContent());
        // Takes no listener and returns at once; whether it arrived shows only in what the server
        // kept at the end.
        api.faqDetailTap("faq-1", "useful");
        FormListBean form = (FormListBean) await(f -> api.getFormData("bug", f::complete));
        print("getFormData", form);
        System.out.println("  " + form.getTitle() + " [" + form.getSubmitText() + "] fields: " + form.getItems().size());
        UnreadMessageCountBean unread = (UnreadMessageCountBean) await(f -> api.getUnreadMessageCount(f::complete));
        print("getUnreadMessageCount", unread);
        System.out.println("  unread=" + unread.getUnreadMessageCount());
        print("uploadLogToServer", await(f -> api.uploadLogToServer(server.logUrl(), "log line 1\nlog line 2", f::complete)));
        api.netDiagnoseUpload("ping server: 0.1 ms");
        // This call's listener gets the typed bean, so no cast is needed; a null result would make
        // the title line below throw.
        RedemptionCodePageBean page = await(f -> api.getRedemptionCodePageData(InitParams.appKey, f::complete));
        printData("getRedemptionCodePageData", page);
        System.out.println("  title=" + page.titleConfig.text + " button=" + page.contentConfig.redeemButton.text);
        // The same code is committed twice to print what the server answers to a repeated commit.
        printData("commitRedemptionCode", await(f -> api.commitRedemptionCode(context, "GIFT100", "player-1", "s1", "en", f::complete)));
        printData("commitRedemptionCode again", await(f -> api.commitRedemptionCode(context, "GIFT100", "player-1", "s1", "en", f::complete)));
        QuestionnaireBean questionnaire = (QuestionnaireBean) await(f -> api.getQuestionnaireData("token-1", "en", f::complete));
        print("getQuestionnaireData", questionnaire);
        for (QuestionnaireCommonBean item : questionnaire.getItems()) {
            System.out.println("  " + item.getType() + " " + item.getTitle());
        }
        // The answer is itself a JSON string, sent as one string field inside the request body.
        print("submitQuestionnaireData", await(f -> api.submitQuestionnaireData(context, "token-1", "3", "en",
                "{\"q1\":\"5\"}", "Feedback", "Great", "", "inter-1", f::complete)));
        printData("report", await(f -> api.report("home", "faq", "click", "open_faq", "1.0", context.getPackageName(),
                "f1", "", "", System.currentTimeMillis(), f::complete)));
        // faqDetailTap and netDiagnoseUpload have no listener to wait for, so this pause gives
        // their requests time to reach the server before its kept records are printed.
        Thread.sleep(500);
        for (String kind : new String[]{"tap", "log", "diagnose", "answer", "report"}) {
            System.out.println("server kept " + kind + ": " + server.received(kind));
        }
        server.stop();
    }
}
