/*
 * Grade-and-class screen for adding students to a volunteer activity, keeping one running
 * selection across the screens it opens. The class list is fetched for the school and volunteerId,
 * and per-class and per-grade counts are derived from mListCheck by refreshShowList. Tapping a
 * class opens ChooseVolunteerStudentSecondPageActivity, and the search row opens
 * SearchVolunteerStudentActivity. Each receives the current selection and returns a replacement
 * that onActivityResult applies. Finishing sends the selection as a JSON array to the add-students
 * endpoint and closes with RESULT_OK once the server accepts it.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ChooseVolunteerStudentFirstPageAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AddVolunteerStuFirstBean;
import com.xiao.parent.ui.bean.AddVolunteerStuFirstBeanChild;
import com.xiao.parent.ui.bean.AddVolunteerStuSecondBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.DialogCommonTwoBtn;

import java.io.Serializable;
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
 * 邀请班级同学界面  一级界面
 */
@ContentView(R.layout.activity_choose_volunteer_in_student)
public class ChooseVolunteerStudentFirstPageActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.listview)
    private ExpandableListView listview;
    @ViewInject(R.id.noStudent)
    private ImageView noStudent;
    private DialogCommonTwoBtn hintDialog;
    private ChooseVolunteerStudentFirstPageAdapter mAdapterClass;

    private List<AddVolunteerStuFirstBean> mListClass;//班级列表
    private List<AddVolunteerStuSecondBean> mListCheck;//勾选的学生/班级列表

    @ViewInject(R.id.lLayoutSearch)
    private LinearLayout lLayoutSearch;


    private final String url_class_list = "/API/resource/resGradeAndClassListV610.do";//获取班级列表
    private final String url_resAddStudentListV610 = "/API/resource/resAddStudentListV610.do";//添加班级同学

    private String volunteerId;

    /**
     * Request codes that let onActivityResult tell which screen returned.
     */
    private static final int SEARCH_STU = 1001;//搜索学生列表
    private static final int CHOOSE_STU = 1002;//选择班级学生

    /**
     * clickGroup and clickChild remember the tapped class so that its count can be updated when
     * the second page returns.
     */
    private int clickGroup;
    private int clickChild;
    /**
     * It is subtracted from the grade total before the returned count is added.
     */
    private int lastNumForClass;//进入第二个界面之前当前班级已选择的同学数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getClassList();
    }

    @Override
    public void initViews() {
        tvTitle.setText("添加学生");
        tvText.setText("完成");
        volunteerId = getIntent().getStringExtra("volunteerId");

        mListClass = new ArrayList<>();
        // Always starts empty; any earlier selection is not read from the intent.
        mListCheck = new ArrayList<>();
        mAdapterClass = new ChooseVolunteerStudentFirstPageAdapter(this, mListClass);
        listview.setAdapter(mAdapterClass);
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    /**
     * 获取班级列表
     */
    private void getClassList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resGradeAndClassListV610(url_class_list, mLoginModel.studentSchoolId, volunteerId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 添加班级同学
     */
    private void resAddStudentListV610(String studentIdList) {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resAddStudentListV610(url_resAddStudentListV610, mLoginModel.studentSchoolId, volunteerId, studentIdList, mLoginModel.parentId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 保存
     */
    private void complete() {
        // With nothing selected, the user sees a toast and no request is sent.
        if (mListCheck == null || mListCheck.size() == 0) {
            CommonUtil.StartToast(this, "请选择学生");
            return;
        }

        // Each selected student becomes one object with studentId, studentName, classId and
        // className. putOpt skips null values, so a missing field is left out rather than sent as
        // null.
        JSONArray ar = new JSONArray();
        try {
            for (int i = 0; i < mListCheck.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("studentId", mListCheck.get(i).getStudentId());
                jsonObject.putOpt("studentName", mListCheck.get(i).getStudentName());
                jsonObject.putOpt("classId", mListCheck.get(i).getClassId());
                jsonObject.putOpt("className", mListCheck.get(i).getClassName());
                ar.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resAddStudentListV610(ar.toString());
    }

    @Event({R.id.tvBack, R.id.tvText, R.id.lLayoutSearch})
    private void onClick(View v) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvText:
                complete();
                break;
            case R.id.lLayoutSearch:
                Intent intent1 = new Intent(this, SearchVolunteerStudentActivity.class);
                // The search screen gets an empty classId plus the whole current selection.
                intent1.putExtra("classId", "");
                intent1.putExtra("volunteerId", volunteerId);
                intent1.putExtra("mListCheck", (Serializable) mListCheck);
                startActivityForResult(intent1, SEARCH_STU);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_STU:
                    List<AddVolunteerStuSecondBean> mListCheckTemp = (List<AddVolunteerStuSecondBean>) data.getSerializableExtra("mListCheck");
                    List<AddVolunteerStuSecondBean> mListCheckCurrentClassTemp = (List<AddVolunteerStuSecondBean>) data.getSerializableExtra("mListCheckCurrentClass");
                    // Counts are updated whenever the class list comes back, even when it is empty.
                    if (mListCheckCurrentClassTemp != null) {
                        // Worked example: if the grade total is 5 and this class had 2
                        // (lastNumForClass) and now returns 3, the class becomes 3 and the grade 5
                        // - 2 + 3 = 6.
                        int temp1 = mListCheckCurrentClassTemp.size();
                        mListClass.get(clickGroup).getClassList().get(clickChild).setHaveChooseNum(temp1);
                        mListClass.get(clickGroup).setHaveChooseNum(mListClass.get(clickGroup).getHaveChooseNum() - lastNumForClass + temp1);
                    }
                    // The selection is replaced wholesale by the returned list, which covers
                    // students from every class, not only the tapped one.
                    mListCheck.clear();
                    mListCheck.addAll(mListCheckTemp);
                    mAdapterClass.notifyDataSetChanged();
                    break;
                case SEARCH_STU:
                    mListCheckTemp = (List<AddVolunteerStuSecondBean>) data.getSerializableExtra("mListCheck");
                    // An empty or missing search result changes nothing. Otherwise every count is
                    // zeroed and then rebuilt from the new list, so counts never carry over from
                    // the old selection.
                    if (mListCheckTemp != null && mListCheckTemp.size() > 0) {
                        for (int i = 0; i < mListClass.size(); i++) {
                            for (int j = 0; j < mListClass.get(i).getClassList().size(); j++) {
                                mListClass.get(i).getClassList().get(j).setHaveChooseNum(0);
                            }
                            mListClass.get(i).setHaveChooseNum(0);
                        }
                        refreshShowList(mListCheckTemp);
                        mListCheck.clear();
                        mListCheck.addAll(mListCheckTemp);
                        mAdapterClass.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 刷新班级显示数
     */
    private void refreshShowList(List<AddVolunteerStuSecondBean> listCheck) {
        // For each student, finds classes with the same classId inside grades with the same
        // gradeValue, adding one to that class and to the grade. For example, two students in
        // class A of grade 1 add 2 to both counts. Counts are added on top of existing values, so
        // callers zero them first when recounting. There is no break, so every matching class is
        // counted.
        for (int i = 0; i < listCheck.size(); i++) {
            for (int j = 0; j < mListClass.size(); j++) {
                int temp1 = mListClass.get(j).getHaveChooseNum();
                for (int k = 0; k < mListClass.get(j).getClassList().size(); k++) {
                    if (TextUtils.equals(listCheck.get(i).getClassId(), mListClass.get(j).getClassList().get(k).getClassId())
                            && TextUtils.equals(listCheck.get(i).getGradeValue(), mListClass.get(j).getGradeValue())) {
                        temp1++;
                        mListClass.get(j).getClassList().get(k).setHaveChooseNum(mListClass.get(j).getClassList().get(k).getHaveChooseNum() + 1);
                        mListClass.get(j).setHaveChooseNum(temp1);
                    }
                }
            }
        }
    }

    @Override
    public void dataDeal(int type, JSONObject jsonObject) {
        switch (type) {
            case 0:
                // Reads the "gradeList" array; the previous list is cleared even when it is empty.
                List<AddVolunteerStuFirstBean> listTemp = GsonTool.jsonArray2List(jsonObject.optJSONArray("gradeList"), AddVolunteerStuFirstBean.class);
                mListClass.clear();
                if (listTemp != null && listTemp.size() > 0) {
                    mListClass.addAll(listTemp);
                }
                // Counts are derived from the selection; on the first load mListCheck is still
                // empty, so they stay as the server sent them.
                if (mListCheck.size() > 0) {
                    refreshShowList(mListCheck);
                }
                mAdapterClass.notifyDataSetChanged();
                if (mListClass.size() > 0) {
                    noStudent.setVisibility(View.GONE);
                } else {
                    noStudent.setVisibility(View.VISIBLE);
                }
                break;
            // Response to the add-students request: the caller gets RESULT_OK and this screen
            // closes.
            case 1:
                CommonUtil.StartToast(this, "添加成功");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int type, String rspCode, String rspMsg, JSONObject obj) {
        closeProgressDialog();
        if (rspCode.equals("1")) {
            // The request URL decides which handler runs, since both requests share this listener.
            if (url.equals(url_class_list)) {
                dataDeal(0, obj);
            }
            if (url.equals(url_resAddStudentListV610)) {
                dataDeal(1, obj);
            }
        } else {
            CommonUtil.StartToast(this, rspMsg);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String error) {
        closeProgressDialog();
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false keeps the default expand and collapse behaviour.
        mAdapterClass.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The tapped positions and the class's current count are saved before launching, because
        // onActivityResult relies on them.
        AddVolunteerStuFirstBeanChild bean = mListClass.get(groupPosition).getClassList().get(childPosition);
        clickGroup = groupPosition;
        clickChild = childPosition;

        Intent intent = new Intent(this, ChooseVolunteerStudentSecondPageActivity.class);
        intent.putExtra("classId", bean.getClassId());
        intent.putExtra("className", bean.getClassName());
        intent.putExtra("gradeName", mListClass.get(groupPosition).getGradeName());
        intent.putExtra("mListCheck", (Serializable) mListCheck);
        intent.putExtra("volunteerId", volunteerId);
        lastNumForClass = bean.getHaveChooseNum();
        startActivityForResult(intent, CHOOSE_STU);
        // Returning false does not consume the click; the selection itself happens on the second
        // page.
        return false;
    }

}
