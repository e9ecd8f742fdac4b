/*
 * Lets a parent record a quality-card evaluation for the logged-in student. It fills the student's
 * profile from mLoginModel, then loads the card from the begin endpoint using the intent's
 * "content" extra and the class id, and lists the card's options as rows that toggle on tap. The
 * parent can type a note, attach at most one picked image and save; submit combines the checked
 * option ids, the card fields from the first response and an optional compressed image into one
 * upload request. Both requests report to the same onSuccess and onFailure, which tell them apart
 * by URL. The save button stays disabled until the card has loaded, and a failed save enables it
 * again.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.QualityQuestionCardOptionAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CardEvaluateOption;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @ClassName: ModuleRecordStuActivity
 * @Description:记录学生
 */

@ContentView(R.layout.activity_record_stu)
public class ModuleRecordStuActivity extends BaseActivity implements TextWatcher{
	/** 头部 */
	@ViewInject(R.id.ivHead)
	ImageView ivHead;
	@ViewInject(R.id.tvName)
	TextView tvName;
	@ViewInject(R.id.txtClassName)
	TextView tvClassName;
	@ViewInject(R.id.txtStuNum)
	TextView tvStuNum;
	@ViewInject(R.id.txtSex)
	TextView tvSex;
	
	@ViewInject(R.id.tvRootName)
	TextView tvRootName;
	@ViewInject(R.id.tvScore)
	TextView tvScore;
	
	@ViewInject(R.id.etContent)
	TextView etContent;
	
	//选择图片
	@ViewInject(R.id.ivPic)
	ImageView ivPic;
	@ViewInject(R.id.ivDel)
	ImageView ivDel;
	
	@ViewInject(R.id.btnSave)
	Button btnSave;
	/** 返回键 */
	@ViewInject(R.id.ivBack)
	ImageView ivBack;
	@ViewInject(R.id.tvWatcherNum)
	TextView tvWatcherNum;
	
	@ViewInject(R.id.listview)
	MyListView listview;
	
	
	/**
	 * The two endpoint paths are used both to build the requests and, through equals, to route
	 * responses in onSuccess and onFailure, so editing one affects both.
	 */
	private String prtBeginCardEvaluate = "/API/parent/quality/prtBeginCardEvaluateV460.do";
	private String prtSaveCardEvaluate = "/API/parent/quality/prtSaveCardEvaluateV460.do";
	
	/**
	 * Card options from the response's "childs" array; row taps flip their isCheck flags, and
	 * submit reads those flags to build titleIds.
	 */
	private List<CardEvaluateOption> childs;
	
	private String schoolId;
	private String parentId;
	private String studentId;
	private String classId;
	
	private String parentName;
	private String content; //手动输入的内容
	
	private String qrcodeId; //二维码id
	private String msg; 	//备注
	private String titleIds ; //多选题评分项id集合
	private String typeId ; //单选题评分项id
	private String score; //评分
	
	private String title; //评分根节点
	
	private String bankTitleId; //题库id
	
//	图片选择
	private boolean showCamera = true; // 是否显示相机. 默认为true
    private int maxNum = 1; // 最大图片数
    // 包含已选择图片的地址
    private ArrayList<String> mSelectPath;
    private final static int REQUEST_SINGLE=2;
    private int selectedMode = MultiImageSelectorActivity.MODE_SINGLE;
    
    /**
     * Path of the compressed copy from Utils.compressImageSize, which is uploaded under the
     * "picpath" key.
     */
    private String picPath;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void initViews() {
		content = getIntent().getStringExtra("content");
		schoolId = mLoginModel.studentSchoolId;
		parentId = mLoginModel.parentId;
		studentId = mLoginModel.studentId;
		classId = mLoginModel.studentClassId;
		parentName = mLoginModel.parentName;
		// Disabled so the avatar does not react to taps on this screen.
		ivHead.setEnabled(false);
		tvName.setText(mLoginModel.studentName);
		tvStuNum.setText(mLoginModel.studentCode);
		tvClassName.setText(mLoginModel.studentClassName);
		tvSex.setText(mLoginModel.studentSex);
		
		ImageLoaderUtil.newInstance().normalDisplayCornerForOss(mLoginModel.studentHeadUrl, ivHead, R.drawable.img_hx_icon_single);
		childs = new ArrayList<CardEvaluateOption>();
		mSelectPath = new ArrayList<String>();
		
		// The card fields start empty, and dataDeal case 0 overwrites them with the begin
		// response; submit sends whatever they hold at that moment.
		titleIds = "";
		typeId = "";
		score = "";
		title = "";
		bankTitleId = "";
		
		etContent.addTextChangedListener(this);
		// dataDeal case 0 enables the button once the card request succeeds.
		btnSave.setEnabled(false);
		// Puts the img_assign_add placeholder in the picture slot; the ivDel branch uses the same
		// call to reset it.
		ImageLoaderUtil.newInstance().loadFile("", ivPic, R.drawable.img_assign_add);
		getList();
	}
	
	/**
	 * Makes no request when there is no login model. Otherwise it registers this activity as the
	 * response listener and shows a progress dialog, which onSuccess or onFailure closes.
	 */
	private void getList(){
		if(null == mLoginModel){
			return;
		}
		
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		
		RequestParams params = mApiImpl.prtBeginCardEvaluate(prtBeginCardEvaluate,content,classId);
		mRequestUtil.httpRequest(this, params);
	}
	
	private void submit(){
		// The emoji check runs on the trimmed text, but msg is sent untrimmed.
		msg = etContent.getText().toString();
		

		if(Utils.containsEmoji(msg.trim())){
			CommonUtil.StartToast(this, "备注不能含有特殊字符哦");
			return;
		}
		// Joins the ids of the checked options with a trailing comma. For example, options 3 and 7
		// checked gives "3,7,", and no checked option gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < childs.size(); i++) {
			if(childs.get(i).isCheck()){
				sb.append(childs.get(i).getTitleId()).append(",");
			}
		}
		
		titleIds = sb.toString();
		
		// Stays null when no image is picked, so the upload carries no file map.
		Map<String, String> params = null;

		if(null != mSelectPath && mSelectPath.size()> 0){
			picPath = Utils.compressImageSize(this,mSelectPath.get(0));

			params = new HashMap<String, String>();
			params.put("picpath", picPath);
		}
		
		// Blocks a second save while this one is in flight; a rejected code in onSuccess or any
		// failure in onFailure enables it again.
		btnSave.setEnabled(false);
		mRequestUtil.setResponseListener(this);
		showProgressDialog(getString(R.string.dialog_msg_submitting));
		RequestParams requestParams = mApiImpl.submitForCardEvaluate(prtSaveCardEvaluate, schoolId, qrcodeId, msg, titleIds, score, classId, parentId, parentName, studentId, typeId, bankTitleId);
		mRequestUtil.httpRequestUpload(this, params, requestParams);
	}
	

	/**
	 * Fast repeated taps are dropped. ivPic opens the picker with the current pick preselected,
	 * ivDel clears the pick and restores the empty slot, btnSave submits, and ivBack closes the
	 * screen.
	 */
	@Event(value = { R.id.ivPic,R.id.ivDel,R.id.btnSave,R.id.ivBack}, type = View.OnClickListener.class)
	private void onClick(View v) {
		if(CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ivPic:
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            // 是否显示调用相机拍照
	        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
	        // 最大图片选择数量
	        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxNum);
	        // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
	        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, selectedMode);
	        // 默认选择
	        if(mSelectPath != null && mSelectPath.size() > 0){
	            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
	            
	        }
	        startActivityForResult(intent, REQUEST_SINGLE);	
			break;
		case R.id.ivDel://删除
			if(null != mSelectPath && mSelectPath.size()> 0){
				mSelectPath.clear();
			}
			ImageLoaderUtil.newInstance().loadFile("", ivPic, R.drawable.img_assign_add);
			ivDel.setVisibility(View.GONE);
			ivPic.setEnabled(true);
			break;
		case R.id.btnSave:
			submit();
			break;
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}
	}
	

	/**
	 * A code of "1" sends the card response to dataDeal 0 and the save response to dataDeal 1. Any
	 * other code enables save again for a save, or shows the message and closes the screen for the
	 * card load.
	 */
	@Override
	public void onSuccess(String url, int requestCode, String code, String msg,
			JSONObject object) {
		closeProgressDialog();
		if (code.equals("1")) {
			if(url.equals(prtBeginCardEvaluate)){
				dataDeal(0, object,msg);
			}
			if(url.equals(prtSaveCardEvaluate)){
				dataDeal(1, object,msg);
			}
		} else {
			if(url.equals(prtSaveCardEvaluate)){
				btnSave.setEnabled(true);
			}
			if(url.equals(prtBeginCardEvaluate)){
				CommonUtil.StartToast(this, msg);
				finish();
			}
			
		}
	}

	/**
	 * A failed save leaves the screen open with save enabled again; any other failure, which here
	 * is the card load, closes the screen.
	 */
	@Override
	public void onFailure(String url, HttpException exception,
			String data) {
		closeProgressDialog();
		CommonUtil.StartToast(this, data);
		if(url.equals(prtSaveCardEvaluate)){
			btnSave.setEnabled(true);
		}else{
			finish();
		}
		
	}




	/**
	 * Left empty; responses go through the three-argument overload below.
	 */
	@Override
	public void dataDeal(int action, JSONObject jsonObject) {
		
	}
	
	/**
	 * Case 0 stores the card fields, shows the title and score, and binds childs to the list when
	 * the response has options. childs is appended to, which holds because getList runs only once,
	 * from initViews. Case 1 confirms the save and closes the screen.
	 */
	private void dataDeal(int action, JSONObject jsonObject,String msg){
		switch (action) {
		case 0:
			if (jsonObject != null) {
				bankTitleId = jsonObject.optString("bankTitleId");
				title = jsonObject.optString("title");
				score = jsonObject.optString("score");
				typeId = jsonObject.optString("typeId");
				qrcodeId = jsonObject.optString("qrcodeId");
				
				tvRootName.setText(title);
				tvScore.setText(score);
				if(jsonObject.optJSONArray("childs") != null){
					JSONArray jsonArray = jsonObject.optJSONArray("childs");
					List<CardEvaluateOption> list = GsonTool.jsonArray2List(jsonArray, CardEvaluateOption.class);
					if(list != null && list.size() > 0){
						childs.addAll(list);
						final QualityQuestionCardOptionAdapter adapter = new QualityQuestionCardOptionAdapter(this, childs);
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Each tap flips that option's checked flag, so several options
								// can be checked at once.
								childs.get(position).setCheck(!childs.get(position).isCheck());
								adapter.notifyDataSetChanged();
								
								
							}
						});
					}
				}
			}
			// Enabled even when the response or its option list is empty, so a card with no
			// options can still be saved.
			btnSave.setEnabled(true);
			break;
		case 1:
			CommonUtil.StartToast(this, "保存成功！");
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previous pick and preview unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SINGLE:
				// The returned list replaces the old selection. When it is non-empty, the first
				// image is shown, the delete icon appears and ivPic is disabled until the image is
				// deleted.
				mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				if(null != mSelectPath && mSelectPath.size() > 0){
					ImageLoaderUtil.newInstance().loadFile(mSelectPath.get(0), ivPic, R.drawable.img_assign_add);
					ivDel.setVisibility(View.VISIBLE);
					ivPic.setEnabled(false);
				}
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the note's current length, e.g. "hello" shows 5.
		tvWatcherNum.setText(s.length()+"");
	}
}
