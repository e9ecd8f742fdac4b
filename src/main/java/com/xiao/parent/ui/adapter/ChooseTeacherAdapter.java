/*
 * Lists teachers by name, each with a checkbox image that shows the bean's check flag as a
 * selected or unselected grey box. Selection itself is held in the beans, so the screen using this
 * adapter flips isCheck and refreshes to redraw.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.LeaveBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseTeacherAdapter  extends MyBaseAdapter {
    private List<LeaveBean.ChooseTeacher> list;

    private Context context;

    public ChooseTeacherAdapter(Context context, List<LeaveBean.ChooseTeacher> list){
        super(context, list);
        this.list = list;
        this.context = context;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_common_simple_select,null);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final LeaveBean.ChooseTeacher bean = list.get(position);
        holder.item_tvName.setText(bean.teacherName);
        // Both states set the background explicitly, so a recycled row cannot carry the previous
        // teacher's checkbox image.
        if(bean.isCheck()){
            holder.item_ivFlag.setBackgroundResource(R.drawable.img_cb_selected);
        }else{
            holder.item_ivFlag.setBackgroundResource(R.drawable.img_cb_unselected_gray);
        }
        return convertView;
    }
    private static class ViewHolder{
        @ViewInject(R.id.item_tvName)
        TextView item_tvName;
        @ViewInject(R.id.item_ivFlag)
        ImageView item_ivFlag;
    }
}
