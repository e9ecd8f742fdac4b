/*
 * Builds an expandable list of questionnaire results: each group row shows a category name, and
 * each child row shows one numbered question with its answer options, a star score, an optional
 * remark and an optional picture. Groups come straight from the constructor's list and children
 * from each group's getChildList(), so the count and getter methods all index the same nested
 * lists. Binding a child parses the question's option JSON, marks the options found in the
 * recorded result, and hands them to a nested option adapter. Views are recycled through
 * xUtils-injected holders kept in the view tag, so every bind sets each shown field again.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.MoralityQuestionListDefault;
import com.xiao.parent.ui.bean.MoralityQuestionListDefaultForIndex;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.MyListView;
import com.xiao.parent.view.StarBarNoTouch;

import java.util.List;

import org.json.JSONArray;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoralityQuestionDetailAdapter extends BaseExpandableListAdapter {


    private Context context;

    private LayoutInflater inflater;
    /**
     * Groups in display order; group positions index this list directly and child positions index
     * each group's getChildList().
     */
    private List<MoralityQuestionListDefaultForIndex> list;// Group数据集合

    public MoralityQuestionDetailAdapter(Context context, List<MoralityQuestionListDefaultForIndex> list) {

        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getChildList().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain child positions, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
                             ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_group_quesiton_detail, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A group row shows nothing but the category name.
        holder.txtCate.setText(list.get(groupPosition).getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        ViewHolder_Child child = null;
        if (view == null) {
            child = new ViewHolder_Child();
            view = inflater.inflate(R.layout.item_child_question_detail,
                    parent, false);
            x.view().inject(child, view);
            view.setTag(child);

        } else {
            child = (ViewHolder_Child) view.getTag();
        }

        final MoralityQuestionListDefaultForIndex.QuestionChildListForIndex item =
                list.get(groupPosition).getChildList().get(childPosition);
        if (item != null) {
            // The question text is prefixed with its index, e.g. index 3 and name "Q" show "3.Q".
            child.tvQuestion.setText(item.getIndex() + "." + item.getName());
            //解析选项的json数组
            String items = item.getItems();

            try {
                // The options arrive as a JSON array string; a parse error, a null result string
                // or any other exception in this block lands in the catch below.
                JSONArray array = new JSONArray(items);
                List<MoralityQuestionListDefault.QuestionItems> temp = GsonTool.jsonArray2List(array, MoralityQuestionListDefault.QuestionItems.class);
                String result = item.getResult();

                for (MoralityQuestionListDefault.QuestionItems question : temp) {
                    // Selection is a substring test on the raw result string: with result "AC",
                    // options "A" and "C" are checked and "B" is not.
                    if (result.contains(question.getOption())) {
                        question.setCheck(true);
                    }
                }

                // A new option adapter is built on every bind, so the nested list always holds
                // this question's options.
                CommonQuestionListOptionAdapter adapter = new CommonQuestionListOptionAdapter(context, temp);
                child.listview.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the adapter keeps a recycled row from still showing the options of the
                // question it displayed before.
                child.listview.setAdapter(null);
            }


            // Stars are shown only when a score is present: getAllStatsNum sets how many stars the
            // bar has and getStatsNum how many are marked, e.g. "5" and "3.5" give five stars with
            // 3.5 marked and the label "3.5".
            if (!TextUtils.isEmpty(item.getStatsNum())) {
                child.StarBar.setStarCount(Integer.parseInt(item.getAllStatsNum()));
                child.StarBar.setStarMark(Float.parseFloat(item.getStatsNum()));
                child.tvStarCount.setText(item.getStatsNum());
            } else {
                child.StarBar.setStarMark(0f);
                child.tvStarCount.setText("");
            }

            // The remark line takes no space when there is no evaluation text.
            if (!TextUtils.isEmpty(item.getEvaluate())) {
                child.tvRemark.setVisibility(View.VISIBLE);
                child.tvRemark.setText(item.getEvaluate());
            } else {
                child.tvRemark.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getUrl())) {
                child.ivPic.setVisibility(View.VISIBLE);
                ImageLoaderUtil.newInstance().normalLoadImageForOss(item.getUrl(), child.ivPic, R.drawable.img_default);
            } else {
                child.ivPic.setVisibility(View.GONE);
            }

            // A fresh listener on each bind captures the current item, and it re-checks the URL so
            // an empty URL never opens the preview.
            child.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(item.getUrl()))
                        CommonUtil.toPreviewPicActivityForOss(context, new String[]{item.getUrl()}, 0);
                }
            });
            // The outer line hides only when the row has neither picture nor remark, and the
            // middle line hides only when there is a picture but no remark; so a remark alone
            // shows both lines, and a picture alone shows just the outer line.
            if (TextUtils.isEmpty(item.getUrl()) && TextUtils.isEmpty(item.getEvaluate())) {
                child.lLayoutLine.setVisibility(View.GONE);
            } else {
                child.lLayoutLine.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(item.getUrl()) && TextUtils.isEmpty(item.getEvaluate())) {
                child.lLayoutLineMiddle.setVisibility(View.GONE);
            } else {
                child.lLayoutLineMiddle.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * 组ViewHolder
     */
    private static class ViewHolder {
        @ViewInject(R.id.txtCate)
        TextView txtCate;
    }

    /**
     * Holder for a child row; xUtils fills each field from its view id when the row is inflated.
     */
    private static class ViewHolder_Child {

        @ViewInject(R.id.tvQuestion)
        TextView tvQuestion;
        @ViewInject(R.id.tvStarCount)
        TextView tvStarCount;
        @ViewInject(R.id.StarBar)
        StarBarNoTouch StarBar;
        @ViewInject(R.id.tvRemark)
        TextView tvRemark;
        @ViewInject(R.id.ivPic)
        ImageView ivPic;
        @ViewInject(R.id.listview)
        MyListView listview;
        @ViewInject(R.id.lLayoutLine)
        View lLayoutLine;
        @ViewInject(R.id.lLayoutLineMiddle)
        View lLayoutLineMiddle;
    }

}
