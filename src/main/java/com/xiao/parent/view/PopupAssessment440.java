/*
 * Shows assessment questions in a popup about half the screen wide, as an expandable list of
 * groups under first-level and second-level headings, and lets the user tick questions for batch
 * scoring. setData copies the groups into one list that the inner adapter reads directly, so each
 * tick change edits that list and then calls notifyDataSetChanged to redraw. Ticks live at three
 * levels: each child's check, a group's second flag, and a first flag kept equal across all groups
 * that share a first id. The click handlers push a change down to the children and pull it up when
 * a level becomes fully ticked. The batch button hands the list to a listener and opens the batch
 * dialog with the lowest top score among the ticked questions.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.QualityQuestionListShow440;
import com.xiao.parent.ui.bean.QualityQuestionListShowChild440;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.widget.MyPopUpWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopupAssessment440 {
    private MyPopUpWindow popupWindow;
    private Context context;
    private PopupAssessmentAdapter440 mAdapter;
    /**
     * The one list instance the adapter also holds; setData and the tick handlers change its
     * contents in place and never replace it, so the adapter keeps seeing the current data.
     */
    private List<QualityQuestionListShow440> mList;
    private boolean isStarType;
    private boolean isEdit;//是否可编辑的

    private ExpandableListView listViewPop;
    private ImageView ivManyAssess;

    //listener
    private OnClickPopupAssessChildListener440 listenerClickChild;//接收点击child的事件
    private OnClickPopupAssessGroupListener440 listenerClickGroup;//接收点击group的事件
    private PopupAssessReturnCheckResultListener440 listenerReturnData440;//返回多选中的数据
    private DialogBatchAssess440 dialogBatchAssess440;

    /**
     * Builds the window at once, so getPopwindow and setData work right after construction; isEdit
     * is fixed here and decides whether the tick icons and the batch button are shown.
     */
    public PopupAssessment440(Context context, OnClickPopupAssessChildListener440 listenerClickChild, OnClickPopupAssessGroupListener440 listenerClickGroup, PopupAssessReturnCheckResultListener440 listenerReturnData440, DialogBatchAssess440 dialogBatchAssess440, boolean isStarType, boolean isEdit) {
        this.context = context;
        this.listenerClickChild = listenerClickChild;
        this.listenerClickGroup = listenerClickGroup;
        this.listenerReturnData440 = listenerReturnData440;
        this.dialogBatchAssess440 = dialogBatchAssess440;
        this.isStarType = isStarType;//目前没有用处
        this.isEdit = isEdit;
        mList = new ArrayList<>();
        initPopupWindow();
    }

    public void initPopupWindow() {
        View popView = LayoutInflater.from(context).inflate(R.layout.popwindow_assess_list440, null);
        // The MATCH_PARENT width given here is overridden by setWidth below, while the height
        // stays full screen.
        popupWindow = new MyPopUpWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable and focusable, so that a
        // tap outside the window or the back key can close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Half the screen width plus 80 pixels, for example 1080 / 2 + 80 = 620 on a
        // 1080-pixel-wide screen.
        popupWindow.setWidth(ScreenTools.getScreenWidth(context) / 2 + 80);
        popupWindow.setFocusable(true);
        //点击批量评价按钮触发响应
        ivManyAssess = (ImageView) popView.findViewById(R.id.ivManyAssess);
        // Stays disabled until setData enables it, so batch scoring cannot start before any
        // questions are loaded.
        ivManyAssess.setEnabled(false);
        ivManyAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isHaveChooseData()){
                    // The whole list goes to the listener, ticked and unticked items alike, so the
                    // receiver must read each child's check flag itself; this happens before the
                    // dialog is initialised.
                    listenerReturnData440.returnCheckData(mList);
                    dialogBatchAssess440.initDialog();
                    dialogBatchAssess440.setLowestScore(getLowestScore());
                }else{
                    CommonUtil.StartToast(context,"您还没有选择题目哦");
                }
            }
        });

        //群集视图(左边列表)
        listViewPop = (ExpandableListView) popView.findViewById(R.id.listViewPop);
        mAdapter = new PopupAssessmentAdapter440(context, mList);
        listViewPop.setAdapter(mAdapter);
        listViewPop.setGroupIndicator(null);
        listViewPop.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true also stops collapsing, so a group is opened or closed only
                // through lLayoutExpand, which calls toggleGroup below.
                return true;//消费点击事件，点击group不展开收起
            }
        });

        //关闭弹窗
        ImageView ivClose = (ImageView) popView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEdit){
                    // Only in edit mode are all ticks wiped before closing, so the next opening
                    // starts with nothing selected.
                    clearMyCheckForPopup();
                }
                popupWindow.dismiss();
            }
        });

        if(isEdit){
            ivManyAssess.setVisibility(View.VISIBLE);
        }else{
            ivManyAssess.setVisibility(View.GONE);
        }
    }

    /**
     * 清除之前的所有选择
     */
    private void clearMyCheckForPopup() {
        // Resets every child check and both group flags, then redraws once at the end.
        for(int i = 0; i < mList.size(); i++){
            for(int j = 0; j < mList.get(i).getChildList().size(); j++){
                mList.get(i).getChildList().get(j).setCheck(false);
            }
            mList.get(i).setFirstIsCheck(false);
            mList.get(i).setSecondIsCheck(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取最低分
     * @return
     */
    private String getLowestScore(){
        // 10001 is the starting value, so any real score below it replaces it; this method is only
        // reached after isHaveChooseData has confirmed that at least one child is ticked.
        float tempLowScore = 10001f;
        for(int i = 0; i < mList.size(); i++){
            for(int j = 0; j < mList.get(i).getChildList().size(); j++){
                if(mList.get(i).getChildList().get(j).isCheck()){
                    // A top score that is null or not a numeric string makes parseFloat throw here
                    // and stops the batch click.
                    float theScore = Float.parseFloat(mList.get(i).getChildList().get(j).getHighestScore());
                    if(theScore < tempLowScore){
                        tempLowScore = theScore;
                    }
                }
            }
        }
        // String concatenation formats the float, so ticked top scores "10" and "8.5" give "8.5",
        // and a single ticked "10" gives "10.0".
        return ""+tempLowScore;
    }

    /**
     * 判断是否有选中的数据
     * @return
     */
    private boolean isHaveChooseData(){
        // Stops at the first ticked child; an empty list, or groups with no children, give false.
        for(int i = 0; i < mList.size(); i++){
            for(int j = 0; j < mList.get(i).getChildList().size(); j++){
                if(mList.get(i).getChildList().get(j).isCheck()){
                    return true;
                }
            }
        }
        return false;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public MyPopUpWindow getPopwindow() {
        return popupWindow;
    }

    /**
     * Refills the shared list rather than swapping it, then expands each group and enables the
     * batch button.
     */
    public void setData(List<QualityQuestionListShow440> list) {
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        //默认展开所有分组
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listViewPop.expandGroup(i);
        }
        ivManyAssess.setEnabled(true);
    }

    /**
     * currentCheckStatus is the group's second flag as it was at bind time; the children and the
     * flag all flip to its opposite. Unticking a group whose first flag is set clears that first
     * flag on every group sharing the first id; ticking a group whose first flag is clear sets it
     * once all those groups count as fully chosen.
     */
    private void clickSecondCheck(int groupIndex, boolean currentCheckStatus) {
        List<QualityQuestionListShowChild440> childList = mList.get(groupIndex).getChildList();
        for (int i = 0; i < childList.size(); i++) {
            childList.get(i).setCheck(currentCheckStatus ? false : true);
        }
        mList.get(groupIndex).setSecondIsCheck(currentCheckStatus ? false : true);
        // When the first flag is already set and the group is being ticked, nothing more changes,
        // because the first level is already marked.
        if (mList.get(groupIndex).isFirstIsCheck()) {
            if (currentCheckStatus) {
                setCurrentFirstIdIsCheckOrNotCheck(false, mList.get(groupIndex).getFirstId());
            }
        } else {
            //这里需要判断当前所有的科目是否都选择了，如果都选择了，那么可以认为一级目录也是选择
            if (!TextUtils.isEmpty(mList.get(groupIndex).getFirstId())) {
                //当前的id不为空
                if (checkCurrentFirstIsAllChoose(groupIndex, mList.get(groupIndex).getFirstId())) {
                    //如果全部选中
                    setCurrentFirstIdIsCheckOrNotCheck(true, mList.get(groupIndex).getFirstId());
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Flips the first flag, the second flag and all children of every group whose first id matches
     * the clicked group's, so with groups of first ids A, A and B, ticking either A group ticks
     * both A groups and leaves B alone.
     */
    private void clickFirstCheck(int groupIndex, boolean currentFirstIsCheck) {
        String currentFirstId = mList.get(groupIndex).getFirstId();
        for (int i = 0; i < mList.size(); i++) {
            if (currentFirstId.equals(mList.get(i).getFirstId())) {
                mList.get(i).setFirstIsCheck(currentFirstIsCheck ? false : true);
                mList.get(i).setSecondIsCheck(currentFirstIsCheck ? false : true);
                List<QualityQuestionListShowChild440> childList = mList.get(i).getChildList();
                for (int j = 0; j < childList.size(); j++) {
                    childList.get(j).setCheck(currentFirstIsCheck ? false : true);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * isCheck is the child's state before the click and the child flips to its opposite. Unticking
     * under a ticked group clears the group's second flag and, when the group has a first id, the
     * first flag on every group sharing it. Ticking the last unticked child sets the second flag
     * and may then set the first flag.
     */
    private void clickChildCheck(int groupIndex, int childIndex, boolean isCheck) {
        mList.get(groupIndex).getChildList().get(childIndex).setCheck(isCheck ? false : true);
        if (mList.get(groupIndex).isSecondIsCheck()) {
            if (isCheck) {
                mList.get(groupIndex).setSecondIsCheck(false);
                if (!TextUtils.isEmpty(mList.get(groupIndex).getFirstId())) {
                    setCurrentFirstIdIsCheckOrNotCheck(false, mList.get(groupIndex).getFirstId());
                }
            }
        } else {
            if (checkCurrentSecondIsAllChoose(groupIndex)) {
                mList.get(groupIndex).setSecondIsCheck(true);
                if (!TextUtils.isEmpty(mList.get(groupIndex).getFirstId())
                        && checkCurrentFirstIsAllChoose(groupIndex, mList.get(groupIndex).getFirstId())) {
                    setCurrentFirstIdIsCheckOrNotCheck(true, mList.get(groupIndex).getFirstId());
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the first flag on every group with this first id, keeping that flag the same across
     * them.
     */
    private void setCurrentFirstIdIsCheckOrNotCheck(boolean isCheck, String currentFirstId) {
        for (int i = 0; i < mList.size(); i++) {
            if (currentFirstId.equals(mList.get(i).getFirstId())) {
                mList.get(i).setFirstIsCheck(isCheck);
            }
        }
    }

    /**
     * True only when each child of the group is ticked; a group with no children counts as fully
     * chosen.
     */
    private boolean checkCurrentSecondIsAllChoose(int groupIndex) {
        for (int i = 0; i < mList.get(groupIndex).getChildList().size(); i++) {
            if (mList.get(groupIndex).getChildList().get(i).isCheck()) {

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks every group sharing the first id and returns false if the group at groupIndex has a
     * second id but its second flag is clear, or if any child of the sharing group is unticked;
     * when no group matches, the result is true.
     */
    private boolean checkCurrentFirstIsAllChoose(int groupIndex, String currentFirstId) {
        for (int j = 0; j < mList.size(); j++) {
            if (currentFirstId.equals(mList.get(j).getFirstId())) {
                if (!TextUtils.isEmpty(mList.get(groupIndex).getSecondId())) {
                    if (mList.get(groupIndex).isSecondIsCheck()) {
                    } else {
                        return false;
                    }
                }
                for (int i = 0; i < mList.get(j).getChildList().size(); i++) {
                    if (mList.get(j).getChildList().get(i).isCheck()) {

                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reads the outer list directly, so group and child positions always index into the popup's
     * current data.
     */
    private class PopupAssessmentAdapter440 extends BaseExpandableListAdapter {

        private List<QualityQuestionListShow440> list;
        private LayoutInflater inflater;

        private PopupAssessmentAdapter440(Context context, List<QualityQuestionListShow440> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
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
            // Child ids are built from positions, and hasStableIds below reports them as stable.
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

        /**
         * Fields are bound through xUtils injection from the annotated view ids when a group row
         * is first inflated.
         */
        private class ViewHolder {
            @ViewInject(R.id.tvFirstName)
            TextView tvFirstName;//一级目录名称
            @ViewInject(R.id.lLayoutFirstName)
            LinearLayout lLayoutFirstName;//容器：一级目录全部
            @ViewInject(R.id.tvAllCount)
            TextView tvAllCount;//已打分数/总数--------底
            @ViewInject(R.id.tvCount)
            TextView tvCount;//已打分数/总数--------子
            @ViewInject(R.id.lLayoutSecondName)
            LinearLayout lLayoutSecondName;//容器：二级目录全部
            @ViewInject(R.id.tvSecondName)
            TextView tvSecondName;//二级目录名称
            @ViewInject(R.id.ivIndicator)
            ImageView ivIndicator;//展开收缩的ICON
            @ViewInject(R.id.lLayoutExpand)
            LinearLayout lLayoutExpand;//展开收缩容器
            @ViewInject(R.id.lLayoutFirstCheck)
            LinearLayout lLayoutFirstCheck;//刷选全部容器
            @ViewInject(R.id.ivIsCheckFirst)
            ImageView ivIsCheckFirst;//刷选全部ICON
            @ViewInject(R.id.lLayoutSecondCheck)
            LinearLayout lLayoutSecondCheck;//刷选科目容器
            @ViewInject(R.id.ivIsCheckSecond)
            ImageView ivIsCheckSecond;//刷选科目ICON
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_group_popup_assess440, parent, false);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final QualityQuestionListShow440 showBean = list.get(groupPosition);
            // A heading is shown only when it is non-empty and differs from the previous group's,
            // so groups with first names A, A and B show the A heading on row 0, hide it on row 1
            // and show B on row 2.
            if (groupPosition == 0) {
                if (TextUtils.isEmpty(showBean.getFirstName())) {
                    holder.lLayoutFirstName.setVisibility(View.GONE);
                } else {
                    holder.lLayoutFirstName.setVisibility(View.VISIBLE);
                    holder.tvFirstName.setText("" + showBean.getFirstName());
                }
                if (TextUtils.isEmpty(showBean.getSecondName())) {
                    holder.lLayoutSecondName.setVisibility(View.GONE);
                } else {
                    holder.lLayoutSecondName.setVisibility(View.VISIBLE);
                    holder.tvSecondName.setText("" + showBean.getSecondName());
                }
            } else {
                if (list.get(groupPosition - 1).getFirstName().equals(showBean.getFirstName())) {
                    holder.lLayoutFirstName.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(showBean.getFirstName())) {
                        holder.lLayoutFirstName.setVisibility(View.GONE);
                    } else {
                        holder.lLayoutFirstName.setVisibility(View.VISIBLE);
                        holder.tvFirstName.setText("" + showBean.getFirstName());
                    }
                }
                if (list.get(groupPosition - 1).getSecondName().equals(showBean.getSecondName())) {
                    holder.lLayoutSecondName.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(showBean.getSecondName())) {
                        holder.lLayoutSecondName.setVisibility(View.GONE);
                    } else {
                        holder.lLayoutSecondName.setVisibility(View.VISIBLE);
                        holder.tvSecondName.setText("" + showBean.getSecondName());
                    }
                }
            }
            List<QualityQuestionListShowChild440> tempList = showBean.getChildList();
            if (tempList != null && tempList.size() > 0) {
                // Counts the children that have a non-empty real score, so 3 scored out of 5 shows
                // "3" and "/5".
                int count = 0;
                for (int i = 0; i < tempList.size(); i++) {
                    if (!TextUtils.isEmpty(tempList.get(i).getRealScore())) {
                        count += 1;
                    }
                }
                holder.tvCount.setText("" + count);
                holder.tvAllCount.setText("/" + tempList.size());
            }
            if (isExpanded) {
                holder.ivIndicator.setBackgroundResource(R.drawable.ic_arrow_up);
            } else {
                holder.ivIndicator.setBackgroundResource(R.drawable.ic_arrow_down);
            }
            if (isEdit) {
                holder.ivIsCheckFirst.setVisibility(View.VISIBLE);
                holder.ivIsCheckSecond.setVisibility(View.VISIBLE);
            } else {
                holder.ivIsCheckFirst.setVisibility(View.GONE);
                holder.ivIsCheckSecond.setVisibility(View.GONE);
            }
            // These flags are captured for the click listeners below; each tick handler ends with
            // notifyDataSetChanged, which rebinds the row, so the captured values are refreshed
            // before the next click.
            final boolean firstCheck = showBean.isFirstIsCheck();
            if (firstCheck) {
                holder.ivIsCheckFirst.setBackgroundResource(R.drawable.icon_question_sel_yes);
            } else {
                holder.ivIsCheckFirst.setBackgroundResource(R.drawable.icon_question_sel_no);
            }
            final boolean secondCheck = showBean.isSecondIsCheck();
            if (secondCheck) {
                holder.ivIsCheckSecond.setBackgroundResource(R.drawable.icon_question_sel_yes);
            } else {
                holder.ivIsCheckSecond.setBackgroundResource(R.drawable.icon_question_sel_no);
            }
            //刷选全部点击事件
            holder.lLayoutFirstCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickFirstCheck(groupPosition, firstCheck);
                }
            });
            //刷选科目点击事件
            holder.lLayoutSecondCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSecondCheck(groupPosition, secondCheck);
                }
            });
            //展开收起点击事件
            holder.lLayoutExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isExpanded is the state captured when the row was bound; expanding or
                    // collapsing rebinds the row, which also swaps the arrow icon.
                    toggleGroup(groupPosition, isExpanded);
                }
            });
            //一级标题点击事件
            holder.lLayoutFirstName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on either heading report only the group position and leave the ticks
                    // unchanged.
                    if (listenerClickGroup != null) {
                        listenerClickGroup.clickGroupItem(groupPosition);
                    }
                }
            });
            //二级标题点击事件
            holder.lLayoutSecondName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerClickGroup != null) {
                        listenerClickGroup.clickGroupItem(groupPosition);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder_Child {
            @ViewInject(R.id.ivIsCheckChild)
            ImageView ivIsCheckChild;
            @ViewInject(R.id.lLayoutChildCheck)
            LinearLayout lLayoutChildCheck;
            @ViewInject(R.id.tvChildName)
            TextView tvChildName;
            @ViewInject(R.id.lLayoutItemClick)
            LinearLayout lLayoutItemClick;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder_Child holder;
            if (null == convertView) {
                holder = new ViewHolder_Child();
                convertView = inflater.inflate(R.layout.item_child_popup_assess440, parent, false);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_Child) convertView.getTag();
            }
            if (isEdit) {
                holder.ivIsCheckChild.setVisibility(View.VISIBLE);
            } else {
                holder.ivIsCheckChild.setVisibility(View.GONE);
            }
            final QualityQuestionListShowChild440 tempChild = list.get(groupPosition).getChildList().get(childPosition);
            if (tempChild != null) {
                if (tempChild.isCheck()) {
                    holder.ivIsCheckChild.setBackgroundResource(R.drawable.icon_question_sel_yes);
                } else {
                    holder.ivIsCheckChild.setBackgroundResource(R.drawable.icon_question_sel_no);
                }
                CommonUtil.setTvContent(holder.tvChildName, tempChild.getName());
                // First-ranked items get a distinct text color and all others get white; both
                // branches set it, so a recycled row never keeps the wrong color.
                if(tempChild.isFirstRank()){
                    holder.tvChildName.setTextColor(Color.parseColor("#4dde9b"));
                }else{
                    holder.tvChildName.setTextColor(Color.parseColor("#ffffff"));
                }
                //点击多选框时触发的事件
                holder.lLayoutChildCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The child's state is read when the click happens, not when the row was
                        // bound.
                        clickChildCheck(groupPosition, childPosition, tempChild.isCheck());
                    }
                });
                //点击item触发事件
                holder.lLayoutItemClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenerClickChild != null) {
                            listenerClickChild.clickChildItem(groupPosition, childPosition);
                        }
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Group clicks are consumed in initPopupWindow, so expanding and collapsing happen only
     * through this method.
     */
    private void toggleGroup(int groupIndex, boolean isExpanded) {
        if (isExpanded) {
            listViewPop.collapseGroup(groupIndex);
        } else {
            listViewPop.expandGroup(groupIndex);
        }
    }

    //回调group组件的点击事件
    public interface OnClickPopupAssessGroupListener440 {
        void clickGroupItem(int index);
    }

    //回调child组件的点击事件
    public interface OnClickPopupAssessChildListener440 {
        void clickChildItem(int groupIndex, int childIndex);
    }

    //返回用户多选的数据
    public interface PopupAssessReturnCheckResultListener440 {
        /**
         * Receives the popup's own list, not a copy, so changes made by the receiver are visible
         * in the popup.
         */
        void returnCheckData(List<QualityQuestionListShow440> mList);
    }

}
