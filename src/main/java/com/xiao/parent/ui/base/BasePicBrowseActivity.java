/*
 * Full-screen pager for browsing a list of pictures, where the current one can be deleted or a
 * network picture saved to the phone. The list, the start position and the isNewOssPic flag come
 * from the saved state when the activity is recreated, otherwise from the intent, and
 * onSaveInstanceState writes them back. Subclasses supply each item's type and URL and handle
 * deletion through the abstract methods. The inner adapter uses these to load each page from the
 * network or a local file. Tapping a photo, pressing back or deleting the last picture all go
 * through onBack.
 */
package com.xiao.parent.ui.base;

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
 * 查看图片基类
 */
@ContentView(R.layout.activity_pic_browse)
public abstract class BasePicBrowseActivity<T> extends BaseActivity implements ViewPager.OnPageChangeListener {
	protected static final int TYPE_NET = 0;// 网络图片
	protected static final int TYPE_LOCAL = 1;// 本地图片
	/**
	 * Index of the page to show, set from the saved state or the intent and updated by delPic.
	 */
	int indPosition;
	protected ArrayList<T> mList;
	@ViewInject(R.id.tvIndicator)
	TextView tvIndicator;
	@ViewInject(R.id.viewPager)
	ViewPager viewPager;
	private PicBrowseAdapter adapter;

	@ViewInject(R.id.tvText)
	public TextView tvText;

	private boolean isNewOssPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseActivity.onCreate has already injected the @ContentView layout and the @ViewInject
		// fields, so initView can use them.
		super.onCreate(savedInstanceState);
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		// Saved state wins over the intent, so after recreation the current page and any deletions
		// are kept.
		if (savedInstanceState != null) {
			mList = (ArrayList<T>) savedInstanceState.getSerializable("pic_list");
			indPosition = savedInstanceState.getInt("position", 0);
			isNewOssPic = savedInstanceState.getBoolean("isNewOssPic", false);
		} else {
			mList = (ArrayList<T>) getIntent().getSerializableExtra("pic_list");
			indPosition = getIntent().getIntExtra("position", 0);
			isNewOssPic = getIntent().getBooleanExtra("isNewOssPic", false);
		}
		// The counter only shows for more than one picture; for example, position 2 in a list of 5
		// shows "3/5".
		if (mList != null && mList.size() > 1) {
			tvIndicator.setText((indPosition + 1) + "/" + mList.size());
			tvIndicator.setVisibility(View.VISIBLE);
		} else {
			tvIndicator.setVisibility(View.GONE);
		}
		adapter = new PicBrowseAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(indPosition);
		viewPager.setOnPageChangeListener(this);
		tvText.setText("删除");
		tvText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the last picture is deleted there is nothing left to show, so the screen
				// closes.
				delPic(viewPager.getCurrentItem());
				if (mList.size() == 0) {
					onBack();
				}
			}
		});
	}

	// 当前页长按事件
	private void OnLongClick(final int position) {
		// Only network pictures offer the save option; a long press on a local file does nothing.
		if (getItemType(position) != TYPE_NET) return;
		final String[] items = {"保存到手机"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// OSS items already hold a full URL, while other items are relative and get
				// IMAGE_BASEURL in front.
				String url = isNewOssPic ? getItemUrl(position) : HttpRequestConfig.IMAGE_BASEURL + getItemUrl(position);
				savePicToPhone(url);
			}
		});
		builder.create().show();
	}

	private void savePicToPhone(String url) {
		// 下载到手机中
		mRequestUtil.setDownloadListener(new HttpRequestUtil.DownloadListener() {
			@Override
			public void onSuccess(File result) {
				CommonUtil.StartToast(BasePicBrowseActivity.this, "成功保存到" + result.getAbsolutePath());
				// 通知更新图库
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(Uri.fromFile(result));
				// Asks the media scanner to index the new file so it shows up in the gallery.
				sendBroadcast(mediaScanIntent);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonUtil.StartToast(BasePicBrowseActivity.this, "保存失败");
			}

			@Override
			public void onStart() {

			}
		});
		// A name taken from the current time in ms gives each save its own file; the success
		// callback reports the downloaded file it receives.
		String picPath = HttpRequestConstant.picPath(this) + System.currentTimeMillis() + ".png";
		mRequestUtil.httpRequestDownload(this, url, picPath);
	}

	class PicBrowseAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A null list gives zero pages instead of failing.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so a page matches only its
			// own view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(BasePicBrowseActivity.this).inflate(R.layout.item_pic_browse, container,
					false);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_photo);
			// The item type picks the loader: network items use the OSS or plain image loader
			// depending on isNewOssPic, and all others load from a file path.
			if (getItemType(position) == TYPE_NET) {
				if(isNewOssPic){
					ImageLoaderUtil.newInstance().normalLoadImageForOss(getItemUrl(position), photoView, R.drawable.img_default);
				}else {
					ImageLoaderUtil.newInstance().normalLoadImage(getItemUrl(position), photoView, R.drawable.img_default);
				}
			} else {
				ImageLoaderUtil.newInstance().loadFile(getItemUrl(position), photoView, R.drawable.img_default);
			}
			// A view can have only one parent, so it is detached from any parent before
			// container.addView.
			ViewParent viewParent = view.getParent();
			if (viewParent != null) {
				ViewGroup parent = (ViewGroup) viewParent;
				parent.removeView(view);
			}

			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					onBack();
				}
			});

			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					OnLongClick(position);
					// Returning false leaves the long press unconsumed after the dialog is opened.
					return false;
				}
			});

			container.addView(view);
			return view;
		}

	}

	/**
	 * 返回图片类型（TYPE_NET 网络图片，TYPE_LOCAL 本地图片）
	 */
	protected abstract int getItemType(int position);

	protected abstract String getItemUrl(int position);

	protected abstract void dealDelPic(int position);

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions start at 0, so one is added for the counter.
		tvIndicator.setText((position + 1) + "/" + mList.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onSuccess(String path, int response_code, String resultType, String msg, JSONObject jsObj) {

	}

	@Override
	public void onFailure(String path, HttpException error, String msg) {

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the pager's current item rather than indPosition, so the page the user swiped to
		// is restored.
		savedInstanceState.putInt("position", viewPager.getCurrentItem());
		savedInstanceState.putSerializable("pic_list", mList);
		savedInstanceState.putBoolean("isNewOssPic", isNewOssPic);
	}

	/**
	 * dealDelPic runs before the removal, so the subclass still finds the deleted item at this
	 * index.
	 */
	public void delPic(int indPosition) {
		dealDelPic(indPosition);
		mList.remove(indPosition);
		// A fresh adapter makes the pager rebuild its pages instead of keeping the view of the
		// removed picture.
		adapter = new PicBrowseAdapter();
		viewPager.setAdapter(adapter);
		if (!(mList.size() == 0)) {
			// The same index now shows the next picture; when the last one was removed it steps
			// back one, for example deleting index 2 of 3 leaves 2 items and shows index 1.
			if (indPosition < mList.size()) {
				this.indPosition = indPosition;
			} else {
				this.indPosition = indPosition - 1;
			}
			viewPager.setCurrentItem(this.indPosition);
			tvIndicator.setText((viewPager.getCurrentItem() + 1) + "/" + mList.size());
		}
	}

	public void onBack() {
		// Overridable exit point shared by photo taps, the back key and deleting the last picture.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that onBack alone decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
