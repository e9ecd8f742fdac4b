/*
 * Robolectric tests for the school-fee screens and the one-card screens, run against the test
 * server's JSON store. One-card tests seed spending with addConsume and compute the expected sums
 * and counts from that same store (spent, spentAt, recordsOn), so the assertions follow whatever
 * data is seeded. Pager screens are read through page(), which picks the fragment currently marked
 * visible. Date pickers are answered by answerPicker, which runs the picker and hands its result
 * back to the host with receiveResult. Payment tests end on the wallet's failure toast or a
 * WeChat-missing toast and then check that the order records remain unpaid.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.activity.ChooseMonthAndDayActivity;
import com.xiao.parent.ui.activity.DetailForOneCardConsumeActivity;
import com.xiao.parent.ui.activity.DetailForOneCardPayActivity;
import com.xiao.parent.ui.activity.HomeEduFeesActivity;
import com.xiao.parent.ui.activity.HomeEduFeesOrderListDetailsActivity;
import com.xiao.parent.ui.activity.HomeEduFeesPayActivity;
import com.xiao.parent.ui.activity.ModuleOneCardActivity;
import com.xiao.parent.ui.activity.OneCardConsumeDetailListActivity;
import com.xiao.parent.ui.activity.OneCardHomeActivity;
import com.xiao.parent.ui.activity.OneCardMonthTradeActivity;
import com.xiao.parent.ui.activity.OneCardNoticeSettingActivity;
import com.xiao.parent.ui.activity.OneCardPayOrderActivity;
import com.xiao.parent.ui.activity.OneCardPayOrderListActivity;
import com.xiao.parent.ui.activity.OneCardRefillActivity;
import com.xiao.parent.ui.activity.OneCardTradePlaceActivity;
import com.xiao.parent.ui.activity.WpayDetailActivity;
import com.xiao.parent.ui.activity.WpayRecordActivity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.Store;

/**
 * School fees (orders by status, an order's detail, paying by Alipay or WeChat Pay, the WeChat
 * payment records) and the one-card (balance and records, statistics by day, month and place,
 * top-up orders, the low-balance warning).
 */
public class FeesAndOneCardTest extends AppTestCase {

    /**
     * Today's date as yyyy-MM-dd, taken once when the class loads. Seeded times and prefix matches
     * are built from it.
     */
    private static final String TODAY = LocalDate.now().toString();

    // ---------------------------------------------------------------- school fees

    @Test
    public void feeOrdersListAndOneOpens() {
        HomeEduFeesActivity fees = openFees();
        // page() returns the tab shown now, so the first page lists all the orders.
        idleUntil("the orders", () -> texts(page(fees)).contains("家校通服务费"));
        assertTrue(texts(page(fees)).containsAll(List.of("教材费", "课后托管费", "¥ 60.00", "减免 20.00")));
        // The count comes from the wrapped adapter, so the pull-to-refresh header is not counted.
        assertEquals(6, rows(listOf(page(fees))));
        // With an id, rowOf climbs to the ancestor with that id, the clickable item layout, rather
        // than to the list's child.
        click(rowOf(page(fees), "家校通服务费", R.id.linearlayout_item_edupay));
        HomeEduFeesOrderListDetailsActivity detail = next(HomeEduFeesOrderListDetailsActivity.class);
        idleUntil("the order", () -> shown(detail).contains("家校通服务一年"));
        assertTrue(shown(detail).containsAll(List.of("阳光实验小学", "王小明", "已减免 ¥20.00", "2027-01-01 至 2027-12-31")));
        // An unpaid order's detail shows the pay button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button_go_pay).getVisibility());
    }

    @Test
    public void theUnpaidTabListsJustTheUnpaidOrders() {
        HomeEduFeesActivity fees = openFees();
        idleUntil("the orders", () -> texts(page(fees)).contains("教材费"));
        // The second radio tab filters the list, and rows are counted once the list holds three.
        tapRadio(fees.findViewById(R.id.radioButton2));
        idleUntil("the unpaid orders", () -> rows(listOf(page(fees))) == 3);
        List<String> unpaid = new ArrayList<>();
        for (JsonObject o : server.store().where("feeOrders", "studentId", "1001")) {
            // Statuses "0" and "5" are the ones this test counts as unpaid.
            if (List.of("0", "5").contains(Store.str(o, "orderStatus"))) {
                unpaid.add(Store.str(o, "typeName"));
            }
        }
        assertEquals(3, unpaid.size());
        assertTrue(texts(page(fees)).containsAll(unpaid));
        // 校服费 is left out of the filtered list.
        assertFalse(texts(page(fees)).contains("校服费"));
    }

    @Test
    public void payingAFeeByAlipayLeavesItUnpaid() {
        HomeEduFeesOrderListDetailsActivity detail = openFeeOrder("F1002", "1");
        idleUntil("the order", () -> shown(detail).contains("家校通服务一年"));
        click(detail, R.id.button_go_pay);
        HomeEduFeesPayActivity pay = next(HomeEduFeesPayActivity.class);
        // The amount passed to the pay screen is shown with a yuan sign.
        assertEquals("¥ 60.00", ((TextView) pay.findViewById(R.id.textView_pay_money)).getText().toString());
        click(pay, R.id.button_pay);
        idleUntil("the wallet's answer", () -> "支付失败".equals(lastToast()));
        // After the failure the app moves to the fee list.
        next(HomeEduFeesActivity.class);
        JsonObject order = server.store().find("feeOrders", "orderId", "F1002");
        assertEquals("0", Store.str(order, "orderStatus"));
        // The order keeps status "0" and stays marked unread.
        assertTrue(order.get("unread").getAsBoolean());
    }

    @Test
    public void aBookFeeIsPaidOnAlipaysPageAndAnOverdueOneStaysPayable() {
        signIn(ACCOUNT, PASSWORD);
        // paySource "0" hides the WeChat option and leaves only the Alipay page.
        HomeEduFeesPayActivity pay = launch(HomeEduFeesPayActivity.class, intent(HomeEduFeesPayActivity.class)
                .putExtra("money", "120.00").putExtra("outTradeNo", "T2026121001").putExtra("paySource", "0"));
        assertEquals(View.GONE, pay.findViewById(R.id.relative_pay_weixin).getVisibility());
        click(pay, R.id.button_pay);
        idleUntil("the payment page", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Paying opens a VIEW intent on the test server's Alipay page, with the trade number in
        // the query.
        assertTrue(page.getDataString(), page.getDataString().startsWith(server.url() + "/alipay/isv/pay?outTradeNo=T2026121001"));
        // a paid order can't be paid again; an overdue one still can
        HomeEduFeesOrderListDetailsActivity paid = openFeeOrder("F1003", "1");
        // Paid order F1003 hides the pay button.
        assertEquals(View.GONE, paid.findViewById(R.id.button_go_pay).getVisibility());
        // Overdue order F1004 is opened with status "5" and still shows the pay button.
        HomeEduFeesOrderListDetailsActivity overdue = launch(HomeEduFeesOrderListDetailsActivity.class,
                intent(HomeEduFeesOrderListDetailsActivity.class).putExtra("orderId", "F1004").putExtra("paySource", "1")
                        .putExtra("orderStatus", "5"));
        assertEquals(View.VISIBLE, overdue.findViewById(R.id.button_go_pay).getVisibility());
    }

    @Test
    public void payingByWeChatSaysItIsMissingAndTheRecordShowsUnpaid() {
        signIn(ACCOUNT, PASSWORD);
        HomeEduFeesPayActivity pay = launch(HomeEduFeesPayActivity.class, intent(HomeEduFeesPayActivity.class)
                .putExtra("money", "60.00").putExtra("outTradeNo", "T2026120102").putExtra("paySource", "1"));
        click(pay, R.id.relative_pay_weixin);
        click(pay, R.id.button_pay);
        idleUntil("the WeChat check", () -> pay.getString(R.string.toast_wxpay_notinstalled).equals(lastToast()));
        // Exactly one WeChat order is made for the trade number. Its amount is stored in cents, so
        // 60.00 becomes 6000, and its pay status stays "0".
        List<JsonObject> orders = server.store().where("wpayOrders", "feeOutTradeNo", "T2026120102");
        assertEquals(1, orders.size());
        assertEquals("0", Store.str(orders.get(0), "payStatus"));
        assertEquals("6000", Store.str(orders.get(0), "orderAmount"));
        // A prepay id is present even though the payment never ran.
        assertFalse(Store.str(orders.get(0), "prepayid").isEmpty());
        assertEquals("0", Store.str(server.store().find("feeOrders", "orderId", "F1002"), "orderStatus"));
        WpayRecordActivity records = launch(WpayRecordActivity.class);
        idleUntil("the records", () -> shown(records).contains("未支付"));
        // The record list shows the unpaid order with its service period.
        assertTrue(shown(records).contains("2027-01-01-2027-12-31"));
    }

    @Test
    public void weChatPaymentRecordsListAndOneOpens() {
        // The flag "wpay_record" opens the records screen from the home screen.
        WpayRecordActivity records = (WpayRecordActivity) openByFlag(signIn(ACCOUNT, PASSWORD), "wpay_record", WpayRecordActivity.class);
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.listview)).getRefreshableView();
        idleUntil("the records", () -> shown(records).containsAll(List.of("已支付", "已失效")));
        // The position counts the list's header views too, so it is a list position rather than a
        // record index.
        tapRow(list, 1);
        WpayDetailActivity detail = next(WpayDetailActivity.class);
        idleUntil("the record", () -> shown(detail).contains("WP202512010001"));
        assertTrue(shown(detail).containsAll(List.of("60.00", "已支付", "2025-12-01 20:15:32", "2026-01-01-2026-12-31")));
    }

    // ---------------------------------------------------------------- one-card

    @Test
    public void theCardShowsThisMonthsSpendingAndItsRecords() {
        addConsume("t1", TODAY + " 11:50:00", "第一食堂", "9.50");
        ModuleOneCardActivity card = openCard();
        // The wait lasts until both the new -9.50 record and the pending amount are on the left
        // page.
        idleUntil("this month's records", () -> texts(page(card)).containsAll(List.of("-9.50", "待领金额：15.00元")));
        View left = page(card);
        // The expected spending is the pupil's total for this month, summed from the store as
        // "yyyy-MM".
        assertEquals("支出 ¥" + spent(YearMonth.now().toString()), ((TextView) left.findViewById(R.id.tvOutCount)).getText().toString());
        click(left, R.id.tvWaitToGet);
        // Tapping the pending amount opens a dialog with the collection hint.
        dialogWith("需在消费机上进行消费领取");
        tapRow(listOf(page(card)), rowIndex(listOf(page(card)), "-9.50"));
        DetailForOneCardConsumeActivity detail = next(DetailForOneCardConsumeActivity.class);
        // The detail shows the serial number built by addConsume, "XF" plus the id, here XFt1.
        idleUntil("the record", () -> shown(detail).contains("XFt1"));
        assertTrue(shown(detail).containsAll(List.of("第一食堂", "9.50元", "午餐")));
    }

    @Test
    public void aMonthsStatisticsSumTheStoresSpendingOfThatMonth() {
        // before is the previous month. Two purchases seeded in it add 21.00 + 3.50 = 24.50 on top
        // of any data already there.
        YearMonth before = YearMonth.now().minusMonths(1);
        addConsume("t1", TODAY + " 07:30:00", "第二食堂", "4.00");
        addConsume("t2", before.atDay(3) + " 12:00:00", "校园超市", "21.00");
        addConsume("t3", before.atDay(5) + " 12:00:00", "校园超市", "3.50");
        ModuleOneCardActivity card = openCard();
        // tvRight switches the card to its statistics page, which starts on this month.
        click(card, R.id.tvRight);
        idleUntil("this month's sum", () -> spent(YearMonth.now().toString()).equals(text(page(card), R.id.tvSum)));
        click(page(card), R.id.tvChooseMonth);
        // When the previous month falls in another year (the test runs in January), the year wheel
        // is moved back one row first.
        answerPicker(card, picker -> {
            if (before.getYear() != YearMonth.now().getYear()) {
                spin(picker.findViewById(R.id.wheelView_yearLeft), -1);
            }
            // The month offset assumes the wheel sits on the current month, or on month 1 after
            // the year changed. In March the offset is 2 - 3 = -1; in January it is 12 - 1 = 11.
            spin(picker.findViewById(R.id.wheelView_monthLeft), before.getMonthValue() - (before.getYear() != YearMonth.now().getYear() ? 1 : YearMonth.now().getMonthValue()));
        });
        idleUntil("that month's sum", () -> spent(before.toString()).equals(text(page(card), R.id.tvSum)));
        int count = 0;
        for (JsonElement e : server.store().table("ecardConsumes")) {
            // Counts the pupil's records whose time starts with the previous month's "yyyy-MM".
            count += Store.str(e.getAsJsonObject(), "memberCode").equals("S1001")
                    && Store.str(e.getAsJsonObject(), "consumeTime").startsWith(before.toString()) ? 1 : 0;
        }
        assertEquals("共" + count + "笔支出，合计：", text(page(card), R.id.tvConsumeNum));
        // The ranking for the previous month includes 校园超市.
        assertTrue(texts(page(card)).contains("校园超市"));
    }

    @Test
    public void choosingADayRangeListsJustItsRecords() {
        addConsume("t1", TODAY + " 11:50:00", "第一食堂", "9.50");
        // The second purchase is three days old, so a range of today only must leave it out.
        addConsume("t2", LocalDate.now().minusDays(3) + " 11:50:00", "校园超市", "6.00");
        ModuleOneCardActivity card = openCard();
        idleUntil("this month's records", () -> texts(page(card)).contains("-9.50"));
        click(page(card), R.id.lLayoutMonth);
        // radio1 in the picker picks the single-day range that the next check expects.
        answerPicker(card, picker -> tapRadio(picker.findViewById(R.id.radio1)));
        // The screen shows the range with dots, for example 2025.03.14-2025.03.14.
        String day = TODAY.replace('-', '.');
        idleUntil("the day's records", () -> text(page(card), R.id.tvMonth).equals(day + "-" + day));
        // recordsOn also counts paid top-ups of the day, since the list shows them together with
        // spending.
        idleUntil("the list", () -> rows(listOf(page(card))) == recordsOn(TODAY));
        assertTrue(texts(page(card)).contains("-9.50"));
        assertFalse(texts(page(card)).contains("-6.00"));
    }

    @Test
    public void aPlaceOfTheRankingAndADayOfTheChartListTheirSpending() {
        addConsume("t1", TODAY + " 11:50:00", "图书馆", "300.00");
        ModuleOneCardActivity card = openCard();
        click(card, R.id.tvRight);
        idleUntil("the ranking", () -> texts(page(card)).contains("图书馆"));
        // Tapping ranking position 0 must open 图书馆, whose month sum spentAt computes.
        ListView ranking = page(card).findViewById(R.id.listView);
        tapRow(ranking, 0);
        OneCardConsumeDetailListActivity place = next(OneCardConsumeDetailListActivity.class);
        idleUntil("the place's spending", () -> shown(place).contains("支出 ¥ " + spentAt("图书馆", YearMonth.now().toString())));
        View chart = page(card).findViewById(R.id.chart_view);
        // Two taps at the chart's right edge open a day list, which is checked to be today's.
        tapAt(chart, chart.getWidth() - 1);
        tapAt(chart, chart.getWidth() - 1);
        OneCardConsumeDetailListActivity day = next(OneCardConsumeDetailListActivity.class);
        idleUntil("the day's spending", () -> shown(day).contains("图书馆"));
        assertEquals(TODAY.replace('-', '.'), text(day.getWindow().getDecorView(), R.id.tvChooseTime));
    }

    @Test
    public void theOlderCardScreenGroupsByMonthAndTradesByPlace() {
        addConsume("t1", TODAY + " 11:50:00", "图书馆", "2.00");
        signIn(ACCOUNT, PASSWORD);
        OneCardHomeActivity home = launch(OneCardHomeActivity.class);
        idleUntil("the records", () -> shown(home).contains("-2.00"));
        // The older screen shows the balance 86.50 and a year-month heading without zero padding.
        assertTrue(shown(home).containsAll(List.of("86.50", LocalDate.now().getYear() + "年" + LocalDate.now().getMonthValue() + "月")));
        click(home, R.id.tvText);
        OneCardMonthTradeActivity month = next(OneCardMonthTradeActivity.class);
        // The month screen's total equals this month's sum from the store.
        idleUntil("the month's sum", () -> spent(YearMonth.now().toString()).equals(text(month.getWindow().getDecorView(), R.id.textview_pay_money)));
        AdapterView<?> grid = month.findViewById(R.id.gridview_pay_type);
        // The grid cell is found by its text. allowTap precedes the item click, as in tapRow.
        View cell = rowOf(grid, "图书馆", 0);
        allowTap();
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        OneCardTradePlaceActivity place = next(OneCardTradePlaceActivity.class);
        idleUntil("the place's spending", () -> shown(place).contains("2.00"));
        // The place screen lists the purchase under this month with its type.
        assertTrue(shown(place).containsAll(List.of("图书馆", "本月", "午餐")));
    }

    @Test
    public void aTopUpMakesAnUnpaidOrderThatTheListShows() {
        ModuleOneCardActivity card = openCard();
        // 86.50 is the seeded balance. The wait ensures the card has loaded before it is used.
        idleUntil("the balance", () -> "86.50".equals(text(page(card), R.id.tvRemain)));
        click(page(card), R.id.lLayoutPay);
        OneCardRefillActivity refill = next(OneCardRefillActivity.class);
        assertTrue(shown(refill).contains("阳光实验小学"));
        // The 50 preset fills the amount. The pay screen then fails at the wallet.
        click(refill, R.id.textview_50);
        click(refill, R.id.button_onecard_go_pay);
        OneCardPayOrderActivity pay = next(OneCardPayOrderActivity.class);
        click(pay, R.id.button_onecard_pay);
        idleUntil("the wallet's answer", () -> "支付失败".equals(lastToast()));
        JsonObject order = newestTopUp();
        assertEquals("50.00", Store.str(order, "amount"));
        // The newest top-up has amount 50.00 and status "1", the status the test name calls
        // unpaid.
        assertEquals("1", Store.str(order, "orderStatus"));
        // The refill screen is only left behind, not finished, so its tvText still opens the order
        // list.
        click(refill, R.id.tvText);
        OneCardPayOrderListActivity list = next(OneCardPayOrderListActivity.class);
        idleUntil("the order", () -> shown(list).contains(Store.str(order, "traOrder")));
        assertTrue(shown(list).containsAll(List.of("50.00", "待支付")));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // The row is found by the order number, and that row is tapped.
        tapRow(rows, rowIndex(rows, Store.str(order, "traOrder")));
        DetailForOneCardPayActivity detail = next(DetailForOneCardPayActivity.class);
        idleUntil("the order's steps", () -> shown(detail).contains("等待支付"));
        assertTrue(shown(detail).containsAll(List.of("50.00元", "提交充值申请", "充值到账")));
    }

    @Test
    public void aWeChatTopUpSaysWeChatIsMissingAndStaysUnpaid() {
        signIn(ACCOUNT, PASSWORD);
        // The amount "30" is passed straight to the pay screen.
        OneCardPayOrderActivity pay = launch(OneCardPayOrderActivity.class, intent(OneCardPayOrderActivity.class).putExtra("money", "30"));
        click(pay, R.id.relative_onecard_pay_weixin);
        click(pay, R.id.button_onecard_pay);
        idleUntil("the WeChat check", () -> pay.getString(R.string.toast_wxpay_notinstalled).equals(lastToast()));
        // The record's third party is set to WeChat, and its status stays "1".
        assertEquals("微信", Store.str(newestTopUp(), "thirdType"));
        assertEquals("1", Store.str(newestTopUp(), "orderStatus"));
    }

    @Test
    public void anEmptyZeroOrTooLargeAmountIsRefused() {
        signIn(ACCOUNT, PASSWORD);
        // The number of top-ups before the test. None of the refused amounts may add one.
        int orders = server.store().table("ecardRecharges").size();
        OneCardRefillActivity refill = launch(OneCardRefillActivity.class);
        // Drains the queue of started activities, so the later null check only sees activities
        // started after the refusals.
        while (shadowOf(refill).getNextStartedActivity() != null) {
            // screens started before this one
        }
        click(refill, R.id.button_onecard_go_pay);
        assertEquals("请先输入或选择充值金额", lastToast());
        ((EditText) refill.findViewById(R.id.editText_refill_money)).setText("1001");
        click(refill, R.id.button_onecard_go_pay);
        // 1001 is over the 1000 limit: a toast is shown and no pay screen is started.
        assertEquals("最大充值金额为1000元", lastToast());
        assertNull(shadowOf(refill).getNextStartedActivity());
        ((EditText) refill.findViewById(R.id.editText_refill_money)).setText("10000000000");
        click(refill, R.id.button_onecard_go_pay);
        // The eleven-digit amount gets the invalid-amount toast instead of the limit toast.
        assertEquals("请输入正确的充值金额", lastToast());
        ((EditText) refill.findViewById(R.id.editText_refill_money)).setText("0");
        click(refill, R.id.button_onecard_go_pay);
        // "0" passes the refill screen, and the server refuses it when paying.
        OneCardPayOrderActivity pay = next(OneCardPayOrderActivity.class);
        click(pay, R.id.button_onecard_pay);
        idleUntil("the server's answer", () -> "充值金额须大于0元".equals(lastToast()));
        assertEquals(orders, server.store().table("ecardRecharges").size());
    }

    @Test
    public void theWarningBalanceSavedIsShownOnReturn() {
        ModuleOneCardActivity card = openCard();
        idleUntil("the balance", () -> "86.50".equals(text(page(card), R.id.tvRemain)));
        click(card, R.id.tvText);
        // The setting is started for a result. It is launched by hand from that intent, and its
        // result is later handed back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(card).getNextStartedActivityForResult();
        OneCardNoticeSettingActivity setting = launch(OneCardNoticeSettingActivity.class, asked.intent);
        EditText input = setting.findViewById(R.id.etInput);
        // The form opens with the saved warning balance of 30.
        assertEquals("30", input.getText().toString());
        input.setText("50");
        click(setting, R.id.btnSubmit);
        idleUntil("the save", () -> setting.isFinishing());
        assertEquals("设置成功", lastToast());
        assertEquals("50", Store.str(server.store().find("ecardMembers", "memberCode", "S1001"), "warnBalance"));
        // The saved value is cleared first, so the later check proves that the returned result
        // saved it again.
        SharedPreferencesUtil.saveString(card, SharedPreferencesUtil.WarnBalance, "");
        shadowOf(card).receiveResult(asked.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        idleUntil("the card's settings", () -> "50".equals(SharedPreferencesUtil.getString(card, SharedPreferencesUtil.WarnBalance, "")));
        click(card, R.id.tvText);
        // Reopening the setting shows the new value of 50.
        OneCardNoticeSettingActivity again = launch(OneCardNoticeSettingActivity.class, shadowOf(card).getNextStartedActivityForResult().intent);
        assertEquals("50", ((EditText) again.findViewById(R.id.etInput)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps 缴费 on the home grid: with the pupil's unpaid orders it opens through the arrears dialog. */
    private HomeEduFeesActivity openFees() {
        tapModule(signIn(ACCOUNT, PASSWORD), "缴费");
        // The arrears dialog's button leads to the fee list.
        click(dialogWith("去缴费").findViewById(R.id.dialog_btn));
        return next(HomeEduFeesActivity.class);
    }

    private ModuleOneCardActivity openCard() {
        // The flag "ecard" opens the card. The wait lasts until the student number line shows.
        ModuleOneCardActivity card = (ModuleOneCardActivity) openByFlag(signIn(ACCOUNT, PASSWORD), "ecard", ModuleOneCardActivity.class);
        idleUntil("the card", () -> texts(page(card)).contains("学号：S1001"));
        return card;
    }

    private HomeEduFeesOrderListDetailsActivity openFeeOrder(String orderId, String paySource) {
        signIn(ACCOUNT, PASSWORD);
        JsonObject order = server.store().find("feeOrders", "orderId", orderId);
        // The order's real status is read from the store and passed on, because the detail takes
        // it from the intent.
        return launch(HomeEduFeesOrderListDetailsActivity.class, intent(HomeEduFeesOrderListDetailsActivity.class)
                .putExtra("orderId", orderId).putExtra("paySource", paySource).putExtra("orderStatus", Store.str(order, "orderStatus")));
    }

    private void addConsume(String id, String time, String address, String money) {
        // Builds the record by string concatenation, so none of the values may contain a quote.
        // Member S1001 and type 午餐 are fixed.
        server.store().table("ecardConsumes").add(JsonParser.parseString("{\"id\":\"" + id + "\",\"memberCode\":\"S1001\","
                + "\"address\":\"" + address + "\",\"consumeType\":\"午餐\",\"consumeMoney\":\"" + money + "\","
                + "\"consumeTime\":\"" + time + "\",\"serialNo\":\"XF" + id + "\"}"));
    }

    /** The pupil's spending of the month ("yyyy-MM"), summed from the store. */
    private String spent(String month) {
        return spentAt(null, month);
    }

    private String spentAt(String address, String month) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : server.store().table("ecardConsumes")) {
            JsonObject c = e.getAsJsonObject();
            // A null address sums every place. The time is matched by prefix, so a month "yyyy-MM"
            // or a day "yyyy-MM-dd" both work.
            if (Store.str(c, "memberCode").equals("S1001") && Store.str(c, "consumeTime").startsWith(month)
                    && (address == null || address.equals(Store.str(c, "address")))) {
                sum = sum.add(new BigDecimal(Store.str(c, "consumeMoney")));
            }
        }
        // Two decimals: 9.50 + 21.00 gives "30.50", and no match gives "0.00". setScale without a
        // rounding mode throws on amounts with more decimals.
        return sum.setScale(2).toPlainString();
    }

    /** The pupil's spending and paid top-ups on the day, counted from the store. */
    private int recordsOn(String day) {
        int count = 0;
        for (JsonElement e : server.store().table("ecardConsumes")) {
            count += Store.str(e.getAsJsonObject(), "memberCode").equals("S1001")
                    && Store.str(e.getAsJsonObject(), "consumeTime").startsWith(day) ? 1 : 0;
        }
        for (JsonElement e : server.store().table("ecardRecharges")) {
            // Only top-ups with status "2" are counted, matched by their creation date.
            count += Store.str(e.getAsJsonObject(), "memberCode").equals("S1001") && Store.str(e.getAsJsonObject(), "orderStatus").equals("2")
                    && Store.str(e.getAsJsonObject(), "createDate").startsWith(day) ? 1 : 0;
        }
        return count;
    }

    private JsonObject newestTopUp() {
        List<JsonElement> orders = new ArrayList<>();
        server.store().table("ecardRecharges").forEach(orders::add);
        // Takes the last record in store order as the newest, so the table must hold at least one
        // record.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * Runs the date picker the screen opened for a result: the choice, then 确定, and hands the
     * picker's answer back to the screen.
     */
    private static void answerPicker(Activity host, Consumer<ChooseMonthAndDayActivity> choose) {
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // Fails at once if the screen asked for anything other than the picker.
        assertEquals(ChooseMonthAndDayActivity.class.getName(), asked.intent.getComponent().getClassName());
        ChooseMonthAndDayActivity picker = launch(ChooseMonthAndDayActivity.class, asked.intent);
        choose.accept(picker);
        click(picker, R.id.tvConfirm);
        // A picker that refuses the choice stays open. Its last toast is then the failure message.
        assertTrue("the picker refused: " + lastToast(), picker.isFinishing());
        shadowOf(host).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Drags a wheel by whole rows (negative: to earlier values) and lets it settle. */
    private static void spin(View wheel, int rows) {
        if (rows == 0) {
            return;
        }
        // Each row is 40dp. One row back (rows = -1) at density 2 drags 80 px downward.
        float dy = -rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
        // The finger holds still for 800 ms before lifting, so the up event carries little
        // velocity.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
        // One second of clock time lets the wheel settle on its row.
        passTime(1000);
    }

    /** A radio button reports no click listener of its own, so it is tapped without that check. */
    private static void tapRadio(View radio) {
        radio.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void tapAt(View view, float x) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at x, on the view's vertical middle, make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view of the pager's page shown now. */
    private static View page(FragmentActivity activity) {
        shown(activity);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first fragment marked visible that has a view. With none,
            // the test fails.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static ListView listOf(View page) {
        // The fee page and the card pages use different list ids, and they are tried in this
        // order.
        for (int id : new int[]{R.id.pulltoRefreshListView_fragment_edufees, R.id.listView}) {
            View list = page.findViewById(id);
            if (list instanceof PullToRefreshListView) {
                return ((PullToRefreshListView) list).getRefreshableView();
            }
        }
        throw new AssertionError("no list on the page");
    }

    /** Rows of data of a list, without the pull-to-refresh header and footer. */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Returns -1 when the list has no adapter yet, so waits on a count keep waiting.
        return adapter == null ? -1 : adapter.getCount();
    }

    /** The list position of the row that shows the text. */
    private static int rowIndex(ListView list, String text) {
        View row = rowOf(list, text, 0);
        // The position includes the header views, as tapRow expects.
        return list.getPositionForView(row);
    }

    /** The row (the child of the list, or the ancestor with the id) that shows the text. */
    private static View rowOf(View root, String text, int id) {
        View view = find(root, text);
        assertNotNull(text + " is not shown", view);
        // With id 0 it climbs to the list's child row, and otherwise to the ancestor with that id,
        // which must exist.
        while (id != 0 ? view.getId() != id : !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void tapRow(ListView list, int position) {
        allowTap();
        // getChildAt is offset by the first visible position, so only rows on screen can be
        // tapped.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void click(View root, int id) {
        click(root.findViewById(id));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static List<String> shown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out the window at exactly 720 by 1280 px, but does not run the main
        // looper as CourseModuleTest's shown does.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return texts(decor);
    }
}
