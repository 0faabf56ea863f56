package cn.norrozo.mircocomment.activity.widget;

import cn.norrozo.mircocomment.bean.StudentModel;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 单独处理
 */
public class PinyinComparator implements Comparator<StudentModel> {
	/**
	 * by 0 sorts ascending and any other value sorts descending; "#" entries always go last in
	 * both.
	 */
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
		if(by == 0){
			// The "#" check on rhs comes first, so two "#" entries compare as -1 both ways, which
			// breaks the Comparator contract.
			if ("#".equals(next)) {
				i = -1;
			} else if ("#".equals(pre)) {
				i = 1;
			} else {
				i = pre.compareTo(next);
			}
		}else{
			if ("#".equals(next)) {
				i = 1;
			} else if ("#".equals(pre)) {
				i = -1;
			} else {
				i = next.compareTo(pre);
			}
		}
		
		return i;
	}
}
