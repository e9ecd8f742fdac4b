/*
 * Lists a student's quality tables and opens QualityStuTableActivity for the tapped row. The first
 * request fetches the current quality id, and when that id is not empty a second request loads the
 * list. Both replies come back through onSuccess, which routes them by request path to dataDeal.
 * Loading starts from setUserVisibleHint or onResume while the fragment is visible and isFirst is
 * true.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.QualityStuTableActivity;
import com.xiao.parent.ui.adapter.QualityTableAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.QualityTableListBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_quality_table)
public class QualityTableFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.pul_lv)
    private PullToRefreshListView pul_lv;
    private ListView listView;

    /**
     * Load gate checked by setUserVisibleHint and onResume; initViews sets it to true and nothing
     * here sets it to false.
     */
    private boolean isFirst;

    private QualityTableAdapter mAdapter;
    /**
     * Backing list for the adapter; dataDeal refills it and onItemClick reads from it.
     */
    private List<QualityTableListBean> mList;

    private String schoolId;
    private String studentId;
    /**
     * Set from the first reply; it must be non-empty before the list is requested.
     */
    private String moduleQualityId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        mList = new ArrayList<>();
        isFirst = true;
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        mList = new ArrayList<>();
        mAdapter = new QualityTableAdapter(getActivity(), mList);
        listView = pul_lv.getRefreshableView();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        pul_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        Utils.noDataPullToRefresh(getActivity(), pul_lv);
    }


    private final String url_getNowQualityV440 = "/API/quality/resource/getNowQualityV460.do";
    private final String url_list = "/API/parent/quality/prtGetQualityListV460.do";


    /**
     * 获取当前素质评价Id
     */
    private void getNowQualityId() {
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        // No progress dialog is shown for this first request, only for the list request that
        // follows it.
        RequestParams params = mApiImpl.getNowQualityId(url_getNowQualityV440, schoolId);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("加载中");
        RequestParams params = mApiImpl.prtGetQualityListV440(url_list, schoolId, studentId);
        mRequestUtil.httpRequest(view.getContext(), params);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only while visible and once initViews has set isFirst; because isFirst stays true,
        // each such call starts a fresh load.
        if (isVisibleToUser && isFirst) {
            isFirst = true;
            getNowQualityId();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the same check on resume, so coming back to a visible fragment loads the data
        // again.
        if (getUserVisibleHint() && isFirst) {
            isFirst = true;
            getNowQualityId();
        }
    }


    @Event(R.id.tv_back)
    private void onClick(View v) {
        // Taps that come too soon after the previous one are ignored.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {


        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onSuccess(final String absoluteUrl, int statuCode, final String requestStatu, String errMsg, JSONObject dataObj) {
        closeProgressDialog();
        pul_lv.onRefreshComplete();
        if (requestStatu.equals("1")) {

            // The two paths are checked separately, and a reply matches at most one of them.
            if (absoluteUrl.equals(url_getNowQualityV440)) {
                dataDeal(0, dataObj);
            }
            if (absoluteUrl.equals(url_list)) {
                dataDeal(1, dataObj);
            }
        } else {
            CommonUtil.StartToast(getActivity(), errMsg);
        }
    }

    @Override
    public void onFailure(String absoluteUrl, HttpException e, String errMsg) {
        closeProgressDialog();
        pul_lv.onRefreshComplete();
        CommonUtil.StartToast(getActivity(), errMsg);
    }


    @Override
    public void dataDeal(int type, JSONObject dataObj) {
        switch (type) {
            case 0:
                moduleQualityId = dataObj.optString("qualityId");
                // An empty qualityId stops the chain here with a toast, and the list is not
                // requested.
                if (!TextUtils.isEmpty(moduleQualityId)) {
                    getList();
                } else {
                    CommonUtil.StartToast(getActivity(), "获取数据失败");
                }
                break;
            case 1:
                List<QualityTableListBean> mList1 = GsonTool.jsonArray2List(
                        dataObj.optJSONArray("list"), QualityTableListBean.class);
                if (mList != null) {
                    // While mList is empty, the adapter is rebuilt over it; after that, each fill
                    // clears mList, adds the new items and notifies. For example, 4 items and then
                    // 2 items: the first reply creates the adapter with 4 rows, and the second
                    // leaves 2 rows.
                    if (mList.size() == 0) {
                        mList.addAll(mList1);
                        mAdapter = new QualityTableAdapter(getActivity(), mList);
                        listView.setAdapter(mAdapter);
                    } else {
                        mList.clear();
                        mList.addAll(mList1);
                        mAdapter.notifyDataSetChanged();
                    }
                    Utils.noDataPullToRefresh(getActivity(), pul_lv);
                }
                break;


        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), QualityStuTableActivity.class);
        // mList is indexed by the row id, so this relies on the adapter's item id matching the
        // item's index in mList.
        intent.putExtra("qualityId", mList.get((int) id).getQualityId());
        startActivity(intent);
    }
}
