/*
 * Shows a grid of selected people by name, used for picking names in a dialog. In edit mode each
 * name gets a delete icon and one add tile follows the names. Edit mode is off until
 * setCanEdit(true) is called, and getCount and getView both read that flag. Taps on the add tile
 * and on delete icons go out through two separate nullable listeners. The adapter never changes
 * the list itself; removing or adding entries is left to those listeners.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickAddListener;
import com.xiao.parent.api.CommonClickDeleteListener;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.IdNameBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectApproveTeacherAdapterForDialog extends MyBaseAdapter {

    private List<IdNameBean> list;
    /**
     * Never set by the constructor, so it keeps Java's default of false until setCanEdit is
     * called.
     */
    private boolean canEdit;
    /**
     * Optional; checked for null before each call.
     */
    private CommonClickAddListener addListener;
    private CommonClickDeleteListener deleteListener;

    public SelectApproveTeacherAdapterForDialog(Context context, List<IdNameBean> list,
                                                CommonClickAddListener addListener,
                                                CommonClickDeleteListener deleteListener) {
        super(context, list);
        this.list = list;
        this.addListener = addListener;
        this.deleteListener = deleteListener;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_gridview_sel_copy_man_for_dialog,
                    parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binds only when the parent's child count equals this position; otherwise the row is
        // returned as it stands.
        if (parent.getChildCount() == position) {
            // Reached only in edit mode, because getCount adds the slot at list.size() only then.
            if (position == list.size()) {
                holder.rLayoutShow.setVisibility(View.GONE);
                holder.rLayoutAdd.setVisibility(View.VISIBLE);
                // clickAdd carries no position, since there is only ever one add tile.
                holder.ivCopyAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addListener != null) {
                            // 审批调用
                            addListener.clickAdd();
                        }
                    }
                });
            } else {
                IdNameBean bean = list.get(position);
                holder.rLayoutShow.setVisibility(View.VISIBLE);
                holder.rLayoutAdd.setVisibility(View.GONE);
                holder.tvCopyShow.setText(bean.name);
                // The delete icon passes the tapped position. The handler is replaced on every
                // bind so a recycled row never reports the position it showed before.
                if (canEdit) {
                    holder.ivCopyDel.setVisibility(View.VISIBLE);
                    holder.ivCopyDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deleteListener != null) {
                                deleteListener.clickDelete(position);
                            }
                        }
                    });
                } else {
                    holder.ivCopyDel.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Null gives 0; in edit mode the count is the number of names plus one, so 2 names give 3.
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
        @ViewInject(R.id.ivCopyAdd)
        ImageView ivCopyAdd;
        @ViewInject(R.id.tvCopyShow)
        TextView tvCopyShow;
        @ViewInject(R.id.ivCopyDel)
        ImageView ivCopyDel;
        @ViewInject(R.id.rLayoutShow)
        RelativeLayout rLayoutShow;
        @ViewInject(R.id.rLayoutAdd)
        RelativeLayout rLayoutAdd;
    }
}
