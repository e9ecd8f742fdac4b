/*
 * Shows one homework assignment for the logged-in student and lets the parent sign it with a
 * message. onCreate reads the school and student from the login model and the course from the
 * intent, then requests the detail. A successful response is parsed into item, and setViews fills
 * the texts, the teacher's grade and reply, a collapsible content block and two image grids. The
 * sign button hands item to the sign-message screen, and a RESULT_OK from that screen is passed
 * back to this activity's caller as this screen closes.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.DetailPhotosAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.HomeworkBean;
import com.xiao.parent.ui.bean.PicUrl;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyGridView;

import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**班级作业详情
 */
@ContentView(R.layout.activity_detail_homework)
public class DetailForHomeworkActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private String schoolId;
    private String studentId;
    private String jobCourseId;
    /**
     * Parsed response. It is null until the detail arrives and is passed as-is to the sign screen.
     */
    private HomeworkBean.HomeworkDetail item;
    /**
     * URLs parallel to the detail grid's items, so a tapped position indexes the matching picture
     * for preview; toBrowsePicForSign plays the same role for the signature grid.
     */
    private String[] toBrowsePicForDetail;
    private String courseName;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvTeacher)
    private TextView tvTeacher;
    @ViewInject(R.id.tvClass)
    private TextView tvClass;
    @ViewInject(R.id.tvCourse)
    private TextView tvCourse;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvFinishTime)
    private TextView tvFinishTime;
    @ViewInject(R.id.tvSignMsg)
    private TextView tvSignMsg;
    @ViewInject(R.id.tvTeacherMark)
    private TextView tvTeacherMark;
    @ViewInject(R.id.tvTeacherReply)
    private TextView tvTeacherReply;
    @ViewInject(R.id.photoView)
    private MyGridView photoView;
    @ViewInject(R.id.photoViewSign)
    private MyGridView photoViewSign;
    @ViewInject(R.id.lLayoutOpenOrClose)
    private LinearLayout lLayoutOpenOrClose;
    @ViewInject(R.id.lLayoutToOpenOrClose)
    private LinearLayout lLayoutToOpenOrClose;
    @ViewInject(R.id.tvOpenOrClose)
    private TextView tvOpenOrClose;
    @ViewInject(R.id.btn)
    private Button btn;
    /**
     * Both parameter sets are built in setViews only when the content is taller than 250dp, in the
     * same branch that shows the toggle row.
     */
    private LinearLayout.LayoutParams closeParams;
    private LinearLayout.LayoutParams openParams;
    /**
     * True while the content block shows its full height.
     */
    private boolean isOpen;
    private String url_homeworkdetail = "/API/parent/prtTaskDetailV634.do";
    /**作业详情的图片*/
    private List<PicUrl> detailUrlList;
    /**家长签名的图片*/
    private List<PicUrl> signUrlList;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    /**
     * Request code for the sign-message screen, matched in onActivityResult.
     */
    private static final int REQUEST_SIGNED = 1001;
    private String[] toBrowsePicForSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getHomeworkDetail();

    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        jobCourseId = getIntent().getStringExtra("jobCourseId");
        courseName = getIntent().getStringExtra("courseName");
        // The course name from the intent titles the page before any data loads.
        tvTitle.setText(courseName);
    }

    private void getHomeworkDetail() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.homeworkdetail(url_homeworkdetail, schoolId,studentId,jobCourseId);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.tvBack, R.id.lLayoutToOpenOrClose,R.id.btn})
    private void onClick(View view) {
        // Ignores a tap that comes right after the previous one, so a double tap does not open the
        // sign screen twice.
        if (CommonUtil.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.btn:
                Intent intent = new Intent(this,HomeworkSignMessageActivity.class);
                intent.putExtra("jobCourseId",jobCourseId);
                // Before signing, this is the not-signed label string rather than an empty
                // message, since setViews puts that label into tvSignMsg.
                String signMsg = tvSignMsg.getText().toString();
                intent.putExtra("signMsg",signMsg);
                intent.putExtra("itemDetail",item);
                startActivityForResult(intent,REQUEST_SIGNED);
                break;
            case R.id.lLayoutToOpenOrClose:
                // Swaps between the two prepared LayoutParams and flips the text and icon to
                // match; setViews builds both sets before it shows the toggle row.
                if (isOpen){
                    lLayoutOpenOrClose.setLayoutParams(closeParams);
                    tvOpenOrClose.setText("展开");
                    Utils.setDrawable(this,R.drawable.icon_homework_to_open,tvOpenOrClose,2);
                    isOpen = false;
                }else {
                    lLayoutOpenOrClose.setLayoutParams(openParams);
                    tvOpenOrClose.setText("收起");
                    Utils.setDrawable(this,R.drawable.icon_homework_to_close,tvOpenOrClose,2);
                    isOpen = true;
                }
                break;
        }

    }

    @Override
    public void onSuccess(String s, int i, String dataStatus,String msg,JSONObject data) {
        closeProgressDialog();
        // Only dataStatus "1" is treated as success; any other status shows the server message as
        // a toast.
        if (dataStatus.equals("1")){
            if (s.equals(url_homeworkdetail)){
                dataDeal(0, data);
            }
        }else {
            CommonUtil.StartToast(this, msg);
        }
    }

    @Override
    public void onFailure(String s, HttpException e, String s1) {
        closeProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the sign screen counts: this screen then reports RESULT_OK to its
        // own caller and closes instead of reloading.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_SIGNED://填写签收留言
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type){
            case 0:
                // Gson parses the whole data object; a null result leaves the views as they were.
                item = GsonTool.gson2Bean(data.toString(), HomeworkBean.HomeworkDetail.class);
                if (item!=null){
                    setViews();
                }
                break;
        }
    }

    private void setViews() {
        tvTeacher.setText(item.teacherName);
        tvClass.setText(item.className);
        tvCourse.setText(item.courseName);
        tvContent.setText(item.jobContent);
        tvTime.setText(item.jobTime);
        tvFinishTime.setText(item.completeDate);

        if (TextUtils.equals(item.finishFlag,"1")){// 已签收
            btn.setText("编辑签名留言");
            tvSignMsg.setText(item.parentMsg);
            // Signed text uses the darker color, while the unsigned label keeps the layout's
            // default color.
            tvSignMsg.setTextColor(getResources().getColor(R.color.color_thin_black1));
        }else {// 未签收
            btn.setText("签名留言");
            tvSignMsg.setText(getString(R.string.lable_didnot_sign));
        }

        // The grade text is always set, but its color is applied from the rank code only when one
        // is present.
        tvTeacherMark.setText(item.rankZH);
        if (!TextUtils.isEmpty(item.rank)){
            Utils.setTeacherMarkColor(this,item.rank,tvTeacherMark);
        }
        String teacherMsg = item.teacherMsg;
        if (!TextUtils.isEmpty(teacherMsg)){
            tvTeacherReply.setText(teacherMsg);
            tvTeacherReply.setTextColor(getResources().getColor(R.color.color_thin_black1));
        }else {
            tvTeacherReply.setText(getString(R.string.lable_didnot_reply));
        }
        /**显示作业详情的相关图片*/
        detailUrlList = item.getJobImages();
        // A null or empty image list hides the grid and leaves its URL array unset.
        if (detailUrlList!=null&&detailUrlList.size()>0){
            photoView.setVisibility(View.VISIBLE);
            toBrowsePicForDetail = new String[detailUrlList.size()];
            for (int i = 0;i < detailUrlList.size();i++){
                toBrowsePicForDetail[i] = detailUrlList.get(i).getRealUrl();
            }
            photoView.setAdapter(new DetailPhotosAdapter(this, detailUrlList));
            photoView.setOnItemClickListener(this);
        }else {
            photoView.setVisibility(View.GONE);
        }

        /**内容多，自动隐藏，点击展开，再点击收起（重新隐藏）*/
        int openOrCloseWidth = lLayoutOpenOrClose.getWidth() > 0 ? lLayoutOpenOrClose.getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Measures the content at the row's current width, or at screen width if it has not been
        // laid out yet, with unbounded height to get its natural height. For example, a natural
        // height above 250dp shows the toggle and clips the block to 250dp.
        lLayoutOpenOrClose.measure(View.MeasureSpec.makeMeasureSpec(openOrCloseWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = lLayoutOpenOrClose.getMeasuredHeight();
        if (measuredHeight > ScreenTools.dip2px(this, 250)){
            lLayoutToOpenOrClose.setVisibility(View.VISIBLE);
            // 展开
            openParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 收起
            closeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenTools.dip2px(this, 250));
            // 默认收起
            lLayoutOpenOrClose.setLayoutParams(closeParams);
            tvOpenOrClose.setText("展开");
            Utils.setDrawable(this,R.drawable.icon_homework_to_open,tvOpenOrClose,2);
            // Starts collapsed, so the next toggle tap expands it.
            isOpen = false;
        }else {
            // Short content needs no toggle and keeps its existing layout params.
            lLayoutToOpenOrClose.setVisibility(View.GONE);
        }

        /**显示家长签名的相关图片*/
        signUrlList = item.getJobStuImgs();
        // Signature pictures follow the same pattern as the detail pictures and share this
        // activity as click listener.
        if (signUrlList!=null&&signUrlList.size()>0){
            photoViewSign.setVisibility(View.VISIBLE);
            toBrowsePicForSign = new String[signUrlList.size()];
            for (int i = 0;i < signUrlList.size();i++){
                toBrowsePicForSign[i] = signUrlList.get(i).getRealUrl();
            }
            photoViewSign.setAdapter(new DetailPhotosAdapter(this, signUrlList));
            photoViewSign.setOnItemClickListener(this);
        }else {
            photoViewSign.setVisibility(View.GONE);
        }


    }

    /**作业详情图片Item点击事件*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, so the grid's view id picks which URL array to preview,
        // opened at the tapped position.
        switch (parent.getId()){
            case R.id.photoView:
                CommonUtil.toPreviewPicActivityForOss(this,toBrowsePicForDetail,position);
                break;
            case R.id.photoViewSign:
                CommonUtil.toPreviewPicActivityForOss(this,toBrowsePicForSign,position);
                break;
        }
    }
}
