/*
 * Shows the class teachers' contact list as a tab of the home screen. The list is requested
 * whenever the fragment goes from hidden to shown. A successful response with code "1" goes to
 * dataDeal, which parses the list, sorts it by pinyin and shows each teacher as a letter followed
 * by a name. Tapping a row opens ContactInfoActivity with that row's teacherId, which relies on
 * mList and the adapter rows being in the same order.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.data.entity.ContactEntity;
import com.xiao.parent.ui.activity.ContactInfoActivity;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通讯录页签：班级老师，按拼音排序，点击查看老师名片
 */
@ContentView(R.layout.activity_common_listview)
public class HomeContactFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.tvBack)
	private TextView tvBack;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.listview)
	private ListView listview;

	private String url_contactlist = "/API/parent/teacherContactListV634.do";
	/**
	 * Starts empty, so a tap before any data arrives has no rows to hit; dataDeal replaces it with
	 * each response.
	 */
	private List<ContactEntity> mList = new ArrayList<ContactEntity>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	public void initViews() {
		tvBack.setVisibility(View.INVISIBLE);
		tvTitle.setText("通讯录");
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadData();
		}
	}

	@Override
	public void loadData() {
		// Sets this fragment as the listener before each request so that the response reaches
		// onSuccess.
		mRequestUtil.setResponseListener(this);
		RequestParams params = mApiImpl.contactlist(url_contactlist, mLoginModel.studentSchoolId, mLoginModel.studentClassId);
		mRequestUtil.httpRequest(getActivity(), params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
		// position indexes mList directly; this works because dataDeal builds the adapter rows
		// from mList after sorting, in the same order.
		intent.putExtra("teacherId", mList.get(position).getTeacherId());
		startActivity(intent);
	}

	@Override
	public void onSuccess(String url, int statusCode, String code, String msg, JSONObject data) {
		// Responses for other URLs or with any code other than "1" are ignored, and failures do
		// nothing, so the list keeps whatever it last showed.
		if (url.equals(url_contactlist) && "1".equals(code)) {
			dataDeal(TYPE0, data);
		}
	}

	@Override
	public void onFailure(String url, HttpException error, String msg) {
	}

	@Override
	public void dataDeal(int type, JSONObject data) {
		mList = GsonTool.jsonArray2List(data.optJSONArray("list"), ContactEntity.class);
		// Sorting mList in place keeps the click lookup aligned with the displayed rows; sorting
		// only the names would send taps to the wrong teacher.
		Collections.sort(mList, new PinyinComparator());
		List<String> names = new ArrayList<String>();
		for (ContactEntity contact : mList) {
			// Each row is the sort letter, two spaces, then the name; for example, a teacher with
			// sort letter L shows as "L  " followed by the name.
			names.add(contact.getSortLetters() + "  " + contact.getTeacherName());
		}
		listview.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}
}
