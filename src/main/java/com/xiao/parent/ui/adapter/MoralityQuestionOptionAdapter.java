/*
 * Renders each answer option of a question as one list row, with a selected or unselected icon
 * taken from the option's check flag and a label built from its option letter and text. Rows reuse
 * views through an xUtils-injected holder kept in the view tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.MoralityQuestionListDefault;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 道德课程适配器
 */
public class MoralityQuestionOptionAdapter extends MyBaseAdapter {

    private List<MoralityQuestionListDefault.QuestionItems> list;
    private Context context;

    public MoralityQuestionOptionAdapter(Context context,
                                         List<MoralityQuestionListDefault.QuestionItems> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // layoutInflater is inherited from MyBaseAdapter, which also receives the same list
            // through super.
            convertView = layoutInflater.inflate(
                    R.layout.item_list_morality_question, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MoralityQuestionListDefault.QuestionItems data = list.get(position);
        // Both branches set the icon, so a recycled row never keeps the previous option's state.
        if (data.isCheck()) {
            holder.item_chk
                    .setBackgroundResource(R.drawable.icon_question_sel_yes);
        } else {
            holder.item_chk
                    .setBackgroundResource(R.drawable.icon_question_sel_no);
        }
        // The label joins option and text with a dot, e.g. option "B" and text "No" give "B.No".
        holder.item_txt.setText(data.getOption() + "." + data.getTxt());

        return convertView;
    }

    private static class ViewHolder {

        @ViewInject(R.id.item_txt)
        TextView item_txt;

        @ViewInject(R.id.item_chk)
        ImageView item_chk;

    }

}
