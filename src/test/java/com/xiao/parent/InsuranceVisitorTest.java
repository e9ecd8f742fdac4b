package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

    private static final String PARENT_ID = "110101198001010010";
    private static final String CHILD_ID = "110101201503010015";

    // ------------------------------------------------------------------ insurance

    /** Opens insurance from the home screen and its buy button, as a parent does. */
    private StuInsuranceBuyActivity openBuyForm() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "insurance", "0");
        StuInsuranceActivity insurance = next(StuInsuranceActivity.class);
        TextView button = insurance.findViewById(R.id.button_module_stu_insurance);
        idleUntil("the plan", () -> "立即购买".contentEquals(button.getText()));
        click(button);
        StuInsuranceBuyActivity buy = next(StuInsuranceBuyActivity.class);
        ListView needKnow = buy.findViewById(R.id.myListView_item);
        idleUntil("what to know", () -> needKnow.getAdapter().getCount() == 2);
        return buy;
    }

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
        List<JsonObject> orders = orders("1001");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void buyingWithAValidIdNumberCreatesAnUnpaidOrder() {
        StuInsuranceBuyActivity buy = openBuyForm();
        fillForm(buy, PARENT_ID, CHILD_ID);
        assertEquals("2015.03.01", ((EditText) buy.findViewById(R.id.editText_insured_date)).getText().toString());
        click(buy, R.id.button_stu_insurance_buy);
        StuInsuranceBuyDetailActivity detail = next(StuInsuranceBuyDetailActivity.class);
        View pay = detail.findViewById(R.id.button__stu_insurance_pay);
        idleUntil("the order", () -> pay.getVisibility() == View.VISIBLE);
        JsonObject order = newestOrder();
        assertEquals("0", Store.str(order, "status"));
        assertEquals(CHILD_ID, Store.str(order, "insurerCardId"));
        assertEquals(Store.str(order, "orderNo"), texts(detail.findViewById(R.id.textView_buyDetail_insurance_polNo)).get(0));
        assertEquals("100", ((TextView) detail.findViewById(R.id.textView_buyDetail_insurance_planLines)).getText().toString());
    }

    @Test
    public void malformedIdNumbersAreRefusedBeforeAnyOrder() {
        StuInsuranceBuyActivity buy = openBuyForm();
        int before = orders("1001").size();
        fillForm(buy, PARENT_ID, "110101201503010016");
        click(buy, R.id.button_stu_insurance_buy);
        assertEquals("被保人身份证格式不正确", lastToast());
        fillForm(buy, "110101198002300019", CHILD_ID);
        click(buy, R.id.button_stu_insurance_buy);
        assertEquals("投保人身份证号格式不正确", lastToast());
        fillForm(buy, PARENT_ID, CHILD_ID);
        ((CheckBox) buy.findViewById(R.id.checkBox_item_selector)).setChecked(false);
        click(buy, R.id.button_stu_insurance_buy);
        assertEquals("请您先阅读条款", lastToast());
        assertEquals(before, orders("1001").size());
    }

    @Test
    public void payingWithoutAWalletLeavesTheOrderUnpaid() {
        StuInsuranceBuyActivity buy = openBuyForm();
        fillForm(buy, PARENT_ID, CHILD_ID);
        click(buy, R.id.button_stu_insurance_buy);
        StuInsuranceBuyDetailActivity detail = next(StuInsuranceBuyDetailActivity.class);
        View payButton = detail.findViewById(R.id.button__stu_insurance_pay);
        idleUntil("the order", () -> payButton.getVisibility() == View.VISIBLE);
        click(payButton);
        StuInsurancePayActivity pay = next(StuInsurancePayActivity.class);
        click(pay, R.id.button_insurance_pay);
        idleUntil("the order string", () -> !Store.str(newestOrder(), "payAskTime").isEmpty());
        passTime(1000);
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("0", Store.str(newestOrder(), "status"));
    }

    @Test
    public void policiesListByStateAndAnUnpaidOneIsSurrendered() {
        StuInsuranceBuyActivity buy = openBuyForm();
        fillForm(buy, PARENT_ID, CHILD_ID);
        click(buy, R.id.button_stu_insurance_buy);
        next(StuInsuranceBuyDetailActivity.class);
        String id = Store.str(newestOrder(), "id");

        StuInsuranceListActivity list = launch(StuInsuranceListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView_stu_insurance_list)).getRefreshableView();
        idleUntil("the policies", () -> rows.getAdapter().getCount() >= 3 + rows.getHeaderViewsCount());
        List<String> shown = new ArrayList<>();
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
        click(dialogWith("确定要申请退保吗？").findViewById(R.id.button_dialog_finish_left));
        idleUntil("the surrender", () -> "退保成功".contentEquals(status.getText()));
        assertEquals("4", Store.str(server.store().find("insuranceOrders", "id", id), "status"));
    }

    @Test
    public void theIntroScreensInsureButtonOpensTheSchoolsPlanPage() {
        signIn(ACCOUNT, PASSWORD);
        OtherPacificInsuranceActivity intro = launch(OtherPacificInsuranceActivity.class);
        click(intro, R.id.btn);
        SysUserAgreementActivity page = next(SysUserAgreementActivity.class);
        android.webkit.WebView web = page.findViewById(R.id.webview);
        idleUntil("the plan page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.url() + "/StudyTeach/insurance/xpx.html?studentId=1001&classId=11", shadowOf(web).getLastLoadedUrl());
    }
}
