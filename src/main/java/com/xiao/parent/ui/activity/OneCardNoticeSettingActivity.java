/*
 * Lets the parent set the card balance at which a reminder is sent. The input is prefilled from
 * the stored warning balance, or "30" if none is stored, and each edit is copied into money.
 * Submit posts money with the student's school id and code. A success callback for the save
 * endpoint shows a toast, returns RESULT_OK and closes the screen, while a failure only dismisses
 * the progress dialog.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_one_card_notice_setting)
public class OneCardNoticeSettingActivity extends BaseActivity {

   @ViewInject(R.id.tvTitle)
   private TextView tvTitle;
   @ViewInject(R.id.etInput)
   private EditText etInput;
   @ViewInject(R.id.btnSubmit)
   private Button btnSubmit;
	
	/**
	 * onSuccess compares the response url with this exact path to recognise the save response.
	 */
	private String url_saveWarnBalanceV635 = "/API/parent/ECard/saveWarnBalanceV635.do";

	/**
	 * Kept equal to the input text by the watcher, so submit sends exactly what is typed,
	 * including an empty string if the field is cleared.
	 */
	private String money = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("提醒设置");
		initViews();
	}

	@Override
	public void initViews() {
		
		// A stored non-empty value wins; a missing or empty one falls back to "30".
		String warnBalance = SharedPreferencesUtil.getString(this, SharedPreferencesUtil.WarnBalance, "");
		if (!TextUtils.isEmpty(warnBalance)) {
			money = warnBalance;
		} else {
			money = "30";
		}
		etInput.setText(money);
		
		// Puts the cursor after the prefilled text, for example at position 2 for "30".
		etInput.setSelection(money.length());
		
		etInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				money = s.toString();
			}
		});
	}

	@Event({
			R.id.tvBack, // 返回
			R.id.btnSubmit, // 确定
	})
	private void onClick(View v) {
		switch (v.getId()) {
		  case R.id.tvBack:
              this.finish();
              break;
		 case R.id.btnSubmit:
			saveWarnBalanceV635();
			break;
		}
	}
	
	
	/**
	 * 卡提醒设置
	 */
	private void saveWarnBalanceV635(){
		// The listener must be set before the request so that the response reaches this activity's
		// onSuccess or onFailure.
		mRequestUtil.setResponseListener(this);
    	showProgressDialog("");
    	RequestParams params = mApiImpl.saveWarnBalanceV635(url_saveWarnBalanceV635,
    			mLoginModel.studentSchoolId,mLoginModel.studentCode, money);
    	mRequestUtil.httpRequest(this, params);
	}
	
    @Override
    public void onSuccess(String url, int code, String status, String msg,
	    JSONObject j) {
	closeProgressDialog();
	
	// The server status is not checked here, so any success callback for this url is treated as
	// saved.
	if (TextUtils.equals(url, url_saveWarnBalanceV635)) {	
    		dataDeal(0, j);
    	}
	
    }
    
    @Override
    public void dataDeal(int type, JSONObject j) {
	switch (type) {
	 case 0:
		CommonUtil.StartToast(this, "设置成功");
		// Only signals the caller; nothing is written to SharedPreferences in this class.
		setResult(RESULT_OK);
		OneCardNoticeSettingActivity.this.finish();
		
		break;

	default:
	    break;
	}
    }
    
    @Override
    public void onFailure(String url, HttpException arg1, String msg) {
	closeProgressDialog();
    }

}
