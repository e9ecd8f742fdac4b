/*
 * Lists one student's physical health results, one row per PhysicalHealthForOneStuItemList entry.
 * A row is inflated and its five text views are injected by xUtils only when no view is recycled,
 * and the holder rides in the view's tag. Each call then writes the entry's name, score, grade,
 * plus score and result through CommonUtil.setTvContent.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.PhysicalHealthForOneStuItemList;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhyHealthForOneStuItemAdapter extends MyBaseAdapter {

    private Context context;

    private List<PhysicalHealthForOneStuItemList> mList;

    public PhyHealthForOneStuItemAdapter(Context context, List<PhysicalHealthForOneStuItemList> mList) {
        super(context, mList);

        this.mList = mList;

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();

            // Inflating against parent without attaching lets the row's layout parameters resolve
            // for the list, while the list itself attaches the row.
            convertView = layoutInflater.inflate(R.layout.item_phy_health_stu_item, parent, false);

            x.view().inject(holder, convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All five fields are rewritten on every call, so a recycled row carries nothing over from
        // the position it showed before.
        PhysicalHealthForOneStuItemList item = mList.get(position);

        CommonUtil.setTvContent(holder.tvName,item.getName());
        CommonUtil.setTvContent(holder.tvScore,item.getScore());
        CommonUtil.setTvContent(holder.tvScoreGrade,item.getScoreGrade());
        CommonUtil.setTvContent(holder.tvPlusScore,item.getPlusScore());
        CommonUtil.setTvContent(holder.tvScoreResult,item.getScoreResult());

        return convertView;
    }

    private static class ViewHolder {

        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvScore)
        TextView tvScore;
        @ViewInject(R.id.tvScoreGrade)
        TextView tvScoreGrade;
        @ViewInject(R.id.tvPlusScore)
        TextView tvPlusScore;
        @ViewInject(R.id.tvScoreResult)
        TextView tvScoreResult;
    }
}
