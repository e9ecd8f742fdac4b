/*
 * Shows the paged roll-call list for one volunteer project. It reads the project id and source
 * from the intent, fetches page 1 on create, and appends each page's "list" array to mList, which
 * backs the adapter. Pulling down resets to page 1 and clears the rows, and pulling up asks for
 * the next page. A failure or a code other than "1" takes the page number back one step, so the
 * same page can be requested again. The no-data view follows the size of the accumulated list.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.VolunteerEvaluateAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.VolunteerEvaluateBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 名单详情
 */
@ContentView(R.layout.activity_volunteer_evaluate)
public class VolunteerEvaluateActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;
    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;//项目列表
    private VolunteerEvaluateAdapter mAdapter;//列表适配器类
    private List<VolunteerEvaluateBean> mList;

    /**
     * Used both as the request path and to recognise the reply in onSuccess.
     */
    private String url_resVolunteerEvaluationLookV610= "/API/resource/resVolunteerEvaluationLookV634.do";//志愿者-点名名单
    /**
     * The page number starts at 1 and is sent as a string. For example, after three pull-ups the
     * request sends "4".
     */
    private int pageIndex=1;//页码

    private String source;
    private String volunteerId;//项目ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        tvTitle.setText("名单详情");
        tvText.setVisibility(View.GONE);
        volunteerId = getIntent().getStringExtra("volunteerId");
        source= getIntent().getStringExtra("source");
        //初始化列表
        mList = new ArrayList<>();
        mAdapter = new VolunteerEvaluateAdapter(VolunteerEvaluateActivity.this, mList);
        mPullToRefresh.setAdapter(mAdapter);
        // BOTH turns on pull-down refresh and pull-up loading of the next page.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
    }

    /**
     * 志愿者-点名名单
     */
    private void getList(){
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resVolunteerEvaluationLookV610(url_resVolunteerEvaluationLookV610,mLoginModel.studentSchoolId,  volunteerId,source,mLoginModel.studentId,mLoginModel.parentId,pageIndex+"");
        mRequestUtil.httpRequest(VolunteerEvaluateActivity.this,params);
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack://返回
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int method, String code, String msg, JSONObject object) {
        closeProgressDialog();
        // Stops the pull spinner on every reply, whether the server accepted the request or not.
        mPullToRefresh.onRefreshComplete();
        if(code.equals("1")){
            if(url.equals(url_resVolunteerEvaluationLookV610)){
                dataDeal(0,object);
            }
        }
        else{
            // Undoes the pull-up increment but never goes below 1. For example, a pull-up from 2
            // to 3 that fails returns to 2, so the next pull-up asks for 3 again.
            if(pageIndex>1){
                pageIndex-=1;
            }
            CommonUtil.StartToast(VolunteerEvaluateActivity.this,msg);
        }
    }

    @Override
    public void onFailure(String s, HttpException e, String msg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if(pageIndex>1){
            pageIndex-=1;
        }
        CommonUtil.StartToast(VolunteerEvaluateActivity.this,getString(R.string.toast_request_fail));
    }

    @Override
    public void dataDeal(int kind, JSONObject data) {
        switch (kind){
            case 0:
                List<VolunteerEvaluateBean> mDataList = GsonTool.jsonArray2List(data.optJSONArray("list"),VolunteerEvaluateBean.class);
                // An empty or missing page adds nothing, but the adapter is still notified.
                if(mDataList != null && mDataList.size() > 0){
                    mList.addAll(mDataList);
                }
                mAdapter.notifyDataSetChanged();
                // The no-data view depends on all rows loaded so far, so an empty later page keeps
                // the earlier rows visible.
                if(mList.size()==0){
                    llNoData.setVisibility(View.VISIBLE);

                }else{
                    llNoData.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }

    private void refresh(){
        // The rows are cleared before the request, so page 1's reply is not appended after the old
        // rows.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page must be reset before refresh, because getList reads pageIndex when it builds
        // the request.
        pageIndex=1;
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex+=1;
        getList();
    }

}
