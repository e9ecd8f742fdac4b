/*
 * Shows a three-page volunteer-service home screen: a ViewPager holds three fragments, and a row
 * of tabs marks the selected page with an indicator, a blue color and a larger text size. onCreate
 * sets the title texts and then builds the adapter, which reuses fragments the FragmentManager
 * kept or creates new ones. Swipes go through the page-change listener and tab taps go through
 * onClick. Both paths reset every tab with initState, highlight one tab and record the page in
 * currentPageIndex. A RESULT_OK return from AddVolunteerActivity, or a new intent with
 * isNeedRefresh set to true, calls refreshData, which reloads only the fragment at
 * currentPageIndex.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.fragment.VolunteerHomeFirstFragment;
import com.xiao.parent.ui.fragment.VolunteerHomeSecondFragment;
import com.xiao.parent.ui.fragment.VolunteerHomeThreeFragment;
import com.xiao.parent.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_volunteer_home)
public class ModuleVolunteerHomeActivity extends BaseActivity{
    @ViewInject(R.id.lLayoutTitleButton)
    private LinearLayout lLayoutTitleButton;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.activity_home_edufees_viewpager)
    private ViewPager viewPager;
    /**
     * Filled only by the MyPagerAdapter constructor, in the order first, second, three. getItem
     * uses the pager position directly as the index, so position 1 is always secondFragment, and
     * getCount is the list size.
     */
    public List<Fragment> mList=new ArrayList<>();

    @ViewInject(R.id.tvFirst)
    private TextView tvFirst;
    @ViewInject(R.id.tvSecond)
    private TextView tvSecond;
    @ViewInject(R.id.tvThird)
    private TextView tvThird;

    @ViewInject(R.id.indicator1)
    private TextView indicator1;
    @ViewInject(R.id.indicator2)
    private TextView indicator2;
    @ViewInject(R.id.indicator3)
    private TextView indicator3;

    @ViewInject(R.id.tvFirstUnread)
    private TextView tvFirstUnread;
    @ViewInject(R.id.tvSecondUnread)
    private TextView tvSecondUnread;
    @ViewInject(R.id.tvThirdUnread)
    private TextView tvThirdUnread;


    private MyPagerAdapter mAdapter;
    private VolunteerHomeFirstFragment firstFragment;
    private VolunteerHomeSecondFragment secondFragment;
    private VolunteerHomeThreeFragment threeFragment;
    /**
     * Static, so every instance of this activity shares one value; setFragment puts it back on the
     * first page the pager shows. refreshData reads it to pick the page to reload. Both the swipe
     * listener and the tab taps keep it in step with the pager.
     */
    public static int currentPageIndex = 0;
    /**
     * Request code sent with the AddVolunteerActivity launch and matched again in
     * onActivityResult.
     */
    private final int IS_NEED_REFRESH=1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        setFragment();
    }

    // 初始化Fragment
    private void setFragment() {
        // Building the adapter sets firstFragment, secondFragment and threeFragment and fills
        // mList. refreshData depends on these fields having been set here.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(mAdapter);
        // The page-change listener is attached only after this call, so selecting page 0 here runs
        // none of the highlight code; the starting tab look comes from the layout.
        viewPager.setCurrentItem(0);
        currentPageIndex = 0;
        // A tab tap also calls setCurrentItem, which reaches onPageSelected when the page actually
        // changes, so both paths apply the same styling.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 改变底部文字图标效果
                initState();
                currentPageIndex = position;
                switch (position) {
                    case 0:
                        indicator1.setVisibility(View.VISIBLE);
                        tvFirst.setTextColor(getResources().getColor(R.color.color_258df4));
                        tvFirst.setTextSize(16);
                        break;
                    case 1:
                        indicator2.setVisibility(View.VISIBLE);
                        tvSecond.setTextColor(getResources().getColor(R.color.color_258df4));
                        tvSecond.setTextSize(16);
                        break;
                    case 2:
                        indicator3.setVisibility(View.VISIBLE);
                        tvThird.setTextColor(getResources().getColor(R.color.color_258df4));
                        tvThird.setTextSize(16);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {


            }
        });
    }
    @Override
    public void initViews() {
        tvTitle.setText("志愿服务");
        tvText.setText("活动申请");
    }
    /**
     * xUtils binds these five view ids to this method, so every click on them comes through the
     * switch below.
     */
    @Event(value = {R.id.tvText,R.id.tvBack,R.id.rLayoutSecond,R.id.rLayoutFirst,R.id.rLayoutThird})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvText:
                // Skips rapid repeat taps so that two add screens cannot be opened at once.
                if(CommonUtil.isFastDoubleClick()){
                    return;
                }
                // The result returns to onActivityResult under IS_NEED_REFRESH.
                startActivityForResult(new Intent(ModuleVolunteerHomeActivity.this, AddVolunteerActivity.class), IS_NEED_REFRESH);
                break;
            case R.id.tvBack:
                finish();
                break;
            case R.id.rLayoutSecond:
                initState();
                // Passing false jumps straight to the page without a smooth scroll. The highlight
                // below matches what onPageSelected would apply.
                viewPager.setCurrentItem(1, false);
                indicator2.setVisibility(View.VISIBLE);
                tvSecond.setTextColor(getResources().getColor(R.color.color_258df4));
                tvSecond.setTextSize(16);
                currentPageIndex = 1;

                break;
            case R.id.rLayoutFirst:
                initState();
                viewPager.setCurrentItem(0, false);
                indicator1.setVisibility(View.VISIBLE);
                tvFirst.setTextColor(getResources().getColor(R.color.color_258df4));
                tvFirst.setTextSize(16);
                currentPageIndex = 0;

                break;
            case R.id.rLayoutThird:
                initState();
                viewPager.setCurrentItem(2, false);
                indicator3.setVisibility(View.VISIBLE);
                tvThird.setTextColor(getResources().getColor(R.color.color_258df4));
                tvThird.setTextSize(16);
                currentPageIndex = 2;

                break;
        }
    }
    // 重置为未选中状态
    private void initState() {
        indicator1.setVisibility(View.INVISIBLE);
        indicator2.setVisibility(View.INVISIBLE);
        indicator3.setVisibility(View.INVISIBLE);
        tvFirst.setTextColor(getResources().getColor(R.color.color_333333));
        tvSecond.setTextColor(getResources().getColor(R.color.color_333333));
        tvThird.setTextColor(getResources().getColor(R.color.color_333333));

        // Size 15 is the unselected size and 16 is the selected size; the color_333333 text color
        // above likewise replaces the selected color_258df4.
        tvFirst.setTextSize(15);
        tvSecond.setTextSize(15);
        tvThird.setTextSize(15);

    }
    // 当前页数据重新请求
    private void refreshData() {
        // Relies on setFragment having set the three fragment fields. An index outside 0 to 2
        // reloads nothing.
        if (currentPageIndex == 0){
            firstFragment.refresh();
        }else if (currentPageIndex == 1){
            secondFragment.refresh();
        } else if (currentPageIndex == 2){
            threeFragment.refresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an intent is delivered to this existing instance. The extra defaults to false,
        // so an intent without it leaves the pages unchanged.
        if(intent != null && intent.getBooleanExtra("isNeedRefresh",false)){
            refreshData();
        }
    }

    @Override
    public void onSuccess(String TAG, int code, String message, String str, JSONObject json) {
        // Only dismisses the progress dialog; the response contents are not used.
        closeProgressDialog();


    }

    @Override
    public void onFailure(String TAG, HttpException arg0, String arg1) {

        closeProgressDialog();
    }



    @Override
    public void dataDeal(int DealType, JSONObject json) {

    }

    /**
     * The constructor has side effects: it sets the activity's three fragment fields and appends
     * them to mList, and getItem and getCount only read that list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // When the activity is recreated, FragmentPagerAdapter finds its restored fragments by
            // tag instead of calling getItem. Looking those same fragments up here keeps the
            // fields pointing at the pages on screen, so refreshData reloads what is actually
            // shown.
            firstFragment = (VolunteerHomeFirstFragment) findPage(fm, 0);
            if (firstFragment == null) firstFragment = new VolunteerHomeFirstFragment();
            secondFragment = (VolunteerHomeSecondFragment) findPage(fm, 1);
            if (secondFragment == null) secondFragment = new VolunteerHomeSecondFragment();
            threeFragment = (VolunteerHomeThreeFragment) findPage(fm, 2);
            if (threeFragment == null) threeFragment = new VolunteerHomeThreeFragment();
            mList.add(firstFragment);
            mList.add(secondFragment);
            mList.add(threeFragment);
        }

        @Override
        public Fragment getItem(int arg0) {

            return mList.get(arg0);
        }

        @Override
        public int getCount() {

            return mList.size();
        }

    }
    // Page the fragment manager kept from a previous instance of this activity, or null.
    private Fragment findPage(FragmentManager fm, int position) {
        // Builds the tag that FragmentPagerAdapter gives each page, "android:switcher:" plus the
        // pager id plus the position; for position 1 the tag ends in ":1". viewPager must already
        // be injected, because its id is part of the tag.
        return fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; backing out of the add screen leaves the current page
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case IS_NEED_REFRESH:
                    refreshData();
                    break;

            }
        }
    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


}
