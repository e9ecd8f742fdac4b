/*
 * Lists the options of one question on an evaluation card, one row per CardEvaluateOption, each
 * with a check icon and the option name. Rows are inflated and injected only when no view is
 * recycled. The adapter reads isCheck but never changes it, so a new choice shows only after the
 * items are updated and the list is redrawn.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.CardEvaluateOption;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 素质评价 卡 - 题目选项适配器
 */
public class QualityQuestionCardOptionAdapter extends MyBaseAdapter {

    private Context context;

    private List<CardEvaluateOption> list;

    public QualityQuestionCardOptionAdapter(Context context, List<CardEvaluateOption> list) {
        super(context,list);

        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.item_option_assess_question, null);

            x.view().inject(holder, convertView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon and the text are both set on every call, so a recycled row never keeps the
        // checked state of its previous position.
        CardEvaluateOption item = list.get(position);

        // A checked option gets icon_question_sel_yes and any other option gets
        // icon_question_sel_no, applied as the background.
        if (item.isCheck()) {
            holder.item_chk.setBackgroundResource(R.drawable.icon_question_sel_yes);
        } else {
            holder.item_chk.setBackgroundResource(R.drawable.icon_question_sel_no);
        }

        holder.item_txt.setText(item.getName());

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_txt)
        TextView item_txt;
        @ViewInject(R.id.item_chk)
        ImageView item_chk;
    }
}
