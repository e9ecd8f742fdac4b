/*
 * Binds leave requests into list rows with teacher, cause, date and the approval text. The state
 * text is colored by the approve code. Each holder records the state view's original colors when
 * its row is inflated, so a recycled row that gets an unmapped code is set back to the layout
 * color rather than keeping the last record's color.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.LeaveBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:请假adapter
 */
public class HomeLeaveAdapter extends MyBaseAdapter{

    private List<LeaveBean> list;
    private Context context;

    public HomeLeaveAdapter(Context context, List<LeaveBean> datas) {
        super(context, datas);
        this.list = datas;
        this.context = context;
    }

    @Override
    public View getView(int i, View rowView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(rowView == null){
            holder = new ViewHolder();
            // With a null parent the root's XML layout params are ignored.
            rowView = layoutInflater.inflate(R.layout.item_main_leavelist,null);
            x.view().inject(holder,rowView);
            // This must run right after injection, before any bind calls setTextColor, or the
            // stored colors would be a previous state's color instead of the XML default.
            holder.defaultStateColors = holder.item_tvState.getTextColors();
            rowView.setTag(holder);
        }else{
            holder = (ViewHolder) rowView.getTag();
        }
        LeaveBean leaveBean = list.get(i);
        holder.item_tvName.setText(leaveBean.teacherName);
        holder.item_tvCause.setText(leaveBean.cause);
        holder.item_tvTime.setText(leaveBean.leaveDate);
        holder.item_tvState.setText(leaveBean.approveStatus);

        // text color by approval state; -1 restores the layout's default color
        int stateColor = -1;
        String approve = leaveBean.approve;
        if (!TextUtils.isEmpty(approve)) {
            // "1" maps to thin black, "2" and "4" to green, and "3" to red; anything else,
            // including empty, keeps -1.
            if (approve.equals("1")) {
                stateColor = R.color.color_thin_black2;
            } else if (approve.equals("2") || approve.equals("4")) {
                stateColor = R.color.color_read_green;
            } else if (approve.equals("3")) {
                stateColor = R.color.color_red;
            }
        }
        // stateColor holds a color resource id, so getColor turns it into an actual color. For
        // example, approve "3" gives color_red.
        if (stateColor != -1) {
            holder.item_tvState.setTextColor(context.getResources().getColor(stateColor));
        } else {
            holder.item_tvState.setTextColor(holder.defaultStateColors);
        }
        return rowView;
    }

    private static class ViewHolder{
        @ViewInject(R.id.item_tvName)
        TextView item_tvName;

        @ViewInject(R.id.item_tvCause)
        TextView item_tvCause;

        @ViewInject(R.id.item_tvTime)
        TextView item_tvTime;

        @ViewInject(R.id.item_tvState)
        TextView item_tvState;

        /**
         * Set once per inflated row and reused on every later bind of that row.
         */
        ColorStateList defaultStateColors;
    }
}
