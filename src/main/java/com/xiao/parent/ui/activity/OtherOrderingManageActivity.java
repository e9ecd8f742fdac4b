/*
 * Hosts three ordering tabs as fragments switched by a radio group, and picks the starting tab
 * from a server reply. onCreate drops any fragments the system restored. initViews builds fresh
 * fragments and registers for EventBus, and getIndex then asks the server for an entrance value.
 * dataDeal stores flags in shared preferences and checks a radio button. That check change drives
 * showFragment, which hides the previous tab and shows the chosen one, and an EventBusOrder event
 * can switch tabs the same way.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.EventBusOrder;
import com.xiao.parent.ui.fragment.OrderingManageAddFragment;
import com.xiao.parent.ui.fragment.OrderingManageEvaluateFragment;
import com.xiao.parent.ui.fragment.OrderingManageOrderListFragment;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;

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
 * 第四方点餐管理
 */
@ContentView(R.layout.activity_ordering_manage)
public class OtherOrderingManageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    @ViewInject(R.id.tradiogroup)
    private RadioGroup radiogroup;
    @ViewInject(R.id.tradio0)
    private RadioButton tradio0;
    @ViewInject(R.id.tradio1)
    private RadioButton tradio1;
    @ViewInject(R.id.tradio2)
    private RadioButton tradio2;

    /**
     * Indexed by tab: 0 ordering, 1 evaluation, 2 order list. homeTabIndex and lastTabIndex both
     * index into it.
     */
    private BaseFragment[] mFragments;
    private OrderingManageAddFragment mAddFragment;        //点餐
    private OrderingManageEvaluateFragment mEvaluateFragment;     //食品评价
    private OrderingManageOrderListFragment mFormListFragment; //点餐订单

    /**
     * Tab currently shown, which showFragment hides on the next switch.
     */
    private int lastTabIndex;
    /**
     * Tab to show next. It is static, so every instance of this activity shares it, and initViews
     * resets it to 0.
     */
    public static int homeTabIndex;

    private String schoolId;
    private String talkId;
    private String entrance;
    private String orderEntrance = "/API/parent/prtEntranceV460.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the old tab fragments, but initViews
        // creates new instances. Removing the restored ones keeps them out of the container
        // alongside the new ones.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                ft.remove(restored);
            }
            ft.commit();
        }
        initViews();
        getIndex();
    }

    private void getIndex() {

        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getOrderIndex(orderEntrance,schoolId,talkId);
        mRequestUtil.httpRequest(this, params);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so a destroyed activity no longer receives
        // tab events.
        EventBus.getDefault().unregister(this);  //反注册EventBus
    }

    /***
     * 根据事件切换到指定的标签页
     * @param event 标志为8时按其下标选中标签
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChooseList(EventBusOrder event) {
        if (event.getFlag() == EventBusUtil.FLAG_ORDER_INDEX) {
           // Indices outside 0 to 2 are ignored. setChecked calls onCheckedChanged only when the
           // button was not already checked, so re-selecting the current tab does nothing.
           switch (event.getIndex()){
               case 0:
                   tradio0.setChecked(true);
                   break;
               case 1:
                   tradio1.setChecked(true);
                   break;
               case 2:
                   tradio2.setChecked(true);
                   break;
           }

        }

    }


    @Override
    public void initViews() {
        // EventBus throws if the same subscriber registers twice, so initViews must run only once
        // per instance.
        EventBus.getDefault().register(this);  //注册EventBus

        schoolId = mLoginModel.studentSchoolId;
        talkId = mLoginModel.talkId;

        homeTabIndex = 0;
        lastTabIndex = 0;
        tvTitle.setText(getString(R.string.title_ordering_home));
        radiogroup.setOnCheckedChangeListener(this);

        mAddFragment = new OrderingManageAddFragment();
        mEvaluateFragment = new OrderingManageEvaluateFragment();
        mFormListFragment = new OrderingManageOrderListFragment();

        mFragments = new BaseFragment[]{mAddFragment, mEvaluateFragment, mFormListFragment};

    }

    @Event(value = {R.id.tvBack})
    private void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.tradiogroup:
                switch (checkedId) {
                    case R.id.tradio0:// 点餐
                        homeTabIndex = 0;
                        showFragment();
                        break;
                    case R.id.tradio1: //配送评价
                        homeTabIndex = 1;
                        showFragment();
                        break;
                    case R.id.tradio2: //点餐订单
                        homeTabIndex = 2;
                        showFragment();
                        break;
                    default:
                        showFragment();
                        break;
                }
                break;
            default:
                showFragment();
                break;
        }

    }

    /**
     * 显示fragment
     */
    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Example: moving from tab 0 to tab 2 hides fragment 0, adds fragment 2 on first use,
        // shows it, then records 2 as the last tab. The add is skipped once a fragment is in the
        // container, so it is never added twice.
        ft.hide(mFragments[lastTabIndex]);
        if (!mFragments[homeTabIndex].isAdded()) {
            ft.add(R.id.fragment_container, mFragments[homeTabIndex]);
        }
        ft.show(mFragments[homeTabIndex]).commit();
        lastTabIndex = homeTabIndex;
    }


    @Override
    public void onSuccess(String url, int flag, String code, String message, JSONObject json) {
        closeProgressDialog();
        if (code.equals("1")) {
            if (url.equals(orderEntrance)) {
                dataDeal(0, json);
            }
        } else {
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String message) {
        closeProgressDialog();
        CommonUtil.StartToast(this, message);
    }

    @Override
    public void dataDeal(int key, JSONObject json) {
        switch (key) {
            case 0:
                entrance = json.optString("entrance");
                // These preferences are written before any radio button is checked, because the
                // check is what starts the tab switch.
                SharedPreferencesUtil.saveString(this, "ORDER_ID","");
                SharedPreferencesUtil.saveBoolean(this, "IS_REFRESH",true);

                // Entrance "0" opens the ordering tab in edit mode, and "1" opens the order list
                // with the empty view enabled. Any other value leaves the tabs untouched, although
                // the order id and refresh flag are still written.
                if (entrance.equals("0")) { //点餐
                    SharedPreferencesUtil.saveBoolean(this, "SHOW_EMPTY",false);
                    SharedPreferencesUtil.saveBoolean(this, "ORDER_IS_EDIT",true);
                    tradio0.setChecked(true);
                } else if (entrance.equals("1")) {  //列表
                    SharedPreferencesUtil.saveBoolean(this, "SHOW_EMPTY",true);
                    SharedPreferencesUtil.saveBoolean(this, "ORDER_IS_EDIT",false);
                    tradio2.setChecked(true);
                }

                break;

        }
    }
}
