/*
 * Shows that a top-up request was submitted: the amount from the money extra, a status line and an
 * expected arrival time five minutes from now. A netPhone extra equal to "netPhone" switches the
 * layout and the status text. The same extra also decides where the confirm button leads. getDate
 * must run before initViews, because initViews prints the time getDate computes.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/***
 * 一卡通业务
 * 充值申请状态
 */
@ContentView(R.layout.activity_onecard_tradeprogress)
public class OneCardTradeProgressActivity extends BaseActivity {


    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.textview_onecard_pay_name)
    private TextView textview_onecard_pay_name;
    @ViewInject(R.id.textview_pay_progress)
    private TextView textview_pay_progress;
    @ViewInject(R.id.textview_progress_onecard_pay_money)
    private TextView textview_progress_onecard_pay_money;  //申请充值金额
    @ViewInject(R.id.textview_onecard_receive_time)
    private TextView textview_onecard_receive_time; //预计到账时间
    @ViewInject(R.id.view_empty)
    private View view_empty;

    private String payMoney;
    /**
     * Expected arrival clock time in HH:mm form, set by getDate.
     */
    private String phoneAfterTime;
    private String isNetPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDate();
        initViews();
    }

    private void getDate() {
        SimpleDateFormat     sdf = new SimpleDateFormat("HH:mm");//设置日期格式
        Date date = new Date();
        // 300000 ms is 5 minutes. Only hours and minutes are formatted, so at 23:58 the label
        // becomes 00:03.
        Date date1 = new Date(date.getTime()+300000);//+5分钟
        phoneAfterTime = sdf.format(date1);
    }


    @Override
    public void initViews() {
        payMoney = getIntent().getStringExtra("money");
        tvTitle.setText(getString(R.string.tv_tradeprogress));
        tvText.setText(getString(R.string.tv_ok));
        // The amount gets a fixed .00 suffix, so "50" appears as 50.00元.
        textview_progress_onecard_pay_money.setText(payMoney+".00元");
        textview_onecard_receive_time.setText("预计"+phoneAfterTime+"到账");

        isNetPhone = getIntent().getStringExtra("netPhone");
        Log.e("MLT", "initViews:======================="+isNetPhone);
        // Only the exact string "netPhone" selects the net phone layout; a missing extra falls to
        // the school layout.
        if("netPhone".equals(isNetPhone)){//上网手机跳转过来
            textview_onecard_pay_name.setVisibility(View.GONE);
            view_empty.setVisibility(View.VISIBLE);
            textview_pay_progress.setText("充值申请已提交,等待处理");
        }else{
            textview_onecard_pay_name.setVisibility(View.VISIBLE);
            view_empty.setVisibility(View.GONE);
            textview_pay_progress.setText("充值申请已提交,等待学校处理");
        }
    }



    @Event(value = {R.id.tvBack, R.id.tvText})
    private void onClick(View view) {
        switch (view.getId()) {
            /**
             * 标题栏返回按钮
             */
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvText:
                // In the net phone flow, a "refreshManage" string event is posted before the net
                // phone home opens; otherwise the card home opens.
                if("netPhone".equals(isNetPhone)){//上网手机预约
                    EventBus.getDefault().post("refreshManage");
                    startActivity(new Intent(this,NetPhoneHomeActivity.class));
                }else{
                    startActivity(new Intent(this,OneCardHomeActivity.class));
                }
                break;
        }

    }
    @Override
    public void onSuccess(String url, int flag, String code, String message, JSONObject json) {
        closeProgressDialog();
    }

    @Override
    public void onFailure(String url, HttpException ex, String message) {
        CommonUtil.StartToast(OneCardTradeProgressActivity.this, message);
    }
    @Override
    public void dataDeal(int key, JSONObject json) {
    }
}
