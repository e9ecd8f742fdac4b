/*
 * Exercises student insurance and visitor registration through Robolectric against the seeded test
 * server. The insurance half opens the plan, fills and checks the buy form, creates an unpaid
 * order, tries to pay, lists policies by state and surrenders an unpaid policy. The visitor half
 * registers visits for a chosen teacher, with an optional face video, and opens and undoes them.
 * It also re-applies for a revoked visit and refreshes the frequent visitor's pass. Screens
 * started for a result are driven by hand: the child screen is finished, then deliverResult hands
 * its result to the caller before the next step.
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
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.ui.activity.AddVisitorActivity;
import com.xiao.parent.ui.activity.DetailForVisitorActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.ModuleVisitorActivity;
import com.xiao.parent.ui.activity.OtherPacificInsuranceActivity;
import com.xiao.parent.ui.activity.SearchVisitorObjActivity;
import com.xiao.parent.ui.activity.StuInsuranceActivity;
import com.xiao.parent.ui.activity.StuInsuranceBuyActivity;
import com.xiao.parent.ui.activity.StuInsuranceBuyDetailActivity;
import com.xiao.parent.ui.activity.StuInsuranceDetailActivity;
import com.xiao.parent.ui.activity.StuInsuranceListActivity;
import com.xiao.parent.ui.activity.StuInsurancePayActivity;
import com.xiao.parent.ui.activity.SysUserAgreementActivity;
import com.xiao.parent.ui.activity.VisitorFrequenterActivity;
import com.xiao.parent.view.faceac.ui.FaceInputActivity;
import com.xiao.parent.view.faceac.widget.RecordVideoInterface;
import com.xiao.parent.view.faceac.widget.RecordVideoSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

import server.Store;

/** Insurance (home, buying, order, payment, policies) and visitors (list, visit, detail, undo, passes). */
public class InsuranceVisitorTest extends AppTestCase {

    /**
     * The applicant's identity number, reused as the visitor's number in the visitor tests.
     */
    private static final String PARENT_ID = "110101198001010010";
    /**
     * The insured pupil's identity number; its digits 7 to 14, 20150301, come back as the insured
     * date 2015.03.01 checked below.
     */
    private static final String CHILD_ID = "110101201503010015";

    // ------------------------------------------------------------------ insurance

    /** Opens insurance from the home screen and its buy button, as a parent does. */
    private StuInsuranceBuyActivity openBuyForm() {
        // openFromAll reaches insurance through the all-modules screen, as the grid shows it.
        StuInsuranceActivity insurance = (StuInsuranceActivity) openFromAll(signIn(ACCOUNT, PASSWORD), "学生保险",
                StuInsuranceActivity.class);
        TextView button = insurance.findViewById(R.id.button_module_stu_insurance);
        // The button takes the buy label only once the plan has loaded.
        idleUntil("the plan", () -> "立即购买".contentEquals(button.getText()));
        click(button);
        StuInsuranceBuyActivity buy = next(StuInsuranceBuyActivity.class);
        ListView needKnow = buy.findViewById(R.id.myListView_item);
        // Both "what to know" items must be listed before the form is used.
        idleUntil("what to know", () -> needKnow.getAdapter().getCount() == 2);
        return buy;
    }

    /**
     * Sets every field and ticks the terms box; it can be called again on the same form to replace
     * earlier values.
     */
    private static void fillForm(Activity buy, String applicantId, String childId) {
        ((EditText) buy.findViewById(R.id.editText_applicant_name)).setText("王建国");
        ((EditText) buy.findViewById(R.id.editText_applicant_id)).setText(applicantId);
        ((EditText) buy.findViewById(R.id.editText_applicant_phone)).setText("13800138000");
        ((EditText) buy.findViewById(R.id.editText_insured_name)).setText("王小明");
        ((EditText) buy.findViewById(R.id.editText_insured_id)).setText(childId);
        ((CheckBox) buy.findViewById(R.id.checkBox_item_selector)).setChecked(true);
    }

    private List<JsonObject> orders(String studentId) {
        return server.store().where("insuranceOrders", "studentId", studentId);
    }

    private JsonObject newestOrder() {
        // The last of pupil 1001's orders; throws IndexOutOfBoundsException if there are none.
        List<JsonObject> orders = orders("1001");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void buyingWithAValidIdNumberCreatesAnUnpaidOrder() {
        StuInsuranceBuyActivity buy = openBuyForm();
        fillForm(buy, PARENT_ID, CHILD_ID);
        // The insured date is never typed, so the form filled it from the insured's identity
        // number.
        assertEquals("2015.03.01", ((EditText) buy.findViewById(R.id.editText_insured_date)).getText().toString());
        click(buy, R.id.button_stu_insurance_buy);
        StuInsuranceBuyDetailActivity detail = next(StuInsuranceBuyDetailActivity.class);
        TextView orderNo = detail.findViewById(R.id.textView_buyDetail_insurance_polNo);
        // The order number shows only after the server has created the order.
        idleUntil("the order", () -> orderNo.getText().length() > 0);
        JsonObject order = newestOrder();
        // Status "0" is the unpaid state, listed as "待支付" in the policy test.
        assertEquals("0", Store.str(order, "status"));
        assertEquals(CHILD_ID, Store.str(order, "insurerCardId"));
        assertEquals(Store.str(order, "orderNo"), orderNo.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.button__stu_insurance_pay).getVisibility());
        assertEquals("100", ((TextView) detail.findViewById(R.id.textView_buyDetail_insurance_planLines)).getText().toString());
    }

    @Test
    public void malformedIdNumbersAreRefusedBeforeAnyOrder() {
        StuInsuranceBuyActivity buy = openBuyForm();
        // The count before any attempt, so the end can prove that no order was made.
        int before = orders("1001").size();
        // Differs from CHILD_ID only in its last digit, and is refused as the insured's number.
        fillForm(buy, PARENT_ID, "110101201503010016");
        click(buy, R.id.button_stu_insurance_buy);
        assertEquals("被保人身份证格式不正确", lastToast());
        // Its eight digits after the six-digit prefix read 19800230, a February 30, and it is
        // refused as the applicant's number.
        fillForm(buy, "110101198002300019", CHILD_ID);
        click(buy, R.id.button_stu_insurance_buy);
        assertEquals("投保人身份证号格式不正确", lastToast());
        fillForm(buy, PARENT_ID, CHILD_ID);
        ((CheckBox) buy.findViewById(R.id.checkBox_item_selector)).setChecked(false);
        click(buy, R.id.button_stu_insurance_buy);
        assertEquals("请您先阅读条款", lastToast());
        // All three refusals happen before any order request.
        assertEquals(before, orders("1001").size());
    }

    @Test
    public void payingWithoutAWalletLeavesTheOrderUnpaid() {
        StuInsuranceBuyActivity buy = openBuyForm();
        fillForm(buy, PARENT_ID, CHILD_ID);
        click(buy, R.id.button_stu_insurance_buy);
        StuInsuranceBuyDetailActivity detail = next(StuInsuranceBuyDetailActivity.class);
        TextView orderNo = detail.findViewById(R.id.textView_buyDetail_insurance_polNo);
        idleUntil("the order", () -> orderNo.getText().length() > 0);
        click(detail, R.id.button__stu_insurance_pay);
        StuInsurancePayActivity pay = next(StuInsurancePayActivity.class);
        click(pay, R.id.button_insurance_pay);
        // A non-empty payAskTime shows the app asked the server for the order string used to pay.
        idleUntil("the order string", () -> !Store.str(newestOrder(), "payAskTime").isEmpty());
        passTime(1000);
        // A simulated second later no screen has been started, and the order is still unpaid.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("0", Store.str(newestOrder(), "status"));
    }

    @Test
    public void policiesListByStateAndAnUnpaidOneIsSurrendered() {
        StuInsuranceBuyActivity buy = openBuyForm();
        fillForm(buy, PARENT_ID, CHILD_ID);
        click(buy, R.id.button_stu_insurance_buy);
        next(StuInsuranceBuyDetailActivity.class);
        // The new order's id, used later to open its detail and check its status.
        String id = Store.str(newestOrder(), "id");

        StuInsuranceListActivity list = launch(StuInsuranceListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView_stu_insurance_list)).getRefreshableView();
        // At least three policy rows besides headers, enough for the three states checked below.
        idleUntil("the policies", () -> rows.getAdapter().getCount() >= 3 + rows.getHeaderViewsCount());
        List<String> shown = new ArrayList<>();
        // Adapter positions include header and footer views, so only the range between them is
        // read. getView with a null convertView builds a fresh row even for items not on screen.
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            shown.addAll(texts(rows.getAdapter().getView(i, null, rows)));
        }
        assertTrue(shown.contains("待支付"));
        assertTrue(shown.contains("已退保"));
        assertTrue(shown.contains("已到期"));

        StuInsuranceDetailActivity detail = launch(StuInsuranceDetailActivity.class,
                new Intent(list, StuInsuranceDetailActivity.class).putExtra("id", id));
        TextView status = detail.findViewById(R.id.textView_stu_insurance_status);
        idleUntil("the policy", () -> "待支付".contentEquals(status.getText()));
        click(detail, R.id.button_stu_finish_insurance);
        // The dialog's left button confirms the surrender.
        click(dialogWith("确定要申请退保吗？").findViewById(R.id.button_dialog_finish_left));
        idleUntil("the surrender", () -> "退保成功".contentEquals(status.getText()));
        // The surrendered order's status is "4" in the store.
        assertEquals("4", Store.str(server.store().find("insuranceOrders", "id", id), "status"));
    }

    @Test
    public void theIntroScreensInsureButtonOpensTheSchoolsPlanPage() {
        signIn(ACCOUNT, PASSWORD);
        OtherPacificInsuranceActivity intro = launch(OtherPacificInsuranceActivity.class);
        // The intro screen loads this fixed page as soon as it opens.
        assertEquals(server.url() + "/StudyTeach/file/app/cpicXpx.html",
                shadowOf((android.webkit.WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl());
        click(intro, R.id.btn);
        SysUserAgreementActivity page = next(SysUserAgreementActivity.class);
        android.webkit.WebView web = page.findViewById(R.id.webview);
        idleUntil("the plan page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The plan page URL carries the pupil 1001 and the class 11.
        assertEquals(server.url() + "/StudyTeach/insurance/xpx.html?studentId=1001&classId=11", shadowOf(web).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ visitors

    /** Opens visitors from the home screen. */
    private ModuleVisitorActivity openVisitors() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        // ModuleControl.startActivity opens the module under the key "visitor" with "0".
        ModuleControl.startActivity(home, "visitor", "0");
        ModuleVisitorActivity visitors = next(ModuleVisitorActivity.class);
        // At least one group must be listed before the visit list is used.
        idleUntil("the visits", () -> groups(visitors).getExpandableListAdapter().getGroupCount() > 0);
        return visitors;
    }

    private static ExpandableListView groups(ModuleVisitorActivity visitors) {
        return ((PullToRefreshExpandableListView) visitors.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The list's add button, then waits for the visit types and picks the first, 家长会. */
    private static AddVisitorActivity openAddVisit(ModuleVisitorActivity visitors) {
        click(visitors, R.id.ivAdd);
        AddVisitorActivity add = next(AddVisitorActivity.class);
        pickFirstType(add);
        return add;
    }

    /** Taps the type field until the types have come and their wheel shows, then takes the first. */
    private static void pickFirstType(AddVisitorActivity add) {
        // The field is tapped on every poll, because a tap made before the visit types arrive
        // shows nothing; the wait ends once a showing dialog has a "确定" button.
        idleUntil("the visit types", () -> {
            click(add, R.id.tvVisType);
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), "确定") != null) {
                    return true;
                }
            }
            return false;
        });
        pickSheetItem("确定");
        assertEquals("家长会", ((TextView) add.findViewById(R.id.tvVisType)).getText().toString());
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void deliverResult(Activity finished, Activity caller) {
        // Only a finished screen's result is handed on.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is the one the caller started for a result, which lets
        // Robolectric find the request code. The main looper is then idled, so the work of
        // onActivityResult has run before the test goes on.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Sets the identity number, time and remark only; the phone and the teacher are left to each
     * test.
     */
    private static void fillVisit(AddVisitorActivity add, String time) {
        ((EditText) add.findViewById(R.id.etVisIDCard)).setText(PARENT_ID);
        ((TextView) add.findViewById(R.id.tvVisTime)).setText(time);
        ((EditText) add.findViewById(R.id.etRemark)).setText("开家长会");
    }

    /** Taps a visit of the list, a second after the last tap. */
    private static void openChild(ModuleVisitorActivity visitors, int group, int child) {
        allowTap();
        ExpandableListView list = groups(visitors);
        // The packed group and child pair becomes a flat list position, which counts the group
        // headers and the rows of expanded groups above it.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // There is no row view, and the id argument is the child index.
        list.performItemClick(null, flat, child);
    }

    @Test
    public void aRegisteredVisitIsListedWithItsDetailAndUndoingRemovesIt() {
        ModuleVisitorActivity visitors = openVisitors();
        AddVisitorActivity add = openAddVisit(visitors);
        // The visitor name is prefilled with the signed-in parent's name.
        assertEquals("王建国", ((EditText) add.findViewById(R.id.etVisName)).getText().toString());
        click(add, R.id.tvObj);
        SearchVisitorObjActivity search = next(SearchVisitorObjActivity.class);
        // Tapping the pupil's name picks that pupil as the visit object; the visit is then saved
        // with teacher 张老师.
        click(search, R.id.tvStuName);
        deliverResult(search, add);
        assertEquals("王小明", ((TextView) add.findViewById(R.id.tvObj)).getText().toString());
        fillVisit(add, "2099.07.01 09:00");
        // tvText submits the visit, and the form finishes once it is saved.
        click(add, R.id.tvText);
        idleUntil("the visit saved", () -> add.isFinishing());
        JsonObject visit = null;
        // The new visit is found by its time; if several rows match, the last one wins.
        for (JsonElement e : server.store().table("visitors")) {
            if ("2099.07.01 09:00".equals(Store.str(e.getAsJsonObject(), "visitorTime"))) {
                visit = e.getAsJsonObject();
            }
        }
        assertNotNull(visit);
        assertEquals("王建国", Store.str(visit, "visitorName"));
        assertEquals("张老师", Store.str(visit, "teacherName"));
        assertEquals("开家长会", Store.str(visit, "visitorCause"));

        deliverResult(add, visitors);
        // Visits are grouped by month, so 2099.07.01 appears under 2099年07月.
        idleUntil("the new visit listed", () -> texts(groups(visitors)).contains("2099年07月"));
        // The new visit is the first child of the first group.
        openChild(visitors, 0, 0);
        DetailForVisitorActivity detail = next(DetailForVisitorActivity.class);
        TextView state = detail.findViewById(R.id.tvTopState);
        // A new visit is pending, shown as "审批中".
        idleUntil("the detail", () -> "审批中".contentEquals(state.getText()));
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.contains("张老师"));
        assertTrue(shown.contains("家长会"));
        // The masked number keeps the first 4 and the last 3 digits of PARENT_ID with 11 stars
        // between them: 4 + 11 + 3 = 18 characters.
        assertTrue(shown.contains("1101***********010"));

        click(detail, R.id.tvCancel);
        idleUntil("the undo", () -> detail.isFinishing());
        assertEquals("撤销成功", lastToast());
        // The store row is gone after the undo.
        assertNull(server.store().find("visitors", "id", Store.str(visit, "id")));
        deliverResult(detail, visitors);
        idleUntil("the list without it", () -> !texts(groups(visitors)).contains("2099年07月"));
    }

    @Test
    public void faceEntryHandsBackThePictureAndTheVisitKeepsIt() {
        ModuleVisitorActivity visitors = openVisitors();
        AddVisitorActivity add = openAddVisit(visitors);
        click(add, R.id.tvObj);
        SearchVisitorObjActivity search = next(SearchVisitorObjActivity.class);
        EditText filter = search.findViewById(R.id.etFilter);
        filter.setText("刘");
        // The search action runs the name filter for "刘".
        filter.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.listview);
        // Exactly one teacher matches the filter.
        idleUntil("the teachers found", () -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        deliverResult(search, add);
        assertEquals("刘老师", ((TextView) add.findViewById(R.id.tvObj)).getText().toString());

        click(add, R.id.tvFace);
        FaceInputActivity face = next(FaceInputActivity.class);
        RecordVideoSurfaceView preview = face.findViewById(R.id.movieRecordSurfaceView);
        // Robolectric gives the preview a fake surface holder, whose callbacks are called by hand
        // to act as a real surface appearing.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // The callbacks are copied first, so any callback that adds or removes one cannot break
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            // The surface is reported as 480 wide by 640 high.
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        // One YUV 4:2:0 preview frame of 640×480: 307200 luma bytes plus 153600 chroma bytes,
        // 460800 in total.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Rows 120 to 359 and columns 200 to 439 of the luma plane are set to 200, a bright
        // 240×240 square centred in an otherwise dark frame.
        for (int y = 120; y < 360; y++) {
            for (int x = 200; x < 440; x++) {
                frame[y * 640 + x] = (byte) 200;
            }
        }
        // The frame goes to the preview callback of the camera the recorder holds.
        shadowOf(RecordVideoInterface.getInstance(face).getCameraInstance()).invokePreviewCallback(frame);
        TextView tips = face.findViewById(R.id.tvTips);
        // The tips text switches to shoot_tips_2 once recording has started.
        idleUntil("the recording", () -> face.getString(R.string.shoot_tips_2).contentEquals(tips.getText()));
        idleUntil("the end of the recording", () -> face.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE);
        String video = RecordVideoInterface.getInstance(face).getmVecordFile().getAbsolutePath();
        // The recorded file is given a 7000 ms duration.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        // A frame is registered at 7,000,000 µs, the same 7000 ms expressed in the microseconds
        // that frame lookups take.
        ShadowMediaMetadataRetriever.addFrame(video, 7000L * 1000, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        click(face, R.id.btnSubmit);
        idleUntil("the face sent", () -> face.isFinishing());
        // Exactly one face record reached the server.
        assertEquals(1, server.store().table("visitorFaces").size());
        deliverResult(face, add);
        assertEquals("已录入", ((TextView) add.findViewById(R.id.tvFace)).getText().toString());

        fillVisit(add, "2099.07.02 15:30");
        click(add, R.id.tvText);
        idleUntil("the visit saved", () -> add.isFinishing());
        JsonObject visit = server.store().find("visitors", "visitorTime", "2099.07.02 15:30");
        assertEquals("刘老师", Store.str(visit, "teacherName"));
        // The saved visit keeps faceEntry "0" and a non-empty picture stored under facePic.
        assertEquals("0", Store.str(visit, "faceEntry"));
        assertTrue(server.store().files.get(Store.str(visit, "facePic")).length > 0);
    }

    @Test
    public void aVisitNeedsItsTeacherAValidPhoneAndADayNotPast() {
        ModuleVisitorActivity visitors = openVisitors();
        AddVisitorActivity add = openAddVisit(visitors);
        fillVisit(add, "2099.07.01 09:00");
        // No teacher has been picked yet, and that is the first thing refused.
        click(add, R.id.tvText);
        assertEquals("请选择访问对象", lastToast());
        ((EditText) add.findViewById(R.id.etVisPhone)).setText("1380013800");
        click(add, R.id.tvText);
        assertEquals(add.getString(R.string.toast_please_match_phone), lastToast());
        ((EditText) add.findViewById(R.id.etVisPhone)).setText("13800138000");
        click(add, R.id.tvObj);
        SearchVisitorObjActivity search = next(SearchVisitorObjActivity.class);
        click(search, R.id.tvStuName);
        deliverResult(search, add);
        // A past day passes the form's own checks, so only the server refuses it.
        fillVisit(add, "2020.01.01 09:00");
        int before = server.store().table("visitors").size();
        click(add, R.id.tvText);
        idleUntil("the server's answer", () -> "访问时间不能早于今天".equals(lastToast()));
        // The screen stays open, its submit button is enabled again, and no visitor row was added.
        assertFalse(add.isFinishing());
        assertTrue(add.findViewById(R.id.tvText).isEnabled());
        assertEquals(before, server.store().table("visitors").size());
    }

    @Test
    public void onlyAPendingVisitIsUndoneAndARevokedOneIsAppliedForAgain() {
        ModuleVisitorActivity visitors = openVisitors();
        DetailForVisitorActivity agreed = launch(DetailForVisitorActivity.class,
                new Intent(visitors, DetailForVisitorActivity.class).putExtra("visitorId", "8001").putExtra("regularFlag", "0"));
        TextView state = agreed.findViewById(R.id.tvTopState);
        idleUntil("the agreed visit", () -> "已同意".contentEquals(state.getText()));
        // An agreed visit has no cancel bar.
        assertEquals(View.GONE, agreed.findViewById(R.id.llBottomCancel).getVisibility());
        // Its pass is listed as not yet in effect.
        assertTrue(texts(agreed.getWindow().getDecorView()).contains("进离校凭证(未生效)"));

        DetailForVisitorActivity revoked = launch(DetailForVisitorActivity.class,
                new Intent(visitors, DetailForVisitorActivity.class).putExtra("visitorId", "8002").putExtra("regularFlag", "0"));
        TextView cancel = revoked.findViewById(R.id.tvCancel);
        // For a revoked visit the cancel button reads "重新申请" and opens a new application.
        idleUntil("the revoked visit", () -> "重新申请".contentEquals(cancel.getText()));
        click(cancel);
        AddVisitorActivity again = next(AddVisitorActivity.class);
        // The new form is prefilled from the revoked visit's teacher and identity number.
        assertEquals("王小明", ((TextView) again.findViewById(R.id.tvObj)).getText().toString());
        assertEquals(PARENT_ID, ((EditText) again.findViewById(R.id.etVisIDCard)).getText().toString());
        pickFirstType(again);
        ((TextView) again.findViewById(R.id.tvVisTime)).setText("2099.08.01 10:00");
        click(again, R.id.tvText);
        idleUntil("the new application", () -> again.isFinishing());
        JsonObject visit = server.store().find("visitors", "id", "8002");
        // The re-application updates record 8002 itself: approval back to "0" and the new time.
        assertEquals("0", Store.str(visit, "approvalState"));
        assertEquals("2099.08.01 10:00", Store.str(visit, "visitorTime"));
    }

    @Test
    public void theFrequentVisitorsPassShowsItsCodeAndARefreshMakesANewPictureOfIt() throws Exception {
        ModuleVisitorActivity visitors = openVisitors();
        TextView frequenter = visitors.findViewById(R.id.tvFrequenter);
        // The frequent-visitor link is shown for this parent.
        assertEquals(View.VISIBLE, frequenter.getVisibility());
        click(frequenter);
        VisitorFrequenterActivity pass = next(VisitorFrequenterActivity.class);
        // The regular pass record for talkId p5011001.
        JsonObject regular = server.store().find("visitorRegulars", "talkId", "p5011001");
        TextView code = pass.findViewById(R.id.tvCode);
        // Waits for both the shown code and the stored one, since the code text can appear before
        // the store record is read.
        idleUntil("the pass", () -> code.getText().toString().startsWith("进离校验证码：")
                && !Store.str(regular, "sercurityCode").isEmpty());
        String first = Store.str(regular, "sercurityCode");
        String firstPicture = Store.str(regular, "visitorQrcode");
        assertEquals("进离校验证码：" + first, code.getText().toString());
        assertNotNull(server.store().files.get(firstPicture));
        assertTrue(texts(pass.getWindow().getDecorView()).contains("张老师"));

        TextView refresh = pass.findViewById(R.id.tvRefresh);
        // The refresh button shows only after the pass has loaded.
        idleUntil("the refresh button", () -> refresh.getVisibility() == View.VISIBLE);
        click(refresh);
        idleUntil("a new code", () -> !firstPicture.equals(Store.str(regular, "visitorQrcode")));
        // A refresh stores a new pass picture and deletes the old file from the store.
        assertNull(server.store().files.get(firstPicture));
        assertNotNull(server.store().files.get(Store.str(regular, "visitorQrcode")));
        // the code the pass shows is still the one the gate checks
        assertEquals(first, Store.str(regular, "sercurityCode"));
        assertEquals("进离校验证码：" + first, code.getText().toString());
    }
}
