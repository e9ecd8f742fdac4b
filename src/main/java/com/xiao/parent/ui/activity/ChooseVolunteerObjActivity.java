/*
 * Lets the user pick recruitment targets, either whole grades or single classes, and returns them
 * to the caller. The grade list is fetched once on creation; when it arrives, dataDeal marks the
 * grades and classes already passed in through the "objects" extra. Taps on a grade header
 * (clickView, called by the adapter), on a class row and on the whole-school checkbox all edit the
 * same check flags in mListClass, and each keeps the grade flag and the checkbox in step.
 * complete() turns those flags into the result list and returns it together with allSchool.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.adapter.ChooseVolunteerObjAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ChooseVolunteerObjBean;
import com.xiao.parent.ui.bean.ChooseVolunteerShowBean;
import com.xiao.parent.ui.bean.ClassBeanCommon;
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

@ContentView(R.layout.activity_choose_volunteer_obj)
public class ChooseVolunteerObjActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, CompoundButton.OnCheckedChangeListener, CommonClickOneViewListener {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.listview)
    private ExpandableListView listview;
    @ViewInject(R.id.noStudent)
    private ImageView noStudent;
    private ChooseVolunteerObjAdapter mAdapterClass;

    private List<ChooseVolunteerObjBean> mListClass;//班级列表
    private List<ChooseVolunteerShowBean> mListCheck;//勾选的学生/班级列表

    @ViewInject(R.id.cBoxAllChoose)
    private CheckBox cBoxAllChoose;

    /**
     * "0" while the whole-school box is checked and "1" otherwise; any other incoming value is
     * normalised to "1" in initViews, and the value is returned as-is in the result intent.
     */
    private String allSchool;

    private final String url_class_list = "/API/resource/resVolunteerObjectsV610.do";//获取班级列表

    /**
     * Set just before this class itself calls setChecked on cBoxAllChoose, so onCheckedChanged
     * only updates allSchool and clears the flag instead of rewriting every class's check state.
     */
    private boolean isBeiDongAllCheck = false;//是否是被动改变全校的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because the response handler reads mListCheck and the adapter
        // that it creates.
        initViews();
        getClassList();
    }

    @Override
    public void initViews() {
        tvTitle.setText("招募对象");
        tvText.setText("确定");
        allSchool = getIntent().getStringExtra("allSchool");
        // This setChecked runs before the listener is attached, so it does not fire
        // onCheckedChanged.
        if (TextUtils.equals(allSchool, "0")) {
            cBoxAllChoose.setChecked(true);
        } else {
            allSchool = "1";
            cBoxAllChoose.setChecked(false);
        }

        mListClass = new ArrayList<>();
        // The caller's earlier selection, re-applied once the grade list loads; it is null when no
        // "objects" extra was passed.
        mListCheck = (List<ChooseVolunteerShowBean>) getIntent().getSerializableExtra("objects");
        if (mListCheck == null) {
            mListCheck = new ArrayList<>();
        }
        // The adapter draws straight from mListClass, and this activity acts as its
        // CommonClickOneViewListener, so grade-header taps arrive in clickView.
        mAdapterClass = new ChooseVolunteerObjAdapter(this, mListClass, this);
        listview.setAdapter(mAdapterClass);
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
        // Attached last so that the initial setChecked above does not trigger it.
        cBoxAllChoose.setOnCheckedChangeListener(this);
    }

    /**
     * 获取班级列表
     */
    private void getClassList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.resVolunteerObjectsV610(url_class_list, mLoginModel.studentSchoolId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 保存
     */
    private void complete() {
        // The result is rebuilt from the flags on every call. A fully checked grade becomes one
        // type "1" entry with an empty classId; otherwise each checked class becomes a type "2"
        // entry. For example, a grade with 3 classes all checked gives one entry, while 2 of 3
        // checked gives two entries.
        mListCheck.clear();
        for (int i = 0; i < mListClass.size(); i++) {
            if (mListClass.get(i).isAllCheck()) {
                mListCheck.add(new ChooseVolunteerShowBean("1", mListClass.get(i).getGradeName(), mListClass.get(i).getClassType(), mListClass.get(i).getGradeIndex(), ""));
            } else {
                for (int j = 0; j < mListClass.get(i).getClassList().size(); j++) {
                    if (mListClass.get(i).getClassList().get(j).isCheck()) {
                        mListCheck.add(new ChooseVolunteerShowBean("2", mListClass.get(i).getClassList().get(j).getClassName(), mListClass.get(i).getClassType(), mListClass.get(i).getGradeIndex(), mListClass.get(i).getClassList().get(j).getClassId()));
                    }
                }
            }
        }


        // With nothing selected, the user sees a toast and stays on this screen.
        if (mListCheck == null || mListCheck.size() == 0) {
            CommonUtil.StartToast(this, "请选择招募对象");
            return;
        }

        Intent intent = new Intent();
        // The cast is needed because putExtra takes a Serializable; the list was built as an
        // ArrayList.
        intent.putExtra("objects", (Serializable) mListCheck);
        intent.putExtra("allSchool", allSchool);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Event({R.id.tvBack, R.id.tvText})
    private void onClick(View v) {
        // Ignores repeated taps that arrive too quickly, so that complete() or finish() runs once.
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
        }
    }

    @Override
    public void dataDeal(int type, JSONObject jsonObject) {
        switch (type) {
            case 0:
                // Replaces any earlier content with the server's "objectList" array.
                List<ChooseVolunteerObjBean> listTemp = GsonTool.jsonArray2List(jsonObject.optJSONArray("objectList"), ChooseVolunteerObjBean.class);
                mListClass.clear();
                if (listTemp != null && listTemp.size() > 0) {
                    mListClass.addAll(listTemp);
                }

                if (mListClass.size() > 0) {
                    noStudent.setVisibility(View.GONE);
                } else {
                    noStudent.setVisibility(View.VISIBLE);
                }

                // Re-applies the saved selection. A type "1" entry is matched by gradeIndex and
                // checks that grade and all its classes. Any other entry is matched by classId,
                // which checks only that class and expands its group. Grade flags are not
                // recomputed for class matches.
                if (mListCheck.size() > 0) {
                    for (int i = 0; i < mListCheck.size(); i++) {
                        if (TextUtils.equals(mListCheck.get(i).getObjectType(), "1")) {
                            for (int j = 0; j < mListClass.size(); j++) {
                                if (TextUtils.equals(mListClass.get(j).getGradeIndex(), mListCheck.get(i).getGradeIndex())) {
                                    mListClass.get(j).setAllCheck(true);
                                    for (int k = 0; k < mListClass.get(j).getClassList().size(); k++) {
                                        mListClass.get(j).getClassList().get(k).setCheck(true);
                                    }
                                    break;
                                }
                            }
                        } else {
                            for (int j = 0; j < mListClass.size(); j++) {
                                for (int k = 0; k < mListClass.get(j).getClassList().size(); k++) {
                                    if (TextUtils.equals(mListClass.get(j).getClassList().get(k).getClassId(), mListCheck.get(i).getClassId())) {
                                        mListClass.get(j).getClassList().get(k).setCheck(true);
                                        listview.expandGroup(j);
                                        // Pushing j to the end also ends the outer loop, so only
                                        // the first class with that id is marked.
                                        j = mListClass.size();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                mAdapterClass.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int type, String rspCode, String rspMsg, JSONObject obj) {
        closeProgressDialog();
        // Only rspCode "1" is treated as success; any other code shows the server's message.
        if (rspCode.equals("1")) {
            if (url.equals(url_class_list)) {
                dataDeal(0, obj);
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
        // Returning false leaves the normal expand and collapse to the list; the refresh lets the
        // adapter redraw the header.
        mAdapterClass.notifyDataSetChanged();
        return false;
    }

    @Override
    public void clickView(int groupPosition) {
        ChooseVolunteerObjBean bean = mListClass.get(groupPosition);
        if (bean.isAllCheck()) {//变为没有选全
            bean.setAllCheck(false);
            for (int i = 0; i < mListClass.get(groupPosition).getClassList().size(); i++) {
                mListClass.get(groupPosition).getClassList().get(i).setCheck(false);
            }
            if (cBoxAllChoose.isChecked()) {
                isBeiDongAllCheck = true;
                cBoxAllChoose.setChecked(false);
            }
        } else {
            bean.setAllCheck(true);
            for (int i = 0; i < mListClass.get(groupPosition).getClassList().size(); i++) {
                mListClass.get(groupPosition).getClassList().get(i).setCheck(true);
            }
            //当一个年级全选的时候，判断是否所有年级都全选了
            if (checkIsAllChoose()) {
                if (!cBoxAllChoose.isChecked()) {
                    isBeiDongAllCheck = true;
                    cBoxAllChoose.setChecked(true);
                }
            }
        }
        mAdapterClass.notifyDataSetChanged();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Checking a class recomputes the grade flag from all of its classes. Unchecking a class
        // clears the grade flag and the whole-school box at once.
        ClassBeanCommon classBeanCommon = mListClass.get(groupPosition).getClassList().get(childPosition);
        if (!classBeanCommon.isCheck()) {//点击选上
            classBeanCommon.setCheck(true);
            //是否选全的判断
            boolean b = true;
            for (int i = 0; i < mListClass.get(groupPosition).getClassList().size(); i++) {
                if (!mListClass.get(groupPosition).getClassList().get(i).isCheck()) {
                    b = false;
                    break;
                }
            }
            mListClass.get(groupPosition).setAllCheck(b);
            //当一个年级全选的时候，判断是否所有年级都全选了
            if (checkIsAllChoose()) {
                if (!cBoxAllChoose.isChecked()) {
                    isBeiDongAllCheck = true;
                    cBoxAllChoose.setChecked(true);
                }
            }
        } else {//点击取消
            classBeanCommon.setCheck(false);
            mListClass.get(groupPosition).setAllCheck(false);
            if (cBoxAllChoose.isChecked()) {
                isBeiDongAllCheck = true;
                cBoxAllChoose.setChecked(false);
            }
        }
        mAdapterClass.notifyDataSetChanged();
        // Returning false does not consume the click.
        return false;
    }

    /**
     * 判断是否每个年级都选全了
     */
    private boolean checkIsAllChoose() {
        // A grade counts only when its own flag is set. An empty list returns true, but the
        // checkbox listener returns early in that case.
        for (int i = 0; i < mListClass.size(); i++) {
            if (!mListClass.get(i).isAllCheck()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Before the list has loaded, the checkbox change is ignored and allSchool is left
        // unchanged.
        if (mListClass == null || mListClass.size() == 0) {
            return;
        }
        if (isChecked) {
            allSchool = "0";
        } else {
            allSchool = "1";
        }
        // A user tap sets every class and grade to the new value. A change made by this class only
        // consumes the flag, so selections the user made by hand are kept.
        if (!isBeiDongAllCheck) {
            if (isChecked) {
                setAllChoose(true);
            } else {
                setAllChoose(false);
            }
            mAdapterClass.notifyDataSetChanged();
        } else {
            isBeiDongAllCheck = false;
        }
    }


    /**
     * Sets the class flags and the grade flag together, so each grade's flag stays consistent with
     * its classes.
     */
    private void setAllChoose(boolean check) {
        for (int i = 0; i < mListClass.size(); i++) {
            for (int j = 0; j < mListClass.get(i).getClassList().size(); j++) {
                mListClass.get(i).getClassList().get(j).setCheck(check);
            }
            mListClass.get(i).setAllCheck(check);
        }
    }

}
