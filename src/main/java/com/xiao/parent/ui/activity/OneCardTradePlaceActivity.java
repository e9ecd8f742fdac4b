/*
 * Shows one month's card purchases at a single merchant and opens the detail screen for a tapped
 * purchase. initViews reads the month, merchant address and label extras from the intent. getList
 * then sends a request with the student's school id and code plus that address and month. A
 * successful reply whose url equals the detail path goes to dataDeal, which fills the list and
 * wires item taps to the parsed entries.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.OneCardTradePlaceAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.OneCardTradePlaceBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/***
 * 一卡通业务
 * 商户消费列表
 */
@ContentView(R.layout.activity_onecard_trade_place)
public class OneCardTradePlaceActivity extends BaseActivity {


    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.listView_trade_place)
    private ListView listView_trade_place;
    @ViewInject(R.id.textview_onecard_trade_place_month)
    private TextView  textview_onecard_trade_place_month;
    private List<OneCardTradePlaceBean> list;
    private String month;
    private String address;
    /**
     * Request path; onSuccess compares the reply's url against it to decide whether to parse the
     * reply.
     */
    private String url_getMonthStatisticDetail = "/API/parent/ECard/getMonthStatisticDetailV460.do";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }


    @Override
    public void initViews() {
        list = new ArrayList<>();
        month = getIntent().getStringExtra("month");
        address = getIntent().getStringExtra("address");
        String isMonth = getIntent().getStringExtra("isMonth");
        String subString_month = getIntent().getStringExtra("subString_month");

        // The merchant address is also used as the screen title.
        tvTitle.setText(address);

        // The label reads 本月 for the current month and otherwise shows the subString_month extra.
        if (isMonth.equals("本月")){
            textview_onecard_trade_place_month.setText(isMonth);
        }else{
            textview_onecard_trade_place_month.setText(subString_month);
        }



    }

    /**
     * Registers this activity as the listener before sending, so the reply reaches onSuccess or
     * onFailure here. The dialog opened here is closed in onSuccess or onFailure.
     */
    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams params=mApiImpl.getMonthStatisticDetail(url_getMonthStatisticDetail,mLoginModel.studentSchoolId,mLoginModel.studentCode,address,month);
        mRequestUtil.httpRequest(this,params);
    }



    @Event(value = {R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            /**
             * 标题栏返回按钮
             */
            case R.id.tvBack:
                finish();
                break;

        }
    }

    @Override
    public void onSuccess(String url, int flag, String code, String message, JSONObject json) {
        closeProgressDialog();

        // A code of "1" marks success. Any other code shows the server message as a toast and
        // leaves the list as it was.
        if (code.equals("1")) {
            if(url.equals(url_getMonthStatisticDetail)) {
                dataDeal(0, json);
            }
        } else {
            CommonUtil.StartToast(OneCardTradePlaceActivity.this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String message) {
        closeProgressDialog();
        CommonUtil.StartToast(OneCardTradePlaceActivity.this, message);
    }

    @Override
    public void dataDeal(int key, JSONObject json) {
        switch (key) {
            case 0:
                /***
                 * 请求消费记录列表
                 */
                list = GsonTool.jsonArray2List(json.optJSONArray("consumeList"), OneCardTradePlaceBean.class);
                OneCardTradePlaceAdapter adapter = new OneCardTradePlaceAdapter(this,list);
                listView_trade_place.setAdapter(adapter);
                listView_trade_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent intent = new Intent(OneCardTradePlaceActivity.this, DetailForOneCardConsumeActivity.class);
                        // The detail screen receives only the entry's id.
                        intent.putExtra("id", list.get(position).getId());
                        startActivity(intent);

                    }
                });
                adapter.notifyDataSetChanged();
                break;



        }
    }
}
