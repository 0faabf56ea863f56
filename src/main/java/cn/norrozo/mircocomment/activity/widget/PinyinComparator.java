/*
 * Orders StudentModel items by their First string, ascending when by is 0 and descending for any
 * other value, with "#" entries placed after all others in either order.
 */
package cn.norrozo.mircocomment.activity.widget;

import cn.norrozo.mircocomment.bean.StudentModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 单独处理
 */
public class PinyinComparator implements Comparator<StudentModel> {
	int by = 0;
	public PinyinComparator(){}
	public PinyinComparator(int by){
		this.by = by;
	}
	
	@Override
	public int compare(StudentModel lhs, StudentModel rhs) {
		int i = -1;
		String next = rhs.First;
		String pre = lhs.First;
		// "#" goes last in both orders.
		if ("#".equals(next)) {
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
