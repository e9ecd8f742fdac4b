/*
 * Attendance home screen with two fixed entries, school entry/exit attendance and classroom
 * attendance, each with an unread count. initViews builds both beans with the current system time
 * and a count of "0", then binds the adapter. getHome fetches the counts on create and again in
 * onRestart, so coming back from a detail screen refreshes them. onSuccess passes a response with
 * success "0" to dataDeal, which writes the counts into the two beans by position; other results
 * and failures show a toast.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ModuleNewAttendHomeAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ModuleNewAttendHomeBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 考勤首页
 */
@ContentView(R.layout.activity_module_new_attend)
public class ModuleNewAttendActivity extends BaseActivity {
	@ViewInject(R.id.tvTitle)
    private TextView tvTitle;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mPullToRefresh;
	private ModuleNewAttendHomeAdapter mAdapter;
	private List<ModuleNewAttendHomeBean> mList;
	/**
	 * Request code used when opening either detail screen; onActivityResult only hands the result
	 * to the superclass.
	 */
	private static final int IS_NEED_REFRESH=1001;

	private String url_getNewAttendHome = "/api/campus-attendance/v1/data/parent/getHome";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("学生考勤");
		initViews();

		getHome();
	}

	@Override
	public void initViews() {

		// Pulling is disabled; the counts reload only through onCreate and onRestart.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position counts the list's pull-to-refresh header, so one is
				// subtracted to index mList.
				ModuleNewAttendHomeBean bean = mList.get(position-1);
				Intent intent = new Intent();
				String attendName = bean.getAttendName();
				// The target screen is chosen by comparing the entry name with the same literals
				// used to build the beans, so renaming one means renaming the other.
				if(attendName.equals("进离校考勤")){
					intent.setClass(ModuleNewAttendActivity.this, InOutSchHomeActivity.class);
					startActivityForResult(intent, IS_NEED_REFRESH);
				}else if(attendName.equals("课堂考勤")){
					intent.setClass(ModuleNewAttendActivity.this, ModuleNewAttendForClassRoomActivity.class);
					// The classroom screen reads this flag and sends it with its list request.
					intent.putExtra("flag","1");
					startActivityForResult(intent, IS_NEED_REFRESH);
				}
			}
		});
		mList = new ArrayList<>();
		ModuleNewAttendHomeBean bean1 = new ModuleNewAttendHomeBean("进离校考勤", DateUtil.getSysTime(), "0");
		ModuleNewAttendHomeBean bean2 = new ModuleNewAttendHomeBean("课堂考勤", DateUtil.getSysTime(), "0");
		mList.add(bean1);
		mList.add(bean2);

		mAdapter = new ModuleNewAttendHomeAdapter(ModuleNewAttendActivity.this, mList);
		mPullToRefresh.setAdapter(mAdapter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Reloads the unread counts whenever the screen comes back to the front.
		getHome();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getHome() {
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.getHome(url_getNewAttendHome);
		mRequestUtil.httpRequestForNewV1Get(this, params);
	}

	@Event({R.id.tvBack})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvBack:
				finish();
				break;
		}
	}
	@Override
	public void onSuccess(String url, int flag, String success, String message, JSONObject jsonObject) {
		closeProgressDialog();
		// This endpoint marks success with "0"; anything else shows the server message.
		if (TextUtils.equals(success,"0")){
			if (TextUtils.equals(url,url_getNewAttendHome)){
				dataDeal(0,jsonObject);
			}
		}else {
			CommonUtil.StartToast(ModuleNewAttendActivity.this, message);
		}
	}

	@Override
	public void dataDeal(int flag, JSONObject jsonObject) {
		switch (flag){
			case 0:
				int schoolNoReadNum = jsonObject.optInt("schoolNoReadNum");
				int classNoReadNum = jsonObject.optInt("classNoReadNum");
				// Index 0 is the entry/exit bean and index 1 the classroom bean, in the order
				// initViews added them.
				mList.get(0).setNumber(""+schoolNoReadNum);
				mList.get(1).setNumber(""+classNoReadNum);
				mAdapter.notifyDataSetChanged();
				break;

		}
	}

	@Override
	public void onFailure(String url, HttpException exception, String strMsg) {
		closeProgressDialog();
		CommonUtil.StartToast(ModuleNewAttendActivity.this, strMsg);
	}
}
