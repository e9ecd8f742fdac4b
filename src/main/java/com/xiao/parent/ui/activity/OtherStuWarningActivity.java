/*
 * Lists warnings for the logged-in student and opens a detail screen for a tapped row. initViews
 * copies the school, talk and student ids from mLoginModel and binds an adapter to a list that
 * lives as long as the activity. getWarnList sends the request, and onSuccess passes a matching
 * reply to dataDeal, which refills that same list. The list is fetched in onCreate and again in
 * onRestart, so coming back from the detail screen reloads it.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.StuWarnListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.StuWaningList;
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

@ContentView(R.layout.activity_stu_warn)
public class OtherStuWarningActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tvTitle) private TextView tvTitle;
    @ViewInject(R.id.tvText) private TextView tvText;
    @ViewInject(R.id.lvWarnList) private PullToRefreshListView mPullToRefresh;
    private StuWarnListAdapter mAdapter;
    private List<StuWaningList> mList;
    /**
     * Used both as the request path and as the action that onSuccess compares against to recognise
     * this reply.
     */
    private String url_list = "/API/parent/prtStudentWarnListV460.do";
    private String schoolId,talkId,studentId;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        initViews();
        getWarnList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getWarnList();
    }

    @Override
    public void initViews () {
        schoolId  = mLoginModel.studentSchoolId;
        talkId = mLoginModel.talkId;
        studentId = mLoginModel.studentId;
        tvTitle.setText(getString( R.string.main_module_warning));
        // The list is created once here; later it is only cleared and refilled, never reassigned.
        mList = new ArrayList<>();
        // Pulling in either direction is off, so the list changes only when getWarnList runs.
        mPullToRefresh.setMode( PullToRefreshBase.Mode.DISABLED);
        mAdapter = new StuWarnListAdapter( this , mList );
        mPullToRefresh.setOnItemClickListener( this );
        mPullToRefresh.setAdapter( mAdapter );
        Utils.noDataPullToRefresh( this, mPullToRefresh);
    }

    private void getWarnList(){
        // Sets this activity as the response listener before sending, so the reply arrives in
        // onSuccess or onFailure below.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.stuWarnList(url_list,schoolId,talkId,studentId);
        mRequestUtil.httpRequest(this,params);
    }

    @Event({R.id.tvBack})
    private void onClick( View view){
        switch ( view.getId() ){
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess( String action, int requestCode, String result, String desc, JSONObject jsonObj) {
        closeProgressDialog();
        // A result of "1" means success; any other value shows the server's desc text as a toast.
        if (result.equals("1")){
            if (action.equals(url_list)){
                dataDeal(0,jsonObj);
            }
        }else {
            CommonUtil.StartToast(OtherStuWarningActivity.this,desc);
        }
    }

    @Override
    public void onFailure( String action, HttpException ex, String errorMsg) {
        closeProgressDialog();
        CommonUtil.StartToast(OtherStuWarningActivity.this,getString(R.string.toast_request_fail));
    }

    @Override
    public void dataDeal( int requestCode, JSONObject responseObj) {
        switch ( requestCode ){
            case 0:
                JSONArray jArr = responseObj.optJSONArray("list");
				List<StuWaningList> templist = GsonTool.jsonArray2List( jArr, StuWaningList.class);
				// A null or empty list leaves the rows from the previous load on screen, because
				// the clear happens only when new rows exist.
				if (templist != null && templist.size()>0){
                    mList.clear();
				    mList.addAll(templist);
					mAdapter.notifyDataSetChanged();
				}
                break;
        }
    }

    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent( this,DetailForStuWarnActivity.class);
        intent.putExtra("studentId",studentId);
        // Positions start at 1 because the pull-to-refresh list puts a header at index 0. Tapping
        // the first warning gives i = 1 and reads mList.get(0).
        intent.putExtra("warnInfo",mList.get( i-1 ));
        startActivity( intent );
    }
}
