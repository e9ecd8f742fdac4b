/*
 * Lists history entries by name as single-choice rows. An entry whose check flag is set gets a
 * blue tick and a highlight text colour, and every other entry gets a plain colour with no tick.
 * The adapter only reflects the beans' check flags, so whatever changes the selection must update
 * those flags and refresh the list.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.HistoryMoralBlueCheck;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChooseHistoryMoralBlueCheckAdapter extends MyBaseAdapter {

    private List<HistoryMoralBlueCheck> mList;

    private Context context;

    public ChooseHistoryMoralBlueCheckAdapter(Context context, List<HistoryMoralBlueCheck> list) {
        super(context, list);
        this.mList = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_chooose_class_blue_check, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        HistoryMoralBlueCheck bean = mList.get(position);
        // A null entry leaves the row exactly as recycling delivered it.
        if(null != bean){
            holder.tvClass.setText(bean.getHistoryName());
            // Each branch sets both the tick and the colour, so a recycled row does not keep the
            // previous entry's look. INVISIBLE keeps the tick's space reserved, so the text does
            // not shift when the selection moves.
            if(bean.isCheck()){
                holder.ivBlueCheck.setVisibility(View.VISIBLE);
                holder.tvClass.setTextColor(context.getResources().getColor(R.color.color_choose_check_type));
            }else{
                holder.tvClass.setTextColor(context.getResources().getColor(R.color.color_thin_black1));
                holder.ivBlueCheck.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvClass)
        TextView tvClass;
        @ViewInject(R.id.ivBlueCheck)
        ImageView ivBlueCheck;
    }
}
