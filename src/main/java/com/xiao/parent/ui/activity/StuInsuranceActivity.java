/*
 * Student insurance home page. It loads the student's insurance plan, an image URL and any
 * existing order for the signed-in family. The response fills planCode, insuranceDay, status and
 * orderNo, and those fields decide the button's text, color and target. With no order id it opens
 * the purchase screen; with status 0 it opens the purchase details; any other status opens the
 * policy details. The page reloads after any started activity returns and when an EventBus string
 * event equal to 1 arrives. Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CheckEmptyUtil;
import com.xiao.parent.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 学生保险
 */
@ContentView(R.layout.activity_module_stu_insurance)
public class StuInsuranceActivity extends BaseActivity {

    @ViewInject(R.id.imageView_list_module_stu_insurance)
    private ImageView imageView_list_module_stu_insurance;

    @ViewInject(R.id.stu_insurance_scrollView)
    private ScrollView stu_insurance_scrollView;

    @ViewInject(R.id.button_module_stu_insurance)
    private Button button_module_stu_insurance;

    @ViewInject(R.id.imageView_default)
    private ImageView imageView_default;

    /**
     * Endpoint for the home page data; onSuccess compares the response url with it.
     */
    private String url_getprtCpicZhuye = "/API/parent/prtCpicZhuyeV634.do";

    @ViewInject(R.id.imageView_module_stu_insurance)

    private ImageView imageView_module_stu_insurance;


    /**
     * Filled from the server response in dataDeal; planCode and insuranceDay are passed to the
     * purchase screen, and orderNo and status choose the button target.
     */
    private String planCode;
    private String insuranceDay;
    private String status;
    private String orderNo;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before the first load so a refresh event can reach helloEventBus while this
        // page exists.
        EventBus.getDefault().register(this);
        initViews();
        getprtCpicZhuye();
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews() {
    }

    /**
     * 获取学生保险主页数据
     */
    private void getprtCpicZhuye() {
        // Without a login model there are no school or student ids, so no request is sent and the
        // page keeps its layout state.
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams params = mApiImpl.prtCpicZhuye(url_getprtCpicZhuye, mLoginModel.studentSchoolId, mLoginModel.studentId);
        mRequestUtil.httpRequest(this, params);
    }


    @Event({
            R.id.textView_stu_insurance_back,
            R.id.imageView_list_module_stu_insurance,
            R.id.button_module_stu_insurance
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_stu_insurance_back:
                finish();
                break;
            case R.id.imageView_list_module_stu_insurance:
                startActivity(new Intent(this, StuInsuranceListActivity.class));
                break;
            case R.id.button_module_stu_insurance:
                Intent intent;
                // The empty check runs on String.valueOf(orderNo), so a null orderNo becomes the
                // four-letter text null before it is checked.
                if (CheckEmptyUtil.isEmpty(String.valueOf(orderNo))) {//保险订单编号为空时进入购买页面
                    intent = new Intent(this, StuInsuranceBuyActivity.class);
                    intent.putExtra("planCode", planCode);
                    intent.putExtra("insuranceDay", insuranceDay);
                    // Every target is started for a result, so onActivityResult reloads the page
                    // whatever the other screen returns.
                    startActivityForResult(intent, 0);
                } else {
                    if ("0".equals(status)) {
                        intent = new Intent(this, StuInsuranceBuyDetailActivity.class);//购买详情页面
                        intent.putExtra("id", orderNo);
                        startActivityForResult(intent, 0);
                    } else {
                        intent = new Intent(this, StuInsuranceDetailActivity.class);//保险详情页面
                        intent.putExtra("id", orderNo);
                        startActivityForResult(intent, 0);
                    }
                }
                break;
        }
    }

    /**
     * 返回请求成功消息,子类必须重写此方法
     *
     * @param url          请求地址
     * @param tag          标识
     * @param result       解析出来的响应码
     * @param msg:提示信息
     * @param dataJsonObj: 请求的到的json串
     */
    @Override
    public void onSuccess(String url, int tag, String result, String msg, JSONObject dataJsonObj) {
        closeProgressDialog();
        if (result.equals("1")) {
            if (url.equals(url_getprtCpicZhuye)) {
                dataDeal(0, dataJsonObj);
            }
        } else {
            if (url.equals(url_getprtCpicZhuye)) {
                CommonUtil.StartToast(this, msg);
            }
            // Any non-1 code hides the list link and the content and shows the default image; the
            // server message is shown only for the home page request.
            imageView_list_module_stu_insurance.setVisibility(View.GONE);
            imageView_default.setVisibility(View.VISIBLE);
            stu_insurance_scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 返回请求失败消息,子类必须重写此方法
     *
     * @param url:请求地址
     * @param ex          失败原因
     * @param msg:提示信息
     */
    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        // A failed request also hides the action button, which the non-1 branch of onSuccess
        // leaves as it is.
        button_module_stu_insurance.setVisibility(View.GONE);
        closeProgressDialog();
        imageView_list_module_stu_insurance.setVisibility(View.GONE);
        stu_insurance_scrollView.setVisibility(View.GONE);
        imageView_default.setVisibility(View.VISIBLE);
        CommonUtil.StartToast(this, msg);
    }

    /**
     * 数据处理
     *
     * @param type 处理状态值
     * @param json 请求响应的Json数据
     */
    @Override
    public void dataDeal(int type, JSONObject json) {
        switch (type) {
            case 0:
                // optString returns an empty string for a missing key, so a response without id
                // gives an empty orderNo and the purchase path.
                url = json.optString("url");
                planCode = json.optString("planCode");
                insuranceDay = json.optString("insuranceDay");
                status = json.optString("status");
                orderNo = json.optString("id");
                setData();
                break;
        }
    }

    private void setData() {
        // A successful load undoes the hiding done by a failure, so a refresh after an error
        // brings the content back.
        imageView_list_module_stu_insurance.setVisibility(View.VISIBLE);
        stu_insurance_scrollView.setVisibility(View.VISIBLE);
        imageView_default.setVisibility(View.GONE);
        button_module_stu_insurance.setVisibility(View.VISIBLE);
        // Example: an empty orderNo gives the buy text and the bt_bug_insurance color; an order id
        // gives the view-policy text and the green color.
        if (CheckEmptyUtil.isEmpty(String.valueOf(orderNo))) {
            button_module_stu_insurance.setText("立即购买");
            button_module_stu_insurance.setBackgroundColor(getResources().getColor(R.color.bt_bug_insurance));
        } else {
            button_module_stu_insurance.setText("查看保单详情");
            button_module_stu_insurance.setBackgroundColor(getResources().getColor(R.color.color_common_green));
        }
        // The image is loaded only when a URL is present; otherwise the image view keeps its
        // current picture.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(imageView_module_stu_insurance);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String x) {
        // Only the string 1 triggers a reload; other strings on the bus are ignored.
        if ("1".equals(x)) {
            getprtCpicZhuye();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after every returned activity, even a cancelled one, so a purchase made there
        // shows up at once.
        getprtCpicZhuye();//返回后刷新
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus drops its reference to this destroyed activity and stops calling
        // helloEventBus.
        EventBus.getDefault().unregister(this);
    }
}
