/*
 * Shows one student's physical health report, with a grade picker in the title. On create it
 * requests the list of available reports for the student's school and class. When that succeeds,
 * the reports become picker entries, the first one is pre-selected, and the report for that grade
 * is requested. Responses arrive in onSuccess, which routes them by request path to dataDeal: case
 * 0 handles the report list and case 1 fills the student header and item list. Tapping the title
 * opens the picker, and choosing an entry moves the check mark and requests that grade's report.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.OnClickBlueCheckListener;
import com.xiao.parent.ui.adapter.PhyHealthForOneStuItemAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ClassModelBlueCheck;
import com.xiao.parent.ui.bean.PhysicalHealthForOneStuItemList;
import com.xiao.parent.ui.bean.PhysicalHealthHistoryReport;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.view.PopupBlueTvClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_phy_health)
public class ModulePhysicalHealthActivity extends BaseActivity {

    @ViewInject(R.id.tvBack)
    private TextView tvBack;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvText)
    private TextView tvText;

    //基本信息
    @ViewInject(R.id.ivImg)
    private ImageView ivImg;

    @ViewInject(R.id.tvName)
    private TextView tvName;

    @ViewInject(R.id.tvSex)
    private TextView tvSex;

    @ViewInject(R.id.tvClassName)
    private TextView tvClassName;

    @ViewInject(R.id.tvStandardScore)
    private TextView tvStandardScore;

    @ViewInject(R.id.tvTotalScore)
    private TextView tvTotalScore;

    @ViewInject(R.id.tvTotalGrade)
    private TextView tvTotalGrade;

    @ViewInject(R.id.tvNum)
    private TextView tvNum;//学号

    //学生的检测数据
    @ViewInject(R.id.lvStuData)
    private ListView lvStuData;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;


    /**
     * Item rows shown by mAdapter; the adapter keeps this same list object, so it is only cleared
     * and refilled, never replaced.
     */
    private List<PhysicalHealthForOneStuItemList> mList;
    /**
     * Picker entries built from mListReport; they are set only once a report list with entries has
     * arrived, which the title click checks before opening the popup.
     */
    private List<ClassModelBlueCheck> mListClass;
    private PhyHealthForOneStuItemAdapter mAdapter;
    private PopupBlueTvClass popupBlueCheckClass;

    /**
     * Current picker choice; gradeId is sent with the student report request.
     */
    private String gradeId; // 选择年级id
    /**
     * Previous choice, compared with the new one to decide whether the old entry, at
     * lastGradePosition, must be unchecked.
     */
    private String lastGradeId;
    private String gradeName;// 选择年级名称
    private int lastGradePosition;
    private String classId;
    private String studentId;

    /**
     * onSuccess tells responses apart by comparing the returned url with these two paths, so the
     * url passed back must equal them exactly.
     */
    private final String url_getStuReportV480="/API/teacher/physical/getStuReportV634.do";
    private final String url_getReportListV480="/API/teacher/physical/getReportListV480.do";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getHistoryList();
    }

    @Override
    public void initViews() {
        // Class and student ids come from the logged-in profile and stay fixed for this screen;
        // only the grade varies.
        classId=mLoginModel.studentClassId;
        studentId=mLoginModel.studentId;
        mList=new ArrayList<>();
        mAdapter=new PhyHealthForOneStuItemAdapter(ModulePhysicalHealthActivity.this,mList);
        lvStuData.setAdapter(mAdapter);
    }

    /**
     * 获取历史记录列表
     */
    private void getHistoryList(){
        // The response listener is set before each request so that this activity receives the
        // callback.
        mRequestUtil.setResponseListener(ModulePhysicalHealthActivity.this);
        showProgressDialog("");
        RequestParams params=mApiImpl.getReportListV480(url_getReportListV480,mLoginModel.studentSchoolId,classId);
        mRequestUtil.httpRequest(ModulePhysicalHealthActivity.this,params);
    }

    /**
     * 获取学生体质报告
     */
    private void getStuData(){
        mRequestUtil.setResponseListener(ModulePhysicalHealthActivity.this);
        showProgressDialog("");
        RequestParams params=mApiImpl.getStuReportV480(url_getStuReportV480,mLoginModel.studentSchoolId,classId,studentId,gradeId);
        mRequestUtil.httpRequest(ModulePhysicalHealthActivity.this,params);
    }

    @Event({R.id.tvTitle,R.id.tvBack})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.tvTitle:
                // Without a loaded, non-empty report list there is nothing to choose, so a toast
                // is shown instead.
                if(mListClass!=null&&mListClass.size()>0){
                    iniPopupClass();
                    // Dims the window to 0.7 while the popup is open; popupOnDismiss restores full
                    // opacity.
                    ScreenTools.backgroundAlpha(ModulePhysicalHealthActivity.this, 0.7f);
                }else {
                    CommonUtil.StartToast(ModulePhysicalHealthActivity.this, "暂无可选择的体质健康报告单");
                }
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    /**
     * 年级弹窗
     */
    private void iniPopupClass() {
        // The popup is built once and reused. Its listener reads the field mListClass, so it
        // always sees the current list, and refreshData hands that list to the popup before each
        // show.
        if (popupBlueCheckClass == null) {
            popupBlueCheckClass = new PopupBlueTvClass(ModulePhysicalHealthActivity.this, mListClass, new
                    OnClickBlueCheckListener() {
                        @Override
                        public void clickItem(int position) {
                            gradeId = mListClass.get(position).getId();
                            gradeName = mListClass.get(position).getName();
                            tvTitle.setText(gradeName);
                            // Re-picking the same grade skips the uncheck and checks the entry
                            // again. Picking another one, for example moving from position 0 to 2,
                            // unchecks entry 0, checks entry 2 and records 2 as the last position.
                            if (!lastGradeId.equals(gradeId)) {
                                if (lastGradePosition != -1) {
                                    mListClass.get(lastGradePosition).setCheck(false);
                                }
                            }
                            mListClass.get(position).setCheck(true);
                            lastGradePosition = position;
                            lastGradeId = gradeId;
                            // The report is fetched even when the same grade is picked again.
                            getStuData();
                        }

                        @Override
                        public void popupOnDismiss() {
                            ScreenTools.backgroundAlpha(ModulePhysicalHealthActivity.this, 1f);
                        }
                    });
        }
        popupBlueCheckClass.refreshData(mListClass);
        popupBlueCheckClass.getPopwindow().showAsDropDown(rl_title);
    }

    /**
     * Maps each report to a picker entry in the same order: the report's grade becomes the entry
     * id and its name the label. mListReport must already be set.
     */
    private List<ClassModelBlueCheck> getClassData(){
        List<ClassModelBlueCheck> list=new ArrayList<>();
        for( int index=0;index<mListReport.size();index++){
            ClassModelBlueCheck mode=new ClassModelBlueCheck();
            mode.setId(mListReport.get(index).getGrade());
            mode.setName(mListReport.get(index).getName());
            list.add(mode);
        }
        return list;
    }

    @Override
    public void onSuccess(String url, int requestCode, String code,  String message, JSONObject data) {
        closeProgressDialog();
        // "1" marks a successful call; any other code shows the server's message as a toast.
        if(code.equals("1")){
            if(url.equals(url_getReportListV480)){
                dataDeal(0,data);
            }
            if(url.equals(url_getStuReportV480)){
                dataDeal(1,data);
            }
        }else {
            CommonUtil.StartToast(ModulePhysicalHealthActivity.this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String error_msg) {
        closeProgressDialog();
        CommonUtil.StartToast(ModulePhysicalHealthActivity.this,getString(R.string.toast_request_fail));
    }

    private List<PhysicalHealthHistoryReport> mListReport;
    @Override
    public void dataDeal(int requestCode, JSONObject data) {
        switch (requestCode){
            case 0://获取报告单
                // A missing or empty reportList leaves no picker entries.
                mListReport= GsonTool.jsonArray2List(data.optJSONArray("reportList"),PhysicalHealthHistoryReport.class);

                if(mListReport!=null&&mListReport.size()>0){
                    mListClass= getClassData();
                    if (mListClass != null) {
                        // Pre-selects the first report; for example, three reports give entries 0
                        // to 2, with entry 0 checked and its name shown as the title.
                        gradeId = mListClass.get(0).getId();
                        gradeName = mListClass.get(0).getName();
                        tvTitle.setText(gradeName);
                        mListClass.get(0).setCheck(true);
                        lastGradeId = gradeId;
                        lastGradePosition = 0;
                    }
                }else{
                    CommonUtil.StartToast(ModulePhysicalHealthActivity.this, "暂无可选择的体质健康报告单");
                }
                // Runs in both branches, so with no reports the student report is still requested,
                // with gradeId left unchanged (null on the first load).
                getStuData();
                break;

            case 1://获取学生
                // Header fields come from optString, which yields an empty string when a key is
                // absent.
                CommonUtil.setTvContent(tvName,data.optString("stuName"));
                CommonUtil.setTvContent(tvSex,data.optString("stuSex"));
                CommonUtil.setTvContent(tvNum,data.optString("stuCode"));
                CommonUtil.setTvContent(tvClassName,data.optString("stuClass"));
                CommonUtil.setTvContent(tvStandardScore,data.optString("standardScore"));
                CommonUtil.setTvContent(tvTotalScore,data.optString("totalScore"));
                CommonUtil.setTvContent(tvTotalGrade,data.optString("totalGrade"));
                ImageLoaderUtil.newInstance().normalDisplayCornerForOss(data.optString("headUrl"), ivImg, R.drawable.icon_default_phy_health);

                List<PhysicalHealthForOneStuItemList> list= GsonTool.jsonArray2List(data.optJSONArray("itemList"),PhysicalHealthForOneStuItemList.class);
                // The list is cleared first so that a response without items empties it, and the
                // adapter is notified either way.
                mList.clear();
                if(list!=null&&list.size()>0){
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                break;

        }

    }
}
