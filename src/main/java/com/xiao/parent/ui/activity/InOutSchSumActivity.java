/*
 * Shows a student's in-and-out-of-school attendance statistics for one week or one month of the
 * current term. On create it first asks the server for the term's start and end dates. checkDate
 * then splits that span into Monday-to-Sunday weeks and into the months those weeks end in, picks
 * the week holding today (or else the last week), and stores its range in
 * startDateParams/endDateParams, which getStatistical sends. The week/month tabs and the
 * left/right arrows move an index into mListWeek or mListMonth, keep currentMonth in step so that
 * switching mode lands in the same month, and request the statistics again. Both responses come
 * back through onSuccess, which routes them by URL to dataDeal.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.InOutSchSumListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.InOutSchSumListBean;
import com.xiao.parent.ui.bean.MonthAndWeekBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.LogUtil;
import com.xiao.parent.utils.ScreenTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_in_out_sch_sum)
public class InOutSchSumActivity extends BaseActivity {


    // 接口
    private String url_getCurGradeAndTerm = "/api/tms-data-center/v1/base/common/getCurGradeAndTerm";//获取当前学期与年级
    /**
     * onSuccess compares both paths with the url it receives, to tell the term response from the
     * statistics response.
     */
    private String url_getStatistical = "/api/campus-attendance/v1/data/parent/getStatistical";//获取考勤统计


    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvChooseWeek)
    private TextView tvChooseWeek;//显示周数按钮
    @ViewInject(R.id.tvChooseMonth)
    private TextView tvChooseMonth;//显示月数按钮
    @ViewInject(R.id.ivLeft)
    private ImageView ivLeft;//顶部左边箭头
    @ViewInject(R.id.ivRight)
    private ImageView ivRight;//顶部右边的箭头
    @ViewInject(R.id.tvShowWeekOrMonth)
    private TextView tvShowWeekOrMonth;//顶部显示周或则月
    @ViewInject(R.id.llNoData)
    private LinearLayout llNoData;//没有数据时的布局
    @ViewInject(R.id.listView)
    private PullToRefreshExpandableListView mPullToRefresh;//下拉刷新
    /**
     * The inner ExpandableListView, taken from the pull-to-refresh wrapper in initViews.
     */
    private ExpandableListView listview;//可以展开的listview
    private InOutSchSumListAdapter mAdapter;//适配器
    /**
     * The adapter holds this same list, so dataDeal clears and refills it in place instead of
     * replacing it.
     */
    private List<InOutSchSumListBean> mList;//列表集合
    /**
     * Scratch holder reused by checkWeekOrMonth to change the two tab heights.
     */
    private RelativeLayout.LayoutParams params;//参数
    /**
     * Filled once by checkDate in ascending order; each entry has a "yyyy.MM" label plus the
     * month's first and last day as request dates.
     */
    private List<MonthAndWeekBean> mListMonth;//存放月的集合
    /**
     * Filled once by checkDate in ascending order; each entry has "MM.dd" display bounds,
     * "yyyy-MM-dd" request bounds and the bounds in milliseconds.
     */
    private List<MonthAndWeekBean> mListWeek;//存放周的集合

    /**
     * Stays -1 until checkDate finds a week; the arrow handlers move it between 0 and size - 1.
     */
    private int currentWeekPosition = -1;//记录标志是周的时候当前显示的数据在list集合中的位置
    private int currentMonthPosition = -1;//记录标志是月的时候当前显示的数据在list集合中的位置
    /**
     * Week mode is the default, and the tab handlers act only when the mode actually changes.
     */
    private boolean isWeek = true ;
    /**
     * Set to true by the month-mode left arrow and to false by the month-mode right arrow;
     * getCurrentWeekPosition uses it to choose the last or the first week of a month.
     */
    private boolean isClickLeft = false ;//当前的箭头状态
    /**
     * "MM.dd-MM.dd" text of the selected week, shown again when returning to week mode.
     */
    private String currentShowWeekRange ;
    /**
     * "yyyy.MM" label of the selected period, shared by both modes; in week mode it is the month
     * of the week's end date.
     */
    private String currentMonth ;
    /**
     * startDateParams and endDateParams are the range getStatistical sends, written by checkDate
     * and by the arrow handlers.
     */
    private String startDateParams ;
    private String endDateParams ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("考勤统计");
        initViews();//初始化
        // The statistics request is sent only after this response, because its date range is built
        // from the term dates.
        getCurGradeAndTerm();//获取当前学期与年级
    }

    /**
     * 处理数据
     */
    private void checkDate(String startDate, String endDate) {
        // A full week ends 6 days after its Monday start.
        int gap = 6 ;//周与周之间的间隔（星期一到星期日）
        // Every step below adds whole 24-hour days to midnight-based milliseconds.
        long goneDayMS = 24*60*60*1000 ;//一天的毫秒数

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date startDate1 = null;
        Date endDate1 = null ;
        Date currentDate = null;
        try {
            startDate1 = simpleDateFormat.parse(startDate);//获取开学时间
            endDate1 = simpleDateFormat.parse(endDate);//获取放假时间
            // Formatting and re-parsing today drops the time of day, so today compares with the
            // week bounds as midnight.
            currentDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));//获取今天日期
        } catch (Exception e) {
            e.printStackTrace();
        }

        long endDate2 = endDate1.getTime();//放假时间
        long currentDate2 = currentDate.getTime();//今天的时间

        long startDate3 = startDate1.getTime();//开学时间
        // Days left until Sunday of the start week; a term starting on a Wednesday gives 4, so the
        // first week runs Wednesday to Sunday.
        int dayNum = getDayNum(startDate1);

        long endDate3 = startDate3 + dayNum*goneDayMS;//第一周结束时间（开学那周的星期天）
        String tempMonth = null ;
        boolean isFirstWeek = true ;//是否是第一周
        boolean isFirstMonth = true ;//是否是第一个月
        String[] start, end;
        // Each pass adds the first or a full week; the loop stops once a week's end would pass the
        // term end.
        while (endDate3 <= endDate2) {//先求出周结束时间小于等于放假时间的

            String startDate4 = simpleDateFormat.format(new Date(startDate3));//一周起始时间
            String endDate4 = simpleDateFormat.format(new Date(endDate3));//一周结束时间

            start = startDate4.split("-");
            end = endDate4.split("-");

            // A week is labelled with the month of its end date, so a week running from the last
            // Monday of one month to a Sunday in the next belongs to the later month.
            MonthAndWeekBean monthAndWeekBean = new MonthAndWeekBean();
            monthAndWeekBean.setParamsWeekEnd(endDate4);
            monthAndWeekBean.setParamsWeekStart(startDate4);
            monthAndWeekBean.setShowStart(start[1]+"."+start[2]);
            monthAndWeekBean.setShowEnd(end[1]+"."+end[2]);
            monthAndWeekBean.setMonth(end[0]+"."+end[1]);
            monthAndWeekBean.setStartWeekMS(startDate3);
            monthAndWeekBean.setEndWeekMS(endDate3);
            mListWeek.add(monthAndWeekBean);

            // A month entry is added only when the week's end month differs from the last one
            // added; because weeks come in order, each month appears once, and a month in which no
            // week ends gets no entry.
            if(!isFirstMonth && TextUtils.equals(tempMonth,(end[0]+"."+end[1]))){

            }else{
                isFirstMonth = false ;
                MonthAndWeekBean monthAndWeekBean1 = new MonthAndWeekBean();

                monthAndWeekBean1.setMonth(end[0]+"."+end[1]);
                tempMonth = end[0]+"."+end[1] ;

                monthAndWeekBean1.setParamMonthStart(end[0]+"-"+end[1]+"-01");//月初
                // The last day of the month is worked out by DateUtil from the year and month
                // strings.
                monthAndWeekBean1.setParamsMonthEnd(DateUtil.getSupportEndDayOfMonth(end[0],end[1]));//月底
                mListMonth.add(monthAndWeekBean1);
            }

            if(isFirstWeek) {
                isFirstWeek = false;
                // With a Wednesday start, dayNum is 4, so the start moves 5 days to the following
                // Monday; later weeks step by 7.
                startDate3 = startDate3 + (dayNum + 1) * goneDayMS;//开始时间移到下一周的星期一
            }else{
                startDate3 = startDate3 + 7*goneDayMS;//开始时间加七天
            }

            endDate3 = startDate3 + gap*goneDayMS;

            // The next week starts on or before the term end but would end after it: it is added
            // clipped to the term end, and the loop stops. If that Monday is already past the term
            // end, the while condition ends the loop with no partial week.
            if(endDate3 > endDate2 && startDate3 <= endDate2){
                startDate4 = simpleDateFormat.format(new Date(startDate3));//一周起始时间
                endDate4 = simpleDateFormat.format(new Date(endDate2));//一周结束时间

                start = startDate4.split("-");
                end = endDate4.split("-");

                MonthAndWeekBean monthAndWeekBean2 = new MonthAndWeekBean();
                monthAndWeekBean2.setParamsWeekEnd(endDate4);
                monthAndWeekBean2.setParamsWeekStart(startDate4);
                monthAndWeekBean2.setShowStart(start[1]+"."+start[2]);
                monthAndWeekBean2.setShowEnd(end[1]+"."+end[2]);
                monthAndWeekBean2.setMonth(end[0]+"."+end[1]);
                monthAndWeekBean2.setStartWeekMS(startDate3);
                monthAndWeekBean2.setEndWeekMS(endDate2);
                mListWeek.add(monthAndWeekBean2);

                // At least one week has been added by this point, so tempMonth already holds the
                // previous month label.
                if(TextUtils.equals(tempMonth,(end[0]+"."+end[1]))){

                }else{
                    MonthAndWeekBean monthAndWeekBean3 = new MonthAndWeekBean();

                    monthAndWeekBean3.setMonth(end[0]+"."+end[1]);
                    tempMonth = end[0]+"."+end[1] ;

                    monthAndWeekBean3.setParamMonthStart(end[0]+"-"+end[1]+"-01");//月初
                    monthAndWeekBean3.setParamsMonthEnd(DateUtil.getSupportEndDayOfMonth(end[0],end[1]));//月底
                    mListMonth.add(monthAndWeekBean3);
                }
                endDate3 = endDate2;//最后不满一周的部分以放假时间为结束时间
                break;
            }
        }



        //如果当前统计时间点小于放假时间就用当前,否则用放假时间
        //显示当前时间所在的那一周

        //当前时间小于放假时间且当前时间大于开学时间

        if (currentDate2 < endDate2 && currentDate2 >= startDate1.getTime()) {
            // Only a day from term start up to, but not including, term end is looked up here.
            // currentMonth is taken from the week that contains it.
            for (int i = 0; i < mListWeek.size(); i++) {
                // Both bounds are inclusive and in midnight milliseconds, so a Sunday matches its
                // own week.
                if (currentDate2 >= mListWeek.get(i).getStartWeekMS() && currentDate2 <= mListWeek.get(i).getEndWeekMS()) {
                    currentMonth = mListWeek.get(i).getMonth();
                    currentWeekPosition = i;
                    break;
                }
            }
            refreshArrowForWeek();
            // The month list is searched for the label of the week found above.
            currentMonthPosition = getCurrentMonthPosition();
        }else{
            // On the last day of the term, before the term or after it, the last week and month
            // are shown instead; this needs mListWeek to be non-empty.
            currentWeekPosition = mListWeek.size()-1;
            currentMonthPosition = mListMonth.size() - 1;
            currentMonth = mListWeek.get(currentWeekPosition).getMonth() ;
            ivRight.setBackgroundResource(R.drawable.icon_arrow_right_gray);
        }

        // Guards against the case where no week matched today.
        if(currentWeekPosition != -1) {
            currentShowWeekRange = mListWeek.get(currentWeekPosition).getShowStart() + "-" + mListWeek.get(currentWeekPosition).getShowEnd();
            tvShowWeekOrMonth.setText(currentShowWeekRange);

            // Week mode is the default, so this week's bounds become the range of the first
            // statistics request.
            startDateParams = mListWeek.get(currentWeekPosition).getParamsWeekStart();
            endDateParams = mListWeek.get(currentWeekPosition).getParamsWeekEnd();
        }
    }

    private int getDayNum(Date date) {
        int dayNum = 0 ;

        // English names are used so the comparisons below work whatever the device language; the
        // result maps Mon→6 through Sun→0, the days left until Sunday.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
        String time = simpleDateFormat.format(date);
        if(time.equals("Mon")){
            dayNum = 6 ;
        }else if(time.equals("Tue")){
            dayNum = 5 ;
        }else if(time.equals("Wed")){
            dayNum = 4 ;
        }else if(time.equals("Thu")){
            dayNum = 3 ;
        }else if(time.equals("Fri")){
            dayNum = 2 ;
        }else if(time.equals("Sat")){
            dayNum = 1 ;
        }else if(time.equals("Sun")){
            dayNum = 0 ;
        }
        LogUtil.e("checkDate", ""+time);
        return dayNum;
    }

    @Override
    public void initViews() {
        mListMonth = new ArrayList<>();
        mListWeek = new ArrayList<>();
        // Pulling is turned off; the wrapper only supplies the expandable list.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        listview = mPullToRefresh.getRefreshableView();
        listview.setGroupIndicator(null);//去掉listview自带的指示器

        //注册监听器
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                //点击之后控件都会生成，或者已经生成。
                //设置一个更新数据就可以了
                mAdapter.notifyDataSetChanged();

                return false;
            }
        });
        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;//一定要返回false不然点击没效果
            }
        });

        mList = new ArrayList<>();
        // The adapter keeps this mList reference, which dataDeal later refills.
        mAdapter = new InOutSchSumListAdapter(this,mList);
        listview.setAdapter(mAdapter);

    }

    /**
     * 获取当前学期与年级
     */
    private void getCurGradeAndTerm() {
        mRequestUtil.setResponseListener(this);
        // The dialog is closed in onSuccess or onFailure.
        showProgressDialog("");
        RequestParams params = mApiImpl.getCurGradeAndTerm(url_getCurGradeAndTerm);
        mRequestUtil.httpRequestForNewV1Get(this, params);
    }

    /**
     * 获取出入校考勤统计接口
     */
    private void getStatistical() {
        LogUtil.e("getStatistical", "startDate:" + startDateParams + "--->" + "endDate" + endDateParams);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Sends whatever range the two fields hold, so every caller sets them first.
        RequestParams params = mApiImpl.getStatistical(url_getStatistical, endDateParams,startDateParams);
        mRequestUtil.httpRequestForNewV1Get(this, params);
    }

    /**
     * xUtils binds clicks on these view ids to this method.
     */
    @Event({R.id.tvBack, R.id.tvChooseWeek, R.id.tvChooseMonth, R.id.lLayoutClickLeft, R.id.lLayoutClickRight})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack://返回键
                finish();
                break ;
            case R.id.tvChooseWeek:
                // checkWeekOrMonth updates the position before the arrows are recoloured, because
                // refreshArrowForWeek reads that position.
                if(!isWeek) {
                    isWeek = true ;
                    checkWeekOrMonth();
                    refreshArrowForWeek();
                    getStatistical();//请求接口，需要Week开始与Week结束的时间
                }
                break ;
            case R.id.tvChooseMonth:
                if(isWeek) {
                    isWeek = false ;
                    checkWeekOrMonth();
                    refreshArrowForMonth();
                    getStatistical();//请求接口，需要month开始与month结束的时间
                }
                break ;
            case R.id.lLayoutClickLeft://左边的箭头
                if(isWeek) {
                    // At index 0 the arrow does not move and a toast is shown instead.
                    if(currentWeekPosition - 1 != -1){
                        currentWeekPosition -- ;
                        if(currentWeekPosition == -1)return;

                        currentShowWeekRange = mListWeek.get(currentWeekPosition).getShowStart() + "-" + mListWeek.get(currentWeekPosition).getShowEnd();
                        tvShowWeekOrMonth.setText(currentShowWeekRange);
                        currentMonth = mListWeek.get(currentWeekPosition).getMonth() ;

                        // After a step left there is always a later item, so the right arrow turns
                        // black.
                        ivRight.setBackgroundResource(R.drawable.icon_arrow_right_black);

                        refreshArrowForWeek();

                        startDateParams = mListWeek.get(currentWeekPosition).getParamsWeekStart();
                        endDateParams = mListWeek.get(currentWeekPosition).getParamsWeekEnd();
                        getStatistical();//提供Week开始与Week结束的时间给接口Statistical 参数end与start
                    }else{
                        CommonUtil.StartToast(this,"只能选本学期的时间");
                    }
                }else{
                    if(currentMonthPosition - 1 != -1){
                        currentMonthPosition -- ;
                        if(currentMonthPosition == -1)return;
                        currentMonth = mListMonth.get(currentMonthPosition).getMonth();
                        tvShowWeekOrMonth.setText(currentMonth);

                        ivRight.setBackgroundResource(R.drawable.icon_arrow_right_black);
                        // Records the direction so that a later switch to week mode picks the last
                        // week of this month.
                        isClickLeft = true ;
                        refreshArrowForMonth();

                        startDateParams = mListMonth.get(currentMonthPosition).getParamMonthStart();
                        endDateParams = mListMonth.get(currentMonthPosition).getParamsMonthEnd();
                        getStatistical();//提供month开始与month结束的时间给接口Statistical
                    }else{
                        CommonUtil.StartToast(this,"只能选本学期的时间");
                    }
                }
                break ;
            case R.id.lLayoutClickRight://右边的箭头
                if(isWeek) {
                    // At the last index the arrow does not move and a toast is shown instead.
                    if(currentWeekPosition + 1 <= mListWeek.size() - 1){
                        currentWeekPosition ++ ;
                        if(currentWeekPosition == -1)return;

                        currentShowWeekRange = mListWeek.get(currentWeekPosition).getShowStart() + "-" + mListWeek.get(currentWeekPosition).getShowEnd();
                        tvShowWeekOrMonth.setText(currentShowWeekRange);

                        ivLeft.setBackgroundResource(R.drawable.icon_arrow_left_black);
                        currentMonth = mListWeek.get(currentWeekPosition).getMonth() ;
                        refreshArrowForWeek();

                        startDateParams = mListWeek.get(currentWeekPosition).getParamsWeekStart();
                        endDateParams = mListWeek.get(currentWeekPosition).getParamsWeekEnd();
                        getStatistical();//提供Week开始与Week结束的时间给接口Statistical
                    }else{
                        CommonUtil.StartToast(this,"不能选择未来的日子");
                    }
                }else{
                    if(currentMonthPosition + 1 <= mListMonth.size() - 1){
                        currentMonthPosition ++ ;
                        if(currentMonthPosition == -1)return;

                        tvShowWeekOrMonth.setText(mListMonth.get(currentMonthPosition).getMonth());

                        ivLeft.setBackgroundResource(R.drawable.icon_arrow_left_black);
                        currentMonth = mListMonth.get(currentMonthPosition).getMonth();
                        // Records the direction so that a later switch to week mode picks the
                        // first week of this month.
                        isClickLeft = false ;
                        refreshArrowForMonth();

                        startDateParams = mListMonth.get(currentMonthPosition).getParamMonthStart();
                        endDateParams = mListMonth.get(currentMonthPosition).getParamsMonthEnd();
                        getStatistical();//提供month开始与month结束的时间给接口Statistical
                    }else{
                        CommonUtil.StartToast(this,"不能选择未来的日子");
                    }
                }

                break ;
        }
    }

    /**
     * 箭头的状态为周
     */
    private void refreshArrowForWeek() {
        // Gray marks an end of the list and black marks a possible move; both ends are checked, so
        // a list with one element grays both arrows.
        if(currentWeekPosition == 0){
            ivLeft.setBackgroundResource(R.drawable.icon_arrow_left_gray);
        }else{
            ivLeft.setBackgroundResource(R.drawable.icon_arrow_left_black);
        }
        if(currentWeekPosition == mListWeek.size() - 1){
            ivRight.setBackgroundResource(R.drawable.icon_arrow_right_gray);
        }else{
            ivRight.setBackgroundResource(R.drawable.icon_arrow_right_black);
        }
    }

    /**
     * 箭头的状态为月
     */
    private void refreshArrowForMonth() {
        // Same rule as refreshArrowForWeek, applied to the month index and list.
        if(currentMonthPosition == 0){
            ivLeft.setBackgroundResource(R.drawable.icon_arrow_left_gray);
        }else{
            ivLeft.setBackgroundResource(R.drawable.icon_arrow_left_black);
        }
        if(currentMonthPosition == mListMonth.size() - 1){
            ivRight.setBackgroundResource(R.drawable.icon_arrow_right_gray);
        }else{
            ivRight.setBackgroundResource(R.drawable.icon_arrow_right_black);
        }
    }

    /**
     * 选择是通过周还是通过月
     */
    private void checkWeekOrMonth() {

        // The selected tab gets the 28dp height and white text; the other tab gets 25dp and dark
        // text.
        if(isWeek){
            tvChooseWeek.setBackgroundResource(R.drawable.bg_shape_258df4_13dp);
            params = (RelativeLayout.LayoutParams) tvChooseWeek.getLayoutParams();
            params.height = ScreenTools.dip2px(this,28);
            tvChooseWeek.setLayoutParams(params);

            tvChooseMonth.setBackgroundResource(R.drawable.bg_shape_white_13dp);
            params = (RelativeLayout.LayoutParams) tvChooseMonth.getLayoutParams();
            params.height = ScreenTools.dip2px(this,25);
            tvChooseMonth.setLayoutParams(params);

            tvChooseWeek.setTextColor(getResources().getColor(R.color.color_white));
            tvChooseMonth.setTextColor(getResources().getColor(R.color.color_333333));

            // If month navigation changed currentMonth, the stored week lies in another month, so
            // a week in currentMonth is chosen again; otherwise the earlier range text is
            // restored.
            if(!TextUtils.equals(mListWeek.get(currentWeekPosition).getMonth(),currentMonth)){

                currentWeekPosition = getCurrentWeekPosition();

                currentShowWeekRange = mListWeek.get(currentWeekPosition).getShowStart() + "-" + mListWeek.get(currentWeekPosition).getShowEnd();
                tvShowWeekOrMonth.setText(currentShowWeekRange);
            }else{
                tvShowWeekOrMonth.setText(currentShowWeekRange);
            }

        }else{
            tvChooseMonth.setBackgroundResource(R.drawable.bg_shape_258df4_13dp);
            params = (RelativeLayout.LayoutParams) tvChooseMonth.getLayoutParams();
            params.height = ScreenTools.dip2px(this,28);
            tvChooseMonth.setLayoutParams(params);

            tvChooseWeek.setBackgroundResource(R.drawable.bg_shape_white_13dp);
            params = (RelativeLayout.LayoutParams) tvChooseWeek.getLayoutParams();
            params.height = ScreenTools.dip2px(this,25);
            tvChooseWeek.setLayoutParams(params);

            tvChooseMonth.setTextColor(getResources().getColor(R.color.color_white));
            tvChooseWeek.setTextColor(getResources().getColor(R.color.color_333333));

            // If week navigation moved into another month, the month index is looked up again by
            // label.
            if(!TextUtils.equals(mListMonth.get(currentMonthPosition).getMonth(),currentMonth)){
                currentMonthPosition = getCurrentMonthPosition();
            }
            tvShowWeekOrMonth.setText(currentMonth);
        }
    }

    /**
     * Linear search by label; returns -1 when no month matches.
     */
    private int getCurrentMonthPosition(){
        for(int i=0;i<mListMonth.size();i++){
            if(TextUtils.equals(currentMonth,mListMonth.get(i).getMonth())){
               return i ;
            }
        }
        return -1 ;
    }

    /**
     * With isClickLeft false it returns the first week whose month equals currentMonth; with it
     * true it walks the run of matching weeks and returns the index before the first non-matching
     * one. For example, if weeks 3 to 6 match, it returns 3 or 6. It returns -1 when nothing
     * matches, or when isClickLeft is true and the run reaches the end of the list.
     */
    private int getCurrentWeekPosition(){
        boolean state = false ;
        for(int i=0;i<mListWeek.size();i++){
            if(TextUtils.equals(currentMonth,mListWeek.get(i).getMonth())){
                state = true ;
                if(!isClickLeft){
                    return i ;
                }
            }else{
                if(state){
                    return i - 1;
                }
            }
        }
        return -1 ;
    }
    @Override
    public void onSuccess(String url, int typeCode, String code, String msg,JSONObject jsonObject) {
        closeProgressDialog();
        // "0" is success for both endpoints; any other code shows the server message.
        if(TextUtils.equals(code,"0")) {
            if (TextUtils.equals(url, url_getCurGradeAndTerm)) {
                dataDeal(0, jsonObject);
            }
            if (TextUtils.equals(url, url_getStatistical)) {
                dataDeal(1, jsonObject);
            }


        }else{
            CommonUtil.StartToast(InOutSchSumActivity.this,msg);
        }
    }

    @Override
    public void dataDeal(int typeCode, JSONObject jsonObject) {
        switch (typeCode) {
            case 0://接口用于获取当前学期与年级
                String startDate = jsonObject.optString("startDate");
                String endDate = jsonObject.optString("endDate");
                // checkDate is skipped if either date is missing, but the statistics are still
                // requested with whatever range is stored.
                if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
                    checkDate(startDate,endDate);
                }
                getStatistical();//需要Week开始与Week结束的时间
                break;
            case 1://接口用于获取出入校考勤统计接口
                // The parsed list may be null, which the check below handles.
                List<InOutSchSumListBean> list = GsonTool.jsonArray2List(jsonObject.optJSONArray("list"), InOutSchSumListBean.class);
                mList.clear();
                if (list != null && list.size() > 0) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();

                // The no-data layout is shown only when the refilled list is empty.
                if (mList.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        // Both requests share this handler, which closes the dialog and shows the message.
        closeProgressDialog();
        CommonUtil.StartToast(this, msg);
    }



}
