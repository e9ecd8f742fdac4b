/*
 * Shows certificate photo URLs from an award approval as square thumbnails in a MyGridView, loaded
 * through ImageLoaderUtil. The cell size is computed once for each inflated view from the screen
 * width.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.AwardApproveDetail;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyGridView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 奖励审核详情的证书照片，每行4张缩略图。
 */
public class DetailAwardApprovePhotosAdapter extends MyBaseAdapter<AwardApproveDetail.AwardApproveDetailUrl, MyGridView> {

    public DetailAwardApprovePhotosAdapter(Context context, List<AwardApproveDetail.AwardApproveDetailUrl> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_grid, parent, false);
            x.view().inject(holder, convertView);
            //屏幕宽度减去35dp，每行4张图片
            ViewGroup.LayoutParams params = holder.ivImg.getLayoutParams();
            // Width and height are set equal, so each cell is square. Example: a 1080 px screen at
            // density 3 makes 35 dp about 105 px, so each side is (1080 - 105) / 4 = 243 px, with
            // integer division dropping any remainder.
            params.height = params.width = (Utils.getScreenWidth(context) - ScreenTools.dip2px(context, 35.0F)) / 4;
            holder.ivImg.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is loaded on every call because a recycled cell still holds the previous one;
        // img_default is passed as the default image.
        ImageLoaderUtil.newInstance().normalLoadImageForOss(list.get(position).getUrl(), holder.ivImg, R.drawable.img_default);
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_ivImg)
        ImageView ivImg;
    }
}
