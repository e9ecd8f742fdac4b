/*
 * Shows one insurance policy and lets the parent ask to cancel it (退保). onCreate reads the policy
 * id from the launching intent's "id" extra, then initViews starts the detail request and builds
 * the explanation line with a clickable phrase. Both requests go through the shared mRequestUtil
 * with this activity as listener, so onSuccess and onFailure tell them apart by comparing the
 * returned url with the two endpoint fields. A successful detail response is parsed in dataDeal
 * case 0, and setData renders the status timeline from it. A successful cancellation goes to
 * dataDeal case 1, which fetches the details again; a rejected or failed cancellation paints a
 * fixed failure state instead.
 */
package com.xiao.parent.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.view.DialogStuInsuranceFinish;
import com.xiao.parent.view.MyClickText;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stu_insurance_details)
public class StuInsuranceDetailActivity extends BaseActivity {

    /**
     * Endpoint paths are passed to mApiImpl to build each request and are compared with the url
     * argument in onSuccess and onFailure to route the response, so renaming one path changes both
     * the request and its matching branch.
     */
    private String url_getprtCpicDetail = "/API/parent/prtCpicDetailV460.do";
    private String url_prtCpicBackPol = "/API/parent/prtCpicBackPolV460.do";

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.textView_detail_insurance_name)
    private TextView textView_detail_insurance_name;

    @ViewInject(R.id.textView_detail_insurance_name_person)
    private TextView textView_detail_insurance_name_person;

    @ViewInject(R.id.textView_detail_insurance_name_person_child)
    private TextView textView_detail_insurance_name_person_child;

    @ViewInject(R.id.textView_detail_insurance_pay)
    private TextView textView_detail_insurance_pay;

    @ViewInject(R.id.textView_detail_insurance_start_time)
    private TextView textView_detail_insurance_start_time;

    @ViewInject(R.id.textView_detail_insurance_end_time)
    private TextView textView_detail_insurance_end_time;

    @ViewInject(R.id.textView_detail_insurance_id)
    private TextView textView_detail_insurance_id;

    @ViewInject(R.id.textView_detail_insurance_buy_time)
    private TextView textView_detail_insurance_buy_time;

    @ViewInject(R.id.textView_stu_insurance_status)
    private TextView textView_stu_insurance_status;

    @ViewInject(R.id.button_stu_finish_insurance)
    private Button button_stu_finish_insurance;

    @ViewInject(R.id.textView_stu_insurance_explain)
    private TextView textView_stu_insurance_explain;

    @ViewInject(R.id.imageView_stu_insurance_details_three)
    private ImageView imageView_stu_insurance_details_three;

    @ViewInject(R.id.imageView_stu_insurance_details_two)
    private ImageView imageView_stu_insurance_details_two;

    @ViewInject(R.id.imageView_stu_insurance_details_one)
    private ImageView imageView_stu_insurance_details_one;

    @ViewInject(R.id.textView_stu_insurance_order1)
    private TextView textView_stu_insurance_order1;

    @ViewInject(R.id.textView_stu_insurance_order2)
    private TextView textView_stu_insurance_order2;

    @ViewInject(R.id.textView_stu_insurance_order3)
    private TextView textView_stu_insurance_order3;

    /**
     * Policy id from the intent extra "id", sent with both the detail and the cancellation
     * request; it stays null if the extra was not supplied.
     */
    private String id;

    //保单名称
    private String planName;
    private String policyName;
    //	被保人
    private String insurerName;
    //	保险费
    private String planLines;
    //	保单生效日期
    private String effDate;
    //	保单到期日期
    private String endDate;
    //	保险编号
    private String polNo;
    //	购买时间
    private String orderPayDate;
    //    状态 0-待支付，1-待生效，2－核保失败，3－退保处理中，4－退保成,5－已生效;
    private String status;

    /**
     * Kept in a field so the anonymous button listeners can dismiss it; a new dialog is built on
     * every tap of the cancel button.
     */
    private DialogStuInsuranceFinish dialogStuInsuranceFinish;

    // 保单详情-页面初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read before initViews, because initViews immediately sends the detail
        // request that carries it.
        id = getIntent().getStringExtra("id");
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText("保单详情");
        //保单详情
        getprtCpicDetail();

        //说明文字, "客服热线"可点击
        SpannableString spannableString = new SpannableString
                ("注: 保单正式生效后, 可通过保单号咨询客服热线, 查询有关保\n单业务信息");
        // The span covers offsets 20 to 23 (end 24 is exclusive); counting every Chinese
        // character, colon, comma and space as one char, "注: 保单正式生效后, 可通过保单号咨询" is 20 chars, so
        // the span lands exactly on 客服热线. Editing any text before that phrase shifts it and the
        // offsets must be recounted.
        spannableString.setSpan(new MyClickText(this), 20, 24,
                Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_stu_insurance_explain.setText(spannableString);
        // LinkMovementMethod routes taps inside the text to any clickable span at that offset;
        // without it the span would not react to touches.
        textView_stu_insurance_explain.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉背景高亮色
        textView_stu_insurance_explain.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 获取保单详情
     */
    private void getprtCpicDetail() {
        // With no login model the request is skipped entirely, no loading dialog is shown, and the
        // fields stay empty.
        if (mLoginModel == null) {
            return;
        }
        // The listener is set again before every request so the response of this call arrives in
        // this activity's onSuccess or onFailure.
        mRequestUtil.setResponseListener(this);
        // This dialog is closed in both onSuccess and onFailure, whichever one the request ends
        // in.
        showProgressDialog(getString(R.string.dialog_msg_loading));
        // The detail request sends the student's school id together with the policy id from the
        // intent.
        RequestParams requestParams = mApiImpl.prtCpicDetail(url_getprtCpicDetail, mLoginModel
                .studentSchoolId, id);
        mRequestUtil.httpRequest(this, requestParams);
    }

    /**
     * 申请退保
     */
    private void prtCpicBackPol() {
        // Same guard as the detail request: without a login model the cancellation is silently not
        // sent.
        if (mLoginModel == null) {
            return;
        }
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        // Same parameters as the detail request; only the endpoint and the api method differ.
        RequestParams requestParams = mApiImpl.prtCpicBackPolV(url_prtCpicBackPol, mLoginModel
                .studentSchoolId, id);
        mRequestUtil.httpRequest(this, requestParams);
    }

    /**
     * xUtils binds clicks on both the back text and the cancel button to this private method
     * through the annotation.
     */
    @Event({R.id.tvBack, R.id.button_stu_finish_insurance})
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.tvBack:
                //返回
                this.finish();
                break;
            case R.id.button_stu_finish_insurance:
                //申请退保
                View viewDialog = getLayoutInflater().inflate(R.layout
                        .dialog_stu_insurance_finish, null);

                // The left button confirms: it dismisses the dialog and then sends the
                // cancellation request. The right button only dismisses, so nothing is sent.
                dialogStuInsuranceFinish = new DialogStuInsuranceFinish
                        .Builder(this)
                        .setLeftButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogStuInsuranceFinish.dismiss();
                                prtCpicBackPol();
                            }
                        })
                        .setRightButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogStuInsuranceFinish.dismiss();

                            }
                        })
                        .setView(viewDialog)
                        .create();
                dialogStuInsuranceFinish.show();

                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onSuccess(String url, int result_code, String status, String msg, JSONObject
            jsonObject) {
        // The loading dialog is closed first, for either endpoint and either status.
        closeProgressDialog();
        // Status "1" means the API call succeeded. Any other value is shown to the user as a
        // msg toast.
        if (status.equals("1")) {
            // Detail success goes to dataDeal(0), which stores and renders the fields.
            if (url.equals(url_getprtCpicDetail)) {
                dataDeal(0, jsonObject);
            }
            //退保请求成功, 重新获取详情
            if (url.equals(url_prtCpicBackPol)) {
                // Cancellation success goes to dataDeal(1), which re-requests the details, so the
                // page shows the status the server now reports (for example "3", 退保处理中) rather
                // than one set locally.
                dataDeal(1, jsonObject);
            }
        } else {
            if (url.equals(url_getprtCpicDetail)) {
                CommonUtil.StartToast(this, msg);
            }

            // A rejected cancellation is shown locally without reloading: the cancel button is
            // hidden and the three steps read 已提交, 处理中, 失败. The policy's server status is not
            // fetched again.
            if (url.equals(url_prtCpicBackPol)) {
                CommonUtil.StartToast(this, msg);
                button_stu_finish_insurance.setVisibility(View.INVISIBLE);
                textView_stu_insurance_status.setText("退保失败");
                textView_stu_insurance_status.setTextColor(getResources().getColor(R.color
                        .end_time));

                imageView_stu_insurance_details_one.setImageResource(R.drawable
                        .icon_insurance_finish);
                imageView_stu_insurance_details_two.setImageResource(R.drawable
                        .icon_insurance_selector);
                imageView_stu_insurance_details_three.setImageResource(R.drawable
                        .icon_effect_fail);

                textView_stu_insurance_order1.setText("退保申请已提交");
                textView_stu_insurance_order2.setText("退保处理中");
                textView_stu_insurance_order3.setText("退保失败");
            }
        }
    }

    /**
     * A transport failure shows errMsg for either endpoint, but only a failed cancellation changes
     * the layout, using the same failure timeline as a rejected one; a failed detail load leaves
     * the fields as they were.
     */
    @Override
    public void onFailure(String url, HttpException failure, String errMsg) {
        closeProgressDialog();
        CommonUtil.StartToast(this, errMsg);
        if (url.equals(url_prtCpicBackPol)) {
            button_stu_finish_insurance.setVisibility(View.INVISIBLE);
            textView_stu_insurance_status.setText("退保失败");
            textView_stu_insurance_status.setTextColor(getResources().getColor(R.color.end_time));

            imageView_stu_insurance_details_one.setImageResource(R.drawable.icon_insurance_finish);
            imageView_stu_insurance_details_two.setImageResource(R.drawable
                    .icon_insurance_selector);
            imageView_stu_insurance_details_three.setImageResource(R.drawable.icon_effect_fail);

            textView_stu_insurance_order1.setText("退保申请已提交");
            textView_stu_insurance_order2.setText("退保处理中");
            textView_stu_insurance_order3.setText("退保失败");
        }
    }

    /**
     * Case 0 copies the response fields into the activity and renders them; case 1 just reloads.
     * optString returns "" for a missing key, so absent fields show as empty text and an absent
     * status falls into the last branch of setData.
     */
    @Override
    public void dataDeal(int i, JSONObject jsonObject) {
        switch (i) {
            case 0:
                //保单名称
                planName = jsonObject.optString("planName");
                policyName = jsonObject.optString("policyName");
                //	被保人
                insurerName = jsonObject.optString("insurerName");
                //	保险费
                planLines = jsonObject.optString("planLines");
                //	保单生效日期
                effDate = jsonObject.optString("effDate");
                //	保单到期日期
                endDate = jsonObject.optString("endDate");
                //	保险编号
                polNo = jsonObject.optString("polNo");
                //	购买时间
                orderPayDate = jsonObject.optString("orderPayDate");
                //    状态 0-待支付，1-待生效，2－核保失败，3－退保处理中，4－退保成,5－已生效;
                status = jsonObject.optString("status");
                //设置数据View
                setData();
                break;
            case 1:
                //退保后刷新
                getprtCpicDetail();
                break;
        }
    }

    /**
     * Fills the text fields, then maps status to a label, a color, the cancel button's visibility,
     * three step icons and three step texts. Only "0" and "1" show the cancel button; every other
     * value hides it. Example: status "3" gives label 退保处理中, color stu_insurance_ok, a hidden
     * button, and the step texts 退保申请已提交, 退保处理中, 退保成功.
     */
    private void setData() {
        //界面数据初始化
        textView_detail_insurance_name.setText(planName);
        textView_detail_insurance_name_person.setText(policyName);
        textView_detail_insurance_name_person_child.setText(insurerName);
        textView_detail_insurance_pay.setText(planLines);
        // A fixed start and end time is appended to the dates, so an empty effDate still renders
        // as "  00:00起".
        textView_detail_insurance_start_time.setText(effDate + "  00:00起");
        textView_detail_insurance_end_time.setText(endDate + "  24:00止");
        textView_detail_insurance_id.setText(polNo);
        textView_detail_insurance_buy_time.setText(orderPayDate);

        //设置状态
        if ("0".equals(status)) {
            //待支付
            textView_stu_insurance_status.setText("待支付");
            textView_stu_insurance_status.setTextColor(getResources().getColor(R.color
                    .stu_insurance_wait));

            // Because the button is visible only in states "0" and "1", a cancellation can be
            // requested only while the policy is awaiting payment or awaiting effect.
            button_stu_finish_insurance.setVisibility(View.VISIBLE);

            imageView_stu_insurance_details_one.setImageResource(R.drawable.icon_shenhe_ok);
            imageView_stu_insurance_details_two.setImageResource(R.drawable.icon_insurance_ok);
            imageView_stu_insurance_details_three.setImageResource(R.drawable.icon_effect_no);

            textView_stu_insurance_order1.setText("支付审核已通过");
            textView_stu_insurance_order2.setText("保单处理完成");
            textView_stu_insurance_order3.setText("等待保单生效");
        } else if ("1".equals(status)) {
            //待生效
            textView_stu_insurance_status.setText("待生效");
            textView_stu_insurance_status.setTextColor(getResources().getColor(R.color
                    .stu_insurance_wait));

            button_stu_finish_insurance.setVisibility(View.VISIBLE);

            imageView_stu_insurance_details_one.setImageResource(R.drawable.icon_shenhe_ok);
            imageView_stu_insurance_details_two.setImageResource(R.drawable.icon_insurance_ok);
            imageView_stu_insurance_details_three.setImageResource(R.drawable.icon_effect_no);

            textView_stu_insurance_order1.setText("支付审核已通过");
            textView_stu_insurance_order2.setText("保单处理完成");
            textView_stu_insurance_order3.setText("等待保单生效");
        } else if ("2".equals(status)) {
            //核保失败
            textView_stu_insurance_status.setText("核保失败");
            textView_stu_insurance_status.setTextColor(getResources().getColor(R.color
                    .background_bordercolor));

            button_stu_finish_insurance.setVisibility(View.INVISIBLE);

            imageView_stu_insurance_details_one.setImageResource(R.drawable.icon_shenhe_ok);
            imageView_stu_insurance_details_two.setImageResource(R.drawable.icon_insurance_ok);
            imageView_stu_insurance_details_three.setImageResource(R.drawable.icon_effect_fail);

            textView_stu_insurance_order1.setText("支付审核已通过");
            textView_stu_insurance_order2.setText("保单处理完成");
            textView_stu_insurance_order3.setText("核保失败");
        } else if ("3".equals(status)) {
            //退保处理中
            textView_stu_insurance_status.setText("退保处理中");
            textView_stu_insurance_status.setTextColor(getResources().getColor(R.color
                    .stu_insurance_ok));

            // While cancellation is pending the button is hidden, so a second request cannot be
            // sent from this screen.
            button_stu_finish_insurance.setVisibility(View.INVISIBLE);

            imageView_stu_insurance_details_one.setImageResource(R.drawable.icon_insurance_finish);
            imageView_stu_insurance_details_two.setImageResource(R.drawable
                    .icon_insurance_selector);
            imageView_stu_insurance_details_three.setImageResource(R.drawable.icon_insurance_no);

            textView_stu_insurance_order1.setText("退保申请已提交");
            textView_stu_insurance_order2.setText("退保处理中");
            textView_stu_insurance_order3.setText("退保成功");
        } else if ("4".equals(status)) {
            //退保成功
            textView_stu_insurance_status.setText("退保成功");
            textView_stu_insurance_status.setTextColor(getResources().getColor(R.color
                    .stu_insurance_ok));

            button_stu_finish_insurance.setVisibility(View.INVISIBLE);

            imageView_stu_insurance_details_one.setImageResource(R.drawable.icon_insurance_finish);
            imageView_stu_insurance_details_two.setImageResource(R.drawable
                    .icon_insurance_selector);
            imageView_stu_insurance_details_three.setImageResource(R.drawable
                    .icon_insurance_selector);

            textView_stu_insurance_order1.setText("退保申请已提交");
            textView_stu_insurance_order2.setText("退保处理中");
            textView_stu_insurance_order3.setText("退保成功");

            //发送通知刷新
            EventBus.getDefault().post("1");
        } else if ("5".equals(status)) {
            textView_stu_insurance_status.setText("已生效");
            textView_stu_insurance_status.setTextColor(getResources().getColor(R.color
                    .stu_insurance_wait));

            button_stu_finish_insurance.setVisibility(View.INVISIBLE);

            imageView_stu_insurance_details_one.setImageResource(R.drawable.icon_shenhe_ok);
            imageView_stu_insurance_details_two.setImageResource(R.drawable.icon_insurance_ok);
            imageView_stu_insurance_details_three.setImageResource(R.drawable.icon_effect_ok);

            textView_stu_insurance_order1.setText("支付审核已通过");
            textView_stu_insurance_order2.setText("保单处理完成");
            textView_stu_insurance_order3.setText("保单已生效");
        } else {
            // Reached for any status outside "0" to "5", including the empty string from a missing
            // key, and always shown as expired.
            textView_stu_insurance_status.setText("已到期");
            textView_stu_insurance_status.setTextColor(getResources().getColor(R.color
                    .background_bordercolor));

            button_stu_finish_insurance.setVisibility(View.INVISIBLE);

            imageView_stu_insurance_details_one.setImageResource(R.drawable
                    .icon_insurance_date_finish);
            imageView_stu_insurance_details_two.setImageResource(R.drawable.icon_insurance_daoqi);
            imageView_stu_insurance_details_three.setImageResource(R.drawable.icon_effect_no);

            textView_stu_insurance_order1.setText("支付审核已通过");
            textView_stu_insurance_order2.setText("保单处理完成");
            textView_stu_insurance_order3.setText("保单已到期");
        }

    }
}
