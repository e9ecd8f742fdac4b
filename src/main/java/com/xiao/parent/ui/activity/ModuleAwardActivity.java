package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ModuleAwardEntranceCodeBean;
import com.xiao.parent.ui.fragment.StuAwardApproveFragment;
import com.xiao.parent.ui.fragment.StuAwardFragment;
import com.xiao.parent.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 表扬
 */
@ContentView(R.layout.activity_module_award_home)
public class ModuleAwardActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;// 顶部Title
    /**
     * Index of the selected pager page: 0 for awards, 1 for approval, matching the order of mList.
     */
    private int pageFlg;//当前所在的viewPager 0表扬、1审核

    private String parentId, schoolId, approveEnable;
    private MyPagerAdapter mAdapter;

    @ViewInject(R.id.rl_award)
    private RelativeLayout rl_award;// 表扬
    @ViewInject(R.id.rl_check)
    private RelativeLayout rl_check;// 审核

    @ViewInject(R.id.tv_award)
    private TextView tv_award;// 表扬
    @ViewInject(R.id.tv_check)
    private TextView tv_check;// 审核

    @ViewInject(R.id.indicator1)
    private TextView indicator1;
    @ViewInject(R.id.indicator2)
    private TextView indicator2;
    @ViewInject(R.id.activity_home_edufees_viewpager)
    private ViewPager viewPager;// 内容区域

    @ViewInject(R.id.iv_award_red)
    private ImageView iv_award_red;
    @ViewInject(R.id.iv_check_red)
    private ImageView iv_check_red;

    @ViewInject(R.id.ll_fragment_title)
    private LinearLayout ll_fragment_title;
    @ViewInject(R.id.linearLayout)
    private LinearLayout linearLayout;
    @ViewInject(R.id.linearLayout_indicator)
    private LinearLayout linearLayout_indicator;

    @ViewInject(R.id.ivAddOrApprove)
    private ImageView ivAddOrApprove;

    private ModuleAwardEntranceCodeBean moduleAwardEntranceCodeBean;
    private String url_getApproveEnableAndDotsV460 = "/API/parent/award/getApproveEnableAndDotsV460.do";


    public List<Fragment> mList = new ArrayList<>();
    private StuAwardFragment stuAwardFragment = new StuAwardFragment();
    private StuAwardApproveFragment stuAwardApproveFragment = new StuAwardApproveFragment();//指定审核人页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("学生奖励");
        initViews();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        parentId = mLoginModel.parentId;
        // The award fragment is always at index 0; the approval fragment is appended only when
        // approval is enabled, so index 1 exists only then.
        mList.add(stuAwardFragment);
        // The pager gets no adapter until this request returns; the tabs and pages are built in
        // dataDeal.
        getApproveEnableAndDots();
    }

    /**
     * 刷新未读数和表彰审核是否开通
     */
    private void getApproveEnableAndDots() {
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.getApproveEnableAndDots(url_getApproveEnableAndDotsV460, schoolId, parentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({
            R.id.tvBack,
            R.id.rl_award,
            R.id.rl_check,
            R.id.ivAddOrApprove
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();// 返回
                break;
            case R.id.rl_award:// 表扬
                checkLeft();
                break;
            case R.id.rl_check:// 审核
                checkRight();
                break;
            case R.id.ivAddOrApprove:// add/check
                Intent intent = new Intent(this, AddOrEditAwardActivity.class);
                intent.putExtra("isAdd", true);
                startActivityForResult(intent, ADD_SUCCESS);
                break;
        }
    }

    /**
     * Request code for the add screen; a RESULT_OK reply switches to approval and refreshes it.
     */
    private final int ADD_SUCCESS = 1992;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 重写方法，接收返回的数据
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {// 判断请求码和结果码
            switch (requestCode) {
                case ADD_SUCCESS:// 添加新表彰
                    // 跳转到审核页面并刷新数据
                    checkRight();
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof StuAwardApproveFragment) {
                            stuAwardApproveFragment = (StuAwardApproveFragment) fragment;
                        }
                    }
                    stuAwardApproveFragment.refresh();
                    break;
            }

        }

    }

    /**
     * 点击最左边
     */
    private void checkLeft() {
        pageFlg = 0;
        initState();
        viewPager.setCurrentItem(pageFlg, false);
        indicator1.setVisibility(View.VISIBLE);

        tv_award.setTextColor(getResources().getColor(R.color.color_258df4));

        // The add button is visible on both tabs.
        ivAddOrApprove.setVisibility(View.VISIBLE);
    }

    /**
     * 点击最右边
     */
    private void checkRight() {
        pageFlg = 1;
        initState();
        viewPager.setCurrentItem(pageFlg, false);
        indicator2.setVisibility(View.VISIBLE);

        tv_check.setTextColor(getResources().getColor(R.color.color_258df4));

        ivAddOrApprove.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String url, int type, String state, String message, JSONObject data) {
        closeProgressDialog();
        // The response is handled without checking state, so dataDeal runs for any reply to this
        // URL.
        if (TextUtils.equals(url, url_getApproveEnableAndDotsV460)) {
            dataDeal(0, data);
        }
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case 0:// 是否开启表彰审批
                moduleAwardEntranceCodeBean = GsonTool.gson2Bean(data.toString(), ModuleAwardEntranceCodeBean.class);

                // The award tab's dot is always hidden; only the approval dot depends on the
                // response.
                iv_award_red.setVisibility(View.GONE);
                /**
                 * 审核消息dotNum 0：无 1：有
                 */
                if ("0".equals(moduleAwardEntranceCodeBean.getApproveUnread())) {
                    iv_check_red.setVisibility(View.GONE);
                } else {
                    iv_check_red.setVisibility(View.VISIBLE);
                }

                approveEnable = moduleAwardEntranceCodeBean.getApproveEnable();// 1 开通审核 0 为未开通

                // 是否开启审核
                if ("0".equals(moduleAwardEntranceCodeBean.getApproveEnable())) {
                    linearLayout.setVisibility(View.GONE);
                    linearLayout_indicator.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout_indicator.setVisibility(View.VISIBLE);
                    // Appended each time this branch runs, so dataDeal must run only once per
                    // activity or the page is added twice.
                    mList.add(stuAwardApproveFragment);
                }

                // A new adapter is built over mList after its final size is known.
                mAdapter = new MyPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(mAdapter);
                viewPager.setCurrentItem(pageFlg);
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int flg) {// 选中
                        switch (flg) {
                            case 0:// 表扬
                                checkLeft();
                                break;
                            case 1:// 审核
                                checkRight();
                                break;
                        }
                    }

                    @Override
                    public void onPageScrolled(int pos, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int pos) {
                    }
                });
                // Always ends on the award tab, whatever page was selected before the response.
                checkLeft();

                break;
        }
    }

    /**
     * Pages come straight from mList; the fragments are created once as fields and reused.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

    }

    /**
     * 初始化title等状态
     */
    private void initState() {

        // Both tabs are reset to the unselected style before the caller highlights one.
        indicator1.setVisibility(View.INVISIBLE);
        indicator2.setVisibility(View.INVISIBLE);

        tv_award.setTextColor(getResources().getColor(R.color.color_thin_black2));
        tv_check.setTextColor(getResources().getColor(R.color.color_thin_black2));
    }

    @Override
    public void onFailure(String url, HttpException ex, String message) {
        closeProgressDialog();
    }
}
