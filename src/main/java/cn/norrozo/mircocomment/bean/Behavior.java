/*
 * Holds one behavior record that mixes definition, scoring and per-student evaluation fields, plus
 * three inner reply wrappers; ParentsQuery parses statistics replies as BehaviorResult and
 * evaluation pages as BehaviorsResult.
 */
package cn.norrozo.mircocomment.bean;

import java.io.Serializable;
import java.util.List;

public class Behavior implements Serializable {
	/**
	 * 行为表现实体
	 */
	private static final long serialVersionUID = 1L;

	public long BehaviorId;

	public String BehaviorName;

	public String TeacherSubject;

	public String TeacherName;

	public String UserPhoto;

	public long Scores;

	public long EvaluateId;

	public long BehaviorGroupId;

	public long StudentId;

	public long ClassId;

	public String StudentName;

	public long EvaluateCount;

	public long TeacherId;

	public long BehaviorType;

	public long StatusId;

	public long TotalScores;

	public String UpdateTime;

	public String CreateTime;

	public String BehaviorGroupName;

	public String BehaviorImage;

	public String ImagePatch;

	public long ImageId;

	public boolean isChecked;

	public class BehaviorResult {
		public int result;
		public ClassBehavior msg;
	}

	/**
	 * Joins per-student statistics, the class totals type nested in StatisticalModel, and the
	 * per-behavior list into one reply body.
	 */
	public class ClassBehavior {

		public StatisticalModel StudentsStatistics;
		public StatisticalModel.ClassStatistic ClassStatistics;
		public List<Behavior> BehaviorStatistics;

	}

	public class BehaviorsResult {
		public int result;
		public List<Behavior> msg;
		public int totalrecords;

	}
}
