/*
 * Shows call history as an expandable list: each group is a call-time heading, and its children
 * are the single calls from getDetail(), with the count and getter methods all indexing the same
 * nested lists. Each child row shows the time, a bracketed call kind, a status text and an icon,
 * coloured red for failed calls and gray for connected ones. The default text colours are captured
 * once at inflation and restored for rows with no callType or callRelation, since a recycled view
 * may still carry another row's colour. Connector views above and below the icon are shown only
 * for children between the first and last of their group.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.NetPhoneRecordDetail;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NetPhoneCallRecordDetailAdapter extends BaseExpandableListAdapter {


    private Context context;

    private LayoutInflater inflater;
    /**
     * Groups in display order; group positions index it directly and child positions index each
     * group's getDetail() list.
     */
    private List<NetPhoneRecordDetail.RecordGroup> list;// Group数据集合

    public NetPhoneCallRecordDetailAdapter(Context context, List<NetPhoneRecordDetail.RecordGroup> list) {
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
        return list.get(groupPosition).getDetail().get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getDetail().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions, unique only within one group.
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
            view = inflater.inflate(R.layout.item_group_call_record_detail, parent, false);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The group heading shows only the group's call time.
        CommonUtil.setTvContent(holder.tvTime,list.get(groupPosition).getCallTime());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        ViewHolder_Child child = null;
        if (view == null) {
            child = new ViewHolder_Child();
            view = inflater.inflate(R.layout.item_child_call_record_detail, parent, false);
            x.view().inject(child, view);
            // These are read before any colour is set, so they hold the layout's own colour lists
            // and can restore them later.
            child.stateColors = child.tvStateOrTime.getTextColors();
            child.timeColors = child.tvCallTime.getTextColors();
            child.typeColors = child.tvCallType.getTextColors();
            view.setTag(child);
        } else {
            child = (ViewHolder_Child) view.getTag();
        }
        NetPhoneRecordDetail.RecordChild detail = list.get(groupPosition).getDetail().get(childPosition);
        if (detail != null) {
            CommonUtil.setTvContent(child.tvCallTime,detail.getCallTime());
            // Same mapping as the call list: "0" shows "[网络电话]", "1" shows "[普通电话]", and an empty
            // value clears the label.
            if(!TextUtils.isEmpty(detail.getVoipType())){
                String voipType=detail.getVoipType();
                if(voipType.equals("0")) {

                    child.tvCallType.setText("[网络电话]");
                }
                else if(voipType.equals("1")){
                    child.tvCallType.setText("[普通电话]");
                }
            }else{
                child.tvCallType.setText("");
            }

            // -1 marks that no branch chose a colour; the three text colours are overwritten only
            // when it has changed.
            int stateColor=-1;
            String callType=detail.getCallType();
            String callRelation=detail.getCallRelation();
            Drawable flagDrawable = null;
            // Missing data hides the icon, clears the status and restores the saved default
            // colours on all three text views.
            if(TextUtils.isEmpty(callType)||TextUtils.isEmpty(callRelation)){
                child.ivFlag.setVisibility(View.INVISIBLE);
                child.tvStateOrTime.setText("");
                child.tvStateOrTime.setTextColor(child.stateColors);
                child.tvCallTime.setTextColor(child.timeColors);
                child.tvCallType.setTextColor(child.typeColors);
            }else {//0:主动呼叫；1：来电。0：失败；1:成功
                child.ivFlag.setVisibility(View.VISIBLE);
                // callType "0" gives red "未接通" rows with an outgoing or incoming failure icon
                // chosen by callRelation; callType "1" gives gray rows showing detail.getMsg()
                // with a plain outgoing or incoming icon. Any other non-empty pair sets no colour,
                // icon or status text.
                if("0".equals(callType)&&"0".equals(callRelation)){ //0暗红未接通
                    stateColor=Color.parseColor("#fc3e39");
                    flagDrawable = context.getResources().getDrawable(R.drawable.icon_call_out_failure);
                    child.tvStateOrTime.setText("未接通");
                }else if("0".equals(callType)&&"1".equals(callRelation)){//来电未接通
                    stateColor=Color.parseColor("#fc3e39");
                    flagDrawable = context.getResources().getDrawable(R.drawable.icon_call_in_failure);
                    child.tvStateOrTime.setText("未接通");
                }else if("1".equals(callType)&&"0".equals(callRelation)){
                    stateColor=Color.parseColor("#999999");
                    flagDrawable = context.getResources().getDrawable(R.drawable.icon_call_out);
                    child.tvStateOrTime.setText(detail.getMsg());
                }else if("1".equals(callType)){
                    if("1".equals(callRelation)) {//正常显示来电
                        stateColor=Color.parseColor("#999999");
                        flagDrawable = context.getResources().getDrawable(R.drawable.icon_call_in);
                        child.tvStateOrTime.setText(detail.getMsg());

                    }
                }
            }
            if(stateColor!=-1) {
                child.tvStateOrTime.setTextColor(stateColor);
                child.tvCallTime.setTextColor(stateColor);
                child.tvCallType.setTextColor(stateColor);
            }
            // Replaced only when a known pair matched; otherwise the icon keeps its current
            // drawable.
            if(flagDrawable!=null)
                child.ivFlag.setImageDrawable(flagDrawable);
            // The connectors hide on the first and last child and show on the ones in between:
            // with three children, index 1 shows both while indexes 0 and 2 hide both, and a
            // single child hides both.
            if(childPosition==0||childPosition==list.get(groupPosition).getDetail().size()-1){
                child.viewTop.setVisibility(View.GONE);
                child.viewBottom.setVisibility(View.GONE);
            }else{
                child.viewTop.setVisibility(View.VISIBLE);
            child.viewBottom.setVisibility(View.VISIBLE);
           }
        }
        return view;
    }

    /**
     * 组ViewHolder
     */
    private static class ViewHolder {
        @ViewInject(R.id.tvTime)
        TextView tvTime;
    }

    private static class ViewHolder_Child {

        @ViewInject(R.id.ivFlag)
        ImageView ivFlag;
        @ViewInject(R.id.tvCallTime)
        TextView tvCallTime;
        @ViewInject(R.id.tvStateOrTime)
        TextView tvStateOrTime;
        @ViewInject(R.id.tvCallType)
        TextView tvCallType;
        @ViewInject(R.id.viewTop)
        View viewTop;
        @ViewInject(R.id.viewBottom)
        View viewBottom;
        /**
         * Default text colours taken from the inflated layout, one for each text view that binding
         * may recolour.
         */
        ColorStateList stateColors, timeColors, typeColors;

    }

}
