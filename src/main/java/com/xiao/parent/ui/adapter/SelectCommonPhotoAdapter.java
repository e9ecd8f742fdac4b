/*
 * Backs a four-column grid of photo thumbnails from a list of strings, always followed by one add
 * tile. The constructor computes a square tile size from the screen width once, and every tile
 * uses it. getView gives the add image to the tile after the last photo. Each other tile loads its
 * string through ImageLoaderUtil.loadFile, with a default image.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectCommonPhotoAdapter extends MyBaseAdapter {

    /**
     * The empty list is replaced in the constructor; a null argument leaves it null, and then
     * getCount returns 0.
     */
    private List<String> list = new ArrayList<>();
    private RelativeLayout.LayoutParams params;

    public SelectCommonPhotoAdapter(Context context, List<String> list) {
        super(context, list);
        // The side is the screen width less the dip2px result for 53, split four ways with integer
        // division. For example, 1080 and 159 give (1080 - 159) / 4 = 230 px per side.
        final int width = Utils.getScreenWidth(context) - Utils.dip2px(context, 53);
        final int itemWidth = width / 4;
        params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_gridview_pic_common, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every tile, the add tile included, gets the same square size.
        holder.iv_pic.setLayoutParams(params);

        // Binds every position, photos first and then the add tile.
        if (position <= list.size()) {
            if (position == list.size()) {
                holder.iv_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_assign_add));
            } else {
                ImageLoaderUtil.newInstance().loadFile(list.get(position), holder.iv_pic, R.drawable.img_default);
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The count is always one more than the number of photos, so an empty list still shows a
        // single add tile.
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
