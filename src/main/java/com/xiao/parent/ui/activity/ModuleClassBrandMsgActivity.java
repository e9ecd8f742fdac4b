/*
 * Shows a paged list of class-board messages for the logged-in parent's school and lets the parent
 * post a new one. Loading and posting share one response listener. onSuccess and onFailure tell
 * the two requests apart by path and send successful results to dataDeal: type 0 for a post, type
 * 1 for a page of messages. pageIndex is moved before a fetch and stepped back when that fetch
 * fails. A successful post clears the input and reloads from page 1.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ClassBrandMsgBeanAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ClassBrandMsgBean;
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

@ContentView(R.layout.activity_class_brand_msg)
public class ModuleClassBrandMsgActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.inputMsg)
    private EditText inputMsg;
    @ViewInject(R.id.pullToRefreshListView)
    private PullToRefreshListView mPullToRefresh;
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;
    @ViewInject(R.id.lLayoutOpen)
    private LinearLayout lLayoutOpen;
    @ViewInject(R.id.lLayoutNoOpen)
    private LinearLayout lLayoutNoOpen;
    @ViewInject(R.id.linearLayout_msg)
    private LinearLayout linearLayout_msg;
    /**
     * The adapter is built over this same list object, so rows are changed in place with clear and
     * addAll and the list is never reassigned.
     */
    private ClassBrandMsgBeanAdapter mAdapter;
    private List<ClassBrandMsgBean> mList;
    private ListView mListView;
    // 数据
    private String schoolId;
    private String parentId;
    private String content;
    /**
     * Page sent with the next list request. 1 is the first page, and each pull-down asks for the
     * next one.
     */
    private int pageIndex;
    // 接口地址
    private final String url_show = "/API/parent/getClassbrandMessageV470.do";
    private final String url_reply = "/API/parent/saveClassbrandMessageV470.do";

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
        tvTitle.setText("班牌留言");
        mPullToRefresh.setOnRefreshListener(this);
        // Both gestures are enabled: pull-down loads the next page and pull-up reloads from page
        // 1.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullToRefresh.getRefreshableView();
        mList = new ArrayList<>();
        mAdapter = new ClassBrandMsgBeanAdapter(this, mList);
        mPullToRefresh.setAdapter(mAdapter);
    }

    private void getData() {
        // Set before every request so the response comes back to this activity's onSuccess or
        // onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getClassbrandMessage(url_show, parentId, schoolId, pageIndex);
        mRequestUtil.httpRequest(this, params);
    }

    private void submit() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        RequestParams params = mApiImpl.saveClassbrandMessage(url_reply, parentId, schoolId, content, mLoginModel.studentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack, R.id.sendBtn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.sendBtn:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Kept in a field because submit reads content from there rather than from the
                // input box.
                content = inputMsg.getText().toString().trim();
                if (CheckEmptyUtil.isEmpty(content) || CommonUtil.containsEmoji(content)) {
                    CommonUtil.StartToast(this, "内容不能为空且不能包含特殊符号");
                    return;
                }
                // The count is taken after trimming, so outer spaces do not count; 300 characters
                // pass and 301 are rejected.
                if (content.length() > 300) {
                    CommonUtil.StartToast(this, "内容不得超过300字");
                    return;
                }
                submit();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int flag, String code, String msg, JSONObject json) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        // Only code "1" counts as success. Any other code shows the server message, and for a list
        // request it undoes the page step taken before the call.
        if (code.equals("1")) {
            if (url.equals(url_reply)) {
                dataDeal(0, json);
            } else if (url.equals(url_show)) {
                dataDeal(1, json);
            }
        } else {
            CommonUtil.StartToast(this, msg);
            if (url.equals(url_show)) {
                pageIndex--;
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String msg) {
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
        // Only list loads step pageIndex back; a failed post leaves it unchanged.
        if (url.equals(url_show)) {
            pageIndex--;
        }
    }

    @Override
    public void dataDeal(int type, JSONObject json) {
        switch (type) {
            case 0:
                inputMsg.setText("");
                refresh();
                break;
            case 1:
                List<ClassBrandMsgBean> tmpList = GsonTool.jsonArray2List(json.optJSONArray("list"), ClassBrandMsgBean.class);
                // A missing or empty list leaves the current rows untouched.
                if (tmpList != null && tmpList.size() > 0) {
                    int s = tmpList.size();
                    if (pageIndex == 1) {
                        mList.clear();
                        mList.addAll(tmpList);
                    } else {
                        tmpList.addAll(mList);
                        mList.clear();
                        mList.addAll(tmpList);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Example: with 10 rows shown, page 2 returning 5 gives s = 5, the first of
                    // the old rows, so the visible position is kept. On page 1, s equals the list
                    // size, so the list jumps to its end.
                    mListView.setSelection(s);
                }
                Utils.noDataPullToRefresh(this, mPullToRefresh);
                break;
        }
    }

    /**
     * Restarts paging at page 1; page-1 data replaces rows rather than adding to them.
     */
    private void refresh() {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request; onSuccess or onFailure steps it back if the
        // request fails.
        pageIndex++;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

}
