/*
 * Robolectric tests that drive the parent app's notice list and detail, the homework list and
 * signature screens, and the timetable against the shared `server` fixture, checking both the
 * views and the records in `server.store()`. Each test signs in with `signIn`, opens a screen and
 * waits through `idleUntil` conditions for its data. Helpers build list rows fresh from the
 * adapter and tag each row with its adapter position, so taps and context-menu selections can
 * reuse that position. Activity results are handed back by hand with `returnTo`, because each
 * opened screen is driven on its own. Later assertions read the same store records that earlier
 * steps changed, through `copy` and `homework`.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.activity.DeleteEditPicUrlActivity;
import com.xiao.parent.ui.activity.DetailForHomeworkActivity;
import com.xiao.parent.ui.activity.DetailForNoticeActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomeNoticeActivity;
import com.xiao.parent.ui.activity.HomeTimetableActivity;
import com.xiao.parent.ui.activity.HomeWorkActivity;
import com.xiao.parent.ui.activity.HomeworkSignMessageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Notices, homework and the timetable: the parent's screens against the local server. */
public class NoticeTest extends AppTestCase {

    /** The pupil's fees are paid, so the home grid opens the paid modules. */
    @Before
    public void paidFees() {
        // As a JUnit `@Before` method this runs ahead of every test in the class, before any test
        // signs in.
        noArrears();
    }

    @Test
    public void openingAnUnreadNoticeShowsItAndClearsItsDot() {
        HomeNoticeActivity list = openNotices(signIn(ACCOUNT, PASSWORD));
        // `row` builds the view fresh from the adapter, so the dot's visibility reflects the
        // adapter's data rather than a recycled on-screen child.
        assertEquals(View.VISIBLE, row(list, "期末考试安排").findViewById(R.id.item_ivDot).getVisibility());
        assertEquals(View.GONE, row(list, "冬季安全提示").findViewById(R.id.item_ivDot).getVisibility());
        tapRow(list, "期末考试安排");
        DetailForNoticeActivity detail = next(DetailForNoticeActivity.class);
        // The detail fills in after it starts, so the test waits until the attachment's file name
        // shows before reading any text.
        idleUntil("the notice", () -> texts(detail.getWindow().getDecorView()).contains("期末考试安排.doc"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("带2B铅笔、橡皮和直尺即可。"));
        // Copy 3001 is the one just opened, and its `unread` flag is now false in the store, so
        // opening the detail alone reported it as read.
        assertFalse(copy("3001").get("unread").getAsBoolean());
        ListView files = detail.findViewById(R.id.listview);
        // Passing a null convertView makes the adapter inflate a new row, which needs no layout
        // pass.
        View firstFile = files.getAdapter().getView(0, null, files);
        assertNotNull(((ImageView) firstFile.findViewById(R.id.item_icType)).getDrawable());
        files.performItemClick(firstFile, 0, 0);
        Intent open = startedBy(detail);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // `startsWith` is used so that anything the app appends after the type parameter does not
        // break the check.
        assertTrue(open.getDataString().startsWith(server.url() + "/upload/notice/101/exam.doc&type=down"));
        // With a null home, `openNotices` launches a new list directly, so this list is loaded
        // again from the store.
        HomeNoticeActivity again = openNotices(null);
        assertEquals(View.GONE, row(again, "期末考试安排").findViewById(R.id.item_ivDot).getVisibility());
        // A different unread notice keeps its dot, which shows that only the opened copy was
        // cleared.
        assertEquals(View.VISIBLE, row(again, "三年级一班家长会").findViewById(R.id.item_ivDot).getVisibility());
    }

    @Test
    public void confirmingAHolidayNoticeMarksItConfirmedInTheList() {
        HomeNoticeActivity list = openNotices(signIn(ACCOUNT, PASSWORD));
        assertNotNull(find(row(list, "元旦放假通知"), "待确认"));
        tapRow(list, "元旦放假通知");
        DetailForNoticeActivity detail = next(DetailForNoticeActivity.class);
        idleUntil("the notice", () -> texts(detail.getWindow().getDecorView()).contains("2027-01-03"));
        // `tvText` is the reply button in the reply test; on this notice it is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tvText).getVisibility());
        click(detail, R.id.lLayoutConfirm);
        idleUntil("the confirmation", () -> "确认出校成功！".equals(lastToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.lLayoutConfirm).getVisibility());
        // The detail's result goes back to the list, which then reloads, so the next condition
        // waits for the new rows.
        returnTo(list, detail);
        // `rowOrNull` is used here because `row` asserts and would fail on a poll that runs while
        // the list is still empty.
        idleUntil("the reloaded list", () -> rowOrNull(list, "元旦放假通知") != null
                && find(rowOrNull(list, "元旦放假通知"), "已确认") != null);
        // Copy 3003 is confirmed while copy 3006 still holds "0", so the confirmation changed one
        // copy only.
        assertEquals("1", copy("3003").get("confirmFlag").getAsString());
        assertEquals("0", copy("3006").get("confirmFlag").getAsString());
    }

    @Test
    public void aReplyIsAddedToTheThreadAndAnEmptyOneIsRefused() {
        HomeNoticeActivity list = openNotices(signIn(ACCOUNT, PASSWORD));
        tapRow(list, "三年级一班家长会");
        DetailForNoticeActivity detail = next(DetailForNoticeActivity.class);
        idleUntil("the reply button", () -> detail.findViewById(R.id.tvText).getVisibility() == View.VISIBLE);
        click(detail, R.id.tvText);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linearLayout_msg).getVisibility());
        ((EditText) detail.findViewById(R.id.inputMsg)).setText("   ");
        click(detail, R.id.sendBtn);
        assertEquals("回复内容不能为空且不能包含特殊符号", lastToast());
        ((EditText) detail.findViewById(R.id.inputMsg)).setText("好的，准时参加");
        click(detail, R.id.sendBtn);
        idleUntil("the reply", () -> texts(detail.findViewById(R.id.listview_reply)).contains("好的，准时参加"));
        assertTrue(texts(detail.findViewById(R.id.listview_reply)).contains("王建国"));
        // Exactly one reply is stored for notice 102, so the blank attempt stored nothing.
        assertEquals(1, server.store().where("noticeReplies", "noticeId", "102").size());
    }

    @Test
    public void checkedNoticesAreDeletedTogetherAndOneByTheMenu() {
        HomeNoticeActivity list = openNotices(signIn(ACCOUNT, PASSWORD));
        // `tvText` on the list switches it into edit mode, which shows the select-all bar.
        click(list, R.id.tvText);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutAllChoose).getVisibility());
        // Pressing delete with nothing checked only shows a toast.
        click(list, R.id.tvDel);
        assertEquals("你还没有选择要删除的内容哦", lastToast());
        // In edit mode a tapped row is checked rather than opened, so these two taps select two
        // notices.
        tapRow(list, "期末考试安排");
        tapRow(list, "冬季安全提示");
        click(list, R.id.tvDel);
        // Two rows are left once the two checked notices are gone.
        idleUntil("the reloaded list", () -> countRows(list) == 2);
        assertTrue(copy("3001").get("deleted").getAsBoolean());
        assertTrue(copy("3004").get("deleted").getAsBoolean());
        // Tapping `tvText` again leaves edit mode before the single delete through the menu.
        click(list, R.id.tvText);
        // A real context menu is never opened here, so this item's `getMenuInfo` returns the menu
        // info itself, with the row's adapter position read from the tag that `rowOrNull` stored.
        RoboMenuItem delete = new RoboMenuItem(R.id.listview) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                View row = row(list, "三年级一班家长会");
                return new AdapterView.AdapterContextMenuInfo(row, (Integer) row.getTag(R.id.listview), 0);
            }
        };
        list.onContextItemSelected(delete);
        idleUntil("the single delete", () -> "删除成功".equals(lastToast()) && countRows(list) == 1);
        assertTrue(copy("3002").get("deleted").getAsBoolean());
        // Copy 3003 has no `deleted` property at all, so the deletes touched only the chosen
        // copies.
        assertFalse(copy("3003").has("deleted"));
        // A freshly loaded list shows the single remaining row, so the deletions were stored and
        // not only hidden.
        assertEquals(1, countRows(openNotices(null)));
    }

    @Test
    public void homeworkSignedWithAMessageAndAPictureShowsAsSigned() throws Exception {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        // A real 64×48 JPEG is written into the app's external pictures folder so that a picture
        // file exists on disk for the picker step.
        File picture = new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sign.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        openModule(home, "家庭作业");
        HomeWorkActivity list = next(HomeWorkActivity.class);
        idleUntil("the homework", () -> homeworkRow(list, 0, 0) != null);
        // Day 0, course 0 is the first child of the first group; its red mark is visible and its
        // counter reads 0 of 2 signed.
        assertEquals(View.VISIBLE, homeworkRow(list, 0, 0).findViewById(R.id.item_child_ivRed).getVisibility());
        assertNotNull(find(homeworkRow(list, 0, 0), "已签名 0/2"));
        openHomework(list, 0, 0);
        DetailForHomeworkActivity detail = next(DetailForHomeworkActivity.class);
        idleUntil("the homework detail", () -> ((TextView) detail.findViewById(R.id.tvContent)).getText().toString().contains("静夜思"));
        assertEquals("签名留言", ((TextView) detail.findViewById(R.id.btn)).getText().toString());
        assertEquals("未签名", ((TextView) detail.findViewById(R.id.tvSignMsg)).getText().toString());
        // Opening the detail clears `unread` on homework record 4101.
        assertFalse(homework("4101").get("unread").getAsBoolean());

        click(detail, R.id.btn);
        HomeworkSignMessageActivity sign = next(HomeworkSignMessageActivity.class);
        ((EditText) sign.findViewById(R.id.etContent)).setText("已背诵，孩子很认真");
        GridView pics = sign.findViewById(R.id.gvPic);
        // Position 0 of the empty picture grid opens the multi-image picker.
        pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
        MultiImageSelectorActivity picker = next(MultiImageSelectorActivity.class);
        // The picker's grid is found by type, because the test does not use an id for it.
        GridView gallery = (GridView) firstOf(picker.getWindow().getDecorView(), GridView.class);
        gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
        // The picker's done button shows the count selected out of 9, here 1 of 9.
        click(find(picker.getWindow().getDecorView(), "完成(1/9)"));
        // The picker's result is handed to the sign screen, whose picture counter then reads 1.
        returnTo(sign, picker);
        assertEquals("1", ((TextView) sign.findViewById(R.id.tvPicNum)).getText().toString());
        click(sign, R.id.btn);
        // The sign screen finishes once its submission has been answered.
        idleUntil("the signature", () -> sign.isFinishing());
        // Nothing here runs the upload service by itself, so the test builds it from the intent
        // that was started and calls `startCommand` to carry out the upload.
        Robolectric.buildService(UploadNinePicForOssService.class, startedService(UploadNinePicForOssService.class))
                .create().startCommand(0, 1);
        idleUntil("the saved picture", () -> homework("4101").getAsJsonArray("jobStuImgs").size() == 1);
        returnTo(detail, sign);
        returnTo(list, detail);
        idleUntil("the reloaded list", () -> homeworkRow(list, 0, 0) != null
                && find(homeworkRow(list, 0, 0), "已签名 1/2") != null);
        // The red mark becomes INVISIBLE rather than GONE once the homework is signed.
        assertEquals(View.INVISIBLE, homeworkRow(list, 0, 0).findViewById(R.id.item_child_ivRed).getVisibility());

        // A new detail launched with the same intent loads the signed state from the server.
        DetailForHomeworkActivity again = launch(DetailForHomeworkActivity.class, detail.getIntent());
        idleUntil("the signed detail", () -> "编辑签名留言".contentEquals(((TextView) again.findViewById(R.id.btn)).getText()));
        assertEquals("已背诵，孩子很认真", ((TextView) again.findViewById(R.id.tvSignMsg)).getText().toString());
        assertEquals(1, ((GridView) again.findViewById(R.id.photoViewSign)).getAdapter().getCount());
        // The stored picture URL, with the `server.url()` prefix removed, must be a key in the
        // server's files, so the upload put the file there.
        String address = homework("4101").getAsJsonArray("jobStuImgs").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(server.store().files.containsKey(address.substring(server.url().length())));
    }

    @Test
    public void editingASignatureDropsTheDeletedPicture() {
        signIn(ACCOUNT, PASSWORD);
        // The detail is launched directly for course 403, whose homework the wait below shows is
        // already signed.
        DetailForHomeworkActivity detail = launch(DetailForHomeworkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailForHomeworkActivity.class)
                        .putExtra("jobCourseId", "403").putExtra("courseName", "语文"));
        idleUntil("the signed detail", () -> "编辑签名留言".contentEquals(((TextView) detail.findViewById(R.id.btn)).getText()));
        click(detail, R.id.btn);
        HomeworkSignMessageActivity sign = next(HomeworkSignMessageActivity.class);
        // The sign screen opens with the stored message already filled in.
        assertEquals("已朗读三遍，读得很流利。", ((EditText) sign.findViewById(R.id.etContent)).getText().toString());
        GridView pics = sign.findViewById(R.id.gvPic);
        // With a picture already present, position 0 opens the picture browser instead of the
        // picker.
        pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
        DeleteEditPicUrlActivity browse = next(DeleteEditPicUrlActivity.class);
        // `tvText` on the browser removes the shown picture.
        click(browse, R.id.tvText);
        returnTo(sign, browse);
        assertEquals("0", ((TextView) sign.findViewById(R.id.tvPicNum)).getText().toString());
        click(sign, R.id.btn);
        idleUntil("the signature", () -> sign.isFinishing());
        // After submission record 4103 holds no pictures while its message stays unchanged.
        assertEquals(0, homework("4103").getAsJsonArray("jobStuImgs").size());
        assertEquals("已朗读三遍，读得很流利。", homework("4103").get("parentMsg").getAsString());
    }

    @Test
    public void theTimetableShowsTheLessonsOfTheCurrentWeek() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        // the term began nine weeks before this week's Monday: this is its tenth (an even) week
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        // The start date is this week's Monday minus 63 days, so the current week is week 10. It
        // is written in ISO form by `LocalDate.toString` and computed from `now()`, so the test
        // holds on any run day.
        server.store().find("terms", "schoolId", "1").addProperty("startDate", monday.minusWeeks(9).toString());
        // The timetable is opened by its module key rather than through the home grid.
        ModuleControl.startActivity(home, "timetable", "0");
        HomeTimetableActivity timetable = next(HomeTimetableActivity.class);
        View content = timetable.findViewById(R.id.expandContent);
        idleUntil("the timetable", () -> texts(content).contains("第十教学周"));
        List<String> lessons = texts(content);
        assertTrue(lessons.containsAll(Arrays.asList("语文", "道德与法治", "书法")));
        // These two lesson names must be absent from the grid shown for this week.
        assertFalse(lessons.contains("科学实验"));
        assertFalse(lessons.contains("游泳"));
        // The left column shows each period with its start and end time on two lines, joined by
        // "\n".
        assertTrue(texts(timetable.findViewById(R.id.expandLeft)).containsAll(Arrays.asList("上午 1", "08:00\n08:40", "下午 6")));
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject copy(String noticeStudentId) {
        // Returns the student copy of a notice from the store's `notices` table, the same object
        // the assertions read flags from.
        return server.store().find("notices", "noticeStudentId", noticeStudentId);
    }

    /** Opens the notices from the home grid, or, with no home, as a second visit. */
    private HomeNoticeActivity openNotices(HomeActivity home) {
        HomeNoticeActivity list;
        if (home != null) {
            openModule(home, "通知公告");
            list = next(HomeNoticeActivity.class);
        } else {
            list = launch(HomeNoticeActivity.class);
        }
        // The adapter count includes header and footer views (`countRows` subtracts them), so
        // waiting for more than 2 means the notice rows have arrived.
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        idleUntil("the notices", () -> lv.getAdapter().getCount() > 2);
        return list;
    }

    private static void openModule(HomeActivity home, String name) {
        AdapterView<?> grid = home.findViewById(R.id.gridview);
        // The grid fills in after sign-in, so the test waits until a child with the module's text
        // exists.
        idleUntil("the module grid", () -> rowIn(grid, name) != null);
        View item = rowIn(grid, name);
        // The child view is turned into its adapter position, which `performItemClick` needs in
        // order to reach the grid's item listener.
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
    }

    /**
     * Searches only the children currently attached and returns the first one whose subtree
     * contains the text, or null.
     */
    private static View rowIn(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row the list's adapter makes for the item with that title (the list may show only the first rows). */
    private static View row(Activity screen, String title) {
        View row = rowOrNull(screen, title);
        assertNotNull("no row " + title, row);
        return row;
    }

    /**
     * Builds every adapter position, headers included, with a fresh `getView` and returns the
     * first row containing the title. It stores that position in the row's tag under
     * `R.id.listview` for `tapRow` and the context-menu item.
     */
    private static View rowOrNull(Activity screen, String title) {
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (find(row, title) != null) {
                row.setTag(R.id.listview, i);
                return row;
            }
        }
        return null;
    }

    private static void tapRow(Activity screen, String title) {
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        View row = row(screen, title);
        // The position comes from the tag that `row` set, so it is an adapter position of the
        // wrapped list.
        int position = (Integer) row.getTag(R.id.listview);
        lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
    }

    /** Finishes a screen opened for a result and hands its result to the screen that opened it. */
    private static void returnTo(Activity caller, Activity opened) {
        // The screen is finished first, then its result code and data go to the caller along with
        // the intent that started it.
        opened.finish();
        shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    private static int countRows(Activity screen) {
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // For example, 4 adapter entries with one header and one footer give 2 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private JsonObject homework(String jobStuId) {
        // Returns the store's homework record for a pupil's homework entry.
        return server.store().find("homework", "jobStuId", jobStuId);
    }

    /** The row the homework list's adapter makes for a course of a day, or null before it loaded. */
    private static View homeworkRow(HomeWorkActivity list, int day, int course) {
        ExpandableListView lv = ((PullToRefreshExpandableListView) list.findViewById(R.id.listview)).getRefreshableView();
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        // Returns null while the adapter is missing or has too few groups or children, so the
        // method can be polled in `idleUntil` conditions.
        if (adapter == null || adapter.getGroupCount() <= day || adapter.getChildrenCount(day) <= course) {
            return null;
        }
        return adapter.getChildView(day, course, false, null, lv);
    }

    private static void openHomework(HomeWorkActivity list, int day, int course) {
        ExpandableListView lv = ((PullToRefreshExpandableListView) list.findViewById(R.id.listview)).getRefreshableView();
        // The (group, child) pair is packed and turned into a flat list position, which is what
        // `performItemClick` takes.
        int position = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(day, course));
        lv.performItemClick(homeworkRow(list, day, course), position, 0);
    }

    /**
     * Depth-first search that checks a view before its children and returns the root itself when
     * it already matches.
     */
    private static View firstOf(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last intent the app started the given service with. */
    private static Intent startedService(Class<?> type) {
        Intent intent;
        Intent found = null;
        // Drains Robolectric's whole queue of started services and keeps the last matching intent;
        // the drained intents are gone for any later call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        assertNotNull("service not started: " + type.getSimpleName(), found);
        return found;
    }
}
