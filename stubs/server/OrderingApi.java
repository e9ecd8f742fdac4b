/*
 * Wires request paths on a LocalServer to handlers that read and change the JSON tables of one
 * shared Store, each returning an ok or fail result. Menus, orders and evaluations are linked by
 * menuId and orderId, and a menu takes orders only while the current "yyyy-MM-dd HH:mm" time falls
 * between its start and end strings. saveOrder checks every chosen dish and counts them per day
 * and meal against that meal's limits, then writes the dishes and a BigDecimal total into a new or
 * existing order. An order's status comes from whether its menu is open and whether it has an
 * evaluation, and that status decides whether it may be evaluated. Daily-health lists, details and
 * calendars compare "yyyy.MM.dd" strings with today. register also writes each health keeper's
 * HTML page into the store's files when it runs.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Meal ordering, daily health and health reports. Ordering: the school's menus ("orderMenus", open
 * between orderStart and orderEnd) with their days and meals, each meal's dishes
 * ("orderMenuContents", grouped by "orderMenuTypes", flag 1 = set meal), the pupil's orders
 * ("orders", one a menu, checked against the meal's limits and priced from the menu), evaluations
 * of orders whose menu has closed ("orderEvaluations") with their options and pictures. Daily
 * health: the class's checks ("dailyHealthAssess", once or every day within their dates) and the
 * answers of a pupil per day ("dailyHealthAnswers"), from which the unfinished and finished lists
 * and the calendar are computed. Reports: body-temperature checks ("healthChecks") by month,
 * physical tests ("physicalReports", "physicalScores") scored from the items, and the school's
 * health-keeper page ("healthKeepers").
 */
final class OrderingApi {

    private static final int PAGE_SIZE = 10;
    private static final int HEALTH_PAGE_SIZE = 20;
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    /** a temperature from this on is a fever */
    private static final BigDecimal FEVER = new BigDecimal("37.3");

    private OrderingApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        server.on("parent/prtEntranceV460", r -> entrance(store, r));
        server.on("parent/prtAddDinnerOrderV460", r -> orderForm(store, r));
        server.on("parent/prtDishListV634", r -> dishList(store, r));
        server.on("parent/prtLookmenuContentDetailV634", r -> dishDetail(store, r));
        server.on("parent/prtSaveDinnerOrderV460", r -> saveOrder(store, r));
        server.on("parent/order/prtOrderListV634", r -> orderList(store, r));
        server.on("parent/prtGetOrderDetailV460", r -> orderDetail(store, r));
        server.on("parent/prtGetOrderEvaluationOptionV460", r -> evaluationOptions(store, r));
        server.on("parent/prtSaveOrderEvaluationV460", r -> saveEvaluation(store, r));
        server.on("parent/prtUploadSanitationImgsV460", r -> uploadEvaluationPicture(store, r));
        server.on("parent/prtSaveSanitationImgsV634", r -> saveEvaluationPictures(server, store, r));
        server.on("parent/prtGetOrderEvaluationListV634", r -> evaluationList(store, r));

        server.on("resource/dailyHealth/getNoFinishedListV634", r -> dailyList(store, r, false));
        server.on("resource/dailyHealth/getHadFinishedListV634", r -> dailyList(store, r, true));
        server.on("resource/dailyHealth/getDetailV634", r -> dailyDetail(store, r));
        server.on("resource/dailyHealth/saveAssessV634", r -> saveDaily(store, r));
        server.on("resource/dailyHealth/getDailyRecordListV634", r -> dailyCalendar(store, r));

        server.on("parent/getParentHealthReportListV630", r -> healthReports(store, r));
        server.on("teacher/physical/getReportListV480", r -> physicalReports(store, r));
        server.on("teacher/physical/getStuReportV634", r -> physicalReport(store, r));
        // the health keeper's pages are served by this server
        for (JsonElement e : store.table("healthKeepers")) {
            JsonObject keeper = e.getAsJsonObject();
            store.files.put(str(keeper, "homePath"), ("<html><body><h3>" + str(keeper, "title") + "</h3><p>"
                    + str(keeper, "intro") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }
        server.on("parent/prtGotoJkgjHomeV460", r -> healthKeeper(server, store, r));
    }

    // ------------------------------------------------------------------ ordering

    private static boolean isOpen(JsonObject menu) {
        String now = LocalDateTime.now().format(MINUTE);
        return str(menu, "orderStart").compareTo(now) <= 0 && now.compareTo(str(menu, "orderEnd")) <= 0;
    }

    /** The school's menu that takes orders now, or null. */
    private static JsonObject openMenu(Store store, String schoolId) {
        for (JsonObject menu : store.where("orderMenus", "schoolId", schoolId)) {
            if (isOpen(menu)) {
                return menu;
            }
        }
        return null;
    }

    private static JsonObject orderOfMenu(Store store, String talkId, String menuId) {
        for (JsonObject order : store.where("orders", "talkId", talkId)) {
            if (menuId.equals(str(order, "menuId"))) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject timeType(JsonObject menu, String timeTypeId) {
        for (JsonElement t : menu.getAsJsonArray("timeTypes")) {
            if (timeTypeId.equals(str(t.getAsJsonObject(), "id"))) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    private static String money(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    /** Ordering opens on the order form while the open menu has no order of the pupil (0), else on the list (1). */
    private static JsonObject entrance(Store store, Request r) {
        JsonObject menu = openMenu(store, r.get("schoolId"));
        JsonObject data = new JsonObject();
        data.addProperty("entrance", menu != null && orderOfMenu(store, r.get("talkId"), str(menu, "menuId")) == null ? "0" : "1");
        return ok(data);
    }

    /** The days and meals of the open menu (or of the order being edited) with the dishes already chosen. */
    private static JsonObject orderForm(Store store, Request r) {
        String talkId = r.get("talkId");
        JsonObject order = null;
        JsonObject menu;
        if (!r.get("orderId").isEmpty()) {
            order = store.find("orders", "orderId", r.get("orderId"));
            if (order == null || !talkId.equals(str(order, "talkId"))) {
                return fail("订单不存在");
            }
            menu = store.find("orderMenus", "menuId", str(order, "menuId"));
            if (!isOpen(menu)) {
                return fail("当前时间未开放点餐");
            }
        } else {
            menu = openMenu(store, r.get("schoolId"));
            if (menu == null) {
                return fail("当前时间未开放点餐");
            }
            order = orderOfMenu(store, talkId, str(menu, "menuId"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("menuId", str(menu, "menuId"));
        data.add("dayList", dayList(store, menu, order));
        return ok(data);
    }

    /** Each day of the menu, each meal of the day and what the order (may be null) holds for it. */
    private static JsonArray dayList(Store store, JsonObject menu, JsonObject order) {
        JsonArray days = new JsonArray();
        for (JsonElement d : menu.getAsJsonArray("days")) {
            JsonObject day = d.getAsJsonObject();
            JsonArray meals = new JsonArray();
            for (JsonElement t : menu.getAsJsonArray("timeTypes")) {
                JsonObject type = t.getAsJsonObject();
                JsonArray chosen = new JsonArray();
                if (order != null) {
                    for (JsonElement o : order.getAsJsonArray("dishes")) {
                        JsonObject dish = o.getAsJsonObject();
                        JsonObject content = store.find("orderMenuContents", "id", str(dish, "id"));
                        if (str(day, "dayDate").equals(str(content, "dayDate")) && str(type, "id").equals(str(content, "timeTypeId"))) {
                            JsonObject c = new JsonObject();
                            c.addProperty("id", str(content, "id"));
                            c.addProperty("name", str(content, "name"));
                            c.addProperty("count", str(dish, "count"));
                            c.addProperty("price", money(new BigDecimal(str(content, "price")).multiply(new BigDecimal(str(dish, "count")))));
                            chosen.add(c);
                        }
                    }
                }
                JsonObject meal = new JsonObject();
                meal.addProperty("id", str(type, "id"));
                meal.addProperty("name", str(type, "name"));
                meal.add("chooseList", chosen);
                meals.add(meal);
            }
            JsonObject item = new JsonObject();
            item.addProperty("dayDate", str(day, "dayDate"));
            item.addProperty("dayName", str(day, "dayName"));
            item.add("timeTypeList", meals);
            days.add(item);
        }
        return days;
    }

    /** A meal's dishes of a day, by menu type, with the meal's limits of set meals and single dishes. */
    private static JsonObject dishList(Store store, Request r) {
        JsonObject menu = store.find("orderMenus", "menuId", r.get("menuId"));
        JsonObject type = menu == null ? null : timeType(menu, r.get("timeTypeId"));
        if (type == null) {
            return fail("没有该餐次的菜单");
        }
        JsonArray types = new JsonArray();
        for (JsonObject menuType : store.where("orderMenuTypes", "schoolId", str(menu, "schoolId"))) {
            JsonArray contents = new JsonArray();
            for (JsonObject content : store.where("orderMenuContents", "menuId", str(menu, "menuId"))) {
                if (r.get("dayDate").equals(str(content, "dayDate")) && r.get("timeTypeId").equals(str(content, "timeTypeId"))
                        && str(menuType, "typeId").equals(str(content, "typeId"))) {
                    JsonObject c = new JsonObject();
                    for (String key : new String[]{"id", "name", "price", "isMeat", "description", "url"}) {
                        c.addProperty(key, str(content, key));
                    }
                    c.addProperty("count", 0);
                    contents.add(c);
                }
            }
            if (contents.size() > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(menuType, "typeId"));
                item.addProperty("name", str(menuType, "name"));
                item.addProperty("flag", str(menuType, "flag"));
                item.add("menuContentList", contents);
                types.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("maxDish", str(type, "maxDish"));
        data.addProperty("maxSetmeal", str(type, "maxSetmeal"));
        data.add("menuTypeList", types);
        return ok(data);
    }

    private static boolean isSetMeal(Store store, JsonObject content) {
        return "1".equals(str(store.find("orderMenuTypes", "typeId", str(content, "typeId")), "flag"));
    }

    /** A dish: flag 1 (set meal) lists the dishes it holds, flag 0 has a description. */
    private static JsonObject dishDetail(Store store, Request r) {
        JsonObject content = store.find("orderMenuContents", "id", r.get("menuContentId"));
        if (content == null || !r.get("menuId").equals(str(content, "menuId"))) {
            return fail("菜品不存在");
        }
        JsonObject type = timeType(store.find("orderMenus", "menuId", str(content, "menuId")), str(content, "timeTypeId"));
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"name", "price", "url", "description"}) {
            detail.addProperty(key, str(content, key));
        }
        detail.addProperty("dinnerTime", str(type, "name") + " " + str(type, "dinnerTime"));
        detail.add("descriptionList", content.has("items") ? content.get("items").deepCopy() : new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("flag", isSetMeal(store, content) ? "1" : "0");
        data.add("detail", detail);
        return ok(data);
    }

    /**
     * Saves the pupil's order of the open menu (a new one, or the one given or already there):
     * every dish must be on the menu, a meal holds set meals or single dishes but not both, within
     * the meal's limits; the total is priced from the menu.
     */
    private static JsonObject saveOrder(Store store, Request r) {
        String talkId = r.get("talkId");
        JsonObject student = LoginApi.studentOfTalkId(store, talkId);
        JsonObject menu = store.find("orderMenus", "menuId", r.get("menuId"));
        if (student == null || menu == null) {
            return fail("参数错误");
        }
        if (!isOpen(menu)) {
            return fail("当前时间未开放点餐");
        }
        JsonArray chosen;
        try {
            chosen = JsonParser.parseString(r.get("data")).getAsJsonObject().getAsJsonArray("chooseList");
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        Map<String, int[]> meals = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : chosen) {
            JsonObject dish = e.getAsJsonObject();
            JsonObject content = store.find("orderMenuContents", "id", str(dish, "id"));
            int count;
            try {
                count = Integer.parseInt(str(dish, "count"));
            } catch (NumberFormatException ex) {
                count = 0;
            }
            if (content == null || !str(menu, "menuId").equals(str(content, "menuId")) || count < 1) {
                return fail("菜品不在本周菜单中");
            }
            int[] meal = meals.computeIfAbsent(str(content, "dayDate") + "/" + str(content, "timeTypeId"), k -> new int[2]);
            meal[isSetMeal(store, content) ? 1 : 0] += count;
            counts.merge(str(content, "id"), count, Integer::sum);
            total = total.add(new BigDecimal(str(content, "price")).multiply(BigDecimal.valueOf(count)));
        }
        if (counts.isEmpty()) {
            return fail("请至少点一个菜品");
        }
        for (Map.Entry<String, int[]> meal : meals.entrySet()) {
            JsonObject type = timeType(menu, meal.getKey().substring(meal.getKey().indexOf('/') + 1));
            int singles = meal.getValue()[0];
            int sets = meal.getValue()[1];
            if (singles > 0 && sets > 0) {
                return fail("套餐和单品不能混搭");
            }
            if (sets > Integer.parseInt(str(type, "maxSetmeal"))) {
                return fail("每餐最多只能点" + str(type, "maxSetmeal") + "个套餐");
            }
            if (singles > Integer.parseInt(str(type, "maxDish"))) {
                return fail("每餐最多只能点" + str(type, "maxDish") + "个单品");
            }
        }
        JsonObject order = r.get("orderId").isEmpty() ? orderOfMenu(store, talkId, str(menu, "menuId"))
                : store.find("orders", "orderId", r.get("orderId"));
        if (order != null && (!talkId.equals(str(order, "talkId")) || !str(menu, "menuId").equals(str(order, "menuId")))) {
            return fail("订单不存在");
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("orderId", store.newId());
            order.addProperty("schoolId", str(menu, "schoolId"));
            order.addProperty("menuId", str(menu, "menuId"));
            order.addProperty("talkId", talkId);
            order.addProperty("studentId", str(student, "studentId"));
            order.addProperty("createDate", LocalDateTime.now().format(MINUTE));
            store.table("orders").add(order);
        }
        JsonArray dishes = new JsonArray();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject dish = new JsonObject();
            dish.addProperty("id", c.getKey());
            dish.addProperty("count", String.valueOf(c.getValue()));
            dishes.add(dish);
        }
        order.add("dishes", dishes);
        order.addProperty("totalPrice", money(total));
        order.addProperty("hasNull", r.get("status"));
        JsonObject data = new JsonObject();
        data.addProperty("orderId", str(order, "orderId"));
        return ok(data);
    }

    /** 1 while its menu takes orders (can be edited), then 2 until it is evaluated, then 3. */
    private static String orderStatus(Store store, JsonObject order) {
        if (isOpen(store.find("orderMenus", "menuId", str(order, "menuId")))) {
            return "1";
        }
        return store.find("orderEvaluations", "orderId", str(order, "orderId")) == null ? "2" : "3";
    }

    private static List<JsonObject> page(List<JsonObject> all, Request r, int size) {
        int page = Math.max(1, r.getInt("pageIndex", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The login's orders, newest first, with the picture of their first dish. */
    private static JsonObject orderList(Store store, Request r) {
        List<JsonObject> orders = store.where("orders", "talkId", r.get("talkId"));
        orders.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        JsonArray list = new JsonArray();
        for (JsonObject order : page(orders, r, PAGE_SIZE)) {
            JsonArray dishes = order.getAsJsonArray("dishes");
            JsonObject first = dishes.size() == 0 ? null
                    : store.find("orderMenuContents", "id", str(dishes.get(0).getAsJsonObject(), "id"));
            JsonObject item = new JsonObject();
            item.addProperty("id", str(order, "orderId"));
            item.addProperty("createDate", str(order, "createDate"));
            item.addProperty("totalPrice", str(order, "totalPrice"));
            item.addProperty("status", orderStatus(store, order));
            item.addProperty("url", str(first, "url"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("orderList", list);
        return ok(data);
    }

    private static JsonObject orderDetail(Store store, Request r) {
        JsonObject order = store.find("orders", "orderId", r.get("orderId"));
        if (order == null) {
            return fail("订单不存在");
        }
        JsonObject data = new JsonObject();
        data.add("dayList", dayList(store, store.find("orderMenus", "menuId", str(order, "menuId")), order));
        return ok(data);
    }

    private static JsonObject evaluationOptions(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject option : store.where("orderEvaluationOptions", "schoolId", r.get("schoolId"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(option, "id"));
            item.addProperty("name", str(option, "name"));
            item.addProperty("isSel", "0");
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    /** Evaluates an order once its menu has closed: 1 to 5 stars, options of the school, a remark. */
    private static JsonObject saveEvaluation(Store store, Request r) {
        JsonObject order = store.find("orders", "orderId", r.get("orderId"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (!"2".equals(orderStatus(store, order))) {
            return fail("1".equals(orderStatus(store, order)) ? "用餐后才能评价" : "该订单已评价");
        }
        int stars = r.getInt("stars", 0);
        if (stars < 1 || stars > 5) {
            return fail("请先评分");
        }
        JsonArray options = new JsonArray();
        for (String id : r.get("optionIds").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JsonObject option = store.find("orderEvaluationOptions", "id", id);
            if (option == null || !str(order, "schoolId").equals(str(option, "schoolId"))) {
                return fail("评价选项不存在");
            }
            options.add(id);
        }
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("evaluationId", store.newId());
        evaluation.addProperty("orderId", str(order, "orderId"));
        evaluation.addProperty("schoolId", str(order, "schoolId"));
        evaluation.addProperty("talkId", str(order, "talkId"));
        evaluation.addProperty("stars", String.valueOf(stars));
        evaluation.add("optionIds", options);
        evaluation.addProperty("msg", r.get("msg"));
        evaluation.addProperty("anonymous", "1".equals(r.get("anonymous")) ? "1" : "0");
        evaluation.addProperty("createDate", LocalDateTime.now().format(MINUTE));
        evaluation.add("pictures", new JsonArray());
        evaluation.add("uploads", new JsonObject());
        store.table("orderEvaluations").add(evaluation);
        JsonObject data = new JsonObject();
        data.addProperty("evaluationId", str(evaluation, "evaluationId"));
        return ok(data);
    }

    /** The older upload path: keeps one picture of an evaluation under its file name. */
    private static JsonObject uploadEvaluationPicture(Store store, Request r) {
        JsonObject evaluation = store.find("orderEvaluations", "evaluationId", r.get("evaluationId"));
        if (evaluation == null || r.files.isEmpty()) {
            return fail("图片上传失败");
        }
        String field = r.files.keySet().iterator().next();
        String name = r.fileNames.get(field);
        evaluation.getAsJsonObject("uploads").addProperty(name, store.saveFile(name, r.files.get(field)));
        return ok(new JsonObject());
    }

    /**
     * Stores the pictures' addresses on the evaluation: the addresses the picture store gave, or
     * the names of pictures sent to the older upload path.
     */
    private static JsonObject saveEvaluationPictures(LocalServer server, Store store, Request r) {
        JsonObject evaluation = store.find("orderEvaluations", "evaluationId", r.get("evaluationId"));
        if (evaluation == null) {
            return fail("评价不存在");
        }
        JsonObject uploads = evaluation.getAsJsonObject("uploads");
        for (String name : r.get("imgNames").split(",")) {
            if (uploads.has(name)) {
                evaluation.getAsJsonArray("pictures").add(server.url() + uploads.get(name).getAsString());
            } else if (!name.isEmpty()) {
                evaluation.getAsJsonArray("pictures").add(name);
            }
        }
        return ok(new JsonObject());
    }

    /** The school's evaluations, newest first, with the parent, the options' names and the pictures. */
    private static JsonObject evaluationList(Store store, Request r) {
        List<JsonObject> all = store.where("orderEvaluations", "schoolId", r.get("schoolId"));
        Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (JsonObject evaluation : page(all, r, PAGE_SIZE)) {
            JsonObject parent = LoginApi.parentOfTalkId(store, str(evaluation, "talkId"));
            JsonObject item = new JsonObject();
            item.addProperty("name", str(parent, "parentName"));
            item.addProperty("url", str(parent, "headUrl"));
            for (String key : new String[]{"anonymous", "createDate", "stars", "msg"}) {
                item.addProperty(key, str(evaluation, key));
            }
            JsonArray options = new JsonArray();
            for (JsonElement id : evaluation.getAsJsonArray("optionIds")) {
                JsonObject option = new JsonObject();
                option.addProperty("name", str(store.find("orderEvaluationOptions", "id", id.getAsString()), "name"));
                options.add(option);
            }
            item.add("options", options);
            JsonArray urls = new JsonArray();
            for (JsonElement picture : evaluation.getAsJsonArray("pictures")) {
                JsonObject url = new JsonObject();
                url.addProperty("url", picture.getAsString());
                urls.add(url);
            }
            item.add("urlList", urls);
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    // ------------------------------------------------------------------ daily health

    private static JsonObject student(Store store, Request r) {
        return store.find("students", "studentId", r.get("userId"));
    }

    /** The checks of the pupil's class. */
    private static List<JsonObject> checksOf(Store store, JsonObject student) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject assess : store.where("dailyHealthAssess", "schoolId", str(student, "schoolId"))) {
            if (assess.getAsJsonArray("classIds").contains(new JsonPrimitive(str(student, "classId")))) {
                list.add(assess);
            }
        }
        return list;
    }

    private static List<JsonObject> answersOf(Store store, String assessId, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject answer : store.where("dailyHealthAnswers", "assessId", assessId)) {
            if (studentId.equals(str(answer, "studentId"))) {
                list.add(answer);
            }
        }
        return list;
    }

    private static JsonObject answerOf(Store store, String assessId, String studentId, String date) {
        for (JsonObject answer : answersOf(store, assessId, studentId)) {
            if (date.equals(str(answer, "date"))) {
                return answer;
            }
        }
        return null;
    }

    private static String today() {
        return LocalDate.now().format(DAY);
    }

    private static boolean inPeriod(JsonObject assess, String date) {
        return str(assess, "startDate").compareTo(date) <= 0 && date.compareTo(str(assess, "endDate")) <= 0;
    }

    private static boolean daily(JsonObject assess) {
        return !"0".equals(str(assess, "canRepeat"));
    }

    /**
     * Unfinished: a once-only check not answered yet, a daily one not answered today while it runs
     * (or never answered once it has ended). The rest are finished.
     */
    private static boolean unfinished(Store store, JsonObject assess, String studentId) {
        List<JsonObject> answers = answersOf(store, str(assess, "assessId"), studentId);
        if (daily(assess) && inPeriod(assess, today())) {
            return answerOf(store, str(assess, "assessId"), studentId, today()) == null;
        }
        return answers.isEmpty();
    }

    private static JsonObject dailyList(Store store, Request r, boolean finished) {
        JsonObject student = student(store, r);
        if (student == null) {
            return fail("学生不存在");
        }
        String studentId = str(student, "studentId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject assess : checksOf(store, student)) {
            if (unfinished(store, assess, studentId) == finished) {
                continue;
            }
            List<JsonObject> answers = answersOf(store, str(assess, "assessId"), studentId);
            String chooseDate;
            if (daily(assess) || !finished) {
                // the day to fill in: today while the check runs, else its last day
                chooseDate = inPeriod(assess, today()) ? today()
                        : today().compareTo(str(assess, "startDate")) < 0 ? str(assess, "startDate") : str(assess, "endDate");
            } else {
                chooseDate = str(answers.get(answers.size() - 1), "date");
            }
            JsonObject row = new JsonObject();
            for (String key : new String[]{"assessId", "evalModelId", "evalTeacherId", "name", "creatorName", "canRepeat"}) {
                row.addProperty(key, str(assess, key));
            }
            row.addProperty("date", daily(assess) ? chooseDate : str(assess, "startDate") + "-" + str(assess, "endDate"));
            row.addProperty("chooseDate", chooseDate);
            row.addProperty("flag", finished ? "detail" : inPeriod(assess, today()) ? "canWrite" : "noWrite");
            rows.add(row);
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, r, PAGE_SIZE)) {
            list.add(row);
        }
        return ok(LoginApi.list(list));
    }

    /**
     * A check's questions for a day with the pupil's answers; flag canWrite (may be answered),
     * canEdit (answered, may be changed), and for a day outside the check or still to come
     * noWrite (not answered) or detail (answered, to read).
     */
    private static JsonObject dailyDetail(Store store, Request r) {
        JsonObject student = student(store, r);
        JsonObject assess = store.find("dailyHealthAssess", "assessId", r.get("assessId"));
        if (student == null || assess == null) {
            return fail("问卷不存在");
        }
        String date = r.get("date");
        JsonObject answer = answerOf(store, str(assess, "assessId"), str(student, "studentId"), date);
        boolean open = inPeriod(assess, date) && date.compareTo(today()) <= 0;
        JsonArray list = new JsonArray();
        for (JsonElement q : assess.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("evalContentId", str(question, "evalContentId"));
            item.addProperty("name", str(question, "name"));
            item.addProperty("qsType", str(question, "qsType"));
            item.addProperty("items", question.getAsJsonArray("items").toString());
            String result = "";
            if (answer != null) {
                for (JsonElement a : answer.getAsJsonArray("answers")) {
                    if (str(question, "evalContentId").equals(str(a.getAsJsonObject(), "evalContentId"))) {
                        result = str(a.getAsJsonObject(), "result");
                    }
                }
            }
            item.addProperty("result", result);
            list.add(item);
        }
        JsonObject data = LoginApi.list(list);
        data.addProperty("name", str(assess, "name"));
        data.addProperty("guide", str(assess, "guide"));
        data.addProperty("date", date);
        data.addProperty("commitTime", str(answer, "commitTime"));
        data.addProperty("userName", str(student, "studentName"));
        data.addProperty("flag", open ? (answer == null ? "canWrite" : "canEdit") : answer == null ? "noWrite" : "detail");
        return ok(data);
    }

    /** Keeps the pupil's answers of a check for a day (replacing earlier ones); every question needs one. */
    private static JsonObject saveDaily(Store store, Request r) {
        JsonObject student = student(store, r);
        JsonObject assess = store.find("dailyHealthAssess", "assessId", r.get("assessId"));
        if (student == null || assess == null) {
            return fail("问卷不存在");
        }
        String date = r.get("date");
        if (date.compareTo(today()) > 0) {
            return fail("还没到提交时间，请到当天再来提交");
        }
        if (!inPeriod(assess, date)) {
            return fail("问卷已结束，不能填写");
        }
        JsonArray given;
        try {
            given = JsonParser.parseString(r.get("data")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        JsonArray answers = new JsonArray();
        for (JsonElement q : assess.getAsJsonArray("questions")) {
            String id = str(q.getAsJsonObject(), "evalContentId");
            String result = "";
            for (JsonElement g : given) {
                if (id.equals(str(g.getAsJsonObject(), "evalContentId"))) {
                    result = str(g.getAsJsonObject(), "result");
                }
            }
            if (result.trim().isEmpty()) {
                return fail("有答案为空，请填写~");
            }
            JsonObject a = new JsonObject();
            a.addProperty("evalContentId", id);
            a.addProperty("result", result);
            answers.add(a);
        }
        JsonObject answer = answerOf(store, str(assess, "assessId"), str(student, "studentId"), date);
        if (answer == null) {
            answer = new JsonObject();
            answer.addProperty("assessId", str(assess, "assessId"));
            answer.addProperty("studentId", str(student, "studentId"));
            answer.addProperty("date", date);
            store.table("dailyHealthAnswers").add(answer);
        }
        answer.addProperty("commitTime", LocalDateTime.now().format(MINUTE));
        answer.add("answers", answers);
        return ok(new JsonObject());
    }

    /** One state a day of the month: 1 answered, 0 due and not answered, 2 nothing due. */
    private static JsonObject dailyCalendar(Store store, Request r) {
        JsonObject student = student(store, r);
        JsonObject assess = store.find("dailyHealthAssess", "assessId", r.get("assessId"));
        YearMonth month;
        try {
            month = YearMonth.parse(r.get("yearAndMonth"), DateTimeFormatter.ofPattern("yyyy.MM"));
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        if (student == null || assess == null) {
            return fail("问卷不存在");
        }
        JsonArray list = new JsonArray();
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            String date = month.atDay(day).format(DAY);
            JsonObject state = new JsonObject();
            state.addProperty("status", answerOf(store, str(assess, "assessId"), str(student, "studentId"), date) != null ? "1"
                    : inPeriod(assess, date) && date.compareTo(today()) <= 0 ? "0" : "2");
            list.add(state);
        }
        JsonObject data = LoginApi.list(list);
        data.addProperty("name", str(assess, "name"));
        data.addProperty("guide", str(assess, "guide"));
        data.addProperty("date", str(assess, "startDate") + "-" + str(assess, "endDate"));
        return ok(data);
    }

    // ------------------------------------------------------------------ health reports

    /** The pupil's temperature checks, newest first, a page at a time, grouped by month. */
    private static JsonObject healthReports(Store store, Request r) {
        List<JsonObject> checks = store.where("healthChecks", "studentId", r.get("studentId"));
        checks.sort((a, b) -> str(b, "checkTime").compareTo(str(a, "checkTime")));
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (JsonObject check : page(checks, r, HEALTH_PAGE_SIZE)) {
            String time = str(check, "checkTime");
            String month = time.substring(0, 4) + "年" + time.substring(5, 7) + "月";
            if (group == null || !month.equals(str(group, "dateTime"))) {
                group = new JsonObject();
                group.addProperty("dateTime", month);
                group.add("list", new JsonArray());
                groups.add(group);
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"checkTime", "typeId", "typeName", "checkState", "temp"}) {
                item.addProperty(key, str(check, key));
            }
            String temp = str(check, "temp");
            item.addProperty("tempState", temp.isEmpty() ? "2" : new BigDecimal(temp).compareTo(FEVER) >= 0 ? "1" : "0");
            group.getAsJsonArray("list").add(item);
        }
        JsonObject data = new JsonObject();
        data.add("healthList", groups);
        return ok(data);
    }

    /** The physical tests the class took, newest first. */
    private static JsonObject physicalReports(Store store, Request r) {
        JsonArray list = new JsonArray();
        List<JsonObject> reports = store.where("physicalReports", "schoolId", r.get("schoolId"));
        reports.sort((a, b) -> str(b, "grade").compareTo(str(a, "grade")));
        for (JsonObject report : reports) {
            if (report.getAsJsonArray("classIds").contains(new JsonPrimitive(r.get("classId")))) {
                JsonObject item = new JsonObject();
                item.addProperty("grade", str(report, "grade"));
                item.addProperty("name", str(report, "name"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("reportList", list);
        return ok(data);
    }

    /** 优秀 from 90, 良好 from 80, 及格 from 60, else 不及格. */
    private static String level(BigDecimal score) {
        return score.compareTo(BigDecimal.valueOf(90)) >= 0 ? "优秀" : score.compareTo(BigDecimal.valueOf(80)) >= 0 ? "良好"
                : score.compareTo(BigDecimal.valueOf(60)) >= 0 ? "及格" : "不及格";
    }

    /**
     * A pupil's physical test: the standard score is the items' scores weighted by their weights
     * (per cent), the total adds the extra points; grades follow the national standard's levels.
     */
    private static JsonObject physicalReport(Store store, Request r) {
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        JsonObject scores = null;
        for (JsonObject s : store.where("physicalScores", "studentId", r.get("studentId"))) {
            if (r.get("grade").equals(str(s, "grade"))) {
                scores = s;
            }
        }
        if (student == null || scores == null) {
            return fail("暂无体质健康报告");
        }
        BigDecimal standard = BigDecimal.ZERO;
        BigDecimal plus = BigDecimal.ZERO;
        JsonArray items = new JsonArray();
        for (JsonElement e : scores.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            BigDecimal score = new BigDecimal(str(item, "score"));
            BigDecimal extra = new BigDecimal(str(item, "plusScore"));
            standard = standard.add(score.multiply(new BigDecimal(str(item, "weight"))).divide(BigDecimal.valueOf(100)));
            plus = plus.add(extra);
            JsonObject row = new JsonObject();
            row.addProperty("name", str(item, "name"));
            row.addProperty("scoreResult", str(item, "scoreResult"));
            row.addProperty("score", str(item, "score"));
            row.addProperty("scoreGrade", level(score));
            row.addProperty("plusScore", str(item, "plusScore"));
            items.add(row);
        }
        standard = standard.setScale(1, RoundingMode.HALF_UP);
        BigDecimal total = standard.add(plus);
        JsonObject cls = store.find("classes", "classId", str(student, "classId"));
        JsonObject data = new JsonObject();
        data.addProperty("stuName", str(student, "studentName"));
        data.addProperty("stuSex", str(student, "studentSex"));
        data.addProperty("stuCode", str(student, "studentCode"));
        data.addProperty("stuClass", str(cls, "className"));
        data.addProperty("headUrl", str(student, "studentHeadUrl"));
        data.addProperty("standardScore", standard.toPlainString());
        data.addProperty("totalScore", total.toPlainString());
        data.addProperty("totalGrade", level(total));
        data.add("itemList", items);
        return ok(data);
    }

    /** The address of the school's health-keeper page for the pupil and parent. */
    private static JsonObject healthKeeper(LocalServer server, Store store, Request r) {
        JsonObject keeper = store.find("healthKeepers", "schoolId", r.get("schoolId"));
        if (keeper == null) {
            return fail("学校暂未开通健康管家");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", server.url() + str(keeper, "homePath") + "?studentId=" + r.get("studentId")
                + "&parentId=" + r.get("parentId"));
        return ok(data);
    }
}
