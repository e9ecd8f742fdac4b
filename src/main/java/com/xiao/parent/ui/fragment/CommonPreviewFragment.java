/*
 * Shows one image full screen with zoom through PhotoViewAttacher, loads it with Universal Image
 * Loader, and offers saving it on a long press. newInstance stores the url and the isNewOssPic
 * flag; when the flag is true the url is used as given, and otherwise it is appended to
 * HttpRequestConfig.IMAGE_BASEURL, for both display and saving. A tap on the photo finishes the
 * host activity. A long press opens an action sheet, and its item index 1 downloads the image to a
 * timestamped .png and asks the media scanner to index it. The inherited network callbacks are
 * left empty.
 */
package com.xiao.parent.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xiao.parent.R;
import com.xiao.parent.http.HttpRequestConfig;
import com.xiao.parent.http.HttpRequestUtil;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.SdCardUtil;
import com.xiao.parent.view.ActionSheetDialog;

import java.io.File;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class CommonPreviewFragment extends BaseFragment {

    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;
    private ActionSheetDialog mSheetDialog;

    public static CommonPreviewFragment newInstance(String imageUrl,boolean isNewOssPic) {
        final CommonPreviewFragment f = new CommonPreviewFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("isNewOssPic",isNewOssPic);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // Defaults to false when the key is absent, so the url is then treated as relative to the
        // base address.
        isNewOssPic = getArguments().getBoolean("isNewOssPic",false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pic_browsing, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher wraps the image view to add pinch zoom and to deliver the tap and
        // long-press events set below.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Any tap on the photo closes the whole activity, not just this fragment.
                getActivity().finish();
            }
        });
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                sheetDialog();
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cell_hold image is shown while loading, for an empty URI and on failure, and images
        // are cached in memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4 for
        // ARGB_8888, so a 1000 by 1000 image takes about 2 MB rather than 4 MB.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.cell_hold)
                .showImageForEmptyUri(R.drawable.cell_hold)
                .showImageOnFail(R.drawable.cell_hold).cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // An exception thrown while starting the load is caught and ignored; errors during loading
        // arrive in onLoadingFailed instead.
        try {
            ImageLoader.getInstance().displayImage(isNewOssPic ? mImageUrl : HttpRequestConfig.IMAGE_BASEURL + mImageUrl, mImageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = "";
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "下载错误";
                            break;
                        case DECODING_ERROR:
                            message = "图片无法显示";
                            break;
                        case NETWORK_DENIED:
                            message = "网络有问题，无法下载";
                            break;
                        case OUT_OF_MEMORY:
                            message = "图片太大无法显示";
                            break;
                        case UNKNOWN:
                            message = "未知的错误";
                            break;
                    }
                    // The toast is shown only when ct is set; the progress bar is hidden either
                    // way.
                    if (null != ct) {
                        CommonUtil.StartToast(ct, message);
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                    // Recomputes the zoom state for the newly set image so that it fits once it
                    // arrives.
                    mAttacher.update();
                }
            });
        } catch (Exception e) {
        }
    }

    private void sheetDialog() {
        // The sheet has a single entry, for saving to the phone.
        String[] sheets = {getString(R.string.sheet_save_phone)};
        mSheetDialog = new ActionSheetDialog(getActivity()).builder();
        for (String sheet : sheets) {
            // Every entry reports its index to mSheetItemClick.
            mSheetDialog.addSheetItem(sheet, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            mSheetItemClick(which);
                        }
                    });
        }
        mSheetDialog.show();
    }

    private void mSheetItemClick(int which) {
        switch (which) {
            // Only index 1 starts a save; any other index does nothing.
            case 1:// 保存到手机
                savePicToPhone(isNewOssPic ? mImageUrl : HttpRequestConfig.IMAGE_BASEURL + mImageUrl);
                break;
        }
    }

    private boolean isNewOssPic;
    private void savePicToPhone(String url) {
        // The listener is set before the download starts so this download's result reaches it.
        mRequestUtil.setDownloadListener(new HttpRequestUtil.DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File result) {
                // The downloaded file itself is reported, so a later save cannot change it.
                CommonUtil.StartToast(getActivity(), "成功保存到" + result.getAbsolutePath());
                // Asks the media scanner to index the new file so that gallery apps can list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(result);
                intent.setData(uri);
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException ex, String strMsg) {
                // A failed download only shows a toast, and no partial file is reported.
                CommonUtil.StartToast(getActivity(), "保存失败");
            }
        });
        // The file is named after the current time in milliseconds, so saves made in different
        // milliseconds do not overwrite each other; the directory path from SdCardUtil.picPath is
        // joined to it without a separator.
        String picPath = SdCardUtil.picPath(getActivity()) + System.currentTimeMillis() + ".png";
        mRequestUtil.httpRequestDownload(getActivity(), url, picPath);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void onSuccess(String arg0, int arg1, String arg2, String arg3,
                          JSONObject arg4) {

    }

    @Override
    public void dataDeal(int op, JSONObject result) {

    }

    @Override
    public void onFailure(String methodName, HttpException exception, String strMsg) {

    }
}
