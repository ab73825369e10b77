/*
 * Orders contacts by sort letter: equal letters tie, "@" sorts before everything, "#" sorts after
 * everything, and all other letters use String.compareTo, so "A" comes before "B".
 */
package com.pelvomex.xiaoniuandroid.utils;

import com.pelvomex.xiaoniuandroid.model.LinkmanInfo;

import java.util.Comparator;

/**
 * 按联系人的排序字母进行比较
 */
public class PinyinComparator implements Comparator<LinkmanInfo> {

	public int compare(LinkmanInfo l1, LinkmanInfo l2) {
		if (l1.getSortLetters().equals(l2.getSortLetters())) {
			return 0;
		}
		// “@”排在最前，“#”排在最后
		if (l1.getSortLetters().equals("@") || l2.getSortLetters().equals("#")) {
			return -1;
		} else if (l1.getSortLetters().equals("#") || l2.getSortLetters().equals("@")) {
			return 1;
		} else {
			//按字母正序排列
			return l1.getSortLetters().compareTo(l2.getSortLetters());
		}
	}

}
