/*
 * Answers the parent app's requests about school fees and the one-card: register binds each
 * request path to a handler, and each handler finds rows in the Store's tables by student id,
 * order number or card code, checks that the row belongs to the asking pupil or card, and returns
 * an ok or fail JSON reply. Lists are sorted newest first by their time strings and cut into pages
 * of 10 fee orders or 20 card records, and money is summed as BigDecimal and written with two
 * decimals. New rows are added only to wpayOrders and ecardRecharges, and the unified-order,
 * warn-balance and cancel handlers write fields onto the rows they find. None of the shown
 * handlers sets a fee order, WeChat order or top-up to a paid state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * School fees, payment records and the one-card. Fee orders ("feeOrders", "unread" = not yet seen) are
 * listed by status and paid through Alipay or WeChat Pay: the server signs the order and keeps the
 * WeChat payment orders ("wpayOrders"), but no wallet can pay here, so orders stay unpaid. The
 * one-card keeps a wallet per pupil ("ecardMembers"), spending records ("ecardConsumes") and top-up
 * orders ("ecardRecharges"); lists, totals and the statistics by day, month and place are computed
 * from those records for the month or the day range the request names.
 */
final class FeesApi {

    private static final int FEE_PAGE = 10;
    private static final int CARD_PAGE = 20;
    private static final BigDecimal MAX_TOP_UP = new BigDecimal("1000");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /** Fee order states each tab of the fee screen lists (HomeEduPayAdapter's codes). */
    private static final Map<String, List<String>> FEE_TABS = new LinkedHashMap<>();
    /** Fee orders that can still be paid: 0 unpaid, 5 overdue. */
    private static final List<String> PAYABLE = Arrays.asList("0", "5");

    static {
        FEE_TABS.put("noPay", PAYABLE);
        FEE_TABS.put("waitForPay", Arrays.asList("4"));
        FEE_TABS.put("alreadyPay", Arrays.asList("1", "2", "3", "6"));
    }

    private FeesApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        // school fees
        server.on("parent/appfee/prtOrderListV460", r -> feeOrders(store, r));
        server.on("parent/prtOrderDetailV460", r -> feeOrderDetail(store, r));
        server.on("parent/alipay/ISVOutLinkUrlV460", r -> alipayLink(store, server.url(), r));
        server.on("/alipay/isv/pay", r -> fail("支付宝收银台不可用，订单未支付"));
        server.on("parent/alipay/addSignOrderV460", r -> alipaySign(store, r));
        server.on("parent/wpay/wpLatestOrderV460", r -> wpayLatestOrder(store, r));
        server.on("parent/wpay/wpUnfiedOrderV460", r -> wpayUnifiedOrder(store, r));
        server.on("parent/wpay/wpOrderListV460", r -> wpayOrders(store, r.get("studentId")));
        server.on("parent/wpay/wpOrderDetailV460", r -> wpayOrderDetail(store, r));
        // one-card
        server.on("ECard/getMemberInfoV635", r -> memberInfo(store, r));
        server.on("parent/ECard/getConsumeListV635", r -> consumeList(store, r));
        server.on("parent/ECard/getMonthStatisticV635", r -> monthStatistic(store, r));
        server.on("parent/ECard/getMonthStatisticDetailV635", r -> consumeDetails(store, r, true));
        server.on("parent/ECard/getDayStatisticDetailV635", r -> consumeDetails(store, r, false));
        server.on("parent/ECard/saveWarnBalanceV635", r -> saveWarnBalance(store, r));
        server.on("parent/ECard/getRechargeListV635", r -> rechargeList(store, r));
        server.on("parent/ECard/getRechargeDetailV460", r -> rechargeDetail(store, r));
        server.on("parent/ECard/getConsumeDetailV460", r -> consumeDetail(store, r));
        server.on("parent/ECard/getConsumeListV460", r -> consumesByMonth(store, r));
        server.on("parent/ECard/getMonthListV460", r -> monthList(store, r));
        server.on("parent/ECard/getMonthStatisticV460", r -> monthShares(store, r));
        server.on("parent/ECard/getMonthStatisticDetailV460", r -> placeConsumes(store, r));
        server.on("parent/isShowChanmingV490", r -> showChanming(store, r.get("schoolId")));
        server.on("parent/getChanmingBindingUrlV490", r -> chanmingUrl(store, r));
        server.on("ECard/alipay/addSignOrderV460", r -> topUp(store, r, "alipay"));
        server.on("ECard/weipay/addSignOrderV460", r -> topUp(store, r, "weipay"));
        server.on("ECard/alipay/alipayCancelNoticeV460", r -> cancelTopUp(store, r.get("out_trade_no")));
        server.on("ECard/weipay/weipayCancelNoticeV460", r -> cancelTopUp(store, r.get("out_trade_no")));
    }

    // ------------------------------------------------------------------ school fees

    private static JsonObject feeOrders(Store store, Request r) {
        List<String> states = FEE_TABS.get(r.get("orderStatus"));
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : store.where("feeOrders", "studentId", r.get("studentId"))) {
            if (states == null || states.contains(str(o, "orderStatus"))) {
                orders.add(o);
            }
        }
        orders.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject o : page(orders, r.getInt("pageIndex", 1), FEE_PAGE)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"orderId", "paySource", "typeName", "payContent", "deducteMoney",
                    "actualMoney", "orderStatus", "endDate", "createDate", "endEnable"}) {
                row.addProperty(key, str(o, key));
            }
            list.add(row);
        }
        return ok(LoginApi.list(list));
    }

    private static JsonObject feeOrder(Store store, String studentId, String key, String value) {
        JsonObject order = store.find("feeOrders", key, value);
        return order != null && str(order, "studentId").equals(studentId) ? order : null;
    }

    private static JsonObject feeOrderDetail(Store store, Request r) {
        JsonObject o = feeOrder(store, r.get("studentId"), "orderId", r.get("orderId"));
        if (o == null) {
            return fail("订单不存在");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"actualMoney", "deducteMoney", "orderRealStatus", "payContent", "paySource",
                "outTradeNo", "serviceTime"}) {
            data.addProperty(key, str(o, key));
        }
        data.addProperty("schoolName", str(store.find("schools", "schoolId", str(o, "schoolId")), "schoolName"));
        JsonArray info = new JsonArray();
        info.add("订单编号：" + str(o, "outTradeNo"));
        info.add("创建时间：" + str(o, "createDate"));
        info.add("截止时间：" + str(o, "endDate"));
        info.add("订单状态：" + (PAYABLE.contains(str(o, "orderStatus")) ? "待缴费" : "已处理"));
        data.add("orderInfoList", info);
        data.add("itemDetail", o.has("items") ? o.get("items").deepCopy() : new JsonArray());
        return ok(data);
    }

    /** The pupil's fee orders still to pay: the arrears that block the paid modules. */
    static int payable(Store store, String studentId) {
        int count = 0;
        for (JsonObject o : store.where("feeOrders", "studentId", studentId)) {
            if (PAYABLE.contains(str(o, "orderStatus"))) {
                count++;
            }
        }
        return count;
    }

    /** The fee order of the trade number that can still be paid, or null. */
    private static JsonObject payableFeeOrder(Store store, String outTradeNo) {
        JsonObject o = store.find("feeOrders", "outTradeNo", outTradeNo);
        return o != null && PAYABLE.contains(str(o, "orderStatus")) ? o : null;
    }

    private static JsonObject alipayLink(Store store, String base, Request r) {
        JsonObject o = payableFeeOrder(store, r.get("outTradeNo"));
        if (o == null) {
            return fail("该订单无需支付");
        }
        JsonObject data = new JsonObject();
        data.addProperty("linkUrl", base + "/alipay/isv/pay?outTradeNo=" + encode(str(o, "outTradeNo")));
        return ok(data);
    }

    private static JsonObject alipaySign(Store store, Request r) {
        JsonObject o = payableFeeOrder(store, r.get("outTradeNo"));
        if (o == null) {
            return fail("该订单无需支付");
        }
        JsonObject data = new JsonObject();
        data.addProperty("askString", alipayOrder(str(o, "outTradeNo"), str(o, "actualMoney"), str(o, "typeName")));
        return ok(data);
    }

    /**
     * The WeChat payment order of the fee order: the unpaid one made before, or a new one for the
     * fee's amount (in fen) and service period.
     */
    private static JsonObject wpayLatestOrder(Store store, Request r) {
        JsonObject fee = payableFeeOrder(store, r.get("orderNo"));
        if (fee == null || !str(fee, "studentId").equals(r.get("studentId"))) {
            return fail("该订单无需支付");
        }
        JsonObject order = null;
        for (JsonObject w : store.where("wpayOrders", "feeOutTradeNo", str(fee, "outTradeNo"))) {
            if ("0".equals(str(w, "payStatus"))) {
                order = w;
            }
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("orderNo", "WP" + LocalDateTime.now().format(STAMP) + store.newId());
            order.addProperty("studentId", str(fee, "studentId"));
            order.addProperty("feeOutTradeNo", str(fee, "outTradeNo"));
            order.addProperty("orderAmount", money(fee, "actualMoney").movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString());
            order.addProperty("startDate", str(fee, "serviceStart"));
            order.addProperty("endDate", str(fee, "serviceEnd"));
            order.addProperty("payStatus", "0");
            order.addProperty("payTime", "");
            order.addProperty("prepayid", "");
            order.addProperty("createTime", now());
            store.table("wpayOrders").add(order);
        }
        JsonObject data = new JsonObject();
        JsonObject latest = wpayRecord(order);
        latest.addProperty("applyType", "1");
        data.add("lstOrder", latest);
        return ok(data);
    }

    private static JsonObject wpayUnifiedOrder(Store store, Request r) {
        JsonObject order = store.find("wpayOrders", "orderNo", r.get("orderNo"));
        if (order == null || !str(order, "studentId").equals(r.get("studentId"))) {
            return fail("订单不存在");
        }
        if (!"0".equals(str(order, "payStatus"))) {
            return fail("该订单无需支付");
        }
        order.addProperty("prepayid", "wx" + store.newId());
        return ok(wechatPayRequest(str(order, "prepayid"), str(order, "orderNo")));
    }

    private static JsonObject wpayOrders(Store store, String studentId) {
        List<JsonObject> orders = store.where("wpayOrders", "studentId", studentId);
        orders.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            list.add(wpayRecord(o));
        }
        return ok(LoginApi.list(list));
    }

    private static JsonObject wpayOrderDetail(Store store, Request r) {
        JsonObject order = store.find("wpayOrders", "orderNo", r.get("orderNo"));
        if (order == null || !str(order, "studentId").equals(r.get("studentId"))) {
            return fail("订单不存在");
        }
        JsonObject data = new JsonObject();
        data.add("orderDet", wpayRecord(order));
        return ok(data);
    }

    private static JsonObject wpayRecord(JsonObject o) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"prepayid", "startDate", "endDate", "orderAmount", "payStatus", "payTime", "orderNo"}) {
            row.addProperty(key, str(o, key));
        }
        String[] names = {"未支付", "已支付", "支付失败", "等待付款确认", "已失效", "微信支付中"};
        int status = Integer.parseInt(str(o, "payStatus"));
        row.addProperty("payStatusValue", status >= 0 && status < names.length ? names[status] : "");
        return row;
    }

    // ------------------------------------------------------------------ one-card: wallet

    /** The one-card account of the request's card code (memberCode or code) at its school, or null. */
    private static JsonObject member(Store store, Request r) {
        String code = r.params.containsKey("memberCode") ? r.get("memberCode") : r.get("code");
        JsonObject m = store.find("ecardMembers", "memberCode", code);
        return m != null && (r.get("schoolId").isEmpty() || str(m, "schoolId").equals(r.get("schoolId"))) ? m : null;
    }

    private static JsonObject memberInfo(Store store, Request r) {
        JsonObject m = member(store, r);
        if (m == null) {
            return fail("未开通一卡通");
        }
        JsonObject data = new JsonObject();
        data.addProperty("walletFare", str(m, "walletFare"));
        data.addProperty("toReceive", str(m, "toReceive"));
        data.addProperty("warnBalance", str(m, "warnBalance"));
        data.addProperty("schoolName", str(store.find("schools", "schoolId", str(m, "schoolId")), "schoolName"));
        return ok(data);
    }

    private static JsonObject saveWarnBalance(Store store, Request r) {
        JsonObject m = member(store, r);
        if (m == null) {
            return fail("未开通一卡通");
        }
        BigDecimal balance = parse(r.get("warnBalance"));
        if (balance == null || balance.signum() < 0) {
            return fail("请输入正确的提醒金额");
        }
        m.addProperty("warnBalance", balance.stripTrailingZeros().toPlainString());
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ one-card: records

    /** The card's spending records in the request's period, newest first. */
    private static List<JsonObject> consumes(Store store, JsonObject member, Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.where("ecardConsumes", "memberCode", str(member, "memberCode"))) {
            if (inPeriod(str(c, "consumeTime"), r)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((JsonObject c) -> str(c, "consumeTime")).reversed());
        return list;
    }

    /** The card's top-up orders in the request's period (by creation), newest first. */
    private static List<JsonObject> recharges(Store store, JsonObject member, Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.where("ecardRecharges", "memberCode", str(member, "memberCode"))) {
            if (inPeriod(str(o, "createDate"), r)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate")).reversed());
        return list;
    }

    /**
     * Whether a time "yyyy-MM-dd HH:mm:ss" falls in the request's month ("yyyy.MM" or "yyyy-MM")
     * or day range (startTime to endTime, "yyyy.MM.dd"; an empty end is the start day itself);
     * a request naming neither takes every time.
     */
    private static boolean inPeriod(String time, Request r) {
        if (time.length() < 10) {
            return false;
        }
        String month = r.get("month").replace('.', '-');
        if (!month.isEmpty()) {
            return time.startsWith(month);
        }
        String start = r.get("startTime").replace('.', '-');
        if (start.isEmpty()) {
            return true;
        }
        String end = r.get("endTime").replace('.', '-');
        String day = time.substring(0, 10);
        return day.compareTo(start) >= 0 && day.compareTo(end.isEmpty() ? start : end) <= 0;
    }

    /** Income and spending of the period (收支明细): spending and paid top-ups, with their sums. */
    private static JsonObject consumeList(Store store, Request r) {
        JsonObject m = member(store, r);
        if (m == null) {
            return fail("未开通一卡通");
        }
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal consumeSum = BigDecimal.ZERO;
        for (JsonObject c : consumes(store, m, r)) {
            consumeSum = consumeSum.add(money(c, "consumeMoney"));
            rows.add(row(str(c, "id"), "2", str(c, "address"), "-" + text(money(c, "consumeMoney")), str(c, "consumeTime")));
        }
        BigDecimal orderSum = BigDecimal.ZERO;
        for (JsonObject o : recharges(store, m, r)) {
            if ("2".equals(str(o, "orderStatus"))) {
                orderSum = orderSum.add(money(o, "amount"));
                rows.add(row(str(o, "id"), "1", "一卡通充值", "+" + text(money(o, "amount")), str(o, "createDate")));
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "consumeTime")).reversed());
        JsonObject data = new JsonObject();
        data.addProperty("consumeSum", text(consumeSum));
        data.addProperty("orderSum", text(orderSum));
        data.add("consumeList", array(page(rows, r.getInt("pageIndex", 1), CARD_PAGE)));
        return ok(data);
    }

    private static JsonObject row(String id, String type, String consumeType, String consumeMoney, String consumeTime) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("type", type);
        row.addProperty("consumeType", consumeType);
        row.addProperty("consumeMoney", consumeMoney);
        row.addProperty("consumeTime", consumeTime);
        return row;
    }

    /**
     * A month's spending: count and sum, the sum of each day (every day of the month, up to today
     * in the current month) and the places ranked by their sums.
     */
    private static JsonObject monthStatistic(Store store, Request r) {
        JsonObject m = member(store, r);
        if (m == null) {
            return fail("未开通一卡通");
        }
        YearMonth month;
        try {
            month = YearMonth.parse(r.get("month").replace('.', '-'));
        } catch (java.time.format.DateTimeParseException e) {
            return fail("请选择月份");
        }
        List<JsonObject> list = consumes(store, m, r);
        Map<String, BigDecimal> byDay = new LinkedHashMap<>();
        LocalDate last = month.atEndOfMonth();
        if (month.equals(YearMonth.now())) {
            last = LocalDate.now();
        }
        for (LocalDate d = month.atDay(1); !d.isAfter(last); d = d.plusDays(1)) {
            byDay.put(d.toString(), BigDecimal.ZERO);
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : list) {
            sum = sum.add(money(c, "consumeMoney"));
            byDay.computeIfPresent(str(c, "consumeTime").substring(0, 10), (k, v) -> v.add(money(c, "consumeMoney")));
        }
        JsonArray days = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : byDay.entrySet()) {
            LocalDate d = LocalDate.parse(e.getKey());
            JsonObject day = new JsonObject();
            day.addProperty("date", String.format("%02d.%02d", d.getMonthValue(), d.getDayOfMonth()));
            day.addProperty("amount", text(e.getValue()));
            day.addProperty("dateStr", d.getMonthValue() + "月" + d.getDayOfMonth() + "日");
            day.addProperty("time", e.getKey());
            days.add(day);
        }
        JsonArray places = new JsonArray();
        int rank = 0;
        for (Map.Entry<String, BigDecimal> e : sumsByPlace(list)) {
            JsonObject place = new JsonObject();
            place.addProperty("address", e.getKey());
            place.addProperty("rank", String.valueOf(++rank));
            place.addProperty("totalFee", text(e.getValue()));
            places.add(place);
        }
        JsonObject data = new JsonObject();
        data.addProperty("countSize", String.valueOf(list.size()));
        data.addProperty("countSum", text(sum));
        data.add("dayList", days);
        data.add("detailList", places);
        return ok(data);
    }

    /** Each place's spending sum, largest first. */
    private static List<Map.Entry<String, BigDecimal>> sumsByPlace(List<JsonObject> consumes) {
        Map<String, BigDecimal> byPlace = new LinkedHashMap<>();
        for (JsonObject c : consumes) {
            byPlace.merge(str(c, "address"), money(c, "consumeMoney"), BigDecimal::add);
        }
        List<Map.Entry<String, BigDecimal>> places = new ArrayList<>(byPlace.entrySet());
        places.sort(Map.Entry.<String, BigDecimal>comparingByValue().reversed());
        return places;
    }

    /** Spending of the period, of one place or of all, page by page, with the period's sum. */
    private static JsonObject consumeDetails(Store store, Request r, boolean onePlace) {
        JsonObject m = member(store, r);
        if (m == null) {
            return fail("未开通一卡通");
        }
        List<JsonObject> list = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : consumes(store, m, r)) {
            if (!onePlace || str(c, "address").equals(r.get("address"))) {
                list.add(c);
                sum = sum.add(money(c, "consumeMoney"));
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject c : page(list, r.getInt("pageIndex", 1), CARD_PAGE)) {
            rows.add(consumeRow(c, onePlace ? str(c, "consumeType") : str(c, "address")));
        }
        JsonObject data = new JsonObject();
        data.add("consumeList", rows);
        data.addProperty("amountPaid", text(sum));
        return ok(data);
    }

    private static JsonObject consumeRow(JsonObject c, String consumeType) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(c, "id"));
        row.addProperty("consumeType", consumeType);
        row.addProperty("consumeTime", str(c, "consumeTime"));
        row.addProperty("consumeMoney", text(money(c, "consumeMoney")));
        return row;
    }

    private static JsonObject consumeDetail(Store store, Request r) {
        JsonObject m = member(store, r);
        JsonObject c = store.find("ecardConsumes", "id", r.get("id"));
        if (m == null || c == null || !str(c, "memberCode").equals(str(m, "memberCode"))) {
            return fail("记录不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("address", str(c, "address"));
        data.addProperty("consumeMoney", text(money(c, "consumeMoney")));
        data.addProperty("consumeType", str(c, "consumeType"));
        data.addProperty("consumeTime", str(c, "consumeTime"));
        data.addProperty("serialNo", str(c, "serialNo"));
        return ok(data);
    }

    /** All records (spending and every top-up order) newest first, a page of them grouped by month. */
    private static JsonObject consumesByMonth(Store store, Request r) {
        JsonObject m = member(store, r);
        if (m == null) {
            return fail("未开通一卡通");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : consumes(store, m, r)) {
            rows.add(row(str(c, "id"), "2", str(c, "address"), "-" + text(money(c, "consumeMoney")), str(c, "consumeTime")));
        }
        for (JsonObject o : recharges(store, m, r)) {
            JsonObject row = row(str(o, "id"), "1", "一卡通充值", "+" + text(money(o, "amount")), str(o, "createDate"));
            row.addProperty("orderStatus", str(o, "orderStatus"));
            row.addProperty("orderStatusZH", rechargeState(o));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "consumeTime")).reversed());
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (JsonObject row : page(rows, r.getInt("pageIndex", 1), CARD_PAGE)) {
            LocalDate d = LocalDate.parse(str(row, "consumeTime").substring(0, 10));
            months.computeIfAbsent(d.getYear() + "年" + d.getMonthValue() + "月", k -> new JsonArray()).add(row);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : months.entrySet()) {
            JsonObject month = new JsonObject();
            month.addProperty("monthName", e.getKey());
            month.add("consumeList", e.getValue());
            list.add(month);
        }
        JsonObject data = new JsonObject();
        data.add("monthList", list);
        return ok(data);
    }

    /** This month, then every earlier month with spending, newest first ("yyyy-MM"). */
    private static JsonObject monthList(Store store, Request r) {
        JsonObject m = member(store, r);
        if (m == null) {
            return fail("未开通一卡通");
        }
        List<String> months = new ArrayList<>();
        months.add(YearMonth.now().toString());
        for (JsonObject c : consumes(store, m, r)) {
            String month = str(c, "consumeTime").substring(0, 7);
            if (!months.contains(month) && month.compareTo(months.get(0)) < 0) {
                months.add(month);
            }
        }
        months.sort(Comparator.reverseOrder());
        JsonArray list = new JsonArray();
        for (String month : months) {
            JsonObject item = new JsonObject();
            item.addProperty("month", month);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("monthList", list);
        return ok(data);
    }

    /** A month's spending sum and each place's sum and share in percent, largest first. */
    private static JsonObject monthShares(Store store, Request r) {
        JsonObject m = member(store, r);
        if (m == null) {
            return fail("未开通一卡通");
        }
        List<JsonObject> list = consumes(store, m, r);
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : list) {
            sum = sum.add(money(c, "consumeMoney"));
        }
        JsonArray places = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : sumsByPlace(list)) {
            JsonObject place = new JsonObject();
            place.addProperty("address", e.getKey());
            place.addProperty("totalFee", text(e.getValue()));
            place.addProperty("percent", e.getValue().multiply(BigDecimal.valueOf(100)).divide(sum, 1, RoundingMode.HALF_UP).toPlainString());
            places.add(place);
        }
        JsonObject data = new JsonObject();
        data.addProperty("amount", text(sum));
        data.add("detailList", places);
        return ok(data);
    }

    private static JsonObject placeConsumes(Store store, Request r) {
        JsonObject m = member(store, r);
        if (m == null) {
            return fail("未开通一卡通");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject c : consumes(store, m, r)) {
            if (str(c, "address").equals(r.get("address"))) {
                rows.add(consumeRow(c, str(c, "consumeType")));
            }
        }
        JsonObject data = new JsonObject();
        data.add("consumeList", rows);
        return ok(data);
    }

    private static JsonObject showChanming(Store store, String schoolId) {
        JsonObject school = store.find("ecardSchools", "schoolId", schoolId);
        JsonObject data = new JsonObject();
        data.addProperty("isShow", school != null && !str(school, "chanmingUrl").isEmpty() ? "1" : "0");
        return ok(data);
    }

    private static JsonObject chanmingUrl(Store store, Request r) {
        JsonObject school = store.find("ecardSchools", "schoolId", r.get("schoolId"));
        if (school == null || str(school, "chanmingUrl").isEmpty()) {
            return fail("学校未开通账户绑定");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", str(school, "chanmingUrl") + "?studentId=" + encode(r.get("studentId")));
        return ok(data);
    }

    // ------------------------------------------------------------------ one-card: top-up

    /**
     * A new top-up order of the amount, unpaid, and what the app hands to the wallet: Alipay's
     * signed order string or WeChat's payment request.
     */
    private static JsonObject topUp(Store store, Request r, String channel) {
        JsonObject m = member(store, r);
        if (m == null || !str(m, "studentId").equals(r.get("memberId"))) {
            return fail("未开通一卡通");
        }
        BigDecimal amount = parse(r.get("amount"));
        if (amount == null || amount.signum() <= 0) {
            return fail("充值金额须大于0元");
        }
        if (amount.compareTo(MAX_TOP_UP) > 0) {
            return fail("最大充值金额为1000元");
        }
        String id = store.newId();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("memberCode", str(m, "memberCode"));
        order.addProperty("studentId", str(m, "studentId"));
        order.addProperty("amount", text(amount));
        order.addProperty("thirdType", "alipay".equals(channel) ? "支付宝" : "微信");
        order.addProperty("traOrder", "EC" + LocalDateTime.now().format(STAMP) + id);
        order.addProperty("createDate", now());
        order.addProperty("orderStatus", "1");
        order.addProperty("cancelDate", "");
        store.table("ecardRecharges").add(order);
        JsonObject data = "alipay".equals(channel)
                ? new JsonObject() : wechatPayRequest("wx" + id, str(order, "traOrder"));
        if ("alipay".equals(channel)) {
            data.addProperty("askString", alipayOrder(str(order, "traOrder"), str(order, "amount"), "一卡通充值"));
        }
        data.addProperty("out_trade_no", str(order, "traOrder"));
        return ok(data);
    }

    /** The wallet reported the payment not made: noted on the order, which stays unpaid. */
    private static JsonObject cancelTopUp(Store store, String outTradeNo) {
        JsonObject order = store.find("ecardRecharges", "traOrder", outTradeNo);
        if (order == null) {
            return fail("订单不存在");
        }
        if ("1".equals(str(order, "orderStatus"))) {
            order.addProperty("cancelDate", now());
        }
        return ok(new JsonObject());
    }

    private static JsonObject rechargeList(Store store, Request r) {
        JsonObject m = member(store, r);
        if (m == null) {
            return fail("未开通一卡通");
        }
        List<JsonObject> orders = recharges(store, m, r);
        BigDecimal paid = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            if ("2".equals(str(o, "orderStatus"))) {
                paid = paid.add(money(o, "amount"));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : page(orders, r.getInt("pageIndex", 1), CARD_PAGE)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(o, "id"));
            row.addProperty("amount", str(o, "amount"));
            row.addProperty("thirdTradate", str(o, "createDate"));
            row.addProperty("traOrder", str(o, "traOrder"));
            row.addProperty("orderStatus", rechargeState(o));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("orderList", list);
        data.addProperty("rechargeAmount", text(paid));
        return ok(data);
    }

    private static String rechargeState(JsonObject order) {
        switch (str(order, "orderStatus")) {
            case "1":
                return str(order, "cancelDate").isEmpty() ? "待支付" : "未支付";
            case "2":
                return "充值成功";
            case "3":
                return "充值失败";
            default:
                return "已关闭";
        }
    }

    /** A top-up order with its three steps: applied, paid (or not), credited to the card. */
    private static JsonObject rechargeDetail(Store store, Request r) {
        JsonObject m = member(store, r);
        JsonObject o = store.find("ecardRecharges", "id", r.get("id"));
        if (m == null || o == null || !str(o, "memberCode").equals(str(m, "memberCode"))) {
            return fail("记录不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "一卡通充值");
        data.addProperty("chargeMoney", str(o, "amount"));
        data.addProperty("subject", rechargeState(o));
        data.addProperty("code", str(o, "memberCode"));
        data.addProperty("thirdType", str(o, "thirdType"));
        data.addProperty("createDate", str(o, "createDate"));
        data.addProperty("traOrder", str(o, "traOrder"));
        data.addProperty("orderStatus", str(o, "orderStatus"));
        JsonArray steps = new JsonArray();
        steps.add(step("提交充值申请", str(o, "createDate")));
        switch (str(o, "orderStatus")) {
            case "1":
                steps.add(str(o, "cancelDate").isEmpty() ? step("等待支付", "") : step("支付未完成", str(o, "cancelDate")));
                steps.add(step("充值到账", ""));
                break;
            case "2":
                steps.add(step(str(o, "thirdType") + "支付成功", str(o, "payTime")));
                steps.add(step("充值到账", str(o, "arriveTime")));
                break;
            default:
                steps.add(step("支付失败", str(o, "payTime")));
                steps.add(step("充值失败", ""));
        }
        data.add("dealProgress", steps);
        return ok(data);
    }

    private static JsonObject step(String msg, String time) {
        JsonObject step = new JsonObject();
        step.addProperty("msg", msg);
        step.addProperty("time", time);
        return step;
    }

    // ------------------------------------------------------------------ payment requests

    /** Alipay's app payment order string for the trade, signed with the platform's key. */
    private static String alipayOrder(String outTradeNo, String amount, String subject) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", outTradeNo);
        biz.addProperty("total_amount", amount);
        biz.addProperty("subject", subject);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String content = "app_id=school-platform&method=alipay.trade.app.pay&charset=utf-8&sign_type=MD5&biz_content="
                + encode(biz.toString());
        return content + "&sign=" + Store.md5(content);
    }

    /** WeChat's payment request fields for a prepay id, signed with the platform's key. */
    private static JsonObject wechatPayRequest(String prepayId, String orderNo) {
        JsonObject req = new JsonObject();
        req.addProperty("appid", "school-platform");
        req.addProperty("partnerid", "school-merchant");
        req.addProperty("prepayId", prepayId);
        req.addProperty("noncestr", Store.md5(orderNo).substring(0, 16));
        req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.addProperty("package", "Sign=WXPay");
        req.addProperty("sign", Store.md5(req.toString()));
        return req;
    }

    // ------------------------------------------------------------------ helpers

    private static <T> List<T> page(List<T> list, int pageIndex, int size) {
        int from = Math.max(0, (pageIndex - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonElement e : list) {
            array.add(e);
        }
        return array;
    }

    private static BigDecimal parse(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal money(JsonObject o, String key) {
        BigDecimal value = parse(str(o, key));
        return value == null ? BigDecimal.ZERO : value;
    }

    private static String text(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
