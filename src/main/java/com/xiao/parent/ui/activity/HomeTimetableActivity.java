/*
 * Fetches the class timetable for the logged-in student and shows it in two expandable lists
 * inside an ExcelPanelLayout: a left column and the main content. Both adapters are created once
 * in initViews over the same list. dataDeal therefore refreshes them by refilling that list in
 * place, notifying both adapters and expanding every group. The request is sent once from
 * onCreate, and its reply is routed through onSuccess to dataDeal.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.HomeTimetableAdapter;
import com.xiao.parent.ui.adapter.HomeTimetableLeftAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.TimetableBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyExpandListview;
import com.xiao.parent.view.excelpanel.ExcelPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_timetable)
public class HomeTimetableActivity extends BaseActivity
{

    @ViewInject(R.id.tvTitle)
    private TextView title;
    @ViewInject(R.id.excelPanel)
    private ExcelPanelLayout excelPanel;
    @ViewInject(R.id.expandContent)
    private MyExpandListview expandContent;

    @ViewInject(R.id.expandLeft)
    private MyExpandListview expandLeft;

    private HomeTimetableAdapter mAdapter;

    private HomeTimetableLeftAdapter mLeftAdapter;

    /**
     * Shared by both adapters. It must be changed in place, not reassigned, or the adapters would
     * keep showing the old list.
     */
    private List<TimetableBean> list;

    private String schoolId;
    private String classId;
    private final String url = "/API/parent/schedulenewV460.do";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();

        getData();
    }

    @Override
    public void initViews()
    {
        schoolId = mLoginModel.studentSchoolId;
        classId = mLoginModel.studentClassId;

        title.setText("课表");

        list = new ArrayList<>();

        excelPanel.setBlockLayout();

        mAdapter = new HomeTimetableAdapter(this, list);
        expandContent.setAdapter(mAdapter);

        mLeftAdapter = new HomeTimetableLeftAdapter(this, list);
        expandLeft.setAdapter(mLeftAdapter);
    }

    private void getData()
    {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getClassTimeTable(url,
                schoolId, classId);
        mRequestUtil.httpRequest(this, params);
    }


    //点击事件
    @Event({R.id.tvBack})
    private void onClick(View v)
    {
        // Returns early when CommonUtil.isFastDoubleClick reports a fast repeat tap.
        if (CommonUtil.isFastDoubleClick())
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.tvBack:
                finish();
                break;

        }
    }


    @Override
    public void onSuccess(String url, int responseCode, String code, String message, JSONObject response)
    {
        closeProgressDialog();
        if (code.equals("1"))
        {
            // Compares against the field, because the url parameter shadows it.
            if (url.equals(this.url))
            {
                dataDeal(0, response);
            }
        }
        else
        {
            CommonUtil.StartToast(HomeTimetableActivity.this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String message)
    {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int position, JSONObject response)
    {
        switch (position)
        {
            case 0:
                try
                {
                    // getJSONArray throws if "list" is absent or is not an array. The catch then
                    // leaves the previous rows and adapters untouched.
                    JSONArray array = response.getJSONArray("list");
                    List<TimetableBean> temp = GsonTool.jsonArray2List(array, TimetableBean.class);
                    // Cleared before refilling so the rows are replaced rather than appended. A
                    // null parse result leaves the timetable empty.
                    list.clear();
                    if (temp != null)
                    {
                        list.addAll(temp);
                    }
                    mAdapter.notifyDataSetChanged();
                    mLeftAdapter.notifyDataSetChanged();
                    // Groups are expanded only after both adapters are notified, because the group
                    // count comes from the refreshed data.
                    expandAll();
                }
                catch (JSONException e)
                {
                }
                break;

        }
    }


    private void expandAll()
    {
        // Both lists are expanded using the content adapter's group count, which keeps the groups
        // of the two columns open in step.
        for (int i = 0; i < mAdapter.getGroupCount(); i++)
        {
            expandContent.expandGroup(i);

            expandLeft.expandGroup(i);
        }
    }

}
