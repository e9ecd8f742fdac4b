package com.xiao.parent.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving and deleting picture files, telling the media scanner about each change.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Deletes the file if it exists and asks the media scanner to drop it from the gallery.
     */
    public static void delFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && file.isFile() && file.delete()) {
            scan(context, file);
        }
    }

    /**
     * Writes the bitmap as a JPEG (quality 90) into the temporary picture folder and returns the
     * file's path, e.g. ".../zxjy/temp/1577836800000.jpg". A null bitmap or a write failure gives
     * "".
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(SdCardUtil.tempPicPath(context) + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: " + e.getMessage());
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        scan(context, file);
        return file.getAbsolutePath();
    }

    private static void scan(Context context, File file) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
