/*
 * Drives the moral-education screens end to end and checks both what they show and the rows that
 * server.store() holds afterwards. Private helpers cover the shared steps: openMoralHome and
 * openMoralManage enter the two module homes, and openFirstTask opens the question pager from the
 * assessment dialog. show, answer and toSubmitPage then fill in that pager and send it. Each test
 * opens its module fresh, and the tests dismiss or use the 去考评 dialog that the moral home puts up
 * before they tap the home's own views. The @Before hook clears the submit page's static field, so
 * a screen from an earlier test cannot be reached through it.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.ModuleMoralEduMainActivity;
import com.xiao.parent.ui.activity.ModuleMoralManageHomeActivity;
import com.xiao.parent.ui.activity.MoralEduGroupActivity;
import com.xiao.parent.ui.activity.MoralEduTableActivity;
import com.xiao.parent.ui.activity.MoralEduTaskActivity;
import com.xiao.parent.ui.activity.MoralManageDetailsActivity;
import com.xiao.parent.ui.activity.MoralityQuestionActivity;
import com.xiao.parent.ui.activity.MoralityQuestionDetailActivity;
import com.xiao.parent.ui.fragment.MoralitySubmitFragment;
import com.xiao.parent.view.StarBar;
import com.xiao.parent.view.rangedate.CalendarPickerView;



import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** Moral education: the growth tree, assessments and their table, growth news, moral management. */
public class MoralTest extends AppTestCase {

    /** Signs in and taps 德育评价 on the home grid. */
    private ModuleMoralEduMainActivity openMoralHome() {
        // noArrears runs before signIn. The tile is found by the module's label string and clicked
        // through the grid at its real position, so the home's item-click handler picks the module
        // as a user tap would.
        noArrears();
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        AdapterView<?> grid = home.findViewById(R.id.gridview);
        View tile = find(grid, home.getString(R.string.module_morality));
        grid.performItemClick(tile, grid.getPositionForView(tile), 0);
        ModuleMoralEduMainActivity main = next(ModuleMoralEduMainActivity.class);
        // The home is returned only once the tree text is non-empty. Callers read the energy and
        // pot counts straight away.
        idleUntil("the tree", () -> ((TextView) main.findViewById(R.id.textView_getTree)).length() > 0);
        return main;
    }

    /** The submit page keeps itself in a static field while its screen lives; a finished screen of another test leaves it. */
    @Before
    public void forgetTheSubmitPage() {
        MoralitySubmitFragment.instance = null;
    }

    /** Taps the row of a list (also a pull-to-refresh one) under root that shows the text. */
    private static void tapRow(View root, String text) {
        View row = find(root, text);
        assertNotNull("no row " + text, row);
        View parent = row;
        // Climbs from the text view up to the list's direct child, because getPositionForView and
        // performItemClick need the row view itself, not a view nested inside it.
        while (!(parent.getParent() instanceof AdapterView)) {
            parent = (View) parent.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) parent.getParent();
        list.performItemClick(parent, list.getPositionForView(parent), 0);
    }

    /** The view of the question page the pager shows. */
    private static View page(MoralityQuestionActivity activity, int index) {
        View page = built(activity, index);
        assertNotNull("no page " + index, page);
        return page;
    }

    /** The view of the question page if the pager has built it yet, else null. */
    private static View built(MoralityQuestionActivity activity, int index) {
        // Scans every fragment the activity's manager holds, so any page the pager has already
        // built is found, whichever page is current. A fragment with arguments but no "index" key
        // reads as 0 from Bundle.getInt and so counts as page 0. Fragments without arguments, or
        // without a view yet, are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("index") == index && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Turns the answering pager to the page. */
    private static void show(MoralityQuestionActivity activity, int index) {
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index);
        // setCurrentItem only asks for the page. The wait ends when built finds the page's view,
        // so answer can then look it up through page.
        idleUntil("page " + index, () -> built(activity, index) != null);
    }

    /** Opens the answer sheet with the submit button. */
    private static void toSubmitPage(MoralityQuestionActivity activity) {
        // The wait is on btn being present, because that button is the submit action the callers
        // click next.
        click(activity, R.id.tvText);
        idleUntil("the submit page", () -> activity.findViewById(R.id.btn) != null);
    }

    /** Picks the option and gives the stars on the question page shown. */
    private static void answer(MoralityQuestionActivity activity, int index, String option, int stars) {
        View page = page(activity, index);
        ListView options = page.findViewById(R.id.listview);
        // The option row is found by its label and clicked at its own list position, so the page's
        // item-click handling runs. The stars are then set directly on the StarBar.
        View row = find(options, option);
        options.performItemClick(row, options.getPositionForView(row), 0);
        ((StarBar) page.findViewById(R.id.StarBar)).setStarMark(stars);
    }

    /** Taps the row with the text in the popup window shown last. */
    private static void tapPopupRow(String text) {
        // Robolectric keeps the popup window shown last, and the check requires it to still be
        // showing. After the row tap the main looper is idled, so the work the pick triggers is
        // handled before the caller reads the screen.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tapRow(popup.getContentView(), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MoralityQuestionActivity openFirstTask() {
        // The questions count as loaded once page 0 exists and its question text is non-empty.
        click(dialogWith("去考评").findViewById(R.id.button_kaoping));
        MoralityQuestionActivity question = next(MoralityQuestionActivity.class);
        idleUntil("the questions", () -> built(question, 0) != null
                && ((TextView) built(question, 0).findViewById(R.id.txtAsk)).length() > 0);
        return question;
    }

    @Test
    public void theHomeShowsTheEnergyAndCollectingABallFillsTheWaterPot() {
        // Ball 1 shows 7 and ball 2 shows 6, while ball 3 is gone. Collecting ball 1 marks energy
        // e6 as collected in the store and raises the pot count from X1 to X2. Tapping the pot
        // spends one, back to X1, and leaves waterUsed at 10 on the student's tree.
        ModuleMoralEduMainActivity main = openMoralHome();
        assertEquals("10", text(main, R.id.textView_getPower));
        assertEquals("拾金不昧", text(main, R.id.textView_title));
        assertEquals("7", text(main, R.id.textView_ball1));
        assertEquals("6", text(main, R.id.textView_ball2));
        assertEquals(View.GONE, main.findViewById(R.id.textView_ball3).getVisibility());
        assertEquals("X1", text(main, R.id.textView_shuihu_size));
        dialogWith("去考评").dismiss();

        click(main, R.id.textView_ball1);
        idleUntil("two pots", () -> "X2".equals(text(main, R.id.textView_shuihu_size)));
        assertTrue(server.store().find("moralEnergies", "energyId", "e6").get("collected").getAsBoolean());
        click(main, R.id.linearLayout_shuiHu);
        idleUntil("one pot left", () -> "X1".equals(text(main, R.id.textView_shuihu_size)));
        assertEquals(10, server.store().find("moralTrees", "studentId", "1001").get("waterUsed").getAsInt());
    }

    @Test
    public void aPotIsSpentOnlyWhileTheStockLasts() {
        // With X1 of each, the first tap on the pot and on the fertiliser hides that count. A
        // second pot tap only toasts, and the store shows waterUsed and soilUsed at 10 each.
        ModuleMoralEduMainActivity main = openMoralHome();
        dialogWith("去考评").dismiss();
        assertEquals("X1", text(main, R.id.textView_yangliao_size));
        click(main, R.id.linearLayout_shuiHu);
        idleUntil("the pot spent", () -> main.findViewById(R.id.textView_shuihu_size).getVisibility() == View.GONE);
        click(main, R.id.linearLayout_shuiHu);
        assertEquals("亲,您的小水壶没水了奥", lastToast());
        click(main, R.id.linearLayout_yangLiao);
        idleUntil("the fertiliser spent", () -> main.findViewById(R.id.textView_yangliao_size).getVisibility() == View.GONE);
        JsonObject tree = server.store().find("moralTrees", "studentId", "1001");
        assertEquals(10, tree.get("waterUsed").getAsInt());
        assertEquals(10, tree.get("soilUsed").getAsInt());
    }

    @Test
    public void anAnsweredAssessmentLeavesTheTasksAndShowsInTheTable() {
        // Page 0 gets 5 stars, a picture and a text, page 1 gets 4 stars and page 2 gets 3. The
        // parent point later shown in the table, 12, matches their sum 5 + 4 + 3, as does the
        // summary on the detail page.
        ModuleMoralEduMainActivity main = openMoralHome();
        MoralityQuestionActivity question = openFirstTask();
        show(question, 0);
        answer(question, 0, "A.总是", 5);
        pickPicture(question, page(question, 0).findViewById(R.id.ivPic));
        ((android.widget.EditText) page(question, 0).findViewById(R.id.etContent)).setText("见到邻居会问好");
        show(question, 1);
        answer(question, 1, "B.经常", 4);
        show(question, 2);
        answer(question, 2, "A.总是", 3);
        toSubmitPage(question);
        click(question.findViewById(R.id.btn));
        click(dialogWith("我知道了").findViewById(R.id.dialog_btnConfirm));
        assertTrue(question.isFinishing());
        JsonObject sheet = server.store().find("moralSheets", "markerId", "m1");
        assertTrue(sheet.get("submitted").getAsBoolean());
        // The upload service is run directly. The test then waits until the store's first answer
        // has a url ending in .jpg.
        runService(UploadNinePicForOssService.class);
        idleUntil("the picture on the answer", () -> Store.str(sheet.getAsJsonArray("answers").get(0).getAsJsonObject(), "url").endsWith(".jpg"));

        click(main, R.id.relativeLayout_renWu);
        MoralEduTaskActivity tasks = next(MoralEduTaskActivity.class);
        idleUntil("the tasks", () -> find(tasks.getWindow().getDecorView(), "第一学期德育评价") != null);
        assertNotNull(find(tasks.getWindow().getDecorView(), "待查看"));
        // After sending, no task shows 待完成, while 待查看 and 已截止 still show.
        assertEquals(null, find(tasks.getWindow().getDecorView(), "待完成"));
        assertNotNull(find(tasks.getWindow().getDecorView(), "已截止"));
        // Drains the intents of screens started earlier, so the check after the next tap sees only
        // what that tap started. Here the 十一月 task row opens nothing.
        while (shadowOf(tasks).getNextStartedActivity() != null) {
            // screens started before
        }
        tapRow(tasks.getWindow().getDecorView(), "十一月德育评价");
        assertEquals(null, shadowOf(tasks).getNextStartedActivity());
        tapRow(tasks.getWindow().getDecorView(), "第一学期德育评价");
        MoralEduTableActivity table = next(MoralEduTableActivity.class);
        idleUntil("the table", () -> text(table, R.id.textView_parentPoint).length() > 0);
        assertEquals("12", text(table, R.id.textView_parentPoint));
        assertEquals("14", text(table, R.id.textView_tch_allPoint));
        assertEquals("49", text(table, R.id.textView_totalPoint));
        assertEquals("文明之星", text(table, R.id.textView_status));
        // Opening the table clears the task's unread flag in the store.
        assertFalse(server.store().find("moralTasks", "markerId", "m1").get("unread").getAsBoolean());

        click(table, R.id.textView_parent_mark);
        MoralityQuestionDetailActivity detail = next(MoralityQuestionDetailActivity.class);
        idleUntil("the answers", () -> find(detail.getWindow().getDecorView(), "见到邻居会问好") != null);
        assertEquals("打分汇总：12分", text(detail, R.id.tvCount));
        assertNotNull(find(detail.getWindow().getDecorView(), "1.孩子在家能主动问候长辈"));
    }

    @Test
    public void anUnansweredQuestionKeepsTheAssessmentFromBeingSent() {
        // Question 1 is left unanswered. The submit tap only toasts, the sheet stays unsubmitted
        // in the store, and the question screen stays open.
        openMoralHome();
        MoralityQuestionActivity question = openFirstTask();
        show(question, 0);
        answer(question, 0, "A.总是", 5);
        show(question, 2);
        answer(question, 2, "C.偶尔", 2);
        toSubmitPage(question);
        click(question.findViewById(R.id.btn));
        assertEquals("您还有未完成的考核题目哦", lastToast());
        assertFalse(server.store().find("moralSheets", "markerId", "m1").get("submitted").getAsBoolean());
        assertFalse(question.isFinishing());
    }

    @Test
    public void theNewsListsTheMonthAndTheSubjectPicked() {
        ModuleMoralEduMainActivity main = openMoralHome();
        dialogWith("去考评").dismiss();
        // The news opens on month 2025-01. Picking 文明礼仪 in the popup empties the list, and the
        // wait is for that subject's item to appear. After that, the other subject's item is gone
        // and a "+4" text shows.
        click(main, R.id.relatView_chengzhang_all);
        MoralEduGroupActivity news = next(MoralEduGroupActivity.class);
        idleUntil("the news", () -> find(news.getWindow().getDecorView(), "拾金不昧") != null);
        assertEquals("2025-01", text(news, R.id.textView_choose_month));
        assertNotNull(find(news.getWindow().getDecorView(), "升旗仪式"));

        click(news, R.id.textView_choose_subject);
        tapPopupRow("文明礼仪");
        // the list is emptied at once and filled when the answer comes
        idleUntil("the subject's news", () -> find(news.getWindow().getDecorView(), "礼让同学") != null);
        assertNull(find(news.getWindow().getDecorView(), "升旗仪式"));
        assertNotNull(find(news.getWindow().getDecorView(), "+4"));

        // The month pick is waited out through idleUntilAnswered rather than for a list item. The
        // test then checks that the subject's item is gone and that the label reads the picked
        // month.
        click(news, R.id.textView_choose_month);
        tapPopupRow("2024-12");
        idleUntilAnswered();
        assertNull(find(news.getWindow().getDecorView(), "礼让同学"));
        assertEquals("2024-12", text(news, R.id.textView_choose_month));
    }

    private ModuleMoralManageHomeActivity openMoralManage() {
        // The module is started through ModuleControl by its key instead of a home tile. The page
        // counts as ready once the period total is non-empty.
        ModuleControl.startActivity(signIn(ACCOUNT, PASSWORD), "moral_manage", "0");
        ModuleMoralManageHomeActivity manage = next(ModuleMoralManageHomeActivity.class);
        idleUntil("the totals", () -> text(manage, R.id.tvSumPoint).length() > 0);
        return manage;
    }

    @Test
    public void aPeriodSumsWhatTheStoreHoldsInItAndLeadingAWeekWinsACup() {
        // A study record scored 4 is added to the store before the page opens, dated inside the
        // week that is picked later. The term total reads 7. For the picked week, the total of 5
        // is the added 7 plus the deducted -2. Class rank 1 comes with one cup, and tapping the
        // cup shows that week's dialog.
        JsonObject record = new JsonObject();
        record.addProperty("recordId", "r9");
        record.addProperty("moralId", "1");
        record.addProperty("studentId", "1001");
        record.addProperty("typeKey", "study");
        record.addProperty("name", "学习");
        record.addProperty("itemName", "帮助同学");
        record.addProperty("score", "4");
        record.addProperty("date", "2025-01-10");
        server.store().table("moralScores").add(record);
        ModuleMoralManageHomeActivity manage = openMoralManage();
        assertEquals("日常行为", text(manage, R.id.tvTitle));
        assertEquals("2024学年第一学期", text(manage, R.id.tvChooseRangeDate));
        assertEquals("7", text(manage, R.id.tvSumPoint));

        click(manage, R.id.tvChooseRangeDate);
        tapPopupRow("2025年1月第2周");
        idleUntil("the week's total", () -> "5".equals(text(manage, R.id.tvSumPoint)));
        assertEquals("7", text(manage, R.id.tvAddPoint));
        assertEquals("-2", text(manage, R.id.tvDelPoint));
        assertEquals("1", text(manage, R.id.tvClassRank));
        assertEquals("× 1", text(manage, R.id.tvCupNum));
        click(manage, R.id.tvCupNum);
        dialogWith("2025-01-06至2025-01-12 班级第一");
    }

    @Test
    public void aDayOfThePeriodShowsItsPointsAndTheRecordsOfAKind() {
        ModuleMoralManageHomeActivity manage = openMoralManage();
        // setSelection to the last entry scrolls the calendar list to its end, so the wanted day's
        // cell gets laid out. The cell is found by its Date tag, and findViewWithTag compares with
        // equals, so the tag must equal that day at midnight as GregorianCalendar builds it (month
        // 0 is January). After 完成, the total shows the day's -2 and the label shows the day with
        // dots.
        click(manage, R.id.tvChooseSingleDate);
        android.app.Dialog calendar = dialogWith("完成");
        CalendarPickerView picker = calendar.findViewById(R.id.calendar_view);
        picker.setSelection(picker.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        click(picker.findViewWithTag(new java.util.GregorianCalendar(2025, 0, 8).getTime()));
        click(calendar.findViewById(R.id.tvCompleteDate));
        idleUntil("the day's total", () -> "-2".equals(text(manage, R.id.tvSumPoint)));
        assertEquals("2025.01.08", text(manage, R.id.tvChooseSingleDate));

        // Tapping the 纪律 row opens details titled 纪律 that list its records. tvText there opens a
        // notice, which is closed with 我知道了.
        tapRow(manage.findViewById(R.id.lvClassData), "纪律");
        MoralManageDetailsActivity details = next(MoralManageDetailsActivity.class);
        assertEquals("纪律", text(details, R.id.tvTitle));
        assertNotNull(find(details.getWindow().getDecorView(), "课间追跑"));
        click(details, R.id.tvText);
        click(dialogWith("我知道了").findViewById(R.id.dialog_btnConfirm));
    }
}
