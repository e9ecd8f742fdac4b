/*
 * Database row for one teacher contact, mapped by xUtils to the _ContactTeacher table with talkId
 * as the primary key, so saving again with the same talkId refers to the same record. Fields are
 * only read through getters.
 */
package com.xiao.parent.data.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 老师通讯录（parent/teacherContactListV634 的 list 项，存于数据库）
 */
@Table(name = "_ContactTeacher")
public class ContactEntity {
	@Column(name = "talkId", isId = true)
	private String talkId;

	@Column(name = "teacherId")
	private String teacherId;

	@Column(name = "teacherName")
	private String teacherName;

	@Column(name = "headImg")
	private String headImg;

	@Column(name = "sortLetters")
	private String sortLetters;

	public String getTalkId() {
		return talkId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
