/*
 * Shows one one-card recharge order with a three-step progress strip. onCreate runs initViews to
 * read the login ids and the intent's "id", then getRechargeDetail shows a dialog and posts the
 * request. onSuccess passes a code "1" reply for this URL to dataDeal. dataDeal parses the JSON
 * into ECardRechargeDetail with Gson and fills the summary texts. It then keeps the progress list
 * in mListProgress, so that setTextBeforeThree can fill the steps and the orderStatus branch can
 * pick the icons, connecting line and third-step colour. Other codes and network failures only
 * close the dialog and show a toast.
 */
package com.xiao.parent.ui.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ECardRechargeDetail;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一卡通充值详情
 */
@ContentView(R.layout.activity_detail_for_recharge)
public class DetailForOneCardPayActivity extends BaseActivity{
    /** 充值详情id */
    private String id;
    /** 学校id */
    private String schoolId;
    /** 学生证*/
    private String studentCode;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTransactionName)
    private TextView tvTransactionName;
    @ViewInject(R.id.tvCount)
    private TextView tvCount;
    @ViewInject(R.id.tvTradeDes)
    private TextView tvTradeDes;
    @ViewInject(R.id.tvTradeTime)
    private TextView tvTradeTime;
    @ViewInject(R.id.tvTradeNum)
    private TextView tvTradeNum;
    @ViewInject(R.id.layoutTradeProgress)
    private LinearLayout layoutTradeProgress;
    @ViewInject(R.id.ivOne)
    private ImageView ivOne;
    @ViewInject(R.id.ivTwoLine)
    private ImageView ivTwoLine;
    @ViewInject(R.id.tvOne)
    private TextView tvOne;
    @ViewInject(R.id.tvOneTime)
    private TextView tvOneTime;
    @ViewInject(R.id.ivTwo)
    private ImageView ivTwo;
    @ViewInject(R.id.ivOneLine)
    private ImageView ivOneLine;
    @ViewInject(R.id.tvTwo)
    private TextView tvTwo;
    @ViewInject(R.id.tvTwoTime)
    private TextView tvTwoTime;
    @ViewInject(R.id.ivThree)
    private ImageView ivThree;
    @ViewInject(R.id.tvThree)
    private TextView tvThree;
    @ViewInject(R.id.tvThreeTime)
    private TextView tvThreeTime;

    /** 获取充值明细接口 */
    private String url_getRechargeDetail = "/API/parent/ECard/getRechargeDetailV460.do";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getRechargeDetail();
    }

    private void getRechargeDetail() {
        // With no login model, initViews left the ids unset, and no request is made here either.
        if (mLoginModel == null) return;
        // This title replaces the one initViews set, because onCreate always runs initViews before
        // this method.
        tvTitle.setText("充值详情");
        mRequestUtil.setResponseListener(this);

        showProgressDialog("");
        // Uses the same parameter builder as the consume screen, but with this screen's URL, so
        // onSuccess can tell the reply apart by URL.
        RequestParams params = mApiImpl.getRechargeDetail(url_getRechargeDetail, schoolId, studentCode, id);
        mRequestUtil.httpRequest(this, params);
    }

    @Override
    public void initViews() {
        if (mLoginModel == null) return;

        tvTitle.setText(getString(R.string.title_one_card_detail));

        schoolId = mLoginModel.studentSchoolId;
        studentCode = mLoginModel.studentCode;
        id = getIntent().getStringExtra("id");
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    /**
     * Progress steps from the last parsed reply. dataDeal sets this list and setTextBeforeThree
     * reads it, and that method needs entries 0 to 2.
     */
    private List<ECardRechargeDetail.DealProgress>  mListProgress;
    /**
     * View.setBackground(Drawable), used in the status branches, exists only from API 16 (Jelly
     * Bean), which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case 0:
                ECardRechargeDetail eCardRechargeDetail = GsonTool.gson2Bean(data.toString(), ECardRechargeDetail.class);
                // A null result from gson2Bean leaves every view as the layout draws it.
                if (eCardRechargeDetail != null) {
                    String title = eCardRechargeDetail.getTitle();
                    String chargeMoney = eCardRechargeDetail.getChargeMoney();
                    String subject = eCardRechargeDetail.getSubject();
                    String code = eCardRechargeDetail.getCode();
                    String thirdType = eCardRechargeDetail.getThirdType();
                    String createDate = eCardRechargeDetail.getCreateDate();
                    String traOrder = eCardRechargeDetail.getTraOrder();
                    String orderStatus = eCardRechargeDetail.getOrderStatus();
                    tvTransactionName.setText(title);
                    tvCount.setText(chargeMoney + "元");
                    tvTradeDes.setText(subject);
                    tvTradeTime.setText(createDate);
                    tvTradeNum.setText(traOrder);

                    // Stored in a field rather than a local because setTextBeforeThree reads it
                    // without parameters.
                    mListProgress = eCardRechargeDetail.getDealProgress();

                    Drawable drawablePaySuccess = getResources().getDrawable(R.drawable.icon_pay_success);
                    Drawable drawablePayFailEcard = getResources().getDrawable(R.drawable.icon_pay_fail_ecard);
                    Drawable drawableNoPayOneCard = getResources().getDrawable(R.drawable.icon_no_pay_onecard);
                    Drawable drawableLineAll = getResources().getDrawable(R.drawable.icon_line_all);
                    Drawable drawableLineHalf = getResources().getDrawable(R.drawable.icon_line_half);
                    Drawable drawableLineRed = getResources().getDrawable(R.drawable.icon_line_red);

                    int color_258df4 = getResources().getColor(R.color.color_258df4);
                    int color_999999 = getResources().getColor(R.color.color_999999);
                    int color_fc3d39 = getResources().getColor(R.color.color_fc3d39);
                    int color_thin_black = getResources().getColor(R.color.color_thin_black1);
                    // Steps are filled only for a list of at least three entries, as
                    // setTextBeforeThree reads entries 0, 1 and 2.
                    if (mListProgress != null && mListProgress.size() > 2){
                        // Each status changes only the second connector line, the third icon and
                        // the third-step text colour; line one, icons one and two and the other
                        // colours keep their layout look. Status 1 uses the half line and pending
                        // icon, 2 the full line and success icon in blue, 3 the full line and fail
                        // icon in grey, and 4 the red line and fail icon with red text. Any other
                        // status leaves all step texts unset.
                        if (orderStatus.equals("1")) {
                            // 进行中
                            setTextBeforeThree();
                            ivTwoLine.setBackground(drawableLineHalf);
                            ivThree.setBackground(drawableNoPayOneCard);
                            tvThree.setTextColor(color_thin_black);
                        } else if(orderStatus.equals("2")) {
                            // 充值成功
                            setTextBeforeThree();
                            ivTwoLine.setBackground(drawableLineAll);
                            ivThree.setBackground(drawablePaySuccess);
                            tvThree.setTextColor(color_258df4);
                        } else if(orderStatus.equals("3")) {
                            // 充值失败
                            setTextBeforeThree();
                            ivTwoLine.setBackground(drawableLineAll);
                            ivThree.setBackground(drawablePayFailEcard);
                            tvThree.setTextColor(color_999999);
                        } else if(orderStatus.equals("4")) {
                            setTextBeforeThree();
                            ivTwoLine.setBackground(drawableLineRed);
                            ivThree.setBackground(drawablePayFailEcard);
                            tvThree.setTextColor(color_fc3d39);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Copies the message and time of the first three progress entries into the strip, and prefixes
     * the third time with 预计, so a time value T shows as 预计T. Entries after index 2 are never
     * shown.
     */
    private void setTextBeforeThree() {
        tvOne.setText(mListProgress.get(0).getMsg());
        tvOneTime.setText(mListProgress.get(0).getTime());

        tvTwo.setText(mListProgress.get(1).getMsg());
        tvTwoTime.setText(mListProgress.get(1).getTime());

        tvThree.setText(mListProgress.get(2).getMsg());
        tvThreeTime.setText("预计" + mListProgress.get(2).getTime());
    }

    @Override
    public void onSuccess(String url, int requestType, String code, String preMsg, JSONObject jsonObject) {
        closeProgressDialog();
        // Only code "1" for this URL reaches dataDeal; otherwise the server's preMsg is shown as a
        // toast and the views keep their layout defaults.
        if (code.equals("1")) {
            if (url.equals(url_getRechargeDetail)){
                // 获取充值明细
                dataDeal(0, jsonObject);
            }
        } else {
            CommonUtil.StartToast(this, preMsg);
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        // A network failure shows the helper's message and leaves the screen open with its layout
        // defaults.
        closeProgressDialog();
        CommonUtil.StartToast(this, msg);
    }
}
