/*
 * Lists the do-not-disturb time periods for the logged-in student's school. onCreate reads the
 * school id in initViews, shows a progress dialog and sends the request. onSuccess passes a
 * response with code "1" for that URL to dataDeal, which parses the "list" array and binds it to
 * the ListView through a new adapter.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.LocardDontDisturbAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LocardBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 免打扰时间列表
 */
@ContentView(R.layout.activity_locard_dont_disturb)
public class LocardDontDisturbActivity extends BaseActivity {
    private String schoolId;
    /**
     * Type tag that onSuccess passes to dataDeal for the do-not-disturb response.
     */
    private final int TYPE0 = 0;
    private String url_nodisturb = "/API/parent/noDisturbListV460.do";   // 无座机免打扰时间
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.listview)
    private ListView listview;

    private List<LocardBean.LocardDontDisturbBean> mList;
    private LocardDontDisturbAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        showProgressDialog("");
        getData();
    }

    @Override
    public void initViews() {
        // getData sends this id, so initViews must run before it, as onCreate does.
        schoolId = mLoginModel.studentSchoolId;
        mList = new ArrayList<>();
        tvTitle.setText(getString(R.string.title_no_disturb));
    }

    /**
     * 获取免打扰列表
     */
    private void getData() {
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.nodisturb(url_nodisturb, schoolId);
        // Uses httpRequest, not the V1 GET variant.
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }

    }

    @Override
    public void onSuccess(String url, int typeCode, String code, String msg, JSONObject jsonObject) {
        closeProgressDialog();
        // This endpoint reports success with "1"; any other code shows the server message.
        if (code.equals("1")) {
            if (url.equals(url_nodisturb)) {//无座机免打扰时间
                dataDeal(TYPE0, jsonObject);
            }
        } else {
            CommonUtil.StartToast(LocardDontDisturbActivity.this, msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        // A failure only closes the dialog, and no message is shown.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int typeCode, JSONObject jsonObject) {
        switch (typeCode) {
            case TYPE0://无座机免打扰时间
                // Each response replaces mList with the parsed list and builds a new adapter,
                // instead of refilling the list.
                mList = GsonTool.jsonArray2List(jsonObject.optJSONArray("list"), LocardBean.LocardDontDisturbBean.class);
                mAdapter = new LocardDontDisturbAdapter(LocardDontDisturbActivity.this, mList);
                listview.setAdapter(mAdapter);
                Utils.noDataPullToRefresh(LocardDontDisturbActivity.this, listview);
                break;
        }
    }
}
