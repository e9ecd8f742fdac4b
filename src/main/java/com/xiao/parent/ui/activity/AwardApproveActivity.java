/*
 * Shows a paged list of student award approvals for the logged-in parent's school and opens an
 * approval's detail when a row is tapped. onCreate reads the login ids in initViews and then calls
 * getData, which sends the page number in pageIndex. onSuccess routes the response to dataDeal,
 * which either replaces the list (page 1) or appends to it. Pulling down resets to page 1 through
 * refresh, and pulling up asks for the next page. If a request fails, pageIndex is moved back so
 * the same page can be asked for again.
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
import com.xiao.parent.ui.adapter.AwardApproveAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AwardApproveBean;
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
 * 学生奖惩审批列表
 */

@ContentView(R.layout.activity_award_approve)
public class AwardApproveActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {

    /**
     * Sent by getData and compared with the url given to onSuccess to decide which handler gets
     * the response.
     */
    private String url_prtAwardApproveListV460 = "/API/parent/award/prtAwardApproveListV460.do";

    private static final int TYPE0 = 0;
    private String schoolId;
    private String parentId;
    /**
     * 1-based page number sent with every request; it is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int pageIndex;
    private List<AwardApproveBean> mList;
    private AwardApproveAdapter mAdapter;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getData();
    }


    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        parentId = mLoginModel.parentId;
        pageIndex = 1;
        mList = new ArrayList<AwardApproveBean>();

        tvTitle.setText(getString(R.string.title_studentAward_approve));
        mPullToRefresh.setOnRefreshListener(this);
        // BOTH lets a pull-down refresh the list and a pull-up load the next page.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnItemClickListener(this);

    }


    private void getData() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        String url = url_prtAwardApproveListV460;
        RequestParams params = mApiImpl.studentAwardApprove(url, schoolId,parentId,pageIndex);
        mRequestUtil.httpRequest(this, params);
    }


    @Event({R.id.tvBack})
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is not an item of mList, so it is skipped and item n is read at position n+1;
        // for example, tapping position 3 opens mList.get(2).
        if (mList == null || mList.size() == 0 || i == 0 || CommonUtil.isFastDoubleClick()) {
            return;
        }
        int index = i - 1;
        Intent dIntent = null;

        dIntent = new Intent(AwardApproveActivity.this, DetailForAwardApproveActivity.class);
        dIntent.putExtra("awardId", mList.get(index).getAwardId());

        // Marks the row as read in the local list only, so the adapter can redraw it before the
        // detail screen opens.
        mList.get(index).setIsRead("1");
        mAdapter.notifyDataSetChanged();

        startActivity(dIntent);

    }

    @Override
    public void onSuccess(String url, int resultcode, String code, String msg, JSONObject object) {
        closeProgressDialog();

        mPullToRefresh.onRefreshComplete();
        // Only a code of "1" counts as success. Any other value shows msg as a toast.
        if (0 != code.length() && code.equals("1")) {
            if (url.equals(url_prtAwardApproveListV460)) {
                dataDeal(TYPE0, object);

            }
        } else {
            // A rejected load-more request lowers pageIndex again, so the next pull-up asks for
            // the same page; for example, on page 3 a pull-up sets 4, and a failure returns it to
            // 3. Page 1 is never lowered.
            if (pageIndex > 1) {
                pageIndex -= 1;
            }
            CommonUtil.StartToast(this, msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String result) {
        closeProgressDialog();
        // Uses the same rollback as a rejected response, so a network failure does not skip a
        // page.
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        mPullToRefresh.onRefreshComplete();
    }


    @Override
    public void dataDeal(int type, JSONObject dataobject) {
        switch (type) {
            case TYPE0:
                JSONArray dataArray = dataobject.optJSONArray("list");
                if (mList != null) {
                    List<AwardApproveBean> tempArray = GsonTool.jsonArray2List(dataArray, AwardApproveBean.class);
                    if (pageIndex == 1) {  //第一次加载数据
                        // mList now points to a new list object, so a new adapter is bound to it
                        // rather than notifying the old one.
                        mList = tempArray;
                        mAdapter = new AwardApproveAdapter(this, mList);
                        mPullToRefresh.setAdapter(mAdapter);
                    } else {
                        mList.addAll(tempArray);
                        mAdapter.notifyDataSetChanged();
                    }
                    //设置刷新模式，无数据停用上下拉，有数据恢复上下拉
                    if (mList.size() == 0 && pageIndex == 1) {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                        Utils.noDataPullToRefresh(this, mPullToRefresh);
                    } else {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                        mPullToRefresh.setEmptyView(null);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        refresh();
    }

    /**
     * 从头刷新
     */
    public void refresh() {
        pageIndex = 1;
        // Notifies only when the list has items: the adapter is created on the first successful
        // page, so a non-empty mList means mAdapter exists.
        if (null != mList && mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // The page is raised before the request, and onSuccess or onFailure roll it back on error.
        pageIndex += 1;
        getData();
    }
}
