/*
 * Browses PicUrl pictures, each one remote or local, through the shared picture-browse base.
 * Deleting a remote picture adds its id and a comma to a buffer. Back returns the current list
 * under "deleteResult" and the id string under "deleteImgs" with RESULT_OK.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xiao.parent.ui.base.BasePicBrowseActivity;
import com.xiao.parent.ui.bean.PicUrl;

import org.json.JSONObject;

/**
 * 浏览可删除的图片，列表项：PicUrl
 * 返回时带回剩余列表和被删除的网络图片id
 */
public class DeleteEditPicUrlActivity extends BasePicBrowseActivity<PicUrl>{

    private StringBuffer stringBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvText.setVisibility(View.VISIBLE);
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
        // The key differs from the award screen's "delAwardImgIds", so callers must read
        // "deleteImgs" here.
        intent.putExtra("deleteImgs", stringBuffer.toString());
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
        return mList.get(position).isNet()?0:1;
    }

    @Override
    protected void dealDelPic(int position) {
        // The guard only skips a null or empty list; for a non-empty list the position goes
        // straight to get().
        if (mList!=null&&mList.size()>0){
            PicUrl commonPath = mList.get(position);
            if (commonPath.isNet()){
                // Ids join with a trailing comma, e.g. "3,5,". Local pictures have no server id to
                // report.
                stringBuffer.append(commonPath.getId()+",");
            }
        }
    }
}
