/*
 * Binds each growth-branch bean into a row showing its name, energy and percentage. The percentage
 * appears both as text and as a progress bar. An empty percentage counts as "0", and a value that
 * cannot be parsed leaves the bar at 0 while the text is shown unchanged.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ModuleMoralEduMainGroupListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 德育主页成长枝干列表：名称、所得能量和占比
 */
public class ModuleMoralEduMainAdapter extends MyBaseAdapter {

    /**
     * Same list reference passed to super; getView reads typed beans from it by position.
     */
    private List<ModuleMoralEduMainGroupListBean> mList;

    public ModuleMoralEduMainAdapter(Context context, List<ModuleMoralEduMainGroupListBean> list) {
        super(context, list);
        this.mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_moraledu_main_trunk, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModuleMoralEduMainGroupListBean bean = mList.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvScore.setText(bean.getEnergy());
        // An empty or null percentage is shown as 0% rather than a bare %.
        String pecent = TextUtils.isEmpty(bean.getPecent()) ? "0" : bean.getPecent();
        holder.tvNum.setText(pecent + "%");
        try {
            // Parsed as a double and then truncated, so "66.7" fills the bar to 66. Text such as
            // "abc" is shown as abc% while the bar is set to 0.
            holder.progressbar.setProgress((int) Double.parseDouble(pecent));
        } catch (NumberFormatException e) {
            holder.progressbar.setProgress(0);
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvName)
        TextView tvName;
        @ViewInject(R.id.tvScore)
        TextView tvScore;
        @ViewInject(R.id.tvNum)
        TextView tvNum;
        @ViewInject(R.id.progressbar)
        ProgressBar progressbar;
    }
}
