/*
 * Shows one reward or punishment record with its review state. `onCreate` reads "awardId" from the
 * intent and requests the detail. `onSuccess` passes a code-"1" reply to `dataDeal`, which parses
 * it into `AwardApproveDetail` and fills the views. The returned review status sets the title,
 * colour, icon and whether the top-right action button appears. That button opens
 * `AddOrEditAwardActivity` with the parsed detail, either to edit a pending record or to resubmit
 * a rejected one. `item`, `status` and `urls` are set from the response in `dataDeal`, and the
 * click handlers read them afterwards.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.AwardApproveDetailTitlesAdapter;
import com.xiao.parent.ui.adapter.DetailAwardApprovePhotosAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AwardApproveDetail;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyExpandListview;
import com.xiao.parent.view.MyGridView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 奖惩审核详情页
 */
@ContentView(R.layout.activity_detail_award_approve)
public class DetailForAwardApproveActivity extends BaseActivity implements AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener {

    @ViewInject(R.id.tvBack) private TextView tvBack;
    @ViewInject(R.id.tvTitle) private TextView tvTitle;
    @ViewInject(R.id.tvText) private TextView tvText;
    @ViewInject(R.id.tvText) private TextView tvSubmit;
    @ViewInject(R.id.llLevel) private LinearLayout llLevel;
    @ViewInject(R.id.tvLevel)  private TextView tvLevel;
    @ViewInject(R.id.viewLineLevel) private View viewLineLevel;
    @ViewInject(R.id.llRank) private LinearLayout llRank;
    @ViewInject(R.id.tvRank) private TextView tvRank;
    @ViewInject(R.id.viewLineRank) private View viewLineRank;
    @ViewInject(R.id.llType) private LinearLayout llType;
    @ViewInject(R.id.tvType) private TextView tvType;
    @ViewInject(R.id.viewLineType) private View viewLineType;
    @ViewInject(R.id.llIssuedCompany) private LinearLayout llIssuedCompany;
    @ViewInject(R.id.tvIssuedCompany) private TextView tvIssuedCompany;
    @ViewInject(R.id.lLayoutMark) private LinearLayout lLayoutMark;
    @ViewInject(R.id.tvMark) private TextView tvMark;
    @ViewInject(R.id.photoView) private MyGridView gvPic;
    @ViewInject(R.id.mThemeList) private MyExpandListview lvThemeList;
    @ViewInject(R.id.viewBottom) private View viewBottom;
    @ViewInject(R.id.tvTime) private TextView tvTime;
    @ViewInject(R.id.tvStuName) private TextView tvStuName;

    @ViewInject(R.id.tvApproveImg) private TextView tvApproveImg;
    @ViewInject(R.id.tvApproveState) private TextView tvApproveState;
    @ViewInject(R.id.tvApproveTime) private TextView tvApproveTime;
    @ViewInject(R.id.tvApproveMark) private TextView tvApproveMark;
    @ViewInject(R.id.tvApproveName) private TextView tvApproveName;
    @ViewInject(R.id.tvAddTime) private TextView tvAddTime;
    @ViewInject(R.id.tvAddName) private TextView tvAddName;

    /**
     * `onSuccess` compares the returned url with this string to route the reply, so the same field
     * must be used when building the request in `getDetail`.
     */
    private String url_detail = "/API/resource/award/getApproveAwardDetailV634.do";
    private String awardId;
    private String status;
    /**
     * Image URLs in the same order as the photo grid, so a grid position is also an index here.
     */
    private String[] urls;
    /**
     * Parsed response, null until the detail arrives; the action button hands it whole to the edit
     * screen.
     */
    private AwardApproveDetail item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getDetail();
    }

    @Override
    public void initViews() {
        item = null;
        // Sent unchanged in the detail request and, for a pending record, forwarded to the edit
        // screen.
        awardId = getIntent().getStringExtra("awardId");
        tvTitle.setText("审核详情");
        // `tvSubmit` and `tvText` are injected from the same view id, so this hides the action
        // button until `dataDeal` shows it for status "0" or "2".
        tvSubmit.setVisibility(View.GONE);
        lvThemeList.setGroupIndicator(null);
        // Together with `onGroupClick` returning true, this shows the theme groups as fixed open
        // sections with no expand arrow.
        lvThemeList.setOnGroupClickListener(this);
    }

    /**
     * 奖惩审核详情
     */
    private void getDetail() {
        // Makes this activity the receiver of the shared request utility's callbacks; `onSuccess`
        // and `onFailure` both close the dialog opened here.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams pm = mApiImpl.getApproveAwardDetail(url_detail,mLoginModel.studentSchoolId,awardId,"2");
        mRequestUtil.httpRequest(this, pm);
    }

    @Event({R.id.tvBack,R.id.tvText})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                // Posts a plain string on the default EventBus so any subscriber can react before
                // this screen closes.
                EventBus.getDefault().post("refreshParentAwardApprove");
                finish();
                break;
            case R.id.tvText:
                // isAdd false marks an edit of existing data; if the response has not arrived,
                // `item` is still null here.
                Intent i = new Intent(DetailForAwardApproveActivity.this, AddOrEditAwardActivity.class);
                i.putExtra("isAdd",false);
                i.putExtra("detail",item);
                // Status "0" (pending) edits in place and passes awardId; status "2" (rejected)
                // only sets isReSubmit true; any other status adds neither extra.
                if (TextUtils.equals("0",status)){
                    i.putExtra("isReSubmit",false);
                    i.putExtra("awardId",awardId);//待审核
                }else if (TextUtils.equals("2",status)){
                    i.putExtra("isReSubmit",true);
                }
                startActivity(i);
                // This screen closes once the edit screen starts, so going back from there does
                // not return here.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestCode, String code, String msg, JSONObject json) {
        closeProgressDialog();
        // Only code "1" fills the screen; any other code shows the server message as a toast and
        // leaves the views as laid out.
        if (code.equals("1")) {
            if (url.equals(url_detail)) {
                dataDeal(0, json);
            }
        }else{
            CommonUtil.StartToast(this,msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        // A failed request only closes the dialog; no message is shown.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject json) {
        switch (type) {
            case 0:
                // The whole reply is parsed as one bean; a null result skips every view update
                // below.
                item = GsonTool.gson2Bean(json.toString(), AwardApproveDetail.class);
                if (item!=null){
                    CommonUtil.setTvContent(tvTime,item.getAwardDate());//发生时间
                    // Level, rank and type each pass their text, row and divider to the helper,
                    // while the issuing unit below passes no divider.
                    CommonUtil.setTvContentVisible(tvLevel,item.getAwardLevel(),llLevel,viewLineLevel);//级别
                    CommonUtil.setTvContentVisible(tvRank,item.getAwardRank(),llRank,viewLineRank);//等第
                    CommonUtil.setTvContentVisible(tvType,item.getAwardType(),llType,viewLineType);//类型
                    CommonUtil.setTvContentVisibleOne(tvIssuedCompany,item.getIssuedCompany(),llIssuedCompany);//发文单位
                    //隐藏线
                    if (TextUtils.isEmpty(item.getAwardLevel()) && TextUtils.isEmpty(item.getAwardRank()) && TextUtils.isEmpty(item.getAwardType()) && TextUtils.isEmpty(item.getIssuedCompany())){
                        // The bottom separator is hidden only when all four optional fields are
                        // empty; a non-empty value in any one of them keeps it visible.
                        viewBottom.setVisibility(View.GONE);
                    }else{
                        viewBottom.setVisibility(View.VISIBLE);
                    }
                    CommonUtil.setTvContentVisibleOne(tvMark,item.getMsg(),lLayoutMark);//备注
                    CommonUtil.setTvContent(tvStuName,item.getStudentName());//学生姓名
                    //主题列表
                    AwardApproveDetailTitlesAdapter mAdapter = new AwardApproveDetailTitlesAdapter(this, item.getTitles());
                    // The adapter is built from the titles list, and every group it reports is
                    // expanded right after.
                    lvThemeList.setAdapter(mAdapter);
                    for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                        lvThemeList.expandGroup(i);
                    }

                    //图片
                    final List<AwardApproveDetail.AwardApproveDetailUrl> urlList = item.getUrlList();
                    // The grid is hidden when the list is null or empty, and in that case `urls`
                    // is not rebuilt.
                    if (urlList!=null && urlList.size()>0){
                        gvPic.setVisibility(View.VISIBLE);
                        gvPic.setAdapter(new DetailAwardApprovePhotosAdapter(this,urlList));
                        gvPic.setOnItemClickListener(this);
                        // For example, three images give urls[0] to urls[2], matching grid
                        // positions 0 to 2.
                        urls = new String[urlList.size()];
                        for (int i=0;i<urlList.size();i++) {
                            urls[i] = urlList.get(i).getUrl();
                        }
                    }else{
                        gvPic.setVisibility(View.GONE);
                    }
                    //审核
                    status = item.getApprove().getStatus();
                    // The status from the nested approve object drives the branch below and is
                    // kept for the action button.
                    CommonUtil.setTvContent(tvApproveName,item.getApprove().getName());//审核人

                    // An empty status, or any value other than "0", "1" or "2", leaves the state
                    // views as laid out and the action button hidden.
                    if (!TextUtils.isEmpty(status)){
                        if (status.equals("0")){//待审核
                            tvApproveState.setText("待审核");
                            tvTitle.setText("审核中");
                            tvText.setVisibility(View.VISIBLE);
                            tvText.setText("修改");
                            tvApproveState.setTextColor(Color.parseColor("#ff9933"));
                            // INVISIBLE keeps the time's space in the row, unlike GONE.
                            tvApproveTime.setVisibility(View.INVISIBLE);
                            Utils.setDrawable(this,R.drawable.icon_approve_orange,tvApproveImg,0);
                        }else if (status.equals("1")){//审核通过
                            tvApproveState.setText("审核通过");
                            tvTitle.setText("审核通过");
                            tvText.setVisibility(View.GONE);
                            tvApproveState.setTextColor(Color.parseColor("#4cdf9c"));
                            tvApproveTime.setVisibility(View.VISIBLE);
                            tvApproveTime.setText(item.getApprove().getTime());
                            Utils.setDrawable(this,R.drawable.icon_approve_green,tvApproveImg,0);
                        }else if (status.equals("2")){//审核失败
                            tvApproveState.setText("审核失败");
                            tvTitle.setText("审核失败");
                            tvText.setVisibility(View.VISIBLE);
                            tvText.setText("重新提交");
                            tvApproveState.setTextColor(Color.parseColor("#fc3d39"));
                            tvApproveTime.setVisibility(View.VISIBLE);
                            tvApproveTime.setText(item.getApprove().getTime());
                            Utils.setDrawable(this,R.drawable.icon_approve_red,tvApproveImg,0);
                        }
                    }
                    //提交人信息
                    tvAddName.setText(item.getAdder());
                    // Submitter name and creation date are set without an empty check.
                    tvAddTime.setText(item.getCreateDate());

                    // The review advice line appears only when the advice text is non-empty.
                    if (!TextUtils.isEmpty(item.getApprove().getAdvice())){
                        tvApproveMark.setVisibility(View.VISIBLE);
                        tvApproveMark.setText(item.getApprove().getAdvice());//审核意见
                    }else{
                        tvApproveMark.setVisibility(View.GONE);
                    }

                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the full URL array with the tapped grid position.
        CommonUtil.toPreviewPicActivityForOss(this,urls,position);
    }

    //分类,默认展开
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the group click so a group cannot collapse, which keeps every
        // group expanded by `dataDeal` open.
        return true;
    }
}
