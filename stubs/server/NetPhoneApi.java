package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * The net phone: the VoIP accounts of a parent's logins and of teachers ("voipAccounts": number,
 * server, open or not, the minutes it was opened with), the calls placed and received
 * ("voipRecords", the duration in whole minutes), listed by the other party and detailed by day,
 * the other party's numbers, and minutes bought from the school's packages ("voipChargeMenus")
 * through recharge orders ("voipOrders") that are created unpaid; no wallet answers here, so an
 * order stays unpaid or is cancelled. The minutes left are the opening minutes and the paid
 * orders' minutes less the minutes of the calls placed. Also the teacher's card that offers the
 * net phone (teacher/personalInfoV634).
 */
final class NetPhoneApi {

    /** Rows per page of the call list. */
    private static final int PAGE_SIZE = 20;
    private static final String OPEN = "1";
    /** order states: 0 unpaid, 1 paid, 2 cancelled */
    private static final String UNPAID = "0";
    private static final String[] ORDER_STATES = {"待支付", "充值成功", "已取消"};

    private NetPhoneApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        server.on("resource/login/voipLoginV460", r -> voipLogin(store, r));
        server.on("parent/voip/saveVoipPhoneRecordV460", r -> saveRecord(store, r));
        server.on("resource/voip/getVoipPhoneRecordV460", r -> recordList(store, r));
        server.on("resource/voip/getVoipPhoneRecordDetailV460", r -> recordDetail(store, r));
        server.on("resource/voip/getUserPhoneV460", r -> userPhones(store, r.get("talkId")));
        server.on("parent/voip/voipManageV460", r -> manage(store, r));
        server.on("voip/alipay/addAliPaySignOrderV460", r -> signOrder(store, r, "alipay"));
        server.on("voip/weipay/addWeiPaySignOrderV460", r -> signOrder(store, r, "weipay"));
        server.on("voip/alipay/alipayCancelNoticeV460", r -> cancelOrder(store, r.get("out_trade_no")));
        server.on("voip/weipay/weipayCancelNoticeV460", r -> cancelOrder(store, r.get("out_trade_no")));
        server.on("resource/voip/chargeRecordV460", r -> chargeRecord(store, r));
        server.on("resource/voip/getChargeDetailV460", r -> chargeDetail(store, r.get("id")));
        server.on("teacher/personalInfoV634", r -> teacherCard(store, r));
    }

    private static JsonObject account(Store store, String talkId) {
        return store.find("voipAccounts", "talkId", talkId);
    }

    private static boolean isOpen(JsonObject account) {
        return account != null && OPEN.equals(str(account, "voipRegStatus"));
    }

    private static int minutes(JsonObject record, String key) {
        try {
            return Integer.parseInt(str(record, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Minutes of the calls the account placed. */
    private static int usedMinutes(Store store, String talkId) {
        int used = 0;
        for (JsonObject record : store.where("voipRecords", "talkId", talkId)) {
            if ("0".equals(str(record, "callRelation"))) {
                used += minutes(record, "callTimes");
            }
        }
        return used;
    }

    /** Opening minutes and paid orders' minutes less the minutes used, never below 0. */
    private static int remainingMinutes(Store store, JsonObject account) {
        String talkId = str(account, "talkId");
        int bought = minutes(account, "minutes");
        for (JsonObject order : store.where("voipOrders", "talkId", talkId)) {
            if ("1".equals(str(order, "status"))) {
                bought += minutes(order, "phoneTimes");
            }
        }
        return Math.max(0, bought - usedMinutes(store, talkId));
    }

    /** The VoIP login: the account's server, number and password, and the minutes left. */
    private static JsonObject voipLogin(Store store, Request r) {
        JsonObject account = account(store, r.get("talkId"));
        if (!isOpen(account)) {
            return fail("未开通网络电话");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"voipServerIp", "voipServerPort", "voipPhone", "pwd"}) {
            data.addProperty(key, str(account, key));
        }
        data.addProperty("remainderTimes", String.valueOf(remainingMinutes(store, account)));
        return ok(data);
    }

    /** A call placed from the net phone: connected only when its type says so, with its minutes. */
    private static JsonObject saveRecord(Store store, Request r) {
        JsonObject account = account(store, r.get("talkId"));
        if (!isOpen(account)) {
            return fail("未开通网络电话");
        }
        if (person(store, r.get("relTalkId")) == null) {
            return fail("通话对象不存在");
        }
        boolean connected = "1".equals(r.get("callType"));
        JsonObject record = new JsonObject();
        record.addProperty("id", store.newId());
        record.addProperty("talkId", r.get("talkId"));
        record.addProperty("relTalkId", r.get("relTalkId"));
        record.addProperty("studentId", r.get("studentId"));
        record.addProperty("calledPhone", r.get("calledPhone"));
        record.addProperty("startTime", startTime(r.get("startTime")));
        record.addProperty("callTimes", connected ? Math.max(0, r.getInt("callTimes", 0)) : 0);
        record.addProperty("voipType", given(r.get("voipType")) ? r.get("voipType") : "0");
        record.addProperty("callType", connected ? "1" : "0");
        record.addProperty("callRelation", "0");
        store.table("voipRecords").add(record);
        return ok(new JsonObject());
    }

    /** The calls of the account, one row a person with the latest call, latest first, a page at a time. */
    private static JsonObject recordList(Store store, Request r) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject record : calls(store, r.get("talkId"), null)) {
            latest.putIfAbsent(str(record, "relTalkId"), record);
        }
        List<JsonObject> rows = new ArrayList<>(latest.values());
        int page = Math.max(1, r.getInt("pageIndex", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            JsonObject record = rows.get(i);
            JsonObject person = person(store, str(record, "relTalkId"));
            JsonObject row = new JsonObject();
            row.addProperty("relTalkId", str(record, "relTalkId"));
            row.addProperty("name", str(person, "name"));
            row.addProperty("headUrl", str(person, "headUrl"));
            row.addProperty("callTime", str(record, "startTime").substring(5, 16));
            for (String key : new String[]{"voipType", "callType", "callRelation"}) {
                row.addProperty(key, str(record, key));
            }
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("recordList", list);
        return ok(data);
    }

    /** The calls with one person, grouped by day, latest first, with the person's numbers. */
    private static JsonObject recordDetail(Store store, Request r) {
        JsonObject person = person(store, r.get("relTalkId"));
        if (person == null) {
            return fail("通话对象不存在");
        }
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject record : calls(store, r.get("talkId"), r.get("relTalkId"))) {
            JsonObject call = new JsonObject();
            call.addProperty("callTime", str(record, "startTime").substring(11, 16));
            for (String key : new String[]{"callType", "callRelation", "voipType"}) {
                call.addProperty(key, str(record, key));
            }
            int minutes = minutes(record, "callTimes");
            call.addProperty("msg", minutes > 0 ? "通话" + minutes + "分钟" : "通话不足1分钟");
            days.computeIfAbsent(str(record, "startTime").substring(0, 10), d -> new JsonArray()).add(call);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("callTime", day.getKey());
            group.add("detail", day.getValue());
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"name", "headUrl", "phone", "voipPhone"}) {
            data.addProperty(key, str(person, key));
        }
        data.add("recordList", groups);
        return ok(data);
    }

    /** The person's net phone number (type "0") and ordinary number (type "1"), those they have. */
    private static JsonObject userPhones(Store store, String talkId) {
        JsonObject person = person(store, talkId);
        if (person == null) {
            return fail("用户不存在");
        }
        JsonArray list = new JsonArray();
        if (!str(person, "voipPhone").isEmpty()) {
            list.add(phone(str(person, "voipPhone"), "0"));
        }
        if (!str(person, "phone").isEmpty()) {
            list.add(phone(str(person, "phone"), "1"));
        }
        return ok(LoginApi.list(list));
    }

    private static JsonObject phone(String number, String type) {
        JsonObject phone = new JsonObject();
        phone.addProperty("phoneNum", number);
        phone.addProperty("phoneType", type);
        return phone;
    }

    /** The net phone of the parent's login for the pupil: number, state, minutes, the school's packages. */
    private static JsonObject manage(Store store, Request r) {
        JsonObject account = null;
        for (JsonObject a : store.where("voipAccounts", "studentId", r.get("studentId"))) {
            if (r.get("parentId").equals(str(a, "parentId"))) {
                account = a;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("voipPhone", str(account, "voipPhone"));
        data.addProperty("voipRegStatus", account == null ? "0" : str(account, "voipRegStatus"));
        data.addProperty("remainderTimes", account == null ? "0" : String.valueOf(remainingMinutes(store, account)));
        data.addProperty("callTimes", account == null ? "0" : String.valueOf(usedMinutes(store, str(account, "talkId"))));
        JsonArray menu = new JsonArray();
        for (JsonObject item : store.where("voipChargeMenus", "schoolId", r.get("schoolId"))) {
            JsonObject choice = new JsonObject();
            choice.addProperty("money", str(item, "money"));
            choice.addProperty("times", str(item, "times"));
            menu.add(choice);
        }
        data.add("chargeMenuData", menu);
        return ok(data);
    }

    /** A recharge order for one of the school's packages, created unpaid, and what the wallet is handed. */
    private static JsonObject signOrder(Store store, Request r, String payType) {
        JsonObject item = null;
        for (JsonObject m : store.where("voipChargeMenus", "schoolId", r.get("schoolId"))) {
            if (str(m, "money").equals(r.get("amount")) && str(m, "times").equals(r.get("phoneTimes"))) {
                item = m;
            }
        }
        if (item == null) {
            return fail("充值套餐不存在");
        }
        JsonObject account = store.find("voipAccounts", "studentId", r.get("memberId"));
        if (account == null) {
            return fail("未开通网络电话");
        }
        String id = store.newId();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("orderNo", "VP" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + id);
        order.addProperty("talkId", str(account, "talkId"));
        order.addProperty("studentId", r.get("memberId"));
        order.addProperty("schoolId", r.get("schoolId"));
        order.addProperty("amount", str(item, "money"));
        order.addProperty("phoneTimes", str(item, "times"));
        order.addProperty("payType", payType);
        order.addProperty("status", UNPAID);
        order.addProperty("createDate", now());
        store.table("voipOrders").add(order);

        JsonObject settings = store.find("voipPaySettings", "schoolId", r.get("schoolId"));
        JsonObject data = new JsonObject();
        data.addProperty("out_trade_no", str(order, "orderNo"));
        if ("alipay".equals(payType)) {
            String biz = "{\"out_trade_no\":\"" + str(order, "orderNo") + "\",\"total_amount\":\"" + str(order, "amount")
                    + "\",\"subject\":\"网络电话充值" + str(order, "phoneTimes") + "分钟\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            data.addProperty("askString", "app_id=" + str(settings, "alipayAppId")
                    + "&biz_content=" + java.net.URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + java.net.URLEncoder.encode(str(order, "createDate"), StandardCharsets.UTF_8) + "&version=1.0");
        } else {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            data.addProperty("appid", str(settings, "wxAppId"));
            data.addProperty("partnerid", str(settings, "wxPartnerId"));
            data.addProperty("prepayId", "wx" + str(order, "orderNo"));
            data.addProperty("noncestr", nonce);
            data.addProperty("timestamp", timestamp);
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("sign", Store.md5("appid=" + str(settings, "wxAppId") + "&noncestr=" + nonce
                    + "&prepayid=wx" + str(order, "orderNo") + "&timestamp=" + timestamp));
        }
        return ok(data);
    }

    /** A payment that failed or was given up cancels the unpaid order; it stays in the records. */
    private static JsonObject cancelOrder(Store store, String orderNo) {
        JsonObject order = store.find("voipOrders", "orderNo", orderNo);
        if (order == null || !UNPAID.equals(str(order, "status"))) {
            return fail("订单不存在或已支付");
        }
        order.addProperty("status", "2");
        return ok(new JsonObject());
    }

    /** The recharge orders of the login's account, grouped by month, latest first. */
    private static JsonObject chargeRecord(Store store, Request r) {
        List<JsonObject> orders = store.where("voipOrders", "talkId", r.get("talkId"));
        orders.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate")).reversed());
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (JsonObject order : orders) {
            String date = str(order, "createDate");
            JsonObject charge = new JsonObject();
            charge.addProperty("id", str(order, "id"));
            charge.addProperty("chargeTitle", "网络电话充值" + str(order, "phoneTimes") + "分钟");
            charge.addProperty("chargeMoney", money(order));
            charge.addProperty("chargeTime", date.substring(5, 16));
            charge.addProperty("chargeStatusZH", ORDER_STATES[Integer.parseInt(str(order, "status"))]);
            months.computeIfAbsent(date.substring(0, 4) + "年" + date.substring(5, 7) + "月", m -> new JsonArray()).add(charge);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> month : months.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("monthName", month.getKey());
            group.add("chargeList", month.getValue());
            list.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("recordList", list);
        return ok(data);
    }

    private static JsonObject chargeDetail(Store store, String id) {
        JsonObject order = store.find("voipOrders", "id", id);
        if (order == null) {
            return fail("充值记录不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "网络电话充值");
        data.addProperty("chargeMoney", money(order));
        data.addProperty("subject", "网络电话充值" + str(order, "phoneTimes") + "分钟");
        data.addProperty("thirdType", "alipay".equals(str(order, "payType")) ? "支付宝" : "微信");
        data.addProperty("createDate", str(order, "createDate"));
        data.addProperty("traOrder", str(order, "orderNo"));
        data.addProperty("chargeAccount", str(account(store, str(order, "talkId")), "voipPhone"));
        data.addProperty("phoneTimes", str(order, "phoneTimes") + "分钟");
        return ok(data);
    }

    /** A teacher's card: name, classes, subject and numbers, the net phone number among them. */
    private static JsonObject teacherCard(Store store, Request r) {
        JsonObject teacher = store.find("teachers", "teacherId", r.get("teacherId"));
        if (teacher == null || !r.get("schoolId").equals(str(teacher, "schoolId"))) {
            return fail("老师不存在");
        }
        List<String> classes = new ArrayList<>();
        for (JsonElement classId : teacher.getAsJsonArray("classIds")) {
            classes.add(str(store.find("classes", "classId", classId.getAsString()), "className"));
        }
        JsonObject account = account(store, str(teacher, "talkId"));
        JsonObject data = new JsonObject();
        data.addProperty("teacherName", str(teacher, "teacherName"));
        data.addProperty("talkId", str(teacher, "talkId"));
        data.addProperty("imgUrl", str(teacher, "headImg"));
        data.addProperty("masterClass", String.join("、", classes));
        data.addProperty("courseName", str(teacher, "course"));
        data.addProperty("phone", str(teacher, "phone"));
        data.addProperty("voipPhone", isOpen(account) ? str(account, "voipPhone") : "");
        return ok(data);
    }

    /** The other party of a call: a teacher or a pupil's parent, with name, picture and numbers. */
    private static JsonObject person(Store store, String talkId) {
        JsonObject person = new JsonObject();
        JsonObject teacher = store.find("teachers", "talkId", talkId);
        JsonObject parent = teacher == null ? LoginApi.parentOfTalkId(store, talkId) : null;
        if (teacher != null) {
            person.addProperty("name", str(teacher, "teacherName"));
            person.addProperty("headUrl", str(teacher, "headImg"));
            person.addProperty("phone", str(teacher, "phone"));
        } else if (parent != null) {
            person.addProperty("name", str(LoginApi.studentOfTalkId(store, talkId), "studentName") + "家长");
            person.addProperty("headUrl", str(parent, "headUrl"));
            person.addProperty("phone", str(parent, "phone"));
        } else {
            return null;
        }
        JsonObject account = account(store, talkId);
        person.addProperty("voipPhone", isOpen(account) ? str(account, "voipPhone") : "");
        return person;
    }

    /** The account's calls, with one person when named, latest first. */
    private static List<JsonObject> calls(Store store, String talkId, String relTalkId) {
        List<JsonObject> calls = new ArrayList<>();
        for (JsonObject record : store.where("voipRecords", "talkId", talkId)) {
            if (relTalkId == null || relTalkId.equals(str(record, "relTalkId"))) {
                calls.add(record);
            }
        }
        calls.sort(Comparator.comparing((JsonObject o) -> str(o, "startTime")).reversed());
        return calls;
    }

    private static String money(JsonObject order) {
        return String.format(Locale.CHINA, "%.2f元", Double.parseDouble(str(order, "amount")));
    }

    /** A value the app sent; an unset one comes as "" or "null". */
    private static boolean given(String value) {
        return !value.isEmpty() && !"null".equals(value);
    }

    /** The call's start as the app sent it ("yyyy-MM-dd  HH:mm:ss", spaces evened out), else now. */
    private static String startTime(String value) {
        String time = value.trim().replaceAll("\\s+", " ");
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            format.setLenient(false);
            return format.format(format.parse(time));
        } catch (java.text.ParseException e) {
            return now();
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
