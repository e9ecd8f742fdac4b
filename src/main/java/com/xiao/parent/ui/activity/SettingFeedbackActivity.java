/*
 * Shows the feedback conversation for the logged-in parent as a paged list and lets the parent
 * send a new reply. Both requests go through the shared mRequestUtil, and onSuccess or onFailure
 * tells them apart by URL. pageIndex is raised before a page request is made. Pages come back in
 * newest-first order, so each older page is put in front of what is already shown. A successful
 * reply reloads the list from page 1.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.adapter.SettingSuggessFeedBackAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.SettingSuggessFeedBackBean;
import com.xiao.parent.utils.CheckEmptyUtil;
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

// 意见反馈
@ContentView(R.layout.activity_setting_feedback)
public class SettingFeedbackActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;// 标题
    @ViewInject(R.id.pullToRefreshListView)
    private PullToRefreshListView mPullToRefresh;
    @ViewInject(R.id.inputMsg)
    private EditText inputMsg;// 消息编辑框
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;// 无数据提示
    @ViewInject(R.id.linearLayout_msg)
    private LinearLayout linearLayout_msg;// 输入框布局

    /**
     * schoolId and parentId are copied from mLoginModel once, in initViews, and are sent with
     * every request.
     */
    private String schoolId;// 学校id
    private String parentId;// 家长id
    /**
     * content holds the trimmed text checked by onClick; submit sends this field rather than
     * reading the box again.
     */
    private String content;// 评论内容
    /**
     * pageIndex is the page the next list request asks for. Pull-down raises it first, and an
     * error on url_show lowers it again, so a failed page can be asked for again.
     */
    private int pageIndex = 1;// 页码
    private ListView mListView;// 可刷新列表
    /**
     * The adapter keeps this same list object, so it is only cleared and refilled, never replaced.
     */
    private List<SettingSuggessFeedBackBean> settingSuggessFeedBackBeanList;// 反馈信息列表
    private SettingSuggessFeedBackAdapter settingSuggessFeedBackAdapter;// 反馈信息adapter

    private final String url_show = "/API/parent/pFeedReplyListV460.do";// 显示意见反馈
    private final String url_reply = "/API/parent/pFeedReplySaveV460.do";// 回复反馈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getData();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        parentId = mLoginModel.parentId;
        content = "";
        pageIndex = 1;
        tvTitle.setText(getString(R.string.title_feedback));
        // Mode.BOTH turns on both pull directions: pulling down loads the next, older page and
        // pulling up reloads page 1.
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullToRefresh.getRefreshableView();
        settingSuggessFeedBackBeanList = new ArrayList<SettingSuggessFeedBackBean>();
        settingSuggessFeedBackAdapter = new SettingSuggessFeedBackAdapter(this, settingSuggessFeedBackBeanList);
        mPullToRefresh.setAdapter(settingSuggessFeedBackAdapter);
    }

    private void getData() {
        // The request util is shared through the base class, so the listener is set again before
        // each call to make sure replies come back to this activity.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.tFeedReplyList(url_show, parentId, schoolId, pageIndex);
        mRequestUtil.httpRequest(this, params);
    }

    // 回复反馈
    private void submit() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        RequestParams params = mApiImpl.tFeedReplySave(url_reply, parentId, schoolId, content);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.sendBtn, R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.sendBtn:// 发送评论
                // Returns at once on a quick second tap, so one message cannot be sent twice.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                content = inputMsg.getText().toString().trim();
                // Text that is empty after trimming, or that holds emoji, is refused before any
                // length check.
                if (CheckEmptyUtil.isEmpty(content) || CommonUtil.containsEmoji(content)) {
                    Toast.makeText(this, "内容不能为空且不能包含特殊符号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The length is counted in Java chars after trimming, so 300 Chinese characters
                // pass and 301 are refused.
                if (content.length() > 300) {
                    Toast.makeText(this, "建议内容不得超过300字", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int i, String status, String msg, JSONObject data) {
        closeProgressDialog();
        // The pull indicator is stopped on every reply, including a reply to a send that no pull
        // started.
        mPullToRefresh.onRefreshComplete();
        if (status.equals("1")) {
            if (url.equals(url_reply))// 回复反馈
                dataDeal(0, data);
                // 显示意见反馈
            else if (url.equals(url_show))
                dataDeal(1, data);
        } else {
            CommonUtil.StartToast(this, msg);
            // Undoes the increment made before the page request, so a failed page 3 leaves
            // pageIndex at 2.
            if (url.equals(url_show))
                pageIndex--;
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String s) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
        if (url.equals(url_show))
            pageIndex--;
    }

    @Override
    public void dataDeal(int i, JSONObject data) {
        switch (i) {
            // 回复反馈
            case 0:
                // The input box is only cleared once the server accepts the reply, so rejected
                // text stays for editing.
                inputMsg.setText("");
                refresh();
                break;
            // 显示意见反馈
            case 1:
                // An empty or missing "list" leaves the shown items as they were.
                List<SettingSuggessFeedBackBean> tempList = GsonTool.jsonArray2List(data.optJSONArray("list"), SettingSuggessFeedBackBean.class);
                if (tempList != null && tempList.size() > 0) {
                    // lastPosition is the size of the new page. For an older page of 10 items put
                    // in front, selection 10 lands on the first item that was already on screen,
                    // which keeps the reader's place.
                    int lastPosition = tempList.size();
                    if (pageIndex == 1) {
                        settingSuggessFeedBackBeanList.clear();
                        settingSuggessFeedBackBeanList.addAll(tempList);
                    } else {
                        // Older items go in front: the new page comes first, then the existing
                        // items are added after it, and the result is copied back into the
                        // adapter's list.
                        tempList.addAll(settingSuggessFeedBackBeanList);
                        settingSuggessFeedBackBeanList.clear();
                        settingSuggessFeedBackBeanList.addAll(tempList);
                    }
                    settingSuggessFeedBackAdapter.notifyDataSetChanged();
                    mListView.setSelection(lastPosition);
                }
                Utils.noDataPullToRefresh(this, mPullToRefresh);
                // Stores "0" under the student id followed by "FEEDBACK_NUM" each time a page
                // loads.
                SharedPreferencesUtil.saveString(this, mLoginModel.studentId + "FEEDBACK_NUM", "0");
                break;
        }
    }

    // 刷新
    private void refresh() {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉加载下一页
        // Pulling down moves to the next page number, whose items are put above the current ones.
        pageIndex++;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }
}
