/*
 * Builds the rows of the list of chosen objects when a parent adds a volunteer entry. Each row
 * shows the bean's object name. A delete icon appears only when the adapter was created with
 * delete enabled, and clicking it passes the row position to the listener given through
 * setDeleteListener. The owner decides what removal means, and that listener has to be set before
 * any icon can be clicked.
 */
package com.xiao.parent.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.api.CommonClickOneViewListener;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ChooseVolunteerShowBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 家长添加志愿时，点击对象下面的adapter */
public class AddVolunteerForObjAdapter extends MyBaseAdapter {

    private List<ChooseVolunteerShowBean> mList;
    /**
     * Fixed at construction and never changed afterwards, so the delete icon is either shown on
     * every row or hidden on every row.
     */
    private boolean isShowDel;//是否显示删除选项

    public AddVolunteerForObjAdapter(Context context, List<ChooseVolunteerShowBean> list,
                                     boolean isShowDel) {
        super(context, list);
        this.mList = list;
        this.isShowDel = isShowDel;
    }

    /**
     * Called from each row's delete click with that row's position. It stays null until
     * setDeleteListener is called.
     */
    private CommonClickOneViewListener deleteListener;
    public void setDeleteListener(CommonClickOneViewListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a view is inflated and its ViewHolder injected by xUtils only the
        // first time. The holder is then kept as the view's tag and fetched back when the view is
        // reused.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_add_volunteer_obj, parent, false);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 是否显示删除
        if (isShowDel) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            // A fresh listener is attached on every bind so that the captured position matches the
            // row now shown, not the row this recycled view displayed before.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.clickView(position);
                }
            });
        } else {
            // Hiding with GONE also removes the icon's space from the row layout.
            holder.ivDelete.setVisibility(View.GONE);
        }

        // 单个item操作
        ChooseVolunteerShowBean bean = mList.get(position);
        // 对象名
        CommonUtil.setTvContent(holder.tvClassName, bean.getObjectName());

        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.lLayoutContent)
        private LinearLayout lLayoutContent;
        @ViewInject(R.id.ivDelete)
        private ImageView ivDelete;
        @ViewInject(R.id.tvClassName)
        private TextView tvClassName;
    }

}
