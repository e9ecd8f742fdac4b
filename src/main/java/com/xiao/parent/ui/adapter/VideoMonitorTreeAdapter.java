/*
 * Renders one row of an organisation tree for video monitoring, on a base tree adapter that
 * supplies the node, inflater and expansion handling. Each row shows an arrow when the node has an
 * icon, the node's name and its monitor count in brackets. A go-back control posts the node's org
 * code and long name over the event bus, then closes the hosting activity.
 */
package com.xiao.parent.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseTreeAdapter;
import com.xiao.parent.ui.bean.VideoMonitorNode;
import com.xiao.parent.utils.EventBusUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 视频监控，树形结构适配器
 */
public class VideoMonitorTreeAdapter<T> extends BaseTreeAdapter<T> {

    public VideoMonitorTreeAdapter(ListView mTree, Context context, List<T> datas,
                                   int defaultExpandLevel, boolean isClearLastItemAnim)
            throws IllegalArgumentException, IllegalAccessException {
        // All arguments, including the default expansion level, pass straight to the base tree
        // adapter, and its declared exceptions propagate unchanged.
        super(mTree, context, datas, defaultExpandLevel, isClearLastItemAnim);
    }

    @Override
    public View getConvertView(final VideoMonitorNode node, int position, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null){
            holder=new ViewHolder();
            view=mInflater.inflate(R.layout.item_list_monitor_org,viewGroup,false);
            x.view().inject(holder,view);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }
        // An icon of -1 makes the arrow invisible but keeps its space, so names in rows with and
        // without arrows stay aligned.
        if (node.getIcon()==-1){
            holder.item_icArrow.setVisibility(View.INVISIBLE);
        }else {
            holder. item_icArrow.setVisibility(View.VISIBLE);
            holder.item_icArrow.setImageResource(node.getIcon());
        }
        holder.item_txtName.setText(node.getName());
        holder.item_txtCount.setText("("+node.getMonitorCount()+")");
        // The posted array holds the org code first and the long name second. Closing casts the
        // parent's context to Activity, so the list must be shown inside an activity.
        holder.item_txtGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //向视频监控传递参数
                EventBusUtil.postToMonitorPoint(new String[]{node.getOrgCode(),node.getLongName()});
                ((Activity)viewGroup.getContext()).finish();
            }
        });
        return view;
    }

    private static class ViewHolder{

        @ViewInject(R.id.item_icArrow)
        ImageView item_icArrow;

        @ViewInject(R.id.item_txtCount)
        TextView item_txtCount;


        @ViewInject(R.id.item_txtName)
        TextView item_txtName;

        @ViewInject(R.id.item_txtGoBack)
        TextView item_txtGoBack;
    }

}
