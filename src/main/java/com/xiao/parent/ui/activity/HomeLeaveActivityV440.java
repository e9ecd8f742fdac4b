/*
 * Shows the logged-in student's leave records as an expandable list grouped by month, loaded from
 * the server one page at a time. Pull-down and onResume call refresh, which resets to page 1;
 * pull-up raises pageIndex before requesting, and onSuccess or onFailure lower it again when a
 * later page fails. Each returned page goes through dataDeal into checkAndAddData, which uses
 * lastMonthName to merge a month that continues from the previous page into the last group. Groups
 * are all expanded and cannot be collapsed, and tapping a child opens that leave's detail screen.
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
import com.xiao.parent.ui.adapter.ModuleHomeLeaveAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.StuLeaveBean;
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

@ContentView(R.layout.activity_main_common_expandlistview)
public class HomeLeaveActivityV440 extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ExpandableListView>
        ,ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener
{

    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    private ExpandableListView listview ;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;

    private List<StuLeaveBean> mList;
    private ModuleHomeLeaveAdapter mAdapter;


    /**
     * pageIndex is the 1-based page to request next; groupPos and childPos hold the last tapped
     * child, with -1 meaning none yet.
     */
    private int pageIndex,groupPos,childPos;
    private String url_leavelist = "/API/leave/parent/getStudentLeaveListV460.do";
    private String schoolId,studentId;

    private static final int REQUEST_CANCELLEAVE = 1;
    /**
     * Month name of the last group in mList; empty means the list was just reset, so the next page
     * is appended whole.
     */
    private String lastMonthName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public void initViews() {
        pageIndex = 1;
        groupPos = -1;
        childPos = -1;
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        mList = new ArrayList<StuLeaveBean>();
        tvTitle.setText(getString(R.string.title_leave_list));
        tvText.setText(getString(R.string.btn_leave));
        // BOTH lets pull-down reload from page 1 and pull-up fetch the next page.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        listview = mPullToRefresh.getRefreshableView();
        mAdapter = new ModuleHomeLeaveAdapter(this, mList);
        listview.setAdapter(mAdapter);
        listview.setGroupIndicator(null);//不显示自带的分组箭头
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The request carries the current pageIndex, so callers must set it before calling
        // getList.
        RequestParams mParams = mApiImpl.leavelist(url_leavelist,schoolId,studentId,pageIndex);
        mRequestUtil.httpRequest(this, mParams);
    }

    @Event(value = {R.id.tvText,R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvText:
                // Ignores a rapid second tap so the add screen is not opened twice.
                if (CommonUtil.isFastDoubleClick())
                    return;
                Intent i = new Intent(this,
                        AddStudentLeaveActivity.class);
                startActivity(i);
                break;
            case R.id.tvBack:
                finish();
                break;

        }
    }

    @Override
    public void onSuccess(String url, int tag, String result, String message, JSONObject t) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (result.equals("1")) {
            if (url.equals(url_leavelist)) {
                dataDeal(0, t);
            }
        } else {
            // Undoes the increment made by onPullUpToRefresh so the next pull-up asks for the same
            // page again, e.g. a failed page 3 sets pageIndex back to 2; page 1 is never lowered.
            if (url.equals(url_leavelist) && pageIndex > 1) {
                pageIndex--;
            }
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String message) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (url.equals(url_leavelist) && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void dataDeal(int tag, JSONObject data) {
        switch (tag) {
            case 0:
                List<StuLeaveBean> tempList =
                GsonTool.jsonArray2List(data.optJSONArray("monthList"), StuLeaveBean.class);
                if (tempList != null && tempList.size() > 0) {
                    // The first page replaces everything and clears lastMonthName so merging does
                    // not join onto stale data.
                    if (pageIndex == 1) {
                        mList.clear();
                        lastMonthName = "";
                    }
                    checkAndAddData(tempList);
                    expandAll();
                }else
                {
                    // An empty page undoes the pull-up increment, so a later pull-up retries the
                    // same page number.
                    pageIndex--;
                }
                Utils.noDataPullToRefreshExpand(this, mPullToRefresh);
                break;


        }
    }


    public void refresh() {
        pageIndex = 1;
        // Rows are cleared before the request so stale data is not shown while reloading.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            lastMonthName = "";
            mAdapter.notifyDataSetChanged();
        }
        getList();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                final int childPosition, long id) {
        this.groupPos = groupPosition;
        this.childPos = childPosition;
        Intent i = new Intent(this,
                DetailForLeaveActivity.class);
        // Group and child positions index mList and each group's inner list directly to find the
        // tapped leave record.
        i.putExtra("leaveId", mList.get(groupPosition).getList().get(childPosition).getLeaveId());
        i.putExtra("approveStatus",mList.get(groupPosition).getList().get(childPosition).getApproveStatus());
        startActivityForResult(i, REQUEST_CANCELLEAVE);
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so groups stay expanded as expandAll left them.
        return true;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {
        // Raised before the request; the failure paths lower it again.
        pageIndex++;
        getList();
    }

   private void expandAll()
   {
       // New groups arrive collapsed, so every group is expanded after each load.
       for (int i = 0; i < mAdapter.getGroupCount(); i++) {
           listview.expandGroup(i);
       }
   }

    /**
     * 加载数据时对结构进行重组
     */
    private void checkAndAddData(List<StuLeaveBean> newData){
        // Example: the last shown group is March and the new page holds March (2 items) and April
        // (3 items); the 2 March items join the existing March group, April becomes a new group,
        // and lastMonthName becomes April.
        if (lastMonthName.equals(""))
        {
            mList.addAll(newData);
            if (mList.size()>0)
            {
                lastMonthName = mList.get(mList.size() -1).getMonthName();
            }
        } else {
            for (int i = 0; i < newData.size(); i++) {
                if (lastMonthName.equals(
                        newData.get(i).getMonthName())) {
                    mList.get(mList.size() - 1).getList().addAll(newData.get(i).getList());
                } else {
                    mList.add(newData.get(i));
                    lastMonthName = newData.get(i).getMonthName();
                }
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes to the front, which also gives the first load after
        // onCreate and shows changes made in the add or detail screens.
        refresh();
    }
}
