/*
 * Shows one grid cell per question, labelled with its index and coloured blue once the question
 * has both a result and a score, gray otherwise. Tapping a cell posts that question's index minus
 * one through EventBusUtil.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.CustomMoralitySubmitChild;
import com.xiao.parent.utils.EventBusUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 道德课程适配器
 */
public class MoralitySubmitAdapter extends MyBaseAdapter {

    private List<CustomMoralitySubmitChild> mList;
    private Context context;

    public MoralitySubmitAdapter(Context context,
                                 List<CustomMoralitySubmitChild> list) {
        super(context, list);
        this.mList = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.item_grid_morality_submit, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomMoralitySubmitChild child = mList.get(position);
        // Appending "" turns the numeric index into text for the label.
        holder.item_txt.setText(child.getIndex() + "");
        // A question counts as answered only when both fields are non-empty; if either is missing
        // the cell stays gray.
        if (!TextUtils.isEmpty(child.getResult()) && !TextUtils.isEmpty(child.getStatsNum())) {
            holder.item_txt.setTextColor(context.getResources().getColor(R.color.thin_text_blue));
        } else {
            holder.item_txt.setTextColor(context.getResources().getColor(R.color.color_thin_gray999));
        }
        // The listener looks the entry up in mList at click time by the captured position and
        // posts its index minus one, e.g. question 4 posts 3.
        holder.item_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBusUtil.postToAssessQuestionSetCurrentItem(mList.get(position).getIndex() - 1);
            }
        });


        return convertView;
    }

    private static class ViewHolder {

        @ViewInject(R.id.item_txt)
        TextView item_txt;

    }

}
