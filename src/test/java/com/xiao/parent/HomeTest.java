/*
 * Drives the signed-in parent app through Robolectric against a local test server whose store each
 * test seeds beforehand and inspects afterwards. It covers the home grid and its unread dots, the
 * module editor with its eleven-module rule and the arrears gate on paid modules. It also covers
 * pupil switching, logout, feedback, the class-circle dot, phone change, head-picture upload,
 * system notices, the version check and the banner. Each test signs in, acts on views found by id
 * or by visible text, and waits with idleUntil for asynchronous answers. It then checks the screen
 * together with the store records or SharedPreferences the action should have changed. The private
 * helpers at the end build store records, read the stored login and locate grid cells by their
 * text.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.service.DownloadService;
import com.xiao.parent.ui.activity.DetailForBannerActivity;
import com.xiao.parent.ui.activity.DetailForSystemNoticeActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomeEduFeesActivity;
import com.xiao.parent.ui.activity.HomeNoticeActivity;
import com.xiao.parent.ui.activity.HomePhotoActivity;
import com.xiao.parent.ui.activity.HomeSchoolProfilelActivity;
import com.xiao.parent.ui.activity.HomeWholeActivity;
import com.xiao.parent.ui.activity.HomeWholeServerActivity;
import com.xiao.parent.ui.activity.SettingFeedbackActivity;
import com.xiao.parent.ui.activity.SettingModifyPhoneNumActivity;
import com.xiao.parent.ui.activity.SettingPersonalInfoActivity;
import com.xiao.parent.ui.activity.SettingVersionInfoActivity;
import com.xiao.parent.ui.activity.SystemNoticeListActivity;
import com.xiao.parent.ui.activity.SysLoginActivity;
import com.xiao.parent.ui.bean.LoginBean;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.Store;

/** The home screen, its module grid and "my modules", the "mine" tab and the screens it opens. */
public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsThePupilsModulesAndTheirRedDots() {
        // Every seeded unread flag is cleared first, so the only dots this test can see come from
        // the three records added next.
        readAllSeeded();
        // An unread notice for the signed-in pupil 1001, so the notice cell's dot must show.
        server.store().table("notices").add(record("studentId", "1001", "unread", true));
        // The homework of pupil 1001 is read, and the only unread homework belongs to pupil 1002,
        // so the homework dot must stay gone: dots count only the current pupil's records.
        server.store().table("homework").add(record("studentId", "1001", "unread", false));
        server.store().table("homework").add(record("studentId", "1002", "unread", true));
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        AdapterView<?> grid = indexGrid(home);
        // Waits on the notice dot itself, not just the cell, because the grid can be drawn before
        // the unread counts arrive and would then still show every dot gone.
        idleUntil("the red dots", () -> cell(grid, "通知公告") != null && dot(grid, "通知公告").getVisibility() == View.VISIBLE);
        // Twelve cells: the eleven modules the editor insists on, plus the all-apps cell checked
        // next.
        assertEquals(12, grid.getAdapter().getCount());
        assertNotNull(cell(grid, "全部应用"));
        assertEquals(View.GONE, dot(grid, "家庭作业").getVisibility());
        // Besides the cell dot, the home tab's own unreadIndex indicator must show.
        assertEquals(View.VISIBLE, home.unreadIndex.getVisibility());
        assertTrue(texts(home.getWindow().getDecorView()).contains("阳光实验小学"));
        // the seeded reply to the parent's feedback is unread: the "mine" tab has a dot
        assertEquals(View.VISIBLE, home.findViewById(R.id.unreadSetting).getVisibility());
    }

    @Test
    public void aModuleOpensItsScreenFromTheGrid() {
        // Without noArrears the default seed has unpaid fees, and the paid profile module would
        // open the arrears dialog instead of its screen (see the unpaid-fees tests).
        noArrears();
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        tapCell(indexGrid(home), "全部应用");
        HomeWholeServerActivity all = next(HomeWholeServerActivity.class);
        tapCell(all.findViewById(R.id.gridAll), "学校简介");
        HomeSchoolProfilelActivity profile = next(HomeSchoolProfilelActivity.class);
        TextView intro = profile.findViewById(R.id.tvDes);
        // The profile text arrives after the screen opens, so the name and the text are read only
        // once it has come.
        idleUntil("the school's profile", () -> intro.getText().length() > 0);
        assertEquals("阳光实验小学", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        assertTrue(intro.getText().toString().startsWith("阳光实验小学创办于"));
    }

    @Test
    public void editedMyModulesKeepElevenAndSurviveARestart() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        tapCell(indexGrid(home), "全部应用");
        HomeWholeServerActivity all = next(HomeWholeServerActivity.class);
        AdapterView<?> my = all.findViewById(R.id.gridMy);
        AdapterView<?> gridAll = all.findViewById(R.id.gridAll);
        idleUntil("the school's modules", () -> cell(gridAll, "学校简介") != null);
        // Waiting here also keeps a late redraw of both grids from replacing the cells the clicks
        // below act on.
        idleUntilAnswered();   // the points asked after the modules: their answer redraws both grids
        // tvText toggles manage mode; while it is on, each cell's item_flag adds the module to
        // "my" grid or removes it.
        click(all, R.id.tvText);
        click(cell(gridAll, "学校简介").findViewById(R.id.item_flag));
        // My grid already holds eleven, so adding the profile module shows twelve at once, before
        // any save.
        assertEquals(12, my.getAdapter().getCount());
        click(all, R.id.tvText);
        // Finishing with twelve is refused with the at-most-eleven toast, and the editor stays in
        // manage mode.
        assertEquals("最多只能添加11个应用", lastToast());
        idleUntil("the grid", () -> cell(my, "班级相册") != null);
        // Removing the photo module brings the count back to 12 − 1 = 11, so the next tap saves
        // and the button returns to "管理".
        click(cell(my, "班级相册").findViewById(R.id.item_flag));
        click(all, R.id.tvText);
        assertEquals("管理", ((TextView) all.findViewById(R.id.tvText)).getText().toString());
        AdapterView<?> index = indexGrid(home);
        // The home grid reloads from the saved list: the profile cell appears and the photo cell
        // is gone.
        idleUntil("the home grid reloaded", () -> cell(index, "学校简介") != null);
        assertNull(cell(index, "班级相册"));
        // the next start of the app shows the saved modules
        AdapterView<?> again = indexGrid(launch(HomeActivity.class));
        // A fresh HomeActivity reads the saved list, so the grid again shows 11 modules plus the
        // all-apps cell, with the same swap.
        idleUntil("the grid after a restart", () -> cell(again, "学校简介") != null);
        assertEquals(12, again.getAdapter().getCount());
        assertNull(cell(again, "班级相册"));
    }

    @Test
    public void theLocalModuleListSavesOnlyExactlyEleven() {
        signIn(ACCOUNT, PASSWORD);
        // HomeWholeActivity is opened directly, with no school module list from the server to wait
        // for.
        HomeWholeActivity all = launch(HomeWholeActivity.class);
        AdapterView<?> my = all.findViewById(R.id.gridMy);
        click(all, R.id.tvText);
        idleUntil("the grid", () -> cell(my, "考勤") != null);
        // Removing attendance leaves ten of the eleven modules.
        click(cell(my, "考勤").findViewById(R.id.item_flag));
        click(all, R.id.tvText);
        // Ten is refused with the must-be-eleven toast.
        assertEquals("我的应用需为11个", lastToast());
        // The button still reads "完成", so the editor is still in manage mode.
        assertEquals("完成", ((TextView) all.findViewById(R.id.tvText)).getText().toString());
        // The per-pupil key 1001MY_MODULES (pupil id followed by MY_MODULES) is still empty, so
        // nothing was saved.
        assertEquals("", SharedPreferencesUtil.getString(all, "1001MY_MODULES", ""));
    }

    @Test
    public void unpaidFeesBlockThePaidModulesWithTheArrearsDialog() {
        // No noArrears here: the default seed's unpaid fees are what this test needs.
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        tapCell(indexGrid(home), "全部应用");
        HomeWholeServerActivity all = next(HomeWholeServerActivity.class);
        AdapterView<?> gridAll = all.findViewById(R.id.gridAll);
        // Waits for the fees cell's item_flagRed marker, which is separate from the item_flag dot,
        // as proof that the arrears answer has arrived before any tap.
        idleUntil("the dot of the fees module", () -> cell(gridAll, "缴费") != null
                && cell(gridAll, "缴费").findViewById(R.id.item_flagRed).getVisibility() == View.VISIBLE);
        // The profile module is a paid one, so tapping it raises the arrears dialog rather than
        // the profile screen.
        tapCell(gridAll, "学校简介");
        // The dialog's button leads to the fees screen.
        click(dialogWith("去缴费").findViewById(R.id.dialog_btn));
        assertStarts(all, HomeEduFeesActivity.class);
        // a free module stays open while fees are unpaid
        tapCell(gridAll, "班级相册");
        // startedBy returns what the screen last started; it must not be null, so the free photo
        // module opened something despite the arrears.
        assertNotNull(startedBy(all));
    }

    @Test
    public void unpaidFeesBlockThePaidModulesOnTheHomeGridUntilPaid() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        // With the default unpaid fees, the notice module is gated and shows the arrears dialog.
        tapModule(home, "通知公告");
        click(dialogWith("去缴费").findViewById(R.id.dialog_btn));
        next(HomeEduFeesActivity.class);
        // The photo module is free and opens its own screen straight away.
        openModule(home, "班级相册", HomePhotoActivity.class);
        idleUntilAnswered();
        // Marking the fees paid changes only the store; the home screen learns of it at its next
        // arrears query.
        noArrears();
        // back on the home tab the arrears are asked again
        click(home, R.id.tvTab4);
        click(home, R.id.tvTab0);
        idleUntilAnswered();
        // With no arrears left, the notice module now opens its own screen and no dialog appears.
        openModule(home, "通知公告", HomeNoticeActivity.class);
    }

    @Test
    public void switchingPupilChangesWhatTheHomeScreenShows() {
        readAllSeeded();
        // Only pupil 1002 has an unread notice, so the first pupil's notice dot must be gone.
        server.store().table("notices").add(record("studentId", "1002", "unread", true));
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        AdapterView<?> grid = indexGrid(home);
        idleUntil("the home grid", () -> cell(grid, "通知公告") != null);
        assertEquals(View.GONE, dot(grid, "通知公告").getVisibility());
        click(home, R.id.tvTab4);
        // Fragment index 4 is the "mine" tab, reached through tvTab4; its tvText opens the sheet
        // that lists the parent's pupils.
        click(home.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.tvText));
        pickSheetItem("王小红");
        // The switch counts as done once the stored LoginBean names the new pupil.
        idleUntil("the switch", () -> "王小红".equals(storedLogin().studentName));
        click(home, R.id.tvTab0);
        // Back on the home tab the grid is refreshed for the new pupil, whose unread notice now
        // shows the dot.
        idleUntil("王小红's red dots", () -> dot(grid, "通知公告").getVisibility() == View.VISIBLE);
        // talkId joins "p", the parent id 501 and the pupil id 1002 into p5011002, matching
        // p5011001 for pupil 1001 in the store.
        assertEquals("p5011002", storedLogin().talkId);
    }

    @Test
    public void loggingOutReturnsToLoginAndClearsTheStoredLogin() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        click(home, R.id.tvTab4);
        // The btn of the "mine" tab logs out.
        click(home.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.btn));
        next(SysLoginActivity.class);
        assertTrue(home.isFinishing());
        // Logout finishes the home screen and clears all three stored items: the login object, the
        // online flag and the saved password.
        assertNull(storedLogin());
        assertFalse(SharedPreferencesUtil.getBoolean(home, "user_in_line", false));
        assertEquals("", SharedPreferencesUtil.getString(home, "password", ""));
    }

    @Test
    public void aSavedFeedbackIsListedAndReadingClearsTheReplyDot() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        click(home, R.id.tvTab4);
        // rlFeedBack on the "mine" tab opens the parent's feedback thread.
        click(home.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.rlFeedBack));
        SettingFeedbackActivity feedback = next(SettingFeedbackActivity.class);
        View list = feedback.findViewById(R.id.pullToRefreshListView);
        // The seeded thread holds an administrator's reply; seeing it means the list has loaded.
        idleUntil("the thread", () -> texts(list).contains("管理员回复: 已收到，下学期起开设课后托管"));
        ((EditText) feedback.findViewById(R.id.inputMsg)).setText("  希望食堂公布每周菜谱  ");
        // The message is sent padded with spaces, and both the list and the store must hold it
        // trimmed.
        click(feedback, R.id.sendBtn);
        idleUntil("the saved feedback", () -> texts(list).contains("我的意见反馈: 希望食堂公布每周菜谱"));
        // A successful send empties the input.
        assertEquals("", ((EditText) feedback.findViewById(R.id.inputMsg)).getText().toString());
        // Parent 501 has two seeded feedbacks (the empty-feedback test counts them), so index 2 is
        // the one just sent.
        JsonObject saved = server.store().where("feedbacks", "parentId", "501").get(2);
        assertEquals("希望食堂公布每周菜谱", Store.str(saved, "msg"));
        // Opening the thread marks the seeded reply, feedbackId 2, read on the server.
        assertFalse(server.store().find("feedbacks", "feedbackId", "2").get("unread").getAsBoolean());
        // It also resets the per-pupil counter 1001FEEDBACK_NUM to "0", the count behind the
        // "mine" tab dot seen in the home test.
        assertEquals("0", SharedPreferencesUtil.getString(feedback, "1001FEEDBACK_NUM", ""));
    }

    @Test
    public void anEmptyFeedbackIsRefusedBeforeAnyRequest() {
        signIn(ACCOUNT, PASSWORD);
        SettingFeedbackActivity feedback = launch(SettingFeedbackActivity.class);
        // More than one text in the list means the thread has loaded before the send is tried.
        idleUntil("the thread", () -> texts(feedback.findViewById(R.id.pullToRefreshListView)).size() > 1);
        ((EditText) feedback.findViewById(R.id.inputMsg)).setText("   ");
        click(feedback, R.id.sendBtn);
        // A message of spaces only is refused with a toast.
        assertEquals("内容不能为空且不能包含特殊符号", lastToast());
        // The store still holds exactly the two seeded feedbacks, so no request was made.
        assertEquals(2, server.store().where("feedbacks", "parentId", "501").size());
    }

    @Test
    public void theCircleTabDotShowsOnlyForPostsNewerThanTheLastSeen() {
        // Post 7 is in the pupil's class 11, post 9 is in class 12.
        server.store().table("classNews").add(record("newsClassId", 7, "classId", "11"));
        server.store().table("classNews").add(record("newsClassId", 9, "classId", "12"));
        // The last seen post is stored as "7" before sign-in.
        SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), "newsClassId", "7");
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        idleUntil("the school's name", () -> texts(home.getWindow().getDecorView()).contains("阳光实验小学"));
        // Only post 9 is newer than 7, and it belongs to class 12, so the dot stays INVISIBLE.
        assertEquals(View.INVISIBLE, home.unreadCircle.getVisibility());
        // Post 8 is in class 11 and newer than the stored 7.
        server.store().table("classNews").add(record("newsClassId", 8, "classId", "11"));
        click(home, R.id.tvTab4);
        // Leaving the home tab and coming back makes it query again, so the new post is found and
        // the dot shows.
        click(home, R.id.tvTab0);
        idleUntil("the circle's dot", () -> home.unreadCircle.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNewPhoneNeedsTheCodeSentToItThenSignsOut() {
        signIn(ACCOUNT, PASSWORD);
        SettingModifyPhoneNumActivity modify = launch(SettingModifyPhoneNumActivity.class);
        ((EditText) modify.findViewById(R.id.etPhoneNO)).setText("13600136000");
        // The first btn press sends a code to the new number and reveals the llnd code step.
        click(modify, R.id.btn);
        idleUntil("the code step", () -> modify.findViewById(R.id.llnd).getVisibility() == View.VISIBLE);
        // The store keeps the code it sent, so the test can type it later.
        String code = Store.str(server.store().find("smsCodes", "phone", "13600136000"), "code");
        ((EditText) modify.findViewById(R.id.etVerifyCode)).setText(code.equals("000000") ? "111111" : "000000");
        // The code just entered is picked to differ from the real one: 111111 if the real code is
        // 000000, else 000000.
        click(modify, R.id.btn);
        idleUntil("the refusal", () -> "验证码错误".equals(lastToast()));
        // The wrong code leaves the parent's phone at the old number.
        assertEquals("13800138000", Store.str(server.store().find("parents", "parentId", "501"), "phone"));
        ((EditText) modify.findViewById(R.id.etVerifyCode)).setText(code);
        click(modify, R.id.btn);
        // The right code changes the number and sends the parent back to the login screen.
        next(SysLoginActivity.class);
        assertEquals("13600136000", Store.str(server.store().find("parents", "parentId", "501"), "phone"));
        // The stored account takes the new number.
        assertEquals("13600136000", SharedPreferencesUtil.getString(modify, "account", ""));
        // The used code is removed from the store.
        assertNull(server.store().find("smsCodes", "phone", "13600136000"));
    }

    /**
     * Native graphics mode lets Bitmap.compress and BitmapFactory work on real pixels, which the
     * size check on the uploaded picture relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUploadedHeadPictureIsStoredAndShownOnTheNextLoad() throws Exception {
        signIn(ACCOUNT, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingPersonalInfoActivity info = launch(SettingPersonalInfoActivity.class);
        // The club name in txtC73 appears only once the profile has loaded; the dormitory row is
        // hidden for this pupil.
        idleUntil("the profile", () -> "书法社".contentEquals(((TextView) info.findViewById(R.id.txtC73)).getText()));
        assertEquals(View.GONE, info.findViewById(R.id.llayoutDormitory).getVisibility());
        click(info, R.id.ivHead);
        pickSheetItem("从相册选择");
        // The album choice starts a pick for a result, answered below with a file URI.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File picked = new File(info.getCacheDir(), "picked.jpg");
        // The picked file holds just three bytes; the picture that gets uploaded is the one
        // written for the crop step below.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Answering the pick makes the app start a crop request next.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop intent's "output" extra names the file the crop screen would fill, so the test
        // writes a 1000×1000 JPEG there itself.
        try (FileOutputStream cropped = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
            Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, cropped);
        }
        // The crop result carries no data, so the app must read the picture from that output file.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        idleUntil("the upload", () -> "头像修改成功".equals(lastToast()));
        String head = Store.str(server.store().find("parents", "parentId", "501"), "headUrl");
        BitmapFactory.Options uploaded = new BitmapFactory.Options();
        uploaded.inJustDecodeBounds = true;
        // The uploaded bytes are looked up in the store's files by the head URL saved on the
        // parent record.
        byte[] stored = server.store().files.get(head);
        BitmapFactory.decodeByteArray(stored, 0, stored.length, uploaded);
        // inJustDecodeBounds decodes only the size: the 1000-pixel crop is stored 500 pixels wide,
        // so the app scales it down before upload.
        assertEquals(500, uploaded.outWidth);
        assertEquals(head, storedLogin().parentHeadUrl);
        idleUntil("the new head picture", () -> headShown(server.url() + head));
        // Emptying the memory cache makes the next check pass only if the relaunched screen loads
        // the new picture again.
        ImageLoader.getInstance().clearMemoryCache();
        launch(SettingPersonalInfoActivity.class);
        idleUntil("the new head picture on the next load", () -> headShown(server.url() + head));
    }

    @Test
    public void systemNoticesOfTheSchoolListNewestFirstAndOpenTheirDetail() {
        // A notice of another school, number 2, which must not reach this parent.
        server.store().table("sysNotices").add(record("id", "3", "schoolId", "2", "title", "他校通知", "date", "2026-03-05 08:00", "msg", "-"));
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        click(home, R.id.tvTab4);
        click(home.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.rlSysNotice));
        SystemNoticeListActivity notices = next(SystemNoticeListActivity.class);
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.lvData)).getRefreshableView();
        idleUntil("the notices", () -> texts(list).contains("寒假安全提醒"));
        List<String> shown = texts(list);
        // Newest first: the upgrade notice must sit above the winter-safety notice.
        assertTrue(shown.indexOf("系统升级通知") < shown.indexOf("寒假安全提醒"));
        assertFalse(shown.contains("他校通知"));
        View row = find(list, "寒假安全提醒");
        // The row is found by its text, and its position and id are taken from the list so the
        // click matches a user's tap.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        DetailForSystemNoticeActivity detail = next(DetailForSystemNoticeActivity.class);
        TextView content = detail.findViewById(R.id.tvNoticeContent);
        idleUntil("the notice's text", () -> "请家长督促孩子注意假期出行安全。".contentEquals(content.getText()));
    }

    @Test
    public void aNewerVersionOnTheServerOffersItsDownload() {
        JsonObject app = server.store().find("app", "platform", "android");
        // Raising the server's versionCode to 99 makes it newer than the installed build, so the
        // version screen offers the download dialog.
        app.addProperty("versionCode", "99");
        signIn(ACCOUNT, PASSWORD);
        // Services started during sign-in are dropped, so getNextStartedService below returns the
        // one the dialog started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        launch(SettingVersionInfoActivity.class);
        AlertDialog offer = (AlertDialog) dialogWith("发现新版本，是否立即更新？");
        click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The download URL is the server base joined to the app record's versionUrl.
        assertEquals(server.url() + Store.str(app, "versionUrl"), download.getStringExtra("downloadUrl"));
    }

    @Test
    public void theSchoolsBannerOpensItsPageAndRecordsTheView() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ImageView banner = home.findViewById(R.id.ivBanner);
        // The banner picture must have loaded before it is tapped.
        idleUntil("the banner", () -> banner.getDrawable() != null);
        click(home, R.id.ivBanner);
        DetailForBannerActivity page = next(DetailForBannerActivity.class);
        assertEquals("1", page.getIntent().getStringExtra("advertiseId"));
        // Exactly one view of advertisement 1 is recorded, under user 501.
        idleUntil("the view record", () -> server.store().where("advertViews", "advertiseId", "1").size() == 1);
        assertEquals("501", Store.str(server.store().where("advertViews", "advertiseId", "1").get(0), "userId"));
    }

    /**
     * Matches by prefix because the image loader's memory-cache keys continue past the URL with
     * the size the picture was decoded for.
     */
    private static boolean headShown(String url) {
        return ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(key -> key.startsWith(url));
    }

    /**
     * Returns null once the login has been cleared, as after logout.
     */
    private static LoginBean storedLogin() {
        return (LoginBean) SharedPreferencesUtil.getObj(RuntimeEnvironment.getApplication(), "loginmodel");
    }

    /** Marks every seeded record of the red-dot tables read, so a test starts with no dots. */
    private void readAllSeeded() {
        for (String table : new String[]{"notices", "homework", "attendance", "leaves", "warnings",
                "evaluations", "breaches", "moralTasks", "exams", "awards"}) {
            // Ten tables are walked, and each record in them gets an unread flag set to false.
            for (com.google.gson.JsonElement e : server.store().table(table)) {
                e.getAsJsonObject().addProperty("unread", false);
            }
        }
    }

    /**
     * Builds a store record from alternating key and value arguments. Booleans and Numbers keep
     * their JSON type, and any other value is stored as its String.valueOf text, so a null value
     * becomes "null". An odd count of arguments throws ArrayIndexOutOfBoundsException, and a key
     * that is not a String throws ClassCastException.
     */
    private static JsonObject record(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Boolean) {
                o.addProperty((String) pairs[i], (Boolean) pairs[i + 1]);
            } else if (pairs[i + 1] instanceof Number) {
                o.addProperty((String) pairs[i], (Number) pairs[i + 1]);
            } else {
                o.addProperty((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        return o;
    }

    private static AdapterView<?> indexGrid(HomeActivity home) {
        // Fragment 0 is the home tab, whose gridview is the module grid.
        return home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gridview);
    }

    /** The grid's cell that shows the text, or null. */
    private static View cell(AdapterView<?> grid, String text) {
        // Only the grid's current children are searched, so a cell not yet drawn or scrolled out
        // of view gives null; this is why callers wait before using it.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (find(grid.getChildAt(i), text) != null) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static View dot(AdapterView<?> grid, String text) {
        // Throws NullPointerException if no cell shows the text, so callers wait for the cell
        // first.
        return cell(grid, text).findViewById(R.id.item_flag);
    }

    /** Taps a grid cell, as a user a second after the last tap. */
    private static void tapCell(AdapterView<?> grid, String text) {
        // The cell is waited for, then found again because the wait's lambda result is not kept.
        idleUntil("the cell " + text, () -> cell(grid, text) != null);
        View cell = cell(grid, text);
        allowTap();
        int position = grid.getPositionForView(cell);
        // performItemClick returns true only if a click listener ran, so the assertion fails on a
        // grid that ignores the tap.
        assertTrue(grid.performItemClick(cell, position, grid.getItemIdAtPosition(position)));
    }
}
