/*
 * Lists reward-and-penalty themes. Each row shows a group title, a theme name, and point labels
 * for the student, the class, or both. The adapter itself is the click listener for every row's
 * delete icon: it stores the row position in the icon's tag and hands the clicked view to the
 * DelThemeListener supplied at construction. The owner then reads the position from that tag.
 * Which point labels appear depends on objectType.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.AwardTheme;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 奖惩主题adapter */
public class AwardThemeAdapter extends MyBaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Picks the score labels in getView: "1" shows class only, "2" shows student only, and "3"
     * shows both. It starts as "2" and no method in this class assigns it, so the student labels
     * are the ones shown.
     */
    private String objectType = "2";
    private List<AwardTheme.AwardThemeChild> mList;
    private AwardThemeAdapter.DelThemeListener listener;

    public AwardThemeAdapter(Context context, List<AwardTheme.AwardThemeChild> list,
                             DelThemeListener listener) {
        super(context, list);
        this.listener = listener;
        this.mList = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_list_award_theme, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AwardTheme.AwardThemeChild bean = mList.get(position);
        if (bean != null) {
            //标题
            holder.tvGroupName.setText(bean.getGroupName());
            // Custom themes appear as a blue heading with the score row hidden. Preset themes
            // appear as a dark title with the score row visible.
            if (bean.isDefine()) {
                //自定义蓝色大标题
                holder.tvGroupName.setTextColor(context.getResources().getColor(R.color.color_258df4));
                //隐藏下面的得分
                holder.lLayoutScore.setVisibility(View.GONE);
            } else {
                //系统预设黑色小标题
                holder.tvGroupName.setTextColor(context.getResources().getColor(R.color.color_333333));
                //显示下面的得分
                holder.lLayoutScore.setVisibility(View.VISIBLE);
            }

            //自定义标题名称
            holder.tvChildName.setText(bean.getName());

            //根据这个对象类型
            if (objectType.equals("1")) {
                //班级
                holder.tvLabelClass.setVisibility(View.VISIBLE);
                // Each branch sets all four views, because a recycled row may still carry
                // visibility from an earlier bind. A value outside "1" to "3" leaves the views as
                // they were.
                holder.tvClassMark.setVisibility(View.VISIBLE);
                holder.tvLabelStu.setVisibility(View.GONE);
                holder.tvStuMark.setVisibility(View.GONE);
            } else if (objectType.equals("2")) {
                //学生
                holder.tvLabelClass.setVisibility(View.GONE);
                holder.tvClassMark.setVisibility(View.GONE);
                holder.tvLabelStu.setVisibility(View.VISIBLE);
                holder.tvStuMark.setVisibility(View.VISIBLE);
            } else if (objectType.equals("3")) {
                //班级和学生
                holder.tvLabelClass.setVisibility(View.VISIBLE);
                holder.tvClassMark.setVisibility(View.VISIBLE);
                holder.tvLabelStu.setVisibility(View.VISIBLE);
                holder.tvStuMark.setVisibility(View.VISIBLE);
            }

            // 学生加减分数
            holder.tvStuMark.setText("加" + bean.getMark() + "分");

            // 所在班级加减分数
            holder.tvClassMark.setText("加" + bean.getClassMark() + "分");

            // 删除
            holder.ivDel.setOnClickListener(this);
            holder.ivDel.setTag(position);
        }

        // 删除
        holder.ivDel.setOnClickListener(this);
        holder.ivDel.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only the view is passed on. The listener gets the row position from view.getTag(), which
        // holds an Integer set in getView.
        listener.delTheme(view);
    }

    private static class ViewHolder {
        @ViewInject(R.id.tvGroupName)
        private TextView tvGroupName;//奖惩主题分组

        @ViewInject(R.id.tvChildName)
        private TextView tvChildName;//奖惩主题说明

        @ViewInject(R.id.item_Del)
        private ImageView ivDel;

        @ViewInject(R.id.tvLabelClass)
        private TextView tvLabelClass;

        @ViewInject(R.id.tvClassMark)
        private TextView tvClassMark;

        @ViewInject(R.id.tvLabelStu)
        private TextView tvLabelStu;

        @ViewInject(R.id.tvStuMark)
        private TextView tvStuMark;

        @ViewInject(R.id.lLayoutScore)
        private LinearLayout lLayoutScore;
    }

    // 删除奖惩主题
    public interface DelThemeListener {
        /**
         * Implemented by the list's owner to remove the theme whose position is stored in the
         * clicked view's tag.
         */
        void delTheme(View view);
    }

}
