/*
 * Shows the student's everyday course selection: a header with the selection window's state and
 * time, and an always-expanded list of course groups, each holding courses the parent can add or
 * open in detail. Both HTTP requests report to onSuccess, which matches the request path and hands
 * the JSON to dataDeal. Code 0 fills the screen, and code 1 (a course was added) reloads the list.
 * The list is also reloaded when the detail screen returns RESULT_OK or a new intent carries
 * isRefresh. grade and term start from the launching intent and are then replaced by each list
 * response.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewGroupChildListener;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.adapter.ChooseCourseOrdinaryAdapterV500;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ChooseCourseOrdinaryBeanV500;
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
 * 日常选课
 */
@ContentView(R.layout.activity_choose_course_ordinary)
public class ChooseCourseOrdinaryActivityV500 extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ExpandableListView>,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, CommonClickOneViewGroupChildListener,
        CommonClickOneViewListener,
        ChooseCourseOrdinaryAdapterV500.ClickDetailListener {

    /**
     * Request paths, also compared against the url passed to onSuccess to tell which response
     * arrived.
     */
    private final String url = "/API/parent/prtPitchlistV500.do";
    private final String url_addcourse = "/API/parent/prtAddElectiveCourseV460.do";
    /**
     * Request code for the detail screen. Only a RESULT_OK answer under this code triggers a
     * reload.
     */
    private final int CheckDetail = 10010;

    @ViewInject(R.id.title)
    private TextView tvTopTitle;
    @ViewInject(R.id.time)
    private TextView tvTime;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.subTitle)
    private TextView subTitle;
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    @ViewInject(R.id.noStartChooseCourse)
    private RelativeLayout noStartChooseCourse;

    /**
     * Shared with the adapter by reference, so refreshes must change this same list in place
     * rather than assign a new one.
     */
    private List<ChooseCourseOrdinaryBeanV500> mList;
	private ExpandableListView listview;
	private ChooseCourseOrdinaryAdapterV500 mAdapter;

    /**
     * Sent with every list request and overwritten by each list response, so later reloads use the
     * server's values.
     */
    private String grade;
    private String term;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText("选课");
        mList = new ArrayList<ChooseCourseOrdinaryBeanV500>();

		listview = mPullToRefresh.getRefreshableView();
		// The activity is passed three times because it serves as the adapter's listener for child
		// clicks, group clicks and detail clicks.
		mAdapter = new ChooseCourseOrdinaryAdapterV500(this, mList, this, this, this);
        listview.setAdapter(mAdapter);
        // Pulling is disabled, which is why both refresh callbacks below are empty.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
        listview.setGroupIndicator(null);// 去游标
        listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);

        grade = this.getIntent().getStringExtra("grade");
        term = this.getIntent().getStringExtra("term");

        getMyCourseList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getMyCourseList() {
        // Registers this activity as the response receiver again before each request.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.mycourselist(url,
                mLoginModel.studentSchoolId, mLoginModel.studentId, grade, term);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * A successful add comes back through dataDeal code 1, which reloads the whole list instead of
     * patching one row.
     */
    public void addCourse(String classEleId) {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.addelectivecourse(url_addcourse,
                mLoginModel.studentSchoolId, mLoginModel.studentId, classEleId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(R.id.tvBack)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int stateCode, String state, String msg,
                          JSONObject result) {
        closeProgressDialog();
        // A state of "1" means success. Any other state only shows the server's msg, and the
        // screen keeps its current data.
        if (state.equals("1")) {
            // The url parameter hides the field of the same name, so this.url is needed to reach
            // the field.
            if (url.equals(this.url)) {
                dataDeal(0, result);
            }
            if (url.equals(this.url_addcourse)) {
                dataDeal(1, result);
            }
        } else {
            CommonUtil.StartToast(this, msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String msg) {
        closeProgressDialog();
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
    }

    @Override
    public void dataDeal(int requestCode, JSONObject result) {
        switch (requestCode) {
            case 0:
                String startTime = result.optString("startDate");
                String endTime = result.optString("endDate");
                String dateStatus = result.optString("dateStatus");
                String title = result.optString("title");
                // dateStatus "0" shows the start time, while "1" and "2" show the end time, each
                // with its own label background. Any other value leaves the label background and
                // time text unchanged.
                if (dateStatus.equals("0")) {
                    Utils.setDrawable(this, R.drawable.bg_label_no_choose_white, tvTopTitle, 2);
                    tvTime.setText("开始时间：" + startTime);
                } else if (dateStatus.equals("1")) {
                    Utils.setDrawable(this, R.drawable.bg_label_choosing_yellow, tvTopTitle, 2);
                    tvTime.setText("结束时间：" + endTime);
                } else if (dateStatus.equals("2")) {
                    Utils.setDrawable(this, R.drawable.bg_label_have_end, tvTopTitle, 2);
                    tvTime.setText("结束时间：" + endTime);
                }
                tvTopTitle.setText(title);
                String className = result.optString("className");
                grade = result.optString("grade");
                term = result.optString("term");

                String timePeroidFlag = result.optString("timePeroidFlag");
                // When timePeroidFlag is "1" the overlay is shown and the list and subtitle are
                // left as they were.
                if (timePeroidFlag.equals("1")) {
                    noStartChooseCourse.setVisibility(View.VISIBLE);
                } else {
                    noStartChooseCourse.setVisibility(View.GONE);
                    List<ChooseCourseOrdinaryBeanV500> list = GsonTool.jsonArray2List(result.optJSONArray("list"),
                            ChooseCourseOrdinaryBeanV500.class);
                    mList.clear();
                    // A null or empty parse leaves mList empty after the clear, so old courses do
                    // not linger.
                    if(list != null && list.size() > 0){
                        mList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Groups are expanded after every refresh because onGroupClick returns true,
                    // so the user can never expand them by tapping.
                    expandAll();

                    String text = className + "  " + grade + "年" + "  " + "第";
                    // Only terms "1" and "2" become Chinese numerals. Other values are inserted as
                    // received: className "A", grade "3", term "5" gives "A  3年  第5学期".
                    if (term.equals("1")) {
                        text += "一";
                    } else if (term.equals("2")) {
                        text += "二";
                    } else {
                        text += term;
                    }
                    text += "学期";
                    subTitle.setText(text);
                }
                break;
            case 1:
                getMyCourseList();
                break;
            default:
                break;
        }
    }

    /**
     * 展开所有分组
     */
    private void expandAll() {
        for (int i = 0; i < mAdapter.getGroupCount(); ++i) {
            listview.expandGroup(i);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reload only happens when the new intent carries isRefresh set to true. A null intent
        // or a missing extra is ignored.
        if (intent != null && intent.getBooleanExtra("isRefresh", false)) {
            getMyCourseList();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Returning false leaves child clicks unhandled here. Actions come through the adapter
        // callbacks instead.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Returning true consumes the click, so ExpandableListView does not collapse or expand the
        // group itself.
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }

    /**
     * 添加课程
     */
    @Override
    public void clickView(int groupPosition, int childPosition) {
        // The positions index straight into mList and the group's course list, so they must come
        // from the same data the adapter is currently showing.
        addCourse(mList.get(groupPosition).getCourselist().get(childPosition).getClassEleId());
    }

    /**
     * 打开下一级
     */
    @Override
    public void clickView(int position) {
        // Only flips the group's open flag and redraws. No request is sent.
        mList.get(position).setOpen(!mList.get(position).isOpen());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void clickDetailView(int groupPosition, int childPosition) {
        Intent intent = new Intent();
        ChooseCourseOrdinaryBeanV500.ChooseCourseOrdinaryBeanChild bean = mList.get(groupPosition).getCourselist().get(childPosition);
        intent.setClass(this, DetailForChooseCourseActivity.class);
        intent.putExtra("classEleId", bean.getClassEleId());
        // Passes the course's status and eleStuId so the detail screen can reflect this student's
        // current selection.
        intent.putExtra("status", bean.getStatus());
        intent.putExtra("eleStuId", bean.getEleStuId());
        startActivityForResult(intent, CheckDetail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CheckDetail:
                    getMyCourseList();
                    break;
            }
        }
    }
}
