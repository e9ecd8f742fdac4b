package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Quality evaluation: the school's current evaluation and its types, the question tree of a type
 * with the answers of one evaluation, saving answers (the parent's term evaluation is one record
 * per type, a daily type gets a record per save) and their pictures, the parent's own evaluations
 * and the pupil's daily evaluations by month, evaluation cards scanned by the parent, and the
 * report figures computed from the stored answers.
 */
final class QualityApi {

    /** Daily evaluations on one page of the daily list. */
    private static final int PAGE = 10;
    /** Stars of a full score. */
    private static final int STARS = 5;
    private static final String TERM = "0";
    private static final String PARENT = "2";

    private QualityApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        server.on("quality/resource/getNowQualityV460", r -> nowQuality(store, r.get("schoolId")));
        server.on("parent/quality/prtGetQualityListV460", r -> qualityList(store, r.get("studentId")));
        server.on("quality/resource/getEvaluateTypeInAuthorityV460", r -> types(store, r.get("qualityId"), r.get("role")));
        server.on("parent/quality/prtGetMyEvaluateListV460", r -> myEvaluations(store, r.get("studentId"), r.get("parentId")));
        server.on("parent/quality/prtOprationV460", r -> operation(store, r));
        server.on("parent/quality/prtGetEvaluateDetailV634", r -> detail(store, r));
        server.on("parent/quality/prtSaveQualityV460", r -> save(store, r));
        server.on("teacher/quality/tchSaveQualityImgV634", r -> savePictures(store, r));
        server.on("teacher/quality/getDailyEvaluateListV460", r -> dailyList(store, r));
        server.on("parent/quality/prtBeginCardEvaluateV460", r -> beginCard(store, r.get("content"), r.get("classId")));
        server.on("parent/quality/prtSaveCardEvaluateV460", r -> saveCard(store, r));
        server.on("parent/quality/prtQualityReportV460", r -> report(store, r.get("studentId"), r.get("quality"), r.get("typeId")));
        server.onPage("/StudyTeach/mobile/quality/detail.jsp", r -> Pages.page("查看", DETAIL_PAGE, DETAIL_SCRIPT));
        server.onPage("/StudyTeach/mobile/quality/report.jsp", r -> Pages.page("综合报告单", REPORT_PAGE, REPORT_SCRIPT));
        server.onPage("/StudyTeach/mobile/quality/reportDetail.jsp", r -> Pages.page("评价明细", "<div id=\"types\"></div>", TYPES_SCRIPT));
        server.onPage("/StudyTeach/mobile/quality/reportDetailRole.jsp", r -> Pages.page("评价明细", "<div id=\"roles\"></div>", ROLES_SCRIPT));
    }

    // ------------------------------------------------------------------ pages

    /** The review of the answers the question screen hands over (detailTitle), with its two save buttons. */
    private static final String DETAIL_PAGE = "<h3 id=\"who\"></h3><div id=\"list\"></div>"
            + "<button onclick=\"send('saveToGo','')\">保存并继续</button><button onclick=\"send('save','')\">保存</button>";
    private static final String DETAIL_SCRIPT = """
            on('detailTitle', function (d) {
              document.getElementById('who').textContent = [d.studentNames, d.typeName].filter(Boolean).join(' · ');
              var box = document.getElementById('list');
              box.innerHTML = '';
              if (!d.list || !d.list.length) { el('p', '还没有评价任何题目', box); }
              (d.list || []).forEach(function (first) {
                if (first.name) { el('h4', first.name, box); }
                var table = el('table', null, box);
                (first.secondList || []).forEach(function (second) {
                  second.thirdList.forEach(function (third, i) {
                    var tr = el('tr', null, table);
                    if (i === 0) { el('td', second.name, tr).rowSpan = second.rows; }
                    el('td', third.name, tr);
                    el('td', third.score + ' / ' + third.statNum + (third.scoreType === '1' ? ' 星' : ' 分'), tr);
                  });
                });
              });
            });
            """;

    /** The pupil's report of an evaluation: per type the evaluations counted and the score against the full score. */
    private static final String REPORT_PAGE = "<div id=\"report\"></div>"
            + "<button id=\"more\" style=\"display:none\" onclick=\"lookDetail()\">评价明细</button>";
    private static final String REPORT_SCRIPT = """
            var init = {};
            on('initReportZonghe', function (d) {
              init = d;
              post('/API/parent/quality/prtQualityReportV460.do', {studentId: d.studentId, quality: d.quality}, function (r) {
                var box = document.getElementById('report');
                if (r.code !== '1') { el('p', r.msg, box); return; }
                el('h3', r.data.studentName, box);
                el('p', r.data.qualityName, box).className = 'sub';
                var table = el('table', null, box), head = el('tr', null, table);
                ['评价项目', '评价次数', '得分'].forEach(function (s) { el('th', s, head); });
                r.data.list.forEach(function (type) {
                  var tr = el('tr', null, table);
                  el('td', type.name, tr);
                  el('td', type.count + '次', tr);
                  el('td', (type.score || '-') + ' / ' + type.fullScore, tr);
                });
                document.getElementById('more').style.display = '';
              });
            });
            function lookDetail() {
              send('lookReportDetail', {q_type: '0', roleType: init.roleType, studentId: init.studentId, quality: init.quality});
            }
            """;

    /** The report's types, each opening its evaluations by role. */
    private static final String TYPES_SCRIPT = """
            on('initReportType', function (d) {
              post('/API/parent/quality/prtQualityReportV460.do', {studentId: d.studentId, quality: d.quality}, function (r) {
                var box = document.getElementById('types');
                if (r.code !== '1') { el('p', r.msg, box); return; }
                el('h3', r.data.qualityName, box);
                r.data.list.forEach(function (type) {
                  var row = el('div', null, box);
                  row.className = 'row';
                  el('div', type.name + (type.type === '1' ? '（日常评价）' : '（期末评价）'), row);
                  el('div', '共' + type.count + '次评价，得分 ' + (type.score || '-') + ' / ' + type.fullScore, row).className = 'sub';
                  row.onclick = function () {
                    send('lookReportDetailType', {roleType: d.roleType, studentId: d.studentId, quality: d.quality, titleName: type.name,
                        classId: d.classId, typeId: type.typeId, q_type: d.q_type});
                  };
                });
              });
            });
            """;

    /**
     * One type's evaluations by role: each role's count and the average of each question; a role
     * opens its evaluations (a term type's latest one, a daily type's list), a question its answers.
     */
    private static final String ROLES_SCRIPT = """
            on('initReportRole', function (d) {
              post('/API/parent/quality/prtQualityReportV460.do', {studentId: d.studentId, quality: d.quality, typeId: d.typeId}, function (r) {
                var box = document.getElementById('roles');
                if (r.code !== '1') { el('p', r.msg, box); return; }
                var type = r.data.list[0];
                el('h3', type.name, box);
                if (!type.roles.length) { el('p', '暂无评价', box); }
                type.roles.forEach(function (role) {
                  el('h4', role.roleName + '评价 · 共' + role.count + '次', box);
                  var table = el('table', null, box);
                  role.titles.forEach(function (title) {
                    var tr = el('tr', null, table);
                    el('td', title.name, tr);
                    el('td', (title.score || '-') + ' / ' + title.highestScore, tr);
                    tr.onclick = function () {
                      send('lookAnswer', {studentId: d.studentId, schoolId: d.schoolId, type: type.type, typeId: type.typeId,
                          answerType: type.type === '1' ? title.titleId : title.trunkId, editEabled: '0', classId: d.classId,
                          titleName: title.name, dataFrom: role.dataFrom});
                    };
                  });
                  el('button', '查看' + role.roleName + '评价', box).onclick = function () {
                    send(type.type === '1' ? 'lookAnswerRoleDailay' : 'lookAnswerRoleZonghe', {studentId: d.studentId, classId: d.classId,
                        memberId: d.memberId, typeId: type.typeId, type: type.type, quality: d.quality, studentNames: r.data.studentName,
                        answerType: 'all', q_type: d.q_type, dataFrom: role.dataFrom, role: role.role, titleName: type.name,
                        evaluateId: role.evaluateId});
                  };
                });
              });
            });
            """;

    // ------------------------------------------------------------------ evaluations and types

    private static JsonObject nowQuality(Store store, String schoolId) {
        for (JsonObject q : store.where("qualities", "schoolId", schoolId)) {
            if (q.get("current").getAsBoolean()) {
                JsonObject data = new JsonObject();
                data.addProperty("qualityId", str(q, "qualityId"));
                return ok(data);
            }
        }
        return fail("暂无进行中的素质评价");
    }

    /** The evaluations of the pupil's school, newest first: each has a report of the pupil. */
    private static JsonObject qualityList(Store store, String studentId) {
        JsonObject student = store.find("students", "studentId", studentId);
        if (student == null) {
            return fail("学生不存在");
        }
        List<JsonObject> qualities = store.where("qualities", "schoolId", str(student, "schoolId"));
        qualities.sort(Comparator.comparing((JsonObject q) -> str(q, "createDate")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject q : qualities) {
            JsonObject item = new JsonObject();
            item.addProperty("qualityId", str(q, "qualityId"));
            item.addProperty("name", str(q, "name"));
            item.addProperty("createDate", str(q, "createDate"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /** The types of the evaluation that the role (1 teacher, 2 parent) may fill in. */
    private static JsonObject types(Store store, String qualityId, String role) {
        if (store.find("qualities", "qualityId", qualityId) == null) {
            return fail("素质评价不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : store.where("qualityTypes", "qualityId", qualityId)) {
            if (contains(t.getAsJsonArray("roles"), role)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(t, "typeId"));
                item.addProperty("name", str(t, "name"));
                item.addProperty("type", str(t, "type"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    /** The parent's evaluations of the pupil, newest first, by month. */
    private static JsonObject myEvaluations(Store store, String studentId, String parentId) {
        JsonObject student = store.find("students", "studentId", studentId);
        if (student == null) {
            return fail("学生不存在");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject e : store.where("qualityEvaluations", "studentId", studentId)) {
            if (PARENT.equals(str(e, "role")) && parentId.equals(str(e, "evaluatorId"))) {
                mine.add(e);
            }
        }
        mine.sort(Comparator.comparing((JsonObject e) -> str(e, "createDate")).reversed());
        JsonObject data = new JsonObject();
        data.add("monthList", monthGroups(store, mine, str(student, "studentName")));
        return ok(data);
    }

    /** Deletes one of the parent's own evaluations of an evaluation still open. */
    private static JsonObject operation(Store store, Request r) {
        if (!"del".equals(r.get("opCode"))) {
            return fail("不支持的操作");
        }
        JsonObject e = store.find("qualityEvaluations", "evaluateId", r.get("evaluateId"));
        if (e == null || !str(e, "studentId").equals(r.get("studentId")) || !PARENT.equals(str(e, "role"))
                || !str(e, "evaluatorId").equals(r.get("parentId"))) {
            return fail("评价不存在");
        }
        if (!open(store, str(e, "qualityId"))) {
            return fail("本次评价已结束");
        }
        store.table("qualityEvaluations").remove(e);
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ questions and answers

    /**
     * The question tree of the type with the answers of the evaluation asked for; without one, a
     * term type shows the latest evaluation of the pupil by the role and a daily type is blank.
     */
    private static JsonObject detail(Store store, Request r) {
        JsonObject type = store.find("qualityTypes", "typeId", r.get("typeId"));
        if (type == null || (!r.get("qualityId").isEmpty() && !r.get("qualityId").equals(str(type, "qualityId")))) {
            return fail("评价类型不存在");
        }
        String studentId = r.get("studentId");
        JsonObject evaluation = null;
        if (!r.get("evaluateId").isEmpty()) {
            evaluation = store.find("qualityEvaluations", "evaluateId", r.get("evaluateId"));
            if (evaluation == null || !studentId.equals(str(evaluation, "studentId"))) {
                return fail("评价不存在");
            }
        } else if (TERM.equals(str(type, "type"))) {
            String role = r.get("role").isEmpty() ? PARENT : r.get("role");
            for (JsonObject e : store.where("qualityEvaluations", "studentId", studentId)) {
                if (str(type, "typeId").equals(str(e, "typeId")) && role.equals(str(e, "role"))
                        && (evaluation == null || str(e, "createDate").compareTo(str(evaluation, "createDate")) > 0)) {
                    evaluation = e;
                }
            }
        }
        String answerType = r.get("answerType");
        JsonArray list = new JsonArray();
        int[] count = {0};
        for (JsonObject title : children(store, str(type, "typeId"), "")) {
            if (answerType.isEmpty() || "all".equals(answerType) || answerType.equals(str(title, "titleId"))) {
                list.add(node(store, title, evaluation, 1, count));
            }
        }
        boolean editable = open(store, str(type, "qualityId")) && (evaluation == null
                || (PARENT.equals(str(evaluation, "role")) && "app".equals(str(evaluation, "dataFrom"))));
        JsonObject data = new JsonObject();
        data.addProperty("qsCount", String.valueOf(count[0]));
        data.addProperty("scoreType", str(type, "scoreType"));
        data.addProperty("editEabled", editable ? "1" : "0");
        data.add("list", list);
        return ok(data);
    }

    /** One title of the tree: a question with its answer, or its sub-titles (trunkList, then childList). */
    private static JsonObject node(Store store, JsonObject title, JsonObject evaluation, int level, int[] count) {
        JsonObject item = new JsonObject();
        item.addProperty("titleId", str(title, "titleId"));
        item.addProperty("name", str(title, "name"));
        List<JsonObject> subs = level < 3 ? children(store, str(title, "typeId"), str(title, "titleId")) : new ArrayList<>();
        if (level < 3) {
            item.addProperty("leafFlag", subs.isEmpty() ? "1" : "0");
        }
        if (subs.isEmpty()) {
            count[0]++;
            item.addProperty("questionType", str(title, "questionType"));
            item.addProperty("items", title.has("items") ? title.get("items").toString() : "");
            item.addProperty("highestScore", str(title, "highestScore"));
            item.addProperty("allStatsNum", String.valueOf(STARS));
            item.addProperty("description", str(title, "description"));
            JsonObject answer = answer(evaluation, str(title, "titleId"));
            for (String key : new String[]{"result", "statsNum", "realScore", "evaluate", "url"}) {
                item.addProperty(key, str(answer, key));
            }
        } else {
            JsonArray list = new JsonArray();
            for (JsonObject sub : subs) {
                list.add(node(store, sub, evaluation, level + 1, count));
            }
            item.add(level == 1 ? "trunkList" : "childList", list);
        }
        return item;
    }

    /**
     * Saves the parent's answers: into the evaluation named, else into the parent's evaluation of
     * a term type, else as a new evaluation. Scores must lie within each question's range and at
     * least one question must be answered.
     */
    private static JsonObject save(Store store, Request r) {
        JsonObject type = store.find("qualityTypes", "typeId", r.get("typeId"));
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (type == null || student == null || !str(type, "qualityId").equals(r.get("qualityId"))) {
            return fail("评价类型不存在");
        }
        if (!open(store, str(type, "qualityId"))) {
            return fail("本次评价已结束");
        }
        String parentId = r.get("parentId");
        JsonObject evaluation = null;
        if (!r.get("evaluateId").isEmpty()) {
            evaluation = store.find("qualityEvaluations", "evaluateId", r.get("evaluateId"));
            if (evaluation == null || !str(evaluation, "studentId").equals(r.get("studentId"))
                    || !PARENT.equals(str(evaluation, "role")) || !parentId.equals(str(evaluation, "evaluatorId"))) {
                return fail("评价不存在");
            }
        } else if (TERM.equals(str(type, "type"))) {
            for (JsonObject e : store.where("qualityEvaluations", "studentId", r.get("studentId"))) {
                if (str(type, "typeId").equals(str(e, "typeId")) && PARENT.equals(str(e, "role")) && parentId.equals(str(e, "evaluatorId"))) {
                    evaluation = e;
                }
            }
        }
        JsonArray data;
        try {
            data = JsonParser.parseString(r.get("data")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("评价数据有误");
        }
        JsonArray answers = new JsonArray();
        boolean answered = false;
        for (JsonElement element : data) {
            JsonObject given = element.getAsJsonObject();
            JsonObject title = store.find("qualityTitles", "titleId", str(given, "titleId"));
            if (title == null || !str(title, "typeId").equals(str(type, "typeId"))
                    || !children(store, str(type, "typeId"), str(title, "titleId")).isEmpty()) {
                return fail("题目不存在");
            }
            String score = str(given, "realScore");
            if (!score.isEmpty()) {
                BigDecimal value;
                try {
                    value = new BigDecimal(score);
                } catch (NumberFormatException e) {
                    return fail("请输入格式正确的分值");
                }
                if (value.signum() < 0 || value.compareTo(new BigDecimal(str(title, "highestScore"))) > 0) {
                    return fail(str(title, "name") + "的得分超出范围");
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("titleId", str(given, "titleId"));
            answer.addProperty("result", str(given, "result"));
            answer.addProperty("statsNum", str(given, "statsNum"));
            answer.addProperty("realScore", score);
            answer.addProperty("evaluate", str(given, "msg"));
            JsonObject before = answer(evaluation, str(given, "titleId"));
            answer.addProperty("url", str(before, "url"));
            answers.add(answer);
            answered |= !score.isEmpty() || !str(given, "result").isEmpty() || !str(given, "msg").isEmpty();
        }
        if (!answered) {
            return fail("您还没有评价任何题目");
        }
        if (evaluation == null) {
            evaluation = new JsonObject();
            evaluation.addProperty("evaluateId", "qe" + store.newId());
            evaluation.addProperty("qualityId", str(type, "qualityId"));
            evaluation.addProperty("typeId", str(type, "typeId"));
            evaluation.addProperty("studentId", str(student, "studentId"));
            evaluation.addProperty("classId", str(student, "classId"));
            evaluation.addProperty("evaluatorId", parentId);
            evaluation.addProperty("role", PARENT);
            evaluation.addProperty("dataFrom", "app");
            evaluation.addProperty("createDate", now());
            store.table("qualityEvaluations").add(evaluation);
        }
        evaluation.addProperty("evaluatorName", r.getUtf8("parentName"));
        evaluation.add("answers", answers);
        JsonObject reply = new JsonObject();
        reply.addProperty("evaluateId", str(evaluation, "evaluateId"));
        return ok(reply);
    }

    /** Puts the uploaded pictures on (flag "0") or takes them off (flag "1") the evaluation's answers. */
    private static JsonObject savePictures(Store store, Request r) {
        JsonObject evaluation = store.find("qualityEvaluations", "evaluateId", r.get("evaluateId"));
        if (evaluation == null || !Arrays.asList(r.get("studentIds").split(",")).contains(str(evaluation, "studentId"))) {
            return fail("评价不存在");
        }
        for (JsonElement element : JsonParser.parseString(r.get("data")).getAsJsonArray()) {
            JsonObject pic = element.getAsJsonObject();
            JsonObject answer = answer(evaluation, str(pic, "titleId"));
            if (answer == null) {
                answer = new JsonObject();
                answer.addProperty("titleId", str(pic, "titleId"));
                evaluation.getAsJsonArray("answers").add(answer);
            }
            answer.addProperty("url", "0".equals(str(pic, "flag")) ? path(str(pic, "imgName")) : "");
        }
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ daily evaluations and cards

    /**
     * The pupil's evaluations of daily types, newest first, by page and month; of one question
     * (and the evaluations under it) when a titleId is given, else of the evaluation given.
     */
    private static JsonObject dailyList(Store store, Request r) {
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (student == null) {
            return fail("学生不存在");
        }
        String titleId = r.get("titleId");
        JsonObject title = titleId.isEmpty() ? null : store.find("qualityTitles", "titleId", titleId);
        if (!titleId.isEmpty() && title == null) {
            return fail("评价项目不存在");
        }
        List<JsonObject> daily = new ArrayList<>();
        for (JsonObject e : store.where("qualityEvaluations", "studentId", r.get("studentId"))) {
            JsonObject type = store.find("qualityTypes", "typeId", str(e, "typeId"));
            if (!"1".equals(str(type, "type"))
                    || (!r.get("qualityId").isEmpty() && !r.get("qualityId").equals(str(e, "qualityId")))
                    || (!r.get("role").isEmpty() && !r.get("role").equals(str(e, "role")))
                    || !str(e, "createDate").startsWith(r.get("yearAndMonth"))
                    || (title != null && !covers(store, e, titleId))) {
                continue;
            }
            daily.add(e);
        }
        daily.sort(Comparator.comparing((JsonObject e) -> str(e, "createDate")).reversed());
        int from = (Math.max(r.getInt("pageIndex", 1), 1) - 1) * PAGE;
        List<JsonObject> page = from >= daily.size() ? new ArrayList<>() : daily.subList(from, Math.min(from + PAGE, daily.size()));
        JsonObject data = new JsonObject();
        String topName = title != null ? str(title, "name") : str(store.find("qualities", "qualityId", r.get("qualityId")), "name");
        data.addProperty("topName", topName.isEmpty() ? "日常评价" : topName);
        data.addProperty("msg", "共" + daily.size() + "次评价");
        data.add("monthList", monthGroups(store, page, null));
        return ok(data);
    }

    /** The card whose code the parent scanned, with its scoring items; it must belong to the class. */
    private static JsonObject beginCard(Store store, String content, String classId) {
        JsonObject card = store.find("qualityCards", "content", content);
        if (card == null) {
            return fail("无效的评价卡");
        }
        if (!contains(card.getAsJsonArray("classIds"), classId)) {
            return fail("该评价卡不属于本班");
        }
        JsonObject type = store.find("qualityTypes", "typeId", str(card, "typeId"));
        if (!open(store, str(type, "qualityId"))) {
            return fail("本次评价已结束");
        }
        JsonObject title = store.find("qualityTitles", "titleId", str(card, "bankTitleId"));
        JsonArray childs = new JsonArray();
        for (JsonElement element : title.getAsJsonArray("items")) {
            JsonObject option = element.getAsJsonObject();
            JsonObject child = new JsonObject();
            child.addProperty("titleId", str(option, "option"));
            child.addProperty("name", str(option, "txt"));
            childs.add(child);
        }
        JsonObject data = new JsonObject();
        data.addProperty("qrcodeId", str(card, "qrcodeId"));
        data.addProperty("bankTitleId", str(card, "bankTitleId"));
        data.addProperty("typeId", str(card, "typeId"));
        data.addProperty("title", str(title, "name"));
        data.addProperty("score", str(card, "score"));
        data.add("childs", childs);
        return ok(data);
    }

    /**
     * Records the card as a daily evaluation of the pupil by the parent: the card's score on its
     * title, the items chosen as the answer, the remark and the picture sent with it.
     */
    private static JsonObject saveCard(Store store, Request r) {
        JsonObject card = store.find("qualityCards", "qrcodeId", r.get("qrcodeId"));
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (card == null || !str(card, "typeId").equals(r.get("typeId")) || !str(card, "bankTitleId").equals(r.get("bankTitleId"))) {
            return fail("无效的评价卡");
        }
        if (student == null || !str(student, "classId").equals(r.get("classId")) || !contains(card.getAsJsonArray("classIds"), r.get("classId"))) {
            return fail("该评价卡不属于本班");
        }
        JsonObject type = store.find("qualityTypes", "typeId", str(card, "typeId"));
        if (!open(store, str(type, "qualityId"))) {
            return fail("本次评价已结束");
        }
        JsonObject title = store.find("qualityTitles", "titleId", str(card, "bankTitleId"));
        Set<String> options = new LinkedHashSet<>();
        for (JsonElement element : title.getAsJsonArray("items")) {
            options.add(str(element.getAsJsonObject(), "option"));
        }
        StringBuilder result = new StringBuilder();
        for (String chosen : r.get("titleIds").split(",")) {
            if (!chosen.isEmpty() && !options.contains(chosen)) {
                return fail("评价项不存在");
            }
            result.append(chosen);
        }
        if (result.length() == 0) {
            return fail("请选择评价项");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("titleId", str(title, "titleId"));
        answer.addProperty("result", result.toString());
        answer.addProperty("realScore", str(card, "score"));
        answer.addProperty("statsNum", new BigDecimal(str(card, "score")).multiply(BigDecimal.valueOf(STARS))
                .divide(new BigDecimal(str(title, "highestScore")), 1, RoundingMode.HALF_UP).toPlainString());
        answer.addProperty("evaluate", r.getUtf8("msg"));
        byte[] picture = r.files.get("picpath");
        answer.addProperty("url", picture == null ? "" : store.saveFile(r.fileNames.get("picpath"), picture));
        JsonArray answers = new JsonArray();
        answers.add(answer);
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("evaluateId", "qe" + store.newId());
        evaluation.addProperty("qualityId", str(type, "qualityId"));
        evaluation.addProperty("typeId", str(type, "typeId"));
        evaluation.addProperty("studentId", str(student, "studentId"));
        evaluation.addProperty("classId", str(student, "classId"));
        evaluation.addProperty("evaluatorId", r.get("parentId"));
        evaluation.addProperty("evaluatorName", r.getUtf8("parentName"));
        evaluation.addProperty("role", PARENT);
        evaluation.addProperty("dataFrom", "card");
        evaluation.addProperty("qrcodeId", str(card, "qrcodeId"));
        evaluation.addProperty("createDate", now());
        evaluation.add("answers", answers);
        store.table("qualityEvaluations").add(evaluation);
        JsonObject data = new JsonObject();
        data.addProperty("evaluateId", str(evaluation, "evaluateId"));
        return ok(data);
    }

    // ------------------------------------------------------------------ report

    /**
     * The figures of the pupil's report (for the report pages): per type the number of
     * evaluations and their average total against the full score; with a typeId, per role the
     * average score of each question (with the first-level title above it) and the latest
     * evaluation. The report pages (report.jsp and the two below it) read them.
     */
    private static JsonObject report(Store store, String studentId, String qualityId, String typeId) {
        JsonObject student = store.find("students", "studentId", studentId);
        JsonObject quality = store.find("qualities", "qualityId", qualityId);
        if (student == null || quality == null) {
            return fail("报告单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("studentName", str(student, "studentName"));
        data.addProperty("qualityName", str(quality, "name"));
        JsonArray list = new JsonArray();
        for (JsonObject type : store.where("qualityTypes", "qualityId", qualityId)) {
            if (!typeId.isEmpty() && !typeId.equals(str(type, "typeId"))) {
                continue;
            }
            List<JsonObject> leaves = leaves(store, str(type, "typeId"), "");
            List<JsonObject> evaluations = new ArrayList<>();
            for (JsonObject e : store.where("qualityEvaluations", "studentId", studentId)) {
                if (str(type, "typeId").equals(str(e, "typeId"))) {
                    evaluations.add(e);
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("typeId", str(type, "typeId"));
            item.addProperty("name", str(type, "name"));
            item.addProperty("type", str(type, "type"));
            item.addProperty("count", evaluations.size());
            item.addProperty("score", average(evaluations, null));
            BigDecimal full = BigDecimal.ZERO;
            for (JsonObject leaf : leaves) {
                full = full.add(new BigDecimal(str(leaf, "highestScore")));
            }
            item.addProperty("fullScore", full.stripTrailingZeros().toPlainString());
            if (!typeId.isEmpty()) {
                item.add("roles", roles(store, evaluations, leaves));
            }
            list.add(item);
        }
        if (!typeId.isEmpty() && list.size() == 0) {
            return fail("评价类型不存在");
        }
        data.add("list", list);
        return ok(data);
    }

    private static JsonArray roles(Store store, List<JsonObject> evaluations, List<JsonObject> leaves) {
        Map<String, List<JsonObject>> byRole = new LinkedHashMap<>();
        for (JsonObject e : evaluations) {
            byRole.computeIfAbsent(str(e, "role"), k -> new ArrayList<>()).add(e);
        }
        JsonArray roles = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> entry : byRole.entrySet()) {
            JsonObject role = new JsonObject();
            role.addProperty("role", entry.getKey());
            role.addProperty("roleName", PARENT.equals(entry.getKey()) ? "家长" : "老师");
            role.addProperty("count", entry.getValue().size());
            JsonObject latest = entry.getValue().stream().max(Comparator.comparing((JsonObject e) -> str(e, "createDate"))).orElse(null);
            role.addProperty("evaluateId", str(latest, "evaluateId"));
            role.addProperty("dataFrom", str(latest, "dataFrom"));
            JsonArray titles = new JsonArray();
            for (JsonObject leaf : leaves) {
                JsonObject title = new JsonObject();
                title.addProperty("titleId", str(leaf, "titleId"));
                title.addProperty("name", str(leaf, "name"));
                title.addProperty("trunkId", str(top(store, leaf), "titleId"));
                title.addProperty("score", average(entry.getValue(), str(leaf, "titleId")));
                title.addProperty("highestScore", str(leaf, "highestScore"));
                titles.add(title);
            }
            role.add("titles", titles);
            roles.add(role);
        }
        return roles;
    }

    /** Average per evaluation of its total score (or of one question's score), one decimal; "" with none. */
    private static String average(List<JsonObject> evaluations, String titleId) {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (JsonObject e : evaluations) {
            boolean scored = false;
            for (JsonElement a : e.getAsJsonArray("answers")) {
                String score = str(a.getAsJsonObject(), "realScore");
                if (!score.isEmpty() && (titleId == null || titleId.equals(str(a.getAsJsonObject(), "titleId")))) {
                    sum = sum.add(new BigDecimal(score));
                    scored = true;
                }
            }
            n += scored ? 1 : 0;
        }
        return n == 0 ? "" : sum.divide(BigDecimal.valueOf(n), 1, RoundingMode.HALF_UP).toPlainString();
    }

    // ------------------------------------------------------------------ helpers

    /** Month groups of evaluation rows, as the month lists parse them. */
    private static JsonArray monthGroups(Store store, List<JsonObject> evaluations, String studentName) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject e : evaluations) {
            JsonObject type = store.find("qualityTypes", "typeId", str(e, "typeId"));
            Set<String> trunks = new LinkedHashSet<>();
            for (JsonElement a : e.getAsJsonArray("answers")) {
                JsonObject top = top(store, store.find("qualityTitles", "titleId", str(a.getAsJsonObject(), "titleId")));
                if (top != null) {
                    trunks.add(str(top, "name"));
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("evaluateId", str(e, "evaluateId"));
            item.addProperty("typeId", str(e, "typeId"));
            item.addProperty("typeName", str(type, "name"));
            item.addProperty("type", str(type, "type"));
            item.addProperty("qualityId", str(e, "qualityId"));
            item.addProperty("classId", str(e, "classId"));
            item.addProperty("dataFrom", str(e, "dataFrom"));
            item.addProperty("q_type", "0");
            item.addProperty("createDate", str(e, "createDate"));
            item.addProperty("trunks", String.join("、", trunks));
            item.addProperty("msg", studentName != null ? studentName : str(e, "evaluatorName"));
            String date = str(e, "createDate");
            groups.computeIfAbsent(date.substring(0, 4) + "年" + date.substring(5, 7) + "月", k -> new JsonArray()).add(item);
        }
        JsonArray months = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject month = new JsonObject();
            month.addProperty("monthName", g.getKey());
            month.add("list", g.getValue());
            months.add(month);
        }
        return months;
    }

    /** The first-level title above the title (the title itself on the first level). */
    private static JsonObject top(Store store, JsonObject title) {
        while (title != null && !str(title, "parentId").isEmpty()) {
            title = store.find("qualityTitles", "titleId", str(title, "parentId"));
        }
        return title;
    }

    /** The titles of the type under the parent ("" for the first level), in table order. */
    private static List<JsonObject> children(Store store, String typeId, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : store.where("qualityTitles", "typeId", typeId)) {
            if (parentId.equals(str(t, "parentId"))) {
                list.add(t);
            }
        }
        return list;
    }

    /** The questions (titles without sub-titles) under the parent. */
    private static List<JsonObject> leaves(Store store, String typeId, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : children(store, typeId, parentId)) {
            List<JsonObject> below = leaves(store, typeId, str(t, "titleId"));
            if (below.isEmpty()) {
                list.add(t);
            } else {
                list.addAll(below);
            }
        }
        return list;
    }

    /** Whether the evaluation answered the title or a question under it. */
    private static boolean covers(Store store, JsonObject evaluation, String titleId) {
        for (JsonElement a : evaluation.getAsJsonArray("answers")) {
            JsonObject t = store.find("qualityTitles", "titleId", str(a.getAsJsonObject(), "titleId"));
            while (t != null) {
                if (titleId.equals(str(t, "titleId"))) {
                    return true;
                }
                t = str(t, "parentId").isEmpty() ? null : store.find("qualityTitles", "titleId", str(t, "parentId"));
            }
        }
        return false;
    }

    private static JsonObject answer(JsonObject evaluation, String titleId) {
        if (evaluation == null) {
            return null;
        }
        for (JsonElement a : evaluation.getAsJsonArray("answers")) {
            if (titleId.equals(str(a.getAsJsonObject(), "titleId"))) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether answers may still be given to the evaluation (the school's current one). */
    private static boolean open(Store store, String qualityId) {
        JsonObject quality = store.find("qualities", "qualityId", qualityId);
        return quality != null && quality.get("current").getAsBoolean();
    }

    private static boolean contains(JsonArray values, String value) {
        if (values != null) {
            for (JsonElement v : values) {
                if (v.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The picture store's address as a path, which the app puts behind IMAGE_BASEURL. */
    private static String path(String address) {
        try {
            return address.contains("://") ? new URI(address).getPath() : address;
        } catch (Exception e) {
            return address;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

}
