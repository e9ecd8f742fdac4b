/*
 * Drives an expandable evaluation form in which each group is a category header and each child is
 * a question from that group's child list. A group view shows its first-level and second-level
 * names only where they differ from the previous group, so adjacent groups that share a name
 * appear under one header. A child view shows the question, then either an option list or a star
 * or score input chosen by isStarType, then the evaluation rule, a remark box with a character
 * count and one picture slot. Apart from the picture path list, user input is not written into the
 * items; it goes to the six callbacks along with the group and child positions. Listeners attached
 * to reused views are kept in those views' tags, so each bind can first detach the previous row's
 * listener.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.QualityQuestionListShow440;
import com.xiao.parent.ui.bean.QualityQuestionListShowChild440;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ImageLoaderUtil;
import com.xiao.parent.view.MyListView;
import com.xiao.parent.view.StarBar;
import com.xiao.parent.view.StarBarNoTouch;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 素质评价 ExpandableListView adapter
 */
public class QualityQuestionAdapterUpdate440 extends BaseExpandableListAdapter {

    private LayoutInflater inflater;

    /**
     * Groups are kept in display order, and the header logic compares each group with the one
     * before it, so groups that share a name must sit next to each other.
     */
    private List<QualityQuestionListShow440> list;

    private Context mContext;

    // 点击选项listener
    private OnClickOptionsListener440 clickOptionsListener;

    // 评语
    private OnEditRemarkListener440 editRemarkListener;

    // 选择图片
    private OnChoosePicListener440 choosePicListener;

    // 删除图片
    private OnDeletePicListener440 deletePicListener;

    // 星星评价
    private OnStarChangedListener440 starChangedListener;

    // 分数评价
    private OnEditScoreListener440 editScoreListener;
    // true：星级评价 false：分数评价
    private boolean isStarType;

    /**
     * isStarType is fixed for the adapter's lifetime. editRemarkListener and editScoreListener are
     * called without a null check, so both must be supplied whenever those inputs are shown.
     */
    public QualityQuestionAdapterUpdate440(Context context, List<QualityQuestionListShow440> list, OnClickOptionsListener440 clickOptionsListener, OnEditRemarkListener440 editRemarkListener,
                                           OnChoosePicListener440 choosePicListener,
                                           OnDeletePicListener440 deletePicListener, OnStarChangedListener440 starChangedListener,
                                           OnEditScoreListener440 editScoreListener, boolean isStarType) {

        inflater = LayoutInflater.from(context);

        this.list = list;

        this.mContext = context;

        this.clickOptionsListener = clickOptionsListener;

        this.editRemarkListener = editRemarkListener;

        this.choosePicListener = choosePicListener;

        this.deletePicListener = deletePicListener;

        this.starChangedListener = starChangedListener;

        this.editScoreListener = editScoreListener;

        this.isStarType = isStarType;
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
        // The id is the position itself; getChildId combines the group and child positions into
        // one id.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each group's getChildList must be non-null, because both the count and getChild read it
        // directly.
        return list.get(groupPosition).getChildList().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getCombinedChildId(groupPosition, childPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_group_quesiton_update440, null);

            x.view().inject(holder, convertView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first group has no predecessor, so each of its headers shows whenever its name is
        // non-empty.
        if (groupPosition == 0) {
            if (TextUtils.isEmpty(list.get(groupPosition).getFirstName())) {
                holder.lLayoutRootTitle.setVisibility(View.GONE);
            } else {
                holder.lLayoutRootTitle.setVisibility(View.VISIBLE);

                holder.tvRootName.setText(list.get(groupPosition).getFirstName());
            }

            if (!TextUtils.isEmpty(list.get(groupPosition).getSecondName())) {
                holder.lLayoutGroupName.setVisibility(View.VISIBLE);
                holder.txtCate.setText(list.get(groupPosition).getSecondName());
            } else {
                holder.lLayoutGroupName.setVisibility(View.GONE);
            }

        } else {
            // Later groups show the first-level header only when the name changes from the
            // previous group. Example: first names A, A, B give a header on groups 0 and 2 and
            // none on group 1.
            if (!list.get(groupPosition - 1).getFirstName().equals(list.get(groupPosition).getFirstName())) {
                if (TextUtils.isEmpty(list.get(groupPosition).getFirstName())) {
                    holder.lLayoutRootTitle.setVisibility(View.GONE);
                } else {
                    holder.lLayoutRootTitle.setVisibility(View.VISIBLE);
                    holder.tvRootName.setText(list.get(groupPosition).getFirstName());
                }
            } else {
                holder.lLayoutRootTitle.setVisibility(View.GONE);
            }

            // The second-level category follows the same rule on its own, so a new category under
            // an unchanged first-level name shows only the category line.
            if (!list.get(groupPosition - 1).getSecondName().equals(list.get(groupPosition).getSecondName())) {
                if (!TextUtils.isEmpty(list.get(groupPosition).getSecondName())) {
                    holder.lLayoutGroupName.setVisibility(View.VISIBLE);
                    holder.txtCate.setText(list.get(groupPosition).getSecondName());
                } else {
                    holder.lLayoutGroupName.setVisibility(View.GONE);
                }
            } else {
                holder.lLayoutGroupName.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ViewHolder_Child holder;

        if (convertView == null) {
            holder = new ViewHolder_Child();

            // Child widgets are looked up with findViewById rather than injected, and the holder
            // goes into the tag for reuse.
            convertView = inflater.inflate(R.layout.item_child_question_updadte440, parent, false);

            holder.txtAsk = (TextView) convertView.findViewById(R.id.txtAsk);

            holder.tvWatcherNum = (TextView) convertView.findViewById(R.id.tvWatcherNum);

            holder.tvStarCount = (TextView) convertView.findViewById(R.id.tvStarCount);

            holder.tvRule = (TextView) convertView.findViewById(R.id.tvRule);

            holder.listview = (MyListView) convertView.findViewById(R.id.listview);

            holder.etContent = (EditText) convertView.findViewById(R.id.etContent);

            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);

            holder.ivDel = (ImageView) convertView.findViewById(R.id.ivDel);

            holder.starBar = (StarBar) convertView.findViewById(R.id.StarBar);

            holder.starBarNoTouch = (StarBarNoTouch) convertView.findViewById(R.id.StarBarNoTouch);

            holder.lLayoutRule = (LinearLayout) convertView.findViewById(R.id.lLayoutRule);

            holder.lLayoutStar = (LinearLayout) convertView.findViewById(R.id.lLayoutStar);

            holder.lLayoutScore = (LinearLayout) convertView.findViewById(R.id.lLayoutScore);

            holder.etScore = (EditText) convertView.findViewById(R.id.etScore);

            holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder_Child) convertView.getTag();
        }

        final QualityQuestionListShowChild440 item = list.get(groupPosition).getChildList().get(childPosition);

        // A null child leaves every widget as it was inflated or last bound.
        if (item != null) {

            // 题目
            if (!TextUtils.isEmpty(item.getIndex())) {
                // With index "3" and name "Reading" the title reads "3.Reading"; without an index
                // only the name shows.
                holder.txtAsk.setText(item.getIndex() + "." + item.getName());
            } else {
                holder.txtAsk.setText(item.getName());
            }

            // 选项
            if (item.getOptionList() == null || item.getOptionList().size() == 0) {
                holder.listview.setVisibility(View.GONE);

                if (isStarType) { // 是否为星级评价
                    holder.lLayoutStar.setVisibility(View.VISIBLE);
                    holder.lLayoutScore.setVisibility(View.GONE);

                    holder.starBar.setVisibility(View.VISIBLE);
                    holder.starBarNoTouch.setVisibility(View.GONE);

                    // 星容器
                    // 必须先将之前的listener移除
                    if (holder.starBar.getTag() instanceof StarBar.OnStarChangeListener) {
                        // The tag holds the listener from the row this bar showed before, and that
                        // listener captures that row's positions. Detaching it stops edits made
                        // here from also being reported for the old row.
                        holder.starBar.removeOnStartChangeListener((StarBar.OnStarChangeListener) holder.starBar.getTag());
                    }
                    holder.starBar.setIntegerMark(false);
                    holder.starBar.setStarCount(5);

                    // The stored statsNum string is parsed into the mark and also shown verbatim
                    // in tvStarCount; an empty value resets the bar to 0 and blanks the count.
                    if (!TextUtils.isEmpty(item.getStatsNum())) {
                        holder.starBar.setStarMark(Float.parseFloat(item.getStatsNum()));
                        holder.tvStarCount.setText(item.getStatsNum());
                    } else {
                        holder.starBar.setStarMark(0);
                        holder.tvStarCount.setText("");
                    }

                    // The mark is restored above before this listener is attached, so restoring it
                    // reports nothing. The count text changes only when a callback is present: a
                    // mark of 0 blanks it, and 3.5 shows "3.5".
                    StarBar.OnStarChangeListener starListener = new StarBar.OnStarChangeListener() {

                        @Override
                        public void onStarChange(float mark) {
                            if (starChangedListener != null) {
                                starChangedListener.startChanged(groupPosition, childPosition, mark);

                                if (mark == 0) {
                                    holder.tvStarCount.setText("");
                                } else {
                                    holder.tvStarCount.setText(mark + "");
                                }
                            }
                        }
                    };
                    holder.starBar.setOnStarChangeListener(starListener);
                    // The listener stored here is what the next bind of this view detaches.
                    holder.starBar.setTag(starListener);

                } else {
                    holder.lLayoutScore.setVisibility(View.VISIBLE);
                    holder.lLayoutStar.setVisibility(View.GONE);

                    holder.tvScore.setVisibility(View.GONE);
                    holder.etScore.setVisibility(View.VISIBLE);

                    // 必须先将之前的watcher移除
                    if (holder.etScore.getTag() instanceof TextWatcher) {
                        // setText below runs while no watcher is attached, so restoring realScore
                        // does not call editScoreListener or run the range check.
                        holder.etScore.removeTextChangedListener((TextWatcher) holder.etScore.getTag());
                    }

                    if (!TextUtils.isEmpty(item.getRealScore())) {
                        holder.etScore.setText(item.getRealScore());
                    } else {
                        holder.etScore.setText("");
                    }

                    TextWatcher scoreWatcher = new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Blank input is ignored, and so is text that is not a number, such as
                            // ".". With highest score "10", typing "12" shows a toast and clears
                            // the field; the clearing re-enters this method with empty text, which
                            // is ignored. Typing "8" passes the Editable to editScoreListener.
                            // highestScore is parsed again on every change.
                            if (!TextUtils.isEmpty(s.toString().trim())) {
                                // 超过最高分则清空重输
                                float score;
                                try {
                                    score = Float.parseFloat(s.toString());
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                if (score > Float.parseFloat(item.getHighestScore())) {
                                    CommonUtil.StartToast(mContext, "该题最高分是" + item.getHighestScore() + ",请重新输入。");
                                    holder.etScore.setText("");
                                } else {
                                    editScoreListener.editScore(groupPosition, childPosition, s);
                                }
                            }
                        }
                    };
                    holder.etScore.addTextChangedListener(scoreWatcher);
                    holder.etScore.setTag(scoreWatcher);
                }

            } else {

                // With options, the answer is given by choosing an option, and the grade shown
                // below is read-only.
                holder.listview.setVisibility(View.VISIBLE);

                // A fresh option adapter is built on every bind, over the item's own option list.
                final QualityQuestionOptionAdapter440 adapter = new QualityQuestionOptionAdapter440(mContext, item.getOptionList());
                holder.listview.setAdapter(adapter);

                holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (clickOptionsListener != null) {
                            // The click reports the option index first and then redraws the option
                            // list from its items, so any selection the callback records in them
                            // shows at once.
                            clickOptionsListener.clickOptionsItem(groupPosition, childPosition, position);

                            adapter.notifyDataSetChanged();
                        }
                    }
                });


                if (isStarType) {
                    holder.lLayoutScore.setVisibility(View.GONE);
                    holder.lLayoutStar.setVisibility(View.VISIBLE);

                    holder.starBar.setVisibility(View.GONE);
                    // The non-touch bar shows the stored statsNum. It follows the same detach,
                    // restore and attach order as the editable bar, and its listener also reports
                    // through starChangedListener.
                    holder.starBarNoTouch.setVisibility(View.VISIBLE);

                    // 星容器
                    // 必须先将之前的listener移除
                    if (holder.starBarNoTouch.getTag() instanceof StarBarNoTouch.OnStarChangeListener) {
                        holder.starBarNoTouch.removeOnStartChangeListener((StarBarNoTouch.OnStarChangeListener) holder.starBarNoTouch.getTag());
                    }
                    holder.starBarNoTouch.setIntegerMark(false);
                    holder.starBarNoTouch.setStarCount(5);

                    if (!TextUtils.isEmpty(item.getStatsNum())) {
                        holder.starBarNoTouch.setStarMark(Float.parseFloat(item.getStatsNum()));
                        holder.tvStarCount.setText(item.getStatsNum());
                    } else {
                        holder.starBarNoTouch.setStarMark(0);
                        holder.tvStarCount.setText("");
                    }

                    StarBarNoTouch.OnStarChangeListener readOnlyStarListener = new StarBarNoTouch.OnStarChangeListener() {

                        @Override
                        public void onStarChange(float mark) {
                            if (starChangedListener != null) {
                                starChangedListener.startChanged(groupPosition, childPosition, mark);

                                if (mark == 0) {
                                    holder.tvStarCount.setText("");
                                } else {
                                    holder.tvStarCount.setText(mark + "");
                                }
                            }
                        }
                    };
                    holder.starBarNoTouch.setOnStarChangeListener(readOnlyStarListener);
                    holder.starBarNoTouch.setTag(readOnlyStarListener);

                } else {
                    holder.lLayoutScore.setVisibility(View.VISIBLE);
                    holder.lLayoutStar.setVisibility(View.GONE);

                    holder.tvScore.setVisibility(View.VISIBLE);
                    holder.etScore.setVisibility(View.GONE);

                    // In score mode with options, realScore is shown as plain text with no
                    // editing.
                    holder.tvScore.setText(item.getRealScore());
                }
            }

            // 评价标准
            if (!TextUtils.isEmpty(item.getDescription())) {
                holder.lLayoutRule.setVisibility(View.VISIBLE);
                // The rule shows only when a description exists, prefixed with a fixed label.
                holder.tvRule.setText("评价标准: " + item.getDescription());

            } else {
                holder.lLayoutRule.setVisibility(View.GONE);
            }

            // 评语
            if (holder.etContent.getTag() instanceof TextWatcher) {
                holder.etContent.removeTextChangedListener((TextWatcher) holder.etContent.getTag());
            }

            if (!TextUtils.isEmpty(item.getEvaluate())) {
                holder.etContent.setText(item.getEvaluate());

                // The counter shows the stored text's length, so "Good" gives "4".
                holder.tvWatcherNum.setText(item.getEvaluate().length() + "");
            } else {
                holder.etContent.setText("");
                holder.tvWatcherNum.setText("0");
            }

            TextWatcher w = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Every user edit updates the counter and passes the whole Editable to
                    // editRemarkListener with this row's positions.
                    holder.tvWatcherNum.setText(s.length() + "");
                    editRemarkListener.editRemark(groupPosition, childPosition, s);
                }
            };

            holder.etContent.addTextChangedListener(w);
            holder.etContent.setTag(w);


            // When isHaveUrl is set and isDel is not, the URL is loaded as a remote image.
            // Otherwise it is loaded as a local file and added once to mSelectPath, which is
            // created when it is null or empty; the contains check keeps rebinds from adding
            // duplicates.
            if (!TextUtils.isEmpty(item.getUrl())) {
                if (item.isHaveUrl() && !item.isDel()) {
                    ImageLoaderUtil.newInstance().normalLoadImageForOss(item.getUrl(), holder.ivPic, R.drawable.img_assign_add);
                } else {
                    ImageLoaderUtil.newInstance().loadFile(item.getUrl(), holder.ivPic, R.drawable.img_assign_add);

                    if (item.getmSelectPath() == null || item.getmSelectPath().size() == 0) {
                        item.setmSelectPath(new ArrayList<String>());
                    }

                    if (!item.getmSelectPath().contains(item.getUrl())) {
                        item.getmSelectPath().add(item.getUrl());
                    }
                }

                // While a picture is present the delete icon shows and the slot is disabled, so a
                // tap picks no second picture until this one is deleted.
                holder.ivDel.setVisibility(View.VISIBLE);
                holder.ivPic.setEnabled(false);
            } else {
                // With no URL the slot shows the add placeholder and is enabled, and the delete
                // icon is hidden but keeps its space.
                holder.ivPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_assign_add));
                holder.ivDel.setVisibility(View.INVISIBLE);
                holder.ivPic.setEnabled(true);
            }

            // Both click listeners are replaced on every bind, so they always carry the current
            // positions.
            holder.ivPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (choosePicListener != null) {
                        choosePicListener.choosePic(groupPosition, childPosition);
                    }
                }
            });

            holder.ivDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deletePicListener != null) {

                        // The slot is reset before the callback runs, and only when a delete
                        // callback exists. The item's URL is not touched here, and any non-empty
                        // URL shows the picture again on the next bind.
                        holder.ivPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_assign_add));
                        holder.ivDel.setVisibility(View.GONE);
                        holder.ivPic.setEnabled(true);

                        deletePicListener.deletePic(groupPosition, childPosition);
                    }
                }
            });

        }

        return convertView;
    }

    /**
     * 点击选项
     */
    public interface OnClickOptionsListener440 {
        /**
         * childPositon indexes the group's child list, and position indexes the option within that
         * question's option list.
         */
        abstract void clickOptionsItem(int groupPosition, int childPositon, int position);
    }

    /**
     * 编辑评语
     */
    public interface OnEditRemarkListener440 {
        /**
         * Called after each user edit of the remark, never when a stored remark is restored during
         * a bind.
         */
        abstract void editRemark(int groupPosition, int childPositon, Editable s);
    }

    /**
     * 修改分数
     */
    public interface OnEditScoreListener440 {
        /**
         * Called only with text that parses to a number no greater than the question's highest
         * score.
         */
        abstract void editScore(int groupPosition, int childPositon, Editable s);
    }

    /**
     * 开始选择图片
     */
    public interface OnChoosePicListener440 {
        /**
         * Called from a tap on the picture slot, which is enabled only while the question has no
         * picture URL.
         */
        abstract void choosePic(int groupPosition, int childPositon);
    }

    /**
     * 删除图片
     */
    public interface OnDeletePicListener440 {
        /**
         * Called after the slot has already been reset to the add placeholder.
         */
        abstract void deletePic(int groupPosition, int childPositon);
    }

    /**
     * 星级评价变化
     */
    public interface OnStarChangedListener440 {
        /**
         * count is the mark reported by StarBar or StarBarNoTouch; a value of 0 arrives with the
         * count text blanked.
         */
        abstract void startChanged(int groupPosition, int childPositon, float count);
    }

    /**
     * group
     */
    private static class ViewHolder {

        /**
         * These views are injected by xUtils in getGroupView.
         */
        @ViewInject(R.id.tvRootName)
        TextView tvRootName;
        @ViewInject(R.id.txtCate)
        TextView txtCate;
        @ViewInject(R.id.lLayoutRootTitle)
        LinearLayout lLayoutRootTitle;
        @ViewInject(R.id.lLayoutGroupName)
        LinearLayout lLayoutGroupName;

    }

    /**
     * child
     */
    private static class ViewHolder_Child {

        /**
         * The tags of starBar, starBarNoTouch, etScore and etContent carry the listener attached
         * at the last bind.
         */
        private TextView txtAsk, tvWatcherNum, tvStarCount, tvRule, tvScore;

        private MyListView listview;

        private EditText etContent, etScore;

        private ImageView ivPic, ivDel;

        private LinearLayout lLayoutRule, lLayoutStar, lLayoutScore;

        private StarBar starBar;

        private StarBarNoTouch starBarNoTouch;
    }
}
