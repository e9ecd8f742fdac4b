/*
 * Lets a parent pick or type a card top-up amount, then checks it and opens the payment order
 * screen with it. The amount lives in the money field as a digit string. A preset tile writes it
 * directly and echoes it into the edit box with a 元 suffix. The box's text watcher re-derives it
 * from whatever the box holds, stripping that suffix. The pay button parses money and forwards it
 * only when it is a whole number no greater than 1000.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CheckEmptyUtil;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_onecard_refill)
public class OneCardRefillActivity extends BaseActivity {



    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.textview_student_name)
    private TextView textview_student_name;
    @ViewInject(R.id.textview_sch_name)
    private TextView textview_sch_name;
    @ViewInject(R.id.textview_30)
    private TextView textview_30;
    @ViewInject(R.id.textview_50)
    private TextView textview_50;
    @ViewInject(R.id.textview_100)
    private TextView textview_100;
    @ViewInject(R.id.textview_200)
    private TextView textview_200;
    @ViewInject(R.id.textview_300)
    private TextView textview_300;
    @ViewInject(R.id.textview_500)
    private TextView textview_500;
    @ViewInject(R.id.editText_refill_money)
    private EditText editText_refill_money;


    /**
     * Amount without the 元 suffix, e.g. "50"; it stays null until a tile is tapped or the box is
     * edited.
     */
    private String money;
    /**
     * Text that setShow writes into the edit box, i.e. money followed by 元.
     */
    private String show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getList();
    }

    private void getList() {


    }

    @Override
    public void initViews() {

        tvTitle.setText(getString(R.string.title_pay));
        tvText.setText("充值记录");
        String studentName = mLoginModel.studentName;
        String studentCode = mLoginModel.studentCode;
        // The school name comes from an intent extra, while the student fields come from the login
        // model; an empty value leaves the layout's default text in place.
        String schoolName = getIntent().getStringExtra("schoolName");

        if (!CheckEmptyUtil.isEmpty(studentName)) {
            textview_student_name.setText(studentName);
        }

        if (!CheckEmptyUtil.isEmpty(schoolName)) {
            textview_sch_name.setText(schoolName);
        }

        editText_refill_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("输入过程中执行该方法", "文字变化");

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("输入结束执行该方法", "输入结束");
                // Every edit resets money from the box, including the one setShow makes. "30元"
                // keeps the text before the first 元 and gives "30", while "45" typed by hand is
                // taken whole. Text after the 元 is dropped, so "3元0" yields "3".
                money = s.toString().contains("元")?s.toString().substring(0, s.toString().indexOf("元")):s.toString();


            }
        });

    }

    @Override
    public void dataDeal(int key, JSONObject json) {

    }

    @Override
    public void onSuccess(String url, int flag, String code, String message, JSONObject json) {

    }

    @Override
    public void onFailure(String url, HttpException ex, String message) {

    }


    /**
     * One handler serves the back and record buttons, the six preset tiles, the edit box and the
     * pay button, and dispatches on the view id.
     */
    @Event(value = {R.id.tvBack, R.id.textview_30, R.id.textview_50, R.id.textview_100, R.id.textview_200, R.id.textview_300,
            R.id.textview_500, R.id.editText_refill_money, R.id.tvText, R.id.button_onecard_go_pay})
    private void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tvText:
                intent = new Intent(OneCardRefillActivity.this, OneCardPayOrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.tvBack:
                finish();
                break;

            // Tapping the box clears the tile highlight but leaves money unchanged, so the last
            // amount stays until the text changes.
            case R.id.editText_refill_money:
                init();

                break;
            case R.id.textview_30:
                init();
                // Each tile case runs in the same order: clear all highlights, fill this tile, set
                // money, then call setShow. setShow's setText fires the watcher, which recomputes
                // money to the same value.
                textview_30.setBackgroundResource(R.drawable.bg_shape_258df4_5dp);
                textview_30.setTextColor(getResources().getColor(R.color.color_white));
                money = "30";
                setShow();

                break;

            case R.id.textview_50:
                init();
                textview_50.setBackgroundResource(R.drawable.bg_shape_258df4_5dp);
                textview_50.setTextColor(getResources().getColor(R.color.color_white));
                money = "50";
                setShow();
                break;
            case R.id.textview_100:
                init();
                textview_100.setBackgroundResource(R.drawable.bg_shape_258df4_5dp);
                textview_100.setTextColor(getResources().getColor(R.color.color_white));
                money = "100";
                setShow();
                break;
            case R.id.textview_200:
                init();
                textview_200.setBackgroundResource(R.drawable.bg_shape_258df4_5dp);
                textview_200.setTextColor(getResources().getColor(R.color.color_white));
                money = "200";
                setShow();
                break;
            case R.id.textview_300:
                init();
                textview_300.setBackgroundResource(R.drawable.bg_shape_258df4_5dp);
                textview_300.setTextColor(getResources().getColor(R.color.color_white));
                money = "300";
                setShow();
                break;
            case R.id.textview_500:
                init();
                textview_500.setBackgroundResource(R.drawable.bg_shape_258df4_5dp);
                textview_500.setTextColor(getResources().getColor(R.color.color_white));
                money = "500";
                setShow();
                break;

            case R.id.button_onecard_go_pay:
                // The amount is rejected when empty or not a whole number. The cap is inclusive:
                // 1000 passes and 1001 is refused.
                Integer amount = parseAmount(money);
                // The emptiness test runs first, so a missing amount gets its own message even
                // though parseAmount has already returned null for it. For example, "1200" parses
                // but fails the cap, and "abc" fails parsing.
                if (CheckEmptyUtil.isEmpty(money)) {
                    CommonUtil.StartToast(this, "请先输入或选择充值金额");
                } else if (amount == null) {
                    CommonUtil.StartToast(this, "请输入正确的充值金额");
                } else if (amount > 1000) {
                    CommonUtil.StartToast(this, "最大充值金额为1000元");
                } else {
                    intent = new Intent(OneCardRefillActivity.this, OneCardPayOrderActivity.class);
                    // money is passed as the bare digit string, without 元.
                    intent.putExtra("money", money);
                    startActivity(intent);
                }

                break;

        }
    }

    /**
     * Returns the integer value, or null when the text is not an integer. Integer.valueOf also
     * throws NumberFormatException for null, so a null input yields null too.
     */
    private Integer parseAmount(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void setShow() {
        show = money + "元";
        editText_refill_money.setText(show);
        editText_refill_money.setSelection(show.length());//保持光标在最后

    }


    /**
     * Puts all six preset tiles back to the outlined background and dark text. Callers then
     * restyle only the chosen tile, so at most one tile looks selected after a tile tap.
     */
    private void init() {
        int color = getResources().getColor(R.color.color_333333);
        textview_30.setBackgroundResource(R.drawable.bg_white_stroke_258df4_5dp);
        textview_50.setBackgroundResource(R.drawable.bg_white_stroke_258df4_5dp);
        textview_100.setBackgroundResource(R.drawable.bg_white_stroke_258df4_5dp);
        textview_200.setBackgroundResource(R.drawable.bg_white_stroke_258df4_5dp);
        textview_300.setBackgroundResource(R.drawable.bg_white_stroke_258df4_5dp);
        textview_500.setBackgroundResource(R.drawable.bg_white_stroke_258df4_5dp);


        textview_30.setTextColor(color);
        textview_50.setTextColor(color);
        textview_100.setTextColor(color);
        textview_200.setTextColor(color);
        textview_300.setTextColor(color);
        textview_500.setTextColor(color);
    }
}
