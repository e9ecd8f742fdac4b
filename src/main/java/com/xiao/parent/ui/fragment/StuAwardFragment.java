/*
 * Shows a paged list of award notices for the logged-in student, requested with the student's
 * school id and student id. initViews connects the pull-to-refresh list to an adapter over mList.
 * The first request is made once, by whichever of onResume or setUserVisibleHint first sees the
 * tab visible. Pull-down reloads page 1 and pull-up requests the next page. onSuccess passes the
 * rows to dataDeal, which replaces or appends them, while onFailure undoes a failed page advance.
 * Tapping a row opens the award detail screen for that row's awardId.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.DetailForAwardActivity;
import com.xiao.parent.ui.adapter.HomeAwardAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.AwardBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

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
 * 获奖通知
 * 
 */
@ContentView(R.layout.fragment_stu_award)
public class StuAwardFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private String schoolId;
	private String studentId;

	/**
	 * One-based page of the most recent request. It is incremented before each pull-up request and
	 * decremented again if that request fails.
	 */
	private int pageIndex;
	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mPullToRefresh;
	private ListView listView;
	@ViewInject(R.id.llNoData)
	private LinearLayout llNoData;
	private List<AwardBean> mList;
	private HomeAwardAdapter mAdapter;
	private String url_tchAwardListV460 = "/API/parent/award/prtAwardListV460.do";
	@ViewInject(R.id.ivAdd)
	private ImageView ivAdd;
	/**
	 * One-shot guard so only one of onResume and setUserVisibleHint triggers the first load.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void initViews() {
		pageIndex = 1;
		schoolId = mLoginModel.studentSchoolId;
		studentId = mLoginModel.studentId;

		listView = mPullToRefresh.getRefreshableView();
		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefresh.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		mList = new ArrayList<>();
		mAdapter = new HomeAwardAdapter(getActivity(), mList);
		listView.setAdapter(mAdapter);
	}

	private void getList() {
		// The request helper is shared, so this fragment registers itself as the listener before
		// each request to receive the response.
		mRequestUtil.setResponseListener(this);
		RequestParams params = mApiImpl.studentaward(url_tchAwardListV460,
				schoolId, studentId, pageIndex);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Handles a tab that is already visible when the fragment resumes, which includes the
		// first time it is shown.
		if (getUserVisibleHint() && isFirst) {
			isFirst = false;
			getList();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false before the view exists, so an early hint does nothing here and
		// onResume performs the first load instead.
		if (isVisibleToUser && isVisible()) {
			if (isFirst) {
				isFirst = false;
				pageIndex = 1;
				getList();
			}
		}
	}

	@Override
	public void onSuccess(String url, int tag, String status, String msg,
						  JSONObject jsonObj) {
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();

		// Status "1" means success; any other status shows the server message and leaves the rows
		// as they were.
		if (status.equals("1")) {
			if (url.equals(url_tchAwardListV460)) {
				dataDeal(0, jsonObj);
			}
		} else {
			CommonUtil.StartToast(getActivity(), msg);
		}
	}

	@Override
	public void onFailure(String url, HttpException ex, String msg) {
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
		// Only a failed later page is rolled back. Example: a pull-up from 2 to 3 that fails
		// returns pageIndex to 2.
		if (url.equals(url_tchAwardListV460) && pageIndex > 1) {
			pageIndex--;
		}
		CommonUtil.StartToast(getActivity(), msg);
	}

	@Override
	public void dataDeal(int what, JSONObject jsonObject) {
		switch (what) {
		case 0:
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			if (mList != null) {
				List<AwardBean> list = GsonTool
						.jsonArray2List(jsonArray, AwardBean.class);
				// Page 1 replaces the rows and later pages are appended after them.
				if (pageIndex == 1) {
					mList.clear();
				}
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();

				// The placeholder shows only when page 1 comes back empty; an empty later page
				// keeps the existing rows visible.
				if (mList.size() == 0 && pageIndex == 1) {
					llNoData.setVisibility(View.VISIBLE);
				} else {
					llNoData.setVisibility(View.GONE);
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void loadData() {

	}

	@Event({})
	private void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex++;
		getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent(getActivity(), DetailForAwardActivity.class);
		// The row id cast to int is the index into mList for the awardId passed to the detail
		// screen.
		intent.putExtra("awardId", mList.get((int) id).getAwardId());

		startActivity(intent);
	}

	/**
	 * Starts again from page 1, so dataDeal clears the old rows before adding the new ones.
	 */
	private void refresh() {
		/* 由下拉进行刷新 */
		pageIndex = 1;
		getList();
	}
}
