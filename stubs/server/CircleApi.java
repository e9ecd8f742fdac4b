/*
 * Serves the class-circle and school-news requests from Store tables. Register binds each request
 * path to a handler and, as it runs, creates one chat group per class through EMGroupManager.
 * Handlers that write check, as each needs, that the post exists, who speaks under the talkId, the
 * school's circle settings and any running ban. They then add or remove records in the classNews,
 * newsUploads, newsGreats and newsComments tables and answer through ok or fail. Lists are sorted
 * by their numeric ids and cut into pages of ten by pageIndex. A picture sent as a file is first
 * kept in newsUploads, and saveNewsImages later resolves its name to the kept address before
 * appending it to the post.
 */
package server;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Class circle and school news: posts of a class with their pictures, likes and comments, the
 * school's circle settings (posting, commenting) and who is barred from speaking, the school
 * news list and page. Also creates the class chat groups in the chat cloud, one per class, with
 * its teachers and its pupils' parents as members.
 */
final class CircleApi {

    private static final int PAGE_SIZE = 10;

    private CircleApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        registerClassGroups(store);
        server.on("parent/prtClassNewsListV634", r -> newsList(store, r));
        server.on("resource/addNewsClassV460", r -> addNews(store, r));
        server.on("parent/prtUploadNewsImgV460", r -> uploadNewsImage(store, r));
        server.on("parent/prtSaveNewsImgsV634", r -> saveNewsImages(store, r));
        server.on("parent/prtDelClassNewsV460", r -> deleteNews(store, r));
        server.on("resource/saveGreatV460", r -> like(store, r));
        server.on("resource/cancelGreatV460", r -> unlike(store, r));
        server.on("resource/greatListV634", r -> likeList(store, r));
        server.on("parent/prtClassNewsCommentListV634", r -> commentList(store, r));
        server.on("parent/prtSaveCommentV460", r -> comment(store, r));
        server.on("resource/synNewsNumberV460", r -> counts(store, r.get("newsClassId")));
        server.on("parent/releaseButtonV480", r -> releaseButton(store, r));
        server.on("resource/prohibitSpeechV460", r -> prohibitSpeech(store, r));
        server.on("newsSchool/schoolNewsListV634", r -> schoolNewsList(store, r));
        server.onPage("/StudyTeach/newsSchool/schoolNewsDetail.do", r -> schoolNewsDetail(store, r));
    }

    /** One chat group per class: its teachers (the first one owns it) and its pupils' parents. */
    private static void registerClassGroups(Store store) {
        for (JsonElement c : store.table("classes")) {
            String classId = str(c.getAsJsonObject(), "classId");
            List<String> members = new ArrayList<>();
            for (JsonElement t : store.table("teachers")) {
                if (t.getAsJsonObject().getAsJsonArray("classIds").contains(new JsonPrimitive(classId))) {
                    members.add(str(t.getAsJsonObject(), "talkId"));
                }
            }
            for (JsonElement p : store.table("parents")) {
                for (JsonElement child : p.getAsJsonObject().getAsJsonArray("children")) {
                    JsonObject student = store.find("students", "studentId", str(child.getAsJsonObject(), "studentId"));
                    if (classId.equals(str(student, "classId"))) {
                        members.add(str(child.getAsJsonObject(), "talkId"));
                    }
                }
            }
            if (!members.isEmpty()) {
                EMGroupManager.getInstance().registerGroup("class" + classId,
                        str(c.getAsJsonObject(), "className"), members.get(0), members);
            }
        }
    }

    /** Who speaks under a talkId: a pupil's parent (userType "1") or a teacher ("0"), or null. */
    private static JsonObject speaker(Store store, String talkId) {
        JsonObject parent = LoginApi.parentOfTalkId(store, talkId);
        JsonObject who = new JsonObject();
        if (parent != null) {
            JsonObject student = LoginApi.studentOfTalkId(store, talkId);
            who.addProperty("name", str(student, "studentName") + "家长");
            who.addProperty("classId", str(student, "classId"));
            who.addProperty("userId", str(parent, "parentId"));
            who.addProperty("headUrl", str(parent, "headUrl"));
            who.addProperty("userType", "1");
            return who;
        }
        JsonObject teacher = store.find("teachers", "talkId", talkId);
        if (teacher == null) {
            return null;
        }
        who.addProperty("name", str(teacher, "teacherName"));
        who.addProperty("classId", teacher.getAsJsonArray("classIds").get(0).getAsString());
        who.addProperty("userId", str(teacher, "teacherId"));
        who.addProperty("headUrl", str(teacher, "headImg"));
        who.addProperty("userType", "0");
        return who;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The school's circle settings: isRelease / isComment "0" = allowed; no record = closed. */
    private static JsonObject settings(Store store, String schoolId) {
        JsonObject s = store.find("circleSettings", "schoolId", schoolId);
        JsonObject data = new JsonObject();
        data.addProperty("isRelease", s == null ? "1" : str(s, "isRelease"));
        data.addProperty("isComment", s == null ? "1" : str(s, "isComment"));
        return data;
    }

    /** The running ban on the talkId in the school, or null: bans end at their "until" time. */
    private static JsonObject ban(Store store, String schoolId, String talkId) {
        for (JsonObject b : store.where("circleProhibits", "talkId", talkId)) {
            if (schoolId.equals(str(b, "schoolId")) && str(b, "until").compareTo(now()) > 0) {
                return b;
            }
        }
        return null;
    }

    /** The records sorted by a numeric id, newest (largest) first or oldest first. */
    private static List<JsonObject> sorted(List<JsonObject> list, String idKey, boolean newestFirst) {
        Comparator<JsonObject> byId = Comparator.comparingLong(o -> Long.parseLong(str(o, idKey)));
        list.sort(newestFirst ? byId.reversed() : byId);
        return list;
    }

    private static JsonArray page(List<JsonObject> list, Request r) {
        int from = (Math.max(r.getInt("pageIndex", 1), 1) - 1) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, list.size()); i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private static JsonObject dataList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return data;
    }

    private static JsonObject news(Store store, Request r) {
        JsonObject news = store.find("classNews", "newsClassId", r.get("newsClassId"));
        String schoolId = r.get("schoolId");
        return news == null || !schoolId.isEmpty() && !schoolId.equals(str(news, "schoolId")) ? null : news;
    }

    private static int mainComments(Store store, String newsClassId) {
        int n = 0;
        for (JsonObject c : store.where("newsComments", "newsClassId", newsClassId)) {
            n += "0".equals(str(c, "commentType")) ? 1 : 0;
        }
        return n;
    }

    /** A class's posts, newest first, as the viewer (talkId) sees them. */
    private static JsonObject newsList(Store store, Request r) {
        String talkId = r.get("talkId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : store.where("classNews", "classId", r.get("classId"))) {
            if (r.get("schoolId").equals(str(n, "schoolId"))) {
                list.add(n);
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : page(sorted(list, "newsClassId", true), r)) {
            JsonObject n = e.getAsJsonObject();
            String id = str(n, "newsClassId");
            JsonObject row = new JsonObject();
            row.addProperty("newsClassId", Integer.parseInt(id));
            row.addProperty("newsTeacherId", str(n, "userId"));
            row.addProperty("newsTeacherName", str(n, "name"));
            row.addProperty("headUrl", str(n, "headUrl"));
            row.addProperty("msg", str(n, "msg"));
            row.addProperty("createDate", str(n, "createDate"));
            row.addProperty("isCanDel", talkId.equals(str(n, "talkId")) ? "yes" : "no");
            JsonObject mine = null;
            List<JsonObject> likes = store.where("newsGreats", "newsClassId", id);
            for (JsonObject like : likes) {
                if (talkId.equals(str(like, "talkId"))) {
                    mine = like;
                }
            }
            row.addProperty("isGiveGreat", mine != null ? "yes" : "no");
            row.addProperty("greatId", mine != null ? str(mine, "greatId") : "");
            row.addProperty("greatNum", String.valueOf(likes.size()));
            row.addProperty("commentNum", String.valueOf(mainComments(store, id)));
            JsonArray urls = new JsonArray();
            for (JsonElement img : n.getAsJsonArray("images")) {
                JsonObject u = new JsonObject();
                u.addProperty("url", img.getAsString());
                u.addProperty("realUrl", img.getAsString());
                urls.add(u);
            }
            row.add("urlList", urls);
            rows.add(row);
        }
        return ok(dataList(rows));
    }

    private static JsonObject addNews(Store store, Request r) {
        String schoolId = r.get("schoolId");
        JsonObject who = speaker(store, r.get("talkId"));
        String msg = r.get("msg").trim();
        if (who == null) {
            return fail("用户不存在");
        }
        if (!"0".equals(str(settings(store, schoolId), "isRelease"))) {
            return fail("暂不能发布动态");
        }
        if (ban(store, schoolId, r.get("talkId")) != null) {
            return fail("您已被禁止发布");
        }
        if (msg.isEmpty()) {
            return fail("请输入内容");
        }
        JsonObject n = new JsonObject();
        n.addProperty("newsClassId", store.newId());
        n.addProperty("schoolId", schoolId);
        n.addProperty("classId", str(who, "classId"));
        n.addProperty("talkId", r.get("talkId"));
        n.addProperty("userId", str(who, "userId"));
        n.addProperty("userType", str(who, "userType"));
        n.addProperty("name", str(who, "name"));
        n.addProperty("headUrl", str(who, "headUrl"));
        n.addProperty("msg", msg);
        n.addProperty("createDate", now());
        n.add("images", new JsonArray());
        store.table("classNews").add(n);
        JsonObject data = new JsonObject();
        data.addProperty("newsClassId", str(n, "newsClassId"));
        return ok(data);
    }

    /** A picture of a post sent as a file (the older upload): kept, and found by its name. */
    private static JsonObject uploadNewsImage(Store store, Request r) {
        byte[] bytes = r.files.get("picpath");
        if (news(store, r) == null || bytes == null) {
            return fail(bytes == null ? "请选择图片" : "动态不存在或已删除");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("newsClassId", r.get("newsClassId"));
        upload.addProperty("imgName", r.fileNames.get("picpath"));
        upload.addProperty("url", store.saveFile(r.fileNames.get("picpath"), bytes));
        store.table("newsUploads").add(upload);
        return ok(upload);
    }

    /**
     * The pictures of a post, kept with it: addresses of pictures put to the picture store, or
     * names of pictures uploaded to the post as files.
     */
    private static JsonObject saveNewsImages(Store store, Request r) {
        JsonObject n = news(store, r);
        if (n == null) {
            return fail("动态不存在或已删除");
        }
        List<String> names = new ArrayList<>();
        for (String name : r.get("imgNames").split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            for (JsonObject upload : store.where("newsUploads", "newsClassId", str(n, "newsClassId"))) {
                if (name.equals(str(upload, "imgName"))) {
                    name = str(upload, "url");
                }
            }
            if (store.keptPath(name) == null) {
                return fail("图片不存在：" + name);
            }
            names.add(name);
        }
        JsonArray images = n.getAsJsonArray("images");
        JsonArray rows = new JsonArray();
        for (String name : names) {
            images.add(name);
        }
        for (JsonElement img : images) {
            JsonObject u = new JsonObject();
            u.addProperty("url", img.getAsString());
            u.addProperty("realUrl", img.getAsString());
            rows.add(u);
        }
        return ok(dataList(rows));
    }

    private static JsonObject deleteNews(Store store, Request r) {
        JsonObject n = news(store, r);
        if (n == null) {
            return fail("动态不存在或已删除");
        }
        String id = str(n, "newsClassId");
        store.table("classNews").remove(n);
        for (JsonObject c : store.where("newsComments", "newsClassId", id)) {
            store.table("newsComments").remove(c);
        }
        for (JsonObject g : store.where("newsGreats", "newsClassId", id)) {
            store.table("newsGreats").remove(g);
        }
        return ok(new JsonObject());
    }

    private static JsonObject like(Store store, Request r) {
        JsonObject n = news(store, r);
        JsonObject who = speaker(store, r.get("talkId"));
        if (n == null) {
            return fail("动态不存在或已删除");
        }
        if (who == null) {
            return fail("用户不存在");
        }
        for (JsonObject g : store.where("newsGreats", "newsClassId", str(n, "newsClassId"))) {
            if (r.get("talkId").equals(str(g, "talkId"))) {
                return fail("您已赞过");
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("greatId", store.newId());
        g.addProperty("newsClassId", str(n, "newsClassId"));
        g.addProperty("talkId", r.get("talkId"));
        g.addProperty("userType", str(who, "userType"));
        g.addProperty("name", str(who, "name"));
        g.addProperty("headUrl", str(who, "headUrl"));
        store.table("newsGreats").add(g);
        JsonObject data = new JsonObject();
        data.addProperty("greatId", Integer.parseInt(str(g, "greatId")));
        return ok(data);
    }

    private static JsonObject unlike(Store store, Request r) {
        JsonObject g = store.find("newsGreats", "greatId", r.get("greatId"));
        if (g == null || !r.get("newsClassId").equals(str(g, "newsClassId"))) {
            return fail("您还没有赞过");
        }
        store.table("newsGreats").remove(g);
        return ok(new JsonObject());
    }

    private static JsonObject likeList(Store store, Request r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : page(sorted(store.where("newsGreats", "newsClassId", r.get("newsClassId")), "greatId", false), r)) {
            JsonObject g = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("name", str(g, "name"));
            row.addProperty("headUrl", str(g, "headUrl"));
            row.addProperty("userType", str(g, "userType"));
            rows.add(row);
        }
        return ok(dataList(rows));
    }

    /** A comment as the list shows it; the viewer may delete their own. */
    private static JsonObject commentRow(JsonObject c, String viewer) {
        JsonObject row = c.deepCopy();
        row.addProperty("isCanDel", viewer.equals(str(c, "commentTalkId")) ? "yes" : "no");
        return row;
    }

    private static JsonObject commentList(Store store, Request r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : page(sorted(store.where("newsComments", "newsClassId", r.get("newsClassId")), "commentId", false), r)) {
            rows.add(commentRow(e.getAsJsonObject(), ""));
        }
        return ok(dataList(rows));
    }

    /**
     * A comment on a post (commentType "0"), or a reply (commentType "1") to the comment commentId
     * of commentTalkId, kept under its main comment (belongComment).
     */
    private static JsonObject comment(Store store, Request r) {
        String schoolId = r.get("schoolId");
        String talkId = r.get("talkId");
        JsonObject n = news(store, r);
        JsonObject who = speaker(store, talkId);
        String msg = r.get("commentMsg").trim();
        if (n == null) {
            return fail("动态不存在或已删除");
        }
        if (who == null) {
            return fail("用户不存在");
        }
        if (!"0".equals(str(settings(store, schoolId), "isComment"))) {
            return fail("暂不能评论");
        }
        if (ban(store, schoolId, talkId) != null) {
            return fail("您已被禁止发言");
        }
        if (msg.isEmpty()) {
            return fail("评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        c.addProperty("commentId", store.newId());
        c.addProperty("newsClassId", str(n, "newsClassId"));
        c.addProperty("commentTalkId", talkId);
        c.addProperty("commentName", str(who, "name"));
        c.addProperty("headUrl", str(who, "headUrl"));
        c.addProperty("commentMsg", msg);
        c.addProperty("createDate", now());
        if (r.get("commentId").isEmpty()) {
            c.addProperty("commentType", "0");
            c.addProperty("belongComment", "");
            c.addProperty("replyTalkId", "");
            c.addProperty("replyName", "");
        } else {
            JsonObject to = store.find("newsComments", "commentId", r.get("commentId"));
            if (to == null || !str(n, "newsClassId").equals(str(to, "newsClassId"))) {
                return fail("评论不存在或已删除");
            }
            if (talkId.equals(str(to, "commentTalkId"))) {
                return fail("不能回复自己");
            }
            String main = str(to, "belongComment");
            c.addProperty("commentType", "1");
            c.addProperty("belongComment", main.isEmpty() ? str(to, "commentId") : main);
            c.addProperty("replyTalkId", str(to, "commentTalkId"));
            c.addProperty("replyName", str(to, "commentName"));
        }
        store.table("newsComments").add(c);
        return ok(commentRow(c, talkId));
    }

    /** The like and comment counts of a post, counted from the stored records. */
    private static JsonObject counts(Store store, String newsClassId) {
        if (store.find("classNews", "newsClassId", newsClassId) == null) {
            return fail("动态不存在或已删除");
        }
        JsonObject data = new JsonObject();
        data.addProperty("greatNum", String.valueOf(store.where("newsGreats", "newsClassId", newsClassId).size()));
        data.addProperty("commentNum", String.valueOf(mainComments(store, newsClassId)));
        return ok(data);
    }

    private static JsonObject releaseButton(Store store, Request r) {
        return ok(settings(store, r.get("schoolId")));
    }

    private static JsonObject prohibitSpeech(Store store, Request r) {
        JsonObject b = ban(store, r.get("schoolId"), r.get("talkId"));
        JsonObject data = new JsonObject();
        data.addProperty("type", b == null ? "0" : "1");
        data.addProperty("prohibitTimeMsg", b == null ? "" : "截至" + str(b, "until") + "，");
        return ok(data);
    }

    /** The school's news, newest first, those whose title or text holds searchMsg. */
    private static JsonObject schoolNewsList(Store store, Request r) {
        String search = r.get("searchMsg").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : store.where("schoolNews", "schoolId", r.get("schoolId"))) {
            if (str(n, "title").contains(search) || str(n, "msg").contains(search)) {
                JsonObject row = n.deepCopy();
                row.remove("content");
                list.add(row);
            }
        }
        return ok(dataList(page(sorted(list, "newsSchoolId", true), r)));
    }

    /** The news page that the detail screen loads (BASEURL_H5 + /newsSchool/schoolNewsDetail.do): title, date, kind and text. */
    private static String schoolNewsDetail(Store store, Request r) {
        JsonObject n = store.find("schoolNews", "newsSchoolId", r.get("newsSchoolId"));
        if (n == null) {
            return Pages.page("资讯详情", "<p>资讯不存在或已删除</p>", null);
        }
        StringBuilder body = new StringBuilder("<h3>").append(Pages.esc(str(n, "title"))).append("</h3><div class=\"sub\">")
                .append(Pages.esc(str(n, "createDate"))).append(" · ").append("1".equals(str(n, "type")) ? "安全教育" : "教育资讯").append("</div>");
        for (String paragraph : str(n, "content").split("\n")) {
            body.append("<p>").append(Pages.esc(paragraph)).append("</p>");
        }
        return Pages.page(str(n, "title"), body.toString(), null);
    }
}
