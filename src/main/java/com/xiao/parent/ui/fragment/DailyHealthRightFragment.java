/*
 * Shows a paged, pull-to-refresh list of daily health records loaded from the
 * getHadFinishedListV634 endpoint. It reuses the same layout, bean type and request builder as the
 * pending list, changing only the path and the adapter. The first load runs once, from onResume or
 * setUserVisibleHint, whichever sees the fragment visible after initViews. Requests go through
 * getList, replies reach onSuccess or onFailure, and successful rows are merged by dataDeal.
 * pageIndex is raised before a load-more request and rolled back when that request errors or comes
 * back empty.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.DailyHealthQuestionPageActivity;
import com.xiao.parent.ui.activity.DailyHealthRecordActivity;
import com.xiao.parent.ui.adapter.ModuleDailyHealthHomeRightAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.DailyHealthHomeLeftBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 老师自评 => 已完成 => list
 */
@ContentView(R.layout.fragment_daily_health_home_left)
public class DailyHealthRightFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	// list
	private List<DailyHealthHomeLeftBean> mList;

	// 适配器
	private ModuleDailyHealthHomeRightAdapter mAdapter;

	@ViewInject(R.id.listView) private PullToRefreshListView mPullToRefresh;
	@ViewInject(R.id.llNoData) private LinearLayout llNoData;

	/**
	 * Starts false and is set true by initViews. The first visible lifecycle call then clears it,
	 * so only one initial request is made.
	 */
	private boolean isFirst;
	/**
	 * The page number sent with each request, starting at 1.
	 */
	private int pageIndex;	// 分页

	/** 每日健康记录_已完成记录列表 => 接口地址 */
	private String url_getHadFinishedListV634 = "/API/resource/dailyHealth/getHadFinishedListV634.do";

    /**
     * Request code used when opening a record. Returning from that activity reloads page 1
     * whatever the outcome.
     */
    private final int IS_NEED_REFRESH = 1001;//是否需要刷新

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Handles the case where the page is already visible when it resumes, without duplicating
		// the load done in setUserVisibleHint.
		if (getUserVisibleHint() && isFirst) {
			isFirst = false;
			showProgressDialog("");
			getList();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser && isFirst) {
			isFirst = false;
			showProgressDialog("");
			getList();
		}
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initViews() {
		isFirst = true;
		pageIndex = 1;
        // Pull down reloads the first page, and pull up fetches the next page.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setOnItemClickListener(this);

		mList = new ArrayList<>();
		// 适配器
		mAdapter = new ModuleDailyHealthHomeRightAdapter(getActivity(), mList);
		mPullToRefresh.setAdapter(mAdapter);
	}

	/**
	 * 接下来的所有数据请求即初始化，所有交互都将经过这里
	 * 经过响应的接口处理之后，再分别将数据进行分发处理
	 */
	private void getList() {
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		// The request is built by the same API method as the pending list, with only the path
		// changed. The page is sent as text, so pageIndex 3 becomes "3".
		RequestParams params = mApiImpl.getNoFinishedListV634(url_getHadFinishedListV634, mLoginModel.studentSchoolId, mLoginModel.studentId, pageIndex + "");
		mRequestUtil.httpRequest(getActivity(), params);
	}

	@Override
	public void onSuccess(String path, int what, String status, String msg, JSONObject jsonObject) {
		closeProgressDialog();
		// Called for every reply so the pull header or footer is dismissed even on an error
		// status.
		mPullToRefresh.onRefreshComplete();
		if (status.equals("1")) {
			if (path.equals(url_getHadFinishedListV634)) {
				dataDeal(0, jsonObject);
			}
		} else {
			// Rolls back a load-more increment so the same page is requested next time. Page 1 is
			// never lowered.
			if (pageIndex > 1) pageIndex--;
			CommonUtil.StartToast(getActivity(), msg);
		}
	}

	@Override
	public void onFailure(String path, HttpException error, String msg) {
		// Same rollback as an error status. A failed pull up from page 2 to page 3 leaves
		// pageIndex at 2.
		if (pageIndex > 1) pageIndex--;
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
		CommonUtil.StartToast(getActivity(), msg);
	}

	@Override
	public void dataDeal(int what, JSONObject jsonObject) {
		switch (what) {
			case 0:
				JSONArray listArray = jsonObject.optJSONArray("list");
				if (mList == null) return;
				List<DailyHealthHomeLeftBean> list = GsonTool.jsonArray2List(listArray, DailyHealthHomeLeftBean.class);
				// A reload from page 1 discards the old rows before adding the new ones.
				if (pageIndex == 1) {
					mList.clear();
				}
				if (list != null && list.size() > 0) {
					mList.addAll(list);
				} else if (pageIndex > 1) {
					pageIndex--;
				}
				mAdapter.notifyDataSetChanged();
				// The empty view appears only when no rows remain at all after the merge.
				if (mList.size() > 0) {
					llNoData.setVisibility(View.GONE);
				} else {
					llNoData.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	public void refresh() {
		pageIndex = 1;
		getList();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include one leading row, so position 0 is ignored and position n maps to
		// mList index n-1.
		if (mList == null || mList.size() == 0 || position == 0) {
			return;
		}
		if (CommonUtil.isFastDoubleClick()) {	// 防止快速重复点击
			return;
		}
		toInputActivity(position - 1);
	}

	/**
	 * 进入填写页面的 接口 和 传值
	 */
	private void toInputActivity(int position) {
		Intent intent = new Intent();
		// "0" in canRepeat selects the question page. Every other value, null included, selects
		// the record activity.
		if (TextUtils.equals("0", mList.get(position).getCanRepeat())) {
			intent.setClass(getActivity(), DailyHealthQuestionPageActivity.class);
		} else {
			intent.setClass(getActivity(), DailyHealthRecordActivity.class);
		}
		intent.putExtra("assessId", mList.get(position).getAssessId());
		intent.putExtra("evalModelId", mList.get(position).getEvalModelId());
		intent.putExtra("evalTeacherId", mList.get(position).getEvalTeacherId());
		intent.putExtra("source", "write");
		intent.putExtra("type", "tch");
		intent.putExtra("chooseDate", mList.get(position).getChooseDate());
        startActivityForResult(intent, IS_NEED_REFRESH);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any return from an opened record reloads page 1, dropping all later pages.
            case IS_NEED_REFRESH:
                refresh();
                break;
        }
    }
}
