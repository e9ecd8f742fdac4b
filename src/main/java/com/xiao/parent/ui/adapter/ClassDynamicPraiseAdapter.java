/*
 * Binds the users who praised a class post to rows showing an avatar and a name. Only the first
 * row shows an extra white view, and an empty avatar URL falls back to the default single-user
 * image. A name appears only for user types "0" and "1". Rows reuse a holder kept in the view tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ClassDynamicPraiseModel;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassDynamicPraiseAdapter extends MyBaseAdapter {

    private Context context;
    private List<ClassDynamicPraiseModel> list;

    public ClassDynamicPraiseAdapter(Context context, List<ClassDynamicPraiseModel> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_dynamic_praise, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches are needed because a recycled first row may be bound again at a later
        // position.
        if (position == 0) {
            holder.viewWhite.setVisibility(View.VISIBLE);
        } else {
            holder.viewWhite.setVisibility(View.GONE);
        }

        ClassDynamicPraiseModel bean = list.get(position);

        String headUrl = bean.getHeadUrl();
        // The loader is called only with a non-empty URL. Otherwise the default drawable is set
        // directly, so a recycled row does not keep the previous user's avatar.
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoaderUtil.newInstance().normalDisplayCornerForOss(headUrl, holder.ivHead, R.drawable.img_hx_icon_single);
        } else {
            holder.ivHead.setImageDrawable(context.getResources().getDrawable(R.drawable.img_hx_icon_single));
        }
        String userType = bean.getUserType();
        // Types "0" and "1" both show the name. An empty or unknown type shows an empty name.
        holder.tvName.setText("");
        if (!TextUtils.isEmpty(userType)) {
            if (userType.equals("0")) {
                holder.tvName.setText(bean.getName());
            } else if (userType.equals("1")) {
                holder.tvName.setText(bean.getName());
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        @ViewInject(R.id.ivHead)
        ImageView ivHead;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.viewWhite)
        View viewWhite;
    }

}
