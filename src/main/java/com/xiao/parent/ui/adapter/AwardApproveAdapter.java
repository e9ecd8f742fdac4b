/*
 * Lists reward-and-penalty approval items for the student side. Each row shows the title, message,
 * creation date and approval-status text of one AwardApproveBean. The label image alternates
 * between two drawables by row position, and the status text is coloured by the bean's approve
 * code.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.AwardApproveBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 学生端的奖惩审批列表adapter */
public class AwardApproveAdapter extends MyBaseAdapter {

    private Context context;
    private List<AwardApproveBean> list;

    public AwardApproveAdapter(Context context, List<AwardApproveBean> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_stu_award_approve, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AwardApproveBean bean = list.get(position);
        // For a null entry nothing is bound, so a recycled row keeps whatever the previous item
        // set.
        if (bean != null) {
            CommonUtil.setTvContent(holder.tvFirstTitle, bean.getTitles());//标题
            CommonUtil.setTvContent(holder.tvSecondTitle, bean.getMsg());//内容
            CommonUtil.setTvContent(holder.tvTime, bean.getCreateDate());//时间
            CommonUtil.setTvContent(holder.tv_status, bean.getApproveStatus());//审批状态

            //中间条颜色
            if (position % 2 == 0) {
                holder.ivLabel.setBackgroundResource(R.drawable.icon_award_home_label1);
            } else {
                holder.ivLabel.setBackgroundResource(R.drawable.icon_award_home_label2);
            }

            //审批状态颜色
            //0待审批 1通过 2驳回
            int color = -1;
            String flag = bean.getApprove();
            if (flag.equals("0")) {
                color = R.color.color_thin_gray999;
            } else if (flag.equals("1")) {
                color = R.color.color_read_green;
            } else if (flag.equals("2")) {
                color = R.color.color_red;
            }
            if (color != -1) {
                // getColor takes the colour resource id picked above and resolves it to the actual
                // colour value.
                holder.tv_status.setTextColor(context.getResources().getColor(color));
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.ivLabel)
        private ImageView ivLabel;

        @ViewInject(R.id.tvFirstTitle)
        private TextView tvFirstTitle;

        @ViewInject(R.id.tvSecondTitle)
        private TextView tvSecondTitle;

        @ViewInject(R.id.tvTime)
        private TextView tvTime;

        @ViewInject(R.id.tv_status)
        private TextView tv_status;
    }
}
