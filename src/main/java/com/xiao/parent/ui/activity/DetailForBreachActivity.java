/*
 * Shows one discipline violation record. `initViews` takes the school and talk ids from the login
 * model and "ruleId" from the intent, then `getData` requests the detail. On a code-"1" reply,
 * `dataDeal` parses it into `BreachBean.BreachDetail`. It fills the event text, teacher and date,
 * an expanded list of violation types and a photo grid. Tapping a photo opens a preview from
 * `urls`, which `dataDeal` builds in grid order.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.BreachPicsAdapter;
import com.xiao.parent.ui.adapter.BreachTypesAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.BreachBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyExpandListview;
import com.xiao.parent.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 违纪详情
 */
@ContentView(value = R.layout.activity_detail_breach)
public class DetailForBreachActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.txtEvent)
    private TextView txtEvent;
    @ViewInject(R.id.txtMan)
    private TextView txtMan;
    @ViewInject(R.id.txtDate)
    private TextView txtDate;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.expandlist)
    private MyExpandListview expandlist;
    @ViewInject(R.id.gridview)
    private MyGridView gridview;

    /**
     * `onSuccess` compares the returned url with this path to route the reply to `dataDeal`.
     */
    private String url_breakRuleDetailV340 = "/API/parent/breakRuleDetailV634.do";

    private List<BreachBean.BreachTypes> mListType;
    private List<BreachBean.BreachPic> mListPic;

    /**
     * Taken once from the login model in `initViews` and sent with `ruleId` in `getData`.
     */
    private String schoolId, talkId;
    private String ruleId;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getData();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        talkId = mLoginModel.talkId;
        ruleId = getIntent().getStringExtra("ruleId");
        mListType = new ArrayList<>();
        // Empty lists until `dataDeal` replaces them with the parsed ones, which may be null.
        mListPic = new ArrayList<>();
        tvTitle.setText(getString(R.string.title_breachdetail));
        // The listener is attached before any data, and `urls` stays null until `dataDeal` fills
        // it.
        gridview.setOnItemClickListener(this);
    }

    private void getData() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams pm = mApiImpl.breakRuleDetailV340(url_breakRuleDetailV340,schoolId,ruleId,talkId);
        mRequestUtil.httpRequest(this, pm);
    }

    @Event({R.id.tvBack})
    private void onClick(View view) {
        // Taps that `isFastDoubleClick` reports are dropped.
        if(CommonUtil.isFastDoubleClick())return;
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the full URL array with the tapped grid position.
        CommonUtil.toPreviewPicActivityForOss(this,urls,position);
    }

    @Override
    public void onSuccess(String url, int requestCode, String code, String msg, JSONObject json) {
        closeProgressDialog();
        if (code.equals("1")) {
            if (url.equals(url_breakRuleDetailV340)) {
                dataDeal(0, json);
            }
        }else{
            // Any code other than "1" shows the server message as a toast.
            CommonUtil.StartToast(this,msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        // A failed request only closes the dialog.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject json) {
        switch (type) {
            case 0:
                BreachBean.BreachDetail item = GsonTool.gson2Bean(json.toString(), BreachBean.BreachDetail.class);
                mListType = item.types;
                mListPic = item.urlList;
                txtEvent.setText(item.msg);
                txtMan.setText(item.teacherName);
                txtDate.setText(item.ruleDate);
                // The type list is filled and every group expanded only when the list is
                // non-empty; otherwise it keeps no adapter.
                if (mListType!=null && mListType.size()>0){
                    expandlist.setAdapter(new BreachTypesAdapter(this,mListType));
                    for (int i=0;i<mListType.size();i++){
                        expandlist.expandGroup(i);
                    }
                }
                if (mListPic!=null && mListPic.size()>0){
                    gridview.setAdapter(new BreachPicsAdapter(this,mListPic));
                    // For example, two photos give urls[0] and urls[1], matching grid positions 0
                    // and 1.
                    urls = new String[mListPic.size()];
                    for (int i=0;i<mListPic.size();i++){
                        urls[i] = mListPic.get(i).url;
                    }
                }
                break;
        }
    }
}
