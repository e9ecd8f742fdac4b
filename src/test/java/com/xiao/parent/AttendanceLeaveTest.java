/*
 * Drives the app's attendance, in/out-of-school and pupil-leave screens under Robolectric against
 * the local server that AppTestCase starts, checking what the screens show against the server's
 * store and what the store holds after the screens act. Each test signs in, reaches a screen by
 * tapping the home grid or by launching it with the intent push() builds, waits with idleUntil for
 * the asynchronous answers, then reads texts through helpers that draw rows and groups from
 * adapters. Several tests rewrite the store (schoolWeekSoFar, addLeave) before signing in, so the
 * app's first requests already see those rows. Store reads and writes mostly sit inside
 * synchronized(server.store()), since the server's threads may touch the store at the same time.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.ui.activity.AddStudentLeaveActivity;
import com.xiao.parent.ui.activity.ChooseTeacherActivity;
import com.xiao.parent.ui.activity.DetailForAttendanceActivity;
import com.xiao.parent.ui.activity.DetailForLeaveActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomeLeaveActivityV440;
import com.xiao.parent.ui.activity.InOutSchHomeActivity;
import com.xiao.parent.ui.activity.InOutSchSumActivity;
import com.xiao.parent.ui.activity.ModuleNewAttendActivity;
import com.xiao.parent.ui.activity.ModuleNewAttendForClassRoomActivity;
import com.xiao.parent.ui.activity.ModuleOldAttendActivity;
import com.xiao.parent.ui.bean.ModuleBean;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Attendance by day and class period, in/out of school, and pupil leave. */
public class AttendanceLeaveTest extends AppTestCase {

    // ---- attendance by day ----

    @Test
    public void aClassDayShowsItsRecordsAndTheirDetail() {
        // openModule returns the controller rather than the activity so the test can later drive
        // the screen's lifecycle and make it load again.
        ActivityController<ModuleNewAttendActivity> home = openModule("stucheck", ModuleNewAttendActivity.class);
        ListView entries = listOf(home.get(), R.id.listView);
        // rowTexts reads the laid-out row, or a row drawn afresh from the adapter, so this waits
        // until row 2 shows its title, today's date in yyyy.MM.dd and an unread count of 2.
        idleUntil("unread counts", () -> rowTexts(entries, 2).equals(Arrays.asList("课堂考勤", today("yyyy.MM.dd"), "2")));
        assertEquals("2", rowTexts(entries, 1).get(2));

        tapItem(entries, 2);
        ModuleNewAttendForClassRoomActivity list = next(ModuleNewAttendForClassRoomActivity.class);
        // The class-period entry hands the list screen the extra flag "1".
        assertEquals("1", list.getIntent().getStringExtra("flag"));
        ExpandableListView days = expandable(list, R.id.listview);
        idleUntil("class days", () -> days.getExpandableListAdapter() != null);
        // groupAndChildTexts lists each group's texts followed by its children's, so the first 11
        // strings are the first day's date and summary, its two periods with four texts each, and
        // then the next day's date.
        assertEquals(Arrays.asList("2026-12-16", "正常1次，异常1次", "第一节 语文", "正常", "/36.5", "08:10",
                "第二节 数学", "迟到", "/37.6", "09:05", "2026-12-15"), groupAndChildTexts(days).subList(0, 11));
        // Loading the list is enough for the store to stop flagging record 7002 as unread.
        assertFalse(unread("attendance", "chkStudentId", "7002"));

        // Expandable lists take flat positions: 0 is the first day's header, 1 its first period, 2
        // its second period, which the detail's title below confirms.
        days.performItemClick(null, 2, 0);
        DetailForAttendanceActivity detail = next(DetailForAttendanceActivity.class);
        assertEquals("第二节 数学", text(detail, R.id.tvTitle));
        // The time field joins date and time with a tab.
        assertEquals("2026-12-16\t09:05", text(detail, R.id.tvTime));
        assertEquals(Arrays.asList("迟到", "37.6", "刘老师", "上课铃响后5分钟到教室"), Arrays.asList(text(detail, R.id.tvState),
                text(detail, R.id.tvTemp), text(detail, R.id.tvAttendancePerson), text(detail, R.id.tvMsg)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llayoutPic).getVisibility());

        // back on the attendance home the class count has gone
        home.pause().stop().restart().start().resume();
        // Stopping and restarting makes the screen load its counts again; the class row drops to
        // two texts because texts() skips a count view that is hidden or empty.
        idleUntil("class count cleared", () -> rowTexts(entries, 2).size() == 2);
        assertEquals("2", rowTexts(entries, 1).get(2));
    }

    @Test
    public void pushCode4OpensTheRecordItNamesOrElseTheDayList() {
        signIn(ACCOUNT, PASSWORD);
        // push() builds the intent the push receiver would, so the detail screen fetches record
        // 7002 itself rather than getting it from a list.
        DetailForAttendanceActivity detail = launch(DetailForAttendanceActivity.class, push(DetailForAttendanceActivity.class, "7002"));
        idleUntil("the record", () -> text(detail, R.id.tvTitle).equals("第二节 数学"));
        assertEquals("09:05", text(detail, R.id.tvTime));
        assertEquals("迟到", text(detail, R.id.tvState));
        assertFalse(unread("attendance", "chkStudentId", "7002"));

        // 9999 names no stored record, so the server refuses it, the screen toasts the refusal and
        // its title stays empty.
        DetailForAttendanceActivity gone = launch(DetailForAttendanceActivity.class, push(DetailForAttendanceActivity.class, "9999"));
        idleUntil("the refusal", () -> "考勤记录不存在".equals(lastToast()));
        assertEquals("", text(gone, R.id.tvTitle));

        // without a record the old day list opens: class periods and gate swipes of each day
        ModuleOldAttendActivity old = launch(ModuleOldAttendActivity.class, push(ModuleOldAttendActivity.class, ""));
        // An empty record id sends the old day list, which mixes class periods and gate swipes of
        // each day.
        ExpandableListView days = expandable(old, R.id.listview);
        idleUntil("the days", () -> days.getExpandableListAdapter() != null);
        // The 18 texts are the first day's date and summary followed by four entries of four texts
        // each.
        assertEquals(Arrays.asList("2026-12-16", "正常1次，异常3次", "第一节 语文", "正常", "/36.5", "08:10",
                "早上进校", "迟到", "/36.6", "08:12", "第二节 数学", "迟到", "/37.6", "09:05",
                "下午离校", "早退", "/--", "16:10"), groupAndChildTexts(days).subList(0, 18));
        assertFalse(unread("attendance", "chkStudentId", "7106"));

        // Flat position 4 is the first day's fourth entry (0 header, 1 to 4 its entries), the
        // afternoon exit.
        days.performItemClick(null, 4, 0);
        DetailForAttendanceActivity swipe = next(DetailForAttendanceActivity.class);
        assertEquals(Arrays.asList("下午离校", "早退", "王小明"), Arrays.asList(text(swipe, R.id.tvTitle),
                text(swipe, R.id.tvState), text(swipe, R.id.tvByTimePerson)));
        // For this entry the row naming a teacher is hidden and the person field shows the pupil
        // instead.
        assertEquals(View.GONE, swipe.findViewById(R.id.llAttendancePerson).getVisibility());
    }

    // ---- in/out of school ----

    @Test
    public void theWeekViewCountsWhatTheStoreHolds() {
        // The store is seeded before openModule signs in, so the week screen's first request sees
        // this week's swipes.
        List<LocalDate> schoolDays = schoolWeekSoFar();
        ActivityController<ModuleNewAttendActivity> home = openModule("stucheck", ModuleNewAttendActivity.class);
        ListView entries = listOf(home.get(), R.id.listView);
        idleUntil("unread counts", () -> rowTexts(entries, 1).size() == 3);
        tapItem(entries, 1);
        InOutSchHomeActivity week = next(InOutSchHomeActivity.class);

        GridView status = week.findViewById(R.id.gvStatus);
        idleUntil("the week", () -> status.getAdapter() != null && status.getAdapter().getCount() == 5);
        // Five cells each hold a count and a label. Worked example on a Wednesday: three school
        // days give six counted slots, Monday's 08:20 entry is the one late, so normal is 3 * 2 -
        // 1 = 5; Monday's 16:00 exit is not counted as early since the later 16:40 exit counts.
        assertEquals(Arrays.asList(String.valueOf(schoolDays.size() * 2 - 1), "正常", "1", "迟到", "0", "早退", "0", "缺卡", "0", "请假"),
                gridTexts(status));
        GridView weekDays = week.findViewById(R.id.gvWeekDay);
        // Each day cell holds two texts, so every other text from index 0 gives the weekday
        // labels; one of the second texts is today's marker.
        assertEquals(Arrays.asList("一", "二", "三", "四", "五", "六", "日"), everyOther(gridTexts(weekDays), 0));
        assertTrue(gridTexts(weekDays).contains("今"));

        // Cell 0 is Monday, the only day seeded with a late entry and two exits.
        tapItem(weekDays, 0);
        ListView slots = listOf(week, R.id.listView);
        assertEquals(View.GONE, week.findViewById(R.id.llNoData).getVisibility());
        assertEquals(Arrays.asList("早上进校", "迟到", "打卡时间：08:20", "进校"), rowTexts(slots, 1));
        assertEquals(Arrays.asList("下午离校", "打卡时间：16:40", "出校", "全部打卡记录"), rowTexts(slots, 2));
        // the last swipe out counts; the slot opens onto every swipe of it
        click(rowOf(slots, 2).findViewById(R.id.rLayoutOpen));
        assertEquals(Arrays.asList("下午离校", "打卡时间：16:40", "出校", "全部打卡记录", "16:00", "出校", "早退", "16:40", "出校", "正常"),
                rowTexts(slots, 2));

        // Cell 6 is Sunday, which the screen shows as a rest day without slots.
        tapItem(weekDays, 6);
        assertEquals(View.VISIBLE, week.findViewById(R.id.llNoData).getVisibility());
        assertEquals("今天休息，不需要考勤哦~", text(week, R.id.tvNoData));
        // schoolDays.get(0) is Monday; viewing it cleared the unread flag of every swipe of that
        // date.
        assertFalse(unread("attendance", "checkDate", schoolDays.get(0).toString()));
    }

    @Test
    public void theSummaryCountsTheWeekAndMarksMissingAndLeaveSlots() {
        List<LocalDate> schoolDays = schoolWeekSoFar();
        // Monday minus five days is the Wednesday of last week; the leave covers that whole school
        // day, in the app's yyyy.MM.dd HH:mm form.
        LocalDate lastWednesday = schoolDays.get(0).minusDays(5);
        addLeave("2", lastWednesday.toString().replace('-', '.') + " 07:00", lastWednesday.toString().replace('-', '.') + " 18:00");
        signIn(ACCOUNT, PASSWORD);
        InOutSchHomeActivity week = launch(InOutSchHomeActivity.class, push(InOutSchHomeActivity.class, ""));
        click(week, R.id.tvText);
        InOutSchSumActivity sum = next(InOutSchSumActivity.class);
        ExpandableListView groups = expandable(sum, R.id.listView);
        // This week only has normal and late slots, hence two groups.
        idleUntil("this week", () -> groups.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(Arrays.asList("正常", (schoolDays.size() * 2 - 1) + "次", "迟到", "1次"), groupTexts(groups));

        // The left arrow moves the summary one week back.
        click(sum, R.id.lLayoutClickLeft);
        idleUntil("last week", () -> groupTexts(groups).contains("缺卡"));
        // Last week has no swipes, since schoolWeekSoFar removed them: five school days give ten
        // slots, the leave covers Wednesday's two and the other eight are missing.
        assertEquals(Arrays.asList("缺卡", "8次", "请假", "2次"), groupTexts(groups));
        // The header spans last week from Monday (Wednesday minus two) to Sunday (Wednesday plus
        // four) in MM.dd.
        assertEquals(lastWednesday.minusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("MM.dd")) + "-"
                + lastWednesday.plusDays(4).format(java.time.format.DateTimeFormatter.ofPattern("MM.dd")), text(sum, R.id.tvShowWeekOrMonth));
        // Group 1 is the leave group; its first child is Wednesday's morning entry slot.
        groups.expandGroup(1);
        assertEquals(Arrays.asList("早上进校", lastWednesday.toString(), "进校"), texts(groups.getExpandableListAdapter()
                .getChildView(1, 0, false, null, groups)));
    }

    @Test
    public void pushCode35WithAStaleTokenLogsInAgainAndRetries() {
        // Called only for its store changes, so the week screen has data to show.
        schoolWeekSoFar();
        signIn(ACCOUNT, PASSWORD);
        synchronized (server.store()) {
            // Only the refresh tokens stay, so the access token the app holds is no longer known
            // to the server.
            server.store().tokens.keySet().removeIf(token -> !token.startsWith("refresh:"));
        }
        InOutSchHomeActivity week = launch(InOutSchHomeActivity.class, push(InOutSchHomeActivity.class, ""));
        GridView status = week.findViewById(R.id.gvStatus);
        // This passes only if the app gets a new token and sends the week's request again.
        idleUntil("the week after a new token", () -> status.getAdapter() != null && status.getAdapter().getCount() == 5);
        assertEquals("1", gridTexts(status).get(2));
        synchronized (server.store()) {
            // Exactly one access token, the new one, points at p5011001, so the retry logged in
            // once.
            assertEquals(1, server.store().tokens.entrySet().stream()
                    .filter(t -> !t.getKey().startsWith("refresh:") && t.getValue().equals("p5011001")).count());
        }
    }

    // ---- leave ----

    @Test
    public void aLeaveAppliedForIsStoredAndListedAsPending() throws Exception {
        // The picker lists the Pictures folder, so a stored attendance picture is copied there
        // first.
        File picture = devicePicture();
        ActivityController<HomeLeaveActivityV440> home = openModule("stuleave", HomeLeaveActivityV440.class);
        ExpandableListView months = expandable(home.get(), R.id.listview);
        idleUntil("the leaves", () -> months.getExpandableListAdapter().getGroupCount() == 3);
        click(home.get(), R.id.tvText);
        AddStudentLeaveActivity apply = next(AddStudentLeaveActivity.class);
        idleUntil("the approver", () -> gridTexts(apply.findViewById(R.id.gvApprove)).contains("张老师"));
        // The default leave type shows as the field's hint, not its text.
        assertEquals("病假", ((TextView) apply.findViewById(R.id.tvApplyType)).getHint().toString());

        LocalDate day = LocalDate.now().plusDays(1);
        pickTime(apply, R.id.tvStartTime, day, 8, 0);
        pickTime(apply, R.id.tvFinishTime, day, 17, 30);
        // 08:00 to 17:30 of the same day gives 0 in the day field and 9 in the hour field.
        assertEquals(Arrays.asList("0", "9"), Arrays.asList(text(apply, R.id.etDay), text(apply, R.id.etHour)));

        // This first(view, id) idles before looking, so the copy grid's add cell is laid out.
        click(first(apply.findViewById(R.id.gvCopy), R.id.ivCopyAdd));
        ChooseTeacherActivity teachers = next(ChooseTeacherActivity.class);
        ListView teacherList = listOf(teachers, R.id.listview);
        idleUntil("the class's teachers", () -> teacherList.getAdapter() != null);
        assertEquals(Arrays.asList("张老师", "刘老师"), Arrays.asList(rowTexts(teacherList, 1).get(0), rowTexts(teacherList, 2).get(0)));
        // Row 2 is the second teacher, the one the copy grid then lists.
        tapItem(teacherList, 2);
        click(teachers, R.id.tvText);
        // The teacher screen finished on its confirm tap; returnResult hands its result back as
        // the system would.
        returnResult(apply, teachers);
        assertEquals(Arrays.asList("刘老师"), gridTexts(apply.findViewById(R.id.gvCopy)));

        click(apply, R.id.ivPic);
        MultiImageSelectorActivity picker = next(MultiImageSelectorActivity.class);
        // Position 0 of the picker's grid is the picture devicePicture() put in the folder.
        first(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        returnResult(apply, picker);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ivDel).getVisibility());

        ((EditText) apply.findViewById(R.id.etContent)).setText("发烧，去医院看病");
        click(apply, R.id.tvText);
        // The apply screen finishes only after the server has stored the leave.
        idleUntil("the leave stored", apply::isFinishing);
        assertEquals(apply.getString(R.string.toast_applyforleave_success), lastToast());
        JsonObject leave = lastLeave();
        // New leaves are appended to the table, so lastLeave() is this one; its times keep the
        // yyyy.MM.dd HH:mm form the screen sent.
        assertEquals(Arrays.asList("1001", "501", "1", day.toString().replace('-', '.') + " 08:00", day.toString().replace('-', '.') + " 17:30",
                "发烧，去医院看病", "1"), Arrays.asList(Store.str(leave, "studentId"), Store.str(leave, "parentId"),
                Store.str(leave, "leaveTypeId"), Store.str(leave, "startTime"), Store.str(leave, "endTime"),
                Store.str(leave, "cause"), Store.str(leave, "approve")));
        // The approver node holds the default approver's id, and copyIds only the teacher picked
        // above.
        assertEquals("[\"301\"]", leave.getAsJsonArray("nodes").get(0).getAsJsonObject().get("memberIds").toString());
        assertEquals("[\"302\"]", leave.getAsJsonArray("copyIds").toString());
        synchronized (server.store()) {
            // The uploaded picture is stored under the path the leave records.
            assertTrue(server.store().files.get(Store.str(leave, "picture")).length > 0);
        }

        // Pausing and resuming makes the list load again.
        home.pause().resume();
        idleUntil("the list with the leave", () -> groupAndChildTexts(months).contains("待审批"));
        // The new leave opens the list under its year and month, with cause, pending status, range
        // in MM.dd HH:mm and approver.
        assertEquals(Arrays.asList(day.getYear() + "年" + day.getMonthValue() + "月", "发烧，去医院看病", "待审批",
                day.toString().substring(5).replace('-', '.') + " 08:00 至 " + day.toString().substring(5).replace('-', '.') + " 17:30", "张老师"),
                groupAndChildTexts(months).subList(0, 5));
    }

    @Test
    public void readingALeaveShowsItsStepsAndEndingItEndsIt() {
        ActivityController<HomeLeaveActivityV440> home = openModule("stuleave", HomeLeaveActivityV440.class);
        ExpandableListView months = expandable(home.get(), R.id.listview);
        // The null check keeps the wait from relying on a caught exception while the adapter is
        // still unset.
        idleUntil("the leaves", () -> months.getExpandableListAdapter() != null && months.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals(Arrays.asList("2026年12月", "发烧，去医院看病", "已同意", "12.14 07:30 至 12.14 17:30", "张老师", "2026年11月"),
                groupAndChildTexts(months).subList(0, 6));
        // Flat position 1 is the first month's first leave.
        months.performItemClick(null, 1, 0);
        DetailForLeaveActivity detail = next(DetailForLeaveActivity.class);
        idleUntil("the detail", () -> text(detail, R.id.tvApplyType).equals("病假"));
        // Opening the detail clears the leave's unread flag in the store.
        assertFalse(unread("leaves", "leaveId", "8001"));
        assertEquals("已同意", text(detail, R.id.tvTitle));
        ListView steps = detail.findViewById(R.id.lv_person_list);
        // Row 0 is the applicant's step; row 1 the approver's step with decision, time and remark.
        assertEquals(Arrays.asList("申请人：", "王建国（家长）", "2026-12-13 19:40"), rowTexts(steps, 0));
        assertEquals(Arrays.asList("审批人：", "张老师", "已同意", "2026-12-13 20:15", "好好休息"), rowTexts(steps, 1));
        assertEquals(Arrays.asList("刘老师"), gridTexts(detail.findViewById(R.id.myGridViewRange)));

        // The end button opens a confirm dialog holding a reason field.
        click(detail, R.id.btn);
        Dialog ask = dialogWith("确定销假吗？");
        ((EditText) ask.findViewById(R.id.editText_signOut)).setText("已康复返校");
        click(find(ask.getWindow().getDecorView(), "确定"));
        idleUntil("the leave ended", detail::isFinishing);
        // The detail hands result code 1 back to the list it came from.
        assertEquals(1, shadowOf(detail).getResultCode());
        JsonObject leave = server.store().find("leaves", "leaveId", "8001");
        // Ending sets approve to 4 and stores the typed reason.
        assertEquals(Arrays.asList("4", "已康复返校"), Arrays.asList(Store.str(leave, "approve"), Store.str(leave, "terminateReason")));

        home.pause().resume();
        idleUntil("the ended leave", () -> groupAndChildTexts(months).contains("已销假"));
        // a refused leave can't be ended
        months.performItemClick(null, 3, 0);
        DetailForLeaveActivity refused = next(DetailForLeaveActivity.class);
        idleUntil("the refused leave", () -> text(refused, R.id.tvApplyType).equals("事假"));
        assertEquals(View.GONE, refused.findViewById(R.id.btn).getVisibility());
        assertEquals(Arrays.asList("审批人：", "张老师", "已拒绝", "2026-11-19 18:00", "下午有期中考试"),
                rowTexts(refused.findViewById(R.id.lv_person_list), 1));
    }

    @Test
    public void aLeaveEndingBeforeItStartsOrWithoutApproverIsRefused() {
        AddStudentLeaveActivity apply = openApplyScreen();
        LocalDate day = LocalDate.now().plusDays(2);
        pickTime(apply, R.id.tvStartTime, day, 15, 0);
        pickTime(apply, R.id.tvFinishTime, day, 9, 0);
        // An end before the start is refused as soon as it is picked, and again on submit.
        assertEquals(apply.getString(R.string.toast_endtime_must_greater_starttime), lastToast());
        click(apply, R.id.tvText);
        assertEquals(apply.getString(R.string.toast_endtime_must_greater_starttime), lastToast());
        // The seed holds four leaves, so an unchanged count means nothing was stored.
        assertEquals(4, server.store().table("leaves").size());

        pickTime(apply, R.id.tvFinishTime, day, 17, 0);
        idleUntilAnswered();   // the approvers asked again for the new times, or they come back after the delete
        assertTrue(gridTexts(apply.findViewById(R.id.gvApprove)).contains("张老师"));
        // Tapping the approver cell opens a sheet offering to delete that node.
        click(first(apply.findViewById(R.id.gvApprove), R.id.rLayoutShow));
        click(find(dialogWith("删除此审批节点").getWindow().getDecorView(), "删除此审批节点"));
        assertFalse(gridTexts(apply.findViewById(R.id.gvApprove)).contains("张老师"));
        click(apply, R.id.tvText);
        idleUntil("the refusal", () -> "请选择审批人".equals(lastToast()));
        // After the refusal the submit button stays enabled and the screen stays open.
        assertTrue(apply.findViewById(R.id.tvText).isEnabled());
        assertFalse(apply.isFinishing());
        assertEquals(4, server.store().table("leaves").size());
    }

    @Test
    public void aTypeWithFixedTimesSetsThemAndLocksTheApprovers() {
        AddStudentLeaveActivity apply = openApplyScreen();
        click(apply, R.id.llayoutApplyType);
        // The type list opens in a popup window, not a dialog, so it is read from the latest
        // popup's content.
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lvSpinner);
        // Row 2 is the type with fixed times.
        tapItem(types, 2);
        assertEquals("午间离校", text(apply, R.id.tvApplyType));
        idleUntil("the fixed times", () -> text(apply, R.id.tvStartTime).endsWith("11:50"));
        assertTrue(text(apply, R.id.tvFinishTime).endsWith("13:30"));
        // This type hides the copy row, so copyIds stays empty.
        assertEquals(View.GONE, apply.findViewById(R.id.rLayoutCopy).getVisibility());
        idleUntilAnswered();   // the approvers asked for the slot (the class's one is shown until then)
        idleUntil("the locked approvers", () -> ((GridView) apply.findViewById(R.id.gvApprove)).getAdapter().getCount() == 1);

        click(apply, R.id.tvText);
        idleUntil("the leave stored", apply::isFinishing);
        JsonObject leave = lastLeave();
        // The stored start is the time the screen filled in, and no teacher was copied.
        assertEquals(Arrays.asList("3", text(apply, R.id.tvStartTime), "[]"), Arrays.asList(Store.str(leave, "leaveTypeId"),
                Store.str(leave, "startTime"), leave.getAsJsonArray("copyIds").toString()));
    }

    // ---- helpers ----

    /** Signs in, taps the module on the home grid and returns the screen it opens. */
    private <T extends Activity> ActivityController<T> openModule(String flag, Class<T> type) {
        // Settles every fee order first, so no arrears keep a paid module from opening.
        noArrears();
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        GridView modules = home.findViewById(R.id.gridview);
        // Taps each grid cell whose ModuleBean flag matches, whatever its position in the grid.
        for (int i = 0; i < modules.getAdapter().getCount(); i++) {
            if (flag.equals(((ModuleBean) modules.getAdapter().getItem(i)).flag)) {
                tapItem(modules, i);
            }
        }
        // nextIntent waits for the start and the outstanding requests and returns a parcelled
        // copy; building here keeps the controller that next() would not return.
        Intent intent = nextIntent(type);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private AddStudentLeaveActivity openApplyScreen() {
        signIn(ACCOUNT, PASSWORD);
        // Launched directly rather than through the leave list.
        AddStudentLeaveActivity apply = launch(AddStudentLeaveActivity.class);
        idleUntil("the approver", () -> gridTexts(apply.findViewById(R.id.gvApprove)).contains("张老师"));
        return apply;
    }

    /** The intent the push receiver builds for the screen. */
    private static Intent push(Class<?> type, String chkStudentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Only a non-empty id is put under checkStudentId; an empty one leaves the extra out.
        if (!chkStudentId.isEmpty()) {
            intent.putExtra("checkStudentId", chkStudentId);
        }
        intent.putExtra("nopay", "0");
        // The same flags the push receiver sets when it starts a screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A term around today and, for 王小明, no seeded swipes or leaves but this week's: each school
     * day so far in at 07:30 and out at 17:00, except Monday: in at 08:20 and out at 16:00 and 16:40.
     */
    private List<LocalDate> schoolWeekSoFar() {
        Store store = server.store();
        List<LocalDate> days = new ArrayList<>();
        synchronized (store) {
            JsonObject term = store.find("terms", "termId", "2");
            // The term spans 70 days back and 60 ahead, so this week and last week both fall
            // inside it.
            term.addProperty("startDate", LocalDate.now().minusDays(70).toString());
            term.addProperty("endDate", LocalDate.now().plusDays(60).toString());
            // Every gate record goes, whatever its pupil.
            store.table("attendance").asList().removeIf(r -> Store.str(r.getAsJsonObject(), "kind").equals("gate"));
            store.table("leaves").asList().removeIf(r -> Store.str(r.getAsJsonObject(), "studentId").equals("1001"));
            // with(MONDAY) moves back to this week's Monday, or stays on today if it is Monday.
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            // Runs from Monday to today but stops after Friday: on a Wednesday it adds three days,
            // on a Sunday five.
            for (LocalDate day = monday; !day.isAfter(LocalDate.now()) && day.getDayOfWeek().getValue() <= 5; day = day.plusDays(1)) {
                days.add(day);
                boolean first = day.equals(monday);
                // Direction 0 is an entry and 1 an exit.
                swipe(day, first ? "08:20" : "07:30", "0");
                if (first) {
                    swipe(day, "16:00", "1");
                }
                swipe(day, first ? "16:40" : "17:00", "1");
            }
        }
        return days;
    }

    private void swipe(LocalDate day, String time, String direction) {
        JsonObject swipe = new JsonObject();
        swipe.addProperty("chkStudentId", server.store().newId());
        swipe.addProperty("studentId", "1001");
        swipe.addProperty("schoolId", "1");
        swipe.addProperty("kind", "gate");
        swipe.addProperty("checkDate", day.toString());
        swipe.addProperty("checkTime", time);
        swipe.addProperty("direction", direction);
        // Seeded unread so the tests can see reading clear the flag.
        swipe.addProperty("unread", true);
        server.store().table("attendance").add(swipe);
    }

    private void addLeave(String approve, String start, String end) {
        // deepCopy keeps the seeded leave unchanged while the copy gets its own id, pupil, status
        // and times.
        JsonObject leave = server.store().find("leaves", "leaveId", "8004").deepCopy();
        leave.addProperty("leaveId", "8100");
        leave.addProperty("studentId", "1001");
        leave.addProperty("approve", approve);
        leave.addProperty("startTime", start);
        leave.addProperty("endTime", end);
        synchronized (server.store()) {
            server.store().table("leaves").add(leave);
        }
    }

    /**
     * True if any matching record is still flagged unread; false also when no record matches.
     */
    private boolean unread(String table, String key, String value) {
        synchronized (server.store()) {
            for (JsonObject record : server.store().where(table, key, value)) {
                if (record.get("unread").getAsBoolean()) {
                    return true;
                }
            }
            return false;
        }
    }

    private JsonObject lastLeave() {
        synchronized (server.store()) {
            JsonArray leaves = server.store().table("leaves");
            return leaves.get(leaves.size() - 1).getAsJsonObject();
        }
    }

    /** A picture file in the app's Pictures folder, where the picker looks. */
    private File devicePicture() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_0.png");
        // Reuses the bytes of a picture the store already serves.
        Files.write(file.toPath(), server.store().files.get("/attendance/7101.png"));
        return file;
    }

    /** Taps the time field and sets the picker it opens to the day and time. */
    private static void pickTime(Activity activity, int field, LocalDate day, int hour, int minute) {
        click(activity, field);
        // The time field opens an alert dialog holding both a date and a time picker.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence the minus one.
        first(picker.getWindow().getDecorView(), DatePicker.class).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        TimePicker time = first(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming dismisses the dialog, and the screen writes the field only then.
        idleUntil("the time set", () -> !picker.isShowing());
    }

    private static ListView listOf(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static ExpandableListView expandable(Activity activity, int id) {
        return ((PullToRefreshExpandableListView) activity.findViewById(id)).getRefreshableView();
    }

    private static View rowOf(ListView list, int position) {
        // Children of a ListView hold only the laid-out rows, so the index is the position less
        // the first visible one; null if the row is not laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The texts of a list's row: the shown one, else drawn afresh from the adapter. */
    private static List<String> rowTexts(ListView list, int position) {
        View shown = rowOf(list, position);
        return texts(shown != null ? shown : list.getAdapter().getView(position, null, list));
    }

    /** The texts of every group and its children, drawn from the adapter. */
    private static List<String> groupAndChildTexts(ExpandableListView list) {
        List<String> all = new ArrayList<>();
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Groups are drawn as expanded and children as not the last, so every text of each row
            // is drawn.
            all.addAll(texts(adapter.getGroupView(g, true, null, list)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                all.addAll(texts(adapter.getChildView(g, c, false, null, list)));
            }
        }
        return all;
    }

    private static List<String> groupTexts(ExpandableListView list) {
        List<String> all = new ArrayList<>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            all.addAll(texts(list.getExpandableListAdapter().getGroupView(g, false, null, list)));
        }
        return all;
    }

    /** The texts of a grid's shown cells. */
    private static List<String> gridTexts(GridView grid) {
        // Idles first so the grid lays out cells for the adapter's latest data; only laid-out
        // cells count.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> all = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            all.addAll(texts(grid.getChildAt(i)));
        }
        return all;
    }

    private static List<String> everyOther(List<String> list, int from) {
        List<String> picked = new ArrayList<>();
        for (int i = from; i < list.size(); i += 2) {
            picked.add(list.get(i));
        }
        return picked;
    }

    private static String today(String pattern) {
        // Uses the default locale and time zone, as the screen does when it formats today.
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date());
    }

    private static void tapItem(AdapterView<?> view, int position) {
        allowTap();
        // The row view may be null when not laid out; the position doubles as the item id.
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View first(View root, int id) {
        // Idles first so cells of an adapter just set are laid out before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        View found = root.findViewById(id);
        assertNotNull(found);
        return found;
    }
}
