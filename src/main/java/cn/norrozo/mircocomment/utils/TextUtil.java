/*
 * Before sorting, each model's First field is rewritten in place to one uppercase letter A-Z or
 * "#". The list is then sorted with the matching Pinyin comparator. A null list is left alone.
 */
package cn.norrozo.mircocomment.utils;

import cn.norrozo.mircocomment.activity.widget.PinyinComparator;
import cn.norrozo.mircocomment.activity.widget.PinyinComparators;
import cn.norrozo.mircocomment.bean.StatisticalModel;
import cn.norrozo.mircocomment.bean.StudentModel;

import java.util.Collections;
import java.util.List;

public class TextUtil {

	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 规范首字母并按首字母排序
	 */
	public static void initSortNameList(List<StudentModel> list) {
		if (list == null) {
			return;
		}
		for (StudentModel student : list) {
			// This overwrites the model's field, so callers see the normalised letter afterwards.
			student.First = getFirst(student.First);
		}
		Collections.sort(list, new PinyinComparator());
	}

	public static void initStatisticalList(List<StatisticalModel> list) {
		if (list == null) {
			return;
		}
		for (StatisticalModel statistical : list) {
			statistical.First = getFirst(statistical.First);
		}
		Collections.sort(list, new PinyinComparators());
	}

	/**
	 * 首字母大写，非 A-Z 为 "#"
	 */
	private static String getFirst(String first) {
		if (isEmptyString(first)) {
			return "#";
		}
		// "zhang" gives "Z". "张" is unchanged by toUpperCase, lies outside A-Z, and so gives "#".
		char c = Character.toUpperCase(first.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}
}
