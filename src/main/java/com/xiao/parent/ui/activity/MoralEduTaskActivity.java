/*
 * Shows a parent's moral-education tasks as a paged, month-grouped expandable list, and opens the
 * matching answer or form screen when a task is tapped. Loading starts in onCreate. Every reload
 * path (pull-down, an EventBus message, returning from a child screen) goes through refresh, which
 * resets pageIndex to 1 and clears the list before prtMoralityAssessList requests the page.
 * onSuccess passes the data to dataDeal, and checkAndAddData merges each page into
 * moralEduTaskBeanList, using lastMonthName so a month split across two pages stays one group.
 * pageIndex is shared by the request and the callbacks, which step it back when a later page
 * fails.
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
import com.xiao.parent.ui.adapter.MoralEduTaskAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.MoralEduTaskBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 德育评价 老师任务列表
 *
 */
@ContentView(R.layout.activity_moraledu_task)
public class MoralEduTaskActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {
    /**
     * Pull-to-refresh wrapper; initViews caches its inner ExpandableListView in listview.
     */
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    private ExpandableListView listview;
    private MoralEduTaskAdapter mAdapter;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    /**
     * 1-based page to request next; pull-up increments it, and it is decremented again when that
     * page fails or comes back empty.
     */
    private int pageIndex;
    private String schoolId;
    private String studentId;
    // 老师任务列表
    private String url_prtMoralityAssessList = "/API/parent/prtMoralityAssessListV460.do";
    private List<MoralEduTaskBean> moralEduTaskBeanList;
    /**
     * Month name of the last group in moralEduTaskBeanList; an empty string means there are no
     * groups yet, so the next page is added whole.
     */
    private String lastMonthName = ""; // 最后保存那个月 集合信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy so helloEventBus can trigger a reload
        // while the screen exists.
        EventBus.getDefault().register(this);

        initViews();
        prtMoralityAssessList();
    }

    @Override
    public void initViews() {
        // These fields are set before prtMoralityAssessList runs, because the request reads
        // schoolId, studentId and pageIndex.
        pageIndex = 1;
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        moralEduTaskBeanList = new ArrayList<>();

        listview = mPullToRefresh.getRefreshableView();

        tvTitle.setText("我的任务");

        // Pulling stays off until dataDeal has results, then it is switched to BOTH for refresh
        // and next page.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
        // The adapter holds the same list instance that dataDeal and refresh mutate, so changes
        // only need notifyDataSetChanged.
        mAdapter = new MoralEduTaskAdapter(this, moralEduTaskBeanList);
        listview.setAdapter(mAdapter);

    }

    // 老师任务列表
    private void prtMoralityAssessList() {
        // Each request re-registers this activity as the listener, so onSuccess or onFailure
        // receives the result and closes the progress dialog.
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams params = mApiImpl.prtMoralityAssessList(url_prtMoralityAssessList, schoolId, studentId,
                pageIndex);
        mRequestUtil.httpRequest(this, params);
    }

    /*************************************************** 控件点击事件 ***************************************************/

    @Event({R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;

        }
    }

    /*************************************************** RequestCallBack回调 ***************************************************/

    @Override
    public void onSuccess(String url, int taskId, String status, String msg, JSONObject response) {
        closeProgressDialog();
        // Ends any pull gesture in progress, whether or not the status is success.
        mPullToRefresh.onRefreshComplete();
        if (status.equals("1")) {
            if (url.equals(url_prtMoralityAssessList)) {// 老师评价任务列表
                dataDeal(0, response);
            }
        } else {
            CommonUtil.StartToast(this, msg);
            // On a non-success status the page number is stepped back. A pull-up that moved 2 to 3
            // returns to 2, so the next pull-up asks for page 3 again; page 1 is not lowered here.
            if (url.equals(url_prtMoralityAssessList)) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (url.equals(url_prtMoralityAssessList)) {
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    @Override
    public void dataDeal(int taskId, JSONObject response) {
        switch (taskId) {
            case 0:
                // Each entry of monthList is one month group holding its own task list.
                List<MoralEduTaskBean> mList = GsonTool.jsonArray2List(response.optJSONArray("monthList"),
                        MoralEduTaskBean.class);
                if (null != mList && mList.size() > 0) {
                    // Page 1 replaces everything; clearing lastMonthName makes checkAndAddData
                    // append the groups unchanged.
                    if (pageIndex == 1) {
                        moralEduTaskBeanList.clear();
                        lastMonthName = "";
                    }

                    checkAndAddData(mList);

                    // Groups are expanded after every load because new groups start collapsed and
                    // onGroupClick stops the user toggling them.
                    expandAll();
                } else {
                    // An empty page means there is no more data, so the counter is stepped back
                    // and the next pull-up asks for the same page again.
                    pageIndex--;
                }

                // With nothing to show, pulling is turned off and the empty view is installed;
                // otherwise the empty view is removed and both pull directions are allowed.
                if (moralEduTaskBeanList.size() == 0) {
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                    Utils.noDataPullToRefreshExpand(this, mPullToRefresh);
                } else {
                    mPullToRefresh.setEmptyView(null);

                    mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                }

                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // 子条目点击事件
        if (!"4".equals(moralEduTaskBeanList.get(groupPosition).getList().get(childPosition).getCompletedStatus())
                || !"1".equals(moralEduTaskBeanList.get(groupPosition).getList().get(childPosition).getCompletedStatus())) {// 4试卷 1家长未作答
            // Status 0 opens the question page, and 2 or 3 opens the assessment table; any other
            // status starts nothing. Both screens are launched with request code 0, so
            // onActivityResult reloads the list on return.
            if ("0".equals(moralEduTaskBeanList.get(groupPosition).getList().get(childPosition).getCompletedStatus())) {// 德育评价
                // -->
                // 答题页
                Intent intent = new Intent(MoralEduTaskActivity.this, MoralityQuestionActivity.class);
                intent.putExtra("markerId", moralEduTaskBeanList.get(groupPosition).getList().get(childPosition).getMarkerId());
                intent.putExtra("announceId",
                        moralEduTaskBeanList.get(groupPosition).getList().get(childPosition).getAnnounceId());
                startActivityForResult(intent, 0);
            } else if ("2"
                    .equals(moralEduTaskBeanList.get(groupPosition).getList().get(childPosition).getCompletedStatus())
                    || "3".equals(moralEduTaskBeanList.get(groupPosition).getList().get(childPosition)
                    .getCompletedStatus())) {// 家长提交评价表 或者 家长取消评价表 -->
                // 评价表页
                Intent intent = new Intent(MoralEduTaskActivity.this, MoralEduTableActivity.class);
                intent.putExtra("title",
                        moralEduTaskBeanList.get(groupPosition).getList().get(childPosition).getAssessName());
                intent.putExtra("announceId",
                        moralEduTaskBeanList.get(groupPosition).getList().get(childPosition).getAnnounceId());
                startActivityForResult(intent, 0);
            }
        }

        // Returning false leaves the click unconsumed by this listener.
        return false;
    }

    /**
     * Returning true consumes group clicks, so groups stay expanded.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // 不去折叠
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        refresh();
    }

    /**
     * The list is cleared and redrawn at once, so old rows disappear before the page-1 response
     * arrives.
     */
    private void refresh() {
        pageIndex = 1;
        moralEduTaskBeanList.clear();
        lastMonthName = "";
        mAdapter.notifyDataSetChanged();
        prtMoralityAssessList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // The page is advanced first; onSuccess, onFailure and dataDeal undo the step if this page
        // fails or is empty.
        pageIndex++;
        prtMoralityAssessList();
    }

    private void expandAll() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listview.expandGroup(i);
        }
    }

    /**
     * Merges a page into the existing groups. If the list ends with group "March" and the page
     * holds "March" then "February", the March tasks are appended to the existing last group,
     * February is added as a new group, and lastMonthName becomes "February". Only the last group
     * is compared, so a page month matching an earlier group becomes a second group.
     */
    private void checkAndAddData(List<MoralEduTaskBean> mList) {
        if (lastMonthName.equals("")) {
            // 纯新添加 全部插入
            moralEduTaskBeanList.addAll(mList);
            if (moralEduTaskBeanList.size() > 0)
                lastMonthName = moralEduTaskBeanList.get(moralEduTaskBeanList.size() - 1).getMonthName();

        } else {
            for (int i = 0; i < mList.size(); i++) {
                if (lastMonthName.equals(mList.get(i).getMonthName())) {
                    moralEduTaskBeanList.get(moralEduTaskBeanList.size() - 1).getList().addAll(mList.get(i).getList());
                } else {
                    moralEduTaskBeanList.add(mList.get(i));
                    lastMonthName = mList.get(i).getMonthName();
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /*************************************************** EventBus回调 ***************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String message) {
        // Only the message "1" reloads; other strings posted on the bus are ignored. MAIN thread
        // mode lets refresh touch the adapter directly.
        if ("1".equals(message)) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*************************************************** 页面返回刷新 ***************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launches in onChildClick use request code 0; the list is reloaded whatever the
        // resultCode is.
        switch (requestCode) {
            case 0:
                refresh();
                break;
        }
    }
}
