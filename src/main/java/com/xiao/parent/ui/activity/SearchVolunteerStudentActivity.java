/*
 * Lets a user search students by name for a volunteer activity and tick several of them, returning
 * the ticked ones to the caller. The caller supplies a class id, an activity id and any students
 * already ticked, under "mListCheck". Searches go to the server through getStuList, and dataDeal
 * merges each reply into the shown list. mListShow holds the current results, while mListCheck
 * keeps the ticks across searches; each tap in onItemClick keeps a bean's check flag and its place
 * in mListCheck in step. Confirm returns mListCheck with RESULT_OK only if it is not empty, and a
 * one-shot timer raises the soft keyboard shortly after the screen opens.
 */
package com.xiao.parent.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.SearchVolunteerStudentAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AddVolunteerStuSecondBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.ClearEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索公益活动：受助学生名单
 */
@ContentView(R.layout.activity_search_volunteer_student)
public class SearchVolunteerStudentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.etFilter)
    private ClearEditText etFilter;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.tvCancel)
    private TextView tvCancel;
    @ViewInject(R.id.tvConfirm)
    private TextView tvConfirm;
    private List<AddVolunteerStuSecondBean> mListShow;
    private SearchVolunteerStudentAdapter mAdapter;
    private String searchName;
    private final String url_getSearchStudentListV600 = "/API/resource/resSearchStudentListV610.do";
    private String classId;
    private String volunteerId;
    private Timer mTimer;
    /**
     * Ticked students kept across searches; it starts from the caller's list or empty, and confirm
     * hands it back.
     */
    private List<AddVolunteerStuSecondBean> mListCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        classId = getIntent().getStringExtra("classId");
        volunteerId = getIntent().getStringExtra("volunteerId");
        mListShow = new ArrayList<>();
        //选中项目
        mListCheck = (List<AddVolunteerStuSecondBean>)getIntent().getSerializableExtra("mListCheck");
        // A missing extra becomes an empty list, so later contains, add and size calls need no
        // null checks.
        if(mListCheck==null)mListCheck=new ArrayList<>();

        mAdapter = new SearchVolunteerStudentAdapter(this, mListShow,true);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);

        // 搜索框的键盘搜索键点击回调
        etFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = etFilter.getText().toString().trim();
                    if (searchName.length() > 0) {
                        hideKeyboard(etFilter);
                        getStuList();
                    } else {
                        CommonUtil.StartToast(SearchVolunteerStudentActivity.this, "请输入要搜索的内容");
                    }

                    return true;
                }
                return false;
            }
        });

        //弹出软键盘
        final Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etFilter
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etFilter, 0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a still-pending keyboard task from running after the screen is
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 按姓名搜索学生
     */
    private void getStuList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Sends the school id, activity id, class id and the trimmed name.
        RequestParams params = mApiImpl.resSearchStudentListV610(url_getSearchStudentListV600, mLoginModel.studentSchoolId, volunteerId, classId, searchName);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvCancel,R.id.tvConfirm})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                // An empty selection shows a toast and keeps the screen open.
                if(mListCheck.size() == 0){
                    CommonUtil.StartToast(SearchVolunteerStudentActivity.this, "您还没有选择哦");
                }else{
                    Intent intent = new Intent();
                    // The cast to Serializable lets the list go into the intent under the same
                    // "mListCheck" key this screen reads on start.
                    intent.putExtra("mListCheck",(Serializable)mListCheck);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;

            case R.id.tvCancel:
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped student: its flag flips and mListCheck gains or loses it, so both
        // stay in step, and the contains checks keep duplicates out of the selection.
        AddVolunteerStuSecondBean bean = mListShow.get(position);
        if (bean.isCheck()) {
            //如果已经在 选中集合中了
            mListShow.get(position).setCheck(false);//取消选中标记
            if(mListCheck.contains(bean)){//在集合中则删除
                mListCheck.remove(bean);
            }
        } else {
            //如果 不在 选中集合中
            mListShow.get(position).setCheck(true);//标记为选中
            if(!mListCheck.contains(bean)){//不在集合中
                mListCheck.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String tag, int id, String status, String message, JSONObject json) {
        closeProgressDialog();
        if(TextUtils.equals(tag, url_getSearchStudentListV600)){
            //{"message":"ok","status":"1","studentList":[]}
            dataDeal(0, json);
        }

    }

    @Override
    public void dataDeal(int id, JSONObject json) {

        switch (id) {
            case 0:
                List<AddVolunteerStuSecondBean> stuList = GsonTool.jsonArray2List(json.optJSONArray("studentList"), AddVolunteerStuSecondBean.class);
                // Results replace the previous search; ticks survive in mListCheck and are applied
                // again below.
                mListShow.clear();
                if(stuList!=null && stuList.size()>0){
                    mListShow.addAll(stuList);
                }

                //是否选中logic
                for (int i = 0; i < mListShow.size(); i++) {
                    if(mListCheck.contains(mListShow.get(i))){
                        mListShow.get(i).setCheck(true);
                    }
                }

                // The toast is the only sign of an empty search; the list is still refreshed to
                // show nothing.
                if(mListShow.size()==0){
                    CommonUtil.StartToast(this, "未搜到内容~");
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailure(String tag, HttpException ex, String content) {
        closeProgressDialog();
    }
}
