/*
 * Lists photo albums, one row each with a cover image, the title with photo count, the number of
 * participants and the creation date. Each row's holder is injected once by xUtils and kept in the
 * view tag for reuse, and the cover is loaded through ImageLoaderUtil with a default placeholder.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.PhotoBean;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:童年相册adapter
 */
public class HomePhotoAdapter extends MyBaseAdapter{

    private List<PhotoBean> list;

    public HomePhotoAdapter(Context context, List<PhotoBean> datas) {
        super(context, datas);
        this.list = datas;
    }

    @Override
    public View getView(int i, View rowView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(rowView == null){
            holder = new ViewHolder();
            // A null parent means the root's XML layout params are not applied.
            rowView = layoutInflater.inflate(R.layout.item_more_photolist,null);
            x.view().inject(holder,rowView);
            rowView.setTag(holder);
        }else{
            holder = (ViewHolder) rowView.getTag();
        }
        PhotoBean photoBean = list.get(i);
        // The cover URL goes to ImageLoaderUtil's OSS loading path, with img_default as the
        // fallback drawable.
        ImageLoaderUtil.newInstance().normalLoadImageForOss(photoBean.url,holder.item_icCover,R.drawable.img_default);
        // A title "Trip" with photoCount 12 becomes "Trip\t(12张)". String concatenation turns a
        // null field into the text "null".
        holder.item_txtName.setText(photoBean.title + "\t(" + photoBean.photoCount + "张)");
        // For example, a joinSum of 5 produces "5人参与".
        holder.item_txtMember.setText(photoBean.joinSum + "人参与");
        holder.item_txtDate.setText(photoBean.createDate);
        return rowView;
    }

    private static class ViewHolder{
        @ViewInject(R.id.item_icCover)
        ImageView item_icCover;

        @ViewInject(R.id.item_txtName)
        TextView item_txtName;

        @ViewInject(R.id.item_txtMember)
        TextView item_txtMember;

        @ViewInject(R.id.item_txtDate)
        TextView item_txtDate;
    }
}
