/*
 * Backs a grid of approval steps: each step is one tile, and edit mode adds one trailing "add"
 * tile. The caller supplies the step list and a click listener, and calls setCanEdit to switch
 * modes. getCount reads the edit flag to decide whether the extra tile exists. getView reads the
 * same flag to choose which layout shows and whether the edit and arrow icons appear. Taps go back
 * through OnClickShowItemListener.clickItem with the tile position, plus a flag that tells the add
 * tile apart from an existing step.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ApproveLeaveCommonBean;
import com.xiao.parent.ui.bean.IdNameBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectApproveTeacherAdapter extends MyBaseAdapter {

    /**
     * Ordered approval steps. Each step holds its people through getIdNameBeanList and its signing
     * mode through isOr; the same list is handed to the base adapter.
     */
    private List<ApproveLeaveCommonBean> list;
    /**
     * Starts false, so the add tile and edit icons stay hidden until setCanEdit(true). getCount
     * and getView read it on every call, so a change shows only when the view next asks for them.
     */
    private boolean canEdit;
    /**
     * May be null; every click handler checks it before calling.
     */
    private OnClickShowItemListener clickItemListener;

    public SelectApproveTeacherAdapter(Context context, List<ApproveLeaveCommonBean> list,
                                       OnClickShowItemListener clickItemListener) {
        super(context, list);
        this.list = list;
        canEdit = false;
        this.clickItemListener = clickItemListener;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated, injected and tagged with its holder. A recycled row gets its
        // holder back from that tag, so the tag must be set on every inflate.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_gridview_sel_approve_man,
                    parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binds only when the parent already holds exactly position children; any other call
        // returns the row as it stands.
        if (parent.getChildCount() == position) {
            // A position equal to the list size is the extra tile that getCount adds in edit mode;
            // with 3 steps it is position 3.
            if (position == list.size()) {
                holder.ivEdit.setVisibility(View.GONE);
                holder.ivArrow.setVisibility(View.GONE);
                if (canEdit) {
                    holder.rLayoutShow.setVisibility(View.GONE);
                    holder.rLayoutAdd.setVisibility(View.VISIBLE);
                    // Set again on every bind so the captured position is the current one;
                    // add=true marks the tap as coming from the add tile.
                    holder.ivApproveAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickItemListener != null) {
                                // 审批调用
                                clickItemListener.clickItem(position, true);
                            }
                        }
                    });
                } else {
                    holder.rLayoutShow.setVisibility(View.VISIBLE);
                    holder.rLayoutAdd.setVisibility(View.GONE);
                }
            } else {
                ApproveLeaveCommonBean bean = list.get(position);
                List<IdNameBean> idNameBeanList = bean.getIdNameBeanList();
                holder.rLayoutShow.setVisibility(View.VISIBLE);
                holder.rLayoutAdd.setVisibility(View.GONE);
                // One person shows that name. Two or more show the count with 或签 when isOr() is
                // true and 会签 otherwise, so 3 people with isOr false read "3人会签". A null or empty
                // list sets empty text so a recycled row keeps no old name.
                if (idNameBeanList != null && idNameBeanList.size() > 0) {
                    if (idNameBeanList.size() == 1) {
                        holder.tvApproveShow.setText(idNameBeanList.get(0).name);
                    } else {
                        int size = idNameBeanList.size();
                        if (bean.isOr()) {
                            holder.tvApproveShow.setText(size + "人或签");
                        } else {
                            holder.tvApproveShow.setText(size + "人会签");
                        }
                    }
                } else {
                    holder.tvApproveShow.setText("");
                }

                // In edit mode every step keeps its arrow, because the add tile follows the last
                // step. Outside edit mode the last step hides its arrow, so for 4 steps only
                // positions 0 to 2 show one.
                if (canEdit) {
                    holder.ivEdit.setVisibility(View.VISIBLE);
                    holder.ivArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.ivEdit.setVisibility(View.GONE);
                    if (position == list.size() - 1) {
                        holder.ivArrow.setVisibility(View.GONE);
                    } else {
                        holder.ivArrow.setVisibility(View.VISIBLE);
                    }
                }
                // add=false tells the caller an existing step at this position was tapped.
                holder.rLayoutShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickItemListener != null) {
                            // 编辑审批流程
                            clickItemListener.clickItem(position, false);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list yields no tiles. In edit mode one slot is added for the add tile, so 4 steps
        // give 5.
        if (list == null) {
            return 0;
        } else {
            if (canEdit) {
                return list.size() + 1;
            } else {
                return list.size();
            }
        }
    }

    private class ViewHolder {
        @ViewInject(R.id.ivApproveAdd)
        ImageView ivApproveAdd;
        @ViewInject(R.id.tvApproveShow)
        TextView tvApproveShow;
        @ViewInject(R.id.ivEdit)
        ImageView ivEdit;
        @ViewInject(R.id.ivArrow)
        ImageView ivArrow;
        @ViewInject(R.id.rLayoutShow)
        RelativeLayout rLayoutShow;
        @ViewInject(R.id.rLayoutAdd)
        RelativeLayout rLayoutAdd;
    }

    /**
     * position is the tapped slot; add is true only for the trailing add tile.
     */
    public interface OnClickShowItemListener {
        void clickItem(int position, boolean add);
    }
}
