/*
 * Lets the parent pick teachers from the student's class and returns the picks to the caller.
 * Teachers already chosen come in as the "mListBoth" extra and are pre-checked once the class
 * teacher list loads. A tap toggles a teacher's check flag. Tapping the "完成" text returns the
 * checked teachers as IdNameBean objects under "IdAndName" with RESULT_OK, and back closes without
 * a result. School and class ids come from the login model, not the intent.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ChooseTeacherAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.IdNameBean;
import com.xiao.parent.ui.bean.LeaveBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_common_listview)
public class ChooseTeacherActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    private String schoolId;
    private String classId;
    private String url_chooseteacher = "/API/parent/clsTeacherListV460.do";
    private List<LeaveBean.ChooseTeacher> mList;
    /**
     * Teachers chosen earlier, used only to pre-check rows. An empty list is used when the caller
     * sends none, so later size checks cannot hit null.
     */
    private List<IdNameBean> mListCheck;
    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;
    private ChooseTeacherAdapter mAdapter;
    /**
     * Request code passed to dataDeal for the teacher list response.
     */
    private static final int TYPE0 = 0x00;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        this.schoolId = mLoginModel.studentSchoolId;
        this.classId = mLoginModel.studentClassId;
        String title = getIntent().getStringExtra("title");
        mListCheck = (List<IdNameBean>) getIntent().getSerializableExtra("mListBoth");
        if(mListCheck == null){
            mListCheck = new ArrayList<>();
        }
        mList = new ArrayList<>();
        tvText.setText("完成");
        tvTitle.setText(title);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnItemClickListener(this);
    }

    private void getList(){
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.inclassteacherlist(url_chooseteacher, schoolId, classId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack, R.id.tvText})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvText:
                List<IdNameBean> mListCheckBoth = getCheckData();
                Intent intent = new Intent();
                // The caller receives the list under "IdAndName". The cast is needed because
                // putExtra takes Serializable, not List.
                intent.putExtra("IdAndName", (Serializable)mListCheckBoth);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new IdNameBean for each checked teacher, in list order. With no teachers checked it
     * returns an empty list, not null.
     */
    private List<IdNameBean> getCheckData(){
        List<IdNameBean> list = new ArrayList<>();
        for(int i = 0; i < mList.size(); i ++){
            if(mList.get(i).isCheck()){
                IdNameBean bean = new IdNameBean();
                bean.setId(mList.get(i).teacherId);
                bean.setName(mList.get(i).teacherName);
                list.add(bean);
            }
        }
        return list;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's positions are one ahead of mList, so position 0 is ignored and position
        // 1 maps to the first teacher. The null and empty checks also cover a load that returned
        // nothing, when no adapter was created.
        if(mList == null || mList.size() == 0 || position == 0){
            return;
        }
        mList.get(position - 1).setCheck(!mList.get(position - 1).isCheck());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String url, int stateCode, String state, String msg,
                          JSONObject result) {
        closeProgressDialog();
        // Only state "1" is handled. Any other state shows the server msg.
        if(state.equals("1")) {
            if(url.equals(url_chooseteacher)) {
                dataDeal(TYPE0, result);
            }
        }else {
            CommonUtil.StartToast(this, msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String msg) {
        // On failure the dialog closes without any message, and the list stays as it was.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int requestCode, JSONObject result) {
        switch (requestCode) {
            case TYPE0:
                // mList is replaced, not filled in place. That is why the adapter is created here
                // with the new list rather than in initViews.
                mList = GsonTool.jsonArray2List(result.optJSONArray("list"), LeaveBean.ChooseTeacher.class);
                if(mList != null && mList.size() > 0){
                    mAdapter = new ChooseTeacherAdapter(this, mList);
                    mPullToRefresh.setAdapter(mAdapter);
                    if(mListCheck.size() > 0){
                        for(int i = 0; i < mListCheck.size(); i ++){
                            // Each preselected id checks the first teacher with the same teacherId
                            // and stops. Ids with no match are dropped, so they are not returned
                            // when the user confirms.
                            for(int j = 0; j < mList.size(); j ++){
                                if(TextUtils.equals(mListCheck.get(i).id, mList.get(j).teacherId)){
                                    mList.get(j).setCheck(true);
                                    break;
                                }
                            }
                        }
                        // Redraws once after all pre-checks, since the adapter was built before
                        // the flags were set.
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
