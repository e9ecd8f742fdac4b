package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Course choice, class-brand messages, video monitoring and online study.
 * <p>
 * A course choice ("xuanke") is of the pupil's classes, ordinary (type "0": courses by pitch, each
 * with a capacity) or a C73 choice (type "1": one combination of subjects); its status is computed
 * from its dates: "0" not started, "1" open, "2" ended. "electiveChoices" holds the pupils'
 * courses (a place each), "xuankeItemChoices" the chosen combinations. "classBrandMessages" are the
 * parents' messages to the class brand. Cameras ("monitors") hang in the organisation tree
 * ("monitorOrgs") by orgCode, a classroom's only for its class, and may be watched within their
 * viewing hours; an H5 camera's player page is served at its monitorUrl. "onlineStudyUsers" are
 * the accounts bound on the learning platform, whose page the online study screen posts to. The
 * help page on majors lists the majors of "xuankeHelp" with the C73 combinations that fit them.
 */
final class CourseApi {

    /** Messages a page: the message screen keeps its place by the page's size. */
    private static final int MESSAGE_PAGE = 10;
    /** Cameras a page of the camera list. */
    private static final int MONITOR_PAGE = 10;
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private CourseApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        for (JsonElement e : store.table("electiveCourses")) {
            for (JsonElement img : e.getAsJsonObject().getAsJsonArray("imgList")) {
                store.files.put(str(img.getAsJsonObject(), "url"), PhotoApi.png(8, 8, 0x1E88E5));
                store.files.put(str(img.getAsJsonObject(), "realUrl"), PhotoApi.png(48, 32, 0x1E88E5));
            }
        }
        server.on("parent/prtXuankeIndexV500", r -> xuankeIndex(store, r));
        server.on("parent/prtXuankeListV500", r -> xuankeList(store, r));
        server.on("parent/prtPitchlistV500", r -> pitchList(store, r));
        server.on("parent/prtPitchElectiveCourselistV460", r -> pitchCourses(store, r));
        server.on("parent/prtElectiveCourseDetailV634", r -> courseDetail(server, store, r));
        server.on("parent/prtAddElectiveCourseV460", r -> addCourse(store, r));
        server.on("parent/prtRemoveElectiveCourseV460", r -> removeCourse(store, r));
        server.on("parent/prtXuankePageV460", r -> c73Page(store, r));
        server.on("parent/prtSaveItemsV460", r -> saveItems(store, r));
        server.on("parent/prtXuankeHelpV460", r -> xuankeHelp(store));
        server.on("parent/getClassbrandMessageV470", r -> messages(store, r));
        server.on("parent/saveClassbrandMessageV470", r -> saveMessage(store, r));
        server.on("resource/monitorOrgTreeV460", r -> orgTree(store, r));
        server.on("resource/monitorListV460", r -> monitorList(server, store, r));
        server.on("resource/getCanViewV634", r -> canView(store, r));
        server.on("resource/monitorLoginInfoV460", r -> monitorLogin(server, store, r));
        server.on("resource/online/getUserInfoV630", r -> onlineUserInfo(store, r));
        server.on("resource/online/getCheckCodeV630", r -> LoginApi.sendCode(store, r.get("phone"), false));
        server.on("resource/online/checkUserV630", r -> onlineCheckUser(store, r));
        server.onPage("/API/resource/online/loginV630.do", r -> onlineStudyPage(store, r));
        for (JsonElement e : store.table("xuankeHelp")) {
            JsonObject help = e.getAsJsonObject();
            server.onPage("/StudyTeach" + str(help, "linkUrl"), r -> majorHelpPage(store, help));
        }
        for (JsonElement e : store.table("monitors")) {
            String path = str(e.getAsJsonObject(), "monitorUrl");
            if (!path.isEmpty()) {
                server.onPage(path, r -> monitorPage(store, path));
            }
        }
    }

    // ---------------------------------------------------------------- course choice

    /** Which screen course choice opens with: "0" the one ordinary choice, "1" the one C73 choice, "2" the list. */
    private static JsonObject xuankeIndex(Store store, Request r) {
        List<JsonObject> choices = choicesOf(store, r.get("studentId"));
        String status = "2";
        if (choices.size() == 1) {
            status = "0".equals(str(choices.get(0), "type")) ? "0" : "1";
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        return ok(data);
    }

    /** The pupil's course choices with their status, newest first. */
    private static JsonObject xuankeList(Store store, Request r) {
        List<JsonObject> choices = choicesOf(store, r.get("studentId"));
        choices.sort((a, b) -> str(b, "startDate").compareTo(str(a, "startDate")));
        JsonArray list = new JsonArray();
        for (JsonObject choice : choices) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"xuankeId", "type", "title", "grade", "term", "startDate", "endDate"}) {
                item.addProperty(key, str(choice, key));
            }
            item.addProperty("status", status(choice));
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    /**
     * The pupil's ordinary choice of the grade and term asked (the open or latest one when none is
     * asked): each pitch with its courses and the pupil's state for each, and the pupil's course of
     * the pitch.
     */
    private static JsonObject pitchList(Store store, Request r) {
        String studentId = r.get("studentId");
        JsonObject choice = ordinaryChoice(store, studentId, r.get("grade"), r.get("term"));
        JsonObject data = new JsonObject();
        if (choice == null) {
            data.addProperty("timePeroidFlag", "1");
            return ok(data);
        }
        JsonObject cls = store.find("classes", "classId", str(store.find("students", "studentId", studentId), "classId"));
        String dateStatus = status(choice);
        data.addProperty("timePeroidFlag", "0");
        data.addProperty("title", str(choice, "title"));
        data.addProperty("startDate", str(choice, "startDate"));
        data.addProperty("endDate", str(choice, "endDate"));
        data.addProperty("dateStatus", dateStatus);
        data.addProperty("className", str(cls, "className"));
        data.addProperty("grade", str(choice, "grade"));
        data.addProperty("term", str(choice, "term"));
        JsonArray list = new JsonArray();
        for (JsonObject pitch : store.where("electivePitches", "xuankeId", str(choice, "xuankeId"))) {
            JsonObject mine = chosenInPitch(store, studentId, str(pitch, "pitchId"));
            JsonObject mineCourse = mine == null ? null : store.find("electiveCourses", "classEleId", str(mine, "classEleId"));
            JsonObject item = new JsonObject();
            item.addProperty("pitchId", str(pitch, "pitchId"));
            item.addProperty("pitchName", str(pitch, "pitchName"));
            if (mine == null) {
                item.addProperty("status", "1");
                item.addProperty("statusName", "未选课");
            } else {
                item.addProperty("status", "2".equals(dateStatus) ? "3" : "2");
                item.addProperty("statusName", "2".equals(dateStatus) ? "已录取" : "已选课");
                item.addProperty("classEleId", str(mineCourse, "classEleId"));
                item.addProperty("eleStuId", str(mine, "eleStuId"));
                item.addProperty("courseName", str(mineCourse, "courseName"));
                item.addProperty("teacherName", teacherName(store, mineCourse));
            }
            JsonArray courses = new JsonArray();
            for (JsonObject course : coursesOfPitch(store, str(pitch, "pitchId"))) {
                courses.add(courseState(store, course, studentId, dateStatus));
            }
            item.add("courselist", courses);
            list.add(item);
        }
        data.add("list", list);
        return ok(data);
    }

    /**
     * A course as the pupil sees it in the list: status 1 can be added, 2 chosen (can be dropped),
     * 3 admitted (chosen, the choice has ended), 4 full, 5 not open to the pupil (ended, or another
     * course of the same pitch chosen), 6 not started.
     */
    private static JsonObject courseState(Store store, JsonObject course, String studentId, String dateStatus) {
        JsonObject mine = placeOf(store, studentId, str(course, "classEleId"));
        String status;
        String name;
        if (mine != null) {
            status = "2".equals(dateStatus) ? "3" : "2";
            name = "2".equals(dateStatus) ? "已录取" : "已选";
        } else if ("0".equals(dateStatus)) {
            status = "6";
            name = "未开始";
        } else if ("2".equals(dateStatus)) {
            status = "5";
            name = "已结束";
        } else if (pitchTaken(store, studentId, course)) {
            status = "5";
            name = "同时段已选";
        } else if (isFull(store, course)) {
            status = "4";
            name = "已满";
        } else {
            status = "1";
            name = "可选";
        }
        JsonObject item = new JsonObject();
        item.addProperty("classEleId", str(course, "classEleId"));
        item.addProperty("eleStuId", mine == null ? "" : str(mine, "eleStuId"));
        item.addProperty("courseName", str(course, "courseName"));
        item.addProperty("teacherName", teacherName(store, course));
        item.addProperty("room", str(course, "room"));
        item.addProperty("electiveNumber", String.valueOf(taken(store, course)));
        item.addProperty("totalNumber", str(course, "totalNumber"));
        item.addProperty("status", status);
        item.addProperty("statusName", name);
        return item;
    }

    /** The courses of one pitch with their places: courseStatus "0" while places are left, "1" full. */
    private static JsonObject pitchCourses(Store store, Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject course : coursesOfPitch(store, r.get("pitchId"))) {
            JsonObject item = new JsonObject();
            item.addProperty("classEleId", str(course, "classEleId"));
            item.addProperty("courseName", str(course, "courseName"));
            item.addProperty("teacherName", teacherName(store, course));
            item.addProperty("room", str(course, "room"));
            item.addProperty("electiveNumber", String.valueOf(taken(store, course)));
            item.addProperty("totalNumber", str(course, "totalNumber"));
            item.addProperty("courseStatus", isFull(store, course) ? "1" : "0");
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    private static JsonObject courseDetail(LocalServer server, Store store, Request r) {
        JsonObject course = store.find("electiveCourses", "classEleId", r.get("classEleId"));
        JsonObject choice = course == null ? null : store.find("xuanke", "xuankeId", str(course, "xuankeId"));
        if (choice == null || !str(choice, "schoolId").equals(r.get("schoolId"))) {
            return fail("课程不存在");
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"courseName", "room", "courseIntroduce", "studyExperience", "workExperience"}) {
            data.addProperty(key, str(course, key));
        }
        data.addProperty("teacherName", teacherName(store, course));
        JsonArray pitchNames = new JsonArray();
        for (JsonElement pitchId : course.getAsJsonArray("pitchIds")) {
            pitchNames.add(str(store.find("electivePitches", "pitchId", pitchId.getAsString()), "pitchName"));
        }
        data.add("pitchName", pitchNames);
        JsonArray imgList = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("imgList")) {
            JsonObject img = new JsonObject();
            img.addProperty("url", server.url() + str(e.getAsJsonObject(), "url"));
            img.addProperty("realUrl", server.url() + str(e.getAsJsonObject(), "realUrl"));
            imgList.add(img);
        }
        data.add("imgList", imgList);
        return ok(data);
    }

    /** Takes a place of the course for the pupil while the choice is open, places are left and the pitches are free. */
    private static JsonObject addCourse(Store store, Request r) {
        String studentId = r.get("studentId");
        JsonObject course = store.find("electiveCourses", "classEleId", r.get("classEleId"));
        JsonObject choice = course == null ? null : store.find("xuanke", "xuankeId", str(course, "xuankeId"));
        if (choice == null || !choicesOf(store, studentId).contains(choice)) {
            return fail("课程不存在");
        }
        if (!"1".equals(status(choice))) {
            return fail("不在选课时间内");
        }
        if (placeOf(store, studentId, str(course, "classEleId")) != null) {
            return fail("已选过该课程");
        }
        if (pitchTaken(store, studentId, course)) {
            return fail("该时段已选其他课程");
        }
        if (isFull(store, course)) {
            return fail("该课程人数已满");
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("eleStuId", store.newId());
        mine.addProperty("classEleId", str(course, "classEleId"));
        mine.addProperty("studentId", studentId);
        mine.addProperty("createDate", LocalDateTime.now().format(MINUTE));
        store.table("electiveChoices").add(mine);
        return ok(new JsonObject());
    }

    /** Drops the pupil's course while the choice is open, freeing its place. */
    private static JsonObject removeCourse(Store store, Request r) {
        JsonObject mine = store.find("electiveChoices", "eleStuId", r.get("eleStuId"));
        JsonObject course = mine == null ? null : store.find("electiveCourses", "classEleId", str(mine, "classEleId"));
        JsonObject choice = course == null ? null : store.find("xuanke", "xuankeId", str(course, "xuankeId"));
        if (choice == null || !str(choice, "schoolId").equals(r.get("schoolId"))) {
            return fail("选课记录不存在");
        }
        if (!"1".equals(status(choice))) {
            return fail("不在选课时间内，不能退课");
        }
        store.table("electiveChoices").remove(mine);
        return ok(new JsonObject());
    }

    /** A C73 choice: its subjects, its combinations and the combination the pupil chose. */
    private static JsonObject c73Page(Store store, Request r) {
        JsonObject choice = store.find("xuanke", "xuankeId", r.get("xuankeId"));
        if (choice == null || !choicesOf(store, r.get("studentId")).contains(choice)) {
            return fail("选课不存在");
        }
        JsonObject mine = itemChoice(store, r.get("studentId"), str(choice, "xuankeId"));
        JsonObject selected = new JsonObject();
        selected.addProperty("id", "");
        selected.addProperty("name", "");
        JsonArray items = new JsonArray();
        for (JsonElement e : choice.getAsJsonArray("itemsList")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            boolean chosen = mine != null && str(mine, "itemsId").equals(str(item, "id"));
            item.addProperty("isSelected", chosen);
            if (chosen) {
                selected.addProperty("id", str(item, "id"));
                selected.addProperty("name", str(item, "name"));
            }
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("courseList", choice.getAsJsonArray("courseList").deepCopy());
        data.add("itemsList", items);
        data.add("selectedMap", selected);
        return ok(data);
    }

    /** Keeps the pupil's combination while the C73 choice is open. */
    private static JsonObject saveItems(Store store, Request r) {
        String studentId = r.get("studentId");
        JsonObject choice = store.find("xuanke", "xuankeId", r.get("xuankeId"));
        if (choice == null || !choicesOf(store, studentId).contains(choice)) {
            return fail("选课不存在");
        }
        if (!"1".equals(status(choice))) {
            return fail("不在选课时间内");
        }
        boolean known = false;
        for (JsonElement e : choice.getAsJsonArray("itemsList")) {
            known |= str(e.getAsJsonObject(), "id").equals(r.get("itemsId"));
        }
        if (!known) {
            return fail("请选择组合");
        }
        JsonObject mine = itemChoice(store, studentId, str(choice, "xuankeId"));
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("xuankeId", str(choice, "xuankeId"));
            mine.addProperty("studentId", studentId);
            store.table("xuankeItemChoices").add(mine);
        }
        mine.addProperty("itemsId", r.get("itemsId"));
        return ok(new JsonObject());
    }

    /** The page on the H5 server about majors and universities. */
    private static JsonObject xuankeHelp(Store store) {
        JsonObject data = new JsonObject();
        data.addProperty("linkUrl", str(store.table("xuankeHelp").get(0).getAsJsonObject(), "linkUrl"));
        return ok(data);
    }

    /**
     * The help page on majors: each major with its universities, the subjects it asks for, and the
     * combinations of the school's C73 choices that hold them all.
     */
    private static String majorHelpPage(Store store, JsonObject help) {
        List<String> combinations = new ArrayList<>();
        for (JsonElement e : store.table("xuanke")) {
            if ("1".equals(str(e.getAsJsonObject(), "type"))) {
                for (JsonElement item : e.getAsJsonObject().getAsJsonArray("itemsList")) {
                    if (!combinations.contains(str(item.getAsJsonObject(), "name"))) {
                        combinations.add(str(item.getAsJsonObject(), "name"));
                    }
                }
            }
        }
        StringBuilder body = new StringBuilder("<h3>专业及大学</h3><table><tr><th>专业</th><th>选考科目要求</th><th>可选组合</th></tr>");
        for (JsonElement e : help.getAsJsonArray("majors")) {
            JsonObject major = e.getAsJsonObject();
            List<String> subjects = new ArrayList<>();
            major.getAsJsonArray("subjects").forEach(subject -> subjects.add(subject.getAsString()));
            List<String> fitting = new ArrayList<>();
            for (String combination : combinations) {
                if (List.of(combination.split("\\s+")).containsAll(subjects)) {
                    fitting.add(combination);
                }
            }
            body.append("<tr><td>").append(Pages.esc(str(major, "majorName"))).append("<div class=\"sub\">")
                    .append(Pages.esc(str(major, "universities"))).append("</div></td><td>")
                    .append(subjects.isEmpty() ? "不限" : Pages.esc(String.join("、", subjects))).append("</td><td>")
                    .append(subjects.isEmpty() ? "任意组合" : fitting.isEmpty() ? "暂无" : Pages.esc(String.join("；", fitting)))
                    .append("</td></tr>");
        }
        return Pages.page("专业及大学", body.append("</table>").toString(), null);
    }

    /** The choices of the pupil's class. */
    private static List<JsonObject> choicesOf(Store store, String studentId) {
        JsonObject student = store.find("students", "studentId", studentId);
        List<JsonObject> choices = new ArrayList<>();
        for (JsonElement e : store.table("xuanke")) {
            JsonObject choice = e.getAsJsonObject();
            if (student != null && str(choice, "schoolId").equals(str(student, "schoolId"))
                    && choice.getAsJsonArray("classIds").contains(new JsonPrimitive(str(student, "classId")))) {
                choices.add(choice);
            }
        }
        return choices;
    }

    /** The ordinary choice of that grade and term, or with none asked the open one, else the latest. */
    private static JsonObject ordinaryChoice(Store store, String studentId, String grade, String term) {
        List<JsonObject> ordinary = new ArrayList<>();
        for (JsonObject choice : choicesOf(store, studentId)) {
            if ("0".equals(str(choice, "type"))) {
                ordinary.add(choice);
            }
        }
        ordinary.sort((a, b) -> str(b, "startDate").compareTo(str(a, "startDate")));
        for (JsonObject choice : ordinary) {
            if (grade.isEmpty() && term.isEmpty() ? "1".equals(status(choice))
                    : str(choice, "grade").equals(grade) && str(choice, "term").equals(term)) {
                return choice;
            }
        }
        return grade.isEmpty() && term.isEmpty() && !ordinary.isEmpty() ? ordinary.get(0) : null;
    }

    /** "0" before the start, "1" until the end, "2" after. */
    private static String status(JsonObject choice) {
        String now = LocalDateTime.now().format(MINUTE);
        if (now.compareTo(str(choice, "startDate")) < 0) {
            return "0";
        }
        return now.compareTo(str(choice, "endDate")) <= 0 ? "1" : "2";
    }

    private static List<JsonObject> coursesOfPitch(Store store, String pitchId) {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonElement e : store.table("electiveCourses")) {
            JsonObject course = e.getAsJsonObject();
            for (JsonElement id : course.getAsJsonArray("pitchIds")) {
                if (id.getAsString().equals(pitchId)) {
                    courses.add(course);
                }
            }
        }
        return courses;
    }

    private static int taken(Store store, JsonObject course) {
        return store.where("electiveChoices", "classEleId", str(course, "classEleId")).size();
    }

    private static boolean isFull(Store store, JsonObject course) {
        return taken(store, course) >= Integer.parseInt(str(course, "totalNumber"));
    }

    private static JsonObject placeOf(Store store, String studentId, String classEleId) {
        for (JsonObject mine : store.where("electiveChoices", "studentId", studentId)) {
            if (str(mine, "classEleId").equals(classEleId)) {
                return mine;
            }
        }
        return null;
    }

    /** The pupil's course choice record that falls in the pitch, or null. */
    private static JsonObject chosenInPitch(Store store, String studentId, String pitchId) {
        for (JsonObject mine : store.where("electiveChoices", "studentId", studentId)) {
            JsonObject course = store.find("electiveCourses", "classEleId", str(mine, "classEleId"));
            for (JsonElement id : course.getAsJsonArray("pitchIds")) {
                if (id.getAsString().equals(pitchId)) {
                    return mine;
                }
            }
        }
        return null;
    }

    /** True when the pupil has another course in one of the course's pitches. */
    private static boolean pitchTaken(Store store, String studentId, JsonObject course) {
        for (JsonElement id : course.getAsJsonArray("pitchIds")) {
            if (chosenInPitch(store, studentId, id.getAsString()) != null) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject itemChoice(Store store, String studentId, String xuankeId) {
        for (JsonObject mine : store.where("xuankeItemChoices", "studentId", studentId)) {
            if (str(mine, "xuankeId").equals(xuankeId)) {
                return mine;
            }
        }
        return null;
    }

    private static String teacherName(Store store, JsonObject course) {
        return str(store.find("teachers", "teacherId", str(course, "teacherId")), "teacherName");
    }

    // ---------------------------------------------------------------- class brand

    /**
     * The parent's messages at the school, ten a page counted from the newest; each page oldest
     * first, as the screen puts older pages above.
     */
    private static JsonObject messages(Store store, Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject message : store.where("classBrandMessages", "parentId", r.get("parentId"))) {
            if (str(message, "schoolId").equals(r.get("schoolId"))) {
                mine.add(message);
            }
        }
        mine.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        int from = Math.max(r.getInt("pageIndex", 1) - 1, 0) * MESSAGE_PAGE;
        List<JsonObject> page = from >= mine.size() ? new ArrayList<>()
                : new ArrayList<>(mine.subList(from, Math.min(from + MESSAGE_PAGE, mine.size())));
        Collections.reverse(page);
        JsonArray list = new JsonArray();
        for (JsonObject message : page) {
            JsonObject item = new JsonObject();
            item.addProperty("content", str(message, "content"));
            item.addProperty("createDate", str(message, "createDate"));
            item.addProperty("isread", str(message, "isread"));
            list.add(item);
        }
        return ok(LoginApi.list(list));
    }

    /** Leaves a message for the class brand of the parent's pupil, unread until the brand shows it. */
    private static JsonObject saveMessage(Store store, Request r) {
        JsonObject parent = store.find("parents", "parentId", r.get("parentId"));
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        boolean own = false;
        if (parent != null) {
            for (JsonElement c : parent.getAsJsonArray("children")) {
                own |= r.get("studentId").equals(str(c.getAsJsonObject(), "studentId"));
            }
        }
        if (!own || student == null || !str(student, "schoolId").equals(r.get("schoolId"))) {
            return fail("学生不存在");
        }
        String content = r.get("content").trim();
        if (content.isEmpty() || content.length() > 300) {
            return fail("内容不能为空且不得超过300字");
        }
        JsonObject message = new JsonObject();
        message.addProperty("messageId", store.newId());
        message.addProperty("schoolId", str(student, "schoolId"));
        message.addProperty("classId", str(student, "classId"));
        message.addProperty("parentId", str(parent, "parentId"));
        message.addProperty("studentId", str(student, "studentId"));
        message.addProperty("content", content);
        message.addProperty("createDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        message.addProperty("isread", "0");
        store.table("classBrandMessages").add(message);
        return ok(new JsonObject());
    }

    // ---------------------------------------------------------------- video monitoring

    /** The organisations of the school the viewer may see, each with the count of cameras under it. */
    private static JsonObject orgTree(Store store, Request r) {
        JsonObject student = LoginApi.studentOfTalkId(store, r.get("talkId"));
        if (student == null || !str(student, "schoolId").equals(r.get("schoolId"))) {
            return fail("用户不存在");
        }
        List<JsonObject> cameras = camerasFor(store, student);
        JsonArray dataList = new JsonArray();
        for (JsonObject org : store.where("monitorOrgs", "schoolId", r.get("schoolId"))) {
            if (!visible(org, student)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("cid", str(org, "cid"));
            item.addProperty("pId", str(org, "pId"));
            item.addProperty("name", str(org, "name"));
            item.addProperty("depth", org.get("depth").getAsInt());
            item.addProperty("orgCode", str(org, "orgCode"));
            int count = 0;
            for (JsonObject camera : cameras) {
                count += under(camera, str(org, "orgCode")) ? 1 : 0;
            }
            item.addProperty("monitorCount", String.valueOf(count));
            dataList.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", dataList);
        return ok(data);
    }

    /** The viewer's cameras under the organisation asked (all with none), ten a page, open or not now. */
    private static JsonObject monitorList(LocalServer server, Store store, Request r) {
        JsonObject student = LoginApi.studentOfTalkId(store, r.get("talkId"));
        if (student == null || !str(student, "schoolId").equals(r.get("schoolId"))) {
            return fail("用户不存在");
        }
        List<JsonObject> cameras = new ArrayList<>();
        for (JsonObject camera : camerasFor(store, student)) {
            if (r.get("orgCode").isEmpty() || under(camera, r.get("orgCode"))) {
                cameras.add(camera);
            }
        }
        int from = Math.max(r.getInt("pageIndex", 1) - 1, 0) * MONITOR_PAGE;
        JsonArray dataList = new JsonArray();
        for (int i = from; i < Math.min(from + MONITOR_PAGE, cameras.size()); i++) {
            JsonObject camera = cameras.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("monitorCode", str(camera, "monitorCode"));
            item.addProperty("monitorName", str(camera, "monitorName"));
            item.addProperty("monitorSys", str(camera, "monitorSys"));
            item.addProperty("monitorUrl", str(camera, "monitorUrl").isEmpty() ? "" : server.url() + str(camera, "monitorUrl"));
            item.addProperty("isOnline", str(camera, "isOnline"));
            item.addProperty("open", isOpen(camera) ? "yes" : "no");
            item.addProperty("openTime", "开放时间：" + str(camera, "openTimes").replace(",", " "));
            dataList.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", dataList);
        return ok(data);
    }

    /** "yes" while the viewer's camera is online and within its viewing hours. */
    private static JsonObject canView(Store store, Request r) {
        JsonObject camera = cameraFor(store, r.get("talkId"), r.get("monitorCode"));
        JsonObject data = new JsonObject();
        data.addProperty("canView", camera != null && "1".equals(str(camera, "isOnline")) && isOpen(camera) ? "yes" : "no");
        return ok(data);
    }

    /**
     * The school's video account token, and for a camera asked its stream address; a camera is
     * only given while it may be watched.
     */
    private static JsonObject monitorLogin(LocalServer server, Store store, Request r) {
        JsonObject account = store.find("monitorAccounts", "schoolId", r.get("schoolId"));
        if (account == null) {
            return fail("学校未开通视频监控");
        }
        JsonObject data = new JsonObject();
        data.addProperty("userToken", Store.md5(str(account, "appId") + ":" + str(account, "appSecret")));
        String code = r.get("monitorCode");
        if (!code.isEmpty()) {
            JsonObject camera = store.find("monitors", "monitorCode", code);
            if (camera == null || !str(camera, "schoolId").equals(r.get("schoolId"))) {
                return fail("监控点不存在");
            }
            if (!"1".equals(str(camera, "isOnline")) || !isOpen(camera)) {
                return fail("未到视频开放时间");
            }
            data.addProperty("url", "rtsp://" + server.url().substring("http://".length()) + "/live/" + code);
        }
        return ok(data);
    }

    /** The school's cameras the pupil's parent may see: a classroom's only by its class. */
    private static List<JsonObject> camerasFor(Store store, JsonObject student) {
        List<JsonObject> cameras = new ArrayList<>();
        for (JsonObject camera : store.where("monitors", "schoolId", str(student, "schoolId"))) {
            if (visible(camera, student)) {
                cameras.add(camera);
            }
        }
        return cameras;
    }

    private static JsonObject cameraFor(Store store, String talkId, String monitorCode) {
        JsonObject student = LoginApi.studentOfTalkId(store, talkId);
        if (student == null) {
            return null;
        }
        for (JsonObject camera : camerasFor(store, student)) {
            if (str(camera, "monitorCode").equals(monitorCode)) {
                return camera;
            }
        }
        return null;
    }

    private static boolean visible(JsonObject record, JsonObject student) {
        return str(record, "classId").isEmpty() || str(record, "classId").equals(str(student, "classId"));
    }

    /** True when the camera hangs at the organisation or below it. */
    private static boolean under(JsonObject camera, String orgCode) {
        String code = str(camera, "orgCode");
        return code.equals(orgCode) || code.startsWith(orgCode + "-");
    }

    /** True within one of the camera's viewing hours ("08:00-11:30,14:00-16:30"). */
    private static boolean isOpen(JsonObject camera) {
        LocalTime now = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);
        for (String range : str(camera, "openTimes").split(",")) {
            String[] ends = range.trim().split("-");
            if (ends.length == 2 && !now.isBefore(LocalTime.parse(ends[0])) && !now.isAfter(LocalTime.parse(ends[1]))) {
                return true;
            }
        }
        return false;
    }

    /** The H5 player of a camera: its name over a video of its stream, or why there is none. */
    private static String monitorPage(Store store, String path) {
        JsonObject camera = store.find("monitors", "monitorUrl", path);
        if (camera == null) {
            return Pages.page("视频监控", "<p>监控点不存在</p>", null);
        }
        String name = Pages.esc(str(camera, "monitorName"));
        String body = "<h3>" + name + "</h3>";
        if (!"1".equals(str(camera, "isOnline"))) {
            body += "<p>设备离线</p>";
        } else if (str(camera, "streamUrl").isEmpty()) {
            body += "<p>暂无视频</p>";
        } else {
            body += "<video src=\"" + Pages.esc(str(camera, "streamUrl")) + "\" controls autoplay playsinline style=\"width:100%\"></video>";
        }
        return Pages.page(str(camera, "monitorName"), body, null);
    }

    // ---------------------------------------------------------------- online study

    /** Whether the parent's account is bound on the learning platform yet ("yes" = first time), and the phone to bind. */
    private static JsonObject onlineUserInfo(Store store, Request r) {
        JsonObject parent = LoginApi.parentOfTalkId(store, r.get("talkId"));
        if (parent == null) {
            return fail("用户不存在");
        }
        JsonObject user = store.find("onlineStudyUsers", "talkId", r.get("talkId"));
        JsonObject data = new JsonObject();
        data.addProperty("firstLogin", user == null ? "yes" : "no");
        data.addProperty("phone", user == null ? str(parent, "phone") : str(user, "phone"));
        return ok(data);
    }

    /**
     * The learning platform's page that the screen posts the account to: signed in when the talkId
     * is bound there to the phone posted (the name and sex posted are kept as its profile), else
     * asking to verify the phone first.
     */
    private static String onlineStudyPage(Store store, Request r) {
        JsonObject user = store.find("onlineStudyUsers", "talkId", r.get("talkId"));
        if (user == null || !str(user, "phone").equals(r.get("phone")) || !str(user, "type").equals(r.get("type"))) {
            return Pages.page("在线学习", "<h3>在线学习</h3><p>未登录：请先在 App 中验证手机号</p>", null);
        }
        user.addProperty("name", r.get("name"));
        user.addProperty("sex", r.get("sex"));
        String pupil = "";
        JsonObject parent = LoginApi.parentOfTalkId(store, str(user, "talkId"));
        for (JsonElement c : parent == null ? new JsonArray() : parent.getAsJsonArray("children")) {
            if (str(user, "talkId").equals(str(c.getAsJsonObject(), "talkId"))) {
                pupil = str(store.find("students", "studentId", str(c.getAsJsonObject(), "studentId")), "studentName");
            }
        }
        return Pages.page("在线学习", "<h3>在线学习</h3><p>欢迎你，" + Pages.esc(str(user, "name")) + "</p><div class=\"sub\">账号："
                + Pages.esc(str(user, "phone")) + (pupil.isEmpty() ? "" : "　学生：" + Pages.esc(pupil)) + "</div>", null);
    }

    /** Binds the account to the phone with the code last sent to it (spent once used); the reply's msg is "success". */
    private static JsonObject onlineCheckUser(Store store, Request r) {
        String phone = r.get("phone");
        JsonObject sms = store.find("smsCodes", "phone", phone);
        if (sms == null || r.get("code").isEmpty() || !r.get("code").equals(str(sms, "code"))) {
            return fail("验证码错误");
        }
        store.table("smsCodes").remove(sms);
        JsonObject user = store.find("onlineStudyUsers", "talkId", r.get("talkId"));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("talkId", r.get("talkId"));
            store.table("onlineStudyUsers").add(user);
        }
        user.addProperty("phone", phone);
        user.addProperty("type", r.get("type"));
        user.addProperty("userType", r.get("userType"));
        JsonObject reply = ok(new JsonObject());
        reply.addProperty("msg", "success");
        return reply;
    }
}
