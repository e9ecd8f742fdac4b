package com.xiao.parent.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders for pictures: saved pictures under zxjy/ZXImages, temporary compressed copies under
 * zxjy/temp. Both sit on external storage when it is mounted, else in the app's cache folder, and
 * are created when missing. The paths end with "/" so a file name can be appended.
 */
public class SdCardUtil {

    /**
     * Folder for pictures the user saves, e.g. /storage/emulated/0/zxjy/ZXImages/.
     */
    public static String picPath(Context context) {
        return dir(context, "ZXImages");
    }

    /**
     * Folder for temporary copies made before upload, e.g. /storage/emulated/0/zxjy/temp/.
     */
    public static String tempPicPath(Context context) {
        return dir(context, "temp");
    }

    private static String dir(Context context, String name) {
        String root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            root = context.getCacheDir().getAbsolutePath();
        }
        File directory = new File(root + "/zxjy/" + name);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath() + "/";
    }
}
