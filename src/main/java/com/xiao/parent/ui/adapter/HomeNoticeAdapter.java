/*
 * Lists the files attached to a notice, one row each with a type-based icon, the file name and the
 * size text. Row views are injected once into a holder with xUtils and reused through the row tag,
 * and the list reference from the constructor supplies each row's data.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.NoticeBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:通知adapter
 */
public class HomeNoticeAdapter extends MyBaseAdapter{

    private List<NoticeBean.NoticeFile> mList;

    public HomeNoticeAdapter(Context context, List<NoticeBean.NoticeFile> datas) {
        super(context, datas);
        this.mList = datas;
    }

    @Override
    public View getView(int i, View rowView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(rowView == null){
            holder = new ViewHolder();
            // A null parent means the root's XML layout params are not applied.
            rowView = layoutInflater.inflate(R.layout.item_list_detail_notice,null);
            x.view().inject(holder,rowView);
            rowView.setTag(holder);
        }else{
            holder = (ViewHolder) rowView.getTag();
        }
        NoticeBean.NoticeFile noticeFile = mList.get(i);
        // The icon is chosen by CommonUtil from the file type, given the target view and the file
        // URL.
        CommonUtil.setImageByFileType(noticeFile.type,holder.item_icType,noticeFile.url);
        holder.item_txtName.setText(noticeFile.fileName);
        // The size is shown exactly as stored, with no unit formatting here.
        holder.item_txtSize.setText(noticeFile.size);
        return rowView;
    }

    private static class ViewHolder{
        @ViewInject(R.id.item_icType)
        ImageView item_icType;

        @ViewInject(R.id.item_txtName)
        TextView item_txtName;

        @ViewInject(R.id.item_txtSize)
        TextView item_txtSize;
    }
}
