package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.ui.activity.AddOrEditOrderDishListActivity;
import com.xiao.parent.ui.activity.DetailForOrderListActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.OtherOrderingManageActivity;
import com.xiao.parent.ui.bean.MenuContentList;
import com.xiao.parent.ui.bean.OrderList;
import com.xiao.parent.ui.bean.OrderingHomeDayList;
import com.xiao.parent.ui.fragment.OrderingManageAddFragment;
import com.xiao.parent.ui.fragment.OrderingManageOrderListFragment;

import java.util.List;

import org.junit.Test;

import server.Store;

/** Meal ordering, daily health, temperature and physical reports, the health keeper. */
public class OrderingHealthTest extends AppTestCase {

    private static final String TALK_ID = "p5011001";

    // ------------------------------------------------------------------ ordering

    @Test
    public void anOrderWithinTheLimitsIsStoredAndListed() {
        OtherOrderingManageActivity ordering = openOrdering();
        ExpandableListView days = dayList(ordering);
        AddOrEditOrderDishListActivity dishes = openMeal(days, 0, 1);
        addDish(dishes, "荤菜", "番茄炒蛋");
        addDish(dishes, "素菜", "清炒西兰花");
        assertEquals("¥ 9.5", text(dishes, R.id.tvGoodPrice));
        click(dishes, R.id.tvSubmit);
        assertEquals(2, meal(days, 0, 1).getChooseList().size());

        click(fragmentView(ordering, OrderingManageAddFragment.class).findViewById(R.id.tvSubmit));
        View hint = dialogWith("继续提交").getWindow().getDecorView();
        assertTrue(texts(hint).containsAll(List.of("周一", "早餐", "周二", "午餐", "未添加商品")));
        click(find(hint, "继续提交"));
        idleUntil("the order", () -> newOrder() != null);
        assertEquals("订单提交成功", lastToast());
        JsonObject order = newOrder();
        assertEquals("9.5", Store.str(order, "totalPrice"));
        assertEquals("1", Store.str(order, "hasNull"));
        assertEquals(2, order.getAsJsonArray("dishes").size());

        ListView list = orderList(ordering);
        idleUntil("the order list", () -> rows(list) == 2);
        OrderList first = (OrderList) adapter(list).getItem(0);
        assertEquals(Store.str(order, "orderId"), first.getId());
        assertEquals("9.5", first.getTotalPrice());
        assertEquals("1", first.getStatus());
        assertEquals("2", ((OrderList) adapter(list).getItem(1)).getStatus());
    }

    @Test
    public void aSetMealPastTheLimitOrMixedWithDishesIsRefused() {
        AddOrEditOrderDishListActivity dishes = openMeal(dayList(openOrdering()), 0, 1);
        addDish(dishes, "套餐", "红烧鸡腿套餐");
        addDish(dishes, "套餐", "鱼香肉丝套餐");
        assertNotNull(dialogWith("您好，为了孩子养成健康的饮食习惯，每餐最多只能点1个套餐哦"));
        addDish(dishes, "荤菜", "番茄炒蛋");
        assertEquals("您已经点过套餐了，套餐和单品不能混搭哦~", lastToast());
        assertEquals("1", text(dishes, R.id.tvCarCount));
        assertEquals("¥ 12.0", text(dishes, R.id.tvGoodPrice));
    }

    @Test
    public void ordersListAndOneOpensWithItsDishes() {
        OtherOrderingManageActivity ordering = openOrdering();
        tab(ordering, R.id.tradio2);
        ListView list = orderList(ordering);
        idleUntil("the order list", () -> rows(list) == 1);
        OrderList order = (OrderList) adapter(list).getItem(0);
        assertEquals("5001", order.getId());
        assertEquals("2025-03-05 19:20", order.getCreateDate());
        list.performItemClick(null, 1, 0);
        DetailForOrderListActivity detail = next(DetailForOrderListActivity.class);
        ExpandableListView days = ((PullToRefreshExpandableListView) detail.findViewById(R.id.listview)).getRefreshableView();
        idleUntil("the order", () -> days.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("宫保鸡丁套餐", meal(days, 0, 0).getChooseList().get(0).getName());
        assertEquals("12", meal(days, 0, 0).getChooseList().get(0).getPrice());
    }

    @Test
    public void editingAnOrderPastAMealsLimitIsRefusedByTheServer() {
        // an order of the open menu with three 菜包 for a breakfast that allows two single dishes
        server.store().table("orders").add(JsonParser.parseString("{\"orderId\":\"5009\",\"schoolId\":\"1\",\"menuId\":\"42\","
                + "\"talkId\":\"" + TALK_ID + "\",\"studentId\":\"1001\",\"createDate\":\"2025-03-09 10:00\","
                + "\"totalPrice\":\"4.5\",\"hasNull\":\"1\",\"dishes\":[{\"id\":\"4201\",\"count\":\"3\"}]}"));
        OtherOrderingManageActivity ordering = openOrdering();
        ListView list = orderList(ordering);
        idleUntil("the order list", () -> rows(list) == 2);
        assertEquals("1", ((OrderList) adapter(list).getItem(0)).getStatus());
        click(adapter(list).getView(0, null, list).findViewById(R.id.ivEvaEdit));

        ExpandableListView days = dayList(ordering);
        idleUntil("the order's dishes", () -> meal(days, 0, 0).getChooseList().size() == 1);
        assertEquals("3", meal(days, 0, 0).getChooseList().get(0).getCount());
        click(fragmentView(ordering, OrderingManageAddFragment.class).findViewById(R.id.tvSubmit));
        click(find(dialogWith("继续提交").getWindow().getDecorView(), "继续提交"));
        idleUntil("the answer", () -> "每餐最多只能点2个单品".equals(lastToast()));
        assertEquals("4.5", Store.str(server.store().find("orders", "orderId", "5009"), "totalPrice"));
    }

    // ------------------------------------------------------------------ helpers

    private OtherOrderingManageActivity openOrdering() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        ModuleControl.startActivity(home, "food_manager", "0");
        return next(OtherOrderingManageActivity.class);
    }

    private JsonObject newOrder() {
        for (JsonObject order : server.store().where("orders", "talkId", TALK_ID)) {
            if ("42".equals(Store.str(order, "menuId"))) {
                return order;
            }
        }
        return null;
    }

    private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The days of the order form, once they are loaded. */
    private static ExpandableListView dayList(FragmentActivity ordering) {
        ExpandableListView days = ((PullToRefreshExpandableListView) fragmentView(ordering, OrderingManageAddFragment.class)
                .findViewById(R.id.listview)).getRefreshableView();
        idleUntil("the days", () -> days.getExpandableListAdapter().getGroupCount() > 0);
        return days;
    }

    private static OrderingHomeDayList.OrderTimeTypeList meal(ExpandableListView days, int day, int meal) {
        return (OrderingHomeDayList.OrderTimeTypeList) days.getExpandableListAdapter().getChild(day, meal);
    }

    /** Taps the add/edit button of a meal and returns the dish list it opens, loaded. */
    private static AddOrEditOrderDishListActivity openMeal(ExpandableListView days, int day, int meal) {
        ExpandableListAdapter adapter = days.getExpandableListAdapter();
        click(adapter.getChildView(day, meal, false, null, days).findViewById(R.id.itemChildAddOrEdit));
        AddOrEditOrderDishListActivity dishes = next(AddOrEditOrderDishListActivity.class);
        ListView types = dishes.findViewById(R.id.lvMenuType);
        idleUntil("the menu", () -> types.getAdapter().getCount() > 0);
        return dishes;
    }

    /** Picks the menu type and taps the plus of the dish. */
    private static void addDish(AddOrEditOrderDishListActivity dishes, String type, String dish) {
        ListView types = dishes.findViewById(R.id.lvMenuType);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (type.equals(texts(types.getAdapter().getView(i, null, types)).get(0))) {
                types.performItemClick(null, i, 0);
            }
        }
        ListView contents = dishes.findViewById(R.id.lvMenuContent);
        for (int i = 0; i < contents.getAdapter().getCount(); i++) {
            if (dish.equals(((MenuContentList) contents.getAdapter().getItem(i)).getName())) {
                click(contents.getAdapter().getView(i, null, contents).findViewById(R.id.itemContentAdd));
                return;
            }
        }
        throw new AssertionError(dish + " is not on the menu of " + type);
    }

    /** Taps a tab of the ordering screen (a radio button: it checks itself, the group shows its page). */
    private static void tab(Activity ordering, int id) {
        ordering.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ListView orderList(FragmentActivity ordering) {
        idleUntil("the order list", () -> {
            try {
                return fragmentView(ordering, OrderingManageOrderListFragment.class) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        return ((PullToRefreshListView) fragmentView(ordering, OrderingManageOrderListFragment.class)
                .findViewById(R.id.listview)).getRefreshableView();
    }

    private static Adapter adapter(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(ListView list) {
        return adapter(list) == null ? -1 : adapter(list).getCount();
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
