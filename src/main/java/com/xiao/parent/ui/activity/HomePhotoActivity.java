/*
 * Shows the class photo albums for the logged-in student's school and class as a paged
 * pull-to-refresh list, and opens a chosen album in PhotoGridActivity. onCreate reads the ids and
 * requests page 1. Pull-down resets pageIndex to 1 and pull-up advances it, and both then call
 * getPhotoList again. Replies arrive in onSuccess or onFailure, which stop the dialog and the
 * refresh indicator. A successful page goes to dataDeal, which either replaces the list under a
 * new adapter (page 1) or appends to it, so pageIndex ties each request to how its result is
 * merged.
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
import com.xiao.parent.ui.adapter.HomePhotoAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.PhotoBean;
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

@ContentView(R.layout.activity_more_classphoto)
public class HomePhotoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener
{
    private static final int TYPE1 = 1;

    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;

    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    private List<PhotoBean> mList;
    private HomePhotoAdapter mPhotoAdapter;
    private ListView mListview;

    /**
     * Page being requested, starting at 1. A failed or rejected request for a later page steps it
     * back: at page 2 a pull-up asks for 3, a failure returns it to 2, and the next pull-up asks
     * for page 3 again.
     */
    private int pageIndex;

    //接口
    private String url_photolist = "/API/teacher/clsPhotoListV634.do";

    private String nopay;
    private String schoolId;
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        getPhotoList();
    }

    @Override
    public void initViews()
    {
        schoolId = mLoginModel.studentSchoolId;
        classId = mLoginModel.studentClassId;
        nopay = getIntent().getStringExtra("nopay");
        pageIndex = 1;
        mList = new ArrayList<>();
        mListview = mPullToRefresh.getRefreshableView();
        tvTitle.setText(getString(R.string.title_photolist));

        // Pulling stays off until the first page arrives. dataDeal enables both directions only
        // when that page is non-empty, so an adapter exists before any pull-up appends to it.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnRefreshListener(this);
        mListview.setOnItemClickListener(this);
    }

    private void getPhotoList()
    {
        // The listener is set before every request so this activity receives the reply callbacks.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.photoList(url_photolist,
                schoolId, classId,
                pageIndex);
        mRequestUtil.httpRequest(this, params);
    }

    //点击事件
    @Event({R.id.tvBack})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvBack:
                finish();
                break;
        }
    }


    //列表点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
    {
        // Position 0 is ignored and the other positions are shifted down by one, so tapping
        // position 1 opens mList entry 0.
        if (position == 0 || CommonUtil.isFastDoubleClick())
        {
            return;
        }

        if (mList != null && mList.size() > 0)
        {
            Intent intent = new Intent(HomePhotoActivity.this, PhotoGridActivity.class);
            int pos = position - 1;

            intent.putExtra("schoolId", schoolId);
            intent.putExtra("photoId", mList.get(pos).photoId);
            intent.putExtra("title", mList.get(pos).title);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String url, int responseCode, String code, String message, JSONObject response)
    {
        closeProgressDialog();
        // Called on both success and error codes so the pull indicator stops either way.
        mPullToRefresh.onRefreshComplete();
        // A code of "1" marks success; any other code shows the server message as a toast.
        if (code.equals("1"))
        {
            if (url.equals(url_photolist))
            {
               dataDeal(TYPE1,response);
            }
        }
        else
        {
            // Undoes the pull-up increment so the same page is requested again next time; page 1
            // is never decremented.
            if (pageIndex > 1)
            {
                pageIndex--;
            }
            CommonUtil.StartToast(HomePhotoActivity.this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String message)
    {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        if (pageIndex > 1)
        {
            pageIndex--;
        }
    }

    @Override
    public void dataDeal(int position, JSONObject response)
    {
        JSONArray json;
        switch (position)
        {
            case TYPE1:
                json = response.optJSONArray("dataList");
                if (mList == null)
                {
                    return;
                }
                List<PhotoBean> temp = GsonTool.jsonArray2List(json, PhotoBean.class);
                // Page 1 (the initial load or a pull-down) replaces the list and builds a fresh
                // adapter on it. Later pages append to the same list and only notify the existing
                // adapter.
                if (pageIndex == 1)
                {
                    mList = temp;
                    mPhotoAdapter = new HomePhotoAdapter(HomePhotoActivity.this, mList);
                    mListview.setAdapter(mPhotoAdapter);
                }
                else
                {
                    mList.addAll(temp);
                    mPhotoAdapter.notifyDataSetChanged();
                }

                // An empty first page keeps pulling disabled and hands the view to
                // Utils.noDataPullToRefresh. Otherwise both pull directions are enabled and any
                // empty view is removed.
                if (mList.size() == 0 && pageIndex == 1)
                {
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                    Utils.noDataPullToRefresh(HomePhotoActivity.this, mPullToRefresh);
                }
                else
                {
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    mPullToRefresh.setEmptyView(null);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        pageIndex = 1;
        getPhotoList();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        pageIndex++;
        getPhotoList();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
