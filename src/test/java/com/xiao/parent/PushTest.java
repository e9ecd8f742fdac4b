/*
 * Delivers push messages to the Robolectric application through JPushInterface.deliver and checks
 * which screen, if any, is started next. Each test signs in and clears the queue of started
 * activities first, so that only activities caused by the delivered push are seen.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.xiao.parent.ui.activity.HomeNoticeActivity;
import com.xiao.parent.ui.activity.SysLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A push notification the parent opens leads to its module's screen, or to login when signed out. */
public class PushTest extends AppTestCase {

    @Test
    public void anOpenedNoticePushOpensTheNoticesWithTheArrears() {
        signIn(ACCOUNT, PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        // The queue is cleared after sign-in so that an activity started by the sign-in is not
        // mistaken for one started by the push.
        shadowOf(app).clearNextStartedActivities();
        JPushInterface.deliver(app, "p5011001", "{\"from\":\"1\"}");
        HomeNoticeActivity notices = next(HomeNoticeActivity.class);
        assertEquals(MyApplication.getNopay(), notices.getIntent().getStringExtra("nopay"));
        // Only the NEW_TASK bit is masked and compared because other flags may also be set. The
        // push is delivered on the application context, and Android needs NEW_TASK to start an
        // activity from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, notices.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aPushForAnotherDeviceOrAnUnknownCodeOpensNothingAndSignedOutItOpensLogin() {
        signIn(ACCOUNT, PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        JPushInterface.deliver(app, "p5021003", "{\"from\":\"1\"}");
        JPushInterface.deliver(app, "p5011001", "{\"from\":\"99\"}");
        // The condition is always true, so the call is there only for its idling. It lets both
        // deliveries be handled before the check that no activity started.
        idleUntil("the broadcasts", () -> true);
        assertNull(shadowOf(app).getNextStartedActivity());

        // After sign-out, the code that opened the notices above leads to the login screen
        // instead.
        MyApplication.getInstance().exitLogin(app);
        shadowOf(app).clearNextStartedActivities();
        JPushInterface.deliver(app, "p5011001", "{\"from\":\"2\"}");
        next(SysLoginActivity.class);
    }
}
