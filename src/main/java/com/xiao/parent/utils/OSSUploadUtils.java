package com.xiao.parent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xiao.parent.http.HttpRequestConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads one picture at a time to the picture store (an HTTP PUT of the file's bytes to IMAGE_BASEURL/objectKey).
 */
public class OSSUploadUtils {

    private static final String TAG = "OSSUploadUtils";
    private static final int TIMEOUT = 30000;
    private static final int BUFFER_SIZE = 8 * 1024;

    private static OSSUploadUtils instance;

    /**
     * One background thread, so uploads run in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private OSSUploadUtils() {
    }

    public static synchronized OSSUploadUtils getInstance() {
        if (instance == null) {
            instance = new OSSUploadUtils();
        }
        return instance;
    }

    /**
     * Sends the file at localPath to the store under objectKey, e.g.
     * "activityFile/12/345/ab12cd.jpg" goes to IMAGE_BASEURL + "/activityFile/12/345/ab12cd.jpg".
     * Returns at once; the callback is called on the upload thread: inProgress while the bytes go
     * out, then successFile with the picture's full address, or failFile with objectKey when the
     * file can't be read or the store does not answer 2xx.
     */
    public void upImageForStsServer(Context context, final OssUpCallback callback,
                                    final String objectKey, final String localPath) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String address = HttpRequestConfig.IMAGE_BASEURL + "/" + objectKey;
                if (TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(localPath)
                        || !new File(localPath).isFile()) {
                    LogUtil.e(TAG, "no file to upload: " + localPath);
                    callback.failFile(objectKey);
                    return;
                }
                try {
                    int code = put(address, new File(localPath), callback);
                    if (code >= 200 && code < 300) {
                        callback.successFile(address);
                    } else {
                        LogUtil.e(TAG, "upload of " + objectKey + " answered " + code);
                        callback.failFile(objectKey);
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "upload of " + objectKey + " failed: " + e.getMessage());
                    callback.failFile(objectKey);
                }
            }
        });
    }

    /**
     * Writes the file as the request body and returns the HTTP status code.
     */
    private int put(String address, File file, OssUpCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            long total = file.length();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", contentType(file.getName()));
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = connection.getOutputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                long sent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    callback.inProgress(sent, total);
                }
                out.flush();
                out.close();
            } finally {
                in.close();
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }

    /**
     * Result of one upload, called on the upload thread.
     */
    public interface OssUpCallback {
        /**
         * @param urlImage full address of the stored picture, IMAGE_BASEURL + "/" + objectKey
         */
        void successFile(String urlImage);

        /**
         * @param objectKey the objectKey that could not be stored
         */
        void failFile(String objectKey);

        /**
         * @param progress bytes sent so far
         * @param zong     bytes in the file
         */
        void inProgress(long progress, long zong);
    }
}
