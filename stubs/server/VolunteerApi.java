package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Volunteer activities ("volunteers"): published by a parent, approved by the school's approvers
 * ("volunteerApprovers"), open to the grades and classes they name. Pupils sign up themselves or
 * are added by the publisher ("volunteerSignUps", where the roll call is kept too) and evaluate an
 * ended activity ("volunteerEvaluations"). Each list computes an activity's status from the
 * minute now, its four dates, the approval and the pupil's sign-up, with the codes of its page.
 */
final class VolunteerApi {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm");
    /** approveState: 0 waiting, 1 agreed, 2 refused */
    private static final String WAITING = "0";
    private static final String AGREED = "1";

    private VolunteerApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        server.on("resource/resSaveVolDictionaryTypeV460", r -> types(store, r));
        server.on("resource/resScreenStatusListV610", r -> statuses(store, r));
        server.on("parent/parVolunteerListV634", r -> openList(store, r));
        server.on("parent/parVolunteerJoinListV634", r -> joinedList(store, r));
        server.on("resource/resVolunteerPublishListV634", r -> publishedList(store, r));
        server.on("resource/resVolunteerDetailV634", r -> openDetail(store, r));
        server.on("parent/parVolunteerDetailV634", r -> joinedDetail(store, r));
        server.on("resource/resVolunteerApplyDetailV634", r -> publishedDetail(store, r));
        server.on("parent/parVolunteerSignUpV610", r -> signUp(store, r));
        server.on("parent/parVolunteerUndoSignUpV610", r -> undoSignUp(store, r));
        server.on("resource/resVolunteerRemindV610", r -> remind(store, r));
        server.on("resource/resVolunteerUndoV610", r -> cancel(store, r));
        server.on("parent/parVolunteerEvaluationV610", r -> evaluate(store, r));
        server.on("resource/resVolunteerEvaluationLookV634", r -> evaluations(store, r));
        server.on("resource/resVolunteerObjectsV610", r -> objects(store, r));
        server.on("resource/resVolunteerApplySubmitV610", r -> submit(store, r));
        server.on("resource/resSaveVolunteerImgsV634", r -> saveImages(store, r));
        server.on("resource/resVolunteerStudentListV634", r -> members(store, r));
        server.on("resource/resDeleteVolunteerStudentV610", r -> deleteMember(store, r));
        server.on("resource/resVolunteerCallNamesV610", r -> callNames(store, r));
        server.on("resource/resGradeAndClassListV610", r -> gradeAndClasses(store, r));
        server.on("resource/resSearchStudentListV610", r -> searchStudents(store, r));
        server.on("resource/resAddStudentListV610", r -> addStudents(store, r));
        server.on("resource/resVolunteerStudentDetailV634", r -> studentDetail(store, r));
    }

    // ------------------------------------------------------------------ dictionaries

    private static JsonObject types(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject t : store.where("volunteerTypes", "schoolId", r.get("schoolId"))) {
            JsonObject type = new JsonObject();
            type.addProperty("id", str(t, "id"));
            type.addProperty("msg", str(t, "msg"));
            list.add(type);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return ok(data);
    }

    /** The status filter of a page: source 0 all activities, 2 joined, 3 published. */
    private static JsonObject statuses(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject s : store.where("volunteerStatuses", "source", r.get("source"))) {
            JsonObject status = new JsonObject();
            status.addProperty("statusCode", str(s, "statusCode"));
            status.addProperty("statusName", str(s, "statusName"));
            list.add(status);
        }
        JsonObject data = new JsonObject();
        data.add("statusList", list);
        return ok(data);
    }

    // ------------------------------------------------------------------ the three lists

    /** Agreed activities of the school: flag "0" only those open to the pupil, "1" all of them. */
    private static JsonObject openList(Store store, Request r) {
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (student == null) {
            return fail("学生不存在");
        }
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject v : activities(store, r.get("schoolId"))) {
            if (!AGREED.equals(str(v, "approveState")) || isCancelled(v)) {
                continue;
            }
            if (!"1".equals(r.get("flag")) && !isTarget(store, v, student)) {
                continue;
            }
            rows.add(new JsonObject[]{v, status(openState(store, v, student))});
        }
        return listReply(store, rows, r);
    }

    /** Activities the pupil signed up for, cancelled ones too. */
    private static JsonObject joinedList(Store store, Request r) {
        String studentId = r.get("studentId");
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject v : activities(store, r.get("schoolId"))) {
            if (signUp(store, v, studentId) != null) {
                rows.add(new JsonObject[]{v, status(joinedState(store, v, studentId))});
            }
        }
        return listReply(store, rows, r);
    }

    /** Activities the parent (initiatorId) published. */
    private static JsonObject publishedList(Store store, Request r) {
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject v : activities(store, r.get("schoolId"))) {
            if (r.get("initiatorId").equals(str(v, "applyId"))) {
                rows.add(new JsonObject[]{v, status(publishedState(v))});
            }
        }
        return listReply(store, rows, r);
    }

    private static JsonObject status(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        return o;
    }

    /** Filters the rows by the chosen types and statuses ("1,3"), and answers the asked page. */
    private static JsonObject listReply(Store store, List<JsonObject[]> rows, Request r) {
        List<String> types = split(r.get("typeId"));
        List<String> states = split(r.get("status"));
        JsonArray list = new JsonArray();
        int skip = (Math.max(r.getInt("pageIndex", 1), 1) - 1) * PAGE_SIZE;
        for (JsonObject[] row : rows) {
            JsonObject v = row[0];
            String state = str(row[1], "status");
            if (!types.isEmpty() && !types.contains(str(v, "typeId")) || !states.isEmpty() && !states.contains(state)) {
                continue;
            }
            if (skip-- > 0 || list.size() == PAGE_SIZE) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("volunteerId", str(v, "volunteerId"));
            item.addProperty("name", str(v, "name"));
            item.addProperty("content", str(v, "content"));
            item.addProperty("startDate", str(v, "startDate"));
            item.addProperty("endDate", str(v, "endDate"));
            item.addProperty("number", String.valueOf(signUps(store, v).size()));
            item.addProperty("maxNum", str(v, "maxNum"));
            item.addProperty("status", state);
            item.add("urlList", urls(v));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    // ------------------------------------------------------------------ states

    /** All activities: 0 sign-up not open, 1 open, 2 signed up, 3 full, 6 waiting to start, 4 going on, 5 ended. */
    private static String openState(Store store, JsonObject v, JsonObject student) {
        LocalDateTime now = now();
        if (now.isBefore(date(v, "signUpStartDate"))) {
            return "0";
        }
        if (now.isBefore(date(v, "signUpEndDate"))) {
            if (signUp(store, v, str(student, "studentId")) != null) {
                return "2";
            }
            return isFull(store, v) ? "3" : "1";
        }
        return afterSignUp(v, "6", "4", "5");
    }

    /** Joined: 3 cancelled, 4 signed up (sign-up open), 5 waiting to start, 1 going on, 2 ended; 0 not signed up. */
    private static String joinedState(Store store, JsonObject v, String studentId) {
        if (isCancelled(v)) {
            return "3";
        }
        if (signUp(store, v, studentId) == null) {
            return "0";
        }
        if (now().isBefore(date(v, "signUpEndDate"))) {
            return "4";
        }
        return afterSignUp(v, "5", "1", "2");
    }

    /**
     * Published: 6 cancelled, 5 refused, 4 waiting for approval, 7 expired unapproved; agreed: 0
     * sign-up not open, 1 open, 8 waiting to start, 2 going on, 3 ended.
     */
    private static String publishedState(JsonObject v) {
        LocalDateTime now = now();
        if (isCancelled(v)) {
            return "6";
        }
        if (WAITING.equals(str(v, "approveState"))) {
            return now.isBefore(date(v, "signUpEndDate")) ? "4" : "7";
        }
        if (!AGREED.equals(str(v, "approveState"))) {
            return "5";
        }
        if (now.isBefore(date(v, "signUpStartDate"))) {
            return "0";
        }
        if (now.isBefore(date(v, "signUpEndDate"))) {
            return "1";
        }
        return afterSignUp(v, "8", "2", "3");
    }

    private static String afterSignUp(JsonObject v, String waiting, String going, String ended) {
        LocalDateTime now = now();
        if (now.isBefore(date(v, "startDate"))) {
            return waiting;
        }
        return now.isBefore(date(v, "endDate")) ? going : ended;
    }

    // ------------------------------------------------------------------ details

    /** From the list of all activities; personId is the pupil. */
    private static JsonObject openDetail(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        JsonObject student = store.find("students", "studentId", r.get("personId"));
        if (v == null || student == null || !AGREED.equals(str(v, "approveState"))) {
            return fail("活动不存在");
        }
        if (isCancelled(v)) {
            return fail("活动已取消");
        }
        JsonObject data = detail(store, v);
        data.addProperty("state", openState(store, v, student));
        data.addProperty("flag", isTarget(store, v, student) ? "0" : "1");
        return ok(data);
    }

    /** From the joined list: evalFlag "0" once the pupil evaluated it. */
    private static JsonObject joinedDetail(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null) {
            return fail("活动不存在");
        }
        String studentId = r.get("studentId");
        JsonObject data = detail(store, v);
        data.addProperty("state", joinedState(store, v, studentId));
        data.addProperty("evalFlag", evaluation(store, v, studentId) != null ? "0" : "1");
        return ok(data);
    }

    /** From the published list, for the publisher only (initiatorId): with the approval steps. */
    private static JsonObject publishedDetail(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null || !r.get("initiatorId").equals(str(v, "applyId"))) {
            return fail("活动不存在");
        }
        JsonObject data = detail(store, v);
        data.addProperty("state", publishedState(v));
        data.addProperty("remindFlag", str(v, "remindFlag"));
        data.addProperty("callFlag", str(v, "callFlag"));
        data.add("approveList", approveList(store, v));
        return ok(data);
    }

    private static JsonObject detail(Store store, JsonObject v) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"name", "typeName", "place", "content", "maxNum", "startDate", "endDate",
                "signUpStartDate", "signUpEndDate", "durationHour", "durationMin", "dutyName", "dutyTel", "awardScore"}) {
            d.addProperty(key, str(v, key));
        }
        d.addProperty("number", String.valueOf(signUps(store, v).size()));
        d.add("urlList", urls(v));
        d.add("objectList", v.getAsJsonArray("objectList").deepCopy());
        return d;
    }

    /** The applicant, then the approvers: one row each while waiting, the deciding one after. */
    private static JsonArray approveList(Store store, JsonObject v) {
        JsonArray list = new JsonArray();
        JsonObject applicant = new JsonObject();
        applicant.addProperty("approveType", "0");
        applicant.addProperty("approverNum", "1");
        applicant.addProperty("flag", "1");
        applicant.addProperty("approver", str(v, "applyName"));
        applicant.addProperty("approverTime", str(v, "createDate"));
        list.add(applicant);
        JsonObject approver = new JsonObject();
        approver.addProperty("approveType", "1");
        if (WAITING.equals(str(v, "approveState"))) {
            List<String> names = new ArrayList<>();
            for (JsonElement id : v.getAsJsonArray("approverIds")) {
                names.add(str(store.find("teachers", "teacherId", id.getAsString()), "teacherName"));
            }
            approver.addProperty("approverNum", String.valueOf(names.size()));
            approver.addProperty("flag", "0");
            if (names.size() == 1) {
                approver.addProperty("approver", names.get(0));
            } else {
                approver.addProperty("type", "2");
                approver.addProperty("typeDetail", String.join("、", names));
            }
        } else {
            approver.addProperty("approverNum", "1");
            approver.addProperty("flag", "1");
            approver.addProperty("approveMark", AGREED.equals(str(v, "approveState")) ? "1" : "2");
            approver.addProperty("approver", str(store.find("teachers", "teacherId", str(v, "approvedBy")), "teacherName"));
            approver.addProperty("approverTime", str(v, "approveTime"));
            approver.addProperty("advice", str(v, "approveAdvice"));
        }
        list.add(approver);
        return list;
    }

    // ------------------------------------------------------------------ a parent's pupil

    private static JsonObject signUp(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (v == null || student == null || !AGREED.equals(str(v, "approveState")) || isCancelled(v)) {
            return fail("活动不存在");
        }
        if (!isChildOf(store, r.get("parentId"), str(student, "studentId"))) {
            return fail("只能为自己的孩子报名");
        }
        String state = openState(store, v, student);
        if ("2".equals(state)) {
            return fail("已报名该活动");
        }
        if ("3".equals(state)) {
            return fail("报名人数已满");
        }
        if (!"1".equals(state)) {
            return fail("当前不在报名时间内");
        }
        if (!isTarget(store, v, student)) {
            return fail("您的孩子不在招募对象内");
        }
        store.table("volunteerSignUps").add(newSignUp(store, v, student, r.get("parentId"), "0"));
        return ok(new JsonObject());
    }

    private static JsonObject undoSignUp(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        JsonObject s = v == null ? null : signUp(store, v, r.get("studentId"));
        if (s == null) {
            return fail("未报名该活动");
        }
        if (isCancelled(v) || !now().isBefore(date(v, "signUpEndDate"))) {
            return fail("报名已截止，不能取消");
        }
        store.table("volunteerSignUps").remove(s);
        return ok(new JsonObject());
    }

    private static JsonObject evaluate(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        String studentId = r.get("studentId");
        if (v == null || signUp(store, v, studentId) == null) {
            return fail("未参加该活动");
        }
        if (!"2".equals(joinedState(store, v, studentId))) {
            return fail("活动结束后才能评价");
        }
        if (evaluation(store, v, studentId) != null) {
            return fail("已评价过该活动");
        }
        if (r.get("content").trim().isEmpty()) {
            return fail("请输入评价内容");
        }
        JsonObject e = new JsonObject();
        e.addProperty("volunteerId", str(v, "volunteerId"));
        e.addProperty("studentId", studentId);
        e.addProperty("evaluation", r.get("content").trim());
        e.addProperty("evaluationDate", now().format(MINUTES));
        store.table("volunteerEvaluations").add(e);
        return ok(new JsonObject());
    }

    /** Source "0": the publisher reads every evaluation; "2": a pupil reads his own. Newest first. */
    private static JsonObject evaluations(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null) {
            return fail("活动不存在");
        }
        boolean all = "0".equals(r.get("source"));
        if (all && !r.get("personId").equals(str(v, "applyId"))) {
            return fail("只有发起人可以查看全部评价");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : store.where("volunteerEvaluations", "volunteerId", str(v, "volunteerId"))) {
            if (all || r.get("studentId").equals(str(e, "studentId"))) {
                found.add(e);
            }
        }
        found.sort(Comparator.comparing((JsonObject e) -> str(e, "evaluationDate")).reversed());
        JsonArray list = new JsonArray();
        int from = (Math.max(r.getInt("pageIndex", 1), 1) - 1) * PAGE_SIZE;
        for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
            JsonObject e = found.get(i);
            JsonObject student = store.find("students", "studentId", str(e, "studentId"));
            JsonObject item = new JsonObject();
            item.addProperty("studentName", str(student, "studentName"));
            item.addProperty("headUrl", str(student, "studentHeadUrl"));
            item.addProperty("evaluation", str(e, "evaluation"));
            item.addProperty("evaluationDate", str(e, "evaluationDate"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    // ------------------------------------------------------------------ publishing

    /** The school's grades with their classes, to choose whom an activity recruits. */
    private static JsonObject objects(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject g : store.where("volunteerGrades", "schoolId", r.get("schoolId"))) {
            JsonObject grade = gradeRow(g);
            grade.addProperty("objectType", "1");
            JsonArray classes = new JsonArray();
            for (JsonObject c : classesOf(store, g)) {
                classes.add(classRow(c));
            }
            grade.add("classList", classes);
            list.add(grade);
        }
        JsonObject data = new JsonObject();
        data.add("objectList", list);
        return ok(data);
    }

    /** A new activity of a parent, waiting for the school's approvers. */
    private static JsonObject submit(Store store, Request r) {
        JsonObject parent = store.find("parents", "parentId", r.get("applyId"));
        JsonObject type = null;
        for (JsonObject t : store.where("volunteerTypes", "schoolId", r.get("schoolId"))) {
            if (t.get("id").getAsString().equals(r.get("typeId"))) {
                type = t;
            }
        }
        if (parent == null || type == null) {
            return fail("请选择活动类型");
        }
        for (String key : new String[]{"name", "place", "content", "dutyName", "dutyTel"}) {
            if (r.get(key).trim().isEmpty()) {
                return fail("请填写完整的活动信息");
            }
        }
        LocalDateTime signStart, signEnd, start, end;
        try {
            signStart = LocalDateTime.parse(r.get("signUpStartDate"), MINUTES);
            signEnd = LocalDateTime.parse(r.get("signUpEndDate"), MINUTES);
            start = LocalDateTime.parse(r.get("startDate"), MINUTES);
            end = LocalDateTime.parse(r.get("endDate"), MINUTES);
        } catch (DateTimeParseException e) {
            return fail("请选择相关时间");
        }
        if (!start.isBefore(end)) {
            return fail("活动开始时间应该在活动结束时间之前");
        }
        if (!signStart.isBefore(signEnd) || !signEnd.isBefore(start)) {
            return fail("报名时间应该在活动开始之前");
        }
        int min = r.getInt("minNum", 0);
        int max = r.get("maxNum").isEmpty() ? Integer.MAX_VALUE : r.getInt("maxNum", 0);
        if (min <= 0 || max <= min) {
            return fail("招募人数不正确");
        }
        JsonArray objects;
        try {
            objects = JsonParser.parseString(r.get("objectList")).getAsJsonArray();
        } catch (RuntimeException e) {
            objects = new JsonArray();
        }
        if (objects.size() == 0) {
            return fail("请选择招募对象");
        }
        JsonObject v = new JsonObject();
        v.addProperty("volunteerId", store.newId());
        v.addProperty("schoolId", r.get("schoolId"));
        v.addProperty("applyId", str(parent, "parentId"));
        v.addProperty("applyName", r.get("applyName"));
        v.addProperty("typeId", str(type, "id"));
        v.addProperty("typeName", str(type, "msg"));
        for (String key : new String[]{"name", "place", "content", "minNum", "maxNum", "startDate", "endDate",
                "signUpStartDate", "signUpEndDate", "durationHour", "durationMin", "dutyName", "dutyTel"}) {
            v.addProperty(key, r.get(key).trim());
        }
        v.addProperty("awardScore", "");
        v.addProperty("allSchool", "0".equals(r.get("allSchool")) ? "0" : "1");
        v.add("objectList", objects);
        v.addProperty("approveState", WAITING);
        JsonObject approvers = store.find("volunteerApprovers", "schoolId", r.get("schoolId"));
        v.add("approverIds", approvers == null ? new JsonArray() : approvers.getAsJsonArray("teacherIds").deepCopy());
        v.addProperty("cancelled", false);
        v.addProperty("remindFlag", "0");
        v.addProperty("callFlag", "0");
        v.add("images", new JsonArray());
        v.addProperty("createDate", now().format(MINUTES));
        store.table("volunteers").add(v);
        JsonObject data = new JsonObject();
        data.addProperty("volunteerId", str(v, "volunteerId"));
        return ok(data);
    }

    /** Keeps the addresses of the pictures put to the picture store ("a,b") with the activity. */
    private static JsonObject saveImages(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null) {
            return fail("活动不存在");
        }
        List<String> names = new ArrayList<>();
        for (String name : r.get("imgNames").split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            if (store.keptPath(name) == null) {
                return fail("图片不存在：" + name);
            }
            names.add(name);
        }
        for (String name : names) {
            v.getAsJsonArray("images").add(name);
        }
        return ok(new JsonObject());
    }

    /** The publisher asks the approvers once more; once per activity, while it waits. */
    private static JsonObject remind(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null || !r.get("personId").equals(str(v, "applyId"))) {
            return fail("活动不存在");
        }
        if (!"4".equals(publishedState(v))) {
            return fail("活动不在审批中");
        }
        if (!"0".equals(str(v, "remindFlag"))) {
            return fail("已催办过了");
        }
        v.addProperty("remindFlag", "1");
        v.addProperty("remindDate", now().format(MINUTES));
        return ok(new JsonObject());
    }

    /** Cancels an activity that is waiting, or whose sign-up has not closed yet. */
    private static JsonObject cancel(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null) {
            return fail("活动不存在");
        }
        if (!Arrays.asList("0", "1", "4").contains(publishedState(v))) {
            return fail("活动当前状态不能取消");
        }
        if (r.get("cancelReason").trim().isEmpty()) {
            return fail("请输入取消理由");
        }
        v.addProperty("cancelled", true);
        v.addProperty("cancelReason", r.get("cancelReason").trim());
        v.addProperty("cancelDate", now().format(MINUTES));
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ the publisher's pupils

    /**
     * The signed-up pupils (searchName narrows them), for the publisher: flag "0" once the
     * activity has started and the roll can be called, appendFlag "0" while pupils can be added.
     */
    private static JsonObject members(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null || !r.get("personId").equals(str(v, "applyId"))) {
            return fail("只有发起人可以查看名单");
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : signUps(store, v)) {
            if (!str(s, "studentName").contains(r.get("searchName"))) {
                continue;
            }
            JsonObject student = store.find("students", "studentId", str(s, "studentId"));
            JsonObject item = new JsonObject();
            for (String key : new String[]{"signUpId", "studentId", "studentName", "classId", "className", "signUpSource"}) {
                item.addProperty(key, str(s, key));
            }
            item.addProperty("headUrl", str(student, "studentHeadUrl"));
            // before the roll is called everyone counts as present
            item.addProperty("attendFlag", str(s, "attendFlag").isEmpty() ? "0" : str(s, "attendFlag"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("studentList", list);
        data.addProperty("flag", canCallRoll(v) ? "0" : "1");
        data.addProperty("appendFlag", canAdd(store, v) ? "0" : "1");
        return ok(data);
    }

    /** Removes a pupil the publisher added; pupils who signed up themselves stay. */
    private static JsonObject deleteMember(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null || !r.get("personId").equals(str(v, "applyId"))) {
            return fail("只有发起人可以删除学生");
        }
        JsonObject s = store.find("volunteerSignUps", "signUpId", r.get("signUpId"));
        if (s == null || !str(v, "volunteerId").equals(str(s, "volunteerId"))) {
            return fail("该学生未报名");
        }
        if (!"1".equals(str(s, "signUpSource"))) {
            return fail("自行报名的学生不能删除");
        }
        if (isCancelled(v) || !now().isBefore(date(v, "endDate"))) {
            return fail("活动已结束，不能删除");
        }
        store.table("volunteerSignUps").remove(s);
        return ok(new JsonObject());
    }

    /** Keeps who came ("attendList": [{signUpId, attendFlag 0 present / 1 absent}]). */
    private static JsonObject callNames(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null || !r.get("personId").equals(str(v, "applyId"))) {
            return fail("只有发起人可以点名");
        }
        if (!canCallRoll(v)) {
            return fail("活动开始后才能点名");
        }
        JsonArray attends;
        try {
            attends = JsonParser.parseString(r.get("attendList")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("点名名单不正确");
        }
        List<JsonObject[]> changes = new ArrayList<>();
        for (JsonElement e : attends) {
            JsonObject a = e.getAsJsonObject();
            JsonObject s = store.find("volunteerSignUps", "signUpId", str(a, "signUpId"));
            String flag = str(a, "attendFlag");
            if (s == null || !str(v, "volunteerId").equals(str(s, "volunteerId")) || !Arrays.asList("0", "1").contains(flag)) {
                return fail("点名名单不正确");
            }
            changes.add(new JsonObject[]{s, a});
        }
        for (JsonObject[] c : changes) {
            c[0].addProperty("attendFlag", str(c[1], "attendFlag"));
        }
        v.addProperty("callFlag", "1");
        return ok(new JsonObject());
    }

    /** The grades and classes the activity recruits from, to add pupils class by class. */
    private static JsonObject gradeAndClasses(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null) {
            return fail("活动不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : store.where("volunteerGrades", "schoolId", str(v, "schoolId"))) {
            JsonArray classes = new JsonArray();
            for (JsonObject c : classesOf(store, g)) {
                if (isTargetClass(store, v, c)) {
                    classes.add(classRow(c));
                }
            }
            if (classes.size() > 0) {
                JsonObject grade = gradeRow(g);
                grade.addProperty("grade", str(g, "gradeValue"));
                grade.add("classList", classes);
                list.add(grade);
            }
        }
        JsonObject data = new JsonObject();
        data.add("gradeList", list);
        return ok(data);
    }

    /** Pupils of the activity's classes not signed up yet, of one class and/or by name. */
    private static JsonObject searchStudents(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null) {
            return fail("活动不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : store.where("students", "schoolId", str(v, "schoolId"))) {
            JsonObject c = store.find("classes", "classId", str(s, "classId"));
            if (c == null || !isTargetClass(store, v, c) || signUp(store, v, str(s, "studentId")) != null
                    || !r.get("classId").isEmpty() && !r.get("classId").equals(str(c, "classId"))
                    || !str(s, "studentName").contains(r.get("searchName"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("studentId", str(s, "studentId"));
            item.addProperty("studentName", str(s, "studentName"));
            item.addProperty("classId", str(c, "classId"));
            item.addProperty("className", str(c, "className"));
            item.addProperty("gradeValue", str(grade(store, c), "gradeValue"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("studentList", list);
        return ok(data);
    }

    /** The publisher signs pupils up ("studentList": [{studentId, ...}]), up to the most wanted. */
    private static JsonObject addStudents(Store store, Request r) {
        JsonObject v = activity(store, r.get("volunteerId"));
        if (v == null || !r.get("personId").equals(str(v, "applyId"))) {
            return fail("只有发起人可以添加学生");
        }
        JsonArray chosen;
        try {
            chosen = JsonParser.parseString(r.get("studentList")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("请选择学生");
        }
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement e : chosen) {
            JsonObject s = store.find("students", "studentId", str(e.getAsJsonObject(), "studentId"));
            if (s == null) {
                return fail("学生不存在");
            }
            if (signUp(store, v, str(s, "studentId")) == null && !students.contains(s)) {
                students.add(s);
            }
        }
        if (students.isEmpty()) {
            return fail("所选学生都已报名");
        }
        if (isCancelled(v) || !now().isBefore(date(v, "endDate"))) {
            return fail("活动已结束，不能添加学生");
        }
        if (!str(v, "maxNum").isEmpty() && signUps(store, v).size() + students.size() > Integer.parseInt(str(v, "maxNum"))) {
            return fail("超过了最多人数" + str(v, "maxNum") + "人");
        }
        for (JsonObject s : students) {
            store.table("volunteerSignUps").add(newSignUp(store, v, s, r.get("personId"), "1"));
        }
        return ok(new JsonObject());
    }

    /** A signed-up pupil: the class, the profile and the parents with their chat ids. */
    private static JsonObject studentDetail(Store store, Request r) {
        JsonObject s = store.find("students", "studentId", r.get("studentId"));
        if (s == null || !r.get("classId").isEmpty() && !r.get("classId").equals(str(s, "classId"))) {
            return fail("学生不存在");
        }
        JsonObject profile = store.find("studentProfiles", "studentId", str(s, "studentId"));
        JsonObject d = new JsonObject();
        d.addProperty("studentName", str(s, "studentName"));
        d.addProperty("studentCode", str(s, "studentCode"));
        d.addProperty("studnetSex", str(s, "studentSex"));
        d.addProperty("studentHeadUrl", str(s, "studentHeadUrl"));
        d.addProperty("className", str(store.find("classes", "classId", str(s, "classId")), "className"));
        d.addProperty("studentAddr", str(profile, "studentAddr"));
        d.addProperty("itemsName", str(profile, "itemsName"));
        d.addProperty("dormitory", str(profile, "dormitory"));
        JsonArray parents = new JsonArray();
        for (JsonElement e : store.table("parents")) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement c : p.getAsJsonArray("children")) {
                if (str(s, "studentId").equals(str(c.getAsJsonObject(), "studentId"))) {
                    JsonObject parent = new JsonObject();
                    parent.addProperty("parentName", str(p, "parentName"));
                    parent.addProperty("phone", str(p, "phone"));
                    parent.addProperty("talkId", str(c.getAsJsonObject(), "talkId"));
                    parents.add(parent);
                }
            }
        }
        d.add("parentList", parents);
        return ok(d);
    }

    // ------------------------------------------------------------------ helpers

    /** The school's activities, newest first. */
    private static List<JsonObject> activities(Store store, String schoolId) {
        List<JsonObject> list = store.where("volunteers", "schoolId", schoolId);
        list.sort(Comparator.comparing((JsonObject v) -> str(v, "createDate")).reversed());
        return list;
    }

    private static JsonObject activity(Store store, String volunteerId) {
        return store.find("volunteers", "volunteerId", volunteerId);
    }

    private static List<JsonObject> signUps(Store store, JsonObject v) {
        return store.where("volunteerSignUps", "volunteerId", str(v, "volunteerId"));
    }

    private static JsonObject signUp(Store store, JsonObject v, String studentId) {
        for (JsonObject s : signUps(store, v)) {
            if (studentId.equals(str(s, "studentId"))) {
                return s;
            }
        }
        return null;
    }

    private static JsonObject newSignUp(Store store, JsonObject v, JsonObject student, String parentId, String source) {
        JsonObject c = store.find("classes", "classId", str(student, "classId"));
        JsonObject s = new JsonObject();
        s.addProperty("signUpId", "SU" + store.newId());
        s.addProperty("volunteerId", str(v, "volunteerId"));
        s.addProperty("studentId", str(student, "studentId"));
        s.addProperty("studentName", str(student, "studentName"));
        s.addProperty("classId", str(c, "classId"));
        s.addProperty("className", str(c, "className"));
        s.addProperty("parentId", parentId);
        s.addProperty("signUpSource", source);
        s.addProperty("attendFlag", "");
        s.addProperty("createDate", now().format(MINUTES));
        return s;
    }

    private static JsonObject evaluation(Store store, JsonObject v, String studentId) {
        for (JsonObject e : store.where("volunteerEvaluations", "volunteerId", str(v, "volunteerId"))) {
            if (studentId.equals(str(e, "studentId"))) {
                return e;
            }
        }
        return null;
    }

    private static boolean isCancelled(JsonObject v) {
        return v.has("cancelled") && v.get("cancelled").getAsBoolean();
    }

    private static boolean isFull(Store store, JsonObject v) {
        return !str(v, "maxNum").isEmpty() && signUps(store, v).size() >= Integer.parseInt(str(v, "maxNum"));
    }

    private static boolean canCallRoll(JsonObject v) {
        return AGREED.equals(str(v, "approveState")) && !isCancelled(v) && !now().isBefore(date(v, "startDate"));
    }

    private static boolean canAdd(Store store, JsonObject v) {
        return !"5".equals(publishedState(v)) && !isCancelled(v) && now().isBefore(date(v, "endDate")) && !isFull(store, v);
    }

    private static boolean isChildOf(Store store, String parentId, String studentId) {
        JsonObject parent = store.find("parents", "parentId", parentId);
        if (parent != null) {
            for (JsonElement c : parent.getAsJsonArray("children")) {
                if (studentId.equals(str(c.getAsJsonObject(), "studentId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isTarget(Store store, JsonObject v, JsonObject student) {
        JsonObject c = store.find("classes", "classId", str(student, "classId"));
        return c != null && isTargetClass(store, v, c);
    }

    /** The whole school, the class's grade (objectType 1) or the class itself (objectType 2). */
    private static boolean isTargetClass(Store store, JsonObject v, JsonObject cls) {
        if ("0".equals(str(v, "allSchool"))) {
            return true;
        }
        String gradeIndex = str(grade(store, cls), "gradeIndex");
        for (JsonElement e : v.getAsJsonArray("objectList")) {
            JsonObject o = e.getAsJsonObject();
            if ("1".equals(str(o, "objectType")) ? gradeIndex.equals(str(o, "gradeIndex"))
                    : str(cls, "classId").equals(str(o, "classId"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject grade(Store store, JsonObject cls) {
        for (JsonObject g : store.where("volunteerGrades", "schoolId", str(cls, "schoolId"))) {
            if (str(g, "gradeName").equals(str(cls, "gradeName"))) {
                return g;
            }
        }
        return null;
    }

    private static List<JsonObject> classesOf(Store store, JsonObject grade) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.where("classes", "schoolId", str(grade, "schoolId"))) {
            if (str(grade, "gradeName").equals(str(c, "gradeName"))) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject gradeRow(JsonObject g) {
        JsonObject grade = new JsonObject();
        for (String key : new String[]{"gradeName", "gradeIndex", "gradeValue", "classType"}) {
            grade.addProperty(key, str(g, key));
        }
        return grade;
    }

    private static JsonObject classRow(JsonObject c) {
        JsonObject cls = new JsonObject();
        cls.addProperty("classId", str(c, "classId"));
        cls.addProperty("className", str(c, "className"));
        return cls;
    }

    private static JsonArray urls(JsonObject v) {
        JsonArray list = new JsonArray();
        for (JsonElement img : v.getAsJsonArray("images")) {
            JsonObject u = new JsonObject();
            u.addProperty("url", img.getAsString());
            u.addProperty("realUrl", img.getAsString());
            list.add(u);
        }
        return list;
    }

    private static List<String> split(String values) {
        List<String> list = new ArrayList<>();
        for (String s : values.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /** Now to the minute, as the app compares its dates. */
    private static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
    }

    private static LocalDateTime date(JsonObject v, String key) {
        return LocalDateTime.parse(str(v, key), MINUTES);
    }
}
