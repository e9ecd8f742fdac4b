/*
 * Loads one exam's analysis report for the logged-in student and shows it as header text, a
 * per-course list and a radar chart. onCreate runs initViews, which reads resultId from the intent
 * and attaches an empty list adapter, and then sends the request. onSuccess matches the URL and
 * passes the response to dataDeal(0). dataDeal fills the labels, refills the shared mList in place
 * and redraws the chart. clickView uses the same mList to open GradeAnalyzeDetailSingleActivity
 * with the chosen course's courseId and the same resultId.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.adapter.GradeAnalyzeDetailAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CourseAverageListJsonBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyListView;

import gradeview.RadarData;
import gradeview.RadarView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_grade_analyze_detail)
public class GradeAnalyzeDetailActivity extends BaseActivity implements CommonClickOneViewListener{

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	
	@ViewInject(R.id.radarView)
	private RadarView radarView;
	@ViewInject(R.id.tvFirstTitle17sp)
	private TextView tvFirstTitle17sp;
	@ViewInject(R.id.tvSecondTitle14sp2)
	private TextView tvSecondTitle14sp2;
	@ViewInject(R.id.tvTopContent1)
	private TextView tvTopContent1;
	@ViewInject(R.id.tvTopLabel1)
	private TextView tvTopLabel1;
	@ViewInject(R.id.lvGradeList)
	private MyListView lvGradeList;
	private GradeAnalyzeDetailAdapter mAdapter;
	/**
	 * The adapter holds this same list instance, so dataDeal clears and refills it rather than
	 * replacing it, and then calls notifyDataSetChanged.
	 */
	private List<CourseAverageListJsonBean> mList;
	/**
	 * Taken from the "resultId" intent extra. It is sent with the request and passed on to the
	 * single-course screen.
	 */
	private String resultId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		getResultAnalysisDetailV620();
	}
	
	@Override
	public void initViews() {
		tvTitle.setText("成绩分析报告");
		
		resultId = getIntent().getStringExtra("resultId");
		mList = new ArrayList<CourseAverageListJsonBean>();
		mAdapter = new GradeAnalyzeDetailAdapter(this, mList,this);
		lvGradeList.setAdapter(mAdapter);
	}
	
	private String url_getResultAnalysisDetailV620 = "/API/parent/result/getResultAnalysisDetailV620.do";
	private void getResultAnalysisDetailV620(){
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		// The request carries the student's school id, the resultId and the student id from
		// mLoginModel.
		RequestParams params = mApiImpl.getResultAnalysisDetailV620(url_getResultAnalysisDetailV620, mLoginModel.studentSchoolId, resultId, mLoginModel.studentId);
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
		// Only a response to this endpoint is handled; other URLs reaching this listener are
		// ignored apart from the progress dialog being closed.
		if(TextUtils.equals(URL, url_getResultAnalysisDetailV620)){
			dataDeal(0, response);
		}
	}
	
	@Override
	public void dataDeal(int funCode, JSONObject resultObj) {
		switch(funCode){
		case 0:
			String resultName = resultObj.optString("resultName");
			String resultScope = resultObj.optString("resultScope");
			String resultType = resultObj.optString("resultType");
			String gradeName = resultObj.optString("gradeName");
			String grade = resultObj.optString("grade");
			String overPecent = resultObj.optString("overPecent");
			
			tvFirstTitle17sp.setText(resultName);
			tvSecondTitle14sp2.setText(resultScope+" | "+resultType+ " | "+gradeName);
			tvTopContent1.setText(grade+"分");
			if(!TextUtils.isEmpty(overPecent)){
				// BigDecimal shifts the decimal point without floating-point error, and the later
				// split on "." truncates rather than rounds. For example, overPecent "0.356" gives
				// perStr "35.6", which is shown as 35.
				String perStr = new BigDecimal(overPecent.trim()).movePointRight(2).toPlainString();
				// Strictly above 20 reads "surpassed N%"; 20 or less reads "behind (100-N)%".
				if(Double.parseDouble(overPecent)*100>20){
					tvTopLabel1.setText("已超越"+perStr.split("\\.")[0]+"%的学生");
				}else{
					// For overPecent "0.15", perStr is "15", 100 - 15.0 gives 85.0, and the text
					// before the dot produces "已落后85%".
					tvTopLabel1.setText("已落后"+String.valueOf(100-Double.parseDouble(perStr)).split("\\.")[0]+"%的同学，需要努力啦");
				}
				
			}
			final List<CourseAverageListJsonBean> list = GsonTool.jsonArray2List(resultObj.optJSONArray("courseAverageList"), CourseAverageListJsonBean.class);
			// The list is cleared before the null check, so a missing or empty courseAverageList
			// leaves the list empty while the radar chart keeps whatever it drew before.
			mList.clear();
			if(list != null && list.size() > 0){
				mList.addAll(list);
				// One layer colour is used for the radar grid; the two data layers below set their
				// own colours.
				List<Integer> layerColor = new ArrayList<Integer>();  //位图颜色集合
			    layerColor.add(0xFF258DF4);  
			    List<Integer> vertexIconResid = new ArrayList<Integer>();  //各顶点图标集合
			    List<String> vertexText = new ArrayList<String>();  //各顶点文字集合
			    
			    List<Float> personGradeVlaues = new ArrayList<Float>();  //个人成绩
			    List<Float> averageGradeVlaues = new ArrayList<Float>();  //班级平均成绩
			    List<Float> maxGradeVlaues = new ArrayList<Float>();  //满分
			    
			    // mList keeps every course, but only courses that have grade, average and full
			    // score become vertices. The list can therefore have more rows than the chart has
			    // points.
			    for(int i=0;i<list.size();i++){
			    	// A course missing any of the three values is left out of the chart, so these
			    	// lists always match vertexText in length.
			    	if(TextUtils.isEmpty(list.get(i).getGrade()) || TextUtils.isEmpty(list.get(i).getAverageScore()) || TextUtils.isEmpty(list.get(i).getFullScore())){
			    		continue;
			    	}
			    	personGradeVlaues.add(Float.parseFloat(list.get(i).getGrade()));  //个人成绩
			    	averageGradeVlaues.add(Float.parseFloat(list.get(i).getAverageScore()));  //班级平均成绩
			    	maxGradeVlaues.add(Float.parseFloat(list.get(i).getFullScore()));  //满分
			    	// Each vertex label is the course name followed by the student's grade, for
			    	// example "数学:92".
			    	vertexText.add(list.get(i).getCourseName()+":"+list.get(i).getGrade());
			    	vertexIconResid.add(R.drawable.icon6464);
			    }
			    
			    // The chart is cleared and rebuilt from the new lists on each response. The
			    // student's layer is added first in green and the class average second in blue.
			    radarView.clearRadarData();
			    radarView.setLayerColor(layerColor);
			    radarView.setVertexText(vertexText);
			    radarView.setVertexIconResid(vertexIconResid);
			    radarView.setMaxValues(maxGradeVlaues);  //设置满分最高值
			    RadarData personData = new RadarData(personGradeVlaues);  //个人成绩
			    personData.setColor(0xFF32C74B);  
			    RadarData averageData = new RadarData(averageGradeVlaues);  //班级平均成绩
			    averageData.setColor(0xFF258DF4);  
		        radarView.addData(personData);  
		        radarView.addData(averageData); 
			}
			
			// Runs even when the list came back empty, so the list view drops rows from an earlier
			// response.
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onFailure(String URL, HttpException e, String errorMsg) {
		closeProgressDialog();
		CommonUtil.StartToast(this, errorMsg);
	}
	@Override
	public void clickView(int position) {
		Intent intent = new Intent(this,GradeAnalyzeDetailSingleActivity.class);
		// position indexes mList, which matches the adapter's rows because the adapter was built
		// on this list.
		intent.putExtra("courseId", mList.get(position).getCourseId());
		intent.putExtra("resultId", resultId);
		startActivity(intent);
	}
}
