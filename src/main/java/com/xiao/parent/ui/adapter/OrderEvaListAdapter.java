/*
 * Renders order evaluations. Each row shows the reviewer's avatar and name or an anonymous
 * placeholder, a star image, a date, an optional message, a grid of option tags and a grid of
 * pictures. The two inner adapters feed those nested grids, and a new instance of each is created
 * on every bind of a row that has data for it. A picture tap reports both the evaluation's
 * position and the picture's index to OrderListPicsClickListener.
 */
package com.xiao.parent.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.OrderEvaList;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.MyGridView;
import com.xiao.parent.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderEvaListAdapter extends MyBaseAdapter {
    private List<OrderEvaList> list;
    private Context context;
    private OrderListPicsClickListener listener;

    /**
     * position identifies the evaluation row; index identifies the picture within that row's grid.
     */
    public interface OrderListPicsClickListener {
        void onClickPic(int position, int index);
    }

    public OrderEvaListAdapter(Context context, List<OrderEvaList> list, OrderListPicsClickListener listener) {
        super(context, list);
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the root element's layout_* attributes are not applied to the
            // inflated row.
            convertView = layoutInflater.inflate(R.layout.item_order_eva_list, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderEvaList item = list.get(position);
        // "0" shows the reviewer's avatar and name, and "1" shows the anonymous image with the
        // label 匿名家长. Any other value sets neither, so a recycled row keeps the previous
        // reviewer's avatar and name.
        if (item.getAnonymous().equals("0")) {
            if (!TextUtils.isEmpty(item.getUrl())) {
                // The loader shows img_default as its fallback image. A missing URL skips the
                // loader and uses a fixed drawable instead.
                ImageLoaderUtil.newInstance().normalDisplayCornerForOss(item.getUrl(), holder.ivImg, R.drawable.img_default);
            } else {
                holder.ivImg.setImageDrawable(context.getResources().getDrawable(R.drawable.zhixue));
            }
            holder.tvParentName.setText(item.getName());
        } else if (item.getAnonymous().equals("1")) {
            holder.ivImg.setImageDrawable(context.getResources().getDrawable(R.drawable.order_anon));
            holder.tvParentName.setText("匿名家长");
        }
        // The star string is parsed to an int. Values 1 to 5 choose an image, any other number
        // leaves the previous image in place, and non-numeric text makes parseInt throw
        // NumberFormatException.
        switch (Integer.parseInt(item.getStars())) {
            case 1:
                holder.ivStars.setImageDrawable(context.getResources().getDrawable(R.drawable.order_star_bar_yes));
                break;
            case 2:
                holder.ivStars.setImageDrawable(context.getResources().getDrawable(R.drawable.order_stars_two));
                break;
            case 3:
                holder.ivStars.setImageDrawable(context.getResources().getDrawable(R.drawable.order_stars_three));
                break;
            case 4:
                holder.ivStars.setImageDrawable(context.getResources().getDrawable(R.drawable.order_stars_four));
                break;
            case 5:
                holder.ivStars.setImageDrawable(context.getResources().getDrawable(R.drawable.order_stars_five));
                break;
        }
        holder.tvCreateDate.setText(item.getCreateDate());
        // GONE rather than INVISIBLE removes the message's space, so rows without text are
        // shorter.
        if (!TextUtils.isEmpty(item.getMsg())) {
            holder.tvMsg.setVisibility(View.VISIBLE);
            holder.tvMsg.setText(item.getMsg());
        } else {
            holder.tvMsg.setVisibility(View.GONE);
        }
        // A null or empty option list hides the grid. Otherwise a new adapter replaces the
        // previous one, so recycled rows never show another row's tags.
        if (item.getOptions() == null || item.getOptions().size() == 0) {
            holder.gvOptions.setVisibility(View.GONE);
        } else {
            holder.gvOptions.setVisibility(View.VISIBLE);
            holder.gvOptions.setAdapter(new OrderEvaListOptionsAdapter(context, item.getOptions()));
        }
        if (item.getUrlList() == null || item.getUrlList().size() == 0) {
            holder.gvPics.setVisibility(View.GONE);
        } else {
            holder.gvPics.setVisibility(View.VISIBLE);
            holder.gvPics.setAdapter(new OrderEvaListPicsAdapter(context, item.getUrlList()));
            // The click listener is attached only when there are pictures, and it captures the
            // final row position for onClickPic.
            holder.gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    listener.onClickPic(position, index);
                }
            });
        }
        return convertView;
    }

    /**
     * Lays out an evaluation's option tags in cells one quarter of the screen width minus 53dp
     * wide and 25dp high. For a 1080-pixel screen where 53dp converts to 159 pixels, each cell is
     * (1080 - 159) / 4 = 230 pixels wide, with integer division dropping the 0.25.
     */
    public class OrderEvaListOptionsAdapter extends MyBaseAdapter {
        private List<OrderEvaList.Options> mList;
        /**
         * One LayoutParams instance is built in the constructor and shared by every cell of this
         * grid.
         */
        private RelativeLayout.LayoutParams params;

        public OrderEvaListOptionsAdapter(Context context, List<OrderEvaList.Options> mList) {
            super(context, mList);
            int screenWidth = Utils.getScreenWidth(context);
            int px = Utils.dip2px(context, 53);
            int size = (screenWidth - px) / 4;
            int cellHeight = Utils.dip2px(context, 25);
            params = new RelativeLayout.LayoutParams(size, cellHeight);
            this.mList = mList;
        }

        /**
         * The NewApi warning is suppressed for View.setBackground, which Android added in API
         * level 16.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_order_eva_option, parent, false);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A tag with an empty name is hidden entirely instead of showing an empty box.
            if (!TextUtils.isEmpty(mList.get(position).getName())) {
                holder.tvEvaRank.setVisibility(View.VISIBLE);
                holder.tvEvaRank.setText(mList.get(position).getName());
                holder.tvEvaRank.setLayoutParams(params);
                holder.tvEvaRank.setBackground(context.getResources().getDrawable(R.drawable.bg_order_option));
                holder.tvEvaRank.setTextColor(context.getResources().getColor(R.color.color_rb_evaRank_select));
            } else {
                holder.tvEvaRank.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            @ViewInject(R.id.tvEvaRank)
            TextView tvEvaRank;
        }
    }

    /**
     * Shows an evaluation's pictures in square cells with the same quarter-width size as the
     * option tags, so both grids line up.
     */
    public class OrderEvaListPicsAdapter extends MyBaseAdapter {
        /**
         * Replaced by the constructor argument; the initial list is only a starting value.
         */
        private List<OrderEvaList.UrlList> list = new ArrayList<OrderEvaList.UrlList>();
        private RelativeLayout.LayoutParams params;

        public OrderEvaListPicsAdapter(Context context, List<OrderEvaList.UrlList> list) {
            super(context, list);
            int screenWidth = Utils.getScreenWidth(context);
            int px = Utils.dip2px(context, 53);
            int size = (screenWidth - px) / 4;
            params = new RelativeLayout.LayoutParams(size, size);
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_gridview_pic_common, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The size is reapplied on every bind, even when the image branch below is skipped.
            holder.iv_pic.setLayoutParams(params);
            // The image is loaded and its visibility set only when the grid's current child count
            // equals this position, which is while cells are being added in order. A bind at any
            // other time keeps the cell's previous image and visibility.
            if (parent.getChildCount() == position) {
                if (!TextUtils.isEmpty(list.get(position).getUrl())) {
                    holder.iv_pic.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.newInstance().normalLoadImageForOss(list.get(position).getUrl(), holder.iv_pic, R.drawable.order_img_default);
                } else {
                    holder.iv_pic.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Counts a null picture list as zero cells.
            return list == null ? 0 : list.size();
        }

        private class ViewHolder {
            @ViewInject(R.id.ivPic_item)
            ImageView iv_pic;
        }
    }

    private static class ViewHolder {
        @ViewInject(R.id.ivImg)
        RoundImageView ivImg;
        @ViewInject(R.id.tvParentName)
        TextView tvParentName;
        @ViewInject(R.id.tvCreateDate)
        TextView tvCreateDate;
        @ViewInject(R.id.ivStars)
        ImageView ivStars;
        @ViewInject(R.id.gvOptions)
        MyGridView gvOptions;
        @ViewInject(R.id.tvMsg)
        TextView tvMsg;
        @ViewInject(R.id.gvPics)
        MyGridView gvPics;
    }

}
