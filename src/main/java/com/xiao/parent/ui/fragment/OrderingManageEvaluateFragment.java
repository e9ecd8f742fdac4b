/*
 * Shows the paged list of order evaluations, with pull-down to reload and pull-up for the next
 * page, and opens the image viewer for an item's pictures. The first load happens on the first
 * resume while the host's tab 1 is selected; later loads come from pull gestures or calls to
 * refresh. pageIndex is advanced before each next-page request and stepped back when that request
 * fails, so the next pull-up asks for the same page again.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.OtherOrderingManageActivity;
import com.xiao.parent.ui.activity.PicBrowseCommonActivity;
import com.xiao.parent.ui.adapter.OrderEvaListAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.OrderEvaList;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_common_singlepulltorefresh)
public class OrderingManageEvaluateFragment extends BaseFragment
        implements PullToRefreshBase.OnRefreshListener2<ListView>,
        OrderEvaListAdapter.OrderListPicsClickListener {

    private String url_list = "/API/parent/prtGetOrderEvaluationListV634.do";
    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;

    private String schoolId, talkId;

    private OrderEvaListAdapter mAdapter;

    private List<OrderEvaList> mList;

    /**
     * 1-based page number sent with each request.
     */
    private int pageIndex;
    /**
     * Lets the automatic load happen only on the first qualifying resume.
     */
    private boolean isFirst;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        pageIndex = 1;
        mList = new ArrayList<OrderEvaList>();
        isFirst = true;
        schoolId = mLoginModel.studentSchoolId;
        talkId = mLoginModel.talkId;
        mList = new ArrayList<OrderEvaList>();
        mAdapter = new OrderEvaListAdapter(getActivity(), mList, this);

        mPullToRefresh.setAdapter(mAdapter);
        // Pulling stays off until the first page returns with data.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);//下拉方式
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume while another tab is shown does not start the first load.
        if (OtherOrderingManageActivity.homeTabIndex != 1)
            return;
        if (isFirst) {
            isFirst = false;
            showProgressDialog("");
            refresh();
        }
    }

    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        RequestParams params = mApiImpl.getOrderEvaList(url_list, schoolId, talkId, pageIndex + "");
        mRequestUtil.httpRequest(getActivity(), params);
    }

    @Override
    public void onSuccess(String tag, int resultCode, String resultStr, String msg, JSONObject data) {
        closeProgressDialog();
        // The refresh indicator is stopped on every outcome, so a pull gesture always finishes.
        mPullToRefresh.onRefreshComplete();
        if (resultStr.equals("1")) {
            if (tag.equals(url_list))
                dataDeal(0, data);
        } else {
            // A failed next page rolls the counter back: page 3 failing leaves 2, so the next
            // pull-up asks for 3 again. Page 1 stays at 1.
            if (pageIndex > 1)
                pageIndex--;
            CommonUtil.StartToast(getActivity(), msg);
        }
    }

    @Override
    public void onFailure(String tag, HttpException e, String msg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (pageIndex > 1)
            pageIndex--;
        CommonUtil.StartToast(getActivity(), msg);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    /**
     * Resets to page 1 and empties the list before requesting, so dataDeal treats the answer as
     * the first page.
     */
    public void refresh() {
        pageIndex = 1;
        if (mList != null && mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request; onSuccess or onFailure undo it when the page does not
        // arrive.
        pageIndex++;
        getList();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case 0:
                JSONArray array = data.optJSONArray("list");
                if (null != mList) {
                    List<OrderEvaList> castList = GsonTool.jsonArray2List(array, OrderEvaList.class);
                    // Both branches append at the end, and an empty page adds nothing.
                    if (mList.size() == 0) {//第一页
                        mList.addAll(castList);
                        mAdapter.notifyDataSetChanged();
                    } else {// 第二、三、四页
                        int position = mList.size();
                        mList.addAll(position, castList);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Only an empty first page disables pulling and shows the no-data view; any
                    // data enables both directions.
                    if (mList.size() == 0 && pageIndex == 1) {//首页没数据
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                        Utils.noDataPullToRefresh(getActivity(), mPullToRefresh);
                    } else {
                        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                        mPullToRefresh.setEmptyView(null);
                    }
                }
                break;
        }

    }

    @Override
    public void onClickPic(int group, int pager) {
        // group is the list item and pager is the picture to open first; an item without pictures
        // opens nothing.
        List<OrderEvaList.UrlList> list = mList.get(group).getUrlList();
        if (null != list && list.size() > 0) {
            Intent intent = new Intent(getActivity(), PicBrowseCommonActivity.class);
            intent.putExtra("isNet", 0);
            intent.putExtra("position", pager);
            intent.putExtra("urls", (Serializable) transFormUrl(list));
            intent.putExtra("isNewOssPic", true);
            startActivity(intent);
        } else {
            return;
        }
    }

    /**
     * Keeps the picture order, so the pager index still points at the tapped picture.
     */
    private List<String> transFormUrl(List<OrderEvaList.UrlList> list) {
        List<String> newList = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            newList.add(list.get(i).getUrl());
        }
        return newList;
    }

}
