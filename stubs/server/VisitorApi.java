package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Insurance and visitors. Insurance: the school's plan and what to know, orders created unpaid
 * from the form ("insuranceOrders"), listed by the pupil newest first, paid only through a wallet
 * (none answers here, so an order stays unpaid or is cancelled), surrendered. Visitors: the
 * visit's teacher and type, visits of the parent's login ("visitors") grouped by month, their
 * detail and credential, undo of a pending visit, the frequent visitors ("visitorRegulars") and
 * the QR codes of both, refreshed on request; face pictures are kept as uploaded.
 */
final class VisitorApi {

    private static final int PAGE_SIZE = 10;
    /** order states: 0 unpaid, 1 paid and waiting, 2 underwriting failed, 3 surrender in progress, 4 surrendered, 5 in force, 6 expired */
    private static final String UNPAID = "0";

    private VisitorApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        // the plans' pages: the intro on the H5 site (under /StudyTeach) and what to know; the
        // insurance screen's own intro page shows the first plan
        JsonObject firstPlan = store.table("insurancePlans").get(0).getAsJsonObject();
        server.onPage("/StudyTeach/file/app/cpicXpx.html", r -> planIntroPage(store, firstPlan, r));
        for (JsonElement e : store.table("insurancePlans")) {
            JsonObject plan = e.getAsJsonObject();
            server.onPage("/StudyTeach" + str(plan, "introPath"), r -> planIntroPage(store, plan, r));
            for (JsonElement page : plan.getAsJsonArray("needKnow")) {
                JsonObject p = page.getAsJsonObject();
                server.onPage(str(p, "path"), r -> Pages.page(str(p, "title"), "<h3>" + Pages.esc(str(p, "title")) + "</h3><p>"
                        + Pages.esc(str(p, "content")) + "</p>", null));
            }
        }
        server.on("parent/prtCpicZhuyeV634", r -> insuranceHome(store, r));
        server.on("parent/prtCpicNeedKnowListV460", r -> needKnow(server, store, r));
        server.on("parent/prtStuInsuranceV460", r -> planPage(store, r));
        server.on("parent/prtCpicSaveV460", r -> saveOrder(store, r));
        server.on("parent/prtCpicListV460", r -> orderList(store, r));
        server.on("parent/prtCpicDetailV460", r -> orderDetail(store, r));
        server.on("parent/prtCpicPayV460", r -> payOrder(store, r));
        server.on("parent/prtCpicCancelPayV460", r -> cancelOrder(store, r));
        server.on("parent/prtCpicBackPolV460", r -> surrender(store, r));

        server.on("parent/prtFaceEntryFlagV620", r -> faceEntryFlag(store, r));
        server.on("parent/prtVisitorObjAndTypeV620", r -> objAndType(store, r));
        server.on("parent/prtSearchTeacherV620", r -> searchTeacher(store, r));
        server.on("resource/getFaceInfoV600", r -> saveFace(store, r));
        server.on("resource/resSaveVisitorV620", r -> saveVisit(store, r));
        server.on("parent/prtVisitorListV620", r -> visitList(store, r));
        server.on("resource/getVisitorDetailV620", r -> visitDetail(store, r));
        server.on("parent/prtVisitorUndoV620", r -> undoVisit(store, r));
        server.on("resource/resVisitorFrequenterV620", r -> credential(store, r));
        server.on("resource/resVisitorRefreshQrcodeV620", r -> refreshQrcode(store, r));
    }

    // ------------------------------------------------------------------ insurance

    private static JsonObject plan(Store store, String schoolId, String planCode) {
        for (JsonObject p : store.where("insurancePlans", "schoolId", schoolId)) {
            if (planCode == null || planCode.equals(str(p, "planCode"))) {
                return p;
            }
        }
        return null;
    }

    /** The order's state as of today: a paid order starts on its first day and expires after its last. */
    private static String orderStatus(JsonObject order) {
        String status = str(order, "status");
        String today = today();
        if (("1".equals(status) || "5".equals(status)) && str(order, "endDate").compareTo(today) < 0) {
            return "6";
        }
        if ("1".equals(status) && str(order, "effDate").compareTo(today) <= 0) {
            return "5";
        }
        return status;
    }

    private static List<JsonObject> ordersOf(Store store, String studentId) {
        List<JsonObject> orders = store.where("insuranceOrders", "studentId", studentId);
        orders.sort(Comparator.comparing((JsonObject o) -> str(o, "createDate")).reversed());
        return orders;
    }

    /** The pupil's order that still counts (unpaid, waiting, failed, in surrender or in force), newest first. */
    private static JsonObject currentOrder(Store store, String studentId) {
        for (JsonObject o : ordersOf(store, studentId)) {
            String status = orderStatus(o);
            if (!"4".equals(status) && !"6".equals(status)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject insuranceHome(Store store, Request r) {
        JsonObject plan = plan(store, r.get("schoolId"), null);
        if (plan == null) {
            return fail("学校暂未开通学生保险");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", str(plan, "banner"));
        data.addProperty("planCode", str(plan, "planCode"));
        data.addProperty("insuranceDay", str(plan, "insuranceDay"));
        JsonObject order = currentOrder(store, r.get("studentId"));
        data.addProperty("id", order == null ? "" : str(order, "id"));
        data.addProperty("status", order == null ? "" : orderStatus(order));
        return ok(data);
    }

    private static JsonObject needKnow(LocalServer server, Store store, Request r) {
        JsonObject plan = plan(store, r.get("schoolId"), r.get("planCode"));
        if (plan == null) {
            return fail("保险方案不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : plan.getAsJsonArray("needKnow")) {
            JsonObject item = new JsonObject();
            item.addProperty("title", str(e.getAsJsonObject(), "title"));
            item.addProperty("url", server.url() + str(e.getAsJsonObject(), "path"));
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    /** The insurer's page of the school's plan, opened from the intro screen's insure button. */
    private static JsonObject planPage(Store store, Request r) {
        JsonObject plan = plan(store, r.get("schoolId"), null);
        if (plan == null || store.find("students", "studentId", r.get("studentId")) == null) {
            return fail("学校暂未开通学生保险");
        }
        JsonObject data = new JsonObject();
        data.addProperty("urlFlag", "");
        data.addProperty("linkUrl", str(plan, "introPath") + "?studentId=" + r.get("studentId") + "&classId=" + r.get("classId"));
        return ok(data);
    }

    /**
     * The plan's page for the pupil the query names: the plan, its premium and cover, the pupil and
     * their class, the pupil's policy in force if any, and links to what to know.
     */
    private static String planIntroPage(Store store, JsonObject plan, Request r) {
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        StringBuilder body = new StringBuilder("<h3>").append(Pages.esc(str(plan, "planName"))).append("</h3><p>")
                .append(Pages.esc(str(plan, "intro"))).append("</p><p>保费：").append(Pages.esc(str(plan, "premium"))).append(" 元</p>");
        if (student != null) {
            JsonObject cls = store.find("classes", "classId", r.get("classId"));
            body.append("<p>被保人：").append(Pages.esc(str(student, "studentName")))
                    .append(cls == null ? "" : "（" + Pages.esc(str(cls, "className")) + "）").append("</p>");
            JsonObject order = currentOrder(store, str(student, "studentId"));
            body.append("<p>").append(order != null && "5".equals(orderStatus(order)) ? "已投保，保障期 " + Pages.esc(str(order, "effDate"))
                    + " 至 " + Pages.esc(str(order, "endDate")) : order != null ? "投保办理中" : "尚未投保").append("</p>");
        }
        for (JsonElement e : plan.getAsJsonArray("needKnow")) {
            body.append("<p><a href=\"").append(Pages.esc(str(e.getAsJsonObject(), "path"))).append("\">")
                    .append(Pages.esc(str(e.getAsJsonObject(), "title"))).append("</a></p>");
        }
        return Pages.page(str(plan, "planName"), body.toString(), null);
    }

    private static JsonObject saveOrder(Store store, Request r) {
        JsonObject plan = plan(store, r.get("schoolId"), r.get("planCode"));
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (plan == null || student == null) {
            return fail("保险方案不存在");
        }
        for (String field : new String[]{"policyName", "policyCardId", "policyPhone", "insurerName", "insurerCardId", "effDate", "endDate"}) {
            if (r.get(field).trim().isEmpty()) {
                return fail("投保信息不完整");
            }
        }
        if (!r.get("insurerCardId").trim().matches("\\d{17}[0-9Xx]|\\d{15}")) {
            return fail("被保人身份证号格式不正确");
        }
        if (currentOrder(store, r.get("studentId")) != null) {
            return fail("该学生已有保单，请勿重复投保");
        }
        String id = store.newId();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("schoolId", r.get("schoolId"));
        order.addProperty("studentId", r.get("studentId"));
        order.addProperty("planCode", str(plan, "planCode"));
        order.addProperty("planName", str(plan, "planName"));
        order.addProperty("planLines", str(plan, "premium"));
        order.addProperty("policyName", r.get("policyName").trim());
        order.addProperty("policyCardId", r.get("policyCardId").trim());
        order.addProperty("policyPhone", r.get("policyPhone").trim());
        order.addProperty("policyEmail", r.get("policyEmail").trim());
        order.addProperty("insurerName", r.get("insurerName").trim());
        order.addProperty("insurerCardId", r.get("insurerCardId").trim().toUpperCase(Locale.US));
        order.addProperty("effDate", r.get("effDate"));
        order.addProperty("endDate", r.get("endDate"));
        order.addProperty("orderNo", "CP" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + id);
        order.addProperty("polNo", "");
        order.addProperty("createDate", now());
        order.addProperty("orderPayDate", "");
        order.addProperty("status", UNPAID);
        store.table("insuranceOrders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return ok(data);
    }

    private static JsonObject orderList(Store store, Request r) {
        List<JsonObject> orders = ordersOf(store, r.get("studentId"));
        int page = Math.max(1, r.getInt("pageIndex", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(orders.size(), page * PAGE_SIZE); i++) {
            JsonObject o = orders.get(i);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "planName", "policyName", "polNo", "createDate"}) {
                row.addProperty(key, str(o, key));
            }
            row.addProperty("status", orderStatus(o));
            list.add(row);
        }
        return ok(LoginApi.list(list));
    }

    private static JsonObject order(Store store, Request r) {
        JsonObject order = store.find("insuranceOrders", "id", r.get("id"));
        return order != null && r.get("schoolId").equals(str(order, "schoolId")) ? order : null;
    }

    private static JsonObject orderDetail(Store store, Request r) {
        JsonObject order = order(store, r);
        if (order == null) {
            return fail("保单不存在");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"planName", "policyName", "insurerName", "planLines", "effDate", "endDate",
                "polNo", "orderPayDate", "orderNo", "createDate"}) {
            data.addProperty(key, str(order, key));
        }
        data.addProperty("status", orderStatus(order));
        return ok(data);
    }

    /** The order string a wallet pays; paying happens in the wallet, so the order stays unpaid here. */
    private static JsonObject payOrder(Store store, Request r) {
        JsonObject order = order(store, r);
        if (order == null || !UNPAID.equals(str(order, "status"))) {
            return fail("订单不存在或已支付");
        }
        String biz = "{\"out_trade_no\":\"" + str(order, "orderNo") + "\",\"total_amount\":\"" + str(order, "planLines")
                + "\",\"subject\":\"" + str(order, "planName") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        order.addProperty("payAskTime", now());
        JsonObject data = new JsonObject();
        // The order string has sign_type=RSA2 but no sign parameter, and Alipay's app payment
        // requires one, so a real Alipay wallet will not accept this string.
        data.addProperty("askString", "app_id=" + str(plan(store, str(order, "schoolId"), str(order, "planCode")), "payAppId")
                + "&biz_content=" + java.net.URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + java.net.URLEncoder.encode(now(), StandardCharsets.UTF_8) + "&version=1.0");
        return ok(data);
    }

    /** A payment that failed or was given up cancels the unpaid order. */
    private static JsonObject cancelOrder(Store store, Request r) {
        JsonObject order = order(store, r);
        if (order == null || !UNPAID.equals(str(order, "status"))) {
            return fail("订单不存在或已支付");
        }
        store.table("insuranceOrders").remove(order);
        return ok(new JsonObject());
    }

    /** Surrender: an unpaid order is closed at once, a paid one not yet in force goes to the insurer. */
    private static JsonObject surrender(Store store, Request r) {
        JsonObject order = order(store, r);
        String status = order == null ? "" : orderStatus(order);
        if (!UNPAID.equals(status) && !"1".equals(status)) {
            return fail("该保单当前不能退保");
        }
        order.addProperty("status", UNPAID.equals(status) ? "4" : "3");
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ visitors

    private static JsonObject settings(Store store, String schoolId) {
        return store.find("visitorSettings", "schoolId", schoolId);
    }

    /** A teacher by id or by talkId. */
    private static JsonObject teacher(Store store, String idOrTalkId) {
        JsonObject t = store.find("teachers", "teacherId", idOrTalkId);
        return t != null ? t : store.find("teachers", "talkId", idOrTalkId);
    }

    private static JsonObject faceEntryFlag(Store store, Request r) {
        JsonObject settings = settings(store, r.get("schoolId"));
        if (settings == null) {
            return fail("学校暂未开通访客预约");
        }
        JsonObject data = new JsonObject();
        data.addProperty("faceEntryFlag", str(settings, "faceEntryFlag"));
        return ok(data);
    }

    /** The child with its head teacher, the teachers of its class, and the school's visit types. */
    private static JsonObject objAndType(Store store, Request r) {
        JsonObject settings = settings(store, r.get("schoolId"));
        JsonObject student = LoginApi.studentOfTalkId(store, r.get("talkId"));
        if (settings == null || student == null) {
            return fail("学校暂未开通访客预约");
        }
        String classId = str(student, "classId");
        JsonObject head = teacher(store, str(settings.getAsJsonObject("headTeachers"), classId));
        JsonObject obj = new JsonObject();
        obj.addProperty("visitorName", str(student, "studentName"));
        obj.addProperty("classTeacherTalkId", str(head, "talkId"));
        obj.addProperty("classTeacherName", str(head, "teacherName"));
        obj.addProperty("classTeacherPhone", str(head, "phone"));
        JsonArray teachers = new JsonArray();
        for (JsonElement e : store.table("teachers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.getAsJsonArray("classIds").contains(new com.google.gson.JsonPrimitive(classId))) {
                JsonObject row = new JsonObject();
                row.addProperty("visitorPersonId", str(t, "teacherId"));
                row.addProperty("visitorPersonName", str(t, "teacherName"));
                row.addProperty("departmentName", str(t, "course"));
                row.addProperty("phone", str(t, "phone"));
                teachers.add(row);
            }
        }
        obj.add("teacherList", teachers);
        JsonObject data = new JsonObject();
        data.add("objList", obj);
        data.add("typeList", settings.getAsJsonArray("types"));
        return ok(data);
    }

    private static JsonObject searchTeacher(Store store, Request r) {
        String name = r.get("searchParam").trim();
        JsonArray list = new JsonArray();
        for (JsonObject t : store.where("teachers", "schoolId", r.get("schoolId"))) {
            if (!name.isEmpty() && str(t, "teacherName").contains(name)) {
                JsonObject row = new JsonObject();
                row.addProperty("teacherId", str(t, "teacherId"));
                row.addProperty("teacherName", str(t, "teacherName"));
                row.addProperty("teacherPosition", str(t, "course") + "教师");
                row.addProperty("teacherPhone", str(t, "phone"));
                list.add(row);
            }
        }
        return ok(LoginApi.list(list));
    }

    /** A face picture taken on the face-entry screen, kept as the school's face record. */
    private static JsonObject saveFace(Store store, Request r) {
        byte[] picture = r.files.get("picpath");
        if (picture == null || picture.length == 0 || settings(store, r.get("schoolId")) == null) {
            return fail("未检测到人脸照片");
        }
        JsonObject face = new JsonObject();
        face.addProperty("schoolId", r.get("schoolId"));
        face.addProperty("picUrl", store.saveFile(r.fileNames.get("picpath"), picture));
        store.table("visitorFaces").add(face);
        return ok(face);
    }

    /** Registers a visit, or applies again with a revoked one (its id sent back). */
    private static JsonObject saveVisit(Store store, Request r) {
        JsonObject settings = settings(store, r.get("schoolId"));
        JsonObject student = LoginApi.studentOfTalkId(store, r.get("visitorId"));
        JsonObject teacher = teacher(store, r.get("visitObjId"));
        String typeName = "";
        for (JsonElement t : settings == null ? new JsonArray() : settings.getAsJsonArray("types")) {
            if (r.get("visitorTypeId").equals(str(t.getAsJsonObject(), "id"))) {
                typeName = str(t.getAsJsonObject(), "msg");
            }
        }
        if (settings == null || student == null) {
            return fail("学校暂未开通访客预约");
        }
        if (teacher == null) {
            return fail("请选择访问对象");
        }
        if (typeName.isEmpty()) {
            return fail("请选择访问类型");
        }
        if (parseDay(r.get("visitorTime")) == null || r.get("visitorTime").compareTo(today()) < 0) {
            return fail("访问时间不能早于今天");
        }
        JsonObject visit;
        if (r.get("id").isEmpty()) {
            visit = new JsonObject();
            visit.addProperty("id", store.newId());
            visit.addProperty("schoolId", r.get("schoolId"));
            visit.addProperty("talkId", r.get("visitorId"));
            store.table("visitors").add(visit);
        } else {
            visit = store.find("visitors", "id", r.get("id"));
            if (visit == null || !r.get("visitorId").equals(str(visit, "talkId")) || !"5".equals(str(visit, "approvalState"))) {
                return fail("只能重新申请已撤销的预约");
            }
        }
        visit.addProperty("studentName", str(student, "studentName"));
        visit.addProperty("visitorName", r.getUtf8("visitorName"));
        visit.addProperty("visitorPhone", r.get("visitorPhone"));
        visit.addProperty("visitorIdNum", r.get("visitorIdNum"));
        visit.addProperty("visitObjId", r.get("visitObjId"));
        visit.addProperty("teacherName", str(teacher, "teacherName"));
        visit.addProperty("visitObjPhone", str(teacher, "phone"));
        visit.addProperty("visitorTypeId", r.get("visitorTypeId"));
        visit.addProperty("visitorTypeName", typeName);
        visit.addProperty("visitorTime", r.get("visitorTime"));
        visit.addProperty("visitorCause", r.getUtf8("visitorCause"));
        byte[] face = r.files.get("picpath");
        boolean hasFace = face != null && face.length > 0;
        // the record's faceEntry is "0" once a face picture is on file
        visit.addProperty("faceEntry", hasFace ? "0" : "1");
        visit.addProperty("facePic", hasFace ? store.saveFile(r.fileNames.get("picpath"), face) : "");
        visit.addProperty("applyTime", now());
        visit.addProperty("approvalState", "0");
        visit.addProperty("approvalReply", "");
        visit.addProperty("sercurityCode", "");
        visit.addProperty("visitorQrcode", "");
        return ok(new JsonObject());
    }

    /** A visit's approval state as of today: a visit still pending after its day has expired. */
    private static String approvalState(JsonObject visit) {
        String state = str(visit, "approvalState");
        if ("0".equals(state) && str(visit, "visitorTime").substring(0, 10).compareTo(today()) < 0) {
            return "3";
        }
        return state;
    }

    /** The list's state codes: 0 pending, 1 agreed, 2 refused, 3 revoked, 4 expired. */
    private static String listState(String approvalState) {
        switch (approvalState) {
            case "5":
                return "3";
            case "3":
                return "4";
            default:
                return approvalState;
        }
    }

    private static JsonObject visitList(Store store, Request r) {
        if (settings(store, r.get("schoolId")) == null) {
            return fail("学校暂未开通访客预约");
        }
        List<JsonObject> visits = store.where("visitors", "talkId", r.get("talkId"));
        visits.sort(Comparator.comparing((JsonObject v) -> str(v, "visitorTime")).reversed());
        int page = Math.max(1, r.getInt("pageIndex", 1));
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(visits.size(), page * PAGE_SIZE); i++) {
            JsonObject v = visits.get(i);
            String time = v.get("visitorTime").getAsString();
            String month = time.substring(0, 4) + "年" + time.substring(5, 7) + "月";
            if (group == null || !month.equals(str(group, "time"))) {
                group = new JsonObject();
                group.addProperty("time", month);
                group.add("visitorList", new JsonArray());
                groups.add(group);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(v, "id"));
            row.addProperty("visitorType", str(v, "visitorTypeName"));
            row.addProperty("visitorTime", time);
            row.addProperty("applyTime", str(v, "applyTime"));
            row.addProperty("visitorCause", str(v, "visitorCause"));
            row.addProperty("inviteFlag", "");
            row.addProperty("state", listState(approvalState(v)));
            group.getAsJsonArray("visitorList").add(row);
        }
        JsonObject regular = store.find("visitorRegulars", "talkId", r.get("talkId"));
        JsonObject data = LoginApi.list(groups);
        data.addProperty("regularFlag", regular == null ? "1" : "0");
        data.addProperty("regularName", str(regular, "regularName"));
        data.addProperty("regularPhone", str(regular, "regularPhone"));
        return ok(data);
    }

    private static JsonObject visit(Store store, Request r) {
        JsonObject visit = store.find("visitors", "id", r.get("id"));
        return visit != null && r.get("schoolId").equals(str(visit, "schoolId")) ? visit : null;
    }

    /** The credential on the visit's day: 0 valid that day, 1 after it, 2 before it. */
    private static String credentialState(String day) {
        int c = day.substring(0, 10).compareTo(today());
        return c == 0 ? "0" : c < 0 ? "1" : "2";
    }

    private static JsonObject visitDetail(Store store, Request r) {
        JsonObject visit = visit(store, r);
        if (visit == null || !r.get("talkId").equals(str(visit, "talkId"))) {
            return fail("预约不存在或已撤销");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "schoolId", "visitorName", "visitorPhone", "visitorIdNum", "teacherName",
                "visitorTypeName", "visitorTypeId", "visitorTime", "visitorCause", "approvalReply", "faceEntry",
                "visitObjId", "visitObjPhone", "studentName"}) {
            data.addProperty(key, str(visit, key));
        }
        data.addProperty("approvalState", approvalState(visit));
        data.addProperty("credentialState", credentialState(str(visit, "visitorTime")));
        data.addProperty("inviteFlag", "");
        return ok(data);
    }

    /** Undo: a visit not yet decided is taken back and removed. */
    private static JsonObject undoVisit(Store store, Request r) {
        JsonObject visit = visit(store, r);
        if (visit == null || !"0".equals(approvalState(visit))) {
            return fail("该预约已处理，不能撤销");
        }
        store.table("visitors").remove(visit);
        return ok(new JsonObject());
    }

    /**
     * The pass to and from school: type "1" a visit's (only once it is agreed), type "0" the
     * frequent visitor's of the parent's login. A pass without a code gets one now.
     */
    private static JsonObject credential(Store store, Request r) {
        JsonObject pass = pass(store, r, r.get("type"));
        if (pass == null) {
            return fail("暂无进离校凭证");
        }
        if (str(pass, "sercurityCode").isEmpty()) {
            String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
            pass.addProperty("sercurityCode", code);
            newPicture(store, pass);
        }
        JsonObject teacher = teacher(store, str(pass, "visitObjId"));
        JsonObject data = new JsonObject();
        data.addProperty("id", str(pass, "id"));
        data.addProperty("visitorName", "0".equals(r.get("type")) ? str(pass, "regularName") : str(pass, "visitorName"));
        data.addProperty("teacherName", str(teacher, "teacherName"));
        data.addProperty("teacherPhone", str(teacher, "phone"));
        data.addProperty("visitorTypeName", str(pass, "visitorTypeName"));
        data.addProperty("startTime", "0".equals(r.get("type")) ? str(pass, "startTime") : str(pass, "visitorTime"));
        data.addProperty("endTime", "0".equals(r.get("type")) ? str(pass, "endTime") : str(pass, "visitorTime"));
        data.addProperty("sercurityCode", str(pass, "sercurityCode"));
        data.addProperty("visitorQrcode", str(pass, "visitorQrcode"));
        return ok(data);
    }

    private static JsonObject pass(Store store, Request r, String type) {
        if ("0".equals(type) || r.get("id").isEmpty()) {
            JsonObject regular = store.find("visitorRegulars", "talkId", r.get("talkId"));
            return regular != null && r.get("schoolId").equals(str(regular, "schoolId")) ? regular : null;
        }
        JsonObject visit = visit(store, r);
        return visit != null && r.get("talkId").equals(str(visit, "talkId")) && "1".equals(approvalState(visit)) ? visit : null;
    }

    private static JsonObject refreshQrcode(Store store, Request r) {
        JsonObject pass = pass(store, r, r.get("id").isEmpty() ? "0" : "1");
        if (pass == null) {
            return fail("暂无进离校凭证");
        }
        newPicture(store, pass);
        JsonObject data = new JsonObject();
        data.addProperty("visitorQrcode", str(pass, "visitorQrcode"));
        return ok(data);
    }

    /** A new picture of the pass's code, which stays as it is; the old picture is dropped. */
    private static void newPicture(Store store, JsonObject pass) {
        store.files.remove(str(pass, "visitorQrcode"));
        String code = str(pass, "sercurityCode");
        pass.addProperty("visitorQrcode", store.saveFile("qrcode_" + code + ".png", codePicture(code)));
    }

    /** A black-on-white picture of the code: 24 bits of it as a 6x4 grid of squares inside a frame. */
    private static byte[] codePicture(String code) {
        int bits = Integer.parseInt(code);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // The image is only a grid of the code's low 24 bits, with no QR finder patterns or error
        // correction, so a standard QR code reader cannot decode it.
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 80; x++) {
                boolean frame = x < 4 || y < 4 || x >= 76 || y >= 56;
                int cell = ((y - 6) / 12) * 6 + (x - 4) / 12;
                boolean on = x >= 4 && x < 76 && y >= 6 && y < 54 && (bits >> cell & 1) == 1;
                image.setRGB(x, y, frame || on ? 0x000000 : 0xFFFFFF);
            }
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Days as the app writes them, e.g. "2025.03.18": text order is day order. */
    private static String today() {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static Date parseDay(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        format.setLenient(false);
        try {
            return text.length() < 10 ? null : format.parse(text.substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
    }

}
