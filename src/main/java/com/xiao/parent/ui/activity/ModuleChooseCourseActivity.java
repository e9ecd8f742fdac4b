/*
 * Lists the student's course-selection entries and opens the matching selection screen when one is
 * tapped. On creation it takes the school, class and student ids from the login model, sends a
 * single list request and, on success, replaces the adapter's list with the parsed entries. A
 * tapped entry's type chooses the target screen: "0" goes to the ordinary selection screen and "1"
 * to the C73 screen, with different extras for each.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.OtherChooseCourseAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ChooseCourseBean;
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

@ContentView(R.layout.activity_main_common_listview_nodivider)
public class ModuleChooseCourseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;//顶部Title

    @ViewInject(R.id.listview)
    private PullToRefreshListView mPullToRefresh;//选课选中列表
    private OtherChooseCourseAdapter mAdapter;
    /**
     * Created once in initViews and handed to the adapter. dataDeal changes its contents in place,
     * so the adapter keeps the same list reference.
     */
    private List<ChooseCourseBean> mList;

    private String schoolId, classId, studentId;

    private String url_chooseCourse = "/API/parent/prtXuankeListV500.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        classId = mLoginModel.studentClassId;
        studentId = mLoginModel.studentId;
        mList = new ArrayList<>();
        tvTitle.setText(getString(R.string.main_module_ecourse));
        // Pull-to-refresh is switched off, so the list is filled only by the single getList call
        // made in onCreate.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefresh.setOnItemClickListener(this);
        mAdapter = new OtherChooseCourseAdapter(this, mList);
        mPullToRefresh.setAdapter(mAdapter);
        Utils.noDataPullToRefreshForECourse(this, mPullToRefresh);
    }

    /**
     * 获取数据
     */
    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.chooseCourse(url_chooseCourse, schoolId, classId, studentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({
            R.id.tvBack
    })
    private void onClick(View V) {
        if (CommonUtil.isFastDoubleClick())
            return;

        switch (V.getId()) {
            case R.id.tvBack: {//返回
                finish();
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mList == null || mList.size() == 0)
            return;
        // The pull-to-refresh list view puts a header row at position 0, so entries start at 1;
        // for example, tapping position 3 reads mList.get(2).
        if (position == 0)
            return;
        if (CommonUtil.isFastDoubleClick())
            return;
        ChooseCourseBean bean = mList.get(position - 1);
        // An entry with no status or no type is ignored, because both are needed to choose the
        // screen and build its extras.
        if (bean == null || TextUtils.isEmpty(bean.status)) {
            return;
        }

        String status = bean.status;

        if (TextUtils.isEmpty(bean.type))
            return;
        // The two types send different extras: "0" passes grade and term, while "1" passes id,
        // status, title and a time label. Any other type opens nothing.
        if (TextUtils.equals(bean.type, "0")) {//最新的选课，和老的选课
            Intent intent = new Intent(this, ChooseCourseOrdinaryActivityV500.class);
            intent.putExtra("grade", bean.grade);
            intent.putExtra("term", bean.term);//选课表term 1 第一学期，2第二学期
            startActivity(intent);
        }
        else if (TextUtils.equals(bean.type, "1")) {//七巧板
            Intent intent = new Intent(this, ChooseCourseC73Activity.class);
            intent.putExtra("xuankeId", bean.xuankeId);
            intent.putExtra("status", status);
            intent.putExtra("title", bean.title);
            // Status "0" gives the start-time label plus startDate. Status "1" or "2" gives the
            // end-time label plus endDate, and any other status gives an empty string.
            intent.putExtra("time", status.equals("0") ? "开始时间：" + bean.startDate : status.equals("1") ? "结束时间：" + bean.endDate : status.equals("2") ? "结束时间：" + bean.endDate : "");
            startActivity(intent);
        }

    }

    @Override
    public void onSuccess(String url, int type, String state, String message, JSONObject data) {
        closeProgressDialog();
        // Called on both success and failure, so the list's refresh state is always reset once a
        // response arrives.
        mPullToRefresh.onRefreshComplete();
        if (state.equals("1")) {
            if (url.equals(url_chooseCourse)) {
                dataDeal(0, data);
            }
        } else {
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String message) {
        // A failed request shows no toast; the list keeps what it already held.
        closeProgressDialog();
        mPullToRefresh.onRefreshComplete();
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case 0:// 选课
                // Entries come from the "list" array of the response data and are turned into
                // ChooseCourseBean objects through GsonTool.
                List<ChooseCourseBean> list = GsonTool.jsonArray2List(data.optJSONArray("list"), ChooseCourseBean.class);
                // Clearing before addAll makes each successful response replace the entries rather
                // than add to them.
                if (mList != null && mList.size() > 0)
                    mList.clear();
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

}
