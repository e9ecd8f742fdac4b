/*
 * Shows one course's result for the logged-in student: the score, a percentile label, a list of
 * results and a line chart of the student's score against the class average. courseId and resultId
 * come from the intent. The request also sends isSameType, which is "yes" while the checkbox is
 * checked and "no" otherwise. onCreate sends the first request with "yes". Each toggle of the
 * checkbox sends the request again, and every successful response is passed to dataDeal(0) to
 * refill the list and redraw the chart.
 */
package com.xiao.parent.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.GradeAnalyzeDetailSingleAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ResultListJsonBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyListView;

import gradeview.LineChartView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_grade_analyze_detail_single)
public class GradeAnalyzeDetailSingleActivity extends BaseActivity{

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.lineView)
	private LineChartView lineView;
	@ViewInject(R.id.cBoxSameType)
	private CheckBox cBoxSameType;
	@ViewInject(R.id.lvGradeList)
	private MyListView lvGradeList;
	@ViewInject(R.id.tvCourseName)
	private TextView tvCourseName;
	@ViewInject(R.id.tvMyScore)
	private TextView tvMyScore;
	@ViewInject(R.id.tvTopLabel1)
	private TextView tvTopLabel1;
	
	private GradeAnalyzeDetailSingleAdapter mAdapter;
	/**
	 * Shared with the adapter, so dataDeal refills this instance in place instead of replacing it.
	 */
	private List<ResultListJsonBean> mList;
	
	private String resultId;
	private String courseId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		
		getResultAnalysisDetailV620("yes");
	}
	
	@Override
	public void initViews() {
		tvTitle.setText("成绩查看");
		
		resultId = getIntent().getStringExtra("resultId");
		courseId = getIntent().getStringExtra("courseId");
		
		mList = new ArrayList<ResultListJsonBean>();
		mAdapter = new GradeAnalyzeDetailSingleAdapter(this, mList);
		lvGradeList.setAdapter(mAdapter);
		// The box is checked before the listener is attached, so this call does not fire a
		// request; the first request comes from onCreate.
		cBoxSameType.setChecked(true);  //默认是同分类
		cBoxSameType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if(isChecked){
					getResultAnalysisDetailV620("yes");
				}else{
					getResultAnalysisDetailV620("no");
				}
			}
			
		});
	}
	
	private String url_getSingleCourseResultAnalysisDetailV620 = "/API/parent/result/getSingleCourseResultAnalysisDetailV620.do";
	private void getResultAnalysisDetailV620(String isSameType){
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		// isSameType is passed through as the string "yes" or "no", together with the school id,
		// resultId, student id and courseId.
		RequestParams params = mApiImpl.getSingleCourseResultAnalysisDetailV620(url_getSingleCourseResultAnalysisDetailV620, mLoginModel.studentSchoolId, resultId, mLoginModel.studentId, courseId, isSameType);
		mRequestUtil.httpRequest(this, params);
	}
	
	@Event(value={R.id.tvBack})
	private void onClick(View v){
		switch(v.getId()){
		case R.id.tvBack:
			finish();			
			break;
		}
	}
	
	@Override
	public void onSuccess(String URL, int statusCode, String rawJsonData, String errorNo, JSONObject response) {
		closeProgressDialog();
		// Both the first load and each checkbox toggle use this URL, so every response is handled
		// the same way.
		if(TextUtils.equals(URL, url_getSingleCourseResultAnalysisDetailV620)){
			dataDeal(0, response);
		}
	}
	
	@Override
	public void dataDeal(int funCode, JSONObject resultObj) {
		switch(funCode){
		case 0:
			String courseName = resultObj.optString("courseName");
			String grade = resultObj.optString("grade");
			String overPecent = resultObj.optString("overPecent");
			String fullScore = resultObj.optString("fullScore");
			
			tvCourseName.setText(courseName);
			tvMyScore.setText(grade+"分");
			if(!TextUtils.isEmpty(overPecent)){
				String perStr = new BigDecimal(overPecent.trim()).movePointRight(2).toPlainString();
				// At 20 percent or more the label shows the truncated percentile, so overPecent
				// "0.5" reads "已超越50%". Below 20 it shows a fixed 80 instead of a value derived
				// from overPecent.
				if(Double.parseDouble(overPecent)*100>=20){
					tvTopLabel1.setText("已超越"+perStr.split("\\.")[0]+"%的学生");
				}else{
					tvTopLabel1.setText("已落后"+80+"%的同学，需要努力啦");
				}
			}
			
			List<ResultListJsonBean> list = GsonTool.jsonArray2List(resultObj.optJSONArray("resultList"), ResultListJsonBean.class);
			// The list is cleared before the null check, so an empty or missing resultList empties
			// the list while the chart is left unchanged.
			mList.clear();
			if(list != null && list.size() > 0){
				mList.addAll(list);
				
				List<Double> personGradeVlaues = new ArrayList<Double>();  //个人成绩
			    List<Double> averageGradeVlaues = new ArrayList<Double>();  //班级平均成绩
			    ArrayList<Double> faultValue = new ArrayList<Double>();
			    List<String> title = new ArrayList<String>();  
			    
			    // An empty grade or average becomes 0.0, so both series always have one point per
			    // row. The x-axis titles number the rows from "1" to n.
			    for(int i=0;i<mList.size();i++){
			    	if(!TextUtils.isEmpty(mList.get(i).getGrade())){
			    		personGradeVlaues.add(Double.parseDouble(mList.get(i).getGrade()));  //个人成绩
			    	}else{
			    		personGradeVlaues.add(0.0);  //个人成绩
			    	}
			    	if(!TextUtils.isEmpty(mList.get(i).getAverageScore())){
			    		averageGradeVlaues.add(Double.parseDouble(mList.get(i).getAverageScore()));  //班级平均成绩
			    	}else{
			    		averageGradeVlaues.add(0.0);  //班级平均成绩
			    	}
			    	title.add((i+1)+"");
			    }
			    
			    // 最高值向上取整到5的倍数
			    double maxV = Double.parseDouble(fullScore);
			    // For a fullScore of 98, 98 % 5 is 3, floor(98 / 5) is 19, and (19 + 1) * 5 gives
			    // an axis maximum of 100. A value that is already a multiple of 5, such as 100,
			    // stays as it is.
			    if((maxV % 5) != 0.0){
			    	maxV = (Math.floor(maxV / 5) + 1) * 5;
			    }
			    
				lineView.setMaxData(maxV);  //设置最高值
				// The third colour in each call has alpha 00, which makes it fully transparent; it
				// goes with the third series, faultValue, which is passed to the chart empty.
				lineView.setPointColor(Color.parseColor("#FF32C74B") , Color.parseColor("#FF258DF4"), Color.parseColor("#00ffffff"));  //点的颜色
				lineView.setLineColor(Color.parseColor("#FF32C74B"), Color.parseColor("#FF258DF4"), Color.parseColor("#00ffffff"));  //点间的线的颜色
			    lineView.setDatas(personGradeVlaues, averageGradeVlaues, faultValue, title);
			}
			
			// Called even when no rows came back, so rows from the previous response are removed
			// from the list view.
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFailure(String URL, HttpException e, String errorMsg) {
		closeProgressDialog();
		CommonUtil.StartToast(this, errorMsg);
	}
	
}
