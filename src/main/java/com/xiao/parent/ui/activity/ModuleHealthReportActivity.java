/*
 * Shows a student's health reports, titled as temperature monitoring, as month groups in a
 * pull-to-refresh expandable list. onCreate sets up the list and asks for page 1. Pulling down
 * resets pageIndex to 1 and pulling up raises it; both then call getRecordList. onSuccess passes
 * the healthList array to dataDeal, which clears old state on page 1, merges the new groups
 * through checkAndAddData, and then creates or refreshes the adapter and expands every group.
 * pageIndex and lastMonthName are shared by the request, the merge and the failure path.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ModuleHealthReportHomeAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.HealthReportHomeBean;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_health_report_home)
public class ModuleHealthReportActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvClass)
    private TextView tvClass;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;
    @ViewInject(R.id.tvNoData)
    private TextView tvNoData;
    @ViewInject(R.id.ivNoData)
    private ImageView ivNoData;
    // 主列表
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    /**
     * Inner list taken from the pull-to-refresh wrapper in initViews; listeners, the adapter and
     * group expansion all go through it.
     */
    private ExpandableListView listview;
    private ModuleHealthReportHomeAdapter mAdapter;
    /**
     * Month groups behind the adapter. The adapter is built on this same list object, so clearing
     * or appending here is what notifyDataSetChanged shows.
     */
    private List<HealthReportHomeBean> mList;
    private String url_getParentHealthReportListV630 = "/API/parent/getParentHealthReportListV630.do";

    /**
     * 1-based page asked for next; page 1 means a full reload.
     */
    private int pageIndex;// 页数
    /**
     * dateTime of the last group in mList, used to join a month that is split across two pages;
     * set to an empty string on page 1.
     */
    private String lastMonthName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("体温监测");
        initViews();
        getRecordList();
    }

    @Override
    public void initViews() {
        pageIndex = 1;
        mList = new ArrayList<>();
        listview = mPullToRefresh.getRefreshableView();
        // BOTH lets pull-down reload page 1 and pull-up fetch the next page.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        // No expand arrow is drawn, since groups are expanded by code and group clicks are
        // consumed.
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    /**
     * 获取数据列表
     */
    private void getRecordList(){
        // Registers this activity so the answer arrives in onSuccess or onFailure; the page number
        // is sent as a string.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getParentHealthReportListV630(url_getParentHealthReportListV630, mLoginModel.studentSchoolId,mLoginModel.studentId,mLoginModel.studentClassId,pageIndex+"");
        mRequestUtil.httpRequest(ModuleHealthReportActivity.this, params);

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
    public void onSuccess(String url, int flag, String success, String message, JSONObject jsonObject) {
        closeProgressDialog();
        // Ends the pull indicator for any response, not only the list request.
        mPullToRefresh.onRefreshComplete();
        if (TextUtils.equals(url,url_getParentHealthReportListV630)){
            dataDeal(0,jsonObject);
        }
    }

    @Override
    public void dataDeal(int flag, JSONObject jsonObject) {
        switch (flag) {
            case 0:
                List<HealthReportHomeBean> list =GsonTool.jsonArray2List(jsonObject.optJSONArray("healthList"), HealthReportHomeBean.class);
                // A first-page response replaces everything. Emptying lastMonthName makes
                // checkAndAddData take its plain-append branch.
                if (pageIndex == 1) {
                    mList.clear();
                    lastMonthName="";
                }
                if (list != null && list.size() > 0) {
                    checkAndAddData(list);
                }
                // The adapter is created once, on the first response, and reused after that
                // because it holds mList itself.
                if (mAdapter == null) {
                    mAdapter = new ModuleHealthReportHomeAdapter(ModuleHealthReportActivity.this,mList);
                    listview.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // The no-data view shows only when nothing is loaded at all, so an empty later
                // page keeps the rows already shown.
                if (mList.size()==0){
                    llNoData.setVisibility(View.VISIBLE);
                }else {
                    expandAll();
                    llNoData.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 全部展开
     */
    private void expandAll() {
        int count = mAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listview.expandGroup(i);
        }
    }
    @Override
    public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2,
                                int arg3, long arg4) {
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView arg0, android.view.View arg1,
                                int arg2, long arg3) {
        // Returning true consumes group clicks, so the groups expanded by expandAll cannot be
        // collapsed.
        return true;
    }
    /**
     * Appends a page of month groups. A group whose dateTime equals lastMonthName is merged into
     * the last existing group. Example: mList ends with month A and the page holds A then B. A's
     * children are appended to that last group, B is added as a new group, and lastMonthName
     * becomes B. When lastMonthName is empty, the page is appended whole and the name is taken
     * from its last group.
     */
    private void checkAndAddData(List<HealthReportHomeBean> subList) {
        if (lastMonthName.equals("")) {
            mList.addAll(subList);
            if (mList.size()>0){
                lastMonthName  = mList.get(mList.size()-1).getDateTime();
            }
            return ;
        }
        for (int i = 0; i < subList.size(); i++) {
            if (lastMonthName.equals(subList.get(i).getDateTime())) {
                mList.get(mList.size() - 1).getList().addAll(subList.get(i).getList());// 把相同月份添加到结尾list里面
            } else {
                mList.add(subList.get(i));
                lastMonthName = subList.get(i).getDateTime();// lastMonthName是记录相同月份的
            }
        }
    }
    @Override
    public void onFailure(String url, HttpException exception, String strMsg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // The requested page was not loaded, so the next pull-up asks for it again.
        if (TextUtils.equals(url, url_getParentHealthReportListV630) && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> arg0) {
        pageIndex = 1;
        getRecordList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> arg0) {
        pageIndex++;
        getRecordList();
    }
}
