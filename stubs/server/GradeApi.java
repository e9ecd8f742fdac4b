/*
 * Registers handlers on the LocalServer for exam results, teachers' evaluations, rule breaches and
 * warnings. Each handler reads request fields, queries the Store's tables and builds a Gson object
 * wrapped by ok or fail. Ranks, averages, totals and the share of pupils surpassed are worked out
 * on each request from the "exams" scores. The pupils compared are the class for a class exam,
 * otherwise the whole grade. Detail handlers change the stored records by setting "unread" to
 * false, or by marking teacher replies "readStatus" "1", and this changes what the list handlers
 * report afterwards. Most lists are ordered by comparing date strings and cut into pages of ten,
 * but the warning list is not paged.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Grades and their analysis, teachers' evaluations, rule breaches and pupil warnings.
 * <p>
 * An exam ("results") names its scope, type, classes and courses; "exams" holds one score per
 * exam course and pupil (with its red-dot "unread"). Totals, averages, ranks and the share of
 * pupils surpassed are computed from those scores on every request. "evaluations", "breaches" and
 * "warnings" are the pupil's records, each with "unread" until the parent opens it.
 */
final class GradeApi {

    private static final int PAGE_SIZE = 10;
    private static final String CLASS_EXAM = "班级考试";

    private GradeApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        server.on("teacher/resultTypeV460", r -> resultTypes(store, r));
        server.on("parent/result/pGetResultViewListV620", r -> resultViewList(store, r));
        server.on("parent/result/getSingleResultDetailV620", r -> singleResultDetail(store, r));
        server.on("parent/result/getAllResultDetailV620", r -> allResultDetail(store, r));
        server.on("parent/result/getResultAnalysisDetailV620", r -> analysis(store, r));
        server.on("parent/result/getSingleCourseResultAnalysisDetailV620", r -> courseTrend(store, r));
        server.on("parent/pLookForGradeTypeV480", r -> gradeFilters(store, r));
        server.on("parent/pLookForGradeV480", r -> gradeList(store, r));
        server.on("parent/prtEvaluateListV460", r -> evaluateList(store, r));
        server.on("parent/prtEvaluateDetailV634", r -> evaluateDetail(store, r));
        server.on("parent/prtReplayEvaluteV634", r -> replyEvaluate(store, r));
        server.on("parent/getPrtRuleListV460", r -> breachList(store, r));
        server.on("parent/breakRuleDetailV634", r -> breachDetail(store, r));
        server.on("parent/prtStudentWarnListV460", r -> warnList(store, r));
        server.on("parent/prtStudentWarnInfoV460", r -> warnInfo(store, r));
    }

    // ---------------------------------------------------------------- exams

    /** The school's exam types, class-exam types and grade-exam types apart. */
    private static JsonObject resultTypes(Store store, Request r) {
        JsonArray classResult = new JsonArray();
        JsonArray gradeResult = new JsonArray();
        for (JsonObject type : store.where("examTypes", "schoolId", r.get("schoolId"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(type, "id"));
            item.addProperty("msg", str(type, "msg"));
            ("class".equals(str(type, "scope")) ? classResult : gradeResult).add(item);
        }
        JsonObject data = new JsonObject();
        data.add("classResult", classResult);
        data.add("gradeResult", gradeResult);
        return ok(data);
    }

    /** The pupil's course scores, newest exam first, a page of them grouped by month. */
    private static JsonObject resultViewList(Store store, Request r) {
        List<String> types = names(r.get("resultType"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject exam : examsOf(store, r.get("studentId"))) {
            if (!types.isEmpty() && !types.contains(str(exam, "resultType"))) {
                continue;
            }
            for (JsonElement c : exam.getAsJsonArray("courses")) {
                JsonObject course = c.getAsJsonObject();
                JsonObject score = score(store, str(course, "resultCourseId"), r.get("studentId"));
                if (score == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("resultId", str(exam, "resultId"));
                row.addProperty("resultCourseId", str(course, "resultCourseId"));
                row.addProperty("resultName", str(exam, "resultName"));
                row.addProperty("courseName", str(course, "courseName"));
                row.addProperty("resultScope", str(exam, "resultScope"));
                row.addProperty("updateTeacherName", str(course, "teacherName"));
                row.addProperty("createDate", str(exam, "createDate"));
                row.addProperty("grade", str(score, "grade"));
                rows.add(row);
            }
        }
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (JsonObject row : page(rows, r.getInt("pageIndex", 1))) {
            String date = str(row, "createDate");
            String month = date.substring(0, 4) + "年" + date.substring(5, 7) + "月";
            months.computeIfAbsent(month, k -> new JsonArray()).add(row);
        }
        JsonArray monthList = new JsonArray();
        for (Map.Entry<String, JsonArray> e : months.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("monthName", e.getKey());
            group.add("list", e.getValue());
            monthList.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("monthList", monthList);
        return ok(data);
    }

    /** One course of an exam for the pupil, its ranks and remarks; the score counts as read. */
    private static JsonObject singleResultDetail(Store store, Request r) {
        JsonObject exam = store.find("results", "resultId", r.get("resultId"));
        if (exam == null) {
            return fail("该考试不存在");
        }
        JsonObject course = course(exam, r.get("resultCourseId"));
        String studentId = r.get("studentId");
        JsonObject score = score(store, str(course, "resultCourseId"), studentId);
        if (score != null) {
            score.addProperty("unread", false);
        }
        JsonObject data = examHead(store, exam, studentId);
        data.addProperty("courseName", str(course, "courseName"));
        data.addProperty("grade", str(score, "grade"));
        data.addProperty("fullScore", str(course, "fullScore"));
        Map<String, Double> scores = courseScores(store, course);
        data.addProperty("classRank", rank(scores, studentId, classmates(store, studentId)));
        data.addProperty("gradeRank", isClassExam(exam) ? "" : rank(scores, studentId, grademates(store, studentId)));
        data.addProperty("remark", str(course, "remark"));
        data.addProperty("studentRemark", str(score, "remark"));
        return ok(data);
    }

    /** The whole exam for the pupil: total, ranks by total and each course's score. */
    private static JsonObject allResultDetail(Store store, Request r) {
        JsonObject exam = store.find("results", "resultId", r.get("resultId"));
        if (exam == null) {
            return fail("该考试不存在");
        }
        String studentId = r.get("studentId");
        JsonArray courseResultList = new JsonArray();
        double fullScore = 0;
        for (JsonElement c : exam.getAsJsonArray("courses")) {
            JsonObject course = c.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("resultCourseId", str(course, "resultCourseId"));
            item.addProperty("courseName", str(course, "courseName"));
            item.addProperty("grade", str(score(store, str(course, "resultCourseId"), studentId), "grade"));
            item.addProperty("fullScore", str(course, "fullScore"));
            courseResultList.add(item);
            fullScore += number(str(course, "fullScore"));
        }
        Map<String, Double> totals = totals(store, exam);
        JsonObject data = examHead(store, exam, studentId);
        data.addProperty("grade", totals.containsKey(studentId) ? format(totals.get(studentId)) : "");
        data.addProperty("fullScore", format(fullScore));
        data.addProperty("classRank", rank(totals, studentId, classmates(store, studentId)));
        data.addProperty("gradeRank", isClassExam(exam) ? "" : rank(totals, studentId, grademates(store, studentId)));
        data.addProperty("remark", str(exam, "remark"));
        data.addProperty("studentRemark", exam.has("studentRemarks")
                ? str(exam.getAsJsonObject("studentRemarks"), studentId) : "");
        data.add("courseResultList", courseResultList);
        return ok(data);
    }

    /** The analysis of an exam: the pupil's total, the share surpassed, each course against the class average. */
    private static JsonObject analysis(Store store, Request r) {
        JsonObject exam = store.find("results", "resultId", r.get("resultId"));
        if (exam == null) {
            return fail("该考试不存在");
        }
        String studentId = r.get("studentId");
        List<String> classmates = classmates(store, studentId);
        JsonArray courseAverageList = new JsonArray();
        for (JsonElement c : exam.getAsJsonArray("courses")) {
            JsonObject course = c.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("courseId", str(course, "courseId"));
            item.addProperty("courseName", str(course, "courseName"));
            item.addProperty("grade", str(score(store, str(course, "resultCourseId"), studentId), "grade"));
            item.addProperty("averageScore", average(courseScores(store, course), classmates));
            item.addProperty("fullScore", str(course, "fullScore"));
            courseAverageList.add(item);
        }
        Map<String, Double> totals = totals(store, exam);
        JsonObject data = new JsonObject();
        data.addProperty("resultName", str(exam, "resultName"));
        data.addProperty("resultScope", str(exam, "resultScope"));
        data.addProperty("resultType", str(exam, "resultType"));
        data.addProperty("gradeName", str(store.find("classes", "classId", classOf(store, studentId)), "gradeName"));
        data.addProperty("grade", totals.containsKey(studentId) ? format(totals.get(studentId)) : "");
        data.addProperty("overPecent", overPercent(totals, studentId, scope(store, exam, studentId)));
        data.add("courseAverageList", courseAverageList);
        return ok(data);
    }

    /**
     * One course's trend: the pupil's score and the class average in each exam of that course,
     * oldest first; lookSameType "yes" keeps the exams of the same type as the one opened.
     */
    private static JsonObject courseTrend(Store store, Request r) {
        JsonObject exam = store.find("results", "resultId", r.get("resultId"));
        if (exam == null) {
            return fail("该考试不存在");
        }
        String studentId = r.get("studentId");
        String courseId = r.get("courseId");
        JsonObject course = null;
        for (JsonElement c : exam.getAsJsonArray("courses")) {
            if (courseId.equals(str(c.getAsJsonObject(), "courseId"))) {
                course = c.getAsJsonObject();
            }
        }
        if (course == null) {
            return fail("该课程不存在");
        }
        boolean sameType = "yes".equals(r.get("lookSameType"));
        List<String> classmates = classmates(store, studentId);
        List<JsonObject> exams = examsOf(store, studentId);
        JsonArray resultList = new JsonArray();
        for (int i = exams.size() - 1; i >= 0; i--) {
            JsonObject other = exams.get(i);
            if (sameType && !str(other, "resultType").equals(str(exam, "resultType"))) {
                continue;
            }
            for (JsonElement c : other.getAsJsonArray("courses")) {
                JsonObject otherCourse = c.getAsJsonObject();
                JsonObject score = score(store, str(otherCourse, "resultCourseId"), studentId);
                if (courseId.equals(str(otherCourse, "courseId")) && score != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("resultName", str(other, "resultName"));
                    item.addProperty("grade", str(score, "grade"));
                    item.addProperty("averageScore", average(courseScores(store, otherCourse), classmates));
                    resultList.add(item);
                }
            }
        }
        Map<String, Double> scores = courseScores(store, course);
        JsonObject data = new JsonObject();
        data.addProperty("courseName", str(course, "courseName"));
        data.addProperty("grade", str(score(store, str(course, "resultCourseId"), studentId), "grade"));
        data.addProperty("fullScore", str(course, "fullScore"));
        data.addProperty("overPecent", overPercent(scores, studentId, scope(store, exam, studentId)));
        data.add("resultList", resultList);
        return ok(data);
    }

    /** The old grade view's filters: the school's exam types and the courses the class was examined in. */
    private static JsonObject gradeFilters(Store store, Request r) {
        JsonArray typeList = new JsonArray();
        for (JsonObject type : store.where("examTypes", "schoolId", r.get("schoolId"))) {
            JsonObject item = new JsonObject();
            item.addProperty("msg", str(type, "msg"));
            typeList.add(item);
        }
        Map<String, String> courses = new LinkedHashMap<>();
        for (JsonElement e : store.table("results")) {
            JsonObject exam = e.getAsJsonObject();
            if (exam.getAsJsonArray("classIds").contains(new com.google.gson.JsonPrimitive(r.get("classId")))) {
                for (JsonElement c : exam.getAsJsonArray("courses")) {
                    courses.putIfAbsent(str(c.getAsJsonObject(), "courseId"), str(c.getAsJsonObject(), "courseName"));
                }
            }
        }
        JsonArray courseList = new JsonArray();
        for (Map.Entry<String, String> e : courses.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", e.getKey());
            item.addProperty("name", e.getValue());
            courseList.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("typeList", typeList);
        data.add("courseList", courseList);
        return ok(data);
    }

    /**
     * The old grade view: a page of the pupil's exams, newest first, of the chosen types and with
     * the chosen courses, each with its total, ranks ("-1" where there is none) and course rows.
     */
    private static JsonObject gradeList(Store store, Request r) {
        String studentId = r.get("studentId");
        List<String> types = names(r.get("typeName"));
        List<String> courseIds = names(r.get("courseId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject exam : examsOf(store, studentId)) {
            if (!types.isEmpty() && !types.contains(str(exam, "resultType"))) {
                continue;
            }
            boolean classExam = isClassExam(exam);
            JsonArray resultList = new JsonArray();
            for (JsonElement c : exam.getAsJsonArray("courses")) {
                JsonObject course = c.getAsJsonObject();
                JsonObject score = score(store, str(course, "resultCourseId"), studentId);
                if (score == null || !courseIds.isEmpty() && !courseIds.contains(str(course, "courseId"))) {
                    continue;
                }
                Map<String, Double> scores = courseScores(store, course);
                JsonObject child = new JsonObject();
                child.addProperty("tcourseName", str(course, "courseName"));
                child.addProperty("grade", str(score, "grade"));
                child.addProperty("rank", rank(scores, studentId, classmates(store, studentId)));
                child.addProperty("courseGradeRank", classExam ? "-1" : rank(scores, studentId, grademates(store, studentId)));
                child.addProperty("singleRemark", str(score, "remark"));
                resultList.add(child);
            }
            if (resultList.size() == 0) {
                continue;
            }
            Map<String, Double> totals = totals(store, exam);
            boolean canView = exam.get("canView").getAsBoolean();
            JsonObject row = new JsonObject();
            row.addProperty("type", str(exam, "resultName"));
            row.addProperty("typeName", str(exam, "resultType"));
            row.addProperty("examTime", str(exam, "createDate"));
            row.addProperty("totalScore", format(totals.get(studentId)));
            row.addProperty("isShowGradeRank", canView ? "yes" : "no");
            row.addProperty("classRank", canView ? rank(totals, studentId, classmates(store, studentId)) : "-1");
            row.addProperty("gradeRank", canView && !classExam ? rank(totals, studentId, grademates(store, studentId)) : "-1");
            row.addProperty("remark", str(exam, "remark"));
            row.add("resultList", resultList);
            rows.add(row);
        }
        JsonArray list = new JsonArray();
        page(rows, r.getInt("pageIndex", 1)).forEach(list::add);
        return ok(LoginApi.list(list));
    }

    /** The pupil's exams (those holding a score of the pupil), newest first. */
    private static List<JsonObject> examsOf(Store store, String studentId) {
        List<JsonObject> exams = new ArrayList<>();
        for (JsonElement e : store.table("results")) {
            JsonObject exam = e.getAsJsonObject();
            for (JsonElement c : exam.getAsJsonArray("courses")) {
                if (score(store, str(c.getAsJsonObject(), "resultCourseId"), studentId) != null) {
                    exams.add(exam);
                    break;
                }
            }
        }
        exams.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        return exams;
    }

    /** The exam's course of that id; without one, its first course. */
    private static JsonObject course(JsonObject exam, String resultCourseId) {
        JsonArray courses = exam.getAsJsonArray("courses");
        for (JsonElement c : courses) {
            if (resultCourseId.equals(str(c.getAsJsonObject(), "resultCourseId"))) {
                return c.getAsJsonObject();
            }
        }
        return courses.get(0).getAsJsonObject();
    }

    private static JsonObject examHead(Store store, JsonObject exam, String studentId) {
        JsonObject data = new JsonObject();
        data.addProperty("resultName", str(exam, "resultName"));
        data.addProperty("resultScope", str(exam, "resultScope"));
        data.addProperty("studentName", str(store.find("students", "studentId", studentId), "studentName"));
        data.addProperty("canView", exam.get("canView").getAsBoolean() ? "yes" : "no");
        return data;
    }

    private static JsonObject score(Store store, String resultCourseId, String studentId) {
        for (JsonObject score : store.where("exams", "resultCourseId", resultCourseId)) {
            if (studentId.equals(str(score, "studentId"))) {
                return score;
            }
        }
        return null;
    }

    /** Every pupil's score in the exam course, by pupil. */
    private static Map<String, Double> courseScores(Store store, JsonObject course) {
        Map<String, Double> scores = new LinkedHashMap<>();
        for (JsonObject score : store.where("exams", "resultCourseId", str(course, "resultCourseId"))) {
            scores.put(str(score, "studentId"), number(str(score, "grade")));
        }
        return scores;
    }

    /** Every pupil's total over the exam's courses, by pupil. */
    private static Map<String, Double> totals(Store store, JsonObject exam) {
        Map<String, Double> totals = new LinkedHashMap<>();
        for (JsonElement c : exam.getAsJsonArray("courses")) {
            courseScores(store, c.getAsJsonObject()).forEach((student, grade) -> totals.merge(student, grade, Double::sum));
        }
        return totals;
    }

    /** 1 + the pupils of the group who scored more; "" when the pupil has no score. */
    private static String rank(Map<String, Double> scores, String studentId, List<String> group) {
        Double mine = scores.get(studentId);
        if (mine == null) {
            return "";
        }
        int higher = 0;
        for (String other : group) {
            if (scores.containsKey(other) && scores.get(other) > mine) {
                higher++;
            }
        }
        return String.valueOf(higher + 1);
    }

    /** The group's mean score, "" when none of them has one. */
    private static String average(Map<String, Double> scores, List<String> group) {
        double sum = 0;
        int count = 0;
        for (String student : group) {
            if (scores.containsKey(student)) {
                sum += scores.get(student);
                count++;
            }
        }
        return count == 0 ? "" : format(Math.round(sum / count * 10) / 10.0);
    }

    /** The share of the group's scored pupils who scored less than the pupil, e.g. "0.5". */
    private static String overPercent(Map<String, Double> scores, String studentId, List<String> group) {
        Double mine = scores.get(studentId);
        int count = 0;
        int lower = 0;
        for (String other : group) {
            if (scores.containsKey(other)) {
                count++;
                if (mine != null && scores.get(other) < mine) {
                    lower++;
                }
            }
        }
        return count == 0 ? "" : String.valueOf(Math.round(lower * 100.0 / count) / 100.0);
    }

    private static boolean isClassExam(JsonObject exam) {
        return CLASS_EXAM.equals(str(exam, "resultScope"));
    }

    /** The pupils compared in the exam: the class for a class exam, else the grade. */
    private static List<String> scope(Store store, JsonObject exam, String studentId) {
        return isClassExam(exam) ? classmates(store, studentId) : grademates(store, studentId);
    }

    private static String classOf(Store store, String studentId) {
        return str(store.find("students", "studentId", studentId), "classId");
    }

    /** The pupils of the pupil's class, the pupil included. */
    private static List<String> classmates(Store store, String studentId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject s : store.where("students", "classId", classOf(store, studentId))) {
            ids.add(str(s, "studentId"));
        }
        return ids;
    }

    /** The pupils of every class of the pupil's grade, the pupil included. */
    private static List<String> grademates(Store store, String studentId) {
        String gradeName = str(store.find("classes", "classId", classOf(store, studentId)), "gradeName");
        List<String> ids = new ArrayList<>();
        for (JsonObject cls : store.where("classes", "gradeName", gradeName)) {
            for (JsonObject s : store.where("students", "classId", str(cls, "classId"))) {
                ids.add(str(s, "studentId"));
            }
        }
        return ids;
    }

    // ---------------------------------------------------------------- evaluations

    /** A page of the pupil's evaluations, newest first; replayNum counts the replies the parent has not read. */
    private static JsonObject evaluateList(Store store, Request r) {
        List<JsonObject> evaluations = newestFirst(store.where("evaluations", "studentId", r.get("studentId")), "createDate");
        JsonArray list = new JsonArray();
        for (JsonObject e : page(evaluations, r.getInt("pageIndex", 1))) {
            int unreadReplies = 0;
            for (JsonElement reply : e.getAsJsonArray("replies")) {
                if ("2".equals(str(reply.getAsJsonObject(), "userType")) && "0".equals(str(reply.getAsJsonObject(), "readStatus"))) {
                    unreadReplies++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("evaluateId", str(e, "evaluateId"));
            item.addProperty("evaluateRank", str(e, "rank"));
            item.addProperty("createDate", str(e, "createDate"));
            item.addProperty("remark", str(e, "msg"));
            item.addProperty("replayNum", String.valueOf(unreadReplies));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("EvaluateList", list);
        return ok(data);
    }

    /** An evaluation with its pictures and replies; it and the teacher's replies count as read. */
    private static JsonObject evaluateDetail(Store store, Request r) {
        JsonObject e = store.find("evaluations", "evaluateId", r.get("evaluateId"));
        if (e == null || !ownsPupil(store, r.get("parentId"), str(e, "studentId"))) {
            return fail("该评价不存在");
        }
        e.addProperty("unread", false);
        JsonArray replayList = new JsonArray();
        for (JsonElement element : e.getAsJsonArray("replies")) {
            JsonObject reply = element.getAsJsonObject();
            if ("2".equals(str(reply, "userType"))) {
                reply.addProperty("readStatus", "1");
            }
            replayList.add(reply.deepCopy());
        }
        JsonObject title = new JsonObject();
        title.addProperty("id", str(e, "titleId"));
        title.addProperty("name", str(e, "title"));
        JsonObject data = new JsonObject();
        data.addProperty("evaluateId", str(e, "evaluateId"));
        data.addProperty("createDate", str(e, "createDate"));
        data.addProperty("msg", str(e, "msg"));
        data.addProperty("replayFlag", e.get("canReply").getAsBoolean() ? "1" : "0");
        data.add("evaluateTitle", title);
        data.add("urlList", pictures(e, str(e, "evaluateId"), "evaluateImgId"));
        data.addProperty("selEvaluateRank", str(e, "rank"));
        data.addProperty("teacherName", str(store.find("teachers", "teacherId", str(e, "teacherId")), "teacherName"));
        data.add("replayList", replayList);
        return ok(data);
    }

    /** Stores the parent's reply under the evaluation, if it takes replies. */
    private static JsonObject replyEvaluate(Store store, Request r) {
        JsonObject e = store.find("evaluations", "evaluateId", r.get("evaluateId"));
        JsonObject parent = store.find("parents", "parentId", r.get("parentId"));
        if (e == null || parent == null || !ownsPupil(store, r.get("parentId"), str(e, "studentId"))) {
            return fail("该评价不存在");
        }
        if (!e.get("canReply").getAsBoolean()) {
            return fail("该评价不能回复");
        }
        String content = r.get("content").trim();
        if (content.isEmpty()) {
            return fail("回复内容不能为空");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        JsonArray replies = e.getAsJsonArray("replies");
        int thisMonth = 1;
        for (JsonElement reply : replies) {
            if (str(reply.getAsJsonObject(), "replayDate").startsWith(now.substring(0, 7))) {
                thisMonth++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("replayId", store.newId());
        reply.addProperty("userType", "1");
        reply.addProperty("imgurl", str(parent, "headUrl"));
        reply.addProperty("name", str(store.find("students", "studentId", str(e, "studentId")), "studentName") + "家长");
        reply.addProperty("replayDate", now);
        reply.addProperty("content", content);
        reply.addProperty("replayCounts", String.valueOf(thisMonth));
        reply.addProperty("readStatus", "1");
        replies.add(reply);
        return ok(new JsonObject());
    }

    /** Whether the pupil is one of the parent's children. */
    private static boolean ownsPupil(Store store, String parentId, String studentId) {
        JsonObject parent = store.find("parents", "parentId", parentId);
        if (parent == null) {
            return false;
        }
        for (JsonElement c : parent.getAsJsonArray("children")) {
            if (studentId.equals(str(c.getAsJsonObject(), "studentId"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- breaches

    /** A page of the pupil's rule breaches, newest first, with whether each was read. */
    private static JsonObject breachList(Store store, Request r) {
        List<JsonObject> breaches = newestFirst(store.where("breaches", "studentId", r.get("studentId")), "date");
        JsonArray list = new JsonArray();
        for (JsonObject b : page(breaches, r.getInt("pageIndex", 1))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(b, "id"));
            item.addProperty("date", str(b, "date"));
            item.addProperty("msg", str(b, "msg"));
            item.addProperty("readed", b.get("unread").getAsBoolean() ? "0" : "1");
            item.addProperty("teacherName", str(store.find("teachers", "teacherId", str(b, "teacherId")), "teacherName"));
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    /** A breach of the pupil the talkId logs in for, with its rule items and pictures; it counts as read. */
    private static JsonObject breachDetail(Store store, Request r) {
        JsonObject b = store.find("breaches", "id", r.get("ruleId"));
        if (b == null || !str(b, "studentId").equals(studentIdOfTalkId(store, r.get("talkId")))) {
            return fail("该违纪记录不存在");
        }
        b.addProperty("unread", false);
        JsonObject data = new JsonObject();
        data.addProperty("ruleId", str(b, "id"));
        data.addProperty("msg", str(b, "msg"));
        data.addProperty("ruleDate", str(b, "date"));
        data.addProperty("teacherName", str(store.find("teachers", "teacherId", str(b, "teacherId")), "teacherName"));
        data.add("types", b.getAsJsonArray("types").deepCopy());
        data.add("urlList", pictures(b, str(b, "id"), "ruleImgId"));
        return ok(data);
    }

    private static String studentIdOfTalkId(Store store, String talkId) {
        JsonObject student = LoginApi.studentOfTalkId(store, talkId);
        return student == null ? null : str(student, "studentId");
    }

    // ---------------------------------------------------------------- warnings

    /** The pupil's warnings, newest first, with whether each was read. */
    private static JsonObject warnList(Store store, Request r) {
        String studentName = str(store.find("students", "studentId", r.get("studentId")), "studentName");
        JsonArray list = new JsonArray();
        for (JsonObject w : newestFirst(store.where("warnings", "studentId", r.get("studentId")), "warnDate")) {
            JsonObject item = new JsonObject();
            for (String key : Arrays.asList("warnId", "warnGrade", "warnDate", "warnTypeName", "warnTypeId", "warnLevel", "warnContent")) {
                item.addProperty(key, str(w, key));
            }
            item.addProperty("studentName", studentName);
            item.addProperty("isRead", w.get("unread").getAsBoolean() ? "0" : "1");
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    /** The facts behind one of the pupil's warnings; the warning counts as read. */
    private static JsonObject warnInfo(Store store, Request r) {
        JsonObject w = store.find("warnings", "warnId", r.get("warnId"));
        if (w == null || !str(w, "studentId").equals(r.get("studentId"))) {
            return fail("该预警不存在");
        }
        w.addProperty("unread", false);
        return ok(LoginApi.list(w.getAsJsonArray("details").deepCopy()));
    }

    // ---------------------------------------------------------------- shared

    /** The record's stored picture paths as the app's picture rows, numbered after the record's id. */
    private static JsonArray pictures(JsonObject record, String recordId, String idKey) {
        JsonArray urlList = new JsonArray();
        if (record.has("pictures")) {
            for (JsonElement p : record.getAsJsonArray("pictures")) {
                JsonObject pic = new JsonObject();
                pic.addProperty(idKey, recordId + "-" + (urlList.size() + 1));
                pic.addProperty("url", p.getAsString());
                urlList.add(pic);
            }
        }
        return urlList;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> records, String dateKey) {
        records.sort((a, b) -> str(b, dateKey).compareTo(str(a, dateKey)));
        return records;
    }

    private static <T> List<T> page(List<T> rows, int pageIndex) {
        int from = Math.max(0, (pageIndex - 1) * PAGE_SIZE);
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** A comma-joined request value as its names; empty when none is chosen. */
    private static List<String> names(String value) {
        List<String> names = new ArrayList<>();
        for (String name : value.split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 95.0 as "95", 88.5 as "88.5". */
    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
