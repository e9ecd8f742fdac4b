/*
 * Robolectric tests that drive the parent app's grade, evaluation, breach and warning screens
 * against the test server's store. Each test signs in and opens a screen from the home grid, by a
 * flag or by a direct intent. It polls with idleUntil until the expected text appears, then checks
 * the visible texts that shown collects after forcing a layout. Tests edit store rows before
 * opening screens and read them afterwards to check read flags and stored replies. The @Before
 * hook runs before every test, so the paid modules can open, and the helpers at the end turn list
 * positions into taps, unwrap adapters and seed extra exams.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiao.parent.ui.activity.DetailForBreachActivity;
import com.xiao.parent.ui.activity.DetailForEvaluateActivity;
import com.xiao.parent.ui.activity.DetailForGradeActivity630;
import com.xiao.parent.ui.activity.DetailForStuWarnActivity;
import com.xiao.parent.ui.activity.GradeAnalyzeDetailActivity;
import com.xiao.parent.ui.activity.GradeAnalyzeDetailSingleActivity;
import com.xiao.parent.ui.activity.HomeAchievementActivity;
import com.xiao.parent.ui.activity.HomeBreachActivity;
import com.xiao.parent.ui.activity.HomeEvaluateActivity;
import com.xiao.parent.ui.activity.ModuleGradeHomeActivity630;
import com.xiao.parent.ui.activity.OtherStuWarningActivity;
import com.xiao.parent.ui.bean.StuWaningList;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/**
 * Grades (the exam list, one exam's results, the analysis and a course's trend, the older grade
 * view), teachers' evaluations and replies, rule breaches and pupil warnings.
 */
public class GradeModuleTest extends AppTestCase {

    // ---------------------------------------------------------------- jobs

    /** The pupil's fees are paid, so the home grid opens the paid modules. */
    @Before
    public void paidFees() {
        noArrears();
    }

    @Test
    public void anExamsResultsShowEachCoursesScore() {
        // The home grid entry is found by its label, and the returned activity is cast, so the
        // label must open exactly this screen.
        ModuleGradeHomeActivity630 list = (ModuleGradeHomeActivity630) openModule(signIn(ACCOUNT, PASSWORD), "成绩",
                ModuleGradeHomeActivity630.class);
        // The pull-to-refresh widget wraps the real ExpandableListView, and only the inner view
        // exposes the adapter whose beans childText and groupText read.
        ExpandableListView exams = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                list.findViewById(R.id.listview)).getRefreshableView();
        // Waits for the newest month's group header, which only appears once the first page has
        // loaded.
        idleUntil("the exams", () -> shown(list).contains("2024年05月"));
        // newest month first: 五月月考 语文, 五月月考 数学, then April's mid-term courses
        assertEquals("五月月考", childText(exams, 0, 0));
        // Group 1 is the second month, and child 0 is its first course score, the one the next
        // screen shows as 92.
        tapChild(exams, 1, 0);
        DetailForGradeActivity630 detail = next(DetailForGradeActivity630.class);
        idleUntil("the course's score", () -> shown(detail).contains("92"));
        assertTrue(shown(detail).containsAll(List.of("王小明的成绩单", "语文", "/100分")));
        // Opening one course marks only that course's score row read: s8 of the same exam stays
        // unread.
        assertFalse(score("s7").get("unread").getAsBoolean());
        assertTrue(score("s8").get("unread").getAsBoolean());
        click(detail, R.id.tvLookOther);
        // The totals switch from one course's full mark to the sum of three, 100 × 3 = 300, once
        // the other courses are requested.
        idleUntil("every course", () -> shown(detail).contains("/300分"));
        List<String> texts = shown(detail);
        // 276 is the sum of the three course scores: 92 + 95 + 89.
        assertTrue(texts.toString(), texts.containsAll(List.of("276", "语文", "92", "数学", "95", "英语", "89")));
        assertTrue(texts.contains("年级排名/班级排名"));
    }

    @Test
    public void theAnalysisShowsTheAverageTheStoredScoresGive() {
        // Changing the classmate's stored score before opening shows the averages are computed
        // from the store rather than fixed in the data.
        score("s11").addProperty("grade", "80");
        GradeAnalyzeDetailActivity analysis = analysisFromExam();
        List<String> texts = shown(analysis);
        // class 11 holds 王小明 and 李晓东: 语文 (92+85)/2, 数学 (95+80)/2, 英语 (89+93)/2
        assertTrue(texts.toString(), texts.containsAll(List.of("88.5", "87.5", "91")));
        // With the classmate's total at 85 + 80 + 93 = 258 against the pupil's 276, one of the
        // class's two pupils is below, which matches the expected 50%.
        assertTrue(texts.contains("已超越50%的学生"));
    }

    @Test
    public void theAnalysisOfAPupilBelowTheOthersSaysHowManyAreAhead() {
        // The classmate's total becomes 85 + 100 + 93 = 278, above the pupil's 276, so every other
        // pupil is ahead.
        score("s11").addProperty("grade", "100");
        GradeAnalyzeDetailActivity analysis = analysisFromExam();
        assertTrue(shown(analysis).contains("已落后100%的同学，需要努力啦"));
    }

    @Test
    public void aCourseTrendWithMoreScoresThanTheChartShowsDraws() {
        for (int i = 1; i <= 6; i++) {
            // For i = 1 and 2 the month digit is 1, and for i = 3 to 6 it is 2. The day is "1" + i
            // and the score "7" + i, so exam t3 falls in the second month with score 73.
            addExam("t" + i, "月考" + i, "2024-0" + (i < 3 ? 1 : 2) + "-1" + i, "7" + i);
        }
        GradeAnalyzeDetailActivity analysis = openAnalysis("r4");
        // The course row's label is its score followed by " >", and 96 is the pupil's 数学 score in
        // exam r4.
        idleUntil("the courses", () -> shown(analysis).contains("96 >"));
        click(find(analysis.getWindow().getDecorView(), "96 >"));
        GradeAnalyzeDetailSingleActivity trend = next(GradeAnalyzeDetailSingleActivity.class);
        ListView rows = trend.findViewById(R.id.lvGradeList);
        // the monthly exams in 数学: the six added, 三月月考 and 五月月考, oldest first
        idleUntil("the trend", () -> dataRows(rows) == 8);
        View chart = trend.findViewById(R.id.lineView);
        // The chart gets a concrete 720 × 480 size so that its drawing code works with nonzero
        // bounds.
        chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 720, 480);
        // No assertion follows: the test passes as long as drawing the eight points into this
        // off-screen bitmap does not throw.
        chart.draw(new Canvas(Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888)));
        // a CheckBox reports no click listener, so it is toggled as a tap does
        trend.findViewById(R.id.cBoxSameType).performClick();
        // Unticking the same-type box adds the course's 2 other-type exams: 10 − 8 = 2.
        idleUntil("every type", () -> dataRows(rows) == 10);
    }

    @Test
    public void theOlderGradeViewFiltersByTypeAndCourse() {
        // The older grade screen is reached through the "achievement" flag rather than a grid
        // label.
        HomeAchievementActivity grades = (HomeAchievementActivity) openByFlag(signIn(ACCOUNT, PASSWORD), "achievement",
                HomeAchievementActivity.class);
        idleUntil("the exams", () -> shown(grades).contains("五月月考"));
        click(grades, R.id.tv_sel);
        // The filter opens as a popup, so its choices are found in the latest popup window rather
        // than in the activity.
        View pop = latestPopup().getContentView();
        click(find(pop, "期中考试"));
        click(find(pop, "数学"));
        click(pop.findViewById(R.id.tv_sel_bottom_ok));
        // The monthly exam disappearing is the sign that the filtered reload has finished.
        idleUntil("the filtered exams", () -> !shown(grades).contains("五月月考"));
        List<String> texts = shown(grades);
        assertTrue(texts.toString(), texts.containsAll(List.of("三年级期中考试", "数学", "95", "总分：276")));
        // The course filter also drops the other courses, so no 英语 row remains.
        assertFalse(texts.contains("英语"));
    }

    @Test
    public void aReplyAppearsOnTheEvaluation() {
        HomeEvaluateActivity list = (HomeEvaluateActivity) openModule(signIn(ACCOUNT, PASSWORD), "测验评价",
                HomeEvaluateActivity.class);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.listview))
                .getRefreshableView();
        // Two data rows are expected, with pull-to-refresh headers excluded by dataRows.
        idleUntil("the evaluations", () -> dataRows(rows) == 2);
        tapRow(rows, 1);
        DetailForEvaluateActivity detail = next(DetailForEvaluateActivity.class);
        idleUntil("the evaluation", () -> shown(detail).contains("上课积极发言，思路清晰。"));
        // Opening the evaluation marks it read in the store before any reply is sent.
        assertFalse(evaluation("701").get("unread").getAsBoolean());
        // Tapping tvText opens the reply input, and sendBtn is clicked only after text has been
        // typed into it.
        click(detail, R.id.tvText);
        ((EditText) detail.findViewById(R.id.inputMsg)).setText("谢谢老师的鼓励");
        click(detail, R.id.sendBtn);
        idleUntil("the reply", () -> shown(detail).contains("谢谢老师的鼓励"));
        // The new reply is the first entry of the evaluation's replies array. It is attributed to
        // the pupil's parent, not to the signed-in account name.
        JsonObject reply = evaluation("701").getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("王小明家长", Store.str(reply, "name"));
    }

    @Test
    public void breachesListAndOpen() {
        HomeBreachActivity list = (HomeBreachActivity) openModule(signIn(ACCOUNT, PASSWORD), "违纪", HomeBreachActivity.class);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.listview))
                .getRefreshableView();
        idleUntil("the breaches", () -> dataRows(rows) == 2);
        tapRow(rows, 1);
        DetailForBreachActivity detail = next(DetailForBreachActivity.class);
        idleUntil("the breach", () -> shown(detail).contains("课间在走廊追逐打闹"));
        assertTrue(shown(detail).containsAll(List.of("张老师", "2024-05-08", "校园安全", "1.走廊追逐打闹", "扣2分")));
        // Opening the detail marks breach 901 read in the store.
        assertFalse(server.store().find("breaches", "id", "901").get("unread").getAsBoolean());
    }

    @Test
    public void warningsListAndOpen() {
        OtherStuWarningActivity list = (OtherStuWarningActivity) openByFlag(signIn(ACCOUNT, PASSWORD), "warning",
                OtherStuWarningActivity.class);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.lvWarnList))
                .getRefreshableView();
        // Both warnings are read from the list texts, because the list is checked before any row
        // is tapped.
        idleUntil("the warnings", () -> shown(list).contains("本月已迟到3次"));
        assertTrue(shown(list).contains("本周有2次作业未按时提交"));
        tapRow(rows, 1);
        DetailForStuWarnActivity detail = next(DetailForStuWarnActivity.class);
        idleUntil("the warning's facts", () -> shown(detail).contains("到校时间 08:20"));
        assertTrue(shown(detail).containsAll(List.of("迟到", "2024-05-06", "2024-05-09")));
        // Warnings are keyed by warnId, not id, so the lookup column differs from breaches.
        assertFalse(server.store().find("warnings", "warnId", "801").get("unread").getAsBoolean());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aClassExamHasOnlyAClassRankAndNoWayToTheWholeExam() {
        // r4 is a class exam, so the detail shows only a class rank.
        DetailForGradeActivity630 detail = openExam("r4", "rc402");
        idleUntil("the course", () -> shown(detail).contains("96"));
        List<String> texts = shown(detail);
        assertTrue(texts.toString(), texts.contains("班级排名"));
        assertTrue(texts.contains("1"));
        // Both the way to every course and the grade rank view are hidden for a class exam.
        assertEquals(View.GONE, detail.findViewById(R.id.tvLookOther).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tvGradeRank).getVisibility());
    }

    @Test
    public void theExamTypeFilterKeepsThatTypeAndPagesJoinTheirMonth() {
        for (int i = 1; i <= 4; i++) {
            // Scores 81 to 84 on days 1 to 4 add four single-course exams to the newest month,
            // bringing it to 6 course scores.
            addExam("m" + i, "单元测验" + i, "2024-05-0" + i, "8" + i);
        }
        ModuleGradeHomeActivity630 list = (ModuleGradeHomeActivity630) openModule(signIn(ACCOUNT, PASSWORD), "成绩",
                ModuleGradeHomeActivity630.class);
        ExpandableListView exams = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                list.findViewById(R.id.listview)).getRefreshableView();
        // 12 course scores, 10 a page: May's 6, April's 3 and the first of March's 3
        idleUntil("the first page", () -> exams.getExpandableListAdapter() != null
                && exams.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals(1, exams.getExpandableListAdapter().getChildrenCount(2));
        // The next page is requested by calling the handler directly. Its remaining March scores
        // join the existing March group, so the group count stays 3.
        list.onPullUpToRefresh(null);
        idleUntil("the second page", () -> exams.getExpandableListAdapter().getChildrenCount(2) == 3);
        assertEquals("2024年03月", groupText(exams, 2));
        assertEquals(3, exams.getExpandableListAdapter().getGroupCount());

        click(list, R.id.tv_sel);
        View pop = latestPopup().getContentView();
        click(find(pop, "期中考试"));
        // This popup confirms with tv_sel_ok, not with the older screen's tv_sel_bottom_ok.
        click(pop.findViewById(R.id.tv_sel_ok));
        idleUntil("the mid-term only", () -> exams.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(3, exams.getExpandableListAdapter().getChildrenCount(0));
        // The mid-term's three courses form the single group, and the exam name sits on its third
        // child.
        assertEquals("三年级期中考试", childText(exams, 0, 2));
    }

    @Test
    public void emptyRepliesAreRefusedAndAnEvaluationClosedToRepliesHasNoReplyButton() {
        // The second evaluation is closed to replies before sign-in, so the screen loads it in
        // that state.
        evaluation("702").addProperty("canReply", false);
        signIn(ACCOUNT, PASSWORD);
        DetailForEvaluateActivity open = launch(DetailForEvaluateActivity.class, intent(DetailForEvaluateActivity.class)
                .putExtra("evaluateId", "701"));
        idleUntil("the evaluation", () -> shown(open).contains("上课积极发言，思路清晰。"));
        click(open, R.id.tvText);
        // Sending with nothing typed is refused on the screen, and the store's replies array stays
        // empty.
        click(open, R.id.sendBtn);
        assertEquals("回复内容不能为空且不能包含特殊符号", lastToast());
        assertEquals(0, evaluation("701").getAsJsonArray("replies").size());

        DetailForEvaluateActivity closed = launch(DetailForEvaluateActivity.class, intent(DetailForEvaluateActivity.class)
                .putExtra("evaluateId", "702"));
        idleUntil("the evaluation", () -> shown(closed).contains("好的，一起加油。"));
        assertEquals(View.GONE, closed.findViewById(R.id.tvText).getVisibility());
        // its teacher's reply now counts as read: the list's red point goes
        assertEquals("1", Store.str(evaluation("702").getAsJsonArray("replies").get(1).getAsJsonObject(), "readStatus"));
    }

    @Test
    public void anotherPupilsRecordsAreRefused() {
        signIn(ACCOUNT, PASSWORD);
        launch(DetailForBreachActivity.class, intent(DetailForBreachActivity.class).putExtra("ruleId", "903"));
        idleUntil("the refusal", () -> "该违纪记录不存在".equals(lastToast()));
        // The refused breach keeps its unread flag, showing the server did not open another
        // pupil's record.
        assertTrue(server.store().find("breaches", "id", "903").get("unread").getAsBoolean());

        // Only warnId is set, because the detail receives the warning as an extra and 803 belongs
        // to another pupil.
        StuWaningList other = new com.google.gson.Gson().fromJson("{\"warnId\":\"803\"}", StuWaningList.class);
        DetailForStuWarnActivity detail = launch(DetailForStuWarnActivity.class, intent(DetailForStuWarnActivity.class)
                .putExtra("studentId", "1001").putExtra("warnInfo", other));
        // The screen closes itself on refusal, so the test waits for finishing before reading the
        // toast.
        idleUntil("the refusal", () -> detail.isFinishing());
        assertEquals("该预警不存在", lastToast());
    }

    // ---------------------------------------------------------------- helpers

    private DetailForGradeActivity630 openExam(String resultId, String resultCourseId) {
        signIn(ACCOUNT, PASSWORD);
        return launch(DetailForGradeActivity630.class, intent(DetailForGradeActivity630.class)
                .putExtra("resultId", resultId).putExtra("resultCourseId", resultCourseId));
    }

    /** The analysis opened from 王小明's 数学 score in the class exam r3, once it shows his total. */
    private GradeAnalyzeDetailActivity analysisFromExam() {
        DetailForGradeActivity630 detail = openExam("r3", "rc302");
        click(detail, R.id.ivGradeAnalyze);
        GradeAnalyzeDetailActivity analysis = next(GradeAnalyzeDetailActivity.class);
        idleUntil("the analysis", () -> shown(analysis).contains("276分"));
        return analysis;
    }

    /**
     * Only the exam is passed, with no course, so the analysis lists every course of that exam.
     */
    private GradeAnalyzeDetailActivity openAnalysis(String resultId) {
        signIn(ACCOUNT, PASSWORD);
        return launch(GradeAnalyzeDetailActivity.class, intent(GradeAnalyzeDetailActivity.class).putExtra("resultId", resultId));
    }

    /** A class exam of 王小明's class on that day with a 数学 score for him. */
    private void addExam(String id, String name, String date, String grade) {
        // The JSON is built by concatenation, so id, name and date must not contain quotes. The
        // result is a class exam for class 11 with one 数学 course, whose id is the exam id plus
        // "c".
        server.store().table("results").add(JsonParser.parseString("{\"resultId\":\"" + id + "\",\"schoolId\":\"1\","
                + "\"resultName\":\"" + name + "\",\"resultScope\":\"班级考试\",\"resultType\":\"月考\",\"classIds\":[\"11\"],"
                + "\"createDate\":\"" + date + "\",\"canView\":true,\"remark\":\"\",\"courses\":[{\"resultCourseId\":\"" + id
                + "c\",\"courseId\":\"c2\",\"courseName\":\"数学\",\"fullScore\":\"100\",\"teacherName\":\"刘老师\"}]}"));
        // The matching score row has the exam id plus "s" as its id, belongs to pupil 1001 and
        // starts unread.
        server.store().table("exams").add(JsonParser.parseString("{\"id\":\"" + id + "s\",\"resultId\":\"" + id
                + "\",\"resultCourseId\":\"" + id + "c\",\"studentId\":\"1001\",\"grade\":\"" + grade + "\",\"unread\":true}"));
    }

    private JsonObject score(String id) {
        return server.store().find("exams", "id", id);
    }

    private JsonObject evaluation(String id) {
        return server.store().find("evaluations", "evaluateId", id);
    }

    private static Intent intent(Class<?> screen) {
        // The intent targets the application context, since the screens are launched directly
        // rather than from another activity.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static List<String> shown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Width is fixed at 720, and height may grow up to 6000, so long lists lay out rows beyond
        // one screen and their texts get collected.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        // The decor is laid out at the measured height, so views exist for texts to walk.
        decor.layout(0, 0, 720, decor.getMeasuredHeight());
        return texts(decor);
    }

    private static String childText(ExpandableListView list, int group, int child) {
        // String.valueOf turns a null name into "null" instead of throwing. The cast requires the
        // adapter's children to be GradeHomeBean630Child beans.
        return String.valueOf(((com.xiao.parent.ui.bean.GradeHomeBean630.GradeHomeBean630Child)
                list.getExpandableListAdapter().getChild(group, child)).getResultName());
    }

    private static String groupText(ExpandableListView list, int group) {
        return ((com.xiao.parent.ui.bean.GradeHomeBean630) list.getExpandableListAdapter().getGroup(group)).getMonthName();
    }

    private static void tapChild(ExpandableListView list, int group, int child) {
        allowTap();
        // The packed position is turned into a flat position, which counts every visible group
        // header and child before it and depends on which groups are expanded.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
    }

    /** The list's rows of data, without the pull-to-refresh header and footer. */
    private static int dataRows(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        // The pull-to-refresh widget adds header and footer views, so counting the outer adapter
        // would include them.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // It returns -1 before any adapter is set, so a poll waiting for a count never matches an
        // unloaded list.
        return adapter == null ? -1 : adapter.getCount();
    }

    private static void tapRow(ListView list, int position) {
        allowTap();
        // The position counts the ListView's own rows, headers included, as performItemClick does,
        // and a null view is passed.
        list.performItemClick(null, position, 0);
    }

    private static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // It fails with a message instead of a later NullPointerException when no popup has
        // opened.
        assertNotNull("no popup shown", popup);
        return popup;
    }
}
