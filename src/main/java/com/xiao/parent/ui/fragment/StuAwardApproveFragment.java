/*
 * Shows a paged list of award-approval items fetched for the logged-in parent's school and parent
 * id. initViews connects the pull-to-refresh list to an adapter over mList. loadFirstPage sends
 * the page-1 request exactly once, whether onActivityCreated or setUserVisibleHint is the first to
 * find the tab visible. Pull-down resets pageIndex to 1 and pull-up increments it, and getList
 * always requests the current pageIndex. onSuccess hands the rows to dataDeal, which replaces or
 * appends them, while onFailure rolls back the page count so the next pull-up retries the same
 * page.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.DetailForAwardApproveActivity;
import com.xiao.parent.ui.adapter.AwardApproveAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.AwardApproveBean;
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
 * List of award-approval items for the logged-in parent, paged by pull-up and reset by pull-down.
 * The first page is requested once the tab is visible and its view is ready.
 */
@ContentView(R.layout.fragment_stu_award_approve)
public class StuAwardApproveFragment extends BaseFragment implements  PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{

	private String schoolId;
	private String parentId;
	
	/**
	 * One-based page of the most recent request. Example: at page 2, a pull-up requests page 3,
	 * and if that request fails onFailure sets this back to 2.
	 */
	private int pageIndex;
	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mPullToRefresh;
	private ListView listView;
	@ViewInject(R.id.llNoData)
	private LinearLayout llNoData;
	private List<AwardApproveBean> mList;
	private AwardApproveAdapter mAdapter;
	private String url_prtAwardApproveListV460 = "/API/parent/award/prtAwardApproveListV460.do";
	/**
	 * One-shot guard shared by onActivityCreated and setUserVisibleHint, so only the first of them
	 * to see the tab visible loads page 1.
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
		// Covers the tab that is already visible when its view is created, because a visibility
		// hint that arrived earlier was skipped by the isVisible() check.
		if (getUserVisibleHint()){
			loadFirstPage();
		}
	}

	@Override
	public void initViews() {
		schoolId = mLoginModel.studentSchoolId;
		parentId = mLoginModel.parentId;
		pageIndex = 1;
		
		listView = mPullToRefresh.getRefreshableView();
		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefresh.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		mList = new ArrayList<>();
		mAdapter = new AwardApproveAdapter(getActivity(), mList);
		listView.setAdapter(mAdapter);
	}

	private void getList(){
		// The request helper is shared, so this fragment registers itself before each request to
		// receive onSuccess or onFailure for it.
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.studentAwardApprove(url_prtAwardApproveListV460, schoolId, parentId, pageIndex);
		mRequestUtil.httpRequest(getActivity(), params);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false until the view exists, so a hint that arrives too early leaves the
		// first load to onActivityCreated.
		if (getUserVisibleHint() && isVisible()){
			loadFirstPage();
		}
	}

	/** Page 1, the first time the tab is shown with its view ready. */
	private void loadFirstPage() {
		if (isFirst){
			isFirst = false;
			pageIndex = 1;
			getList();
		}
	}
	
	@Event({})
	private void onClick(View v){
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String url, int tag, String status, String msg,
			JSONObject jsonObj) {
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
		// Status "1" means success; any other status only shows the server message and leaves the
		// list unchanged.
		if (status.equals("1")){
			if (url.equals(url_prtAwardApproveListV460)){
				dataDeal(0, jsonObj);
			}
		}else{
			CommonUtil.StartToast(getActivity(), msg);
		}
	}

	@Override
	public void onFailure(String url, HttpException ex, String msg) {
		closeProgressDialog();
		// Only a later page is rolled back; page 1 stays at 1.
		if (url_prtAwardApproveListV460.equals(url) && pageIndex > 1){
			pageIndex--;
		}
		mPullToRefresh.onRefreshComplete();
		CommonUtil.StartToast(getActivity(), msg);
	}

	
	@Override
	public void dataDeal(int what, JSONObject jsonObj) {
		switch (what) {
		case 0:
			JSONArray jsonArray = jsonObj.optJSONArray("list");
			if (mList != null){
				List<AwardApproveBean> list = GsonTool.jsonArray2List(jsonArray, AwardApproveBean.class);
				// Page 1 replaces the rows (first load or pull-down), and later pages append.
				// Example: 10 rows plus a 10-row page 2 gives 20 rows.
				if (pageIndex == 1){
					mList.clear();
				}
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				// The empty placeholder appears only when page 1 returns nothing; an empty later
				// page keeps the rows already shown and hides it.
				if (mList.size() == 0 && pageIndex == 1){
					llNoData.setVisibility(View.VISIBLE);
				}else{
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex ++;
		getList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		Intent intent = new Intent(getActivity(), DetailForAwardApproveActivity.class);
		// The row id cast to int is used as the index into mList. The item is flagged read ("1")
		// locally and the adapter redrawn, so the row shows as read before the detail screen
		// opens.
		intent.putExtra("awardId", mList.get((int) id).getAwardId());
		mList.get((int) id).setIsRead("1");
		mAdapter.notifyDataSetChanged();

		startActivity(intent);
	}


	/**
	 * Also callable from outside the fragment, and it reloads from page 1 exactly as a pull-down
	 * does.
	 */
	public void refresh() {
		/* 由下拉进行刷新 */
		pageIndex = 1;
		getList();
	}
}
