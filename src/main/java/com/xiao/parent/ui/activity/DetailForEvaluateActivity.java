/*
 * Shows one evaluation with its pictures and replies, and lets the parent post a reply when the
 * evaluation allows it. initViews sets up the reply list and a keyboard threshold, getData
 * requests the detail, and dataDeal case 0 fills the views from the reply. Sending a reply
 * validates the input, calls replyData, and on success clears the input and requests the detail
 * again so the new reply appears. onLayoutChange resizes the scroll view when the root layout
 * shrinks or grows by more than the threshold, hiding the message bar when it grows back.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.EvaluateDetailReplayAdapter;
import com.xiao.parent.ui.adapter.EvaluatePicsAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.EvaluateBean;
import com.xiao.parent.ui.bean.EvaluateDetailReplyBean;
import com.xiao.parent.utils.CheckEmptyUtil;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyGridView;
import com.xiao.parent.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 评价详情
 */
@ContentView(R.layout.activity_detail_evaluate)
public class DetailForEvaluateActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnLayoutChangeListener {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @ViewInject(R.id.linearLayout_all)
    private LinearLayout linearLayout_all;
    @ViewInject(R.id.linearLayout_msg)
    private LinearLayout linearLayout_msg;

    @ViewInject(R.id.tvCate)
    private TextView tvCate;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;
    @ViewInject(R.id.tvMan)
    private TextView tvMan;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;
    @ViewInject(R.id.gridview)
    private MyGridView gridview;

    @ViewInject(R.id.tvText)
    private TextView tvText;

    @ViewInject(R.id.inputMsg)
    private EditText inputMsg;

    @ViewInject(R.id.listview_reply)
    private MyListView listview_reply;

    private EvaluateDetailReplayAdapter mAdapterReplay;
    private List<EvaluateBean.EvaluateDetailPic> mListPic;

    /**
     * Request paths; onSuccess compares the returned URL with them to pick the dataDeal case.
     */
    private String schoolId, url_evaluationdetail = "/API/parent/prtEvaluateDetailV634.do";
    private String url_prtReplayEvalute = "/API/parent/prtReplayEvaluteV634.do";
    private String evaluateId;
    /**
     * Trimmed reply text, set on send and read by replyData.
     */
    private String content;

    private int screenHeight = 0;// 屏幕高度
    /**
     * Set to a third of the screen height in initViews; onLayoutChange treats a larger change of
     * the root's bottom edge as the keyboard opening or closing.
     */
    private int keyHeight = 0; // 判定软键盘弹起的高度阈值

    /**
     * Picture URLs in the same order as the grid's items, so a grid position indexes this array
     * directly.
     */
    private String[] urls;

    public List<EvaluateDetailReplyBean> replayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches the keyboard listener to the root layout, which is why onLayoutChange sees its
        // size changes.
        linearLayout_all.addOnLayoutChangeListener(this);
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        evaluateId = getIntent().getStringExtra("evaluateId");
        mListPic = new ArrayList<>();
        tvTitle.setText(getString(R.string.title_evaluationdetail));
        gridview.setOnItemClickListener(this);
        replayList = new ArrayList<>();
        mAdapterReplay = new EvaluateDetailReplayAdapter(DetailForEvaluateActivity.this, replayList);
        listview_reply.setAdapter(mAdapterReplay);

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a screen 1920 pixels high gives a threshold of 640.
        keyHeight = screenHeight / 3;
    }

    private void getData() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The reply arrives in onSuccess or onFailure, both of which close the progress dialog.
        RequestParams params = mApiImpl.evaluationdetailV360(url_evaluationdetail, schoolId, mLoginModel.parentId, evaluateId);
        mRequestUtil.httpRequest(this, params);
    }

    private void replyData() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.prtReplayEvaluate(url_prtReplayEvalute, schoolId, evaluateId, content, mLoginModel.parentId);
        mRequestUtil.httpRequest(this, params);
    }

    //事件监听
    @Event({R.id.tvBack, R.id.tvText, R.id.sendBtn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;

            case R.id.tvText:
                // 切换键盘,不显示则弹出
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, showing it when hidden; the input then takes focus
                // and the message bar is made visible.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                inputMsg.setFocusable(true);
                inputMsg.setFocusableInTouchMode(true);
                inputMsg.requestFocus();

                linearLayout_msg.setVisibility(View.VISIBLE);
                break;

            case R.id.sendBtn:
                content = inputMsg.getText().toString().trim();
                // Rejects empty text or text with emoji before any length check.
                if (CheckEmptyUtil.isEmpty(content) || CommonUtil.containsEmoji(content)) {
                    CommonUtil.StartToast(DetailForEvaluateActivity.this, "回复内容不能为空且不能包含特殊符号");
                    return;
                }
                // Counted after trimming: 300 characters pass, 301 are refused.
                if (content.length() > 300) {
                    CommonUtil.StartToast(DetailForEvaluateActivity.this, "回复内容不得超过300字");
                    return;
                }
                replyData();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the picture preview at the tapped index of urls, which dataDeal builds in the
        // grid's order.
        CommonUtil.toPreviewPicActivityForOss(DetailForEvaluateActivity.this, urls, position);
    }

    @Override
    public void onSuccess(String Url, int flag, String result, String message, JSONObject data) {
        closeProgressDialog();//关闭等待框
        // Both paths are checked separately; result "1" means success, and any other value shows
        // the server message.
        if (result.equals("1")) {
            if (Url.equals(url_evaluationdetail)) {
                dataDeal(0, data);
            }
            if (Url.equals(url_prtReplayEvalute)) {
                dataDeal(1, data);
            }
        } else {
            CommonUtil.StartToast(DetailForEvaluateActivity.this, message);
        }
    }

    @Override
    public void onFailure(String Url, HttpException ex, String temp) {
        // On failure only the dialog is closed; nothing is shown to the user.
        closeProgressDialog();//关闭等待框
    }

    @Override
    public void dataDeal(int Code, JSONObject json) {
        switch (Code) {
            case 0:
                EvaluateBean.EvaluateDetail entity = GsonTool.gson2Bean(json.toString(), EvaluateBean.EvaluateDetail.class);
                // Views are filled only when the reply carries a non-empty evaluation id.
                if (!TextUtils.isEmpty(entity.evaluateId)) {
                    tvCate.setText(entity.selEvaluateRank);
                    tvName.setText(entity.evaluateTitle.name);
                    tvContent.setText(entity.msg);
                    tvMan.setText(" " + entity.teacherName);
                    tvDate.setText(entity.createDate);

                    mListPic = entity.urlList;
                    if (mListPic != null && mListPic.size() > 0) {
                        gridview.setAdapter(new EvaluatePicsAdapter(DetailForEvaluateActivity.this, mListPic));

                        // Built only when there are pictures, as is the grid adapter.
                        urls = new String[mListPic.size()];
                        for (int i = 0; i < mListPic.size(); i++) {
                            urls[i] = mListPic.get(i).url;
                        }
                    }

                    // The reply entry appears only when replayFlag is "1".
                    if ("1".equals(entity.replayFlag)) {
                        tvText.setVisibility(View.VISIBLE);
                        tvText.setText("回复");
                    } else {
                        tvText.setVisibility(View.GONE);
                    }

                    List<EvaluateDetailReplyBean> listBean = entity.getReplayList();
                    // The shown replies are replaced only by a non-empty list; an empty or missing
                    // list keeps the previous ones.
                    if (listBean != null && listBean.size() > 0) {
                        replayList.clear();
                        replayList.addAll(listBean);
                        mAdapterReplay.notifyDataSetChanged();
                    }
                }
                break;

            case 1:
                // After a posted reply the input is cleared and the detail reloaded, so the list
                // picks up the new reply.
                inputMsg.setText("");
                getData();
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms, as on a first layout, are ignored. Shrinking by more than keyHeight gives
        // the scroll view weight 1 with height 0, so it takes only the space left above the
        // keyboard and input.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
            params.height = 0;
            scrollview.setLayoutParams(params);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
            params.height = android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
            scrollview.setLayoutParams(params);
            linearLayout_msg.setVisibility(View.GONE);
        }
    }

}
