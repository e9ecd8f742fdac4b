/*
 * Shows one month of card spending as a pie chart of places and a grid of place items. On start it
 * fetches the month list. The first entry becomes both the selected month and nowMonth, and that
 * month's statistic is then requested. The date icon opens a popup of months, and picking one sets
 * the selection and fetches its statistic again. Each statistic reply rebuilds the pie data and
 * the grid. Tapping a grid item opens the place detail with the month and whether it is the
 * current month.
 */
package com.xiao.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.OneCardMonthTradeGridViewAdapter;
import com.xiao.parent.ui.adapter.OneCardMonthTradePopupwindowAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.OneCardMonthTradeDetailsBean;
import com.xiao.parent.ui.bean.OneCardMonthTradeDetailsItemBean;
import com.xiao.parent.ui.bean.OneCardMonthTradePopupWindowBean;
import com.xiao.parent.utils.CheckEmptyUtil;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.MyGridView;
import com.xiao.parent.view.PieChatView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一卡通本月交易页面
 *
 */
@ContentView(R.layout.activity_onecard_trade_month)
public class OneCardMonthTradeActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.imageView_no_data)
    private ImageView imageView_no_data;

    @ViewInject(R.id.linearLayout_Alldata)
    private LinearLayout linearLayout_Alldata;

    @ViewInject(R.id.imageview_date)
    private ImageView imageview_date;

    @ViewInject(R.id.textview_month)
    private TextView textview_month;

    @ViewInject(R.id.textview_pay)
    private TextView textview_pay;

    @ViewInject(R.id.textview_pay_money)
    private TextView textview_pay_money;

    @ViewInject(R.id.pieChatView)
    private PieChatView pieChatView;

    @ViewInject(R.id.gridview_pay_type)
    private MyGridView gridview_pay_type;

    /**
     * Built lazily together with the popup in showWindow.
     */
    private ListView myListView_popupwindow_month_pay;

    /**
     * Replaced as a whole by action 0. The popup adapter gets whatever list this field points to
     * when the popup is first built.
     */
    private List<OneCardMonthTradePopupWindowBean> groups;

    private String schoolId;

    private String studentCode;

    private PopupWindow popupWindow;

    private List<Integer> colors_picChat = new ArrayList<>();

    /**
     * Eleven drawable ids passed to the grid adapter alongside the detail items.
     */
    private List<Integer> list_colors = new ArrayList<>();

    /**
     * Holds the selected month string sent to the statistic request; the month number is taken
     * from everything after its fifth character.
     */
    private String month;

    /**
     * Holds the month number without a leading zero, for example "07" becomes "7" and "12" stays
     * "12". It fills the "月总消费" label and is passed to the place screen.
     */
    private String subString_month;

    private String url_getMonthList = "/API/parent/ECard/getMonthListV460.do";  // 获取月份列表

    private String url_getMonthStatistic = "/API/parent/ECard/getMonthStatisticV460.do";    // 获取月度交易统计

    /**
     * Holds the first month in the list; when the selected month equals it, the item is flagged as
     * the current month (本月).
     */
    private String nowMonth;

    /**
     * Maps each place to its percent. Insertion order is kept, so the pie slices follow detailList
     * order, and a repeated address overwrites the earlier value.
     */
    private LinkedHashMap kindsMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews must run first because it sets schoolId and studentCode, which the request
        // sends.
        getMonthList();
    }

    @Override
    public void initViews() {
        list_colors.add(R.drawable.one);
        list_colors.add(R.drawable.two);
        list_colors.add(R.drawable.three);
        list_colors.add(R.drawable.four);
        list_colors.add(R.drawable.five);
        list_colors.add(R.drawable.six);
        list_colors.add(R.drawable.seven);
        list_colors.add(R.drawable.eight);
        list_colors.add(R.drawable.nine);
        list_colors.add(R.drawable.ten);
        list_colors.add(R.drawable.eleven);

        schoolId = mLoginModel.studentSchoolId;
        studentCode = mLoginModel.studentCode;
        groups = new ArrayList<>();
        tvTitle.setText(getString(R.string.tv_trade_month));

    }

    private void getMonthList() {
        mRequestUtil.setResponseListener(this);
        // Each request shows a loading dialog, and onSuccess or onFailure closes it.
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams params = mApiImpl.getMonthList(url_getMonthList, schoolId, studentCode);
        mRequestUtil.httpRequest(this, params);
    }

    private void getMonthStatistic() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams params = mApiImpl.getMonthStatistic(url_getMonthStatistic, schoolId, studentCode, month);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack, R.id.imageview_date})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.imageview_date:
                showWindow();
                break;
        }
    }

    private void showWindow() {
        // The popup is built once at 300 by 460 pixels and reused on later taps.
        if (popupWindow == null) {
            View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_month_pay, null);
            myListView_popupwindow_month_pay = (ListView) contentView.findViewById(R.id.myListView_popupwindow_month_pay);
            OneCardMonthTradePopupwindowAdapter popupwindow_adapter = new OneCardMonthTradePopupwindowAdapter(this, groups);
            myListView_popupwindow_month_pay.setAdapter(popupwindow_adapter);
            popupWindow = new PopupWindow(contentView, 300, 460);
            // A background drawable is set so that touches outside the popup can dismiss it
            // together with setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup drops below the icon, shifted 250 pixels left and 4 pixels down.
        popupWindow.showAsDropDown(imageview_date, -250, 4);
        // The listener is set again on every showing and reads groups at the time of the click.
        myListView_popupwindow_month_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                month = groups.get(position).getMonth();
                // Derives the month number the same way as action 0.
                subString_month = month.substring(5);
                if (subString_month.startsWith("0")) {
                    subString_month = subString_month.substring(1);
                }
                textview_month.setText(month);
                textview_pay.setText(subString_month + "月总消费");
                getMonthStatistic();
                //用完关闭窗口
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    @Override
    public void onSuccess(String URL, int requestCode, String code, String msg, JSONObject json) {
        closeProgressDialog();
        // A non-"1" code shows the server message for either request; only successful replies go
        // on to dataDeal.
        if (code.equals("1")) {
            if (URL.equals(url_getMonthList)) {
                dataDeal(0, json);
            }
        } else {
            CommonUtil.StartToast(OneCardMonthTradeActivity.this, msg);
        }

        if (code.equals("1")) {
            if (URL.equals(url_getMonthStatistic)) {
                dataDeal(1, json);
            }
        }
    }

    @Override
    public void onFailure(String URL, HttpException error, String msg) {
        closeProgressDialog();
        CommonUtil.StartToast(OneCardMonthTradeActivity.this, msg);
    }

    @Override
    public void dataDeal(int action, JSONObject json) {
        switch (action) {
            case 0:     // 获取月份列表
                groups = GsonTool.jsonArray2List(json.optJSONArray("monthList"), OneCardMonthTradePopupWindowBean.class);

                if (!CheckEmptyUtil.isEmpty(groups)) {
                    linearLayout_Alldata.setVisibility(View.VISIBLE);
                    imageView_no_data.setVisibility(View.GONE);
                    // The first entry becomes the default selection and also the reference for
                    // "current month".
                    month = groups.get(0).getMonth();
                    nowMonth = groups.get(0).getMonth();
                    subString_month = month.substring(5);
                    if (subString_month.startsWith("0")) {
                        subString_month = subString_month.substring(1);
                    }
                    textview_month.setText(month);
                    textview_pay.setText(subString_month + "月总消费");
                    getMonthStatistic();
                } else {
                    // With no months, the content area is hidden and a no-data image and toast are
                    // shown.
                    linearLayout_Alldata.setVisibility(View.GONE);
                    imageView_no_data.setVisibility(View.VISIBLE);
                    Toast.makeText(OneCardMonthTradeActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:     // 获取月度交易统计

                // The whole reply is parsed into a bean; the amount string is shown as received.
                OneCardMonthTradeDetailsBean oneCardMonthTradeDetailsBean = GsonTool.gson2Bean(json.toString(), OneCardMonthTradeDetailsBean.class);

                final String amount = oneCardMonthTradeDetailsBean.getAmount();

                final List<OneCardMonthTradeDetailsItemBean> list_item = oneCardMonthTradeDetailsBean.getDetailList();

                kindsMap = new LinkedHashMap();
                for (int i = 0; i < list_item.size(); i++) {
                    // Each percent is parsed with Float.parseFloat, so a missing or non-numeric
                    // value throws and the chart is not drawn.
                    kindsMap.put(list_item.get(i).getAddress(), Float.parseFloat(list_item.get(i).getPercent()));
                }

                colors_picChat = new ArrayList<>();
                // Eleven slice colours are set; how slices beyond eleven are coloured is left to
                // PieChatView.
                colors_picChat.add(Color.rgb(1, 96, 184));
                colors_picChat.add(Color.rgb(255, 153, 51));
                colors_picChat.add(Color.rgb(76, 223, 156));
                colors_picChat.add(Color.rgb(70, 176, 244));
                colors_picChat.add(Color.rgb(252, 120, 118));
                colors_picChat.add(Color.rgb(180, 44, 156));
                colors_picChat.add(Color.rgb(168, 145, 17));
                colors_picChat.add(Color.rgb(189, 62, 27));
                colors_picChat.add(Color.rgb(153, 153, 153));
                colors_picChat.add(Color.rgb(252, 61, 57));
                colors_picChat.add(Color.rgb(251, 135, 200));

                pieChatView.setCenterTitle("");
                pieChatView.setDataMap(kindsMap);
                pieChatView.setColors(colors_picChat);
                pieChatView.startDraw();

                textview_pay_money.setText(amount);
                // A new grid adapter is built for each reply. The click listener captures this
                // reply's list_item, so taps map to the current items.
                final OneCardMonthTradeGridViewAdapter adapter = new OneCardMonthTradeGridViewAdapter(OneCardMonthTradeActivity.this, list_item, list_colors);
                gridview_pay_type.setAdapter(adapter);
                gridview_pay_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(OneCardMonthTradeActivity.this, OneCardTradePlaceActivity.class);
                        intent.putExtra("address", list_item.get(position).getAddress());
                        // The extras differ only in the isMonth flag. month and subString_month
                        // are read when the item is tapped, not when the grid was built.
                        if (month.equals(nowMonth)) {
                            intent.putExtra("isMonth", "本月");
                            intent.putExtra("month", month);
                            intent.putExtra("subString_month", subString_month + "月");
                        } else {
                            intent.putExtra("isMonth", "不是本月");
                            intent.putExtra("month", month);
                            intent.putExtra("subString_month", subString_month + "月");
                        }
                        startActivity(intent);

                    }
                });
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
