/*
 * Shows a month calendar of a student's daily health records and opens the questionnaire for a
 * tapped day. The start date comes from the "chooseDate" extra. Month changes are debounced before
 * getDailyRecordListV634 fetches that month, and dataDeal turns each returned status into a
 * CalendarState for the year and month shown. A tapped day that DateUtil.isAfterTime does not
 * reject opens DailyHealthQuestionPageActivity for a result, and a RESULT_OK return reloads the
 * month.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CalendarStatus;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.checkcalendar.CalendarState;
import com.xiao.parent.view.checkcalendar.CirclePointCalendarView;
import com.xiao.parent.view.checkcalendar.MonthView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe: 每日健康建档页面
 */

@ContentView(R.layout.activity_daily_health_record)
public class DailyHealthRecordActivity extends BaseActivity {
    private String url_getDailyRecordListV634 = "/API/resource/dailyHealth/getDailyRecordListV634.do";
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvTitleName)
    private TextView tvTitleName;
    @ViewInject(R.id.tvSecondName)
    private TextView tvSecondName;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.calendarView)
    private CirclePointCalendarView calendarView;
    private String evalModelId;// 评价对象类型id(0业务培训师培训主任,1导师,2进入教研组的教师评价,3教师评价)
    private String evalTeacherId;//code值
    private String assessId;//评价方案ID
    private String yearFlg;//年标识
    private String monthFlg;//月标识
    private String yearAndMonth;//年月标识
    private String toDayTime;//要跳转的时候传递的时间
    /**
     * Reused between loads and cleared only when a non-empty record list arrives.
     */
    private List<CalendarState> calendarStates = new ArrayList<>();
    /**
     * Used only to delay and cancel the month reload held in runnable.
     */
    private Handler mHandler = new Handler();
    private final int IS_NEED_REFRESH = 1001;//状态需要刷新requestCode


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getDailyRecordListV634();
    }

    @Override
    public void initViews() {
        tvTitle.setText("学生健康");
        evalModelId = getIntent().getStringExtra("evalModelId");
        evalTeacherId = getIntent().getStringExtra("evalTeacherId");
        assessId = getIntent().getStringExtra("assessId");
        String chooseDate = getIntent().getStringExtra("chooseDate");//格式：年.月.日
        // chooseDate must hold three numeric parts split on a literal dot; the dot is escaped
        // because split takes a regex. The month is padded to two digits for yearAndMonth but
        // parsed as a number for the calendar, so "3" gives ".03" in the string and 3 in the view.
        String[] chooseDateArray = chooseDate.split("\\.");
        yearFlg = chooseDateArray[0];
        monthFlg = chooseDateArray[1];
        String dayFlg = chooseDateArray[2];
        yearAndMonth = yearFlg+"."+(monthFlg.length()==2? monthFlg:("0"+monthFlg));
        calendarView.setCurrentDate(Integer.parseInt(yearFlg),Integer.parseInt(monthFlg),Integer.parseInt(dayFlg));
        calendarView.setDateClick(new MonthView.IDateClick() {
            @Override
            public void onClickOnDate(int year, int month, int day) {
                // Taps that report day 0 open nothing.
                if (day == 0){
                    return;
                }
                String yearStr = String.valueOf(year);
                String monthStr = String.valueOf(month);
                String dayStr = String.valueOf(day);
                // Pads month and day to two digits, so month 3 and day 7 give ".03.07" in the date
                // handed on as chooseDate.
                monthStr = monthStr.length()==1? ("0"+monthStr):monthStr;
                dayStr = dayStr.length()==1? ("0"+dayStr):dayStr;
                String yearMonthDay = yearStr +"."+monthStr+"."+dayStr;

                if (DateUtil.isAfterTime(yearMonthDay)){
                    CommonUtil.StartToast(DailyHealthRecordActivity.this,"还没到提交时间，请到当天再来提交");
                    return;
                }
                toDayTime = yearMonthDay;
                toDetailOrAdd();
            }
        });
        calendarView.setMonthChangeListener(new CirclePointCalendarView.MonthChangeListener() {
            @Override
            public void onMonthChanged(int year, int month) {
                // Each month change cancels the pending reload and schedules a new one 1000 ms
                // later, so quick swipes across several months send one request for the last
                // month. yearAndMonth is updated now, and the runnable reads it when it fires.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable,1000);
                yearFlg = String.valueOf(year);
                monthFlg = String.valueOf(month);
                monthFlg = monthFlg.length()==2? monthFlg:("0"+monthFlg);
                yearAndMonth = yearFlg+"."+monthFlg;
            }
        });
    }

    /**
     * 跳转到详情或者添加页面
     */
    private void toDetailOrAdd() {
        Intent intent = new Intent();
        intent.setClass(this, DailyHealthQuestionPageActivity.class);
        intent.putExtra("evalModelId", evalModelId);
        intent.putExtra("evalTeacherId", evalTeacherId);
        intent.putExtra("assessId", assessId);
        intent.putExtra("chooseDate", toDayTime);
        // No "type" extra is sent, so the questionnaire falls back to "tch".
        intent.putExtra("source","write");
        startActivityForResult(intent,IS_NEED_REFRESH);
    }

    /**
     * 获取日历数据
     */
    private void getDailyRecordListV634() {
        showProgressDialog("");
        mRequestUtil.setResponseListener(this);
        RequestParams requestParams = mApiImpl.getDailyRecordListV634(url_getDailyRecordListV634, mLoginModel.studentSchoolId, mLoginModel.studentId
                ,evalTeacherId
                ,assessId
                ,evalModelId
                ,yearAndMonth
        );
        mRequestUtil.httpRequest(this, requestParams);
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }
    @Override
    public void onSuccess(String url, int step, String message, String opt, JSONObject res) {
        closeProgressDialog();
        if (TextUtils.equals(url,url_getDailyRecordListV634)){
            dataDeal(0,res);
        }
    }

    @Override
    public void dataDeal(int step, JSONObject res) {
        switch (step) {
            case 0:
                String name = res.optString("name");//标题
                String guide = res.optString("guide");//指导语
                String date = res.optString("date");//填写时间
                tvTitleName.setText(name);
                tvSecondName.setText(guide);
                tvTime.setText("填写时间: "+date);
                List<CalendarStatus> records = GsonTool.jsonArray2List(res.optJSONArray("list"), CalendarStatus.class);
                if (records != null && records.size() >0){
                    calendarStates.clear();
                    int length = records.size();
                    for (int i=0;i<length;i++){
                        // Each record becomes one CalendarState that carries its status with the
                        // yearFlg and monthFlg current when the response is handled.
                        CalendarState state = new CalendarState(records.get(i).getStatus(),Integer.valueOf(yearFlg),Integer.valueOf(monthFlg));
                        calendarStates.add(state);
                    }
                }
                // Called even when the list is null or empty, so the states from the previous load
                // are passed again.
                calendarView.setCalendarState(calendarStates);
                break;
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String result) {
        closeProgressDialog();
    }

    /**
     * Removed in onDestroy so a reload still pending does not run after the screen is destroyed.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            getDailyRecordListV634();
        }
    };

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The questionnaire sets RESULT_OK only after a successful save, so only a real submission
        // triggers this reload.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case IS_NEED_REFRESH:
                    getDailyRecordListV634();
                    break;
            }
        }
    }
}
