/*
 * Describes a dish menu as a list of categories, each with its own list of MenuContentList items,
 * plus per-grade upper limits on dishes and set meals kept as Strings. MenuTypeList is a
 * non-static inner class, so each instance belongs to an enclosing DishListBean. The toString
 * methods nest, so printing the outer bean prints every category and its items.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class DishListBean implements Serializable{
	/**
	 * Both limits are text, so a caller comparing a chosen count against them has to parse them to
	 * numbers first.
	 */
	private String maxDish;	//男生按年级设定最多菜品
	private String maxSetmeal;	//男生按年级设定最多套餐
	
	private List<MenuTypeList> menuTypeList;// 午餐

	public String getMaxDish() {
		return maxDish;
	}

	public void setMaxDish(String maxDish) {
		this.maxDish = maxDish;
	}

	public String getMaxSetmeal() {
		return maxSetmeal;
	}

	public void setMaxSetmeal(String maxSetmeal) {
		this.maxSetmeal = maxSetmeal;
	}

	public List<MenuTypeList> getMenuTypeList() {
		return menuTypeList;
	}

	public void setMenuTypeList(List<MenuTypeList> menuTypeList) {
		this.menuTypeList = menuTypeList;
	}
	
	@Override
	public String toString() {
		return "DishList [maxDish=" + maxDish + ", maxSetmeal=" + maxSetmeal
				+ ", menuTypeList=" + menuTypeList + "]";
	}

	/**
	 * Being an inner class, a MenuTypeList can only be created through an outer DishListBean, and
	 * serializing one also writes that outer object.
	 */
	public class MenuTypeList implements Serializable{
		private String flag;	//是否有推荐
		
		private String id;	//	类别
		private String name;// 类别名称
		private boolean isCheck;// 是否需要判断选择的分类上面计算要吃的个数
		
		private List<MenuContentList> menuContentList;// 午餐

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Under JavaBean naming, the isCheck and setCheck pair exposes this flag as the property
		 * check.
		 */
		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}

		public List<MenuContentList> getMenuContentList() {
			return menuContentList;
		}

		public void setMenuContentList(List<MenuContentList> menuContentList) {
			this.menuContentList = menuContentList;
		}

		@Override
		public String toString() {
			// flag is left out of this text.
			return "MenuTypeList [id=" + id + ", name=" + name + ", isCheck="
					+ isCheck + ", menuContentList=" + menuContentList + "]";
		}
		
	}
	
	
}
