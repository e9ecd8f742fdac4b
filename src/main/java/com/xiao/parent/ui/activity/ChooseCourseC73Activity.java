/*
 * Shows an elective screen where up to three courses can be picked, which narrows a grid of course
 * combinations to those naming every picked course, and one combination is then submitted.
 * onCreate reads the xuankeId, status, time and title extras and requests the page data. The
 * shared response listener routes each result by URL into dataDeal: flag 0 fills the grids, and
 * flag 1, after a successful submit, clears the selections and reloads. Grid taps and submitting
 * are only switched on when status is "1", after the data has loaded.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.ChooseCourseC73CourseAdapter;
import com.xiao.parent.ui.adapter.ChooseCourseC73ItemsAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ChooseCourseBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * C73选课
 */
@ContentView(value = R.layout.activity_ecourse_c73)
public class ChooseCourseC73Activity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Relative endpoint for loading the page; onSuccess compares the returned URL against it to
	 * pick dataDeal flag 0.
	 */
	private String url_chooseCourseC73 = "/API/parent/prtXuankePageV460.do";
	/**
	 * Relative endpoint for saving the chosen combination; a match in onSuccess selects dataDeal
	 * flag 1, and a failure on it re-enables the submit button.
	 */
	private String url_chooseCourseC73Submit = "/API/parent/prtSaveItemsV460.do";
	private String schoolId, xuankeId, studentId;
	@ViewInject(R.id.title)
	private TextView topTitle;
	@ViewInject(R.id.tvSubmit)
	private TextView tvSubmit;
	@ViewInject(R.id.gridviewCourseList)
	private MyGridView gridviewCourseList;
	@ViewInject(R.id.gridviewItemsList)
	private MyGridView gridviewItemsList;
	private ChooseCourseC73CourseAdapter mAdapterCourse;
	private ChooseCourseC73ItemsAdapter mAdapterItems;
	/**
	 * Courses shown in the upper grid; the course adapter is bound to this same list instance, so
	 * it is cleared and refilled in place, never replaced.
	 */
	private List<ChooseCourseBean.CourseListBean> mListCourse;
	/**
	 * Courses the user has ticked, capped at three by resetCourseList and used to filter the
	 * combination grid.
	 */
	private List<ChooseCourseBean.CourseListBean> mListCourseSelected;
	/**
	 * Every combination from the last load, kept so the filter can be rebuilt from scratch
	 * whenever the ticked courses change.
	 */
	private List<ChooseCourseBean.ItemsListBean> mListItems;
	/**
	 * The combinations currently displayed; the items adapter is bound to this list.
	 */
	private List<ChooseCourseBean.ItemsListBean> mListItemsFilter;
	/**
	 * itemsId holds the combination to submit, either the server's saved choice or the last tapped
	 * one; itemsIdSelected overrides it in submit when non-empty.
	 */
	private String itemsId, itemsIdSelected;
	@ViewInject(R.id.tvText)
	private TextView tvText;
	@ViewInject(R.id.time)
	private TextView tvTime;
	@ViewInject(R.id.rlayoutChose)
	private RelativeLayout rlayoutChose;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.txtChose)
	private TextView txtChose;
	/**
	 * The previously saved choice from the server; an empty id means nothing has been chosen yet.
	 */
	private ChooseCourseBean.ItemsListBean beanMap;
	private String status;
	/**
	 * True until the first combination tap after a load, which is what reveals the submit button.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getList();
	}

	@Override
	public void initViews() {
		tvText.setVisibility(View.GONE);
		schoolId = mLoginModel.studentSchoolId;
		studentId = mLoginModel.studentId;
		xuankeId = getIntent().getStringExtra("xuankeId");
		status = getIntent().getStringExtra("status");
		String time = getIntent().getStringExtra("time");
		String title = getIntent().getStringExtra("title");
		topTitle.setText(title);
		tvTime.setText(time);
		// Both ids start empty so the submit check can tell that nothing has been chosen.
		itemsId = itemsIdSelected = "";
		mListCourse = new ArrayList<>();
		mListItems = new ArrayList<>();
		mListCourseSelected = new ArrayList<>();
		mListItemsFilter = new ArrayList<>();
		tvTitle.setText("选课");
		//根据状态来设置顶部的图标样式：0未选课，1选课中，2已结束
		if (status.equals("0")){
			Utils.setDrawable(this, R.drawable.bg_label_no_choose_white, topTitle,2);
		}else if (status.equals("1")){
			Utils.setDrawable(this, R.drawable.bg_label_choosing_yellow,topTitle,2);
		}else if (status.equals("2")){
			Utils.setDrawable(this, R.drawable.bg_label_have_end, topTitle,2);
		}
		// Kept disabled until dataDeal has loaded data for status "1", so a submit cannot be sent
		// before the lists exist.
		tvSubmit.setEnabled(false);
		mAdapterCourse = new ChooseCourseC73CourseAdapter(this, mListCourse,status);
		mAdapterItems = new ChooseCourseC73ItemsAdapter(this, mListItemsFilter,status);
		gridviewCourseList.setAdapter(mAdapterCourse);
		gridviewItemsList.setAdapter(mAdapterItems);
	}

	private void getList() {
		//设置获取数据的内容
		mRequestUtil.setResponseListener(this);
		// 展示进度条
		showProgressDialog("");
		//获取数据
		RequestParams params = mApiImpl.chooseCourseC73(url_chooseCourseC73, schoolId, studentId, xuankeId);
		mRequestUtil.httpRequest(this, params);
	}

	private void submit() {
		mRequestUtil.setResponseListener(this);
		tvSubmit.setEnabled(false);
		showProgressDialog(getString(R.string.dialog_msg_submitting));
		// Sends itemsIdSelected when it is non-empty, otherwise falls back to itemsId.
		RequestParams params = mApiImpl.chooseCourseC73Submit(url_chooseCourseC73Submit, schoolId, studentId, xuankeId, TextUtils.isEmpty(itemsIdSelected)?itemsId:itemsIdSelected);
		mRequestUtil.httpRequest(this, params);
	}

	@Event(value = {R.id.tvSubmit, R.id.tvBack,R.id.txtCollege})
	private void onClick(View v) {
		// Ignores rapid repeat taps, which would otherwise send duplicate submit requests.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.tvSubmit:
				// At least one of the two ids must be non-empty; otherwise a toast asks the user
				// to choose and no request is sent.
				if (TextUtils.isEmpty(itemsIdSelected) && TextUtils.isEmpty(itemsId)){
					CommonUtil.StartToast(this, getString(R.string.toast_please_to_choose_course));
					break;
				}
				submit();
				break;
			case R.id.tvBack:
				finish();
				break;
			case R.id.txtCollege:
				// Opens a help page from a relative API path, titled "专业及大学".
				CommonUtil.toUserAgreementActivity(this, "/API/parent/prtXuankeHelpV460.do", "专业及大学");
				break;
		}
	}

	/**
	 * Routes a tap by which grid sent it; this listener is only attached in dataDeal when status
	 * is "1".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.gridviewCourseList:
				resetCourseList(position);
				break;
			case R.id.gridviewItemsList:
				resetItemsList(position);
				break;
		}
	}


	@Override
	public void onSuccess(String url, int next, String result, String msg, JSONObject json) {
		closeProgressDialog();
		// "1" means success; any other result shows the server's message, and for a submit it
		// re-enables the button so the user can retry.
		if (result.equals("1")) {
			if (url.equals(url_chooseCourseC73)) {
				dataDeal(0, json);
			}
			if (url.equals(url_chooseCourseC73Submit)) {
				dataDeal(1, json);
			}
		} else {
			CommonUtil.StartToast(this, msg);
			if (url.equals(url_chooseCourseC73Submit)) {
				tvSubmit.setEnabled(true);
			}
		}
	}

	@Override
	public void onFailure(String url, HttpException arg0, String arg1) {
		// Only the submit request re-enables its button; a failed page load just closes the
		// dialog.
		closeProgressDialog();
		if (url.equals(url_chooseCourseC73Submit)) {
			tvSubmit.setEnabled(true);
		}
	}

	@Override
	public void dataDeal(int flag, JSONObject json) {
		switch (flag) {
			case 0:
				if(mListCourse != null && mListCourse.size() > 0){
					// 清空列表
					mListCourse.clear();
				}
				if (mListItems != null && mListItems.size() > 0) {
					// 清空列表
					mListItems.clear();
				}
				// Parses the whole response; courseList, itemsList and selectedMap are then read
				// without null checks.
				ChooseCourseBean.ChooseCourseC73Bean bean = GsonTool.gson2Bean(json.toString(),
						ChooseCourseBean.ChooseCourseC73Bean.class);
				mListCourse.addAll(bean.courseList);
				mListItems.addAll(bean.itemsList);
				// The filter starts as the full combination list; case 1 empties it before
				// reloading, so a reload does not duplicate entries.
				mListItemsFilter.addAll(bean.itemsList);
				beanMap = bean.selectedMap;
				mAdapterCourse.notifyDataSetChanged();
				mAdapterItems.notifyDataSetChanged();
				if ("1".equals(status)) {
					//选课中时，数据加载完成后再设置点击监听
					if (!TextUtils.isEmpty(beanMap.id)) {
						// Preselects the saved combination, so submitting without tapping anything
						// resends it.
						itemsId = beanMap.id;
						rlayoutChose.setVisibility(View.VISIBLE);
						txtChose.setText(beanMap.name);
					}
					// Enabled even when nothing is saved; the onClick check then blocks an empty
					// submit with a toast.
					tvSubmit.setEnabled(true);
					gridviewCourseList.setOnItemClickListener(this);
					gridviewItemsList.setOnItemClickListener(this);
				} else if ("2".equals(status)) {
					// In the ended state the saved choice is shown and the button is hidden;
					// nothing is selectable because no item listener is attached.
					if (!TextUtils.isEmpty(beanMap.id)) {
						itemsId = beanMap.id;
						rlayoutChose.setVisibility(View.VISIBLE);
						txtChose.setText(beanMap.name);
						tvSubmit.setVisibility(View.GONE);
					}
				}else if ("0".equals(status)){
					//未选课的状态下，两个listview禁止点击，按钮不在显示
					if (!TextUtils.isEmpty(beanMap.id)) {
						itemsId = beanMap.id;
						// In the not-started state the choice row stays hidden even though its
						// text is filled in.
						rlayoutChose.setVisibility(View.GONE);
						txtChose.setText(beanMap.name);
						tvSubmit.setVisibility(View.GONE);
					}
				}
				break;
			// After a successful submit, clears the ticks and filter, hides the button and
			// reloads; isFirst is reset so the next combination tap shows the button again.
			case 1:
				mListCourseSelected.clear();
				mListItemsFilter.clear();
				tvSubmit.setVisibility(View.GONE);
				mAdapterItems.notifyDataSetChanged();
				mAdapterCourse.notifyDataSetChanged();
				isFirst = true;
				getList();
				break;
		}
	}

	/**
	 * Single-select over the displayed combinations: clears every flag, marks the tapped item, and
	 * records its id and name as the current choice.
	 */
	private void resetItemsList(int position) {
		try{
			//先清除上一个选择的位置
			for (int i = 0; i < mListItemsFilter.size(); i++) {
				ChooseCourseBean.ItemsListBean listBean = mListItemsFilter.get(i);
				if (listBean.isSelected) {
					//还原前一个选中的状态
					listBean.isSelected = false;
				}
			}
			// Indexes mListItemsFilter, the list the items grid displays, so the position matches
			// what was tapped.
			ChooseCourseBean.ItemsListBean itemBean = mListItemsFilter.get(position);
			itemsId = itemBean.id;
			txtChose.setText(itemBean.name);
			itemBean.isSelected = true;
			//将现选择的这个item放在mListItemsFilter里面
			mListItemsFilter.set(position, itemBean);
			mAdapterItems.notifyDataSetChanged();
		}catch (Exception e){
			LogUtil.e("----");
			LogUtil.e("----");
			LogUtil.e("resetItemsList():Exception");
		}

		// Runs even if the selection above threw, so the button can appear without a valid choice.
		if (isFirst) {
			tvSubmit.setVisibility(View.VISIBLE);
			isFirst = false;
		}
	}

	/**
	 * Toggles a course. Example: with A, B and C ticked, tapping B removes it, while tapping D is
	 * ignored because three are already ticked.
	 */
	private void resetCourseList(int position) {
		try{
			int i = -1;
			ChooseCourseBean.CourseListBean bean = mListCourse.get(position);
			boolean flag = false;
			// Matches by courseId rather than object identity, because the list is rebuilt from a
			// fresh parse on each load.
			for (int j = 0; j < mListCourseSelected.size(); j++) {
				if (bean.courseId.equals(mListCourseSelected.get(j).courseId)) {
					i = j;
					flag = true;
				}
			}
			if (flag) {
				//如果再次点击了同一个，将它去掉
				mListCourseSelected.remove(i);
				//将选中的位置恢复原样
				bean.isSelected = false;
				notifyDataSetChanged(position,bean);
			} else {//当列表没有达到3个的时候，这个position的科目会被加进去，达到3个的时候不处理
				// Three is the upper limit on ticked courses; further taps are silently ignored.
				if (mListCourseSelected.size() < 3) {
					mListCourseSelected.add(bean);
					bean.isSelected = true;
					notifyDataSetChanged(position,bean);
				}
			}
		}catch (Exception e){
			LogUtil.e("----");
			LogUtil.e("----");
			LogUtil.e("resetCourseList():Exception");
		}
	}
	/**
	 * Despite its name, this updates one course row, clears every combination's selected flag, and
	 * rebuilds the displayed combinations from the ticked courses.
	 */
	private void notifyDataSetChanged(int position,ChooseCourseBean.CourseListBean bean){
		mListCourse.set(position, bean);
		mAdapterCourse.notifyDataSetChanged();
		//清除所有组合的选中状态
		for (int i = 0; i < mListItems.size(); i++) {
			ChooseCourseBean.ItemsListBean itemsBean = mListItems.get(i);
			itemsBean.isSelected = false;
			mListItems.set(i, itemsBean);
		}
		// With no course ticked, all combinations are shown again.
		if (mListCourseSelected.size() == 0) {
			mListItemsFilter.clear();
			mListItemsFilter.addAll(mListItems);
			mAdapterItems.notifyDataSetChanged();
		} else {
			mListItemsFilter.clear();
			for (int i = 0; i < mListItems.size(); i++) {
				String itemName = mListItems.get(i).name;
				int count = 0;
				// Counts matches until the first ticked course name that the combination name does
				// not contain. Example: ticked "物理" and "化学" keep "物理化学生物" (count 2) but drop
				// "物理历史地理" (count 1).
				for (int j = 0; j < mListCourseSelected.size(); j++) {
					String courseName = mListCourseSelected.get(j).courseName;
					if (itemName.contains(courseName)) {
						count++;
					} else {
						break;
					}
				}
				// Kept only when every ticked course name appears in the combination name.
				if (count == mListCourseSelected.size()) {
					mListItemsFilter.add(mListItems.get(i));
				}
			}
			mAdapterItems.notifyDataSetChanged();

		}
	}

}
