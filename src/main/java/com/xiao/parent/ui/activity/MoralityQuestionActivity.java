/*
 * Runs a paged morality assessment. It fetches question groups from the server and flattens them
 * into one numbered page per question, followed by a trailing submit page. The question list,
 * submit list, markerId and announceId are public static, so code outside this activity can reach
 * the current assessment. Pages change through swipes, the answer-sheet button and EventBus
 * messages. A submit message shows a one-button dialog and, if any question holds an image URL,
 * starts an upload service. Back returns from the submit page to the last question page, or asks
 * for confirmation before closing.
 */
package com.xiao.parent.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.adapter.MoralityQuestionAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CustomMoralityQuestion;
import com.xiao.parent.ui.bean.CustomMoralitySubmit;
import com.xiao.parent.ui.bean.CustomMoralitySubmitChild;
import com.xiao.parent.ui.bean.EventMessageBean;
import com.xiao.parent.ui.bean.MoralityQuestionListDefault;
import com.xiao.parent.ui.fragment.MoralitySubmitFragment;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.DialogQuestionSubmit;
import com.xiao.parent.view.HackyViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Package: com.xiao.parent.ui.activity
 * @ClassName: MoralityQuestionActivity
 * @Description: 德育答题
 */
@ContentView(R.layout.activity_morality_question)
public class MoralityQuestionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, DialogQuestionSubmit.DialogQuestionSubmitConfirmCallback {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.viewpager)
    private HackyViewPager viewpager;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    /**
     * Flat list with one entry per child question across all groups, in server order. It is
     * replaced with a new list each time the activity is created, so it only ever holds the latest
     * assessment.
     */
    public static List<CustomMoralityQuestion> mList;
    /**
     * One entry per group, each holding one submit child per question. The children carry the same
     * 1-based running number as the matching entries in mList.
     */
    public static List<CustomMoralitySubmit> mListSubmit;
    private MoralityQuestionAdapter mAdapter;
    /**
     * Index of the last question page shown. It is not updated when the submit page is selected,
     * so backDeal can return to it. onActivityResult also compares it with the request code.
     */
    public int fragmentIndex;
    private AlertDialog dialog;

    private String schoolId;
    public static String markerId;
    public static String announceId;
    /**
     * Relative path used both to build the request and to recognise its response in onSuccess.
     */
    private String url_assessQuestion = "/API/parent/prtMoralityAssessContentListV634.do";


    private boolean isLast;  //true表示当前在提交页
    private DialogQuestionSubmit dialogQuestionSubmit;
    /**
     * Questions that carry an image URL; rebuilt by checkIsHavePic and handed to the upload
     * service.
     */
    private List<CustomMoralityQuestion> mPicList;
    private boolean havePic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        // Runs after initViews because the response fills the same list object the adapter was
        // built with.
        getList();
    }

    /**
     * Reads the intent extras into the statics and restores the saved page index. It then creates
     * fresh lists, registers for EventBus and wires the pager to the adapter.
     */
    private void initViews(Bundle savedInstanceState) {
        schoolId = mLoginModel.studentSchoolId;
        markerId = getIntent().getStringExtra("markerId");
        announceId = getIntent().getStringExtra("announceId");

        if (savedInstanceState != null) {
            fragmentIndex = savedInstanceState.getInt("index");
        } else {
            fragmentIndex = 0;
        }
        // New lists replace any left in the statics by an earlier instance. They must exist before
        // the adapter is built, since the adapter is given this list and later sees its changes
        // through notifyDataSetChanged.
        mList = new ArrayList<>();
        mListSubmit = new ArrayList<>();

        //注册EventBus
        EventBus.getDefault().register(this);
        tvTitle.setText(getString(R.string.title_MoralityQuestion));
        Utils.setDrawable(this, R.drawable.ic_answer_sheet, tvText, 0);
        // Kept disabled until recombineList enables it, so the answer sheet cannot be opened while
        // there are no questions.
        tvText.setEnabled(false);

        viewpager.setOnPageChangeListener(this);
        mAdapter = new MoralityQuestionAdapter(MoralityQuestionActivity.this, mList, getSupportFragmentManager());
        viewpager.setAdapter(mAdapter);
        // The list is still empty here; recombineList selects this index again once pages exist.
        viewpager.setCurrentItem(fragmentIndex);  //恢复当前显示页面
    }

    /**
     * Overrides the base hook with nothing; all setup runs in the Bundle overload called from
     * onCreate.
     */
    @Override
    public void initViews() {

    }

    /**
     * 获取评估题目列表
     */
    private void getList() {
        // Without an announceId no request is sent and the pager stays empty.
        if (!TextUtils.isEmpty(MoralityQuestionActivity.announceId)) {
            mRequestUtil.setResponseListener(this);
            showProgressDialog("");
            // Sends flag "0" and an empty marker id, where the detail screen sends "1" and a real
            // marker id.
            RequestParams params = mApiImpl.MoralityAssessContentList(url_assessQuestion, "0", MoralityQuestionActivity.announceId, schoolId, "");
            mRequestUtil.httpRequest(this, params);
        }
    }

    @Event({R.id.tvText, R.id.tvBack})
    private void onClick(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvText:
                if (mList != null && mList.size() > 0) {
                    // Position mList.size() is one past the last question, which onPageSelected
                    // treats as the submit page; with 12 questions this is position 12.
                    viewpager.setCurrentItem(mList.size());
                    // Refreshes explicitly as well, because if the pager is already on the submit
                    // page, setCurrentItem selects nothing new and onPageSelected does not run.
                    if (MoralitySubmitFragment.instance != null) {
                        MoralitySubmitFragment.instance.loadData();
                    }
                }

                break;

            case R.id.tvBack:
                backDeal();
                break;

            default:
                break;
        }
    }


    @Override
    public void onSuccess(String url, int requestType, String status, String message, JSONObject response) {
        closeProgressDialog();
        // Status "1" means success and the response is routed by URL; any other status only shows
        // the server message.
        if (status.equals("1")) {
            if (url.equals(url_assessQuestion)) {
                dataDeal(0, response);
            }
        } else {
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String failString) {
        // A failed request only hides the progress dialog; the pager keeps whatever pages it had.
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
                // A missing or empty "list" leaves the existing pages untouched.
                List<MoralityQuestionListDefault> list = GsonTool.jsonArray2List(response.optJSONArray("list"), MoralityQuestionListDefault.class);
                if (list != null && list.size() > 0) {
                    recombineList(list);
                }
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
        // Flattens groups and children into mList and builds the parallel per-group mListSubmit.
        // For groups of 2 and 3 questions, mList gets indices 0 to 4 numbered 1 to 5. The second
        // group's first question gets groupPosition 1, childPosition 0 and the label "3.<name>".
        // Any exception, such as bad items JSON, is printed and stops the loop, leaving the lists
        // partly filled.
        try {
            tvText.setEnabled(true);
            if (mList != null && mList.size() > 0) {
                mList.clear();
            }
            if (mListSubmit != null && mListSubmit.size() > 0) {
                mListSubmit.clear();
            }
            List<MoralityQuestionListDefault.QuestionItems> items = null;

            // Running question counter across all groups; it is not reset per group.
            int jMark = 0;
            for (int i = 0; i < listData.size(); i++) {
                MoralityQuestionListDefault group = listData.get(i);
                List<MoralityQuestionListDefault.QuestionChildList> childList = group.getChildList();

                List<CustomMoralitySubmitChild> mSubmitChildList = new ArrayList<>();
                for (int j = 0; j < childList.size(); j++) {
                    MoralityQuestionListDefault.QuestionChildList childData = childList.get(j);
                    // Reset per child so a question without items does not inherit the previous
                    // question's options.
                    items = null;
                    if (!TextUtils.isEmpty(childData.getItems())) {
                        // Items arrive as a JSON array string; malformed text throws and is caught
                        // below.
                        JSONArray array = new JSONArray(childData.getItems());
                        items = GsonTool.jsonArray2List(array, MoralityQuestionListDefault.QuestionItems.class);
                    }

                    //用于显示试题
                    CustomMoralityQuestion custom = new CustomMoralityQuestion();
                    custom.setGroupPosition(i);
                    custom.setGroupName(group.getName());
                    custom.setChildPosition(j);
                    custom.setChildQuestionName(childData.getName());
                    custom.setIndex(jMark + 1);
                    // Overwrites the plain name set above with the numbered label.
                    custom.setChildQuestionName(jMark + 1 + "." + childData.getName());
                    custom.setAllStatsNum(childData.getAllStatsNum());
                    custom.setOptionList(items);
                    // The group's question count, so every question in a group carries the same
                    // value.
                    custom.setAllCount(group.getQsCount());
                    custom.setGroupContentId(group.getEvalContentId());
                    custom.setChildContentId(childData.getEvalContentId());
                    custom.setTrunkId(childData.getTrunkId());
                    custom.setEvaluate(childData.getEvaluate());

                    mList.add(custom);

                    //用于提交试题
                    CustomMoralitySubmitChild childSubmitData = new CustomMoralitySubmitChild();
                    // Same 1-based number as the display entry, linking each submit slot to its
                    // question.
                    childSubmitData.setIndex(jMark + 1);
                    mSubmitChildList.add(childSubmitData);

                    jMark++;
                }

                CustomMoralitySubmit customSubmit = new CustomMoralitySubmit();
                customSubmit.setGroupName(group.getName());
                customSubmit.setSubmitChild(mSubmitChildList);
                mListSubmit.add(customSubmit);
            }

            //更新数据
            mAdapter.notifyDataSetChanged();
            // Restores the saved or current page now that the pages exist.
            viewpager.setCurrentItem(fragmentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under "index", which initViews reads back on re-creation.
        outState.putInt("index", viewpager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Positions below mList.size() are question pages; the one past them is the submit page.
        // fragmentIndex only tracks question pages.
        if (arg0 < mList.size()) {
            tvText.setVisibility(View.VISIBLE);
            fragmentIndex = arg0;
            isLast = false;
        } else {
            tvText.setVisibility(View.GONE);
            if (MoralitySubmitFragment.instance != null) {
                MoralitySubmitFragment.instance.loadData();
            }
            isLast = true;
        }
        LogUtil.e("--");
        LogUtil.e("--");
        LogUtil.e("position=" + arg0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread and handles two flags. For SET_CURRENT_ITEM, msg carries the page
     * index as a decimal string; a non-numeric value throws and is only logged. For SUBMIT, the
     * dialog is created once and reused on later submits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void control(EventMessageBean eventMessageModel) {
        try {
            switch (eventMessageModel.flag) {
                case EventBusUtil.FLAG_QUESTION_SET_CURRENT_ITEM:
                    fragmentIndex = Integer.parseInt(eventMessageModel.msg);
                    viewpager.setCurrentItem(fragmentIndex);
                    break;
                case EventBusUtil.FLAG_QUESTION_SUBMIT:
                    if (dialogQuestionSubmit == null) {
                        dialogQuestionSubmit = new DialogQuestionSubmit(this);
                        dialogQuestionSubmit.setOneBtnConfirmCallback(this);
                        dialogQuestionSubmit.setDialogBtn("我知道了");
                    }
                    dialogQuestionSubmit.getDialog().show();

                    // Must run before the check below, since it fills mPicList and sets havePic.
                    checkIsHavePic();
                    if (havePic) {
                        uploadPicService(); //上传图片服务
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("--");
            LogUtil.e("exception:" + e.getMessage());
        }
    }

    /**
     * Starts the upload service with action "uploadpic", passing announceId as jobId and markerId
     * as secondId.
     */
    private void uploadPicService() {
        Intent intent = new Intent(this, UploadNinePicForOssService.class);
        intent.setAction("uploadpic");
        intent.putExtra("moduleKey", "morality_tree_p");
        intent.putExtra("jobId", MoralityQuestionActivity.announceId);
        intent.putExtra("secondId", MoralityQuestionActivity.markerId);
        // The cast to Serializable holds because mPicList is always created as an ArrayList.
        intent.putExtra("mPicList", (Serializable) mPicList);
        startService(intent);
    }

    /**
     * Collects every question whose URL was set by onActivityResult.
     */
    private void checkIsHavePic() {
        mPicList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (!TextUtils.isEmpty(mList.get(i).getUrl())) {
                havePic = true;
                CustomMoralityQuestion model = mList.get(i);
                mPicList.add(model);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same path as the on-screen back button, and the event
        // is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backDeal();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    //返回按钮
    private void backDeal() {
        // On the submit page, back returns to the last question page instead of asking to quit.
        if (isLast) {
            viewpager.setCurrentItem(fragmentIndex);
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        dialog = new AlertDialog.Builder(MoralityQuestionActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common_popup_window);
        WindowManager.LayoutParams params = window.getAttributes();
        // Dialog width is 80% of the window width; for example, 1080 px gives 864 px.
        params.width = (int) (0.8 * Utils.getWindowWidth(MoralityQuestionActivity.this)); //设置宽度
        window.setAttributes(params);
        TextView tvName = (TextView) window.findViewById(R.id.name);
        TextView tvok = (TextView) window.findViewById(R.id.btnOK);
        TextView tvcancel = (TextView) window.findViewById(R.id.btnCancel);

        tvName.setText("是否确定退出当前评估?");

        tvok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // OK closes the activity; cancel only dismisses the dialog.
                finish();
                dialog.dismiss();
                dialog = null;
            }
        });
        tvcancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }


    /**
     * 选图返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == fragmentIndex) {
                List<String> selectList = data.getStringArrayListExtra("select_result");
                String url = selectList.get(0);
                if (!TextUtils.isEmpty(url)) {
                    LogUtil.e("onActivityResult-->url-->" + url);
                    EventBusUtil.postToAssessQuestionImgUrl(url, requestCode);      //传送数据
                    mList.get(requestCode).setUrl(url);
                }
            }
        }
    }


    @Override
    public void confirm() {
        // Closes the screen and posts the string "1" over EventBus.
        finish();
        EventBus.getDefault().post("1");
    }
}
