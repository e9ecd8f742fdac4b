/*
 * Loads the profile of the logged-in student's school once when the screen opens and fills the
 * logo, name and introduction views. onCreate reads schoolId from the login model and calls
 * getSchoolProfile, which shows a loading dialog and sends the request with this activity as the
 * response listener. A reply with code "1" for the profile path is parsed by dataDeal into a
 * SchoolProfileBean. Other codes show the server message as a toast, and a transport failure only
 * closes the dialog.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.SchoolProfileBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.RoundImageView;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_school_profile)
public class HomeSchoolProfilelActivity extends BaseActivity
{
    /**
     * Case key passed from onSuccess to dataDeal for the profile reply.
     */
    private static final int TYPE_GET = 0;


    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.ivLogo)
    private RoundImageView ivLogo;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvDes)
    private TextView tvDes;
    @ViewInject(R.id.tvText)
    private TextView tvAdd;


    //接口
    private String url_schoolprofile = "/API/schoolDetail/getSchoolInfoV634.do";

    private String schoolId;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        getSchoolProfile();
    }

    @Override
    public void initViews()
    {
        schoolId = mLoginModel.studentSchoolId;
        tvTitle.setText(getString(R.string.title_schoolprofile));
    }

    private void getSchoolProfile()
    {
        showProgressDialog(getString(R.string.dialog_msg_loading));
        // Registered before sending so that onSuccess and onFailure here receive this request's
        // reply.
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.shoolprofile(url_schoolprofile, schoolId);
        mRequestUtil.httpRequest(this, params);
    }

    //点击事件
    @Event({R.id.tvBack})
    private void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int responseCode, String code, String message, JSONObject response)
    {
        closeProgressDialog();
        if (code.equals("1"))
        {
            // Only replies for the profile path are parsed; replies for any other path are
            // ignored.
            if (url.equals(url_schoolprofile))
            {
               dataDeal(TYPE_GET,response);
            }
        }
        else
        {
            CommonUtil.StartToast(HomeSchoolProfilelActivity.this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String message)
    {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int position, JSONObject response)
    {
        SchoolProfileBean mBean;
        switch (position)
        {
            case TYPE_GET:
                // The whole response object is mapped onto the bean, so logo, name and intro are
                // read from its top level.
                mBean = GsonTool.gson2Bean(response.toString(),
                        SchoolProfileBean.class);

                // Loads mBean.logo into ivLogo, with img_default as the default image.
                ImageLoaderUtil.newInstance().normalLoadImageForOss(mBean.logo, ivLogo,
                        R.drawable.img_default);
                tvName.setText(mBean.name);
                tvDes.setText(mBean.intro);
                break;
        }
    }
}
