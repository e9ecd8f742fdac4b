/*
 * Shows the result of a finished insurance payment: the amount from the intent with ".00元"
 * appended, and a "完成" text button. Both that button and back open StuInsuranceActivity, post the
 * String "1" on the default EventBus, and finish this screen. The network callbacks are empty
 * because this screen sends no requests.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stu_insurance_tradeprogress)
public class StuInsurancePaySuccessActivity extends BaseActivity{

    @ViewInject(R.id.textView_progress_insurance_pay_money)
    private TextView textView_progress_insurance_pay_money;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        money = getIntent().getStringExtra("money");
        // With money "100" the label reads "100.00元". A missing extra would read "null.00元".
        textView_progress_insurance_pay_money.setText(money+".00元");
        tvTitle.setText("交易进度");
        tvText.setText("完成");
    }

    @Event({R.id.tvBack,R.id.tvText})
    private void onClick(View view) {
        switch(view.getId()) {
            case R.id.tvBack:
                // The new screen is started before the event is posted, and this screen finishes
                // last in both branches.
                startActivity(new Intent(this,StuInsuranceActivity.class));
                // Delivered to any subscriber of String events on the default bus. Receivers see
                // only the value "1".
                EventBus.getDefault().post("1");
                finish();
                break;
            case R.id.tvText:
                startActivity(new Intent(this,StuInsuranceActivity.class));
                EventBus.getDefault().post("1");
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestId, String status,String msg, JSONObject t) {

    }

    @Override
    public void onFailure(String url, HttpException ex, String ErrorStr) {

    }

    @Override
    public void dataDeal(int requestId, JSONObject t) {

    }
}
