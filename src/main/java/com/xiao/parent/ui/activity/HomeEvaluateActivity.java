/*
 * Shows the student's teacher evaluations as a paged pull-to-refresh list and opens one
 * evaluation's details on tap. pageIndex is the page being requested: pulling down resets it to 1,
 * pulling up increments it, and a failed or rejected request steps it back so the same page is
 * asked for again. Each reply reaches dataDeal, which replaces the list for page 1 or appends for
 * later pages, and shows a no-data view when the first page is empty.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.HomeEvaluateAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.EvaluateBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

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
 * 教师评价
 */
@ContentView(R.layout.activity_main_common_listview)
public class HomeEvaluateActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.tvBack)
    private TextView tvBack;// 头部返回
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;

    private final static int TYPE0 = 0;
    private String schoolId, parentId, studentId;
    /**
     * Starts at 1 in initViews; always at least 1, since the rollbacks in onSuccess and onFailure
     * only decrement above 1.
     */
    private int pageIndex;
    private List<EvaluateBean> mList;
    private HomeEvaluateAdapter mAdapter;
    private String url_teacherevaluation = "/API/parent/prtEvaluateListV460.do";//获取老师评价
    private String nopay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getTeacherEvaluationList();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        parentId = mLoginModel.parentId;
        studentId = mLoginModel.studentId;
        pageIndex = 1;
        nopay = this.getIntent().getStringExtra("nopay");
        mList = new ArrayList<EvaluateBean>();
        tvTitle.setText(getString(R.string.title_teacherevaluation));
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnItemClickListener(this);
    }

    // 获取老师评价列表
    private void getTeacherEvaluationList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.teacherevaluationV360(url_teacherevaluation, schoolId, parentId, studentId, pageIndex);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the rest are shifted by one, so tapping position 3 opens
        // mList.get(2).
        if (mList == null || mList.size() == 0) return;
        if (position == 0) {
            return;
        }
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, DetailForEvaluateActivity.class);
        intent.putExtra("evaluateId", mList.get(position - 1).evaluateId);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String urlPath, int id, String resultType, String resultMessage, JSONObject jsonObject) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (resultType.equals("1")) {
            if (urlPath.equals(url_teacherevaluation)) {
                dataDeal(TYPE0, jsonObject);
            }
        } else {
            // Undoes the pull-up increment so the next pull-up asks for the same page; for
            // example, a failed page 3 leaves pageIndex at 2 and the next pull asks for 3 again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            CommonUtil.StartToast(this, resultMessage);
        }
    }

    @Override
    public void onFailure(String urlPath, HttpException httpException, String error) {
        closeProgressDialog();
        // Ends the pull animation whether the request came from a pull or from onCreate.
        mPullToRefresh.onRefreshComplete();
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void dataDeal(int type, JSONObject jsonObject) {
        switch (type) {
            case TYPE0:
                //获取老师评价列表接口
                JSONArray array = jsonObject.optJSONArray("EvaluateList");
                if (mList == null) {
                    return;
                }
                List<EvaluateBean> tempList = GsonTool.jsonArray2List(array, EvaluateBean.class);

                // 第一页替换列表，其余页追加
                if (pageIndex == 1) {
                    // Page 1 takes the new list object itself, and a new adapter is built for it
                    // just below.
                    mList = tempList;
                } else {
                    mList.addAll(tempList);
                }
                // A new adapter is needed whenever mList may be a new object or none exists yet;
                // otherwise appending, e.g. 10 items then 5 from page 2 giving 15, only needs a
                // notify.
                if (pageIndex == 1 || mAdapter == null) {
                    mAdapter = new HomeEvaluateAdapter(this, mList);
                    mPullToRefresh.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }

                // 暂无更多数据
                if (mList.size() == 0 && pageIndex == 1) {
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                    Utils.noDataPullToRefresh(this, mPullToRefresh);
                } else {
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    mPullToRefresh.setEmptyView(null);
                }
                break;
        }
    }

    //下拉刷新回调
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    public void refresh() {
        // The page is reset before the request, so page 1 replaces the old items rather than
        // adding to them.
        pageIndex = 1;
        getTeacherEvaluationList();
    }

    //上拉加载回调
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page before the request; onSuccess or onFailure rolls it back if the
        // request does not succeed.
        pageIndex++;
        getTeacherEvaluationList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
