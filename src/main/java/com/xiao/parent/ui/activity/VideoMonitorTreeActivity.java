/*
 * Loads the monitor organisation list for the logged-in student's school and shows it as a tree in
 * a ListView. onCreate sets up the views, then getList sends the request with schoolId, talkId and
 * "1". onSuccess routes a code 1 reply to dataDeal, which converts dataList into VideoMonitorOrg
 * items, appends them to mList and wraps them in a VideoMonitorTreeAdapter. Other reply codes show
 * the server message as a toast, and a failed request only closes the progress dialog.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.VideoMonitorTreeAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.base.BaseTreeAdapter;
import com.xiao.parent.ui.bean.VideoMonitorBean;
import com.xiao.parent.ui.bean.VideoMonitorNode;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_common_listview)
public class VideoMonitorTreeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.tvBack)
	private TextView tvBack;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;

	private String url_orgList = "/API/resource/monitorOrgTreeV460.do";
	private String schoolId;
	private String talkId;
	private List<VideoMonitorBean.VideoMonitorOrg> mList;
	private VideoMonitorTreeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getList();
	}

	@Override
	public void initViews() {
		// Both ids come from the login model and are sent with the list request.
		schoolId = mLoginModel.studentSchoolId;
		talkId = mLoginModel.talkId;
		// Created before getList runs, so the null check in dataDeal passes when the reply
		// arrives.
		mList = new ArrayList<>();
		tvTitle.setText(getString(R.string.title_monitorVideo_org));
		listview.setOnItemClickListener(this);
	}

	private void getList() {
		mRequestUtil.setResponseListener(this);
		// The dialog is closed in both onSuccess and onFailure.
		showProgressDialog("");
		RequestParams params = mApiImpl.monitorOrgList(url_orgList, schoolId, talkId, "1");
		mRequestUtil.httpRequest(this, params);
	}

// ----------------------------------------------  事件相应   ------------------------------------------

	@Event(value = {R.id.tvBack})
	private void onClick(View v){
		if (CommonUtil.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
			case R.id.tvBack: // 返回
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mList == null || mList.size() == 0 || position == 0 || CommonUtil.isFastDoubleClick()) {
			return;
		}
	}

// ----------------------------------------------  回调   ------------------------------------------

	@Override
	public void onSuccess(String urlpath, int result, String resultCode, String msg, JSONObject json) {
		// Closed before the code check so it goes away whatever the reply.
		closeProgressDialog();
		if (resultCode.equals("1")) {
			if (urlpath.equals(url_orgList)) {// 获取列表
				dataDeal(0, json);
			}
		} else {
			CommonUtil.StartToast(VideoMonitorTreeActivity.this, msg);
		}

	}

	@Override
	public void onFailure(String urlpath, HttpException error, String msg) {
		closeProgressDialog();
	}

	@Override
	public void dataDeal(int caseFlag, JSONObject json) {
		switch (caseFlag) {
			case 0:// 获取列表
				JSONArray dataList = json.optJSONArray("dataList");
				if (mList != null) {
					List<VideoMonitorBean.VideoMonitorOrg> orgs = GsonTool.jsonArray2List(dataList, VideoMonitorBean.VideoMonitorOrg.class);
					// Items are appended to mList rather than replacing it; the list is requested
					// once, from onCreate.
					mList.addAll(orgs);
					try {
						mAdapter = new VideoMonitorTreeAdapter<VideoMonitorBean.VideoMonitorOrg>(listview, this, mList, 0, true);
						mAdapter.setOnTreeNodeClickListener(new BaseTreeAdapter.OnTreeNodeClickListener() {
							@Override
							public void onClick(VideoMonitorNode node, int pos) {

							}
							@Override
							public void onCheckChange(VideoMonitorNode node, int pos, List<VideoMonitorNode> mDatas) {

							}
						});
					} catch (Exception e) {
						System.out.println("");
					}

					listview.setAdapter(mAdapter);
					// An empty result shows the pull-to-refresh no-data view; otherwise any empty
					// view is cleared.
					if (mList.size() == 0) {
						Utils.noDataPullToRefresh(this, listview);
					}else {
						listview.setEmptyView(null);
					}
				}
				break;
		}
	}
}
