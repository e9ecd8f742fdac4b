/*
 * Backs a four-column photo grid for award approval attachments, always followed by one add tile.
 * Each entry carries its own URL plus an isNet flag. The flag chooses the loader:
 * normalLoadImageForOss for entries it marks, and loadFile for the rest. Tile size is fixed once
 * in the constructor from the screen width.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.AwardApproveDetail;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectEditAwardPhotoAdapter extends MyBaseAdapter {

    /**
     * The initial empty list is replaced by the constructor argument; a null argument makes
     * getCount return 0.
     */
    private List<AwardApproveDetail.AwardApproveDetailUrl> list = new ArrayList<>();
    private RelativeLayout.LayoutParams params;

    public SelectEditAwardPhotoAdapter(Context context, List<AwardApproveDetail.AwardApproveDetailUrl> list) {
        super(context, list);
        // The side is the screen width less ScreenTools.dip2px for 29, divided by 4. For example,
        // 1080 and 87 give 993 / 4 = 248 px, because integer division drops the remainder.
        final int width = Utils.getScreenWidth(context) - ScreenTools.dip2px(context, 29);
        final int itemWidth = width / 4;
        params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_gridview_pic_common, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The add tile is sized like a photo tile.
        holder.iv_pic.setLayoutParams(params);

        // Binds every position, photos first and then the add tile.
        if (position <= list.size()) {
            if (position == list.size()) {
                holder.iv_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_assign_add));
            } else {
                // isNet is checked per entry, so one list can mix both kinds of image.
                if (list.get(position).isNet()) {
                    ImageLoaderUtil.newInstance().normalLoadImageForOss(list.get(position).getUrl(), holder.iv_pic, R.drawable.img_default);
                } else {
                    ImageLoaderUtil.newInstance().loadFile(list.get(position).getUrl(), holder.iv_pic, R.drawable.img_default);
                }

            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Always one slot past the entries, for the add tile; 0 entries give 1.
        if (list == null) {
            return 0;
        } else {
            return list.size() + 1;
        }
    }

    private class ViewHolder {
        @ViewInject(R.id.ivPic_item)
        ImageView iv_pic;
    }
}
