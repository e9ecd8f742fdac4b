/*
 * A screen with a fixed title and a back button, plus a request and response path.
 * getResultPermissionsV620 registers this activity as the response listener, shows a progress
 * dialog and sends the parameters built by assessQuestionListV360 with six empty strings.
 * onSuccess closes the dialog and passes on only a response whose url equals
 * url_getResultPermissionsV620. dataDeal case 0 then turns that response's "list" array into
 * IdNameBean items. A failure only closes the dialog.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.HomeBreachAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.IdNameBean;
import com.xiao.parent.utils.GsonTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_demo)
public class DemoEmptyActivity extends BaseActivity{

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    private HomeBreachAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("录入成绩");
    }


    @Override
    public void initViews() {

    }

    private String url_getResultPermissionsV620="/API/resource/getVisitorDetailV620.do";
    private void getResultPermissionsV620() {
        // The listener must be set before httpRequest so that onSuccess and onFailure reach this
        // activity.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.assessQuestionListV360("","","","","","");
        mRequestUtil.httpRequest(this, params);
    }


    @Event({R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int type, String status, String errorMsg, JSONObject result) {
        closeProgressDialog();
        // Matching is by exact path string, and the status is not checked here, so an error
        // response with this path still reaches dataDeal.
        if(TextUtils.equals(url, url_getResultPermissionsV620)){
            dataDeal(0,result);
        }
    }

    @Override
    public void dataDeal(int typeResult, JSONObject object) {
        switch (typeResult){
            case 0:
                // optJSONArray gives null when "list" is missing or is not an array, and that null
                // is passed on to GsonTool.
                JSONArray jsonArray = object.optJSONArray("list");
                List<IdNameBean> paperInfos = GsonTool.jsonArray2List(jsonArray, IdNameBean.class);

                break;
        }
    }

    @Override
    public void onFailure(String url, HttpException arg0, String arg1) {
        closeProgressDialog();
    }


}
