/*
 * Hosts two daily-health pages, each a fragment, in a ViewPager under a two-tab header. The
 * selected tab shows its indicator in blue 16sp text, and the other tab is grey 15sp. Swiping
 * (onPageSelected) and tapping a tab (onClick) both reset the two tabs through initState before
 * highlighting the chosen one. A returned RESULT_OK with request code 1001 makes the fragment
 * chosen by currentPageIndex reload its data. The activity makes no requests of its own, and its
 * response callbacks only close the progress dialog.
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
import com.xiao.parent.ui.fragment.DailyHealthLeftFragment;
import com.xiao.parent.ui.fragment.DailyHealthRightFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_daily_health)
public class ModuleDailyHealthActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.lLayoutTitleButton)
    private LinearLayout lLayoutTitleButton;
    @ViewInject(R.id.tvLeft)
    private TextView tvLeft;
    @ViewInject(R.id.tvLeftUnread)
    private TextView tvLeftUnread;
    @ViewInject(R.id.indicator1)
    private TextView indicator1;
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.tvRightUnread)
    private TextView tvRightUnread;
    @ViewInject(R.id.indicator2)
    private TextView indicator2;

    @ViewInject(R.id.activity_home_edufees_viewpager)
    private ViewPager viewPager;

    private MyPagerAdapter mAdapter;
    /**
     * The order fixes page positions: index 0 is the left fragment and index 1 the right one. The
     * adapter reads from this list, so it must be filled before setAdapter runs in setFragment.
     */
    private List<Fragment> mList = new ArrayList<Fragment>();

    private DailyHealthLeftFragment leftFragment;
    private DailyHealthRightFragment rightFragment;

    /**
     * Public and static, so one value is shared by every instance. Within this class it is only
     * read, in refreshData: 0 refreshes the left fragment, 1 the right, and any other value
     * refreshes neither.
     */
    public static int currentPageIndex = 0; //当前处于哪个界面
    //是否需要刷新数据
    private final int IS_NEED_REFRESH = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("每日健康");
        initViews();
    }

    @Override
    public void initViews() {
        leftFragment = new DailyHealthLeftFragment();
        rightFragment = new DailyHealthRightFragment();
        mList.add(leftFragment);
        mList.add(rightFragment);
        setFragment();
    }

    private void setFragment() {
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // The listener is attached after this call, so selecting page 0 here fires no
        // onPageSelected. The header keeps its layout styling until the first swipe or tap.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resetting both tabs first leaves exactly one tab highlighted after each page
                // change.
                initState();
                switch (position) {
                    case 0:
                        indicator1.setVisibility(View.VISIBLE);
                        tvLeft.setTextColor(getResources().getColor(R.color.color_258df4));
                        tvLeft.setTextSize(16);
                        break;
                    case 1:
                        indicator2.setVisibility(View.VISIBLE);
                        tvRight.setTextColor(getResources().getColor(R.color.color_258df4));
                        tvRight.setTextSize(16);
                        break;
                }
            }
        });
    }

    /**
     * Puts both tabs in the unselected look: indicators hidden, grey text, 15sp. Callers then
     * highlight the one selected tab.
     */
    private void initState() {
        indicator1.setVisibility(View.INVISIBLE);
        indicator2.setVisibility(View.INVISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.color_333333));
        tvLeft.setTextColor(getResources().getColor(R.color.color_333333));
        tvRight.setTextSize(15);
        tvLeft.setTextSize(15);
    }

    @Event({R.id.rlLeft, R.id.rlRight, R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLeft:
                initState();
                // false switches pages without the scroll animation. The styling is applied here
                // directly because onPageSelected fires only when the page actually changes.
                viewPager.setCurrentItem(0, false);
                indicator1.setVisibility(View.VISIBLE);
                tvLeft.setTextColor(getResources().getColor(R.color.color_258df4));
                tvLeft.setTextSize(16);
                break;
            case R.id.rlRight:
                initState();
                viewPager.setCurrentItem(1, false);
                indicator2.setVisibility(View.VISIBLE);
                tvRight.setTextColor(getResources().getColor(R.color.color_258df4));
                tvRight.setTextSize(16);
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    /**
     * Serves fragments straight from mList by position, so the page count follows the list size,
     * two here.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so no fragment reloads.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IS_NEED_REFRESH://当前方法的刷新动作是重新拉取数据
                    refreshData();
                    break;
            }
        }
    }

    /**
     * Chooses which fragment reloads from currentPageIndex, not from the ViewPager's current item.
     */
    private void refreshData() {
        if (currentPageIndex == 0) {
            leftFragment.refresh();
        } else if (currentPageIndex == 1) {
            rightFragment.refresh();
        }
    }

    @Override
    public void onSuccess(String url, int flag, String code, String msg, JSONObject obj) {
        closeProgressDialog();
    }


    @Override
    public void dataDeal(int whichData, JSONObject obj) {
    }


    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
    }
}
