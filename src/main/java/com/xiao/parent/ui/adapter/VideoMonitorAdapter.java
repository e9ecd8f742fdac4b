/*
 * Lists video monitoring points, each row showing the point's name, an opening-time text and an
 * icon that is coloured only when the point is both online and open. Rows are recycled through an
 * injected holder and rebound from the shared list at each position.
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
import com.xiao.parent.ui.bean.VideoMonitorBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 视频监控点列表适配器
 */
public class VideoMonitorAdapter extends MyBaseAdapter {

    private Context context;

    private List<VideoMonitorBean> list;

    public VideoMonitorAdapter(Context context, List<VideoMonitorBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View view,ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            holder=new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_list_monitor_point, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }
        VideoMonitorBean bean = list.get(position);
        holder.tvName.setText(bean.monitorName);
        // Only isOnline exactly "1" together with getOpen() exactly "yes" gives the coloured icon.
        // TextUtils.equals treats a null as unequal, so missing values fall to the grey icon.
        if (TextUtils.equals("1",bean.isOnline) && TextUtils.equals("yes",bean.getOpen())){
            holder.itemIcon.setBackgroundResource(R.drawable.icon_home_vidio);
        }else {
            holder.itemIcon.setBackgroundResource(R.drawable.icon_home_vidio_gray);
        }
        // The opening time is written on every bind, so a recycled row does not keep the previous
        // point's time.
        CommonUtil.setTvContent(holder.tvTime,bean.getOpenTime());
        return view;
    }


    private static class ViewHolder {
        @ViewInject(R.id.itemIcon)
        ImageView itemIcon;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvTime)
        TextView tvTime;
    }
}
