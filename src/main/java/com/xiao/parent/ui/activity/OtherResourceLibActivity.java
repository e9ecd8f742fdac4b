/*
 * Static resource-library screen. It sets its title from a string resource and closes when the
 * back text is tapped. It sends no requests, so the three callbacks inherited from BaseActivity
 * are left empty.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.resourcelibrary)
public class OtherResourceLibActivity extends BaseActivity {
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.title_resourcelib));
    }

    @Event({R.id.tvBack})
    private void onClick( View view){
        switch ( view.getId() ){
            case R.id.tvBack:
                finish();
                break;
        }
    }
    @Override
    public void onSuccess( String action, int requestCode, String result, String desc, JSONObject jsonObj) {
    }

    @Override
    public void onFailure( String action, HttpException ex, String errorMsg) {

    }

    @Override
    public void dataDeal( int requestCode, JSONObject responseObj) {

    }
}
