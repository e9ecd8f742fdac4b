/*
 * Wraps two shared Gson instances for converting between objects, JSON strings and JSON trees. One
 * handles all fields; the other handles only fields marked with Expose and is used by toJsonTree
 * and the *Exposed* methods. parseList turns a JSON array into a collection element by element
 * through a caller-supplied converter. Both instances and the log strings are created once in the
 * static initializer.
 */
package cn.zensaro.util;

import cn.zensaro.log.Logger2;
import cn.zensaro.support.google.gson.Gson;
import cn.zensaro.support.google.gson.GsonBuilder;
import cn.zensaro.support.google.gson.JsonArray;
import cn.zensaro.support.google.gson.JsonElement;
import cn.zensaro.support.google.gson.JsonSyntaxException;
import cn.zensaro.support.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class JsonUtils {

    private static final String[] strings;
    /**
     * Default settings: used by every method not tied to Expose.
     */
    private static Gson gson = null;
    // 只把标记为 {@code @Expose} 的字段转换为 JSON 字符串
    private static Gson exposedGson = null;

    static {
        strings = new String[]{decode(""), decode("")};
        gson = new GsonBuilder().create();
        exposedGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    /**
     * 解密内置字符串
     */
    private static String decode(String value) {
        // Same position-modulo-5 XOR scheme as the file utilities, but with its own five keys.
        char[] charArray = value.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 55;
                    break;
            }
            charArray[i] = (char) (key ^ charArray[i]);
        }
        return new String(charArray).intern();
    }

    public static JsonElement toJsonTree(Object src) {
        // Uses the Expose-only instance, so the tree leaves out unannotated fields, unlike toJson.
        return exposedGson.toJsonTree(src);
    }

    public static <T> T fromJsonElementType(JsonElement json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }

    public static <T> T fromJsonElement(JsonElement json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJsonStringType(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }

    public static <T> T fromJsonString(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * Returns null if the input gives no array or any element converts to null, and discards the
     * elements already collected. An empty array gives an empty list. If an exception is logged
     * after the list exists, the elements converted so far are returned.
     */
    public static <T> Collection<T> parseList(String json, JsonConverter<T> converter) {
        Collection<T> targets = null;
        try {
            JsonArray jsonArray = fromJsonString(json, JsonArray.class);
            if (jsonArray != null) {
                targets = new ArrayList<>();
                for (JsonElement element : jsonArray) {
                    // Each element is written back to a string, so the converter always receives
                    // text rather than a tree.
                    T t = converter.fromJson(element.toString());
                    if (t != null) {
                        targets.add(t);
                    } else {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.warn(strings[0], strings[1] + e.getMessage());
            e.printStackTrace();
        }
        return targets;
    }

    public static Map<String, String> parseStringMap(String event) throws JsonSyntaxException {
        // The anonymous TypeToken subclass captures the generic Map type, which a Class literal
        // cannot express. Malformed input throws JsonSyntaxException to the caller.
        return gson.fromJson(event, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromExposedJson(String json, Class<T> classOfT) {
        return exposedGson.fromJson(json, classOfT);
    }

    public static String toExposedJson(Object object) {
        return exposedGson.toJson(object);
    }

    public static <T> T fromExposedJsonType(String json, TypeToken<T> typeToken) {
        return exposedGson.fromJson(json, typeToken.getType());
    }

    /**
     * Returning null from fromJson makes parseList reject the whole array.
     */
    public interface JsonConverter<T> {
        T fromJson(String json);
    }
}
