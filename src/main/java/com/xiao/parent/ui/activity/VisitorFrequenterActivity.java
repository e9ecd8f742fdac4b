/*
 * Shows one visitor's entry/exit pass. It reads the record id, the pass type and the
 * frequent-visitor name and phone from the launching intent, asks the server for the pass details,
 * and fills in the visitor, the host, the validity dates, the verification code and a QR image.
 * Both server requests use this activity as the response listener, and onSuccess sends each reply
 * to dealData by matching its URL. Each time a QR image is shown, a three-second Timer switches
 * the status to gray and shows a refresh link, which requests a new code through the same path.
 * The host can be phoned from an action sheet.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xiao.parent.R;
import com.xiao.parent.http.HttpRequestConfig;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.VisitorFrequenter;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.MesssageUtil;
import com.xiao.parent.view.ActionSheetDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 常客/进离校
 */
@ContentView(R.layout.activity_visitor_frequenter)
public class VisitorFrequenterActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.ivCallPhone)
    private ImageView ivCallPhone;
    @ViewInject(R.id.tvVisitorName)
    private TextView tvVisitorName;
    @ViewInject(R.id.tvByVisitorName)
    private TextView tvByVisitorName;
    @ViewInject(R.id.tvPhoneNum)
    private TextView tvPhoneNum;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.ivTwoCode)
    private ImageView ivTwoCode;
    @ViewInject(R.id.ivResult)
    private ImageView ivResult;
    @ViewInject(R.id.tvResult)
    private TextView tvResult;
    @ViewInject(R.id.tvRefresh)
    private TextView tvRefresh;
    @ViewInject(R.id.tvCode)
    private TextView tvCode;
    @ViewInject(R.id.rLayoutImgCode)
    private RelativeLayout rLayoutImgCode;
    @ViewInject(R.id.tvType)
    private TextView tvType;

    /**
     * Sent as the request URL. onSuccess compares the reply URL against this same field to choose
     * how to parse the reply, so the two must stay identical.
     */
    private String url_resVisitorFrequenterV620 = "/API/resource/resVisitorFrequenterV620.do";//常客/进离校-使用申请详情
    private String url_resVisitorRefreshQrcodeV620 = "/API/resource/resVisitorRefreshQrcodeV620.do";//刷新二维码

    /**
     * Record id from the intent. It becomes "" when missing, so the requests never receive null
     * for it.
     */
    private String id;
    /**
     * The value "1" or "0" selects the title and whether the validity line shows one date or a
     * range. Other values leave the layout's own title.
     */
    private String type;

    /**
     * Holds the last parsed detail. It stays null until the first detail reply succeeds, and while
     * it is null the call button does nothing.
     */
    private VisitorFrequenter detail;
    private String regularName;
    private String regularPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews sets the title from the intent before the request whose reply fills the other
        // views.
        initViews();
        getRecordDetail();
    }

    @Override
    public void initViews() {
        id = getIntent().getStringExtra("id");
        regularName = getIntent().getStringExtra("regularName");
        regularPhone = getIntent().getStringExtra("regularPhone");

        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        type=getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "";
        }else{
            // A type of "1" gets the plain pass title and "0" gets the frequent-visitor title. Any
            // other non-empty value changes nothing.
            if (TextUtils.equals(type,"1")){
                tvTitle.setText("进离校凭证");
            }else if (TextUtils.equals(type,"0")){
                tvTitle.setText("常客进离校凭证");
            }
        }
    }

    @Override
    public void dataDeal(int kind, JSONObject data) {

    }

    private void getRecordDetail() {
        // The listener is registered right before each request, so the reply is delivered to this
        // activity's onSuccess or onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resVisitorFrequenterV620(url_resVisitorFrequenterV620, mLoginModel.studentSchoolId, id, mLoginModel.talkId, type, regularName, regularPhone);
        mRequestUtil.httpRequest(VisitorFrequenterActivity.this, params);
    }

    private void getQrCode() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // A refresh sends only the school, the record id and talkId. The reply carries just a new
        // QR path.
        RequestParams params = mApiImpl.resVisitorRefreshQrcodeV620(url_resVisitorRefreshQrcodeV620, mLoginModel.studentSchoolId, id, mLoginModel.talkId);
        mRequestUtil.httpRequest(VisitorFrequenterActivity.this, params);
    }

    @Event(value = {R.id.tvBack, R.id.ivCallPhone})
    private void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.tvBack:
                // Repeated taps within the fast-click window are ignored, so one tap cannot finish
                // the activity twice.
                if(CommonUtil.isFastDoubleClick()){
                    return;
                }
                VisitorFrequenterActivity.this.finish();
                break;
            //打电话
            case R.id.ivCallPhone:
                // The dialer is offered only after the details have loaded and a host phone number
                // is present.
                if (detail != null && !TextUtils.isEmpty(detail.getTeacherPhone())) {
                    actionSheetDialogServiceCall(detail.getTeacherPhone());
                }
                break;
        }
    }

    /**
     * 拨打被访问人联系方式
     *
     * @param mPhone
     */
    private void actionSheetDialogServiceCall(final String mPhone) {
        // Opens a one-item sheet that shows the number. Tapping the item dials it through
        // MesssageUtil.call.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.addSheetItem(mPhone, ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        MesssageUtil.call(VisitorFrequenterActivity.this, mPhone);
                    }
                });
        dialog.show();
    }

    @Override
    public void onSuccess(String url, int method, String code, String msg, JSONObject object) {
        closeProgressDialog();

        // code "1" means success; otherwise the server's msg text is shown. The dialog is closed
        // in both cases.
        if (code.equals("1")) {
            // The detail URL goes to dealData kind 0 and the refresh URL to kind 1. Replies from
            // any other URL are ignored.
            if (url.equals(url_resVisitorFrequenterV620)) {
                dealData(0, object);
            }
            if (url.equals(url_resVisitorRefreshQrcodeV620)) {
                dealData(1, object);
            }
        } else {
            CommonUtil.StartToast(VisitorFrequenterActivity.this, msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String errorMsg) {
        // A transport failure shows the library's error text, not the server's msg.
        closeProgressDialog();
        CommonUtil.StartToast(VisitorFrequenterActivity.this, errorMsg);
    }

    private void dealData(int kind, JSONObject object) {
        switch (kind) {
            case 0:
                // The whole reply object is mapped onto the bean. A null result leaves every view
                // unchanged.
                detail = GsonTool.gson2Bean(object.toString(), VisitorFrequenter.class);
                if (detail != null) {
                    CommonUtil.setTvContent(tvVisitorName, detail.getVisitorName());
                    CommonUtil.setTvContent(tvByVisitorName, detail.getTeacherName());
                    CommonUtil.setTvContent(tvType, detail.getVisitorTypeName());
                    CommonUtil.setTvContent(tvType, detail.getVisitorTypeName());
                    CommonUtil.setTvContent(tvPhoneNum, "被访问人联系方式：" + detail.getTeacherPhone());
                    if (TextUtils.equals(type,"0")){
                        // Only the part before the first space of each time is shown. For example,
                        // start "D1 08:00" and end "D2 18:00" give "仅 D1-D2 有效".
                        CommonUtil.setTvContent(tvTime, "仅 "+detail.getStartTime().split(" ")[0]+"-"+detail.getEndTime().split(" ")[0]+" 有效");
                    }else{
                        // Any type other than "0" shows only the start date, as a single-day pass.
                        CommonUtil.setTvContent(tvTime, "仅 "+detail.getStartTime().split(" ")[0]+" 有效");
                    }

                    // The QR block is shown only when the server returned an image path, and is
                    // hidden otherwise.
                    if (!TextUtils.isEmpty(detail.getVisitorQrcode())) {
                        rLayoutImgCode.setVisibility(View.VISIBLE);
                        setQrCode(detail.getVisitorQrcode());
                    } else {
                        rLayoutImgCode.setVisibility(View.GONE);
                    }
                    CommonUtil.setTvContent(tvCode, "进离校验证码：" +detail.getSercurityCode());

                }
                break;
            case 1:
                // The refresh reply updates only the QR image. The text fields keep the values
                // from the last detail reply.
                String code = object.optString("visitorQrcode");
                if (!TextUtils.isEmpty(code)) {
                    rLayoutImgCode.setVisibility(View.VISIBLE);
                    setQrCode(code);
                } else {
                    rLayoutImgCode.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * At most one countdown belongs to the activity. It is replaced every time a QR code is shown
     * and cancelled in onDestroy.
     */
    private Timer timer;

    private void setQrCode(String CodeStr) {
        // The image address is IMAGE_BASEURL joined directly with the path the server returned.
        Picasso.with(this)
                .load(HttpRequestConfig.IMAGE_BASEURL + CodeStr)
                .into(ivTwoCode);

        // A freshly loaded code shows the blue icon and "已刷新", and the refresh link stays hidden
        // until the countdown ends.
        ivResult.setBackgroundResource
                (R.drawable.icon_refresh_result_blue);
        tvResult.setText("已刷新");
        tvRefresh.setVisibility(View.GONE);

        // The previous countdown is cancelled so only the newest code's task fires. A cancelled
        // Timer cannot schedule again, so a new one is created.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so the view changes are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivResult.setBackgroundResource(R.drawable.icon_refresh_result_gray);
                        tvResult.setText("进离校码");
                        tvRefresh.setVisibility(View.VISIBLE);
                        // Tapping refresh calls getQrCode. Its reply goes through dealData kind 1
                        // back into setQrCode, which starts the next three-second cycle.
                        tvRefresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getQrCode();
                            }
                        });
                    }
                });
            }
        }, 3000);//定时任务：3秒后
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending task from touching views after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

}
