/*
 * Decides where the app goes after launch: the guide screen on first run, the login screen when no
 * saved credentials exist or auto-login fails, or the home screen after a chained sign-in. After
 * the storage permissions are requested, initViews loads saved account data and waits for the
 * update check's callback before it picks a route. Auto-login is a chain of requests that share
 * one response listener: login, then contact list, then class group members, then token. onSuccess
 * tells the steps apart by request path, and dataDeal does the work for each step. Screen changes
 * go through MyHandler messages, so pending delayed jumps can be dropped in onDestroy.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.umeng.analytics.MobclickAgent;
import com.xiao.parent.R;
import com.xiao.parent.data.DBManager;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.data.entity.ContactEntity;
import com.xiao.parent.manager.JPushManager;
import com.xiao.parent.manager.UpdateManager;
import com.xiao.parent.service.DBService;
import com.xiao.parent.service.NetPhoneAnswerService;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.DialogCommonOneBtn;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_sys_splash)
public class SysSplashActivity extends BaseActivity implements DialogCommonOneBtn.DialogCommonOneBtnConfirmCallback {

    //判断应用是否第一次启动
    private boolean isFirst;
    /**
     * Message codes handled by MyHandler; each starts its target screen and finishes this
     * activity.
     */
    private static final int FLAG_GUIDE = 0;
    private static final int FLAG_LOGIN = 1;
    private static final int FLAG_MAIN = 2;
    /**
     * Delay in milliseconds before a FLAG_LOGIN jump, so the splash stays visible for two seconds.
     */
    private static final int DELAY = 2000;
    private Handler handler;

    //检查更新相关
    private UpdateManager updateManager;

    private JPushManager jPushManager;

    /**
     * Request paths; onSuccess compares the response path against these to learn which step of the
     * auto-login chain has finished.
     */
    private String url_login = "/API/parent/pLoginV634.do";
    private String url_contactlist = "/API/parent/teacherContactListV634.do";
    private String url_studentinclassgroupmemberlist = "/API/parent/getClassGroupMemberV634.do";
    /**
     * Sent with httpRequestForNewV1Post rather than httpRequest, and answered with rescode "0" on
     * success instead of "1".
     */
    private String url_tokenLoginV1 = "/api/tms-auth-center/v1/inner/login";

    private String account;
    private String password;
    /**
     * Saved login model read from preferences; after login it is replaced by the entry in the
     * returned list with the same talkId and saved back at the end of the chain.
     */
    private LoginBean item;
    /**
     * School and class of the matched student; both stay null unless the login list holds an entry
     * with the saved talkId.
     */
    private String schoolId;
    private String classId;

    /**
     * Accounts returned by the login response; saved whole under "loginlist".
     */
    private List<LoginBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the permission request, because the update callback and the request
        // callbacks post to it.
        handler = new MyHandler(this);

        // initViews runs when all permissions are granted or after any denial, but not when only
        // some are granted.
        XXPermissions.with(this)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            initViews();
                        } else {
                            CommonUtil.StartToast(SysSplashActivity.this, "部分权限失败");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            CommonUtil.StartToast(SysSplashActivity.this, "被永久拒绝授权，请在设置页面手动授予数据库权限");
                            // Opens the system settings page for this app so the user can grant
                            // the permissions by hand.
                            XXPermissions.startPermissionActivity(SysSplashActivity.this);
                        } else {
                            CommonUtil.StartToast(SysSplashActivity.this, "获取权限失败");
                        }
                        // Startup continues even without the permissions.
                        initViews();
                    }
                });
    }

    @Override
    public void initViews() {
        account = SharedPreferencesUtil.getString(this, "account", "");
        password = SharedPreferencesUtil.getString(this, "password", "");
        // Null when no login model has been saved yet.
        item = (LoginBean) SharedPreferencesUtil.getObj(this, "loginmodel");
        mList = new ArrayList<LoginBean>();

        updateManager = new UpdateManager(this);
        // The routing decision is made only in the listener set below, so nothing navigates until
        // the update manager reports back.
        updateManager.checkUpdate(this);

        jPushManager = JPushManager.getInstence(this);

        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);

        updateManager.setUpdateListener(new UpdateManager.UpdateListener() {

            @Override
            public void update(boolean state) {
                // Defaults to true, so a fresh install with no saved flag goes to the guide
                // screen.
                isFirst = SharedPreferencesUtil.getBoolean(SysSplashActivity.this, "isfirst", true);
                if (isFirst) {
                    handler.sendEmptyMessage(FLAG_GUIDE);
                } else {
                    // Auto-login needs account, password and a talkId on the base class's login
                    // model; if any is missing the login screen opens after DELAY.
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && mLoginModel != null && !TextUtils.isEmpty(mLoginModel.talkId)) {
                        login();
                        // The online flag is saved as soon as the login request is sent, before
                        // its response arrives.
                        SharedPreferencesUtil.saveBoolean(SysSplashActivity.this, "user_in_line", true);
                    } else {
                        handler.sendEmptyMessageDelayed(FLAG_LOGIN, DELAY);
                    }
                }
            }

        });

    }

    /**
     * Static, with a weak reference to the activity, so pending delayed messages do not keep it
     * alive; a message that arrives after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<SysSplashActivity> activityRef;

        public MyHandler(SysSplashActivity activity) {
            activityRef = new WeakReference<SysSplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SysSplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case FLAG_GUIDE:
                    activity.startActivity(new Intent(activity, SysGuideActivity.class));
                    activity.finish();
                    break;

                case FLAG_LOGIN:
                    activity.startActivity(new Intent(activity, SysLoginActivity.class));
                    activity.finish();
                    break;

                case FLAG_MAIN:
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                    activity.finish();
                    break;

            }
        }

    }

    /**
     * 显示对话框
     */
    private DialogCommonOneBtn hintDialog;

    /**
     * The dialog is built on the first call only; later calls reuse it, keeping the first title.
     * Its button calls confirm().
     */
    private void showHintDialog(String title) {
        if (null == hintDialog) {
            hintDialog = new DialogCommonOneBtn(this);
            hintDialog.setOneBtnConfirmCallback(this);
            hintDialog.setDialogTitle(title);
            hintDialog.setDialogBtn("确定");
        }
        hintDialog.getDialog().show();
    }

    private void login() {
        // Each request registers this activity as the listener again before sending.
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.login(url_login, account, password);
        mRequestUtil.httpRequest(this, params);
    }

    private void getContactList() {
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.contactlist(url_contactlist, schoolId, classId);
        mRequestUtil.httpRequest(this, params);
    }

    private void getStudentInClassGroupMemberList() {
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.inclassgroupmemberlist(url_studentinclassgroupmemberlist, schoolId, classId);
        mRequestUtil.httpRequest(this, params);
    }

    private void getToken() {
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.getToken(url_tokenLoginV1, password);
        mRequestUtil.httpRequestForNewV1Post(this, params);
    }

    @Override
    public void onSuccess(String responseUrl, int resultCode, String rescode, String resmessage, JSONObject resBody) {
        // Separate checks rather than else-if; each response path matches at most one branch.
        if (responseUrl.equals(url_login)) {
            // rescode "1" means login succeeded; any other code sends the user to the login screen
            // after DELAY.
            if (rescode.equals("1")) {
                dataDeal(TYPE0, resBody);
            } else {
                handler.sendEmptyMessageDelayed(FLAG_LOGIN, DELAY);
            }
        }
        if (responseUrl.equals(url_contactlist)) {
            dataDeal(TYPE1, resBody);
        }

        if (responseUrl.equals(url_studentinclassgroupmemberlist)) {
            dataDeal(TYPE2, resBody);
        }
        if (responseUrl.equals(url_tokenLoginV1)){
            if (TextUtils.equals(rescode,"0")){
                String tokenType = resBody.optString("tokenType");
                String token = resBody.optString("accessToken");
                String refreshToken = resBody.optString("refreshToken");

                if (mLoginModel != null && !TextUtils.isEmpty(tokenType) &&!TextUtils.isEmpty(token) &&!TextUtils.isEmpty(refreshToken)){
                    // Tokens are stored under keys prefixed with the talkId, e.g. talkId "abc"
                    // gives "abctokenType"; when any token field is empty nothing is stored, yet
                    // the home screen still opens.
                    SharedPreferencesUtil.saveString(this,mLoginModel.talkId+"tokenType",tokenType);
                    SharedPreferencesUtil.saveString(this,mLoginModel.talkId+"accessToken",token);
                    SharedPreferencesUtil.saveString(this,mLoginModel.talkId+"refreshToken",refreshToken);
                }
            }
            //拿token不管怎样都先连着主界面
            handler.sendEmptyMessage(FLAG_MAIN);
        }
    }

    @Override
    public void onFailure(String responseUrl, HttpException error, String msg) {
        // The passed message is replaced by a fixed string; a failure at any step of the chain
        // opens the login screen at once instead of through the handler.
        msg = getString(R.string.toast_auto_login_fail);
        CommonUtil.StartToast(this, msg);
        Intent intent = new Intent(this, SysLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void dataDeal(int tag, JSONObject resBody) {
        switch (tag) {
            case TYPE0:
                // Login step: parses "list" into LoginBean entries and stops at the login screen
                // when it is empty or missing.
                mList = GsonTool.jsonArray2List(resBody.optJSONArray("list"), LoginBean.class);
                if (mList != null && mList.size() > 0) {
                    SharedPreferencesUtil.saveObj(SysSplashActivity.this, "loginlist", mList);

                    // Finds the account whose talkId matches the saved one; with no match schoolId
                    // stays null and the "0" route below goes to the login screen.
                    if (!TextUtils.isEmpty(item.talkId)) {
                        for (LoginBean b : mList) {
                            if (b.talkId.equals(item.talkId)) {
                                schoolId = b.studentSchoolId;
                                classId = b.studentClassId;
                                item = b;
                                break;
                            }
                        }
                    }
                    closeProgressDialog();
                    // toPage picks the next step: "0" continues the chain, "1" asks to bind a
                    // phone and change the password, "2" asks to change the password, "3" opens
                    // code verification; any other value does nothing.
                    String next_login_flag = resBody.optString("toPage");
                    if (TextUtils.isEmpty(next_login_flag)) {
                        CommonUtil.StartToast(SysSplashActivity.this, "数据错误，请稍后再试");
                        handler.sendEmptyMessageDelayed(FLAG_LOGIN, DELAY);
                    } else {
                        // Used only by the "3" route.
                        Intent intent = new Intent();
                        if (next_login_flag.equals("0")) {
                            if (!TextUtils.isEmpty(schoolId)) {
                                getContactList();
                            } else {
                                handler.sendEmptyMessageDelayed(FLAG_LOGIN, DELAY);
                            }
                        } else if (next_login_flag.equals("1")) {
                            // Remembered so confirm() knows which screen the dialog button should
                            // open.
                            typeMode = "1";
                            showHintDialog("为了保障您的账户安全，请绑定手机号并修改初始密码");
                        } else if (next_login_flag.equals("2")) {
                            typeMode = "2";
                            showHintDialog("为了保障您的账户安全，请修改初始密码");
                        } else if (next_login_flag.equals("3")) {
                            intent.setClass(SysSplashActivity.this, SysCheckCodeForUUidActivity.class);
                            intent.putExtra("title", "登录");
                            intent.putExtra("parentId", item.parentId);
                            intent.putExtra("phoneStr", item.phone);
                            // The result comes back in onActivityResult under CHECKCODE and
                            // resumes the chain there.
                            startActivityForResult(intent, CHECKCODE);
                        }
                    }

                } else {
                    handler.sendEmptyMessageDelayed(FLAG_LOGIN, DELAY);
                }

                break;

            case TYPE1:
                // Contact step: contacts are inserted only when the list is non-empty, but the
                // member request is sent either way.
                List<ContactEntity> list = GsonTool.jsonArray2List(resBody.optJSONArray("list"), ContactEntity.class);
                if (list != null && list.size() > 0) {
                    DBManager m = new DBManager(SysSplashActivity.this);
                    m.insertContactList(list);
                }

                getStudentInClassGroupMemberList();
                break;

            case TYPE2:
                // Member step: the raw response is handed to DBService as a string extra, then the
                // push alias is set, the matched account saved, the call service started and the
                // token requested.
                Intent mIntentService = new Intent(this, DBService.class);
                mIntentService.putExtra("data", resBody.toString());
                this.startService(mIntentService);

                jPushManager.setAlias(item.talkId);

                SharedPreferencesUtil.saveObj(SysSplashActivity.this, "loginmodel", item);
                // 网络电话登录，接听来电
                startService(new Intent(this, NetPhoneAnswerService.class));
                //拿token
                getToken();
                break;
        }
    }

    @Override
    public void confirm() {
        // Opens the chosen screen without finishing the splash; with typeMode empty nothing opens.
        Intent intent = new Intent();
        if (typeMode.equals("1")) {
            intent.setClass(SysSplashActivity.this, SysBindingPhoneNumActivity.class);
            intent.putExtra("title", getString(R.string.title_modify_phone));
            startActivity(intent);
        } else if (typeMode.equals("2")) {
            intent.setClass(SysSplashActivity.this, SysFindOrModifyPasswordActivity.class);
            intent.putExtra("title", "修改密码");
            intent.putExtra("phone", item.phone);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful verification resumes the chain; a cancelled one leaves the splash
        // screen in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHECKCODE:
                    if (!TextUtils.isEmpty(schoolId)) {
                        getContactList();
                    } else {
                        handler.sendEmptyMessageDelayed(FLAG_LOGIN, DELAY);
                    }
                    break;

            }
        }
    }

    /**
     * Request code passed to startActivityForResult for the verification screen.
     */
    private final int CHECKCODE = 1001;

    @Override
    protected void onResume() {
        super.onResume();
        // Push statistics calls paired with the activity's resume and pause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clears pending navigation messages so a delayed FLAG_LOGIN cannot start the login screen
        // after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Empty until a toPage "1" or "2" response; TYPE0 to TYPE2 are the dataDeal tags for the
     * login, contact and member steps.
     */
    private String typeMode = "";
    private static final int TYPE0 = 0;
    private static final int TYPE1 = 1;
    private static final int TYPE2 = 2;
}
