/*
 * Exercises the quality evaluation screens against the test server's store. It covers the report
 * grid and the parent's own evaluations, answering, batch scoring and saving a typed evaluation,
 * the web report pages driven through their JavaScript bridge, the monthly daily list with paging,
 * and scanned evaluation cards. Results are read back from the store's qualityEvaluations table
 * through evaluation and answerOf. The row helpers find a view by its shown text and climb to the
 * nearest AdapterView, so an option inside a question row is tapped on its inner list. The tall
 * screen qualifier lays out long lists in full, so rows far down can be found.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.activity.ModuleQualityActivityV440;
import com.xiao.parent.ui.activity.ModuleRecordStuActivity;
import com.xiao.parent.ui.activity.QualityQuestionActivityUpdate440;
import com.xiao.parent.ui.activity.QualityQuestionListActivityUpdate440;
import com.xiao.parent.ui.activity.QualitySeeQuestionActivity;
import com.xiao.parent.ui.activity.QualityStuTableActivity;
import com.xiao.parent.ui.activity.QualityStuTableDetailActivity;
import com.xiao.parent.ui.activity.QualityStuTableListActivityV440;
import com.xiao.parent.ui.activity.QualityStuTableRuleActivity;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ModuleQualityEvalMonthListBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Quality evaluation: reports and the parent's evaluations, answering and saving, cards, daily lists, report pages. */
@Config(qualifiers = "h4000dp")
public class QualityTest extends AppTestCase {

    @Test
    public void theModuleShowsTheReportsAndTheParentsEvaluations() {
        ModuleQualityActivityV440 module = openModule();
        View table = module.findViewById(R.id.pul_lv);
        idleUntil("the reports", () -> find(table, "2024-2025学年第一学期综合素质评价") != null);
        assertNotNull(find(table, "2023-2024学年第二学期综合素质评价"));
        View mine = showMyEvaluations(module);
        assertNotNull(find(mine, "2024年06月"));
        assertNotNull(find(mine, "家庭表现"));
        assertNull(find(mine, "课堂表现"));
        // The order matters: startEvaluation picks the type by wheel index, so index 0 is 家庭表现.
        assertEquals(Arrays.asList("家庭表现", "亲子阅读"), Arrays.asList(addWheel(module).getDisplayedValues()));
    }

    @Test
    public void answeringAnEvaluationAndSavingItShowsItWithItsScores() {
        ModuleQualityActivityV440 module = openModuleOnMine();
        QualityQuestionActivityUpdate440 question = startEvaluation(module, 0);
        // Only an option is chosen for 文明礼貌, yet the saved answer a11 carries result A with
        // realScore 10. The option therefore brings its own score.
        tapOption(question, "文明礼貌", "A.很好");
        score(question, "诚实守信", "9");
        score(question, "1.整理书包", "8");
        score(question, "2.按时作息", "7");
        score(question, "家务劳动", "6");
        ((EditText) row(question, "家务劳动").findViewById(R.id.etContent)).setText("每天洗碗");
        // The picture goes on the 家务劳动 row and ends up under a3, while a12 stays empty. Together
        // with the next test, this maps a3 to 家务劳动, a12 to 诚实守信 and a11 to 文明礼貌.
        pickPicture(question, row(question, "家务劳动").findViewById(R.id.ivPic));
        click(question, R.id.btnSave);
        idleUntil("the save", question::isFinishing);
        assertEquals("提交成功！", lastToast());
        JsonObject saved = evaluation("t1");
        assertEquals("10", answerOf(saved, "a11", "realScore"));
        assertEquals("A", answerOf(saved, "a11", "result"));
        assertEquals("每天洗碗", answerOf(saved, "a3", "evaluate"));
        runService(UploadNinePicForOssService.class);
        // The url is filled only once the upload service has run, so it is polled rather than read
        // right after the save.
        idleUntil("the picture", () -> answerOf(saved, "a3", "url").endsWith(".jpg"));
        assertEquals("", answerOf(saved, "a12", "url"));

        View mine = module.findViewById(R.id.pul_ex_lv);
        // The new row is titled by the answered groups joined with 、, which is the same pattern as
        // the seeded row 品德表现、家务劳动 in the editing test.
        idleUntil("the new evaluation", () -> find(mine, "品德表现、生活习惯、家务劳动") != null);
        tapRow(mine, "品德表现、生活习惯、家务劳动");
        QualityQuestionListActivityUpdate440 shown = next(QualityQuestionListActivityUpdate440.class);
        idleUntil("the answers", () -> find(shown.getWindow().getDecorView(), "每天洗碗") != null);
        List<String> texts = texts(shown.findViewById(R.id.listview));
        // All five scores must show, including the 10 that came from the option alone.
        for (String score : new String[]{"10", "9", "8", "7", "6"}) {
            assertTrue(score + " in " + texts, texts.contains(score));
        }
        // A new evaluation can still be edited here. The past-term evaluation in the report test
        // has tvText gone instead.
        assertEquals("编辑", ((TextView) shown.findViewById(R.id.tvText)).getText().toString());
    }

    @Test
    public void anUnfinishedEvaluationIsSavedOnlyWhenConfirmedAndNeverEmpty() {
        QualityQuestionActivityUpdate440 question = startEvaluation(openModuleOnMine(), 0);
        // Confirming with nothing answered is refused with a toast, and the screen stays open.
        click(question, R.id.btnSave);
        click(dialogWith("您当前还有未完成的评价，确定保存并退出评价吗？").findViewById(R.id.dialog_btnConfirm));
        idleUntil("the refusal", () -> "您还没有评价任何题目".equals(lastToast()));
        assertFalse(question.isFinishing());

        // A score above the question's maximum of 10 is rejected at once: a toast shows and the
        // field is emptied.
        score(question, "家务劳动", "12");
        assertEquals("该题最高分是10,请重新输入。", lastToast());
        assertEquals("", ((EditText) row(question, "家务劳动").findViewById(R.id.etScore)).getText().toString());
        score(question, "家务劳动", "6");
        ((EditText) row(question, "诚实守信").findViewById(R.id.etContent)).setText("从不撒谎");
        click(question, R.id.btnSave);
        // Cancel keeps the screen open and writes nothing to the store.
        click(dialogWith("您当前还有未完成的评价，确定保存并退出评价吗？").findViewById(R.id.dialog_btnCancel));
        assertTrue(server.store().where("qualityEvaluations", "typeId", "t1").isEmpty());

        click(question, R.id.btnSave);
        click(dialogWith("您当前还有未完成的评价，确定保存并退出评价吗？").findViewById(R.id.dialog_btnConfirm));
        idleUntil("the save", question::isFinishing);
        JsonObject saved = evaluation("t1");
        assertEquals("6", answerOf(saved, "a3", "realScore"));
        // a remark without a score counts as a score of 0; untouched questions stay unanswered
        assertEquals("0", answerOf(saved, "a12", "realScore"));
        assertEquals("", answerOf(saved, "a211", "realScore"));
    }

    @Test
    public void editingMovesAPictureToTheQuestionItWasAddedTo() {
        // Seeds an earlier t1 evaluation by the parent (evaluatorId 501) with a picture on a11 and
        // realScore 5 on a3, so the edit starts from stored answers.
        server.store().table("qualityEvaluations").add(JsonParser.parseString("{\"evaluateId\":\"qe9\",\"qualityId\":\"q1\","
                + "\"typeId\":\"t1\",\"studentId\":\"1001\",\"classId\":\"11\",\"evaluatorId\":\"501\",\"evaluatorName\":\"王建国\",\"role\":\"2\","
                + "\"dataFrom\":\"app\",\"createDate\":\"2024-12-01 20:00\",\"answers\":[{\"titleId\":\"a11\",\"result\":\"B\",\"statsNum\":\"4.0\","
                + "\"realScore\":\"8\",\"evaluate\":\"\",\"url\":\"/upload/old.jpg\"},{\"titleId\":\"a3\",\"realScore\":\"5\"}]}"));
        View mine = showMyEvaluations(openModule());
        // This is the seeded evaluation's row, since a11 falls under 品德表现 and a3 is 家务劳动.
        tapRow(mine, "品德表现、家务劳动");
        QualityQuestionListActivityUpdate440 shown = next(QualityQuestionListActivityUpdate440.class);
        idleUntil("the edit button", () -> shown.findViewById(R.id.tvText).getVisibility() == View.VISIBLE);
        click(shown, R.id.tvText);
        QualityQuestionActivityUpdate440 question = next(QualityQuestionActivityUpdate440.class);
        idleUntil("the answers", () -> find(question.findViewById(R.id.listview), "家务劳动") != null);
        assertEquals("5", ((EditText) row(question, "家务劳动").findViewById(R.id.etScore)).getText().toString());
        // Deleting 文明礼貌's picture must clear a11's url, and the new picture on 家务劳动 must land on
        // a3.
        click(row(question, "文明礼貌").findViewById(R.id.ivDel));
        pickPicture(question, row(question, "家务劳动").findViewById(R.id.ivPic));
        click(question, R.id.btnSave);
        idleUntil("the save", question::isFinishing);
        runService(UploadNinePicForOssService.class);
        JsonObject saved = evaluation("t1");
        idleUntil("the new picture", () -> answerOf(saved, "a3", "url").endsWith(".jpg"));
        assertEquals("", answerOf(saved, "a11", "url"));
        // Editing updates the seeded evaluation in place, so exactly one t1 evaluation remains
        // rather than two.
        assertEquals(1, server.store().where("qualityEvaluations", "typeId", "t1").size());
    }

    @Test
    public void aBatchScoreFillsTheTickedQuestionsUpToTheLowestFullScore() {
        QualityQuestionActivityUpdate440 question = startEvaluation(openModuleOnMine(), 0);
        tapOption(question, "文明礼貌", "A.很好");
        click(question, R.id.ivToOpen);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Ticks the whole 品德表现 group in the popup, then opens the batch score dialog for the
        // ticked questions.
        click(groupRow(popup, "品德表现").findViewById(R.id.lLayoutFirstCheck));
        click(popup.findViewById(R.id.ivManyAssess));
        Dialog batch = dialogWith("评分");
        ((EditText) batch.findViewById(R.id.etScore)).setText("11");
        click(batch.findViewById(R.id.btnConfirm));
        // 11 is refused because the lowest full score among the ticked questions is 10, which the
        // message prints as 10.0.
        assertEquals("当前选择的题目中最低分是10.0,请重新输入。", lastToast());
        ((EditText) batch.findViewById(R.id.etScore)).setText("8");
        ((EditText) batch.findViewById(R.id.etRemark)).setText("懂礼貌");
        click(batch.findViewById(R.id.btnConfirm));
        // A valid batch closes the popup. It fills the ticked 文明礼貌 and 诚实守信 with 8 and copies the
        // remark into their content fields. 家务劳动 was not ticked and stays empty.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("8", ((TextView) row(question, "文明礼貌").findViewById(R.id.tvScore)).getText().toString());
        assertEquals("8", ((EditText) row(question, "诚实守信").findViewById(R.id.etScore)).getText().toString());
        assertEquals("", ((EditText) row(question, "家务劳动").findViewById(R.id.etScore)).getText().toString());
        assertEquals("懂礼貌", ((EditText) row(question, "诚实守信").findViewById(R.id.etContent)).getText().toString());
        click(question, R.id.btnSave);
        click(dialogWith("您当前还有未完成的评价，确定保存并退出评价吗？").findViewById(R.id.dialog_btnConfirm));
        idleUntil("the save", question::isFinishing);
        // the batch score replaces the option chosen before
        assertEquals("", answerOf(evaluation("t1"), "a11", "result"));
        assertEquals("8", answerOf(evaluation("t1"), "a11", "realScore"));
    }

    @Test
    public void theReviewPageShowsTheAnswersAndSavesWhenThePageAsks() {
        QualityQuestionActivityUpdate440 question = startEvaluation(openModuleOnMine(), 0);
        score(question, "家务劳动", "9");
        // tvText on the question screen opens the review page for the answers not yet saved.
        click(question, R.id.tvText);
        QualitySeeQuestionActivity see = next(QualitySeeQuestionActivity.class);
        WebView page = see.findViewById(R.id.jsWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/StudyTeach/mobile/quality/detail.jsp"));
        // The script sent when the page finishes loading must carry detailTitle, the answered
        // question and the pupil's name.
        String sent = loaded(page);
        assertTrue(sent, sent.contains("detailTitle") && sent.contains("家务劳动") && sent.contains("王小明"));
        // The page's save call shows the same confirm dialog as the save button. It then saves and
        // hands the module a refresh extra of true.
        pageCalls(page, "save", "");
        click(dialogWith("您当前还有未完成的评价，确定保存并退出评价吗？").findViewById(R.id.dialog_btnConfirm));
        idleUntil("the save", see::isFinishing);
        assertEquals("9", answerOf(evaluation("t1"), "a3", "realScore"));
        assertTrue(next(ModuleQualityActivityV440.class).getIntent().getBooleanExtra("refresh", false));
    }

    @Test
    public void theReportPagesLoadThePupilsDataAndOpenEachOtherThroughTheBridge() {
        ModuleQualityActivityV440 module = openModule();
        // Tapping a term's cell opens its report page for quality q0 and pupil 1001.
        tapCell(module.findViewById(R.id.pul_lv), "2023-2024学年第二学期综合素质评价");
        QualityStuTableActivity report = next(QualityStuTableActivity.class);
        WebView page = report.findViewById(R.id.jsWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/StudyTeach/mobile/quality/report.jsp"));
        String sent = loaded(page);
        assertTrue(sent, sent.contains("initReportZonghe") && sent.contains("1001") && sent.contains("q0"));

        // Each page opens the next screen by calling a bridge handler with JSON naming the pupil,
        // quality and type. The next screen then loads its own page and sends it those values,
        // which is why t0 shows up in the rule page's script.
        pageCalls(page, "lookReportDetail", "{\"q_type\":\"0\",\"roleType\":\"P\",\"studentId\":\"1001\",\"quality\":\"q0\"}");
        QualityStuTableDetailActivity detail = next(QualityStuTableDetailActivity.class);
        page = detail.findViewById(R.id.jsWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/mobile/quality/reportDetail.jsp"));
        assertTrue(loaded(page).contains("initReportType"));

        pageCalls(page, "lookReportDetailType", "{\"roleType\":\"P\",\"studentId\":\"1001\",\"quality\":\"q0\",\"titleName\":\"家庭表现\","
                + "\"classId\":\"11\",\"typeId\":\"t0\",\"q_type\":\"0\"}");
        QualityStuTableRuleActivity rule = next(QualityStuTableRuleActivity.class);
        page = rule.findViewById(R.id.jsWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/mobile/quality/reportDetailRole.jsp"));
        assertTrue(loaded(page).contains("t0"));

        pageCalls(page, "lookAnswerRoleZonghe", "{\"studentId\":\"1001\",\"classId\":\"11\",\"typeId\":\"t0\",\"type\":\"0\",\"quality\":\"q0\","
                + "\"studentNames\":\"王小明\",\"answerType\":\"all\",\"q_type\":\"0\",\"role\":\"2\",\"titleName\":\"家庭表现\"}");
        QualityQuestionListActivityUpdate440 answers = next(QualityQuestionListActivityUpdate440.class);
        idleUntil("the answers", () -> find(answers.findViewById(R.id.listview), "会自己洗碗") != null);
        assertNotNull(find(answers.findViewById(R.id.listview), "8"));
        // the evaluation of a past term can only be looked at
        assertEquals(View.GONE, answers.findViewById(R.id.tvText).getVisibility());
    }

    @Test
    public void theDailyListShowsThePupilsDailyEvaluationsOfThePickedMonthByPage() {
        // Adds ten copies of qe2 dated 2024-11-10 to 2024-11-19. Together with the stored ones,
        // November then has 12 evaluations, more than one page.
        for (int i = 10; i < 20; i++) {
            JsonObject e = server.store().find("qualityEvaluations", "evaluateId", "qe2").deepCopy();
            e.addProperty("evaluateId", "qx" + i);
            e.addProperty("createDate", "2024-11-" + i + " 08:00");
            server.store().table("qualityEvaluations").add(e);
        }
        signIn(ACCOUNT, PASSWORD);
        // The rule screen is launched directly with its extras rather than reached through the
        // report pages.
        QualityStuTableRuleActivity rule = launch(QualityStuTableRuleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                QualityStuTableRuleActivity.class).putExtra("roleType", "P").putExtra("quality", "q1").putExtra("typeId", "t3"));
        pageCalls(rule.findViewById(R.id.jsWebView), "lookAnswerRoleDailay", "{\"classId\":\"11\",\"typeId\":\"t3\",\"role\":\"\","
                + "\"type\":\"1\",\"q_type\":\"0\",\"quality\":\"q1\",\"studentNames\":\"王小明\"}");
        QualityStuTableListActivityV440 daily = next(QualityStuTableListActivityV440.class);
        TextView status = daily.findViewById(R.id.textView_eval_status);
        // the term's last month is picked first; it has no evaluation
        idleUntil("the daily evaluations", () -> status.length() > 0);
        assertEquals("共0次评价", status.getText().toString());
        assertEquals("2024-2025学年第一学期综合素质评价", ((TextView) daily.findViewById(R.id.textView_subject_name)).getText().toString());
        AdapterView<?> list = ((PullToRefreshExpandableListView) daily.findViewById(R.id.listview)).getRefreshableView();
        pickMonth(daily, "2024-10");
        idleUntil("October's evaluation", () -> "共1次评价".contentEquals(status.getText()));
        assertEquals(Arrays.asList("2024年10月"), monthHeaders(list));
        pickMonth(daily, "2024-11");
        idleUntil("November's first page", () -> "共12次评价".contentEquals(status.getText()));
        // One month header plus the first page of 10 evaluations gives 11 rows. The pull-up adds
        // the remaining 2 to the same group, giving 13 rows under one header.
        assertEquals(1 + 10, list.getAdapter().getCount());
        daily.onPullUpToRefresh(null);
        // the second page's rows join the November group
        idleUntil("the next page", () -> list.getAdapter().getCount() == 1 + 12);
        assertEquals(Arrays.asList("2024年11月"), monthHeaders(list));

        tapRow(list, "张老师");
        QualityQuestionListActivityUpdate440 shown = next(QualityQuestionListActivityUpdate440.class);
        idleUntil("the teacher's evaluation", () -> find(shown.findViewById(R.id.listview), "上课发言积极") != null);
        // An evaluation by a teacher opens read-only, with tvText gone.
        assertEquals(View.GONE, shown.findViewById(R.id.tvText).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedCardIsRecordedWithItsItemsRemarkAndPicture() throws Exception {
        // Scanning the code from the home screen's 评价卡 entry opens the card screen for that card.
        scan(signIn(ACCOUNT, PASSWORD), "评价卡", "QC20241101");
        ModuleRecordStuActivity card = next(ModuleRecordStuActivity.class);
        idleUntil("the card", () -> card.findViewById(R.id.btnSave).isEnabled());
        assertEquals("2", ((TextView) card.findViewById(R.id.tvScore)).getText().toString());
        tapRow(card.findViewById(R.id.listview), "帮同学讲题");
        tapRow(card.findViewById(R.id.listview), "爱护公物");
        ((EditText) card.findViewById(R.id.etContent)).setText("帮小红讲数学题");
        // 7 is the length of the remark just typed, 帮小红讲数学题.
        assertEquals("7", ((TextView) card.findViewById(R.id.tvWatcherNum)).getText().toString());
        pickPicture(card, card.findViewById(R.id.ivPic));
        click(card, R.id.btnSave);
        idleUntil("the save", card::isFinishing);
        assertEquals("保存成功！", lastToast());
        JsonObject saved = evaluation("t4");
        // The two tapped items are saved together as result AC, with the card's score of 2 shown
        // before any tap.
        assertEquals("AC", answerOf(saved, "d1", "result"));
        assertEquals("2", answerOf(saved, "d1", "realScore"));
        assertEquals("帮小红讲数学题", answerOf(saved, "d1", "evaluate"));
        assertTrue(answerOf(saved, "d1", "url").endsWith(".jpg"));
        // The evaluator stored is the signed-in parent, matching the evaluatorId 501 name used in
        // the editing test.
        assertEquals("王建国", Store.str(saved, "evaluatorName"));
    }

    @Test
    public void aCardOfAnotherClassOrWithoutAChosenItemIsRefused() {
        // A card of another class is refused on opening: the screen finishes with a toast and
        // never offers a save.
        ModuleRecordStuActivity other = launch(ModuleRecordStuActivity.class, cardIntent("QC20241102"));
        idleUntil("the refusal", other::isFinishing);
        assertEquals("该评价卡不属于本班", lastToast());
        ModuleRecordStuActivity card = openCard("QC20241101");
        click(card, R.id.btnSave);
        // the screen shows no message for a refused save; it only lets the parent save again
        idleUntil("the refusal", () -> card.findViewById(R.id.btnSave).isEnabled());
        assertFalse(card.isFinishing());
        assertTrue(server.store().where("qualityEvaluations", "typeId", "t4").isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in and opens 素质评价 from the home screen's list of all modules. */
    private ModuleQualityActivityV440 openModule() {
        noArrears();
        return (ModuleQualityActivityV440) openFromAll(signIn(ACCOUNT, PASSWORD), "素质评价", ModuleQualityActivityV440.class);
    }

    /**
     * Opens the module already turned to the parent's evaluations, which is where evaluations are
     * added from.
     */
    private ModuleQualityActivityV440 openModuleOnMine() {
        ModuleQualityActivityV440 module = openModule();
        showMyEvaluations(module);
        return module;
    }

    /** Signs in and opens the card screen as a scan of the code would. */
    private static ModuleRecordStuActivity openCard(String code) {
        ModuleRecordStuActivity card = launch(ModuleRecordStuActivity.class, cardIntent(code));
        idleUntil("the card", () -> card.findViewById(R.id.btnSave).isEnabled());
        // Checking the root name makes a wrong card fail here rather than in a later step.
        assertEquals("乐于助人", ((TextView) card.findViewById(R.id.tvRootName)).getText().toString());
        return card;
    }

    private static Intent cardIntent(String code) {
        // A null mLoginModel is taken as signed out. This lets the refusal test build the intent
        // before any sign-in, while openCard reuses an existing session.
        if (BaseActivity.mLoginModel == null) {
            signIn(ACCOUNT, PASSWORD);
        }
        return new Intent(RuntimeEnvironment.getApplication(), ModuleRecordStuActivity.class).putExtra("content", code);
    }

    /** The page finishes loading; returns the script the screen then sent it. */
    private static String loaded(WebView page) {
        // Robolectric's WebView loads nothing, so the finish callback is called by hand. The
        // screen then evaluates its start script, which is read back here.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** What the page does when it calls a native handler through the bridge. */
    private static void pageCalls(WebView page, String handler, String data) {
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidBridge");
        try {
            // The bridge object's type is not named here, so its three-string send is found by
            // reflection. setAccessible permits the call even if that class is not public.
            Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
            send.setAccessible(true);
            send.invoke(bridge, handler, data, "1");
        } catch (ReflectiveOperationException e) {
            // Reflection failures become test failures rather than checked exceptions.
            throw new AssertionError(e);
        }
        // Running the main looper lets the screen act on the call, such as starting the next
        // activity, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The group row of the popup's list that shows the first-level name. */
    private static View groupRow(View popup, String name) {
        View text = find(popup, name);
        assertNotNull("no group " + name, text);
        View row = text;
        // Stops at the popup list's direct child, so the whole group row is returned and its check
        // area can be found by id.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void pickMonth(QualityStuTableListActivityV440 daily, String month) {
        click(daily, R.id.imageView_choose_month);
        // The month list in the popup may fill later, hence the wait before tapping.
        View months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idleUntil("the months", () -> find(months, month) != null);
        tapRow(months, month);
    }

    private static List<String> monthHeaders(AdapterView<?> list) {
        // Keeps only the month header items, in adapter order, and skips the evaluation rows
        // between them.
        List<String> months = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ModuleQualityEvalMonthListBean) {
                months.add(((ModuleQualityEvalMonthListBean) item).getMonthName());
            }
        }
        return months;
    }

    /** Turns to 我的评价 and waits for the parent's evaluations. */
    private static View showMyEvaluations(ModuleQualityActivityV440 module) {
        // radioButton2 is the 我的评价 tab. The appearance of 亲子阅读 marks the list as loaded.
        module.findViewById(R.id.radioButton2).performClick();
        View mine = module.findViewById(R.id.pul_ex_lv);
        idleUntil("my evaluations", () -> find(mine, "亲子阅读") != null);
        return mine;
    }

    /** Taps 添加评价 until the types have come and their wheel shows; returns the wheel. */
    private static NumberPicker addWheel(ModuleQualityActivityV440 module) {
        // A one-element array lets the lambda hand the wheel out. The tap is repeated on each poll
        // until a showing dialog contains 确定, and that dialog's first NumberPicker is taken as the
        // wheel.
        NumberPicker[] wheel = new NumberPicker[1];
        idleUntil("the types", () -> {
            click(module, R.id.tvAddNotice);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), "确定") != null) {
                    wheel[0] = picker(d.getWindow().getDecorView());
                    return true;
                }
            }
            return false;
        });
        return wheel[0];
    }

    /** Picks the type at the index on the wheel and waits for its questions. */
    private static QualityQuestionActivityUpdate440 startEvaluation(ModuleQualityActivityV440 module, int index) {
        // The value must be set before 确定 is picked, because the type is read from the wheel at
        // that moment.
        addWheel(module).setValue(index);
        pickSheetItem("确定");
        QualityQuestionActivityUpdate440 question = next(QualityQuestionActivityUpdate440.class);
        idleUntil("the questions", () -> find(question.findViewById(R.id.listview), "家务劳动") != null);
        return question;
    }

    private static NumberPicker picker(View view) {
        // Searches depth-first and returns the first NumberPicker found, or null when there is
        // none.
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = picker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the question list that shows the question. */
    private static View row(Activity activity, String question) {
        View text = find(activity.findViewById(R.id.listview), question);
        assertNotNull("no question " + question, text);
        View row = text;
        // The row returned is the list's direct child, so views inside it such as etScore,
        // etContent or ivPic can be found by id.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void score(Activity activity, String question, String score) {
        ((EditText) row(activity, question).findViewById(R.id.etScore)).setText(score);
    }

    private static void tapOption(Activity activity, String question, String option) {
        tapRow(row(activity, question).findViewById(R.id.listview), option);
    }

    /** Taps the row of a list (also inside a row of another list) under root that shows the text. */
    private static void tapRow(View root, String text) {
        View row = find(root, text);
        assertNotNull("no row " + text, row);
        // The climb stops at the nearest AdapterView. For an option inside a question row, that is
        // the inner option list, not the question list.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        allowTap();
        // getPositionForView maps the row back to its adapter position, and the item id comes from
        // that position, so the listener sees the same values a real tap would give.
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        // Idling lets the click's effects, such as a started activity or a refreshed list, happen
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell of a grid under root that shows the text, once it is there. */
    private static void tapCell(View root, String text) {
        idleUntil("the cell " + text, () -> find(root, text) != null);
        tapRow(root, text);
    }

    /** The parent's latest stored evaluation of 王小明 of the type. */
    private JsonObject evaluation(String typeId) {
        // Keeps the last match, so with several evaluations of the type the one added latest wins.
        // It fails when there are none.
        JsonObject found = null;
        for (JsonObject e : server.store().where("qualityEvaluations", "studentId", "1001")) {
            if (typeId.equals(Store.str(e, "typeId")) && "501".equals(Store.str(e, "evaluatorId"))) {
                found = e;
            }
        }
        assertNotNull("no evaluation of " + typeId, found);
        return found;
    }

    private static String answerOf(JsonObject evaluation, String titleId, String key) {
        // Returns null when no answer has that titleId.
        for (JsonElement a : evaluation.getAsJsonArray("answers")) {
            if (titleId.equals(Store.str(a.getAsJsonObject(), "titleId"))) {
                return Store.str(a.getAsJsonObject(), key);
            }
        }
        return null;
    }
}
