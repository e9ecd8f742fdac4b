/*
 * Shows a swipeable full-screen set of images, taken from the launching intent or from restored
 * state, with a "current/total" indicator. initView reads the image strings, the isNet mode and
 * the isNewOssPic flag, then builds a PicBrowseAdapter whose pages each load one image and wire
 * tap-to-close and long-press-to-save. A long press (only when isNet is 0) opens a one-item dialog
 * that builds a download address for the current page and passes it to savePicToPhone.
 * savePicToPhone downloads through the shared mRequestUtil and asks the media scanner to index the
 * saved file. onSaveInstanceState writes the same four keys that initView reads back.
 */
package com.xiao.parent.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.http.HttpRequestConfig;
import com.xiao.parent.http.HttpRequestConstant;
import com.xiao.parent.http.HttpRequestUtil;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The activity is its own ViewPager page listener so that onPageSelected can keep the indicator in
 * step with swipes.
 */
@ContentView(R.layout.activity_pic_browse_common)
public class PicBrowseCommonActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.tvIndicator)
    TextView tvIndicator;
    @ViewInject(R.id.tvText)
    TextView tvText;

    /**
     * 这里的urls实际可以传递Url或者是FileUrl
     */
    protected ArrayList<String> urls;
    private PicBrowseAdapter adapter;
    /**
     * Starting page index; swipes never update it, so the live page is always read from
     * viewPager.getCurrentItem().
     */
    int indPosition;
    /**
     * When 0, the strings are loaded as remote images and the save dialog is offered; any other
     * value loads them as local files and turns long-press into a no-op.
     */
    private int isNet;
    /**
     * Chooses the OSS loader, and makes saving use the string as a full address instead of
     * prefixing IMAGE_BASEURL.
     */
    private boolean isNewOssPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity returns to the page last shown
        // rather than the one first requested.
        if (savedInstanceState != null) {
            urls = (ArrayList<String>) savedInstanceState.getSerializable("urls");
            indPosition = savedInstanceState.getInt("position", 0);
            isNet = savedInstanceState.getInt("isNet", 0);
            isNewOssPic=savedInstanceState.getBoolean("isNewOssPic",false);
        } else {
            urls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
            indPosition = getIntent().getIntExtra("position", 0);
            isNet = getIntent().getIntExtra("isNet", 0);
            isNewOssPic=getIntent().getBooleanExtra("isNewOssPic",false);
        }

        // Example: position 2 with 5 urls shows "3/5"; a null list or a single image hides the
        // indicator.
        if (urls != null && urls.size() > 1) {
            tvIndicator.setText((indPosition + 1) + "/" + urls.size());
            tvIndicator.setVisibility(View.VISIBLE);
        } else {
            tvIndicator.setVisibility(View.GONE);
        }
        adapter = new PicBrowseAdapter();
        viewPager.setAdapter(adapter);
        // The adapter is set first so the pager has pages to move to when the start index is
        // applied.
        viewPager.setCurrentItem(indPosition);
        viewPager.setOnPageChangeListener(this);
    }



    @Override
    public void initViews() {

    }

    @Override
    public void dataDeal(int caseFlag, JSONObject jsonObject) {
    }

    class PicBrowseAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view as its key object, so identity
            // comparison matches a page to its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(PicBrowseCommonActivity.this).inflate(
                    R.layout.item_pic_browse, container, false);
            PhotoView mImageView = (PhotoView) view.findViewById(R.id.iv_photo);
            // The loader is chosen per page from the two flags, so one set of strings must all be
            // of the same kind.
            if (isNet == 0) {
                if(isNewOssPic){
                    ImageLoaderUtil.newInstance().normalLoadImageForOss(urls.get(position), mImageView, R.drawable.img_default);

                }else{
                    ImageLoaderUtil.newInstance().normalLoadImage(urls.get(position), mImageView, R.drawable.img_default);

                }
            } else {
                ImageLoaderUtil.newInstance().loadFile(urls.get(position), mImageView, R.drawable.img_default);
            }
            // Detaches the view if it already has a parent, so the later addView cannot fail on a
            // view that already belongs to another parent.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            // A tap anywhere on the photo closes the browser through onBack.
            mImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    onBack();
                }
            });

            mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    OnLongClick();

                    // Returning false leaves the long press unconsumed by this listener.
                    return false;
                }
            });
            container.addView(view);
            return view;
        }

    }

    /**
     * 保存
     */
    private void OnLongClick() {
        // Local-file mode never offers saving.
        if (isNet != 0) {
            return;
        }
        String[] texts = new String[]{"保存到手机"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String picurL = "";
                // The current page is read at click time; OSS strings are full addresses, others
                // are paths appended to IMAGE_BASEURL.
                if(isNewOssPic){
                    picurL = urls.get(viewPager.getCurrentItem());

                }else {
                    picurL = HttpRequestConfig.IMAGE_BASEURL + urls.get(viewPager.getCurrentItem());

                }
                savePicToPhone(picurL);
            }
        });
        dialog.create().show();
    }

    /**
     * 保存照片到本地
     *
     * @param imgURl
     */
    private void savePicToPhone(String imgURl) {
        // The listener is set before the download starts so its callbacks report on this save.
        mRequestUtil.setDownloadListener(new HttpRequestUtil.DownloadListener() {
            @Override
            public void onSuccess(File result) {
                CommonUtil.StartToast(PicBrowseCommonActivity.this, "成功保存到"
                        + result.getAbsolutePath());
                // The scan broadcast lets gallery apps see the new file without waiting for a full
                // media scan.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(result);
                intent.setData(uri);
                sendBroadcast(intent);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                CommonUtil.StartToast(PicBrowseCommonActivity.this, "保存失败");
            }
        });
        // The target path: the current time in milliseconds plus ".png".
        String picPath = HttpRequestConstant.picPath(this) + System.currentTimeMillis() + ".png";
        mRequestUtil.httpRequestDownload(this, imgURl, picPath);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 is zero-based, hence the +1 in the shown number.
        tvIndicator.setText((arg0 + 1) + "/" + urls.size());
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onSuccess(String requestFlag, int caseFlag, String operate, String respCode,
                          JSONObject jsonObject) {

    }

    @Override
    public void onFailure(String flag, HttpException error, String msg) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Position comes from the pager rather than indPosition, because indPosition does not
        // follow swipes.
        outState.putInt("position", viewPager.getCurrentItem());
        outState.putSerializable("urls", urls);
        outState.putInt("isNet", isNet);
        outState.putBoolean("isNewOssPic", isNewOssPic);
    }

    /**
     * Removes one image and rebuilds the adapter so the pager drops its stale pages. Example: with
     * 5 images, deleting index 4 leaves 4, and 4 is not below 4, so the pager moves to 3 and shows
     * "4/4"; deleting index 1 stays at 1 and shows "2/4". When the list becomes empty, the pager
     * has no pages and the indicator text is left unchanged.
     */
    public void delPic(int position) {
        urls.remove(position);
        adapter = new PicBrowseAdapter();
        viewPager.setAdapter(adapter);
        if (urls.size() != 0) {
            if (position < urls.size()) {
                indPosition = position;
            } else {
                indPosition = position - 1;
            }
            viewPager.setCurrentItem(indPosition);
            tvIndicator.setText((viewPager.getCurrentItem() + 1) + "/" + urls.size());
        }
    }

    /**
     * The single exit path, shared by photo tap and the back key.
     */
    public void onBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through onBack instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
