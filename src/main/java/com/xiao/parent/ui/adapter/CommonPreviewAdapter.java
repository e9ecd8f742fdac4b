/*
 * Shows a list of photo entries as swipeable pages, each page showing one image in a zoomable
 * PhotoView with a caption and a loading spinner. instantiateItem builds a page, starts the
 * Universal Image Loader fetch of the entry's realUrl and adds the page to the container.
 * destroyItem later removes that same view. Load failures and long presses are reported only
 * through PhotoPagerActivity's static handler, so that handler must exist while pages are live.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xiao.parent.R;
import com.xiao.parent.ui.activity.PhotoPagerActivity;
import com.xiao.parent.ui.bean.PhotoBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class CommonPreviewAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private DisplayImageOptions mOptions;
	private List<PhotoBean.PhotoGrid> list;

	public CommonPreviewAdapter(Context context,
								List<PhotoBean.PhotoGrid> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		mContext = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		View imageLayout = inflater.inflate(R.layout.item_pager, view, false);

		final PhotoView photoView = (PhotoView) imageLayout
				.findViewById(R.id.item_photoview);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.item_progressbar);

		LinearLayout lLayoutShow = (LinearLayout) imageLayout
				.findViewById(R.id.lLayoutShow);
		TextView tvShow = (TextView) imageLayout.findViewById(R.id.tvShow);
		// The caption row is forced visible on every page, and the entry's remark fills it through
		// CommonUtil.
		lLayoutShow.setVisibility(View.VISIBLE);
		CommonUtil.setTvContent(tvShow, list.get(position).remark);
		String imgPath = list.get(position).realUrl;
		ImageLoader.getInstance().displayImage(imgPath, photoView, mOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						// A failure sends message what=0 with the page position boxed in obj, so
						// the activity can tell which page failed. The spinner is not hidden on
						// this path.
						photoView.setTag("photoview");
						spinner.setTag("spinner");
						{//通知PhotoPagerActivity加载失败
						Message msg = new Message();
						msg.what = 0;
						msg.obj=position;
						PhotoPagerActivity.handler.sendMessage(msg);
					}}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});

		// Index 0 puts the page first among the container's children. Pages are matched by
		// identity, not by child order.
		view.addView(imageLayout, 0);

        /*
         * 添加长按点击事件
         */
		photoView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press sends an empty message with what=-1. Returning false leaves the
				// long click unconsumed.
				PhotoPagerActivity.handler.sendEmptyMessage(-1);
				return false;
			}
		});
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view itself, so equality with the view
		// decides ownership.
		return view.equals(object);
	}
}
