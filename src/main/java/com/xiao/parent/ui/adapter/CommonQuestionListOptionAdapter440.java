/*
 * Renders QualityQuestionItems440 options as rows with a check icon and "option.txt" label. It
 * reuses the morality question row layout, and it recycles rows through a tag-held ViewHolder
 * filled by xUtils injection. The class is package-private, so only code in this package can
 * create it.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.QualityQuestionItems440;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

class CommonQuestionListOptionAdapter440 extends MyBaseAdapter {
    private Context context;
    private List<QualityQuestionItems440> list;

    public CommonQuestionListOptionAdapter440(Context context, List<QualityQuestionItems440> list) {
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

        QualityQuestionItems440 questionItems = list.get(i);
        // Both icon states are assigned explicitly because recycled rows keep whatever background
        // they last had.
        if(questionItems.isCheck()){
            vh.item_chk.setBackgroundResource(R.drawable.icon_question_sel_yes);
        } else{
            vh.item_chk.setBackgroundResource(R.drawable.icon_question_sel_no);
        }

        // Produces labels such as "B.No" from option "B" and text "No".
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
