/*
 * Shows detail photos in a grid as square cells, four per row. The cell size is computed once when
 * a cell is inflated, and recycled cells keep it. Each image is loaded through ImageLoaderUtil
 * with a default placeholder.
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
import com.xiao.parent.ui.bean.CommonUrlBean;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyGridView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommonDetailPhotosAdapter extends MyBaseAdapter<CommonUrlBean, MyGridView> {

    private Context context;
    private DisplayImageOptions mOptions;

    public CommonDetailPhotosAdapter(Context context, List<CommonUrlBean> list) {
        super(context, list);
        this.context = context;
        // These options cache in memory and on disk, downsample by whole-number factors and decode
        // to ARGB_4444, which uses two bytes per pixel.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid, parent, false);
            x.view().inject(holder, convertView);
            // The size is set only for newly inflated cells, because recycled cells already carry
            // these layout params.
            ViewGroup.LayoutParams params = holder.ivImg.getLayoutParams();
            //屏幕宽度减去35dp，每行4张图片
            params.height = params.width = (Utils.getScreenWidth(context) - ScreenTools.dip2px(context, 35.0F)) / 4;
            // For example, on a 1080 px wide screen where 35dp comes to 105 px, each side is (1080
            // - 105) / 4 = 243 px; integer division drops any remainder.
            holder.ivImg.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The URL is read by position from the inherited list, and img_default is passed to the
        // loader as the placeholder.
        ImageLoaderUtil.newInstance().normalLoadImageForOss(list.get(position).getUrl(), holder.ivImg, R.drawable.img_default);
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_ivImg)
        ImageView ivImg;
    }
}
