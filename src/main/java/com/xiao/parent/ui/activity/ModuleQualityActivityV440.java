/*
 * Hosts two fragment pages in a ViewPager kept in step with a two-button RadioGroup that acts as
 * the tab bar. Tapping a button switches the page without animation, and swiping checks the
 * matching button. Either way, onCheckedChanged resets both tabs through initState, then shows the
 * chosen tab's indicator and blue text. The back button closes the screen but ignores rapid repeat
 * taps, and the network callbacks do nothing.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.fragment.QualityEvalFragment;
import com.xiao.parent.ui.fragment.QualityTableFragment;
import com.xiao.parent.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_quality_module)
public class ModuleQualityActivityV440 extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.indicator1)
    private TextView indicator1;
    @ViewInject(R.id.indicator2)
    private TextView indicator2;

    @ViewInject(R.id.activity_home_edufees_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.radioButton1)
    private RadioButton radioButton1;
    @ViewInject(R.id.radioButton2)
    private RadioButton radioButton2;

    private MyPagerAdapter mAdapter;
    private static String flgPage = "0";
    /**
     * Filled by the adapter's constructor: index 0 is the table fragment and 1 the evaluation
     * fragment, matching radioButton1 and radioButton2.
     */
    public List<Fragment> mList=new ArrayList<>();
    /**
     * Both fragments are created with the activity and reused whenever the adapter is built.
     */
    private QualityTableFragment qualityTableFragment=new QualityTableFragment();
    private QualityEvalFragment qualityEvalFragment=new QualityEvalFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText("综合评价");
        setFragment();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            // Clearing before adding keeps the list at exactly two entries, even if another
            // adapter is built.
            mList.clear();
            mList.add(qualityTableFragment);
            mList.add(qualityEvalFragment);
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

    private void setFragment(){
        mAdapter=new MyPagerAdapter(getSupportFragmentManager());
        // Attaching the adapter leaves the pager on page 0.
        viewPager.setAdapter(mAdapter);

        //单选按钮与viewPager联动
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Both tabs are reset before the chosen one is highlighted. A swipe reaches here
                // too, through onPageSelected checking the page's button.
                initState();
                switch(i){
                    case R.id.radioButton1:
                        flgPage = "0";
                        viewPager.setCurrentItem(0, false);
                        indicator1.setVisibility(View.VISIBLE);
                        radioButton1.setTextColor(getResources().getColor(R.color.blue_title));


                        break;
                    // For example, tapping radioButton2 sets flgPage to "1", jumps to page 1,
                    // shows indicator2 and turns radioButton2 blue.
                    case R.id.radioButton2:
                        flgPage = "1";
                        viewPager.setCurrentItem(1, false);
                        indicator2.setVisibility(View.VISIBLE);
                        radioButton2.setTextColor(getResources().getColor(R.color.blue_title));

                        break;
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Checking the page's button highlights it through onCheckedChanged; after a tap
                // it is checked already and nothing more happens.
                switch (position) {
                    case 0:
                        radioButton1.setChecked(true);
                        break;

                    case 1:
                        radioButton2.setChecked(true);
                        break;
                // Only two pages exist, so any other position leaves the buttons as they are.
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    });
    }

    private void initState() {
        // INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not shift
        // when the selection changes.
        indicator1.setVisibility(View.INVISIBLE);
        indicator2.setVisibility(View.INVISIBLE);
        radioButton1.setTextColor(getResources().getColor(R.color.color_thin_black2));
        radioButton2.setTextColor(getResources().getColor(R.color.color_thin_black2));
    }

    @Event(R.id.tvBack)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.tvBack:
                // Rapid repeat taps are dropped so that finish is not reached twice.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                break;
        }
    }

    /**
     * The request callbacks are empty; this activity handles no responses itself.
     */
    @Override
    public void onSuccess(String url, int requestCode, String code, String message, JSONObject data) {

    }

    @Override
    public void onFailure(String url, HttpException e, String error_msg) {

    }

    @Override
    public void dataDeal(int requestCode, JSONObject data) {

    }
}
