/*
 * Shows the students signed up for one volunteer activity, named by the "volunteerId" extra, in a
 * pull-down-to-refresh list, and lets rows be deleted. onCreate wires the views and then fetches
 * the list. Both the list request and the delete request report back through onSuccess, which
 * picks the dataDeal branch by comparing the callback URL. Type 0 fills the list and toggles the
 * bottom bar and the add action; type 1 reloads. Each reload path (pull down, a finished delete,
 * or a child screen returning RESULT_OK) goes through refresh, which empties mList before fetching
 * because dataDeal only appends.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.adapter.VolunteerStudentListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.VolunteerStuListBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_volunteer_stu_listview)
public class VolunteerStudentListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> ,CommonClickOneViewListener{

    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;
    /**
     * Built over mList itself, so edits to mList show once notifyDataSetChanged is called.
     */
    private VolunteerStudentListAdapter mAdapter;

    /**
     * Visible only when the list response's "flag" is "0".
     */
    @ViewInject(R.id.lLayoutButton)
    private LinearLayout lLayoutButton;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvBottom)
    private TextView tvBottom;

    /**
     * Shared with the adapter; dataDeal appends to it and refresh clears it.
     */
    private List<VolunteerStuListBean> mList;
    /**
     * Both URL fields also act as keys: onSuccess compares the callback URL against them to tell
     * the two responses apart.
     */
    private String url_resVolunteerStudentListV610 = "/API/resource/resVolunteerStudentListV634.do";
    private String url_resDeleteVolunteerStudentV610 = "/API/resource/resDeleteVolunteerStudentV610.do";
    private String volunteerId;
    private String searchName;

    /**
     * Request code for both child screens; onActivityResult reloads the list when either returns
     * RESULT_OK.
     */
    private static final int IN_NEED_REFRESH = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        tvTitle.setText("名单详情");
        tvText.setText("添加");
        // Stays hidden until a list response carries appendFlag "0".
        tvText.setVisibility(View.GONE);
        volunteerId = getIntent().getStringExtra("volunteerId");
        mList = new ArrayList<VolunteerStuListBean>();
        // The activity is passed as the click listener, so delete taps inside rows come back
        // through clickView.
        mAdapter = new VolunteerStudentListAdapter(this , mList, this);
        mPullToRefresh.setAdapter(mAdapter);
        // Only pull-down is enabled, which is why onPullUpToRefresh has no body.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refresh header takes position 0, so the tapped row is position - 1: a tap on
                // the first student gives position 1 and reads mList index 0.
                String classId = mList.get(position-1).getClassId();
                String stuId = mList.get(position-1).getStudentId();
                Intent intent = new Intent(VolunteerStudentListActivity.this , DetailForVolunteerStudentActivity.class);
                intent.putExtra("classId" ,classId);
                intent.putExtra("studentId" , stuId);
                startActivity(intent);
            }
        });
    }

    private void delStu(String signUpId){
        // Re-registers this activity for the callback before each request; the delete reply is
        // then recognised in onSuccess by its URL.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resDeleteVolunteerStudentV610(url_resDeleteVolunteerStudentV610, mLoginModel.studentSchoolId, volunteerId, signUpId, mLoginModel.parentId);
        mRequestUtil.httpRequest(this, params);
    }

    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resVolunteerStudentListV610(url_resVolunteerStudentListV610, mLoginModel.studentSchoolId, volunteerId, searchName, mLoginModel.parentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack, R.id.tvBottom , R.id.tvText})
    private void onClick(View view) {
        // One Intent serves both navigation branches; tvBack finishes without using it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvText:
                intent.setClass(VolunteerStudentListActivity.this , ChooseVolunteerStudentFirstPageActivity.class);
                intent.putExtra("volunteerId" , volunteerId);
                // A result of RESULT_OK from the chooser triggers a reload in onActivityResult.
                startActivityForResult(intent , IN_NEED_REFRESH);
                break;
            case R.id.tvBottom:
                intent.setClass(VolunteerStudentListActivity.this , VolunteerStudentCallNamesActivity.class);
                intent.putExtra("volunteerId" , volunteerId);
                intent.putExtra("flag" , "0");
                startActivityForResult(intent , IN_NEED_REFRESH);
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestId, String code, String message, JSONObject jsonObject) {
        closeProgressDialog();
        // Stops the refresh indicator on every reply, whether or not a pull started the request.
        mPullToRefresh.onRefreshComplete();
        // Only code "1" counts as success; any other code shows the server's message and leaves
        // the list unchanged.
        if (code.equals("1")) {
            if(url.equals(url_resVolunteerStudentListV610)){
                dataDeal(0 , jsonObject);
            }
            if(url.equals(url_resDeleteVolunteerStudentV610)){
                dataDeal(1 , jsonObject);
            }
        } else {
            CommonUtil.StartToast(VolunteerStudentListActivity.this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String result) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        CommonUtil.StartToast(VolunteerStudentListActivity.this ,getString(R.string.toast_request_fail));
    }

    /**
     * Type 0 handles the list reply, type 1 the delete reply; onSuccess chooses which.
     */
    @Override
    public void dataDeal(int requestType, JSONObject json) {
        switch (requestType) {
            case 0:
                // optString yields an empty string for a missing key, so a missing "flag" or
                // "appendFlag" hides its control just like any value other than "0".
                String flag = json.optString("flag");
                String appendFlag = json.optString("appendFlag");
                if(TextUtils.equals(flag , "0")){
                    lLayoutButton.setVisibility(View.VISIBLE);
                }else{
                    lLayoutButton.setVisibility(View.GONE);
                }
                if(TextUtils.equals(appendFlag , "0")){
                    tvText.setVisibility(View.VISIBLE);
                }else{
                    tvText.setVisibility(View.GONE);
                }
                JSONArray jsonA = json.optJSONArray("studentList");
                // A missing "studentList" gives a null array; the null and size checks below skip
                // it.
                List<VolunteerStuListBean> list = GsonTool.jsonArray2List(jsonA, VolunteerStuListBean.class);
                if (list != null && list.size() > 0) {
                    // Appends rather than replaces, so callers must clear mList first, as refresh
                    // does.
                    mList.addAll(list);
                }
                mAdapter.setFlag(appendFlag);
                mAdapter.notifyDataSetChanged();
                // The empty-state view depends on the total list size, so it shows after a reload
                // that returns no students.
                if(mList.size() == 0){
                    llNoData.setVisibility(View.VISIBLE);
                }else{
                    llNoData.setVisibility(View.GONE);
                }
                break;
            case 1:
                CommonUtil.StartToast(VolunteerStudentListActivity.this, "删除成功");
                // Reloads so the deleted student disappears from the list.
                refresh();
                break;
        }
    }

    private void refresh() {
        // Clearing and notifying before the request stops stale rows showing while the reload is
        // in flight, and stops the reply from duplicating them.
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

    @Override
    public void clickView(int position) {
        // The size check keeps a click on an empty list from indexing into it; here position is
        // used as an mList index without the header offset.
        if(mList.size() >0){
            String signUpId = mList.get(position).getSignUpId();
            delStu(signUpId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled child screen leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IN_NEED_REFRESH:
                    refresh();
                    break;
            }
        }
    }
}
