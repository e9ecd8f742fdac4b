/*
 * Drives the screen where a parent adds a new award record for the logged-in student, or edits or
 * resubmits an existing one. On creation it reads the login model and intent extras, then chains
 * two requests: the approver lookup, whose success triggers the award-level lookup. The user fills
 * in date, level, rank, type, issuing unit, content, themes and photos. Themes live in three
 * lists, with mAllThemes as the union that is shown and submitted. Child screens for theme
 * choosing, custom themes, picking pictures and deleting pictures report back through
 * onActivityResult, keyed by the request codes. A successful save returns an awardId, which is
 * handed with the photo lists to an upload service before the screen finishes.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.adapter.AwardThemeAdapter;
import com.xiao.parent.ui.adapter.SelectCommonPhotoAdapter;
import com.xiao.parent.ui.adapter.SelectEditAwardPhotoAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AwardApproveDetail;
import com.xiao.parent.ui.bean.AwardTheme;
import com.xiao.parent.ui.bean.IdMsgModel;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.utils.ValidateUtils;
import com.xiao.parent.view.MyGridView;
import com.xiao.parent.view.MyListView;
import com.xiao.parent.view.loopview.WheelViewDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布奖励
 */
@ContentView(R.layout.activity_add_award)
@SuppressLint("NewApi")
public class AddOrEditAwardActivity extends BaseActivity implements TextWatcher,AdapterView.OnItemClickListener, View.OnFocusChangeListener, AwardThemeAdapter.DelThemeListener {


    /**
     * Request codes let onActivityResult tell the four child screens apart, so they must stay
     * distinct from each other.
     */
    private static final int REQUEST_CHOOSE_THEME=6;
    private static final int REQUEST_DEFINE_THEME=7;
    private static final int REQUEST_PIC=8;
    private static final int REQUEST_DEL=9;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvSubmit;
    @ViewInject(R.id.tvApprove)
    private TextView tvApprove;

    /**
     * Copied from the login model in initViews and sent with the approver, level and save
     * requests.
     */
    private String schoolId;
    @ViewInject(R.id.llTime)
    private LinearLayout llTime;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;

    @ViewInject(R.id.etIssuedUnit)
    private EditText etIssuedUnit;
    @ViewInject(R.id.etContent)
    private EditText etContent;

    @ViewInject(R.id.tvWatcherNum)
    private TextView tvWatcherNum;
    @ViewInject(R.id.llEditContent)
    private LinearLayout llEditContent;
    @ViewInject(R.id.gvPic)
    private MyGridView gvPic;
    private String classId;

    /**
     * Filled only from the approver response in dataDeal case 2 and sent unchanged with the save
     * request; until that response arrives both stay null.
     */
    private String approverId;
    private String approverName;
    private String studentId, parentId, parentName;
    /**
     * "1" for a new or resubmitted award (sent with an empty awardId), "2" for editing the award
     * whose id came in the intent.
     */
    private String saveType;
    /**
     * 该奖励ID
     */
    private String awardId;
    /**
     * 发布时间
     */
    private String awardDate;
    /**
     * 发放单位
     */
    private String issuedCompany;
    /**
     * 奖励内容
     */
    private String msg;


    /**
     * Display strings kept index-for-index with mListLevelNet, so a wheel position picks both the
     * shown text and the matching id.
     */
    private List<String> mListLevelLocal;
    private List<IdMsgModel> mListLevelNet;

    @ViewInject(R.id.tvLevel)
    private TextView tvLevel;
    /**
     * Chosen from the "isAdd" extra; it decides which photo state is live: mSelectPath with
     * mAddAdapter when adding, mUrlList and mLocalPath with mEditAdapter otherwise.
     */
    private boolean isAdd;
    private boolean isReSubmit;//是否重新审批提交
    /**
     * Holds the level id, not its display text; tvLevel shows the text.
     */
    private String awardLevel;
    private String awardRank;
    private String awardType;

    private SelectEditAwardPhotoAdapter mEditAdapter;
    private SelectCommonPhotoAdapter mAddAdapter;
    /**
     * Add mode only: local paths chosen in the picker, which also back the grid.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Edit mode only: local paths not yet uploaded; always rebuilt to mirror the non-server
     * entries of mUrlList.
     */
    private ArrayList<String> mLocalPath;
    /**
     * Edit mode grid data: server pictures (isNet true) followed by local ones (isNet false, empty
     * image id).
     */
    private ArrayList<AwardApproveDetail.AwardApproveDetailUrl> mUrlList;
    private WheelViewDialog dialogLevel;

    /**
     * These strings double as routing keys in onSuccess, so each must differ from the others.
     */
    private String url_getAwardLevels="/API/resource/award/getAwardLevelsV460.do";//APP获取创建奖励信息中的级别列表
    private String url_getApprover="/API/parent/award/getApproverV460.do";
    private String url_save="/API/parent/award/prtSaveAwardV460.do";
    /**
     * Comma-terminated server image ids, built only when a resubmitted save succeeds.
     */
    private String oldAwardImgIds;
    @ViewInject(R.id.etRanking)
    private EditText etRanking;
    @ViewInject(R.id.etType)
    private EditText etType;
    @ViewInject(R.id.lvTheme)
    private MyListView lvTheme;
    @ViewInject(R.id.llChooseTheme)
    private LinearLayout llChooseTheme;
    @ViewInject(R.id.userDefineTheme)
    private TextView tvDefineTheme;
    private AwardThemeAdapter mAdapterAwardTheme;

    /**
     * mAllThemes is what the list shows and what submit sends; each of its items also sits in
     * either mDefineThemes (custom) or mNormalThemes (chosen), and removals must update both
     * lists.
     */
    private List<AwardTheme.AwardThemeChild> mAllThemes,mDefineThemes,mNormalThemes;
    /**
     * Grows by plain string concatenation each time the delete screen returns ids, so several
     * deletions accumulate.
     */
    private String delAwardImgIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before getApproveInfo, because that request reads schoolId, classId and
        // studentId, which initViews sets.
        initViews();
        // Starts the request chain; the level list is fetched only after this one succeeds.
        getApproveInfo();
    }

    /**
     * Called only from dataDeal case 2, so if the approver request fails the level list stays
     * empty and chooseLevel shows its toast.
     */
    private void getAwardLevel() {
        // The listener is set again before every request, so responses reach onSuccess and
        // onFailure here.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getAwardLevel(url_getAwardLevels,schoolId);
        mRequestUtil.httpRequest(this,params);
    }

    private void getApproveInfo(){
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getApprover(url_getApprover, schoolId,classId,studentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Override
    public void initViews() {
        // Every id sent to the server comes from the login model and not from the intent.
        classId = mLoginModel.studentClassId;
        schoolId = mLoginModel.studentSchoolId;
        studentId=mLoginModel.studentId;
        parentId=mLoginModel.parentId;
        parentName=mLoginModel.parentName;
        tvTitle.setText("添加奖励");
        tvSubmit.setText(getString(R.string.btn_submit));
        // The watcher drives the character counter and the focus listener swaps the frame around
        // the content box.
        etContent.addTextChangedListener(this);
        etContent.setOnFocusChangeListener(this);

        // Created before branching because both modes and setThemes add to them.
        mAllThemes=new ArrayList<>();
        mDefineThemes=new ArrayList<>();
        mNormalThemes=new ArrayList<>();
        // Start empty, not null, so the length checks and += in dataDeal and onActivityResult work
        // without null checks.
        oldAwardImgIds="";
        delAwardImgIds="";
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        if (isAdd) {
            // Puts the current time into both the hint and awardDate, so Save falls back to it
            // when the user never opens the picker.
            initTime();
            saveType = "1";
            issuedCompany="";
            awardType="";
            awardRank="";
            awardLevel="";
            awardId = "";
            tvTitle.setText("添加奖励");
            // In add mode the theme list starts empty and fills from the chooser and custom-theme
            // screens.
            mAdapterAwardTheme=new AwardThemeAdapter(this,mAllThemes,this);
            lvTheme.setAdapter(mAdapterAwardTheme);

            mSelectPath=new ArrayList<>();
            mAddAdapter=new SelectCommonPhotoAdapter(this,mSelectPath);
            gvPic.setAdapter(mAddAdapter);
            gvPic.setOnItemClickListener(this);
        } else {
            // mLocalPath exists only in edit mode and mSelectPath only in add mode; code touching
            // them is always guarded by isAdd.
            mLocalPath = new ArrayList<>();
            isReSubmit = getIntent().getBooleanExtra("isReSubmit", false);
            // A resubmission saves as new, so awardId is left empty even though the old detail is
            // shown.
            if(isReSubmit){
                saveType="1";
                awardId="";
            }else{
                saveType = "2";
                awardId = getIntent().getStringExtra("awardId");

            }
             // The form is populated only when a detail object came with the intent.
             detail = (AwardApproveDetail) getIntent().getSerializableExtra("detail");
            if (detail != null) {
                setViews();
            }
        }
    }

    /**
     * Copies the detail into the form; awardDate itself is not set, but Save reads tvTime first,
     * so the shown date is what gets sent.
     */
    private void setViews() {
        //设置时间
        tvTime.setText(detail.getAwardDate());
        setThemes(detail.getTitles());
        mAdapterAwardTheme=new AwardThemeAdapter(this,mAllThemes,this);
        lvTheme.setAdapter(mAdapterAwardTheme);
        awardLevel=detail.getAwardLevelId();
        CommonUtil.setTvContent(tvLevel, detail.getAwardLevel());
        CommonUtil.setTvContent(etRanking, detail.getAwardRank());
        CommonUtil.setTvContent(etType, detail.getAwardType());
        CommonUtil.setTvContent(etIssuedUnit, detail.getIssuedCompany());
        CommonUtil.setTvContent(etContent, detail.getMsg());
        //设置照片
        if(detail.getUrlList()!=null&&detail.getUrlList().size()>0){
            // The detail's own list object is kept, so later edits to the grid change that list
            // too.
            mUrlList= (ArrayList<AwardApproveDetail.AwardApproveDetailUrl>) detail.getUrlList();
            // Marks every loaded picture as server-side so it can be told apart from local
            // additions in addLocalListToAll and getOldPics.
            setIsNet();
        }else{
            mUrlList=new ArrayList<>();
        }
        mEditAdapter=new SelectEditAwardPhotoAdapter(this,mUrlList);
        gvPic.setAdapter(mEditAdapter);
        gvPic.setOnItemClickListener(this);
    }

    private void setIsNet() {
        for(int i=0;i<mUrlList.size();i++){
            mUrlList.get(i).setNet(true);
        }
    }

    /**
     * Splits the detail's grouped titles: titleType "2" becomes a custom theme with blank id and
     * mark under the group "自定义", and any other keeps its id, mark and parent group name. Custom
     * themes come first in mAllThemes here, while a chooser result later puts normal ones first.
     */
    private void setThemes(List<AwardApproveDetail.AwardApproveDetailTitles> titles) {
        //主题
        for(int i=0;i<titles.size();i++){
            for(int j=0;j<titles.get(i).getChilds().size();j++){
                AwardApproveDetail.AwardApproveDetailTitlesChild child=titles.get(i).getChilds().get(j);
                AwardTheme.AwardThemeChild item=new AwardTheme.AwardThemeChild();
                if(TextUtils.equals(child.getTitleType(),"2")){//自定义
                    item.setName(child.getTitleName());
                    item.setId("");
                    item.setMark("");
                    item.setDefine(true);
                    item.setGroupName("自定义");
                    mDefineThemes.add(item);
                }else{
                    item.setId(child.getTitleId());
                    item.setMark(child.getMark());
                    item.setName(child.getTitleName());
                    item.setGroupName(titles.get(i).getName());
                    mNormalThemes.add(item);
                }

            }
        }
        mAllThemes.addAll(mDefineThemes);
        mAllThemes.addAll(mNormalThemes);
    }

    private void initTime() {
        Date currentTime = new Date();
        // Pattern yyyy.MM.dd HH:mm, with a 24-hour clock, down to minutes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String hint = formatter.format(currentTime);
        tvTime.setHint(hint);
        awardDate = hint;
    }

    /**
     * Builds the wheel dialog once from mListLevelLocal; its callback uses the chosen position to
     * set both the shown level text and the level id in awardLevel.
     */
    private void addLevelPopItemClickListener() {
        dialogLevel = new WheelViewDialog(this, getWindowManager(), mListLevelLocal);
        dialogLevel.setCanceledOnTouchOutside();
        dialogLevel.setDialogCallback(new WheelViewDialog.WheelViewDialogCallback() {
            @Override
            public void dialogCall(String str, int position) {
                tvLevel.setText(mListLevelLocal.get(position));
                awardLevel=mListLevelNet.get(position).getId();
            }
        });

    }


    /**
     * The dialog is created lazily on the first tap that finds levels; with no levels it only
     * shows a toast and nothing opens.
     */
    private void chooseLevel() {
        if (dialogLevel == null) {
            if(mListLevelLocal != null && mListLevelLocal.size() > 0){
                addLevelPopItemClickListener();
            }else{
                CommonUtil.StartToast(this,"暂无可选的级别类型");
            }

        }
        if(dialogLevel!=null){
            dialogLevel.showDialog();
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns: a date must be present,
     * not later than now, at least one theme must exist, and no emoji may appear in the four text
     * fields. Rank, type, unit and content may be empty.
     */
    private void Save() {
        String awardDateNew=tvTime.getText().toString().trim();
        // An empty picker field falls back to the earlier awardDate, which initTime set when
        // adding.
        awardDate= TextUtils.isEmpty(awardDateNew)?awardDate:awardDateNew;
        msg = etContent.getText().toString().trim();
        awardRank=etRanking.getText().toString().trim();
        awardType=etType.getText().toString().trim();

        issuedCompany = etIssuedUnit.getText().toString().trim();
        if (TextUtils.isEmpty(awardDate)) {
            CommonUtil.StartToast(this, "请选择时间");
            return;
        }
        if(DateUtil.isAfterTimeHaveHM(awardDate)){
            CommonUtil.StartToast(this, "所选时间不能大于当前时间");
            return;
        }
        if(mAllThemes.size()==0){
            CommonUtil.StartToast(this, "请选择或自定义评奖主题");
            return;
        }

        if (ValidateUtils.containsEmoji(msg.trim()) || ValidateUtils.containsEmoji(awardRank.trim())||ValidateUtils.containsEmoji(awardType.trim())||ValidateUtils.containsEmoji(issuedCompany.trim())) {
            CommonUtil.StartToast(this, "输入的内容不能含有特殊表情字符");
            return;
        }
        submit();
    }

    /**
     * Disables the submit button, then sends the form plus a JSON string shaped
     * {"titles":[{"id","name","mark"},...]} built from mAllThemes in list order.
     */
    private void submit() {
        tvSubmit.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        //所有主题
        JSONArray arrayTheCL=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        try {

            for(AwardTheme.AwardThemeChild item:mAllThemes){
                JSONObject jsonItem=new JSONObject();
                // putOpt skips a key whose value is null, so a theme with a null id or mark is
                // sent without that key.
                jsonItem.putOpt("id",item.getId());
                jsonItem.putOpt("name",item.getName());
                jsonItem.putOpt("mark",item.getMark());
                arrayTheCL.put(jsonItem);
            }
            jsonObject.putOpt("titles",arrayTheCL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = mApiImpl.prtSaveAward(url_save, saveType, awardId, parentId,parentName,studentId, mLoginModel.studentName,classId,mLoginModel.studentClassName,schoolId,approverId,approverName,awardDate,awardLevel,awardRank,awardType,issuedCompany,msg,jsonObject.toString());
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.tvBack,R.id.tvText,R.id.llTime,R.id.tvTheme,R.id.userDefineTheme,R.id.tvOpenMore,R.id.tvCloseMore,R.id.llLevel},
        type = View.OnClickListener.class)
    private void onClick(View v) {
        // Rapid repeated taps are dropped before any branch runs.
        if(CommonUtil.isFastDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvText:
                Save();
                break;
            case R.id.llTime:
                Utils.setDatePicker(this, tvTime);
                break;
            case R.id.tvTheme:
                Intent intentChoose=new Intent(this,ChooseAwardThemeActivity.class);
                // Hands the current normal themes to the chooser; its result replaces them
                // entirely in onActivityResult.
                intentChoose.putExtra("awardThemeList", (Serializable) mNormalThemes);
                startActivityForResult(intentChoose,REQUEST_CHOOSE_THEME);
                break;
            case R.id.userDefineTheme:
                Intent intentDefine=new Intent(this,AddUserDefineAwardThemeActivity.class);
                startActivityForResult(intentDefine,REQUEST_DEFINE_THEME);
                break;
            case R.id.tvOpenMore:
                // The isOpenMore flag keeps repeated taps from toggling the extra section twice.
                if(!isOpenMore){
                    isOpenMore=true;
                    viewMore.setVisibility(View.GONE);
                    lLayoutMoreContent.setVisibility(View.VISIBLE);
                    rLayoutMore.setBackgroundColor(getResources().getColor(R.color.color_theme_base));
                    tvCloseMore.setVisibility(View.VISIBLE);
                    tvOpenMoreLabel.setVisibility(View.GONE);
                }

                break;
            case R.id.tvCloseMore:
                if(isOpenMore){
                    isOpenMore=false;
                    viewMore.setVisibility(View.VISIBLE);
                    lLayoutMoreContent.setVisibility(View.GONE);
                    rLayoutMore.setBackgroundColor(getResources().getColor(R.color.color_white));
                    tvCloseMore.setVisibility(View.GONE);
                    tvOpenMoreLabel.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.llLevel:
                chooseLevel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestId, String tip, String msg, JSONObject data) {
        closeProgressDialog();
        if (tip.equals("1")) {
            if (url.equals(url_getAwardLevels)) {
                dataDeal(0, data);
            } else if (url.equals(url_save)) {
                dataDeal(1, data);
            }
            else if (url.equals(url_getApprover)) {
                dataDeal(2, data);
            }
        } else {
            CommonUtil.StartToast(this, msg);
        }
        if(url.equals(url_save)){
            tvSubmit.setEnabled(true);
        }

    }

    @Override
    public void dataDeal(int requestId, JSONObject data) {
        switch (requestId) {
            case 0:
                // An empty or missing levelList leaves mListLevelLocal untouched, so chooseLevel
                // keeps reporting no levels.
                mListLevelNet=GsonTool.jsonArray2List(data.optJSONArray("levelList"),IdMsgModel.class);
                if(mListLevelNet!=null&&mListLevelNet.size()>0) {
                    setLocalType();
                }
                break;
            case 1:
                // The returned awardId becomes the upload job id, so it must be stored before
                // uploadPicService runs.
                awardId=data.optString("awardId");
                CommonUtil.StartToast(this, "提交成功");
                if(isAdd){
                    // Photos go to a service started before finish, which lets the upload continue
                    // after the screen closes.
                    if(mSelectPath.size()>0){
                        uploadPicService();
                    }
                    setResult(RESULT_OK);
                    finish();
                }else{
                    if(isReSubmit){
                        // Collects the ids of all server pictures still in the grid, for example
                        // ids 11 and 12 give "11,12,".
                        oldAwardImgIds=getOldPics().toString();
                        if(mLocalPath.size()>0||oldAwardImgIds.length()>0){
                            uploadPicService();
                        }
                    }else{
                        // Plain edits upload only when there are new local pictures or recorded
                        // deletions.
                        if(mLocalPath.size()>0||delAwardImgIds.length()>0){
                            uploadPicService();
                        }
                    }
                    finish();
                }
                break;
            case 2:
                approverId=data.optString("approverId");
                approverName=data.optString("approverName");
                tvApprove.setText(approverName);
                // Continues the chain: levels are requested only once the approver is known.
                getAwardLevel();
                break;
            default:
                break;
        }

    }

    /**
     * Skips local entries, whose image id is empty, and appends a comma after each server id,
     * trailing one included.
     */
    private StringBuilder getOldPics() {
        StringBuilder oldPics=new StringBuilder();
        for(int i=0;i<mUrlList.size();i++){
            if(mUrlList.get(i).isNet()){
                oldPics.append(mUrlList.get(i).getAwardImgId()).append(",");
            }
        }
        return oldPics;
    }

    /**
     * Reuses the same list object, clearing it, and refills it in mListLevelNet order so positions
     * keep matching.
     */
    private void setLocalType() {
        if(mListLevelLocal==null){
            mListLevelLocal=new ArrayList<>();
        }else{
            mListLevelLocal.clear();
        }
        for(int i=0;i<mListLevelNet.size();i++){
            mListLevelLocal.add(mListLevelNet.get(i).getMsg());
        }

    }


    /**
     * Edit mode passes either the surviving old ids (resubmit) or the deleted ids under the same
     * "delOrOldImgIds" key, plus a haveNewPic flag telling whether mSelectPath is attached.
     */
    private void uploadPicService() {
        Intent intent=new Intent(this,UploadNinePicForOssService.class);
        intent.setAction("uploadpic");
        intent.putExtra("isAdd",isAdd);
        intent.putExtra("moduleKey","award");
        intent.putExtra("jobId",awardId);
        if(isAdd){
            intent.putExtra("mSelectPath",mSelectPath);
        }else{
            if(isReSubmit){
                intent.putExtra("delOrOldImgIds",oldAwardImgIds);
            }else{
                intent.putExtra("delOrOldImgIds",delAwardImgIds);
            }

            if(mLocalPath.size()>0){
                intent.putExtra("haveNewPic",true);
                intent.putExtra("mSelectPath",mLocalPath);
            }else {
                intent.putExtra("haveNewPic",false);
            }
        }
        LogUtil.e("isAdd:"+isAdd);
        startService(intent);
    }

    @Override
    public void onFailure(String url, HttpException httpException, String strMsg) {
        // Any failure re-enables submit, including failures of the approver and level requests.
        closeProgressDialog();
        tvSubmit.setEnabled(true);
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts the raw length, spaces included, while Save trims before sending.
        tvWatcherNum.setText(s.length()+"");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens change nothing.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_CHOOSE_THEME:
                    // The chooser returns the full new selection, so normal themes are replaced
                    // and mAllThemes is rebuilt with normal first, then custom.
                    mNormalThemes.clear();
                    mAllThemes.clear();
                    mNormalThemes.addAll((List<AwardTheme.AwardThemeChild>) data.getSerializableExtra("awardThemeList"));
                    mAllThemes.addAll(mNormalThemes);
                    mAllThemes.addAll(mDefineThemes);
                    mAdapterAwardTheme.notifyDataSetChanged();
                    break;
                case REQUEST_DEFINE_THEME:
                    // Each custom theme screen result adds one theme to both lists.
                    AwardTheme.AwardThemeChild theme= (AwardTheme.AwardThemeChild) data.getSerializableExtra("childType");
                    mDefineThemes.add(theme);
                    mAllThemes.add(theme);
                    mAdapterAwardTheme.notifyDataSetChanged();
                    break;
                case REQUEST_PIC:
                    // The picker gets the previous selection as its default and returns the full
                    // set, so the lists are replaced rather than appended to.
                    if(isAdd) {
                        if (mSelectPath.size() != 0) {
                            mSelectPath.clear();
                        }
                        mSelectPath.addAll(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                        mAddAdapter.notifyDataSetChanged();
                    }else{
                        List<String> select_result= (List<String>) data.getSerializableExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                        mLocalPath.clear();
                        mLocalPath.addAll(select_result);
                        // Rebuilds mUrlList so that it holds the server pictures plus exactly the
                        // new local set.
                        addLocalListToAll();
                        mEditAdapter.notifyDataSetChanged();
                    }
                    break;
                // The delete screen returns the list of what remains, which replaces the current
                // one.
                case REQUEST_DEL:
                    if(isAdd){
                        if (mSelectPath.size() != 0) {
                            mSelectPath.clear();
                        }
                        mSelectPath.addAll(data.getStringArrayListExtra("deleteResult"));
                        mAddAdapter.notifyDataSetChanged();
                    }else{
                        List<AwardApproveDetail.AwardApproveDetailUrl> deleteResult= (List<AwardApproveDetail.AwardApproveDetailUrl>) data.getSerializableExtra("deleteResult");
                        // Deleted server ids are appended to what earlier deletions recorded.
                        delAwardImgIds+=(data.getStringExtra("delAwardImgIds"));
                        mUrlList.clear();
                        mUrlList.addAll(deleteResult);
                        // Re-derives mLocalPath from the remaining local entries so the two stay
                        // in step.
                        delLocalListFromAll();
                        mEditAdapter.notifyDataSetChanged();
                    }
                break;
            }
        }
    }

    /**
     * Drops old local entries from mUrlList, stepping i back after each removal so the next item
     * isn't skipped, then appends the current mLocalPath entries. Example: [server A, local x]
     * with picker result [x, y] becomes [A, x, y].
     */
    private void addLocalListToAll() {
        if(mUrlList.size()>0){
            for(int i=0;i<mUrlList.size();i++){
                if(!mUrlList.get(i).isNet()){//本地图片
                    mUrlList.remove(i);
                    i--;
                }
            }
        }
        for(int j=0;j<mLocalPath.size();j++){
            AwardApproveDetail.AwardApproveDetailUrl u=new AwardApproveDetail.AwardApproveDetailUrl();
            u.setAwardImgId("");
            u.setNet(false);
            u.setUrl(mLocalPath.get(j));
            mUrlList.add(u);
        }
    }

    /**
     * Rebuilds mLocalPath as the URLs of the non-server entries, in grid order.
     */
    private void delLocalListFromAll() {
        mLocalPath.clear();
        for(int i=0;i<mUrlList.size();i++){
            if(!mUrlList.get(i).isNet()){
                mLocalPath.add(mUrlList.get(i).getUrl());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(isAdd){
            if (position ==mSelectPath.size()) {
                //添加照片
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // Add mode allows nine pictures in total, all of them local.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
                if (mSelectPath!= null && mSelectPath.size() >= 0) {
                    // 默认选择
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
                }
                startActivityForResult(intent, REQUEST_PIC);
            }else{
                Intent intent=new Intent(this, DeleteCommonStringPicActivity.class);
                intent.putExtra("isNet",1);
                intent.putExtra("position",position);
                if(mSelectPath!=null&&mSelectPath.size()>0){
                    intent.putExtra("urls",mSelectPath);
                }
                intent.putExtra("isNewOssPic",true);
                startActivityForResult(intent, REQUEST_DEL);
            }
        }else{
            // A tap on position 9, the tenth cell, is refused with a toast and opens nothing.
            if(position==9){
                CommonUtil.StartToast(this,"已超过最大数量，请先删除。");
                return;
            }
            if (position ==mUrlList.size()) {
                //添加照片
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // mUrlList counts local pictures too, so adding mLocalPath back leaves nine minus
                // server pictures. Example: 4 server and 2 local give 9 - 6 + 2 = 5 local pictures
                // allowed.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9-mUrlList.size()+mLocalPath.size());

                if (mLocalPath!= null && mLocalPath.size() >= 0) {
                    // 默认选择
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mLocalPath);
                }
                startActivityForResult(intent, REQUEST_PIC);
            }else{
                // Passes the whole mixed list with the tapped position; the result comes back
                // under REQUEST_DEL.
                Intent intent=new Intent(this, DeleteEditAwardPicActivity.class);
                if(mUrlList!=null && mUrlList.size()>0){
                    intent.putExtra("pic_list",mUrlList);
                    intent.putExtra("position",position);
                    intent.putExtra("isNewOssPic",true);
                }
                startActivityForResult(intent, REQUEST_DEL);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            // The content frame is highlighted while the content box has focus.
            llEditContent.setBackground(getResources().getDrawable(R.drawable.shape_etframe_blue));
        }else{
            llEditContent.setBackground(getResources().getDrawable(R.drawable.shape_etframe_transparent));
        }
    }

    @Override
    public void delTheme(View v) {
        // The row index is read from the view's tag; the theme is removed by object from its own
        // list, then by index from mAllThemes.
        int position= (int) v.getTag();
        LogUtil.e(""+position);
        AwardTheme.AwardThemeChild theme=mAllThemes.get(position);
        if(theme.isDefine()){
            mDefineThemes.remove(theme);
        }else{
            mNormalThemes.remove(theme);
        }
        mAllThemes.remove(position);
        LogUtil.e("删除之后："+mAllThemes.toString());
        mAdapterAwardTheme.notifyDataSetChanged();
    }

    @ViewInject(R.id.tvOpenMoreLabel)
    private TextView tvOpenMoreLabel;
    @ViewInject(R.id.tvCloseMore)
    private TextView tvCloseMore;
    @ViewInject(R.id.viewMore)
    private View viewMore;

    @ViewInject(R.id.lLayoutMoreContent)
    private LinearLayout lLayoutMoreContent;
    @ViewInject(R.id.rLayoutMore)
    private RelativeLayout rLayoutMore;
    @ViewInject(R.id.llIssuedUnit)
    private LinearLayout llIssuedUnit;
    @ViewInject(R.id.llRanking)
    private LinearLayout llRanking;
    @ViewInject(R.id.llType)
    private LinearLayout llType;
    /**
     * Tracks whether the extra-fields section is expanded; it starts collapsed.
     */
    private boolean isOpenMore=false;
    /**
     * Set in initViews from the intent when editing; setViews reads the form values from it.
     */
    private AwardApproveDetail detail;
}
