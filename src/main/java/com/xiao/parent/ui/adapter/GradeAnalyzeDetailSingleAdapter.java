/*
 * Lists the student's results as numbered rows of name and grade, read from the list given to the
 * constructor. Row views are inflated once, and their xUtils-injected holder is reused through the
 * view tag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ResultListJsonBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GradeAnalyzeDetailSingleAdapter extends MyBaseAdapter {

    private List<ResultListJsonBean> list;
    private CommonClickOneViewListener clickOneViewListener;

    public GradeAnalyzeDetailSingleAdapter(Context context, List<ResultListJsonBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        ViewHolder holder = null;
        // Only a fresh view needs inflating and injection, since a recycled one already carries
        // its holder as the tag.
        if (arg1 == null) {
            holder = new ViewHolder();
            arg1 = layoutInflater.inflate(R.layout.item_grade_analyze_detail_single, arg2, false);
            x.view().inject(holder, arg1);
            arg1.setTag(holder);
        } else {
            holder = (ViewHolder) arg1.getTag();
        }

        ResultListJsonBean item = list.get(position);
        // The addition runs before the string concatenation, so position 0 shows "1", not "01",
        // and numbering is one-based.
        CommonUtil.setTvContent(holder.tvNum, position + 1 + "");
        CommonUtil.setTvContent(holder.tvName, item.getResultName());
        CommonUtil.setTvContent(holder.tvGrade, item.getGrade());

        return arg1;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvNum)
        TextView tvNum;
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvGrade)
        TextView tvGrade;
    }
}
