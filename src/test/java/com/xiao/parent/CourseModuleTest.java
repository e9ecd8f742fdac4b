/*
 * Robolectric tests that drive the app's course choice, class-brand message, camera and
 * online-study screens against the test server's JSON store. Each test seeds or edits records
 * through server.store(), opens a screen, taps rows found by their visible text, and then checks
 * both what the screen shows and which records the store holds afterwards. openChoices reaches
 * course choice from the home screen by running the service the module start asks for, and
 * openCameras opens the camera list. Every player activity taken through player() is kept in
 * players so that the @After hook stops its viewing-hours timer. The class runs with a 360dp by
 * 1600dp screen.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.service.SwitchChooseCourseHomePageService;
import com.xiao.parent.ui.activity.ChooseCourseC73Activity;
import com.xiao.parent.ui.activity.ChooseCourseOrdinaryActivity;
import com.xiao.parent.ui.activity.ChooseCourseOrdinaryActivityV500;
import com.xiao.parent.ui.activity.ChooseCoursePitchActivity;
import com.xiao.parent.ui.activity.CommonWebActivity;
import com.xiao.parent.ui.activity.DetailForChooseCourseActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.ModuleChooseCourseActivity;
import com.xiao.parent.ui.activity.ModuleClassBrandMsgActivity;
import com.xiao.parent.ui.activity.MonitorH5PageActivity;
import com.xiao.parent.ui.activity.MonitorH5PageForOppoVivoActivity;
import com.xiao.parent.ui.activity.MonitorVideoPlayForHaiK620Activity;
import com.xiao.parent.ui.activity.OtherVideoMonitorActivity;
import com.xiao.parent.ui.activity.SysCheckCodeForOnlineStudyActivity;
import com.xiao.parent.ui.activity.SysUserAgreementActivity;
import com.xiao.parent.ui.activity.VideoMonitorPlayLCActivity;
import com.xiao.parent.ui.activity.VideoMonitorTreeActivity;
import com.xiao.parent.ui.base.BaseForMonitorActivity;
import com.xiao.parent.ui.bean.ClassBrandMsgBean;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.Store;

/**
 * Course choice (the screen the choice's status picks, ordinary choice by pitch, a course's
 * detail, the C73 choice), class-brand messages, the camera tree, list and players, and online
 * study.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class CourseModuleTest extends AppTestCase {

    /** The camera screens opened: their viewing-hours timers are stopped after the test. */
    private final List<BaseForMonitorActivity> players = new ArrayList<>();

    /**
     * Grants the permission on the Robolectric application's shadow before each test, so it holds
     * for every screen the test opens.
     */
    @Before
    public void setUpPhone() throws Exception {
        // the camera list asks for the phone state, as a user grants it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    /**
     * Runs after each test and stops the timer of every player registered through player(). Tests
     * that open no player leave the list empty, and nothing runs.
     */
    @After
    public void stopPlayers() {
        for (BaseForMonitorActivity player : players) {
            player.stopTimer();
        }
    }

    // ---------------------------------------------------------------- course choice

    @Test
    public void addingACourseListsItAsChosenAndAFullCourseIsRefused() {
        // fromList is true, so the screen is reached through the list of choices, and openChoices
        // returns only once the course list shows.
        ChooseCourseOrdinaryActivityV500 choice = openChoices(ChooseCourseOrdinaryActivityV500.class, true);
        assertTrue(canAdd(choice, "趣味编程"));
        // the last places of 趣味编程 go to other pupils while the list still offers it
        server.store().table("electiveChoices").add(choiceRecord("e1", "1002"));
        server.store().table("electiveChoices").add(choiceRecord("e1", "1003"));
        // The add is a tap on the row's state view, the same view canAdd inspects. The server
        // refuses it because the course is full, so no record for student 1001 is written.
        click(rowOf(choice, "趣味编程").findViewById(R.id.tvState));
        idleUntil("the refusal", () -> "该课程人数已满".equals(lastToast()));
        assertNull(mine("e1"));

        // The list is expanded so that the 手工 row can be found by rowOf, which asserts that the
        // text is shown.
        click(find(choice.getWindow().getDecorView(), "查看更多"));
        click(rowOf(choice, "手工").findViewById(R.id.tvState));
        // Adding 手工 creates the pupil's record e5 and makes the list reload. 趣味编程 then shows the
        // same-period state instead of an add button.
        idleUntil("the list reloaded", () -> stateOf(choice, "趣味编程").equals("同时段已选"));
        assertNotNull(mine("e5"));
        // The list is expanded again after the reload, before 手工's row is read.
        click(find(choice.getWindow().getDecorView(), "查看更多"));
        assertEquals("已选", stateOf(choice, "手工"));
        // The row's texts include "1", the enrolment count after the one place was added.
        assertTrue(texts(rowOf(choice, "手工")).contains("1"));
    }

    @Test
    public void droppingACourseFreesItsPlace() {
        ChooseCourseOrdinaryActivityV500 choice = openChoices(ChooseCourseOrdinaryActivityV500.class, true);
        // 篮球 starts blocked by the pupil's place in 围棋. The end of the test shows the block lifted
        // once that place is dropped.
        assertEquals("同时段已选", stateOf(choice, "篮球"));
        tapRow(rowOf(choice, "围棋"));
        DetailForChooseCourseActivity detail = next(DetailForChooseCourseActivity.class);
        idleUntil("the course", () -> shown(detail).contains("围棋"));
        // The detail shows the course's slot, teacher, room and the drop text, and only the
        // teacher abstract is checked by its ending.
        assertTrue(shown(detail).containsAll(List.of("周四第7节", "陈老师", "阅览室", "退课")));
        assertTrue(text(detail, R.id.teacherAbstract).endsWith("业余五段"));
        // Dropping finishes the detail with RESULT_OK and deletes the pupil's e3 record on the
        // server.
        click(detail, R.id.dropCourse);
        idleUntil("the detail closed", detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertNull(mine("e3"));

        // Robolectric does not pass results between activities, so the detail's result is handed
        // to the list by hand. The list then reloads.
        shadowOf(choice).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        idleUntil("the place free", () -> canAdd(choice, "围棋"));
        assertTrue(canAdd(choice, "篮球"));
        // The row's count reads 0 once the only place has been freed.
        assertTrue(texts(rowOf(choice, "围棋")).contains("0"));
    }

    @Test
    public void aSingleEndedChoiceOpensDirectlyWithItsCoursesAdmitted() {
        // With x3 removed only x1 is left. fromList is therefore false, because the V500 screen is
        // expected to open directly, without the list.
        server.store().table("xuanke").remove(choiceOf("x3"));
        // An end time that has already passed puts the choice in its ended state.
        choiceOf("x1").addProperty("endDate", "2024-12-31 18:00");
        ChooseCourseOrdinaryActivityV500 choice = openChoices(ChooseCourseOrdinaryActivityV500.class, false);
        assertTrue(shown(choice).contains("结束时间：2024-12-31 18:00"));
        // After the end, a course the pupil holds shows the admitted state and the others show the
        // ended state.
        assertEquals("已录取", stateOf(choice, "围棋"));
        assertEquals("已结束", stateOf(choice, "篮球"));
        tapRow(rowOf(choice, "围棋"));
        DetailForChooseCourseActivity detail = next(DetailForChooseCourseActivity.class);
        idleUntil("the course", () -> shown(detail).contains("围棋"));
        // An ended choice's detail hides the drop button.
        assertEquals(View.GONE, detail.findViewById(R.id.dropCourse).getVisibility());
    }

    @Test
    public void theC73ChoiceKeepsTheCombinationPicked() {
        // Removing x1 leaves x3, which opens the C73 screen. An end time far ahead keeps it open
        // for submitting.
        server.store().table("xuanke").remove(choiceOf("x1"));
        choiceOf("x3").addProperty("endDate", "2099-03-01 18:00");
        ChooseCourseC73Activity c73 = openChoices(ChooseCourseC73Activity.class, false);
        idleUntil("the subjects", () -> shown(c73).contains("音乐 体育"));
        assertTrue(shown(c73).containsAll(List.of("上学期社团选择", "结束时间：2099-03-01 18:00", "美术 音乐")));
        // txtChose shows the combination already stored for the pupil before anything is tapped.
        assertEquals("音乐 体育", text(c73, R.id.txtChose));

        // Tapping the first subject cell fills the items grid, which here offers a single
        // combination.
        tapCell(c73, R.id.gridviewCourseList, 0);
        List<String> items = texts(c73.findViewById(R.id.gridviewItemsList));
        assertEquals(List.of("美术 音乐"), items);
        tapCell(c73, R.id.gridviewItemsList, 0);
        assertEquals("美术 音乐", text(c73, R.id.txtChose));
        click(c73, R.id.tvSubmit);
        // Submitting stores item id i6 against choice x3 in xuankeItemChoices.
        idleUntil("the combination kept", () -> "i6".equals(Store.str(
                server.store().find("xuankeItemChoices", "xuankeId", "x3"), "itemsId")));

        click(c73, R.id.txtCollege);
        SysUserAgreementActivity help = next(SysUserAgreementActivity.class);
        WebView page = help.findViewById(R.id.webview);
        idleUntil("the help page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The help page is loaded from the test server's address plus a fixed path.
        assertEquals(server.url() + "/StudyTeach/mobile/xuanke/majorHelp.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theOlderScreensAddACourseOfAPitch() {
        signIn(ACCOUNT, PASSWORD);
        // The controller is kept rather than only its activity, because newIntent later delivers
        // the pitch screen's restart intent to this same instance. Status "1" is passed as an
        // extra.
        ActivityController<ChooseCourseOrdinaryActivity> screen = Robolectric.buildActivity(ChooseCourseOrdinaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseCourseOrdinaryActivity.class).putExtra("status", "1")).setup();
        ChooseCourseOrdinaryActivity pitches = screen.get();
        idleUntil("the pitches", () -> shown(pitches).contains("围棋/陈老师"));
        // Each slot is listed with the pupil's state for it, either not chosen or chosen.
        assertTrue(shown(pitches).containsAll(List.of("周二第7节", "未选课", "周四第7节", "已选课")));
        tapRow(rowOf(pitches, "周二第7节"));
        ChooseCoursePitchActivity pitch = next(ChooseCoursePitchActivity.class);
        idleUntil("the courses", () -> shown(pitch).contains("趣味编程"));
        // The full marker shows on the 合唱 row.
        assertEquals(View.VISIBLE, rowOf(pitch, "合唱").findViewById(R.id.manNumberFull).getVisibility());
        click(rowOf(pitch, "趣味编程").findViewById(R.id.btn_add));
        idleUntil("the course added", () -> "选课成功".equals(lastToast()));
        assertNotNull(mine("e1"));
        // the pitch screen goes back to the pitches (a single task screen) and asks for a reload
        Intent back = shadowOf(pitch).getNextStartedActivity();
        // Adding finishes the pitch screen, and the intent it started is replayed to the existing
        // pitches screen.
        assertTrue(pitch.isFinishing());
        screen.newIntent(back);
        // The slot now shows the added course together with its teacher.
        idleUntil("the pitch chosen", () -> shown(pitches).contains("趣味编程/刘老师"));
    }

    // ---------------------------------------------------------------- class brand

    @Test
    public void aClassBrandMessageLeftAppearsInTheList() {
        // The module flag "class_brand" opens the message screen from the home screen.
        ModuleControl.startActivity(signIn(ACCOUNT, PASSWORD), "class_brand", "0");
        ModuleClassBrandMsgActivity brand = next(ModuleClassBrandMsgActivity.class);
        idleUntil("the messages", () -> shown(brand).contains("记得带水杯回家。"));
        // The two seeded messages read, top to bottom, as read and unread.
        assertEquals(List.of("已读", "未读"), readMarks(brand));
        ((EditText) brand.findViewById(R.id.inputMsg)).setText("周五带雨伞");
        click(brand, R.id.sendBtn);
        // The sent message is appended, so it becomes the third item and the last one.
        idleUntil("the message", () -> contents(brand).size() == 3);
        assertEquals("周五带雨伞", contents(brand).get(2));
        assertEquals("未读", readMarks(brand).get(2));
        JsonObject left = server.store().find("classBrandMessages", "content", "周五带雨伞");
        // The stored message carries the pupil's student id 1001 and class id 11.
        assertEquals("1001", Store.str(left, "studentId"));
        assertEquals("11", Store.str(left, "classId"));
        // The input is emptied after a successful send.
        assertEquals("", text(brand, R.id.inputMsg));
    }

    @Test
    public void olderMessagesComeAboveTheShownOnesAndAnEmptyOneIsNotSent() {
        // Ten extra messages for student 1001 are seeded, with creation times that rise with i.
        // Together with the two seeded ones that makes 12.
        for (int i = 10; i < 20; i++) {
            server.store().table("classBrandMessages").add(JsonParser.parseString("{\"schoolId\":\"1\",\"parentId\":\"501\","
                    + "\"studentId\":\"1001\",\"content\":\"留言" + i + "\",\"createDate\":\"2026-03-" + i + " 08:00:00\",\"isread\":\"1\"}"));
        }
        ModuleControl.startActivity(signIn(ACCOUNT, PASSWORD), "class_brand", "0");
        ModuleClassBrandMsgActivity brand = next(ModuleClassBrandMsgActivity.class);
        // The first page holds the ten newest messages, oldest at the top, so 留言10 is at index 0.
        idleUntil("the newest page", () -> shown(brand).contains("留言19"));
        assertEquals("留言10", contents(brand).get(0));
        assertEquals(10, contents(brand).size());
        // Pulling down loads the older page, which puts the two earlier seeded messages above the
        // shown ones.
        brand.onPullDownToRefresh(null);
        idleUntil("the older page", () -> contents(brand).size() == 12);
        assertEquals(List.of("今天放学爷爷来接你。", "记得带水杯回家。", "留言10"), contents(brand).subList(0, 3));

        ((EditText) brand.findViewById(R.id.inputMsg)).setText("   ");
        // Input of whitespace only is refused with a toast, and the store keeps its 12 messages.
        click(brand, R.id.sendBtn);
        assertEquals("内容不能为空且不能包含特殊符号", lastToast());
        assertEquals(12, server.store().table("classBrandMessages").size());
    }

    // ---------------------------------------------------------------- video monitoring

    @Test
    public void theCameraListOpensAPlayerThatReportsPlayingWithinItsHours() {
        // Viewing hours that span the whole day keep camera m3 open whatever time the test runs.
        camera("m3").addProperty("openTimes", "00:00-23:59");
        OtherVideoMonitorActivity list = openCameras();
        // 五年级二班教室 is not in the list the pupil sees.
        assertFalse(shown(list).contains("五年级二班教室"));
        tapRow(rowOf(list, "三年级一班教室"));
        MonitorVideoPlayForHaiK620Activity hik = player(MonitorVideoPlayForHaiK620Activity.class);
        // The zoom button becoming visible is taken as the stream playing, and neither the hint
        // nor the error is then shown.
        idleUntil("the stream playing", () -> hik.findViewById(R.id.vedioAmplify).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hik.findViewById(R.id.result_hint_text).getVisibility());
        assertEquals(View.GONE, hik.findViewById(R.id.playError).getVisibility());

        tapRow(rowOf(list, "校门口"));
        VideoMonitorPlayLCActivity lc = player(VideoMonitorPlayLCActivity.class);
        ViewGroup window = lc.findViewById(R.id.flayoutContent);
        // The LC player is taken as started once one view sits in its play window. After 100 ms
        // the progress bar and the error are both hidden.
        idleUntil("the play window", () -> window.getChildCount() == 1);
        passTime(100);
        assertEquals(View.GONE, lc.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, lc.findViewById(R.id.txt_error).getVisibility());
        assertEquals("校门口", text(lc, R.id.tvBack));
    }

    @Test
    public void camerasOutsideTheirHoursOfflineOrUnsupportedOpenNoPlayer() {
        // closedHours gives a window that excludes the present, so m3 is outside its hours.
        camera("m3").addProperty("openTimes", closedHours());
        OtherVideoMonitorActivity list = openCameras();
        for (String[] camera : new String[][]{{"三年级一班教室", "未到视频开放时间"}, {"食堂", "未到视频开放时间"},
                {"走廊", "不再支持海康监控"}}) {
            tapRow(rowOf(list, camera[0]));
            assertEquals(camera[1], lastToast());
        }
        assertNull(shadowOf(list).getNextStartedActivity());
        // a school without a video account gives the player no token: it shows the failure
        server.store().table("monitorAccounts").remove(0);
        tapRow(rowOf(list, "校门口"));
        VideoMonitorPlayLCActivity lc = player(VideoMonitorPlayLCActivity.class);
        // Without the account record the player gets no token and shows its error text.
        idleUntil("the failure", () -> lc.findViewById(R.id.txt_error).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPlayerClosesWhenTheViewingHoursEnd() {
        camera("m3").addProperty("openTimes", "00:00-23:59");
        OtherVideoMonitorActivity list = openCameras();
        tapRow(rowOf(list, "三年级一班教室"));
        MonitorVideoPlayForHaiK620Activity hik = player(MonitorVideoPlayForHaiK620Activity.class);
        idleUntil("the stream playing", () -> hik.findViewById(R.id.vedioAmplify).getVisibility() == View.VISIBLE);
        // The hours are closed while the stream plays, and the player's check then raises the
        // notice.
        camera("m3").addProperty("openTimes", closedHours());
        idleUntil("the notice", () -> "该监控的开放观看时间已到，将在3S后自动返回列表页！".equals(lastToast()));
        // The player stays open until the 3 s delay passes, then finishes with RESULT_OK.
        assertFalse(hik.isFinishing());
        passTime(3000);
        assertTrue(hik.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hik).getResultCode());
    }

    @Test
    public void anH5CameraOpensItsPage() {
        OtherVideoMonitorActivity list = openCameras();
        tapRow(rowOf(list, "操场"));
        MonitorH5PageActivity page = player(MonitorH5PageActivity.class);
        ViewGroup container = page.findViewById(R.id.containerRL);
        // The container holds the layout's WebView with id R.id.webview. The page plays in another
        // WebView child, and the last such child found is kept.
        WebView agentWeb = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof WebView && container.getChildAt(i).getId() != R.id.webview) {
                agentWeb = (WebView) container.getChildAt(i);
            }
        }
        assertNotNull(agentWeb);
        // The page URL is the test server's address plus the camera code's page, and JavaScript is
        // enabled on it.
        assertEquals(server.url() + "/h5/monitor/m2.html", shadowOf(agentWeb).getLastLoadedUrl());
        assertTrue(agentWeb.getSettings().getJavaScriptEnabled());
        assertEquals("操场", text(page, R.id.tvTitle));

        // phones that need X5 (as the list found on an OPPO or vivo) play the page in the X5 WebView
        SharedPreferencesUtil.saveBoolean(list, SharedPreferencesUtil.IS_NEED_X5, true);
        // With the saved flag set, the same row opens the other page activity, whose WebView class
        // loads the same URL.
        tapRow(rowOf(list, "操场"));
        MonitorH5PageForOppoVivoActivity x5 = player(MonitorH5PageForOppoVivoActivity.class);
        com.tencent.smtt.sdk.WebView x5Web = x5.findViewById(R.id.webview);
        assertEquals(server.url() + "/h5/monitor/m2.html", x5Web.getUrl());
    }

    @Test
    public void theCameraTreeCountsTheCamerasUnderEachPlaceAndAPickedPlaceFiltersTheList() {
        OtherVideoMonitorActivity list = openCameras();
        // tvText opens the tree of places.
        click(list, R.id.tvText);
        VideoMonitorTreeActivity tree = next(VideoMonitorTreeActivity.class);
        idleUntil("the school", () -> shown(tree).contains("阳光实验小学"));
        // Items 1 to 3 are the root heading, the school and the school's camera count of 5.
        assertEquals(List.of("视频监控", "阳光实验小学", "(5)"), shown(tree).subList(1, 4));
        tapRow(rowOf(tree, "阳光实验小学"));
        // Expanding the school and then 教学楼 lists the children with their counts. 五年级二班 is never
        // listed.
        tapRow(rowOf(tree, "教学楼"));
        List<String> texts = shown(tree);
        assertTrue(texts.toString(), texts.containsAll(List.of("教学楼", "(2)", "三年级一班", "(1)", "校园", "(3)")));
        assertFalse(texts.contains("五年级二班"));

        // The go-back view on a class row closes the tree and hands the picked place back to the
        // list.
        click(rowOf(tree, "三年级一班").findViewById(R.id.item_txtGoBack));
        assertTrue(tree.isFinishing());
        // The wait lasts until 校门口, a camera outside the class, has gone and the class's camera
        // remains.
        idleUntil("the class's cameras", () -> !shown(list).contains("校门口") && shown(list).contains("三年级一班教室"));
        assertTrue(shown(list).contains("三年级一班教室"));
        assertFalse(shown(list).contains("五年级二班教室"));
        // The list title becomes the picked place's path, joined by slashes.
        assertEquals("阳光实验小学/教学楼/三年级一班", text(list, R.id.tvTitle));
    }

    // ---------------------------------------------------------------- web pages and online study

    @Test
    public void onlineStudyBindsThePhoneWithTheCodeSent() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "online_study", "0");
        SysCheckCodeForOnlineStudyActivity study = next(SysCheckCodeForOnlineStudyActivity.class);
        // The phone form is shown for a parent not yet bound, with the account's phone filled in.
        idleUntil("the phone form", () -> study.findViewById(R.id.lLayoutFirst).getVisibility() == View.VISIBLE);
        assertEquals("13800138000", text(study, R.id.identifying_phone));
        click(study, R.id.btn_get);
        // The button's countdown text confirms that the code was sent.
        idleUntil("the code sent", () -> text(study, R.id.btn_get).equals("59s后重新获取"));
        // The code is read from the store that the server wrote when sending it.
        String code = Store.str(server.store().find("smsCodes", "phone", "13800138000"), "code");

        ((EditText) study.findViewById(R.id.identifying_code)).setText("000000".equals(code) ? "111111" : "000000");
        click(study, R.id.btn_ok);
        idleUntil("the refusal", () -> "验证码错误".equals(lastToast()));
        // No user is bound under talkId p5011001 after the wrong code.
        assertNull(server.store().find("onlineStudyUsers", "talkId", "p5011001"));

        ((EditText) study.findViewById(R.id.identifying_code)).setText(code);
        click(study, R.id.btn_ok);
        idleUntil("the study page", () -> study.findViewById(R.id.rLayoutSecond).getVisibility() == View.VISIBLE);
        assertEquals("验证成功!", lastToast());
        assertEquals("13800138000", Store.str(server.store().find("onlineStudyUsers", "talkId", "p5011001"), "phone"));

        // Opening the module again for a bound phone goes straight to the study page, with the
        // form hidden.
        ModuleControl.startActivity(home, "online_study", "0");
        SysCheckCodeForOnlineStudyActivity again = next(SysCheckCodeForOnlineStudyActivity.class);
        idleUntil("the study page", () -> again.findViewById(R.id.rLayoutSecond).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.lLayoutFirst).getVisibility());
    }

    @Test
    public void aWebPageLoadsItsAddressUnderItsTitle() {
        signIn(ACCOUNT, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class);
        // The extra "url" is loaded into the WebView and the extra "title" is shown in the title
        // bar.
        CommonWebActivity page = launch(CommonWebActivity.class, intent.putExtra("url", server.url() + "/insurance/1.html")
                .putExtra("title", "保险条款"));
        assertEquals(server.url() + "/insurance/1.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("保险条款", text(page, R.id.tvTitle));
        // The same intent without "title" produces a screen whose title bar is gone.
        intent.removeExtra("title");
        CommonWebActivity untitled = launch(CommonWebActivity.class, intent);
        assertEquals(View.GONE, untitled.findViewById(R.id.rlayoutTitle).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens course choice from the home screen: the service picks the screen by the choice's status. */
    private <T extends Activity> T openChoices(Class<T> expected, boolean fromList) {
        // Returns the activity of the expected class, and fails if a different screen comes next.
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "choose_course", "0");
        // Robolectric only records started services, so the service is created and run here for it
        // to start the screen.
        runStartedService(SwitchChooseCourseHomePageService.class);
        // fromList is for when the list of choices opens first and its row must be tapped to reach
        // the screen.
        if (fromList) {
            ModuleChooseCourseActivity list = next(ModuleChooseCourseActivity.class);
            idleUntil("the choices", () -> shown(list).contains("第一学期兴趣课选课"));
            tapRow(rowOf(list, "第一学期兴趣课选课"));
        }
        T screen = next(expected);
        // Only the V500 screen is waited on here. The other screens are returned at once, and
        // callers wait for their own content.
        if (screen instanceof ChooseCourseOrdinaryActivityV500) {
            idleUntil("the courses", () -> shown(screen).contains("趣味编程"));
        }
        return screen;
    }

    /**
     * Opens the camera list from the home screen and returns once the 校门口 row is shown.
     */
    private OtherVideoMonitorActivity openCameras() {
        ModuleControl.startActivity(signIn(ACCOUNT, PASSWORD), "video_monitor", "0");
        OtherVideoMonitorActivity list = next(OtherVideoMonitorActivity.class);
        idleUntil("the cameras", () -> shown(list).contains("校门口"));
        return list;
    }

    /**
     * Takes the next started activity of the type and keeps it, so that stopPlayers stops its
     * timer after the test.
     */
    private <T extends BaseForMonitorActivity> T player(Class<T> type) {
        T player = next(type);
        players.add(player);
        return player;
    }

    /** Creates and starts the service of that type the app asked to start, as the system would. */
    private static <T extends Service> void runStartedService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Other services started earlier are skipped in order. The assert fails once none of the
        // type is left.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull(type.getSimpleName() + " was not started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // The service is created and then given one start command, with flags 0 and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Viewing hours that leave out the present time. */
    private static String closedHours() {
        // Tries the hour from now+1h to now+2h. If that window crosses midnight, it uses now-2h to
        // now-1h instead. At 22:30 the end is 00:30, which is before 23:30, so 20:30-21:30 is
        // used. At 23:10 the start is 00:10, which is before now, so 21:10-22:10 is used.
        LocalTime now = LocalTime.now();
        LocalTime from = now.plusHours(1);
        LocalTime to = now.plusHours(2);
        if (to.isBefore(from) || from.isBefore(now)) {
            from = now.minusHours(2);
            to = now.minusHours(1);
        }
        // Formatted as HH:mm-HH:mm, the same form as the "openTimes" values set above.
        return String.format("%02d:%02d-%02d:%02d", from.getHour(), from.getMinute(), to.getHour(), to.getMinute());
    }

    /** The row (of a list or grid) that shows the text. */
    private static View rowOf(Activity activity, String text) {
        // Called for its side effect of idling and then collecting texts, so the screen is up to
        // date before find runs.
        shown(activity);
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " is not shown", view);
        // Climbs from the matched view until its parent is an AdapterView. The text must therefore
        // sit inside a list or grid row.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void tapRow(View row) {
        allowTap();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // Uses the row's adapter position and item id 0, then idles with an always-true condition.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idleUntil("the tap", () -> true);
    }

    private static void tapCell(Activity activity, int grid, int position) {
        AdapterView<?> cells = activity.findViewById(grid);
        shown(activity);
        // getChildAt takes the position as a child index, which only matches while the grid shows
        // its first cell at the top.
        cells.performItemClick(cells.getChildAt(position), position, 0);
        shown(activity);
    }

    /** True when the course's row offers the add button. */
    private static boolean canAdd(Activity activity, String course) {
        TextView state = rowOf(activity, course).findViewById(R.id.tvState);
        // Index 2 of the compound drawables is the right one. A row can be added to when the state
        // text is empty and that drawable is set.
        return state.getText().length() == 0 && state.getCompoundDrawables()[2] != null;
    }

    private static String stateOf(Activity activity, String course) {
        return text(rowOf(activity, course), R.id.tvState);
    }

    private static String text(View root, int id) {
        // String.valueOf turns a null text into "null" rather than throwing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** What each message row shows as read state, top to bottom. */
    private static List<String> readMarks(ModuleClassBrandMsgActivity brand) {
        List<String> marks = new ArrayList<>();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, which is
        // unwrapped so that only message rows are counted.
        ListView list = ((PullToRefreshListView) brand.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row view is built for each position through getView, so rows that are
            // scrolled off the screen are read too.
            marks.add(text(adapter.getView(i, null, list), R.id.isRead));
        }
        return marks;
    }

    private static List<String> contents(ModuleClassBrandMsgActivity brand) {
        List<String> contents = new ArrayList<>();
        ListView list = ((PullToRefreshListView) brand.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Reads the message bean behind each position, in adapter order, which is oldest first
            // as the tests use it.
            contents.add(((ClassBrandMsgBean) adapter.getItem(i)).getContent());
        }
        return contents;
    }

    private JsonObject choiceOf(String xuankeId) {
        return server.store().find("xuanke", "xuankeId", xuankeId);
    }

    private JsonObject camera(String monitorCode) {
        return server.store().find("monitors", "monitorCode", monitorCode);
    }

    /** 王小明's place in the course, or null. */
    private JsonObject mine(String classEleId) {
        for (JsonObject record : server.store().where("electiveChoices", "classEleId", classEleId)) {
            if (Store.str(record, "studentId").equals("1001")) {
                return record;
            }
        }
        return null;
    }

    private JsonObject choiceRecord(String classEleId, String studentId) {
        JsonObject record = new JsonObject();
        // Each new record gets a fresh id from the store.
        record.addProperty("eleStuId", server.store().newId());
        record.addProperty("classEleId", classEleId);
        record.addProperty("studentId", studentId);
        return record;
    }

    /** The texts the screen shows, once laid out. */
    private static List<String> shown(Activity activity) {
        // Runs the main looper's pending tasks first, so that texts reflect the latest answers.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }
}
