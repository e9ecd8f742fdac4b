/*
 * Searches circle information items by keyword and shows them in a pull-to-refresh list that pages
 * in both directions. A search tap or a pull-down calls refresh, which resets to page 1 and clears
 * the list; a pull-up moves to the next page. Both paths end in search, which sends one request
 * for the current keyword and page. The callbacks re-enable the search button and stop the
 * spinner, append the page through dataDeal on success, and step pageIndex back on failure so the
 * same page is requested again.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.CircleInfoAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CircleDynamicBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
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
 * 圈子模块——信息（搜索）
 */
@ContentView(R.layout.activity_circle_info_search)
public class CircleInfoSearchActivity  extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{

    /**
     * Page number sent with each request, starting at 1; only refresh, pull-up and the rollback in
     * the callbacks change it.
     */
    private int pageIndex;
    /**
     * Keyword from the last search tap; it starts empty, so a pull-down before any search sends an
     * empty keyword.
     */
    private String searchMsg;
    /**
     * Shared with mAdapter: pages are appended to this same list, so it is cleared and notified in
     * place rather than replaced.
     */
    private List<CircleDynamicBean._CircleInformation> mList;
    private CircleInfoAdapter mAdapter;

    private final static int TYPE0 = 0;
    /**
     * The url passed back to onSuccess is compared with this value to decide whether dataDeal
     * should handle the response.
     */
    private String url_circleInformation = "/API/newsSchool/schoolNewsListV634.do";

    @ViewInject(R.id.et) private ClearEditText et;
    @ViewInject(R.id.tvTitle) private TextView tvTitle;
    @ViewInject(R.id.tvBack) private TextView tvBack;
    @ViewInject(R.id.tvSearch) private TextView tvSearch;
    @ViewInject(R.id.listview)private PullToRefreshListView mPullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        pageIndex = 1;
        searchMsg = "";
        mList = new ArrayList<>();
        tvTitle.setText(getString(R.string.title_information_search));

        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnItemClickListener(this);
        mAdapter = new CircleInfoAdapter(this, mList);
        mPullToRefresh.setAdapter(mAdapter);
    }

    private void search() {
        mRequestUtil.setResponseListener(this);

        // Stays disabled until onSuccess or onFailure re-enables it, so a second search cannot
        // start while one is pending.
        tvSearch.setEnabled(false);
        showProgressDialog("");
        RequestParams params = mApiImpl.circleInformation(url_circleInformation, mLoginModel.studentSchoolId, searchMsg, pageIndex);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvSearch, R.id.tvBack})
    private void onClick(View view){
        if(CommonUtil.isFastDoubleClick()){
            return;
        }

        switch (view.getId()){
            case R.id.tvSearch:
                searchMsg = et.getText().toString().trim();
                if(TextUtils.isEmpty(searchMsg)){
                    CommonUtil.StartToast(this, getString(R.string.toast_please_input_keyword));
                }else {
                    refresh();
                }
                break;


            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mList == null || mList.size() == 0 || CommonUtil.isFastDoubleClick()){
            return;
        }

        // The row id is used as the index into mList.
        Intent info = Utils.getShareIntent(this, mList.get((int) id));
        startActivity(info);
    }

    @Override
    public void onSuccess(String url, int type, String result, String message, JSONObject response) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        tvSearch.setEnabled(true);

        // Any result other than "1" counts as a failure: a pull-up page is rolled back, e.g. from
        // 3 to 2, so the next pull-up asks for page 3 again.
        if(result.equals("1")){
            if(url.equals(url_circleInformation)){
                dataDeal(TYPE0, response);
            }
        }else {
            if (pageIndex > 1) pageIndex--;
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String errorMsg) {
        if (pageIndex > 1) pageIndex--;
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        tvSearch.setEnabled(true);
    }

    @Override
    public void dataDeal(int type, JSONObject response) {
        switch (type){
            case TYPE0:
                JSONArray temp = response.optJSONArray("dataList");
                if(mList != null){
                    // Each response adds its page to the end of the list, so the list shows every
                    // page loaded so far.
                    List<CircleDynamicBean._CircleInformation> list = GsonTool.jsonArray2List(temp, CircleDynamicBean._CircleInformation.class);
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                // The not-found toast appears only when the first page comes back empty, not when
                // a later page adds nothing.
                if(pageIndex == 1 && (mList == null || mList.size() == 0)){
                    CommonUtil.StartToast(this, getString(R.string.toast_notfound_infomation));
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    public void refresh(){
        pageIndex = 1;
        // The old results are cleared before the request, so they are gone even if the new search
        // fails.
        if(mList != null && mList.size() > 0){
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        search();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex ++;
        search();
    }
}
