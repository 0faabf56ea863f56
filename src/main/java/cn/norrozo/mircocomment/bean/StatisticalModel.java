/*
 * Carries one student's statistics and also acts as a Comparator for such records. The sort mode
 * comes from the sortCompare field of the instance passed to the sort, not from the two records
 * being compared. The inner types wrap the class totals and the statistics reply.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;

public class StatisticalModel implements Serializable,
		Comparator<StatisticalModel> {
	/**
	 * 统计实体
	 */
	private static final long serialVersionUID = 1L;

	public String Praised;
	public String First;
	public long TotalScores;
	public int Scores;
	public String EvaluateTime;
	public long StudentId;
	public long ClassId;
	public long SchoolId;
	public int EvaluateCount;
	public int PraisedCount;
	public int GoodCount;
	public int BadCount;
	public String StudentName;
	public String UserPhoto;

	/**
	 * Chooses the order: 0 sorts by First ascending, 1 by Praised descending, 2 by EvaluateTime
	 * newest first, and 3 by EvaluateCount descending; any other value makes every pair compare
	 * equal.
	 */
	public int sortCompare;

	public class ClassStatistic implements Serializable {

		private static final long serialVersionUID = 1L;

		public int ClassPraised;
		public int ClassTotalScores;
		public int ClassEvaluateCount;
		public int ClassGoodCount;
		public int ClassBadCount;

	}

	public class StatisticalResult {
		public int result;
		public Statistics msg;
	}

	public class Statistics {

		public ClassStatistic ClassStatistics;
		public List<StatisticalModel> Students;
	}

	@Override
	public int compare(StatisticalModel arg0, StatisticalModel arg1) {
		int returnSort = 0;
		switch (sortCompare) {
		case 0:
			returnSort = arg0.First.compareTo(arg1.First);
			break;
		case 1:
			// Praised is a percentage string, and removing % lets parseInt read it, so "90%"
			// against "85%" gives -1 and 90% sorts first. Text that is still not an integer throws
			// NumberFormatException.
			int i = Integer.parseInt(arg0.Praised.replace("%", ""));
			int j = Integer.parseInt(arg1.Praised.replace("%", ""));
			if (i > j) {
				returnSort = -1;
				break;
			} else {
				returnSort = i == j ? 0 : 1;
				break;
			}

		case 2:// 从近到远的时间
			// A null time sorts after any set time, and two nulls compare equal.
			if (arg0.EvaluateTime == null) {
				returnSort = arg1.EvaluateTime == null ? 0 : 1;
				break;
			} else if (arg1.EvaluateTime == null) {
				returnSort = -1;
				break;
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				long iTime = 0, jTime = 0;
				try {
					iTime = sdf.parse(arg0.EvaluateTime).getTime();
				} catch (ParseException e) {
					// A time that fails to parse stays 0, so that record sorts as the oldest.
					e.printStackTrace();
				}
				try {
					jTime = sdf.parse(arg1.EvaluateTime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (iTime > jTime) {
					returnSort = -1;
					break;
				} else {
					returnSort = iTime == jTime ? 0 : 1;
					break;
				}
			}

		case 3:
			if (arg0.EvaluateCount > arg1.EvaluateCount) {
				returnSort = -1;
				break;
			} else {
				returnSort = arg0.EvaluateCount == arg1.EvaluateCount ? 0 : 1;
				break;
			}

		default:
			break;
		}
		return returnSort;
	}

}
