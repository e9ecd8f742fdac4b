/*
 * Shows a student's homework as an expandable list of groups with course entries as children,
 * loaded page by page from the server. onCreate reads the login identifiers, configures the list
 * and requests page 1. The response arrives in onSuccess or onFailure, which close the progress
 * dialog and end the pull gesture. dataDeal replaces the list on page 1 and appends on later
 * pages, then expands every group and sets the pull mode by whether anything was loaded. Pull-down
 * and a RESULT_OK return from the detail screen reload page 1, while pull-up advances pageIndex
 * before requesting.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.HomeWorkAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.HomeworkBean;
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

/**
 * 作业
 */
@ContentView(R.layout.activity_main_common_expandlistview)
public class HomeWorkActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	/**
	 * The callbacks compare the response url against this path to decide whether the response
	 * belongs to the list request.
	 */
	private String url_homeworklist = "/API/parent/prtTasklistV490.do";

	@ViewInject(R.id.tvTitle) private TextView tvTitle;
	@ViewInject(R.id.tvText) private TextView tvText;
	@ViewInject(R.id.tvBack) private TextView tvBack;
	@ViewInject(R.id.listview) private PullToRefreshExpandableListView mPullToRefresh;

	private ExpandableListView listview;
	private HomeWorkAdapter mAdapter;
	private List<HomeworkBean> mList;

	private String schoolId;
	private String studentId;
	private String nopay;
	/**
	 * 1-based page number sent with each request; pull-up raises it before the request, and a
	 * failed or rejected list request lowers it again when it is above 1.
	 */
	private int pageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		getHomeWorkList();
	}

	@Override
	public void initViews() {
		// Without a login model, every field stays unset, including mList, and getHomeWorkList
		// returns early, so no request is made.
		if (mLoginModel == null) {
			return;
		}
		schoolId = mLoginModel.studentSchoolId;
		studentId = mLoginModel.studentId;
		nopay = getIntent().getStringExtra("nopay");
		pageIndex = 1;

		mList = new ArrayList<>();

		listview = mPullToRefresh.getRefreshableView();
		tvTitle.setText(getString(R.string.title_homework));
		// Pulling starts disabled; dataDeal switches to BOTH only once a loaded page leaves the
		// list non-empty, so no pull can happen before the first page arrives.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefresh.setOnRefreshListener(this);
		listview.setGroupIndicator(null);
		listview.setOnGroupClickListener(this);
		listview.setOnChildClickListener(this);
	}

	private void getHomeWorkList() {	
		if(mLoginModel==null){
			return;
		}
		
		// Registers this activity to receive onSuccess or onFailure for the request sent below.
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");

		RequestParams params = mApiImpl.homeworklist(url_homeworklist,schoolId, studentId,pageIndex);
		mRequestUtil.httpRequest(this, params);
	}

	@Event({R.id.tvBack})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvBack:
				this.finish();
				break;

			default:
				break;
			}
		}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		
		// Returning true consumes the group click, so tapping a group header never collapses it
		// and the groups stay as expandAll left them.
		return true;
	}

	 @Override
	    public boolean onChildClick(ExpandableListView parent, View v,
	            int groupPosition, int childPosition, long id) {
	    	
	    	if(mList!=null&&mList.size()>0){
	    		HomeworkBean bean = mList.get(groupPosition);
	    		HomeworkBean.HomeworkChild child=bean.courseList.get(childPosition);

				// The entry is marked finished and its red dot hidden at once, even when
				// jobCourseId is empty and no detail screen opens.
				child.finishFlag="1";

				ImageView redView=(ImageView)v.findViewById(R.id.item_child_ivRed);
				redView.setVisibility(View.INVISIBLE);
	    		if(!TextUtils.isEmpty(child.jobCourseId)){
		    		Intent intent = new Intent(this,DetailForHomeworkActivity.class);
		    		intent.putExtra("jobCourseId", child.jobCourseId);
					intent.putExtra("courseName", child.courseName);
		    		this.startActivityForResult(intent,REQUEST_SIGNED);
	    		}
	    	}
	    	return false;
	    }
	
	
	
	private static final int REQUEST_SIGNED = 1001;

	@Override
	public void onSuccess(String url, int results, String r, String msg, JSONObject jsonData) {
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
		// Any r other than "1" on the list url undoes the page step; for example, a rejected page
		// 3 leaves pageIndex at 2.
		if (r.equals("1")) {
			if (url.equals(url_homeworklist)) {
				dataDeal(TYPE0, jsonData);
			}
		} else {
			// On a non-"1" result, the server's message is shown as the toast.
			if (url_homeworklist.equals(url) && pageIndex > 1) pageIndex--;
			CommonUtil.StartToast(this, msg);
		}
	}
	
	@Override
	public void onFailure(String url, HttpException args, String mag) {
		// Example: pull-up moves pageIndex from 2 to 3; a failure sets it back to 2, so the next
		// pull-up asks for page 3 again.
		if (url_homeworklist.equals(url) && pageIndex > 1) pageIndex--;
		closeProgressDialog();
		mPullToRefresh.onRefreshComplete();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SIGNED:
				refresh();
				break;
			default:
				break;
			}
		}
	}

	private final static int TYPE0 = 0;
	@Override
	public void dataDeal(int type, JSONObject jsonData) {
		switch (type) {
		case TYPE0:
			JSONArray array=jsonData.optJSONArray("list");
			List<HomeworkBean> list=GsonTool.jsonArray2List(array,HomeworkBean.class);

		    if(mList!=null){
		        // Page 1 clears the list and builds a new adapter, while later pages append to the
		        // same list and notify the adapter that page 1 created.
		        if(pageIndex==1){
					if (mList != null && mList.size() > 0) {
						mList.clear();
					}
					mList.addAll(list);
		        	mAdapter = new HomeWorkAdapter(this, mList);
					listview.setAdapter(mAdapter);
		        }else{
					mList.addAll(list);
		        	mAdapter.notifyDataSetChanged();
		        }
				expandAll();
				// An empty list disables pulling and shows the no-data view; otherwise the empty
				// view is cleared and both pull directions are allowed.
				if (mList.size() == 0) {
					mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
					Utils.noDataPullToRefreshExpand(this, mPullToRefresh);
				} else {
					mPullToRefresh.setEmptyView(null);
					mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
				}
		    }
			break;
		default:
			break;
		}
	}	
	
	private void expandAll(){
		// Runs after every load, so newly added groups also show their children, since group
		// clicks are consumed.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			listview.expandGroup(i);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		this.refresh();
	}
	private void refresh() {
		pageIndex = 1;
		getHomeWorkList();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		pageIndex ++;
		getHomeWorkList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
