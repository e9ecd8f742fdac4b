/*
 * Binds dish rows for a menu, each with an image, name, description, price and a quantity with
 * minus and plus buttons. The adapter holds no counts of its own. Each button reports its row
 * position to the MenuContentEditCountListener. The count shown is read from the bean on every
 * getView, so a change made through the listener appears only when the list is redrawn.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.MenuContentList;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 菜单内容列表适配器
 */
public class MenuContentListAdapter extends MyBaseAdapter {

    private Context context;
    private List<MenuContentList> list;
    private MenuContentEditCountListener listener;

    public MenuContentListAdapter(Context context, List<MenuContentList> list, MenuContentEditCountListener listener) {
        super(context, list);
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_menu_content, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The local name shadows the list field, so the field is reached through this.list.
        MenuContentList list = this.list.get(position);
        // Loads the image through ImageLoaderUtil and passes a default drawable id along with the
        // URL.
        ImageLoaderUtil.newInstance().normalDisplayCornerForOss(list.getUrl(),
                holder.itemContentImage, R.drawable.icon_order_default_small);
        CommonUtil.setTvContent(holder.itemContentName, list.getName());
        CommonUtil.setTvContent(holder.itemContentDes, list.getDescription());
        CommonUtil.setTvContent(holder.itemContentPrice, list.getPrice());

        // With a count of zero or less, the minus button and the count are hidden. INVISIBLE
        // rather than GONE keeps their layout space. For example, a count of 3 shows "3" and both
        // buttons.
        int count = list.getCount();
        if (count > 0) {
            holder.itemContentSub.setVisibility(View.VISIBLE);
            holder.itemContentCount.setVisibility(View.VISIBLE);
            holder.itemContentCount.setText(count + "");
        } else {
            holder.itemContentSub.setVisibility(View.INVISIBLE);
            holder.itemContentCount.setVisibility(View.INVISIBLE);
        }

        // Fresh listeners are attached on every bind, so a recycled row reports its current
        // position rather than the one it was first built for.
        holder.itemContentSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.subCount(position);
            }
        });
        holder.itemContentAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.addCount(position);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.itemContentImage)
        ImageView itemContentImage;
        @ViewInject(R.id.itemContentName)
        TextView itemContentName;
        @ViewInject(R.id.itemContentDes)
        TextView itemContentDes;
        @ViewInject(R.id.itemContentPrice)
        TextView itemContentPrice;
        @ViewInject(R.id.itemContentCount)
        TextView itemContentCount;
        @ViewInject(R.id.itemContentSub)
        ImageView itemContentSub;
        @ViewInject(R.id.itemContentAdd)
        ImageView itemContentAdd;
    }

    /**
     * Receives row positions from the plus and minus buttons. It is called on each click with no
     * null check, so a null listener must not be passed.
     */
    public interface MenuContentEditCountListener {
        public void addCount(int position);

        public void subCount(int position);
    }

}
