package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.UUID;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.LocalServer.okV1;
import static server.Store.str;

/**
 * Launch and login: version check, parent login with its next step (toPage), the teacher and
 * class-group contacts, the token service, and the SMS codes that bind a phone, reset a
 * password or trust a new device.
 */
final class LoginApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        server.on("teacher/pversionupdateV460", r -> version(server, store));
        server.on("parent/pLoginV634", r -> login(store, r));
        server.on("parent/teacherContactListV634", r -> ok(list(teacherContacts(store, r.get("classId")))));
        server.on("parent/getClassGroupMemberV634", r -> ok(list(groupMembers(store, r.get("classId")))));
        server.on("/api/tms-auth-center/v1/inner/login", r -> token(store, r));
        server.on("/api/tms-auth-center/v1/common/refresh/token", r -> refresh(store, r));
        server.on("parent/getPhoneValidateCodeV460", r -> sendCode(store, r.get("phone"), false));
        server.on("parent/pGetValidateCodeV460", r -> sendCode(store, r.get("phone"), true));
        server.on("parent/getLoginCheckCodeV460", r -> sendCode(store, r.get("phone"), true));
        server.on("parent/pModifyPhoneAndPwdV460", r -> bindPhone(store, r));
        server.on("parent/pModifyPasswordV460", r -> modifyPassword(store, r));
        server.on("parent/checkCodeLoginV460", r -> checkCodeLogin(store, r));
    }

    static JsonObject list(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The parent whose login list holds this talkId, or null. */
    static JsonObject parentOfTalkId(Store store, String talkId) {
        for (JsonElement p : store.table("parents")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children")) {
                if (talkId.equals(str(c.getAsJsonObject(), "talkId"))) {
                    return p.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The pupil whose parent signs in with this talkId (each child has its own), or null. */
    static JsonObject studentOfTalkId(Store store, String talkId) {
        JsonObject parent = parentOfTalkId(store, talkId);
        if (parent == null) {
            return null;
        }
        for (JsonElement c : parent.getAsJsonArray("children")) {
            if (talkId.equals(str(c.getAsJsonObject(), "talkId"))) {
                return store.find("students", "studentId", str(c.getAsJsonObject(), "studentId"));
            }
        }
        return null;
    }

    /** One login entry a pupil of the parent: what the app keeps as LoginBean. */
    static JsonObject loginEntry(Store store, JsonObject parent, JsonObject child) {
        JsonObject student = store.find("students", "studentId", str(child, "studentId"));
        JsonObject cls = store.find("classes", "classId", str(student, "classId"));
        JsonObject entry = new JsonObject();
        entry.addProperty("talkId", str(child, "talkId"));
        entry.addProperty("parentId", str(parent, "parentId"));
        entry.addProperty("parentName", str(parent, "parentName"));
        entry.addProperty("parentHeadUrl", str(parent, "headUrl"));
        entry.addProperty("phone", str(parent, "phone"));
        entry.addProperty("password", str(parent, "password"));
        entry.addProperty("firstLogin", str(parent, "firstLogin"));
        entry.addProperty("secretKey", str(parent, "parentId"));
        entry.addProperty("studentId", str(student, "studentId"));
        entry.addProperty("studentName", str(student, "studentName"));
        entry.addProperty("studentCode", str(student, "studentCode"));
        entry.addProperty("studentSex", str(student, "studentSex"));
        entry.addProperty("studentHeadUrl", str(student, "studentHeadUrl"));
        entry.addProperty("studentStatus", str(student, "studentStatus"));
        entry.addProperty("studentSchoolId", str(student, "schoolId"));
        entry.addProperty("studentClassId", str(cls, "classId"));
        entry.addProperty("studentClassName", str(cls, "className"));
        return entry;
    }

    /** The newest app version; its download address is on this server. */
    private static JsonObject version(LocalServer server, Store store) {
        JsonObject app = store.find("app", "platform", "android").deepCopy();
        app.addProperty("versionUrl", server.url() + str(app, "versionUrl"));
        return ok(app);
    }

    private static JsonObject login(Store store, Request r) {
        String account = r.get("account");
        JsonObject parent = store.find("parents", "account", account);
        if (parent == null) {
            parent = store.find("parents", "phone", account);
        }
        if (parent == null || account.isEmpty() || !str(parent, "password").equalsIgnoreCase(r.get("password"))) {
            return fail("账号或密码错误");
        }
        JsonArray list = new JsonArray();
        for (JsonElement c : parent.getAsJsonArray("children")) {
            list.add(loginEntry(store, parent, c.getAsJsonObject()));
        }
        JsonObject data = list(list);
        data.addProperty("toPage", !parent.get("phoneBound").getAsBoolean() ? "1"
                : parent.get("mustChangePassword").getAsBoolean() ? "2"
                : parent.get("needCheckCode").getAsBoolean() ? "3" : "0");
        JsonObject reply = ok(data);
        JsonObject check = new JsonObject();
        check.addProperty("account", account);
        check.addProperty("password", str(parent, "password"));
        reply.add("check", check);
        return reply;
    }

    private static JsonArray teacherContacts(Store store, String classId) {
        JsonArray list = new JsonArray();
        for (JsonElement t : store.table("teachers")) {
            JsonObject teacher = t.getAsJsonObject();
            if (teacher.getAsJsonArray("classIds").contains(new com.google.gson.JsonPrimitive(classId))) {
                JsonObject contact = new JsonObject();
                contact.addProperty("talkId", str(teacher, "talkId"));
                contact.addProperty("teacherId", str(teacher, "teacherId"));
                contact.addProperty("teacherName", str(teacher, "teacherName"));
                contact.addProperty("headImg", str(teacher, "headImg"));
                contact.addProperty("sortLetters", str(teacher, "sortLetters"));
                list.add(contact);
            }
        }
        return list;
    }

    /** The class group: its teachers (ttype "1") and the parents of its pupils (ttype "2"). */
    private static JsonArray groupMembers(Store store, String classId) {
        JsonArray list = new JsonArray();
        for (JsonElement t : teacherContacts(store, classId)) {
            JsonObject teacher = t.getAsJsonObject();
            list.add(member(str(teacher, "talkId"), str(teacher, "teacherName"), str(teacher, "headImg"), "1"));
        }
        for (JsonElement p : store.table("parents")) {
            JsonObject parent = p.getAsJsonObject();
            for (JsonElement c : parent.getAsJsonArray("children")) {
                JsonObject student = store.find("students", "studentId", str(c.getAsJsonObject(), "studentId"));
                if (classId.equals(str(student, "classId"))) {
                    list.add(member(str(c.getAsJsonObject(), "talkId"), str(student, "studentName") + "家长",
                            str(parent, "headUrl"), "2"));
                }
            }
        }
        return list;
    }

    private static JsonObject member(String talkId, String name, String headUrl, String ttype) {
        JsonObject m = new JsonObject();
        m.addProperty("talkId", talkId);
        m.addProperty("name", name);
        m.addProperty("headUrl", headUrl);
        m.addProperty("ttype", ttype);
        return m;
    }

    private static JsonObject token(Store store, Request r) {
        String talkId = r.get("username");
        JsonObject parent = parentOfTalkId(store, talkId);
        if (parent == null || !str(parent, "password").equalsIgnoreCase(r.get("passwordMd5"))) {
            JsonObject reply = fail("用户名或密码错误");
            reply.addProperty("code", "1");
            return reply;
        }
        return okV1(issueToken(store, talkId, UUID.randomUUID().toString()));
    }

    private static JsonObject refresh(Store store, Request r) {
        String talkId = store.tokens.get("refresh:" + r.get("refreshToken"));
        if (talkId == null) {
            JsonObject reply = fail("token获取失败 请尝试重新登陆");
            reply.addProperty("code", "401");
            return reply;
        }
        return okV1(issueToken(store, talkId, r.get("refreshToken")));
    }

    private static JsonObject issueToken(Store store, String talkId, String refreshToken) {
        String accessToken = UUID.randomUUID().toString();
        store.tokens.put(accessToken, talkId);
        store.tokens.put("refresh:" + refreshToken, talkId);
        JsonObject data = new JsonObject();
        data.addProperty("tokenType", "Bearer");
        data.addProperty("accessToken", accessToken);
        data.addProperty("refreshToken", refreshToken);
        return data;
    }

    /** Sends an SMS code: kept in the store's "smsCodes" table, the SMS itself goes nowhere. */
    static JsonObject sendCode(Store store, String phone, boolean mustBeRegistered) {
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        if (mustBeRegistered && store.find("parents", "phone", phone) == null) {
            return fail("该手机号未注册");
        }
        JsonObject sms = store.find("smsCodes", "phone", phone);
        if (sms == null) {
            sms = new JsonObject();
            sms.addProperty("phone", phone);
            store.table("smsCodes").add(sms);
        }
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        return ok(new JsonObject());
    }

    /** True once when the code is the one last sent to the phone; a used code is spent. */
    private static boolean spendCode(Store store, String phone, String code) {
        JsonObject sms = store.find("smsCodes", "phone", phone);
        if (sms == null || code.isEmpty() || !code.equals(str(sms, "code"))) {
            return false;
        }
        store.table("smsCodes").remove(sms);
        return true;
    }

    private static JsonObject bindPhone(Store store, Request r) {
        String phone = r.get("newPhone");
        if (!spendCode(store, phone, r.get("code"))) {
            return fail("验证码错误");
        }
        JsonArray talkIds = JsonParser.parseString(r.get("data")).getAsJsonObject().getAsJsonArray("talkIdList");
        JsonObject parent = talkIds.isEmpty() ? null : parentOfTalkId(store, talkIds.get(0).getAsString());
        if (parent == null) {
            return fail("账号不存在");
        }
        parent.addProperty("phone", phone);
        parent.addProperty("password", r.get("newPassword"));
        parent.addProperty("phoneBound", true);
        parent.addProperty("mustChangePassword", false);
        return ok(new JsonObject());
    }

    private static JsonObject modifyPassword(Store store, Request r) {
        String phone = r.get("phone");
        JsonObject parent = store.find("parents", "phone", phone);
        if (parent == null || !spendCode(store, phone, r.get("code"))) {
            return fail("验证码错误");
        }
        parent.addProperty("password", r.get("newPassword"));
        parent.addProperty("mustChangePassword", false);
        return ok(new JsonObject());
    }

    private static JsonObject checkCodeLogin(Store store, Request r) {
        JsonObject parent = store.find("parents", "parentId", r.get("parentId"));
        if (parent == null || !str(parent, "phone").equals(r.get("phone")) || !spendCode(store, r.get("phone"), r.get("code"))) {
            return fail("验证码错误");
        }
        parent.addProperty("needCheckCode", false);
        return ok(new JsonObject());
    }
}
