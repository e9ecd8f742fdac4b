/*
 * Shows one dish's detail fetched from the server and lets the parent add or remove portions of
 * it, then hands the updated order state back to the caller. initViews first copies the caller's
 * menu lists, selection list and running totals out of the launching intent, then getDishDetail
 * sends the request whose reply is handled in onSuccess and dataDeal. addCar and subCar change the
 * same dish count in three places (the flat content list, the per-type nested list and the chosen
 * list) and adjust the set-meal, single-item and meat tallies. back packs those lists and totals
 * into the result intent and finishes, whether the back control or the hardware back key was used.
 */
package com.xiao.parent.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.MyApplication;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.DishDetailBean;
import com.xiao.parent.ui.bean.DishListBean;
import com.xiao.parent.ui.bean.MenuContentList;
import com.xiao.parent.ui.bean.MyMenuChooseList;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DialogHelper;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_detail_dish)
public class DetailForDishActivity extends BaseActivity {

    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.ivImg)
    private ImageView ivImg;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvPrice)
    private TextView tvPrice;
    @ViewInject(R.id.tvSingleDes)
    private TextView tvSingleDes;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.lvGroup)
    private ListView lvGroup;

    @ViewInject(R.id.ivAddCar)
    private ImageView ivAddCar;
    @ViewInject(R.id.lLayoutCount)
    private LinearLayout lLayoutCount;

    @ViewInject(R.id.itemContentSub)
    private ImageView itemContentSub;
    @ViewInject(R.id.itemContentCount)
    private TextView itemContentCount;
    @ViewInject(R.id.itemContentAdd)
    private ImageView itemContentAdd;

    /**
     * Portion count of this dish shown in the stepper; it is seeded from the intent and rewritten
     * by each refreshView call.
     */
    private int currentCount = 0;

    /**
     * These three lists come from the caller and are returned by back; addCar and subCar keep this
     * dish's count equal in all of them.
     */
    private List<DishListBean.MenuTypeList> menuTypeLists;
    private List<MenuContentList> menuContentLists;
    private ArrayList<MyMenuChooseList> mChooseList;
    private DishDetailBean bean;
    /**
     * Set from the detail response: "0" shows the single description text, "1" shows the list of
     * set-meal components.
     */
    private String flag;
    /**
     * Per-meal caps from the intent; addCar rejects an add that would go past them, and the intent
     * default of 0 means nothing of that kind can be added.
     */
    private int maxDish;
    private int maxSetmeal;
    /**
     * Running totals shared with the caller; addCar refuses to raise singleSum while groupSum is
     * above zero and the reverse, so a meal is either set meals or single items.
     */
    private int singleSum;
    private int groupSum;
    private int isMeatSum;
    private int noMeatSum;
    private String schoolId;
    private String menuId;
    private String menuContentId;

    /**
     * Index of this dish in menuContentLists and, with typePosition, in the nested list of
     * menuTypeLists; every count change uses both.
     */
    private int contentPosition;
    private int typePosition;

    private static String urlDetail = "/API/parent/prtLookmenuContentDetailV634.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getDishDetail();
    }

    //  获取菜品详情数据
    private void getDishDetail() {
        // Registers this activity for the reply, so the progress dialog opened next is closed in
        // onSuccess or onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.dishDetail(urlDetail, schoolId, menuId, menuContentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        menuId = getIntent().getStringExtra("menuId");
        menuContentId = getIntent().getStringExtra("menuContentId");

        menuTypeLists = new ArrayList<>();
        menuContentLists = new ArrayList<>();
        mChooseList = new ArrayList<>();
        // The caller must supply all three list extras, since addAll throws a NullPointerException
        // on a missing one.
        menuTypeLists.addAll((List<DishListBean.MenuTypeList>) getIntent().getSerializableExtra("menuTypeLists"));
        menuContentLists.addAll((List<MenuContentList>) getIntent().getSerializableExtra("menuContentLists"));
        mChooseList.addAll((ArrayList<MyMenuChooseList>) getIntent().getSerializableExtra("mChooseList"));
        // Absent int extras fall back to 0.
        singleSum = getIntent().getIntExtra("singleSum", 0);
        groupSum = getIntent().getIntExtra("groupSum", 0);
        isMeatSum = getIntent().getIntExtra("isMeatSum", 0);
        noMeatSum = getIntent().getIntExtra("noMeatSum", 0);
        maxDish = getIntent().getIntExtra("maxDish", 0);
        maxSetmeal = getIntent().getIntExtra("maxSetmeal", 0);
        contentPosition = getIntent().getIntExtra("contentPosition", 0);
        typePosition = getIntent().getIntExtra("typePosition", 0);
        currentCount = getIntent().getIntExtra("currentCount", 0);
        // Shows the add button or the stepper to match the count the caller already had for this
        // dish.
        refreshView(currentCount);

    }

    @Event({R.id.tvBack,R.id.ivAddCar, R.id.itemContentSub, R.id.itemContentAdd})
    private void onClick(View v) {
        // 快速点击屏蔽
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvBack:
                back();
                break;
            case R.id.ivAddCar:
                addCar();
                break;
            case R.id.itemContentSub:
                subCar();
                break;
            case R.id.itemContentAdd:
                // The stepper's plus button and the add-to-cart button share addCar, so both obey
                // the same limits.
                addCar();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // Only the lists and the four totals go back; the caps and positions are left for the
        // caller to keep.
        Intent intent = new Intent();
        intent.putExtra("menuTypeLists", (Serializable) menuTypeLists);
        intent.putExtra("menuContentLists", (Serializable) menuContentLists);
        intent.putExtra("mChooseList", mChooseList);
        intent.putExtra("singleSum", singleSum);
        intent.putExtra("groupSum", groupSum);
        intent.putExtra("isMeatSum", isMeatSum);
        intent.putExtra("noMeatSum", noMeatSum);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addCar() {
        // The count is read from the flat list and the kind (set meal or single) from the dish's
        // menu type.
        MenuContentList menuContentList = menuContentLists.get(contentPosition);
        String menuContentId = menuContentList.getId();
        String name = menuContentList.getName();
        String price = menuContentList.getPrice();
        int count = menuContentList.getCount();
        String isMeat = menuContentList.getIsMeat();
        String flag = menuTypeLists.get(typePosition).getFlag();
        // 套餐
        if (flag.equals("1")) {
            if (singleSum > 0) {
                CommonUtil.StartToast(DetailForDishActivity.this, "您已经点过单品了，套餐和单品不能混搭哦~");
                return;
            }

            if (groupSum + 1 > maxSetmeal) {
                DialogHelper.commonTitleAndOkDialog(DetailForDishActivity.this, "您好，为了孩子养成健康的饮食习惯，每餐最多只能点" + maxSetmeal + "个套餐哦");
                return;
            } else {
                groupSum++;
            }

        }
        // 单品
        if (flag.equals("0")) {
            if (groupSum > 0) {
                CommonUtil.StartToast(DetailForDishActivity.this, "您已经点过套餐了，套餐和单品不能混搭哦~");
                return;
            }

            if (singleSum + 1 > maxDish) {
                DialogHelper.commonTitleAndOkDialog(DetailForDishActivity.this, "您好，为了孩子养成健康的饮食习惯，每餐最多只能点" + maxDish + "个单品哦");
                return;
            } else {
                // 荤素计数
                checkIsMeatCount(isMeat);
                singleSum++;
            }

        }

        // Reached after a passing check, or for a flag other than "0" or "1", which skips both
        // limit checks and only raises the count.
        count++;

        menuContentLists.get(contentPosition).setCount(count);

        // An existing entry for this dish is updated in place; otherwise a new one is added with
        // its price parsed from text, which throws NumberFormatException if the trimmed price is
        // not a number.
        if (checkIsHaveThis(menuContentId)) {
            int currentChoosePosition = getCurrentChoosePosition(menuContentId);
            mChooseList.get(currentChoosePosition).setCount(count);
        } else {
            MyMenuChooseList mMenuChooseList = new MyMenuChooseList(
                    menuContentId, name,
                    Float.parseFloat(price.trim()),
                    count, isMeat,
                    flag, typePosition,
                    contentPosition);
            mChooseList.add(mMenuChooseList);
        }

        // The nested copy must match too, because back returns both lists to the caller.
        menuTypeLists.get(typePosition).getMenuContentList().get(contentPosition).setCount(count);
        refreshView(count);

    }

    private void subCar() {
        // Reverses addCar's tallies: isMeat "0" lowers isMeatSum and "1" lowers noMeatSum, the
        // same mapping checkIsMeatCount uses when adding.
        MenuContentList menuContentList = menuContentLists.get(contentPosition);
        int count = menuContentList.getCount();
        String menuContentId = menuContentList.getId();
        String isMeat = menuContentList.getIsMeat();
        String flag = menuTypeLists.get(typePosition).getFlag();
        if (flag.equals("1")) {
            groupSum--;
        } else if (flag.equals("0")) {
            singleSum--;
            if (isMeat.equals("0")) {
                isMeatSum--;
            } else if (isMeat.equals("1")) {
                noMeatSum--;
            }
        }

        count--;
        menuContentLists.get(contentPosition).setCount(count);
        // At zero the dish's entry is removed from mChooseList, so the selection only holds dishes
        // with a positive count.
        if (count == 0) {
            mChooseList.remove(getCurrentChoosePosition(menuContentId));
            LogUtil.e("count-->", "if -->" + count);
        } else {
            LogUtil.e("count-->", "else -->" + count);
            mChooseList.get(getCurrentChoosePosition(menuContentId)).setCount(count);
        }

        menuTypeLists.get(typePosition).getMenuContentList().get(contentPosition).setCount(count);
        refreshView(count);
    }

    private void refreshView(int count) {
        // A positive count swaps the add button for the stepper showing the number; zero or less
        // restores the add button.
        if (count > 0) {
            ivAddCar.setVisibility(View.GONE);
            lLayoutCount.setVisibility(View.VISIBLE);
            itemContentCount.setText(count + "");
        } else {
            ivAddCar.setVisibility(View.VISIBLE);
            itemContentCount.setText("");
            lLayoutCount.setVisibility(View.GONE);
        }
        // Keeps currentCount in step with what the view shows.
        currentCount = count;
    }

    /**
     * 选择荤素计数方法
     */
    private void checkIsMeatCount(String isMeat) {
        // The copies hold the tally after this add so it can be compared with maxDish. Example:
        // maxDish 3, isMeatSum 2, isMeat "0" gives tMeatSum 3, equal to maxDish, so the hint toast
        // shows and isMeatSum becomes 3. The hint fires only on exact equality.
        int tMeatSum = isMeatSum;
        int tNoMeatSum = noMeatSum;
        if (isMeat.equals("0")) {
            tMeatSum++;
            if (tMeatSum == maxDish) {
                CommonUtil.StartToast(DetailForDishActivity.this, "荤素搭配更健康哦~");
            }
            isMeatSum++;
            LogUtil.e("isMeatSum", "-->" + isMeatSum);
        }
        if (isMeat.equals("1")) {
            tNoMeatSum++;
            if (tNoMeatSum == maxDish) {
                CommonUtil.StartToast(DetailForDishActivity.this, "荤素搭配更健康哦~");
            }
            noMeatSum++;
            LogUtil.e("noMeatSum", "-->" + noMeatSum);
        }
    }

    /**
     * Linear scan by id that stops at the first match.
     */
    private boolean checkIsHaveThis(String menuContentId) {
        boolean isHaveThis = false;
        for (int i = 0; i < mChooseList.size(); i++) {
            String chooseId = mChooseList.get(i).getId();
            if (menuContentId.equals(chooseId)) {
                isHaveThis = true;
                break;
            }
        }
        return isHaveThis;
    }

    /**
     * Returns the index of the first matching id, or 0 when none matches, the same value as a
     * match at index 0; addCar therefore calls checkIsHaveThis first.
     */
    private int getCurrentChoosePosition(String menuContentId) {
        int position = 0;
        for (int i = 0; i < mChooseList.size(); i++) {
            String chooseId = mChooseList.get(i).getId();
            if (menuContentId.equals(chooseId)) {
                position = i;
                break;
            }
        }
        return position;
    }


    @Override
    public void onSuccess(String Url, int flagCode, String flag, String msg, JSONObject result) {
        closeProgressDialog();
        // Server flag "1" means success; any other value shows the server message.
        if (flag.equals("1")) {
            if (Url.equals(urlDetail)) {
                dataDeal(0, result);
            }
        } else {
            CommonUtil.StartToast(DetailForDishActivity.this, msg);
        }
    }

    @Override
    public void dataDeal(int code, JSONObject result) {
        switch (code) {
            case 0:
                // The dish fields come from the "detail" object, while the single or set-meal kind
                // comes from the top-level flag.
                JSONObject detailObject = result.optJSONObject("detail");
                flag = result.optString("flag");
                bean = GsonTool.gson2Bean(detailObject.toString(), DishDetailBean.class);
                // The views are filled only when parsing gives a bean; the image loads only for a
                // non-empty URL, so the layout's picture stays otherwise.
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        ImageLoaderUtil.newInstance().normalLoadImageForOss(bean.getUrl(), ivImg, R.drawable.icon_default_order_dish);
                    }
                    tvName.setText(bean.getName());
                    tvPrice.setText(bean.getPrice() + "元/份");
                    tvTime.setText(bean.getDinnerTime());
                    // For a single item the description text is shown or hidden and the component
                    // list hidden; a set meal with an empty component list leaves both views as
                    // the layout set them.
                    if (flag.equals("0")) {
                        String description = detailObject.optString("description");
                        if (!TextUtils.isEmpty(description)) {
                            tvSingleDes.setVisibility(View.VISIBLE);
                            tvSingleDes.setText(description);
                        } else {
                            tvSingleDes.setVisibility(View.GONE);
                        }
                        lvGroup.setVisibility(View.GONE);
                    } else if (flag.equals("1")) {
                        if (bean.getDescriptionList() != null && bean.getDescriptionList().size() > 0) {
                            tvSingleDes.setVisibility(View.GONE);
                            lvGroup.setVisibility(View.VISIBLE);
                            lvGroup.setAdapter(new DialogDishDetailAdapter(MyApplication.context, bean.getDescriptionList()));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String Url, HttpException error, String msg) {
        closeProgressDialog();
        CommonUtil.StartToast(DetailForDishActivity.this, msg);
    }

    /**
     * List adapter with one row per component item of a set meal, each with picture, name and
     * optional text.
     */
    private class DialogDishDetailAdapter extends MyBaseAdapter {
        private List<DishDetailBean.DescriptionList> mList;

        private DialogDishDetailAdapter(Context context, List<DishDetailBean.DescriptionList> mList) {
            super(context, mList);
            this.mList = mList;
            this.context = context;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and binds a holder only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.item_dish_detail, parent, false);
                x.view().inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            DishDetailBean.DescriptionList bean = mList.get(i);
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    ImageLoaderUtil.newInstance().normalDisplayCornerForOss(bean.getUrl(), holder.ivSingleImg, R.drawable.icon_order_default_small);
                }
                holder.tvSingleName.setText(bean.getNama());
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    holder.tvSingleDescription.setVisibility(View.VISIBLE);
                    holder.tvSingleDescription.setText(bean.getMsg());
                } else {
                    // INVISIBLE rather than GONE keeps the text's space, so rows with and without
                    // text keep the same layout.
                    holder.tvSingleDescription.setVisibility(View.INVISIBLE);
                    holder.tvSingleDescription.setText("");
                }
            }
            return view;
        }

        private class ViewHolder {
            @ViewInject(R.id.ivSingleImg)
            ImageView ivSingleImg;
            @ViewInject(R.id.tvSingleName)
            TextView tvSingleName;
            @ViewInject(R.id.tvSingleDescription)
            TextView tvSingleDescription;
        }
    }

}
