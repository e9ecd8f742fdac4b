/*
 * Builds and maintains a tree of VideoMonitorNode objects. Arbitrary data objects are read by
 * reflection into nodes and linked by id and parent id. They are then flattened depth-first from
 * the level-0 roots, with the top levels expanded, and filterVisibleNode keeps what should be
 * shown. Check state spreads down to all descendants and up through every ancestor.
 */
package com.xiao.parent.utils;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.VideoMonitorNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TreeHelper {

	/**
	 * 获取显示的节点
	 * @param nodes
	 * @return
	 */
	public static List<VideoMonitorNode> filterVisibleNode(List<VideoMonitorNode> nodes){
		List<VideoMonitorNode> visibleNodes = new ArrayList<VideoMonitorNode>();
		for(VideoMonitorNode node : nodes){
			// 如果为根节点，或者父节点展开，则需要显示
			if(node.isRoot() || node.isParentExpand()){
				setNodeIcon(node);
				visibleNodes.add(node);
			}
		}
		return visibleNodes;
	}
	/**
	 * 将我们的数据转化为排好序的树节点
	 * 
	 * @param datas
	 * @param bool 是否需要隐藏复选框
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public static <T> List<VideoMonitorNode> getSortedNodes(List<T> datas,
			int defaultExpandLevel, boolean bool) throws IllegalAccessException,
			IllegalArgumentException {
		List<VideoMonitorNode> result = new ArrayList<VideoMonitorNode>();	
		// 把我的数据转化为我的节点
		List<VideoMonitorNode> nodes = convertData2Nodes(datas,bool);
		// 获取根节点数据
		List<VideoMonitorNode> rootNodes = getRootNodes(nodes);
		// 遍历我获取的根结点
		for (VideoMonitorNode node : rootNodes) {
			// 添加根节点/展开,以及其下子节点、孙子节点
			addNode(result, node, defaultExpandLevel, 1);
		}
		return result;
	}

	/**
	 * Pre-order walk: each node is appended before its children, which keeps parents ahead of
	 * their descendants in result. Expansion is only turned on here, never off.
	 */
	private static void addNode(List<VideoMonitorNode> result,
			VideoMonitorNode node, int defaultExpandLeval, int currentLevel) {
		// 添加节点
		result.add(node);
		// 判断需不需要展开
		if (defaultExpandLeval >= currentLevel) {
			node.setExpand(true);
		}
		// 该节点为叶子节点
		if (node.isLeaf()) {
			return;
		}
		// 递归添加子节点
		for (int i = 0; i < node.getChildrenNodes().size(); i++) {
			addNode(result, node.getChildrenNodes().get(i), defaultExpandLeval,
					currentLevel + 1);
		}
	}
	/**
	 * 过滤出所有根节点
	 */
	public static List<VideoMonitorNode> getRootNodes(List<VideoMonitorNode> nodes) {
		List<VideoMonitorNode> root = new ArrayList<VideoMonitorNode>();
		for (VideoMonitorNode node : nodes) {
			if (node.getLevel() == 0) {
				root.add(node);
			}
		}
		return root;
	}
	/**
	 * 把我的数据转化为我的节点
	 */
	public static <T> List<VideoMonitorNode> convertData2Nodes(List<T> datas, boolean isHideChecked)
			throws IllegalAccessException, IllegalArgumentException {
		List<VideoMonitorNode> nodes = new ArrayList<VideoMonitorNode>();
		VideoMonitorNode node = null;
		for (T t : datas) {
			
			//初始化操作
			String cid = "-1";
			String pId = "-1";
			String name = null;
			int depth = -1;
			String orgCode = null;
			String monitorCount = null;
			
			//获取类中的属性
			Class<?> clazz = t.getClass();
			Field[] declaredFields = clazz.getDeclaredFields();
			// Fields are matched by exact name among the data class's own declared fields. All but
			// depth must be String and depth must be an int, or the cast or getInt throws; fields
			// not found keep the defaults above.
			for (Field field : declaredFields) {
				if ("cid".equals(field.getName())) {
					field.setAccessible(true);
					cid = (String) field.get(t);
				}
				if ("pId".equals(field.getName())) {
					field.setAccessible(true);
					pId = (String) field.get(t);
				}
				if ("name".equals(field.getName())) {
					field.setAccessible(true);
					name = (String) field.get(t);
				}
				if ("depth".equals(field.getName())) {
					field.setAccessible(true);
					depth = field.getInt(t);
				}
				if ("orgCode".equals(field.getName())) {
					field.setAccessible(true);
					orgCode = (String) field.get(t);
				}
				if ("monitorCount".equals(field.getName())) {
					field.setAccessible(true);
					monitorCount = (String) field.get(t);
				}
				// 所有值均已取到时停止读取属性
				if(!"-1".equals(cid) && !"-1".equals(pId) && name != null && depth != -1
						&& orgCode != null && monitorCount != null){
					break;
				}
			}
			node = new VideoMonitorNode(cid, pId, name, depth, orgCode, monitorCount);
			node.setHideChecked(isHideChecked);
			nodes.add(node);
			
		}

		// 设置节点父节点、子节点
		for (int i = 0; i < nodes.size(); i++) {
			VideoMonitorNode n = nodes.get(i);
			for (int j = i + 1; j < nodes.size(); j++) {
				VideoMonitorNode m = nodes.get(j);
				if (n.getId().equals(m.getpId())) {
					n.getChildrenNodes().add(m);
					m.setParent(n);
				} else if (n.getpId().equals(m.getId())) {
					n.setParent(m);
					m.getChildrenNodes().add(n);
				}
			}
		}
		// 根据node节点是否展开设置图标
		for (VideoMonitorNode n : nodes) {
			setNodeIcon(n);
		}
		return nodes;
	}
	/**
	 * 设置图标
	 * @param n
	 */
	public static void setNodeIcon(VideoMonitorNode n) {
		if (n.getChildrenNodes().size() > 0 && n.isExpand()) {
			n.setIcon(R.drawable.ic_monitor_arrow_down);
		} else if (n.getChildrenNodes().size() > 0 && !n.isExpand()) {
			n.setIcon(R.drawable.ic_monitor_arrow_right);
		} else {
			n.setIcon(-1);
		}
	}
	/**
	 * 设置节点的选择状态
	 * @param n
	 * @param checked
	 */
	public static void setNodeChecked(VideoMonitorNode n,boolean checked ){
		n.setChecked(checked);// 更新本节点的选择状态

		setChildrenNodeChecked(n, checked);// 更新其子节点的选择状态
		setParentNodeChecked(n);// 更新其父节点的选择状态
	}

	private static void setChildrenNodeChecked(VideoMonitorNode n,
			boolean checked) {
		n.setChecked(checked);// 更新该节点状态
		if (!n.isLeaf()) {// 如果不是叶子节点，则进行其子节点状态更新
			for (VideoMonitorNode nodeSub : n.getChildrenNodes()) {
				setChildrenNodeChecked(nodeSub, checked);// 递归更新选择状态
			}
		}
	}

	private static void setParentNodeChecked(VideoMonitorNode n) {
		if (!n.isRoot()) {// 该节点不是根节点
			VideoMonitorNode parent = n.getParent();// 获取该节点的父亲节点
			boolean isAllChecked = true;
			// A parent is checked only when all its children are. With three children and two
			// checked, checking the third checks the parent, while unchecking any one unchecks it;
			// this repeats up to the root.
			for (VideoMonitorNode nodeSub : parent.getChildrenNodes()) {
				if (!nodeSub.isChecked()) {
					isAllChecked = false;
					break;
				}
			}
			if (isAllChecked) {
				parent.setChecked(true);
			} else {
				// 未选择
				parent.setChecked(false);
			}
			setParentNodeChecked(parent);// 递归更新其父节点的选择状态
		}
	}

}
