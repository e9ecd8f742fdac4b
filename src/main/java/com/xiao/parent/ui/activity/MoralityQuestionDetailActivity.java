/*
 * Shows a read-only summary of a finished assessment. The header takes the score total and title
 * from intent extras. The screen then requests the same content-list endpoint with flag "1" and
 * the marker id. It regroups the response into an expandable list, numbers questions continuously
 * across groups and opens every group.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.MoralityQuestionDetailAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.MoralityQuestionListDefault;
import com.xiao.parent.ui.bean.MoralityQuestionListDefaultForIndex;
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

/**
 * @Package: com.xiao.parent.ui.activity
 * @ClassName: MoralityQuestionDetailActivity
 * @Description: 德育答题详情
 */
@ContentView(R.layout.activity_morality_question_detail)
public class MoralityQuestionDetailActivity extends BaseActivity  {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvCount)
    private TextView tvCount;
    @ViewInject(R.id.listview)
    private ExpandableListView listview;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;

    private MoralityQuestionDetailAdapter mAdapter;
    private List<MoralityQuestionListDefaultForIndex> mList;

    private String schoolId;
    private String markerId;
    private String relationId;
    private String announceId;
    private String url_MoralityAssessContentList = "/API/parent/prtMoralityAssessContentListV634.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        // Without a login model nothing is set up, and getList returns early too, so the screen
        // stays empty.
        if (mLoginModel == null) {
            return;
        }
        schoolId = mLoginModel.studentSchoolId;
        announceId = getIntent().getStringExtra("announceId");
        markerId = getIntent().getStringExtra("markerId");
        // The extra is shown as given; if it is absent, string concatenation prints "null".
        tvCount.setText("打分汇总：" + getIntent().getStringExtra("allCount") + "分");
        tvTitle.setText(getIntent().getStringExtra("title"));

        // Removes the default expand arrow from group rows.
        listview.setGroupIndicator(null);
        mList = new ArrayList<>();
        mAdapter = new MoralityQuestionDetailAdapter(this, mList);
        listview.setAdapter(mAdapter);
    }

    /**
     * 获取评估详情列表
     */
    private void getList() {
        if (mLoginModel == null) {
            return;
        }
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Flag "1" and the marker id, unlike the "0" and empty id sent by the question screen.
        RequestParams params = mApiImpl.MoralityAssessContentDetail(url_MoralityAssessContentList, "1", announceId, schoolId, markerId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(String url, int requestType, String status, String message, JSONObject response) {
        closeProgressDialog();
        // Status "1" means success; other statuses only show the server message.
        if (status.equals("1")) {
            if (url.equals(url_MoralityAssessContentList)) {
                dataDeal(0, response);
            }
        } else {
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String failString) {
        closeProgressDialog();
    }

    /**
     * 数据处理
     *
     * @param flag
     * @param response
     */
    @Override
    public void dataDeal(int flag, JSONObject response) {
        switch (flag) {
            case 0:
                List<MoralityQuestionListDefault> list = GsonTool.jsonArray2List(response.optJSONArray("list"), MoralityQuestionListDefault.class);
                if (list != null && list.size() > 0) {
                    recombineList(list);
                }
                // Called even when no groups came back, with the no-data layout, so the display
                // reflects the current list after every successful response.
                Utils.noDataExpandPerfect(mList, listview, llNoData);
                break;

            default:
                break;
        }
    }

    /**
     * 重组 组装
     *
     * @param listData
     */
    private void recombineList(List<MoralityQuestionListDefault> listData) {
        // Each server group becomes one display group, and each child is copied with its result,
        // stats, items, evaluation, URL and trunk id. A running number is added; groups of 2 and 3
        // questions get numbers 1 to 5. An exception is printed, and groups added before it stay
        // in the list.
        try {
            int jMark = 0;
            for (int i = 0; i < listData.size(); i++) {
                MoralityQuestionListDefault group = listData.get(i);
                List<MoralityQuestionListDefault.QuestionChildList> childList = group.getChildList();

                MoralityQuestionListDefaultForIndex custom = new MoralityQuestionListDefaultForIndex();
                custom.setQsCount(group.getQsCount());
                custom.setName(group.getName());
                custom.setMarkerScore(group.getMarkerScore());
                custom.setEvalContentId(group.getEvalContentId());

                List<MoralityQuestionListDefaultForIndex.QuestionChildListForIndex> childMoralityList = new ArrayList<>();
                for (int j = 0; j < childList.size(); j++) {
                    MoralityQuestionListDefault.QuestionChildList childData = childList.get(j);

                    MoralityQuestionListDefaultForIndex.QuestionChildListForIndex child = new MoralityQuestionListDefaultForIndex.QuestionChildListForIndex(childData.getEvalContentId(),
                            childData.getName(), childData.getResult(), childData.getStatsNum(), childData.getAllStatsNum(), childData.getItems(),
                            childData.getEvaluate(), childData.getUrl(), childData.getTrunkId(), jMark + 1);
                    childMoralityList.add(child);

                    jMark++;
                }

                //用于显示试题
                custom.setChildList(childMoralityList);
                mList.add(custom);
            }

            //更新数据
            mAdapter.notifyDataSetChanged();
            // Runs after notifyDataSetChanged so the group count reflects the new data.
            expandAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //expand all
    private void expandAll() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listview.expandGroup(i);
        }
    }
}
