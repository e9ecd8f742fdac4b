/*
 * Lists the meals of one order as a grouped list that stays expanded. initViews reads the school
 * id from the login model and "orderId" from the intent. It binds OrderListDetailAdapter to mList
 * inside a pull-to-refresh wrapper with pulling disabled, and getData then posts one detail
 * request. onSuccess routes a code "1" reply to dataDeal, which replaces mList's contents with the
 * parsed dayList, refreshes the adapter and expands every group. The click listeners consume group
 * and child taps, so the groups cannot be collapsed.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.OrderListDetailAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.OrderingHomeDayList;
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

/**
 *  订餐详情界面
 */
@ContentView(R.layout.activity_detail_order_list)
public class DetailForOrderListActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener{

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    private ExpandableListView listview;
    private List<OrderingHomeDayList> mList;       //数据集合
    private OrderListDetailAdapter mAdapter;

    private String orderId;
    private String schoolId;

    /** 餐饮详情接口 */
    private String url_list = "/API/parent/prtGetOrderDetailV460.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getData();
    }

    @Override
    public void initViews() {
        tvTitle.setText(getResources().getString(R.string.title_order_detail));

        schoolId = mLoginModel.studentSchoolId;
        orderId = getIntent().getStringExtra("orderId");

        mList = new ArrayList<>();
        // The adapter gets this same list object; dataDeal later edits it in place and then calls
        // notifyDataSetChanged, instead of assigning a new list.
        mAdapter = new OrderListDetailAdapter(this, mList);

        listview = mPullToRefresh.getRefreshableView();
        listview.setAdapter(mAdapter);
        // Pull to refresh stays off for the whole screen; dataDeal sets DISABLED again in both of
        // its branches.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);

        // A null indicator removes the default group arrow, which would otherwise suggest the
        // groups can be toggled.
        listview.setGroupIndicator(null); // 去掉默认带的箭头
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    /** 获取日期餐列表 */
    private void getData() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.orderDetailList(url_list, schoolId, orderId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View v){
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestType, String code, String preMsg, JSONObject jsonObject) {
        closeProgressDialog();
        if (code.equals("1")) {
            if (url.equals(url_list)){
                // 餐饮详情
                dataDeal(0, jsonObject);
            }
        } else {
            CommonUtil.StartToast(this, preMsg);
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        CommonUtil.StartToast(this, msg);
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case 0:
                JSONArray dayList = data.optJSONArray("dayList");
                if (mList != null){
                    List<OrderingHomeDayList> list = GsonTool.jsonArray2List(dayList, OrderingHomeDayList.class);

                    // An empty reply leaves earlier rows untouched. On the first load mList is
                    // still empty, so an empty reply leads to the no-data view below.
                    if (list.size() > 0){
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Runs after the notify, so expandAll counts groups from the refreshed
                        // adapter.
                        expandAll();  // 展开所有Group
                    }

                    if (mList.size() == 0) {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                        // With no rows, Utils.noDataPullToRefreshExpand sets up the empty state on
                        // the wrapper; with rows, the else branch clears any empty view set
                        // earlier.
                        Utils.noDataPullToRefreshExpand(this, mPullToRefresh);
                    } else {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                        mPullToRefresh.setEmptyView(null);
                    }
                }
                break;
        }
    }

    private void expandAll() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listview.expandGroup(i);
        }
    }

    /**
     * ExpandableListView的子条目点击监听方法
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, android.view.View v, int groupPosition, int childPosition, long id) {
        // Returning true marks the child tap as handled, so tapping a meal row does nothing
        // further.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, android.view.View v, int groupPosition, long id) {
        // Returning true consumes the group tap, so ExpandableListView skips its own collapse and
        // every group stays open after expandAll.
        return true;
    }
}
