/*
 * Serves a parent app's notice, homework and timetable requests from the in-memory Store: register
 * binds each route to a handler, and each handler reads request fields, looks up or changes JSON
 * rows in Store tables, and answers through ok or fail. The notice and homework lists sort first
 * and then cut a page through the shared page helper, which treats a page index below 1 as 1.
 * Opening a notice clears the copy's "unread" flag and marks teacher replies (userType "1") read,
 * so the list's replayNum for that notice falls to zero after a detail call; opening homework
 * likewise clears its "unread" flag. Deleting a notice copy sets a "deleted" flag instead of
 * removing the row, and the list, detail, reply and confirm handlers skip copies with that flag.
 * The timetable takes the latest started term of the school, counts teaching weeks from the Monday
 * on or before its start date, keeps the lessons heldInWeek accepts, and lays them out as one row
 * per pitch with weekdayN columns.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Notices, homework and the timetable.
 *
 * Notices: "noticeContents" holds what the school sent; "notices" holds one copy per pupil and
 * parent (noticeStudentId), which keeps its read ("unread"), confirmed ("confirmFlag") and deleted
 * states; "noticeReplies" holds the replies of each parent's thread under a notice.
 * Homework: "homeworkJobs" holds what a teacher set a class; "homework" holds one record per pupil
 * (jobStuId) with its read state, the parent's signature message and pictures and the teacher's mark.
 * Timetable: built for the current teaching week ("terms") from the bell times ("pitches") and the
 * class's lessons ("lessons"), a lesson being held every week, in odd or even weeks or in a range.
 */
final class NoticeApi {

    static final int NOTICE_PAGE_SIZE = 10;
    static final int HOMEWORK_PAGE_SIZE = 10;
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter JOB_DATE = DateTimeFormatter.BASIC_ISO_DATE;

    private NoticeApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        String base = server.url();
        server.on("parent/prtReceivedNoticesV460", r -> noticeList(store, r));
        server.on("parent/prtHolidayNoticeDetailV634", r -> noticeDetail(store, base, r));
        server.on("parent/prtHolidayNoticeDetailV460", r -> noticeDetail(store, base, r));
        server.on("parent/prtReplayNoticeV460", r -> replyNotice(store, r));
        server.on("parent/prtConfirmHolidayNoticeV460", r -> confirmNotice(store, r));
        server.on("parent/deleteReceivedNoticeV460", r -> deleteNotices(store, r.get("noticeStudentId")));
        server.on("parent/deleteBatchReceivedNoticeV460", r -> deleteNotices(store, r.get("noticeStudentIds")));
        server.on("parent/prtTasklistV490", r -> homeworkList(store, r));
        server.on("parent/prtTaskDetailV634", r -> homeworkDetail(store, r));
        server.on("parent/prtTaskSignV490", r -> signHomework(store, r));
        server.on("parent/saveJobFeedbackV634", r -> saveSignPictures(store, r));
        server.on("parent/schedulenewV460", r -> timetable(store, r));
    }

    // ------------------------------------------------------------------ notices

    private static JsonObject noticeList(Store store, Request r) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject copy : store.where("notices", "studentId", r.get("studentId"))) {
            if (r.get("parentId").equals(str(copy, "parentId")) && !isTrue(copy, "deleted")
                    && store.find("noticeContents", "noticeId", str(copy, "noticeId")) != null) {
                copies.add(copy);
            }
        }
        copies.sort(Comparator.comparing((JsonObject c) ->
                str(store.find("noticeContents", "noticeId", str(c, "noticeId")), "noticeTime")).reversed());
        JsonArray dataList = new JsonArray();
        for (JsonObject copy : page(copies, r.getInt("pageIndex", 1), NOTICE_PAGE_SIZE)) {
            JsonObject notice = store.find("noticeContents", "noticeId", str(copy, "noticeId"));
            JsonObject item = new JsonObject();
            item.addProperty("noticeStudentId", str(copy, "noticeStudentId"));
            item.addProperty("noticeId", str(notice, "noticeId"));
            item.addProperty("noticeTitle", str(notice, "noticeTitle"));
            item.addProperty("noticeMsg", str(notice, "noticeMsg"));
            item.addProperty("noticeRang", str(notice, "noticeRang"));
            item.addProperty("noticeType", str(notice, "type"));
            item.addProperty("type", str(notice, "type"));
            item.addProperty("noticeTime", str(notice, "noticeTime"));
            item.addProperty("releasePosition", str(notice, "releasePosition"));
            item.addProperty("isRead", isTrue(copy, "unread") ? "0" : "1");
            item.addProperty("replayNum", String.valueOf(unreadTeacherReplies(store, str(notice, "noticeId"), str(copy, "parentId"))));
            if (isTrue(notice, "needConfirm")) {
                // "0" waits for the parent's confirmation, "1" is confirmed
                item.addProperty("confirmFlag", "1".equals(str(copy, "confirmFlag")) ? "1" : "0");
            }
            dataList.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", dataList);
        return ok(data);
    }

    /** Opening a notice marks the parent's copy for this pupil read and the teachers' replies to the parent read. */
    private static JsonObject noticeDetail(Store store, String base, Request r) {
        JsonObject copy = noticeCopy(store, r.get("noticeId"), r.get("studentId"), r.get("parentId"));
        JsonObject notice = store.find("noticeContents", "noticeId", r.get("noticeId"));
        if (copy == null || notice == null) {
            return fail("通知不存在或已删除");
        }
        copy.addProperty("unread", false);
        List<JsonObject> replies = thread(store, str(notice, "noticeId"), str(copy, "parentId"));
        JsonArray replayList = new JsonArray();
        for (JsonObject reply : replies) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"replayId", "userType", "imgurl", "name", "replayDate", "content", "readStatus"}) {
                item.addProperty(key, str(reply, key));
            }
            replayList.add(item);
            if ("1".equals(str(reply, "userType"))) {
                reply.addProperty("readStatus", "1");
            }
        }
        JsonArray fileList = new JsonArray();
        if (notice.has("fileList")) {
            for (JsonElement e : notice.getAsJsonArray("fileList")) {
                JsonObject file = e.getAsJsonObject().deepCopy();
                file.addProperty("url", base + str(file, "url"));
                fileList.add(file);
            }
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"noticeMsg", "noticeRang", "noticeTime", "noticeTitle", "releaseName",
                "releasePosition", "noticeUrl", "replayFlag", "startDate", "endDate"}) {
            data.addProperty(key, str(notice, key));
        }
        data.addProperty("noticeType", str(notice, "type"));
        data.add("fileList", fileList);
        data.add("replayList", replayList);
        return ok(data);
    }

    /** A parent's reply to a notice that allows replies and that one of the parent's pupils received. */
    private static JsonObject replyNotice(Store store, Request r) {
        String parentId = r.get("replayId");
        JsonObject notice = store.find("noticeContents", "noticeId", r.get("noticeId"));
        JsonObject parent = store.find("parents", "parentId", parentId);
        boolean received = false;
        for (JsonObject copy : store.where("notices", "noticeId", r.get("noticeId"))) {
            received |= parentId.equals(str(copy, "parentId")) && !isTrue(copy, "deleted");
        }
        if (notice == null || parent == null || !received) {
            return fail("通知不存在或已删除");
        }
        if (!"1".equals(str(notice, "replayFlag"))) {
            return fail("该通知不允许回复");
        }
        if (r.get("content").trim().isEmpty()) {
            return fail("回复内容不能为空");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("replyId", store.newId());
        reply.addProperty("noticeId", str(notice, "noticeId"));
        reply.addProperty("parentId", parentId);
        reply.addProperty("replayId", parentId);
        reply.addProperty("userType", "2");
        reply.addProperty("name", str(parent, "parentName"));
        reply.addProperty("imgurl", str(parent, "headUrl"));
        reply.addProperty("replayDate", LocalDateTime.now().format(MINUTES));
        reply.addProperty("content", r.get("content").trim());
        reply.addProperty("readStatus", "1");
        store.table("noticeReplies").add(reply);
        return ok(new JsonObject());
    }

    /** Confirms, for the pupil, a notice that asks for confirmation. */
    private static JsonObject confirmNotice(Store store, Request r) {
        JsonObject notice = store.find("noticeContents", "noticeId", r.get("noticeId"));
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject copy : store.where("notices", "studentId", r.get("studentId"))) {
            if (r.get("noticeId").equals(str(copy, "noticeId")) && !isTrue(copy, "deleted")) {
                copies.add(copy);
            }
        }
        if (notice == null || copies.isEmpty()) {
            return fail("通知不存在或已删除");
        }
        if (!isTrue(notice, "needConfirm")) {
            return fail("该通知无需确认");
        }
        for (JsonObject copy : copies) {
            copy.addProperty("confirmFlag", "1");
            copy.addProperty("confirmTime", LocalDateTime.now().format(MINUTES));
        }
        return ok(new JsonObject());
    }

    /** Deletes the parent's copies named by their noticeStudentIds ("12" or "12,15,"). */
    private static JsonObject deleteNotices(Store store, String ids) {
        int deleted = 0;
        for (String id : ids.split(",")) {
            JsonObject copy = store.find("notices", "noticeStudentId", id.trim());
            if (copy != null && !isTrue(copy, "deleted")) {
                copy.addProperty("deleted", true);
                copy.addProperty("unread", false);
                deleted++;
            }
        }
        return deleted == 0 ? fail("通知不存在或已删除") : ok(new JsonObject());
    }

    private static JsonObject noticeCopy(Store store, String noticeId, String studentId, String parentId) {
        for (JsonObject copy : store.where("notices", "noticeId", noticeId)) {
            if (studentId.equals(str(copy, "studentId")) && parentId.equals(str(copy, "parentId"))
                    && !isTrue(copy, "deleted")) {
                return copy;
            }
        }
        return null;
    }

    /** The replies under a notice between its teachers and one parent, oldest first. */
    private static List<JsonObject> thread(Store store, String noticeId, String parentId) {
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject reply : store.where("noticeReplies", "noticeId", noticeId)) {
            if (parentId.equals(str(reply, "parentId"))) {
                replies.add(reply);
            }
        }
        replies.sort(Comparator.comparing(reply -> str(reply, "replayDate")));
        return replies;
    }

    private static int unreadTeacherReplies(Store store, String noticeId, String parentId) {
        int count = 0;
        for (JsonObject reply : thread(store, noticeId, parentId)) {
            if ("1".equals(str(reply, "userType")) && "0".equals(str(reply, "readStatus"))) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ homework

    /** The pupil's homework grouped by day, newest day first, a page being HOMEWORK_PAGE_SIZE days. */
    private static JsonObject homeworkList(Store store, Request r) {
        Map<String, List<JsonObject>> days = new LinkedHashMap<>();
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : store.where("homework", "studentId", r.get("studentId"))) {
            if (store.find("homeworkJobs", "jobCourseId", str(record, "jobCourseId")) != null) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparing((JsonObject rec) -> str(job(store, rec), "jobDate")).reversed()
                .thenComparing(rec -> str(job(store, rec), "jobTime")));
        for (JsonObject record : records) {
            days.computeIfAbsent(str(job(store, record), "jobDate"), d -> new ArrayList<>()).add(record);
        }
        JsonArray list = new JsonArray();
        for (String day : page(new ArrayList<>(days.keySet()), r.getInt("pageIndex", 1), HOMEWORK_PAGE_SIZE)) {
            JsonObject group = new JsonObject();
            group.addProperty("jobDate", day);
            group.addProperty("weekDay", String.valueOf(LocalDate.parse(day, JOB_DATE).getDayOfWeek().getValue()));
            JsonArray courseList = new JsonArray();
            for (JsonObject record : days.get(day)) {
                JsonObject job = job(store, record);
                JsonObject child = new JsonObject();
                for (String key : new String[]{"jobCourseId", "courseId", "courseName", "teacherId", "jobHrm", "jobTime"}) {
                    child.addProperty(key, str(job, key));
                }
                child.addProperty("finishNum", String.valueOf(signedCount(store, str(job, "jobCourseId"))));
                child.addProperty("stuNum", String.valueOf(store.where("students", "classId", str(job, "classId")).size()));
                // "0" until the parent opens it, then "1"
                child.addProperty("finishFlag", isTrue(record, "unread") ? "0" : "1");
                courseList.add(child);
            }
            group.add("courseList", courseList);
            list.add(group);
        }
        return ok(LoginApi.list(list));
    }

    /** Opening the homework marks it read for the pupil. */
    private static JsonObject homeworkDetail(Store store, Request r) {
        JsonObject record = homeworkRecord(store, r.get("jobCourseId"), r.get("studentId"));
        JsonObject job = store.find("homeworkJobs", "jobCourseId", r.get("jobCourseId"));
        if (record == null || job == null) {
            return fail("作业不存在");
        }
        record.addProperty("unread", false);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"jobCourseId", "jobTime", "completeDate", "teacherId", "courseId", "classId",
                "courseName", "jobContent"}) {
            data.addProperty(key, str(job, key));
        }
        data.addProperty("teacherName", str(store.find("teachers", "teacherId", str(job, "teacherId")), "teacherName"));
        data.addProperty("className", str(store.find("classes", "classId", str(job, "classId")), "className"));
        data.add("jobImages", pictures(job, "jobImages"));
        for (String key : new String[]{"finishFlag", "parentMsg", "rank", "rankZH", "teacherMsg"}) {
            data.addProperty(key, str(record, key));
        }
        data.add("jobStuImgs", pictures(record, "jobStuImgs"));
        return ok(data);
    }

    /**
     * Signs the pupil's homework with the parent's message (which may be empty) and drops the
     * signature pictures whose ids deleteImgs lists ("3,7,"); new pictures follow through
     * saveJobFeedbackV634 under the jobStuId answered.
     */
    private static JsonObject signHomework(Store store, Request r) {
        JsonObject record = homeworkRecord(store, r.get("jobCourseId"), r.get("studentId"));
        if (record == null) {
            return fail("作业不存在");
        }
        Set<String> deleted = new HashSet<>(Arrays.asList(r.get("deleteImgs").split(",")));
        JsonArray kept = new JsonArray();
        for (JsonElement pic : pictures(record, "jobStuImgs")) {
            if (!deleted.contains(str(pic.getAsJsonObject(), "id"))) {
                kept.add(pic);
            }
        }
        record.add("jobStuImgs", kept);
        record.addProperty("finishFlag", "1");
        record.addProperty("parentMsg", r.get("signMessage"));
        record.addProperty("signTime", LocalDateTime.now().format(MINUTES));
        record.addProperty("unread", false);
        JsonObject data = new JsonObject();
        data.addProperty("jobStuId", str(record, "jobStuId"));
        return ok(data);
    }

    /** Keeps the addresses of the signature pictures the app uploaded ("a,b") against the record. */
    private static JsonObject saveSignPictures(Store store, Request r) {
        JsonObject record = store.find("homework", "jobStuId", r.get("jobStuId"));
        if (record == null) {
            return fail("作业不存在");
        }
        JsonArray pictures = pictures(record, "jobStuImgs");
        for (String name : r.get("imgNames").split(",")) {
            if (!name.trim().isEmpty()) {
                JsonObject pic = new JsonObject();
                pic.addProperty("id", Integer.parseInt(store.newId()));
                pic.addProperty("url", name.trim());
                pic.addProperty("realUrl", name.trim());
                pictures.add(pic);
            }
        }
        record.add("jobStuImgs", pictures);
        return ok(new JsonObject());
    }

    private static JsonObject job(Store store, JsonObject record) {
        return store.find("homeworkJobs", "jobCourseId", str(record, "jobCourseId"));
    }

    private static JsonObject homeworkRecord(Store store, String jobCourseId, String studentId) {
        for (JsonObject record : store.where("homework", "jobCourseId", jobCourseId)) {
            if (studentId.equals(str(record, "studentId"))) {
                return record;
            }
        }
        return null;
    }

    private static int signedCount(Store store, String jobCourseId) {
        int count = 0;
        for (JsonObject record : store.where("homework", "jobCourseId", jobCourseId)) {
            if ("1".equals(str(record, "finishFlag"))) {
                count++;
            }
        }
        return count;
    }

    private static JsonArray pictures(JsonObject record, String key) {
        return record.has(key) ? record.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    // ------------------------------------------------------------------ timetable

    /** The class's timetable for the current teaching week of its school's term. */
    private static JsonObject timetable(Store store, Request r) {
        JsonObject term = null;
        for (JsonObject t : store.where("terms", "schoolId", r.get("schoolId"))) {
            // the term under way: the latest that has started (or the first when none has)
            if (term == null || str(t, "startDate").compareTo(LocalDate.now().toString()) <= 0
                    && str(t, "startDate").compareTo(str(term, "startDate")) > 0) {
                term = t;
            }
        }
        if (term == null || store.find("classes", "classId", r.get("classId")) == null) {
            return fail("暂无课表");
        }
        LocalDate firstMonday = LocalDate.parse(str(term, "startDate")).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        long days = ChronoUnit.DAYS.between(firstMonday, LocalDate.now());
        int week = days < 0 ? 1 : (int) (days / 7) + 1;
        LocalDate monday = firstMonday.plusWeeks(week - 1);
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject lesson : store.where("lessons", "classId", r.get("classId"))) {
            if (heldInWeek(str(lesson, "weeks"), week)) {
                lessons.add(lesson);
            }
        }
        List<JsonObject> pitches = store.where("pitches", "schoolId", r.get("schoolId"));
        pitches.sort(Comparator.comparingInt(p -> p.get("pitch").getAsInt()));
        JsonArray rowlist = new JsonArray();
        for (JsonObject pitch : pitches) {
            JsonObject row = new JsonObject();
            row.addProperty("pitchName", str(pitch, "pitchName"));
            row.addProperty("startTime", monday + " " + str(pitch, "startTime") + ":00");
            row.addProperty("endTime", monday + " " + str(pitch, "endTime") + ":00");
            for (JsonObject lesson : lessons) {
                if (str(lesson, "pitch").equals(str(pitch, "pitch"))) {
                    row.addProperty("weekday" + str(lesson, "weekday"), str(lesson, "courseName"));
                }
            }
            rowlist.add(row);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("atabtitle", "第" + chineseNumber(week) + "教学周");
        bean.add("rowlist", rowlist);
        JsonArray list = new JsonArray();
        list.add(bean);
        return ok(LoginApi.list(list));
    }

    /** weeks: "" every week, "odd", "even", or a range "3-8". */
    static boolean heldInWeek(String weeks, int week) {
        if (weeks.isEmpty()) {
            return true;
        } else if ("odd".equals(weeks)) {
            return week % 2 == 1;
        } else if ("even".equals(weeks)) {
            return week % 2 == 0;
        }
        String[] range = weeks.split("-");
        return week >= Integer.parseInt(range[0].trim()) && week <= Integer.parseInt(range[range.length - 1].trim());
    }

    /** 1 → 一, 10 → 十, 16 → 十六, 21 → 二十一 (up to 99). */
    static String chineseNumber(int n) {
        String digits = "零一二三四五六七八九";
        if (n < 10) {
            return String.valueOf(digits.charAt(n));
        }
        String tens = n / 10 == 1 ? "十" : digits.charAt(n / 10) + "十";
        return n % 10 == 0 ? tens : tens + digits.charAt(n % 10);
    }

    // ------------------------------------------------------------------ shared

    private static <T> List<T> page(List<T> all, int pageIndex, int size) {
        int from = (Math.max(pageIndex, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static boolean isTrue(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
