/*
 * Loads a student's energy total, latest activity entry, energy balls, trunk list and tree state
 * from three server endpoints, shows them, and lets the parent act on them. Requests go out
 * through mRequestUtil with this activity as listener. onSuccess matches the echoed url against
 * the three url fields and passes the JSON to dataDeal with flag 0, 1 or TYPE2. A home load is a
 * chain: the hello response starts the red-point request, and its response starts a tree request
 * with opCode, so one load fires three requests in that order. Water, soil and ball clicks send
 * more tree requests, and returning from a child screen or the EventBus string "1" restarts the
 * chain.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ModuleMoralEduMainAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ModuleMoralEduMainBallBean;
import com.xiao.parent.ui.bean.ModuleMoralEduMainBean;
import com.xiao.parent.ui.bean.ModuleMoralEduMainGroupListBean;
import com.xiao.parent.ui.bean.ModuleMoralEduMainOperateBean;
import com.xiao.parent.ui.bean.ModuleMoralEduMainRedPointBean;
import com.xiao.parent.ui.bean.ModuleMoralEduMainShowNews;
import com.xiao.parent.utils.CheckEmptyUtil;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.DialogMoralEduKaoPing;
import com.xiao.parent.view.DialogMoralEduLookTable;
import com.xiao.parent.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 优德课堂主界面
 *
 */
@ContentView(R.layout.activity_moraledu_main)
public class ModuleMoralEduMainActivity extends BaseActivity {

    /**
     * Holds the total energy from the hello response. It is only set when that value is non-empty,
     * so an empty total keeps the previous text, and tree responses never change it.
     */
    @ViewInject(R.id.textView_getPower)
    @SuppressWarnings("unused")
    private TextView textView_getPower;

    @ViewInject(R.id.textView_title)
    @SuppressWarnings("unused")
    private TextView textView_title;

    @ViewInject(R.id.textView_status)
    @SuppressWarnings("unused")
    private TextView textView_status;

    @ViewInject(R.id.textView_time)
    @SuppressWarnings("unused")
    private TextView textView_time;

    @ViewInject(R.id.textView_content)
    @SuppressWarnings("unused")
    private TextView textView_content;

    @ViewInject(R.id.textView_dongTai_getPoint)
    @SuppressWarnings("unused")
    private TextView textView_dongTai_getPoint;

    /**
     * Balls 1 to 5 map to energy list indexes 0 to 4, both when their text is set in dataDeal and
     * when a click sends that entry's energy ids.
     */
    @ViewInject(R.id.textView_ball1)
    @SuppressWarnings("unused")
    private TextView textView_ball1;

    @ViewInject(R.id.textView_ball2)
    @SuppressWarnings("unused")
    private TextView textView_ball2;

    @ViewInject(R.id.textView_ball3)
    @SuppressWarnings("unused")
    private TextView textView_ball3;

    @ViewInject(R.id.textView_ball4)
    @SuppressWarnings("unused")
    private TextView textView_ball4;

    @ViewInject(R.id.textView_ball5)
    @SuppressWarnings("unused")
    private TextView textView_ball5;

    @ViewInject(R.id.textView_getTree)
    @SuppressWarnings("unused")
    private TextView textView_getTree;

    @ViewInject(R.id.imageView_renwu)
    @SuppressWarnings("unused")
    private ImageView imageView_renwu;

    @ViewInject(R.id.dy_myListView)
    @SuppressWarnings("unused")
    private MyListView dy_myListView;

    @ViewInject(R.id.imageView_shuiHu)
    @SuppressWarnings("unused")
    private ImageView imageView_shuiHu;

    /**
     * Shows the water count as "X" plus the count from the latest tree response, and is hidden
     * when the count is zero or less.
     */
    @ViewInject(R.id.textView_shuihu_size)
    @SuppressWarnings("unused")
    private TextView textView_shuihu_size;

    @ViewInject(R.id.imageView_yangLiao)
    @SuppressWarnings("unused")
    private ImageView imageView_yangLiao;

    @ViewInject(R.id.textView_yangliao_size)
    @SuppressWarnings("unused")
    private TextView textView_yangliao_size;

    /**
     * Hidden when the tree response has an empty treeSize, otherwise shown with one of four images
     * picked by treeSize.
     */
    @ViewInject(R.id.imageView_middle_tree)
    @SuppressWarnings("unused")
    private ImageView imageView_middle_tree;

    /**
     * Scrolled back to the top after every tree response, so each water, soil or ball action
     * returns the view to the top.
     */
    @ViewInject(R.id.scrollView_main)
    @SuppressWarnings("unused")
    private ScrollView scrollView_main;

    /**
     * Each url is passed to mApiImpl to build its request and is compared with equals in onSuccess
     * to route the response, so a response only reaches dataDeal when its url matches one of these
     * three strings exactly.
     */
    private String url_prtMoralityHello = "/API/parent/morality/prtMoralityHelloV460.do";
    private String url_prtMoralityTree = "/API/parent/morality/prtMoralityTreeV460.do";
    private String url_prtMoralityAssessRedPoints = "/API/parent/prtMoralityAssessRedPointsV460.do";

    /**
     * Flag for tree responses in dataDeal. The hello and red-point responses use the literals 0
     * and 1.
     */
    public static final int TYPE2 = 2;
    /**
     * Copied from mLoginModel in initViews and sent with every request. They must be set before
     * prtMoralityHello runs.
     */
    private String schoolId;
    private String studentId;
    private String talkId;

    //首页数据
    private ModuleMoralEduMainBean moduleMoralEduMainBean;
    //主页面右下角动态显示的内容
    private ModuleMoralEduMainShowNews moduleMoralEduMainShowNews;
    //根据操作树，小水壶，粪便 返回的值
    private ModuleMoralEduMainOperateBean moduleMoralEduMainOperateBean;
    //测评红点情况
    private ModuleMoralEduMainRedPointBean moduleMoralEduMainRedPointBean;
    private ModuleMoralEduMainAdapter moduleMoralEduMainAdapter;
    //球列表
    private List<ModuleMoralEduMainBallBean> ballList;
    //下拉列表
    private List<ModuleMoralEduMainGroupListBean> bottomList;
    /**
     * Sent as the operation of the tree request that ends each load chain. No code here reassigns
     * it, so that request always carries an empty operation.
     */
    private String opCode = "";
    /**
     * Kept as fields so the anonymous button listeners built with them can call dismiss on the
     * dialog after it has been created and shown.
     */
    private DialogMoralEduKaoPing dialogMoralEduKaoPing;
    private DialogMoralEduLookTable dialogMoralEduLookTable;
    /**
     * Red dot on the task entry. It is shown only when the red-point response's noRedNum parses to
     * a number above zero.
     */
    @ViewInject(R.id.imageView_renWu_point)
    @SuppressWarnings("unused")
    private ImageView imageView_renWu_point;

    /**
     * Registers with EventBus first, then fills the ids and empty beans, then starts the load
     * chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initViews();
        // Must come after initViews, because the request reads schoolId, talkId and studentId,
        // which are still null before it.
        prtMoralityHello();
    }

    /**
     * Reads the login ids and gives every bean field a fresh empty instance. Until the first
     * responses arrive, click handlers read these empty beans: for example, a water click before
     * any tree response reads the empty operate bean's water count.
     */
    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        talkId = mLoginModel.talkId;
        moduleMoralEduMainBean = new ModuleMoralEduMainBean();
        moduleMoralEduMainShowNews =new ModuleMoralEduMainShowNews();
        moduleMoralEduMainOperateBean = new ModuleMoralEduMainOperateBean();
        moduleMoralEduMainRedPointBean = new ModuleMoralEduMainRedPointBean();
        ballList = new ArrayList<ModuleMoralEduMainBallBean>();
        bottomList = new ArrayList<ModuleMoralEduMainGroupListBean>();
    }

    /**
     * 访问首页的数据
     */
    private void prtMoralityHello() {
        // Each request sets this activity as the response listener again before sending, so the
        // shared request helper reports back here whatever set it last.
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        // The hello request carries the school, talk and student ids. Its response is handled as
        // flag 0 in dataDeal.
        RequestParams params = mApiImpl.prtMoralityHello(url_prtMoralityHello, schoolId, talkId, studentId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 操作树，粪便，小水壶
     */
    private void prtMoralityTree(String operation) {
        // Unlike the other two requests, no progress dialog is shown here, although onSuccess and
        // onFailure still call closeProgressDialog. Every response is handled as TYPE2, whatever
        // the operation.
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.prtMoralityTree(url_prtMoralityTree, schoolId, talkId, studentId, operation);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * 测评
     */
    private void prtMoralityAssessRedPoints() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        // Sends the class id straight from mLoginModel, together with the cached school and
        // student ids. The response is handled as flag 1.
        RequestParams params = mApiImpl.prtMoralityAssessRedPoints(url_prtMoralityAssessRedPoints, mLoginModel.studentClassId, schoolId, studentId);
        mRequestUtil.httpRequest(this, params);
    }

    /**
     * Handles taps from the xUtils Event binding. The water, soil and ball cases return early on a
     * fast double tap, while back, the task entry and the "all" entry do not.
     */
    @Event(value = {R.id.tvBack, R.id.relatView_chengzhang_all, R.id.textView_ball1, R.id.textView_ball2, R.id.textView_ball3, R.id.textView_ball4, R.id.textView_ball5, R.id.relativeLayout_renWu, R.id.linearLayout_yangLiao,R.id.linearLayout_shuiHu},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvBack://返回
                finish();
                break;
            case R.id.linearLayout_shuiHu://小水壶
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                String waterNum = moduleMoralEduMainOperateBean.getWaterNum();
                // A water request is sent only when the count string is non-empty and parses to a
                // value above zero. For example, "2" sends "water", while "0" or an empty string
                // shows the toast.
                if(!TextUtils.isEmpty(waterNum)&&!(Double.valueOf(waterNum)<=0)){
                    prtMoralityTree("water");
                }else{
                    Toast.makeText(ModuleMoralEduMainActivity.this,"亲,您的小水壶没水了奥",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.linearLayout_yangLiao://粪便
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                String soilNum = moduleMoralEduMainOperateBean.getSoilNum();
                // Same rule as water, using the soil count from the latest tree response and the
                // "soil" operation.
                if(!TextUtils.isEmpty(soilNum)&&!(Double.valueOf(soilNum)<=0)){
                    prtMoralityTree("soil");
                }else{
                    Toast.makeText(ModuleMoralEduMainActivity.this,"亲,您的肥料不足了奥",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.relativeLayout_renWu://优德任务
                // Every child screen here is opened with request code 0. onActivityResult ignores
                // the code and reacts only to the result code.
                Intent intent6 = new Intent(this, MoralEduTaskActivity.class);
                startActivityForResult(intent6, 0);
                break;
            case R.id.textView_ball3:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Ball 3 sends the energy ids of list index 2. The ball is hidden right away,
                // before the response arrives, and comes back only when a later hello response
                // sets the balls again.
                prtMoralityTree(moduleMoralEduMainBean.getEnergyList().get(2).getEnergyIds());
                textView_ball3.setVisibility(View.GONE);
                break;
            case R.id.textView_ball2:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Ball 2 sends index 1 and is then hidden locally.
                prtMoralityTree(moduleMoralEduMainBean.getEnergyList().get(1).getEnergyIds());
                textView_ball2.setVisibility(View.GONE);
                break;
            case R.id.textView_ball1:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Ball 1 sends index 0 and is then hidden locally.
                prtMoralityTree(moduleMoralEduMainBean.getEnergyList().get(0).getEnergyIds());
                textView_ball1.setVisibility(View.GONE);
                break;
            case R.id.textView_ball4:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Ball 4 sends index 3 and is then hidden locally.
                prtMoralityTree(moduleMoralEduMainBean.getEnergyList().get(3).getEnergyIds());
                textView_ball4.setVisibility(View.GONE);
                break;
            case R.id.textView_ball5:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Ball 5 sends index 4 and is then hidden locally.
                prtMoralityTree(moduleMoralEduMainBean.getEnergyList().get(4).getEnergyIds());
                textView_ball5.setVisibility(View.GONE);
                break;
            case R.id.relatView_chengzhang_all:

                // Opens the group screen for all trunks: an empty trunkId together with the full
                // trunk list from the last hello response.
                Intent intent = new Intent(this, MoralEduGroupActivity.class);
                intent.putExtra("subjectName", "全部");
                intent.putExtra("trunkId", "");
                // This cast throws ClassCastException if the list object that Gson produced is not
                // Serializable at runtime.
                intent.putExtra("subjectList", (Serializable) moduleMoralEduMainBean.getTrunkList());
                startActivityForResult(intent, 0);

                break;
        }
    }

    @Override
    public void onSuccess(String url, int statusCode, String code, String msg, JSONObject response) {
        closeProgressDialog();
        if (code.equals("1")) {
            if (url.equals(url_prtMoralityHello)) {
                dataDeal(0, response);
            }
            if (url.equals(url_prtMoralityAssessRedPoints)) {
                dataDeal(1, response);
            }
            // A tree response lands here for the chain's empty operation and for every water, soil
            // and ball action alike. In each case dataDeal redraws the counts and images from the
            // returned state.
            if (url.equals(url_prtMoralityTree)) {
                dataDeal(TYPE2, response);
            }
        } else {
            CommonUtil.StartToast(this, msg);
        }

    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        CommonUtil.StartToast(this, msg);
    }

    /**
     * Parses the response into the bean for its flag and updates the views. Flag 0 ends by
     * requesting red points, and flag 1 ends by requesting the tree, so the three flags always
     * arrive in the order 0, 1, TYPE2 for one load.
     */
    @Override
    public void dataDeal(int flag, JSONObject response) {
        switch (flag) {
            case 0:
                // Replaces the whole home bean. The ball click handlers and the list item listener
                // read this field when they fire, so they always use the latest hello data.
                moduleMoralEduMainBean = GsonTool.gson2Bean(response.toString(), ModuleMoralEduMainBean.class);
                moduleMoralEduMainShowNews = moduleMoralEduMainBean.getShowNews();
                //总积分
                if (!CheckEmptyUtil.isEmpty(moduleMoralEduMainBean.getTotalEnergy())) {
                    textView_getPower.setText(moduleMoralEduMainBean.getTotalEnergy());
                }
                //右下角动态
                if (!CheckEmptyUtil.isEmpty(moduleMoralEduMainShowNews.toString())) {

                    if (!CheckEmptyUtil.isEmpty(moduleMoralEduMainShowNews.getTitle())) {
                        textView_title.setText(moduleMoralEduMainShowNews.getTitle());
                    }
                    if (!CheckEmptyUtil.isEmpty(moduleMoralEduMainShowNews.getGrade())) {
                        textView_status.setText(moduleMoralEduMainShowNews.getGrade());
                        // Any "-" anywhere in the grade string colours it red, otherwise the money
                        // colour is used.
                        if (moduleMoralEduMainShowNews.getGrade().indexOf("-") != -1) {//含有负号
                            textView_status.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            textView_status.setTextColor(getResources().getColor(R.color.tv_money));
                        }
                    }
                    if (!CheckEmptyUtil.isEmpty(moduleMoralEduMainShowNews.getTime())) {
                        textView_time.setText(moduleMoralEduMainShowNews.getTime());
                    }
                    if (!CheckEmptyUtil.isEmpty(moduleMoralEduMainShowNews.getMsg())) {
                        textView_content.setText(moduleMoralEduMainShowNews.getMsg());
                    }
                    if (!CheckEmptyUtil.isEmpty(moduleMoralEduMainShowNews.getEnergy())) {
                        // A value with a "-" is shown as given in red. Otherwise a plus sign is
                        // added, so "5" shows "+5" in thin black.
                        if (moduleMoralEduMainShowNews.getEnergy().indexOf("-") != -1) {
                            textView_dongTai_getPoint.setText(moduleMoralEduMainShowNews.getEnergy());
                            textView_dongTai_getPoint.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            textView_dongTai_getPoint.setText("+" + moduleMoralEduMainShowNews.getEnergy());
                            textView_dongTai_getPoint.setTextColor(getResources().getColor(R.color.color_thin_black1));
                        }

                    }

                }
                //根据球的数量显示
                if (moduleMoralEduMainBean.getEnergyList() != null) {
                    // A null energy list skips this block and leaves every ball as it was.
                    if (moduleMoralEduMainBean.getEnergyList().size() > 0) {
                            // Only sizes 1 to 5 change the balls. Each case shows the first N
                            // balls and hides the rest, e.g. size 3 shows balls 1 to 3 and hides 4
                            // and 5. An empty list hides every ball. A size above 5 leaves every
                            // ball with its previous visibility and text.
                            switch (moduleMoralEduMainBean.getEnergyList().size()) {
                                case 1:
                                    textView_ball1.setVisibility(View.VISIBLE);
                                    textView_ball2.setVisibility(View.GONE);
                                    textView_ball3.setVisibility(View.GONE);
                                    textView_ball4.setVisibility(View.GONE);
                                    textView_ball5.setVisibility(View.GONE);
                                    textView_ball1.setText(moduleMoralEduMainBean.getEnergyList().get(0).getEnergy());
                                    break;
                                case 2:
                                    textView_ball1.setVisibility(View.VISIBLE);
                                    textView_ball2.setVisibility(View.VISIBLE);
                                    textView_ball3.setVisibility(View.GONE);
                                    textView_ball4.setVisibility(View.GONE);
                                    textView_ball5.setVisibility(View.GONE);
                                    textView_ball1.setText(moduleMoralEduMainBean.getEnergyList().get(0).getEnergy());
                                    textView_ball2.setText(moduleMoralEduMainBean.getEnergyList().get(1).getEnergy());
                                    break;
                                case 3:
                                    textView_ball1.setVisibility(View.VISIBLE);
                                    textView_ball2.setVisibility(View.VISIBLE);
                                    textView_ball3.setVisibility(View.VISIBLE);
                                    textView_ball4.setVisibility(View.GONE);
                                    textView_ball5.setVisibility(View.GONE);
                                    textView_ball1.setText(moduleMoralEduMainBean.getEnergyList().get(0).getEnergy());
                                    textView_ball2.setText(moduleMoralEduMainBean.getEnergyList().get(1).getEnergy());
                                    textView_ball3.setText(moduleMoralEduMainBean.getEnergyList().get(2).getEnergy());
                                    break;
                                case 4:
                                    textView_ball1.setVisibility(View.VISIBLE);
                                    textView_ball2.setVisibility(View.VISIBLE);
                                    textView_ball3.setVisibility(View.VISIBLE);
                                    textView_ball4.setVisibility(View.VISIBLE);
                                    textView_ball5.setVisibility(View.GONE);
                                    textView_ball1.setText(moduleMoralEduMainBean.getEnergyList().get(0).getEnergy());
                                    textView_ball2.setText(moduleMoralEduMainBean.getEnergyList().get(1).getEnergy());
                                    textView_ball3.setText(moduleMoralEduMainBean.getEnergyList().get(2).getEnergy());
                                    textView_ball4.setText(moduleMoralEduMainBean.getEnergyList().get(3).getEnergy());
                                    break;
                                case 5:
                                    textView_ball1.setVisibility(View.VISIBLE);
                                    textView_ball2.setVisibility(View.VISIBLE);
                                    textView_ball3.setVisibility(View.VISIBLE);
                                    textView_ball4.setVisibility(View.VISIBLE);
                                    textView_ball5.setVisibility(View.VISIBLE);
                                    textView_ball1.setText(moduleMoralEduMainBean.getEnergyList().get(0).getEnergy());
                                    textView_ball2.setText(moduleMoralEduMainBean.getEnergyList().get(1).getEnergy());
                                    textView_ball3.setText(moduleMoralEduMainBean.getEnergyList().get(2).getEnergy());
                                    textView_ball4.setText(moduleMoralEduMainBean.getEnergyList().get(3).getEnergy());
                                    textView_ball5.setText(moduleMoralEduMainBean.getEnergyList().get(4).getEnergy());
                                    break;
                                default:
                                    break;
                            }

                    } else {
                        // With an empty list, all five balls are hidden, whatever they showed
                        // before.
                        textView_ball1.setVisibility(View.GONE);
                        textView_ball2.setVisibility(View.GONE);
                        textView_ball3.setVisibility(View.GONE);
                        textView_ball4.setVisibility(View.GONE);
                        textView_ball5.setVisibility(View.GONE);
                    }
                }

                //适配器
                moduleMoralEduMainAdapter = new ModuleMoralEduMainAdapter(this, moduleMoralEduMainBean.getTrunkList());
                // A new adapter is built from the trunk list on every hello response, replacing
                // the previous one.
                dy_myListView.setAdapter(moduleMoralEduMainAdapter);
                moduleMoralEduMainAdapter.notifyDataSetChanged();
                // The item listener reads moduleMoralEduMainBean when tapped, so the position
                // indexes the trunk list of the most recent hello response and passes that entry's
                // name and trunkId together with the whole list.
                dy_myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(ModuleMoralEduMainActivity.this, MoralEduGroupActivity.class);
                        intent.putExtra("subjectName", moduleMoralEduMainBean.getTrunkList().get(position).getName());
                        intent.putExtra("trunkId", moduleMoralEduMainBean.getTrunkList().get(position).getTrunkId());
                        intent.putExtra("subjectList", (Serializable) moduleMoralEduMainBean.getTrunkList());
                        startActivityForResult(intent, 0);
                    }
                });
                //加载测评的小红点
                prtMoralityAssessRedPoints();
                break;
            case 1 :
                // The red-point bean is replaced whole. The dialog listeners below read its
                // announceId, markerId and assessName when tapped, not when built.
                moduleMoralEduMainRedPointBean = GsonTool.gson2Bean(response.toString(), ModuleMoralEduMainRedPointBean.class);
                //加载测评的小红点
                if(!CheckEmptyUtil.isEmpty(moduleMoralEduMainRedPointBean.getNoRedNum())){
                    // The dot is changed only when noRedNum is non-empty. For example, "3" shows
                    // it and "0" hides it, while an empty value keeps its current visibility.
                    if(TextUtils.isEmpty(moduleMoralEduMainRedPointBean.getNoRedNum())||Double.parseDouble(moduleMoralEduMainRedPointBean.getNoRedNum())<=0){
                        imageView_renWu_point.setVisibility(View.GONE);
                    }else{
                        imageView_renWu_point.setVisibility(View.VISIBLE);
                    }
                }
                // A non-empty announceId opens one dialog per red-point response. A type of "0"
                // opens the questionnaire dialog, and any other type, null included, opens the
                // table dialog.
                if (!CheckEmptyUtil.isEmpty(moduleMoralEduMainRedPointBean.getAnnounceId())) {
                    if ("0".equals(moduleMoralEduMainRedPointBean.getType())) {//测评问卷
                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_moraledu_kaoping, null);
                        // The field is assigned by create before the buttons can be tapped, so
                        // both listeners dismiss this same dialog.
                        dialogMoralEduKaoPing = new DialogMoralEduKaoPing.Builder(this)
                                .setKaopingButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ModuleMoralEduMainActivity.this, MoralityQuestionActivity.class);
                                        // The questionnaire screen gets the announceId and
                                        // markerId, and the table screen gets the assessName as
                                        // title instead of markerId.
                                        intent.putExtra("announceId", moduleMoralEduMainRedPointBean.getAnnounceId());
                                        intent.putExtra("markerId", moduleMoralEduMainRedPointBean.getMarkerId());
                                        startActivityForResult(intent, 0);
                                        // The child screen is started before the dialog is
                                        // dismissed. Its return then reloads the page through
                                        // onActivityResult.
                                        dialogMoralEduKaoPing.dismiss();
                                    }
                                })
                                .setCloseButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogMoralEduKaoPing.dismiss();
                                    }
                                })
                                .setView(dialogView)
                                .create();
                        dialogMoralEduKaoPing.show();
                    } else {//测评表格
                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_moraledu_looktable, null);
                        dialogMoralEduLookTable = new DialogMoralEduLookTable.Builder(this)
                                .setKaopingButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ModuleMoralEduMainActivity.this, MoralEduTableActivity.class);
                                        intent.putExtra("title", moduleMoralEduMainRedPointBean.getAssessName());
                                        intent.putExtra("announceId", moduleMoralEduMainRedPointBean.getAnnounceId());
                                        startActivityForResult(intent, 0);
                                        dialogMoralEduLookTable.dismiss();
                                    }
                                })
                                .setCloseButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogMoralEduLookTable.dismiss();
                                    }
                                })
                                .setMessage("请查看孩子" + moduleMoralEduMainRedPointBean.getAssessName())
                                .setView(dialogView)
                                .create();
                        dialogMoralEduLookTable.show();
                    }

                }
                // Runs whether or not a dialog was shown. It is the last step of the load chain
                // and brings in the water, soil and tree state.
                prtMoralityTree(opCode);
                break;
            case TYPE2:
                // The operate bean is replaced here, and the water and soil click checks read its
                // counts.
                moduleMoralEduMainOperateBean = GsonTool.gson2Bean(response.toString(), ModuleMoralEduMainOperateBean.class);
                if (!CheckEmptyUtil.isEmpty(moduleMoralEduMainOperateBean.getTrees())) {
                    textView_getTree.setText(moduleMoralEduMainOperateBean.getTrees());
                }
                //树枝下小水壶的样式
                int size = Integer.valueOf(moduleMoralEduMainOperateBean.getWaterNum());
                // Any water in stock shows the full kettle. Only at zero or less does nowWaterSize
                // choose the image: "1", "2" and "3" pick empty, half and full, and any other
                // value keeps the current image.
                if (size > 0) {
                    imageView_shuiHu.setImageResource(R.drawable.icon_dy_all_hu);
                } else {
                    String s1 = moduleMoralEduMainOperateBean.getNowWaterSize();
                    if (s1.equals("1")) {//无水壶
                        imageView_shuiHu.setImageResource(R.drawable.icon_dy_empty_hu);
                    } else if (s1.equals("2")) {//半水壶
                        imageView_shuiHu.setImageResource(R.drawable.icon_dy_half_hu);
                    } else if (s1.equals("3")) {//整水壶
                        imageView_shuiHu.setImageResource(R.drawable.icon_dy_all_hu);
                    }
                }
                //树枝下肥料的样式
                int size2 = Integer.valueOf(moduleMoralEduMainOperateBean.getSoilNum());
                // Same rule for soil: a positive soilNum shows the full image, otherwise
                // nowSoilSize "1", "2" or "3" chooses it, and other values keep the current image.
                if (size2 > 0) {
                    imageView_yangLiao.setImageResource(R.drawable.icon_all_siliao);
                } else {
                    String s2 = moduleMoralEduMainOperateBean.getNowSoilSize();
                    if (s2.equals("1")) {//无肥料
                        imageView_yangLiao.setImageResource(R.drawable.icon_dy_empty_sl);
                    } else if (s2.equals("2")) {//半肥料
                        imageView_yangLiao.setImageResource(R.drawable.icon_dy_half_siliao);
                    } else if (s2.equals("3")) {//满肥料
                        imageView_yangLiao.setImageResource(R.drawable.icon_all_siliao);
                    }
                }

                if(CheckEmptyUtil.isEmpty(moduleMoralEduMainOperateBean.getTreeSize())){
                    imageView_middle_tree.setVisibility(View.GONE);
                }else{
                    imageView_middle_tree.setVisibility(View.VISIBLE);
                    //树干的样式
                    String treeS = moduleMoralEduMainOperateBean.getTreeSize();
                    // Only "1" to "4" change the image. Any other non-empty value shows the tree
                    // with its previous image.
                    if(treeS.equals("1")){
                        imageView_middle_tree.setImageResource(R.drawable.icon_main_tree1);
                    }else if(treeS.equals("2")){
                        imageView_middle_tree.setImageResource(R.drawable.icon_main_tree2);
                    }else if(treeS.equals("3")){
                        imageView_middle_tree.setImageResource(R.drawable.icon_main_tree3);
                    }else if(treeS.equals("4")){
                        imageView_middle_tree.setImageResource(R.drawable.icon_main_tree4);
                    }
                }

                //小水壶个数
                if (Integer.valueOf(moduleMoralEduMainOperateBean.getWaterNum()) <= 0) {
                    // Hidden at zero or less, otherwise the count is shown with an "X" prefix, for
                    // example "3" becomes "X3". The soil label below follows the same rule.
                    textView_shuihu_size.setVisibility(View.GONE);
                } else {
                    textView_shuihu_size.setVisibility(View.VISIBLE);
                    textView_shuihu_size.setText("X" + moduleMoralEduMainOperateBean.getWaterNum());
                }
                //肥料
                if (Integer.valueOf(moduleMoralEduMainOperateBean.getSoilNum()) <= 0) {
                    textView_yangliao_size.setVisibility(View.GONE);
                } else {
                    textView_yangliao_size.setVisibility(View.VISIBLE);
                    textView_yangliao_size.setText("X" + moduleMoralEduMainOperateBean.getSoilNum());
                }
                // Posting delays the scroll until after the text and visibility changes above have
                // been laid out, so fullScroll with FOCUS_UP scrolls the resized content to the
                // top.
                scrollView_main.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView_main.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                break;
        }
    }

    /**
     * Runs on the main thread, because it updates the UI through the request chain. Only the exact
     * string "1" reloads, and any other String event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String message) {
        if("1".equals(message)){
            prtMoralityHello();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register in onCreate, so the bus no longer calls into this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CANCELED reloads. This is the result a child returns when it sets none, as
        // on back, while any other result code leaves the page unchanged.
        switch (resultCode) {
            case RESULT_CANCELED:
                prtMoralityHello();
                break;
        }
    }

}
