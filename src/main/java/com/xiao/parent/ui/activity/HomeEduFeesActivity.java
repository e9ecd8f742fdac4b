/*
 * Shows a four-tab fee screen: a RadioGroup header above a ViewPager whose pages are
 * HomePayFeesFragment instances supplied by MyPagerAdapter. The two listeners set in onCreate keep
 * tab and page in step in both directions. Every tab change runs through one path: initState
 * clears all highlights, then the pager moves and the checked tab's indicator and blue label are
 * shown. The back button closes the screen.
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
import com.xiao.parent.ui.fragment.HomePayFeesFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 教育缴费界面
 * 
 */
@ContentView(R.layout.activity_main_home_edufees)
public class HomeEduFeesActivity extends BaseActivity{
	@ViewInject(R.id.tvBack)
	private TextView tvBack;// 返回键
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;// 标题
	@ViewInject(R.id.radioGroup)
	private RadioGroup radioGroup;//头部导航
	@ViewInject(R.id.radioButton1)
	private RadioButton radioButton1;//全部
	@ViewInject(R.id.radioButton2)
	private RadioButton radioButton2;//未缴费
	@ViewInject(R.id.radioButton3)
	private RadioButton radioButton3;//待确认
	@ViewInject(R.id.radioButton4)
	private RadioButton radioButton4;//已缴费
	@ViewInject(R.id.activity_home_edufees_viewpager)
	private ViewPager viewPager;//切换界面 全部、未缴费、待确认、已缴费
	/**
	 * Indicator n sits under radio button n; initState hides all four and the tab listener shows
	 * only the checked one.
	 */
	@ViewInject(R.id.indicator1)
	private TextView indicator1;
	@ViewInject(R.id.indicator2)
	private TextView indicator2;
	@ViewInject(R.id.indicator3)
	private TextView indicator3;
	@ViewInject(R.id.indicator4)
	private TextView indicator4;
	
	private MyPagerAdapter mAdapter;
	@Override
	public void initViews() {
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(getString(R.string.title_edu_pay));
		
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		
		// Tapping a tab moves the pager without animation. A swipe reaches here too, through
		// onPageSelected checking the page's button.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Resetting all four tabs first leaves exactly one visible indicator and one blue
				// label after each change.
				initState();
				switch (checkedId) {
				case R.id.radioButton1://全部
					// Page index is the button number minus one, e.g. radioButton3 shows page 2;
					// this mapping must match the adapter's fragment order and the switch in
					// onPageSelected.
					viewPager.setCurrentItem(0, false);
					indicator1.setVisibility(View.VISIBLE);
					radioButton1.setTextColor(getResources().getColor(R.color.blue));
					break;
				case R.id.radioButton2://未缴费
					viewPager.setCurrentItem(1, false);
					indicator2.setVisibility(View.VISIBLE);
					radioButton2.setTextColor(getResources().getColor(R.color.blue));
					break;
				case R.id.radioButton3://待确认
					viewPager.setCurrentItem(2, false);
					indicator3.setVisibility(View.VISIBLE);
					radioButton3.setTextColor(getResources().getColor(R.color.blue));
					break;
				case R.id.radioButton4://已缴费
					viewPager.setCurrentItem(3, false);
					indicator4.setVisibility(View.VISIBLE);
					radioButton4.setTextColor(getResources().getColor(R.color.blue));
					break;
				default:
					break;
				}
				
				
			}
		});
		
		// This keeps the checked RadioButton, and through it the indicator and text color, in step
		// when the user swipes.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				switch (position) {
				case 0://全部
					// Checking a button fires onCheckedChanged above, which sets the page already
					// shown, so swipes and taps end in the same highlight code.
					radioButton1.setChecked(true);
					break;
				case 1://未缴费
					radioButton2.setChecked(true);
					break;
				case 2://待确认
					radioButton3.setChecked(true);
					break;
				case 3://已缴费
					radioButton4.setChecked(true);
					break;
				default:
					break;
				}
				
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	
	/**
	 * Static, so it holds no reference to the activity. All four fragments are built up front,
	 * differing only in the string given to newInstance; their order (all, noPay, waitForPay,
	 * alreadyPay) fixes page positions 0 to 3.
	 */
	private static class MyPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment> mList;
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			mList = new ArrayList<Fragment>();
			this.mList.clear();
			this.mList.add(HomePayFeesFragment.newInstance("all"));
			this.mList.add(HomePayFeesFragment.newInstance("noPay"));
			this.mList.add(HomePayFeesFragment.newInstance("waitForPay"));
			this.mList.add(HomePayFeesFragment.newInstance("alreadyPay"));
		}

		@Override
		public Fragment getItem(int position) {
			// Valid positions are 0 to 3, bounded by getCount returning the list size.
			return mList.get(position);
		}

		@Override
		public int getCount() {
			return mList.size();
		}
		
	}


	/**
	 * xUtils binds this private method as tvBack's click handler; finish closes this screen.
	 */
	@Event(value = { R.id.tvBack}, type = View.OnClickListener.class)
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvBack://返回键
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * No code in this activity sends a request, so these callbacks have nothing to handle.
	 */
	@Override
	public void onSuccess(String requestUrl, int state, String msg, String message,
			JSONObject json) {
		
	}


	@Override
	public void onFailure(String requestUrl, HttpException exception, String errorMsg) {
		
	}


	@Override
	public void dataDeal(int requestTag, JSONObject json) {
		
	}
	
	/**
	 * 初始化状态
	 */
	private void initState(){
		indicator1.setVisibility(View.INVISIBLE);
		indicator2.setVisibility(View.INVISIBLE);
		indicator3.setVisibility(View.INVISIBLE);
		indicator4.setVisibility(View.INVISIBLE);
		
		radioButton1.setTextColor(getResources().getColor(R.color.pay_tab_text));
		radioButton2.setTextColor(getResources().getColor(R.color.pay_tab_text));
		radioButton3.setTextColor(getResources().getColor(R.color.pay_tab_text));
		radioButton4.setTextColor(getResources().getColor(R.color.pay_tab_text));
	}
}
