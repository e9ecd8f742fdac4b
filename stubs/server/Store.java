package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local server's in-memory store: tables of JSON records loaded from seed.json beside this
 * class, changed by the handlers, plus issued access tokens and uploaded files.
 */
public final class Store {

    private final JsonObject tables;
    private int lastId = 100000;
    /** access token → talkId of the signed-in user */
    public final Map<String, String> tokens = new HashMap<>();
    /** stored file path (as served, e.g. "/upload/1.jpg") → bytes */
    public final Map<String, byte[]> files = new HashMap<>();

    Store() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            tables = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json can't be read", e);
        }
    }

    /** The named table; an absent one is created empty. */
    public synchronized JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** The first record of the table whose field equals the value, or null. */
    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Every record of the table whose field equals the value, in table order. */
    public synchronized List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Keeps an uploaded file; it is served back at the returned path. */
    public synchronized String saveFile(String name, byte[] bytes) {
        String path = "/upload/" + newId() + "/" + name;
        files.put(path, bytes);
        return path;
    }

    /** The path of the kept file at this address or path, or null when no file is kept there. */
    public String keptPath(String address) {
        String path;
        try {
            path = URI.create(address).getPath();
        } catch (IllegalArgumentException e) {
            return null;
        }
        return path != null && files.containsKey(path) ? path : null;
    }

    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    /** A record's field as text, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Upper-case hex MD5 of the text, as the app hashes passwords (Utils.md5Encrypt). */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
