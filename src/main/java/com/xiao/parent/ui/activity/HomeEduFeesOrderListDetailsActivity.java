/*
 * Loads one fee order's details from the server and fills the screen with them. onCreate calls
 * initViews, which reads the order id, pay source and list status from the Intent and the student
 * and school from the login model, then getList sends the request. When msg is "1", onSuccess has
 * dataDeal copy the parsed bean into fields and then calls setViews. setViews chooses an itemized
 * or single-amount layout, shows the completion header and the optional service time. The pay
 * button passes the amount, trade number and pay source to HomeEduFeesPayActivity.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.HomeEduPayDetailsAdapter;
import com.xiao.parent.ui.adapter.HomeEduPayDetailsBottomAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.HomeEduFeesDetailsBean;
import com.xiao.parent.ui.bean.HomeEduFeesDetailsItemBean;
import com.xiao.parent.utils.CheckEmptyUtil;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.LogUtil;
import com.xiao.parent.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的缴费订单明细
 * 
 */
@ContentView(R.layout.activity_edupay_order_details)
public class HomeEduFeesOrderListDetailsActivity extends BaseActivity{
	@ViewInject(R.id.tvBack)
	private TextView tvBack;// 返回键
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;// 标题
	@ViewInject(R.id.textview_school_name)
	private TextView textview_school_name;//学校名称
	@ViewInject(R.id.textview_stu_no)
	private TextView textview_stu_no;//学号
	@ViewInject(R.id.textview_stu_name)
	private TextView textview_stu_name;//姓名
	@ViewInject(R.id.textview_stu_class)
	private TextView textview_stu_class;//班级
	@ViewInject(R.id.textview_pay_money)
	private TextView textview_pay_money;//实缴费用
	@ViewInject(R.id.textview_pay_remit)
	private TextView textview_pay_remit;//减免金额
	@ViewInject(R.id.textview_pay_content)
	private TextView textview_pay_content;//缴费项目
	@ViewInject(R.id.myListView_order_details)
	private MyListView myListView_order_details;
	@ViewInject(R.id.imageview_okorwrong)
	private ImageView imageview_okorwrong;
	@ViewInject(R.id.textView_okorwrong)
	private TextView textView_okorwrong;
	@ViewInject(R.id.textview1_pay_money)
	private TextView textview1_pay_money;//当included布局显示时的费用
	@ViewInject(R.id.textview1_pay_remit)
	private TextView textview1_pay_remit;//当included布局显示时的减免金额
	@ViewInject(R.id.relativelayout_pay_info)
	private RelativeLayout relativelayout_pay_info;
	@ViewInject(R.id.myListView_bottom)
	private MyListView myListView_bottom;
	@ViewInject(R.id.button_go_pay)
	private Button button_go_pay;
	@ViewInject(R.id.relativew_head)
	private RelativeLayout relativew_head;//头部布局
	@ViewInject(R.id.rl1_money)
	private RelativeLayout rl1_money;//实缴费时内容1 
	@ViewInject(R.id.rl6)
	private RelativeLayout rl6;//服务时间布局
	@ViewInject(R.id.view6)
	private View view6;//服务时间
	@ViewInject(R.id.textview_serviceTime)
	private TextView textview_serviceTime;
	
	
	/**
	 * Sent with the request and compared with requestUrl in onSuccess; both must stay identical or
	 * the response is never parsed.
	 */
	private String url_list = "/API/parent/prtOrderDetailV460.do";
	private HomeEduPayDetailsAdapter mAdapter;//中间mListView
	private HomeEduPayDetailsBottomAdapter homeEduPayDetailsBottomAdapter;//底部mListView
	private String orderId;//订单号
	private String studentId,schoolId;//学生id   学校id
	
	/**
	 * Both lists are replaced with the parsed bean's lists in dataDeal, so setViews builds new
	 * adapters over them.
	 */
	private List<HomeEduFeesDetailsItemBean> mList;
	private List<String> mListOrderInfo;
	private HomeEduFeesDetailsBean homeEduFeesDetailsBean;
	/**
	 * orderStatus comes from the Intent and only controls the pay button; orderRealStatus comes
	 * from the response and drives the completion header.
	 */
	private String paySource,orderStatus,orderRealStatus;//paySource--服务类型
	private String actualMoney,deducteMoney;//实缴费用	减免金额
	private String payContent,schoolName;//缴费项目	学校名称
	private String serviceTime;//服务时间
	private String outTradeNo;//商户订单号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getList();
	}
	@Override
	public void initViews() {
		myListView_bottom.setDivider(null);
		tvTitle.setText(getString(R.string.title_order_details));
		// getStringExtra returns null for a missing extra, and those nulls are passed on to the
		// request.
		orderId = this.getIntent().getStringExtra("orderId");
		paySource = this.getIntent().getStringExtra("paySource");
		orderStatus = this.getIntent().getStringExtra("orderStatus");
		// Student and school ids come from the logged-in user's model, not the Intent.
		studentId = mLoginModel.studentId;
		schoolId = mLoginModel.studentSchoolId;
		mList = new ArrayList<HomeEduFeesDetailsItemBean>();
		mListOrderInfo = new ArrayList<String>();
		mAdapter = new HomeEduPayDetailsAdapter(this, mList);
		homeEduPayDetailsBottomAdapter = new HomeEduPayDetailsBottomAdapter(this, mListOrderInfo);
		// The pay button shows only for orderStatus "0" or "5"; any other value, null included,
		// hides it. Putting the constant first keeps a missing extra from throwing.
		if("0".equals(orderStatus) || "5".equals(orderStatus)){
			button_go_pay.setVisibility(View.VISIBLE);
		}else{
			button_go_pay.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 服务器获取列表
	 */
	private void getList() {
		// The progress dialog opened here is closed in onSuccess or onFailure.
		mRequestUtil.setResponseListener(this);
		showProgressDialog(getString(R.string.dialog_msg_submitting));
		RequestParams params = mApiImpl.eduPayListDetails(url_list,studentId,orderId,paySource,schoolId);
		// Results come back to this activity's onSuccess or onFailure, registered as listener
		// above.
		mRequestUtil.httpRequest(this, params);
		
	}
	@Event(value = { R.id.tvBack,R.id.button_go_pay}, type = View.OnClickListener.class)
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvBack://返回键
			finish();
			break;
		case R.id.button_go_pay://去支付
			// actualMoney and outTradeNo are set in dataDeal, so a tap before the response is
			// parsed passes null extras.
			Intent intent = new Intent(HomeEduFeesOrderListDetailsActivity.this,HomeEduFeesPayActivity.class);
			intent.putExtra("money", actualMoney);
			intent.putExtra("outTradeNo", outTradeNo);
			intent.putExtra("paySource", paySource);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onSuccess(String requestUrl, int state, String msg, String message,
			JSONObject json) {
		closeProgressDialog();
		// Any msg other than "1" only toasts the server's message, leaving the views unfilled.
		if (msg.equals("1")) {
			if (requestUrl.equals(url_list)) {
				dataDeal(0, json);
			}
			// Runs whenever msg is "1" and reads the fields dataDeal has set.
			setViews();
		} else {
			CommonUtil.StartToast(HomeEduFeesOrderListDetailsActivity.this, message);
		}
	}
	
	
	@Override
	public void onFailure(String requestUrl, HttpException exception, String errorMsg) {
		closeProgressDialog();
		CommonUtil.StartToast(HomeEduFeesOrderListDetailsActivity.this, errorMsg);
	}
	
	@Override
	public void dataDeal(int requestTag, JSONObject json) {
		switch (requestTag) {
		case 0:
			// The JSON is reparsed with Gson into the details bean, and each value is copied into
			// a field for setViews.
			homeEduFeesDetailsBean = GsonTool.gson2Bean(json.toString(), HomeEduFeesDetailsBean.class);
			orderRealStatus = homeEduFeesDetailsBean.getOrderRealStatus();//非列表状态
			actualMoney = homeEduFeesDetailsBean.getActualMoney();
			deducteMoney = homeEduFeesDetailsBean.getDeducteMoney();
			payContent = homeEduFeesDetailsBean.getPayContent();
			schoolName = homeEduFeesDetailsBean.getSchoolName();
			outTradeNo = homeEduFeesDetailsBean.getOutTradeNo();
			mListOrderInfo = homeEduFeesDetailsBean.getOrderInfoList();
			// This list decides the layout in setViews: empty gives the single-amount block,
			// non-empty the itemized list.
			mList = homeEduFeesDetailsBean.getItemDetail();
			serviceTime = homeEduFeesDetailsBean.getServiceTime();
			LogUtil.e("mList-----------", mList.toString());
			break;
		}
	}
	private void setViews(){
		textview_school_name.setText(schoolName);
		textview_stu_no.setText(mLoginModel.studentId);
		textview_stu_name.setText(mLoginModel.studentName);
		textview_stu_class.setText(mLoginModel.studentClassName);
		if(CheckEmptyUtil.isEmpty(payContent)){
			textview_pay_content.setText("");
		}else{
			textview_pay_content.setText(payContent);
		}
		// Example: an order without item details shows rl1_money with "¥ 128" and hides
		// relativelayout_pay_info; with items it is the reverse.
		if(CheckEmptyUtil.isEmpty(mList)){//当选择非固定费用模式时
			relativelayout_pay_info.setVisibility(View.GONE);
			rl1_money.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the text's space. It hides only for exactly "0" or empty, so "0.00"
			// still shows 已减免 ¥0.00.
			if("0".equals(deducteMoney) || CheckEmptyUtil.isEmpty(deducteMoney)){
				textview1_pay_remit.setVisibility(View.INVISIBLE);
			}else{
				textview1_pay_remit.setVisibility(View.VISIBLE);
				textview1_pay_remit.setText("已减免 ¥"+deducteMoney);
			}
			// This plain text is replaced three lines down by the styled version.
			textview1_pay_money.setText("¥ "+actualMoney);
			SpannableString spannableString = new SpannableString("¥ "+actualMoney);
			// For "¥ 128", span 0..1 styles only "¥" with style_money_flag, and span 1..5 styles "
			// 128" with style_money.
			spannableString.setSpan(new TextAppearanceSpan(this,R.style.style_money_flag), 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new TextAppearanceSpan(this,R.style.style_money), 1,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textview1_pay_money.setText(spannableString, BufferType.SPANNABLE);
		}else{
			rl1_money.setVisibility(View.GONE);
			relativelayout_pay_info.setVisibility(View.VISIBLE);
			// A new adapter is needed because dataDeal replaced mList, so the one from initViews
			// still points at the old list.
			mAdapter = new HomeEduPayDetailsAdapter(this, mList);
			mAdapter.notifyDataSetChanged();
			myListView_order_details.setAdapter(mAdapter);
		}
		// The same deduction rule applies to textview_pay_remit, whichever layout was chosen.
		if("0".equals(deducteMoney) || CheckEmptyUtil.isEmpty(deducteMoney)){
			textview_pay_remit.setVisibility(View.INVISIBLE);
		}else{
			textview_pay_remit.setVisibility(View.VISIBLE);
			textview_pay_remit.setText("已减免 ¥"+deducteMoney);
		}
		// textview_pay_money gets the styled amount in both layouts, built the same way as above.
		SpannableString spannableString = new SpannableString("¥ "+actualMoney);
		spannableString.setSpan(new TextAppearanceSpan(this,R.style.style_money_flag), 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(this,R.style.style_money), 1,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textview_pay_money.setText(spannableString, BufferType.SPANNABLE);
		homeEduPayDetailsBottomAdapter = new HomeEduPayDetailsBottomAdapter(this, mListOrderInfo);
		homeEduPayDetailsBottomAdapter.notifyDataSetChanged();
		myListView_bottom.setAdapter(homeEduPayDetailsBottomAdapter);
		/**
		 * 完成状态
		 */
		if("0".equals(orderRealStatus)){//活动中,未上对勾和叉
			relativew_head.setVisibility(View.GONE);
		}else if("1".equals(orderRealStatus)){//完成
			relativew_head.setVisibility(View.VISIBLE);
			imageview_okorwrong.setImageResource(R.drawable.icon_selector);
			textView_okorwrong.setText("完成");
			textView_okorwrong.setTextColor(getResources().getColor(R.color.blue));
		}else{
			relativew_head.setVisibility(View.VISIBLE);
			imageview_okorwrong.setImageResource(R.drawable.icon_close);
			textView_okorwrong.setText("未完成");
			textView_okorwrong.setTextColor(getResources().getColor(R.color.red));
		}
		/**
		 * 服务时间(服务时间空则不显示服务时间,则底部缺少的部分由上一条目分割线补上)
		 */
		if(!TextUtils.isEmpty(serviceTime)){
			view6.setVisibility(View.VISIBLE);
			rl6.setVisibility(View.VISIBLE);
			textview_serviceTime.setText(serviceTime);
		}else{
			view6.setVisibility(View.GONE);
			rl6.setVisibility(View.GONE);
		}
	}
}
