/*
 * Lists the logged-in student's payment orders and opens WpayDetailActivity for the tapped one.
 * onCreate reads the school and student ids, disables pull gestures and requests the list.
 * onSuccess sends a successful reply on the list URL to dataDeal, which replaces mList with the
 * parsed "list" array and builds a new adapter for it on each reply. An empty result gets the
 * no-data view through Utils.noDataPullToRefresh.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.WpayRecordAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.WpayBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_common_listview)
public class WpayRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;
    /**
     * Created in dataDeal, not initViews, so it stays null until the first reply arrives.
     */
    private WpayRecordAdapter mAdapter;

    private List<WpayBean.WpayRecord> mList;
    private static final int TYPE0 = 0;
    private String url_payrecord = "/API/parent/wpay/wpOrderListV460.do";
    private String schoolId;
    private String studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        // Starts non-null so dataDeal's null check passes on the first reply; dataDeal then swaps
        // in the parsed list.
        mList = new ArrayList<WpayBean.WpayRecord>();
        tvTitle.setText(getString(R.string.title_pay_record));
        // Pull gestures are off; the onRefreshComplete calls in the callbacks just settle the
        // view.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnItemClickListener(this);
    }

    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.payrecord(url_payrecord ,schoolId, studentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored with no data, on position 0 (the header), or when they come too fast
        // after the previous tap.
        if((mList == null || mList.size() == 0) || position == 0 || CommonUtil.isFastDoubleClick()){
            return;
        }
        Intent intent = new Intent(WpayRecordActivity.this ,WpayDetailActivity.class );
        // Offsets by one for the header: position 3 opens the order at mList index 2.
        intent.putExtra("orderNo" , mList.get(position-1).orderNo);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String url, int requestId, String code, String message, JSONObject jsonObject) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (code.equals("1")) {
            if(url.equals(url_payrecord)){
                dataDeal(TYPE0 , jsonObject);
            }
        } else {
            // A code other than "1" shows the server message and keeps the current list.
            CommonUtil.StartToast(WpayRecordActivity.this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String result) {
        closeProgressDialog();
        // A failure shows no message; the list keeps whatever it held before.
        mPullToRefresh.onRefreshComplete();
    }

    @Override
    public void dataDeal(int requestType, JSONObject json) {
        switch (requestType){
            case TYPE0:
                JSONArray jarray = json.optJSONArray("list");
                if(mList != null ){
                    // mList is replaced, not appended to, so a fresh adapter is needed: the
                    // previous one was built over the old list object.
                    mList = GsonTool.jsonArray2List(jarray ,WpayBean.WpayRecord.class);
                    mAdapter = new WpayRecordAdapter(WpayRecordActivity.this , mList);
                    mPullToRefresh.setAdapter(mAdapter);
                    if(mList.size() == 0){
                        // With no orders the shared no-data view is attached; otherwise the empty
                        // view is cleared so it does not cover the rows.
                        Utils.noDataPullToRefresh(WpayRecordActivity.this, mPullToRefresh);
                    }else{
                        mPullToRefresh.setEmptyView(null);
                    }
                }
                break;
        }
    }
}
