/*
 * Runs the questionnaire for one teacher and module. It fetches the question groups and flattens
 * them into one ViewPager page per question. Alongside this it builds a per-group list of answers,
 * exposed as public static fields together with the ids. The page at index mList.size(), just past
 * the last question, is treated as the answer sheet, and AssessSubmitFragment.instance is told to
 * reload whenever it is reached. Jump requests and answer changes arrive over EventBus in control,
 * and an answer is stored only if it matches the question currently shown.
 */
package com.xiao.parent.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.TeachEvaQuestionAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.EventMessageBean;
import com.xiao.parent.ui.bean.TeachEvaluationBean;
import com.xiao.parent.ui.fragment.AssessSubmitFragment;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.HackyViewPager;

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
 * 填写问题
 */
@ContentView(R.layout.activity_assess_question)
public class TeachEvaQuestionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private String url_assessQuestion = "/API/parent/prtAssessDetailV460.do";
    @ViewInject(R.id.viewpager)
    private HackyViewPager viewpager;
    @ViewInject(R.id.btnGoCard)
    private Button btnGoCard;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    private TeachEvaQuestionAdapter mAdapter;
    /**
     * One entry per question in display order, so a page index is also an index into this list.
     */
    private List<TeachEvaluationBean.CustomAssessQuestionBean> mList;
    /**
     * One SubmitShowBean per question group, in server order, each holding one SubmitBean per
     * question of that group, so an answer is found by group and child position. Set to null in
     * onDestroy.
     */
    public static List<TeachEvaluationBean.SubmitShowBean> mListSubmit;

    /**
     * These ids are static, so each new instance of this activity overwrites them in initViews.
     */
    public static String schoolId;//学校id
    public static String studentId;//学生id
    public static String assessId;//测评id
    public static String evalModelId;//模块id
    public static String evalTeacherId;//老师id
    //记录上一次停留的问题位置
    public int index;
    /**
     * Set in onPageSelected; control compares incoming answer positions with these two values.
     */
    private int groupPosition;//当前问题所在类别的位置
    private int childPosition;//同类别下不同内容的位置
    //是否是答题卡页面
    private boolean isLast;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
        getList();
    }

    private void initViews(Bundle savedInstanceState) {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        assessId = getIntent().getStringExtra("assessId");
        evalModelId = getIntent().getStringExtra("evalModelId");
        evalTeacherId = getIntent().getStringExtra("evalTeacherId");
        // After recreation the last viewed question is reopened once recombineList sets the
        // adapter.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("index");
        } else {
            index = 0;
        }
        mList = new ArrayList<>();
        mListSubmit = new ArrayList<>();
        //EventBus绑定本页
        EventBus.getDefault().register(this);
        tvTitle.setText(getString(R.string.title_assess_start));
        //设置提交按钮围绕Drawable
        Utils.setDrawable(this, R.drawable.ic_answer_sheet, tvText, 0);
        // Stays disabled until recombineList receives at least one question group.
        tvText.setEnabled(false);
        //设置监听
        viewpager.setOnPageChangeListener(this);
    }

    @Override
    public void initViews() {

    }

    /**
     * 获取评估问卷列表
     */
    private void getList() {
        mRequestUtil.setResponseListener(TeachEvaQuestionActivity.this);
        showProgressDialog("");
        RequestParams params = mApiImpl.assessQuestionListV360(url_assessQuestion, schoolId, studentId, assessId, evalModelId, evalTeacherId);
        mRequestUtil.httpRequest(TeachEvaQuestionActivity.this, params);
    }

    @Event({R.id.tvBack, R.id.btnGoCard, R.id.tvText})
    private void onClick(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvBack:
                //点击左上角返回按钮
                backDeal();
                break;
            case R.id.btnGoCard:
                //点击按钮去答题卡
                if (mList != null && mList.size() > 0) {
                    // With 5 questions, pages 0 to 4 are questions and item 5 is the answer sheet.
                    // loadData is also called here directly, besides the call in onPageSelected.
                    viewpager.setCurrentItem(mList.size());
                    if (AssessSubmitFragment.instance != null) {
                        AssessSubmitFragment.instance.loadData();
                    }
                }
                break;
            case R.id.tvText:
                //点击提交按钮
                if (mList != null && mList.size() > 0) {
                    // Same action as btnGoCard: jump to the answer sheet page and refresh it.
                    viewpager.setCurrentItem(mList.size());
                    if (AssessSubmitFragment.instance != null) {
                        AssessSubmitFragment.instance.loadData();
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(String contorller, int id, String statusCode, String errorMsg, JSONObject object) {
        closeProgressDialog();

        // Only status "1" is treated as success; any other status shows the server message and
        // leaves the pager untouched.
        if (statusCode.equals("1")) {
            if (contorller.equals(url_assessQuestion)) {
                dataDeal(0, object);
            }
        } else {
            CommonUtil.StartToast(TeachEvaQuestionActivity.this, errorMsg);
        }
    }

    @Override
    public void onFailure(String contorller, HttpException ex, String errorMsg) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject object) {
        switch (type) {
            case 0:
                JSONArray array = object.optJSONArray("list");
                // Each element is one question group whose childList holds that group's questions.
                List<TeachEvaluationBean.AssessQuestionBean> list = GsonTool.jsonArray2List(array, TeachEvaluationBean.AssessQuestionBean.class);
                recombineList(list);
                break;
        }
    }

    /**
     * 重新组合集合
     *
     * @param list
     */
    private void recombineList(List<TeachEvaluationBean.AssessQuestionBean> list) {
        //选项列表,无选项的问题沿用上一次的值
        List<TeachEvaluationBean.QuestionOptionBean> optionList = null;
        // Any exception thrown while building, such as invalid items JSON or a null qsType, ends
        // up in the catch below, and the adapter is then never set.
        try {
            if (list != null && list.size() > 0) {
                tvText.setEnabled(true);
                // Both lists are cleared first, so rebuilding never appends to older entries.
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                if (mListSubmit != null && mListSubmit.size() > 0) {
                    mListSubmit.clear();
                }
                // Counts questions across all groups, giving each question's page index (0-based)
                // over the whole questionnaire.
                int position = 0;
                for (int i = 0; i < list.size(); i++) {
                    //一个类别
                    TeachEvaluationBean.AssessQuestionBean bean = list.get(i);
                    List<TeachEvaluationBean.QuestionChildBean> childList = bean.childList;
                    List<TeachEvaluationBean.SubmitBean> resultList = new ArrayList<>();
                    for (int j = 0; j < childList.size(); j++) {
                        TeachEvaluationBean.QuestionChildBean childBean = childList.get(j);
                        // A question with an empty items string keeps optionList from the previous
                        // question, even across groups; if the first question has none, null is
                        // stored.
                        if (!TextUtils.isEmpty(childBean.items)) {
                            JSONArray itemsArray = new JSONArray(childBean.items);
                            optionList = GsonTool.jsonArray2List(itemsArray, TeachEvaluationBean.QuestionOptionBean.class);
                        }
                        //数据源
                        TeachEvaluationBean customBean = new TeachEvaluationBean();
                        TeachEvaluationBean.CustomAssessQuestionBean cabean = customBean.new CustomAssessQuestionBean();
                        cabean.cate = bean.name;
                        // The numerator is the overall position and the denominator is the group's
                        // qsCount, e.g. the third question overall shows "3/" followed by qsCount.
                        cabean.index = (position + 1) + "/" + bean.qsCount;
                        String type = childBean.qsType;
                        // -1 marks a qsType other than "0", "1" or "2"; such questions get no type
                        // prefix.
                        int txtId = -1;
                        if (type.equals("0")) {
                            txtId = R.string.lable_assess_askType_0;
                        } else if (type.equals("1")) {
                            txtId = R.string.lable_assess_askType_1;
                        } else if (type.equals("2")) {
                            txtId = R.string.lable_assess_askType_2;
                        }
                        if (txtId != -1) {
                            // For qsType "1" at position 2, this gives the type label followed by
                            // "3." and the question name.
                            cabean.ask = getString(txtId) + (position + 1) + "." + childBean.name;
                        } else {
                            cabean.ask = (position + 1) + "." + childBean.name;
                        }
                        cabean.optionList = optionList;
                        cabean.evalContentId = childBean.evalContentId;
                        cabean.qsType = childBean.qsType;
                        cabean.result = childBean.result;
                        // These positions let onPageSelected record which mListSubmit entry the
                        // shown page maps to.
                        cabean.groupPosition = i;
                        cabean.childPosition = j;
                        mList.add(cabean);
                        //提交的数据
                        TeachEvaluationBean.SubmitBean sbean = new TeachEvaluationBean().new SubmitBean();
                        sbean.evalContentId = childBean.evalContentId;
                        sbean.qsType = childBean.qsType;
                        sbean.result = childBean.result;
                        // The submit index matches the page index of the same question.
                        sbean.index = position;
                        resultList.add(sbean);
                        position++;
                    }
                    // A group is added even when it has no questions, so mListSubmit index always
                    // equals the group index used in groupPosition.
                    TeachEvaluationBean customBean = new TeachEvaluationBean();
                    TeachEvaluationBean.SubmitShowBean sbean = customBean.new SubmitShowBean();
                    sbean.cate = bean.name;
                    sbean.resultList = resultList;
                    mListSubmit.add(sbean);
                }

                // The adapter is created only after both lists are complete; the pager then opens
                // the restored or default index.
                mAdapter = new TeachEvaQuestionAdapter(this, mList, getSupportFragmentManager());
                viewpager.setAdapter(mAdapter);
                viewpager.setCurrentItem(index);
            }
        } catch (Exception e) {
            LogUtil.e("--");
            LogUtil.e("--");
            LogUtil.e("exception:" + e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved here so that initViews can reopen the last question viewed after recreation.
        outState.putInt("index", index);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        //记录滑到哪个问题
        if (arg0 < mList.size()) {
            TeachEvaluationBean.CustomAssessQuestionBean bean = mList.get(arg0);
            groupPosition = bean.groupPosition;
            childPosition = bean.childPosition;
            tvText.setVisibility(View.VISIBLE);
            // index is updated only here, for question pages, so leaving the answer sheet returns
            // to a question.
            index = arg0;
            isLast = false;
            // The answer sheet button appears only on the last question.
            if (arg0 == (mList.size() - 1)) {
                btnGoCard.setVisibility(View.VISIBLE);
            } else {
                btnGoCard.setVisibility(View.GONE);
            }
        } else {
            // The submit text is hidden while the answer sheet itself is shown.
            tvText.setVisibility(View.GONE);
            //刷新答题卡数据
            if (AssessSubmitFragment.instance != null) {
                AssessSubmitFragment.instance.loadData();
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
        if (mListSubmit != null) {
            mListSubmit.clear();
            // Clearing the static list here releases the answers once the activity is gone.
            mListSubmit = null;
        }
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void control(EventMessageBean eventMessageBean) {
        try {
            switch (eventMessageBean.flag) {
                case EventBusUtil.FLAG_QUESTION_SET_CURRENT_ITEM://跳转到指定问题
                    // msg carries a page index; a non-numeric value throws and is caught below
                    // without moving the pager.
                    index = Integer.parseInt(eventMessageBean.msg);
                    viewpager.setCurrentItem(index);
                    break;
                case EventBusUtil.FLAG_QUESTION_UPDATE_RESULT://问题作答结果
                    // data holds group position, child position and result, in that order.
                    String[] data = eventMessageBean.data;
                    int gP = Integer.parseInt(data[0]);
                    int cP = Integer.parseInt(data[1]);
                    //同一则问题才处理
                    if (groupPosition == gP && childPosition == cP) {
                        // The positions index mListSubmit directly, because recombineList adds one
                        // group entry per group and one SubmitBean per question, in order.
                        mListSubmit.get(gP).resultList.get(cP).result = data[2];
                        LogUtil.e("true");
                    }
                    LogUtil.e("--");
                    LogUtil.e("--childPosition=" + cP + " result=" + data[2]);
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("--");
            LogUtil.e("exception:" + e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For the back key super is not called, so it follows the same choice as the on-screen
        // back button in backDeal.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLast) {
                viewpager.setCurrentItem(index);
            } else {
                showDialog();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void backDeal() {
        // From the answer sheet, back returns to the last question viewed; from a question, it
        // asks before leaving.
        if (isLast) {
            viewpager.setCurrentItem(index);
        } else {
            showDialog();
        }
    }
    private void showDialog() {
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // first shown.
        dialog = new AlertDialog.Builder(TeachEvaQuestionActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // 设置窗口的内容页面,common_popup_window.xml文件中定义view内容
        window.setContentView(R.layout.common_popup_window);
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = Utils.getWindowWidth(TeachEvaQuestionActivity.this);
        // The dialog is 80% of the screen width, e.g. 1080 px gives 864 px.
        lp.width = (int) (width * 0.8);
        window.setAttributes(lp);
        TextView name = (TextView) window.findViewById(R.id.name);
        TextView btnOK = (TextView) window.findViewById(R.id.btnOK);
        TextView btnCancel = (TextView) window.findViewById(R.id.btnCancel);
        name.setText("是否确定退出当前评估?");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the whole questionnaire; answers already stored in mListSubmit
                // are cleared in onDestroy.
                TeachEvaQuestionActivity.this.finish();
                dialog.dismiss();
                dialog = null;
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }
}
