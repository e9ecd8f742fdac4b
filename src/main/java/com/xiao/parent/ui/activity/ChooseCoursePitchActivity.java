/*
 * Lists the elective courses in one course group, named by pitchId and pitchName from the
 * launching intent, for the given grade and term. A tap on a course opens the detail screen,
 * marked as an add and allowed to add only when the course status is "0". A successful add,
 * answered through onSuccess and dataDeal, shows a toast and opens the ordinary course selection
 * screen with isRefresh set to true. This screen then closes itself. The subtitle is built once
 * from the intent, without waiting for the response.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ChooseCoursePitchAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ChooseCourseOrdinaryBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_choosecourse)
public class ChooseCoursePitchActivity extends BaseActivity {

    // controls
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.subTitle)
    private TextView subTitle;
    @ViewInject(R.id.listview)
    private ListView listview;

    // datas
    private List<ChooseCourseOrdinaryBean.ChooseCoursePitchBean> list;
    /**
     * Taken from the launching intent in initViews. These must be set before
     * getElectiveCourseList, which sends pitchId, grade and term.
     */
    String pitchId;
    String pitchName;
    String grade;
    String term;

    // parms
    private final String url_courselist = "/API/parent/prtPitchElectiveCourselistV460.do";
    /**
     * Both paths also serve as keys in onSuccess to route each response to TYPE0 or TYPE1.
     */
    private final String url_addcourse = "/API/parent/prtAddElectiveCourseV460.do";

    private ChooseCoursePitchAdapter mAdapter;

    private final int TYPE0 = 0;
    private final int TYPE1 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because the request reads the intent values it stores.
        initViews();
        getElectiveCourseList();
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        pitchId = intent.getStringExtra("pitchId");
        pitchName = intent.getStringExtra("pitchName");
        grade = intent.getStringExtra("grade");
        term = intent.getStringExtra("term");
        tvTitle.setText(pitchName);
        String text = grade + "年" + "  " + "第";
        // Terms "1" and "2" become Chinese numerals and others appear as given. For example, grade
        // "4" with term "2" gives "4年  第二学期".
        if (term.equals("1")) {
            text += "一";
        } else if (term.equals("2")) {
            text += "二";
        } else {
            text += term;
        }
        text += "学期";
        subTitle.setText(text);
    }

    private void getElectiveCourseList() {
        // Registers this activity as the response receiver again before each request.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.pitchelectivecourselist(url_courselist,
                mLoginModel.studentSchoolId, mLoginModel.studentId, pitchId, grade, term);
        mRequestUtil.httpRequest(this, params);
    }

    public void addCourse(String classEleId) {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.addelectivecourse(url_addcourse,
                mLoginModel.studentSchoolId, mLoginModel.studentId, classEleId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(R.id.tvBack)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int stateCode, String state, String msg,
                          JSONObject result) {
        closeProgressDialog();
        // Only state "1" counts as success. Otherwise the server msg is shown and the current list
        // stays.
        if (state.equals("1")) {
            if (url.equals(url_courselist)) {
                dataDeal(TYPE0, result);
            } else if (url.equals(url_addcourse)) {
                dataDeal(TYPE1, result);
            }
        } else {
            CommonUtil.StartToast(this, msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String msg) {
        closeProgressDialog();
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
    }

    @Override
    public void dataDeal(int requestCode, JSONObject result) {
        // Used only by TYPE1. The click handler makes its own Intent.
        Intent intent = new Intent();
        switch (requestCode) {
            case TYPE0:
                // Each list response creates a new adapter and a new click listener, replacing the
                // ones from any earlier load.
                list = GsonTool.jsonArray2List(result.optJSONArray("list"),
                        ChooseCourseOrdinaryBean.ChooseCoursePitchBean.class);
                mAdapter = new ChooseCoursePitchAdapter(this, list);
                listview.setAdapter(mAdapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        // The position indexes the list parsed by the latest response, which is
                        // the same list given to the adapter.
                        ChooseCourseOrdinaryBean.ChooseCoursePitchBean bean = list.get(position);
                        intent.setClass(ChooseCoursePitchActivity.this, DetailForChooseCourseActivity.class);
                        intent.putExtra("classEleId", bean.classEleId);
                        intent.putExtra("isAdd", true);
                        // canAdd is true only for courseStatus "0". Every other status opens the
                        // detail screen read-only for adding.
                        if(bean.courseStatus.equals("0")){
                            intent.putExtra("canAdd", true);
                        }else{
                            intent.putExtra("canAdd", false);
                        }
                        startActivity(intent);
                    }
                });
                Utils.noDataPullToRefresh(this, listview);
                break;
            case TYPE1:
                CommonUtil.StartToast(this, getString(R.string.toast_add_course_sucess));
                intent.setClass(this, ChooseCourseOrdinaryActivity.class);
                // The isRefresh flag makes the receiving screen reload its course list instead of
                // showing what it had.
                intent.putExtra("isRefresh", true);
                startActivity(intent);
                // Finishing removes this screen, so back navigation does not return to the course
                // group after an add.
                finish();
                break;
        }
    }

}
