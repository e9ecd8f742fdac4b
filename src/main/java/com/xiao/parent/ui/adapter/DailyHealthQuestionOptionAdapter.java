/*
 * Draws the option rows of one daily health question. It picks the icon and text colour from three
 * inputs: whether the question is editable (canClick), whether it is single choice (qsType "0") or
 * multiple choice (anything else), and each item's check flag. The last row hides its bottom
 * divider. The owning list adapter builds a new instance per bind and calls notifyDataSetChanged
 * after a tap.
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
import com.xiao.parent.ui.bean.MoralityQuestionListDefault;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DailyHealthQuestionOptionAdapter extends MyBaseAdapter {
    private Context context;
    private List<MoralityQuestionListDefault.QuestionItems> list;
    /**
     * When false, every row uses the grey icon set and the grey text colour regardless of type.
     */
    private boolean canClick;
    /**
     * Only "0" is treated as single choice; any other value, including null, takes the
     * multiple-choice icons.
     */
    private String qsType;

    public DailyHealthQuestionOptionAdapter(Context context, List<MoralityQuestionListDefault.QuestionItems> list,boolean canClick,String qsType) {
        super(context, list);
        this.list = list;
        this.context = context;
        this.canClick=canClick;
        this.qsType=qsType;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_option_daily_health_question, viewGroup, false);
            x.view().inject(vh, view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        MoralityQuestionListDefault.QuestionItems questionItems = list.get(i);
        // A null item leaves a recycled view showing its previous content.
        if (questionItems != null) {
            vh.tvOptionName.setText(questionItems.getOption() + "." + questionItems.getTxt());
            if(canClick){
                // When editable, checked rows use the blue text colour and the type-specific
                // selected icon, and unchecked rows share one unselected icon with the grey text
                // colour.
                if(TextUtils.equals(qsType,"0")){//单选
                    if(questionItems.isCheck()){
                        vh.ivState.setBackgroundResource(R.drawable.icon_question_sel_single_yes);
                        vh.tvOptionName.setTextColor(context.getResources().getColor(R.color.color_258df4));
                    }else{
                        vh.ivState.setBackgroundResource(R.drawable.icon_question_sel_no);
                        vh.tvOptionName.setTextColor(context.getResources().getColor(R.color.color_666666));
                    }
                }else{//多选
                    if(questionItems.isCheck()){
                        vh.ivState.setBackgroundResource(R.drawable.icon_question_sel_multi_yes);
                        vh.tvOptionName.setTextColor(context.getResources().getColor(R.color.color_258df4));
                    }else{
                        vh.ivState.setBackgroundResource(R.drawable.icon_question_sel_no);
                        vh.tvOptionName.setTextColor(context.getResources().getColor(R.color.color_666666));
                    }
                }
            }else{
                // In read-only mode the text colour is set once for all rows, and only the icon
                // still shows the checked state.
                vh.tvOptionName.setTextColor(context.getResources().getColor(R.color.color_999999));
                if(TextUtils.equals(qsType,"0")) {//单选
                    if(questionItems.isCheck()){
                        vh.ivState.setBackgroundResource(R.drawable.icon_question_sel_single_yes_gray);
                    }else{
                        vh.ivState.setBackgroundResource(R.drawable.icon_question_sel_no_gray);
                    }
                }else{//多选
                    if(questionItems.isCheck()){
                        vh.ivState.setBackgroundResource(R.drawable.icon_question_sel_multi_yes_gray);
                    }else{
                        vh.ivState.setBackgroundResource(R.drawable.icon_question_sel_no_gray);
                    }
                }
            }

            // With three options, positions 0 and 1 show the divider and position 2 hides it. A
            // single option hides it at position 0.
            if(i==list.size()-1){//最后一个
                vh.lineBottom.setVisibility(View.GONE);
            }else{
                vh.lineBottom.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvOptionName)
        TextView tvOptionName;
        @ViewInject(R.id.ivState)
        ImageView ivState;
        @ViewInject(R.id.lineBottom)
        View lineBottom;
    }
}
