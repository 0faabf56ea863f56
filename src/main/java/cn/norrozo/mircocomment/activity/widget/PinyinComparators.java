/*
 * Applies the same ordering as PinyinComparator to StatisticalModel items by their First string:
 * ascending for by 0, descending otherwise, with "#" entries kept at the end.
 */
package cn.norrozo.mircocomment.activity.widget;

import cn.norrozo.mircocomment.bean.StatisticalModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 单独处理
 */
public class PinyinComparators implements Comparator<StatisticalModel> {
	int by = 0;
	public PinyinComparators(){}
	public PinyinComparators(int by){
		this.by = by;
	}
	
	@Override
	public int compare(StatisticalModel lhs, StatisticalModel rhs) {
		int i = -1;
		String next = rhs.First;
		String pre = lhs.First;
		// "#" goes last in both orders; a null First throws in compareTo.
		if ("#".equals(next)) {
			// Two "#" entries compare equal, so a stable sort keeps their original order.
			i = "#".equals(pre) ? 0 : -1;
		} else if ("#".equals(pre)) {
			i = 1;
		} else if (by == 0) {
			i = pre.compareTo(next);
		} else {
			i = next.compareTo(pre);
		}
		
		return i;
	}
}
