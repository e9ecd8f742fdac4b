/*
 * Checks under Robolectric that the app's web-backed screens and the local test server agree. Each
 * test signs in or launches a screen, reads what its WebView loaded or ran, fetches the same
 * address over HTTP, and compares pages, JSON replies or started intents. assertJoins ties a
 * screen's bridge handlers to its served page, pageCalls plays a page calling a native handler,
 * and fetch does the HTTP side. Tests that edit the server's store tables do so before the sign-in
 * or launch that reads them.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiao.parent.ui.activity.CommonPreviewActivity;
import com.xiao.parent.ui.activity.DetailForBannerActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.QualityQuestionListActivityUpdate440;
import com.xiao.parent.ui.activity.QualitySeeQuestionActivity;
import com.xiao.parent.ui.activity.QualityStuTableActivity;
import com.xiao.parent.ui.activity.QualityStuTableDetailActivity;
import com.xiao.parent.ui.activity.QualityStuTableRuleActivity;
import com.xiao.parent.ui.activity.StudentTrackRecordActivity;
import com.xiao.parent.ui.activity.SysLoginActivity;
import com.xiao.parent.ui.activity.SysUserAgreementActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/**
 * The platform's web pages that the screens load: each page takes the call its screen makes and
 * calls the handlers its screen registers; the data and form posts they rest on.
 */
public class WebPagesTest extends AppTestCase {

    @Test
    public void theQualityPagesTakeTheirScreensCallAndOfferEveryHandlerTheScreenRegisters() throws Exception {
        // Each quality screen is launched with the extras it reads, and assertJoins checks its
        // page against its registered handlers.
        signIn(ACCOUNT, PASSWORD);
        assertJoins(launch(QualityStuTableActivity.class, intent(QualityStuTableActivity.class).putExtra("qualityId", "q1")));
        assertJoins(launch(QualityStuTableDetailActivity.class, intent(QualityStuTableDetailActivity.class)
                .putExtra("roleType", "P").putExtra("quality", "q1").putExtra("q_type", "0")));
        // Only the rule page's text is kept, to check that it requests the report endpoint.
        String rolePage = assertJoins(launch(QualityStuTableRuleActivity.class, intent(QualityStuTableRuleActivity.class)
                .putExtra("roleType", "P").putExtra("quality", "q1").putExtra("typeId", "t3")));
        assertTrue(rolePage.contains("/API/parent/quality/prtQualityReportV460.do"));
        assertJoins(launch(QualitySeeQuestionActivity.class, intent(QualitySeeQuestionActivity.class).putExtra("htmlData", "{}")));
    }

    @Test
    public void aQuestionOfTheRolePageOpensTheAnswersUnderItsFirstLevelTitle() throws Exception {
        // Seeds one evaluation with answers for title ids a211 and a3 of type t1 before signing
        // in, so the report and the answer list below can see it.
        JsonObject e = JsonParser.parseString("{\"evaluateId\":\"qe9\",\"qualityId\":\"q1\",\"typeId\":\"t1\",\"studentId\":\"1001\","
                + "\"classId\":\"11\",\"evaluatorId\":\"501\",\"role\":\"2\",\"dataFrom\":\"app\",\"createDate\":\"2024-11-20 20:00\","
                + "\"answers\":[{\"titleId\":\"a211\",\"realScore\":\"7\"},{\"titleId\":\"a3\",\"realScore\":\"9\"}]}").getAsJsonObject();
        server.store().table("qualityEvaluations").add(e);
        signIn(ACCOUNT, PASSWORD);
        // The reply nests the evaluation as data.list[0].roles[0].
        JsonObject role = json(fetch(server.url() + "/API/parent/quality/prtQualityReportV460.do", "studentId=1001&quality=q1&typeId=t1"))
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("roles").get(0).getAsJsonObject();
        assertEquals("qe9", Store.str(role, "evaluateId"));
        // Answer a211 must come back under the first-level title a2, with realScore "7" returned
        // as the number text "7.0".
        JsonObject question = title(role.getAsJsonArray("titles"), "a211");
        assertEquals("a2", Store.str(question, "trunkId"));
        assertEquals("7.0", Store.str(question, "score"));

        QualityStuTableRuleActivity rule = launch(QualityStuTableRuleActivity.class, intent(QualityStuTableRuleActivity.class)
                .putExtra("roleType", "P").putExtra("quality", "q1").putExtra("typeId", "t1"));
        // answerType is the trunk id a2 found above, so the answer screen should open the
        // questions under that first-level title.
        pageCalls(rule.findViewById(R.id.jsWebView), "lookAnswer", "{\"type\":\"0\",\"typeId\":\"t1\",\"answerType\":\"a2\","
                + "\"titleName\":\"整理书包\",\"dataFrom\":\"app\"}");
        QualityQuestionListActivityUpdate440 answers = next(QualityQuestionListActivityUpdate440.class);
        // The list fills asynchronously, so the main looper is idled until the first question row
        // appears.
        idleUntil("the answers", () -> find(answers.findViewById(R.id.listview), "1.整理书包") != null);
        // Titles come first, then each question with its score. The second question shows the
        // score label with no value.
        assertEquals(java.util.List.of("生活习惯", "自理能力", "1.整理书包", "得分：", "7", "2.按时作息", "得分："),
                texts(answers.findViewById(R.id.listview)));
    }

    @Test
    public void theTrackRecordShowsThePupilsRecordsAndOpensAPictureLarge() throws Exception {
        signIn(ACCOUNT, PASSWORD);
        StudentTrackRecordActivity track = launch(StudentTrackRecordActivity.class);
        WebView page = track.findViewById(R.id.jsWebView);
        // The archive screen's page must fetch the same list that is posted directly below.
        assertTrue(assertJoins(track).contains("/StudyTeach/mobile/studentArchives/archivesListV460.do"));
        JsonObject data = json(fetch(server.url() + "/StudyTeach/mobile/studentArchives/archivesListV460.do", "studentId=1001&schoolId=1"))
                .getAsJsonObject("data");
        assertEquals("三年级一班", Store.str(data, "className"));
        JsonArray list = data.getAsJsonArray("list");
        assertEquals("运动会跳绳第二名", Store.str(list.get(0).getAsJsonObject(), "title"));
        assertEquals(3, list.size());
        // The same pupil asked for under school 2 yields an error message instead of data.
        assertEquals("学生不存在", Store.str(json(fetch(server.url() + "/StudyTeach/mobile/studentArchives/archivesListV460.do",
                "studentId=1001&schoolId=2")), "msg"));

        // Picture paths are relative, so the server address is prefixed. This takes the second
        // picture of the first record.
        String picture = server.url() + list.get(0).getAsJsonObject().getAsJsonArray("pictures").get(1).getAsString();
        pageCalls(page, "seeBigImg", "{\"url\":\"" + picture + "\"}");
        // seeBigImg should start the preview screen with the picture as the first array entry and
        // the new-OSS flag set.
        Intent preview = shadowOf(track).getNextStartedActivity();
        assertEquals(CommonPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(picture, preview.getStringArrayExtra("picurl")[0]);
        assertTrue(preview.getBooleanExtra("isNewOssPic", false));
        assertTrue(fetch(picture, null).startsWith("\u0089PNG"));
        // prevPage with empty data must finish the screen.
        pageCalls(page, "prevPage", "");
        assertTrue(track.isFinishing());
    }

    @Test
    public void aBannerAddedAfterTheServerStartedOpensItsPage() throws Exception {
        // deepCopy keeps the stored row unchanged until set replaces table entry 0 with the edited
        // copy.
        JsonObject advert = server.store().find("adverts", "advertiseId", "1").deepCopy();
        advert.addProperty("advertiseId", "2");
        advert.addProperty("advertiseTitle", "秋季研学报名");
        // The relative link is expected to load under the /StudyTeach prefix, as asserted below.
        advert.addProperty("linkUrl", "/advertise/trip.html");
        server.store().table("adverts").set(0, advert);
        // Sign-in happens after the edit, so the home screen reads the new banner.
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        click(home, R.id.ivBanner);
        WebView web = next(DetailForBannerActivity.class).findViewById(R.id.webview);
        assertEquals(server.url() + "/StudyTeach/advertise/trip.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl(), null).contains("<h3>秋季研学报名</h3>"));
    }

    @Test
    public void theOnlineStudyPageSignsInOnlyAnAccountBoundToThePhonePosted() throws Exception {
        // %% escapes the percent signs for String.format, so only %s takes the phone number. sex
        // and name stay percent-encoded UTF-8.
        String form = "userType=P&type=gankao&talkId=p5011002&phone=%s&sex=%%E7%%94%%B7&name=%%E7%%8E%%8B%%E5%%BB%%BA%%E5%%9B%%BD";
        String page = fetch(server.url() + "/API/resource/online/loginV630.do", String.format(form, "13800138000"));
        // The page is the failure message, so a mismatch shows what was served.
        assertTrue(page, page.contains("欢迎你，王建国") && page.contains("13800138000") && page.contains("王小红"));
        // The posted sex is stored on the online-study user found by talkId.
        assertEquals("男", Store.str(server.store().find("onlineStudyUsers", "talkId", "p5011002"), "sex"));
        // A phone not bound to the account gets the not-signed-in page.
        assertTrue(fetch(server.url() + "/API/resource/online/loginV630.do", String.format(form, "13900139000")).contains("未登录"));
        // The right phone with a different talkId is refused too.
        assertTrue(fetch(server.url() + "/API/resource/online/loginV630.do", String.format(form, "13800138000")
                .replace("p5011002", "p5011001")).contains("未登录"));
    }

    @Test
    public void theUserAgreementLinkOfTheLoginOpensTheAgreementPage() throws Exception {
        // No sign-in is needed to reach the agreement from the login screen.
        SysLoginActivity login = launch(SysLoginActivity.class);
        click(login, R.id.tvUserAgreement);
        SysUserAgreementActivity agreement = next(SysUserAgreementActivity.class);
        WebView web = agreement.findViewById(R.id.webview);
        // The agreement URL is loaded asynchronously, so the looper is idled until a load is
        // recorded.
        idleUntil("the agreement", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.url() + "/StudyTeach/mobile/agreement/userAgreement.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl(), null).contains("<h3>用户服务协议</h3>"));
    }

    // ---------------------------------------------------------------- helpers

    private static Intent intent(Class<?> screen) {
        // Targets the screen from the Robolectric application context, for launch with extras.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * The screen's page finishes loading: the page served at its address takes the handler the
     * screen then calls and offers every handler the screen registered. Returns the page.
     */
    private static String assertJoins(android.app.Activity screen) throws Exception {
        WebView view = screen.findViewById(R.id.jsWebView);
        // Robolectric loads no real page, so the client's onPageFinished is invoked by hand to
        // make the screen run its page script.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        // Takes the first handler name in the last evaluated script. For example,
        // bridgeHandlers["init"] gives "init".
        Matcher called = Pattern.compile("bridgeHandlers\\[\"(\\w+)\"]").matcher(shadowOf(view).getLastEvaluatedJavascript());
        assertTrue(called.find());
        String page = fetch(shadowOf(view).getLastLoadedUrl(), null);
        // The served page must register that name with on('name'.
        assertTrue(called.group(1), page.contains("on('" + called.group(1) + "'"));
        // Reads BridgeWebView's private handlers map by reflection. The screen's jsWebView must be
        // a BridgeWebView for the get below to work.
        Field handlers = com.github.lzyzsd.jsbridge.BridgeWebView.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) handlers.get(view);
        // An empty map would let the loop pass vacuously, so at least one handler is required.
        assertFalse(registered.isEmpty());
        for (Object name : registered.keySet()) {
            // Each registered name must appear quoted in the page. The failure message names the
            // handler and the screen.
            assertTrue(name + " of " + screen.getClass().getSimpleName(), page.contains("'" + name + "'"));
        }
        return page;
    }

    /** What the page does when it calls a native handler through the bridge. */
    private static void pageCalls(WebView page, String handler, String data) throws Exception {
        // Uses the object the view exposes to scripts as AndroidBridge, the same entry point a
        // page script would call.
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidBridge");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        // Passes handler name, data and callback id "1" in that order.
        send.invoke(bridge, handler, data, "1");
        // Handler work is posted to the main looper, so it is idled before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GETs the address, or POSTs the form when one is given; the body as text. */
    private static String fetch(String address, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
        // A form switches the request to a URL-encoded POST. A null form leaves a plain GET.
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 fails the test before the body is read.
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            String type = http.getContentType();
            // The charset is chosen by a case-sensitive "utf-8" match in the content type.
            // Otherwise each byte maps to one ISO-8859-1 character, which keeps binary bodies
            // comparable.
            return new String(out.toByteArray(), type.contains("utf-8") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
        }
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Returns the first title whose titleId matches, and fails the test when none does.
     */
    private static JsonObject title(JsonArray titles, String titleId) {
        for (JsonElement t : titles) {
            if (titleId.equals(Store.str(t.getAsJsonObject(), "titleId"))) {
                return t.getAsJsonObject();
            }
        }
        throw new AssertionError("no title " + titleId);
    }
}
