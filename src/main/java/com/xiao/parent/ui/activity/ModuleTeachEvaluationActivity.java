/*
 * Shows the student's teaching evaluations as a paged pull-to-refresh list and opens
 * TeachEvaTeacherActivity with the tapped row's assessId. pageIndex is the shared paging state:
 * pull-down resets it to 1, pull-up increments it before requesting, and a failed or rejected
 * request rolls it back. dataDeal then replaces the rows for page 1 and appends them for later
 * pages.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.OtherTeachEvaluationAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.TeachEvaluationBean;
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
 * @ClassName: ModuleTeachEvaluationActivity
 * @Description:教学评价
 */

@ContentView(R.layout.activity_main_common_listview_nodivider)
public class ModuleTeachEvaluationActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	/**
	 * 标题
	 */
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;

	private OtherTeachEvaluationAdapter mAdapter;
	private List<TeachEvaluationBean> mList;

	@ViewInject(R.id.listview)
	private PullToRefreshListView mPullToRefresh;

	/**
	 * The list endpoint, also matched against the URL in onSuccess.
	 */
	private String url_teachAssess = "/API/parent/prtAssessListV460.do";

	/**
	 * One-based page number sent with each list request.
	 */
	private int pageIndex;
	private String schoolId;
	private String classId;
	private String studentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getList();
	}

	@Override
	public void initViews() {
		schoolId = mLoginModel.studentSchoolId;
		classId = mLoginModel.studentClassId;
		studentId = mLoginModel.studentId;
		pageIndex = 1;
		mList = new ArrayList<TeachEvaluationBean>();
		tvTitle.setText(getString(R.string.main_module_teach_evaluation));

		mPullToRefresh.setOnRefreshListener(this);
		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefresh.setOnItemClickListener(this);
		mAdapter = new OtherTeachEvaluationAdapter(this, mList);
		mPullToRefresh.setAdapter(mAdapter);
		Utils.noDataPullToRefresh(this, mPullToRefresh);
	}

	private void getList() {
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.teachAssessListV360(url_teachAssess,
				schoolId, classId, studentId, pageIndex);
		mRequestUtil.httpRequest(this, params);
	}

	@Event(value = { R.id.tvBack }, type = View.OnClickListener.class)
	private void onClick(View v) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are offset by one against the list positions: position 1 opens mList.get(0), and
		// position 0 is ignored.
		if (mList == null || mList.size() == 0) {
			return;
		}
		if (position == 0) {
			return;
		}
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(this, TeachEvaTeacherActivity.class);
		intent.putExtra("assessId", mList.get(position - 1).assessId);
		startActivity(intent);
	}

	@Override
	public void onSuccess(String url, int requestCode, String code, String msg,
			JSONObject object) {
		closeProgressDialog();
		// Stops the pull indicator on both outcomes, as does onFailure.
		mPullToRefresh.onRefreshComplete();
		if (code.equals("1")) {
			if (url.equals(url_teachAssess)) {
				dataDeal(0, object);
			}

		} else {
			// Undoes the pull-up increment, but never below 1. For example, a pull-up from page 2
			// asks for 3, and a failure returns the index to 2 so the next pull-up asks for 3
			// again.
			if (pageIndex > 1) {
				pageIndex--;
			}
			CommonUtil.StartToast(this, msg);
		}
	}

	@Override
	public void onFailure(String url, HttpException exception, String data) {
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
		if (pageIndex > 1) {
			pageIndex--;
		}
	}

	@Override
	public void dataDeal(int action, JSONObject jsonObject) {
		switch (action) {
		case 0:
			List<TeachEvaluationBean> list = GsonTool.jsonArray2List(
					jsonObject.optJSONArray("list"),
					TeachEvaluationBean.class);
			// A first page replaces the old rows; later pages are appended.
			if (pageIndex == 1) {
				mList.clear();
			}
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	public void refresh() {
		pageIndex = 1;
		// The old rows stay until the first page arrives and replaces them in dataDeal.
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request; onSuccess and onFailure roll it back if the page does not
		// arrive.
		pageIndex++;
		getList();
	}

}
