/*
 * Node of an organisation tree for video monitoring, linked both ways through parent and
 * childrenNodes. The constructor takes only the server values; the parent link and child list are
 * filled afterwards by the code that builds the tree, and display state (icon, expand, checked) is
 * set through setters. getLongName and isParentExpand both walk up the parent chain. This lets a
 * flat list show a node's full path and show only the nodes whose ancestors are all open.
 */
package com.xiao.parent.ui.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控组织树的一个节点：组织 id、上级 id、名称、层级（根为 0）、组织编码和其下的监控点数，以及展开、选中状态。
 */
public class VideoMonitorNode {

    private String id;
    private String pId;
    private String name;
    private int level;
    private String orgCode;
    private String monitorCount;
    /** 展开/收起箭头的图片，-1 表示没有下级 */
    private int icon = -1;
    private boolean expand;
    private boolean checked;
    private boolean hideChecked;
    private VideoMonitorNode parent;
    /**
     * Starts empty, not null, so isLeaf and loops over children work before any child is added;
     * children are added through the list that getChildrenNodes returns.
     */
    private List<VideoMonitorNode> childrenNodes = new ArrayList<VideoMonitorNode>();

    public VideoMonitorNode(String id, String pId, String name, int level, String orgCode, String monitorCount) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.level = level;
        this.orgCode = orgCode;
        this.monitorCount = monitorCount;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    /**
     * 从根节点到本节点的全称，如"阳光实验小学/教学楼/三年级一班"
     */
    public String getLongName() {
        // Recurses once per ancestor and joins the names with "/"; a node with no parent returns
        // only its own name.
        return parent == null ? name : parent.getLongName() + "/" + name;
    }

    public int getLevel() {
        return level;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getMonitorCount() {
        return monitorCount;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setHideChecked(boolean hideChecked) {
        this.hideChecked = hideChecked;
    }

    public VideoMonitorNode getParent() {
        return parent;
    }

    public void setParent(VideoMonitorNode parent) {
        this.parent = parent;
    }

    public List<VideoMonitorNode> getChildrenNodes() {
        return childrenNodes;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * 上级节点都已展开（本节点显示在列表中）
     */
    public boolean isParentExpand() {
        // A root returns false because it has no parent. For a node C whose parent B sits under
        // root A, B must be expanded, and then B.isParentExpand needs A expanded; A is a root, so
        // the recursion stops there without checking anything above A.
        return parent != null && parent.isExpand() && (parent.isRoot() || parent.isParentExpand());
    }

    public boolean isLeaf() {
        // Depends only on childrenNodes, not on icon or level, so a node counts as a leaf until a
        // child is added.
        return childrenNodes.size() == 0;
    }
}
