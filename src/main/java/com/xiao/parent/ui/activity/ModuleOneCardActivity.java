/*
 * Shows two fragment pages in a ViewPager, with two text tabs above it that both switch pages and
 * mirror the selected page. Each page change or tab tap first greys both tabs through initState,
 * then colours the active tab and swaps in its highlighted icon. The fragment list mList is filled
 * once in initViews and read by the pager adapter. The header action opens the reminder settings
 * screen for a result, and a RESULT_OK reply makes the left fragment reload. The network callbacks
 * only close the progress dialog.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.fragment.OneCardLeftFragment;
import com.xiao.parent.ui.fragment.OneCardRightFragment;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一卡通
 */
@ContentView(R.layout.activity_one_card)
public class ModuleOneCardActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvText)
    private TextView tvText;

    @ViewInject(R.id.activity_home_edufees_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.tvLeft)
    private TextView tvLeft;

    @ViewInject(R.id.tvRight)
    private TextView tvRight;

    private MyPagerAdapter mAdapter;
    /**
     * Backs the pager adapter: index 0 is the left page and 1 the right, so its order must match
     * the positions used in onPageSelected and onClick.
     */
    private List<Fragment> mList=new ArrayList<>();
    private OneCardLeftFragment leftFragment;
    private OneCardRightFragment rightFragment;

    public static int currentPageIndex=0;
    /**
     * Request code for the settings screen; onActivityResult refreshes only when this code comes
     * back together with RESULT_OK.
     */
    private final int IS_NEED_REFRESH=1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("一卡通");
        // tvText doubles as the clickable header action that onClick uses to open the settings
        // screen.
        tvText.setText("提醒设置");
        initViews();
    }

    @Override
    public void initViews() {
        leftFragment=new OneCardLeftFragment();
        rightFragment=new OneCardRightFragment();

        mList.add(leftFragment);
        mList.add(rightFragment);

        // The list must be full before setFragment attaches the adapter, because getCount reads
        // its size.
        setFragment();
    }

    private void setFragment(){
        mAdapter=new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // The page listener is registered after this call, so selecting page 0 here does not
        // restyle the tabs; they keep the look they start with.
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both tabs are reset first so only the selected one ends up highlighted; for
                // example, swiping to position 1 greys the left tab and turns the right tab blue
                // with its blue icon.
                initState();
                switch (position){
                    case 0:
                        tvLeft.setTextColor(getResources().getColor(R.color.color_258df4));
                        tvLeft.setTextColor(getResources().getColor(R.color.color_258df4));
                        Utils.setDrawable(ModuleOneCardActivity.this,R.drawable.icon_one_cardbtn_detail,tvLeft,1);
                        break;
                    case 1:
                        tvRight.setTextColor(getResources().getColor(R.color.color_258df4));
                        tvRight.setTextColor(getResources().getColor(R.color.color_258df4));
                        Utils.setDrawable(ModuleOneCardActivity.this,R.drawable.icon_one_cardbtn_sub_blue,tvRight,1);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 使其变为默认的状态
     */
    private void initState(){
        tvRight.setTextColor(getResources().getColor(R.color.color_333333));
        tvLeft.setTextColor(getResources().getColor(R.color.color_333333));
        Utils.setDrawable(ModuleOneCardActivity.this,R.drawable.icon_one_cardbtn_detail_gray,tvLeft,1);
        Utils.setDrawable(ModuleOneCardActivity.this,R.drawable.icon_one_cardbtn_sub,tvRight,1);
    }

    @Event({R.id.tvText,R.id.tvBack,R.id.tvLeft,R.id.tvRight})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.tvBack:
                finish();
                break;
            case  R.id.tvText:
                Intent intent=new Intent(ModuleOneCardActivity.this,OneCardNoticeSettingActivity.class);
                startActivityForResult(intent,IS_NEED_REFRESH);
                break;
            case R.id.tvLeft:
                initState();
                // Switches without animation; if the page really changes, onPageSelected also runs
                // and applies the same styling, so both paths end in the same state.
                viewPager.setCurrentItem(0,false);
                Utils.setDrawable(ModuleOneCardActivity.this,R.drawable.icon_one_cardbtn_detail,tvLeft,1);
                tvLeft.setTextColor(getResources().getColor(R.color.color_258df4));
                break;
            case R.id.tvRight:
                initState();
                viewPager.setCurrentItem(1,false);
                Utils.setDrawable(ModuleOneCardActivity.this,R.drawable.icon_one_cardbtn_sub_blue,tvRight,1);
                tvRight.setTextColor(getResources().getColor(R.color.color_258df4));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the settings screen, leaves the pages
        // untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IS_NEED_REFRESH:
                    refreshData();
                    break;
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Looks up the left fragment the fragment manager actually holds, because after the
        // activity is recreated FragmentPagerAdapter reuses the restored instance instead of the
        // one made in initViews; if none is found, the field keeps the instance it already had.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OneCardLeftFragment) {
                leftFragment = (OneCardLeftFragment) fragment;
                break;
            }
        }
        leftFragment.refresh();
    }

    @Override
    public void onSuccess(String url, int requestCode, String code, String message, JSONObject data) {
        // Only the progress dialog is closed; response data is not used by this screen.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int requestCode, JSONObject data) {

    }

    @Override
    public void onFailure(String url, HttpException e, String error_msg) {
        closeProgressDialog();
    }

    /**
     * Serves the fragments straight from mList, so the page count is the list's size, two after
     * initViews.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return mList.get(i);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
