/*
 * Walks a parent through teaching evaluations under Robolectric: the evaluation list, the teachers
 * of one evaluation, the foreword, the paged questionnaire with its answer sheet, submission to
 * the test server, and the detail of the answers. Tests edit the seeded server store in place to
 * set dates, guides and existing answers, then check what the app stored. The helpers find rows
 * and pages by the text they show after forcing a layout of the window. teachersScreen keeps the
 * teacher list's controller so that a test can pause and resume it and see the list reload after a
 * child screen closes.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiao.parent.ui.activity.DetailForAssessActivity;
import com.xiao.parent.ui.activity.ModuleTeachEvaluationActivity;
import com.xiao.parent.ui.activity.TeachEvaForewordActivity;
import com.xiao.parent.ui.activity.TeachEvaQuestionActivity;
import com.xiao.parent.ui.activity.TeachEvaTeacherActivity;
import com.xiao.parent.ui.bean.TeachEvaluationBean;
import com.xiao.parent.ui.fragment.AssessQuestionFragment;
import com.xiao.parent.ui.fragment.AssessSubmitFragment;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Store;

/**
 * Teaching evaluation: the evaluations of the pupil's class and their teachers, the foreword and
 * the questionnaire of a teacher, its submission and the detail of what was answered.
 */
public class TeachEvaluationTest extends AppTestCase {

    /** The teacher list, kept to bring it back when a screen opened from it closes. */
    private ActivityController<TeachEvaTeacherActivity> teachersScreen;

    /**
     * Runs before each test; page() reads the static AssessSubmitFragment.instance for the pager's
     * last item, so the previous test's sheet must not remain there.
     */
    @Before
    public void keepTheSeededDatesAhead() {
        // in the seed 901 is open and 903 still to come; their dates move with the day the tests run
        assessment("901").addProperty("endTime", LocalDate.now().plusMonths(1).toString());
        // 903 starts two months ahead and ends six months ahead, so it stays not started whatever
        // day the tests run.
        assessment("903").addProperty("startTime", LocalDate.now().plusMonths(2).toString());
        assessment("903").addProperty("endTime", LocalDate.now().plusMonths(6).toString());
        // the answer sheet is kept until its screen is destroyed, which a test's screens never are
        AssessSubmitFragment.instance = null;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void theClassEvaluationsAndTheirTeachersAreListed() {
        noArrears();
        ModuleTeachEvaluationActivity list = (ModuleTeachEvaluationActivity) openFromAll(signIn(ACCOUNT, PASSWORD), "评教",
                ModuleTeachEvaluationActivity.class);
        // Waiting for the open evaluation's title makes sure the list has loaded before its text
        // is read once.
        idleUntil("the evaluations", () -> shown(list).contains("2026学年第一学期家长评教"));
        List<String> texts = shown(list);
        // latest start first, each with its state
        assertTrue(texts.toString(), texts.containsAll(List.of("2027年春季学期家长评教", "未开始",
                "开始时间：" + Store.str(assessment("903"), "startTime"), "2026学年第一学期家长评教", "去评价",
                "截止时间：" + Store.str(assessment("901"), "endTime"), "2026年春季学期家长评教", "已结束")));
        // The not-yet-started evaluation must come above the open one.
        assertTrue(texts.indexOf("2027年春季学期家长评教") < texts.indexOf("2026学年第一学期家长评教"));
        // The pull-to-refresh widget wraps the real ListView, which is what takes the item click.
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.listview))
                .getRefreshableView();
        allowTap();
        // Position 2 counts on the ListView itself and must land on evaluation 901, as the extra
        // check below confirms.
        rows.performItemClick(null, 2, 0);
        TeachEvaTeacherActivity teachers = next(TeachEvaTeacherActivity.class);
        assertEquals("901", teachers.getIntent().getStringExtra("assessId"));
        // The pending count of two shows that the teacher list has loaded.
        idleUntil("the teachers", () -> shown(teachers).contains("待评价(2)"));
        texts = shown(teachers);
        assertTrue(texts.toString(), texts.containsAll(List.of("语文", "张老师", "数学", "刘老师", "任课教师评价表",
                "*当前尚有未评价的老师哦~")));
        // 英语 is taught in the other class
        assertFalse(texts.contains("陈老师"));
    }

    @Test
    public void answeringEveryQuestionAndSubmittingMarksTheTeacherDone() {
        TeachEvaTeacherActivity teachers = openTeachers("901");
        // Only a teacher still to evaluate has the start button, and it is looked up within that
        // teacher's row.
        click(find(childRow(teachers, "张老师"), "开始评价"));
        TeachEvaForewordActivity foreword = next(TeachEvaForewordActivity.class);
        idleUntil("the foreword", () -> shown(foreword).contains("各位家长：本次评教不记名，请结合孩子在校的感受，如实作答每一道题。"));
        // The foreword's button closes the foreword and opens the questions.
        click(foreword, R.id.btn);
        assertTrue(foreword.isFinishing());
        TeachEvaQuestionActivity questions = next(TeachEvaQuestionActivity.class);
        idleUntil("the questions", () -> shown(questions).contains("【单选】1.老师上课是否认真负责？"));
        // The index text "1/3" shows the first of three questions.
        assertTrue(shown(questions).contains("1/3"));
        tapOption(questions, "B.比较认真");
        // goTo switches pages without animation and lays them out, so tapOption finds the new page
        // at once.
        goTo(questions, 1);
        // The second question takes several options; tapping two keeps both, and they are stored
        // together as "AC".
        tapOption(questions, "A.电话");
        tapOption(questions, "C.网络平台");
        goTo(questions, 2);
        ((EditText) page(questions).findViewById(R.id.edt)).setText("希望多布置阅读作业");
        // btnGoCard jumps to the answer sheet, the pager's last page.
        click(questions, R.id.btnGoCard);
        click(page(questions).findViewById(R.id.btn));
        idleUntil("the submission", questions::isFinishing);
        assertEquals("提交成功", lastToast());
        // The answers are stored under the teacher's evalTeacherId 9011, with the parent and pupil
        // ids of the signed-in account.
        JsonObject stored = server.store().where("assessAnswers", "evalTeacherId", "9011").get(0);
        assertEquals("501", Store.str(stored, "parentId"));
        assertEquals("1001", Store.str(stored, "studentId"));
        // results lists each answer's result in order: one letter, the letters of a multiple
        // choice run together, and the typed text.
        assertEquals("[B, AC, 希望多布置阅读作业]", results(stored).toString());

        // back on the teachers, 张老师 is done and his detail shows the answers
        teachersScreen.pause().resume();
        idleUntil("the teacher done", () -> shown(teachers).contains("已评价(1)"));
        assertTrue(shown(teachers).contains("待评价(1)"));
        assertNull(find(childRow(teachers, "张老师"), "开始评价"));
        // Tapping a teacher who is already done opens the detail rather than the questionnaire.
        tapChild(teachers, "张老师");
        DetailForAssessActivity detail = next(DetailForAssessActivity.class);
        idleUntil("the answers", () -> shown(detail).contains("希望多布置阅读作业"));
        assertTrue(shown(detail).containsAll(List.of("教学态度", "【单选】1.老师上课是否认真负责？", "意见建议",
                "【问答】3.您对老师有什么建议？")));
        // The grid index counts only visible choice grids, so 0 and 1 are the two choice
        // questions.
        assertEquals("[B]", checked(detail, 0).toString());
        assertEquals("[A, C]", checked(detail, 1).toString());
    }

    @Test
    public void submittingWithAChoiceUnansweredIsRefused() {
        // openQuestions opens the questionnaire of teacher 9012 directly, without the lists.
        TeachEvaQuestionActivity questions = openQuestions("9012");
        tapOption(questions, "A.非常认真");
        // tvText jumps to the answer sheet with the second question still unanswered.
        click(questions, R.id.tvText);
        View sheet = page(questions);
        click(sheet.findViewById(R.id.btn));
        // The refusal dialog appears, the screen stays, and nothing reaches the store.
        assertNotNull(dialogWith("还有题目未作答，请完成后再提交"));
        assertFalse(questions.isFinishing());
        assertTrue(server.store().where("assessAnswers", "evalTeacherId", "9012").isEmpty());
    }

    // ---------------------------------------------------------------- rules and branches

    @Test
    public void anEndedEvaluationShowsTheGivenUpTeacherWithoutAnswers() {
        // In the seed, evaluation 902 has already ended.
        TeachEvaTeacherActivity teachers = openTeachers("902");
        idleUntil("the teachers", () -> shown(teachers).contains("已放弃(1)"));
        assertTrue(shown(teachers).containsAll(List.of("已评价(1)", "*评教已结束，未评价的老师不能再评价")));
        // The teacher who was given up has no start button.
        assertNull(find(childRow(teachers, "刘老师"), "开始评价"));
        tapChild(teachers, "刘老师");
        DetailForAssessActivity detail = next(DetailForAssessActivity.class);
        idleUntil("the questions", () -> shown(detail).contains("【单选】1.您对老师本学期的教学是否满意？"));
        // Nothing was answered, so no option is ticked.
        assertEquals("[]", checked(detail, 0).toString());
    }

    @Test
    public void aTeacherEvaluatedMeanwhileCanNotBeSubmittedAgain() {
        // Index 3 is the page after the three questions, the answer sheet.
        TeachEvaQuestionActivity questions = openQuestions("9012");
        tapOption(questions, "A.非常认真");
        goTo(questions, 1);
        tapOption(questions, "B.家长会");
        goTo(questions, 3);
        // An answer for the same teacher is put into the store directly, so the server sees one
        // already there when the app submits.
        server.store().table("assessAnswers").add(JsonParser.parseString("{\"assessId\":\"901\",\"evalTeacherId\":\"9012\","
                + "\"evalModelId\":\"91\",\"studentId\":\"1001\",\"parentId\":\"501\",\"answers\":[]}"));
        click(page(questions).findViewById(R.id.btn));
        idleUntil("the refusal", () -> "您已评价过该老师".equals(lastToast()));
        assertFalse(questions.isFinishing());
        // Only the inserted answer is there; the app's submission was not added.
        assertEquals(1, server.store().where("assessAnswers", "evalTeacherId", "9012").size());
    }

    @Test
    public void aClosedEvaluationTakesNoAnswersAndOneNotStartedNoTeachers() {
        TeachEvaQuestionActivity questions = openQuestions("9012");
        tapOption(questions, "C.一般");
        goTo(questions, 1);
        tapOption(questions, "A.电话");
        goTo(questions, 3);
        // Moving the end to yesterday closes 901 between answering and submitting.
        assessment("901").addProperty("endTime", LocalDate.now().minusDays(1).toString());
        click(page(questions).findViewById(R.id.btn));
        idleUntil("the refusal", () -> "评教已结束".equals(lastToast()));
        assertTrue(server.store().where("assessAnswers", "evalTeacherId", "9012").isEmpty());

        // The setup puts 903 two months ahead, so its teachers are refused with a toast;
        // openTeachers accepts a toast as the end of its wait.
        openTeachers("903");
        idleUntil("the refusal", () -> "评教尚未开始".equals(lastToast()));
    }

    @Test
    public void withoutAForewordTheQuestionsOpenAtOnceAndBackAsksFirst() {
        // With an empty guide the foreword screen is skipped.
        assessment("901").addProperty("guide", "");
        TeachEvaTeacherActivity teachers = openTeachers("901");
        // Tapping a teacher still to evaluate opens the questions directly.
        tapChild(teachers, "刘老师");
        TeachEvaQuestionActivity questions = next(TeachEvaQuestionActivity.class);
        idleUntil("the questions", () -> shown(questions).contains("【单选】1.老师上课是否认真负责？"));
        click(questions, R.id.tvText);
        // from the answer sheet back returns to the question, from a question it asks first
        click(questions, R.id.tvBack);
        // Back from the sheet returns to the question it was opened from, here the first one.
        assertEquals(0, ((ViewPager) questions.findViewById(R.id.viewpager)).getCurrentItem());
        click(questions, R.id.tvBack);
        // The exit dialog's confirm button is found by its text in the dialog window.
        click(find(dialogWith("是否确定退出当前评估?").getWindow().getDecorView(), "确定"));
        assertTrue(questions.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject assessment(String id) {
        // The returned object is the stored row itself; the tests change what the server answers
        // by editing it in place.
        return server.store().find("teachAssessments", "assessId", id);
    }

    /** The teachers of an evaluation, opened as its row in the list does. */
    private TeachEvaTeacherActivity openTeachers(String assessId) {
        signIn(ACCOUNT, PASSWORD);
        // Built with Robolectric.buildActivity rather than launch, so the controller can be kept
        // for a later pause and resume.
        teachersScreen = Robolectric.buildActivity(TeachEvaTeacherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeachEvaTeacherActivity.class).putExtra("assessId", assessId));
        TeachEvaTeacherActivity teachers = teachersScreen.setup().get();
        // The wait ends at either the first group or a toast, since an evaluation that has not
        // started shows no groups.
        idleUntil("the teachers", () -> listOf(teachers).getExpandableListAdapter().getGroupCount() > 0
                || lastToast() != null);
        return teachers;
    }

    /** The questionnaire of 901's teacher of 王小明's class, opened as the teacher list does. */
    private static TeachEvaQuestionActivity openQuestions(String evalTeacherId) {
        signIn(ACCOUNT, PASSWORD);
        // evalModelId 91 is the model of evaluation 901, the same ids as the answer inserted in
        // the resubmission test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachEvaQuestionActivity.class)
                .putExtra("assessId", "901").putExtra("evalModelId", "91").putExtra("evalTeacherId", evalTeacherId);
        TeachEvaQuestionActivity questions = launch(TeachEvaQuestionActivity.class, intent);
        idleUntil("the questions", () -> shown(questions).contains("【单选】1.老师上课是否认真负责？"));
        return questions;
    }

    private static ExpandableListView listOf(Activity teachers) {
        return teachers.findViewById(R.id.listview);
    }

    /** The teacher list's row of the teacher. */
    private static View childRow(TeachEvaTeacherActivity teachers, String teacher) {
        ExpandableListView list = listOf(teachers);
        // Laying out the window first creates the list's child views; without it the loop below
        // would find no children.
        shown(teachers);
        // Only laid-out children are scanned, so a teacher must fit within the measured window to
        // be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), teacher) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(teacher + " is not listed");
    }

    private static void tapChild(TeachEvaTeacherActivity teachers, String teacher) {
        ExpandableListView list = listOf(teachers);
        View row = childRow(teachers, teacher);
        allowTap();
        // getPositionForView gives the flat position, with group rows counted, that
        // performItemClick expects.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The page the questionnaire shows: a question (numbered from 1 in txtIndex) or the answer sheet. */
    private static View page(TeachEvaQuestionActivity questions) {
        ViewPager pager = questions.findViewById(R.id.viewpager);
        shown(questions);
        // The last pager item is the answer sheet, whose view comes from the static instance.
        int current = pager.getCurrentItem();
        if (current == pager.getAdapter().getCount() - 1) {
            return AssessSubmitFragment.instance.getView();
        }
        // Neighbouring question pages are attached too, so the page is chosen by an index text
        // that starts with current + 1 and a slash; for example "1/" matches "1/3" but not "11/3".
        for (Fragment fragment : questions.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (fragment instanceof AssessQuestionFragment && view != null && ((TextView) view.findViewById(R.id.txtIndex))
                    .getText().toString().startsWith((current + 1) + "/")) {
                return view;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Swipes the questionnaire to a page. */
    private static void goTo(TeachEvaQuestionActivity questions, int position) {
        ((ViewPager) questions.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // Laying out after the switch makes the new page's views ready for the next lookup.
        shown(questions);
    }

    private static void tapOption(TeachEvaQuestionActivity questions, String option) {
        View row = find(page(questions), option);
        assertNotNull(option + " is not shown", row);
        // Climbs from the matched text to the row that is a direct child of the option ListView,
        // since performItemClick needs that row and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Lays the page out again so the tick is drawn before the next lookup.
        shown(questions);
    }

    /** The options the detail shows ticked for its n-th choice question. */
    private static List<String> checked(DetailForAssessActivity detail, int n) {
        List<String> options = new java.util.ArrayList<>();
        int found = 0;
        android.widget.LinearLayout rows = detail.findViewById(R.id.llayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View grid = rows.getChildAt(i).findViewById(R.id.gridview);
            // found rises only on visible grids because of the short-circuit; for n = 1 the first
            // visible grid returns 0, is skipped and sets found to 1, and the second returns 1 and
            // is read.
            if (grid == null || grid.getVisibility() != View.VISIBLE || found++ != n) {
                continue;
            }
            AdapterView<?> optionGrid = (AdapterView<?>) grid;
            for (int j = 0; j < optionGrid.getAdapter().getCount(); j++) {
                TeachEvaluationBean.QuestionOptionBean bean = (TeachEvaluationBean.QuestionOptionBean) optionGrid.getAdapter().getItem(j);
                // Each option bean carries its own ticked flag, isCheked, as the adapter holds it.
                if (bean.isCheked) {
                    options.add(bean.option);
                }
            }
        }
        return options;
    }

    private static List<String> results(JsonObject stored) {
        List<String> list = new java.util.ArrayList<>();
        // The answers array keeps the question order, so the list reads in order like the
        // questionnaire.
        JsonArray answers = stored.getAsJsonArray("answers");
        for (int i = 0; i < answers.size(); i++) {
            list.add(Store.str(answers.get(i).getAsJsonObject(), "result"));
        }
        return list;
    }

    private static List<String> shown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A width of exactly 720 and a height of at most 6000 give every view a size; the layout
        // at the measured height then creates list rows, and texts collects the strings.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 720, decor.getMeasuredHeight());
        return texts(decor);
    }
}
