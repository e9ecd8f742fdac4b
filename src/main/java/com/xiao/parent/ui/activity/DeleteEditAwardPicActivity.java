/*
 * Shows the award-certificate pictures handed to the shared picture-browse base, each one loaded
 * from the network or from local storage. Each time a network picture is deleted, its award image
 * id and a comma are added to a buffer. On back, the current list and that id string go to the
 * caller in a RESULT_OK intent.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xiao.parent.ui.base.BasePicBrowseActivity;
import com.xiao.parent.ui.bean.AwardApproveDetail;

import org.json.JSONObject;

/**
 * 查看证书照片集，可以便于删除
 */
public class DeleteEditAwardPicActivity extends BasePicBrowseActivity<AwardApproveDetail.AwardApproveDetailUrl>{

    private StringBuffer stringBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvText.setVisibility(View.VISIBLE);
        // The buffer only collects ids during this screen's life and is sent once, from onBack.
        stringBuffer = new StringBuffer();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void dataDeal(int typeResult, JSONObject object) {

    }

    @Override
    public void onBack() {
        Intent intent = new Intent();
        intent.putExtra("deleteResult", mList);
        // The ids end with a trailing comma, e.g. deleting network pictures with ids 7 and 9 gives
        // "7,9,". Deleting a local picture adds nothing, so the string can be empty.
        intent.putExtra("delAwardImgIds", stringBuffer.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected String getItemUrl(int position) {
        return mList.get(position).getUrl();
    }

    //0通过网络获取，1本地图片
    @Override
    protected int getItemType(int position) {
        // The base uses this type to choose between URL loading (0) and local-file loading (1).
        return mList.get(position).isNet()?0:1;
    }

    @Override
    protected void dealDelPic(int position) {
        AwardApproveDetail.AwardApproveDetailUrl awardApproveDetailUrl = mList.get(position);
        if (awardApproveDetailUrl.isNet()){
            stringBuffer.append(awardApproveDetailUrl.getAwardImgId()+",");
        }
    }
}
