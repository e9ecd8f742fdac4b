/*
 * Shows a student's classroom attendance records as date groups of check entries in an expandable
 * list that is always fully expanded. initViews reads the school and student ids from the login
 * model and the flag extra from the launching intent; getAttendanceList sends these with
 * pageIndex. onSuccess passes a response with success "1" to dataDeal, which replaces or appends
 * the list. Pulling down reloads page 1, pulling up loads the next page, and a failed or rejected
 * request steps pageIndex back. Tapping a check entry opens its detail with the group's date.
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

@ContentView(R.layout.activity_main_common_expandlistview)
public class ModuleNewAttendForClassRoomActivity extends BaseActivity implements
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
	 * 1-based page number. It is raised before a pull-up request and lowered again if that request
	 * fails.
	 */
	private int pageIndex;
	private static final int TYPE0 = 0;
	private String url_prtCheckListV641 = "/API/parent/prtCheckListV641.do";
	private String schoolId;
	private String studentId;
	/**
	 * Value the caller passes as the flag extra, sent unchanged with every list request.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Only the first load shows the progress dialog; pull requests rely on the refresh
		// indicator.
		showProgressDialog("");
		getAttendanceList();
	}

	@Override
	public void initViews() {
		schoolId = mLoginModel.studentSchoolId;
		studentId = mLoginModel.studentId;
		flag = getIntent().getStringExtra("flag");
		pageIndex = 1;
		mList = new ArrayList<AttendanceBean>();
		listview = mPullToRefresh.getRefreshableView();
		tvTitle.setText(getString(R.string.title_attendance));
		// Pulling starts disabled; dataDeal turns it on once at least one record is loaded.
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
		RequestParams params = mApiImpl.prtCheckListV641(url_prtCheckListV641,
				schoolId, studentId, pageIndex,flag);
		mRequestUtil.httpRequest(ModuleNewAttendForClassRoomActivity.this,
				params);
	}

	@Event({ R.id.tvBack })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1,
			int arg2, long arg3) {
		// Consuming group clicks keeps every group expanded.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (mList != null) {
			if (mList.size() > 0) {
				String checkDate = mList.get(groupPosition).checkDate;
				AttendanceBean.AttendanceChild attendanceChild = mList.get(groupPosition).checkList
						.get(childPosition);
				Intent intent = new Intent(ModuleNewAttendForClassRoomActivity.this,
						DetailForAttendanceActivity.class);
				intent.putExtra("checkDate", checkDate);
				// The child bean goes into the intent as an extra, so it must be Serializable or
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
			if (url.equals(url_prtCheckListV641)) {
				dataDeal(TYPE0, jsonObject);
			}
		} else {
			// A rejected request steps the page back so the next pull-up asks for the same page
			// again; page 1 is never lowered.
			if (pageIndex > 1) {
				pageIndex--;
			}
			CommonUtil.StartToast(
					ModuleNewAttendForClassRoomActivity.this, message);
		}
	}

	@Override
	public void onFailure(String url, HttpException exception, String strMsg) {
		closeProgressDialog();
		if (pageIndex > 1) {
			pageIndex--;
		}
		mPullToRefresh.onRefreshComplete();
		CommonUtil.StartToast(
				ModuleNewAttendForClassRoomActivity.this, strMsg);
	}

	@Override
	public void dataDeal(int flag, JSONObject jsonObject) {
		switch (flag) {
		case TYPE0:
			List<AttendanceBean> subList = GsonTool.jsonArray2List(
					jsonObject.optJSONArray("list"), AttendanceBean.class);
			if (mList != null) {
				// Page 1 builds a new adapter on the cleared list; later pages append and only
				// notify the existing adapter.
				if (pageIndex == 1) {
					if (mList != null) {
						if (mList.size() > 0) {
							mList.clear();
						}
					}
					mList.addAll(subList);
					mAdapter = new HomeAttendanceAdapter(
							ModuleNewAttendForClassRoomActivity.this, mList);
					listview.setAdapter(mAdapter);
				} else {
					mList.addAll(subList);
				mAdapter.notifyDataSetChanged();
				}
				// Expands every group again, including groups just added by a later page.
				expandAll();
				// With no records at all, pulling is turned off and the helper shows the no-data
				// state. Otherwise the empty view is removed and both pull directions are turned
				// on.
				if (mList.size() == 0) {
					mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
					Utils.noDataPullToRefreshExpand(
							ModuleNewAttendForClassRoomActivity.this,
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
		// Going back to page 1 makes dataDeal clear the list and rebuild the adapter.
		pageIndex = 1;
		getAttendanceList();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ExpandableListView> refreshView) {
		pageIndex++;
		getAttendanceList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
