/*
 * Shows the people chosen as copy recipients as a grid of name tiles, used on a regular screen. In
 * edit mode a delete icon appears on each name and an add tile follows the names. Unlike the
 * dialog variant, the starting edit state comes from the constructor, and setCanEdit can change it
 * later. getCount and getView read that flag on every call. Taps reach the caller through the add
 * and delete listeners, and the adapter leaves the list unchanged.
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

public class SelectCopyTeacherAdapter extends MyBaseAdapter {

    /**
     * The same list is given to the base adapter. Deletions and additions made by the caller show
     * up once the grid asks for items again.
     */
    private List<IdNameBean> list;
    /**
     * Taken from the constructor, so a screen can open straight into edit mode.
     */
    private boolean canEdit;
    private CommonClickAddListener addListener;
    /**
     * Optional; the delete handler checks it for null before use.
     */
    private CommonClickDeleteListener deleteListener;

    public SelectCopyTeacherAdapter(Context context, List<IdNameBean> list,
                                    CommonClickAddListener addListener,
                                    CommonClickDeleteListener deleteListener,
                                    boolean canEdit) {
        super(context, list);
        this.list = list;
        this.addListener = addListener;
        this.canEdit = canEdit;
        this.deleteListener = deleteListener;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row takes its holder from the tag set when it was first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_gridview_sel_copy_man,
                    parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binds only when the parent's child count equals this position; otherwise the row is
        // returned as it stands.
        if (parent.getChildCount() == position) {
            // The slot at list.size() exists only when getCount added it for edit mode; with 2
            // names it is position 2.
            if (position == list.size()) {
                holder.rLayoutShow.setVisibility(View.GONE);
                holder.rLayoutAdd.setVisibility(View.VISIBLE);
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
                if (canEdit) {
                    holder.ivCopyDel.setVisibility(View.VISIBLE);
                    // Rebound on every call so the captured final position matches the name this
                    // row shows now.
                    holder.ivCopyDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (deleteListener != null) {
                                deleteListener.clickDelete(position);
                            }
                        }
                    });
                } else {
                    // Hidden outside edit mode, so a recycled row never shows a stale delete icon.
                    holder.ivCopyDel.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Null gives 0; in edit mode the count is the number of names plus one for the add tile.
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
