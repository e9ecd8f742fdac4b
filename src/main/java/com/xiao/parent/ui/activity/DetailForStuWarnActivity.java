/*
 * Shows the list of entries behind one student warning. initViews fills the ids from the login
 * model and binds DetailForStuWarnAdapter to mList with pulling disabled. It then reads
 * "studentId" and the serialized StuWaningList "warnInfo" from the intent. Only when both are
 * present does it call getWarnInfoList, whose request combines the ids with the warning's id,
 * grade, date, type id and level. onSuccess hands a code "1" reply to dataDeal, which swaps the
 * parsed list into mList; any other code shows the message and closes the screen.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.DetailForStuWarnAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.DetailForStuWarn;
import com.xiao.parent.ui.bean.StuWaningList;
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

/**
 *  学生预警明细
 */
@ContentView(R.layout.activity_stu_warn_detail)
public class DetailForStuWarnActivity extends BaseActivity{

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    @ViewInject(R.id.lvWarnDetail)
    private PullToRefreshListView mPullToRefresh;
    /** 适配器 */
    private DetailForStuWarnAdapter mAdapter;
    /** 数据集合 */
    private List<DetailForStuWarn> mList;

    /** 预警信息接口 */
    private String url_list = "/API/parent/prtStudentWarnInfoV460.do";

    /** 学生id */
    private String studentId;
    private String schoolId;
    private String talkId;

    /**  带过来的预警多级对象 */
    private StuWaningList intentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews() requests the list itself once the intent data is valid
        initViews();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        talkId = mLoginModel.talkId;
        // This login-model student id is overwritten by the intent extra further down, so the
        // request sends the intent value.
        studentId = mLoginModel.studentId;
        tvTitle.setText(getString(R.string.title_warn_detail));

        mList = new ArrayList<>();
        // 是否能下拉
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter gets mList itself; dataDeal later refills this object in place before
        // notifying.
        mAdapter = new DetailForStuWarnAdapter(this, mList);
        mPullToRefresh.setAdapter(mAdapter);

        // A missing extra makes studentId null here, which stops the request at the check below.
        studentId = getIntent().getStringExtra("studentId");
        intentBean = (StuWaningList) getIntent().getSerializableExtra("warnInfo");
        // Without the warning object or a student id, the list stays empty and no progress dialog
        // is shown.
        if (intentBean == null ||  TextUtils.isEmpty(studentId))    return;

        getWarnInfoList();        // 获取列表预警信息
    }

    /** 获取学生预警信息 */
    private void getWarnInfoList() {
        mRequestUtil.setResponseListener(this);

        showProgressDialog("");
        RequestParams params = mApiImpl.stuWarnDetailList(url_list, schoolId, studentId, talkId, intentBean.getWarnId(),  intentBean.getWarnGrade(), intentBean.getWarnDate(),
                intentBean.getWarnTypeId(),  intentBean.getWarnLevel());
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestType, String code, String preMsg, JSONObject jsonObject) {
        closeProgressDialog();
        if (code.equals("1")) {
          if (url.equals(url_list)){
              // 预警信息
              dataDeal(0 , jsonObject);
          }
        } else {
          CommonUtil.StartToast(this, preMsg);
            // A rejected reply closes the screen, while a network failure in onFailure leaves it
            // open.
            finish();
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        // Shows a fixed failure text from resources rather than the helper's msg.
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case 0:
                JSONArray list = data.optJSONArray("list");
                List<DetailForStuWarn> detailForStuWarnList = GsonTool.jsonArray2List(list, DetailForStuWarn.class);
                // A null or empty parsed list keeps whatever mList held, which on this single load
                // is the empty starting list.
                if (detailForStuWarnList != null && detailForStuWarnList.size() > 0 ){
                    mList.clear();
                    mList.addAll(detailForStuWarnList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
