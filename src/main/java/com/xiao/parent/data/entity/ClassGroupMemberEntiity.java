/*
 * Maps one row of the _InClassGroupMember table through xUtils column annotations, holding a
 * member's avatar URL, name, talkId and ttype as strings with plain getters and setters.
 */
package com.xiao.parent.data.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "_InClassGroupMember")
public class ClassGroupMemberEntiity {
	@Column(name = "headUrl")
	// 注意：该属性对映数据库的字段。
	private String headUrl;

	@Column(name = "name")
	// 注意：该属性对映数据库的字段。
	private String name;

	/**
	 * The id column, so talkId is what identifies a member's row in the table.
	 */
	@Column(name = "talkId", isId = true)
	// 注意：该属性对映数据库的字段。
	private String talkId;

	@Column(name = "ttype")
	// 注意：该属性对映数据库的字段。
	private String ttype;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTalkId() {
		return talkId;
	}

	public void setTalkId(String talkId) {
		this.talkId = talkId;
	}

	public String getTtype() {
		return ttype;
	}

	public void setTtype(String ttype) {
		this.ttype = ttype;
	}
}
