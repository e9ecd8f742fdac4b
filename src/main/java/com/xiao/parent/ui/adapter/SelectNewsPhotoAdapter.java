/*
 * Backs a four-column grid of news photos from a list of strings, always followed by one add tile.
 * The tile side is computed once in the constructor from the screen width. Photo tiles load
 * through ImageLoaderUtil.loadFile, with a default image.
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
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectNewsPhotoAdapter extends MyBaseAdapter {

    /**
     * Overwritten by the constructor argument; if that is null, getCount returns 0.
     */
    private List<String> list = new ArrayList<>();
    private RelativeLayout.LayoutParams params;

    public SelectNewsPhotoAdapter(Context context, List<String> list) {
        super(context, list);
        // The margin here is 39 in dip2px terms, so 1080 and 117 give (1080 - 117) / 4 = 240 px
        // per side.
        final int width = Utils.getScreenWidth(context) - ScreenTools.dip2px(context, 39);
        final int itemWidth = width / 4;
        params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_gridview_news, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every tile, the add tile included, takes the shared square size.
        holder.iv_pic.setLayoutParams(params);

        // Binds every position, photos first and then the add tile.
        if (position <= list.size()) {
            if (position == list.size()) {
                holder.iv_pic.setImageDrawable(context.getResources().getDrawable(R.drawable.img_assign_add));
            } else {
                // Each photo string goes to loadFile as given, with img_default as the fallback
                // image.
                ImageLoaderUtil.newInstance().loadFile(list.get(position), holder.iv_pic, R.drawable.img_default);
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Count is photos plus one, so the add tile is present even when no photo has been picked.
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
