/*
 * Shows the visitor appointment home: a paged pull-to-refresh list of visitors, grouped by month
 * and always expanded, plus buttons to add a visitor, manage the frequent visitor and open a
 * visitor's detail. Each response also carries a frequent-visitor flag, name and phone. The flag
 * decides whether tvFrequenter is shown, and the values are passed to the frequent-visitor and
 * detail screens. Page 1 clears the list. Later pages are merged by checkAndAddData, which
 * continues the last month group instead of repeating it. Any screen started from here that
 * returns RESULT_OK reloads from page 1.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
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
import com.xiao.parent.ui.adapter.ModuleVisitorManagerHomeAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.VisitorManagerHomeBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @ClassName: ModuleVisitorActivity
 * @Description:访客预约首页
 */

@ContentView(R.layout.activity_visitor_home)
public class ModuleVisitorActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener {
	@ViewInject(R.id.tvBack)
	private TextView tvBack;

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;

	/**
	 * The inner ExpandableListView taken from mPullToRefresh in initViews; the adapter and the
	 * group and child listeners attach to it.
	 */
	private ExpandableListView listview;

	@ViewInject(R.id.listview)
	private PullToRefreshExpandableListView mPullToRefresh;

	/**
	 * The list endpoint, also matched against the URL in onSuccess.
	 */
	private String url_list = "/API/parent/prtVisitorListV620.do";// 访客预约列表；

	private int pageIndex;

	@ViewInject(R.id.ivAdd)
	private ImageView ivAdd;
	
	@ViewInject(R.id.llNoData)
	private LinearLayout llNoData;

	private ModuleVisitorManagerHomeAdapter mAdapter;
	private List<VisitorManagerHomeBean> mList;

	// 用于判断下一个月是否是同一个月，如果是，就直接在这一组数据中添加 如果不是，就添加新的group
	private String lastMonthName = "";

	/**
	 * Request code shared by the frequent-visitor, add and detail screens; onActivityResult
	 * reloads when any of them returns RESULT_OK.
	 */
	private final int IS_NEED_REFRESH = 1001;

	@ViewInject(R.id.tvFrequenter)
	private TextView tvFrequenter;

	private String regularFlag;// 常访客标识

	private String regularName;// 常访客姓名；

	private String regularPhone;// 常访客电话；

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getList();
	}

	@Override
	public void initViews() {
		tvTitle.setText("访客预约");
		pageIndex = 1;
		mList = new ArrayList<VisitorManagerHomeBean>();
		listview = mPullToRefresh.getRefreshableView();
		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefresh.setOnRefreshListener(this);
		// Hides the expand arrow; together with onGroupClick returning true, groups cannot be
		// collapsed.
		listview.setGroupIndicator(null);
		listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);
		mAdapter = new ModuleVisitorManagerHomeAdapter(this, mList);
		listview.setAdapter(mAdapter);
	}

	private void getList() {
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.prtVisitorListV620(url_list,
				mLoginModel.studentSchoolId, mLoginModel.talkId, pageIndex + "");
		mRequestUtil.httpRequest(this, params);
	}

	@Event(value = { R.id.tvBack, R.id.tvFrequenter, R.id.ivAdd }, type = View.OnClickListener.class)
	private void onClick(View v) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;
		case R.id.tvFrequenter:
			Intent intent = new Intent(this, VisitorFrequenterActivity.class);
			intent.putExtra("type", "0");
			intent.putExtra("regularName", regularName);
			intent.putExtra("regularPhone", regularPhone);
			startActivityForResult(intent, IS_NEED_REFRESH);
			break;
		case R.id.ivAdd:
			Intent addIntent = new Intent(this, AddVisitorActivity.class);
			startActivityForResult(addIntent, IS_NEED_REFRESH);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String url, int requestCode, String code, String msg,
			JSONObject object) {
		mPullToRefresh.onRefreshComplete();
		closeProgressDialog();
		if (code.equals("1")) {
			if (url.equals(url_list)) {
				dataDeal(0, object);
			}
		} else {
			// Rolls back the page that pull-up advanced, so the next pull-up asks for the same
			// page again.
			pageIndex--;
			CommonUtil.StartToast(this, msg);
		}
	}

	@Override
	public void onFailure(String url, HttpException exception, String data) {
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
		pageIndex--;
		CommonUtil.StartToast(this, data);
	}

	@Override
	public void dataDeal(int action, JSONObject jsonObject) {
		switch (action) {
		case 0:
			regularFlag = jsonObject.optString("regularFlag");
			regularName = jsonObject.optString("regularName");
			regularPhone = jsonObject.optString("regularPhone");

			// The frequent-visitor entry is shown only when the flag is "0".
			if (TextUtils.equals(regularFlag, "0")) {
				tvFrequenter.setVisibility(View.VISIBLE);
			} else {
				tvFrequenter.setVisibility(View.GONE);
			}

			List<VisitorManagerHomeBean> list = GsonTool.jsonArray2List(
					jsonObject.optJSONArray("list"),
					VisitorManagerHomeBean.class);

			// Resetting lastMonthName keeps the first group of a fresh load from merging into a
			// group of the old list.
			if (pageIndex == 1) {
				mList.clear();
				lastMonthName = "";
			}
			if (list != null && list.size() > 0) {
				checkAndAddData(list);
			}
			mAdapter.notifyDataSetChanged();
			// Shows the empty-state view when nothing is loaded; otherwise every group is
			// expanded.
			if (mList.size() == 0) {
				llNoData.setVisibility(View.VISIBLE);
			} else {
				expandAll();
				llNoData.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With no last month, the whole page is added and lastMonthName becomes its last group's time.
	 * Otherwise each incoming group whose time equals the last group's has its visitors appended
	 * to that group, and any other group is added as new and becomes the last. For example, if the
	 * last group is "A" and the page holds "A" and "B", A's visitors go into the existing group,
	 * "B" is added, and lastMonthName becomes "B".
	 */
	private void checkAndAddData(List<VisitorManagerHomeBean> list) {
		if (lastMonthName.equals("")) {
			mList.addAll(list);
			if (mList.size() > 0) {
				lastMonthName = mList.get(mList.size() - 1).getTime();
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (lastMonthName.equals(list.get(i).getTime())) {
					mList.get(mList.size() - 1).getVisitorList()
							.addAll(list.get(i).getVisitorList());
				} else {
					mList.add(list.get(i));
					lastMonthName = list.get(i).getTime();
				}
			}
		}
	}

	/**
	 * Runs after each load so that every group, including merged and newly added ones, shows its
	 * children.
	 */
	private void expandAll() {
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			listview.expandGroup(i);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Consumes the click so groups stay expanded.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (mList == null || mList.size() <= 0) {
			return false;
		}
		if (CommonUtil.isFastDoubleClick()) {
			return false;
		}
		Intent intent = new Intent(this, DetailForVisitorActivity.class);
		// groupPosition and childPosition index mList and the group's visitor list directly.
		intent.putExtra("visitorId", mList.get(groupPosition).getVisitorList()
				.get(childPosition).getVisitorId());
		intent.putExtra("regularFlag", regularFlag);
		startActivityForResult(intent, IS_NEED_REFRESH);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IS_NEED_REFRESH:
				pageIndex = 1;
				getList();
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ExpandableListView> refreshView) {
		// Page 1 makes dataDeal clear the list and the month tracking before adding rows.
		pageIndex = 1;
		getList();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ExpandableListView> refreshView) {
		// Advanced before the request; onSuccess and onFailure roll it back if the page does not
		// arrive.
		pageIndex++;
		getList();
	}
}
