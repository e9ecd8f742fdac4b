/*
 * Drives the launch and login screens end to end under Robolectric against the test server. Each
 * test follows the screens that the previous one starts, and checks what the app keeps in shared
 * preferences or what the server store holds. The cases cover the first launch through the guide,
 * a denied storage permission, login success and refusal, an empty account, a second launch that
 * logs in from the stored login, and a server-required password change followed by a login with
 * the new password.
 */
package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.SysFindOrModifyPasswordActivity;
import com.xiao.parent.ui.activity.SysGuideActivity;
import com.xiao.parent.ui.activity.SysLoginActivity;
import com.xiao.parent.ui.activity.SysSplashActivity;
import com.xiao.parent.ui.bean.LoginBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** The launch and login chain: splash, guide, login, its detours, and the stored login. */
public class StartChainTest extends AppTestCase {

    @Test
    public void firstStartGoesThroughTheGuideToLogin() {
        SysSplashActivity splash = launch(SysSplashActivity.class);
        SysGuideActivity guide = next(SysGuideActivity.class);
        // The guide's button leads on to login and also clears the isfirst preference, as the last
        // assertion checks.
        click(guide, R.id.btn);
        next(SysLoginActivity.class);
        // By now the splash has finished itself and is not left on the back stack.
        assertTrue(splash.isFinishing());
        assertFalse(SharedPreferencesUtil.getBoolean(guide, "isfirst", true));
    }

    @Test
    public void aDeniedStoragePermissionStillLeadsOnToTheGuide() {
        // Both storage permissions are denied on the application shadow before launch; the splash
        // must still move on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        launch(SysSplashActivity.class);
        next(SysGuideActivity.class);
    }

    @Test
    public void loginWithTheSeededAccountReachesHomeAndIsStored() {
        signIn(ACCOUNT, PASSWORD);
        // The logged-in bean is read back from the "loginmodel" key; its talkId prefixes the
        // access-token key checked below.
        LoginBean stored = (LoginBean) SharedPreferencesUtil.getObj(RuntimeEnvironment.getApplication(), "loginmodel");
        assertEquals("王小明", stored.studentName);
        assertEquals(ACCOUNT, SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "account", ""));
        assertTrue(SharedPreferencesUtil.getBoolean(RuntimeEnvironment.getApplication(), "user_in_line", false));
        assertFalse(SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), stored.talkId + "accessToken", "").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        SysLoginActivity login = typeLogin(ACCOUNT, "654321");
        // The message comes from the server, so the test polls the latest toast until it matches.
        idleUntil("the server's answer", () -> "账号或密码错误".equals(lastToast()));
        // No screen was started and the login screen stays open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyAccountIsRefusedBeforeAnyRequest() {
        SysLoginActivity login = typeLogin("", PASSWORD);
        assertEquals(login.getString(R.string.toast_please_input_account), lastToast());
        // btn is a static field of SysLoginActivity, and it is still enabled after the empty
        // account is refused.
        assertTrue(SysLoginActivity.btn.isEnabled());
    }

    @Test
    public void secondStartWithTheStoredLoginLogsInByItself() {
        signIn(ACCOUNT, PASSWORD);
        // With isfirst false the splash skips the guide, and the stored login from signIn takes it
        // straight to home.
        SharedPreferencesUtil.saveBoolean(RuntimeEnvironment.getApplication(), "isfirst", false);
        launch(SysSplashActivity.class);
        next(HomeActivity.class);
    }

    @Test
    public void aPasswordChangeAskedByTheServerMakesTheNewOneLogIn() {
        // Flagging the seeded parent in the server store makes the next login ask for a password
        // change.
        JsonObject parent = server.store().find("parents", "account", ACCOUNT);
        parent.addProperty("mustChangePassword", true);
        SysLoginActivity login = typeLogin(ACCOUNT, PASSWORD);
        click(dialogWith("为了保障您的账户安全，请修改初始密码").findViewById(R.id.dialog_btnConfirm));
        SysFindOrModifyPasswordActivity modify = next(SysFindOrModifyPasswordActivity.class);
        // The modify screen arrives with the parent's phone number already filled in.
        assertEquals("13800138000", ((TextView) modify.findViewById(R.id.phoneNumber)).getText().toString());
        click(modify, R.id.btn_get);
        // No SMS is delivered, so the code is read from the server's smsCodes table once the
        // request has stored it.
        idleUntil("the SMS code", () -> server.store().find("smsCodes", "phone", "13800138000") != null);
        String code = Store.str(server.store().find("smsCodes", "phone", "13800138000"), "code");
        ((EditText) modify.findViewById(R.id.identifying_code)).setText(code);
        ((EditText) modify.findViewById(R.id.newPassword)).setText("abc12345");
        ((EditText) modify.findViewById(R.id.affirmPassword)).setText("abc12345");
        click(modify, R.id.btn_ok);
        // The screen finishes once the server accepts the new password.
        idleUntil("the new password", () -> modify.isFinishing());

        // The old password must now be refused before the new one logs in.
        typeLogin(ACCOUNT, PASSWORD);
        idleUntil("the old password refused", () -> "账号或密码错误".equals(lastToast()));
        signIn(ACCOUNT, "abc12345");
    }
}
