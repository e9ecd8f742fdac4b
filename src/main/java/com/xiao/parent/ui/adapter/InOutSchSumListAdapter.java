/*
 * Groups are status summary beans showing a name, a count with 次, and an arrow that follows the
 * expanded state. Children are that status's recordList entries showing the time type, check time,
 * direction and an optional photo. The photo thumbnail opens a preview screen, which is why the
 * context is kept.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.InOutSchSumListBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ImageLoaderUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 考勤统计：每个状态一组（名称和次数），展开为该状态的每条考勤
 */
public class InOutSchSumListAdapter extends BaseExpandableListAdapter {

    /**
     * Used by the photo click listener to start the preview screen.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<InOutSchSumListBean> list;

    public InOutSchSumListAdapter(Context context, List<InOutSchSumListBean> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<InOutSchSumListBean.InOutSchSumListChildBean> recordList = list.get(groupPosition).getRecordList();
        // A status with a null recordList has no rows under it when expanded.
        return recordList == null ? 0 : recordList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getRecordList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Record rows are selectable, so child-click listeners receive taps as well as the photo's
        // own click.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_in_out_sch_sum_group, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        InOutSchSumListBean bean = list.get(groupPosition);
        CommonUtil.setTvContent(holder.tvStatusName, bean.getStatusName());
        // The count is followed by 次; for example, a count of 3 reads 3次.
        CommonUtil.setTvContent(holder.tvNum, bean.getNum() + "次");
        // The arrow is chosen on every bind from isExpanded, because a recycled group view may
        // come from a group in the opposite state.
        holder.ivArrow.setBackgroundResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_in_out_sch_sum_child, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // final so the anonymous click listener can capture it. Each bind installs a new listener
        // bound to this row's bean, so a recycled view never opens the previous record's photo.
        final InOutSchSumListBean.InOutSchSumListChildBean bean = list.get(groupPosition).getRecordList().get(childPosition);
        CommonUtil.setTvContent(holder.tvTimeType, bean.getTimeTypeName());
        CommonUtil.setTvContent(holder.tvTime, bean.getCheckTime());
        //出入校园标志（1=进校；-1=出校；9=未知）
        if (TextUtils.equals(bean.getCheckDirection(), "1")) {
            holder.tvInOrOut.setText("进校");
        } else if (TextUtils.equals(bean.getCheckDirection(), "-1")) {
            holder.tvInOrOut.setText("出校");
        } else {
            holder.tvInOrOut.setText("");
        }
        // A URL shows the thumbnail and attaches the preview listener. Otherwise the image is GONE
        // and the row shrinks. The thumbnail loads from getUrl, but the preview gets a one-item
        // array built from getRealUrl, starting at index 0.
        if (!TextUtils.isEmpty(bean.getUrl())) {
            holder.ivImg.setVisibility(View.VISIBLE);
            ImageLoaderUtil.newInstance().normalDisplayCornerForOss(bean.getUrl(), holder.ivImg, R.drawable.default_image);
            holder.ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.toPreviewPicActivityForOss(context, new String[]{bean.getRealUrl()}, 0);
                }
            });
        } else {
            holder.ivImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class GroupHolder {
        @ViewInject(R.id.tvStatusName)
        TextView tvStatusName;
        @ViewInject(R.id.tvNum)
        TextView tvNum;
        @ViewInject(R.id.ivArrow)
        ImageView ivArrow;
    }

    private static class ChildHolder {
        @ViewInject(R.id.tvTimeType)
        TextView tvTimeType;
        @ViewInject(R.id.tvTime)
        TextView tvTime;
        @ViewInject(R.id.tvInOrOut)
        TextView tvInOrOut;
        @ViewInject(R.id.ivImg)
        ImageView ivImg;
    }
}
