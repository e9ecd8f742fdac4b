/*
 * Shows a year/month/day wheel picker that returns either one month or a start-and-end day range
 * to the calling screen. onCreate reads launch extras that can restore an earlier pick, then
 * initViews wires the mode radio group and iniDateTime fills the three wheels. Wheel scroll
 * callbacks go selectYear → goStartMonth/goStartDay → selectDay, and each step writes the
 * selection strings of whichever field is being edited, chosen by chooseType and daysType.
 * refreshTypeViews moves the wheels back onto that field's stored values whenever the mode or
 * edited field changes. The confirm button checks the selection and returns it as zero-padded
 * extras.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.IdNameBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.datetimepick.NumericWheelAdapter;
import com.xiao.parent.view.datetimepick.OnItemSelectedListener;
import com.xiao.parent.view.datetimepick.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_month_and_day)
public class ChooseMonthAndDayActivity extends BaseActivity {

    /**
     * Year wheel; its positions are treated throughout as offsets from startYear, e.g. year 2016
     * with startYear 2010 is position 6.
     */
    @ViewInject(R.id.wheelView_yearLeft)
    private WheelView wv_year;
    @ViewInject(R.id.wheelView_monthLeft)
    private WheelView wv_month;
    @ViewInject(R.id.wheelView_dayLeft)
    private WheelView wv_day;
    /**
     * Clicking this text closes the screen without setting a result.
     */
    @ViewInject(R.id.tvText)
    private TextView tvText;
    /**
     * Shows the month result in month mode or the start date in day mode; clicking it selects the
     * start date for editing.
     */
    @ViewInject(R.id.tvLeft)
    private TextView tvLeft;
    /**
     * Shows the end date; visible and clickable for editing only in day mode.
     */
    @ViewInject(R.id.tvRight)
    private TextView tvRight;
    @ViewInject(R.id.tvConfirm)
    private TextView tvConfirm;
    @ViewInject(R.id.timepickerForLeft)
    private LinearLayout timepickerForLeft;
    /**
     * Holds the month/day mode radio group; hidden when the caller asks for month selection only.
     */
    @ViewInject(R.id.lLayoutChooseType)
    private LinearLayout lLayoutChooseType;
    @ViewInject(R.id.tvRangeLabel)
    private TextView tvRangeLabel;
    @ViewInject(R.id.radiogroup)
    private RadioGroup radiogroup;
    @ViewInject(R.id.radio0)
    private RadioButton radio0;
    @ViewInject(R.id.radio1)
    private RadioButton radio1;
    /**
     * Underline under the month option; indicator1 and indicator2 mark the day option and also
     * highlight which of start or end is being edited.
     */
    @ViewInject(R.id.indicator0)
    private TextView indicator0;
    @ViewInject(R.id.indicator1)
    private TextView indicator1;
    @ViewInject(R.id.indicator2)
    private TextView indicator2;
    @ViewInject(R.id.linearLayout_indicator)
    private LinearLayout linearLayout_indicator;

    /**
     * Snapshot of the current date, read once when the activity is constructed to seed every
     * selection below.
     */
    Calendar c = Calendar.getInstance();
    /**
     * Year currently on the wheel, shared by the year handler and the day-count logic.
     */
    final int[] year = {c.get(Calendar.YEAR)};
    /**
     * Zero-based month as Calendar returns it, so January is 0; code adds 1 wherever it builds a
     * month string.
     */
    final int[] month = {c.get(Calendar.MONTH)};
    /**
     * One-based day of month; selectDay stores wheel index plus 1 here.
     */
    final int[] day = {c.get(Calendar.DATE)};
    /**
     * Bounds of the selectable range; the month and day branches below only narrow the wheels when
     * a year or month equals one of these edges.
     */
    private static final int DEFAULT_START_YEAR = 2010;
    private static final int DEFAULT_END_YEAR = 2100;
    private static final int DEFAULT_START_MONTH = 1;
    private static final int DEFAULT_END_MONTH = 12;
    private static final int DEFAULT_START_DAY = 1;
    private static final int DEFAULT_END_DAY = 31;
    /**
     * These are fixed at the defaults here, so the year wheel spans 2010 to 2100 and the month and
     * day wheels start at 1.
     */
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    private int startMonth = DEFAULT_START_MONTH;
    private int endMonth = DEFAULT_END_MONTH;
    private int startDay = DEFAULT_START_DAY;
    private int endDay = DEFAULT_END_DAY;
    /**
     * Months with 31 days; months_little lists those with 30, and any month in neither list is
     * February, which goes through the leap-year test.
     */
    String[] months_big = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    String[] months_little = new String[]{"4", "6", "9", "11"};
    /**
     * Lookups compare against String.valueOf of a one-based month, so 7 matches "7" but a padded
     * "07" would not.
     */
    final List<String> list_big = Arrays.asList(months_big);
    final List<String> list_little = Arrays.asList(months_little);
    /**
     * Declared final with constant initializers, so they count as compile-time constants and can
     * serve as labels in the string switches of refreshTypeViews.
     */
    private final String CHOOSE_TYPE_MONTHS = "CHOOSE_TYPE_MONTHS";
    private final String CHOOSE_TYPE_DAYS = "CHOOSE_TYPE_DAYS";
    private final String DAYS_TYPE_START = "TYPE_DAYS_START";
    private final String DAYS_TYPE_END = "TYPE_DAYS_END";

    /**
     * Current mode; month mode hides the day wheel and the end date.
     */
    private String chooseType = CHOOSE_TYPE_MONTHS;
    /**
     * Which end of the day range the wheels edit; only read in day mode, though selectDay writes
     * to it in either mode.
     */
    private String daysType = DAYS_TYPE_START;

    //按月选择时
    private String selYearByMonths = String.valueOf(year[0]);
    /**
     * One-based month string, e.g. month[0] 0 gives "1"; every sel* string is unpadded until
     * confirm pads it.
     */
    private String selMonthByMonths = String.valueOf(month[0] + 1);

    //按日选择时
    private String selYearByDaysStart = String.valueOf(year[0]);
    /**
     * Start and end of the day range both start at today; the wheels edit only one of them at a
     * time.
     */
    private String selMonthByDaysStart = String.valueOf(month[0] + 1);
    private String selDayByDaysStart = String.valueOf(day[0]);
    private String selYearByDaysEnd = String.valueOf(year[0]);
    private String selMonthByDaysEnd = String.valueOf(month[0] + 1);
    private String selDayByDaysEnd = String.valueOf(day[0]);

    /**
     * Display strings in year-month-day form, e.g. "2016年3月" or "2016年3月7日", rebuilt by
     * refreshTextViewData.
     */
    private String resultByMonth = selYearByMonths + "年" + selMonthByMonths + "月";
    private String resultByDaysStart = selYearByDaysStart + "年" + selMonthByDaysStart + "月" + selDayByDaysStart + "日";
    private String resultByDaysEnd = selYearByDaysEnd + "年" + selMonthByDaysEnd + "月" + selDayByDaysEnd + "日";

    /**
     * Reads extras JustChooseMonth, haveChooseDate and the sel* values, the same keys the confirm
     * branch returns, so a caller can feed a previous result back in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the window as wide as the screen and full height, centred with no decor padding.
        int width = ScreenTools.getScreenWidth(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);


        boolean JustChooseMonth = getIntent().getBooleanExtra("JustChooseMonth", false);
        boolean haveChooseDate = getIntent().getBooleanExtra("haveChooseDate", false);

        // Month-only launch hides the mode switch; chooseType keeps its initial month mode.
        if (JustChooseMonth) {
            lLayoutChooseType.setVisibility(View.GONE);
            if (haveChooseDate) {
                selYearByMonths = getIntent().getStringExtra("selYear");
                selMonthByMonths = getIntent().getStringExtra("selMonth");
                // Restored months arrive zero-padded from an earlier result, e.g. "03", which
                // parseInt reads as 3, giving month[0] 2.
                month[0] = Integer.parseInt(selMonthByMonths) - 1;
            }
        } else {
            lLayoutChooseType.setVisibility(View.VISIBLE);
            if (haveChooseDate) {
                // When restoring, chooseType is taken from the extra; any value other than month
                // mode is treated as day mode here.
                chooseType = getIntent().getStringExtra("chooseType");
                if (TextUtils.equals(chooseType, CHOOSE_TYPE_MONTHS)) {
                    radio0.setChecked(true);
                    indicator0.setVisibility(View.VISIBLE);
                    indicator1.setVisibility(View.GONE);
                    indicator2.setVisibility(View.GONE);
                    selYearByMonths = getIntent().getStringExtra("selYear");
                    selMonthByMonths = getIntent().getStringExtra("selMonth");
                    month[0] = Integer.parseInt(selMonthByMonths) - 1;
                } else {
                    radio1.setChecked(true);
                    indicator0.setVisibility(View.GONE);
                    indicator1.setVisibility(View.VISIBLE);
                    indicator2.setVisibility(View.VISIBLE);
                    selYearByDaysStart = getIntent().getStringExtra("selYearStart");
                    selMonthByDaysStart = getIntent().getStringExtra("selMonthStart");
                    selDayByDaysStart = getIntent().getStringExtra("selDayStart");
                    selYearByDaysEnd = getIntent().getStringExtra("selYearEnd");
                    selMonthByDaysEnd = getIntent().getStringExtra("selMonthEnd");
                    selDayByDaysEnd = getIntent().getStringExtra("selDayEnd");
                    // daysType still holds its initial DAYS_TYPE_START at this point, so the start
                    // date is what the wheels are seeded with.
                    if (TextUtils.equals(daysType, DAYS_TYPE_START)) {
                        month[0] = Integer.parseInt(selMonthByDaysStart) - 1;
                        day[0] = Integer.parseInt(selDayByDaysStart);
                    } else {
                        month[0] = Integer.parseInt(selMonthByDaysEnd) - 1;
                        day[0] = Integer.parseInt(selDayByDaysEnd);
                    }
                }
            }
        }
        // Runs after the extras are applied, because iniDateTime reads year/month/day to place the
        // wheels.
        initViews();
    }

    /**
     * Sets up the mode listener, builds the wheels, then applies the mode and fills the labels, in
     * that order so refreshTypeViews finds adapters already set.
     */
    @Override
    public void initViews() {

        // Switching mode keeps both the month and the day selections; refreshTypeViews then moves
        // the wheels to the stored values of the new mode.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio0:
                        chooseType = CHOOSE_TYPE_MONTHS;
                        indicator0.setVisibility(View.VISIBLE);
                        indicator1.setVisibility(View.GONE);
                        indicator2.setVisibility(View.GONE);
                        break;
                    case R.id.radio1:
                        chooseType = CHOOSE_TYPE_DAYS;
                        indicator0.setVisibility(View.GONE);
                        indicator1.setVisibility(View.VISIBLE);
                        indicator2.setVisibility(View.VISIBLE);
                        break;
                }
                refreshTypeViews();
            }
        });


        // refreshTypeViews already calls refreshTextViewData at its end, so the extra call leaves
        // the labels unchanged.
        iniDateTime();
        refreshTypeViews();
        refreshTextViewData();
    }


    /**
     * Builds the three wheels from year/month/day and registers their scroll handlers; the month
     * and day branches match goStartMonth and goStartDay, but read the fields instead of
     * parameters.
     */
    private void iniDateTime() {
//      开始年份的
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
//      当前年份的
        wv_year.setCurrentItem(year[0] - startYear);
        // Scrolling the year rebuilds the month and day wheels for the newly chosen year.
        wv_year.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(int index) {
                selectYear(index);

            }
        });

        //开始月份的
        if (startYear == endYear) {
            // Both edges in one year: wheel runs startMonth..endMonth and position is one-based
            // month minus startMonth, e.g. month[0] 2 with startMonth 1 gives position 2.
            wv_month.setAdapter(new NumericWheelAdapter(startMonth, endMonth));
            wv_month.setCurrentItem(month[0] + 1 - startMonth);
        } else if (year[0] == startYear) {//当选择的年份为起始年份时  月份也是从最小月份开始
            // In the first year of the range months begin at startMonth, so the position is offset
            // by it.
            wv_month.setAdapter(new NumericWheelAdapter(startMonth, 12));
            wv_month.setCurrentItem(month[0] + 1 - startMonth);
        } else if (year[0] == endYear) {
            // Otherwise the wheel begins at 1, so the zero-based month[0] is already the position.
            wv_month.setAdapter(new NumericWheelAdapter(1, endMonth));
            wv_month.setCurrentItem(month[0]);
        } else {
            wv_month.setAdapter(new NumericWheelAdapter(1, 12));
            wv_month.setCurrentItem(month[0]);
        }
        wv_month.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(int index) {
                selectMonth(index);
            }
        });


        //日
        //判断左右范围是否在同一年
        if (startYear == endYear && startMonth == endMonth) {
            // Range inside a single month: the wheel runs startDay..endDay, with endDay lowered to
            // the real month length; the lowering writes the field, so the smaller bound stays for
            // later calls.
            if (list_big.contains(String.valueOf(month[0] + 1))) {
                if (endDay > 31) {
                    endDay = 31;
                }
                wv_day.setAdapter(new NumericWheelAdapter(startDay, endDay));
            } else if (list_little.contains(String.valueOf(month[0] + 1))) {
                if (endDay > 30) {
                    endDay = 30;
                }
                wv_day.setAdapter(new NumericWheelAdapter(startDay, endDay));
            } else {
                // 闰年
                if ((year[0] % 4 == 0 && year[0] % 100 != 0) || (year[0] % 400 == 0)) {
                    // Leap test: divisible by 4 but not by 100, or divisible by 400; 2100, the
                    // default end year, is not leap, so February 2100 has 28 days.
                    if (endDay > 29) {
                        endDay = 29;
                    }
                    wv_day.setAdapter(new NumericWheelAdapter(startDay, endDay));
                } else {
                    // 非闰年
                    if (endDay > 28) {
                        endDay = 28;
                    }
                    wv_day.setAdapter(new NumericWheelAdapter(startDay, endDay));
                }
            }

            // Position is the day minus the wheel's first value startDay.
            wv_day.setCurrentItem(day[0] - startDay);

        }
        //判断大小月及是否闰年,用来确定"日"的数据
        else if (year[0] == startYear && month[0] + 1 == startMonth) {
            // First month of the range: days run from startDay up to the full month length.
            if (list_big.contains(String.valueOf(month[0] + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(startDay, 31));
            } else if (list_little.contains(String.valueOf(month[0] + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(startDay, 30));
            } else {
                // 闰年
                if ((year[0] % 4 == 0 && year[0] % 100 != 0) || (year[0] % 400 == 0))
                    wv_day.setAdapter(new NumericWheelAdapter(startDay, 29));
                else {
                    // 非闰年
                    wv_day.setAdapter(new NumericWheelAdapter(startDay, 28));
                }
            }
            wv_day.setCurrentItem(day[0] - startDay);
        } else if (year[0] == endYear && month[0] + 1 == endMonth) {
            // Last month of the range: days run from 1 up to endDay, clamped to the month length.
            if (list_big.contains(String.valueOf(month[0] + 1))) {
                if (endDay > 31) {
                    endDay = 31;
                }
                wv_day.setAdapter(new NumericWheelAdapter(1, endDay));
            } else if (list_little.contains(String.valueOf(month[0] + 1))) {
                if (endDay > 30) {
                    endDay = 30;
                }
                wv_day.setAdapter(new NumericWheelAdapter(1, endDay));
            } else {
                // 闰年
                if ((year[0] % 4 == 0 && year[0] % 100 != 0) || (year[0] % 400 == 0)) {
                    if (endDay > 29) {
                        endDay = 29;
                    }
                    wv_day.setAdapter(new NumericWheelAdapter(1, endDay));
                } else {
                    // 非闰年
                    if (endDay > 28) {
                        endDay = 28;
                    }
                    wv_day.setAdapter(new NumericWheelAdapter(1, endDay));
                }
            }
            // Wheel begins at 1 here, so the position is day minus 1, e.g. day 15 is position 14.
            wv_day.setCurrentItem(day[0] - 1);
        } else {
            //判断大小月及是否闰年,用来确定"日"的数据
            if (list_big.contains(String.valueOf(month[0] + 1))) {
                // Any other month gets its full length, e.g. April 1..30 and February 2012 1..29.
                wv_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(month[0] + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((year[0] % 4 == 0 && year[0] % 100 != 0) || year[0] % 400 == 0) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            wv_day.setCurrentItem(day[0] - 1);
        }
        // Scrolling the day wheel records the day into the start or end field.
        wv_day.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(int index) {
                selectDay(index);
            }
        });
    }

    /**
     * Applies the current mode and edited field to the UI: shows or hides the day parts, colours
     * the active label and indicator, and puts the wheels on that field's stored year, month and
     * day.
     */
    private void refreshTypeViews() {
        switch (chooseType) {
            case CHOOSE_TYPE_MONTHS:
                tvRangeLabel.setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);
                wv_day.setVisibility(View.GONE);

                // Month mode positions only year and month; the day wheel is hidden.
                wv_year.setCurrentItem(Integer.parseInt(selYearByMonths) - startYear);
                setMonthItem(Integer.parseInt(selYearByMonths), Integer.parseInt(selMonthByMonths));

                break;
            case CHOOSE_TYPE_DAYS:
                tvRangeLabel.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.VISIBLE);
                wv_day.setVisibility(View.VISIBLE);

                // The active end is shown in the highlight colour and the other in dark text, so
                // the user can see which date the wheels edit.
                switch (daysType) {
                    case DAYS_TYPE_START:
                        indicator1.setBackgroundResource(R.color.color_258df4);
                        indicator2.setBackgroundResource(R.color.color_eeeeee);
                        tvLeft.setTextColor(getResources().getColor(R.color.color_258df4));
                        tvRight.setTextColor(getResources().getColor(R.color.color_333333));

                        wv_year.setCurrentItem(Integer.parseInt(selYearByDaysStart) - startYear);
                        setMonthItem(Integer.parseInt(selYearByDaysStart), Integer.parseInt(selMonthByDaysStart));
                        // setDaysItem must follow setMonthItem, since it rebuilds the day wheel
                        // for the month just restored.
                        setDaysItem(Integer.parseInt(selYearByDaysStart), Integer.parseInt(selMonthByDaysStart), Integer.parseInt(selDayByDaysStart));

                        break;
                    case DAYS_TYPE_END:
                        indicator1.setBackgroundResource(R.color.color_eeeeee);
                        indicator2.setBackgroundResource(R.color.color_258df4);
                        tvLeft.setTextColor(getResources().getColor(R.color.color_333333));
                        tvRight.setTextColor(getResources().getColor(R.color.color_258df4));

                        wv_year.setCurrentItem(Integer.parseInt(selYearByDaysEnd) - startYear);
                        setMonthItem(Integer.parseInt(selYearByDaysEnd), Integer.parseInt(selMonthByDaysEnd));
                        setDaysItem(Integer.parseInt(selYearByDaysEnd), Integer.parseInt(selMonthByDaysEnd), Integer.parseInt(selDayByDaysEnd));

                        break;
                }
                break;
        }
        // Labels are rebuilt last so they show the values the wheels were just moved to.
        refreshTextViewData();
    }

    /**
     * 重置月份数据
     *
     * @param currentYear
     */
    private void setMonthItem(int currentYear, int selMonth) {
        // Rebuilds the month wheel for a year and places it on a one-based month without touching
        // month[0], unlike goStartMonth.
        if (startYear == endYear) {
            wv_month.setAdapter(new NumericWheelAdapter(startMonth, endMonth));
            // selMonth - 1 + 1 reduces to selMonth, so the position is selMonth - startMonth, e.g.
            // March with startMonth 1 gives 2.
            wv_month.setCurrentItem(selMonth - 1 + 1 - startMonth);
        } else if (currentYear == startYear) {
            //当选择的年份为起始年份时  月份也是从最小月份开始
            wv_month.setAdapter(new NumericWheelAdapter(startMonth, 12));
            wv_month.setCurrentItem(selMonth - 1 + 1 - startMonth);
        } else if (currentYear == endYear) {
            wv_month.setAdapter(new NumericWheelAdapter(1, endMonth));
            // Wheel starts at 1, so March is position 2.
            wv_month.setCurrentItem(selMonth - 1);
        } else {
            wv_month.setAdapter(new NumericWheelAdapter(1, 12));
            wv_month.setCurrentItem(selMonth - 1);
        }
    }

    /**
     * 重置天数数据
     *
     * @param currentYear
     * @param selMonth
     * @param selDay
     */
    private void setDaysItem(int currentYear, int selMonth, int selDay) {
        // day[0] is loaded first because goStartDay reads it to place the wheel and may clamp it.
        day[0] = selDay;
        // Rebuilds the day wheel for the month; it also calls selectDay, which writes the wheel's
        // day back into the active field.
        goStartDay(currentYear, selMonth);
        // Picks up any clamping, e.g. a stored 31 restored into a 30-day month becomes 30.
        selDay = day[0];
        //判断左右范围是否在同一年
        if (startYear == endYear && startMonth == endMonth) {
            // First-day-based wheels subtract startDay; the others start at 1 and subtract 1.
            wv_day.setCurrentItem(selDay - startDay);
        }
        //判断大小月及是否闰年,用来确定"日"的数据
        else if (currentYear == startYear && selMonth + 1 == startMonth) {
            wv_day.setCurrentItem(selDay - startDay);
        } else if (currentYear == endYear && selMonth + 1 == endMonth) {
            wv_day.setCurrentItem(selDay - 1);
        } else {
            wv_day.setCurrentItem(selDay - 1);
        }
    }

    /**
     * Rebuilds the display strings from the sel* fields and puts them on the labels.
     */
    private void refreshTextViewData() {
        // Month mode updates only the left label; both day branches refresh the start and the end
        // label.
        if (TextUtils.equals(chooseType, CHOOSE_TYPE_MONTHS)) {
            resultByMonth = selYearByMonths + "年" + selMonthByMonths + "月";
            tvLeft.setText(resultByMonth);
        } else if (TextUtils.equals(daysType, DAYS_TYPE_START)) {
            resultByDaysStart = selYearByDaysStart + "年" + selMonthByDaysStart + "月" + selDayByDaysStart + "日";
            tvLeft.setText(resultByDaysStart);

            resultByDaysEnd = selYearByDaysEnd + "年" + selMonthByDaysEnd + "月" + selDayByDaysEnd + "日";
            tvRight.setText(resultByDaysEnd);
        } else {
            resultByDaysEnd = selYearByDaysEnd + "年" + selMonthByDaysEnd + "月" + selDayByDaysEnd + "日";
            tvRight.setText(resultByDaysEnd);

            resultByDaysStart = selYearByDaysStart + "年" + selMonthByDaysStart + "月" + selDayByDaysStart + "日";
            tvLeft.setText(resultByDaysStart);
        }
    }

    /**
     * 处理年滑动改变后的月份默认选择
     *
     * @param currentYear
     */
    private void goStartMonth(int currentYear) {

        //判断左右范围是否在同一年
        if (startYear == endYear) {
            // Called after the year changes; it positions from month[0], the month last scrolled
            // or restored, and re-registers the month handler.
            wv_month.setAdapter(new NumericWheelAdapter(startMonth, endMonth));
            wv_month.setCurrentItem(month[0] + 1 - startMonth);
        } else if (currentYear == startYear) {
            //当选择的年份为起始年份时  月份也是从最小月份开始
            wv_month.setAdapter(new NumericWheelAdapter(startMonth, 12));
            wv_month.setCurrentItem(month[0] + 1 - startMonth);
        } else if (currentYear == endYear) {
            wv_month.setAdapter(new NumericWheelAdapter(1, endMonth));
            wv_month.setCurrentItem(month[0]);
        } else {
            wv_month.setAdapter(new NumericWheelAdapter(1, 12));
            wv_month.setCurrentItem(month[0]);
        }
        // Re-attaches the same handler after the adapter is replaced, so month scrolls keep
        // calling selectMonth.
        wv_month.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(int index) {
                selectMonth(index);
            }
        });
    }

    /**
     * 根据年份和月份处理对应的"日"数据
     *
     * @param currentYear  当前选择年份
     * @param currentMonth 当前选择月份
     */
    private void goStartDay(int currentYear, int currentMonth) {
        //判断左右范围是否在同一年
        if (startYear == endYear && startMonth == endMonth) {
            // currentMonth is one-based here, e.g. 4 for April, matching the strings in list_big
            // and list_little.
            if (list_big.contains(String.valueOf(currentMonth))) {
                if (endDay > 31) {
                    endDay = 31;
                }
                wv_day.setAdapter(new NumericWheelAdapter(startDay, endDay));
            } else if (list_little.contains(String.valueOf(currentMonth))) {
                if (endDay > 30) {
                    endDay = 30;
                }
                wv_day.setAdapter(new NumericWheelAdapter(startDay, endDay));
            } else {
                // 闰年
                if ((currentYear % 4 == 0 && currentYear % 100 != 0) || (currentYear % 400 == 0)) {
                    if (endDay > 29) {
                        endDay = 29;
                    }
                    wv_day.setAdapter(new NumericWheelAdapter(startDay, endDay));
                } else {
                    // 非闰年
                    if (endDay > 28) {
                        endDay = 28;
                    }
                    wv_day.setAdapter(new NumericWheelAdapter(startDay, endDay));
                }
            }

            // Single-month range: the wheel starts at startDay, so the position is day minus
            // startDay.
            wv_day.setCurrentItem(day[0] - startDay);

        }
        //判断大小月及是否闰年,用来确定"日"的数据
        else if (currentYear == startYear && currentMonth == startMonth) {
            // First month of the range: days start at startDay and end at the month length.
            if (list_big.contains(String.valueOf(currentMonth))) {
                wv_day.setAdapter(new NumericWheelAdapter(startDay, 31));
            } else if (list_little.contains(String.valueOf(currentMonth))) {
                wv_day.setAdapter(new NumericWheelAdapter(startDay, 30));
            } else {
                // 闰年
                if ((currentYear % 4 == 0 && currentYear % 100 != 0) || (currentYear % 400 == 0))
                    wv_day.setAdapter(new NumericWheelAdapter(startDay, 29));
                else {
                    // 非闰年
                    wv_day.setAdapter(new NumericWheelAdapter(startDay, 28));
                }
            }
            wv_day.setCurrentItem(day[0] - startDay);
        } else if (currentYear == endYear && currentMonth == endMonth) {
            // Last month of the range: endDay is clamped to the month length, and the field keeps
            // the clamped value.
            if (list_big.contains(String.valueOf(currentMonth))) {
                if (endDay > 31) {
                    endDay = 31;
                }
                wv_day.setAdapter(new NumericWheelAdapter(1, endDay));
            } else if (list_little.contains(String.valueOf(currentMonth))) {
                if (endDay > 30) {
                    endDay = 30;
                }
                wv_day.setAdapter(new NumericWheelAdapter(1, endDay));
            } else {
                // 闰年
                if ((currentYear % 4 == 0 && currentYear % 100 != 0) || (currentYear % 400 == 0)) {
                    if (endDay > 29) {
                        endDay = 29;
                    }
                    wv_day.setAdapter(new NumericWheelAdapter(1, endDay));
                } else {
                    // 非闰年
                    if (endDay > 28) {
                        endDay = 28;
                    }
                    wv_day.setAdapter(new NumericWheelAdapter(1, endDay));
                }
            }
            // Wheel begins at 1, so day 10 is position 9.
            wv_day.setCurrentItem(day[0] - 1);
        } else {
            //判断大小月及是否闰年,用来确定"日"的数据
            if (list_big.contains(String.valueOf(currentMonth))) {
                // A 31-day month can hold any day, so no clamp is needed.
                wv_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(currentMonth))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                // Moving from a longer month caps the day, e.g. day 31 moved to June becomes 30
                // rather than falling past the wheel's end.
                if (day[0] > 30) {
                    day[0] = 30;
                }
            } else {
                if ((currentYear % 4 == 0 && currentYear % 100 != 0) || currentYear % 400 == 0) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    if (day[0] > 29) {
                        day[0] = 29;
                    }
                } else {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    if (day[0] > 28) {
                        day[0] = 28;
                    }
                }
            }
            // Places the wheel on the possibly clamped day; without the clamp above, day 31 would
            // ask for position 30 on a 30-item wheel.
            wv_day.setCurrentItem(day[0] - 1);
        }
        wv_day.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectDay(index);
            }
        });
        // Writes the wheel's current day back into the active field and refreshes the labels, so
        // they follow a day that was clamped.
        selectDay(wv_day.getCurrentItem());
    }

    /**
     * @param index 年份滑轮下标
     */
    private void selectYear(int index) {
        // Wheel position is an offset from startYear, e.g. index 6 gives 2016.
        year[0] = startYear + index;
        String selYear = String.valueOf(year[0]);
        if (TextUtils.equals(chooseType, CHOOSE_TYPE_MONTHS)) {
            selYearByMonths = selYear;
            // The month wheel is rebuilt first, then the day count for the stored month of this
            // field, since February's length depends on the year.
            goStartMonth(year[0]);
            goStartDay(year[0], Integer.parseInt(selMonthByMonths));
        } else if (TextUtils.equals(daysType, DAYS_TYPE_START)) {
            selYearByDaysStart = selYear;
            goStartMonth(year[0]);
            goStartDay(year[0], Integer.parseInt(selMonthByDaysStart));
        } else {
            selYearByDaysEnd = selYear;
            goStartMonth(year[0]);
            goStartDay(year[0], Integer.parseInt(selMonthByDaysEnd));
        }
        // goStartDay already ends with the same selectDay call, so this repeats it with the same
        // wheel position.
        selectDay(wv_day.getCurrentItem());
        LogUtil.e("onItemSelected: 年" + year[0]);
    }

    /**
     * Stores the zero-based wheel index as month[0] and the one-based string into the active
     * field, then rebuilds the day wheel for that month.
     */
    private void selectMonth(int index) {
        // Index 0 becomes month[0] 0 and the string "1".
        month[0] = index;
        String selMonth = String.valueOf(month[0] + 1);
        if (TextUtils.equals(chooseType, CHOOSE_TYPE_MONTHS)) {
            selMonthByMonths = selMonth;
            goStartDay(Integer.parseInt(selYearByMonths), Integer.parseInt(selMonthByMonths));
        } else if (TextUtils.equals(daysType, DAYS_TYPE_START)) {
            selMonthByDaysStart = selMonth;
            goStartDay(Integer.parseInt(selYearByDaysStart), Integer.parseInt(selMonthByDaysStart));
        } else {
            selMonthByDaysEnd = selMonth;
            goStartDay(Integer.parseInt(selYearByDaysEnd), Integer.parseInt(selMonthByDaysEnd));
        }

        LogUtil.e("onItemSelected: 月" + selMonth);
        LogUtil.e("onItemSelected: 月===========" + (wv_month.getCurrentItem() + 1));
    }

    /**
     * Turns a day wheel index into a one-based day, e.g. index 0 is day 1, saves it into the start
     * or end field and refreshes the labels.
     */
    private void selectDay(int index) {
        day[0] = index + 1;
        String selDay = String.valueOf(day[0]);
        // The field is chosen by daysType alone, so in month mode the day wheel's value still
        // lands in the start or end day field.
        if (TextUtils.equals(daysType, DAYS_TYPE_START)) {
            selDayByDaysStart = selDay;
        } else {
            selDayByDaysEnd = selDay;
        }
        refreshTextViewData();
        LogUtil.e("onItemSelected: 日" + day[0]);
        LogUtil.e("onItemSelected: 日=======" + (wv_day.getCurrentItem() + 1));
    }

    @Event({R.id.tvText, R.id.tvLeft, R.id.tvRight, R.id.tvConfirm})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvText:
                finish();
                break;
            case R.id.tvLeft:
                // In month mode there is no start/end choice, so clicking the left label does
                // nothing.
                if (TextUtils.equals(chooseType, CHOOSE_TYPE_MONTHS)) {
                    return;
                }
                // month[0] and day[0] are loaded from the start date before refreshTypeViews so
                // goStartDay places and clamps the day wheel from that date.
                month[0] = Integer.parseInt(selMonthByDaysStart) - 1;
                day[0] = Integer.parseInt(selDayByDaysStart);
                chooseType = CHOOSE_TYPE_DAYS;
                daysType = DAYS_TYPE_START;
                refreshTypeViews();
                break;
            case R.id.tvRight:
                // Switches to editing the end date, loading month[0] and day[0] from it before
                // refreshing the wheels.
                chooseType = CHOOSE_TYPE_DAYS;
                daysType = DAYS_TYPE_END;
                month[0] = Integer.parseInt(selMonthByDaysEnd) - 1;
                day[0] = Integer.parseInt(selDayByDaysEnd);
                refreshTypeViews();
                break;
            // Confirm checks the selection and returns it; on a failed check a toast is shown and
            // the screen stays open.
            case R.id.tvConfirm:
                Intent intent = new Intent();
                if (TextUtils.equals(chooseType, CHOOSE_TYPE_MONTHS)) {
                    // Month mode rejects a month that DateUtil.isAfterMonth reports as after the
                    // current one, with a toast saying only past months may be chosen.
                    if (TextUtils.isEmpty(resultByMonth)) {
                        CommonUtil.StartToast(this, "请选择月份");
                    } else if (DateUtil.isAfterMonth(Integer.parseInt(selYearByMonths), Integer.parseInt(selMonthByMonths))) {
                        CommonUtil.StartToast(this, "只能选择以往月份哦");
                    } else {
                        intent.putExtra("chooseType", "CHOOSE_TYPE_MONTHS");

                        intent.putExtra("selYear", selYearByMonths);
                        // Single-digit values get a leading zero, e.g. "3" becomes "03" while "12"
                        // is unchanged; onCreate's parseInt reads either form.
                        intent.putExtra("selMonth", selMonthByMonths.length() == 1 ? "0" + selMonthByMonths : selMonthByMonths);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    if (TextUtils.isEmpty(resultByDaysStart)) {
                        CommonUtil.StartToast(this, "请选择开始日期");
                    } else if (TextUtils.isEmpty(resultByDaysEnd)) {
                        CommonUtil.StartToast(this, "请选择结束日期");
                    } else {
                        // Dates are passed as year.month.day without padding, e.g. "2016.3.7".
                        String strDateStart = selYearByDaysStart + "." + selMonthByDaysStart + "." + selDayByDaysStart;
                        String strDateEnd = selYearByDaysEnd + "." + selMonthByDaysEnd + "." + selDayByDaysEnd;
                        // Both ends must not be after the current time per DateUtil.isAfterTime,
                        // and then Utils.isAfterForDate must accept start before end, otherwise a
                        // toast says the start cannot be later than the end.
                        if (DateUtil.isAfterTime(strDateStart) || DateUtil.isAfterTime(strDateEnd)) {
                            CommonUtil.StartToast(this, "只能选择以往日期哦");
                        } else if (!Utils.isAfterForDate(strDateStart, strDateEnd)) {
                            CommonUtil.StartToast(this, "开始时间不能大于结束时间");
                        } else {
                            // The returned chooseType string equals CHOOSE_TYPE_DAYS, so onCreate
                            // restores day mode when the result is passed back in.
                            intent.putExtra("chooseType", "CHOOSE_TYPE_DAYS");

                            intent.putExtra("selYearStart", selYearByDaysStart);
                            intent.putExtra("selMonthStart", selMonthByDaysStart.length() == 1 ? "0" + selMonthByDaysStart : selMonthByDaysStart);
                            intent.putExtra("selDayStart", selDayByDaysStart.length() == 1 ? "0" + selDayByDaysStart : selDayByDaysStart);

                            intent.putExtra("selYearEnd", selYearByDaysEnd);
                            intent.putExtra("selMonthEnd", selMonthByDaysEnd.length() == 1 ? "0" + selMonthByDaysEnd : selMonthByDaysEnd);
                            intent.putExtra("selDayEnd", selDayByDaysEnd.length() == 1 ? "0" + selDayByDaysEnd : selDayByDaysEnd);

                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Network callback from BaseActivity; both outcomes only close the progress dialog.
     */
    @Override
    public void onSuccess(String tag, int code, String msg, String tip, JSONObject data) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int flag, JSONObject data) {
        switch (flag) {
            case 0:
                // For flag 0, turns the "list" JSON array into IdNameBean objects with GsonTool;
                // the returned list is not stored.
                GsonTool.jsonArray2List(data.optJSONArray("list"), IdNameBean.class);
                break;
        }
    }

    @Override
    public void onFailure(String tag, HttpException e, String msg) {
        closeProgressDialog();
    }
}
