/*
 * Robolectric tests for the HttpApi client against a local AicsServer that is started before each
 * test and stopped after it. The client reads its addresses, app key, user and language from the
 * static InitParams fields, which start resets every time, so a test may change them for its own
 * case. Calls that take a callback become blocking results through await. Calls without one are
 * checked through what the server recorded, which kept polls for. Server data comes from the
 * default file, or from an edited temporary copy when a test needs a different setup.
 */
package com.renrovan.aics.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.renrovan.aics.server.AicsServer;
import com.renrovan.aics.utils.ConstantUtil.InitParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
    /**
     * The app key the default data knows. Any other key gets an unknown-key answer.
     */
    private static final String KEY = "demo-app-key";
    /**
     * The singleton is shared by every test, which is why its configuration lives in InitParams
     * and is reset on each server start.
     */
    private final HttpApi api = HttpApi.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private AicsServer server;

    @Before
    public void startServer() throws Exception {
        server = start(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts a server on the default data, or on a copy that change alters, and points the client
     * at it.
     */
    private static AicsServer start(Consumer<JSONObject> change) throws Exception {
        File data = AicsServer.DEFAULT_DATA;
        // With a change, the default JSON is parsed, edited and written to a temporary file,
        // leaving the default data untouched.
        if (change != null) {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
            change.accept(json);
            data = File.createTempFile("aics", ".json");
            Files.write(data.toPath(), json.toString().getBytes("UTF-8"));
        }
        AicsServer server = new AicsServer(data);
        // Points every endpoint at this server, restoring any aicsUrl, collectorUrl or language a
        // previous test changed.
        InitParams.configUrl = server.configUrl();
        InitParams.appKey = KEY;
        InitParams.userId = "player-1";
        InitParams.language = "en";
        InitParams.aicsUrl = server.base() + "/aics";
        InitParams.collectorUrl = server.base() + "/collector";
        return server;
    }

    private static <T> T await(Consumer<CompletableFuture<T>> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        call.accept(result);
        // The callback completes the future. A callback that never fires ends in a timeout after
        // 20 seconds instead of hanging the test.
        return result.get(20, TimeUnit.SECONDS);
    }

    /** What the server kept of one kind, once the call that sends it has arrived. */
    private List<JSONObject> kept(String kind) throws Exception {
        // Polls at most 200 times, 20 ms apart, so about 4 seconds, because these calls have no
        // callback. The list can still be empty, and the caller's get(0) then throws.
        for (int i = 0; i < 200 && server.received(kind).isEmpty(); i++) {
            Thread.sleep(20);
        }
        return server.received(kind);
    }

    @Test
    public void homeData() throws Exception {
        HomeData home = (HomeData) await(f -> api.getHomeData(f::complete));
        assertTrue(home.isSuccess());
        assertEquals("Self service", home.getSelfServiceBean().getTitle());
        assertEquals("faq-1", home.getImportantAttentionBean().getItems().get(0).getId());
        assertEquals(2, home.getHelpCenterBean().getItems().size());
    }

    @Test
    public void errorMessageGivesFailureWithSectionsStillParsed() throws Exception {
        // The data has no French home page, so the bean is a failure carrying the server's
        // message, yet its sections are still filled in.
        InitParams.language = "fr";
        HomeData home = (HomeData) await(f -> api.getHomeData(f::complete));
        assertFalse(home.isSuccess());
        assertEquals("no home page for language fr", home.getMsg());
        assertEquals("Help center", home.getHelpCenterBean().getTitle());
    }

    @Test
    public void faqList() throws Exception {
        FAQListBean list = (FAQListBean) await(f -> api.getFAQListData("account", f::complete));
        assertTrue(list.isSuccess());
        assertEquals("Account", list.getTitle());
        assertEquals("faq-3", list.getData().get(1).getId());
        // An unknown category gives the server's message and null data.
        FAQListBean missing = (FAQListBean) await(f -> api.getFAQListData("nope", f::complete));
        assertEquals("faq list not found: nope", missing.getMsg());
        assertNull(missing.getData());
    }

    @Test
    public void httpFailureGivesRequestFailed() throws Exception {
        // A path the server does not serve turns both calls into the generic request-failed
        // message.
        InitParams.aicsUrl = server.base() + "/gone";
        BaseBean list = await(f -> api.getFAQListData("account", f::complete));
        assertFalse(list.isSuccess());
        assertEquals("http request failed", list.getMsg());
        BaseBean unread = await(f -> api.getUnreadMessageCount(f::complete));
        assertEquals("http request failed", unread.getMsg());
    }

    @Test
    public void faqDetail() throws Exception {
        FAQDetailBean detail = (FAQDetailBean) await(f -> api.getFAQDetailData("faq-2", f::complete));
        assertEquals("A purchase did not arrive", detail.getTitle());
        assertTrue(detail.getContent().startsWith("Restart the game"));
    }

    @Test
    public void faqDetailTapIsKept() throws Exception {
        // Fire-and-forget: the check waits until the server has recorded the tap.
        api.faqDetailTap("faq-1", "useful");
        assertEquals("useful", kept("tap").get(0).getString("event"));
    }

    @Test
    public void form() throws Exception {
        FormListBean form = (FormListBean) await(f -> api.getFormData("bug", f::complete));
        assertEquals("Report a bug", form.getTitle());
        assertEquals("Send", form.getSubmitText());
        assertEquals("BUG-FORM", form.getFormShowId());
        assertEquals("textarea", form.getItems().get(1).getType());
        assertTrue(form.getItems().get(0).isRequired());
    }

    @Test
    public void unreadCount() throws Exception {
        UnreadMessageCountBean unread = (UnreadMessageCountBean) await(f -> api.getUnreadMessageCount(f::complete));
        assertTrue(unread.isSuccess());
        assertEquals(2, unread.getUnreadMessageCount());
    }

    @Test
    public void discoveryGivesServerAddressAndCollector() throws Exception {
        // Blanked first so the assertion shows that discovery filled in the collector. The server
        // address itself comes back in the message.
        InitParams.collectorUrl = "";
        BaseBean address = await(f -> api.getAicsServerAddress(KEY, f::complete));
        assertTrue(address.isSuccess());
        assertEquals(server.base() + "/aics", address.getMsg());
        assertEquals(server.base() + "/collector", InitParams.collectorUrl);
        BaseBean wrongKey = await(f -> api.getAicsServerAddress("other", f::complete));
        assertEquals("unknown app key: other", wrongKey.getMsg());
    }

    @Test
    public void discoveryWithoutCollectorKeepsCollectorUrl() throws Exception {
        server.stop();
        // Restarts on data without a collector entry, so the preset collectorUrl must be left as
        // it was.
        server = start(data -> data.remove("collector"));
        InitParams.collectorUrl = "kept";
        assertTrue(((BaseBean) await(f -> api.getAicsServerAddress(KEY, f::complete))).isSuccess());
        assertEquals("kept", InitParams.collectorUrl);
    }

    @Test
    public void logUpload() throws Exception {
        BaseBean upload = await(f -> api.uploadLogToServer(server.logUrl(), "line 1", f::complete));
        assertTrue(upload.isSuccess());
        assertEquals("line 1", kept("log").get(0).getString("content"));
        // A log address with nothing behind it gives the empty-result failure message.
        BaseBean failed = await(f -> api.uploadLogToServer(server.base() + "/nowhere", "x", f::complete));
        assertEquals("uploadLogToServer failed.result is null or empty", failed.getMsg());
    }

    @Test
    public void netDiagnoseIsKept() throws Exception {
        api.netDiagnoseUpload("dns ok");
        assertEquals("dns ok", kept("diagnose").get(0).getString("content"));
    }

    @Test
    public void redemptionPage() throws Exception {
        RedemptionCodePageBean page = await(f -> api.getRedemptionCodePageData(KEY, f::complete));
        assertTrue(page.success);
        assertEquals("Redeem a code", page.titleConfig.text);
        assertEquals("close.png", page.titleConfig.cancelImg);
        assertEquals("Code", page.contentConfig.inputBean.placeHolderText);
        assertEquals("button.png", page.contentConfig.redeemButton.backgroundImg);
        assertEquals("12", page.contentConfig.instructions.fontSize);
        // For an unknown key the callback receives null, not a failure bean.
        assertNull(await(f -> api.getRedemptionCodePageData("other", f::complete)));
    }

    @Test
    public void redemptionCodeRedeemsOnce() throws Exception {
        BaseDataBean first = await(f -> api.commitRedemptionCode(context, "WELCOME2026", "acc-1", "s1", "en", f::complete));
        assertTrue(first.success);
        // Redeeming the same code on the same account again fails with the server's message, and a
        // request that fails over HTTP gives null.
        BaseDataBean again = await(f -> api.commitRedemptionCode(context, "WELCOME2026", "acc-1", "s1", "en", f::complete));
        assertFalse(again.success);
        assertEquals("code already redeemed: WELCOME2026", again.errorMsg);
        InitParams.aicsUrl = server.base() + "/gone";
        assertNull(await(f -> api.commitRedemptionCode(context, "GIFT100", "acc-1", "s1", "en", f::complete)));
    }

    @Test
    public void questionnairePagesInNumericOrderWithPaginatorLast() throws Exception {
        QuestionnaireBean bean = (QuestionnaireBean) await(f -> api.getQuestionnaireData("token-1", "en", f::complete));
        assertTrue(bean.isSuccess());
        assertEquals("3", bean.getVersion());
        assertTrue(bean.isCanCommit());
        List<String> order = new ArrayList<>();
        for (QuestionnaireCommonBean item : bean.getItems()) {
            // Paginator items have an empty id, so their type stands in the order list.
            order.add(item.getId().isEmpty() ? item.getType() : item.getId());
        }
        // Pages arrive in numeric order with a paginator between each pair. A language without a
        // questionnaire gives error code 404.
        assertEquals(List.of("q1", QuestionnaireCommonBean.QuestionType.paginator, "q2",
                QuestionnaireCommonBean.QuestionType.paginator, "q3"), order);
        BaseBean missing = await(f -> api.getQuestionnaireData("token-1", "de", f::complete));
        assertEquals(404, missing.getErrorCode());
    }

    @Test
    public void nonNumericQuestionnairePageFails() throws Exception {
        server.stop();
        server = start(data -> {
            try {
                // Replaces the last page's key with something that is not a number. The
                // JSONException is wrapped because a Consumer cannot throw checked exceptions.
                data.getJSONObject("questionnaires").getJSONObject("en").getJSONObject("info").put("last", "[]");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        BaseBean bean = await(f -> api.getQuestionnaireData("token-1", "en", f::complete));
        assertFalse(bean.isSuccess());
        // Parsing fails, and the message names the offending key.
        assertTrue(bean.getMsg().contains("last"));
    }

    @Test
    public void questionnaireSubmitIsKeptOnce() throws Exception {
        BaseBean sent = await(f -> api.submitQuestionnaireData(context, "token-2", "3", "en", "{\"q1\":\"4\"}",
                "t", "c", "", "i1", f::complete));
        assertTrue(sent.isSuccess());
        assertEquals("{\"q1\":\"4\"}", kept("answer").get(0).getString("answer"));
        // A second submission with the same token is refused with the server's message.
        BaseBean again = await(f -> api.submitQuestionnaireData(context, "token-2", "3", "en", "{}", "t", "c", "", "i1", f::complete));
        assertEquals("already answered", again.getMsg());
    }

    @Test
    public void reportIsKept() throws Exception {
        BaseDataBean reported = await(f -> api.report("home", "faq", "click", "open_faq", "1.0", "pkg", "f1", "", "", 42L, f::complete));
        assertTrue(reported.success);
        assertEquals("reported open_faq", reported.message);
        // The timestamp passed in is the one the server records.
        assertEquals(42L, kept("report").get(0).getLong("timestamp"));
        // A collector path with nothing behind it makes the callback receive null.
        InitParams.collectorUrl = server.base() + "/gone";
        assertNull(await(f -> api.report("home", "faq", "click", "x", "1.0", "pkg", "f1", "", "", 1L, f::complete)));
    }
}
