/*
 * Builds a new or edited meal order. It loads the days and meal slots for the current order from
 * the list endpoint into an expandable list, lets the user fill each slot through the dish-picking
 * activity, and posts the chosen dishes to the save endpoint. Shared preference flags, EventBus
 * events and the fields ADD_OR_EDIT and IS_SUBMIT together decide whether each resume shows the
 * empty image or the list. addOrEdit must run before a returned choose list arrives, because it
 * records which slot the result belongs to. The submit button runs checkData before submit, and
 * the dialog's confirm reuses what checkData built.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.activity.AddOrEditOrderDishListActivity;
import com.xiao.parent.ui.activity.OtherOrderingManageActivity;
import com.xiao.parent.ui.adapter.OrderingManageHomeAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.DialogNoOrderBean;
import com.xiao.parent.ui.bean.EventBusOrder;
import com.xiao.parent.ui.bean.MyMenuChooseList;
import com.xiao.parent.ui.bean.OrderChooseList;
import com.xiao.parent.ui.bean.OrderingHomeDayList;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.view.OrderingHintDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_order_add)
public class OrderingManageAddFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener,
        OrderingManageHomeAdapter.OrderChildOnClickListener,
        OrderingHintDialog.OrderingHintDialogConfirmCallback {
    /**
     * onSuccess compares the response tag with these two paths to tell a list load from a save.
     */
    private String url_list = "/API/parent/prtAddDinnerOrderV460.do";
    private String url_save = "/API/parent/prtSaveDinnerOrderV460.do";

    @ViewInject(R.id.tvSubmit)
    private TextView tvSubmit;
    @ViewInject(R.id.rlayoutSubmit)
    private RelativeLayout rlayoutSubmit;
    @ViewInject(R.id.listview)
    private PullToRefreshExpandableListView mPullToRefresh;
    @ViewInject(R.id.ivNoNewOrder)
    private ImageView ivNoNewOrder;

    /**
     * menuId starts empty and is filled from each list response; it is sent with every save and
     * passed to the dish activity.
     */
    private String schoolId, talkId, menuId;
    /**
     * Reloaded from the ORDER_ID preference or from an order-id event; it selects which order the
     * list and save requests act on.
     */
    public String orderId;
    private List<MyMenuChooseList> myChooseLists;
    private List<OrderingHomeDayList> mList;
    /**
     * Set by checkData when any meal slot has no dishes; it decides whether the warning dialog
     * opens and the hasNull value sent on save.
     */
    private boolean haveNull = false;
    /**
     * One row per empty slot, rebuilt by checkData and shown by the hint dialog.
     */
    private List<DialogNoOrderBean> dialogList;
    /**
     * Request body built by checkData in the form {"chooseList":[{id,count,price},...]}.
     */
    private JSONObject data;
    /**
     * Sum of the price strings of every chosen item. Each stored price is already the line total,
     * so this is the order total: items priced "12.0" and "5.5" give 17.5.
     */
    private float priceSum = 0;

    private OrderingManageHomeAdapter mAdapter;
    private OrderingHintDialog hintDialog;
    private ExpandableListView listview;

    /**
     * True from addOrEdit until a save succeeds, so returning from the dish activity keeps the
     * list visible even when SHOW_EMPTY is set.
     */
    private boolean ADD_OR_EDIT = false;

    /**
     * Set after a successful save and cleared when a new order id arrives; while it is true,
     * onResume forces the empty image.
     */
    private boolean IS_SUBMIT = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.e("OrderingManageAddFragment-->onActivityCreated()");
        // Registered here and unregistered in onDestroy, so order-id and choose-list events are
        // received for the fragment's whole life, including while it is paused.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the host's first tab reacts; a resume while another tab is shown leaves views and
        // data untouched.
        if (OtherOrderingManageActivity.homeTabIndex != 0)
            return;
        // The list is hidden only when the empty flag is on, no edit is flagged and no add or edit
        // is pending. For example, after addOrEdit ADD_OR_EDIT is true, so the list stays shown.
        if (SharedPreferencesUtil.getBoolean(getActivity(), "SHOW_EMPTY", true)
                && !SharedPreferencesUtil.getBoolean(getActivity(), "ORDER_IS_EDIT", false)
                && !ADD_OR_EDIT) {
            ivNoNewOrder.setVisibility(View.VISIBLE);
            mPullToRefresh.setVisibility(View.GONE);
            rlayoutSubmit.setVisibility(View.GONE);
            LogUtil.e("onResume()：显示空视图");
        } else {
            ivNoNewOrder.setVisibility(View.GONE);
            mPullToRefresh.setVisibility(View.VISIBLE);
            rlayoutSubmit.setVisibility(View.VISIBLE);
            LogUtil.e("onResume()： 显示列表");
        }

        // Checked after the block above so a finished submit overrides it, even when an edit flag
        // would otherwise show the list.
        if (IS_SUBMIT) { //每次提交后，设置IS_SUBMIT=true;
            ivNoNewOrder.setVisibility(View.VISIBLE);
            mPullToRefresh.setVisibility(View.GONE);
            rlayoutSubmit.setVisibility(View.GONE);
            LogUtil.e("onResume()： IS_SUBMIT==true");
        }

        // A pending refresh reloads the list for the order id stored in preferences; onPause
        // clears the flag, so the reload happens once.
        if (SharedPreferencesUtil.getBoolean(getActivity(), "IS_REFRESH", false)) {
            orderId = SharedPreferencesUtil.getString(getActivity(), "ORDER_ID", "");//需要刷新
            LogUtil.e("onResume()： IS_REFRESH==true");
            getList();
        }
        LogUtil.e("OrderingManageAddFragment-->onResume()-->orderId:" + orderId);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("OrderingManageAddFragment-->onPause()");
        // The edit flag is cleared only once this edit has been submitted; an unsubmitted edit
        // keeps it, so the list comes back on the next resume.
        if (SharedPreferencesUtil.getBoolean(getActivity(), "ORDER_IS_EDIT", false) && IS_SUBMIT) {//编辑完需要还原
            SharedPreferencesUtil.saveBoolean(getActivity(), "ORDER_IS_EDIT", false);
            LogUtil.e("OrderingManageAddFragment-->ORDER_TO_EDIT:" + SharedPreferencesUtil.getBoolean(getActivity(), "ORDER_IS_EDIT", false));
        }
        if (SharedPreferencesUtil.getBoolean(getActivity(), "IS_REFRESH", false)) { //需要置为false;
            SharedPreferencesUtil.saveBoolean(getActivity(), "IS_REFRESH", false);
        }
    }

    @Override
    public void initViews() {
        LogUtil.e("OrderingManageAddFragment-->initViews()");
        schoolId = mLoginModel.studentSchoolId;
        talkId = mLoginModel.talkId;
        orderId = SharedPreferencesUtil.getString(getActivity(), "ORDER_ID", "");
        menuId = "";
        myChooseLists = new ArrayList<MyMenuChooseList>();
        mList = new ArrayList<OrderingHomeDayList>();
        dialogList = new ArrayList<DialogNoOrderBean>();

        mAdapter = new OrderingManageHomeAdapter(getActivity(), mList, this);
        listview = mPullToRefresh.getRefreshableView();
        listview.setAdapter(mAdapter);
        // Pull gestures are off; the list is reloaded only through resume flags or order-id
        // events.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);

        // Hiding the indicator, together with the group-click handler that consumes taps, keeps
        // every day group expanded.
        listview.setGroupIndicator(null);
        listview.setOnGroupClickListener(this);
        listview.setOnChildClickListener(this);
    }

    @Event(value = {R.id.tvSubmit})
    private void onClick(View v) {
        // Returns early when CommonUtil reports a quick repeat tap.
        if (CommonUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.tvSubmit://点击下一步，请求保存数据
                checkData();
                if (haveNull) {//有空
                    // The dialog is created once and then reused; its rows are refreshed each time
                    // from checkData's result.
                    if (null == hintDialog) {
                        hintDialog = new OrderingHintDialog(view.getContext());
                        hintDialog.setConfirmCallback(this);
                    }
                    hintDialog.setDialogList(dialogList);
                    hintDialog.getDialog().show();
                } else {//没有空
                    submit();
                }
                break;
        }
    }

    /**
     * Walks every day and every meal slot. An empty slot sets haveNull and adds a dialog row; a
     * filled slot adds each item as {id,count,price} to one flat array and adds its price to
     * priceSum. All fields are reset first so repeated taps do not pile up rows or totals. A
     * JSONException stops only the remaining items of that slot.
     */
    private void checkData() {
        data = new JSONObject();
        dialogList.clear();
        haveNull = false;
        priceSum = 0;
        JSONArray array = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            List<OrderingHomeDayList.OrderTimeTypeList> timeList = mList.get(i).getTimeTypeList();
            for (int j = 0; j < timeList.size(); j++) {
                List<OrderChooseList> chooseLists = timeList.get(j).getChooseList();
                if (null == chooseLists || chooseLists.size() == 0) {//没有添加商品的餐
                    haveNull = true;
                    DialogNoOrderBean bean = new DialogNoOrderBean(mList.get(i).getDayName(),
                            timeList.get(j).getName(), "未添加商品");
                    dialogList.add(bean);
                } else {
                    try {
                        for (int k = 0; k < chooseLists.size(); k++) {
                            OrderChooseList bean = chooseLists.get(k);
                            JSONObject object = new JSONObject();
                            object.putOpt("id", bean.getId());
                            object.putOpt("count", bean.getCount());
                            object.putOpt("price", bean.getPrice());
                            array.put(object);
                            priceSum += Float.parseFloat(bean.getPrice());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            data.putOpt("chooseList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * hasNull is sent as "1" when at least one slot was empty, which happens once the user
     * confirms the warning dialog; priceSum goes as its float text, e.g. "17.5".
     */
    private void submit() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        String hasNull = "0";
        if (haveNull)
            hasNull = "1";
        RequestParams params = mApiImpl.saveDinnerOrder(url_save, schoolId, talkId, orderId, menuId,
                "" + priceSum, data.toString(), hasNull);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * Loads the days and meal slots for orderId; the answer reaches onSuccess with url_list as its
     * tag.
     */
    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.addDinnerOrder(url_list, schoolId, talkId, orderId);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    @Override
    public void onSuccess(String tag, int resultCode, String resultStr, String msg, JSONObject data) {
        closeProgressDialog();
        // Only result "1" counts as success; the tag then tells which request it answers.
        if (resultStr.equals("1")) {
            if (tag.equals(url_list))
                dataDeal(0, data);
            if (tag.equals(url_save))
                dataDeal(1, data);
        } else {
            // The server message saying ordering is not open now switches to the empty image,
            // while any other error keeps the list and submit bar visible. The message is toasted
            // in both cases.
            if (msg.contains("当前时间未开放点餐")) {
                ivNoNewOrder.setVisibility(View.VISIBLE);
                mPullToRefresh.setVisibility(View.GONE);
                rlayoutSubmit.setVisibility(View.GONE);
            } else {
                ivNoNewOrder.setVisibility(View.GONE);
                mPullToRefresh.setVisibility(View.VISIBLE);
                rlayoutSubmit.setVisibility(View.VISIBLE);
            }
            CommonUtil.StartToast(getActivity(), msg);
        }
    }

    @Override
    public void onFailure(String tag, HttpException e, String msg) {
        closeProgressDialog();
        CommonUtil.StartToast(getActivity(), msg);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case 0:
                JSONArray array = data.optJSONArray("dayList");
                // menuId is taken even when the day list is empty.
                menuId = data.optString("menuId");
                if (null != mList) {
                    List<OrderingHomeDayList> castList = GsonTool.jsonArray2List(array, OrderingHomeDayList.class);
                    // An empty day list leaves the current contents as they were instead of
                    // clearing them.
                    if (castList.size() > 0) {
                        mList.clear();
                        mList.addAll(castList);
                        mAdapter.notifyDataSetChanged();
                        // Groups are expanded after the adapter is notified, so the new group
                        // count is used.
                        expandAll();
                    }
                }
                break;
            case 1:
                // After a save the form is hidden and the flags make later resumes show the empty
                // image. An order-index event with 2 and an evaluation-refresh event are also
                // posted.
                CommonUtil.StartToast(getActivity(), "订单提交成功");
                ivNoNewOrder.setVisibility(View.VISIBLE);
                mPullToRefresh.setVisibility(View.GONE);
                rlayoutSubmit.setVisibility(View.GONE);
                ADD_OR_EDIT = false;
                IS_SUBMIT = true;
                EventBusUtil.postToOrderIndex(2);
                EventBusUtil.postToOrderEvaRefresh(true);
                SharedPreferencesUtil.saveBoolean(getActivity(), "SHOW_EMPTY", true);
                break;
        }
    }

    private void expandAll() {
        int count = mAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listview.expandGroup(i);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true consumes the tap, so tapping a row does nothing; edits go through the
        // adapter's addOrEdit and delete callbacks.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true stops the default collapse, so groups stay expanded.
        return true;
    }

    /**
     * Slot opened by the last addOrEdit. Both values stay 0 until then, and onRefreshChooseList
     * writes returned dishes into this slot.
     */
    private int clickGroup, clickChild;

    @Override
    public void addOrEdit(int group, int child) {
        clickGroup = group;
        clickChild = child;
        Intent intent = new Intent(getActivity(), AddOrEditOrderDishListActivity.class);
        intent.putExtra("dayDate", mList.get(group).getDayDate());//日期
        intent.putExtra("timeTypeId", mList.get(group).getTimeTypeList().get(child).getId());//餐id
        intent.putExtra("menuId", menuId);
        List<OrderChooseList> chooseLists = mList.get(group).getTimeTypeList().get(child).getChooseList();
        if (null != chooseLists && chooseLists.size() > 0) {
            myChooseLists.clear();
            for (int i = 0; i < chooseLists.size(); i++) {
                OrderChooseList oBean = chooseLists.get(i);
                MyMenuChooseList mBean = new MyMenuChooseList(oBean.getId(), oBean.getName(),
                        Float.parseFloat(oBean.getPrice()) / Integer.parseInt(oBean.getCount()),
                        Integer.parseInt(oBean.getCount()), "", "", 0, 0);
                myChooseLists.add(mBean);
            }
            intent.putExtra("isAdd", false);
            intent.putExtra("menuContentLists", (ArrayList) myChooseLists);
        } else {
            intent.putExtra("isAdd", true);
        }
        ADD_OR_EDIT = true;
        startActivity(intent);
    }

    /**
     * Runs on the main thread and handles two events. An order id switches to the list and reloads
     * it for that order. A returned choose list replaces the dishes of the slot last opened by
     * addOrEdit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChooseList(EventBusOrder eventOrder) {
        if (eventOrder.getFlag() == EventBusUtil.FLAG_ORDER_ID) { //显示列表布局，然后刷新
            ivNoNewOrder.setVisibility(View.GONE);
            mPullToRefresh.setVisibility(View.VISIBLE);
            rlayoutSubmit.setVisibility(View.VISIBLE);
            orderId = eventOrder.getOrderId();
            IS_SUBMIT = false;

            getList();
        } else if (eventOrder.getFlag() == EventBusUtil.FLAG_ORDER_CHOOSE_LIST) {
            List<OrderChooseList> chooseList = new ArrayList<OrderChooseList>();
            for (int i = 0; i < eventOrder.getMenuContentLists().size(); i++) {
                MyMenuChooseList mChooseList = eventOrder.getMenuContentLists().get(i);
                // Converts back to the stored form, where price is the line total: 4.0 each times
                // 3 gives "12.0", which is what checkData sums.
                OrderChooseList oChooseList = new OrderChooseList(mChooseList.getId(), mChooseList.getName(),
                        mChooseList.getPrice() * mChooseList.getCount() + "",
                        mChooseList.getCount() + "");
                chooseList.add(oChooseList);
            }
            mList.get(clickGroup).getTimeTypeList().get(clickChild).setChooseList(chooseList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void delete(int group, int child) {
        if (mList.get(group).getTimeTypeList().get(child).getChooseList().size() > 0) {
            mList.get(group).getTimeTypeList().get(child).getChooseList().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void confirm() {
        submit();
    }
}
