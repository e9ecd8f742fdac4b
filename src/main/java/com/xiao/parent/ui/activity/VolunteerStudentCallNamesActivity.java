/*
 * Lets a parent take roll for a volunteer project. It loads the project's students, and the
 * adapter calls clickView when a row is tapped to toggle that student's attendFlag. The filter box
 * can narrow the rows by name, and submitting sends every signUpId and attendFlag pair. mList
 * always holds the full list, and while a search is active filterDataList holds the shown subset,
 * each entry recording its index in mList. The submit button appears only when flag is "0", and
 * the same flag is passed to the adapter. A successful submit returns RESULT_OK and closes.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.adapter.VolunteerStudentCallNamesAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.VolunteerStuListBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.ClearEditText;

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
 * 学生点名
 */
@ContentView(R.layout.activity_volunteer_stu_call_names)
public class VolunteerStudentCallNamesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, CommonClickOneViewListener {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.etFilter)
    private ClearEditText etFilter;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;
    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;//学生列表
    private VolunteerStudentCallNamesAdapter mAdapter;//列表适配器类
    private List<VolunteerStuListBean> mList;
    /**
     * Filled with the same objects that are in mList, never copies, and rebuilt on every filter
     * change.
     */
    private List<VolunteerStuListBean> filterDataList;//筛选

    private String url_resVolunteerStudentListV610= "/API/resource/resVolunteerStudentListV634.do";//志愿者-点名名单列表
    private String url_resVolunteerCallNamesV610= "/API/resource/resVolunteerCallNamesV610.do";//志愿者-点名提交

    private String volunteerId;//项目ID
    private String searchName;//查询的名字
    private static final int SEARCH_STU = 1001;
    /**
     * When a result with this request code comes back OK, onActivityResult reloads the list.
     */
    private static final int IN_NEED_REFRESH = 1003;
    /**
     * True while the filter text is non-empty. It decides whether clickView positions refer to
     * filterDataList or to mList.
     */
    private boolean isSearch = false;
    /**
     * Passed to the adapter, and "0" shows the submit button. The intent value replaces the ""
     * default, even when it is null.
     */
    private String flag ="";//0-可提交点名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        tvTitle.setText("学生点名");
        tvText.setVisibility(View.GONE);
        volunteerId = getIntent().getStringExtra("volunteerId");
        flag= getIntent().getStringExtra("flag");
        // The title-bar text becomes the submit button only when flag is "0".
        if(TextUtils.equals(flag,"0")){
            tvText.setVisibility(View.VISIBLE);
            tvText.setText("提交");
        }else{
            tvText.setVisibility(View.GONE);
        }
        //初始化列表
        mList = new ArrayList<>();
        filterDataList=new ArrayList<>();
        mAdapter = new VolunteerStudentCallNamesAdapter(VolunteerStudentCallNamesActivity.this, mList,VolunteerStudentCallNamesActivity.this,flag);
        mPullToRefresh.setAdapter(mAdapter);
        // Only pull-down is enabled, because the list is not paged and onPullUpToRefresh does
        // nothing.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefresh.setOnRefreshListener(this);
        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Typing filters on each change. Clearing the box hands the full mList back to the
                // adapter.
                if (!TextUtils.isEmpty(s.toString())) {
                    isSearch = true;
                    filterData(s.toString());
                } else {
                    isSearch = false;
                    mAdapter.updateListView(mList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //筛选数据
    private void filterData(String filterStr) {
        if(TextUtils.isEmpty(filterStr)){
            filterDataList.clear();
            filterDataList.addAll(mList);
        }else{
            filterDataList.clear();
            // Matching is a substring test on the student name. For example, with mList names Ann,
            // Bob and Andy, the filter "An" keeps Ann at position 0 and Andy at position 2.
            for (int i = 0; i < mList.size(); i++) {
                VolunteerStuListBean data = mList.get(i);
                if (data.getStudentName().contains(filterStr)) {
                    data.setListPosition(i);//保存其在原始集合的位置
                    filterDataList.add(data);
                }
            }
        }
        try {
            if (filterDataList != null)
                mAdapter.updateListView(filterDataList);
        } catch (Exception e) {
        }
    }

    /**
     * 志愿者-点名提交
     */
    private void callNames(String mJson){
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The roll is sent as one JSON array string along with the project id and parentId.
        RequestParams params = mApiImpl.resVolunteerCallNamesV610(url_resVolunteerCallNamesV610,mLoginModel.studentSchoolId, volunteerId, mJson,mLoginModel.parentId);//提交点名名单
        mRequestUtil.httpRequest(VolunteerStudentCallNamesActivity.this,params);
    }

    /**
     * 志愿者-点名名单列表
     */
    private void getList(){
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resVolunteerStudentListV610(url_resVolunteerStudentListV610,mLoginModel.studentSchoolId,  volunteerId,searchName,mLoginModel.parentId);
        mRequestUtil.httpRequest(VolunteerStudentCallNamesActivity.this,params);
    }


    @Event(value = {R.id.tvBack,R.id.tvText})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvText://提交
                // The roll is built from mList, so students hidden by the current filter are still
                // submitted with their flags.
                callNames(getAttendList());
                break;
            case R.id.tvBack://返回
                finish();
                break;
        }
    }

    /**
     * 拼装点名结果
     */
    private  String getAttendList(){
        // Produces an array such as [{"signUpId":"s1","attendFlag":"1"}]. putOpt leaves a key out
        // when its value is null.
        JSONArray mJsonArray = new JSONArray();
        try {
            for(int i = 0;i < mList.size();i++){
                JSONObject mData = new JSONObject();
                mData.putOpt("signUpId", mList.get(i).getSignUpId());
                mData.putOpt("attendFlag", mList.get(i).getAttendFlag());
                mJsonArray.put(mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mJsonArray.toString();
    }

    @Override
    public void onSuccess(String url, int method, String code, String msg, JSONObject object) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if(code.equals("1")){
            // A list reply goes to kind 0 and a submit reply goes to kind 1.
            if(url.equals(url_resVolunteerStudentListV610)){
                dataDeal(0,object);
            }
            if(url.equals(url_resVolunteerCallNamesV610)){
                dataDeal(1,object);
            }
        }
        else{
            CommonUtil.StartToast(VolunteerStudentCallNamesActivity.this,msg);
        }
    }

    @Override
    public void onFailure(String s, HttpException e, String msg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        CommonUtil.StartToast(VolunteerStudentCallNamesActivity.this,getString(R.string.toast_request_fail));
    }

    @Override
    public void dataDeal(int kind, JSONObject data) {
        switch (kind){
            case 0:
                // Students are read from the "studentList" array and appended to whatever mList
                // already holds.
                List<VolunteerStuListBean> mDataList = GsonTool.jsonArray2List(data.optJSONArray("studentList"),VolunteerStuListBean.class);
                if(mDataList != null && mDataList.size() > 0){
                    mList.addAll(mDataList);
                }
                // While a search is active, the filter is applied again so the shown subset
                // includes the newly loaded rows.
                if(isSearch){
                    filterData(etFilter.getText().toString());
                }
                // The adapter receives the flag before it is notified, so the redrawn rows use the
                // current flag.
                mAdapter.setFlag(flag);
                mAdapter.notifyDataSetChanged();
                // With no students, the no-data view is shown and the filter box is hidden.
                if(mList.size()==0){
                    llNoData.setVisibility(View.VISIBLE);
                    etFilter.setVisibility(View.GONE);
                }else{
                    llNoData.setVisibility(View.GONE);
                    etFilter.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                CommonUtil.StartToast(VolunteerStudentCallNamesActivity.this, "点名提交成功");
                // RESULT_OK tells the caller that a roll was submitted before this screen closes.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;

        }

    }

    private void refresh(){
        // The whole list is reloaded in one request, so the old rows are cleared first to avoid
        // duplicates.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 点名
     * 传入点击的条目
     * @param position
     */
    @Override
    public void clickView(int position) {
        // A flag of "0" becomes "1", and anything else, including null, becomes "0". For example,
        // a student with no flag yet turns "0" on the first tap.
        if(mList.size() > 0){
            if(isSearch){
                // During a search, position indexes filterDataList, and getListPosition leads to
                // the same student in mList.
                if(TextUtils.equals(filterDataList.get(position).getAttendFlag(),"0")){
                    filterDataList.get(position).setAttendFlag("1");
                    mList.get(filterDataList.get(position).getListPosition()).setAttendFlag("1");
                }else{
                    filterDataList.get(position).setAttendFlag("0");
                    mList.get(filterDataList.get(position).getListPosition()).setAttendFlag("0");
                }
            }else{
                if(TextUtils.equals(mList.get(position).getAttendFlag(),"0")){
                    mList.get(position).setAttendFlag("1");
                }else{
                    mList.get(position).setAttendFlag("0");
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with the IN_NEED_REFRESH code reload the list, and other codes are
        // ignored.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case IN_NEED_REFRESH://刷新界面
                    refresh();
                    break;
            }
        }
    }
}
