/*
 * Shows a parent's answers to one assessment, read-only. onCreate reads the school and student ids
 * from the login model and the assessment ids from the intent, then requests the question list. A
 * successful response is parsed into groups of questions. Each group adds a header view to
 * llayout, and each question adds a view numbered across all groups. Choice questions list their
 * options in a grid with the chosen ones marked, and text questions show the typed answer.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.TeachEvaDetailAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.TeachEvaluationBean.AssessDetailBean;
import com.xiao.parent.ui.bean.TeachEvaluationBean.AssessDetailChildBean;
import com.xiao.parent.ui.bean.TeachEvaluationBean.QuestionOptionBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_detail_assess)
public class DetailForAssessActivity extends BaseActivity{

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;

	@ViewInject(R.id.llayout)
	private LinearLayout llayout;
	private MyGridView gridview;
	private TextView txtInput;
	private TextView txtCate;
	private TextView txtAsk;

	private LayoutInflater inflater;
	private View viewQuestion;
	private View viewCate;

	private String assessId;
	private String evalModelId;
	private String evalTeacherId;
	private String studentId;
	private String schoolId;
	private List<QuestionOptionBean> mList;
	private TeachEvaDetailAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, because getList sends the ids it fills in.
		initViews();
		getList();
	}

	@Override
	public void initViews() {
		schoolId = mLoginModel.studentSchoolId;
		studentId = mLoginModel.studentId;
		assessId = getIntent().getStringExtra("assessId");
		evalModelId = getIntent().getStringExtra("evalModelId");
		evalTeacherId = getIntent().getStringExtra("evalTeacherId");
		mList = new ArrayList<QuestionOptionBean>();
		inflater = LayoutInflater.from(this);
		tvTitle.setText(getString(R.string.title_assess_detail));
	}

	private void getList() {
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		// The five ids come from initViews; the school and student ids come from the logged-in
		// account.
		RequestParams params = mApiImpl.assessQuestionListV360(url_assessQuestion,
				schoolId, studentId, assessId, evalModelId, evalTeacherId);
		mRequestUtil.httpRequest(this, params);
	}

	@Event({R.id.tvBack})
	private void onClick(View view) {
		// Ignores a second tap that comes too soon after the first.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (view.getId()) {
			case R.id.tvBack:
				finish();
				break;
		}
	}

	@Override
	public void onSuccess(String url, int type, String status, String errorMsg, JSONObject result) {
		closeProgressDialog();
		// A status of "1" means success; any other status shows the server's errorMsg as a toast
		// and builds nothing.
		if (status.equals("1")) {
			if (url.equals(url_assessQuestion)) {
				dataDeal(0,result);
			}
		} else {
			CommonUtil.StartToast(DetailForAssessActivity.this, errorMsg);
		}
	}

	@Override
	public void onFailure(String url, HttpException arg0, String arg1) {
		closeProgressDialog();
	}

	@Override
	public void dataDeal(int typeResult, JSONObject object) {
		switch (typeResult){
			case 0:
				JSONArray array = object.optJSONArray("list");
				// Each AssessDetailBean is a group with a name and a childList of questions.
				List<AssessDetailBean> detailBeans = GsonTool.jsonArray2List(array, AssessDetailBean.class);
				recombineList(detailBeans);
				break;
		}
	}

	private String url_assessQuestion = "/API/parent/prtAssessDetailV460.do";
	/**
	 * Appends views to llayout; nothing is removed first, so each call adds to what is already
	 * shown. A null or empty list adds nothing.
	 */
	private void recombineList(List<AssessDetailBean> list){
		if (list!=null&&list.size()>0){
			//遍历分组
			int num = 0;
			for (AssessDetailBean mulGroupBean : list) {
				// Each header and question gets a fresh view; with a null parent, addView gives it
				// llayout's default layout params.
				viewCate = inflater.inflate(R.layout.include_assess_detail_cate, null);
				txtCate = (TextView) viewCate.findViewById(R.id.txtCate);
				txtCate.setText(mulGroupBean.name);
				llayout.addView(viewCate);
				List<AssessDetailChildBean> childBeans = mulGroupBean.childList;
				//遍历题目（第一次分组、与下一次分组之间）
				for (int i = 0; i < childBeans.size(); i++) {
					AssessDetailChildBean childBean = childBeans.get(i);
					viewQuestion = inflater.inflate(R.layout.include_assess_detail_question, null);
					txtAsk = (TextView) viewQuestion.findViewById(R.id.txtAsk);
					// These fields point at the current question's views, and setChoice reads
					// them, so they must be set before it is called.
					gridview = (MyGridView) viewQuestion.findViewById(R.id.gridview);
					txtInput = (TextView) viewQuestion.findViewById(R.id.txtInput);
					//标题
					StringBuffer titleBuffer = new StringBuffer();
					// A qsType other than "0", "1" or "2" adds no type label and keeps the
					// question layout's default visibility.
					String qsType = childBean.qsType;//0：单选 1：多选 2：输入
					if (qsType.equals("0")) {
						titleBuffer.append(getString(R.string.lable_assess_askType_0));
						setChoice(childBean);

					} else if (qsType.equals("1")) {
						titleBuffer.append(getString(R.string.lable_assess_askType_1));
						setChoice(childBean);

					} else if (qsType.equals("2")) {
						titleBuffer.append(getString(R.string.lable_assess_askType_2));
						gridview.setVisibility(View.GONE);
						txtInput.setVisibility(View.VISIBLE);
						txtInput.setText(childBean.result);

					}
					num++;
					// The title is the type label, then the number and the name, e.g. label + "3."
					// + name.
					titleBuffer.append(num + "." + childBean.name);
					txtAsk.setText(titleBuffer.toString());
					//将组合好的布局显示
					llayout.addView(viewQuestion);
				}
			}
		}
	}

	/**
	 * Parses the question's items JSON into options and marks as checked each option whose code
	 * appears in the result string. The match is by substring, so a result of "AC" checks options
	 * A and C. It then fills the current question's grid.
	 */
	private void setChoice(AssessDetailChildBean childBean) {
		try {
			gridview.setVisibility(View.VISIBLE);
			txtInput.setVisibility(View.GONE);
			JSONArray array = new JSONArray(childBean.items);
			mList = GsonTool.jsonArray2List(array, QuestionOptionBean.class);
			// Text lengths are only kept when there are at most 3 options, the only case where 3
			// columns are possible.
			int[] lengthArray = null;
			if (mList!=null&&mList.size()<=3){
				lengthArray = new int[mList.size()];
			}
			for (int i = 0; i < mList.size(); i++) {
				QuestionOptionBean questionOptionBean = mList.get(i);
				if (childBean.result.contains(questionOptionBean.option)) {
					questionOptionBean.isCheked = true;
				}
				if (mList!=null&&mList.size()<=3){
					String itemTxt = questionOptionBean.txt;
					lengthArray[i] = itemTxt.length();
				}
			}
			//做个判断，如果长度不达标，就布局为一列显示
			int columNum = 1;
			if (mList!=null&&mList.size()<=3){
				boolean toColum3 = true;
				for (Integer len : lengthArray) {
					if (len>5){
						toColum3 = false;
						break;
					}
				}
				// The length check keeps an empty option list at 1 column.
				if (toColum3 && lengthArray.length > 0){
					columNum = 3;
				}
			}
			// Each question gets its own adapter over its own parsed list; the mList field is
			// replaced on each call.
			mAdapter = new TeachEvaDetailAdapter(this, mList);
			gridview.setNumColumns(columNum);
			gridview.setAdapter(mAdapter);
		} catch (Exception e) {
			LogUtil.e("--");
			LogUtil.e("--");
			LogUtil.e("exception:"+e.getMessage());
		}
	}
}
