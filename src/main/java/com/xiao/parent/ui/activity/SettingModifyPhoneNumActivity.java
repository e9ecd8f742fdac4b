/*
 * Changes the phone number bound to the account in two steps on a single screen. First the new
 * number is checked and a verification code is requested; when that succeeds, the phone layout is
 * swapped for the code layout and a 60-second resend countdown starts. The button then sends the
 * number, the code and a JSON of the talkIds from every login record. When the server accepts it,
 * the new number is saved as the stored account and the user is logged out. btnDeal uses which
 * layout is visible to decide which step the button runs.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.MyApplication;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ClearEditText;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

// 修改绑定手机号
@ContentView(R.layout.activity_setting_modify_phonenum)
public class SettingModifyPhoneNumActivity extends BaseActivity {
    @ViewInject(R.id.tvBack)
    private TextView tvBack; // 返回
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle; // 标题
    @ViewInject(R.id.btn)
    private Button btn;
    @ViewInject(R.id.llst)
    private LinearLayout llst; // 输入手机号布局
    @ViewInject(R.id.llnd)
    private LinearLayout llnd; // 输入验证码布局
    @ViewInject(R.id.llrd)
    private LinearLayout llrd;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.etPhoneNO)
    private ClearEditText etPhoneNO; // 输入手机号
    @ViewInject(R.id.etVerifyCode)
    private ClearEditText etVerifyCode; // 输入验证码
    @ViewInject(R.id.tvInputCode)
    private TextView tvInputCode; // 已发送验证码至手机
    @ViewInject(R.id.tvCountDown)
    private TextView tvCountDown; // 倒计时

    /**
     * Only used to post and cancel countDownTask on the main thread; no messages are sent through
     * it.
     */
    private Handler handler;

    private static final int TYPE0 = 0;
    private static final int TYPE1 = 1;

    /**
     * talkIdJson is built once in initViews, for example {"talkIdList":["a","b"]} for two logins.
     * If building it throws, it stays "".
     */
    private String talkIdJson;
    /**
     * phone is set in step one and reused in step two, so the code is always sent together with
     * the number it was requested for.
     */
    private String phone; // 手机号
    private String code; // 验证码
    /**
     * countDown holds the seconds left before a resend is allowed; countDownTask counts it down.
     */
    private int countDown;

    private String url_getverifycodebymodifyphone = "/API/parent/getPhoneValidateCodeV460.do";// 新，发验证码
    private String url_modifyphone = "/API/parent/pModifyPhoneV460.do";// 新，成功输入验证码及手机号后，修改手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the pending countdown post so it does not touch views after the activity is
        // destroyed.
        handler.removeCallbacks(countDownTask);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        talkIdJson = "";
        code = "";
        phone = "";
        try {
            JSONArray jsonArray = new JSONArray();
            // Collects the talkId of every entry in mLoginList, so all linked logins are sent
            // together when the number changes.
            for (LoginBean loginModel : mLoginList) {
                jsonArray.put(loginModel.talkId);
            }
            JSONObject json = new JSONObject();
            json.putOpt("talkIdList", jsonArray);
            talkIdJson = json.toString();
        } catch (Exception e) {
        }
        tvTitle.setText(getString(R.string.title_modify_phone));
        btn.setText(getString(R.string.btn_next_step));
    }

    // 发送手机验证码(要绑定的新号码)
    private void getCode() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_getting));
        RequestParams params = mApiImpl.modifyphonenogetcode(url_getverifycodebymodifyphone, phone);
        mRequestUtil.httpRequest(this, params);
    }

    private void modifyphoneno() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        RequestParams params = mApiImpl.modifyphoneno(url_modifyphone, phone, code, talkIdJson);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.btn, R.id.tvBack, R.id.tvCountDown})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.btn:// 下一步
                if (CommonUtil.isFastDoubleClick())
                    break;
                btnDeal();
                break;
            case R.id.tvCountDown:// 重新计时
                if (CommonUtil.isFastDoubleClick())
                    break;
                // This path is the resend. tvCountDown is disabled while counting, so it is only
                // clickable after the countdown ends.
                getCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int i, String status, String msg, JSONObject data) {
        closeProgressDialog();
        // Only status "1" moves the flow on. Any other status just shows the server message and
        // leaves the current step on screen.
        if (status.equals("1")) {
            if (url.equals(url_getverifycodebymodifyphone))
                dataDeal(TYPE0, data);
            if (url.equals(url_modifyphone))
                dataDeal(TYPE1, data);
        } else {
            CommonUtil.StartToast(SettingModifyPhoneNumActivity.this, msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String s) {
        // A network failure only closes the dialog, with no message, and the step on screen stays
        // as it was.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int i, JSONObject data) {
        switch (i) {
            case TYPE0:
                // Hiding llst is what makes btnDeal treat the next button press as the code-submit
                // step. A resend runs this again with no effect on the layout.
                llst.setVisibility(View.GONE);
                llnd.setVisibility(View.VISIBLE);
                btn.setText(getString(R.string.btn_submit));
                tvInputCode.setText(getString(R.string.lable_please_input) + phone + getString(R.string.lable_received_verifycode));
                // The resend link is disabled here and only enabled again by countDownTask, so two
                // countdown chains never run at once.
                tvCountDown.setEnabled(false);
                countDown = 60;
                handler.post(countDownTask);
                break;
            case TYPE1:
                // Cancels the countdown before logging out, so no post is left pending.
                handler.removeCallbacks(countDownTask);
                // Saves the new number under "account" before exitLogin, so the stored account
                // already holds the new number.
                SharedPreferencesUtil.saveString(this, "account", phone);
                MyApplication.getInstance().exitLogin(this);
                break;
        }
    }

    private void btnDeal() {
        // The step is chosen from layout visibility, not a flag: llst visible means asking for a
        // code, llnd visible means submitting it.
        if (llst.getVisibility() == View.VISIBLE) {
            phone = etPhoneNO.getText().toString();
            // An empty number, or one that fails Utils.isCellPhoneNumber, stops here with a
            // message.
            if (TextUtils.isEmpty(phone) || !Utils.isCellPhoneNumber(phone)) {
                CommonUtil.StartToast(this, getString(R.string.toast_phoneno_notempty_correct));
                return;
            }
            getCode();
        } else if (llnd.getVisibility() == View.VISIBLE) {
            code = etVerifyCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                CommonUtil.StartToast(this, getString(R.string.toast_code_notempty));
                return;
            }
            modifyphoneno();
        }
    }

    private Runnable countDownTask = new Runnable() {

        @Override
        public void run() {
            // Starting at 60, it shows 60 down to 1 once a second, then on the next run enables
            // the link and shows the resend text, about 60 seconds after the code was sent.
            if (countDown <= 0) {
                tvCountDown.setEnabled(true);
                tvCountDown.setText(getString(R.string.lable_click_reget));
            } else {
                tvCountDown.setText(countDown + getString(R.string.lable_n_second_after_resend));
                countDown--;
                // Each run posts itself again one second later until countDown reaches 0.
                handler.postDelayed(this, 1000L);
            }
        }
    };

    private class MyHandler extends Handler {
        /**
         * Holds the activity only through a WeakReference; the reference is never read.
         */
        WeakReference<SettingModifyPhoneNumActivity> activityRef;

        public MyHandler(SettingModifyPhoneNumActivity activity) {
            activityRef = new WeakReference<SettingModifyPhoneNumActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }
}
