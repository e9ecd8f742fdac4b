/*
 * Shows school system notices in a paged pull-to-refresh list. pageIndex is the shared paging
 * state: pulling down resets it to 1 and clears the list, and pulling up raises it and appends the
 * next page. A failed request rolls the increase back so the same page is asked for again. Tapping
 * a row opens the notice detail with that notice's id.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.SystemNoticeListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.SystemNotice;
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

@ContentView(R.layout.activity_sys_notice_list)
public class SystemNoticeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.lvData)
    private PullToRefreshListView lvData;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    /**
     * Backing list shared with the adapter; pages are appended to it, so it is changed in place
     * and never replaced.
     */
    private List<SystemNotice> mListShowData;
    private SystemNoticeListAdapter mAdapterShowData;

    private final String url_sysNoticeListV490 = "/API/resource/sysNoticeListV490.do";

    //分页相关
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText("系统通知");

        pageIndex = 1;
        mListShowData = new ArrayList<>();
        lvData.setOnRefreshListener(this);
        // BOTH turns on pull-down refresh and pull-up loading.
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapterShowData = new SystemNoticeListAdapter(this, mListShowData);
        lvData.setAdapter(this.mAdapterShowData);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(SystemNoticeListActivity.this, DetailForSystemNoticeActivity.class);
                // Row positions run one ahead of mListShowData, so position 1 maps to index 0.
                mIntent.putExtra("noticeId", mListShowData.get(position-1).getId());
                startActivity(mIntent);
            }
        });

        // Loads page 1 when the screen opens.
        getList();
    }

    private void getList(){
        // With no request helper no request is sent and the list stays as it is.
        if(mRequestUtil != null){
            mRequestUtil.setResponseListener(this);
            // Sends the student's school id, two fixed values and the page number as a string.
            RequestParams params = mApiImpl.sysNoticeListV490(url_sysNoticeListV490, mLoginModel.studentSchoolId, "1", "2", pageIndex + "");
            mRequestUtil.httpRequest(this, params);
        }
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View v){
        if(CommonUtil.isFastDoubleClick()){
            return;
        }
        switch (v.getId()){
            case R.id.tvBack:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(String responseUrl, int resultCode, String rescode, String resmessage, JSONObject resBody) {
        closeProgressDialog();
        // The refresh indicator stops on every success, whatever the rescode.
        lvData.onRefreshComplete();
        if(rescode.equals("1")){
            if(responseUrl.equals(this.url_sysNoticeListV490)){
                dataDeal(0, resBody);
            }
        }else{
            // A non-success code shows the server's message and leaves the list unchanged.
            CommonUtil.StartToast(this, resmessage);
        }
    }

    @Override
    public void dataDeal(int tag, JSONObject resBody) {
        switch (tag){
            case 0:
                List<SystemNotice> list = GsonTool.jsonArray2List(resBody.optJSONArray("list"), SystemNotice.class);
                // An empty page adds nothing but keeps the raised pageIndex; the empty-state view
                // is then updated from the whole list.
                if(list != null && list.size() > 0){
                    this.mListShowData.addAll(list);
                }
                this.mAdapterShowData.notifyDataSetChanged();
                Utils.noDataPullToRefreshListView(this.mListShowData, this.lvData, this.llNoData);
                break;
        }
    }

    @Override
    public void onFailure(String responseUrl, HttpException error, String msg) {
        closeProgressDialog();
        // Undoes the pull-up increase, e.g. a failed page 3 sets pageIndex back to 2 so the next
        // pull-up asks for 3 again; it never goes below 1.
        if(pageIndex > 1){
            pageIndex --;
        }
        lvData.onRefreshComplete();
        CommonUtil.StartToast(this, msg);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex ++;
        getList();
    }

    public void refresh(){
        pageIndex = 1;
        // Clears the old rows before the request, so a failed refresh leaves the list empty.
        if(mListShowData != null && mListShowData.size() > 0){
            mListShowData.clear();
            mAdapterShowData.notifyDataSetChanged();
        }
        getList();
    }

}
