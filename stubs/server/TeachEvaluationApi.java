package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Teaching evaluation.
 * <p>
 * "teachAssessments" are the school's evaluations: the classes they ask, their dates, a foreword
 * and the teachers to evaluate ("evalTeachers", one per class and course, each with its
 * questionnaire of "assessModels"). An evaluation is open from its startTime to its endTime, days
 * included. "assessAnswers" keeps one submitted questionnaire per evaluation, teacher and pupil's
 * parent; a teacher with one counts as evaluated.
 */
final class TeachEvaluationApi {

    private static final int PAGE_SIZE = 10;
    private static final String OPEN = "0";
    private static final String NOT_STARTED = "1";
    private static final String ENDED = "2";

    private TeachEvaluationApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        server.on("parent/prtAssessListV460", r -> assessList(store, r));
        server.on("parent/prtAssessTeacherListV460", r -> teacherList(store, r));
        server.on("parent/prtAssessGuideDetailV460", r -> guide(store, r));
        server.on("parent/prtAssessDetailV460", r -> detail(store, r));
        server.on("parent/prtSaveAssessV460", r -> save(store, r));
    }

    /** The evaluations that ask the pupil's class, latest start first, a page of them. */
    private static JsonObject assessList(Store store, Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject assess : store.where("teachAssessments", "schoolId", r.get("schoolId"))) {
            if (!contains(assess.getAsJsonArray("classIds"), r.get("classId"))) {
                continue;
            }
            String status = status(assess);
            JsonObject row = new JsonObject();
            row.addProperty("assessId", str(assess, "assessId"));
            row.addProperty("name", str(assess, "name"));
            row.addProperty("status", status);
            row.addProperty("startTime", str(assess, "startTime"));
            row.addProperty("endTime", str(assess, "endTime"));
            String info;
            if (OPEN.equals(status)) {
                info = pending(store, assess, r.get("classId"), r.get("studentId")).isEmpty() ? "已完成" : "去评价";
            } else {
                info = NOT_STARTED.equals(status) ? "未开始" : "已结束";
            }
            row.addProperty("info", info);
            rows.add(row);
        }
        rows.sort((a, b) -> str(b, "startTime").compareTo(str(a, "startTime")));
        int from = Math.max(r.getInt("pageIndex", 1) - 1, 0) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /**
     * The teachers of the pupil's class in an evaluation, those still to evaluate apart from those
     * evaluated; status "0" while it is open, "1" once it has ended (nothing more can be given).
     */
    private static JsonObject teacherList(Store store, Request r) {
        JsonObject assess = store.find("teachAssessments", "assessId", r.get("assessId"));
        if (assess == null || !contains(assess.getAsJsonArray("classIds"), r.get("classId"))) {
            return fail("该评教不存在");
        }
        String status = status(assess);
        if (NOT_STARTED.equals(status)) {
            return fail("评教尚未开始");
        }
        JsonArray noCompleted = new JsonArray();
        JsonArray completed = new JsonArray();
        for (JsonObject teacher : teachersOf(assess, r.get("classId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("evalTeacherId", str(teacher, "evalTeacherId"));
            row.addProperty("evalModelId", str(teacher, "evalModelId"));
            row.addProperty("teacherId", str(teacher, "teacherId"));
            row.addProperty("teacherName", str(store.find("teachers", "teacherId", str(teacher, "teacherId")), "teacherName"));
            row.addProperty("courseId", str(teacher, "courseId"));
            row.addProperty("courseName", str(teacher, "courseName"));
            row.addProperty("modelName", str(store.find("assessModels", "evalModelId", str(teacher, "evalModelId")), "modelName"));
            row.addProperty("showGuide", str(assess, "guide").isEmpty() ? "no" : "yes");
            boolean done = answer(store, str(assess, "assessId"), str(teacher, "evalTeacherId"), r.get("studentId")) != null;
            (done ? completed : noCompleted).add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", OPEN.equals(status) ? "0" : "1");
        String remark = "";
        if (noCompleted.size() > 0) {
            remark = OPEN.equals(status) ? "当前尚有未评价的老师哦~" : "评教已结束，未评价的老师不能再评价";
        }
        data.addProperty("remark", remark);
        data.add("noCompletedList", noCompleted);
        data.add("completedList", completed);
        return ok(data);
    }

    /** The evaluation's name and foreword. */
    private static JsonObject guide(Store store, Request r) {
        JsonObject assess = store.find("teachAssessments", "assessId", r.get("assessId"));
        if (assess == null || !r.get("schoolId").equals(str(assess, "schoolId"))) {
            return fail("该评教不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", str(assess, "name"));
        data.addProperty("guide", str(assess, "guide"));
        return ok(data);
    }

    /**
     * A teacher's questionnaire by category, each question with its options (as JSON text) and the
     * answer this pupil's parent gave, "" when none was given.
     */
    private static JsonObject detail(Store store, Request r) {
        JsonObject teacher = evalTeacher(store, r);
        if (teacher == null) {
            return fail("该评教不存在");
        }
        JsonObject model = store.find("assessModels", "evalModelId", str(teacher, "evalModelId"));
        JsonObject answer = answer(store, r.get("assessId"), r.get("evalTeacherId"), r.get("studentId"));
        List<JsonObject> questions = questions(model);
        JsonArray list = new JsonArray();
        for (JsonElement c : model.getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject();
            JsonArray childList = new JsonArray();
            for (JsonElement q : category.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                JsonObject child = new JsonObject();
                child.addProperty("evalContentId", str(question, "evalContentId"));
                child.addProperty("qsType", str(question, "qsType"));
                child.addProperty("name", str(question, "name"));
                JsonArray items = question.getAsJsonArray("items");
                child.addProperty("items", items.size() == 0 ? "" : items.toString());
                child.addProperty("result", result(answer, str(question, "evalContentId")));
                childList.add(child);
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", str(category, "name"));
            row.addProperty("qsCount", String.valueOf(questions.size()));
            row.add("childList", childList);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /**
     * Keeps the parent's answers to a teacher's questionnaire: the evaluation must be open and the
     * teacher not yet evaluated for the pupil; every choice question needs an answer among its
     * options (one for a single choice), open questions may stay empty.
     */
    private static JsonObject save(Store store, Request r) {
        JsonObject teacher = evalTeacher(store, r);
        if (teacher == null) {
            return fail("该评教不存在");
        }
        JsonObject assess = store.find("teachAssessments", "assessId", r.get("assessId"));
        String status = status(assess);
        if (!OPEN.equals(status)) {
            return fail(NOT_STARTED.equals(status) ? "评教尚未开始" : "评教已结束");
        }
        String studentId = r.get("studentId");
        if (answer(store, r.get("assessId"), r.get("evalTeacherId"), studentId) != null) {
            return fail("您已评价过该老师");
        }
        JsonArray given;
        try {
            given = JsonParser.parseString(r.get("data")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("答案格式有误");
        }
        JsonArray answers = new JsonArray();
        for (JsonObject question : questions(store.find("assessModels", "evalModelId", str(teacher, "evalModelId")))) {
            String id = str(question, "evalContentId");
            String type = str(question, "qsType");
            String result = "";
            for (JsonElement e : given) {
                if (e.isJsonObject() && id.equals(str(e.getAsJsonObject(), "evalContentId"))) {
                    result = str(e.getAsJsonObject(), "result");
                }
            }
            if ("0".equals(type) || "1".equals(type)) {
                if (result.isEmpty()) {
                    return fail("还有题目未作答，请完成后再提交");
                }
                if (!validChoice(question, result, "0".equals(type))) {
                    return fail("答案无效，请重新选择");
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("evalContentId", id);
            a.addProperty("qsType", type);
            a.addProperty("result", result);
            answers.add(a);
        }
        JsonObject record = new JsonObject();
        record.addProperty("answerId", store.newId());
        record.addProperty("assessId", r.get("assessId"));
        record.addProperty("evalTeacherId", r.get("evalTeacherId"));
        record.addProperty("evalModelId", str(teacher, "evalModelId"));
        record.addProperty("studentId", studentId);
        record.addProperty("parentId", parentIdOf(store, studentId));
        record.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        record.add("answers", answers);
        store.table("assessAnswers").add(record);
        return ok(new JsonObject());
    }

    /** "0" open, "1" not started, "2" ended, by today's date. */
    private static String status(JsonObject assess) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today.compareTo(str(assess, "startTime")) < 0) {
            return NOT_STARTED;
        }
        return today.compareTo(str(assess, "endTime")) > 0 ? ENDED : OPEN;
    }

    /** The evaluation's teachers of a class. */
    private static List<JsonObject> teachersOf(JsonObject assess, String classId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : assess.getAsJsonArray("evalTeachers")) {
            if (classId.equals(str(e.getAsJsonObject(), "classId"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The class's teachers the pupil's parent has not evaluated yet. */
    private static List<JsonObject> pending(Store store, JsonObject assess, String classId, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject teacher : teachersOf(assess, classId)) {
            if (answer(store, str(assess, "assessId"), str(teacher, "evalTeacherId"), studentId) == null) {
                list.add(teacher);
            }
        }
        return list;
    }

    /**
     * The evaluated teacher the request names, when the evaluation asks the pupil's class about
     * that teacher with that questionnaire; else null.
     */
    private static JsonObject evalTeacher(Store store, Request r) {
        JsonObject assess = store.find("teachAssessments", "assessId", r.get("assessId"));
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (assess == null || student == null || !r.get("schoolId").equals(str(assess, "schoolId"))) {
            return null;
        }
        for (JsonObject teacher : teachersOf(assess, str(student, "classId"))) {
            if (r.get("evalTeacherId").equals(str(teacher, "evalTeacherId"))
                    && r.get("evalModelId").equals(str(teacher, "evalModelId"))) {
                return teacher;
            }
        }
        return null;
    }

    /** The stored answers for an evaluation's teacher and a pupil's parent, or null. */
    private static JsonObject answer(Store store, String assessId, String evalTeacherId, String studentId) {
        for (JsonObject a : store.where("assessAnswers", "assessId", assessId)) {
            if (evalTeacherId.equals(str(a, "evalTeacherId")) && studentId.equals(str(a, "studentId"))) {
                return a;
            }
        }
        return null;
    }

    private static String result(JsonObject answer, String evalContentId) {
        if (answer != null) {
            for (JsonElement e : answer.getAsJsonArray("answers")) {
                if (evalContentId.equals(str(e.getAsJsonObject(), "evalContentId"))) {
                    return str(e.getAsJsonObject(), "result");
                }
            }
        }
        return "";
    }

    /** Every question of a questionnaire, in order. */
    private static List<JsonObject> questions(JsonObject model) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : model.getAsJsonArray("categories")) {
            for (JsonElement q : c.getAsJsonObject().getAsJsonArray("questions")) {
                list.add(q.getAsJsonObject());
            }
        }
        return list;
    }

    /** The answer is option letters of the question, each once, one only for a single choice. */
    private static boolean validChoice(JsonObject question, String result, boolean single) {
        if (single && result.length() != 1) {
            return false;
        }
        StringBuilder options = new StringBuilder();
        for (JsonElement e : question.getAsJsonArray("items")) {
            options.append(str(e.getAsJsonObject(), "option"));
        }
        for (int i = 0; i < result.length(); i++) {
            String letter = result.substring(i, i + 1);
            if (!options.toString().contains(letter) || result.indexOf(letter) != i) {
                return false;
            }
        }
        return true;
    }

    /** The parent account the pupil belongs to. */
    private static String parentIdOf(Store store, String studentId) {
        for (JsonElement p : store.table("parents")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children")) {
                if (studentId.equals(str(c.getAsJsonObject(), "studentId"))) {
                    return str(p.getAsJsonObject(), "parentId");
                }
            }
        }
        return "";
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
