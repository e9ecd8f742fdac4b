/*
 * Collects the applicant's and insured student's details for an insurance purchase, works out the
 * cover period, and submits the order. initViews reads the plan code and term from the Intent,
 * requests the list of notices, and shows the default start and end dates. Two TextWatchers keep
 * the birthday, the gender icons and the dates in step with the insured ID field and the
 * start-offset field. On the buy button, setEditData copies the form into fields, onClick and
 * checkData validate those copies in order, and setPrtCpicSave sends the order. Both responses
 * come back through onSuccess, which routes them by URL into dataDeal to fill the notices list or
 * to open the order detail screen.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.StuInsuranceReadListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.StuInsuranceReadListBean;
import com.xiao.parent.utils.CheckEmptyUtil;
import com.xiao.parent.utils.CheckUtils;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.IDCardUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 学平险购买
 */
@ContentView(R.layout.activity_stu_insurance_buy)
public class StuInsuranceBuyActivity extends BaseActivity {

    /**
     * Plan identifier from the launching Intent, sent with both the notices request and the order
     * request.
     */
    private String planCode;
    /**
     * After initViews strips the unit character this holds only the count, e.g. "1y" becomes "1",
     * and getEndDate passes that count to DateUtil.
     */
    private String insuranceDay;//保险期限，末位为单位（y/m/其他为日）

    private int date_flg;//0：年；1：月；2：日
    private List<StuInsuranceReadListBean> mList;
    private StuInsuranceReadListAdapter stuInsuranceReadListAdapter;
    private boolean flg_selector = false;//复选框是否被选择false:未；true：是

    private String stuBirthday;//生日
    private String stuSex;//性别

    private String dateStart;//保险开始时间
    private String dateEnd;//保险结束时间

    /**
     * 投保人信息
     */
    private String applicantName;//投保人姓名
    private String applicantID;//投保人身份证号
    private String applicantPhone;//投保人手机号
    private String applicantEmail;//投保人电子邮箱

    /**
     * 被保人信息
     */
    private String stuName;//被保人姓名
    private String stuID;//被保人身份证号
    private String startDays;//起保天数

    /**
     * Terms flag set by setEditData from flg_selector: "0" when the checkbox is ticked and "1"
     * when it is not; checkData refuses to submit while it is "1".
     */
    private String flg_info;
    private String id;//保单id

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.checkBox_item_selector)
    private CheckBox checkBox_item_selector;

    @ViewInject(R.id.myListView_item)
    private MyListView myListView_item;

    @ViewInject(R.id.textView_date_start)
    private TextView textView_date_start;
    @ViewInject(R.id.textView_date_end)
    private TextView textView_date_end;

    @ViewInject(R.id.button_stu_insurance_buy)
    private Button button_stu_insurance_buy;

    @ViewInject(R.id.imageView_stu_insurance_male)
    private ImageView imageView_stu_insurance_male;
    @ViewInject(R.id.imageView_stu_insurance_female)
    private ImageView imageView_stu_insurance_female;

    /**
     * 投保人信息
     */
    @ViewInject(R.id.editText_applicant_name)
    private EditText editText_applicant_name;
    @ViewInject(R.id.editText_applicant_id)
    private EditText editText_applicant_id;
    @ViewInject(R.id.editText_applicant_phone)
    private EditText editText_applicant_phone;
    @ViewInject(R.id.editText_applicant_Email)
    private EditText editText_applicant_Email;

    /**
     * 被保人信息
     */
    @ViewInject(R.id.editText_insured_name)
    private EditText editText_insured_name;
    @ViewInject(R.id.editText_insured_id)
    private EditText editText_insured_id;
    @ViewInject(R.id.editText_insured_date)
    private EditText editText_insured_date;
    @ViewInject(R.id.editText_insured_date_selector)
    private EditText editText_insured_date_selector;

    /**
     * Relative endpoint paths passed to mApiImpl; onSuccess compares requestUrl with these same
     * strings to tell the two responses apart.
     */
    private String url_getprtCpicSave = "/API/parent/prtCpicSaveV460.do";
    private String url_getprtCpicNeedKnowList = "/API/parent/prtCpicNeedKnowListV460.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {

        tvTitle.setText("学平险");

        // Both extras must be present: insuranceDay is dereferenced below without a null check,
        // and it needs at least one character for the substring call.
        planCode = getIntent().getStringExtra("planCode");
        insuranceDay = getIntent().getStringExtra("insuranceDay");
        // The notices request sends planCode, so it is issued only after that extra has been read.
        getprtCpicNeedKnowList();

        // The unit letter is searched for anywhere in the string, not only at the end: "6m" gives
        // date_flg 1, and "15d", which has neither y nor m, gives date_flg 2.
        if (insuranceDay.indexOf("y") != -1) {
            date_flg = 0;
        } else if (insuranceDay.indexOf("m") != -1) {
            date_flg = 1;
        } else {
            date_flg = 2;
        }

        // Drops the final unit character so only the count remains; this must run after the unit
        // has been detected above.
        insuranceDay = insuranceDay.substring(0, insuranceDay.length() - 1);
        // A null KeyListener blocks typing into the birthday field, so only the ID watcher fills
        // it.
        editText_insured_date.setKeyListener(null);
        startDays = editText_insured_id.getText().toString();

        // Copies each checkbox change into flg_selector so that setEditData can read the state
        // without querying the view.
        checkBox_item_selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                flg_selector = isChecked;
            }
        });

        // The adapter keeps this same list instance, so dataDeal appends to it in place and then
        // notifies the adapter.
        mList = new ArrayList<StuInsuranceReadListBean>();
        stuInsuranceReadListAdapter = new StuInsuranceReadListAdapter(this, mList);
        myListView_item.setAdapter(stuInsuranceReadListAdapter);

        // The default offset 4 is the 3-day default start plus 1, the same +1 the selector watcher
        // adds. onClick also writes "3" into startDays when that field is empty.
        dateStart = DateUtil.getDateStr(DateUtil.getSysTime(), (long) 4);
        textView_date_start.setText(dateStart);
        // getEndDate reads dateStart, so it is called only after dateStart has been assigned.
        getEndDate();

        editTextListener();

    }

    /**
     * 购买学平险
     *
     * @param applicantName
     * @param applicantID
     * @param applicantPhone
     * @param applicantEmail
     * @param stuName
     * @param stuID
     * @param dateStart
     * @param dateEnd
     */
    private void setPrtCpicSave(String applicantName, String applicantID, String applicantPhone, String applicantEmail, String stuName, String stuID, String dateStart, String dateEnd) {
        // With no logged-in model the request is skipped silently, before any progress dialog is
        // shown.
        if (mLoginModel == null) return;
        // Registers this activity so the reply arrives in onSuccess or onFailure, and each of
        // those closes the dialog opened here.
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        // The school and student ids come from the login model; dateStart and dateEnd are the
        // values currently shown on screen.
        RequestParams params = mApiImpl.prtCpicSave(url_getprtCpicSave, mLoginModel.studentSchoolId,
                mLoginModel.studentId, planCode, applicantName, applicantID, applicantPhone, applicantEmail, stuName, stuID, dateStart, dateEnd);
        mRequestUtil.httpRequest(this, params);
    }

    /*保险须知等*/
    private void getprtCpicNeedKnowList() {
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams params = mApiImpl.prtCpicNeedKnowList(url_getprtCpicNeedKnowList,
                mLoginModel.studentSchoolId, planCode);
        mRequestUtil.httpRequest(this, params);
    }

    private void editTextListener() {
        editText_insured_id.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入的内容发生变化
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 输入前的监听
                Log.e("输入前确认执行该方法", "开始输入");

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入后的监听
                Log.e("输入结束执行该方法", "输入结束");
                // For a valid ID, the birthday is rebuilt from the year, month and day parts
                // joined with dots. The gender icons follow IDCardUtil's gender code: "M" selects
                // male and any other value selects female.
                if (Utils.isIDCard(s.toString())) {//判断是否为正确身份证号

                    stuBirthday = IDCardUtil.getYearByIdCard(s.toString()).toString() + "."
                            + IDCardUtil.getMonthByIdCard(s.toString()).toString() + "."
                            + IDCardUtil.getDateByIdCard(s.toString()).toString();
                    editText_insured_date.setText(stuBirthday);

                    if (IDCardUtil.getGenderByIdCard(s.toString()).equals("M")) {
                        stuSex = "男";
                        imageView_stu_insurance_male.setImageResource(R.drawable.icon_selector_ok_stu);
                        imageView_stu_insurance_female.setImageResource(R.drawable.icon_no_selector_stu);
                    } else {
                        stuSex = "女";
                        imageView_stu_insurance_female.setImageResource(R.drawable.icon_selector_ok_stu);
                        imageView_stu_insurance_male.setImageResource(R.drawable.icon_no_selector_stu);
                    }
                } else {
                    // An invalid or partial ID, including every keystroke before the number is
                    // complete, clears the birthday and deselects both gender icons.
                    editText_insured_date.setText("");
                    imageView_stu_insurance_male.setImageResource(R.drawable.icon_no_selector_stu);
                    imageView_stu_insurance_female.setImageResource(R.drawable.icon_no_selector_stu);
                }
            }
        });
        editText_insured_date_selector.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入的内容发生变化
                Log.e("输入过程中执行该方法", "文字变化");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 输入前的监听
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入后的监听
                Log.e("输入结束执行该方法", "输入结束");
                // Empty text falls back to the default offset 4, the same start date that
                // initViews shows.
                if (CheckEmptyUtil.isEmpty(s.toString())) {
                    dateStart = DateUtil.getDateStr(DateUtil.getSysTime(), (long) 4);
                    textView_date_start.setText(dateStart);
                    getEndDate();
                } else {
                    // A value from 3 to 30 moves the start by that many plus one, so "10" passes
                    // offset 11 to DateUtil.getDateStr.
                    if (Integer.valueOf(s.toString()) >= 3 && Integer.valueOf(s.toString()) <= 30) {
                        dateStart = DateUtil.getDateStr(DateUtil.getSysTime(), Long.valueOf(s.toString()) + 1);
                        textView_date_start.setText(dateStart);
                        getEndDate();
                    } else if (s.length() == 1) {
                        dateStart = DateUtil.getDateStr(DateUtil.getSysTime(), (long) 4);
                        textView_date_start.setText(dateStart);
                        getEndDate();
                    } else {
                        Toast.makeText(StuInsuranceBuyActivity.this, "输入天数为3-30天", Toast.LENGTH_SHORT).show();
                        // Any other value, such as "31" or "02", is rejected. Clearing the field
                        // fires this watcher again with empty text, which reapplies the default,
                        // so the lines below produce the same result.
                        editText_insured_date_selector.setText("");
                        dateStart = DateUtil.getDateStr(DateUtil.getSysTime(), (long) 4);
                        textView_date_start.setText(dateStart);
                        getEndDate();
                    }
                }
            }
        });
    }

    /**
     * Picks the method from the unit parsed in initViews: 0 uses getYearLast, 1 uses getMonthLast,
     * and any other value uses getDayLast. Each runs from dateStart over the stripped insuranceDay
     * count. Callers must set dateStart first; the result goes into dateEnd, which is sent with
     * the order.
     */
    public void getEndDate() {
        if (date_flg == 0) {//年

            dateEnd = DateUtil.getYearLast(dateStart, insuranceDay);
        } else if (1 == date_flg) {//月

            dateEnd = DateUtil.getMonthLast(dateStart, insuranceDay);
        } else {//日

            dateEnd = DateUtil.getDayLast(dateStart, insuranceDay);
        }
        textView_date_end.setText(dateEnd);
    }

    @Event({R.id.tvBack, R.id.button_stu_insurance_buy})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:

                finish();
                break;

            case R.id.button_stu_insurance_buy:
                // Returns early when CommonUtil.isFastDoubleClick reports a repeated tap.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // The form must be copied first, because every check below reads the copied
                // strings rather than the views.
                setEditData();
                // The email is optional: an empty one skips the format check, and both branches
                // then apply the same start-offset rule.
                if (CheckEmptyUtil.isEmpty(applicantEmail)) {
                    if (CheckEmptyUtil.isEmpty(startDays)) {
                        // startDays is only used for this check. The request sends dateStart, which
                        // already reflects the 3-day default.
                        startDays = "3";
                        checkData();
                    } else {
                        if (Integer.valueOf(startDays) > 30) {
                            Toast.makeText(this, "起保时间为3-30天", Toast.LENGTH_SHORT).show();
                        } else {
                            checkData();
                        }
                    }
                } else {
                    if (!CheckUtils.isEmail(applicantEmail)) {
                        Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
                    } else {
                        if (CheckEmptyUtil.isEmpty(startDays)) {
                            startDays = "3";
                            checkData();
                        } else {
                            if (Integer.valueOf(startDays) > 30) {
                                Toast.makeText(this, "起保时间为3-30天", Toast.LENGTH_SHORT).show();
                            } else {
                                checkData();
                            }
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: applicant name,
     * applicant ID presence and format, phone presence and format, insured name, insured ID
     * presence and format, and then the terms flag. Only when all of them pass is the order sent,
     * using the copies from setEditData and the current dateStart and dateEnd.
     */
    private void checkData() {

        if (CheckEmptyUtil.isEmpty(applicantName)) {
            Toast.makeText(this, "投保人姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (CheckEmptyUtil.isEmpty(applicantID)) {
            Toast.makeText(this, "投保人身份证号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!IDCardUtil.validateCard(applicantID)) {
            Toast.makeText(this, "投保人身份证号格式不正确", Toast.LENGTH_SHORT).show();
        } else if (CheckEmptyUtil.isEmpty(applicantPhone)) {
            Toast.makeText(this, "投保人手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!CheckUtils.isCellPhoneNumber(applicantPhone)) {
            Toast.makeText(this, "投保人手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else if (CheckEmptyUtil.isEmpty(stuName)) {
            Toast.makeText(this, "被保人姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (CheckEmptyUtil.isEmpty(stuID)) {
            Toast.makeText(this, "被保人身份证号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!IDCardUtil.validateCard(stuID)) {
            Toast.makeText(this, "被保人身份证格式不正确", Toast.LENGTH_SHORT).show();
        } else if ("1".equals(flg_info)) {
            Toast.makeText(this, "请您先阅读条款", Toast.LENGTH_SHORT).show();
        } else {
            setPrtCpicSave(applicantName, applicantID, applicantPhone, applicantEmail, stuName, stuID, dateStart, dateEnd);
        }
    }

    /**
     * Copies each form field into its string field; it must run before checkData, which validates
     * those copies.
     */
    private void setEditData() {
        applicantName = editText_applicant_name.getText().toString();
        applicantID = editText_applicant_id.getText().toString();
        applicantPhone = editText_applicant_phone.getText().toString();
        applicantEmail = editText_applicant_Email.getText().toString();

        stuName = editText_insured_name.getText().toString();
        stuID = editText_insured_id.getText().toString();
        startDays = editText_insured_date_selector.getText().toString();

        checkBox_item_selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                flg_selector = isChecked;
            }
        });

        // Turns the checkbox state into the "0"/"1" form that checkData tests.
        if (flg_selector) {
            flg_info = "0";
        } else {
            flg_info = "1";
        }
    }

    /**
     * 网络返回
     *
     * @param requestUrl 接口
     * @param id         请求接口ID
     * @param resultCode 返回标志
     * @param resultDesc 返回文字
     * @param response   返回数据主体
     */
    @Override
    public void onSuccess(String requestUrl, int id, String resultCode, String resultDesc, JSONObject response) {
        // The dialog is closed before routing, so it goes away for both success and error codes.
        closeProgressDialog();
        // Only result code "1" counts as success; any other code shows the server's resultDesc for
        // either endpoint.
        if (resultCode.equals("1")) {
            if (requestUrl.equals(url_getprtCpicNeedKnowList)) {
                dataDeal(0, response);
            }
            if (requestUrl.equals(url_getprtCpicSave)) {
                dataDeal(1, response);
            }

        } else {
            if (requestUrl.equals(url_getprtCpicNeedKnowList)) {
                CommonUtil.StartToast(this, resultDesc);
            }

            if (requestUrl.equals(url_getprtCpicSave)) {
                CommonUtil.StartToast(this, resultDesc);
            }
        }

    }

    /**
     * 网络异常
     *
     * @param requestUrl 接口
     * @param e          返回异常
     * @param resultDesc 返回文字
     */
    @Override
    public void onFailure(String requestUrl, HttpException e, String resultDesc) {
        closeProgressDialog();
        CommonUtil.StartToast(this, resultDesc);
    }

    /**
     * 处理返回数据
     *
     * @param flg_Interface 接口标志
     * @param response      数据主体
     */
    @Override
    public void dataDeal(int flg_Interface, JSONObject response) {

        switch (flg_Interface) {
            case 0:

                // Adds the returned items to the adapter's list, and each tapped item's url is
                // opened in CommonWebActivity.
                JSONArray mArray = response.optJSONArray("list");
                if (mList != null) {
                    List<StuInsuranceReadListBean> polList = GsonTool.jsonArray2List(mArray, StuInsuranceReadListBean.class);
                    int sum = mList.size();
                    // Inserting at index sum, the current size, puts the new items after any
                    // existing ones.
                    mList.addAll(sum, polList);

                    myListView_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent i = new Intent(StuInsuranceBuyActivity.this, CommonWebActivity.class);
                            // position indexes mList directly, so the list and the adapter must
                            // keep the same order.
                            i.putExtra("url", mList.get(position).getUrl());
                            startActivity(i);
                        }
                    });

                    stuInsuranceReadListAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                // Posts the string "1" on the default EventBus so subscribers can react to the new
                // order; this screen is not finished and stays beneath the detail screen.
                EventBus.getDefault().post("1");
                // The new order's id is the only value passed to StuInsuranceBuyDetailActivity,
                // which requests the rest of the details itself.
                id = response.optString("id");

                Intent i = new Intent(StuInsuranceBuyActivity.this, StuInsuranceBuyDetailActivity.class);
                i.putExtra("id", id);
                startActivity(i);

                break;

        }

    }
}
