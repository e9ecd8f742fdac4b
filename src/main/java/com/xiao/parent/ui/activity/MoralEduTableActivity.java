/*
 * Shows one student's moral-education assessment sheet for a given announcement: ranks, scores,
 * honors and per-marker score rows. onCreate reads ids from the login model and the intent and
 * sends one detail request. onSuccess hands a successful answer to dataDeal, which parses the
 * whole JSON into moralEduTableBean and fills the screen through setData. setData splits the score
 * list into the parent's entry and the teachers' entries; the teacher entries drive the wheel
 * dialog, the teacher comment link and the table adapter, and the parent rows are shown alongside
 * them. Arrow buttons step through the honor list.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ModuleMoralEduTableAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.MoralEduTableBean;
import com.xiao.parent.ui.bean.MoralEduTableHonorBean;
import com.xiao.parent.ui.bean.MoralEduTablePitchListBean;
import com.xiao.parent.ui.bean.MoralEduTableScoreListBean;
import com.xiao.parent.ui.bean.MoralEduTableSingleBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyListView;
import com.xiao.parent.view.loopview.WheelViewDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_moraledu_table)
public class MoralEduTableActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.textView_tch_mark)
    private TextView textView_tch_mark;
    @ViewInject(R.id.textView_parent_mark)
    private TextView textView_parent_mark;
    @ViewInject(R.id.myListView_table)
    private MyListView myListView_table;
    @ViewInject(R.id.textView_status)
    private TextView textView_status;
    @ViewInject(R.id.textView_stu_name)
    private TextView textView_stu_name;
    @ViewInject(R.id.textView_stu_class)
    private TextView textView_stu_class;
    @ViewInject(R.id.textView_stu_time)
    private TextView textView_stu_time;
    @ViewInject(R.id.textView_explain)
    private TextView textView_explain;
    @ViewInject(R.id.textView_grade)
    private TextView textView_grade;
    @ViewInject(R.id.textView_class)
    private TextView textView_class;
    @ViewInject(R.id.textView_totalPoint)
    private TextView textView_totalPoint;
    @ViewInject(R.id.textView_basics_point)
    private TextView textView_basics_point;
    @ViewInject(R.id.textView_tch_allPoint)
    private TextView textView_tch_allPoint;
    @ViewInject(R.id.textView_parentPoint)
    private TextView textView_parentPoint;

    /**
     * classId, studentId and schoolId come from the login model, while announceId and title come
     * from the intent.
     */
    private String classId, studentId, announceId, title, schoolId;
    private String url_prtMoralityAssessStuDetail = "/API/parent/prtMoralityAssessStuDetailV460.do";
    private ModuleMoralEduTableAdapter moduleMoralEduTableAdapter;
    private MoralEduTableBean moralEduTableBean;
    private List<MoralEduTableHonorBean> listHonor = new ArrayList<MoralEduTableHonorBean>();
    private List<MoralEduTablePitchListBean> listPitch = new ArrayList<MoralEduTablePitchListBean>();
    private List<MoralEduTableScoreListBean> listScore = new ArrayList<MoralEduTableScoreListBean>();
    /**
     * Teacher-only score entries, sharing their indexes with tchNameList, the wheel dialog
     * positions and tchPos.
     */
    private List<MoralEduTableScoreListBean> listScoreDelParent = new ArrayList<MoralEduTableScoreListBean>();//为了删掉家长的分数
    /**
     * Score rows of the parent's entry, passed to every table adapter next to the chosen teacher's
     * rows.
     */
    private List<MoralEduTableSingleBean> listParentPoint = new ArrayList<MoralEduTableSingleBean>();
    /**
     * Index of the honor shown in textView_status; its start value 0 matches the first honor that
     * setData shows.
     */
    private int honorPos;
    private WheelViewDialog wheelViewDialog;
    private List<String> tchNameList = new ArrayList<String>();
    private String tchName;
    /**
     * tchPos indexes listScoreDelParent and starts at 0, the teacher shown first; parPos indexes
     * the full score list and stays -1 until a parent entry is found.
     */
    private int tchPos, parPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // One request fills the whole screen; there is no paging or reload.
        prtMoralityAssessStuDetail();
    }

    @Override
    public void initViews() {
        classId = mLoginModel.studentClassId;
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        title = getIntent().getStringExtra("title");
        announceId = getIntent().getStringExtra("announceId");
        tvTitle.setText(title);
    }

    /**
     * 请求
     */
    private void prtMoralityAssessStuDetail() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams params = mApiImpl.prtMoralityAssessStuDetail(url_prtMoralityAssessStuDetail, classId, studentId, announceId, schoolId);
        mRequestUtil.httpRequest(this, params);
    }


    @Event({R.id.tvBack, R.id.imageView_to_left, R.id.imageView_right, R.id.textView_tch_mark, R.id.imageView_selectorTch, R.id.textView_parent_mark})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.imageView_to_left://选择状态左
                // Taps that CommonUtil.isFastDoubleClick reports as fast repeats are ignored.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Steps back one honor; the loop only locates index honorPos and shows that
                // honor's name.
                honorPos--;
                if (listHonor != null && honorPos >= 0 && honorPos < listHonor.size()) {
                    for (int i = 0; i < listHonor.size(); i++) {
                        if (i == honorPos) {
                            textView_status.setText(listHonor.get(i).getHonorName());
                            break;
                        }
                    }
                } else {
                    // Past the start, the index is held at 0 and a "no more" toast is shown.
                    honorPos = Math.max(honorPos, 0);
                    Toast.makeText(this, "亲,没有更多了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imageView_right://选择状态右
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Steps forward one honor, showing it only while the index is inside the list;
                // otherwise the same toast appears.
                honorPos++;
                if (listHonor != null && honorPos < listHonor.size() && honorPos >= 0) {
                    for (int i = 0; i < listHonor.size(); i++) {
                        if (i == honorPos) {
                            textView_status.setText(listHonor.get(i).getHonorName());
                            break;
                        }
                    }
                } else {
                    Toast.makeText(this, "亲,没有更多了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.textView_tch_mark://老师评语、
                // Needs loaded pitch and score lists; tchPos selects the teacher picked in the
                // wheel dialog, or the first teacher by default.
                if (listPitch != null && listPitch.size() > 0 && listScore != null && listScore.size() > 0) {
                    if (!"3".equals(listScoreDelParent.get(tchPos).getType())) {//老师有评语时才进入详情
                        Intent intent = new Intent(MoralEduTableActivity.this, MoralityQuestionDetailActivity.class);
                        intent.putExtra("announceId", announceId);
                        // The detail screen gets the announcement, the marker's id, the marker's
                        // score under the key allCount, and the title.
                        intent.putExtra("markerId", listScoreDelParent.get(tchPos).getMarkerId());
                        intent.putExtra("allCount", listScoreDelParent.get(tchPos).getMarkerScore());
                        intent.putExtra("title", title);//传过去用于显示标题的
                        startActivity(intent);
                    }
                }
                break;
            case R.id.imageView_selectorTch:
                if (tchNameList.size() > 0 && tchNameList != null) {
                    wheelViewSelectTch(false);
                }
                break;
            case R.id.textView_parent_mark://家长评语
                // parPos >= 0 means setData found a parent entry.
                if (parPos >= 0 && listPitch != null && listPitch.size() > 0 && listScore != null && listScore.size() > 0) {
                    Intent intent = new Intent(MoralEduTableActivity.this, MoralityQuestionDetailActivity.class);
                    intent.putExtra("announceId", announceId);
                    // parPos was recorded against the full score list, so it indexes getScoreList
                    // rather than the teacher-only list.
                    intent.putExtra("markerId", moralEduTableBean.getScoreList().get(parPos).getMarkerId());
                    intent.putExtra("allCount", moralEduTableBean.getScoreList().get(parPos).getMarkerScore());
                    intent.putExtra("title", title);//传过去用于显示标题的
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestCode, String code, String info, JSONObject json) {
        closeProgressDialog();
        // Only code 1 is parsed; any other code shows the server's info text.
        if (code.equals("1")) {
            if (url.equals(url_prtMoralityAssessStuDetail)) {
                dataDeal(0, json);
            }
        } else {
            CommonUtil.StartToast(this, info);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String info) {
        // Only the progress dialog is closed; the request is not retried.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int what, JSONObject json) {
        switch (what) {
            case 0:
                // The whole answer object, not a sub-array, is mapped onto the bean.
                moralEduTableBean = GsonTool.gson2Bean(json.toString(), MoralEduTableBean.class);
                if (moralEduTableBean != null) {
                    setData();
                }
                break;
        }
    }


    /**
     * 刷新数据
     */
    private void setData() {
        // These replace the empty lists set at declaration with the lists from the bean.
        listHonor = moralEduTableBean.getHonorList();
        listPitch = moralEduTableBean.getPitchList();
        listScore = moralEduTableBean.getScoreList();
        if (listScore != null) {
            // Copy of the scores from which the parent entry is removed below, leaving only
            // teachers.
            listScoreDelParent.addAll(listScore);
        }
        if (listHonor != null && listHonor.size() > 0) {
            textView_status.setText(listHonor.get(0).getHonorName());
        }
        textView_stu_name.setText(moralEduTableBean.getStudentName());
        textView_stu_class.setText(moralEduTableBean.getClassName());
        textView_stu_time.setText(moralEduTableBean.getCreateDate());
        textView_explain.setText(moralEduTableBean.getRemark());
        textView_grade.setText(moralEduTableBean.getGradeRank());
        textView_class.setText(moralEduTableBean.getClassRank());
        textView_totalPoint.setText(moralEduTableBean.getScore());
        textView_basics_point.setText(moralEduTableBean.getDailyScore());
        textView_tch_allPoint.setText(moralEduTableBean.getTchScore());
        textView_parentPoint.setText(moralEduTableBean.getPrtScore());
        if (listScore != null && listScore.size() > 0) {
            // Entries of type 0 belong to the parent: their index goes to parPos, they are dropped
            // from the copy, and their rows feed listParentPoint. Example: types 1, 0, 3 give
            // parPos 1, a copy holding entries 0 and 2, and two teacher names.
            for (int i = 0; i < listScore.size(); i++) {
                if ("0".equals(listScore.get(i).getType())) {//判断是否是家长的评语
                    parPos = i;
                    listScoreDelParent.remove(i);
                    textView_parent_mark.setText(listScore.get(i).getMakerName());
                    listParentPoint.addAll(listScore.get(i).getRowList());
                }
            }
            for (int i = 0; i < listScoreDelParent.size(); i++) {
                tchNameList.add(listScoreDelParent.get(i).getMakerName());
            }
            // With at least one teacher, the first teacher's name and rows are shown by default,
            // matching tchPos 0.
            if (tchNameList.size() > 0) {
            tchName = tchNameList.get(0);
            textView_tch_mark.setText(tchNameList.get(0));
            moduleMoralEduTableAdapter = new ModuleMoralEduTableAdapter(MoralEduTableActivity.this, listPitch, listScoreDelParent.get(0).getRowList(),listParentPoint);
            myListView_table.setAdapter(moduleMoralEduTableAdapter);
            moduleMoralEduTableAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 选择老师数据的UI
     */
    private void wheelViewSelectTch(boolean buildOnly) {
        // The dialog is built once with tchNameList; onClick only opens it when that list is
        // non-empty, which means setData has already filled it.
        if (wheelViewDialog == null) {
            wheelViewDialog = new WheelViewDialog(this, getWindowManager(), tchNameList);
            wheelViewDialog.setCanceledOnTouchOutside();
            wheelViewDialog
                    .setDialogCallback(new WheelViewDialog.WheelViewDialogCallback() {//设置结果处理监听
                        @Override
                        public void dialogCall(String result,int position) {//得到结果的方法
                            // The chosen position becomes tchPos, so the teacher comment link
                            // opens this teacher's detail.
                            tchName = result;
                            textView_tch_mark.setText(tchName);
                            tchPos = position;
                            //设置评语的颜色
                            if("3".equals(listScoreDelParent.get(position).getType())){//当老师没评语的时候
                                textView_tch_mark.setTextColor(getResources().getColor(R.color.color_thin_black1));
                            }else{//有评语
                                textView_tch_mark.setTextColor(getResources().getColor(R.color.color_rb_evaRank_select));
                            }

                            // A new adapter is set with the chosen teacher's rows, keeping the
                            // same pitch list and parent rows.
                            moduleMoralEduTableAdapter = new ModuleMoralEduTableAdapter(MoralEduTableActivity.this, listPitch, listScoreDelParent.get(tchPos).getRowList(),listParentPoint);
                            myListView_table.setAdapter(moduleMoralEduTableAdapter);
                            moduleMoralEduTableAdapter.notifyDataSetChanged();
                        }
                    });
        }
        // buildOnly == true would only build the dialog without displaying it.
        if (!buildOnly) {
            wheelViewDialog.showDialog();
        }
    }


}
