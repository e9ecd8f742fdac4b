/*
 * Screen for a location card: it shows the device number and card phone saved in shared
 * preferences and sends three server requests, to close the card remotely, to initialise it and to
 * change its phone number. Each request starts from a confirmation or edit dialog held in the
 * single dialog field. The base class's request helper sends the request and calls back onSuccess
 * or onFailure with the request path. onSuccess matches that path to a TYPE constant, and dataDeal
 * acts on it. A new phone number is held in phoneUpdateing until the server accepts it.
 */
package com.xiao.parent.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_locard_terminal_set)
public class LocardSettingActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.btnInitLocationCard)
    private Button btnInitLocationCard;// 初始化定位卡按钮

    /**
     * Loaded from shared preferences in initViews, with an empty string when nothing is stored.
     * phone is the last number the server accepted, and it is the value the edit dialog starts
     * with.
     */
    private String imeiNo, phone;// 设备号、sos号码

    @ViewInject(R.id.tvIMEI)
    private TextView tvIMEI;
    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;

    @ViewInject(R.id.btnClose)
    private Button btnClose;

    /**
     * Shared by all three dialogs: each show method overwrites it, each button handler dismisses
     * and nulls it, and onDestroy dismisses whatever is still open.
     */
    private AlertDialog dialog;

    @ViewInject(R.id.root)
    private LinearLayout root;

    /**
     * Each path is both the request target and the key that onSuccess and onFailure compare the
     * returned url against to tell which request answered.
     */
    private final String url_closeLocationCard = "/API/parent/closeLocationCardV460.do";
    private final String url_initLocationCard = "/API/parent/initLocationCardV460.do";
    private final String url_updateInnerphone = "/API/parent/saveInnerPhoneV460.do";
    // 请求Tag
    private final int TYPE0 = 0, TYPE1 = 1, TYPE2 = 2;
    /**
     * Holds the number sent by updatephone until a successful response. dataDeal copies it into
     * phone and into preferences, so a failed or refused update leaves the stored number
     * unchanged.
     */
    private String phoneUpdateing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.title_terminal_set));
        imeiNo = SharedPreferencesUtil.getString(this, "imei", "");
        phone = SharedPreferencesUtil.getString(this, "locationCardPhone", "");
        tvIMEI.setText(imeiNo);
        tvPhone.setText(phone);
    }

    @Event({
            R.id.tvBack,
            R.id.llPhone,
            R.id.btnSos,
            R.id.btnNoDisturb,
            R.id.btnClose,
            R.id.btnInitLocationCard
    })
    private void onClick(View V) {
        // Drops a rapid repeat tap, so one double tap cannot open two dialogs or start the same
        // screen twice.
        if (CommonUtil.isFastDoubleClick())
            return;

        // One Intent serves both navigation branches; only its target class is set, and no extras
        // are passed.
        Intent mIntent = new Intent();

        switch (V.getId()) {

            case R.id.tvBack: {
                finish();
            }
            break;
            case R.id.llPhone: {
                showEidtPhone();// 修改亲情号码
            }
            break;
            case R.id.btnSos: {
                mIntent.setClass(this, LocardFamilyNumActivity.class);
                startActivity(mIntent);
            }
            break;
            case R.id.btnNoDisturb: {
                mIntent.setClass(this, LocardDontDisturbActivity.class);
                startActivity(mIntent);
            }
            break;
            case R.id.btnClose: {
                //远程关闭定位卡
                showPopup();
            }
            break;
            case R.id.btnInitLocationCard: {
                showInitPopup();
            }
            break;
        }
    }

    /**
     * 远程关闭定位卡
     */
    private void closeRemoteLocationCard() {

        // The listener is set again before every request, so the answer comes back to this
        // activity's onSuccess or onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.closelocationcard(url_closeLocationCard, imeiNo);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 初始化定位卡
     */
    private void initLocationCard() {

        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Stays disabled until onSuccess or onFailure sees url_initLocationCard and enables it
        // again, which blocks a second init while one is pending.
        btnInitLocationCard.setEnabled(false);
        RequestParams params = mApiImpl.initlocationcard(url_initLocationCard, imeiNo, mLoginModel.studentId,mLoginModel.studentSchoolId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 修改定位卡号码
     */
    private void updatephone(String phone) {
        // Saved before sending so dataDeal can apply it on success; the parameter hides the phone
        // field inside this method.
        this.phoneUpdateing =  phone;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.updateinnerphone(url_updateInnerphone,   phone, mLoginModel.studentId,mLoginModel.studentSchoolId);
        mRequestUtil.httpRequest(this, params);
    }

    private void showPopup() {
        // The dialog is shown before its window's content view and width are set, so the custom
        // layout fills the shown window.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common_popup_window);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the window width, truncated by the cast; for example, 1080 px gives 864
        // px.
        params.width = (int) (Utils.getWindowWidth(this) * 0.8);
        window.setAttributes(params);

        TextView tvName = (TextView) window.findViewById(R.id.name);
        TextView btnOK = (TextView) window.findViewById(R.id.btnOK);
        TextView btnCancel = (TextView) window.findViewById(R.id.btnCancel);

        tvName.setText(getString(R.string.lable_confirm_close_terminal));

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is sent before the dialog closes, and nulling the field keeps
                // onDestroy from dismissing it again.
                closeRemoteLocationCard();
                dialog.dismiss();
                dialog = null;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }

    /**
     * 初始化定位卡dialog
     */
    private void showInitPopup() {
        // Uses the same layout and width as showPopup; only the message and the OK action differ.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common_popup_window);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (Utils.getWindowWidth(this) * 0.8);
        window.setAttributes(params);

        TextView tvName = (TextView) window.findViewById(R.id.name);
        TextView btnOK = (TextView) window.findViewById(R.id.btnOK);
        TextView btnCancel = (TextView) window.findViewById(R.id.btnCancel);

        tvName.setText(getString(R.string.lable_confirm_init_location_card));

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initLocationCard();
                dialog.dismiss();
                dialog = null;
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }

    private void showEidtPhone(){
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_edit_sos);
        // Shows the soft keyboard as the dialog opens, so the number can be typed at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // 允许对话框中的输入框弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (Utils.getWindowWidth(this) * 0.8);
        window.setAttributes(params);

        TextView tvName = (TextView) window.findViewById(R.id.name);
        final EditText etContent = (EditText) window.findViewById(R.id.etContent);
        tvName.setText(getString(R.string.lable_edit_location_card_phone));

        final TextView btnOK = (TextView) window.findViewById(R.id.btnOK);
        TextView btnCancel = (TextView) window.findViewById(R.id.btnCancel);

        // Starts from the last accepted number, not from phoneUpdateing.
        etContent.setText(phone);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This local phone hides the field. The trimmed input must pass
                // Utils.isCellPhoneNumber; otherwise the dialog stays open and a toast asks for a
                // valid number.
                String phone = etContent.getText().toString().trim();
                if (Utils.isCellPhoneNumber(phone)) {
                    dialog.dismiss();
                    dialog = null;
                    updatephone(phone);
                } else {
                    CommonUtil.StartToast(LocardSettingActivity.this, LocardSettingActivity.this.getString(R.string.toast_phoneno_notempty_correct));

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }

    @Override
    public void onSuccess(String url, int type, String state, String message, JSONObject data) {
        closeProgressDialog();
        // "1" marks a handled request. Any other state shows the server's message, and a url that
        // matches none of the three paths is ignored.
        if (state.equals("1")) {
            if (url.equals(url_closeLocationCard)) {
                dataDeal(TYPE0, data);
            }else if (url.equals(url_initLocationCard)) {
                dataDeal(TYPE1, data);
            } else if (url.equals(url_updateInnerphone)) {
                dataDeal(TYPE2, data);
            }



        } else {
            CommonUtil.StartToast(this, message);
        }
        // Runs for any state, so the init button comes back after both success and a refusal from
        // the server.
        if (url.equals(url_initLocationCard)) {
            btnInitLocationCard.setEnabled(true);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String message) {
        closeProgressDialog();
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
        // A transport failure also enables the init button again; the other two requests only get
        // the generic toast.
        if (url.equals(url_initLocationCard)) {
            btnInitLocationCard.setEnabled(true);

        }
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            // Close and init ignore data and only confirm with a toast.
            case TYPE0: // 关闭定位卡
                CommonUtil.StartToast(this, getString(R.string.toast_close_termianl_sucess));
                break;
            case TYPE1:// 初始化定位卡
                CommonUtil.StartToast(this, getString(R.string.toast_init_location_card_sucess));
                break;
            case TYPE2:// 修改亲情号码
                // Updates the field, the label and preferences together, so the new number is also
                // shown when initViews runs again.
                this.phone =phoneUpdateing;
                tvPhone.setText(phone);
                SharedPreferencesUtil.saveString(this, "locationCardPhone",  phone);
                CommonUtil.StartToast(this, getString(R.string.toast_update_inner_phone_sucess));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still open when the activity is destroyed, so its window does not
        // outlive the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
