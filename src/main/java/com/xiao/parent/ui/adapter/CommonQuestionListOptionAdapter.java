/*
 * Renders a list of question options, each row showing a check icon and the text "option.txt".
 * Rows are recycled through a ViewHolder stored in the view tag, and the xUtils injection fills
 * the holder's annotated fields once per inflated view.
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

public class CommonQuestionListOptionAdapter extends MyBaseAdapter {
    private Context context;
    private List<MoralityQuestionListDefault.QuestionItems> list;

    public CommonQuestionListOptionAdapter(Context context, List<MoralityQuestionListDefault.QuestionItems> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_list_morality_question_detail, viewGroup, false);
            x.view().inject(vh, view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        MoralityQuestionListDefault.QuestionItems questionItems = list.get(i);
        // The icon is set on both branches so a recycled row never keeps the previous item's
        // checked state.
        if(questionItems.isCheck()){
            vh.item_chk.setBackgroundResource(R.drawable.icon_question_sel_yes);
        } else{
            vh.item_chk.setBackgroundResource(R.drawable.icon_question_sel_no);
        }

        // Joins the option letter and text with a dot, e.g. option "A" and text "Yes" give
        // "A.Yes".
        vh.item_txt.setText(questionItems.getOption()+"."+questionItems.getTxt());
        return view;
    }

    private static class ViewHolder {
        @ViewInject(R.id.item_chk)
        private ImageView item_chk;
        @ViewInject(R.id.item_txt)
        private TextView item_txt;
    }
}
