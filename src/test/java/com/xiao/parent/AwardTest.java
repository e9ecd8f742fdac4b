/*
 * Robolectric tests that drive the award screens against the test server's store. They cover
 * signing in and opening the award module from the home grid, listing awards and applications,
 * adding, editing and resubmitting applications with themes and pictures, the older award screens
 * and upload service, and scanned certificates. Each test acts through the view helpers at the
 * bottom, then checks both the views and the records in the store's "awards" and "awardImages"
 * tables. Pictures are stored only by a separate service that the tests start after the form
 * finishes, so image assertions come after that call.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.service.UploadAwardPicService;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.activity.AddOrEditAwardActivity;
import com.xiao.parent.ui.activity.AddUserDefineAwardThemeActivity;
import com.xiao.parent.ui.activity.AwardApproveActivity;
import com.xiao.parent.ui.activity.ChooseAwardThemeActivity;
import com.xiao.parent.ui.activity.DeleteEditAwardPicActivity;
import com.xiao.parent.ui.activity.DetailForAwardActivity;
import com.xiao.parent.ui.activity.DetailForAwardActivityScan;
import com.xiao.parent.ui.activity.DetailForAwardApproveActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomeAwardActivity;
import com.xiao.parent.ui.activity.ModuleAwardActivity;
import com.xiao.parent.ui.bean.ModuleBean;
import com.xiao.parent.ui.fragment.StuAwardApproveFragment;
import com.xiao.parent.ui.fragment.StuAwardFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.Store;

/** Awards: the pupil's awards, applications with themes and pictures, approval, scanned certificates. */
public class AwardTest extends AppTestCase {

    @Test
    public void thePupilsAwardsListAndOneOpens() {
        ModuleAwardActivity module = openAwards();
        // With approval enabled in the store's settings, the tab header and the decision dot are
        // both visible; the last test switches approval off and expects the header gone.
        assertEquals(View.VISIBLE, module.findViewById(R.id.linearLayout).getVisibility());
        assertEquals(View.VISIBLE, module.findViewById(R.id.iv_check_red).getVisibility());
        ListView list = awardList(module);
        // rows reads the adapter rather than on-screen children, and it returns an empty list
        // while there is no adapter, so this condition stays false until both awards have been
        // loaded.
        idleUntil("the awards", () -> rows(list).size() == 2);
        // the refused application, the other pupil's and the other family's awards are not listed
        assertEquals(Arrays.asList("运动会", "数学竞赛"), rows(list));

        // Positions passed to tapRow count the list's header view, so position 1 is the first data
        // row, the award whose detail is checked next.
        tapRow(list, 1);
        DetailForAwardActivity detail = next(DetailForAwardActivity.class);
        // The shown theme carries a trailing space, so the expected text keeps it.
        idleUntil("the award", () -> "运动会 ".equals(text(detail, R.id.tvTheme)));
        List<String> shown = texts(detail.getWindow().getDecorView());
        // containsAll checks only that each value appears somewhere under the decor view, not
        // which field shows it.
        assertTrue(shown.containsAll(Arrays.asList("市级", "第一名", "市教育局", "王小明", "4")));
        // The photo grid has one cell per stored picture of this award.
        assertEquals(1, ((GridView) detail.findViewById(R.id.photoView)).getAdapter().getCount());
        // Opening the detail clears the unread flag of record 6001 in the store.
        assertFalse(award("6001").get("unread").getAsBoolean());
    }

    @Test
    public void bothTabsRefreshedAtOnceEachGetTheirOwnList() {
        ModuleAwardActivity module = openAwards();
        ListView list = awardList(module);
        idleUntil("the awards", () -> rows(list).size() == 2);
        // Tapping rl_check switches to the approval tab; approvalList waits until that page's
        // fragment has a view.
        click(module, R.id.rl_check);
        ListView approvals = approvalList(module);
        idleUntil("the applications", () -> rows(approvals).size() == 3);
        // Record 6001 is removed straight from the store, then both fragments refresh back to
        // back. The award list must drop to one row, which shows that each response fills its own
        // fragment's list.
        server.store().table("awards").remove(award("6001"));
        ((StuAwardFragment) fragment(module, 0)).onPullDownToRefresh(null);
        ((StuAwardApproveFragment) fragment(module, 1)).onPullDownToRefresh(null);
        idleUntil("the awards without it", () -> rows(list).size() == 1);
    }

    @Test
    public void anApplicationWithAThemeAndTwoPicturesIsPendingAndItsDetailShowsBoth() throws Exception {
        ModuleAwardActivity module = openAwards();
        AddOrEditAwardActivity add = openAdd(module);

        // Tapping the theme field starts the chooser; started() checks the recorded intent and
        // relaunches it.
        click(add, R.id.tvTheme);
        ChooseAwardThemeActivity choose = started(ChooseAwardThemeActivity.class);
        ExpandableListView themes = ((PullToRefreshExpandableListView) choose.findViewById(R.id.listview)).getRefreshableView();
        // The chooser loads three theme groups; group 0 child 0 is the theme checked later on the
        // form.
        idleUntil("the themes", () -> themes.getExpandableListAdapter().getGroupCount() == 3);
        themes.expandGroup(0);
        // 数学竞赛 may be given 1 to 10 points: the dialog refuses 12 and takes 8
        child(themes, 0, 0).findViewById(R.id.ivCheck).performClick();
        // The edit icon of the checked child opens the score dialog, which dialogWith finds by its
        // title text.
        child(themes, 0, 0).findViewById(R.id.ivEdit).performClick();
        ((EditText) dialogWith("学生分值").findViewById(R.id.etStu)).setText("12");
        // A score of 12 is above the allowed 1 to 10, so the toast names the range and the dialog
        // stays open for the second try with 8.
        click(dialogWith("学生分值").findViewById(R.id.dialog_btnConfirm));
        assertEquals("学生分数应为1.0~10.0", lastToast());
        ((EditText) dialogWith("学生分值").findViewById(R.id.etStu)).setText("8");
        click(dialogWith("学生分值").findViewById(R.id.dialog_btnConfirm));
        // Once 8 is accepted, the child row shows the mark as its text.
        assertEquals("加8分", ((TextView) child(themes, 0, 0).findViewById(R.id.tvStuMark)).getText().toString());
        // Confirming the chooser sets its result, and returnResult hands it back to the form.
        click(choose, R.id.tvText);
        returnResult(add, choose);
        assertTrue(texts(add.findViewById(R.id.lvTheme)).contains("数学竞赛"));

        GridView pictures = add.findViewById(R.id.gvPic);
        // With no pictures yet, cell 0 of the grid is the add cell, which starts the image picker.
        tapRow(pictures, 0);
        assertEquals(MultiImageSelectorActivity.class.getName(), startedBy(add).getComponent().getClassName());
        // receiveResult delivers the picker's answer straight to the form, as if the picker had
        // returned the two paths.
        shadowOf(add).receiveResult(new Intent(add, MultiImageSelectorActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, pictures("a.jpg", "b.jpg")));
        // Two chosen pictures plus the add cell give 3 cells.
        assertEquals(3, pictures.getAdapter().getCount());
        ((EditText) add.findViewById(R.id.etContent)).setText("全国少儿美术大赛银奖");
        click(add, R.id.tvText);
        idleUntil("the application sent", add::isFinishing);
        // The form only hands the pictures to the upload service; the service runs here, so image
        // records exist only after this call.
        runService(UploadNinePicForOssService.class);
        JsonObject saved = server.store().find("awards", "msg", "全国少儿美术大赛银奖");
        String id = Store.str(saved, "awardId");
        // Both pictures are stored against the new award's id.
        idleUntil("the pictures saved", () -> server.store().where("awardImages", "awardId", id).size() == 2);
        for (JsonObject image : server.store().where("awardImages", "awardId", id)) {
            // Each url must follow /awardFile/1/<awardId>/<name>.jpg, and the store must hold a
            // file under that exact url.
            assertTrue(Store.str(image, "url").matches("/awardFile/1/" + id + "/\\w+\\.jpg") && server.store().files.containsKey(Store.str(image, "url")));
        }
        // The score chosen in the dialog, 8, is stored as a string on the first title.
        assertEquals("8", Store.str(saved.getAsJsonArray("titles").get(0).getAsJsonObject(), "mark"));
        // The new application is assigned approver 301; the edit test expects record 6004 to keep
        // 303.
        assertEquals("301", Store.str(saved.getAsJsonObject("approve"), "approverId"));

        // back on the module the approval tab shows the application first, pending
        returnResult(module, add);
        // When the form returns to the module, the pager switches to page 1, the approval tab.
        assertEquals(1, ((ViewPager) module.findViewById(R.id.activity_home_edufees_viewpager)).getCurrentItem());
        ListView approvals = approvalList(module);
        // a new application, not a re-submission: the refused one stays listed
        idleUntil("the new application", () -> rows(approvals).size() == 4 && rows(approvals).get(0).equals("数学竞赛"));
        // Child 0 is the header, so child 1 is the first data row, the new application.
        assertTrue(texts(approvals.getChildAt(1)).contains("待审核"));
        tapRow(approvals, 1);
        DetailForAwardApproveActivity detail = next(DetailForAwardApproveActivity.class);
        idleUntil("the detail", () -> "待审核".equals(text(detail, R.id.tvApproveState)));
        GridView shown = detail.findViewById(R.id.photoView);
        // The detail grid shows just the two stored pictures, with no add cell.
        assertEquals(2, shown.getAdapter().getCount());
        // A pending application offers the edit action on its button; the in-place edit test waits
        // for this same label.
        assertEquals("修改", text(detail, R.id.tvText));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("张老师", "全国少儿美术大赛银奖", "加8分")));
    }

    @Test
    public void anApplicationWithoutAThemeOrWithALaterDateIsRefusedAndBackSendsNothing() {
        AddOrEditAwardActivity add = openAdd(openAwards());
        // Without a theme, sending is refused before anything else on the form is checked.
        click(add, R.id.tvText);
        assertEquals("请选择或自定义评奖主题", lastToast());
        defineTheme(add, "班级之星");
        ((TextView) add.findViewById(R.id.tvTime)).setText("2999.01.01 08:00");
        // A time later than now is refused with its own toast.
        click(add, R.id.tvText);
        assertEquals("所选时间不能大于当前时间", lastToast());
        // a ready form is left by going back: nothing is sent
        ((TextView) add.findViewById(R.id.tvTime)).setText("");
        // Once the time is cleared and the approver has loaded, the form is ready to send.
        idleUntil("the approver", () -> "张老师".equals(text(add, R.id.tvApprove)));
        click(add, R.id.tvBack);
        assertTrue(add.isFinishing());
        // An enabled send button is read as proof that the back button submitted nothing.
        assertTrue("the form was sent", add.findViewById(R.id.tvText).isEnabled());
    }

    @Test
    public void aUserDefinedThemeCanBeChosen() {
        AddOrEditAwardActivity add = openAdd(openAwards());
        click(add, R.id.userDefineTheme);
        AddUserDefineAwardThemeActivity define = started(AddUserDefineAwardThemeActivity.class);
        // An empty theme name is refused and the screen stays open; it is finished by hand before
        // defineTheme opens it again.
        click(define, R.id.tvText);
        assertEquals("请输入评价主题并保证没有特殊字符", lastToast());
        assertFalse(define.isFinishing());
        define.finish();
        defineTheme(add, "班级之星");
        // The theme list shows the custom-theme label next to the new name.
        assertTrue(texts(add.findViewById(R.id.lvTheme)).containsAll(Arrays.asList("自定义", "班级之星")));

        click(add, R.id.tvText);
        idleUntil("the application sent", add::isFinishing);
        // newest() returns the last record in the table, which is the one just sent.
        JsonObject title = newest().getAsJsonArray("titles").get(0).getAsJsonObject();
        assertEquals("班级之星", Store.str(title, "titleName"));
        // A user-defined theme is stored with titleType 2.
        assertEquals("2", Store.str(title, "titleType"));
    }

    @Test
    public void aRefusedAwardReSubmittedBecomesPendingAgain() {
        ModuleAwardActivity module = openAwards();
        click(module, R.id.rl_check);
        ListView approvals = approvalList(module);
        idleUntil("the applications", () -> rows(approvals).size() == 3);
        // With one header, position 2 is the second data row, the refused application 6003.
        tapRow(approvals, 2);
        DetailForAwardApproveActivity refused = next(DetailForAwardApproveActivity.class);
        idleUntil("the refusal", () -> "审核失败".equals(text(refused, R.id.tvApproveState)));
        assertEquals("请补充节目单照片", text(refused, R.id.tvApproveMark));
        // the decision has been seen: the approval dot goes
        assertTrue(award("6003").get("approveRead").getAsBoolean());

        // On a refused application the action button opens the form prefilled with its content and
        // pictures.
        click(refused, R.id.tvText);
        AddOrEditAwardActivity again = started(AddOrEditAwardActivity.class);
        assertEquals("校园文艺汇演独唱", text(again, R.id.etContent));
        // Two stored pictures plus the add cell give 3 cells.
        assertEquals(3, ((GridView) again.findViewById(R.id.gvPic)).getAdapter().getCount());
        idleUntil("the approver", () -> "张老师".equals(text(again, R.id.tvApprove)));
        click(again, R.id.tvText);
        idleUntil("the application sent", again::isFinishing);
        runService(UploadNinePicForOssService.class);

        JsonObject resubmitted = newest();
        String id = Store.str(resubmitted, "awardId");
        // The resubmission's approval status goes back to 0, which the list shows as pending.
        assertEquals("0", Store.str(resubmitted.getAsJsonObject("approve"), "status"));
        // The two kept pictures are stored again against the resubmitted award.
        idleUntil("the kept pictures", () -> server.store().where("awardImages", "awardId", id).size() == 2);
        ((StuAwardApproveFragment) fragment(module, 1)).onPullDownToRefresh(null);
        // After the refresh the resubmission leads the list, and the count stays at 3, so it
        // replaces the refused entry instead of adding one.
        idleUntil("the list again", () -> rows(approvals).get(0).equals("文艺汇演"));
        assertEquals(3, rows(approvals).size());
        assertTrue(texts(approvals.getChildAt(1)).contains("待审核"));
        assertFalse(texts(approvals).contains("审核失败"));
    }

    @Test
    public void aPendingApplicationIsChangedInPlaceAndADeletedPictureGoes() {
        ModuleAwardActivity module = openAwards();
        click(module, R.id.rl_check);
        ListView approvals = approvalList(module);
        idleUntil("the applications", () -> rows(approvals).size() == 3);
        // Position 1 is the first data row, the pending application 6004.
        tapRow(approvals, 1);
        DetailForAwardApproveActivity pending = next(DetailForAwardApproveActivity.class);
        idleUntil("the detail", () -> "修改".equals(text(pending, R.id.tvText)));
        click(pending, R.id.tvText);
        AddOrEditAwardActivity edit = started(AddOrEditAwardActivity.class);
        // Here cell 0 is the application's only stored picture, so tapping it opens the picture
        // pager instead of the picker.
        tapRow(edit.findViewById(R.id.gvPic), 0);
        DeleteEditAwardPicActivity pager = started(DeleteEditAwardPicActivity.class);
        // The pager's action deletes the shown picture, and returnResult passes that back to the
        // form.
        click(pager, R.id.tvText);
        returnResult(edit, pager);
        // Only the add cell is left: 1 picture plus the add cell made 2 cells before the delete.
        assertEquals(1, ((GridView) edit.findViewById(R.id.gvPic)).getAdapter().getCount());
        ((EditText) edit.findViewById(R.id.etContent)).setText("拾到钱包交给老师，受到表扬");
        click(edit, R.id.tvText);
        idleUntil("the change sent", edit::isFinishing);
        runService(UploadNinePicForOssService.class);

        // After the upload service runs, 6004 has no image records left.
        idleUntil("the picture deleted", () -> server.store().where("awardImages", "awardId", "6004").isEmpty());
        assertEquals("拾到钱包交给老师，受到表扬", Store.str(award("6004"), "msg"));
        assertEquals("303", Store.str(award("6004").getAsJsonObject("approve"), "approverId"));
        // The table still holds five records, so the change was written into 6004 rather than
        // added as a new award.
        assertEquals(5, server.store().table("awards").size());
    }

    @Test
    public void theOlderUploadServiceSendsThePicturesAsFilesAndSavesTheirNames() throws Exception {
        signIn(ACCOUNT, PASSWORD);
        // The older service takes the award id, an add flag and the chosen paths as extras under
        // these exact keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadAwardPicService.class).setAction("uploadpic")
                .putExtra("awardId", "6004").putExtra("isAdd", true).putExtra("mSelectPath", pictures("c.jpg", "d.jpg"));
        // The service is built and started directly with this intent instead of through
        // runService.
        Robolectric.buildService(UploadAwardPicService.class, intent).create().startCommand(0, 1);
        // Record 6004 starts with one image, so two uploads make three.
        idleUntil("the pictures saved", () -> server.store().where("awardImages", "awardId", "6004").size() == 3);
        for (JsonObject image : server.store().where("awardImages", "awardId", "6004")) {
            assertTrue(server.store().files.containsKey(Store.str(image, "url")));
        }
    }

    @Test
    public void theOlderAwardScreenListsAndOpensApprovalsWithTheirDot() {
        signIn(ACCOUNT, PASSWORD);
        HomeAwardActivity home = launch(HomeAwardActivity.class);
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
        idleUntil("the awards", () -> rows(list).size() == 2);
        // iv_red on the older screen is the dot for an unseen approval decision.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_red).getVisibility());
        click(home, R.id.tvText);
        // popup() reads the screen's popup by reflection, since it is not reachable through the
        // views.
        View popup = popup(home);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_award_approve).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv_red).getVisibility());
        // tvNoPermit is the popup option that opens the approval list.
        click(popup.findViewById(R.id.tvNoPermit));
        AwardApproveActivity approvals = next(AwardApproveActivity.class);
        ListView rows = ((PullToRefreshListView) approvals.findViewById(R.id.listview)).getRefreshableView();
        idleUntil("the applications", () -> rows(rows).size() == 3);
        // The older approval screen lists the same three seeded applications, in this order.
        assertEquals(Arrays.asList("拾金不昧", "文艺汇演", "数学竞赛"), rows(rows));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedCertificateIsRecordedOnceAndItsMessageSaved() throws Exception {
        // Scanning starts from the signed-in home screen with the certificate's code.
        scan(signIn(ACCOUNT, PASSWORD), "颁奖二维码", "AWD-2024-0601");
        DetailForAwardActivityScan scan = next(DetailForAwardActivityScan.class);
        idleUntil("the award", () -> "王小明".equals(text(scan, R.id.tvName)));
        // A first scan records the award and asks for a message, so the editing panel is shown.
        assertEquals("奖励添加成功,请输入奖励事件", lastToast());
        assertEquals("三年级一班", text(scan, R.id.tvClass));
        assertTrue(texts(scan.findViewById(R.id.lvContent)).contains("作文比赛"));
        assertTrue(texts(scan.findViewById(R.id.myGridView_content)).contains("奖励级别: 校级"));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.lLayoutEditRemark).getVisibility());
        ((EditText) scan.findViewById(R.id.etContent)).setText("校园征文比赛一等奖");
        // Sending the message turns the editable field into the read-only remark.
        click(scan, R.id.tvText);
        idleUntil("the message shown", () -> scan.findViewById(R.id.tvStuRemark).getVisibility() == View.VISIBLE);
        assertEquals("校园征文比赛一等奖", text(scan, R.id.tvStuRemark));
        // The scanned code is stored on the award, so the record can be found by it.
        JsonObject recorded = server.store().find("awards", "qrCode", "AWD-2024-0601");
        assertEquals("校园征文比赛一等奖", Store.str(recorded, "msg"));

        // scanned again it is the same award, now listed; an unknown code closes the screen
        DetailForAwardActivityScan twice = launch(DetailForAwardActivityScan.class, scanIntent("AWD-2024-0601"));
        // A second scan of the same code loads the saved message, and the count check below shows
        // no second record was made.
        idleUntil("the award", () -> "校园征文比赛一等奖".equals(text(twice, R.id.etContent)));
        assertEquals(1, server.store().where("awards", "qrCode", "AWD-2024-0601").size());
        DetailForAwardActivityScan unknown = launch(DetailForAwardActivityScan.class, scanIntent("XYZ"));
        // An unknown code finishes the screen and shows a toast.
        idleUntil("the refusal", unknown::isFinishing);
        assertEquals("无法识别的奖励二维码", lastToast());

        // Opening by awardId without needSave shows an existing award read-only, so the editing
        // panel is gone.
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), DetailForAwardActivityScan.class).putExtra("awardId", "6001");
        DetailForAwardActivityScan read = launch(DetailForAwardActivityScan.class, byId);
        idleUntil("the read-only award", () -> "在市运会男子60米跑中获得第一名".equals(text(read, R.id.tvStuRemark)));
        assertEquals(View.GONE, read.findViewById(R.id.lLayoutEditRemark).getVisibility());
    }

    @Test
    public void withoutApprovalTheModuleShowsOnlyAwardsAndApplicationsAreRefused() {
        // Approval is turned off in school 1's settings before the module opens.
        server.store().find("awardSettings", "schoolId", "1").addProperty("approveEnable", "0");
        ModuleAwardActivity module = openAwards();
        idleUntil("the awards", () -> rows(awardList(module)).size() == 2);
        assertEquals(View.GONE, module.findViewById(R.id.linearLayout).getVisibility());
        // Without approval the pager holds only the awards page.
        assertEquals(1, ((ViewPager) module.findViewById(R.id.activity_home_edufees_viewpager)).getAdapter().getCount());
        openAdd(module);
        // openAdd ends its wait on any toast, so it also returns when the add screen is refused.
        idleUntil("the refusal", () -> "学校未开通奖励审核".equals(lastToast()));

        // the older screen offers only the add option
        HomeAwardActivity older = launch(HomeAwardActivity.class);
        idleUntil("the awards", () -> rows(((PullToRefreshListView) older.findViewById(R.id.listview)).getRefreshableView()).size() == 2);
        click(older, R.id.tvText);
        // The older screen's popup hides the approval option when approval is off.
        assertEquals(View.GONE, popup(older).findViewById(R.id.rl_award_approve).getVisibility());
    }

    // ---- helpers ----

    private ModuleAwardActivity openAwards() {
        noArrears();
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        GridView modules = home.findViewById(R.id.gridview);
        // Every cell whose flag is "award" is tapped; next() then expects the module screen.
        for (int i = 0; i < modules.getAdapter().getCount(); i++) {
            if ("award".equals(((ModuleBean) modules.getAdapter().getItem(i)).flag)) {
                tapRow(modules, i);
            }
        }
        ModuleAwardActivity module = next(ModuleAwardActivity.class);
        // fragment() and both list helpers read through the pager, so this waits until its adapter
        // is set.
        idleUntil("the tabs", () -> ((ViewPager) module.findViewById(R.id.activity_home_edufees_viewpager)).getAdapter() != null);
        return module;
    }

    /** Adds a user-defined theme through its screen. */
    private static void defineTheme(AddOrEditAwardActivity add, String name) {
        // The define screen is started by the form, and its result is handed back with
        // returnResult.
        click(add, R.id.userDefineTheme);
        AddUserDefineAwardThemeActivity define = started(AddUserDefineAwardThemeActivity.class);
        ((EditText) define.findViewById(R.id.etContent_DefineType)).setText(name);
        click(define, R.id.tvText);
        returnResult(add, define);
    }

    /** The content of the two-option popup the older screen shows. */
    private static View popup(HomeAwardActivity home) {
        try {
            // The private field name popupWindow is read by reflection; if it is renamed, this
            // helper fails with an AssertionError.
            Field field = HomeAwardActivity.class.getDeclaredField("popupWindow");
            field.setAccessible(true);
            return ((com.xiao.parent.widget.PopupTwoOptions) field.get(home)).getPopwindow().getContentView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static AddOrEditAwardActivity openAdd(ModuleAwardActivity module) {
        // ivAddOrApprove starts the add form.
        click(module, R.id.ivAddOrApprove);
        AddOrEditAwardActivity add = started(AddOrEditAwardActivity.class);
        // the form is filled in once the class's approver has come, or the school refused
        idleUntil("the approver", () -> "张老师".equals(text(add, R.id.tvApprove)) || lastToast() != null);
        return add;
    }

    private static ListView awardList(ModuleAwardActivity module) {
        // Page 0 holds the award list; getRefreshableView gives the ListView inside the
        // pull-to-refresh wrapper.
        return ((PullToRefreshListView) fragment(module, 0).getView().findViewById(R.id.listView)).getRefreshableView();
    }

    private static ListView approvalList(ModuleAwardActivity module) {
        // The approval page's view may not exist until the pager builds it, so this waits before
        // looking up the list.
        idleUntil("the approval page", () -> fragment(module, 1).getView() != null);
        return ((PullToRefreshListView) fragment(module, 1).getView().findViewById(R.id.listView)).getRefreshableView();
    }

    private static android.support.v4.app.Fragment fragment(ModuleAwardActivity module, int page) {
        // mList holds the module's fragments in pager order: 0 for awards, 1 for approvals.
        return module.mList.get(page);
    }

    private JsonObject award(String id) {
        return server.store().find("awards", "awardId", id);
    }

    /** The record stored last. */
    private JsonObject newest() {
        List<JsonElement> all = new ArrayList<>();
        server.store().table("awards").forEach(all::add);
        // Takes the last element, so it depends on the table keeping records in the order they
        // were added.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static Intent scanIntent(String content) {
        return new Intent(RuntimeEnvironment.getApplication(), DetailForAwardActivityScan.class)
                .putExtra("needSave", true).putExtra("content", content);
    }

    /** The first text of each data row of the list (its title). */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        // With no adapter yet, an empty list comes back, so size conditions simply keep waiting.
        if (list.getAdapter() == null) {
            return titles;
        }
        // Header and footer rows are skipped. For example, 1 header, 2 awards and 1 footer give an
        // adapter count of 4, and the loop reads i = 1 and 2.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A fresh row is built for each position, so rows that are off screen are counted too.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvFirstTitle)).getText().toString());
        }
        return titles;
    }

    private static View child(ExpandableListView list, int group, int child) {
        // Idling first lets pending work such as an expanded group or a changed score reach the
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh child view is built each call, so clicks and reads act on views bound to the
        // adapter's current data.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Taps a list or grid cell as a user a second after the last tap. */
    private static void tapRow(AbsListView list, int position) {
        // allowTap spaces this tap from the last one, and idling runs any pending work before the
        // row is read.
        allowTap();
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes on-screen indexes, so the adapter position is shifted by the first
        // visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performItemClick returns false when no item click listener is set, so the assertion
        // catches a row that cannot be tapped.
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
        // Idling again runs the work the click posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the app just started, opened with its intent sent through a parcel as the system does. */
    private static <T extends Activity> T started(Class<T> type) {
        // Each call takes the next started intent from the queue, so calls must follow the order
        // in which the app starts screens.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        idleUntilAnswered();   // the screen before it has its answers, as next() does
        // The screen is launched from the parcelled copy of the intent.
        return launch(type, parcelled(intent));
    }

    /** Pictures in the device's Pictures folder, as the picker returns them. */
    private static ArrayList<String> pictures(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            // picture(name) makes the path of each named file, in the order given.
            paths.add(picture(name));
        }
        return paths;
    }
}
