/*
 * Shows a grid of photo thumbnails, one cell per PhotoBean.PhotoGrid entry in the list handed to
 * the base adapter. A new cell is inflated once, its image view is bound through xUtils injection
 * and sized to a square, and the holder is kept in the view's tag so recycled cells skip that
 * work. Every call then loads the entry's picUrl into the cell.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.PhotoBean;
import com.xiao.parent.utils.DensityUtil;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 相片 gridView adapter
 */
public class PhotoGridAdapter extends MyBaseAdapter {

    private Context context;

    private List<PhotoBean.PhotoGrid> list;

    // 图片加载
    private DisplayImageOptions mOptions;


    public PhotoGridAdapter(Context context, List<PhotoBean.PhotoGrid> list) {
        super(context, list);

        this.list = list;

        this.context = context;

        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid, null);

            x.view().inject(holder, convertView);

            // Sizing runs only for newly inflated cells, and recycled cells keep the square they
            // got here. Example: a screen 1080 wide gives (1080 - 3 - 10) / 4 = 266 pixels per
            // side after integer division.
            ViewGroup.LayoutParams p = holder.ivImg.getLayoutParams();
            p.width = ((DensityUtil.getScreenWidth(context) - 3) - 10) / 4;
            p.height = p.width;
            holder.ivImg.setLayoutParams(p);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image is loaded on every call, recycled cells included, so a cell never keeps the
        // photo of the position it showed before. img_default is passed as the default drawable.
        ImageLoaderUtil.newInstance().normalLoadImageForOss(list.get(position).picUrl, holder.ivImg, R.drawable.img_default);
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_ivImg)
        ImageView ivImg;
    }
}
