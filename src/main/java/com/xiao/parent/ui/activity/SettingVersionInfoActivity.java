/*
 * Shows the app name and installed version, then asks the server for the newest version. Inside
 * dataDeal, a server versionCode above the installed one opens an update dialog, and its confirm
 * button starts DownloadService with the download URL. Otherwise the page reports that the
 * installed version is the latest.
 */
package com.xiao.parent.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.service.DownloadService;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.VersionUpdateBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc 版本信息
 */
@ContentView(R.layout.activity_setting_version_update)
public class SettingVersionInfoActivity extends BaseActivity {

    /**
     * Type value that onSuccess passes to dataDeal for the version response, the only type
     * dataDeal handles.
     */
    private static final int TYPE0 = 0;

    @ViewInject(R.id.tvBack)
    private TextView tvBack;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvAppName)
    private TextView tvAppName;

    @ViewInject(R.id.tvVesionName)
    private TextView tvVesionName;

    @ViewInject(R.id.tvResult)
    private TextView tvResult;

    @ViewInject(R.id.tvText)
    private TextView tvText;

    /**
     * 版本更新
     */
    private String url_versionupdate = "/API/teacher/pversionupdateV460.do";

    /**
     * Kept in a field so the confirm listener built in update can dismiss the dialog before
     * starting the download.
     */
    private AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews fills the labels first; getVersion then shows a progress dialog until
        // onSuccess or onFailure closes it.
        initViews();
        getVersion();
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.title_version_update));
        tvAppName.setText(getString(R.string.app_name));
        // The current version name comes from the installed package through Utils.getVersionName,
        // not from the server.
        tvVesionName.setText("当前版本" + Utils.getVersionName(this));
    }


    /**
     * 获取版本信息
     */
    private void getVersion() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.versionupdate(url_versionupdate);
        mRequestUtil.httpRequest(this, params);
    }


    @Event({
            R.id.tvBack,

    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }


    /**
     * 返回请求成功消息,子类必须重写此方法
     *
     * @param url          请求地址
     * @param tag          标识
     * @param result       解析出来的响应码
     * @param msg:提示信息
     * @param dataJsonObj: 请求的到的json串
     */
    @Override
    public void onSuccess(String url, int tag, String result, String msg, JSONObject dataJsonObj) {
        closeProgressDialog();
        // Any response code other than 1 only shows the server message, and the result label keeps
        // its layout text.
        if (result.equals("1")) {
            dataDeal(TYPE0, dataJsonObj);
        } else {
            CommonUtil.StartToast(this, msg);
        }
    }

    /**
     * 返回请求失败消息,子类必须重写此方法
     *
     * @param url:请求地址
     * @param ex          失败原因
     * @param msg         解析出来的提示信息
     */
    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        // A failed request only closes the progress dialog, with no message shown.
        closeProgressDialog();
    }


    /**
     * 数据处理
     *
     * @param type 处理状态值
     * @param json 请求响应的Json数据
     */
    @Override
    public void dataDeal(int type, JSONObject json) {
        switch (type) {
            case TYPE0:
                // Example: a server versionCode of 12 against an installed version code of 11
                // gives 12 > 11, so the update dialog opens; 11 against 11 shows the
                // latest-version label.
                VersionUpdateBean item = GsonTool.gson2Bean(json.toString(), VersionUpdateBean.class);
                if (item != null) {
                    if (Integer.parseInt(item.versionCode) > Utils.getVersionCode(this)) {//判断版本号大小
                        update(item);
                    } else {
                        tvResult.setText(getString(R.string.lable_is_the_latest));
                    }
                }
                break;
        }
    }

    /**
     * 版本更新
     */
    private void update(final VersionUpdateBean item) {
        // On confirm the listener dismisses the dialog through the field and starts
        // DownloadService with the server's versionUrl under the extra downloadUrl.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                SettingVersionInfoActivity.this.dialog.dismiss();
                //更新应用
                Intent mIntent = new Intent(SettingVersionInfoActivity.this, DownloadService.class);
                mIntent.putExtra("downloadUrl", item.versionUrl);
                startService(mIntent);
            }
        };
        // The last string is the second button's text; it gets no listener here, so that button
        // starts no download.
        dialog = CommonUtil.alertMsgShow(SettingVersionInfoActivity.this, getString(R.string.dialog_update_title), getString(R.string.dialog_update_content), getString(R.string.dialog_update_btn_updatenow), listener
                , getString(R.string.dialog_update_btn_afterwait));
    }


}
