// Stand-in for the iFlytek MSC SDK's FaceDetector (not served by any registry; the real SDK runs
// a native face model). It finds no real faces: it takes the lit part of the frame's luminance
// (Y) plane as the face, so a camera frame that shows something is reported as one face with
// its box and five key points, and a dark frame as none. Results use the SDK's JSON shape.
package com.iflytek.cloud;

import android.content.Context;

public class FaceDetector {

    /** luminance from which a pixel counts as lit */
    private static final int LIT = 64;

    private boolean destroyed;

    private FaceDetector() {
    }

    public static FaceDetector createDetector(Context context, String params) throws SpeechError {
        if (context == null) {
            throw new SpeechError("context is null");
        }
        return new FaceDetector();
    }

    /**
     * Detects in one NV21 frame. Like the real engine it takes a frame's time (about 40 ms).
     * The result is {"ret":0,"face":[...]} with each face's "position" and, when isAlign is 1,
     * its "landmark" points.
     */
    public String trackNV21(byte[] nv21, int width, int height, int isAlign, int direction) {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (destroyed || nv21 == null || nv21.length < width * height) {
            return "{\"ret\":10106}";
        }
        int left = width, top = height, right = -1, bottom = -1, lit = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((nv21[y * width + x] & 0xFF) >= LIT) {
                    lit++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (lit < width * height / 50) {
            return "{\"ret\":0,\"face\":[]}";
        }
        StringBuilder face = new StringBuilder("{\"position\":{\"left\":").append(left).append(",\"top\":").append(top)
                .append(",\"right\":").append(right).append(",\"bottom\":").append(bottom).append('}');
        if (isAlign == 1) {
            int w = right - left, h = bottom - top;
            face.append(",\"landmark\":{")
                    .append(point("left_eye_center", left + w / 3, top + h / 3)).append(',')
                    .append(point("right_eye_center", left + 2 * w / 3, top + h / 3)).append(',')
                    .append(point("nose_tip", left + w / 2, top + h / 2)).append(',')
                    .append(point("mouth_left_corner", left + w / 3, top + 3 * h / 4)).append(',')
                    .append(point("mouth_right_corner", left + 2 * w / 3, top + 3 * h / 4)).append('}');
        }
        face.append('}');
        return "{\"ret\":0,\"face\":[" + face + "]}";
    }

    public void destroy() {
        destroyed = true;
    }

    private static String point(String name, int x, int y) {
        return "\"" + name + "\":{\"x\":" + x + ",\"y\":" + y + "}";
    }
}
