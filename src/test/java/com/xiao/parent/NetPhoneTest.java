/*
 * Exercises the net-phone module: the call list and manage tab, outgoing calls through ringing,
 * talk, hang-up or refusal, an incoming call, unpaid minute purchases and the teacher's card. The
 * @Before hook resets the VoIP SDK's static holders and initialises it again. Tests that place or
 * take calls sign in through signInWithVoip, which runs the service the login started and waits
 * for registration. LinphoneCore's static hooks and its RING_MILLIS and ANNOUNCEMENT_MILLIS set
 * how the far end behaves, and passTime moves time through ringing and talk. Results are read back
 * from the store's rows for talk id p5011001 and from the remaining minutes in shared preferences.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.data.constant.ConstantTool;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.service.NetPhoneAnswerService;
import com.xiao.parent.ui.activity.ContactInfoActivity;
import com.xiao.parent.ui.activity.DetailForCallRecordActivity;
import com.xiao.parent.ui.activity.DetailForPayRecordActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.NetPhoneAnswerActivity;
import com.xiao.parent.ui.activity.NetPhoneCallActivity;
import com.xiao.parent.ui.activity.NetPhoneHomeActivity;
import com.xiao.parent.ui.activity.NetPhonePayRecordActivity;
import com.zenridex.ucsdk.UCDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** Net phone: calls and their records, an incoming call, minutes and their purchase, the teacher's card. */
public class NetPhoneTest extends AppTestCase {

    /** The VoIP SDK keeps its engine across tests of one sandbox: each test starts it afresh. */
    @Before
    public void freshVoip() throws Exception {
        // Clearing the static context and manager fields by reflection, using the class names,
        // lets UCDevice.initial build a new engine for this test's application instead of reusing
        // an earlier one.
        for (String[] held : new String[][]{{"com.zenridex.ucsdk.internal.ContextHolder", "context"},
                {"com.zenridex.ucsdk.internal.voip.VoipManagerProvider", "manager"}}) {
            Field field = Class.forName(held[0]).getDeclaredField(held[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // An init error is rethrown as an AssertionError, so the test fails at once instead of
        // going on without an engine.
        UCDevice.initial(RuntimeEnvironment.getApplication(), new UCDevice.OnInitListener() {
            public void onError(Exception e) {
                throw new AssertionError(e);
            }

            public void onInitialized() {
            }
        });
        // Some tests switch the far end to refusing through this static hook, so it is set back to
        // answering before each test.
        LinphoneCore.setFarEndAnswers(true);
    }

    /** Runs the VoIP service the login started, as the system would. */
    private static void runVoipService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Skips the other services the login started until the NetPhoneAnswerService intent comes
        // up. If the queue runs dry first, the assertion fails with its message.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("the login started no VoIP service", intent);
        } while (!NetPhoneAnswerService.class.getName().equals(intent.getComponent().getClassName()));
        // The service is created and given its start command here, with flags 0 and start id 1.
        Robolectric.buildService(NetPhoneAnswerService.class, intent).create().startCommand(0, 1);
    }

    /** Signs in and runs the VoIP service, until the phone is registered. */
    private HomeActivity signInWithVoip() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        runVoipService();
        // The wait ends once the SDK's manager reports the phone as registered.
        idleUntil("the VoIP registration", () -> UCDevice.getVoipManager().isRegistered());
        return home;
    }

    private static NetPhoneHomeActivity openNetPhone(HomeActivity home) {
        ModuleControl.startActivity(home, "netphone", "0");
        NetPhoneHomeActivity phone = next(NetPhoneHomeActivity.class);
        // The page counts as open once the call list has at least one row besides its headers and
        // footers.
        idleUntil("the call list", () -> rows(callList(phone)) > 0);
        return phone;
    }

    private static ListView callList(Activity phone) {
        return ((PullToRefreshListView) phone.findViewById(R.id.listview)).getRefreshableView();
    }

    private static int headers(ListView list) {
        return list.getHeaderViewsCount();
    }

    private static int rows(ListView list) {
        // A ListView adapter with headers or footers counts them too, so they are subtracted. For
        // example, 1 header, 4 calls and 1 footer give a count of 6 and 4 rows.
        return list.getAdapter().getCount() - headers(list) - list.getFooterViewsCount();
    }

    /** The texts of the list's row, counted without the header. */
    private static List<String> row(ListView list, int index) {
        // Index 0 is the first call, however many headers the pull-to-refresh list adds. getView
        // with a null convertView builds a fresh row, whose strings texts collects.
        int position = headers(list) + index;
        return texts(list.getAdapter().getView(position, null, list));
    }

    /**
     * Taps a row of the call list and the network number in the sheet: the call screen opens and
     * is shown (the host leaves windows hidden, and a call's timer runs only in a shown window).
     */
    private static NetPhoneCallActivity callFromList(NetPhoneHomeActivity phone, int index, String number) {
        ListView list = callList(phone);
        int position = headers(list) + index;
        // The click passes a freshly built row, the absolute position and the adapter's item id.
        // The sheet item is then picked by its label plus the number.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        pickSheetItem("网络电话 " + number);
        NetPhoneCallActivity call = next(NetPhoneCallActivity.class);
        call.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return call;
    }

    private static List<String> childTexts(ExpandableListView list, int group) {
        List<String> shown = new ArrayList<>();
        // The texts of all the group's children go into one flat list, so an index into it runs
        // across children. With a single child, indexes 1 and 2 are that child's second and third
        // text.
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
            shown.addAll(texts(list.getExpandableListAdapter().getChildView(group, i, false, null, list)));
        }
        return shown;
    }

    /** A tap on a list row comes a second after the last tap, past the app's double-tap guard. */
    private static void lastTapLongAgo() {
        allowTap();
    }

    private List<JsonObject> records() {
        // newestRecord takes the last of these rows. An empty list makes its get throw.
        return server.store().where("voipRecords", "talkId", "p5011001");
    }

    private JsonObject newestRecord() {
        List<JsonObject> records = records();
        return records.get(records.size() - 1);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void theHomeListsTheLatestCallOfEachPersonAndTheManagePageTheMinutes() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        NetPhoneHomeActivity phone = openNetPhone(home);
        ListView list = callList(phone);
        // The list has four rows. Rows 0 and 3 show a name, the call kind and a time, and row 2
        // shows a parent's name.
        assertEquals(4, rows(list));
        assertEquals(List.of("张老师", "[网络电话]", "12-15 17:20"), row(list, 0));
        assertEquals("李晓东家长", row(list, 2).get(0));
        assertEquals(List.of("陈老师", "[普通电话]", "11-28 12:30"), row(list, 3));

        // The manage tab loads the minutes: 185 left, 5 used, the open state and the account's net
        // number. It also shows three packages, the first being 60 minutes for 10 yuan, and moves
        // the underline from the call tab to the manage tab.
        click(phone, R.id.lLayoutManage);
        TextView minutes = phone.findViewById(R.id.tvLastMinute);
        idleUntil("the minutes", () -> minutes.getText().length() > 0);
        assertEquals("185分钟", minutes.getText().toString());
        assertEquals("5分钟", ((TextView) phone.findViewById(R.id.tvUseMinute)).getText().toString());
        assertEquals("已开通", ((TextView) phone.findViewById(R.id.tvOpenState)).getText().toString());
        assertEquals("95011001", ((TextView) phone.findViewById(R.id.tvNetPhoneNum)).getText().toString());
        GridView packages = phone.findViewById(R.id.gvPay);
        assertEquals(3, packages.getAdapter().getCount());
        assertEquals(List.of("60分钟", "售价：10元"), texts(packages.getAdapter().getView(0, null, packages)));
        assertEquals(View.VISIBLE, visibility(phone, R.id.lineMange));
        assertEquals(View.INVISIBLE, visibility(phone, R.id.lineCall));

        // left on the manage tab, the net phone opens again on the call tab and switches as before
        phone.finish();
        NetPhoneHomeActivity again = openNetPhone(home);
        assertEquals(View.VISIBLE, visibility(again, R.id.lineCall));
        click(again, R.id.lLayoutManage);
        TextView minutesAgain = again.findViewById(R.id.tvLastMinute);
        idleUntil("the minutes again", () -> minutesAgain.getText().length() > 0);
        assertEquals(View.VISIBLE, visibility(again, R.id.lineMange));
    }

    @Test
    public void aCallRingsConnectsAndAfterHangUpIsRecordedWithItsMinutes() {
        NetPhoneHomeActivity phone = openNetPhone(signInWithVoip());
        // The sign-in has already stored 185 remaining minutes in preferences before any call is
        // made.
        assertEquals("185", SharedPreferencesUtil.getString(phone, ConstantTool.REMAINDERTIMES, ""));
        NetPhoneCallActivity call = callFromList(phone, 0, "93010301");
        assertEquals("张老师", ((TextView) call.findViewById(R.id.tv_name)).getText().toString());
        // The call screen first shows the calling text and the hang-up button. After RING_MILLIS,
        // the chronometer replaces the calling text.
        idleUntil("the ringing", () -> visibility(call, R.id.tv_calling) == View.VISIBLE
                && visibility(call, R.id.iv_close_call) == View.VISIBLE);
        passTime(LinphoneCore.RING_MILLIS);
        assertEquals(View.VISIBLE, visibility(call, R.id.chronometer));
        assertEquals(View.GONE, visibility(call, R.id.tv_calling));

        // The mute tap reaches the SDK's manager. 65 seconds of talk are then passed.
        click(call, R.id.iv_no_sound);
        assertTrue(UCDevice.getVoipManager().isMicMuted());
        passTime(65_000);

        int before = records().size();
        // Hanging up finishes the screen and adds one record for relTalkId t301 with callType 1
        // and callTimes 1 for the 65 seconds. The stored remaining minutes drop from 185 to 184,
        // and mute is off again afterwards.
        click(call, R.id.iv_close_call);
        idleUntil("the call's end", call::isFinishing);
        assertEquals(before + 1, records().size());
        JsonObject record = newestRecord();
        assertEquals("t301", Store.str(record, "relTalkId"));
        assertEquals("1", Store.str(record, "callType"));
        assertEquals("1", Store.str(record, "callTimes"));
        assertEquals("184", SharedPreferencesUtil.getString(call, ConstantTool.REMAINDERTIMES, ""));
        assertFalse(UCDevice.getVoipManager().isMicMuted());

        // The record detail for t301 is launched directly, and its list is ready once its adapter
        // is set. The first day's texts show the net call kind and one minute.
        DetailForCallRecordActivity detail = launch(DetailForCallRecordActivity.class,
                new Intent(phone, DetailForCallRecordActivity.class).putExtra("relTalkId", "t301"));
        ExpandableListView days = ((PullToRefreshExpandableListView) detail.findViewById(R.id.listview)).getRefreshableView();
        idleUntil("the calls with 张老师", () -> days.getExpandableListAdapter() != null);
        assertEquals("13700137001", ((TextView) detail.findViewById(R.id.tvPhoneNum)).getText().toString());
        List<String> today = childTexts(days, 0);
        assertEquals("[网络电话]", today.get(1));
        assertEquals("通话1分钟", today.get(2));
    }

    @Test
    public void aCallIsCutWhenItsMinutesPassTheMinutesLeft() {
        JsonObject account = server.store().find("voipAccounts", "talkId", "p5011001");
        // With -125 minutes on the account, the sign-in stores 0 remaining. The call is still
        // placed, is still up 59 seconds after the ring ends, and has ended by 61 seconds, leaving
        // a record with callTimes 1.
        account.addProperty("minutes", -125);
        NetPhoneHomeActivity phone = openNetPhone(signInWithVoip());
        assertEquals("0", SharedPreferencesUtil.getString(phone, ConstantTool.REMAINDERTIMES, ""));
        NetPhoneCallActivity call = callFromList(phone, 0, "93010301");
        idleUntil("the ringing", () -> visibility(call, R.id.tv_calling) == View.VISIBLE);
        passTime(LinphoneCore.RING_MILLIS + 59_000);
        assertFalse(call.isFinishing());
        passTime(2_000);
        idleUntil("the cut", call::isFinishing);
        assertEquals("1", Store.str(newestRecord(), "callTimes"));
    }

    @Test
    public void aCallTheFarEndCantTakeShowsTheDialogAndIsRecordedUnanswered() {
        NetPhoneHomeActivity phone = openNetPhone(signInWithVoip());
        // The far end is switched to refusing after sign-in. After the ring, the dialog shows and
        // tv_cancel replaces the hang-up button. Once ANNOUNCEMENT_MILLIS pass, the screen ends by
        // itself and leaves a record with callType 0 and callTimes 0.
        LinphoneCore.setFarEndAnswers(false);
        NetPhoneCallActivity call = callFromList(phone, 0, "93010301");
        idleUntil("the ringing", () -> visibility(call, R.id.tv_calling) == View.VISIBLE);
        passTime(LinphoneCore.RING_MILLIS);
        dialogWith("对方暂时无法接通，请稍后再拨");
        assertEquals(View.VISIBLE, visibility(call, R.id.tv_cancel));
        assertEquals(View.GONE, visibility(call, R.id.iv_close_call));
        passTime(LinphoneCore.ANNOUNCEMENT_MILLIS);
        idleUntil("the call's end", call::isFinishing);
        assertEquals("0", Store.str(newestRecord(), "callType"));
        assertEquals("0", Store.str(newestRecord(), "callTimes"));
    }

    @Test
    public void cancellingACallTheFarEndCantTakeHangsItUpAndRecordsItOnce() {
        NetPhoneHomeActivity phone = openNetPhone(signInWithVoip());
        // Cancelling during the announcement ends the call with one new record. Letting
        // ANNOUNCEMENT_MILLIS pass afterwards adds no second record.
        LinphoneCore.setFarEndAnswers(false);
        int before = records().size();
        NetPhoneCallActivity call = callFromList(phone, 0, "93010301");
        idleUntil("the ringing", () -> visibility(call, R.id.tv_calling) == View.VISIBLE);
        passTime(LinphoneCore.RING_MILLIS);
        dialogWith("对方暂时无法接通，请稍后再拨");
        click(call, R.id.tv_cancel);
        idleUntil("the call's end", call::isFinishing);
        assertEquals(before + 1, records().size());
        passTime(LinphoneCore.ANNOUNCEMENT_MILLIS);
        assertEquals(before + 1, records().size());
    }

    @Test
    public void anIncomingCallOpensTheAnswerScreenWhereItIsTakenAndHungUp() {
        signInWithVoip();
        // The delivered call opens the answer screen. tv_ok_call swaps the answer row for the
        // speaker row and the chronometer, and iv_close_call ends the call.
        assertTrue(LinphoneCore.deliverIncomingCall("95011001", "张老师"));
        NetPhoneAnswerActivity answer = next(NetPhoneAnswerActivity.class);
        assertEquals(View.VISIBLE, visibility(answer, R.id.ll_answer));
        click(answer, R.id.tv_ok_call);
        idleUntil("the answer", () -> visibility(answer, R.id.ll_sound_hf) == View.VISIBLE);
        assertEquals(View.GONE, visibility(answer, R.id.ll_answer));
        assertEquals(View.VISIBLE, visibility(answer, R.id.chronometer));
        click(answer, R.id.iv_close_call);
        idleUntil("the call's end", answer::isFinishing);
    }

    @Test
    public void aLoginWithoutAnOpenNetPhoneIsNotRegistered() {
        // Sign-in goes through typeLogin and a different sheet entry rather than signIn. The VoIP
        // login's answer has no view to poll, so the test waits one second of clock time, then
        // checks that the phone is not registered and that the manage tab reads 未开通.
        typeLogin(ACCOUNT, PASSWORD);
        pickSheetItem("王小红");
        HomeActivity home = next(HomeActivity.class);
        runVoipService();
        long later = System.currentTimeMillis() + 1000;
        idleUntil("the VoIP login's answer", () -> System.currentTimeMillis() > later);
        assertFalse(UCDevice.getVoipManager().isRegistered());

        ModuleControl.startActivity(home, "netphone", "0");
        NetPhoneHomeActivity phone = next(NetPhoneHomeActivity.class);
        click(phone, R.id.lLayoutManage);
        TextView state = phone.findViewById(R.id.tvOpenState);
        idleUntil("the state", () -> state.getText().length() > 0);
        assertEquals("未开通", state.getText().toString());
    }

    /** Opens the manage page, taps the first package and pays with the given way. */
    private NetPhoneHomeActivity buyFirstPackage(int way) {
        // The package grid counts as loaded once its adapter is set. The pay popup is
        // Robolectric's latest popup window, and way is the view id of the payment choice tapped
        // before iv_pay.
        NetPhoneHomeActivity phone = openNetPhone(signIn(ACCOUNT, PASSWORD));
        click(phone, R.id.lLayoutManage);
        GridView packages = phone.findViewById(R.id.gvPay);
        idleUntil("the packages", () -> packages.getAdapter() != null);
        packages.performItemClick(packages.getAdapter().getView(0, null, packages), 0, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        click(pop.getContentView().findViewById(way));
        click(pop.getContentView().findViewById(R.id.iv_pay));
        return phone;
    }

    private List<JsonObject> orders() {
        return server.store().where("voipOrders", "talkId", "p5011001");
    }

    @Test
    public void buyingMinutesWithoutWeChatLeavesAnUnpaidOrderInTheRecords() {
        // The app toasts that WeChat is not installed, yet the account now holds a third order,
        // unpaid with status 0, for 60 minutes.
        NetPhoneHomeActivity phone = buyFirstPackage(R.id.tv_wxPay);
        String notInstalled = phone.getString(R.string.toast_wxpay_notinstalled);
        idleUntil("WeChat's absence", () -> notInstalled.equals(lastToast()));
        assertEquals(3, orders().size());
        JsonObject order = orders().get(2);
        assertEquals("0", Store.str(order, "status"));
        assertEquals("60", Store.str(order, "phoneTimes"));

        click(phone, R.id.tvPayRecord);
        NetPhonePayRecordActivity records = next(NetPhonePayRecordActivity.class);
        ExpandableListView months = ((PullToRefreshExpandableListView) records.findViewById(R.id.listview)).getRefreshableView();
        idleUntil("the records", () -> months.getExpandableListAdapter().getGroupCount() > 0);
        List<String> newest = childTexts(months, 0);
        // When createDate has the form yyyy-MM-dd HH:mm:ss, substring(5, 16) gives MM-dd HH:mm,
        // the form the newest pay record shows.
        assertEquals(List.of("网络电话充值60分钟", Store.str(order, "createDate").substring(5, 16), "10.00元", "待支付"), newest.subList(0, 4));

        lastTapLongAgo();
        // headers + 1 is the flat position just after the first month's group row, which is that
        // group's first child when the group is expanded.
        months.performItemClick(null, months.getHeaderViewsCount() + 1, 0);
        DetailForPayRecordActivity detail = next(DetailForPayRecordActivity.class);
        TextView number = detail.findViewById(R.id.tvTradeNum);
        idleUntil("the detail", () -> number.getText().length() > 0);
        assertEquals(Store.str(order, "orderNo"), number.getText().toString());
        assertEquals("待支付", ((TextView) detail.findViewById(R.id.tvState)).getText().toString());
        assertEquals("95011001", ((TextView) detail.findViewById(R.id.tvPayType)).getText().toString());
    }

    @Test
    public void anAlipayOrderStaysUnpaidAsNoWalletAnswers() {
        // The Alipay path toasts 支付失败. After one more second of clock time, the order still has
        // status 0 and payType alipay, and no trade-progress screen has been started.
        NetPhoneHomeActivity phone = buyFirstPackage(R.id.tv_aiPay);
        idleUntil("the wallet's answer", () -> "支付失败".equals(lastToast()));
        long later = System.currentTimeMillis() + 1000;
        idleUntil("any notice to the server", () -> System.currentTimeMillis() > later);
        assertEquals("0", Store.str(orders().get(2), "status"));
        assertEquals("alipay", Store.str(orders().get(2), "payType"));
        Intent started = shadowOf(phone).getNextStartedActivity();
        assertTrue(started == null || !started.getComponent().getClassName().endsWith("OneCardTradeProgressActivity"));
    }

    @Test
    public void theTeachersCardCallsTheirNetPhone() {
        // The card for teacher 301 loads by its id. The call tap offers a sheet whose net-phone
        // entry is tab-separated from the number, and the started intent carries that number, t301
        // and the name to the call screen.
        signIn(ACCOUNT, PASSWORD);
        ContactInfoActivity card = launch(ContactInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class).putExtra("teacherId", "301"));
        TextView name = card.findViewById(R.id.tvName);
        idleUntil("the card", () -> "张老师".contentEquals(name.getText()));
        assertEquals("三年级一班", ((TextView) card.findViewById(R.id.tvClassTeach)).getText().toString());
        click(card, R.id.llCallPhone);
        pickSheetItem("网络电话\t93010301");
        Intent intent = startedBy(card);
        assertEquals(NetPhoneCallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("93010301", intent.getStringExtra("calledPhone"));
        assertEquals("t301", intent.getStringExtra("relTalkId"));
        assertEquals("张老师", intent.getStringExtra("call_name"));
    }
}
