/*
 * Collects a custom award theme name and returns it to the calling screen without any network
 * request. submit checks the trimmed text, wraps it in an AwardTheme.AwardThemeChild and finishes
 * with RESULT_OK. Back only finishes without setting a result, so the caller gets RESULT_CANCELED
 * and no data. The request callbacks are empty because this screen sends nothing.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.AwardTheme;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ValidateUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 自定义奖励主题，结果通过 setResult 返回
 */

@ContentView(R.layout.activity_define_award_theme)
@SuppressLint("NewApi")
public class AddUserDefineAwardThemeActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.etContent_DefineType)
    private EditText etContent;
    @ViewInject(R.id.llEditContent)
    private LinearLayout llEditContent;
    @ViewInject(R.id.tvWatcherNum_defineType)
    private TextView tvWatcherNum;

    private AwardTheme.AwardThemeChild childType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        // Each edit updates the character counter through afterTextChanged.
        etContent.addTextChangedListener(this);
        tvText.setText(getString(R.string.btn_submit));
        tvTitle.setText("自定义奖励");
    }

    @Override
    public void dataDeal(int type, JSONObject jsonObject) {

    }

    @Event(value = {R.id.tvBack, R.id.tvText},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        // A second tap inside the fast-click window is dropped, so one press cannot submit twice.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvText:
                submit();
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    private void submit() {
        String name = etContent.getText().toString().trim();
        // Empty text and text containing emoji both show the same message and keep the screen open
        // for editing.
        if (TextUtils.isEmpty(name) || ValidateUtils.containsEmoji(name)) {
            CommonUtil.StartToast(this, "请输入评价主题并保证没有特殊字符");
            return;
        }
        Intent intent = new Intent();
        // Only the name comes from the input: id and mark are left empty, the group is 自定义 and the
        // define flag is true.
        childType = new AwardTheme.AwardThemeChild();
        childType.setId("");
        childType.setName(name);
        childType.setMark("");
        childType.setGroupName("自定义");
        childType.setDefine(true);
        intent.putExtra("childType", childType);
        // The theme travels back under the key "childType".
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSuccess(String url, int responseCode, String message, String info, JSONObject jsonObject) {

    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count uses the untrimmed text, so surrounding spaces are counted even though submit
        // trims them away.
        tvWatcherNum.setText("" + s.length());
    }
}
