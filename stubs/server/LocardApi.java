package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * The locating card. Each pupil's card ("locationCards": IMEI, the card's own phone number, open
 * or closed) reports positions ("cardPositions": time, point, how it was located, battery); the
 * home and real-time screens show the latest, the track shows one day's in time order. Fences
 * ("locationRails"), the family (SOS) numbers in the card's slots ("sosNumbers") and the card's
 * settings are stored and read back; the school's do-not-disturb periods ("noDisturbPeriods") are
 * listed; the help page ("locardHelp") is served on the H5 site.
 */
final class LocardApi {

    private static final String DAY = "yyyy-MM-dd";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final int MIN_RADIUS = 200;
    private static final int MAX_RADIUS = 3000;

    private LocardApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        server.on("parent/mainPageV460", r -> mainPage(store, r));
        server.on("parent/locationInTimeV460", r -> inTime(store, r));
        server.on("parent/historicalTrackV460", r -> track(store, r));
        server.on("parent/locationRailListV460", r -> rails(store, r));
        server.on("parent/saveLocationRailV460", r -> saveRail(store, r, null));
        server.on("parent/updateLocationRailV460", r -> saveRail(store, r, r.get("id")));
        server.on("parent/updateLocationRailFlagV460", r -> railFlag(store, r));
        server.on("parent/deleteLocationRailV460", r -> deleteRail(store, r));
        server.on("parent/sosNumberListV460", r -> sosNumbers(store, r));
        server.on("parent/saveSosNumberV460", r -> saveSos(store, r));
        server.on("parent/noDisturbListV460", r -> noDisturb(store, r));
        server.on("parent/closeLocationCardV460", r -> openOrClose(store, r, "0"));
        server.on("parent/initLocationCardV460", r -> openOrClose(store, r, "1"));
        server.on("parent/saveInnerPhoneV460", r -> innerPhone(store, r));
        server.on("parent/helpOfLocationCardV460", r -> help(store));
        for (JsonElement e : store.table("locardHelp")) {
            JsonObject page = e.getAsJsonObject();
            server.onPage("/StudyTeach" + str(page, "path"), r -> helpPage(page));
        }
    }

    // ------------------------------------------------------------------ card and positions

    private static JsonObject card(Store store, String imeiNo) {
        return store.find("locationCards", "imeiNo", imeiNo);
    }

    /** The card's positions in time order. */
    private static List<JsonObject> positions(Store store, String imeiNo) {
        List<JsonObject> list = store.where("cardPositions", "imeiNo", imeiNo);
        list.sort(Comparator.comparing(p -> str(p, "time")));
        return list;
    }

    private static JsonObject latest(Store store, String imeiNo) {
        List<JsonObject> list = positions(store, imeiNo);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The pupil's card with its latest position; a pupil without a card, or a closed card, is not open. */
    private static JsonObject mainPage(Store store, Request r) {
        JsonObject data = new JsonObject();
        JsonObject card = null;
        for (JsonObject c : store.where("locationCards", "studentId", r.get("studentId"))) {
            if (str(c, "schoolId").equals(r.get("schoolId"))) {
                card = c;
            }
        }
        if (card == null || !"1".equals(str(card, "openStatus"))) {
            data.addProperty("openStatus", "0");
            return ok(data);
        }
        JsonObject last = latest(store, str(card, "imeiNo"));
        if (last == null) {
            return fail("该终端暂无定位信息");
        }
        data.addProperty("IMEI", str(card, "imeiNo"));
        data.addProperty("phone", str(card, "phone"));
        data.addProperty("openStatus", "1");
        data.addProperty("power", str(last, "power"));
        data.addProperty("lastTime", str(last, "time").substring(5, 16));
        data.addProperty("latitude", str(last, "latitude"));
        data.addProperty("longitude", str(last, "longitude"));
        return ok(data);
    }

    private static JsonObject inTime(Store store, Request r) {
        JsonObject card = card(store, r.get("imeiNo"));
        if (card == null || !str(card, "schoolId").equals(r.get("schoolId"))) {
            return fail("终端不存在");
        }
        if (!"1".equals(str(card, "openStatus"))) {
            return fail("定位卡已关闭");
        }
        JsonObject last = latest(store, str(card, "imeiNo"));
        if (last == null) {
            return fail("该终端暂无定位信息");
        }
        return ok(point(last, str(last, "time")));
    }

    private static JsonObject point(JsonObject position, String time) {
        JsonObject p = new JsonObject();
        p.addProperty("latitude", str(position, "latitude"));
        p.addProperty("longitude", str(position, "longitude"));
        p.addProperty("positionStatus", str(position, "positionStatus"));
        p.addProperty("power", str(position, "power"));
        p.addProperty("time", time);
        return p;
    }

    /** The day's positions in time order, their times as HH:mm:ss (the track's seek bar compares them so). */
    private static JsonObject track(Store store, Request r) {
        JsonObject card = card(store, r.get("imeiNo"));
        if (card == null || !str(card, "schoolId").equals(r.get("schoolId"))) {
            return fail("终端不存在");
        }
        String date = r.get("date");
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY);
            format.setLenient(false);
            format.parse(date);
        } catch (ParseException e) {
            return fail("日期格式不正确");
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : positions(store, str(card, "imeiNo"))) {
            if (str(p, "time").startsWith(date + " ")) {
                list.add(point(p, str(p, "time").substring(11)));
            }
        }
        return ok(LoginApi.list(list));
    }

    // ------------------------------------------------------------------ fences

    private static JsonObject rails(Store store, Request r) {
        if (card(store, r.get("imeiNo")) == null) {
            return fail("终端不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject rail : store.where("locationRails", "imeiNo", r.get("imeiNo"))) {
            list.add(rail.deepCopy());
        }
        return ok(LoginApi.list(list));
    }

    /** Adds a fence (switched on), or changes the one whose id is given. */
    private static JsonObject saveRail(Store store, Request r, String id) {
        JsonObject card = card(store, r.get("imeiNo"));
        if (card == null) {
            return fail("终端不存在");
        }
        JsonObject rail;
        if (id == null) {
            rail = new JsonObject();
        } else {
            rail = store.find("locationRails", "id", id);
            if (rail == null || !str(rail, "imeiNo").equals(r.get("imeiNo"))) {
                return fail("围栏不存在");
            }
        }
        String name = r.get("railName").trim();
        if (name.isEmpty()) {
            return fail("请输入围栏名称");
        }
        if (!r.get("railTime").equals("1") && !r.get("railTime").equals("2")) {
            return fail("请选择生效时间");
        }
        double lat;
        double lon;
        double radius;
        try {
            lat = Double.parseDouble(r.get("railLatitude"));
            lon = Double.parseDouble(r.get("railLongitude"));
            radius = Double.parseDouble(r.get("railRadius"));
        } catch (NumberFormatException e) {
            return fail("请在地图上选择围栏中心");
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return fail("请在地图上选择围栏中心");
        }
        if (radius < MIN_RADIUS || radius > MAX_RADIUS) {
            return fail("围栏半径应在" + MIN_RADIUS + "到" + MAX_RADIUS + "米之间");
        }
        for (JsonObject other : store.where("locationRails", "imeiNo", r.get("imeiNo"))) {
            if (other != rail && name.equals(str(other, "railName"))) {
                return fail("围栏名称已存在");
            }
        }
        if (id == null) {
            rail.addProperty("id", store.newId());
            rail.addProperty("imeiNo", str(card, "imeiNo"));
            rail.addProperty("schoolId", str(card, "schoolId"));
            rail.addProperty("flag", "1");
            store.table("locationRails").add(rail);
        }
        rail.addProperty("railName", name);
        rail.addProperty("railTime", r.get("railTime"));
        rail.addProperty("railLatitude", r.get("railLatitude"));
        rail.addProperty("railLongitude", r.get("railLongitude"));
        rail.addProperty("railRadius", String.valueOf((int) radius));
        rail.addProperty("locationAddress", r.get("locationAddress"));
        return ok(new JsonObject());
    }

    private static JsonObject railFlag(Store store, Request r) {
        JsonObject rail = store.find("locationRails", "id", r.get("id"));
        if (rail == null) {
            return fail("围栏不存在");
        }
        if (!r.get("flag").equals("0") && !r.get("flag").equals("1")) {
            return fail("参数错误");
        }
        rail.addProperty("flag", r.get("flag"));
        return ok(new JsonObject());
    }

    private static JsonObject deleteRail(Store store, Request r) {
        JsonObject rail = store.find("locationRails", "id", r.get("id"));
        if (rail == null) {
            return fail("围栏不存在");
        }
        store.table("locationRails").remove(rail);
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ family numbers, periods, settings

    private static List<JsonObject> slots(Store store, String imeiNo) {
        List<JsonObject> slots = store.where("sosNumbers", "imeiNo", imeiNo);
        slots.sort(Comparator.comparingInt(s -> Integer.parseInt(str(s, "sosIndex"))));
        return slots;
    }

    /** The card's slots in order; a number is in effect once set on an open card. */
    private static JsonObject sosNumbers(Store store, Request r) {
        JsonObject card = card(store, r.get("imeiNo"));
        if (card == null) {
            return fail("终端不存在");
        }
        boolean open = "1".equals(str(card, "openStatus"));
        JsonArray list = new JsonArray();
        for (JsonObject slot : slots(store, str(card, "imeiNo"))) {
            JsonObject row = new JsonObject();
            row.addProperty("familyPhone", str(slot, "familyPhone"));
            row.addProperty("flag", str(slot, "flag"));
            row.addProperty("phoneStatus", open && !str(slot, "familyPhone").isEmpty() ? "1" : "0");
            list.add(row);
        }
        return ok(LoginApi.list(list));
    }

    /** Sets or clears (empty number) the number of a slot; a locked slot can't be changed. */
    private static JsonObject saveSos(Store store, Request r) {
        JsonObject card = card(store, r.get("imeiNo"));
        if (card == null) {
            return fail("终端不存在");
        }
        JsonObject slot = null;
        List<JsonObject> slots = slots(store, str(card, "imeiNo"));
        for (JsonObject s : slots) {
            if (str(s, "sosIndex").equals(r.get("sosIndex"))) {
                slot = s;
            }
        }
        if (slot == null) {
            return fail("号码位置不存在");
        }
        if ("1".equals(str(slot, "flag"))) {
            return fail("该号码不能修改");
        }
        String number = r.get("sosNumber").trim();
        if (!number.isEmpty() && !PHONE.matcher(number).matches()) {
            return fail("号码格式不正确");
        }
        for (JsonObject s : slots) {
            if (s != slot && !number.isEmpty() && number.equals(str(s, "familyPhone"))) {
                return fail("该号码已存在");
            }
        }
        slot.addProperty("familyPhone", number);
        return ok(new JsonObject());
    }

    private static JsonObject noDisturb(Store store, Request r) {
        List<JsonObject> periods = store.where("noDisturbPeriods", "schoolId", r.get("schoolId"));
        periods.sort(Comparator.comparing(p -> str(p, "startTime")));
        JsonArray list = new JsonArray();
        for (JsonObject p : periods) {
            list.add(p.deepCopy());
        }
        return ok(LoginApi.list(list));
    }

    /** Closes the card, or opens it again (initialising it for the pupil it belongs to). */
    private static JsonObject openOrClose(Store store, Request r, String openStatus) {
        JsonObject card = card(store, r.get("imeiNo"));
        if (card == null) {
            return fail("终端不存在");
        }
        if ("1".equals(openStatus) && !str(card, "studentId").equals(r.get("studentId"))) {
            return fail("该定位卡不属于当前学生");
        }
        card.addProperty("openStatus", openStatus);
        return ok(new JsonObject());
    }

    private static JsonObject innerPhone(Store store, Request r) {
        JsonObject card = null;
        for (JsonObject c : store.where("locationCards", "studentId", r.get("studentId"))) {
            if (str(c, "schoolId").equals(r.get("schoolId"))) {
                card = c;
            }
        }
        if (card == null) {
            return fail("该学生没有定位卡");
        }
        if (!PHONE.matcher(r.get("innerPhone").trim()).matches()) {
            return fail("号码格式不正确");
        }
        card.addProperty("phone", r.get("innerPhone").trim());
        return ok(new JsonObject());
    }

    // ------------------------------------------------------------------ help

    private static JsonObject help(Store store) {
        JsonArray pages = store.table("locardHelp");
        if (pages.size() == 0) {
            return fail("暂无帮助文档");
        }
        JsonObject data = new JsonObject();
        data.addProperty("linkUrl", str(pages.get(0).getAsJsonObject(), "path"));
        return ok(data);
    }

    private static String helpPage(JsonObject page) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(str(page, "title")).append("</title></head><body><h3>").append(str(page, "title")).append("</h3>");
        for (JsonElement e : page.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject();
            html.append("<h4>").append(str(section, "title")).append("</h4><p>").append(str(section, "content")).append("</p>");
        }
        return html.append("</body></html>").toString();
    }
}
