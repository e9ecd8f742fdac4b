/*
 * Pays a card top-up of the amount passed in the "money" extra, through either Alipay or WeChat
 * Pay. Tapping a method's row or icon swaps the check images and sets payFlg, which starts at
 * Alipay. The pay button then asks the server for a signed order on that channel. onSuccess routes
 * each answer by url into dataDeal. For Alipay, the order string goes to PayTask on a worker
 * thread, and the result returns through mHandler to the main thread. For WeChat, the order fields
 * become a PayReq sent to the WeChat app, after install and API-level checks.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiao.parent.R;
import com.xiao.parent.data.constant.ConstantTool;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.zhifubao.PayResult;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_onecard_pay)
@SuppressLint("HandlerLeak")
public class OneCardPayOrderActivity extends BaseActivity {
	
    /**
     * Tags used by dataDeal: onSuccess maps the Alipay order url to TYPE0, the Alipay cancel url
     * to TYPE1 and the WeChat order url to TYPE2.
     */
    private final static int TYPE0 = 0;

    private final static int TYPE1 = 1;
    
    private final static int TYPE2 = 2;
    
    private final static int TYPE3 = 3;
    
    /**
     * Message.what value posted by the Alipay thread; mHandler acts only on this value.
     */
    private final static int SDK_PAY_FLAG = 1;
    
    private String payMoney;
    private String schoolId;
    private String studentId;
    private String studentCode;
    /**
     * Order number from the WeChat order response, copied into ConstantTool.
     */
    private String WXOrderNum;
    /**
     * Alipay order number saved from the order response; the cancel notice sends it. It stays null
     * until an Alipay order has been created.
     */
    private String out_trade_no;

    /**
     * 0 selects Alipay and 1 selects WeChat; because it starts at 0, paying without choosing uses
     * Alipay.
     */
    private int payFlg = 0;
    
    // 微信支付
    private IWXAPI api;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    
    @ViewInject(R.id.textView_onecard_pay_money)
    private TextView textView_pay_money;
    
    @ViewInject(R.id.imaveButton_weixin)
    private ImageView imaveButton_weixin;
    @ViewInject(R.id.imaveButton_zhifubao)
    private ImageView imaveButton_zhifubao;
    
    @ViewInject(R.id.relative_onecard_pay_zhifubao)
    private RelativeLayout relative_pay_weixin;
    @ViewInject(R.id.relative_onecard_pay_zhifubao)
    private RelativeLayout relative_pay_zhifubao;
    
    
    private String url_addAlipaySignOrder = "/API/ECard/alipay/addSignOrderV460.do";
    
    private String url_alipayCancelNotice = "/API/ECard/alipay/alipayCancelNoticeV460.do";
   
    private String url_addWXSignOrder = "/API/ECard/weipay/addSignOrderV460.do";
    
    private String url_weipayCancelNotice = "/API/ECard/weipay/weipayCancelNoticeV460.do";

 
   
   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payMoney = this.getIntent().getStringExtra("money");
		initViews();
	}

	@Override
	public void initViews() {
		// The handle is created here but registered only just before a payment request is sent in
		// dataDeal.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
	
		// Student identity is copied once from the login model; every order and cancel request
		// uses these copies.
		schoolId = mLoginModel.studentSchoolId;
		studentId = mLoginModel.studentId;
		studentCode = mLoginModel.studentCode;
		
		tvTitle.setText(getString(R.string.title_pay_order));
		textView_pay_money.setText(payMoney);
		
	}

	@Event({
		R.id.tvBack,// 返回
		R.id.relative_onecard_pay_weixin, //微信
		R.id.imaveButton_weixin, //微信
		R.id.relative_onecard_pay_zhifubao, //支付宝
		R.id.imaveButton_zhifubao,//支付宝
		R.id.button_onecard_pay
	})
	private void onClick(View v) {
		switch (v.getId()) {
		  case R.id.tvBack: // 返回
			  this.finish();
			  break;

		  // The row and the icon of each method do the same thing: check that method, uncheck the
		  // other and set payFlg.
		  case R.id.relative_onecard_pay_zhifubao: //支付宝
			  imaveButton_zhifubao.setImageResource(R.drawable.icon_selector_ok);
			  imaveButton_weixin.setImageResource(R.drawable.icon_selector2);
			  payFlg = 0;
			  break;
			  
		  case R.id.imaveButton_zhifubao://支付宝
			  imaveButton_zhifubao.setImageResource(R.drawable.icon_selector_ok);
			  imaveButton_weixin.setImageResource(R.drawable.icon_selector2);
			  payFlg = 0;
			  break;
			  
		  case R.id.relative_onecard_pay_weixin: // 微信
			  imaveButton_zhifubao.setImageResource(R.drawable.icon_selector2);
			  imaveButton_weixin.setImageResource(R.drawable.icon_selector_ok);
			  payFlg = 1;
			  break;
		  case R.id.imaveButton_weixin: // 微信
			  imaveButton_zhifubao.setImageResource(R.drawable.icon_selector2);
			  imaveButton_weixin.setImageResource(R.drawable.icon_selector_ok);
			  payFlg = 1;
			  break;
			  
		  case R.id.button_onecard_pay:
			  // Any payFlg other than 0 goes to WeChat.
			  if (payFlg == 0) {
				  getDateAlipay();
			  } else {
				  getDateWX();
			  }
			  break;
		}
	}
	
	/////////////////////////支付宝//////////////////////////////
	
	private void getDateAlipay() {
    	// Each request method sets this activity as listener and opens the dialog first;
    	// onSuccess, onFailure or onPause closes it.
    	mRequestUtil.setResponseListener(this);
    	showProgressDialog(getString(R.string.dialog_msg_submitting));
    	RequestParams params = mApiImpl.addSignOrderAlipay(url_addAlipaySignOrder,schoolId, 
    			studentId, "0", studentCode,  payMoney);
    	mRequestUtil.httpRequest(this, params);
    }
	
	/**
	 * Sends the cancel notice for the last Alipay order (out_trade_no). mHandler calls it only for
	 * the listed failure statuses.
	 */
	private void getDateAlipayNo() {
    	mRequestUtil.setResponseListener(this);
    	showProgressDialog(getString(R.string.dialog_msg_submitting));
    	RequestParams params = mApiImpl.alipayCancelNotice(url_alipayCancelNotice,  schoolId, out_trade_no);
    	mRequestUtil.httpRequest(this, params);
    }
	
	/////////////////////////微信支付///////////////////////////
	
	private void getDateWX() {
    	mRequestUtil.setResponseListener(this);
    	showProgressDialog(getString(R.string.dialog_msg_submitting));
    	RequestParams params = mApiImpl.addWXSignOrder(url_addWXSignOrder,schoolId,studentId,"0",studentCode, payMoney);
    	mRequestUtil.httpRequest(this, params);
    }
	
	private void getDateWXNo() {
    	mRequestUtil.setResponseListener(this);
    	showProgressDialog(getString(R.string.dialog_msg_submitting));
    	RequestParams params = mApiImpl.weipayCancelNotice(url_weipayCancelNotice, schoolId,out_trade_no);
    	mRequestUtil.httpRequest(this, params);
    }

	@Override
	public void onSuccess(String url, int code, String status, String msg,
			JSONObject j) {
		closeProgressDialog();
		// Only status "1" reaches dataDeal; any other status just shows the server's message. The
		// url checks are separate ifs, and at most one can match.
		if (status.equals("1")) {
			if (url.equals(url_addAlipaySignOrder)) {
				dataDeal(TYPE0, j);
			}			
			if (url.equals(url_alipayCancelNotice)) {
				dataDeal(TYPE1, j);
			}			
			if (url.equals(url_addWXSignOrder)) {
				dataDeal(TYPE2, j);
			}		
		} else {
			CommonUtil.StartToast(this, msg);
		}
	}
	
    @Override
    public void onFailure(String url, HttpException arg1, String msg) {
    	closeProgressDialog();
    	CommonUtil.StartToast(this, msg);
    }

	@Override
	public void dataDeal(int posion, JSONObject j) {
		switch (posion) {
			case TYPE0:
			   // The signed order string is passed unchanged to the Alipay SDK, and the order
			   // number is kept for a possible cancel notice.
			   String askString = j.optString("askString");
			   out_trade_no = j.optString("out_trade_no");
			   
			   alipay(askString);
			   break;
			   
			case TYPE2:
				// Both checks run before the response is used. If either fails, the dialog is
				// closed, a toast is shown and no payment is sent.
				boolean isWXAppInstalled = api.isWXAppInstalled(); 
				// 微信支付所需的最低 SDK 版本
				boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
				if (!isWXAppInstalled) {
					 this.closeProgressDialog();
					 CommonUtil.StartToast(this, this.getString(R.string.toast_wxpay_notinstalled));
					return;
				}
				if (!isPaySupported) {
					this.closeProgressDialog();
					CommonUtil.StartToast(this, this.getString(R.string.toast_wxpay_notsupported));
					return;
				}		
				// Reads the response keys by these exact names, including the mixed-case
				// "prepayId", so the server response must use them.
				if (j != null){
					PayReq appPay = new PayReq();
					appPay.appId = j.optString("appid");
					appPay.partnerId = j.optString("partnerid");
					appPay.prepayId =  j.optString("prepayId");
					appPay.nonceStr = j.optString("noncestr");
					appPay.timeStamp = j.optString("timestamp");
					appPay.packageValue = j.optString("package");
					appPay.sign = j.optString("sign");
					WXOrderNum = j.optString("out_trade_no");
					
					// Stored in static fields, so the values remain readable after this activity
					// is gone; this class never reads them back.
					ConstantTool.PAYFLG = "1";
					ConstantTool.ORDERNO = WXOrderNum;
					ConstantTool.PAYMONEY = payMoney;
					
					api.registerApp("YOUR_WX_APP_ID");
					api.sendReq(appPay);
				}
			   break;	
			   
		}

	}
	
	/*****************************支付宝支付********************************/
	
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OneCardPayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        
                        // On success, opens the trade progress screen with the same amount; this
                        // activity stays open under it.
                        Intent it = new Intent(OneCardPayOrderActivity.this, OneCardTradeProgressActivity.class);
	         			it.putExtra("money", payMoney);
	         			startActivity(it);	
	         			
                    } else if(TextUtils.equals(resultStatus, "4000")||TextUtils.equals(resultStatus, "6001")||TextUtils.equals(resultStatus, "6002")||TextUtils.equals(resultStatus, "其他")) {
                    	Log.e("MLT", "handleMessage:-----------------"+resultStatus);
                    	getDateAlipayNo();
                    	Toast.makeText(OneCardPayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }else {
                    	Toast.makeText(OneCardPayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
               default:
                	break;
            }
        }
    };

    
    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread each time, and the
     * result map is handed back by message.
     */
    public void alipay(final String info) {
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(OneCardPayOrderActivity.this);
				Map<String, String> result = alipay.payV2(info, true);
				
				Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posts to the main-thread handler, because handleMessage touches the UI.
                mHandler.sendMessage(msg);
				
			}
		};
		//必须异步调用客户端支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}



	/**
	 * Closes the request dialog whenever the screen leaves the foreground, for example when a
	 * payment app opens, even if the response has not yet arrived.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		closeProgressDialog();
	}
}
