/*
 * Shows the students of one class for a volunteer, loaded from the server, and lets the user tick
 * them, then returns the selection to the calling activity. onCreate reads class, grade and
 * volunteer ids plus any existing selection from the intent, then requests the list. onSuccess
 * fills mListShow and re-ticks rows already in mListCheck, and row clicks keep the two lists in
 * step. The search page receives the selection and may replace it. Confirming returns both the
 * whole selection and the ticked rows of this class.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.SearchVolunteerStudentAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AddVolunteerStuSecondBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 
 * @function:选择学生
 */
@ContentView(R.layout.activity_choose_volunteer_student_second)
public class ChooseVolunteerStudentSecondPageActivity extends BaseActivity
implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;

	@ViewInject(R.id.tvText)
	private TextView tvText;

	@ViewInject(R.id.listview)
	private ListView listview;

	@ViewInject(R.id.lLayoutSearch)
	private LinearLayout lLayoutSearch;

	/**
	 * Sent as the search filter of the list request.
	 */
	private String searchName;

	// 搜索学生列表
	private final String url_getClassStudentListV600 = "/API/resource/resSearchStudentListV610.do";

	/** tvGradeName 年级名称 */
	@ViewInject(R.id.tvGradeName)
	private TextView tvGradeName;

	/** tvClassName 班级名称 */
	@ViewInject(R.id.tvClassName)
	private TextView tvClassName;

	private String gradeName;
	private String className;
	private String classId;
	private String volunteerId;
	private SearchVolunteerStudentAdapter mAdapter;
	/**
	 * Backs the adapter; it is cleared and refilled in place so the adapter's reference stays
	 * valid.
	 */
	private List<AddVolunteerStuSecondBean> mListShow;
	// 选中的学生列表
	private List<AddVolunteerStuSecondBean> mListCheck;
	/**
	 * Filled only on confirm, with the ticked rows currently shown.
	 */
	private List<AddVolunteerStuSecondBean> mListCheckCurrentClass;
	// 搜索
	private static final int SEARCH_STU = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getStuList();
	}

	@Override
	public void initViews() {
		tvTitle.setText("添加学生");
		tvText.setText("完成");

		classId = this.getIntent().getStringExtra("classId");
		className = this.getIntent().getStringExtra("className");
		gradeName = this.getIntent().getStringExtra("gradeName");
		volunteerId = this.getIntent().getStringExtra("volunteerId");

		// 设置年级班级名称
		tvClassName.setText(className);
		tvGradeName.setText(gradeName);

		mListShow = new ArrayList<AddVolunteerStuSecondBean>();
		mListCheckCurrentClass = new ArrayList<>();
		// The selection carried over from the caller spans earlier pages; when none is sent it
		// becomes an empty list so later contains, add and size calls work.
		mListCheck = (List<AddVolunteerStuSecondBean>) this.getIntent().getSerializableExtra("mListCheck");
		if (mListCheck == null) {
			mListCheck = new ArrayList<AddVolunteerStuSecondBean>();
		}

		mAdapter = new SearchVolunteerStudentAdapter(ChooseVolunteerStudentSecondPageActivity.this, mListShow, false);
		listview.setAdapter(mAdapter);

		listview.setOnItemClickListener(this);
	}

	/**
	 * 获取学生列表
	 * */
	private void getStuList() {

		// Registers this activity so the reply reaches onSuccess or onFailure, both of which close
		// the progress dialog opened here.
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		org.xutils.http.RequestParams rParams = mApiImpl.resSearchStudentListV610(url_getClassStudentListV600, mLoginModel.studentSchoolId, volunteerId, classId, searchName);

		mRequestUtil.httpRequest(ChooseVolunteerStudentSecondPageActivity.this, rParams);
	}

	@Event(value = {
			R.id.tvText,
			R.id.lLayoutSearch,
			R.id.tvBack
	}, 
	type = View.OnClickListener.class)
	private void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvText:
			// Confirm is refused only when the whole selection is empty, not just this class's
			// part of it.
			if (mListCheck.size() == 0) {
				CommonUtil.StartToast(this, "您还没有选择哦");
			} else {
				Intent mIntent = new Intent();
				mIntent.putExtra("mListCheck", (Serializable) mListCheck);
				// Only rows shown for this class are scanned, so the second extra is a subset of
				// the first.
				for (int i = 0; i < mListShow.size(); i++) {

					if (mListShow.get(i).isCheck()) {
						mListCheckCurrentClass.add(mListShow.get(i));
					}
				}
				mIntent.putExtra("mListCheckCurrentClass", (Serializable) mListCheckCurrentClass);
				setResult(RESULT_OK, mIntent);
				finish();
			}
			break;
		case R.id.lLayoutSearch:
			//进入搜索页面
			Intent mIntent_search = new Intent(this, SearchVolunteerStudentActivity.class);
			mIntent_search.putExtra("classId", classId);
			mIntent_search.putExtra("volunteerId", volunteerId);
			mIntent_search.putExtra("mListCheck", (Serializable) mListCheck);
			startActivityForResult(mIntent_search, SEARCH_STU);

			break;
		case R.id.tvBack:
			finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case SEARCH_STU:
				List<AddVolunteerStuSecondBean> mListSearchAdd = (List<AddVolunteerStuSecondBean>) data.getSerializableExtra("mListCheck");
				
				// A missing or empty search result leaves the selection unchanged; otherwise it
				// replaces it, and each row's flag is recomputed. For example, if the search
				// returns students A and B, rows A and B become ticked and every other row
				// unticked.
				if (mListSearchAdd != null && mListSearchAdd.size() > 0) {
					//刷新选中状态
					for (int i = 0; i < mListShow.size(); i++) {
						
						if (mListSearchAdd.contains(mListShow.get(i))) {
							
							mListShow.get(i).setCheck(true);
						}else {
							mListShow.get(i).setCheck(false);
						}
					}
					
					mListCheck.clear();
					mListCheck.addAll(mListSearchAdd);
				}
				
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Toggles the row and mirrors the change in mListCheck; membership uses the bean's equals,
		// and the contains checks stop duplicate entries.
		AddVolunteerStuSecondBean mStudent = mListShow.get(pos);
		if (mListShow.get(pos).isCheck()) {
			mListShow.get(pos).setCheck(false);

			// 直接去掉，不要遍历了
			if (mListCheck.contains(mStudent)) {
				mListCheck.remove(mStudent);
			}

		} else {
			mListShow.get(pos).setCheck(true);
			if (!mListCheck.contains(mStudent)) {
				mListCheck.add(mStudent);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(String url, int functionNo, String result,
			String message, JSONObject object) {
		closeProgressDialog();
		// Only the student list reply is handled; any other URL is ignored after the dialog
		// closes.
		if (TextUtils.equals(url, url_getClassStudentListV600)) {
			dataDeal(0, object);
		}
	}

	@Override
	public void dataDeal(int type, JSONObject object) {

		switch (type) {
		case 0:				// 学生列表

			// A missing studentList array or an empty list leaves mListShow empty.
			List<AddVolunteerStuSecondBean> mListSelect = GsonTool.jsonArray2List(object.optJSONArray("studentList"), AddVolunteerStuSecondBean.class);

			mListShow.clear();
			if (mListSelect != null && mListSelect.size() > 0) {
				mListShow.addAll(mListSelect);
			}

			// 刷新状态
			for (int i = 0; i < mListShow.size(); i++) {
				if (mListCheck.contains(mListShow.get(i))) {
					mListShow.get(i).setCheck(true);
				}
			}
			mAdapter.notifyDataSetChanged();

			break;
		}
	}

	@Override
	public void onFailure(String url, HttpException error, String msg) {
		// Shows the failure message in a toast and leaves the current list as it is.
		closeProgressDialog();
		CommonUtil.StartToast(ChooseVolunteerStudentSecondPageActivity.this, msg);
	}
}
