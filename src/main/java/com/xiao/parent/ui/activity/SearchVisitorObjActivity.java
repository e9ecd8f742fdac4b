/*
 * Lets a parent choose whom a visit request is for: the child named in the intent, a teacher from
 * a stored list passed in, or a teacher found by a name search on the server. initViews fills the
 * header and the local list from intent extras and wires the search box. Pressing the keyboard's
 * search key hides the local section, shows the result list and calls getList. The reply reaches
 * onSuccess, which hands the JSON to dataDeal to refill mListSearch and refresh the adapter. A
 * pick from any of these three sources ends the screen with RESULT_OK and an intent whose "isStu"
 * flag tells the child apart from a teacher; for a teacher, id, name and phone are added.
 */
package com.xiao.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.SearchVisitorObjAdapter;
import com.xiao.parent.ui.adapter.SearchVisitorObjLocalAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.VisitorBean;
import com.xiao.parent.ui.bean.VisitorSearchBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.ClearEditText;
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
 * 搜索申请访客对象：教工
 */
@ContentView(R.layout.activity_search_visitor_obj)
public class SearchVisitorObjActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tvStuName)
    private TextView tvStuName;
    @ViewInject(R.id.etFilter)
    private ClearEditText etFilter;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.tvCancel)
    private TextView tvCancel;
    @ViewInject(R.id.listviewLocal)
    private MyListView listviewLocal;
    @ViewInject(R.id.rLayoutTeacherLocal)
    private RelativeLayout rLayoutTeacherLocal;
    @ViewInject(R.id.lLayoutLocalData)
    private LinearLayout lLayoutLocalData;
    @ViewInject(R.id.rLayoutChild)
    private RelativeLayout rLayoutChild;
    private String stuName;
    /**
     * Backing list for mAdapter; dataDeal clears and refills it in place so the adapter keeps
     * pointing at the same list object.
     */
    private List<VisitorSearchBean> mListSearch;
    private SearchVisitorObjAdapter mAdapter;
    private String searchName;
    private final String url_prtSearchTeacherV620 = "/API/parent/prtSearchTeacherV620.do";
    /**
     * Teachers passed in under "localObj"; when null or empty the local section stays hidden.
     */
    private List<VisitorBean.VisitorTeacherBean> mListLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        stuName = getIntent().getStringExtra("stuName");
        // The child row shows only when the caller says the child has a teacher; a missing extra
        // defaults to false and hides it.
        boolean isHaveTeacher = getIntent().getBooleanExtra("childIsHaveTeacher", false);
        if(isHaveTeacher){
            rLayoutChild.setVisibility(View.VISIBLE);
        }else{
            rLayoutChild.setVisibility(View.GONE);
        }
        tvStuName.setText(stuName);
        // Unchecked cast of the serialized extra; it must hold VisitorTeacherBean items for the
        // click handler below to read them.
        mListLocal = (List<VisitorBean.VisitorTeacherBean>) getIntent().getSerializableExtra("localObj");
        //本地存储的数据
        if(mListLocal!=null && mListLocal.size()>0){
            SearchVisitorObjLocalAdapter localAdapter = new SearchVisitorObjLocalAdapter(this, mListLocal);
            listviewLocal.setAdapter(localAdapter);

            rLayoutTeacherLocal.setVisibility(View.VISIBLE);
            //设置监听
            listviewLocal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes straight into mListLocal, the same list handed to the
                    // local adapter.
                    VisitorBean.VisitorTeacherBean bean = mListLocal.get(position);
                    String visitorPersonId = bean.getVisitorPersonId();
                    String visitorPersonName = bean.getVisitorPersonName();
                    String phone = bean.getPhone();

                    Intent intent = new Intent();
                    intent.putExtra("visitorPersonId", visitorPersonId);
                    intent.putExtra("visitorPersonName", visitorPersonName);
                    intent.putExtra("visitorPersonPhone", phone);
                    // isStu false tells the caller the extras describe a teacher; search results
                    // in onItemClick use the same keys.
                    intent.putExtra("isStu", false);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }else{
            rLayoutTeacherLocal.setVisibility(View.GONE);
        }

        mListSearch = new ArrayList<>();
        mAdapter = new SearchVisitorObjAdapter(this, mListSearch);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);

        // 搜索框的键盘搜索键点击回调
        etFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = etFilter.getText().toString().trim();
                    // An empty or all-space query shows a toast and sends nothing.
                    if (searchName.length() > 0) {

                        // The local section is hidden and the result list shown before the reply
                        // arrives, so the old results stay visible until dataDeal refreshes them.
                        lLayoutLocalData.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);

                        hideKeyboard(etFilter);
                        getList();
                    } else {
                        CommonUtil.StartToast(SearchVisitorObjActivity.this, "请输入要搜索的内容");
                    }

                    // Returning true consumes the search action; other actions return false so the
                    // default handling goes ahead.
                    return true;
                }
                return false;
            }
        });

        // 搜索框的文本变化实时监听
        etFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty box has an effect here: it brings the local data back and hides
                // the search results, while other edits change nothing until search is pressed.
                if (s.length() == 0) {
                    lLayoutLocalData.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 按姓名搜索教工
     */
    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // The query sends the school id and the trimmed name kept in searchName.
        RequestParams params = mApiImpl.prtSearchTeacherV620(url_prtSearchTeacherV620, mLoginModel.studentSchoolId,searchName);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvCancel,R.id.tvStuName})
    private void onClick(View v) {
        switch (v.getId()) {

            // Choosing the child returns only isStu true, with no id, name or phone.
            case R.id.tvStuName:
                Intent intent = new Intent();
                intent.putExtra("isStu", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            case R.id.tvCancel:
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Search results map teacherId, teacherName and teacherPhone onto the same extra keys used
        // for local teachers.
        VisitorSearchBean bean = mListSearch.get(position);
        String visitorPersonId = bean.getTeacherId();
        String visitorPersonName = bean.getTeacherName();
        String phone = bean.getTeacherPhone();

        Intent intent = new Intent();
        intent.putExtra("visitorPersonId", visitorPersonId);
        intent.putExtra("visitorPersonName", visitorPersonName);
        intent.putExtra("visitorPersonPhone", phone);
        intent.putExtra("isStu", false);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    public void onSuccess(String tag, int id, String status, String message, JSONObject json) {
        closeProgressDialog();
        // The reply is routed by tag alone; dataDeal then reads the "list" array.
        if(TextUtils.equals(tag,url_prtSearchTeacherV620)){
            //{"message":"ok","list":[],"status":"1"}
            dataDeal(0,json);
        }

    }

    @Override
    public void dataDeal(int id, JSONObject json) {
        switch (id) {
            case 0:
                // The null check below covers GsonTool returning null for a missing or empty
                // array.
                List<VisitorSearchBean> list = GsonTool.jsonArray2List(json.optJSONArray("list"),VisitorSearchBean.class);
                mListSearch.clear();
                if(list!=null && list.size()>0){
                    mListSearch.addAll(list);
                }

                // With no results the toast shows and the view falls back to local data instead of
                // an empty list.
                if(mListSearch.size()==0){
                    CommonUtil.StartToast(this, "未搜到内容~");

                    lLayoutLocalData.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailure(String tag, HttpException ex, String content) {
        // On failure only the dialog closes; the result list keeps what it showed and no message
        // appears.
        closeProgressDialog();
    }
}
