/*
 * Robolectric tests for meal ordering (dish limits, submitting, listing, editing and evaluating
 * orders), daily health checks with their calendar, temperature and physical reports, and the
 * health keeper page, run against the `server` fixture. Each test signs in and opens its module by
 * key through `ModuleControl.startActivity`, then works inside that module's activities and
 * fragments. Helpers find fragment views by fragment type, unwrap `HeaderViewListAdapter` to read
 * item beans, tap calendar cells at computed coordinates and read the drawn month by catching
 * `Canvas.drawText`. Results are checked both in the views and in the store's records, read with
 * `Store.str`.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.activity.AddOrEditOrderDishListActivity;
import com.xiao.parent.ui.activity.AddOrderEvaluateActivity;
import com.xiao.parent.ui.activity.DailyHealthQuestionPageActivity;
import com.xiao.parent.ui.activity.DailyHealthRecordActivity;
import com.xiao.parent.ui.activity.DetailForDishActivity;
import com.xiao.parent.ui.activity.DetailForOrderListActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomeHealthyKeeperActivity;
import com.xiao.parent.ui.activity.ModuleDailyHealthActivity;
import com.xiao.parent.ui.activity.ModuleHealthReportActivity;
import com.xiao.parent.ui.activity.ModulePhysicalHealthActivity;
import com.xiao.parent.ui.activity.OtherOrderingManageActivity;
import com.xiao.parent.ui.bean.DailyHealthHomeLeftBean;
import com.xiao.parent.ui.bean.HealthReportHomeBean;
import com.xiao.parent.ui.bean.MenuContentList;
import com.xiao.parent.ui.bean.OrderEvaList;
import com.xiao.parent.ui.bean.OrderList;
import com.xiao.parent.ui.bean.OrderingHomeDayList;
import com.xiao.parent.ui.fragment.DailyHealthLeftFragment;
import com.xiao.parent.ui.fragment.DailyHealthRightFragment;
import com.xiao.parent.ui.fragment.OrderingManageAddFragment;
import com.xiao.parent.ui.fragment.OrderingManageEvaluateFragment;
import com.xiao.parent.ui.fragment.OrderingManageOrderListFragment;
import com.xiao.parent.view.MyListView;
import com.xiao.parent.view.StarBar;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Meal ordering, daily health, temperature and physical reports, the health keeper. */
public class OrderingHealthTest extends AppTestCase {

    /**
     * `newOrder` looks up orders by this talkId, and the order added by hand in the edit test
     * carries it too.
     */
    private static final String TALK_ID = "p5011001";

    // ------------------------------------------------------------------ ordering

    @Test
    public void anOrderWithinTheLimitsIsStoredAndListed() {
        OtherOrderingManageActivity ordering = openOrdering();
        ExpandableListView days = dayList(ordering);
        // Opens meal 1 of day 0, the second meal row of the first day.
        AddOrEditOrderDishListActivity dishes = openMeal(days, 0, 1);
        addDish(dishes, "荤菜", "番茄炒蛋");
        addDish(dishes, "素菜", "清炒西兰花");
        // The basket total after one dish of each of the two types.
        assertEquals("¥ 9.5", text(dishes, R.id.tvGoodPrice));
        // Submitting the dish list hands the choice back to the meal row, which then holds two
        // dishes.
        click(dishes, R.id.tvSubmit);
        assertEquals(2, meal(days, 0, 1).getChooseList().size());

        // The form's submit first shows a hint listing meals left without dishes; continuing sends
        // the order anyway.
        click(fragmentView(ordering, OrderingManageAddFragment.class).findViewById(R.id.tvSubmit));
        View hint = dialogWith("继续提交").getWindow().getDecorView();
        assertTrue(texts(hint).containsAll(List.of("周一", "早餐", "周二", "午餐", "未添加商品")));
        click(find(hint, "继续提交"));
        idleUntil("the order saved", () -> "订单提交成功".equals(lastToast()));
        JsonObject order = newOrder();
        assertEquals("9.5", Store.str(order, "totalPrice"));
        // `hasNull` is "1" for this order, which was sent with meals still left empty.
        assertEquals("1", Store.str(order, "hasNull"));
        assertEquals(2, order.getAsJsonArray("dishes").size());

        ListView list = orderList(ordering);
        // The new order and the existing one make two rows.
        idleUntil("the order list", () -> rows(list) == 2);
        // `adapter` unwraps the header adapter so `getItem(0)` is the first order bean, not the
        // pull-to-refresh header.
        OrderList first = (OrderList) adapter(list).getItem(0);
        assertEquals(Store.str(order, "orderId"), first.getId());
        assertEquals("9.5", first.getTotalPrice());
        assertEquals("1", first.getStatus());
        assertEquals("2", ((OrderList) adapter(list).getItem(1)).getStatus());
    }

    @Test
    public void aSetMealPastTheLimitOrMixedWithDishesIsRefused() {
        AddOrEditOrderDishListActivity dishes = openMeal(dayList(openOrdering()), 0, 1);
        addDish(dishes, "套餐", "红烧鸡腿套餐");
        addDish(dishes, "套餐", "鱼香肉丝套餐");
        // A second set meal in the same meal brings up the limit dialog instead of being added.
        assertNotNull(dialogWith("您好，为了孩子养成健康的饮食习惯，每餐最多只能点1个套餐哦"));
        addDish(dishes, "荤菜", "番茄炒蛋");
        // Once a set meal is chosen, a single dish is refused, so the count stays at 1 and the
        // price is that of the one set meal.
        assertEquals("您已经点过套餐了，套餐和单品不能混搭哦~", lastToast());
        assertEquals("1", text(dishes, R.id.tvCarCount));
        assertEquals("¥ 12.0", text(dishes, R.id.tvGoodPrice));
    }

    @Test
    public void aThirdDishOfOneKindAsksForAMixWhetherAddedInTheListOrTheDetail() {
        AddOrEditOrderDishListActivity dishes = openMeal(dayList(openOrdering()), 0, 1);
        addDish(dishes, "荤菜", "番茄炒蛋");
        ((ListView) dishes.findViewById(R.id.lvMenuContent)).performItemClick(null, 0, 0);
        DetailForDishActivity detail = next(DetailForDishActivity.class);
        click(detail, R.id.itemContentAdd);
        click(detail, R.id.tvBack);
        // Adding from the detail only counts in the list once the detail's result is handed back.
        returnResult(dishes, detail);
        addDish(dishes, "荤菜", "番茄炒蛋");
        // The third dish of the same type is still added, and a toast suggests mixing types.
        assertEquals("3", text(dishes, R.id.tvCarCount));
        assertEquals("荤素搭配更健康哦~", lastToast());
    }

    @Test
    public void aMealWithoutDishesOpensWithAnEmptyMenu() {
        ExpandableListView days = dayList(openOrdering());
        // The table is emptied while holding the store's lock, so no code synchronized on the
        // store sees it half-emptied.
        synchronized (server.store()) {
            JsonArray contents = server.store().table("orderMenuContents");
            while (contents.size() > 0) {
                contents.remove(0);
            }
        }
        // The toast count before the click lets the test show afterwards that no error toast was
        // added.
        int toasts = ShadowToast.shownToastCount();
        // The add button is clicked directly, because `openMeal` waits for a non-empty menu that
        // would never come.
        click(days.getExpandableListAdapter().getChildView(0, 1, false, null, days).findViewById(R.id.itemChildAddOrEdit));
        AddOrEditOrderDishListActivity dishes = next(AddOrEditOrderDishListActivity.class);
        idleUntilAnswered();
        assertEquals(0, ((ListView) dishes.findViewById(R.id.lvMenuType)).getAdapter().getCount());
        assertEquals("no failure is shown", toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void ordersListAndOneOpensWithItsDishes() {
        OtherOrderingManageActivity ordering = openOrdering();
        tab(ordering, R.id.tradio2);
        ListView list = orderList(ordering);
        idleUntil("the order list", () -> rows(list) == 1);
        OrderList order = (OrderList) adapter(list).getItem(0);
        assertEquals("5001", order.getId());
        assertEquals("2025-03-05 19:20", order.getCreateDate());
        tapRow(list, 1);
        DetailForOrderListActivity detail = next(DetailForOrderListActivity.class);
        ExpandableListView days = ((PullToRefreshExpandableListView) detail.findViewById(R.id.listview)).getRefreshableView();
        idleUntil("the order", () -> days.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("宫保鸡丁套餐", meal(days, 0, 0).getChooseList().get(0).getName());
        assertEquals("12", meal(days, 0, 0).getChooseList().get(0).getPrice());
    }

    @Test
    public void editingAnOrderPastAMealsLimitIsRefusedByTheServer() {
        // an order of the open menu with three 菜包 for a breakfast that allows two single dishes
        server.store().table("orders").add(JsonParser.parseString("{\"orderId\":\"5009\",\"schoolId\":\"1\",\"menuId\":\"42\","
                + "\"talkId\":\"" + TALK_ID + "\",\"studentId\":\"1001\",\"createDate\":\"2025-03-09 10:00\","
                + "\"totalPrice\":\"4.5\",\"hasNull\":\"1\",\"dishes\":[{\"id\":\"4201\",\"count\":\"3\"}]}"));
        OtherOrderingManageActivity ordering = openOrdering();
        ListView list = orderList(ordering);
        idleUntil("the order list", () -> rows(list) == 2);
        assertEquals("1", ((OrderList) adapter(list).getItem(0)).getStatus());
        // The edit icon of the first row loads that order into the order form.
        click(adapter(list).getView(0, null, list).findViewById(R.id.ivEvaEdit));

        ExpandableListView days = dayList(ordering);
        // The form is ready once day 0, meal 0 holds the order's one dish with count 3.
        idleUntil("the order's dishes", () -> meal(days, 0, 0).getChooseList().size() == 1);
        assertEquals("3", meal(days, 0, 0).getChooseList().get(0).getCount());
        click(fragmentView(ordering, OrderingManageAddFragment.class).findViewById(R.id.tvSubmit));
        click(find(dialogWith("继续提交").getWindow().getDecorView(), "继续提交"));
        // The server refuses the edit with the limit message.
        idleUntil("the answer", () -> "每餐最多只能点2个单品".equals(lastToast()));
        // The stored total is still 4.5, so the refused edit left the order unchanged.
        assertEquals("4.5", Store.str(server.store().find("orders", "orderId", "5009"), "totalPrice"));
    }

    @Test
    public void anEvaluationWithStarsOptionsAndAPictureAppearsInTheList() throws Exception {
        OtherOrderingManageActivity ordering = openOrdering();
        tab(ordering, R.id.tradio2);
        ListView orders = orderList(ordering);
        idleUntil("the order list", () -> rows(orders) == 1);
        click(adapter(orders).getView(0, null, orders).findViewById(R.id.ivEva));
        AddOrderEvaluateActivity evaluate = next(AddOrderEvaluateActivity.class);
        GridView options = evaluate.findViewById(R.id.themeGrid);
        idleUntil("the options", () -> options.getAdapter().getCount() == 5);
        // Submitting before any stars are set is refused with a toast.
        click(evaluate, R.id.tvText);
        assertEquals("请先评分", lastToast());

        ((StarBar) evaluate.findViewById(R.id.orderStarBar)).setStarMark(4);
        // Options at positions 0 and 2 are stored as ids "1" and "3", as the `optionIds` check
        // below shows.
        options.performItemClick(null, 0, 0);
        options.performItemClick(null, 2, 0);
        ((EditText) evaluate.findViewById(R.id.etContent_Eva)).setText("米饭软硬正好");
        GridView pictures = evaluate.findViewById(R.id.gvPic);
        pictures.performItemClick(null, 0, 0);
        // No picker activity is driven: the for-result intent the grid started is answered
        // directly with one picture path in `EXTRA_RESULT`.
        Intent picker = shadowOf(evaluate).getNextStartedActivityForResult().intent;
        shadowOf(evaluate).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(List.of(picture("lunch.jpg")))));
        click(evaluate, R.id.tvText);
        idleUntil("the evaluation saved", evaluate::isFinishing);
        assertEquals("4", Store.str(evaluation(), "stars"));
        assertEquals("[\"1\",\"3\"]", evaluation().get("optionIds").toString());
        // The picture is uploaded only once the upload service has run.
        runService(UploadNinePicForOssService.class);
        idleUntil("the picture", () -> evaluation().getAsJsonArray("pictures").size() == 1);

        // The order's status becomes "3" once the evaluation is saved.
        idleUntil("the order evaluated", () -> rows(orders) == 1 && "3".equals(((OrderList) adapter(orders).getItem(0)).getStatus()));
        tab(ordering, R.id.tradio1);
        ListView list = ((PullToRefreshListView) fragmentView(ordering, OrderingManageEvaluateFragment.class)
                .findViewById(R.id.listview)).getRefreshableView();
        // The new evaluation and an older one give two rows, with the newest first.
        idleUntil("the evaluations", () -> rows(list) == 2);
        assertTrue(texts(adapter(list).getView(0, null, list)).containsAll(List.of("匿名家长", "米饭软硬正好")));
        OrderEvaList newest = (OrderEvaList) adapter(list).getItem(0);
        // Index 1 of the chosen options is the second one picked, position 2 of the grid.
        assertEquals("干净卫生", newest.getOptions().get(1).getName());
        assertEquals(evaluation().getAsJsonArray("pictures").get(0).getAsString(), newest.getUrlList().get(0).getUrl());
        assertEquals("李卫东", ((OrderEvaList) adapter(list).getItem(1)).getName());
    }

    // ------------------------------------------------------------------ daily health

    @Test
    public void aDailyCheckAnsweredMovesToFinishedAndMarksItsDay() {
        ModuleDailyHealthActivity health = openDailyHealth();
        // Two unfinished checks; `rows` counts the unwrapped adapter, so the header is not
        // included.
        ListView unfinished = healthList(health, DailyHealthLeftFragment.class, 2);
        assertEquals("每日健康打卡", ((DailyHealthHomeLeftBean) adapter(unfinished).getItem(0)).getName());
        // List position 1 is item 0 of the unwrapped adapter, because position 0 is the
        // pull-to-refresh header.
        tapRow(unfinished, 1);
        DailyHealthRecordActivity record = next(DailyHealthRecordActivity.class);
        LocalDate today = LocalDate.now();
        // `drawn` reports each day as "day/state", so today must first be drawn with the unfilled
        // label.
        idleUntil("the month", () -> drawn(record).contains(today.getDayOfMonth() + "/未填"));

        tapDay(record, today);
        DailyHealthQuestionPageActivity page = next(DailyHealthQuestionPageActivity.class);
        MyListView questions = page.findViewById(R.id.lvQuestionList);
        idleUntil("the questions", () -> questions.getAdapter().getCount() == 3);
        // Question 0, option 0 is saved as "A"; options 1 and 2 of question 1 together are saved
        // as "BC"; question 2 takes free text.
        tapOption(questions, 0, 0);
        tapOption(questions, 1, 1);
        tapOption(questions, 1, 2);
        ((EditText) questions.getAdapter().getView(2, null, questions).findViewById(R.id.etInputContent)).setText("精神很好");
        click(page, R.id.tvSubmit);
        idleUntil("the answer", () -> page.isFinishing());
        assertEquals("提交成功", lastToast());
        // The answer record is found by the date in `yyyy.MM.dd` form.
        JsonObject answer = server.store().find("dailyHealthAnswers", "date", today.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")));
        assertEquals("[{\"evalContentId\":\"611\",\"result\":\"A\"},{\"evalContentId\":\"612\",\"result\":\"BC\"},"
                + "{\"evalContentId\":\"613\",\"result\":\"精神很好\"}]", answer.get("answers").toString());

        // The page's result goes back to the calendar, which redraws today with the filled label.
        returnResult(record, page);
        idleUntil("the day marked", () -> drawn(record).contains(today.getDayOfMonth() + "/已填"));
        click(record, R.id.tvBack);
        returnResult(health, record);
        // The answered check leaves the unfinished list, so one row remains there.
        idleUntil("the unfinished list", () -> rows(unfinished) == 1);
        // `rlRight` switches to the finished page, where the answered check is now listed.
        click(health, R.id.rlRight);
        ListView finished = healthList(health, DailyHealthRightFragment.class, 2);
        assertEquals("每日健康打卡", ((DailyHealthHomeLeftBean) adapter(finished).getItem(0)).getName());
    }

    @Test
    public void aFormWithAnEmptyAnswerIsNotSentAndDaysToComeDoNotOpen() {
        ModuleDailyHealthActivity health = openDailyHealth();
        ListView unfinished = healthList(health, DailyHealthLeftFragment.class, 2);
        // a check to answer once opens its form at once
        tapRow(unfinished, 2);
        DailyHealthQuestionPageActivity page = next(DailyHealthQuestionPageActivity.class);
        MyListView questions = page.findViewById(R.id.lvQuestionList);
        idleUntil("the questions", () -> questions.getAdapter().getCount() == 1);
        // Submitting with the one question unanswered brings up the empty-answer dialog.
        click(page, R.id.tvSubmit);
        assertNotNull(dialogWith("有答案为空，请填写~"));
        tapOption(questions, 0, 1);
        // Tapping the same option twice leaves the question unanswered again, as the second dialog
        // shows.
        tapOption(questions, 0, 1);
        click(page, R.id.tvSubmit);
        assertNotNull(dialogWith("有答案为空，请填写~"));
        // No answer is stored for assessment 62 after either refused submission.
        assertTrue(server.store().where("dailyHealthAnswers", "assessId", "62").isEmpty());

        tapRow(unfinished, 1);
        DailyHealthRecordActivity record = next(DailyHealthRecordActivity.class);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // When tomorrow falls in the next month, the calendar is moved forward first so `tapDay`
        // works out the cell in the month shown.
        if (tomorrow.getDayOfMonth() == 1) {
            click(record.findViewById(R.id.tvCalendarNext));
        }
        tapDay(record, tomorrow);
        assertEquals("还没到提交时间，请到当天再来提交", lastToast());
        // No activity is started for a day that has not come yet.
        assertNull(shadowOf(record).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ reports

    @Test
    public void temperatureChecksListByMonthWithFeversMarked() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "health_report", "0");
        ModuleHealthReportActivity reports = next(ModuleHealthReportActivity.class);
        ExpandableListView months = ((PullToRefreshExpandableListView) reports.findViewById(R.id.listview)).getRefreshableView();
        // Polls until the adapter exists and holds two month groups.
        idleUntil("the checks", () -> months.getExpandableListAdapter() != null && months.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = months.getExpandableListAdapter();
        assertEquals("2025年06月", ((HealthReportHomeBean) adapter.getGroup(0)).getDateTime());
        // The first month has three checks and the second has one.
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        TextView fever = adapter.getChildView(0, 1, false, null, months).findViewById(R.id.tvTempState);
        assertEquals("37.5℃", fever.getText().toString());
        // A fever reading is drawn in the `color_fc3d39` color resource.
        assertEquals(reports.getResources().getColor(R.color.color_fc3d39), fever.getCurrentTextColor());
        assertTrue(texts(adapter.getChildView(0, 0, false, null, months)).containsAll(List.of("请假", "--/--")));
    }

    @Test
    public void thePhysicalReportIsScoredFromItsItemsForTheYearPicked() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "physical_health", "0");
        ModulePhysicalHealthActivity report = next(ModulePhysicalHealthActivity.class);
        // The report has loaded once the total score shows.
        idleUntil("the report", () -> "90.0".equals(text(report, R.id.tvTotalScore)));
        assertEquals("2025学年体质健康测试", text(report, R.id.tvTitle));
        assertEquals("88.0", text(report, R.id.tvStandardScore));
        assertEquals("优秀", text(report, R.id.tvTotalGrade));
        assertEquals(6, ((ListView) report.findViewById(R.id.lvStuData)).getAdapter().getCount());

        click(report, R.id.tvTitle);
        // Tapping the title opens a popup with the school years, which is read back through
        // Robolectric's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView years = popup.getContentView().findViewById(R.id.listViewPop);
        assertEquals(2, years.getAdapter().getCount());
        // Picking the second year reloads the report with that year's scores.
        years.performItemClick(null, 1, 0);
        idleUntil("the other year", () -> "76.9".equals(text(report, R.id.tvTotalScore)));
        assertEquals("2024学年体质健康测试", text(report, R.id.tvTitle));
        assertEquals("及格", text(report, R.id.tvTotalGrade));
    }

    @Test
    public void theHealthKeeperOpensTheSchoolsPageOrOffersARetry() throws Exception {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "healthy_keeper", "0");
        HomeHealthyKeeperActivity keeper = next(HomeHealthyKeeperActivity.class);
        // The keeper screen finishes after it starts a view intent for the school's page.
        idleUntil("the page", keeper::isFinishing);
        Intent view = shadowOf(keeper).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page URL carries the pupil's and the parent's ids as query parameters.
        assertEquals(server.url() + "/jkgj/home.html?studentId=1001&parentId=501", view.getDataString());
        // The path of that URL is a key in the server's files, and the file decoded as UTF-8 holds
        // the page's title.
        assertTrue(new String(server.store().files.get(view.getData().getPath()), "UTF-8").contains("健康管家"));

        // With the keeper record removed, a new launch fails to load and shows the retry button.
        server.store().table("healthKeepers").remove(0);
        View retry = launch(HomeHealthyKeeperActivity.class).findViewById(R.id.btn_again);
        idleUntil("the retry", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("学校暂未开通健康管家", lastToast());
    }

    // ------------------------------------------------------------------ helpers

    private OtherOrderingManageActivity openOrdering() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "food_manager", "0");
        OtherOrderingManageActivity ordering = next(OtherOrderingManageActivity.class);
        // its entrance answer checks a tab; a tab tapped before that answer would be switched away
        idleUntilAnswered();
        return ordering;
    }

    private JsonObject evaluation() {
        // The evaluation record stored for order 5001.
        return server.store().find("orderEvaluations", "orderId", "5001");
    }

    private JsonObject newOrder() {
        // Returns the first order with this talkId whose `menuId` is "42", or null if none exists.
        for (JsonObject order : server.store().where("orders", "talkId", TALK_ID)) {
            if ("42".equals(Store.str(order, "menuId"))) {
                return order;
            }
        }
        return null;
    }

    private ModuleDailyHealthActivity openDailyHealth() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "daily_health", "0");
        return next(ModuleDailyHealthActivity.class);
    }

    /** A page's list of checks once it holds that many rows. */
    private static ListView healthList(FragmentActivity health, Class<? extends Fragment> page, int count) {
        // This page's list uses `R.id.listView`, with a capital V, unlike the ordering lists.
        ListView list = ((PullToRefreshListView) fragmentView(health, page).findViewById(R.id.listView)).getRefreshableView();
        idleUntil("the checks", () -> rows(list) == count);
        return list;
    }

    /** Taps an option of a question of the form. */
    private static void tapOption(MyListView questions, int question, int option) {
        // Builds the question's row with `getView` and clicks its nested option list at that
        // index.
        ListView options = questions.getAdapter().getView(question, null, questions).findViewById(R.id.listview);
        options.performItemClick(null, option, 0);
    }

    /** The calendar's month as drawn: each day with the state written under it ("3/已填"). */
    private static List<String> drawn(DailyHealthRecordActivity record) {
        List<String> days = new ArrayList<>();
        // The month view is drawn onto a canvas that only records text. A digits-only string
        // starts a new day, and any other string is added to the last day after "/"; for example
        // "3" then a state label gives "3/label".
        record.findViewById(R.id.calendarMonthView).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.matches("\\d+")) {
                    days.add(text);
                } else {
                    days.set(days.size() - 1, days.get(days.size() - 1) + "/" + text);
                }
            }
        });
        return days;
    }

    /** Taps the day's cell of the month shown. */
    private static void tapDay(DailyHealthRecordActivity record, LocalDate day) {
        View month = record.findViewById(R.id.calendarMonthView);
        // The weekday of the month's first day modulo 7 gives Sunday 0 through Saturday 6, which
        // is the number of blank cells before day 1. For example, a month starting on Wednesday
        // gives 3, so day 10 is cell 3 + 9 = 12, which is row 1, column 5.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Rows are the leading blanks plus the days, rounded up to whole weeks: 3 blanks and 31
        // days give (3 + 31 + 6) / 7 = 5.
        int rows = (day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.lengthOfMonth() + 6) / 7;
        // Targets the centre of the cell's column and row within the view's measured size.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * month.getHeight() / rows;
        // A press and a release at the same point, 10 ms apart, make up one tap; idling the main
        // looper then runs its click handling.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view of the activity's fragment of that type, once it is shown. */
    private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        // A one-element array lets the lambda store the view; the loop keeps the last fragment of
        // that type that has a view.
        View[] view = new View[1];
        idleUntil(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** The days of the order form, once they are loaded. */
    private static ExpandableListView dayList(FragmentActivity ordering) {
        ExpandableListView days = ((PullToRefreshExpandableListView) fragmentView(ordering, OrderingManageAddFragment.class)
                .findViewById(R.id.listview)).getRefreshableView();
        // Polls until at least one day group is present.
        idleUntil("the days", () -> days.getExpandableListAdapter().getGroupCount() > 0);
        return days;
    }

    private static OrderingHomeDayList.OrderTimeTypeList meal(ExpandableListView days, int day, int meal) {
        // The adapter's child at (day, meal) is the meal bean whose choices the tests read.
        return (OrderingHomeDayList.OrderTimeTypeList) days.getExpandableListAdapter().getChild(day, meal);
    }

    /** Taps the add/edit button of a meal and returns the dish list it opens, loaded. */
    private static AddOrEditOrderDishListActivity openMeal(ExpandableListView days, int day, int meal) {
        ExpandableListAdapter adapter = days.getExpandableListAdapter();
        click(adapter.getChildView(day, meal, false, null, days).findViewById(R.id.itemChildAddOrEdit));
        AddOrEditOrderDishListActivity dishes = next(AddOrEditOrderDishListActivity.class);
        ListView types = dishes.findViewById(R.id.lvMenuType);
        // Polls until the menu types are present.
        idleUntil("the menu", () -> types.getAdapter().getCount() > 0);
        return dishes;
    }

    /** Picks the menu type and taps the plus of the dish. */
    private static void addDish(AddOrEditOrderDishListActivity dishes, String type, String dish) {
        ListView types = dishes.findViewById(R.id.lvMenuType);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            // The type is matched by the first text in its row; every matching type is clicked,
            // because the loop does not stop at the first one.
            if (type.equals(texts(types.getAdapter().getView(i, null, types)).get(0))) {
                types.performItemClick(null, i, 0);
            }
        }
        ListView contents = dishes.findViewById(R.id.lvMenuContent);
        for (int i = 0; i < contents.getAdapter().getCount(); i++) {
            // The dish is matched by its bean's name in the content list shown for the selected
            // type.
            if (dish.equals(((MenuContentList) contents.getAdapter().getItem(i)).getName())) {
                click(contents.getAdapter().getView(i, null, contents).findViewById(R.id.itemContentAdd));
                return;
            }
        }
        throw new AssertionError(dish + " is not on the menu of " + type);
    }

    /** Taps a row of a list (position 0 is the pull-to-refresh header), a second after the last tap. */
    private static void tapRow(ListView list, int position) {
        allowTap();
        list.performItemClick(null, position, 0);
    }

    /** Taps a tab of the ordering screen (a radio button: it checks itself, the group shows its page). */
    private static void tab(Activity ordering, int id) {
        ordering.findViewById(id).performClick();
        // Idling the main looper lets the radio group's listener switch the page before the test
        // goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ListView orderList(FragmentActivity ordering) {
        return ((PullToRefreshListView) fragmentView(ordering, OrderingManageOrderListFragment.class)
                .findViewById(R.id.listview)).getRefreshableView();
    }

    private static Adapter adapter(ListView list) {
        Adapter adapter = list.getAdapter();
        // Unwrapping drops the header from positions, so `getItem(0)` is the first real item while
        // a tap on it uses list position 1.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(ListView list) {
        // Returns -1 while no adapter is set, so a condition such as `rows(list) == 1` cannot hold
        // before the list has loaded.
        return adapter(list) == null ? -1 : adapter(list).getCount();
    }
}
