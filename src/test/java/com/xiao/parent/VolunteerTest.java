/*
 * Drives the volunteer module under Robolectric against the test server's seeded data: the home's
 * three list pages, signing up and undoing it, publishing a new activity with recruited objects,
 * times and a picture, the publisher's member list with adding, searching, removing and roll call,
 * and the cancel, remind and evaluate flows. List contents are read through each list's own
 * adapter, which also reaches rows that are not laid out. After each action the test checks the
 * server store. The back helper hands a finished child's result to its parent and waits for the
 * requests that result sets off, so a following list read does not catch a page still reloading.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.activity.AddVolunteerActivity;
import com.xiao.parent.ui.activity.ChooseVolunteerObjActivity;
import com.xiao.parent.ui.activity.ChooseVolunteerStudentFirstPageActivity;
import com.xiao.parent.ui.activity.ChooseVolunteerStudentSecondPageActivity;
import com.xiao.parent.ui.activity.DetailForVolunteerActivity;
import com.xiao.parent.ui.activity.DetailForVolunteerStudentActivity;
import com.xiao.parent.ui.activity.ModuleVolunteerHomeActivity;
import com.xiao.parent.ui.activity.SaveVolunteerCancelAndEvaluateActivity;
import com.xiao.parent.ui.activity.SearchVolunteerStudentActivity;
import com.xiao.parent.ui.activity.VolunteerEvaluateActivity;
import com.xiao.parent.ui.activity.VolunteerStudentCallNamesActivity;
import com.xiao.parent.ui.activity.VolunteerStudentListActivity;
import com.xiao.parent.ui.activity.HomeActivity;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import server.Store;

/** Volunteer activities: the three lists, sign-up, publishing, the publisher's pupils, roll call, cancel and evaluation. */
public class VolunteerTest extends AppTestCase {

    /**
     * endDate is stored in this minute-precision form, as the publishing test compares it.
     */
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm");

    // ------------------------------------------------------------------ browsing

    @Test
    public void homeListsTheActivitiesOpenToThePupilAndTheWholeSchoolOnRequest() {
        // openHome returns only once the default list holds its four rows.
        ModuleVolunteerHomeActivity home = openHome();
        ListView all = page(home, 0);
        // Each row is written as title and status joined by one space; the default list holds only
        // activities that are open to the pupil's class.
        assertEquals(Arrays.asList("校园开放日引导 待报名", "社区垃圾分类宣传 报名中", "图书馆图书整理 进行中", "春季植树 已结束"), rows(all));
        // The second row shows its sign-ups over its limit as "1/20".
        assertTrue(rowTexts(all, 1).contains("1/20"));
        // the class 12 show is not for 王小明's class, so only the whole school shows it
        tick(home.findViewById(R.id.cBoxAllChoose));
        // The whole school adds one row, for five in all.
        idleUntil("the whole school", () -> rows(all).size() == 5);
        assertTrue(rows(all).contains("敬老院慰问演出 报名中"));
    }

    @Test
    public void theStatusFilterAndThePushOpenTheListAsAsked() {
        signIn(ACCOUNT, PASSWORD);
        // push code 26 opens the home as JPushReceiver builds its intent
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ModuleVolunteerHomeActivity.class)
                .putExtra("nopay", "0").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Launched straight from this intent, the home must load its list on its own.
        ModuleVolunteerHomeActivity home = launch(ModuleVolunteerHomeActivity.class, push);
        ListView all = page(home, 0);
        idleUntil("the list", () -> rows(all).size() == 4);
        // tv_sel opens the status and type popup, taken as the latest popup window of the
        // application.
        click(home.findViewById(R.id.tv_sel));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Two statuses are ticked, and the list then keeps only rows in either of them.
        click(find(popup.getContentView(), "报名中"));
        click(find(popup.getContentView(), "已结束"));
        click(popup.getContentView().findViewById(R.id.tv_sel_ok));
        idleUntil("the filtered list", () -> rows(all).size() == 2);
        assertEquals(Arrays.asList("社区垃圾分类宣传 报名中", "春季植树 已结束"), rows(all));
    }

    @Test
    public void withoutTypesTheFilterIsRefusedAndThePageStaysBright() {
        // The types table is emptied in place before the home opens, so the home loads no types.
        JsonArray types = server.store().table("volunteerTypes");
        while (types.size() > 0) {
            types.remove(0);
        }
        ModuleVolunteerHomeActivity home = openHome();
        click(home.findViewById(R.id.tv_sel));
        assertEquals("状态列表或类型为空", lastToast());
        // The window alpha stays at 1, so the screen was not dimmed for a popup.
        assertEquals(1f, home.getWindow().getAttributes().alpha, 0f);
    }

    // ------------------------------------------------------------------ sign-up

    @Test
    public void signingUpMovesAnActivityIntoTheJoinedListAndUndoingTakesItOut() {
        ModuleVolunteerHomeActivity home = openHome();
        DetailForVolunteerActivity detail = openRow(home, 0, "社区垃圾分类宣传");
        TextView bottom = detail.findViewById(R.id.tvBottom);
        // The bottom button's text shows when the detail has loaded.
        idleUntil("the detail", () -> "立即报名".contentEquals(bottom.getText()));
        // While sign-up is open, the label counts down to the end of sign-up.
        assertEquals("距报名截至还有", text(detail, R.id.tvLabelCountDown));
        click(bottom);
        idleUntil("the sign-up", () -> "取消报名".contentEquals(bottom.getText()));
        // signUp looks in the store for a record of activity 9001 and pupil 1001.
        assertNotNull(signUp("9001", "1001"));
        // back also waits for the requests the home makes on getting the result.
        back(home, detail);

        // rLayoutSecond switches to the joined page.
        click(home, R.id.rLayoutSecond);
        ListView joined = page(home, 1);
        idleUntil("the joined list", () -> rows(joined).contains("社区垃圾分类宣传 已报名"));
        DetailForVolunteerActivity again = openRow(home, 1, "社区垃圾分类宣传");
        TextView cancel = again.findViewById(R.id.tvBottom);
        idleUntil("the joined detail", () -> "取消报名".contentEquals(cancel.getText()));
        click(cancel);
        idleUntil("the undo", () -> "已取消报名".equals(lastToast()));
        // Undoing removes the sign-up record from the store.
        assertNull(signUp("9001", "1001"));
        back(home, again);
        // The remaining joined rows include a cancelled activity; the undone one is gone.
        idleUntil("the joined list without it", () -> rows(joined).equals(
                Arrays.asList("图书馆图书整理 进行中", "环保手工义卖 已取消", "春季植树 已结束")));
    }

    @Test
    public void onlyPupilsOfTheTargetsCanSignUpAndOnlyWhileThereIsRoom() {
        ModuleVolunteerHomeActivity home = openHome();
        // The whole school is needed to reach activity 9002, which the pupil's class is not
        // offered.
        tick(home.findViewById(R.id.cBoxAllChoose));
        idleUntil("the whole school", () -> rows(page(home, 0)).size() == 5);
        DetailForVolunteerActivity show = openRow(home, 0, "敬老院慰问演出");
        idleUntil("the detail", () -> "立即报名".contentEquals(((TextView) show.findViewById(R.id.tvBottom)).getText()));
        // tvCount shows "不限" for this activity.
        assertEquals("不限", text(show, R.id.tvCount));
        click(show, R.id.tvBottom);
        // The pupil's class is not among the targets, so the tap is refused.
        assertEquals("您的孩子不在招募对象内", lastToast());
        // No sign-up record is created for 9002.
        assertNull(signUp("9002", "1001"));
        back(home, show);

        // 9001 already has one sign-up, as the "1/20" on the home shows, so a limit of 1 makes it
        // full.
        server.store().find("volunteers", "volunteerId", "9001").addProperty("maxNum", "1");
        // This second toggle turns the whole school off again and reloads, now with the full
        // state.
        tick(home.findViewById(R.id.cBoxAllChoose));
        idleUntil("the full activity", () -> rows(page(home, 0)).contains("社区垃圾分类宣传 已报满"));
        DetailForVolunteerActivity full = openRow(home, 0, "社区垃圾分类宣传");
        TextView bottom = full.findViewById(R.id.tvBottom);
        idleUntil("the full detail", () -> "已报满".contentEquals(bottom.getText()));
        // The full state also disables the bottom button.
        assertFalse(bottom.isEnabled());
    }

    // ------------------------------------------------------------------ publishing

    @Test
    public void aPublishedActivityWaitsForApprovalWithItsObjectsAndPictures() throws Exception {
        ModuleVolunteerHomeActivity home = openHome();
        // On the home, tvText opens the form to publish an activity.
        click(home, R.id.tvText);
        AddVolunteerActivity add = next(AddVolunteerActivity.class);
        // The first type appearing shows that the types have loaded.
        idleUntil("the types", () -> "社区服务".equals(text(add, R.id.tvType)));
        // With the day three days ahead at 9:00, the sign-up times fillForm sets one and two days
        // before it still lie in the future.
        LocalDateTime day = LocalDateTime.now().plusDays(3).withHour(9).withMinute(0);
        fillForm(add, day);
        pickTime(add, R.id.llEndTime, day.plusHours(2));
        // Two hours between start and end show as "2" in time_hour.
        assertEquals("2", text(add, R.id.time_hour));

        chooseThirdGrade(add);
        // The objects grid shows the chosen grade as its first item.
        assertEquals(Arrays.asList("三年级"), rowTexts(add.findViewById(R.id.gvObj), 0));

        // The picture grid's first cell asks for images; the result is handed back with the intent
        // that cell started.
        tapRow(add.findViewById(R.id.gvPic), 0);
        shadowOf(add).receiveResult(startedBy(add), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(picture("street.jpg")))));
        // tvText on the form submits the activity.
        click(add, R.id.tvText);
        idleUntil("the activity to be sent", add::isFinishing);
        assertEquals("添加成功", lastToast());
        JsonObject v = server.store().find("volunteers", "name", "义务清扫街道");
        // A new activity is stored with approveState "0", the same state that lists it as 待审批.
        assertEquals("0", Store.str(v, "approveState"));
        assertEquals("三年级", Store.str(v.getAsJsonArray("objectList").get(0).getAsJsonObject(), "objectName"));
        assertEquals(day.plusHours(2).format(MINUTES), Store.str(v, "endDate"));
        // The picture is uploaded by a separate service, so the images array only fills after it
        // has run.
        runService(UploadNinePicForOssService.class);
        idleUntil("the picture", () -> v.getAsJsonArray("images").size() == 1);

        back(home, add);
        click(home, R.id.rLayoutThird);
        ListView mine = page(home, 2);
        // The new activity makes four published rows, with the new one first.
        idleUntil("the published list", () -> rows(mine).size() == 4);
        assertEquals("义务清扫街道 待审批", rows(mine).get(0));
        DetailForVolunteerActivity detail = openRow(home, 2, "义务清扫街道");
        idleUntil("the detail", () -> "暂无人员报名".equals(text(detail, R.id.tvMembers)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.photoView).getVisibility());
        ListView approvals = detail.findViewById(R.id.lv_person_list);
        // The applicant row and the approver row are read together, because either may hold each
        // text.
        List<String> steps = new ArrayList<>(rowTexts(approvals, 0));
        steps.addAll(rowTexts(approvals, 1));
        assertTrue(steps.toString(), steps.containsAll(Arrays.asList("申请人：", "王建国", "审批人：", "2人", "或签中")));
    }

    @Test
    public void theEndOfAnActivityMustComeAfterItsStart() {
        ModuleVolunteerHomeActivity home = openHome();
        click(home, R.id.tvText);
        AddVolunteerActivity add = next(AddVolunteerActivity.class);
        idleUntil("the types", () -> "社区服务".equals(text(add, R.id.tvType)));
        LocalDateTime day = LocalDateTime.now().plusDays(3).withHour(9).withMinute(0);
        fillForm(add, day);
        pickTime(add, R.id.llEndTime, day.minusHours(1));
        // The end picker refuses an end before the start and leaves its field empty.
        assertEquals("活动开始时间应该在活动结束时间之前", lastToast());
        assertEquals("", text(add, R.id.tvEndTime));
        // the start picker only checks the sign-up end, so a start after the end reaches the form's check
        pickTime(add, R.id.llEndTime, day.plusHours(2));
        // A start after the end passes the start picker, so the form's own check has to catch it
        // on submit.
        pickTime(add, R.id.llStartTime, day.plusHours(3));
        chooseThirdGrade(add);
        click(add, R.id.tvText);
        assertEquals("活动开始时间应该在活动结束时间之前", lastToast());
        assertFalse(add.isFinishing());
        // Nothing is stored under the new name.
        assertNull(server.store().find("volunteers", "name", "义务清扫街道"));
    }

    // ------------------------------------------------------------------ the publisher's pupils

    @Test
    public void thePublisherAddsPupilsByClassAndRemovesThem() {
        VolunteerStudentListActivity members = openMembers();
        click(members, R.id.tvText);
        ChooseVolunteerStudentFirstPageActivity first = next(ChooseVolunteerStudentFirstPageActivity.class);
        ExpandableListView grades = first.findViewById(R.id.listview);
        // count on an expandable list reads the flattened rows, so 1 means the one grade group is
        // still collapsed.
        idleUntil("the grades", () -> count(grades) == 1);
        assertEquals("三年级", rowTexts(grades, 0).get(0));
        grades.expandGroup(0);
        // Once the group is expanded, flat position 1 is the first class under the grade.
        tapRow(grades, 1);
        ChooseVolunteerStudentSecondPageActivity second = next(ChooseVolunteerStudentSecondPageActivity.class);
        ListView pupils = second.findViewById(R.id.listview);
        idleUntil("the class's pupils", () -> count(pupils) == 1);
        assertEquals(Arrays.asList("李晓东"), rowTexts(pupils, 0));
        tapRow(pupils, 0);
        // tvText confirms the pupils chosen on the class page.
        click(second, R.id.tvText);
        back(first, second);
        // Both the grade row and the class row show how many are chosen.
        assertTrue(rowTexts(grades, 0).contains("已选1人"));
        assertTrue(rowTexts(grades, 1).contains("已选1人"));
        click(first, R.id.tvText);
        idleUntil("the pupil to be added", first::isFinishing);
        assertEquals("添加成功", lastToast());
        // A pupil added by the publisher is stored with signUpSource "1".
        assertEquals("1", Store.str(signUp("9004", "1003"), "signUpSource"));

        back(members, first);
        ListView list = list(members, R.id.listview);
        idleUntil("the new pupil", () -> count(list) == 2);
        View added = row(list, "李晓东");
        // The added pupil's row shows "补" and a delete action, while the existing member has no
        // delete.
        assertTrue(texts(added).containsAll(Arrays.asList("补", "删除")));
        assertFalse(texts(row(list, "王小明")).contains("删除"));
        click(added.findViewById(R.id.tvDelete));
        idleUntil("the removal", () -> count(list) == 1);
        assertNull(signUp("9004", "1003"));
    }

    @Test
    public void searchFindsThePupilsNotSignedUpYet() {
        VolunteerStudentListActivity members = openMembers();
        click(members, R.id.tvText);
        ChooseVolunteerStudentFirstPageActivity first = next(ChooseVolunteerStudentFirstPageActivity.class);
        ExpandableListView grades = first.findViewById(R.id.listview);
        idleUntil("the grades", () -> count(grades) == 1);
        click(first, R.id.lLayoutSearch);
        SearchVolunteerStudentActivity search = next(SearchVolunteerStudentActivity.class);
        ListView found = search.findViewById(R.id.listview);
        ((EditText) search.findViewById(R.id.etFilter)).setText("王");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search
        // key would.
        search.<EditText>findViewById(R.id.etFilter).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The pupil already listed as a member is not offered, so "王" gives the empty-result
        // toast.
        idleUntil("no one", () -> "未搜到内容~".equals(lastToast()));
        ((EditText) search.findViewById(R.id.etFilter)).setText("李");
        search.<EditText>findViewById(R.id.etFilter).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("the search", () -> count(found) == 1);
        // The row puts the name and the class together in one text, two spaces apart.
        assertEquals("李晓东  三年级一班", rowTexts(found, 0).get(0));
        tapRow(found, 0);
        click(search, R.id.tvConfirm);
        back(first, search);
        assertTrue(rowTexts(grades, 0).contains("已选1人"));
        click(first, R.id.tvText);
        idleUntil("the pupil to be added", first::isFinishing);
        assertNotNull(signUp("9004", "1003"));
    }

    @Test
    public void aRollCallIsStoredAndShownAfterwards() {
        VolunteerStudentListActivity members = openMembers();
        ListView list = list(members, R.id.listview);
        // The button bar is shown for the publisher's activity that is under way.
        assertEquals(View.VISIBLE, members.findViewById(R.id.lLayoutButton).getVisibility());
        click(members, R.id.tvBottom);
        VolunteerStudentCallNamesActivity call = next(VolunteerStudentCallNamesActivity.class);
        ListView names = list(call, R.id.listview);
        idleUntil("the roll", () -> count(names) == 1);
        TextView state = row(names, "王小明").findViewById(R.id.tvState);
        // Each pupil starts as present, and a tap on the state toggles it to absent.
        assertEquals("已到", state.getText().toString());
        click(state);
        assertEquals("未到", ((TextView) row(names, "王小明").findViewById(R.id.tvState)).getText().toString());
        click(call, R.id.tvText);
        idleUntil("the roll call", call::isFinishing);
        assertEquals("点名提交成功", lastToast());
        // With the pupil marked absent, the sign-up is stored with attendFlag "1" and the activity
        // with callFlag "1".
        assertEquals("1", Store.str(signUp("9004", "1001"), "attendFlag"));
        assertEquals("1", Store.str(server.store().find("volunteers", "volunteerId", "9004"), "callFlag"));

        // the member row of the detail now opens the roll as it was called
        DetailForVolunteerActivity detail = launch(DetailForVolunteerActivity.class, detailIntent("9004", "third"));
        idleUntil("the detail", () -> "共1人参加".equals(text(detail, R.id.tvMembers)));
        click(detail, R.id.lLayoutMembers);
        VolunteerStudentCallNamesActivity result = next(VolunteerStudentCallNamesActivity.class);
        // After the roll call, the detail opens the roll with flag "1".
        assertEquals("1", result.getIntent().getStringExtra("flag"));
        ListView called = list(result, R.id.listview);
        idleUntil("the called roll", () -> count(called) == 1);
        assertTrue(texts(row(called, "王小明")).contains("未到"));
        // The roll opened this way has no submit action.
        assertEquals(View.GONE, result.findViewById(R.id.tvText).getVisibility());
    }

    @Test
    public void aPupilsDetailShowsTheClassAndTheParents() {
        VolunteerStudentListActivity members = openMembers();
        ListView list = list(members, R.id.listview);
        // Position 0 of the member list is the only member.
        tapRow(list, 0);
        DetailForVolunteerStudentActivity pupil = next(DetailForVolunteerStudentActivity.class);
        idleUntil("the pupil", () -> "王小明".equals(text(pupil, R.id.tvName)));
        assertEquals("三年级一班", text(pupil, R.id.tvClass));
        assertEquals("S1001", text(pupil, R.id.tvNumber));
        assertEquals("幸福小区 3 栋 201", text(pupil, R.id.tvAddress));
        // tvBedroom holds a prompt text because the seed has no bedroom for the pupil.
        assertEquals("信息需要完善", text(pupil, R.id.tvBedroom));
        assertEquals("王建国", text(pupil, R.id.tvFirstParentName));
        assertEquals("13800138000", text(pupil, R.id.tvFirstParentNumber));
    }

    // ------------------------------------------------------------------ cancel, remind, evaluate

    @Test
    public void aWaitingActivityCanBeRemindedOnceAndCancelled() {
        ModuleVolunteerHomeActivity home = openHome();
        click(home, R.id.rLayoutThird);
        idleUntil("the published list", () -> rows(page(home, 2)).contains("交通安全宣传 待审批"));
        DetailForVolunteerActivity detail = openRow(home, 2, "交通安全宣传");
        // lLayoutCuiBan is the reminder action, shown once the detail has loaded.
        View remind = detail.findViewById(R.id.lLayoutCuiBan);
        idleUntil("the detail", () -> remind.getVisibility() == View.VISIBLE);
        assertTrue(remind.isEnabled());
        click(remind);
        click(find(dialogWith("确定要催办吗?").getWindow().getDecorView(), "确定"));
        idleUntil("the reminder", () -> "催办成功".equals(lastToast()));
        // After one reminder the action is disabled, and the store has remindFlag "1".
        assertFalse(remind.isEnabled());
        assertEquals("1", Store.str(server.store().find("volunteers", "volunteerId", "9005"), "remindFlag"));

        click(detail, R.id.lLayoutCancel);
        SaveVolunteerCancelAndEvaluateActivity cancel = next(SaveVolunteerCancelAndEvaluateActivity.class);
        assertEquals("活动取消", text(cancel, R.id.tvTitle));
        click(cancel, R.id.tvConfirm);
        // An empty reason is refused before any request.
        assertEquals("请输入取消理由并确保没有特殊字符", lastToast());
        ((EditText) cancel.findViewById(R.id.etAdvice)).setText("交警队另有安排");
        click(cancel, R.id.tvConfirm);
        idleUntil("the cancel", cancel::isFinishing);
        assertEquals("交警队另有安排", Store.str(server.store().find("volunteers", "volunteerId", "9005"), "cancelReason"));
        // Receiving the cancel result makes the detail finish itself.
        back(detail, cancel);
        assertTrue(detail.isFinishing());
        back(home, detail);
        // Back on the home, the published page lists the activity as cancelled.
        idleUntil("the cancelled activity", () -> rows(page(home, 2)).contains("交通安全宣传 已取消"));
    }

    @Test
    public void anEndedActivityIsEvaluatedOnceAndThePupilReadsItsEvaluation() {
        ModuleVolunteerHomeActivity home = openHome();
        click(home, R.id.rLayoutSecond);
        idleUntil("the joined list", () -> rows(page(home, 1)).contains("春季植树 已结束"));
        DetailForVolunteerActivity detail = openRow(home, 1, "春季植树");
        // A joined activity that has ended offers an evaluation through its bottom button.
        idleUntil("the detail", () -> "去评价".equals(text(detail, R.id.tvBottom)));
        click(detail, R.id.tvBottom);
        SaveVolunteerCancelAndEvaluateActivity evaluate = next(SaveVolunteerCancelAndEvaluateActivity.class);
        ((EditText) evaluate.findViewById(R.id.etAdvice)).setText("种树很累，但是很有意义。");
        click(evaluate, R.id.tvConfirm);
        idleUntil("the evaluation", evaluate::isFinishing);
        assertEquals("评价成功", lastToast());
        back(detail, evaluate);
        back(home, detail);

        DetailForVolunteerActivity again = openRow(home, 1, "春季植树");
        // After the evaluation, the same button reads "查看评价" and opens the evaluations.
        idleUntil("the evaluated detail", () -> "查看评价".equals(text(again, R.id.tvBottom)));
        click(again, R.id.tvBottom);
        VolunteerEvaluateActivity read = next(VolunteerEvaluateActivity.class);
        ListView list = list(read, R.id.listview);
        idleUntil("the evaluations", () -> count(list) == 1);
        assertTrue(rowTexts(list, 0).containsAll(Arrays.asList("王小明", "种树很累，但是很有意义。")));
    }

    // ------------------------------------------------------------------ helpers

    private ModuleVolunteerHomeActivity openHome() {
        HomeActivity main = signIn(ACCOUNT, PASSWORD);
        // The module is opened by its "p_volunteer" code, the way the home screen opens it.
        ModuleControl.startActivity(main, "p_volunteer", "0");
        ModuleVolunteerHomeActivity home = next(ModuleVolunteerHomeActivity.class);
        // The wait ends at the four default rows, so every caller gets a loaded home.
        idleUntil("the activities", () -> rows(page(home, 0)).size() == 4);
        return home;
    }

    /** The member list of the publisher's going-on activity 图书馆图书整理, from its detail. */
    private VolunteerStudentListActivity openMembers() {
        ModuleVolunteerHomeActivity home = openHome();
        click(home, R.id.rLayoutThird);
        idleUntil("the published list", () -> rows(page(home, 2)).contains("图书馆图书整理 进行中"));
        DetailForVolunteerActivity detail = openRow(home, 2, "图书馆图书整理");
        // The member count in the detail shows the detail has loaded.
        idleUntil("the detail", () -> "共1人参加".equals(text(detail, R.id.tvMembers)));
        click(detail, R.id.lLayoutMembers);
        VolunteerStudentListActivity members = next(VolunteerStudentListActivity.class);
        ListView list = list(members, R.id.listview);
        idleUntil("the members", () -> count(list) == 1);
        return members;
    }

    private static Intent detailIntent(String volunteerId, String fromPage) {
        // volunteerId picks the activity and fromPage the home page the detail acts as if opened
        // from.
        return new Intent(RuntimeEnvironment.getApplication(), DetailForVolunteerActivity.class)
                .putExtra("volunteerId", volunteerId).putExtra("fromPage", fromPage);
    }

    /** The list of the home's page (0 all, 1 joined, 2 published). */
    private static ListView page(ModuleVolunteerHomeActivity home, int index) {
        // Running the main looper first lets the page fragments create their views; mList holds
        // the home's page fragments in page order.
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.mList.get(index).getView();
        assertNotNull("page " + index + " not shown", root);
        // The page layout's list id is listView, spelled differently from the listview id used on
        // other screens.
        return list(root, R.id.listView);
    }

    private static ListView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    private static ListView list(View root, int id) {
        // The refreshable view is the ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** Each row of a home list as "title status", drawn by the list's adapter. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            List<String> texts = rowTexts(list, i);
            // Each home row must draw at least two texts, the title first and the status second.
            rows.add(texts.get(0) + " " + texts.get(1));
        }
        return rows;
    }

    /** The list's own adapter, without the pull-to-refresh header; rows of an expandable list flattened. */
    private static Adapter adapter(AbsListView list) {
        Adapter adapter = list.getAdapter();
        // Only a header-wrapped adapter is unwrapped; any other adapter is returned as it is.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int count(AbsListView list) {
        // Pending work on the main looper runs first, so the count includes rows from answers that
        // have just arrived.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter(list).getCount();
    }

    /** The row at the position as the list's adapter draws it, with its listeners. */
    private static View rowView(AbsListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so rows that are not laid out
        // can be read and clicked as well.
        return adapter(list).getView(position, null, list);
    }

    private static List<String> rowTexts(AbsListView list, int position) {
        return texts(rowView(list, position));
    }

    /** Taps the row of the home's page with the title and returns the detail it opens. */
    private static DetailForVolunteerActivity openRow(ModuleVolunteerHomeActivity home, int index, String title) {
        ListView list = page(home, index);
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // The title is matched together with the following space, so one title does not match
            // another that only starts with it.
            if (rows.get(i).startsWith(title + " ")) {
                tapRow(list, i);
                return next(DetailForVolunteerActivity.class);
            }
        }
        throw new AssertionError("no row " + title + " in " + rows);
    }

    /** The row of the list that holds the text. */
    private static View row(AbsListView list, String text) {
        for (int i = 0; i < count(list); i++) {
            View row = rowView(list, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Taps the list's or grid's item at the position, header rows not counted, a second after the last tap. */
    private static void tapRow(View view, int position) {
        AbsListView list = (AbsListView) view;
        // Header rows come first in the ListView's positions; for example, with one
        // pull-to-refresh header, position 0 becomes 1.
        int at = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        allowTap();
        // Subtracting the first visible position turns the list position into an index among the
        // laid-out children.
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, list.getItemIdAtPosition(at));
        // Running the main looper lets the screen started by the tap become available to next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a check box. */
    private static void tick(View box) {
        ((android.widget.CheckBox) box).toggle();
        // Running the main looper lets the toggle's listener finish its work before the caller
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands the finished child's result back to the screen that started it and waits for the
     * reload that asks for (a list reloaded on the return would otherwise race the next one).
     */
    private static void back(Activity parent, Activity child) {
        // A child that already finished keeps its own result; otherwise finishing now leaves the
        // result code as the child set it.
        if (!child.isFinishing()) {
            child.finish();
        }
        Intent result = shadowOf(child).getResultIntent();
        // The parent gets the child's own starting intent as the request, and a missing result
        // stays null.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result == null ? null : parcelled(result));
        idleUntilAnswered();
    }

    /** Fills the form with a theme, address and content, and sign-up and start times before the day. */
    private static void fillForm(AddVolunteerActivity add, LocalDateTime day) {
        ((EditText) add.findViewById(R.id.etTheme)).setText("义务清扫街道");
        ((EditText) add.findViewById(R.id.etAddress)).setText("学府路");
        ((EditText) add.findViewById(R.id.etContent)).setText("清扫学府路的落叶。");
        // Sign-up starts two days before the day and ends one day before it, and the activity
        // starts on the day itself, so every picker check passes.
        pickTime(add, R.id.llSignStartTime, day.minusDays(2));
        pickTime(add, R.id.llSignEndTime, day.minusDays(1));
        pickTime(add, R.id.llStartTime, day);
    }

    /** Recruits the whole 三年级 through the objects screen. */
    private static void chooseThirdGrade(AddVolunteerActivity add) {
        click(add, R.id.llChooseObj);
        ChooseVolunteerObjActivity objects = next(ChooseVolunteerObjActivity.class);
        ExpandableListView grades = objects.findViewById(R.id.listview);
        idleUntil("the grades", () -> count(grades) == 2);
        // lLayoutIV on the first group row chooses the whole grade rather than single classes.
        click(rowView(grades, 0).findViewById(R.id.lLayoutIV));
        click(objects, R.id.tvText);
        // back waits for the form to take the chosen objects.
        back(add, objects);
    }

    /** Taps the time field and sets the picker it opens to the moment. */
    private static void pickTime(Activity activity, int field, LocalDateTime when) {
        click(activity, field);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so one is subtracted from the month value.
        first(picker.getWindow().getDecorView(), DatePicker.class).updateDate(when.getYear(), when.getMonthValue() - 1, when.getDayOfMonth());
        TimePicker time = first(picker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(when.getHour());
        time.setMinute(when.getMinute());
        // The positive button applies the date and time; the wait ends when the dialog has closed.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntil("the time set", () -> !picker.isShowing());
    }

    private JsonObject signUp(String volunteerId, String studentId) {
        // The volunteer's sign-ups are scanned for the pupil, and null is returned when none
        // matches.
        for (JsonObject s : server.store().where("volunteerSignUps", "volunteerId", volunteerId)) {
            if (studentId.equals(Store.str(s, "studentId"))) {
                return s;
            }
        }
        return null;
    }
}
