/*
 * Holds every server endpoint as BASE plus an action name. The GET entries carry positional %n$s
 * placeholders, so a caller must pass String.format arguments in exactly the order each pattern
 * numbers them. The POST entries have no query and take their fields, toKen included, in the
 * request body.
 */
package cn.norrozo.mircocomment.utils;

/**
 * Server addresses. GET entries are String.format patterns (callers may append "&name=value");
 * POST entries are used as they are.
 */
public interface UrlConsts {

	/**
	 * Every constant starts with this prefix, so changing it moves all endpoints at once.
	 */
	static final String BASE = "http://eval.edu-portal.example/Api/";

	// GET
	static final String GET_CLASS = BASE + "GetClassByTeacherId?toKen=%1$s&teacherId=%2$s";
	/**
	 * Only this pattern puts toKen second, e.g. String.format(GET_STUDENT_BY_CLASSID, 1, token,
	 * 101, role) gives classId=1&toKen=token&userId=101&userRole=role.
	 */
	static final String GET_STUDENT_BY_CLASSID = BASE
			+ "GetStudentByClassId?classId=%1$s&toKen=%2$s&userId=%3$s&userRole=%4$s";
	/**
	 * The paging pair is always the last two arguments, pageSize before pageIndex.
	 */
	static final String GET_BEHAVIOR_IMAGE = BASE
			+ "GetBehaviorImage?toKen=%1$s&groupId=%2$s&teacherId=%3$s&imageId=%4$s&pageSize=%5$s&pageIndex=%6$s";
	static final String GET_BEHAVIOR_GROUP = BASE + "GetBehaviorGroup?toKen=%1$s&teacherId=%2$s";
	static final String GET_BEHAVIOR = BASE
			+ "GetBehavior?toKen=%1$s&classId=%2$s&teacherId=%3$s&groupId=%4$s&noInClass=%5$s";
	/**
	 * Takes eight arguments in the same order as GET_STATISTICAL_BY_ALL_STUDENT; only the action
	 * name differs.
	 */
	static final String GET_STATISTICAL = BASE
			+ "GetStatistical?toKen=%1$s&teacherId=%2$s&userRole=%3$s&classId=%4$s&behaviorId=%5$s&startTime=%6$s&endTime=%7$s&isMe=%8$s";
	static final String GET_STATISTICAL_BY_STUDENT = BASE
			+ "GetStatisticalByStudent?toKen=%1$s&studentId=%2$s&userRole=%3$s&startTime=%4$s&endTime=%5$s&isMe=%6$s";
	static final String GET_STATISTICAL_BY_ALL_STUDENT = BASE
			+ "GetStatisticalByAllStudent?toKen=%1$s&teacherId=%2$s&userRole=%3$s&classId=%4$s&behaviorId=%5$s&startTime=%6$s&endTime=%7$s&isMe=%8$s";
	static final String GET_EVALUATE = BASE
			+ "GetEvaluate?toKen=%1$s&behaviorId=%2$s&startTime=%3$s&endTime=%4$s&isMe=%5$s&pageSize=%6$s&pageIndex=%7$s";
	/**
	 * Lacks isMe, so pageSize is argument 5 here but 6 in GET_EVALUATE; reusing one argument list
	 * for both shifts every later value.
	 */
	static final String GET_PARENT_EVALUATE = BASE
			+ "GetParentEvaluate?toKen=%1$s&behaviorId=%2$s&startTime=%3$s&endTime=%4$s&pageSize=%5$s&pageIndex=%6$s";
	/**
	 * This pattern and the next both take token, userId, startTime and endTime, in that order.
	 */
	static final String PARENT_GET_CLASS_STATICTIS = BASE
			+ "GetParentClassStatistic?toKen=%1$s&userId=%2$s&startTime=%3$s&endTime=%4$s";
	static final String PARENT_GET_STUDENT_STATISTIC = BASE
			+ "GetParentStudentStatistic?toKen=%1$s&userId=%2$s&startTime=%3$s&endTime=%4$s";

	// POST
	static final String ADD_BEHAVIOR = BASE + "PostAddBehavior";
	/**
	 * RulesTest builds this request with toKen, behaviorId and studentId body fields, and DbUtil
	 * turns those fields into a cache key.
	 */
	static final String ADD_EVALUATE = BASE + "PostAddEvaluate";
	static final String UPDATE_BEHAVIOR = BASE + "PostUpdateBehavior";
	static final String DELETE_BEHAVIOR = BASE + "PostDeleteBehavior";
	static final String REVOKE_EVALUATE = BASE + "PostRevokeEvaluate";
	static final String ADD_BEHAVIOR_QUOTE = BASE + "PostAddBehaviorQuote";
	static final String CLEAR_BUBBLE = BASE + "PostClearBubble";
}
