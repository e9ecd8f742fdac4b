package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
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
 * Moral education: the growth tree of a pupil (energy events from the school, energy balls to
 * collect, water and fertiliser that grow the tree), the growth news by month and subject, the
 * assessments a parent answers (tasks, questionnaire, answers and pictures, the pupil's table with
 * scores and ranks), and moral management (points added and deducted per type and period, totals,
 * class rank and weekly cups).
 */
final class MoralApi {

    /** Points of water or fertiliser in one pot. */
    private static final int POT = 10;
    /** Fertiliser earned by each assessment the parent submitted. */
    private static final int SOIL_PER_ASSESSMENT = 10;
    /** Growth points of one whole tree. */
    private static final int TREE = 100;
    private static final int MAX_BALLS = 5;
    private static final int PAGE = 10;

    private MoralApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        server.on("parent/morality/prtMoralityHelloV460", r -> hello(store, r.get("studentId")));
        server.on("parent/morality/prtMoralityTreeV460", r -> tree(store, r.get("studentId"), r.get("opCode")));
        server.on("parent/prtMoralityAssessRedPointsV460", r -> redPoints(store, r.get("studentId")));
        server.on("teacher/morality/getMonthListV460", r -> monthList(store, r.get("schoolId")));
        server.on("parent/morality/prtMoralityNewsV460", r -> news(store, r));
        server.on("parent/prtMoralityAssessListV460", r -> tasks(store, r.get("studentId"), r.getInt("pageIndex", 1)));
        server.on("parent/prtMoralityAssessContentListV634", r -> contents(store, r));
        server.on("parent/prtSaveMoralityAssessV460", r -> submit(store, r));
        server.on("parent/prtUploadMoralityAssessImgV460", r -> upload(store, r));
        server.on("parent/prtSaveMoralityAssessImgV634", r -> savePictures(store, r));
        server.on("parent/prtMoralityAssessStuDetailV460", r -> table(store, r.get("studentId"), r.get("announceId")));
        server.on("resource/getMoralListByRoleV490", r -> moralTypes(store, r.get("id")));
        server.on("resource/getHistoryListByRoleV490", r -> periods(store, r.get("moralId")));
        server.on("parent/pGetMoralTotalV490", r -> total(store, r));
    }

    // ------------------------------------------------------------------ growth tree

    private static JsonObject hello(Store store, String studentId) {
        JsonObject student = store.find("students", "studentId", studentId);
        if (student == null) {
            return fail("学生不存在");
        }
        List<JsonObject> events = store.where("moralEnergies", "studentId", studentId);
        JsonObject data = new JsonObject();
        data.addProperty("totalEnergy", text(collectedSum(events, null, false)));
        BigDecimal positive = collectedSum(events, null, true);
        JsonArray trunks = new JsonArray();
        JsonArray balls = new JsonArray();
        for (JsonObject trunk : store.where("moralTrunks", "schoolId", str(student, "schoolId"))) {
            String trunkId = str(trunk, "trunkId");
            JsonObject item = new JsonObject();
            item.addProperty("trunkId", trunkId);
            item.addProperty("name", str(trunk, "name"));
            item.addProperty("energy", text(collectedSum(events, trunkId, false)));
            BigDecimal share = positive.signum() == 0 ? BigDecimal.ZERO
                    : collectedSum(events, trunkId, true).multiply(BigDecimal.valueOf(100)).divide(positive, 0, RoundingMode.HALF_UP);
            item.addProperty("pecent", text(share));
            trunks.add(item);
            // one ball per subject holds the energy not yet collected
            BigDecimal energy = BigDecimal.ZERO;
            StringBuilder ids = new StringBuilder();
            for (JsonObject e : events) {
                if (trunkId.equals(str(e, "trunkId")) && !e.get("collected").getAsBoolean() && number(e, "energy").signum() > 0) {
                    energy = energy.add(number(e, "energy"));
                    ids.append(ids.length() > 0 ? "," : "").append(str(e, "energyId"));
                }
            }
            if (ids.length() > 0 && balls.size() < MAX_BALLS) {
                JsonObject ball = new JsonObject();
                ball.addProperty("energy", text(energy));
                ball.addProperty("energyIds", ids.toString());
                balls.add(ball);
            }
        }
        data.add("trunkList", trunks);
        data.add("energyList", balls);
        JsonObject news = new JsonObject();
        JsonObject latest = events.stream().max(Comparator.comparing((JsonObject e) -> str(e, "createDate"))).orElse(null);
        if (latest != null) {
            news.addProperty("title", str(latest, "title"));
            news.addProperty("grade", str(latest, "grade"));
            news.addProperty("time", str(latest, "createDate"));
            news.addProperty("msg", str(latest, "msg"));
            news.addProperty("energy", str(latest, "energy"));
        }
        data.add("showNews", news);
        return ok(data);
    }

    /** Collected energy of the pupil's events, of one subject (or all), all or only the positive. */
    private static BigDecimal collectedSum(List<JsonObject> events, String trunkId, boolean positiveOnly) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject e : events) {
            BigDecimal energy = number(e, "energy");
            if (e.get("collected").getAsBoolean() && (trunkId == null || trunkId.equals(str(e, "trunkId")))
                    && (!positiveOnly || energy.signum() > 0)) {
                sum = sum.add(energy);
            }
        }
        return sum;
    }

    /**
     * Without an operation it only reports the tree; "water" and "soil" spend a pot of water or
     * fertiliser on the tree; any other operation is the ids of an energy ball, collected into
     * the water.
     */
    private static JsonObject tree(Store store, String studentId, String opCode) {
        if (store.find("students", "studentId", studentId) == null) {
            return fail("学生不存在");
        }
        JsonObject tree = store.find("moralTrees", "studentId", studentId);
        if (tree == null) {
            tree = new JsonObject();
            tree.addProperty("studentId", studentId);
            tree.addProperty("waterUsed", 0);
            tree.addProperty("soilUsed", 0);
            store.table("moralTrees").add(tree);
        }
        int water = water(store, studentId) - tree.get("waterUsed").getAsInt();
        int soil = soil(store, studentId) - tree.get("soilUsed").getAsInt();
        if ("water".equals(opCode)) {
            if (water < POT) {
                return fail("小水壶没水了");
            }
            tree.addProperty("waterUsed", tree.get("waterUsed").getAsInt() + POT);
            water -= POT;
        } else if ("soil".equals(opCode)) {
            if (soil < POT) {
                return fail("肥料不足");
            }
            tree.addProperty("soilUsed", tree.get("soilUsed").getAsInt() + POT);
            soil -= POT;
        } else if (!opCode.isEmpty()) {
            List<String> ids = Arrays.asList(opCode.split(","));
            int collected = 0;
            for (JsonObject e : store.where("moralEnergies", "studentId", studentId)) {
                if (ids.contains(str(e, "energyId")) && !e.get("collected").getAsBoolean()) {
                    e.addProperty("collected", true);
                    collected++;
                }
            }
            if (collected == 0) {
                return fail("能量已领取");
            }
            water = water(store, studentId) - tree.get("waterUsed").getAsInt();
        }
        int growth = tree.get("waterUsed").getAsInt() + 2 * tree.get("soilUsed").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("trees", String.valueOf(growth / TREE));
        data.addProperty("treeSize", String.valueOf(growth % TREE * 4 / TREE + 1));
        data.addProperty("waterNum", String.valueOf(water / POT));
        data.addProperty("nowWaterSize", potSize(water % POT));
        data.addProperty("soilNum", String.valueOf(soil / POT));
        data.addProperty("nowSoilSize", potSize(soil % POT));
        return ok(data);
    }

    /** Water earned: the positive energy the pupil collected. */
    private static int water(Store store, String studentId) {
        return collectedSum(store.where("moralEnergies", "studentId", studentId), null, true).intValue();
    }

    /** Fertiliser earned: a share for every assessment the parent submitted. */
    private static int soil(Store store, String studentId) {
        int soil = 0;
        for (JsonObject task : store.where("moralTasks", "studentId", studentId)) {
            JsonObject sheet = store.find("moralSheets", "markerId", str(task, "markerId"));
            if (sheet != null && sheet.get("submitted").getAsBoolean()) {
                soil += SOIL_PER_ASSESSMENT;
            }
        }
        return soil;
    }

    /** The part of a pot left over: "1" empty, "2" half, "3" nearly full. */
    private static String potSize(int rest) {
        return rest == 0 ? "1" : rest < POT / 2 ? "2" : "3";
    }

    // ------------------------------------------------------------------ growth news

    /** The months of the school's current term, the latest first, up to this month. */
    private static JsonObject monthList(Store store, String schoolId) {
        JsonObject term = store.find("moralSemesters", "schoolId", schoolId);
        if (term == null) {
            return fail("本学期暂无德育数据");
        }
        YearMonth first = YearMonth.parse(str(term, "startMonth"));
        YearMonth last = YearMonth.parse(str(term, "endMonth"));
        if (last.isAfter(YearMonth.now())) {
            last = YearMonth.now();
        }
        JsonArray months = new JsonArray();
        for (YearMonth m = last; !m.isBefore(first); m = m.minusMonths(1)) {
            months.add(m.toString());
        }
        JsonObject data = new JsonObject();
        data.add("monthList", months);
        return ok(data);
    }

    /** The pupil's growth events of the month asked, of one subject or all, newest first, by page. */
    private static JsonObject news(Store store, Request r) {
        String trunkId = r.get("trunkId");
        String month = r.get("yearAndMonth");
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject e : store.where("moralEnergies", "studentId", r.get("studentId"))) {
            if (str(e, "createDate").startsWith(month) && (trunkId.isEmpty() || trunkId.equals(str(e, "trunkId")))) {
                events.add(e);
            }
        }
        events.sort(Comparator.comparing((JsonObject e) -> str(e, "createDate")).reversed());
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject e : page(events, r.getInt("pageIndex", 1))) {
            JsonObject item = new JsonObject();
            item.addProperty("trunkName", str(store.find("moralTrunks", "trunkId", str(e, "trunkId")), "name"));
            item.addProperty("grade", str(e, "grade"));
            item.addProperty("title", str(e, "title"));
            item.addProperty("msg", str(e, "msg"));
            item.addProperty("createDate", str(e, "createDate"));
            item.addProperty("energy", str(e, "energy"));
            groups.computeIfAbsent(monthName(str(e, "createDate")), k -> new JsonArray()).add(item);
        }
        return ok(monthGroups(groups));
    }

    // ------------------------------------------------------------------ assessments

    /** The parent's assessments of the pupil, newest first, by page, grouped by month. */
    private static JsonObject tasks(Store store, String studentId, int pageIndex) {
        List<JsonObject> tasks = store.where("moralTasks", "studentId", studentId);
        tasks.sort(Comparator.comparing((JsonObject t) -> str(announcement(store, t), "createDate")).reversed());
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject task : page(tasks, pageIndex)) {
            JsonObject a = announcement(store, task);
            JsonObject item = new JsonObject();
            item.addProperty("announceId", str(task, "announceId"));
            item.addProperty("markerId", str(task, "markerId"));
            item.addProperty("assessName", str(a, "assessName"));
            item.addProperty("createDate", str(a, "createDate"));
            item.addProperty("endTime", str(a, "endTime"));
            item.addProperty("completedStatus", status(store, task));
            groups.computeIfAbsent(monthName(str(a, "createDate")), k -> new JsonArray()).add(item);
        }
        return ok(monthGroups(groups));
    }

    /**
     * "0" to answer, "4" past its end unanswered, "2" answered with a table not seen since,
     * "3" answered and its table seen.
     */
    private static String status(Store store, JsonObject task) {
        JsonObject sheet = store.find("moralSheets", "markerId", str(task, "markerId"));
        if (!sheet.get("submitted").getAsBoolean()) {
            return ended(announcement(store, task)) ? "4" : "0";
        }
        return task.get("unread").getAsBoolean() ? "2" : "3";
    }

    /** How many of the pupil's assessments wait for the parent, and the newest of them. */
    private static JsonObject redPoints(Store store, String studentId) {
        JsonObject data = new JsonObject();
        JsonObject newest = null;
        int count = 0;
        for (JsonObject task : store.where("moralTasks", "studentId", studentId)) {
            if (task.get("unread").getAsBoolean()) {
                count++;
                if (newest == null || str(announcement(store, task), "createDate").compareTo(str(announcement(store, newest), "createDate")) > 0) {
                    newest = task;
                }
            }
        }
        data.addProperty("noRedNum", String.valueOf(count));
        if (newest != null) {
            data.addProperty("announceId", str(newest, "announceId"));
            data.addProperty("markerId", str(newest, "markerId"));
            data.addProperty("assessName", str(announcement(store, newest), "assessName"));
            data.addProperty("type", "0".equals(status(store, newest)) ? "0" : "1");
        }
        return ok(data);
    }

    /**
     * The questionnaire of an assessment: blank to answer (viewType "0"), or filled with the
     * answers of one marker's sheet (viewType "1").
     */
    private static JsonObject contents(Store store, Request r) {
        JsonObject a = store.find("moralAnnouncements", "announceId", r.get("announceId"));
        if (a == null) {
            return fail("评价不存在");
        }
        JsonObject sheet = null;
        if ("1".equals(r.get("viewType"))) {
            sheet = store.find("moralSheets", "markerId", r.get("markerId"));
            if (sheet == null || !str(sheet, "announceId").equals(str(a, "announceId"))) {
                return fail("评价不存在");
            }
        }
        int count = 0;
        for (JsonElement g : a.getAsJsonArray("contents")) {
            count += g.getAsJsonObject().getAsJsonArray("childList").size();
        }
        JsonArray list = new JsonArray();
        for (JsonElement g : a.getAsJsonArray("contents")) {
            JsonObject group = g.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("evalContentId", str(group, "evalContentId"));
            item.addProperty("name", str(group, "name"));
            item.addProperty("qsCount", String.valueOf(count));
            BigDecimal groupScore = BigDecimal.ZERO;
            JsonArray children = new JsonArray();
            for (JsonElement q : group.getAsJsonArray("childList")) {
                JsonObject question = q.getAsJsonObject();
                JsonObject answer = sheet == null ? null : answer(sheet, str(question, "evalContentId"));
                JsonObject child = new JsonObject();
                child.addProperty("trunkId", str(question, "trunkId"));
                child.addProperty("evalContentId", str(question, "evalContentId"));
                child.addProperty("name", str(question, "name"));
                child.addProperty("allStatsNum", str(question, "allStatsNum"));
                child.addProperty("items", question.getAsJsonArray("items").toString());
                child.addProperty("result", str(answer, "result"));
                child.addProperty("statsNum", str(answer, "statsNum"));
                child.addProperty("evaluate", str(answer, "evaluate"));
                child.addProperty("url", str(answer, "url"));
                if (answer != null) {
                    groupScore = groupScore.add(number(answer, "statsNum"));
                }
                children.add(child);
            }
            item.addProperty("markerScore", text(groupScore));
            item.add("childList", children);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /** Saves the parent's answers: every question needs its options and stars, once, before the end. */
    private static JsonObject submit(Store store, Request r) {
        JsonObject task = store.find("moralTasks", "markerId", r.get("markerId"));
        if (task == null || !str(task, "studentId").equals(r.get("studentId")) || !str(task, "announceId").equals(r.get("announceId"))) {
            return fail("评价不存在");
        }
        JsonObject sheet = store.find("moralSheets", "markerId", str(task, "markerId"));
        JsonObject a = announcement(store, task);
        if (sheet.get("submitted").getAsBoolean()) {
            return fail("您已提交过该评价");
        }
        if (ended(a)) {
            return fail("该评价已截止");
        }
        Map<String, JsonObject> given = new LinkedHashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.get("data")).getAsJsonArray()) {
                given.put(str(e.getAsJsonObject(), "evalContentId"), e.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            return fail("提交的数据有误");
        }
        JsonArray answers = new JsonArray();
        for (JsonElement g : a.getAsJsonArray("contents")) {
            for (JsonElement q : g.getAsJsonObject().getAsJsonArray("childList")) {
                JsonObject question = q.getAsJsonObject();
                JsonObject answer = given.get(str(question, "evalContentId"));
                if (answer == null || !answered(question, answer)) {
                    return fail("您还有未完成的考核题目哦");
                }
                JsonObject saved = new JsonObject();
                saved.addProperty("evalContentId", str(question, "evalContentId"));
                saved.addProperty("result", str(answer, "result"));
                saved.addProperty("statsNum", str(answer, "statsNum"));
                saved.addProperty("evaluate", str(answer, "evaluate"));
                saved.addProperty("url", "");
                answers.add(saved);
            }
        }
        sheet.add("answers", answers);
        sheet.addProperty("submitted", true);
        sheet.addProperty("submitDate", LocalDate.now().toString());
        // the pupil's table now holds the parent's scores: a new table to see
        task.addProperty("unread", true);
        return ok(new JsonObject());
    }

    /** Options that the question offers, and stars from 1 to the question's maximum. */
    private static boolean answered(JsonObject question, JsonObject answer) {
        String result = str(answer, "result");
        if (result.isEmpty()) {
            return false;
        }
        StringBuilder options = new StringBuilder();
        for (JsonElement item : question.getAsJsonArray("items")) {
            options.append(str(item.getAsJsonObject(), "option"));
        }
        for (char c : result.toCharArray()) {
            if (options.indexOf(String.valueOf(c)) < 0) {
                return false;
            }
        }
        try {
            int stars = Integer.parseInt(str(answer, "statsNum"));
            return stars >= 1 && stars <= Integer.parseInt(str(question, "allStatsNum"));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Keeps a picture of an assessment sent as a form upload; answers its stored name. */
    private static JsonObject upload(Store store, Request r) {
        if (store.find("moralAnnouncements", "announceId", r.get("announceId")) == null || r.files.isEmpty()) {
            return fail("上传失败");
        }
        String field = r.files.keySet().iterator().next();
        String name = r.fileNames.get(field);
        String path = store.saveFile(name, r.files.get(field));
        JsonObject kept = new JsonObject();
        kept.addProperty("announceId", r.get("announceId"));
        kept.addProperty("name", name);
        kept.addProperty("path", path);
        store.table("moralUploads").add(kept);
        JsonObject data = new JsonObject();
        data.addProperty("imgName", name);
        data.addProperty("url", path);
        return ok(data);
    }

    /** Puts the pictures (addresses, or names of uploaded files) on the answers of the sheet. */
    private static JsonObject savePictures(Store store, Request r) {
        JsonObject sheet = store.find("moralSheets", "markerId", r.get("markerId"));
        if (sheet == null || !str(sheet, "announceId").equals(r.get("announceId")) || !str(sheet, "studentId").equals(r.get("studentId"))) {
            return fail("评价不存在");
        }
        int saved = 0;
        for (JsonElement e : JsonParser.parseString(r.get("data")).getAsJsonArray()) {
            JsonObject pic = e.getAsJsonObject();
            JsonObject answer = answer(sheet, str(pic, "evalContentId"));
            if (answer != null) {
                String name = str(pic, "imgName");
                for (JsonObject kept : store.where("moralUploads", "name", name)) {
                    if (str(kept, "announceId").equals(r.get("announceId"))) {
                        name = str(kept, "path");
                    }
                }
                answer.addProperty("url", name);
                saved++;
            }
        }
        return saved == 0 ? fail("没有可保存的图片") : ok(new JsonObject());
    }

    /**
     * The pupil's table of an assessment: the rows are the questionnaire's groups, one column of
     * stars per marker; total = teachers' average + parent + daily energy of the period, ranked in
     * the class and the grade. Opening it marks the table seen.
     */
    private static JsonObject table(Store store, String studentId, String announceId) {
        JsonObject a = store.find("moralAnnouncements", "announceId", announceId);
        JsonObject student = store.find("students", "studentId", studentId);
        if (a == null || student == null) {
            return fail("评价不存在");
        }
        JsonObject cls = store.find("classes", "classId", str(student, "classId"));
        JsonObject data = new JsonObject();
        data.addProperty("studentName", str(student, "studentName"));
        data.addProperty("className", str(cls, "className"));
        data.addProperty("createDate", str(a, "createDate"));
        data.addProperty("remark", str(a, "remark"));
        JsonArray pitches = new JsonArray();
        for (JsonElement g : a.getAsJsonArray("contents")) {
            JsonObject pitch = new JsonObject();
            pitch.addProperty("pitchId", str(g.getAsJsonObject(), "evalContentId"));
            pitch.addProperty("pitchName", str(g.getAsJsonObject(), "name"));
            pitches.add(pitch);
        }
        data.add("pitchList", pitches);
        JsonArray scores = new JsonArray();
        for (JsonObject sheet : sheets(store, announceId, studentId)) {
            boolean parent = sheet.has("parentId");
            boolean done = sheet.get("submitted").getAsBoolean();
            JsonObject entry = new JsonObject();
            entry.addProperty("markerId", str(sheet, "markerId"));
            entry.addProperty("relationId", parent ? str(sheet, "parentId") : str(sheet, "teacherId"));
            entry.addProperty("makerName", parent ? str(store.find("parents", "parentId", str(sheet, "parentId")), "parentName") + "(家长)"
                    : str(store.find("teachers", "teacherId", str(sheet, "teacherId")), "teacherName"));
            entry.addProperty("type", parent ? "0" : done ? "1" : "3");
            entry.addProperty("markerScore", done ? text(sheetScore(sheet)) : "0");
            JsonArray rows = new JsonArray();
            for (JsonElement g : a.getAsJsonArray("contents")) {
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonElement q : g.getAsJsonObject().getAsJsonArray("childList")) {
                    JsonObject answer = answer(sheet, str(q.getAsJsonObject(), "evalContentId"));
                    if (answer != null) {
                        sum = sum.add(number(answer, "statsNum"));
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("pitchId", str(g.getAsJsonObject(), "evalContentId"));
                row.addProperty("singleScore", done ? text(sum) : "-");
                rows.add(row);
            }
            entry.add("rowList", rows);
            scores.add(entry);
        }
        data.add("scoreList", scores);
        BigDecimal[] parts = scoreParts(store, a, studentId);
        BigDecimal score = parts[0].add(parts[1]).add(parts[2]);
        data.addProperty("tchScore", text(parts[0]));
        data.addProperty("prtScore", text(parts[1]));
        data.addProperty("dailyScore", text(parts[2]));
        data.addProperty("score", text(score));
        data.addProperty("classRank", String.valueOf(rank(store, a, score, s -> str(s, "classId").equals(str(student, "classId")))));
        String grade = str(cls, "gradeName");
        data.addProperty("gradeRank", String.valueOf(rank(store, a, score,
                s -> grade.equals(str(store.find("classes", "classId", str(s, "classId")), "gradeName")))));
        JsonArray honors = new JsonArray();
        List<JsonObject> levels = new ArrayList<>();
        for (JsonElement h : a.getAsJsonArray("honors")) {
            levels.add(h.getAsJsonObject());
        }
        levels.sort(Comparator.comparing((JsonObject h) -> number(h, "min")).reversed());
        for (JsonObject h : levels) {
            if (score.compareTo(number(h, "min")) >= 0) {
                JsonObject honor = new JsonObject();
                honor.addProperty("honorName", str(h, "honorName"));
                honors.add(honor);
            }
        }
        data.add("honorList", honors);
        for (JsonObject task : store.where("moralTasks", "studentId", studentId)) {
            if (announceId.equals(str(task, "announceId")) && store.find("moralSheets", "markerId", str(task, "markerId")).get("submitted").getAsBoolean()) {
                task.addProperty("unread", false);
            }
        }
        return ok(data);
    }

    /** Teachers' average, the parent's score and the daily energy of the assessment's period. */
    private static BigDecimal[] scoreParts(Store store, JsonObject a, String studentId) {
        BigDecimal teachers = BigDecimal.ZERO;
        BigDecimal parent = BigDecimal.ZERO;
        int count = 0;
        for (JsonObject sheet : sheets(store, str(a, "announceId"), studentId)) {
            if (!sheet.get("submitted").getAsBoolean()) {
                continue;
            }
            if (sheet.has("parentId")) {
                parent = sheetScore(sheet);
            } else {
                teachers = teachers.add(sheetScore(sheet));
                count++;
            }
        }
        BigDecimal daily = BigDecimal.ZERO;
        for (JsonObject e : store.where("moralEnergies", "studentId", studentId)) {
            String day = str(e, "createDate");
            if (day.compareTo(str(a, "startDate")) >= 0 && day.compareTo(str(a, "endDate")) <= 0) {
                daily = daily.add(number(e, "energy"));
            }
        }
        BigDecimal average = count == 0 ? BigDecimal.ZERO : teachers.divide(BigDecimal.valueOf(count), 1, RoundingMode.HALF_UP);
        return new BigDecimal[]{average, parent, daily};
    }

    /** 1 + the pupils of the assessment (chosen by the filter) whose total is higher. */
    private static int rank(Store store, JsonObject a, BigDecimal score, java.util.function.Predicate<JsonObject> same) {
        List<String> seen = new ArrayList<>();
        int rank = 1;
        for (JsonObject sheet : store.where("moralSheets", "announceId", str(a, "announceId"))) {
            String other = str(sheet, "studentId");
            JsonObject student = store.find("students", "studentId", other);
            if (seen.contains(other) || student == null || !same.test(student)) {
                continue;
            }
            seen.add(other);
            BigDecimal[] parts = scoreParts(store, a, other);
            if (parts[0].add(parts[1]).add(parts[2]).compareTo(score) > 0) {
                rank++;
            }
        }
        return rank;
    }

    private static List<JsonObject> sheets(Store store, String announceId, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject sheet : store.where("moralSheets", "announceId", announceId)) {
            if (studentId.equals(str(sheet, "studentId"))) {
                list.add(sheet);
            }
        }
        // the parent's column first, then the teachers'
        list.sort(Comparator.comparing((JsonObject s) -> s.has("parentId") ? 0 : 1));
        return list;
    }

    private static BigDecimal sheetScore(JsonObject sheet) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : sheet.getAsJsonArray("answers")) {
            sum = sum.add(number(e.getAsJsonObject(), "statsNum"));
        }
        return sum;
    }

    private static JsonObject answer(JsonObject sheet, String evalContentId) {
        for (JsonElement e : sheet.getAsJsonArray("answers")) {
            if (evalContentId.equals(str(e.getAsJsonObject(), "evalContentId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject announcement(Store store, JsonObject task) {
        return store.find("moralAnnouncements", "announceId", str(task, "announceId"));
    }

    private static boolean ended(JsonObject a) {
        return LocalDate.parse(str(a, "endTime")).isBefore(LocalDate.now());
    }

    // ------------------------------------------------------------------ moral management

    private static JsonObject moralTypes(Store store, String studentId) {
        JsonObject student = store.find("students", "studentId", studentId);
        if (student == null) {
            return fail("学生不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject type : store.where("moralTypes", "schoolId", str(student, "schoolId"))) {
            JsonObject item = new JsonObject();
            item.addProperty("moralId", str(type, "moralId"));
            item.addProperty("moralName", str(type, "moralName"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("moralList", list);
        return ok(data);
    }

    /** The periods of a moral type, latest first; "isHistory" is "1" once the period is over. */
    private static JsonObject periods(Store store, String moralId) {
        List<JsonObject> periods = store.where("moralPeriods", "moralId", moralId);
        periods.sort(Comparator.comparing((JsonObject p) -> str(p, "endDate")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject p : periods) {
            JsonObject item = new JsonObject();
            item.addProperty("historyId", str(p, "historyId"));
            item.addProperty("historyName", str(p, "historyName"));
            // the app reads the period's days as "yyyy.MM.dd"
            item.addProperty("startDate", str(p, "startDate").replace('-', '.'));
            item.addProperty("endDate", str(p, "endDate").replace('-', '.'));
            item.addProperty("objectType", str(p, "objectType"));
            item.addProperty("isHistory", LocalDate.parse(str(p, "endDate")).isBefore(LocalDate.now()) ? "1" : "0");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("historyList", list);
        return ok(data);
    }

    /**
     * The pupil's points of a moral type in a period (or on one day of it): total, added and
     * deducted, one column per kind, the kinds with their records, the rank in the class and a
     * cup for every finished week of the range the pupil led the class.
     */
    private static JsonObject total(Store store, Request r) {
        JsonObject period = store.find("moralPeriods", "historyId", r.get("historyId"));
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (period == null || student == null || !str(period, "moralId").equals(r.get("moralId"))) {
            return fail("暂无德育数据");
        }
        String moralId = r.get("moralId");
        String from = str(period, "startDate");
        String to = str(period, "endDate");
        String day = r.get("curDate").replace('.', '-');
        if (!day.isEmpty()) {
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) {
                return fail("请选择合适的日期");
            }
            from = day;
            to = day;
        }
        List<JsonObject> records = records(store, moralId, str(student, "studentId"), from, to);
        records.sort(Comparator.comparing((JsonObject s) -> str(s, "date")));
        BigDecimal add = BigDecimal.ZERO;
        BigDecimal desc = BigDecimal.ZERO;
        Map<String, BigDecimal[]> columns = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject s : records) {
            BigDecimal score = number(s, "score");
            BigDecimal[] column = columns.computeIfAbsent(str(s, "typeKey"), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            names.put(str(s, "typeKey"), str(s, "name"));
            if (score.signum() >= 0) {
                add = add.add(score);
                column[0] = column[0].add(score);
            } else {
                desc = desc.add(score);
                column[1] = column[1].add(score);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("studentName", str(student, "studentName"));
        data.addProperty("totalScore", text(add.add(desc)));
        data.addProperty("addScore", text(add));
        data.addProperty("descScore", text(desc));
        BigDecimal max = BigDecimal.ONE;
        JsonArray titles = new JsonArray();
        for (Map.Entry<String, BigDecimal[]> c : columns.entrySet()) {
            JsonObject column = new JsonObject();
            column.addProperty("name", names.get(c.getKey()));
            column.addProperty("addScore", text(c.getValue()[0]));
            column.addProperty("descScore", text(c.getValue()[1]));
            column.addProperty("msg", text(c.getValue()[0].add(c.getValue()[1])));
            titles.add(column);
            max = max.max(c.getValue()[0]).max(c.getValue()[1].negate());
        }
        data.addProperty("maxScore", text(max));
        data.add("titleList", titles);
        data.add("addList", kinds(records, true));
        data.add("descList", kinds(records, false));
        data.addProperty("classRank", classRank(store, moralId, student, from, to));
        data.add("honor", cups(store, moralId, student, from, to));
        return ok(data);
    }

    private static List<JsonObject> records(Store store, String moralId, String studentId, String from, String to) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : store.where("moralScores", "studentId", studentId)) {
            String date = str(s, "date");
            if (moralId.equals(str(s, "moralId")) && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                list.add(s);
            }
        }
        return list;
    }

    private static BigDecimal sum(List<JsonObject> records) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject s : records) {
            sum = sum.add(number(s, "score"));
        }
        return sum;
    }

    /** The kinds of the added (or deducted) records, each with its sum and its records. */
    private static JsonArray kinds(List<JsonObject> records, boolean added) {
        Map<String, JsonObject> kinds = new LinkedHashMap<>();
        for (JsonObject s : records) {
            if ((number(s, "score").signum() >= 0) != added) {
                continue;
            }
            JsonObject kind = kinds.computeIfAbsent(str(s, "typeKey"), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("typeKey", k);
                o.addProperty("name", str(s, "name"));
                o.addProperty("score", "0");
                o.add("detailsList", new JsonArray());
                return o;
            });
            kind.addProperty("score", text(number(kind, "score").add(number(s, "score"))));
            JsonObject detail = new JsonObject();
            detail.addProperty("itemName", str(s, "itemName"));
            detail.addProperty("date", str(s, "date"));
            detail.addProperty("score", str(s, "score"));
            kind.getAsJsonArray("detailsList").add(detail);
        }
        JsonArray list = new JsonArray();
        kinds.values().forEach(list::add);
        return list;
    }

    /** 1 + the classmates with a higher total in the range; "-1" when nobody in the class has points there. */
    private static String classRank(Store store, String moralId, JsonObject student, String from, String to) {
        BigDecimal own = sum(records(store, moralId, str(student, "studentId"), from, to));
        boolean any = false;
        int rank = 1;
        for (JsonObject mate : store.where("students", "classId", str(student, "classId"))) {
            List<JsonObject> records = records(store, moralId, str(mate, "studentId"), from, to);
            any |= !records.isEmpty();
            if (sum(records).compareTo(own) > 0) {
                rank++;
            }
        }
        return any ? String.valueOf(rank) : "-1";
    }

    /** A cup for every finished week (Monday to Sunday) in the range where the pupil led the class with points. */
    private static JsonObject cups(Store store, String moralId, JsonObject student, String from, String to) {
        JsonArray list = new JsonArray();
        LocalDate end = LocalDate.parse(to);
        for (LocalDate monday = LocalDate.parse(from).with(DayOfWeek.MONDAY); !monday.isAfter(end); monday = monday.plusWeeks(1)) {
            LocalDate sunday = monday.plusDays(6);
            if (!sunday.isBefore(LocalDate.now()) || sunday.isAfter(end) || monday.isBefore(LocalDate.parse(from))) {
                continue;
            }
            BigDecimal own = sum(records(store, moralId, str(student, "studentId"), monday.toString(), sunday.toString()));
            boolean first = own.signum() > 0;
            for (JsonObject mate : store.where("students", "classId", str(student, "classId"))) {
                if (sum(records(store, moralId, str(mate, "studentId"), monday.toString(), sunday.toString())).compareTo(own) > 0) {
                    first = false;
                }
            }
            if (first) {
                list.add(monday + "至" + sunday + " 班级第一");
            }
        }
        JsonObject honor = new JsonObject();
        honor.addProperty("size", String.valueOf(list.size()));
        honor.add("list", list);
        return honor;
    }

    // ------------------------------------------------------------------ helpers

    /** The records of the page (1-based) asked. */
    private static List<JsonObject> page(List<JsonObject> all, int pageIndex) {
        int from = Math.max(pageIndex - 1, 0) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + PAGE, all.size()));
    }

    private static JsonObject monthGroups(Map<String, JsonArray> groups) {
        JsonArray months = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject month = new JsonObject();
            month.addProperty("monthName", g.getKey());
            month.add("list", g.getValue());
            months.add(month);
        }
        JsonObject data = new JsonObject();
        data.add("monthList", months);
        return data;
    }

    /** "2025-01-06" → "2025年01月". */
    private static String monthName(String date) {
        return date.length() < 7 ? date : date.substring(0, 4) + "年" + date.substring(5, 7) + "月";
    }

    private static BigDecimal number(JsonObject o, String key) {
        String value = str(o, key);
        try {
            return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
