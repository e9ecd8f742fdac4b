/*
 * Lets the user pick award themes from a two-level list of groups and children, with a text
 * filter, and returns the checked children to the caller. The caller passes earlier choices as the
 * "awardThemeList" extra. After getList loads the titles, exchangeData marks those earlier choices
 * as checked in mList. The adapter calls clickCheck to toggle a child and keep its group's count
 * in step. It calls clickStuFloat to open a mark dialog, whose confirmRightMode writes the mark
 * back to the same child. Pressing tvText runs setCheck, which refills the caller's list with
 * every checked child and returns it as the result.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ChooseAwardThemeAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AwardTheme;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.ClearEditText;
import com.xiao.parent.view.DialogEditAwardMark;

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
 * 选择评奖主题列表
 */
@ContentView(R.layout.activity_choose_award_theme)
public class ChooseAwardThemeActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ChooseAwardThemeAdapter.ChooseClickCheckListener, ChooseAwardThemeAdapter.ChooseClickStuFloatMarkListener, DialogEditAwardMark.DialogEditRuleMarkConfirmCallback {

    private String url_getAwardTitles = "/API/resource/award/getAwardTitlesV460.do";
    private ChooseAwardThemeAdapter mAdapter;
    private List<AwardTheme> mList;
    /**
     * The caller's list: on entry it holds the earlier choices; setCheck clears it and refills it
     * with the children now checked, and the same object is returned.
     */
    private List<AwardTheme.AwardThemeChild> mCheckList;
    @ViewInject(R.id.etFilter)
    private ClearEditText etFilter;
    /**
     * Reused on each keystroke; filterData clears it and rebuilds it from mList.
     */
    private List<AwardTheme> filterDataList;
    private boolean isSearch = false;
    private ExpandableListView listview;
    private DialogEditAwardMark dialogEditMark;
    /**
     * Set with currentChildPosition in clickStuFloat so confirmRightMode knows which child the
     * open dialog is editing.
     */
    private int currentGroupPosition;
    private int currentChildPosition;
    private boolean isClassFloat;
    private String objectType = "2";
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvText)
    private TextView tvText;

    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }

    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        String url = url_getAwardTitles;
        RequestParams params = mApiImpl.getAwardTitles(url, mLoginModel.studentSchoolId);
        mRequestUtil.httpRequest(this, params);
    }


    @Override
    public void initViews() {

        listview = mPullToRefresh.getRefreshableView();
        mList = new ArrayList<AwardTheme>();
        filterDataList = new ArrayList<AwardTheme>();
        tvTitle.setText("选择评奖主题");
        tvText.setText("完成");
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        listview.setGroupIndicator(null);
        listview.setOnChildClickListener(this);
        mCheckList = (List<AwardTheme.AwardThemeChild>) getIntent().getSerializableExtra("awardThemeList");
        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text switches the adapter to the filtered groups, and clearing the
                // text puts the full mList back.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    isSearch = true;
                    filterData(charSequence.toString());
                } else {
                    isSearch = false;
                    mAdapter.updateListView(mList);

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The adapter is bound to the still-empty mList; dataDeal later adds to the same list
        // object, so calling notifyDataSetChanged is enough.
        mAdapter = new ChooseAwardThemeAdapter(this, mList, this, this);
        listview.setAdapter(mAdapter);

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {

        filterDataList.clear();
        for (int i = 0; i < mList.size(); i++) {
            // A group whose name matches is kept whole, as the same object held in mList.
            String name = mList.get(i).getName();
            if (name.contains(filterStr) || name.startsWith(filterStr)) {
                filterDataList.add(mList.get(i));
            } else {   //判断子内容
                // Otherwise a copy of the group keeps only the matching children and records the
                // group's index in mList. For example, group 2 with children "A" and "B" under
                // filter "B" becomes a copy with groupPosition 2 that holds child B with
                // childPosition 1.
                AwardTheme dat = new AwardTheme();
                dat.setId(mList.get(i).getId());
                dat.setName(mList.get(i).getName());
                dat.setChooseCount(mList.get(i).getChooseCount());
                dat.setGroupPosition(i);
                List<AwardTheme.AwardThemeChild> childList = new ArrayList<>();
                for (int j = 0; j < mList.get(i).getChilds().size(); j++) {
                    String cName = mList.get(i).getChilds().get(j).getName();
                    if (cName.contains(filterStr) || cName.startsWith(filterStr)) {
                        // The child itself is not copied, so its check and mark state is shared
                        // with mList.
                        AwardTheme.AwardThemeChild ch = mList.get(i).getChilds().get(j);
                        ch.setChildPosition(j);
                        childList.add(ch);
                    }
                }
                if (childList.size() > 0) {
                    dat.setChilds(childList);
                    filterDataList.add(dat);
                }
            }

        }
        // 更新ListView
        try {
            if (filterDataList != null) {
                mAdapter.updateListView(filterDataList);
            }
            // Expands every shown group so the matching children are visible without tapping.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                listview.expandGroup(i);
            }
        } catch (Exception ex) {

        }

    }

    @Event({R.id.tvBack, R.id.tvText})
    private void onClick(View v) {

        if (CommonUtil.isFastDoubleClick()) return;

        switch (v.getId()) {

            case R.id.tvText:
                // Gathers from the full mList, not the filtered view, so choices hidden by the
                // current filter are still returned.
                setCheck();
                if (mCheckList.size() == 0) {
                    CommonUtil.StartToast(this, "您还没有选择评奖主题哦");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("awardThemeList", (Serializable) mCheckList);
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.tvBack:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * 设置勾选
     */
    private void setCheck() {
        mCheckList.clear();
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getChilds().size(); j++) {
                if (mList.get(i).getChilds().get(j).isCheck()) {
                    // Stores the parent group's name on each chosen child so the caller receives
                    // it with the child.
                    mList.get(i).getChilds().get(j).setGroupName(mList.get(i).getName());
                    mCheckList.add(mList.get(i).getChilds().get(j));
                }
            }
        }
    }

    @Override
    public void dataDeal(int type, JSONObject dataobject) {
        switch (type) {
            case 0:
                JSONArray dataArray = dataobject.optJSONArray("titleList");
                List<AwardTheme> list = GsonTool.jsonArray2List(dataArray, AwardTheme.class);
                mList.addAll(list);
                // When the caller passed earlier choices, they are marked again in the fresh data.
                if (mCheckList.size() > 0) {
                    exchangeData();
                }

                mAdapter.notifyDataSetChanged();
                Utils.noDataPullToRefreshExpandPerfect(mList, mPullToRefresh, llNoData);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int resultcode, String code, String msg, JSONObject object) {

        closeProgressDialog();
        // Any code other than "1" shows msg as a toast, and the list stays as it was.
        if (code.equals("1")) {
            if (url.equals(url_getAwardTitles)) {
                dataDeal(0, object);
            }
        } else {
            CommonUtil.StartToast(this, msg);
        }

    }

    @Override
    public void onFailure(String url, HttpException ex, String result) {

        closeProgressDialog();
    }


    /**
     * 将最近选中对象让mList获得
     */
    private void exchangeData() {

        // For each earlier choice, every group is searched for a child with the same id, and the
        // first match is checked, given the saved mark and counted. For example, if group A has
        // count 0 and children with ids 5 and 7, earlier choices [5, 7] leave A with count 2.
        for (int i = 0; i < mCheckList.size(); i++) {
            AwardTheme.AwardThemeChild child = mCheckList.get(i);
            for (int j = 0; j < mList.size(); j++) {
                AwardTheme groupMem = mList.get(j);
                int chooseCount = groupMem.getChooseCount();
                // 遍历该集合的子集
                for (int m = 0; m < groupMem.getChilds().size(); m++) {
                    if (groupMem.getChilds().get(m).getId().equals(child.getId())) {
                        groupMem.getChilds().get(m).setCheck(true);
                        groupMem.getChilds().get(m).setMark(child.getMark());
                        chooseCount++;
                        break;
                    }
                }
                // Written back even when nothing matched, in which case the count is unchanged.
                groupMem.setChooseCount(chooseCount);
            }
        }
    }

    private void expandAll() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listview.expandGroup(i);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves the child click unconsumed; checking and marks are handled by the
        // adapter callbacks.
        return false;
    }


    private void iniDialogEditMark(AwardTheme.AwardThemeChild mem) {
        // The dialog is built and wired once and then reused; setNewData loads the child being
        // edited each time.
        if (dialogEditMark == null) {
            dialogEditMark = new DialogEditAwardMark(this);
            dialogEditMark.setDialogBtn("取消", "确定");
            dialogEditMark.setOnConfirmListener(this);
        }
        dialogEditMark.setNewData(mem, objectType);
        dialogEditMark.getDialog().show();
    }

    @Override
    public void confirmLeftMode() {

    }

    @Override
    public void confirmRightMode(String val, String classVal, boolean whetherChangeVal, boolean whetherChangeClassVal) {
        // Only values the dialog reports as changed are written, so an untouched field keeps the
        // child's current mark.
        if (whetherChangeVal) {
            mList.get(currentGroupPosition).getChilds().get(currentChildPosition).setMark(val);
        }
        if (whetherChangeClassVal) {
            mList.get(currentGroupPosition).getChilds().get(currentChildPosition).setClassMark(classVal);
        }

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void clickCheck(int groupPosition, int childPosition) {
        AwardTheme.AwardThemeChild mem = mList.get(groupPosition).getChilds().get(childPosition);
        // The group's count follows each toggle; for example, a group at 2 with a checked child
        // falls to 1 when that child is tapped.
        int chooseCount = mList.get(groupPosition).getChooseCount();
        if (mem.isCheck()) {
            mem.setCheck(false);
            chooseCount--;
        } else {
            mem.setCheck(true);
            chooseCount++;
        }
        mList.get(groupPosition).setChooseCount(chooseCount);

        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void clickStuFloat(int groupPosition, int childPosition) {
        AwardTheme.AwardThemeChild mem = mList.get(groupPosition).getChilds().get(childPosition);
        // The positions are stored before the dialog opens, because confirmRightMode receives only
        // the values and relies on them to find the child.
        currentGroupPosition = groupPosition;
        currentChildPosition = childPosition;
        if (mem != null) {
            iniDialogEditMark(mem);
        }
    }

}
