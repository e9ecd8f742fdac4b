package com.xiao.parent.utils;

import com.xiao.parent.ui.bean.EventBusOrder;
import com.xiao.parent.ui.bean.EventMessageBean;
import com.xiao.parent.ui.bean.MyMenuChooseList;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Posts the app's events on the default EventBus. Screen events are EventMessageBean, told apart
 * by flag: 1 circle comment/like update, 2 reset the home modules, 3 tab unread marks, 4 video
 * monitor point, 7 go to a question, 9 question answered, 13 questions submitted, 14 question
 * picture. Ordering events are EventBusOrder: 8 switch tab, 10 show an order, 11 chosen dishes,
 * 12 refresh the order lists.
 */
public class EventBusUtil {

    public static final int FLAG_DYNAMIC = 1;
    public static final int FLAG_RESET_INDEX_MODULE = 2;
    public static final int FLAG_MAIN_CONTROL_TAB_UNREAD = 3;
    public static final int FLAG_MONITOR_POINT = 4;
    public static final int FLAG_QUESTION_SET_CURRENT_ITEM = 7;
    public static final int FLAG_QUESTION_UPDATE_RESULT = 9;
    public static final int FLAG_QUESTION_SUBMIT = 13;
    public static final int FLAG_QUESTION_IMG_URL = 14;

    public static final int FLAG_ORDER_INDEX = 8;
    public static final int FLAG_ORDER_ID = 10;
    public static final int FLAG_ORDER_CHOOSE_LIST = 11;
    public static final int FLAG_ORDER_EVA_REFRESH = 12;

    /**
     * Flag 1: the newest comment count in msg, the like state in index (1 liked, 0 not) and the
     * like's greatId in msg2.
     */
    public static void postToDynamic(int commentNum, int isGreat, String greatId) {
        EventBus.getDefault().post(new EventMessageBean(FLAG_DYNAMIC, String.valueOf(commentNum), isGreat, greatId));
    }

    /**
     * Flag 2: the module set was saved, so the home grid reloads it. msg is "resetIndexModule".
     */
    public static void resetIndexModule() {
        EventBus.getDefault().post(new EventMessageBean(FLAG_RESET_INDEX_MODULE, "resetIndexModule"));
    }

    /**
     * Flag 3: red marks of a main tab. index is the tab (3 circle, 4 settings); data holds the
     * counts that tab shows, e.g. {unpaid fees, feedback replies}, or is null when it has none.
     */
    public static void postToMainControlTabUnread(int tabIndex, String[] data) {
        EventMessageBean bean = new EventMessageBean(FLAG_MAIN_CONTROL_TAB_UNREAD, data);
        bean.index = tabIndex;
        EventBus.getDefault().post(bean);
    }

    /**
     * Flag 4: the organisation picked in the monitor tree; data is {orgCode, longName}.
     */
    public static void postToMonitorPoint(String[] data) {
        EventBus.getDefault().post(new EventMessageBean(FLAG_MONITOR_POINT, data));
    }

    /**
     * Flag 7: go to the question page whose index is in msg as text.
     */
    public static void postToAssessQuestionSetCurrentItem(int index) {
        EventBus.getDefault().post(new EventMessageBean(FLAG_QUESTION_SET_CURRENT_ITEM, String.valueOf(index)));
    }

    /**
     * Flag 9: an answer changed; data is {groupPosition, childPosition, result}.
     */
    public static void postToAssessQuestionToUpdateResult(int groupPosition, int childPosition, String result) {
        EventBus.getDefault().post(new EventMessageBean(FLAG_QUESTION_UPDATE_RESULT,
                new String[]{String.valueOf(groupPosition), String.valueOf(childPosition), result}));
    }

    /**
     * Flag 13: the answers were submitted; index carries the caller's value.
     */
    public static void postToAssessQuestionSubmit(int index) {
        EventBus.getDefault().post(new EventMessageBean(FLAG_QUESTION_SUBMIT, index));
    }

    /**
     * Flag 14: a picture was chosen for the question page in index; its path is in msg.
     */
    public static void postToAssessQuestionImgUrl(String url, int index) {
        EventBus.getDefault().post(new EventMessageBean(FLAG_QUESTION_IMG_URL, url, index));
    }

    /**
     * Ordering flag 8: switch the ordering screen to tab index (0 order, 1 evaluate, 2 order list).
     */
    public static void postToOrderIndex(int index) {
        EventBusOrder event = new EventBusOrder();
        event.setFlag(FLAG_ORDER_INDEX);
        event.setIndex(index);
        EventBus.getDefault().post(event);
    }

    /**
     * Ordering flag 10: show and reload the order with this id on the ordering tab.
     */
    public static void postToOrderId(String orderId) {
        EventBusOrder event = new EventBusOrder();
        event.setFlag(FLAG_ORDER_ID);
        event.setOrderId(orderId);
        EventBus.getDefault().post(event);
    }

    /**
     * Ordering flag 11: the dishes chosen for the meal being edited.
     */
    public static void postToOrderChooseList(ArrayList<MyMenuChooseList> chooseList) {
        EventBusOrder event = new EventBusOrder();
        event.setFlag(FLAG_ORDER_CHOOSE_LIST);
        event.setMenuContentLists(chooseList);
        EventBus.getDefault().post(event);
    }

    /**
     * Ordering flag 12: the order and evaluation lists reload when refresh is true.
     */
    public static void postToOrderEvaRefresh(boolean refresh) {
        EventBusOrder event = new EventBusOrder();
        event.setFlag(FLAG_ORDER_EVA_REFRESH);
        event.setRefresh(refresh);
        EventBus.getDefault().post(event);
    }
}
