package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Awards and their approval. The "awards" table holds a pupil's awards: those a teacher gave or a
 * scanned certificate recorded (no "approve") and the parents' applications ("approve" with
 * status "0" pending, "1" passed, "2" refused, decided by the class's approver). A pupil's award
 * list shows the awards and the passed applications; "unread" (the home red dot) is true until
 * the parent opens the award. The approval list shows a parent's applications; "approveRead" is
 * false while a decision is unseen (the approval tab's dot). Pictures are rows of "awardImages".
 * The app sends a re-submission as a new application (saveType "1" without an id): it takes the
 * place of the refused application it continues (same parent and pupil, and the same award date
 * or the refused one's pictures kept), which is then hidden ("replacedBy"); the kept pictures
 * are copied to it.
 */
final class AwardApi {

    /** Rows a page, as the award and approval lists page. */
    static final int PAGE_SIZE = 10;
    /** The app's award date format (AddOrEditAwardActivity, Utils.setDatePicker). */
    private static final String DATE = "yyyy.MM.dd HH:mm";
    private static final int[] COLORS = {0xFFB300, 0x43A047, 0x1E88E5, 0xE53935};

    private AwardApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        // the seeded pictures' files: a small plain PNG under each path
        for (JsonElement e : store.table("awardImages")) {
            JsonObject image = e.getAsJsonObject();
            int color = COLORS[(int) (Long.parseLong(str(image, "awardImgId")) % COLORS.length)];
            store.files.put(str(image, "url"), PhotoApi.png(48, 32, color));
        }
        server.on("parent/award/getApproveEnableAndDotsV460", r -> enableAndDots(store, r));
        server.on("parent/award/prtAwardListV460", r -> awardList(store, r));
        server.on("parent/award/prtAwardDetailV460", r -> awardDetail(server, store, r));
        server.on("parent/award/prtAwardApproveListV460", r -> approveList(store, r));
        server.on("resource/award/getApproveAwardDetailV634", r -> approveDetail(server, store, r));
        server.on("resource/award/getAwardLevelsV460", r -> levels(store, r));
        server.on("parent/award/getApproverV460", r -> approver(store, r));
        server.on("resource/award/getAwardTitlesV460", r -> titles(store, r));
        server.on("parent/award/prtSaveAwardV460", r -> save(store, r));
        server.on("resource/award/uploadAwardImgsV460", r -> uploadImage(store, r));
        server.on("resource/award/saveAwardImgsV634", r -> saveImages(store, r));
        server.on("parent/award/saveAwardQrCodeRecordV470", r -> saveQrCode(store, r));
        server.on("parent/award/saveAwardMsgV510", r -> saveMsg(store, r));
    }

    // ---- lists and details ----

    private static JsonObject enableAndDots(Store store, Request r) {
        JsonObject parent = store.find("parents", "parentId", r.get("parentId"));
        if (parent == null) {
            return fail("账号不存在");
        }
        int approveUnread = 0;
        for (JsonObject a : applications(store, r.get("schoolId"), r.get("parentId"))) {
            if (!"0".equals(status(a)) && !flag(a, "approveRead")) {
                approveUnread++;
            }
        }
        int awardUnread = 0;
        for (JsonElement c : parent.getAsJsonArray("children")) {
            for (JsonObject a : awardsOf(store, r.get("schoolId"), str(c.getAsJsonObject(), "studentId"))) {
                if (flag(a, "unread")) {
                    awardUnread++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("approveEnable", approveEnabled(store, r.get("schoolId")) ? "1" : "0");
        data.addProperty("approveUnread", String.valueOf(approveUnread));
        data.addProperty("awardUnread", String.valueOf(awardUnread));
        return ok(data);
    }

    private static JsonObject awardList(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject a : page(awardsOf(store, r.get("schoolId"), r.get("studentId")), r)) {
            JsonObject item = new JsonObject();
            item.addProperty("awardId", str(a, "awardId"));
            item.addProperty("titles", titleNames(a));
            item.addProperty("createDate", str(a, "createDate"));
            item.addProperty("msg", str(a, "msg"));
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    private static JsonObject awardDetail(LocalServer server, Store store, Request r) {
        JsonObject a = store.find("awards", "awardId", r.get("awardId"));
        if (a == null || !awardsOf(store, r.get("schoolId"), r.get("studentId")).contains(a)) {
            return fail("奖励不存在或已删除");
        }
        a.addProperty("unread", false);
        JsonObject student = store.find("students", "studentId", str(a, "studentId"));
        JsonObject cls = store.find("classes", "classId", str(student, "classId"));
        JsonArray names = new JsonArray();
        BigDecimal mark = BigDecimal.ZERO;
        for (JsonElement t : a.getAsJsonArray("titles")) {
            names.add(str(t.getAsJsonObject(), "titleName"));
            if (!str(t.getAsJsonObject(), "mark").isEmpty()) {
                mark = mark.add(new BigDecimal(str(t.getAsJsonObject(), "mark")));
            }
        }
        JsonArray urls = new JsonArray();
        for (JsonObject image : store.where("awardImages", "awardId", str(a, "awardId"))) {
            JsonObject u = new JsonObject();
            u.addProperty("url", server.url() + str(image, "url"));
            u.addProperty("realUrl", server.url() + str(image, "url"));
            urls.add(u);
        }
        JsonObject data = new JsonObject();
        data.addProperty("studentName", str(student, "studentName"));
        data.addProperty("className", str(cls, "className"));
        data.add("titles", names);
        data.addProperty("msg", str(a, "msg"));
        data.addProperty("awardDate", str(a, "awardDate"));
        data.addProperty("awardLevel", levelName(store, a));
        data.addProperty("awardRank", str(a, "awardRank"));
        data.addProperty("issuedCompany", str(a, "issuedCompany"));
        data.addProperty("mark", mark.stripTrailingZeros().toPlainString());
        data.addProperty("classMark", "");
        data.addProperty("objectType", "2");
        data.add("urlList", urls);
        return ok(data);
    }

    private static JsonObject approveList(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject a : page(applications(store, r.get("schoolId"), r.get("parentId")), r)) {
            JsonObject item = new JsonObject();
            item.addProperty("awardId", str(a, "awardId"));
            item.addProperty("titles", titleNames(a));
            item.addProperty("createDate", str(a, "createDate"));
            item.addProperty("msg", str(a, "msg"));
            item.addProperty("approve", status(a));
            item.addProperty("approveStatus", statusText(status(a)));
            item.addProperty("isRead", "0".equals(status(a)) || flag(a, "approveRead") ? "1" : "0");
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    private static JsonObject approveDetail(LocalServer server, Store store, Request r) {
        JsonObject a = store.find("awards", "awardId", r.get("awardId"));
        if (a == null || !a.has("approve") || !str(a, "schoolId").equals(r.get("schoolId"))) {
            return fail("奖励申请不存在或已删除");
        }
        if (a.has("replacedBy")) {
            return fail("该申请已重新提交");
        }
        a.addProperty("approveRead", true);
        JsonObject student = store.find("students", "studentId", str(a, "studentId"));
        // the themes in groups, the user-defined ones in their own group
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : a.getAsJsonArray("titles")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject group = groups.get(str(t, "groupName"));
            if (group == null) {
                group = new JsonObject();
                group.addProperty("name", str(t, "groupName"));
                group.addProperty("titleType", "2".equals(str(t, "titleType")) ? "1" : "0");
                group.add("childs", new JsonArray());
                groups.put(str(t, "groupName"), group);
            }
            JsonObject child = new JsonObject();
            child.addProperty("titleId", str(t, "titleId"));
            child.addProperty("titleName", str(t, "titleName"));
            child.addProperty("titleType", str(t, "titleType"));
            child.addProperty("mark", str(t, "mark"));
            group.getAsJsonArray("childs").add(child);
        }
        JsonArray titles = new JsonArray();
        groups.values().forEach(titles::add);
        JsonArray urls = new JsonArray();
        for (JsonObject image : store.where("awardImages", "awardId", str(a, "awardId"))) {
            JsonObject u = new JsonObject();
            u.addProperty("awardImgId", str(image, "awardImgId"));
            u.addProperty("url", server.url() + str(image, "url"));
            urls.add(u);
        }
        JsonObject approve = a.getAsJsonObject("approve");
        JsonObject result = new JsonObject();
        result.addProperty("status", str(approve, "status"));
        result.addProperty("name", str(approve, "name"));
        result.addProperty("time", str(approve, "time"));
        result.addProperty("advice", str(approve, "advice"));
        JsonObject data = new JsonObject();
        data.addProperty("studentName", str(student, "studentName"));
        data.addProperty("adder", str(a, "adder"));
        data.addProperty("createDate", str(a, "createDate"));
        data.addProperty("awardDate", str(a, "awardDate"));
        data.addProperty("awardLevelId", str(a, "awardLevelId"));
        data.addProperty("awardLevel", levelName(store, a));
        data.addProperty("awardRank", str(a, "awardRank"));
        data.addProperty("awardType", str(a, "awardType"));
        data.addProperty("issuedCompany", str(a, "issuedCompany"));
        data.addProperty("msg", str(a, "msg"));
        data.add("titles", titles);
        data.add("urlList", urls);
        data.add("approve", result);
        return ok(data);
    }

    // ---- what an application is made of ----

    private static JsonObject levels(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject level : store.where("awardLevels", "schoolId", r.get("schoolId"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(level, "id"));
            item.addProperty("msg", str(level, "msg"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("levelList", list);
        return ok(data);
    }

    private static JsonObject approver(Store store, Request r) {
        if (!approveEnabled(store, r.get("schoolId"))) {
            return fail("学校未开通奖励审核");
        }
        JsonObject teacher = approverOf(store, r.get("schoolId"), r.get("classId"));
        if (teacher == null) {
            return fail("班级未设置审核人");
        }
        JsonObject data = new JsonObject();
        data.addProperty("approverId", str(teacher, "teacherId"));
        data.addProperty("approverName", str(teacher, "teacherName"));
        return ok(data);
    }

    private static JsonObject titles(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject group : store.where("awardTitleGroups", "schoolId", r.get("schoolId"))) {
            JsonObject item = group.deepCopy();
            item.remove("schoolId");
            item.addProperty("chooseCount", 0);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("titleList", list);
        return ok(data);
    }

    // ---- saves ----

    private static JsonObject save(Store store, Request r) {
        String schoolId = r.get("schoolId");
        if (!approveEnabled(store, schoolId)) {
            return fail("学校未开通奖励审核");
        }
        JsonObject parent = store.find("parents", "parentId", r.get("parentId"));
        JsonObject student = childOf(store, parent, r.get("studentId"));
        if (student == null || !schoolId.equals(str(student, "schoolId"))) {
            return fail("学生信息有误");
        }
        Date date;
        try {
            date = new SimpleDateFormat(DATE).parse(r.get("awardDate"));
        } catch (ParseException e) {
            return fail("请选择时间");
        }
        if (date.after(new Date())) {
            return fail("所选时间不能大于当前时间");
        }
        String levelId = r.get("awardLevel");
        if (!levelId.isEmpty() && level(store, schoolId, levelId) == null) {
            return fail("奖励级别不存在");
        }
        JsonArray titles = new JsonArray();
        String problem = readTitles(store, schoolId, r.get("data"), titles);
        if (problem != null) {
            return fail(problem);
        }
        if (titles.isEmpty()) {
            return fail("请选择或自定义评奖主题");
        }
        JsonObject award;
        JsonObject teacher;
        if ("2".equals(r.get("saveType"))) {
            award = store.find("awards", "awardId", r.get("awardId"));
            if (award == null || !award.has("approve") || award.has("replacedBy")
                    || !str(award, "parentId").equals(str(parent, "parentId"))) {
                return fail("奖励申请不存在或已删除");
            }
            if (!"0".equals(status(award))) {
                return fail("该申请已审核，不能修改");
            }
            // a change keeps the application's pupil and approver
            teacher = store.find("teachers", "teacherId", str(award.getAsJsonObject("approve"), "approverId"));
        } else {
            teacher = approverOf(store, schoolId, str(student, "classId"));
            if (teacher == null || !str(teacher, "teacherId").equals(r.get("approverId"))) {
                return fail("审核人有误");
            }
            award = new JsonObject();
            award.addProperty("awardId", store.newId());
            award.addProperty("schoolId", schoolId);
            award.addProperty("studentId", str(student, "studentId"));
            award.addProperty("classId", str(student, "classId"));
            award.addProperty("parentId", str(parent, "parentId"));
            award.addProperty("adder", str(parent, "parentName"));
            award.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            award.addProperty("unread", false);
            award.addProperty("approveRead", true);
            for (JsonObject a : refusedApplications(store, award)) {
                if (str(a, "awardDate").equals(r.get("awardDate")) && !award.has("replaces")) {
                    replace(a, award);
                }
            }
            store.table("awards").add(award);
        }
        JsonObject approve = new JsonObject();
        approve.addProperty("status", "0");
        approve.addProperty("approverId", str(teacher, "teacherId"));
        approve.addProperty("name", str(teacher, "teacherName"));
        approve.addProperty("time", "");
        approve.addProperty("advice", "");
        award.add("approve", approve);
        award.addProperty("awardDate", r.get("awardDate"));
        award.addProperty("awardLevelId", levelId);
        award.addProperty("awardRank", r.get("awardRank"));
        award.addProperty("awardType", r.get("awardType"));
        award.addProperty("issuedCompany", r.get("issuedCompany"));
        award.addProperty("msg", r.get("msg"));
        award.add("titles", titles);
        JsonObject data = new JsonObject();
        data.addProperty("awardId", str(award, "awardId"));
        return ok(data);
    }

    /**
     * Reads the themes the app sends ({"titles":[{"id","name","mark"}]}) into stored titles: a
     * preset theme by its id, with its own mark unless its mark may float within its range; a
     * theme without id is user-defined. Answers the problem, or null.
     */
    private static String readTitles(Store store, String schoolId, String data, JsonArray titles) {
        JsonArray sent;
        try {
            sent = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("titles");
        } catch (RuntimeException e) {
            return "请选择或自定义评奖主题";
        }
        if (sent == null) {
            return "请选择或自定义评奖主题";
        }
        for (JsonElement e : sent) {
            JsonObject t = e.getAsJsonObject();
            JsonObject title = new JsonObject();
            if (str(t, "id").isEmpty()) {
                String name = str(t, "name").trim();
                if (name.isEmpty()) {
                    return "请输入评价主题";
                }
                title.addProperty("titleId", "");
                title.addProperty("titleName", name);
                title.addProperty("titleType", "2");
                title.addProperty("groupName", "自定义");
                title.addProperty("mark", "");
            } else {
                JsonObject group = null;
                JsonObject theme = null;
                for (JsonObject g : store.where("awardTitleGroups", "schoolId", schoolId)) {
                    for (JsonElement c : g.getAsJsonArray("childs")) {
                        if (str(t, "id").equals(str(c.getAsJsonObject(), "id"))) {
                            group = g;
                            theme = c.getAsJsonObject();
                        }
                    }
                }
                if (theme == null) {
                    return "评奖主题不存在";
                }
                String mark = str(theme, "mark");
                if ("1".equals(str(theme, "isFloat"))) {
                    try {
                        BigDecimal m = new BigDecimal(str(t, "mark"));
                        if (m.compareTo(new BigDecimal(str(theme, "min"))) < 0 || m.compareTo(new BigDecimal(str(theme, "max"))) > 0) {
                            return "学生分数应为" + str(theme, "min") + "~" + str(theme, "max");
                        }
                        mark = m.stripTrailingZeros().toPlainString();
                    } catch (NumberFormatException ex) {
                        return "请输入格式正确的学生分值";
                    }
                }
                title.addProperty("titleId", str(theme, "id"));
                title.addProperty("titleName", str(theme, "name"));
                title.addProperty("titleType", "1");
                title.addProperty("groupName", str(group, "name"));
                title.addProperty("mark", mark);
            }
            titles.add(title);
        }
        return null;
    }

    /** The older upload service sends each picture as a file; it is kept under its name. */
    private static JsonObject uploadImage(Store store, Request r) {
        byte[] bytes = r.files.get("picpath");
        JsonObject award = store.find("awards", "awardId", r.get("awardId"));
        if (bytes == null) {
            return fail("请选择图片");
        }
        if (award == null || !str(award, "schoolId").equals(r.get("schoolId"))) {
            return fail("奖励申请不存在或已删除");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("awardId", str(award, "awardId"));
        upload.addProperty("imgName", r.fileNames.get("picpath"));
        upload.addProperty("url", store.saveFile(r.fileNames.get("picpath"), bytes));
        store.table("awardUploads").add(upload);
        JsonObject data = new JsonObject();
        data.addProperty("imgName", str(upload, "imgName"));
        return ok(data);
    }

    /**
     * The pictures of a pending application: ids of its own pictures in delAwardImgIds are
     * deleted; ids of the refused application's pictures it replaces in oldAwardImgIds are kept
     * (copied to it); imgNames are the new pictures, addresses on the picture store or names of
     * files uploaded to it.
     */
    private static JsonObject saveImages(Store store, Request r) {
        JsonObject award = store.find("awards", "awardId", r.get("awardId"));
        if (award == null || !award.has("approve") || award.has("replacedBy")
                || !str(award, "schoolId").equals(r.get("schoolId"))) {
            return fail("奖励申请不存在或已删除");
        }
        if (!"0".equals(status(award))) {
            return fail("该申请已审核，不能修改");
        }
        List<String> paths = new ArrayList<>();
        for (String name : r.get("imgNames").split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            String path = null;
            for (JsonObject upload : store.where("awardUploads", "awardId", str(award, "awardId"))) {
                if (name.equals(str(upload, "imgName"))) {
                    path = str(upload, "url");
                }
            }
            if (path == null) {
                path = store.keptPath(name);
            }
            if (path == null || !store.files.containsKey(path)) {
                return fail("图片不存在：" + name);
            }
            paths.add(path);
        }
        Set<String> deleted = ids(r.get("delAwardImgIds"));
        Set<String> kept = ids(r.get("oldAwardImgIds"));
        JsonArray images = store.table("awardImages");
        for (JsonObject image : store.where("awardImages", "awardId", str(award, "awardId"))) {
            if (deleted.contains(str(image, "awardImgId"))) {
                images.remove(image);
            }
        }
        if (!award.has("replaces")) {
            for (JsonObject a : refusedApplications(store, award)) {
                for (JsonObject image : store.where("awardImages", "awardId", str(a, "awardId"))) {
                    if (kept.contains(str(image, "awardImgId")) && !award.has("replaces")) {
                        replace(a, award);
                    }
                }
            }
        }
        List<String> keptPaths = new ArrayList<>();
        for (JsonObject image : store.where("awardImages", "awardId", str(award, "replaces"))) {
            if (kept.contains(str(image, "awardImgId"))) {
                keptPaths.add(str(image, "url"));
            }
        }
        paths.addAll(0, keptPaths);
        for (String path : paths) {
            JsonObject image = new JsonObject();
            image.addProperty("awardImgId", store.newId());
            image.addProperty("awardId", str(award, "awardId"));
            image.addProperty("url", path);
            images.add(image);
        }
        return ok(new JsonObject());
    }

    /**
     * A scanned certificate: its content names a certificate of the school, recorded once as an
     * award of the pupil (a second scan answers the same award).
     */
    private static JsonObject saveQrCode(Store store, Request r) {
        JsonObject parent = store.find("parents", "parentId", r.get("parentId"));
        JsonObject student = childOf(store, parent, r.get("studentId"));
        if (student == null || !str(student, "schoolId").equals(r.get("schoolId"))) {
            return fail("学生信息有误");
        }
        String code = r.get("content").trim();
        JsonObject certificate = null;
        for (JsonObject c : store.where("awardQrCodes", "code", code)) {
            if (str(c, "schoolId").equals(r.get("schoolId"))) {
                certificate = c;
            }
        }
        if (certificate == null) {
            return fail("无法识别的奖励二维码");
        }
        JsonObject award = null;
        for (JsonObject a : store.where("awards", "qrCode", code)) {
            if (str(a, "studentId").equals(str(student, "studentId"))) {
                award = a;
            }
        }
        if (award == null) {
            award = new JsonObject();
            award.addProperty("awardId", store.newId());
            award.addProperty("schoolId", str(student, "schoolId"));
            award.addProperty("studentId", str(student, "studentId"));
            award.addProperty("classId", str(student, "classId"));
            award.addProperty("parentId", str(parent, "parentId"));
            award.addProperty("adder", str(parent, "parentName"));
            award.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            award.addProperty("qrCode", code);
            for (String key : Arrays.asList("awardDate", "awardLevelId", "awardRank", "awardType", "issuedCompany")) {
                award.addProperty(key, str(certificate, key));
            }
            award.addProperty("msg", "");
            award.add("titles", certificate.getAsJsonArray("titles").deepCopy());
            award.addProperty("unread", false);
            store.table("awards").add(award);
        }
        JsonObject data = new JsonObject();
        data.addProperty("awardId", str(award, "awardId"));
        return ok(data);
    }

    private static JsonObject saveMsg(Store store, Request r) {
        JsonObject award = store.find("awards", "awardId", r.get("awardId"));
        if (award == null || award.has("replacedBy") || !str(award, "schoolId").equals(r.get("schoolId"))) {
            return fail("奖励不存在或已删除");
        }
        award.addProperty("msg", r.get("msg"));
        return ok(new JsonObject());
    }

    // ---- helpers ----

    /** The awards a pupil's list shows: given ones and passed applications, newest first. */
    private static List<JsonObject> awardsOf(Store store, String schoolId, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : store.where("awards", "studentId", studentId)) {
            if (str(a, "schoolId").equals(schoolId) && (!a.has("approve") || "1".equals(status(a)))) {
                list.add(a);
            }
        }
        return newestFirst(list);
    }

    /** A parent's applications in the school, newest first, without those re-submitted. */
    private static List<JsonObject> applications(Store store, String schoolId, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : store.where("awards", "parentId", parentId)) {
            if (str(a, "schoolId").equals(schoolId) && a.has("approve") && !a.has("replacedBy")) {
                list.add(a);
            }
        }
        return newestFirst(list);
    }

    /** The refused applications, not re-submitted yet, of the application's parent and pupil. */
    private static List<JsonObject> refusedApplications(Store store, JsonObject award) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : applications(store, str(award, "schoolId"), str(award, "parentId"))) {
            if ("2".equals(status(a)) && str(a, "studentId").equals(str(award, "studentId")) && a != award) {
                list.add(a);
            }
        }
        return list;
    }

    /** The application takes the place of the refused one, which the lists no longer show. */
    private static void replace(JsonObject refused, JsonObject award) {
        refused.addProperty("replacedBy", str(award, "awardId"));
        award.addProperty("replaces", str(refused, "awardId"));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort((x, y) -> {
            int byDate = str(y, "createDate").compareTo(str(x, "createDate"));
            return byDate != 0 ? byDate : Long.compare(Long.parseLong(str(y, "awardId")), Long.parseLong(str(x, "awardId")));
        });
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> all, Request r) {
        int from = (Math.max(r.getInt("pageIndex", 1), 1) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
    }

    /** A record's boolean field, false when absent. */
    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String status(JsonObject award) {
        return str(award.getAsJsonObject("approve"), "status");
    }

    private static String statusText(String status) {
        return "0".equals(status) ? "待审核" : "1".equals(status) ? "审核通过" : "审核失败";
    }

    /** The theme names joined, e.g. "数学竞赛、运动会". */
    private static String titleNames(JsonObject award) {
        List<String> names = new ArrayList<>();
        for (JsonElement t : award.getAsJsonArray("titles")) {
            names.add(str(t.getAsJsonObject(), "titleName"));
        }
        return String.join("、", names);
    }

    private static JsonObject level(Store store, String schoolId, String levelId) {
        for (JsonObject level : store.where("awardLevels", "id", levelId)) {
            if (str(level, "schoolId").equals(schoolId)) {
                return level;
            }
        }
        return null;
    }

    private static String levelName(Store store, JsonObject award) {
        return str(level(store, str(award, "schoolId"), str(award, "awardLevelId")), "msg");
    }

    private static boolean approveEnabled(Store store, String schoolId) {
        return "1".equals(str(store.find("awardSettings", "schoolId", schoolId), "approveEnable"));
    }

    /** The teacher who approves the class's applications, or null. */
    private static JsonObject approverOf(Store store, String schoolId, String classId) {
        JsonObject settings = store.find("awardSettings", "schoolId", schoolId);
        if (settings == null) {
            return null;
        }
        for (JsonElement e : settings.getAsJsonArray("approvers")) {
            if (classId.equals(str(e.getAsJsonObject(), "classId"))) {
                return store.find("teachers", "teacherId", str(e.getAsJsonObject(), "teacherId"));
            }
        }
        return null;
    }

    /** The parent's pupil with this id, or null. */
    private static JsonObject childOf(Store store, JsonObject parent, String studentId) {
        if (parent == null) {
            return null;
        }
        for (JsonElement c : parent.getAsJsonArray("children")) {
            if (studentId.equals(str(c.getAsJsonObject(), "studentId"))) {
                return store.find("students", "studentId", studentId);
            }
        }
        return null;
    }

    /** The ids of a list like "12,15," as the app joins them. */
    private static Set<String> ids(String joined) {
        Set<String> ids = new HashSet<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
