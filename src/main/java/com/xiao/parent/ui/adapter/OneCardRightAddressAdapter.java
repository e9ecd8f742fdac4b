/*
 * Lists spending places in ranked order. Each row shows the address, the amount prefixed with "¥ "
 * and a rank. Ranks "1" to "3" are shown as a medal image and any other rank as plain text. Rows
 * are inflated once, their views are filled by xUtils injection into a ViewHolder kept as the tag,
 * and their content is rewritten on each bind.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.OneCardRightAddressListBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OneCardRightAddressAdapter extends MyBaseAdapter {
    private List<OneCardRightAddressListBean> mList;
    private Context context;

    public OneCardRightAddressAdapter(Context context, List<OneCardRightAddressListBean> mList) {
        super(context, mList);
        this.mList = mList;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_one_card_right_address, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OneCardRightAddressListBean bean = mList.get(position);
        // A null bean skips all binding, so a recycled row keeps its old content.
        if (bean != null) {
            CommonUtil.setTvContent(holder.tvAddress, bean.getAddress());
            // The currency prefix is added here rather than in the bean, so getTotalFee is
            // expected to hold only the number.
            CommonUtil.setTvContent(holder.tvMoney, "¥ " + bean.getTotalFee());
            String rank = bean.getRank();
            // Every branch sets the visibility of both ivRank and tvRank. Without that, a recycled
            // row that last showed a medal would show the image and the text together.
            if (rank.equals("1")) {
                holder.ivRank.setVisibility(View.VISIBLE);
                holder.tvRank.setVisibility(View.GONE);
                // The medal is set as the view's background, not as its image source.
                holder.ivRank.setBackgroundResource(R.drawable.icon_rank_first);
            } else if(rank.equals("2")){
                holder.ivRank.setVisibility(View.VISIBLE);
                holder.tvRank.setVisibility(View.GONE);
                holder.ivRank.setBackgroundResource(R.drawable.icon_rank_second);
            }else  if(rank.equals("3")){
                holder.ivRank.setVisibility(View.VISIBLE);
                holder.tvRank.setVisibility(View.GONE);
                holder.ivRank.setBackgroundResource(R.drawable.icon_rank_third);
            }else{
                holder.ivRank.setVisibility(View.GONE);
                holder.tvRank.setVisibility(View.VISIBLE);
                holder.tvRank.setText(bean.getRank());
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.ivRank)
        ImageView ivRank;
        @ViewInject(R.id.tvRank)
        TextView tvRank;
        @ViewInject(R.id.tvAddress)
        TextView tvAddress;
        @ViewInject(R.id.tvMoney)
        TextView tvMoney;
    }
}
