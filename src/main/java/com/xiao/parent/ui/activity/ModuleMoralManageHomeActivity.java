/*
 * Loads and shows a student's moral-education summary in a chain of three requests: the moral-type
 * list, then the history periods for the chosen type, then the detail totals for the chosen
 * period. All three use this activity as their response listener. onSuccess routes each reply by
 * URL into dataDeal, and each dataDeal case selects the first entry and fires the next request.
 * The popups and the calendar dialog change the shared selection fields (topTitleId, historyId,
 * isHistory, curDate) and re-run the later steps. The radio group swaps which score list the
 * ListView shows.
 */
package com.xiao.parent.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.OnClickBlueCheckListener;
import com.xiao.parent.ui.adapter.MoralHomeAddOrDelDataAdapter;
import com.xiao.parent.ui.adapter.MoralHomeColumnAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.ClassModelBlueCheck;
import com.xiao.parent.ui.bean.HistoryMoralBlueCheck;
import com.xiao.parent.ui.bean.MoralHomeAddOrDelData;
import com.xiao.parent.ui.bean.MoralHomeColumnData;
import com.xiao.parent.ui.bean.MoralManageHomeTopTitle;
import com.xiao.parent.ui.bean.MoralRankHonor;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.view.DialogMoralRankCup;
import com.xiao.parent.view.PopupBlueCheckHistoryMoral;
import com.xiao.parent.view.PopupBlueTvClass;
import com.xiao.parent.view.rangedate.CalendarPickerView;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 获得德育管理首页数据
 */
@ContentView(R.layout.activity_module_moral_manage_home)
public class ModuleMoralManageHomeActivity extends BaseActivity {

    /**
     * These three paths are sent as request URLs and are also the values onSuccess compares
     * against to route replies, so editing one changes both the request and its routing.
     */
    private String url_getMoralListByRoleV490 = "/API/resource/getMoralListByRoleV490.do";// 获得需要请求的列表的url
    private String url_getHistoryListByRoleV490 = "/API/resource/getHistoryListByRoleV490.do";// 获得历史记录列表的url
    private String url_tGetMoralDataV490 = "/API/parent/pGetMoralTotalV490.do";// 获得德育统计数据的url

    /**
     * Column chart grid; dataDeal sets its column count to the number of columns and its width to
     * 60dp per column.
     */
    @ViewInject(R.id.gvClassData)
    private GridView gvClassData;

    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvChooseSingleDate)
    private TextView tvChooseSingleDate;
    @ViewInject(R.id.tvChooseRangeDate)
    private TextView tvChooseRangeDate;
    @ViewInject(R.id.tvCupNum)
    private TextView tvCupNum;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvDelPoint)
    private TextView tvDelPoint;

    @ViewInject(R.id.tvAddPoint)
    private TextView tvAddPoint;

    @ViewInject(R.id.lvClassData)
    private ListView lvClassData;

    /**
     * Both popups are built on first open and reused; each later open passes the current list
     * through refreshData.
     */
    private PopupBlueTvClass popupBlueCheckTopTitle;
    private PopupBlueCheckHistoryMoral popupBlueCheckHistoryMoral;
    /**
     * Calendar inside theDialog; built once in initDialog and re-initialised with
     * beginDate/endDate on each later opening.
     */
    private CalendarPickerView dialogView;
    private List<ClassModelBlueCheck> mListTopTitle;
    private List<HistoryMoralBlueCheck> mListHistoryMoral;
    private MoralHomeAddOrDelDataAdapter mAdapterShowData;
    private Dialog theDialog;

    private DialogMoralRankCup dialogMoralRankCup;

    /**
     * mListShowData is the list the row adapter was constructed with, so its contents are swapped
     * between the add and deduct lists in place rather than the field being reassigned.
     */
    private List<MoralHomeAddOrDelData> mListAddData;
    private List<MoralHomeAddOrDelData> mListDelData;
    private List<MoralHomeAddOrDelData> mListShowData;

    private List<MoralHomeColumnData> mListColumn;
    private MoralHomeColumnAdapter mAdapterColumn;

    private LinearLayout layoutView;
    /**
     * Passed as the preselected dates when the calendar is first built.
     */
    private ArrayList<Date> dates = new ArrayList<Date>();
    /**
     * Set to true only by the calendar's date-selected callback; cleared when the dialog opens and
     * on reset; the Complete button checks it.
     */
    private boolean isComplete = false;//是否选择完毕
    /**
     * Calendar bounds. refreshStartAndEndDate stores endDate one day past the period's last date.
     * Until a history period loads, both hold the time the activity was created.
     */
    private Date beginDate = new Date();//有效期内的最小日期
    private Date endDate = new Date();//有效期内的最大日期

    @ViewInject(R.id.lLayoutGvBottom)
    private LinearLayout lLayoutGvBottom;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject(R.id.tvSumPoint)
    private TextView tvSumPoint;

    @ViewInject(R.id.lLayoutClassRank)
    private LinearLayout lLayoutClassRank;

    @ViewInject(R.id.tvClassRank)
    private TextView tvClassRank;

    /**
     * Honor data from the latest detail reply; the cup click reads its size and list.
     */
    private MoralRankHonor honor;

    @ViewInject(R.id.tvSum)
    private TextView tvSum;// 合计分数

    @ViewInject(R.id.radioGroupPoint)
    private RadioGroup radioGroupPoint;

    @ViewInject(R.id.radioAdd)
    private RadioButton radioAdd;

    @ViewInject(R.id.radioDel)
    private RadioButton radioDel;

    private String stuName;//学生名称
    private String startTime;
    private String endTime;

    /**
     * The last* fields remember which popup item is checked, so the next pick can uncheck it.
     */
    private String lastHistoryId;// 上一个历史id
    private int lastHistoryPosition;// 上一个历史选项位置
    private String historyId;// 选择的历史id
    private String historyName;// 选择的历史名称
    private String lastTopTitleId;// 上一个topTitle id
    private int lastTopTitlePosition;// 上一个topTitle选项位置
    private String topTitleId;// 选择的topTitle id
    private String topTitleName;// 选择的topTitle名称
    /**
     * isHistory and curDate are sent with the detail request; curDate is empty while no single day
     * has been picked.
     */
    private String isHistory;// 选择的历史是否过期
    private String curDate;// 选择的具体日期

    /**
     * 初始化数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before getTopTitle because the reply handlers write into the lists
        // and adapters that initViews creates.
        super.onCreate(savedInstanceState);
        initViews();
        getTopTitle();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        // Identifiers start as empty strings rather than null, because they are sent as request
        // parameters and compared with equals in the popup handlers.
        lastHistoryId = "";
        historyId = "";
        historyName = "";
        lastHistoryId = "";
        topTitleId = "";
        topTitleName = "";
        isHistory = "";
        curDate = "";
        // The single-date picker stays disabled until a history list arrives and dataDeal case 1
        // enables it.
        tvChooseSingleDate.setEnabled(false);
        tvText.setEnabled(false);
        mListHistoryMoral = new ArrayList<HistoryMoralBlueCheck>();
        mListTopTitle = new ArrayList<ClassModelBlueCheck>();
        mListAddData = new ArrayList<MoralHomeAddOrDelData>();
        mListDelData = new ArrayList<MoralHomeAddOrDelData>();
        mListShowData = new ArrayList<MoralHomeAddOrDelData>();
        mListColumn = new ArrayList<MoralHomeColumnData>();
        mAdapterShowData = new MoralHomeAddOrDelDataAdapter(ModuleMoralManageHomeActivity.this, mListShowData);
        lvClassData.setAdapter(mAdapterShowData);
        mAdapterColumn = new MoralHomeColumnAdapter(ModuleMoralManageHomeActivity.this, mListColumn);
        gvClassData.setAdapter(mAdapterColumn);

        lvClassData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens details with the whole list currently shown (add or deduct) plus the
                // clicked row's key and name; the Serializable cast works because the field holds
                // an ArrayList.
                Intent intent = new Intent(ModuleMoralManageHomeActivity.this, MoralManageDetailsActivity.class);

                intent.putExtra("allData", (Serializable) mListShowData);
                intent.putExtra("currentTitleKey", mListShowData.get(position).getTypeKey());
                intent.putExtra("currentTitleName", mListShowData.get(position).getName());

                startActivity(intent);
            }
        });

        radioGroupPoint.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // setCompoundDrawables draws using the drawable's own bounds, so setBounds must
                // come first or the underline would not appear.
                Drawable drawable = ModuleMoralManageHomeActivity.this.getResources().getDrawable(R.drawable.icon_switch_1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // The checked tab gets the highlight color on its total and the underline
                // drawable; the other tab is reset.
                switch (checkedId) {
                    case R.id.radioDel://减分
                        tvDelPoint.setTextColor(Color.parseColor("#46b0f4"));
                        tvAddPoint.setTextColor(Color.parseColor("#333333"));
                        radioDel.setCompoundDrawables(null, null, null, drawable);
                        radioAdd.setCompoundDrawables(null, null, null, null);
                        // Clearing first means an empty deduct list leaves the ListView blank
                        // instead of showing the previous tab's rows.
                        mListShowData.clear();
                        if (mListDelData.size() > 0) {
                            mListShowData.addAll(mListDelData);
                        }
                        mAdapterShowData.notifyDataSetChanged();
                        break;
                    case R.id.radioAdd://加分
                        tvDelPoint.setTextColor(Color.parseColor("#333333"));
                        tvAddPoint.setTextColor(Color.parseColor("#46b0f4"));
                        mListShowData.clear();
                        radioAdd.setCompoundDrawables(null, null, null, drawable);
                        radioDel.setCompoundDrawables(null, null, null, null);
                        if (mListAddData.size() > 0) {
                            mListShowData.addAll(mListAddData);
                        }
                        mAdapterShowData.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * 获得topTitle数据
     */
    private void getTopTitle() {
        // Each request re-registers this activity as the listener and shows a progress dialog,
        // which onSuccess or onFailure closes.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams requestParams = mApiImpl.getMoralListByRoleV490(url_getMoralListByRoleV490, mLoginModel.studentSchoolId
                , "1", mLoginModel.studentId);
        mRequestUtil.httpRequest(this, requestParams);
    }

    /**
     * 获得历史记录列表数据
     */
    private void getHistoryListByRoleV490() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // History periods are requested for the currently selected moral type, topTitleId.
        RequestParams requestParams = mApiImpl.getHistoryListByRoleV490(url_getHistoryListByRoleV490, mLoginModel.studentSchoolId,
                "1", mLoginModel.studentId, topTitleId);


        mRequestUtil.httpRequest(this, requestParams);
    }

    /**
     * 获得具体的数据
     */
    private void getDetailData() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Sends every current selection; the reply is handled by dataDeal case 3, which redraws
        // the whole summary.
        RequestParams requestParams = mApiImpl.pGetMoralTotalV490(url_tGetMoralDataV490, mLoginModel.studentSchoolId,
                historyId, isHistory, topTitleId, mLoginModel.studentId, curDate);
        mRequestUtil.httpRequest(this, requestParams);
    }

    /**
     * 初始化选择历史记录topTitle的popupwindow
     */
    private void iniPopupTopTitle() {
        // The listener reads the mListTopTitle field, not the list passed in here, so it stays
        // correct after dataDeal case 0 assigns a new list object.
        if (popupBlueCheckTopTitle == null) {
            popupBlueCheckTopTitle = new PopupBlueTvClass(ModuleMoralManageHomeActivity.this, mListTopTitle, new OnClickBlueCheckListener() {
                @Override
                public void clickItem(int position) {
                    topTitleId = mListTopTitle.get(position).getId();
                    topTitleName = mListTopTitle.get(position).getName();
                    tvTitle.setText(topTitleName);
                    // Unchecks the previous item only when a different one is picked. For example,
                    // if item 2 was checked and item 4 is clicked, item 2 is unchecked, item 4 is
                    // checked and the last fields become 4.
                    if (!lastTopTitleId.equals(topTitleId) && lastTopTitlePosition != -1) {
                        mListTopTitle.get(lastTopTitlePosition).setCheck(false);
                    }
                    mListTopTitle.get(position).setCheck(true);
                    lastTopTitlePosition = position;
                    lastTopTitleId = topTitleId;
                    // A new type reloads its history list, and that reply in turn reloads the
                    // detail data.
                    getHistoryListByRoleV490();
                }

                @Override
                public void popupOnDismiss() {
                    // Undoes the 0.7 alpha dimming that onClick applies when the popup opens.
                    ScreenTools.backgroundAlpha(ModuleMoralManageHomeActivity.this, 1.0f);
                }
            });
        }
        popupBlueCheckTopTitle.refreshData(mListTopTitle);
        popupBlueCheckTopTitle.getPopwindow().showAsDropDown(rl_title);
    }

    /**
     * 初始化历史记录的popupWindow
     */
    private void iniPopupHistory() {
        if (popupBlueCheckHistoryMoral == null) {
            popupBlueCheckHistoryMoral = new PopupBlueCheckHistoryMoral(ModuleMoralManageHomeActivity.this, mListHistoryMoral, new PopupBlueCheckHistoryMoral.OnClickBlueCheckListener() {
                @Override
                public void clickItem(int position) {
                    // Copies the picked period's id, name, expiry flag and dates, recomputes the
                    // calendar bounds, clears any single day and reloads the detail data.
                    historyId = mListHistoryMoral.get(position).getHistoryId();
                    historyName = mListHistoryMoral.get(position).getHistoryName();
                    isHistory = mListHistoryMoral.get(position).getIsHistory();
                    tvChooseRangeDate.setText(historyName);
                    if (!lastHistoryId.equals(historyId) && lastHistoryPosition != -1) {
                        mListHistoryMoral.get(lastHistoryPosition).setCheck(false);
                    }
                    mListHistoryMoral.get(position).setCheck(true);
                    lastHistoryPosition = position;
                    lastHistoryId = historyId;
                    mListHistoryMoral.get(position).getObjectType();
                    startTime = (mListHistoryMoral.get(position).getStartDate());
                    endTime = (mListHistoryMoral.get(position).getEndDate());

                    // Bounds are recomputed before curDate is cleared, so the next calendar
                    // opening is limited to the new period.
                    refreshStartAndEndDate();
                    curDate = "";
                    tvChooseSingleDate.setText("");
                    getDetailData();
                }

                @Override
                public void popupOnDismiss() {
                    ScreenTools.backgroundAlpha(ModuleMoralManageHomeActivity.this, 1.0f);
                }
            });
        }
        popupBlueCheckHistoryMoral.refreshData(mListHistoryMoral);
        popupBlueCheckHistoryMoral.getPopwindow().showAsDropDown(tvChooseRangeDate);
    }

    /**
     * 刷新开始和结束日期
     */
    private void refreshStartAndEndDate() {
        try {
            // An empty start or end string leaves the previous bound in place.
            if (!TextUtils.isEmpty(startTime)) {
                beginDate = DateUtil.sf_no_hms.parse(startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                endDate = DateUtil.sf_no_hms.parse(endTime);
            }
            // Moves endDate one day later; a period ending on the 10th gives an endDate of the
            // 11th, and that is the upper bound dialogView.init receives.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            calendar.add(Calendar.DATE, 1);
            endDate = calendar.getTime();
        } catch (ParseException e) {
            // On a parse failure, any bound parsed before it is kept and the one-day shift is
            // skipped, since the shift follows inside the try.
            e.printStackTrace();
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Event({R.id.tvTitle, R.id.tvCupNum, R.id.tvBack, R.id.tvChooseRangeDate, R.id.tvChooseSingleDate})
    private void onClick(View view) {
        // A tap that comes too soon after the last one is dropped.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvTitle:
                // The popups open only when their list has entries; otherwise a toast is shown.
                if (mListTopTitle != null && mListTopTitle.size() > 0) {
                    // 显示popupWindow
                    iniPopupTopTitle();
                    // Dims the window; the popup's dismiss callback restores it.
                    ScreenTools.backgroundAlpha(ModuleMoralManageHomeActivity.this, 0.7f);
                } else {
                    CommonUtil.StartToast(ModuleMoralManageHomeActivity.this, "暂无可选的德育类型列表");
                }
                break;
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvChooseRangeDate:
                if (mListHistoryMoral != null && mListHistoryMoral.size() > 0) {
                    // 显示popupWindow
                    iniPopupHistory();
                    ScreenTools.backgroundAlpha(ModuleMoralManageHomeActivity.this, 0.7f);
                } else {
                    CommonUtil.StartToast(ModuleMoralManageHomeActivity.this, "暂无可选的日期列表");
                }
                break;
            case R.id.tvChooseSingleDate:// 选择日期
                // Each opening clears curDate and isComplete, so Complete needs a fresh pick. The
                // first opening builds the dialog; later ones re-apply the possibly changed
                // bounds.
                curDate = "";
                isComplete = false;
                if (theDialog == null) {
                    initDialog();
                } else {
                    dialogView.init(beginDate, endDate);
                }
                theDialog.show();
                break;
            case R.id.tvCupNum:// 奖杯
                // The cup dialog opens only when the honor size parses to a positive integer; a
                // non-numeric size would throw NumberFormatException in parseInt.
                if (honor != null && !TextUtils.isEmpty(honor.getSize()) && Integer.parseInt(honor.getSize()) > 0) {
                    if (dialogMoralRankCup == null) {
                        dialogMoralRankCup = new DialogMoralRankCup(ModuleMoralManageHomeActivity.this);
                    }
                    // The dialog is reused, but its title and list are set again from the latest
                    // detail reply each time.
                    dialogMoralRankCup.setDialogTitle(stuName);
                    dialogMoralRankCup.setDialogListView(honor.getList());
                    dialogMoralRankCup.getDialog().show();
                }
                break;
        }
    }

    /**
     * 初始化日历的Dialog
     */
    private void initDialog() {
        // Inflated without a parent because the view becomes the dialog's content below.
        layoutView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_moral_home_choose_time, null, false);
        dialogView = (CalendarPickerView) layoutView.findViewById(R.id.calendar_view);
        TextView completeDateView = (TextView) layoutView.findViewById(R.id.tvCompleteDate);
        TextView tvReset = (TextView) layoutView.findViewById(R.id.tvReset);
        //重置按钮事件监听
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the selection and isComplete, so Complete is refused until another
                // day is picked.
                curDate = "";
                isComplete = false;
                dialogView.clearSelectedDates();
            }
        });
        //完成按钮事件监听
        completeDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complete shows the chosen day and re-requests the detail data with curDate
                // filled in; without a pick it only shows a toast.
                if (isComplete) {
                    theDialog.dismiss();
                    tvChooseSingleDate.setText(curDate);
                    getDetailData();
                } else {
                    CommonUtil.StartToast(ModuleMoralManageHomeActivity.this, "请选择合适的日期");
                }
            }
        });

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // The calendar allows a single day between beginDate and endDate.
        dialogView.init(beginDate, endDate)
                .inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDates(dates);

        //日期被选择的监听
        dialogView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // The day is formatted with the same formatter used to parse the period bounds.
                isComplete = true;
                curDate = DateUtil.sf_no_hms.format(date);
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        /*设置Dialog的样式*/
        theDialog = new Dialog(this, R.style.dialog);
        // The dialog sits at the bottom, is screen-wide and takes 60% of the screen height; a 1920
        // px screen gives a 1152 px height.
        theDialog.setContentView(layoutView);
        theDialog.setCanceledOnTouchOutside(true);
        Window window = theDialog.getWindow();
        assert window != null;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogAnimationStyle);


        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ScreenTools.getScreenWidth(this);
        wl.height = (int) (ScreenTools.getScreenHeight(this) * 0.6d);
        window.setAttributes(wl);


        // fixDialogDimens is called each time the dialog is shown.
        theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialogView.fixDialogDimens();
            }
        });
    }

    /**
     * 请求成功的回调
     *
     * @param url          请求的地址
     * @param tag
     * @param result_status 请求的状态码
     * @param result_msg    请求的消息
     * @param object       请求返回的对象
     */
    @Override
    public void onSuccess(String url, int tag, String result_status, String result_msg, JSONObject object) {

        // The progress dialog closes whatever the status; a status other than "1" only shows the
        // server's message.
        closeProgressDialog();
        if (result_status.equals("1")) {
            // Replies are routed by comparing the URL with the same fields used to build the
            // requests, and each one maps to its dataDeal tag.
            if (url.equals(url_getMoralListByRoleV490)) {
                dataDeal(0, object);
            }
            if (url.equals(url_getHistoryListByRoleV490)) {
                dataDeal(1, object);
            }
            if (url.equals(url_tGetMoralDataV490)) {
                dataDeal(3, object);
            }
        } else {
            CommonUtil.StartToast(ModuleMoralManageHomeActivity.this, result_msg);
        }
    }

    /***
     * 请求网络失败的回调
     * @param url         当前的请求地址
     * @param ex          抛出的请求网络异常
     * @param strResponse 请求的响应结果
     */
    @Override
    public void onFailure(String url, HttpException ex, String strResponse) {
        // A failure stops the chain: no later request in the sequence is sent.
        closeProgressDialog();
        CommonUtil.StartToast(ModuleMoralManageHomeActivity.this, getString(R.string.toast_request_fail));
    }

    /**
     * Each case fills its part of the screen and, for tags 0 and 1, starts the next request in the
     * chain.
     */
    @Override
    public void dataDeal(int tag, JSONObject result_object) {
        switch (tag) {
            case 0:// 处理获得topTitle列表数据
                JSONArray jsonArray = result_object.optJSONArray("moralList");
                // An empty or missing list ends the chain here; the title and later data are left
                // unchanged.
                List<MoralManageHomeTopTitle> tempList = GsonTool.jsonArray2List(jsonArray, MoralManageHomeTopTitle.class);
                if (tempList != null && tempList.size() > 0) {
                    // This assigns a new list object; the popup gets it through refreshData when
                    // it next opens.
                    mListTopTitle = getTopList(tempList);
                    ClassModelBlueCheck classModelBlueCheck = mListTopTitle.get(0);
                    topTitleId = classModelBlueCheck.getId();
                    topTitleName = classModelBlueCheck.getName();
                    tvTitle.setText(topTitleName);
                    mListTopTitle.get(0).setCheck(true);
                    lastTopTitlePosition = 0;
                    lastTopTitleId = topTitleId;
                    getHistoryListByRoleV490();
                }
                break;
            case 1:// 处理获得历史记录列表
                // The history list is replaced in place and its first entry selected; an empty
                // reply leaves the old list and the date picker's enabled state unchanged.
                JSONArray jsonArray1 = result_object.optJSONArray("historyList");
                List<HistoryMoralBlueCheck> tempList1 = GsonTool.jsonArray2List(jsonArray1, HistoryMoralBlueCheck.class);
                if (tempList1 != null && tempList1.size() > 0) {
                    mListHistoryMoral.clear();
                    mListHistoryMoral.addAll(tempList1);
                    HistoryMoralBlueCheck historyMoral = mListHistoryMoral.get(0);
                    historyId = historyMoral.getHistoryId();
                    historyName = historyMoral.getHistoryName();
                    isHistory = historyMoral.getIsHistory();

                    tvChooseRangeDate.setText(historyName);
                    mListHistoryMoral.get(0).setCheck(true);
                    lastHistoryPosition = 0;
                    lastHistoryId = historyId;
                    startTime = historyMoral.getStartDate();
                    endTime = historyMoral.getEndDate();
                    refreshStartAndEndDate();
                    curDate = "";
                    tvChooseSingleDate.setText("");
                    // Enabled only now, once a period has set the calendar bounds.
                    tvChooseSingleDate.setEnabled(true);
                    getDetailData();
                }
                break;
            case 3:
                String classRank = result_object.optString("classRank");
                // A class rank of "-1" hides the rank row; INVISIBLE keeps its space in the
                // layout.
                if (TextUtils.equals(classRank, "-1")) {
                    lLayoutClassRank.setVisibility(View.INVISIBLE);
                } else {
                    lLayoutClassRank.setVisibility(View.VISIBLE);
                    tvClassRank.setText(classRank);
                }

                stuName = result_object.optString("studentName");
                String honorStr = result_object.optJSONObject("honor").toString();
                honor = GsonTool.gson2Bean(honorStr, MoralRankHonor.class);
                // Shows the cup count, for example "× 3".
                tvCupNum.setText("× " + honor.getSize());

                String totalScore = result_object.optString("totalScore");
                tvSumPoint.setText(totalScore);

                String addScore = result_object.optString("addScore");
                tvAddPoint.setText(addScore);

                String descScore = result_object.optString("descScore");
                tvDelPoint.setText(descScore);

                // maxScore is the denominator that setNumHeight uses to scale every column's bars.
                String maxScore = result_object.optString("maxScore");

                JSONArray jsonArrayTitle = result_object.optJSONArray("titleList");
                // With columns present, bar heights are computed first and the grid gets one
                // column per entry at 60dp each (5 columns give 300dp). With none, the grid is
                // full width and 200dp tall.
                if (mListColumn != null) {
                    List<MoralHomeColumnData> tempListTitle = GsonTool.jsonArray2List(jsonArrayTitle, MoralHomeColumnData.class);
                    mListColumn.clear();
                    if (tempListTitle != null && tempListTitle.size() > 0) {
                        mListColumn.addAll(tempListTitle);

                        setNumHeight(maxScore);
                        gvClassData.setNumColumns(mListColumn.size());
                        int width = ScreenTools.dip2px(this, 60 * mListColumn.size());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        gvClassData.setLayoutParams(layoutParams);

                    } else {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenTools.dip2px(this, 200));
                        gvClassData.setLayoutParams(layoutParams);
                    }

                    mAdapterColumn.notifyDataSetChanged();

                }

                // Both score lists are replaced, and the display resets to the deduct list
                // whichever tab was active.
                JSONArray addArray = result_object.optJSONArray("addList");
                List<MoralHomeAddOrDelData> addList = GsonTool.jsonArray2List(addArray, MoralHomeAddOrDelData.class);
                mListAddData.clear();
                if (addList != null && addList.size() > 0) {
                    mListAddData.addAll(addList);
                }

                JSONArray delArray = result_object.optJSONArray("descList");
                List<MoralHomeAddOrDelData> delList = GsonTool.jsonArray2List(delArray, MoralHomeAddOrDelData.class);
                mListShowData.clear();

                mListDelData.clear();
                if (delList != null && delList.size() > 0) {
                    mListDelData.addAll(delList);
                    mListShowData.addAll(mListDelData);
                }
                mAdapterShowData.notifyDataSetChanged();

                // The group's listener fires only if the checked state changes, so the deduct list
                // and colors are also set here directly for when the deduct tab was already
                // checked.
                radioDel.setChecked(true);
                tvDelPoint.setTextColor(Color.parseColor("#46b0f4"));
                tvAddPoint.setTextColor(Color.parseColor("#333333"));

                break;
        }
    }

    /**
     * @param tempList 将次头列表的数据转换为适配器需要的数据
     * @return
     */
    private List<ClassModelBlueCheck> getTopList(List<MoralManageHomeTopTitle> tempList) {
        // Maps each type's moralId and moralName to a popup item; the check flags are set later by
        // the callers.
        List<ClassModelBlueCheck> topList = new ArrayList<ClassModelBlueCheck>();
        ClassModelBlueCheck model = null;
        for (int i = 0; i < tempList.size(); i++) {
            model = new ClassModelBlueCheck();
            model.setId(tempList.get(i).getMoralId());
            model.setName(tempList.get(i).getMoralName());
            topList.add(model);
        }
        return topList;
    }

    /**
     * Sets each column's add and deduct bar height as 130dp times score divided by maxScore, in
     * px. With a max of 20, an add of 10 gives 65dp, and a deduct of "-5" loses its first
     * character to give 5 and 32.5dp. A deduct without "-" counts as 0.
     */
    private void setNumHeight(String maxScore) {
        float max = 0;
        if (!TextUtils.isEmpty(maxScore)) {
            max = Float.parseFloat(maxScore);
        }
        int maxHeight = 130;
        for (int i = 0; i < mListColumn.size(); i++) {
            int heightAdd = 0;
            int heightDel = 0;
            if (!TextUtils.isEmpty(mListColumn.get(i).getAddScore())) {
                float addScore = Float.parseFloat(mListColumn.get(i).getAddScore());
                heightAdd = ScreenTools.dip2px(this, maxHeight * (addScore / max));
            }
            if (!TextUtils.isEmpty(mListColumn.get(i).getDescScore())) {
                float descScore = Float.parseFloat(mListColumn.get(i).getDescScore().contains("-") ? mListColumn.get(i).getDescScore().substring(1) : "0");
                heightDel = ScreenTools.dip2px(this, maxHeight * (descScore / max));
            }

            // The heights are stored on the column beans; the grid adapter reads them when
            // dataDeal calls notifyDataSetChanged.
            mListColumn.get(i).setChartHeightAdd(heightAdd);
            mListColumn.get(i).setChartHeightDel(heightDel);
        }
    }

}
