package com.xiao.parent.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the JSON of the server's replies into beans with Gson. Bean field names are the JSON keys.
 */
public class GsonTool {

    private static final String TAG = "GsonTool";
    private static final Gson gson = new Gson();

    /**
     * Maps one JSON object text to a bean. Empty or malformed text gives null, so callers keep
     * their views as they were.
     */
    public static <T> T gson2Bean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            Log.e(TAG, "gson2Bean: " + e.getMessage());
            return null;
        }
    }

    /**
     * Maps a JSON array to a list of beans, in array order. A null array (optJSONArray on a missing
     * key) or a malformed one gives an empty list, never null, so callers may addAll it directly.
     */
    public static <T> List<T> jsonArray2List(JSONArray jsonArray, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return list;
        }
        try {
            List<T> parsed = gson.fromJson(jsonArray.toString(),
                    TypeToken.getParameterized(List.class, cls).getType());
            if (parsed != null) {
                list.addAll(parsed);
            }
        } catch (JsonParseException e) {
            Log.e(TAG, "jsonArray2List: " + e.getMessage());
        }
        return list;
    }

    /**
     * Reads a JSON array of strings, e.g. ["2019-09","2019-10"]; cls is always String.class. A
     * null array gives null, which callers check before taking the first entry. Non-string entries
     * are kept as their text and JSON nulls are skipped.
     */
    public static List<String> jsonArray2ListString(JSONArray jsonArray, Class<String> cls) {
        if (jsonArray == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object item = jsonArray.opt(i);
            if (item != null && item != JSONObject.NULL) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }
}
