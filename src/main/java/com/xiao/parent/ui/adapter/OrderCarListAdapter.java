/*
 * Renders chosen menu items with their name, price and count, plus minus and plus buttons. The
 * buttons only report the row position to OrderCarListListener; the adapter never changes a count
 * itself. A new count therefore appears only after the owner updates the item in the shared list
 * and the adapter is refreshed, because getView reads getCount on each bind.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.MyMenuChooseList;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderCarListAdapter extends MyBaseAdapter {
    private List<MyMenuChooseList> list;
    private Context context;
    /**
     * Receives every minus and plus tap. It is called without a null check, so it must be
     * supplied.
     */
    private OrderCarListListener listener;

    /**
     * Callbacks receive the position of the row whose button was tapped.
     */
    public interface OrderCarListListener {
        void carSubCount(int position);

        void carAddCount(int position);
    }

    public OrderCarListAdapter(Context context, List<MyMenuChooseList> list, OrderCarListListener listener) {
        super(context, list);
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root means the layout_* attributes of the item's root element
            // are not applied as layout parameters.
            convertView = layoutInflater.inflate(R.layout.item_car_list, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyMenuChooseList itemList = list.get(position);
        holder.itemCarListName.setText(itemList.getName());
        // Concatenating with "" turns the value into a String before setText.
        holder.itemCarListPrice.setText(itemList.getPrice() + "");
        int count = itemList.getCount();
        // A count of 0 or less hides the minus button and the count. INVISIBLE rather than GONE
        // keeps their space, so the plus button does not shift.
        if (count > 0) {
            holder.itemCarListSub.setVisibility(View.VISIBLE);
            holder.itemCarListCount.setVisibility(View.VISIBLE);
            // Turning the int into text matters here: setText(int) would treat the number as a
            // string resource ID.
            holder.itemCarListCount.setText(count + "");
        } else {
            holder.itemCarListSub.setVisibility(View.INVISIBLE);
            holder.itemCarListCount.setVisibility(View.INVISIBLE);
        }
        // Only the last row hides its divider. With three items, position 2 hides it while
        // positions 0 and 1 show it.
        if (position == list.size() - 1) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every bind so that a recycled row reports its current final
        // position, not the one it was created for.
        holder.itemCarListSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.carSubCount(position);
            }
        });
        holder.itemCarListAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.carAddCount(position);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.itemCarListName)
        TextView itemCarListName;
        @ViewInject(R.id.itemCarListPrice)
        TextView itemCarListPrice;
        @ViewInject(R.id.itemCarListSub)
        ImageView itemCarListSub;
        @ViewInject(R.id.itemCarListAdd)
        ImageView itemCarListAdd;
        @ViewInject(R.id.itemCarListCount)
        TextView itemCarListCount;
        @ViewInject(R.id.viewLine)
        View viewLine;
    }
}
