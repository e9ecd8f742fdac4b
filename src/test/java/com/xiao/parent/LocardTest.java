/*
 * Robolectric tests drive the locating-card screens of the app against the test server, whose
 * store they seed before acting and read afterwards. Most tests start from openHome or
 * openLoadedHome, which grant the permissions, sign in and open the card home, and openFences or
 * openSettings go on from there. The tests then act through views, the map and list rows. They
 * check shown texts, toasts, started intents and the store's rows. Server answers are awaited with
 * idleUntil conditions rather than read at once.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.LocardDontDisturbActivity;
import com.xiao.parent.ui.activity.LocardEFenceDetailActivity;
import com.xiao.parent.ui.activity.LocardEFencelActivity;
import com.xiao.parent.ui.activity.LocardFamilyNumActivity;
import com.xiao.parent.ui.activity.LocardHelpDocActivity;
import com.xiao.parent.ui.activity.LocardHistoryTrackActivity;
import com.xiao.parent.ui.activity.LocardHomeActivity;
import com.xiao.parent.ui.activity.LocardRealtimeposActivity;
import com.xiao.parent.ui.activity.LocardSettingActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** The locating card: home, real-time position, day tracks, fences, family numbers, settings, help. */
public class LocardTest extends AppTestCase {

    /**
     * The card's number: store rows in cardPositions, locationRails, sosNumbers and locationCards
     * are picked by an imeiNo equal to it, and the home, title and settings screens show it.
     */
    private static final String IMEI = "868120201234567";

    /** Grants what the card's home asks for, signs in and opens the card from the home screen. */
    private LocardHomeActivity openHome() {
        // Granting both permissions before the card opens matters: without them the home only
        // toasts that getting the permissions failed and its buttons start nothing, as
        // withoutTheLocationPermissionNothingOpens checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "locard", "0");
        // ModuleControl.startActivity has just been asked for the "locard" module, and next takes
        // the LocardHomeActivity it started.
        return next(LocardHomeActivity.class);
    }

    /**
     * Waiting until nowPosition has text means the card's data has arrived, so callers that read
     * the position or press buttons depending on an open card do not act on an empty home.
     */
    private LocardHomeActivity openLoadedHome() {
        LocardHomeActivity card = openHome();
        idleUntil("the position", () -> text(card, R.id.nowPosition).length() > 0);
        return card;
    }

    /** The phone's own position, as its location provider reports it. */
    private static void deviceAt(double latitude, double longitude) {
        // A GPS fix stamped with the current wall-clock and elapsed-realtime time and 5 m accuracy
        // is fed to the shadow LocationManager, so the screens that ask for the phone's place get
        // these coordinates.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setAccuracy(5);
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Adds one row to cardPositions for this card, with every value as a string; time is
     * "yyyy-MM-dd HH:mm:ss" and power is a percentage the map shows with a "%" (35 becomes "35%").
     */
    private void position(String time, String latitude, String longitude, String status, String power) {
        JsonObject p = new JsonObject();
        p.addProperty("imeiNo", IMEI);
        p.addProperty("time", time);
        p.addProperty("latitude", latitude);
        p.addProperty("longitude", longitude);
        p.addProperty("positionStatus", status);
        p.addProperty("power", power);
        server.store().table("cardPositions").add(p);
    }

    /**
     * The locationCards row of this card, read again on each call so that changes the server made
     * are seen.
     */
    private JsonObject card() {
        return server.store().find("locationCards", "imeiNo", IMEI);
    }

    /** The texts of each data row of the list, built from its adapter (whose data may have changed since the last layout). */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        // Adapter positions include header and footer views, so only the range between them is
        // data: with one header, one footer and two fences the count is 4 and i runs over 1 and 2.
        // A null convertView makes the adapter build a fresh view for each row.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The shown row view of the list at the data index. */
    private static View rowView(ListView list, int index) {
        // getChildAt counts only the laid-out children, so the first visible position is
        // subtracted: one header, data index 2 and first visible position 0 give child 3. It
        // returns null for a row that is not laid out.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    private static void tapRow(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        // The position passed includes the headers, and the id is looked up at that same position,
        // as a real tap on the row would hand them to the item click listener.
        list.performItemClick(rowView(list, index), position, list.getItemIdAtPosition(position));
    }

    /** A tap on the map at the pixel offset from its middle. */
    private static void tapMap(View map, float dx, float dy) {
        // Offsets are from the map's middle: tapMap(map, 100, 0) presses 100 px right of centre,
        // which the fence editor turns into a point further east.
        float x = map.getWidth() / 2f + dx;
        float y = map.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot 50 ms apart make a tap rather than a drag or a long
        // press; passTime(100) then follows.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        passTime(100);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnTo(Activity caller, Activity finished) {
        // Robolectric does not deliver onActivityResult when a started screen finishes, so the
        // intent the caller started for a result is paired here with the finished screen's result
        // code and data.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Moves the track's seek bar to the progress, so that it reports even an unchanged value. */
    private static void seekTo(SeekBar seek, int progress) {
        // Setting a SeekBar to the value it already has reports no change, so the bar first goes
        // one above; seekTo(seek, 0) sets 1 and then 0, and the last report carries the wanted
        // progress.
        seek.setProgress(progress + 1);
        seek.setProgress(progress);
    }

    // ------------------------------------------------------------------ home, position, track

    @Test
    public void homeShowsTheCardsLastPositionAndBatteryAndCallsTheCard() {
        LocardHomeActivity card = openLoadedHome();
        assertEquals(IMEI, text(card, R.id.terminalNumber));
        assertEquals("终端电量", text(card, R.id.electricityTv));
        assertEquals("12-16 17:50 北京市海淀区花园路8号阳光家园小区附近", text(card, R.id.nowPosition));
        ImageView battery = card.findViewById(R.id.electricityImg);
        // The battery image is checked by the drawable resource it was created from, for the power
        // of the card's seeded latest position.
        assertEquals(R.drawable.img_electricity_2, shadowOf(battery.getDrawable()).getCreatedFromResId());

        click(card, R.id.call_out);
        // The call sheet lists the card's own number; picking it starts an ACTION_DIAL intent with
        // a tel: URI, which opens the dialer without calling.
        pickSheetItem("手机号：14712345678");
        Intent dial = startedBy(card);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:14712345678", dial.getDataString());
    }

    @Test
    public void withoutTheLocationPermissionNothingOpens() {
        // No permissions are granted here, unlike in openHome.
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "locard", "0");
        LocardHomeActivity card = next(LocardHomeActivity.class);
        assertEquals("获取权限失败", lastToast());
        click(card, R.id.real_time_location);
        assertEquals("定位卡尚未开通", lastToast());
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void realTimePositionIsTheLatestStoredAndNavigationStartsFromThePhone() {
        // Stored with a time after the seeded positions, this row becomes the card's latest
        // position, and deviceAt sets the phone's place that navigation starts from.
        position("2026-12-17 16:40:00", "39.99330", "116.29870", "A", "35");
        deviceAt(39.98000, 116.32000);
        LocardHomeActivity card = openLoadedHome();
        assertEquals("12-17 16:40 北京市海淀区学府路16号海淀少年宫附近", text(card, R.id.nowPosition));
        click(card, R.id.real_time_location);
        LocardRealtimeposActivity now = next(LocardRealtimeposActivity.class);
        assertEquals(IMEI, text(now, R.id.tvTitle));
        View map = now.findViewById(R.id.map);
        idleUntil("the card's window", () -> texts(map).contains("北京市海淀区学府路16号海淀少年宫附近"));
        assertTrue(texts(map).containsAll(List.of("2026-12-17 16:40:00", "35%")));

        click(now, R.id.btnNavigation);
        // The coordinates are written as plain doubles: 39.98000 becomes 39.98, 116.32000 becomes
        // 116.32, 39.99330 becomes 39.9933.
        assertEquals("http://m.amap.com/?from=39.98,116.32(我的位置)&to=39.9933,116.2987(宝贝位置)",
                startedBy(now).getDataString());
        click(now, R.id.peopleStatus);
        assertEquals(View.GONE, now.findViewById(R.id.btnRight).getVisibility());
    }

    @Test
    public void theTrackOfADayShowsThatDaysPointsInTimeOrder() {
        String today = LocalDate.now().toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        // The card's seeded positions are removed first so that only the rows below make up the
        // tracks; they are added out of time order to prove that the track sorts them.
        for (JsonObject seeded : server.store().where("cardPositions", "imeiNo", IMEI)) {
            server.store().table("cardPositions").remove(seeded);
        }
        position(today + " 12:10:00", "39.98930", "116.30650", "A", "80");
        position(today + " 07:30:00", "39.98410", "116.31590", "W", "95");
        position(yesterday + " 09:15:00", "39.98150", "116.30240", "Z", "60");
        position(today + " 16:40:00", "39.99330", "116.29870", "A", "70");
        position(today + " 08:00:00", "39.98920", "116.30630", "A", "90");
        LocardHomeActivity card = openLoadedHome();
        click(card, R.id.history_locus);
        LocardHistoryTrackActivity track = next(LocardHistoryTrackActivity.class);
        SeekBar seek = track.findViewById(R.id.seekbar);
        View map = track.findViewById(R.id.mapview);
        // The track opens on today, and there is no later day to go to.
        assertFalse(track.findViewById(R.id.afterDay).isEnabled());

        // The seek bar's progress is the second of the day, the hour times 3600 ("09" gives
        // 32400). Each expected point is today's point nearest in time: at 11:00 the 12:10 point,
        // 70 minutes away, beats 08:00, 3 hours away; yesterday's 09:15 row never appears.
        String[][] seeks = {{"00:00", "07:30:00", "北京市海淀区花园路8号阳光家园小区附近"},
                {"09:00", "08:00:00", "北京市海淀区学府路1号阳光实验小学附近"},
                {"11:00", "12:10:00", "北京市海淀区学府路1号阳光实验小学附近"},
                {"23:00", "16:40:00", "北京市海淀区学府路16号海淀少年宫附近"}};
        for (String[] s : seeks) {
            // The seek is repeated inside the condition because the day's points may arrive after
            // the first move; the address is awaited separately since it is looked up after the
            // point shows.
            idleUntil("the point at " + s[0], () -> {
                seekTo(seek, Integer.parseInt(s[0].substring(0, 2)) * 3600);
                return texts(map).contains(s[1]);
            });
            idleUntil("its address", () -> texts(map).contains(s[2]));
        }

        click(track, R.id.beforeDay);
        assertTrue(track.findViewById(R.id.afterDay).isEnabled());
        // Yesterday has only the 09:15 row, so seeking to noon shows it with its 60% power.
        idleUntil("yesterday's track", () -> {
            seekTo(seek, 12 * 3600);
            return texts(map).containsAll(List.of("09:15:00", "60%"));
        });
        idleUntil("its address", () -> texts(map).contains("北京市海淀区海淀公园附近"));
        // Two days back has no rows, so the track toasts that no record was found.
        click(track, R.id.beforeDay);
        idleUntil("an empty day", () -> "未查询到轨迹记录".equals(lastToast()));
    }

    @Test
    public void theTrackCalendarShowsTheSameMonthEachTimeItIsDrawn() {
        click(openLoadedHome(), R.id.history_locus);
        click(next(LocardHistoryTrackActivity.class), R.id.tvDate);
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.calendarView);
        // Drawing the calendar twice must give the same texts in the same order, and the current
        // month must be among them, since it contains "今天".
        List<String> shown = shownTexts(calendar);
        assertTrue(shown.contains("今天"));
        assertEquals(shown, shownTexts(calendar));
    }

    /** The texts that a drawing of the view puts inside its width. */
    private static List<String> shownTexts(View view) {
        // The bitmap takes the view's laid-out size, so the view must already have a non-zero
        // width and height. ShadowCanvas records each text drawn, with the x where it starts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = shadowOf(canvas).getDrawnTextEvent(i);
            // Texts starting left of 0 or at or past the width belong to neighbouring pages drawn
            // off-screen and are dropped.
            if (text.x >= 0 && text.x < view.getWidth()) {
                shown.add(text.text);
            }
        }
        return shown;
    }

    // ------------------------------------------------------------------ fences

    private LocardEFencelActivity openFences() {
        LocardHomeActivity card = openLoadedHome();
        click(card, R.id.electronic_fence);
        LocardEFencelActivity fences = next(LocardEFencelActivity.class);
        // The store holds two fences for this card, so the list is ready once both rows can be
        // built.
        idleUntil("the fences", () -> rows(fenceList(fences)).size() == 2);
        return fences;
    }

    private static ListView fenceList(LocardEFencelActivity fences) {
        // The pull-to-refresh widget wraps the ListView that holds the adapter and listeners, and
        // getRefreshableView gives that inner list.
        return ((PullToRefreshListView) fences.findViewById(R.id.lv_fencelist)).getRefreshableView();
    }

    private List<JsonObject> rails() {
        return server.store().where("locationRails", "imeiNo", IMEI);
    }

    @Test
    public void aFenceAddedAtThePhonesPlaceIsListedSwitchedOffAndDeleted() {
        // The add screen centres a new fence at the phone's place, so this fix decides its address
        // and latitude.
        deviceAt(39.98150, 116.30240);
        LocardEFencelActivity fences = openFences();
        click(fences, R.id.tvText);
        LocardEFenceDetailActivity add = next(LocardEFenceDetailActivity.class);
        idleUntil("the phone's place", () -> "北京市海淀区海淀公园附近".equals(text(add, R.id.tv_centre_name)));
        ((EditText) add.findViewById(R.id.et_fence_name)).setText("公园");
        click(add, R.id.ll_fence_time);
        pickSheetItem("每天");
        click(add, R.id.tvText);
        idleUntil("the save", add::isFinishing);
        // The new fence follows the two stored ones, at index 2. It was saved with no radius
        // chosen and is stored with 500, flag "1" for switched on, and "1" for the time "每天".
        JsonObject rail = rails().get(2);
        assertEquals("公园", Store.str(rail, "railName"));
        assertEquals("1", Store.str(rail, "railTime"));
        assertEquals("500", Store.str(rail, "railRadius"));
        assertEquals("39.9815", Store.str(rail, "railLatitude"));
        assertEquals("1", Store.str(rail, "flag"));

        // Handing the add screen's result back makes the fence list reload and show the new fence.
        returnTo(fences, add);
        ListView list = fenceList(fences);
        idleUntil("the new fence", () -> rows(list).size() == 3);
        assertTrue(rows(list).get(2).containsAll(List.of("公园", "北京市海淀区海淀公园附近", "围栏半径：500", "每天")));

        // The row's switch sets the fence's flag to "0" on the server; idleUntilAnswered waits for
        // that before the store is read.
        click(rowView(list, 2).findViewById(R.id.fencelist_isvalid));
        idleUntil("switched off", () -> "围栏已关闭".equals(lastToast()));
        idleUntilAnswered();
        assertEquals("0", Store.str(rails().get(2), "flag"));

        int position = list.getHeaderViewsCount() + 2;
        // The long click is sent straight to the list's listener, with the header-adjusted
        // position as a real long press would give, and the confirm dialog's "确定" button deletes
        // the fence.
        list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, 2), position, list.getItemIdAtPosition(position));
        click(find(dialogWith("确定删除该围栏吗？").getWindow().getDecorView(), "确定"));
        idleUntil("the delete", () -> rows(list).size() == 2);
        assertEquals(2, rails().size());
    }

    @Test
    public void editingAFenceMovesItsCentreToTheTappedPointAndChangesItsRadius() {
        LocardEFencelActivity fences = openFences();
        tapRow(fenceList(fences), 0);
        LocardEFenceDetailActivity edit = next(LocardEFenceDetailActivity.class);
        assertEquals("编辑围栏", text(edit, R.id.tvTitle));
        assertEquals("工作日", text(edit, R.id.tv_effect_time));
        // The radius bar runs 200 m below the radius: progress 100 is a 300 m fence, progress 800
        // gives the 1000 shown below, and progress 0 gives 200.
        assertEquals(100, ((SeekBar) edit.findViewById(R.id.seekBar_fence)).getProgress());

        assertEquals("北京市海淀区学府路1号阳光实验小学附近", text(edit, R.id.tv_centre_name));
        // Tapping 100 px east of the centre moves the fence's centre to that point, so after
        // saving the latitude stays 39.9892 while the longitude grows past 116.3070, and the
        // address is looked up again.
        tapMap(edit.findViewById(R.id.map_add_fence), 100, 0);
        assertEquals("北京市海淀区附近", text(edit, R.id.tv_centre_name));
        ((SeekBar) edit.findViewById(R.id.seekBar_fence)).setProgress(800);
        assertEquals("1000", text(edit, R.id.tv_fence_radius));
        click(edit, R.id.tvText);
        idleUntil("the save", edit::isFinishing);
        assertEquals("修改围栏成功", lastToast());
        JsonObject rail = rails().get(0);
        assertEquals("1000", Store.str(rail, "railRadius"));
        assertEquals(39.98920, Double.parseDouble(Store.str(rail, "railLatitude")), 0.0001);
        assertTrue(Double.parseDouble(Store.str(rail, "railLongitude")) > 116.3070);
        assertEquals("北京市海淀区附近", Store.str(rail, "locationAddress"));
    }

    @Test
    public void editingAFenceAtTheSmallestRadiusKeepsThatRadius() {
        LocardEFencelActivity fences = openFences();
        tapRow(fenceList(fences), 1);
        LocardEFenceDetailActivity edit = next(LocardEFenceDetailActivity.class);
        // Progress 0 is the smallest radius; moving only the centre and saving must keep 200 m
        // rather than losing the radius.
        assertEquals(0, ((SeekBar) edit.findViewById(R.id.seekBar_fence)).getProgress());
        tapMap(edit.findViewById(R.id.map_add_fence), 100, 0);
        click(edit, R.id.tvText);
        idleUntil("the save", edit::isFinishing);
        assertEquals("200", Store.str(rails().get(1), "railRadius"));
    }

    @Test
    public void aFenceNeedsANameAndATime() {
        deviceAt(39.98150, 116.30240);
        LocardEFencelActivity fences = openFences();
        click(fences, R.id.tvText);
        LocardEFenceDetailActivity add = next(LocardEFenceDetailActivity.class);
        idleUntil("the phone's place", () -> text(add, R.id.tv_centre_name).length() > 0);
        // Checks run in order: the name, then the time locally, then the server refuses a name the
        // card's fences already use; the screen stays open and no fence is added.
        click(add, R.id.tvText);
        assertEquals("请输入围栏名称", lastToast());
        ((EditText) add.findViewById(R.id.et_fence_name)).setText("学校");
        click(add, R.id.tvText);
        assertEquals("请选择生效时间", lastToast());
        click(add, R.id.ll_fence_time);
        pickSheetItem("工作日");
        click(add, R.id.tvText);
        idleUntil("the answer", () -> "围栏名称已存在".equals(lastToast()));
        assertFalse(add.isFinishing());
        assertEquals(2, rails().size());
    }

    // ------------------------------------------------------------------ family numbers, periods, settings

    private LocardSettingActivity openSettings() {
        LocardHomeActivity card = openLoadedHome();
        click(card, R.id.terminal_set);
        return next(LocardSettingActivity.class);
    }

    @Test
    public void aFamilyNumberSavedIsListedAndMalformedOrLockedOnesAreRefused() {
        LocardSettingActivity settings = openSettings();
        click(settings, R.id.btnSos);
        LocardFamilyNumActivity numbers = next(LocardFamilyNumActivity.class);
        ListView list = numbers.findViewById(R.id.listview);
        // The card has three number slots; an empty slot's row has no number text, so it holds
        // only its label and "未生效".
        idleUntil("the numbers", () -> rows(list).size() == 3);
        assertEquals(List.of("号码一", "13800138000", "已生效"), rows(list).get(0));
        assertEquals(List.of("号码三", "未生效"), rows(list).get(2));

        // The first slot cannot be changed, and tapping it opens no dialog.
        tapRow(list, 0);
        assertEquals("该号码不能修改", lastToast());

        tapRow(list, 2);
        EditText number = dialogWith("请输入手机号码").findViewById(R.id.etContent);
        // Ten digits are refused before anything is sent; 13912345678 passes that check but the
        // server refuses it as a number the card already has.
        number.setText("1361234567");
        click(dialogWith("请输入手机号码").findViewById(R.id.btnOK));
        assertEquals("请输入正确的手机号码", lastToast());
        number.setText("13912345678");
        click(dialogWith("请输入手机号码").findViewById(R.id.btnOK));
        idleUntil("the refusal", () -> "该号码已存在".equals(lastToast()));

        tapRow(list, 2);
        number = dialogWith("请输入手机号码").findViewById(R.id.etContent);
        number.setText("13612345678");
        click(dialogWith("请输入手机号码").findViewById(R.id.btnOK));
        idleUntil("the saved number", () -> rows(list).get(2).contains("13612345678"));
        assertEquals(List.of("号码三", "13612345678", "已生效"), rows(list).get(2));
        // The saved number is stored in the third sosNumbers row of the card, matching the third
        // list row.
        assertEquals("13612345678", Store.str(server.store().where("sosNumbers", "imeiNo", IMEI).get(2), "familyPhone"));
    }

    @Test
    public void theSchoolsDoNotDisturbPeriodsAreListedInTimeOrder() {
        LocardSettingActivity settings = openSettings();
        click(settings, R.id.btnNoDisturb);
        LocardDontDisturbActivity periods = next(LocardDontDisturbActivity.class);
        ListView list = periods.findViewById(R.id.listview);
        idleUntil("the periods", () -> rows(list).size() == 3);
        // The periods are listed by start time, so 21:00 - 07:00, which runs past midnight, comes
        // last.
        assertEquals(List.of("08:00 - 11:40", "周一、周二、周三、周四、周五"), rows(list).get(0));
        assertEquals(List.of("21:00 - 07:00", "周一、周二、周三、周四、周五、周六、周日"), rows(list).get(2));
    }

    @Test
    public void closingTheCardShutsItsHomeAndInitialisingOpensItAgain() {
        LocardSettingActivity settings = openSettings();
        assertEquals(IMEI, text(settings, R.id.tvIMEI));
        click(settings, R.id.btnClose);
        click(find(dialogWith("确定关闭终端吗？").getWindow().getDecorView(), "确定"));
        idleUntil("the close", () -> "终端已关闭".equals(lastToast()));
        // Closing sets the card's openStatus to "0" in the store, and every screen opened
        // afterwards treats the card as not opened.
        assertEquals("0", Store.str(card(), "openStatus"));

        LocardHomeActivity shut = launch(LocardHomeActivity.class);
        // Waits until each dialog shown so far has been dismissed, after which the shut home shows
        // empty fields.
        idleUntil("the answer", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("", text(shut, R.id.terminalNumber));
        assertEquals("", text(shut, R.id.nowPosition));
        click(shut, R.id.history_locus);
        assertEquals("定位卡尚未开通", lastToast());
        assertNull(shadowOf(shut).getNextStartedActivity());

        // The settings screen opened before the close is still used here, and initialising reopens
        // the card, so a fresh home shows its number again.
        click(settings, R.id.btnInitLocationCard);
        click(find(dialogWith("确定初始化定位卡吗？").getWindow().getDecorView(), "确定"));
        idleUntil("the init", () -> "定位卡已初始化".equals(lastToast()));
        LocardHomeActivity open = launch(LocardHomeActivity.class);
        idleUntil("the card again", () -> IMEI.equals(text(open, R.id.terminalNumber)));
    }

    @Test
    public void theCardsOwnNumberIsCheckedStoredAndShown() {
        LocardSettingActivity settings = openSettings();
        assertEquals("14712345678", text(settings, R.id.tvPhone));
        click(settings, R.id.llPhone);
        EditText number = dialogWith("修改定位卡号码").findViewById(R.id.etContent);
        // Ten digits starting with 2 are refused before sending; 14700001111 is accepted, shown at
        // once and stored as the card's phone.
        number.setText("2471234567");
        click(dialogWith("修改定位卡号码").findViewById(R.id.btnOK));
        assertEquals("请输入正确的手机号码", lastToast());
        number.setText("14700001111");
        click(dialogWith("修改定位卡号码").findViewById(R.id.btnOK));
        idleUntil("the change", () -> "号码修改成功".equals(lastToast()));
        assertEquals("14700001111", text(settings, R.id.tvPhone));
        assertEquals("14700001111", Store.str(card(), "phone"));
    }

    @Test
    public void theHelpPageComesFromTheServer() {
        LocardHomeActivity card = openLoadedHome();
        click(card, R.id.helpOfLocationCard);
        LocardHelpDocActivity help = next(LocardHelpDocActivity.class);
        android.webkit.WebView web = help.findViewById(R.id.webview);
        idleUntil("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The help page is loaded from the server's own address under
        // /StudyTeach/mobile/locard/help.html rather than from the app.
        assertEquals(server.url() + "/StudyTeach/mobile/locard/help.html", shadowOf(web).getLastLoadedUrl());
    }
}
