/*
 * Lets the user pick dishes for one meal, either starting from an empty cart or from earlier
 * choices passed in by intent, and hands the final choices back through an event bus post before
 * finishing. The dish menu is fetched once at start. Its type list drives the right-hand content
 * list, which holds a copy of the selected type's dishes rebuilt by refreshContentList. Each count
 * change updates three things together: the visible content item, the same dish inside
 * menuTypeLists, and the mChooseList cart entry. After that, calculateMyChoose redraws the cart
 * bar. Running counters for set meals, single dishes and two meat categories enforce the no-mixing
 * rule and the per-meal limits, and they travel to and from the dish detail screen along with the
 * lists.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.MenuContentListAdapter;
import com.xiao.parent.ui.adapter.MenuTypeListAdapter;
import com.xiao.parent.ui.adapter.OrderCarListAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.DishListBean;
import com.xiao.parent.ui.bean.MenuContentList;
import com.xiao.parent.ui.bean.MyMenuChooseList;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DialogHelper;
import com.xiao.parent.utils.EventBusUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.LogUtil;
import com.xiao.parent.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Two-pane menu screen with a cart bar and a popup cart. It handles item clicks from both list
 * views and plus/minus callbacks from both the menu content adapter and the cart adapter.
 */
@ContentView(R.layout.activity_add_dish_list)
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AddOrEditOrderDishListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        MenuContentListAdapter.MenuContentEditCountListener,OrderCarListAdapter.OrderCarListListener{
    @ViewInject(R.id.tvBack)
    private TextView tvBack;

    @ViewInject(R.id.tvSubmit)
    private TextView tvSubmit;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.lvMenuType)
    private ListView lvMenuType;

    @ViewInject(R.id.lvMenuContent)
    private ListView lvMenuContent;

    @ViewInject(R.id.tvContentTitle)
    private TextView tvContentTitle;

    @ViewInject(R.id.ivCar)
    private ImageView ivCar;

    @ViewInject(R.id.llayoutAdd)
    private LinearLayout llayoutAdd;

    @ViewInject(R.id.tvGoodPrice)
    private TextView tvGoodPrice;

    @ViewInject(R.id.tvCarCount)
    private TextView tvCarCount;

    @ViewInject(R.id.tvNoGood)
    private TextView tvNoGood;

    @ViewInject(R.id.tvNoPrice)
    private TextView tvNoPrice;

    /**
     * Cart bar labels inside the popup; they exist only after initPopupCar has inflated the popup
     * layout.
     */
    private TextView tvGoodPrice1, tvCarCount1, tvSubmit1;

    private MenuContentListAdapter menuContentAdapter;
    private MenuTypeListAdapter menuTypeAdapter;
    private List<DishListBean.MenuTypeList> menuTypeLists;
    /**
     * Copy of the dishes of the type at typePosition; count edits made here are written into
     * menuTypeLists by hand as well.
     */
    private List<MenuContentList> menuContentLists;
    private DishListBean dishListBean;
    private PopupWindow popupWindowCar;
    private OrderCarListAdapter orderCarListAdapter;
    /**
     * Cart with one entry per dish id, holding count, price, meat value, type flag, and the type
     * and content indexes used to find that dish in menuTypeLists again.
     */
    private ArrayList<MyMenuChooseList> mChooseList;
    /**
     * Index of the selected type; it starts at 0, which dataDeal also selects after loading.
     */
    private int typePosition, contentPosition;
    /**
     * Set-meal portions, single-dish portions, the two meat-category tallies of single dishes, and
     * the total portions shown on the cart bar.
     */
    private int singleSum, groupSum, isMeatSum, noMeatSum, allCount;
    private float allPrice;
    /**
     * Per-meal limits read from the server response, 100 when the server sends an empty value.
     */
    private int maxSetmeal, maxDish;
    /**
     * True for a new order (also the default when the extra is missing); false when editing
     * choices passed in as menuContentLists.
     */
    private boolean isAdd;
    private String dayDate, timeTypeId, menuId, schoolId;
    private String url_List = "/API/parent/prtDishListV634.do";
    private final int CHECK_DETAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before getList so the lists and adapters exist when the response
        // fills them.
        initViews();
        getList();
    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.title_add_good));
        schoolId = mLoginModel.studentSchoolId;
        // Counters start at zero; in edit mode calculateSum rebuilds them once the menu arrives.
        singleSum = groupSum = isMeatSum = noMeatSum = 0;
        dayDate = getIntent().getStringExtra("dayDate");
        timeTypeId = getIntent().getStringExtra("timeTypeId");
        menuId = getIntent().getStringExtra("menuId");
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        if(isAdd){
            mChooseList = new ArrayList<>();
            allCount = 0;
            allPrice = 0;
            initCar();
        }else{
            mChooseList = (ArrayList<MyMenuChooseList>) getIntent().getSerializableExtra("menuContentLists");
            // initCar must come before calculateMyChoose, because calculateMyChoose asks the popup
            // created there whether it is showing.
            initCar();
            calculateMyChoose();
        }

        // The menu lists start empty and are filled by dataDeal after the request returns.
        menuTypeLists = new ArrayList<>();
        menuContentLists = new ArrayList<>();
        menuTypeAdapter = new MenuTypeListAdapter(this, menuTypeLists);
        menuContentAdapter = new MenuContentListAdapter(this, menuContentLists, this);
        lvMenuType.setAdapter(menuTypeAdapter);
        lvMenuContent.setAdapter(menuContentAdapter);
        lvMenuContent.setOnItemClickListener(this);
        lvMenuType.setOnItemClickListener(this);
    }

    /**
     * Recomputes the cart's total count and price from scratch and switches the cart bar between
     * its filled and empty looks. For example, entries (price 12.5, count 2) and (price 8, count
     * 1) give 3 items and "¥ 33.0".
     */
    private void calculateMyChoose(){
        allPrice = 0;
        allCount = 0;
        for(int i = 0;i < mChooseList.size();i++){
            allCount += mChooseList.get(i).getCount();
            allPrice += mChooseList.get(i).getPrice() * mChooseList.get(i).getCount();
        }
        // The submit button is hidden when the cart is empty; back() reads this visibility to
        // decide whether to post.
        if(allCount > 0){
            ivCar.setBackground(getResources().getDrawable(R.drawable.order_car_yes));
            tvNoGood.setVisibility(View.INVISIBLE);
            tvNoPrice.setVisibility(View.INVISIBLE);
            tvCarCount.setVisibility(View.VISIBLE);
            tvGoodPrice.setVisibility(View.VISIBLE);
            tvGoodPrice.setText("¥ " + allPrice);
            tvCarCount.setText(allCount + "");
            tvSubmit.setVisibility(View.VISIBLE);
        }else{
            ivCar.setBackground(getResources().getDrawable(R.drawable.order_car_no));
            tvNoGood.setVisibility(View.VISIBLE);
            tvNoPrice.setVisibility(View.VISIBLE);
            tvCarCount.setVisibility(View.INVISIBLE);
            tvGoodPrice.setVisibility(View.INVISIBLE);
            tvSubmit.setVisibility(View.INVISIBLE);
        }
        // Popup labels are updated only while it shows; onClick fills them when the popup opens.
        if(popupWindowCar.isShowing()){
            tvGoodPrice1.setText("¥ " + allPrice);
            tvCarCount1.setText(allCount + "");
        }
    }

    private void getList() {
        // The response arrives in onSuccess or onFailure on this activity.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams requestParams = mApiImpl.dishList(url_List, schoolId, dayDate, timeTypeId, menuId);
        mRequestUtil.httpRequest(this, requestParams);
    }

    @Event({R.id.tvBack, R.id.ivCar, R.id.tvSubmit})
    @SuppressLint("NewApi")
    private void onClick(View view) {
        // Rapid repeat taps are ignored.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvBack:
                back();
                break;
            case R.id.ivCar:
                // The cart popup opens only when the cart has entries; a second tap closes it.
                if(mChooseList.size() > 0){
                    if(popupWindowCar.isShowing()){
                        popupWindowCar.dismiss();
                    }else{
                        // Height and adapter are refreshed before showing so the popup fits the
                        // current number of entries.
                        notifyCarList();
                        popupWindowCar.showAtLocation(llayoutAdd, Gravity.BOTTOM, 0, 0);
                        tvGoodPrice1.setText("¥ " + allPrice);
                        tvCarCount1.setText(allCount + "");
                    }
                }
                break;
            case R.id.tvSubmit:
                // Submitting posts the cart to listeners and leaves the screen.
                EventBusUtil.postToOrderChooseList(mChooseList);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tapping the type already shown does nothing. Otherwise the check mark moves, the title
        // changes and the content list is rebuilt from the new type.
        if(adapterView.getId() == R.id.lvMenuType){
            if(typePosition == i){
                return;
            }
            if(adapterView.getId() == R.id.lvMenuType){
                setMenuTypeCheck(i);
                typePosition = i;
                tvContentTitle.setText(menuTypeLists.get(i).getName());
                refreshContentList();
            }
        }else if(adapterView.getId() == R.id.lvMenuContent){
            // Opens the detail screen with the full menu, cart, limits and all counters so it can
            // keep editing them; the edited copies return in onActivityResult.
            MenuContentList menuContent = menuContentLists.get(i);
            Intent intent = new Intent(this, DetailForDishActivity.class);
            intent.putExtra("menuTypeLists", (Serializable) menuTypeLists);
            intent.putExtra("menuContentLists", (Serializable) menuContentLists);
            intent.putExtra("mChooseList", mChooseList);
            intent.putExtra("singleSum", singleSum);
            intent.putExtra("groupSum", groupSum);
            intent.putExtra("maxSetmeal", maxSetmeal);
            intent.putExtra("maxDish", maxDish);
            intent.putExtra("menuId", menuId);
            intent.putExtra("menuContentId", menuContent.getId());
            intent.putExtra("isMeatSum", isMeatSum);
            intent.putExtra("noMeatSum", noMeatSum);
            intent.putExtra("contentPosition", i);
            intent.putExtra("typePosition", typePosition);
            intent.putExtra("currentCount", menuContent.getCount());
            startActivityForResult(intent,CHECK_DETAIL);
        }
    }

    @Override
    public void onSuccess(String url, int requestId, String status, String desc, JSONObject jsonObject) {
        closeProgressDialog();
        // Status "1" marks success; any other status shows the server's description.
        if (status.equals("1")) {
            if (url.equals(url_List)) {
                dataDeal(0, jsonObject);
            }
        } else {
            CommonUtil.StartToast(this, desc);
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String result) {
        closeProgressDialog();
        CommonUtil.StartToast(this, result);
    }

    @Override
    public void dataDeal(int cmdId, JSONObject json) {
        switch (cmdId) {
            case 0:
                // Parses the menu response. Each limit is trimmed first, so " 3 " gives 3 and an
                // empty value gives 100; a non-numeric value makes parseInt throw.
                dishListBean = GsonTool.gson2Bean(json.toString(), DishListBean.class);
                String maxDishNum = dishListBean.getMaxDish().trim();
                if(!TextUtils.isEmpty(maxDishNum)){
                    maxDish = Integer.parseInt(maxDishNum);
                }else{
                    maxDish = 100;
                }
                String maxSetmealNum = dishListBean.getMaxSetmeal().trim();
                if(!TextUtils.isEmpty(maxSetmealNum)){
                    maxSetmeal = Integer.parseInt(maxSetmealNum);
                }else{
                    maxSetmeal = 100;
                }
                menuTypeLists.clear();
                menuTypeLists.addAll(dishListBean.getMenuTypeList());
                // Nothing is selected when the menu has no types. In edit mode the saved counts
                // are restored into the menu before the first type's dishes are copied, so the
                // list shows them.
                if (menuTypeLists.size() > 0) {
                    setMenuTypeCheck(0);
                    typePosition = 0;
                    tvContentTitle.setText(menuTypeLists.get(0).getName());
                    if(!isAdd){
                        calculateSum();
                    }
                    refreshContentList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the check flag on every type, then sets it on position, so exactly one type is
     * marked.
     */
    private void setMenuTypeCheck(int position) {
        for (int i = 0; i < menuTypeLists.size(); i++) {
            menuTypeLists.get(i).setCheck(false);
        }
        menuTypeLists.get(position).setCheck(true);
        menuTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Edit mode only: matches each cart entry to the dish with the same id and adds its count to
     * the counters by meat value and type flag. It also stamps the entry with the dish's meat
     * value, flag and indexes, and puts the count on the dish. For example, an entry of count 2
     * that matches content 3 of type 1 with flag "1" adds 2 to groupSum and stores positions 1 and
     * 3. Counts add onto existing totals, so this relies on initViews having zeroed them.
     */
    private void calculateSum() {
        for (int i = 0; i < menuTypeLists.size(); i++) {
            List<MenuContentList> menuContentList = menuTypeLists.get(i).getMenuContentList();
            for (int j = 0; j < menuContentList.size(); j++) {
                for (int k = 0; k < mChooseList.size(); k++) {
                    if (mChooseList.get(k).getId().equals(menuContentList.get(j).getId())) {
                        int count = mChooseList.get(k).getCount();
                        // The entry keeps an empty value when the dish's value is neither "0" nor
                        // "1".
                        String isMeat = "";
                        String Flag = "";
                        if (menuContentList.get(j).getIsMeat().equals("0")) {
                            noMeatSum += count;
                            isMeat = "0";
                        } else if (menuContentList.get(j).getIsMeat().equals("1")) {
                            isMeatSum += count;
                            isMeat = "1";
                        }
                        if (menuTypeLists.get(i).getFlag().equals("0")) {
                            singleSum += count;
                            Flag = "0";
                        } else if (menuTypeLists.get(i).getFlag().equals("1")) {
                            groupSum += count;
                            Flag = "1";
                        }
                        mChooseList.get(k).setIsMeat(isMeat);
                        mChooseList.get(k).setFlag(Flag);
                        mChooseList.get(k).setTypePosition(i);
                        mChooseList.get(k).setContentPosition(j);
                        menuTypeLists.get(i).getMenuContentList().get(j).setCount(mChooseList.get(k).getCount());
                    }
                }
            }
        }
    }

    //初始化购物车功能
    private void initCar(){
        // Shows the restored portion count on the cart bar when editing, then builds the popup
        // cart.
        if(mChooseList.size() > 0){
            int chooseSum = getChooseSum();
            tvCarCount.setText(chooseSum + "");
        }
        initPopupCar();
    }

    private int getChooseSum(){
        // Sum of counts over all cart entries.
        int chooseSum = 0;
        for(int i = 0;i < mChooseList.size();i++){
            chooseSum += mChooseList.get(i).getCount();
        }
        return chooseSum;
    }

    //加入购物车
    @Override
    public void addCount(int position) {
        // Adds one portion of the dish at position in the visible list. The selected type's flag
        // decides the rule: a set meal ("1") is refused while any single dish is counted or when
        // it would pass maxSetmeal, and a single dish ("0") is refused the other way round or past
        // maxDish. For example, with maxSetmeal 2 and groupSum 2, 2 + 1 > 2, so a dialog shows and
        // nothing changes.
        MenuContentList menuContent = menuContentLists.get(position);
        String id = menuContent.getId();
        String name = menuContent.getName();
        String price = menuContent.getPrice();
        int count = menuContent.getCount();
        String isMeat = menuContent.getIsMeat();
        String Flag = menuTypeLists.get(typePosition).getFlag();
        //菜品总数
        if (Flag.equals("1")) {
            if (singleSum > 0) {
                CommonUtil.StartToast(this, "您已经点过单品了，套餐和单品不能混搭哦~");
                return;
            } else if (groupSum + 1 > maxSetmeal) {
                DialogHelper.commonTitleAndOkDialog(this,
                        "您好，为了孩子养成健康的饮食习惯，每餐最多只能点"+maxSetmeal+"个套餐哦");
                return;
            }
            groupSum++;
        }
        if (Flag.equals("0")) {
            if (groupSum > 0) {
                CommonUtil.StartToast(this, "您已经点过套餐了，套餐和单品不能混搭哦~");
                return;
            } else if (singleSum + 1 > maxDish) {
                DialogHelper.commonTitleAndOkDialog(this,
                        "您好，为了孩子养成健康的饮食习惯，每餐最多只能点"+maxDish+"个单品哦");
                return;
            }
            //荤素搭配个数
            checkIsMeatCount(isMeat);
            singleSum++;
        }
        // The count goes to the visible item and to the same dish in menuTypeLists, because
        // refreshContentList rebuilds the visible list from menuTypeLists.
        count++;
        menuContentLists.get(position).setCount(count);
        menuContentAdapter.notifyDataSetChanged();
        //存储所选数组
        if (checkIsHaveThis(id)) {
            mChooseList.get(getCurrentChoosePosition(id)).setCount(count);
        } else {
            mChooseList.add(new MyMenuChooseList(id, name, Float.parseFloat(price.trim()), count, isMeat, Flag,
                    typePosition,position));
        }
        menuTypeLists.get(typePosition).getMenuContentList().get(position).setCount(count);
        calculateMyChoose();
    }

    //减少购物车
    @Override
    public void subCount(int position) {
        // Removes one portion of the dish at position. It lowers the counter matching the type
        // flag, updates the visible item, the menu copy and the cart entry, and recalculates the
        // bar.
        MenuContentList menuContent = menuContentLists.get(position);
        int count = menuContent.getCount();
        String id = menuContent.getId();
        String isMeat = menuContent.getIsMeat();
        String Flag = menuTypeLists.get(typePosition).getFlag();
        //菜品总数
        if (Flag.equals("1")) {
            groupSum--;
        } else if (Flag.equals("0")) {
            singleSum--;
            if (isMeat.equals("0")) {
                isMeatSum--;
            } else if (isMeat.equals("1")) {
                noMeatSum--;
            }
        }
        count--;
        menuContentLists.get(position).setCount(count);
        menuContentAdapter.notifyDataSetChanged();
        // At zero the cart entry is removed, so the cart only lists dishes with portions.
        if (count == 0) {
            mChooseList.remove(getCurrentChoosePosition(id));
            LogUtil.e("count-->","if -->" + count);
        } else {
            LogUtil.e("count-->","else -->" + count);
            mChooseList.get(getCurrentChoosePosition(id)).setCount(count);
        }
        menuTypeLists.get(typePosition).getMenuContentList().get(position).setCount(count);
        calculateMyChoose();
    }

    //荤素搭配
    private void checkIsMeatCount(String isMeat) {
        // Raises the meat-category tally matching the dish's value and shows a balance hint when
        // that tally reaches maxDish; the dish is still added. For example, with maxDish 3 and two
        // dishes of one kind already counted, the third makes the tally 3 and shows the hint.
        // Values other than "0" and "1" change nothing.
        int isMeatNum = isMeatSum;
        int noMeatNum = noMeatSum;
        if (isMeat.equals("0")) {
            isMeatNum++;
            if (isMeatNum == maxDish) {
                CommonUtil.StartToast(this, "荤素搭配更健康哦~");
            }
            isMeatSum++;
            LogUtil.e("isMeatSum", "-->" + isMeatSum);
        }
        if (isMeat.equals("1")) {
            noMeatNum++;
            if (noMeatNum == maxDish) {
                CommonUtil.StartToast(this, "荤素搭配更健康哦~");
            }
            noMeatSum++;
            LogUtil.e("noMeatSum", "-->" + noMeatSum);
        }
    }

    private boolean checkIsHaveThis(String id) {
        // Linear search of the cart by dish id.
        for (int i = 0; i < mChooseList.size(); i++) {
            if (id.equals(mChooseList.get(i).getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index of the first cart entry with the id, or 0 when none matches.
     */
    private int getCurrentChoosePosition(String id) {
        for (int i = 0; i < mChooseList.size(); i++) {
            if (id.equals(mChooseList.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    //购物车
    public void initPopupCar() {
        // Builds the full-screen popup cart. Because it is focusable and outside-touchable with a
        // background set, outside taps and the back key can close it.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_order_car_list, null, false);
        popupWindowCar = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams
                .MATCH_PARENT);
        popupWindowCar.setOutsideTouchable(true);
        popupWindowCar.setBackgroundDrawable(new BitmapDrawable());
        popupWindowCar.setFocusable(true);
        ListView lvCarList = (ListView) view.findViewById(R.id.lvCarList);
        TextView tvClearCar = (TextView) view.findViewById(R.id.tvClearCar);
        ImageView ivCar = (ImageView) view.findViewById(R.id.ivCar1);
        // These three labels are stored in fields so calculateMyChoose and onClick can update the
        // popup's bar.
        tvCarCount1 = (TextView) view.findViewById(R.id.tvCarCount1);
        tvGoodPrice1 = (TextView) view.findViewById(R.id.tvGoodPrice1);
        tvSubmit1 = (TextView) view.findViewById(R.id.tvSubmit1);
        ivCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowCar.dismiss();
            }
        });
        tvSubmit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusUtil.postToOrderChooseList(mChooseList);
                finish();
            }
        });
        // mChooseList is only changed in place after this point, never reassigned.
        orderCarListAdapter = new OrderCarListAdapter(this, mChooseList,this);
        lvCarList.setAdapter(orderCarListAdapter);
        tvClearCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the cart zeroes every dish count in every type, rebuilds the visible
                // list, redraws the bar and resets all four counters.
                mChooseList.clear();
                for(int i = 0;i < menuTypeLists.size();i++){
                    for(int j = 0;j < menuTypeLists.get(i).getMenuContentList().size();j++){
                        menuTypeLists.get(i).getMenuContentList().get(j).setCount(0);
                    }
                }
                refreshContentList();
                calculateMyChoose();
                isMeatSum = 0;
                noMeatSum = 0;
                singleSum = 0;
                groupSum = 0;
                popupWindowCar.dismiss();
            }
        });
    }

    private void notifyCarList() {
        // Up to five entries, the height is 101 dp plus 44 dp per entry (3 entries give 233 dp);
        // above five it is capped at 330 dp and the list scrolls.
        if(mChooseList.size() > 5){
            popupWindowCar.setHeight(Utils.dip2px(this, 330));
        }else{
            popupWindowCar.setHeight(Utils.dip2px(this, 101 + mChooseList.size() * 44));
        }
        orderCarListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a portion from inside the popup cart. Only the limits are checked here, not the
     * set-meal and single-dish mixing rule.
     */
    @Override
    public void carAddCount(int position) {
        MyMenuChooseList menuChoose = mChooseList.get(position);
        int count = menuChoose.getCount();
        String isMeat = menuChoose.getIsMeat();
        String Flag = mChooseList.get(position).getFlag();
        if (Flag.equals("1")) {
            if (groupSum + 1 > maxSetmeal) {
                CommonUtil.StartToast(this, "套餐最多只能点"+maxSetmeal+"份哦");
                return;
            }
            groupSum++;
        }
        if (Flag.equals("0")) {
            if (singleSum + 1 > maxDish) {
                CommonUtil.StartToast(this, "单品最多只能点"+maxDish+"份哦");
                return;
            }
            //荤素搭配个数
            checkIsMeatCount(isMeat);
            singleSum++;
        }
        count++;
        mChooseList.get(position).setCount(count);
        orderCarListAdapter.notifyDataSetChanged();
        // The entry's stored indexes locate the same dish in menuTypeLists. The visible list is
        // rebuilt only when that dish's type is the one on screen.
        MenuContentList menuContent = menuTypeLists.get(menuChoose.getTypePosition()).getMenuContentList().get(menuChoose.getContentPosition());
        menuContent.setCount(count);
        if(menuChoose.getTypePosition() == typePosition){
            refreshContentList();
        }
        // The height is recomputed before recalculating the totals, which also refreshes the popup
        // labels while it shows.
        notifyCarList();
        calculateMyChoose();
    }

    /**
     * Removes a portion from inside the popup cart. It mirrors the new count into the menu through
     * the entry's indexes, and drops the entry at zero.
     */
    @Override
    public void carSubCount(int position) {
        MyMenuChooseList menuChoose = mChooseList.get(position);
        int count = menuChoose.getCount();
        String isMeat = menuChoose.getIsMeat();
        String Flag = mChooseList.get(position).getFlag();
        //菜品总数
        if (Flag.equals("1")) {
            groupSum--;
        } else if (Flag.equals("0")) {
            singleSum--;
            if (isMeat.equals("0")) {
                isMeatSum--;
            } else if (isMeat.equals("1")) {
                noMeatSum--;
            }
        }
        count--;
        mChooseList.get(position).setCount(count);
        orderCarListAdapter.notifyDataSetChanged();
        menuTypeLists.get(menuChoose.getTypePosition()).getMenuContentList().get(menuChoose.getContentPosition()).setCount(count);
        if(menuChoose.getTypePosition() == typePosition){
            refreshContentList();
        }
        if(count == 0){
            // Removal comes after the entry's indexes have been used to update the menu.
            mChooseList.remove(position);
        }
        notifyCarList();
        // The popup closes once its last entry is gone.
        if(mChooseList.size() == 0 && popupWindowCar.isShowing()){
            popupWindowCar.dismiss();
        }
        calculateMyChoose();
    }

    /**
     * Copies the selected type's dishes into the visible list and redraws it.
     */
    private void refreshContentList(){
        menuContentLists.clear();
        menuContentLists.addAll(menuTypeLists.get(typePosition).getMenuContentList());
        menuContentAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of the back key is handled; repeats while it is held go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving a new order simply finishes. When editing, an empty cart hides submit, so the empty
     * list is posted to tell listeners every choice was removed. A non-empty cart leaves without
     * posting.
     */
    private void back() {
        if(isAdd){
            finish();
        }else{
            int visibility = tvSubmit.getVisibility();
            if(visibility == View.VISIBLE){
                finish();
            }else if(visibility == View.INVISIBLE){
                EventBusUtil.postToOrderChooseList(mChooseList);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are used only when the detail screen returns RESULT_OK. The lists are refilled
        // in place from its extras, counters default to 0 when missing, and the bar is
        // recalculated from the returned cart.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHECK_DETAIL:
                    menuTypeLists.clear();
                    menuContentLists.clear();
                    mChooseList.clear();
                    menuTypeLists.addAll((List<DishListBean.MenuTypeList>) data.getSerializableExtra("menuTypeLists"));
                    menuContentLists.addAll((List<MenuContentList>) data.getSerializableExtra("menuContentLists"));
                    mChooseList.addAll((ArrayList<MyMenuChooseList>) data.getSerializableExtra("mChooseList"));
                    singleSum = data.getIntExtra("singleSum",0);
                    groupSum = data.getIntExtra("groupSum",0);
                    isMeatSum = data.getIntExtra("isMeatSum",0);
                    noMeatSum = data.getIntExtra("noMeatSum",0);
                    menuContentAdapter.notifyDataSetChanged();
                    calculateMyChoose();
                    break;
            }
        }
    }

}
