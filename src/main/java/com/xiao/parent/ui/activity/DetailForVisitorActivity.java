/*
 * Shows one visitor appointment and lets the parent cancel it while it is pending, or apply again
 * once it is cancelled. initViews reads the "visitorId" and "regularFlag" extras and requests the
 * detail. onSuccess picks a dataDeal case by the request URL. Case 0 parses the reply into item,
 * and setData draws the screen from it. Case 1 reports RESULT_OK and closes. setData also sets
 * clickType, which the tvCancel handler reads to choose between the undo request and opening
 * AddVisitorActivity with item. A RESULT_OK from the credential screen reloads the detail.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.VisitorManageDetail;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_detail_visitor)
public class DetailForVisitorActivity extends BaseActivity {

	@ViewInject(R.id.tvBack)
	private TextView tvBack;
	
	@ViewInject(R.id.tvText)
	private TextView tvText;
	
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	
	@ViewInject(R.id.tvTopState)
	private TextView tvTopState;
	
	@ViewInject(R.id.lLayoutContent)
	private LinearLayout lLayoutContent;
	
	@ViewInject(R.id.tvVisitorName)
	private TextView tvVisitorName;
	
	@ViewInject(R.id.tvVisitorPhone)
	private TextView tvVisitorPhone;
	
	@ViewInject(R.id.tvVisitorIDCard)
	private TextView tvVisitorIDCard;
	
	@ViewInject(R.id.tvVisitorObj)
	private TextView tvVisitorObj;
	
	@ViewInject(R.id.tvVisitorType)
	private TextView tvVisitorType;
	
	@ViewInject(R.id.tvVisitorTime)
	private TextView tvVisitorTime;
	
	@ViewInject(R.id.llSecurityCode)
	private LinearLayout llSecurityCode;
	
	@ViewInject(R.id.tvSecurityCode)
	private TextView tvSecurityCode;
	
	@ViewInject(R.id.llRefuseReason)
	private LinearLayout llRefuseReason;
	
	@ViewInject(R.id.tvRefuseReason)
	private TextView tvRefuseReason;
	
	@ViewInject(R.id.lLayoutReason)
	private LinearLayout lLayoutReason;
	
	@ViewInject(R.id.tvVisitorRemark)
	private TextView tvVisitorRemark;
	
	@ViewInject(R.id.lLayoutVisitFrequenter)
	private LinearLayout lLayoutVisitFrequenter;
	
	@ViewInject(R.id.lLayoutFrequenter)
	private LinearLayout lLayoutFrequenter;
	
	@ViewInject(R.id.tvBottom1)
	private TextView tvBottom1;
	
	@ViewInject(R.id.tvBottom2)
	private TextView tvBottom2;
	
	@ViewInject(R.id.llBottomCancel)
	private LinearLayout llBottomCancel;
	
	@ViewInject(R.id.tvCancel)
	private TextView tvCancel;
	
	/**
	 * onSuccess matches the response URL against these exact strings to choose the dataDeal case.
	 */
	private final String url_getVisitorDetailV600 = "/API/resource/getVisitorDetailV620.do";
	private final String url_prtVisitorUndoV620 = "/API/parent/prtVisitorUndoV620.do";
	
	private String visitorId;
	private String regularFlag;
	/**
	 * Null until the first detail response parses. setData and the reapply click both read it.
	 */
	private VisitorManageDetail item;
	/**
	 * Used as the request code when the credential screen starts, and checked in onActivityResult.
	 * Its value is 0.
	 */
	private int IS_NEED_REFRESH = 0;
	
	private String CLICK_TYPE_CANCEL = "CANCEL";
	private String CLICK_TYPE_RESET = "RESET";
	/**
	 * Null until setData runs. It becomes CANCEL for state "0" and RESET for state "5". Other
	 * states leave it unchanged, and the button row is hidden for them.
	 */
	private String clickType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void initViews() {
		tvTitle.setText("预约详情");
		visitorId = getIntent().getStringExtra("visitorId");
		regularFlag = getIntent().getStringExtra("regularFlag");
		getVisitorDetailV620();
	}
	
	//获取访客预约详情
	private void getVisitorDetailV620() {
		// Registering this activity before each request routes the reply to its own onSuccess and
		// onFailure.
		mRequestUtil.setResponseListener(this);
        showProgressDialog("");
		RequestParams params = mApiImpl.getVisitorDetailV620(url_getVisitorDetailV600,
				mLoginModel.studentSchoolId, visitorId, mLoginModel.talkId, "0", regularFlag);
		
		mRequestUtil.httpRequest(this,params);
	}
	
	//访客撤销
	private void prtVisitorUndoV620() {
		mRequestUtil.setResponseListener(this);
        showProgressDialog("");
		// Only the school id from the login model and the visitor id are sent for the undo.
		RequestParams params = mApiImpl.prtVisitorUndoV620(url_prtVisitorUndoV620, 
				mLoginModel.studentSchoolId , visitorId);
		mRequestUtil.httpRequest(this, params);
	}
	
	@Event(value={ R.id.tvBack, R.id.tvCancel })
	private void onClick(View v){
		if(CommonUtil.isFastDoubleClick()){
            return;
		}
		
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;

		case R.id.tvCancel:
			// Before the detail loads, clickType is null, so a tap matches neither branch and does
			// nothing.
			if(TextUtils.equals(clickType, CLICK_TYPE_CANCEL)) {
				prtVisitorUndoV620();
				
			} else if(TextUtils.equals(clickType, CLICK_TYPE_RESET)) {
				// The current item goes along so the form can use the existing appointment. It is
				// started without a request code, so it never triggers onActivityResult here.
				Intent intent = new Intent(DetailForVisitorActivity.this, AddVisitorActivity.class);
				intent.putExtra("detail", item);
				startActivity(intent);
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the credential screen is started for a result with IS_NEED_REFRESH. An OK result
		// from it re-requests the detail, and setData redraws everything.
		if(RESULT_OK == resultCode) {
			if(requestCode == IS_NEED_REFRESH) {
				getVisitorDetailV620();   //刷新数据
			}
		}
	}

	@Override
	public void onSuccess(String url, int id, String flag, String msg, JSONObject obj) {
		// The dialog is closed before the flag check, so it also closes when the server returns an
		// error flag.
		closeProgressDialog();
		if(flag.equals("1")) {
			if (url.equals(url_getVisitorDetailV600)){
                dataDeal(0, obj);
            }
			
            if(url.equals(url_prtVisitorUndoV620)) {
            	dataDeal(1, obj);
            }
		}else {
            CommonUtil.StartToast(this, msg);
		}
	}

	@Override
	public void onFailure(String url, HttpException ex, String msg) {
		closeProgressDialog();
	}
	
	@Override
	public void dataDeal(int what, JSONObject obj) {
		switch (what) {
		case 0: // 访客预约 - 预约详情 - 数据
			// The whole response object is parsed, not a nested field. If parsing yields null, the
			// previous views stay as they were.
			item = GsonTool.gson2Bean(obj.toString(), VisitorManageDetail.class);
			if(null != item) {
				setData();
			}
			break;
			
		case 1:    // 访客预约 - 预约详情 - 撤销预约
			CommonUtil.StartToast(this, "撤销成功");
			// Reports RESULT_OK to whatever activity started this one for a result, then closes.
			this.setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
	
	//存入数据
	private void setData() {
		// States map to badge colour and text: 0 pending yellow, 1 approved green, 2 refused red,
		// 3 expired gray, 5 cancelled gray. Any other value leaves the badge untouched.
		String stateStr = item.getApprovalState();
		if(stateStr.equals("0")) {
			tvTopState.setBackgroundResource(R.drawable.bg_visitor_detail_state_yellow);
			tvTopState.setText("审批中");
		} else if(stateStr.equals("1")) {
			tvTopState.setBackgroundResource(R.drawable.bg_visitor_detail_state_green);
			tvTopState.setText("已同意");
		} else if(stateStr.equals("2")) {
			tvTopState.setBackgroundResource(R.drawable.bg_visitor_detail_state_red);
			tvTopState.setText("已拒绝");
		} else if(stateStr.equals("3")) {
			tvTopState.setBackgroundResource(R.drawable.bg_visitor_detail_state_gray);
			tvTopState.setText("已过期");
		} else if(stateStr.equals("5")) {
			tvTopState.setBackgroundResource(R.drawable.bg_visitor_detail_state_gray);
			tvTopState.setText("已撤销");
		}
		
		if(TextUtils.equals(stateStr, "1")) {//已同意状态
			lLayoutVisitFrequenter.setVisibility(View.VISIBLE);//访客凭证的显示
			String credentialState = item.getCredentialState();
			// setData can run again after a refresh, and the expired branch adds strike-through.
			// Clearing the flag first keeps a stale strike from surviving into the other branches.
			tvBottom1.setPaintFlags(tvBottom1.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			// 0 正常状态   1 过期状态    2 未生效状态
			if(credentialState.equals("0")) { //正常状态
				lLayoutFrequenter.setAlpha(1.0f);
				lLayoutFrequenter.setBackgroundResource(R.drawable.bg_visitor_detail_bottom_blue);
				tvBottom1.setText("进离校凭证");
				tvBottom1.setTextColor(getResources().getColor(R.color.color_258df4));
				tvBottom2.setVisibility(View.GONE);
				// Only a valid credential is clickable. It opens the credential screen for a
				// result so a change there can trigger a reload.
				lLayoutFrequenter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent credential = new Intent(DetailForVisitorActivity.this, VisitorFrequenterActivity.class);
						credential.putExtra("id", visitorId);
						credential.putExtra("type", "1");
						startActivityForResult(credential, IS_NEED_REFRESH);
					}
				});
			} else if(credentialState.equals("1")) {    //过期状态
				lLayoutFrequenter.setAlpha(1.0f);
				lLayoutFrequenter.setBackgroundResource(R.drawable.bg_visitor_detail_bottom_gray);
				tvBottom1.setText("进离校凭证(已失效)");
				tvBottom1.setTextColor(getResources().getColor(R.color.color_999999));
				// Adds strike-through while keeping the other paint flags.
				tvBottom1.setPaintFlags(tvBottom1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				tvBottom2.setVisibility(View.GONE);
				
			} else if(credentialState.equals("2")) {//未生效状态
				// A credential that is not yet active is dimmed to 60% opacity and shows its start
				// day in tvBottom2.
				lLayoutFrequenter.setAlpha(0.6f);
				lLayoutFrequenter.setBackgroundResource(R.drawable.bg_visitor_detail_bottom_blue);
				tvBottom1.setText("进离校凭证(未生效)");
				tvBottom1.setTextColor(getResources().getColor(R.color.color_258df4));
				tvBottom2.setVisibility(View.VISIBLE);
				// Keeps the text before the first space of the visit time. For example, "A B"
				// becomes "A", shown with the suffix meaning "takes effect".
				String time1 = item.getVisitorTime().split(" ")[0];
				tvBottom2.setText(time1 + "生效");
			}
		} else {//其他状态 不显示
			lLayoutVisitFrequenter.setVisibility(View.GONE);
		}
		
		//当前状态是审批中的时候显示撤销按钮
		if(TextUtils.equals(stateStr, "0")) {
			llBottomCancel.setVisibility(View.VISIBLE);
			// With the button row visible, only the top corners of the content card are rounded,
			// so the card joins the row beneath it. Otherwise the card uses the fully rounded
			// background.
			lLayoutContent.setBackgroundResource(R.drawable.bg_white_top_left_right_5dp);  //设置圆角
			clickType = CLICK_TYPE_CANCEL;
			tvCancel.setText("撤销");
		} else if(TextUtils.equals(stateStr, "5")) {//当前状态是已撤销，显示重新申请
			llBottomCancel.setVisibility(View.VISIBLE);
			lLayoutContent.setBackgroundResource(R.drawable.bg_white_top_left_right_5dp);  //设置圆角
			clickType = CLICK_TYPE_RESET;
			tvCancel.setText("重新申请");
		} else {//其他状态，不显示
			llBottomCancel.setVisibility(View.GONE);
			lLayoutContent.setBackgroundResource(R.drawable.bg_shape_white_5dp);
		}
		
		//存入数据
		CommonUtil.setTvContent(tvVisitorName, item.getVisitorName());
		CommonUtil.setTvContent(tvVisitorPhone, item.getVisitorPhone());
		// Masks all but the first 4 and last 3 characters. An 18-character number gives 11 stars,
		// and replace(4, 15) swaps indices 4 to 14 for them. An 8-character number gives one star
		// at index 4. Seven or fewer characters are shown unmasked.
		String idNumber = item.getVisitorIdNum();
		if (!TextUtils.isEmpty(idNumber)) {
			if (idNumber.length() > 7) {
				int num = idNumber.length() - 7;
				StringBuilder stringBuffer = new StringBuilder();
				for (int i = 0; i < num; i++) {
					stringBuffer.append("*");
				}
				StringBuilder str = new StringBuilder(idNumber);
				// The star count equals the replaced span of length minus 7, so the result keeps
				// the original length.
				str.replace(4, idNumber.length() - 3, stringBuffer.toString());
				tvVisitorIDCard.setText(str.toString());
			} else {
				tvVisitorIDCard.setText(idNumber);
			}
		} else {
			// An empty or null number clears the field rather than leaving text from an earlier
			// load.
			tvVisitorIDCard.setText("");
		}
		//访问老师
		CommonUtil.setTvContent(tvVisitorObj, item.getTeacherName());
		// 访客类型
		CommonUtil.setTvContent(tvVisitorType, item.getVisitorTypeName());
		//访问时间
		CommonUtil.setTvContent(tvVisitorTime, item.getVisitorTime());
		//人脸录入   0 已录入，其它状态：未录入
		if(TextUtils.equals(item.getFaceEntry(), "0")) {
			llSecurityCode.setVisibility(View.VISIBLE);
			tvSecurityCode.setText("已录入");
		} else {
			llSecurityCode.setVisibility(View.GONE);
		}
		// 拒绝理由
		if(TextUtils.isEmpty(item.getApprovalReply())) {
			llRefuseReason.setVisibility(View.GONE);  //为空就隐藏
		}else {
			llRefuseReason.setVisibility(View.VISIBLE);//不为空就显示
			tvRefuseReason.setText(item.getApprovalReply());
		}
		//来访事由
		if(TextUtils.isEmpty(item.getVisitorCause())) {
			lLayoutReason.setVisibility(View.GONE);   //为空就隐藏
		}else {
			lLayoutReason.setVisibility(View.VISIBLE);//不为空就显示
			tvVisitorRemark.setText(item.getVisitorCause());
		}
		
	}

}
