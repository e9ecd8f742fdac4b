/*
 * Runs a parent login chain. It checks the typed account and password, posts the login, and then
 * acts on the server's toPage value: it either continues, asks the user to bind a phone or change
 * the password, or opens a code-check screen. On the normal path a student entry is picked,
 * automatically when the server returns one and from an action sheet when it returns several. The
 * chain then fetches teacher contacts, then class group members, stores the results, starts two
 * services, requests tokens and ends in EMManager.login. Every response arrives in onSuccess,
 * which routes by request URL into dataDeal. The fields schoolId, classId, loginBean and mList
 * carry state from one step to the next, so each request depends on the step before it.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.data.DBManager;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.data.entity.ContactEntity;
import com.xiao.parent.manager.EMManager;
import com.xiao.parent.service.DBService;
import com.xiao.parent.service.NetPhoneAnswerService;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LargeDataForStuGroup;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ActionSheetDialog;
import com.xiao.parent.view.DialogCommonOneBtn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
@ContentView(R.layout.activity_sys_login)
public class SysLoginActivity extends BaseActivity implements
        DialogCommonOneBtn.DialogCommonOneBtnConfirmCallback {

    @ViewInject(R.id.etAccount)
    private EditText etAccount;
    @ViewInject(R.id.etPassword)
    private EditText etPassword;

    // 声明静态按钮变量
    public static Button btn;

    /**
     * These paths are also the routing keys in onSuccess, which compares the response URL with
     * equals, so each one must stay distinct.
     */
    private String url_login = "/API/parent/pLoginV634.do";
    private String url_contactlist = "/API/parent/teacherContactListV634.do";
    private String url_studentinclassgroupmemberlist = "/API/parent/getClassGroupMemberV634.do";

    /**
     * This request is sent through httpRequestLoginToken rather than httpRequest, and its success
     * code is "0" rather than "1".
     */
    private String url_tokenLoginV1 = "/api/tms-auth-center/v1/inner/login";//使用token请求

    /**
     * Request code for the code-check screen; onActivityResult resumes the chain only when it sees
     * this code.
     */
    private final int CHECKCODE = 1001;

    private String schoolId;
    private String classId;
    private String account;
    private String password;
    /**
     * The student entry chosen for this login. It stays null until a login response is parsed, and
     * token saving, confirm() and the final EMManager.login all read it.
     */
    private LoginBean loginBean;
    /**
     * Every student entry returned by the login call; the action sheet and the selection index
     * both read this list.
     */
    private List<LoginBean> mList;
    private DialogCommonOneBtn hintDialog; // 提示dialog
    private Intent intent;

    /**
     * These constants select the dataDeal branch: 0 parses the login list, 1 handles teacher
     * contacts and 2 handles class group members.
     */
    private static final int TYPE0 = 0;
    private static final int TYPE1 = 1;
    private static final int TYPE2 = 2;

    @ViewInject(R.id.tvForgetPwd)
    private TextView tvForgetPwd;
    @ViewInject(R.id.tvUserAgreement)
    private TextView tvUserAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // btn is static and shared. onDestroy clears it only if it still points at this activity's
        // own view, so a newer instance that has already replaced it keeps its button.
        btn = (Button) findViewById(R.id.btn);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (btn == findViewById(R.id.btn)) {
            btn = null;
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        // Starting with empty strings keeps these fields non-null before the first login.
        classId = "";
        schoolId = "";
        password = "";
        account = "";

        mList = new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This local variable shadows the field. It only pre-fills the input from the "account"
        // preference and puts the cursor at the end of the text.
        String account = SharedPreferencesUtil.getString(this, "account", "");
        if (!TextUtils.isEmpty(account)) {
            etAccount.setText(account);
            etAccount.setSelection(account.length());
        }
    }

    private void login() {
        // The button stays disabled until onSuccess, onFailure, the sheet's forbidden branch or
        // the back key enables it again, which blocks repeated login taps.
        btn.setEnabled(false);
        // The listener is set again before each request so that the response is delivered to this
        // activity's onSuccess and onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // 账号，密码
        RequestParams params = mApiImpl.login(url_login, account,
                Utils.md5Encrypt(password));
        // The password goes through Utils.md5Encrypt before it is sent. The field keeps the typed
        // value because getToken hashes it again later.
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 获取老师通讯录
     */
    private void getContactList() {
        // This step depends on schoolId and classId, set either from the first list entry in
        // dataDeal or from the action sheet selection.
        mRequestUtil.setResponseListener(this);
        // 学校id,班级id
        RequestParams params = mApiImpl.contactlist(url_contactlist, schoolId,
                classId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 获取学生通讯录
     */
    private void getStudentInClassGroupMemberList() {
        mRequestUtil.setResponseListener(this);
        // 学校id,班级id
        RequestParams params = mApiImpl.inclassgroupmemberlist(
                url_studentinclassgroupmemberlist, schoolId, classId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 获取Token
     */
    private void getToken() {
        mRequestUtil.setResponseListener(this);
        // Only the TYPE2 branch calls this, so it runs after both contact lists have loaded. At
        // that point password still holds the value typed at login.
        RequestParams params = mApiImpl.getToken(url_tokenLoginV1, Utils.md5Encrypt(password));
        mRequestUtil.httpRequestLoginToken(false, this, params, true);
    }

    @Event({R.id.btn, R.id.tvForgetPwd, R.id.tvUserAgreement})
    private void onClick(View v) {
        // A fast repeated tap is ignored before any branch runs.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            // 登录
            case R.id.btn:
                loginDeal();
                break;
            // 忘记密码
            case R.id.tvForgetPwd:
                intent = new Intent(this,
                        SysFindOrModifyPasswordActivity.class);
                intent.putExtra("isShow", true);
                startActivity(intent);
                break;
            // 用户协议
            case R.id.tvUserAgreement:
                CommonUtil.toUserAgreementActivity(this, "/API/parent/userAgreementV460.do", getString(R.string.title_user_agreement));
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestType, String resultCode,
                          String resultMsg, JSONObject resultJSON) {
        closeProgressDialog();
        // The button is enabled again before routing, whatever the URL. The null check covers the
        // case where onDestroy has already cleared btn.
        if (btn != null) btn.setEnabled(true);
        // The three parent APIs treat "1" as success and show resultMsg otherwise; on success
        // dataDeal continues the chain with the matching TYPE.
        if (url.equals(url_login)) {// 登录
            if (resultCode.equals("1")) {
                dataDeal(TYPE0, resultJSON);
            } else {
                CommonUtil.StartToast(this, resultMsg);
            }
        } else if (url.equals(url_contactlist)) {// 老师通讯录
            if (resultCode.equals("1")) {
                dataDeal(TYPE1, resultJSON);
            } else {
                CommonUtil.StartToast(this, resultMsg);
            }
        } else if (url.equals(url_studentinclassgroupmemberlist)) {// 学生通讯录
            if (resultCode.equals("1")) {
                dataDeal(TYPE2, resultJSON);
            } else {
                CommonUtil.StartToast(this, resultMsg);
            }
        } else if (url.equals(url_tokenLoginV1)) {// 登录时使用token
            if (TextUtils.equals(resultCode, "0")) {
                String tokenType = resultJSON.optString("tokenType");
                String accessToken = resultJSON.optString("accessToken");
                String refreshToken = resultJSON.optString("refreshToken");
                // The tokens are saved only when all three are non-empty, under keys prefixed with
                // talkId; for example, talkId "abc" gives the key "abctokenType".
                if (loginBean != null) {
                    if (!TextUtils.isEmpty(tokenType)
                            && !TextUtils.isEmpty(accessToken)
                            && !TextUtils.isEmpty(refreshToken)) {
                        SharedPreferencesUtil.saveString(SysLoginActivity.this, loginBean.talkId + "tokenType", tokenType);
                        SharedPreferencesUtil.saveString(SysLoginActivity.this, loginBean.talkId + "accessToken", accessToken);
                        SharedPreferencesUtil.saveString(SysLoginActivity.this, loginBean.talkId + "refreshToken", refreshToken);
                    }
                }
            } else {
                CommonUtil.StartToast(this, resultMsg);
            }
            // 登录环信
            EMManager.login(SysLoginActivity.this, loginBean);
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        // A failure only clears the progress dialog and the button, with no toast. The chain stops
        // at that step and the user has to tap login again.
        if (btn != null) btn.setEnabled(true);
    }

    /**
     * 弹出提示对话框
     *
     * @param msg
     */
    private void showHintDialog(String msg) {
        // The dialog is built once and reused; each later call changes only its title.
        if (hintDialog == null) {
            hintDialog = new DialogCommonOneBtn(this);
            // 监听器
            hintDialog.setOneBtnConfirmCallback(this);
            hintDialog.setDialogBtn("确定");
        }
        hintDialog.setDialogTitle(msg);

        hintDialog.getDialog().show();
    }

    @Override
    public void dataDeal(int type, JSONObject result) {
        switch (type) {
            case TYPE0:
                // If the list is missing or empty, the method returns without a message.
                mList = GsonTool.jsonArray2List(result.optJSONArray("list"),
                        LoginBean.class);

                if (mList == null || mList.size() <= 0) {
                    closeProgressDialog();
                    if (btn != null) btn.setEnabled(true);
                    return;
                }

                // The whole list is saved under "loginlist" before any entry is chosen.
                SharedPreferencesUtil.saveObj(SysLoginActivity.this, "loginlist", mList);

                // The first entry is the default selection. The action sheet overwrites it when
                // the user picks a different student.
                schoolId = mList.get(0).studentSchoolId;
                classId = mList.get(0).studentClassId;
                loginBean = mList.get(0);
                closeProgressDialog();
                if (btn != null) btn.setEnabled(true);

                // toPage "0" continues the chain. "1" and "2" set typeMode and show a dialog whose
                // confirm() picks the next screen. "3" opens code checking. Any other non-empty
                // value does nothing, and an empty value shows a toast.
                String toPage = result.optString("toPage");
                if (!TextUtils.isEmpty(toPage)) {

                    Intent intent = new Intent();
                    // 正常登录，直接跳转
                    if (toPage.equals("0")) {
                        // With exactly one entry the chain continues directly, which skips the
                        // sheet's studentStatus check and its "student_id" save.
                        switch (mList.size()) {
                            case 1:
                                getContactList();
                                break;
                            default:
                                closeProgressDialog();
                                actionSheetDialog();
                                break;
                        }
                        // 绑定手机号并修改初始密码
                    } else if (toPage.equals("1")) {
                        // confirm() reads typeMode once the user dismisses the hint dialog.
                        typeMode = "1";
                        showHintDialog("为了保障您的账户安全，请绑定手机号并修改初始密码");
                        // 修改初始密码
                    } else if (toPage.equals("2")) {
                        typeMode = "2";
                        showHintDialog("为了保障您的账户安全，请修改初始密码");
                        // 验证码
                    } else if (toPage.equals("3")) {
                        intent.setClass(SysLoginActivity.this,
                                SysCheckCodeForUUidActivity.class);
                        // 登录标识
                        intent.putExtra("title", "登录");
                        intent.putExtra("phoneStr", loginBean.phone);
                        intent.putExtra("parentId", loginBean.parentId);
                        // The result is handled in onActivityResult under CHECKCODE.
                        startActivityForResult(intent, CHECKCODE);
                    }
                } else {
                    CommonUtil.StartToast(SysLoginActivity.this, "数据错误，请稍后再试");
                }
                break;

            case TYPE1:
                // Contacts are written to the database only when the list is non-empty, and the
                // chain moves on to group members either way.
                List<ContactEntity> list = GsonTool.jsonArray2List(result.optJSONArray("list"), ContactEntity.class);
                if (list != null && list.size() > 0) {
                    DBManager dbManager = new DBManager(this);
                    dbManager.insertContactList(list);
                }
                // 获取学生通讯录
                getStudentInClassGroupMemberList();
                break;
            case TYPE2:
                closeProgressDialog();
                // 开始服务添加数据库数据
                intent = new Intent(SysLoginActivity.this, DBService.class);
                // The full response JSON goes into the LargeDataForStuGroup singleton instead of
                // the Intent before DBService starts. After that the chosen loginBean is saved as
                // "loginmodel", the call-answer service starts and the token request is sent.
                LargeDataForStuGroup.getInstance().setData(result.toString());
                startService(intent);
                // 存储Model对象
                SharedPreferencesUtil.saveObj(SysLoginActivity.this,
                        "loginmodel", loginBean);
                // 网络电话登录，接听来电
                startService(new Intent(this, NetPhoneAnswerService.class));
                // 获取token
                getToken();
                break;
            default:
                break;
        }
    }

    /**
     * 登录处理
     */
    private void loginDeal() {

        // Both values are trimmed before the checks, so " abc12 " becomes "abc12" with 5
        // characters and fails the minimum length of 6.
        account = etAccount.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            CommonUtil.StartToast(this,
                    getString(R.string.toast_please_input_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonUtil.StartToast(this,
                    getString(R.string.toast_please_input_password));
            return;
        }
        if (password.length() < 6) {
            CommonUtil.StartToast(this, getString(R.string.toast_pwd_can_not_lessthansix));
            return;
        }
        login();
    }

    // 弹出框
    private void actionSheetDialog() {
        // The sheet cannot be cancelled or dismissed by an outside touch, so the user has to pick
        // a student to continue.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder();
        actionSheetDialog.setTitle(getString(R.string.sheet_login_title));
        actionSheetDialog.setCancelable(false);
        actionSheetDialog.setCanceledOnTouchOutside(false);
        for (LoginBean model : mList) {
            actionSheetDialog.addSheetItem(model.studentName, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The code treats which as 1-based; tapping the first item gives which
                            // 1, which maps to mList.get(0).
                            which = which - 1;
                            schoolId = mList.get(which).studentSchoolId;
                            classId = mList.get(which).studentClassId;
                            loginBean = mList.get(which);
                            String stuStatus = loginBean.studentStatus;
                            // A studentStatus of "1" blocks this student with a toast and enables
                            // the button again without any request. Any other status saves
                            // "student_id" and fetches contacts.
                            if (!TextUtils.isEmpty(stuStatus) && stuStatus.equals("1")) {
                                CommonUtil.StartToast(SysLoginActivity.this, getString(R.string.toast_msg_forbidden));
                                btn.setEnabled(true);
                            } else {
                                showProgressDialog("");
                                SharedPreferencesUtil.saveString(SysLoginActivity.this, "student_id", loginBean.studentId);
                                getContactList();
                            }
                        }
                    });
        }
        actionSheetDialog.show();
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key enables the button again before the default handling. Unlike onSuccess,
        // this line does not check btn for null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btn.setEnabled(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    // dialog接口
    @Override
    public void confirm() {
        Intent intent = new Intent();
        String type = typeMode;
        // typeMode "1" opens phone binding, and "2" opens the password change screen with
        // loginBean.phone. Any other value does nothing.
        if (type.equals("1")) {
            intent.setClass(this,
                    SysBindingPhoneNumActivity.class);
            intent.putExtra("title", getString(R.string.title_modify_phone));
            startActivity(intent);
        } else if (type.equals("2")) {
            intent.setClass(this,
                    SysFindOrModifyPasswordActivity.class);
            intent.putExtra("title", "修改密码");
            intent.putExtra("phone", loginBean.phone);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under CHECKCODE resumes the chain, with the same one-entry or
        // action-sheet branching as toPage "0".
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // 验证成功
                    case CHECKCODE:
                        switch (mList.size()) {
                            case 1:
                                getContactList();
                                break;
                            default:
                                closeProgressDialog();
                                actionSheetDialog();
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Starts empty and is set only in the toPage "1" and "2" branches of dataDeal.
     */
    private String typeMode = "";
}
