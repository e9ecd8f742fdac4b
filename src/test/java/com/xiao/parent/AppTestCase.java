package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xiao.parent.http.HttpRequestConfig;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomeWholeServerActivity;
import com.xiao.parent.ui.activity.SysLoginActivity;
import com.xiao.parent.http.HttpRequestConfig_H5;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/**
 * Base of the app's tests: a fresh local server per test with the app's base URLs pointed at it,
 * the storage permissions granted as a phone's user would, and helpers that run the main looper
 * until the app has done what a test waits for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String ACCOUNT = "parent001";
    protected static final String PASSWORD = "123456";

    /** Static state the app and the stand-ins keep across tests of one sandbox. */
    private static final String[][] STATICS = {
            {"com.xiao.parent.data.SharedPreferencesUtil", "sp"},
            {"com.xiao.parent.ui.base.BaseActivity", "mLoginModel"},
            {"com.xiao.parent.http.HttpRequestUtil", "instance"},
            {"com.xiao.parent.ui.base.BaseFragment", "mLoginModel"},
            {"com.xiao.parent.utils.CommonUtil", "mToast"},
            // the screens of earlier tests are never destroyed: they would stay subscribed
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };

    protected LocalServer server;

    @Before
    public void startServer() throws Exception {
        for (String[] s : STATICS) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        com.easemob.chat.EMChatManager.getInstance().logout(null);
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            org.xutils.x.Ext.setDebug(true);
        }
        server = LocalServer.start();
        pointAppAt(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void stopServer() throws InterruptedException {
        // requests still out are answered by this test's server, not cut off by its stop and left
        // to keep the next test's waits busy
        List<ThreadPoolExecutor> pools = requestPools();
        long deadline = System.currentTimeMillis() + 20000;
        while (!allIdle(pools) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        server.stop();
    }

    /** Points every base URL the app builds requests on at the local server. */
    public static void pointAppAt(LocalServer server) {
        HttpRequestConfig.BASEURL = server.url();
        HttpRequestConfig.BASEURL_NEW_V1 = server.url();
        HttpRequestConfig.IMAGE_BASEURL = server.url();
        HttpRequestConfig_H5.BASEURL_H5 = server.url() + "/StudyTeach";
        HttpRequestConfig_H5.BASEURL_H5_new_v1 = server.url();
        HttpRequestConfig_H5.IMAGE_BASEURL_H5 = server.url();
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds. A condition that
     * throws (a view whose adapter the answer has not set yet) counts as not holding yet.
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        RuntimeException thrown = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                thrown = e;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what + " (last toast: " + lastToast() + ")", thrown);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until every request the app sent through xUtils is answered and its
     * answer handled, also the requests those answers send in turn; fails after ten seconds.
     * For a screen whose requests share one listener or race each other.
     */
    public static void idleUntilAnswered() {
        List<ThreadPoolExecutor> pools = requestPools();
        int[] quiet = {0};
        idleUntil("the app's requests to be answered", () -> {
            // a worker posts its answer to the main looper before it counts as done
            boolean done = allIdle(pools) && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = done ? quiet[0] + 1 : 0;
            return quiet[0] == 3;
        });
    }

    /** The thread pools xUtils runs the app's requests and tasks on. */
    private static List<ThreadPoolExecutor> requestPools() {
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        try {
            for (String[] s : new String[][]{{"org.xutils.http.HttpTask", "HTTP_EXECUTOR"},
                    {"org.xutils.http.HttpTask", "CACHE_EXECUTOR"}, {"org.xutils.common.task.TaskProxy", "sDefaultExecutor"}}) {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                pools.add(((org.xutils.common.task.PriorityExecutor) f.get(null)).getThreadPoolExecutor());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return pools;
    }

    private static boolean allIdle(List<ThreadPoolExecutor> pools) {
        return pools.stream().allMatch(p -> p.getActiveCount() == 0 && p.getQueue().isEmpty());
    }

    /** Lets time pass on the main looper, e.g. for a delayed message. */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Starts, resumes and shows an activity with the given intent. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Waits until the app starts the given screen, then, once the screens before it have their
     * answers (an answer handled later could send a request that takes the shared listener from
     * the new screen), starts it as the system would.
     */
    public static <T extends Activity> T next(Class<T> type) {
        return launch(type, nextIntent(type));
    }

    /** Waits until the app starts the given screen and returns its intent as the system hands it on. */
    public static Intent nextIntent(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        idleUntil("start of " + type.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                    return true;
                }
            }
            return false;
        });
        idleUntilAnswered();
        return parcelled(started[0]);
    }

    /** A copy of the intent through a parcel, so that its extras are copies as between screens. */
    public static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The intent the activity was last asked to start, after running the main looper. */
    public static Intent startedBy(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    public static void assertStarts(Activity activity, Class<?> type) {
        assertEquals(type.getName(), startedBy(activity).getComponent().getClassName());
    }

    /** The text of the last toast shown, also of the app's own toasts that carry their own view. */
    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        List<String> shown = toast.getView() == null ? new ArrayList<>() : texts(toast.getView());
        return shown.isEmpty() ? ShadowToast.getTextOfLatestToast() : shown.get(0);
    }

    /**
     * Taps a view of the activity, as a user a second after the last tap: the app's and xUtils'
     * guards against double taps are told that the last tap was long ago.
     */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        allowTap();
        assertTrue("view can't be tapped", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tells the app's and xUtils' guards against double taps that the last tap was long ago. */
    public static void allowTap() {
        try {
            for (Class<?> type : new Class<?>[]{com.xiao.parent.utils.CommonUtil.class,
                    Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")}) {
                Field last = type.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                last.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a shown dialog or sheet that holds the text, and returns that dialog. */
    public static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        idleUntil("a dialog with " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the item of a shown dialog or sheet whose text is the given one. */
    public static void pickSheetItem(String text) {
        click(find(dialogWith(text).getWindow().getDecorView(), text));
    }

    /** The shown view under root whose text is the given one. */
    public static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text a shown TextView of the tree holds, in tree order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text of the activity's text view with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result to the screen that asked for it, as the system does, and returns it. */
    public static Intent returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        Intent result = shadowOf(finished).getResultIntent();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** Pays every fee order in the store, as after a real payment: no arrears block the paid modules. */
    public void noArrears() {
        synchronized (server.store()) {
            for (com.google.gson.JsonElement order : server.store().table("feeOrders")) {
                order.getAsJsonObject().addProperty("orderStatus", "1");
                order.getAsJsonObject().addProperty("orderRealStatus", "1");
            }
        }
    }

    /** Taps the module of the home screen's grid with that name and returns the screen it opens. */
    public static Activity openModule(HomeActivity home, String name, Class<? extends Activity> screen) {
        tapModule(home, name);
        return next(screen);
    }

    /** Opens the module with that name from the home screen's list of all modules (全部应用). */
    public static Activity openFromAll(HomeActivity home, String name, Class<? extends Activity> screen) {
        tapModule(home, "全部应用");
        tapModule(next(HomeWholeServerActivity.class), name);
        return next(screen);
    }

    /** Taps the module of the screen's grid with that name. */
    public static void tapModule(Activity screen, String name) {
        idleUntil(name + " on the screen", () -> find(screen.getWindow().getDecorView(), name) != null);
        View row = find(screen.getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) row.getParent();
        allowTap();
        grid.performItemClick(row, grid.getPositionForView(row), 0);
    }

    /** Opens a module as the home screen's module table does for a module not on the home grid. */
    public static Activity openByFlag(HomeActivity home, String flag, Class<? extends Activity> screen) {
        ModuleControl.startActivity(home, flag, "0");
        return next(screen);
    }

    /** Runs the service the app asked to start, as the system would. */
    public static void runService(Class<? extends Service> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(type.getSimpleName() + " was not started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** A picture with that name in the device's Pictures folder, as the picker returns it. */
    public static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Taps 扫一扫 on the home tab, picks the kind of code and hands the scanning screen a picture
     * of a QR code holding the text, as the user picks it on the device; the home gets the result.
     * The picture is decoded from its pixels, so a test calling this runs with native graphics.
     */
    public static void scan(HomeActivity home, String kind, String text) throws Exception {
        click(home, R.id.tvScan);
        pickSheetItem(kind);
        CaptureActivity capture = next(CaptureActivity.class);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = new File(home.getExternalFilesDir("Pictures"), "qrcode.png");
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        handPicture(capture, file.getAbsolutePath());
        returnResult(home, capture);
    }

    /** Taps the view that picks a picture and hands back a photo as the picker would. */
    public static void pickPicture(Activity activity, View picture) {
        click(picture);
        try {
            handPicture(activity, picture("photo.jpg"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the picture picker the activity opened the picture at that path, as the user picks it. */
    private static void handPicture(Activity activity, String path) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(List.of(path));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that type in the tree, depth first, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the login screen and submits the account and password. */
    public static SysLoginActivity typeLogin(String account, String password) {
        SysLoginActivity login = launch(SysLoginActivity.class);
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        click(login, R.id.btn);
        return login;
    }

    /**
     * Logs in through the login screen, picking the pupil 王小明, and returns the home screen once
     * its first requests are answered (a later answer would take the shared listener back from a
     * screen the test opens next).
     */
    public static HomeActivity signIn(String account, String password) {
        typeLogin(account, password);
        pickSheetItem("王小明");
        HomeActivity home = next(HomeActivity.class);
        assertNotNull(home);
        idleUntilAnswered();
        return home;
    }
}
