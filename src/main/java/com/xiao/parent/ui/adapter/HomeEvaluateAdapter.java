/*
 * Binds teacher evaluations into list rows showing rank, date and remark, plus a red dot when the
 * evaluation has replies. Row views are injected once into a holder by xUtils and reused through
 * the view tag.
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
import com.xiao.parent.ui.bean.EvaluateBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:评语adapter
 */
public class HomeEvaluateAdapter extends MyBaseAdapter{

    private List<EvaluateBean> list;
    private Context context;

    public HomeEvaluateAdapter(Context context, List<EvaluateBean> datas) {
        super(context, datas);
        this.list = datas;
        this.context = context;
    }

    @Override
    public View getView(int i, View rowView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(rowView == null){
            holder = new ViewHolder();
            // With a null parent the inflated root's XML layout params are not applied.
            rowView = layoutInflater.inflate(R.layout.item_list_teacherevaluate,null);
            x.view().inject(holder,rowView);
            rowView.setTag(holder);
        }else{
            holder = (ViewHolder) rowView.getTag();
        }
        EvaluateBean evaluateBean = list.get(i);
        holder.item_tvName.setText(evaluateBean.evaluateRank);
        holder.item_tvDate.setText(evaluateBean.createDate);
        holder.item_tvContent.setText(evaluateBean.remark);
        String replayNum = evaluateBean.replayNum;
        // Short-circuiting means parseInt only runs on non-empty text: "3" shows the dot, and "0"
        // or empty hides it. Non-numeric text such as "abc" throws NumberFormatException from
        // parseInt.
        if (!TextUtils.isEmpty(replayNum) && Integer.parseInt(replayNum) > 0) {
            holder.iv_redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.iv_redPoint.setVisibility(View.GONE);
        }
        return rowView;
    }

    /**
     * The holder fields are filled by x.view().inject using the listed ids.
     */
    private static class ViewHolder{
        @ViewInject(R.id.item_tvName)
        TextView item_tvName;

        @ViewInject(R.id.item_tvDate)
        TextView item_tvDate;

        @ViewInject(R.id.item_tvContent)
        TextView item_tvContent;

        @ViewInject(R.id.iv_redPoint)
        ImageView iv_redPoint;
    }
}
