/*
 * Answers the parent app's home-screen and settings requests from an in-memory Store: register
 * maps each request path to a handler, and fills the store's files with a generated 64×48 picture
 * for every picture path in the track records. Handlers look up Store tables by field, build Gson
 * objects and wrap them with ok or fail. Advert views, phone binding, head pictures and new
 * feedback write to the store, and reading the feedback thread clears its unread flags. storePage
 * serves an H5 page for a path under /StudyTeach/ whose remainder matches the linkUrl of an
 * advert, a default banner page or a user agreement, and returns null otherwise.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.LoginApi.list;
import static server.Store.str;

/**
 * Home screen, module menu and red dots, banners, settings, feedback, system notices;
 * the H5 pages of the banners, of the user agreement and of the pupil's track record.
 */
final class HomeApi {

    /** Red-dot field of parentNewPointV634's "module" → the table whose unread records of the pupil it counts. */
    private static final String[][] RED_DOTS = {
            {"notice", "notices"}, {"task", "homework"}, {"stucheck", "attendance"}, {"stuleave", "leaves"},
            {"warning", "warnings"}, {"evaluate", "evaluations"}, {"rule", "breaches"},
            {"morality_tree_p", "moralTasks"}, {"result", "exams"}, {"award", "awards"}, {"edu_fees", "feeOrders"},
    };
    /** Rows per page of the feedback thread and the system notices. */
    private static final int PAGE_SIZE = 10;

    private HomeApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        server.on("parent/parentNewPointV634", r -> newPoint(store, r));
        server.on("advertise/sysAdvertiseV490", r -> ok(list(adverts(store, r.get("schoolId")))));
        server.on("advertise/advertiseViewRecordV460", r -> viewAdvert(store, r));
        server.on("parent/prtAppMenuV460", r -> appMenu(store, r.get("schoolId")));
        server.on("parent/personalInfoV634", r -> personalInfo(store, r));
        server.on("parent/headPortraitV634", r -> headPortrait(store, r));
        server.on("parent/pModifyPhoneV460", r -> modifyPhone(store, r));
        server.on("parent/pFeedReplyListV460", r -> feedbackList(store, r));
        server.on("parent/pFeedReplySaveV460", r -> saveFeedback(store, r));
        server.on("parent/aboutUsV460", r -> ok(store.find("aboutUs", "app", "parent")));
        server.on("resource/sysNoticeListV490", r -> sysNotices(store, r));
        server.on("resource/sysNoticeDetailV490", r -> sysNoticeDetail(store, r.get("id")));
        server.on("schoolDetail/getSchoolInfoV634", r -> schoolInfo(store, r.get("schoolId")));
        server.on("parent/userAgreementV460", r -> agreement(store));
        server.on("/StudyTeach/mobile/studentArchives/archivesListV460.do", r -> archives(store, r));
        server.onPage("/StudyTeach/mobile/studentArchives/archives.jsp", r -> Pages.page("成长足迹", ARCHIVES_PAGE, ARCHIVES_SCRIPT));
        server.onPages(path -> storePage(store, path));
        for (JsonElement e : store.table("studentArchives")) {
            for (JsonElement picture : e.getAsJsonObject().getAsJsonArray("pictures")) {
                store.files.put(picture.getAsString(), PhotoApi.png(64, 48, 0x43A047));
            }
        }
    }

    // ------------------------------------------------------------------ web pages

    /** The pupil's track record (initArchives): back to the app (prevPage), a picture opens large (seeBigImg). */
    private static final String ARCHIVES_PAGE = "<button onclick=\"send('prevPage','')\">返回</button><div id=\"archives\"></div>";
    private static final String ARCHIVES_SCRIPT = """
            on('initArchives', function (d) {
              post('/StudyTeach/mobile/studentArchives/archivesListV460.do', {studentId: d.studentId, schoolId: d.schoolId}, function (r) {
                var box = document.getElementById('archives');
                if (r.code !== '1') { el('p', r.msg, box); return; }
                el('h3', r.data.studentName + '的成长足迹', box);
                el('div', r.data.schoolName + ' ' + r.data.className, box).className = 'sub';
                if (!r.data.list.length) { el('p', '暂无记录', box); }
                r.data.list.forEach(function (a) {
                  var row = el('div', null, box);
                  row.className = 'row';
                  el('div', a.date + '　' + a.title, row);
                  el('p', a.content, row);
                  a.pictures.forEach(function (path) {
                    var img = el('img', null, row);
                    img.src = path;
                    img.onclick = function () { send('seeBigImg', {url: location.origin + path}); };
                  });
                });
              });
            });
            """;

    /** The page of an advert or of a user agreement that the store holds at that path on the H5 site, or null. */
    private static LocalServer.Page storePage(Store store, String path) {
        String linkUrl = path.startsWith("/StudyTeach/") ? path.substring("/StudyTeach".length()) : null;
        if (store.find("adverts", "linkUrl", linkUrl) != null || store.find("advertPages", "linkUrl", linkUrl) != null) {
            return r -> advertPage(store, linkUrl);
        }
        return store.find("userAgreements", "linkUrl", linkUrl) != null ? r -> agreementPage(store, linkUrl) : null;
    }

    /** The page of an advert (its title and text), or one of the platform's default banner pages. */
    private static String advertPage(Store store, String linkUrl) {
        JsonObject advert = store.find("adverts", "linkUrl", linkUrl);
        JsonObject page = advert != null ? advert : store.find("advertPages", "linkUrl", linkUrl);
        String title = str(page, advert != null ? "advertiseTitle" : "title");
        return Pages.page(title, "<h3>" + Pages.esc(title) + "</h3>" + paragraphs(str(page, "content")), null);
    }

    /** Where the app's user agreement is on the H5 site. */
    private static JsonObject agreement(Store store) {
        JsonObject data = new JsonObject();
        data.addProperty("linkUrl", str(store.find("userAgreements", "app", "parent"), "linkUrl"));
        return ok(data);
    }

    private static String agreementPage(Store store, String linkUrl) {
        JsonObject agreement = store.find("userAgreements", "linkUrl", linkUrl);
        return Pages.page(str(agreement, "title"), "<h3>" + Pages.esc(str(agreement, "title")) + "</h3>"
                + paragraphs(str(agreement, "content")), null);
    }

    /** The pupil of the school with the records of their track, newest first. */
    private static JsonObject archives(Store store, Request r) {
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (student == null || !str(student, "schoolId").equals(r.get("schoolId"))) {
            return fail("学生不存在");
        }
        List<JsonObject> records = store.where("studentArchives", "studentId", str(student, "studentId"));
        records.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        JsonArray list = new JsonArray();
        for (JsonObject record : records) {
            list.add(record);
        }
        JsonObject data = new JsonObject();
        data.addProperty("studentName", str(student, "studentName"));
        data.addProperty("className", str(store.find("classes", "classId", str(student, "classId")), "className"));
        data.addProperty("schoolName", str(store.find("schools", "schoolId", str(student, "schoolId")), "schoolName"));
        data.add("list", list);
        return ok(data);
    }

    /** The text's lines as paragraphs, escaped. */
    private static String paragraphs(String text) {
        StringBuilder html = new StringBuilder();
        for (String line : text.split("\n")) {
            html.append("<p>").append(Pages.esc(line)).append("</p>");
        }
        return html.toString();
    }

    /** Unread records of the pupil in a module's table. */
    static int unread(Store store, String table, String studentId) {
        int count = 0;
        for (JsonObject record : store.where(table, "studentId", studentId)) {
            if (record.has("unread") && record.get("unread").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    /** The home screen's red dots of the pupil, the arrears count, the school's name and the pupil's status. */
    private static JsonObject newPoint(Store store, Request r) {
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        if (student == null) {
            return fail("学生不存在");
        }
        String studentId = str(student, "studentId");
        JsonObject module = new JsonObject();
        for (String[] dot : RED_DOTS) {
            module.addProperty(dot[0], unread(store, dot[1], studentId));
        }
        JsonObject data = new JsonObject();
        data.addProperty("studentStatus", str(student, "studentStatus"));
        data.addProperty("schoolName", str(store.find("schools", "schoolId", str(student, "schoolId")), "schoolName"));
        data.addProperty("nopay", String.valueOf(FeesApi.payable(store, studentId)));
        data.addProperty("feedBack", String.valueOf(unreadReplies(store, r.get("parentId"))));
        data.addProperty("newsClass", hasNewerNews(store, str(student, "classId"), r.get("newsClassId")) ? "1" : "0");
        data.add("module", module);
        return ok(data);
    }

    /** Whether the class circle holds a post newer than the last one the parent has seen (none seen: any post). */
    private static boolean hasNewerNews(Store store, String classId, String seenId) {
        long seen;
        try {
            seen = Long.parseLong(seenId.trim());
        } catch (NumberFormatException e) {
            seen = Long.MIN_VALUE;
        }
        for (JsonObject news : store.where("classNews", "classId", classId)) {
            if (news.get("newsClassId").getAsLong() > seen) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray adverts(Store store, String schoolId) {
        JsonArray list = new JsonArray();
        for (JsonObject advert : store.where("adverts", "schoolId", schoolId)) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"advertiseId", "advertiseTitle", "linkUrl", "thumbnail"}) {
                item.addProperty(key, str(advert, key));
            }
            list.add(item);
        }
        return list;
    }

    private static JsonObject viewAdvert(Store store, Request r) {
        JsonObject advert = store.find("adverts", "advertiseId", r.get("advertiseId"));
        if (advert == null) {
            return fail("广告不存在");
        }
        JsonObject view = new JsonObject();
        view.addProperty("advertiseId", r.get("advertiseId"));
        view.addProperty("type", r.get("type"));
        view.addProperty("userId", r.get("userId"));
        view.addProperty("date", now());
        store.table("advertViews").add(view);
        return ok(new JsonObject());
    }

    /** The modules the school has opened, each with its isFree flag. */
    private static JsonObject appMenu(Store store, String schoolId) {
        JsonArray modules = new JsonArray();
        for (JsonObject menu : store.where("appMenus", "schoolId", schoolId)) {
            JsonObject module = new JsonObject();
            module.addProperty("code", str(menu, "code"));
            module.addProperty("isFree", str(menu, "isFree"));
            modules.add(module);
        }
        JsonObject data = new JsonObject();
        data.add("pAllModule", modules);
        return ok(data);
    }

    private static JsonObject personalInfo(Store store, Request r) {
        JsonObject parent = store.find("parents", "parentId", r.get("parentId"));
        JsonObject student = store.find("students", "studentId", r.get("studentId"));
        JsonObject child = childOf(parent, r.get("studentId"));
        if (child == null || student == null) {
            return fail("学生信息不存在");
        }
        JsonObject parentInfo = new JsonObject();
        parentInfo.addProperty("parentId", str(parent, "parentId"));
        parentInfo.addProperty("parentName", str(parent, "parentName"));
        parentInfo.addProperty("phone", str(parent, "phone"));
        parentInfo.addProperty("parentHeadUrl", str(parent, "headUrl"));
        parentInfo.addProperty("talkId", str(child, "talkId"));
        JsonObject profile = store.find("studentProfiles", "studentId", str(student, "studentId"));
        JsonObject childInfo = new JsonObject();
        childInfo.addProperty("studentName", str(student, "studentName"));
        childInfo.addProperty("studentCode", str(student, "studentCode"));
        for (String key : new String[]{"itemsName", "studentAddr", "dormitory"}) {
            childInfo.addProperty(key, str(profile, key));
        }
        JsonObject data = new JsonObject();
        data.add("parentInfo", parentInfo);
        data.add("childInfo", childInfo);
        return ok(data);
    }

    private static JsonObject childOf(JsonObject parent, String studentId) {
        if (parent == null) {
            return null;
        }
        for (JsonElement c : parent.getAsJsonArray("children")) {
            if (studentId.equals(str(c.getAsJsonObject(), "studentId"))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Keeps the uploaded head picture and puts its path on the parent; the reply's msg is that path. */
    private static JsonObject headPortrait(Store store, Request r) {
        JsonObject parent = store.find("parents", "parentId", r.get("parentId"));
        byte[] picture = r.files.get("picpath");
        if (parent == null) {
            return fail("家长不存在");
        }
        if (picture == null || picture.length == 0) {
            return fail("请选择头像图片");
        }
        String name = r.fileNames.get("picpath");
        String path = store.saveFile(name == null || name.isEmpty() ? "head.jpg" : name.replaceAll("[^\\w.]", "_"), picture);
        parent.addProperty("headUrl", path);
        JsonObject reply = ok(new JsonObject());
        reply.addProperty("msg", path);
        return reply;
    }

    /** Binds the parent of the listed talkIds to a new phone, with the code last sent to that phone (spent once used). */
    private static JsonObject modifyPhone(Store store, Request r) {
        String phone = r.get("newPhone");
        JsonObject sms = store.find("smsCodes", "phone", phone);
        if (sms == null || r.get("code").isEmpty() || !r.get("code").equals(str(sms, "code"))) {
            return fail("验证码错误");
        }
        JsonArray talkIds;
        try {
            talkIds = JsonParser.parseString(r.get("data")).getAsJsonObject().getAsJsonArray("talkIdList");
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        JsonObject parent = talkIds == null || talkIds.isEmpty() ? null : LoginApi.parentOfTalkId(store, talkIds.get(0).getAsString());
        if (parent == null) {
            return fail("账号不存在");
        }
        JsonObject owner = store.find("parents", "phone", phone);
        if (owner != null && owner != parent) {
            return fail("该手机号已被其他账号绑定");
        }
        store.table("smsCodes").remove(sms);
        parent.addProperty("phone", phone);
        parent.addProperty("phoneBound", true);
        return ok(new JsonObject());
    }

    private static int unreadReplies(Store store, String parentId) {
        int count = 0;
        for (JsonObject f : store.where("feedbacks", "parentId", parentId)) {
            if ("1".equals(str(f, "msgType")) && f.has("unread") && f.get("unread").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The parent's feedback thread, ten a page: page 1 the newest ten, each page oldest first (the
     * screen puts older pages above). Reading it marks the school's replies read.
     */
    private static JsonObject feedbackList(Store store, Request r) {
        List<JsonObject> thread = store.where("feedbacks", "parentId", r.get("parentId"));
        thread.sort((a, b) -> str(a, "createDate").compareTo(str(b, "createDate")));
        int page = Math.max(1, r.getInt("pageIndex", 1));
        int to = thread.size() - (page - 1) * PAGE_SIZE;
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, to - PAGE_SIZE); i < to; i++) {
            JsonObject f = thread.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("createDate", str(f, "createDate"));
            row.addProperty("msg", str(f, "msg"));
            row.addProperty("msgType", str(f, "msgType"));
            rows.add(row);
        }
        for (JsonObject f : thread) {
            if (f.has("unread")) {
                f.addProperty("unread", false);
            }
        }
        return ok(list(rows));
    }

    private static JsonObject saveFeedback(Store store, Request r) {
        String content = r.get("content").trim();
        if (store.find("parents", "parentId", r.get("parentId")) == null) {
            return fail("家长不存在");
        }
        if (content.isEmpty()) {
            return fail("内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("feedbackId", store.newId());
        f.addProperty("parentId", r.get("parentId"));
        f.addProperty("schoolId", r.get("schoolId"));
        f.addProperty("msg", content);
        f.addProperty("msgType", "");
        f.addProperty("createDate", now());
        store.table("feedbacks").add(f);
        return ok(new JsonObject());
    }

    /** The platform's notices for the school (and those for every school, schoolId ""), newest first, ten a page. */
    private static JsonObject sysNotices(Store store, Request r) {
        List<JsonObject> notices = new ArrayList<>();
        for (JsonElement e : store.table("sysNotices")) {
            String schoolId = str(e.getAsJsonObject(), "schoolId");
            if (schoolId.isEmpty() || schoolId.equals(r.get("schoolId"))) {
                notices.add(e.getAsJsonObject());
            }
        }
        notices.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        int from = (Math.max(1, r.getInt("pageIndex", 1)) - 1) * PAGE_SIZE;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(notices.size(), from + PAGE_SIZE); i++) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "title", "date"}) {
                row.addProperty(key, str(notices.get(i), key));
            }
            rows.add(row);
        }
        return ok(list(rows));
    }

    private static JsonObject sysNoticeDetail(Store store, String id) {
        JsonObject notice = store.find("sysNotices", "id", id);
        if (notice == null) {
            return fail("通知不存在");
        }
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"title", "date", "msg"}) {
            bean.addProperty(key, str(notice, key));
        }
        JsonObject data = new JsonObject();
        data.add("bean", bean);
        return ok(data);
    }

    private static JsonObject schoolInfo(Store store, String schoolId) {
        JsonObject school = store.find("schools", "schoolId", schoolId);
        if (school == null) {
            return fail("学校不存在");
        }
        JsonObject profile = store.find("schoolProfiles", "schoolId", schoolId);
        JsonObject data = new JsonObject();
        data.addProperty("name", str(school, "schoolName"));
        data.addProperty("logo", str(profile, "logo"));
        data.addProperty("intro", str(profile, "intro"));
        return ok(data);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
