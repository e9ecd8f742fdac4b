/*
 * Shows pictures of a discipline violation in a grid. Each BreachPic url is loaded into an
 * ImageView through ImageLoaderUtil, with img_default as the placeholder. Cell height is computed
 * once per inflated view from the screen width, so four images fit in a row.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.BreachBean;
import com.xiao.parent.utils.DensityUtil;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 违纪图片的adapter
 */
public class BreachPicsAdapter extends MyBaseAdapter {
    private List<BreachBean.BreachPic> list;
    private Context context;
    private DisplayImageOptions mOptions;

    public BreachPicsAdapter(Context context, List<BreachBean.BreachPic> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid, null);
            x.view().inject(holder, convertView);

            // 每行四张图片，按屏幕宽度计算高度
            ViewGroup.LayoutParams layoutParams = holder.ivImg.getLayoutParams();
            // The screen width minus 40dp of margins is split into four. For example, a 1080px
            // screen at density 3 gives 1080 − 120 = 960, so each image is 240px tall. This runs
            // only at inflation, and recycled views keep the height already set.
            int size = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 40);
            layoutParams.height = size / 4;
            holder.ivImg.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        BreachBean.BreachPic bean = list.get(position);
        //网络加载图片
        ImageLoaderUtil.newInstance().normalLoadImageForOss(bean.url, holder.ivImg, R.drawable.img_default);

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_ivImg)
        private ImageView ivImg;
    }

}
