/*
 * Shows a two-page ViewPager with a call fragment and a manage fragment, under two tab headers
 * whose underline views mark the selected page. The page can change in three ways: a tap on a
 * header, a swipe reported to onPageSelected, or a "refreshManage" string posted on the default
 * EventBus. Each of these moves the pager and swaps the underlines, and flgPage tracks the page
 * that is showing. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * so it receives events only between those two calls. The network and dataDeal callbacks from the
 * base class are left empty here.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.fragment.NetPhoneCallFragment;
import com.xiao.parent.ui.fragment.NetPhoneManageFragment;
import com.xiao.parent.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_net_phone_home)
public class NetPhoneHomeActivity extends BaseActivity {
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.vpNetPhone)
    private ViewPager vpNetPhone;
    @ViewInject(R.id.lLayoutCall)
    private LinearLayout lLayoutCall;
    @ViewInject(R.id.tvTitleCall)
    private TextView tvTitleCall;
    @ViewInject(R.id.lineCall)
    private View lineCall;
    @ViewInject(R.id.lLayoutManage)
    private LinearLayout lLayoutManage;
    @ViewInject(R.id.tvTitleManage)
    private TextView tvTitleManage;
    @ViewInject(R.id.lineMange)
    private View lineMange;
    /**
     * Created once in initFragment and set as the pager's adapter. It fills mList when it is
     * constructed.
     */
    private MyPagerAdapter mAdapterFragment;
    /**
     * "0" means the call tab and "1" the manage tab. It must agree with the pager position and the
     * two underline views.
     */
    private String flgPage = "0";//当前页面  0是拨打   1是管理

    /**
     * Pages in pager order: index 0 is the call page and index 1 the manage page. The adapter
     * constructor fills this list.
     */
    private List<Fragment> mList = new ArrayList<>();
    /**
     * Used only to call newInstance in the adapter. The pages shown are the returned instances,
     * not this object.
     */
    private NetPhoneCallFragment callFragment = new NetPhoneCallFragment();
    /**
     * Like callFragment, used only to call newInstance. The manage page is the instance that call
     * returns.
     */
    private NetPhoneManageFragment manageFragment = new NetPhoneManageFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy. Without this call, messageEventFragment never
        // receives the "refreshManage" event.
        EventBus.getDefault().register(this);
        initFragment();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onSuccess(String url, int responseCode, String result_code, String result_msg, JSONObject json) {

    }

    @Override
    public void onFailure(String url, HttpException ex, String result_msg) {

    }

    @Override
    public void dataDeal(int param, JSONObject json) {

    }


    @Event({R.id.tvBack,R.id.lLayoutCall,R.id.lLayoutManage})
    private void onClick(View v){
        // Fast repeated taps are dropped before any branch runs, including the back button.
        if(CommonUtil.isFastDoubleClick()){
            return;
        }
        switch (v.getId()){
            case R.id.tvBack:
                finish();
                break;
            case R.id.lLayoutCall:
                // Does nothing when the call page is already showing. Otherwise it swaps the
                // underlines, records "0" and jumps to page 0 without animation.
                if(TextUtils.equals("1",flgPage)) {
                    lineCall.setVisibility(View.VISIBLE);
                    lineMange.setVisibility(View.INVISIBLE);
                    flgPage = "0";
                    vpNetPhone.setCurrentItem(0,false);
                }
                break;
            case R.id.lLayoutManage:
                // Mirror of the call branch. It acts only when page 0 is showing and jumps to page
                // 1 without animation.
                if(TextUtils.equals("0",flgPage)) {
                    lineCall.setVisibility(View.INVISIBLE);
                    lineMange.setVisibility(View.VISIBLE);
                    flgPage = "1";
                    vpNetPhone.setCurrentItem(1,false);
                }
                break;
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Built on the support fragment manager, so the pages are fragments attached to this
        // activity through the FragmentPagerAdapter.
        mAdapterFragment = new MyPagerAdapter(getSupportFragmentManager());
        vpNetPhone.setAdapter(mAdapterFragment);
        // Swipes arrive in onPageSelected, which keeps flgPage and the underlines matched to the
        // position. A setCurrentItem call that changes the page also arrives here and writes the
        // same values again.
        vpNetPhone.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position)
                {
                    case 0:
                        flgPage = "0";
                        lineCall.setVisibility(View.VISIBLE);
                        lineMange.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        flgPage = "1";
                        lineCall.setVisibility(View.INVISIBLE);
                        lineMange.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Clears mList before adding the two pages. Without the clear, a second adapter would
         * append a third and a fourth page.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            mList.clear();
            mList.add(callFragment.newInstance());
            mList.add(manageFragment.newInstance());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment. The position stays within 0 and 1 because getCount
            // reports mList.size(), which is 2.
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFragment(String msg) {
        if ("refreshManage".equals(msg)) {
            lineMange.setVisibility(View.VISIBLE);
            lineCall.setVisibility(View.INVISIBLE);
            vpNetPhone.setCurrentItem(1,false);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so the activity stops receiving EventBus messages once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
