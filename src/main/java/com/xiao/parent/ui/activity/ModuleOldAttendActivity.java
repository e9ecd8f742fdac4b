/*
 * Shows attendance check records grouped by date in an expandable pull-to-refresh list, paged
 * through the prtCheckListV460 endpoint with school id, student id and page. onCreate loads page 1
 * with a progress dialog. Pulling down resets to page 1 and pulling up raises pageIndex; each
 * request is answered in onSuccess or onFailure. Responses with success "1" go to dataDeal, which
 * rebuilds the adapter on page 1 or appends on later pages, expands all groups, and turns on
 * pulling only when the list is not empty. A tapped check entry opens DetailForAttendanceActivity
 * with its group's date.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.HomeAttendanceAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AttendanceBean;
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
 * 考勤界面
 */
@ContentView(R.layout.activity_main_common_expandlistview)
public class ModuleOldAttendActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    private ExpandableListView listview;
    private HomeAttendanceAdapter mAdapter;
    private List<AttendanceBean> mList;
    /**
     * 1-based page number. It is raised before a pull-up request and lowered again when that
     * request is rejected or fails.
     */
    private int pageIndex;
    private String nopay;
    private static final int TYPE0 = 0;
    private String url_attendancelist = "/API/parent/prtCheckListV460.do";
    private String schoolId;
    private String studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Only the first load shows the progress dialog; later pulls rely on the refresh
        // indicator.
        showProgressDialog("");
        getAttendanceList();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        nopay = getIntent().getStringExtra("nopay");
        pageIndex = 1;
        mList = new ArrayList<AttendanceBean>();
        listview = mPullToRefresh.getRefreshableView();
        tvTitle.setText(getString(R.string.title_attendance));
        // Pulling starts disabled; dataDeal turns it on once records exist, and onFailure turns on
        // pull-down if nothing loaded.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    /**
     * 获取考勤列表
     */
    private void getAttendanceList() {
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.attendancelist(url_attendancelist,
                schoolId, studentId, pageIndex);
        mRequestUtil.httpRequest(ModuleOldAttendActivity.this, params);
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
    public boolean onGroupClick(ExpandableListView arg0, android.view.View arg1,
                                int arg2, long arg3) {
        // Returning true consumes group clicks, so groups stay expanded.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Guards against a tap before any data arrives. The group and child indexes then map
        // straight into mList, because the adapter is built on it.
        if (mList != null) {
            if (mList.size() > 0) {
                String checkDate = mList.get(groupPosition).checkDate;
                AttendanceBean.AttendanceChild attendanceChild = mList.get(groupPosition).checkList
                        .get(childPosition);
                Intent intent = new Intent(ModuleOldAttendActivity.this,
                        DetailForAttendanceActivity.class);
                intent.putExtra("checkDate", checkDate);
                // The child bean is put into the intent as an extra, so it must be Serializable or
                // Parcelable.
                intent.putExtra("AttendanceChild", attendanceChild);
                startActivity(intent);
            }
        }
        return false;
    }

    @Override
    public void onSuccess(String url, int flag, String success, String message,
                          JSONObject jsonObject) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (success.equals("1")) {
            if (url.equals(url_attendancelist)) {
                dataDeal(TYPE0, jsonObject);
            }
        } else {
            // A response without success "1" steps the page back so a later pull-up asks for the
            // same page; page 1 is never lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            CommonUtil.StartToast(ModuleOldAttendActivity.this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException exception, String strMsg) {
        closeProgressDialog();
        // Stops the indicators, restores the page index and shows the failure message.
        mPullToRefresh.onRefreshComplete();
        if (pageIndex > 1) {
            pageIndex--;
        }
        // When no records are loaded, only pull-down is turned on, so the user can retry the first
        // page without a pull-up for a page that does not exist.
        if (mList.size() == 0) {
            mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        CommonUtil.StartToast(ModuleOldAttendActivity.this, strMsg);
    }

    @Override
    public void dataDeal(int flag, JSONObject jsonObject) {
        switch (flag) {
            case TYPE0:
                List<AttendanceBean> subList = GsonTool.jsonArray2List(
                        jsonObject.optJSONArray("list"), AttendanceBean.class);
                if (mList != null) {
                    // Page 1 clears the list and binds a new adapter to it; later pages append and
                    // only notify the existing adapter.
                    if (pageIndex == 1) {
                        if (mList != null) {
                            if (mList.size() > 0) {
                                mList.clear();
                            }
                        }
                        mList.addAll(subList);
                        mAdapter = new HomeAttendanceAdapter(
                                ModuleOldAttendActivity.this, mList);
                        listview.setAdapter(mAdapter);
                    } else {
                        mList.addAll(subList);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Expands every group, including groups just appended from a later page.
                    expandAll();
                    // An empty result turns pulling off and hands the view to the no-data helper;
                    // otherwise the empty view is removed and both pull directions are turned on.
                    if (mList.size() == 0) {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                        Utils.noDataPullToRefreshExpand(
                                ModuleOldAttendActivity.this,
                                mPullToRefresh);
                    } else {
                        mPullToRefresh.setEmptyView(null);
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    }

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
    public void onPullDownToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {
        refresh();
    }
    private void refresh() {
        // Resetting to page 1 makes dataDeal replace the list instead of appending to it.
        pageIndex = 1;
        getAttendanceList();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {
        // The page is raised before the request, and the failure paths lower it again.
        pageIndex++;
        getAttendanceList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
