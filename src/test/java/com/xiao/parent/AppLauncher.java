package com.xiao.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.xiao.parent.ui.activity.SysGuideActivity;
import com.xiao.parent.ui.activity.SysLoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would (README, "Start"): the local server runs and the base URLs point
 * at it, the launcher activity of the manifest starts, and each screen the app opens is started in
 * turn until it stops opening new ones. With -Dapp.account and -Dapp.password the guide is paged
 * through and the login screen filled in, and the first pupil picked. The last screen's texts are printed and a screenshot is
 * saved to target/screenshot.png. Not a test: run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestCase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = follow(Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get());
        String account = System.getProperty("app.account");
        if (screen instanceof SysGuideActivity && account != null) {
            android.support.v4.view.ViewPager pager = screen.findViewById(R.id.viewpager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            click(screen, R.id.btn);
            screen = follow(screen);
        }
        if (screen instanceof SysLoginActivity && account != null) {
            ((EditText) screen.findViewById(R.id.etAccount)).setText(account);
            ((EditText) screen.findViewById(R.id.etPassword)).setText(System.getProperty("app.password", ""));
            click(screen, R.id.btn);
            idleUntil("the login", () -> shadowOf(app).peekNextStartedActivity() != null || sheetShown() || lastToast() != null);
            if (sheetShown()) {
                pickSheetItem(pupilName());
            }
            screen = follow(screen);
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts:  " + texts(decor));
        System.out.println("Toast:  " + lastToast());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /** Starts each screen the app opens, after letting its delays pass, until none is opened. */
    private Activity follow(Activity screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 10; i++) {
            long deadline = System.currentTimeMillis() + 3000;
            while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
                passTime(100);
                Thread.sleep(20);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return screen;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        return screen;
    }

    private boolean sheetShown() {
        return pupilName() != null;
    }

    /** The first pupil's name in a shown pupil picker, or null. */
    private String pupilName() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            java.util.List<String> shown = texts(d.getWindow().getDecorView());
            if (d.isShowing() && shown.contains(RuntimeEnvironment.getApplication().getString(R.string.sheet_login_title))) {
                return shown.get(shown.indexOf(RuntimeEnvironment.getApplication().getString(R.string.sheet_login_title)) + 1);
            }
        }
        return null;
    }
}
