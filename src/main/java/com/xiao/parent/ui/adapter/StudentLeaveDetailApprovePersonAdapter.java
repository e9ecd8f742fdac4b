/*
 * Renders the approval chain on a student leave detail page, one row per applicant or approver
 * step. A step with approverNum "1" shows a single person with the approval time, name, a coloured
 * state and any advice. Any other count shows a group block with the number of people, a
 * joint-signing (type 1) or either-signing (type 2) title, and a collapsible section listing the
 * members. Tapping the group title only reports the row position to the listener passed in.
 * Whether the section is open is read from the entity's isOpen flag each time the row is bound.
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
import com.xiao.parent.ui.bean.LeaveBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudentLeaveDetailApprovePersonAdapter extends MyBaseAdapter {
    private List<LeaveBean.LeaveDetail.StudentLeaveDetailApproveList> list;
    /**
     * Receives the row position when a group title is tapped; it may be null, and then taps do
     * nothing.
     */
    private CommonClickOneViewListener clickOpenListener;

    public StudentLeaveDetailApprovePersonAdapter(Context context, List<LeaveBean.LeaveDetail.StudentLeaveDetailApproveList> list, CommonClickOneViewListener clickOpenListener) {
        super(context, list);
        this.list = list;
        this.clickOpenListener = clickOpenListener;
    }

    /**
     * Holds the views for both forms of the row; the single-person and group parts are shown or
     * hidden on each bind, so each bind must set every visibility it depends on.
     */
    private static class ViewHolder {
        @ViewInject(R.id.tvApproveImg)
        private TextView tvApproveImg;
        @ViewInject(R.id.lLayoutManyPeople)
        private LinearLayout lLayoutManyPeople;
        @ViewInject(R.id.tvPeopleNum)
        private TextView tvPeopleNum;
        @ViewInject(R.id.tvSignTitle)
        private TextView tvSignTitle;
        @ViewInject(R.id.lLayoutBottom)
        private LinearLayout lLayoutBottom;
        @ViewInject(R.id.tvSignType)
        private TextView tvSignType;
        @ViewInject(R.id.tvSignTchName)
        private TextView tvSignTchName;
        @ViewInject(R.id.llSinglePeople)
        private LinearLayout llSinglePeople;
        @ViewInject(R.id.tvApproveTime)
        private TextView tvApproveTime;
        @ViewInject(R.id.tvSingleState)
        private TextView tvSingleState;
        @ViewInject(R.id.tvApproveName)
        private TextView tvApproveName;
        @ViewInject(R.id.tvApproveMark)
        private TextView tvApproveMark;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_detail_stu_leave_approve, parent, false);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        LeaveBean.LeaveDetail.StudentLeaveDetailApproveList applyEntity = list.get(position);
        String flag = applyEntity.getFlag();//0待审批,1审批过,2多人审批结果
        String approverNum = applyEntity.getApproverNum();//审批人个数
        String type = applyEntity.getType();//1会签2或签
        String approveType = applyEntity.getApproveType();//0申请人,1审批人
        // approveType "0" labels the row as the applicant and "1" as an approver; any other value
        // gets a fallback label.
        if (TextUtils.equals("0", approveType)) {
            viewHolder.tvApproveImg.setText("申请人：");
        } else if (TextUtils.equals("1", approveType)) {
            viewHolder.tvApproveImg.setText("审批人：");
        } else {
            viewHolder.tvApproveImg.setText("不知为何许人也：");
        }
        // Pending steps (flag "0") get the orange icon; every other flag gets the gray one.
        if (TextUtils.equals("0", flag)) {
            Utils.setDrawable(context, R.drawable.icon_approve_orange, viewHolder.tvApproveImg, 0);
        } else {
            Utils.setDrawable(context, R.drawable.icon_approve_gray, viewHolder.tvApproveImg, 0);
        }
        // For a single approver, the group block and its member section are hidden, so a recycled
        // group row does not show through.
        if (TextUtils.equals("1", approverNum)) {//单人审批
            viewHolder.llSinglePeople.setVisibility(View.VISIBLE);
            viewHolder.lLayoutManyPeople.setVisibility(View.GONE);
            viewHolder.lLayoutBottom.setVisibility(View.GONE);
            CommonUtil.setTvContent(viewHolder.tvApproveTime, applyEntity.getApproverTime());
            CommonUtil.setTvContent(viewHolder.tvApproveName, applyEntity.getApprover());
            if (TextUtils.equals("0", flag)) {//待审批
                viewHolder.tvSingleState.setText("待审批");
                viewHolder.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_ff9933));
            } else if (TextUtils.equals("1", flag)) {//审批过
                // For a handled step, the approve mark picks the label: 2 is agreed in green, 3 is
                // refused in red, and 4 is leave cancelled in gray. Without one of these marks, an
                // applicant row shows no state and an approver row shows 已被处理.
                if (TextUtils.equals("2", applyEntity.getApproveMark())) {
                    viewHolder.tvSingleState.setText("已同意");
                    viewHolder.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_4cdf9c));
                } else if (TextUtils.equals("3", applyEntity.getApproveMark())) {
                    viewHolder.tvSingleState.setText("已拒绝");
                    viewHolder.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_fc3d39));
                } else if (TextUtils.equals("4", applyEntity.getApproveMark())) {
                    viewHolder.tvSingleState.setText("已销假");
                    viewHolder.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_999999));
                } else if (TextUtils.equals("0", approveType)) {//申请人不显示状态
                    viewHolder.tvSingleState.setText("");
                    viewHolder.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_999999));
                } else {
                    viewHolder.tvSingleState.setText("已被处理");
                    viewHolder.tvSingleState.setTextColor(context.getResources().getColor(R.color.color_999999));
                }

            } else {
                // Any flag other than "0" or "1" clears the state text but leaves its colour as it
                // was.
                viewHolder.tvSingleState.setText("");
            }
            // The advice line is shown only when the advice is non-empty and hidden otherwise.
            if (!TextUtils.isEmpty(applyEntity.getAdvice())) {
                viewHolder.tvApproveMark.setVisibility(View.VISIBLE);
                viewHolder.tvApproveMark.setText(applyEntity.getAdvice());
            } else {
                viewHolder.tvApproveMark.setVisibility(View.GONE);
            }
        } else {//多人审批
            // For a group step, the single-person views and the advice line are hidden.
            viewHolder.llSinglePeople.setVisibility(View.GONE);
            viewHolder.tvApproveMark.setVisibility(View.GONE);
            viewHolder.lLayoutManyPeople.setVisibility(View.VISIBLE);
            // The count is shown as given; for example, approverNum "3" reads 3人.
            viewHolder.tvPeopleNum.setText(approverNum + "人");
            // A pending group uses the orange title with the in-progress wording, and a finished
            // group (flag "2") uses the dark title with the plain wording. Other flags leave the
            // title's text and colour untouched. Flag "2" with a type other than 1 or 2 keeps the
            // previous text.
            if (TextUtils.equals("0", flag)) {//待审批的多人
                viewHolder.tvSignTitle.setTextColor(context.getResources().getColor(R.color.color_ff9933));
                if (TextUtils.equals("1", type)) {//会签
                    viewHolder.tvSignTitle.setText("会签中");
                } else if (TextUtils.equals("2", type)) {//或签
                    viewHolder.tvSignTitle.setText("或签中");
                } else {
                    viewHolder.tvSignTitle.setText("");
                }
            } else if (TextUtils.equals("2", flag)) {//多人审批结果
                viewHolder.tvSignTitle.setTextColor(context.getResources().getColor(R.color.color_333333));
                if (TextUtils.equals("1", type)) {//会签
                    viewHolder.tvSignTitle.setText("会签");
                } else if (TextUtils.equals("2", type)) {//或签
                    viewHolder.tvSignTitle.setText("或签");
                }
            }
            // The click only reports the position; this adapter does not change isOpen itself.
            viewHolder.tvSignTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickOpenListener) {
                        clickOpenListener.clickView(position);
                    }
                }
            });
            // An open group shows the member section with the signing rule and member names, and
            // the title icon switches to the open image. A closed group hides the section and uses
            // the close image.
            if (applyEntity.isOpen()) {
                viewHolder.lLayoutBottom.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", type)) {//会签
                    viewHolder.tvSignType.setText("须以下成员全部同意");
                } else if (TextUtils.equals("2", type)) {//或签
                    viewHolder.tvSignType.setText("以下一名成员同意或拒绝即可");
                }
                CommonUtil.setTvContent(viewHolder.tvSignTchName, applyEntity.getTypeDetail());
                Utils.setDrawable(context, R.drawable.icon_tch_leave_detail_open_approve, viewHolder.tvSignTitle, 2);
            } else {
                viewHolder.lLayoutBottom.setVisibility(View.GONE);
                Utils.setDrawable(context, R.drawable.icon_tch_leave_detail_close_approve, viewHolder.tvSignTitle, 2);
            }
        }
        return view;
    }
}
