package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.LocalServer.okV1;
import static server.Store.str;

/**
 * Attendance, in/out of school and pupil leave.
 * <p>
 * Table "attendance" holds a pupil's attendance records: "class" ones (a class period, its status
 * entered by the teacher) and "gate" ones (a swipe at the school gate, direction "0" in, "1" out).
 * A gate swipe is judged against the school's "attendanceRules" (a slot per direction: in by its
 * end time, out from its start time); a slot without a swipe is missing once it is over, or on
 * leave when an approved leave of the pupil covers it. Day lists are paged ten days a page; the
 * week view and the term statistics are computed from the gate records, the rules, the "terms"
 * and the "leaves". Records are "unread" until the parent has seen them in a list, the week view,
 * the statistics or a detail.
 * <p>
 * Table "leaves" holds leave requests with their approval chain (nodes of teachers; one decision
 * a node) and copied teachers; "approve" is 1 pending, 2 agreed, 3 refused, 4 ended early. A leave
 * is "unread" while a teacher's decision is not yet seen in its detail.
 */
final class AttendanceApi {

    /** Days of attendance a page, as the day lists page. */
    private static final int DAY_PAGE = 10;
    /** Leaves a page of the leave list. */
    private static final int LEAVE_PAGE = 10;

    private static final String NOT_STARTED = "0";
    private static final String LATE = "1";
    private static final String NORMAL = "2";
    private static final String EARLY = "3";
    private static final String MISSING = "7";
    private static final String ON_LEAVE = "8";
    /** The statuses the week view and the statistics count, in the order they show. */
    private static final String[] COUNTED = {NORMAL, LATE, EARLY, MISSING, ON_LEAVE};
    private static final Map<String, String> STATUS_NAMES = Map.of(NOT_STARTED, "未开始", LATE, "迟到",
            NORMAL, "正常", EARLY, "早退", MISSING, "缺卡", ON_LEAVE, "请假");
    private static final String[] APPROVE_NAMES = {"", "待审批", "已同意", "已拒绝", "已销假"};
    private static final String[] WEEK_NAMES = {"一", "二", "三", "四", "五", "六", "日"};

    private static final DateTimeFormatter LEAVE_TIME = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private AttendanceApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        for (JsonElement e : store.table("attendance")) {
            String picture = str(e.getAsJsonObject(), "picture");
            if (!picture.isEmpty()) {
                store.files.put(picture, PhotoApi.png(48, 64, 0x8D6E63));
            }
        }
        server.on("parent/prtCheckListV460", r -> dayList(store, r, ""));
        server.on("parent/prtCheckListV641", r -> dayList(store, r, r.get("flag")));
        server.on("parent/checkDetailV634", r -> recordDetail(store, r));
        server.on("parent/chkPassDetailV634", r -> gateDayDetail(store, r));
        server.on("/api/campus-attendance/v1/data/parent/getHome", r -> unreadCounts(store, pupil(server, store, r)));
        server.on("/api/campus-attendance/v1/data/parent/getCurWeekDetail", r -> week(store, pupil(server, store, r)));
        server.on("/api/campus-attendance/v1/data/parent/getStatistical", r -> statistics(store, pupil(server, store, r), r));
        server.on("/api/tms-data-center/v1/base/common/getCurGradeAndTerm", r -> currentTerm(store, pupil(server, store, r)));

        server.on("teacher/getLeaveTypesV460", r -> leaveTypes(store, r));
        server.on("leave/parent/triggerAutoLeaveTimeV460", r -> defaultLeaveTimes(store, r));
        server.on("resource/getDefaultApproveListV480", r -> defaultApprovers(store, r));
        server.on("parent/clsTeacherListV460", r -> ok(LoginApi.list(classTeachers(store, r.get("classId")))));
        server.on("parent/myLeaveApplyV480", r -> applyForLeave(store, r));
        server.on("leave/parent/getStudentLeaveListV460", r -> leaveList(store, r));
        server.on("resource/myApproveDetailV634", r -> leaveDetail(store, r));
        server.on("parent/leaveTerminateV460", r -> terminateLeave(store, r));
    }

    // ---- attendance by day ----

    /** The pupil's records grouped by day, newest day first; flag "1" only class periods, "0" only the gate. */
    private static JsonObject dayList(Store store, Request r, String flag) {
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (student == null || !str(student, "schoolId").equals(r.get("schoolId"))) {
            return fail("学生不存在");
        }
        Map<String, List<JsonObject>> days = new LinkedHashMap<>();
        for (JsonObject record : sortedRecords(store, str(student, "studentId"))) {
            String kind = str(record, "kind");
            if (flag.equals("1") && !kind.equals("class") || flag.equals("0") && !kind.equals("gate")) {
                continue;
            }
            days.computeIfAbsent(str(record, "checkDate"), d -> new ArrayList<>()).add(record);
        }
        List<String> dates = new ArrayList<>(days.keySet());
        dates.sort((a, b) -> b.compareTo(a));
        JsonArray list = new JsonArray();
        for (String date : page(dates, r.getInt("pageIndex", 1), DAY_PAGE)) {
            JsonArray checkList = new JsonArray();
            int abnormal = 0;
            for (JsonObject record : days.get(date)) {
                JsonObject child = child(store, record);
                if (!str(child, "status").equals("1")) {
                    abnormal++;
                }
                checkList.add(child);
                record.addProperty("unread", false);
            }
            JsonObject day = new JsonObject();
            day.addProperty("checkDate", date);
            day.addProperty("statistics", "正常" + (checkList.size() - abnormal) + "次"
                    + (abnormal > 0 ? "，异常" + abnormal + "次" : ""));
            day.add("checkList", checkList);
            list.add(day);
        }
        return ok(LoginApi.list(list));
    }

    /** One record as the lists and the detail show it; a gate swipe is judged against its slot. */
    private static JsonObject child(Store store, JsonObject record) {
        JsonObject student = store.find("students", "studentId", str(record, "studentId"));
        JsonObject child = new JsonObject();
        child.addProperty("chkStudentId", str(record, "chkStudentId"));
        child.addProperty("studentName", str(student, "studentName"));
        child.addProperty("checkTime", str(record, "checkTime"));
        child.addProperty("thermometer", str(record, "thermometer"));
        child.addProperty("isThermometerNormal", str(record, "isThermometerNormal"));
        child.addProperty("receiverImg", str(record, "picture"));
        if (str(record, "kind").equals("gate")) {
            JsonObject rule = ruleOf(store, record);
            String status = rule == null ? NORMAL : swipeStatus(rule, record);
            child.addProperty("passFlag", "1");
            child.addProperty("checkType", rule == null ? direction(record) : str(rule, "timeTypeName"));
            child.addProperty("checkStatus", STATUS_NAMES.get(status));
            child.addProperty("status", status.equals(NORMAL) ? "1" : "2");
            child.addProperty("teacherName", "");
            child.addProperty("reason", "");
        } else {
            JsonObject teacher = store.find("teachers", "teacherId", str(record, "teacherId"));
            child.addProperty("passFlag", "0");
            child.addProperty("checkType", str(record, "checkType"));
            child.addProperty("checkStatus", str(record, "checkStatus"));
            child.addProperty("status", str(record, "status"));
            child.addProperty("teacherName", str(teacher, "teacherName"));
            child.addProperty("reason", str(record, "reason"));
        }
        return child;
    }

    private static JsonObject recordDetail(Store store, Request r) {
        JsonObject record = store.find("attendance", "chkStudentId", r.get("chkStudentId"));
        if (record == null || !str(record, "schoolId").equals(r.get("schoolId"))) {
            return fail("考勤记录不存在");
        }
        record.addProperty("unread", false);
        JsonObject data = new JsonObject();
        data.add("chkDetail", child(store, record));
        return ok(data);
    }

    /** The gate swipes of the record's day. */
    private static JsonObject gateDayDetail(Store store, Request r) {
        JsonObject record = store.find("attendance", "chkStudentId", r.get("chkStudentId"));
        if (record == null || !str(record, "schoolId").equals(r.get("schoolId"))) {
            return fail("考勤记录不存在");
        }
        JsonArray checkList = new JsonArray();
        for (JsonObject swipe : swipes(store, str(record, "studentId"), str(record, "checkDate"))) {
            JsonObject item = new JsonObject();
            item.addProperty("checkTime", str(swipe, "checkTime"));
            item.addProperty("valType", direction(swipe));
            checkList.add(item);
            swipe.addProperty("unread", false);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("checkType", "进离校");
        detail.addProperty("checkDate", str(record, "checkDate"));
        detail.add("checkList", checkList);
        JsonObject data = new JsonObject();
        data.add("chkDetail", detail);
        return ok(data);
    }

    // ---- in/out of school ----

    /** The pupil the /api/ request's token was issued to. */
    private static JsonObject pupil(LocalServer server, Store store, Request r) {
        String talkId = server.tokenUser(r);
        for (JsonElement p : store.table("parents")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children")) {
                if (str(c.getAsJsonObject(), "talkId").equals(talkId)) {
                    return store.find("students", "studentId", str(c.getAsJsonObject(), "studentId"));
                }
            }
        }
        return null;
    }

    private static JsonObject unreadCounts(Store store, JsonObject student) {
        if (student == null) {
            return failV1("学生不存在");
        }
        int school = 0;
        int cls = 0;
        for (JsonObject record : store.where("attendance", "studentId", str(student, "studentId"))) {
            if (record.has("unread") && record.get("unread").getAsBoolean()) {
                if (str(record, "kind").equals("gate")) {
                    school++;
                } else {
                    cls++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("schoolNoReadNum", school);
        data.addProperty("classNoReadNum", cls);
        return okV1(data);
    }

    /** This week, Monday to Sunday: each day's status and slots, and the counts of the days so far. */
    private static JsonObject week(Store store, JsonObject student) {
        if (student == null) {
            return failV1("学生不存在");
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDate monday = now.toLocalDate().with(DayOfWeek.MONDAY);
        JsonObject term = term(store, str(student, "schoolId"), now.toLocalDate());
        List<JsonObject> rules = store.where("attendanceRules", "schoolId", str(student, "schoolId"));
        Map<String, Integer> counts = new LinkedHashMap<>();
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            LocalDate date = monday.plusDays(i);
            JsonObject day = new JsonObject();
            day.addProperty("weekName", WEEK_NAMES[i]);
            day.addProperty("day", String.valueOf(date.getDayOfMonth()));
            day.addProperty("today", date.equals(now.toLocalDate()));
            JsonArray checkList = new JsonArray();
            String status;
            if (i >= 5) {
                status = "0";
            } else if (rules.isEmpty()) {
                status = "3";
            } else if (date.isAfter(now.toLocalDate())) {
                status = "4";
            } else if (!inTerm(term, date)) {
                status = "5";
            } else {
                status = "1";
                for (JsonObject rule : rules) {
                    JsonObject slot = slot(store, student, rule, date, now);
                    String s = str(slot, "checkStatus");
                    if (s.equals(LATE) || s.equals(EARLY) || s.equals(MISSING)) {
                        status = "2";
                    }
                    if (!s.equals(NOT_STARTED)) {
                        counts.merge(s, 1, Integer::sum);
                    }
                    checkList.add(slot);
                }
            }
            for (JsonObject swipe : swipes(store, str(student, "studentId"), date.toString())) {
                swipe.addProperty("unread", false);
            }
            day.addProperty("status", status);
            day.add("checkList", checkList);
            days.add(day);
        }
        JsonArray weekDetail = new JsonArray();
        for (String s : COUNTED) {
            JsonObject item = new JsonObject();
            item.addProperty("status", s);
            item.addProperty("statusName", STATUS_NAMES.get(s));
            item.addProperty("num", String.valueOf(counts.getOrDefault(s, 0)));
            weekDetail.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("weekDetail", weekDetail);
        data.add("weekDateRecord", days);
        return okV1(data);
    }

    /** The slots of the school days from startDate to endDate (up to today, within the term), grouped by status. */
    private static JsonObject statistics(Store store, JsonObject student, Request r) {
        if (student == null) {
            return failV1("学生不存在");
        }
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(r.get("startDate"));
            to = LocalDate.parse(r.get("endDate"));
        } catch (DateTimeParseException e) {
            return failV1("请选择统计时间");
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject term = term(store, str(student, "schoolId"), now.toLocalDate());
        List<JsonObject> rules = store.where("attendanceRules", "schoolId", str(student, "schoolId"));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (String s : COUNTED) {
            groups.put(s, new JsonArray());
        }
        for (LocalDate date = from; !date.isAfter(to) && !date.isAfter(now.toLocalDate()); date = date.plusDays(1)) {
            if (date.getDayOfWeek().getValue() > 5 || !inTerm(term, date)) {
                continue;
            }
            for (JsonObject rule : rules) {
                JsonObject slot = slot(store, student, rule, date, now);
                JsonArray group = groups.get(str(slot, "checkStatus"));
                if (group == null) {
                    continue;
                }
                JsonObject record = new JsonObject();
                record.addProperty("eventDirection", str(slot, "eventDirection"));
                record.addProperty("checkDirection", str(slot, "eventDirection").equals("0") ? "1" : "-1");
                record.addProperty("checkTime", str(slot, "checkTime").isEmpty() ? date.toString() : date + " " + str(slot, "checkTime"));
                record.addProperty("timeTypeName", str(slot, "timeTypeName"));
                record.addProperty("url", str(slot, "url"));
                record.addProperty("realUrl", str(slot, "receiverUrl"));
                group.add(record);
            }
            for (JsonObject swipe : swipes(store, str(student, "studentId"), date.toString())) {
                swipe.addProperty("unread", false);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            if (group.getValue().size() > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("status", group.getKey());
                item.addProperty("statusName", STATUS_NAMES.get(group.getKey()));
                item.addProperty("num", String.valueOf(group.getValue().size()));
                item.add("recordList", group.getValue());
                list.add(item);
            }
        }
        return okV1(LoginApi.list(list));
    }

    private static JsonObject currentTerm(Store store, JsonObject student) {
        if (student == null) {
            return failV1("学生不存在");
        }
        JsonObject term = term(store, str(student, "schoolId"), LocalDate.now());
        if (term == null) {
            return failV1("当前没有学期");
        }
        JsonObject cls = store.find("classes", "classId", str(student, "classId"));
        JsonObject data = new JsonObject();
        data.addProperty("termId", str(term, "termId"));
        data.addProperty("termName", str(term, "termName"));
        data.addProperty("startDate", str(term, "startDate"));
        data.addProperty("endDate", str(term, "endDate"));
        data.addProperty("gradeName", str(cls, "gradeName"));
        return okV1(data);
    }

    /**
     * One rule slot of a day: the swipe it counts (the first in, or the last out) and its status; a
     * slot without a swipe is on leave when an agreed leave covers it, missing once it is over, else
     * not started. Other swipes of the slot's direction that day are its checkList.
     */
    private static JsonObject slot(Store store, JsonObject student, JsonObject rule, LocalDate date, LocalDateTime now) {
        boolean in = str(rule, "direction").equals("0");
        LocalTime start = LocalTime.parse(str(rule, "startTime"));
        LocalTime end = LocalTime.parse(str(rule, "endTime"));
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject swipe : swipes(store, str(student, "studentId"), date.toString())) {
            if (str(swipe, "direction").equals(str(rule, "direction"))) {
                same.add(swipe);
            }
        }
        JsonObject counted = same.isEmpty() ? null : in ? same.get(0) : same.get(same.size() - 1);
        String status;
        if (counted != null) {
            status = swipeStatus(rule, counted);
        } else if (onLeave(store, str(student, "studentId"), date.atTime(in ? end : start))) {
            status = ON_LEAVE;
        } else if (date.isBefore(now.toLocalDate()) || date.equals(now.toLocalDate()) && now.toLocalTime().isAfter(end)) {
            status = MISSING;
        } else {
            status = NOT_STARTED;
        }
        JsonObject slot = new JsonObject();
        slot.addProperty("timeTypeId", str(rule, "timeTypeId"));
        slot.addProperty("timeTypeName", str(rule, "timeTypeName"));
        slot.addProperty("eventDirection", str(rule, "direction"));
        fillSwipe(slot, counted, status);
        JsonArray checkList = new JsonArray();
        if (same.size() > 1) {
            for (JsonObject swipe : same) {
                JsonObject item = new JsonObject();
                item.addProperty("eventDirection", str(rule, "direction"));
                fillSwipe(item, swipe, swipeStatus(rule, swipe));
                checkList.add(item);
            }
        }
        slot.add("checkList", checkList);
        return slot;
    }

    private static void fillSwipe(JsonObject item, JsonObject swipe, String status) {
        item.addProperty("checkStatus", status);
        item.addProperty("checkStatusName", STATUS_NAMES.get(status));
        item.addProperty("checkTime", str(swipe, "checkTime"));
        // "1": a teacher entered the swipe afterwards
        item.addProperty("checkType", swipe != null && swipe.has("makeup") && swipe.get("makeup").getAsBoolean() ? "1" : "0");
        item.addProperty("url", str(swipe, "picture"));
        item.addProperty("receiverUrl", str(swipe, "picture"));
    }

    /** In by the slot's end is on time, later is late; out from the slot's start is on time, earlier is early. */
    private static String swipeStatus(JsonObject rule, JsonObject swipe) {
        LocalTime time = LocalTime.parse(str(swipe, "checkTime"));
        if (str(rule, "direction").equals("0")) {
            return time.isAfter(LocalTime.parse(str(rule, "endTime"))) ? LATE : NORMAL;
        }
        return time.isBefore(LocalTime.parse(str(rule, "startTime"))) ? EARLY : NORMAL;
    }

    private static JsonObject ruleOf(Store store, JsonObject swipe) {
        for (JsonObject rule : store.where("attendanceRules", "schoolId", str(swipe, "schoolId"))) {
            if (str(rule, "direction").equals(str(swipe, "direction"))) {
                return rule;
            }
        }
        return null;
    }

    private static String direction(JsonObject swipe) {
        return str(swipe, "direction").equals("0") ? "进校" : "出校";
    }

    /** The pupil's records, by day and time. */
    private static List<JsonObject> sortedRecords(Store store, String studentId) {
        List<JsonObject> records = store.where("attendance", "studentId", studentId);
        records.sort((a, b) -> (str(a, "checkDate") + str(a, "checkTime")).compareTo(str(b, "checkDate") + str(b, "checkTime")));
        return records;
    }

    /** The pupil's gate swipes of a day, by time. */
    private static List<JsonObject> swipes(Store store, String studentId, String date) {
        List<JsonObject> swipes = new ArrayList<>();
        for (JsonObject record : sortedRecords(store, studentId)) {
            if (str(record, "kind").equals("gate") && str(record, "checkDate").equals(date)) {
                swipes.add(record);
            }
        }
        return swipes;
    }

    /** The school's term holding the day, else the last one begun before it, else the first. */
    private static JsonObject term(Store store, String schoolId, LocalDate day) {
        JsonObject last = null;
        JsonObject first = null;
        for (JsonObject term : store.where("terms", "schoolId", schoolId)) {
            LocalDate start = LocalDate.parse(str(term, "startDate"));
            if (inTerm(term, day)) {
                return term;
            }
            if (!start.isAfter(day) && (last == null || start.isAfter(LocalDate.parse(str(last, "startDate"))))) {
                last = term;
            }
            if (first == null || start.isBefore(LocalDate.parse(str(first, "startDate")))) {
                first = term;
            }
        }
        return last != null ? last : first;
    }

    private static boolean inTerm(JsonObject term, LocalDate day) {
        return term != null && !day.isBefore(LocalDate.parse(str(term, "startDate")))
                && !day.isAfter(LocalDate.parse(str(term, "endDate")));
    }

    private static JsonObject failV1(String msg) {
        JsonObject reply = fail(msg);
        reply.addProperty("code", "1");
        return reply;
    }

    // ---- leave ----

    private static JsonObject leaveTypes(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject type : store.where("leaveTypes", "schoolId", r.get("schoolId"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(type, "leaveTypeId"));
            item.addProperty("name", str(type, "name"));
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    /** The type's fixed slots of today that are not over yet, else those of the next school day. */
    private static JsonObject defaultLeaveTimes(Store store, Request r) {
        JsonObject type = leaveType(store, r.get("schoolId"), r.get("leaveType"));
        JsonArray list = new JsonArray();
        if (type != null && type.has("slots")) {
            LocalDateTime now = LocalDateTime.now();
            LocalDate day = now.toLocalDate();
            while (list.isEmpty()) {
                if (day.getDayOfWeek().getValue() <= 5) {
                    for (JsonElement s : type.getAsJsonArray("slots")) {
                        LocalDateTime start = day.atTime(LocalTime.parse(s.getAsJsonArray().get(0).getAsString()));
                        LocalDateTime end = day.atTime(LocalTime.parse(s.getAsJsonArray().get(1).getAsString()));
                        if (end.isAfter(now)) {
                            JsonObject time = new JsonObject();
                            time.addProperty("startTime", start.format(LEAVE_TIME));
                            time.addProperty("endTime", end.format(LEAVE_TIME));
                            list.add(time);
                        }
                    }
                }
                day = day.plusDays(1);
            }
        }
        return ok(LoginApi.list(list));
    }

    /**
     * The class's approvers; a leave longer than the rule's days gets a second step of the long
     * leave approvers. The type says whether the parent may change the chain.
     */
    private static JsonObject defaultApprovers(Store store, Request r) {
        JsonObject rule = approveRule(store, r.get("schoolId"), r.get("classId"));
        JsonObject type = leaveType(store, r.get("schoolId"), r.get("leaveType"));
        JsonArray approveList = new JsonArray();
        JsonArray copyList = new JsonArray();
        if (rule != null) {
            approveList.add(node(store, rule.getAsJsonArray("approverIds"), "1"));
            LocalDateTime start = parseLeaveTime(r.get("startTime"));
            LocalDateTime end = parseLeaveTime(r.get("endTime"));
            if (start != null && end != null
                    && end.isAfter(start.plusDays(Long.parseLong(str(rule, "longLeaveDays"))))) {
                approveList.add(node(store, rule.getAsJsonArray("longApproverIds"), str(rule, "longApproveType")));
            }
            for (JsonElement id : rule.getAsJsonArray("copyIds")) {
                copyList.add(copy(store, id.getAsString()));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("canEdit", type == null ? "0" : str(type, "canEdit"));
        data.add("approveList", approveList);
        data.add("copyList", copyList);
        return ok(data);
    }

    private static JsonObject node(Store store, JsonArray teacherIds, String manyType) {
        JsonArray members = new JsonArray();
        for (JsonElement id : teacherIds) {
            JsonObject teacher = store.find("teachers", "teacherId", id.getAsString());
            JsonObject member = new JsonObject();
            member.addProperty("teacherId", str(teacher, "teacherId"));
            member.addProperty("teacherName", str(teacher, "teacherName"));
            members.add(member);
        }
        JsonObject node = new JsonObject();
        node.addProperty("type", members.size() > 1 ? manyType : "0");
        node.add("memberList", members);
        return node;
    }

    private static JsonObject copy(Store store, String teacherId) {
        JsonObject teacher = store.find("teachers", "teacherId", teacherId);
        JsonObject copy = new JsonObject();
        copy.addProperty("copyId", teacherId);
        copy.addProperty("copyName", str(teacher, "teacherName"));
        return copy;
    }

    private static JsonArray classTeachers(Store store, String classId) {
        JsonArray list = new JsonArray();
        for (JsonElement t : store.table("teachers")) {
            JsonObject teacher = t.getAsJsonObject();
            if (teacher.getAsJsonArray("classIds").contains(new com.google.gson.JsonPrimitive(classId))) {
                JsonObject item = new JsonObject();
                item.addProperty("teacherId", str(teacher, "teacherId"));
                item.addProperty("teacherName", str(teacher, "teacherName"));
                list.add(item);
            }
        }
        return list;
    }

    private static JsonObject applyForLeave(Store store, Request r) {
        JsonObject parent = store.find("parents", "parentId", r.get("parentId"));
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (parent == null || student == null || !hasChild(parent, str(student, "studentId"))) {
            return fail("无权为该学生请假");
        }
        if (leaveType(store, str(student, "schoolId"), r.get("leaveType")) == null) {
            return fail("请选择请假类型");
        }
        LocalDateTime start = parseLeaveTime(r.get("startTime"));
        LocalDateTime end = parseLeaveTime(r.get("endTime"));
        if (start == null || end == null) {
            return fail("请选择请假时间");
        }
        if (!end.isAfter(start)) {
            return fail("结束时间必须大于开始时间");
        }
        JsonArray nodes = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.get("approveList").isEmpty() ? "[]" : r.get("approveList")).getAsJsonArray()) {
            JsonArray members = new JsonArray();
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("memberList")) {
                String id = str(m.getAsJsonObject(), "teacherId");
                if (store.find("teachers", "teacherId", id) == null) {
                    return fail("审批人不存在");
                }
                members.add(id);
            }
            JsonObject node = new JsonObject();
            node.addProperty("type", str(e.getAsJsonObject(), "type"));
            node.add("memberIds", members);
            node.addProperty("mark", "");
            nodes.add(node);
        }
        if (nodes.isEmpty()) {
            return fail("请选择审批人");
        }
        JsonArray copyIds = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.get("copyList").isEmpty() ? "[]" : r.get("copyList")).getAsJsonArray()) {
            String id = str(e.getAsJsonObject(), "copyId");
            if (store.find("teachers", "teacherId", id) == null) {
                return fail("抄送人不存在");
            }
            copyIds.add(id);
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("leaveId", store.newId());
        leave.addProperty("schoolId", str(student, "schoolId"));
        leave.addProperty("studentId", str(student, "studentId"));
        leave.addProperty("parentId", str(parent, "parentId"));
        leave.addProperty("leaveTypeId", r.get("leaveType"));
        leave.addProperty("startTime", start.format(LEAVE_TIME));
        leave.addProperty("endTime", end.format(LEAVE_TIME));
        leave.addProperty("leaveDays", r.get("leaveDays"));
        leave.addProperty("leaveHours", r.get("leaveHours"));
        leave.addProperty("cause", r.getUtf8("reason"));
        byte[] picture = r.files.get("picpath");
        leave.addProperty("picture", picture == null ? "" : store.saveFile(r.fileNames.get("picpath"), picture));
        leave.add("nodes", nodes);
        leave.add("copyIds", copyIds);
        leave.addProperty("approve", "1");
        leave.addProperty("createTime", LocalDateTime.now().format(STAMP));
        leave.addProperty("unread", false);
        store.table("leaves").add(leave);
        JsonObject data = new JsonObject();
        data.addProperty("leaveId", str(leave, "leaveId"));
        return ok(data);
    }

    /** The pupil's leaves, latest start first, ten a page, grouped by the month they start in. */
    private static JsonObject leaveList(Store store, Request r) {
        List<JsonObject> leaves = new ArrayList<>();
        for (JsonObject leave : store.where("leaves", "studentId", r.get("studentId"))) {
            if (str(leave, "schoolId").equals(r.get("schoolId"))) {
                leaves.add(leave);
            }
        }
        leaves.sort((a, b) -> {
            int c = parseLeaveTime(str(b, "startTime")).compareTo(parseLeaveTime(str(a, "startTime")));
            return c != 0 ? c : str(b, "createTime").compareTo(str(a, "createTime"));
        });
        JsonArray monthList = new JsonArray();
        JsonObject month = null;
        for (JsonObject leave : page(leaves, r.getInt("pageIndex", 1), LEAVE_PAGE)) {
            LocalDateTime start = parseLeaveTime(str(leave, "startTime"));
            String monthName = start.getYear() + "年" + start.getMonthValue() + "月";
            if (month == null || !str(month, "monthName").equals(monthName)) {
                month = new JsonObject();
                month.addProperty("monthName", monthName);
                month.add("list", new JsonArray());
                monthList.add(month);
            }
            JsonObject item = new JsonObject();
            item.addProperty("leaveId", str(leave, "leaveId"));
            item.addProperty("approve", str(leave, "approve"));
            item.addProperty("approveStatus", APPROVE_NAMES[Integer.parseInt(str(leave, "approve"))]);
            item.addProperty("cause", str(leave, "cause"));
            item.addProperty("leaveDate", shortTime(str(leave, "startTime")) + " 至 " + shortTime(str(leave, "endTime")));
            item.addProperty("teacherName", approverNames(store, leave));
            month.getAsJsonArray("list").add(item);
        }
        JsonObject data = new JsonObject();
        data.add("monthList", monthList);
        return ok(data);
    }

    private static JsonObject leaveDetail(Store store, Request r) {
        JsonObject leave = store.find("leaves", "leaveId", r.get("relateId"));
        JsonObject parent = store.find("parents", "parentId", r.get("parentId"));
        if (!r.get("orderType").equals("leave") || leave == null || parent == null
                || !hasChild(parent, str(leave, "studentId"))) {
            return fail("请假不存在");
        }
        leave.addProperty("unread", false);
        JsonObject type = leaveType(store, str(leave, "schoolId"), str(leave, "leaveTypeId"));
        JsonObject applicant = store.find("parents", "parentId", str(leave, "parentId"));
        boolean ended = str(leave, "approve").equals("4");
        JsonArray steps = new JsonArray();
        steps.add(step("0", "1", "1", str(applicant, "parentName") + "（家长）", str(leave, "createTime"), "", ""));
        for (JsonElement e : leave.getAsJsonArray("nodes")) {
            JsonObject node = e.getAsJsonObject();
            String mark = str(node, "mark");
            List<String> names = new ArrayList<>();
            for (JsonElement id : node.getAsJsonArray("memberIds")) {
                names.add(str(store.find("teachers", "teacherId", id.getAsString()), "teacherName"));
            }
            JsonObject step;
            if (names.size() == 1) {
                // a step left undecided when the leave ended shows as handled
                step = step("1", "1", mark.isEmpty() && !ended ? "0" : "1", names.get(0), str(node, "time"), mark, str(node, "advice"));
            } else {
                step = step("1", String.valueOf(names.size()), mark.isEmpty() && !ended ? "0" : "2", "", str(node, "time"), mark, str(node, "advice"));
                step.addProperty("type", str(node, "type"));
                step.addProperty("typeDetail", String.join("、", names));
            }
            steps.add(step);
        }
        if (ended) {
            steps.add(step("0", "1", "1", str(applicant, "parentName") + "（家长）", str(leave, "terminateTime"), "4",
                    str(leave, "terminateReason")));
        }
        JsonArray copyList = new JsonArray();
        for (JsonElement id : leave.getAsJsonArray("copyIds")) {
            copyList.add(copy(store, id.getAsString()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("teacherName", approverNames(store, leave));
        data.addProperty("leaveType", str(type, "name"));
        data.addProperty("startTime", str(leave, "startTime"));
        data.addProperty("endTime", str(leave, "endTime"));
        data.addProperty("durationDays", str(leave, "leaveDays"));
        data.addProperty("durationHours", str(leave, "leaveHours"));
        data.addProperty("cause", str(leave, "cause"));
        data.addProperty("url", str(leave, "picture"));
        data.addProperty("approve", str(leave, "approve"));
        data.add("approveList", steps);
        data.add("copyList", copyList);
        return ok(data);
    }

    private static JsonObject step(String approveType, String approverNum, String flag, String approver, String time,
                                   String mark, String advice) {
        JsonObject step = new JsonObject();
        step.addProperty("approveType", approveType);
        step.addProperty("approverNum", approverNum);
        step.addProperty("flag", flag);
        step.addProperty("approver", approver);
        step.addProperty("approverTime", time);
        step.addProperty("approveMark", mark);
        step.addProperty("advice", advice);
        return step;
    }

    /** Ends a pending or agreed leave; an agreed one no longer covers the time after it ended. */
    private static JsonObject terminateLeave(Store store, Request r) {
        JsonObject leave = store.find("leaves", "leaveId", r.get("leaveId"));
        if (leave == null || !str(leave, "schoolId").equals(r.get("schoolId"))) {
            return fail("请假不存在");
        }
        String approve = str(leave, "approve");
        if (!approve.equals("1") && !approve.equals("2")) {
            return fail("该请假已" + APPROVE_NAMES[Integer.parseInt(approve)].substring(1) + "，不能销假");
        }
        leave.addProperty("approve", "4");
        leave.addProperty("agreed", approve.equals("2"));
        leave.addProperty("terminateTime", LocalDateTime.now().format(STAMP));
        leave.addProperty("terminateReason", r.get("reason"));
        return ok(new JsonObject());
    }

    /** Whether an agreed leave of the pupil covers the moment (an ended one only until it ended). */
    private static boolean onLeave(Store store, String studentId, LocalDateTime moment) {
        for (JsonObject leave : store.where("leaves", "studentId", studentId)) {
            String approve = str(leave, "approve");
            boolean agreed = approve.equals("2") || approve.equals("4") && leave.has("agreed") && leave.get("agreed").getAsBoolean();
            if (!agreed) {
                continue;
            }
            LocalDateTime end = parseLeaveTime(str(leave, "endTime"));
            if (approve.equals("4")) {
                LocalDateTime ended = LocalDateTime.parse(str(leave, "terminateTime"), STAMP);
                end = ended.isBefore(end) ? ended : end;
            }
            if (!moment.isBefore(parseLeaveTime(str(leave, "startTime"))) && !moment.isAfter(end)) {
                return true;
            }
        }
        return false;
    }

    /** The names of the teachers of the leave's approval steps. */
    private static String approverNames(Store store, JsonObject leave) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : leave.getAsJsonArray("nodes")) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("memberIds")) {
                String name = str(store.find("teachers", "teacherId", id.getAsString()), "teacherName");
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return String.join("、", names);
    }

    private static JsonObject leaveType(Store store, String schoolId, String leaveTypeId) {
        for (JsonObject type : store.where("leaveTypes", "schoolId", schoolId)) {
            if (str(type, "leaveTypeId").equals(leaveTypeId)) {
                return type;
            }
        }
        return null;
    }

    private static JsonObject approveRule(Store store, String schoolId, String classId) {
        for (JsonObject rule : store.where("leaveApproveRules", "classId", classId)) {
            if (str(rule, "schoolId").equals(schoolId)) {
                return rule;
            }
        }
        return null;
    }

    private static boolean hasChild(JsonObject parent, String studentId) {
        for (JsonElement c : parent.getAsJsonArray("children")) {
            if (str(c.getAsJsonObject(), "studentId").equals(studentId)) {
                return true;
            }
        }
        return false;
    }

    private static LocalDateTime parseLeaveTime(String text) {
        try {
            return LocalDateTime.parse(text, LEAVE_TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** "2026.12.15 08:00" as "12.15 08:00". */
    private static String shortTime(String leaveTime) {
        return leaveTime.length() > 5 ? leaveTime.substring(5) : leaveTime;
    }

    /** The records of the 1-based page; a page past the end is empty. */
    private static <T> List<T> page(List<T> all, int pageIndex, int size) {
        int from = Math.max(pageIndex - 1, 0) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + size, all.size()));
    }
}
