/*
 * Shows a grid of evaluation pictures, one square thumbnail per list entry, loading each image
 * from the entry's url. The constructor passes the list to MyBaseAdapter and keeps its own
 * reference for getView. Each new cell is inflated from the inherited layoutInflater, and xUtils
 * injection binds its ImageView. The cell is then resized to a quarter of the usable screen width,
 * and recycled cells reuse the holder stored in their tag.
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
import com.xiao.parent.ui.bean.EvaluateBean;
import com.xiao.parent.utils.DensityUtil;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EvaluatePicsAdapter extends MyBaseAdapter {

    private List<EvaluateBean.EvaluateDetailPic> list;
    private Context context;
    private DisplayImageOptions mOptions;

    public EvaluatePicsAdapter(Context context, List<EvaluateBean.EvaluateDetailPic> list) {
        super(context, list);
        this.list = list;
        this.context = context;
        mOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid, parent,
                    false);
            x.view().inject(holder, convertView);

            // 四列正方形图片
            ViewGroup.LayoutParams layoutParams = holder.ivImg
                    .getLayoutParams();
            // Width and height get one value so cells stay square: on a 1080px screen where 31dp
            // is 93px, (1080 - 93) / 4 = 246px after integer division.
            layoutParams.width = layoutParams.height = (DensityUtil
                    .getScreenWidth(context) - DensityUtil.dp2px(context, 31)) / 4;
            holder.ivImg.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs for new and recycled cells alike, so a recycled cell always gets the url of
        // its current position.
        ImageLoaderUtil.newInstance().normalLoadImageForOss(
                list.get(position).url, holder.ivImg,
                R.drawable.img_default);

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_ivImg)
        ImageView ivImg;
    }
}
