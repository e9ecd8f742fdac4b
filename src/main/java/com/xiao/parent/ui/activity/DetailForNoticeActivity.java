/*
 * Shows a school notice to a parent, with attached files, an optional picture, a reply thread and
 * an optional confirm action. onCreate reads the intent extras and login data, and getData then
 * picks one of two detail endpoints by noticeType. onSuccess routes each reply by URL to dataDeal.
 * Type 0 fills the screen, type 1 clears the input after a posted reply and reloads the detail,
 * and type 2 hides the confirm row and sets RESULT_OK. A layout-change listener on the root
 * layout, added in onResume, compares the old and new bottom edges against a third of the screen
 * height to detect the soft keyboard.
 */
package com.xiao.parent.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.HomeNoticeAdapter;
import com.xiao.parent.ui.adapter.NoticeReceivedDetailAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.NoticeBean;
import com.xiao.parent.ui.bean.NoticeDetailReplyBean;
import com.xiao.parent.utils.CheckEmptyUtil;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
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
 * 功能：家校通知详情
 * <p/>
 *
 */
@ContentView(R.layout.activity_detail_notice)
public class DetailForNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnLayoutChangeListener {
    /**
     * Reply input. sendBtn reads and validates its trimmed text.
     */
    @ViewInject(R.id.inputMsg)
    private EditText inputMsg;
    /**
     * Reply input bar, made visible when tvText is tapped.
     */
    @ViewInject(R.id.linearLayout_msg)
    private LinearLayout linearLayout_msg;
    /**
     * Set in initViews; keyHeight is a third of it, for example 1920 gives 640.
     */
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    /**
     * 获得详情
     */
    private static final int TYPE0 = 0;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvCate)
    private TextView tvCate;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;

    @ViewInject(R.id.start_time)
    private TextView start_time;

    @ViewInject(R.id.end_time)
    private TextView end_time;

    @ViewInject(R.id.lLayoutStartTime)
    private LinearLayout lLayoutStartTime;

    @ViewInject(R.id.lLayoutEndTime)
    private LinearLayout lLayoutEndTime;

    @ViewInject(R.id.tvMan)
    private TextView tvMan;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.ivPic)
    private ImageView ivPic;
    @ViewInject(R.id.listview)
    private MyListView listView;
    /**
     * Confirm row. It is visible only when the "isNeedConfirm" extra is true, a tap sends the
     * confirm request, and success hides it.
     */
    @ViewInject(R.id.lLayoutConfirm)
    private LinearLayout lLayoutConfirm;
    /**
     * Reply entry. It is visible only when the detail's replayFlag is "1".
     */
    @ViewInject(R.id.tvText)
    private TextView tvText;

    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;

    @ViewInject(R.id.linearLayout_all)
    private LinearLayout linearLayout_all;

    @ViewInject(R.id.tvConfirm)
    private TextView tvConfirm;

    //out
    private static List<NoticeBean.NoticeFile> mList;
    /**
     * Picture URL from the detail response. An empty value means no preview is opened.
     */
    private String noticeUrl;

    //in
    private String schoolId;
    private String studentId;
    /**
     * Reply text, set by sendBtn after validation and sent by replyData.
     */
    private String content;//回复内容
    //在线填写列表-回复列表
    public List<NoticeDetailReplyBean> replayList;

    /**
     * Shows replayList through noticeReceivedDetailAdapter.
     */
    @ViewInject(R.id.listview_reply)
    private MyListView listview_reply;

    //request
    private String url_noticedetail = "/API/parent/prtHolidayNoticeDetailV634.do";
    /**
     * Used instead of url_noticedetail when noticeType is "1". onSuccess treats both the same way.
     */
    private String url_noticedetailHoliday = "/API/parent/prtHolidayNoticeDetailV460.do";
    private String url_ConfirmHolidayNotice = "/API/parent/prtConfirmHolidayNoticeV460.do";

    /**
     * Each of these paths is also the key onSuccess uses to pick the dataDeal branch.
     */
    private String url_prtReplayNotice = "/API/parent/prtReplayNoticeV460.do";
    private String noticeId;
    private NoticeReceivedDetailAdapter noticeReceivedDetailAdapter;
    /**
     * "1" selects the holiday detail endpoint. In dataDeal, "0" picks the category from
     * noticeRang, and any other value shows the holiday category.
     */
    private String noticeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getData();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        noticeId = getIntent().getStringExtra("noticeId");
        noticeType = getIntent().getStringExtra("noticeType");

        // A missing extra defaults to false, which hides the confirm row.
        boolean isNeedConfirm = getIntent().getBooleanExtra("isNeedConfirm", false);
        if (isNeedConfirm) {
            lLayoutConfirm.setVisibility(View.VISIBLE);
        } else {
            lLayoutConfirm.setVisibility(View.GONE);
        }
        noticeUrl = "";
        // The file list starts empty and is replaced when the detail response arrives.
        mList = new ArrayList<>();
        replayList = new ArrayList<>();
        tvTitle.setText(getString(R.string.title_noticedatail));
        // Long-pressing the content text opens the copy menu built in onCreateContextMenu.
        registerForContextMenu(tvContent);
        ivPic.setEnabled(false);
        listView.setOnItemClickListener(this);
        noticeReceivedDetailAdapter = new NoticeReceivedDetailAdapter(this, replayList);
        listview_reply.setAdapter(noticeReceivedDetailAdapter);
        //set Key Height
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        // An upward push of the root layout larger than this value is treated as the keyboard
        // opening.
        keyHeight = screenHeight / 3;//阀值设置为屏幕高度的1/3
    }


    /**
     * 特殊通知和外出通知的请求（传入特殊通知就走特殊通知借口）
     */
    private void getData() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params;
        //获取特殊通知的URL
        if (("1").equals(noticeType)) {
            params = mApiImpl.prtNoticeDetail(url_noticedetailHoliday, schoolId, studentId, noticeId, mLoginModel.parentId);
        } else {
            params = mApiImpl.prtNoticeDetail(url_noticedetail, schoolId, studentId, noticeId, mLoginModel.parentId);
        }
        mRequestUtil.httpRequest(this, params);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard detector is attached each time the activity resumes.
        linearLayout_all.addOnLayoutChangeListener(this);
    }

    private void replyData() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Sends the content field, which sendBtn has validated before calling here.
        RequestParams params = mApiImpl.prtReplayNotice(url_prtReplayNotice, schoolId, mLoginModel.parentId, noticeId, content);
        mRequestUtil.httpRequest(this, params);

    }

    private void confirmOutSchool() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Identifies the student by the login model's studentId.
        RequestParams params = mApiImpl.prtConfirmOutSchool(url_ConfirmHolidayNotice, schoolId, mLoginModel.studentId, noticeId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.ivPic, R.id.tvBack, R.id.tvText, R.id.sendBtn, R.id.lLayoutConfirm})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPic:
                if (CommonUtil.isFastDoubleClick())
                    return;
                if (!TextUtils.isEmpty(noticeUrl)) {
                    CommonUtil.toPreviewPicActivityForOss(this, new String[]{noticeUrl}, 0);
                }
                break;
            case R.id.tvText: //弹出消息输入框
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, which opens it when it is closed, before focusing the
                // input and showing the bar.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                //设置可以获取焦点
                inputMsg.setFocusable(true);
                inputMsg.setFocusableInTouchMode(true);
                //请求获取焦点
                inputMsg.requestFocus();
                linearLayout_msg.setVisibility(View.VISIBLE);
                break;
            case R.id.sendBtn: //发送回复按钮
                Log.e("MLT", "onClick:走不走回复");
                content = inputMsg.getText().toString().trim();
                // Rejects empty text and text with emoji before any length check.
                if (CheckEmptyUtil.isEmpty(content) || CommonUtil.containsEmoji(content)) {
                    CommonUtil.StartToast(this, "回复内容不能为空且不能包含特殊符号");
                    return;
                }
                // The limit is inclusive: 300 characters are sent, 301 show a toast.
                if (content.length() > 300) {
                    CommonUtil.StartToast(this, "回复内容不得超过300字");
                    return;
                }
                replyData();
                break;

            case R.id.tvBack:
                finish();
                break;
            case R.id.lLayoutConfirm:
                if (CommonUtil.isFastDoubleClick())
                    return;
                confirmOutSchool();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList, the same list passed to HomeNoticeAdapter in dataDeal.
        NoticeBean.NoticeFile f = mList.get(position);
        // A file opens only when both its type and its URL are present; the type decides how it is
        // opened.
        if (f != null && !TextUtils.isEmpty(f.type) && (!TextUtils.isEmpty(f.url))) {
            CommonUtil.difTypeFileClick(this, f.type, f.url, f.fileName);
        }
    }

    @Override
    public void onSuccess(String url, int code, String resultcode, String info, JSONObject datas) {
        closeProgressDialog();
        // Only result code "1" is dispatched. Any other code shows the server's info text, and
        // onFailure only closes the progress dialog.
        if (resultcode.equals("1")) {
            if (url.equals(url_noticedetail) || url.equals(url_noticedetailHoliday)) {
                dataDeal(TYPE0, datas);
            } else if (url.equals(url_prtReplayNotice)) { //在线回复接口
                // 1 and 2 are the dataDeal cases for a posted reply and a confirmed leave.
                dataDeal(1, datas);
            } else if (url.equals(url_ConfirmHolidayNotice)) { //确认出校
                dataDeal(2, datas);
            }
        } else {
            CommonUtil.StartToast(this, info);
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject datas) {
        switch (type) {
            case TYPE0:  // 加载 通知详情
                NoticeBean.NoticeDetail n = GsonTool.gson2Bean(datas.toString(), NoticeBean.NoticeDetail.class);
                if (n != null) {
                    // Reply permission: replayFlag "1" shows the reply entry, and any other value
                    // hides it.
                    if ("1".equals(n.getReplayFlag())) {  //回复权限
                        tvText.setVisibility(View.VISIBLE);
                        tvText.setText("回复");
                    } else { //无回复权限
                        tvText.setVisibility(View.GONE);
                    }
                    List<NoticeDetailReplyBean> replayList = n.getReplayList();
                    // The shared list is cleared and refilled in place, then the adapter is
                    // notified. A missing or empty reply list from the server leaves the earlier
                    // replies on screen.
                    if (replayList != null && replayList.size() > 0) {
                        this.replayList.clear();
                        this.replayList.addAll(replayList);
                        noticeReceivedDetailAdapter.notifyDataSetChanged();
                    }

                    String cate = "";
                    // A null noticeRang becomes empty, which matches no branch and leaves the
                    // category blank.
                    String noticeRang = n.noticeRang == null ? "" : n.noticeRang;

                    // For noticeType "0", noticeRang "0", "1" and "2" map to the school, class and
                    // group labels. For example, "1" shows the class label.
                    if (TextUtils.equals(noticeType, "0"))
                    {
                        if (noticeRang.equals("0")) {
                            cate = getString(R.string.lable_notice_cate_school);
                        } else if (noticeRang.equals("1")) {
                            cate = getString(R.string.lable_notice_cate_class);
                        } else if (noticeRang.equals("2")) {
                            cate = getString(R.string.lable_notice_cate_group);
                        }
                    } else {
                        cate = getString(R.string.lable_notice_cate_holiday);
                    }
                    tvCate.setText(cate);
                    tvName.setText(n.noticeTitle);

                    if (!TextUtils.isEmpty(n.noticeMsg)) {
                        tvContent.setVisibility(View.VISIBLE);
                        tvContent.setText(n.noticeMsg);
                    } else {
                        tvContent.setVisibility(View.GONE);
                    }
                    // A leading space separates the sender name from the label before it.
                    tvMan.setText(" " + n.releaseName);
                    tvDate.setText(n.noticeTime);

                    noticeUrl = n.noticeUrl;
                    // The adapter is replaced only when the new file list has entries.
                    mList = n.fileList;
                    if (mList != null && mList.size() > 0) {
                        listView.setAdapter(new HomeNoticeAdapter(this, mList));
                    }
                    // Returns to the top after new content is loaded, for example after a reply
                    // reload.
                    scrollview.smoothScrollTo(0, 0);


                    String startTime = n.getStartDate();
                    String endTime = n.getEndDate();

                    // The start and end rows are each hidden when their date is empty.
                    if (!TextUtils.isEmpty(startTime)) {
                        lLayoutStartTime.setVisibility(View.VISIBLE);
                        start_time.setText(startTime);

                    } else {
                        lLayoutStartTime.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(endTime)) {
                        lLayoutEndTime.setVisibility(View.VISIBLE);
                        end_time.setText(endTime);
                    } else {
                        lLayoutEndTime.setVisibility(View.GONE);
                    }

                }
                break;
            case 1: //在线回复
                // Clears the input, then reloads the whole detail so the new reply appears in the
                // list.
                inputMsg.setText("");
                getData();
                break;
            case 2: //确认出校
                CommonUtil.StartToast(this, "确认出校成功！");
                lLayoutConfirm.setVisibility(View.GONE);
                // RESULT_OK tells the caller that the confirmation went through.
                setResult(RESULT_OK);
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_copy_msg, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Any item in the context menu copies the trimmed notice text.
        Utils.copy(this, tvContent.getText().toString().trim());
        return super.onContextItemSelected(item);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // Height 0 with weight 1 makes the scroll view fill whatever space is left in the
            // vertical layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            params.height = 0;
            scrollview.setLayoutParams(params);
            Log.e("MLT", "onLayoutChange:监听到软键盘弹起");
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            Log.e("MLT", "onLayoutChange:监听到软键盘关闭");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            params.height = 0;
            scrollview.setLayoutParams(params);
        }
    }
}
