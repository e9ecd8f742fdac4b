/*
 * Builds per-user cache, data, file and temp directory paths on external storage, and does small
 * file chores: saving a bitmap as PNG, copying a file, reading a whole file into memory and
 * deleting a directory tree. A static initializer fills a shared table of fixed path segments and
 * log text through decode. Every later method reads from that table, so the initializer must
 * finish before any path is built. The build*Path methods all go through joinPaths and differ only
 * in the trailing segments they append.
 */
package cn.zensaro.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.zensaro.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 *
 */
public final class FileUtils2 {

    /**
     * Set from the external storage root when the class loads; it is public and not final, so
     * callers can replace it later.
     */
    public static String externalDir;

    /**
     * Shared lookup table: index 0 appears in both suffixes and in several per-user paths, index 4
     * is the log tag, and joinPaths inserts index 10 after every base directory.
     */
    private static final String[] strings;
    private static final String dataSuffix;
    private static final String cacheSuffix;

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")};
        // Both suffixes begin with a separator, so callers should pass a base directory without a
        // trailing separator.
        dataSuffix = File.separator + strings[0] + File.separator + decode("");
        cacheSuffix = File.separator + strings[0] + File.separator + decode("");
        externalDir = Environment.getExternalStorageDirectory() + "";
    }

    /**
     * 解密内置字符串
     */
    private static String decode(String value) {
        // Each character is XORed with a key picked by its position modulo 5, cycling through five
        // fixed values, so running the routine twice gives back the input; the result is interned
        // so repeated lookups share one instance.
        char[] charArray = value.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 114;
                    break;
            }
            charArray[i] = (char) (key ^ charArray[i]);
        }
        return new String(charArray).intern();
    }

    /**
     * 保存图片
     *
     * @param bm       bitmap对象
     * @param filePath 文件保存的地址
     * @return 文件对象
     */
    public static File saveBitmap(Bitmap bm, String filePath) {
        // The tag is read before the null check, so it is ready for both log calls below.
        String tag = strings[4];
        if (bm == null || filePath == null) {
            return null;
        }
        File imageFile = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            // Parent directories are created only when the target file is missing yet; an existing
            // file is overwritten by the stream below.
            if (!imageFile.exists()) {
                imageFile.getParentFile().mkdirs();
            }
            bos = new BufferedOutputStream(new FileOutputStream(imageFile));
            // PNG is lossless, so the quality argument has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } catch (IOException e) {
            Logger2.error(tag, strings[7], e);
            // Null signals that opening or writing the file failed with an I/O error.
            return null;
        } finally {
            // Closing in finally flushes the buffered bytes; a failure here is only logged, and
            // the file is still returned.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Logger2.debug(tag, e.getMessage(), e);
                }
            }
        }
        return imageFile;
    }

    /**
     * 创建文件
     *
     * @param path     路径
     * @param fileName 文件名
     * @return 文件对象
     */
    public static File ensureFile(String path, String fileName) {
        // Only the directory chain is created; the returned File may not exist on disk yet.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(path, fileName);
    }

    /**
     * 拼接路径
     *
     * @param baseDir       基础路径
     * @param subDirOrFiles 子路径或子文件名称
     * @return 拼接的路径
     */
    private static String joinPaths(String baseDir
            , String... subDirOrFiles) {
        String sep = File.separator;
        // Example: base "/sd" with names ("t", "", "u") gives "/sd/" + strings[10] + "/t/u". Null
        // or empty names are skipped, so no doubled separators appear.
        String currentDir = baseDir + sep + strings[10];
        for (String name : subDirOrFiles) {
            if (!TextUtils.isEmpty(name)) {
                currentDir += sep + name;
            }
        }
        return currentDir;
    }

    /**
     * 文件或文件夹删除
     *
     * @param file 文件对象
     */
    private static void deleteRecursively(File file) {
        // Children are deleted first because a directory can be deleted only once it is empty.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        // A failed delete is only logged, so the caller is not told that part of the tree may
        // remain.
        if (!file.delete()) {
            Logger2.debug(strings[4], strings[5] + file);
        }
    }

    /**
     * 文件拷贝
     *
     * @param source 源文件
     * @param target 目标文件
     */
    public static void copyFile(final File source, final File target) throws IOException {
        Logger2.debug(strings[4], strings[8] + source + strings[9] + target);
        if (!target.exists()) {
            // Parents are created only for a new target; an existing target is truncated and
            // overwritten.
            target.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);

            // Copies in 1 KB chunks until read stops returning positive counts at end of stream.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }
    }

    //***************************************** cache start ***********************************************
    public static String withCacheSuffix(String baseDir) {
        // Example: base "/a" gives "/a" + separator + strings[0] + separator + the cache segment.
        return baseDir + cacheSuffix;
    }

    public static String cacheFilePath(String baseDir, String fileName) {
        return withCacheSuffix(baseDir) + File.separator + fileName;
    }

    /**
     * Returns "" when userName is empty or idName is null. Otherwise the path is
     * base/strings[10]/targetId/appKey/idName+userName/strings[0]/strings[1], with empty targetId
     * or appKey dropped; idName "u" and userName "42" give the folder "u42".
     */
    public static String buildCachePath(String baseDir, String targetId
            , String idName, String userName, String appKey) {
        String path = "";
        if (!TextUtils.isEmpty(userName) && idName != null) {
            path = joinPaths(baseDir, targetId, appKey, idName + "" + userName
                    , strings[0], strings[1]);
        }
        return path;
    }

    /**
     * 删除该用户的整个目录
     */
    public static void deleteCacheFile(String baseDir, String targetId
            , String idName, String userName, String appKey) {
        String filePath = "";
        if (!TextUtils.isEmpty(userName) && idName != null) {
            // Same user folder as the build*Path methods but with no trailing segments, so
            // everything under that user is removed.
            filePath = joinPaths(baseDir, targetId, appKey, idName + "" + userName);
        }
        deleteRecursively(new File(filePath));
    }

    //***************************************** cache end ***********************************************

    //***************************************** data start ***********************************************
    public static String withDataSuffix(String baseDir) {
        return baseDir + dataSuffix;
    }

    public static String dataFilePath(String baseDir, String fileName) {
        return withDataSuffix(baseDir) + File.separator + fileName;
    }

    public static String buildDataPath(String baseDir, String targetId
            , String idName, String userName, String appKey) {
        String path = "";
        if (!TextUtils.isEmpty(userName) && idName != null) {
            // Same layout as buildCachePath, but ending in strings[3] instead of strings[1].
            path = joinPaths(baseDir, targetId, appKey, idName + "" + userName
                    , strings[0], strings[3]);
        }
        return path;
    }

    //***************************************** data end ***********************************************

    public static String buildFilePath(String baseDir, String targetId
            , String idName, String userName, String appKey) {
        String path = "";
        if (!TextUtils.isEmpty(userName) && idName != null) {
            // The user folder followed by a single strings[6] segment.
            path = joinPaths(baseDir, targetId, appKey, idName + "" + userName
                    , strings[6]);
        }
        return path;
    }

    public static String buildTempPath(String baseDir, String targetId
            , String idName, String userName, String appKey) {
        String path = "";
        if (!TextUtils.isEmpty(userName) && idName != null) {
            // The user folder followed by a single strings[2] segment, the temp location.
            path = joinPaths(baseDir, targetId, appKey, idName + "" + userName
                    , strings[2]);
        }
        return path;
    }

    /**
     * Loads the whole file into memory and returns null if it cannot be opened or read.
     */
    public static byte[] readBytes(String path) {
        try {
            File file = new File(path);
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = inputStream.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, n);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
