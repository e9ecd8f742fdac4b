/*
 * Placeholder screen for a feature that is not yet available: it shows an optional title from the
 * launching intent and a back button. It makes no network requests, so the request callbacks
 * required by BaseActivity are left empty.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 通用界面:功能开发中
 */

@ContentView(R.layout.activity_module_developing)
public class CommonInDevelopmentActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle) private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        // Without a non-empty "title" extra, the title text from the layout stays.
        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View view){
        // Rapid repeat taps are dropped so that finish does not run twice.
        if(CommonUtil.isFastDoubleClick()){
            return;
        }
        switch (view.getId()){
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int type, String result, String message, JSONObject response) {

    }

    @Override
    public void onFailure(String url, HttpException ex, String errorMsg) {

    }

    @Override
    public void dataDeal(int type, JSONObject response) {

    }
}
