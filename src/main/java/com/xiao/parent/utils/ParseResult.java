/*
 * Turns a JSON face-detection reply into an array of FaceRect objects, one per entry of the "face"
 * array, each with a bound from "position" and points from "landmark"; empty input or a nonzero
 * "ret" gives null.
 */
package com.xiao.parent.utils;

import android.graphics.Point;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ParseResult {
	/**
	 * 解析检测结果
	 */
	public static FaceRect[] parseResult(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		FaceRect[] rects = null;
		try {
			JSONTokener tokener = new JSONTokener(result);
			JSONObject object = new JSONObject(tokener);
			// optInt returns 0 when "ret" is absent, so a reply without it is read as a success.
			if (object.optInt("ret") != 0) {
				return null;
			}

			JSONArray faceArray = object.getJSONArray("face");
			rects = new FaceRect[faceArray.length()];

			for (int i = 0; i < faceArray.length(); i++) {
				JSONObject pos = faceArray.getJSONObject(i).getJSONObject(
						"position");

				rects[i] = new FaceRect();

				rects[i].bound.left = pos.getInt("left");
				rects[i].bound.top = pos.getInt("top");
				rects[i].bound.right = pos.getInt("right");
				rects[i].bound.bottom = pos.getInt("bottom");

				// Landmarks are handled on their own, so a missing or malformed "landmark" leaves
				// point unset or part-filled while the face's bound is kept.
				try {
					JSONObject landmarks = faceArray.getJSONObject(i)
							.getJSONObject("landmark");
					int len = landmarks.length();
					rects[i].point = new Point[len];

					Iterator<String> iterator = landmarks.keys();
					for (int j = 0; iterator.hasNext() && j < len; j++) {
						JSONObject landmark = landmarks.getJSONObject(iterator.next());

						rects[i].point[j] = new Point(landmark.getInt("x"),
								landmark.getInt("y"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rects;
	}
}
