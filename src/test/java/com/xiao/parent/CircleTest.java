/*
 * Robolectric tests that drive the parent app's screens against an in-process server store,
 * covering class circle posts with pictures, likes, comments, replies, deletion, posting bans and
 * circle settings, plus school news search and detail, chat groups, contact chats and group
 * details. Each test signs in through base-class helpers, clicks real views, waits with idleUntil
 * until a condition holds, and then checks both what the screen shows and the records in
 * server.store(). The private helpers below find the circle fragment's lists, read the texts of a
 * list's rows without header and footer rows, tap rows and fake a pull-down refresh. Circle tests
 * start with openCircle, which waits for the posts and the posting permissions before any row is
 * read.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.service.DBService;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.activity.AddNewsActivity;
import com.xiao.parent.ui.activity.CircleCommentListActivity;
import com.xiao.parent.ui.activity.CircleInfoDetailActivity;
import com.xiao.parent.ui.activity.CircleInfoSearchActivity;
import com.xiao.parent.ui.activity.ContactInfoActivity;
import com.xiao.parent.ui.activity.EMChatActivity;
import com.xiao.parent.ui.activity.EMGroupDetailActivity;
import com.xiao.parent.ui.activity.EMGroupListActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.fragment.HomeActiveCircleFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** Class circle (posts, pictures, likes, comments), school news, and the class chat groups. */
public class CircleTest extends AppTestCase {

    /**
     * The row helper finds posts by exact text, so these must match the seeded posts; the deletion
     * test treats this one as the signed-in parent's own post.
     */
    private static final String MY_POST = "周末亲子阅读打卡，和孩子读完了《夏洛的网》。";
    /**
     * A post by a teacher, used as the like and comment target and as a post whose delete button
     * must stay hidden.
     */
    private static final String TEACHER_POST = "今天的升旗仪式同学们表现很好！";

    @Test
    public void aPostedNewsWithAPictureComesFirstInTheCircle() throws Exception {
        HomeActivity home = openCircle(ACCOUNT);
        click(circle(home).findViewById(R.id.tvTextRelease));
        AddNewsActivity add = next(AddNewsActivity.class);
        tapRow(add.findViewById(R.id.gridView_releaseNews), 0);   // the "add a picture" cell
        // startedBy(add) returns the picker intent the add screen started, so the faked result
        // goes back to that request as if one picture had been picked.
        shadowOf(add).receiveResult(startedBy(add), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(picture("sports.jpg")))));
        ((EditText) add.findViewById(R.id.etContent)).setText("运动会照片");
        click(add, R.id.tvText);
        // The add screen finishing is taken as the sign that the post was sent.
        idleUntil("the post to be sent", add::isFinishing);
        // The upload service is run by hand so the picture reaches the store.
        runService(UploadNinePicForOssService.class);
        JsonObject post = server.store().find("classNews", "msg", "运动会照片");
        // The post record exists before its picture does, so the test waits until the upload fills
        // in the images array.
        idleUntil("the picture to be saved", () -> post.getAsJsonArray("images").size() == 1);
        String address = post.getAsJsonArray("images").get(0).getAsString();
        // The address must end in activityFile/1/<the post's newsClassId>/<word characters>.jpg,
        // e.g. a post with newsClassId 7 gives .../activityFile/1/7/abc.jpg.
        assertTrue(address.matches(".*/activityFile/1/" + Store.str(post, "newsClassId") + "/\\w+\\.jpg"));
        // Only the path part of the address is a key in the store's files map, so the uploaded
        // bytes are looked up by that path.
        assertTrue(server.store().files.containsKey(java.net.URI.create(address).getPath()));

        ListView list = list(home, R.id.listview0);
        assertEquals("运动会照片", rows(list).get(0).get(1));   // put first by the app at once
        // The item after the header is kept so the wait below can tell when the refresh has put
        // new objects in the adapter.
        Object shown = list.getItemAtPosition(1);
        pullDown((PullToRefreshListView) circle(home).findViewById(R.id.listview0));
        // getCount includes header and footer rows; a changed item at position 1 shows the list
        // now holds data from the server, not the locally inserted post.
        idleUntil("the circle again", () -> list.getCount() == 6 && list.getItemAtPosition(1) != shown);
        // Child 1 is the first post row, child 0 being the header, since the list is still
        // scrolled to the top.
        View first = list.getChildAt(1);
        assertEquals("运动会照片", texts(first).get(1));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_nineGrid).getVisibility());
        // The nine-picture grid shows because the post has a picture, and the delete button
        // because the signed-in parent wrote it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemDel).getVisibility());
    }

    @Test
    public void aLikeRaisesTheCountAndAnUnlikeLowersIt() {
        HomeActivity home = openCircle(ACCOUNT);
        TextView praise = row(list(home, R.id.listview0), TEACHER_POST).findViewById(R.id.item_txtPraise);
        click(praise);
        // The seeded count is 2, so one like must show 3.
        idleUntil("the like", () -> "3".contentEquals(praise.getText()));
        // Two seeded likes plus the new one give 3 like records for post 1.
        assertEquals(3, server.store().where("newsGreats", "newsClassId", "1").size());
        // A second click on the same button toggles the like off.
        click(praise);
        idleUntil("the unlike", () -> "2".contentEquals(praise.getText()));
        // The unlike must remove the record carrying the signed-in user's id.
        assertNull(server.store().find("newsGreats", "talkId", "p5011001"));
    }

    @Test
    public void aCommentAppearsInTheListAndItsCountGoesBackToTheCircle() {
        HomeActivity home = openCircle(ACCOUNT);
        click(row(list(home, R.id.listview0), TEACHER_POST).findViewById(R.id.item_txtComment));
        CircleCommentListActivity comments = next(CircleCommentListActivity.class);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.lvDiscuss)).getRefreshableView();
        // Two rows are expected: a main comment and its reply.
        idleUntil("the comments", () -> rows(list).size() == 2);
        idleUntilAnswered();   // the counts synced after the list, or they may take in the new comment twice
        send(comments, "升旗很精神");
        idleUntil("the comment", () -> "评论成功！".equals(lastToast()));
        // Index 2 is the third row, right after the two seeded ones.
        assertTrue(rows(list).get(2).contains("升旗很精神"));
        assertEquals("评论(2)", ((TextView) comments.findViewById(R.id.rbDiscuss)).getText().toString());
        // Going back hands the new comment count to the circle; idling the main looper lets the
        // circle row update.
        click(comments, R.id.tvBack);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) row(list(home, R.id.listview0), TEACHER_POST).findViewById(R.id.item_txtComment)).getText().toString());
    }

    @Test
    public void anEmptyCommentIsRefusedAndAReplyGoesUnderItsMainComment() {
        signIn(ACCOUNT, PASSWORD);
        // Post 1 with one comment, not liked by this user and two likes.
        CircleCommentListActivity comments = launch(CircleCommentListActivity.class, commentIntent("1", "1", "no", "2"));
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.lvDiscuss)).getRefreshableView();
        idleUntil("the comments", () -> rows(list).size() == 2);
        // Text of spaces only counts as empty, so nothing is sent.
        send(comments, "   ");
        idleUntil("the refusal", () -> "评论内容不能为空".equals(lastToast()));
        // The store still holds just the two seeded comments.
        assertEquals(2, server.store().where("newsComments", "newsClassId", "1").size());

        // Position 2 counts the header row at position 0.
        tapRow(list, 2);   // the teacher's reply 22, under comment 21
        send(comments, "谢谢老师");
        idleUntil("the reply", () -> "评论成功！".equals(lastToast()));
        JsonObject reply = server.store().find("newsComments", "commentMsg", "谢谢老师");
        assertEquals("1", Store.str(reply, "commentType"));
        // The reply belongs to main comment 21, not to reply 22 that was tapped.
        assertEquals("21", Store.str(reply, "belongComment"));
        assertEquals("张老师", Store.str(reply, "replyName"));
        // The count stays at 1 after a reply, so replies are not counted here.
        assertEquals("评论(1)", ((TextView) comments.findViewById(R.id.rbDiscuss)).getText().toString());
    }

    @Test
    public void theCommentScreenTakesItsCountsFromTheStoreAndAStaleLikeIsRefused() {
        signIn(ACCOUNT, PASSWORD);
        // Giving seeded like 11 the signed-in user's id makes the store say this user has already
        // liked post 1.
        server.store().find("newsGreats", "greatId", "11").addProperty("talkId", "p5011001");
        // The extras say no comments, not liked and no likes, so any other numbers shown must come
        // from the store.
        CircleCommentListActivity comments = launch(CircleCommentListActivity.class, commentIntent("1", "0", "no", "0"));
        TextView praise = comments.findViewById(R.id.tvPraise);
        idleUntil("the counts", () -> "2".contentEquals(praise.getText()));
        assertEquals("评论(1)", ((TextView) comments.findViewById(R.id.rbDiscuss)).getText().toString());
        click(praise);
        // The screen was told "no" but the store holds this user's like, so the like is refused.
        idleUntil("the refusal", () -> "您已赞过".equals(lastToast()));
        assertEquals(2, server.store().where("newsGreats", "newsClassId", "1").size());
        // The refused like changes neither the store nor the shown count.
        assertEquals("2", praise.getText().toString());
    }

    @Test
    public void onlyOnesOwnPostCanBeDeleted() {
        HomeActivity home = openCircle(ACCOUNT);
        ListView list = list(home, R.id.listview0);
        // Another person's post shows no delete button.
        assertEquals(View.GONE, row(list, TEACHER_POST).findViewById(R.id.itemDel).getVisibility());
        click(row(list, MY_POST).findViewById(R.id.itemDel));
        idleUntil("the delete", () -> "删除成功".equals(lastToast()));
        // Deleting the parent's own post removes its record, post 3, from the store.
        assertNull(server.store().find("classNews", "newsClassId", "3"));
        assertEquals(2, rows(list).size());
    }

    @Test
    public void aBannedParentCantPostAndAClosedCircleOffersNoPostingOrComments() {
        // This account is seeded with a posting ban.
        HomeActivity home = openCircle("parent002");
        click(circle(home).findViewById(R.id.tvTextRelease));
        idleUntil("the ban", () -> "截至2099-12-31 23:59，您已被禁止发布".equals(lastToast()));
        // The banned tap shows a toast and opens no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Launching the add screen directly skips the client check, so the server's own refusal is
        // tested.
        AddNewsActivity add = launch(AddNewsActivity.class);   // a screen opened before the ban began
        ((EditText) add.findViewById(R.id.etContent)).setText("你好");
        click(add, R.id.tvText);
        idleUntil("the server's refusal", () -> "您已被禁止发布".equals(lastToast()));
        assertNull(server.store().find("classNews", "msg", "你好"));

        JsonObject settings = server.store().find("circleSettings", "schoolId", "1");
        // A value of "1" closes posting and commenting for the school, as the checks after the
        // next sign-in show.
        settings.addProperty("isRelease", "1");
        settings.addProperty("isComment", "1");
        // Signing in again reloads the circle so the changed settings are asked for.
        HomeActivity other = openCircle(ACCOUNT);
        assertEquals(View.GONE, circle(other).findViewById(R.id.tvTextRelease).getVisibility());
        assertEquals(View.GONE, row(list(other, R.id.listview0), TEACHER_POST).findViewById(R.id.item_txtComment).getVisibility());
    }

    @Test
    public void schoolNewsListsSearchesOpensAndSharesToAMissingWeChat() {
        HomeActivity home = openCircle(ACCOUNT);
        // radio1 switches the circle fragment to its school news list, listview1.
        circle(home).findViewById(R.id.radio1).performClick();
        ListView news = list(home, R.id.listview1);
        idleUntil("the school news", () -> rows(news).size() == 3);
        assertEquals("暑期防溺水安全教育", rows(news).get(0).get(1));

        click(circle(home).findViewById(R.id.tvText));
        CircleInfoSearchActivity search = next(CircleInfoSearchActivity.class);
        ((EditText) search.findViewById(R.id.et)).setText("没有的词");
        click(search, R.id.tvSearch);
        // A word that matches nothing gives the not-found toast instead of rows.
        idleUntil("nothing found", () -> search.getString(R.string.toast_notfound_infomation).equals(lastToast()));
        ((EditText) search.findViewById(R.id.et)).setText("传染病");
        click(search, R.id.tvSearch);
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.listview)).getRefreshableView();
        idleUntil("the search", () -> rows(found).size() == 1);
        // Position 1 is the only result, after the header at position 0.
        tapRow(found, 1);

        CircleInfoDetailActivity detail = next(CircleInfoDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/StudyTeach/newsSchool/schoolNewsDetail.do?newsSchoolId=31"));
        // The test calls onPageFinished itself because Robolectric's WebView loads no page, and
        // the share button is only handled after this callback.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        click(detail, R.id.tvText);
        // The share target is not installed in the test environment, so sharing ends in this
        // toast.
        assertEquals("目前您的微信版本过低或未安装微信，需要安装微信才能使用", lastToast());
    }

    @Test
    public void theGroupListShowsTheClassGroupAndAGroupMessageLandsInItsConversation() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        // Clearing first means the last message checked below can only come from this test.
        EMChatManager.getInstance().clearConversation("class11");
        ModuleControl.startActivity(home, "chat_group", "0");
        EMGroupListActivity groups = next(EMGroupListActivity.class);
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.listview)).getRefreshableView();
        // The two rows are a section label holding the group count and the single class group.
        assertEquals(Arrays.asList(Arrays.asList("我的班级群（1）"), Arrays.asList("三年级一班")), rows(list));
        // Position 2 counts the header row, so it lands on the group row.
        tapRow(list, 2);
        EMChatActivity chat = next(EMChatActivity.class);
        assertEquals("三年级一班", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) chat.findViewById(R.id.etContent)).setText("明天见");
        click(chat, R.id.btn);
        List<EMMessage> messages = EMChatManager.getInstance().getConversation("class11").getAllMessages();
        assertEquals("明天见", messages.get(messages.size() - 1).getText());
        assertEquals("p5011001", messages.get(messages.size() - 1).getFrom());
        // The chat list shows each message as sender id, a full-width colon, then the text.
        assertTrue(texts(chat.findViewById(R.id.listview)).contains("p5011001：明天见"));
    }

    @Test
    public void aTeacherOfTheContactsShowsTheirCardWhoseChatIsTheirOwnConversation() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        // With the conversation cleared, the sent message is at index 0.
        EMChatManager.getInstance().clearConversation("t301");
        click(home, R.id.tvTab2);
        ListView contacts = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.xiao.parent.ui.fragment.HomeContactFragment).findFirst().get()
                .getView().findViewById(R.id.listview);
        // Two teacher rows are expected; their order is not fixed, so the row to tap is chosen by
        // its text.
        idleUntil("the teachers", () -> contacts.getChildCount() == 2);
        tapRow(contacts, texts(contacts.getChildAt(0)).get(0).endsWith("张老师") ? 0 : 1);
        ContactInfoActivity card = next(ContactInfoActivity.class);
        idleUntil("the card", () -> "张老师".contentEquals(((TextView) card.findViewById(R.id.tvName)).getText()));
        click(card, R.id.llSendMsg);
        EMChatActivity chat = next(EMChatActivity.class);
        assertEquals("张老师", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
        // A one-to-one chat leaves tvText empty, while a group chat uses it to open the group
        // detail.
        assertEquals("", ((TextView) chat.findViewById(R.id.tvText)).getText().toString());   // no group detail
        ((EditText) chat.findViewById(R.id.etContent)).setText("张老师您好");
        click(chat, R.id.btn);
        assertEquals("张老师您好", EMChatManager.getInstance().getConversation("t301").getAllMessages().get(0).getText());
    }

    @Test
    public void theGroupDetailShowsTheMembersBlocksMessagesAndClearsTheHistory() {
        signIn(ACCOUNT, PASSWORD);
        runService(DBService.class);
        // chatType 2 opens the group conversation class11 directly.
        EMChatActivity chat = launch(EMChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", "class11"));
        ((EditText) chat.findViewById(R.id.etContent)).setText("在吗");
        // A message is sent so the history has something for the clear to remove.
        click(chat, R.id.btn);
        click(chat, R.id.tvText);
        EMGroupDetailActivity detail = next(EMGroupDetailActivity.class);
        // The progress bar turning invisible marks the end of the member load.
        idleUntil("the members", () -> detail.findViewById(R.id.progressbar).getVisibility() == View.INVISIBLE);
        // The count in the title is 3, matching the three member names checked below.
        assertEquals("群聊详情(3)", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        List<String> names = texts(detail.findViewById(R.id.gridview));
        assertTrue(names.toString(), names.containsAll(Arrays.asList("刘老师", "王建国", "李晓东家长")));

        click(detail, R.id.ivClose);
        // ivClose blocks the group's messages and brings up ivOpen, which unblocks them.
        assertTrue(EMGroupManager.getInstance().getGroup("class11").isMsgBlocked());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivOpen).getVisibility());
        click(detail, R.id.ivOpen);
        assertFalse(EMGroupManager.getInstance().getGroup("class11").isMsgBlocked());

        click(detail, R.id.rlClear);
        AlertDialog confirm = next(AlertDialog.class);
        click(find(confirm.getWindow().getDecorView(), "确定"));
        // The confirm dialog is an activity whose result Robolectric does not pass back, so the
        // test hands its intent and result code to the detail screen.
        shadowOf(detail).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), null);
        assertTrue(EMChatManager.getInstance().getConversation("class11").getAllMessages().isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in (the parent's first pupil) and opens the circle tab once its posts are shown. */
    private HomeActivity openCircle(String account) {
        // The default account goes through signIn; any other account types its login, waits for
        // the home screen and for all pending server answers.
        HomeActivity home;
        if (ACCOUNT.equals(account)) {
            home = signIn(account, PASSWORD);
        } else {
            typeLogin(account, PASSWORD);
            home = next(HomeActivity.class);
            idleUntilAnswered();
        }
        click(home, R.id.tvTab3);
        // The circle is taken as loaded once at least three post rows are shown.
        idleUntil("the circle", () -> rows(list(home, R.id.listview0)).size() >= 3);
        idleUntilAnswered();   // the posting and comment permissions, asked after the posts came
        // Waiting until no layout is pending makes the rows reflect the permissions just received.
        idleUntil("the rows drawn with the permissions", () -> !list(home, R.id.listview0).isLayoutRequested());
        return home;
    }

    private static View circle(HomeActivity home) {
        // get() throws if the home screen holds no circle fragment.
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeActiveCircleFragment).findFirst().get().getView();
    }

    private static ListView list(HomeActivity home, int id) {
        // The pull-to-refresh wrapper is unwrapped to the inner ListView that holds the rows and
        // adapter.
        return ((PullToRefreshListView) circle(home).findViewById(id)).getRefreshableView();
    }

    /** The texts of each shown row of a list, its header and footer rows left out. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child indexes start at the first visible position, so this gives the adapter
            // position; e.g. with one header and the list at the top, child 0 is position 0 and is
            // skipped.
            int position = list.getFirstVisiblePosition() + i;
            // Positions before the first item or past getCount minus the footers are header or
            // footer rows.
            if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
                rows.add(texts(list.getChildAt(i)));
            }
        }
        return rows;
    }

    /** The shown row of the list that holds the text. */
    private static View row(ListView list, String text) {
        // Only rows currently laid out are searched; a post scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails the test with the text in the message.
        throw new AssertionError("no row with " + text);
    }

    /** Taps the list's item at the position (header rows counted), a second after the last tap. */
    private static void tapRow(View view, int position) {
        android.widget.AbsListView list = (android.widget.AbsListView) view;
        // allowTap is called before each tap.
        allowTap();
        // The row view is found by child index, position minus the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // performItemClick returns false when the list has no item click listener, which fails the
        // test.
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
        // Idling the main looper runs what the click posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The extras the circle's comment entry passes. */
    private static Intent commentIntent(String newsClassId, String commentNum, String isGiveGreat, String praiseNum) {
        // Every comment intent passes an empty greatId, so the screen gets like state only from
        // IsGiveGreat and the store.
        return new Intent(RuntimeEnvironment.getApplication(), CircleCommentListActivity.class)
                .putExtra("newsClassId", newsClassId).putExtra("commentNum", commentNum)
                .putExtra("IsGiveGreat", isGiveGreat).putExtra("praiseNum", praiseNum).putExtra("greatId", "");
    }

    /** Opens the comment bar, types and sends. */
    private static void send(CircleCommentListActivity comments, String text) {
        // tvComment opens the comment bar, so the text field and send button are in use before
        // typing.
        click(comments, R.id.tvComment);
        ((EditText) comments.findViewById(R.id.et)).setText(text);
        click(comments, R.id.btn);
    }

    /** Pulls the list down as a finger would: the list's refresh listener is told. */
    private static void pullDown(PullToRefreshListView view) throws Exception {
        // The listener is read from the private mOnRefreshListener2 field and called directly, so
        // no touch events or refresh animation are needed; it must have been set by the list's
        // screen, or the call fails with a NullPointerException.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(view)).onPullDownToRefresh(view);
    }
}
