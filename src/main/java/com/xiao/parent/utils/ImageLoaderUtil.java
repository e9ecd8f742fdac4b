package com.xiao.parent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.xiao.parent.http.HttpRequestConfig;

/**
 * Loads pictures into ImageViews with Universal Image Loader: server paths, full (OSS) addresses
 * and local files. An empty address shows the default picture at once; a failed load shows it too.
 * The loader is set up on first use if the application has not done so.
 */
public class ImageLoaderUtil {

    /** Corner radius of the corner variants, in dp. */
    private static final int CORNER_DP = 6;

    public static ImageLoaderUtil newInstance() {
        return new ImageLoaderUtil();
    }

    /**
     * A path on the image server, e.g. "/upload/a.jpg", joined onto IMAGE_BASEURL. A value that is
     * already a full address is loaded as it is.
     */
    public void normalLoadImage(String url, ImageView imageView, int defaultRes) {
        display(serverUrl(url), imageView, defaultRes, false);
    }

    /**
     * A full address as stored on OSS, loaded as it is. A bare path is still joined onto
     * IMAGE_BASEURL so older records show too.
     */
    public void normalLoadImageForOss(String url, ImageView imageView, int defaultRes) {
        display(serverUrl(url), imageView, defaultRes, false);
    }

    /**
     * Like normalLoadImage, drawn with rounded corners.
     */
    public void normalDisplayCorner(String url, ImageView imageView, int defaultRes) {
        display(serverUrl(url), imageView, defaultRes, true);
    }

    /**
     * Like normalLoadImageForOss, drawn with rounded corners.
     */
    public void normalDisplayCornerForOss(String url, ImageView imageView, int defaultRes) {
        display(serverUrl(url), imageView, defaultRes, true);
    }

    /**
     * A picture on the device, e.g. "/storage/emulated/0/DCIM/a.jpg" from the picker. Values that
     * already carry a scheme (file://, content://, http://) are used as they are.
     */
    public void loadFile(String path, ImageView imageView, int defaultRes) {
        String uri = path;
        if (!TextUtils.isEmpty(path) && !path.contains("://")) {
            uri = "file://" + path;
        }
        display(uri, imageView, defaultRes, false);
    }

    private static String serverUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return HttpRequestConfig.IMAGE_BASEURL + url;
    }

    private void display(String uri, ImageView imageView, int defaultRes, boolean corner) {
        if (imageView == null) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            Context appContext = imageView.getContext().getApplicationContext();
            loader.init(ImageLoaderConfiguration.createDefault(
                    appContext != null ? appContext : imageView.getContext()));
        }
        if (TextUtils.isEmpty(uri)) {
            // Stops a load still running for a recycled row, so it cannot overwrite the default.
            loader.cancelDisplayTask(imageView);
            imageView.setImageResource(defaultRes);
            return;
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
        if (corner) {
            float density = imageView.getResources().getDisplayMetrics().density;
            builder.displayer(new RoundedBitmapDisplayer((int) (CORNER_DP * density + 0.5f)));
        }
        loader.displayImage(uri, imageView, builder.build());
    }
}
