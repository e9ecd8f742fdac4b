/*
 * Full-screen pager for browsing a set of images passed in the launching intent, with one
 * CommonPreviewFragment per URL and a title showing the current page out of the total. The start
 * page comes from the intent, or from saved state when the activity is recreated.
 * onSaveInstanceState writes the current page under the same key, so the user returns to the image
 * they were viewing.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.fragment.CommonPreviewFragment;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.view.HackyViewPager;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Title  图片浏览：查看大图
 */
@ContentView(R.layout.activity_pic_browsing)
public class CommonPreviewActivity extends BaseActivity {
    @ViewInject(R.id.viewpager) private HackyViewPager viewpager;
    @ViewInject(R.id.tvTitle) private TextView tvTitle;

    private String[] urls;
    private int position;
    /**
     * Passed unchanged to every page fragment.
     */
    private boolean isNewOssPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
    }

    private void initViews(Bundle savedInstanceState) {
        urls = getIntent().getStringArrayExtra("picurl");
        position = getIntent().getIntExtra("picposition", 0);
        isNewOssPic = getIntent().getBooleanExtra("isNewOssPic", false);

        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // The label arguments are the page number counted from 1 and the page count. It starts at
        // page 1, and the listener below updates it: with 5 URLs, selecting index 2 passes 3 and
        // 5.
        String label1Str = getString(R.string.lable1_viewpager_indicator, (1), viewpager.getAdapter().getCount());
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(label1Str);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String label1Str = getString(R.string.lable1_viewpager_indicator, (position + 1), viewpager.getAdapter().getCount());
                tvTitle.setText(label1Str);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Saved state takes priority over the intent extra, so recreation keeps the image being
        // viewed rather than going back to the one first tapped.
        if(savedInstanceState != null){
            position = savedInstanceState.getInt("picposition");
        }
        viewpager.setCurrentItem(position);
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            // A missing "picurl" extra gives an empty pager instead of a null dereference.
            return urls == null ? 0 : urls.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter can destroy the fragments of distant pages and recreate them here
            // from the same URL.
            return CommonPreviewFragment.newInstance(urls[position], isNewOssPic);
        }
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View view){
        if(CommonUtil.isFastDoubleClick()){
            return;
        }

        switch (view.getId()){
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("picposition", viewpager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onSuccess(String url, int type, String result, String message, JSONObject response) {

    }

    @Override
    public void onFailure(String url, HttpException ex, String errorMsg) {

    }

    @Override
    public void dataDeal(int type, JSONObject response) {

    }
}
