/*
 * Shows the detail of one award for the logged-in student, read-only. initViews takes the school,
 * class and student ids from mLoginModel and the award id from the launching intent, then sends
 * one detail request. onSuccess passes a result code of "1" to dataDeal, which parses the JSON
 * into an AwardDetailBean and fills the screen. It fills the remark, the theme built from the
 * titles, a grid of the non-empty award fields, score rows chosen by object type, and a photo
 * grid. Tapping a photo opens a preview of all photos at that position.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.AwardDetailAdapter;
import com.xiao.parent.ui.adapter.CommonDetailPhotosAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AwardDetailBean;
import com.xiao.parent.ui.bean.IdNameBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_detail_award)
public class DetailForAwardActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    private String schoolId;
    private String classId;
    private String awardId;
    private String studentId;
    /**
     * Holds the most recent parsed response; each dataDeal call replaces it.
     */
    private AwardDetailBean item;

    @ViewInject(R.id.photoView)
    private MyGridView gvPic;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.myGridView_content)
    private MyGridView myGridView_content;
    // 学生评语
    @ViewInject(R.id.tvStuRemark)
    private TextView tvStuRemark;
    // 主题
    @ViewInject(R.id.tvTheme)
    private TextView tvTheme;
    @ViewInject(R.id.tvObjName)
    private TextView tvObjName;
    // 学生总积分
    @ViewInject(R.id.tvStuScore)
    private TextView tvStuScore;
    // 班级总积分
    @ViewInject(R.id.tvClassScore)
    private TextView tvClassScore;
    @ViewInject(R.id.viewLabelCenter)
    private View viewLabelCenter;
    @ViewInject(R.id.tvLabelClassScore)
    private TextView tvLabelClassScore;
    @ViewInject(R.id.tvLabelStuScore)
    private TextView tvLabelStuScore;

    /**
     * Photo addresses in the same order as the photo grid's adapter, so a tapped position indexes
     * the matching photo.
     */
    private String[] urls;

    /**
     * Serves both as the request path and as the key onSuccess compares the response url against,
     * so both uses must stay the same string.
     */
    private String url_awarddetail = "/API/parent/award/prtAwardDetailV460.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because initViews reads mLoginModel and the injected views.
        initViews();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        classId = mLoginModel.studentClassId;
        tvTitle.setText("学生奖励");
        // Read from the "awardId" extra and sent unchanged in the request.
        awardId = getIntent().getStringExtra("awardId");
        getData();
    }

    private void getData() {
        // The listener is registered before each request so that this activity's onSuccess and
        // onFailure receive the response.
        mRequestUtil.setResponseListener(this);
        // The dialog is closed in both onSuccess and onFailure.
        showProgressDialog("");
        RequestParams params = mApiImpl.awarddetail
                (url_awarddetail, schoolId, awardId, studentId,classId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int responseCode, String resultCode, String msg, JSONObject jsonData) {
        closeProgressDialog();
        // Any result code other than "1" only shows the server message in a toast and leaves the
        // screen unfilled.
        if (resultCode.equals("1")) {
            if (url.equals(url_awarddetail)) {
                dataDeal(0,jsonData);
            }
        } else {
            CommonUtil.StartToast(this,msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String errMsg) {
        // A network failure only closes the dialog; nothing is shown to the user.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int taskId, JSONObject jsonData) {
        item = GsonTool.gson2Bean(jsonData.toString(),AwardDetailBean.class);
        switch (taskId){
            case 0:
                tvStuRemark.setText("　　　　　" + item.getMsg());
                List<String > titles = item.getTitles();
                // Each title is followed by a space, so ["A","B"] becomes "A B ". When titles is
                // null or empty, tvTheme keeps its layout text.
                if (titles != null && titles.size() > 0){
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0;i < titles.size();i++){
                        sb.append(titles.get(i)).append(" ");
                    }
                    CommonUtil.setTvContent(tvTheme,sb.toString());
                }
                // Only non-empty fields become cells, so the grid has zero to four entries; an
                // award with only a date and a rank gives two cells.
                List<IdNameBean> list = new ArrayList<>();
                if (!TextUtils.isEmpty(item.getAwardDate())){
                    list.add(new IdNameBean("获奖时间",item.getAwardDate(),"0"));
                }
                if (!TextUtils.isEmpty(item.getAwardLevel())) {
                    list.add(new IdNameBean("奖励级别", item.getAwardLevel(), "0"));
                }
                if (!TextUtils.isEmpty(item.getAwardRank())) {
                    list.add(new IdNameBean("获奖名次", item.getAwardRank(), "0"));
                }
                if (!TextUtils.isEmpty(item.getIssuedCompany())) {
                    list.add(new IdNameBean("颁发单位", item.getIssuedCompany(), "0"));
                }
                AwardDetailAdapter awardDetailAdapter = new AwardDetailAdapter(this, list);
                myGridView_content.setAdapter(awardDetailAdapter);
                awardDetailAdapter.notifyDataSetChanged();

                // "2" shows only the student score. "3" shows both scores, the divider, and the
                // class name followed by the student name. Any other value, or an empty type,
                // leaves these views as the layout defines them.
                String objectType = item.getObjectType();
                if (!TextUtils.isEmpty(objectType)) {
                    if (objectType.equals("2")) {// 学生
                        tvLabelStuScore.setVisibility(View.VISIBLE);
                        tvStuScore.setVisibility(View.VISIBLE);
                        tvLabelClassScore.setVisibility(View.GONE);
                        tvClassScore.setVisibility(View.GONE);
                        viewLabelCenter.setVisibility(View.GONE);
                        tvStuScore.setText(item.getMark());
                        tvObjName.setText(item.getStudentName());
                    } else if (objectType.equals("3")) {// 班级
                        tvLabelStuScore.setVisibility(View.VISIBLE);
                        tvStuScore.setVisibility(View.VISIBLE);
                        tvLabelClassScore.setVisibility(View.VISIBLE);
                        tvClassScore.setVisibility(View.VISIBLE);
                        viewLabelCenter.setVisibility(View.VISIBLE);
                        tvClassScore.setText(item.getClassMark());
                        tvStuScore.setText(item.getMark());
                        tvObjName.setText(item.getClassName() + " " + item.getStudentName());
                    }
                }
                // A null or empty photo list hides the grid. Otherwise urls is rebuilt from the
                // same list the adapter shows.
                if (item.getUrlList() == null || item.getUrlList().size() == 0) {
                    gvPic.setVisibility(View.GONE);
                } else {
                    gvPic.setVisibility(View.VISIBLE);
                    CommonDetailPhotosAdapter adapter = new CommonDetailPhotosAdapter(this, item.getUrlList());
                    gvPic.setAdapter(adapter);
                    // The click listener is attached only here, after urls has been filled, so
                    // onItemClick never runs while urls is unset.
                    gvPic.setOnItemClickListener(this);
                    adapter.notifyDataSetChanged();
                    urls = new String[item.getUrlList().size()];
                    for (int i = 0; i < item.getUrlList().size(); i++) {
                        urls[i] = item.getUrlList().get(i).getUrl();
                    }
                }
                break;
        }
    }

    /**
     * The three TextWatcher callbacks are empty; this class never registers itself on a text
     * field.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes every photo address with the tapped index; tapping the third photo sends position
        // 2.
        CommonUtil.toPreviewPicActivityForOss(this, urls, position);
    }

}
