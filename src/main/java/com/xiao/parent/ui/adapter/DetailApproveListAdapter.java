/*
 * Renders each step of an approval flow as a row. The role label comes from approveType, the icon
 * colour from flag ("0" pending is orange, anything else grey), and the layout from approverNum.
 * "1" shows a single approver with name, time, outcome and optional advice. Any other value shows
 * a group header with the count and the countersign or either-sign title, expandable through a tap
 * reported to clickOpenListener. The row reads the expanded state from each bean's isOpen, so the
 * caller toggles that flag and refreshes.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.DetailApproveCommonBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DetailApproveListAdapter extends MyBaseAdapter {
    private List<DetailApproveCommonBean> list;
    private CommonClickOneViewListener clickOpenListener;

    public DetailApproveListAdapter(Context context, List<DetailApproveCommonBean> list,CommonClickOneViewListener clickOpenListener) {
        super(context, list);
        this.list = list;
        this.clickOpenListener=clickOpenListener;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_detail_approve_common, viewGroup,false);
            x.view().inject(vh, view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        DetailApproveCommonBean approveBean=list.get(i);
        //0  待审批   1  已审批 2 已处理
        String flag=approveBean.getFlag();
        //1 单人  2 多人
        String approverNum=approveBean.getApproverNum();
        //1 会签  2  或签
        String type=approveBean.getType();
        //0  申请人 1 审批人
        String approveType=approveBean.getApproveType();

        // Any approveType other than "0" or "1" falls back to a placeholder label instead of
        // leaving old text.
        if(TextUtils.equals("0",approveType)){
            vh.tvApproveImg.setText("申请人：");
        }else if(TextUtils.equals("1",approveType)){
            vh.tvApproveImg.setText("审批人：");
        }else{
            vh.tvApproveImg.setText("不知为何许人也：");
        }

        if(TextUtils.equals("0",flag)){
            Utils.setDrawable(context,R.drawable.icon_approve_orange,vh.tvApproveImg,0);
        }else{
            Utils.setDrawable(context,R.drawable.icon_approve_gray,vh.tvApproveImg,0);
        }

        // The single-person layout hides both group containers, so an expanded group section from
        // a recycled row cannot show through.
        if(TextUtils.equals("1",approverNum)){//单人
            vh.llSinglePeople.setVisibility(View.VISIBLE);
            vh.lLayoutManyPeople.setVisibility(View.GONE);
            vh.lLayoutBottom.setVisibility(View.GONE);

            CommonUtil.setTvContent(vh.tvApproveTime,approveBean.getApproverTime());
            CommonUtil.setTvContent(vh.tvApproveName,approveBean.getApprover());

            // For a handled step ("1"), approveMark picks the outcome: "1" agreed, "2" refused,
            // "4" leave cancelled. Any other mark shows blank for an applicant and "handled" for
            // an approver. Flags other than "0" and "1" clear the text without touching its
            // colour.
            if(TextUtils.equals("0",flag)){
                vh.tvSingleState.setText("待审批");
                vh.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_ff9933));
            }else if(TextUtils.equals("1",flag)){
                if(TextUtils.equals("1",approveBean.getApproveMark())){
                    vh.tvSingleState.setText("已同意");
                    vh.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_4cdf9c));
                }else if(TextUtils.equals("2",approveBean.getApproveMark())){
                    vh.tvSingleState.setText("已拒绝");
                    vh.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_fc3d39));
                }else if(TextUtils.equals("4",approveBean.getApproveMark())){
                    vh.tvSingleState.setText("已销假");
                    vh.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_999999));
                }else{
                    if(TextUtils.equals("0",approveType)){//申请人
                        vh.tvSingleState.setText("");
                        vh.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_999999));
                    }else{
                        vh.tvSingleState.setText("已被处理");
                        vh.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_999999));
                    }
                }
            }else{
                vh.tvSingleState.setText("");
            }

            // The advice line is shown only when non-empty, and hidden otherwise so recycled rows
            // do not keep old advice.
            if(!TextUtils.isEmpty(approveBean.getAdvice())){
                vh.tvApproveMark.setVisibility(View.VISIBLE);
                vh.tvApproveMark.setText(approveBean.getAdvice());
            }else{
                vh.tvApproveMark.setVisibility(View.GONE);
            }
        }else{//多人
            // Any approverNum other than "1" lands here, and advice is never shown for groups.
            vh.llSinglePeople.setVisibility(View.GONE);
            vh.tvApproveMark.setVisibility(View.GONE);

            vh.lLayoutManyPeople.setVisibility(View.VISIBLE);
            // Shows the approverNum string followed by the person unit, e.g. "3" becomes "3人".
            vh.tvPeopleNum.setText(approverNum+"人");
            // Pending groups get orange "in progress" titles and finished ones get dark plain
            // titles. Types other than "1" or "2" clear the title.
            if(TextUtils.equals("0",flag)){
                vh.tvSignTitle.setTextColor(context.getResources().getColor(R.color.color_ff9933));
                if(TextUtils.equals("1",type)){
                    vh.tvSignTitle.setText("会签中");
                }else if(TextUtils.equals("2",type)){
                    vh.tvSignTitle.setText("或签中");
                }else{
                    vh.tvSignTitle.setText("");
                }
            }else{
                vh.tvSignTitle.setTextColor(context.getResources().getColor(R.color.color_333333));
                if(TextUtils.equals("1",type)){
                    vh.tvSignTitle.setText("会签");
                }else if(TextUtils.equals("2",type)){
                    vh.tvSignTitle.setText("或签");
                }else{
                    vh.tvSignTitle.setText("");
                }
            }

            // The listener gets only the row position. Expanding or collapsing happens when the
            // caller changes isOpen and the list rebinds.
            vh.tvSignTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickOpenListener!=null){
                        clickOpenListener.clickView(i);
                    }
                }
            });
            // When open, the member names come from typeDetail and the title's drawable switches
            // to the open arrow. When closed, the detail block is hidden and the closed arrow is
            // shown.
            if(approveBean.isOpen()){//打开
                vh.lLayoutBottom.setVisibility(View.VISIBLE);
                if(TextUtils.equals("1",type)){
                    vh.tvSignType.setText("须以下成员全部同意");
                }else if(TextUtils.equals("2",type)){
                    vh.tvSignType.setText("以下一名成员同意或拒绝即可");
                }
                CommonUtil.setTvContent(vh.tvSignTchName,approveBean.getTypeDetail());
                Utils.setDrawable(context, R.drawable.icon_tch_leave_detail_open_approve,vh.tvSignTitle,2);
            }else{//关闭
                vh.lLayoutBottom.setVisibility(View.GONE);
                Utils.setDrawable(context, R.drawable.icon_tch_leave_detail_close_approve,vh.tvSignTitle,2);
            }
        }
        return view;
    }

    private static class ViewHolder {
        //公共
        @ViewInject(R.id.tvApproveImg)
        private TextView tvApproveImg;
        @ViewInject(R.id.llSinglePeople)
        private LinearLayout llSinglePeople;
        @ViewInject(R.id.lLayoutManyPeople)
        private LinearLayout lLayoutManyPeople;

        //单人
        @ViewInject(R.id.tvApproveTime)
        private TextView tvApproveTime;
        @ViewInject(R.id.tvSingleState)
        private TextView tvSingleState;
        @ViewInject(R.id.tvApproveName)
        private TextView tvApproveName;
        @ViewInject(R.id.tvApproveMark)
        private TextView tvApproveMark;

        //多人
        @ViewInject(R.id.tvPeopleNum)
        private TextView tvPeopleNum;
        @ViewInject(R.id.tvSignTitle)
        private TextView tvSignTitle;

        //多人展开
        @ViewInject(R.id.lLayoutBottom)
        private LinearLayout lLayoutBottom;
        @ViewInject(R.id.tvSignType)
        private TextView tvSignType;
        @ViewInject(R.id.tvSignTchName)
        private TextView tvSignTchName;
    }
}
