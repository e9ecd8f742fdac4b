/*
 * Orders contacts by sort letter: "@" comes before all others, "#" comes after all others, and the
 * rest use String.compareTo, with equal letters giving 0.
 */
package com.xiao.parent.utils;

import com.xiao.parent.data.entity.ContactEntity;

import java.util.Comparator;

/**
 * 按拼音首字母排序
 */
public class PinyinComparator implements Comparator<ContactEntity> {
	@Override
	public int compare(ContactEntity o1, ContactEntity o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {   
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
