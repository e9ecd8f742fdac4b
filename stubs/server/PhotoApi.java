package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static server.LocalServer.fail;
import static server.LocalServer.ok;
import static server.Store.str;

/**
 * Class photos (albums and their pictures): the albums of the pupil's class, newest first, ten a
 * page, and the pictures of one album, forty a page. Records keep paths on the picture store;
 * replies carry full addresses, as pictures uploaded to the store have. The seeded pictures'
 * files are made at start: a small plain PNG under each path a record names.
 */
final class PhotoApi {

    /** Albums a page, as the album list pages. */
    static final int ALBUM_PAGE = 10;
    /** Pictures a page: the grid and the pager count pages of 40. */
    static final int PICTURE_PAGE = 40;

    private static final int[] COLORS = {0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0xFB8C00};

    private PhotoApi() {
    }

    static void register(LocalServer server) {
        Store store = server.store();
        for (JsonElement e : store.table("classPhotoPictures")) {
            JsonObject picture = e.getAsJsonObject();
            int color = COLORS[(int) (Long.parseLong(str(picture, "pictureId")) % COLORS.length)];
            store.files.put(str(picture, "picUrl"), png(8, 8, color));
            store.files.put(str(picture, "realUrl"), png(48, 32, color));
        }
        server.on("teacher/clsPhotoListV634", r -> albums(server, store, r));
        server.on("teacher/clsPhotoDetListV634", r -> pictures(server, store, r));
    }

    private static JsonObject albums(LocalServer server, Store store, Request r) {
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject album : store.where("classPhotoAlbums", "classId", r.get("classId"))) {
            if (str(album, "schoolId").equals(r.get("schoolId"))) {
                albums.add(album);
            }
        }
        albums.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        JsonArray list = new JsonArray();
        for (JsonObject album : page(albums, r.getInt("pageIndex", 1), ALBUM_PAGE)) {
            List<JsonObject> pictures = store.where("classPhotoPictures", "photoId", str(album, "photoId"));
            JsonObject item = new JsonObject();
            item.addProperty("photoId", str(album, "photoId"));
            item.addProperty("teacherId", str(album, "teacherId"));
            item.addProperty("title", str(album, "title"));
            item.addProperty("createDate", str(album, "createDate"));
            item.addProperty("joinSum", str(album, "joinSum"));
            item.addProperty("photoCount", String.valueOf(pictures.size()));
            // the cover is the album's first picture
            item.addProperty("url", pictures.isEmpty() ? "" : address(server, str(pictures.get(0), "picUrl")));
            item.addProperty("urlId", pictures.isEmpty() ? "" : str(pictures.get(0), "pictureId"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return ok(data);
    }

    private static JsonObject pictures(LocalServer server, Store store, Request r) {
        JsonObject album = store.find("classPhotoAlbums", "photoId", r.get("photoId"));
        if (album == null || !str(album, "schoolId").equals(r.get("schoolId"))) {
            return fail("相册不存在或已删除");
        }
        List<JsonObject> pictures = store.where("classPhotoPictures", "photoId", str(album, "photoId"));
        JsonArray list = new JsonArray();
        for (JsonObject picture : page(pictures, r.getInt("pageIndex", 1), PICTURE_PAGE)) {
            JsonObject item = new JsonObject();
            item.addProperty("pictureId", str(picture, "pictureId"));
            item.addProperty("picName", str(picture, "picName"));
            item.addProperty("picUrl", address(server, str(picture, "picUrl")));
            item.addProperty("realUrl", address(server, str(picture, "realUrl")));
            item.addProperty("remark", str(picture, "remark"));
            item.addProperty("title", str(album, "title"));
            item.addProperty("picCount", String.valueOf(pictures.size()));
            list.add(item);
        }
        JsonObject teacher = store.find("teachers", "teacherId", str(album, "teacherId"));
        JsonObject info = new JsonObject();
        info.addProperty("msg", str(album, "msg"));
        info.addProperty("teacherName", str(teacher, "teacherName"));
        info.addProperty("createDate", str(album, "createDate"));
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        data.add("photoInfo", info);
        return ok(data);
    }

    /** The records of the 1-based page; a page past the end is empty. */
    private static List<JsonObject> page(List<JsonObject> all, int pageIndex, int size) {
        int from = Math.max(pageIndex - 1, 0) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + size, all.size()));
    }

    private static String address(LocalServer server, String path) {
        return path.isEmpty() ? "" : server.url() + path;
    }

    /** A plain PNG of one colour (RGB, 8 bits a channel). */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write(rgb >> 16 & 0xFF);
                    raw.write(rgb >> 8 & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                deflater.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                    .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(name);
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
