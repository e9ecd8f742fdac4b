/*
 * Base for tree lists: TreeHelper builds a sorted node list from the data once, and the adapter
 * shows only the nodes its filter lets through. A tap on a visible row flips the expand flag of a
 * node that has children, rebuilds the visible list from all nodes and refreshes, then tells the
 * optional listener. Subclasses only build the row view; the base then sets the row's left padding
 * from the node's level.
 */
package com.xiao.parent.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.xiao.parent.ui.bean.VideoMonitorNode;
import com.xiao.parent.utils.TreeHelper;

import java.util.List;

/**
 * 树形列表适配器：把数据转成树节点，只显示根节点和上级已展开的节点，点击有下级的节点时展开或收起。
 * 子类用 getConvertView 画每一行，行按层级缩进。
 */
public abstract class BaseTreeAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    /** 全部节点（排好序） */
    private List<VideoMonitorNode> mAllNodes;
    /** 当前显示的节点 */
    private List<VideoMonitorNode> mVisibleNodes;
    /**
     * Optional; when it is null, taps still expand and collapse.
     */
    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * @param defaultExpandLevel 默认展开到的层级
     * @param isHideChecked      是否隐藏复选框
     */
    public BaseTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel,
                           boolean isHideChecked) throws IllegalArgumentException, IllegalAccessException {
        // Checked exceptions from building the nodes pass straight out, so subclass constructors
        // must declare or handle them.
        mInflater = LayoutInflater.from(context);
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel, isHideChecked);
        mVisibleNodes = TreeHelper.filterVisibleNode(mAllNodes);
        // The adapter takes over the list's item clicks here, so setting another item click
        // listener on that ListView later would stop expanding and collapsing.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
                if (onTreeNodeClickListener != null) {
                    // The node is read after the visible list was rebuilt, at the same position.
                    onTreeNodeClickListener.onClick(mVisibleNodes.get(position), position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * 展开或收起有下级的节点
     */
    private void expandOrCollapse(int position) {
        VideoMonitorNode node = mVisibleNodes.get(position);
        // Leaves and null entries do nothing and trigger no refresh.
        if (node != null && !node.isLeaf()) {
            node.setExpand(!node.isExpand());
            // The expand flag lives on the node shared with mAllNodes, so the visible list must be
            // filtered again for the change to show.
            mVisibleNodes = TreeHelper.filterVisibleNode(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mVisibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoMonitorNode node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        int indent = (int) (node.getLevel() * 20 * convertView.getResources().getDisplayMetrics().density);
        // Example: level 2 on a screen with density 3.0 gives 2 * 20 * 3.0 = 120 px, while level 0
        // gives 0 and replaces any left padding the row layout had. Setting it on every call also
        // clears the indent a recycled row kept.
        convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }

    public abstract View getConvertView(VideoMonitorNode node, int position, View convertView, ViewGroup parent);

    /**
     * 节点点击与选中变化
     */
    public interface OnTreeNodeClickListener {
        void onClick(VideoMonitorNode node, int position);

        void onCheckChange(VideoMonitorNode node, int position, List<VideoMonitorNode> checkedNodes);
    }
}
