/*
 * Shows album photos full screen in a ViewPager that works directly on the grid's static mAllList,
 * and fetches later pages when the user reaches slots that are not yet loaded. Messages to the
 * static handler drive the loading. A "what 0" message stores a position, and at multiples of 40
 * loadMore requests the next page. dataDeal then writes that page's entries into the matching
 * slots. A "what -1" message opens the save sheet. Leaving by the back button or key hands the
 * list and new page index to the grid, but only if pages were fetched. The sheet's save item
 * downloads the current photo and asks the media scanner to index the file.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.http.HttpRequestUtil;
import com.xiao.parent.ui.adapter.CommonPreviewAdapter;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.PhotoBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.SdCardUtil;
import com.xiao.parent.view.ActionSheetDialog;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览
 */
@ContentView(R.layout.activity_photo_pager)
public class PhotoPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private String url_pagerlist = "/API/teacher/clsPhotoDetListV634.do";//图片预览大图列表

    //flag
    private static final int TYPE_PAGER = 0;
    /**
     * Result code set by back(); the grid's onActivityResult matches this value.
     */
    private static final int REQUEST_PAGER = 61;//预览大图

    private CommonPreviewAdapter mAdapter;
    private List<PhotoBean.PhotoGrid> mCurList;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvIndex;//顶栏眉头
    @ViewInject(R.id.tvText)
    private TextView tvMore;//更多

    //编辑模式
    private int _mPageSelectedPosition;//当前选中页position
    private ActionSheetDialog mSheetDialog;//弹窗

    /**
     * Last page fetched; loadMore advances it by one for each new request.
     */
    private int pageIndex;//当前页码
    /**
     * The page index received from the grid; back() compares it with pageIndex to tell whether
     * anything new was loaded.
     */
    private int origIndex;
    private String photoId;//相册id
    private String schoolId;//学校id

    //待加载图片的position
    private int emptyStringPosition;
    //大图预览时当前查看到的当前页面的position与pageIndex的绑定,
    private List<PhotoBean.IndexPosition> mlist;

    //检测大图加载的
    public static Handler handler;
    /**
     * Looked up by tag in loadMore; a non-null mPhotoView tells dataDeal to show the fetched image
     * in it.
     */
    private ProgressBar mSpinner;
    private PhotoView mPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化动态加载实例
        handler = new MyHandler(this);
        initViews();
    }
    @Override
    protected void onDestroy() {
        // Clears the handler only if it still points at this instance, so a newer pager that
        // replaced the static field keeps its pending messages.
        if (handler instanceof MyHandler && ((MyHandler) handler).wr.get() == this) {
            handler.removeCallbacksAndMessages(null);
            ((MyHandler) handler).wr.clear();
        }
        super.onDestroy();
    }
    @Override
    public void initViews() {
        mlist = new ArrayList<>();
        schoolId = getIntent().getStringExtra("schoolId");
        photoId = getIntent().getStringExtra("photoId");
        // This is the same list object as the grid's mAllList, so each replacement made in
        // dataDeal also appears in the grid's list.
        mCurList = PhotoGridActivity.mAllList;

        pageIndex = Integer.parseInt(getIntent().getStringExtra("pageIndex"));
        origIndex = pageIndex;

        int position = Integer.parseInt(getIntent().getStringExtra("position"));
        // The title total is picCount of the first slot, and get(0) throws on an empty list.
        // Example: position 4 in a 95-photo album shows "5/95".
        String total = mCurList.get(0).picCount;
        tvIndex.setText("" + (position + 1) + "/" + total);

        _mPageSelectedPosition = position;

        tvMore.setText(getString(R.string.btn_more));
        //add adapter
        mAdapter = new CommonPreviewAdapter(this, mCurList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(position);
        mViewPager.setOnPageChangeListener(this);

    }
    private void getPagerList() {
        mRequestUtil.setResponseListener(this);
        RequestParams p = mApiImpl.photoGrid(url_pagerlist, schoolId, photoId, pageIndex);
        mRequestUtil.httpRequest(this, p);
    }
    @Event({R.id.tvText, R.id.tvBack})
    private void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            //back
            case R.id.tvBack:
                back();
                break;
            case R.id.tvText:
                //更多
                sheetDialog();
                break;
            default:
                break;
        }
    }
    //执行返回事件
    private void back() {
        // If no page was fetched, no result is set, so the grid receives RESULT_CANCELED and keeps
        // its list.
        if (pageIndex != origIndex) {
            Intent intent = new Intent();
            intent.putExtra("pagelist", (Serializable) mCurList);
            intent.putExtra("pageIndex", "" + pageIndex);
            setResult(REQUEST_PAGER, intent);
        }
        PhotoPagerActivity.this.finish();
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
        this._mPageSelectedPosition = position;
        // The total is read from the selected slot's own picCount, not from a stored count.
        tvIndex.setText((position + 1) + "/" + mCurList.get(position).picCount);
    }
    /**
     * 编辑模式底部弹窗
     */
    private void sheetDialog() {
        // The sheet has a single item, so saving the photo is the only action offered.
        String[] sheetItems;
        sheetItems = new String[]{getString(R.string.sheet_save_phone)};
        //init SheetDialog
        mSheetDialog = new ActionSheetDialog(PhotoPagerActivity.this).builder();

        for (String item : sheetItems) {
            //添加item
            mSheetDialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    mSheetItemClick(which);//sheet点击事件
                }
            });
        }
        //show
        mSheetDialog.show();
    }

    @Override
    public void onSuccess(String requestUrl, int rCode, String errorCode,
                          String rMsg, JSONObject rt) {
        closeProgressDialog();
        // Error code "1" is success. Other codes show the server message, and pageIndex and mlist
        // keep their advanced values.
        if (errorCode.equals("1")) {
            if (requestUrl.equals(url_pagerlist))
                dataDeal(TYPE_PAGER, rt);

        } else {
            CommonUtil.StartToast(this, rMsg);
        }
    }

    @Override
    public void onFailure(String requestUrl, HttpException e, String rMsg) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int flag, JSONObject rt) {
        //list
        JSONArray tmp_json;//json临时数组
        switch (flag) {
            //"相册详情列表"获取
            case TYPE_PAGER:
                tmp_json = rt.optJSONArray("dataList");
                if (null != mCurList) {
                    List<PhotoBean.PhotoGrid> mAddList = GsonTool.jsonArray2List(tmp_json, PhotoBean.PhotoGrid.class);
                    try {
                        //已存在的数据进行删除，新数据放入对应位置
                        int index = (pageIndex - 1) * 40;
                        for (int i = 0; i < mAddList.size(); i++) {
                            mCurList.remove(index + i);
                            mCurList.add(index + i, mAddList.get(i));
                        }
                    } catch (Exception e) {
                    }
                    //判断是第几页 是否要改变适配器
                    if (pageIndex == 1) {//第一页、改变适配器数据源、设置适配器
                        // Page 1 keeps the same list but installs a new adapter; later pages only
                        // notify the existing one.
                        mAdapter = new CommonPreviewAdapter(this, mCurList);
                        mViewPager.setAdapter(mAdapter);
                    } else {//其它,加载更多数据
                        //数据追加
                        mAdapter.notifyDataSetChanged();
                    }

                    //加载刷新 动画显示
                    if (mPhotoView != null) {
                        // Loads the freshly fetched photo for the slot that started the request,
                        // then hides the spinner found in loadMore.
                        ImageLoaderUtil.newInstance().normalLoadImageForOss(mCurList.get(emptyStringPosition).realUrl, mPhotoView, R.drawable.img_default);
                        //移走动画
                        mSpinner.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loadMore() {
        //获取视图
        mPhotoView = (PhotoView) mViewPager.findViewWithTag("photoview");
        mSpinner = (ProgressBar) mViewPager.findViewWithTag("spinner");
        //显示动画
        if (mSpinner != null) {
            mSpinner.setVisibility(View.VISIBLE);
        }

        //以当前的position确定要请求的pageIndex
        //遍历mlist，该position已请求过则不再请求
        Iterator<PhotoBean.IndexPosition> its = mlist.iterator();
        // If this position is already in mlist it was requested before, so the method returns with
        // the spinner still showing and sends no second request.
        while (its.hasNext()) {
            int position = its.next().position;
            if (position == emptyStringPosition) {
                return;
            }
        }
        // The next page follows the last one fetched and is not derived from the position.
        // Example: with origIndex 2 and position 80, page 3 is requested.
        pageIndex++;
        PhotoBean.IndexPosition i = new PhotoBean().new IndexPosition();
        i.pageIndex = pageIndex;
        i.position = emptyStringPosition;
        mlist.add(i);
        getPagerList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key goes through back() so the result for the grid is set before
                // finishing.
                back();
                break;
            //处理键盘按键
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 动态兼容处理的handler
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a pending message does not hold a finished activity; handleMessage
         * drops messages once the reference is empty.
         */
        WeakReference<PhotoPagerActivity> wr;
        public MyHandler(PhotoPagerActivity pa) {
            wr = new WeakReference<>(pa);
        }
        @Override
        public void handleMessage(Message msg) {
            PhotoPagerActivity pa = wr.get();
            if (pa == null)
                return;
            switch (msg.what) {
                // obj holds the position as an Integer. Only positions that are multiples of 40
                // (0, 40, 80, ...) start a page request; other positions are only stored.
                case 0:
                    //保存emptyStringPosition
                    pa.emptyStringPosition = (int) msg.obj;
                    //请求更多数据
                    if (pa.emptyStringPosition % 40 == 0)
                        pa.loadMore();
                    break;
                //编辑模式点击
                case -1:
                    // Opens the same sheet as the More button.
                    pa.sheetDialog();
                    break;
                default:
                    break;
            }
        }
    }

    private void mSheetItemClick(int which) {
        // Only which == 1 saves; other values do nothing.
        switch (which) {
            //保存图片至本地
            case 1:
                // Saves the photo on the page that is currently selected, using its realUrl.
                savePicToPhone(mCurList.get(_mPageSelectedPosition).realUrl);
                break;
            default:
                break;
        }
    }

    private void savePicToPhone(String url) {
        mRequestUtil.setDownloadListener(new HttpRequestUtil.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                CommonUtil.StartToast(PhotoPagerActivity.this, "成功保存到"+file.getAbsolutePath());
                // Asks the media scanner to index the new file so that gallery apps can list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
            }
            @Override
            public void onStart() {
                //show loading
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                //loading
            }
            @Override
            public void onFailure(HttpException e, String msg) {
                //download error
                CommonUtil.StartToast(PhotoPagerActivity.this, "保存失败");
            }
        });
        // The download target path; onSuccess uses the file it is given. The millisecond timestamp
        // keeps file names distinct.
        String picPath = (SdCardUtil.picPath(PhotoPagerActivity.this))
                + System.currentTimeMillis() + ".png";
        // Starts the download; the listener set above receives the result.
        mRequestUtil.httpRequestDownload(PhotoPagerActivity.this, url, picPath);
    }
}
